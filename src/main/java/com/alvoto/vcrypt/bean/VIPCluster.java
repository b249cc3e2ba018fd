/*
 * Maps one V_IP_CLUSTER row onto this bean. The mapping annotations sit on the fields, so the
 * persistence provider reads and writes the fields directly, and the getters and setters serve
 * application code. The cache setting makes queries for this entity read from the database instead
 * of taking cache hits, while loaded objects are still matched through the cache for identity.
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
 * JPA entity for V_IP_CLUSTER: a labelled IP range (FROM_IP_ADDR to TO_IP_ADDR) that IP groups and
 * value lists refer to by CLUSTER_ID.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_IP_CLUSTER")
public class VIPCluster extends AlvotoBaseBean implements Serializable {

	/**
	 * The key comes from the named generator with an allocation size of one, so each insert draws
	 * a single sequence value. Until the provider assigns it, the field is null.
	 */
	@SequenceGenerator(name="V_IP_CLUSTER_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_IP_CLUSTER_SEQ")
	@Column(name="CLUSTER_ID")
	protected Long clusterId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	@Column(name="LABEL")
	protected String label;

	@Column(name="DESCRIPTION")
	protected String description;

	/**
	 * Both range ends pass through TOPLinkIPAttributeTransformer on every read and write. The Java
	 * field holds the string as set, while the column holds whatever that converter produces.
	 */
	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="FROM_IP_ADDR")
	protected String fromIPAddr;

	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="TO_IP_ADDR")
	protected String toIPAddr;

	/**
	 * Both timestamps start at construction time. That includes objects the provider builds while
	 * loading, which then receive the stored values. No setter here refreshes updateTime when
	 * another field changes.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	@Column(name="NOTES")
	protected String notes;

	public VIPCluster() {
	}

	public void setClusterId(Long clusterId) {
		this.clusterId = clusterId;
	}

	public Long getClusterId() {
		return clusterId;
	}

	/**
	 * Generic key accessor: returns getClusterId, which is null before the id is generated.
	 */
	public Long getPKId() {
		return getClusterId();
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

	public void setFromIPAddr(String fromIPAddr) {
		this.fromIPAddr = fromIPAddr;
	}

	public String getFromIPAddr() {
		return fromIPAddr;
	}

	public void setToIPAddr(String toIPAddr) {
		this.toIPAddr = toIPAddr;
	}

	public String getToIPAddr() {
		return toIPAddr;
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
	 * Concatenates each field as name={value} followed by a space, and nulls print as null. A new
	 * bean therefore starts with "clusterId={null} globalId={null} label={null} ".
	 */
	public String toString() {
		String str = "";
		str += "clusterId={" + clusterId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "label={" + label + "} ";
		str += "description={" + description + "} ";
		str += "fromIPAddr={" + fromIPAddr + "} ";
		str += "toIPAddr={" + toIPAddr + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
