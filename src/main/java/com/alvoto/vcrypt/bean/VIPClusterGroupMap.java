/*
 * Maps one V_IP_CLUSTER_GROUP_MAP row that pairs a group key with a cluster key. Both keys are
 * stored as plain Long columns, not as entity relationships, so the mapping neither loads nor
 * checks the rows they name. Two global-id strings ride alongside but are not written to the
 * table.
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
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;

/**
 * JPA entity for V_IP_CLUSTER_GROUP_MAP: puts one IP cluster into one IP cluster group. The two
 * global ids are transient and only carry the references through import and export.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_IP_CLUSTER_GROUP_MAP")
public class VIPClusterGroupMap extends AlvotoBaseBean implements Serializable {

	/**
	 * Each insert takes one sequence value from its own generator. The key is null until the
	 * provider assigns it.
	 */
	@SequenceGenerator(name="V_IP_CLUSTER_GROUP_MAP_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_IP_CLUSTER_GROUP_MAP_SEQ")
	@Column(name="CLUSTER_GROUP_MAP_ID")
	protected Long clusterGroupMapId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	/**
	 * A bare column value: setting it loads nothing and does not validate that the group exists.
	 */
	@Column(name="CLUSTER_GROUP_ID")
	protected Long clusterGroupId;

	@Transient
	protected String _clusterGroupId_globalId = null;

	@Column(name="CLUSTER_ID")
	protected Long clusterId;

	/**
	 * Only clusterId is written to the table. A global id left here without a matching clusterId
	 * is therefore not stored on save.
	 */
	@Transient
	protected String _clusterId_globalId = null;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VIPClusterGroupMap() {
	}

	public void setClusterGroupMapId(Long clusterGroupMapId) {
		this.clusterGroupMapId = clusterGroupMapId;
	}

	public Long getClusterGroupMapId() {
		return clusterGroupMapId;
	}

	/**
	 * Returns this row's own generated key, not clusterGroupId, despite the similar names.
	 */
	public Long getPKId() {
		return getClusterGroupMapId();
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public String getGlobalId() {
		return globalId;
	}

	public void setClusterGroupId(Long clusterGroupId) {
		this.clusterGroupId = clusterGroupId;
	}

	public Long getClusterGroupId() {
		return clusterGroupId;
	}

	public void set_clusterGroupId_globalId(String _clusterGroupId_globalId) {
		this._clusterGroupId_globalId = _clusterGroupId_globalId;
	}

	public String get_clusterGroupId_globalId() {
		return _clusterGroupId_globalId;
	}

	public void setClusterId(Long clusterId) {
		this.clusterId = clusterId;
	}

	public Long getClusterId() {
		return clusterId;
	}

	public void set_clusterId_globalId(String _clusterId_globalId) {
		this._clusterId_globalId = _clusterId_globalId;
	}

	public String get_clusterId_globalId() {
		return _clusterId_globalId;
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
	 * Also prints the two transient ids. A freshly loaded row therefore shows
	 * "_clusterId_globalId={null}" even though its clusterId has a value.
	 */
	public String toString() {
		String str = "";
		str += "clusterGroupMapId={" + clusterGroupMapId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "clusterGroupId={" + clusterGroupId + "} ";
		str += "_clusterGroupId_globalId={" + _clusterGroupId_globalId + "} ";
		str += "clusterId={" + clusterId + "} ";
		str += "_clusterId_globalId={" + _clusterId_globalId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
