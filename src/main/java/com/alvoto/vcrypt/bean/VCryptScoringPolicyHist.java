/*
 * Holds one history row of V_SCORING_POLICY_HIST, combining the column values of a
 * VCryptScoringPolicy with a time window and the login and IP address of the access. The copying
 * constructor transfers the live policy's values, sets the window start to now and leaves the end
 * open. Each history row is keyed by its own sequence-drawn logId, and policyId keeps the live
 * row's key as data. Mapping is on the fields, so the provider does not go through the accessors.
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
@Table(name="V_SCORING_POLICY_HIST")
public class VCryptScoringPolicyHist extends AlvotoBaseBean  implements Serializable {

	/**
	 * Because allocationSize is 1, each insert draws exactly one value from the sequence; this key
	 * is separate from policyId.
	 */
	@SequenceGenerator(name = "V_SCORING_POLICY_HIST_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_SCORING_POLICY_HIST_SEQ")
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
	 * Values are passed through TOPLinkIPAttributeTransformer on each read and write of the
	 * column.
	 */
	@Converter(name="IP Address",  converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address") 
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;
	/**
	 * An ordinary column that holds the live policy's key, not generated here, so many history
	 * rows can carry the same policyId.
	 */
	@Column(name="POLICY_ID")
	protected Long policyId;
	@Column(name="POLICY_TYPE")
	protected int policyType;
	@Column(name="RUNTIME_TYPE")
	protected int runtimeType;
	@Column(name="GLOBAL_ID")
	protected String globalId;
	@Column(name="VERSION_NUM")
	protected int versionNumber;
	@Column(name="MIN_FINAL_SCORE")
	protected int minFinalScore;
	@Column(name="NOTES")
	protected String notes;

	public VCryptScoringPolicyHist(){
	}
	
	/**
	 * Copies seven values, policyId through notes. The source's createTime and updateTime are not
	 * carried, since this class has no such fields. logId, accessLoginId and accessIPAddress stay
	 * null, and a null bean throws NullPointerException.
	 */
	public VCryptScoringPolicyHist(VCryptScoringPolicy aBean){
		//Set all the attributes of the Real object into this new Hist object.
		//LOG_ID should be automatically generated.
		this.policyId = aBean.policyId;
		this.policyType = aBean.policyType;
		this.runtimeType = aBean.runtimeType;
		this.globalId = aBean.globalId;
		this.versionNumber = aBean.versionNumber;
		this.minFinalScore = aBean.minFinalScore;
		this.notes = aBean.notes;
		// The window starts when the copy is made, not at the source's updateTime. The null end
		// leaves it open until setToTime is called.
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
	 * Returns logId as the key, which is null until the row is inserted.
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
	public   void setPolicyId(Long aValue)
	{
		policyId = aValue;
	}
	public   Long getPolicyId()
	{
		return policyId;
	}
	public   void setPolicyType(int aValue)
	{
		policyType = aValue;
	}
	public   int getPolicyType()
	{
		return policyType;
	}
	public   void setRuntimeType(int aValue)
	{
		runtimeType = aValue;
	}
	public   int getRuntimeType()
	{
		return runtimeType;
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
	public   void setMinFinalScore(int aValue)
	{
		minFinalScore = aValue;
	}
	public   int getMinFinalScore()
	{
		return minFinalScore;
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
	 * Prints the window and access fields, then the copied policy values, each as name={value}
	 * followed by a space. A copy with minFinalScore 0 shows "minFinalScore={0} ", since int
	 * fields never print null.
	 */
	public String toString()
	{
		String result = "";
		result += "logId={" + logId + "} ";
		result += "fromTime={" + fromTime + "} ";
		result += "toTime={" + toTime + "} ";
		result += "accessLoginId={" + accessLoginId + "} ";
		result += "accessIPAddress={" + accessIPAddress + "} ";
		result += "policyId={" + policyId + "} ";
		result += "policyType={" + policyType + "} ";
		result += "runtimeType={" + runtimeType + "} ";
		result += "globalId={" + globalId + "} ";
		result += "versionNumber={" + versionNumber + "} ";
		result += "minFinalScore={" + minFinalScore + "} ";
		result += "notes={" + notes + "} ";
		return result;
	}
}
