package oracle.oaam.server.admin.policy.data;

import java.io.Serializable;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Transfer object for a rule condition, with fields for auditing and trace output. The status
 * constants 1, 2 and 3 are the values used for conditionStatus.
 */
public class OARMCondition
extends OARMBaseDTO
implements Serializable, TraceData{

    /** STATUS_ACTIVE constant. */
    public static final int STATUS_ACTIVE = 1;

    /** STATUS_DISABLED constant. */
    public static final int STATUS_DISABLED = 2;

    /** STATUS_DELETED constant. */
    public static final int STATUS_DELETED = 3;



    /** conditionId field. */
    protected Long conditionId ;

    /** globalId field. */
    protected String globalId;

    /** conditionName field. */
    protected String conditionName;

    /** conditionNameRBKey field. */
    protected String conditionNameRBKey;

    /** createTime field. */
    protected java.util.Date createTime = new java.util.Date();

    /** updateTime field. */
    protected java.util.Date updateTime = new java.util.Date();

    /** minCompatibleVersion field. */
    protected String minCompatibleVersion;

    /** maxCompatibleVersion field. */
    protected String maxCompatibleVersion;

    /** description field. */
    protected String description;

    /** descriptionRBKey field. */
    protected String descriptionRBKey;

    /** conditionType field. */
    protected int conditionType;

    /** conditionStatus field. */
    protected int conditionStatus = 1;

    /** conditionData field. */
    protected String conditionData;

    /** resultList field. */
    protected String resultList;

    /** notes field. */
    protected String notes;

  
    
    @Override
    public String getTraceDataXml() {
        return "OARMCondition";
    }

    /**
     * Constructs a OARMCondition .
     */
    public OARMCondition() {
        conditionStatus = STATUS_ACTIVE;
    }


    /**
     * Set the conditionId.
     *
     * @param conditionId the conditionId.
     */
    public void setConditionId(Long conditionId) {
        this.conditionId = conditionId;
    }
    /**
     * Get the conditionId.
     *
     * @return the conditionId.
     */
    public Long getConditionId() {
        return conditionId;
    }

   /**
    * Get the PK object ID.
    * @return the conditionId
    */

    public Long getPKId(){
        return getConditionId();
    }




    /**
     * Set the globalId.
     *
     * @param newGlobalId an input parameter.
     */
    public void setGlobalId(String newGlobalId) {
        this.globalId = newGlobalId;
    }
    /**
     * Get the globalId.
     *
     * @return the globalId.
     */
    public String getGlobalId() {
        return globalId;
    }
    /**
     * Set the conditionName.
     *
     * @param conditionName the conditionName.
     */
    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }
    /**
     * Get the conditionName.
     *
     * @return the conditionName.
     */
    public String getConditionName() {
        return conditionName;
    }
    /**
     * Set the conditionNameRBKey.
     *
     * @param conditionNameRBKey the conditionNameRBKey.
     */
    public void setConditionNameRBKey(String conditionNameRBKey) {
        this.conditionNameRBKey = conditionNameRBKey;
    }
    /**
     * Get the conditionNameRBKey.
     *
     * @return the conditionNameRBKey.
     */
    public String getConditionNameRBKey() {
        return conditionNameRBKey;
    }
    /**
     * Set the createTime.
     *
     * @param createTime the createTime.
     */
    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }
    /**
     * Get the createTime.
     *
     * @return the createTime.
     */
    public java.util.Date getCreateTime() {
        return createTime;
    }
    /**
     * Set the updateTime.
     *
     * @param updateTime the updateTime.
     */
    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }
    /**
     * Get the updateTime.
     *
     * @return the updateTime.
     */
    public java.util.Date getUpdateTime() {
        return updateTime;
    }
    /**
     * Set the minCompatibleVersion.
     *
     * @param minCompatibleVersion the minCompatibleVersion.
     */
    public void setMinCompatibleVersion(String minCompatibleVersion) {
        this.minCompatibleVersion = minCompatibleVersion;
    }
    /**
     * Get the minCompatibleVersion.
     *
     * @return the minCompatibleVersion.
     */
    public String getMinCompatibleVersion() {
        return minCompatibleVersion;
    }
    /**
     * Set the maxCompatibleVersion.
     *
     * @param maxCompatibleVersion the maxCompatibleVersion.
     */
    public void setMaxCompatibleVersion(String maxCompatibleVersion) {
        this.maxCompatibleVersion = maxCompatibleVersion;
    }
    /**
     * Get the maxCompatibleVersion.
     *
     * @return the maxCompatibleVersion.
     */
    public String getMaxCompatibleVersion() {
        return maxCompatibleVersion;
    }
    /**
     * Set the description.
     *
     * @param description the description.
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * Get the description.
     *
     * @return the description.
     */
    public String getDescription() {
        return description;
    }
    /**
     * Set the descriptionRBKey.
     *
     * @param descriptionRBKey the descriptionRBKey.
     */
    public void setDescriptionRBKey(String descriptionRBKey) {
        this.descriptionRBKey = descriptionRBKey;
    }
    /**
     * Get the descriptionRBKey.
     *
     * @return the descriptionRBKey.
     */
    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }
    /**
     * Set the conditionType.
     *
     * @param conditionType the conditionType.
     */
    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }
    /**
     * Get the conditionType.
     *
     * @return the conditionType.
     */
    public int getConditionType() {
        return conditionType;
    }
    /**
     * Set the conditionStatus.
     *
     * @param conditionStatus the conditionStatus.
     */
    public void setConditionStatus(int conditionStatus) {
        this.conditionStatus = conditionStatus;
    }
    /**
     * Get the conditionStatus.
     *
     * @return the conditionStatus.
     */
    public int getConditionStatus() {
        return conditionStatus;
    }
    /**
     * Set the conditionData.
     *
     * @param conditionData the conditionData.
     */
    public void setConditionData(String conditionData) {
        this.conditionData = conditionData;
    }
    /**
     * Get the conditionData.
     *
     * @return the conditionData.
     */
    public String getConditionData() {
        return conditionData;
    }
    /**
     * Set the resultList.
     *
     * @param resultList the resultList.
     */
    public void setResultList(String resultList) {
        this.resultList = resultList;
    }
    /**
     * Get the resultList.
     *
     * @return the resultList.
     */
    public String getResultList() {
        return resultList;
    }
    /**
     * Set the notes.
     *
     * @param notes the notes.
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }
    /**
     * Get the notes.
     *
     * @return the notes.
     */
    public String getNotes() {
        return notes;
    }
    /**
     * Get the notesRBKey.
     *
     * @return the notesRBKey.
     */
    public String getNotesRBKey() {
        // The resource-bundle key is built from the global id, so a condition without a global id
        // has no notes key.
        return globalId==null? null : formulateRBKey("notes", globalId, "tracker.rule.condition");
    }
    

    /**
     * This method converts the state of the class into a string.
     * @return string representation of this object.
     */

    @Override
    public String toString() {
      // globalId is left out of this string and out of the audit map below, so changes to it alone
      // show up in neither.
      String  str = "";
        str += "conditionId={" + this.conditionId  + "} ";
        str += "conditionName={" + this.conditionName  + "} ";
        str += "conditionNameRBKey={" + this.conditionNameRBKey  + "} ";
        str += "createTime={" + this.createTime  + "} ";
        str += "updateTime={" + this.updateTime  + "} ";
        str += "minCompatibleVersion={" + this.minCompatibleVersion  + "} ";
        str += "maxCompatibleVersion={" + this.maxCompatibleVersion  + "} ";
        str += "description={" + this.description  + "} ";
        str += "descriptionRBKey={" + this.descriptionRBKey  + "} ";
        str += "conditionType={" + this.conditionType  + "} ";
        str += "conditionStatus={" + this.conditionStatus  + "} ";
        str += "conditionData={" + this.conditionData  + "} ";
        str += "resultList={" + this.resultList  + "} ";
        str += "notes={" + this.notes  + "} ";
        return str;
    }

    @Override
    public AuditDataMap getAuditDataMap() {
        AuditDataMap retValue = new AuditDataMap();
        // conditionType and conditionStatus are ints and are boxed when added. The other fields
        // may be null.
        retValue.addAuditableField("conditionId", this.conditionId);
        retValue.addAuditableField("conditionName", this.conditionName);
        retValue.addAuditableField("conditionNameRBKey", this.conditionNameRBKey);
        retValue.addAuditableField("createTime", this.createTime);
        retValue.addAuditableField("updateTime", this.updateTime);
        retValue.addAuditableField("minCompatibleVersion", this.minCompatibleVersion);
        retValue.addAuditableField("maxCompatibleVersion", this.maxCompatibleVersion);
        retValue.addAuditableField("description", this.description);
        retValue.addAuditableField("descriptionRBKey", this.descriptionRBKey);
        retValue.addAuditableField("conditionType", this.conditionType);
        retValue.addAuditableField("conditionStatus", this.conditionStatus);
        retValue.addAuditableField("conditionData", this.conditionData);
        retValue.addAuditableField("resultList", this.resultList);
        retValue.addAuditableField("notes", this.notes);
        return retValue;
    } // end public AuditDataMap getAuditDataMap()
}
