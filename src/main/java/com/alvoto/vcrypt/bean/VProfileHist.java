/*
 * Maps one row of VCRYPT_PROFILE_HIST, a snapshot of a VProfile's settings together with the time
 * span it covers and the login and IP address stored with it. The copy constructor takes every
 * profile field from a VProfile, sets the start of the span to the current time and leaves the end
 * open. The access login, the IP address and the generated log id are not set there; they must be
 * filled by setters or, for the log id, by the sequence on insert. The remaining members are plain
 * accessors over the mapped columns and a toString for diagnostics.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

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

/**
 * With disableHits set, EclipseLink does not answer reads by primary key from its cache, so each
 * such read goes to the database.
 */
@Entity 
@Cache (disableHits = true)
@Table(name="VCRYPT_PROFILE_HIST")
public class VProfileHist extends AlvotoBaseBean implements java.io.Serializable
{
    // Each insert draws its log id from VR_PROFILE_HIST_SEQ, and allocationSize=1 means one value
    // is fetched per row rather than a block reserved ahead.
    @SequenceGenerator (name="VR_PROFILE_HIST_SEQ", allocationSize=1)
    @Id
    @GeneratedValue (strategy=GenerationType.AUTO, generator="VR_PROFILE_HIST_SEQ")
    @Column(name="LOG_ID")
	protected Long logId;

    // Both ends of the span are stored as full timestamps with date and time, not as a date alone.
    @Temporal (TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
	protected java.util.Date fromTime;
    // A null toTime marks a span that is still open, which is how the copy constructor leaves
    // every new snapshot.
    @Temporal (TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
	protected java.util.Date toTime;
    @Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;
    // The converter class is registered under the name "IP Address" and the Convert annotation
    // refers to it by that same string, so the two names must stay identical.
    @org.eclipse.persistence.annotations.Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
    @org.eclipse.persistence.annotations.Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

    // From here on, each field mirrors the VProfile field of the same name and is filled by the
    // copy constructor.
    @Column(name="PROFILE_ID")
    protected Long profileId;
    @Column(name="GLOBAL_ID")
	protected String globalId;
    @Column(name="VERSION_ID")
    protected Long versionId;
    @Column(name="PROFILE_NAME")
	protected String profileName;
    @Column(name="PROFILE_NAME_RBKEY")
	protected String profileNameRBKey;
    @Column(name="DESCRIPTION")
	protected String description;
    @Column(name="DESC_RBKEY")
	protected String descriptionRBKey;
    @Column(name="POLICY_TYPE")
	protected int policyType;
    @Column(name="PROFILE_TYPE")
	protected int profileType;
    @Column(name="PROFILE_SCOPE")
	protected int profileScope;
    @Column(name="PROFILE_STATUS")
	protected int profileStatus;
    @Column(name="SCORING_TYPE")
	protected int scoringType;
    @Column(name="FILE_NAME")
	protected String fileName;
    @Column(name="RUN_MODE")
    protected int run_mode;
    @Column(name="SCORE")
    protected int score;
    @Column(name="WEIGHT")
    protected int weight;
    @Column(name="LOG_LEVEL")
    protected int logLevel;
    @Column(name="PRIORITY_LEVEL")
    protected int priorityLevel;
    @Column(name="NOTES")
	protected String notes;

	// Leaves every field null or zero.
	public VProfileHist()
	{
	}

	// Reads the source profile's fields directly, not through getters, so a null vr throws
	// NullPointerException at the first assignment. For example, a profile with score 50 and
	// weight 2 gives a snapshot with score 50, weight 2, fromTime set to now, toTime null and
	// logId null until the row is persisted.
	public VProfileHist(VProfile vr)
	{
		this.profileId = vr.profileId;
		this.profileName = vr.profileName;
		this.profileNameRBKey = vr.profileNameRBKey;
		this.globalId = vr.globalId;
		this.versionId = vr.versionId;
		this.description = vr.description;
		this.descriptionRBKey = vr.descriptionRBKey;
		this.policyType = vr.policyType;
		this.profileType = vr.profileType;
		this.profileScope = vr.profileScope;
		this.profileStatus = vr.profileStatus;
		this.run_mode = vr.run_mode;
		this.score = vr.score;
		this.weight = vr.weight;
		this.logLevel = vr.logLevel;
		this.priorityLevel = vr.priorityLevel;
		this.scoringType = vr.scoringType;
		this.fileName = vr.fileName;
		this.notes = vr.notes;
		// fromTime is the moment the snapshot object is built, not a time taken from the profile.
		this.fromTime = new Date();
		this.toTime = null;
	}

	public void setLogId(Long logId){this.logId=logId;}
	public Long getLogId(){return logId;}
	// The primary key of a history row is its own log id, not profileId, so many rows can share
	// one profileId.
	public Long getPKId(){return getLogId();}

	public void setFromTime(Date fromTime){this.fromTime=fromTime;}
	public Date getFromTime(){return fromTime;}

	public void setToTime(Date toTime){this.toTime=toTime;}
	public Date getToTime(){return toTime;}

	public void setAccessLoginId(String accessLoginId){this.accessLoginId=accessLoginId;}
	public String getAccessLoginId(){return accessLoginId;}

	public void setAccessIPAddress(String accessIPAddress){this.accessIPAddress=accessIPAddress;}
	public String getAccessIPAddress(){return accessIPAddress;}

	public void setProfileId(Long profileId){this.profileId=profileId;}
	public Long getProfileId(){return profileId;}

	public void setGlobalId(String globalId){this.globalId=globalId;}
	public String getGlobalId(){return globalId;}

	public void setVersionId(Long versionId){this.versionId=versionId;}
	public Long getVersionId(){return versionId;}

	public void setProfileName(String profileName){this.profileName=profileName;}
	public String getProfileName(){return profileName;}

	public void setProfileNameRBKey(String profileNameRBKey){this.profileNameRBKey=profileNameRBKey;}
	public String getProfileNameRBKey(){return profileNameRBKey;}

	public void setDescription(String description){this.description=description;}
	public String getDescription(){return description;}

	public void setDescriptionRBKey(String descriptionRBKey){this.descriptionRBKey=descriptionRBKey;}
	public String getDescriptionRBKey(){return descriptionRBKey;}

	public void setPolicyType(int policyType){this.policyType=policyType;}
	public int getPolicyType(){return policyType;}

	public void setProfileType(int profileType){this.profileType=profileType;}
	public int getProfileType(){return profileType;}

	public void setProfileScope(int profileScope){this.profileScope=profileScope;}
	public int getProfileScope(){return profileScope;}

	public void setProfileStatus(int profileStatus){this.profileStatus=profileStatus;}
	public int getProfileStatus(){return profileStatus;}

	public void setScoringType(int scoringType){this.scoringType=scoringType;}
	public int getScoringType(){return scoringType;}

	public void setFileName(String fileName){this.fileName=fileName;}
	public String getFileName(){return fileName;}

	public void setRun_mode(int run_mode){this.run_mode=run_mode;}
	public int getRun_mode(){return run_mode;}

	public void setScore(int score){this.score=score;}
	public int getScore(){return score;}

	public void setWeight(int weight){this.weight=weight;}
	public int getWeight(){return weight;}

	public void setLogLevel(int logLevel){this.logLevel=logLevel;}
	public int getLogLevel(){return logLevel;}

	public void setPriorityLevel(int priorityLevel){this.priorityLevel=priorityLevel;}
	public int getPriorityLevel(){return priorityLevel;}

	public void setNotes(String notes){this.notes=notes;}
	public String getNotes(){return notes;}

	// Builds one line of name={value} pairs in column order, ending with a space; null fields
	// print as "null" and int fields print their number.
	public String toString()
	{
		String str = "";
		str += "logId={"+logId+"} ";
		str += "fromTime={"+fromTime+"} ";
		str += "toTime={"+toTime+"} ";
		str += "accessLoginId={"+accessLoginId+"} ";
		str += "accessIPAddress={"+accessIPAddress+"} ";
		str += "profileId={"+profileId+"} ";
		str += "globalId={"+globalId+"} ";
		str += "versionId={"+versionId+"} ";
		str += "profileName={"+profileName+"} ";
		str += "profileNameRBKey={"+profileNameRBKey+"} ";
		str += "description={"+description+"} ";
		str += "descriptionRBKey={"+descriptionRBKey+"} ";
		str += "policyType={"+policyType+"} ";
		str += "profileType={"+profileType+"} ";
		str += "profileScope={"+profileScope+"} ";
		str += "profileStatus={"+profileStatus+"} ";
		str += "scoringType={"+scoringType+"} ";
		str += "fileName={"+fileName+"} ";
		str += "run_mode={"+run_mode+"} ";
		str += "score={"+score+"} ";
		str += "weight={"+weight+"} ";
		str += "logLevel={"+logLevel+"} ";
		str += "priorityLevel={"+priorityLevel+"} ";
		str += "notes={"+notes+"} ";

		return str;
	}
}
