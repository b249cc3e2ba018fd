/*
 * Persists one trace record for a call made within a session as a row of V_SESS_TRACE_LOG, through
 * JPA with EclipseLink extensions. The mapping annotations sit on the fields, so the provider
 * reads and writes the fields directly, and the getters and setters serve only application code.
 * Every timestamp is filled at construction. No setter touches any other field, so updateTime and
 * processingStatusUpdateTime stay as they were unless a caller sets them. The access IP address
 * passes through the converter registered as "IP Address" between the field and the ACCESS_IP_ADDR
 * column.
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
 * disableHits stops EclipseLink from answering lookups, including by id, from its shared cache, so
 * they go to the database. logId is drawn from V_SESS_TRACE_LOG_SEQ one value per insert because
 * allocationSize is 1, and it stays null until the entity is persisted.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_SESS_TRACE_LOG")
public class VSessionTraceLog extends AlvotoBaseBean implements Serializable {
	
	//log-id
	@SequenceGenerator(name="V_SESS_TRACE_LOG_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_SESS_TRACE_LOG_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;
	
	//session-id
	@Column(name="SESSION_ID")
	protected Long sessionId;
	
	//create-time
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime;

	//update-time
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime;
	
	//server-id
	@Column(name="SERVER_ID")
	protected String serverId;
	
	//access-ip-address
	@Converter(
			name = "IP Address",
		    converterClass = TOPLinkIPAttributeTransformer.class
	)
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;
	
	//user-agent
	@Column(name="USER_AGENT")
	protected String userAgent;
	
	//locale-key
	@Column(name="LOCALE_KEY")
	protected String localeKey;
	
	//trace-type
	@Column(name="TRACE_TYPE")
	protected int traceType;
	
	//module-name
	@Column(name="MODULE_NAME")
	protected String moduleName;
	
	//interface-name
	@Column(name="INTF_NAME")
	protected String interfaceName;
	
	//method-name
	@Column(name="METHOD_NAME")
	protected String methodName;

	//task-id
	@Column(name="TASK_ID")
	protected String taskId;
	
	//invoke-id
	@Column(name="INVOKE_ID")
	protected String invokeId;
	
	//invoke-time
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="INVOKE_TIME")
	protected Date invokeTime;
	
	//invoke-locale
	@Column(name="INVOKE_LOCALE")
	protected String invokeLocale;
	
	//time-to-process
	@Column(name="TIME_TO_PROCESS")
	protected int timeToProcess;
	
	//invoke-status
	@Column(name="STATUS")
	protected int invokeStatus;
	
	//processing-status
	@Column(name="PROCESS_STATUS")
	protected int proccessingStatus;
	
	//processing-status-update-time
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="P_STATUS_UPD_TIME")
	protected Date processingStatusUpdateTime;
	
	//response-message
	@Column(name="RESP_MSG")
	protected String responseMessage;
	
	//in-data
	@Column(name="IN_DATA")
	protected String inData;
	
	//out-data
	@Column(name="OUT_DATA")
	protected String outData;
	
	//trace-data
	@Column(name="TRACE_DATA")
	protected String traceData;
	
	//notes
	@Column(name="NOTES")
	protected String notes;

	/**
	 * Each of the four timestamps comes from its own Date call, so they can differ by a
	 * millisecond. The provider also uses this constructor when loading a row and then overwrites
	 * these fields with the stored column values, so the defaults matter only for new records.
	 */
	public VSessionTraceLog(){
		createTime = new Date();
		updateTime = new Date();
		invokeTime = new Date();
		processingStatusUpdateTime = new Date();
	}

	public void setLogId(Long logId) {
		this.logId = logId;
	}

	public Long getLogId() {
		return logId;
	}
	
	/**
	 * Returns the same value as getLogId, which is null until the row has been persisted.
	 */
	public Long getPKId() {
		return getLogId();
	}
	
	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}

	public Long getSessionId() {
		return sessionId;
	}

	/**
	 * The Date is kept by reference, not copied, so later changes to the caller's object show up
	 * in this entity.
	 */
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

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerId() {
		return serverId;
	}
	
	/**
	 * The field holds the address exactly as given; any conversion happens only when the provider
	 * writes or reads the column.
	 */
	public void setAccessIPAddress(String accessIPAddress) {
		this.accessIPAddress = accessIPAddress;
	}

	public String getAccessIPAddress() {
		return accessIPAddress;
	}
	
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setLocaleKey(String localeKey) {
		this.localeKey = localeKey;
	}

	public String getLocaleKey() {
		return localeKey;
	}
	
	/**
	 * traceType, timeToProcess, invokeStatus and proccessingStatus are primitive ints, so a record
	 * that never sets them is written with 0 rather than NULL.
	 */
	public void setTraceType(int traceType) {
		this.traceType = traceType;
	}

	public int getTraceType() {
		return traceType;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setInvokeId(String invokeId) {
		this.invokeId = invokeId;
	}

	public String getInvokeId() {
		return invokeId;
	}

	public void setInvokeTime(Date invokeTime) {
		this.invokeTime = invokeTime;
	}

	public Date getInvokeTime() {
		return invokeTime;
	}

	public void setInvokeLocale(String invokeLocale) {
		this.invokeLocale = invokeLocale;
	}

	public String getInvokeLocale() {
		return invokeLocale;
	}
	
	public void setTimeToProcess(int timeToProcess) {
		this.timeToProcess = timeToProcess;
	}

	public int getTimeToProcess() {
		return timeToProcess;
	}

	public void setInvokeStatus(int invokeStatus) {
		this.invokeStatus = invokeStatus;
	}

	public int getInvokeStatus() {
		return invokeStatus;
	}
	
	/**
	 * Changing the processing status leaves processingStatusUpdateTime untouched; callers that
	 * want the two kept in step must also call setProcessingStatusUpdateTime.
	 */
	public void setProccessingStatus(int proccessingStatus) {
		this.proccessingStatus = proccessingStatus;
	}

	public int getProccessingStatus() {
		return proccessingStatus;
	}
	
	public void setProcessingStatusUpdateTime(Date processingStatusUpdateTime){
		this.processingStatusUpdateTime = processingStatusUpdateTime;
	}
	
	public Date getProcessingStatusUpdateTime(){
		return this.processingStatusUpdateTime;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setInData(String inData) {
		this.inData = inData;
	}

	public String getInData() {
		return inData;
	}

	public void setOutData(String outData) {
		this.outData = outData;
	}

	public String getOutData() {
		return outData;
	}
	
	public void setTraceData(String traceData){
		this.traceData = traceData;
	}
	
	public String getTraceData(){
		return this.traceData;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Builds a flat list of name={value} entries, each followed by a space, for all 25 fields in
	 * declaration order. Nulls print as null and dates use Date.toString. The address shown is the
	 * in-memory value, not the converted column form. The in, out and trace data and the response
	 * message are included whole, so a 10,000 character IN_DATA alone makes the result longer than
	 * 10,000 characters.
	 */
	public String toString(){
		String str = "";
		str += "logId={" + logId + "} ";
		str += "sessionId={" + sessionId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "serverId={" + serverId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "userAgent={" + userAgent + "} ";
		str += "localeKey={" + localeKey + "} ";
		str += "traceType={" + traceType + "} ";
		str += "moduleName={" + moduleName + "} ";
		str += "interfaceName={" + interfaceName + "} ";
		str += "methodName={" + methodName + "} ";
		str += "taskId={" + taskId + "} ";
		str += "invokeId={" + invokeId + "} ";
		str += "invokeTime={" + invokeTime + "} ";
		str += "invokeLocale={" + invokeLocale + "} ";
		str += "timeToProcess={" + timeToProcess + "} ";
		str += "invokeStatus={" + invokeStatus + "} ";
		str += "proccessingStatus={" + proccessingStatus + "} ";
		str += "processingStatusUpdateTime={" + processingStatusUpdateTime + "} ";
		str += "responseMessage={" + responseMessage + "} ";
		str += "inData={" + inData + "} ";
		str += "outData={" + outData + "} ";
		str += "traceData={" + traceData + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}

}
