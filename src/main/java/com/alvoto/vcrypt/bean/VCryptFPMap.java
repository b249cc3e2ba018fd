/*
 * Maps one name/value attribute row in table V_FP_MAP to a fingerprint. The fingerprint's id and
 * type are plain columns rather than a JPA relationship, so many rows can point at one fingerprint
 * and nothing loads or cascades to it. Persistence uses the field annotations; the accessors only
 * read and write the fields.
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
 * VCrypt FP Map - Map Name/Value Pairs To A FP In One-to-Many Relationship
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_FP_MAP")
public class VCryptFPMap extends AlvotoBaseBean implements Serializable {

	/**
	 * The primary key comes from sequence V_FP_MAP_SEQ with an allocation size of 1, so each
	 * insert takes one sequence value and no ids are reserved in advance. It stays null until the
	 * entity is persisted.
	 */
	@Id
	@SequenceGenerator(name = "V_FP_MAP_SEQ", allocationSize=1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_FP_MAP_SEQ")
	@Column(name = "MAP_ID")
	protected Long mapId;

	/**
	 * Holds the fingerprint's key as a bare number, so the caller must set it; no join or
	 * foreign-key mapping fills it.
	 */
	@Column(name = "FPRINT_ID")
	protected Long fingerPrintId;

	@Column(name = "FPRINT_TYPE")
	protected int fingerPrintType;
	
	@Column(name = "ATTR_NAME")
	protected String name;
	
	@Column(name = "ATTR_VALUE")
	protected String value;
	
	public void setMapId(Long p) {
		mapId = p;
	}
	
	public Long getMapId() {
		return mapId;
	}

	@Override
	public Long getPKId() {
		return getMapId();
	}

	public void setFingerPrintId(Long p) {
		fingerPrintId = p;
	}

	public Long getFingerPrintId() {
		return fingerPrintId;
	}

	public void setFingerPrintType(int p) {
		fingerPrintType = p;
	}
	
	public int getFingerPrintType() {
		return fingerPrintType;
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
		str += "mapId={" + mapId + "} ";
		str += "fingerPrintId={" + fingerPrintId + "} ";
		str += "fingerPrintType={" + fingerPrintType + "} ";
		str += "name={" + name + "} ";
		str += "value={" + value + "} ";
		return str;
	}
}
