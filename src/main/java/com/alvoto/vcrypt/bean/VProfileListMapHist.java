/*
 * Maps one row of VCRYPT_PROFILE_LIST_MAP_HIST, a snapshot of a VProfileListMap with the time span
 * it covers and the login and IP address stored with it. The copy constructor takes the map's ids,
 * status and notes, starts the span now and leaves its end open. It does not copy the map's create
 * and update times or its transient global-id strings. The log id comes from a separate sequence,
 * so many snapshots of one map each get their own key. The remaining members are accessors and a
 * toString.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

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
@Cache (disableHits = true)
@Table(name="VCRYPT_PROFILE_LIST_MAP_HIST")
public class VProfileListMapHist extends AlvotoBaseBean implements java.io.Serializable
{
	// These have the same values as the status constants in VProfileListMap, so a status copied
	// from a map keeps its meaning here.
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

    // Each insert draws one log id from VR_PROFILE_LIST_MAP_HIST_SEQ, fetched one value per row.
    @SequenceGenerator (name="VR_PROFILE_LIST_MAP_HIST_SEQ", allocationSize=1)
    @Id
    @GeneratedValue (strategy=GenerationType.AUTO, generator="VR_PROFILE_LIST_MAP_HIST_SEQ")
    @Column(name="LOG_ID")
	protected Long logId;

    @Temporal (TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
	protected java.util.Date fromTime;
    @Temporal (TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
	protected java.util.Date toTime;

    // Holds the source map's key; it is not the key of this row, so many history rows can repeat
    // it.
    @Column(name="MAP_ID")
    protected Long mapId;
    @Column(name="GLOBAL_ID")
	protected String globalId;
    @Column(name="VERSION_ID")
    protected Long versionId;
    @Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;
    // The Convert annotation finds the converter by the name "IP Address", so both strings must
    // match.
    @org.eclipse.persistence.annotations.Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
    @org.eclipse.persistence.annotations.Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

    @Column(name="PROFILE_ID")
    protected Long profileId;
    @Column(name="LIST_ID")
    protected Long listId;
    @Column(name="MAP_STATUS")
	protected int status = VProfileListMapHist.STATUS_ACTIVE;
    @Column(name="NOTES")
	protected String notes;

	// Sets status to STATUS_ACTIVE; every other field stays null.
	public VProfileListMapHist()
	{
		this.status = VProfileListMapHist.STATUS_ACTIVE;
	}

	// Reads the source map's fields directly, so a null vpl throws NullPointerException. For
	// example, a map with mapId 7 and status 2 gives a snapshot with mapId 7, status 2
	// (STATUS_DISABLED), fromTime set to now, toTime null and logId null until persisted.
	public VProfileListMapHist(VProfileListMap vpl)
	{
		this.mapId = vpl.mapId;
		this.globalId = vpl.globalId;
		this.versionId = vpl.versionId;
		this.profileId = vpl.profileId;
		this.listId = vpl.listId;
		// The copied status replaces the STATUS_ACTIVE default set by the field initializer.
		this.status = vpl.status;
		this.notes = vpl.notes;
		this.fromTime = new Date();
		// A null toTime marks the span as still open.
		this.toTime = null;
	}

	public void setLogId(Long logId){this.logId=logId;}
	public Long getLogId(){return logId;}
	// The primary key is the log id, not mapId.
	public Long getPKId(){return getLogId();}

	public void setFromTime(Date fromTime){this.fromTime=fromTime;}
	public Date getFromTime(){return fromTime;}

	public void setToTime(Date toTime){this.toTime=toTime;}
	public Date getToTime(){return toTime;}

	public void setMapId(Long mapId){this.mapId=mapId;}
	public Long getMapId(){return mapId;}

	public void setGlobalId(String globalId){this.globalId=globalId;}
	public String getGlobalId(){return globalId;}

	public void setVersionId(Long versionId){this.versionId=versionId;}
	public Long getVersionId(){return versionId;}

	public void setAccessLoginId(String accessLoginId){this.accessLoginId=accessLoginId;}
	public String getAccessLoginId(){return accessLoginId;}

	public void setAccessIPAddress(String accessIPAddress){this.accessIPAddress=accessIPAddress;}
	public String getAccessIPAddress(){return accessIPAddress;}

	public void setProfileId(Long profileId){this.profileId=profileId;}
	public Long getProfileId(){return profileId;}

	public void setListId(Long listId){this.listId=listId;}
	public Long getListId(){return listId;}

	public void setStatus(int status){this.status=status;}
	public int getStatus(){return status;}

	public void setNotes(String notes){this.notes=notes;}
	public String getNotes(){return notes;}

	// Lists every persisted column in a single line, ending with a space; null fields print as
	// "null".
	public String toString()
	{
		String str = "";
		str += "logId={"+logId+"} ";
		str += "fromTime={"+fromTime+"} ";
		str += "toTime={"+toTime+"} ";
		str += "mapId={"+mapId+"} ";
		str += "globalId={"+globalId+"} ";
		str += "versionId={"+versionId+"} ";
		str += "accessLoginId={"+accessLoginId+"} ";
		str += "accessIPAddress={"+accessIPAddress+"} ";
		str += "profileId={"+profileId+"} ";
		str += "listId={"+listId+"} ";
		str += "status={"+status+"} ";
		str += "notes={"+notes+"} ";

		return str;
	}
}
