/*
 * Maps one row of VCRYPT_PROFILE_LIST_MAP, a link between a profile id and a list id with its own
 * status, global id, version and notes. A new instance starts in STATUS_ACTIVE with both create
 * and update times set to the moment it is constructed. Three transient string fields carry global
 * ids for the version, profile and list next to the numeric keys. They are not written to the
 * table and are filled only through their own setters.
 */
package com.alvoto.vcrypt.bean;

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

@Entity 
@Cache (disableHits = true)
@Table(name="VCRYPT_PROFILE_LIST_MAP")
public class VProfileListMap extends AlvotoBaseBean implements java.io.Serializable
{
	// Values stored in MAP_STATUS.
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

    @SequenceGenerator (name="VR_PROFILE_LIST_MAP_SEQ", allocationSize=1)
    @Id
    @GeneratedValue (strategy=GenerationType.AUTO, generator="VR_PROFILE_LIST_MAP_SEQ")
    @Column(name="MAP_ID")
	protected Long mapId;
    @Column(name="GLOBAL_ID")
	protected String globalId;
    @Column(name="VERSION_ID")
	protected Long versionId;
    // Not persisted, so on a row loaded from the database it stays null until set.
    @Transient
	protected String _versionId_globalId = null;

	// Both timestamps start at construction time; the accessors shown here do not refresh
	// updateTime, so it changes only through its setter.
	@Temporal (TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
	protected java.util.Date createTime = new java.util.Date();
	@Temporal (TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
	protected java.util.Date updateTime = new java.util.Date();

    @Column(name="PROFILE_ID")
    protected Long profileId;
    @Transient
	protected String _profileId_globalId = null;

    @Column(name="LIST_ID")
    protected Long listId;
    @Transient
	protected String _listId_globalId = null;

	// Set to STATUS_ACTIVE both here and in the constructor; either alone gives the same value 1.
	@Column(name="MAP_STATUS")
	protected int status = VProfileListMap.STATUS_ACTIVE;
    @Column(name="NOTES")
	protected String notes;

	public VProfileListMap()
	{
		this.status = VProfileListMap.STATUS_ACTIVE;
	}

	public void setMapId(Long mapId){this.mapId=mapId;}
	public Long getMapId(){return mapId;}
	// The primary key is the generated map id.
	public Long getPKId(){return getMapId();}

	public void setGlobalId(String globalId){this.globalId=globalId;}
	public String getGlobalId(){return globalId;}

	public void setVersionId(Long versionId){this.versionId=versionId;}
	public Long getVersionId(){return versionId;}

	// The parameter is named globalId but the value goes only into _versionId_globalId, never into
	// the persisted globalId field.
	public void set_versionId_globalId(String globalId){_versionId_globalId=globalId;}
	public String get_versionId_globalId(){return _versionId_globalId;}

	public void setCreateTime(Date createTime){this.createTime=createTime;}
	public Date getCreateTime(){return createTime;}

	public void setUpdateTime(Date updateTime){this.updateTime=updateTime;}
	public Date getUpdateTime(){return updateTime;}

	public void setProfileId(Long profileId){this.profileId=profileId;}
	public Long getProfileId(){return profileId;}

	public void set_profileId_globalId(String globalId){_profileId_globalId=globalId;}
	public String get_profileId_globalId(){return _profileId_globalId;}

	public void setListId(Long listId){this.listId=listId;}
	public Long getListId(){return listId;}

	public void set_listId_globalId(String globalId){_listId_globalId=globalId;}
	public String get_listId_globalId(){return _listId_globalId;}

	public void setStatus(int status){this.status=status;}
	public int getStatus(){return status;}

	public void setNotes(String notes){this.notes=notes;}
	public String getNotes(){return notes;}

	// Lists the persisted columns only; the three transient global-id strings are not included.
	public String toString()
	{
		String str = "";
		str += "mapId={"+mapId+"} ";
		str += "globalId={"+globalId+"} ";
		str += "versionId={"+versionId+"} ";
		str += "createTime={"+createTime+"} ";
		str += "updateTime={"+updateTime+"} ";
		str += "profileId={"+profileId+"} ";
		str += "listId={"+listId+"} ";
		str += "status={"+status+"} ";
		str += "notes={"+notes+"} ";

		return str;
	}
}
