/*
 * JPA entity for V_B_CONFIG_HIST that records one historical copy of a VAlvotoConfig row. Beside
 * the copied columns, it holds a validity interval (fromTime/toTime) and the login id and IP
 * address of whoever made the access. The copying constructor fills the business fields from a
 * live config and starts the interval now. It leaves logId for the sequence and the access fields
 * for the caller to set. The parent's createTime and updateTime are not carried over. configId is
 * kept as a plain number rather than a JPA relationship, so a history row never loads its parent.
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
@Cache(disableHits = true)
@Table(name = "V_B_CONFIG_HIST")
public class VAlvotoConfigHist extends AlvotoBaseBean implements Serializable {

    /**
     * LOG_ID has its own sequence, separate from the config table's, so every snapshot gets a new
     * key even when many share one configId.
     */
    @SequenceGenerator(name = "V_B_CONFIG_HIST_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_B_CONFIG_HIST_SEQ")
    @Column (name = "LOG_ID")
    protected Long logId;

    /**
     * Unlike the parent's timestamps, these have no initializer, so they stay null when the
     * no-argument constructor is used.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column (name = "FROM_TIME")
    protected Date fromTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column (name = "TO_TIME")
    protected Date toTime;

    @Column (name = "ACCESS_LOGIN_ID")
    protected String accessLoginId;

    @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column (name = "ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * Holds the parent's primary key value as a copy; no foreign-key mapping is declared, so JPA
     * neither validates nor cascades it.
     */
    @Column (name = "CONFIG_ID")
    protected Long configId;

    @Column (name = "VERSION_NUM")
    protected int versionNumber;

    @Column (name = "GLOBAL_ID")
    protected String globalId;

    @Column (name = "CONFIG_NAME")
    protected String name;

    @Column (name = "CONFIG_VALUE")
    protected String value;

    @Column (name = "CONFIG_TYPE")
    protected int configType;

    @Column (name = "IS_SECURE")
    protected boolean isEncrypted = false;

    @Column (name = "DESCRIPTION")
    protected String description;

    @Column (name = "NOTES")
    protected String notes;

    /**
     * No-argument constructor needed by JPA to instantiate loaded rows; every field starts null,
     * zero or false.
     */
    public VAlvotoConfigHist() { }

    // Snapshots the parent's values, starting the history entry now
    public VAlvotoConfigHist(VAlvotoConfig parent) {
        // The protected fields are read directly, which works because both classes share a
        // package; a null parent throws NullPointerException here. A parent with versionNumber 3
        // yields a history row with versionNumber 3, the same value and flags, and fromTime set to
        // the moment of this call.
        this.configId = parent.configId;
        this.versionNumber = parent.versionNumber;
        this.globalId = parent.globalId;
        this.name = parent.name;
        this.value = parent.value;
        this.configType = parent.configType;
        this.isEncrypted = parent.isEncrypted;
        this.description = parent.description;
        this.notes = parent.notes;
        this.fromTime = new Date();
        // Explicitly null, the same as the field default, meaning no end time has been recorded
        // yet; a caller must set it later with setToTime.
        this.toTime = null;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public Long getLogId() {
        return logId;
    }

    /**
     * The key is logId, not configId, so several history rows for one config remain distinct
     * entities.
     */
    public Long getPKId() {
        return getLogId();
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public Date getToTime() {
        return toTime;
    }

    public void setAccessLoginId(String accessLoginId) {
        this.accessLoginId = accessLoginId;
    }

    public String getAccessLoginId() {
        return accessLoginId;
    }

    public void setAccessIPAddress(String accessIPAddress) {
        this.accessIPAddress = accessIPAddress;
    }

    public String getAccessIPAddress() {
        return accessIPAddress;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public int getConfigType() {
        return configType;
    }

    public void setIsEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public boolean getIsEncrypted() {
        return isEncrypted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Prints the history-only fields first, then the copied config columns, each as name={value};
     * unset fields print as "null".
     */
    public String toString() {
        String str = "";
        str += "logId={" + logId + "} ";
        str += "fromTime={" + fromTime + "} ";
        str += "toTime={" + toTime + "} ";
        str += "accessLoginId={" + accessLoginId + "} ";
        str += "accessIPAddress={" + accessIPAddress + "} ";
        str += "configId={" + configId + "} ";
        str += "versionNumber={" + versionNumber + "} ";
        str += "globalId={" + globalId + "} ";
        str += "name={" + name + "} ";
        str += "value={" + value + "} ";
        str += "configType={" + configType + "} ";
        str += "isEncrypted={" + isEncrypted + "} ";
        str += "description={" + description + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }

}
