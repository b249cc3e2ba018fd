/*
 * Maps one row of VR_DYN_ACTION: a versioned action record holding a name, description, resource
 * keys, a numeric type, a status and a Java class name. The three status constants are the values
 * stored in the STATUS column. Both the field initializer and the constructor start every new
 * object as active. The key comes from a database sequence, both timestamps start at construction
 * time, and toString renders all mapped fields.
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

@Entity
@Cache( disableHits = true )
@Table( name = "VR_DYN_ACTION" )
public class VDynamicAction extends AlvotoBaseBean implements Serializable {

    /**
     * Status codes are stored as plain ints in STATUS: 1 active, 2 disabled, 3 deleted. An action
     * in the deleted state is still a row, marked with 3.
     */
    public static final int STATUS_ACTIVE = 1;

    public static final int STATUS_DISABLED = 2;

    public static final int STATUS_DELETED = 3;

    /**
     * Sets the same value as the field initializer. JPA also calls this constructor when loading,
     * after which the stored STATUS replaces it.
     */
    public VDynamicAction() {
        this.status = VDynamicAction.STATUS_ACTIVE;
    }

    /**
     * allocationSize 1 fetches one sequence value per insert. actionId, and with it getPKId, is
     * null until then.
     */
    @Id
    @GeneratedValue( strategy = GenerationType.AUTO, generator = "VR_DYN_ACTION_SEQ" )
    @SequenceGenerator( name = "VR_DYN_ACTION_SEQ", allocationSize = 1 )
    @Column( name = "ACTION_ID" )
    protected Long actionId;

    public void setActionId( Long actionId ) {
        this.actionId = actionId;
    }

    public Long getActionId() {
        return this.actionId;
    }

    @Override
    public Long getPKId() {
        return this.getActionId();
    }

    @Column( name = "VERSION_NUM" )
    protected int versionNumber;

    public void setVersionNumber( int versionNumber ) {
        this.versionNumber = versionNumber;
    }

    public int getVersionNumber() {
        return this.versionNumber;
    }

    /**
     * Captures the construction moment, with time of day, as the initial value.
     */
    @Temporal( TemporalType.TIMESTAMP )
    @Column( name = "CREATE_TIME" )
    protected Date createTime = new Date();

    public void setCreateTime( Date createTime ) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    /**
     * Only set at construction. Nothing in this class refreshes it, so code that changes an action
     * has to call setUpdateTime for the column to change.
     */
    @Temporal( TemporalType.TIMESTAMP )
    @Column( name = "UPDATE_TIME" )
    protected Date updateTime = new Date();

    public void setUpdateTime( Date updateTime ) {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    @Column( name = "ACTION_NAME" )
    protected String dynamicActionName;

    public void setDynamicActionName( String dynamicActionName ) {
        this.dynamicActionName = dynamicActionName;
    }

    public String getDynamicActionName() {
        return this.dynamicActionName;
    }

    @Column( name = "ACTION_NAME_RBKEY" )
    protected String dynamicActionNameRBKey;

    public void setDynamicActionNameRBKey( String dynamicActionNameRBKey ) {
        this.dynamicActionNameRBKey = dynamicActionNameRBKey;
    }

    public String getDynamicActionNameRBKey() {
        return this.dynamicActionNameRBKey;
    }

    @Column( name = "GLOBAL_ID" )
    protected String globalId;

    public void setGlobalId( String globalId ) {
        this.globalId = globalId;
    }

    public String getGlobalId() {
        return this.globalId;
    }

    @Column( name = "DESCRIPTION" )
    protected String description;

    public void setDescription( String description ) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    @Column( name = "DESC_RBKEY" )
    protected String descriptionRBKey;

    public void setDescriptionRBKey( String descriptionRBKey ) {
        this.descriptionRBKey = descriptionRBKey;
    }

    public String getDescriptionRBKey() {
        return this.descriptionRBKey;
    }

    /**
     * A plain int whose meaning is not defined in this class. A new object holds 0 until it is
     * set.
     */
    @Column( name = "ACTION_TYPE" )
    protected int actionType;

    public void setActionType( int actionType ) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return this.actionType;
    }

    /**
     * setStatus accepts any int; nothing here limits it to the three constants above.
     */
    @Column( name = "STATUS" )
    protected int status = VDynamicAction.STATUS_ACTIVE;

    public void setStatus( int status ) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    @Column( name = "JAVA_CLASS" )
    protected String javaClass;

    public void setJavaClass( String javaClass ) {
        this.javaClass = javaClass;
    }

    public String getJavaClass() {
        return this.javaClass;
    }

    @Column( name = "NOTES" )
    protected String notes;

    public void setNotes( String notes ) {
        this.notes = notes;
    }

    public String getNotes() {
        return this.notes;
    }

    /**
     * Builds name={value} pairs, each followed by a space. Nulls print as null, and dates use
     * Date.toString in the default time zone.
     */
    @Override
    public String toString() {

        String str = "";

        str += "actionId={" + this.actionId + "} ";
        str += "versionNumber={" + this.versionNumber + "} ";
        str += "createTime={" + this.createTime + "} ";
        str += "updateTime={" + this.updateTime + "} ";
        str += "dynamicActionName={" + this.dynamicActionName + "} ";
        str += "dynamicActionNameRBKey={" + this.dynamicActionNameRBKey + "} ";
        str += "globalId={" + this.globalId + "} ";
        str += "description={" + this.description + "} ";
        str += "descriptionRBKey={" + this.descriptionRBKey + "} ";
        str += "actionType={" + this.actionType + "} ";
        str += "status={" + this.status + "} ";
        str += "javaClass={" + this.javaClass + "} ";
        str += "notes={" + this.notes + "} ";

        return str;
    }
}
