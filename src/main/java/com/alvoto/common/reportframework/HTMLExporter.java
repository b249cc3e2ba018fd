/*
 * Writes a filled report as an HTML table. The first row goes out as a header of th cells. The
 * middle rows go out as detail td cells with row1, row2… ids. When a footer class is set, the last
 * row goes out as a footer. Each cell gets colspan and align from its field, escaped text, and an
 * optional link built by the field's hyperlink transformer. IOExceptions are rethrown as
 * RuntimeException.
 */
package com.alvoto.common.reportframework;

import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

public class HTMLExporter implements ReportExporter {

	String headerClass;
	String detailClass;
	String footerClass;

	public HTMLExporter() {
		
	}
	
	public HTMLExporter(String aDetailClass){
		detailClass=aDetailClass;
	}
	
	public HTMLExporter(String aHeaderClass, String aDetailClass, String aFooterClass) {
		headerClass = aHeaderClass;
		detailClass = aDetailClass;
		footerClass = aFooterClass;
	}

	public void exportReport(FilledReport filledReport, Writer out) {
		try {
			out.write("<table style=\"width: 100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"1\" class=\"contenttable\">\n");

			// y counts rows already written and gives the start of the next section's subList.
			int y = 0;
			// Example: 5 rows with a footer class gives header 1, detail 3, footer 1. Without a
			// footer class the last row is written as a detail row. At least one row is needed,
			// two with a footer class, or subList throws IndexOutOfBoundsException.
			int detailSize = filledReport.getRows().size() - 1;
			
			if(!StringUtil.isEmpty(footerClass)){
				detailSize--;
			}
			
			String css = "";

			css = !StringUtil.isEmpty(headerClass) ? "class=\"" + headerClass + "\"" : "";
			y += exportTableSection(filledReport, out, filledReport.rows.subList(y, y + 1), "th", css, false);

			css = !StringUtil.isEmpty(detailClass) ? "class=\"" + detailClass + "\"" : "";
			y += exportTableSection(filledReport, out, filledReport.rows.subList(y, y + detailSize), "td", css, true);

			if (!StringUtil.isEmpty(footerClass)) {
				css = "class=\"" + footerClass + "\"";
				y += exportTableSection(filledReport, out, filledReport.rows.subList(y, y + 1), "td", css, false);
			}

			out.write("</table>\n");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	protected int exportTableSection(final FilledReport aFilledReport, final Writer out, List subList, final String tdElement, final String css,
			final boolean nameRowsByIndex) {

		// A one-element array lets the anonymous closure increment a captured final local; the
		// count is returned as the number of rows written.
		final int[] rowIndex = { 0 };

		CollectionUtils.forAllDo(subList, new Closure() {
			public void execute(Object rowObject) {
				try {
					List eachRow = (List) rowObject;
					rowIndex[0]++;
					
					// Numbering restarts at 1 for each section, so detail rows are row1, row2…
					// regardless of the header.
					if (nameRowsByIndex == true) {
						String rowName = "row" + rowIndex[0];
						out.write("<tr valign=\"top\" name=\"" + rowName + "\" id=\"" + rowName + "\">\n");
					} else {
						out.write("<tr valign=\"top\">\n");
					}
					
					CollectionUtils.forAllDo(eachRow, new Closure() {
						public void execute(Object cellObject) {
							try {
								ReportCell cell = (ReportCell) cellObject;
								// The field's width becomes colspan, matching the extra commas the
								// CSV exporter writes for wide fields.
								out.write("<" + tdElement + " " + css + " colspan=\"" + cell.getField().getWidth() + "\" align=\""
										+ cell.getField().getHorizontalAlignment() + "\">");
											
								// The value is escaped for display, and the hyperlink below is
								// escaped for the attribute.
								String formattedValue = XMLUtil.encodeSpecialCharacters(cell.getFormattedValue());
								
								// A non-breaking space is written instead of nothing when the
								// escaped value is empty.
								if(StringUtil.isEmpty(formattedValue)){
									out.write("&nbsp;");
								} else {
									if (cell.getField().getHyperlinkExpression() != null) {
										// The link is built from the unescaped formatted value and
										// escaped only afterwards for the href attribute.
										out.write("<a href=\"" + XMLUtil.encodeSpecialCharacters(String.valueOf(cell.getField().getHyperlinkExpression().transform(cell.getFormattedValue()))) + "\">");
									}
									out.write(formattedValue);
									if (cell.getField().getHyperlinkExpression() != null) {
										out.write("</a>");
									}
								}
								
								out.write("</" + tdElement + ">\n");
							} catch (IOException e) {
								// Closure.execute cannot throw checked exceptions, so the
								// IOException is wrapped here and passes through the outer catch
								// to the caller.
								throw new RuntimeException(e);
							}
						}
					});
					out.write("</tr>\n");
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		});

		return rowIndex[0];
	}

	public String getHeaderClass() {
		return headerClass;
	}

	public void setHeaderClass(String headerClass) {
		this.headerClass = headerClass;
	}

	public String getDetailClass() {
		return detailClass;
	}

	public void setDetailClass(String detailClass) {
		this.detailClass = detailClass;
	}

	public String getFooterClass() {
		return footerClass;
	}

	public void setFooterClass(String footerClass) {
		this.footerClass = footerClass;
	}
}
