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
* VTEntityDefEntityDefMapHist is a history bean representing a relationship between two entity definitions.
*/
@Entity 
@Cache(disableHits=true)
@Table(name="VT_ENT_DEFS_MAP_HIST")
public class VTEntityDefEntityDefMapHist extends AlvotoBaseBean implements Serializable{
	/**
	 * Log IDs come from a database sequence with an allocation size of 1, so each insert fetches
	 * one value and there are no preallocated gaps. The sequence name is distinct from the one
	 * used by the live mapping table.
	 */
	@SequenceGenerator(name="VT_ENT_DEFS_MAP_HIST_SEQ",allocationSize=1)
	@Id  
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_ENT_DEFS_MAP_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;				
	/**
	 * The start of the period in which this snapshot was the current state of the mapping. The
	 * copy constructor sets it to the moment the snapshot is built.
	 */
	@Temporal(TemporalType.TIMESTAMP)	@Column(name="FROM_TIME")
	protected Date fromTime;
	/**
	 * A null end time marks the open, still current history row. The copy constructor always
	 * leaves it null, so whoever supersedes the snapshot has to set it.
	 */
	@Temporal(TemporalType.TIMESTAMP)	@Column(name="TO_TIME")
	protected Date toTime;
	
	/**
	 * Who and where the change came from. Neither value is copied from the mapping, so both stay
	 * null unless the caller sets them.
	 */
	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;						// (User) Login ID of user taking the action 
	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)  
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

	/**
	 * The ID of the mapping this row is a snapshot of, not this row's own key. Many history rows
	 * can share one mapId.
	 */
	@Column(name="MAP_ID")
	protected Long mapId;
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
	@Column(name="ENTITY_DEF_ID_1")
	protected Long entityDefId1;
	@Column(name="ENTITY_DEF_ID_2")
	protected Long entityDefId2;
	@Column(name="RELATION_TYPE")
	protected String relationType;
	/**
	 * A primitive int, so a null DISP_ORDER column cannot be represented and a new bean holds 0.
	 */
	@Column(name="DISP_ORDER")
	protected int displayOrder;
	@Column(name="NOTES")
	protected String notes;

	
	/**
	 * Constructor
	 */
	public VTEntityDefEntityDefMapHist() {}

	/**
	 * Constructor copying the values of the given mapping
	 */
	public VTEntityDefEntityDefMapHist(VTEntityDefEntityDefMap parent) {
		// Reads the parent's fields directly, which works only because both classes share a
		// package. A null parent throws NullPointerException here. Any field added to the mapping
		// must also be added to this copy, or its history rows will lose it.
		this.mapId = parent.mapId;
		this.globalId = parent.globalId;
		this.name = parent.name;
		this.nameRBKey = parent.nameRBKey;
		this.description = parent.description;
		this.descriptionRBKey = parent.descriptionRBKey;
		this.entityDefId1 = parent.entityDefId1;
		this.entityDefId2 = parent.entityDefId2;
		this.relationType = parent.relationType;
		this.displayOrder = parent.displayOrder;
		this.notes = parent.notes;
		// The snapshot time is taken from the local JVM clock when this object is built, not when
		// the row is committed.
		this.fromTime = new Date();
		// Already null by default; kept explicit so the new row is clearly the open one.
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
		// The generic key is the log ID. It stays null until the entity is persisted and the
		// sequence assigns a value.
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
	 * Set Mapping ID 
	 * @param mapId
	 */
	public void setMapId(Long mapId) {
		this.mapId = mapId;
	}
	
	/**
	 * Get Mapping ID
	 * @return
	 */
	public Long getMapId() {
		return mapId;
	}
	
	/**
	 * Set Global ID
	 * @param globalId
	 */
	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}
	
	/**
	 * Get Global ID
	 * @return
	 */
	public String getGlobalId() {
		return globalId;
	}
	
	/**
	 * Set the relation's label
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Get the relation's label
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the relation's Name Resource Bundle key
	 * @param nameRBKey
	 */
	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;
	}
	
	/**
	 * Get the relation's Name Resource Bundle key
	 * @return
	 */
	public String getNameRBKey() {
		return nameRBKey;
	}
	
	/**
	 * Set the relation's Description
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Get the relation's Description
	 * @return
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Set the relation's Description Resource Bundle key
	 * @param descriptionRBKey
	 */
	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;
	}
	
	/**
	 * Get the relation's Description Resource Bundle key
	 * @return
	 */
	public String getDescriptionRBKey() {
		return descriptionRBKey;
	}
	
	/**
	 * Set the first entity definition ID to map
	 * @param entityDefId1
	 */
	public void setEntityDefId1(Long entityDefId1) {
		this.entityDefId1 = entityDefId1;
	}
	
	/**
	 * Get the first entity definition ID to map
	 * @return
	 */
	public Long getEntityDefId1() {
		return entityDefId1;
	}

	/**
	 * Set the second entity definition ID to map
	 * @param entityDefId2
	 */
	public void setEntityDefId2(Long entityDefId2) {
		this.entityDefId2 = entityDefId2;
	}

	/**
	 * Get the second entity definition ID to map
	 * @return
	 */
	public Long getEntityDefId2() {
		return entityDefId2;
	}

	/**
	 * Set the relation's type
	 * @param relationType
	 */
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	/**
	 * Get the relation's type
	 * @return
	 */
	public String getRelationType() {
		return relationType;
	}

	/**
	 * Set the display order of this relation 
	 * @param displayOrder
	 */
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Get the display order of this relation
	 * @return
	 */
	public int getDisplayOrder() {
		return displayOrder;
	}

	
	/**
	 * Set the notes associated with this relation
	 * @param notes
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	/**
	 * Get the notes associated with this relation
	 * @return
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * Get a String representation of this entity's attributes
	 */
	public String toString() {
		// Concatenates every column, notes included, in declaration order. Null fields print as
		// the text "null".
		String str = "";
		str += "logId={" 		+ logId + "} ";
		str += "fromTime={" 	+ fromTime + "} ";
		str += "toTime={" 		+ toTime + "} ";
		str += "accessLoginId={" 	+ accessLoginId + "} ";
		str += "accessIPAddress={" 	+ accessIPAddress + "} ";
		str += "mapId={" 		+ mapId + "} ";
		str += "globalId={" 	+ globalId + "} ";
		str += "name={" 		+ name + "} ";
		str += "nameRBKey={" 	+ nameRBKey + "} ";
		str += "description={" 	+ description + "} ";
		str += "descriptionRBKey={" 	+ descriptionRBKey + "} ";
		str += "entityDefId1={" 	+ entityDefId1 + "} ";
		str += "entityDefId2={" 	+ entityDefId2 + "} ";
		str += "relationType={" 	+ relationType + "} ";
		str += "displayOrder={" 	+ displayOrder + "} ";
		str += "notes={" 		+ notes + "} ";
		return str;
	}

}
