/*
 * Maps one FAQ category, a name and a description, to a JPA row with a generated id and two
 * timestamps.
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
 * JPA entity for VCRYPT_FAQ_CATEGORY: a named category of FAQ entries.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_FAQ_CATEGORY")
public class VFAQCategory extends AlvotoBaseBean implements Serializable {

	/**
	 * One value is drawn from V_FAQ_CATEGORY_SEQ for each insert; categoryId is null on a new bean
	 * until persist.
	 */
	@SequenceGenerator(name="V_FAQ_CATEGORY_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_FAQ_CATEGORY_SEQ")
	@Column(name="CATEGORY_ID")
	protected Long categoryId;

	/**
	 * No uniqueness is declared here, so two categories may share a name as far as this mapping is
	 * concerned.
	 */
	@Column(name="CATEGORY_NAME")
	protected String categoryName;

	@Column(name="DESCRIPTION")
	protected String description;

	/**
	 * These default to construction time and are overwritten on load; nothing here keeps
	 * updateTime in step with edits.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VFAQCategory() {
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	/**
	 * Returns the same generated key as getCategoryId, so it is null on an unsaved category.
	 */
	public Long getPKId() {
		return getCategoryId();
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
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
	 * Five entries as name={value} with a trailing space; for example, categoryId 3 prints
	 * "categoryId={3} ".
	 */
	public String toString() {
		String str = "";
		str += "categoryId={" + categoryId + "} ";
		str += "categoryName={" + categoryName + "} ";
		str += "description={" + description + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
