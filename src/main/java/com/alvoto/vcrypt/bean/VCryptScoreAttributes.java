/*
 * Maps one row of V_SCORE_ATTR, a scored attribute linked to a policy through policyId and
 * carrying a type, score, weight, notes and creation and update times. A new instance starts with
 * weight 100 and both timestamps set to the moment it was built; loading a row overwrites them
 * through the fields. The key comes from a sequence on insert, and VCryptScoreAttributesHist takes
 * its persistent values from this bean when it builds a history row.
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
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Cache(disableHits=true)
@Table(name="V_SCORE_ATTR")
public class VCryptScoreAttributes extends AlvotoBaseBean  implements Serializable {

	/**
	 * The key is drawn one sequence value per insert because allocationSize is 1. Until the entity
	 * is persisted, it is null.
	 */
	@SequenceGenerator(name = "V_SCORE_ATTR_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_SCORE_ATTR_SEQ")
	@Column(name="ATTR_ID")
	protected Long attrId;
	@Column(name="GLOBAL_ID")
	protected String globalId;
	@Column(name="VERSION_NUM")
	protected int versionNumber;
	@Column(name="POLICY_ID")
	protected Long policyId;
	/**
	 * This field maps to no column, so it is never stored or loaded and reads null after a reload.
	 * Only its own accessors touch it, and toString leaves it out.
	 */
	@Transient
	protected String _policyId_globalId = null;
	@Column(name="ATTR_TYPE")
	protected int attrType;
	@Column(name="SCORE")
	protected int score;
	/**
	 * New instances start at 100; loading a row replaces this with the stored value.
	 */
	@Column(name="WEIGHT")
	protected int weight=100;
	@Column(name="NOTES")
	protected String notes;
	/**
	 * Set to the time the object is built. A bean made now and persisted later therefore stores
	 * its construction time unless setCreateTime is called.
	 */
	@Temporal(TemporalType.TIMESTAMP) 
	@Column(name="CREATE_TIME")
	protected Date createTime=new Date();
	/**
	 * Also starts at construction time. No setter in this class refreshes it, so a caller that
	 * changes other fields must call setUpdateTime itself.
	 */
	@Temporal(TemporalType.TIMESTAMP) 
	@Column(name="UPDATE_TIME")
	protected Date updateTime=new Date();

	public VCryptScoreAttributes(){
	}


	public   void setAttrId(Long aValue)
	{
		attrId = aValue;
	}
	public   Long getAttrId()
	{
		return attrId;
	}
	/**
	 * Returns the generated attrId as the key, so it gives null before insert.
	 */
	public Long getPKId() {
		return getAttrId();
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
	public   void set_policyId_globalId(String aValue)
	{
		_policyId_globalId = aValue;
	}
	public   String get_policyId_globalId()
	{
		return _policyId_globalId;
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
	 * Lists every column field as name={value} followed by a space, with null as "null". The
	 * transient _policyId_globalId is not printed.
	 */
	public String toString()
	{
		String result = "";
		result += "attrId={" + attrId + "} ";
		result += "globalId={" + globalId + "} ";
		result += "versionNumber={" + versionNumber + "} ";
		result += "policyId={" + policyId + "} ";
		result += "attrType={" + attrType + "} ";
		result += "score={" + score + "} ";
		result += "weight={" + weight + "} ";
		result += "notes={" + notes + "} ";
		result += "createTime={" + createTime + "} ";
		result += "updateTime={" + updateTime + "} ";
		return result;
	}
}
