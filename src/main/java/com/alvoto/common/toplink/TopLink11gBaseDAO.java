/*
 * Runs EclipseLink/JPA database work as small command objects, each built with its inputs and a
 * shared TopLink11gDBMgr and started through DBAction.performAction. performAction opens a session
 * per attempt, hands the EntityManager to the subclass's internalPerformAction, and always ends
 * the session afterwards. A DatabaseException is retried only when handleException judges it
 * retryable. ExecuteDBQueryAction walks an AlvotoDBQuery's condition tree, grouping, having and
 * ordering into one JPQL string with generated named parameters. If JPA cannot run that string, it
 * falls back to AlvotoDB11gReportQueryAdapter. The other actions cover lookup by id, named
 * queries, native SQL, insert, update and delete.
 */
package com.alvoto.common.toplink;

import com.alvoto.common.db.AlvotoCondition;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.db.BindField;
import com.alvoto.common.db.QueryCompare;
import com.alvoto.common.db.QueryGroupBy;
import com.alvoto.common.db.QueryInBetween;
import com.alvoto.common.db.QueryInList;
import com.alvoto.common.db.QueryInSubquery;
import com.alvoto.common.db.QueryOrderBy;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.NameIntPair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityNotFoundException;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;

import org.eclipse.persistence.exceptions.DatabaseException;

public class TopLink11gBaseDAO {

    static Logger LOGGER = Logger.getLogger(TopLink11gBaseDAO.class);

    /**
     * Base for one unit of database work. A subclass keeps its inputs in final fields and
     * implements internalPerformAction. Callers use only performAction, which supplies the
     * session, the retry count and the recovery steps through dbMgr.
     */
    public static abstract class DBAction {
        protected TopLink11gDBMgr dbMgr;

        public DBAction (TopLink11gDBMgr aDbMgr) {
            this.dbMgr = aDbMgr;
        }
        
        /**
         * Sets EclipseLink's refresh hint, so rows are read again from the database instead of
         * being served from the shared cache.
         */
        protected void dontReturnStaleData(Query query) {
            query.setHint("eclipselink.refresh", "True");
        }
        
        /**
         * Decides whether a failed attempt may be retried by rethrowing the wrapped SQL cause and
         * sorting it by type. A normal return lets performAction try again. A transient connection
         * error only clears the rollback-only flag. A recoverable error also rebuilds the
         * connection through the exception's accessor. If the internal exception is null, the
         * throw raises a NullPointerException, which lands in the Throwable branch and is not
         * retried.
         */
        protected void handleException (DatabaseException dbex) {
            try {
                throw dbex.getInternalException();
            }
            catch (java.sql.SQLTransientConnectionException good) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Internal exception is " + good + ", retrying.");
                }
                dbMgr.clearRollbackOnlyFlag();
            }
            catch (java.sql.SQLRecoverableException bad) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Internal exception is " + bad + ", reestablishing connection and retrying.");
                }
                dbex.getAccessor().reestablishConnection(dbex.getSession());
                dbMgr.clearRollbackOnlyFlag();
            }
            catch (Throwable ugly) {
                // Not retryable, so the caller has to deal with the error.
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Internal exception is " + ugly + ", cannot retry.");
                }
                // The original DatabaseException is rethrown, not its cause. It leaves
                // performAction at once, although performAction's finally block still ends the
                // session.
                throw dbex;
            }
        }

        /**
         * Called once per attempt. The EntityManager belongs to performAction, which ends the
         * session after this call returns or throws.
         */
        protected abstract Object internalPerformAction(EntityManager em)
            throws AlvotoDBException;

        /**
         * Returns the first successful attempt's result. Example: with dbMgr.retries = 3, two
         * transient failures and then a success return the third attempt's result. With three
         * transient failures, the last DatabaseException is thrown. If retries is zero or
         * negative, the loop never runs, no session is opened and null is returned.
         */
        public Object performAction () throws AlvotoDBException {
            DatabaseException finalException = null;
            // Each attempt gets a fresh session from beginSession and is always closed by
            // endSession in the finally block, even when the action returns. Only
            // DatabaseException is retried. A AlvotoDBException or runtime exception from the
            // action leaves the loop at once, and so does anything that handleException rethrows.
            for (int i = 0; i < dbMgr.retries; i++) {
                EntityManager em = null;
                try {
                    em = (EntityManager) dbMgr.beginSession();
                    return internalPerformAction(em);
                }
                catch (DatabaseException dbex) {
                    finalException = dbex;
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("Caught " + dbex + ", retry " + i + " of " + dbMgr.retries);
                    }
                    handleException(dbex);
                }
                finally {
                    dbMgr.endSession();
                }
            }
            if (finalException != null) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("All out of retries, throwing exception.");
                }
                throw finalException;
            }
            // Reached only when dbMgr.retries is zero or negative, because any completed loop run
            // either returned or set finalException.
            return null;
        }
        
        /**
         * Turns an argument's position into a named parameter, e.g. position 2 binds ":value_2".
         * Named queries used with the argument-array actions must therefore declare value_0,
         * value_1 and so on.
         */
        void setParameterInPosition (Query query, int position, Object value) {
            setParameter(query, "value_" + position, value);
        }
        
        void setParameter (Query query, String name, Object value) {
            query.setParameter(name, fixValueType(value));
        }
        
        /**
         * IPAddress values are replaced by their getTLQueryValue form before binding. Every other
         * value, null included, passes through unchanged. Both setParameter and bindValues route
         * through here.
         */
        Object fixValueType (Object value) {
            if (value instanceof IPAddress)
                return ((IPAddress) value).getTLQueryValue();
            else
                return value;
        }
        
        Query buildNativeSqlQuery (AlvotoDBQuery dbQuery, EntityManager em) {
            // native queries mark named parameters with '#' instead of ':'
            Query query = em.createNativeQuery(dbQuery.getQueryString().replace(':', '#'));
            // Additional bindings are bound by field name, so the native SQL must use the same
            // names after the '#' marker.
            Iterator iter = dbQuery.getAdditionalBindings().iterator();
            while (iter.hasNext()) {
                BindField eachBinding = (BindField) iter.next();                
                setParameter(query, eachBinding.getFieldName(), eachBinding.getValue());
            }
            return query;
        }
    }

    /**
     * Loads the row by primary key, then removes it and flushes. A missing row is not an error;
     * em.find returning null and NoResultException both end with null, and every path returns
     * null.
     */
    public static class DeleteObjectByIDAction extends DBAction {
        private final Class beanClass;

        private final Serializable id;

        public DeleteObjectByIDAction(TopLink11gDBMgr dbMgr,
                                      Class beanClass,
                                      Serializable id) {
            super(dbMgr);
            this.beanClass = beanClass;
            this.id = id;
        }

        protected Object internalPerformAction(EntityManager em) {
            Object bean = null;
            try {
                bean = (Object) em.find(beanClass, id);
            } catch (NoResultException nre) {
                // OK, item is already deleted.
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(beanClass + "(" + id + ") is already deleted.");
                }
            }
            if (bean == null) {
                return null;
            }
            em.remove(bean);
            // Flushing makes the delete's SQL run, and any database error surface, inside this
            // attempt and its retry handling.
            em.flush();
            return null;
        }
    }

    /**
     * Deletes a bean that may be detached from an earlier session. JPA's remove accepts only
     * managed instances, so the bean is merged first and the managed copy is removed.
     */
    public static class DeleteObjectByReferenceAction extends DBAction {
        private final Object bean;

        public DeleteObjectByReferenceAction (TopLink11gDBMgr dbMgr,
                                              Object bean) {
            super(dbMgr);
            this.bean = bean;
        }

        protected Object internalPerformAction(EntityManager em) {
            Object merged = em.merge(bean);
            em.remove(merged);
            em.flush();
            return null;
        }
    }

    /**
     * Runs an AlvotoDBQuery as JPQL. fullQuery is a shared accumulator for all the builder methods
     * below: name holds the growing query text, and value holds the last parameter number used.
     */
    public static class ExecuteDBQueryAction extends DBAction {
        final AlvotoDBQuery dbQuery;

        public ExecuteDBQueryAction(TopLink11gDBMgr dbMgr,
                                    AlvotoDBQuery dbQuery) {
            super(dbMgr);
            this.dbQuery = dbQuery;
        }

        /**
         * The query is first expanded into one JPQL string with numbered bind parameters and run
         * through JPA. If building, parsing or running it fails for any reason, the same query is
         * run again through AlvotoDB11gReportQueryAdapter. Only when that also fails is a
         * AlvotoDBException thrown, and it carries the first error.
         */
        protected Object internalPerformAction(EntityManager em)
            throws AlvotoDBException {
            NameIntPair fullQuery = new NameIntPair();
            fullQuery.name = "";
            // Starting at -1 makes the first generated parameter value_0, because
            // createParameterBinding pre-increments the counter.
            fullQuery.value = -1;
            
            try {
                List<BindField> bindFields = new ArrayList<BindField>();
                createFullQuery(dbQuery, fullQuery, bindFields);
                if (LOGGER.isDebugEnabled()) 
                    LOGGER.debug("Expanded Query: " + fullQuery.name);
                
                Query query = em.createQuery(fullQuery.name);
                
                // bind all collected parameters
                bindValues(query, bindFields);
    
                // A fromIndex of zero or less means start at the first row.
                if(dbQuery.getFromIndex() > 0) {
                    query.setFirstResult(dbQuery.getFromIndex());
                }

                // A query-level row limit wins. Otherwise the configured default applies. Example:
                // getMaxRows() returns 0 and the config value is 500, so 500 rows at most. If both
                // are zero or less, no limit is set.
                int queryMaxRows = dbQuery.getMaxRows();
                if (queryMaxRows <= 0) {
                    queryMaxRows = AlvotoConfig.getInt("oracle.oaam.db.query.maxrows", 0);
                }
                if (queryMaxRows > 0) {
                    query.setMaxResults(queryMaxRows);
                }
                
                dontReturnStaleData(query);
                return query.getResultList();
            }
            catch (Exception e) {
                // Every Exception is caught here, DatabaseException included. Failures of this
                // action therefore reach performAction only as AlvotoDBException and are never
                // retried. The rollback-only flag is cleared so the fallback can run in the same
                // EntityManager after the failed JPA attempt.
                try {
                    dbMgr.clearRollbackOnlyFlag();
                    List result = parseJQLQueryMyself(em);
                    // A successful fallback is logged at warn level only when the config switch is
                    // on, and otherwise at debug, because the fallback result is valid.
                    if (AlvotoConfig.getBoolean("oaam.log.toplink.jpa.warnings", false))
                        LOGGER.warn("TopLink JPL Parser could not parse query " +
                                "OAAM PArser will be used " +
                                "NOT AN ERROR [" + fullQuery.name + "]. Failed with "
                                + e.toString(), e);
                    else
                        LOGGER.debug("TopLink JPL Parser could not parse query " +
                                "[" + fullQuery.name + "]. Failed with "
                                + e.toString(), e);
                    return result;
                }
                catch (Exception ex2) {
                    // Both the log entry and the thrown exception carry the first JPA error e. The
                    // fallback's own error ex2 is dropped.
                    LOGGER.error("Error while executing query=" + fullQuery.name, e);
                    throw AlvotoDBException.createDBObjectQueryException(fullQuery.name, e);
                }
            }
        }

        /**
         * Runs the original AlvotoDBQuery, not the expanded JPQL, through
         * AlvotoDB11gReportQueryAdapter. This reaches the EclipseLink session by casting em to
         * EntityManagerImpl. An AlvotoDBException from execution passes through unchanged, and
         * other execution errors are wrapped with the raw query string. Errors from
         * buildTopLinkQuery are not wrapped here; they reach the caller's catch.
         */
        List parseJQLQueryMyself(EntityManager em) throws AlvotoDBException {
            org.eclipse.persistence.queries.DataReadQuery drQuery = null;
            AlvotoDB11gReportQueryAdapter adapter = new AlvotoDB11gReportQueryAdapter(dbQuery,
                                                                                              (org.eclipse.persistence.internal.sessions.AbstractSession) ((org.eclipse.persistence.internal.jpa.EntityManagerImpl)em).getActiveSession());
            drQuery = adapter.buildTopLinkQuery();
            try {
                return (adapter.executeQuery(drQuery));
            } 
            catch (AlvotoDBException ex) {
                throw ex;
            } 
            catch (Exception ex) {
                throw AlvotoDBException.createDBObjectQueryException(dbQuery.getQueryString(), ex);
            }
        }

        /**
         * Appends rather than replaces, so it can be called recursively to splice a subquery into
         * the middle of an outer query. Clauses are added in this order: base string, where (from
         * the condition tree), group by, having, order by. The condition must be non-null, because
         * handleConditions throws for anything that is neither a list nor an expression.
         */
        void createFullQuery (AlvotoDBQuery dbQuery, NameIntPair fullQuery, List<BindField> bindFields)
            throws Exception {
            fullQuery.name = fullQuery.name + dbQuery.getQueryString();
            boolean isWhereAdded = false;

            // isWhereAdded starts false on each call, so a nested subquery gets its own where
            // keyword.
            handleConditions(dbQuery.getCondition(), fullQuery, bindFields, isWhereAdded);

            Iterator itr;

            // handle group by
            boolean isCommaNeeded = false;
            List groupByList = dbQuery.getGroupByList();
            if (!groupByList.isEmpty()) {
                // Example: group-by attributes o.a and o.b append " group by o.a, o.b".
                fullQuery.name = fullQuery.name + " group by ";
                itr = groupByList.iterator();
                while (itr.hasNext()) {
                    if (isCommaNeeded)
                        fullQuery.name = fullQuery.name + ", ";
                    QueryGroupBy groupBy = (QueryGroupBy) itr.next();
                    fullQuery.name = fullQuery.name + groupBy.getAttrName();
                    isCommaNeeded = true;
                }
            }
            // handle having
            List havingList = dbQuery.getHavingList();
            if (!havingList.isEmpty()) {
                boolean isAndNeeded = false;
                // Having comparisons are always joined with " and ", whatever operator the query's
                // condition uses. Their parameters share the same counter and binding list as the
                // where clause.
                fullQuery.name = fullQuery.name + " having ";
                itr = havingList.iterator();
                while (itr.hasNext()) {
                    if (isAndNeeded)
                        fullQuery.name = fullQuery.name + " and ";
                    QueryCompare compare = (QueryCompare) itr.next();
                    handleCompare(compare, fullQuery, bindFields);
                    isAndNeeded = true;
                }
            }

            List orderByList = dbQuery.getOrderByList();
            if (!orderByList.isEmpty()) {
                isCommaNeeded = false;
                fullQuery.name = fullQuery.name + " order by ";
                itr = orderByList.iterator();
                while (itr.hasNext()) {
                    if (isCommaNeeded)
                        fullQuery.name = fullQuery.name + ", ";
                    QueryOrderBy orderBy = (QueryOrderBy) itr.next();
                    fullQuery.name = fullQuery.name + orderBy.getAttrName();
                    // Example: o.a ascending and o.b descending give " order by o.a asc , o.b desc
                    // ". The trailing spaces are harmless in JPQL.
                    if (orderBy.isIsAscending())
                        fullQuery.name = fullQuery.name + " asc ";
                    else
                        fullQuery.name = fullQuery.name + " desc ";
                    isCommaNeeded = true;
                }
            }
        }

        /**
         * Uses the default prefix, so values are bound as value_0, value_1 and so on.
         */
        String createParameterBinding (NameIntPair fullQuery, Object obj, List<BindField> bindFields) {
            return createParameterBinding(fullQuery, "value_", obj, bindFields);
        }
        
        /**
         * Pre-increments the shared counter, records the value under the new name in bindFields
         * and returns the placeholder text. Example: counter 0 gives ":value_1". Because a
         * subquery shares the counter, names stay unique across the whole statement.
         */
        String createParameterBinding (NameIntPair fullQuery, String parameterPrefix, Object obj, List<BindField> bindFields) {
            BindField binding = new BindField(parameterPrefix + ++fullQuery.value, obj);
            bindFields.add(binding);
            return ":" + binding.getFieldName();
        }

        /**
         * Operators 5 and 6 append the null tests with no operator text and no binding. For any
         * other operator, the value is either inlined as attribute text (when getIsValueAttribute
         * is set, in which case it must be a String) or bound as a parameter. isLeftIsValue puts
         * the value before the attribute. Example: o.name, operator 3, value "A%", escape '!'
         * appends " o.name like :value_0 escape '!'". The escape clause is added only when the
         * attribute is on the left.
         */
        void handleCompare(QueryCompare compare, NameIntPair fullQuery, List<BindField> bindFields)
            throws Exception {
            String operStr = "";
            String value;
            
            int oper = compare.getOperator();
            if (oper == 5) {
                value = " is null ";
            } 
            else if (oper == 6) {
                value = " is not null ";
            } 
            else {
                Object obj = compare.getValue();
                if (compare.getIsValueAttribute())
                    value = (String) obj;
                else 
                    value = createParameterBinding(fullQuery, obj, bindFields);
                operStr = getOperatorString(compare, compare.getOperator());
            }

            String query;
            String attrName = compare.getAttrName();
            if (compare.isLeftIsValue()) {
                query = value + operStr + attrName;
            } 
            else {
                query = attrName + operStr + value;
                // like / not like
                if (((compare.getOperator() == 3)
                     || (compare.getOperator() == 4))
                    && compare.isHavingEscapeChar()) {
                    query = query + " escape '" + compare.getEscapeChar() + "'";
                }
            }

            fullQuery.name = fullQuery.name + " " + query;
        }

        /**
         * Maps the numeric operator codes to JPQL operator text. Codes 5 and 6 are handled by the
         * callers and are not listed here. Any unlisted code throws, with the offending object's
         * toString in the message.
         */
        String getOperatorString(Object queryOperation, int operator)
            throws Exception {
            switch (operator) {
                case 1:
                    return " = ";
                case 2:
                    return " <> ";
                case 3:
                    return " like ";
                case 4:
                    return " not like ";
                case 11:
                    return " in ";
                case 12:
                    return " not in ";
                case 7:
                    return " < ";
                case 8:
                    return " <= ";
                case 9:
                    return " > ";
                case 10:
                    return " >= ";
                case 13:
                    return " exists ";
                case 14:
                    return " not exists ";
                default:
                    String errMsg = "Unsupported operator " + operator + " given in Compare object " +
                        queryOperation.toString();
                    throw new Exception(errMsg);
            }
        }

        /**
         * Walks the condition tree recursively. A list adds " where " if none has been written
         * yet, then wraps each child in parentheses joined by the list's getOperatorString text.
         * The returned flag is fed into later siblings so only one where keyword is written. A
         * null or unknown condition type throws.
         */
        boolean handleConditions(AlvotoCondition alvotoCondition, NameIntPair fullQuery, List<BindField> bindFields, boolean isWhereAdded)
            throws Exception {
            if (alvotoCondition instanceof AlvotoConditionList) {

                if (!isWhereAdded) {
                    fullQuery.name = fullQuery.name + " where ";
                    isWhereAdded = true;
                }

                Iterator i;
                boolean isOperNeeded = false;

                i = ((AlvotoConditionList) alvotoCondition).getList().iterator();

                while (i.hasNext()) {
                    if (isOperNeeded)
                        fullQuery.name = fullQuery.name + alvotoCondition.getOperatorString();
                    fullQuery.name = fullQuery.name + "(";
                    // The length after "(" shows whether the child wrote anything. An empty child
                    // is filled with "1 = 1" so the parentheses stay valid. Example: children [o.a
                    // = x, empty expression] give "( o.a = :value_0)", the joiner, then "(1 = 1)".
                    int currentPos = fullQuery.name.length();
                    isWhereAdded = handleConditions((AlvotoCondition) i.next(), fullQuery, bindFields, isWhereAdded);
                    
                    if (currentPos == fullQuery.name.length()) {
                        fullQuery.name = fullQuery.name + "1 = 1";
                    }
                    fullQuery.name = fullQuery.name + ")";
                    isOperNeeded = true;
                }
            } else if (alvotoCondition instanceof AlvotoConditionExpr) {
                
                isWhereAdded = appendCondition((AlvotoConditionExpr) alvotoCondition, fullQuery, bindFields, isWhereAdded);
            } else {
                TopLink11gBaseDAO.LOGGER.error("Unsupported AlvotoCondition.");
                throw new Exception("Unsupported AlvotoCondition");
            }
            return isWhereAdded;
        }

        
        /**
         * Emits the expression's clauses in a fixed order: comparisons, ranges, in-lists,
         * subqueries. isOperNeeded carries across the four groups, so the expression's joiner also
         * appears between the last item of one group and the first item of the next. An expression
         * with all groups empty appends nothing, which the caller fills with "1 = 1".
         */
        boolean appendCondition (AlvotoConditionExpr condExpr, NameIntPair fullQuery, List<BindField> bindFields, boolean isWhereAdded)
            throws Exception {
            Iterator itr;
            boolean isOperNeeded = false;

            // handle compare
            List compareList = condExpr.getCompareList();
            if (!compareList.isEmpty()) {
                if (!isWhereAdded) {
                    fullQuery.name = fullQuery.name + " where ";
                    isWhereAdded = true;
                }
                itr = compareList.iterator();
                while (itr.hasNext()) {
                    if (isOperNeeded)
                        fullQuery.name = fullQuery.name + condExpr.getOperatorString();
                    QueryCompare compare = (QueryCompare) itr.next();
                    handleCompare(compare, fullQuery, bindFields);
                    isOperNeeded = true;
                }
            }

            // handle in between
            List inBetweenList = condExpr.getInBetweenList();
            if (!inBetweenList.isEmpty()) {
                if (!isWhereAdded) {
                    fullQuery.name = fullQuery.name + " where ";
                    isWhereAdded = true;
                }
                itr = inBetweenList.iterator();
                while (itr.hasNext()) {
                    if (isOperNeeded)
                        fullQuery.name = fullQuery.name + condExpr.getOperatorString();
                    fullQuery.name = fullQuery.name + "(";
                    QueryInBetween inBetween = (QueryInBetween) itr.next();
                    // Here the minimum and maximum are attribute expressions written as literal
                    // text through toString. The attribute name is either inlined or, when not a
                    // value attribute, bound twice as a parameter. Example with the counter at -1:
                    // "(:value_0 >= o.low and :value_1 <= o.high)", with both parameters holding
                    // the same value.
                    if (inBetween.getIsMinMaxAttributes()) {
                        if(LOGGER.isDebugEnabled()) {
                            LOGGER.debug("inBetween=" + inBetween.toString());
                        }

                        if (inBetween.getIsValueAttribute()) {
                            fullQuery.name = fullQuery.name + inBetween.getAttrName();
                        } else {
                            fullQuery.name = fullQuery.name + createParameterBinding(fullQuery, inBetween.getAttrName(), bindFields);
                        }

                        fullQuery.name =
                            fullQuery.name + " >= " + inBetween.getMinValue().toString() + " and ";

                        if (inBetween.getIsValueAttribute()) {
                            fullQuery.name = fullQuery.name + inBetween.getAttrName().toString();
                        } else {
                            fullQuery.name = fullQuery.name + createParameterBinding(fullQuery, inBetween.getAttrName(), bindFields);
                        }

                        fullQuery.name =
                            fullQuery.name + " <= " + inBetween.getMaxValue().toString();
                    }
                    else {
                        // Usual case: the attribute is inlined and both bounds are bound. Example
                        // with the counter at -1: "(o.amt >= :value_0 and o.amt <= :value_1 )".
                        fullQuery.name = fullQuery.name + inBetween.getAttrName();
                        fullQuery.name = fullQuery.name + " >= " + createParameterBinding(fullQuery, inBetween.getMinValue(), bindFields) + " and ";
                        fullQuery.name = fullQuery.name + inBetween.getAttrName();
                        fullQuery.name = fullQuery.name + " <= " + createParameterBinding(fullQuery, inBetween.getMaxValue(), bindFields) + " ";
                    }
                    fullQuery.name = fullQuery.name + ")";
                    isOperNeeded = true;
                }
            }

            // handle inList
            List inListList = condExpr.getInListList();
            if (!inListList.isEmpty()) {
                if (!isWhereAdded) {
                    fullQuery.name = fullQuery.name + " where ";
                    isWhereAdded = true;
                }
                itr = inListList.iterator();
                while (itr.hasNext()) {
                    if (isOperNeeded)
                        fullQuery.name = fullQuery.name + condExpr.getOperatorString();
                    QueryInList inList = (QueryInList) itr.next();
                    fullQuery.name = fullQuery.name + inList.getAttrName();
                    // Operator 12 gives " not in ". Any other code, including an unlisted one,
                    // gives " in ".
                    String operator = " in ";
                    if (inList.getOperator() == 12)
                        operator = " not in ";
                    // The counter is bumped once per list, and each element is named from it plus
                    // its index. Example: counter 1 and elements [a, b] give counter 2 and
                    // "(:value_list_2_0, :value_list_2_1)". An empty list yields "()".
                    fullQuery.value = fullQuery.value + 1;
                    fullQuery.name = fullQuery.name + operator + "(";
                    String comma = "";
                    for (int i = 0; i < inList.getInList().size(); i++) {
                        BindField binding = new BindField("value_list_" + fullQuery.value + "_" + i,
                                                          inList.getInList().get(i));
                        bindFields.add(binding);
                        fullQuery.name = fullQuery.name + comma + ":" + binding.getFieldName();
                        comma = ", ";
                    }
                    fullQuery.name = fullQuery.name + ")";
                    isOperNeeded = true;
                }
            }

            // handle in Subquery
            List inSubqueryList = condExpr.getInSubqueryList();
            if (!inSubqueryList.isEmpty()) {
                if (!isWhereAdded) {
                    fullQuery.name = fullQuery.name + " where ";
                    isWhereAdded = true;
                }
                itr = inSubqueryList.iterator();
                while (itr.hasNext()) {
                    if (isOperNeeded)
                        fullQuery.name = fullQuery.name + condExpr.getOperatorString();
                    QueryInSubquery inSubquery = (QueryInSubquery) itr.next();
                    fullQuery.name = fullQuery.name + inSubquery.getAttrName();
                    // Any code getOperatorString knows is accepted here, so exists and not exists
                    // work as well as in and not in. The attribute name is still written before
                    // the operator.
                    String operator = getOperatorString(inSubquery, inSubquery.getOperator());
                    if(LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Before Subquery Query: " + fullQuery.name);
                    }
                    fullQuery.name = fullQuery.name + operator + "( ";                    
                    // The subquery is built into the same text, counter and binding list. Its
                    // parameters continue the outer numbering and are all bound on the outer
                    // Query, and its own group by, having and order by are included.
                    createFullQuery(inSubquery.getAlvotoDBQuery(), fullQuery, bindFields);
                    fullQuery.name = fullQuery.name + ") ";

                    if(LOGGER.isDebugEnabled()) {
                        LOGGER.debug("After Subquery Query: " + fullQuery.name);
                    }
                    isOperNeeded = true;
                }
            }
            return isWhereAdded;
        }
        
        /**
         * Must run after createFullQuery has finished, because every placeholder in the text needs
         * a matching entry here. The values go through the same IPAddress conversion as
         * setParameter.
         */
        void bindValues (Query query, List<BindField> bindFields) throws Exception {
            for (BindField bindField: bindFields) {
                query.setParameter(bindField.getFieldName(), fixValueType(bindField.getValue()));
            }
        }        
    }

    /**
     * Runs the query string as native SQL with its additional bindings. Unlike the JPQL path,
     * there is no configured default row limit and no refresh hint; only the query's own positive
     * fromIndex and maxRows apply.
     */
    public static class ExecuteRawSQLQueryAction extends DBAction {
        final AlvotoDBQuery dbQuery;

        public ExecuteRawSQLQueryAction (TopLink11gDBMgr dbMgr,
                                         AlvotoDBQuery dbQuery)
        {
            super(dbMgr);
            this.dbQuery = dbQuery;
        }

        protected Object internalPerformAction(EntityManager em)
            throws AlvotoDBException {
            Query query = buildNativeSqlQuery(dbQuery, em);
            if (dbQuery.getFromIndex() > 0) {
                query.setFirstResult(dbQuery.getFromIndex());
            }
            if (dbQuery.getMaxRows() > 0) {
                query.setMaxResults(dbQuery.getMaxRows());
            }
            return query.getResultList();
        }
    }
    
    public static class ExecuteUpdateQueryAction extends DBAction {
        final AlvotoDBQuery dbQuery;

        public ExecuteUpdateQueryAction (TopLink11gDBMgr dbMgr,
                                         AlvotoDBQuery dbQuery)
        {
            super(dbMgr);
            this.dbQuery = dbQuery;
        }
        
        protected Object internalPerformAction(EntityManager em)
            throws AlvotoDBException {
            // Returns the affected-row count from executeUpdate, boxed as an Integer.
            return buildNativeSqlQuery(dbQuery, em).executeUpdate();
        }
    }

    /**
     * Builds JPQL from the class's simple name, so it works only where the entity name equals that
     * name. All rows are read with the refresh hint.
     */
    public static class GetAllAction extends DBAction {
        private final Class beanClass;

        public GetAllAction (TopLink11gDBMgr dbMgr,
                             Class beanClass) {
            super(dbMgr);
            this.beanClass = beanClass;
        }

        protected Object internalPerformAction (EntityManager em) {
            String query = "select obj from " + beanClass.getSimpleName() + " obj";
            Query thisQuery = em.createQuery(query);
            dontReturnStaleData(thisQuery);
            List result = thisQuery.getResultList();
            return result;
        }
    }

    /**
     * fromIndex and numberOfObjects go straight to the query. JPA rejects negative values with
     * IllegalArgumentException, and this code does not check them.
     */
    public static class GetAllInRangeAction extends DBAction {
        private final Class beanClass;
        private final int fromIndex;
        private final int numberOfObjects;

        public GetAllInRangeAction (TopLink11gDBMgr dbMgr,
                                    Class beanClass,
                                    int fromIndex,
                                    int numberOfObjects) {
            super(dbMgr);
            this.numberOfObjects = numberOfObjects;
            this.beanClass = beanClass;
            this.fromIndex = fromIndex;
        }

        protected Object internalPerformAction (EntityManager em) {
            String query = "select obj from " + beanClass.getSimpleName() + " obj";
            Query thisQuery = em.createQuery(query);
            thisQuery.setFirstResult(fromIndex);
            thisQuery.setMaxResults(numberOfObjects);
            dontReturnStaleData(thisQuery);
            List result = thisQuery.getResultList();
            return result;
        }
    }

    /**
     * Runs a named query with objects bound as value_0, value_1 and so on in array order. Example:
     * [x, y] binds value_0 = x and value_1 = y. A null array fails with NullPointerException when
     * its length is read.
     */
    public static class GetListFromQueryWithArgsAction extends DBAction {
        private final Object[] objects;

        private final String queryName;

        public GetListFromQueryWithArgsAction(TopLink11gDBMgr dbMgr,
                                              String queryName,
                                              Object[] objects) {
            super(dbMgr);
            this.objects = objects;
            this.queryName = queryName;
        }

        protected Object internalPerformAction(EntityManager em) {
            Query query = em.createNamedQuery(queryName);
            for (int i = 0; i < objects.length; i++) {
                setParameterInPosition(query, i, objects[i]);
            }
            dontReturnStaleData(query);
            return query.getResultList();
        }
    }
    
    /**
     * Same binding scheme as GetListFromQueryWithArgsAction, with the page start and size always
     * applied.
     */
    public static class GetListFromQueryWithArgsInRangeAction extends DBAction {
        private final Object[] objects;
        private final String queryName;
        private final int fromIndex;
        private final int numberOfObjects;

        public GetListFromQueryWithArgsInRangeAction(TopLink11gDBMgr dbMgr,
                                                     String queryName,
                                                     Object [] objects,
                                                     int fromIndex, 
                                                     int numberOfObjects)
        {
            super(dbMgr);
            this.objects = objects;
            this.queryName = queryName;
            this.fromIndex = fromIndex;
            this.numberOfObjects  = numberOfObjects;
        }

        protected Object internalPerformAction(EntityManager em) {
            Query query = em.createNamedQuery(queryName);
            for (int i = 0; i < objects.length; i++) {
                setParameterInPosition(query, i, objects[i]);
            }
            query.setFirstResult(fromIndex);
            query.setMaxResults(numberOfObjects);
            dontReturnStaleData(query);
            return query.getResultList();
        }
    }

    /**
     * Loads one entity by primary key and guarantees it reflects the current row.
     */
    public static class GetObjectByIDAction extends DBAction {
        private final Class beanClass;

        private final Serializable id;

        public GetObjectByIDAction (TopLink11gDBMgr dbMgr,
                                    Class beanClass,
                                    Serializable id) {
            super(dbMgr);
            this.beanClass = beanClass;
            this.id = id;
        }

        protected Object internalPerformAction(EntityManager em) {
            // A null key returns null before em.find is reached, because JPA's find rejects a null
            // primary key.
            if (id == null) {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("get(). pk is null, so returning null");
                return null;
            }
            Object result = null;
            try {
                result = em.find (beanClass, id);
            } catch (NoResultException nre) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(beanClass + "(" + id + ") does not exist.");
                }
            }
            
            // Refresh rereads the row. If it was deleted after being cached,
            // EntityNotFoundException is thrown and the result becomes null.
            try {
                if (result != null) {
                    // Ensure result is not stale.
                    em.refresh(result);
                }
            }
            catch (EntityNotFoundException ex) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(beanClass + "(" + id + ") was recently deleted.");
                }
                result = null;
            }

            return result;
        }
    }

    /**
     * Runs a parameterless named query for a single row. No row and several rows both return null,
     * so the caller cannot tell them apart; only the non-unique case is logged as a warning.
     */
    public static class GetObjectFromQueryAction extends DBAction {
        private final String queryName;

        public GetObjectFromQueryAction (TopLink11gDBMgr dbMgr,
                                         String queryName) {
            super(dbMgr);
            this.queryName = queryName;
        }

        protected Object internalPerformAction(EntityManager em) {
            Query query = em.createNamedQuery(queryName);
            dontReturnStaleData(query);
            try {
                return query.getSingleResult();
            } catch (NoResultException nre) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("query had no result");
                }
                return null;
            } catch (NonUniqueResultException nure) {
                LOGGER.warn("query returned non-unique result", nure);
                return null;
            }
        }
    }

    /**
     * Same single-result handling as GetObjectFromQueryAction, after binding the arguments as
     * value_0, value_1 and so on.
     */
    public static class GetObjectFromQueryWithArgsAction extends DBAction {
        private final Object[] objects;

        private final String queryName;

        public GetObjectFromQueryWithArgsAction(TopLink11gDBMgr dbMgr,
                                                String queryName,
                                               Object[] objects) {
            super(dbMgr);
            this.objects = objects;
            this.queryName = queryName;
        }

        protected Object internalPerformAction (EntityManager em) {
            Query query = em.createNamedQuery(queryName);
            for (int i = 0; i < objects.length; i++) {
                setParameterInPosition(query, i, objects[i]);
            }            
            dontReturnStaleData(query);
            try {
                return query.getSingleResult();
            } catch (NoResultException nre) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("query had no result");
                }
                return null;
            } catch (NonUniqueResultException nure) {
                LOGGER.warn("query returned non-unique result", nure);
                return null;
            }
        }
    }

    /**
     * Persists the bean as a new row and returns the same instance. The bean passed in is modified
     * in place.
     */
    public static class InsertObjectAction extends DBAction {
        private final Object bean;

        public InsertObjectAction(TopLink11gDBMgr dbMgr,
                                  Object bean) {
            super(dbMgr);
            this.bean = bean;
        }

        protected Object internalPerformAction(EntityManager em) {
            // Clear the primary key of the bean before persisting it.
            org.eclipse.persistence.internal.sessions.AbstractSession session =
                (org.eclipse.persistence.internal.sessions.AbstractSession)
                ((org.eclipse.persistence.internal.jpa.EntityManagerImpl)em).getActiveSession();
            // Only the first primary-key mapping of the class's EclipseLink descriptor is cleared.
            // Any other key fields of a composite key keep their values.
            org.eclipse.persistence.mappings.DatabaseMapping pkMapping =
                (org.eclipse.persistence.mappings.DatabaseMapping)session.getDescriptor(bean.getClass()).
                getObjectBuilder().getPrimaryKeyMappings().get(0);
            pkMapping.setAttributeValueInObject(bean, null);

            em.persist(bean);
            em.flush();
            return bean;
        }
    }

    /**
     * Copies the detached bean's state into the persistence context and flushes it.
     */
    public static class UpdateObjectAction extends DBAction {
        private final Object bean;

        public UpdateObjectAction (TopLink11gDBMgr dbMgr,
                                   Object bean) {
            super(dbMgr);
            this.bean = bean;
        }

        protected Object internalPerformAction (EntityManager em) {
            // merge's managed copy is discarded. The caller gets back its own bean, so values set
            // on the managed copy during flush do not appear on the returned object.
            em.merge(bean);
            em.flush();
            return bean;
        }
    }
}
