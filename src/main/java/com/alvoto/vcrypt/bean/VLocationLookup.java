/*
 * Maps one V_LOC_LOOKUP row: a name and a global id under a generated key, plus timestamps. Unlike
 * the other beans here, it has no notes or description column. The provider accesses the fields
 * directly. Queries read from the database instead of taking cache hits.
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
 * JPA entity for V_LOC_LOOKUP: a named location value (such as a region) that location rows refer
 * to by LOOKUP_ID.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_LOC_LOOKUP")
public class VLocationLookup extends AlvotoBaseBean implements Serializable {

	/**
	 * Allocation size one, so each insert takes a single sequence value. lookupId stays null until
	 * the provider assigns it.
	 */
	@SequenceGenerator(name="V_LOC_LOOKUP_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_LOC_LOOKUP_SEQ")
	@Column(name="LOOKUP_ID")
	protected Long lookupId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	@Column(name="NAME")
	protected String name;

	/**
	 * Both dates start at construction and are replaced on load. Setters here do not touch
	 * updateTime.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VLocationLookup() {
	}

	public void setLookupId(Long lookupId) {
		this.lookupId = lookupId;
	}

	public Long getLookupId() {
		return lookupId;
	}

	/**
	 * Generic key accessor that delegates to getLookupId.
	 */
	public Long getPKId() {
		return getLookupId();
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

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * Prints the five fields as name={value} plus a space, so a new bean starts "lookupId={null}
	 * globalId={null} name={null} ".
	 */
	public String toString() {
		String str = "";
		str += "lookupId={" + lookupId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "name={" + name + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
