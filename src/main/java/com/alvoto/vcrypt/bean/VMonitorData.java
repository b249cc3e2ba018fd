/*
 * Maps one row of the V_MONITOR_DATA table through JPA. A row holds a monitor type, an optional
 * fingerprint id, a data value, a count, begin and end times, four long timing values, six
 * aggregation dates and a server id. Each persistent field has a plain getter and setter with no
 * checks, so callers fill every value themselves. getPKId passes the generated LOG_ID to the base
 * bean as the key.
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
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field changes it, and older serialized instances then fail to deserialize.
 */
@SuppressWarnings("serial")
@Entity
@Cache(disableHits=true)
@Table(name="V_MONITOR_DATA"	)
public class VMonitorData extends AlvotoBaseBean 
implements Serializable {
	
	/**
	 * allocationSize=1 makes the provider take one value from V_MONITOR_DATA_SEQ per insert rather
	 * than a block, so the sequence increment must match it. logId stays null until the entity is
	 * persisted.
	 */
	@SequenceGenerator(name="V_MONITOR_DATA_SEQ", allocationSize=1		    )
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator = "V_MONITOR_DATA_SEQ")
	@Column(name = "LOG_ID"	)
							protected 		Long				logId				;

	/**
	 * The initializer runs at construction, so a new instance carries the time it was built in
	 * memory, not the insert time. Rows loaded from the table replace it with the stored value.
	 */
	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="CREATE_TIME"						    )
							protected 		Date			createTime			= new Date()		;
	
	/**
	 * Also stamped at construction; inside this class only setUpdateTime changes it afterwards.
	 */
	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="UPDATE_TIME"						    )
							protected 		Date			updateTime			= new Date()		;
	
	/**
	 * This is a primitive int, so a type that is never set is written as 0, not NULL.
	 */
	@Column(name="MONITOR_TYPE"						    )
							protected 		int				monitorType			;
	
	/**
	 * This is a Long wrapper, unlike monitorType, so it can stay null and be written as NULL.
	 */
	@Column(name="FPRINT_ID"						    )
							protected 		Long		    fingerPrintId		;
	
	@Column(name="DATA_VALUE"						    )
							protected 		String			dataValue			;
	
	/**
	 * Like the timing fields below, this primitive is 0 when never set, which cannot be told apart
	 * from a real zero.
	 */
	@Column(name="MONITOR_COUNT"					    )
							protected 		int				count				;
	
	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="BEGIN_TIME"						    )
							protected 		Date			beginTime			;
	
	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="END_TIME"							    )
							protected 		Date			endTime				;
	
	@Column(name="RUNNING_TIME"						    )
							protected 		long			runningTime			;
	
	/**
	 * The mapped column is ELAPLSED_TIME exactly as written. Renaming the Java field leaves the
	 * mapping intact, but editing this string breaks it unless the table matches.
	 */
	@Column(name="ELAPLSED_TIME"					    )
							protected 		long			elapsedTime			;
	
	@Column(name="MIN_TIME"							    )
							protected 		long			minTime				;
	
	@Column(name="MAX_TIME"							    )
							protected 		long			maxTime				;
	
	/**
	 * Nothing in this class truncates the six aggregation dates, so whatever Date is set is stored
	 * with its full time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="AGGR_HOUR"						    )
							protected 		Date			hour				;
	
	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="AGGR_DAY"							    )
							protected 		Date			day					;
	
	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="AGGR_WEEK"						    )
							protected 		Date			week				;
	
	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="AGGR_MONTH"						    )
							protected 		Date			month				;
	
	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="AGGR_QUARTER"						    )
							protected 		Date			quarter				;
	
	@Temporal(TemporalType.TIMESTAMP)					 
	@Column(name="AGGR_YEAR"						    )
							protected 		Date			year				;
	
	@Column(name="SERVER_ID"						    )
							protected 		String			serverId			;
	
	public 	void 		setLogId(Long v) { 
		logId = v;
	}
	
	public 	Long		getLogId() {
		return logId;
	}
		
	/**
	 * Returns the sequence-generated LOG_ID, or null for an instance that has not been persisted
	 * yet.
	 */
	@Override
	public 	Long 	getPKId() {
		return getLogId();
	}

	public 	void 		setCreateTime(Date v) { 
		createTime = v;
	}
	
	public 	Date		getCreateTime() {
		return createTime;
	}
		
	public 	void 		setUpdateTime(Date v) { 
		updateTime = v;
	}
	
	public 	Date		getUpdateTime() {
		return updateTime;
	}
		
	public 	void 		setMonitorType(int v) { 
		monitorType = v;
	}
	
	public 	int			getMonitorType() {
		return monitorType;
	}
		
	public 	void 		setFingerPrintId(Long v) { 
		fingerPrintId = v;
	}
	
	public 	Long		getFingerPrintId() {
		return fingerPrintId;
	}
		
	public 	void 		setDataValue(String v) { 
		dataValue = v;
	}
	
	public 	String		getDataValue() {
		return dataValue;
	}
		
	public 	void 		setCount(int v) { 
		count = v;
	}
	
	public 	int			getCount() {
		return count;
	}
		
	public 	void 		setBeginTime(Date v) { 
		beginTime = v;
	}
	
	public 	Date		getBeginTime() {
		return beginTime;
	}
		
	public 	void 		setEndTime(Date v) { 
		endTime = v;
	}
	
	public 	Date		getEndTime() {
		return endTime;
	}
		
	public 	void 		setRunningTime(long v) { 
		runningTime = v;
	}
	
	public 	long		getRunningTime() {
		return runningTime;
	}
		
	public 	void 		setElapsedTime(long v) { 
		elapsedTime = v;
	}
	
	public 	long		getElapsedTime() {
		return elapsedTime;
	}
		
	public 	void 		setMinTime(long v) { 
		minTime = v;
	}
	
	public 	long		getMinTime() {
		return minTime;
	}
		
	public 	void 		setMaxTime(long v) { 
		maxTime = v;
	}
	
	public 	long		getMaxTime() {
		return maxTime;
	}
		
	public 	void 		setHour(Date v) { 
		hour = v;
	}
	
	public 	Date		getHour() {
		return hour;
	}
		
	public 	void 		setDay(Date v) { 
		day = v;
	}
	
	public 	Date		getDay() {
		return day;
	}
		
	public 	void 		setWeek(Date v) { 
		week = v;
	}
	
	public 	Date		getWeek() {
		return week;
	}
		
	public 	void 		setMonth(Date v) { 
		month = v;
	}
	
	public 	Date		getMonth() {
		return month;
	}
		
	public 	void 		setQuarter(Date v) { 
		quarter = v;
	}
	
	public 	Date		getQuarter() {
		return quarter;
	}
		
	public 	void 		setYear(Date v) { 
		year = v;
	}
	
	public 	Date		getYear() {
		return year;
	}
		
	public 	void 		setServerId(String v) { 
		serverId = v;
	}
	
	public 	String		getServerId() {
		return serverId;
	}

	/**
	 * Concatenates every persistent field in declaration order as name={value} pairs, each
	 * followed by a space. Null fields print as null and dates use Date.toString in the default
	 * time zone; for example, a count of 3 yields "count={3} ".
	 */
	@Override
	public 		String 			toString(){
		String str = "";
		str += "logId={"			+ logId							+ "} ";
		str += "createTime={"		+ createTime					+ "} ";
		str += "updateTime={"		+ updateTime					+ "} ";
		str += "monitorType={"		+ monitorType					+ "} ";
		str += "fingerPrintId={"	+ fingerPrintId					+ "} ";
		str += "dataValue={"		+ dataValue						+ "} ";
		str += "count={"			+ count							+ "} ";
		str += "beginTime={"		+ beginTime						+ "} ";
		str += "endTime={"			+ endTime						+ "} ";
		str += "runningTime={"		+ runningTime					+ "} ";
		str += "elapsedTime={"		+ elapsedTime					+ "} ";
		str += "minTime={"			+ minTime						+ "} ";
		str += "maxTime={"			+ maxTime						+ "} ";
		str += "hour={"				+ hour							+ "} ";
		str += "day={"				+ day							+ "} ";
		str += "week={"				+ week							+ "} ";
		str += "month={"			+ month							+ "} ";
		str += "quarter={"			+ quarter						+ "} ";
		str += "year={"				+ year							+ "} ";
		str += "serverId={"			+ serverId						+ "} ";
		return str;
	}

}
