/*
 * Maps one row of V_IP_LOC_MAP_SPLIT_HIST to a JPA entity. EclipseLink reads and writes the
 * annotated fields directly, and the getters and setters only copy references without any checks.
 * A row holds a from/to time span, an access login id and access IP address, an IP range id with
 * its base, from and to addresses, a second-level domain and notes. All four address fields pass
 * through the converter class registered under the name "IP Address" on their way to and from the
 * database, so each string held here is in that converter's Java-side form. toString lists every
 * persistent field.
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
 * A bean that holds the data in the V_IP_LOC_MAP_SPLIT_HIST table.
 *
 */

@Entity
@Cache(disableHits=true)
@Table(name="V_IP_LOC_MAP_SPLIT_HIST")
public class VIPLocationMapSplitHist extends AlvotoBaseBean implements Serializable {

	/**
	 * The key comes from the named sequence generator with an allocation size of 1, so each new
	 * row takes exactly one sequence value instead of a preallocated block. The field stays null
	 * until the provider assigns it when the entity is persisted or flushed.
	 */
	@SequenceGenerator(name="V_IP_LOC_MAP_SPLIT_HIST_SEQ",allocationSize=1)
    @Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_IP_LOC_MAP_SPLIT_HIST_SEQ")
	@Column(name="LOG_ID")
    protected Long logId;

    @Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
    protected Date fromTime;

    @Temporal(TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
    protected Date toTime;

	@Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    @Converter(
    	name="IP Address",
    	converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

	@Column(name="IP_RANGE_ID")
    protected Long ipRangeId;

    /**
     * The base, from and to addresses go through the same "IP Address" converter as the access
     * address, so all four columns share one stored form.
     */
    @Converter(
    	name="IP Address",
    	converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="BASE_IP_ADDR")
    protected String baseIPAddr;

    @Converter(
    	name="IP Address",
    	converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="FROM_IP_ADDR")
    protected String fromIPAddr;

    @Converter(
    	name="IP Address",
    	converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="TO_IP_ADDR")
    protected String toIPAddr;

	@Column(name="SEC_LEVEL_DOMAIN")
    protected String secondLevelDomain;

	@Column(name="NOTES")
    protected String notes;
    
    public void setLogId(Long logId) {
    	this.logId = logId; 
    }

    public Long getLogId() {
    	return logId;
    }

    /**
     * Returns the log id under a generic key name, so code that asks any of these beans for its
     * key gets the sequence-generated LOG_ID. It is null until the row is persisted.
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

    public void setIpRangeId(Long ipRangeId) {
    	this.ipRangeId = ipRangeId; 
    }

    public Long getIpRangeId() {
    	return ipRangeId;
    }

    public void setBaseIPAddr(String baseIPAddr) {
    	this.baseIPAddr = baseIPAddr; 
    }

    public String getBaseIPAddr() {
    	return baseIPAddr;
    }

    public void setFromIPAddr(String fromIPAddr) {
    	this.fromIPAddr = fromIPAddr; 
    }

    public String getFromIPAddr() {
    	return fromIPAddr;
    }

    public void setToIPAddr(String toIPAddr) {
    	this.toIPAddr = toIPAddr; 
    }

    public String getToIPAddr() {
    	return toIPAddr;
    }

    public void setSecondLevelDomain(String secondLevelDomain) {
    	this.secondLevelDomain = secondLevelDomain; 
    }

    public String getSecondLevelDomain() {
    	return secondLevelDomain;
    }

    public void setNotes(String notes) {
    	this.notes = notes; 
    }

    public String getNotes() {
    	return notes;
    }

	/**
	 * Appends "name={value} " for each persistent field in declaration order. Nulls print as
	 * "null" and the result ends with a space; for example, logId 7 with every other field null
	 * gives "logId={7} fromTime={null} toTime={null} ..." through "notes={null} ".
	 */
	public String toString() {
		String str = "";
		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "ipRangeId={" + ipRangeId + "} ";
		str += "baseIPAddr={" + baseIPAddr + "} ";
		str += "fromIPAddr={" + fromIPAddr + "} ";
		str += "toIPAddr={" + toIPAddr + "} ";
		str += "secondLevelDomain={" + secondLevelDomain + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
