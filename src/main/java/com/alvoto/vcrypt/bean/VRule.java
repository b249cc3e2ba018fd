/*
 * Holds one rule definition as a JPA entity in VCRYPT_RULE, with naming, versioning, status and
 * scoring data kept as strings and ints. The metadata, file data and result list are stored as raw
 * strings, and this class does not parse them. Apart from getters and setters, its only logic is
 * the set of defaults applied at construction and one @Transient field kept in memory and never
 * written to the table. As with the schedule entity, the key is drawn one value at a time from a
 * sequence, and EclipseLink cache hits are disabled.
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

/**
 * Class to store the V Rule information
 *
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_RULE")
public class VRule extends AlvotoBaseBean
	implements Serializable
{
	/**
	 * Rule status codes stored in RULE_STATUS. They have the same values as VReportSchedule's
	 * status constants but are declared separately, so changing one set leaves the other as it is.
	 */
	public static final int STATUS_ACTIVE       = 1;
	public static final int STATUS_DISABLED     = 2;
	public static final int STATUS_DELETED      = 3;

	/**
	 * allocationSize=1 draws one value from VR_RULE_SEQ for each inserted rule; ruleId is null
	 * until then.
	 */
	@SequenceGenerator(name="VR_RULE_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VR_RULE_SEQ")
	@Column(name="RULE_ID")
	protected Long ruleId;

	@Column(name="RULE_NAME")
	protected String ruleName;

	@Column(name="RULE_NAME_RBKEY")
	protected String ruleNameRBKey;

	/**
	 * globalId and versionId are separate columns, and nothing in this class combines them or
	 * checks either for uniqueness.
	 */
	@Column(name="GLOBAL_ID")
	protected String globalId;

	@Column(name="VERSION_ID")
	protected Long versionId;

	// Not persisted; held in memory only
	@Transient
	protected String _versionId_globalId = null;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();


	/**
	 * The compatible version bounds are free-form strings; this class does not compare them or
	 * check their order.
	 */
	@Column(name="MIN_COMPAT_VER")
	protected String minCompatibleVersion;

	@Column(name="MAX_COMPAT_VER")
	protected String maxCompatibleVersion;

	@Column(name="DESCRIPTION")
	protected String description;

	@Column(name="DESC_RBKEY")
	protected String descriptionRBKey;

	/**
	 * No initializer, so a new rule has ruleType 0 until it is set.
	 */
	@Column(name="RULE_TYPE")
	protected int ruleType;

	@Column(name="RULE_STATUS")
	protected int ruleStatus = STATUS_ACTIVE;

	@Column(name="RULE_METADATA")
	protected String ruleMetaData;

	@Column(name="RULE_FILEDATA")
	protected String ruleFileData;

	@Column(name="RESULT_LIST")
	protected String resultList;

	/**
	 * New rules start with score 1000 and weight 100. The no-arg constructor keeps these
	 * initializer values and only resets ruleStatus.
	 */
	@Column(name="DEFAULT_SCORE")
	protected int defaultScore = 1000;

	@Column(name="DEFAULT_WEIGHT")
	protected int defaultWeight = 100;

	@Column(name="NOTES")
	protected String notes;



	/////////////////////////////////////////////////////////////
	//
	//                  C O N S T R U C T O R S 
	//
	/////////////////////////////////////////////////////////////

	public VRule()
	{
		// Repeats the ruleStatus initializer, so both have to change together if the default
		// status changes.
		this.ruleStatus = STATUS_ACTIVE;
	}



	/////////////////////////////////////////////////////////////
	//
	//                  G E T T E R S / S E T T E R S
	//
	/////////////////////////////////////////////////////////////

	public void setRuleId(Long ruleId)
	{
		this.ruleId = ruleId;
	}

	public Long getRuleId()
	{
		return this.ruleId;
	}


	/**
	 * The rule's sequence id serves as the primary key for the base class; it is null until the
	 * rule is persisted.
	 */
	@Override
	public Long getPKId()
	{
		return this.getRuleId();
	}

	public void setRuleName(String ruleName)
	{
		this.ruleName = ruleName;
	}

	public String getRuleName()
	{
		return this.ruleName;
	}


	public void setRuleNameRBKey(String ruleNameRBKey)
	{
		this.ruleNameRBKey = ruleNameRBKey;
	}

	public String getRuleNameRBKey()
	{
		return this.ruleNameRBKey;
	}


	public void setGlobalId(String globalId)
	{
		this.globalId = globalId;
	}

	public String getGlobalId()
	{
		return this.globalId;
	}


	public void setVersionId(Long versionId)
	{
		this.versionId = versionId;
	}

	public Long getVersionId()
	{
		return this.versionId;
	}

	public void set_versionId_globalId (String globalId)
	{
		this._versionId_globalId = globalId;
	}

	public String get_versionId_globalId ()
	{
		return this._versionId_globalId;
	}


	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}

	public Date getCreateTime()
	{
		return this.createTime;
	}


	public void setUpdateTime(Date updateTime)
	{
		this.updateTime = updateTime;
	}

	public Date getUpdateTime()
	{
		return this.updateTime;
	}

	public void setMinCompatibleVersion(String minCompatibleVersion)
	{
		this.minCompatibleVersion = minCompatibleVersion;
	}

	public String getMinCompatibleVersion()
	{
		return this.minCompatibleVersion;
	}

	public void setMaxCompatibleVersion(String maxCompatibleVersion)
	{
		this.maxCompatibleVersion = maxCompatibleVersion;
	}

	public String getMaxCompatibleVersion()
	{
		return this.maxCompatibleVersion;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescriptionRBKey(String descriptionRBKey)
	{
		this.descriptionRBKey = descriptionRBKey;
	}

	public String getDescriptionRBKey()
	{
		return this.descriptionRBKey;
	}

	public void setRuleType(int ruleType)
	{
		this.ruleType = ruleType;
	}

	public int getRuleType()
	{
		return this.ruleType;
	}

	public void setRuleStatus(int ruleStatus)
	{
		this.ruleStatus = ruleStatus;
	}

	public int getRuleStatus()
	{
		return this.ruleStatus;
	}

	public void setRuleMetaData(String ruleMetaData)
	{
		this.ruleMetaData = ruleMetaData;
	}

	public String getRuleMetaData()
	{
		return this.ruleMetaData;
	}

	public void setRuleFileData(String ruleFileData)
	{
		this.ruleFileData = ruleFileData;
	}

	public String getRuleFileData()
	{
		return this.ruleFileData;
	}

	public void setResultList(String resultList)
	{
		this.resultList = resultList;
	}

	public String getResultList()
	{
		return this.resultList;
	}

	public void setDefaultScore(int defaultScore)
	{
		this.defaultScore = defaultScore;
	}

	public int getDefaultScore()
	{
		return this.defaultScore;
	}

	public void setDefaultWeight(int defaultWeight)
	{
		this.defaultWeight = defaultWeight;
	}

	public int getDefaultWeight()
	{
		return this.defaultWeight;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public String getNotes()
	{
		return this.notes;
	}


	/**
	 * Prints every persisted column as name={value} but leaves out the transient
	 * _versionId_globalId. ruleMetaData and ruleFileData appear in full, which can make the line
	 * long.
	 */
	@Override
	public String toString()
	{
		String str="";

		str += "ruleId={"+ this.ruleId +"} ";
		str += "ruleName={"+ this.ruleName +"} ";
		str += "ruleNameRBKey={"+ this.ruleNameRBKey +"} ";
		str += "globalId={"+ this.globalId +"} ";

		str += "versionId={"+ this.versionId +"} ";
		str += "createTime={"+ this.createTime +"} ";
		str += "updateTime={"+ this.updateTime +"} ";
		str += "minCompatibleVersion={"+ this.minCompatibleVersion +"} ";

		str += "maxCompatibleVersion={"+ this.maxCompatibleVersion +"} ";
		str += "description={"+ this.description +"} ";
		str += "descriptionRBKey={"+ this.descriptionRBKey +"} ";
		str += "ruleType={"+ this.ruleType +"} ";
		str += "ruleStatus={"+ this.ruleStatus +"} ";

		str += "ruleMetaData={"+ this.ruleMetaData +"} ";
		str += "ruleFileData={"+ this.ruleFileData +"} ";
		str += "resultList={"+ this.resultList +"} ";

		str += "defaultScore={"+ this.defaultScore +"} ";
		str += "defaultWeight={"+ this.defaultWeight +"} ";
		str += "notes={"+ this.notes +"} ";

		return str;
	}

}
