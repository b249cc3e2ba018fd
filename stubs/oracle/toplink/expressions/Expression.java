/*
 * Stand-in for the older persistence library's query expression (oracle.toplink), which cannot be
 * had. It wraps an EclipseLink Expression; every operation is done by EclipseLink.
 */
package oracle.toplink.expressions;

import org.eclipse.persistence.internal.helper.DatabaseField;

public class Expression {
    protected final org.eclipse.persistence.expressions.Expression expression;

    public Expression(org.eclipse.persistence.expressions.Expression expression) {
        this.expression = expression;
    }

    /**
     * The EclipseLink expression this one stands for, as EclipseLink queries take it.
     */
    public org.eclipse.persistence.expressions.Expression getEclipseLinkExpression() {
        return expression;
    }

    static org.eclipse.persistence.expressions.Expression unwrap(Expression e) {
        return e == null ? null : e.expression;
    }

    public Expression get(String attributeName) {
        return new Expression(expression.get(attributeName));
    }

    public Expression getField(DatabaseField field) {
        return new Expression(expression.getField(field));
    }

    public Expression equal(Expression theValue) {
        return new Expression(expression.equal(unwrap(theValue)));
    }

    public Expression equalOuterJoin(Expression theValue) {
        return new Expression(expression.equalOuterJoin(unwrap(theValue)));
    }

    /**
     * As in EclipseLink, and-ing with null gives this expression.
     */
    public Expression and(Expression theExpression) {
        if (theExpression == null) {
            return this;
        }
        return new Expression(expression.and(theExpression.expression));
    }

    public String toString() {
        return expression.toString();
    }
}
