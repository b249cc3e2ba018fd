/*
 * Assigns sign-on question picksets to users in batches, across one or more worker threads.
 * assignQuestions checks the settings, sets the deadline and sleep schedule, then runs run() on
 * the caller or on daemon threads that share this instance. Each worker takes ids from
 * getNextCustomerId, which hands them out from a shared list under the instance monitor and
 * refills the list through loadCustomerList once it is empty. An active count, raised for each
 * handed-out id and lowered when its assignment ends, lets a refill wait until no assignment is in
 * flight.
 */
package com.alvoto.vcrypt.auth.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.common.util.VCryptIntResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptQuestionCache;

import java.util.Calendar;
import java.util.List;

public class QuestionPickSetAssigner implements Runnable
{
  static Logger logger = Logger.getLogger(QuestionPickSetAssigner.class);
  
  /**
   * Thread and fetch counts below 1 are raised to 1 by assignQuestions. A timeout or sleep value
   * of 0 or less turns that feature off.
   */
  private int
    mThreadCount,
    mUserFetchCount,
    mTimeoutInSeconds,
    mSleepIntervalInSeconds,
    mSleepDurationInMilliSeconds;

  /**
   * The end time and the next sleep time stay null when their feature is off; getNextCustomerId
   * then applies no deadline and no pause.
   */
  private Calendar
    mStartTime = null,
    mEndTime = null,
    mNextSleepTime = null;

  private List mCustomerIds = null;

  /**
   * Kept separate from the instance monitor so that workers can lower the count while the
   * refilling thread holds that monitor and polls the count.
   */
  private Object mActiveThreadCountLock = new Object();
  private int mActiveThreadCount = 0;

  private boolean mNoMoreUnAssignedCustomers = false;
  private boolean mIsSuccess = true;
  private String mErrorMsg = null;

  /**
   * Counts ids handed out and is raised before the assignment runs, so it includes ids whose
   * assignment then failed.
   */
  private int mAssignedUserCount = 0;

  private VCryptAuth mAuth = null;
  private VCryptDataAccessMgr mDataAccessMgr = null;

  /**
   * Constructor
   *
   * @param threadCount Number of threads to use for assigning question pickset
   * @param userFetchCount Number of records to fetch in each iteration
   * @param timeoutInSeconds Time in seconds after which the process would stop assigning questions
   * @param sleepIntervalInSeconds Time in seconds after which the process would sleep for a while
   * @param sleepDurationInMilliSeconds Time in milli-seconds for which the process would sleep
   */
  public QuestionPickSetAssigner(
    int threadCount, 
    int userFetchCount, 
    int timeoutInSeconds,
    int sleepIntervalInSeconds,
    int sleepDurationInMilliSeconds)
  {
    mThreadCount = threadCount;
    mUserFetchCount = userFetchCount;
    mTimeoutInSeconds = timeoutInSeconds;
    mSleepIntervalInSeconds = sleepIntervalInSeconds;
    mSleepDurationInMilliSeconds = sleepDurationInMilliSeconds;

    mAuth = new VCryptAuthMonitorImpl();
    mDataAccessMgr = VCryptAuthImpl.dataAccessMgr;
  }

  /**
   * Main method to assign question picksets to users that have none
   * @return Number of users assigned question picksets, with the success status
   */
  public VCryptIntResponse assignQuestions()
  {
    VCryptResponse resp = new VCryptResponse();
    
    if(logger.isDebugEnabled())
    {
      logger.debug("assignQuestions(threadCount="+mThreadCount
        +", userFetchCount="+mUserFetchCount
        +", timeoutInSeconds="+mTimeoutInSeconds
        +", sleepIntervalInSeconds="+mSleepIntervalInSeconds
        +", sleepDurationInMilliSeconds="+mSleepDurationInMilliSeconds);
    }
    
    if(mUserFetchCount < 1)
    {
      logger.warn("assignQuestions(): invalid parameter value - userFetchCount="+mUserFetchCount);

      mUserFetchCount = 1;
    }

    if(mThreadCount < 1)
    {
      logger.warn("assignQuestions(): invalid parameter value - threadCount="+mThreadCount);

      mThreadCount = 1;
    }
    
    // Returns at once, with success false and a count of 0, when the default-locale question cache
    // holds no questions.
    if(VCryptQuestionCache.getInstance(AlvotoLocale.getDefaultLocale()).getQuestionCount() < 1)
    {
    	resp.setSuccess(false);
    	resp.setErrorMessage("no questions found in the database");
    	
    	return new VCryptIntResponse(mAssignedUserCount, resp);
    }

    mStartTime = Calendar.getInstance();

    // For example, a timeout of 300 sets the deadline five minutes from now; 0 or less leaves
    // mEndTime null and no deadline applies.
    if(mTimeoutInSeconds > 0)
    {
      mEndTime = Calendar.getInstance();
      mEndTime.add(Calendar.SECOND, mTimeoutInSeconds);
    }

    if(mSleepIntervalInSeconds > 0 && mSleepDurationInMilliSeconds > 0)
    {
      mNextSleepTime = Calendar.getInstance();
      mNextSleepTime.add(Calendar.SECOND, mSleepIntervalInSeconds);
    }

    // With one thread, run() executes on the caller. Otherwise every worker shares this object's
    // fields, and the joins make the result wait for all of them.
    if(mThreadCount > 1)
    {
      Thread threads[] = new Thread[mThreadCount];
      for(int i = 0; i < mThreadCount; i++)
      {
        threads[i] = new Thread(this);
        threads[i].setDaemon(true);
        threads[i].start();
      }

      for(int i = 0; i < mThreadCount; i++)
      {
        try
        {
          threads[i].join();
        }
        catch(InterruptedException excp)
        {
          logger.error("error while waiting for thread "+threads[i]+" to exit", excp);
        }
      }
    }
    else
    {
      run();
    }
    
    resp.setSuccess(mIsSuccess);
    resp.setErrorMessage(mErrorMsg);

    return new VCryptIntResponse(mAssignedUserCount, resp);
  }

  /**
   * Method to get number of threads that are already working. Needed
   * for deciding when to load. Have to sync because multiple threads will call this
   * @return number of active threads
   */
  private int getActiveThreadCount()
  {
    synchronized(mActiveThreadCountLock)
    {
      return mActiveThreadCount;
    }
  }

  /**
   * Field accessor
   */
  private void incrementActiveThreadCount()
  {
    synchronized(mActiveThreadCountLock)
    {
      mActiveThreadCount++;
    }
  }

  /**
   * Field accessor
   */
  private void decrementActiveThreadCount()
  {
    synchronized(mActiveThreadCountLock)
    {
      mActiveThreadCount--;
    }
  }

  /**
   * Method to get the next un-assigned customer. If the cache is empty, try
   * to re-fetch customer list from the database
   * @return customerId
   */
  private String getNextCustomerId()
  {
    // Fast exit without the lock once the flag is set; the flag is checked again inside the
    // monitor because another thread may set it while this one waits.
    if(mNoMoreUnAssignedCustomers)
      return null;

    synchronized(this)
    {
      if(mNoMoreUnAssignedCustomers)
        return null;

      Calendar now = Calendar.getInstance();

      // Past the deadline, each caller gets null and its worker stops. The flag is not set, so
      // every thread reaches this check on its own.
      if(mEndTime != null && mEndTime.before(now))
      {
        logger.info("getNextCustomerId(): ran out of time. Exiting after assigning question picksets to "+mAssignedUserCount+" users");
        return null;
      }

      // The sleep happens while holding the monitor, so no worker can take a new id during it. For
      // example, an interval of 60 and a duration of 500 pause handouts for half a second about
      // once a minute.
      if(mNextSleepTime != null && mNextSleepTime.before(now))
      {
        logger.info("getNextCustomerId(): will sleep for "+mSleepDurationInMilliSeconds+"ms");
        try
        {
          Thread.sleep(mSleepDurationInMilliSeconds);
        }
        catch(Exception excp) {}
        mNextSleepTime = Calendar.getInstance();
        mNextSleepTime.add(Calendar.SECOND, mSleepIntervalInSeconds);
      }

      if(mCustomerIds == null || mCustomerIds.isEmpty())
      {
      	long timeTaken = Calendar.getInstance().getTimeInMillis() - mStartTime.getTimeInMillis();
        logger.info(mAssignedUserCount+" users assigned questions in "+(timeTaken/1000)+" seconds");

        // An empty or failed load sets the flag, so every later call returns null at once.
        mCustomerIds = loadCustomerList();
        if(mCustomerIds == null || mCustomerIds.isEmpty())
        {
          mNoMoreUnAssignedCustomers = true;
          return null;
        }
      }

      // Pairs with the decrement in the finally block of run(), once for each handed-out id.
      mAssignedUserCount++;
      incrementActiveThreadCount();
      return (String) mCustomerIds.remove(0);
    }
  }

  /**
   * Method to load the list of customers which do not have their
   * question picksets assigned
   */
  private List loadCustomerList()
  {
    // Polls once a second until no assignment is in flight, so the query cannot return users whose
    // picksets are still being assigned. It logs at info on every tenth poll and at debug
    // otherwise.
    for(int i = 1; true; i++)
    {
      int activeThreadCount = getActiveThreadCount();

      if(activeThreadCount < 1)
        break;

      if(i%10 == 0) // We log this message every 10 iterations
      {
        logger.info("Waiting for "+activeThreadCount+" threads before loading customerIds");
      }
      else
      {
        logger.debug("Waiting for "+activeThreadCount+" threads before loading customerIds");
      }

      // We wait 1 second for each iteration
      try
      {
        Thread.sleep(1000);
      }
      catch(Exception excp) {}
    }

    List ret = null;

    try
    {
      mDataAccessMgr.beginNewSession();

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      AlvotoDBQuery subQuery = new AlvotoDBQuery();

      // Selects users' external ids, filtered through a subquery that matches each user to
      // VCryptUserQA rows by userId; the result is capped at mUserFetchCount rows.
      dbQuery.setQueryString("select user.externalUserId from VCryptUser user");

      subQuery.setQueryString("select 1 from VCryptUserQA qa");
      subQuery.addCompareAttributes(
        "user.userId", 1, "qa.userId");
      
      dbQuery.addInSubquery(
      		"", 14, subQuery);

      dbQuery.setMaxRows(mUserFetchCount);

      ret = mDataAccessMgr.executeDBQuery(dbQuery);
    }
    catch(AlvotoDBException excp)
    {
      // A failed load leaves ret null, which getNextCustomerId treats as no more users.
      logger.error("loadCustomerList():", excp);
      
      mIsSuccess = false;
      
      if(StringUtil.isEmpty(mErrorMsg))
        mErrorMsg = "error while loading customerId list; exception="+excp.getMessage();
    }
    finally
    {
    	try
    	{
	  	  mDataAccessMgr.endSession();
    	}
    	catch(AlvotoDBException excp)
    	{ }
    }
    
    logger.info("Loaded "+(ret == null ? 0 : ret.size())+" customerIds");
    
    return ret;
  }

  public void run()
  {
    // Loops until getNextCustomerId returns null or empty: the deadline has passed, no users are
    // left, or a load failed.
    for(String customerId = getNextCustomerId(); !StringUtil.isEmpty(customerId); customerId = getNextCustomerId())
    {
      try
      {
        mDataAccessMgr.beginNewSession();

        mAuth.getSignOnQuestions(customerId);
      }
      catch(AlvotoDBException excp)
      {
        logger.error("run(): error in assigning questions for customerId="+customerId, excp);
        
        mIsSuccess = false;
        
        if(StringUtil.isEmpty(mErrorMsg))
          mErrorMsg = "error in assigning questions for customerId="+customerId+"; exception="+excp.getMessage();
        
        // A database error stops only this worker; the other threads keep taking ids.
        break;
      }
      finally
      {
      	try
      	{
	      mDataAccessMgr.endSession();
      	}
      	catch(AlvotoDBException excp)
      	{ }

        // Runs for every id taken, including on error, so a waiting refill is never stuck polling
        // a count that cannot reach zero.
        decrementActiveThreadCount();
      }
    }
  }
}
