/*
 * Maps a row of VR_MAX_BLOCKS_LOGS, which records a block id together with a creation time, a
 * local user id, a device id and two IP addresses. Both address fields pass through the same named
 * converter on their way to and from their columns. The key is its own sequence-generated log id,
 * and the class only holds values: every setter assigns with no check.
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

@SuppressWarnings("serial")
@Entity
@Cache(disableHits=true)
@Table(name="VR_MAX_BLOCKS_LOGS")
public class VMaxBlockLogs extends AlvotoBaseBean implements Serializable {
	
	@SequenceGenerator(name="VR_MAX_BLOCKS_LOGS_SEQ",allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO,generator="VR_MAX_BLOCKS_LOGS_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;
	
	/**
	 * Held as a plain Long, not a mapped relation, so loading a log row does not load the block it
	 * names.
	 */
	@Column(name="BLOCK_ID")
	protected Long blockId;
	
	/**
	 * Defaults to the time the Java object is created, so a row persisted later still carries the
	 * earlier time unless the setter is called.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();
	
	@Column(name="LOCAL_USER_ID")
	protected Long localUserId;
	
	@Column(name="DEVICE_ID")
	protected Long deviceId;

	/**
	 * The String set here is handed to TOPLinkIPAttributeTransformer before it reaches
	 * REMOTE_IP_ADDR, and read values come back through it as well; baseIPAddr below is mapped the
	 * same way to BASE_IP_ADDR.
	 */
	@Converter(name="IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="REMOTE_IP_ADDR")
	protected String remoteIPAddr;
	
	@Converter(name="IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="BASE_IP_ADDR")
	protected String baseIPAddr;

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
		// Returns the generated log id, which is null before the row is persisted.
		return getLogId();
	}

	public void setBlockId(Long blockId) {
		this.blockId = blockId;
	}

	public Long getBlockId() {
		return blockId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setLocalUserId(Long localUserId) {
		this.localUserId = localUserId;
	}

	public Long getLocalUserId() {
		return localUserId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setRemoteIPAddr(String remoteIPAddr) {
		this.remoteIPAddr = remoteIPAddr;
	}

	public String getRemoteIPAddr() {
		return remoteIPAddr;
	}

	public void setBaseIPAddr(String baseIPAddr) {
		this.baseIPAddr = baseIPAddr;
	}

	public String getBaseIPAddr() {
		return baseIPAddr;
	}

	public String toString() {
		// Prints all seven fields with concatenation; nulls show as null and the result ends in a
		// space.
		String str = "";
		str += "logId={" + logId + "} ";
		str += "blockId={" + blockId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "localUserId={" + localUserId + "} ";
		str += "deviceId={" + deviceId + "} ";
		str += "remoteIPAddr={" + remoteIPAddr + "} ";
		str += "baseIPAddr={" + baseIPAddr + "} ";
		return str;
	}

}
