/*
 * Maps one row of V_LOCK to an object that has only setters and getters. The class takes no lock
 * and checks no expiry; it only carries the lock's name, owner, lease end and ownership start.
 * disableHits makes EclipseLink send its queries to the database instead of answering primary-key
 * reads from its cache.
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
 * JPA entity for V_LOCK: a named lock shared by all servers on one database. LockUtil takes it
 * with an update on LOCK_OWNER and EXPIRE_TIME, so the owner holds it until it releases it or the
 * lease expires.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_LOCK")
public class VLock extends AlvotoBaseBean implements Serializable {

	/**
	 * One sequence value per new lock row (allocationSize=1), so the database sequence must step
	 * by 1; lockId stays null until the provider assigns it.
	 */
	@SequenceGenerator(name="V_LOCK_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_LOCK_SEQ")
	@Column(name="LOCK_ID")
	protected Long lockId;

	@Column(name="LOCK_NAME")
	protected String lockName;

	/**
	 * lockOwner, expireTime and ownedFromTime start null in a new object, so a freshly created
	 * lock row has no owner and no expiry until they are set.
	 */
	@Column(name="LOCK_OWNER")
	protected String lockOwner;

	/**
	 * Stored as a full timestamp. Nothing in this class compares it with the current time; that is
	 * left to the code that reads the row.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="EXPIRE_TIME")
	protected Date expireTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="OWNED_FROM_TIME")
	protected Date ownedFromTime;

	/**
	 * Construction time. It is replaced by the stored value on load and is otherwise changed only
	 * through the setters.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VLock() {
	}

	public void setLockId(Long lockId) {
		this.lockId = lockId;
	}

	public Long getLockId() {
		return lockId;
	}

	/**
	 * Returns the same value as getLockId, giving generic bean code a single name for the key.
	 */
	public Long getPKId() {
		return getLockId();
	}

	public void setLockName(String lockName) {
		this.lockName = lockName;
	}

	public String getLockName() {
		return lockName;
	}

	public void setLockOwner(String lockOwner) {
		this.lockOwner = lockOwner;
	}

	public String getLockOwner() {
		return lockOwner;
	}

	public void setExpireTime(Date expireTime) {
		this.expireTime = expireTime;
	}

	public Date getExpireTime() {
		return expireTime;
	}

	public void setOwnedFromTime(Date ownedFromTime) {
		this.ownedFromTime = ownedFromTime;
	}

	public Date getOwnedFromTime() {
		return ownedFromTime;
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
	 * Prints each field as name={value} followed by a space, with null owner or times shown as
	 * null and dates in the JVM's default time zone.
	 */
	public String toString() {
		String str = "";
		str += "lockId={" + lockId + "} ";
		str += "lockName={" + lockName + "} ";
		str += "lockOwner={" + lockOwner + "} ";
		str += "expireTime={" + expireTime + "} ";
		str += "ownedFromTime={" + ownedFromTime + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
