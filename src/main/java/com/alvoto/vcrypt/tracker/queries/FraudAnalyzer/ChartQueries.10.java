package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.audit.data.CustomerCareSessionWrapper;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptKbaDataAccess;
import com.alvoto.vcrypt.kba.data.KbaQuestionCategory;
import com.alvoto.vcrypt.kba.data.VCryptKbaUserQuestion;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChartQueries
{
   static Logger logger = Logger.getLogger(ChartQueries.class);

   /**
    * This is used only when converting a non-empty page in getKbaQuestions and getKbaCategories.
    * It must be assigned before either of them returns rows.
    */
   static VCryptKbaDataAccess kbaDataAccess = null;

   //Integer value for Customer Care Sessions
   private static int ACTION_LOG_SESSION_TYPE_AUDIT = UserDefEnum.getElementValue("alvoto.action.log.session.type.enum", "cc");

   /**
    * This method returns the kba questions matching the query parameters.
    * @param parameters the query parameters
    * @param paramAttrMap the map of the attributes, mapping the form parameter names to the database column names
    * @param from the integer specifying the from record
    * @param total the integer specifying the total number of records to be returned
    * @param sortList the List containing the sort objects, used to determine the order of the records
    * @return QueryResult - object containing the list of report objects
    * @throws AlvotoDBException
    */
   public QueryResult getKbaQuestions(QueryParameters parameters, Map paramAttrMap, Integer from, Integer total, List sortList) throws AlvotoDBException
   {

      if (logger.isDebugEnabled())
         logger.debug("getKbaQuestions(" + parameters + "), from=" + from + ", total=" + total);

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String countQueryStr = "select count(distinct kbaQuestion.questionId) from VCryptUserQuestion kbaQuestion, VQuestionCategory category";

      String queryStr = "select kbaQuestion, category from VCryptUserQuestion kbaQuestion, VQuestionCategory category";

      parameters.addCompareObjectArray("questionCategoryId", (String) paramAttrMap.get("questionCategoryId"), dbQuery);
      parameters.addCompareIntegerArray("status", (String) paramAttrMap.get("status"), dbQuery);
      parameters.addLongEqualTo("questionId", (String) paramAttrMap.get("questionId"), dbQuery);
      parameters.addCompareStringIgnoreCase("questionKeyword", (String) paramAttrMap.get("questionKeyword"), dbQuery);

      String selectedLocaleKey = parameters.getParameter("localeKey");

      // The locale table is joined only when a locale key is given. It goes into both FROM lists
      // so the count and the page are computed over the same joined rows.
      if (!com.alvoto.common.util.StringUtil.isEmpty(selectedLocaleKey))
      {
         queryStr = queryStr + ", VAlvotoLocale locale";
         countQueryStr = countQueryStr + ", VAlvotoLocale locale";
         dbQuery.addCompareAttributes("kbaQuestion.localeId", 1, "locale.localeId");
         dbQuery.addCompare("locale.localeKey", 1, selectedLocaleKey);
      }

      String dateFilterStatus = parameters.getParameter("dateFilterStatus");
      // Only the exact value "disabled" skips the date range condition. In that case the dates are
      // only written back into the query string.
      if (dateFilterStatus != null && dateFilterStatus.equals("disabled"))
      {
         parameters.setDatesInQueryString("fromDate", "toDate");
      }
      else
      {
         parameters.addInBetweenDate("fromDate", "toDate", (String) paramAttrMap.get("fromDate"), dbQuery);
      }

      // Without this join each question would pair with every category, and the casts below would
      // pair questions with the wrong category.
      dbQuery.addCompareAttributes("category.categoryId", 1, "kbaQuestion.categoryId");

      //filter on validation type.
      boolean addValidationMap = false;
      // addCompareObjectArray reports whether it added a condition. The validation map subquery is
      // attached only in that case, so an empty filter adds no join.
      AlvotoDBQuery subquery = new AlvotoDBQuery();
      addValidationMap = parameters.addCompareObjectArray("questionValidationId", (String) paramAttrMap.get("questionValidationId"), subquery);
      if (addValidationMap)
      {
         subquery.setQueryString("select validationMap from  VCryptQuestionValidationMap validationMap");
         subquery.addCompareAttributes("kbaQuestion.questionId", 1, "validationMap.questionId");
         dbQuery.addInSubquery("", 13, subquery);
      }

      //filter on answer hints types
      boolean addAnswerHintMap = false;
      // A new query object is needed here. Reusing the validation subquery would carry its
      // conditions into the answer hint filter.
      subquery = new AlvotoDBQuery();
      addAnswerHintMap = parameters.addCompareObjectArray("questionAnswerHintId", (String) paramAttrMap.get("questionAnswerHintId"), subquery);
      if (addAnswerHintMap)
      {
         subquery.setQueryString("select answerHintMap from  VCryptQuestionAnswerHintMap answerHintMap");
         subquery.addCompareAttributes("kbaQuestion.questionId", 1, "answerHintMap.questionId");
         dbQuery.addInSubquery("", 13, subquery);
      }

      QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("questionId", false));

      // A null or empty result is returned unchanged. Only a non-empty page has its rows replaced
      // with VCryptKbaUserQuestion objects.
      if (result != null && result.getResultList() != null && result.getResultList().size() != 0)
      {
         ArrayList resultList = new ArrayList();
         Iterator iter = result.getResultList().iterator();
         while (iter.hasNext())
         {
            // Each row is an Object[] ordered as in the select clause: question first, then
            // category. Reordering queryStr breaks these casts.
            Object[] lResult = (Object[]) iter.next();
            VCryptKbaUserQuestion kbaQuestion = new VCryptKbaUserQuestion();
            VCryptUserQuestion question = (VCryptUserQuestion) lResult[0];
            kbaQuestion.setQuestion(question);
            kbaQuestion.setCategory((VQuestionCategory) lResult[1]);
            // Validations and answer hints are fetched with two extra lookups per question, so the
            // cost grows with the page size.
            kbaQuestion.setValidationList(kbaDataAccess.getValidationsForQuestion(question.getQuestionId()));
            kbaQuestion.setAnswerHintList(kbaDataAccess.getAnswerHintsForQuestion(question.getQuestionId()));
            resultList.add(kbaQuestion);
         }
         result.setResultList(resultList);
         return result;
      }
      return result;
   }

   /**
    * This method returns the kba categories matching the query parameters.
    * @param parameters the query parameters
    * @param paramAttrMap the map of the attributes, mapping the form parameter names to the database column names
    * @param from the integer specifying the from record
    * @param total the integer specifying the total number of records to be returned
    * @param sortList the List containing the sort objects, used to determine the order of the records
    * @return QueryResult - object containing the list of report objects
    * @throws AlvotoDBException
    */
   public QueryResult getKbaCategories(QueryParameters parameters, Map paramAttrMap, Integer from, Integer total, List sortList) throws AlvotoDBException
   {
      if (logger.isDebugEnabled())
         logger.debug("getKbaCategories(" + parameters + "), from=" + from + ", total=" + total);

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String countQueryStr = "select count(distinct kbaCategory.categoryId) from VQuestionCategory kbaCategory";

      // The column order here fixes the indexes 0 to 5 read below. Each selected column is also
      // listed in the group by, so a new column needs both.
      String queryStr = "select kbaCategory.categoryId, kbaCategory.name, " +
            "kbaCategory.categoryStatus, kbaCategory.createTime, " +
            "kbaCategory.updateTime, kbaCategory.categoryType " +
            "from VQuestionCategory kbaCategory";

      parameters.addCompareObjectArray("categoryName", (String) paramAttrMap.get("categoryName"), dbQuery);
      parameters.addCompareIntegerArray("status", (String) paramAttrMap.get("status"), dbQuery);
      parameters.addLongEqualTo("questionCategoryId", (String) paramAttrMap.get("questionCategoryId"), dbQuery);

      String dateFilterStatus = parameters.getParameter("dateFilterStatus");
      if (dateFilterStatus != null && dateFilterStatus.equals("disabled"))
      {
         parameters.setDatesInQueryString("fromDate", "toDate");
      }
      else
      {
         parameters.addInBetweenDate("fromDate", "toDate", (String) paramAttrMap.get("fromDate"), dbQuery);
      }

      // These six entries must stay identical to the selected columns.
      dbQuery.addGroupBy("kbaCategory.categoryId");
      dbQuery.addGroupBy("kbaCategory.name");
      dbQuery.addGroupBy("kbaCategory.categoryStatus");
      dbQuery.addGroupBy("kbaCategory.createTime");
      dbQuery.addGroupBy("kbaCategory.updateTime");
      dbQuery.addGroupBy("kbaCategory.categoryType");

      QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("questionCategoryId", false));

      // Convert the selected column rows into category objects
      if (result != null && result.getResultList() != null && result.getResultList().size() != 0)
      {
         ArrayList resultList = new ArrayList();
         Iterator iter = result.getResultList().iterator();
         while (iter.hasNext())
         {
            Object[] lResult = (Object[]) iter.next();
            KbaQuestionCategory category = new KbaQuestionCategory();
            category.setCategoryId((Long) lResult[0]);
            category.setName((String) lResult[1]);
            category.setCategoryStatus((Integer) lResult[2]);
            category.setCreateTime((Date) lResult[3]);
            category.setUpdateTime((Date) lResult[4]);
            category.setCategoryType((Integer) lResult[5]);

            // add the number of questions in this category
            int questionCount = kbaDataAccess.getListQuestionByCatIdAndQueStatus(category.getCategoryId(), null).size();
            if (logger.isDebugEnabled())
            {
               logger.debug("Questions in category : " + category.getCategoryId() + " are : " + questionCount);
            }
            category.setQuestionsCount(questionCount);

            resultList.add(category);
         }
         result.setResultList(resultList);
         return result;
      }
      else
      {
         return result;
      }
   }

   /**
    * This method is used for populating the result set of the Saved Sessions Report.
    * @param parameters the query parameters
    * @param from the integer specifying the from record
    * @param total the integer specifying the total number of records to be returned
    * @param sortList the List containing the sort objects, used to determine the order of the records
    * @return QueryResult - object containing the list of report objects
    * @throws AlvotoDBException
    */
   public QueryResult getRaSavedSessions(QueryParameters parameters, Integer from, Integer total, List sortList) throws AlvotoDBException
   {
      // The map links each form field name to the column used for it. It is passed on to
      // handleReportQuery together with the sort list.
      Map paramAttrMap = new HashMap(7);
      paramAttrMap.put("fromDate", "record.createTime");
      paramAttrMap.put("runMode", "task.taskType");
      paramAttrMap.put("runStatus", "record.status");
      paramAttrMap.put("runSessionName", "task.taskName");
      paramAttrMap.put("beginTime", "record.startTime");
      paramAttrMap.put("raSessionSetName", "sess.name");

      if (logger.isDebugEnabled())
         logger.debug("getRaSavedSessions(" + parameters + "), from=" + from + ", total=" + total);

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String countQueryStr = "select count(distinct record.taskExecRecordId) from VSchedulerTaskExecRecord record, VSchedulerTask task, VSchedulerTaskProperty prop, VRASessionSet sess";
      // Each row is built as a RiskAnalyzerTaskExecutionRecord from the task, the record and the
      // session set name.
      String queryStr = "select new com.alvoto.vcrypt.riskanalyzer.domainobjects.RiskAnalyzerTaskExecutionRecord(task, record, sess.name) from VSchedulerTaskExecRecord record, VSchedulerTask task, VSchedulerTaskProperty prop, VRASessionSet sess";

      // The task property named "sessionset" holds the globalId of the session set. These joins
      // tie each execution record to its task and that set. The count query uses the same four
      // tables so its total matches the rows.
      dbQuery.addCompareAttributes("record.taskId", 1, "task.taskId");
      dbQuery.addCompareAttributes("task.taskId", 1, "prop.taskId");
      dbQuery.addCompareAttributes("prop.value", 1, "sess.globalId");
      dbQuery.addCompare("prop.name", 1, "sessionset");
      parameters.addLongEqualTo("taskGroupExecId", "record.taskGroupExecId", dbQuery);
      parameters.addInBetweenDate("fromDate", "toDate", "record.createTime", dbQuery);
      parameters.addCompareString("runSessionName", "task.taskName", dbQuery);
      parameters.addCompareIntegerArray("runMode", "task.taskType", dbQuery);
      parameters.addCompareIntegerArray("runStatus", "record.status", dbQuery);

      QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("fromDate", false));

      return result;
   }

   /**
    * This method is used for populating the result set of the Schedules report.
    * @param parameters the query parameters
    * @param from the integer specifying the from record
    * @param total the integer specifying the total number of records to be returned
    * @param sortList the List containing the sort objects, used to determine the order of the records
    * @return QueryResult - object containing the list of report objects
    * @throws AlvotoDBException
    */
   public QueryResult getRaSchedules(QueryParameters parameters, Integer from, Integer total, List sortList) throws AlvotoDBException
   {
      if (logger.isDebugEnabled())
         logger.debug("getRaSchedules(" + parameters + "), from=" + from + ", total=" + total);

      Map paramAttrMap = new HashMap(11);
      paramAttrMap.put("runSessionName", "taskGroup.groupName");
      paramAttrMap.put("runMode", "raConfig.configType");
      paramAttrMap.put("raScheduleType", "taskGroup.recurrenceType");
      paramAttrMap.put("status", "taskGroup.status");
      paramAttrMap.put("fromDate", "taskGroup.createTime");
      paramAttrMap.put("beginTime", "taskGroup.startTime");
      paramAttrMap.put("endTime", "taskGroup.endTime");

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String countQueryStr = "select count(distinct task.taskId) from VSchedulerTaskGroup taskGroup, VSchedulerTask task, VSchedulerTaskProperty prop, VRAConfig raConfig";
      String queryStr = "select taskGroup, raConfig from VSchedulerTaskGroup taskGroup, VSchedulerTask task, VSchedulerTaskProperty prop, VRAConfig raConfig";
      // The task property named "config" links each task to its RA config through the config's
      // globalId.
      dbQuery.addCompareAttributes("taskGroup.groupId", 1, "task.groupId");
      dbQuery.addCompareAttributes("task.taskId", 1, "prop.taskId");
      dbQuery.addCompareAttributes("prop.value", 1, "raConfig.globalId");
      dbQuery.addCompare("prop.name", 1, "config");
      // This compares the schedule type with the "immediate" element of the task group schedule
      // type enum.
      dbQuery.addCompare("taskGroup.scheduleType", 2, new Integer(UserDefEnum.getElementValue("schedule.taskgroup.scheduletype.enum", "immediate")));

      parameters.addCompareString("runSessionName", "taskGroup.groupName", dbQuery);
      parameters.addCompareIntegerArray("runMode", "raConfig.configType", dbQuery);
      parameters.addCompareIntegerArray("raScheduleType", "taskGroup.recurrenceType", dbQuery);
      parameters.addCompareIntegerArray("status", "taskGroup.status", dbQuery);
      parameters.addInBetweenDate("fromDate", "toDate", "taskGroup.createTime", dbQuery);

      // When the sort list gives no order, runSessionName is the default sort key.
      QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("runSessionName", false));

      return result;
   }

   /**
    * This method is used for populating the result set of the RA Configs report.
    * @param parameters the query parameters
    * @param paramAttrMap the map of the attributes, mapping the form parameter names to the database column names
    * @return QueryResult - object containing the list of report objects
    * @throws AlvotoDBException
    */
   public QueryResult getRaConfigs(QueryParameters parameters, Map paramAttrMap, Integer from, Integer total, List sortList) throws AlvotoDBException
   {
      if (logger.isDebugEnabled())
         logger.debug("getRaConfigs(" + parameters + "), from=" + from + ", total=" + total);

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String countQueryStr = "select count(distinct raConfig.configId) from VRAConfig raConfig";
      String queryStr = "select raConfig from VRAConfig raConfig";

      // Each filter reads its column from the caller's paramAttrMap, so that map must name every
      // filter column used here.
      parameters.addCompareString("raConfigName", (String) paramAttrMap.get("raConfigName"), dbQuery);
      parameters.addCompareIntegerArray("raConfigType", (String) paramAttrMap.get("raConfigType"), dbQuery);
      parameters.addCompareIntegerArray("raConfigStatus", (String) paramAttrMap.get("raConfigStatus"), dbQuery);

      QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("raConfigName", false));

      return result;
   }

   /**
    * This method is used for populating the result set of the RA Session Sets report.
    * @param parameters the query parameters
    * @param paramAttrMap the map of the attributes, mapping the form parameter names to the database column names
    * @return QueryResult - object containing the list of report objects
    * @throws AlvotoDBException
    */
   public QueryResult getRaSessionSets(QueryParameters parameters, Map paramAttrMap, Integer from, Integer total, List sortList) throws AlvotoDBException
   {
      if (logger.isDebugEnabled())
         logger.debug("getRaSessionSets(" + parameters + "), from=" + from + ", total=" + total);

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String countQueryStr = "select count(distinct raSessionSet.setId) from VRASessionSet raSessionSet";
      String queryStr = "select raSessionSet from VRASessionSet raSessionSet";

      // Filters are looked up by form name in paramAttrMap, and the same map is passed on for
      // sorting.
      parameters.addCompareString("raSessionSetName", (String) paramAttrMap.get("raSessionSetName"), dbQuery);
      parameters.addCompareIntegerArray("raSessionSetType", (String) paramAttrMap.get("raSessionSetType"), dbQuery);

      QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("raSessionSetName", false));

      return result;
   }

   /**
    * This method returns the latest customer care Action Log Session of each admin login matching the filters.
    * @param parameters An object encapsulating the HTTP request parameters
    * @param paramAttrMap tha mapping between the parameter name in the HTML form and the database column name
    * @param from the row number where the db query resultset starts showing in html page
    * @param total the number of records that can be shown in the page
    * @param sortList a list of sortable columns
    * @return QueryResult
    * @throws com.alvoto.common.exception.AlvotoDBException
    */
   public QueryResult getCCLastSession(QueryParameters parameters, Map paramAttrMap, Integer from, Integer total, List sortList) throws AlvotoDBException
   {
      if (logger.isDebugEnabled())
         logger.debug("getCCLastSession(" + parameters + "), from=" + from + ", total=" + total);

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();

      // Excludes sessions for which a later matching session of the same admin exists
      String subQuery = "select 1 from VActionLogSession alSession";

      AlvotoDBQuery subDBQuery = new AlvotoDBQuery();
      subDBQuery.setQueryString(subQuery);
      subDBQuery.addCompareAttributes("alSession.adminLoginId", 1, "actionLogSession.adminLoginId");
      subDBQuery.addCompareAttributes("alSession.createTime", 9, "actionLogSession.createTime");

      parameters.addInBetweenDate("fromDate", "toDate", "alSession.createTime", subDBQuery);

      // Use value / parameter from configuration depending on how AdEnt / User Group filters will be used
      if (AlvotoConfig.getBoolean("alvoto.searchCase.filter.adEnt.apply.equalTo", true))
      {
         parameters.addStringEqualTo("adEnt", "alSession.adminLoginId", subDBQuery);
      }
      else
      {
         parameters.addCompareString("adEnt", "alSession.adminLoginId", subDBQuery);
      }

      if (AlvotoConfig.getBoolean("alvoto.searchCase.filter.userGroup.apply.equalTo", true))
      {
         parameters.addStringEqualTo("userGroup", "alSession.adminUserRole", subDBQuery);
      }
      else
      {
         parameters.addCompareString("userGroup", "alSession.adminUserRole", subDBQuery);
      }

      // Both note filters match a lowercased "key=value" pair anywhere inside the session notes.
      // For example, an authUnit of " North " is trimmed to "North", becomes "bau=north" and is
      // matched as "%bau=north%". Any case of key or value in the stored notes matches.
      String lAuField = "BAU";
      String lSupField = "BSN";

      String value = parameters.getParameter("authUnit");
      if (!StringUtil.isEmpty(value))
      {
         value = value.trim();
         String authUnit = (lAuField + "=" + value).toLowerCase();
         subDBQuery.addCompare("lower(alSession.notes)", 3, "%" + authUnit + "%");

         // The caller's paramAttrMap must hold an authUnit entry, because its value is
         // concatenated straight into the lower(...) expression.
         dbQuery.addCompare("lower(" + paramAttrMap.get("authUnit") + ")", 3, "%" + authUnit + "%");

         parameters.handleFormQueryString("authUnit", value);
      }

      value = parameters.getParameter("supervisorName");
      if (!StringUtil.isEmpty(value))
      {
         value = value.trim();
         String supervisorName = (lSupField + "=" + value).toLowerCase();
         subDBQuery.addCompare("lower(alSession.notes)", 3, "%" + supervisorName + "%");

         // The caller's paramAttrMap must hold a supervisorName entry for the same reason.
         dbQuery.addCompare("lower(" + paramAttrMap.get("supervisorName") + ")", 3, "%" + supervisorName + "%");

         parameters.handleFormQueryString("supervisorName", value);
      }

      subDBQuery.addCompare("alSession.sessionType", 1, new Integer(ACTION_LOG_SESSION_TYPE_AUDIT));

      // The count is over distinct admin logins, while the data query returns whole session rows.
      String countQueryStr = "select count(distinct actionLogSession.adminLoginId) from VActionLogSession actionLogSession";
      String queryStr = "select actionLogSession from VActionLogSession actionLogSession";

      parameters.addInBetweenDate("fromDate", "toDate", (String) paramAttrMap.get("fromDate"), dbQuery);

      // Use value / parameter from configuration depending on how AdEnt / User Group filters will be used
      if (AlvotoConfig.getBoolean("alvoto.searchCase.filter.adEnt.apply.equalTo", true))
      {
         parameters.addStringEqualTo("adEnt", (String) paramAttrMap.get("adEnt"), dbQuery);
      }
      else
      {
         parameters.addCompareString("adEnt", (String) paramAttrMap.get("adEnt"), dbQuery);
      }

      // This reads the same key as the subquery branch above, keeping both userGroup filters in
      // step.
      if (AlvotoConfig.getBoolean("alvoto.searchCase.filter.userGroup.apply.equalTo", true))
      {
         parameters.addStringEqualTo("userGroup", (String) paramAttrMap.get("userGroup"), dbQuery);
      }
      else
      {
         parameters.addCompareString("userGroup", (String) paramAttrMap.get("userGroup"), dbQuery);
      }

      dbQuery.addCompare("actionLogSession.sessionType", 1, new Integer(ACTION_LOG_SESSION_TYPE_AUDIT));
      // The outer query keeps a session only in relation to the later sessions selected by the
      // subquery built above.
      dbQuery.addInSubquery("", 14, subDBQuery);

      QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("fromDate", false));

      // Wrap each session for display
      if (result != null && result.getResultList() != null && result.getResultList().size() != 0)
      {
         ArrayList resultList = new ArrayList();
         Iterator iter = result.getResultList().iterator();
         while (iter.hasNext())
         {
            // Every row is a VActionLogSession entity, because the query selects only
            // actionLogSession.
            VActionLogSession actionLogSession = (VActionLogSession) iter.next();
            CustomerCareSessionWrapper ccWrapper = new CustomerCareSessionWrapper();
            ccWrapper.setSessionId(actionLogSession.getSessionId());
            ccWrapper.setAdminLoginId(actionLogSession.getAdminLoginId());
            ccWrapper.setAdminUserRole(actionLogSession.getAdminUserRole());
            ccWrapper.setCreateTime(actionLogSession.getCreateTime());
            // The notes parsed here are the same text the authUnit and supervisorName filters
            // match against.
            ccWrapper.parseAuAndSup(actionLogSession.getNotes());
            resultList.add(ccWrapper);
         }
         result.setResultList(resultList);
         return result;
      }
      else
      {
         return result;
      }
   }

}
