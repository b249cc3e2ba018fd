/*
 * Maps one row of VCRYPT_DB_PATCH to a bean that holds only a sequence-generated key and two
 * timestamps. Because of @Cache(disableHits=true), EclipseLink answers queries for it from the
 * database rather than from its cache.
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
 * JPA entity for VCRYPT_DB_PATCH: one database patch applied to this schema.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_DB_PATCH")
public class VCryptDBPatch extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 takes one value from V_DB_PATCH_SEQ for each insert, so no ids are reserved
	 * in blocks. patchId stays null on a new bean until persist assigns it or setPatchId is
	 * called.
	 */
	@SequenceGenerator(name="V_DB_PATCH_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_DB_PATCH_SEQ")
	@Column(name="PATCH_ID")
	protected Long patchId;

	/**
	 * Both timestamps default to the moment the bean is constructed, and a row read from the
	 * database overwrites them. Nothing here refreshes updateTime when other fields change.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VCryptDBPatch() {
	}

	public void setPatchId(Long patchId) {
		this.patchId = patchId;
	}

	public Long getPatchId() {
		return patchId;
	}

	public Long getPKId() {
		return getPatchId();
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
	 * Builds, for example, "patchId={7} createTime={...} updateTime={...} " with a trailing space;
	 * a null id prints as null.
	 */
	public String toString() {
		String str = "";
		str += "patchId={" + patchId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
