/*
 * Holds a set of descriptive fields as a plain serializable bean. These are a nullable trxTypeId,
 * a global id, a name and a description each with a resource bundle key, free-form notes, and
 * creation and update timestamps. It carries no JPA annotations, so nothing shown here maps it to
 * a table. Accessors read and write fields directly without checks, and toString prints all nine
 * fields.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;
import java.util.Date;

public class VTrxDef
	implements Serializable
{
	// status codes
	public static final int	STATUS_ACTIVE  = 	1;
	public static final int STATUS_DISABLED = 	2;
	public static final int	STATUS_DELETED =	3;
	
    /**
     * Both timestamps are set when the object is constructed, and neither changes unless its
     * setter is called.
     */
    protected Date createTime = new Date();
    protected Date updateTime = new Date();
    /**
     * A Long wrapper, so an unset type id is null rather than 0.
     */
    protected Long trxTypeId;
    /**
     * globalId and the text fields start null, and no setter rejects null or empty strings.
     */
    protected String globalId;
    protected String name;
    protected String nameRBKey;
    protected String description;
    protected String descriptionRBKey;
    protected String notes;
    
  	// constructor -----------------------------------------------------------------------------------------------------
  	public VTrxDef() { }
  	
  	
  	// createTime ------------------------------------------------------------------------------------------------------
  	public void setCreateTime(Date v)
  	{
  		// Stores the caller's Date reference, not a copy.
  		this.createTime = v;
  	}
  	
  	public Date getCreateTime()
  	{
  		return(createTime);
  	}
  	
  	// updateTime ------------------------------------------------------------------------------------------------------
  	public void setUpdateTime(Date v)
  	{
  		this.updateTime = v;
  	}
  	
  	public Date getUpdateTime()
  	{
  		return(updateTime);
  	}
  	
  	// trxTypeId -------------------------------------------------------------------------------------------------------
  	public void setTrxTypeId(Long v)
  	{
  		this.trxTypeId = v;
  	}
  	
  	public Long getTrxTypeId()
  	{
  		return(trxTypeId);
  	}
  	
  	// globalId --------------------------------------------------------------------------------------------------------
	public void setGlobalId(String v)
	{
		this.globalId = v;
	}
	
	public String getGlobalId()
	{
		return(globalId);
	}
	
	
  	// name ------------------------------------------------------------------------------------------------------------
	public void setName(String v)
	{
		this.name = v;
	}
	
	public String getName()
	{
		return(name);
	}
	
  	// name resource bundle key
  	public void setNameRBKey(String v)
  	{
  		this.nameRBKey = v;
  	}
  	
  	public String getNameRBKey()
  	{
  		return(nameRBKey);
  	}
  	
  	
  	// description -----------------------------------------------------------------------------------------------------
	public void setDescription(String v)
	{
		this.description = v;
	}
	
	public String getDescription()
	{
		return(description);
	}
	
  	// description resource bundle key
  	public void setDescriptionRBKey(String v)
  	{
  		this.descriptionRBKey = v;
  	}
  	
  	public String getDescriptionRBKey()
  	{
  		return(descriptionRBKey);
  	}
  	
	// notes -----------------------------------------------------------------------------------------------------------
  	public void setNotes(String v)
  	{
  		this.notes = v;
  	}
  	
  	public String getNotes()
  	{
  		return(notes);
  	}

	
	/**
	 * Concatenates name={value} pairs for all nine fields in declaration order, each followed by a
	 * space. Unset fields print as null, so a fresh instance shows trxTypeId={null}.
	 */
	public String toString()
	{
	  		String result = "";
	
	  		result += "createTime={"	+ createTime		+"} ";
	  		result += "updateTime={"	+ updateTime		+"} ";
	  		result += "trxTypeId={"	+ trxTypeId			+"} ";
	  		result += "globalId={"		+ globalId			+"} ";
	  		result += "name={"			+ name				+"} ";
	  		result += "nameRBKey={"		+ nameRBKey			+"} ";
	  		result += "description={"	+ description		+"} ";
	  		result += "descriptionRBKey={"+ descriptionRBKey+"} ";
	  		result += "notes={"			+ notes				+"} ";
	  		
	  		return(result);
	}
  	
}
