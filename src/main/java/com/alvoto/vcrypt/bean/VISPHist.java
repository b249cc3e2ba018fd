/*
 * Maps a V_ISP_HIST row that holds a copy of an ISP's id and name, a from/to time span, and the
 * login id and IP address of the access. The copy constructor starts such a row from a VISP with
 * fromTime set to now and toTime null. The log id comes from this table's own sequence, and the
 * access fields stay null until set. ISP_ID is a plain number column rather than a relationship,
 * so later changes to the VISP row do not reach existing history rows.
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
 * A history bean that holds the values of an ISP for a from/to time range.
 * When created from a VISP, the from timestamp is set to the current time and the to timestamp is left empty.
 *
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_ISP_HIST")
public class VISPHist extends AlvotoBaseBean implements Serializable {
	/**
	 * The no-argument constructor lets the persistence provider create instances when it loads
	 * rows; every field starts null.
	 */
	public VISPHist() {
	}

	/**
	 * Reads orig's protected fields directly, which compiles because both classes share a package;
	 * a null orig throws NullPointerException. Only the id and name are copied, not the VISP's
	 * create or update times. The new span opens at the current time and has no end.
	 */
	public VISPHist(VISP orig) {
		super();
		this.ispId = orig.ispId;
		this.ispName = orig.ispName;

		this.fromTime = new Date();
		this.toTime = null;
	}


	@SequenceGenerator(name="V_ISP_HIST_SEQ",allocationSize=1)
    @Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_ISP_HIST_SEQ")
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

    /**
     * The access address is stored through the "IP Address" converter, the same one the other
     * address columns in this package use.
     */
    @Converter(
    	name="IP Address",
    	converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

	@Column(name="ISP_ID")
    protected Long ispId;

	@Column(name="ISP_NAME")
    protected String ispName;

    public void setLogId(Long logId) {
    	this.logId = logId; 
    }

    public Long getLogId() {
    	return logId;
    }

    /**
     * Returns the log id as the generic key, not the ISP id, so each history row is keyed on its
     * own sequence value.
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

    public void setIspId(Long ispId) {
    	this.ispId = ispId; 
    }

    public Long getIspId() {
    	return ispId;
    }

    public void setIspName(String ispName) {
    	this.ispName = ispName; 
    }

    public String getIspName() {
    	return ispName;
    }

	public String toString() {
		String str = "";
		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "ispId={" + ispId + "} ";
		str += "ispName={" + ispName + "} ";
		return str;
	}
}
