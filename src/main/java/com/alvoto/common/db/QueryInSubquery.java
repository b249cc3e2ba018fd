package com.alvoto.common.db;

import com.alvoto.common.logger.Logger;

/**
 * Represents comparison statement to build hibernate query
 * where an attribute value is in a list of values returned by a subquery.
 */
public class QueryInSubquery {

	/**
	 * The logger is registered under QueryInList, so messages from this class appear under that
	 * name.
	 */
	static Logger logger = Logger.getLogger(QueryInList.class);
		
	String attrName = null;
	
	int operator = 0;
		
	AlvotoDBQuery dbQuery = null;
	
	/**
	 * Set up an instance that uses a subquery in a comparision statement.
	 * @param attrName Name of the table attribute to compare.
	 * @param operator e.g. Operator.EQUALS
	 * @param dbQuery subquery providing the values to compare against
	 */
	public QueryInSubquery(final String attrName, final int operator, final AlvotoDBQuery dbQuery) {
		this.attrName = attrName;
	  this.operator = operator;
		this.dbQuery = dbQuery;
	}
	
	/**
	 * Get the name of the table attribute.
	 * @return attrName
	 */
	public String getAttrName() {
		return attrName;
	}

	/**
	 * Set the name of the table attribute.
	 * @param argAttrName the name of the table attribute
	 */
	public void setAttrName(final String argAttrName) {
		this.attrName = argAttrName;
	}
	
	/**
	 * Get the comparision operator.
	 * @return operator
	 */
	public int getOperator() {
		return operator;
	}

	/**
	 * Set the comparision operator.
	 * @param argOperator the comparision operator
	 */
	public void setOperator(final int argOperator) {
		this.operator = argOperator;
	}
	
	public AlvotoDBQuery getAlvotoDBQuery() {
		return dbQuery;
	}
	
	public void setAlvotoDBQuery(final AlvotoDBQuery argDbQuery) {
		this.dbQuery = argDbQuery;
	}
		
	/**
	 * Helper method for debugging.
	 */
	public String toString() {
		String result = "";
		result += "attrName={" + attrName + "} ";
		result += "operator={" + operator + "} ";
		// A null subquery prints as null instead of calling getQueryString.
		if(dbQuery == null) {
			result += "dbQuery={" + dbQuery + "} ";
		} else {
			result += "dbQuery.getQueryString()={" + dbQuery.getQueryString() + "} ";
		}
		
		return result;
	}

}
