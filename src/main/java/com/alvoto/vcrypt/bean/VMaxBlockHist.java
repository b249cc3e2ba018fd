/*
 * Maps a row of VR_MAX_BLOCKS_HIST, which repeats the limit columns of VR_MAX_BLOCKS (block id,
 * name and RBKey, run time type, actions, alert list id, maximum count, duration, notes) and adds
 * a from and to time plus the login id and IP address of the access. Description and its RBKey are
 * not among these columns. The row has its own sequence-generated log id as key, while blockId is
 * only an ordinary column.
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
 * As in the other beans, disableHits keeps queries for these rows from being answered out of the
 * shared cache.
 */
@SuppressWarnings("serial")
@Entity
@Cache(disableHits=true)
@Table(name="VR_MAX_BLOCKS_HIST")
public class VMaxBlockHist extends AlvotoBaseBean implements Serializable {
	
	/**
	 * A separate sequence from the one used for VR_MAX_BLOCKS, so a log id and a block id with the
	 * same number are unrelated.
	 */
	@SequenceGenerator(name="VR_MAX_BLOCKS_HIST_SEQ",allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO,generator="VR_MAX_BLOCKS_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;
	
	/**
	 * Unlike the createTime fields in the other beans, both time fields have no default and stay
	 * null until set.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected Date toTime;
	
	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;

	/**
	 * Values pass through TOPLinkIPAttributeTransformer between this String field and the
	 * ACCESS_IP_ADDR column, so the column holds whatever that converter produces from the string
	 * callers set.
	 */
	@Converter(name="IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;
	
	/**
	 * A plain Long column with no mapped relation, so JPA neither loads the block with this row
	 * nor cascades any change of the block to it.
	 */
	@Column(name="BLOCK_ID")
	protected Long blockId;
	
	@Column(name="BLOCK_NAME")
	protected String blockName;
	
	@Column(name="BLOCK_NAME_RBKEY")
	protected String blockNameRBKey;
	
	/**
	 * Primitive int fields such as this one, maxCountAllowed and duration hold 0 until set, so a
	 * copy that skips a setter stores 0, not null.
	 */
	@Column(name="RUN_TIME_TYPE")
	protected int runTimeType;
	
	@Column(name="FROM_ACTION")
	protected String fromAction;
	
	@Column(name="TO_ACTION")
	protected String toAction;
	
	@Column(name="ALERT_LIST_ID")
	protected Long alertListId;
	
	@Column(name="MAX_COUNT_ALLOWED")
	protected int maxCountAllowed;
	
	@Column(name="DURATION")
	protected int duration;
	
	@Column(name="NOTES")
	protected String notes;

	public void setLogId(Long logId) {
		this.logId = logId;
	}

	public Long getLogId() {
		return logId;
	}
	
	/** This method of the base abstract class, AlvotoBaseBean, has been overriden with the concrete 
	implementation.
	@see AlvotoBaseBean#getPKId()
	*/
	public Long getPKId() {
		// Returns logId, not blockId, so code working through the base bean sees each history row
		// by its own key.
		return getLogId();
	}

	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	public Date getFromTime() {
		return fromTime;
	}

	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}

	public Date getToTime() {
		return toTime;
	}

	public void setAccessLoginId(String accessLoginId) {
		this.accessLoginId = accessLoginId;
	}

	public String getAccessLoginId() {
		return accessLoginId;
	}

	public void setAccessIPAddress(String accessIPAddress) {
		this.accessIPAddress = accessIPAddress;
	}

	public String getAccessIPAddress() {
		return accessIPAddress;
	}

	public void setBlockId(Long blockId) {
		this.blockId = blockId;
	}

	public Long getBlockId() {
		return blockId;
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
		// Same layout as the block bean's toString, with the history-only fields first; null
		// fields print as null and the string ends in a space.
		String str = "";
		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "blockId={" + blockId + "} ";
		str += "blockName={" + blockName + "} ";
		str += "blockNameRBKey={" + blockNameRBKey + "} ";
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
