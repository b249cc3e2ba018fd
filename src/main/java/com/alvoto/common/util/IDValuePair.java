/*
 * Holds a Long id with an arbitrary value; ordering compares only the values, and only when both
 * are Strings.
 */
package com.alvoto.common.util;

/**
 *
 * The class to hold an Id-value pair
 *
 */
public class IDValuePair implements Comparable{

	Long id = null;
	Object value = null;
	public IDValuePair(){}
	public IDValuePair(Long id, Object value){
		this.id = id;
		this.value = value;
	}
	public Long getId() {
		return id;
	}
	
	public void setId(Long argId) {
		this.id = argId;
	}
	
	public Object getValue() {
		return value;
	}
	
	public void setValue(Object argValue) {
		this.value = argValue;
	}

	public int compareTo(Object pObject) {
		
		if(pObject instanceof IDValuePair )
		{
			IDValuePair lIDValuePair = (IDValuePair )pObject;
			Object lValue =  lIDValuePair.getValue();
			Object lThisValue =  getValue();
			// E.g. values "b" against "a" give a positive result; a String against an Integer or
			// null, or any non-IDValuePair argument, gives 0, and ids never take part.
			if( (lValue instanceof String ) && ( lThisValue instanceof String ) )
			{
				int lResult = 0 ;
				String lThisValStr =  lThisValue.toString() ;
				String lValueStr =  lValue.toString() ;
				lResult = lThisValStr.compareTo( lValueStr );
				return lResult;
			}
		}
		return 0;
	}
}
