/*
 * Builds one node of a query's condition tree for an AlvotoConditionVisitor to walk. Compare,
 * between, IN-list and subquery parts collect in four lists under the node's own operator.
 * addInList rewrites short lists into equality compares and splits lists of more than 1000 items
 * into chunks. Both paths may call addCondition, which wraps this node in new list nodes, so
 * callers must take the tree root from getCondition. The static escape helpers prepare values for
 * LIKE comparisons.
 */
package com.alvoto.common.db;

import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A single condition node. It holds compares, between, IN-list and subquery parts under one
 * operator. Adding another condition wraps it in a AlvotoConditionList; see getCondition.
 */
public class AlvotoConditionExpr extends AlvotoCondition {
	
	static Logger logger = Logger.getLogger(AlvotoConditionExpr.class);
	public static final int OPER_EQUAL_TO = 1;
	public static final int OPER_NOT_EQUAL_TO = 2;
	public static final int OPER_LIKE = 3;
	public static final int OPER_NOT_LIKE = 4;
	public static final int OPER_IS_NULL = 5;
	public static final int OPER_IS_NOT_NULL = 6;
	public static final int OPER_LESS_THAN = 7;
	public static final int OPER_LESS_THAN_EQUAL_TO = 8;
	public static final int OPER_MORE_THAN = 9;
	public static final int OPER_MORE_THAN_EQUAL_TO = 10;
	public static final int OPER_IN = 11;
	public static final int OPER_NOT_IN = 12;
	public static final int OPER_EXISTS = 13;
	public static final int OPER_NOT_EXISTS = 14;


	/**
	 * isEmpty checks exactly these four lists, so a node whose parts were all moved into nested
	 * conditions by addCondition still reports empty.
	 */
	List compareList = new ArrayList() ;
	List inBetweenList = new ArrayList() ;
	List inListList = new ArrayList() ;
	List inSubqueryList = new ArrayList() ;
	/**
	 * Null until addCondition is first called. After that it is the root of a tree that contains
	 * this node itself.
	 */
	AlvotoConditionList conditionList;
	static final String ESCAPE_CHAR = "!";

	/**
	 * Default of 50, read through getValue each time addInList runs.
	 */
	static final AlvotoPropertyInt inListMinimum = 
		new AlvotoPropertyInt("alvoto.dbquery.inlist.minimum", 50);
	

	public AlvotoConditionExpr(int operator) {
		super(operator);
	}
	
	public Object accept( AlvotoConditionVisitor aVisitor ) {
		return aVisitor.visitAlvotoConditionExpr( this );
	}

	/**
	 * IN and NOT IN are refused here: an error is logged with a stack trace and nothing is added.
	 * No exception is thrown.
	 */
	public void addCompare(String attrName, int operator, Object value) {
		if (operator == OPER_IN
				|| operator == OPER_NOT_IN) {
			Throwable stack = new Throwable();
			stack.fillInStackTrace();
			logger.error("Please use addInList() method for IN and NOT IN operations.", stack);
			return;
		}
		compareList.add(new QueryCompare(attrName,operator,value));
	}

	public void addCompare(String attrName, int operator, Object value, String escapeChar) {
		if (operator == OPER_IN
				|| operator == OPER_NOT_IN) {
			Throwable stack = new Throwable();
			stack.fillInStackTrace();
			logger.error("Please use addInList() method for IN and NOT IN operations.", stack);
			return;
		}
		compareList.add(new QueryCompare(attrName,operator,value,escapeChar));
	}

	/**
	 * The leading true flag puts the value on the left side of the compare.
	 */
	public void addCompareLeftIsValue(Object value, int operator, String attrName) {
		compareList.add(new QueryCompare(true,attrName,operator,value));
	}

	/**
	 * The trailing true marks the third argument as a second attribute name, not a literal value.
	 */
	public void addCompareAttributes(String attrName1, int operator, String attrName2) {
		compareList.add(new QueryCompare(attrName1,operator,attrName2, true));
	}

	public List getCompareList() {
		return compareList;
	}

	public void resetCompareList() {
		compareList = new ArrayList();
	}

	public List getInBetweenList() {
		return inBetweenList;
	}

	public void addInBetween(String attrName, Object minValue, Object maxValue) {
		inBetweenList.add(new QueryInBetween(attrName, minValue, maxValue));
	}

	public void addValueInBetweenAttr(Object value, String minValueAttrName, String maxValueAttrName) {
		// The false flag makes the first argument a value, while addAttrInBetweenAttr passes true
		// to make it an attribute name.
		inBetweenList.add(new QueryInBetween(value, minValueAttrName, maxValueAttrName, false));
	}

	public void addAttrInBetweenAttr(String valueAttrName, String minValueAttrName, String maxValueAttrName) {
		inBetweenList.add(new QueryInBetween(valueAttrName, minValueAttrName, maxValueAttrName, true));
	}

	 public void resetInBetweenList() {
		inBetweenList = new ArrayList();
	}

	 public List getInListList() {
		return inListList;
	}

	/**
	 * If the inList size is greater then inListMinimum value
	 * this will use inList as usual
	 * If the inList size is less then or equal to the inListMinimum
	 * then it will covert it see the following example
	 * if inList has employeeName, name1, name2, name3, and name4
	 * in this case it will convert it to
	 * SELECT * FROM employee WHERE ( employeeName = 'name1' OR 
	 * employeeName = 'name2' OR employeeName = 'name3' OR employeeName = 'name4')
	 
	 * @param attrName
	 * @param operator
	 * @param inList
	 */
	public void addInList(String attrName, int operator, List inList) {
		
		// The size check comes before the operator check. An oversize list with a bad operator is
		// still split, and each chunk then throws at the check below when it passes back through
		// addInList.
		if(inList != null && inList.size() > 1000)
		{
		   addInGinormousList(attrName, operator, inList);
		   return;
		}
		if (operator != OPER_IN && operator != OPER_NOT_IN) {
			throw new AlvotoRuntimeException("UNSUPPORTED_OPERATION", new String[] { operator + "" });
		}
		
		// A null or empty list adds nothing, so the node gains no constraint at all.
		if(inList != null && inList.size() >0)
		{
			
			// With the default minimum of 50, a 51-item list stays one IN part, while a list of 50
			// or fewer is rewritten as compares.
			if (inList.size() > inListMinimum.getValue()) {
				inListList.add(new QueryInList(attrName, operator, inList));
			} else {				
				
				if(this.operator == OPER_AND ){// IN becomes a nested OR group, NOT IN adds not-equal compares to this AND
					if (operator == OPER_IN){
						// With x IN [a] the result is just x = a. With x IN [a, b] the result is
						// this node AND (x = a OR x = b).
						if(inList.size() == 1){
							addCompare(attrName, OPER_EQUAL_TO, inList.get(0));
						}else{
							AlvotoConditionExpr orCondition = new AlvotoConditionExpr(OPER_OR);
							Iterator iter = inList.iterator();
							while (iter.hasNext()) {
								Object value = (Object) iter.next();
								orCondition.addCompare(attrName,OPER_EQUAL_TO,value);
							}
							// addCondition wraps this node, so after this call getCondition
							// returns the new list node, not this one.
							addCondition(orCondition,OPER_AND);
						}
					}
					else{
						Iterator iter = inList.iterator();
						while (iter.hasNext()) {
							Object value = (Object) iter.next();
							// Under AND, the chain x <> a AND x <> b has the same meaning as NOT
							// IN, so the compares join this node directly.
							addCompare(attrName,OPER_NOT_EQUAL_TO,value);
						}
					}
				}else{ // IN adds equal-to compares to this condition, NOT IN becomes a nested AND group
					if (operator == OPER_IN){
						Iterator iter = inList.iterator();
						while (iter.hasNext()) {
							Object value = (Object) iter.next();
							// Here the compares are joined by this node's own operator, for
							// example OR gives x = a OR x = b.
							addCompare(attrName,OPER_EQUAL_TO,value);
						}
					}
					else{
						if(inList.size() == 1){
							addCompare(attrName, OPER_NOT_EQUAL_TO, inList.get(0));
						}else{
							// The nested node uses AND, so x NOT IN [a, b] becomes (x <> a AND x
							// <> b), which is then joined to this node with OR.
							AlvotoConditionExpr orCondition = new AlvotoConditionExpr(OPER_AND);
							Iterator iter = inList.iterator();
							while (iter.hasNext()) {
								Object value = (Object) iter.next();
								orCondition.addCompare(attrName,OPER_NOT_EQUAL_TO,value);
							}
							addCondition(orCondition,OPER_OR);
						}
					}					
				}			
			}
		}

	}

	/**
	 * Example: 2500 items under IN give chunks [0,1000), [1000,2000) and [2000,2500). Each chunk
	 * goes through addInList on an OR node, or an AND node for NOT IN. Under the default minimum
	 * every chunk stays one IN part. The split node is then joined to this node using this node's
	 * own operator. The warning carries an Exception only to record the caller's stack.
	 */
	private void addInGinormousList(String attrName, int listOperator, List inList) 
	{
            String message = "List bound to attr " + attrName + " is too large because it contains "
	            + inList.size() + " elements.  Consider using a join instead.";
	    
	    int splitOperator;
	    if (listOperator == AlvotoConditionExpr.OPER_IN)
	        splitOperator = AlvotoConditionList.OPER_OR;
	    else
	        splitOperator = AlvotoConditionList.OPER_AND;
		AlvotoConditionExpr splitExpr = new AlvotoConditionExpr(splitOperator);
		logger.warn(message, new Exception(message));
		
		for(int i = 0; i < inList.size(); i = i + 1000)
		{
		    // Math.min clamps the final chunk to the list's end, so a final chunk shorter than
		    // 1000 is kept.
		    int end = Math.min(i + 1000, inList.size());
		    List aList = inList.subList(i, end);
		    splitExpr.addInList(attrName, listOperator, aList);
		}
		this.addCondition(splitExpr, this.getOperator());
				
	}

	public void resetInListList() {
		inListList = new ArrayList();
	}

	public List getInSubqueryList() {
		return inSubqueryList;
	}

	public void addInSubquery(String attrName, int operator, AlvotoDBQuery dbQuery) {
		// A null subquery is ignored without any log.
		if (dbQuery != null) {
			inSubqueryList.add(new QueryInSubquery(attrName, operator, dbQuery));
		}
	}

	public void resetInSubquery() {
		inSubqueryList = new ArrayList();
	}


	public boolean hasConstraints() {
		return !isEmpty( );
	}

	public AlvotoCondition getCondition( ) {
		if ( conditionList != null ) {
			return conditionList;
		} else {
			return this;
		}		
	}

	/**
	 * Each call builds a new list node that holds the previous root, or this node on the first
	 * call, plus the new condition. Repeated calls therefore nest to the left, for example ((this
	 * op1 c1) op2 c2). This node's own parts are not changed.
	 */
	public void addCondition(AlvotoCondition alvotoCondition,
			int operator) {
		AlvotoConditionList localConditinList = 
			new AlvotoConditionList( operator );
		if(conditionList == null){
			localConditinList.add(this);
			localConditinList.add(alvotoCondition);
				}else{
			localConditinList.add(conditionList);
			localConditinList.add(alvotoCondition);			
		}

		conditionList = localConditinList;

	}


	/**
	 * Elements are added as they are, with none of the IN or NOT IN check that addCompare applies.
	 */
	public void addMultipleCompares(List havingList) {
		compareList.addAll(havingList);
	}
	
	public boolean isEmpty(){
		return getCompareList().isEmpty() &&
			getInBetweenList().isEmpty() &&
			getInListList().isEmpty() &&
			getInSubqueryList().isEmpty();
	}

	/**
	 * The argument is ignored, and every call returns "!".
	 */
	public static String getEscapeChar(String value){
		//this will currently be a hard coded !
		return ESCAPE_CHAR;		
	}

	/**
	 * Example with "!": "50%_off!" first becomes "50%_off!!", then "50!%_off!!", then
	 * "50!%!_off!!". The escape char is doubled first so the escapes added afterwards are not
	 * doubled again. replaceAll treats escapeChar as a regex, which "!" matches literally.
	 */
	public static String escapeStringForLikeComparision(String value, String escapeChar){
		if(StringUtil.isEmpty(escapeChar)){
			return value;
		}
		
		String escapedValue = new String(value);
		escapedValue = escapedValue.replaceAll(escapeChar, escapeChar + escapeChar);
		escapedValue = escapedValue.replaceAll("%", escapeChar + "%");
		escapedValue = escapedValue.replaceAll("_", escapeChar + "_");
		return escapedValue;
	}

	
}
