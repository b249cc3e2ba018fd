package com.alvoto.common.db;

import com.alvoto.common.logger.Logger;

import java.util.List;

/**
 * Represents comparison statement to build hibernate query
 * where an attribute value is in a list of values.
 */
public class QueryInList
{

	static Logger logger = Logger.getLogger(QueryInList.class);

	String attrName = null;

	int operator = 0;

	List inList = null;

	/**
	 * The list is kept by reference, so later changes to it by the caller are seen here.
	 */
	public QueryInList(final String attrName, final int operator, final List inList)
	{
		this.attrName = attrName;
		this.operator = operator;
		this.inList = inList;
	}

	/**
	 * Get the name of the table attribute.
	 * 
	 * @return attrName
	 */
	public String getAttrName()
	{
		return attrName;
	}

	/**
	 * Set the name of the table attribute.
	 * 
	 * @param argAttrName
	 *            the name of the table attribute
	 */
	public void setAttrName(final String argAttrName)
	{
		this.attrName = argAttrName;
	}

	/**
	 * Get the comparision operator.
	 * 
	 * @return operator
	 */
	public int getOperator()
	{
		return operator;
	}

	/**
	 * Set the comparision operator.
	 * 
	 * @param argOperator
	 *            the comparision operator
	 */
	public void setOperator(final int argOperator)
	{
		this.operator = argOperator;
	}

	/**
	 * Get the list of values.
	 * 
	 * @return inList
	 */
	public List getInList()
	{
		return inList;
	}

	/**
	 * Set the list of values.
	 * 
	 * @param argInList
	 *            the list of values
	 */
	public void setInList(final List argInList)
	{
		this.inList = argInList;
	}

	/**
	 * Helper method for debugging.
	 */
	public String toString()
	{
		String result = "";
		result += "attrName={" + attrName + "} ";
		result += "operator={" + operator + "} ";
		// When the list is present only its size is printed, to keep debug output short for long
		// lists.
		if (inList == null)
		{
			result += "inList={" + inList + "} ";
		} else
		{
			// An empty list prints a size of 0, which is different from the null case.
			result += "inList.size()={" + inList.size() + "} ";
		}

		return result;
	}

}
