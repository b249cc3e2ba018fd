/*
 * Maps one V_IP_LOC_MAP_SPLIT row holding three converted addresses, a second-level domain,
 * timestamps and notes under a generated key. The provider works on the fields directly. Queries
 * read from the database rather than taking cache hits.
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
 * JPA entity for V_IP_LOC_MAP_SPLIT: a sub-range (FROM_IP_ADDR to TO_IP_ADDR) split off the
 * location range of the class C network at BASE_IP_ADDR.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_IP_LOC_MAP_SPLIT")
public class VIPLocationMapSplit extends AlvotoBaseBean implements Serializable {

	/**
	 * The key column shares the name IP_RANGE_ID with VIPLocationMap but uses a separate
	 * generator. The two tables therefore number their rows independently, and equal values in
	 * both do not mean the rows are linked.
	 */
	@SequenceGenerator(name="V_IP_LOC_MAP_SPLIT_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_IP_LOC_MAP_SPLIT_SEQ")
	@Column(name="IP_RANGE_ID")
	protected Long ipRangeId;

	/**
	 * All three addresses use the same named converter. baseIPAddr is a separate column: nothing
	 * in this class derives it from fromIPAddr or checks that the range lies under it.
	 */
	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="BASE_IP_ADDR")
	protected String baseIPAddr;

	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="FROM_IP_ADDR")
	protected String fromIPAddr;

	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="TO_IP_ADDR")
	protected String toIPAddr;

	/**
	 * Stored as given. It is the only network attribute this table keeps besides the addresses.
	 */
	@Column(name="SEC_LEVEL_DOMAIN")
	protected String secondLevelDomain;

	/**
	 * Both dates start at construction time and are replaced by the stored values on load. Callers
	 * must set updateTime themselves when they change the row.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	@Column(name="NOTES")
	protected String notes;

	public VIPLocationMapSplit() {
	}

	public void setIpRangeId(Long ipRangeId) {
		this.ipRangeId = ipRangeId;
	}

	public Long getIpRangeId() {
		return ipRangeId;
	}

	/**
	 * Generic key accessor that delegates to getIpRangeId.
	 */
	public Long getPKId() {
		return getIpRangeId();
	}

	public void setBaseIPAddr(String baseIPAddr) {
		this.baseIPAddr = baseIPAddr;
	}

	public String getBaseIPAddr() {
		return baseIPAddr;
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

	public void setSecondLevelDomain(String secondLevelDomain) {
		this.secondLevelDomain = secondLevelDomain;
	}

	public String getSecondLevelDomain() {
		return secondLevelDomain;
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
	 * Lists the fields in declaration order with a trailing space each. For example, a new split
	 * row starts "ipRangeId={null} baseIPAddr={null} ".
	 */
	public String toString() {
		String str = "";
		str += "ipRangeId={" + ipRangeId + "} ";
		str += "baseIPAddr={" + baseIPAddr + "} ";
		str += "fromIPAddr={" + fromIPAddr + "} ";
		str += "toIPAddr={" + toIPAddr + "} ";
		str += "secondLevelDomain={" + secondLevelDomain + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
