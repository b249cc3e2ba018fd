/*
 * Holds one history row of V_SCORE_ATTR_HIST: the column values of a VCryptScoreAttributes plus a
 * time window and the login and IP address of the access. The copying constructor moves the live
 * bean's values across, starts the window now and leaves the end open. The history row gets its
 * own key, logId, from a sequence, while attrId only stores the live row's key as an ordinary
 * column. The fields are what JPA maps, so the accessors serve application code only.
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

@Entity
@Cache(disableHits=true)
@Table(name="V_SCORE_ATTR_HIST")
public class VCryptScoreAttributesHist extends AlvotoBaseBean  implements Serializable {

	/**
	 * Each insert draws one value from the sequence because allocationSize is 1; this value, not
	 * attrId, identifies the history row.
	 */
	@SequenceGenerator(name = "V_SCORE_ATTR_HIST_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_SCORE_ATTR_HIST_SEQ")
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
	 * Values are converted by TOPLinkIPAttributeTransformer on each read and write of
	 * ACCESS_IP_ADDR.
	 */
	@Converter(name="IP Address",  converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address") 
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;
	/**
	 * Plain column holding the live bean's key, not generated here. Several history rows can
	 * therefore share one attrId.
	 */
	@Column(name="ATTR_ID")
	protected Long attrId;
	@Column(name="GLOBAL_ID")
	protected String globalId;
	@Column(name="VERSION_NUM")
	protected int versionNumber;
	@Column(name="POLICY_ID")
	protected Long policyId;
	@Column(name="ATTR_TYPE")
	protected int attrType;
	@Column(name="SCORE")
	protected int score;
	/**
	 * The default of 100 applies only to the no-argument constructor; the copying constructor
	 * overwrites it with the source weight.
	 */
	@Column(name="WEIGHT")
	protected int weight=100;
	@Column(name="NOTES")
	protected String notes;

	public VCryptScoreAttributesHist(){
	}
	
	/**
	 * Copies eight values, attrId through notes. The source's createTime and updateTime have no
	 * matching field and are not carried, and neither is its transient _policyId_globalId. logId,
	 * accessLoginId and accessIPAddress stay null. A null bean throws NullPointerException.
	 */
	public VCryptScoreAttributesHist(VCryptScoreAttributes aBean){
		//Set all the attributes of the Real object into this new Hist object.
		//LOG_ID should be automatically generated.
		this.attrId = aBean.attrId;
		this.globalId = aBean.globalId;
		this.versionNumber = aBean.versionNumber;
		this.policyId = aBean.policyId;
		this.attrType = aBean.attrType;
		this.score = aBean.score;
		this.weight = aBean.weight;
		this.notes = aBean.notes;
		// The window opens at copy time rather than at the source's updateTime. The null end marks
		// it as open until setToTime is called.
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
	 * Returns logId, so the key is null until the provider assigns it on insert.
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
	public   void setAttrId(Long aValue)
	{
		attrId = aValue;
	}
	public   Long getAttrId()
	{
		return attrId;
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
	public   void setPolicyId(Long aValue)
	{
		policyId = aValue;
	}
	public   Long getPolicyId()
	{
		return policyId;
	}
	public   void setAttrType(int aValue)
	{
		attrType = aValue;
	}
	public   int getAttrType()
	{
		return attrType;
	}
	public   void setScore(int aValue)
	{
		score = aValue;
	}
	public   int getScore()
	{
		return score;
	}
	public   void setWeight(int aValue)
	{
		weight = aValue;
	}
	public   int getWeight()
	{
		return weight;
	}
	public   void setNotes(String aValue)
	{
		notes = aValue;
	}
	public   String getNotes()
	{
		return notes;
	}
	
	/**
	 * Prints the window and access fields first, then the copied values, each as name={value}
	 * followed by a space. A fresh copy with score 5 includes "score={5} ".
	 */
	public String toString()
	{
		String result = "";
		result += "logId={" + logId + "} ";
		result += "fromTime={" + fromTime + "} ";
		result += "toTime={" + toTime + "} ";
		result += "accessLoginId={" + accessLoginId + "} ";
		result += "accessIPAddress={" + accessIPAddress + "} ";
		result += "attrId={" + attrId + "} ";
		result += "globalId={" + globalId + "} ";
		result += "versionNumber={" + versionNumber + "} ";
		result += "policyId={" + policyId + "} ";
		result += "attrType={" + attrType + "} ";
		result += "score={" + score + "} ";
		result += "weight={" + weight + "} ";
		result += "notes={" + notes + "} ";
		return result;
	}
}
