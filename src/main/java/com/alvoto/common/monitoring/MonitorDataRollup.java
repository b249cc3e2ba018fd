package com.alvoto.common.monitoring;

import com.alvoto.common.commandline.AlvotoCommandLineException;
import com.alvoto.common.commandline.CommandLineParser;
import com.alvoto.common.commandline.IntegerParameter;
import com.alvoto.common.commandline.Parameter;
import com.alvoto.common.commandline.StringParameter;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.toplink.AlvotoDB11gReportQueryAdapter;
import com.alvoto.common.toplink.TopLink11gDBMgr;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VMonitorData;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.internal.jpa.EntityManagerImpl;
import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.CursoredStreamPolicy;
import org.eclipse.persistence.queries.DataReadQuery;
import org.eclipse.persistence.queries.SQLCall;
import org.eclipse.persistence.queries.ValueReadQuery;
import org.eclipse.persistence.sessions.DatabaseRecord;
import org.eclipse.persistence.sessions.Session;

/**
 * V_MONITOR_DATA Rollup utility based on toplink's cursored streams.
 * the toplink session that this class uses is a client session
 * acquired from the server session.
 *
 */
public abstract class MonitorDataRollup {

    static final Logger logger = Logger.getLogger(MonitorDataRollup.class);


    protected TopLink11gDBMgr dbMgr;
    Session session;
    ClassDescriptor monitorDataDescriptor;
    /**
     * the cursor fetches these many records at a time.
     */
    int batchSize;
    /**
     * rollup records older than these many hours for hourly rollup, 
     * and days for the other types
     */
    int cutoff;

    /**
     * specifies if the rollup should keep running.
     * should be set to true while running a rollup and
     * could be set to false for stopping the rollup
     */
    boolean shouldKeepRunning = true;
    /**
     * for monitoring process of rollup
     */
    int totalToInsert;
    int insertedCount;
    int deletedCount;
    CursoredStream cursor;
    /**
     * the max pk of log_id of records to be rolled up.
     * could be null.
     */
    Number maxPK;
    EntityManagerImpl entityManager;

    /**
     * Fields are set from the subclass's overridable methods, so subclass field initializers have
     * not run yet when these are called.
     */
    public MonitorDataRollup() throws AlvotoDBException {
        this.batchSize = getDefaultBatchSize();
        this.cutoff = getDefaultNumberOfPeriodsForCutoff();
    }

    /**
     * initialize and open resources like database connections etc.
     * @throws AlvotoDBException for any database/toplink related exception.
     */
    public void initialize() throws AlvotoDBException {
        // Starts true so that any exception thrown below leaves it set and the finally block
        // closes whatever was opened.
        boolean failed = true;
        try {
            dbMgr = (TopLink11gDBMgr) new VCryptDataAccessMgrInitializer().getDataManager().getDatabaseMgr();
            entityManager = (EntityManagerImpl) dbMgr.createSession();
            // A client session from the server session is used for the cursor and the reads, while
            // inserts and deletes go through dbMgr's own session.
            session = entityManager.getServerSession().acquireClientSession();
            monitorDataDescriptor = session.getClassDescriptor(VMonitorData.class);
            // Needs session and cutoff already set; an empty table leaves cursor null, and
            // rollup() then just logs and closes.
            buildCursor();
            // set here so that resources get closed if something fails above.
            failed = false;
        }
        finally {
            if (failed) {
                try {
                    // Close failures are only logged so the original exception from the try block
                    // is the one that propagates.
                    close();
                }
                catch (Exception ex) {
                    logger.error("Exception closing after failure:", ex);
                }
            }
        }
    }

    /**
     * @return the value of the property monitordata.rollup.cursor.batchsize,
     * or 100 if not present in the properties.
     */
    protected int getDefaultBatchSize() {
        int retVal = AlvotoConfig.getInt("monitordata.rollup.cursor.batchsize", 100);
        return retVal;
    }

    /**
     * main method. starts MonitorDataRollup with type of rollup as param.
     * for hourly rollups, the cutoff parameter is in hours.
     * for other rollups it represents days.
     * @param args --command help|hourly|daily|weekly|monthly [--cutoff N] [--batchSize N]
     */
    public static void main(String[] args) {
        // not a task executor, running by command line.

        StringParameter commandParameter = new StringParameter("command",
                new String[] {
                "help",
                "hourly",
                "daily",
                "weekly",
                "monthly"
                }, true, false);
        commandParameter.setOptional(false);
        IntegerParameter cutoffParameter = new IntegerParameter("cutoff", false, false);
        IntegerParameter batchSizeParameter = new IntegerParameter("batchsize", false,false);

        Map<String, Parameter> optionMap = new HashMap<String, Parameter>(4);
        optionMap.put(commandParameter.getKey(), commandParameter);
        optionMap.put(cutoffParameter.getKey(), cutoffParameter);
        optionMap.put(batchSizeParameter.getKey(), batchSizeParameter);
        try {
            // Unknown or malformed options end the process with exit code 1 via
            // printUsageAndTerminate.
            CommandLineParser.doParse(args, optionMap, new ArrayList<String>());
        }
        catch (AlvotoCommandLineException e) {
            printUsageAndTerminate(e);
        }
        String command = (String) commandParameter.getValue();
        if ("help".equals(command)) {
            printUsage(System.out);
            System.exit(0);
        }
        try {
            MonitorDataRollup rollup = null;
            if ("hourly".equals(command)) {
                // hourly rollup
                logger.info("Hourly rollup");
                rollup = new HourlyMonitorDataRollup();
            }
            else if ("daily".equals(command)) {
                // daily rollup
                rollup = new DailyMonitorDataRollup();
                logger.info("Daily rollup");
            }
            else if ("weekly".equals(command)) {
                // weekly rollup
                rollup = new WeeklyMonitorDataRollup();
                logger.info("Weekly rollup");
            }
            else if ("monthly".equals(command)) {
                // monthly rollup
                rollup = new MonthlyMonitorDataRollup();
                logger.info("Monthly rollup");
            }
            if (rollup == null) {
                // System.exit never returns, so the assignment after this only satisfies definite
                // assignment.
                printUsageAndTerminate(new NullPointerException());
                // compiler wants this.
                rollup = new DailyMonitorDataRollup();
            }
            // A batch size given on the command line replaces the one read from
            // monitordata.rollup.cursor.batchsize, default 100.
            int batchSize = 0;
            if (batchSizeParameter.getValue() == null) {
                batchSize = rollup.getBatchSize();
            }
            else {
                try {
                    // A non-numeric value exits with usage; no range check is done, so zero or
                    // negative values are passed through.
                    batchSize = Integer.parseInt((String) batchSizeParameter.getValue());
                }
                catch (NumberFormatException ex) {
                    printUsageAndTerminate(ex);
                    // compiler wants this. will never happen for real.
                    batchSize = rollup.getBatchSize();
                }
            }
            if (logger.isInfoEnabled()) {
                logger.info("batchSize" + batchSize);
            }
            int cutoff = 0;
            if (cutoffParameter.getValue() == null) {
                cutoff = rollup.getDefaultNumberOfPeriodsForCutoff();
            }
            else {
                try {
                    cutoff = Integer.parseInt((String) cutoffParameter.getValue());
                }
                catch (NumberFormatException ex) {
                    printUsageAndTerminate(ex);
                    // compiler wants this.
                    cutoff = rollup.getDefaultNumberOfPeriodsForCutoff();
                }
            }
            if (logger.isInfoEnabled()) {
                logger.info("cutoff=" + cutoff);
            }
            // The cursor is built by initialize() with this cutoff and batch size, as the rollup
            // task does.
            rollup.setCutoff(cutoff);
            rollup.setBatchSize(batchSize);
            rollup.initialize();
            rollup.rollup(cutoff, batchSize);
        }
        catch (AlvotoDBException ex) {
            logger.error("DB Error", ex);
        }
        catch (Exception ex) {
            logger.error("Error", ex);
        }
    }

    /**
     * this method prints the usage, and terminates with an error code
     * @param e the exception that caused the termination
     */
    static void printUsageAndTerminate(Exception e) {
        printUsage(System.err);
        System.exit(1);
    }

    /**
     * print command line usage to supplied printstream
     * @param printStream the stream to print to.
     */
    public static void printUsage(PrintStream printStream) {
        printStream.println("Usage: MonitorDataRollup --command help|hourly|daily|weekly|monthly [--cutoff N] [--batchSize N]");
        printStream.println("cutoff period is in hours for hourly rollups, and in days for all other cases.");
    }

    /**
     * rolls up monitor data older than the anInterval periods,
     * using the batchSize specified.
     * @param anInterval the cutoff for this rollup, either in hours or in days.
     * @param aBatchSize the number of data items to process in a batch
     */
    public void rollup(int anInterval, int aBatchSize) {
        // These overwrite the fields but the cursor, if any, was already built with the earlier
        // batch size and cutoff.
        this.batchSize = aBatchSize;
        this.cutoff = anInterval;
        rollup();
    }

    /**
     * this rolls up data. presumes that batchsize, cutoff and cursor have already been set.
     */
    public void rollup() {
        try {
            // A null cursor means either an empty table or no matching rows; both end here and the
            // finally block still closes.
            if (cursor == null || !cursor.hasMoreElements()) {
                if (logger.isInfoEnabled()) {
                    logger.info("No records to rollup.");
                }
            }
            else {


                // todo optimize using advanced jdbc access if necessary.
                insertedCount = 0;
                deletedCount = 0;

                // stop() is checked only between batches, so a batch in progress always finishes
                // before the loop ends.
                while (shouldKeepRunning && cursor.hasMoreElements()) {
                    List currentBatch = cursor.nextElements(batchSize);
                    rollupEachBatch(currentBatch);
                    // allow db connection to be used again
                    cursor.releasePrevious();
                    logSummary();
                }
                logSummary();
            }
        }
        catch (Exception ex) {
            logger.error(ex);
        }
        finally {
            try {
                // Always closes, so a rollup instance is single use; calling rollup() again needs
                // initialize() first.
                close();
            }
            catch (Exception ex) {
                logger.error("Exception on close:", ex);
            }
        }
    }

    /**
     * build the cursor.
     * If there are no records to rollup the cursor will not be built.
     * also sets the totaltoinsert.
     */
    protected void buildCursor() {
        // Fixing the highest log_id now bounds the later deletes, so rows inserted during the
        // rollup, including the new rollup rows above this value, are not deleted.
        ValueReadQuery maxPKQuery = new ValueReadQuery("select max(log_id) from v_monitor_data");
        maxPK = (Number) session.executeQuery(maxPKQuery);
        if (maxPK == null) {
            if (logger.isInfoEnabled()) {
                logger.info("No records to rollup.");
            }
            return;
        }
        else {
            if (logger.isInfoEnabled()) {
                logger.info("Max PK =" + maxPK);
            }
        }

        Date cutoffDate = getCutoffTimestamp(cutoff);
        cursor = getRecordsToRollup(cutoffDate);
        if (cursor != null) {
            // size() runs the count query, so totalToInsert is the number of aggregated rows, not
            // raw rows.
            totalToInsert = cursor.size();
        }
    }

    /**
     * releases the session and closes it through the dbmanager
     */
    public void close() throws AlvotoDBException {
        // Safe to call after a partial initialize; the session is released only when the entity
        // manager was also opened.
        if (dbMgr != null && entityManager != null) {
            if (session != null) {
                session.release();
            }
            dbMgr.closeSession(entityManager);
        }
    }

    /**
     * stops this monitordatarollup from running.
     */
    public void stop() {
        shouldKeepRunning = false;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getCutoff() {
        return cutoff;
    }

    public void setCutoff(int cutoff) {
        this.cutoff = cutoff;
    }

    public int getTotalToInsert() {
        return totalToInsert;
    }

    public void setTotalToInsert(int totalToInsert) {
        this.totalToInsert = totalToInsert;
    }

    public int getInsertedCount() {
        return insertedCount;
    }

    public void setInsertedCount(int insertedCount) {
        this.insertedCount = insertedCount;
    }

    public int getDeletedCount() {
        return deletedCount;
    }

    public void setDeletedCount(int deletedCount) {
        this.deletedCount = deletedCount;
    }

    /**
     * the default number of periods to consider in this kind of rollup.
     */
    protected abstract int getDefaultNumberOfPeriodsForCutoff();

    /**
     * a query string representing this aggregation result.
     * it should have an additional where clause depending upon the
     * particular aggregation.
     * It should not have an "order by" clause.
     */
    protected abstract StringBuffer buildSelectMonitorDataQuery();

    /**
     * the field to be used in the aggregation. (for generating the order by clause.)
     * should depend upon the aggregation period for this particular type of
     * rollup.
     */
    protected abstract String getAggregateField();

    /**
     * an attribute of VMonitorData that is in the correct case to be translated  by the jpa adapter into the
     * corresponding dbrecord for post processing...
     */
    protected abstract String getAggregateAttribute();

    /**
     * return the cutoff date based on the number of periods
     * before which the records will be rolled up.
     * @return the cutoff timestamp
     */
    protected abstract Date getCutoffTimestamp(int periods);

    /**
     * Called after every batch and once more at the end, so the final totals get logged twice.
     */
    void logSummary() {
        if (logger.isInfoEnabled()) {
            logger.info("Inserted " + insertedCount + " records and deleted " + deletedCount + " records.");
        }
    }

    /**
     * previous call to nextElements() returns a list of DatabaseRecords. 
     * these need to be mapped into VMonitorData
     * and rolled up.
     * @param batch the list returned by cursor.nextElements(batchSize)
     * @throws Exception for any toplink related exceptions
     */
    void rollupEachBatch(List batch) throws Exception {
        for (Iterator iter = batch.iterator(); iter.hasNext();) {
            DatabaseRecord eachDatabaseRecord = (DatabaseRecord) iter.next();
            VMonitorData eachMonitorData = (VMonitorData) AlvotoDB11gReportQueryAdapter.buildObjectFromRow((AbstractSession) session, eachDatabaseRecord, monitorDataDescriptor);
            if (logger.isDebugEnabled()) {
                logger.debug("Read: " + eachMonitorData);
            }
            // insert the record first. then delete all identical records upto this point. 
            try {
                dbMgr.beginSession();
                eachMonitorData = (VMonitorData) dbMgr.insert(eachMonitorData);
                // Runs after the insert so the delete condition uses the create time of the
                // inserted rollup row.
                deletedCount += deleteObsoleteRecords(eachMonitorData);
                insertedCount++;
            }
            finally {
                dbMgr.endSession();
            }
        }
    }

    /**
     * create the cursored stream used for rollup.
     * the appropriate methods in the concrete subclass should have already been called to set
     * all the required parameters.
     * @param cutoffDate - the date before which records should be rolled up over.
     * @return the cursored stream to use for rollup.
     */
    CursoredStream getRecordsToRollup(Date cutoffDate) {
        StringBuffer queryString = buildSelectMonitorDataQuery();
        // No space is added before "order by", so subclass query strings must end with whitespace.
        // Sorting by the aggregate field and the grouping columns keeps the fetch order stable.
        DataReadQuery monitorDataQuery = new DataReadQuery((new SQLCall(queryString + "order by " + getAggregateField() + ", monitor_type, data_value, fprint_id")));
        // Counts the unsorted query wrapped as a subquery; this needs the rule that subclass
        // queries carry no order by clause.
        ValueReadQuery countQuery = new ValueReadQuery("select count(*) from (" + queryString + ") temp2");
        // Batch size is used both as the initial read size and as the page size of the cursor.
        monitorDataQuery.setContainerPolicy(new CursoredStreamPolicy(monitorDataQuery, batchSize, batchSize, countQuery));

        List<Object> args = new ArrayList<Object>(Arrays.asList(new Object[] {cutoffDate }));
        // The single positional argument is bound to the cutoffDate placeholder of the subclass
        // query, in both data and count queries.
        monitorDataQuery.addArgument("cutoffDate");
        countQuery.addArgument("cutoffDate");
        return (CursoredStream) session.executeQuery(monitorDataQuery, args);
    }

    /**
     * 
     * @param rollupRecord VMonitorData object containing field values to match in the where clause.
     * this rollup record will have been inserted already, so the monitor_type, data_value and fprint_id are used to 
     * get all records upto this point which will be identical. the max pk and createtime values are used to
     * match all the appropriate records including the new rollup record. 
     * @return number of records in the database that were deleted
     * @throws Exception for any database related error
     */
    int deleteObsoleteRecords(VMonitorData rollupRecord) throws Exception {
        AlvotoDBQuery query = new AlvotoDBQuery();
        // A null fingerprint matches only rows whose fprint_id is null for this type and value.
        query.setQueryString("delete from v_monitor_data where log_id<=:maxPK and " + getAggregateField() + "<=:cutoffDate and monitor_type=:monitorType " +
                             "and ((:fingerPrintId is null and fprint_id is null) or fprint_id=:fingerPrintId) and data_value=:dataValue");
        query.addAdditionalBinding("maxPK", maxPK);
        // The rollup row's own create time is the upper bound, so the new rollup row is matched
        // and deleted too unless its log_id is above maxPK.
        query.addAdditionalBinding("cutoffDate", rollupRecord.getCreateTime());
        query.addAdditionalBinding("monitorType", rollupRecord.getMonitorType());
        query.addAdditionalBinding("fingerPrintId", rollupRecord.getFingerPrintId());
        query.addAdditionalBinding("dataValue", rollupRecord.getDataValue());
        return dbMgr.executeUpdate(query);

    }

}
