/*
 * Wraps a VDynamicActionParamValue record, forwarding its typed value, notes, id and timestamp
 * accessors, and adds a DynamicActionParamInfo that carries the parameter's metadata. The value
 * type stored in the record tells readers such as RuntimeActionInstance which typed getter holds
 * the real value. Equality, hashing and toString all defer to the wrapped record.
 */
package com.alvoto.vcrypt.tracker.dynamicactions.data;

import com.alvoto.vcrypt.bean.VDynamicActionParamValue;

import java.util.Date;

public class RuntimeActionParamValue

{
	/**
	 * The no-argument constructor creates an empty record; the other constructor stores whatever
	 * it is given, including null, and each delegating method reads this field directly.
	 */
	private VDynamicActionParamValue dbParamValue = null;
	private DynamicActionParamInfo paramInfo = null;
	
	public RuntimeActionParamValue() 
	{
		dbParamValue			= new VDynamicActionParamValue();
	}
	
	public RuntimeActionParamValue( VDynamicActionParamValue value )
	{
		dbParamValue = value;
	}
	
	public VDynamicActionParamValue getParamValueData() 
	{
		return dbParamValue;
	}
	
	public void setParamValueData( VDynamicActionParamValue dbParamValue)
	{
		this.dbParamValue = dbParamValue;
	}

	/**
	 * RuntimeActionInstance.setActionParamValues keys its name map by this info's parameter name,
	 * so it must be set before the value is handed there.
	 */
	public void setParamInfo(DynamicActionParamInfo paramInfo) 
	{
		this.paramInfo = paramInfo;
	}

	public DynamicActionParamInfo getParamInfo() 
	{
		return this.paramInfo;
	}

	
	public Long getParamId() 
	{
		return dbParamValue.getParamId();
	}

	/**
	 * Compared against the DynamicActionsConstants VALUE_TYPE constants to choose which typed
	 * value applies.
	 */
	public int getValueType() 
	{
		return dbParamValue.getValueType();
	}

	public String getNotes() 
	{
		return dbParamValue.getNotes();
	}

	public boolean getBooleanValue()
	{
		return dbParamValue.getBooleanValue();
	}

	public Date getCreateTime() 
	{
		return dbParamValue.getCreateTime();
	}

	public Date getDateValue() 
	{
		return dbParamValue.getDateValue();
	}

	public int getIntValue() 
	{
		return dbParamValue.getIntValue();
	}

	public long getLongValue() 
	{	
		return dbParamValue.getLongValue();
	}

	public String getStringValue() 
	{
		return dbParamValue.getStringValue();
	}

	public Date getUpdateTime() 
	{
		return dbParamValue.getUpdateTime();
	}

	/**
	 * Both hashCode and equals go to the wrapped record; when obj is another wrapper, equals
	 * compares the two wrapped records.
	 */
	public int hashCode() 
	{
		return dbParamValue.hashCode();
	}

	public void setBooleanValue(boolean booleanValue) 
	{
		dbParamValue.setBooleanValue(booleanValue);
	}

	public void setCreateTime(Date createTime) 
	{
		dbParamValue.setCreateTime(createTime);
	}

	public void setDateValue(Date dateValue) 
	{
		dbParamValue.setDateValue(dateValue);
	}

	public void setIntValue(int intValue) 
	{
		dbParamValue.setIntValue(intValue);
	}

	public void setLongValue(long longValue) 
	{
		dbParamValue.setLongValue(longValue);
	}

	public void setNotes(String notes) 
	{
		dbParamValue.setNotes(notes);
	}

	public void setParamId(Long paramId) 
	{
		dbParamValue.setParamId(paramId);
	}

	public void setStringValue(String stringValue) 
	{
		dbParamValue.setStringValue(stringValue);
	}

	public void setUpdateTime(Date updateTime) 
	{
		dbParamValue.setUpdateTime(updateTime);
	}

	public void setValueType(int valueType) 
	{
		dbParamValue.setValueType(valueType);
	}

	public String toString() 
	{
		return dbParamValue.toString();
	}

	public boolean equals(Object obj) 
	{
		// Unwrapping lets two wrappers around equal records compare equal; any other argument,
		// such as a bare record, goes straight to the record's equals.
		if (obj instanceof RuntimeActionParamValue)
			obj = ((RuntimeActionParamValue) obj).dbParamValue;
		return dbParamValue.equals(obj);
	}
}
