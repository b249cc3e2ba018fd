/*
 * Maps a row of V_B_ENUM_ELMNT_ATTR_HIST that copies the values of a VAlvotoEnumElementAttribute
 * and adds a FROM_TIME/TO_TIME pair, an access login id and an IP address. The row is keyed by its
 * own LOG_ID, drawn from a sequence. The copy constructor takes the attribute's persisted values
 * and sets fromTime to the current time. It leaves toTime, accessLoginId and accessIPAddress null
 * for the caller to set. The remaining methods are plain accessors, and getPKId returns logId.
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
@Table(name="V_B_ENUM_ELMNT_ATTR_HIST")
public class VAlvotoEnumElementAttributeHist extends AlvotoBaseBean implements Serializable {

	/**
	 * The key is LOG_ID rather than ATTR_ID, so many rows can carry the same attributeId. With
	 * allocationSize=1, each insert draws exactly one sequence value.
	 */
	@SequenceGenerator(name="V_B_ENUM_ELMNT_ATTR_HIST_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="V_B_ENUM_ELMNT_ATTR_HIST_SEQ")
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
     * the attribute it was copied from.
     */
    @Column(name="ATTR_ID")
    protected Long attributeId;

    @Column(name="GLOBAL_ID")
    protected String globalId;

    @Column(name="ELEMENT_ID")
    protected Long elementId;

    @Column(name="ATTR_NAME")
    protected String attributeName;

    @Column(name="ATTR_VALUE")
    protected String attributeValue;

    @Column(name="PROP_NAME")
    protected String propertyName;

    @Column(name="NOTES")
    protected String notes;

    public VAlvotoEnumElementAttributeHist() {
        super();
    }

    /**
     * Reads obj's protected fields directly, so a null obj throws NullPointerException. The
     * source's createTime, updateTime and its transient field are not copied, and logId stays null
     * until the provider assigns it.
     */
    public VAlvotoEnumElementAttributeHist(VAlvotoEnumElementAttribute obj) {
        this.attributeId = obj.attributeId;
        this.globalId = obj.globalId;
        this.elementId = obj.elementId;
        this.attributeName = obj.attributeName;
        this.attributeValue = obj.attributeValue;
        this.propertyName = obj.propertyName;
        this.notes = obj.notes;

        // fromTime is the moment this copy is built, not the source's createTime or updateTime.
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

    public void setAttributeId(Long attributeId){
        this.attributeId = attributeId;
    }

    public Long getAttributeId(){
        return attributeId;
    }

    public void setGlobalId(String globalId){
        this.globalId = globalId;
    }

    public String getGlobalId(){
        return globalId;
    }

    public void setElementId(Long elementId){
        this.elementId = elementId;
    }

    public Long getElementId(){
        return elementId;
    }

    public void setAttributeName(String attributeName){
        this.attributeName = attributeName;
    }

    public String getAttributeName(){
        return attributeName;
    }

    public void setAttributeValue(String attributeValue){
        this.attributeValue = attributeValue;
    }

    public String getAttributeValue(){
        return attributeValue;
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
     * Uses the same name={value} format as VAlvotoEnumElementAttribute.toString, with the log
     * fields placed before the copied ones.
     */
    public String toString(){
        String str="";
        str += "logId={"+logId+"} ";
        str += "fromTime={"+fromTime+"} ";
        str += "toTime={"+toTime+"} ";
        str += "accessLoginId={"+accessLoginId+"} ";
        str += "accessIPAddress={"+accessIPAddress+"} ";
        str += "attributeId={"+attributeId+"} ";
        str += "globalId={"+globalId+"} ";
        str += "elementId={"+elementId+"} ";
        str += "attributeName={"+attributeName+"} ";
        str += "attributeValue={"+attributeValue+"} ";
        str += "propertyName={"+propertyName+"} ";
        str += "notes={"+notes+"} ";
        return str;
    }
}
