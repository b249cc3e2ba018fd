/*
 * Maps a row of V_B_ENUM_ELMNT_HIST that copies the values of a VAlvotoEnumElement and adds a
 * FROM_TIME/TO_TIME pair, an access login id and an IP address. The row is keyed by its own
 * LOG_ID, drawn from a sequence. The copy constructor reads the element's protected fields,
 * including the primitive numericValue and isEnabled, and sets fromTime to the current time. It
 * leaves toTime and the access fields null for the caller to set. The remaining methods are plain
 * accessors, and getPKId returns logId.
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
@Table(name="V_B_ENUM_ELMNT_HIST")
public class VAlvotoEnumElementHist extends AlvotoBaseBean implements Serializable {

	/**
	 * The key is LOG_ID rather than ELEMENT_ID, so many rows can carry the same elementId. With
	 * allocationSize=1, each insert draws exactly one sequence value.
	 */
	@SequenceGenerator(name="V_B_ENUM_ELMNT_HIST_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="V_B_ENUM_ELMNT_HIST_SEQ")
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

    /**
     * The "IP Address" converter is declared here, and values pass through
     * TOPLinkIPAttributeTransformer between this String field and ACCESS_IP_ADDR.
     */
    @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * elementId and enumId are plain Long columns rather than JPA relationships, so loading a row
     * does not load the element or the enum.
     */
    @Column(name="ELEMENT_ID")
    protected Long elementId;

    @Column(name="GLOBAL_ID")
    protected String globalId;

    @Column(name="ENUM_ID")
    protected Long enumId;

    /**
     * The field name does not match the column: name is stored in LABEL.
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

    /**
     * Because this is a primitive int, a new object holds 0 rather than null, and toString prints
     * 0 when the value was never set.
     */
    @Column(name="NUM_VALUE")
    protected int numericValue;

    @Column(name="STR_VALUE")
    protected String stringValue;

    /**
     * Defaults to false, so a row built with the no-arg constructor is disabled unless
     * setIsEnabled(true) is called. The copy constructor overwrites this default with the source's
     * value.
     */
    @Column(name="IS_ENABLED")
    protected boolean isEnabled = false;

    @Column(name="NOTES")
    protected String notes;

    public VAlvotoEnumElementHist() {
        super();
    }

    /**
     * Reads obj's protected fields directly, so a null obj throws NullPointerException. logId
     * stays null until the provider assigns it, and accessLoginId and accessIPAddress stay null
     * until they are set.
     */
    public VAlvotoEnumElementHist(VAlvotoEnumElement obj) {
        this.elementId = obj.elementId;
        this.globalId = obj.globalId;
        this.enumId = obj.enumId;
        this.name = obj.name;
        this.nameRBKey = obj.nameRBKey;
        this.description = obj.description;
        this.descriptionRBKey = obj.descriptionRBKey;
        this.propertyName = obj.propertyName;
        this.numericValue = obj.numericValue;
        this.stringValue = obj.stringValue;
        this.isEnabled = obj.isEnabled;
        this.notes = obj.notes;

        // fromTime records when this copy is built, not any time taken from the source element.
        this.fromTime = new Date();
        this.toTime = null;
    }

    public void setLogId(Long logId){
        this.logId = logId;
    }

    public Long getLogId(){
        return logId;
    }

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

    public void setElementId(Long elementId){
        this.elementId = elementId;
    }

    public Long getElementId(){
        return elementId;
    }

    public void setGlobalId(String globalId){
        this.globalId = globalId;
    }

    public String getGlobalId(){
        return globalId;
    }

    public void setEnumId(Long enumId){
        this.enumId = enumId;
    }

    public Long getEnumId(){
        return enumId;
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

    public void setNumericValue(int numericValue){
        this.numericValue = numericValue;
    }

    public int getNumericValue(){
        return numericValue;
    }

    public void setStringValue(String stringValue){
        this.stringValue = stringValue;
    }

    public String getStringValue(){
        return stringValue;
    }

    /**
     * The accessors are named after the field, so callers use setIsEnabled/getIsEnabled, not
     * isEnabled().
     */
    public void setIsEnabled(boolean isEnabled){
        this.isEnabled = isEnabled;
    }

    public boolean getIsEnabled(){
        return isEnabled;
    }

    public void setNotes(String notes){
        this.notes = notes;
    }

    public String getNotes(){
        return notes;
    }

    /**
     * Appends a name={value} pair for each persisted field, with the log fields first.
     * numericValue and isEnabled print as 0 and false when unset, and never as null.
     */
    public String toString(){
        String str="";
        str += "logId={"+logId+"} ";
        str += "fromTime={"+fromTime+"} ";
        str += "toTime={"+toTime+"} ";
        str += "accessLoginId={"+accessLoginId+"} ";
        str += "accessIPAddress={"+accessIPAddress+"} ";
        str += "elementId={"+elementId+"} ";
        str += "globalId={"+globalId+"} ";
        str += "enumId={"+enumId+"} ";
        str += "name={"+name+"} ";
        str += "nameRBKey={"+nameRBKey+"} ";
        str += "description={"+description+"} ";
        str += "descriptionRBKey={"+descriptionRBKey+"} ";
        str += "propertyName={"+propertyName+"} ";
        str += "numericValue={"+numericValue+"} ";
        str += "stringValue={"+stringValue+"} ";
        str += "isEnabled={"+isEnabled+"} ";
        str += "notes={"+notes+"} ";
        return str;
    }
}
