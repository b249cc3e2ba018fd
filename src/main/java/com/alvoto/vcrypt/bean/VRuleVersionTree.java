/*
 * Maps a VR_VERSION_TREE row that pairs a version id with an older version id, an order number and
 * a creation time. Each row gets its key from a sequence, one value at a time, and getPKId returns
 * it. The rest are plain accessors over the columns.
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

@Entity
@Cache(disableHits=true)
@Table(name="VR_VERSION_TREE")
public class VRuleVersionTree extends AlvotoBaseBean implements Serializable
{
	@SequenceGenerator(name="VR_VERSION_TREE_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VR_VERSION_TREE_SEQ")
	@Column(name="TREE_ID")
	protected Long treeId;	
	
	@Column(name="VERSION_ID")
	protected Long versionId;
	
	/**
	 * The Java name olderVersionId maps to the column OLD_VERSION_ID. JPQL queries must use the
	 * field name, and native SQL must use the column name.
	 */
	@Column(name="OLD_VERSION_ID")
	protected Long olderVersionId;
	
	/**
	 * Defaults to 0 on a new object, because it is a primitive int.
	 */
	@Column(name="ORDER_NUMBER")
	protected int orderNumber;		
	
	/**
	 * Stamped at construction. Loading a row replaces it with the stored time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();
			
	public void setTreeId(Long treeId)
	{
		this.treeId = treeId;
	}
	
	public Long getTreeId()
	{
		return this.treeId;
	}

	/**
	 * Same value as getTreeId, so it is null until the key is assigned.
	 */
	public Long getPKId() 
	{
		return getTreeId();
	}
				
	public void setVersionId(Long versionId)
	{
		this.versionId = versionId;
	}
	
	public Long getVersionId()
	{
		return this.versionId;
	}
	
	public void setOlderVersionId(Long olderVersionId)
	{
		this.olderVersionId = olderVersionId;
	}
	
	public Long getOlderVersionId()
	{
		return this.olderVersionId;
	}
	
	public void setOrderNumber(int orderNumber)
	{
		this.orderNumber = orderNumber;
	}
	
	public int getOrderNumber()
	{
		return this.orderNumber;
	}
	
	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}
	
	public Date getCreateTime()
	{
		return this.createTime;
	}
		
	/**
	 * Fields appear in declaration order, with nulls printed as the text null.
	 */
	public String toString()
	{
		String str = "";
		
		str += "treeId={" + treeId + "} ";
		str += "versionId={" + versionId + "} ";
		str += "olderVersionId={" + olderVersionId + "} ";
		str += "orderNumber={" + orderNumber + "} ";
		str += "createTime={" + createTime + "} ";
		
		return str;		
	}
}
