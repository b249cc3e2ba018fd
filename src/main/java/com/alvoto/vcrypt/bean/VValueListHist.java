/*
 * Maps one row of table VCRYPT_VALUE_LIST_HIST as a JPA entity that records a snapshot of a
 * VValueList. The snapshot holds the list's key, global id, names, description, resource bundle
 * keys, int codes and notes. Alongside it are a window from fromTime to toTime and the login id
 * and IP address of the access. The copying constructor fills the snapshot from a VValueList and
 * starts the window at the current time; the access fields and toTime are left for the caller to
 * set. The row has its own key from V_VALUE_LIST_HIST_SEQ, and the IP address passes through a
 * named EclipseLink converter between field and column.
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
 * History record of a value list.
 */

@Entity
@Cache(disableHits=true)
@Table (name="VCRYPT_VALUE_LIST_HIST")
public class VValueListHist
	extends AlvotoBaseBean
	implements Serializable
{
    // logId is this history row's own key, separate from listId; with allocationSize=1, each
    // insert takes one sequence value.
    @Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_VALUE_LIST_HIST_SEQ")
    @SequenceGenerator(name="V_VALUE_LIST_HIST_SEQ" ,allocationSize=1)
    @Column(name="LOG_ID")
    protected Long logId;

    // The copying constructor sets fromTime to the current time and toTime to null. Neither has an
    // initializer, so the no-argument constructor leaves both null.
    @Temporal (TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected Date fromTime;

    @Temporal (TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected Date toTime;

    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    // The converter named IP Address is registered with converterClass
    // TOPLinkIPAttributeTransformer and applied by @Convert. The provider therefore passes the
    // String through that class when reading and writing ACCESS_IP_ADDR, rather than storing it
    // directly.
    @Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;
    
    // A plain column copied from the parent's key, not a relationship mapping, so several history
    // rows can carry the same listId.
    @Column(name="LIST_ID")
    protected Long listId;

    @Column(name="GLOBAL_ID")
    protected String globalId;
    
    @Column(name="LIST_NAME")
    protected String listName;

  	@Column(name="LIST_NAME_RBKEY")
  	protected String listNameRBKey;
  	
    @Column(name="DESCRIPTION")
    protected String description;

  	@Column(name="DESC_RBKEY")
  	protected String descriptionRBKey;
  	
    @Column(name="LIST_CLASS_CODE")
    protected int listType;

    // Unlike VValueList, cacheType has no initializer here. The no-argument constructor leaves it
    // 0, while the copying constructor takes the parent's value.
    @Column(name="CACHE_TYPE")
    protected int cacheType;
    
    @Column(name="VALUE_TYPE")
    protected int valueType;

    @Column(name="NOTES")
    protected String notes;

	// JPA needs a no-argument constructor to instantiate loaded rows; this one leaves every field
	// null or 0.
	public VValueListHist() { }
	
	// Copies the parent's fields directly, which compiles because both classes share a package,
	// and a null parent throws NullPointerException on the first line. Strings and Longs are
	// immutable, so later setter calls on the parent do not change the snapshot. logId,
	// accessLoginId and accessIPAddress stay null, and the parent's timestamps are not copied.
	public VValueListHist(VValueList parent)
	{
		this.listId = parent.listId;
		this.globalId = parent.globalId;
		this.listName = parent.listName;
		this.listNameRBKey = parent.listNameRBKey;
		this.description = parent.description;
		this.descriptionRBKey = parent.descriptionRBKey;
		this.cacheType = parent.cacheType;
		this.listType  = parent.listType;
		this.valueType = parent.valueType;
		this.notes = parent.notes;
		
		// The window starts at the clock time of construction, not at the parent's updateTime.
		this.fromTime = new Date();
		// An explicit null marks the window as still open; setToTime sets its end later.
		this.toTime   = null;
	}
	
  	// ID pseudo-PK --------------------------------------------------------------------------------------
    public void setLogId(Long v) { logId = v; }   
    
    public Long getLogId() { return(logId); }   
    
    public Long getPKId() { return(getLogId()); }   

    
    // fromTime --------------------------------------------------------------------------------------
    public void setFromTime(Date v) { fromTime = v; } 
    
    public Date getFromTime() { return(fromTime); }   

    
    // toTime --------------------------------------------------------------------------------------
    public void setToTime(Date v) { toTime = v; } 
    
    // Null while the snapshot's window is still open.
    public Date getToTime() { return(toTime); }    

        
    // accessLoginId --------------------------------------------------------------------------------------
    public void setAccessLoginId(String v) { accessLoginId = v; } 
    
    public String getAccessLoginId() { return(accessLoginId); }    
    
    
    // accessIPAddress --------------------------------------------------------------------------------------
    public void setAccessIPAddress(String v) { accessIPAddress = v; } 
    
    public String getAccessIPAddress() { return(accessIPAddress); }    

    
  	// listId --------------------------------------------------------------------------------------
    public void setListId(Long v) { this.listId = v; }   
    
    public Long getListId() { return(listId); }   

    
  	// globalID --------------------------------------------------------------------------------------
    public void setGlobalId(String v) { globalId = v; }   
    
    public String getGlobalId() { return(globalId); }   

    
    // listName --------------------------------------------------------------------------------------
    public void setListName(String v) { listName = v; } 
    
    public String getListName() { return(listName); }   

    
	// listName resource bundle key ---------------------------------------------------------
	public void setListNameRBKey(String v) { listNameRBKey = v; }
	
	public String getListNameRBKey() { return(listNameRBKey); }
	
    
	// description ------------------------------------------------------------------
	public void setDescription(String v) { description = v; }
	
	public String getDescription() { return(description); }
    
	
	// description resource bundle key ---------------------------------------------------------
	public void setDescriptionRBKey(String v) { descriptionRBKey = v; }
	
	public String getDescriptionRBKey() { return(descriptionRBKey); }
    
	
	// listType --------------------------------------------------------------
	public void setListType(int v) { listType = v; }
	
	public int getListType() { return(listType); }
	
	
    // cacheType --------------------------------------------------------------------------------------
    public void setCacheType(int v) { cacheType = v; } 
    
    public int getCacheType() { return(cacheType); }   

    
	// valueType --------------------------------------------------------------------
	public void setValueType(int v) { valueType = v; }
	
	public int getValueType() { return(valueType); }
	
	
	// notes ------------------------------------------------------------------------
	public void setNotes(String v) { notes = v; }
	
	public String getNotes() { return(notes); }
	
	
	// toString ---------------------------------------------------------------------
	public String toString()
    {
    	// Builds name={value} pairs for all fifteen fields in declaration order, each followed by
    	// a space. A snapshot just built shows logId={null} and toTime={null} beside the parent's
    	// values for the copied fields.
    	String result = "";

    	result += "logId={"    			+ logId          +"} ";
    	result += "fromTime={"    		+ fromTime       +"} ";
    	result += "toTime={"    		+ toTime         +"} ";
    	result += "accessLoginId={"    	+ accessLoginId  +"} ";
    	result += "accessIPAddress={"  	+ accessIPAddress+"} ";
    	result += "listId={"   			+ listId         +"} ";
    	result += "globalId={"  		+ globalId       +"} ";
    	result += "listName={"  		+ listName       +"} ";
    	result += "listNameRBKey={"  	+ listNameRBKey  +"} ";
    	result += "description={"    	+ description    +"} ";
    	result += "descriptionRBKey={" 	+ descriptionRBKey+"} ";
    	result += "listType={" 			+ listType       +"} ";
    	result += "cacheType={" 		+ cacheType      +"} ";
    	result += "valueType={" 		+ valueType      +"} ";
    	result += "notes={" 			+ notes          +"} ";
      	
		return(result);
    }
}
