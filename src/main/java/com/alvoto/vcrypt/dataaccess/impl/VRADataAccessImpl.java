/*
 * Reads and writes risk-analyzer records (configs, config properties, run sessions, run logs,
 * session sets and device maps) through the databaseMgr passed to VRADataAccessBaseImpl. Each read
 * builds an AlvotoDBQuery from a select string, one field comparison and sometimes an order, then
 * runs it with executeDBQuery. The single-object lookups by name or globalId share one pattern: an
 * empty key returns null, no rows returns null, and several rows log a warning and return the
 * first. getRiskAnalyzerConfig merges a config and its property list into one RiskAnalyzerConfig.
 * createVRAConfig adds a name check and a duplicate-name check before the inherited create.
 */
package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VRAConfig;
import com.alvoto.vcrypt.bean.VRAConfigProperty;
import com.alvoto.vcrypt.bean.VRADeviceMap;
import com.alvoto.vcrypt.bean.VRARunSession;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.dataaccess.intf.VRADataAccess;
import com.alvoto.vcrypt.riskanalyzer.domainobjects.RiskAnalyzerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * VRADataAccess interface implementation
 * </pre>
 */
public class VRADataAccessImpl extends VRADataAccessBaseImpl implements VRADataAccess {
    
    /**
     * Static, so one logger serves every instance; debug calls are guarded by isDebugEnabled so
     * their message strings are built only when debug output is on.
     */
    static Logger logger = Logger.getLogger(VRADataAccessImpl.class);

    /**
     * The manager goes to the superclass, and every query here runs through it as databaseMgr.
     */
    public VRADataAccessImpl(AlvotoDBMgr databaseMgr){
        super(databaseMgr);
    }
    
    /**
     * Makes two separate reads keyed by the same id: the config through the inherited
     * getVRAConfig, then its properties through getAllVRAConfigPropertysForVRAConfig.
     */
    public RiskAnalyzerConfig getRiskAnalyzerConfig(Long raConfigId) throws AlvotoDBException{
        
        VRAConfig vraConfig=getVRAConfig(raConfigId);                
        List configProperties=getAllVRAConfigPropertysForVRAConfig(raConfigId);
        RiskAnalyzerConfig config=new RiskAnalyzerConfig(vraConfig,configProperties);            
        return config;
    }

    /**
     * Unlike getAllVRAConfigPropertyByConfigId, this opens no session, adds no order and has no
     * null check, so the id goes straight into the comparison.
     */
    public List getAllVRAConfigPropertysForVRAConfig(Long raConfigId) throws AlvotoDBException{
        AlvotoDBQuery query=new AlvotoDBQuery();
        query.setQueryString("select configProperty from VRAConfigProperty configProperty");
        query.addCompare("configProperty.configId",1, raConfigId);
        return databaseMgr.executeDBQuery(query);
    }

    /**
     * nodeId is not checked for empty; no match gives null, and when several mappings share a node
     * id the first is returned without a warning.
     */
    public VRADeviceMap getVRADeviceMapForNodeId(String nodeId) throws AlvotoDBException {
        AlvotoDBQuery query=new AlvotoDBQuery();
        query.setQueryString("select mappingRecord from VRADeviceMap  mappingRecord");
        query.addCompare("mappingRecord.extNodeId",1, nodeId);
        List results=databaseMgr.executeDBQuery(query);
        if(results.isEmpty())
            return null;
        return (VRADeviceMap) results.get(0);
    }

    /**
     * A null id returns a new empty list rather than null, so callers can iterate the result
     * without a null check.
     */
    public List getAllVRARunLogsByRunSessionId(Long runSessionId) throws AlvotoDBException {
        if(logger.isDebugEnabled())
            logger.debug("getAllVRARunLogsByRunSessionId(runSessionId=" + runSessionId + ")");
        
        if(runSessionId == null) {
            return new ArrayList();
        }
        try{
            // beginSession sits inside the try, so endSession in the finally runs even if
            // beginSession or the query throws.
            databaseMgr.beginSession();
            String queryString = "select runLogs from VRARunLogs runLogs";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);            
            dbQuery.addCompare(
                    "runLogs.raRunSessionId"
                    , 1
                    , runSessionId
                );
            // Results come back ordered on the run log name field.
            dbQuery.addOrderBy("runLogs.name", true);
            return databaseMgr.executeDBQuery(dbQuery);    
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Keys that StringUtil.isEmpty rejects return null without touching the database.
     */
    public VRAConfigProperty getVRAConfigPropertyByGlobalId(String configPropertyGlobalId) throws AlvotoDBException {
   	   	if(logger.isDebugEnabled())
   	   		logger.debug("getVRAConfigPropertyByGlobalId(globalId=" + configPropertyGlobalId + ")");

   	   	if (StringUtil.isEmpty(configPropertyGlobalId))
   	   		return null;

   	  	String queryString = "select configProperty from VRAConfigProperty configProperty";

   	  	AlvotoDBQuery dbQuery = new AlvotoDBQuery();
   	  	dbQuery.setQueryString(queryString);
   	   	dbQuery.addCompare("configProperty.globalId", 1, configPropertyGlobalId);
   	   	List retList = databaseMgr.executeDBQuery(dbQuery);

   		// Covers both a null result and an empty list, logging the miss at debug level before
   		// returning null.
   		if(retList == null || retList.size() == 0) {
   	  		if(logger.isDebugEnabled())
   	  			logger.debug("getVRAConfigPropertyByGlobalId() VRAConfigProperty not found for globalId=" + configPropertyGlobalId );
   	  		return null;
   		}

   	  	// Several matches are tolerated: with three rows for one globalId this logs "Got 3
   	  	// objects" and returns element 0; no order is added, so this query does not fix which row
   	  	// comes first.
   	  	if(retList.size() > 1)
   	      	logger.warn("got more then one configPropertys for globalId=" + configPropertyGlobalId + ". Got " + retList.size() + " objects. So returning first object in the list");

         return (VRAConfigProperty)retList.get(0);
    }

    /**
     * Same shape as getAllVRARunLogsByRunSessionId: null id gives an empty list, and the query
     * runs inside a begin/end session pair and is ordered by property name.
     */
    public List getAllVRAConfigPropertyByConfigId(Long configId) throws AlvotoDBException {
        if(logger.isDebugEnabled())
            logger.debug("getAllVRAConfigPropertyByConfigId(configId=" + configId + ")");

        if(configId == null)
            return new ArrayList();

        try{
            databaseMgr.beginSession();
            String queryString = "select configProperty from VRAConfigProperty configProperty";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("configProperty.configId", 1, configId);
            dbQuery.addOrderBy("configProperty.name", true);
            return databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Same lookup pattern as the globalId lookups, but a miss returns null without a debug
     * message.
     */
    public VRARunSession getVRARunSessionByName(String runSessionName) throws AlvotoDBException {
        if(logger.isDebugEnabled())
            logger.debug("getVRARunSessionByName(name=" + runSessionName + ")");

        if(StringUtil.isEmpty(runSessionName))
            return null;

        String queryString = "select runSession from VRARunSession runSession";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("runSession.name", 1, runSessionName);
        List retList = databaseMgr.executeDBQuery(dbQuery);

        if(retList == null || retList.size() == 0) {
            return null;
        }

        if(retList.size() > 1)
            logger.warn("got more then one runSessions for name=" + runSessionName + ". Got " + retList.size() + " objects. So returning first object in the list");

        return (VRARunSession)retList.get(0);
    }

    /**
     * Looks up a session set by its name field, using the shared empty, not-found and
     * multiple-match handling.
     */
    public VRASessionSet getVRASessionSetByName(String sessionSetName) throws AlvotoDBException {
        if(logger.isDebugEnabled())
            logger.debug("getVRASessionSetByName(name=" + sessionSetName + ")");

        if(StringUtil.isEmpty(sessionSetName))
            return null;

        String queryString = "select sessionSet from VRASessionSet sessionSet";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("sessionSet.name", 1, sessionSetName);
        List retList = databaseMgr.executeDBQuery(dbQuery);

        if(retList == null || retList.size() == 0) {
            return null;
        }

        if(retList.size() > 1)
            logger.warn("got more then one sessionSets for name=" + sessionSetName + ". Got " + retList.size() + " objects. So returning first object in the list");

        return (VRASessionSet)retList.get(0);
    }

    /**
     * Also serves as the duplicate probe in createVRAConfig, where any non-null result blocks the
     * insert.
     */
    public VRAConfig getVRAConfigByName(String configName) throws AlvotoDBException {
        if(logger.isDebugEnabled())
            logger.debug("getVRAConfigByName(name=" + configName + ")");

        if(StringUtil.isEmpty(configName))
            return null;

        String queryString = "select config from VRAConfig config";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("config.name", 1, configName);
        List retList = databaseMgr.executeDBQuery(dbQuery);

        if(retList == null || retList.size() == 0) {
            return null;
        }

        if(retList.size() > 1)
            logger.warn("got more then one configs for name=" + configName + ". Got " + retList.size() + " objects. So returning first object in the list");

        return (VRAConfig)retList.get(0);
    }

    /**
     * Matches on the globalId field rather than the name; a miss is logged at debug level.
     */
    public VRAConfig getVRAConfigByGlobalId(String configGlobalId) throws AlvotoDBException {
        if(logger.isDebugEnabled())
            logger.debug("getVRAConfigByGlobalId(globalId=" + configGlobalId + ")");

        if(StringUtil.isEmpty(configGlobalId))
            return null;

        String queryString = "select config from VRAConfig config";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("config.globalId", 1, configGlobalId);
        List retList = databaseMgr.executeDBQuery(dbQuery);

        if(retList == null || retList.size() == 0) {
            if(logger.isDebugEnabled())
                    logger.debug("getVRAConfigByGlobalId() VRAConfig not found for globalId=" + configGlobalId );
            return null;
        }

        if(retList.size() > 1)
            logger.warn("got more then one configs for globalId=" + configGlobalId + ". Got " + retList.size() + " objects. So returning first object in the list");

        return (VRAConfig)retList.get(0);
    }


    /**
     * Mirrors getVRASessionSetByName, comparing on globalId and logging a miss at debug level.
     */
    public VRASessionSet getVRASessionSetByGlobalId(String sessionSetGlobalId) throws AlvotoDBException {
        if(logger.isDebugEnabled())
            logger.debug("getVRASessionSetByGlobalId(globalId=" + sessionSetGlobalId + ")");

        if(StringUtil.isEmpty(sessionSetGlobalId))
            return null;

        String queryString = "select sessionSet from VRASessionSet sessionSet";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("sessionSet.globalId", 1, sessionSetGlobalId);
        List retList = databaseMgr.executeDBQuery(dbQuery);

        if(retList == null || retList.size() == 0) {
            if(logger.isDebugEnabled())
                    logger.debug("getVRASessionSetByGlobalId() VRASessionSet not found for globalId=" + sessionSetGlobalId );
            return null;
        }

        if(retList.size() > 1)
            logger.warn("got more then one sessionSets for globalId=" + sessionSetGlobalId + ". Got " + retList.size() + " objects. So returning first object in the list");

        return (VRASessionSet)retList.get(0);
    }

    /**
     * The empty-name check must come first: getVRAConfigByName returns null for an empty name,
     * which would otherwise look like "no duplicate" and let the insert proceed.
     */
    public VRAConfig createVRAConfig(VRAConfig bean) throws AlvotoDBException{
        if(StringUtil.isEmpty(bean.getName())){
            logger.warn("Attempting to create config with empty config data.");
            throw AlvotoDBException.createDBNullException("Config Name");
        }
        //Check for duplicate
        VRAConfig duplicate=getVRAConfigByName(bean.getName());
        // A found config with the same name throws a duplicate exception carrying that name and
        // logs at info level instead of creating anything.
        if(duplicate != null){
            logger.info("Attempt to create duplicate Config. configName="+bean.getName());
            throw AlvotoDBException.createDBDuplicateException(bean.getName());
        }
        // The bean returned by the superclass replaces the caller's bean, and that returned object
        // is what this method hands back.
        bean=super.createVRAConfig(bean);
        return bean;
    }


}
