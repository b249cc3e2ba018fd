/*
 * Maps one V_IP_CLUSTER_GROUP row: a label, description and notes under a generated key. No
 * reference to member clusters is held in this object. The provider accesses the fields directly,
 * and queries read from the database rather than taking cache hits.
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
 * JPA entity for V_IP_CLUSTER_GROUP: a named group of IP clusters; members are the
 * VIPClusterGroupMap rows.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_IP_CLUSTER_GROUP")
public class VIPClusterGroup extends AlvotoBaseBean implements Serializable {

	/**
	 * Draws one sequence value per insert (allocation size one). clusterGroupId stays null until
	 * the provider sets it, so getPKId returns null before then.
	 */
	@SequenceGenerator(name="V_IP_CLUSTER_GROUP_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_IP_CLUSTER_GROUP_SEQ")
	@Column(name="CLUSTER_GROUP_ID")
	protected Long clusterGroupId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	@Column(name="LABEL")
	protected String label;

	@Column(name="DESCRIPTION")
	protected String description;

	/**
	 * Initialised when the object is constructed, including beans the provider creates during a
	 * load, whose values are then replaced by the stored ones. Nothing in this class updates
	 * updateTime on change.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	@Column(name="NOTES")
	protected String notes;

	public VIPClusterGroup() {
	}

	public void setClusterGroupId(Long clusterGroupId) {
		this.clusterGroupId = clusterGroupId;
	}

	public Long getClusterGroupId() {
		return clusterGroupId;
	}

	/**
	 * Generic key accessor that delegates to getClusterGroupId.
	 */
	public Long getPKId() {
		return getClusterGroupId();
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public String getGlobalId() {
		return globalId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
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

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Lists the fields in declaration order as name={value} plus a space. For example, a saved
	 * group with no global id begins "clusterGroupId={12} globalId={null} ".
	 */
	public String toString() {
		String str = "";
		str += "clusterGroupId={" + clusterGroupId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "label={" + label + "} ";
		str += "description={" + description + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
