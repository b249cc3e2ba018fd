/*
 * Stores one snapshot of a VCountry's five columns in V_COUNTRY_HIST, along with a time window and
 * the login and address recorded for that snapshot. The copy constructor fills the country columns
 * and stamps fromTime with the current time. Callers then set the end time, access login and
 * access address through the setters. The log id is drawn from a sequence when the row is
 * inserted, so getPKId returns null on a new object until it is persisted.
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
 * VCountryHist.java
 * History Audit Log Table for Countries has this bean as data store object
 */
@Entity
@Cache(disableHits=true)
@Table(name = "V_COUNTRY_HIST")
public class VCountryHist extends AlvotoBaseBean implements Serializable {

	/**
	 * The id comes from the V_COUNTRY_HIST_SEQ generator at insert time. With allocationSize 1,
	 * one sequence value is fetched per insert rather than a preallocated block, so ids follow the
	 * sequence with no skipped block.
	 */
	@SequenceGenerator(name = "V_COUNTRY_HIST_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_COUNTRY_HIST_SEQ")
	@Column(name = "LOG_ID")
	protected Long logId;

    /**
     * TIMESTAMP keeps both the date and the time of day, down to the moment the copy constructor
     * ran.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FROM_TIME")
    protected Date fromTime;

    /**
     * The copy constructor sets this to null, and only setToTime gives it a value.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "TO_TIME")
    protected Date toTime;

    @Column(name = "ACCESS_LOGIN_ID")
    protected String accessLoginId;

    @Converter( name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class )
    @Convert("IP Address")
    @Column(name = "ACCESS_IP_ADDR")
    protected String accessIPAddress;

	@Column(name = "COUNTRY_ID")
	protected Long countryId;

	@Column(name = "COUNTRY_CODE")
	protected String countryCode;

	@Column(name = "COUNTRY_NAME")
	protected String countryName;

	@Column(name = "CONTINENT")
	protected String continent;

	@Column(name = "NOTES")
	protected String notes;

	/**
	 * JPA needs a no-argument constructor to create instances when it loads rows; this one leaves
	 * every field of this class null.
	 */
	public VCountryHist() {
		super();
	}

	/**
	 * Copies the parent's id, code, name, continent and notes; these are Long and String values,
	 * so later reassigning the parent's fields does not change this snapshot. logId, accessLoginId
	 * and accessIPAddress stay null. A null parent throws NullPointerException on the first field
	 * read.
	 */
	public VCountryHist( VCountry parent ) {
		this.countryId = parent.countryId;
		this.countryCode = parent.countryCode;
		this.countryName = parent.countryName;
		this.continent = parent.continent;
		this.notes = parent.notes;
		this.fromTime = new Date();
		this.toTime = null;
	}

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public Long getLogId() {
        return this.logId;
    }

    /**
     * Returns the history row's own log id, not countryId, so each snapshot of the same country
     * reports a different key.
     */
    @Override
    public Long getPKId() {
        return this.getLogId();
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public Date getFromTime() {
        return this.fromTime;
    }

    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public Date getToTime() {
        return this.toTime;
    }

    public void setAccessLoginId(String accessLoginId) {
        this.accessLoginId = accessLoginId;
    }

    public String getAccessLoginId() {
        return this.accessLoginId;
    }

    public void setAccessIPAddress(String accessIPAddress) {
        this.accessIPAddress = accessIPAddress;
    }

    public String getAccessIPAddress() {
        return this.accessIPAddress;
    }

	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}

	public Long getCountryId() {
		return this.countryId;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryCode() {
		return this.countryCode;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryName() {
		return this.countryName;
	}

	public void setContinent(String continent) {
		this.continent = continent;
	}

	public String getContinent() {
		return this.continent;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return this.notes;
	}

	/**
	 * Appends name={value} pairs in field order, each followed by one space, and null fields print
	 * as null. For logId 5 the result starts "logId={5} fromTime={" and ends with "notes={null} "
	 * when notes is unset.
	 */
	public String toString() {
		String str = "";

		str += "logId={" + this.logId + "} ";
        str += "fromTime={" + this.fromTime + "} ";
        str += "toTime={" + this.toTime + "} ";
        str += "accessLoginId={" + this.accessLoginId + "} ";
        str += "accessIPAddress={" + this.accessIPAddress + "} ";
		str += "countryId={" + this.countryId + "} ";
		str += "countryCode={" + this.countryCode + "} ";
		str += "countryName={" + this.countryName + "} ";
		str += "continent={" + this.continent + "} ";
		str += "notes={" + this.notes + "} ";

		return str;
	}
}
