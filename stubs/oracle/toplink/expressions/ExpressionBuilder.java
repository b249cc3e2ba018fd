/*
 * Stand-in for the older persistence library's expression builder (oracle.toplink), which cannot
 * be had. It wraps an EclipseLink ExpressionBuilder for the query root class.
 */
package oracle.toplink.expressions;

public class ExpressionBuilder extends Expression {

    public ExpressionBuilder(Class queryClass) {
        super(new org.eclipse.persistence.expressions.ExpressionBuilder(queryClass));
    }

    public org.eclipse.persistence.expressions.ExpressionBuilder getEclipseLinkBuilder() {
        return (org.eclipse.persistence.expressions.ExpressionBuilder) expression;
    }

    public Class getQueryClass() {
        return getEclipseLinkBuilder().getQueryClass();
    }
}
