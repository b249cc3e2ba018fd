package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VAdminUser;
import com.alvoto.vcrypt.bean.VAdminUserGroup;
import com.alvoto.vcrypt.bean.VAdminUserGroupHist;
import com.alvoto.vcrypt.bean.VAdminUserGroupMap;
import com.alvoto.vcrypt.bean.VAdminUserGroupMapHist;
import com.alvoto.vcrypt.bean.VAdminUserHist;
import com.alvoto.vcrypt.bean.VAdminUserProfile;
import com.alvoto.vcrypt.bean.VAdminUserProfileHist;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCSRCaseHist;
import com.alvoto.vcrypt.bean.VCaseActionLogSessionMap;
import com.alvoto.vcrypt.bean.VCaseMap;
import com.alvoto.vcrypt.bean.VCaseMapHist;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

// ---------------------------------------
//
// Notes:
//
// Shadow rows are never deleted by these operations.
//
// There should be one active shadow row (toTime==null) for each row in main table.
//  If there is more than one active shadow row, a warning message is issued
//  and all of them are expired.
//
// Shadow action codes: 1 = create, 2 = update, 3 = delete, 4 = rebuild.
//
// create
//  Insert into main table.
//  Create new shadow row with fromTime = create time.
//
// update
//  Update main table.
//  Set toTime of the active shadow rows to now.
//  Create new shadow row with fromTime = now.
//
// delete
//  Delete from main table.
//  Set toTime of the active shadow rows to now.
// ---------------------------------------


public class VCryptCSRDataAccessBaseImpl extends DataAccessBaseImpl
{
    static Logger logger = Logger.getLogger(VCryptCSRDataAccessBaseImpl.class);
    public VCryptCSRDataAccessBaseImpl(AlvotoDBMgr databaseMgr)
    {
        // databaseMgr must be non-null: the debug line reads its database name when debug logging
        // is on.
        super(databaseMgr);
        if (logger.isDebugEnabled())
        {
            logger.debug("Constructing with databaseMgr of " +databaseMgr.getDatabaseName());
        }
    }

    // -------------------------------------
    // Operations on VCSRCase 
    // -------------------------------------
    /**
    * Inserts a VCSRCase into the database.
    */
    public VCSRCase createVCSRCase(VCSRCase bean) throws AlvotoDBException 
    {
        // createTime and updateTime are both the transaction begin time, so every write in one
        // transaction shares one timestamp. The shadow row is written after the insert so it
        // copies the stored bean and its generated id.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime( bean.getCreateTime() );
        VCSRCase obj = (VCSRCase) databaseMgr.insert(bean);
        shadowVCSRCase(obj, null, 1);
        return obj;
    }

    /**
    * Deletes a VCSRCase from the database.
    */
    public void deleteVCSRCase(VCSRCase bean) throws AlvotoDBException 
    {
        // The main row goes first; the shadow step then expires the active rows and writes no new
        // one, so the history ends at delete time.
        databaseMgr.delete(bean);
        shadowVCSRCase(bean, null, 3);
    }

    /**
    * Deletes the VCSRCase object indicated by the bean PK from the database.
    */
    public void deleteVCSRCase(Long caseId) throws AlvotoDBException
    {
        // With only the id, shadowVCSRCase gets a null obj; this works because the delete path
        // never reads obj.
        databaseMgr.delete(VCSRCase.class, caseId);
        shadowVCSRCase(null, caseId, 3);
    }

    /**
    * Sets values for the VCSRCase object in the database.
    */
    public VCSRCase setVCSRCase(VCSRCase bean) throws AlvotoDBException 
    {
        // The shadow row is taken from the bean returned by update, so it reflects the saved
        // state.
        bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
        VCSRCase obj = (VCSRCase) databaseMgr.update(bean);
        shadowVCSRCase(obj, null, 2);
        return obj;
    }

    /**
    * Gets a bean from the database.
    */
    public VCSRCase getVCSRCase(Long caseId) throws AlvotoDBException 
    {
        return (VCSRCase) databaseMgr.get(VCSRCase.class, caseId);
    }

    /**
    * Returns number of all elements of VCSRCase. When no row is returned, return 0.
    */
    public int getAllVCSRCasesCount() throws AlvotoDBException 
    {
        String queryString = "select count(*) from VCSRCase obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        List retList = databaseMgr.executeDBQuery( dbQuery );
        // A count query should give one row; an empty or null result is read as 0 and logged
        // instead of failing.
        if (retList == null || retList.size()==0)
        {
            logger.warn("getAllVCSRCasesCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        // The count comes back as some Number type; intValue truncates counts above
        // Integer.MAX_VALUE.
        return ((Number)retList.get(0)).intValue();
    }

    /**
    * Gets all VCSRCases from the database.
    */
    public List getAllVCSRCases() throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVCSRCases");
        }

        return databaseMgr.getAll(VCSRCase.class);
    }

    /**
    * Gets a range of VCSRCases from the database.  
    */
    public List getAllVCSRCasesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVCSRCasesByRange");
        }

        return databaseMgr.getAllInRange(VCSRCase.class, fromIndex, numberOfObjects);
    }

    // ---------------------------------------
    //  Operations on Shadow Table              
    // ---------------------------------------
    /**
    * Inserts a VCSRCaseHist into the database.
    */
    public VCSRCaseHist createVCSRCaseHist(VCSRCaseHist bean) throws AlvotoDBException 
    {
        VCSRCaseHist obj = (VCSRCaseHist) databaseMgr.insert(bean);
        return obj;
    }

    /**
    * Deletes a VCSRCaseHist from the database.
    */
    public void deleteVCSRCaseHist(VCSRCaseHist bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
    }

    /**
    * Deletes the VCSRCaseHist object indicated by the bean PK from the database.
    */
    public void deleteVCSRCaseHist(Long logId) throws AlvotoDBException 
    {
        databaseMgr.delete(VCSRCaseHist.class, logId);
    }

    /**
    * Sets values for the VCSRCaseHist object in the database.
    */
    public VCSRCaseHist setVCSRCaseHist(VCSRCaseHist bean) throws AlvotoDBException 
    {
        // Direct shadow update with no checks; shadowVCSRCase uses it to write the expired toTime.
        VCSRCaseHist obj = (VCSRCaseHist) databaseMgr.update(bean);
        return obj;
    }

    /**
    * Gets a bean from the database.
    */
    public VCSRCaseHist getVCSRCaseHist( Long logId ) throws AlvotoDBException 
    {
        return (VCSRCaseHist) databaseMgr.get( VCSRCaseHist.class, logId );
    }

    /**
    * Returns number of all elements of VCSRCaseHist. When no row is returned, return 0.
    */
    public int getAllVCSRCaseHistsCount() throws AlvotoDBException 
    {
        String queryString = "select count(*) from VCSRCaseHist obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        List retList = databaseMgr.executeDBQuery( dbQuery );
        if (retList == null || retList.size()==0)
        {
            logger.warn("getAllVCSRCaseHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
    * Gets all VCSRCaseHists from the database.
    */
    public List getAllVCSRCaseHists() throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVCSRCaseHists");
        }

        return databaseMgr.getAll(VCSRCaseHist.class);
    }

    /**
    * Gets a range of VCSRCaseHists from the database.  
    */
    public List getAllVCSRCaseHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVCSRCaseHistsByRange");
        }

        return databaseMgr.getAllInRange(VCSRCaseHist.class, fromIndex, numberOfObjects);
    }

    /**
    * Creates shadow rows for the VCSRCases which have no active shadow row.
    */
    public void rebuildShadowVCSRCase() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("rebuildShadowVCSRCase");
        }

        // Pick all rows from VCSRCase with caseId which doesn't have an active shadow row
        String queryString = "select obj from VCSRCase obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );

        // Create subQuery
        String subQueryString = "select subobj.caseId from VCSRCase subobj, VCSRCaseHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString( subQueryString );
        subQuery.addCompareAttributes( "subobj.caseId", 1, "hist.caseId");
        subQuery.addCompare( "hist.toTime", 5, null );

        // Add subquery into current query
        dbQuery.addInSubquery( "obj.caseId", 12, subQuery);

        List retList = databaseMgr.executeDBQuery( dbQuery );

        // executeDBQuery is not checked for null here, unlike the count methods.
        Iterator iter = retList.iterator();
        while (iter.hasNext())
        {
            VCSRCase obj = (VCSRCase) iter.next();
            shadowVCSRCase( obj, null, 4);
        }
        
        return ;
    }

    /**
     * Keeps the VCSRCase shadow table in step with one main-table write, using the action codes in
     * the file header. Either obj or caseId must be non-null: with caseId null the id is read from
     * obj, so a null obj as well throws NullPointerException. Returns the new shadow row for
     * create, update and rebuild, and for delete the last active row it expired (or null if none
     * was found).
     */
    VCSRCaseHist shadowVCSRCase(VCSRCase obj, Long caseId, int action) throws AlvotoDBException
    {
        if (caseId==null)
            caseId = obj.getCaseId();

        Date currTime = new Date(); 
        VCSRCaseHist objHist = null;

        // Update (2) and delete (3) first close every active shadow row for the id; create (1) and
        // rebuild (4) skip the lookup because the row is expected to have no history yet.
        if (action != 1 && action != 4)
        {
            // -----------------------------------------
            // Following is for update and delete actions

            // Search for active VCrypt shadow row with same caseId
            String queryString = "select obj from VCSRCaseHist obj";
            AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
            dbQuery.setQueryString( queryString );
            dbQuery.addCompare( "obj.caseId", 1, caseId);
            dbQuery.addCompare( "obj.toTime", 5, null );

            // Search current active shadow rows.
            // Following block of code intends to cover if there are more than one active shadow rows.
            // Normally, there should be only one and only one active shadow row at any one time.
            List retList = databaseMgr.executeDBQuery( dbQuery );

            if (retList == null || retList.size()==0)
            {
                // No active shadow row found: anything but a delete rebuilds one.
                logger.warn("shadowVCSRCase: No shadow row found for caseId=" + caseId);
                // An update with no active shadow row is turned into a rebuild, so a row is still
                // written below and logged as rebuilt. A delete with nothing to expire writes
                // nothing and returns null.
                if (action != 3) action = 4;
            }
            else
            {
                if (retList.size() > 1)
                {
                    logger.warn("shadowVCSRCase: Got more then one active shadow rows for caseId=" + caseId + ". Got " + retList.size() + " objects.");
                }

                Iterator iter = retList.iterator();
                while (iter.hasNext())
                {
                    objHist = (VCSRCaseHist) iter.next();

                    // All active rows get the same toTime, so duplicates left by an earlier fault
                    // are expired together and only one new active row follows.
                    objHist.setToTime(currTime); // expire the row
                    setVCSRCaseHist(objHist);
                }
            }
        }
        else // shadow action == create or rebuild
        {
            // --------------------------------
            // Following is for create and rebuild actions
           currTime = obj.getCreateTime();
           if (currTime==null)
           {
                // A row saved without createTime is stamped here so fromTime is never null; this
                // also changes the caller's bean, not only the shadow row.
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }

        if (action != 3)
        {
            // Create a new shadow record which is a copy of the object
            objHist = new VCSRCaseHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4)
            {
                logger.info("Rebuilding shadow row for VCSRCase:" + obj.toString());
            }
            // The copy from obj may bring a toTime with it; a new shadow row has to be active, so
            // toTime is cleared before insert.
            objHist.setToTime(null);  // set to null in case it is not null
            createVCSRCaseHist(objHist);
        }
        return objHist;
    }

    /**
     * Returns the VCSRCase shadow row that was valid at atTime: fromTime bounded by atTime and
     * toTime either bounded by atTime or still null (active). A null id returns null with a
     * warning and no query. No match also returns null.
     */
    public VCSRCaseHist getVCSRCaseHistByObjectId(Long caseId, Date atTime) throws AlvotoDBException
    {
        if (caseId==null) 
        {
            logger.warn("getVCSRCaseHistByObjectId: nulll id passed to the method");
            return null;
        }

        //----------------------------------------------------------
        // Shadow row of caseId which was active at atTime

        String queryString = "select obj from VCSRCaseHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        dbQuery.addCompare("obj.caseId", 1, caseId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        // The toTime test is an expression of its own so the "still active" null check combines
        // with the time bound as one group, not with the id and fromTime tests.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);

        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        if (retList == null || retList.size()==0)
        {
            logger.warn("getVCSRCaseHistByObjectId: No shadow row found for caseId=" + caseId + ", atTime=" + atTime);
            return null;
        }

        // Might have multiple rows, return the first one
        VCSRCaseHist objHist = (VCSRCaseHist) retList.get(0);

        return objHist;
    }

    // -------------------------------------
    // Operations on VCaseActionLogSessionMap 
    // -------------------------------------
    /**
    * Inserts a VCaseActionLogSessionMap into the database.
    */
    public VCaseActionLogSessionMap createVCaseActionLogSessionMap(VCaseActionLogSessionMap bean) throws AlvotoDBException 
    {
        VCaseActionLogSessionMap obj = (VCaseActionLogSessionMap) databaseMgr.insert(bean);
        return obj;
    }

    /**
    * Deletes a VCaseActionLogSessionMap from the database.
    */
    public void deleteVCaseActionLogSessionMap(VCaseActionLogSessionMap bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
    }

    /**
    * Deletes the VCaseActionLogSessionMap object indicated by the bean PK from the database.
    */
    public void deleteVCaseActionLogSessionMap(Long mapId) throws AlvotoDBException 
    {
        databaseMgr.delete(VCaseActionLogSessionMap.class, mapId);
    }

    /**
    * Sets values for the VCaseActionLogSessionMap object in the database.
    */
    public VCaseActionLogSessionMap setVCaseActionLogSessionMap(VCaseActionLogSessionMap bean) throws AlvotoDBException 
    {
        VCaseActionLogSessionMap obj = (VCaseActionLogSessionMap) databaseMgr.update(bean);
        return obj;
    }

    /**
    * Gets a bean from the database.
    */
    public VCaseActionLogSessionMap getVCaseActionLogSessionMap( Long mapId ) throws AlvotoDBException 
    {
        return (VCaseActionLogSessionMap) databaseMgr.get( VCaseActionLogSessionMap.class, mapId );
    }

    /**
    * Returns number of all elements of VCaseActionLogSessionMap. When no row is returned, return 0.
    */
    public int getAllVCaseActionLogSessionMapsCount() throws AlvotoDBException 
    {
        String queryString = "select count(*) from VCaseActionLogSessionMap obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        List retList = databaseMgr.executeDBQuery( dbQuery );
        // An empty or null count result is read as 0 and logged.
        if (retList == null || retList.size()==0)
        {
            logger.warn("getAllVCaseActionLogSessionMapsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
    * Gets all VCaseActionLogSessionMaps from the database.
    */
    public List getAllVCaseActionLogSessionMaps() throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVCaseActionLogSessionMaps");
        }

        return databaseMgr.getAll(VCaseActionLogSessionMap.class);
    }

    /**
    * Gets a range of VCaseActionLogSessionMaps from the database.  
    */
    public List getAllVCaseActionLogSessionMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVCaseActionLogSessionMapsByRange");
        }

        return databaseMgr.getAllInRange(VCaseActionLogSessionMap.class, fromIndex, numberOfObjects);
    }

    // -------------------------------------
    // Operations on VCaseMap 
    // -------------------------------------
    /**
    * Inserts a VCaseMap into the database.
    */
    public VCaseMap createVCaseMap(VCaseMap bean) throws AlvotoDBException 
    {
        // Same timestamp rule as createVCSRCase: both times are the transaction begin time, and
        // the shadow row copies the inserted bean.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime( bean.getCreateTime() );
        VCaseMap obj = (VCaseMap) databaseMgr.insert(bean);
        shadowVCaseMap(obj, null, 1);
        return obj;
    }

    /**
    * Deletes a VCaseMap from the database.
    */
    public void deleteVCaseMap(VCaseMap bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
        shadowVCaseMap(bean, null, 3);
    }

    /**
    * Deletes the VCaseMap object indicated by the bean PK from the database.
    */
    public void deleteVCaseMap(Long mapId) throws AlvotoDBException
    {
        // With only the id, the shadow step runs with a null obj, which the delete path allows.
        databaseMgr.delete(VCaseMap.class, mapId);
        shadowVCaseMap(null, mapId, 3);
    }

    /**
    * Sets values for the VCaseMap object in the database.
    */
    public VCaseMap setVCaseMap(VCaseMap bean) throws AlvotoDBException 
    {
        bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
        VCaseMap obj = (VCaseMap) databaseMgr.update(bean);
        shadowVCaseMap(obj, null, 2);
        return obj;
    }

    /**
    * Gets a bean from the database.
    */
    public VCaseMap getVCaseMap(Long mapId) throws AlvotoDBException 
    {
        return (VCaseMap) databaseMgr.get(VCaseMap.class, mapId);
    }

    /**
    * Returns number of all elements of VCaseMap. When no row is returned, return 0.
    */
    public int getAllVCaseMapsCount() throws AlvotoDBException 
    {
        String queryString = "select count(*) from VCaseMap obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        List retList = databaseMgr.executeDBQuery( dbQuery );
        if (retList == null || retList.size()==0)
        {
            logger.warn("getAllVCaseMapsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
    * Gets all VCaseMaps from the database.
    */
    public List getAllVCaseMaps() throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVCaseMaps");
        }

        return databaseMgr.getAll(VCaseMap.class);
    }

    /**
    * Gets a range of VCaseMaps from the database.  
    */
    public List getAllVCaseMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVCaseMapsByRange");
        }

        return databaseMgr.getAllInRange(VCaseMap.class, fromIndex, numberOfObjects);
    }

    // ---------------------------------------
    //  Operations on Shadow Table              
    // ---------------------------------------
    /**
    * Inserts a VCaseMapHist into the database.
    */
    public VCaseMapHist createVCaseMapHist(VCaseMapHist bean) throws AlvotoDBException 
    {
        VCaseMapHist obj = (VCaseMapHist) databaseMgr.insert(bean);
        return obj;
    }

    /**
    * Deletes a VCaseMapHist from the database.
    */
    public void deleteVCaseMapHist(VCaseMapHist bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
    }

    /**
    * Deletes the VCaseMapHist object indicated by the bean PK from the database.
    */
    public void deleteVCaseMapHist(Long logId) throws AlvotoDBException 
    {
        databaseMgr.delete(VCaseMapHist.class, logId);
    }

    /**
    * Sets values for the VCaseMapHist object in the database.
    */
    public VCaseMapHist setVCaseMapHist(VCaseMapHist bean) throws AlvotoDBException 
    {
        VCaseMapHist obj = (VCaseMapHist) databaseMgr.update(bean);
        return obj;
    }

    /**
    * Gets a bean from the database.
    */
    public VCaseMapHist getVCaseMapHist( Long logId ) throws AlvotoDBException 
    {
        return (VCaseMapHist) databaseMgr.get( VCaseMapHist.class, logId );
    }

    /**
    * Returns number of all elements of VCaseMapHist. When no row is returned, return 0.
    */
    public int getAllVCaseMapHistsCount() throws AlvotoDBException 
    {
        String queryString = "select count(*) from VCaseMapHist obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        List retList = databaseMgr.executeDBQuery( dbQuery );
        if (retList == null || retList.size()==0)
        {
            logger.warn("getAllVCaseMapHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
    * Gets all VCaseMapHists from the database.
    */
    public List getAllVCaseMapHists() throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVCaseMapHists");
        }

        return databaseMgr.getAll(VCaseMapHist.class);
    }

    /**
    * Gets a range of VCaseMapHists from the database.  
    */
    public List getAllVCaseMapHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVCaseMapHistsByRange");
        }

        return databaseMgr.getAllInRange(VCaseMapHist.class, fromIndex, numberOfObjects);
    }

    /**
    * Creates shadow rows for the VCaseMaps which have no active shadow row.
    */
    public void rebuildShadowVCaseMap() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("rebuildShadowVCaseMap");
        }

        // Pick all rows from VCaseMap with mapId which doesn't have an active shadow row
        String queryString = "select obj from VCaseMap obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );

        // Create subQuery
        String subQueryString = "select subobj.mapId from VCaseMap subobj, VCaseMapHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString( subQueryString );
        subQuery.addCompareAttributes( "subobj.mapId", 1, "hist.mapId");
        subQuery.addCompare( "hist.toTime", 5, null );

        // Add subquery into current query
        dbQuery.addInSubquery( "obj.mapId", 12, subQuery);

        List retList = databaseMgr.executeDBQuery( dbQuery );

        Iterator iter = retList.iterator();
        while (iter.hasNext())
        {
            VCaseMap obj = (VCaseMap) iter.next();
            shadowVCaseMap( obj, null, 4);
        }
        
        return ;
    }

    /**
     * Same shadow steps as shadowVCSRCase, keyed by mapId on VCaseMapHist. Either obj or mapId
     * must be non-null, and update and rebuild need obj.
     */
    VCaseMapHist shadowVCaseMap(VCaseMap obj, Long mapId, int action) throws AlvotoDBException
    {
        if (mapId==null)
            mapId = obj.getMapId();

        Date currTime = new Date(); 
        VCaseMapHist objHist = null;

        if (action != 1 && action != 4)
        {
            // -----------------------------------------
            // Following is for update and delete actions

            // Search for active VCrypt shadow row with same mapId
            String queryString = "select obj from VCaseMapHist obj";
            AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
            dbQuery.setQueryString( queryString );
            dbQuery.addCompare( "obj.mapId", 1, mapId);
            dbQuery.addCompare( "obj.toTime", 5, null );

            // Search current active shadow rows.
            // Following block of code intends to cover if there are more than one active shadow rows.
            // Normally, there should be only one and only one active shadow row at any one time.
            List retList = databaseMgr.executeDBQuery( dbQuery );

            if (retList == null || retList.size()==0)
            {
                // No active shadow row found: anything but a delete rebuilds one.
                logger.warn("shadowVCaseMap: No shadow row found for mapId=" + mapId);
                // An update with no active shadow row writes a fresh row logged as a rebuild; a
                // delete with none writes nothing and returns null.
                if (action != 3) action = 4;
            }
            else
            {
                if (retList.size() > 1)
                {
                    logger.warn("shadowVCaseMap: Got more then one active shadow rows for mapId=" + mapId + ". Got " + retList.size() + " objects.");
                }

                Iterator iter = retList.iterator();
                while (iter.hasNext())
                {
                    objHist = (VCaseMapHist) iter.next();

                    objHist.setToTime(currTime); // expire the row
                    setVCaseMapHist(objHist);
                }
            }
        }
        else // shadow action == create or rebuild
        {
            // --------------------------------
            // Following is for create and rebuild actions
           currTime = obj.getCreateTime();
           if (currTime==null)
           {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }

        if (action != 3)
        {
            // Create a new shadow record which is a copy of the object
            objHist = new VCaseMapHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4)
            {
                logger.info("Rebuilding shadow row for VCaseMap:" + obj.toString());
            }
            // Cleared so the copied row is always active after insert.
            objHist.setToTime(null);  // set to null in case it is not null
            createVCaseMapHist(objHist);
        }
        return objHist;
    }

    /**
     * Returns the VCaseMap shadow row valid at atTime, or null for a null id or no match; the
     * first row wins if several overlap.
     */
    public VCaseMapHist getVCaseMapHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException
    {
        if (mapId==null) 
        {
            logger.warn("getVCaseMapHistByObjectId: nulll id passed to the method");
            return null;
        }

        //----------------------------------------------------------
        // Shadow row of mapId which was active at atTime

        String queryString = "select obj from VCaseMapHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        dbQuery.addCompare("obj.mapId", 1, mapId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);

        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        if (retList == null || retList.size()==0)
        {
            logger.warn("getVCaseMapHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime);
            return null;
        }

        // Might have multiple rows, return the first one
        VCaseMapHist objHist = (VCaseMapHist) retList.get(0);

        return objHist;
    }
    // -------------------------------------
    // Operations on VAdminUser 
    // -------------------------------------
    /**
    * Inserts a VAdminUser into the database.
    */
    public VAdminUser createVAdminUser(VAdminUser bean) throws AlvotoDBException 
    {
        // Both times are the transaction begin time; the shadow row is written after the insert so
        // it has the generated id.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime( bean.getCreateTime() );
        VAdminUser obj = (VAdminUser) databaseMgr.insert(bean);
        shadowVAdminUser(obj, null, 1);
        return obj;
    }

    /**
    * Deletes a VAdminUser from the database.
    */
    public void deleteVAdminUser(VAdminUser bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
        shadowVAdminUser(bean, null, 3);
    }

    /**
    * Deletes the VAdminUser object indicated by the bean PK from the database.
    */
    public void deleteVAdminUser(Long adminUserId) throws AlvotoDBException
    {
        // With only the id, the shadow step runs with a null obj, which the delete path allows.
        databaseMgr.delete(VAdminUser.class, adminUserId);
        shadowVAdminUser(null, adminUserId, 3);
    }

    /**
    * Sets values for the VAdminUser object in the database.
    */
    public VAdminUser setVAdminUser(VAdminUser bean) throws AlvotoDBException 
    {
        bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
        VAdminUser obj = (VAdminUser) databaseMgr.update(bean);
        shadowVAdminUser(obj, null, 2);
        return obj;
    }

    /**
    * Gets a bean from the database.
    */
    public VAdminUser getVAdminUser(Long adminUserId) throws AlvotoDBException 
    {
        return (VAdminUser) databaseMgr.get(VAdminUser.class, adminUserId);
    }

    /**
    * Returns number of all elements of VAdminUser. When no row is returned, return 0.
    */
    public int getAllVAdminUsersCount() throws AlvotoDBException 
    {
        String queryString = "select count(*) from VAdminUser obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        List retList = databaseMgr.executeDBQuery( dbQuery );
        if (retList == null || retList.size()==0)
        {
            logger.warn("getAllVAdminUsersCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
    * Gets all VAdminUsers from the database.
    */
    public List getAllVAdminUsers() throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUsers");
        }

        return databaseMgr.getAll(VAdminUser.class);
    }

    /**
    * Gets a range of VAdminUsers from the database.  
    */
    public List getAllVAdminUsersByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUsersByRange");
        }

        return databaseMgr.getAllInRange(VAdminUser.class, fromIndex, numberOfObjects);
    }

    // ---------------------------------------
    //  Operations on Shadow Table              
    // ---------------------------------------
    /**
    * Inserts a VAdminUserHist into the database.
    */
    public VAdminUserHist createVAdminUserHist(VAdminUserHist bean) throws AlvotoDBException 
    {
        VAdminUserHist obj = (VAdminUserHist) databaseMgr.insert(bean);
        return obj;
    }

    /**
    * Deletes a VAdminUserHist from the database.
    */
    public void deleteVAdminUserHist(VAdminUserHist bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
    }

    /**
    * Deletes the VAdminUserHist object indicated by the bean PK from the database.
    */
    public void deleteVAdminUserHist(Long logId) throws AlvotoDBException 
    {
        databaseMgr.delete(VAdminUserHist.class, logId);
    }

    /**
    * Sets values for the VAdminUserHist object in the database.
    */
    public VAdminUserHist setVAdminUserHist(VAdminUserHist bean) throws AlvotoDBException 
    {
        VAdminUserHist obj = (VAdminUserHist) databaseMgr.update(bean);
        return obj;
    }

    /**
    * Gets a bean from the database.
    */
    public VAdminUserHist getVAdminUserHist( Long logId ) throws AlvotoDBException 
    {
        return (VAdminUserHist) databaseMgr.get( VAdminUserHist.class, logId );
    }

    /**
    * Returns number of all elements of VAdminUserHist. When no row is returned, return 0.
    */
    public int getAllVAdminUserHistsCount() throws AlvotoDBException 
    {
        String queryString = "select count(*) from VAdminUserHist obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        List retList = databaseMgr.executeDBQuery( dbQuery );
        if (retList == null || retList.size()==0)
        {
            logger.warn("getAllVAdminUserHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
    * Gets all VAdminUserHists from the database.
    */
    public List getAllVAdminUserHists() throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserHists");
        }

        return databaseMgr.getAll(VAdminUserHist.class);
    }

    /**
    * Gets a range of VAdminUserHists from the database.  
    */
    public List getAllVAdminUserHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserHistsByRange");
        }

        return databaseMgr.getAllInRange(VAdminUserHist.class, fromIndex, numberOfObjects);
    }

    /**
    * Creates shadow rows for the VAdminUsers which have no active shadow row.
    */
    public void rebuildShadowVAdminUser() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("rebuildShadowVAdminUser");
        }

        // Pick all rows from VAdminUser with adminUserId which doesn't have an active shadow row
        String queryString = "select obj from VAdminUser obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );

        // Create subQuery
        String subQueryString = "select subobj.adminUserId from VAdminUser subobj, VAdminUserHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString( subQueryString );
        subQuery.addCompareAttributes( "subobj.adminUserId", 1, "hist.adminUserId");
        subQuery.addCompare( "hist.toTime", 5, null );

        // Add subquery into current query
        dbQuery.addInSubquery( "obj.adminUserId", 12, subQuery);

        List retList = databaseMgr.executeDBQuery( dbQuery );

        Iterator iter = retList.iterator();
        while (iter.hasNext())
        {
            VAdminUser obj = (VAdminUser) iter.next();
            shadowVAdminUser( obj, null, 4);
        }
        
        return ;
    }

    /**
     * Same shadow steps keyed by adminUserId on VAdminUserHist. Either obj or adminUserId must be
     * non-null, and update and rebuild need obj.
     */
    VAdminUserHist shadowVAdminUser(VAdminUser obj, Long adminUserId, int action) throws AlvotoDBException
    {
        if (adminUserId==null)
            adminUserId = obj.getAdminUserId();

        Date currTime = new Date(); 
        VAdminUserHist objHist = null;

        if (action != 1 && action != 4)
        {
            // -----------------------------------------
            // Following is for update and delete actions

            // Search for active VCrypt shadow row with same adminUserId
            String queryString = "select obj from VAdminUserHist obj";
            AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
            dbQuery.setQueryString( queryString );
            dbQuery.addCompare( "obj.adminUserId", 1, adminUserId);
            dbQuery.addCompare( "obj.toTime", 5, null );

            // Search current active shadow rows.
            // Following block of code intends to cover if there are more than one active shadow rows.
            // Normally, there should be only one and only one active shadow row at any one time.
            List retList = databaseMgr.executeDBQuery( dbQuery );

            if (retList == null || retList.size()==0)
            {
                // No active shadow row found: anything but a delete rebuilds one.
                logger.warn("shadowVAdminUser: No shadow row found for adminUserId=" + adminUserId);
                // An update with no active shadow row becomes a rebuild; a delete with none writes
                // nothing.
                if (action != 3) action = 4;
            }
            else
            {
                if (retList.size() > 1)
                {
                    logger.warn("shadowVAdminUser: Got more then one active shadow rows for adminUserId=" + adminUserId + ". Got " + retList.size() + " objects.");
                }

                Iterator iter = retList.iterator();
                while (iter.hasNext())
                {
                    objHist = (VAdminUserHist) iter.next();

                    objHist.setToTime(currTime); // expire the row
                    setVAdminUserHist(objHist);
                }
            }
        }
        else // shadow action == create or rebuild
        {
            // --------------------------------
            // Following is for create and rebuild actions
           currTime = obj.getCreateTime();
           if (currTime==null)
           {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }

        if (action != 3)
        {
            // Create a new shadow record which is a copy of the object
            objHist = new VAdminUserHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4)
            {
                logger.info("Rebuilding shadow row for VAdminUser:" + obj.toString());
            }
            // Cleared so the copied row is always active after insert.
            objHist.setToTime(null);  // set to null in case it is not null
            createVAdminUserHist(objHist);
        }
        return objHist;
    }

    /**
     * Returns the VAdminUser shadow row valid at atTime, or null for a null id or no match; the
     * first row wins if several overlap.
     */
    public VAdminUserHist getVAdminUserHistByObjectId(Long adminUserId, Date atTime) throws AlvotoDBException
    {
        if (adminUserId==null) 
        {
            logger.warn("getVAdminUserHistByObjectId: nulll id passed to the method");
            return null;
        }

        //----------------------------------------------------------
        // Shadow row of adminUserId which was active at atTime

        String queryString = "select obj from VAdminUserHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        dbQuery.addCompare("obj.adminUserId", 1, adminUserId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);

        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        if (retList == null || retList.size()==0)
        {
            logger.warn("getVAdminUserHistByObjectId: No shadow row found for adminUserId=" + adminUserId + ", atTime=" + atTime);
            return null;
        }

        // Might have multiple rows, return the first one
        VAdminUserHist objHist = (VAdminUserHist) retList.get(0);

        return objHist;
    }
    // -------------------------------------
    // Operations on VAdminUserGroup 
    // -------------------------------------
    /**
    * Inserts a VAdminUserGroup into the database.
    */
    public VAdminUserGroup createVAdminUserGroup(VAdminUserGroup bean) throws AlvotoDBException 
    {
        // Both times are the transaction begin time; the shadow row is written after the insert so
        // it has the generated id.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime( bean.getCreateTime() );
        VAdminUserGroup obj = (VAdminUserGroup) databaseMgr.insert(bean);
        shadowVAdminUserGroup(obj, null, 1);
        return obj;
    }

    /**
    * Deletes a VAdminUserGroup from the database.
    */
    public void deleteVAdminUserGroup(VAdminUserGroup bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
        shadowVAdminUserGroup(bean, null, 3);
    }

    /**
    * Deletes the VAdminUserGroup object indicated by the bean PK from the database.
    */
    public void deleteVAdminUserGroup(Long adminUserGroupId) throws AlvotoDBException
    {
        // With only the id, the shadow step runs with a null obj, which the delete path allows.
        databaseMgr.delete(VAdminUserGroup.class, adminUserGroupId);
        shadowVAdminUserGroup(null, adminUserGroupId, 3);
    }

    /**
    * Sets values for the VAdminUserGroup object in the database.
    */
    public VAdminUserGroup setVAdminUserGroup(VAdminUserGroup bean) throws AlvotoDBException 
    {
        bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
        VAdminUserGroup obj = (VAdminUserGroup) databaseMgr.update(bean);
        shadowVAdminUserGroup(obj, null, 2);
        return obj;
    }

    /**
    * Gets a bean from the database.
    */
    public VAdminUserGroup getVAdminUserGroup(Long adminUserGroupId) throws AlvotoDBException 
    {
        return (VAdminUserGroup) databaseMgr.get(VAdminUserGroup.class, adminUserGroupId);
    }

    /**
    * Returns number of all elements of VAdminUserGroup. When no row is returned, return 0.
    */
    public int getAllVAdminUserGroupsCount() throws AlvotoDBException 
    {
        String queryString = "select count(*) from VAdminUserGroup obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        List retList = databaseMgr.executeDBQuery( dbQuery );
        if (retList == null || retList.size()==0)
        {
            logger.warn("getAllVAdminUserGroupsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
    * Gets all VAdminUserGroups from the database.
    */
    public List getAllVAdminUserGroups() throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserGroups");
        }

        return databaseMgr.getAll(VAdminUserGroup.class);
    }

    /**
    * Gets a range of VAdminUserGroups from the database.  
    */
    public List getAllVAdminUserGroupsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserGroupsByRange");
        }

        return databaseMgr.getAllInRange(VAdminUserGroup.class, fromIndex, numberOfObjects);
    }

    // ---------------------------------------
    //  Operations on Shadow Table              
    // ---------------------------------------
    /**
    * Inserts a VAdminUserGroupHist into the database.
    */
    public VAdminUserGroupHist createVAdminUserGroupHist(VAdminUserGroupHist bean) throws AlvotoDBException 
    {
        VAdminUserGroupHist obj = (VAdminUserGroupHist) databaseMgr.insert(bean);
        return obj;
    }

    /**
    * Deletes a VAdminUserGroupHist from the database.
    */
    public void deleteVAdminUserGroupHist(VAdminUserGroupHist bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
    }

    /**
    * Deletes the VAdminUserGroupHist object indicated by the bean PK from the database.
    */
    public void deleteVAdminUserGroupHist(Long logId) throws AlvotoDBException 
    {
        databaseMgr.delete(VAdminUserGroupHist.class, logId);
    }

    /**
    * Sets values for the VAdminUserGroupHist object in the database.
    */
    public VAdminUserGroupHist setVAdminUserGroupHist(VAdminUserGroupHist bean) throws AlvotoDBException 
    {
        VAdminUserGroupHist obj = (VAdminUserGroupHist) databaseMgr.update(bean);
        return obj;
    }

    /**
    * Gets a bean from the database.
    */
    public VAdminUserGroupHist getVAdminUserGroupHist( Long logId ) throws AlvotoDBException 
    {
        return (VAdminUserGroupHist) databaseMgr.get( VAdminUserGroupHist.class, logId );
    }

    /**
    * Returns number of all elements of VAdminUserGroupHist. When no row is returned, return 0.
    */
    public int getAllVAdminUserGroupHistsCount() throws AlvotoDBException 
    {
        String queryString = "select count(*) from VAdminUserGroupHist obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        List retList = databaseMgr.executeDBQuery( dbQuery );
        if (retList == null || retList.size()==0)
        {
            logger.warn("getAllVAdminUserGroupHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
    * Gets all VAdminUserGroupHists from the database.
    */
    public List getAllVAdminUserGroupHists() throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserGroupHists");
        }

        return databaseMgr.getAll(VAdminUserGroupHist.class);
    }

    /**
    * Gets a range of VAdminUserGroupHists from the database.  
    */
    public List getAllVAdminUserGroupHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserGroupHistsByRange");
        }

        return databaseMgr.getAllInRange(VAdminUserGroupHist.class, fromIndex, numberOfObjects);
    }

    /**
    * Creates shadow rows for the VAdminUserGroups which have no active shadow row.
    */
    public void rebuildShadowVAdminUserGroup() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("rebuildShadowVAdminUserGroup");
        }

        // Pick all rows from VAdminUserGroup with adminUserGroupId which doesn't have an active shadow row
        String queryString = "select obj from VAdminUserGroup obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );

        // Create subQuery
        String subQueryString = "select subobj.adminUserGroupId from VAdminUserGroup subobj, VAdminUserGroupHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString( subQueryString );
        subQuery.addCompareAttributes( "subobj.adminUserGroupId", 1, "hist.adminUserGroupId");
        subQuery.addCompare( "hist.toTime", 5, null );

        // Add subquery into current query
        dbQuery.addInSubquery( "obj.adminUserGroupId", 12, subQuery);

        List retList = databaseMgr.executeDBQuery( dbQuery );

        Iterator iter = retList.iterator();
        while (iter.hasNext())
        {
            VAdminUserGroup obj = (VAdminUserGroup) iter.next();
            shadowVAdminUserGroup( obj, null, 4);
        }
        
        return ;
    }

    /**
     * Same shadow steps keyed by adminUserGroupId on VAdminUserGroupHist. Either obj or the id
     * must be non-null, and update and rebuild need obj.
     */
    VAdminUserGroupHist shadowVAdminUserGroup(VAdminUserGroup obj, Long adminUserGroupId, int action) throws AlvotoDBException
    {
        if (adminUserGroupId==null)
            adminUserGroupId = obj.getAdminUserGroupId();

        Date currTime = new Date(); 
        VAdminUserGroupHist objHist = null;

        if (action != 1 && action != 4)
        {
            // -----------------------------------------
            // Following is for update and delete actions

            // Search for active VCrypt shadow row with same adminUserGroupId
            String queryString = "select obj from VAdminUserGroupHist obj";
            AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
            dbQuery.setQueryString( queryString );
            dbQuery.addCompare( "obj.adminUserGroupId", 1, adminUserGroupId);
            dbQuery.addCompare( "obj.toTime", 5, null );

            // Search current active shadow rows.
            // Following block of code intends to cover if there are more than one active shadow rows.
            // Normally, there should be only one and only one active shadow row at any one time.
            List retList = databaseMgr.executeDBQuery( dbQuery );

            if (retList == null || retList.size()==0)
            {
                // No active shadow row found: anything but a delete rebuilds one.
                logger.warn("shadowVAdminUserGroup: No shadow row found for adminUserGroupId=" + adminUserGroupId);
                // An update with no active shadow row becomes a rebuild; a delete with none writes
                // nothing.
                if (action != 3) action = 4;
            }
            else
            {
                if (retList.size() > 1)
                {
                    logger.warn("shadowVAdminUserGroup: Got more then one active shadow rows for adminUserGroupId=" + adminUserGroupId + ". Got " + retList.size() + " objects.");
                }

                Iterator iter = retList.iterator();
                while (iter.hasNext())
                {
                    objHist = (VAdminUserGroupHist) iter.next();

                    objHist.setToTime(currTime); // expire the row
                    setVAdminUserGroupHist(objHist);
                }
            }
        }
        else // shadow action == create or rebuild
        {
            // --------------------------------
            // Following is for create and rebuild actions
           currTime = obj.getCreateTime();
           if (currTime==null)
           {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }

        if (action != 3)
        {
            // Create a new shadow record which is a copy of the object
            objHist = new VAdminUserGroupHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4)
            {
                logger.info("Rebuilding shadow row for VAdminUserGroup:" + obj.toString());
            }
            // Cleared so the copied row is always active after insert.
            objHist.setToTime(null);  // set to null in case it is not null
            createVAdminUserGroupHist(objHist);
        }
        return objHist;
    }

    /**
     * Returns the VAdminUserGroup shadow row valid at atTime, or null for a null id or no match;
     * the first row wins if several overlap.
     */
    public VAdminUserGroupHist getVAdminUserGroupHistByObjectId(Long adminUserGroupId, Date atTime) throws AlvotoDBException
    {
        if (adminUserGroupId==null) 
        {
            logger.warn("getVAdminUserGroupHistByObjectId: nulll id passed to the method");
            return null;
        }

        //----------------------------------------------------------
        // Shadow row of adminUserGroupId which was active at atTime

        String queryString = "select obj from VAdminUserGroupHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        dbQuery.addCompare("obj.adminUserGroupId", 1, adminUserGroupId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);

        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        if (retList == null || retList.size()==0)
        {
            logger.warn("getVAdminUserGroupHistByObjectId: No shadow row found for adminUserGroupId=" + adminUserGroupId + ", atTime=" + atTime);
            return null;
        }

        // Might have multiple rows, return the first one
        VAdminUserGroupHist objHist = (VAdminUserGroupHist) retList.get(0);

        return objHist;
    }

    // -------------------------------------
    // Operations on VAdminUserGroupMap 
    // -------------------------------------
    /**
    * Inserts a VAdminUserGroupMap into the database.
    */
    public VAdminUserGroupMap createVAdminUserGroupMap(VAdminUserGroupMap bean) throws AlvotoDBException 
    {
        // Both times are the transaction begin time; the shadow row is written after the insert so
        // it has the generated id.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime( bean.getCreateTime() );
        VAdminUserGroupMap obj = (VAdminUserGroupMap) databaseMgr.insert(bean);
        shadowVAdminUserGroupMap(obj, null, 1);
        return obj;
    }

    /**
    * Deletes a VAdminUserGroupMap from the database.
    */
    public void deleteVAdminUserGroupMap(VAdminUserGroupMap bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
        shadowVAdminUserGroupMap(bean, null, 3);
    }

    /**
    * Deletes the VAdminUserGroupMap object indicated by the bean PK from the database.
    */
    public void deleteVAdminUserGroupMap(Long mapId) throws AlvotoDBException
    {
        // With only the id, the shadow step runs with a null obj, which the delete path allows.
        databaseMgr.delete(VAdminUserGroupMap.class, mapId);
        shadowVAdminUserGroupMap(null, mapId, 3);
    }

    /**
    * Sets values for the VAdminUserGroupMap object in the database.
    */
    public VAdminUserGroupMap setVAdminUserGroupMap(VAdminUserGroupMap bean) throws AlvotoDBException 
    {
        bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
        VAdminUserGroupMap obj = (VAdminUserGroupMap) databaseMgr.update(bean);
        shadowVAdminUserGroupMap(obj, null, 2);
        return obj;
    }

    /**
    * Gets a bean from the database.
    */
    public VAdminUserGroupMap getVAdminUserGroupMap(Long mapId) throws AlvotoDBException 
    {
        return (VAdminUserGroupMap) databaseMgr.get(VAdminUserGroupMap.class, mapId);
    }

    /**
    * Returns number of all elements of VAdminUserGroupMap. When no row is returned, return 0.
    */
    public int getAllVAdminUserGroupMapsCount() throws AlvotoDBException 
    {
        String queryString = "select count(*) from VAdminUserGroupMap obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        List retList = databaseMgr.executeDBQuery( dbQuery );
        if (retList == null || retList.size()==0)
        {
            logger.warn("getAllVAdminUserGroupMapsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
    * Gets all VAdminUserGroupMaps from the database.
    */
    public List getAllVAdminUserGroupMaps() throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserGroupMaps");
        }

        return databaseMgr.getAll(VAdminUserGroupMap.class);
    }

    /**
    * Gets a range of VAdminUserGroupMaps from the database.  
    */
    public List getAllVAdminUserGroupMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserGroupMapsByRange");
        }

        return databaseMgr.getAllInRange(VAdminUserGroupMap.class, fromIndex, numberOfObjects);
    }

    // ---------------------------------------
    //  Operations on Shadow Table              
    // ---------------------------------------
    /**
    * Inserts a VAdminUserGroupMapHist into the database.
    */
    public VAdminUserGroupMapHist createVAdminUserGroupMapHist(VAdminUserGroupMapHist bean) throws AlvotoDBException 
    {
        VAdminUserGroupMapHist obj = (VAdminUserGroupMapHist) databaseMgr.insert(bean);
        return obj;
    }

    /**
    * Deletes a VAdminUserGroupMapHist from the database.
    */
    public void deleteVAdminUserGroupMapHist(VAdminUserGroupMapHist bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
    }

    /**
    * Deletes the VAdminUserGroupMapHist object indicated by the bean PK from the database.
    */
    public void deleteVAdminUserGroupMapHist(Long logId) throws AlvotoDBException 
    {
        databaseMgr.delete(VAdminUserGroupMapHist.class, logId);
    }

    /**
    * Sets values for the VAdminUserGroupMapHist object in the database.
    */
    public VAdminUserGroupMapHist setVAdminUserGroupMapHist(VAdminUserGroupMapHist bean) throws AlvotoDBException 
    {
        VAdminUserGroupMapHist obj = (VAdminUserGroupMapHist) databaseMgr.update(bean);
        return obj;
    }

    /**
    * Gets a bean from the database.
    */
    public VAdminUserGroupMapHist getVAdminUserGroupMapHist( Long logId ) throws AlvotoDBException 
    {
        return (VAdminUserGroupMapHist) databaseMgr.get( VAdminUserGroupMapHist.class, logId );
    }

    /**
    * Returns number of all elements of VAdminUserGroupMapHist. When no row is returned, return 0.
    */
    public int getAllVAdminUserGroupMapHistsCount() throws AlvotoDBException 
    {
        String queryString = "select count(*) from VAdminUserGroupMapHist obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        List retList = databaseMgr.executeDBQuery( dbQuery );
        if (retList == null || retList.size()==0)
        {
            logger.warn("getAllVAdminUserGroupMapHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
    * Gets all VAdminUserGroupMapHists from the database.
    */
    public List getAllVAdminUserGroupMapHists() throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserGroupMapHists");
        }

        return databaseMgr.getAll(VAdminUserGroupMapHist.class);
    }

    /**
    * Gets a range of VAdminUserGroupMapHists from the database.  
    */
    public List getAllVAdminUserGroupMapHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserGroupMapHistsByRange");
        }

        return databaseMgr.getAllInRange(VAdminUserGroupMapHist.class, fromIndex, numberOfObjects);
    }

    /**
    * Creates shadow rows for the VAdminUserGroupMaps which have no active shadow row.
    */
    public void rebuildShadowVAdminUserGroupMap() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("rebuildShadowVAdminUserGroupMap");
        }

        // Pick all rows from VAdminUserGroupMap with mapId which doesn't have an active shadow row
        String queryString = "select obj from VAdminUserGroupMap obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );

        // Create subQuery
        String subQueryString = "select subobj.mapId from VAdminUserGroupMap subobj, VAdminUserGroupMapHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString( subQueryString );
        subQuery.addCompareAttributes( "subobj.mapId", 1, "hist.mapId");
        subQuery.addCompare( "hist.toTime", 5, null );

        // Add subquery into current query
        dbQuery.addInSubquery( "obj.mapId", 12, subQuery);

        List retList = databaseMgr.executeDBQuery( dbQuery );

        Iterator iter = retList.iterator();
        while (iter.hasNext())
        {
            VAdminUserGroupMap obj = (VAdminUserGroupMap) iter.next();
            shadowVAdminUserGroupMap( obj, null, 4);
        }
        
        return ;
    }

    /**
     * Same shadow steps keyed by mapId on VAdminUserGroupMapHist. Either obj or mapId must be
     * non-null, and update and rebuild need obj.
     */
    VAdminUserGroupMapHist shadowVAdminUserGroupMap(VAdminUserGroupMap obj, Long mapId, int action) throws AlvotoDBException
    {
        if (mapId==null)
            mapId = obj.getMapId();

        Date currTime = new Date(); 
        VAdminUserGroupMapHist objHist = null;

        if (action != 1 && action != 4)
        {
            // -----------------------------------------
            // Following is for update and delete actions

            // Search for active VCrypt shadow row with same mapId
            String queryString = "select obj from VAdminUserGroupMapHist obj";
            AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
            dbQuery.setQueryString( queryString );
            dbQuery.addCompare( "obj.mapId", 1, mapId);
            dbQuery.addCompare( "obj.toTime", 5, null );

            // Search current active shadow rows.
            // Following block of code intends to cover if there are more than one active shadow rows.
            // Normally, there should be only one and only one active shadow row at any one time.
            List retList = databaseMgr.executeDBQuery( dbQuery );

            if (retList == null || retList.size()==0)
            {
                // No active shadow row found: anything but a delete rebuilds one.
                logger.warn("shadowVAdminUserGroupMap: No shadow row found for mapId=" + mapId);
                // An update with no active shadow row becomes a rebuild; a delete with none writes
                // nothing.
                if (action != 3) action = 4;
            }
            else
            {
                if (retList.size() > 1)
                {
                    logger.warn("shadowVAdminUserGroupMap: Got more then one active shadow rows for mapId=" + mapId + ". Got " + retList.size() + " objects.");
                }

                Iterator iter = retList.iterator();
                while (iter.hasNext())
                {
                    objHist = (VAdminUserGroupMapHist) iter.next();

                    objHist.setToTime(currTime); // expire the row
                    setVAdminUserGroupMapHist(objHist);
                }
            }
        }
        else // shadow action == create or rebuild
        {
            // --------------------------------
            // Following is for create and rebuild actions
           currTime = obj.getCreateTime();
           if (currTime==null)
           {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }

        if (action != 3)
        {
            // Create a new shadow record which is a copy of the object
            objHist = new VAdminUserGroupMapHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4)
            {
                logger.info("Rebuilding shadow row for VAdminUserGroupMap:" + obj.toString());
            }
            // Cleared so the copied row is always active after insert.
            objHist.setToTime(null);  // set to null in case it is not null
            createVAdminUserGroupMapHist(objHist);
        }
        return objHist;
    }

    /**
     * Returns the VAdminUserGroupMap shadow row valid at atTime, or null for a null id or no
     * match; the first row wins if several overlap.
     */
    public VAdminUserGroupMapHist getVAdminUserGroupMapHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException
    {
        if (mapId==null) 
        {
            logger.warn("getVAdminUserGroupMapHistByObjectId: nulll id passed to the method");
            return null;
        }

        //----------------------------------------------------------
        // Shadow row of mapId which was active at atTime

        String queryString = "select obj from VAdminUserGroupMapHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        dbQuery.addCompare("obj.mapId", 1, mapId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);

        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        if (retList == null || retList.size()==0)
        {
            logger.warn("getVAdminUserGroupMapHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime);
            return null;
        }

        // Might have multiple rows, return the first one
        VAdminUserGroupMapHist objHist = (VAdminUserGroupMapHist) retList.get(0);

        return objHist;
    }
    // -------------------------------------
    // Operations on VAdminUserProfile 
    // -------------------------------------
    /**
    * Inserts a VAdminUserProfile into the database.
    */
    public VAdminUserProfile createVAdminUserProfile(VAdminUserProfile bean) throws AlvotoDBException 
    {
        // Both times are the transaction begin time; the shadow row is written after the insert so
        // it has the generated id.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime( bean.getCreateTime() );
        VAdminUserProfile obj = (VAdminUserProfile) databaseMgr.insert(bean);
        shadowVAdminUserProfile(obj, null, 1);
        return obj;
    }

    /**
    * Deletes a VAdminUserProfile from the database.
    */
    public void deleteVAdminUserProfile(VAdminUserProfile bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
        shadowVAdminUserProfile(bean, null, 3);
    }

    /**
    * Deletes the VAdminUserProfile object indicated by the bean PK from the database.
    */
    public void deleteVAdminUserProfile(Long adminUserProfileId) throws AlvotoDBException
    {
        // With only the id, the shadow step runs with a null obj, which the delete path allows.
        databaseMgr.delete(VAdminUserProfile.class, adminUserProfileId);
        shadowVAdminUserProfile(null, adminUserProfileId, 3);
    }

    /**
    * Sets values for the VAdminUserProfile object in the database.
    */
    public VAdminUserProfile setVAdminUserProfile(VAdminUserProfile bean) throws AlvotoDBException 
    {
        bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
        VAdminUserProfile obj = (VAdminUserProfile) databaseMgr.update(bean);
        shadowVAdminUserProfile(obj, null, 2);
        return obj;
    }

    /**
    * Gets a bean from the database.
    */
    public VAdminUserProfile getVAdminUserProfile(Long adminUserProfileId) throws AlvotoDBException 
    {
        return (VAdminUserProfile) databaseMgr.get(VAdminUserProfile.class, adminUserProfileId);
    }

    /**
    * Returns number of all elements of VAdminUserProfile. When no row is returned, return 0.
    */
    public int getAllVAdminUserProfilesCount() throws AlvotoDBException 
    {
        String queryString = "select count(*) from VAdminUserProfile obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        List retList = databaseMgr.executeDBQuery( dbQuery );
        if (retList == null || retList.size()==0)
        {
            logger.warn("getAllVAdminUserProfilesCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
    * Gets all VAdminUserProfiles from the database.
    */
    public List getAllVAdminUserProfiles() throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserProfiles");
        }

        return databaseMgr.getAll(VAdminUserProfile.class);
    }

    /**
    * Gets a range of VAdminUserProfiles from the database.  
    */
    public List getAllVAdminUserProfilesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserProfilesByRange");
        }

        return databaseMgr.getAllInRange(VAdminUserProfile.class, fromIndex, numberOfObjects);
    }

    // ---------------------------------------
    //  Operations on Shadow Table              
    // ---------------------------------------
    /**
    * Inserts a VAdminUserProfileHist into the database.
    */
    public VAdminUserProfileHist createVAdminUserProfileHist(VAdminUserProfileHist bean) throws AlvotoDBException 
    {
        VAdminUserProfileHist obj = (VAdminUserProfileHist) databaseMgr.insert(bean);
        return obj;
    }

    /**
    * Deletes a VAdminUserProfileHist from the database.
    */
    public void deleteVAdminUserProfileHist(VAdminUserProfileHist bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
    }

    /**
    * Deletes the VAdminUserProfileHist object indicated by the bean PK from the database.
    */
    public void deleteVAdminUserProfileHist(Long logId) throws AlvotoDBException 
    {
        databaseMgr.delete(VAdminUserProfileHist.class, logId);
    }

    /**
    * Sets values for the VAdminUserProfileHist object in the database.
    */
    public VAdminUserProfileHist setVAdminUserProfileHist(VAdminUserProfileHist bean) throws AlvotoDBException 
    {
        VAdminUserProfileHist obj = (VAdminUserProfileHist) databaseMgr.update(bean);
        return obj;
    }

    /**
    * Gets a bean from the database.
    */
    public VAdminUserProfileHist getVAdminUserProfileHist( Long logId ) throws AlvotoDBException 
    {
        return (VAdminUserProfileHist) databaseMgr.get( VAdminUserProfileHist.class, logId );
    }

    /**
    * Returns number of all elements of VAdminUserProfileHist. When no row is returned, return 0.
    */
    public int getAllVAdminUserProfileHistsCount() throws AlvotoDBException 
    {
        String queryString = "select count(*) from VAdminUserProfileHist obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        List retList = databaseMgr.executeDBQuery( dbQuery );
        if (retList == null || retList.size()==0)
        {
            logger.warn("getAllVAdminUserProfileHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
    * Gets all VAdminUserProfileHists from the database.
    */
    public List getAllVAdminUserProfileHists() throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserProfileHists");
        }

        return databaseMgr.getAll(VAdminUserProfileHist.class);
    }

    /**
    * Gets a range of VAdminUserProfileHists from the database.  
    */
    public List getAllVAdminUserProfileHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("getAllVAdminUserProfileHistsByRange");
        }

        return databaseMgr.getAllInRange(VAdminUserProfileHist.class, fromIndex, numberOfObjects);
    }

    /**
    * Creates shadow rows for the VAdminUserProfiles which have no active shadow row.
    */
    public void rebuildShadowVAdminUserProfile() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("rebuildShadowVAdminUserProfile");
        }

        // Pick all rows from VAdminUserProfile with adminUserProfileId which doesn't have an active shadow row
        String queryString = "select obj from VAdminUserProfile obj";
        AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );

        // Create subQuery
        String subQueryString = "select subobj.adminUserProfileId from VAdminUserProfile subobj, VAdminUserProfileHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString( subQueryString );
        subQuery.addCompareAttributes( "subobj.adminUserProfileId", 1, "hist.adminUserProfileId");
        subQuery.addCompare( "hist.toTime", 5, null );

        // Add subquery into current query
        dbQuery.addInSubquery( "obj.adminUserProfileId", 12, subQuery);

        List retList = databaseMgr.executeDBQuery( dbQuery );

        Iterator iter = retList.iterator();
        while (iter.hasNext())
        {
            VAdminUserProfile obj = (VAdminUserProfile) iter.next();
            shadowVAdminUserProfile( obj, null, 4);
        }
        
        return ;
    }

    /**
     * Same shadow steps keyed by adminUserProfileId on VAdminUserProfileHist. Either obj or the id
     * must be non-null, and update and rebuild need obj.
     */
    VAdminUserProfileHist shadowVAdminUserProfile(VAdminUserProfile obj, Long adminUserProfileId, int action) throws AlvotoDBException
    {
        if (adminUserProfileId==null)
            adminUserProfileId = obj.getAdminUserProfileId();

        Date currTime = new Date(); 
        VAdminUserProfileHist objHist = null;

        if (action != 1 && action != 4)
        {
            // -----------------------------------------
            // Following is for update and delete actions

            // Search for active VCrypt shadow row with same adminUserProfileId
            String queryString = "select obj from VAdminUserProfileHist obj";
            AlvotoDBQuery dbQuery  = new AlvotoDBQuery();
            dbQuery.setQueryString( queryString );
            dbQuery.addCompare( "obj.adminUserProfileId", 1, adminUserProfileId);
            dbQuery.addCompare( "obj.toTime", 5, null );

            // Search current active shadow rows.
            // Following block of code intends to cover if there are more than one active shadow rows.
            // Normally, there should be only one and only one active shadow row at any one time.
            List retList = databaseMgr.executeDBQuery( dbQuery );

            if (retList == null || retList.size()==0)
            {
                // No active shadow row found: anything but a delete rebuilds one.
                logger.warn("shadowVAdminUserProfile: No shadow row found for adminUserProfileId=" + adminUserProfileId);
                // An update with no active shadow row becomes a rebuild; a delete with none writes
                // nothing.
                if (action != 3) action = 4;
            }
            else
            {
                if (retList.size() > 1)
                {
                    logger.warn("shadowVAdminUserProfile: Got more then one active shadow rows for adminUserProfileId=" + adminUserProfileId + ". Got " + retList.size() + " objects.");
                }

                Iterator iter = retList.iterator();
                while (iter.hasNext())
                {
                    objHist = (VAdminUserProfileHist) iter.next();

                    objHist.setToTime(currTime); // expire the row
                    setVAdminUserProfileHist(objHist);
                }
            }
        }
        else // shadow action == create or rebuild
        {
            // --------------------------------
            // Following is for create and rebuild actions
           currTime = obj.getCreateTime();
           if (currTime==null)
           {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }

        if (action != 3)
        {
            // Create a new shadow record which is a copy of the object
            objHist = new VAdminUserProfileHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4)
            {
                logger.info("Rebuilding shadow row for VAdminUserProfile:" + obj.toString());
            }
            // Cleared so the copied row is always active after insert.
            objHist.setToTime(null);  // set to null in case it is not null
            createVAdminUserProfileHist(objHist);
        }
        return objHist;
    }

    /**
     * Returns the VAdminUserProfile shadow row valid at atTime, or null for a null id or no match;
     * the first row wins if several overlap.
     */
    public VAdminUserProfileHist getVAdminUserProfileHistByObjectId(Long adminUserProfileId, Date atTime) throws AlvotoDBException
    {
        if (adminUserProfileId==null) 
        {
            logger.warn("getVAdminUserProfileHistByObjectId: nulll id passed to the method");
            return null;
        }

        //----------------------------------------------------------
        // Shadow row of adminUserProfileId which was active at atTime

        String queryString = "select obj from VAdminUserProfileHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString( queryString );
        dbQuery.addCompare("obj.adminUserProfileId", 1, adminUserProfileId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);

        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        if (retList == null || retList.size()==0)
        {
            logger.warn("getVAdminUserProfileHistByObjectId: No shadow row found for adminUserProfileId=" + adminUserProfileId + ", atTime=" + atTime);
            return null;
        }

        // Might have multiple rows, return the first one
        VAdminUserProfileHist objHist = (VAdminUserProfileHist) retList.get(0);

        return objHist;
    }

    /**
     * Rebuilds each shadow table in its own session. A failure in one table is logged and
     * swallowed, so the later tables are still tried and the method itself does not report it.
     * Each session is ended in finally, even when the rebuild throws.
     */
    public void rebuildAllShadowTables() throws AlvotoDBException
    {
        logger.info("rebuildAllShadowTables()");

        try
        {
            // A new session per table keeps one table's failed work out of the next table's
            // session.
            databaseMgr.beginNewSession();
            rebuildShadowVCSRCase();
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
            rebuildShadowVCaseMap();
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
            rebuildShadowVAdminUser();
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
            rebuildShadowVAdminUserGroup();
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
            rebuildShadowVAdminUserGroupMap();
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
            rebuildShadowVAdminUserProfile();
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
