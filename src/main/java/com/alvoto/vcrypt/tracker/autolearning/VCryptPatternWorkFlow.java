/*
 * Resolves the numeric id that a pattern entity stands for in a given request, and files
 * timestamps into day, month, hour and year buckets through the tracker data access layer.
 * getEntityIdForAuth maps an entity's name to a value from the RuleCache singleton, looked up by
 * the log's request id (IP, group, city, country, state, user), or to the node id on the log
 * itself. getEntityIdForTrans uses the entity's transaction def-map id to pick an entity out of
 * the transaction data, and hands off to the auth path when that id is null. Each of the four
 * createOrUpdateWF methods reduces a Date to one calendar field and passes it, with the caller's
 * ids, to the matching update call. Database errors are logged, not thrown.
 */
package com.alvoto.vcrypt.tracker.autolearning;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.wf.util.WFYearsCalculatorFSM;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class VCryptPatternWorkFlow implements VCryptPatternConstants {
    
    static Logger logger = Logger.getLogger(VCryptPatternWorkFlow.class);

    protected VPattern      mPattern                = null;
    protected Long	    mEntityDefIdForLastEntity = null;

    /**
     * Stores the given pattern reference in mPattern as is; a null pattern is accepted.
     */
    public VCryptPatternWorkFlow(VPattern aPattern) {
        mPattern    = aPattern;
    }

    /**
     * Branches are tested in order, so the first matching prefix wins: "ipCountry" lower-cases to
     * "ipcountry", matches startsWith("ip") and resolves as an IP, not a country. Returns null
     * when no branch matches, when the cached object is missing, or when a lookup throws. A null
     * pEntity or entity name throws NullPointerException on the trim.
     */
    public Long getEntityIdForAuth(VPatternEntity pEntity,
	VCryptTrackerUserNodeLog aLog) {

        final String funcName = "getEntityIdForAuth(VPatternEntity," +
                                " VCryptTrackerUserNodeLog)";
        if (logger.isDebugEnabled()) {
	    logger.debug("Entering "+funcName+
	    	": entityName = " + pEntity);
        }

	Long retValue = null;
        // After lower-casing, each equalsIgnoreCase test below acts as plain equality, and each
        // startsWith test compares against this lower-case form.
        String entityName = (pEntity.getName()).trim().toLowerCase();
	
	RuleCache rc = RuleCache.getInstance();

	if(entityName.equalsIgnoreCase("remoteIp") ||
	   entityName.equalsIgnoreCase("IP") ||
	   entityName.startsWith("ip") ||
	   entityName.startsWith("remoteip")) {
	    // The remote address comes from the RuleCache for this request id and is returned in its
	    // long form, wrapped in a Long.
	    IPAddress aIPAddr = rc.getRemoteIPAddressObj(aLog.getRequestId());
            retValue = new Long(aIPAddr.getIPLong());
	} else if(entityName.equalsIgnoreCase("baseIP") ||
	   entityName.startsWith("baseip")) {
	    rc.getBaseIPAddress(aLog.getRequestId());
	    try {
		// The base address is parsed from the string stored on the log. A ValidationException from
		// the parse is logged and leaves retValue null.
		IPAddress aIPAddr = new IPAddress(aLog.getBaseIPAddr());
		retValue = new Long(aIPAddr.getIPLong());
	    } catch(ValidationException e) {
		logger.fatal(funcName+": RequestId = " 
			+ aLog.getRequestId() 
			+ ", Encountered Exception = " 
                        + e.getLocalizedMessage(), e);
	    }
	} else if(entityName.equalsIgnoreCase("groupId") ||
	   entityName.equalsIgnoreCase("subGroupId") ||
	   entityName.startsWith("groupid") ||
	   entityName.startsWith("subGroupId") ||
	   entityName.startsWith("group") ||
	   entityName.startsWith("subgroup")) {

            try {
                // Group and subgroup names both return the cached user's group id. A missing user
                // yields null, and a DB failure is logged and also leaves null.
                VTUser aUser = rc.getVTUser(aLog.getRequestId());
		retValue = (aUser == null) ? null : aUser.getGroupId();
            } catch(AlvotoDBException e) {
                logger.fatal(funcName+": RequestId = " 
			+ aLog.getRequestId() 
			+ ", Encountered Exception = " 
                        + e.getLocalizedMessage(), e);
            }
	} else if(entityName.equalsIgnoreCase("city") ||
	   entityName.startsWith("city")) {

            try {
                // City, country and state follow the same pattern: fetch the cached geo object for
                // the request, return its id or null if absent, and log any DB failure.
                VCity aCity = rc.getVCity(aLog.getRequestId());
		retValue = (aCity == null) ? null : aCity.getCityId();
            } catch(AlvotoDBException e) {
                logger.fatal(funcName+": RequestId = " 
			+ aLog.getRequestId() 
			+ ", Encountered Exception = " 
                        + e.getLocalizedMessage(), e);
            }
	} else if(entityName.equalsIgnoreCase("country") ||
	   entityName.startsWith("country")) {

            try {
                VCountry aCountry = rc.getVCountry(aLog.getRequestId());
		retValue = (aCountry == null) ? null : aCountry.getCountryId();
            } catch(AlvotoDBException e) {
                logger.fatal(funcName+": RequestId = " 
			+ aLog.getRequestId() 
			+ ", Encountered Exception = " 
                        + e.getLocalizedMessage(), e);
            }
	} else if(entityName.equalsIgnoreCase("state") ||
	   entityName.startsWith("state")) {

            try {
                VState aState = rc.getVState(aLog.getRequestId());
		retValue = (aState == null) ? null : aState.getStateId();
            } catch(AlvotoDBException e) {
                logger.fatal(funcName+": RequestId = " 
			+ aLog.getRequestId() 
			+ ", Encountered Exception = " 
                        + e.getLocalizedMessage(), e);
            }
	} else if(entityName.equalsIgnoreCase("login") ||
                (entityName.trim().toLowerCase()).startsWith("user") ||
		entityName.equalsIgnoreCase("loginId")) {

            try {
                // Names starting with "user", plus "login" and "loginid", return the local user id
                // of the same cached user the group branch reads.
                VTUser aUser = rc.getVTUser(aLog.getRequestId());
		retValue = (aUser == null) ? null : aUser.getLocalUserId();
            } catch(AlvotoDBException e) {
                logger.fatal(funcName+": RequestId = " 
			+ aLog.getRequestId() 
			+ ", Encountered Exception = " 
                        + e.getLocalizedMessage(), e);
            }
	} else if(entityName.equalsIgnoreCase("device") ||
	   entityName.startsWith("device")) {
            // Device entities need no lookup, since the node id already on the log is returned.
            retValue = aLog.getNodeId();
	}


        if (logger.isDebugEnabled()) {
	    logger.debug("Exiting "+funcName+
	    	": retValue = " + retValue);
        }

        return retValue;
   
    }

    /**
     * With no transaction def-map id on the entity, delegates to getEntityIdForAuth using the node
     * log that the RuleCache holds for the same request id. If fetching that log fails, the error
     * is logged and execution falls through to the transaction path below. Otherwise the id comes
     * from the transaction's own entity data.
     */
    public Long getEntityIdForTrans(VPatternEntity pEntity,
	VTransactionLog aLog) {

        final String funcName = "getEntityIdForTrans(VPatternEntity," +
                                " VTransactionLog)";
	if(pEntity.getTrxEntityDefMapId() == null) {
	    try {
		return getEntityIdForAuth(pEntity, 
			RuleCache.getInstance().getVCryptTrackerUserNodeLog(
			    aLog.getRequestId()));
	    } catch(AlvotoDBException ex) {
		logger.error(funcName+": Exiting, encountered error="
			+ex.getLocalizedMessage(), ex);
	    }
	}

	Long retValue = null;
	if (logger.isDebugEnabled()) {
	    logger.debug(funcName + 
	    	": Entering, pEntity = " + pEntity + ", aLog = " + aLog);
	}

	// Null inputs return null here rather than throwing.
	if (pEntity == null || aLog == null) {
	    if (logger.isDebugEnabled()) {
		logger.debug(funcName+": "
		    + "Exiting, Incorrect data. Nothing to do.");
	    }
	    return retValue;
	}

        TransactionHandler trxHandler = 
		TransactionHandler.getInstance();
	TransactionLogData txData = null;
	try {
	    // Transaction data is fetched by the log id, not the request id. A failure is logged and
	    // then handled like missing data by the null check below.
	    txData = trxHandler.getTransactionLogData(aLog.getLogId());
	} catch(AlvotoException e) {
	    logger.fatal(funcName+": RequestId = " 
		+ aLog.getRequestId() 
		+ ", Encountered Exception = " 
		+ e.getLocalizedMessage(), e);
	}

	if (txData == null) {
	    if (logger.isDebugEnabled()) {
		logger.debug(funcName+": "
		    + "Exiting, TransactionData is null. Nothing to do.");
	    }
	    return retValue;
	}

	// The def-map id selects which of the transaction's entities this pattern entity refers to;
	// when there is no match, the method returns null.
	Entity ent = txData.getEntityByDefMapId(pEntity.getTrxEntityDefMapId());
	if (ent == null) {
	    if (logger.isDebugEnabled()) {
		logger.debug(funcName+": "
		    + "Exiting, Entity is null. Nothing to do.");
	    }
	    return retValue;
	}
	// The id comes from the wrapped entity object inside the transaction entity, not from the
	// Entity wrapper itself.
	retValue = ent.getEntity().getEntityId();

	if (logger.isDebugEnabled()) {
	    logger.debug(funcName+": "
		+ "Exiting, All done. retValue = " + retValue);
	}

	return retValue;
    }
    
    /**
     * Buckets timeToUse by day of month in the default time zone, so dayId runs from 1 to 31; for
     * example, a time on the 5th passes dayId 5. timeToUse must be non-null, because setTime
     * dereferences the Date.
     */
    public void createOrUpdateWFDays(
	    Long objectId, Long entityDefId, Long patId, Long fPrintId, Date timeToUse, VCryptTrackerDataAccess trackerDataAccess) {
	
	final String funcName = "createOrUpdateWFDays(Long, Long, Long, Date)";
	if (logger.isDebugEnabled()) {
	    logger.debug(funcName+", Entering: objectId = "+objectId+
		    ", entityDefId = "+entityDefId + ", patId="+ patId +", fPrintId = "+fPrintId+", timeToUse = "+timeToUse);
	}

	GregorianCalendar cal = new GregorianCalendar();
	cal.setTime(timeToUse);
	int dayId = cal.get(Calendar.DAY_OF_MONTH);
	if (logger.isDebugEnabled()) {
	    logger.debug(funcName+", calculated dayId = "+dayId);
	}

	try {	
	    // Both the bucket id and the full time are passed on, with objectId, entityDefId, patId
	    // and fPrintId unchanged. Whether a row is created or updated is left to updateWFDays.
	    trackerDataAccess.updateWFDays(objectId, entityDefId, patId, fPrintId, dayId, timeToUse);
	} catch(AlvotoDBException e) {
	    logger.fatal(funcName+": Encountered Exception = "+e.getLocalizedMessage(), e);
	}

	if (logger.isDebugEnabled()) {
	    logger.debug(funcName+", Exiting: objectId = "+objectId+
		    ", entityDefId = "+entityDefId + ", fPrintId = "+fPrintId+", timeToUse = "+timeToUse);
	}

	return;
    }

    /**
     * Calendar.MONTH is zero-based, so monthId runs from 0 to 11; for example, a time in March
     * passes monthId 2, not 3. Like the day variant, it uses the default time zone and logs rather
     * than throws DB errors.
     */
    public void createOrUpdateWFMonths(
	    Long objectId, Long entityDefId, Long patId, Long fPrintId, Date timeToUse, VCryptTrackerDataAccess trackerDataAccess) {
	
	final String funcName = "createOrUpdateWFMonths(Long, Long, Long, Long, date)";
	if (logger.isDebugEnabled()) {
	    logger.debug(funcName+", Entering: objectId = "+objectId+
		    ", entityDefId = "+entityDefId + ", patId="+patId+", fPrintId = "+fPrintId+", timeToUse = "+timeToUse);
	}

	GregorianCalendar cal = new GregorianCalendar();
	cal.setTime(timeToUse);
	int monthId = cal.get(Calendar.MONTH);
	if (logger.isDebugEnabled()) {
	    logger.debug(funcName+", calculated monthId = "+monthId);
	}

	try {	
	    trackerDataAccess.updateWFMonths(objectId, entityDefId, patId, fPrintId, monthId, timeToUse);
	} catch(AlvotoDBException e) {
	    logger.fatal(funcName+": Encountered Exception = "+e.getLocalizedMessage(), e);
	}

	if (logger.isDebugEnabled()) {
	    logger.debug(funcName+", Exiting: objectId = "+objectId+
		    ", entityDefId = "+entityDefId + ", fPrintId = "+fPrintId+", timeToUse = "+timeToUse);
	}

	return;
    }

    /**
     * HOUR_OF_DAY uses the 24-hour clock in the default time zone, so hourId runs from 0 to 23;
     * for example, 3:15 PM passes hourId 15.
     */
    public void createOrUpdateWFHours(
	    Long objectId, Long entityDefId, Long patId, Long fPrintId, Date timeToUse, VCryptTrackerDataAccess trackerDataAccess) {
	
	final String funcName = "createOrUpdateWFHours(Long, Long, Long, Long, date)";
	if (logger.isDebugEnabled()) {
	    logger.debug(funcName+", Entering: objectId = "+objectId+
		    ", entityDefId = "+entityDefId + ", patId="+patId+", fPrintId = "+fPrintId+", timeToUse = "+timeToUse);
	}

	GregorianCalendar cal = new GregorianCalendar();
	cal.setTime(timeToUse);
	int hourId = cal.get(Calendar.HOUR_OF_DAY);
	if (logger.isDebugEnabled()) {
	    logger.debug(funcName+", calculated hourId = "+hourId);
	}

	try {	
	    trackerDataAccess.updateWFHours(objectId, entityDefId, patId, fPrintId, hourId, timeToUse);
	} catch(AlvotoDBException e) {
	    logger.fatal(funcName+": Encountered Exception = "+e.getLocalizedMessage(), e);
	}

	if (logger.isDebugEnabled()) {
	    logger.debug(funcName+", Exiting: objectId = "+objectId+
		    ", entityDefId = "+entityDefId + ", fPrintId = "+fPrintId+", timeToUse = "+timeToUse);
	}

	return;
    }

    /**
     * Same flow as the other bucket methods, but the calendar year is folded into a small bucket
     * index before the update.
     */
    public void createOrUpdateWFYears(
	    Long objectId, Long entityDefId, Long patId, Long fPrintId, Date timeToUse, VCryptTrackerDataAccess trackerDataAccess) {

	final String funcName = "createOrUpdateWFYears(Long, Long, Long, Long, date)";
	if (logger.isDebugEnabled()) {
	    logger.debug(funcName+", Entering: objectId = "+objectId+
		    ", entityDefId = "+entityDefId + ", patId="+patId+", fPrintId = "+fPrintId+", timeToUse = "+timeToUse);
	}

	GregorianCalendar cal = new GregorianCalendar();
	cal.setTime(timeToUse);
	int yearId = cal.get(Calendar.YEAR);
	// years are kept in a cycle of 8, counted from the epoch year
	yearId = ((yearId - WFYearsCalculatorFSM.alvotoEpochYear.getValue()) % 8);
	if (logger.isDebugEnabled()) {
	    logger.debug(funcName+", calculated yearId = "+yearId);
	}

	try {	
	    trackerDataAccess.updateWFYears(objectId, entityDefId, patId, fPrintId, yearId, timeToUse);
	} catch(AlvotoDBException e) {
	    logger.fatal(funcName+": Encountered Exception = "+e.getLocalizedMessage(), e);
	}

	if (logger.isDebugEnabled()) {
	    logger.debug(funcName+", Exiting: objectId = "+objectId+
		    ", entityDefId = "+entityDefId + ", fPrintId = "+fPrintId+", timeToUse = "+timeToUse);
	}

	return;
    }

}
