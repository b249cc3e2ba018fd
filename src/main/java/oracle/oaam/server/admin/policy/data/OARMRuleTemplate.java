/*
 * Describes a rule template. It holds an id, a name and a description with their resource-bundle
 * keys, a compatible version range kept as strings, a type, a status, a result list string, and a
 * default score and weight. Every String setter trims its input and passes null through, so stored
 * text never has leading or trailing whitespace; numeric and date setters store values as given.
 * New instances start active with score 1000 and weight 100. getAuditDataMap records every field
 * and requires ruleId to be set, and toString renders the same fields for logging.
 */
package oracle.oaam.server.admin.policy.data;

import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMRuleTemplate extends OARMBaseDTO 
                              implements java.io.Serializable, 
                                         TraceData {

    // Static data items
    public static final int STATUS_ACTIVE   = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED  = 3;

    /**
     * Always returns null, so the template contributes no trace XML.
     */
    public String getTraceDataXml() {
        return null;
    }

    // Attributes
    protected Date createTime = new Date();
    protected Date updateTime = new Date();
    protected Long ruleId;
    protected String ruleName;
    protected String ruleNameRBKey;
    /**
     * The version bounds are kept as trimmed strings; nothing in this class parses or compares
     * them.
     */
    protected String minCompatibleVersion;
    protected String maxCompatibleVersion;
    protected String description;
    protected String descriptionRBKey;
    /**
     * ruleType has no initializer, so it starts at Java's default of 0.
     */
    protected int ruleType;
    protected int ruleStatus = STATUS_ACTIVE;
    /**
     * The result list is held as one trimmed String; this class never splits or parses it.
     */
    protected String resultList;
    /**
     * These defaults apply to new instances; the setters replace them without range checks.
     */
    protected int defaultScore = 1000;
    protected int defaultWeight = 100;
    protected String notes;
  
    /* ----------- Setter methods for attributes ----------- */
    
    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }
    
    public Long getRuleId() {
        return this.ruleId;
    }

    public void setRuleName(String ruleName) {
        // Trimming normalises input: "  My Rule " is stored as "My Rule", a blank "   " becomes
        // the empty string, and null stays null.
        this.ruleName = (ruleName == null ? null : ruleName.trim());
    }
    
    public String getRuleName() {
        return this.ruleName;
    }

    public void setRuleNameRBKey(String ruleNameRBKey) {
        this.ruleNameRBKey = (ruleNameRBKey == null ? null : ruleNameRBKey.trim());
    }
    
    public String getRuleNameRBKey() {
        return this.ruleNameRBKey;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    
    public Date getCreateTime() {
        return this.createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
    
    public Date getUpdateTime() {
        return this.updateTime;
    }

    public void setMinCompatibleVersion(String minCompatibleVersion) {
        // Uses the same trim-or-null rule as the name, so "1.0 " and "1.0" are stored identically.
        this.minCompatibleVersion = (minCompatibleVersion == null ? null : minCompatibleVersion.trim());
    }
    
    public String getMinCompatibleVersion() {
        return this.minCompatibleVersion;
    }

    public void setMaxCompatibleVersion(String maxCompatibleVersion) {
        this.maxCompatibleVersion = (maxCompatibleVersion == null ? null : maxCompatibleVersion.trim());
    }
    
    public String getMaxCompatibleVersion() {
        return this.maxCompatibleVersion;
    }

    public void setDescription(String description) {
        this.description = (description == null ? null : description.trim());
    }
    
    public String getDescription() {
        return this.description;
    }
    
    public void setDescriptionRBKey(String descriptionRBKey) {
        this.descriptionRBKey = (descriptionRBKey == null ? null : descriptionRBKey.trim());
    }
    
    public String getDescriptionRBKey() {
        return this.descriptionRBKey;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }
    
    public int getRuleType() {
        return this.ruleType;
    }

    public void setRuleStatus(int ruleStatus) {
        this.ruleStatus = ruleStatus;
    }
    
    public int getRuleStatus() {
        return this.ruleStatus;
    }

    public void setResultList(String resultList) {
        this.resultList = (resultList == null ? null : resultList.trim());
    }
    
    public String getResultList() {
        return this.resultList;
    }

    /**
     * Any int is accepted here, including zero and negative values.
     */
    public void setDefaultScore(int defaultScore) {
        this.defaultScore = defaultScore;
    }
    
    public int getDefaultScore() {
        return this.defaultScore;
    }

    public void setDefaultWeight(int defaultWeight) {
        this.defaultWeight = defaultWeight;
    }
    
    public int getDefaultWeight() {
        return this.defaultWeight;
    }

    public void setNotes(String notes) {
        this.notes = (notes == null) ? null : notes.trim();
    }
        
    public String getNotes() {
        return this.notes;
    }

    public String toString() {
        // Pairs are printed in field order with null shown as "null". For example, ruleId 12 and
        // ruleName "A" start the result as "ruleId={12} ruleName={A} ".
        String str = "";
        str = str + "ruleId={" + this.ruleId                   +"} ";
        str = str + "ruleName={"  + this.ruleName              +"} ";
        str = str + "ruleNameRBKey={"  + this.ruleNameRBKey    +"} ";
        str = str + "createTime={" + this.createTime           +"} ";
        str = str + "updateTime={" + this.updateTime           +"} ";
        str = str + "minCompatibleVersion={" + this.minCompatibleVersion +"} ";
        str = str + "maxCompatibleVersion={" + this.maxCompatibleVersion +"} ";
        str = str + "description={" + this.description         +"} ";
        str = str + "descriptionRBKey={" + this.descriptionRBKey +"} ";
        str = str + "ruleType={"   + this.ruleType             +"} ";
        str = str + "ruleStatus={" + this.ruleStatus           +"} ";
        str = str + "resultList={" + this.resultList           +"} ";
        str = str + "defaultScore={" + this.defaultScore       +"} ";
        str = str + "defaultWeight={" + this.defaultWeight     +"} ";
        str = str + "notes={"      + this.notes                +"} ";

        return str;
    }

    /**
     * Returns an audit data map object holding the auditable fields.
     */
    public AuditDataMap getAuditDataMap() {
        AuditDataMap retValue = new AuditDataMap();

        // ruleId is unboxed, so a template without a ruleId makes this method throw
        // NullPointerException. The other fields, including null strings, are passed without
        // conversion.
        retValue.addAuditableField("ruleId", 
                                   ruleId.longValue());

        retValue.addAuditableField("ruleName", 
                                   ruleName);

        retValue.addAuditableField("ruleNameRBKey", 
                                   ruleNameRBKey);

        retValue.addAuditableField("createTime", 
                                   createTime);

        retValue.addAuditableField("updateTime", 
                                   updateTime);

        retValue.addAuditableField("minCompatibleVersion", 
                                   minCompatibleVersion);

        retValue.addAuditableField("maxCompatibleVersion", 
                                   maxCompatibleVersion);

        retValue.addAuditableField("description", 
                                   description);

        retValue.addAuditableField("descriptionRBKey", 
                                   descriptionRBKey);

        // The int fields are recorded at their current values, so an untouched instance audits
        // ruleType, ruleStatus, defaultScore and defaultWeight as 0, 1, 1000 and 100.
        retValue.addAuditableField("ruleType", 
                                   ruleType);

        retValue.addAuditableField("ruleStatus", 
                                   ruleStatus);

        retValue.addAuditableField("resultList", 
                                   resultList);

        retValue.addAuditableField("defaultScore", 
                                   defaultScore);

        retValue.addAuditableField("defaultWeight", 
                                   defaultWeight);

        retValue.addAuditableField("notes", 
                                   notes);

        return retValue;
    }

}
