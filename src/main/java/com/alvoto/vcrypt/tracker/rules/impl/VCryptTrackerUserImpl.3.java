package com.alvoto.vcrypt.tracker.rules.impl;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.IPAddress;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class VCryptTrackerUserImpl implements VCryptTrackerUser 
{
    static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);

    VCryptDataAccessMgr dataAccessMgr = null;
    private String userId = null;
    private String loginId = null;
    private VCryptTrackerSession trackerSession;
    /**
     * * See {@link VCryptTrackerUser#getCount getCount}.
     */
    @Override
    public int getCount(Long deviceId, String locationId, Integer[] clientType, String[] clientVersion, Integer[] authStatus, Date fromDate, Date toDate) {
        String funcName = "getCount(Long, String, Integer[], String[], Integer[], Date, Date), requestId=[" + trackerSession.getRequestId() + "]";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering"
                    + ", deviceId=" + deviceId
                    + ", locationId=" + locationId
                    + ", clinetType=" + clientType
                    + ", clientVersion=" + clientVersion
                    + ", status=" + authStatus
                    + ", fromDate=" + fromDate
                    + ", toDate=" + toDate);
        }

        // Without a userId the query would span every user, so 0 is returned instead.
        if (userId == null) {
            logger.error(funcName + ", User Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, returning 0");
            }
            return 0;
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        dbQuery.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog");

        // Comparison code 1 is used for every equality filter in this class.
        dbQuery.addCompare("userNodeLog.userId", 1, userId);

        if (loginId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding loginId comparison: " + loginId);
            }

            dbQuery.addCompare("userNodeLog.loginId", 1, loginId);
        }

        if (deviceId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding deviceId comparison");
            }

            dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        }

        if (locationId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding locationId comparison");
            }

            IPAddress ip = null;

            // When the address fails to parse, ip stays null and a comparison against null is
            // still added.
            try 
            {
                ip = new IPAddress(locationId);
            } 
            catch (Exception e) 
            {
                logger.error(funcName + ", Error converting ip address: " + e.getMessage());
            }

            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);
        }

        if (clientType != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding clientType list comparison");
            }

            dbQuery.addInList("userNodeLog.authClientType", 11, Arrays.asList(clientType));
        }

        if (clientVersion != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding clientVersion list comparison");
            }

            dbQuery.addInList("userNodeLog.authClientVersion", 11, Arrays.asList(clientVersion));
        }

        // An empty status array adds no filter. The clientType and clientVersion arrays are not
        // checked for length, so an empty array still adds an empty IN list.
        if ((authStatus != null) && (authStatus.length > 0)) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding status list comparison");
            }

            dbQuery.addInList("userNodeLog.authStatus", 11, Arrays.asList(authStatus));
        }

        if (fromDate != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding from date comparison: " + fromDate);
            }

            // Code 10 is used for the lower createTime bound and code 8 for the upper bound,
            // throughout this class.
            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        }
        // A null toDate is capped at the request date, so rows written after this request never
        // count.
        if (toDate ==null){
        	toDate = trackerSession.getRequestDate();
        } 
        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Adding to date comparison: " + toDate);
        }

        dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
        try 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Executing database query");
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);

            if (retList != null) 
            {
                // A count query returns one row, so only index 0 is read.
                int returnVal = ((Number) retList.get(0)).intValue();
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, Returning value: " + returnVal);
                }
                return returnVal;
            } 
            else 
            {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, Got null for return list, returning 0");
                }
                return 0;
            }
        } 
        catch (Exception e) 
        {
            logger.error(funcName + ", Caught exception while attempting query: " + e.getMessage(), e);

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, Returning value: -1");
            }
            // -1 signals a query failure, which callers can tell apart from a genuine count of 0
            // and from the 0 returned for a missing userId.
            return -1;
        }
    }
    /*
     * See {@link VCryptTrackerUser#checkAnyLoginCount checkAnyLoginCount}.
     */
    @Override
    public boolean checkAnyLoginCount(Boolean doThisUserOnly, Integer secondsElapsed, Integer status, Integer countGreaterThan, Boolean defaultRetValue,Boolean considerCurrentRequest) 
    {
        String funcName = "checkAnyLoginCount(Boolean, Integer, Integer, Integer, Boolean, Boolean):[" + trackerSession.getRequestId() + "]";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering"
                    + ", onlyThisUser=" + doThisUserOnly
                    + ", secondElapsed=" + secondsElapsed
                    + ", status=" + status
                    + ", countMoreThan=" + countGreaterThan
                    + ", defaultRetValue=" + defaultRetValue
                    + ", considerCurrentRequest=" + considerCurrentRequest);
        }

        
        // A null default is treated as false.
        boolean retValue = defaultRetValue == null ? false: defaultRetValue;

        // A null threshold, or one of zero or below, skips the query and returns the default,
        // after logging an error.
        if (countGreaterThan != null && countGreaterThan.intValue() > 0) {
        
            Date toDate = trackerSession.getRequestDate(); 
            Date fromDate = null;
            try 
            {
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();

                dbQuery.setQueryString("select userNodeLog.userId, count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog");

                // Only an explicit false excludes the current request. A null value behaves like
                // true and counts it.
                if(considerCurrentRequest !=null && considerCurrentRequest == false){
             	   dbQuery.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
                }
                
                if (doThisUserOnly !=null && doThisUserOnly) 
                {
                    dbQuery.addCompare("userNodeLog.userId", 1, userId);
                }

                if (status != null && status.intValue() != 0) 
                {
                    dbQuery.addCompare("userNodeLog.authStatus", 1, status);
                }

            if (secondsElapsed != null && secondsElapsed.intValue() > 0) {
        		// The window reaches back secondsElapsed seconds from the request date; unit code
        		// 1 is the same code the period walk maps to seconds. For example, 300 seconds
        		// before 12:05:00 gives 12:00:00.
        		fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed.intValue(), 1);
        		if(logger.isDebugEnabled()){
        			logger.debug(funcName + ", fromDate=" + fromDate + ", toDate=" + toDate);
    			}
        		dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        	}
        	dbQuery.addCompare("userNodeLog.createTime", 8, toDate);

            
            	// Grouping by userId with a HAVING count above the threshold returns only users
            	// who exceeded it. Any returned row makes the result true, even when the query
            	// covers all users.
            	dbQuery.addGroupBy("userNodeLog.userId");
            dbQuery.addHaving("count(userNodeLog.userNodeLogId)", 9, countGreaterThan);

                List retList = dataAccessMgr.executeDBQuery(dbQuery);

                if (retList != null && retList.size() > 0) 
                {
                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", retList=" + retList);

                        for (Iterator it = retList.iterator(); it.hasNext(); ) {
                            logger.debug(funcName + ", object = " + it.next());
                        }
                    }
                    retValue = true;
                } 
                else 
                {
                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", Did not retrieve any rows.");
                    }
                }

            } 
            catch (Exception e) 
            {
                logger.error(funcName + ", secondsElapsed=" + secondsElapsed + ", status=" + status + ", countMoreThan=" + countGreaterThan + ", defaultRetValue=" + defaultRetValue+ ", toDate=" + toDate + ", fromDate=" + fromDate + ", considerCurrentRequest=" + considerCurrentRequest, e);
            }

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, All done, returning, retValue=" + retValue);
            }
            return retValue;
        } 
        else 
        {
            logger.error(funcName + "Incorrect countMoreThan=" + countGreaterThan + " returning=" + retValue);
        }

        return retValue;
    }

    
    /**
     * * See {@link VCryptTrackerUser#getLoginsPer getLoginsPer}.
     */
    @Override
    public int getLoginsPer(Long deviceId, String locationId, Integer[] clientType, String[] clientVersion, Integer[] authStatus, Date fromDate, Date toDate, int timeValue, int timeType ) 
    {
        if (userId == null) 
        {
            logger.error("User Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
            return 0;
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        dbQuery.setQueryString("select userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog");

        // Ascending order is required by the period walk below.
        dbQuery.addOrderByAsc("userNodeLog.createTime");
        
        
        // Comparison code 2 excludes rows written for the current request, so the login being
        // evaluated is not counted against itself.
        dbQuery.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());

        dbQuery.addCompare("userNodeLog.userId", 1, userId);

        if (loginId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding loginId comparison: " + loginId);
            }

            dbQuery.addCompare("userNodeLog.loginId", 1, loginId);
        }

        if (deviceId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding deviceId comparison");
            }

            dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        }

        if (locationId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding locationId comparison");
            }

            IPAddress ip = null;

            try 
            {
                ip = new IPAddress(locationId);
            } 
            catch (Exception e) 
            {
                logger.error("Error converting ip address: " + e.getMessage());
            }

            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);
        }

        if (clientType != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding clientType list comparison");
            }

            dbQuery.addInList("userNodeLog.authClientType", 11, Arrays.asList(clientType));
        }

        if (clientVersion != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding clientVersion list comparison");
            }

            dbQuery.addInList("userNodeLog.authClientVersion", 11, Arrays.asList(clientVersion));
        }

        if ((authStatus != null) && (authStatus.length > 0)) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding status list comparison");
            }

            if(authStatus.length == 1) // shortcut for single value
            {
                dbQuery.addCompare("userNodeLog.authStatus", 1, authStatus[0]);
            }
            else
            {
                dbQuery.addInList("userNodeLog.authStatus", 11, Arrays.asList(authStatus));
            }
        }

        if (fromDate != null) 
        {
            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        } 
        else 
        {
            // A null fromDate adds no lower bound to the query. The epoch value only matters so
            // the later before() check always picks the earliest login as the anchor.
            fromDate = new Date(0);
        }

        if (toDate == null) 
        {
            toDate = trackerSession.getRequestDate(); 
        }
        dbQuery.addCompare("userNodeLog.createTime", 8, toDate);


        try 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);

            if (retList == null) 
            {
                if (logger.isDebugEnabled()) {
                    logger.debug("Got null for return list");
                }
                return 0;
            }
       
            
            GregorianCalendar fromTime = new GregorianCalendar();
            GregorianCalendar toTime = new GregorianCalendar();
            GregorianCalendar thisDate = new GregorianCalendar();
            
            if (logger.isDebugEnabled()) {
                logger.debug("Got object list of: " + retList.size());
            }

            // A zero timeValue or timeType skips the period walk and returns the raw number of
            // matching rows.
            if (timeValue != 0 && timeType != 0) 
            {
                if (logger.isDebugEnabled()) {
                    logger.debug("Performing time unit and value calculations");
                }

                int periodCount = 1;
                int logins = 0;

                // map the time unit type to a calendar field
                int calField;
                // Codes 1 to 8 map to calendar fields, and any other code falls back to days.
                // Callers must use these codes exactly, because the mapping is not in order of
                // size, for example 2 is milliseconds and 1 is seconds.
                switch (timeType) 
                {
                case 1: 
                	calField = GregorianCalendar.SECOND;
                    
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: SECOND");
                    }
                break;
                case 2: 
                	calField = GregorianCalendar.MILLISECOND;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: MILLISECOND");
                    }
                break;
                case 3: 
                	calField = GregorianCalendar.MINUTE;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: MINUTE");
                    }
                break;
                case 4: 
                	// HOUR is the 12-hour field, but add() still rolls over correctly, so adding 1
                	// to 11 AM gives 12 PM.
                	calField = GregorianCalendar.HOUR;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: HOUR");
                    }
                break;
                case 5: 
                	calField = GregorianCalendar.DAY_OF_YEAR;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: DAY");
                    }
                break;
                case 6: 
                	calField = GregorianCalendar.WEEK_OF_YEAR;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: WEEK");
                    }
                break;
                case 7: 
                	calField = GregorianCalendar.MONTH;
                    
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: MONTH");
                    }
                break;
                case 8: 
                	calField = GregorianCalendar.YEAR;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: YEAR");
                    }
                break;
                default: 
                	calField = GregorianCalendar.DAY_OF_YEAR;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using default time unit of: DAY");
                    }
                break;
                }

                // The walk starts one period before the earliest login plus one minute, so that
                // login falls inside the first window; with an explicit earlier fromDate the walk
                // starts there instead. Example: earliest login at 10:00, timeValue 1, HOUR gives
                // a start of 09:01.
                if (fromDate.before((Date)retList.get(0))) {
                	fromTime.setTime((Date)retList.get(0));
                	fromTime.add(calField,-timeValue);                	
                	fromTime.add(GregorianCalendar.MINUTE,1);
                }
                else {
                	fromTime.setTime(fromDate);
                }
                toTime.setTime(toDate);
               
                
                if (logger.isDebugEnabled()) 
                {
                	Date date;
	                for(int i = 0; i < retList.size(); i++){
	                	date =(Date)retList.get(i);
	                	logger.debug("Got date: " + DateFormat.getDateTimeInstance().format(date));
	                }
                }
                
             
                // Each pass moves the window start forward by timeValue units. A period counts
                // once, however many logins precede its start, because the inner loop skips every
                // row before fromTime. So logins is the number of windows with activity, not the
                // raw row count.
                Date date;
                int i = 0 ;
                while ( i < retList.size() ) {
                	
                	date = (Date)retList.get(i);
                	thisDate.setTime(date);
                
                	// Rows are sorted ascending by createTime, which lets a single forward index
                	// serve every window. Removing the order-by would make this count meaningless.
                	if (thisDate.before(fromTime)){
                			++logins;
                			//go all the way up to a date within the range
                			while(thisDate.before(fromTime) && ++i < retList.size() ) {
                				date = (Date)retList.get(i);
                				thisDate.setTime(date);
                				
                			}
                	}
                	// The window still advances when no row falls before it. That keeps
                	// periodCount counting every step, while i stays put until a later window
                	// overtakes the row.
                	fromTime.add(calField,timeValue);
                	++periodCount;
    	        }
                if (logger.isDebugEnabled()) {
                logger.debug("Total logins were: " + logins);
                logger.debug("Number of periods: " + periodCount);
                // This divides periods by logins, and when logins is 0 the float result is
                // Infinity rather than an exception. It is evaluated only while debug is on.
                logger.debug("Average logins per: " + ((float)periodCount/logins));
                }
                return logins;
            } else { return retList.size(); }

        } 
        catch (Exception e) 
        {
        	logger.error("Caught exception while attempting query: " + e.getMessage(), e);
            return -1;
        }
    }

    /**
     * * See {@link VCryptTrackerUser#getStatusList getStatusList}.
     */
    @Override
    public Integer[] getStatusList(Long deviceId, String locationId, int numAttempts) 
    {
        if (userId == null) 
        {
            logger.error("User Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
            return new Integer[0];
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        dbQuery.setQueryString("select userNodeLog.authStatus, userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog");

        // A zero or negative numAttempts returns every matching row. Otherwise the newest
        // numAttempts rows are returned, because the sort is descending.
        if (numAttempts > 0) 
        {
            dbQuery.setMaxRows (numAttempts);
        } 

        dbQuery.addOrderByDesc("userNodeLog.createTime");

        dbQuery.addCompare("userNodeLog.userId", 1, userId);

        if (loginId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding loginId comparison: " + loginId);
            }

            dbQuery.addCompare("userNodeLog.loginId", 1, loginId);
        }

        if (deviceId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding deviceId comparison");
            }

            dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        }

        if (locationId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding locationId comparison");
            }

            IPAddress ip = null;

            try 
            {
                ip = new IPAddress(locationId);
            } catch (Exception e) 
            {
                logger.error("Error converting ip address: " + e.getMessage());
            }

            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);
        }
        //Adding a check for this request date
        dbQuery.addCompare("userNodeLog.createTime", 8, trackerSession.getRequestDate());

        try 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);

            ArrayList list = new ArrayList();

            Object[] array;

            // Each row holds status and createTime. createTime is selected only for ordering, and
            // just the status is kept, newest first.
            for (Iterator it = retList.iterator(); it.hasNext(); ) 
            {
                
                array = (Object[])it.next();
                list.add(array[0]);
            }

            // This cast assumes every authStatus value is an Integer; any other type throws and
            // ends in the empty result.
            return (Integer[]) list.toArray(new Integer[list.size()]);
        } catch (Exception e) 
        {
            logger.error("Caught error during db query: " + e.getMessage(), e);
        }
        return new Integer[0];
    }





/*** Gets the count of number of times a status has occured for this user ***/

 int getStatusCount(Long deviceId, String locationId, Integer authStatus, Date fromDate, Date toDate, int logicalOp) 
 {
	

    if (userId == null) 
    {
        logger.error("User Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
        return 0;
    }

    AlvotoDBQuery dbQuery = new AlvotoDBQuery();

    // The count uses requestId, so rows with a null requestId may be left out depending on how the
    // database counts nulls.
    dbQuery.setQueryString("select count(userNodeLog.requestId) from VCryptTrackerUserNodeLog userNodeLog");

    dbQuery.addCompare("userNodeLog.userId", 1, userId);
    
    dbQuery.addCompare("userNodeLog.authStatus", logicalOp, authStatus);
    
    if (loginId != null) 
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Adding loginId comparison: " + loginId);
        }

        dbQuery.addCompare("userNodeLog.loginId", 1, loginId);
    }

    if (deviceId != null) 
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Adding deviceId comparison");
        }

        dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
    }

    if (locationId != null) 
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Adding locationId comparison");
        }

        IPAddress ip = null;

        try 
        {
            ip = new IPAddress(locationId);
        } catch (Exception e) 
        {
            logger.error("Error converting ip address: " + e.getMessage());
        }

        dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);
    }
    
    if (fromDate != null) 
    {
        dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
    }  
    
    if (toDate == null) 
    {
        toDate = trackerSession.getRequestDate(); 
    }
    dbQuery.addCompare("userNodeLog.createTime", 8, toDate);


    try 
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Executing database query");
        }
        List retList = dataAccessMgr.executeDBQuery(dbQuery);

        if (retList != null && !retList.isEmpty()) 
        {
            return ((Number) retList.get(0)).intValue();
        }

       

    } catch (Exception e) 
    {
        logger.error("Caught error during db query: " + e.getMessage(), e);
    }
    return 0;
}  
    
    
    
  
    
    
    /**
     * * See {@link VCryptTrackerUser#getStatusList getStatusList}.
     */
    @Override
    public Integer[] getStatusList(Long deviceId, String locationId, Date fromDate, Date toDate) 
    {
        if (userId == null) 
        {
            logger.error("User Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
            return new Integer[0];
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        dbQuery.setQueryString("select userNodeLog.authStatus, userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog");

        dbQuery.addOrderByDesc("userNodeLog.createTime");

        dbQuery.addCompare("userNodeLog.userId", 1, userId);

        if (loginId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding loginId comparison: " + loginId);
            }

            dbQuery.addCompare("userNodeLog.loginId", 1, loginId);
        }

        if (deviceId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding deviceId comparison");
            }

            dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        }

        if (locationId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding locationId comparison");
            }

            IPAddress ip = null;

            try 
            {
                ip = new IPAddress(locationId);
            } 
            catch (Exception e) 
            {
                logger.error("Error converting ip address: " + e.getMessage());
            }

            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);
        }

        if (fromDate != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding from date comparison: " + fromDate);
            }
            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        }
        
        if (toDate == null) 
        {
            toDate = trackerSession.getRequestDate(); 
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("Adding to date comparison: " + toDate);
        }
        dbQuery.addCompare("userNodeLog.createTime", 8, toDate);

        try 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);

            if (retList == null) 
            {
                if (logger.isDebugEnabled()) {
                    logger.debug("Got null for return list");
                }
                return new Integer[0];
            }

            ArrayList list = new ArrayList();

            Object[] array;

            for (Iterator it = retList.iterator(); it.hasNext(); ) 
            {
                array = (Object[])it.next();
                list.add(array[0]);
            }

            return (Integer[]) list.toArray(new Integer[list.size()]);
        } 
        catch (Exception e) 
        {
            logger.error("Caught error during db query: " + trackerSession.getRequestId(), e);
        }
        return new Integer[0];
    }


	
}
