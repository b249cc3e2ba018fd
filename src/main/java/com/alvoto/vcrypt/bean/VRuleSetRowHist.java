/*
 * Records a snapshot of a rule set row in the VR_RULESET_ROW_HIST table, keyed by its own
 * generated log id rather than by the row id. The copying constructor takes the persisted values
 * of a VRuleSetRow, stamps fromTime with the current time and leaves toTime null, so a fresh
 * snapshot covers a period with no end until toTime is set. The entity also holds the login id and
 * IP address of the access and two include-rule flags, none of which come from the row. Apart from
 * getPKId and toString, the methods are plain accessors.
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
 * As on the live row, disableHits makes EclipseLink send queries to the database instead of
 * answering them from the shared cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VR_RULESET_ROW_HIST")
public class VRuleSetRowHist extends AlvotoBaseBean implements Serializable {

	/**
	 * The log id comes from its own sequence, one value per insert, and stays null until
	 * persisted. Because rowId below is an ordinary column, many history entries can carry the
	 * same row id.
	 */
	@SequenceGenerator(name="VR_RULESET_ROW_HIST_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO,generator="VR_RULESET_ROW_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;
	/**
	 * fromTime and toTime bound the period the snapshot stands for; toTime is null while that
	 * period is still open.
	 */
	@Temporal(TemporalType.TIMESTAMP) 
	@Column(name="FROM_TIME")
	protected Date fromTime;
	@Temporal(TemporalType.TIMESTAMP) 
	@Column(name="TO_TIME")
	protected Date toTime;
	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;
	/**
	 * The attribute passes through the converter registered under the name "IP Address" on its way
	 * to and from ACCESS_IP_ADDR, so the stored form is whatever that converter produces, not
	 * necessarily the string held here.
	 */
	@Convert("IP Address")
	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;
	@Column(name="RULESET_ROW_ID")
	protected Long rowId;
	@Column(name="GLOBAL_ID")
	protected String globalId;
	@Column(name="VERSION_ID")
	protected Long versionId;
	@Column(name="PROFILE_ID")
	protected Long profileId;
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
	 * Unlike the live row, scoringType has no default here: an instance built with the no-argument
	 * constructor starts at 0, while the copying constructor takes the row's value.
	 */
	@Column(name="SCORING_TYPE")
	protected int scoringType;
	@Column(name="CHAIN_POLICY")
	protected int chainingPolicy=1;
	@Column(name="FILE_NAME")
	protected String fileName;
	@Column(name="ACTION_LIST_ID")
	protected Long actionListId;
	@Column(name="ALERT_LIST_ID")
	protected Long alertListId;
	@Column(name="INCLUDE_ALERTS_PREF")
	protected int includeAlertsPreference;
	@Column(name="INCLUDE_ACTIONS_PREF")
	protected boolean includeActionsPreference;
	@Column(name="SCORE")
	protected int score;
	/**
	 * These two flags default to false and have no counterpart on VRuleSetRow, so the copying
	 * constructor leaves them false.
	 */
	@Column(name="INCLUDE_RULE_ALERTS")
	protected boolean includeRuleAlerts=false;
	@Column(name="INCLUDE_RULE_ACTIONS")
	protected boolean includeRuleActions=false;
	@Column(name="EXE_PROFILE_ID")
	protected Long executeProfileId;
	@Column(name="NOTES")
	protected String notes;
	@Column(name="SCORE_MODE")
	protected int scoreMode=0;	
	@Column(name="WEIGHT")
	protected int weight;
	
	/**
	 * JPA needs this no-argument constructor to create instances when loading. It leaves every
	 * field at its declared default, including a null fromTime.
	 */
	public VRuleSetRowHist() {
		super();
	}
	
	// This constructor initializes the history object with data from
	// the parent.
	public VRuleSetRowHist(VRuleSetRow vo) {
		super();
		// Reads the row's protected fields directly, which the shared package allows; a null vo
		// throws NullPointerException here. The String and Long references are shared, which is
		// harmless because both types are immutable. The row's createTime, updateTime and
		// transient global ids are not carried over, and logId, accessLoginId and accessIPAddress
		// stay null.
		this.rowId = vo.rowId;
		this.globalId = vo.globalId;
		this.versionId = vo.versionId;
		this.profileId = vo.profileId;
		this.rowName = vo.rowName;
		this.rowNameRBKey = vo.rowNameRBKey;
		this.description = vo.description;
		this.descriptionRBKey = vo.descriptionRBKey;
		this.orderNumber = vo.orderNumber;
		this.resultType = vo.resultType;
		this.scoringType = vo.scoringType;
		this.chainingPolicy = vo.chainingPolicy;
		this.fileName = vo.fileName;
		this.includeAlertsPreference = vo.includeAlertsPreference;
		this.includeActionsPreference = vo.includeActionsPreference;
		this.score = vo.score;
		this.executeProfileId = vo.executeProfileId;
		this.actionListId = vo.actionListId;
		this.alertListId = vo.alertListId;
		this.notes = vo.notes;
		this.scoreMode=vo.scoreMode;
		this.weight=vo.weight;
		// fromTime is the moment the snapshot is taken, not the row's updateTime, so two snapshots
		// of an unchanged row still get different start times.
		this.fromTime = new Date();
		this.toTime = null;
	}
	
	
	public void setLogId( Long logId ) {
		this.logId = logId;
	}

	public Long getLogId() {
		return this.logId;
	}

	/**
	 * Returns the log id as the common primary key; it is null before the entity is persisted.
	 */
	public Long getPKId() {
		return getLogId();
	}

	
	public void setFromTime( Date fromTime ) {
		this.fromTime = fromTime;
	}

	public Date getFromTime() {
		return this.fromTime;
	}

	
	/**
	 * Stores the Date object as given. Nothing here checks that toTime falls after fromTime or
	 * that it is set only once.
	 */
	public void setToTime( Date toTime ) {
		this.toTime = toTime;
	}

	public Date getToTime() {
		return this.toTime;
	}

	
	public void setAccessLoginId( String accessLoginId ) {
		this.accessLoginId = accessLoginId;
	}

	public String getAccessLoginId() {
		return this.accessLoginId;
	}

	
	/**
	 * Holds the raw string in memory; the "IP Address" converter acts only when the value is
	 * written to or read from the column.
	 */
	public void setAccessIPAddress( String accessIPAddress ) {
		this.accessIPAddress = accessIPAddress;
	}

	public String getAccessIPAddress() {
		return this.accessIPAddress;
	}

	
	public void setRowId( Long rowId ) {
		this.rowId = rowId;
	}

	public Long getRowId() {
		return this.rowId;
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

	
	public void setProfileId( Long profileId ) {
		this.profileId = profileId;
	}

	public Long getProfileId() {
		return this.profileId;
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

	
	public void setActionListId( Long actionListId ) {
		this.actionListId = actionListId;
	}

	public Long getActionListId() {
		return this.actionListId;
	}

	
	public void setAlertListId( Long alertListId ) {
		this.alertListId = alertListId;
	}

	public Long getAlertListId() {
		return this.alertListId;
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

	public boolean getIncludeActionsPreference() {
		return this.includeActionsPreference;
	}

	
	public void setScore( int score ) {
		this.score = score;
	}

	public int getScore() {
		return this.score;
	}

	
	public void setIncludeRuleAlerts( boolean includeRuleAlerts ) {
		this.includeRuleAlerts = includeRuleAlerts;
	}

	public boolean getIncludeRuleAlerts() {
		return this.includeRuleAlerts;
	}

	
	public void setIncludeRuleActions( boolean includeRuleActions ) {
		this.includeRuleActions = includeRuleActions;
	}

	public boolean getIncludeRuleActions() {
		return this.includeRuleActions;
	}

	
	public void setExecuteProfileId( Long executeProfileId ) {
		this.executeProfileId = executeProfileId;
	}

	public Long getExecuteProfileId() {
		return this.executeProfileId;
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
	 * Lists the history and access fields first, then the copied row values and the two
	 * include-rule flags, each as name={value} followed by a space; nulls print as null.
	 */
	public String toString() { 
		String str = "";
		str+="logId={"+ logId +"} ";
		str+="fromTime={"+ fromTime +"} ";
		str+="toTime={"+ toTime +"} ";
		str+="accessLoginId={"+ accessLoginId +"} ";
		str+="accessIPAddress={"+ accessIPAddress +"} ";
		str+="rowId={"+ rowId +"} ";
		str+="globalId={"+ globalId +"} ";
		str+="versionId={"+ versionId +"} ";
		str+="profileId={"+ profileId +"} ";
		str+="rowName={"+ rowName +"} ";
		str+="rowNameRBKey={"+ rowNameRBKey +"} ";
		str+="description={"+ description +"} ";
		str+="descriptionRBKey={"+ descriptionRBKey +"} ";
		str+="orderNumber={"+ orderNumber +"} ";
		str+="resultType={"+ resultType +"} ";
		str+="scoringType={"+ scoringType +"} ";
		str+="chainingPolicy={"+ chainingPolicy +"} ";
		str+="fileName={"+ fileName +"} ";
		str+="actionListId={"+ actionListId +"} ";
		str+="alertListId={"+ alertListId +"} ";
		str+="includeAlertsPreference={"+ includeAlertsPreference +"} ";
		str+="includeActionsPreference={"+ includeActionsPreference +"} ";
		str+="score={"+ score +"} ";
		str+="includeRuleAlerts={"+ includeRuleAlerts +"} ";
		str+="includeRuleActions={"+ includeRuleActions +"} ";
		str+="executeProfileId={"+ executeProfileId +"} ";
		str+="notes={"+ notes +"} ";
		str+="scoreMode={"+ scoreMode +"} ";
		str+="weight={"+ weight +"} ";
		return str;
	} 	
}
