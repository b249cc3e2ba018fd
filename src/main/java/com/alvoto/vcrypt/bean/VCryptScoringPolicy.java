/*
 * Maps one row of V_SCORING_POLICY, carrying a policy type, runtime type, minimum final score,
 * notes and creation and update times. A new instance stamps both times with its construction
 * moment; loading a row replaces them through the fields. The key is generated from a sequence on
 * insert, and VCryptScoringPolicyHist copies the persistent values from this bean into history
 * rows.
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

@Entity
@Cache(disableHits=true)
@Table(name="V_SCORING_POLICY")
public class VCryptScoringPolicy extends AlvotoBaseBean  implements Serializable {

	/**
	 * Each insert draws one value from the sequence because allocationSize is 1. The same value is
	 * what VCryptScoreAttributes stores in its policyId column.
	 */
	@SequenceGenerator(name = "V_SCORING_POLICY_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_SCORING_POLICY_SEQ")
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
	/**
	 * Holds the time the object was built, so a later persist keeps that moment unless
	 * setCreateTime is called.
	 */
	@Temporal(TemporalType.TIMESTAMP) 
	@Column(name="CREATE_TIME")
	protected Date createTime=new Date();
	/**
	 * No setter here refreshes this value; callers set it themselves when they change the policy.
	 */
	@Temporal(TemporalType.TIMESTAMP) 
	@Column(name="UPDATE_TIME")
	protected Date updateTime=new Date();

	public VCryptScoringPolicy(){
	}


	public   void setPolicyId(Long aValue)
	{
		policyId = aValue;
	}
	public   Long getPolicyId()
	{
		return policyId;
	}
	/**
	 * Returns the generated policyId as the key, so it gives null before insert.
	 */
	public Long getPKId() {
		return getPolicyId();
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
	public   void setCreateTime(Date aValue)
	{
		createTime = aValue;
	}
	public   Date getCreateTime()
	{
		return createTime;
	}
	public   void setUpdateTime(Date aValue)
	{
		updateTime = aValue;
	}
	public   Date getUpdateTime()
	{
		return updateTime;
	}
	
	/**
	 * Lists each column field in declaration order as name={value} followed by a space, so the
	 * result ends with a space and nulls print as "null".
	 */
	public String toString()
	{
		String result = "";
		result += "policyId={" + policyId + "} ";
		result += "policyType={" + policyType + "} ";
		result += "runtimeType={" + runtimeType + "} ";
		result += "globalId={" + globalId + "} ";
		result += "versionNumber={" + versionNumber + "} ";
		result += "minFinalScore={" + minFinalScore + "} ";
		result += "notes={" + notes + "} ";
		result += "createTime={" + createTime + "} ";
		result += "updateTime={" + updateTime + "} ";
		return result;
	}
}
