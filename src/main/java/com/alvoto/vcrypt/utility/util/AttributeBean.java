package com.alvoto.vcrypt.utility.util;

import java.io.Serializable;

/**
 * It is a wrapper class used to store the TAG Attribute names and values
 * e.g. <pre>
 *          <Tag Attribute1Name="Attribute1Value" Attribute2Name="Attribute2Value">
 *      Another example is
 *          <Country id="US" name="United States" CF="1" />
 */
public class AttributeBean implements Serializable {

	/**************************************************************************
	 * Instance Variables
	 **************************************************************************/
	/** Attribute name */
	private String mKey = "";
	/** Attribute value */
	private String mValue = "";

	/**************************************************************************
	 * Constructors
	 **************************************************************************/
	/** Default Constructor */
	public AttributeBean() {
		// The fields already default to empty strings, so these assignments only restate that a
		// new bean never starts with null key or value.
		this.mKey = "";
		this.mValue = "";
	}

	/**
	 * Constructor with the property name and value.
	 * @param pKey  The attribute name
	 * @param pValue The value of the attribute
	 */
	public AttributeBean(String pKey, String pValue) {
		// Null is not replaced here, so a bean built this way can hold null and toString prints
		// "null" for it.
		this.mKey = pKey;
		this.mValue = pValue;
	}

	/**************************************************************************
	 * Instance Methods
	 **************************************************************************/

	/**
	 * Returns the attribute name
	 * @return  The attribute name
	 */
	public String getKey() {
		return mKey;
	}

	/**
	 * Returns the attribute value
	 * @return  The attribute value
	 */
	public String getValue() {
		return mValue;
	}

	/**
	 * Sets the attribute name
	 * @param pKey  The attribute name
	 */
	public void setKey(String pKey) {
		this.mKey = pKey;
	}

	/**
	 * Sets the attribute value
	 * @param pValue The attribute value
	 */
	public void setValue(String pValue) {
		this.mValue = pValue;
	}

	/** Returns String object representation of this class. */
	@Override
	public String toString() {
		// There is no separator between the two parts, so a key "id" and value "US" print as "Key
		// [id]Value [US]".
		return	"Key [" + mKey + "]" +
				"Value [" + mValue + "]";

	}

}
