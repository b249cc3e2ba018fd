/*
 * Maps a row of V_B_ENUM_HIST that copies the values of a VAlvotoEnum and adds a FROM_TIME/TO_TIME
 * pair, an access login id and an IP address. The row is keyed by its own LOG_ID, drawn from a
 * sequence. The copy constructor takes the enum's label, description, their RBKey values, the
 * property name and the notes, and sets fromTime to the current time. toTime and the access fields
 * stay null for the caller to set. The remaining methods are plain accessors, and getPKId returns
 * logId.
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

@Entity
@Cache(disableHits=true)
@Table(name="V_B_ENUM_HIST")
public class VAlvotoEnumHist extends AlvotoBaseBean implements Serializable {

	/**
	 * The key is LOG_ID rather than ENUM_ID, so many rows can carry the same enumId. With
	 * allocationSize=1, each insert draws exactly one sequence value.
	 */
	@SequenceGenerator(name="V_B_ENUM_HIST_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="V_B_ENUM_HIST_SEQ")
    @Column(name="LOG_ID")
    protected Long logId;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected Date fromTime;

    /**
     * The copy constructor leaves this null, so a copied row has no end time until setToTime is
     * called.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected Date toTime;

    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * This is a plain Long column rather than a JPA relationship, so loading a row does not load
     * the enum it was copied from.
     */
    @Column(name="ENUM_ID")
    protected Long enumId;

    @Column(name="GLOBAL_ID")
    protected String globalId;

    /**
     * The field name does not match the column: name is stored in LABEL, and descriptionRBKey is
     * stored in DESC_RBKEY.
     */
    @Column(name="LABEL")
    protected String name;

    @Column(name="LABEL_RBKEY")
    protected String nameRBKey;

    @Column(name="DESCRIPTION")
    protected String description;

    @Column(name="DESC_RBKEY")
    protected String descriptionRBKey;

    @Column(name="PROP_NAME")
    protected String propertyName;

    @Column(name="NOTES")
    protected String notes;

    public VAlvotoEnumHist() {
        super();
    }

    /**
     * Reads obj's protected fields directly, so a null obj throws NullPointerException. logId
     * stays null until the provider assigns it, and accessLoginId and accessIPAddress stay null
     * until they are set.
     */
    public VAlvotoEnumHist(VAlvotoEnum obj) {
        this.enumId = obj.enumId;
        this.globalId = obj.globalId;
        this.name = obj.name;
        this.nameRBKey = obj.nameRBKey;
        this.description = obj.description;
        this.descriptionRBKey = obj.descriptionRBKey;
        this.propertyName = obj.propertyName;
        this.notes = obj.notes;

        // fromTime records when this copy is built, and toTime is set to null explicitly.
        this.fromTime = new Date();
        this.toTime = null;
    }

    public void setLogId(Long logId){
        this.logId = logId;
    }

    public Long getLogId(){
        return logId;
    }

    /**
     * Returns logId, so the result is null until the row has been given an id.
     */
    public Long getPKId() {
        return getLogId();
    }

    public void setFromTime(Date fromTime){
        this.fromTime = fromTime;
    }

    public Date getFromTime(){
        return fromTime;
    }

    public void setToTime(Date toTime){
        this.toTime = toTime;
    }

    public Date getToTime(){
        return toTime;
    }

    public void setAccessLoginId(String accessLoginId){
        this.accessLoginId = accessLoginId;
    }

    public String getAccessLoginId(){
        return accessLoginId;
    }

    public void setAccessIPAddress(String accessIPAddress){
        this.accessIPAddress = accessIPAddress;
    }

    public String getAccessIPAddress(){
        return accessIPAddress;
    }

    public void setEnumId(Long enumId){
        this.enumId = enumId;
    }

    public Long getEnumId() {
        return enumId;
    }

    public void setGlobalId(String globalId){
        this.globalId = globalId;
    }

    public String getGlobalId(){
        return globalId;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void setNameRBKey(String nameRBKey){
        this.nameRBKey = nameRBKey;
    }

    public String getNameRBKey(){
        return nameRBKey;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return description;
    }

    public void setDescriptionRBKey(String descriptionRBKey){
        this.descriptionRBKey = descriptionRBKey;
    }

    public String getDescriptionRBKey(){
        return descriptionRBKey;
    }

    public void setPropertyName(String propertyName){
        this.propertyName = propertyName;
    }

    public String getPropertyName(){
        return propertyName;
    }

    public void setNotes(String notes){
        this.notes = notes;
    }

    public String getNotes(){
        return notes;
    }

    /**
     * Appends a name={value} pair for each persisted field, each followed by a space, with the log
     * fields first. A fresh copy therefore shows "toTime={null} ".
     */
    public String toString(){
        String str="";
        str += "logId={"+logId+"} ";
        str += "fromTime={"+fromTime+"} ";
        str += "toTime={"+toTime+"} ";
        str += "accessLoginId={"+accessLoginId+"} ";
        str += "accessIPAddress={"+accessIPAddress+"} ";
        str += "enumId={"+enumId+"} ";
        str += "globalId={"+globalId+"} ";
        str += "name={"+name+"} ";
        str += "nameRBKey={"+nameRBKey+"} ";
        str += "description={"+description+"} ";
        str += "descriptionRBKey={"+descriptionRBKey+"} ";
        str += "propertyName={"+propertyName+"} ";
        str += "notes={"+notes+"} ";
        return str;
    }
}
