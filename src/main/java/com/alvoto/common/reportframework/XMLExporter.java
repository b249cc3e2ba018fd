/*
 * Writes a filled report as XML inside a fixed Result/data wrapper. A description lists one item
 * per cell of the first row. Then each data row becomes one item element, with one child element
 * per cell. Subclasses choose only the outer and list element names. Every IOException from the
 * Writer is rethrown as a RuntimeException, so output may stop part way.
 */
package com.alvoto.common.reportframework;

import com.alvoto.common.util.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

public abstract class XMLExporter implements ReportExporter {


    public void exportReport(FilledReport aFilledReport, final Writer out) {
        try {
            out.write("<?xml version=\"1.0\"?>\n\n");

            out.write("<Result>\n\t<data>\n");
            out.write("\t\t<" + getOuterElementType() + ">\n\t\t\t<description>\n\t\t\t\t<itemList>\n");
            exportDescription(aFilledReport, out);
            out.write("\t\t\t\t</itemList>\n\t\t\t</description>\n");

            out.write("\t\t\t<" + getListElementType() + ">\n");
            exportData(aFilledReport, out);
            out.write("\t\t\t</" + getListElementType() + ">\n");

            out.write("\t\t</" + getOuterElementType() + ">\n\t</data>\n</Result>");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract String getOuterElementType();

    protected abstract String getListElementType();

    protected void exportDescription(FilledReport aFilledReport, final Writer out)
    {
        // Needs at least two rows; row 0 is read as the header row written by
        // ReportProcessor.fillReport.
        if (aFilledReport.getRows().size() <= 1) return;
        CollectionUtils.forAllDo((List) aFilledReport.getRows().get(0), new Closure() {
            public void execute(Object cellObject) {
                try {
                    ReportCell eachCell = (ReportCell) cellObject;
                    AbstractField header = eachCell.field;
                    AbstractField detail = header;
                    // detail starts as the header cell's own field; any exception from the
                    // describedField lookup is swallowed, leaving it unchanged.
                    try {
                        if ((PropertyUtils.describe(header).get("describedField") == null) &&
                                (PropertyUtils.getProperty(header, "describedField") != null)) {
                            detail = (AbstractField) PropertyUtils.getProperty(header, "describedField");
                        }
                    } catch (Exception ignored) { }
                    
                    out.write("\t\t\t\t\t<item>\n");
                    // The header cell's text becomes the name, and the detail field's name becomes
                    // the value, linking each label to the element name used in the data items.
                    out.write("\t\t\t\t\t\t<name>" + XMLUtil.encodeSpecialCharacters(eachCell.getFormattedValue()) + "</name>\n");
                    out.write("\t\t\t\t\t\t<value>" + detail.getName() + "</value>\n");
                    out.write("\t\t\t\t\t</item>\n");
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });

    }

    protected void exportData(FilledReport aFilledReport, final Writer out)
    {
        // An empty list writes nothing between the list element tags.
        List rows = aFilledReport.getRowsWithoutHeaderAndFooter();
        if (rows.isEmpty()) return;
        CollectionUtils.forAllDo(rows, new Closure() {
            public void execute(Object rowObject) {
                try {
                    List eachRow = (List) rowObject;
                    out.write("\t\t\t\t<item>\n");
                    CollectionUtils.forAllDo(eachRow, new Closure() {
                        public void execute(Object cellObject) {
                            try {
                                ReportCell eachCell = (ReportCell) cellObject;
                                // The field name is used directly as the element name.
                                String name = eachCell.getField().getName();
                                String formattedValue = XMLUtil.encodeSpecialCharacters(eachCell.getFormattedValue());


                                String format = "";
                                // Only Number-typed fields get a format attribute: "12.5%" becomes
                                // format="percent" with text 12.5, while "12.5" gets
                                // format="number".
                                if (Number.class.isAssignableFrom(eachCell.getField().getType())) {
                                    if (formattedValue.endsWith("%")) {
                                        format = " format=\"percent\"";
                                        formattedValue = formattedValue.substring(0, formattedValue.length() -1);
                                    } else {
                                        format = " format=\"number\"";
                                    }
                                }


                                out.write("\t\t\t\t\t<" + name + format + ">" + formattedValue + "</" + name + ">\n");
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                    out.write("\t\t\t\t</item>\n");
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });

    }

}
