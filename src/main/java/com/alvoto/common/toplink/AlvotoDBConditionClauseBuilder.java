/*
 * Turns a tree of AlvotoCondition objects into the text of a SQL where clause by visiting it,
 * appending to a StringBuffer the caller supplies. Comparison values are not written into the
 * text. Each becomes a #value_N marker: its name is registered on the DRQueryHolder, and its
 * value, normalized by the ReportQueryAdapter, is appended to the caller's argument list, so
 * marker names and list positions stay aligned. Condition lists wrap each child in parentheses and
 * join the children with the list operator. Expressions join their compares, ranges, in-lists and
 * subqueries with the expression operator. Subqueries are rendered by a child adapter against the
 * same holder.
 */
package com.alvoto.common.toplink;

import com.alvoto.common.db.AlvotoCondition;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoConditionVisitor;
import com.alvoto.common.db.QueryCompare;
import com.alvoto.common.db.QueryInBetween;
import com.alvoto.common.db.QueryInList;
import com.alvoto.common.db.QueryInSubquery;
import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class AlvotoDBConditionClauseBuilder implements AlvotoConditionVisitor {

    static final Logger LOGGER = Logger.getLogger(AlvotoDBConditionClauseBuilder.class);

    /**
     * This is the shared output buffer, owned by the caller, which reads the finished clause from
     * it after buildClause returns.
     */
    StringBuffer conditionClause;
    DRQueryHolder drQuery;
    ReportQueryAdapter adapter;
    /**
     * The next parameter index is the current size of this list, so entries already in it shift
     * the numbering. With two entries present, the next marker is #value_2.
     */
    List arguments;
    int parameterCount = 0;
    /**
     * Holds expressions whose inner condition has already been followed. On a second visit the
     * expression renders its own lists instead, which stops an expression that leads back to
     * itself from recursing forever.
     */
    protected HashSet visitedConditions = new HashSet();

    public AlvotoDBConditionClauseBuilder(ReportQueryAdapter adapter, DRQueryHolder drQuery, StringBuffer conditionClause, List argVector) {
        this.conditionClause = conditionClause;
        this.drQuery = drQuery;
        this.adapter = adapter;
        this.arguments = argVector;
    }

    /**
     * Renders the adapter's whole query condition. buildClause(condition) renders any sub-tree
     * into the same buffer and argument list.
     */
    public void buildClause() {
        adapter.getAlvotoDBQuery().accept(this);
    }

    public void buildClause(AlvotoCondition condition) {
        condition.accept(this);
    }

    // return whether anything was appended to conditionClause
    public Object visitAlvotoConditionExpr(AlvotoConditionExpr alvotoConditionExpr) {
        AlvotoCondition internalCondition = alvotoConditionExpr.getCondition();
        // Delegates only when the inner condition exists, is not this expression and has not been
        // followed before. The return value is then whatever that visit returns.
        if (internalCondition != null && internalCondition != alvotoConditionExpr && !visitedConditions.contains(alvotoConditionExpr)) {
            visitedConditions.add(alvotoConditionExpr);
            return internalCondition.accept(this);
        }
        // A one-element array lets the anonymous closures change the flag. Every item after the
        // first gets the expression operator in front of it, across all four lists in the fixed
        // order compares, ranges, in-lists, subqueries. For example, two compares and one in-list
        // give c1 op c2 op inlist.
        final boolean[] needsOperator = {false};
        CollectionUtils.forAllDo(alvotoConditionExpr.getCompareList(),
                new Closure() {
                    public void execute(Object arg0) {
                        appendCompare((QueryCompare) arg0, needsOperator[0], alvotoConditionExpr);
                        needsOperator[0] = true;
                    }
                });
        CollectionUtils.forAllDo(alvotoConditionExpr.getInBetweenList(),
                new Closure() {
                    public void execute(Object arg0) {
                        appendInBetween((QueryInBetween) arg0, needsOperator[0], alvotoConditionExpr);
                        needsOperator[0] = true;
                    }
                });
        CollectionUtils.forAllDo(alvotoConditionExpr.getInListList(),
                new Closure() {
                    public void execute(Object arg0) {
                        appendInList((QueryInList) arg0, needsOperator[0], alvotoConditionExpr);
                        needsOperator[0] = true;
                    }
                });
        CollectionUtils.forAllDo(alvotoConditionExpr.getInSubqueryList(),
                new Closure() {
                    public void execute(Object arg0) {
                        appendInSubquery((QueryInSubquery) arg0, needsOperator[0], alvotoConditionExpr);
                        needsOperator[0] = true;
                    }
                });

        return needsOperator[0];
    }

    protected void visitEachConditionInList(AlvotoConditionList alvotoConditionList) {
        Iterator iter = alvotoConditionList.getList().iterator();
        AlvotoCondition pending = null;
        for (; iter.hasNext();) {
            AlvotoCondition each = (AlvotoCondition) iter.next();
            // An empty child that was already visited is skipped entirely, with no parentheses and
            // no operator, so it leaves no empty pair of brackets in the clause.
            if (each.isEmpty() && visitedConditions.contains(each))
                continue;
            // Closes the previous rendered child and, because another child follows, appends the
            // list operator.
            if (pending != null)
                afterVisitEachCondition(alvotoConditionList, pending, true);
            beforeVisitEachCondition(alvotoConditionList, each);
            each.accept(this);
            // Whether the list operator follows is decided once the next rendered child is
            // found, so it is only known after this child has been visited.
            pending = each;
        }
        // The last rendered child is closed without an operator. For children A and B this gives
        // (A) op (B).
        if (pending != null)
            afterVisitEachCondition(alvotoConditionList, pending, false);
    }

    public Object visitAlvotoConditionList(AlvotoConditionList alvotoConditionList) {
        boolean emptyConditionList = alvotoConditionList.getList().isEmpty();
        if (emptyConditionList) {
            // An empty list renders a predicate that is always true, so the surrounding SQL stays
            // well formed. The false return reports that no real condition was added.
            conditionClause.append("1 = 1");
        } else {
            visitEachConditionInList(alvotoConditionList);
        }
        return !emptyConditionList;
    }

    /**
     * This is a hook for subclasses. Together with afterVisitEachCondition it brackets each child.
     */
    protected void beforeVisitEachCondition(AlvotoConditionList alvotoConditionList, AlvotoCondition each) {
        conditionClause.append("(");
    }

    protected void afterVisitEachCondition(AlvotoConditionList alvotoConditionList, AlvotoCondition each, boolean hasNext) {
        conditionClause.append(")");
        if (hasNext) {
            conditionClause.append(alvotoConditionList.getOperatorString());
        }
    }

    /**
     * Codes 5 and 6 produce a null test with no parameter and no operator string. Every other code
     * gets its text from getOperatorString, which throws for codes outside its table. The
     * right-hand value is another field when the value is an attribute name; otherwise it is a new
     * parameter normalized against the compared attribute. For example, attribute age, code 9 and
     * value 30 with an empty argument list give <age field> > #value_0 and arguments [normalized
     * 30].
     */
    void appendCompare(QueryCompare compare, boolean needsOperator, AlvotoConditionExpr alvotoConditionExpr) {
        appendOperatorIfNeeded(needsOperator, alvotoConditionExpr);
        String value;
        String operStr = "";
        int oper = compare.getOperator();
        // 5 = is null, 6 = is not null
        if (oper == 5) {
            value = " is null ";
        } else if (oper == 6) {
            value = " is not null ";
        } else {
            if (compare.getIsValueAttribute()) {
                value = adapter.resolveFieldExpression(compare.getValue().toString());
            } else {
                value = "#" + addParameterAndArgument(compare.getAttrName().toString(), compare.getValue());
            }
            operStr = getOperatorString(compare, compare.getOperator());
        }
        String attrName = adapter.resolveFieldExpression(compare.getAttrName().toString());
        String query;
        // isLeftIsValue puts the value to the left of the operator. The escape clause is added
        // only in the usual attribute-first order.
        if (compare.isLeftIsValue()) {
            query = value + operStr + attrName;
        } else {
            query = attrName + operStr + value;
            // 3 = like, 4 = not like
            if ((compare.getOperator() == 3 ||
                    compare.getOperator() == 4)
                    && compare.isHavingEscapeChar()) {
                // The escape character is written into the text in quotes and is not bound as a
                // parameter.
                query += " escape '" + compare.getEscapeChar() + "'";
            }
        }
        conditionClause.append(query);
    }

    /**
     * Renders a parenthesized pair of >= and <= tests joined by and.
     */
    void appendInBetween(QueryInBetween inBetween, boolean needsOperator, AlvotoConditionExpr alvotoConditionExpr) {
        appendOperatorIfNeeded(needsOperator, alvotoConditionExpr);
        conditionClause.append("(");
        // In min/max attribute mode the bounds are field names resolved through the adapter. The
        // left side of each test is either the attribute's field or a parameter whose value is
        // getAttrName(), normalized against that bound's field.
        if (inBetween.getIsMinMaxAttributes()) {
            if (inBetween.getIsValueAttribute()) {
                conditionClause.append(adapter.resolveFieldExpression(inBetween.getAttrName().toString()));
            } else {
                conditionClause.append("#").append(addParameterAndArgument(inBetween.getMinValue().toString(), inBetween.getAttrName()));
            }
            conditionClause.append(" >= ").append(adapter.resolveFieldExpression(inBetween.getMinValue().toString())).append(" and ");

            if (inBetween.getIsValueAttribute()) {
                conditionClause.append(adapter.resolveFieldExpression(inBetween.getAttrName().toString()));
            } else {
                conditionClause.append("#").append(addParameterAndArgument(inBetween.getMaxValue().toString(), inBetween.getAttrName()));
            }
            conditionClause.append(" <= ").append(adapter.resolveFieldExpression(inBetween.getMaxValue().toString()));
        } else {
            // In value mode the attribute is compared with two new parameters, min first and then
            // max. With an empty argument list this gives field >= #value_0 and field <= #value_1.
            conditionClause.append(adapter.resolveFieldExpression(inBetween.getAttrName().toString()));
            conditionClause.append(" >= ").append("#").append(addParameterAndArgument(inBetween.getAttrName().toString(), inBetween.getMinValue())).append(" and ");

            conditionClause.append(adapter.resolveFieldExpression(inBetween.getAttrName().toString()));
            conditionClause.append(" <= ").append("#").append(addParameterAndArgument(inBetween.getAttrName().toString(), inBetween.getMaxValue()));
        }
        conditionClause.append(")");
    }

    void appendInList(QueryInList inList, boolean needsOperator, AlvotoConditionExpr alvotoConditionExpr) {
        appendOperatorIfNeeded(needsOperator, alvotoConditionExpr);

        // The whole list becomes one parameter whose argument is the normalized list. Any code
        // other than 12 renders as in.
        conditionClause.append(adapter.resolveFieldExpression(inList.getAttrName()));

        String operator = " in ";
        // 12 = not in
        if (inList.getOperator() == 12) {
            operator = " not in ";
        }

        conditionClause.append(operator).append("#").append(addParameterAndArgumentList(inList.getAttrName(), inList.getInList()));
    }

    void appendInSubquery(QueryInSubquery inSubquery, boolean needsOperator, AlvotoConditionExpr alvotoConditionExpr) {
        // Renders [attribute] operator ( subquery ). The subquery SQL comes from a child adapter
        // built for the nested query and is rendered against the same drQuery.
        appendOperatorIfNeeded(needsOperator, alvotoConditionExpr);
        // 13 = exists, 14 = not exists; these take no left-hand attribute
        if (inSubquery.getOperator() != 13 && inSubquery.getOperator() != 14) {
            conditionClause.append(adapter.resolveFieldExpression(inSubquery.getAttrName()));
        }

        String operator = getOperatorString(inSubquery, inSubquery.getOperator());

        conditionClause.append(operator).append("( ");

        ReportQueryAdapter subAdapter = adapter.createAdapterForSubquery(inSubquery.getAlvotoDBQuery());

        conditionClause.append(subAdapter.buildQuerySqlString(drQuery));

        conditionClause.append(")");
    }

    void appendOperatorIfNeeded(boolean needsOperator, AlvotoConditionExpr alvotoConditionExpr) {
        if (needsOperator) {
            conditionClause.append(alvotoConditionExpr.getOperatorString());
        }
    }

    ////////////////////////////////////////////////////////////////////
    // the rest are helper methods
    ////////////////////////////////////////////////////////////////////

    ///////////////////////////////  Update the DataReadQuery parameter and argument information  /////////////////////////////////
    // the fieldExpression is passed along with the value(s) so the adapter can normalize each argument
    String addParameterAndArgumentList(final String fieldExpression, List argument) {
        // Normalizes each element against the same field expression into a new list, then
        // registers that list as a single parameter.
        List normalizedArgs = (List) CollectionUtils.collect(argument, new Transformer() {
            public Object transform(Object arg0) {
                return normalizeArgumentForParameter(fieldExpression, arg0);
            }
        });
        // Binding is switched off for the whole query, not just for this parameter, before the
        // list parameter is added.
        drQuery.setShouldBindAllParameters(false);
        // make sure previous settings get cascaded
        drQuery.cascadeAllParts();
        return addParameterAndNormalizedArgument(normalizedArgs);
    }

    String addParameterAndArgument(String fieldExpression, Object argument) {
        Object normalizedArg = normalizeArgumentForParameter(fieldExpression, argument);
        return addParameterAndNormalizedArgument(normalizedArg);
    }

    String addParameterAndNormalizedArgument(Object normalizedArg) {
        // The name is registered and the value appended in one step, so value_N stays at index N
        // when the list and the holder start in step. With three entries already present, the new
        // name is value_3.
        String parameter = "value_" + arguments.size();
        drQuery.addArgument(parameter);
        arguments.add(normalizedArg);
        return parameter;
    }

    Object normalizeArgumentForParameter(String fieldExpression, Object argument) {
        return adapter.normalizeArgumentForParameter(fieldExpression, argument);
    }

    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //+++++++++++++++++++ Internal code utilities/helper methods  +++++++++
    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    // translates the integer operator code into the string used in the SQL
    protected static String getOperatorString(Object queryOperation, int operator) throws RuntimeException {
        // Codes 5 and 6 are missing because appendCompare handles null tests before it calls here.
        // Any other code not listed throws, carrying the code and the text of the operation.
        switch (operator) {
            case 1:
                return " = ";
            case 2:
                return " <> ";
            case 3:
                return " like ";
            case 4:
                return " not like ";
            case 7:
                return " < ";
            case 8:
                return " <= ";
            case 9:
                return " > ";
            case 10:
                return " >= ";
            case 11:
                return " in ";
            case 12:
                return " not in ";
            case 13:
                return " exists ";
            case 14:
                return " not exists ";
            default:
                throw new AlvotoRuntimeException("UNSUPPORTED_OPERATOR_ERROR", new String[]{operator + "", queryOperation.toString()});
        }
    }


}
