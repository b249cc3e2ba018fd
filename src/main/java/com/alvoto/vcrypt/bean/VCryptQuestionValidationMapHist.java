/*
 * Holds one history row of V_Q_VALIDATION_MAP_HIST, which pairs the mapping values of a
 * VCryptQuestionValidationMap with a time window and the login and IP address of the access. The
 * copying constructor takes the mapping values from a live bean and starts the window at the
 * current time. The row key is drawn from a sequence when the row is inserted. The mapping
 * annotations sit on fields, so the JPA provider reads and writes the fields directly, and the
 * getters and setters serve only application code.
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
 * With disableHits=true, EclipseLink does not answer primary-key reads from its cache alone, so
 * such reads still go to the database.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_Q_VALIDATION_MAP_HIST")
public class VCryptQuestionValidationMapHist extends AlvotoBaseBean  implements Serializable {

	/**
	 * Because allocationSize is 1, each insert draws exactly one value from the named sequence.
	 * Until the row is persisted this field stays null on a new instance.
	 */
	@SequenceGenerator(name = "V_Q_VALIDATION_MAP_HIST_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_Q_VALIDATION_MAP_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;
	@Temporal(TemporalType.TIMESTAMP) 
	@Column(name="FROM_TIME")
	protected Date fromTime;
	@Temporal(TemporalType.TIMESTAMP) 
	@Column(name="TO_TIME")
	protected Date toTime;
	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;
	/**
	 * Each read and write of this column passes through TOPLinkIPAttributeTransformer, so the
	 * stored form can differ from this String.
	 */
	@Converter(name="IP Address",  converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address") 
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;
	@Column(name="MAP_ID")
	protected Long mapId;
	@Column(name="GLOBAL_ID")
	protected String globalId;
	@Column(name="VERSION_NUM")
	protected int versionNumber;
	@Column(name="QUESTION_ID")
	protected Long questionId;
	@Column(name="VALIDATION_ID")
	protected Long validationId;

	public VCryptQuestionValidationMapHist(){
	}
	
	/**
	 * Copies all five mapping values and opens a window that starts now and has no end. logId,
	 * accessLoginId and accessIPAddress stay null until the provider or the caller fills them. A
	 * null bean throws NullPointerException on its first field read.
	 */
	public VCryptQuestionValidationMapHist(VCryptQuestionValidationMap aBean){
		//Set all the attributes of the Real object into this new Hist object.
		//LOG_ID should be automatically generated.
		this.mapId = aBean.mapId;
		this.globalId = aBean.globalId;
		this.versionNumber = aBean.versionNumber;
		this.questionId = aBean.questionId;
		this.validationId = aBean.validationId;
		this.fromTime = new Date();
		this.toTime = null;
	}


	public   void setLogId(Long aValue)
	{
		logId = aValue;
	}
	public   Long getLogId()
	{
		return logId;
	}
	/**
	 * Returns the sequence-generated logId as the key, so it gives null before the row is
	 * inserted.
	 */
	public  Long getPKId() {
		return getLogId();
	}
	
	public   void setFromTime(Date aValue)
	{
		fromTime = aValue;
	}
	public   Date getFromTime()
	{
		return fromTime;
	}
	public   void setToTime(Date aValue)
	{
		toTime = aValue;
	}
	public   Date getToTime()
	{
		return toTime;
	}
	public   void setAccessLoginId(String aValue)
	{
		accessLoginId = aValue;
	}
	public   String getAccessLoginId()
	{
		return accessLoginId;
	}
	public   void setAccessIPAddress(String aValue)
	{
		accessIPAddress = aValue;
	}
	public   String getAccessIPAddress()
	{
		return accessIPAddress;
	}
	public   void setMapId(Long aValue)
	{
		mapId = aValue;
	}
	public   Long getMapId()
	{
		return mapId;
	}
	public   void setGlobalId(String aValue)
	{
		globalId = aValue;
	}
	public   String getGlobalId()
	{
		return globalId;
	}
	public   void setVersionNumber(int aValue)
	{
		versionNumber = aValue;
	}
	public   int getVersionNumber()
	{
		return versionNumber;
	}
	public   void setQuestionId(Long aValue)
	{
		questionId = aValue;
	}
	public   Long getQuestionId()
	{
		return questionId;
	}
	public   void setValidationId(Long aValue)
	{
		validationId = aValue;
	}
	public   Long getValidationId()
	{
		return validationId;
	}
	
	/**
	 * Appends name={value} pairs in field order, each followed by a space, so the result always
	 * ends with a space. Null fields print as null; on a fresh copy the string starts with
	 * "logId={null} ".
	 */
	public String toString()
	{
		String result = "";
		result += "logId={" + logId + "} ";
		result += "fromTime={" + fromTime + "} ";
		result += "toTime={" + toTime + "} ";
		result += "accessLoginId={" + accessLoginId + "} ";
		result += "accessIPAddress={" + accessIPAddress + "} ";
		result += "mapId={" + mapId + "} ";
		result += "globalId={" + globalId + "} ";
		result += "versionNumber={" + versionNumber + "} ";
		result += "questionId={" + questionId + "} ";
		result += "validationId={" + validationId + "} ";
		return result;
	}
}
