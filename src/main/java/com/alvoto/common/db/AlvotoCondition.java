package com.alvoto.common.db;

/**
 * A node of a query's condition tree: an AlvotoConditionExpr (compares) or an AlvotoConditionList
 * (nested conditions). The node's operator joins its parts: 100 is AND, 101 is OR.
 */
public abstract class AlvotoCondition {

	public static final int OPER_AND = 100;
	public static final int OPER_OR = 101;

	/**
	 * Holds OPER_AND or OPER_OR; the constructor and setter accept any int.
	 */
	protected int operator;

	public AlvotoCondition(int operator) {
		this.operator = operator;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	/**
	 * The operator as query text with surrounding blanks: " and " or " or ".
	 */
	public String getOperatorString() {
		// Any value other than OPER_OR, including an unset 0, joins its parts with AND.
		return operator == OPER_OR ? " or " : " and ";
	}

	public abstract Object accept(AlvotoConditionVisitor aVisitor);

	/**
	 * Whether the node adds nothing to the query.
	 */
	public abstract boolean isEmpty();
}
