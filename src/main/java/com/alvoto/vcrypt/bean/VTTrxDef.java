/*
 * Maps one VT_TRX_DEF row as a JPA entity, with a status drawn from the three class constants and
 * an optional retention period. A new instance starts active and carries creation and update times
 * taken at construction. Its key is drawn from a dedicated sequence when it is persisted, and
 * getPKId hands that key to the base bean. The rest are accessors plus a flat text dump.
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
 * Support bean for VT_TRX_DEF.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VT_TRX_DEF")
public class VTTrxDef
	extends AlvotoBaseBean
	implements Serializable
{
	/**
	 * Status codes stored in the STATUS column; of these, only STATUS_ACTIVE is applied by this
	 * class, in the constructor.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

	/**
	 * Defaults to the moment of construction; when the provider loads a row, the stored value
	 * replaces it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	/**
	 * Also defaults to construction time; nothing in this class changes it after that.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	/**
	 * Null until persisted; allocationSize=1 fetches each id from the sequence individually.
	 */
	@SequenceGenerator(name="VT_TRX_DEF_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_TRX_DEF_SEQ")
	@Column(name="TRX_DEF_ID")
	protected Long trxDefId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	@Column(name="LABEL")
	protected String name;

	@Column(name="LABEL_RBKEY")
	protected String nameRBKey;

	@Column(name="DESCRIPTION")
	protected String description;

	@Column(name="DESC_RBKEY")
	protected String descriptionRBKey;

	@Column(name="TRX_DEF_KEY")
	protected String trxDefKey;

	/**
	 * Primitive int, so it can never be null.
	 */
	@Column(name="STATUS")
	protected int status;

	/**
	 * Integer rather than int, so a row may hold no retention period and the getter can then
	 * return null.
	 */
	@Column(name="RET_PERIOD")
	protected Integer retentionPeriod;

	@Column(name="NOTES")
	protected String notes;


	/**
	 * Creates a new VTTrxDef object.
	 */
	public VTTrxDef()
	{
		// Replaces the zero default so a new definition is active (1); a row loaded by the
		// provider overwrites this with its stored status.
		status = STATUS_ACTIVE;
	}

	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}

	public Date getCreateTime()
	{
		return createTime;
	}

	public void setUpdateTime(Date updateTime)
	{
		this.updateTime = updateTime;
	}

	public Date getUpdateTime()
	{
		return updateTime;
	}

	public void setTrxDefId(Long trxDefId)
	{
		this.trxDefId = trxDefId;
	}

	public Long getTrxDefId()
	{
		return trxDefId;
	}

	@Override
	public Long getPKId()
	{
		return getTrxDefId();
	}
	
	public void setGlobalId(String globalId)
	{
		this.globalId = globalId;
	}

	public String getGlobalId()
	{
		return globalId;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setNameRBKey(String nameRBKey)
	{
		this.nameRBKey = nameRBKey;
	}

	public String getNameRBKey()
	{
		return nameRBKey;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescriptionRBKey(String descriptionRBKey)
	{
		this.descriptionRBKey = descriptionRBKey;
	}

	public String getDescriptionRBKey()
	{
		return descriptionRBKey;
	}

	public void setTrxDefKey(String trxDefKey)
	{
		this.trxDefKey = trxDefKey;
	}

	public String getTrxDefKey()
	{
		return trxDefKey;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return status;
	}

	public void setRetentionPeriod(Integer retentionPeriod)
	{
		this.retentionPeriod = retentionPeriod;
	}

	public Integer getRetentionPeriod()
	{
		return retentionPeriod;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public String getNotes()
	{
		return notes;
	}

	@Override
	public String toString()
	{
		// Produces name={value} pairs with a trailing space for each persistent field in
		// declaration order. For example, a fresh instance ends "status={1} retentionPeriod={null}
		// notes={null} ".
		String str = "";

		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "trxDefId={" + trxDefId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "name={" + name + "} ";
		str += "nameRBKey={" + nameRBKey + "} ";
		str += "description={" + description + "} ";
		str += "descriptionRBKey={" + descriptionRBKey + "} ";
		str += "trxDefKey={" + trxDefKey + "} ";
		str += "status={" + status + "} ";
		str += "retentionPeriod={" + retentionPeriod + "} ";
		str += "notes={" + notes + "} ";

		return str;
	}
}
