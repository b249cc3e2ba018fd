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
 * JPA entity mapped to V_POLICY_SET_PKG. The cache annotation keeps the shared cache but sets
 * disableHits, so a lookup by primary key still goes to the database instead of being answered
 * from the cache, and rows changed elsewhere are not missed.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_POLICY_SET_PKG")
public class VPolicySetPkg extends AlvotoBaseBean implements Serializable {

	/**
	 * No-argument constructor kept public for JPA, which builds instances reflectively. Only
	 * createTime and updateTime get values here, both the moment of construction. The id stays
	 * null until the sequence assigns it on persist.
	 */
	public VPolicySetPkg() {
	}

	/**
	 * Unique Id of the POLICY_SET
	 */
	@SequenceGenerator(name = "V_POLICY_SET_PKG_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_POLICY_SET_PKG_SEQ")
	@Column(name = "POLICY_SET_ID")
	protected Long policySetId;

	/**
	 * Time when the policy set was created
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected Date createTime = new Date();

	/**
	 * Time when the policy set was updated
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME")
	protected Date updateTime = new Date();

	/**
	 * Unique id across environments
	 */
	@Column(name = "GLOBAL_ID")
	protected String globalId;

	/**
	 * Name of the policy set
	 */
	@Column(name = "LABEL")
	protected String name;

	/**
	 * Key to get the name from the Resource Bundle
	 */
	@Column(name = "LABEL_RBKEY")
	protected String nameRBKey;

	/**
	 * Brief description of the policy set
	 */
	@Column(name = "DESCRIPTION")
	protected String description;

	/**
	 * Key to get the description from the Resource Bundle
	 */
	@Column(name = "DESC_RBKEY")
	protected String descriptionRBKey;

	/**
	 * CDATA containing id's of the policies of this package
	 */
	@Column(name = "RA_POLICY_SET")
	protected String policySet;

	/**
	 * Notes/comments about the policy set
	 */
	@Column(name = "NOTES")
	protected String notes;

	/**
	 * setPolicySetId
	 */
	public void setPolicySetId(Long policySetId) {
		this.policySetId = policySetId;
	}

	/**
	 * getPolicySetId
	 */
	public Long getPolicySetId() {
		return policySetId;
	}

	@Override
	public Long getPKId() {
		// Gives the shared base type this entity's primary key. It is null until the entity is
		// persisted.
		return this.getPolicySetId();
	}

	/**
	 * setCreateTime
	 */
	public void setCreateTime(Date createTime) {
		// No null check; a null passed here is stored as is and overrides the construction-time
		// default.
		this.createTime = createTime;
	}

	/**
	 * getCreateTime
	 */
	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * setUpdateTime
	 */
	public void setUpdateTime(Date updateTime) {
		// Nothing in this class updates this on change, so callers must set it themselves before
		// saving a modification.
		this.updateTime = updateTime;
	}

	/**
	 * getUpdateTime
	 */
	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * setGlobalId
	 */
	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	/**
	 * getGlobalId
	 */
	public String getGlobalId() {
		return globalId;
	}

	/**
	 * setName
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * getName
	 */
	public String getName() {
		return name;
	}

	/**
	 * setNameRBKey
	 */
	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;
	}

	/**
	 * getNameRBKey
	 */
	public String getNameRBKey() {
		return nameRBKey;
	}

	/**
	 * setDescription
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * getDescription
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * setDescriptionRBKey
	 */
	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;
	}

	/**
	 * getDescriptionRBKey
	 */
	public String getDescriptionRBKey() {
		return descriptionRBKey;
	}

	/**
	 * setPolicySet
	 */
	public void setPolicySet(String policySet) {
		// The string is stored as given; this class neither parses nor checks the list of policy
		// ids it holds.
		this.policySet = policySet;
	}

	/**
	 * getPolicySet
	 */
	public String getPolicySet() {
		return policySet;
	}

	/**
	 * setNotes
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * getNotes
	 */
	public String getNotes() {
		return notes;
	}

	@Override
	public String toString() {
		// Every field is printed, nulls show as "null", and the result ends with a trailing space.
		// Strings are joined with += since the field count is small and fixed.
		String str = "";
		str += "policySetId={" + policySetId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "globalId={" + globalId + "} ";
		str += "name={" + name + "} ";
		str += "nameRBKey={" + nameRBKey + "} ";
		str += "description={" + description + "} ";
		str += "descriptionRBKey={" + descriptionRBKey + "} ";
		str += "policySet={" + policySet + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}

}
