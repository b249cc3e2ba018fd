/*
 * Keeps a point-in-time copy of a scheduler task group's settings, so changes to a group can be
 * traced over time. The copying constructor reads the group's fields directly and stamps fromTime
 * with the current instant while leaving toTime null, which marks the copy as the open version.
 * Closing a version, and recording which login and IP address made the change, is left to callers
 * through the setters. The IP column is read and written through the converter named "IP Address",
 * and cache hits are disabled so lookups by id are not served from the cache.
 */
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
 * History snapshot of a scheduler task group, stored in table VS_TASK_GRP_HIST.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VS_TASK_GRP_HIST")
public class VSchedulerTaskGroupHist extends AlvotoBaseBean implements Serializable
{

	/**
	 * Sequence-generated key, one value per insert, so several snapshots of the same group each
	 * get their own row while groupId repeats.
	 */
	@SequenceGenerator(name="VS_TASK_GRP_HIST_SEQ", allocationSize = 1)	
 	@Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VS_TASK_GRP_HIST_SEQ")
    @Column(name="LOG_ID")
    protected Long logId;

 	/**
 	 * Start of the interval in which this snapshot was current; the copying constructor sets it to
 	 * the time of copying.
 	 */
 	@Temporal (TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected Date fromTime; 
 
 	/**
 	 * End of that interval; null means the snapshot is still the current one, so a caller must set
 	 * it when a newer snapshot replaces this one.
 	 */
 	@Temporal (TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected Date toTime;

 	/**
 	 * Not filled by the copying constructor; stays null unless a caller sets it.
 	 */
 	@Column(name="ACCESS_LOGIN_ID")	
    protected String accessLoginId;

 	/**
 	 * Values pass through the TOPLinkIPAttributeTransformer converter on the way to and from
 	 * ACCESS_IP_ADDR, so the stored form can differ from this string.
 	 */
 	@Convert("IP Address")
 	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
 	@Column(name="ACCESS_IP_ADDR")	
    protected String accessIPAddress;
   	
 	
 	// Group Bean fields
 	@Column(name="GRP_ID")
 	protected Long groupId;

 	/**
 	 * Copied along with groupId so the snapshot still identifies the group by its global id.
 	 */
 	@Column(name="GLOBAL_ID")
 	protected String globalId;

 	@Column(name="GRP_NAME")
 	protected String groupName;

 	@Column(name="GRP_DESC")
 	protected String description;

 	@Column(name="STATUS")
 	protected int status;

 	@Temporal (TemporalType.TIMESTAMP)
 	@Column(name="START_TIME") 
 	protected Date startTime;

 	@Temporal (TemporalType.TIMESTAMP)
 	@Column(name="NEXT_EXEC_TIME") 
 	protected Date nextExecTime;

 	/**
 	 * Mapped to the END_DATE column even though the field is named endTime.
 	 */
 	@Temporal (TemporalType.TIMESTAMP)
 	@Column(name="END_DATE") 
 	protected Date endTime;

 	/**
 	 * Mapped to the column PRIORTY as spelled there, so queries must use that name.
 	 */
 	@Column(name="PRIORTY")
 	protected int priority;

 	@Column(name="SCHED_TYPE")
 	protected int scheduleType;

 	@Column(name="RECURR_TYPE")
 	protected int recurrenceType;

 	@Column(name="RECURR_FREQ")
 	protected int recurrenceFrequency;

 	@Column(name="NOTES")
 	protected String notes;

    
 	/**
 	 * The no-argument constructor lets JPA instantiate the entity when loading rows; every field
 	 * starts null or zero.
 	 */
 	public VSchedulerTaskGroupHist()
 	{
 		
 	}
 	
 	/**
 	 * Throws NullPointerException if grp is null; it reads grp's protected fields directly, which
 	 * works because both classes share a package.
 	 */
 	public VSchedulerTaskGroupHist(VSchedulerTaskGroup grp)
 	{
		this.groupId = grp.groupId;
		this.globalId = grp.globalId;
		this.groupName = grp.groupName;
		this.description = grp.description;
		this.status = grp.status;
		// Assigns Date references rather than copies, so changing one of the group's Date objects
		// in place would also change this snapshot before it is saved.
		this.startTime = grp.startTime;
		this.nextExecTime = grp.nextExecTime;
		this.endTime = grp.endTime;
		this.priority = grp.priority;
		this.scheduleType = grp.scheduleType;
		this.recurrenceType = grp.recurrenceType;
		this.recurrenceFrequency = grp.recurrenceFrequency;
		this.notes = grp.notes;

		// Taken at construction, not at persist, so a snapshot saved later still records when it
		// was built.
		this.fromTime = new Date();
		this.toTime = null;
 	}
 	
	public void setLogId(Long logId) {
		this.logId = logId;
	}

	public Long getLogId() {
		return this.logId;
	}

 
	/**
	 * Exposes logId, not groupId, as the primary key, because groupId repeats across snapshots.
	 */
	@Override
	public Long getPKId()
	{
		return getLogId();
	}
	

	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	public Date getFromTime() {
		return this.fromTime;
	}

	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}

	public Date getToTime() {
		return this.toTime;
	}

	public void setAccessLoginId(String accessLoginId) {
		this.accessLoginId = accessLoginId;
	}

	public String getAccessLoginId() {
		return this.accessLoginId;
	}

	public void setAccessIPAddress(String accessIPAddress) {
		this.accessIPAddress = accessIPAddress;
	}

	public String getAccessIPAddress() {
		return this.accessIPAddress;
	}

	 
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Long getGroupId() {
		return this.groupId;
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public String getGlobalId() {
		return this.globalId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getStartTime() {
		return this.startTime;
	}

	public void setNextExecTime(Date nextExecTime) {
		this.nextExecTime = nextExecTime;
	}

	public Date getNextExecTime() {
		return this.nextExecTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getEndTime() {
		return this.endTime;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}

	public int getScheduleType() {
		return this.scheduleType;
	}

	public void setRecurrenceType(int recurrenceType) {
		this.recurrenceType = recurrenceType;
	}

	public int getRecurrenceType() {
		return this.recurrenceType;
	}

	public void setRecurrenceFrequency(int recurrenceFrequency) {
		this.recurrenceFrequency = recurrenceFrequency;
	}

	public int getRecurrenceFrequency() {
		return this.recurrenceFrequency;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return this.notes;
	}

	
	/**
	 * Lists the history fields first, then the copied group fields, each as name={value} with a
	 * trailing space; for example status 1 appears as status={1}.
	 */
	@Override
	public String toString()
	{
		String str="";

		str += "logId={"+ logId +"} ";
		str += "fromTime={"+ fromTime +"} ";
		str += "toTime={"+ toTime +"} ";
		str += "accessLoginId={"+ accessLoginId +"} ";
		str += "accessIPAddress={"+ accessIPAddress +"} ";
		str += "groupId={"+ groupId +"} ";
		str += "globalId={"+ globalId +"} ";
		str += "groupName={"+ groupName +"} ";
		str += "description={"+ description +"} ";
		str += "status={"+ status +"} ";
		str += "startTime={"+ startTime +"} ";
		str += "nextExecTime={"+ nextExecTime +"} ";
		str += "endTime={"+ endTime +"} ";
		str += "priority={"+ priority +"} ";
		str += "scheduleType={"+ scheduleType +"} ";
		str += "recurrenceType={"+ recurrenceType +"} ";
		str += "recurrenceFrequency={"+ recurrenceFrequency +"} ";
		str += "notes={"+ notes +"} ";

	   return str;
	}


}
