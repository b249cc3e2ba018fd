package com.alvoto.common.reportframework;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Represents a section of a report delimited by a reset value.  A group
 * provides a way to easily segment the result set into blocks of data: a new
 * block starts whenever the reset value changes.  For example, if one of the
 * data columns is a date, you could use a group to break up the report result
 * into days.</p>
 *
 * <p>When a group resets, its footer and header sections are written and the
 * variables registered for reset are cleared.</p>
 */
public class ReportGroup
{

    String name;

    ReportSection groupHeaderSection;

    ReportSection groupFooterSection;

    /**
     * Evaluated per row; the group breaks when this value differs by equals from the value saved
     * at the last break.
     */
    ReportProcessorValueResolver reset;

    /**
     * Variables whose collected data points are discarded when the group breaks, so their
     * calculations restart for the new block.
     */
    List resetVariables;

    /**
     * The group breaks whenever the value of this field changes between rows.
     */
    public ReportGroup(String aName, AbstractField baseField)
    {
        this(aName, new ReportProcessorValueResolverForBaseField(baseField));
    }

    public ReportGroup(String aName, ReportVariable variable)
    {
        this(aName, new ReportProcessorValueResolverForReportVariable(variable));
    }

    public ReportGroup(String aName, ReportProcessorValueResolver aReset)
    {
        this.groupHeaderSection = new ReportSection();
        this.groupFooterSection = new ReportSection();
        this.resetVariables = new ArrayList();
        this.name = aName;
        this.reset = aReset;
    }

    public ReportSection getGroupHeaderSection()
    {
        return (ReportSection) groupHeaderSection;
    }


    public void setGroupHeaderSection(ReportSection groupHeaderSection)
    {
        this.groupHeaderSection = groupHeaderSection;
    }


    public ReportSection getGroupFooterSection()
    {
        return (ReportSection) groupFooterSection;
    }


    public void setGroupFooterSection(ReportSection groupFooterSection)
    {
        this.groupFooterSection = groupFooterSection;
    }


    public ReportProcessorValueResolver getReset()
    {
        return reset;
    }


    public void setReset(ReportProcessorValueResolver reset)
    {
        this.reset = reset;
    }


    /**
     * The variable must also be in the template's variable list, or it never collects data points
     * to clear.
     */
    public void addVariableToReset(ReportVariable aVariable)
    {
        this.resetVariables.add(aVariable);
    }

    public List getResetVariables()
    {
        return resetVariables;
    }

}
