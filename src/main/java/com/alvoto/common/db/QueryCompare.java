package com.alvoto.common.db;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;

/**
 * Represents simple comparison statement for building hibernate query.
 * QueryCompare defines an attribute name,
 * an operator for comparison, and a value.
 * A end-routine like:
 * <pre>
 * HibernateQuery query = new HibernateQuery("select * from DLResult where attempt_id = :attemptId");
 * query.compare("attemptId", Operator.EQUALS, new Long(23));
 * List dlResult = fullTxAudit.getResults( query.getHQL(), query.getParameters(), DLResult.class);
 * </pre>
 * In case the value is a table's attribute name, hibernate need to know it
 * by setting isValueAttribute member variable to true
 */
public class QueryCompare {

  static Logger logger = Logger.getLogger(QueryCompare.class);
    
  String attrName = null;
  
  int operator = 0;
  
  Object value = null;
  
  boolean isValueAttribute = false;
  
  boolean isLeftIsValue = false;
  
  String escapeChar = null;
  
  /**
   * Compares an attribute against a literal value, which is later bound as a query parameter.
   */
  public QueryCompare(final String attrName, final int operator, Object value) {
    this.attrName = attrName;
    this.operator = operator;
    this.value = value;
    this.isValueAttribute = false;
  }
  
  /**
   * Same as above, plus an escape character that isHavingEscapeChar reports when it is non-empty.
   */
  public QueryCompare(final String attrName, final int operator, Object value, final String escapeChar) {
    this.attrName = attrName;
    this.operator = operator;
    this.value = value;
    this.isValueAttribute = false;
    this.escapeChar = escapeChar;
  }
  
  
  /**
   * isLeftIsValue marks that the value belongs on the left-hand side of the operator.
   */
  public QueryCompare(final boolean isLeftIsValue, final String attrName, final int operator, Object value) {
    this.attrName = attrName;
    this.operator = operator;
    this.value = value;
    this.isValueAttribute = false;
    this.isLeftIsValue = isLeftIsValue;
  }
  
  /**
   * Compares two attributes, with attrName2 stored in value. It is treated as a column only when
   * isValueAttr is true.
   */
  public QueryCompare(final String attrName1, final int operator, final String attrName2, boolean isValueAttr) {
    this.attrName = attrName1;
    this.operator = operator;
    this.value = attrName2;
    this.isValueAttribute = isValueAttr;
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
  
  /**
   *  Get the value object of this simple comparison.
   *  @return value
   */
  public Object getValue() {
    return value;
  }

  /**
   * Set value object of this simple comparison.
   * Value of comparison can be any data type: String,
   *  Date, Long, Integer, etc. Hibernate query will handle
   * the data type.
   * @param argValue the value object of this simple comparison
   */
  public void setValue(final Object argValue) {
    this.value = argValue;
  }
  
  /**
   *  Get the isValueAttribute flag.
   *  @return isValueAttribute
   */
  public boolean getIsValueAttribute() {
    return isValueAttribute;
  }
  
  /**
   * Mark whether the value is a table's attribute
   *  @param newIsValueAttribute true if the value is a table's attribute, false otherwise
   */
  public void setIsValueAttribute(final boolean newIsValueAttribute) {
    this.isValueAttribute = newIsValueAttribute;
  }
  
  
  
  public boolean isLeftIsValue()
	{
		return isLeftIsValue;
	}

	public void setLeftIsValue(boolean isLeftIsValue)
	{
		this.isLeftIsValue = isLeftIsValue;
	}

	/**
   * Helper method for debugging.
   */
  public String toString() {
  	String result = "";
  	result += "attrName={" + attrName + "} ";
  	result += "operator={" + operator + "} ";
  	result += "value={" + (value == null ? "null" : value.toString()) + "} ";
  	result += "isValueAttribute={" + isValueAttribute + "} ";
  	result += "isLeftIsValue={" + isLeftIsValue + "} ";
  	
  	return result;
  }

	public String getEscapeChar()
	{
		return escapeChar;
	}

	/**
	 * Both null and empty count as having no escape character.
	 */
	public boolean isHavingEscapeChar() 
	{
		// Any non-empty string is accepted; its length is not checked.
		if( StringUtil.isEmpty(escapeChar) )
			return false;
		return true;
	}
}
