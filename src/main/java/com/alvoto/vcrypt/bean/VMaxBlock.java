/*
 * Maps one row of the VR_MAX_BLOCKS table to a JPA entity that holds a named limit setting: its
 * name and description with their RBKey columns, a run time type, from and to actions, an alert
 * list id, a maximum count allowed and a duration. Every setter only assigns, so no value is
 * checked here, and only the two timestamps get a default. The id comes from a database sequence
 * when the row is persisted, and getPKId hands that same id to code working through the base bean.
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

@SuppressWarnings("serial")
@Entity
@Cache(disableHits=true)
@Table(name="VR_MAX_BLOCKS")
public class VMaxBlock extends AlvotoBaseBean implements Serializable {
	
	/**
	 * With allocationSize=1 each insert draws a single value from the sequence, so no ids are
	 * reserved ahead in blocks.
	 */
	@SequenceGenerator(name="VR_MAX_BLOCKS_SEQ",allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO,generator="VR_MAX_BLOCKS_SEQ")
	@Column(name="BLOCK_ID")
	protected Long blockId;
	
	/**
	 * Set when the Java object is built, not when the row is inserted, so a long gap before
	 * persist shows in the stored value; an entity read back gets the stored value instead.
	 * TIMESTAMP keeps the time of day, not just the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();
	
	/**
	 * Also starts at construction time, and nothing in this class moves it forward on change, so
	 * callers must set it themselves before saving an update.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();
	
	@Column(name="BLOCK_NAME")
	protected String blockName;
	
	@Column(name="BLOCK_NAME_RBKEY")
	protected String blockNameRBKey;
	
	@Column(name="DESCRIPTION")	
	protected String description;
	
	@Column(name="DESC_RBKEY")
	protected String descriptionRBKey;
	
	/**
	 * A primitive int, so a new object holds 0 here until a setter is called.
	 */
	@Column(name="RUN_TIME_TYPE")
	protected int runTimeType;
	
	@Column(name="FROM_ACTION")
	protected String fromAction;
	
	@Column(name="TO_ACTION")
	protected String toAction;
	
	/**
	 * A Long, unlike the int fields around it, so it can stay null when no alert list is linked.
	 */
	@Column(name="ALERT_LIST_ID")
	protected Long alertListId;
	
	/**
	 * Primitive like runTimeType: an object built without calling the setter stores 0 as its
	 * maximum.
	 */
	@Column(name="MAX_COUNT_ALLOWED")
	protected int maxCountAllowed;
	
	/**
	 * No unit is fixed by this class; it stores whatever int the caller passes, 0 by default.
	 */
	@Column(name="DURATION")
	protected int duration;
	
	@Column(name="NOTES")
	protected String notes;

	public void setBlockId(Long blockId) {
		this.blockId = blockId;
	}

	public Long getBlockId() {
		return blockId;
	}

	
	/** This method of the base abstract class, AlvotoBaseBean, has been overriden with the concrete 
	implementation.
	@see AlvotoBaseBean#getPKId()
	*/
	public Long getPKId() {
		// Returns null until the sequence value has been assigned on persist.
		return getBlockId();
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

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockNameRBKey(String blockNameRBKey) {
		this.blockNameRBKey = blockNameRBKey;
	}

	public String getBlockNameRBKey() {
		return blockNameRBKey;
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

	public void setRunTimeType(int runTimeType) {
		this.runTimeType = runTimeType;
	}

	public int getRunTimeType() {
		return runTimeType;
	}

	public void setFromAction(String fromAction) {
		this.fromAction = fromAction;
	}

	public String getFromAction() {
		return fromAction;
	}

	public void setToAction(String toAction) {
		this.toAction = toAction;
	}

	public String getToAction() {
		return toAction;
	}

	public void setAlertListId(Long alertListId) {
		this.alertListId = alertListId;
	}

	public Long getAlertListId() {
		return alertListId;
	}

	public void setMaxCountAllowed(int maxCountAllowed) {
		this.maxCountAllowed = maxCountAllowed;
	}

	public int getMaxCountAllowed() {
		return maxCountAllowed;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	public String toString() {
		// Joined with plain concatenation: a null field prints as null, Dates print through
		// Date.toString in the default time zone, and the result ends in a space, e.g.
		// "blockId={7} createTime={...} ... notes={null} ".
		String str = "";
		str += "blockId={" + blockId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "blockName={" + blockName + "} ";
		str += "blockNameRBKey={" + blockNameRBKey + "} ";
		str += "description={" + description + "} ";
		str += "descriptionRBKey={" + descriptionRBKey + "} ";
		str += "runTimeType={" + runTimeType + "} ";
		str += "fromAction={" + fromAction + "} ";
		str += "toAction={" + toAction + "} ";
		str += "alertListId={" + alertListId + "} ";
		str += "maxCountAllowed={" + maxCountAllowed + "} ";
		str += "duration={" + duration + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}

}
