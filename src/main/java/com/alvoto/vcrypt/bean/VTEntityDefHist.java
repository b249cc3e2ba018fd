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
* VTEntityDefHist is a history bean representing an entity definition.
*/
@Entity 
@Cache(disableHits=true)
@Table(name="VT_ENTITY_DEF_HIST")
public class VTEntityDefHist extends AlvotoBaseBean implements Serializable{
	/**
	 * Log IDs come from a sequence with an allocation size of 1, so there is one database round
	 * trip per inserted history row.
	 */
	@SequenceGenerator(name="VT_ENTITY_DEF_HIST_SEQ",allocationSize=1)
	@Id  
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_ENTITY_DEF_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;				
	/**
	 * Start of the validity window for this snapshot. The copy constructor sets it to the current
	 * time.
	 */
	@Temporal(TemporalType.TIMESTAMP)	@Column(name="FROM_TIME")
	protected Date fromTime;
	/**
	 * A null end time marks the current snapshot of the definition. Code that closes the window
	 * must set it explicitly, because it is never filled in here.
	 */
	@Temporal(TemporalType.TIMESTAMP)	@Column(name="TO_TIME")
	protected Date toTime;
	
	/**
	 * These audit fields are not copied from the definition. They remain null unless the caller
	 * supplies them.
	 */
	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;						// (User) Login ID of user taking the action 
	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)  
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

	/**
	 * The ID of the definition being versioned. It is not this row's primary key, and it repeats
	 * across the history rows of that definition.
	 */
	@Column(name="ENTITY_DEF_ID")
	protected Long entityDefId;
	@Column(name="GLOBAL_ID")
	protected String globalId;
	@Column(name="LABEL")
	protected String name;
	@Column(name="LABEL_RBKEY")
	protected String nameRBKey;
	@Column(name="DESCRIPTION")
	protected String description;
	@Column(name="DESC_RBKEY")
	protected String descriptionRBKey;	
	@Column(name="ENTITY_DEF_KEY")
	protected String entityDefKey;
	/**
	 * Status and both scheme fields are primitive ints. They default to 0 and cannot hold a SQL
	 * null.
	 */
	@Column(name="STATUS")
	protected int status;
	@Column(name="KEY_GEN_SCHEME")
	protected int keyGenScheme;
	@Column(name="KEY_GEN_PARAMS")
	protected String keyGenParams;
	@Column(name="NAME_GEN_SCHEME")
	protected int nameGenScheme;
	@Column(name="NAME_GEN_PARAMS")
	protected String nameGenParams;
	/**
	 * Unlike the other numeric fields this is an Integer, so a missing retention period stays null
	 * rather than turning into 0.
	 */
	@Column(name="RET_PERIOD")
	protected Integer retentionPeriod;
	@Column(name="NOTES")
	protected String notes;
	
	/**
	 * Constructor
	 */
	public VTEntityDefHist() {}
	
	/**
	 * Constructor copying the values of the given entity definition
	 */
	public VTEntityDefHist(VTEntityDef parent) {
		// Copies through direct field access, which relies on VTEntityDef being in the same
		// package. A null parent throws NullPointerException. Every new field on the definition
		// must also be copied here, or its history loses that value.
		this.entityDefId = parent.entityDefId;
		this.globalId = parent.globalId;
		this.name = parent.name;
		this.nameRBKey = parent.nameRBKey;
		this.description = parent.description;
		this.descriptionRBKey = parent.descriptionRBKey;
		this.entityDefKey = parent.entityDefKey;
		this.status = parent.status;
		this.keyGenScheme = parent.keyGenScheme;
		// The parameter strings are copied by reference; String is immutable, so later changes to
		// the parent do not reach this snapshot.
		this.keyGenParams = parent.keyGenParams;
		this.nameGenScheme = parent.nameGenScheme;
		this.nameGenParams = parent.nameGenParams;
		this.retentionPeriod = parent.retentionPeriod;
		this.notes = parent.notes;
		// The start time comes from the JVM clock when the snapshot is constructed.
		this.fromTime = new Date();
		// The window stays open until someone sets toTime on this row.
		this.toTime = null;
	}

	/**
	 * Set the Log ID
	 * @param logId
	 */
	public void setLogId(Long logId) {
		this.logId = logId;
	}
	
	/**
	 * Get the Log ID
	 * @return
	 */
	public Long getLogId() {
		return logId;
	}
	
	/**
	 * Get the primary key (the Log ID)
	 */
	public Long getPKId() {
		// Null until the sequence assigns a log ID on persist.
		return getLogId();
	}

	/**
	 * Set the starting time of this log
	 * @param fromTime
	 */
	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	/**
	 * Get the starting time of this log
	 * @return
	 */
	public Date getFromTime() {
		return fromTime;
	}

	/**
	 * Set the ending time of this log
	 * @param toTime
	 */
	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}

	/**
	 * Get the ending time of this log
	 * @return
	 */
	public Date getToTime() {
		return toTime;
	}

	/**
	 * Set LoginID associated with the access
	 * @param accessLoginId
	 */
	public void setAccessLoginId(String accessLoginId) {
		this.accessLoginId = accessLoginId;
	}

	/**
	 * Get LoginID associated with the access
	 * @return
	 */
	public String getAccessLoginId() {
		return accessLoginId;
	}

	/**
	 * Set IPAddress associated with the access
	 * @param accessIPAddress
	 */
	public void setAccessIPAddress(String accessIPAddress) {
		this.accessIPAddress = accessIPAddress;
	}

	/**
	 * Get IPAddress associated with the access
	 * @return
	 */
	public String getAccessIPAddress() {
		return accessIPAddress;
	}

	/**
	 * Set Entity Definition ID 
	 * @param entityDefId
	 */
	public void setEntityDefId(Long entityDefId) {
		this.entityDefId = entityDefId;
	}
	
	/**
	 * Get Entity Definition ID
	 * @return
	 */
	public Long getEntityDefId() {
		return entityDefId;
	}
	
	/**
	 * Set global ID for this entity definition
	 * @param globalId
	 */
	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	/**
	 * Get global ID for this entity definition
	 * @return
	 */
	public String getGlobalId() {
		return globalId;
	}
	
	/**
	 * Set the entity definition's label
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Get the entity definition's label
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the entity definition's Name Resource Bundle key
	 * @param nameRBKey
	 */
	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;
	}
	
	/**
	 * Get the entity definition's Name Resource Bundle key
	 * @return
	 */
	public String getNameRBKey() {
		return nameRBKey;
	}
	
	/**
	 * Set the entity definition's Description
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Get the entity definition's Description
	 * @return
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Set the entity definition's Description Resource Bundle key
	 * @param descriptionRBKey
	 */
	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;
	}
	
	/**
	 * Get the entity definition's Description Resource Bundle key
	 * @return
	 */
	public String getDescriptionRBKey() {
		return descriptionRBKey;
	}

	/**
	 * Set the entity key associated with this item
	 * @param entityDefKey
	 */
	public void setEntityDefKey(String entityDefKey) {
		this.entityDefKey = entityDefKey;
	}

	/**
	 * Get the entity key associated with this item
	 * @return
	 */
	public String getEntityDefKey() {
		return entityDefKey;
	}

	/**
	 * Set the status associated with this item
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Get the status associated with this item
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Set the key generation scheme 
	 * @param keyGenScheme
	 */
	public void setKeyGenScheme(int keyGenScheme) {
		this.keyGenScheme = keyGenScheme;
	}

	/**
	 * Get the key generation scheme
	 * @return
	 */
	public int getKeyGenScheme() {
		return keyGenScheme;
	}

	/**
	 * Set the key generation parameters for the key generation scheme
	 * @param keyGenParams
	 */
	public void setKeyGenParams(String keyGenParams) {
		this.keyGenParams = keyGenParams;
	}
	
	/**
	 * Get the key generation parameters for the key generation scheme
	 * @return
	 */
	public String getKeyGenParams() {
		return keyGenParams;
	}

	/**
	 * Set the name generation scheme 
	 * @param nameGenScheme
	 */
	public void setNameGenScheme(int nameGenScheme) {
		this.nameGenScheme = nameGenScheme;
	}

	/**
	 * Get the name generation scheme
	 * @return
	 */
	public int getNameGenScheme() {
		return nameGenScheme;
	}

	/**
	 * Set the name generation parameters for the name generation scheme
	 * @param nameGenParams
	 */
	public void setNameGenParams(String nameGenParams) {
		this.nameGenParams = nameGenParams;
	}
	
	/**
	 * Get the name generation parameters for the name generation scheme
	 * @return
	 */
	public String getNameGenParams() {
		return nameGenParams;
	}

	/**
	 * Set the period for retaining entity data for this entity definition
	 * @param retentionPeriod
	 */
	public void setRetentionPeriod(Integer retentionPeriod) {
		this.retentionPeriod = retentionPeriod;
	}
	
	/**
	 * Get the period for retaining entity data for this entity definition
	 * @return
	 */
	public Integer getRetentionPeriod() {
		return retentionPeriod;
	}
	
	/**
	 * Set the notes associated with this entity
	 * @param notes
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	/**
	 * Get the notes associated with this entity
	 * @return
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * Get a String representation of this entity's attributes
	 */
	public String toString() {
		// Lists every column, including the key and name generation parameters. Null values print
		// as "null".
		String str = "";
		str += "logId={" 		+ logId + "} ";
		str += "fromTime={" 	+ fromTime + "} ";
		str += "toTime={" 		+ toTime + "} ";
		str += "accessLoginId={" 	+ accessLoginId + "} ";
		str += "accessIPAddress={" 	+ accessIPAddress + "} ";
		str += "entityDefId={" 	+ entityDefId + "} ";
		str += "globalId={" 	+ globalId + "} ";
		str += "name={" 		+ name + "} ";
		str += "nameRBKey={" 	+ nameRBKey + "} ";
		str += "description={" 	+ description + "} ";
		str += "descriptionRBKey={" 	+ descriptionRBKey + "} ";
		str += "entityDefKey={" 	+ entityDefKey + "} ";
		str += "status={" 		+ status + "} ";
		str += "keyGenScheme={" 	+ keyGenScheme + "} ";
		str += "keyGenParams={" 	+ keyGenParams + "} ";
		str += "nameGenScheme={" 	+ nameGenScheme + "} ";
		str += "nameGenParams={" 	+ nameGenParams + "} ";
		str += "retentionPeriod={" 	+ retentionPeriod + "} ";
		str += "notes={" 		+ notes + "} ";
		return str;
	}

}
