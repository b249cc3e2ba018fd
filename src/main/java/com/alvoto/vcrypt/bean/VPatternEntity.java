/*
 * Maps one row of V_PATTERN_ENTITY through JPA. A row carries the numeric ids of a pattern and of
 * a trxEntityDefMap as plain columns with no JPA relationships. It also holds a global id, a label
 * and a description each with an RBKey column, a status and notes, and each numeric reference has
 * a non-persisted global id slot beside it. Instances start active and stamped with their
 * construction time. VPatternEntityHist copies most persisted fields from an instance to build a
 * history row, so adding a field here needs a matching change there.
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

/**
 * No serialVersionUID is declared, so changing the fields alters the computed one and older
 * serialized instances no longer deserialize.
 */
@SuppressWarnings("serial")
@Entity
@Cache(disableHits=true)
@Table(name="V_PATTERN_ENTITY")
public class VPatternEntity extends AlvotoBaseBean implements Serializable {

	// Status
	public static final int		STATUS_ACTIVE				= 1;
	/**
	 * These codes share VPattern's values 1 to 3 but are separate constants. setStatus does not
	 * check them.
	 */
	public static final int		STATUS_DISABLED				= 2;
	public static final int		STATUS_DELETED				= 3;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME"							)
	protected 		Date			createTime					= new Date();

	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="UPDATE_TIME"							)
	protected 		Date			updateTime					= new Date();

	/**
	 * The id is taken from V_PATTERN_ENTITY_SEQ one value per insert. It is null before
	 * persisting, so getPKId returns null for a new instance.
	 */
	@SequenceGenerator(name="V_PATTERN_ENTITY_SEQ", allocationSize=1		    )
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator = "V_PATTERN_ENTITY_SEQ")
	@Column(name="PAT_ENT_ID"						    )
	protected		Long			patternEntityId				;

	@Column(name="GLOBAL_ID"							)
	protected		String			globalId					;

	@Column(name="LABEL")
	protected		String			name						;

	@Column(name="LABEL_RBKEY"							)
	protected		String			nameRBKey					;

	@Column(name="DESCRIPTION"							)
	protected		String			description					;

	@Column(name="DESC_RBKEY"							)
	protected		String			descriptionRBKey			;

	/**
	 * This is a plain stored value: setting it neither loads nor verifies the pattern. It also
	 * leaves _patternId_globalId unchanged, so the two can disagree until both are set.
	 */
	@Column(name="PATTERN_ID"							)
	protected		Long			patternId					;
	
	// Global id of the referenced pattern; not persisted
	@Transient
	protected		String			_patternId_globalId			= null			;


	/**
	 * Like patternId, this is an unchecked numeric reference that is independent of its transient
	 * global id.
	 */
	@Column(name="TRX_ENT_DEF_MAP_ID"					)
	protected		Long			trxEntityDefMapId			;

	// Global id of the referenced entity definition map; not persisted
	@Transient
	protected		String			_trxEntityDefMapId_globalId	= null			;


	/**
	 * Set here and again in the constructor, so a freshly built entity has status 1 until changed.
	 */
	@Column(name="STATUS"								)
	protected		int				status						= STATUS_ACTIVE	;

	@Column(name="NOTES"								)
	protected		String			notes						;

	public VPatternEntity() {
		status = STATUS_ACTIVE;
	}

	public void setCreateTime(Date v) {
		createTime = v;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setUpdateTime(Date v) {
		updateTime = v;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setPatternEntityId(Long v) {
		patternEntityId = v;
	}

	public Long getPatternEntityId() {
		return patternEntityId;
	}

	/**
	 * Returns patternEntityId as the primary key; it is null until the provider assigns it on
	 * persist.
	 */
	public	Long			getPKId(){
		return getPatternEntityId();
	}

	public void setGlobalId(String v) {
		globalId = v;
	}

	public String getGlobalId() {
		return globalId;
	}

	public void setName(String v) {
		name = v;
	}

	public String getName() {
		return name;
	}

	public void setNameRBKey(String v) {
		nameRBKey = v;
	}

	public String getNameRBKey() {
		return nameRBKey;
	}

	public void setDescription(String v) {
		description = v;
	}

	public String getDescription() {
		return description;
	}

	public void setDescriptionRBKey(String v) {
		descriptionRBKey = v;
	}

	public String getDescriptionRBKey() {
		return descriptionRBKey;
	}

	public void setPatternId(Long v) {
		patternId = v;
	}

	public Long getPatternId() {
		return patternId;
	}

	/**
	 * Neither transient global id is written by JPA, but both still travel through Java
	 * serialization because they are not marked with the transient keyword.
	 */
	public void set_patternId_globalId(String v) {
		_patternId_globalId = v;
	}

	public String get_patternId_globalId() {
		return _patternId_globalId;
	}

	public void setTrxEntityDefMapId(Long v) {
		trxEntityDefMapId = v;
	}

	public Long getTrxEntityDefMapId() {
		return trxEntityDefMapId;
	}

	public void set_trxEntityDefMapId_globalId(String v) {
		_trxEntityDefMapId_globalId = v;
	}

	public String get_trxEntityDefMapId_globalId() {
		return _trxEntityDefMapId_globalId;
	}

	public 	void 		setStatus(int v) { 
		status = v;
	}
	
	public 	int 		getStatus() {
		return status;
	}
		
	public 	void 		setNotes(String v) { 
		notes = v;
	}
	
	public 	String 		getNotes() {
		return notes;
	}
		
	/**
	 * Prints the persisted fields as name={value} pairs; the two transient global ids are not
	 * included.
	 */
	@Override
	public String toString() {
		String str = "";
		str += "createTime={"			+ createTime			+ "} ";
		str += "updateTime={"			+ updateTime			+ "} ";
		str += "patternEntityId={"		+ patternEntityId		+ "} ";
		str += "globalId={"				+ globalId				+ "} ";
		str += "name={"					+ name					+ "} ";
		str += "nameRBKey={"			+ nameRBKey				+ "} ";
		str += "description={"			+ description			+ "} ";
		str += "descriptionRBKey={"		+ descriptionRBKey		+ "} ";
		str += "patternId={"			+ patternId				+ "} ";
		str += "trxEntityDefMapId={"	+ trxEntityDefMapId		+ "} ";
		str += "status={"				+ status				+ "} ";
		str += "notes={"				+ notes					+ "} ";
		return str;
	}

}
