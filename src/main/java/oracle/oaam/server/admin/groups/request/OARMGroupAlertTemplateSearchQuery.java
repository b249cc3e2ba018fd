/*
 * Describes a search over alert templates belonging to a group, with numeric filters on template
 * id, group id, alert type and alert level and a string filter on the alert message. All five
 * attributes come from the single VAlertTemplate view, so no other view takes part. The
 * constructor passes the shared static list to OARMQuery and then adds three default orderings in
 * a fixed sequence: message, type, level.
 */
package oracle.oaam.server.admin.groups.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.trace.TraceData;

@SuppressWarnings("serial")
public class OARMGroupAlertTemplateSearchQuery extends OARMQuery implements Serializable, TraceData {

    public static final OARMQueryAttribute TEMPLATE_ID = new OARMQueryAttribute(
            "TEMPLATE_ID", "templateId", "VAlertTemplate",
            OARMQueryAttribute.numberOperationList);

    /**
     * The group id is read as listId directly from VAlertTemplate, not from VValueList as in the
     * other group queries.
     */
    public static final OARMQueryAttribute GROUP_ID = new OARMQueryAttribute(
            "GROUP_ID", "listId", "VAlertTemplate",
            OARMQueryAttribute.numberOperationList);

    public static final OARMQueryAttribute ALERT_TYPE = new OARMQueryAttribute(
            "ALERT_TYPE", "alertType", "VAlertTemplate",
            OARMQueryAttribute.numberOperationList);

    public static final OARMQueryAttribute ALERT_LEVEL = new OARMQueryAttribute(
            "ALERT_LEVEL", "alertLevel", "VAlertTemplate",
            OARMQueryAttribute.numberOperationList);

    public static final OARMQueryAttribute ALERT_MESSAGE = new OARMQueryAttribute(
            "ALERT_MESSAGE", "alertMessage", "VAlertTemplate",
            OARMQueryAttribute.stringOperationList);

    public static final List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();

    static {
        myAttributes.add(TEMPLATE_ID);
        myAttributes.add(GROUP_ID);
        myAttributes.add(ALERT_TYPE);
        myAttributes.add(ALERT_LEVEL);
        myAttributes.add(ALERT_MESSAGE);
    }

    /**
     * Constructor for the OARMGroupAlertTemplateSearchQuery class.
     */
    public OARMGroupAlertTemplateSearchQuery() {
        super(OARMGroupAlertTemplateSearchQuery.myAttributes);
        // The three addDefaultOrderBy calls are registered in this order; moving one changes which
        // attribute comes first among the defaults.
        super.addDefaultOrderBy(
        		OARMGroupAlertTemplateSearchQuery.ALERT_MESSAGE, true);
        
        super.addDefaultOrderBy(
				OARMGroupAlertTemplateSearchQuery.ALERT_TYPE, true);
        
        super.addDefaultOrderBy(
				OARMGroupAlertTemplateSearchQuery.ALERT_LEVEL, true);

    }

}
