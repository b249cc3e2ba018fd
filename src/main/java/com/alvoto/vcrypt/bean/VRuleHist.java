/*
 * Defines a JPA entity that stores a timestamped snapshot of a rule's definition in table
 * VCRYPT_RULE_HIST. The copying constructor takes every definition field from a VRule, stamps
 * fromTime with the current time and leaves toTime null. The who-and-where fields (accessLoginId,
 * accessIPAddress) and the key (logId) are not taken from the rule. The caller sets the first two
 * through setters, and the sequence generator supplies the key. All other members are plain
 * accessors plus a toString that dumps every field.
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
 * disableHits=true makes EclipseLink skip the shared-cache shortcut for reads by primary key and
 * go to the database. Instances are still cached for object identity.
 */
@Entity
@Table(name = "VCRYPT_RULE_HIST")
@Cache(disableHits=true) 
public class VRuleHist extends AlvotoBaseBean implements Serializable
{
    /**
     * allocationSize=1 means each inserted row draws exactly one value from VR_RULE_HIST_SEQ, with
     * no preallocated block. logId stays null on a new instance until the provider assigns it at
     * persist, unless setLogId is called first.
     */
    @SequenceGenerator(name="VR_RULE_HIST_SEQ", allocationSize=1)
    @Id
    @Column(name="LOG_ID")
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_RULE_HIST_SEQ")
    protected Long                  logId;
    
	/**
	 * fromTime and toTime bound the period this snapshot covers. The copying constructor sets
	 * fromTime to construction time and leaves toTime null, so a fresh snapshot has an open end
	 * until setToTime is called.
	 */
	@Temporal(TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected Date                  fromTime;
    
	@Temporal(TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected Date                  toTime;

    /**
     * The copying constructor does not fill this field. A caller must set it, or the row is
     * written with a null ACCESS_LOGIN_ID.
     */
    @Column(name="ACCESS_LOGIN_ID")
    protected String                accessLoginId;

    /**
     * Values pass through the converter named "IP Address", implemented by
     * TOPLinkIPAttributeTransformer, when read from or written to ACCESS_IP_ADDR. The stored
     * column form is whatever that class produces, not necessarily the String held here.
     */
    @Column(name="ACCESS_IP_ADDR")
    @Convert ("IP Address")
    @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
    protected String                accessIPAddress;

    @Column(name="RULE_ID")
    protected Long                  ruleId;

    @Column(name="GLOBAL_ID")
    protected String                globalId;

    @Column(name="VERSION_ID")
    protected Long                  versionId;

    @Column(name="RULE_NAME")
    protected String                ruleName;

    @Column(name="RULE_NAME_RBKEY")
    protected String                ruleNameRBKey;

    @Column(name="MIN_COMPAT_VER")
    protected String                minCompatibleVersion;

    @Column(name="MAX_COMPAT_VER")
    protected String                maxCompatibleVersion;

    @Column(name="DESCRIPTION")
    protected String                description;

    @Column(name="DESC_RBKEY")
    protected String                descriptionRBKey;

    /**
     * These are primitive ints, so an instance built with the no-argument constructor holds 0 for
     * type, status, score and weight until set or loaded.
     */
    @Column(name="RULE_TYPE")
    protected int                   ruleType;

    @Column(name="RULE_STATUS")
    protected int                   ruleStatus;

    @Column(name="RULE_METADATA")
    protected String                ruleMetaData;

    @Column(name="RULE_FILEDATA")
    protected String                ruleFileData;

    @Column(name="RESULT_LIST")
    protected String                resultList;

    @Column(name="DEFAULT_SCORE")
    protected int                   defaultScore;

    @Column(name="DEFAULT_WEIGHT")
    protected int                   defaultWeight;

    @Column(name="NOTES")
    protected String                notes;

    public VRuleHist()
    {
        super();

    }

    /**
     * Builds a history row from the rule's current state. The new instance shares the parent's
     * String, Long and other object references rather than copying them, which is harmless for
     * immutable types such as String and Long. Nothing here persists the row.
     */
    public VRuleHist(VRule parent)
    {
        this();

        // Fields are read directly from parent, not through getters. A null parent therefore
        // throws NullPointerException on this first access.
        ruleId = parent.ruleId;          
        ruleName = parent.ruleName;         
        ruleNameRBKey = parent.ruleNameRBKey;   
        globalId = parent.globalId;
        versionId = parent.versionId ;       
        minCompatibleVersion = parent.minCompatibleVersion;
        maxCompatibleVersion = parent.maxCompatibleVersion;
        description = parent.description;         
        descriptionRBKey = parent.descriptionRBKey;
        ruleType = parent.ruleType;              
        ruleStatus = parent.ruleStatus;            
        ruleMetaData = parent.ruleMetaData ;         
        ruleFileData = parent.ruleFileData ;         
        resultList = parent.resultList;             
        defaultScore = parent.defaultScore;
        defaultWeight = parent.defaultWeight;
        notes = parent.notes;  
        
        // The start of the snapshot is the moment of construction, not the parent rule's own
        // timestamps. Explicitly nulling toTime marks the period as still open.
        fromTime = new Date();
        toTime   = null;
        
    }
    
    public void setLogId( Long aLogId )
    {
        this.logId = aLogId;
    }

    public Long getLogId()
    {
        return logId;
    }

    /**
     * Returns the same value as getLogId under a generic primary-key name, so code handling beans
     * generically can read the key. It is null before the key is assigned.
     */
    public Long getPKId()
    {
        return getLogId();
    }

    public void setFromTime( Date aFromTime )
    {
        this.fromTime = aFromTime;
    }

    public Date getFromTime()
    {
        return fromTime;
    }

    public void setToTime( Date aToTime )
    {
        this.toTime = aToTime;
    }

    public Date getToTime()
    {
        return toTime;
    }

    public void setAccessLoginId( String aAccessLoginId )
    {
        this.accessLoginId = aAccessLoginId;
    }

    public String getAccessLoginId()
    {
        return accessLoginId;
    }

    public void setAccessIPAddress( String aAccessIPAddress )
    {
        this.accessIPAddress = aAccessIPAddress;
    }

    public String getAccessIPAddress()
    {
        return accessIPAddress;
    }

    public void setRuleId( Long aRuleId )
    {
        this.ruleId = aRuleId;
    }

    public Long getRuleId()
    {
        return ruleId;
    }

    public void setGlobalId( String aGlobalId )
    {
        this.globalId = aGlobalId;
    }

    public String getGlobalId()
    {
        return globalId;
    }

    public void setVersionId( Long aVersionId )
    {
        this.versionId = aVersionId;
    }

    public Long getVersionId()
    {
        return versionId;
    }

    public void setRuleName( String aRuleName )
    {
        this.ruleName = aRuleName;
    }

    public String getRuleName()
    {
        return ruleName;
    }

    public void setRuleNameRBKey( String aRuleNameRBKey )
    {
        this.ruleNameRBKey = aRuleNameRBKey;
    }

    public String getRuleNameRBKey()
    {
        return ruleNameRBKey;
    }

    public void setMinCompatibleVersion( String aMinCompatibleVersion )
    {
        this.minCompatibleVersion = aMinCompatibleVersion;
    }

    public String getMinCompatibleVersion()
    {
        return minCompatibleVersion;
    }

    public void setMaxCompatibleVersion( String aMaxCompatibleVersion )
    {
        this.maxCompatibleVersion = aMaxCompatibleVersion;
    }

    public String getMaxCompatibleVersion()
    {
        return maxCompatibleVersion;
    }

    public void setDescription( String aDescription )
    {
        this.description = aDescription;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescriptionRBKey( String aDescriptionRBKey )
    {
        this.descriptionRBKey = aDescriptionRBKey;
    }

    public String getDescriptionRBKey()
    {
        return descriptionRBKey;
    }

    public void setRuleType( int aRuleType )
    {
        this.ruleType = aRuleType;
    }

    public int getRuleType()
    {
        return ruleType;
    }

    public void setRuleStatus( int aRuleStatus )
    {
        this.ruleStatus = aRuleStatus;
    }

    public int getRuleStatus()
    {
        return ruleStatus;
    }

    public void setRuleMetaData( String aRuleMetaData )
    {
        this.ruleMetaData = aRuleMetaData;
    }

    public String getRuleMetaData()
    {
        return ruleMetaData;
    }

    public void setRuleFileData( String aRuleFileData )
    {
        this.ruleFileData = aRuleFileData;
    }

    public String getRuleFileData()
    {
        return ruleFileData;
    }

    public void setResultList( String aResultList )
    {
        this.resultList = aResultList;
    }

    public String getResultList()
    {
        return resultList;
    }

    public void setDefaultScore( int aDefaultScore )
    {
        this.defaultScore = aDefaultScore;
    }

    public int getDefaultScore()
    {
        return defaultScore;
    }

    public void setDefaultWeight( int aDefaultWeight )
    {
        this.defaultWeight = aDefaultWeight;
    }

    public int getDefaultWeight()
    {
        return defaultWeight;
    }

    public void setNotes( String aNotes )
    {
        this.notes = aNotes;
    }

    public String getNotes()
    {
        return notes;
    }

    /**
     * Builds one line of name={value} pairs in field order. Null references print as "null"; for
     * example, an unpersisted snapshot starts "logId={null} fromTime={...} toTime={null} ". The
     * full ruleMetaData and ruleFileData strings are included as is.
     */
    public String toString()
    {
        String str = "";

        str += "logId={" + logId + "} ";
        str += "fromTime={" + fromTime + "} ";
        str += "toTime={" + toTime + "} ";
        str += "accessLoginId={" + accessLoginId + "} ";
        str += "accessIPAddress={" + accessIPAddress + "} ";
        str += "ruleId={" + ruleId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "versionId={" + versionId + "} ";
        str += "ruleName={" + ruleName + "} ";
        str += "ruleNameRBKey={" + ruleNameRBKey + "} ";
        str += "minCompatibleVersion={" + minCompatibleVersion + "} ";
        str += "maxCompatibleVersion={" + maxCompatibleVersion + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "ruleType={" + ruleType + "} ";
        str += "ruleStatus={" + ruleStatus + "} ";
        str += "ruleMetaData={" + ruleMetaData + "} ";
        str += "ruleFileData={" + ruleFileData + "} ";
        str += "resultList={" + resultList + "} ";
        str += "defaultScore={" + defaultScore + "} ";
        str += "defaultWeight={" + defaultWeight + "} ";
        str += "notes={" + notes + "} ";

        return str;
    }

}
