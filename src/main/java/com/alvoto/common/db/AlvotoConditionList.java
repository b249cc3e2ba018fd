/*
 * An inner node of the condition tree that holds child conditions in insertion order, joined by
 * one operator. AlvotoConditionExpr.addCondition fills these two children at a time.
 */
package com.alvoto.common.db;

import java.util.ArrayList;
import java.util.List;

public class AlvotoConditionList extends AlvotoCondition {
	List conditionList = new ArrayList();

	public AlvotoConditionList(int operator) {
		super(operator);
	}

	public void add(AlvotoCondition alvotoCondition) {
		conditionList.add(alvotoCondition);
	}

	public List getList ( ) {
		return conditionList;
	}

	public Object accept( AlvotoConditionVisitor aVisitor ) {
		return aVisitor.visitAlvotoConditionList( this );
	}

	public boolean isEmpty(){
		return getList().isEmpty();
	}
}
