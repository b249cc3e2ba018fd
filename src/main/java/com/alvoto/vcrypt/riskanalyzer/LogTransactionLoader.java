/*
 * Loader that writes each customer transaction record to the tracker in two steps. First it writes
 * the request's login-level log entry from the inherited tracker fields. Then it writes the
 * attached transaction data maps under the same request id and timestamp.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerMonitorImpl;
import com.alvoto.vcrypt.tracker.intf.VCryptTracker;

public class LogTransactionLoader extends AbstractRiskAnalyzerLoader {
    static Logger logger = Logger.getLogger(LogTransactionLoader.class);
    /**
     * Each loader instance creates its own tracker monitor.
     */
    VCryptTracker tracker = new VCryptTrackerMonitorImpl();
    
    public LogTransactionLoader(RiskAnalyzer riskAnalyzer) {
        super(riskAnalyzer);
    }
    @Override
    protected void internalLoadObject(AbstractLoadableRecord object)
            throws Exception {
        // The cast fails with ClassCastException for any other record type, so this loader works
        // only with sources that produce CustomerTransactionRecord.
        logTransaction((CustomerTransactionRecord)object);
    }
    
    protected void logTransaction(CustomerTransactionRecord record) {
        tracker.updateLog(record.getRequestId(),record.getTimestamp() , record.getIpAddress(), 
                record.getRemoteHost(),record.getSecureCookie(), record.getDigitalCookie(),
                record.getGroupId(),record.getMemberId(), 
                record.getLoginId(), record.isSecure(), record.getAuthStatus(),
                record.getClientType(), record.getClientVersion(),
                record.getFingerPrintType(), record.getBrowser(),
                record.getFingerPrintType2(), record.getFingerPrint2());
        
        // Transaction data is passed as an array snapshot; a record with no maps sends a
        // zero-length array.
        tracker.handleTransactionLog(record.getRequestId(), record.getTimestamp(), record.getTransactionDataArray());
        if (logger.isDebugEnabled()) {
            logger.debug("requestId="+record.getRequestId()+",requestDate="+
                    record.getTimestamp()+",txData="+
                    record.getTransactionData());
        }
    }

}
