/*
 * Record source for the analyzer: it reports a total up front, pulls records while hasMoreRecords
 * holds, and is closed at the end.
 */
package com.alvoto.vcrypt.riskanalyzer;

public interface RiskAnalyzerDataSource {
    
    public boolean hasMoreRecords() throws Exception;
    public AbstractLoadableRecord nextRecord() throws Exception;
    public void close() throws Exception;
    
    public long getTotalNumberToProcess() throws Exception;
    
}
