/*
 * Maps one row of table VT_WF_YEARS as a JPA entity with the same key, reference-id and timestamp
 * columns as VTWFMonths. In place of the thirteen month columns it has ten long columns YEAR_1
 * through YEAR_10. The key comes from sequence VT_WF_YEARS_SEQ, and getPKId returns it under the
 * shared pseudo-key name. All accessors are plain field reads and writes with no checks, and the
 * EclipseLink cache annotation disables cache hits, so id lookups still reach the database.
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
@Table (name="VT_WF_YEARS")
public class VTWFYears 
	extends AlvotoBaseBean 
	implements Serializable
{
	// Null until the row is inserted; with allocationSize=1, each insert takes one value from
	// VT_WF_YEARS_SEQ rather than a preallocated block.
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VT_WF_YEARS_SEQ")
  	@SequenceGenerator(name="VT_WF_YEARS_SEQ" ,allocationSize=1)
  	@Column(name="WF_ID")
  	protected Long wfId;
  		
  	// Reference ids are nullable wrappers, so an unset one is stored as SQL NULL rather than 0.
  	@Column(name="OBJECT_ID")
  	protected Long objectId; 
  	
  	@Column(name="ENTITY_DEF_ID")
  	protected Long entityDefId; 
  			
  	@Column(name="PATTERN_ID")
  	protected Long patternId; 
  		
  	@Column(name="FPRINT_ID")
  	protected Long fingerPrintId; 
  		
  	// Initialized when the object is constructed, and replaced by the stored value when an
  	// existing row is loaded.
  	@Temporal (TemporalType.TIMESTAMP)
  	@Column(name="CREATE_TIME")
  	protected Date createTime = new Date();
  		
  	// No code here updates this when other fields change, so callers must set it themselves.
  	@Temporal (TemporalType.TIMESTAMP)
  	@Column(name="UPDATE_TIME")
  	protected Date updateTime = new Date();
	
	// Primitive long, so every year column of a new instance starts at 0.
	@Column(name="YEAR_1")
	protected long year1;
	
	@Column(name="YEAR_2")
	protected long year2;
	
	@Column(name="YEAR_3")
	protected long year3;
	
	@Column(name="YEAR_4")
	protected long year4;
	
	@Column(name="YEAR_5")
	protected long year5;
	
	@Column(name="YEAR_6")
	protected long year6;
	
	@Column(name="YEAR_7")
	protected long year7;
	
	@Column(name="YEAR_8")
	protected long year8;
	
	@Column(name="YEAR_9")
	protected long year9;
	
	@Column(name="YEAR_10")
	protected long year10;

		
	
	// constructor --------------------------------------------------------------------------------------
	public VTWFYears() { };
	
	// wf id ----------------------------------------------------------------------------
    public void setWfId(Long v)
    {
    	this.wfId = v;
    }

    // Null before persisting; getPKId reads the key through this getter, so both return the same
    // value.
    public Long getWfId() 
    {
        return( this.wfId );
    }

    
    /**
     * Cache pseudo-PK
     */
    public Long getPKId() { return(this.getWfId()); }
    
    
 // object id ------------------------------------------------------------------------------------------------
    public void setObjectId(Long v)
    {
    	this.objectId = v;
    }

    public Long getObjectId() 
    {
        return( this.objectId);
    }

    
 // entity definition id --------------------------------------------------------------------------------------
    public void setEntityDefId(Long v)
    {
    	this.entityDefId = v;
    }
    
    public Long getEntityDefId() 
    {
    	return(this.entityDefId);
    }
    
    
 // pattern id ------------------------------------------------------------------------------------------------
    public void setPatternId(Long v)
    {
    	this.patternId = v;
    }
    
    public Long getPatternId() 
    {
    	return(this.patternId);
    }
    
    
 // fingerPrint id ------------------------------------------------------------------------------------------------
    public void setFingerPrintId(Long v)
    {
    	this.fingerPrintId = v;
    }

    public Long getFingerPrintId() 
    {
        return( this.fingerPrintId);
    }

    
 // create time --------------------------------------------------------------------------------------
    public void setCreateTime(Date v)
    {
    	// Keeps the passed Date reference itself rather than a copy.
    	createTime = v;
    }

    public Date getCreateTime() 
    {
        return(createTime);
    }


    // update time ----------------------------------------------------------------------
    public void setUpdateTime(Date v)
    {
    	updateTime = v;
    }

    public Date getUpdateTime() 
    {
        return(updateTime);
    }

    
 // year -----------------------------------------------------------------------------------
	public void setYear1(long v)
	{
		// Any long is accepted, negatives included, with no range check.
		this.year1 = v;
	}
	
	public long getYear1()
	{
		return(this.year1);
	}
	
 // year -----------------------------------------------------------------------------------
	public void setYear2(long v)
	{
		this.year2 = v;
	}
	
	public long getYear2()
	{
		return(this.year2);
	}
	
	 // year -----------------------------------------------------------------------------------
	public void setYear3(long v)
	{
		this.year3 = v;
	}
	
	public long getYear3()
	{
		return(this.year3);
	}
	
	 // year -----------------------------------------------------------------------------------
	public void setYear4(long v)
	{
		this.year4 = v;
	}
	
	public long getYear4()
	{
		return(this.year4);
	}
	
	 // year -----------------------------------------------------------------------------------
	public void setYear5(long v)
	{
		this.year5 = v;
	}
	
	public long getYear5()
	{
		return(this.year5);
	}
	
	 // year -----------------------------------------------------------------------------------
	public void setYear6(long v)
	{
		this.year6 = v;
	}
	
	public long getYear6()
	{
		return(this.year6);
	}
	
	 // year -----------------------------------------------------------------------------------
	public void setYear7(long v)
	{
		this.year7 = v;
	}
	
	public long getYear7()
	{
		return(this.year7);
	}
	
	 // year -----------------------------------------------------------------------------------
	public void setYear8(long v)
	{
		this.year8 = v;
	}
	
	public long getYear8()
	{
		return(this.year8);
	}
	
	 // year -----------------------------------------------------------------------------------
	public long getYear9() {
		return year9;
	}

	// The year 9 and year 10 accessors list the getter first and name the parameter after the
	// field. They still behave like the other year setters: plain assignment with no range check.
	public void setYear9(long year9) {
		this.year9 = year9;
	}

	public long getYear10() {
		return year10;
	}

	public void setYear10(long year10) {
		this.year10 = year10;
	}

	// Builds name={value} pairs in declaration order, each followed by a space, and null
	// references print as null. A new unsaved instance therefore begins wfId={null}
	// objectId={null} and shows year1={0} through year10={0}.
	public String toString()
  	{
  		String result = "";

  		result += "wfId={"					+ wfId 		+"} ";
  		result += "objectId={"				+ objectId 	+"} ";
  		result += "entityDefId={"			+ entityDefId+"} ";
  		result += "patternId={"				+ patternId+"} ";
  		result += "fingerPrintId={"			+ fingerPrintId+"} ";

  		result += "createTime={"		+ createTime		+"} ";
  		result += "updateTime={"		+ updateTime		+"} ";
  		
  		result += "year1={"						+ year1			+"} ";
  		result += "year2={"						+ year2			+"} ";
  		result += "year3={"						+ year3			+"} ";
  		result += "year4={"						+ year4			+"} ";
  		result += "year5={"						+ year5			+"} ";
  		result += "year6={"						+ year6			+"} ";
  		result += "year7={"						+ year7			+"} ";
  		result += "year8={"						+ year8			+"} ";
  		result += "year9={"						+ year9			+"} ";
  		result += "year10={"						+ year10			+"} ";
  		
  		return(result);
  	}


}
