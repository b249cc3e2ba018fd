/*
 * Each condition node's accept calls its matching visit method here, giving double dispatch.
 */
package com.alvoto.common.db;

public interface AlvotoConditionVisitor {
	public Object visitAlvotoConditionList( AlvotoConditionList aConditionList );

	public Object visitAlvotoConditionExpr( AlvotoConditionExpr aConditionExpr );

}
