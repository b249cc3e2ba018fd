/*
 * Maps one rule set row to the VR_RULESET_ROW table through JPA field annotations. Each row holds
 * a name and description, each with a resource-bundle key, plus order, result, scoring, chaining
 * and score settings, and the numeric ids of the version, profile, execution profile, action list
 * and alert list it refers to. Each of those referenced ids has a transient string companion for a
 * global id, kept in memory only and never stored or loaded. Besides getPKId and toString, the
 * methods are plain accessors with no null or range checks, so any value a caller passes is stored
 * as given.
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
 * With disableHits set, EclipseLink does not answer queries from its shared cache and goes to the
 * database, while still using cached objects to keep one instance per identity.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VR_RULESET_ROW")
public class VRuleSetRow extends AlvotoBaseBean implements Serializable {

	/**
	 * The id is drawn from the named sequence with an allocation size of 1, so each insert takes
	 * exactly one sequence value; rowId stays null until the entity is persisted.
	 */
	@SequenceGenerator(name="VR_RULESET_ROW_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO,generator="VR_RULESET_ROW_SEQ")
	@Column(name="RULESET_ROW_ID")
	protected Long rowId;
	@Column(name="GLOBAL_ID")
	protected String globalId;
	@Column(name="VERSION_ID")
	protected Long versionId;
	/**
	 * Transient, so JPA neither writes nor reads it: every instance loaded from the database
	 * starts with null here, and toString leaves it out.
	 */
	@Transient
	protected String _versionId_globalId = null;
	@Column(name="PROFILE_ID")
	protected Long profileId;
	@Transient
	protected String _profileId_globalId = null;
	/**
	 * Both timestamps are set to the moment the object is constructed; a load from the database
	 * replaces them, and nothing in this class moves updateTime forward when another field
	 * changes.
	 */
	@Temporal(TemporalType.TIMESTAMP) 
	@Column(name="CREATE_TIME")
	protected Date createTime=new Date();
	@Temporal(TemporalType.TIMESTAMP) 
	@Column(name="UPDATE_TIME")
	protected Date updateTime=new Date();
	@Column(name="ROW_NAME")
	protected String rowName;
	@Column(name="ROW_NAME_RBKEY")
	protected String rowNameRBKey;
	@Column(name="DESCRIPTION")
	protected String description;
	@Column(name="DESC_RBKEY")
	protected String descriptionRBKey;
	@Column(name="ORDER_NUMBER")
	protected int orderNumber;
	@Column(name="RESULT_TYPE")
	protected int resultType;
	/**
	 * New instances start with scoringType 2, chainingPolicy 1 and scoreMode 0, while the other
	 * int columns start at 0; the class gives these codes no meaning and accepts any int.
	 */
	@Column(name="SCORING_TYPE")
	protected int scoringType=2;
	@Column(name="CHAIN_POLICY")
	protected int chainingPolicy=1;
	@Column(name="FILE_NAME")
	protected String fileName;
	@Column(name="INCLUDE_ALERTS_PREF")
	protected int includeAlertsPreference;
	/**
	 * Unlike includeAlertsPreference, which is an int code, this preference is a plain boolean
	 * column.
	 */
	@Column(name="INCLUDE_ACTIONS_PREF")
	protected boolean includeActionsPreference;
	@Column(name="SCORE")
	protected int score;
	@Column(name="EXE_PROFILE_ID")
	protected Long executeProfileId;
	@Transient
	protected String _executeProfileId_globalId = null;
	@Column(name="ACTION_LIST_ID")
	protected Long actionListId;
	@Transient
	protected String _actionListId_globalId = null;
	@Column(name="ALERT_LIST_ID")
	protected Long alertListId;
	@Transient
	protected String _alertListId_globalId = null;
	@Column(name="NOTES")
	protected String notes;
	@Column(name="SCORE_MODE")
	protected int scoreMode=0;	
	@Column(name="WEIGHT")
	protected int weight;
	
	public void setRowId( Long rowId ) {
		this.rowId = rowId;
	}

	public Long getRowId() {
		return this.rowId;
	}

	/**
	 * Returns the generated row id as the common primary-key accessor, so it is null for an
	 * instance that has not been persisted yet.
	 */
	public Long getPKId() {
		return getRowId();
	}

	
	public void setGlobalId( String globalId ) {
		this.globalId = globalId;
	}

	public String getGlobalId() {
		return this.globalId;
	}

	
	public void setVersionId( Long versionId ) {
		this.versionId = versionId;
	}

	public Long getVersionId() {
		return this.versionId;
	}

	
	/**
	 * Sets only the in-memory global id; versionId is untouched, so the numeric id and the global
	 * id can disagree until both are set.
	 */
	public void set_versionId_globalId( String globalId ) {
		this._versionId_globalId = globalId;
	}
	
	public String get_versionId_globalId() {
		return this._versionId_globalId;
	}	

	public void setProfileId( Long profileId ) {
		this.profileId = profileId;
	}

	public Long getProfileId() {
		return this.profileId;
	}

	
	/**
	 * As with the version, this changes only the transient global id and leaves profileId as it
	 * is.
	 */
	public void set_profileId_globalId( String globalId ) {
		this._profileId_globalId = globalId;
	}
	
	public String get_profileId_globalId() {
		return this._profileId_globalId;
	}	

	/**
	 * Stores the caller's Date object itself, not a copy, so later changes to that Date show up in
	 * this entity; getCreateTime likewise returns the stored object.
	 */
	public void setCreateTime( Date createTime ) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	
	public void setUpdateTime( Date updateTime ) {
		this.updateTime = updateTime;
	}

	public Date getUpdateTime() {
		return this.updateTime;
	}

	
	public void setRowName( String rowName ) {
		this.rowName = rowName;
	}

	public String getRowName() {
		return this.rowName;
	}

	
	public void setRowNameRBKey( String rowNameRBKey ) {
		this.rowNameRBKey = rowNameRBKey;
	}

	public String getRowNameRBKey() {
		return this.rowNameRBKey;
	}

	
	public void setDescription( String description ) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	
	public void setDescriptionRBKey( String descriptionRBKey ) {
		this.descriptionRBKey = descriptionRBKey;
	}

	public String getDescriptionRBKey() {
		return this.descriptionRBKey;
	}

	
	public void setOrderNumber( int orderNumber ) {
		this.orderNumber = orderNumber;
	}

	public int getOrderNumber() {
		return this.orderNumber;
	}

	
	public void setResultType( int resultType ) {
		this.resultType = resultType;
	}

	public int getResultType() {
		return this.resultType;
	}

	
	public void setScoringType( int scoringType ) {
		this.scoringType = scoringType;
	}

	public int getScoringType() {
		return this.scoringType;
	}

	
	public void setChainingPolicy( int chainingPolicy ) {
		this.chainingPolicy = chainingPolicy;
	}

	public int getChainingPolicy() {
		return this.chainingPolicy;
	}

	
	public void setFileName( String fileName ) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return this.fileName;
	}

	
	public void setIncludeAlertsPreference( int includeAlertsPreference ) {
		this.includeAlertsPreference = includeAlertsPreference;
	}

	public int getIncludeAlertsPreference() {
		return this.includeAlertsPreference;
	}

	
	public void setIncludeActionsPreference( boolean includeActionsPreference ) {
		this.includeActionsPreference = includeActionsPreference;
	}

	/**
	 * Uses a get prefix for a boolean; the JPA mapping does not depend on it because the
	 * annotations sit on the fields.
	 */
	public boolean getIncludeActionsPreference() {
		return this.includeActionsPreference;
	}

	
	public void setScore( int score ) {
		this.score = score;
	}

	public int getScore() {
		return this.score;
	}

	
	public void setExecuteProfileId( Long executeProfileId ) {
		this.executeProfileId = executeProfileId;
	}

	public Long getExecuteProfileId() {
		return this.executeProfileId;
	}

	
	/**
	 * Like the other global-id setters, this leaves the numeric executeProfileId unchanged and is
	 * lost when the entity is reloaded.
	 */
	public void set_executeProfileId_globalId( String globalId ) {
		this._executeProfileId_globalId = globalId;
	}
	
	public String get_executeProfileId_globalId() {
		return this._executeProfileId_globalId;
	}	

	public void setActionListId( Long actionListId ) {
		this.actionListId = actionListId;
	}

	public Long getActionListId() {
		return this.actionListId;
	}

	
	/**
	 * Sets only the transient global id for the action list; actionListId keeps its value.
	 */
	public void set_actionListId_globalId( String globalId ) {
		this._actionListId_globalId = globalId;
	}
	
	public String get_actionListId_globalId() {
		return this._actionListId_globalId;
	}	

	public void setAlertListId( Long alertListId ) {
		this.alertListId = alertListId;
	}

	public Long getAlertListId() {
		return this.alertListId;
	}

	
	/**
	 * Sets only the transient global id for the alert list; alertListId keeps its value.
	 */
	public void set_alertListId_globalId( String globalId ) {
		this._alertListId_globalId = globalId;
	}
	
	public String get_alertListId_globalId() {
		return this._alertListId_globalId;
	}	

	public void setNotes( String notes ) {
		this.notes = notes;
	}

	public String getNotes() {
		return this.notes;
	}

	public int getScoreMode() {
		return this.scoreMode;
	}
	
	public void setScoreMode(int scoreMode) {
		this.scoreMode=scoreMode;
	}
  
	
	public int getWeight() {
		return this.weight;
	}
	
	public void setWeight(int weight) {
		this.weight=weight;
	}
	
	/**
	 * Concatenates name={value} pairs for every persisted field, each followed by a space, so the
	 * result ends with a trailing space. Null references print as null and dates use
	 * Date.toString. For example, rowId 7 with no globalId starts "rowId={7} globalId={null} ".
	 */
	public String toString() { 
		String str = "";
		str+="rowId={"+ rowId +"} ";
		str+="globalId={"+ globalId +"} ";
		str+="versionId={"+ versionId +"} ";
		str+="profileId={"+ profileId +"} ";
		str+="createTime={"+ createTime +"} ";
		str+="updateTime={"+ updateTime +"} ";
		str+="rowName={"+ rowName +"} ";
		str+="rowNameRBKey={"+ rowNameRBKey +"} ";
		str+="description={"+ description +"} ";
		str+="descriptionRBKey={"+ descriptionRBKey +"} ";
		str+="orderNumber={"+ orderNumber +"} ";
		str+="resultType={"+ resultType +"} ";
		str+="scoringType={"+ scoringType +"} ";
		str+="chainingPolicy={"+ chainingPolicy +"} ";
		str+="fileName={"+ fileName +"} ";
		str+="includeAlertsPreference={"+ includeAlertsPreference +"} ";
		str+="includeActionsPreference={"+ includeActionsPreference +"} ";
		str+="score={"+ score +"} ";
		str+="executeProfileId={"+ executeProfileId +"} ";
		str+="actionListId={"+ actionListId +"} ";
		str+="alertListId={"+ alertListId +"} ";
		str+="notes={"+ notes +"} ";
		str+="scoreMode={"+ scoreMode +"} ";
		str+="weight={"+ weight +"} ";

		return str;
	} 	
}
