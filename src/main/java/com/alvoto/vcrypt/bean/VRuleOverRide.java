/*
 * Defines a JPA entity for a row of table VR_OVERRIDE, tied to a profile-rule mapping by
 * profileRuleMapId. It carries an object status, an override type, an allowed time window, a
 * maximum count and a used count, plus from/to action strings and request and transaction
 * identifiers. New instances start as STATUS_ACTIVE and TYPE_COUNT, with createTime and updateTime
 * both set to construction time. Setters store any value given, so the STATUS_ and TYPE_ constants
 * are the intended codes but are not enforced here.
 */
package com.alvoto.vcrypt.bean;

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

@Entity
@Table(name = "VR_OVERRIDE")
@Cache(disableHits=true) 
public class VRuleOverRide extends AlvotoBaseBean implements Serializable
{
	/**
	 * Codes for objectStatus. The constructor starts every new override at STATUS_ACTIVE (1), but
	 * setObjectStatus accepts any int.
	 */
	public static final int  	STATUS_ACTIVE       = 1;
	public static final int  	STATUS_DISABLED     = 2;
	public static final int  	STATUS_DELETED      = 3;
	
	/**
	 * Codes for overRideType. TYPE_COUNT (1) is the constructor default. No field in this class
	 * limits overRideType to these three values.
	 */
	public static final int		TYPE_COUNT			= 1; 
	public static final int		TYPE_DAY_RANGE		= 2; 
	public static final int		TYPE_PERMANENT		= 3; 
    
    @SequenceGenerator(name="VR_OVERRIDE_SEQ", allocationSize=1)
    @Id
    @Column(name="OVER_RIDE_ID")
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_OVERRIDE_SEQ")
    protected Long                  overRideId;

    @Column(name="PROFILE_RULE_MAP_ID")
    protected Long                  profileRuleMapId;

    /**
     * Both timestamps are initialised separately when the object is created, so they can differ by
     * a few milliseconds. Loading from the database replaces them with the stored values.
     * updateTime changes only through setUpdateTime; no setter in this class refreshes it.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date                  createTime = new Date() ;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected Date                  updateTime = new Date() ;

    /**
     * The allowed window starts null on a new instance, since neither the field initialisers nor
     * the constructor set it.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="ALLOW_FROM_TIME")
    protected Date                  allowFromTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="ALLOW_TO_TIME")
    protected Date                  allowToTime;

    @Column(name="OBJECT_STATUS")
    protected int                   objectStatus;

    @Column(name="RUNTIME_TYPE")
    protected int                   runtimeType;

    @Column(name="OVER_RIDE_TYPE")
    protected int                   overRideType;

    @Column(name="OBJECT_TYPE")
    protected int                   objectType;

    @Column(name="OBJECT_VALUE")
    protected String                objectValue;

    /**
     * maxCountAllowed and used_count are plain ints that start at 0 and are stored as given.
     * Nothing in this class compares one with the other or increments used_count.
     */
    @Column(name="MAX_COUNT_ALLOWED")
    protected int                   maxCountAllowed;

    @Column(name="FROM_ACTION")
    protected String                fromAction;

    @Column(name="TO_ACTION")
    protected String                toAction;

    @Column(name="USED_COUNT")
    protected int                   used_count;

    @Column(name="REQUEST_ID")
    protected String                requestId;

    @Column(name="TRX_ID")
    protected Long      			transactionId;

    @Column(name="NOTES")
    protected String                notes;

    /**
     * The JPA provider also calls this constructor when loading a row, then overwrites these
     * defaults with the column values. The STATUS_ACTIVE and TYPE_COUNT defaults therefore matter
     * only for newly created overrides.
     */
    public VRuleOverRide()
    {
        super();

        this.objectStatus = STATUS_ACTIVE;
        this.overRideType = TYPE_COUNT;
    }

    public void setOverRideId( Long aOverRideId )
    {
        this.overRideId = aOverRideId;
    }

    public Long getOverRideId()
    {
        return overRideId;
    }

    public Long getPKId()
    {
        return getOverRideId();
    }

    public void setProfileRuleMapId( Long aProfileRuleMapId )
    {
        this.profileRuleMapId = aProfileRuleMapId;
    }

    public Long getProfileRuleMapId()
    {
        return profileRuleMapId;
    }

    public void setCreateTime( Date aCreateTime )
    {
        this.createTime = aCreateTime;
    }

    public Date getCreateTime()
    {
        return createTime;
    }

    /**
     * Callers changing an override must call this themselves to move UPDATE_TIME forward;
     * otherwise it keeps the construction or loaded time.
     */
    public void setUpdateTime( Date aUpdateTime )
    {
        this.updateTime = aUpdateTime;
    }

    public Date getUpdateTime()
    {
        return updateTime;
    }

    public void setAllowFromTime( Date aAllowFromTime )
    {
        this.allowFromTime = aAllowFromTime;
    }

    public Date getAllowFromTime()
    {
        return allowFromTime;
    }

    public void setAllowToTime( Date aAllowToTime )
    {
        this.allowToTime = aAllowToTime;
    }

    public Date getAllowToTime()
    {
        return allowToTime;
    }

    public void setObjectStatus( int aObjectStatus )
    {
        this.objectStatus = aObjectStatus;
    }

    public int getObjectStatus()
    {
        return objectStatus;
    }

    public void setRuntimeType( int aRuntimeType )
    {
        this.runtimeType = aRuntimeType;
    }

    public int getRuntimeType()
    {
        return runtimeType;
    }

    public void setOverRideType( int aOverRideType )
    {
        this.overRideType = aOverRideType;
    }

    public int getOverRideType()
    {
        return overRideType;
    }

    public void setObjectType( int aObjectType )
    {
        this.objectType = aObjectType;
    }

    public int getObjectType()
    {
        return objectType;
    }

    public void setObjectValue( String aObjectValue )
    {
        this.objectValue = aObjectValue;
    }

    public String getObjectValue()
    {
        return objectValue;
    }

    public void setMaxCountAllowed( int aMaxCountAllowed )
    {
        this.maxCountAllowed = aMaxCountAllowed;
    }

    public int getMaxCountAllowed()
    {
        return maxCountAllowed;
    }

    public void setFromAction( String aFromAction )
    {
        this.fromAction = aFromAction;
    }

    public String getFromAction()
    {
        return fromAction;
    }

    public void setToAction( String aToAction )
    {
        this.toAction = aToAction;
    }

    public String getToAction()
    {
        return toAction;
    }

    /**
     * The accessor pair keeps the underscore of the field name, so property-based tooling sees a
     * property named used_count.
     */
    public void setUsed_count( int aUsed_count )
    {
        this.used_count = aUsed_count;
    }

    public int getUsed_count()
    {
        return used_count;
    }

    public void setRequestId( String aRequestId )
    {
        this.requestId = aRequestId;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public void setTransactionId( Long aTransactionId )
    {
        this.transactionId = aTransactionId;
    }

    public Long getTransactionId()
    {
        return transactionId;
    }

    public void setNotes( String aNotes )
    {
        this.notes = aNotes;
    }

    public String getNotes()
    {
        return notes;
    }

    /**
     * Prints every field as name={value} pairs in declaration order, including both timestamps and
     * the window bounds, which show null when unset.
     */
    public String toString()
    {
        String str = "";

        str += "overRideId={" + overRideId + "} ";
        str += "profileRuleMapId={" + profileRuleMapId + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "allowFromTime={" + allowFromTime + "} ";
        str += "allowToTime={" + allowToTime + "} ";
        str += "objectStatus={" + objectStatus + "} ";
        str += "runtimeType={" + runtimeType + "} ";
        str += "overRideType={" + overRideType + "} ";
        str += "objectType={" + objectType + "} ";
        str += "objectValue={" + objectValue + "} ";
        str += "maxCountAllowed={" + maxCountAllowed + "} ";
        str += "fromAction={" + fromAction + "} ";
        str += "toAction={" + toAction + "} ";
        str += "used_count={" + used_count + "} ";
        str += "requestId={" + requestId + "} ";
        str += "transactionId={" + transactionId + "} ";
        str += "notes={" + notes + "} ";

        return str;
    }

}
