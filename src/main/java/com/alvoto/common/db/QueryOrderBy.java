package com.alvoto.common.db;

import com.alvoto.common.logger.Logger;

/**
 * Represents order by expression to build database query.
 * QueryOrderBy defines the attribute name that the result will be sorted, 
 * and whether the ordering (ascending or descending) of the result.
 * A end-routine like:
 * <pre>
 * HibernateQuery query = new HibernateQuery("select * from DLResult where attempt_id = :attemptId");
 * query.compare("attemptId", Operator.EQUALS, new Long(23));
 * query.orderBy("startTime", false);
 * List dlResult = fullTxAudit.getResults( query.getHQL(), query.getParameters(), DLResult.class);
 * </pre>
 */
public class QueryOrderBy {

  /** 
   * Logger object 
   */
  static Logger logger = Logger.getLogger(QueryOrderBy.class);

  /**
   * The first attribute/name of the order by expression. 
   * Please see {@link #setAttrName(String)}. 
   */
  String attrName = null;
  
  /**
   * Ascending (true) or descending (false). 
   * Default is true.
   */
  boolean isAscending = true;
  
  /**
   * Unlike the field default, this constructor always requires the direction explicitly.
   */
  public QueryOrderBy(final String attrName, final boolean isAscending) {
    this.attrName = attrName;
    this.isAscending = isAscending;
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
   * The attribute is case sensitive.
   * @param argAttrName the name of the table attribute
   */
  public void setAttrName(final String argAttrName) {
    this.attrName = argAttrName;
  }
  
  /**
   * The getter name keeps the "isIs" prefix; it pairs with setIsAscending.
   */
  public boolean isIsAscending() {
    return isAscending;
  }

  public void setIsAscending(final boolean argIsAscending) {
    this.isAscending = argIsAscending;
  }
  
  /**
   * Helper method for debugging.
   */
  public String toString() {
    String result = "";
    result += "attrName={" + attrName + "} ";
    result += "isAscending={" + isAscending + "} ";
    
    return result;
  }

}
