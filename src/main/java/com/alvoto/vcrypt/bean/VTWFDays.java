/*
 * Maps one row of the VT_WF_DAYS table to a JPA entity that holds four Long reference ids, a
 * sequence-generated key, creation and update timestamps, and thirty-two numbered long day slots
 * from DAY_1 to DAY_32. Callers fill it through plain setters and read it through plain getters.
 * None of these validates, copies or derives a value, so any rule about what a slot holds lives
 * outside this class. toString dumps every field in declaration order for logging.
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
 * EclipseLink's disableHits setting stops lookups by id from being answered straight out of the
 * shared cache, so each read goes to the database and picks up rows changed elsewhere.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "VT_WF_DAYS")
public class VTWFDays extends AlvotoBaseBean implements Serializable{

	/**
	 * With allocationSize 1, each insert draws exactly one value from the sequence, so no block of
	 * ids is reserved in memory ahead of time.
	 */
	@SequenceGenerator(name="VT_WF_DAYS_SEQ",allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO,generator="VT_WF_DAYS_SEQ")
	@Column(name = "WF_ID")
	protected Long		wfId;

	/**
	 * The reference ids are boxed Long, unlike the day slots. They stay null until set and are
	 * written as NULL if never assigned.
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
	 * Both timestamps are stamped with the construction time, so a new row carries a value even if
	 * the caller never sets one. On load, the persisted values replace these defaults.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected Date		createTime		= new Date();

	/**
	 * No setter here refreshes this field, so a caller that changes a day slot must call
	 * setUpdateTime itself if the column should move.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME")
	protected Date		updateTime		= new Date();

	/**
	 * The day slots are primitive long, so each one starts at 0 on a new instance and can never
	 * hold null.
	 */
	@Column(name = "DAY_1")
	protected long		day1;

	@Column(name = "DAY_2")
	protected long		day2;

	@Column(name = "DAY_3")
	protected long		day3;
	
	@Column(name = "DAY_4")
	protected long		day4;

	@Column(name = "DAY_5")
	protected long		day5;

	@Column(name = "DAY_6")
	protected long		day6;

	@Column(name = "DAY_7")
	protected long		day7;
	
	@Column(name = "DAY_8")
	protected long		day8;

	@Column(name = "DAY_9")
	protected long		day9;

	@Column(name = "DAY_10")
	protected long		day10;

	@Column(name = "DAY_11")
	protected long		day11;
	
	@Column(name = "DAY_12")
	protected long		day12;

	@Column(name = "DAY_13")
	protected long		day13;

	@Column(name = "DAY_14")
	protected long		day14;

	@Column(name = "DAY_15")
	protected long		day15;

	@Column(name = "DAY_16")
	protected long		day16;

	@Column(name = "DAY_17")
	protected long		day17;

	@Column(name = "DAY_18")
	protected long		day18;
	
	@Column(name = "DAY_19")
	protected long		day19;

	@Column(name = "DAY_20")
	protected long		day20;

	@Column(name = "DAY_21")
	protected long		day21;

	@Column(name = "DAY_22")
	protected long		day22;

	@Column(name = "DAY_23")
	protected long		day23;

	@Column(name = "DAY_24")
	protected long		day24;

	@Column(name = "DAY_25")
	protected long		day25;
	
	@Column(name = "DAY_26")
	protected long		day26;

	@Column(name = "DAY_27")
	protected long		day27;

	@Column(name = "DAY_28")
	protected long		day28;

	@Column(name = "DAY_29")
	protected long		day29;

	@Column(name = "DAY_30")
	protected long		day30;

	@Column(name = "DAY_31")
	protected long		day31;

	/**
	 * DAY_32 is the highest slot. A caller that maps a day number n onto a slot must keep n
	 * between 1 and 32, because no field exists outside that range.
	 */
	@Column(name = "DAY_32")
	protected long		day32;

	/**
	 * Creates a new instance of VTWFDays
	 */
	public VTWFDays () {
	}

	/**
	 * The id is normally filled by the sequence generator when the entity is persisted. This
	 * setter just stores what it is given, including null.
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
	 * Stores the given Date reference as is, so a later change to that Date object shows up in
	 * this entity. A null argument replaces the construction-time default.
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
	 * No range check is made: negative values and Long.MAX_VALUE are stored unchanged.
	 */
	public void setDay1 ( long _day1 ) {
		this.day1 = _day1;
	}

	public long getDay1 () {
		return this.day1;
	}

	public void setDay2 ( long _day2 ) {
		this.day2 = _day2;
	}

	public long getDay2 () {
		return this.day2;
	}

	public void setDay3 ( long _day3 ) {
		this.day3 = _day3;
	}

	public long getDay3 () {
		return this.day3;
	}
	
	public void setDay4 ( long _day4 ) {
		this.day4 = _day4;
	}

	public long getDay4 () {
		return this.day4;
	}

	public void setDay5 ( long _day5 ) {
		this.day5 = _day5;
	}

	public long getDay5 () {
		return this.day5;
	}

	public void setDay6 ( long _day6 ) {
		this.day6 = _day6;
	}

	public long getDay6 () {
		return this.day6;
	}

	public void setDay7 ( long _day7 ) {
		this.day7 = _day7;
	}

	public long getDay7 () {
		return this.day7;
	}
	
	public void setDay8 ( long _day8 ) {
		this.day8 = _day8;
	}

	public long getDay8 () {
		return this.day8;
	}

	public void setDay9 ( long _day9 ) {
		this.day9 = _day9;
	}

	public long getDay9 () {
		return this.day9;
	}

	public void setDay10 ( long _day10 ) {
		this.day10 = _day10;
	}

	public long getDay10 () {
		return this.day10;
	}

	public void setDay11 ( long _day11 ) {
		this.day11 = _day11;
	}

	public long getDay11 () {
		return this.day11;
	}

	public void setDay12 ( long _day12 ) {
		this.day12 = _day12;
	}

	public long getDay12 () {
		return this.day12;
	}
	
	public void setDay13 ( long _day13 ) {
		this.day13 = _day13;
	}

	public long getDay13 () {
		return this.day13;
	}

	public void setDay14 ( long _day14 ) {
		this.day14 = _day14;
	}

	public long getDay14 () {
		return this.day14;
	}

	public void setDay15 ( long _day15 ) {
		this.day15 = _day15;
	}

	public long getDay15 () {
		return this.day15;
	}

	public void setDay16 ( long _day16 ) {
		this.day16 = _day16;
	}

	public long getDay16 () {
		return this.day16;
	}

	public void setDay17 ( long _day17 ) {
		this.day17 = _day17;
	}

	public long getDay17 () {
		return this.day17;
	}

	public void setDay18 ( long _day18 ) {
		this.day18 = _day18;
	}

	public long getDay18 () {
		return this.day18;
	}
	
	public void setDay19 ( long _day19 ) {
		this.day19 = _day19;
	}

	public long getDay19 () {
		return this.day19;
	}

	public void setDay20 ( long _day20 ) {
		this.day20 = _day20;
	}

	public long getDay20 () {
		return this.day20;
	}

	public void setDay21 ( long _day21 ) {
		this.day21 = _day21;
	}

	public long getDay21 () {
		return this.day21;
	}

	public void setDay22 ( long _day22 ) {
		this.day22 = _day22;
	}

	public long getDay22 () {
		return this.day22;
	}

	public void setDay23 ( long _day23 ) {
		this.day23 = _day23;
	}

	public long getDay23 () {
		return this.day23;
	}

	public void setDay24 ( long _day24 ) {
		this.day24 = _day24;
	}

	public long getDay24 () {
		return this.day24;
	}
	
	public void setDay25 ( long _day25 ) {
		this.day25 = _day25;
	}

	public long getDay25 () {
		return this.day25;
	}

	public void setDay26 ( long _day26 ) {
		this.day26 = _day26;
	}

	public long getDay26 () {
		return this.day26;
	}

	public void setDay27 ( long _day27 ) {
		this.day27 = _day27;
	}

	public long getDay27 () {
		return this.day27;
	}

	public void setDay28 ( long _day28 ) {
		this.day28 = _day28;
	}

	public long getDay28 () {
		return this.day28;
	}

	public void setDay29 ( long _day29 ) {
		this.day29 = _day29;
	}

	public long getDay29 () {
		return this.day29;
	}

	public void setDay30 ( long _day30 ) {
		this.day30 = _day30;
	}

	public long getDay30 () {
		return this.day30;
	}
	
	public void setDay31 ( long _day31 ) {
		this.day31 = _day31;
	}

	public long getDay31 () {
		return this.day31;
	}

	public void setDay32 ( long _day32 ) {
		this.day32 = _day32;
	}

	public long getDay32 () {
		return this.day32;
	}

	public String toString () {
		// Builds one line of "name={value} " pairs, each with a trailing space. For example, wfId
		// 7 with a null objectId starts as "wfId={7} objectId={null} ". Dates print through
		// Date.toString.
		String str = "";
		str += "wfId={" + wfId + "} ";
		str += "objectId={" + objectId + "} ";
		str += "entityDefId={" + entityDefId + "} ";
		str += "patternId={" + patternId + "} ";
		str += "fingerPrintId={" + fingerPrintId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "day1={" + day1 + "} ";
		str += "day2={" + day2 + "} ";
		str += "day3={" + day3 + "} ";
		str += "day4={" + day4 + "} ";
		str += "day5={" + day5 + "} ";
		str += "day6={" + day6 + "} ";
		str += "day7={" + day7 + "} ";
		str += "day8={" + day8 + "} ";
		str += "day9={" + day9 + "} ";
		str += "day10={" + day10 + "} ";
		str += "day11={" + day11 + "} ";
		str += "day12={" + day12 + "} ";
		str += "day13={" + day13 + "} ";
		str += "day14={" + day14 + "} ";
		str += "day15={" + day15 + "} ";
		str += "day16={" + day16 + "} ";
		str += "day17={" + day17 + "} ";
		str += "day18={" + day18 + "} ";
		str += "day19={" + day19 + "} ";
		str += "day20={" + day20 + "} ";
		str += "day21={" + day21 + "} ";
		str += "day22={" + day22 + "} ";
		str += "day23={" + day23 + "} ";
		str += "day24={" + day24 + "} ";
		str += "day25={" + day25 + "} ";
		str += "day26={" + day26 + "} ";
		str += "day27={" + day27 + "} ";
		str += "day28={" + day28 + "} ";
		str += "day29={" + day29 + "} ";
		str += "day30={" + day30 + "} ";
		str += "day31={" + day31 + "} ";
		str += "day32={" + day32 + "} ";
		return str;
	}

}
