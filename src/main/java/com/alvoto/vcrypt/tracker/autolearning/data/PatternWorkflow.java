package com.alvoto.vcrypt.tracker.autolearning.data;

import com.alvoto.common.util.DateUtil;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VTWFDays;
import com.alvoto.vcrypt.bean.VTWFHours;
import com.alvoto.vcrypt.bean.VTWFMonths;
import com.alvoto.vcrypt.bean.VTWFYears;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contain the normalized work flow data of a
 * particular pattern for a given timeline.
 */
public final class PatternWorkflow {
	private long workflowId;
	
	private String patternName;
	
	private long patternId;
	
	private String createTime;
	
	private String updateTime;
	
	/**
	 * Sequence values are kept in the order the constructor adds them, so index 0 is the first
	 * slot of the bean and the last index is its last slot.
	 */
	private List<Long> workflowSequenceData;
	
	/**
	 * Constructor that take the workflow Id to initialize itself.
	 * <p>
	 * @param workflowId Id of the Workflow
	 * <p>
	 */
	public PatternWorkflow(long workflowId) {
		this.workflowId = workflowId;
		// The list starts empty, so an instance built from only a workflow id has a sequence
		// length of zero.
		workflowSequenceData = new ArrayList<Long>();
	}
	
	/**
	 * Constructor to create the pattern workflow. This constructor
	 * take the hour workflow as input for work flow data.
	 * <p>
	 * @param pattern Pattern whose worklow data needs to be created
	 * @param workflowSequence Hour workflow sequence 
	 * <p>
	 */
	public PatternWorkflow(VPattern pattern, VTWFHours workflowSequence) {
		// A null workflow id on the bean throws a NullPointerException here, before any field is
		// set.
		this(workflowSequence.getWfId().longValue());
		
		this.patternId = pattern.getPatternId();
		this.patternName = pattern.getName();
		
		// Both times are stored as formatted strings, so sorting on them compares text and not
		// instants.
		this.createTime = DateUtil.getFormattedDateWithTimezone(workflowSequence.getCreateTime());
		this.updateTime = DateUtil.getFormattedDateWithTimezone(workflowSequence.getUpdateTime());
		
		// Twenty-five hourly slots are read, one more than the hours in a day, so the list always
		// has 25 entries.
		addSequenceData(workflowSequence.getHour1());
		addSequenceData(workflowSequence.getHour2());
		addSequenceData(workflowSequence.getHour3());
		addSequenceData(workflowSequence.getHour4());
		addSequenceData(workflowSequence.getHour5());
		addSequenceData(workflowSequence.getHour6());
		addSequenceData(workflowSequence.getHour7());
		addSequenceData(workflowSequence.getHour8());
		addSequenceData(workflowSequence.getHour9());
		addSequenceData(workflowSequence.getHour10());
		addSequenceData(workflowSequence.getHour11());
		addSequenceData(workflowSequence.getHour12());
		addSequenceData(workflowSequence.getHour13());
		addSequenceData(workflowSequence.getHour14());
		addSequenceData(workflowSequence.getHour15());
		addSequenceData(workflowSequence.getHour16());
		addSequenceData(workflowSequence.getHour17());
		addSequenceData(workflowSequence.getHour18());
		addSequenceData(workflowSequence.getHour19());
		addSequenceData(workflowSequence.getHour20());
		addSequenceData(workflowSequence.getHour21());
		addSequenceData(workflowSequence.getHour22());
		addSequenceData(workflowSequence.getHour23());
		addSequenceData(workflowSequence.getHour24());
		// Any null hour value throws a NullPointerException in addSequenceData and stops
		// construction.
		addSequenceData(workflowSequence.getHour25());
	}
	
	/**
	 * Constructor to create the pattern workflow. This constructor
	 * take the day workflow as input for work flow data.
	 * <p>
	 * @param pattern Pattern whose worklow data needs to be created
	 * @param workflowSequence Day workflow sequence 
	 * <p>
	 */
	public PatternWorkflow(VPattern pattern, VTWFDays workflowSequence) {
		this(workflowSequence.getWfId().longValue());
		
		this.patternId = pattern.getPatternId();
		this.patternName = pattern.getName();
		
		this.createTime = DateUtil.getFormattedDateWithTimezone(workflowSequence.getCreateTime());
		this.updateTime = DateUtil.getFormattedDateWithTimezone(workflowSequence.getUpdateTime());
		
		// Thirty-two daily slots are read, one more than the longest month, so the list always has
		// 32 entries.
		addSequenceData(workflowSequence.getDay1());
		addSequenceData(workflowSequence.getDay2());
		addSequenceData(workflowSequence.getDay3());
		addSequenceData(workflowSequence.getDay4());
		addSequenceData(workflowSequence.getDay5());
		addSequenceData(workflowSequence.getDay6());
		addSequenceData(workflowSequence.getDay7());
		addSequenceData(workflowSequence.getDay8());
		addSequenceData(workflowSequence.getDay9());
		addSequenceData(workflowSequence.getDay10());
		addSequenceData(workflowSequence.getDay11());
		addSequenceData(workflowSequence.getDay12());
		addSequenceData(workflowSequence.getDay13());
		addSequenceData(workflowSequence.getDay14());
		addSequenceData(workflowSequence.getDay15());
		addSequenceData(workflowSequence.getDay16());
		addSequenceData(workflowSequence.getDay17());
		addSequenceData(workflowSequence.getDay18());
		addSequenceData(workflowSequence.getDay19());
		addSequenceData(workflowSequence.getDay20());
		addSequenceData(workflowSequence.getDay21());
		addSequenceData(workflowSequence.getDay22());
		addSequenceData(workflowSequence.getDay23());
		addSequenceData(workflowSequence.getDay24());
		addSequenceData(workflowSequence.getDay25());
		addSequenceData(workflowSequence.getDay26());
		addSequenceData(workflowSequence.getDay27());
		addSequenceData(workflowSequence.getDay28());
		addSequenceData(workflowSequence.getDay29());
		addSequenceData(workflowSequence.getDay30());
		addSequenceData(workflowSequence.getDay31());
		addSequenceData(workflowSequence.getDay32());
	}

	/**
	 * Constructor to create the pattern workflow. This constructor
	 * take the month workflow as input for work flow data.
	 * <p>
	 * @param pattern Pattern whose worklow data needs to be created
	 * @param workflowSequence Month workflow sequence 
	 * <p>
	 */
	public PatternWorkflow(VPattern pattern, VTWFMonths workflowSequence) {
		this(workflowSequence.getWfId().longValue());
		
		this.patternId = pattern.getPatternId();
		this.patternName = pattern.getName();
		
		this.createTime = DateUtil.getFormattedDateWithTimezone(workflowSequence.getCreateTime());
		this.updateTime = DateUtil.getFormattedDateWithTimezone(workflowSequence.getUpdateTime());
		
		// Twelve monthly slots are read, so the list always has 12 entries.
		addSequenceData(workflowSequence.getMonth1());
		addSequenceData(workflowSequence.getMonth2());
		addSequenceData(workflowSequence.getMonth3());
		addSequenceData(workflowSequence.getMonth4());
		addSequenceData(workflowSequence.getMonth5());
		addSequenceData(workflowSequence.getMonth6());
		addSequenceData(workflowSequence.getMonth7());
		addSequenceData(workflowSequence.getMonth8());
		addSequenceData(workflowSequence.getMonth9());
		addSequenceData(workflowSequence.getMonth10());
		addSequenceData(workflowSequence.getMonth11());
		addSequenceData(workflowSequence.getMonth12());
	}
	
	/**
	 * Constructor to create the pattern workflow. This constructor
	 * take the year workflow as input for work flow data.
	 * <p>
	 * @param pattern Pattern whose worklow data needs to be created
	 * @param workflowSequence Year workflow sequence 
	 * <p>
	 */
	public PatternWorkflow(VPattern pattern, VTWFYears workflowSequence) {
		this(workflowSequence.getWfId().longValue());
		
		this.patternId = pattern.getPatternId();
		this.patternName = pattern.getName();
		
		this.createTime = DateUtil.getFormattedDateWithTimezone(workflowSequence.getCreateTime());
		this.updateTime = DateUtil.getFormattedDateWithTimezone(workflowSequence.getUpdateTime());
		
		// Eight yearly slots are read, so the list always has 8 entries.
		addSequenceData(workflowSequence.getYear1());
		addSequenceData(workflowSequence.getYear2());
		addSequenceData(workflowSequence.getYear3());
		addSequenceData(workflowSequence.getYear4());
		addSequenceData(workflowSequence.getYear5());
		addSequenceData(workflowSequence.getYear6());
		addSequenceData(workflowSequence.getYear7());
		addSequenceData(workflowSequence.getYear8());
	}
	
	/**
	 * Returns the work flow Id.
	 * <p>
	 * @return Workflow Id
	 * <p>
	 */
	public long getWorkflowId() {
		return workflowId;
	}
	
	/**
	 * Return the pattern Id.
	 * <p>
	 * @return Pattern Id
	 * <p>
	 */
	public long getPatternId() {
		return patternId;
	}
	
	/**
	 * Returns the create time of the workflow.
	 * <p>
	 * @return Create time of the workflow
	 * <p>
	 */
	public String getCreateTime() {
		return createTime;
	}
	
	/**
	 * Returns the last update time of the workflow.
	 * <p>
	 * @return Last update time of the workflow
	 * <p>
	 */
	public String getUpdateTime() {
		return updateTime;
	}
	
	/**
	 * Returns the pattern name whose workflow data is present.
	 * <p>
	 * @return Pattern name whose workflow data is present
	 * <p>
	 */
	public String getPatternName() {
		return patternName;
	}
	
	/**
	 * A null value throws a NullPointerException, because longValue is called before anything is
	 * added.
	 */
	private void addSequenceData(Long data) {
		//Converting the value to another Long object. 
		workflowSequenceData.add(new Long(data.longValue()));
	}
	
	/**
	 * Returns the list of sequence data in the work flow data.
	 * <p>
	 * @return List of sequence data in the work flow data
	 * <p>
	 */
	public List<Long> getSequenceDataList() {
		// The live list is returned, so changes made by the caller change this object's sequence
		// data.
		return workflowSequenceData;
	}
	
	/**
	 * Returns the length of the sequence data of work flow data.
	 * <p>
	 * @return Length of the sequence data of work flow data
	 * <p>
	 */
	public int getSequenceDataLength() {
		// The length depends on the constructor used: 25, 32, 12 or 8, or zero when only an id was
		// given.
		return workflowSequenceData.size();
	}
	
	/**
	 * Returns the string representation of the work flow data.
	 * <p>
	 * @return String representation of the work flow data.
	 * <p>
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Pattern Id : ").append(patternId).append("\n")
			  .append("WF Id : ").append(workflowId).append("\n")
			  .append("Pattern name : ").append(patternName).append("\n")
			  .append("Create time : ").append(createTime).append("\n")
			  .append("Update time : ").append(updateTime).append("\n")
			  .append("Sequence data : ").append("\n\t").append(workflowSequenceData);
		return buffer.toString();
	} 
}
