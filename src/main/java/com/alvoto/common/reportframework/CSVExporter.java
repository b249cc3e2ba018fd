package com.alvoto.common.reportframework;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * Writes each report row as one line of comma-separated values.
 */
public class CSVExporter implements ReportExporter {

  /**
   * Not a particularly fancy CSV exporter. We don't do a good job of trying to accommodate different
   * locations/languages, We just use a common and consistent style across all reports.
   */
  public void exportReport(FilledReport filledReport, Writer out) {
    try {
      Iterator iter = filledReport.getRows().iterator();
      while (iter.hasNext()) {
        int index = 1;
        List row = (List)iter.next();
        Iterator cellIter = row.iterator();
        while (cellIter.hasNext()) {
          ReportCell cell = (ReportCell)cellIter.next();
          // Values containing a comma, quote or newline are quoted so they do not shift the
          // columns.
          out.write(quote(cell.getFormattedValue()));
          if (index == row.size()) {
            out.write('\n');
          } else {
            // A field spanning width columns is followed by width commas, padding to keep the
            // columns aligned. The last cell gets a newline instead.
            for (int i = 0; i < cell.getField().getWidth(); i++) {
              out.write(',');
            }
          }
          index++;
        }
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private static String quote(String value) {
    if (value == null || (value.indexOf(',') < 0 && value.indexOf('"') < 0
        && value.indexOf('\n') < 0 && value.indexOf('\r') < 0)) {
      return value;
    }
    return "\"" + value.replace("\"", "\"\"") + "\"";
  }
}
