/*
 * Maps one row of VT_INVALID_USERS to a JPA entity holding a login id string, a login count, an
 * image path string and create/update timestamps under a sequence-generated USER_ID. The annotated
 * fields are mapped directly, the accessors only read and write them, and toString lists every
 * persisted field.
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
 * disableHits makes EclipseLink answer queries from the database instead of its cache. USER_ID
 * comes from VT_INVALID_USERS_SEQ, one value per insert.
 */
@Entity
@Table(name="VT_INVALID_USERS")
@Cache(disableHits=true)
public class VTInvalidUser extends AlvotoBaseBean implements Serializable {
	//PK 
	@Id
	@SequenceGenerator(name="VT_INVALID_USERS_SEQ", allocationSize=1)
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_INVALID_USERS_SEQ")
	@Column(name="USER_ID")
	protected Long userId;

	@Column(name="LOGIN_ID")
	protected String loginId;

	/**
	 * Both timestamps are set when the object is built and replaced by stored values on load.
	 * UPDATE_TIME is not refreshed automatically.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime=new Date();
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime=new Date();

	/**
	 * Primitive int starting at 0; setLoginCount overwrites it, and nothing here increments it.
	 */
	@Column(name="LOGIN_COUNT")
	protected int loginCount;

	@Column(name="IMAGE_PATH")
	protected String imagePath;

	//accessors
public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getUserId() {
		return userId;
	}

	@Override
	public Long getPKId() {
		// Returns the generated USER_ID, which stays null until the entity is persisted and
		// flushed or setUserId is called.
		return(getUserId());
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getLoginId() {
		return loginId;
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

	public void setLoginCount(int loginCount) {
		this.loginCount = loginCount;
	}

	public int getLoginCount() {
		return loginCount;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}


	public String toString() {
		String str="";
		str += "userId={"+userId+"} ";
		str += "loginId={"+loginId+"} ";
		str += "createTime={"+createTime+"} ";
		str += "updateTime={"+updateTime+"} ";
		str += "loginCount={"+loginCount+"} ";
		str += "imagePath={"+imagePath+"} ";
		return(str);
	}

}
