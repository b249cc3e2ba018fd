/*
 * Maps one row of the V_VALIDATION table as a JPA entity under EclipseLink. Each persistent field
 * names its column, and the getters and setters read or replace that field with no checks. The key
 * is drawn from a database sequence on insert and is also exposed through getPKId for the base
 * type. Both timestamps start at construction time, and toString renders every mapped field. The
 * history entity in this package copies a row by reading these protected fields directly.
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
 * disableHits makes EclipseLink answer queries from the database instead of from its cache. Loaded
 * objects are still cached, so each row keeps a single instance.
 */
@Entity
@Cache( disableHits = true )
@Table( name = "V_VALIDATION" )
public class VCryptValidation extends AlvotoBaseBean implements Serializable {

    /**
     * JPA also builds loaded rows through this constructor. The timestamp initializers therefore
     * run first and are then replaced by the stored values.
     */
    public VCryptValidation() {
    }

    /**
     * allocationSize 1 makes the provider fetch one sequence value per insert rather than reserve
     * a block. The field stays null until that happens.
     */
    @Id
    @GeneratedValue( strategy = GenerationType.AUTO, generator = "V_VALIDATION_SEQ" )
    @SequenceGenerator( name = "V_VALIDATION_SEQ", allocationSize = 1 )
    @Column( name = "VALIDATION_ID" )
    protected Long validationId;

    public void setValidationId( Long validationId ) {
        this.validationId = validationId;
    }

    public Long getValidationId() {
        return this.validationId;
    }

    /**
     * Returns the generated key, so it is null for an object that has not been persisted yet.
     */
    @Override
    public Long getPKId() {
        return this.getValidationId();
    }

    @Column( name = "GLOBAL_ID" )
    protected String globalId;

    public void setGlobalId( String globalId ) {
        this.globalId = globalId;
    }

    public String getGlobalId() {
        return this.globalId;
    }

    /**
     * An int column, so an unset row holds 0 rather than null. validationScope and
     * validationScheme behave the same way, and no range is checked on any of them.
     */
    @Column( name = "VERSION_NUM" )
    protected int versionNumber;

    public void setVersionNumber( int versionNumber ) {
        this.versionNumber = versionNumber;
    }

    public int getVersionNumber() {
        return this.versionNumber;
    }

    @Column( name = "NAME" )
    protected String name;

    public void setName( String name ) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Column( name = "NAME_RBKEY" )
    protected String nameRBKey;

    public void setNameRBKey( String nameRBKey ) {
        this.nameRBKey = nameRBKey;
    }

    public String getNameRBKey() {
        return this.nameRBKey;
    }

    @Column( name = "VALID_SCOPE" )
    protected int validationScope;

    public void setValidationScope( int validationScope ) {
        this.validationScope = validationScope;
    }

    public int getValidationScope() {
        return this.validationScope;
    }

    @Column( name = "HELP" )
    protected String help;

    public void setHelp( String help ) {
        this.help = help;
    }

    public String getHelp() {
        return this.help;
    }

    @Column( name = "ERROR_TEXT" )
    protected String errorText;

    public void setErrorText( String errorText ) {
        this.errorText = errorText;
    }

    public String getErrorText() {
        return this.errorText;
    }

    @Column( name = "VALIDATION_SCHEME" )
    protected int validationScheme;

    public void setValidationScheme( int validationScheme ) {
        this.validationScheme = validationScheme;
    }

    public int getValidationScheme() {
        return this.validationScheme;
    }

    @Column( name = "VALIDATION_SCRIPT" )
    protected String validationScript;

    public void setValidationScript( String validationScript ) {
        this.validationScript = validationScript;
    }

    public String getValidationScript() {
        return this.validationScript;
    }

    @Column( name = "JAVA_CLASS" )
    protected String javaClass;

    public void setJavaClass( String javaClass ) {
        this.javaClass = javaClass;
    }

    public String getJavaClass() {
        return this.javaClass;
    }

    /**
     * Set to the moment of construction. TIMESTAMP keeps the time of day as well as the date.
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
     * Only set at construction: nothing in this class refreshes it when a field changes. Code that
     * edits a row has to call setUpdateTime for this column to change.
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

    @Column( name = "NOTES" )
    protected String notes;

    public void setNotes( String notes ) {
        this.notes = notes;
    }

    public String getNotes() {
        return this.notes;
    }

    /**
     * Builds name={value} pairs, each followed by a space. Null fields print as null and unset
     * ints as 0, and dates use Date.toString in the default time zone.
     */
    @Override
    public String toString() {

        String str = "";

        str += "validationId={" + this.validationId + "} ";
        str += "globalId={" + this.globalId + "} ";
        str += "versionNumber={" + this.versionNumber + "} ";
        str += "name={" + this.name + "} ";
        str += "nameRBKey={" + this.nameRBKey + "} ";
        str += "validationScope={" + this.validationScope + "} ";
        str += "help={" + this.help + "} ";
        str += "errorText={" + this.errorText + "} ";
        str += "validationScheme={" + this.validationScheme + "} ";
        str += "validationScript={" + this.validationScript + "} ";
        str += "javaClass={" + this.javaClass + "} ";
        str += "createTime={" + this.createTime + "} ";
        str += "updateTime={" + this.updateTime + "} ";
        str += "description={" + this.description + "} ";
        str += "descriptionRBKey={" + this.descriptionRBKey + "} ";
        str += "notes={" + this.notes + "} ";

        return str;
    }
}
