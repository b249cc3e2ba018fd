package com.alvoto.common.db;

import com.alvoto.common.logger.Logger;

/**
 * Represents comparison statement to build hibernate query
 * where an attribute value is in between two values: minimum and maximum.
 */
public class QueryInBetween {

	static Logger logger = Logger.getLogger(QueryInBetween.class);
		
	/**
	 * Typed as Object because the second constructor stores a value here rather than an attribute
	 * name.
	 */
	Object attrName = null;
	
	Object minValue = null;
	
	Object maxValue = null;
	
	// Used when min,max values used replaced by attributes (default is values)
	boolean isMinMaxAttributes = false;

	boolean isValueAttribute = false;
	
	/**
	 * Holds an attribute together with literal min and max values; isMinMaxAttributes stays false.
	 */
	public QueryInBetween(final String attrName, final Object minValue, final Object maxValue) {
		this.attrName = attrName;
	  this.minValue = minValue;
		this.maxValue = maxValue;
	}

	  
	/**
	 * This constructor is used when the min and max are
	 * attribute names rather than values.
	 * @param value
	 * @param minAttrName
	 * @param maxAttrName
	 * @param isValueAttribute
	 */
	public QueryInBetween(final Object value, final String minAttrName, final String maxAttrName, boolean isValueAttribute) 
	{
		attrName = value;
	  minValue = minAttrName;
		maxValue = maxAttrName;
		this.isMinMaxAttributes = true;
		this.isValueAttribute = isValueAttribute;
	}

	
	/**
	 * Get the name of the table attribute.
	 * @return attrName
	 */
	public Object getAttrName() {
		return attrName;
	}

	/**
	 * Set the name of the table attribute.
	 * @param argAttrName the name of the table attribute
	 */
	public void setAttrName(final Object argAttrName) {
		this.attrName = argAttrName;
	}
	
	/**
	 * Get the minimum value.
	 * @return minValue
	 */
	public Object getMinValue() {
		return minValue;
	}

	/**
	 * Set the minimum value.
	 * @param argMinValue the minimum value
	 */	
	public void setMinValue(final Object argMinValue) {
		this.minValue = argMinValue;
	}
	
	/**
	 * Get the maximum value.
	 * @return maxValue
	 */
	public Object getMaxValue() {
		return maxValue;
	}

	/**
	 * Set the maximum value.
	 * @param argMaxValue the maximum value
	 */		
	public void setMaxValue(final Object argMaxValue) {
		this.maxValue = argMaxValue;
	}
		
		
	/**
	 * Check if attributes names (not values) are use to form
	 * the condition
	 */
	public boolean getIsMinMaxAttributes() {
		return isMinMaxAttributes;
	}

	
	public void setIsMinMaxAttributes(final boolean newIsMinMaxAttributes) {
		this.isMinMaxAttributes = newIsMinMaxAttributes;
	}
	
	/**
	 * Check if value of this compare is table/entity attribute  
	 */
	public boolean getIsValueAttribute() {
		return isValueAttribute;
	}

	
	public void setIsValueAttribute( boolean newIsValueAttr ) {
		this.isValueAttribute = newIsValueAttr;
	}
	
	/**
	 * Helper method for debugging.
	 */
	public String toString() {
		String result = "";
		result += "attrName={" + attrName + "} ";
		result += "minValue={" + (minValue == null ? "null" : minValue.toString()) + "} ";
		// The flags are left out of this output, so two instances with opposite roles can print
		// identically.
		result += "maxValue={" + (maxValue == null ? "null" : maxValue.toString()) + "} ";
		
		return result;
	}

}
