/*
 * Holds one session's records (a user node log, a tracker node, a user agent string, a location,
 * alerts and transaction entries) and the linked cases, which are set after construction. The
 * alert queries walk the stored list and pick alerts by exact level, and optionally by alert type,
 * returning new lists or counts. Counts and filtered lists come back as zero or empty when no
 * alert or transaction list was given. toString joins the fields with printAlerts, and
 * getTraceDataXml hands back that same text to meet the TraceData contract.
 */
package oracle.oaam.server.admin.usermanager.data;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.common.data.OARMAlert;
import oracle.oaam.server.admin.common.data.OARMLocationData;
import oracle.oaam.server.admin.common.data.OARMTrackerNode;
import oracle.oaam.server.admin.common.data.OARMTrackerUserNodeLog;
import oracle.oaam.server.admin.common.data.OARMTransactionInfo;
import oracle.oaam.server.admin.trace.TraceData;

public class UserSessionData implements Serializable, TraceData {

    private static final long serialVersionUID = -332953060247579103L;

    static Logger logger = Logger.getLogger(UserSessionData.class);

    private OARMTrackerUserNodeLog userNodeLog;
    private OARMTrackerNode node;
    private String userAgent;
    private CaseData[] linkedCases;

    private OARMLocationData locationData;
    private List<OARMAlert> alertList;
    private List<OARMTransactionInfo> transactionInfo;

    /**
     * Passes null for the transaction list, so getTransactionInfo then returns null and
     * getTransactionListCount returns 0.
     */
    public UserSessionData(OARMTrackerUserNodeLog aLog, OARMTrackerNode aNode, String uAgent,
                           OARMLocationData aLoc, List<OARMAlert> aList) {

        this(aLog, aNode, uAgent, aLoc, aList, null);
    }

    public UserSessionData(OARMTrackerUserNodeLog aLog, OARMTrackerNode aNode, String uAgent,
                           OARMLocationData aLoc, List<OARMAlert> aList, List<OARMTransactionInfo> trxInfoList) {
        
        // Each list and object is kept by reference, so later changes the caller makes to aList or
        // trxInfoList show through the getters.
        this.userNodeLog = aLog;
        this.node = aNode;
        this.userAgent = uAgent;
        this.locationData = aLoc;
        this.alertList = aList;
        this.transactionInfo = trxInfoList;
    }

    public List<OARMTransactionInfo> getTransactionInfo() {
        return transactionInfo;
    }

    public List<OARMAlert> getAlerts() {
        return alertList;
    }

    /**
     * Builds a new list of the alerts whose getAlertLevel equals severity, in stored order; for
     * example, levels [1, 3, 1] with severity 1 yield the first and third alerts. If no alert list
     * was given, the result is an empty list, never null.
     */
    public List<OARMAlert> getAlerts(int severity) {
        List<OARMAlert> retList = new ArrayList();
        if (alertList == null) {
            return retList;
        }
        Iterator it = alertList.iterator();
        while (it.hasNext()) {
            OARMAlert alert = (OARMAlert)it.next();
            if (alert.getAlertLevel() == severity) {
                retList.add(alert);
            }
        }
        return retList;
    }
    
    /**
     * Counts with the same exact-level match as getAlerts(int), so levels [1, 3, 1] with severity
     * 3 give 1; a null alert list gives 0.
     */
    public long getAlertCount(int severity) {
        if (alertList == null) {
            return 0;
        }
        List<OARMAlert> retList = new ArrayList();
        Iterator it = alertList.iterator();
        while (it.hasNext()) {
            OARMAlert alert = (OARMAlert)it.next();
            if (alert.getAlertLevel() == severity) {
                retList.add(alert);
            }
        }
        return retList.size();
    }

    /**
     * An alert is kept only when its level equals severity and StringUtil.isInList finds its alert
     * type in allowableAlertTypes; the order is kept, and a null alert list gives an empty list.
     */
    public List<OARMAlert> getAlerts(int severity, List<Integer> allowableAlertTypes) {
        List<OARMAlert> retList = new ArrayList();
        if (alertList == null) {
            return retList;
        }
        Iterator it = alertList.iterator();
        while (it.hasNext()) {
            OARMAlert alert = (OARMAlert)it.next();
            if (alert.getAlertLevel() == severity && StringUtil.isInList(allowableAlertTypes,alert.getAlertType())) {
                retList.add(alert);
            }
        }
        return retList;
    }
    
    /**
     * Counts with the same two tests as getAlerts(int, List), returning 0 when no alert list was
     * given.
     */
    public long getAlertCount(int severity, List<Integer> allowableAlertTypes) {
        if (alertList == null) {
            return 0;
        }
        List<OARMAlert> retList = new ArrayList();
        Iterator it = alertList.iterator();
        while (it.hasNext()) {
            OARMAlert alert = (OARMAlert)it.next();
            if (alert.getAlertLevel() == severity && StringUtil.isInList(allowableAlertTypes,alert.getAlertType())) {
                retList.add(alert);
            }
        }
        return retList.size();
    }
    
    /**
     * Returns 0 rather than failing when the session was built without transaction entries.
     */
    public long getTransactionListCount() {
        return transactionInfo == null ? 0 : transactionInfo.size();
    }

    public long getAlertsCount() {
        return alertList == null ? 0 : alertList.size();
    }
    
    public String getUserAgent() {
        return userAgent;
    }

    public OARMLocationData getLocationData() {
        return locationData;
    }

    public OARMTrackerNode getNode() {
        return node;
    }

    public OARMTrackerUserNodeLog getUserNodeLog() {
        return userNodeLog;
    }

    /**
     * Null fields print as " null " with spaces around them, linkedCases is left out, and the
     * alert part comes from printAlerts.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer("UserSessionData={");
        buf.append("[userNodeLog=" + (userNodeLog == null ? " null " : userNodeLog.toString()) + "]");
        buf.append(", [node=" + (node == null ? " null " : node.toString()) + "]");
        buf.append(", [userAgent=" + (userAgent == null ? " null " : userAgent) + "]");
        buf.append(", [locationData=" + (locationData == null ? " null " : locationData.toString()) + "]");
        buf.append(", [transactionInfo=" + (transactionInfo == null ? " null " : transactionInfo.toString()) + "]");
        buf.append(printAlerts());
        buf.append("}");
        return buf.toString();
    }

    /**
     * Yields "AlertList=[null]", "AlertList=[EMPTY]", or, for two alerts, "AlertList=[, alertList
     * size=2, " followed by each alert's toString run together with no separator, then "]".
     */
    public String printAlerts() {
        StringBuffer buf = new StringBuffer("AlertList=[");
        if (alertList == null) {
            buf.append("null");
            buf.append("]");
            return buf.toString();
        }
        if (alertList.isEmpty()) {
            buf.append("EMPTY");
            buf.append("]");
            return buf.toString();            
        }
        buf.append(", alertList size=" + alertList.size() + ", ");
        Iterator<OARMAlert> it = alertList.iterator();
        while (it.hasNext()) {
            OARMAlert alert = it.next();
            buf.append(alert.toString());
        }
        buf.append("]");
        return buf.toString();
    }

    /**
     * Trace output is the toString text, so changing toString changes what gets traced.
     */
    public String getTraceDataXml() {
        return this.toString();
    }

    /**
     * Linked cases are the only state that can change after construction, and the array is stored
     * as given.
     */
    public void setLinkedCases(CaseData[] linkedCases) {
        this.linkedCases = linkedCases;
    }

    public CaseData[] getLinkedCases() {
        return linkedCases;
    }

}
