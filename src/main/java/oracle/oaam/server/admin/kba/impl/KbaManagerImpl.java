/*
 * Serves the administration requests for challenge questions, their categories, validations,
 * answer hints, global validations and the answer and registration logic settings. Each request
 * becomes calls on a shared KBA data-access object, a shared system data-access object or ad hoc
 * database queries, and the outcome is wrapped in an OARMResponse. Beans read from storage are
 * converted to and from the OARM transfer objects through the KbaHelper singleton. The two
 * data-access objects are static and are set once, under a class lock, by the first constructor
 * call, so the instance methods rely on an instance having been built. A per-locale question cache
 * holds trimmed question texts for duplicate checks and is updated alongside the database when
 * questions are created, updated or deleted. Database failures come back as error responses, and
 * several write paths call rollbackAndCreateNewSession so that partial changes made earlier in a
 * batch are discarded.
 */
package oracle.oaam.server.admin.kba.impl;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VAlvotoConfig;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.bean.VCryptQuestionAnswerHintMap;
import com.alvoto.vcrypt.bean.VCryptQuestionGlobalValidation;
import com.alvoto.vcrypt.bean.VCryptQuestionValidationMap;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptKbaDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptQuestionCache;
import com.alvoto.vcrypt.kba.reports.KbaUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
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
import oracle.oaam.server.admin.helper.AdminHelper;
import oracle.oaam.server.admin.helper.KbaHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.KbaManager;
import oracle.oaam.server.admin.kba.data.OARMAnswerLogic;
import oracle.oaam.server.admin.kba.data.OARMAnswerLogicHint;
import oracle.oaam.server.admin.kba.data.OARMCategory;
import oracle.oaam.server.admin.kba.data.OARMKbaConfig;
import oracle.oaam.server.admin.kba.data.OARMQuestion;
import oracle.oaam.server.admin.kba.data.OARMQuestionStats;
import oracle.oaam.server.admin.kba.data.OARMRegistrationLogic;
import oracle.oaam.server.admin.kba.data.OARMScoreAttributes;
import oracle.oaam.server.admin.kba.data.OARMScoringPolicy;
import oracle.oaam.server.admin.kba.data.OARMValidation;
import oracle.oaam.server.admin.kba.request.SearchCategoryQuery;
import oracle.oaam.server.admin.kba.request.SearchQuestionQuery;
import oracle.oaam.server.admin.kba.request.SearchValidationQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;
import oracle.oaam.server.admin.util.data.OARMLocale;

/**
 * KBA Manager Implementation
 */
public class KbaManagerImpl extends AdminRequestProcessor implements KbaManager
{

    private static Logger logger = Logger.getLogger(KbaManagerImpl.class);
    /**
     * Guard for the one-time static setup in the constructor. It is read once outside the class
     * lock and again inside it, and it becomes true only after both data-access objects have been
     * assigned.
     */
    private static boolean initDone = false;
    /**
     * Shared KBA data-access object used by the question, category, validation, answer-hint and
     * global-validation methods. It stays null until a constructor call has completed the setup.
     */
    private static VCryptKbaDataAccess kbaDataAccessMgr = null;
    /**
     * Shared system data-access object, used here for locale records, configuration entries,
     * scoring policies and score attributes.
     */
    private static VCryptSystemDataAccess sysDataAccessMgr = null;

    /**
     * Fills the static data-access objects the first time any instance is built. The check outside
     * the lock avoids taking the lock on later constructions, and the check inside stops two
     * racing threads from both running the setup. If either lookup throws, the error is only
     * logged, initDone stays false and the next construction tries the setup again.
     */
    public KbaManagerImpl() {
        try {
            if (!initDone) {
                synchronized (KbaManagerImpl.class) {
                    if (!initDone) {
                        KbaManagerImpl.kbaDataAccessMgr = getDataAccessMgr().getVCryptKbaDataAccess();
                        KbaManagerImpl.sysDataAccessMgr = getDataAccessMgr().getVCryptSystemDataAccess();
                        initDone = true;
                    }
                }
            }
        }
        catch(Exception e) {
            logger.error("Unable to create PolicyManager instance", e);
        }
    }

    /**
     * Reports KBA_MGR as the module this request processor belongs to.
     */
    @Override
    public AdminRequestProcessor.Module getModuleName() {
        return AdminRequestProcessor.Module.KBA_MGR;
    }

    /**
     * @see KbaManager#searchQuestions(OARMClientContext, SearchQuestionQuery)
     */
    @Override
    public OARMQueryResponse<OARMQuestion[]> searchQuestions(OARMClientContext context, SearchQuestionQuery query) {
        // Builds one query over questions joined with their categories and adds one filter per
        // search expression. It optionally runs a count, then fetches every matching row, sorts by
        // category name in memory when asked, cuts out the requested page and fills each question
        // on the page with its validations and answer hints. Nothing is thrown to the caller:
        // database and other failures become error responses.
        OARMQueryResponse<OARMQuestion[]> retValue = null;
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(":Entering, context = [")
                                  .append(context)
                                  .append("], searchQuery = [")
                                  .append(query)
                                  .append("],")
                                  .append("]")
                                  .toString());
        }
        try {
            /* Form the query string */
            String queryStr = "select kbaQuestion, category from VCryptUserQuestion kbaQuestion, VQuestionCategory category";
            // Counting distinct question ids keeps the total equal to the number of questions,
            // even when further tables such as the locale table are added to the from clause
            // below.
            String countQueryStr = "select count(distinct kbaQuestion.questionId) from VCryptUserQuestion kbaQuestion, VQuestionCategory category";
            // Column names taken from the search and order-by attributes are prefixed with this
            // alias, so those attributes have to name columns of the question bean.
            String dbAlias  = "kbaQuestion";
            // Order-by clauses whose attribute reports a different bean name are skipped, because
            // their columns are not reachable through the kbaQuestion alias.
            String dbBeanName = "VCryptUserQuestion";
            // The same query object carries the filters for both the count query and the list
            // query. Only its query string is swapped later, so every join, compare and subquery
            // added in the loop below applies to both.
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            /* 
             * For displaying the category description in the question table
             * we need to merge the VCryptUserQuestion table with VQuestionCategory table
             */
            dbQuery.addCompareAttributes("category.categoryId", 1, "kbaQuestion.categoryId");
            // Each expression is dispatched by the identity of its attribute: plain question
            // columns, the locale key, a validation id or an answer-hint id. An expression whose
            // attribute matches none of these adds nothing to the query.
            List<OARMQueryExpression> queryExprList = query.getAttrList();
            for( OARMQueryExpression queryExpr: queryExprList ){
                OARMQueryAttribute queryAttrib = queryExpr.getAttribute();
                if(queryAttrib == SearchQuestionQuery.CATEGORY_ID ||
                   queryAttrib == SearchQuestionQuery.QUESTION_ID ||
                   queryAttrib == SearchQuestionQuery.QUESTION_NAME ||
                   queryAttrib == SearchQuestionQuery.QUESTION_STATUS ||
                   queryAttrib == SearchQuestionQuery.CREATE_TIME ||
                   queryAttrib == SearchQuestionQuery.UPDATE_TIME){
                    // Plain question columns become simple comparisons on the kbaQuestion alias,
                    // with the operator and value taken from the expression.
                    OARMQueryConverter.addCompare(dbQuery, dbAlias, queryExpr);
                }
                /* 
                 * need to do this so as to include the locale table
                 * while forming the search query
                 */
                else if(queryAttrib == SearchQuestionQuery.LOCALE){
                    // A null locale value adds neither the locale join nor a filter, so the search
                    // is then not restricted by locale at all.
                    Object attribValue = queryExpr.getAttrValue();
                    if(attribValue != null){
                        // IN and NOT_IN expect the value to be a List of locale keys, while every
                        // other operator expects a single String key. A value of the other type
                        // fails its cast and ends in the generic system-error response.
                        if ((queryExpr.getOper() == OARMQueryExpression.queryOperator.IN) ||
                            (queryExpr.getOper() == OARMQueryExpression.queryOperator.NOT_IN)) {
                            List attribList = (List) attribValue;
                            // The locale table is appended to both the list and the count from
                            // clause and joined on the locale id, so the filter can match on the
                            // locale key instead of the numeric id.
                            queryStr +=", VAlvotoLocale locale"; 
                            countQueryStr+=", VAlvotoLocale locale";
                            dbQuery.addCompareAttributes("kbaQuestion.localeId",1,"locale.localeId");
                            dbQuery.addInList("locale.localeKey", OARMQueryConverter.operatorConverter(queryExpr.getOper()), attribList);
                        }
                        else{
                            String attribStr = (String) attribValue;
                            queryStr +=", VAlvotoLocale locale"; 
                            countQueryStr+=", VAlvotoLocale locale";
                            /* merge the two tables VCryptUserQuestion and VAlvotoLocale */
                            dbQuery.addCompareAttributes("kbaQuestion.localeId",1,"locale.localeId");
                            dbQuery.addCompare("locale.localeKey", OARMQueryConverter.operatorConverter(queryExpr.getOper()), attribStr);
                        }
                    }
                }
                /*
                 * For searching the question on the basis of validation, with the joint 
                 * table VCryptUserQuestion(kbaQuestion)  and VCryptQuestionValidationMap(validationMap).
                 * display the question, when it satisfies two conditions 
                 * 1. validation id matches with that in the VCryptQuestionValidationMap
                 * 2. and validationMap.questionId = kbaQuestion.questionId   
                 */
                else if(queryAttrib == SearchQuestionQuery.VALIDATION_ID){
                    /*
                     * form the subquery ...
                     */
                    AlvotoDBQuery subQuery = new AlvotoDBQuery();
                    // The subquery refers to kbaQuestion.questionId, so it only works nested
                    // inside the outer query that declares the kbaQuestion alias. It keeps the
                    // questions that have a validation-map row matching the expression.
                    subQuery.setQueryString("select validationMap from  VCryptQuestionValidationMap validationMap");
                    subQuery.addCompareAttributes("kbaQuestion.questionId" , 1, "validationMap.questionId");
                    // The expression's own operator and value are applied to the validationMap
                    // alias, so the search attribute must name a column of the validation-map
                    // bean.
                    OARMQueryConverter.addCompare(subQuery, "validationMap", queryExpr);
                    // return only those questions where the question_id exists in the validation map table 
                    dbQuery.addInSubquery("",13,subQuery);
                }
                /*
                 * For searching the question on the basis of AnswerHint, with the joint 
                 * table VCryptUserQuestion(kbaQuestion)  and VCryptQuestionAnswerHintMap(answerHintMap).
                 * display the question, when it satisfies two conditions 
                 * 1. answerhintId matches with that in the VCryptQuestionAnswerHintMap
                 * 2. and answerHintMap.questionId = kbaQuestion.questionId   
                 */
                else if(queryAttrib == SearchQuestionQuery.ANSWER_HINT_ID){
                    /*
                     * form the subquery ...
                     */
                    AlvotoDBQuery subQuery = new AlvotoDBQuery();
                    // Same correlated pattern as the validation filter, over the answer-hint map
                    // table. A question matches when at least one of its hint-map rows satisfies
                    // the expression.
                    subQuery.setQueryString("select answerHintMap from  VCryptQuestionAnswerHintMap answerHintMap");
                    subQuery.addCompareAttributes("kbaQuestion.questionId" , 1, "answerHintMap.questionId");
                    OARMQueryConverter.addCompare(subQuery, "answerHintMap", queryExpr);
                    // return only those questions where the question_id exists in the answer hint map table 
                    dbQuery.addInSubquery("",13,subQuery);
                }
            }
            // Stays 0 when the caller does not ask for a count, and that 0 is then what the
            // response reports as the total even though a page of rows is returned.
            int rowCount = 0;
            if (query.isCountRequired()) {
                /* Execute the count query */
                dbQuery.setQueryString(countQueryStr);
                // The count query returns a single numeric row. A null list, an empty list or a
                // null first element are all treated as a count of zero.
                List countList = getDataAccessMgr().executeDBQuery(dbQuery);
                if(countList == null || countList.isEmpty() || countList.get(0) == null){
                    rowCount =0;
                }
                else{
                    // Casting through Number accepts whatever numeric type the count comes back as
                    // before it is narrowed to an int.
                    rowCount = ((Number)countList.get(0)).intValue();
                }
            }
            // When only a count is wanted, the list query, paging and enrichment are skipped
            // entirely and the response carries a null array.
            if (! query.getCountOnly()) {
                // Swapping only the query string keeps the joins, filters and subqueries that were
                // already added for the count.
                dbQuery.setQueryString(queryStr);
                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                // Sorting by category happens in Java on the localized category name returned by
                // AlvotoConfig.getLocalized, not in the database. These two flags carry that
                // choice past the database call to the sort step.
                boolean isSortOnCategoryName = false;
                boolean sortOrderAsc = true;
                // With no order-by clauses at all, the query falls back to a descending sort on
                // the question id.
                if((orderByClauses != null) && ! orderByClauses.isEmpty()){
                    for (OARMQueryOrderByClause orderByClause: orderByClauses) {
                        // Derived attributes have no column of their own, so they cannot go into a
                        // database ORDER BY and are skipped with a warning.
                        if ( orderByClause.getOARMQueryAttribute().isDerived()) {
                            /*
                             * The order by clause only applies to the attribute search, hence skipping
                             * this order by clause
                             */
                            logger.warn("OrderBY not supported for derived columns, hence skipping the orderByClause [ " + orderByClause +"]");
                            continue;
                        }
                        // Attributes from other beans would need another alias, so they are
                        // skipped. The category branch below is only reached when the CATEGORY_ID
                        // attribute reports the question bean name.
                        if(!orderByClause.getOARMQueryAttribute().getDBBeanName().equals(dbBeanName)){
                            logger.warn("Order by not supported for sub objects " + orderByClause  +"]");
                            continue;
                        }
                        /* need to sort the List after getting it from DB */
                        if(orderByClause.getOARMQueryAttribute() == SearchQuestionQuery.CATEGORY_ID){
                        	isSortOnCategoryName = true;
                        	sortOrderAsc = orderByClause.isAscending();
                        }
                        else{
                            // Every other clause becomes a database ORDER BY on kbaQuestion plus
                            // the attribute's column name, in ascending or descending order as the
                            // clause asks.
                            String dbColName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
	                        if (logger.isDebugEnabled()) {
	                            logger.debug("Order by column name" + dbColName);
	                        }
	                        if (orderByClause.isAscending()) {
	                            dbQuery.addOrderByAsc(dbColName);
	                        }
	                        else {
	                            dbQuery.addOrderByDesc(dbColName);
	                        }
                    	}
                    }
                }
                else{
                    /* default sort by */
                    dbQuery.addOrderByDesc("kbaQuestion.questionId");
                }
                // All matching rows are fetched with no row limit set on the query, because the
                // optional category sort has to see the whole result before a page is cut from it.
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                // Sorting comes before paging, so the returned page follows the category order
                // across the whole result and not just within one page.
                if(isSortOnCategoryName){
                	Collections.sort(retList, getCategoryNameComparator(sortOrderAsc));
                }
                if(retList != null && ! retList.isEmpty()){
                	
                	/* since sorting on category name has been done, we can do this paging at the list level itself */
                	int fromIndex = query.getFromIndex() == null ? 0: query.getFromIndex().intValue();
                	// The page size is unboxed with no null check, so a null page size ends in the
                	// generic system-error response.
                	int toIndex = fromIndex + query.getPageSize().intValue();
                	toIndex = toIndex > retList.size() ? retList.size() : toIndex;
                	// subList gives a view of the fetched list; the loop below only reads from it
                	// and builds a separate array of results.
                	retList = retList.subList(fromIndex, toIndex);
                	
                    OARMQuestion[] oarmQuestionArr = null;
                    KbaHelper helper = KbaHelper.getInstance();
                    // The locale map is built once for the whole page and each question then looks
                    // up its own locale id in it, instead of running one locale lookup per
                    // question.
                    HashMap<Long, OARMLocale> availLocales = helper.getLocales(null);
                    oarmQuestionArr = new OARMQuestion[retList.size()];
                    for( int count =0;count<retList.size();count++){
                    	// Each row is the two-element array from the select: the question first
                    	// and its category second.
                    	Object[] lResult = (Object[])retList.get(count);
                        VCryptUserQuestion question = (VCryptUserQuestion)lResult[0];
                        oarmQuestionArr[count] = helper.getOARMQuestion(question, availLocales.get(question.getLocaleId()) );
                        VQuestionCategory questionCategory = (VQuestionCategory)lResult[1];
                        oarmQuestionArr[count].setCategory( helper.getOARMCategory(questionCategory) );
                        //get the question id and call a function to retrieve the validation list for this questionid
                        List validationList = KbaManagerImpl.kbaDataAccessMgr.getValidationsForQuestion(question.getQuestionId());
                        // The validation list is only set when at least one validation exists, so
                        // a question with none keeps whatever the transfer object holds by
                        // default.
                        if((validationList != null) && !validationList.isEmpty()){
                            List<OARMValidation> oValidationList = null;
                            for(int vcount =0;vcount<validationList.size();vcount++){
                                VCryptValidation vValidation = (VCryptValidation)validationList.get(vcount);
                                if(oValidationList == null){
                                    oValidationList = new ArrayList<OARMValidation>();
                                }
                                oValidationList.add( helper.getOARMValidation(vValidation) );
                            }
                            oarmQuestionArr[count].setValidationList(oValidationList);
                        }
                        List answerHintList = KbaManagerImpl.kbaDataAccessMgr.getAnswerHintsForQuestion(question.getQuestionId());
                        // Same rule for answer hints: the list is set only when the question has
                        // at least one hint.
                        if((answerHintList != null) && !answerHintList.isEmpty()){
                            List<OARMAnswerLogicHint> oAnswerLogicHint = null;
                            for(int acount =0;acount<answerHintList.size();acount++){
                                VCryptAnswerHint vAnswerHint = (VCryptAnswerHint)answerHintList.get(acount);
                                if(oAnswerLogicHint == null){
                                    oAnswerLogicHint = new ArrayList<OARMAnswerLogicHint>();
                                }
                                oAnswerLogicHint.add( KbaHelper.getInstance().getOARMAnswerLogicHint(vAnswerHint) );
                            }
                            oarmQuestionArr[count].setAnswerLogicHintList(oAnswerLogicHint);
                        }
                    }
                    retValue = new OARMQueryResponse<OARMQuestion[]>(oarmQuestionArr, context);
                    // The total comes from the optional count query, not from the page length, so
                    // it is the full number of matches when a count was requested and 0 otherwise.
                    retValue.setResultCount(new Long(rowCount));
                    retValue.setFromIndex(query.getFromIndex());
                    retValue.setPageSize(query.getPageSize());
                }
                else{
                    // No matching rows gives an empty array rather than null, with a total of 0,
                    // and the requested paging values are echoed back.
                    retValue = new OARMQueryResponse<OARMQuestion[]>(new OARMQuestion[0],context);
                    retValue.setResultCount(new Long(0));
                    retValue.setFromIndex(query.getFromIndex());
                    retValue.setPageSize(query.getPageSize());
                }
            }
            else{
                // Count-only responses carry a null payload; only the result count is set, and
                // paging values are not echoed.
                retValue = new OARMQueryResponse<OARMQuestion[]>(null, context);
                retValue.setResultCount(new Long(rowCount));
                logger.debug("Result Count = [" + rowCount + "]");
            }
        }
        catch(AlvotoDBException dbe){
            // Database errors are turned into a DB_ERROR_WITH_MESSAGE response that carries the
            // message extracted from the database exception.
            logger.error("Encountered exception while searching cases. Exception message = [" + dbe.getMessage()+"]", dbe);
            retValue = new OARMQueryResponse<OARMQuestion[]>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(dbe)}));
        }
        catch(Exception e){
            logger.error("Encountered exception while searching cases. Exception message = [" + e.getMessage() +"]", e);
            // Any other failure, such as a filter value of the wrong type or a null page size,
            // becomes a generic SYSTEM_ERROR response.
            retValue = new OARMQueryResponse<OARMQuestion[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Returning OARMQueryResponse = [" + retValue + "], context = [" + context  + "], searchQuery = [" + query + "]");
        }
        return retValue;
    }

    /**
     * @see KbaManager#deleteQuestions(OARMClientContext, List)
     */
    @Override
    @AuditInfo(event = AuditEvent.DeleteKBAQuestions, inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "questionIds", attributeName = EventAttribute.KBAQuestionIds)}, outputMappings = {})
    public OARMResponse<Boolean> deleteQuestions(OARMClientContext context, List<Long> questionIds){
        // Deletes each listed question that exists and has no user answers linked to it. Its
        // validation and answer-hint mappings go first, then the question row, and then its text
        // is removed from the locale's duplicate cache. Missing ids and ids still in use are
        // collected and reported as warnings, while the other ids in the list are still deleted.
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug("Entering, context=" + context + ", questionIds=" + questionIds);
        }
        boolean canUpdateStatus = true;
        try {
            if (questionIds !=null && !questionIds.isEmpty()) {
               
                try {
                    if (canUpdateStatus) {
                        // Two comma-terminated id lists: ids kept because users are linked to
                        // them, and ids that were not found. Example: ids 5 and 9 missing give
                        // "5,9,".
                        StringBuffer qtnIdsCSVBuffer = null;
                        StringBuffer qtnIdsNotFoundBuffer = null;
                        VCryptUserQuestion question = null;
                        for(Long questionId: questionIds) {
                            question =
                                    KbaManagerImpl.kbaDataAccessMgr.getVCryptUserQuestion(questionId);
                            if (question == null) {
                                if (qtnIdsNotFoundBuffer == null) {
                                    qtnIdsNotFoundBuffer =
                                            new StringBuffer();
                                }
                                qtnIdsNotFoundBuffer.append( questionId + ",");
                            }
                            else {
                                
                                /*
                                 * Checking the link between VCryptUserQuestion and VCryptUserQA
                                 * if the question is linked to a user, then the corresponding delete is skipped
                                 */
                                AlvotoDBMgr databaseMgr =getDataAccessMgr().getDatabaseMgr();
                                // The query looks for any user question-answer row carrying this
                                // question id. Any hit means a user has registered against the
                                // question, so it is skipped and reported instead of deleted.
                                AlvotoDBQuery linkQtnUser = new AlvotoDBQuery();
                                String linkQtnUserStr = "select distinct vcuqa.questionId from VCryptUserQA vcuqa ";
                                linkQtnUser.setQueryString(linkQtnUserStr);
                                linkQtnUser.addCompare("vcuqa.questionId", 1, questionId);
                                // This check runs through the database manager directly rather
                                // than through the KBA data-access object used for the deletions.
                                List resultList = databaseMgr.executeDBQuery(linkQtnUser);
                                if (resultList != null && resultList.size() > 0) {
                                    if (qtnIdsCSVBuffer == null) {
                                        qtnIdsCSVBuffer =
                                                new StringBuffer();
                                    }
                                    qtnIdsCSVBuffer.append( questionId +","); 
                                 }
                                else {
                                    /* first delete all the corresponding validations */
                                    List mapList = KbaManagerImpl.kbaDataAccessMgr.getValidationMapForQuestion(questionId);
                                    if (mapList != null && mapList.size() > 0) {
                                        Iterator iter = mapList.iterator();
                                        while (iter.hasNext()) {
                                            VCryptQuestionValidationMap map =
                                                (VCryptQuestionValidationMap)iter.next();
                                            KbaManagerImpl.kbaDataAccessMgr.deleteVCryptQuestionValidationMap(map);
                                        }
                                    }
                                    /* second delete all the corresponding answerhints */
                                    mapList = KbaManagerImpl.kbaDataAccessMgr.getAnswerHintMapForQuestion(questionId);
                                    if (mapList != null && mapList.size() > 0) {
                                        Iterator iter = mapList.iterator();
                                        while (iter.hasNext()) {
                                            VCryptQuestionAnswerHintMap map =
                                                (VCryptQuestionAnswerHintMap)iter.next();
                                            KbaManagerImpl.kbaDataAccessMgr.deleteVCryptQuestionAnswerHintMap(map);
                                        }
                                    }
                                    // The question row is removed only after both of its mapping
                                    // tables have been cleared.
                                    KbaManagerImpl.kbaDataAccessMgr.deleteVCryptUserQuestion(question);
                                    // The cache is looked up for the question's own locale, so
                                    // removing its text there lets the same wording be created
                                    // again in that locale.
                                    Locale locale = com.alvoto.vcrypt.kba.util.KbaManager.getInstance().getLocaleByLocaleId(question.getLocaleId());
                                    VCryptQuestionCache.getInstance(locale).removeFromTrimmedList(question.getQuestion());
                                }
                            }
                        }
                        // The response is a success even when some ids were skipped; skipped ids
                        // only lower the status to WARNING and add a message.
                        response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                        if (qtnIdsNotFoundBuffer != null) {
                        	response.setResponseStatus(OARMResponse.Status.WARNING);
                        	// Not-found ids set the main message. If linked ids also exist, their
                        	// message is appended with addMessage, so both lists reach the caller.
                        	response.setMessage(getMessage(OARMConstants.Message.KBA_QUESTION_NOT_FOUND, new String[]{qtnIdsNotFoundBuffer.toString()}));
                        	
                        }
                        if(qtnIdsCSVBuffer != null){
                        	response.setResponseStatus(OARMResponse.Status.WARNING);
                        	if(qtnIdsNotFoundBuffer == null){
                        		response.setMessage(getMessage(OARMConstants.Message.KBA_QUESTION_LINKED_WITH_USER_CANNOT_DELETE, new String[]{qtnIdsCSVBuffer.toString()}));
                        	}
                        	else{
                        		response.addMessage(getMessage(OARMConstants.Message.KBA_QUESTION_LINKED_WITH_USER_CANNOT_DELETE, new String[]{qtnIdsCSVBuffer.toString()}));
                        	}
                        }
                    }
                    else {
                        response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_QUESTION_CANNOT_UPDATE_STATUS));
                        rollbackAndCreateNewSession();
                    } // end   if (canUpdateStatus)
                    
                }
                catch(Throwable e) {
                    throw e;
                }
            }
            else {
                // A null or empty id list is rejected before any database work is done.
                response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_IDS_CANNOT_BE_NULL_OR_EMPTY));
            } // end   if (questionIds !=null &&
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            // A database error rolls back whatever deletions were already made for earlier ids in
            // the same list before the error response is built.
            rollbackAndCreateNewSession();
            response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }
    /**
     * @see KbaManager#updateQuestionsStatus(OARMClientContext, List, int)
     */
    @Override
    public OARMResponse<Boolean> updateQuestionsStatus(OARMClientContext context, List<Long> questionIds, int status){
        // Sets one status on all listed questions through a single data-access call. Only 1 and 2
        // are accepted, which the inline comment names active and disabled; any other value is
        // rejected before storage is touched.
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", questionIds=" + questionIds + ", status=" + status);
        }
        try {
            if (questionIds !=null && !questionIds.isEmpty()) {
                /* status can be active or disabled */
                if ( status != 1 &&
                        status != 2 )  {
                    response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_STATUS));
                } else {
                    // The question ids are handed to the data-access layer as strings built by the
                    // helper.
                    String[] questionIdArr = KbaHelper.getInstance().getStrArr(questionIds);
                    boolean updateStat =
                        KbaManagerImpl.kbaDataAccessMgr.setVcryptQuestionStatus(questionIdArr, new Integer(status));
                    // A false return from the data-access call becomes
                    // KBA_QUESTION_CANNOT_UPDATE_STATUS rather than an exception.
                    if (updateStat) {
                        response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                    }
                    else {
                        response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_QUESTION_CANNOT_UPDATE_STATUS));
                    }
                }
            } else {
                response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_IDS_CANNOT_BE_NULL_OR_EMPTY));
            } // end   if (questionIds !=null &&
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }
    /**
     * @see KbaManager#getQuestionDetails(OARMClientContext, Long)
     */
    @Override
    public OARMResponse<OARMQuestion> getQuestionDetails(OARMClientContext context, Long questionId){
        // Loads one question with its locale, validations, answer hints and statistics. A null id
        // and an unknown id each produce their own error message.
        OARMResponse<OARMQuestion> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", questionId=" + questionId);
        }
        try {
            if (questionId !=null) {
                VCryptUserQuestion vUserQuestion =
                    KbaManagerImpl.kbaDataAccessMgr.getVCryptUserQuestion(questionId);
                if (vUserQuestion != null) {
                    KbaHelper helper = KbaHelper.getInstance();
                    // Only the question's own locale id is passed to the helper, and the resulting
                    // map is then read with that same id.
                    HashMap<Long, OARMLocale> localeMap = helper.getLocales(vUserQuestion.getLocaleId());
                    OARMQuestion oarmQuestion =
                        helper.getOARMQuestion(vUserQuestion, localeMap.get(vUserQuestion.getLocaleId()));
                    //get the question id and call a function to retrieve the validation list for this questionid
                    List validationList = KbaManagerImpl.kbaDataAccessMgr.getValidationsForQuestion(questionId);
                    // As in the search, the validation and answer-hint lists are attached only
                    // when they hold at least one entry.
                    if ((validationList != null) && ! validationList.isEmpty()) {
                        List<OARMValidation> oValidationList = null;
                        for (int vcount = 0; vcount < validationList.size(); vcount++) {
                            VCryptValidation vValidation = (VCryptValidation)validationList.get(vcount);
                            if(oValidationList == null){
                                oValidationList = new ArrayList<OARMValidation>();
                            }
                            oValidationList.add( KbaHelper.getInstance().getOARMValidation(vValidation) );
                        }
                        oarmQuestion.setValidationList(oValidationList);
                    }
                    List answerHintList = KbaManagerImpl.kbaDataAccessMgr.getAnswerHintsForQuestion(questionId);
                    if((answerHintList != null) && !answerHintList.isEmpty()){
                        List<OARMAnswerLogicHint> oAnswerLogicHint = null;
                        for(int acount =0;acount<answerHintList.size();acount++){
                            VCryptAnswerHint vAnswerHint = (VCryptAnswerHint)answerHintList.get(acount);
                            if(oAnswerLogicHint == null){
                                oAnswerLogicHint = new ArrayList<OARMAnswerLogicHint>();
                            }
                            oAnswerLogicHint.add( KbaHelper.getInstance().getOARMAnswerLogicHint(vAnswerHint) );
                        }
                        oarmQuestion.setAnswerLogicHintList(oAnswerLogicHint);
                    }
                    // Statistics are taken from the helper last, after the validations and hints
                    // have been attached to the question object.
                    OARMQuestionStats questionStats = KbaHelper.getInstance().getQuestionStats(context, oarmQuestion);
                    oarmQuestion.setQuestionStats(questionStats);
                    response = new OARMResponse<OARMQuestion>(oarmQuestion, context);
                }
                else {
                    response = new OARMResponse<OARMQuestion>(context,getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_QUESTION_ID));
                }
            }
            else {
                response = new OARMResponse<OARMQuestion>(context,getMessage(OARMConstants.Message.KBA_QUESTION_QUESTION_ID_CANNOT_BE_NULL));
            }
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMQuestion>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }

    /**
     * @see KbaManager#createQuestion(OARMClientContext, OARMQuestion)
     */
    @Override
    @AuditInfo(event = AuditEvent.CreateKBAQuestion, inputMappings =
    {@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "question.question", attributeName = EventAttribute.KBAQuestion)}, outputMappings =
    {@AuditAttributeToOutputMapping(valueDescriptor = "output.object.questionId", attributeName = EventAttribute.KBAQuestionId)
     ,@AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.KBAQuestionDetails)}
     )
    public OARMResponse<OARMQuestion> createQuestion(OARMClientContext context, OARMQuestion question){
        // Rejects the question when its trimmed text is already in the cache for its locale.
        // Otherwise it stores the question, adds the text to the cache, maps every supplied
        // validation and answer hint to the new question id and may reactivate a disabled
        // category. With a null question none of this runs and null is returned.
        OARMResponse<OARMQuestion> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", question=" + question);
        }
        try {
            if (question != null) {
                // The duplicate check uses the trimmed text, so leading or trailing spaces never
                // make two questions distinct.
                String questionStr = question.getQuestion().trim();
                Locale locale = com.alvoto.vcrypt.kba.util.KbaManager.getInstance().getLocaleByLocaleId(question.getLocaleId());
                // Duplicates are checked only within the question's locale, so the same text can
                // exist once per locale.
                boolean isDuplicate = VCryptQuestionCache.getInstance(locale).isInTrimmedQuestionList(questionStr);
                if(!isDuplicate){
                    VCryptUserQuestion vUserQuestion =
                        KbaHelper.getInstance().getVCryptUserQuestion(question);
                    // The global id is set before the insert so that it is stored with the new
                    // row.
                    vUserQuestion.setGlobalId(KbaUtil.createGlobalId(vUserQuestion));
                    // The returned bean carries the generated question id, which the mapping rows
                    // below need; it is copied onto the request object for that reason.
                    vUserQuestion = KbaManagerImpl.kbaDataAccessMgr.createVCryptUserQuestion(vUserQuestion);
                    /* set the question id as it is used by the validation map*/
                    question.setQuestionId(vUserQuestion.getQuestionId());
                    /* update cache*/
                    VCryptQuestionCache.getInstance(locale).addToTrimmedList(vUserQuestion.getQuestion());
                    
                    //map the validations passed in the question object to the new question
                    List<OARMValidation> oValidationList = question.getValidationList();
                    // Each supplied validation becomes one map row holding the new question id and
                    // the validation id, with its own global id.
                    if((oValidationList != null) && !oValidationList.isEmpty()){
                        for(OARMValidation validation : oValidationList){
                            VCryptQuestionValidationMap map =
                                new VCryptQuestionValidationMap();
                            map.setQuestionId(question.getQuestionId());
                            map.setValidationId(validation.getValidationId());
                            map.setGlobalId(KbaUtil.createGlobalId(map));
                            KbaManagerImpl.kbaDataAccessMgr.createVCryptQuestionValidationMap(map);
                        }
                    }
                    //map the answer logic hints passed in the question object to the new question
                    List<OARMAnswerLogicHint> oAnswerLogicHintList = question.getAnswerLogicHintList();
                    // Each supplied answer hint becomes one map row in the same way, holding the
                    // new question id and the answer-hint id.
                    if((oAnswerLogicHintList != null) && !oAnswerLogicHintList.isEmpty()){
                        for(OARMAnswerLogicHint answerLoginHint : oAnswerLogicHintList){
                            VCryptQuestionAnswerHintMap map =
                                new VCryptQuestionAnswerHintMap();
                            map.setQuestionId(question.getQuestionId());
                            map.setAnswerHintId(answerLoginHint.getAnswerHintId());
                            map.setGlobalId(KbaUtil.createGlobalId(map));
                            KbaManagerImpl.kbaDataAccessMgr.createVCryptQuestionAnswerHintMap(map);
                        }
                    }
                    
                    // The setting defaults to true when absent. When on, adding a question to a
                    // category with status 2 switches that category to status 1, which the inline
                    // comments name disabled and active.
                    boolean lActivateDisableCategory =
                        AlvotoConfig.getBoolean("alvoto.kba.question.edit.auto.category.state.change",
                                                 true);
                    if (lActivateDisableCategory) {
                        VQuestionCategory vQuestionCategory =
                            KbaManagerImpl.kbaDataAccessMgr.getVQuestionCategory(vUserQuestion.getCategoryId());
                        // if the category is disabled then make it active
                        if (vQuestionCategory != null &&
                            vQuestionCategory.getCategoryStatus() == 2) {
                            // set category to active
                            vQuestionCategory.setCategoryStatus(1);
                            KbaManagerImpl.kbaDataAccessMgr.setVQuestionCategory(vQuestionCategory);
                            if (logger.isDebugEnabled()) {
                                logger.debug("Modifying the category status to active" +
                                             vUserQuestion.getCategoryId());
                            }
                        }
                    }
                    // The response is rebuilt from the stored bean, so the caller sees the
                    // generated id and the stored values rather than the request as sent.
                    KbaHelper helper = KbaHelper.getInstance();
                    HashMap<Long, OARMLocale> localeMap =
                        helper.getLocales(vUserQuestion != null ?
                                          vUserQuestion.getLocaleId(): null);
                    question = helper.getOARMQuestion(vUserQuestion, localeMap.get(vUserQuestion != null ?
                                                                                   vUserQuestion.getLocaleId(): null));
                    response = new OARMResponse<OARMQuestion>(question, context);
                }
                else{
                    // For the duplicate message the locale name starts as the Java display
                    // language, and is replaced by the localized name of the stored locale record
                    // when one is found.
                    String localeName = locale.getDisplayLanguage();
                    VAlvotoLocale dbLocale = KbaManagerImpl.sysDataAccessMgr.getVAlvotoLocale(question.getLocaleId());
                    if(dbLocale != null){
                        localeName = AlvotoConfig.getLocalized(dbLocale.getNameRBKey(), dbLocale.getName());
                    }
                    response = new OARMResponse<OARMQuestion>(context,getMessage(OARMConstants.Message.KBA_QUESTION_DUPLICATE_NAME, new String[]{questionStr,localeName}));
                }
            }
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMQuestion>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }

    /**
     * @see KbaManager#updateQuestion(OARMClientContext, OARMQuestion)
     */
    @Override
    @AuditInfo(event = AuditEvent.UpdateKBAQuestion, inputMappings = { @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "question.question", attributeName = EventAttribute.KBAQuestion) }, outputMappings = { @AuditAttributeToOutputMapping(valueDescriptor = "output.object.questionId", attributeName = EventAttribute.KBAQuestionId)
                , @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.KBAQuestionDetails) })
    public OARMResponse<OARMQuestion> updateQuestion(OARMClientContext context, OARMQuestion question){
        // Loads the stored question and checks the new text for duplicates only when the text or
        // the locale actually changes. It then optionally checks and adjusts category status,
        // saves the question, moves or updates the cached text and refreshes the validation and
        // answer-hint mappings.
        OARMResponse<OARMQuestion> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", question=" + question);
        }
        try {
            if (question !=null) {
                // if exist any leading and trailing white space then trim them
                String questionStr = question.getQuestion().trim();
                // The trimmed text is also UTF-8 decoded, so the comparison and the duplicate
                // check below both work on the decoded form.
                questionStr = AdminHelper.decodeUTF8(questionStr);
                VCryptUserQuestion vUserQuestion =
                    KbaManagerImpl.kbaDataAccessMgr.getVCryptUserQuestion(question.getQuestionId());
                if (vUserQuestion == null) {
                    return new OARMResponse<OARMQuestion>(context,getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_QUESTION_ID));
                }
                // The stored text is kept so that its cache entry can be replaced with the new
                // text after the save.
                String questionTxt = vUserQuestion.getQuestion();
                Locale locale = com.alvoto.vcrypt.kba.util.KbaManager.getInstance().getLocaleByLocaleId(question.getLocaleId());
                Locale lOldLocale = com.alvoto.vcrypt.kba.util.KbaManager.getInstance().getLocaleByLocaleId(vUserQuestion.getLocaleId());
                boolean isDuplicate = false;
                // Example: changing only the letter case of the text while keeping the same locale
                // skips the cache check, so a question is never reported as a duplicate of itself.
                // Locales are compared through their string forms, ignoring case.
                if (!questionTxt.equalsIgnoreCase(questionStr) || !(locale.toString().equalsIgnoreCase(lOldLocale.toString()))) {
                    isDuplicate =
                        VCryptQuestionCache.getInstance(locale).isInTrimmedQuestionList(questionStr);
                }
                if (!isDuplicate) {
                    boolean lActivateDisableCategory =
                        AlvotoConfig.getBoolean("alvoto.kba.question.edit.auto.category.state.change",
                                                 true);
                    // When the auto category state property is false, the question is saved
                    // without any category status change.
                    {
                        // With the auto category setting off, the check is bypassed and the save
                        // always goes ahead. With it on, the helper decides whether the change is
                        // allowed and, if so, adjusts the category status before the question is
                        // saved.
                        boolean canChangeCategoryStatus = !lActivateDisableCategory ||
                            KbaHelper.getInstance().canChangeQuestionStatus(vUserQuestion, question);
                        if (canChangeCategoryStatus) {
                            if (lActivateDisableCategory) {
                                KbaHelper.getInstance().setCategoryStatusForQuestion(vUserQuestion, question);
                            }
                            // When the locale changes, the old text is first removed from the old
                            // locale's cache, so that wording becomes free again there.
                            if (! (locale.toString().equalsIgnoreCase(lOldLocale.toString())) ) {
                                VCryptQuestionCache.getInstance(lOldLocale).removeFromTrimmedList(vUserQuestion.getQuestion());
                            }
                            // The bean is rebuilt from the incoming transfer object and saved, so
                            // the stored fields come from the request, not from the row loaded
                            // above.
                            vUserQuestion = KbaHelper.getInstance().getVCryptUserQuestion(question);
                            vUserQuestion = KbaManagerImpl.kbaDataAccessMgr.setVCryptUserQuestion(vUserQuestion);
                            // Replaces the old text with the submitted text in the cache of the
                            // question's current locale.
                            VCryptQuestionCache.getInstance(locale).updateTrimmedList(questionTxt, question.getQuestion());
                            KbaHelper helper = KbaHelper.getInstance();
                            HashMap<Long, OARMLocale> localeMap =
                                helper.getLocales(vUserQuestion != null ?
                                                  vUserQuestion.getLocaleId(): null);
                            // The validation and answer-hint mappings are brought in line with the
                            // request only after the question row itself has been saved.
                            helper.updateValidationList(question);
                            helper.updateAnswerLogicHintList(question);
                            question =
                                    helper.getOARMQuestion(vUserQuestion, localeMap.get(vUserQuestion != null ?
                                                                                   vUserQuestion.getLocaleId(): null));
                            response = new OARMResponse<OARMQuestion>(question, context);
                        } else {
                            // When the helper refuses the change nothing has been written yet, so
                            // this error needs no rollback.
                            response = new OARMResponse<OARMQuestion>(context,
                                                                      getMessage(OARMConstants.Message.KBA_QUESTION_CANNOT_UPDATE_STATUS));
                        }
                    }
                }
                else {
                    String localeName = locale.getDisplayLanguage();
                    VAlvotoLocale dbLocale = KbaManagerImpl.sysDataAccessMgr.getVAlvotoLocale(question.getLocaleId());
                    if(dbLocale != null){
                        localeName = AlvotoConfig.getLocalized(dbLocale.getNameRBKey(), dbLocale.getName());
                    }
                    response =
                            new OARMResponse<OARMQuestion>(context, getMessage(OARMConstants.Message.KBA_QUESTION_DUPLICATE_NAME,new String[]{questionStr, localeName}));
                }
                
            }
            else {
                // A null question gets the question-id-null message, returned as a query response.
                response = new OARMQueryResponse<OARMQuestion>(context,getMessage(OARMConstants.Message.KBA_QUESTION_QUESTION_ID_CANNOT_BE_NULL));
            }
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMQuestion>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }
    

    /**
     * @see KbaManager#getValidationsInScope(OARMClientContext)
     */
    @Override
    public OARMResponse<OARMValidation[]> getValidationsInScope(OARMClientContext context){
        // Lists the validations whose scope is among those named by the
        // alvoto.question.validation.scopes.for.global setting, which defaults to "global".
        // Nothing in the request narrows the list further.
        OARMResponse<OARMValidation[]> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context);
        }
        try {
            /* only validations with the scopes configured for global (default "global") are listed */
            List inList =
                UserDefEnum.getEnumElementValues("alvoto.question.validation.scope.enum", StringUtil.getStringsFromCSV(AlvotoConfig.get("alvoto.question.validation.scopes.for.global","global")));
            List validations =
                KbaManagerImpl.kbaDataAccessMgr.getAllVCryptValidationsWithScope(inList);
            OARMValidation[] oarmValidationArr = null;
            if (validations != null && ! validations.isEmpty()) {
                Iterator validationsIterator = validations.iterator();
                oarmValidationArr = new OARMValidation[validations.size()];
                int count = 0;
                while(validationsIterator.hasNext()){
                    VCryptValidation vValidation = (VCryptValidation) validationsIterator.next();
                    oarmValidationArr[count] = KbaHelper.getInstance().getOARMValidation(vValidation);
                    count++;
                }
            }
            else {
                // No matching validations gives an empty array rather than null.
                oarmValidationArr = new OARMValidation[0];
            }
            response = new OARMResponse<OARMValidation[]>(oarmValidationArr, context);
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMValidation[]>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }
    /**
     * @see KbaManager#deleteValidations(OARMClientContext, List)
     */
    @Override
    @AuditInfo(event = AuditEvent.DeleteKBAValidation, inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "validationIds", attributeName = EventAttribute.KBAValidationIds)}, outputMappings = {})
    public OARMResponse<Boolean> deleteValidations(OARMClientContext context, List<Long> validationIds){
        // First asks the data-access layer which of the ids are global validations. If any are,
        // nothing is deleted and their localized names are reported. Otherwise each id is deleted
        // in order, stopping and rolling back at the first id that does not exist or is still
        // mapped to a question.
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", validationIds=" + validationIds);
        }
        try {
        	// A null answer from this call is treated as a missing id list: the session is rolled
        	// back and KBA_VALIDATION_ID_CANNOT_BE_NULL is returned.
        	List<Long> globalValids = KbaManagerImpl.kbaDataAccessMgr.getPresentGlobalValidations(validationIds);
        	if(globalValids == null) {
        		rollbackAndCreateNewSession();
        		response = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.KBA_VALIDATION_ID_CANNOT_BE_NULL));
        	} else {
            	if(globalValids.size() == 0) { // no special handling required
                	// The index moves on only after a successful delete, and every failure path
                	// leaves the loop with break, so each id is handled at most once.
                	int i = 0;
                	while(i < validationIds.size()) {
                		Long lValidationId = validationIds.get(i);
                		if (logger.isDebugEnabled()) {
                			logger.debug("Getting Validation with lValidationId= "+lValidationId);
                		}
                		VCryptValidation vValidation =
                			KbaManagerImpl.kbaDataAccessMgr.getVCryptValidation(lValidationId);
                		if(vValidation != null) {
                			if (logger.isDebugEnabled()) {
                				logger.debug("getting questions for ValidationId : " + lValidationId);
                			} // end if (logger.isDebugEnabled()) {
                			boolean isLinked =
                				KbaManagerImpl.kbaDataAccessMgr.isValidationMappedToQuestion(lValidationId);
                			// Validations still mapped to a question are never deleted. The first
                			// one found rolls back the deletions already done for earlier ids and
                			// names the validation in the message.
                			if(isLinked == false) { // validation is not mapped to any question
                				KbaManagerImpl.kbaDataAccessMgr.deleteVCryptValidation(vValidation);
                				if (logger.isDebugEnabled()) {
                					logger.debug("Validation deleted :"+vValidation.getValidationId());
        						}
		
                				i++;
                			} else {
                				rollbackAndCreateNewSession();
                				response = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.KBA_VALIDATION_LINKED, new String[]
                				{vValidation.getName()}));
                				break;
                			}
                		} else {
                			rollbackAndCreateNewSession();
                			response = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.KBA_INVALID_VALIDATION_ID, new String[]
                			 {lValidationId.toString()}));
                			break;
                    	}
                	}
            	} else if(globalValids.size() > 0) { // atleast one global validation in list
                	// Builds a quoted, comma-separated list of localized names. Example: two
                	// global validations named A and B give the text ` "A", "B" ` with a leading
                	// and trailing space.
                	StringBuffer globalValidsNames = new StringBuffer(" ");  
                	for(int i = 0; i < globalValids.size(); i++) {
                		Long lValidationId = globalValids.get(i);
                    	VCryptValidation vValidation =
                    		KbaManagerImpl.kbaDataAccessMgr.getVCryptValidation(lValidationId);
                    	if(i == (globalValids.size() -1)) {
                    		globalValidsNames.append("\"" + AlvotoConfig.getLocalized(vValidation.getNameRBKey(), vValidation.getName()) + "\"" + " ");
                    	} else {
                    		globalValidsNames.append("\"" +  AlvotoConfig.getLocalized(vValidation.getNameRBKey(), vValidation.getName()) + "\"" + "," + " ");
                    	} // end if(i == (globalValids.size() -1)) 
                	} // end for(int i = 0; i < globalValids.size(); i++)
                	// The session is rolled back on this path too, although nothing has been
                	// deleted.
                	rollbackAndCreateNewSession();
                	response = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.KBA_VALIDATION_IS_GLOBAL_VALIDATION, new String[]
                	{globalValidsNames.toString()}));
            	} // end if(globalValids.size() == 0)
           	} // end if(globalValids == null)
            // Success is reported only when no earlier branch left an error response behind.
            if(response == null) {
            	response = new OARMResponse<Boolean>(Boolean.TRUE,context);
            } // end  if(response == null)
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            rollbackAndCreateNewSession();
            response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }
    /**
     * @see KbaManager#getValidationDetails(OARMClientContext, Long)
     */
    @Override
    public OARMResponse<OARMValidation> getValidationDetails(OARMClientContext context,
                                                             Long validationId){
        // Returns one validation by id, with separate messages for a null id and for an id that
        // has no stored validation.
        OARMResponse<OARMValidation> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", validationId=" + validationId);
        }
        try {
            if (validationId != null) {
                VCryptValidation vValidation =
                    KbaManagerImpl.kbaDataAccessMgr.getVCryptValidation(validationId);
                if (vValidation != null) {
                    OARMValidation validation =
                        KbaHelper.getInstance().getOARMValidation(vValidation);
                    response = new OARMResponse<OARMValidation>(validation, context);
                }
                else {
                    response =
                            new OARMResponse<OARMValidation>(context, getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_VALIDATION_ID));
                }
            }
            else {
                response =
                        new OARMResponse<OARMValidation>(context, getMessage(OARMConstants.Message.KBA_VALIDATION_CANNOT_BE_NULL));
            }
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMValidation>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }
    /**
     * @see KbaManager#createValidation(OARMClientContext, OARMValidation)
     */
    @Override
    @AuditInfo(event= AuditEvent.CreateKBAValidation, inputMappings = {@AuditAttributeToParameterMapping(parameterIndex=1, parameterValueDescriptor = "validation.name", attributeName = EventAttribute.KBAValidationName)}, outputMappings ={@AuditAttributeToOutputMapping(valueDescriptor = "output.object.validationId", attributeName = EventAttribute.KBAValidationId)
                                                                                                                                                                                    ,@AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.KBAValidationDetails)}
)
    public OARMResponse<OARMValidation> createValidation(OARMClientContext context, OARMValidation validation){
        // Creates a validation only when its trimmed name is non-empty and no stored validation is
        // found under that name, then returns the stored bean converted back to a transfer object.
        OARMResponse<OARMValidation> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", validation=" + validation);
        }
        try {
            if (validation != null) {
                // A null name stays null and then fails the empty check, giving
                // KBA_NAME_CANNOT_BE_EMPTY.
                String validationName =  validation.getName() != null ? validation.getName().trim() : null;
                if (!StringUtil.isEmpty(validationName)) {
                    VCryptValidation vValidation =
                        KbaManagerImpl.kbaDataAccessMgr.getVCryptValidationByName(validationName);
                    // A validation already found under the trimmed name blocks the insert and
                    // yields KBA_QUESTION_INVALID_VALIDATION_NAME with that name.
                    if (vValidation == null) {
                        vValidation = KbaHelper.getInstance().createNewValidation(validation);
                        // The global id is set before the insert so that it is stored with the new
                        // row.
                        vValidation.setGlobalId(KbaUtil.createGlobalId(vValidation));
                        vValidation =
                                KbaManagerImpl.kbaDataAccessMgr.createVCryptValidation(vValidation);
                        validation =
                                KbaHelper.getInstance().getOARMValidation(vValidation);
                        response = new OARMResponse<OARMValidation>(validation, context);
                    }
                    else {
                        response =
                                new OARMResponse<OARMValidation>(context, getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_VALIDATION_NAME, new String[]{validationName}));
                    }
                }
                else {
                    response =
                            new OARMResponse<OARMValidation>(context, getMessage(OARMConstants.Message.KBA_NAME_CANNOT_BE_EMPTY));
                }
            }
            else {
                response = new OARMResponse<OARMValidation>(context,getMessage(OARMConstants.Message.KBA_VALIDATION_CANNOT_BE_NULL));
            }
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMValidation>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }

    /**
     * @see KbaManager#updateValidation(OARMClientContext, OARMValidation)
     */
    @Override
    @AuditInfo(event = AuditEvent.UpdateKBAValidation, inputMappings = { @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "validation.name", attributeName = EventAttribute.KBAValidationName) }, outputMappings = { @AuditAttributeToOutputMapping(valueDescriptor = "output.object.validationId", attributeName = EventAttribute.KBAValidationId)
                , @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.KBAValidationDetails) })
    public OARMResponse<OARMValidation> updateValidation(OARMClientContext context, OARMValidation validation){
        // Updates an existing validation, rejecting a new name that another stored validation
        // already uses. A null request or a null id gives KBA_VALIDATION_CANNOT_BE_NULL, and an
        // unknown id gives KBA_QUESTION_INVALID_VALIDATION_ID.
        OARMResponse<OARMValidation> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", validation=" + validation);
        }
        try {
            if (validation != null && validation.getValidationId() != null) {
                Long validationId = validation.getValidationId();
                VCryptValidation vValidation = KbaManagerImpl.kbaDataAccessMgr.getVCryptValidation(validationId);
                if (vValidation!=null) { // validation exists, check the new name for uniqueness
                    String newValidationName = validation.getName();
                    // A null name becomes an empty string, which is then compared and looked up
                    // like any other name.
                    newValidationName = newValidationName != null ? newValidationName.trim() : "";
                    
                    boolean foundDuplicate = false;
                    // The name lookup runs only when the name changes other than in letter case.
                    // Example: renaming "Age" to "AGE" skips the lookup, so it cannot collide with
                    // itself.
                    if ( !vValidation.getName().equalsIgnoreCase(newValidationName) ) {
                        VCryptValidation dupCategory =
                            KbaManagerImpl.kbaDataAccessMgr.getVCryptValidationByName(newValidationName);
                        if ( dupCategory != null ) {
                            foundDuplicate = true;
                        }
                    }
                    if (!foundDuplicate) {
                        // The bean is rebuilt from the request and saved in full, so every field
                        // comes from the incoming object.
                        vValidation =
                                KbaHelper.getInstance().createNewValidation(validation);
                        vValidation = KbaManagerImpl.kbaDataAccessMgr.setVCryptValidation(vValidation);
                        validation =
                                KbaHelper.getInstance().getOARMValidation(vValidation);
                        response = new OARMQueryResponse<OARMValidation>(validation, context);
                    }
                    else {
                        response =
                                new OARMQueryResponse<OARMValidation>(context, getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_VALIDATION_NAME, new String[]{newValidationName}));
                    }
                }
                else {
                    response =
                            new OARMQueryResponse<OARMValidation>(context, getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_VALIDATION_ID));
                }
            }
            else {
                response = new OARMQueryResponse<OARMValidation>(context,getMessage(OARMConstants.Message.KBA_VALIDATION_CANNOT_BE_NULL));
            }
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMValidation>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }

    /**
     * @see KbaManager#searchCategories(OARMClientContext, SearchCategoryQuery)
     */
    @Override
    public OARMQueryResponse<OARMCategory[]> searchCategories(OARMClientContext context, SearchCategoryQuery query){
        // Searches categories with paging done by the database. Name filters are applied in Java
        // to the fetched page, and then the questions of all listed categories are counted with
        // one grouped query.
        OARMQueryResponse<OARMCategory[]> retValue = null;
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(" context = [")
                                  .append(context)
                                  .append("], searchQuery = [")
                                  .append(query)
                                  .append("],")
                                  .append("]")
                                  .toString());
        }
        try {
            /* Form the query string */
            String listQuery = "select vQuestionCategory from VQuestionCategory vQuestionCategory";
            // count(1) counts the categories matching the filters that go into the query; the name
            // filter is not part of it.
            String countQuery = "select count(1) from VQuestionCategory vQuestionCategory";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            String dbAlias = "vQuestionCategory";
            List<OARMQueryExpression> queryExprList = query.getAttrList();
            for (OARMQueryExpression queryExpr: queryExprList) {
                // Name expressions are left out of the database query here and handled by
                // filterOnNameRBKey after the rows are fetched.
                if(queryExpr.getAttribute().equals(SearchCategoryQuery.CATEGORY_NAME)){
                    // the category name is filtered on the result list, not in the query
                    continue;
                }
                else{
                    OARMQueryConverter.addCompare(dbQuery, dbAlias, queryExpr);
                }
            }
            
            int rowCount = 0;
            if (query.isCountRequired()) {
                /* Execute the count query */
                dbQuery.setQueryString(countQuery);
                List countList = getDataAccessMgr().executeDBQuery(dbQuery);
                if(countList == null || countList.isEmpty() || countList.get(0) == null){
                    rowCount = 0;
                }
                else{
                    rowCount = ((Number)countList.get(0)).intValue();
                }
            }
            if (! query.getCountOnly()) {
                /*
                 * Add the pagination logic to the query
                 */
                dbQuery.setQueryString(listQuery);
                // Here the database does the paging, unlike the question search. fromIndex and
                // pageSize are unboxed, so both must be set when a list is requested.
                dbQuery.setFromIndex(query.getFromIndex().intValue());
                dbQuery.setMaxRows(query.getPageSize().intValue());
                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                if((orderByClauses != null) && ! orderByClauses.isEmpty()){
                    for (OARMQueryOrderByClause orderByClause: orderByClauses) {
                        if ( orderByClause.getOARMQueryAttribute().isDerived()) {
                            /*
                             * The order by clause only applies to the attribute search, hence skipping
                             * this order by clause
                             */
                            logger.warn("OrderBY not supported for derived columns, hence skipping the orderByClause [ " + orderByClause +"]");
                            continue;
                        }
                        // Each non-derived clause becomes a database ORDER BY on the category
                        // alias; derived attributes are skipped with a warning.
                        String dbColName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
                        if (logger.isDebugEnabled()) {
                            logger.debug("order by column name" + dbColName);
                        }
                        if (orderByClause.isAscending()) {
                            dbQuery.addOrderByAsc(dbColName);
                        }
                        else {
                            dbQuery.addOrderByDesc(dbColName);
                        }
                    }
                }
                else{
                    /* default sort by */
                    dbQuery.addOrderByDesc("vQuestionCategory.createTime");
                }
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                // Name filtering runs on the rows of the page that was already fetched, so a page
                // may hold fewer rows than the page size.
                retList = KbaHelper.getInstance().filterOnNameRBKey(retList, query);
                OARMCategory[] oarmCategoryArr = null;
                if(retList != null && ! retList.isEmpty()){
                    /* count the questions of all listed categories in one grouped query */
                    String noOfQuestionsStr = "select vuq.categoryId, count(vuq.questionId) from VCryptUserQuestion vuq";
                    AlvotoDBQuery noOfQuesQuery = new AlvotoDBQuery();
                    noOfQuesQuery.setQueryString(noOfQuestionsStr);
                    List<Long> categoryList = new ArrayList<Long>();
                    for(int count = 0;count<retList.size();count++){
                        VQuestionCategory questionCategory =
                            (VQuestionCategory)retList.get(count);
                        categoryList.add(questionCategory.getCategoryId());
                    }
                    // The list holds only the ids of the categories on the current page.
                    noOfQuesQuery.addInList("vuq.categoryId", 11, categoryList);
                    noOfQuesQuery.addGroupBy("vuq.categoryId");
                    List countList = getDataAccessMgr().executeDBQuery(noOfQuesQuery);
                    Map<Long, Number> catNoOfQuestionsMap = new HashMap<Long, Number>();
                    if(countList!=null && !countList.isEmpty()){
                        for(int count = 0;count<countList.size();count++){
                            Object[] result = (Object[])countList.get(count);
                            Long categoryId = (Long)result[0];
                            Number num = (Number)result[1];
                            catNoOfQuestionsMap.put(categoryId, num);
                        }
                    }
                    oarmCategoryArr = new OARMCategory[retList.size()];
                    for(int count = 0;count<retList.size();count++){
                        VQuestionCategory questionCategory = (VQuestionCategory) retList.get(count);
                        oarmCategoryArr[count] = KbaHelper.getInstance().getOARMCategory(questionCategory);
                        // Categories with no questions have no row in the grouped result, so their
                        // count is left unset on the transfer object.
                        Number noOfQuestions = (Number)catNoOfQuestionsMap.get(questionCategory.getCategoryId());
                        if(noOfQuestions != null){
                            oarmCategoryArr[count].setNumberOfQuestions(noOfQuestions.intValue());
                        }
                    }
                    retValue = new OARMQueryResponse<OARMCategory[]>(oarmCategoryArr, context);
                    // The total reuses the count query's result, which is 0 when no count was
                    // requested.
                    retValue.setResultCount(new Long(rowCount));
                    retValue.setFromIndex(query.getFromIndex());
                    retValue.setPageSize(query.getPageSize());
                    logger.info(" Result Count = [" + rowCount + "]");
                }
                else{
                    retValue = new OARMQueryResponse<OARMCategory[]>(new OARMCategory[0],context);
                    retValue.setResultCount(new Long(0));
                    retValue.setFromIndex(query.getFromIndex());
                    retValue.setPageSize(query.getPageSize());
                }
            }
            else{
                retValue = new OARMQueryResponse<OARMCategory[]>(null, context);
                retValue.setResultCount(new Long(rowCount));
                logger.debug("Result Count = [" + rowCount + "]");
            }
        }
        catch(AlvotoDBException dbe){
            logger.error("Encountered exception while searching cases. Exception message = [" + dbe.getMessage()+"]", dbe);
            retValue = new OARMQueryResponse<OARMCategory[]>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(dbe)}));
        }
        catch(Exception e){
            logger.error("Encountered exception while searching cases. Exception message = [" + e.getMessage() +"]", e);
            retValue = new OARMQueryResponse<OARMCategory[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Exit: Returning OARMQueryResponse = [" + retValue + "], context = [" + context  + "], searchQuery = [" + query + "]");
        }
        return retValue;
    }

    /**
     * @see KbaManager#searchValidations(OARMClientContext, SearchValidationQuery)
     */
    @Override
    public OARMQueryResponse<OARMValidation[]> searchValidations(OARMClientContext context, SearchValidationQuery query){
        // A null query returns an error response at once. Otherwise it follows the category search
        // pattern, except that name filters go into the database query through a
        // resource-key-aware clause.
        OARMQueryResponse<OARMValidation[]> retValue = null;
        if (query == null) {
            logger.error("[ Encountered exception while searching validations. Search query cannot be null. ]");
            retValue = new OARMQueryResponse<OARMValidation[]>(context,getMessage(OARMConstants.Message.KBA_VALIDATION_SEARCH_QUERY_IS_NULL));
            return retValue;            
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(" context = [")
                                  .append(context)
                                  .append("], searchQuery = [")
                                  .append(query)
                                  .append("],")
                                  .append("]")
                                  .toString());
        }
        try {
            /* Form the query string */
            String fromClause = " from VCryptValidation vCryptValidation ";
            String listQuery = "select vCryptValidation ";
            String countQuery = "select count(1) ";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            String dbAlias = "vCryptValidation";
            List<OARMQueryExpression> queryExprList = query.getAttrList();
            for (OARMQueryExpression queryExpr: queryExprList) {
                if(queryExpr.getAttribute().equals(SearchValidationQuery.VALIDATION_NAME)){
                    // The name filter is built by a helper that receives both the name and
                    // nameRBKey columns and the data-access manager, rather than by a plain
                    // compare.
                    OARMQueryConverter.addRBKeySearchClause(dbQuery, queryExpr, "vCryptValidation","name", "nameRBKey", getDataAccessMgr());
                }
                else{
                    OARMQueryConverter.addCompare(dbQuery, dbAlias, queryExpr);
                }
            }
            
            listQuery +=fromClause;
            countQuery +=fromClause;
            
            int rowCount = 0;
            if (query.isCountRequired()) {
                /* Execute the count query */
                dbQuery.setQueryString(countQuery);
                List countList = getDataAccessMgr().executeDBQuery(dbQuery);
                if(countList == null || countList.isEmpty() || countList.get(0) == null){
                    rowCount = 0;
                }
                else{
                    rowCount = ((Number)countList.get(0)).intValue();
                }
            }
            if (! query.getCountOnly()) {
                /*
                 * Add the pagination logic to the query
                 */
                dbQuery.setQueryString(listQuery);
                // The database does the paging, so fromIndex and pageSize must be set when a list
                // is requested.
                dbQuery.setFromIndex(query.getFromIndex().intValue());
                dbQuery.setMaxRows(query.getPageSize().intValue());
                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                if((orderByClauses != null) && ! orderByClauses.isEmpty()){
                    for (OARMQueryOrderByClause orderByClause: orderByClauses) {
                        if ( orderByClause.getOARMQueryAttribute().isDerived()) {
                            /*
                             * The order by clause only applies to the attribute search, hence skipping
                             * this order by clause
                             */
                            logger.warn("Order By not supported for derived columns, hence skipping the orderByClause [ " + orderByClause +"]");
                            continue;
                        }
                        String dbColName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
                        if (logger.isDebugEnabled()) {
                            logger.debug("order by column name" + dbColName);
                        }
                        if (orderByClause.isAscending()) {
                            dbQuery.addOrderByAsc(dbColName);
                        }
                        else {
                            dbQuery.addOrderByDesc(dbColName);
                        }
                    }
                }
                else{
                    /* default sort by */
                    dbQuery.addOrderByDesc("vCryptValidation.createTime");
                }
                // Each fetched row is a single validation bean, converted one by one to its
                // transfer object.
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                OARMValidation[] oarmValidationArr = null;
                if(retList != null && ! retList.isEmpty()){
                    oarmValidationArr = new OARMValidation[retList.size()];
                    for(int count = 0;count<retList.size();count++){
                        VCryptValidation vcryptValidation = (VCryptValidation)retList.get(count);
                        oarmValidationArr[count] = KbaHelper.getInstance().getOARMValidation(vcryptValidation);
                    }
                    retValue = new OARMQueryResponse<OARMValidation[]>(oarmValidationArr, context);
                    retValue.setResultCount(new Long(rowCount));
                    retValue.setFromIndex(query.getFromIndex());
                    retValue.setPageSize(query.getPageSize());
                    logger.info(" Result Count = [" + rowCount + "]");
                }
                else{
                    retValue = new OARMQueryResponse<OARMValidation[]>(new OARMValidation[0],context);
                    retValue.setResultCount(new Long(0));
                    retValue.setFromIndex(query.getFromIndex());
                    retValue.setPageSize(query.getPageSize());
                }
            }
            else{
                retValue = new OARMQueryResponse<OARMValidation[]>(null, context);
                retValue.setResultCount(new Long(rowCount));
                logger.debug("Result Count = [" + rowCount + "]");
            }
        }
        catch(AlvotoDBException dbe){
            logger.error("Encountered exception while searching validations. Exception message = [" + dbe.getMessage()+"]", dbe);
            retValue = new OARMQueryResponse<OARMValidation[]>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(dbe)}));
        }
        catch(Exception e){
            logger.error("Encountered exception while searching validations. Exception message = [" + e.getMessage() +"]", e);
            retValue = new OARMQueryResponse<OARMValidation[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Exit: Returning OARMQueryResponse = [" + retValue + "], context = [" + context  + "], searchQuery = [" + query + "]");
        }
        return retValue;
    }

    /**
     * @see KbaManager#deleteCategories(OARMClientContext, List)
     */
    @Override
    @AuditInfo(event = AuditEvent.DeleteKBACategories, inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "categoryIds", attributeName = EventAttribute.KBACategoryIds)}, outputMappings = {})
    public OARMResponse<Boolean> deleteCategories(OARMClientContext context, List<Long> categoryIds){
        // Deletes each category in list order together with all of its questions and their
        // validation and answer-hint mappings. It stops at the first unknown id or at a category
        // the helper refuses, then checks that enough active categories remain. Any failure rolls
        // back the whole batch, including categories already deleted.
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", categoryIds=" + categoryIds);
        }
        try {
            boolean errorFlag =false;
            for( int i = 0; i < categoryIds.size(); i ++) {
                Long lCategoryId = categoryIds.get(i);
                if (logger.isDebugEnabled()) {
                    logger.debug("Getting Category with categoryId= "+lCategoryId);
                }
                VQuestionCategory lCategory =
                    KbaManagerImpl.kbaDataAccessMgr.getVQuestionCategory(categoryIds.get(i));
                // An unknown id stops the loop and rolls back every category deleted earlier in
                // this call.
                if(lCategory == null) { // no Category for the lCategoryId 
                    
                    response =
                            new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_CATEGORY_ID));
                    rollbackAndCreateNewSession();
                    errorFlag = true;
                    break;  
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("getting questions for category id : " + lCategoryId);
                }
                // All questions of the category are fetched so they can be checked by the helper
                // and then removed one by one.
                List lQuestionList =
                    KbaManagerImpl.kbaDataAccessMgr.getListQuestionByCatIdAndQueStatus(lCategoryId,
                                                                                       null);
                if (logger.isDebugEnabled()) {
                    logger.debug("Total questions found for category with id " + lCategoryId +
                                 " are : " + lQuestionList.size());
                } // end if (logger.isDebugEnabled()) {
                Iterator lQuestionIterator = lQuestionList.iterator();
                // The helper decides from the question list whether the category may be removed. A
                // refusal rolls back the categories already deleted in this call.
                if (!KbaHelper.getInstance().canDeleteCategoryWithQuestions(lQuestionList)) {
                    response =
                            new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_CATEGORY_LINKED_WITH_USER_CANNOT_DELETE));
                    rollbackAndCreateNewSession();
                    errorFlag = true;
                    break;
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("deleting Category with categoryId= " + lCategoryId);
                } // end if (logger.isDebugEnabled()) {
                // For each question, the validation maps and answer-hint maps are removed before
                // the question row, and all questions before the category row, so no child row
                // outlives its parent.
                while (lQuestionIterator.hasNext()) {
                    VCryptUserQuestion lQuestion = (VCryptUserQuestion)lQuestionIterator.next();
                    Long lQuestionId = lQuestion.getQuestionId();
                    if (lQuestion != null) {
                        //delete question validation
                        if (logger.isDebugEnabled()) {
                            logger.debug("deleting Question validations for questionId= " + lQuestionId);
                        } // end if (logger.isDebugEnabled()) {

                        List mapList = KbaManagerImpl.kbaDataAccessMgr.getValidationMapForQuestion(lQuestionId);
                        if (mapList != null && mapList.size() > 0) {
                            Iterator iter = mapList.iterator();
                            while (iter.hasNext()) {
                                VCryptQuestionValidationMap map =
                                    (VCryptQuestionValidationMap)iter.next();
                                KbaManagerImpl.kbaDataAccessMgr.deleteVCryptQuestionValidationMap(map);
                            }
                        } // end if (mapList != null &&
                      //delete question answer hints
                        if (logger.isDebugEnabled()) {
                            logger.debug("deleting Question Answer hints for questionId= " + lQuestionId);
                        } // end if (logger.isDebugEnabled()) {
                        mapList = KbaManagerImpl.kbaDataAccessMgr.getAnswerHintMapForQuestion(lQuestionId);
                        if (mapList != null && mapList.size() > 0) {
                            Iterator iter = mapList.iterator();
                            while (iter.hasNext()) {
                                VCryptQuestionAnswerHintMap map =
                                    (VCryptQuestionAnswerHintMap)iter.next();
                                KbaManagerImpl.kbaDataAccessMgr.deleteVCryptQuestionAnswerHintMap(map);
                            }
                        } // end if (mapList != null &&
                        //now delete the question
                        KbaManagerImpl.kbaDataAccessMgr.deleteVCryptUserQuestion(lQuestion);
                        if (logger.isDebugEnabled()) {
                            logger.debug("Successfully deleted Question  with questionId= " +
                                         lQuestionId);
                        } // end if (logger.isDebugEnabled()) {
                    }
                }
                KbaManagerImpl.kbaDataAccessMgr.deleteVQuestionCategory(lCategory);
                if (logger.isDebugEnabled()) {
                    logger.debug("deleting category with id : " + lCategoryId);
                }
            }
            //now check the number of categories if it is still sufficiant or not
            if (!errorFlag && !validateActiveCategoryCount()) {
                logger.warn(", number of actie categories is not enough.");
                response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_CATEGORIES_CANNOT_DELETE));
                rollbackAndCreateNewSession();
                errorFlag = true;
            }
            
            if (!errorFlag) {                
                response = new OARMResponse<Boolean>(Boolean.TRUE, context);
            }
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            rollbackAndCreateNewSession();
            response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }
    /**
     * @see KbaManager#updateCategoriesStatus(OARMClientContext, List,
     * int)
     */
    @Override
    public OARMResponse<Boolean> updateCategoriesStatus(OARMClientContext context, List<Long> categoryIds, int status){
        // Sets status 1 or 2 on all listed categories in one call, then rolls back if fewer active
        // categories remain than the registration menus need.
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", categoryIds=" + categoryIds + ", status=" + status);
        }
        try {
            if (categoryIds !=null && !categoryIds.isEmpty()) {
                /* status can be active or disabled */
                if ( status != 1 &&
                        status != 2 ) {
                    response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_STATUS));
                } else {
                    boolean updateStat =
                        KbaManagerImpl.kbaDataAccessMgr.setVQuestionCategoryStatus(KbaHelper.getInstance().getStrArr(categoryIds),
                                                                                   new Integer(status));
                    if (updateStat) {
                        response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                    }
                    else {
                        response =
                                new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_CATEGORY_UPDATE_FAILED));
                    }
                }
            } else {
                response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_IDS_CANNOT_BE_NULL_OR_EMPTY));
            } // end   if (categoryIds !=null &&
            // The active-count check runs only after a successful update; error responses from the
            // earlier branches are returned as they are.
            if (response == null ||
                response.isSuccess()) { //if the earlier operation was successful
                if (!validateActiveCategoryCount()) {
                    logger.warn(", number of actie categories is not enough.");
                    response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_CATEGORIES_CANNOT_UPDATE_STATUS));
                    rollbackAndCreateNewSession();
                }
            }
            
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }
    /**
     * @see KbaManager#createCategory(OARMClientContext, OARMCategory)
     */
    @Override
    @AuditInfo(event = AuditEvent.CreateKBACategory, inputMappings = { @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "category.name", attributeName = EventAttribute.KBACategoryName) }, outputMappings = { @AuditAttributeToOutputMapping(valueDescriptor = "output.object.categoryId", attributeName = EventAttribute.KBACategoryId)
                , @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.KBACategoryDetails) })
    public OARMResponse<OARMCategory> createCategory(OARMClientContext context, OARMCategory category){
        // Creates a category only when its trimmed name is non-empty and no stored category is
        // found under that name, then returns the stored bean converted back. A null category
        // gives KBA_CATEGORY_CANNOT_BE_NULL.
        OARMResponse<OARMCategory> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", category=" + category);
        }
        try {
            if (category != null) {
                String categoryName =  category.getName() != null ? category.getName().trim() : null;
                if(!StringUtil.isEmpty(categoryName)){
                    VQuestionCategory vQCategory = KbaManagerImpl.kbaDataAccessMgr.getVQuestionCategoryByName(categoryName);
                    if (vQCategory == null) {
                        vQCategory = KbaHelper.getInstance().createNewVQuestionCategory(category);
                        // The global id is set before the insert so that it is stored with the new
                        // row.
                        vQCategory.setGlobalId(KbaUtil.createGlobalId(vQCategory));
                        vQCategory = KbaManagerImpl.kbaDataAccessMgr.createVQuestionCategory(vQCategory);
                        category = KbaHelper.getInstance().getOARMCategory(vQCategory);
                        response = new OARMResponse<OARMCategory>(category, context);
                    }
                    else{
                        response = new OARMResponse<OARMCategory>(context, getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_CATEGORY_NAME));
                    }
                }
                else{
                    response = new OARMResponse<OARMCategory>(context,getMessage(OARMConstants.Message.KBA_NAME_CANNOT_BE_EMPTY));
                }
            }
            else {
                response = new OARMResponse<OARMCategory>(context,getMessage(OARMConstants.Message.KBA_CATEGORY_CANNOT_BE_NULL));
            }
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMCategory>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }
    /**
     * @see KbaManager#updateCategory(OARMClientContext, OARMCategory)
     */
    @Override
    @AuditInfo(event = AuditEvent.UpdateKBACategory, inputMappings = { @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "category.name", attributeName = EventAttribute.KBACategoryName) }, outputMappings = { @AuditAttributeToOutputMapping(valueDescriptor = "output.object.categoryId", attributeName = EventAttribute.KBACategoryId)
                , @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.KBACategoryDetails) })
    public OARMResponse<OARMCategory> updateCategory(OARMClientContext context, OARMCategory category){
        // Updates a category and applies its requested status to all of its questions. Moving a
        // category whose stored status is 1 to status 2 or 3 first needs the helper's approval. A
        // duplicate new name rolls back the question status changes already written.
        OARMResponse<OARMCategory> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", category=" + category);
        }
        try {
            if (category != null && category.getCategoryId() != null) {
                Long categoryId = category.getCategoryId();
                VQuestionCategory vQCategory =
                    KbaManagerImpl.kbaDataAccessMgr.getVQuestionCategory(categoryId);
                if (vQCategory!=null) { // category exist then update the question status and category
                    boolean canDeleteOrDisable = false;
                    int status = category.getCategoryStatus();
                    // The approval check applies only when the stored status is 1 and the
                    // requested status is 2 or 3; every other transition skips it.
                    if ((status==2 || status==3) 
                        && (vQCategory.getCategoryStatus()==1)) {
                        /* check the validation for deleting the category */
                        canDeleteOrDisable = KbaHelper.getInstance().canBeDeletedOrDisabled(1);
                        if (!canDeleteOrDisable) {
                            return new OARMQueryResponse<OARMCategory>(context, getMessage(OARMConstants.Message.KBA_CATEGORIES_CANNOT_UPDATE_STATUS));
                        }
                    }
                    // Question statuses are written before the name is checked, which is why the
                    // duplicate-name branch below has to roll back.
                    List lQuestionList =
                        KbaManagerImpl.kbaDataAccessMgr.getListQuestionByCatIdAndQueStatus(categoryId, null);
                    KbaManagerImpl.kbaDataAccessMgr.setVcryptQuestionStatus(lQuestionList,
                                                                            new Integer(status));
                    //now update the category
                    String newCategoryName = category.getName();
                    
                    // The new name is trimmed and UTF-8 decoded, and a null name becomes an empty
                    // string.
                    newCategoryName = newCategoryName != null ? AdminHelper.decodeUTF8(newCategoryName.trim()) : "";
                    boolean foundDuplicate = false;
                    // This comparison is case-sensitive, unlike the validation update, so a rename
                    // that only changes letter case still runs the duplicate lookup.
                    if ( !vQCategory.getName().equals(newCategoryName) ) {
                        VQuestionCategory dupCategory =
                            KbaManagerImpl.kbaDataAccessMgr.getVQuestionCategoryByName(newCategoryName);
                        if ( dupCategory != null ) {
                            foundDuplicate = true;
                        }
                    }
                    if (!foundDuplicate) {
                        vQCategory =
                                KbaHelper.getInstance().createNewVQuestionCategory(category);
                        vQCategory = KbaManagerImpl.kbaDataAccessMgr.setVQuestionCategory(vQCategory);
                        category =
                                KbaHelper.getInstance().getOARMCategory(vQCategory);
                        response = new OARMQueryResponse<OARMCategory>(category, context);
                    }
                    else {
                        response =
                                new OARMQueryResponse<OARMCategory>(context, getMessage(OARMConstants.Message.KBA_CATEGORY_DUPLICATE_NAME,new String[]{newCategoryName}));                       
                        rollbackAndCreateNewSession();
                    }
                }
                else {
                    response =
                            new OARMQueryResponse<OARMCategory>(context, getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_CATEGORY_ID));
                }
            }
            else {
                response = new OARMQueryResponse<OARMCategory>(context,getMessage(OARMConstants.Message.KBA_CATEGORY_CANNOT_BE_NULL));
            }
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            rollbackAndCreateNewSession();
            response = new OARMResponse<OARMCategory>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }
    /**
     * @see KbaManager#getCategoryDetails(OARMClientContext, Long)
     */
    @Override
    public OARMResponse<OARMCategory> getCategoryDetails(OARMClientContext context, Long categoryId){
        // Returns one category by id, with separate messages for a null id and for an id that has
        // no stored category.
        OARMResponse<OARMCategory> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", categoryId=" + categoryId);
        }
        try {
            if (categoryId != null) {
                VQuestionCategory vQCategory =
                    KbaManagerImpl.kbaDataAccessMgr.getVQuestionCategory(categoryId);
                if (vQCategory != null) {
                    OARMCategory category =
                        KbaHelper.getInstance().getOARMCategory(vQCategory);
                    response = new OARMResponse<OARMCategory>(category, context);
                }
                else {
                    response =
                            new OARMResponse<OARMCategory>(context,getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_CATEGORY_ID));
                }
            }
            else {
                response = new OARMResponse<OARMCategory>(context,getMessage(OARMConstants.Message.KBA_CATEGORY_CANNOT_BE_NULL));
            }
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMCategory>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }
    /**
     * @see KbaManager#getAllAnswerLogicHints(OARMClientContext)
     */
    @Override
    public OARMResponse<OARMAnswerLogicHint[]> getAllAnswerLogicHints(OARMClientContext context){
        // Returns every answer hint in the order the data-access layer supplies them, or an empty
        // array when there are none.
        OARMResponse<OARMAnswerLogicHint[]> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context);
        }
        try {
            List answerLogicHints = KbaManagerImpl.kbaDataAccessMgr.getOrderedVCryptAnswerHints();
            OARMAnswerLogicHint[] oarmAnswerLogicArr = null;
            if (answerLogicHints != null && ! answerLogicHints.isEmpty()) {
                Iterator validationsIterator = answerLogicHints.iterator();
                oarmAnswerLogicArr = new OARMAnswerLogicHint[answerLogicHints.size()];
                int count = 0;
                while(validationsIterator.hasNext()){
                    VCryptAnswerHint vAnswerHint = (VCryptAnswerHint) validationsIterator.next();
                    oarmAnswerLogicArr[count] = KbaHelper.getInstance().getOARMAnswerLogicHint(vAnswerHint);
                    count++;
                }
            }
            else {
                oarmAnswerLogicArr = new OARMAnswerLogicHint[0];
            }
            response =
                    new OARMResponse<OARMAnswerLogicHint[]>(oarmAnswerLogicArr, context);
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMAnswerLogicHint[]>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }

    /**
     * @see KbaManager#addGlobalValidation(OARMClientContext, List)
     */
    @Override
    @AuditInfo(event = AuditEvent.AddKBAValidationToGlobalValidations, inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "validationIds", attributeName = EventAttribute.KBAValidationIds)}, outputMappings = {})
    public OARMResponse<Boolean> addGlobalValidation(OARMClientContext context, List<Long> validationIds){
        // Adds each id to the global validation list unless it is already there, stopping with an
        // error at the first unknown validation id. Ids that are already global are named in a
        // warning while the others are still added. A null list is rejected before any work.
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", validationIds=" + validationIds);
        }
        try {
            if(validationIds != null) {
                StringBuffer sb=null;
                boolean isError=false;
                for(Long validationId: validationIds) {
                    VCryptValidation vValidation =
                        KbaManagerImpl.kbaDataAccessMgr.getVCryptValidation(validationId);
                    // An unknown id stops the loop, but global validations already added for
                    // earlier ids are not rolled back.
                    if(vValidation == null) {
                        // report application error
                        response =
                                new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_VALIDATION_ID));
                        isError=true;
                        break;
                    } // end if (vValidation == null) {
    
                    boolean found = false;
                    // The whole global list is reloaded on every iteration and scanned for a
                    // matching validation id; null entries are skipped.
                    Collection gValidations =
                        KbaManagerImpl.kbaDataAccessMgr.getAllVCryptQuestionGlobalValidations();
                    if (gValidations != null && ! gValidations.isEmpty()) {
                        Iterator iter = gValidations.iterator();
                        while (iter.hasNext()) {
                            VCryptQuestionGlobalValidation gValidation =
                                (VCryptQuestionGlobalValidation)iter.next();
                            if (gValidation == null) {
                                continue;
                            }
                            if (validationId.equals(gValidation.getValidationId())) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        VCryptQuestionGlobalValidation gValidation = KbaHelper.getInstance()
                                        .createNewGlobalValidation(validationId);
                        // The global id is set before the insert so that it is stored with the new
                        // row.
                        gValidation.setGlobalId(KbaUtil.createGlobalId(gValidation));
                        gValidation = KbaManagerImpl.kbaDataAccessMgr.createVCryptQuestionGlobalValidation(gValidation);
                        if (logger.isDebugEnabled() && gValidation != null) {
                            logger.debug("creating Vcrypt Question Global Validation: ValidationId= "+gValidation.getValidationId());
                        }   
                        isError=false;
                    } 
                    
                    if(found) {
                        if(sb == null) {
                            sb=new StringBuffer();
                        } else {
                            // Names are joined with " , ", so two already-global validations named
                            // A and B give "A , B".
                            sb.append(" , ");
                        } // end (sb == null) {
                        
                        sb.append(vValidation.getName());
                    } // end  if(found) {
                } // end for(Long validationId : validationIds) {
                // Success is built only when no error response exists; already-global ids then
                // lower its status to WARNING.
                if (response == null &&
                        !isError) { // no error and no explicit response created
                    response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                    
                    if (sb != null && sb.length() > 0) {    
                        // set warning as some of the selected validations are already global
                        response.setResponseStatus(OARMResponse.Status.WARNING);
                        response.setMessage(getMessage(OARMConstants.Message.KBA_ALREADY_A_GLOBAL_VALIDATION, new String[]{sb.toString()}));
                    } // end if (sb != null &&
                } // end if (response == null &&
                    
            } // end if(validationIds != null) {
            else {
                response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_VALIDATION_CANNOT_BE_NULL));
            } // end  if(validationIds != null &&
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }

    /**
     * @see KbaManager#deleteGlobalValidation(OARMClientContext, List)
     */
    @Override
    @AuditInfo(event = AuditEvent.DeleteKBAValidationFromGlobalValidations, inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "validationIds", attributeName = EventAttribute.KBAValidationIds)}, outputMappings = {})
    public OARMResponse<Boolean> deleteGlobalValidation(OARMClientContext context, List<Long> validationIds){
        // Removes each id from the global validation list. It stops with an error at the first
        // unknown validation, at an id that is not in the global list, or when the global list is
        // empty. Removals done for earlier ids are not rolled back.
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", validationIds=" + validationIds);
        }
        try {
            if(validationIds != null) {
                boolean isError=false;
                for (Long validationId : validationIds) {
                    VCryptValidation vValidation =
                        KbaManagerImpl.kbaDataAccessMgr.getVCryptValidation(validationId);
                    if (vValidation == null) {
                        // report application error
                        response =
                                new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.KBA_QUESTION_INVALID_VALIDATION_ID));
                        isError = true;
                        break;
                    }    
                    
                    
                    // The global list is reloaded on every iteration, so ids removed earlier in
                    // the loop no longer appear in it.
                    Collection gValidations =
                        KbaManagerImpl.kbaDataAccessMgr.getAllVCryptQuestionGlobalValidations();
                    if (gValidations != null && !gValidations.isEmpty()) {
                        VCryptQuestionGlobalValidation gValidation = null;
                        Iterator iter = gValidations.iterator();
                        while (iter.hasNext()) {
                            VCryptQuestionGlobalValidation dupValidation =
                                (VCryptQuestionGlobalValidation)iter.next();
                            if (dupValidation != null &&
                                validationId.equals(dupValidation.getValidationId())) {
                                gValidation = dupValidation;
                                break;
                            }
                        }
                        if (gValidation != null) {
                            KbaManagerImpl.kbaDataAccessMgr.deleteVCryptQuestionGlobalValidation(gValidation);
                            isError = false;
                        }
                        else {
                            response =
                                    new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_QUESTION_NONEXISTENT_GLOBAL_VALIDATION));
                            isError = true;
                            break;
                        } // end if (gValidation != null) {
                    }
                    else {
                        response =
                                new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_QUESTION_NO_GLOBAL_VALIDATION_TO_DELETE));
                        isError = true;
                        break;
                    } // end if (gValidations != null && 
                } // end for(Long validationId : validationIds) {
                
                if (response == null &&
                    !isError) { // no error and no response formed
                    response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                } // end if (response == null) {
            } // end if (validationIds != null) {
            else {
                response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.KBA_VALIDATION_CANNOT_BE_NULL));
            }
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<Boolean>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
            return response;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }
    /**
     * @see KbaManager#getAnswerLogic(OARMClientContext)
     */
    @Override
    public OARMResponse<OARMAnswerLogic> getAnswerLogic(OARMClientContext context){
        // Returns the current answer logic as assembled by the helper, or a database-error
        // response.
        OARMResponse<OARMAnswerLogic> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context);
        }
        try {
            OARMAnswerLogic answerLogic = KbaHelper.getInstance().getOARMAnswerLogic();
            response = new OARMResponse<OARMAnswerLogic>(answerLogic, context);
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMAnswerLogic>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }

    /**
     * @see KbaManager#updateAnswerLogic(OARMClientContext,
     * OARMAnswerLogic)
     */
    @Override
    @AuditInfo(event = AuditEvent.UpdateKBAAnswerLogic, inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "answerLogic", attributeName = EventAttribute.KBAAnswerLogicDetails)}, outputMappings = {})
    public OARMResponse<OARMAnswerLogic> updateAnswerLogic(OARMClientContext context, OARMAnswerLogic answerLogic){
        // Copies weights from the request onto stored score attributes. For each stored scoring
        // policy present in the request, each stored attribute present in that policy's request
        // attributes and of the same type gets the requested weight when it is zero or more, and
        // is then saved. When no scoring policies are stored, nothing is written and null is
        // returned.
        OARMResponse<OARMAnswerLogic> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", answerLogic=" + answerLogic);
        }
        try {
            if (answerLogic != null) {
                List<OARMScoringPolicy> oarmScoringPolicyList = answerLogic.getScoringPolicyList();
                List scoringPolicyList =
                    KbaManagerImpl.sysDataAccessMgr.getAllVCryptScoringPolicys();
                // Request policies are indexed by policy id so each stored policy can find its
                // counterpart with one map lookup.
                Map<Long, OARMScoringPolicy> idToScoringPolicyMap =
                    KbaHelper.getInstance().getIdToScoringPolicyMap(oarmScoringPolicyList);
                if (scoringPolicyList != null && ! scoringPolicyList.isEmpty()) {
                    Iterator scoringPolicyItr = scoringPolicyList.iterator();
                    while (scoringPolicyItr.hasNext()) {
                        VCryptScoringPolicy scoringPolicy = (VCryptScoringPolicy)scoringPolicyItr.next();
                        OARMScoringPolicy oarmScoringPolicy = idToScoringPolicyMap.get(scoringPolicy.getPolicyId());
                        // Stored policies that are absent from the request are left unchanged.
                        if (oarmScoringPolicy == null) {
                            continue;
                        }
                        List attrList =
                            KbaManagerImpl.sysDataAccessMgr.getAllVCryptScoreAttributesForPolicyId(oarmScoringPolicy.getPolicyId());
                        Map<Long, OARMScoreAttributes> idToScoreAttrbMap =
                            KbaHelper.getInstance().getIdToScoreAttrbMap(oarmScoringPolicy.getScoreAttributes());
                        Iterator attribIter = attrList.iterator();
                        while (attribIter.hasNext()) {
                            VCryptScoreAttributes attr = (VCryptScoreAttributes)attribIter.next();
                            OARMScoreAttributes oarmScoreAttrib = idToScoreAttrbMap.get(attr.getAttrId());
                            if (oarmScoreAttrib == null) {
                                continue;
                            }
                            // only attributes of the same type are updated
                            if (oarmScoreAttrib.getAttrType() != attr.getAttrType()) {
                                continue;
                            }
                            int weight = oarmScoreAttrib.getWeight();
                            // A negative weight means no change. Example: a weight of -1 keeps the
                            // stored weight, and the attribute is still saved with it.
                            if (weight >= 0) { // set only if changed value is avilable
                                attr.setWeight(weight);
                            }
                            if (logger.isDebugEnabled()) {
                                logger.debug("Updating score attributes attrId =" + attr.getAttrId() + "attrId ="+weight);
                            }
                            KbaManagerImpl.sysDataAccessMgr.setVCryptScoreAttributes(attr);
                        }
                    }
                    // The response is rebuilt from storage so the caller sees the values actually
                    // saved.
                    answerLogic = KbaHelper.getInstance().getOARMAnswerLogic();
                    response = new OARMResponse<OARMAnswerLogic>(answerLogic, context);
                }
            }
            else {
                response = new OARMResponse<OARMAnswerLogic>(context, getMessage(OARMConstants.Message.KBA_ANSWERLOGICHINT_CANNOT_BE_NULL));
            }
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMAnswerLogic>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }
    
    /**
     * @see KbaManager#getRegistrationLogic(OARMClientContext)
     */
    @Override
    public OARMResponse<OARMRegistrationLogic> getRegistrationLogic(OARMClientContext context){
        // Returns the current registration logic as assembled by the helper, or a database-error
        // response.
        OARMResponse<OARMRegistrationLogic> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context);
        }
        try {
            OARMRegistrationLogic registrationLogic = KbaHelper.getInstance().getOARMRegistrationLogic();
            response = new OARMResponse<OARMRegistrationLogic>(registrationLogic, context);
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMRegistrationLogic>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }

    /**
     * @see KbaManager#updateRegistrationLogic(OARMClientContext,
     * OARMRegistrationLogic)
     */
    @Override
    @AuditInfo(event = AuditEvent.UpdateKBARegistrationLogic, inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "registrationLogic", attributeName = EventAttribute.KBARegistrationLogicDetails)}, outputMappings = {})
    public OARMResponse<OARMRegistrationLogic> updateRegistrationLogic(OARMClientContext context,
                                                                       OARMRegistrationLogic registrationLogic){
        // Writes each submitted registration setting onto its stored configuration record after
        // validating it, then checks the combined values. There must be enough status-1 questions
        // for the group count times questions per menu, and the group count must lie within the
        // enum's minimum and maximum. Configs are saved as they are processed, so any failure sets
        // rollbackReq and the finally block undoes the saves.
        OARMResponse<OARMRegistrationLogic> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(": Entering, context=" + context + ", registrationLogic" + registrationLogic);
        }
        // -1 marks a count setting that was not seen or not parsed. Example: if the group count is
        // not submitted it stays -1, which is below the minimum, so the request is rolled back.
        int userQuestionWillRegister = -1;
        int questionsPerMenu = -1;
        int categoriesPerMenu = -1;
        long numQuestions = -1;
        // Fallback bounds for the group count, used when the enum supplies no all-numeric
        // validation.minValue or validation.maxValue.
        int kbaMinimumQuestionsToRegister = 3;
        int kbaMaximumQuestionsToRegister = 7;
        boolean rollbackReq = false;

        try {
            List<OARMKbaConfig> kbaConfigList = registrationLogic.getSystemConfig();
            // Request entries are matched to stored configs by config id, so stored configs not
            // named in the request are skipped.
            Map<Long, OARMKbaConfig> idToConfigMap =
                KbaHelper.getInstance().getIdToConfigMap(kbaConfigList);
            List configList = KbaManagerImpl.sysDataAccessMgr.getAllVAlvotoConfigs();
            if (configList != null && !configList.isEmpty()) {
                UserDefEnum configEnum =
                    UserDefEnum.getEnum("alvoto.config.type.kba_config.enum"); // get the config enum.
                Iterator iter = configList.iterator();
                while (iter.hasNext()) {
                    VAlvotoConfig bConfig = (VAlvotoConfig)iter.next();
                    Long bConfigId = bConfig.getConfigId();
                    OARMKbaConfig okbaConfig = idToConfigMap.get(bConfigId);
                    if (okbaConfig == null) {
                        continue;
                    }
                    String value = okbaConfig.getValue();
                    // The config name is looked up in the kba_config enum by property_name.
                    // Configs that are not listed there return no element and are left unchanged.
                    int[] configValue = configEnum.getElementValuesForProperty("property_name", bConfig.getName());
                    if(configValue!=null && configValue.length>0){ // logic can be applied
                        boolean foundError = false;
                        // An empty value resets the setting to the enum's default_value rather
                        // than being rejected.
                        if (StringUtil.isEmpty(value)) {
                            // if value not specified then reset to default value of system
                            value = configEnum.getPropertyByElementValue(configValue[0], "default_value");
                        } 
                        else {
                            // value is specified modify it if needed after validations.
                            value = value.trim();
                            String dataType = configEnum.getPropertyByElementValue(configValue[0], "property_type");
                            // For int-typed properties, a value that fails the positive-number
                            // check ends the whole loop with an error and a rollback.
                            if ("int".equals(dataType) && !KbaHelper.getInstance().isPositiveNumeric(value)) {
                                // apply validation for positive number
                                foundError = true;
                                response = new OARMResponse<OARMRegistrationLogic>(context, getMessage(OARMConstants.Message.KBA_CONFIG_VALUE_TO_BE_POSITIVE_NUMBER,new String[]{value}));
                                rollbackReq = true;
                                break;
                            }
                        }
                        
                        // The categories-per-menu value is checked against the active category
                        // count. This error does not break the loop, so later configs are still
                        // processed, but this one is not saved.
                        if (bConfig.getName().equals("challenge.question.registration.groups.categories.count") && 
                            !KbaHelper.getInstance().isActiveCategoryExceed(value)) { // need to check no of categories
                            //since only active categories can come in menu
                            foundError = true;
                            rollbackReq = true;
                            response = new OARMResponse<OARMRegistrationLogic>(context, getMessage(OARMConstants.Message.KBA_CONFIG_VALUE_CANNOT_EXCEED_ALLOWED_CATEGORY_COUNT, new String[]{value}));
                        }
                        
                        String propName = configEnum.getPropertyByElementValue(configValue[0], "property_name");
                        if (logger.isDebugEnabled()){
                            logger.debug("property_name=" + propName + ", property_value=" + value);
                        }
                        
                        // The three count settings are also parsed into locals for the cross
                        // checks after the loop. A non-integer value is only logged and leaves the
                        // local at its previous value.
                        if ("challenge.question.registration.groups.count".equals(propName)) {
                            try {
                                userQuestionWillRegister = Integer.parseInt(value);
                                String minValueStr = configEnum.getPropertyByElementValue(configValue[0], "validation.minValue");
                                if(StringUtil.isAllNumeric(minValueStr)) {
                                	kbaMinimumQuestionsToRegister = Integer.parseInt(minValueStr);
                               	}
                               	String maxValueStr = configEnum.getPropertyByElementValue(configValue[0], "validation.maxValue");
                               	if(StringUtil.isAllNumeric(maxValueStr)) {
                               		kbaMaximumQuestionsToRegister = Integer.parseInt(maxValueStr);
                               	}
                               	logger.info("MIN-MAX= kbaMinimumQuestionsToRegister=" + kbaMinimumQuestionsToRegister + ", " + "kbaMaximumQuestionsToRegister=" + kbaMaximumQuestionsToRegister );
                            }
                            catch (NumberFormatException nfe) {
                                logger.error("Number of questions, user will register should be integer, error=" +
                                             nfe.getMessage(), nfe);
                            }
                        }
                        
                        if ("challenge.question.registration.groups.questions.count".equals(propName)) {
                            try {
                                questionsPerMenu = Integer.parseInt(value);
                            }
                            catch (NumberFormatException nfe) {
                                logger.error("Questions per menu, should be integer, error=" +
                                             nfe.getMessage(), nfe);
                            }
                        }
                        if ("challenge.question.registration.groups.categories.count".equals(propName)) {
                            try {
                                categoriesPerMenu = Integer.parseInt(value);
                            }
                            catch (NumberFormatException nfe) {
                                logger.error("Categories per menu, should be integer, error=" +
                                             nfe.getMessage(), nfe);
                            }
                        }
                        // Counts status-1 questions in any locale, for the comparison with groups
                        // times questions per menu after the loop.
                        numQuestions = getQuestionCount(new Integer(1), null);

                        
                        if (!foundError) { 
                             // Only error-free configs are saved, and the logic is reloaded after
                             // each save so a success response reflects storage.
                             bConfig.setValue(value);
                            // no error so set config needed
                            KbaManagerImpl.sysDataAccessMgr.setVAlvotoConfig(bConfig);
                            // set the response
                            registrationLogic = KbaHelper.getInstance().getOARMRegistrationLogic();
                            // An earlier error response is never replaced by a later success.
                            if (response == null || response.isSuccess()) {
                                response =
                                        new OARMResponse<OARMRegistrationLogic>(registrationLogic, context);
                            }
                        }
                    }
                }
            }
            // Example: 3 groups with 5 questions per menu need at least 15 active questions; with
            // 12 the request is rolled back with KBA_TOO_FEW_QUESTIONS_IN_SYSTEM.
            if (numQuestions <
                userQuestionWillRegister * questionsPerMenu) { // so sufficient questions are not available in repository
                rollbackReq = true;
                // Messages accumulate: when an error is already present the new message is
                // appended, otherwise a fresh error response replaces any success.
                if (response != null &&
                    !response.isSuccess()) {// so some other message is already present
                    response.addMessage(getMessage(OARMConstants.Message.KBA_TOO_FEW_QUESTIONS_IN_SYSTEM,
                                                   new String[] {
                                                   new Integer(userQuestionWillRegister).toString(),
                                                   new Integer(questionsPerMenu).toString()}));
                } else {
                    response =
                            new OARMResponse<OARMRegistrationLogic>(context, getMessage(OARMConstants.Message.KBA_TOO_FEW_QUESTIONS_IN_SYSTEM,
                                                   new String[] {
                                                   new Integer(userQuestionWillRegister).toString(),
                                                   new Integer(questionsPerMenu).toString()}));
                } // end if (response != null && ! response.isSuccess()) {               
            }

            // Example: with bounds 3 and 7, a group count of 2 fails here and a count of 8 fails
            // the maximum check below; both roll back.
            if (userQuestionWillRegister < kbaMinimumQuestionsToRegister) {
                rollbackReq = true;
                if (response != null && !response.isSuccess()) {
                    response.addMessage(getMessage(OARMConstants.Message.KBA_TOO_FEW_QUESTIONS_FOR_USER, new String[] {new Integer(kbaMinimumQuestionsToRegister).toString()}));
                } else {
                    response = new OARMResponse<OARMRegistrationLogic>(context, getMessage(OARMConstants.Message.KBA_TOO_FEW_QUESTIONS_FOR_USER, new String[] {new Integer(kbaMinimumQuestionsToRegister).toString()}));
                } // end if (response != null && ! response.isSuccess()) {               
            }
            
            if (userQuestionWillRegister > kbaMaximumQuestionsToRegister) {
                rollbackReq = true;
                if (response != null && !response.isSuccess()) {
                    response.addMessage(getMessage(OARMConstants.Message.KBA_TOO_MANY_QUESTIONS_FOR_USER, new String[] {new Integer(kbaMaximumQuestionsToRegister).toString()}));
                } else {
                    response = new OARMResponse<OARMRegistrationLogic>(context, getMessage(OARMConstants.Message.KBA_TOO_MANY_QUESTIONS_FOR_USER, new String[] {new Integer(kbaMaximumQuestionsToRegister).toString()}));
                } // end if (response != null && ! response.isSuccess()) {               
            }
            
        }
        catch(AlvotoDBException e) {
            logger.error("Error ", e);
            response = new OARMResponse<OARMRegistrationLogic>(context,getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[]{AdminHelper.getDBExceptionMessage(e)}));
        }
        finally{
            // Rollback runs in finally so saved configs are undone after any validation failure;
            // the database-error catch itself does not set the flag.
            if(rollbackReq){
                rollbackAndCreateNewSession();
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(": Exiting, All done, returning=" + response);
        }
        return response;
    }

     /**
      * Counts distinct questions, filtering by status and by locale id only when each argument is
      * non-null. Errors are logged and give 0, so a failure looks the same as an empty repository.
      */
     public long getQuestionCount(Integer status, Long localeId) {
        long retValue = 0;
        if (logger.isDebugEnabled()){
            logger.debug(":Entering, status = ["+ status +"], localeId = ["+ localeId +"]");
        }
        try {

            /* Form the query string */
            String countQueryStr = "select count(distinct kbaQuestion.questionId) from VCryptUserQuestion kbaQuestion";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            
            if(status != null ) {
                dbQuery.addCompare("kbaQuestion.questionStatus", 1, status);
            } // end if(status != null ) {
            
            if ( localeId != null ) {
                dbQuery.addCompare("kbaQuestion.localeId", 1, localeId);
            } // end if ( localeId != null ) {

            /* Execute the count query */
            dbQuery.setQueryString(countQueryStr);
            List countList = getDataAccessMgr().executeDBQuery(dbQuery);
            if (countList != null && ! countList.isEmpty() && countList.get(0) != null) {
                retValue = ((Number)countList.get(0)).longValue();
            } // end if (countList != null && ! countList.isEmpty()
        }
        catch (AlvotoDBException dbe) {
            logger.error("Encountered exception while getting question count. Exception message = [" + dbe.getMessage()+"]", dbe);
        }
        catch (Exception e) {
            logger.error("Encountered exception while getting question count. Exception message = [" + e.getMessage() +"]", e);
        }
        if (logger.isDebugEnabled()){
            logger.debug("Exit: Returning  = ["+ retValue +"]");
        }
        return retValue;
    }
    
    /**
     * Compares the number of status-1 categories with the categories-per-menu setting. It returns
     * true when the config list is empty or the setting is missing, unparsable or not positive,
     * since there is then nothing to enforce. It returns false when there are no active categories
     * or fewer than the setting. Example: a setting of 4 with 3 active categories returns false.
     */
    private boolean validateActiveCategoryCount() throws AlvotoDBException {
        List <OARMKbaConfig> configList = KbaHelper.getInstance().getKbaConfigList(); 
        if(configList != null && ! configList.isEmpty()) {
            int catPerMenu = 0;
            for( Iterator<OARMKbaConfig> it = configList.iterator(); it.hasNext(); ) {
                OARMKbaConfig bConfig = it.next();                    
                if (bConfig.getName().equals("challenge.question.registration.groups.categories.count")) {
                    try {
                        catPerMenu = Integer.parseInt(bConfig.getValue());
                    }    
                    catch (NumberFormatException nfe) {
                        logger.warn(", non-parsable int value for config name=" + bConfig.getName()+ "value="+bConfig.getValue());
                    } 
                    // Only the first config entry with the matching name is read; the loop stops
                    // there whether or not its value parsed.
                    break;
                }
            }
            if (catPerMenu <=0) {
                logger.warn(": Registration logic seems to be problamatic, categories per menu="+catPerMenu);
                return true;
            }
            
            List cats = KbaManagerImpl.kbaDataAccessMgr.getVQuestionCategoriesByStatus(1);
            if (cats != null && !cats.isEmpty()) {
                if (cats.size() < catPerMenu) {
                    logger.warn(": Not Enough categories, categories per menu="+catPerMenu+", actual categories ="+(cats==null?0:cats.size()));
                    return false;
                }
                else {
                    return true;
                }
            }
            else {
                logger.warn(": Not Enough categories, categories per menu="+catPerMenu+", actual categories ="+(cats==null?0:cats.size()));
                return false;
            }
        }
        else {
            logger.warn(": Registration logic seems to be empty");
            return true;
        }
        
    }
    
    /**
     * To get the comparator to sort the main list by category name
     * Each element of the list is an individual object array containing [0] VCryptUserQuestion and [1] VQuestionCategory
     * @param isAscending true to sort in ascending order, false for descending
     * @return comparator on the localized category name
     */
    public static Comparator getCategoryNameComparator(final boolean isAscending) {
    	return new Comparator(){
    		@Override
    		public int compare(final Object o1, final Object o2) {
    		// Index 1 of each row is the category, matching the select order used by the question
    		// search.
    		VQuestionCategory catg1 = (VQuestionCategory)((Object[])o1)[1];
    		VQuestionCategory catg2 = (VQuestionCategory)((Object[])o2)[1];
    		int returnVal = 0;
    		// A row with a null category compares equal to every other row, so such rows have no
    		// defined place in the sorted order.
    		if (catg1!=null && catg2!=null) {
    			Comparable localizedName1 = AlvotoConfig.getLocalized(catg1.getNameRBKey(), catg1.getName());
    			Comparable localizedName2 = AlvotoConfig.getLocalized(catg2.getNameRBKey(), catg2.getName());
    			// Descending order swaps the operands rather than negating the result.
    			if(isAscending)
    				returnVal = localizedName1.compareTo(localizedName2);
    			else 
    				returnVal = localizedName2.compareTo(localizedName1);
    			return returnVal;
    		}
    		return returnVal;
    	}
    	};
    }
}
