/*
 * Handles admin requests for dynamic actions and their instances: search, fetch, create, update,
 * delete and status change. The two searches build an AlvotoDBQuery that leaves out deleted rows,
 * can run a count first, then fetch rows and map each one to a header bean through
 * DynamicActionHelper. The writes turn request beans into runtime beans, check each parameter
 * value against the action's stored parameter definitions, and then call the DynamicActionsManager
 * singleton. The static ruleDataAccessMgr is set by the first constructor call that succeeds and
 * is shared by every instance for reads of actions, instances, parameters and values.
 */
package oracle.oaam.server.admin.dynamicactions.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VDynamicAction;
import com.alvoto.vcrypt.bean.VDynamicActionInstance;
import com.alvoto.vcrypt.bean.VDynamicActionParam;
import com.alvoto.vcrypt.bean.VDynamicActionParamValue;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.tracker.dynamicactions.DynamicActionsConstants;
import com.alvoto.vcrypt.tracker.dynamicactions.DynamicActionsManager;
import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionBean;
import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionParamInfo;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionInstance;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionParamValue;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionsBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.dynamicactions.data.OARMActionParameter;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicAction;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionHeader;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionInstance;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionInstanceHeader;
import oracle.oaam.server.admin.dynamicactions.request.DynamicActionInstanceQuery;
import oracle.oaam.server.admin.dynamicactions.request.DynamicActionQuery;
import oracle.oaam.server.admin.helper.AdminHelper;
import oracle.oaam.server.admin.helper.DynamicActionHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.DynamicActionManager;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

/**
 * Admin-side manager for dynamic actions and their instances. Each public method turns request
 * objects into runtime beans, calls DynamicActionsManager, and always returns an OARMResponse.
 * Errors come back as messages inside that response instead of being thrown. Known business error
 * ids become specific messages; any other AlvotoException rolls back the transaction and is
 * reported as a DB error.
 */
public class DynamicActionManagerImpl extends AdminRequestProcessor implements DynamicActionManager {

    /**
     * One logger is shared by all instances. Every debug message in this class is built only after
     * isDebugEnabled is checked, so the string concatenation is skipped when debug logging is off.
     */
    static Logger logger = Logger.getLogger(DynamicActionManagerImpl.class);

    /**
     * Guards the one-time lookup of ruleDataAccessMgr. It is read once outside the class lock and
     * again inside it, so when several instances are built at the same time only one of them does
     * the lookup. It stays false if the lookup throws, so the next constructor call tries again.
     */
    private static boolean initDone = false;
    /**
     * The data access object behind most reads in this class: actions, instances, parameter
     * definitions and stored parameter values. It is static, so every instance of the manager uses
     * the same object, and it stays null until one constructor call completes the lookup.
     */
    private static VRuleDataAccess ruleDataAccessMgr = null;



    /**
     * Runs the double-checked initialisation of the shared data access object. Any exception from
     * getDataAccessMgr or getVRuleDataAccess is logged and not rethrown, so construction does not
     * fail on that lookup and initDone stays false for a later attempt.
     */
    public DynamicActionManagerImpl() {
        try {
            if (!initDone) {
                synchronized (DynamicActionManagerImpl.class) {
                    if (!initDone) {
                        ruleDataAccessMgr = getDataAccessMgr().getVRuleDataAccess();
                        initDone = true;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Unable to create PolicyManager instance", e);
        }
    }

    @Override
    public Module getModuleName() {
        return Module.DYNAMIC_ACTIONS_MGR;
    }

    /**
     * search method for action
     * @param context
     * @param query
     * @return queryresponse object
     */
    @Override
    public OARMQueryResponse<OARMDynamicActionHeader[]> searchDynamicAction(OARMClientContext context, DynamicActionQuery query) {
        // funcName is only a prefix for log lines. The method returns a response in every case.
        // Database errors and all other exceptions, unchecked ones included, are caught at the end
        // and become messages in the response.
        String funcName = "searchDynamicAction(OARMClientContext, DynamicActionQuery) ";
        OARMQueryResponse<OARMDynamicActionHeader[]> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":Entering, context = [" + context + "], searchQuery = [" + query + "]," + "]");
        }

        try {
            // The count string and the row string use the same alias, vDynAction. The compares
            // added below are prefixed with that alias, so they apply to whichever string is set
            // on dbQuery when it runs.
            String countQueryString = "select count(*) from VDynamicAction vDynAction";
            String queryString = "select vDynAction from VDynamicAction vDynAction";
            String dbAlias = "vDynAction";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();

            // exclude objects with the status as Deleted
            dbQuery.addCompare("vDynAction.status", 2, new java.lang.Integer(
                    DynamicActionsConstants.ACTION_STATUS_DELETED));

            // Name, description and class name filters take effect through filterOnNameRBKey
            // after the rows are fetched; the other filters are DB compares.
            List<OARMQueryExpression> searchFilters = query.getAttrList();

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Got " + searchFilters.size() + " search filters");
            }
            // Set when any name, description or class-name filter is present. The match for those
            // three runs in Java on localized text built by filterOnNameRBKey. Paging then has to
            // happen after that match, so this flag turns off database paging and selects the
            // sublist cut further down.
            boolean filterInMemory = false;
            for (OARMQueryExpression queryExpr : searchFilters) {
                if (queryExpr.getAttribute() == DynamicActionQuery.ACTION_NAME || queryExpr.getAttribute() == DynamicActionQuery.ACTION_DESCRIPTION
                        || queryExpr.getAttribute() == DynamicActionQuery.JAVA_CLASS_NAME) {
                    filterInMemory = true;
                } else {
                    // Every other filter becomes a compare on the vDynAction alias through
                    // OARMQueryConverter, so the database applies it in both the count query and
                    // the row query.
                    OARMQueryConverter.addCompare(dbQuery, dbAlias, queryExpr);
                }
            }
            // Stays null when the query asks for no count. In that case no result count is set on
            // the response, even though the rows are still returned.
            Integer rowCount = null;

            // The count runs first, on the same dbQuery, before paging and ordering are added.
            // This way the count covers every row that the DB compares keep and not just one page.
            // Swapping the two steps would make the count query carry fromIndex/maxRows and
            // order-by clauses.
            if (query.isCountRequired()) {
                // first execute count query
                dbQuery.setQueryString(countQueryString);
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                rowCount = getIntegerObjectCount(retList);
            }
            if (!query.getCountOnly()) {
                dbQuery.setQueryString(queryString);

                // populate the dbQuery with the from index, page size and
                // ordering attributes in the query; with in-memory filters the page is taken
                // after them, below
                if (!filterInMemory) {
                    // Database paging applies only when no in-memory filter is active. For
                    // example, fromIndex 20 and pageSize 10 ask the database for ten rows starting
                    // at offset 20. With an in-memory filter, every row that passes the compares
                    // is fetched, so the text match sees the whole set before a page is taken.
                    dbQuery.setFromIndex(query.getFromIndex().intValue());
                    dbQuery.setMaxRows(query.getPageSize().intValue());
                }

                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                if (!orderByClauses.isEmpty()) {
                    // Clauses are added to dbQuery in the order of the list. A clause on a derived
                    // attribute is skipped on its own, and the clauses after it are still added.
                    for (OARMQueryOrderByClause orderByClause : orderByClauses) {
                        if (orderByClause.getOARMQueryAttribute().isDerived()) {
                            logger.warn(funcName
                                    + ": OrderBy not supported for derived columns, skipping the orderByClause ["
                                    + orderByClause + "]");
                            continue;
                        }
                        String dbColumnName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
                        if (orderByClause.isAscending()) {
                            dbQuery.addOrderByAsc(dbColumnName);
                        } else {
                            dbQuery.addOrderByDesc(dbColumnName);
                        }
                    }
                } else {
                    // With no clauses from the caller, rows are sorted by actionId in descending
                    // order. This gives a fixed order, so the same fromIndex and pageSize return
                    // the same rows on repeated calls.
                    dbQuery.addOrderByDesc(dbAlias + ".actionId");
                }

                // The three filters run one after another on every row the DB compares kept.
                // Each one narrows the output of the previous one. The result count is then the
                // number of rows left, and the page is cut from them.
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                // Each call returns its input list unchanged when the query has no expression for
                // that attribute, so absent filters cost only a scan of the expression list. The
                // class-name call passes getJavaClass as both the key getter and the attribute
                // getter, so the key value and the plain value are the same string.
                retList = filterOnNameRBKey(retList, query, DynamicActionQuery.ACTION_NAME, "getDynamicActionNameRBKey", "getDynamicActionName",context.getInvocationContext().getLocale());
                retList = filterOnNameRBKey(retList, query, DynamicActionQuery.ACTION_DESCRIPTION, "getDescriptionRBKey", "getDescription",context.getInvocationContext().getLocale());
                retList = filterOnNameRBKey(retList, query, DynamicActionQuery.JAVA_CLASS_NAME, "getJavaClass", "getJavaClass",context.getInvocationContext().getLocale());
                // Worked example: 45 rows remain after the text filters, with fromIndex 40 and
                // pageSize 10. Then from is 40 and the page holds rows 40 to 44. With fromIndex
                // 50, from is clamped to 45 and the page is empty, instead of subList throwing
                // IndexOutOfBoundsException.
                if (filterInMemory && retList != null) {
                    // The database count saw only the DB compares, not the text filters. So it is
                    // replaced by the number of rows left after them. This happens only when a
                    // count was asked for, and rowCount stays null otherwise.
                    if (rowCount != null) {
                        rowCount = retList.size();
                    }
                    int from = Math.min(query.getFromIndex().intValue(), retList.size());
                    retList = retList.subList(from, Math.min(from + query.getPageSize().intValue(), retList.size()));
                }
                if (retList != null) {
                    // The array is sized to the rows of the current page, and the iterator fills
                    // its slots in list order, so the output keeps the sort order of the query.
                    OARMDynamicActionHeader oDynActionArr[] = new OARMDynamicActionHeader[retList.size()];
                    Iterator it = retList.iterator();
                    int count = 0;
                    while (it.hasNext()) {
                        VDynamicAction dynAction = (VDynamicAction) it.next();
                        oDynActionArr[count++] = DynamicActionHelper.getInstance().getOARMDynamicActionHeader(dynAction);
                    }
                    // create OARMQueryResposne and populate the header,
                    // payload and resultcount attributes.
                    retValue = new OARMQueryResponse<OARMDynamicActionHeader[]>(oDynActionArr, context);
                    if (rowCount != null) {
                        retValue.setResultCount(rowCount.longValue());
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + "result count=" + rowCount);
                        }
                    }
                } else {
                    // A null row list gives an empty array rather than a null payload, so callers
                    // can iterate the result without a null check.
                    retValue = new OARMQueryResponse<OARMDynamicActionHeader[]>(new OARMDynamicActionHeader[0],
                            context);
                }
            }
        } catch (AlvotoDBException dbe) {
            logger.error(
                    funcName + ", Encountered exception while searching cases. Exception message = ["
                            + dbe.getMessage() + "]", dbe);
            // A database failure puts the DB exception text into DB_ERROR_WITH_MESSAGE. This read
            // path does no rollback, unlike the write methods below.
            retValue = new OARMQueryResponse<OARMDynamicActionHeader[]>(context, getMessage(
                    OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[] { AdminHelper.getDBExceptionMessage(dbe) }));// set the
            // error
            // msg
        } catch (Exception e) {
            logger.error(
                    funcName + ", Encountered exception while searching cases. Exception message = ["
                            + e.getMessage() + "]", e);// set the error msg
            // Any other exception, runtime ones included, becomes a plain SYSTEM_ERROR without the
            // exception text. The cause is only in the log.
            retValue = new OARMQueryResponse<OARMDynamicActionHeader[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + "Exit: Returning OARMQueryResponse = [" + retValue + "], context = [" + context
                    + "], searchQuery = [" + query + "]");
        }
        return retValue;
    }

    /**
     * Keeps the rows whose localized value for one attribute contains the query text for that
     * attribute. For each row, the key getter and the attribute getter are called by reflection on
     * VDynamicAction. Their two values go through AlvotoConfig.getLocalizedFromLocale with
     * aLocale, and the result is matched by substring. The query text is trimmed. When the
     * expression ignores case, the query is lower-cased with the default locale and the row text
     * with aLocale.
     */
    private List filterOnNameRBKey(List list, DynamicActionQuery query, OARMQueryAttribute attributeToFilter,
            String functionForBeanRBKey, String functionForBeanAttribute, Locale aLocale) {
        if (logger.isDebugEnabled()) {
            logger.debug("filterOnNameRBKey(List list, DynamicActionQuery query)");
        }
        // get the name attribute.value from the query
        List<OARMQueryExpression> queryExprList = query.getAttrList();
        String stringAttr = null;
        boolean ignoreCase = false;
        // Only the first expression for attributeToFilter counts, because of the break, so a
        // second filter on the same attribute is ignored. If that first expression has a null
        // value, the search ends and the list is returned unfiltered.
        for (OARMQueryExpression queryExpr : queryExprList) {
            if (attributeToFilter == queryExpr.getAttribute()) {
                stringAttr = (String) queryExpr.getAttrValue();
                if (stringAttr != null) {
                    stringAttr = stringAttr.trim();
                    ignoreCase = queryExpr.isIgnoreCase();
                    if (ignoreCase) {
                        stringAttr = stringAttr.toLowerCase();
                    }
                }
                break;
            }
        }
        // fetch the name rbkey attribute
        if (stringAttr == null) {
            // No usable filter for this attribute, so the same list instance is returned. That is
            // why searchDynamicAction can chain three calls without copying.
            return list;
        }
        Class dynamicActionClass = VDynamicAction.class;
        List retList = new ArrayList();
        // Notes are added only for the description filter, and only while the
        // dynamicactions.append.notes.to.description setting is true. The setting defaults to true
        // when it is absent.
        boolean includeNotes = "getDescription".equalsIgnoreCase(functionForBeanAttribute)
                && AlvotoConfig.getBoolean("dynamicactions.append.notes.to.description", true);
        String notes = null;
        for (Iterator it = list.iterator(); it.hasNext();) {
            VDynamicAction vDynamicAction = (VDynamicAction) it.next();
            String beanRBKey = null;
            String beanAttrValue = null;
            try {
                // getMethod with a null parameter array finds the getter that takes no arguments,
                // and invoke with null calls it without arguments. The method lookups are repeated
                // for every row.
                Method method1 = dynamicActionClass.getMethod(functionForBeanRBKey, null);
                beanRBKey = (String) method1.invoke(vDynamicAction, null);
                Method method2 = dynamicActionClass.getMethod(functionForBeanAttribute, null);
                beanAttrValue = (String) method2.invoke(vDynamicAction, null);
                if (includeNotes) {
                    Method getNotesMethod = dynamicActionClass.getMethod("getNotes", null);
                    notes = (String) getNotesMethod.invoke(vDynamicAction, null);
                }

            } catch (Exception ite) {
                // A reflection failure is only logged. Any value not read by then stays null for
                // this row, and the row still goes on to the localization and match steps below.
                logger.error("filterOnNameRBKey() Error while reflection: " + ite);
            }
            String localizedValue = AlvotoConfig.getLocalizedFromLocale(beanRBKey, aLocale, beanAttrValue);
            // Worked example: the description "Blocks user" with notes "Needs review" becomes
            // "Blocks user. Needs review", so a description query for "review" keeps that row.
            if (includeNotes && !StringUtil.isEmpty(notes)) {
                localizedValue = localizedValue + ". " + notes;
            }
            if (ignoreCase) {
                // Lower-casing with aLocale lines the row text up with the lower-cased query. A
                // null localized value stays null.
                localizedValue = localizedValue == null ? null : localizedValue.toLowerCase(aLocale);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("filterOnNameRBKey::matching localizedName = {" + localizedValue + "} to name = {"
                        + stringAttr + "}");
            }
            // A plain substring test. With ignoreCase, the query "lock" keeps an action named
            // "Block User". An empty or null localized value never matches. A query that is empty
            // after trimming matches every non-empty value, because indexOf of an empty string
            // returns 0.
            if (!StringUtil.isEmpty(localizedValue) && localizedValue.indexOf(stringAttr) != -1)
                retList.add(vDynamicAction);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("filterOnNameRBKey::returning " + retList.size() + " elements");
        }
        return retList;
    }

    /**
     * method for retreiving particular action from Dynamic actions
     * @param context
     * @param actionId
     * @return OARMResponse<OARMDynamicAction> object
     */
    @Override
    public OARMResponse<OARMDynamicAction> getDynamicAction(OARMClientContext context, Long actionId) {
        // Builds a full OARMDynamicAction: the header from the stored action row, plus the
        // parameter definitions that DynamicActionsManager returns for the same id.
        String funcName = "getDynamicAction(context,actionId )";
        OARMResponse<OARMDynamicAction> response = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", actionId=" + actionId);
        }

        try {
            // A null id returns DYN_ACTION_ID_CANNOT_BE_NULL before any database access.
            if (actionId != null) {
                VDynamicAction actionData = ruleDataAccessMgr.getVDynamicAction(actionId);
                if (actionData != null) {
                    OARMDynamicActionHeader header = DynamicActionHelper.getInstance().getOARMDynamicActionHeader(
                            actionData);
                    OARMDynamicAction oarmAction = new OARMDynamicAction();
                    oarmAction.setHeader(header);

                    // Parameters come from DynamicActionsManager rather than ruleDataAccessMgr.
                    // Each definition is converted by DynamicActionHelper in array order.
                    DynamicActionParamInfo params[] = DynamicActionsManager.getInstance().getDynamicActionParameters(
                            actionId);
                    // setParameters is called only when there is at least one parameter. For an
                    // action without parameters, the payload keeps whatever parameter list
                    // OARMDynamicAction has by default.
                    if (params != null && params.length > 0) {
                        List<OARMActionParameter> oarmActionParamList = new ArrayList<OARMActionParameter>(
                                params.length);
                        for (int i = 0; i < params.length; i++) {
                            oarmActionParamList.add(DynamicActionHelper.getInstance().getOARMActionParameter(params[i]));
                        }
                        oarmAction.setParameters(oarmActionParamList);
                    }

                    response = new OARMResponse<OARMDynamicAction>(oarmAction, context);
                } else {
                    // An id that matches no stored action gives DYN_ACTION_ID_INVALID rather than
                    // an empty payload.
                    response = new OARMResponse<OARMDynamicAction>(context, getMessage(OARMConstants.Message.DYN_ACTION_ID_INVALID));
                }
            } else {
                response = new OARMResponse<OARMDynamicAction>(context, getMessage(OARMConstants.Message.DYN_ACTION_ID_CANNOT_BE_NULL));
            }
        } catch (AlvotoDBException bdbex) {
            // Database errors and other AlvotoExceptions map to different messages, and no
            // rollback is done on this read path. Unchecked exceptions are not caught here and
            // reach the caller.
            logger.error(funcName + "Error ", bdbex);
            response = new OARMResponse<OARMDynamicAction>(context, getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                    new String[] { AdminHelper.getDBExceptionMessage(bdbex) }));
            return response;
        } catch (AlvotoException bex) {
            logger.error(funcName + "Error ", bex);
            response = new OARMResponse<OARMDynamicAction>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR,
                    new String[] { AdminHelper.getExceptionMessage(bex) }));
            return response;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }

        return response;
    }

    /**
     * method for creating the action
     * @param context
     * @param action
     * @return OARMResponse<OARMDynamicAction> object
     */
    @Override
    @AuditInfo(event = AuditEvent.CreateDynamicAction, inputMappings = { @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "action", attributeName = EventAttribute.DynamicAction) }, outputMappings = { @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.DynamicAction) })
    public OARMResponse<OARMDynamicAction> createDynamicAction(OARMClientContext context,
            OARMDynamicAction action) {
        // Converts the request into a DynamicActionBean, has DynamicActionsManager create it, and
        // maps the stored bean back. Four known business error ids become specific messages after
        // a rollback.
        String funcName = "createDynamicAction(context,OARMDynamicAction )";
        OARMResponse<OARMDynamicAction> response = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", action=" + action);
        }

        try {
            if (action != null) {
                DynamicActionBean actionBean = DynamicActionHelper.getInstance().getDynamicActionBean(action);
                // isSuccess decides whether the returned bean is mapped into the response. It
                // turns false only after a known business error has been turned into a message.
                boolean isSuccess = true;
                try {
                    // The bean returned by the manager replaces the converted input, so the
                    // response is built from what the manager produced and not from the request.
                    actionBean = DynamicActionsManager.getInstance().createDynamicAction(actionBean);
                    isSuccess = true;
                } catch (AlvotoException be) {
                    OARMConstants.Message errorMsg = null;
                    isSuccess = false;
                    // Each of the four error ids maps to its own message. Any other id is rethrown
                    // and reaches the outer catch, which rolls back and reports
                    // DB_ERROR_WITH_MESSAGE with the exception text.
                    if (be.getErrorId().equals("alvoto.arm.message.dynact.error.actionname.emptyornull")) {
                        errorMsg = OARMConstants.Message.NULL_ACTION_NAME_ERROR;
                    } else if (be.getErrorId().equals("alvoto.arm.message.dynact.error.classname.emptyornull")) {
                        errorMsg = OARMConstants.Message.NULL_CLASS_NAME_ERROR;
                    }else if (be.getErrorId().equals("alvoto.arm.message.dynact.error.parameters.mismatch")) {
                        errorMsg = OARMConstants.Message.PARAMETERS_MISMATCH_ERROR;
                    } else if (be.getErrorId().equals("alvoto.arm.message.dynact.error.duplicate.action")) {
                        errorMsg = OARMConstants.Message.DUPLICATE_ACTION_ERROR;
                    } else {
                        throw be;
                    }
                    // errorMsg is set whenever this point is reached, because the only other
                    // branch rethrows. The rollback undoes the work of the failed create in the
                    // current transaction before the message is returned.
                    if (errorMsg != null) {
                        response = new OARMResponse<OARMDynamicAction>(context, getMessage(errorMsg));
                        rollBackTransaction(funcName);
                    }
                }
                if (isSuccess) {
                    // The response payload is rebuilt from the stored bean. The action parameter
                    // is reused only as a local variable.
                    action = DynamicActionHelper.getInstance().getOARMDynamicAction(actionBean);
                    response = new OARMResponse<OARMDynamicAction>(action, context);
                }

            } else {
                // A null action gives ACTION_CANNOT_BE_NULL, and nothing is converted or written.
                response = new OARMResponse<OARMDynamicAction>(context, getMessage(OARMConstants.Message.ACTION_CANNOT_BE_NULL));
            }
        } catch (AlvotoException be) {
            // Unknown business errors from the manager, and AlvotoExceptions thrown outside the
            // inner try, end up here. The transaction is rolled back and the method returns at
            // once, so the exit debug log is skipped.
            logger.error(funcName + "Error ", be);
            rollBackTransaction(funcName);
            response = new OARMResponse<OARMDynamicAction>(context, getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                    new String[] { AdminHelper.getExceptionMessage(be) }));
            return response;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }

        return response;
    }

    /**
     * method for updating the action
     * @param context
     * @param action
     * @return OARMResponse<OARMDynamicAction> object
     */
    @Override
    @AuditInfo(event = AuditEvent.UpdateDynamicAction, inputMappings = { @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "action", attributeName = EventAttribute.DynamicAction) }, outputMappings = { @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.DynamicAction) })
    public OARMResponse<OARMDynamicAction> updateDynamicAction(OARMClientContext context,
            OARMDynamicAction action) {
        // Works the same way as createDynamicAction, but calls updateDynamicAction on the manager.
        // The converted bean is expected to identify the stored action to change.
        String funcName = "updateDynamicAction(context,OARMDynamicAction )";
        OARMResponse<OARMDynamicAction> response = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", action=" + action);
        }

        try {
            if (action != null) {
                DynamicActionBean actionBean = DynamicActionHelper.getInstance().getDynamicActionBean(action);

                boolean isSuccess = true;
                try {
                    // The bean returned by the manager replaces the converted request and is the
                    // one mapped into the response.
                    actionBean = DynamicActionsManager.getInstance().updateDynamicAction(actionBean);
                    isSuccess = true;
                } catch (AlvotoException be) {
                    OARMConstants.Message errorMsg = null;
                    isSuccess = false;
                    // Same mapping of error ids as createDynamicAction. An id that is not
                    // recognised is rethrown to the outer catch, which rolls back and reports the
                    // exception text.
                    if (be.getErrorId().equals("alvoto.arm.message.dynact.error.actionname.emptyornull")) {
                        errorMsg = OARMConstants.Message.NULL_ACTION_NAME_ERROR;
                    } else if (be.getErrorId().equals("alvoto.arm.message.dynact.error.classname.emptyornull")) {
                        errorMsg = OARMConstants.Message.NULL_CLASS_NAME_ERROR;
                    } else if (be.getErrorId().equals("alvoto.arm.message.dynact.error.parameters.mismatch")) {
                        errorMsg = OARMConstants.Message.PARAMETERS_MISMATCH_ERROR;
                    } else if (be.getErrorId().equals("alvoto.arm.message.dynact.error.duplicate.action")) {
                        errorMsg = OARMConstants.Message.DUPLICATE_ACTION_ERROR;
                    } else {
                        throw be;
                    }
                    if (errorMsg != null) {
                        // The rollback follows the message, so the failed update leaves no partial
                        // changes in the transaction.
                        response = new OARMResponse<OARMDynamicAction>(context, getMessage(errorMsg));
                        rollBackTransaction(funcName);
                    }
                }
                if (isSuccess) {
                    action = DynamicActionHelper.getInstance().getOARMDynamicAction(actionBean);
                    response = new OARMResponse<OARMDynamicAction>(action, context);
                }
            } else {
                response = new OARMResponse<OARMDynamicAction>(context, getMessage(OARMConstants.Message.ACTION_CANNOT_BE_NULL));
            }
        } catch (AlvotoException be) {
            logger.error(funcName + "Error ", be);
            // Reached by rethrown business errors and by other AlvotoExceptions. The transaction
            // is rolled back before DB_ERROR_WITH_MESSAGE is built.
            rollBackTransaction(funcName);
            response = new OARMResponse<OARMDynamicAction>(context, getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                    new String[] { AdminHelper.getExceptionMessage(be) }));
            return response;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }
        return response;

    }

    /**
     * method for deleting the action
     * @param context
     * @param actionIds
     * @return OARMResponse<Boolean> object
     */
    @Override
    @AuditInfo(event = AuditEvent.DeleteDynamicActions, inputMappings = { @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "actionIds", attributeName = EventAttribute.DynamicAction) }, outputMappings = {})
    public OARMResponse<Boolean> deleteDynamicActions(OARMClientContext context, List<Long> actionIds) {
        // Deletes each id in turn through DynamicActionsManager. Unknown ids are reported but do
        // not stop the loop. A deletion-not-allowed error rolls back and stops the loop.
        String funcName = "deleteDynamicActions(context,List<Long> actionIds)";
        OARMResponse<Boolean> response = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", actionIds=" + actionIds);
        }

        try {
            // A null or empty list gives ACTION_ID_LIST_NULL_OR_EMPTY, and nothing is deleted.
            if (actionIds != null && actionIds.size() > 0) {
                boolean isSuccess = true;

                for (Long actionId : actionIds) {
                    // Each id is looked up first. An unknown id records INVALID_ACTION and the
                    // loop goes on, so later valid ids are still deleted. A later message
                    // overwrites an earlier one.
                    VDynamicAction actionData = ruleDataAccessMgr.getVDynamicAction(actionId);
                    if (actionData == null) {
                        isSuccess = false;
                        response = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.INVALID_ACTION));
                        continue;
                    }
                    try {
                        // A false result from any deletion clears isSuccess for the whole list.
                        isSuccess = DynamicActionsManager.getInstance().deleteDynamicAction(actionId) && isSuccess;
                    } catch (AlvotoException be) {
                        OARMConstants.Message errorMsg = null;
                        // Only this error id becomes a message, and it names the blocked action.
                        // The rollback and break leave the ids after it untried. Any other error
                        // id is rethrown to the outer catch.
                        if (be.getErrorId().equals("alvoto.arm.message.dynact.error.action.deletion.notallowed")) {
                            errorMsg = OARMConstants.Message.ACTION_DELETION_NOT_ALLOWED_ERROR;
                        } else {
                            throw be;
                        }
                        if (errorMsg != null) {
                            response = new OARMResponse<Boolean>(context, getMessage(errorMsg, new String[] { actionData
                                    .getDynamicActionName() }));
                            rollBackTransaction(funcName);
                            isSuccess = false;
                            break;
                        }
                    }

                }
                // Worked example: ids [5, 9] where 9 is unknown. Action 5 is still deleted,
                // isSuccess ends false, and the response carries INVALID_ACTION rather than a
                // Boolean. If every id exists but one deletion returns false, no message was set,
                // so the payload is Boolean.FALSE.
                if (isSuccess) {
                    response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                } else if (response == null) {
                    response = new OARMResponse<Boolean>(Boolean.FALSE, context);
                }
            } else {
                response = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.ACTION_ID_LIST_NULL_OR_EMPTY));
            }

        } catch (AlvotoException be) {
            logger.error(funcName + "Error ", be);
            // Any other AlvotoException rolls back the transaction and reports its text as
            // DB_ERROR_WITH_MESSAGE.
            rollBackTransaction(funcName);
            response = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                    new String[] { AdminHelper.getExceptionMessage(be) }));
            return response;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }
        return response;
    }

    /**
     * method for searching action instance
     * @param context
     * @param query
     * @return OARMQueryResponse object
     */
    @Override
    public OARMQueryResponse<OARMDynamicActionInstanceHeader[]> searchDynamicActionInstance(
            OARMClientContext context, DynamicActionInstanceQuery query) {
        // Searches action instances with the same count-then-page pattern as searchDynamicAction.
        // The count runs first on the same dbQuery, before paging and ordering are added. Each
        // result also gets the header of its parent action.
        String funcName = "searchDynamicActionInstance(OARMClientContext, DynamicActionInstanceQuery) ";
        OARMQueryResponse<OARMDynamicActionInstanceHeader[]> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":Entering, context = [" + context + "], DynamicActionInstanceQuery = [" + query
                    + "]," + "]");
        }

        try {
            String countQueryString = "select count(*) from VDynamicActionInstance actionInstance";
            String queryString = "select actionInstance from VDynamicActionInstance actionInstance";
            String dbAlias = "actionInstance";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();

            // exclude objects with the status as Deleted
            dbQuery.addCompare("actionInstance.status", 2, new java.lang.Integer(
                    DynamicActionsConstants.ACTION_INSTANCE_STATUS_DELETED));

            List<OARMQueryExpression> searchFilters = query.getAttrList();

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Got " + searchFilters.size() + " search filters");
            }

            for (OARMQueryExpression queryExpr : searchFilters) {
                // Unlike the action search, every filter here is a database compare. So paging
                // always happens in the database, and the count covers the same rows that the
                // pages come from.
                OARMQueryConverter.addCompare(dbQuery, dbAlias, queryExpr);
            }

            Integer rowCount = null;

            if (query.isCountRequired()) {
                // first execute count query
                dbQuery.setQueryString(countQueryString);
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                rowCount = getIntegerObjectCount(retList);
            }
            if (!query.getCountOnly()) {
                dbQuery.setQueryString(queryString);

                // populate the dbQuery with the from index, page size and
                // ordering attributes in the query
                dbQuery.setFromIndex(query.getFromIndex().intValue());
                // Paging is set only after the optional count, so the count query counts every
                // matching instance and not just one page.
                dbQuery.setMaxRows(query.getPageSize().intValue());

                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                if (!orderByClauses.isEmpty()) {
                    for (OARMQueryOrderByClause orderByClause : orderByClauses) {
                        if (orderByClause.getOARMQueryAttribute().isDerived()) {
                            logger.warn(funcName
                                    + ": OrderBy not supported for derived columns, skipping the orderByClause ["
                                    + orderByClause + "]");
                            continue;
                        }
                        String dbColumnName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
                        if (orderByClause.isAscending()) {
                            dbQuery.addOrderByAsc(dbColumnName);
                        } else {
                            dbQuery.addOrderByDesc(dbColumnName);
                        }
                    }
                } else {
                    // With no sort clauses, instances come back by instanceId in descending order,
                    // which keeps pages stable across calls.
                    dbQuery.addOrderByDesc(dbAlias + ".instanceId");
                }

                List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                if (retList != null) {
                    OARMDynamicActionInstanceHeader oDynActionInstanceArr[] = new OARMDynamicActionInstanceHeader[retList
                            .size()];
                    Iterator it = retList.iterator();
                    int count = 0;
                    while (it.hasNext()) {
                        VDynamicActionInstance dynActionInstance = (VDynamicActionInstance) it.next();
                        oDynActionInstanceArr[count] = DynamicActionHelper.getInstance()
                                .getOARMDynamicActionInstanceHeader(dynActionInstance);
                        // Each instance's parent action is read with a separate lookup, so a page
                        // of n instances costs n extra reads. If the action is missing, the header
                        // is returned without an action header.
                        VDynamicAction dynAction = ruleDataAccessMgr.getVDynamicAction(dynActionInstance.getActionId());
                        if (dynAction != null) {
                            OARMDynamicActionHeader actionHeader = DynamicActionHelper.getInstance()
                                    .getOARMDynamicActionHeader(dynAction);
                            oDynActionInstanceArr[count].setActionHeader(actionHeader);
                        }
                        // count moves forward only after the optional action header is set, so the
                        // header and its action stay in the same slot.
                        count++;
                    }
                    // create OARMQueryResposne and populate the header,
                    // payload and resultcount attributes.
                    retValue = new OARMQueryResponse<OARMDynamicActionInstanceHeader[]>(oDynActionInstanceArr, context);
                    if (rowCount != null) {
                        retValue.setResultCount(rowCount.longValue());
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + "result count=" + rowCount);
                        }
                    }
                } else {
                    retValue = new OARMQueryResponse<OARMDynamicActionInstanceHeader[]>(
                            new OARMDynamicActionInstanceHeader[0], context);
                }
            }
        } catch (AlvotoDBException dbe) {
            logger.error(
                    funcName + ", Encountered exception while searching cases. Exception message = ["
                            + dbe.getMessage() + "]", dbe);
            // As in the action search, database errors carry their text, and any other exception
            // becomes SYSTEM_ERROR. No rollback is done here.
            retValue = new OARMQueryResponse<OARMDynamicActionInstanceHeader[]>(context, getMessage(
                    OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[] { AdminHelper.getDBExceptionMessage(dbe) }));// set the
            // error
            // msg
        } catch (Exception e) {
            logger.error(
                    funcName + ", Encountered exception while searching cases. Exception message = ["
                            + e.getMessage() + "]", e);// set the error msg
            retValue = new OARMQueryResponse<OARMDynamicActionInstanceHeader[]>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + "Exit: Returning OARMQueryResponse = [" + retValue + "], context = [" + context
                    + "], searchQuery = [" + query + "]");
        }
        return retValue;
    }

    /**
     * method for retreiving particular action from Dynamic instance
     * @param context
     * @param instanceId
     * @return OARMResponse<OARMDynamicActionInstance> object
     *
     */
    @Override
    public OARMResponse<OARMDynamicActionInstance> getDynamicActionInstance(OARMClientContext context, Long instanceId) {

        // Rebuilds one instance with its stored parameter values joined to their parameter
        // definitions. It then attaches the full parent action, with its parameters, in the same
        // way getDynamicAction builds an action.
        String funcName = "getDynamicActionInstance(context,instanceId )";
        OARMResponse<OARMDynamicActionInstance> response = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", instanceId=" + instanceId);
        }

        try {

            // check for NULL
            if (instanceId != null) {
               // get action instance without parameter values
                VDynamicActionInstance actionInstanceData = ruleDataAccessMgr
                        .getVDynamicActionInstance(instanceId);
                if (actionInstanceData != null) {
                   // The runtime wrapper is built from the stored row so that parameter values can
                   // be attached to it before DynamicActionHelper converts it.
                   RuntimeActionInstance actionInstance = new RuntimeActionInstance(actionInstanceData);

                    ArrayList runtimeParamValuesList = new ArrayList();
                    Long actionId = actionInstanceData.getActionId();

                    List paramValueDataList = ruleDataAccessMgr
                            .getAllVDynamicActionParamValuesByInstanceId(instanceId);

                    // When the value list is null, no definitions are read and the instance
                    // carries no parameter values.
                    if (paramValueDataList != null) {
                        List paramsList = ruleDataAccessMgr
                                .getAllVDynamicActionParamsByActionId(actionId);

                        // Definitions are keyed by parameter id, so matching each stored value to
                        // its definition is a map lookup rather than a scan of the definition
                        // list.
                        HashMap paramMap = new HashMap(); // parameters with
                        // default values
                        for (int pIndex = 0; pIndex < paramsList.size(); pIndex++) {
                            DynamicActionParamInfo param = new DynamicActionParamInfo(
                                    (VDynamicActionParam) paramsList.get(pIndex));
                            paramMap.put(param.getParamId(), param);
                        }

                        for (int j = 0; j < paramValueDataList.size(); j++) {
                            RuntimeActionParamValue paramValue = new RuntimeActionParamValue(
                                    (VDynamicActionParamValue) paramValueDataList.get(j));

                            // A value whose definition is missing is still added to the list,
                            // without its info, and an error is logged. The caller then gets that
                            // value with no definition attached.
                            Object paramInfo = paramMap.get(paramValue.getParamId());
                            if (paramInfo != null) {
                                paramValue.setParamInfo((DynamicActionParamInfo) paramInfo);
                            } else {
                                logger
                                        .error("Dynamic Action Parameter record not found. ParameterId: "
                                                + paramValue.getParamId());
                            }

                            runtimeParamValuesList.add(paramValue);
                        }
                        actionInstance.setActionParamValues(runtimeParamValuesList);
                    }
                    OARMDynamicActionInstance oarmActionInstance = DynamicActionHelper.getInstance().getOARMDynamicActionInstance(actionInstance);
                    // Set action to oarmActionInstance
                    VDynamicAction dynAction = ruleDataAccessMgr.getVDynamicAction(actionId);
                    if (dynAction != null) {
                        OARMDynamicAction dynamicAction = new OARMDynamicAction();
                        OARMDynamicActionHeader actionHeader = DynamicActionHelper.getInstance()
                                .getOARMDynamicActionHeader(dynAction);
                        dynamicAction.setHeader(actionHeader);
                        // The parameter definitions come from DynamicActionsManager and are
                        // converted one by one. setParameters is skipped when there are none.
                        DynamicActionParamInfo params[] = DynamicActionsManager.getInstance().getDynamicActionParameters(actionId);
                        if (params != null && params.length > 0) {
                            List<OARMActionParameter> oarmActionParamList = new ArrayList<OARMActionParameter>(
                                    params.length);
                            for (int i = 0; i < params.length; i++) {
                                oarmActionParamList.add(DynamicActionHelper.getInstance().getOARMActionParameter(
                                        params[i]));
                            }
                            dynamicAction.setParameters(oarmActionParamList);
                        }
                        oarmActionInstance.setAction(dynamicAction);
                    }
                    response = new OARMResponse<OARMDynamicActionInstance>(oarmActionInstance,
                            context);
                } else {
                    response = new OARMResponse<OARMDynamicActionInstance>(context, 
                            getMessage(OARMConstants.Message.DYN_ACTION_INSTANCE_ID_INVALID));
                }
            } else {
                response = new OARMResponse<OARMDynamicActionInstance>(context, 
                        getMessage(OARMConstants.Message.DYN_ACTION_INSTANCE_ID_CANNOT_BE_NULL));
            }
        } catch (AlvotoDBException bdbex) {
            logger.error(funcName + "Error ", bdbex);
            // As in getDynamicAction, no rollback is done on this read path, and unchecked
            // exceptions are not caught.
            response = new OARMResponse<OARMDynamicActionInstance>(context, 
                    getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[] { AdminHelper.getDBExceptionMessage(bdbex) }));
            return response;
        } catch (AlvotoException bex) {
            logger.error(funcName + "Error ", bex);
            response = new OARMResponse<OARMDynamicActionInstance>(context, 
                    getMessage(OARMConstants.Message.SYSTEM_ERROR,new String[] { AdminHelper.getExceptionMessage(bex) }));
            return response;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }

        return response;
    }

    /**
     * method for creating the action instance
     * @param context
     * @param instance
     * @return OARMResponse<OARMDynamicActionInstance> object
     *
     */
    @Override
    @AuditInfo(event = AuditEvent.CreateDynamicActionInstance, inputMappings = { @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "instance", attributeName = EventAttribute.DynamicActionInstance) }, outputMappings = { @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.DynamicActionInstance) })
    public OARMResponse<OARMDynamicActionInstance> createDynamicActionInstance(OARMClientContext context, OARMDynamicActionInstance instance) {
        // Creates one instance. It checks that an action id is present and that the runtime type
        // is valid, then types and validates each request parameter against the action's stored
        // definitions. The instance goes to DynamicActionsManager only after every parameter
        // passes.
        String funcName = "createDynamicActionInstance(context,OARMDynamicActionInstance )";
        OARMResponse<OARMDynamicActionInstance> response = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", instance=" + instance);
        }

        try {
            if (instance != null) {
                // First we check to see if the action id is not null
                Long actionId = null;
                // A missing header, or a header without an action id, leads to ACTION_ID_REQUIRED
                // further down.
                if (instance.getHeader() != null) {
                    actionId = instance.getHeader().getActionId();
                }
                if (actionId != null) {
                    // Check if runtimeType is valid
                    int runtime = instance.getHeader().getRuntimeType();
                    // The runtime type must be one of the values of the profile.type.enum
                    // user-defined enum. Otherwise CHECKPOINT_INVALID is returned with the
                    // rejected number as its argument.
                    if (isValidRuntime(runtime)) {
                        RuntimeActionInstance runtimeActionInstance = DynamicActionHelper.getInstance()
                                .getRuntimeActionInstance(instance);
                        boolean paramValueValidationSuccess = true;
                        List<OARMActionParameter> actionParams = instance.getParameters();
                        // When the request has no parameters, the runtime instance is sent with
                        // whatever parameter values getRuntimeActionInstance gave it, and no type
                        // checks are run.
                        if (actionParams != null && !actionParams.isEmpty()) {
                            // Set the action param values from instance
                            ArrayList<RuntimeActionParamValue> actionParamValues = new ArrayList<RuntimeActionParamValue>(actionParams.size());
                            
                            // The stored definitions decide each value's type and default. The
                            // request supplies only parameter ids and string values.
                            List paramsList = ruleDataAccessMgr
                            .getAllVDynamicActionParamsByActionId(actionId);

                            HashMap<Long, DynamicActionParamInfo> origParamMap =
                                new HashMap<Long, DynamicActionParamInfo>();
                            for (int pIndex = 0; pIndex < paramsList.size(); pIndex++) {
                                DynamicActionParamInfo param = new DynamicActionParamInfo(
                                        (VDynamicActionParam) paramsList.get(pIndex));
                                    origParamMap.put(param.getParamId(), param);
                            }
                            // Parameters are checked in request order, and the first failure stops
                            // the loop with its own message. Values already built are then
                            // discarded, because setActionParamValues is skipped.
                            for (OARMActionParameter actionParam : actionParams) {
                                Long newParamId = actionParam.getParamId();
                                DynamicActionParamInfo origActionParamInfo = (DynamicActionParamInfo) origParamMap.get(newParamId);
                                // An id that the action does not define gives
                                // ACTION_PARAM_ID_NOT_FOUND. The name argument is left empty here.
                                if (origActionParamInfo == null) {
                                    paramValueValidationSuccess = false;
                                    response = new OARMResponse<OARMDynamicActionInstance>(context, getMessage(OARMConstants.Message.ACTION_PARAM_ID_NOT_FOUND,
                                            new String[] { newParamId.toString(), "" }));
                                    break;
                                }
                                int valueType = origActionParamInfo.getValueType(); 
                                // A null string falls back to the definition's default value.
                                // Example: an int parameter with default "5" and no value sent
                                // stores 5. The value "abc" fails parseInt and gives
                                // ACTION_PARAM_VALUE_INVALID_INT naming the parameter and "abc".
                                String strParamValue = 
                                        actionParam.getStrParamValue() != null ? 
                                             actionParam.getStrParamValue() : origActionParamInfo.getDefaultValue();
                                RuntimeActionParamValue actionParamValue = new RuntimeActionParamValue();
                                // We just create new value object and store the info from APIs
                                // even if the param is actually having defaultValue
                                VDynamicActionParamValue vParamValue = new VDynamicActionParamValue();
                                vParamValue.setParamId(newParamId);
                                vParamValue.setValueType(valueType);
                                
                                actionParamValue.setParamValueData(vParamValue);
                                actionParamValue.setParamInfo(origActionParamInfo);
                                
                                // Only "true" or "false", in any case, are accepted.
                                // Boolean.parseBoolean on its own would turn any other text, such
                                // as "yes", into false without an error.
                                if (valueType == DynamicActionsConstants.VALUE_TYPE_BOOLEAN) {
                                    if ("true".equalsIgnoreCase(strParamValue) || "false".equalsIgnoreCase(strParamValue)){
                                        vParamValue.setBooleanValue(Boolean.parseBoolean(strParamValue));
                                    } else {
                                        paramValueValidationSuccess = false;
                                        response = new OARMResponse<OARMDynamicActionInstance>(context,
                                                getMessage(OARMConstants.Message.ACTION_PARAM_VALUE_INVALID_BOOLEAN, new String[] { actionParam.getParamName(), strParamValue}));
                                        break;

                                    }
                                } else if (valueType == DynamicActionsConstants.VALUE_TYPE_INT) {
                                    try {
                                        // Integer.parseInt throws NumberFormatException for null
                                        // as well. So a missing value with no default fails as an
                                        // invalid int, and so does an out-of-range value such as
                                        // "3000000000".
                                        vParamValue.setIntValue(Integer.parseInt(strParamValue));
                                    } catch (NumberFormatException nme) {
                                        paramValueValidationSuccess = false;
                                        response = new OARMResponse<OARMDynamicActionInstance>(context,
                                                getMessage(OARMConstants.Message.ACTION_PARAM_VALUE_INVALID_INT, new String[] { actionParam.getParamName(), strParamValue}));
                                        break;
                                    }
                                } else if (valueType == DynamicActionsConstants.VALUE_TYPE_LONG) {
                                    try {
                                        // Long.parseLong also rejects null and out-of-range text,
                                        // with the same NumberFormatException handled below.
                                        vParamValue.setLongValue(
                                                Long.parseLong(strParamValue));
                                    } catch (NumberFormatException nme) {
                                        paramValueValidationSuccess = false;
                                        response = new OARMResponse<OARMDynamicActionInstance>(context,
                                                getMessage(OARMConstants.Message.ACTION_PARAM_VALUE_INVALID_LONG, new String[] { actionParam.getParamName(), strParamValue}));
                                        break;
                                    }
                                } else if (valueType == DynamicActionsConstants.VALUE_TYPE_DATE) {
                                    try {
                                        // Any exception from DateUtil.getDateFromString, not only
                                        // NumberFormatException, counts as an invalid date and is
                                        // reported with the raw text.
                                        vParamValue.setDateValue(
                                                DateUtil.getDateFromString(strParamValue));
                                    } catch (Exception nme) {
                                        paramValueValidationSuccess = false;
                                        response = new OARMResponse<OARMDynamicActionInstance>(context,
                                                getMessage(OARMConstants.Message.ACTION_PARAM_VALUE_INVALID_DATE, new String[] { actionParam.getParamName(), strParamValue}));
                                        break;
                                    }
                                } else if (valueType == DynamicActionsConstants.VALUE_TYPE_STRING) {
                                    // String values are stored as given, null included. A value
                                    // type that matches none of the five branches is still added,
                                    // with only its id and type set.
                                    vParamValue.setStringValue(strParamValue);
                                }                            
                                actionParamValues.add(actionParamValue);
                            }                            
                            if (paramValueValidationSuccess) {
                                // Values are attached only when every parameter passed, so a
                                // failed check never sends a partial list to the manager.
                                runtimeActionInstance.setActionParamValues(actionParamValues);
                            }
                         }
                        if (paramValueValidationSuccess) {
                            boolean isSuccess = true;
                            RuntimeActionInstance[] actionInstance = null;
                            try {
                                // The single instance is passed in a one-element array, and the
                                // first element of the returned array is taken as the created
                                // instance.
                                actionInstance = DynamicActionsManager.getInstance().createActionInstances(
                                        runtimeActionInstance.getRuntimeType(),
                                        new RuntimeActionInstance[] { runtimeActionInstance });
                                
                                isSuccess = true;
                            } catch (AlvotoException be) {
                                OARMConstants.Message errorMsg = null;
                                isSuccess = false;
                                // Four business error ids map to their own messages, and the
                                // transaction is rolled back. Any other id is rethrown to the
                                // outer catch.
                                if (be.getErrorId().equals("alvoto.arm.message.dynact.error.syncaction.priority.notunique")) {
                                    errorMsg = OARMConstants.Message.SYNC_ACTION_PRIORITY_NOT_UNIQUE_ERROR;
                                } else if (be.getErrorId().equals("alvoto.arm.message.dynact.error.duplicate.instance.name")) {
                                    errorMsg = OARMConstants.Message.DUPLICATE_INSTANCE_NAME_ERROR;
                                } else if (be.getErrorId().equals("alvoto.arm.message.dynact.error.parameters.mismatch")) {
                                    errorMsg = OARMConstants.Message.PARAMETERS_MISMATCH_ERROR;
                                } else if (be.getErrorId().equals("alvoto.arm.message.dynact.error.action.association.notallowed")) {
                                    errorMsg = OARMConstants.Message.ACTION_ASSOCIATION_NOT_ALLOWED_ERROR;
                                } else {
                                    throw be;
                                }
                                if (errorMsg != null) {
                                    response = new OARMResponse<OARMDynamicActionInstance>(context, getMessage(errorMsg));
                                    rollBackTransaction(funcName);
                                }
                            }
                            if (isSuccess) {
                                instance = 
                                    DynamicActionHelper.getInstance().getOARMDynamicActionInstance(actionInstance[0]);
                                response = new OARMResponse<OARMDynamicActionInstance>(instance, context);
                            }
                        } else {
                            if (response == null) {
                                // Just in case the exact reason for param value validation failure could not be determined
                                // generate a generic error message
                                response = new OARMResponse<OARMDynamicActionInstance>(context,getMessage(OARMConstants.Message.ACTION_PARAM_VALUE_VALIDATION_FAILED));
                            }
                        }
                    } else {
                        response = new OARMResponse<OARMDynamicActionInstance>(context, 
                                getMessage(OARMConstants.Message.CHECKPOINT_INVALID, new String[] { runtime + "" }));
                        
                    }
                } else {
                    response = new OARMResponse<OARMDynamicActionInstance>(context, getMessage(OARMConstants.Message.ACTION_ID_REQUIRED));
                }
            } else {
                response = new OARMResponse<OARMDynamicActionInstance>(context, getMessage(OARMConstants.Message.ACTION_CANNOT_BE_NULL));
            }
        } catch (AlvotoException be) {
            // Covers rethrown business errors and any AlvotoException from the lookups above. The
            // transaction is rolled back and the exception text is reported.
            logger.error(funcName + "Error ", be);
            rollBackTransaction(funcName);
            response = new OARMResponse<OARMDynamicActionInstance>(context, getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                    new String[] { AdminHelper.getExceptionMessage(be) }));
            return response;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }

        return response;
    }
    
    
    /**
     * method for updating the action instance
     * @param context
     * @param instance
     * @return OARMResponse<OARMDynamicActionInstance> object
     *
     */
	@Override
	@AuditInfo(event = AuditEvent.UpdateDynamicActionInstance, inputMappings = { @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "instance", attributeName = EventAttribute.DynamicActionInstance) }, outputMappings = { @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.DynamicActionInstance) })
	public OARMResponse<OARMDynamicActionInstance> updateDynamicActionInstance(OARMClientContext context, OARMDynamicActionInstance instance) {
        // Updates one instance. Its stored parameter value objects are changed in place from the
        // request strings, with the same type rules as createDynamicActionInstance. The instance
        // is then sent to DynamicActionsManager, and the updated copy with the request's instance
        // id is returned.
        String funcName = "updateDynamicActionInstance(context,OARMDynamicActionInstance )";
        OARMResponse<OARMDynamicActionInstance> response = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", instance=" + instance);
        }

        try {
            if (instance != null) {
                // First we check if Action id is not null
                Long actionId = null;
                if (instance.getHeader() != null) {
                    actionId = instance.getHeader().getActionId();
                }
                if (actionId != null) {
                    int runtime = instance.getHeader().getRuntimeType();
                    // The same runtime type check as in create. A value outside the
                    // profile.type.enum values gives CHECKPOINT_INVALID.
                    if (isValidRuntime(runtime)) {
                        RuntimeActionInstance runtimeActionInstance = 
                            DynamicActionHelper.getInstance().getRuntimeActionInstance(instance);
                        boolean paramValueValidationSuccess = true;
                        List<OARMActionParameter> actionParams = instance.getParameters();
                        if (actionParams != null && !actionParams.isEmpty()) {
                            List paramsList = ruleDataAccessMgr
                            .getAllVDynamicActionParamsByActionId(actionId);
                            
                            HashMap<Long, DynamicActionParamInfo> origParamMap =
                                new HashMap<Long, DynamicActionParamInfo>();
                            for (int pIndex = 0; pIndex < paramsList.size(); pIndex++) {
                                DynamicActionParamInfo param = new DynamicActionParamInfo(
                                        (VDynamicActionParam) paramsList.get(pIndex));
                                    origParamMap.put(param.getParamId(), param);
                            }
                            
                            // The instance's stored values are read by the header's instance id
                            // and keyed by parameter id. Unlike create, the update changes these
                            // stored value objects rather than building new ones.
                            List vDynamicActionParamValueList = 
                                ruleDataAccessMgr.getAllVDynamicActionParamValuesByInstanceId(instance.getHeader().getInstanceId());
                            
                            // When the instance has no stored values, the request parameters are
                            // not checked or applied. Validation still counts as passed, and the
                            // instance is updated without setting values.
                            if (vDynamicActionParamValueList != null && vDynamicActionParamValueList.size() > 0) {
                                Map<Long, VDynamicActionParamValue> actionParamValueMap = 
                                    new HashMap<Long, VDynamicActionParamValue>(vDynamicActionParamValueList.size());
                                for (int count = 0; count < vDynamicActionParamValueList.size(); count++) {
                                    VDynamicActionParamValue paramValue = (VDynamicActionParamValue) vDynamicActionParamValueList.get(count);
                                    actionParamValueMap.put(paramValue.getParamId(), paramValue);
                                }
                                // Update params from vDynamicActionParamValueList with
                                // actionParams
                                ArrayList<RuntimeActionParamValue> actionParamValues = 
                                    new ArrayList<RuntimeActionParamValue>(actionParams.size());
                                // Each request parameter must have both a definition and a stored
                                // value for its id. The first one that fails either check, or
                                // fails the type parse, stops the loop with its own message.
                                for (OARMActionParameter actionParam : actionParams) {
                                    Long newParamId = actionParam.getParamId();
                                    DynamicActionParamInfo origActionParamInfo = (DynamicActionParamInfo) origParamMap.get(newParamId);
                                    if (origActionParamInfo == null) {
                                        paramValueValidationSuccess = false;
                                        response = new OARMResponse<OARMDynamicActionInstance>(context, getMessage(OARMConstants.Message.ACTION_PARAM_ID_NOT_FOUND,
                                                new String[] { newParamId.toString(), "" }));
                                        break;
                                    }
                                    int valueType = origActionParamInfo.getValueType(); 
                                    String strParamValue = 
                                            actionParam.getStrParamValue() != null ? 
                                                    actionParam.getStrParamValue() : origActionParamInfo.getDefaultValue();
                                    RuntimeActionParamValue actionParamValue = new RuntimeActionParamValue();
                                    VDynamicActionParamValue vParamValue = 
                                            (VDynamicActionParamValue) actionParamValueMap.get(actionParam.getParamId());
                                    // The runtime value is pointed at the stored value object, so
                                    // the setters below change that object directly.
                                    if (vParamValue != null) {
                                        actionParamValue.setValueType(valueType);
                                        actionParamValue.setParamId(newParamId);
                                        actionParamValue.setParamValueData(vParamValue);
                                        actionParamValue.setParamInfo(origActionParamInfo);
                                        // The same conversions as in create. Booleans accept only
                                        // true or false, ints and longs fail on null or bad text,
                                        // dates fail on any parse exception, and strings are
                                        // stored as given.
                                        if (valueType == DynamicActionsConstants.VALUE_TYPE_BOOLEAN) {
                                            if ("true".equalsIgnoreCase(strParamValue) || "false".equalsIgnoreCase(strParamValue)){
                                                vParamValue.setBooleanValue(Boolean.parseBoolean(strParamValue));
                                            } else {
                                                paramValueValidationSuccess = false;
                                                response = new OARMResponse<OARMDynamicActionInstance>(context,
                                                        getMessage(OARMConstants.Message.ACTION_PARAM_VALUE_INVALID_BOOLEAN, new String[] { actionParam.getParamName(), strParamValue}));
                                                break;

                                            }
                                        } else if (valueType == DynamicActionsConstants.VALUE_TYPE_INT) {
                                            try {
                                                vParamValue.setIntValue(Integer.parseInt(strParamValue));
                                            } catch (NumberFormatException nme) {
                                                paramValueValidationSuccess = false;
                                                response = new OARMResponse<OARMDynamicActionInstance>(context,
                                                        getMessage(OARMConstants.Message.ACTION_PARAM_VALUE_INVALID_INT, new String[] { actionParam.getParamName(), strParamValue}));
                                                break;
                                            }
                                        } else if (valueType == DynamicActionsConstants.VALUE_TYPE_LONG) {
                                            try {
                                                vParamValue.setLongValue(
                                                        Long.parseLong(strParamValue));
                                            } catch (NumberFormatException nme) {
                                                paramValueValidationSuccess = false;
                                                response = new OARMResponse<OARMDynamicActionInstance>(context,
                                                        getMessage(OARMConstants.Message.ACTION_PARAM_VALUE_INVALID_LONG, new String[] { actionParam.getParamName(), strParamValue}));
                                                break;
                                            }
                                        } else if (valueType == DynamicActionsConstants.VALUE_TYPE_DATE) {
                                            try {
                                                vParamValue.setDateValue(
                                                        DateUtil.getDateFromString(strParamValue));
                                            } catch (Exception nme) {
                                                paramValueValidationSuccess = false;
                                                response = new OARMResponse<OARMDynamicActionInstance>(context,
                                                        getMessage(OARMConstants.Message.ACTION_PARAM_VALUE_INVALID_DATE, new String[] { actionParam.getParamName(), strParamValue}));
                                                break;
                                            }
                                        } else if (valueType == DynamicActionsConstants.VALUE_TYPE_STRING) {
                                            vParamValue.setStringValue(strParamValue);
                                        }  
                                        
                                        actionParamValues.add(actionParamValue);
                                        
                                    } else {
                                        // A parameter with a definition but no stored value
                                        // records ACTION_PARAM_ID_NOT_FOUND, this time with the
                                        // name, and the update stops.
                                        paramValueValidationSuccess = false;
                                        response = new OARMResponse<OARMDynamicActionInstance>(context,
                                                getMessage(OARMConstants.Message.ACTION_PARAM_ID_NOT_FOUND, 
                                                        new String[] { actionParam.getParamId().toString(), actionParam.getParamName() }));
                                        break;
                                    }
                                }                            
                                if (paramValueValidationSuccess) {
                                    // Values are attached only when every parameter passed, so a
                                    // failure leaves the stored values out of the manager call.
                                    runtimeActionInstance.setActionParamValues(actionParamValues);
                                }
                            }
                         }
                        if (paramValueValidationSuccess) {
                            
                            boolean isSuccess = true;
                            RuntimeActionsBean actionBean = null;
                            try {
                                // The manager receives a one-element array with the runtime type
                                // taken from the instance. It returns a bean that lists runtime
                                // actions, and the updated instance is picked out of that list.
                                actionBean = 
                                    DynamicActionsManager.getInstance().updateActionInstances(runtimeActionInstance.getRuntimeType(),
                                        new RuntimeActionInstance[] { runtimeActionInstance });
                                isSuccess = true;
                            } catch (AlvotoException be) {
                                OARMConstants.Message errorMsg = null;
                                isSuccess = false;
                                // Same mapping of error ids as in create, with a rollback. Any
                                // other id goes to the outer catch.
                                if (be.getErrorId().equals("alvoto.arm.message.dynact.error.syncaction.priority.notunique")) {
                                    errorMsg = OARMConstants.Message.SYNC_ACTION_PRIORITY_NOT_UNIQUE_ERROR;
                                } else if (be.getErrorId().equals("alvoto.arm.message.dynact.error.duplicate.instance.name")) {
                                    errorMsg = OARMConstants.Message.DUPLICATE_INSTANCE_NAME_ERROR;
                                } else if (be.getErrorId().equals("alvoto.arm.message.dynact.error.parameters.mismatch")) {
                                    errorMsg = OARMConstants.Message.PARAMETERS_MISMATCH_ERROR;
                                } else if (be.getErrorId().equals("alvoto.arm.message.dynact.error.action.association.notallowed")) {
                                    errorMsg = OARMConstants.Message.ACTION_ASSOCIATION_NOT_ALLOWED_ERROR;
                                } else {
                                    throw be;
                                }
                                if (errorMsg != null) {
                                    response = new OARMResponse<OARMDynamicActionInstance>(context, getMessage(errorMsg));
                                    rollBackTransaction(funcName);
                                }
                            }
                            if (isSuccess) {
                                // If the bean or its action list is null, no success response is
                                // built, so response stays null and null is returned.
                                if (actionBean != null && actionBean.getRuntimeActions() != null) {
                                    RuntimeActionInstance[] runtimeInstances = actionBean.getRuntimeActions();                                
                                    RuntimeActionInstance matchingActionInstance = null;
                                    // A linear scan by instance id. If nothing matches,
                                    // matchingActionInstance stays null and is passed to the
                                    // helper as null.
                                    for (RuntimeActionInstance runtimeInstance : runtimeInstances) {
                                        if (instance.getHeader().getInstanceId().equals(runtimeInstance.getInstanceId())) {
                                            matchingActionInstance = runtimeInstance;
                                            break;
                                        }
                                    }
                                    instance = DynamicActionHelper.getInstance().getOARMDynamicActionInstance(matchingActionInstance);
                                    response = new OARMResponse<OARMDynamicActionInstance>(instance, context);                                    
                                }
                            }
                        } else {
                            if (response == null) {
                                // Just in case the exact reason for param value validation failure could not be determined
                                // generate a generic error message
                                response = new OARMResponse<OARMDynamicActionInstance>(context,
                                        getMessage(OARMConstants.Message.ACTION_PARAM_VALUE_VALIDATION_FAILED));
                            }
                        }
                    } else {
                        response = new OARMResponse<OARMDynamicActionInstance>(context, 
                                getMessage(OARMConstants.Message.CHECKPOINT_INVALID ,new String[] { runtime + "" }));
                    }
                } else {
                    response = new OARMResponse<OARMDynamicActionInstance>(context, getMessage(OARMConstants.Message.ACTION_ID_REQUIRED));
                }
            } else {
                response = new OARMResponse<OARMDynamicActionInstance>(context, getMessage(OARMConstants.Message.ACTION_CANNOT_BE_NULL));
            }
        } catch (AlvotoException be) {
            logger.error(funcName + "Error ", be);
            // The outer catch rolls back and reports the exception text, just like the other write
            // methods.
            rollBackTransaction(funcName);
            response = new OARMResponse<OARMDynamicActionInstance>(context, getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                    new String[] { AdminHelper.getExceptionMessage(be) }));
            return response;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }

        return response;
    }
	
    /**
     * method for updating the action instance status
     * @param context
     * @param instanceIds
     * @param status
     * @return OARMResponse<Boolean> object
     */
	@Override
	@AuditInfo(event = AuditEvent.UpdateDynamicActionInstanceStatus, inputMappings = { 
			@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "instanceIds", attributeName = EventAttribute.DynamicActionInstanceIds), 
			@AuditAttributeToParameterMapping(parameterIndex = 2, parameterValueDescriptor = "status", attributeName = EventAttribute.DynamicActionInstStatus) }, 
			outputMappings = {})
	public OARMResponse<Boolean> updateDynamicActionInstanceStatus(OARMClientContext context, List<Long> instanceIds, int status) {
        // Activates or deactivates each listed instance through DynamicActionsManager, one at a
        // time. The runtime type of each instance is taken from its stored row.
        String funcName = "updateDynamicActionInstanceStatus(context,List<Long> instanceIds, int status )";
        OARMResponse<Boolean> response = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", trxDefIds=" + instanceIds + ", status="
                    + status);
        }

        try {
            // A null or empty list gives ACTION_ID_LIST_NULL_OR_EMPTY, and no status changes.
            if (instanceIds != null && instanceIds.size() > 0) {
                boolean isSuccess = true;
                for (Long instanceId : instanceIds) {
                    // The first unknown id stops the loop with INVALID_ACTION_INSTANCE naming it.
                    // Instances handled before it keep their new status, since this path makes no
                    // rollback.
                    VDynamicActionInstance actionInstanceData = ruleDataAccessMgr
                            .getVDynamicActionInstance(instanceId);
                    if (actionInstanceData == null) {
                        isSuccess = false;
                        response = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.INVALID_ACTION_INSTANCE,
                                new String[] { instanceId.toString() }));
                        break;
                    }
                    int runtimeType = actionInstanceData.getRuntimeType();
                    // Each instance is sent alone, in a one-element array, together with its own
                    // stored runtime type.
                    Long[] currInstanceIds = { actionInstanceData.getInstanceId() };
                    RuntimeActionsBean actionBean = null;
                    // status 2 deactivates, status 1 activates
                    if (status == 2) {
                        actionBean = DynamicActionsManager.getInstance().deActivateActionInstances(runtimeType,
                                    currInstanceIds);
                    } else if (status == 1) {
                        actionBean = DynamicActionsManager.getInstance().activateActionInstances(runtimeType,
                               currInstanceIds);
                    }
                    // isSuccess turns false only through an unknown id. A null bean, or a status
                    // other than 1 or 2, leaves it as it was. Example: status 3 on [7] finds
                    // instance 7, calls neither manager method, and still returns TRUE.
                    if (actionBean != null) {
                        isSuccess = true;
                    }
                }
                // When isSuccess is false, response already holds the INVALID_ACTION_INSTANCE
                // message set in the loop.
                if (isSuccess) {
                    response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                }
            } else {
                response = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.ACTION_ID_LIST_NULL_OR_EMPTY));
            }

        } catch (AlvotoException be) {
            logger.error(funcName + "Error ", be);
            rollBackTransaction(funcName);
            response = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                    new String[] { AdminHelper.getExceptionMessage(be) }));
            return response;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }
        return response;
    }
    
    
    /**
     * method for deleting the action instance
     * @param context
     * @param instanceIds
     * @return OARMResponse<Boolean> object
     */
    @Override
    @AuditInfo(event = AuditEvent.DeleteDynamicActionInstances, inputMappings = { @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "instanceIds", attributeName = EventAttribute.DynamicActionInstanceIds) }, outputMappings = {})
    public OARMResponse<Boolean> deleteDynamicActionInstances(OARMClientContext context, List<Long> instanceIds) {
        // Deletes each listed instance through DynamicActionsManager, one at a time, with the
        // runtime type read from its stored row.
        String funcName = "deleteDynamicActionInstances(context,List<Long> instanceIds)";
        OARMResponse<Boolean> response = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", instanceIds=" + instanceIds);
        }

        try {
            if (instanceIds != null && instanceIds.size() > 0) {
                boolean isSuccess = true;
                for (Long instanceId : instanceIds) {
                    // Unlike deleteDynamicActions, the first unknown id stops the loop. Instances
                    // deleted before it are not rolled back on this path.
                    VDynamicActionInstance actionInstanceData = ruleDataAccessMgr
                            .getVDynamicActionInstance(instanceId);
                    if (actionInstanceData == null) {
                        isSuccess = false;
                        response = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.INVALID_ACTION_INSTANCE,
                                new String[] { instanceId.toString() }));
                        break;
                    }
                    // The runtime type is read from the stored instance and passed with its single
                    // id.
                    int runtimeType = actionInstanceData.getRuntimeType();
                    Long[] currInstanceIds = { actionInstanceData.getInstanceId() };

                    // A false result from any deletion clears isSuccess for the whole list.
                    isSuccess = DynamicActionsManager.getInstance().deleteActionInstances(runtimeType,
                                    currInstanceIds) && isSuccess;
                }

                // Example: ids [3, 4] are both found, and deleting 4 returns false. isSuccess is
                // false and no message was set, so the payload is Boolean.FALSE.
                if (isSuccess) {
                    response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                } else if (response == null) {
                    response = new OARMResponse<Boolean>(Boolean.FALSE, context);
                }
            } else {
                response = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.ACTION_ID_LIST_NULL_OR_EMPTY));
            }

        } catch (AlvotoException be) {
            logger.error(funcName + "Error ", be);
            rollBackTransaction(funcName);
            response = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                    new String[] { AdminHelper.getExceptionMessage(be) }));
            return response;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }
        return response;
    }

    /**
     * method for getting the action parameters
     * @param context
     * @param javaClassName
     * @return OARMResponse<OARMActionParameter[]> object
     */
    @Override
    public OARMResponse<OARMActionParameter[]> getActionParameters(OARMClientContext context, String javaClassName) {
        // Lists the parameter definitions for a Java class name, rather than for a stored action
        // id, and converts each one with DynamicActionHelper.
        String funcName = "getActionParameters(context,String javaClassName)";
        OARMResponse<OARMActionParameter[]> response = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", javaClassName=" + javaClassName);
        }

        try {
            // A null class name gives NULL_CLASS_NAME_ERROR. An empty string is not caught here
            // and goes to the manager.
            if (javaClassName != null) {
                try {
                    DynamicActionParamInfo dynActionParamInfo[] = DynamicActionsManager.getInstance()
                            .getDynamicActionParameters(javaClassName);
                    OARMActionParameter actionParams[] = null;
                    // A null result from the manager becomes an empty array, so the payload is
                    // never null on success.
                    if (dynActionParamInfo != null) {

                        actionParams = new OARMActionParameter[dynActionParamInfo.length];
                        for (int count = 0; count < dynActionParamInfo.length; count++) {
                            DynamicActionParamInfo paramInfo = dynActionParamInfo[count];
                            actionParams[count] = DynamicActionHelper.getInstance().getOARMActionParameter(paramInfo);
                        }
                    } else {
                        actionParams = new OARMActionParameter[0];
                    }
                    response = new OARMResponse<OARMActionParameter[]>(actionParams, context);
                } catch (AlvotoException be) {
                    OARMConstants.Message errorMsg = null;
                    // A class-load error id becomes ACTION_CLASS_LOAD_ERROR naming the class,
                    // followed by a rollback even though nothing was written. Other ids go to the
                    // outer catch.
                    if (be.getErrorId().equals("alvoto.arm.message.dynact.error.action.class.loaderror")) {
                        errorMsg = OARMConstants.Message.ACTION_CLASS_LOAD_ERROR;
                    } else {
                        throw be;
                    }
                    if (errorMsg != null) {
                        response = new OARMResponse<OARMActionParameter[]>(context, getMessage(errorMsg,
                                new String[] { javaClassName }));
                        rollBackTransaction(funcName);
                    }
                }
            } else {
                response = new OARMResponse<OARMActionParameter[]>(context, getMessage(OARMConstants.Message.NULL_CLASS_NAME_ERROR));
            }
        } catch (AlvotoException be) {
            logger.error(funcName + "Error ", be);
            // Other AlvotoExceptions roll back and report their text as DB_ERROR_WITH_MESSAGE.
            rollBackTransaction(funcName);
            response = new OARMResponse<OARMActionParameter[]>(context, getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                    new String[] { AdminHelper.getExceptionMessage(be) }));
            return response;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }
        return response;
    }

    /**
     * Reads the allowed values of the profile.type.enum user-defined enum on every call and checks
     * whether runtime is one of them. If the enum has no values, every runtime type is rejected.
     */
    private static boolean isValidRuntime(int runtime) {

        int[] values = UserDefEnum.getAllElementValues("profile.type.enum");
        return (isArrayHavingValue(values, runtime));
    }

    /**
     * A linear search that returns true on the first equal element. A null or empty array returns
     * false.
     */
    private static boolean isArrayHavingValue(int[] ar, int value) {
        if (ar == null || ar.length == 0)
            return false;
        for (int i = 0; i < ar.length; i++) {
            if (ar[i] == value)
                return true;
        }
        return false;
    }
}
