/*
 * Manages dynamic actions as a process-wide singleton. It creates, updates, validates and deletes
 * action definitions with their parameter definitions, and binds actions to runtimes as instances
 * carrying parameter values, all through the rule data-access layer inside a session opened and
 * ended per call. Definition checks load the named Java class through the context class loader,
 * instantiate it as a DynamicAction and compare the parameters it reports with the ones supplied.
 * Instances are read from the database on request and are also held in memory, grouped by runtime
 * type; that map is rebuilt at construction and whenever the cache-status monitor reports a change
 * for the rule-instance cache type. Failed writes to definitions and instances roll back and open
 * a new transaction before the error is rethrown, while saving an execution log only logs its
 * failures.
 */
package com.alvoto.vcrypt.tracker.dynamicactions;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VDynamicAction;
import com.alvoto.vcrypt.bean.VDynamicActionExecLog;
import com.alvoto.vcrypt.bean.VDynamicActionInstance;
import com.alvoto.vcrypt.bean.VDynamicActionParam;
import com.alvoto.vcrypt.bean.VDynamicActionParamValue;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionBean;
import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionParamInfo;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionInstance;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionParamValue;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionsBean;
import com.alvoto.vcrypt.tracker.dynamicactions.intf.DynamicAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is a manager for actions management
 */
public class DynamicActionsManager implements GenericCallBack{
    static Logger logger = Logger.getLogger(DynamicActionsManager.class);

    /**
     * Monitor guarding the one-time setup in getInstance; initDone is read outside it first, so
     * calls made after setup never take the lock.
     */
    static final Object lock = new Object();
	/**
	 * Set true only after the data-access objects, the cache type and the instance are all created
	 * and the monitor registration has returned; an exception before that leaves it false, so the
	 * next getInstance call repeats the whole setup.
	 */
	static boolean initDone = false;
    private static DynamicActionsManager _instance = null;
    
    /**
     * Static data-access manager shared by every method; each operation brackets its work with
     * beginSession and endSession on it, and several methods here open a session while a caller's
     * session is already open.
     */
    static VCryptDataAccessMgr dataAccessMgr = null;
  	/**
  	 * Rule data-access object taken from dataAccessMgr during setup; every record create, read,
  	 * update and delete in this class goes through it.
  	 */
  	static VRuleDataAccess ruleDataAccess = null;
    
    /**
     * Cache type number looked up once for the rule_instances element of the
     * vcrypt.cache.type.enum definition; processRequest compares incoming cache-status types
     * against it.
     */
    protected static Integer ruleInstanceCacheType = null;
    
    /**
     * Runtime type (Integer) to List of RuntimeActionInstance, holding non-deleted instances only.
     * refreshRuntimeActionsCache builds a fresh map and swaps this reference rather than editing
     * the map in place, and none of the write methods here refresh it.
     */
    private Map actionInstancesCache = new HashMap();
    
    /** Map for Class name vs java class instance*/
    private HashMap loadedClasses = new HashMap();

    /**
     * Returns the singleton instance, creating it on first use.
     * @return DynamicActionsManager instance
     */
    public static DynamicActionsManager getInstance(){
    	// Double-checked start: the outer test skips the lock once setup is done, and the inner
    	// test stops a thread that waited on the lock from repeating a setup another thread has
    	// just finished.
    	try {
	        if(!initDone){
	            synchronized (lock){
	                if(!initDone){
	                	// The data-access fields are assigned before the constructor runs because
	                	// the constructor loads the instance cache through them.
	                	dataAccessMgr = new VCryptDataAccessMgr();
	                	ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
	                	
	                	// processRequest compares against this value, so it is set before the
	                	// instance is registered as the cache listener.
	                	ruleInstanceCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "rule_instances"));
	                    _instance = new DynamicActionsManager();
	                    // Registers the new instance as the callback for this cache type, so
	                    // cache-status changes for it reach processRequest.
	                    DBCacheMonitor.getInstance().monitorCache(ruleInstanceCacheType, _instance);
	                    // Set last, so a failure in any earlier step leaves setup to be retried by
	                    // the next call.
	                    initDone = true;
	                }
	            }
	        }	
    	} catch (Exception e) {
    		// Errors are logged rather than thrown: the caller gets whatever _instance holds,
    		// which stays null if construction failed on the first attempt, so callers must be
    		// ready for null.
    		logger.error("Unable to create DynamicActionsManager instance", e);
    	}     
        return _instance; 	
    }
    
    /**
     * Creates an DynamicActionsManager instance
     */
    private DynamicActionsManager(){
        // Fills actionInstancesCache at construction; refresh failures are logged inside and leave
        // the cache empty instead of failing construction.
        refreshRuntimeActionsCache();
    }    
    
    /**
     * Callback processing for update on VCacheStatus table.
     * @param eventId
     * @param obj
     */
    @Override
    public void processRequest(String eventId, Object obj){
    	logger.info("Cache update for dynamic action instances. eventId=" + eventId + ", obj=" + obj);
    	// obj is cast to VCacheStatus without a type check, so any other object makes this method
    	// throw ClassCastException to the monitor.
    	Integer cacheType = new Integer(((VCacheStatus)obj).getCacheType());
    	
    	// cold refresh for entire action instance
    	if(cacheType.equals(ruleInstanceCacheType)){
    		if(logger.isDebugEnabled())
    			logger.debug("Cache refresh, ruleInstanceCacheType");
    		
    		// Rebuilds the whole instance map from the database; events for any other cache type
    		// are logged and otherwise ignored.
    		refreshRuntimeActionsCache();
    	}
    }    
    
    /**
     * Get the DynamicActionBean for given actionId   
     * @param actionId
     * @return DynamicActionBean
     * @throws AlvotoException
     */
    public DynamicActionBean getActionDefinition(Long actionId) throws AlvotoException {
		// The session spans the action read and the parameter read;
		// getDynamicActionParameters(Long) begins and ends its own session inside this one.
		try {
			dataAccessMgr.beginSession();		

			VDynamicAction actionData = ruleDataAccess.getVDynamicAction(actionId);
			DynamicActionBean actionBean = new DynamicActionBean();
			actionBean.setActionData(actionData);
			
			// Parameters come from the stored parameter rows of this action, not from the Java
			// class; an empty array leaves the bean with none.
			DynamicActionParamInfo [] params =  getDynamicActionParameters(actionId);
			if(params != null && params.length > 0){
				for(int i=0; i<params.length; i++)
					actionBean.addActionParam(params[i]);
			}
			return actionBean;
		} catch (Exception e) {
			logger.error("Unable to load dynamic action data. ActionId =" + actionId, e);
			// Any failure, including one from the parameter read, becomes a DB_ERROR
			// AlvotoException that keeps the original exception as its cause.
			throw new AlvotoException("DB_ERROR", null, e);
		} finally {
			dataAccessMgr.endSession();
		}		
	}
    
    /**
     * Get list of DynamicActionBeans for a given query parameters.
     * 
     * @param actionQueryData
     * @return DynamicActionBean List
     * @throws AlvotoException
     */
    public DynamicActionBean[] getActionDefinitions(DynamicActionBean actionQueryData) throws AlvotoException {

		try {
			DynamicActionBean [] retNullValue = null;
			dataAccessMgr.beginSession();
			// A null query object is logged and answered with null; the finally block still ends
			// the session begun just above.
			if(actionQueryData == null){
				logger.error("Invalid query objects. " + actionQueryData );
				return retNullValue;
			}

			AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select vDynAction from VDynamicAction vDynAction");
			// do not return deleted actions
			dbQuery.addCompare("vDynAction.status", 2, new Integer(DynamicActionsConstants.ACTION_STATUS_DELETED));
			if(actionQueryData.getActionId() != null){
			    dbQuery.addCompare("vDynAction.actionId", 1, actionQueryData.getActionId());
			}
			if(actionQueryData.getDynamicActionName() != null){
			    // The name value gets a trailing % and the class value a leading and trailing %,
			    // both passed with operator code 3; for example the name Send is sent as Send%.
			    dbQuery.addCompare("vDynAction.dynamicActionName", 3, actionQueryData.getDynamicActionName() + "%");
			}
			if(actionQueryData.getJavaClass() != null){
			    dbQuery.addCompare("vDynAction.javaClass", 3, "%" + actionQueryData.getJavaClass() + "%");
			}
            if(logger.isDebugEnabled())
                logger.debug("Executing database query");
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            
            // No rows gives null rather than an empty array, so callers must handle null on both
            // the empty and the invalid-input paths.
            if(retList == null || retList.size() == 0){
                return retNullValue; 
            }
            if(logger.isDebugEnabled())
                logger.debug("Retrieved " + retList.size() + " objects");
			
			// The returned beans carry only the action record; unlike getActionDefinition, no
			// parameters are attached to them.
			DynamicActionBean [] actionBeans = new DynamicActionBean[retList.size()];
			Iterator it = retList.iterator();
			int i=0;
			while(it.hasNext()){
			    actionBeans[i] = new DynamicActionBean();
			    actionBeans[i].setActionData((VDynamicAction)it.next());
			    i++;
			} 

			return actionBeans;
		} catch (Exception e) {
			logger.error("Unable to load dynamic action data. QueryData =" + actionQueryData, e);
			throw new AlvotoException("DB_ERROR", null, e);
		} finally {
			dataAccessMgr.endSession();
		}
    }
    
    /**
     * Creates the dynamic action record given the dynamic action bean properties.
     * @param actionData
     * @return Dynamic Action Bean
     * @throws AlvotoException
     */
    public DynamicActionBean createDynamicAction(DynamicActionBean actionData) throws AlvotoException {
        try {
	        if(logger.isDebugEnabled())
	            logger.debug("Creating new dynamic action. Data=" + actionData);
	        
	        // Name and class are checked for emptiness, trimmed, and the trimmed values written
	        // back into the caller's bean, which is the object later stored; for example a name
	        // entered as " Notify " is saved as "Notify".
	        String actionName  = actionData.getDynamicActionName();
	        if(StringUtil.isEmpty(actionName)){
	            throw new AlvotoException("alvoto.arm.message.dynact.error.actionname.emptyornull");
	        }
	        actionName = actionName.trim();
	        actionData.setDynamicActionName(actionName);
	        
	        String javaClassName = actionData.getJavaClass();
	        if(StringUtil.isEmpty(javaClassName)){
	            throw new AlvotoException("alvoto.arm.message.dynact.error.classname.emptyornull");
	        }
	        javaClassName = javaClassName.trim();
	        actionData.setJavaClass(javaClassName);
	        
	        DynamicActionBean result = null;
	        DynamicActionParamInfo [] parametersSupportedByClass  = null;
	        dataAccessMgr.beginSession();
	        
	        // check the classname is a valid java class
	        actionData.setStatus(DynamicActionsConstants.ACTION_STATUS_ACTIVE);
	        // Status is set active before the class check; loadActionClass throws AlvotoException
	        // when the class cannot be found or loaded, so a bad class name ends the creation with
	        // that error before any query runs.
	        Class clazz = loadActionClass(actionData.getJavaClass());               
	        if (clazz == null) {	            
	            // not a valid class. Change the status to be not validated 
	            actionData.setStatus(DynamicActionsConstants.ACTION_STATUS_NOT_VALIDATED);
	            
	        } else {
	            // check that parameters specified matches with the number of parameters supported by the class
	            parametersSupportedByClass =  getDynamicActionParameters(actionData.getJavaClass());
	            // Mismatch is raised in two cases only: the class reports null parameters while
	            // the caller supplied some, or both sides are non-empty with different counts.
	            // Example: class reports 3 and caller gives 2, rejected; caller gives none,
	            // accepted with no stored parameters; class reports an empty array and caller
	            // gives 2, accepted.
	            if((parametersSupportedByClass == null && actionData.getActionParams() != null && actionData.getActionParams().size() > 0)
	                    || (parametersSupportedByClass != null && parametersSupportedByClass.length > 0 && actionData.getActionParams() != null && actionData.getActionParams().size() > 0 &&
	                            parametersSupportedByClass.length != actionData.getActionParams().size())) {            
	                String error = "Parameters entered and parameters supported by the class do not match. InputData ="  + actionData; 
	                logger.error(error);
	                throw new  AlvotoException("alvoto.arm.message.dynact.error.parameters.mismatch");
	            }
	        }
	                
	        // check if there are any other active actions with the same name or java class name
	        AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
	        // Duplicate search: the lowercased name is compared with lower(dynamicActionName)
	        // using operator code 3, and a nested condition built with codes 100 and 101 tests the
	        // class name and the active status; any row returned is treated as a clash.
	        dbQuery.setQueryString("select vDynAction from VDynamicAction vDynAction");	        
	        AlvotoConditionExpr condition = new AlvotoConditionExpr(100);
	        condition.addCompare("vDynAction.javaClass", 3, actionData.getJavaClass());
	        condition.addCompare("vDynAction.status", 1,
	                new Integer(DynamicActionsConstants.ACTION_STATUS_ACTIVE));
	        dbQuery.addCompare("lower(vDynAction.dynamicActionName)", 3, actionData.getDynamicActionName().toLowerCase());
	        dbQuery.addCondition(condition, 101);
	        
	        
	        List retList = dataAccessMgr.executeDBQuery(dbQuery);
	        // A match aborts before anything is inserted, so the duplicate search always runs
	        // ahead of the insert.
	        if(retList != null && retList.size() > 0) {
	            String error = "Another action definition exists with the same name or same Java class. Check the list of existing actions before adding a new action. InputData:="  + actionData;
	            logger.error(error);
	            throw new AlvotoException("alvoto.arm.message.dynact.error.duplicate.action");
	        }
	        
	        //	insert the new action definition
	        VDynamicAction dbData = ruleDataAccess.createVDynamicAction(actionData.getActionData());
	        // A null result from the insert skips the parameters and the method returns null.
	        if(dbData != null){
	            result = new DynamicActionBean();
	            result.setActionData(dbData);
	            
	        	//	insert the action parameters
	        	List actionParams = actionData.getActionParams();
	        	// Each parameter is inserted after the action because it needs the action id the
	        	// insert produced; null entries are skipped, and the result bean holds the stored
	        	// parameter records rather than the caller's.
	        	if(actionParams != null && actionParams.size() > 0){
	        	    for(int i=0; i<actionParams.size(); i++) {
	        	        DynamicActionParamInfo paramInfo = (DynamicActionParamInfo)actionParams.get(i);
	        	        if(paramInfo != null){
	        	            VDynamicActionParam dbParamData = paramInfo.getParamData();
	        	            // set the new action id here
	        	            dbParamData.setActionId(dbData.getActionId());
	        	            VDynamicActionParam resultParamData = ruleDataAccess.createVDynamicActionParam(dbParamData);
	        	            DynamicActionParamInfo resultParam  = new DynamicActionParamInfo(resultParamData);
	        	            
	        	            result.addActionParam(resultParam);
	        	        }
	        	    }
	        	}	            
	        }
	        return result;
        } catch (AlvotoException be) {
            // Rollback comes before the rethrow so the failed inserts are undone and the
            // data-access manager holds a new transaction for the next call.
            dataAccessMgr.rollbackAndCreateNewTransaction();
            throw be;
        } catch (Exception e) {            
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Unable to create new dynamic action", e);
            // Other exceptions become a generic AlvotoException with the cause's localized message
            // appended, or nothing appended when that message is empty.
            String errorMsg = StringUtil.isEmpty(e.getLocalizedMessage())? "" : e.getLocalizedMessage();            
            throw new AlvotoException("Error inserting dynamic action object to database. " + errorMsg);
        } finally {
            dataAccessMgr.endSession();
        }
    }
    
    /**
     * Updates the dynamic action record given the dynamic action bean properties.
     * @param actionData
     * @return Dynamic Action Bean
     * @throws AlvotoException
     */
    public DynamicActionBean updateDynamicAction(DynamicActionBean actionData) throws AlvotoException {
        if(logger.isDebugEnabled())
            logger.debug("Updating dynamic action. Data=" + actionData);
        try {
            DynamicActionBean result = null;
            DynamicActionParamInfo [] parametersSupportedByClass  = null;
            // Unlike createDynamicAction, the session starts before validation; a failed check is
            // caught below, rolled back and rethrown.
            dataAccessMgr.beginSession();
            
            String actionName  = actionData.getDynamicActionName();
	        if(StringUtil.isEmpty(actionName)){
	            throw new AlvotoException("alvoto.arm.message.dynact.error.actionname.emptyornull");
	        }
	        actionName = actionName.trim();
	        actionData.setDynamicActionName(actionName);
	        
	        String javaClassName = actionData.getJavaClass();
	        if(StringUtil.isEmpty(javaClassName)){
	            throw new AlvotoException("alvoto.arm.message.dynact.error.classname.emptyornull");
	        }
	        javaClassName = javaClassName.trim();
	        actionData.setJavaClass(javaClassName);
	        	        
	        // A status of zero or below counts as unset and becomes active; a positive status from
	        // the caller is kept unless the class check below replaces it.
	        if(actionData.getStatus() <= 0)
	            actionData.setStatus(DynamicActionsConstants.ACTION_STATUS_ACTIVE);
	        Class clazz = loadActionClass(actionData.getJavaClass());
	        if (clazz == null) {	            
	            // not a valid class. Change the status to be not validated 
	            actionData.setStatus(DynamicActionsConstants.ACTION_STATUS_NOT_VALIDATED);
	        } else {
	            // check that parameters specified matches with the number of parameters supported by the class
	            parametersSupportedByClass =  getDynamicActionParameters(actionData.getJavaClass());
	            // Same count rule as in createDynamicAction: only a null report with supplied
	            // parameters, or two non-empty lists of different length, is rejected.
	            if((parametersSupportedByClass == null && actionData.getActionParams() != null && actionData.getActionParams().size() > 0)
	                    || (parametersSupportedByClass != null && parametersSupportedByClass.length > 0 && actionData.getActionParams() != null && actionData.getActionParams().size() > 0 &&
	                            parametersSupportedByClass.length != actionData.getActionParams().size())) {            
	                String error = "Parameters entered and parameters supported by the class do not match. InputData ="  + actionData;
	                logger.error(error);
	                throw new  AlvotoException("alvoto.arm.message.dynact.error.parameters.mismatch");
	            }
	        }
	                
	        //	check if there are any other actions with the same name or java class name
	        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	        // The query excludes the record being updated by comparing its own actionId, so an
	        // action keeps its own name and class without clashing with itself; the nested
	        // condition tests the lowercased name and the class name.
	        dbQuery.setQueryString("select vDynAction from VDynamicAction vDynAction");
	        // Exclude the action for which the update is issued
	        dbQuery.addCompare("vDynAction.actionId", 2, actionData.getActionId());	        
	        
	        AlvotoConditionExpr condition = new AlvotoConditionExpr(101);
	        condition.addCompare("lower(vDynAction.dynamicActionName)", 1, actionData.getDynamicActionName().toLowerCase());
	        condition.addCompare("vDynAction.javaClass", 1, actionData.getJavaClass());	      
	        
	        
	        dbQuery.addCondition(condition, 100);
	        
	        List retList = dataAccessMgr.executeDBQuery(dbQuery);
	        if(retList != null && retList.size() > 0) {
	            String error = "Another action definition exists with the same name or same Java class. Check the list of existing actions before adding a new action. InputData:="  + actionData;
	            logger.error(error);
	            throw new AlvotoException("alvoto.arm.message.dynact.error.duplicate.action");
	        }

			
	        //	update the action definition
	        VDynamicAction dbData = ruleDataAccess.setVDynamicAction(actionData.getActionData());
	        
	        // A null result from setVDynamicAction returns null and leaves parameters and
	        // deletions unprocessed.
	        if(dbData != null){
	            result = new DynamicActionBean();
	            result.setActionData(dbData);
	            
	        	//	process update to action parameters
	        	List actionParams = actionData.getActionParams();
	        	if(actionParams != null && actionParams.size() > 0){
	        	    for(int i=0; i<actionParams.size(); i++) {
	        	        DynamicActionParamInfo paramInfo = (DynamicActionParamInfo)actionParams.get(i);

        	            // The action id is set on every parameter first; a parameter without an id
        	            // has never been stored and is inserted, while one with an id is updated
        	            // in place.
        	            VDynamicActionParam dbParamData = paramInfo.getParamData();
	            	        
	        	            // set the action id here
        	            dbParamData.setActionId(dbData.getActionId());
        	            
                        VDynamicActionParam resultParamData = null;
	        	            if(dbParamData.getParamId() == null){
	        	                //  create param
	        	                resultParamData = ruleDataAccess.createVDynamicActionParam(dbParamData);
	        	            } else {
	        	                //  update param
	        	                resultParamData = ruleDataAccess.setVDynamicActionParam(dbParamData);
	        	            }
        	            DynamicActionParamInfo resultParam  = new DynamicActionParamInfo(resultParamData);
        	            result.addActionParam(resultParam);
	        	    }
	        	}
	        	
	        	// Parameters the caller removed are deleted by id; entries that never got an id
	        	// were never stored, so there is nothing to delete for them.
	        	List deletedParams = actionData.getDeletedParams();
	        	if(deletedParams != null && deletedParams.size() > 0){
	        	    for(int i=0; i<deletedParams.size(); i++) {
	        	        DynamicActionParamInfo paramInfo = (DynamicActionParamInfo)deletedParams.get(i);
	        	            VDynamicActionParam dbParamData = paramInfo.getParamData();
	            	        if(dbParamData.getParamId() != null){
	            	            ruleDataAccess.deleteVDynamicActionParam(dbParamData.getParamId());
	            	        }
	        	    }
	        	}
	        }
	        
	        return result;
        } catch (AlvotoException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            throw be;
        } catch (Exception e) {            
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Unable to update dynamic action", e);
            String errorMsg = StringUtil.isEmpty(e.getLocalizedMessage())? "" : e.getLocalizedMessage();            
            throw new AlvotoException("Error updating dynamic action object. " + errorMsg);
        } finally {
            dataAccessMgr.endSession();
        }
    }
    
    /**
     * Delete dynamic action record corresponding to the given dynamic action bean properties.
     * @param actionData
     * @return boolean value
     * @throws AlvotoException
     */
    public boolean deleteDynamicAction(DynamicActionBean actionData) throws AlvotoException {
        if(logger.isDebugEnabled())
            logger.debug("Deleting dynamic action. Data=" + actionData);
        boolean isSuccess = false;
        // A null bean only logs and returns false; otherwise the result and any exception come
        // from the id overload.
        if(actionData != null) {
            isSuccess = deleteDynamicAction(actionData.getActionId());
        } else {
            String error = "Action Object cannot be null =";
            logger.error(error);
            isSuccess = false;
        }
        return isSuccess;
    }
       
    /**
     * Delete dynamic action record corresponding to the given dynamic action id.
     * @param actionId
     * @return boolean value
     * @throws AlvotoException
     */
    public boolean deleteDynamicAction(Long actionId) throws AlvotoException {
        try {
            dataAccessMgr.beginSession();
            // A null id skips all work, yet the method still returns true.
            if(actionId != null) {                     
                // check the action can be deleted, i.e. it is not used by any instance
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                // Deletion is refused while this instance query, comparing actionId with operator
                // code 3 and status against 3 with code 2, returns any row.
                dbQuery.setQueryString("select vDynActionInstance from VDynamicActionInstance vDynActionInstance" );
                dbQuery.addCompare("vDynActionInstance.actionId", 3, actionId);
                dbQuery.addCompare("vDynActionInstance.status", 2, new Long(3L));
                                
                List retList = dataAccessMgr.executeDBQuery(dbQuery);
                if(retList != null && retList.size() > 0) {
                    String error = "Dynamic action cannot be deleted as it is currently used by runtimes. InputData:actionId="  + actionId;
                    logger.error(error);
                    throw new AlvotoException("alvoto.arm.message.dynact.error.action.deletion.notallowed");
                }
                                
                //	delete the parameters of the action
                dbQuery = new AlvotoDBQuery();
                // Parameter rows are deleted one by one before the action record, so no parameter
                // row is left holding the id of a removed action.
                dbQuery.setQueryString("select vDynActionParam from VDynamicActionParam vDynActionParam");
                dbQuery.addCompare("vDynActionParam.actionId", 1, actionId);
                retList = dataAccessMgr.executeDBQuery(dbQuery);
                
                if(retList != null && retList.size() > 0){
                    for(int i=0; i<retList.size(); i++) {
                        VDynamicActionParam actionParam = (VDynamicActionParam)retList.get(i);
                        ruleDataAccess.deleteVDynamicActionParam(actionParam.getParamId());
                    }
                }                
                ruleDataAccess.deleteVDynamicAction(actionId);
            }
        } catch (AlvotoException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            throw be;
        } catch (Exception e) {            
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Unable to delete dynamic action", e);
            String errorMsg = StringUtil.isEmpty(e.getLocalizedMessage())? "" : e.getLocalizedMessage();            
            throw new AlvotoException("Error deleting dynamic action. Error: " + errorMsg);
        }
        finally {
            dataAccessMgr.endSession();
        }
        // Reached only when no exception escaped, which includes the null-id case.
        return true;
    }
    
    /**
     * Get dynamic action parameters for given java class name .
     * @param javaClassName
     * @return parameters supported by the class
     * @throws AlvotoException
     */
    public DynamicActionParamInfo[] getDynamicActionParameters(String javaClassName) throws AlvotoException {
        try {            
            // The name is trimmed before the lookup so untrimmed input still finds the class; a
            // fresh action object is created on every call just to ask it for its parameters, and
            // a null name fails here and is wrapped below.
            javaClassName = javaClassName.trim();
            // Load the class in memory and get the instance of it.
            DynamicAction dynamicActionInstance = this.getDynamicActionClass(javaClassName);
            // get the action parameters from the instance
            return dynamicActionInstance.getParameters();
        } catch (AlvotoException be) {
            // AlvotoException from loading or instantiating the class passes through unchanged;
            // any other exception is logged and wrapped.
            throw be;
        } catch (Exception e) {            
            logger.error("Unable to create new dynamic action", e);
            String errorMsg = StringUtil.isEmpty(e.getLocalizedMessage())? "" : e.getLocalizedMessage();            
            throw new AlvotoException("Error fetching dynamic action parameters. " + errorMsg);
        }
    }
    
    /**
     * Load the class with the given name.If it is already loaded return that.
     * @param javaClassName
     * @return Dynamic Action Class instance
     * @throws AlvotoException
     */
    private Class loadActionClass(String javaClassName) throws AlvotoException {
        try {
            // The loadedClasses map is consulted first and a hit returns at once; entries are
            // keyed by the name exactly as passed and are never removed. A miss loads through the
            // thread's context class loader with initialization on, so the class's static
            // initializers run on first load.
            Class clazz = (Class)loadedClasses.get(javaClassName);
            if(clazz != null )
                return clazz;
                
            clazz = Class.forName(javaClassName, true, Thread.currentThread().getContextClassLoader());
            // Only a class that was actually loaded is put into the map.
            if(clazz != null){
                loadedClasses.put(javaClassName, clazz);
                return clazz;
            }
	            
        } catch (Exception e) {            
            // A ClassNotFoundException or any other Exception from the load is logged and rethrown
            // as the class-load message-key exception.
            logger.error("Unable to load dynamic action class. Check the class name and make sure the class is in classpath.", e);
            throw new AlvotoException("alvoto.arm.message.dynact.error.action.class.loaderror");
        }
        return null;
    }
    
    /**
     * Create the instance of the  DynamicAction class with the given javaclass .And return the same.
     * @param javaClassName
     * @return DynamicAction instance, or null if the class could not be loaded
     * @throws AlvotoException
     */
    public DynamicAction getDynamicActionClass(String javaClassName) throws AlvotoException {
        try {
            Class clazz = loadActionClass(javaClassName);
            if (clazz == null) {
                return null;
            } else {                
                // Class.newInstance needs an accessible no-argument constructor, and the cast
                // needs the class to implement DynamicAction; either failing lands in the catch as
                // the instantiation message-key exception.
                DynamicAction dynamicActionInstance =  (DynamicAction)clazz.newInstance();
                return dynamicActionInstance;                
            }
        } catch (AlvotoException be) {
            throw be;
        } catch (Exception e) {			
			logger.error("Error creating dynamic action class", e);
			throw new AlvotoException("alvoto.arm.message.dynact.error.action.class.instantiation.error");
		}
    }
    
    /**
     * Get list of DynamicActionParamInfo for a parameter of the given dynamic action.
     * 
     * @param actionId
     * @return List of Objects of type DynamicActionParamInfo
     * @throws AlvotoException
     */
    public DynamicActionParamInfo[] getDynamicActionParameters(Long actionId) throws AlvotoException {
		try {
			DynamicActionParamInfo[] retNullValue = null; 			
			dataAccessMgr.beginSession();
			// A null id is logged and answered with null inside the session, which the finally
			// block still ends.
			if(actionId == null){
				logger.error("Invalid actionId: " + actionId);
				return retNullValue;
			}
			AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select vDynActionParam from VDynamicActionParam vDynActionParam");
			
			// Rows come from the stored parameter table for this action, so the result reflects
			// what was saved with the definition, not what the class reports now.
			dbQuery.addCompare("vDynActionParam.actionId", 1, actionId);	
			if(logger.isDebugEnabled())
			    logger.debug("Executing database query");
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			// A null list is treated as a load failure; an empty list gives an empty array, not
			// null, which matters to the count checks that distinguish the two.
			if(retList == null){
			    if(logger.isDebugEnabled())
			        logger.debug("Got null for list");
				throw new AlvotoException("DB_OBJ_LOAD_ERROR"); 
			}
			if(logger.isDebugEnabled())
			    logger.debug("Retrieved " + retList.size() + " objects");
			
			DynamicActionParamInfo [] paramBeans = new DynamicActionParamInfo[retList.size()];
			Iterator it = retList.iterator();
			int i=0;
			while(it.hasNext()){
				paramBeans[i] = new DynamicActionParamInfo((VDynamicActionParam)it.next());
			    i++;
			}
			
			return  paramBeans;

		} catch (Exception e) {	
			logger.error("Unable to load parameters of the dynamic action. ActionId: =" + actionId, e);
			// Every failure, including the DB_OBJ_LOAD_ERROR thrown above, is rewrapped as
			// DB_ERROR with the original as cause.
			throw new AlvotoException("DB_ERROR", null, e);
		} finally {
			dataAccessMgr.endSession();
		}
	}
    
    /**
     * Add dynamic actions to the given runtime. 
     * @param runtimeType
     * @param runtimeActions
     * @return the actions of the runtime after the addition
     * @throws AlvotoException
     */
    public RuntimeActionsBean addActionInstances(int runtimeType, RuntimeActionInstance[] runtimeActions) throws AlvotoException {
        // The created instances are discarded; the returned bean is a fresh database read of the
        // whole runtime, not the in-memory cache.
        createActionInstances(runtimeType, runtimeActions);
        return getRuntimeActions(runtimeType);
    }

    /**
     * Create dynamic actions to the given runtime. 
     * @param runtimeType
     * @param runtimeActions
     * @return the created action instances
     * @throws AlvotoException
     */
    public RuntimeActionInstance[] createActionInstances(int runtimeType, RuntimeActionInstance[] runtimeActions) throws AlvotoException {
    	if(logger.isDebugEnabled())
        	logger.debug("Adding dynamic action instances. Data=" + runtimeActions);
        
        try {
            dataAccessMgr.beginSession();
            // Existing instances of this runtime are loaded once, before any insert, to check the
            // new ones against.
            RuntimeActionInstance[] actionInstances = getActionInstances(runtimeType, null);
            
            HashMap actionInstanceNames = new HashMap();
            HashMap synActionsPriorityMap = new HashMap();            
            
            // Two lookup tables are filled: priorities held by synchronous instances, and
            // lowercased names of instances of either type. For example an existing synchronous
            // instance at priority 2 named Alert adds 2 to the first and alert to the second.
            if(actionInstances != null && actionInstances.length > 0){
                for(int i=0; i<actionInstances.length; i++){
                                                                                                    
                    if(actionInstances[i].getExecutionType() == DynamicActionsConstants.ACTION_EXECUTION_TYPE_SYNCHRONOUS)
                        synActionsPriorityMap.put(new Integer(actionInstances[i].getExecutionPriority()), actionInstances[i]);
                    actionInstanceNames.put(actionInstances[i].getInstanceName().toLowerCase(), actionInstances[i]);
                }
            }
            
            // Each input instance is fully validated and inserted before the next one is examined.
            for (int actionIndex = 0; actionIndex < runtimeActions.length; actionIndex++) {
                RuntimeActionInstance actionInstance = runtimeActions[actionIndex];
                 	
            	// Assumption is that a valid action id will be passed to this method
            	DynamicActionBean actionDefinition = getActionDef(actionInstance.getActionId());    
            	// The supported parameters are the stored parameter rows of the action, so the
            	// count check below compares against what was saved with the definition.
            	DynamicActionParamInfo[] supportedParameters = getDynamicActionParameters(actionInstance.getActionId());
    	            
    	        // A synchronous instance is rejected when an existing synchronous instance already
    	        // holds its execution priority; asynchronous instances take no part in this check.
    	        if(actionInstance.getExecutionType() == DynamicActionsConstants.ACTION_EXECUTION_TYPE_SYNCHRONOUS 
    	                && synActionsPriorityMap.get(new Integer(actionInstance.getExecutionPriority())) != null){
    	            
    	            String error = "Order for synchronous action has to be unique. InputData =" + actionInstance;
    	            logger.error(error);
    	            throw new  AlvotoException("alvoto.arm.message.dynact.error.syncaction.priority.notunique");
    	        }
    	        
    	        // The new name is read through getMapName on the instance record and compared,
    	        // lowercased, with the names of existing instances of both types; for example
    	        // ALERT clashes with an existing Alert.
    	        if (actionInstanceNames.get(actionInstance.getActionInstance().getMapName().toLowerCase()) != null) {
    	            String error = "Another action instance exists with the same name. InputData:=" + actionInstance;
    	            logger.error(error);
    	            throw new AlvotoException("alvoto.arm.message.dynact.error.duplicate.instance.name");
    	        }
    	        
    	        ArrayList paramsList = runtimeActions[actionIndex].getActionParamValues();
                // Same count rule as for definitions, against the action's stored parameters: with
                // 2 stored, 3 given is rejected and none given is accepted.
                if ((supportedParameters == null && paramsList != null && paramsList.size() > 0) || 
                        (supportedParameters != null && supportedParameters.length > 0 && paramsList != null && paramsList.size() > 0 &&
                        supportedParameters.length != paramsList.size())) {            
                    String error = "Parameters entered and parameters supported by the class do not match. InputData ="  + actionInstance;
                    logger.error(error);
                    throw new  AlvotoException("alvoto.arm.message.dynact.error.parameters.mismatch");
                }
                
                // Only definitions whose stored status is active may be bound to a runtime.
                if(actionDefinition.getStatus() != DynamicActionsConstants.ACTION_STATUS_ACTIVE){
                    String error = "Associated action definition is NOT Active, Cannot associate such actions to runtime. InputData =" + actionInstance; 
                    logger.error(error);
                    throw new  AlvotoException("alvoto.arm.message.dynact.error.action.association.notallowed");
                }

                VDynamicActionInstance actionInstanceData = actionInstance.getActionInstance();
                // New instances get the active status here, whatever status the caller had set.
                actionInstanceData.setStatus(DynamicActionsConstants.ACTION_INSTANCE_STATUS_ACTIVE);
                
                // With trigger-only-if-final set, the trigger is stored as the final-action
                // trigger and the plain trigger is cleared; otherwise the final trigger is cleared
                // and the plain trigger keeps whatever the caller set.
                if(actionInstance.isTriggerOnlyIfFinalAction()){
                    actionInstanceData.setFinalActionToTrigger(actionInstance.getActionTrigger());
                    actionInstanceData.setActionToTrigger(null);
                } else {
                	actionInstanceData.setFinalActionToTrigger(null);
                }
                
                // Add the action instance to database                
                VDynamicActionInstance updatedActionData = ruleDataAccess.createVDynamicActionInstance(actionInstanceData);
                // The caller's object gets the stored record, so it now carries the generated
                // instance id used for its parameter values.
                actionInstance.setActionInstance(updatedActionData);
                // Add parameters to database			
                for(int paramIndex=0; paramIndex<paramsList.size(); paramIndex++){
					// Each value is linked to the new instance id before insert, and the stored
					// value replaces the one in the caller's bean.
					RuntimeActionParamValue paramToCreate = (RuntimeActionParamValue)paramsList.get(paramIndex);
					VDynamicActionParamValue paramValue = paramToCreate.getParamValueData();
					paramValue.setActionInstanceId(updatedActionData.getInstanceId());
					paramValue =  ruleDataAccess.createVDynamicActionParamValue(paramValue);
					paramToCreate.setParamValueData(paramValue);
				}	
            }
            // Returns the same array that was passed in, now holding the stored records.
            return runtimeActions;
        } catch (AlvotoException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            throw be;
        } catch (Exception e) {            
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Unable to add dynamic action instances", e);
            String errorMsg = StringUtil.isEmpty(e.getLocalizedMessage())? "" : e.getLocalizedMessage();
            throw new AlvotoException("Error inserting dynamic action instance to database. " + errorMsg);
        } finally {
            dataAccessMgr.endSession();
        }
    }

    /**
     * Update dynamic actions of the given runtime. 
     * @param runtimeType
     * @param runtimeActions
     * @return the actions of the runtime after the update
     * @throws AlvotoException
     */
    public RuntimeActionsBean updateActionInstances(int runtimeType, RuntimeActionInstance[] runtimeActions) throws AlvotoException {
        if(logger.isDebugEnabled())
                logger.debug("Updating dynamic action instances. Data=" + runtimeActions);
        
        try {
            dataAccessMgr.beginSession();
            // Existing instances are split by execution type: synchronous ones fill the priority
            // table and the synchronous name table, the rest fill the asynchronous name table.
            RuntimeActionInstance[] actionInstances = getActionInstances(runtimeType, null);
            
            HashMap  syncActionInstanceNames = new HashMap();
            HashMap  aSyncActionInstanceNames = new HashMap();
            HashMap  synActionsPriorityMap = new HashMap();            
            
            if(actionInstances != null && actionInstances.length > 0) {
                for(int i=0; i<actionInstances.length; i++) {
                                                  
                    if(actionInstances[i].getExecutionType() == DynamicActionsConstants.ACTION_EXECUTION_TYPE_SYNCHRONOUS){
                        synActionsPriorityMap.put(new Integer(actionInstances[i].getExecutionPriority()), actionInstances[i]);
                        syncActionInstanceNames.put(actionInstances[i].getInstanceName().toLowerCase(), actionInstances[i]);
                    } else {
                        aSyncActionInstanceNames.put(actionInstances[i].getInstanceName().toLowerCase(), actionInstances[i]);
                    }
                }
            }
            
            for (int actionIndex = 0; actionIndex < runtimeActions.length; actionIndex++) {
                RuntimeActionInstance instance = runtimeActions[actionIndex];
                VDynamicActionInstance instanceData = instance.getActionInstance();
                    
                 // Trigger fields follow the same rule as in createActionInstances, and the update
                 // time is stamped with the current time.
                 if(instance.isTriggerOnlyIfFinalAction()){
                     Integer actionTrigger = instance.getActionTrigger();
                     instanceData.setActionToTrigger(null);
                     instanceData.setFinalActionToTrigger(actionTrigger);
                 } else {
                 	instanceData.setFinalActionToTrigger(null);
                 }
                 // The instance row is written before the checks below; a failing check throws,
                 // and the catch then rolls the write back.
                 instanceData.setUpdateTime(new Date());
                // update the instance on database
                ruleDataAccess.setVDynamicActionInstance(instanceData);
                
                //	process update to parameters
                ArrayList paramsList = runtimeActions[actionIndex].getActionParamValues();
 	            // Count check against the stored parameters of the action, with the same rule used
 	            // for definitions and new instances.
 	            DynamicActionParamInfo[] supportedParameters = getDynamicActionParameters(instance.getActionId());
 	            if((supportedParameters == null && paramsList != null && paramsList.size() > 0) || 
 	                    (supportedParameters != null && supportedParameters.length > 0 && paramsList != null && paramsList.size() > 0 &&
 	                            supportedParameters.length != paramsList.size())) {            
 	                String error = "Parameters entered and parameters supported by the class do not match. InputData ="  + instance;
 	                logger.error(error);
 	                throw new  AlvotoException("alvoto.arm.message.dynact.error.parameters.mismatch");
 	            }

 	            DynamicActionBean actionDefinition = getActionDef(instance.getActionId());    
	            // An instance whose definition is no longer active cannot be updated.
	            if(actionDefinition.getStatus() != DynamicActionsConstants.ACTION_STATUS_ACTIVE){
	                String error = "Associated action definition is NOT Active, Cannot associate such actions to runtime. InputData =" + instance; 
	                logger.error(error);
	                throw new  AlvotoException("alvoto.arm.message.dynact.error.action.association.notallowed");
	            }
 	            
 	            // A priority clash counts only when the holder has a different instance id, so an
 	            // instance may keep its own priority. The instance is then registered under its
 	            // priority, so a later instance in the same call asking for it is rejected.
 	            // Example: A holds 2; updating A at 2 passes, updating B to 2 fails.
 	            if(instance.getExecutionType() == DynamicActionsConstants.ACTION_EXECUTION_TYPE_SYNCHRONOUS){
 	                RuntimeActionInstance instanceByPriority = (RuntimeActionInstance)synActionsPriorityMap.get(new Integer(instance.getExecutionPriority()));
                    if(instanceByPriority != null && !instanceByPriority.getInstanceId().equals(instance.getInstanceId())){
 	                    String error = "Order for synchronous action has to be unique. InputData =" + instance;
 	                    logger.error(error);
 	                    throw new  AlvotoException("alvoto.arm.message.dynact.error.syncaction.priority.notunique");
 	                }
 	                synActionsPriorityMap.put(new Integer(instance.getExecutionPriority()), instance);
 	                
 	                // Name clashes are checked only within the same execution type, so a
 	                // synchronous and an asynchronous instance may share a name; matching ignores
 	                // case and skips the instance's own id.
 	                RuntimeActionInstance instanceByName = (RuntimeActionInstance)syncActionInstanceNames.get(instance.getInstanceName().toLowerCase());
 	                if (instanceByName != null && !instanceByName.getInstanceId().equals(instance.getInstanceId())) {
 	                    String error = "Another action instance exists with the same name. InputData:=" + instance;
 	                    logger.error(error);
 	                    throw new AlvotoException("alvoto.arm.message.dynact.error.duplicate.instance.name");
 	                }
 	            } else {
                    RuntimeActionInstance instanceByName = (RuntimeActionInstance)aSyncActionInstanceNames.get(instance.getInstanceName().toLowerCase());
                    if (instanceByName != null && !instanceByName.getInstanceId().equals(instance.getInstanceId())) {
                        String error = "Another action instance exists with the same name. InputData:=" + instance;
                        logger.error(error);
                        throw new AlvotoException("alvoto.arm.message.dynact.error.duplicate.instance.name");
                    }
                }
 	            
 	            // Parameter values are only updated here, never inserted or deleted; each stored
 	            // result replaces the value in the caller's bean.
 	            for(int paramIndex=0; paramIndex<paramsList.size(); paramIndex++){
 		            RuntimeActionParamValue paramToCreate = (RuntimeActionParamValue)paramsList.get(paramIndex);
 		            VDynamicActionParamValue paramValue = paramToCreate.getParamValueData();
 		            paramValue = ruleDataAccess.setVDynamicActionParamValue(paramValue);
 		            paramToCreate.setParamValueData(paramValue);
 	            }
            }
            // Returns a fresh database read of the whole runtime after all updates.
            return getRuntimeActions(runtimeType);
        } catch (AlvotoException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            throw be;
        } catch (Exception e) {            
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Unable to update dynamic action instances", e);
            String errorMsg = StringUtil.isEmpty(e.getLocalizedMessage())? "" : e.getLocalizedMessage();
            throw new AlvotoException("Error updating dynamic action instance in database. " + errorMsg);
        } finally {
            dataAccessMgr.endSession();
        }
    }
        
    /**
     * Delete the given dynamic action instances of the runtime, with their parameter values. 
     * @param runtimeType
     * @param actionInstanceIds
     * @return true if success
     * @throws AlvotoException
     */
    public boolean deleteActionInstances(int runtimeType, Long[] actionInstanceIds) throws AlvotoException {
        try {
            if(logger.isDebugEnabled())
                logger.debug("Deleting dynamic action instances. ActionInstanceIds =" + actionInstanceIds);
            dataAccessMgr.beginSession();
            // The ids narrow the query built by getActionInstances; a null or empty array adds no
            // id filter, so every instance that query returns for the runtime is deleted, and
            // runtime type 0 drops the runtime filter as well.
            RuntimeActionInstance[] runtimeActions = getActionInstances(runtimeType, actionInstanceIds);
            if(runtimeActions != null) {
            for (int actionIndex = 0; actionIndex < runtimeActions.length; actionIndex++) {
                RuntimeActionInstance instance = runtimeActions[actionIndex];
                
                // Parameter values are deleted before their instance record.
                List paramValues = instance.getActionParamValues();
                if(paramValues != null){
                	for(int pvIndex=0; pvIndex<paramValues.size(); pvIndex++){
                		RuntimeActionParamValue paramValue = (RuntimeActionParamValue)paramValues.get(pvIndex);
                		ruleDataAccess.deleteVDynamicActionParamValue(paramValue.getParamValueData());
                	}
                }
                
                ruleDataAccess.deleteVDynamicActionInstance(instance.getActionInstance());
            }
            }
            // True is returned whether or not any instance matched.
            return true;
        } catch (AlvotoException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            throw be;
        } catch (Exception e) {            
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Unable to delete dynamic action instances", e);
            String errorMsg = StringUtil.isEmpty(e.getLocalizedMessage())? "" : e.getLocalizedMessage();
            throw new AlvotoException("Error deleting dynamic action instance in database. " + errorMsg);
        } finally {
            dataAccessMgr.endSession();
        }
    }
    
    /**
     * Deactivate the given dynamic action instances of the runtime. 
     * @param runtimeType
     * @param actionInstanceIds
     * @return the actions of the runtime after the change
     * @throws AlvotoException
     */
    public RuntimeActionsBean deActivateActionInstances(int runtimeType, Long[] actionInstanceIds) throws AlvotoException {
    	if(logger.isDebugEnabled())
			logger.debug("Deactivating dynamic action instances. runtimeType=" + runtimeType + ", ActionInstanceIds =" + actionInstanceIds);
        try {			
			dataAccessMgr.beginSession();
			// Same id rule as deleteActionInstances: null or empty ids select every instance the
			// query returns for the runtime.
			RuntimeActionInstance[] runtimeActions = getActionInstances(runtimeType, actionInstanceIds);		
			if(runtimeActions != null) {
			for (int actionIndex = 0; actionIndex < runtimeActions.length; actionIndex++) {			
				RuntimeActionInstance actionToCreate = runtimeActions[actionIndex];
				// The status is set on the bean, then the bean's instance record is saved; the
				// method returns a fresh database read of the runtime.
				actionToCreate.setStatus(DynamicActionsConstants.ACTION_INSTANCE_STATUS_DISABLED);
				ruleDataAccess.setVDynamicActionInstance(actionToCreate.getActionInstance());
			}
			}
			return getRuntimeActions(runtimeType);
		} catch (AlvotoException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			throw be;
		} catch (Exception e) {            
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Unable to deactivate dynamic action instances", e);
			String errorMsg = StringUtil.isEmpty(e.getLocalizedMessage())? "" : e.getLocalizedMessage();
			throw new AlvotoException("Error deactivating dynamic action instance in database. " + errorMsg);
		} finally {
			dataAccessMgr.endSession();
		}    	
    }
    
    /**
     * Activate the given dynamic action instances of the runtime. 
     * @param runtimeType
     * @param actionInstanceIds
     * @return the actions of the runtime after the change
     * @throws AlvotoException
     */
    public RuntimeActionsBean activateActionInstances(int runtimeType, Long[] actionInstanceIds) throws AlvotoException {
    	if(logger.isDebugEnabled())
			logger.debug("Activating dynamic action instances. runtimeType=" + runtimeType + ", ActionInstanceIds =" + actionInstanceIds);
        try {			
			dataAccessMgr.beginSession();
			RuntimeActionInstance[] runtimeActions = getActionInstances(runtimeType, actionInstanceIds);		
			if(runtimeActions != null) {
			for (int actionIndex = 0; actionIndex < runtimeActions.length; actionIndex++) {			
				RuntimeActionInstance actionToCreate = runtimeActions[actionIndex];
				// Same flow as deActivateActionInstances, setting the active status instead of the
				// disabled one.
				actionToCreate.setStatus(DynamicActionsConstants.ACTION_INSTANCE_STATUS_ACTIVE);
				ruleDataAccess.setVDynamicActionInstance(actionToCreate.getActionInstance());
			}
			}
			return getRuntimeActions(runtimeType);
		} catch (AlvotoException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			throw be;
		} catch (Exception e) {            
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Unable to activate dynamic action instances", e);
			String errorMsg = StringUtil.isEmpty(e.getLocalizedMessage())? "" : e.getLocalizedMessage();
			throw new AlvotoException("Error activating dynamic action instance in database. " + errorMsg);
		} finally {
			dataAccessMgr.endSession();
		}    	
    }
    
    /**
     * Gets the non-deleted action instances of the given runtime,
     * read from the database.
     * @param runtimeType
     * @return RuntimeActionsBean
     * @throws AlvotoException
     */
    public RuntimeActionsBean getRuntimeActions(int runtimeType) throws AlvotoException {
        return getRuntimeActions(runtimeType, false);
    }

    /**
     * Gets the non-deleted action instances of the given runtime,
     * from the cache or from the database.
     * @param runtimeType
     * @param useCache
     * @return RuntimeActionsBean
     * @throws AlvotoException
     */
    public RuntimeActionsBean getRuntimeActions(int runtimeType, boolean useCache) throws AlvotoException {
        if(logger.isDebugEnabled())
            logger.debug("getRuntimeActions : runtimeType [" + runtimeType + "], UseCache [" + useCache + "]");
        RuntimeActionsBean runtimeActionsBean = new RuntimeActionsBean();
        // Without the cache, instances are queried from the database on every call.
        if(!useCache) {
            RuntimeActionInstance[] actionInstances = getActionInstances(runtimeType, null);        
            runtimeActionsBean.setRuntimeType(runtimeType);
            if(actionInstances != null){
            	for(int i=0; i<actionInstances.length; i++){
            		runtimeActionsBean.addRuntimeAction(actionInstances[i]);
            	}
            }            
        }else {
            // With the cache, the list comes from the map built by refreshRuntimeActionsCache, so
            // it can lag behind writes made since the last refresh; a runtime with no entry yields
            // a bean with no actions.
            List actionInstances = (List)actionInstancesCache.get(new Integer(runtimeType));
            runtimeActionsBean.setRuntimeType(runtimeType);
            if(actionInstances != null){
            	for(int i=0; i<actionInstances.size(); i++)
            		runtimeActionsBean.addRuntimeAction((RuntimeActionInstance)actionInstances.get(i));
            }            
        }
        if(logger.isDebugEnabled())
            logger.debug("getRuntimeActions : runtimeType [" + runtimeType + "], UseCache: [" + useCache + "]. Returning ActionInstances [" + 
                    runtimeActionsBean.getRuntimeActions() + "]");
        return runtimeActionsBean;
    }

    /**
     * Refresh the action instances cache.
     */
    private void refreshRuntimeActionsCache() {
  		try {
			// Loads every instance record for all runtimes and builds full runtime beans, with
			// parameter values and definitions, before grouping them.
			dataAccessMgr.beginSession();
			// get the list of actions for all runtime types
			List vDynamicActionInstances =  ruleDataAccess.getAllVDynamicActionInstances();			
			RuntimeActionInstance[] actionInstances = loadActionInstanceAndParameterData(vDynamicActionInstances);
			
			// Built into a new map so readers of actionInstancesCache keep seeing the old map
			// until the single reference assignment below.
			Map tempInstances = new HashMap();
			if (actionInstances != null && actionInstances.length > 0) {
                for (int i = 0; i < actionInstances.length; i++) {
					RuntimeActionInstance actionInstance = actionInstances[i];
					// ignore deleted action instances
					if (actionInstance.getStatus() != DynamicActionsConstants.ACTION_INSTANCE_STATUS_DELETED) {							
						// Deleted instances are dropped; the rest go into one list per runtime
						// type, created on first use. For example instances of runtime types 1, 1
						// and 2 give {1: [a, b], 2: [c]}.
						Integer runtime = new Integer(actionInstance.getRuntimeType());
						List existingInstances = (ArrayList) tempInstances.get(runtime);
						if (existingInstances == null) {
							existingInstances = new ArrayList();
							tempInstances.put(runtime, existingInstances);
						}
						existingInstances.add(actionInstance);					
					}								
				}
			}
			
			// If anything above throws, this assignment is skipped and the previous cache stays in
			// place; the error is only logged.
			actionInstancesCache =  tempInstances;
      
		} catch (Exception e) {            
			logger.error("Unable to refresh action instances cache", e);
		} finally {
			// endSession failures are caught too, so the refresh never throws to the constructor
			// or the callback.
			try {
				dataAccessMgr.endSession();
			} catch (Exception e1) {
				logger.error("Error refreshing action instance cache", e1);								
			}
		}  	
    }

    /**
     * Loads the non-deleted action instances of the given runtime, optionally limited to the given ids.
     * @param runtimeType runtime type, 0 for all runtimes
     * @param actionInstanceIds
     * @return the action instances, or null if there are none
     * @throws AlvotoException
     */
    protected RuntimeActionInstance[] getActionInstances(int runtimeType, Long[] actionInstanceIds) throws AlvotoException {
        try {
            dataAccessMgr.beginSession();
            ArrayList valuesList = new ArrayList();
            // Ids are copied into a list for the in-list filter; null or empty ids add no id
            // filter.
            if(actionInstanceIds != null) {
            	for(int i=0; i<actionInstanceIds.length; i++){
            		valuesList.add(actionInstanceIds[i]);
            	}
            }
                                    
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select actionInstance from VDynamicActionInstance actionInstance");
            // Runtime type 0 adds no runtime filter, so instances of all runtimes are read.
            if(runtimeType != 0)
                dbQuery.addCompare("actionInstance.runtimeType", 1, new Integer(runtimeType));
            // The status compare against the deleted-status constant is added on every call.
            dbQuery.addCompare("actionInstance.status", 2, new Integer(DynamicActionsConstants.ACTION_INSTANCE_STATUS_DELETED));
            if(valuesList.size() > 0) {
                dbQuery.addInList("actionInstance.instanceId", 11, valuesList);
            }
	        if(logger.isDebugEnabled())
	            logger.debug("Executing database query");
	        
	        List retList = dataAccessMgr.executeDBQuery(dbQuery);
	        // A null list is a load error; an empty list passes on and comes back as null from the
	        // loader.
	        if(retList == null){
	            if(logger.isDebugEnabled())
	                logger.debug("Got null for list");
	            throw new AlvotoException("DB_OBJ_LOAD_ERROR"); 
	        }
                                    	        
	        // Each record is expanded with its parameter values and its definition, which costs
	        // extra data-access calls per instance.
	        RuntimeActionInstance[] instanceBeans = loadActionInstanceAndParameterData(retList);
	        if(logger.isDebugEnabled())
	            logger.debug("Retrieved " + retList.size() + " objects");
	        return instanceBeans;
        } catch (Exception e) {	
            logger.error("Unable to load dynamic action instances of runtime. runtimeType: = " + runtimeType, e);
            // Every failure is rewrapped as DB_ERROR with the cause attached.
            throw new AlvotoException("DB_ERROR", null, e);
        } finally {
            dataAccessMgr.endSession();
        }		
    }

	/**
	 * This method loads and returns an array of RuntimeActionInstance objects
	 * from a list of action instance data objects.
	 * 
	 * @param vDynamicActionInstances
	 * @return array of RuntimeActionInstance objects, null for no instances
	 * @throws AlvotoException when the parameters or definitions cannot be loaded
	 */
	private RuntimeActionInstance[] loadActionInstanceAndParameterData(
		List vDynamicActionInstances) throws AlvotoException {
		RuntimeActionInstance [] retNullValue = null;		
		try {						
			// Null or empty input returns null rather than an empty array.
			if(vDynamicActionInstances == null || vDynamicActionInstances.size() == 0){
				return retNullValue;			
			}
		
			RuntimeActionInstance [] instanceBeans = new RuntimeActionInstance[vDynamicActionInstances.size()];
			
			for(int i=0; i<vDynamicActionInstances.size(); i++){
				VDynamicActionInstance instanceData = (VDynamicActionInstance)vDynamicActionInstances.get(i);
				instanceBeans[i] = new RuntimeActionInstance(instanceData);
                        
				//	get the parameters for the instance
				ArrayList runtimeParamValuesList = new ArrayList();
				// Parameter definitions are read only when the instance has a non-null value list,
				// and are indexed by parameter id so each value can find its definition.
				List paramValueDataList = ruleDataAccess.getAllVDynamicActionParamValuesByInstanceId(instanceData.getInstanceId());
				if(paramValueDataList != null){
                    List paramsList = ruleDataAccess.getAllVDynamicActionParamsByActionId(instanceData.getActionId());
                    HashMap paramMap = new HashMap();
                    for(int pIndex=0; pIndex<paramsList.size(); pIndex++){
          				DynamicActionParamInfo param = new DynamicActionParamInfo((VDynamicActionParam)paramsList.get(pIndex));
          				paramMap.put(param.getParamId(), param);
                    }
					for(int j=0; j<paramValueDataList.size(); j++){						
						//	create RuntimeActionParamValue objects using these 
						//	parameter data objects
						RuntimeActionParamValue paramValue = new RuntimeActionParamValue((VDynamicActionParamValue)paramValueDataList.get(j));
						// A value whose parameter id has no definition is logged and still kept,
						// just without parameter info. For example values for ids 5 and 7 with
						// only 5 defined: both are kept, and 7 has none.
						Object paramInfo = paramMap.get(paramValue.getParamId());
						if(paramInfo != null){
						    paramValue.setParamInfo((DynamicActionParamInfo)paramInfo);
						}
						else {
						    logger.error("Dynamic Action Parameter record not found. ParameterId: " + paramValue.getParamId());
						}
						runtimeParamValuesList.add(paramValue);						
					}
					// An instance whose value lookup returned null keeps whatever value list its
					// bean started with.
					instanceBeans[i].setActionParamValues(runtimeParamValuesList);
				}
				// Every instance gets its action definition through getActionDef, which opens no
				// session of its own.
				instanceBeans[i].setActionDefinition(getActionDef(instanceBeans[i].getActionId()));
			}			
			return instanceBeans;
		} catch (Exception e) {
			logger.error("Exception while load dynamic action instance data", e);
			throw new AlvotoException("DB_ERROR", null, e);
		}		
	}
    
    /**
     * Get the RuntimeActionInstance corresponding to the VDynamicActionInstance.
     * @param vActionInst
     * @return the runtime action instance, or null if it could not be loaded
     */
    public RuntimeActionInstance getRunTimeActionInstance(VDynamicActionInstance vActionInst){
        
        // Wraps the single record in a list so the shared loader can be used, and returns its
        // first result.
        List vDynamicActionInstances = new ArrayList();
        vDynamicActionInstances.add(vActionInst);
        RuntimeActionInstance [] runtimeInstances = null;
        try {
            runtimeInstances = loadActionInstanceAndParameterData(vDynamicActionInstances);
        } catch (AlvotoException e) {
            // logged by the loader; the instance could not be loaded, so null is returned
        }
        // Null comes back when the loader failed, for instance on a null record, since its
        // exception is swallowed above.
        RuntimeActionInstance  runtimeInstance = null;
        if(runtimeInstances != null && runtimeInstances.length > 0){
            runtimeInstance = runtimeInstances[0];
        }
        return runtimeInstance;        
    }
    
   /**
    * This method creates/updates the dynamic action log data 
    * @param execLog
    */
   public VDynamicActionExecLog saveExecutionLog(VDynamicActionExecLog execLog){
       try {
          // A log id that is non-null and not 0 means an existing row to update; null or 0 means a
          // new row to create. For example id 42 updates and id 0 inserts.
          if(execLog.getLogId() != null && execLog.getLogId().longValue() != 0L){
             execLog =  ruleDataAccess.setVDynamicActionExecLog(execLog);
          } else {
             execLog =  ruleDataAccess.createVDynamicActionExecLog(execLog);
          }              
       } catch(Exception e) {
           // No session is begun and nothing is rolled back; on failure the error is only logged
           // and the caller gets back the object it passed in, since execLog is reassigned only on
           // success.
           logger.error("Unable to save dynamic action exec log. execLog: = " + execLog, e);
      }
      return execLog;
   }

   
   /**
    * Fetch the DynamicActionBean for the given actionid
    * @param actionId
    * @return DynamicActionBean
    * @throws AlvotoException
    */
   private DynamicActionBean getActionDef(Long actionId) throws AlvotoException {       
        // Reads the action record only, with no session handling of its own and no parameters,
        // unlike getActionDefinition.
        VDynamicAction actionData = ruleDataAccess.getVDynamicAction(actionId);
        DynamicActionBean actionBean = new DynamicActionBean();
        actionBean.setActionData(actionData);
        return actionBean;
    }
   
   /**
    * Import of dynamic actions from xml; currently only logs the input.
    * @param xmlInput
    */
   public void importActions(String xmlInput){
       if(logger.isDebugEnabled()){
           logger.debug("xmlInput = " + xmlInput);
       }
   }
   
   /**
    * Export of the dynamic action definitions; not implemented, always returns null.
    */
   public String exportActions(){
       return null;
   }
}
