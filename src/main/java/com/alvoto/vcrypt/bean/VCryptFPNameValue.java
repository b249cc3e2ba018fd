/*
 * Stores one name/value attribute for a fingerprint in table V_FP_NV, shaped like the fingerprint
 * map row but without a fingerprint type. The owner is referenced only by its numeric id, so the
 * rows for one fingerprint are found by querying FPRINT_ID rather than through an association.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Cache;

/**
 * VCrypt FP NV - Name/Value Pairs per FP
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_FP_NV")
public class VCryptFPNameValue extends AlvotoBaseBean implements Serializable {

	/**
	 * Generated from V_FP_NV_SEQ one value at a time. It is null before the row is persisted, and
	 * getPKId returns that null too.
	 */
	@Id
	@SequenceGenerator(name = "V_FP_NV_SEQ", allocationSize=1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_FP_NV_SEQ")
	@Column(name = "FP_NV_ID")
	protected Long nameValueId;

	@Column(name = "FPRINT_ID")
	protected Long fingerPrintId;

	@Column(name = "ATTR_NAME")
	protected String name;
	
	@Column(name = "ATTR_VALUE")
	protected String value;
	
	public void setNameValueId(Long p) {
		nameValueId = p;
	}
	
	public Long getNameValueId() {
		return nameValueId;
	}

	@Override
	public Long getPKId() {
		return getNameValueId();
	}

	public void setFingerPrintId(Long p) {
		fingerPrintId = p;
	}

	public Long getFingerPrintId() {
		return fingerPrintId;
	}

	public void setName(String p) {
		name = p;
	}
	
	public String getName() {
		return name;
	}
	
	public void setValue(String p) {
		value = p;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		String str = "";
		str += "nameValueId={" + nameValueId + "} ";
		str += "fingerPrintId={" + fingerPrintId + "} ";
		str += "name={" + name + "} ";
		str += "value={" + value + "} ";
		return str;
	}
}
