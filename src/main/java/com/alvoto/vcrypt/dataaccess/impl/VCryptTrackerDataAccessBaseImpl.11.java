package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;
import com.alvoto.vcrypt.bean.VPatternEntityOperationHist;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.bean.VPatternParamHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptTrackerDataAccessBaseImpl extends DataAccessBaseImpl {
	
    static Logger logger = Logger.getLogger(VCryptTrackerDataAccessBaseImpl.class);

    public void deleteVPatternParamHist(VPatternParamHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVPatternParamHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VPatternParamHist.class, logId);
    }

    /**
     * A globalId is made from the bean's hashCode only when it is empty, so an existing id stays
     * the same across updates.
     */
    public VPatternParamHist setVPatternParamHist(VPatternParamHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            // Generate globalId.
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VPatternParamHist obj = (VPatternParamHist)databaseMgr.update(bean); 
        return obj; 
    }

    public VPatternParamHist getVPatternParamHist(Long logId) throws AlvotoDBException {
        return (VPatternParamHist)databaseMgr.get(VPatternParamHist.class, logId);
    }


    /**
     * Returns 0 when the query gives no rows or null. Otherwise the first value is read as a
     * Number, so any numeric type the driver returns will work.
     */
    public int getAllVPatternParamHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VPatternParamHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVPatternParamHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        } 
        else
        {
            return ((Number)retList.get(0)).intValue();
        }
    }


    public List getAllVPatternParamHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug( "getAllVPatternParamHists");
        return databaseMgr.getAll(VPatternParamHist.class);
    }
    
    
    public List getAllVPatternParamHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug( "getAllVPatternParamHistsByRange");
        // TODO: implement ordering.
        return databaseMgr.getAllInRange(VPatternParamHist.class, fromIndex, numberOfObjects);
    }
    
    
    /**
     * Rebuild shadow table VPatternParam.
     * 
     * @throws AlvotoDBException
     */
    public void rebuildShadowVPatternParam() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug( "rebuildShadowVPatternParam");
        String queryString = "select obj from VPatternParam obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // Do not process objects which shadow history entry is already up-to-date.
        // 1. check if there exists a shadow history entry for the object
        String subQueryString = "select subobj.paramId from VPatternParam subobj, VPatternParamHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        // Add compare attributes.
        subQuery.addCompareAttributes( "subobj.paramId", 1, "hist.paramId" );
        // Order should not matter because these are attribute compare
        // 2. check if its active
        subQuery.addCompare("hist.toTime", 5, null);
        dbQuery.addInSubquery("obj.paramId", 12, subQuery);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) 
        {
            VPatternParam obj = (VPatternParam)iter.next();
            shadowVPatternParam(obj, null, 4);
        }
    }
    
    
    /**
     * @param obj - may be null if action is DELETE.
     * @param paramId - if action is DELETE.
     * @param action - 1 create, 2 update, 3 delete, 4 shadow rebuild.
     */
    VPatternParamHist shadowVPatternParam(VPatternParam obj, Long paramId, int action) throws AlvotoDBException
    {
        if (paramId == null) paramId = obj.getParamId();
        java.util.Date currTime = new java.util.Date();
        VPatternParamHist objHist = null;
        // Create and rebuild take the entity's createTime as the start of the new row, so a
        // rebuilt row covers the time since creation rather than starting now.
        if (action == 1 || action == 4)
        {
            // Use creationTime for CREATION and REBUILD operations
            currTime = obj.getCreateTime();
            // A missing createTime is set on the passed entity itself, so the caller's object
            // changes as a side effect and later rebuilds reuse the same start time.
            if (currTime == null) 
            {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }
        else
        {
            // UPDATE or DELETE.
            // close the active history records
            String queryString = "select obj from VPatternParamHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("obj.paramId", 1, paramId);
            dbQuery.addCompare("obj.toTime", 5, null);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // An update with no active row is treated as a rebuild so a new active row is still
            // written. A delete with no active row writes nothing and returns null.
            if (retList == null || retList.size() == 0) 
            {
                // No active shadow row found. Continue with creation of a new active shadow entry.
                logger.warn("shadowVPatternParam: No shadow row found for paramId=" + paramId);
                if (action != 3)
                {
                    action = 4;
                }
            }
            else
            {
                // More than one active row breaks the one-open-row rule. All of them are closed
                // below with the same time, which puts the chain back to a single open row.
                if (retList.size() > 1)
                {
                    logger.warn("shadowVPatternParam: Got more then one active shadow rows for paramId=" + paramId + ". Got " + retList.size() + " objects.");
                }                    
                Iterator iter = retList.iterator();
                while (iter.hasNext())
                {
                    
                    objHist = (VPatternParamHist)iter.next();
                    objHist.setToTime(currTime);
                    this.setVPatternParamHist(objHist);
                }
            }
        }
        // Every action except delete ends with exactly one new open row for the entity.
        if (action != 3)
        {
            // Create new history entry.
            objHist = new VPatternParamHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4)
            {
                logger.info("Rebuilding shadow row for VPatternParam:" + obj.toString() );
            }
            // Mark as active shadow entry.
            objHist.setToTime(null);
            this.createVPatternParamHist(objHist);
        }
        return objHist;
    }
    

    /**
     * Get a shadow object of VPatternParam at a set time.
     * 
     * @param paramId
     * @param atTime
     * @return
     * @throws AlvotoDBException
     */
    public VPatternParamHist getVPatternParamHistByObjectId(Long paramId, Date atTime) throws AlvotoDBException 
    {
        if (paramId == null)
        {
            logger.warn("getVPatternParamHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VPatternParamHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.paramId", 1, paramId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        // Also check that it's not expired at the given time.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getVPatternParamHistByObjectId: No shadow row found for paramId=" + paramId + ", atTime=" + atTime);
            return null;
        }
        else
        {
            return (VPatternParamHist)retList.get(0);
        }
    }


    
    /**
     * createTime and updateTime are both set to the transaction begin time, so every insert in one
     * transaction gets the same timestamp. The first history row also starts at that time, because
     * a create takes its start time from createTime.
     */
    public VPatternEntityOperation createVPatternEntityOperation(VPatternEntityOperation bean) throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            // Generate globalId.
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        bean.setUpdateTime(bean.getCreateTime());
        VPatternEntityOperation obj = (VPatternEntityOperation)databaseMgr.insert(bean); 
        // The history row is written only after the insert returns, so it is built from the stored
        // object.
        shadowVPatternEntityOperation(obj, null, 1);
        // The cache is marked dirty only after the row and its history are written. An exception
        // before this point leaves the cache as it was.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj; 
    }


    /**
     * The row is deleted first, and then its active history is closed with the current time. No
     * new history row is opened for a delete.
     */
    public void deleteVPatternEntityOperation(VPatternEntityOperation bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        shadowVPatternEntityOperation(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    /**
     * This overload has no entity object, so the id alone is used to find the history rows to
     * close.
     */
    public void deleteVPatternEntityOperation(Long operationId) throws AlvotoDBException {
        databaseMgr.delete(VPatternEntityOperation.class, operationId);
        shadowVPatternEntityOperation(null, operationId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    /**
     * updateTime is set to the transaction begin time, but the history rows are closed and opened
     * with the wall-clock time at the moment of shadowing, so the two times can differ.
     */
    public VPatternEntityOperation setVPatternEntityOperation(VPatternEntityOperation bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            // Generate globalId.
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VPatternEntityOperation obj = (VPatternEntityOperation)databaseMgr.update(bean); 
        shadowVPatternEntityOperation(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj; 
    }

    public VPatternEntityOperation getVPatternEntityOperation(Long operationId) throws AlvotoDBException {
        return (VPatternEntityOperation)databaseMgr.get(VPatternEntityOperation.class, operationId);
    }


    public int getAllVPatternEntityOperationsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VPatternEntityOperation obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVPatternEntityOperationsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        } 
        else
        {
            return ((Number)retList.get(0)).intValue();
        }
    }


    public List getAllVPatternEntityOperations() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug( "getAllVPatternEntityOperations");
        return databaseMgr.getAll(VPatternEntityOperation.class);
    }
    
    
    public List getAllVPatternEntityOperationsByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug( "getAllVPatternEntityOperationsByRange");
        // TODO: implement ordering.
        return databaseMgr.getAllInRange(VPatternEntityOperation.class, fromIndex, numberOfObjects);
    }
    
    

    /**
     * Same globalId rule as the other writers: one is generated only when empty. The shadow code
     * sends every new history row through here.
     */
    public VPatternEntityOperationHist createVPatternEntityOperationHist(VPatternEntityOperationHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            // Generate globalId.
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VPatternEntityOperationHist obj = (VPatternEntityOperationHist)databaseMgr.insert(bean); 
        return obj; 
    }


    public void deleteVPatternEntityOperationHist(VPatternEntityOperationHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVPatternEntityOperationHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VPatternEntityOperationHist.class, logId);
    }

    public VPatternEntityOperationHist setVPatternEntityOperationHist(VPatternEntityOperationHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            // Generate globalId.
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VPatternEntityOperationHist obj = (VPatternEntityOperationHist)databaseMgr.update(bean); 
        return obj; 
    }

    public VPatternEntityOperationHist getVPatternEntityOperationHist(Long logId) throws AlvotoDBException {
        return (VPatternEntityOperationHist)databaseMgr.get(VPatternEntityOperationHist.class, logId);
    }


    public int getAllVPatternEntityOperationHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VPatternEntityOperationHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVPatternEntityOperationHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        } 
        else
        {
            return ((Number)retList.get(0)).intValue();
        }
    }


    public List getAllVPatternEntityOperationHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug( "getAllVPatternEntityOperationHists");
        return databaseMgr.getAll(VPatternEntityOperationHist.class);
    }
    
    
    public List getAllVPatternEntityOperationHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug( "getAllVPatternEntityOperationHistsByRange");
        // TODO: implement ordering.
        return databaseMgr.getAllInRange(VPatternEntityOperationHist.class, fromIndex, numberOfObjects);
    }
    
    
    /**
     * Rebuild shadow table VPatternEntityOperation.
     * 
     * @throws AlvotoDBException
     */
    public void rebuildShadowVPatternEntityOperation() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug( "rebuildShadowVPatternEntityOperation");
        String queryString = "select obj from VPatternEntityOperation obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // Do not process objects which shadow history entry is already up-to-date.
        // 1. check if there exists a shadow history entry for the object
        String subQueryString = "select subobj.operationId from VPatternEntityOperation subobj, VPatternEntityOperationHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        // Add compare attributes.
        subQuery.addCompareAttributes( "subobj.operationId", 1, "hist.operationId" );
        // Order should not matter because these are attribute compare
        // 2. check if its active
        subQuery.addCompare("hist.toTime", 5, null);
        dbQuery.addInSubquery("obj.operationId", 12, subQuery);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) 
        {
            VPatternEntityOperation obj = (VPatternEntityOperation)iter.next();
            shadowVPatternEntityOperation(obj, null, 4);
        }
    }
    
    
    /**
     * @param obj - may be null if action is DELETE.
     * @param operationId - if action is DELETE.
     * @param action - 1 create, 2 update, 3 delete, 4 shadow rebuild.
     */
    VPatternEntityOperationHist shadowVPatternEntityOperation(VPatternEntityOperation obj, Long operationId, int action) throws AlvotoDBException
    {
        if (operationId == null) operationId = obj.getOperationId();
        java.util.Date currTime = new java.util.Date();
        VPatternEntityOperationHist objHist = null;
        if (action == 1 || action == 4)
        {
            // Use creationTime for CREATION and REBUILD operations
            currTime = obj.getCreateTime();
            if (currTime == null) 
            {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }
        else
        {
            // UPDATE or DELETE.
            // close the active history records
            String queryString = "select obj from VPatternEntityOperationHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("obj.operationId", 1, operationId);
            dbQuery.addCompare("obj.toTime", 5, null);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // An update with no active row turns into a rebuild and opens a new row. A delete with
            // no active row does nothing.
            if (retList == null || retList.size() == 0) 
            {
                // No active shadow row found. Continue with creation of a new active shadow entry.
                logger.warn("shadowVPatternEntityOperation: No shadow row found for operationId=" + operationId);
                if (action != 3)
                {
                    action = 4;
                }
            }
            else
            {
                if (retList.size() > 1)
                {
                    logger.warn("shadowVPatternEntityOperation: Got more then one active shadow rows for operationId=" + operationId + ". Got " + retList.size() + " objects.");
                }                    
                Iterator iter = retList.iterator();
                while (iter.hasNext())
                {
                    
                    objHist = (VPatternEntityOperationHist)iter.next();
                    objHist.setToTime(currTime);
                    this.setVPatternEntityOperationHist(objHist);
                }
            }
        }
        if (action != 3)
        {
            // Create new history entry.
            objHist = new VPatternEntityOperationHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4)
            {
                logger.info("Rebuilding shadow row for VPatternEntityOperation:" + obj.toString() );
            }
            // Mark as active shadow entry.
            objHist.setToTime(null);
            this.createVPatternEntityOperationHist(objHist);
        }
        return objHist;
    }
    

    /**
     * Get a shadow object of VPatternEntityOperation at a set time.
     * 
     * @param operationId
     * @param atTime
     * @return
     * @throws AlvotoDBException
     */
    public VPatternEntityOperationHist getVPatternEntityOperationHistByObjectId(Long operationId, Date atTime) throws AlvotoDBException 
    {
        if (operationId == null)
        {
            logger.warn("getVPatternEntityOperationHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VPatternEntityOperationHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.operationId", 1, operationId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        // Also check that it's not expired at the given time.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getVPatternEntityOperationHistByObjectId: No shadow row found for operationId=" + operationId + ", atTime=" + atTime);
            return null;
        }
        else
        {
            return (VPatternEntityOperationHist)retList.get(0);
        }
    }


    
    public void rebuildAllShadowTables() throws AlvotoDBException {
        logger.info("rebuildAllShadowTables()");
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVTTrxDef();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVTTrxInputDef();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVTEntityDef();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVTTrxDefEntityDefMap();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVTEntityDefEntityDefMap();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVTDataDef();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVTDataDefElement();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVTDataDefMap();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVTDataDefElementTranslation();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVTDataDefTranslation();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVTTranslationSourceElement();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVPattern();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVPatternEntity();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVPatternParam();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            rebuildShadowVPatternEntityOperation();
        }
        catch (Exception ex)  
        {
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            databaseMgr.endSession();
        }
        
        
    }
    

}
