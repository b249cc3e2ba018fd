package com.alvoto.common.scheduler.validation;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringNameValuePair;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 *         This class implements the schedule definition attrbiute validation for a db list attribute. This attribute
 *         must be a list and must have a oqlQuery property defined that represents the OQL select statement used to
 *         load the list metadata. The select should return a two column list (id, name). An example query might be: "SELECT
 *         sa.agentId, sa.name FROM SmartAgent sa WHERE sa.solutionId = 1" This attribute supports optional enum
 *         criteria used to add criteria to the original query. Each criteria element names a handler class that
 *         adds its criteria to the query.
 */
public class DBListValidation extends ListValidation {

    /**
     * dbQuery is transient, so after deserialization getDbQuery rebuilds it from the criteria and
     * orderBy.
     */
    private static final long serialVersionUID = 1L;

    final static Logger LOGGER = Logger.getLogger(DBListValidation.class);

    transient AlvotoDBQuery dbQuery;
    String orderBy;
    String oqlQuery;
    UserDefEnum criteria;

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#initialize(com.alvoto.common.util.UserDefEnumElement,
     *      java.lang.String)
     */
    protected void initialize(UserDefEnumElement element, String taskTypeId) throws Exception {
        // The order matters. The criteria and orderBy must be set before getDbQuery first builds
        // the query, because they are applied only once, when it is first built. The query string
        // must be set before populate() runs it.
        this.required = Boolean.valueOf(element.getProperty("required", "false")).booleanValue();
        // A missing criteria enum gives an empty enum, so no extra criteria are added and the loop
        // below needs no null check.
        this.criteria = UserDefEnum.getEnumOrEmptyEnumIfUndefined("schedule.criteria." + taskTypeId + "."
                + element.getName() + ".enum");
        this.orderBy = element.getProperty("orderBy");
        this.oqlQuery = element.getProperty("oqlQuery");
        getDbQuery().setQueryString(this.oqlQuery);

        // and populate list
        populate();
    }

    /**
     * This method issues the query specified in the metadata and attempts to load each returned row. Each row is
     * assumed to be an array whose first two entries are the id and name.
     *
     * @see com.alvoto.common.scheduler.validation.ListValidation#internalPopulate()
     */
    protected void internalPopulate() throws Exception {
        // Each row needs at least two columns. A null cell becomes the text "null" because of
        // String.valueOf.
        List<Object[]> resultList = new VCryptDataAccessMgrInitializer().getDataManager().executeDBQuery(getDbQuery());

        Iterator<Object[]> iter = resultList.iterator();
        while (iter.hasNext()) {
            Object[] eachResult = iter.next();
            String key = String.valueOf(eachResult[0]);
            String value = String.valueOf(eachResult[1]);
            valueList.add(new StringNameValuePair(key, value));
            this.nameToValue.put(key, value);
            // If two rows share a name, the later row's id wins in valueToName, but both rows stay
            // in valueList.
            this.valueToName.put(value, key);
        }
    }

    /**
     * This method creates a query based on the internal query string. It will append each defined criteria of the
     * underlying enum and add criteria to the attribute. The sort order is specified in the metadata.
     */
    public AlvotoDBQuery getDbQuery() {
        // The query is built lazily, only once. Calling setDbQuery or setOrderBy later does not
        // reapply the criteria or the order.
        if (this.dbQuery == null) {
            this.dbQuery = new AlvotoDBQuery();
            this.dbQuery.setQueryString(this.oqlQuery);

            // iterate through each criteria entry and use the specified class to
            // add criteria to the underlying query
            Enumeration iter = criteria.getEnumElements();
            while (iter.hasMoreElements()) {
                UserDefEnumElement criteriaElement = (UserDefEnumElement) iter.nextElement();

                // and grab the handler for this type of criteria
                DBListValidationCriteriaHandler handler = (DBListValidationCriteriaHandler) criteriaElement
                        .getInstanceOfClassProperty("criteriaType", DBListValidationCriteriaHandler.class, null);
                // Elements whose criteriaType gives no handler are skipped, and no criteria are
                // added for them.
                if (handler != null) {
                    handler.addCriteria(this.dbQuery, criteriaElement);
                }
            }
            // finally, add order by
            if (orderBy != null) {
                this.dbQuery.addOrderByAsc(orderBy);
            }
        }
        return this.dbQuery;
    }

    public void setDbQuery(AlvotoDBQuery dbQuery) {
        this.dbQuery = dbQuery;
    }

    public String getOrderBy() {
        return this.orderBy;
    }

    /**
     * This takes effect only if it is called before the query is built.
     */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getOqlQuery() {
        return this.oqlQuery;
    }

    public void setOqlQuery(String oqlQuery) {
        this.oqlQuery = oqlQuery;
    }

}
