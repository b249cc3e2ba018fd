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
 * VTTrxDefHist JPA Entity class.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VT_TRX_DEF_HIST")
public class VTTrxDefHist extends AlvotoBaseBean implements Serializable {
	/**
	 * LOG_ID
	 */
	@SequenceGenerator(name = "VT_TRX_DEF_HIST_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "VT_TRX_DEF_HIST_SEQ")
	@Column(name = "LOG_ID")
	protected Long logId;

	/**
	 * FROM_TIME
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FROM_TIME")
	protected Date fromTime;

	/**
	 * TO_TIME
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TO_TIME")
	protected Date toTime;

	/**
	 * ACCESS_LOGIN_ID
	 */
	@Column(name = "ACCESS_LOGIN_ID")
	protected String accessLoginId;

	/**
	 * ACCESS_IP_ADDR
	 */
	@Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name = "ACCESS_IP_ADDR")
	protected String accessIPAddress;

	/**
	 * TRX_DEF_ID
	 */
	@Column(name = "TRX_DEF_ID")
	protected Long trxDefId;

	/**
	 * GLOBAL_ID
	 */
	@Column(name = "GLOBAL_ID")
	protected String globalId;

	/**
	 * LABEL
	 */
	@Column(name = "LABEL")
	protected String name;

	/**
	 * LABEL_RBKEY
	 */
	@Column(name = "LABEL_RBKEY")
	protected String nameRBKey;

	/**
	 * DESCRIPTION
	 */
	@Column(name = "DESCRIPTION")
	protected String description;

	/**
	 * DESC_RBKEY
	 */
	@Column(name = "DESC_RBKEY")
	protected String descriptionRBKey;

	/**
	 * TRX_DEF_KEY
	 */
	@Column(name = "TRX_DEF_KEY")
	protected String trxDefKey;

	/**
	 * STATUS
	 */
	@Column(name = "STATUS")
	protected int status;

	/**
	 * RET_PERIOD
	 */
	@Column(name = "RET_PERIOD")
	protected Integer retentionPeriod;

	/**
	 * NOTES
	 */
	@Column(name = "NOTES")
	protected String notes;


	/**
	 * Default constructor
	 */
	public VTTrxDefHist() {
	}
	
	/** 
	 * Creates an object with values from parent object 
	 * @param parent parent object that historical data is created for.
	 */
	public VTTrxDefHist(VTTrxDef parent) {
		// The constructor snapshots the parent's definition fields into a new history row; logId
		// is left null so the VT_TRX_DEF_HIST_SEQ sequence assigns it on persist, one value per
		// row since allocationSize is 1.
		trxDefId = parent.trxDefId;
		globalId = parent.globalId;
		name = parent.name;
		nameRBKey = parent.nameRBKey;
		description = parent.description;
		descriptionRBKey = parent.descriptionRBKey;
		trxDefKey = parent.trxDefKey;
		// Status is copied as a plain int, so the history row keeps whatever status the parent had
		// at copy time, including a disabled or deleted value.
		status = parent.status;
		// Access login and IP address are not copied from the parent; they stay null unless the
		// caller sets them before the row is persisted.
		notes = parent.notes;
		// FROM_TIME is stamped with the JVM clock at construction, not at persist time, so a row
		// built early and saved later records the earlier moment.
		fromTime = new Date();
		// Retention period is an Integer and may be null; it is copied as is, with no default
		// substituted.
		this.retentionPeriod = parent.retentionPeriod;
		// A null TO_TIME marks this as the open, current history entry; it stays null until a
		// caller closes the interval through setToTime.
		this.toTime = null;
	}

	/** 
	 * Set LOG_ID 
	 * @param logId LOG_ID
	 */
	public void setLogId(Long logId) {
		this.logId = logId;
	}

	/**
	 * Get LOG_ID
	 * @return LOG_ID
	 */
	public Long getLogId() {
		return this.logId;
	}
	
	/**
	 * Returns the primary key of the entity object
	 * @return entity primary key
	 */	
	public Long getPKId() {
		// The primary key of a history row is its LOG_ID, not TRX_DEF_ID, so several rows can
		// share one TRX_DEF_ID.
		return getLogId();
	}

	/** 
	 * Set FROM_TIME 
	 * @param fromTime FROM_TIME
	 */
	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	/**
	 * Get FROM_TIME
	 * @return FROM_TIME
	 */
	public Date getFromTime() {
		return this.fromTime;
	}

	/** 
	 * Set TO_TIME 
	 * @param toTime TO_TIME
	 */
	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}

	/**
	 * Get TO_TIME
	 * @return TO_TIME
	 */
	public Date getToTime() {
		return this.toTime;
	}

	/** 
	 * Set ACCESS_LOGIN_ID 
	 * @param accessLoginId ACCESS_LOGIN_ID
	 */
	public void setAccessLoginId(String accessLoginId) {
		this.accessLoginId = accessLoginId;
	}

	/**
	 * Get ACCESS_LOGIN_ID
	 * @return ACCESS_LOGIN_ID
	 */
	public String getAccessLoginId() {
		return this.accessLoginId;
	}

	/** 
	 * Set ACCESS_IP_ADDR 
	 * @param accessIPAddress ACCESS_IP_ADDR
	 */
	public void setAccessIPAddress(String accessIPAddress) {
		// The string passed here goes through the "IP Address" converter on its way to and from
		// ACCESS_IP_ADDR, so the stored column form may differ from this string.
		this.accessIPAddress = accessIPAddress;
	}

	/**
	 * Get ACCESS_IP_ADDR
	 * @return ACCESS_IP_ADDR
	 */
	public String getAccessIPAddress() {
		return this.accessIPAddress;
	}

	/** 
	 * Set TRX_DEF_ID 
	 * @param trxDefId TRX_DEF_ID
	 */
	public void setTrxDefId(Long trxDefId) {
		this.trxDefId = trxDefId;
	}

	/**
	 * Get TRX_DEF_ID
	 * @return TRX_DEF_ID
	 */
	public Long getTrxDefId() {
		return this.trxDefId;
	}

	/** 
	 * Set GLOBAL_ID 
	 * @param globalId GLOBAL_ID
	 */
	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	/**
	 * Get GLOBAL_ID
	 * @return GLOBAL_ID
	 */
	public String getGlobalId() {
		return this.globalId;
	}

	/** 
	 * Set LABEL 
	 * @param name LABEL
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get LABEL
	 * @return LABEL
	 */
	public String getName() {
		return this.name;
	}

	/** 
	 * Set LABEL_RBKEY 
	 * @param nameRBKey LABEL_RBKEY
	 */
	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;
	}

	/**
	 * Get LABEL_RBKEY
	 * @return LABEL_RBKEY
	 */
	public String getNameRBKey() {
		return this.nameRBKey;
	}

	/** 
	 * Set DESCRIPTION 
	 * @param description DESCRIPTION
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Get DESCRIPTION
	 * @return DESCRIPTION
	 */
	public String getDescription() {
		return this.description;
	}

	/** 
	 * Set DESC_RBKEY 
	 * @param descriptionRBKey DESC_RBKEY
	 */
	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;
	}

	/**
	 * Get DESC_RBKEY
	 * @return DESC_RBKEY
	 */
	public String getDescriptionRBKey() {
		return this.descriptionRBKey;
	}

	/** 
	 * Set TRX_DEF_KEY 
	 * @param trxDefKey TRX_DEF_KEY
	 */
	public void setTrxDefKey(String trxDefKey) {
		this.trxDefKey = trxDefKey;
	}

	/**
	 * Get TRX_DEF_KEY
	 * @return TRX_DEF_KEY
	 */
	public String getTrxDefKey() {
		return this.trxDefKey;
	}

	/** 
	 * Set STATUS 
	 * @param status STATUS
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Get STATUS
	 * @return STATUS
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * @param retentionPeriod the retentionPeriod to set
	 */
	public void setRetentionPeriod(Integer retentionPeriod) {
		this.retentionPeriod = retentionPeriod;
	}

	/**
	 * @return the retentionPeriod
	 */
	public Integer getRetentionPeriod() {
		return retentionPeriod;
	}

	/** 
	 * Set NOTES 
	 * @param notes NOTES
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Get NOTES
	 * @return NOTES
	 */
	public String getNotes() {
		return this.notes;
	}

	/**
	 * Returns the value of all the attributes of this entity
	 * @return value of all attributes of this entity.
	 */
	public String toString() {
		// Every field is listed, null ones included, as "name={null} ", and the result always ends
		// with a trailing space.
		String str = "";

		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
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
}
