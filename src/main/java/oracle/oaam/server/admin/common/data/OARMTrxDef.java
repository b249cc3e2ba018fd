/*
 * Holds one transaction definition: its ids, names and descriptions with their resource-bundle
 * keys, definition key, status, notes and retention period, plus creation and update times. The
 * full constructor routes every value through the setters, so string fields are trimmed and nulls
 * stay null. The description key and definition key have private setters, so that constructor is
 * the only method that sets them. Instances render themselves three ways: toString lists every
 * field, getTraceDataXml emits only the id and global id, and getAuditDataMap records every field
 * with null replaced by NULL_CONSTANT.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * This class represents a transaction definition
 */
public class OARMTrxDef extends OARMBaseDTO implements Serializable, TraceData {

    /**
     * Shared placeholder built with the private no-argument constructor: every reference field is
     * null except the two timestamps, which hold the class-initialization time, and status is
     * STATUS_DISABLED.
     */
    static OARMTrxDef NULL_TRX_DEF = new OARMTrxDef();

    /**
     * Status codes meant for the status field; setStatus stores any int and never checks it
     * against these three values.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;

    /**
     * Creation time of transaction definition.
     */
    protected Date createTime = new Date();

    /**
     * Last update time of the transaction definition.
     */
    protected Date updateTime = new Date();

    /**
     * Unique ID of this transaction definition.
     */
    protected Long trxDefId;

    /**
     * The global Id of this transaction definition.
     */
    protected String globalId;

    /**
     * Name of the transaction
     */
    protected String name;

    /**
     * Localized name of the transaction.
     */
    protected String nameRBKey;

    /**
     * Description of the transaction.
     */
    protected String description;

    /**
     * Localized description of the transaction.
     */
    protected String descriptionRBKey;

    /**
     * Unique transaction definition key.
     */
    protected String trxDefKey;
    
    /**
     * Transaction status, whether enabled or disabled or deleted
     */
    protected int status = STATUS_DISABLED;

    /**
     * Notes regarding to this transaction definition.
     */
    protected String notes;

    /**
     * Retention period of the transaction.
     */
    protected Integer retentionPeriod;

    /**
     * Called only for NULL_TRX_DEF, so field initializers stay in place: both dates are the
     * current time and status is STATUS_DISABLED.
     */
    private OARMTrxDef() {
    }

    /**
     * Constructor with initializing all parameters.
     */
    public OARMTrxDef(Date newCreateTime, Date newUpdateTime, Long newTrxDefId, String newGlobalId, String newName, String newNameRBKey, String newDescription, String newDescriptionRBKey, String newTrxDefKey, int newStatus, String newNotes, Integer newRetentionPeriod) {
        // Every value goes through its setter so the trimming rules apply here too; a null date
        // replaces the default current time with null rather than keeping it.
        setCreateTime(newCreateTime);
        setUpdateTime(newUpdateTime);
        setTrxDefId(newTrxDefId);
        setGlobalId(newGlobalId);
        setName(newName);
        setNameRBKey(newNameRBKey);
        setDescription(newDescription);
        setDescriptionRBKey(newDescriptionRBKey);
        setTrxDefKey(newTrxDefKey);
        setStatus(newStatus);
        setNotes(newNotes);
        setRetentionPeriod(newRetentionPeriod);
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setTrxDefId(Long trxDefId) {
        this.trxDefId = trxDefId;
    }

    public Long getTrxDefId() {
        return trxDefId;
    }

    /**
     * Primary-key accessor returning the same value as getTrxDefId, so it is null until an id has
     * been assigned.
     */
    public Long getPKId() {
        return getTrxDefId();
    }

    /**
     * Strings are trimmed on the way in, e.g. "  WIRE " is stored as "WIRE"; null stays null and
     * is not turned into an empty string.
     */
    public void setGlobalId(String globalId) {
        this.globalId = globalId == null ? null : globalId.trim();
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setName(String name) {
        this.name = name == null ? null : name.trim();
    }

    public String getName() {
        return name;
    }

    public void setNameRBKey(String nameRBKey) {
        this.nameRBKey = nameRBKey == null ? null : nameRBKey.trim();
    }

    public String getNameRBKey() {
        return nameRBKey;
    }

    public void setDescription(String description) {
        this.description = description == null ? null : description.trim();
    }

    public String getDescription() {
        return description;
    }

    /**
     * Private, so only the full constructor can set the description key; no public setter exists
     * for it.
     */
    private void setDescriptionRBKey(String descriptionRBKey) {
        this.descriptionRBKey = descriptionRBKey == null ? null : descriptionRBKey.trim();
    }

    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }

    /**
     * Private like setDescriptionRBKey: the definition key is fixed by the full constructor.
     */
    private void setTrxDefKey(String trxDefKey) {
        this.trxDefKey = trxDefKey == null ? null : trxDefKey.trim();
    }

    public String getTrxDefKey() {
        return trxDefKey;
    }

    /**
     * No range check: values other than the STATUS_ constants are stored as given.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setNotes(String notes) {
        this.notes = notes == null ? null : notes.trim();
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Lists every field as name={value} followed by a space, with null printed as "null";
     * retentionPeriod comes before notes here, unlike the field declaration order.
     */
    public String toString() {
        String str = "";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "trxDefId={" + trxDefId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "trxDefKey={" + trxDefKey + "} ";
        str += "status={" + status + "} ";
        str += "retentionPeriod={" + retentionPeriod + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }

    @Override
    public String getTraceDataXml() {
        StringBuffer buffer = new StringBuffer();
        // Only trxDefId and globalId go into the trace XML, wrapped in an OARMTrxDef element;
        // names, status and notes never appear in it.
        buffer.append(VCryptCommonUtil.getXmlElement("trxDefId", trxDefId));
        buffer.append(VCryptCommonUtil.getXmlElement("globalId", globalId));
        return VCryptCommonUtil.getXmlElement("OARMTrxDef", buffer).toString();
    }

    public void setRetentionPeriod(Integer retentionPeriod) {
        this.retentionPeriod = retentionPeriod;
    }

    public Integer getRetentionPeriod() {
        return retentionPeriod;
    }

    /**
     * Builds a new map on each call with one entry per field, twelve in all.
     */
    public AuditDataMap getAuditDataMap() {
        AuditDataMap retValue = new AuditDataMap();

        // Null values become NULL_CONSTANT so an unset field still gets an entry; dates and
        // numbers are turned into strings with toString.
        retValue.addAuditableField("createTime", createTime == null ? NULL_CONSTANT : createTime.toString());
        retValue.addAuditableField("updateTime", updateTime == null ? NULL_CONSTANT : updateTime.toString());
        retValue.addAuditableField("trxDefId", trxDefId == null ? NULL_CONSTANT : trxDefId.toString());
        retValue.addAuditableField("globalId", globalId == null ? NULL_CONSTANT : globalId);
        retValue.addAuditableField("name", name == null ? NULL_CONSTANT : name);
        retValue.addAuditableField("nameRBKey", nameRBKey == null ? NULL_CONSTANT : nameRBKey);
        retValue.addAuditableField("description", description == null ? NULL_CONSTANT : description);
        retValue.addAuditableField("descriptionRBKey", descriptionRBKey == null ? NULL_CONSTANT : descriptionRBKey);
        retValue.addAuditableField("trxDefKey", trxDefKey == null ? NULL_CONSTANT : trxDefKey);
        // status is a primitive int and cannot be null, so it is passed as an int without the null
        // check.
        retValue.addAuditableField("status", status);
        retValue.addAuditableField("retentionPeriod", retentionPeriod == null ? NULL_CONSTANT : retentionPeriod.toString());
        retValue.addAuditableField("notes", notes == null ? NULL_CONSTANT : notes);

        return retValue;
    }
}
