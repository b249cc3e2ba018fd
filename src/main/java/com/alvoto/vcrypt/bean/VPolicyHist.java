/*
 * Persists one history row for a policy in VR_POLICY_HIST. Building it from a VPolicy copies the
 * policy's ids, version, labels, type, status, scoring settings, file name and list ids. It stamps
 * fromTime with the current time and leaves toTime null, so the row starts as an open period. The
 * policy's createTime, updateTime and transient _versionId_globalId are not copied. The caller
 * fills in accessLoginId and accessIPAddress through setters, and logId, assigned on persist, is
 * the key that getPKId returns.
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
 * Cache hits are disabled, so lookups by id go to the database instead of being answered from the
 * EclipseLink shared cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VR_POLICY_HIST")
public class VPolicyHist extends AlvotoBaseBean implements Serializable 
{
	/**
	 * allocationSize 1 makes each insert take a single sequence value; logId stays null until the
	 * row is persisted.
	 */
	@SequenceGenerator(name="VR_POLICY_HIST_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_POLICY_HIST_SEQ")
    @Column(name="LOG_ID")
	protected Long logId;

	/**
	 * Start of the period this snapshot covers; the copying constructor sets it to the
	 * construction time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
	protected Date fromTime;

	/**
	 * End of the period; null means still open, and only setToTime sets it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
	protected Date toTime;

    /**
     * Who made the change; the policy does not carry it, so it stays null unless set.
     */
    @Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;

	@Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
   	@Convert("IP Address")    
    @Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

	/**
	 * Id of the policy this row was copied from; here it is an ordinary column, while logId is the
	 * key.
	 */
	@Column(name="POLICY_ID")
	protected Long policyId;
	
    @Column(name="GLOBAL_ID")
	protected String globalId;
	
    @Column(name="VERSION_ID")
	protected Long versionId;
	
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

    /**
     * These ints read 0 after the no-argument constructor, unlike VPolicy, whose weight starts at
     * 100 and scoringType at 2.
     */
    @Column(name="STATUS")
	protected int status;
	
    @Column(name="SCORE")
	protected int score;
	
    @Column(name="WEIGHT")
	protected int weight;

	@Column(name="SCORING_TYPE")
	protected int scoringType;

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
	public VPolicyHist()
	{
	}

	/**
	 * Reads the policy's protected fields directly within the shared package. A null parent throws
	 * NullPointerException at the first read. logId and the two access fields are left null.
	 */
	public VPolicyHist(VPolicy parent)
	{
		this.policyId= parent.policyId;
		this.globalId= parent.globalId;
		this.versionId= parent.versionId;
		this.name= parent.name;
		this.nameRBKey= parent.nameRBKey;
		this.description = parent.description;
		this.descriptionRBKey = parent.descriptionRBKey;
		this.policyType= parent.policyType;
		this.status= parent.status;
		this.score= parent.score;
		this.weight= parent.weight;
		this.scoringType= parent.scoringType;
		this.fileName= parent.fileName;
		this.actionListId= parent.actionListId;
		this.alertListId= parent.alertListId;
		this.notes= parent.notes;

		// The snapshot starts when the object is built, not when it is saved; a null toTime marks
		// it as open.
		this.fromTime = new Date();
		this.toTime = null;
	}

	public void setLogId(Long logId)
	{
		this.logId = logId;
	}

	public Long getLogId()
	{
		return this.logId;
	}

	/**
	 * Gives the base bean logId, the history row's own id, rather than policyId.
	 */
	@Override
	public Long getPKId()
	{
		return this.getLogId();
	}

	public void setFromTime(Date fromTime)
	{
		this.fromTime = fromTime;
	}

	public Date getFromTime()
	{
		return this.fromTime;
	}

	public void setToTime(Date toTime)
	{
		this.toTime = toTime;
	}

	public Date getToTime()
	{
		return this.toTime;
	}

	public void setAccessLoginId(String accessLoginId)
	{
		this.accessLoginId = accessLoginId;
	}

	public String getAccessLoginId()
	{
		return this.accessLoginId;
	}

	public void setAccessIPAddress(String accessIPAddress)
	{
		this.accessIPAddress = accessIPAddress;
	}

	public String getAccessIPAddress()
	{
		return this.accessIPAddress;
	}

	public void setPolicyId(Long policyId)
	{
		this.policyId = policyId;
	}

	public Long getPolicyId()
	{
		return this.policyId;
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
	 * Prints the audit fields first and then the copied policy fields, as name={value} pairs each
	 * followed by a space, with nulls shown as null.
	 */
	@Override
	public String toString()
	{
		String str = "";

		str += "logId={" + this.logId + "} ";
		str += "fromTime={" + this.fromTime + "} ";
		str += "toTime={" + this.toTime + "} ";
		str += "accessLoginId={" + this.accessLoginId + "} ";
		str += "accessIPAddress={" + this.accessIPAddress + "} ";
		str += "policyId={" + this.policyId + "} ";
		str += "globalId={" + this.globalId+ "} ";
		str += "versionId={" + this.versionId+ "} ";
		str += "name={" + this.name+ "} ";
		str += "nameRBKey={" + this.nameRBKey+ "} ";
		str += "description={" + this.description+ "} ";
		str += "descriptionRBKey={" + this.descriptionRBKey+ "} ";
		str += "policyType={" + this.policyType+ "} ";
		str += "status={" + this.status+ "} ";
		str += "score={" + this.score+ "} ";
		str += "weight={" + this.weight+ "} ";
		str += "scoringType={" + this.scoringType+ "} ";
		str += "fileName={" + this.fileName+ "} ";
		str += "actionListId={" + this.actionListId+ "} ";
		str += "alertListId={" + this.alertListId+ "} ";
		str += "notes={" + this.notes+ "} ";

		return str;
	}
}
