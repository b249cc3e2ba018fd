/*
 * Maps one row of V_VALIDATION_HIST, a snapshot of a validation row. The copy constructor takes a
 * VCryptValidation, copies its identifiers and descriptive fields, and opens a time range that
 * starts now. The snapshot has its own sequence-generated key, logId, while validationId is an
 * ordinary column that refers back to the source row. The access login and IP address are not
 * filled by the copy and must be set separately. The IP address passes through a named converter
 * on its way to and from its column, and toString lists the history fields before the copied ones.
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
 * Same cache setting as the live validation entity: queries go to the database while loaded
 * objects stay cached for identity.
 */
@Entity
@Cache( disableHits = true )
@Table( name = "V_VALIDATION_HIST" )
public class VCryptValidationHist extends AlvotoBaseBean implements Serializable {

    /**
     * Used by JPA when loading a row. Until the stored values arrive, every field is at its Java
     * default, including a null fromTime.
     */
    public VCryptValidationHist() {
    }

    /**
     * Reads the parent's protected fields directly, which works because both classes share a
     * package; a null parent throws NullPointerException on the first assignment. createTime and
     * updateTime are not copied because this table has no such columns. logId stays null so the
     * provider assigns a fresh key on insert. For example, a parent with validationId 7 and
     * versionNumber 3 yields a snapshot with validationId 7, versionNumber 3, logId null and
     * toTime null.
     */
    public VCryptValidationHist( VCryptValidation parent ) {
        this.validationId = parent.validationId;
        this.globalId = parent.globalId;
        this.versionNumber = parent.versionNumber;

        // other attribues
        this.name = parent.name;
        this.nameRBKey = parent.nameRBKey;
        this.validationScope = parent.validationScope;
        this.help = parent.help;
        this.errorText = parent.errorText;
        this.validationScheme = parent.validationScheme;
        this.validationScript = parent.validationScript;
        this.javaClass = parent.javaClass;
        this.description = parent.description;
        this.descriptionRBKey = parent.descriptionRBKey;
        this.notes = parent.notes;

        // From time and To time
        this.fromTime = new Date();
        // A null toTime marks the snapshot's period as still open. Nothing in this class closes
        // it, so whatever supersedes the snapshot has to call setToTime.
        this.toTime = null;
    }

    /**
     * One sequence value is fetched per insert. Until then logId is null, and so is the value
     * getPKId returns.
     */
    @Id
    @GeneratedValue( strategy = GenerationType.AUTO, generator = "V_VALIDATION_HIST_SEQ" )
    @SequenceGenerator( name = "V_VALIDATION_HIST_SEQ", allocationSize = 1 )
    @Column( name = "LOG_ID" )
    protected Long logId;

    public void setLogId( Long logId ) {
        this.logId = logId;
    }

    public Long getLogId() {
        return this.logId;
    }

    @Override
    public Long getPKId() {
        return this.getLogId();
    }

    @Temporal( TemporalType.TIMESTAMP )
    @Column( name = "FROM_TIME" )
    protected Date fromTime;

    public void setFromTime( Date fromTime ) {
        this.fromTime = fromTime;
    }

    public Date getFromTime() {
        return this.fromTime;
    }

    @Temporal( TemporalType.TIMESTAMP )
    @Column( name = "TO_TIME" )
    protected Date toTime;

    public void setToTime( Date toTime ) {
        this.toTime = toTime;
    }

    public Date getToTime() {
        return this.toTime;
    }

    /**
     * Neither access field is copied from the parent. Both stay null unless set before the row is
     * persisted.
     */
    @Column( name = "ACCESS_LOGIN_ID" )
    protected String accessLoginId;

    public void setAccessLoginId( String accessLoginId ) {
        this.accessLoginId = accessLoginId;
    }

    public String getAccessLoginId() {
        return this.accessLoginId;
    }

    @Converter( name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class )
    @Convert( "IP Address" )
    @Column( name = "ACCESS_IP_ADDR" )
    protected String accessIPAddress;

    public void setAccessIPAddress( String accessIPAddress ) {
        this.accessIPAddress = accessIPAddress;
    }

    public String getAccessIPAddress() {
        return this.accessIPAddress;
    }

    /**
     * Not the key here but a plain column pointing back to the source validation row. Nothing in
     * this mapping stops the same value from appearing on many snapshots.
     */
    @Column( name = "VALIDATION_ID" )
    protected Long validationId;

    public void setValidationId( Long validationId ) {
        this.validationId = validationId;
    }

    public Long getValidationId() {
        return this.validationId;
    }

    @Column( name = "GLOBAL_ID" )
    protected String globalId;

    public void setGlobalId( String globalId ) {
        this.globalId = globalId;
    }

    public String getGlobalId() {
        return this.globalId;
    }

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
     * Same pair format as the live entity. An open snapshot shows toTime={null}, and the access
     * fields show null until set.
     */
    @Override
    public String toString() {

        String str = "";

        str += "logId={" + this.logId + "} ";
        str += "fromTime={" + this.fromTime + "} ";
        str += "toTime={" + this.toTime + "} ";
        str += "accessLoginId={" + this.accessLoginId + "} ";
        str += "accessIPAddress={" + this.accessIPAddress + "} ";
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
        str += "description={" + this.description + "} ";
        str += "descriptionRBKey={" + this.descriptionRBKey + "} ";
        str += "notes={" + this.notes + "} ";

        return str;
    }
}
