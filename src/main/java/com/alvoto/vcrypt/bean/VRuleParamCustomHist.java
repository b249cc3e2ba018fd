/*
 * Maps rows of VR_RULE_PARAM_CUSTOM_HIST, each holding a snapshot of one VRuleParamCustom together
 * with a time window, a login id and an IP address. The copy constructor pulls the parameter's
 * identifying and text fields straight from the source object, stamps fromTime with the current
 * time and leaves toTime null, so the window starts open. The access fields and toTime are filled
 * afterwards through setters. The primary key comes from a database sequence when the entity is
 * persisted. The remaining members are plain accessors over the mapped columns plus a toString
 * that prints every field.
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
 * With EclipseLink's disableHits set, a lookup by primary key is not answered from the shared
 * cache and always reads the database, though loaded instances may still be cached.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VR_RULE_PARAM_CUSTOM_HIST")
public class VRuleParamCustomHist extends AlvotoBaseBean implements Serializable {
    
    /**
     * The key is drawn from the sequence declared here; an allocationSize of 1 makes the provider
     * fetch one sequence value per insert rather than reserving a block in memory. The field stays
     * null until the entity is persisted.
     */
    @SequenceGenerator(
        name = "VR_RULE_PARAM_CUSTOM_HIST_SEQ",
        allocationSize = 1
    )
    @Id
    @GeneratedValue(
        strategy=GenerationType.AUTO,
        generator="VR_RULE_PARAM_CUSTOM_HIST_SEQ"
    )
    @Column(name = "LOG_ID")
    protected Long logId;
    
    /**
     * TIMESTAMP keeps both the date and the time of day; the copy constructor sets this to the
     * instant the object is built, not the instant it is saved.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FROM_TIME")
    protected Date fromTime;
    
    /**
     * A null value marks a window with no end yet; the copy constructor always leaves it null and
     * only setToTime changes it here.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "TO_TIME")
    protected Date toTime;
    
    /**
     * Neither this field nor accessIPAddress is copied from the source, so both stay null unless
     * set before the row is saved.
     */
    @Column(name = "ACCESS_LOGIN_ID")
    protected String accessLoginId;
    
    @Converter(
        name="IP Address",
        converterClass=TOPLinkIPAttributeTransformer.class
    )
    @Convert(value="IP Address")
    @Column(name = "ACCESS_IP_ADDR")
    protected String accessIPAddress;
    
    /**
     * This field and every field below it mirror the same-named fields of VRuleParamCustom and are
     * filled by the copy constructor.
     */
    @Column(name = "CUSTOM_ID")
    protected Long customId;
    
    @Column(name = "PARAM_ID")
    protected Long ruleParamId;
    
    @Column(name = "RULE_COND_MAP_ID")
    protected Long ruleConditionMapId;
    
    @Column(name = "PARAM_NAME")
    protected String paramName;
    
    @Column(name = "PARAM_NAME_RBKEY")
    protected String paramNameRBKey;
    
    @Column(name = "PROMPT_LABEL")
    protected String promptLabel;
    
    @Column(name = "PROMPT_LABEL_RBKEY")
    protected String promptLabelRBKey;
    
    @Column(name = "DESCRIPTION")
    protected String description;
    
    @Column(name = "DESC_RBKEY")
    protected String descriptionRBKey;
    
    @Column(name = "DEFAULT_VALUE")
    protected String defaultValue;
    
    @Column(name = "NOTES")
    protected String notes;
    
    //--------------------------------------------------
    // constructors
    //--------------------------------------------------
    
    public VRuleParamCustomHist() {
    }
    
    
    /**
     * Reads the source's protected fields directly, which compiles because VRuleParamCustom sits
     * in the same package. A null argument throws NullPointerException on the first read. String
     * and Long values are shared by reference, which causes no aliasing because both types are
     * immutable. logId is not touched, so persisting this object lets the sequence assign a fresh
     * key and never reuses the source's key.
     */
    public VRuleParamCustomHist(VRuleParamCustom ruleParamCustom) {
        // clone this VRuleParamCustom object into this VRuleParamCustomHist
        
        this.customId = ruleParamCustom.customId;
        this.ruleParamId = ruleParamCustom.ruleParamId;
        this.ruleConditionMapId = ruleParamCustom.ruleConditionMapId;
        this.paramName = ruleParamCustom.paramName;
        this.paramNameRBKey = ruleParamCustom.paramNameRBKey;
        this.promptLabel = ruleParamCustom.promptLabel;
        this.promptLabelRBKey = ruleParamCustom.promptLabelRBKey;
        this.description = ruleParamCustom.description;
        this.descriptionRBKey = ruleParamCustom.descriptionRBKey;
        this.defaultValue = ruleParamCustom.defaultValue;
        this.notes = ruleParamCustom.notes;
        // Each construction calls new Date, so a snapshot built now and saved later records the
        // build time.
        this.fromTime = new Date();
        // Written out to show that the window starts open; a Date field would default to null
        // anyway.
        this.toTime = null;
    }
    
    
    //--------------------------------------------------
    // property logId
    //--------------------------------------------------
    
    public void setLogId(Long logId) {
        this.logId = logId;
    }
    
    public Long getLogId() {
        // Null on a new snapshot until persisting assigns the sequence value.
        return this.logId;
    }
    
    /**
     * Exposes the primary key under the common name used by AlvotoBaseBean callers.
     */
    public Long getPKId() {
        return this.getLogId();
    }
    
    //--------------------------------------------------
    // property fromTime
    //--------------------------------------------------
    
    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }
    
    public Date getFromTime() {
        return this.fromTime;
    }
    
    //--------------------------------------------------
    // property toTime
    //--------------------------------------------------
    
    public void setToTime(Date toTime) {
        // Setting a value closes the window the copy constructor left open; passing null reopens
        // it.
        this.toTime = toTime;
    }
    
    public Date getToTime() {
        return this.toTime;
    }
    
    //--------------------------------------------------
    // property accessLoginId
    //--------------------------------------------------
    
    public void setAccessLoginId(String accessLoginId) {
        this.accessLoginId = accessLoginId;
    }
    
    public String getAccessLoginId() {
        return this.accessLoginId;
    }
    
    //--------------------------------------------------
    // property accessIPAddress
    //--------------------------------------------------
    
    public void setAccessIPAddress(String accessIPAddress) {
        // Whatever string is set here is handed to the "IP Address" converter when the row is
        // written.
        this.accessIPAddress = accessIPAddress;
    }
    
    public String getAccessIPAddress() {
        return this.accessIPAddress;
    }
    
    //--------------------------------------------------
    // property customId
    //--------------------------------------------------
    
    public void setCustomId(Long customId) {
        this.customId = customId;
    }
    
    public Long getCustomId() {
        return this.customId;
    }
    
    //--------------------------------------------------
    // property ruleParamId
    //--------------------------------------------------
    
    public void setRuleParamId(Long ruleParamId) {
        this.ruleParamId = ruleParamId;
    }
    
    public Long getRuleParamId() {
        return this.ruleParamId;
    }
    
    //--------------------------------------------------
    // property ruleConditionMapId
    //--------------------------------------------------
    
    public void setRuleConditionMapId(Long ruleConditionMapId) {
        this.ruleConditionMapId = ruleConditionMapId;
    }
    
    public Long getRuleConditionMapId() {
        return this.ruleConditionMapId;
    }
    
    //--------------------------------------------------
    // property paramName
    //--------------------------------------------------
    
    public void setParamName(String paramName) {
        this.paramName = paramName;
    }
    
    public String getParamName() {
        return this.paramName;
    }
    
    //--------------------------------------------------
    // property paramNameRBKey
    //--------------------------------------------------
    
    public void setParamNameRBKey(String paramNameRBKey) {
        this.paramNameRBKey = paramNameRBKey;
    }
    
    public String getParamNameRBKey() {
        return this.paramNameRBKey;
    }
    
    //--------------------------------------------------
    // property promptLabel
    //--------------------------------------------------
    
    public void setPromptLabel(String promptLabel) {
        this.promptLabel = promptLabel;
    }
    
    public String getPromptLabel() {
        return this.promptLabel;
    }
    
    //--------------------------------------------------
    // property promptLabelRBKey
    //--------------------------------------------------
    
    public void setPromptLabelRBKey(String promptLabelRBKey) {
        this.promptLabelRBKey = promptLabelRBKey;
    }
    
    public String getPromptLabelRBKey() {
        return this.promptLabelRBKey;
    }
    
    //--------------------------------------------------
    // property description
    //--------------------------------------------------
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getDescription() {
        return this.description;
    }
    
    //--------------------------------------------------
    // property descriptionRBKey
    //--------------------------------------------------
    
    public void setDescriptionRBKey(String descriptionRBKey) {
        this.descriptionRBKey = descriptionRBKey;
    }
    
    public String getDescriptionRBKey() {
        return this.descriptionRBKey;
    }
    
    //--------------------------------------------------
    // property defaultValue
    //--------------------------------------------------
    
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    public String getDefaultValue() {
        return this.defaultValue;
    }
    
    //--------------------------------------------------
    // property notes
    //--------------------------------------------------
    
    public void setNotes(String notes) {
        this.notes = notes;
    }
    
    public String getNotes() {
        return this.notes;
    }
    
    //--------------------------------------------------
    // context methods
    //--------------------------------------------------
    
    public String toString() {
        /**
        * A helper method to display the bean's content as a string
        *
        * @return a String with the bean values
        */
        String str = "";
        
        // Appends name={value} pairs in field order, each followed by one space, so the text ends
        // with a trailing space; nulls print as null and Dates use Date.toString. For example,
        // logId 7 with an unset fromTime gives text starting "logId={7} fromTime={null} ".
        str += "logId={" + logId + "} ";
        str += "fromTime={" + fromTime + "} ";
        str += "toTime={" + toTime + "} ";
        str += "accessLoginId={" + accessLoginId + "} ";
        str += "accessIPAddress={" + accessIPAddress + "} ";
        str += "customId={" + customId + "} ";
        str += "ruleParamId={" + ruleParamId + "} ";
        str += "ruleConditionMapId={" + ruleConditionMapId + "} ";
        str += "paramName={" + paramName + "} ";
        str += "paramNameRBKey={" + paramNameRBKey + "} ";
        str += "promptLabel={" + promptLabel + "} ";
        str += "promptLabelRBKey={" + promptLabelRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "defaultValue={" + defaultValue + "} ";
        str += "notes={" + notes + "} ";
        
        return str;
    }
    
}
