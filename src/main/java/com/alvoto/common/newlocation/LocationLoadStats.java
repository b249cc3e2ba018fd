/*
 * Keeps counts for a location load and mirrors them into an update-session row and per-counter log
 * rows. initializeLogs must run first. It opens a session, creates the session record and a
 * records-read log, and lets each Counters group create up to four log rows whose types come from
 * the location.loader.logtype.enum enum. The loader then increments the public counters, and
 * updateLogs(status) rewrites the session and every log whose count changed since the last write.
 * toString summarises elapsed time, memory and all counters.
 */
package com.alvoto.common.newlocation;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VLocationUpdateLogs;
import com.alvoto.vcrypt.bean.VLocationUpdateSession;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Date;

/**
 * A class containing loading statistics
 *
 */
class LocationLoadStats
{
  /**
   * The logger is obtained for QuovaLocationLoader, so these warnings appear under that loader's
   * category.
   */
  static Logger logger = Logger.getLogger(QuovaLocationLoader.class);

  /**
   * Counters with count statistics and internal members
   */
  class Counters
  {
    /**
     * The loader increments these public counts directly. They reach the database only through
     * updateLogs.
     */
    public int InitialCount;
    public int InsertCount;
    public int UpdateCount;
    public int DeleteCount;

    /** Internal log records */
    private VLocationUpdateLogs mStartLogger = null;
    /**
     * Each log record stays null when its type is missing or disabled, and updateLogs then skips
     * it.
     */
    private VLocationUpdateLogs mInsertLogger = null;
    private VLocationUpdateLogs mUpdateLogger = null;
    private VLocationUpdateLogs mDeleteLogger = null;

    /**
     * Holds the values last written, so unchanged counts cause no database write.
     */
    private int mLastUpdateInitalCount = 0;
    private int mLastUpdateInsertCount = 0;
    private int mLastUpdateUpdateCount = 0;
    private int mLastUpdateDeleteCount = 0;

    public Counters()
    {
      InitialCount = 0;
      InsertCount = 0;
      UpdateCount = 0;
      DeleteCount = 0;
    }

    /**
     * Reads mSession and mLocationDataAccess from the enclosing stats object, so it needs the
     * outer initializeLogs to have set them. For example, the prefix "city" looks up city_initial,
     * city_inserted, city_updated and city_deleted.
     */
    public void initializeLogs(UserDefEnum logTypeEnum, String memberPrefix) throws Exception
    {
      // With no enum, no log rows are created, and updateLogs for this group does nothing.
      if (logTypeEnum == null) return;

      final UserDefEnumElement initialLogType = logTypeEnum.getElementById(memberPrefix + "_initial");
      final UserDefEnumElement insertLogType = logTypeEnum.getElementById(memberPrefix + "_inserted");
      final UserDefEnumElement updateLogType = logTypeEnum.getElementById(memberPrefix + "_updated");
      final UserDefEnumElement deleteLogType = logTypeEnum.getElementById(memberPrefix + "_deleted");

      // An element value of -1 marks the type as disabled, so no row is created for it.
      if (initialLogType != null && initialLogType.getValue() != -1)
      {
        mStartLogger = new VLocationUpdateLogs();
        mStartLogger.setUpdateSessionId(mSession.getUpdateSessionId());
        mStartLogger.setLogType(initialLogType.getValue());
        mStartLogger.setName(initialLogType.getName());
        mStartLogger.setValue("" + InitialCount);
        // The returned bean is kept so that later setVLocationUpdateLogs calls update this same
        // row.
        mStartLogger = mLocationDataAccess.createVLocationUpdateLogs(mStartLogger);
      }
      if (insertLogType != null && insertLogType.getValue() != -1)
      {
        mInsertLogger = new VLocationUpdateLogs();
        mInsertLogger.setUpdateSessionId(mSession.getUpdateSessionId());
        mInsertLogger.setLogType(insertLogType.getValue());
        mInsertLogger.setName(insertLogType.getName());
        mInsertLogger.setValue("" + InsertCount);
        mInsertLogger = mLocationDataAccess.createVLocationUpdateLogs(mInsertLogger);
      }
      if (updateLogType != null && updateLogType.getValue() != -1)
      {
        mUpdateLogger = new VLocationUpdateLogs();
        mUpdateLogger.setUpdateSessionId(mSession.getUpdateSessionId());
        mUpdateLogger.setLogType(updateLogType.getValue());
        mUpdateLogger.setName(updateLogType.getName());
        mUpdateLogger.setValue("" + UpdateCount);
        mUpdateLogger = mLocationDataAccess.createVLocationUpdateLogs(mUpdateLogger);
      }
      if (deleteLogType != null && deleteLogType.getValue() != -1)
      {
        mDeleteLogger = new VLocationUpdateLogs();
        mDeleteLogger.setUpdateSessionId(mSession.getUpdateSessionId());
        mDeleteLogger.setLogType(deleteLogType.getValue());
        mDeleteLogger.setName(deleteLogType.getName());
        mDeleteLogger.setValue("" + DeleteCount);
        mDeleteLogger = mLocationDataAccess.createVLocationUpdateLogs(mDeleteLogger);
      }
    }

    /**
     * Writes only the counts that differ from the last written value. If InsertCount goes from 0
     * to 12, "12" is written once, and later calls skip it until the count changes again. A count
     * still at 0 is never rewritten.
     */
    public void updateLogs() throws Exception
    {
      // One timestamp is shared by all logs written in this pass.
      final Date now = new Date();
      if (mStartLogger != null && mLastUpdateInitalCount != InitialCount)
      {
        mLastUpdateInitalCount = InitialCount;
        mStartLogger.setValue("" + mLastUpdateInitalCount);
        mStartLogger.setUpdateTime(now);
        mStartLogger = mLocationDataAccess.setVLocationUpdateLogs(mStartLogger);
      }
      if (mInsertLogger != null && mLastUpdateInsertCount != InsertCount)
      {
        mLastUpdateInsertCount = InsertCount;
        mInsertLogger.setValue("" + mLastUpdateInsertCount);
        mInsertLogger.setUpdateTime(now);
        mInsertLogger = mLocationDataAccess.setVLocationUpdateLogs(mInsertLogger);
      }
      if (mUpdateLogger != null && mLastUpdateUpdateCount != UpdateCount)
      {
        mLastUpdateUpdateCount = UpdateCount;
        mUpdateLogger.setValue("" + mLastUpdateUpdateCount);
        mUpdateLogger.setUpdateTime(now);
        mUpdateLogger = mLocationDataAccess.setVLocationUpdateLogs(mUpdateLogger);
      }
      if (mDeleteLogger != null && mLastUpdateDeleteCount != DeleteCount)
      {
        mLastUpdateDeleteCount = DeleteCount;
        mDeleteLogger.setValue("" + mLastUpdateDeleteCount);
        mDeleteLogger.setUpdateTime(now);
        mDeleteLogger = mLocationDataAccess.setVLocationUpdateLogs(mDeleteLogger);
      }
    }

    public String toString()
    {
      return "start=" + InitialCount +
          " insert=" + InsertCount +
          " update=" + UpdateCount +
          " delete=" + DeleteCount;
    }
  }

  /** Location stats: "location" */
  public Counters Location = new Counters();
  /** Location stats: "splits" */
  public Counters Splits = new Counters();
  /** Anonymizer stats: "anonymizer" */
  public Counters Anonymizers = new Counters();
  /** Country stats: "country" */
  public Counters Country = new Counters();
  /** State stats: "state" */
  public Counters State = new Counters();
  /** City stats: "city" */
  public Counters City = new Counters();
  /** Isp stats: "isp" */
  public Counters Isp = new Counters();
  /** Region stats: "region" */
  public Counters Region = new Counters();

  /** Loading start time */
  public Date StartTime = new Date();
  /** Loading end time */
  public Date EndTime = null;

  /** Number of records read */
  public int RecordsReadCount =0;

  /** Internals */
  VCryptDataAccessMgr mDataAccessMgr = null;
  /**
   * Null until initializeLogs runs, and updateLogs checks this before writing.
   */
  VCryptLocationDataAccess mLocationDataAccess = null;
  /**
   * The session row whose id links every log row created for this load.
   */
  VLocationUpdateSession mSession  = null;
  /**
   * Unlike the counter logs, this records-read log is always created and rewritten on every
   * updateLogs call.
   */
  VLocationUpdateLogs mRecordsReadLogger = null;

  /** Initialization on the beginning of loading */
  public void initializeLogs(VCryptDataAccessMgr dataAccessMgr, int status) throws Exception
  {
    mDataAccessMgr = dataAccessMgr;
    mLocationDataAccess = mDataAccessMgr.getVCryptLocationDataAccess();

    try
    {

      // All session and log creation runs inside one data-access session, which is ended in the
      // finally block even on failure.
      mDataAccessMgr.beginSession();

      VLocationUpdateSession session = new VLocationUpdateSession();
      session.setBeginTime(new Date());
      session.setEndTime(null);
      session.setName(null);
      session.setNotes(null);
      session.setUpdateStatus(status);
      session.setUpdateTime(new Date());
      // The session starts with the "unknown" data type from location.datatype.enum.
      session.setUpdateType(UserDefEnum.getElementValue("location.datatype.enum", "unknown"));

      mSession = mLocationDataAccess.createVLocationUpdateSession(session);
      final Long sessionId = mSession.getUpdateSessionId();

      mRecordsReadLogger = new VLocationUpdateLogs();
      mRecordsReadLogger.setUpdateSessionId(sessionId);
      mRecordsReadLogger.setLogType(UserDefEnum.getElementValue("location.loader.logtype.enum", "records_read"));
      mRecordsReadLogger.setName("records read");
      mRecordsReadLogger.setValue("" + RecordsReadCount);
      mRecordsReadLogger = mLocationDataAccess.createVLocationUpdateLogs(mRecordsReadLogger);

      // If this enum is absent, each group receives null and creates no log rows.
      UserDefEnum logTypeEnum = UserDefEnum.getEnum("location.loader.logtype.enum");
      Location.initializeLogs(logTypeEnum, "location");
      Splits.initializeLogs(logTypeEnum, "splits");
      Anonymizers.initializeLogs(logTypeEnum, "anonymizer");
      Country.initializeLogs(logTypeEnum, "country");
      State.initializeLogs(logTypeEnum, "state");
      City.initializeLogs(logTypeEnum, "city");
      Isp.initializeLogs(logTypeEnum, "isp");
      Region.initializeLogs(logTypeEnum, "region");
     }
    finally
    {
      try
      {
        // Errors from ending the session are ignored, so an exception from the creation steps
        // propagates unchanged.
        mDataAccessMgr.endSession();
      } catch (Exception ignore) {}
    }
  }

  /** Updates the session and log records in the db */
  public void updateLogs(int status) throws Exception
  {
    // If initializeLogs has not run, this only warns and writes nothing.
    if (mLocationDataAccess == null || mSession == null)
    {
      logger.warn("Location logs not initialized");
    }
    else try
    {
      mDataAccessMgr.beginSession();

      final Date now = new Date();

      mSession.setUpdateStatus(status);
      mSession.setUpdateTime(now);
      // The end time is written only once EndTime has been set, so intermediate calls keep it
      // empty.
      if (EndTime != null)
        mSession.setEndTime(EndTime);
      mSession = mLocationDataAccess.setVLocationUpdateSession(mSession);

      mRecordsReadLogger.setValue("" + RecordsReadCount);
      mRecordsReadLogger.setUpdateTime(now);
      mRecordsReadLogger = mLocationDataAccess.setVLocationUpdateLogs(mRecordsReadLogger);

      Location.updateLogs();
      Splits.updateLogs();
      Anonymizers.updateLogs();
      Country.updateLogs();
      State.updateLogs();
      City.updateLogs();
      Isp.updateLogs();
      Region.updateLogs();
    }
    finally
    {
      try
      {
        mDataAccessMgr.endSession();
      } catch (Exception ignore) {}
    }
  }

  public String toString()
  {
    // While EndTime is null, elapsed time is measured up to now. Memory is total and maximum JVM
    // heap in megabytes.
    return "Time taken: " + getTimeDisplay(StartTime, EndTime==null ? new Date() : EndTime) + "; " +
        "Memory usage: " + (Runtime.getRuntime().totalMemory() / (1024 * 1024)) + " mb" + "; " +
        "Memory max: " + (Runtime.getRuntime().maxMemory() / (1024 * 1024)) + " mb" + "; " +
        "Records read: " + RecordsReadCount + "; " +
        "Location: " + Location.toString() + "; " +
        "Split: " + Splits.toString() + "; " +
        "Country: " + Country.toString() + "; " +
        "State: " + State.toString() + "; " +
        "City: " + City.toString() + "; " +
        "Isp: " + Isp.toString() + "; " +
        "Region: " + Region.toString() + "; " +
        "Anonymizers: " + Anonymizers.toString();
  }

  /**
   * Splits the millisecond difference into hours, minutes, seconds and milliseconds without zero
   * padding. For example, 3,723,456 ms gives "1:2:3.456".
   */
  public static String getTimeDisplay(Date startTime, Date endTime)
  {
    long diffMS = endTime.getTime() - startTime.getTime();
    long diffSec = diffMS/1000;
    long modMS = diffMS % 1000;
    long modSec = diffSec % 60;
    long diffMin = diffSec/60;
    long modMin = diffMin % 60;
    long diffHours = diffMin/60;
    return "" + diffHours + ":" + modMin + ":" + modSec  +"." + modMS;
  }
}
