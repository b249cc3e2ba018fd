/*
 * Collects many alert records into one summary, with the latest use time and the alert message,
 * level, type and template. Callers feed it through `addAlert`, `setSession`, `addRule`,
 * `addPolicy`, `updateSourceMap` and `addTrxLogId`, which merge repeats, then read the results
 * through the map and list getters. Each collection stays null until its first add or set, so
 * readers must handle null. The audit map covers only the scalar alert fields.
 */
package oracle.oaam.server.admin.detail.data;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import com.alvoto.common.util.UserDefEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.common.data.OARMAlert;
import oracle.oaam.server.admin.common.data.OARMAlertTemplate;
import oracle.oaam.server.admin.common.data.OARMTrackerUserNodeLog;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMDetailAlert extends OARMBaseDTO implements Serializable, TraceData {

    private OARMAlert               oarmAlert;
    private OARMPolicyRuleMapHist   oarmPolicyRuleMapHist;
    private OARMPolicy              oarmPolicy;
    private OARMTrackerUserNodeLog  oarmTrackerUserNodeLog;
    private OARMAlertTemplate       oarmAlertTemplate;

    private Date    lastUsedOn      = null;
    private Long    alertTemplateId = null;
    private String  alertMessage    = null;
    private Integer alertLevel      = null;
    private Integer alertType       = null;

    /**
     * Looked up once at class load from the user-defined enum "alert.source.enum", element
     * "ruleinstance"; `updateSourceMap` skips this source type.
     */
    public static  final int       RULE_INSTANCE_SOURCE_TYPE = UserDefEnum.getElementValue("alert.source.enum", "ruleinstance");

    /**
     * Each is lazily created on the first add call, so a getter returns null if nothing was added
     * or set.
     */
    private List<Long>                      alertList             = null;
    private Map<Long, String>               sessionMap            = null;
    private Map<Long, OARMPolicy>           policyMap             = null;
    private Map<Long, OARMPolicyRuleMapHist> ruleMap              = null;
    /**
     * Counts every `addRule` call per source id. `ruleMap` keeps only the first rule history, so
     * the two maps can differ in how much they record.
     */
    private Map<Long, Integer>              ruleCountMap          = null;    
    /**
     * Source type mapped to the number of times `updateSourceMap` accepted it.
     */
    private Map<Integer, Integer>           triggerSourceMap      = null;
    
    /**
     * Key and value are the same id, so the map works as a duplicate-free set; `getTrxLogIdList`
     * reads it.
     */
    private Map<Long, Long>                 trxLogMap             = null;
    private ArrayList<Long>                 trxLogIdList          = null;

    public String getTraceDataXml() {
        return null;
    }

    /**
     * Audited as a child of a transaction log's details (OARMTxnLogDetails).
     */
    public AuditDataMap getAuditDataMap() {
        // `String.valueOf` on a null `Long` or `Integer` yields the text "null", so unset ids,
        // levels and types are audited as that word rather than omitted.
        AuditDataMap auditDataMap = new AuditDataMap();
        auditDataMap.addAuditableField("alertTemplateId", String.valueOf(alertTemplateId));
        auditDataMap.addAuditableField("alertMessage", alertMessage);
        auditDataMap.addAuditableField("alertLevel", String.valueOf(alertLevel));
        auditDataMap.addAuditableField("alertType", String.valueOf(alertType));
        auditDataMap.addAuditableField("lastUsedOn", lastUsedOn);
        return auditDataMap;
    }

	public void setOarmAlert(OARMAlert oarmAlert) {
        this.oarmAlert = oarmAlert;
    }

    public OARMAlert getOarmAlert() {
        return oarmAlert;
    }

    public void setOarmPolicyRuleMapHist(OARMPolicyRuleMapHist oarmPolicyRuleMapHist) {
        this.oarmPolicyRuleMapHist = oarmPolicyRuleMapHist;
    }

    public OARMPolicyRuleMapHist getOarmPolicyRuleMapHist() {
        return oarmPolicyRuleMapHist;
    }

    public void setOarmTrackerUserNodeLog(OARMTrackerUserNodeLog oarmTrackerUserNodeLog) {
        this.oarmTrackerUserNodeLog = oarmTrackerUserNodeLog;
    }

    public OARMTrackerUserNodeLog getOarmTrackerUserNodeLog() {
        return oarmTrackerUserNodeLog;
    }

    public void setOarmPolicy(OARMPolicy oarmPolicy) {
        this.oarmPolicy = oarmPolicy;
    }

    public OARMPolicy getOarmPolicy() {
        return oarmPolicy;
    }

    public void setAlertTemplateId(Long alertTemplateId) {
        this.alertTemplateId = alertTemplateId;
    }

    public Long getAlertTemplateId() {
        return alertTemplateId;
    }
    
    /**
     * The first request id stored for a session wins. A later call with the same session id is
     * ignored unless the stored value was null.
     */
    public void setSession(Long sessionId, String requestId) {
        if (sessionMap == null) {
            sessionMap = new HashMap<Long, String>();
        }
        String rid = sessionMap.get(sessionId);
        if (rid == null) {
            sessionMap.put(sessionId, requestId);
        }
    }
    
    /**
     * Unlike the maps, this list keeps duplicates and call order, so adding id 5 twice lists it
     * twice.
     */
    public void addAlert(Long alertId) {
        if (alertList == null) {
            alertList = new ArrayList<Long>();
        }
        alertList.add(alertId);
    }
    
    /**
     * Keeps the first rule history seen per source id and counts every call. For example, three
     * calls with source 7 leave the first history in `ruleMap` and 3 in `ruleCountMap`.
     */
    public void addRule(Long sourceId, OARMPolicyRuleMapHist oarmRuleMapHist) {
        if (ruleMap == null) {
            ruleMap = new HashMap<Long, OARMPolicyRuleMapHist>();
        }
        OARMPolicyRuleMapHist value = ruleMap.get(sourceId);

        if (value == null) {
            ruleMap.put(sourceId, oarmRuleMapHist);
        }
        
        if (ruleCountMap == null) {
            ruleCountMap = new HashMap<Long, Integer>();
        }

        // An absent count starts `incr` at 1; an existing count n becomes n+1.
        Integer count = (Integer)ruleCountMap.get(sourceId);
        int incr = 1;
    
        if (count != null) {
            incr = count.intValue() + incr;
        }       
        
        ruleCountMap.put(sourceId, new Integer(incr));        
    }
        
    /**
     * First policy per source id wins; later ones for the same id are dropped.
     */
    public void addPolicy(Long sourceId, OARMPolicy oarmPolicy) {
        if (policyMap == null) {
            policyMap = new HashMap<Long, OARMPolicy>();
        }
        OARMPolicy value = (OARMPolicy)policyMap.get(sourceId);
        if (value == null) {
            policyMap.put(sourceId, oarmPolicy);
        }        
    }

    /**
     * Tallies how often each trigger source type occurs, for example two calls with type 2 give
     * {2=2}.
     */
    public void updateSourceMap(int sourceType) {
        
        // Rule-instance sources are skipped here, as are zero and negative types, so none of them
        // ever appear as keys.
        if ((sourceType == RULE_INSTANCE_SOURCE_TYPE) ||  (sourceType <=0)) {
            return;
        }
       
        if (triggerSourceMap == null) {
            triggerSourceMap = new HashMap<Integer, Integer>();
        }
        
        Integer count = triggerSourceMap.get(new Integer(sourceType));
        int incr = 1;
    
        if (count != null) {
            incr = count.intValue() + incr;
        }       
        
        triggerSourceMap.put(new Integer(sourceType), new Integer(incr));        
        
    }
    
    
    /**
     * Ids already present are not stored again, so repeated transaction log ids collapse to one
     * entry.
     */
    public void addTrxLogId(Long trxLogId) {
        
        if (trxLogMap == null) {
            trxLogMap = new HashMap<Long, Long>();
        }

        Long value = trxLogMap.get(trxLogId);
        if (value == null) {
            trxLogMap.put(trxLogId, trxLogId);
        }        
        
    }
    
    

    /**
     * Replaces any map built by `addPolicy`. Later `addPolicy` calls write into the supplied map
     * if it is non-null; if it is null, they start a new one.
     */
    public void setPolicyMap(Map<Long, OARMPolicy> policyMap) {
        this.policyMap = policyMap;
    }

    public Map<Long, OARMPolicy> getPolicyMap() {
        return policyMap;
    }

    public void setRuleMap(Map<Long, OARMPolicyRuleMapHist> ruleMap) {
        this.ruleMap = ruleMap;
    }

    public Map<Long, OARMPolicyRuleMapHist> getRuleMap() {
        return ruleMap;
    }

    public void setRuleCountMap(Map<Long, Integer> ruleCountMap) {
        this.ruleCountMap = ruleCountMap;
    }

    public Map<Long, Integer> getRuleCountMap() {
        return ruleCountMap;
    }
    
    /**
     * Keeps the latest time seen. A value earlier than or equal to the stored one is ignored, and
     * the first call always stores.
     */
    public void setLastUsedOn(Date lastUsedOn) {
        if ((this.lastUsedOn == null) || (this.lastUsedOn.before(lastUsedOn))) {
            this.lastUsedOn = lastUsedOn;
        }
    }

    public Date getLastUsedOn() {
        return lastUsedOn;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public String getAlertMessage() {
        return alertMessage;
    }


    /**
     * Later `addAlert` calls append to the supplied list if it is non-null.
     */
    public void setAlertList(List<Long> alertList) {
        this.alertList = alertList;
    }

    public List<Long> getAlertList() {
        return alertList;
    }
    

    public void setAlertLevel(Integer alertLevel) {
        this.alertLevel = alertLevel;
    }

    public Integer getAlertLevel() {
        return alertLevel;
    }

    public void setAlertType(Integer alertType) {
        this.alertType = alertType;
    }

    public Integer getAlertType() {
        return alertType;
    }

    public void setSessionMap(Map<Long, String> sessionMap) {
        this.sessionMap = sessionMap;
    }

    public Map<Long, String> getSessionMap() {
        return sessionMap;
    }

    public void setOarmAlertTemplate(OARMAlertTemplate oarmAlertTemplate) {
        this.oarmAlertTemplate = oarmAlertTemplate;
    }

    public OARMAlertTemplate getOarmAlertTemplate() {
        return oarmAlertTemplate;
    }

    public void setTriggerSourceMap(Map<Integer, Integer> triggerSourceMap) {
        this.triggerSourceMap = triggerSourceMap;
    }

    public Map<Integer, Integer> getTriggerSourceMap() {
        return triggerSourceMap;
    }

    /**
     * Rebuilds the list from `trxLogMap` on every call, in the map's unspecified order. It returns
     * null when no id was added, and any list given to `setTrxLogIdList` is discarded.
     */
    public ArrayList<Long> getTrxLogIdList() {
        this.trxLogIdList = null;
        if (trxLogMap != null) {
            this.trxLogIdList = new ArrayList<Long>(trxLogMap.values());
        }
        return trxLogIdList;
    }

    /**
     * The stored list is replaced on the next `getTrxLogIdList` call.
     */
    public void setTrxLogIdList(ArrayList<Long> trxLogIdList) {
        this.trxLogIdList = trxLogIdList;
    }
}
