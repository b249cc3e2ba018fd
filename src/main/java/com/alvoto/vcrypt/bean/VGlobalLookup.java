/*
 * Maps one lookup entry to a JPA row: an int type code groups entries, and a name, description and
 * status describe each one. globalId and versionNumber are plain columns that the caller sets;
 * nothing here derives them or uses them for locking. VGlobalLookupHist copies every persisted
 * column except the two timestamps into dated snapshots.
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
 * JPA entity for V_GLOBAL_LOOKUP: a named lookup entry of a given type (for example the profile
 * types of the OTP and challenge counters), kept with history in V_GLOBAL_LOOKUP_HIST.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_GLOBAL_LOOKUP")
public class VGlobalLookup extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 draws one value from V_GLOBAL_LOOKUP_SEQ for each insert. lookupId is null
	 * on a new bean until persist.
	 */
	@SequenceGenerator(name="V_GLOBAL_LOOKUP_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_GLOBAL_LOOKUP_SEQ")
	@Column(name="LOOKUP_ID")
	protected Long lookupId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	@Column(name="VERSION_NUM")
	protected int versionNumber;

	/**
	 * The code fixes no set of allowed values; a new bean has type 0 until setLookupType is
	 * called.
	 */
	@Column(name="LOOKUP_TYPE")
	protected int lookupType;

	@Column(name="NAME")
	protected String name;

	@Column(name="DESCRIPTION")
	protected String description;

	/**
	 * This is an int with no meaning fixed here; it starts at 0.
	 */
	@Column(name="STATUS")
	protected int status;

	/**
	 * Both timestamps default to construction time, and loading replaces them; updateTime is not
	 * refreshed by the other setters.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VGlobalLookup() {
	}

	public void setLookupId(Long lookupId) {
		this.lookupId = lookupId;
	}

	public Long getLookupId() {
		return lookupId;
	}

	public Long getPKId() {
		return getLookupId();
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public String getGlobalId() {
		return globalId;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setLookupType(int lookupType) {
		this.lookupType = lookupType;
	}

	public int getLookupType() {
		return lookupType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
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
	 * Nine entries as name={value} followed by a space; for example, lookupType 2 gives
	 * "lookupType={2} ".
	 */
	public String toString() {
		String str = "";
		str += "lookupId={" + lookupId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "versionNumber={" + versionNumber + "} ";
		str += "lookupType={" + lookupType + "} ";
		str += "name={" + name + "} ";
		str += "description={" + description + "} ";
		str += "status={" + status + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
