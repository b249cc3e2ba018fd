/*
 * Cursor contract: nextRecord advances and reports success; getCurrentRecord returns that record.
 */
package com.alvoto.common.reportframework;

public interface ReportDataSource {

  public abstract Object getCurrentRecord();

  public abstract boolean nextRecord();
}
