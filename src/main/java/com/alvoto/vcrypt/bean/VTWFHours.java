/*
 * Maps one row of the VT_WF_HOURS table to a JPA entity with a sequence-generated key, four Long
 * reference ids, creation and update timestamps, and twenty-five numbered long hour slots from
 * HOUR_1 to HOUR_25. The class only carries data. Every setter stores its argument unchanged, and
 * every getter returns the stored field. getPKId exposes the generated key to the base class, and
 * toString lists every field in declaration order.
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

/**
 * disableHits makes EclipseLink read the row from the database on each lookup by id, instead of
 * returning a cached copy that may be stale.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "VT_WF_HOURS")
public class VTWFHours extends AlvotoBaseBean implements Serializable{

	/**
	 * An allocation size of 1 means each persisted row takes its own fresh sequence value, with no
	 * preallocated range.
	 */
	@SequenceGenerator(name="VT_WF_HOURS_SEQ",allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO,generator="VT_WF_HOURS_SEQ")
	@Column(name = "WF_ID")
	protected Long		wfId;

	/**
	 * Boxed Long, so this column and the other three ids stay null until a caller assigns them.
	 */
	@Column(name = "OBJECT_ID")
	protected Long		objectId;
	
	@Column(name = "ENTITY_DEF_ID")
	protected Long		entityDefId;
	
	@Column(name = "PATTERN_ID")
	protected Long		patternId;
	
	@Column(name = "FPRINT_ID")
	protected Long		fingerPrintId;

	/**
	 * Initialized when the object is built, so an unsaved instance already has a timestamp.
	 * Loading from the table overwrites it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected Date		createTime		= new Date();

	/**
	 * Only setUpdateTime changes this after construction. Setting an hour slot leaves it
	 * untouched.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME")
	protected Date		updateTime		= new Date();

	/**
	 * Primitive long hour slots default to 0 and cannot represent null.
	 */
	@Column(name = "HOUR_1")
	protected long		hour1;

	@Column(name = "HOUR_2")
	protected long		hour2;

	@Column(name = "HOUR_3")
	protected long		hour3;
	
	@Column(name = "HOUR_4")
	protected long		hour4;

	@Column(name = "HOUR_5")
	protected long		hour5;

	@Column(name = "HOUR_6")
	protected long		hour6;

	@Column(name = "HOUR_7")
	protected long		hour7;
	
	@Column(name = "HOUR_8")
	protected long		hour8;

	@Column(name = "HOUR_9")
	protected long		hour9;

	@Column(name = "HOUR_10")
	protected long		hour10;

	@Column(name = "HOUR_11")
	protected long		hour11;
	
	@Column(name = "HOUR_12")
	protected long		hour12;

	@Column(name = "HOUR_13")
	protected long		hour13;

	@Column(name = "HOUR_14")
	protected long		hour14;

	@Column(name = "HOUR_15")
	protected long		hour15;

	@Column(name = "HOUR_16")
	protected long		hour16;

	@Column(name = "HOUR_17")
	protected long		hour17;

	@Column(name = "HOUR_18")
	protected long		hour18;
	
	@Column(name = "HOUR_19")
	protected long		hour19;

	@Column(name = "HOUR_20")
	protected long		hour20;

	@Column(name = "HOUR_21")
	protected long		hour21;

	@Column(name = "HOUR_22")
	protected long		hour22;

	@Column(name = "HOUR_23")
	protected long		hour23;

	@Column(name = "HOUR_24")
	protected long		hour24;

	/**
	 * The hour slots run from HOUR_1 to HOUR_25. There is no slot numbered 0, so a caller indexing
	 * from 0 must add 1.
	 */
	@Column(name = "HOUR_25")
	protected long		hour25;

	/**
	 * Creates a new instance of VTWFHours
	 */
	public VTWFHours () {
	}

	/**
	 * Usually left unset on new instances so the sequence generator can supply the key on persist.
	 */
	public void setWfId ( Long _wfId ) {
		this.wfId = _wfId;
	}

	public Long getWfId () {
		return this.wfId;
	}

	@Override
	public Long getPKId () {
		return getWfId();
	}

	public void setObjectId ( Long _objectId ) {
		this.objectId = _objectId;
	}

	public Long getObjectId () {
		return this.objectId;
	}
	
	public void setEntityDefId ( Long _entityDefId ) {
		this.entityDefId = _entityDefId;
	}

	public Long getEntityDefId () {
		return this.entityDefId;
	}
	
	public void setPatternId ( Long _patternId ) {
		this.patternId = _patternId;
	}

	public Long getPatternId () {
		return this.patternId;
	}
	
	public void setFingerPrintId ( Long _fingerPrintId ) {
		this.fingerPrintId = _fingerPrintId;
	}

	public Long getFingerPrintId () {
		return this.fingerPrintId;
	}

	/**
	 * Keeps the caller's Date object itself rather than a copy, and accepts null in place of the
	 * default.
	 */
	public void setCreateTime ( Date _createTime ) {
		this.createTime = _createTime;
	}

	public Date getCreateTime () {
		return this.createTime;
	}

	public void setUpdateTime ( Date _updateTime ) {
		this.updateTime = _updateTime;
	}

	public Date getUpdateTime () {
		return this.updateTime;
	}

	/**
	 * Stores the value unchecked, so negative or very large counts pass straight through.
	 */
	public void setHour1 ( long _hour1 ) {
		this.hour1 = _hour1;
	}

	public long getHour1 () {
		return this.hour1;
	}

	public void setHour2 ( long _hour2 ) {
		this.hour2 = _hour2;
	}

	public long getHour2 () {
		return this.hour2;
	}

	public void setHour3 ( long _hour3 ) {
		this.hour3 = _hour3;
	}

	public long getHour3 () {
		return this.hour3;
	}
	
	public void setHour4 ( long _hour4 ) {
		this.hour4 = _hour4;
	}

	public long getHour4 () {
		return this.hour4;
	}

	public void setHour5 ( long _hour5 ) {
		this.hour5 = _hour5;
	}

	public long getHour5 () {
		return this.hour5;
	}

	public void setHour6 ( long _hour6 ) {
		this.hour6 = _hour6;
	}

	public long getHour6 () {
		return this.hour6;
	}

	public void setHour7 ( long _hour7 ) {
		this.hour7 = _hour7;
	}

	public long getHour7 () {
		return this.hour7;
	}
	
	public void setHour8 ( long _hour8 ) {
		this.hour8 = _hour8;
	}

	public long getHour8 () {
		return this.hour8;
	}

	public void setHour9 ( long _hour9 ) {
		this.hour9 = _hour9;
	}

	public long getHour9 () {
		return this.hour9;
	}

	public void setHour10 ( long _hour10 ) {
		this.hour10 = _hour10;
	}

	public long getHour10 () {
		return this.hour10;
	}

	public void setHour11 ( long _hour11 ) {
		this.hour11 = _hour11;
	}

	public long getHour11 () {
		return this.hour11;
	}

	public void setHour12 ( long _hour12 ) {
		this.hour12 = _hour12;
	}

	public long getHour12 () {
		return this.hour12;
	}
	
	public void setHour13 ( long _hour13 ) {
		this.hour13 = _hour13;
	}

	public long getHour13 () {
		return this.hour13;
	}

	public void setHour14 ( long _hour14 ) {
		this.hour14 = _hour14;
	}

	public long getHour14 () {
		return this.hour14;
	}

	public void setHour15 ( long _hour15 ) {
		this.hour15 = _hour15;
	}

	public long getHour15 () {
		return this.hour15;
	}

	public void setHour16 ( long _hour16 ) {
		this.hour16 = _hour16;
	}

	public long getHour16 () {
		return this.hour16;
	}

	public void setHour17 ( long _hour17 ) {
		this.hour17 = _hour17;
	}

	public long getHour17 () {
		return this.hour17;
	}

	public void setHour18 ( long _hour18 ) {
		this.hour18 = _hour18;
	}

	public long getHour18 () {
		return this.hour18;
	}
	
	public void setHour19 ( long _hour19 ) {
		this.hour19 = _hour19;
	}

	public long getHour19 () {
		return this.hour19;
	}

	public void setHour20 ( long _hour20 ) {
		this.hour20 = _hour20;
	}

	public long getHour20 () {
		return this.hour20;
	}

	public void setHour21 ( long _hour21 ) {
		this.hour21 = _hour21;
	}

	public long getHour21 () {
		return this.hour21;
	}

	public void setHour22 ( long _hour22 ) {
		this.hour22 = _hour22;
	}

	public long getHour22 () {
		return this.hour22;
	}

	public void setHour23 ( long _hour23 ) {
		this.hour23 = _hour23;
	}

	public long getHour23 () {
		return this.hour23;
	}

	public void setHour24 ( long _hour24 ) {
		this.hour24 = _hour24;
	}

	public long getHour24 () {
		return this.hour24;
	}
	
	public void setHour25 ( long _hour25 ) {
		this.hour25 = _hour25;
	}

	public long getHour25 () {
		return this.hour25;
	}

	public String toString () {
		// Concatenates "name={value} " for every field in declaration order, so the output always
		// ends with a space. For example, hour25 of 3 ends the string with "hour25={3} ".
		String str = "";
		str += "wfId={" + wfId + "} ";
		str += "objectId={" + objectId + "} ";
		str += "entityDefId={" + entityDefId + "} ";
		str += "patternId={" + patternId + "} ";
		str += "fingerPrintId={" + fingerPrintId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "hour1={" + hour1 + "} ";
		str += "hour2={" + hour2 + "} ";
		str += "hour3={" + hour3 + "} ";
		str += "hour4={" + hour4 + "} ";
		str += "hour5={" + hour5 + "} ";
		str += "hour6={" + hour6 + "} ";
		str += "hour7={" + hour7 + "} ";
		str += "hour8={" + hour8 + "} ";
		str += "hour9={" + hour9 + "} ";
		str += "hour10={" + hour10 + "} ";
		str += "hour11={" + hour11 + "} ";
		str += "hour12={" + hour12 + "} ";
		str += "hour13={" + hour13 + "} ";
		str += "hour14={" + hour14 + "} ";
		str += "hour15={" + hour15 + "} ";
		str += "hour16={" + hour16 + "} ";
		str += "hour17={" + hour17 + "} ";
		str += "hour18={" + hour18 + "} ";
		str += "hour19={" + hour19 + "} ";
		str += "hour20={" + hour20 + "} ";
		str += "hour21={" + hour21 + "} ";
		str += "hour22={" + hour22 + "} ";
		str += "hour23={" + hour23 + "} ";
		str += "hour24={" + hour24 + "} ";
		str += "hour25={" + hour25 + "} ";
		return str;
	}

}
