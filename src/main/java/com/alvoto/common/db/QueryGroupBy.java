package com.alvoto.common.db;

import com.alvoto.common.logger.Logger;

/**
 * Represents group by expression to build database query. QueryGroupBy defines
 * the relation on which the group by expression will happen. The SQL query that
 * will form is something like: 'select * from ServiceType group by name'
 */
public class QueryGroupBy
{

	/**
	 * Logger object
	 */
	static Logger logger = Logger.getLogger(QueryGroupBy.class);

	/**
	 * The first attribute/name of the group by expression. Please see
	 * {@link #setAttrName(String)}.
	 */
	String attrName = null;

	/**
	 * Constructor.
	 * 
	 * @param attrName
	 *            The attribute of the GROUP BY expression.
	 */
	public QueryGroupBy(final String attrName)
	{
		// The name is stored as given, without trimming or validation.
		this.attrName = attrName;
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
	 * Set the name of the table attribute. The attribute is case sensitive.
	 * 
	 * @param argAttrName
	 *            the name of the table attribute
	 */
	public void setAttrName(final String argAttrName)
	{
		this.attrName = argAttrName;
	}

	/**
	 * Helper method for debugging.
	 */
	public String toString()
	{
		String result = "";
		// Only the attribute name is included; null prints as "null".
		result += "attrName={" + attrName + "} ";

		return result;
	}

}
