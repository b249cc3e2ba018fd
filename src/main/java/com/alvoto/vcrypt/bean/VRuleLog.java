/*
 * Defines a JPA entity for one row of table VR_RULE_LOGS, with a sequence-generated key and a
 * createTime set when the object is built. The row links by id to a model log (modelLogId) and a
 * rule map (ruleMapId), and records a status, a total time, a score, and three list columns held
 * as plain Strings. All members are simple accessors plus a toString that prints every field.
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

/**
 * As with the other beans here, disableHits=true makes lookups by primary key query the database
 * instead of answering from the shared cache.
 */
@Entity
@Table(name = "VR_RULE_LOGS")
@Cache(disableHits=true) 
public class VRuleLog extends AlvotoBaseBean implements Serializable
{
    /**
     * Drawn one value at a time from VR_RULE_LOGS_SEQ; it is null on a new instance until the
     * provider assigns it at persist.
     */
    @SequenceGenerator(name="VR_RULE_LOGS_SEQ", allocationSize=1)
    @Id
    @Column(name="RULE_LOG_ID")
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_RULE_LOGS_SEQ")
    protected Long                  ruleLogId;

    @Column(name="MODEL_LOG_ID")
    protected Long                  modelLogId;

    /**
     * Initialised when the Java object is created, not when the row is inserted. A log built early
     * and persisted later carries the earlier time unless setCreateTime replaces it. When the
     * provider loads an existing row, the column value overwrites this default.
     */
    @Temporal (TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date                  createTime = new Date();
    
    @Column(name="RULE_MAP_ID")
    protected Long                  ruleMapId;

    @Column(name="STATUS")
    protected int                   status;

    /**
     * A long, so it holds values beyond the int range. Its unit is whatever the caller passes to
     * setTotalTime.
     */
    @Column(name="TOTAL_TIME")
    protected long                  totalTime;

    @Column(name="SCORE")
    protected int                   score;

    /**
     * These three lists are stored as single String columns. This class does not parse or check
     * them, so their format is fixed only by the code that writes and reads them.
     */
    @Column(name="ACTION_LIST")
    protected String                actionList;

    @Column(name="ALERT_ID_LIST")
    protected String                alertIdList;

    @Column(name="ALERT_TEMPL_ID_LIST")
    protected String                alertTemplateIdList;

    public void setRuleLogId( Long aRuleLogId )
    {
        this.ruleLogId = aRuleLogId;
    }

    public Long getRuleLogId()
    {
        return ruleLogId;
    }

    public Long getPKId()
    {
        return getRuleLogId();
    }

    public void setModelLogId( Long aModelLogId )
    {
        this.modelLogId = aModelLogId;
    }

    public Long getModelLogId()
    {
        return modelLogId;
    }

    public void setCreateTime( Date aCreateTime )
    {
        this.createTime = aCreateTime;
    }

    public Date getCreateTime()
    {
        return createTime;
    }

    public void setRuleMapId( Long aRuleMapId )
    {
        this.ruleMapId = aRuleMapId;
    }

    public Long getRuleMapId()
    {
        return ruleMapId;
    }

    public void setStatus( int aStatus )
    {
        this.status = aStatus;
    }

    public int getStatus()
    {
        return status;
    }

    public void setTotalTime( long aTotalTime )
    {
        this.totalTime = aTotalTime;
    }

    public long getTotalTime()
    {
        return totalTime;
    }

    public void setScore( int aScore )
    {
        this.score = aScore;
    }

    public int getScore()
    {
        return score;
    }

    public void setActionList( String aActionList )
    {
        this.actionList = aActionList;
    }

    public String getActionList()
    {
        return actionList;
    }

    public void setAlertIdList( String aAlertIdList )
    {
        this.alertIdList = aAlertIdList;
    }

    public String getAlertIdList()
    {
        return alertIdList;
    }

    public void setAlertTemplateIdList( String aAlertTemplateIdList )
    {
        this.alertTemplateIdList = aAlertTemplateIdList;
    }

    public String getAlertTemplateIdList()
    {
        return alertTemplateIdList;
    }

    /**
     * Prints the fields in declaration order as name={value} pairs; unset primitives show 0 and
     * unset references show null.
     */
    public String toString()
    {
        String str = "";

        str += "ruleLogId={" + ruleLogId + "} ";
        str += "modelLogId={" + modelLogId + "} ";
        str += "createTime={" + createTime + "} ";
        str += "ruleMapId={" + ruleMapId + "} ";
        str += "status={" + status + "} ";
        str += "totalTime={" + totalTime + "} ";
        str += "score={" + score + "} ";
        str += "actionList={" + actionList + "} ";
        str += "alertIdList={" + alertIdList + "} ";
        str += "alertTemplateIdList={" + alertTemplateIdList + "} ";

        return str;
    }

}
