package com.alvoto.vcrypt.utility.util;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * TagBean is wrapper class used to store Tag information.
 *
 */
public class TagBean {

	/**************************************************************************
	 * Instance Variables
	 **************************************************************************/
	/** Tag Name. Tag name acts as a key for this bean */
	private String mKey = "";

	/** Tag value */
	private String mValue = "";

	/** List of attributes of the Tag.
	 *  This contains List of AttributeBean */
	private List mAttributeList = new ArrayList();

	/**************************************************************************
	 * Constructors
	 **************************************************************************/

	/** Default Constructor */
	public TagBean() {
		this.mKey = "";
		this.mValue = "";
		this.mAttributeList = new ArrayList();

	}

	/**
	 * Constructor with the property name and value.
	 * @param pKey  The Tag name
	 * @param pValue The vlaue if the Tag
	 */
	public TagBean(String pKey, String pValue) {
		// The attribute list is always new here so getAttributeList never returns null for beans
		// built this way.
		this.mKey = pKey;
		this.mValue = pValue;
		this.mAttributeList = new ArrayList();
	}

	/**
	 * Constructor with the property name and value.
	 * @param pKey  The Tag name
	 * @param pValue The vlaue if the Tag
	 * @param pAttrList The List of Attributes present in this tag
	 */
	public TagBean(String pKey, String pValue, List pAttrList) {
		this.mKey = pKey;
		this.mValue = pValue;
		// The caller's list is kept by reference, not copied, and may be null; IPLocationHandler
		// iterates it for Country tags and would then throw.
		this.mAttributeList = pAttrList;
	}
	/**************************************************************************
	 * Instance Methods
	 **************************************************************************/

	/**
	 * Returns the Tag name
	 * @return  The Tag name
	 */
	public String getKey() {
		return mKey;
	}

	/**
	 * Returns the Tag value
	 * @return  The Tag value
	 */
	public String getValue() {
		return mValue;
	}

	/**
	 * Returns the List of attributes that this Tag has.
	 * The list contains AttributeBean object.
	 * @return  The List of attributes
	 */
	public List getAttributeList() {
		// This returns the live list, so callers that add to it change the bean.
		return mAttributeList;
	}

	/**
	 * Sets the Tag Name, Tag acts as a key to this bean.
	 * @param pKey  The Tag Name
	 */
	public void setKey(String pKey) {
		this.mKey = pKey;
	}

	/**
	 * Sets the Tag value
	 * @param pValue The Tag Text
	 */
	public void setValue(String pValue) {
		this.mValue = pValue;
	}
	/**
	 * Sets the List of AttributeBean objects
	 * @param pAttributeList  AttributeBean objects for current Tag
	 */
	public void setAttributeList(List pAttributeList) {
		this.mAttributeList = pAttributeList;
	}
	/** Returns String object representation of this class. */
	@Override
	public String toString() {
		// The attribute list prints through List.toString, which calls each AttributeBean's
		// toString.
		return	"Key [" + mKey + "]" +
				"Value [" + mValue + "]" +
				"Attribute List [" + mAttributeList + "]" ;
	}
}
