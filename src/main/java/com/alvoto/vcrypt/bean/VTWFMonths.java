/*
 * Maps one row of table VT_WF_MONTHS as a JPA entity. Each row has a sequence-generated WF_ID key,
 * four nullable Long references (object, entity definition, pattern, fingerprint), creation and
 * update timestamps, and thirteen long columns MONTH_1 through MONTH_13. Every field has a plain
 * getter and setter with no validation, and getPKId exposes the key under the pseudo-key name the
 * other beans of this package use. The EclipseLink cache annotation disables cache hits, so a
 * lookup by id still goes to the database instead of being answered from the cache alone.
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
@Table (name="VT_WF_MONTHS")
public class VTWFMonths 
	extends AlvotoBaseBean 
	implements Serializable
{
	// The key stays null on a new instance until the provider inserts it. With allocationSize=1,
	// every insert draws its own value from VT_WF_MONTHS_SEQ instead of reserving a block of
	// values.
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VT_WF_MONTHS_SEQ")
  	@SequenceGenerator(name="VT_WF_MONTHS_SEQ" ,allocationSize=1)
  	@Column(name="WF_ID")
  	protected Long wfId;
  		
  	// The four reference ids are Long wrappers, so an unset id stays null and is written as SQL
  	// NULL rather than 0.
  	@Column(name="OBJECT_ID")
  	protected Long objectId; 
  	
  	@Column(name="ENTITY_DEF_ID")
  	protected Long entityDefId; 
  			
  	@Column(name="PATTERN_ID")
  	protected Long patternId; 
  		
  	@Column(name="FPRINT_ID")
  	protected Long fingerPrintId; 
  		
  	// Set to the construction time of a new instance; when the provider loads an existing row, it
  	// replaces this with the stored value. TIMESTAMP keeps both the date and the time of day.
  	@Temporal (TemporalType.TIMESTAMP)
  	@Column(name="CREATE_TIME")
  	protected Date createTime = new Date();
  		
  	// Starts at construction time like createTime; nothing in this class refreshes it when other
  	// fields change, so callers must call setUpdateTime themselves.
  	@Temporal (TemporalType.TIMESTAMP)
  	@Column(name="UPDATE_TIME")
  	protected Date updateTime = new Date();
	
	// The month columns are primitive long, so a fresh instance holds 0 in all thirteen rather
	// than null.
	@Column(name="MONTH_1")
	protected long month1;
	
	@Column(name="MONTH_2")
	protected long month2;
	
	@Column(name="MONTH_3")
	protected long month3;
	
	@Column(name="MONTH_4")
	protected long month4;
	
	@Column(name="MONTH_5")
	protected long month5;
	
	@Column(name="MONTH_6")
	protected long month6;
	
	@Column(name="MONTH_7")
	protected long month7;
	
	@Column(name="MONTH_8")
	protected long month8;
	
	@Column(name="MONTH_9")
	protected long month9;
	
	@Column(name="MONTH_10")
	protected long month10;
	
	@Column(name="MONTH_11")
	protected long month11;
	
	@Column(name="MONTH_12")
	protected long month12;

	@Column(name="MONTH_13")
	protected long month13;
		
	
	// constructor --------------------------------------------------------------------------------------
	public VTWFMonths() { };
	
	// wf id ----------------------------------------------------------------------------
    public void setWfId(Long v)
    {
    	this.wfId = v;
    }

    // Returns null before the entity is persisted and the sequence has assigned a key; getPKId
    // delegates here, so both always return the same value.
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
    	// Stores the caller's Date reference, not a copy, so later changes to that Date object
    	// also show up in this field; null is accepted.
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

    
 // month -----------------------------------------------------------------------------------
	public void setMonth1(long v)
	{
		// Accepts any long, negative values included; the other twelve month setters behave the
		// same way.
		this.month1 = v;
	}
	
	public long getMonth1()
	{
		return(this.month1);
	}
	
 // month -----------------------------------------------------------------------------------
	public void setMonth2(long v)
	{
		this.month2 = v;
	}
	
	public long getMonth2()
	{
		return(this.month2);
	}
	
	 // month -----------------------------------------------------------------------------------
	public void setMonth3(long v)
	{
		this.month3 = v;
	}
	
	public long getMonth3()
	{
		return(this.month3);
	}
	
	 // month -----------------------------------------------------------------------------------
	public void setMonth4(long v)
	{
		this.month4 = v;
	}
	
	public long getMonth4()
	{
		return(this.month4);
	}
	
	 // month -----------------------------------------------------------------------------------
	public void setMonth5(long v)
	{
		this.month5 = v;
	}
	
	public long getMonth5()
	{
		return(this.month5);
	}
	
	 // month -----------------------------------------------------------------------------------
	public void setMonth6(long v)
	{
		this.month6 = v;
	}
	
	public long getMonth6()
	{
		return(this.month6);
	}
	
	 // month -----------------------------------------------------------------------------------
	public void setMonth7(long v)
	{
		this.month7 = v;
	}
	
	public long getMonth7()
	{
		return(this.month7);
	}
	
	 // month -----------------------------------------------------------------------------------
	public void setMonth8(long v)
	{
		this.month8 = v;
	}
	
	public long getMonth8()
	{
		return(this.month8);
	}
	
	 // month -----------------------------------------------------------------------------------
	public void setMonth9(long v)
	{
		this.month9 = v;
	}
	
	public long getMonth9()
	{
		return(this.month9);
	}
	
	 // month -----------------------------------------------------------------------------------
	public void setMonth10(long v)
	{
		this.month10 = v;
	}
	
	public long getMonth10()
	{
		return(this.month10);
	}
	
	 // month -----------------------------------------------------------------------------------
	public void setMonth11(long v)
	{
		this.month11 = v;
	}
	
	public long getMonth11()
	{
		return(this.month11);
	}
	
	 // month -----------------------------------------------------------------------------------
	public void setMonth12(long v)
	{
		this.month12 = v;
	}
	
	public long getMonth12()
	{
		return(this.month12);
	}

	 // month -----------------------------------------------------------------------------------
	public void setMonth13(long v)
	{
		this.month13 = v;
	}
	
	public long getMonth13()
	{
		return(this.month13);
	}


	// Appends one name={value} pair per field in declaration order, each followed by a space, so
	// the result ends with a trailing space. Null references print as null and dates use
	// Date.toString; for example, wfId 7 with an unset objectId begins as wfId={7} objectId={null}
	// .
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
  		
  		// Months print as plain decimal numbers, so a fresh instance shows month1={0} through
  		// month13={0}.
  		result += "month1={"						+ month1			+"} ";
  		result += "month2={"						+ month2			+"} ";
  		result += "month3={"						+ month3			+"} ";
  		result += "month4={"						+ month4			+"} ";
  		result += "month5={"						+ month5			+"} ";
  		result += "month6={"						+ month6			+"} ";
  		result += "month7={"						+ month7			+"} ";
  		result += "month8={"						+ month8			+"} ";
  		result += "month9={"						+ month9			+"} ";
  		result += "month10={"						+ month10			+"} ";
  		result += "month11={"						+ month11			+"} ";
  		result += "month12={"						+ month12			+"} ";
  		result += "month13={"						+ month13			+"} ";
  		
  		return(result);
  	}


}
