/*
 * Maps one policy row of VR_POLICY, holding its labels, type, status, scoring settings and the ids
 * of its action and alert lists. A new object starts with status STATUS_ACTIVE, weight 100 and
 * scoringType 2, and both timestamps are set to its construction time. policyId is assigned on
 * persist. _versionId_globalId lives only in memory next to globalId and versionId. VPolicyHist
 * copies a fixed list of these fields into history rows, so a field added here is not kept in
 * history unless its constructor copies it too.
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
@Table(name="VR_POLICY")
public class VPolicy extends AlvotoBaseBean implements Serializable 
{
	/**
	 * Status codes stored in STATUS; this class itself uses only STATUS_ACTIVE, as the default.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

	/**
	 * allocationSize 1 makes each insert take a single sequence value; policyId is null until the
	 * policy is persisted.
	 */
	@SequenceGenerator(name="VR_POLICY_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_POLICY_SEQ")
    @Column(name="POLICY_ID")
	protected Long policyId;
	
    @Column(name="GLOBAL_ID")
	protected String globalId;
	
    @Column(name="VERSION_ID")
	protected Long versionId;
	
    @Transient
    protected String _versionId_globalId = null;

	/**
	 * Both timestamps default to when the object is built; after that, only the setters change
	 * them.
	 */
	@Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
	protected Date createTime=new Date();

	@Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
	protected Date updateTime=new Date();

    @Column(name="LABEL")
	protected String name;

    @Column(name="LABEL_RBKEY")
	protected String nameRBKey;
	
    @Column(name="DESCRIPTION")
	protected String description;

    @Column(name="DESC_RBKEY")
	protected String descriptionRBKey;
	
    @Column(name="POLICY_TYPE")
	protected int policyType;

    @Column(name="STATUS")
	protected int status=STATUS_ACTIVE;

    @Column(name="SCORE")
	protected int score;
	
    /**
     * The defaults for weight (100) and scoringType (2) apply only here; a VPolicyHist built with
     * its no-argument constructor starts these at 0.
     */
    @Column(name="WEIGHT")
	protected int weight=100;

    @Column(name="SCORING_TYPE")
	protected int scoringType=2;

    @Column(name="FILE_NAME")
	protected String fileName;

    @Column(name="ACTION_LIST_ID")
	protected Long actionListId;

    @Column(name="ALERT_LIST_ID")
	protected Long alertListId;

    @Column(name="NOTES")
	protected String notes;

	// Class constructors

	/** default constructor */
	public VPolicy()
	{
		// Sets the same value as the field initializer, so every new policy is active until
		// setStatus changes it.
		this.status = STATUS_ACTIVE;
	}

	// Property accessors

	public void setPolicyId(Long policyId)
	{
		this.policyId = policyId;
	}

	public Long getPolicyId()
	{
		return this.policyId;
	}

	/**
	 * Gives the base bean policyId as the key.
	 */
	@Override
	public Long getPKId()
	{
		return this.getPolicyId();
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

	/**
	 * Despite the parameter name, this sets only the transient field and leaves globalId
	 * unchanged.
	 */
	public void set_versionId_globalId(String globalId)
	{
		this._versionId_globalId = globalId; 
	}

	public String get_versionId_globalId()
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

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	public void setNameRBKey(String nameRBKey)
	{
		this.nameRBKey = nameRBKey;
	}

	public String getNameRBKey()
	{
		return this.nameRBKey;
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
		this.descriptionRBKey= descriptionRBKey;
	}

	public String getDescriptionRBKey()
	{
		return this.descriptionRBKey;
	}

	public void setPolicyType(int policyType)
	{
		this.policyType = policyType;
	}

	public int getPolicyType()
	{
		return this.policyType;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return this.status;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

	public int getScore()
	{
		return this.score;
	}

	public void setWeight(int weight)
	{
		this.weight= weight;
	}

	public int getWeight()
	{
		return this.weight;
	}

	public void setScoringType(int scoringType)
	{
		this.scoringType= scoringType;
	}

	public int getScoringType()
	{
		return this.scoringType;
	}

	public void setFileName(String fileName)
	{
		this.fileName= fileName;
	}

	public String getFileName()
	{
		return this.fileName;
	}

	public void setActionListId(Long actionListId)
	{
		this.actionListId = actionListId;
	}

	public Long getActionListId()
	{
		return this.actionListId;
	}

	public void setAlertListId(Long alertListId)
	{
		this.alertListId = alertListId;
	}

	public Long getAlertListId()
	{
		return this.alertListId;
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
	 * Lists the persisted fields as name={value} pairs, each followed by a space; nulls print as
	 * null, and the transient _versionId_globalId is left out.
	 */
	@Override
	public String toString()
	{
		String str = "";

		str += "policyId={" + this.policyId + "} ";
		str += "globalId={" + this.globalId+ "} ";
		str += "versionId={" + this.versionId+ "} ";
		str += "createTime={" + this.createTime+ "} ";
		str += "updateTime={" + this.updateTime+ "} ";
		str += "name={" + this.name+ "} ";
		str += "nameRBKey={" + this.nameRBKey+ "} ";
		str += "description={" + this.description + "} ";
		str += "descriptionRBKey={" + this.descriptionRBKey + "} ";
		str += "policyType={" + this.policyType+ "} ";
		str += "status={" + this.status+ "} ";
		str += "score={" + this.score+ "} ";
		str += "weight={" + this.weight+ "} ";
		str += "scoringType={" + this.scoringType+ "} ";
		str += "fileName={" + this.fileName+ "} ";
		str += "actionListId={" + this.actionListId+ "} ";
		str += "alertListId={" + this.alertListId+ "} ";
		str += "notes={" + this.notes + "} ";

		return str;
	}
}
