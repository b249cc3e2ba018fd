/*
 * Holds one pattern record (ids, display names with their resource-bundle keys, a transaction
 * definition id, runtime, status and notes) and renders it three ways: a short trace element, a
 * full toString line and an audit field map. Every String setter trims non-null input and keeps
 * null as null, so stored text never carries leading or trailing whitespace, while the Long, int
 * and Date setters store values unchanged. A new instance starts with status STATUS_ACTIVE and
 * both timestamps set to the moment of construction, and evalRuntime and creationMethod start at
 * 0.
 */
package oracle.oaam.server.admin.patterns.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMPattern extends OARMBaseDTO implements Serializable, TraceData {

    /**
     * Status codes held in status, with 1 as the default; OARMPatternParam declares the same three
     * values separately.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;
    
    /**
     * The field initializer for status has already assigned STATUS_ACTIVE before this body runs,
     * so a new pattern reports status 1 either way.
     */
    public OARMPattern() {
        this.status = STATUS_ACTIVE;
    }
    
    @Override
    public String getTraceDataXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(VCryptCommonUtil.getXmlElement("policyId", this.patternId));
        buffer.append(VCryptCommonUtil.getXmlElement("name", this.name));
        
        return VCryptCommonUtil.getXmlElement("OARMPattern", buffer).toString();
     }    
    
    /**
     * Both timestamps default to the instant this object is built, so they are non-null unless a
     * caller sets them to null.
     */
    protected Date createTime = new java.util.Date();

    protected Date updateTime = new java.util.Date();

    protected Long patternId;

    protected String globalId;

    protected String name;

    protected String nameRBKey;

    protected String description;

    protected String descriptionRBKey;

    protected Long trxDefId;

    protected int evalRuntime;

    protected int status = STATUS_ACTIVE;

    protected String notes;

    protected int creationMethod;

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

    public void setPatternId(Long patternId) {
        this.patternId = patternId;
    }

    public Long getPatternId() {
        return this.patternId;
    }

    /**
     * Primary-key accessor that returns the same Long as getPatternId, which is null until an id
     * is assigned.
     */
    public Long getPKId() {
        return getPatternId();
    }

    public void setGlobalId(String globalId) {
        // Trimming means a value such as "  ABC " is stored as "ABC", and an all-blank string
        // becomes empty rather than null.
        this.globalId = (globalId == null) ? null : globalId.trim();
    }

    public String getGlobalId() {
        return this.globalId;
    }

    public void setName(String name) {
        this.name = (name == null) ? null : name.trim();
    }

    public String getName() {
        return this.name;
    }

    public void setNameRBKey(String nameRBKey) {
        this.nameRBKey = (nameRBKey == null) ? null : nameRBKey.trim();
    }

    public String getNameRBKey() {
        return this.nameRBKey;
    }

    public void setDescription(String description) {
        this.description = (description == null) ? null : description.trim();
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescriptionRBKey(String descriptionRBKey) {
        this.descriptionRBKey = (descriptionRBKey == null) ? null : descriptionRBKey.trim();
    }

    public String getDescriptionRBKey() {
        return this.descriptionRBKey;
    }

    public void setTrxDefId(Long trxDefId) {
        this.trxDefId = trxDefId;
    }

    public Long getTrxDefId() {
        return this.trxDefId;
    }

    public void setEvalRuntime(int evalRuntime) {
        this.evalRuntime = evalRuntime;
    }

    public int getEvalRuntime() {
        return this.evalRuntime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public void setNotes(String notes) {
        this.notes = (notes == null) ? null : notes.trim();
    }

    public String getNotes() {
        return this.notes;
    }

    public int getCreationMethod() {
        return creationMethod;
    }

    public void setCreationMethod(int creationMethod) {
        this.creationMethod = creationMethod;
    }    
    
    
     /**
      * Concatenates every field except creationMethod as key={value} followed by a space; null
      * fields print as the text null.
      */
     public String toString() {
        String str = "";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "patternId={" + patternId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "trxDefId={" + trxDefId + "} ";
        str += "evalRuntime={" + evalRuntime + "} ";
        str += "status={" + status + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }
     
    /**
     * Null object fields are recorded as NULL_CONSTANT instead of null, Dates and Longs go in
     * through toString, and the ints evalRuntime and status are passed as they are. creationMethod
     * is not recorded.
     */
    public AuditDataMap getAuditDataMap(){
        AuditDataMap retValue = new AuditDataMap();
        
        retValue.addAuditableField( "createTime", createTime == null ? NULL_CONSTANT : createTime.toString());
        retValue.addAuditableField("updateTime",updateTime == null ? NULL_CONSTANT: updateTime.toString());
        retValue.addAuditableField("patternId",patternId == null ? NULL_CONSTANT : patternId.toString());
        retValue.addAuditableField("globalId",globalId == null ? NULL_CONSTANT : globalId);
        retValue.addAuditableField("name",name == null ? NULL_CONSTANT : name);
        retValue.addAuditableField("nameRBKey",nameRBKey== null ? NULL_CONSTANT :nameRBKey);
        retValue.addAuditableField("description",description == null ? NULL_CONSTANT : description);
        retValue.addAuditableField("descriptionRBKey",descriptionRBKey== null ? NULL_CONSTANT : descriptionRBKey);
        retValue.addAuditableField("trxDefId",trxDefId == null ? NULL_CONSTANT : trxDefId.toString());
        retValue.addAuditableField("evalRuntime",evalRuntime);
        retValue.addAuditableField("status",status);
        retValue.addAuditableField("notes",notes== null ? NULL_CONSTANT : notes);
        return retValue;
    }
    



}
