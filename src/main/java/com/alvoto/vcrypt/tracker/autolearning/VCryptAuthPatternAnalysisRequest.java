/*
 * Analyses one tracker user-node log entry against the auth patterns that apply in real time, then
 * marks that log as processed. exec loads the log from RuleCache by the request id, skips it if it
 * is missing or already processed, and runs a monitored action that walks the patterns. For each
 * pattern, processAuthForPattern asks a shared matcher for a fingerprint, stores it through
 * createFPInDB on a match, creates workflow entries for each pattern entity, and can update entity
 * profiles for each entity operation. Once the loop ends, updateAuthLogForPatternProcessingStatus
 * writes the new post-process status to both the cache and the database.
 */
package com.alvoto.vcrypt.tracker.autolearning;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.monitoring.MonitoredAction;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.tracker.rules.RuleCache;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Auth variant of the transaction analysis request: the parent constructor is given -1L and null
 * for two of its arguments, and the node log is found later by the request id alone.
 */
public class VCryptAuthPatternAnalysisRequest extends VCryptTransactionPatternAnalysisRequest
{
  static final long serialVersionUID = 10010405L;

  static Logger logger = Logger.getLogger(VCryptAuthPatternAnalysisRequest.class);
  
  /**
   * Defaults to true and is checked once per entity operation; when false, profile updates are
   * skipped but fingerprints and workflow entries are still created.
   */
  static AlvotoPropertyBoolean updateEntityProfilesForAuthPattern = new AlvotoPropertyBoolean("vcrypt.tracker.autolearning.update.entity.profile.for.auth.patterns", true);
  
  protected int mClientType = 0;
  /**
   * A single shared zero that perform returns; exec casts the interceptor's result back to Integer
   * and returns its int value.
   */
  protected static Integer myReturnValue = new Integer(0);
  
  protected String mClientVersion = null;
  
  /**
   * Client type and version are only stored here and appear in debug(); they take no part in the
   * analysis below.
   */
  public VCryptAuthPatternAnalysisRequest(String id, Date creationTime, int state, int clientType, String clientVersion, int caller) 
  {
    super(id, creationTime, -1L, null, state, caller);
    
    String funcName = "VCryptAuthPatternAnalysisRequest(String, Date, int, int, String, VCryptTrackerUserNodeLog, int)";
    
    if (logger.isDebugEnabled())
      {
        logger.debug("Entering "+ funcName);
      }
    
    mClientType    = clientType;
    
    mClientVersion = clientVersion;
    
    if (logger.isDebugEnabled())
      {
        logger.debug("Exiting " + funcName +": " + debug());
      }
  }
  
  /**
   * Returns 0 without doing any work when the log is missing or already processed, and 0 when the
   * lookup throws a database error; otherwise it returns the int value of the monitored action's
   * result.
   */
  public int exec(String execId, Object txManager) 
  {
    String funcName = "VCryptAuthPatternAnalysisRequest:exec()";
    
    if (logger.isDebugEnabled())
      {
        logger.debug("Entering " + funcName + ", id = " + execId + ", obj = " + txManager);
      }
    
    try 
      {
        final VCryptTrackerUserNodeLog nodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(mRequestId);
        
        // Checking LOG_PROCESSED first means a request that runs again for the same log does no
        // repeat analysis.
        if (nodeLog == null || nodeLog.getPostProcessStatus() == VCryptPatternConstants.LOG_PROCESSED)
          {
            return 0;
          }
        
        // Kept so getLogUpdateTime can report the log's update time after exec has run.
        mUpdateTime = nodeLog.getUpdateTime();
        
        MonitoredAction processAuthRequest = 
          new MonitoredAction()
          {
            public Object perform()
            {
              // One matcher serves every pattern in the pass; processAuthForPattern calls
              // setPattern on it before each fingerprint, so patterns are handled one at a time on
              // shared matcher state.
              VCryptPatternMatcher matcher = new VCryptAuthPatternMatcher(nodeLog, null);
              
              List patterns = matcher.getAuthPatternsForRealTime(mRequestId);
              
              // Filled with VPattern to fingerprint string for each pattern that matched during
              // this pass.
              HashMap patternFpMap = new HashMap();
              
              Iterator patternIt = patterns.iterator();
              while (patternIt.hasNext())
                {
                  VPattern pat = (VPattern) patternIt.next();
                  
                  // Catching Throwable per pattern lets the loop go on to the next pattern and
                  // still reach the status update after a failure.
                  try
                    {
                      long startTime = System.currentTimeMillis();
                      
                      processAuthForPattern(nodeLog, pat, matcher, patternFpMap);
                      
                      if (logger.isDebugEnabled())
                        {
                          logger.debug("VCryptAuthPatternAnalysisRequest:exec() requestId=" + mRequestId + ", pat=" + pat+", time="+(System.currentTimeMillis() - startTime));
                        }
                    }
                  catch(Throwable e)
                    {
                      logger.error("VCryptAuthPatternAnalysisRequest:exec(): got Error. patternName = " + (pat != null ? pat.getName(): "NULL!") + ", Exception = " + e.getLocalizedMessage(), e);
                    }
                }
              
              // The status is set after the loop even when some patterns failed, so this log is
              // not picked up again for those patterns.
              updateAuthLogForPatternProcessingStatus(nodeLog, VCryptPatternConstants.LOG_PROCESSED);
              
              return myReturnValue;
            }
          };
          
        if (logger.isDebugEnabled())
          {
            logger.debug("Exiting "+ funcName);
          }
        
        // Runs the whole per-pattern pass inside the monitor, timed under the "auth" action.
        // AlvotoDBException caught below can only come from the RuleCache lookup at 69, because
        // perform handles its own errors.
        Integer retVal = (Integer) MonitorInterceptor.acquireMonitorInterceptor("Autolearning-AuthAsyncRequestProcess").performActionNoFingerprint("auth", processAuthRequest);
        return retVal.intValue();
      }
    catch (AlvotoDBException bdbex) 
      {
        logger.error("VcryptAuthPatternAnalysisRequest : exec id=" + this.mRequestId, bdbex);
      }
    
    return 0;
  }

  public String getError() {
    return null;
  }

  public String getInfo() {
    return null;
  }

  public String getWarning() {
    return null;
  }

  /**
   * Returning false marks this request as one that may not be dropped.
   */
  public boolean isDispensable() {
    return false;
  }
  
  /**
   * Appends this class's fields to the parent's debug text; the request id is printed under the
   * label mNodeLog.
   */
  public String debug() 
  {
    StringBuilder buf = new StringBuilder();
    buf.append(super.debug());
    buf.append(", ");
    buf.append("VCryptTransactionPatternAnalysisRequest:");
    buf.append(", mClientType = ");
    buf.append(mClientType);
    buf.append(", mClientVersion = ");
    buf.append(mClientVersion);
    buf.append(", mNodeLog = ");
    buf.append(mRequestId);
    return buf.toString();
  }
  
  /**
   * Returns null when fp is null or empty, pat is null, the pattern status is not 1, no id comes
   * back, or the fingerprint cannot be loaded. Otherwise it loads the fingerprint by id, stamps
   * the pattern id on it and saves it. A save error is only logged, and the loaded object is still
   * returned.
   */
  protected VCryptFingerPrint createFPInDB(String fp, VPattern pat)
  {
    String funcName = "createFPInDB(String fp, VPattern pat)";
    
    VCryptFingerPrint vcfp = null;
    
    if (logger.isDebugEnabled())
      {
        logger.debug("Entering "+ funcName + ", fp = " + fp + ", pat = " + pat);
      }
    
    if (fp == null || fp.equals("") || pat == null || pat.getStatus() != 1)
      {
        if (logger.isDebugEnabled())
          {
            logger.debug("Exiting "+ funcName + "Incorrect Parameters: , fp = " + fp + ", pat = " + pat);
          }
        
        return vcfp;
      }
    
    // Asks for the id of this auth-autolearning fingerprint string, passing true and the pattern
    // id; a null id ends the method with null.
    Long fpId = VFingerPrintUtil.getInstance().getFingerPrintId(VFingerPrintUtil.FP_TYPE_AUTOLEARNING_AUTH, fp, true, pat.getPatternId());
    
    if (fpId == null) 
      {
        if (logger.isDebugEnabled())
          {
            logger.debug("Exiting "+ funcName + ", could not create fp, fp = " + fp + ", pat = " + pat);
          }
        
        return vcfp;
      }
    
    if (logger.isDebugEnabled())
      {
        logger.debug(funcName + ", Created fingerprint id = " + fpId.longValue());
      }
    
    try
      {
        vcfp = VFingerPrintUtil.getInstance().getFingerPrint(fpId);
      }
    catch (AlvotoDBException dbe)
      {
        logger.fatal(funcName + ": Error getting FingerPrint from db : fpId = " + fpId, dbe);
      }
    
    if (vcfp == null)
      {
        if (logger.isDebugEnabled())
          {
            logger.debug("Exiting "+ funcName + ", could not create vcfp, fp = " + fp + ", pat = " + pat);
          }
        
        return vcfp;
      }
    
    // Setting the pattern id before saving ties the stored fingerprint to the pattern that
    // produced it.
    vcfp.setPatternId(pat.getPatternId());
    
    try
      {
        VFingerPrintUtil.getInstance().saveFingerPrint(vcfp);
      }
    catch (AlvotoDBException dbe)
      {
        logger.fatal(funcName + ": Error saving FingerPrint from db : fpId = " + fpId, dbe);
      }
    
    if (logger.isDebugEnabled())
      {
        logger.debug("Exiting "+ funcName + ", fp = " + fp + ", pat = " + pat);
      }
    
    return vcfp;
  }
  
  public java.util.Date getLogUpdateTime() 
  {
    return mUpdateTime;
  }
  
  /**
   * Places each param at index orderNumber - 1, so the result follows order numbers, not list
   * order. For example, params numbered 2 then 1 come out as [p1, p2]. Numbers must run from 1 to
   * the list size: a duplicate leaves a slot null, and a number outside that range throws
   * ArrayIndexOutOfBoundsException.
   */
  public VPatternParam[] convertListToArray(List patternParams)
  {
    VPatternParam[] params = new VPatternParam[patternParams.size()];
    
    Iterator it = patternParams.iterator();
    
    while (it.hasNext())
      {
        VPatternParam prm = (VPatternParam) it.next();
        
        // order numbers are 1-based
        params[prm.getOrderNumber() - 1] = prm;
      }
    
    return params;
  }
  
  /**
   * Returns without work on any null argument. On a match, it records the fingerprint, stores it,
   * and then, for each entity of the pattern, resolves the entity's object id and definition id,
   * creates workflow entries, and runs each of the entity's operations as a profile update.
   */
  private void processAuthForPattern(VCryptTrackerUserNodeLog nodeLog, VPattern pat, VCryptPatternMatcher matcher, HashMap patternFpMap)
  {
    String funcName = "processAuthForPattern(VPattern)";
    
    if (logger.isDebugEnabled())
      {
        logger.debug("Entering " + funcName + ", pat = " + pat + ", matcher = " + matcher + ", patternFpMap = " + patternFpMap);
      }
    
    if (pat == null || matcher == null || patternFpMap == null)
      {
        if (logger.isDebugEnabled())
          {
            logger.debug("Exiting " + funcName + ", Incorrect Data.");
          }
        
        return;
      }
    
    matcher.setPattern(pat);
    
    // The fingerprint is built from an empty seed before the match test and is used only when
    // wasThereAMatch reports a match for this pattern.
    String fingerPrint = matcher.createFingerPrint(new String(""));
    
    if (!matcher.wasThereAMatch(pat)) 
      {
        if (logger.isDebugEnabled())
          {
            logger.debug(funcName + ", there was no match, pat = " + pat);
          }
      }
    else
      {
        if (logger.isDebugEnabled())
          {
            logger.debug(funcName + ": gotten a fingerprint = " + fingerPrint + ", for pattern pat = " + pat.getName());
          }
        
        patternFpMap.put(pat, fingerPrint);
        
        // vcfp may be null if storing failed; the entity loop still runs, with a null fingerprint
        // passed to createWFEntries and a fingerprint id of 0 in the log.
        VCryptFingerPrint vcfp = createFPInDB(fingerPrint, pat);

        List patEntities = VCryptPatternManager.getInstance().getPatternEntities(pat.getGlobalId());

        if (patEntities != null && !patEntities.isEmpty())
          {
            Iterator entityIt = patEntities.iterator();
            while (entityIt.hasNext())
              {
                VPatternEntity ent = (VPatternEntity) entityIt.next();
                
                if (logger.isDebugEnabled())
                  {
                    logger.debug(funcName + " will process patternEntity = " + ent);
                  }
                
                // A new workflow is built per entity from the pattern; it maps the entity to an
                // object id taken from the node log.
                VCryptPatternWorkFlow pWF = new VCryptPatternWorkFlow(pat);
                
                Long objectId = pWF.getEntityIdForAuth(ent, nodeLog);
                Long entityDefId = null;

                if (entityDefId == null)
                  {
                    entityDefId = VCryptPatternManager.getInstance().getAuthEntityDefId(ent.getName());
                  }

                // Only used for the debug line below; createWFEntries receives vcfp itself.
                Long fPrintId = (vcfp == null) ? new Long(0) : vcfp.getFingerPrintId();
                
                if (logger.isDebugEnabled())
                  {
                    logger.debug(funcName + ", will create work flow entries now. objectId = " + objectId + ", " +
                                 "entityDefId = " + entityDefId + ", fPrintId = " + fPrintId + ", " +
                                 "fingerPrint = " + fingerPrint + ", pattern = " + pat);
                  }
                
                createWFEntries(pat, pWF, ent, vcfp, objectId, entityDefId);
                
                if (logger.isDebugEnabled())
                  {
                    logger.debug(funcName + ", Done creating work flow entries.");
                  }

                List entOperations = VCryptPatternManager.getInstance().getPatternEntityOperations(ent.getGlobalId());

                if (entOperations != null && !entOperations.isEmpty())
                  {
                    if (logger.isDebugEnabled())
                      {
                        logger.debug(funcName + ", entityOperations is not null size = " + entOperations.size());
                      }

                    Iterator operationIt = entOperations.iterator();
                    while (operationIt.hasNext())
                      {
                        VPatternEntityOperation entOp = (VPatternEntityOperation) operationIt.next();
                        
                        // When the flag is on, each operation updates the entity profile using the
                        // matcher's params for this pattern, so an entity with three operations
                        // gets three updates.
                        if (updateEntityProfilesForAuthPattern.getValue())
                          {
                            if (logger.isDebugEnabled())
                              {
                                logger.debug(funcName + ", updating entity profiles");
                              }
                            
                            updateProfileForEntity(ent, pat, entOp, matcher.getPatternParams(pat), null);
                          }
                        else
                          {
                            if (logger.isDebugEnabled())
                              {
                                logger.debug(funcName + ", NOT updating entity profiles");
                              }
                          }
                      }
                  }
                else
                  {
                    if (logger.isDebugEnabled())
                      {
                        logger.debug(funcName + ", entityOperations is null or empty");
                      }
                  }
              }
          }
        else
          {
            // With no entities defined, the fingerprint is already stored but no workflow or
            // profile work happens for this pattern.
            logger.warn(funcName + ", no pattern entities defined, patternId = " + pat.getPatternId());
            if (logger.isDebugEnabled())
              {
                logger.debug("Exiting " + funcName + ", no pattern entities defined, patternId = " + pat.getPatternId());
              }
            return;
          }
      }
  
    if (logger.isDebugEnabled())
      {
        logger.debug("Exiting " + funcName + ", all done");
      }
  }
  
  
  /**
   * Synchronized on this request. It re-reads the log from RuleCache instead of trusting the
   * passed object, and writes the status to both the cache and the table only when it differs, so
   * a repeat call with the same status changes nothing. Errors are logged and not rethrown.
   */
  private synchronized void updateAuthLogForPatternProcessingStatus(final VCryptTrackerUserNodeLog nodeLog, int newStatus)
  {
    String funcName = "updateAuthLogForPatternProcessingStatus(int)";
    
    if (logger.isDebugEnabled())
      {
        logger.debug(funcName+", Entering, newStatus=" + newStatus);
      }
    
    try 
      {
        // The session is opened before the null check, so the finally block ends it on every path,
        // including the early return.
        dataAccessMgr.beginSession();
        
        if (nodeLog == null)
          {
            if (logger.isDebugEnabled())
              {
                logger.debug(funcName+", Exiting, nothing to do");
              }
            
            return;
          }
        
        VCryptTrackerUserNodeLog refreshedNodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(mRequestId);
        
        if (refreshedNodeLog != null && refreshedNodeLog.getPostProcessStatus() != newStatus)
          {
            // The cache is updated before the database statement runs, so if the UPDATE throws,
            // the cache already shows the new status while the row does not.
            refreshedNodeLog.setPostProcessStatus(newStatus);
            RuleCache.getInstance().setVCryptTrackerUserNodeLog(mRequestId, refreshedNodeLog);
            AlvotoDBQuery query = new AlvotoDBQuery();
            // Named bindings supply the status and the log id taken from the refreshed cache
            // entry.
            query.setQueryString("UPDATE VCRYPT_TRACKER_USERNODE_LOGS SET POST_PROCESS_STATUS=:new_status where USER_NODE_LOG_ID=:my_log_id");
            query.addAdditionalBinding("new_status", new Integer(newStatus));
            query.addAdditionalBinding("my_log_id", refreshedNodeLog.getUserNodeLogId());
            dataAccessMgr.executeUpdate(query);
          }
      } 
    catch (AlvotoDBException bdbex) 
      {
        logger.fatal(funcName+" : DB Exception in getting updating Auth Log, Request Id = " + mRequestId + ", Exception = " + bdbex.getLocalizedMessage(), bdbex);
      }
    catch (Exception e) 
      {
        logger.fatal(funcName+" : Exception in getting updating Auth Log, Request Id = " + mRequestId + ", Exception = " + e.getLocalizedMessage(), e);
      }
    finally
      {
        try
          {
            dataAccessMgr.endSession();
          }
        catch(Exception e)
          {
            logger.error(funcName+"Exception ending session", e);
          }
      }
    
    if (logger.isDebugEnabled())
      {
        logger.debug(funcName+", Exiting, All done");
      }
  }
}
