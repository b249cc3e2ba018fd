/*
 * Persists a scheduler task group's place in a queue as a row that holds only the group's id and
 * its own sequence-generated queue id. Creation and update times default to construction time. The
 * class holds no queue logic, so ordering and removal are left to the code that reads the table.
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
 * Queued scheduler task group, stored in table VS_GRP_QUEUED.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VS_GRP_QUEUED")
public class VSchedulerTaskGroupQueued extends AlvotoBaseBean implements Serializable
{
 	/**
 	 * Set when the object is built and replaced by the stored value on load; it can help callers
 	 * order queued rows.
 	 */
 	@Temporal(TemporalType.TIMESTAMP)
 	@Column(name="CREATE_TIME") 
 	protected Date createTime = new Date(); 
 
  	/**
  	 * Moves only through setUpdateTime.
  	 */
  	@Temporal(TemporalType.TIMESTAMP)
 	@Column(name="UPDATE_TIME") 
 	protected Date updateTime = new Date();

 	/**
 	 * Assigned from VS_GRP_QUEUED_SEQ on persist, one value per insert, so it is null on an
 	 * unsaved entry.
 	 */
 	@SequenceGenerator(name="VS_GRP_QUEUED_SEQ", allocationSize = 1)	
	@Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VS_GRP_QUEUED_SEQ")
	@Column(name="QUEUE_ID")
	protected Long queuedId;
			
	/**
	 * A bare id with no relationship mapping, so queuing does not load the group, and nothing here
	 * rejects a group queued twice.
	 */
	@Column(name="GRP_ID")
	protected Long groupId;
			    
    public VSchedulerTaskGroupQueued()
    {
    }

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getUpdateTime() {
		return this.updateTime;
	}

	public void setQueuedId(Long queuedId) {
		this.queuedId = queuedId;
	}

	public Long getQueuedId() {
		return this.queuedId;
	}
	
	/**
	 * The queue id, not the group id, is the primary key, which lets the same group id appear in
	 * more than one row.
	 */
	@Override
	public Long getPKId()
	{
		return getQueuedId();
	}
	 
	
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Long getGroupId() {
		return this.groupId;
	}
    
    /**
     * Emits the four fields as name={value} segments separated by spaces, so an unsaved entry
     * shows queuedId={null}.
     */
    @Override
    public String toString()
    {
        String str="";

        str += "createTime={"+ createTime +"} ";
        str += "updateTime={"+ updateTime +"} ";
        str += "queuedId={"+ queuedId +"} ";
        str += "groupId={"+ groupId +"} ";

      return str;
    }

}
