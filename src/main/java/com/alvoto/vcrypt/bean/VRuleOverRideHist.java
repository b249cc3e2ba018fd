/*
 * Persistent history record of one override. The copying constructor snapshots the override fields
 * from a VRuleOverRide, stamps fromTime with the current time and leaves toTime open. The caller
 * then fills in the access login and IP address before persisting. Each row gets its own logId
 * from a sequence drawn one value at a time, and lookups by id go to the database rather than the
 * shared cache. The remaining members are plain accessors plus a toString that dumps every mapped
 * column for logging.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * EclipseLink's disableHits stops find-by-id calls from being answered from the shared cache, so
 * each lookup queries the database even when an instance is already cached.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VR_OVERRIDE_HIST")
public class VRuleOverRideHist extends AlvotoBaseBean implements Serializable{

    /**
     * With allocationSize=1 the provider fetches one sequence value per insert rather than
     * reserving a block. logId stays null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_OVERRIDE_HIST_SEQ")
    @SequenceGenerator(name="VR_OVERRIDE_HIST_SEQ", allocationSize=1)
    @Column(name="LOG_ID")
    protected Long logId;

    /**
     * Stored with date and time of day. The copying constructor sets it to the moment of
     * construction, while the no-arg constructor leaves it null.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected Date fromTime;

    /**
     * Left null by the copying constructor, so a fresh history row has no end time until setToTime
     * is called.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected Date toTime;

    /**
     * Not copied from the override; callers must set it, along with accessIPAddress, before
     * persisting if the row should carry them.
     */
    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    /**
     * Reads and writes of this column pass through the converter registered as "IP Address",
     * backed by TOPLinkIPAttributeTransformer. The database form may therefore differ from the
     * string held in this field.
     */
    @Convert("IP Address")
    @Converter(name = "IP Address", converterClass= TOPLinkIPAttributeTransformer.class)
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * Id of the override this row was copied from. Together with the fields down to notes, it
     * mirrors the override's state at copy time.
     */
    @Column(name="OVER_RIDE_ID")
    protected Long overRideId;

    @Column(name="PROFILE_RULE_MAP_ID")
    protected Long profileRuleMapId;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="ALLOW_FROM_TIME")
    protected Date allowFromTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="ALLOW_TO_TIME")
    protected Date allowToTime;

    @Column(name="OBJECT_STATUS")
    protected int objectStatus;
    
    @Column(name="RUNTIME_TYPE")
    protected int runtimeType;

    @Column(name="OVER_RIDE_TYPE")
    protected int overRideType;

    @Column(name="OBJECT_TYPE")
    protected int objectType;

    @Column(name="OBJECT_VALUE")
    protected String objectValue;

    @Column(name="MAX_COUNT_ALLOWED")
    protected int maxCountAllowed;

    @Column(name="FROM_ACTION")
    protected String fromAction;

    @Column(name="TO_ACTION")
    protected String toAction;

    /**
     * The underscore spelling is kept in the field and in its accessors setUsed_count and
     * getUsed_count, so callers must use that exact spelling.
     */
    @Column(name="USED_COUNT")
    protected int used_count;

    @Column(name="REQUEST_ID")
    protected String requestId;

    @Column(name="TRX_ID")
    protected Long transactionId;

    @Column(name="NOTES")
    protected String notes;

    /**
     * No-arg constructor needed by JPA to build instances when loading rows. It sets nothing, so
     * fromTime stays null here, unlike in the copying constructor.
     */
    public VRuleOverRideHist() {
    }
    
    /**
     * Snapshot constructor that reads parent's fields directly. parent must not be null, or the
     * first assignment throws NullPointerException.
     */
    public VRuleOverRideHist(VRuleOverRide parent) {
        this.overRideId = parent.overRideId;
        this.profileRuleMapId = parent.profileRuleMapId;
        
        // The Date objects are assigned by reference, not cloned, so mutating one with setTime
        // changes the value seen by both parent and this copy.
        this.allowFromTime = parent.allowFromTime; 
        this.allowToTime = parent.allowToTime;
        this.objectStatus = parent.objectStatus;
        this.runtimeType = parent.runtimeType;
        this.overRideType = parent.overRideType;
        this.objectType = parent.objectType;       
        this.objectValue = parent.objectValue;      
        this.maxCountAllowed = parent.maxCountAllowed;  
        this.fromAction = parent.fromAction;   
        this.toAction = parent.toAction;
        this.used_count = parent.used_count;
        this.requestId = parent.requestId;
        this.transactionId = parent.transactionId;
        this.notes = parent.notes;

        // Starts the history period now, and the null toTime marks it as open. logId,
        // accessLoginId and accessIPAddress are not set by this constructor.
        this.fromTime = new Date();
        this.toTime = null;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public Long getLogId() {
        return this.logId;
    }

    /**
     * Returns logId under the generic primary-key accessor name; it is null before the row is
     * persisted.
     */
    public Long getPKId()  {
        return getLogId();
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public Date getFromTime() {
        return this.fromTime;    
    }

    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public Date getToTime() {
        return this.toTime;    
    }
    
    public void setAccessLoginId(String accessLoginId) {
        this.accessLoginId = accessLoginId;
    }

    public String getAccessLoginId() {
        return this.accessLoginId;    
    }

    public void setAccessIPAddress(String accessIPAddress) {
        this.accessIPAddress = accessIPAddress;
    }

    public String getAccessIPAddress() {
        return this.accessIPAddress;    
    }

    public void setOverRideId(Long overRideId) {
        this.overRideId = overRideId;
    }

    public Long getOverRideId() {
        return this.overRideId;    
    }

    public void setProfileRuleMapId(Long profileRuleMapId) {
        this.profileRuleMapId = profileRuleMapId;
    }

    public Long getProfileRuleMapId() {
        return this.profileRuleMapId;    
    }

    public void setAllowFromTime(Date allowFromTime) {
        this.allowFromTime = allowFromTime;
    }

    public Date getAllowFromTime() {
        return this.allowFromTime;    
    }

    public void setAllowToTime(Date allowToTime) {
        this.allowToTime = allowToTime;
    }

    public Date getAllowToTime() {
        return this.allowToTime;    
    }

    public void setObjectStatus(int objectStatus) {
        this.objectStatus = objectStatus;
    }

    public int getObjectStatus() {
        return this.objectStatus;    
    }
    
    public void setRuntimeType(int runtimeType) {
        this.runtimeType = runtimeType;
    }

    public int getRuntimeType() {
        return this.runtimeType;    
    }

    public void setOverRideType(int overRideType) {
        this.overRideType = overRideType;
    }

    public int getOverRideType() {
        return this.overRideType;    
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public int getObjectType() {
        return this.objectType;    
    }

    public void setObjectValue(String objectValue) {
        this.objectValue = objectValue;
    }

    public String getObjectValue() {
        return this.objectValue;    
    }

    public void setMaxCountAllowed(int maxCountAllowed) {
        this.maxCountAllowed = maxCountAllowed;
    }

    public int getMaxCountAllowed() {
        return this.maxCountAllowed;    
    }

    public void setFromAction(String fromAction) {
        this.fromAction = fromAction;
    }

    public String getFromAction() {
        return this.fromAction;    
    }

    public void setToAction(String toAction) {
        this.toAction = toAction;
    }

    public String getToAction() {
        return this.toAction;    
    }

    public void setUsed_count(int used_count) {
        this.used_count = used_count;
    }

    public int getUsed_count() {
        return this.used_count;    
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return this.requestId;    
    }

    public void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
    }

    public Long getTransactionId() {
        return this.transactionId;    
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return this.notes;    
    }

    /**
     * Concatenates every mapped field in declaration order as name={value} followed by a space.
     * Nulls print as "null" and dates use Date.toString. For example, a fresh copy not yet
     * persisted starts with logId={null} and includes toTime={null}.
     */
    public String toString() {
        String str = "";
        str += "logId={" + this.logId + "} ";
        str += "fromTime={" + this.fromTime + "} ";
        str += "toTime={" + this.toTime + "} ";
        str += "accessLoginId={" + this.accessLoginId + "} ";
        str += "accessIPAddress={" + this.accessIPAddress + "} ";
        str += "overRideId={" + this.overRideId + "} ";
        str += "profileRuleMapId={" + this.profileRuleMapId + "} ";
        str += "allowFromTime={" + this.allowFromTime + "} ";
        str += "allowToTime={" + this.allowToTime + "} ";
        str += "objectStatus={" + this.objectStatus + "} ";
        str += "runtimeType={" + this.runtimeType + "} ";
        str += "overRideType={" + this.overRideType + "} ";
        str += "objectType={" + this.objectType + "} ";
        str += "objectValue={" + this.objectValue + "} ";
        str += "maxCountAllowed={" + this.maxCountAllowed + "} ";
        str += "fromAction={" + this.fromAction + "} ";
        str += "toAction={" + this.toAction + "} ";
        str += "used_count={" + this.used_count + "} ";
        str += "requestId={" + this.requestId + "} ";
        str += "transactionId={" + this.transactionId + "} ";
        str += "notes={" + this.notes + "} ";
        return str;
    }
}
