/*
 * Maps one row of V_PATTERN through JPA. A row holds a generated pattern id, a global id, a label
 * and a description each with an RBKey column, a transaction definition id, an int evalRuntime, a
 * status and notes. New instances start active, with both timestamps set to construction time, and
 * setters store values unchecked. The transaction definition is referenced only by its numeric id,
 * with a non-persisted slot for its global id beside it.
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
 * No serialVersionUID is declared, so any field change alters the computed one and breaks reading
 * older serialized copies.
 */
@SuppressWarnings("serial")
@Entity
@Cache(disableHits=true)
@Table(name="V_PATTERN")
public class VPattern extends AlvotoBaseBean implements Serializable {

	/**
	 * These codes are stored as-is in STATUS. setStatus accepts any int, so this class does not
	 * reject values outside 1 to 3.
	 */
	public static final int		STATUS_ACTIVE				= 1;
	public static final int		STATUS_DISABLED				= 2;
	public static final int		STATUS_DELETED				= 3;

	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="CREATE_TIME"							)
	protected 		Date			createTime					= new Date();

	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="UPDATE_TIME"							)
	protected 		Date			updateTime					= new Date();

	/**
	 * The id is drawn from V_PATTERN_SEQ one value per insert and stays null until the entity is
	 * persisted.
	 */
	@SequenceGenerator(name="V_PATTERN_SEQ", allocationSize=1		    )
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator = "V_PATTERN_SEQ")
	@Column(name="PATTERN_ID"						    )
	protected		Long			patternId					;

	@Column(name="GLOBAL_ID"							)
	protected		String			globalId					;

	@Column(name="LABEL")
	protected		String			name						;

	@Column(name="LABEL_RBKEY"							)
	protected		String			nameRBKey					;

	@Column(name="DESCRIPTION"						    )
	protected		String			description					;

	@Column(name="DESC_RBKEY"							)
	protected		String			descriptionRBKey			;

	/**
	 * This holds only the numeric key of the transaction definition with no JPA relationship, so
	 * this class neither loads nor checks the referenced row.
	 */
	@Column(name="TRX_DEF_ID"							)
	protected		Long			trxDefId					;
	
	// Global id of the referenced transaction definition; not persisted
	@Transient
	protected		String			_trxDefId_globalId			= null			;

	@Column(name="EVAL_RUNTIME"							)
	protected		int				evalRuntime					;

	/**
	 * Set to STATUS_ACTIVE here and again in the constructor, so a new pattern is active unless
	 * setStatus changes it.
	 */
	@Column(name="STATUS"								)
	protected		int				status						= STATUS_ACTIVE	;

	@Column(name="NOTES"								)
	protected		String			notes						;

	public VPattern() {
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

	public void setPatternId(Long v) {
		patternId = v;
	}

	public Long getPatternId() {
		return patternId;
	}

	/**
	 * Supplies patternId as the primary key; it is null for a pattern that has not been persisted
	 * yet.
	 */
	public	Long			getPKId(){
		return getPatternId();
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

	public void setTrxDefId(Long v) {
		trxDefId = v;
	}

	public Long getTrxDefId() {
		return trxDefId;
	}

	public void set_trxDefId_globalId(String v) {
		_trxDefId_globalId = v;
	}

	public String get_trxDefId_globalId() {
		return _trxDefId_globalId;
	}

	public void setEvalRuntime(int v) {
		evalRuntime = v;
	}

	public int getEvalRuntime() {
		return evalRuntime;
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
	 * Lists the persisted fields as name={value} pairs but leaves out the transient global id, so
	 * two instances that differ only there print the same.
	 */
	@Override
	public String toString() {
		String str = "";
		str += "createTime={"			+ createTime			+ "} ";
		str += "updateTime={"			+ updateTime			+ "} ";
		str += "patternId={"			+ patternId				+ "} ";
		str += "globalId={"				+ globalId				+ "} ";
		str += "name={"					+ name					+ "} ";
		str += "nameRBKey={"			+ nameRBKey				+ "} ";
		str += "description={"			+ description			+ "} ";
		str += "descriptionRBKey={"		+ descriptionRBKey		+ "} ";
		str += "trxDefId={"				+ trxDefId				+ "} ";
		str += "evalRuntime={"			+ evalRuntime			+ "} ";
		str += "status={"				+ status				+ "} ";
		str += "notes={"				+ notes					+ "} ";
		return str;
	}

}
