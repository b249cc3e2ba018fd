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
 * JPA entity for VCRYPT_PROFILE, with the same disableHits cache setting as the other beans, so
 * primary-key lookups query the database.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "VCRYPT_PROFILE")
public class VProfile extends AlvotoBaseBean implements Serializable {

	// Active Service will allow the users to modify and publish the service profile. 
	// Service Security Profile importing into V_HIERARCHY will be in Active status when user enables it.
	public final static int STATUS_ACTIVE = 1;

	// Disabled Service will not allow the users to do any modification to the Security Profile and services. 
	// Service Security Profile is displayed as read only in Console UI. Service Security Profile importing into 
	// V_HIERARCHY will be in Disabled status when user disables  it.
	public final static int STATUS_DISABLED = 2;

	// Deleted Service will not be visible to the users in the user interface. However, they will be visible on 
	// the system log events for service internal tracking. Only the Administration (Users Module) functions 
	// are enabled for the deleted service. Service Security Profile importing into V_HIERARCHY will be in 
	// Deleted status when user deletes the service.
	public final static int STATUS_DELETED = 3;

	/**
	 * Sets profileStatus to STATUS_ACTIVE, which the field initializer already does. Every other
	 * field keeps its declared default: weight 100, scoringType 2, the other ints 0.
	 */
	public VProfile() {
		profileStatus = STATUS_ACTIVE;
	}

	/**
	 * Unique Id of the Service Profile
	 */
	@SequenceGenerator(name = "VR_PROFILE_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_PROFILE_SEQ")
	@Column(name = "PROFILE_ID")
	protected Long profileId;

	/**
	 * Name of the Service Profile
	 */
	@Column(name = "PROFILE_NAME")
	protected String profileName;

	/**
	 * Key to get the profile name from the Resource Bundle
	 */
	@Column(name = "PROFILE_NAME_RBKEY")
	protected String profileNameRBKey;

	/**
	 * Unique id across environments
	 */
	@Column(name = "GLOBAL_ID")
	protected String globalId;

	/**
	 * Specifies the prevoius version id of this service security profile
	 */
	@Column(name = "VERSION_ID")
	protected Long versionId;

	/**
	 * Specifies the previous version globalId of this service security profile
	 */
	@Transient
	protected String _versionId_globalId = null;

	/**
	 * Time when the Service Profile was created
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected Date createTime = new Date();

	/**
	 * Time when the Service Profile was updated
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME")
	protected Date updateTime = new Date();

	/**
	 * Brief description of the Service Profile
	 */
	@Column(name = "DESCRIPTION")
	protected String description;

	/**
	 * Key to get the Description from the Resource Bundle
	 */
	@Column(name = "DESC_RBKEY")
	protected String descriptionRBKey;

	/**
	 * Defines the policy type like DSC, Fixed or Authentication
	 * 0 - Service Based
	 * 1 - Client Security Policy (CSP)
	 * 2 - Host SIgnature Policy (HSP)
	 */
	@Column(name = "POLICY_TYPE")
	protected int policyType;

	/**
	 * Defines the Profile type 
	 * 0xFF0000  (0=PUBLISHED, 1=CHECK BOXES, 2=GROUP POLICIES, 3=PROTECT FIELDS, 4=UNPROTECT FIELDS, 5=STEP-UP)
	 * 0x00FF00  (0=SC Code, 1=SCO POLICY, 2=SC UI) - basically this tells whether the profile is using SC Web Service or SC UI
	 * 0x0000FF  (0=SSL Key, 1=SKS)
	 */
	@Column(name = "PROFILE_TYPE")
	protected int profileType;

	/**
	 * defines the scope for configuring the Service Security Profile. The scope value should be any 
	 * one from those being published by the V_HIERARCHY having those published flags. Refer to the 
	 * HierarchyNode type scope. The Service Security Profiles scope before importing the profiles into V_HIERARCHY is 
	 * based on the V_PROFILE_LOD attribute.
	 * 1 - MEPP(Platform)
	 * 2 - Partner
	 * 4 - Application
	 * 8 - Server(Domain)
	 * 16 - Enterprise
	 * 32 - Host(VIP)
	 * 64 - SC Group
	 * 128 - Protection Group 
	 */
	@Column(name = "PROFILE_SCOPE")
	protected int profileScope;

	/**
	 * Service Security Profile have three modes of status namely
	 * active, disabled, and deleted
	 */
	@Column(name = "PROFILE_STATUS")
	protected int profileStatus = STATUS_ACTIVE;

	/**
	 * Defines the Runt_Mode. 0 for FRAMEWORK PROTECTION MODE 1 for SCRIPT INJECTION MODE.
	 */
	@Column(name = "RUN_MODE")
	protected int run_mode;

	/**
	 * The match score for the trigger action
	 */
	@Column(name = "SCORE")
	protected int score;

	/**
	 * Weight ranges from 0-1000 with default 100
	 * weight means task relevence or sensitivity
	 */
	@Column(name = "WEIGHT")
	protected int weight = 100;

	/**
	 * Define Log Level for Activity Life cycle
	 * 			None at 0
	 * 			Default at 1
	 * 			Verbose at 2
	 * 			Always at 3
	 */
	@Column(name = "LOG_LEVEL")
	protected int logLevel;

	/** 
	 * Defines the priority of the policy over other policies for execution
	 *         POLICY PRIORITY  VALUE
	 * 		   Low		      0    
	 * 		   Medium		    1    
	 * 		   High 		    2    
	 * 		   Very High	    3
	 *         Critical       4
	 */
	@Column(name = "PRIORITY_LEVEL")
	protected int priorityLevel;

	/** 
	 * 	0x01 –  Continous Run  
	 * 	0x02 –  Detect Intrusion / Tamper (default)
	 * 	0x04 – Allow Redirect (applicable only to Exit Events)  
	 * 	0x08 – Terminate Session (applicable to StartEvent, StepEvent, ExitEvent and only available for MEP/Protection Action)
	 * 	0x10 – System Pass 
	 * 	0x20 – System Fail 
	 * 	0x40 – External 
	 * 	0x01 –  Scoring 
	 */
	@Column(name = "SCORING_TYPE")
	protected int scoringType = 2;

	/**
	 * Name of the Policy XML File
	 */
	@Column(name = "FILE_NAME")
	protected String fileName;

	/**
	 * Notes/comments about the Profile
	 */
	@Column(name = "NOTES")
	protected String notes;

	/**
	 * setProfileId
	 */
	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}

	/**
	 * getProfileId
	 */
	public Long getProfileId() {
		return profileId;
	}

	@Override
	public Long getPKId() {
		// Primary key for the shared base type; it is null before persist.
		return this.getProfileId();
	}

	/**
	 * setProfileName
	 */
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	/**
	 * getProfileName
	 */
	public String getProfileName() {
		return profileName;
	}

	/**
	 * setProfileNameRBKey
	 */
	public void setProfileNameRBKey(String profileNameRBKey) {
		this.profileNameRBKey = profileNameRBKey;
	}

	/**
	 * getProfileNameRBKey
	 */
	public String getProfileNameRBKey() {
		return profileNameRBKey;
	}

	/**
	 * setGlobalId
	 */
	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	/**
	 * getGlobalId
	 */
	public String getGlobalId() {
		return globalId;
	}

	/**
	 * setVersionId
	 */
	public void setVersionId(Long versionId) {
		// Holds the key of another profile row. No relationship is mapped, so nothing checks that
		// the row exists.
		this.versionId = versionId;
	}

	/**
	 * getVersionId
	 */
	public Long getVersionId() {
		return versionId;
	}

	/**
	 * set_versionId_globalId
	 */
	public void set_versionId_globalId(String globalId) {
		// Goes to a @Transient field, so the value is never saved or loaded. It is lost on reload
		// and on a fresh read from the database.
		this._versionId_globalId = globalId;
	}

	/**
	 * get_versionId_globalId
	 */
	public String get_versionId_globalId() {
		return this._versionId_globalId;
	}

	/**
	 * setCreateTime
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * getCreateTime
	 */
	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * setUpdateTime
	 */
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * getUpdateTime
	 */
	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * setDescription
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * getDescription
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * setDescriptionRBKey
	 */
	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;
	}

	/**
	 * getDescriptionRBKey
	 */
	public String getDescriptionRBKey() {
		return descriptionRBKey;
	}

	/**
	 * setPolicyType
	 */
	public void setPolicyType(int policyType) {
		this.policyType = policyType;
	}

	/**
	 * getPolicyType
	 */
	public int getPolicyType() {
		return policyType;
	}

	/**
	 * setProfileType
	 */
	public void setProfileType(int profileType) {
		// Stored unchecked. The field packs three byte-wide parts, as its field comment describes,
		// so callers must mask and shift, e.g. (profileType >> 16) & 0xFF for the top byte.
		this.profileType = profileType;
	}

	/**
	 * getProfileType
	 */
	public int getProfileType() {
		return profileType;
	}

	/**
	 * setProfileScope
	 */
	public void setProfileScope(int profileScope) {
		// The scope values are single bits (1, 2, 4 … 128), so each one tests with a bitwise AND.
		// Nothing here limits the value to a single bit or to that range.
		this.profileScope = profileScope;
	}

	/**
	 * getProfileScope
	 */
	public int getProfileScope() {
		return profileScope;
	}

	/**
	 * setProfileStatus
	 */
	public void setProfileStatus(int profileStatus) {
		this.profileStatus = profileStatus;
	}

	/**
	 * getProfileStatus
	 */
	public int getProfileStatus() {
		return profileStatus;
	}

	/**
	 * setRun_mode
	 */
	public void setRun_mode(int run_mode) {
		this.run_mode = run_mode;
	}

	/**
	 * getRun_mode
	 */
	public int getRun_mode() {
		return run_mode;
	}

	/**
	 * setScore
	 */
	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * getScore
	 */
	public int getScore() {
		return score;
	}

	/**
	 * setWeight
	 */
	public void setWeight(int weight) {
		// The documented 0 to 1000 range is not enforced here; any int is stored.
		this.weight = weight;
	}

	/**
	 * getWeight
	 */
	public int getWeight() {
		return weight;
	}

	/**
	 * setLogLevel
	 */
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * getLogLevel
	 */
	public int getLogLevel() {
		return logLevel;
	}

	/**
	 * setPriorityLevel
	 */
	public void setPriorityLevel(int priorityLevel) {
		this.priorityLevel = priorityLevel;
	}

	/**
	 * getPriorityLevel
	 */
	public int getPriorityLevel() {
		return priorityLevel;
	}

	/**
	 * setScoringType
	 */
	public void setScoringType(int scoringType) {
		// Treated as a bit set; the default 2 is the single 0x02 flag. Any int is stored without a
		// check.
		this.scoringType = scoringType;
	}

	/**
	 * getScoringType
	 */
	public int getScoringType() {
		return scoringType;
	}

	/**
	 * setFileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * getFileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * setNotes
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * getNotes
	 */
	public String getNotes() {
		return notes;
	}

	@Override
	public String toString() {
		// Every persisted field is printed. The transient _versionId_globalId is left out, so it
		// never shows in this output.
		String str = "";

		str += "profileId={" + profileId + "} ";

		str += "profileName={" + profileName + "} ";

		str += "profileNameRBKey={" + profileNameRBKey + "} ";

		str += "globalId={" + globalId + "} ";

		str += "versionId={" + versionId + "} ";

		str += "createTime={" + createTime + "} ";

		str += "updateTime={" + updateTime + "} ";

		str += "description={" + description + "} ";

		str += "descriptionRBKey={" + descriptionRBKey + "} ";

		str += "policyType={" + policyType + "} ";

		str += "profileType={" + profileType + "} ";

		str += "profileScope={" + profileScope + "} ";

		str += "profileStatus={" + profileStatus + "} ";

		str += "run_mode={" + run_mode + "} ";

		str += "score={" + score + "} ";

		str += "weight={" + weight + "} ";

		str += "logLevel={" + logLevel + "} ";

		str += "priorityLevel={" + priorityLevel + "} ";

		str += "scoringType={" + scoringType + "} ";

		str += "fileName={" + fileName + "} ";

		str += "notes={" + notes + "} ";

		return str;
	}

}
