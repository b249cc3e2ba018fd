/*
 * Persists one fingerprint record in V_FPRINTS: a type code, an optional pattern id, a hash and
 * the raw data string, stamped with its creation time. Its generated FPRINT_ID is the value the
 * name/value and map rows store in their own FPRINT_ID column to point back at it. The @Cache
 * setting on each of these entities turns off cache hits, so queries read from the database
 * instead of returning a cached instance by id.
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
 * VCrypt Finger Print
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_FPRINTS")
public class VCryptFingerPrint extends AlvotoBaseBean implements Serializable {

	@Id
	@SequenceGenerator(name = "V_FPRINTS_SEQ", allocationSize=1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_FPRINTS_SEQ")
	@Column(name = "FPRINT_ID")
	protected Long fingerPrintId;

	/**
	 * The initializer stamps the time the object is built in memory, not the time it is inserted.
	 * A row loaded from the database has this replaced by the stored value.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected Date createTime = new Date();

	@Column(name = "FPRINT_TYPE")
	protected int fingerPrintType;
	
	@Column(name = "PATTERN_ID")
	protected Long patternId;
	
	@Column(name = "HASH_VALUE")
	protected String hashValue;

	@Column(name = "DATA_VALUE")
	protected String dataValue;
	
	/*
	 * V_FPRINTS_SEQ - primary key, sequence generator 
	 */
	public void setFingerPrintId(Long p) {
		fingerPrintId = p;
	}
	
	public Long getFingerPrintId() {
		return fingerPrintId;
	}

	@Override
	public Long getPKId() {
		return getFingerPrintId();
	}

	public void setCreateTime(Date p) {
		createTime = p;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setFingerPrintType(int p) {
		fingerPrintType = p;
	}
	
	public int getFingerPrintType() {
		return fingerPrintType;
	}
	
	public void setPatternId(Long p) {
		patternId = p;
	}
	
	public Long getPatternId() {
		return patternId;
	}
	
	public void setHashValue(String p) {
		hashValue = p;
	}
	
	public String getHashValue() {
		return hashValue;
	}

	public void setDataValue(String p) {
		dataValue = p;
	}
	
	public String getDataValue() {
		return dataValue;
	}

	@Override
	public String toString() {
		String str = "";
		str += "fingerPrintId={" + fingerPrintId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "fingerPrintType={" + fingerPrintType + "} ";
		str += "patternId={" + patternId + "} ";
		str += "hashValue={" + hashValue + "} ";
		str += "dataValue={" + dataValue + "} ";
		return str;
	}
}
