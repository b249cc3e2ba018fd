/*
 * Stand-in for the older persistence library's report query (oracle.toplink), which cannot be had.
 * It is an EclipseLink ReportQuery that also takes the oracle.toplink expressions.
 */
package oracle.toplink.queryframework;

import oracle.toplink.expressions.Expression;
import oracle.toplink.expressions.ExpressionBuilder;

public class ReportQuery extends org.eclipse.persistence.queries.ReportQuery {

    public ReportQuery(Class javaClass, ExpressionBuilder builder) {
        super(javaClass, builder.getEclipseLinkBuilder());
    }

    public void setSelectionCriteria(Expression criteria) {
        setSelectionCriteria(criteria == null ? null : criteria.getEclipseLinkExpression());
    }

    public void setHavingExpression(Expression having) {
        setHavingExpression(having.getEclipseLinkExpression());
    }

    public void addAttribute(String itemName, Expression expression) {
        addAttribute(itemName, expression.getEclipseLinkExpression());
    }

    public void addGrouping(Expression expression) {
        addGrouping(expression.getEclipseLinkExpression());
    }

    public void addCount(String itemName, Expression expression) {
        addCount(itemName, expression.getEclipseLinkExpression());
    }

    public void addSum(String itemName, Expression expression) {
        addSum(itemName, expression.getEclipseLinkExpression());
    }

    public void addMinimum(String itemName, Expression expression) {
        addMinimum(itemName, expression.getEclipseLinkExpression());
    }

    public void addMaximum(String itemName, Expression expression) {
        addMaximum(itemName, expression.getEclipseLinkExpression());
    }
}
