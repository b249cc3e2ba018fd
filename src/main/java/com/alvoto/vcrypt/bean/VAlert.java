/*
 * Maps one row of the VCRYPT_ALERT table to a JPA entity. It holds an alert's level, type and
 * status, its timestamps and calendar buckets, and the request, source, user and input context the
 * alert came from, plus its message text. Values move in and out only through plain getters and
 * setters that do no checks. The two IP address fields are read and written through the
 * TOPLinkIPAttributeTransformer converter rather than stored as they stand. toString renders every
 * field for logging.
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
 * With cache hits disabled, EclipseLink sends queries to the database, including lookups by
 * primary key, instead of answering them from its shared cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_ALERT")
public class VAlert extends AlvotoBaseBean implements Serializable {

	/**
	 * Left null on a new instance unless set. The provider fills it from the V_ALERT_SEQ generator
	 * when the entity is persisted, and an allocation size of 1 fetches one value per insert
	 * rather than reserving a block.
	 */
	@SequenceGenerator(
			name="V_ALERT_SEQ",
			allocationSize=1
	)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="V_ALERT_SEQ")
	@Column(name="ALERT_ID")
	protected Long alertId;
	
	@Column(name="GLOBAL_ID") protected String globalId;  
	
	/**
	 * These are plain Long columns, not JPA relationships, so loading an alert never loads the
	 * matching template or session action map row.
	 */
	@Column(name="TEMPLATE_ID") protected Long templateId;
	@Column(name="SESS_ACTION_MAP_ID") protected Long sessActionMapId;
	
	/**
	 * Level, type and status are primitive ints, so a fresh instance reads 0 for each until it is
	 * set.
	 */
	@Column(name="ALERT_LEVEL") protected int alertLevel;
	@Column(name="ALERT_TYPE") protected int alertType;
	@Column(name="ALERT_STATUS") protected int alertStatus;
	
	//Temporals
	@Temporal (TemporalType.TIMESTAMP)	@Column(name="CREATE_TIME")
	protected Date createTime = new Date(); 
	/**
	 * Like createTime, these timestamps are set to the moment the object is built, and loading a
	 * row replaces them with the stored values. Nothing in this class refreshes updateTime when
	 * other fields change.
	 */
	@Temporal (TemporalType.TIMESTAMP)	@Column (name="UPDATE_TIME") 
	protected Date updateTime = new Date();
	@Temporal (TemporalType.TIMESTAMP)	@Column (name="EXEC_TIME") 
	protected Date executeTime = new Date();  
	
	/**
	 * The week, month, quarter and year buckets are never derived from createTime here. They stay
	 * 0 until a caller sets them, so changing only one side leaves the buckets and createTime out
	 * of step.
	 */
	@Column(name ="CREATE_WEEK")    protected int    week;
	@Column (name="CREATE_MONTH")    protected int    month;
	@Column (name="CREATE_QUARTER")    protected int    quarter;
	@Column (name="CREATE_YEAR")    protected int    year;
	
	//Event Context (who-what-where-when)
	@Column(name="REQUEST_ID")		protected String requestId;  
	@Column(name="TRX_LOG_ID")		protected Long transactionLogId;  
	//Source Context (which-component)
	@Column(name="SOURCE_TYPE")		protected int sourceType;    
	/**
	 * sourceId is stored in the PROFILE_RULE_MAP_ID column, so JPQL queries over that column must
	 * use the attribute name sourceId.
	 */
	@Column(name="PROFILE_RULE_MAP_ID")		protected Long sourceId; 
	/**
	 * runtimeType is an Integer, unlike sourceType, so it can hold null.
	 */
	@Column(name="RUNTIME_TYPE")		protected Integer runtimeType;
	@Column(name="NODE_ID")			protected Long nodeId;
	//User Context (who, where)
	@Column(name="USER_ID")			protected String userId;
	@Column(name="USER_LOGIN_ID")		protected String loginId;
	/**
	 * Each IP field declares a converter named "IP Address" backed by
	 * TOPLinkIPAttributeTransformer. The column receives whatever that converter makes of the
	 * string.
	 */
	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="REMOTE_IP_ADDR") protected String remoteIPAddr;
	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="BASE_IP_ADDR") protected String baseIPAddr;
	//Input (how)
	@Column(name="INPUT_LIST")		protected String inputList;
	//Nature of the alert (what)
	@Column(name="PROBABLE_CAUSE")		protected String probableCause;
	/**
	 * category is stored in the ALERT_SOURCE column, so JPQL refers to it as category.
	 */
	@Column(name="ALERT_SOURCE")		protected String category;
	@Column(name="ALERT_MESSAGE")		protected String alertMessage;
	@Column(name="NOTES")		protected String notes;
	
	
	
	public void setAlertId(Long alertId) {
		this.alertId = alertId;
	}
	public Long getAlertId() {
		return this.alertId;
	}
	/**
	 * Gives the base bean alertId as the primary key; this is null until the entity has an id.
	 */
	@Override
	public Long getPKId() {
		return getAlertId();
	}


	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}
	public String getGlobalId() {
		return this.globalId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}
	public Long getTemplateId() {
		return this.templateId;
	}
	
	public void setSessActionMapId(Long sessActionMapId) {
		this.sessActionMapId = sessActionMapId;
	}
	public Long getSessActionMapId() {
		return this.sessActionMapId;
	}

	public void setAlertLevel(int alertLevel) {
		this.alertLevel = alertLevel;
	}
	public int getAlertLevel() {
		return this.alertLevel;
	}

	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}
	public int getAlertType() {
		return this.alertType;
	}
	
	public void setAlertStatus(int alertStatus) {
		this.alertStatus = alertStatus;
	}
	public int getAlertStatus() {
		return this.alertStatus;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getCreateTime() {
		return this.createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public Date getUpdateTime() {
		return this.updateTime;
	}

	public void setExecuteTime(Date executeTime) {
		this.executeTime = executeTime;
	}
	public Date getExecuteTime() {
		return this.executeTime;
	}
	

	public void setWeek(int week) {
		this.week = week;
	}
	public int getWeek() {
		return this.week;
	}
	
	public void setMonth(int month) {
		this.month = month;
	}
	public int getMonth() {
		return this.month;
	}
	
	public void setQuarter(int quarter) {
		this.quarter = quarter;
	}
	public int getQuarter() {
		return this.quarter;
	}
	
	public void setYear(int year) {
		this.year = year;
	}
	public int getYear() {
		return this.year;
	}
	
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public String getRequestId() {
		return this.requestId;
	}
	
	public void setTransactionLogId(Long transactionLogId) {
		this.transactionLogId = transactionLogId;
	}
	public Long getTransactionLogId() {
		return this.transactionLogId;
	}
	
	
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
	public int getSourceType() {
		return this.sourceType;
	}
	
	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}
	public Long getSourceId() {
		return this.sourceId;
	}
	
	public void setRuntimeType(Integer runtimeType) {
		this.runtimeType = runtimeType;
	}
	
	public Integer getRuntimeType() {
		return this.runtimeType;
	}
	
	
	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}
	public Long getNodeId() {
		return this.nodeId;
	}

	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return this.userId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getLoginId() {
		return this.loginId;
	}
	
	public void setRemoteIPAddr(String remoteIPAddr) {
		this.remoteIPAddr = remoteIPAddr;
	}
	public String getRemoteIPAddr() {
		return this.remoteIPAddr;
	}
	
	public void setBaseIPAddr(String baseIPAddr) {
		this.baseIPAddr = baseIPAddr;
	}
	public String getBaseIPAddr() {
		return this.baseIPAddr;
	}

	
	
	public void setInputList(String inputList) {
		this.inputList = inputList;
	}
	public String getInputList() {
		return this.inputList;
	}

	
	public void setProbableCause(String probableCause) {
		this.probableCause = probableCause;
	}
	public String getProbableCause() {
		return this.probableCause;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	public String getCategory() {
		return this.category;
	}
	
	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}
	
	public String getAlertMessage() {
		return this.alertMessage;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public String getNotes() {
		return this.notes;
	}

	
	/**
	 * Builds a single string of name={value} pairs in field order, with a space after each pair.
	 * Null fields print as "null" and dates print through Date.toString. For example, alertId 7
	 * with level 2 starts "alertId={7} globalId={null} templateId={null} sessActionMapId={null}
	 * alertLevel={2} ".
	 */
	@Override
	public String toString() {
		String str = "";
		str += "alertId={"+alertId+"} ";
		str += "globalId={"+globalId+"} ";
		str += "templateId={"+templateId+"} ";
		str += "sessActionMapId={"+sessActionMapId+"} ";
		str += "alertLevel={"+alertLevel+"} ";
		str += "alertType={"+alertType+"} ";
		str += "alertStatus={"+alertStatus+"} ";
		str += "createTime={"+createTime+"} ";
		str += "updateTime={"+updateTime+"} ";
		str += "executeTime={"+executeTime+"} ";
		str += "week={"+week+"} ";
		str += "month={"+month+"} ";
		str += "quarter={"+quarter+"} ";
		str += "year={"+year+"} ";
		str += "requestId={"+requestId+"} ";
		str += "transactionLogId={"+transactionLogId+"} ";
		str += "sourceType={"+sourceType+"} ";
		str += "sourceId={"+sourceId+"} ";
		str += "runtimeType={"+runtimeType+"} ";
		str += "nodeId={"+nodeId+"} ";
		str += "userId={"+userId+"} ";
		str += "loginId={"+loginId+"} ";
		str += "remoteIPAddr={"+remoteIPAddr+"} ";
		str += "baseIPAddr={"+baseIPAddr+"} ";
		str += "inputList={"+inputList+"} ";
		str += "probableCause={"+probableCause+"} ";
		str += "category={"+category+"} ";
		str += "alertMessage={"+alertMessage+"} ";
		str += "notes={"+notes+"} ";
		return str;
	}
	
}
