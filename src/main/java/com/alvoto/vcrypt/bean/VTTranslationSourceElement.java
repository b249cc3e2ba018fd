/*
 * Maps one row of VT_TRANS_SRC_ELEM to a JPA entity: a sequence-keyed element with a global id, a
 * label and a description each paired with an RBKey string, an int translation scheme with a
 * parameter string, DEST_MAP_ID and SRC_ELEMENT_ID references, a sort order, a status and notes.
 * Two transient strings carry global ids beside the two numeric references, but they are never
 * stored. Three status constants are declared, and new objects start active.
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
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Table(name="VT_TRANS_SRC_ELEM")
@Cache(disableHits=true)
public class VTTranslationSourceElement extends AlvotoBaseBean implements Serializable {

	/**
	 * Values meant for STATUS; setStatus accepts any int and does not check it against these
	 * three.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

	/**
	 * Both timestamps are set when the object is built and replaced by stored values on load.
	 * Nothing here refreshes UPDATE_TIME.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime=new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime=new Date();

	// PK
	@Id
	@SequenceGenerator(name="VT_TRANS_SRC_ELEM_SEQ", allocationSize=1)
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_TRANS_SRC_ELEM_SEQ")
	@Column(name="SRC_ELEM_ID")
	protected Long srcElementId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	/**
	 * Exposed as name through getName and setName, but stored in column LABEL.
	 */
	@Column(name="LABEL")
	protected String name;

	@Column(name="LABEL_RBKEY")
	protected String nameRBKey;

	@Column(name="DESCRIPTION")
	protected String description;

	@Column(name="DESC_RBKEY")
	protected String descriptionRBKey;

	@Column(name="TRANS_SCHEME")
	protected int translationScheme;

	@Column(name="TRANS_PARAMS")
	protected String translationParams;

	@Column(name="DEST_MAP_ID")
	protected Long destMapId;

	@Transient
	protected String _destMapId_globalId = null;

	/**
	 * The field srcElementDefId maps to SRC_ELEMENT_ID, while the key field srcElementId maps to
	 * SRC_ELEM_ID; the two names are easy to confuse in native SQL.
	 */
	@Column(name="SRC_ELEMENT_ID")
	protected Long srcElementDefId;

	/**
	 * Transient like _destMapId_globalId: null after a load, never persisted, and omitted from
	 * toString.
	 */
	@Transient
	protected String _srcElementDefId_globalId = null;

	@Column(name="SORT_ORDER")
	protected int sortOrder;

	/**
	 * Defaults to STATUS_ACTIVE (1) here and again in the constructor. JPA overwrites it with the
	 * stored value when loading.
	 */
	@Column(name="STATUS")
	protected int status = STATUS_ACTIVE;

	@Column(name="NOTES")
	protected String notes;

	/**
	 * JPA needs this no-argument constructor to create entities on load.
	 */
	public VTTranslationSourceElement() {
		status = STATUS_ACTIVE;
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

	public void setSrcElementId(Long srcElementId) {
		this.srcElementId = srcElementId;
	}

	public Long getSrcElementId() {
		return srcElementId;
	}

	@Override
	public Long getPKId() {
		return getSrcElementId();
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public String getGlobalId() {
		return globalId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;
	}

	public String getNameRBKey() {
		return nameRBKey;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;
	}

	public String getDescriptionRBKey() {
		return descriptionRBKey;
	}

	public void setTranslationScheme(int translationScheme) {
		this.translationScheme = translationScheme;
	}

	public int getTranslationScheme() {
		return translationScheme;
	}

	public void setTranslationParams(String translationParams) {
		this.translationParams = translationParams;
	}

	public String getTranslationParams() {
		return translationParams;
	}

	public void setDestMapId(Long destMapId) {
		this.destMapId = destMapId;
	}

	public Long getDestMapId() {
		return destMapId;
	}

	/**
	 * The parameter is named globalId, but the method writes only the transient field, not the
	 * persisted GLOBAL_ID column.
	 */
	public void set_destMapId_globalId(String globalId) {
		_destMapId_globalId = globalId;
	}

	public String get_destMapId_globalId() {
		return _destMapId_globalId;
	}

	public void setSrcElementDefId(Long srcElementDefId) { this.srcElementDefId = srcElementDefId; }

	public Long getSrcElementDefId() { return srcElementDefId; }

	public void set_srcElementDefId_globalId(String globalId) { _srcElementDefId_globalId = globalId; }

	public String get_srcElementDefId_globalId() { return _srcElementDefId_globalId; }

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Lists the fifteen persisted fields as name={value}, each followed by a space. Nulls print as
	 * null, and the two transient global-id fields are not included.
	 */
	public String toString() {
		String str = "";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "srcElementId={" + srcElementId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "name={" + name + "} ";
		str += "nameRBKey={" + nameRBKey + "} ";
		str += "description={" + description + "} ";
		str += "descriptionRBKey={" + descriptionRBKey + "} ";
		str += "translationScheme={" + translationScheme + "} ";
		str += "translationParams={" + translationParams + "} ";
		str += "destMapId={" + destMapId + "} ";
		str += "srcElementDefId={" + srcElementDefId + "} ";
		str += "sortOrder={" + sortOrder + "} ";
		str += "status={" + status + "} ";
		str += "notes={" + notes + "} ";
		return (str);
	}
}
