/*
 * Serves the scheduler requests of the admin layer. It lists queued job instances, searches jobs
 * and their finished executions with filters, counts, paging and sorting, and builds prefilled
 * models for four job kinds. It creates and updates those jobs and changes job or instance state:
 * pause, resume, cancel, enable, disable, run now and delete. Searches build an AlvotoDBQuery over
 * aliased scheduler beans and run it through the data access manager. Updates look up the stored
 * job through getJobDetail (itself a one-filter getJobs call), validate with
 * validateJobTobeUpdated, write with updateJob and reread the job. Creation and most validation go
 * to the ScheduleDataHelper singleton, and live execution state to the SchedulerUtil and
 * TaskExecutor singletons; errors come back as message responses, not exceptions.
 */
package oracle.oaam.server.admin.schedule.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.scheduler.ExecutionStatusEnum;
import com.alvoto.common.scheduler.IllegalTaskStateChangeException;
import com.alvoto.common.scheduler.ProgressData;
import com.alvoto.common.scheduler.SchedulerUtil;
import com.alvoto.common.scheduler.TaskConfigCategory;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.common.scheduler.TaskExecutionRecord;
import com.alvoto.common.scheduler.TaskExecutor;
import com.alvoto.common.util.SimpleFutureObject;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecLog;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.cases.impl.CustomerCareManagerImpl;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.ScheduleManager;
import oracle.oaam.server.admin.monitor.data.OARMMonitorDataRollupJob;
import oracle.oaam.server.admin.offline.data.OARMLoadAndRunJob;
import oracle.oaam.server.admin.offline.data.OARMLoadJob;
import oracle.oaam.server.admin.offline.data.OARMRunJob;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.schedule.data.OARMJobDetailRecord;
import oracle.oaam.server.admin.schedule.data.OARMJobLogRecord;
import oracle.oaam.server.admin.schedule.data.OARMJobQueueRecord;
import oracle.oaam.server.admin.schedule.data.OARMSchedule;
import oracle.oaam.server.admin.schedule.request.OARMJobLogSearchQuery;
import oracle.oaam.server.admin.schedule.request.OARMJobSearchQuery;
import oracle.oaam.server.admin.schedule.request.SchedulerQueryAttributes;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

/**
 * Each public method answers one ScheduleManager request and returns an OARMResponse or
 * OARMQueryResponse. getDataAccessMgr, getMessage, rollBackTransaction, buildMessageResponse and
 * getIntegerObjectCount are called unqualified and are not defined in this class, so they come
 * from AdminRequestProcessor. Instances hold no per-request state of their own; the only fields
 * are static and shared by every instance.
 */
public class ScheduleManagerImpl extends AdminRequestProcessor implements ScheduleManager {

    private static Logger logger = Logger.getLogger(ScheduleManagerImpl.class);

    /**
     * Shared by all instances and set to true only after all three data access handles below were
     * fetched without an exception. While it stays false, each new instance repeats the lookup, so
     * a failed start does not stop later instances from trying again.
     */
    private static boolean initDone;

    /**
     * Static handles filled once by the constructor. Of the three, the code below reads only
     * systemDataAccess, in updateJob, to save an execution record whose start time was moved. If
     * initialization failed, the handles keep their null start values.
     */
    private static VCryptSystemDataAccess systemDataAccess = null;
    private static VCryptUserDataAccess userDataAccess = null;
    private static VCryptTrackerDataAccess trackerDataAccess = null;

    /**
     * Double-checked initialization. The outer test skips the lock once setup has succeeded. The
     * inner test, made again while holding the lock, stops a thread that waited for the lock from
     * fetching the handles a second time. A lookup failure is logged and swallowed, so
     * construction always completes, possibly with null handles and initDone still false.
     */
    public ScheduleManagerImpl() {
        if (!initDone) {
            // The lock is the CustomerCareManagerImpl class object, not this class. This setup is
            // therefore serialized with any other code that locks on that same object.
            synchronized (CustomerCareManagerImpl.class) {
                if (!initDone) {
                    try {

                        systemDataAccess = getDataAccessMgr().getVCryptSystemDataAccess();
                        userDataAccess = getDataAccessMgr().getVCryptUserDataAccess();
                        trackerDataAccess = getDataAccessMgr().getVCryptTrackerDataAccess();

                        // Reached only when all three lookups returned without throwing. A thrown
                        // exception skips this assignment and leaves initDone false, so the next
                        // constructor call retries the whole lookup.
                        initDone = true;
                    } catch (Exception e) {
                        logger.error("Failed to initialize", e);
                    }
                }
            }
        }
    }

    public Module getModuleName() {

        return null;
    }

    @SuppressWarnings("unchecked")
    public OARMQueryResponse<List<OARMJobQueueRecord>> getJobQueue(OARMClientContext context) {

        // The queue snapshot comes from SchedulerUtil in one call. Progress is then looked up per
        // entry by its execution record id in separate calls, so a queue of n records costs n
        // further progress lookups.
        List<TaskExecutionRecord> records = SchedulerUtil.getInstance().getJobQueue();

        List<OARMJobQueueRecord> result = new ArrayList<OARMJobQueueRecord>(records.size());
        // The whole queue is returned as a single page. For example, 7 queued records give a page
        // size of 7, a result count of 7 and a start index of 0, so a client that pages by these
        // values sees everything at once.
        Long rowCount = new Long(records.size());
        Long startIndex = new Long(0);

        for (TaskExecutionRecord eachTxRecord : records) {
            ProgressData progress = SchedulerUtil.getInstance().getProgressData(eachTxRecord.getTaskExecRecordId());
            // Each queue entry is paired with whatever getProgressData returned for its id. The
            // record class receives both values together.
            result.add(new OARMJobQueueRecord(eachTxRecord, progress));
        }

        OARMQueryResponse<List<OARMJobQueueRecord>> retValue = new OARMQueryResponse<List<OARMJobQueueRecord>>(result,
                context);
        retValue.setPageSize(rowCount);
        retValue.setResultCount(rowCount);
        retValue.setFromIndex(startIndex);
        return retValue;
    }

    /**
     * Searches finished job executions. It combines task, task group, execution record and
     * execution log, applies fixed status and log-type conditions and the caller's filters,
     * optionally counts the matches, then pages and sorts the list. Each row becomes an
     * OARMJobLogRecord. When progress data is still available for the execution, its progress and
     * final log are added to the record. A DB failure or any other failure rolls back the
     * transaction and returns DB_ERROR or SYSTEM_ERROR with no rows.
     */
    public OARMQueryResponse<List<OARMJobLogRecord>> getJobLog(OARMClientContext context,
                                                               OARMJobLogSearchQuery query) {
        String funcName = "getJobLog(OARMClientContext, OARMJobLogSearchQuery) ";

        OARMQueryResponse<List<OARMJobLogRecord>> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug("getJobLog(OARMClientContext, OARMJobLogSearchQuery) : Entering,  context = [" + context
                    + "], query = [" + query + "]");
        }

        // A null query returns at once with QUERY_NOT_FOUND. No database call or rollback happens,
        // and the exit debug log below is skipped.
        if (query == null) {
            logger.error("getJobLog(OARMClientContext, OARMJobLogSearchQuery) , OARMJobSearchQuery cannot be null");
            retValue = new OARMQueryResponse<List<OARMJobLogRecord>>(context,
                    getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
            return retValue;
        }

        try {
            // These alias strings are used in four places: the from clause, the conditions, the
            // order-by columns and the select-new expression. A change to one alias must be made
            // everywhere it is used in this method, or the generated query will reference an
            // undefined alias.
            String dbAliasTask = "task";
            String dbAliasTaskGrp = "taskGrp";
            String dbAliasTaskExecRec = "taskExecRec";
            String dbAliasTaskExecLog = "taskExecLog";

            // Maps the bean name that a query attribute reports through getDBBeanName to its
            // alias. Caller filters and generic sort columns can then be placed on the right bean.
            // A bean name missing from this map gives a null alias. The generic sort branch skips
            // such a clause; for filters, the null alias is handed to OARMQueryConverter.
            HashMap<String, String> beanAliasMap = new HashMap<String, String>();
            beanAliasMap.put("VSchedulerTask", dbAliasTask);
            beanAliasMap.put("VSchedulerTaskGroup", dbAliasTaskGrp);
            beanAliasMap.put("VSchedulerTaskExecRecord", dbAliasTaskExecRec);
            beanAliasMap.put("VSchedulerTaskExecLog", dbAliasTaskExecLog);

            // The four beans are listed without join syntax. How their rows relate is set only by
            // the attribute-to-attribute comparisons added to dbQuery below. The count query and
            // the list query share this clause, so both work over the same row set.
            String fromClause = " from VSchedulerTask " + dbAliasTask + ", VSchedulerTaskGroup " + dbAliasTaskGrp
                    + ", VSchedulerTaskExecRecord " + dbAliasTaskExecRec + ", VSchedulerTaskExecLog "
                    + dbAliasTaskExecLog;

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();

            // Attribute-to-attribute conditions on groupId and taskId tie each task to its group
            // and each execution record to its task. Without them, the four beans in the from
            // clause would not be related to one another.
            dbQuery.addCompareAttributes(dbAliasTask + ".groupId", 1, dbAliasTaskGrp + ".groupId");
            dbQuery.addCompareAttributes(dbAliasTaskExecRec + ".taskId", 1, dbAliasTask + ".taskId");

            //Skip execution records that are still only scheduled.
            dbQuery.addCompare(dbAliasTaskExecRec + ".status",
                    2,
                    Integer.valueOf(ExecutionStatusEnum.getScheduledState()));
            // The task status is compared against the 'deleted' element of the subtask status
            // enum. getJobs uses the same comparison, and delete writes this same value, so job
            // lists and job logs follow one rule for deleted jobs.
            dbQuery.addCompare(dbAliasTask + ".status",
                    2,
                    Integer.valueOf(UserDefEnum.getElementValue("schedule.subtask.status.enum", "deleted")));
            // Ties each execution record to its log rows through taskExecRecordId. The next
            // condition uses the 'final' element of the log type enum, the same log type name
            // later passed to getTaskExecLog when the rows are built.
            dbQuery.addCompareAttributes(dbAliasTaskExecRec + ".taskExecRecordId",
                    1,
                    dbAliasTaskExecLog + ".taskExecRecordId");
            dbQuery.addCompare(dbAliasTaskExecLog + ".logType", 1,
                    new Integer(UserDefEnum.getElementValue("schedule.task.execution.logtype.enum", "final")));

            // Caller filters are added in list order. An empty list adds no conditions. A null
            // list would throw at size() and end in the generic catch as SYSTEM_ERROR.
            List<OARMQueryExpression> searchFilters = query.getAttrList();
            if (logger.isDebugEnabled()) {
                logger.debug("getJobLog(OARMClientContext, OARMJobLogSearchQuery) ," + " Got " + searchFilters.size()
                        + " search filters");
            }

            Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();
            while (searchFiltersIterator.hasNext()) {
                OARMQueryExpression filter = (OARMQueryExpression) searchFiltersIterator.next();

                if (logger.isDebugEnabled()) {
                    logger.debug("getJobLog(OARMClientContext, OARMJobLogSearchQuery) , filter = " + filter);
                }
                OARMQueryAttribute queryAttribute = filter.getAttribute();
                // OARMQueryConverter turns the expression into a condition on the aliased bean.
                // The condition goes onto the same dbQuery that later runs both the count and the
                // list query, so the count and the rows always use the same filters.
                OARMQueryConverter.addCompare(dbQuery, beanAliasMap.get(queryAttribute.getDBBeanName()), filter);
            }

            // The select-new expression builds each row with the TaskExecutionRecord constructor
            // that takes the group, the task and the execution record. The query therefore returns
            // ready records. The log alias appears only in conditions and is not part of the
            // result.
            String listQuery = "select new " + TaskExecutionRecord.class.getName() + "(" + dbAliasTaskGrp + ", "
                    + dbAliasTask + ", " + dbAliasTaskExecRec + ") " + fromClause;

            // Counts execution records under the same from clause and conditions. Paging is not
            // yet set when the count runs, so it covers every match. For example, 53 matches with
            // a page size of 20 still give a count of 53.
            String countQuery = "select count(" + dbAliasTaskExecRec + ") " + fromClause;

            Integer rowCount = null;

            // Set the rowcount if the user requested it.
            if (query.isCountRequired()) {
                // The same dbQuery object is reused: first with the count string, then with the
                // list string. Filters added above apply to both. Paging and ordering are set only
                // after the count has run, so the count is neither cut to a page nor sorted.
                dbQuery.setQueryString(countQuery);
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);

                // The inherited helper turns the result list of the count query into an Integer.
                // rowCount stays null when no count was asked for, and the later code sets a
                // result count only when it is non-null.
                rowCount = getIntegerObjectCount(retList);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("getJobLog(OARMClientContext, OARMJobLogSearchQuery) , query.getCountOnly() = "
                        + query.getCountOnly());
            }

            // countOnly and isCountRequired are separate flags. With countOnly true and no count
            // required, the response carries neither rows nor a count.
            if (!query.getCountOnly()) {
                dbQuery.setQueryString(listQuery);
                // The Long from-index and page size are narrowed with intValue, so both must be
                // set on the query, or intValue throws on null and the call ends as SYSTEM_ERROR.
                dbQuery.setFromIndex(query.getFromIndex().intValue());
                dbQuery.setMaxRows(query.getPageSize().intValue());

                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();

                if (logger.isDebugEnabled()) {
                    logger.debug("getJobLog(OARMClientContext, OARMJobLogSearchQuery) , orderByClauses = "
                            + orderByClauses);
                }

                // With no caller ordering, results come newest start time first. Otherwise the
                // clauses are translated in the order given, so the first clause becomes the main
                // sort key and later ones break ties.
                if (!orderByClauses.isEmpty()) {
                    String beanAlias = null;
                    for (OARMQueryOrderByClause orderByClause : orderByClauses) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Order by: " + orderByClause.getOARMQueryAttribute().getAttributeName()
                                    + (orderByClause.isAscending() ? " ASC" : " DESC"));
                        }

                        // The create-time attribute is matched by attribute name only. It always
                        // sorts on the execution record's createTime, whichever bean the attribute
                        // itself names.
                        if (orderByClause.getOARMQueryAttribute().getAttributeName().equals(OARMQueryAttribute.CREATE_TIME.getAttributeName())) {

                            dbQuery.addOrderBy(dbAliasTaskExecRec + ".createTime", orderByClause.isAscending());

                        } else if (orderByClause.getOARMQueryAttribute().getAttributeName().equals(SchedulerQueryAttributes.JOB_INSTANCE_NAME.getAttributeName())) {

                            // Sorting by job instance name becomes two keys, task name and then
                            // start time, both in the requested direction. Instances of the same
                            // task therefore come out in start-time order.
                            dbQuery.addOrderBy(dbAliasTask + ".taskName", orderByClause.isAscending());
                            dbQuery.addOrderBy(dbAliasTaskExecRec + ".startTime", orderByClause.isAscending());

                        } else {

                            // Any other attribute is resolved through beanAliasMap. A clause whose
                            // bean is not one of the four aliased beans is logged with its column
                            // name and skipped, and the remaining clauses still apply.
                            beanAlias = beanAliasMap.get(orderByClause.getOARMQueryAttribute().getDBBeanName());

                            if (beanAlias == null) {
                                logger.warn("getJobLog(OARMClientContext, OARMJobLogSearchQuery) "
                                        + " did not expect '"
                                        + orderByClause.getOARMQueryAttribute().getDBColumnName()
                                        + "' in order by.");
                                continue;
                            }

                            String dbColumnName = beanAlias + "." + orderByClause.getOARMQueryAttribute()
                                    .getDBColumnName();

                            dbQuery.addOrderBy(dbColumnName, orderByClause.isAscending());
                        }
                    }

                } else {
                    dbQuery.addOrderByDesc(dbAliasTaskExecRec + ".startTime");
                }

                // Each element is a TaskExecutionRecord built by the select-new expression,
                // limited to the page set by setFromIndex and setMaxRows.
                List<TaskExecutionRecord> retList = getDataAccessMgr().executeDBQuery(dbQuery);

                if (logger.isDebugEnabled()) {
                    logger.debug("getJobLog(OARMClientContext, OARMJobLogSearchQuery) , retList = " + retList);
                }

                // A null result list gives an empty list response. Page size, start index and
                // count are not set on that response, even when a count was computed.
                if (retList != null) {
                    List<OARMJobLogRecord> jobDetails = new ArrayList<OARMJobLogRecord>();

                    for (Iterator<TaskExecutionRecord> it = retList.iterator(); it.hasNext();) {

                        OARMJobLogRecord jobLogRecord;

                        TaskExecutionRecord eachRecord = (TaskExecutionRecord) it.next();

                        // Progress data is looked up per row by execution record id. If it exists,
                        // the final log of the same execution is read and both go into the record.
                        // Otherwise the record is built from the execution data alone.
                        ProgressData eachProgressData = SchedulerUtil.getInstance().getProgressData(eachRecord.getTaskExecRecordId());

                        if (eachProgressData != null) {
                            // Reads the log of this execution by its id and the 'final' log type
                            // name, matching the logType condition used in the query.
                            VSchedulerTaskExecLog log = SchedulerUtil.getInstance().getTaskExecLog(eachRecord.getTaskExecRecordId(),
                                    "final",
                                    null);

                            jobLogRecord = new OARMJobLogRecord(eachRecord, eachProgressData, log);
                            jobDetails.add(jobLogRecord);
                        } else {
                            jobLogRecord = new OARMJobLogRecord(eachRecord);
                            jobDetails.add(jobLogRecord);
                        }

                        if (logger.isDebugEnabled()) {
                            logger.debug("Found: " + jobLogRecord);
                        }
                    }

                    // Page size and start index echo the caller's request, not the number of rows
                    // returned. The result count is set only when the count query ran.
                    retValue = new OARMQueryResponse<List<OARMJobLogRecord>>(jobDetails, context);
                    retValue.setPageSize(query.getPageSize());
                    retValue.setFromIndex(query.getFromIndex());
                    if (rowCount != null) {
                        retValue.setResultCount(rowCount.longValue());
                        logger.debug("getJobLog(OARMClientContext, OARMJobLogSearchQuery) "
                                + ", Result Count = [" + rowCount + "]");
                    }
                } else {
                    retValue = new OARMQueryResponse<List<OARMJobLogRecord>>(new ArrayList<OARMJobLogRecord>(),
                            context);
                }

            } else {
                // Count-only answers carry a null object. The result count is set only when
                // isCountRequired was also true.
                retValue = new OARMQueryResponse<List<OARMJobLogRecord>>(null, context);
                if (rowCount != null) {
                    retValue.setResultCount(rowCount.longValue());
                    logger.debug("getJobLog(OARMClientContext, OARMJobLogSearchQuery) "
                            + ", Result Count = [" + rowCount + "]");
                }
            }
        } catch (AlvotoDBException dbe) {
            // Each failure path rolls back, logs, and replaces any partly built response with an
            // error-only response. A caller never receives some rows together with an error.
            rollBackTransaction("getJobLog(OARMClientContext, OARMJobLogSearchQuery) ");
            logger.error("getJobLog(OARMClientContext, OARMJobLogSearchQuery) "
                    + ", Encountered exception while searching Jobs."
                    + " Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMQueryResponse<List<OARMJobLogRecord>>(context,
                    getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction("getJobLog(OARMClientContext, OARMJobLogSearchQuery) ");
            logger.error("getJobLog(OARMClientContext, OARMJobLogSearchQuery) "
                    + ", Encountered exception while search Jobs."
                    + " Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMQueryResponse<List<OARMJobLogRecord>>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getJobLog(OARMClientContext, OARMJobLogSearchQuery) : Exiting,  Returning OARMQueryResponse = ["
                    + retValue + "]," + " context = [" + context + "], query = [" + query + "]");
        }

        return retValue;
    }

    /**
     * Searches jobs, meaning tasks with their task group. It applies the deleted-status comparison
     * and the caller's filters, optionally counts, then pages and sorts. The list query selects
     * only task ids. ScheduleDataHelper expands each id into a full OARMJobDetailRecord, one
     * lookup per id. getJobDetail reuses this method with a single job-id filter, so a change in
     * filtering here also changes which jobs the update methods can find.
     */
    public OARMQueryResponse<List<OARMJobDetailRecord>> getJobs(OARMClientContext context, OARMJobSearchQuery query) {
        String funcName = "getJobs(OARMClientContext, OARMJobSearchQuery) ";

        OARMQueryResponse<List<OARMJobDetailRecord>> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug("getJobs(OARMClientContext, OARMJobSearchQuery) : Entering,  context = [" + context
                    + "], query = [" + query + "]");
        }

        // A null query returns QUERY_NOT_FOUND at once, before any database work.
        if (query == null) {
            logger.error("getJobs(OARMClientContext, OARMJobSearchQuery) , OARMJobSearchQuery cannot be null");
            retValue = new OARMQueryResponse<List<OARMJobDetailRecord>>(context,
                    getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
            return retValue;
        }

        try {
            String dbAliasTask = "task";
            String dbAliasTaskGrp = "taskGrp";
            String dbAliasTaskExecRec = "taskExecRec";

            // The alias map also names the execution record bean. A filter on that bean gets the
            // taskExecRec alias, although the from clause below lists only task and group.
            HashMap<String, String> beanAliasMap = new HashMap<String, String>();
            beanAliasMap.put("VSchedulerTask", dbAliasTask);
            beanAliasMap.put("VSchedulerTaskGroup", dbAliasTaskGrp);
            beanAliasMap.put("VSchedulerTaskExecRecord", dbAliasTaskExecRec);

            // Only task and group are listed; the groupId condition below relates them.
            String fromClause = " from VSchedulerTask " + dbAliasTask + ", VSchedulerTaskGroup " + dbAliasTaskGrp;

            // Selecting only task ids keeps the page query small. Full job details are assembled
            // per id after the query returns.
            String listQuery = "select " + dbAliasTask + ".taskId" + fromClause;

            // Counts tasks under the same conditions as the list, before paging is applied, so the
            // count covers every match.
            String countQuery = "select count(" + dbAliasTask + ") " + fromClause;

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();

            // Relates each task to its group through groupId and applies the same deleted-status
            // comparison as getJobLog.
            dbQuery.addCompareAttributes(dbAliasTask + ".groupId", 1, dbAliasTaskGrp + ".groupId");
            dbQuery.addCompare(dbAliasTask + ".status",
                    2,
                    Integer.valueOf(UserDefEnum.getElementValue("schedule.subtask.status.enum", "deleted")));

            // Filters are applied in list order. An empty list adds no conditions, and a null list
            // would throw at size() and end as SYSTEM_ERROR.
            List<OARMQueryExpression> searchFilters = query.getAttrList();
            if (logger.isDebugEnabled()) {
                logger.debug("getJobs(OARMClientContext, OARMJobSearchQuery) ," + " Got " + searchFilters.size()
                        + " search filters");
            }

            Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();
            while (searchFiltersIterator.hasNext()) {
                OARMQueryExpression filter = (OARMQueryExpression) searchFiltersIterator.next();

                if (logger.isDebugEnabled()) {
                    logger.debug("getJobs(OARMClientContext, OARMJobSearchQuery) , filter = " + filter);
                }
                OARMQueryAttribute queryAttribute = filter.getAttribute();
                OARMQueryConverter.addCompare(dbQuery, beanAliasMap.get(queryAttribute.getDBBeanName()), filter);
            }

            Integer rowCount = null;

            // Set the rowcount if the user requested it.
            if (query.isCountRequired()) {
                // The count runs on the shared dbQuery before its query string is switched and
                // paging is set, so it is not cut to a page.
                dbQuery.setQueryString(countQuery);
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);

                rowCount = getIntegerObjectCount(retList);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("getJobs(OARMClientContext, OARMJobSearchQuery) , query.getCountOnly() = "
                        + query.getCountOnly());
            }

            if (!query.getCountOnly()) {
                dbQuery.setQueryString(listQuery);
                // Both values are narrowed with intValue. getJobDetail passes Long.MAX_VALUE as
                // the page size, and its intValue is -1. What setMaxRows does with -1 is decided
                // by AlvotoDBQuery.
                dbQuery.setFromIndex(query.getFromIndex().intValue());
                dbQuery.setMaxRows(query.getPageSize().intValue());

                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();

                if (logger.isDebugEnabled()) {
                    logger.debug("getJobs(OARMClientContext, OARMJobSearchQuery) , orderByClauses = " + orderByClauses);
                }

                // Unlike getJobLog, each clause maps straight to the alias of its bean plus the
                // attribute's column name. Create time and job instance name get no special
                // handling here.
                if (!orderByClauses.isEmpty()) {
                    String beanAlias = null;
                    for (OARMQueryOrderByClause orderByClause : orderByClauses) {
                        if (orderByClause.getOARMQueryAttribute().getDBBeanName().equals("VSchedulerTask")) {
                            beanAlias = dbAliasTask;
                        } else if (orderByClause.getOARMQueryAttribute().getDBBeanName().equals("VSchedulerTaskGroup")) {
                            beanAlias = dbAliasTaskGrp;
                        } else if (orderByClause.getOARMQueryAttribute()
                                .getDBBeanName()
                                .equals("VSchedulerTaskExecRecord")) {
                            beanAlias = dbAliasTaskExecRec;
                        }
                        String dbColumnName = beanAlias + "." + orderByClause.getOARMQueryAttribute()
                                .getDBColumnName();

                        // Direction is applied per clause with the asc or desc variant. The clause
                        // order sets key priority.
                        if (orderByClause.isAscending()) {
                            dbQuery.addOrderByAsc(dbColumnName);
                        } else {
                            dbQuery.addOrderByDesc(dbColumnName);
                        }
                    }

                } else {
                    // The default order is newest task group first, by the group's createTime.
                    dbQuery.addOrderByDesc(dbAliasTaskGrp + ".createTime");
                }
                // The list holds the selected task ids, cast to Long below.
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);

                if (logger.isDebugEnabled()) {
                    logger.debug("getJobs(OARMClientContext, OARMJobSearchQuery) , retList = " + retList);
                }

                if (retList != null) {
                    List<OARMJobDetailRecord> jobDetails = new ArrayList<OARMJobDetailRecord>();
                    OARMJobDetailRecord oarmJobDetailRec = null;

                    // Each id costs one ScheduleDataHelper lookup. For example, a page of 20 ids
                    // makes 20 further lookups.
                    for (Iterator it = retList.iterator(); it.hasNext();) {
                        Long taskId = (Long) it.next();

                        oarmJobDetailRec = ScheduleDataHelper.getInstance().getOARMJobDetailRecord(taskId);

                        // Ids the helper cannot turn into a record are left out. The returned list
                        // can therefore be shorter than the page while the result count still
                        // includes them; for example, 20 ids with 1 null lookup give 19 records.
                        if (oarmJobDetailRec != null) {
                            jobDetails.add(oarmJobDetailRec);
                        }
                    }

                    retValue = new OARMQueryResponse<List<OARMJobDetailRecord>>(jobDetails, context);
                    // Paging values echo the request. The count is added only when it was
                    // computed.
                    retValue.setPageSize(query.getPageSize());
                    retValue.setFromIndex(query.getFromIndex());
                    if (rowCount != null) {
                        retValue.setResultCount(rowCount.longValue());
                        logger.debug("getJobs(OARMClientContext, OARMJobSearchQuery) "
                                + ", Result Count = [" + rowCount + "]");
                    }
                } else {
                    retValue = new OARMQueryResponse<List<OARMJobDetailRecord>>(new ArrayList<OARMJobDetailRecord>(),
                            context);
                }

            } else {
                // Count-only answers carry a null object and, when computed, the count.
                retValue = new OARMQueryResponse<List<OARMJobDetailRecord>>(null, context);
                if (rowCount != null) {
                    retValue.setResultCount(rowCount.longValue());
                    logger.debug("getJobs(OARMClientContext, OARMJobSearchQuery) "
                            + ", Result Count = [" + rowCount + "]");
                }
            }
        } catch (AlvotoDBException dbe) {
            // Failures roll back and return an error-only response carrying DB_ERROR or
            // SYSTEM_ERROR.
            rollBackTransaction("getJobs(OARMClientContext, OARMJobSearchQuery) ");
            logger.error("getJobs(OARMClientContext, OARMJobSearchQuery) "
                    + ", Encountered exception while searching Jobs."
                    + " Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMQueryResponse<List<OARMJobDetailRecord>>(context,
                    getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction("getJobs(OARMClientContext, OARMJobSearchQuery) ");
            logger.error("getJobs(OARMClientContext, OARMJobSearchQuery) "
                    + ", Encountered exception while search Jobs." + " Exception message = [" + e.getMessage() + "]",
                    e);
            retValue = new OARMQueryResponse<List<OARMJobDetailRecord>>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getJobs(OARMClientContext, OARMJobSearchQuery) : Exiting,  Returning OARMQueryResponse = ["
                    + retValue + "]," + " context = [" + context + "], query = [" + query + "]");
        }

        return retValue;
    }

    /**
     * Builds an unsaved rollup job with default values for a client to edit; nothing is written.
     * Its configuration categories come from getTaskConfigCategory for task type monitor_rollup,
     * whose result may be null if building the map failed. The other three build methods follow
     * the same pattern with their own task type and detail defaults.
     */
    public OARMResponse<OARMMonitorDataRollupJob> buildMonitorDataRollupJobModel(OARMClientContext context) {
        OARMResponse<OARMMonitorDataRollupJob> retVal = null;

        String taskTypeId = "monitor_rollup";
        Map<String, TaskConfigCategory> cats = getTaskConfigCategory(taskTypeId);

        OARMMonitorDataRollupJob rollupJob = new OARMMonitorDataRollupJob(cats);

        // One Calendar reading supplies both start fields. The default start is the moment of the
        // call, split into a SQL date part and a SQL time part.
        Calendar date = Calendar.getInstance();

        // Setup some default values.
        rollupJob.getGeneralJob().setStatus(UserDefEnum.getElementValue("schedule.subtask.status.enum", "enabled"));
        // Enum defaults are resolved by element name at call time, so the stored integers follow
        // the UserDefEnum configuration. The cutoff time is the literal 3.
        rollupJob.getRollupDetails().setRollupUnit(UserDefEnum.getElementValue("monitor.rollup.type.enum",
                "daily"));
        rollupJob.getRollupDetails().setCutoffTime(3);
        // Priority 'medium' and schedule type 'onetime' come from their enums. The recurrence
        // interval and a frequency of 1 are filled in as well, so the model carries recurrence
        // values even though its type is one-time.
        rollupJob.getSchedule().setPriority(UserDefEnum.getElementValue("oaam.schedule.priority.enum",
                "medium"));
        rollupJob.getSchedule()
                .setScheduleType(UserDefEnum.getElementValue("schedule.taskgroup.scheduletype.enum", "onetime"));
        rollupJob.getSchedule().setStartDate(new java.sql.Date(date.getTimeInMillis()));
        rollupJob.getSchedule().setStartTime(new java.sql.Time(date.getTimeInMillis()));
        rollupJob.getSchedule().setRecurrenceInterval(UserDefEnum.getElementValue("schedule.taskgroup.recurrtype.enum",
                "daily"));
        rollupJob.getSchedule().setRecurrenceFrequency(1);

        retVal = new OARMResponse<OARMMonitorDataRollupJob>(rollupJob, context);

        return retVal;
    }

    /**
     * Same defaults as the rollup model, for task type 'load'. Instead of rollup details, the data
     * filter type is set to the 'auto_increment' element of the session set type enum.
     */
    public OARMResponse<OARMLoadJob> buildLoadJobModel(OARMClientContext context) {
        OARMResponse<OARMLoadJob> retVal = null;

        String taskTypeId = "load";
        Map<String, TaskConfigCategory> cats = getTaskConfigCategory(taskTypeId);

        OARMLoadJob loadJob = new OARMLoadJob(cats);

        Calendar date = Calendar.getInstance();

        // Setup some default values.
        loadJob.getDataFilters()
                .setFilterType(UserDefEnum.getElementValue("alvoto.ra.sessionset.type.enum", "auto_increment"));
        loadJob.getGeneralJob().setStatus(UserDefEnum.getElementValue("schedule.subtask.status.enum", "enabled"));
        loadJob.getSchedule().setPriority(UserDefEnum.getElementValue("oaam.schedule.priority.enum",
                "medium"));
        loadJob.getSchedule()
                .setScheduleType(UserDefEnum.getElementValue("schedule.taskgroup.scheduletype.enum", "onetime"));
        loadJob.getSchedule().setStartDate(new java.sql.Date(date.getTimeInMillis()));
        loadJob.getSchedule().setStartTime(new java.sql.Time(date.getTimeInMillis()));
        loadJob.getSchedule().setRecurrenceInterval(UserDefEnum.getElementValue("schedule.taskgroup.recurrtype.enum",
                "daily"));
        loadJob.getSchedule().setRecurrenceFrequency(1);

        retVal = new OARMResponse<OARMLoadJob>(loadJob, context);

        return retVal;
    }

    /**
     * Same defaults for task type 'run', adding run type 'ootb' from the offline run type enum and
     * the 'auto_increment' data filter type.
     */
    public OARMResponse<OARMRunJob> buildRunJobModel(OARMClientContext context) {
        OARMResponse<OARMRunJob> retVal = null;

        String taskTypeId = "run";
        Map<String, TaskConfigCategory> cats = getTaskConfigCategory(taskTypeId);

        OARMRunJob runJob = new OARMRunJob(cats);

        Calendar date = Calendar.getInstance();

        // Setup some default values.
        runJob.getRunDetails().setRunType(UserDefEnum.getElementValue("oaam.offline.runtype.enum", "ootb"));
        runJob.getDataFilters()
                .setFilterType(UserDefEnum.getElementValue("alvoto.ra.sessionset.type.enum", "auto_increment"));
        runJob.getGeneralJob().setStatus(UserDefEnum.getElementValue("schedule.subtask.status.enum", "enabled"));
        runJob.getSchedule().setPriority(UserDefEnum.getElementValue("oaam.schedule.priority.enum",
                "medium"));
        runJob.getSchedule()
                .setScheduleType(UserDefEnum.getElementValue("schedule.taskgroup.scheduletype.enum", "onetime"));
        runJob.getSchedule().setStartDate(new java.sql.Date(date.getTimeInMillis()));
        runJob.getSchedule().setStartTime(new java.sql.Time(date.getTimeInMillis()));
        runJob.getSchedule().setRecurrenceInterval(UserDefEnum.getElementValue("schedule.taskgroup.recurrtype.enum",
                "daily"));
        runJob.getSchedule().setRecurrenceFrequency(1);

        retVal = new OARMResponse<OARMRunJob>(runJob, context);

        return retVal;
    }

    /**
     * Same defaults for task type 'loadandrun', combining loader type 'ootb', run type 'ootb' and
     * the 'auto_increment' filter type.
     */
    public OARMResponse<OARMLoadAndRunJob> buildLoadAndRunJobModel(OARMClientContext context) {
        OARMResponse<OARMLoadAndRunJob> retVal = null;

        String taskTypeId = "loadandrun";
        Map<String, TaskConfigCategory> cats = getTaskConfigCategory(taskTypeId);

        OARMLoadAndRunJob loadAndRunJob = new OARMLoadAndRunJob(cats);

        Calendar date = Calendar.getInstance();

        // Setup some default values.
        loadAndRunJob.getLoadDetails().setLoaderType(UserDefEnum.getElementValue("oaam.offline.loadertype.enum", "ootb"));
        loadAndRunJob.getRunDetails().setRunType(UserDefEnum.getElementValue("oaam.offline.runtype.enum", "ootb"));
        loadAndRunJob.getDataFilters()
                .setFilterType(UserDefEnum.getElementValue("alvoto.ra.sessionset.type.enum", "auto_increment"));
        loadAndRunJob.getGeneralJob().setStatus(UserDefEnum.getElementValue("schedule.subtask.status.enum", "enabled"));
        loadAndRunJob.getSchedule().setPriority(UserDefEnum.getElementValue("oaam.schedule.priority.enum",
                "medium"));
        loadAndRunJob.getSchedule()
                .setScheduleType(UserDefEnum.getElementValue("schedule.taskgroup.scheduletype.enum", "onetime"));
        loadAndRunJob.getSchedule().setStartDate(new java.sql.Date(date.getTimeInMillis()));
        loadAndRunJob.getSchedule().setStartTime(new java.sql.Time(date.getTimeInMillis()));
        loadAndRunJob.getSchedule().setRecurrenceInterval(UserDefEnum.getElementValue("schedule.taskgroup.recurrtype.enum",
                "daily"));
        loadAndRunJob.getSchedule().setRecurrenceFrequency(1);

        retVal = new OARMResponse<OARMLoadAndRunJob>(loadAndRunJob, context);

        return retVal;
    }

    /**
     * Builds the configuration categories of a task type from the user-defined enum whose name is
     * derived from the type id. For example, 'load' reads schedule.taskproperties.load.enum. Each
     * enum element becomes a TaskConfigProperty keyed by its property name. SchedulerUtil then
     * groups the properties into a map of categories. The four build-model methods call it with
     * their own type id.
     */
    private Map<String, TaskConfigCategory> getTaskConfigCategory(String taskTypeId) {
        Map<String, TaskConfigCategory> retVal = null;
        // A LinkedHashMap keeps enum element order. A later element with an already used property
        // name replaces the earlier value but keeps the first position.
        Map<String, TaskConfigProperty> result = new LinkedHashMap<String, TaskConfigProperty>();
        String propertiesEnumName = "schedule.taskproperties." + taskTypeId + ".enum";
        // Reading the enum and its element list is outside any try, so anything thrown here
        // reaches the build-model caller rather than being logged.
        UserDefEnum propertiesEnum = UserDefEnum.getEnum(propertiesEnumName);
        List loadAndRunProp = propertiesEnum.getEnumElementsAsList();
        Iterator iter = loadAndRunProp.iterator();
        while (iter.hasNext()) {
            UserDefEnumElement eachSchedulerTaskProperty = (UserDefEnumElement) iter.next();

            try {
                TaskConfigProperty eachTaskConfigProperty =
                    TaskConfigProperty.create(eachSchedulerTaskProperty, taskTypeId);

                // An element that fails to convert is logged and skipped, so the result may hold
                // fewer properties than the enum has elements.
                result.put(eachTaskConfigProperty.getPropertyName(), eachTaskConfigProperty);
            } catch (Exception e) {
                logger.error("Error while creating task config category ", e);
            }
        }
        try {
            // Only the property values, in enum order, are passed on. If building the map throws,
            // the error is logged and the method returns null.
            retVal = SchedulerUtil.getInstance().buildTaskConfigCategoryMap(result.values());
        } catch (Exception bdbex) {
            logger.error("Error while building task config category map", bdbex);
        }
        return retVal;
    }

    /**
     * Validates a submitted rollup job with validateOARMJobDetailRecord and asks the helper to
     * create it only when no messages come back. The response then carries the created job as
     * returned by the helper. All validation messages are returned together. A null job gets
     * QUERY_NOT_FOUND. DB and other failures roll back and return DB_ERROR or SYSTEM_ERROR.
     */
    public OARMResponse<OARMMonitorDataRollupJob> createMonitorDataRollupJob(OARMClientContext context,
                                                                             OARMMonitorDataRollupJob job) {
        String funcName = "getJobs(OARMClientContext, OARMMonitorDataRollupJob) ";

        OARMQueryResponse<OARMMonitorDataRollupJob> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug("getJobs(OARMClientContext, OARMMonitorDataRollupJob) : Entering,  context = [" + context
                    + "], job = [" + job + "]");
        }

        if (job == null) {
            logger.error("getJobs(OARMClientContext, OARMMonitorDataRollupJob) , OARMMonitorDataRollupJob cannot be null");
            retValue = new OARMQueryResponse<OARMMonitorDataRollupJob>(context,
                    getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
            return retValue;
        }

        try {
            ScheduleDataHelper helperInstance = ScheduleDataHelper.getInstance();

            // Validate job
            List msgList = helperInstance.validateOARMJobDetailRecord(job);

            // An empty message list is the only path that reaches createOARMMonitorDataRollupJob.
            if (msgList.isEmpty()) {

                OARMMonitorDataRollupJob oarmMonitorDataRollUp = null;
                oarmMonitorDataRollUp = helperInstance.createOARMMonitorDataRollupJob(job);

                retValue = new OARMQueryResponse<OARMMonitorDataRollupJob>(oarmMonitorDataRollUp, context);
            } else {
                logger.error("getJobs(OARMClientContext, OARMMonitorDataRollupJob) , OARMMonitorDataRollupJob is not valid");
                // The first message goes into the constructor and the rest are appended in order.
                // For example, 3 messages: index 0 in the constructor, then indexes 1 and 2 added.
                retValue = new OARMQueryResponse<OARMMonitorDataRollupJob>(context, (OARMMessage) msgList.get(0));
                if (msgList.size() > 1) {
                    for (int i = 1; i < msgList.size(); i++) {
                        retValue.addMessage((OARMMessage) msgList.get(i));
                    }
                }
            }
        } catch (AlvotoDBException dbe) {
            rollBackTransaction("getJobs(OARMClientContext, OARMMonitorDataRollupJob) ");
            logger.error("getJobs(OARMClientContext, OARMMonitorDataRollupJob) "
                    + ", Encountered exception while creating Job."
                    + " Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMQueryResponse<OARMMonitorDataRollupJob>(context,
                    getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction("getJobs(OARMClientContext, OARMMonitorDataRollupJob) ");
            logger.error("getJobs(OARMClientContext, OARMMonitorDataRollupJob) "
                    + ", Encountered exception while creating Job."
                    + " Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMQueryResponse<OARMMonitorDataRollupJob>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getJobs(OARMClientContext, OARMMonitorDataRollupJob) : Exiting,  Returning OARMQueryResponse = ["
                    + retValue + "]," + " context = [" + context + "], job = [" + job + "]");
        }

        // Last guard that turns a null response into SYSTEM_ERROR, so the caller always gets a
        // response object.
        if (retValue == null) {
            logger.error("getJobs(OARMClientContext, OARMMonitorDataRollupJob) , OARMLoadAndRunJob is null");
            retValue = new OARMQueryResponse<OARMMonitorDataRollupJob>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        return retValue;
    }

    /**
     * Same validate-then-create flow as createMonitorDataRollupJob, ending in createOARMLoadJob. A
     * null job gets QUERY_NOT_FOUND, and validation messages are all returned.
     */
    public OARMResponse<OARMLoadJob> createLoadJob(OARMClientContext context, OARMLoadJob job) {
        String funcName = "getJobs(OARMClientContext, OARMLoadJob) ";

        OARMQueryResponse<OARMLoadJob> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug("getJobs(OARMClientContext, OARMLoadJob) : Entering,  context = [" + context + "], job = ["
                    + job + "]");
        }

        if (job == null) {
            logger.error("getJobs(OARMClientContext, OARMLoadJob) , OARMLoadJob cannot be null");
            retValue = new OARMQueryResponse<OARMLoadJob>(context,
                    getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
            return retValue;
        }

        try {
            ScheduleDataHelper helperInstance = ScheduleDataHelper.getInstance();

            // Validate job
            List msgList = helperInstance.validateOARMJobDetailRecord(job);

            if (msgList.isEmpty()) {

                OARMLoadJob oarmLoadJob = null;
                oarmLoadJob = helperInstance.createOARMLoadJob(job);

                retValue = new OARMQueryResponse<OARMLoadJob>(oarmLoadJob, context);
            } else {
                logger.error("getJobs(OARMClientContext, OARMLoadJob) , OARMLoadJob is not valid");
                // The first validation message seeds the response and the remaining ones follow in
                // order.
                retValue = new OARMQueryResponse<OARMLoadJob>(context, (OARMMessage) msgList.get(0));
                if (msgList.size() > 1) {
                    for (int i = 1; i < msgList.size(); i++) {
                        retValue.addMessage((OARMMessage) msgList.get(i));
                    }
                }
            }
        } catch (AlvotoDBException dbe) {
            rollBackTransaction("getJobs(OARMClientContext, OARMLoadJob) ");
            logger.error("getJobs(OARMClientContext, OARMLoadJob) "
                    + ", Encountered exception while creating Job."
                    + " Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMQueryResponse<OARMLoadJob>(context, getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction("getJobs(OARMClientContext, OARMLoadJob) ");
            logger.error("getJobs(OARMClientContext, OARMLoadJob) "
                    + ", Encountered exception while creating Job." + " Exception message = [" + e.getMessage() + "]",
                    e);
            retValue = new OARMQueryResponse<OARMLoadJob>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getJobs(OARMClientContext, OARMLoadJob) : Exiting,  Returning OARMQueryResponse = ["
                    + retValue + "]," + " context = [" + context + "], job = [" + job + "]");
        }

        // Falls back to SYSTEM_ERROR should no response have been built.
        if (retValue == null) {
            logger.error("getJobs(OARMClientContext, OARMLoadJob) , OARMLoadAndRunJob is null");
            retValue = new OARMQueryResponse<OARMLoadJob>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        return retValue;
    }

    /**
     * Same validate-then-create flow, ending in createOARMRunJob on an empty message list.
     */
    public OARMResponse<OARMRunJob> createRunJob(OARMClientContext context, OARMRunJob job) {
        String funcName = "getJobs(OARMClientContext, OARMRunJob) ";

        OARMQueryResponse<OARMRunJob> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug("getJobs(OARMClientContext, OARMRunJob) : Entering,  context = [" + context + "], job = ["
                    + job + "]");
        }

        if (job == null) {
            logger.error("getJobs(OARMClientContext, OARMRunJob) , OARMLoadJob cannot be null");
            retValue = new OARMQueryResponse<OARMRunJob>(context,
                    getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
            return retValue;
        }

        try {
            ScheduleDataHelper helperInstance = ScheduleDataHelper.getInstance();

            // Validate job
            List msgList = helperInstance.validateOARMJobDetailRecord(job);

            if (msgList.isEmpty()) {

                OARMRunJob oarmRunJob = null;
                oarmRunJob = helperInstance.createOARMRunJob(job);

                retValue = new OARMQueryResponse<OARMRunJob>(oarmRunJob, context);
            } else {
                logger.error("getJobs(OARMClientContext, OARMRunJob) , OARMRunJob is not valid");
                // The first message seeds the response and the others are appended.
                retValue = new OARMQueryResponse<OARMRunJob>(context, (OARMMessage) msgList.get(0));
                if (msgList.size() > 1) {
                    for (int i = 1; i < msgList.size(); i++) {
                        retValue.addMessage((OARMMessage) msgList.get(i));
                    }
                }
            }
        } catch (AlvotoDBException dbe) {
            rollBackTransaction("getJobs(OARMClientContext, OARMRunJob) ");
            logger.error("getJobs(OARMClientContext, OARMRunJob) "
                    + ", Encountered exception while creating Job." + " Exception message = [" + dbe.getMessage() + "]",
                    dbe);
            retValue = new OARMQueryResponse<OARMRunJob>(context, getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction("getJobs(OARMClientContext, OARMRunJob) ");
            logger.error("getJobs(OARMClientContext, OARMRunJob) "
                    + ", Encountered exception while creating Job." + " Exception message = [" + e.getMessage() + "]",
                    e);
            retValue = new OARMQueryResponse<OARMRunJob>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getJobs(OARMClientContext, OARMRunJob) : Exiting,  Returning OARMQueryResponse = [" + retValue
                    + "]," + " context = [" + context + "], job = [" + job + "]");
        }

        if (retValue == null) {
            logger.error("getJobs(OARMClientContext, OARMRunJob) , OARMLoadAndRunJob is null");
            retValue = new OARMQueryResponse<OARMRunJob>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        return retValue;
    }

    /**
     * Same validate-then-create flow, ending in createOARMLoadAndRunJob on an empty message list.
     */
    public OARMResponse<OARMLoadAndRunJob> createLoadAndRunJob(OARMClientContext context, OARMLoadAndRunJob job) {
        String funcName = "getJobs(OARMClientContext, OARMLoadAndRunJob) ";

        OARMQueryResponse<OARMLoadAndRunJob> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug("getJobs(OARMClientContext, OARMLoadAndRunJob) : Entering,  context = [" + context
                    + "], job = [" + job + "]");
        }

        if (job == null) {
            logger.error("getJobs(OARMClientContext, OARMLoadAndRunJob) , OARMLoadAndRunJob cannot be null");
            retValue = new OARMQueryResponse<OARMLoadAndRunJob>(context,
                    getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
            return retValue;
        }

        try {
            ScheduleDataHelper helperInstance = ScheduleDataHelper.getInstance();

            // Validate job
            List msgList = helperInstance.validateOARMJobDetailRecord(job);

            if (msgList.isEmpty()) {

                OARMLoadAndRunJob oarmLoadAndRunJob = null;
                oarmLoadAndRunJob = helperInstance.createOARMLoadAndRunJob(job);

                retValue = new OARMQueryResponse<OARMLoadAndRunJob>(oarmLoadAndRunJob, context);
            } else {
                logger.error("getJobs(OARMClientContext, OARMLoadAndRunJob) , OARMLoadAndRunJob is not valid");
                // The first message seeds the response and the others are appended in order.
                retValue = new OARMQueryResponse<OARMLoadAndRunJob>(context, (OARMMessage) msgList.get(0));
                if (msgList.size() > 1) {
                    for (int i = 1; i < msgList.size(); i++) {
                        retValue.addMessage((OARMMessage) msgList.get(i));
                    }
                }
            }
        } catch (AlvotoDBException dbe) {
            rollBackTransaction("getJobs(OARMClientContext, OARMLoadAndRunJob) ");
            logger.error("getJobs(OARMClientContext, OARMLoadAndRunJob) "
                    + ", Encountered exception while creating Job." + " Exception message = [" + dbe.getMessage()
                    + "]", dbe);
            retValue = new OARMQueryResponse<OARMLoadAndRunJob>(context, getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction("getJobs(OARMClientContext, OARMLoadAndRunJob) ");
            logger.error("getJobs(OARMClientContext, OARMLoadAndRunJob) "
                    + ", Encountered exception while creating Job." + " Exception message = [" + e.getMessage() + "]",
                    e);
            retValue = new OARMQueryResponse<OARMLoadAndRunJob>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getJobs(OARMClientContext, OARMLoadAndRunJob) : Exiting,  Returning OARMQueryResponse = ["
                    + retValue + "]," + " context = [" + context + "], job = [" + job + "]");
        }

        if (retValue == null) {
            logger.error("getJobs(OARMClientContext, OARMLoadAndRunJob) , OARMLoadAndRunJob is null");
            retValue = new OARMQueryResponse<OARMLoadAndRunJob>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        return retValue;
    }

    /**
     * The update flow shared by all four update methods. A null job gets QUERY_NOT_FOUND and a
     * null id gets JOB_ID_NULL. Otherwise the stored job is loaded through getJobDetail and must
     * be of the same job class. It is then validated with validateJobTobeUpdated, written by
     * updateJob and reread, so the response shows the stored state. A missing job, or a stored job
     * of another kind, gives JOB_ID_NOT_FOUND with the id.
     */
    @SuppressWarnings("unchecked")
    public OARMResponse<OARMMonitorDataRollupJob> updateMonitorDataRollupJob(OARMClientContext context,
            OARMMonitorDataRollupJob monitorJob) {
        String funcName = "updateMonitorDataRollupJob(OARMClientContext, OARMMonitorDataRollupJob) ";

        OARMResponse<OARMMonitorDataRollupJob> retVal = null;

        if (monitorJob == null) {
            logger.error("updateMonitorDataRollupJob(OARMClientContext, OARMMonitorDataRollupJob) "
                    + ", OARMMonitorDataRollupJob cannot be null");
            retVal = new OARMQueryResponse<OARMMonitorDataRollupJob>(context,
                    getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
            return retVal;
        }

        // The id is a Number and is turned into a Long with longValue. A fractional value is
        // truncated, for example 12.9 becomes 12.
        Number jobId = monitorJob.getJobId();

        if (jobId == null) {
            logger.error("updateMonitorDataRollupJob(OARMClientContext, OARMMonitorDataRollupJob) "
                    + ", job id cannot be null");
            retVal = new OARMQueryResponse<OARMMonitorDataRollupJob>(context,
                    getMessage(OARMConstants.Message.JOB_ID_NULL));
            return retVal;
        }

        // This lookup runs through getJobs, so a job excluded by its status comparison is reported
        // as not found here.
        OARMJobDetailRecord jobRecord = getJobDetail(context, new Long(jobId.longValue()));

        // The class check means an id of, say, a load job sent through this rollup method is
        // answered with JOB_ID_NOT_FOUND instead of being updated.
        if (jobRecord != null
                && jobRecord instanceof OARMMonitorDataRollupJob) {
            // Validate monitorJob
            List fullMsgList = new ArrayList();
            // If validation throws, retVal becomes SYSTEM_ERROR and fullMsgList stays the initial
            // empty list. The retVal check below then skips the write.
            try {
                fullMsgList = validateJobTobeUpdated(monitorJob);
            } catch (Exception e) {
                rollBackTransaction("updateMonitorDataRollupJob(OARMClientContext, OARMMonitorDataRollupJob) ");
                logger.error("updateMonitorDataRollupJob(OARMClientContext, OARMMonitorDataRollupJob) "
                        + ", Encountered exception while updating Job."
                        + " Exception message = [" + e.getMessage() + "]", e);
                retVal = new OARMResponse<OARMMonitorDataRollupJob>(context,
                        getMessage(OARMConstants.Message.SYSTEM_ERROR));
            }

            if (!fullMsgList.isEmpty()) {
                // All validation messages are returned at once through the list constructor.
                retVal = new OARMResponse<OARMMonitorDataRollupJob>(context, fullMsgList);
            }

            // A null retVal here means the job passed validation and nothing failed. This is the
            // only path that writes.
            if (retVal == null) {
                try {
                    // A DB exception from the write maps to DB_ERROR and any other exception to
                    // SYSTEM_ERROR; both roll back first.
                    updateJob(monitorJob);
                } catch (AlvotoDBException dbe) {
                    rollBackTransaction("updateMonitorDataRollupJob(OARMClientContext, OARMMonitorDataRollupJob) ");
                    logger.error("updateMonitorDataRollupJob(OARMClientContext, OARMMonitorDataRollupJob) "
                            + ", Encountered exception while updating Job."
                            + " Exception message = [" + dbe.getMessage() + "]", dbe);
                    retVal = new OARMResponse<OARMMonitorDataRollupJob>(context,
                            getMessage(OARMConstants.Message.DB_ERROR));
                } catch (Exception e) {
                    rollBackTransaction("updateMonitorDataRollupJob(OARMClientContext, OARMMonitorDataRollupJob) ");
                    logger.error("updateMonitorDataRollupJob(OARMClientContext, OARMMonitorDataRollupJob) "
                            + ", Encountered exception while updating Job."
                            + " Exception message = [" + e.getMessage() + "]", e);
                    retVal = new OARMResponse<OARMMonitorDataRollupJob>(context,
                            getMessage(OARMConstants.Message.SYSTEM_ERROR));
                }
            }
        } else {
            retVal = new OARMResponse<OARMMonitorDataRollupJob>(context,
                    getMessage(OARMConstants.Message.JOB_ID_NOT_FOUND, new String[] {String.valueOf(jobId)}));
        }

        if (retVal == null) {
            // Rereads the job after the write so the caller sees what was stored. If the reread
            // finds nothing, the response holds null.
            OARMMonitorDataRollupJob monJob = (OARMMonitorDataRollupJob)getJobDetail(context, new Long(jobId.longValue()));
            retVal = new OARMResponse<OARMMonitorDataRollupJob>(monJob, context);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("updateMonitorDataRollupJob(OARMClientContext, OARMMonitorDataRollupJob) : Exiting,  Returning OARMResponse = ["
                    + retVal + "], context = [" + context + "], monitorJob = [" + monitorJob + "]");
        }

        return retVal;
    }

    /**
     * Same update flow as updateMonitorDataRollupJob, requiring the stored job to be an
     * OARMLoadJob.
     */
    @SuppressWarnings("unchecked")
    public OARMResponse<OARMLoadJob> updateLoadJob(OARMClientContext context, OARMLoadJob loadJob) {
        String funcName = "updateLoadJob(OARMClientContext, OARMLoadJob) ";

        OARMResponse<OARMLoadJob> retVal = null;

        if (loadJob == null) {
            logger.error("updateLoadJob(OARMClientContext, OARMLoadJob) , OARMLoadJob cannot be null");
            retVal = new OARMQueryResponse<OARMLoadJob>(context,
                    getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
            return retVal;
        }

        Number jobId = loadJob.getJobId();

        if (jobId == null) {
            logger.error("updateLoadJob(OARMClientContext, OARMLoadJob) , job id cannot be null");
            retVal = new OARMQueryResponse<OARMLoadJob>(context,
                    getMessage(OARMConstants.Message.JOB_ID_NULL));
            return retVal;
        }

        // Found through getJobs, so only jobs that query returns can be updated.
        OARMJobDetailRecord jobRecord = getJobDetail(context, new Long(jobId.longValue()));

        if (jobRecord != null && jobRecord instanceof OARMLoadJob) {
            // Validate loadJob
            List fullMsgList = new ArrayList();
            try {
                // A throwing validation sets SYSTEM_ERROR and leaves the list empty, which skips
                // the write below.
                fullMsgList = validateJobTobeUpdated(loadJob);
            } catch (Exception e) {
                rollBackTransaction("updateLoadJob(OARMClientContext, OARMLoadJob) ");
                logger.error("updateLoadJob(OARMClientContext, OARMLoadJob) "
                        + ", Encountered exception while updating Job."
                        + " Exception message = [" + e.getMessage() + "]", e);
                retVal = new OARMResponse<OARMLoadJob>(context,
                        getMessage(OARMConstants.Message.SYSTEM_ERROR));
            }

            if (!fullMsgList.isEmpty()) {
                retVal = new OARMResponse<OARMLoadJob>(context, fullMsgList);
            }

            // Only a valid job with no earlier error reaches the write.
            if (retVal == null) {
                try {
                    updateJob(loadJob);
                } catch (AlvotoDBException dbe) {
                    rollBackTransaction("updateLoadJob(OARMClientContext, OARMLoadJob) ");
                    logger.error("updateLoadJob(OARMClientContext, OARMLoadJob) "
                            + ", Encountered exception while updating Job."
                            + " Exception message = [" + dbe.getMessage() + "]", dbe);
                    retVal = new OARMResponse<OARMLoadJob>(context,
                            getMessage(OARMConstants.Message.DB_ERROR));
                } catch (Exception e) {
                    rollBackTransaction("updateLoadJob(OARMClientContext, OARMLoadJob) ");
                    logger.error("updateLoadJob(OARMClientContext, OARMLoadJob) "
                            + ", Encountered exception while updating Job."
                            + " Exception message = [" + e.getMessage() + "]", e);
                    retVal = new OARMResponse<OARMLoadJob>(context,
                            getMessage(OARMConstants.Message.SYSTEM_ERROR));
                }
            }
        } else {
            retVal = new OARMResponse<OARMLoadJob>(context,
                    getMessage(OARMConstants.Message.JOB_ID_NOT_FOUND, new String[] {String.valueOf(jobId)}));
        }

        if (retVal == null) {
            // Rereads the stored job after the write for the response.
            OARMLoadJob oarmLoadJob = (OARMLoadJob)getJobDetail(context, new Long(jobId.longValue()));
            retVal = new OARMResponse<OARMLoadJob>(oarmLoadJob, context);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("updateLoadJob(OARMClientContext, OARMLoadJob) : Exiting,  Returning OARMResponse = [" + retVal
                    + "], context = [" + context + "], loadJob = [" + loadJob + "]");
        }

        return retVal;
    }

    /**
     * Same update flow, requiring the stored job to be an OARMRunJob.
     */
    @SuppressWarnings("unchecked")
    public OARMResponse<OARMRunJob> updateRunJob(OARMClientContext context, OARMRunJob runJob) {
        String funcName = "updateRunJob(OARMClientContext, OARMRunJob) ";

        OARMResponse<OARMRunJob> retVal = null;

        if (runJob == null) {
            logger.error("updateRunJob(OARMClientContext, OARMRunJob) , OARMRunJob cannot be null");
            retVal = new OARMQueryResponse<OARMRunJob>(context,
                    getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
            return retVal;
        }

        Number jobId = runJob.getJobId();

        if (jobId == null) {
            logger.error("updateRunJob(OARMClientContext, OARMRunJob) , job id cannot be null");
            retVal = new OARMQueryResponse<OARMRunJob>(context,
                    getMessage(OARMConstants.Message.JOB_ID_NULL));
            return retVal;
        }

        // Found through getJobs, so the same status rule decides whether the job exists.
        OARMJobDetailRecord jobRecord = getJobDetail(context, new Long(jobId.longValue()));

        if (jobRecord != null && jobRecord instanceof OARMRunJob) {
            // Validate runJob
            List fullMsgList = new ArrayList();
            try {
                // A throwing validation sets SYSTEM_ERROR and leaves the list empty, so the write
                // is skipped.
                fullMsgList = validateJobTobeUpdated(runJob);
            } catch (Exception e) {
                rollBackTransaction("updateRunJob(OARMClientContext, OARMRunJob) ");
                logger.error("updateRunJob(OARMClientContext, OARMRunJob) "
                        + ", Encountered exception while updating Job."
                        + " Exception message = [" + e.getMessage() + "]", e);
                retVal = new OARMResponse<OARMRunJob>(context,
                        getMessage(OARMConstants.Message.SYSTEM_ERROR));
            }

            if (!fullMsgList.isEmpty()) {
                retVal = new OARMResponse<OARMRunJob>(context, fullMsgList);
            }

            // Writing happens only when validation passed and nothing failed.
            if (retVal == null) {
                try {
                    updateJob(runJob);
                } catch (AlvotoDBException dbe) {
                    rollBackTransaction("updateRunJob(OARMClientContext, OARMRunJob) ");
                    logger.error("updateRunJob(OARMClientContext, OARMRunJob) "
                            + ", Encountered exception while updating Job."
                            + " Exception message = [" + dbe.getMessage() + "]", dbe);
                    retVal = new OARMResponse<OARMRunJob>(context,
                            getMessage(OARMConstants.Message.DB_ERROR));
                } catch (Exception e) {
                    rollBackTransaction("updateRunJob(OARMClientContext, OARMRunJob) ");
                    logger.error("updateRunJob(OARMClientContext, OARMRunJob) "
                            + ", Encountered exception while updating Job."
                            + " Exception message = [" + e.getMessage() + "]", e);
                    retVal = new OARMResponse<OARMRunJob>(context,
                            getMessage(OARMConstants.Message.SYSTEM_ERROR));
                }
            }
        } else {
            retVal = new OARMResponse<OARMRunJob>(context,
                    getMessage(OARMConstants.Message.JOB_ID_NOT_FOUND, new String[] {String.valueOf(jobId)}));
        }

        if (retVal == null) {
            // Rereads the job so the response reflects the stored state.
            OARMRunJob oarmRunJob = (OARMRunJob)getJobDetail(context, new Long(jobId.longValue()));
            retVal = new OARMResponse<OARMRunJob>(oarmRunJob, context);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("updateRunJob(OARMClientContext, OARMRunJob) : Exiting,  Returning OARMResponse = [" + retVal
                    + "], context = [" + context + "], runJob = [" + runJob + "]");
        }

        return retVal;
    }

    /**
     * Same update flow, requiring the stored job to be an OARMLoadAndRunJob.
     */
    @SuppressWarnings("unchecked")
    public OARMResponse<OARMLoadAndRunJob> updateLoadAndRunJob(OARMClientContext context, OARMLoadAndRunJob loadAndRunJob) {
        String funcName = "updateLoadAndRunJob(OARMClientContext, OARMLoadAndRunJob) ";

        OARMResponse<OARMLoadAndRunJob> retVal = null;

        if (loadAndRunJob == null) {
            logger.error("updateLoadAndRunJob(OARMClientContext, OARMLoadAndRunJob) , OARMLoadAndRunJob cannot be null");
            retVal = new OARMQueryResponse<OARMLoadAndRunJob>(context,
                    getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
            return retVal;
        }

        Number jobId = loadAndRunJob.getJobId();

        if (jobId == null) {
            logger.error("updateLoadAndRunJob(OARMClientContext, OARMLoadAndRunJob) , job id cannot be null");
            retVal = new OARMQueryResponse<OARMLoadAndRunJob>(context,
                    getMessage(OARMConstants.Message.JOB_ID_NULL));
            return retVal;
        }

        // Found through getJobs, so only jobs that query returns can be updated.
        OARMJobDetailRecord jobRecord = getJobDetail(context, new Long(jobId.longValue()));

        if (jobRecord != null && jobRecord instanceof OARMLoadAndRunJob) {
            // Validate loadAndRunJob
            List fullMsgList = new ArrayList();
            try {
                // A throwing validation sets SYSTEM_ERROR and leaves the list empty, so the write
                // is skipped.
                fullMsgList = validateJobTobeUpdated(loadAndRunJob);
            } catch (Exception e) {
                rollBackTransaction("updateLoadAndRunJob(OARMClientContext, OARMLoadAndRunJob) ");
                logger.error("updateLoadAndRunJob(OARMClientContext, OARMLoadAndRunJob) "
                        + ", Encountered exception while updating Job."
                        + " Exception message = [" + e.getMessage() + "]", e);
                retVal = new OARMResponse<OARMLoadAndRunJob>(context,
                        getMessage(OARMConstants.Message.SYSTEM_ERROR));
            }

            if (!fullMsgList.isEmpty()) {
                retVal = new OARMResponse<OARMLoadAndRunJob>(context, fullMsgList);
            }

            // Writing happens only when validation passed and nothing failed.
            if (retVal == null) {
                try {
                    updateJob(loadAndRunJob);
                } catch (AlvotoDBException dbe) {
                    rollBackTransaction("updateLoadAndRunJob(OARMClientContext, OARMLoadAndRunJob) ");
                    logger.error("updateLoadAndRunJob(OARMClientContext, OARMLoadAndRunJob) "
                            + ", Encountered exception while updating Job."
                            + " Exception message = [" + dbe.getMessage() + "]", dbe);
                    retVal = new OARMResponse<OARMLoadAndRunJob>(context,
                            getMessage(OARMConstants.Message.DB_ERROR));
                } catch (Exception e) {
                    rollBackTransaction("updateLoadAndRunJob(OARMClientContext, OARMLoadAndRunJob) ");
                    logger.error("updateLoadAndRunJob(OARMClientContext, OARMLoadAndRunJob) "
                            + ", Encountered exception while updating Job."
                            + " Exception message = [" + e.getMessage() + "]", e);
                    retVal = new OARMResponse<OARMLoadAndRunJob>(context,
                            getMessage(OARMConstants.Message.SYSTEM_ERROR));
                }
            }
        } else {
            retVal = new OARMResponse<OARMLoadAndRunJob>(context,
                    getMessage(OARMConstants.Message.JOB_ID_NOT_FOUND, new String[] {String.valueOf(jobId)}));
        }

        if (retVal == null) {
            // Rereads the job so the response reflects the stored state.
            OARMLoadAndRunJob oarmLoadAndRunJob = (OARMLoadAndRunJob)getJobDetail(context, new Long(jobId.longValue()));
            retVal = new OARMResponse<OARMLoadAndRunJob>(oarmLoadAndRunJob, context);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("updateLoadAndRunJob(OARMClientContext, OARMLoadAndRunJob) : Exiting,  Returning OARMResponse = ["
                    + retVal + "], context = [" + context + "], loadAndRunJob = [" + loadAndRunJob + "]");
        }

        return retVal;
    }

    /**
     * Collects messages from three validators in fixed order: general job checks, schedule checks,
     * then the check for the job's runtime class. It returns their concatenation. For example, 1
     * job message, 0 schedule messages and 2 kind messages give a list of 3 in that order. An
     * empty list means the job passed. The declared reflective exceptions are left to the update
     * methods, which turn them into SYSTEM_ERROR.
     */
    private List validateJobTobeUpdated(OARMJobDetailRecord job) throws InstantiationException, IllegalAccessException,
            ClassNotFoundException {
        List fullList = new ArrayList();

        ScheduleDataHelper helperInstance = ScheduleDataHelper.getInstance();

        // Validate job
        List jobMsgList = helperInstance.validateJob(job);

        OARMSchedule scheduleBefore = job.getSchedule();

        List scheMsgList = new ArrayList();
        // Only the schedule carried by the job is checked here. Its start date and time later
        // drive updateJob's rescheduling decision.
        scheMsgList = helperInstance.validateSchedule(scheduleBefore);

        List msgList = new ArrayList();
        // The load-and-run test comes before the load and run tests. If these classes are related
        // by inheritance, reordering the tests would change which validator runs. A job matching
        // none of the four classes gets no kind-specific check.
        if (job instanceof OARMMonitorDataRollupJob) {
            // The kind validators append to the passed list instead of returning one.
            helperInstance.validateOARMMonitorDataRollupJob(job, msgList);
        } else if (job instanceof OARMLoadAndRunJob) {
            helperInstance.validateOARMLoadAndRunJob(job, msgList);
        } else if (job instanceof OARMLoadJob) {
            helperInstance.validateOARMLoadJob(job, msgList);
        } else if (job instanceof OARMRunJob) {
            helperInstance.validateOARMRunJob(job, msgList);
        }

        fullList.addAll(jobMsgList);
        fullList.addAll(scheMsgList);
        fullList.addAll(msgList);

        return fullList;
    }

    /**
     * Writes an edited job. It reads the stored start time, has the helper update the task and the
     * task group, then touches the execution record only when the start had no earlier value or
     * moved later. The original start is read before the group update, so the comparison uses the
     * value stored before this edit. Exceptions go to the calling update method, which rolls back.
     */
    private void updateJob (OARMJobDetailRecord job) throws AlvotoDBException, Exception {
        // The lookup uses the job's schedule id. A null schedule id throws at longValue and ends
        // as SYSTEM_ERROR in the caller.
        VSchedulerTaskGroup originalSchedule = SchedulerUtil.getInstance().getVSchedulerTaskGroup(job.getScheduleId().longValue());
        java.util.Date originalStartDate = originalSchedule.getStartTime();

        ScheduleDataHelper helperInstance = ScheduleDataHelper.getInstance();
        VSchedulerTask task = helperInstance.updateVSchedulerTask(job);
        VSchedulerTaskGroup taskGrp = helperInstance.updateVSchedulerTaskGroup(job);

        // Update the task execution record if there was no start time before or the new start time is later.
        if (job != null
                && job.getSchedule() != null
                && job.getSchedule().getStartDatePlusTime() != null
                && (originalStartDate == null || originalStartDate.before(job.getSchedule().getStartDatePlusTime()))) {
            // For example, stored start 10:00 and new start 12:00: before() is true, so the
            // execution record is revisited. A new start of 09:00 leaves execution records
            // unchanged even though task and group were updated.
            java.util.Date dataDate = job.getSchedule().getStartDatePlusTime();
            // Only the first record of this list is examined; which one that is follows the
            // helper's ordering.
            List execRecords = helperInstance.getTaskExecRecords(job.getJobId().longValue());
            if (execRecords != null && !execRecords.isEmpty()) {
                // check to see if the job was active, cannot update started
                // jobs
                List<Integer> activeStates = ExecutionStatusEnum.getActiveStates();

                VSchedulerTaskExecRecord execRec = (VSchedulerTaskExecRecord)execRecords.get(0);
                Integer jobStatus = execRec.getStatus();

                // A scheduled execution keeps its record and only gets the new start, saved
                // directly through systemDataAccess. Any other non-active state has the helper
                // update the execution record from the new task and task group. The status is
                // compared through intValue, so the test compares numbers, not Integer objects.
                if (!activeStates.contains(jobStatus)) {
                    // scheduled jobs only get a new start time
                    if (ExecutionStatusEnum.getScheduledState() == jobStatus.intValue()) {
                        execRec.setStartTime(dataDate);
                        systemDataAccess.setVSchedulerTaskExecRecord(execRec);
                    } else {
                        helperInstance.updateVSchedulerTaskExecRecord(task, taskGrp);
                    }
                }
            } else {
                // With no execution records at all, the same helper call works from the updated
                // task and task group.
                helperInstance.updateVSchedulerTaskExecRecord(task, taskGrp);
            }
        }
    }

    /**
     * Fetches a single job by running getJobs with one JOB_ID equal-to filter and a page size of
     * Long.MAX_VALUE, then returns the first record. A null id, a failed response or an empty list
     * gives null. The update methods use it both to check that a job exists and is of the right
     * kind and to reread the job after writing.
     */
    private OARMJobDetailRecord getJobDetail (OARMClientContext context, Long jobId) {
        if (logger.isDebugEnabled()) {
            logger.debug("getJobDetail : jobId = " + jobId);
        }
        OARMJobDetailRecord retVal = null;

        if (jobId == null) {
            return retVal;
        }
        OARMJobSearchQuery queryObj = new OARMJobSearchQuery();
        OARMQueryExpression qe = new OARMQueryExpression(SchedulerQueryAttributes.JOB_ID,
                OARMQueryExpression.queryOperator.EQUAL_TO,
                jobId);
        queryObj.addExpression(qe);
        queryObj.setPageSize(Long.MAX_VALUE);
        OARMQueryResponse<List<OARMJobDetailRecord>> response = getJobs(context, queryObj);
        // A failed search, for example a DB error, gives null, the same as an unknown id, so
        // callers answer both with JOB_ID_NOT_FOUND.
        if (response != null && response.isSuccess()) {
            List<OARMJobDetailRecord> jobs = response.getObject();
            if (jobs.size() > 0) {
                retVal = jobs.get(0);
            }
            return retVal;
        }

        return null;
    }

    /**
     * Pauses each listed job instance through TaskExecutor and keeps going past bad entries. A
     * null id, an unknown id, or an IllegalTaskStateChangeException, which reports the instance
     * name and its localized status, is folded into the running response. TRUE is returned only
     * when no entry produced a message. A null or empty list returns JOB_INSTANCE_IDS_REQUIRED at
     * once.
     */
    public OARMResponse<Boolean> pause(OARMClientContext context, List<Number> jobInstanceIds) {
        String funcName = "pause(OARMClientContext, List<Number>)";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", jobInstanceId=" + jobInstanceIds);
        }
        OARMResponse<Boolean> retValue = null;

        try {
            if (jobInstanceIds == null || jobInstanceIds.isEmpty()) {
                // Passing the current response in lets each problem join the same response object.
                retValue = buildMessageResponse(retValue,
                        context,
                        OARMConstants.Message.JOB_INSTANCE_IDS_REQUIRED,
                        null);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, no job instance ids, returning=" + retValue);
                }
                return retValue;
            }
            for (Number eachId : jobInstanceIds) {
                try {
                    if (eachId == null) {
                        retValue = buildMessageResponse(retValue,
                                context,
                                OARMConstants.Message.JOB_INSTANCE_ID_NULL,
                                null);
                        continue;
                    }
                    // Instances are looked up by execution record id, not by job id.
                    TaskExecutionRecord txRecord = SchedulerUtil.getInstance().getTaskExecutionRecord(eachId);
                    if (txRecord == null) {
                        retValue = buildMessageResponse(retValue,
                                context,
                                OARMConstants.Message.JOB_INSTANCE_ID_NOT_FOUND,
                                new String[] {String.valueOf(eachId)});
                        continue;
                    }
                    try {
                        // Each instance is paused on its own, so instances earlier in the list
                        // stay paused even if a later one fails.
                        TaskExecutor.getInstance().pause(txRecord);
                    } catch (IllegalTaskStateChangeException ise) {
                        retValue = buildMessageResponse(retValue,
                                context,
                                OARMConstants.Message.JOB_INSTANCE_ID_CANNOT_PAUSE,
                                new String[] {txRecord.getJobInstanceName(),
                                              UserDefEnum.getLocalizedElementName("schedule.subtask.status.enum",
                                                      txRecord.getStatus())});
                    }

                } catch (Exception ex) {
                    logger.error(funcName + ": got system error processing job instance " + eachId + ", message="
                            + ex.getMessage() + ", exception=" + ex.getClass().getName() + ", exception="
                            + ex.getClass().getName() + ", exception=" + ex.getClass().getName() + ", exception="
                            + ex.getClass().getName(), ex);
                    // An unexpected error for one id passes null instead of the running response,
                    // so messages gathered for earlier ids are not carried into that call. The
                    // loop still continues with the next id.
                    retValue = buildMessageResponse(null, context, OARMConstants.Message.SYSTEM_ERROR, null);
                }
            }
            if (retValue == null) {
                // no errors were reported
                retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
            }
        } catch (Exception ex) {
            logger.error(funcName + ": got system error, message=" + ex.getMessage() + ", exception="
                    + ex.getClass().getName(), ex);
            // Only an error outside the per-id handling reaches here; it adds SYSTEM_ERROR and
            // rolls back.
            retValue = buildMessageResponse(retValue, context, OARMConstants.Message.SYSTEM_ERROR, null);
            rollBackTransaction(funcName);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, returning=" + retValue);
        }
        return retValue;
    }

    /**
     * Same per-instance flow as pause, calling TaskExecutor.resume and reporting
     * JOB_INSTANCE_ID_CANNOT_RESUME with the instance name and localized status on an illegal
     * state change.
     */
    public OARMResponse<Boolean> resume(OARMClientContext context, List<Number> jobInstanceIds) {
        String funcName = "resume(OARMClientContext, List<Number>)";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", jobInstanceId=" + jobInstanceIds);
        }
        OARMResponse<Boolean> retValue = null;

        try {
            if (jobInstanceIds == null || jobInstanceIds.isEmpty()) {
                retValue = buildMessageResponse(retValue,
                        context,
                        OARMConstants.Message.JOB_INSTANCE_IDS_REQUIRED,
                        null);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, no job instance ids, returning=" + retValue);
                }
                return retValue;
            }

            for (Number eachId : jobInstanceIds) {
                try {

                    if (eachId == null) {
                        retValue = buildMessageResponse(retValue,
                                context,
                                OARMConstants.Message.JOB_INSTANCE_ID_NULL,
                                null);
                        continue;

                    }

                    // Instances are looked up by execution record id, the same way pause does it.
                    TaskExecutionRecord txRecord = SchedulerUtil.getInstance().getTaskExecutionRecord(eachId);

                    if (txRecord == null) {
                        retValue = buildMessageResponse(retValue,
                                context,
                                OARMConstants.Message.JOB_INSTANCE_ID_NOT_FOUND,
                                new String[] {String.valueOf(eachId)});
                        continue;
                    }

                    try {
                        // Each instance is resumed on its own; earlier successes are not undone by
                        // a later failure.
                        TaskExecutor.getInstance().resume(txRecord);
                    } catch (IllegalTaskStateChangeException ise) {
                        retValue = buildMessageResponse(retValue,
                                context,
                                OARMConstants.Message.JOB_INSTANCE_ID_CANNOT_RESUME,
                                new String[] {txRecord.getJobInstanceName(),
                                              UserDefEnum.getLocalizedElementName("schedule.subtask.status.enum",
                                                      txRecord.getStatus())});
                    }

                } catch (Exception ex) {
                    logger.error(funcName + ": got system error processing job instance " + eachId + ", message="
                            + ex.getMessage() + ", exception=" + ex.getClass().getName() + ", exception="
                            + ex.getClass().getName() + ", exception=" + ex.getClass().getName(), ex);
                    // A per-id system error restarts the response from null and the loop goes on.
                    retValue = buildMessageResponse(null, context, OARMConstants.Message.SYSTEM_ERROR, null);
                }
            }
            if (retValue == null) {
                // no errors were reported
                retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
            }
        } catch (Exception ex) {
            logger.error(funcName + ": got system error, message=" + ex.getMessage() + ", exception="
                    + ex.getClass().getName(), ex);
            retValue = buildMessageResponse(retValue, context, OARMConstants.Message.SYSTEM_ERROR, null);
            rollBackTransaction(funcName);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, returning=" + retValue);
        }
        return retValue;
    }

    /**
     * Same per-instance flow as pause. Cancelling is done by TaskExecutor.abort, and an illegal
     * state change reports JOB_INSTANCE_ID_CANNOT_CANCEL with the instance name and localized
     * status.
     */
    public OARMResponse<Boolean> cancel(OARMClientContext context, List<Number> jobInstanceIds) {
        String funcName = "pause(OARMClientContext, List<Number>)";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", jobInstanceId=" + jobInstanceIds);
        }
        OARMResponse<Boolean> retValue = null;

        try {
            if (jobInstanceIds == null || jobInstanceIds.isEmpty()) {
                retValue = buildMessageResponse(retValue,
                        context,
                        OARMConstants.Message.JOB_INSTANCE_IDS_REQUIRED,
                        null);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, no job instance ids, returning=" + retValue);
                }
                return retValue;
            }
            for (Number eachId : jobInstanceIds) {
                try {
                    if (eachId == null) {
                        retValue = buildMessageResponse(retValue,
                                context,
                                OARMConstants.Message.JOB_INSTANCE_ID_NULL,
                                null);
                        continue;
                    }
                    TaskExecutionRecord txRecord = SchedulerUtil.getInstance().getTaskExecutionRecord(eachId);
                    if (txRecord == null) {
                        retValue = buildMessageResponse(retValue,
                                context,
                                OARMConstants.Message.JOB_INSTANCE_ID_NOT_FOUND,
                                new String[] {String.valueOf(eachId)});
                        continue;
                    }
                    try {
                        // Each instance is aborted on its own; earlier aborts stand if a later id
                        // fails.
                        TaskExecutor.getInstance().abort(txRecord);
                    } catch (IllegalTaskStateChangeException ise) {
                        retValue = buildMessageResponse(retValue,
                                context,
                                OARMConstants.Message.JOB_INSTANCE_ID_CANNOT_CANCEL,
                                new String[] {txRecord.getJobInstanceName(),
                                              UserDefEnum.getLocalizedElementName("schedule.subtask.status.enum",
                                                      txRecord.getStatus())});
                    }

                } catch (Exception ex) {
                    logger.error(funcName + ": got system error processing job instance " + eachId + ", message="
                            + ex.getMessage() + ", exception=" + ex.getClass().getName() + ", exception="
                            + ex.getClass().getName() + ", exception=" + ex.getClass().getName(), ex);
                    // A per-id system error restarts the response from null, and the loop
                    // continues.
                    retValue = buildMessageResponse(null, context, OARMConstants.Message.SYSTEM_ERROR, null);
                }
            }
            if (retValue == null) {
                // no errors were reported
                retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
            }
        } catch (Exception ex) {
            logger.error(funcName + ": got system error, message=" + ex.getMessage() + ", exception="
                    + ex.getClass().getName(), ex);
            retValue = buildMessageResponse(retValue, context, OARMConstants.Message.SYSTEM_ERROR, null);
            rollBackTransaction(funcName);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, returning=" + retValue);
        }
        return retValue;
    }

    /**
     * Enables jobs by id and reports per job whether this call changed it: FALSE for a job already
     * enabled, TRUE after a disabled job is saved as enabled. A status matching neither adds no
     * entry. For example, ids [5, 7, 9] with 5 enabled, 7 disabled and 9 in another status give
     * [FALSE, TRUE]. A null list gets JOB_IDS_REQUIRED and an empty list a successful empty list.
     */
    public OARMResponse<List<Boolean>> enable(OARMClientContext context, List<Number> jobIds) {
        String funcName = "enable(OARMClientContext, List<Number>)";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", jobIds=" + jobIds);
        }
        OARMResponse<List<Boolean>> retValue = null;

        try {
            if (jobIds == null) {
                retValue = buildMessageResponse(retValue, context, OARMConstants.Message.JOB_IDS_REQUIRED, null);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, null job ids, returning=" + retValue);
                }
                return retValue;
            }

            if (jobIds.isEmpty()) {
                List<Boolean> bList = new ArrayList<Boolean>();
                retValue = new OARMResponse<List<Boolean>>(bList, context);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, no job ids, returning=" + retValue);
                }
                return retValue;
            }

            List<Boolean> booleanList = new ArrayList<Boolean>();
            List<OARMMessage> messages = new ArrayList<OARMMessage>();

            for (Number eachId : jobIds) {
                try {

                    // A null id ends the whole call with JOB_ID_NULL, after any earlier ids in the
                    // list were already saved.
                    if (eachId == null) {
                        retValue = buildMessageResponse(retValue, context, OARMConstants.Message.JOB_ID_NULL, null);
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + ": Exiting, null job id, returning=" + retValue);
                        }
                        return retValue;
                    }

                    // Jobs are looked up by task id. An unknown id adds JOB_ID_NOT_FOUND and the
                    // loop continues.
                    VSchedulerTask vtask = SchedulerUtil.getInstance().getVSchedulerTask(eachId.longValue());

                    if (vtask == null) {
                        messages.add(getMessage(OARMConstants.Message.JOB_ID_NOT_FOUND,
                                new String[] {String.valueOf(eachId)}));
                        continue;
                    }

                    try {
                        int taskStatus = vtask.getStatus();
                        // Status values come from the subtask status enum by element name, so the
                        // comparison follows its configured integers.
                        if (UserDefEnum.getElementValue("schedule.subtask.status.enum", "enabled") == taskStatus) {
                            booleanList.add(Boolean.FALSE);
                            continue;
                        } else if (UserDefEnum.getElementValue("schedule.subtask.status.enum", "disabled") == taskStatus) {
                            vtask.setStatus(UserDefEnum.getElementValue("schedule.subtask.status.enum", "enabled"));
                            // Only disabled jobs are written. The saved task returned by
                            // SchedulerUtil replaces the local one.
                            vtask = SchedulerUtil.getInstance().save(vtask);
                            booleanList.add(Boolean.TRUE);
                        }
                    } catch (AlvotoDBException dbe) {
                        // A failed save adds JOB_ID_CANNOT_BE_ENABLED with the task name and a
                        // localized status, and the loop continues.
                        messages.add(getMessage(OARMConstants.Message.JOB_ID_CANNOT_BE_ENABLED,
                                new String[] {vtask.getTaskName(),
                                              UserDefEnum.getLocalizedElementName("schedule.subtask.status.enum",
                                                      vtask.getStatus())}));
                    }

                } catch (Exception ex) {
                    logger.error(funcName + ": got system error processing job " + eachId + ", message="
                            + ex.getMessage() + ", exception=" + ex.getClass().getName() + ", exception="
                            + ex.getClass().getName() + ", exception=" + ex.getClass().getName(), ex);
                    retValue = buildMessageResponse(null, context, OARMConstants.Message.SYSTEM_ERROR, null);
                }
            }
            // After the loop the response is rebuilt only from booleanList or messages. Any
            // retValue set inside the loop is replaced here. If any id was not found or not saved,
            // the response carries only messages and no booleans.
            if (messages.isEmpty()) {
                retValue = new OARMResponse<List<Boolean>>(booleanList, context);
            } else {
                retValue = new OARMResponse<List<Boolean>>(context, messages);
            }
        } catch (Exception ex) {
            logger.error(funcName + ": got system error, message=" + ex.getMessage() + ", exception="
                    + ex.getClass().getName(), ex);
            retValue = buildMessageResponse(retValue, context, OARMConstants.Message.SYSTEM_ERROR, null);
            rollBackTransaction(funcName);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, returning=" + retValue);
        }
        return retValue;
    }

    /**
     * Mirror of enable: FALSE for a job already disabled, TRUE after an enabled job is saved as
     * disabled, and no entry for any other status. A null list gets JOB_IDS_REQUIRED and an empty
     * list a successful empty list.
     */
    public OARMResponse<List<Boolean>> disable(OARMClientContext context, List<Number> jobIds) {
        String funcName = "disable(OARMClientContext, List<Number>)";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", jobIds=" + jobIds);
        }
        OARMResponse<List<Boolean>> retValue = null;

        try {
            if (jobIds == null) {
                retValue = buildMessageResponse(retValue, context, OARMConstants.Message.JOB_IDS_REQUIRED, null);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, null job ids, returning=" + retValue);
                }
                return retValue;
            }

            if (jobIds.isEmpty()) {
                List<Boolean> bList = new ArrayList<Boolean>();
                retValue = new OARMResponse<List<Boolean>>(bList, context);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, no job ids, returning=" + retValue);
                }
                return retValue;
            }

            List<Boolean> booleanList = new ArrayList<Boolean>();
            List<OARMMessage> messages = new ArrayList<OARMMessage>();

            for (Number eachId : jobIds) {
                try {

                    // A null id ends the call with JOB_ID_NULL, after any earlier ids were already
                    // saved.
                    if (eachId == null) {
                        retValue = buildMessageResponse(retValue, context, OARMConstants.Message.JOB_ID_NULL, null);
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + ": Exiting, null job id, returning=" + retValue);
                        }
                        return retValue;
                    }

                    // Unknown task ids add JOB_ID_NOT_FOUND and the loop continues.
                    VSchedulerTask vtask = SchedulerUtil.getInstance().getVSchedulerTask(eachId.longValue());

                    if (vtask == null) {
                        messages.add(getMessage(OARMConstants.Message.JOB_ID_NOT_FOUND,
                                new String[] {String.valueOf(eachId)}));
                        continue;
                    }
                    try {
                        int taskStatus = vtask.getStatus();
                        if (UserDefEnum.getElementValue("schedule.subtask.status.enum", "disabled") == taskStatus) {
                            booleanList.add(Boolean.FALSE);
                            continue;
                        } else if (UserDefEnum.getElementValue("schedule.subtask.status.enum", "enabled") == taskStatus) {
                            vtask.setStatus(UserDefEnum.getElementValue("schedule.subtask.status.enum", "disabled"));
                            // Only enabled jobs are written, and the saved task replaces the local
                            // one.
                            vtask = SchedulerUtil.getInstance().save(vtask);
                            booleanList.add(Boolean.TRUE);
                        }
                    } catch (AlvotoDBException dbe) {
                        // A failed save adds JOB_ID_CANNOT_BE_DISABLED with the task name and a
                        // localized status.
                        messages.add(getMessage(OARMConstants.Message.JOB_ID_CANNOT_BE_DISABLED,
                                new String[] {vtask.getTaskName(),
                                              UserDefEnum.getLocalizedElementName("schedule.subtask.status.enum",
                                                      vtask.getStatus())}));
                    }
                } catch (Exception ex) {
                    logger.error(funcName + ": got system error processing job " + eachId + ", message="
                            + ex.getMessage() + ", exception=" + ex.getClass().getName() + ", exception="
                            + ex.getClass().getName() + ", exception=" + ex.getClass().getName(), ex);
                    retValue = buildMessageResponse(null, context, OARMConstants.Message.SYSTEM_ERROR, null);
                }
            }
            // After the loop the response is rebuilt only from booleanList or messages. Any
            // retValue set inside the loop is replaced here. Any id not found or not saved turns
            // the whole answer into messages.
            if (messages.isEmpty()) {
                retValue = new OARMResponse<List<Boolean>>(booleanList, context);
            } else {
                retValue = new OARMResponse<List<Boolean>>(context, messages);
            }
        } catch (Exception ex) {
            logger.error(funcName + ": got system error, message=" + ex.getMessage() + ", exception="
                    + ex.getClass().getName(), ex);
            retValue = buildMessageResponse(retValue, context, OARMConstants.Message.SYSTEM_ERROR, null);
            rollBackTransaction(funcName);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, returning=" + retValue);
        }
        return retValue;
    }

    /**
     * Runs one job at once. It looks up the task, starts a thread that calls
     * TaskExecutor.executeNow and puts the Boolean or the exception into a SimpleFutureObject,
     * then blocks on get() until that thread is done. TRUE gives success and FALSE gives
     * JOB_ID_CANNOT_BE_PROCESSEDNOW with the task name. An unknown id gives JOB_ID_NOT_FOUND and a
     * null id JOB_ID_NULL. Unlike the other state changes, no transaction is rolled back here.
     */
    public OARMResponse<Boolean> processNow(OARMClientContext context, Number jobId) {
        String funcName = "pause(OARMClientContext, List<Number>)";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", jobInstanceId=" + jobId);
        }
        OARMResponse<Boolean> retValue = null;

        try {
            if (jobId == null) {
                retValue = buildMessageResponse(retValue, context, OARMConstants.Message.JOB_ID_NULL, null);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, no job instance ids, returning=" + retValue);
                }
                return retValue;
            }
            try {
                // vtask is not reassigned after this lookup, which lets the anonymous Runnable
                // below read it; the language requires that.
                VSchedulerTask vtask = SchedulerUtil.getInstance().getVSchedulerTask(jobId.longValue());
                if (vtask == null) {
                    retValue = buildMessageResponse(retValue,
                            context,
                            OARMConstants.Message.JOB_ID_NOT_FOUND,
                            new String[] {String.valueOf(jobId)});
                }
                if (vtask != null) {
                    // The future carries either the result or the exception from the worker thread
                    // back to this thread.
                    final SimpleFutureObject<Boolean> resultObject = new SimpleFutureObject<Boolean>();
                    // A new thread is started per call. The caller waits on the future, so the
                    // request still returns only after executeNow has finished.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Boolean result = TaskExecutor.getInstance().executeNow(vtask);
                                resultObject.setResult(result);
                            } catch (Exception ex) {
                                resultObject.setException(ex);
                            }
                        }
                    }).start();
                    // Anything thrown while waiting, or a null result failing to unbox, is caught
                    // by the inner catch and becomes SYSTEM_ERROR.
                    if (resultObject.get().booleanValue()) {
                        retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
                    } else {
                        retValue = buildMessageResponse(retValue,
                                context,
                                OARMConstants.Message.JOB_ID_CANNOT_BE_PROCESSEDNOW,
                                new String[] {vtask.getTaskName()});
                    }
                }
            } catch (Exception ex) {
                logger.error(funcName + ": got system error processing job instance " + jobId + ", message="
                        + ex.getMessage() + ", exception=" + ex.getClass().getName() + ", exception="
                        + ex.getClass().getName() + ", exception=" + ex.getClass().getName(), ex);
                retValue = buildMessageResponse(null, context, OARMConstants.Message.SYSTEM_ERROR, null);
            }

        } catch (Exception ex) {
            logger.error(funcName + ": got system error, message=" + ex.getMessage() + ", exception="
                    + ex.getClass().getName(), ex);
            retValue = buildMessageResponse(retValue, context, OARMConstants.Message.SYSTEM_ERROR, null);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, returning=" + retValue);
        }
        return retValue;
    }

    /**
     * Deletes jobs by setting their status to 'deleted' and saving, rather than removing rows.
     * That status is the value getJobs and getJobLog compare against. Per id: already deleted
     * gives FALSE; a job with any execution log rows gives a JOB_HAS_RUN message plus FALSE;
     * otherwise the job is saved as deleted and gives TRUE. A null list gets JOB_IDS_REQUIRED and
     * an empty list a successful empty list.
     */
    public OARMResponse<List<Boolean>> delete(OARMClientContext context, List<Number> jobIds) {
        String funcName = "delete(OARMClientContext, List<Number>)";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", jobIds=" + jobIds);
        }
        OARMResponse<List<Boolean>> retValue = null;

        try {
            if (jobIds == null) {
                retValue = buildMessageResponse(retValue, context, OARMConstants.Message.JOB_IDS_REQUIRED, null);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, null job ids, returning=" + retValue);
                }
                return retValue;
            }

            if (jobIds.isEmpty()) {
                List<Boolean> bList = new ArrayList<Boolean>();
                retValue = new OARMResponse<List<Boolean>>(bList, context);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, no job ids, returning=" + retValue);
                }
                return retValue;
            }

            List<Boolean> booleanList = new ArrayList<Boolean>();
            List<OARMMessage> messages = new ArrayList<OARMMessage>();

            for (Number eachId : jobIds) {
                try {

                    // A null id ends the call with JOB_ID_NULL, after earlier ids may already have
                    // been deleted.
                    if (eachId == null) {
                        retValue = buildMessageResponse(retValue, context, OARMConstants.Message.JOB_ID_NULL, null);
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + ": Exiting, null job id, returning=" + retValue);
                        }
                        return retValue;
                    }

                    VSchedulerTask vtask = SchedulerUtil.getInstance().getVSchedulerTask(eachId.longValue());

                    if (vtask == null) {
                        messages.add(getMessage(OARMConstants.Message.JOB_ID_NOT_FOUND,
                                new String[] {String.valueOf(eachId)}));
                        continue;
                    }
                    try {
                        // The status test comes first, so jobs that are already deleted skip the
                        // hasJobRun count query.
                        if (vtask.getStatus() == UserDefEnum.getElementValue("schedule.subtask.status.enum", "deleted")) {
                            booleanList.add(Boolean.FALSE);
                            continue;
                        } else if (hasJobRun(eachId)) {
                            messages.add(getMessage(OARMConstants.Message.JOB_HAS_RUN,
                                    new String[] {vtask.getTaskName()}));
                            booleanList.add(Boolean.FALSE);
                            continue;
                        }

                        vtask.setStatus(UserDefEnum.getElementValue("schedule.subtask.status.enum", "deleted"));
                        // The saved task returned by SchedulerUtil replaces the local one.
                        vtask = SchedulerUtil.getInstance().save(vtask);
                        booleanList.add(Boolean.TRUE);
                    } catch (AlvotoDBException dbe) {
                        logger.debug(funcName + ": Exiting, job cannot be deleted, returning=" + retValue);
                        messages.add(getMessage(OARMConstants.Message.JOB_ID_CANNOT_BE_DELETED,
                                new String[] {vtask.getTaskName(),
                                              UserDefEnum.getLocalizedElementName("schedule.subtask.status.enum",
                                                      vtask.getStatus())}));
                    }
                } catch (Exception ex) {
                    logger.error(funcName + ": got system error deleting job " + eachId + ", message="
                            + ex.getMessage() + ", exception=" + ex.getClass().getName() + ", exception="
                            + ex.getClass().getName() + ", exception=" + ex.getClass().getName(), ex);
                    retValue = buildMessageResponse(null, context, OARMConstants.Message.SYSTEM_ERROR, null);
                }
            }
            // A single message, from a job that was not found, had already run or could not be
            // saved, makes the response message-only. The booleans are then not returned.
            if (messages.isEmpty()) {
                retValue = new OARMResponse<List<Boolean>>(booleanList, context);
            } else {
                retValue = new OARMResponse<List<Boolean>>(context, messages);
            }
        } catch (Exception ex) {
            logger.error(funcName + ": got system error, message=" + ex.getMessage() + ", exception="
                    + ex.getClass().getName(), ex);
            retValue = buildMessageResponse(retValue, context, OARMConstants.Message.SYSTEM_ERROR, null);
            rollBackTransaction(funcName);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, returning=" + retValue);
        }
        return retValue;
    }

    /**
     * Counts execution log rows belonging to any execution record of the task. Any count above
     * zero means the job has run: a count of 0 gives false and 3 gives true. Unlike getJobLog, no
     * logType condition is added, so a log of any type counts. delete calls it to refuse jobs with
     * history.
     */
    private boolean hasJobRun(Number jobId) throws AlvotoDBException {
        boolean hasRun = false;
        String queryStr = "select count(execLog) from VSchedulerTaskExecLog execLog, VSchedulerTaskExecRecord execRec";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // Ties each log row to its execution record through taskExecRecordId. The next condition
        // narrows the records to those of this task id.
        dbQuery.addCompareAttributes("execLog.taskExecRecordId",
                1,
                "execRec.taskExecRecordId");
        dbQuery.addCompare("execRec.taskId", 1, jobId);
        dbQuery.setQueryString(queryStr);
        List retList = getDataAccessMgr().executeDBQuery(dbQuery);
        Integer rowCount = getIntegerObjectCount(retList);
        if (rowCount.intValue() > 0) {
            hasRun = true;
        }
        return hasRun;
    }
}
