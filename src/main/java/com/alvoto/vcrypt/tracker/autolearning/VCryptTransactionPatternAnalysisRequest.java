/*
 * Runs pattern analysis for one transaction log as a prioritized request. exec loads the log from
 * the rule cache by request id and transaction id, and only when the log is not yet marked
 * processed does it test the log against each pattern the matcher returns for real time. For each
 * matching pattern it stores a fingerprint. Then, for each of the pattern's entities, it resolves
 * an object id and entity definition id, writes workflow entries per hour, day, month and year
 * when enabled, and updates the profile chosen by the entity's name once per configured entity
 * operation. Finally it marks the log processed in the cache and the database, so a repeated
 * request for the same log does nothing. The data access objects are static, built once at class
 * load and shared by all requests.
 */
package com.alvoto.vcrypt.tracker.autolearning;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.GenericPriorityRequest;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 
 * This class handles the work required to process patterns.
 */
public class VCryptTransactionPatternAnalysisRequest implements GenericPriorityRequest
{
	/**
	 * Relationship type passed to the profile utility: 2 for the city, country, state, IP, device
	 * and user profiles, and 3 (the next field) only for the generic transaction entity profile.
	 */
	private static int AUTH_RELATIONSHIP_TYPE = 2;
	private static int TRX_RELATIONSHIP_TYPE = 3;
	
    static final long serialVersionUID = 10010405L;
    static Logger logger = Logger.getLogger (VCryptTransactionPatternAnalysisRequest.class);

    /**
     * Global switches, default true, read in createWFEntries; they gate only the hourly and daily
     * entries, while monthly and yearly entries depend solely on the per-pattern property.
     */
    static AlvotoPropertyBoolean createHourlyEntries = new AlvotoPropertyBoolean ("tracker.wf.createHourlyEntries", true);
    static AlvotoPropertyBoolean createDailyEntries = new AlvotoPropertyBoolean ("tracker.wf.createDailyEntries", true);
    
    /**
     * Time-unit elements resolved once at class load; each element's name becomes part of the
     * per-pattern property key built in isWorkFlowEnabled.
     */
    static UserDefEnumElement wfHourElement = UserDefEnum.getElement("time.unit.enum", "hour");
	static UserDefEnumElement wfDayElement = UserDefEnum.getElement("time.unit.enum", "day");
    static UserDefEnumElement wfMonthElement = UserDefEnum.getElement("time.unit.enum", "month");
    static UserDefEnumElement wfYearElement = UserDefEnum.getElement("time.unit.enum", "year");
    
    /**
     * Cache of per-pattern workflow switches keyed by the full property name, filled lazily by
     * isWorkFlowEnabled and shared by all requests; myLockObject below serializes only the
     * creation of missing entries.
     */
    static Map<String, AlvotoPropertyBoolean> patternDisableWFMap = new ConcurrentHashMap<String, AlvotoPropertyBoolean> ();
    static String wfEnablePropertyPrefix = "pattern.workflow.update.";
    
    static Object myLockObject = new Object();
    
	static VCryptDataAccessMgr dataAccessMgr = null;
	
	/**
	 * Runs before the next static block, which needs dataAccessMgr; if construction fails the
	 * field stays null and the error is only logged.
	 */
	static
	{
		try
		{
			dataAccessMgr = new VCryptDataAccessMgr();
		}
		catch(AlvotoDBException e)
		{
			logger.error("Could not get data access mgr.", e);
		}
	}
	
    static VCryptTrackerDataAccess trackerDataAccess = null;
    
    /**
     * If dataAccessMgr is null the call throws, the catch absorbs it, and trackerDataAccess stays
     * null for the workflow and log updates that use it.
     */
    static
	{
    	try
		{
			trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
		}
    	catch(Exception e)
    	{
    		logger.error("Could not get tracker data access", e);
    	}
	}
    
    /**
     * The request id keys every RuleCache lookup in this class (log data, city, country, state,
     * node, user) and is passed on to the profile utility.
     */
    protected String mRequestId = null;
    /**
     * Time used for workflow entries; when it is null, createWFEntries falls back to
     * getLogUpdateTime.
     */
    protected Date mRequestTime = null;

    protected long mTrxId = 0;
    /**
     * The status is only stored and shown by debug(); the priority is what getPriority returns.
     */
    protected int mStatus = 0;
    protected int mPriority = 0;
    
    protected Date mCreateTime = new Date();
    /**
     * Starts as the same Date object as mCreateTime; exec replaces it with the log's update time
     * before any workflow or profile update runs.
     */
    protected Date mUpdateTime = mCreateTime;
    
	/**
	 * Set by preProcess; zero means preProcess never ran, and postProcess then skips its timing
	 * log.
	 */
	protected long mExecutionStartTime = 0;
	protected HashMap mCtxMap[];

    public VCryptTransactionPatternAnalysisRequest (String requestId, Date requestTime, long transactionId, Map ctxMap[], int status, int priority)
    {
    	if(logger.isDebugEnabled())
    	{
    		logger.debug("Entering VCryptTransactionPatternAnalysisRequest()");
    	}
    	
    	mRequestId = requestId;
        mRequestTime = requestTime;
        mTrxId = transactionId;
        mStatus = status;
        mPriority = priority;

        if (ctxMap != null){
        	// Each context map is copied into a new HashMap, so later additions to or removals
        	// from the caller's maps don't reach this request; a null array leaves mCtxMap null,
        	// and each element must be non-null because the HashMap copy constructor rejects null.
        	mCtxMap = new HashMap[ctxMap.length];
        	for(int i=0; i<ctxMap.length; i++)
        		mCtxMap[i] = new HashMap (ctxMap[i]);
        }

        if(logger.isDebugEnabled())
    	{
    		logger.debug("Exiting VCryptTransactionPatternAnalysisRequest(): " + debug());
    	}
    }
	
    /**
     * Always returns 0. Only AlvotoDBException is caught at this level, so any other exception
     * thrown during matching or fingerprinting reaches the caller.
     */
    public int exec(String id, Object obj)
	{
    	String funcName = "exec(String, obj)";
    	if(logger.isDebugEnabled())
    	{
    		logger.debug("Entering " + funcName);
    	}
    	try	
    	{
    		VTransactionLog trxLog = null;
 
    		// The log comes from the rule cache, not the database; a missing entry or null log
    		// skips all analysis and leaves the status untouched.
    		TransactionLogData trxLogData = RuleCache.getInstance().getTransactionLogData(mRequestId, new Long(mTrxId));
	
			if(trxLogData != null)
			{
	    		trxLog = trxLogData.getVTransactionLog();
			}
			
			// only logs that are not yet processed are analysed
			if(trxLog != null && trxLog.getPostProcessStatus() != VCryptPatternConstants.LOG_PROCESSED)
			{
				// From here on getLogUpdateTime returns the log's own update time, which the
				// workflow fallback and every profile update use as their timestamp.
				mUpdateTime = trxLog.getUpdateTime();
				
				// One matcher serves the whole loop; setPattern retargets it before each
				// fingerprint and match test, so those calls must keep this order.
				VCryptPatternMatcher matcher = new VCryptPatternMatcher(trxLog);
				
				// An empty list still leads to the log being marked processed below.
				List patterns = matcher.getActivePatternsForRealTime();
				
				Iterator it = patterns.iterator();
				
				while(it.hasNext())	
				{
					VPattern pat = (VPattern)it.next();
					
					matcher.setPattern(pat);
					
					// The fingerprint is built before the match test; for a pattern that doesn't
					// match it is discarded without being stored.
					String fp1 = matcher.createFingerPrint("");
					
					if(!matcher.wasThereAMatch(pat))	
					{
						if(logger.isDebugEnabled())
							logger.debug(funcName + ", there was no match, pat = " + pat);
						
						continue;
					}
					
					// May return null; the entities are then still processed, createWFEntries does
					// nothing, and profile updates still run.
					VCryptFingerPrint vcfp = createFPInDB(fp1, pat);
					
					// A pattern without entities is logged and skipped, yet the log is still
					// marked processed at the end.
					List patEntities = VCryptPatternManager.getInstance().getPatternEntities(pat.getGlobalId());
					
					if(patEntities == null || patEntities.isEmpty())	
					{
						logger.warn(funcName + ", no pattern entities defined, patternId = " + pat.getPatternId());
						continue;
					}

					Iterator it2 = patEntities.iterator();
					
					while(it2.hasNext())
					{
						VPatternEntity ent = (VPatternEntity)it2.next();
						
						if(logger.isDebugEnabled())
							logger.debug(funcName + " will process patternEntity = " + ent);
						
						// A fresh workflow helper is built per entity; getEntityIdForTrans takes
						// the entity and the log and gives the object id used in the workflow
						// entries.
						VCryptPatternWorkFlow pWF = new VCryptPatternWorkFlow(pat);
						
						Long objectId = pWF.getEntityIdForTrans(ent, trxLog);
						
						Long entityDefId = null;
						
						// Entities with no transaction entity-def map id are resolved by name
						// through the pattern manager. The others read the map row by id through a
						// new data access manager. A failed or empty lookup leaves entityDefId
						// null, and it is still passed on.
						if(ent.getTrxEntityDefMapId() == null)	
						{
							entityDefId = VCryptPatternManager.getInstance().getAuthEntityDefId(ent.getName());
						}
						else	
						{
							try	
							{
								VTTrxDefEntityDefMap trxMap = new VCryptDataAccessMgr().getVCryptTrackerDataAccess().getVTTrxDefEntityDefMap(ent.getTrxEntityDefMapId());
								if(logger.isDebugEnabled())
									logger.debug(funcName + ", 119 trxMap = " + trxMap);
								if(trxMap != null)	
								{
									entityDefId = trxMap.getEntityDefId();
								}
							}
							catch(AlvotoDBException e)
							{
								logger.fatal(funcName + " : Exception in getting EntityDefMap. entityDefId=" + ent.getTrxEntityDefMapId(), e);
							}
						}
						
						// Used only in the debug message below; a missing fingerprint shows as 0.
						Long fPrintId = (vcfp == null ? new Long(0) : vcfp.getFingerPrintId());
						
						if(logger.isDebugEnabled())
							logger.debug(funcName + ", will create work flow entries now. objectId = " + objectId + ", entityDefId = " + entityDefId + ", fPrintId = " + fPrintId + ", fingerPrint = " + fp1 + ", pattern = " + pat);
						
						// Called once per entity, so a pattern with two entities writes two sets
						// of workflow entries under the same fingerprint.
						createWFEntries(pat, pWF, ent, vcfp, objectId, entityDefId);

						if(logger.isDebugEnabled())
							logger.debug(funcName + ", Done creating work flow entries.");
						
						////////// update the profiles //////////////////
						List entOperations = VCryptPatternManager.getInstance().getPatternEntityOperations(ent.getGlobalId());
						
						if(entOperations == null || entOperations.isEmpty())	
						{
							if(logger.isDebugEnabled())
								logger.debug(funcName + ", entityOperations is null or empty");
						}
						else
						{
							if(logger.isDebugEnabled())
								logger.debug(funcName + ", entityOperations is not null size = " + entOperations.size());
							
							// Each operation triggers one profile update for the same entity. The
							// log data is fetched again from TransactionHandler by log id for
							// every operation. The entity is picked by this pattern entity's def
							// map id, which is passed even when it is null.
							Iterator it3 = entOperations.iterator();
							
							while(it3.hasNext())
							{
								VPatternEntityOperation entOp = (VPatternEntityOperation)it3.next();
								
								try	
								{
									TransactionHandler handler = TransactionHandler.getInstance();
									
									TransactionLogData logData = handler.getTransactionLogData(trxLog.getLogId());
									
									Entity entityOne = logData.getEntityByDefMapId(ent.getTrxEntityDefMapId());
									
									// An AlvotoException from one operation is logged, and the
									// loop goes on with the next operation.
									updateProfileForEntity(ent, pat, entOp, matcher.getPatternParams(pat), entityOne);
								}
								catch(AlvotoException e)
								{
									logger.fatal(funcName + ": pattern = " + pat + ", Entity =" + ent + ", mTrxLog=" + trxLog, e);
								}
							}
						}
					}
				}
				
				// Reached after every pattern has been handled, whether or not any matched; an
				// exception escaping the loops skips this, and the log then stays unprocessed.
				updateTransactionLogForPatternProcessingStatus(trxLog, VCryptPatternConstants.LOG_PROCESSED);
			}
    	
    		if(logger.isDebugEnabled())
    		{
    			logger.debug("Exiting VCryptTransactionPatternAnalysisRequest:exec()");
    		}
    	}
    	catch(AlvotoDBException bdbex)
    	{
    		logger.error("VCryptTransactionPatternAnalysisRequest:exec() id=" + id, bdbex);
    	}
		
		return 0;
	}
	

	/**
	 * The accept time is the creation time unless setAcceptTime replaced it.
	 */
	public long getAcceptTime() {
		return mCreateTime.getTime();
	}


	public String getError() {
		return null;
	}


	public long getExpiryTime() {
		// For example, a create time of 1,000,000 ms gives an expiry of 1,030,000 ms;
		// setAcceptTime moves this expiry too.
		return mCreateTime.getTime() + 30 * 1000; // mCreateTime expires in 30 secs
	}


	public String getInfo() {
		return null;
	}


	public int getPriority() {
		return mPriority;
	}


	public String getWarning() {
		return null;
	}


	public boolean isDispensable() {
		return false;
	}


	/**
	 * Logs the elapsed time since preProcess only when preProcess has run and debug is on; always
	 * returns 0.
	 */
	public int postProcess(String id, Object obj) {
		if (mExecutionStartTime != 0 && logger.isDebugEnabled())
		{
			logger.debug("postProcess(): " + mRequestId+ ", executionTime =  " + (System.currentTimeMillis() - mExecutionStartTime)); 
		}
		return 0;
	}


	public int preProcess(String id, Object obj) {
		mExecutionStartTime = System.currentTimeMillis();
		return 0;
	}


	public void setAcceptTime(long createTime) {
		// Replaces the Date instead of changing it, so mUpdateTime, which started as the same
		// object, keeps the original creation time.
		mCreateTime = new Date (createTime);
	}
	
	/**
	 * The context map array is appended through its default toString, so the maps' contents don't
	 * appear.
	 */
	public String debug()
	{
		return new StringBuffer ()
			.append ("VCryptTransactionPatternAnalysisRequest:")
			.append (" requestId = ").append (mRequestId)
			.append (", mRequestTime = ").append (mRequestTime)
			.append (", mTrxId = ").append(mTrxId)
			.append (", mStatus = ").append(mStatus)
			.append (", mPriority = ").append(mPriority)
			.append (", mCreateTime = ").append(mCreateTime)
			.append (", mCtxMap = ").append(mCtxMap)
			.toString ();
	}
	
	
	/**
	 * Returns the stored fingerprint for the matched pattern. It returns null when the string is
	 * null or empty, the pattern is null or its status isn't 1, no id comes back, or the record
	 * can't be read. A failed save is only logged, and the record is still returned.
	 */
	protected VCryptFingerPrint createFPInDB(String fp, VPattern pat)	
	{
		String funcName = "createFPInDB(String fp, VPattern pat)";
		VCryptFingerPrint vcfp = null;
		if(logger.isDebugEnabled())
		{
			logger.debug("Entering " + funcName + ", fp = " + fp + ", pat = " + pat);
		}
		
		if(fp == null || fp.equals("") || pat == null || pat.getStatus() != 1)
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("Exiting " + funcName + "Incorrect Parameters: " + ", fp = " + fp + ", pat = " + pat);
			}
			return vcfp;
		}

		// Gets the id for this autolearning transaction fingerprint, passing true and the pattern
		// id; a null id ends the method with null.
		Long fpId = VFingerPrintUtil.getInstance().getFingerPrintId(
			VFingerPrintUtil.FP_TYPE_AUTOLEARNING_TRANSACTION, fp, true, pat.getPatternId());

		if(fpId == null)
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("Exiting " + funcName + ", could not create fp, fp = " + fp + ", pat = " + pat);
			}
			return vcfp;
		}			
		if(logger.isDebugEnabled())
			logger.debug(funcName + ", Created fingerprint id = " + fpId.longValue());
		
		try
		{
			vcfp = VFingerPrintUtil.getInstance().getFingerPrint(fpId);
		}
		catch(AlvotoDBException e)
		{
			logger.fatal(funcName + ": Error getting FingerPrint from db : fpId = " + fpId, e);
		}

		if(vcfp == null)
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("Exiting " + funcName + ", could not create vcfp, fp = " + fp + ", pat = " + pat);
			}
			
			return vcfp;
		}
		
		// The record is tagged with the pattern being processed and then saved.
		vcfp.setPatternId(pat.getPatternId()); // update the pattern id
		
		try
		{
			VFingerPrintUtil.getInstance().saveFingerPrint(vcfp);
		}
		catch(AlvotoDBException e)
		{
			logger.fatal(funcName + ": Error saving FingerPrint from db : fpId = " + fpId, e);
		}

		if(logger.isDebugEnabled())
		{
			logger.debug("Exiting " + funcName + ", fp = " + fp + ", pat = " + pat);
		}
		
		return vcfp;
	
	}
	
	/**
	 * Returns true, the default, when the pattern, its global id, the time unit or the unit's name
	 * is missing. Otherwise the result is a boolean property named prefix + unit name + "." +
	 * global id: unit "hour" and global id "P7" give pattern.workflow.update.hour.P7. That
	 * property is created with default true on first use and cached for later calls.
	 */
	public boolean isWorkFlowEnabled (VPattern pat, UserDefEnumElement elem)
	{
		String funcName = "isWorkFlowEnabled(VPattern, UserDefEnumElement)";
		if(logger.isDebugEnabled())
    	{
    		logger.debug("Entering " + funcName + "pat=" + pat + ", elem = " + elem);
    	}
		
		boolean retValue = true;
		
		if (pat == null || StringUtil.isEmpty (pat.getGlobalId ()) || elem == null || StringUtil.isEmpty (elem.getName()))
		{
			if(logger.isDebugEnabled())
	    	{
	    		logger.debug(funcName + ": Exiting, Nothing to do, pattern is null or global Id cant be found or workflowtype enum is null.");
	    	}
			return retValue;
		}
		
		// The key string is rebuilt for this lookup, the locked lookup and the put; all three must
		// build it the same way, or entries get duplicated.
		AlvotoPropertyBoolean propertyTolook = patternDisableWFMap.get (wfEnablePropertyPrefix + elem.getName () + "." + pat.getGlobalId ());
		
		// Double-checked creation: the map is a concurrent map read outside the lock, so the second
		// lookup inside the lock keeps two threads from each building and storing a property for
		// the same key.
		if (propertyTolook == null)
		{
			synchronized (myLockObject)
			{
				propertyTolook = patternDisableWFMap.get (wfEnablePropertyPrefix + elem.getName () + "." + pat.getGlobalId ());
				
				if (propertyTolook == null)
				{
					propertyTolook = new AlvotoPropertyBoolean (wfEnablePropertyPrefix + elem.getName () + "." + pat.getGlobalId (), true);
					patternDisableWFMap.put (wfEnablePropertyPrefix + elem.getName () + "." + pat.getGlobalId(), propertyTolook);
				}
			}
		}
		
		retValue = propertyTolook.getValue ();
		
		if(logger.isDebugEnabled())
    	{
    		logger.debug(funcName + ": Exiting, retValue=" + retValue);
    	}
		
		return retValue;
	}
	
	/**
	 * Writes one pattern entity's workflow entries at up to four granularities within one data
	 * access session. Nothing is written when the helper, entity or fingerprint is null; objectId
	 * and entityDefId are passed on even when null.
	 */
	public void createWFEntries(VPattern pat, VCryptPatternWorkFlow pWF, VPatternEntity ent, VCryptFingerPrint vcfp, Long objectId, Long entityDefId)
	{
		String funcName = "createWFEntries(VCryptPatternWorkFlow, VPatternEntity, VCryptFingerPrint, Long, Long)";
		if(logger.isDebugEnabled())
    	{
    		logger.debug("Entering " + funcName + ", pwf = " + pWF + ", ent = " + ent + ", vcfp = " + vcfp + ", objectId = " + objectId + "entityDefId" + entityDefId);
    	}
		
		if(pWF == null || ent == null || vcfp == null)	
		{
			if(logger.isDebugEnabled())
	    	{
	    		logger.debug("Exiting " + funcName + ", nothing to do");
	    	}
			
			return;
		}
		
		Long fPrintId = vcfp.getFingerPrintId();
		
		// The request time wins; the log update time is used only when the request was built
		// without one.
		Date timeToUse = mRequestTime;
		
		if(timeToUse == null)
		{
			timeToUse = getLogUpdateTime();
		}
		
		try
		{
			// All four updates share this session, which the finally block ends. They run in the
			// order hour, day, month, year, and an exception in any of them is logged and skips
			// the ones after it.
			dataAccessMgr.beginSession();
		
			if(isWorkFlowEnabled (pat, wfHourElement) && createHourlyEntries.getValue ())
				pWF.createOrUpdateWFHours(objectId, entityDefId, vcfp.getPatternId(), fPrintId, timeToUse, trackerDataAccess);
		
			if(isWorkFlowEnabled (pat, wfDayElement) && createDailyEntries.getValue ())
				pWF.createOrUpdateWFDays(objectId, entityDefId, vcfp.getPatternId(), fPrintId, timeToUse, trackerDataAccess);
		
			if(isWorkFlowEnabled (pat, wfMonthElement))
				pWF.createOrUpdateWFMonths(objectId, entityDefId, vcfp.getPatternId(), fPrintId, timeToUse, trackerDataAccess);
			
			if(isWorkFlowEnabled (pat, wfYearElement))
				pWF.createOrUpdateWFYears(objectId, entityDefId, vcfp.getPatternId(), fPrintId, timeToUse, trackerDataAccess);
		}
		catch (Exception e) 
		{
			logger.error(funcName + ": Error updating WF Entries.", e);
		}
		finally
		{
    		if(dataAccessMgr != null)
    		{
    			try
    			{
    				dataAccessMgr.endSession();
    			}
    			catch (AlvotoDBException e)
				{
					logger.error(funcName + ": Encountered Exception = " + e.getLocalizedMessage(), e);
				}
    		}
		}
		
		if(logger.isDebugEnabled()){
    		logger.debug("Exiting " + funcName + ", all done");
    	}
	}
	
	/**
	 * Chooses the profile from the entity name and fetches the matching object from RuleCache by
	 * request id. Non-auth patterns use the trimmed global id as the name; auth patterns use the
	 * trimmed, lowercased name. The tests run in order, each matching an exact name ignoring case
	 * or a case-sensitive prefix. So "ipAddress" goes to the IP profile, while "Cityname" in a
	 * non-auth pattern matches none and falls to the generic entity.
	 */
	public void updateProfileForEntity(VPatternEntity ent, VPattern pat, VPatternEntityOperation entOp, List paramList, Entity entityOne)
	{	
		String funcName = "updateProfileForEntity(VPatternEntity, VPattern, VPatternEntityOperation, List, Entity)";		
		if(logger.isDebugEnabled())
    	{
    		logger.debug(funcName + ": Entering, ent = " + ent + ", pat = " + pat + ", entOp = " + entOp + ", paramList = " + paramList + ", entityOne " + entityOne);
    	}
		
		if(ent == null || pat == null || entOp == null || paramList == null)
		{
			if(logger.isDebugEnabled())			
			{
				logger.debug(funcName + ": Exiting, nothing to do");
			}
			return;
		}
		
		VPatternParam[] params = convertListToArray(paramList);
		
		String entityName = ent.getGlobalId().trim ();
		
		if (VCryptPatternManager.getInstance().isAuthPattern(pat.getGlobalId())){
			entityName = ent.getName().trim ().toLowerCase ();
		}
		
		RuleCache rc = RuleCache.getInstance ();
		
		// In each branch a failed cache lookup is logged and the update skipped, as it is when the
		// object is null.
		if (entityName.equalsIgnoreCase ("city") || entityName.startsWith ("city")){
			VCity city = null;
			try {
				city = rc.getVCity(mRequestId);
			} catch (AlvotoDBException e) {
				logger.fatal(funcName + ": Exception, getting VCity, Request Id= " + mRequestId, e);
			}
			if(city != null){
				updateCityProfile(ent, pat, entOp, params, city);
			}
		} else if (entityName.equalsIgnoreCase ("country") || entityName.startsWith ("country")) {
			VCountry country = null;
			try {
				country = rc.getVCountry(mRequestId);
			} catch (AlvotoDBException e) {
				logger.fatal(funcName + ": Exception, getting VCountry, requestId=" + mRequestId, e);
			}
			if(country != null) {
				updateCountryProfile(ent, pat, entOp, params, country);
			}
		} else if (entityName.equalsIgnoreCase ("state") || entityName.startsWith ("state")){
			VState state = null;
			try {
				state = rc.getVState(mRequestId);
			} catch (AlvotoDBException e) {
				logger.fatal(funcName + ": Exception, getting VState, requestId=" + mRequestId, e);
			}
			if(state != null){
				updateStateProfile(ent, pat, entOp, params, state);
			}
		} else if (entityName.equalsIgnoreCase ("ip") || 
			entityName.startsWith ("ip") || entityName.equalsIgnoreCase ("remoteip") || 
			entityName.startsWith ("remoteip")) {
			
			VCryptTrackerNode node = null;
			try {
				node = rc.getVCryptTrackerNode(mRequestId);
			} catch (AlvotoDBException e) {
				logger.fatal(funcName + ": Exception, getting VCryptTrackerNode, requestId=" + mRequestId, e);
			}
			if(node != null){
				updateIPProfile(ent, pat, entOp, params, node);
			}
		} else if (entityName.equalsIgnoreCase ("device") || entityName.startsWith ("device")){ 
			VCryptTrackerNode node = null;
			try {
				node = rc.getVCryptTrackerNode(mRequestId);
			} catch (AlvotoDBException e) {
				logger.fatal(funcName + ": Exception, getting VCryptTrackerNode, requestId=" + mRequestId, e);
			}
			if(node != null){
				updateDeviceProfile(ent, pat, entOp, params, node);
			}
		} else if (entityName.equalsIgnoreCase ("user") || 
			entityName.startsWith ("user") || entityName.equalsIgnoreCase ("userName") || 
			entityName.startsWith ("userName") || entityName.equalsIgnoreCase ("login") || 
			entityName.startsWith ("login")) {
			
			VTUser usr = null;
			try {
				usr = rc.getVTUser(mRequestId);
			} catch (AlvotoDBException e) {
				logger.fatal(funcName + ": Exception, getting VTUser, requestId=" + mRequestId, e);
			}
			if(usr != null){
				updateUserProfile(ent, pat, entOp, params, usr);
			}
		} else {
			if(entityOne != null) {
				if(logger.isDebugEnabled())			
				{
					logger.debug(funcName + ": entityOne is not null");
				}
				updateEntityOneProfile (ent, pat, entOp, params, entityOne);
			}
			else if(logger.isDebugEnabled())			
			{
				logger.debug(funcName + ": entityOne is null");
			}			
		}
		if(logger.isDebugEnabled())			
		{
			logger.debug(funcName + ": Exiting.");
		}		
	}
	
	/**
	 * Requires all five arguments to be non-null, then passes the city, request id, log update
	 * time, relationship type 2 and the pattern to the profile utility.
	 */
	public void updateCityProfile(VPatternEntity ent, VPattern pat, VPatternEntityOperation entOp, VPatternParam[] params, VCity city){
		String funcName = "updateCityProfile(VPatternEntity, VPattern, VPatternEntityOperation, VPatternParam[], VCity)";		
		if(logger.isDebugEnabled())
    	{
    		logger.debug(funcName + ": Entering, ent = " + ent + ", pat = " + pat + ", entOp = " + entOp + ", params = " + params + ", city = " + city);
    	}
		
		if(ent == null || pat == null || entOp == null || params == null || city == null){
			if(logger.isDebugEnabled())			
			{
				logger.debug(funcName + ": Exiting, nothing to do");
			}
			return;
		}
		
		// fall back to the current time when no log update time is known
		Date updateTime = new Date ();
		if (getLogUpdateTime () != null)
			updateTime = getLogUpdateTime ();
		
		VCryptAutoLearningProfilesUtil.getInstance().updateCityProfile(city, mRequestId, updateTime, AUTH_RELATIONSHIP_TYPE, pat);
		
		if(logger.isDebugEnabled())			
		{
			logger.debug(funcName + ": Exiting, All done.");
		}		
	}
	
	/**
	 * Same shape as the city update, with the user and relationship type 2.
	 */
	public void updateUserProfile(VPatternEntity ent, VPattern pat, VPatternEntityOperation entOp, VPatternParam[] params, VTUser usr){
		String funcName = "updateUserProfile(VPatternEntity, VPattern, VPatternEntityOperation, VPatternParam[], VTUser)";		
		if(logger.isDebugEnabled())
    	{
    		logger.debug(funcName + ": Entering, ent = " + ent + ", pat = " + pat + ", entOp = " + entOp + ", params = " + params + ", usr = " + usr);
    	}
		
		if(ent == null || pat == null || entOp == null || params == null || usr == null){
			if(logger.isDebugEnabled())			
			{
				logger.debug(funcName + ": Exiting, nothing to do");
			}
			return;
		}
		
		// fall back to the current time when no log update time is known
		Date updateTime = new Date ();
		if (getLogUpdateTime () != null)
			updateTime = getLogUpdateTime ();
		
		VCryptAutoLearningProfilesUtil.getInstance().updateUserProfile(usr, mRequestId, updateTime, AUTH_RELATIONSHIP_TYPE, pat);

		if(logger.isDebugEnabled())			
		{
			logger.debug(funcName + ": Exiting.");
		}		
	}
	
	/**
	 * Same shape as the city update, with the country and relationship type 2.
	 */
	public void updateCountryProfile(VPatternEntity ent, VPattern pat, VPatternEntityOperation entOp, VPatternParam[] params, VCountry country){
		String funcName = "updateCountryProfile(VPatternEntity, VPattern, VPatternEntityOperation, VPatternParam[], VCountry)";		
		if(logger.isDebugEnabled())
    	{
    		logger.debug(funcName + ": Entering, ent = " + ent + ", pat = " + pat + ", entOp = " + entOp + ", params = " + params + ", country = " + country);
    	}
		
		if(ent == null || pat == null || entOp == null || params == null || country == null){
			if(logger.isDebugEnabled())			
			{
				logger.debug(funcName + ": Exiting, nothing to do");
			}
			return;
		}
		
		// fall back to the current time when no log update time is known
		Date updateTime = new Date ();
		if (getLogUpdateTime () != null)
			updateTime = getLogUpdateTime ();
		
		VCryptAutoLearningProfilesUtil.getInstance().updateCountryProfile(country, mRequestId, updateTime, AUTH_RELATIONSHIP_TYPE, pat);
		
		if(logger.isDebugEnabled())			
		{
			logger.debug(funcName + ": Exiting.");
		}		
	}
	
	/**
	 * Same shape as the city update, with the state and relationship type 2.
	 */
	public void updateStateProfile(VPatternEntity ent, VPattern pat, VPatternEntityOperation entOp, VPatternParam[] params, VState state){
		String funcName = "updateStateProfile(VPatternEntity, VPattern, VPatternEntityOperation, VPatternParam[], VState)";		
		if(logger.isDebugEnabled())
    	{
    		logger.debug(funcName + ": Entering, ent = " + ent + ", pat = " + pat + ", entOp = " + entOp + ", params = " + params + ", state = " + state);
    	}
		
		if(ent == null || pat == null || entOp == null || params == null || state == null){
			if(logger.isDebugEnabled())			
			{
				logger.debug(funcName + ": Exiting, nothing to do");
			}
			return;
		}
		
		// fall back to the current time when no log update time is known
		Date updateTime = new Date ();
		if (getLogUpdateTime () != null)
			updateTime = getLogUpdateTime ();
		
		VCryptAutoLearningProfilesUtil.getInstance().updateStateProfile(state, mRequestId, updateTime, AUTH_RELATIONSHIP_TYPE, pat);
		
		if(logger.isDebugEnabled())			
		{
			logger.debug(funcName + ": Exiting.");
		}		
	}
	
	/**
	 * Passes the tracker node to the IP profile update with relationship type 2.
	 */
	public void updateIPProfile(VPatternEntity ent, VPattern pat, VPatternEntityOperation entOp, VPatternParam[] params, VCryptTrackerNode node){
		String funcName = "updateIPProfile(VPatternEntity, VPattern, VPatternEntityOperation, VPatternParam[], VCryptTrackerNode)";		
		if(logger.isDebugEnabled())
    	{
    		logger.debug(funcName + ": Entering, ent = " + ent + ", pat = " + pat + ", entOp = " + entOp + ", params = " + params + ", node = " + node);
    	}
		
		if(ent == null || pat == null || entOp == null || params == null || node == null){
			if(logger.isDebugEnabled())			
			{
				logger.debug(funcName + ": Exiting, nothing to do");
			}
			return;
		}
		
		// fall back to the current time when no log update time is known
		Date updateTime = new Date ();
		if (getLogUpdateTime () != null)
			updateTime = getLogUpdateTime ();
		
		VCryptAutoLearningProfilesUtil.getInstance().updateIPProfile(node, mRequestId, updateTime, AUTH_RELATIONSHIP_TYPE, pat);
		
		if(logger.isDebugEnabled())			
		{
			logger.debug(funcName + ": Exiting.");
		}		
	}
	
	/**
	 * Passes the same kind of tracker node as the IP update, but to the device profile update.
	 */
	public void updateDeviceProfile(VPatternEntity ent, VPattern pat, VPatternEntityOperation entOp, VPatternParam[] params, VCryptTrackerNode node){
		String funcName = "updateDeviceProfile(VPatternEntity, VPattern, VPatternEntityOperation, VPatternParam[], VCryptTrackerNode)";		
		if(logger.isDebugEnabled())
    	{
    		logger.debug(funcName + ": Entering, ent = " + ent + ", pat = " + pat + ", entOp = " + entOp + ", params = " + params + ", node = " + node);
    	}
		
		if(ent == null || pat == null || entOp == null || params == null || node == null){
			if(logger.isDebugEnabled())			
			{
				logger.debug(funcName + ": Exiting, nothing to do");
			}
			return;
		}
		
		// fall back to the current time when no log update time is known
		Date updateTime = new Date ();
		if (getLogUpdateTime () != null)
			updateTime = getLogUpdateTime ();
		
		VCryptAutoLearningProfilesUtil.getInstance().updateDeviceProfile(node, mRequestId, updateTime, AUTH_RELATIONSHIP_TYPE, pat);
		
		if(logger.isDebugEnabled())			
		{
			logger.debug(funcName + ": Exiting.");
		}		
	}
	
	/**
	 * Same shape as the other profile updates, but passes the transaction relationship type 3 and
	 * the transaction entity.
	 */
	public void updateEntityOneProfile(VPatternEntity ent, VPattern pat, VPatternEntityOperation entOp, VPatternParam[] params, Entity entityOne){
		String funcName = "updateEntityOneProfile(VPatternEntity, VPattern, VPatternEntityOperation, VPatternParam[], VCity)";		
		if(logger.isDebugEnabled())
    	{
    		logger.debug(funcName + ": Entering, ent = " + ent + ", pat = " + pat + ", entOp = " + entOp + ", params = " + params + ", entityOne = " + entityOne);
    	}
		
		if(ent == null || pat == null || entOp == null || params == null || entityOne == null){
			if(logger.isDebugEnabled())			
			{
				logger.debug(funcName + ": Exiting, nothing to do");
			}
			return;
		}
		
		// fall back to the current time when no log update time is known
		Date updateTime = new Date ();
		if (getLogUpdateTime () != null)
			updateTime = getLogUpdateTime ();
		
		VCryptAutoLearningProfilesUtil.getInstance().updateEntityOneProfile (entityOne, mRequestId, updateTime, TRX_RELATIONSHIP_TYPE, pat);
		
		if(logger.isDebugEnabled())			
		{
			logger.debug(funcName + ": Exiting, All done.");
		}		
	}
	
	/**
	 * Puts each parameter at index orderNumber - 1, so order numbers must run from 1 to the list
	 * size: params numbered 2, 1, 3 give [p1, p2, p3]. A number outside that range throws
	 * ArrayIndexOutOfBoundsException. Two params with the same number leave the later one in the
	 * slot and another slot null. An empty list gives an empty array.
	 */
	public VPatternParam[] convertListToArray(List paramList){
		VPatternParam[] retArray = new VPatternParam[paramList.size()];
		Iterator it = paramList.iterator();
		while (it.hasNext()){
			VPatternParam prm = (VPatternParam)it.next();
			retArray[prm.getOrderNumber() - 1] = prm;
		}
		return retArray;
	}
	
	/**
	 * Returns the creation time until exec stores the log's update time, which may itself be null.
	 */
	public Date getLogUpdateTime ()
	{
		return mUpdateTime;
	}
	
	/**
	 * Writes only when the new status differs from the current one. The status is set on the
	 * object first, then the cached copy is updated and the log persisted in a fresh session that
	 * the finally block ends. Failures are logged, not thrown, so the object keeps the new status
	 * even when persisting fails.
	 */
	private void updateTransactionLogForPatternProcessingStatus(VTransactionLog txnLog, int newStatus)
	{
		String funcName = "updateTransactionLogForPatternProcessingStatus(txnLog, int)";
		if(logger.isDebugEnabled())
    	{
    		logger.debug(funcName + ", Entering, newStatus=" + newStatus);
    	}
		if(txnLog != null && txnLog.getPostProcessStatus() != newStatus)
		{
			txnLog.setPostProcessStatus(newStatus);
			try
			{	
				dataAccessMgr.beginNewSession();
				RuleCache.getInstance().updateTransactionLogData(mRequestId, mTrxId, txnLog);
				txnLog = trackerDataAccess.setVTransactionLog(txnLog);
			}
			catch (AlvotoDBException e)
			{
				logger.fatal(funcName + " : DB Exception in getting updating Transaction Log, Request Id = " + mRequestId + ", Exception = " + e.getLocalizedMessage(), e);
			}
			catch (Exception e) 
			{
				logger.fatal(funcName + " : Exception in getting updating Transaction Log, Request Id = " + mRequestId + ", Exception = " + e.getLocalizedMessage(), e);
			}
			finally
			{
	    		try
	    		{
	    			dataAccessMgr.endSession();	
	    		}
	    		catch (Exception e)
	    		{
	    			logger.error(funcName + "Exception ending session",e);
	    		}

				
			}
			if(logger.isDebugEnabled())
	    	{
				logger.debug(funcName + ", Exiting, All done");
	    	}
		}
		else
		{
			if(logger.isDebugEnabled())
	    	{
				logger.debug(funcName + ", Exiting, nothing to do");
	    	}
		}
	}
}
