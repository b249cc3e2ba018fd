/*
 * Contract for writing a filled report's rows to a Writer.
 */
package com.alvoto.common.reportframework;

import java.io.Writer;

public interface ReportExporter {

  public abstract void exportReport(FilledReport report, Writer out);
}
