/*
 * Maps one row of table VCRYPT_VALUE_LIST as a JPA entity describing a value list. The row holds a
 * sequence-generated LIST_ID key, a global id, a name and a description each with a resource
 * bundle key, three int codes for cache type, list type and value type, notes, and creation and
 * update timestamps. Accessors are one-line field reads and writes without validation, and getPKId
 * returns the key under the shared pseudo-key name. VValueListHist copies every field except the
 * two timestamps into a history row through its constructor. The EclipseLink cache annotation
 * disables cache hits, so id lookups still reach the database.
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
@Table (name="VCRYPT_VALUE_LIST")
public class VValueList
	extends AlvotoBaseBean
	implements Serializable
{
    // Null until the row is inserted; allocationSize=1 makes each insert take one value from
    // V_VALUE_LIST_SEQ.
    @Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_VALUE_LIST_SEQ")
    @SequenceGenerator(name="V_VALUE_LIST_SEQ" ,allocationSize=1)
  	@Column(name="LIST_ID")
    protected Long listId;

    @Column(name="GLOBAL_ID")
    protected String globalId;
    
    // Both timestamps start at construction time and are replaced by stored values when a row is
    // loaded. Nothing here refreshes updateTime when other fields change.
    @Temporal (TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();

    @Temporal (TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();

    @Column(name="LIST_NAME")
    protected String listName;

  	@Column(name="LIST_NAME_RBKEY")
  	protected String listNameRBKey;
  	
    @Column(name="DESCRIPTION")
    protected String description;

  	@Column(name="DESC_RBKEY")
  	protected String descriptionRBKey;
  	
    // cacheType defaults to 1 on a new instance. listType and valueType start at 0 because they
    // have no initializer.
    @Column(name="CACHE_TYPE")
    protected int cacheType = 1;
    
    // The Java field is listType but the column is LIST_CLASS_CODE, so JPQL queries use listType
    // while native SQL uses LIST_CLASS_CODE.
    @Column(name="LIST_CLASS_CODE")
    protected int listType;

    @Column(name="VALUE_TYPE")
    protected int valueType;

    @Column(name="NOTES")
    protected String notes;


  	// ID pseudo-PK --------------------------------------------------------------------------------------
    public void setListId(Long v) { listId = v; }   
    
    public Long getListId() { return(listId); }   
    
    // Returns the same value as getListId, which is null before the row is inserted.
    public Long getPKId() { return(getListId()); }   

    
  	// globalID --------------------------------------------------------------------------------------
    public void setGlobalId(String v) { globalId = v; }   
    
    public String getGlobalId() { return(globalId); }   

    
    // createTime --------------------------------------------------------------------------------------
    public void setCreateTime(Date v) { createTime = v; } 
    
    public Date getCreateTime() { return(createTime); }   

    
    // updateTime --------------------------------------------------------------------------------------
    public void setUpdateTime(Date v) { updateTime = v; } 
    
    public Date getUpdateTime() { return(updateTime); }   

    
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
    
	
    // cacheType --------------------------------------------------------------------------------------
    public void setCacheType(int v) { cacheType = v; } 
    
    public int getCacheType() { return(cacheType); }   

    
	// listType --------------------------------------------------------------
	public void setListType(int v) { listType = v; }
	
	public int getListType() { return(listType); }
	
	
	// valueType --------------------------------------------------------------------
	public void setValueType(int v) { valueType = v; }
	
	public int getValueType() { return(valueType); }
	
	
	// notes ------------------------------------------------------------------------
	public void setNotes(String v) { notes = v; }
	
	public String getNotes() { return(notes); }
	
	
	// toString ---------------------------------------------------------------------
	public String toString()
    {
    	// Lists all twelve fields as name={value} pairs, each followed by a space; a new instance
    	// shows listId={null} and cacheType={1}.
    	String result = "";

    	result += "listId={"    		+ listId         +"} ";
    	result += "globalId={"  		+ globalId       +"} ";
    	result += "createTime={"  		+ createTime     +"} ";
    	result += "updateTime={"  		+ updateTime     +"} ";
    	result += "listName={"  		+ listName       +"} ";
    	result += "listNameRBKey={"  	+ listNameRBKey  +"} ";
    	result += "description={"  	+ description    +"} ";
    	result += "descriptionRBKey={" 	+ descriptionRBKey+"} ";
    	result += "cacheType={" 		+ cacheType      +"} ";
    	result += "listType={" 			+ listType       +"} ";
    	result += "valueType={" 		+ valueType      +"} ";
    	result += "notes={" 			+ notes          +"} ";
      	
		return(result);
    }
}
