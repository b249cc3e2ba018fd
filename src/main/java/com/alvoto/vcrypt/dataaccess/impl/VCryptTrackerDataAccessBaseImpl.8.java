package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslation;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslationHist;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTDataDefMapHist;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class   VCryptTrackerDataAccessBaseImpl extends DataAccessBaseImpl
{
    static Logger  logger = Logger.getLogger(VCryptTrackerDataAccessBaseImpl.class);
        
    /**
     * A missing globalId is filled with a generated UID before saving. The same rule is used by
     * every create and set method here.
     */
    public VTDataDefMapHist setVTDataDefMapHist(VTDataDefMapHist bean) throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        VTDataDefMapHist obj = (VTDataDefMapHist)databaseMgr.update(bean);
        return(obj);
    }
    
    public VTDataDefMapHist getVTDataDefMapHist(Long logId) throws AlvotoDBException
    {
        return ( (VTDataDefMapHist)databaseMgr.get(VTDataDefMapHist.class, logId) );
    }
    
    /**
     * Returns 0, with a warning, when the count query gives no result row.
     */
    public int getAllVTDataDefMapHistsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VTDataDefMapHist obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVTDataDefMapHistsCount( ) now rows returned. queryString=" + queryString );
            return 0 ;
        }
        
        return ( ((Number)retList.get(0)).intValue() );
    }


    public List getAllVTDataDefMapHists() throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefMapHists" );
        }

        return (databaseMgr.getAll(VTDataDefMapHist.class));
    }


    /**
     * Pages through all rows from fromIndex, up to numberOfObjects rows.
     */
    public List getAllVTDataDefMapHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefMapHistsByRange" );
        }

        return (databaseMgr.getAllInRange(VTDataDefMapHist.class, fromIndex, numberOfObjects));
    }


    /**
     * Runs shadowVTDataDefMap as a rebuild for every VTDataDefMap row picked by the mapId subquery
     * against open history rows. Each one gets a new open history row dated from its create time.
     */
    public void rebuildShadowVTDataDefMap() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("rebuildShadowVTDataDefMap");
        }
        
        String queryString = "select obj from VTDataDefMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        
        String subQueryString = "select subobj.mapId from VTDataDefMap subobj, VTDataDefMapHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery() ;
        subQuery.setQueryString( subQueryString );
        subQuery.addCompareAttributes( "subobj.mapId", 1, "hist.mapId" );
        subQuery.addCompare( "hist.toTime", 5, null );
        dbQuery.addInSubquery("obj.mapId", 12, subQuery);
        
        // The list is iterated without a null check, so the query is expected to return a list,
        // possibly empty.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        
        Iterator iter = retList.iterator();
        while (iter.hasNext())
        {
            VTDataDefMap obj = (VTDataDefMap)iter.next();
            shadowVTDataDefMap( obj, null, 4);
        }
    }
    
    
    // action: 1 insert, 2 update, 3 delete, 4 rebuild
    VTDataDefMapHist shadowVTDataDefMap( VTDataDefMap obj, Long mapId, int action ) throws AlvotoDBException
    {
    	// Delete by id passes a null obj with an explicit mapId. The id is read from obj only when
    	// no mapId is given.
    	if (mapId == null)
    	{
    		mapId = obj.getMapId();
    	}
        
        Date currTime = new Date();
        VTDataDefMapHist objHist = null ;
        
        //Get the rows which were shadowed to toTime null i.e. the active row
        if (action != 1 && action != 4) // skip for insert and rebuild
        {
	        String queryString = "select obj from VTDataDefMapHist obj";
	        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
	        dbQuery.setQueryString( queryString );
	        
	        dbQuery.addCompare( "obj.mapId", 1, mapId );
	        dbQuery.addCompare( "obj.toTime", 5, null );
	        
	        List retList = databaseMgr.executeDBQuery(dbQuery);
            if (retList != null && retList.size() != 0)
	        {
	            // More than one open row breaks the one-open-row rule. Every row found is still
	            // closed, so the history ends with a single open row.
	            if (retList.size() > 1)
	            {
	                logger.warn("shadowVTDataDefMap: Got more then one active shadow rows for mapId=" + mapId + ". Got " + retList.size() + " objects." );
	            }
	            
	            Iterator iter = retList.iterator();
	            while (iter.hasNext())
	            {
	                objHist = (VTDataDefMapHist)iter.next();
	                objHist.setToTime( currTime );
	                setVTDataDefMapHist( objHist );
	            }
	        }
			else
			{
                logger.warn("shadowVTDataDefMap: No shadow row found for mapId=" + mapId );
				// An update with no open row to close is logged as a rebuild. A delete stays a
				// delete, so no new row is written for a removed object.
				if (action != 3)
				{
					// If action is not delete or insert, then update the state to REBUILD
					action = 4 ;
				}
			}	        
        }
        else
        {
            // Take the create time from the bean ...
            currTime = obj.getCreateTime();
            if ( currTime == null )
            {
                obj.setCreateTime( new Date() );
                currTime = obj.getCreateTime();
            }            
        }
        
        // A delete only closes the open row. Writing a new open row here would make a deleted
        // object look current.
        if (action != 3)
        {
	        objHist = new VTDataDefMapHist(obj);
	        objHist.setFromTime( currTime );
	        if ( action == 4 )
	        {
	            logger.info("Rebuilding shadow row for VTDataDefMap:" + obj.toString() );
	        }
	        //putting toTime null. This is the current active row
	        objHist.setToTime( null ); 
	        createVTDataDefMapHist( objHist );
        }
        
        return (objHist);
    }
    

    /**
     * Returns the history row for mapId whose time window covers atTime. An open row (toTime null)
     * covers any time after its fromTime. A null mapId returns null without a query.
     */
    public VTDataDefMapHist getVTDataDefMapHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException
    {
        if ( mapId == null )
        {
            logger.warn("getVTDataDefMapHistByObjectId: nulll id passed to the method");
            return(null);
        }
        
        String queryString = "select obj from VTDataDefMapHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        dbQuery.addCompare("obj.mapId", 1, mapId );
        dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" );
        // The fromTime compare and this group are joined on the main query. The group holds the
        // two toTime tests, so an open row matches as well as a closed one that covers atTime.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" );
        toTimeCond.addCompare("obj.toTime", 5, null );
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Closing before opening in shadowVTDataDefMap should leave at most one matching row. Only
        // the first is returned if more come back.
        if (retList != null && retList.size() != 0)
        {
            // Return the first matching object
            return( (VTDataDefMapHist)retList.get( 0 ) );
        }
        
        logger.warn("getVTDataDefMapHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime );
        return ( null );    
    	
    }

    /**
     * createTime and updateTime both take the transaction begin time. All writes in one
     * transaction therefore share a timestamp.
     */
    public VTDataDefElementTranslation createVTDataDefElementTranslation(VTDataDefElementTranslation bean) throws AlvotoDBException
    {
        bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
        if (StringUtil.isEmpty(bean.getGlobalId()) )
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        
        // If the object is a new one, then set last update time to as the created time
        bean.setUpdateTime( bean.getCreateTime() );
        
        // The history row is written after the insert, from the returned object. The cache is
        // marked dirty last so readers reload the new metadata.
        VTDataDefElementTranslation obj = (VTDataDefElementTranslation)databaseMgr.insert(bean);
        shadowVTDataDefElementTranslation( obj, null, 1 );
        
		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
        
        return(obj);
    }
     
    /**
     * The row is deleted first, then its open history row is closed. No new history row is written
     * for a delete.
     */
    public void deleteVTDataDefElementTranslation(VTDataDefElementTranslation bean) throws AlvotoDBException
    {        
        databaseMgr.delete(bean);
        shadowVTDataDefElementTranslation( bean, null, 3 );
        
		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
		
    }

    /**
     * Passes a null bean with the id, so the history step takes destMapId from this argument.
     */
    public void deleteVTDataDefElementTranslation(Long destMapId) throws AlvotoDBException
    {        
        databaseMgr.delete(VTDataDefElementTranslation.class, destMapId);
        shadowVTDataDefElementTranslation( null, destMapId, 3 );
        
		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
		
    }    

    /**
     * updateTime takes the transaction begin time, and createTime is left as it was. The history
     * step closes the old open row and opens a new one from the saved object.
     */
    public VTDataDefElementTranslation setVTDataDefElementTranslation(VTDataDefElementTranslation bean) throws AlvotoDBException
    {
        bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        VTDataDefElementTranslation obj = (VTDataDefElementTranslation)databaseMgr.update(bean);
        shadowVTDataDefElementTranslation( obj, null, 2 );

		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
		
        return(obj);
    }
    
    public VTDataDefElementTranslation getVTDataDefElementTranslation(Long destMapId) throws AlvotoDBException
    {
        return ( (VTDataDefElementTranslation)databaseMgr.get(VTDataDefElementTranslation.class, destMapId) );
    }
    
    public int getAllVTDataDefElementTranslationsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VTDataDefElementTranslation obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVTDataDefElementTranslationsCount( ) now rows returned. queryString=" + queryString );
            return 0 ;
        }
        
        return ( ((Number)retList.get(0)).intValue() );
    }


    public List getAllVTDataDefElementTranslations() throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefElementTranslations" );
        }

        return (databaseMgr.getAll(VTDataDefElementTranslation.class));
    }


    public List getAllVTDataDefElementTranslationsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefElementTranslationsByRange" );
        }

        return (databaseMgr.getAllInRange(VTDataDefElementTranslation.class, fromIndex, numberOfObjects));
    }

    public VTDataDefElementTranslationHist createVTDataDefElementTranslationHist(VTDataDefElementTranslationHist bean) throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId()) )
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        VTDataDefElementTranslationHist obj = (VTDataDefElementTranslationHist)databaseMgr.insert(bean);
        return(obj);
    }
     
    public void deleteVTDataDefElementTranslationHist(VTDataDefElementTranslationHist bean) throws AlvotoDBException
    {        
        databaseMgr.delete(bean);
    }

    public void deleteVTDataDefElementTranslationHist(Long logId) throws AlvotoDBException
    {        
        databaseMgr.delete(VTDataDefElementTranslationHist.class, logId);
    }    

    public VTDataDefElementTranslationHist setVTDataDefElementTranslationHist(VTDataDefElementTranslationHist bean) throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        VTDataDefElementTranslationHist obj = (VTDataDefElementTranslationHist)databaseMgr.update(bean);
        return(obj);
    }
    
    public VTDataDefElementTranslationHist getVTDataDefElementTranslationHist(Long logId) throws AlvotoDBException
    {
        return ( (VTDataDefElementTranslationHist)databaseMgr.get(VTDataDefElementTranslationHist.class, logId) );
    }
    
    public int getAllVTDataDefElementTranslationHistsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VTDataDefElementTranslationHist obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVTDataDefElementTranslationHistsCount( ) now rows returned. queryString=" + queryString );
            return 0 ;
        }
        
        return ( ((Number)retList.get(0)).intValue() );
    }


    public List getAllVTDataDefElementTranslationHists() throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefElementTranslationHists" );
        }

        return (databaseMgr.getAll(VTDataDefElementTranslationHist.class));
    }


    public List getAllVTDataDefElementTranslationHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefElementTranslationHistsByRange" );
        }

        return (databaseMgr.getAllInRange(VTDataDefElementTranslationHist.class, fromIndex, numberOfObjects));
    }


    /**
     * Same rebuild as rebuildShadowVTDataDefMap, keyed on destMapId.
     */
    public void rebuildShadowVTDataDefElementTranslation() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("rebuildShadowVTDataDefElementTranslation");
        }
        
        String queryString = "select obj from VTDataDefElementTranslation obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        
        String subQueryString = "select subobj.destMapId from VTDataDefElementTranslation subobj, VTDataDefElementTranslationHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery() ;
        subQuery.setQueryString( subQueryString );
        subQuery.addCompareAttributes( "subobj.destMapId", 1, "hist.destMapId" );
        subQuery.addCompare( "hist.toTime", 5, null );
        dbQuery.addInSubquery("obj.destMapId", 12, subQuery);
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        
        Iterator iter = retList.iterator();
        while (iter.hasNext())
        {
            VTDataDefElementTranslation obj = (VTDataDefElementTranslation)iter.next();
            shadowVTDataDefElementTranslation( obj, null, 4);
        }
    }
    
    
    // action: 1 insert, 2 update, 3 delete, 4 rebuild
    VTDataDefElementTranslationHist shadowVTDataDefElementTranslation( VTDataDefElementTranslation obj, Long destMapId, int action ) throws AlvotoDBException
    {
    	// Delete by id passes a null obj with an explicit destMapId.
    	if (destMapId == null)
    	{
    		destMapId = obj.getDestMapId();
    	}
        
        Date currTime = new Date();
        VTDataDefElementTranslationHist objHist = null ;
        
        //Get the rows which were shadowed to toTime null i.e. the active row
        if (action != 1 && action != 4) // skip for insert and rebuild
        {
	        String queryString = "select obj from VTDataDefElementTranslationHist obj";
	        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
	        dbQuery.setQueryString( queryString );
	        
	        dbQuery.addCompare( "obj.destMapId", 1, destMapId );
	        dbQuery.addCompare( "obj.toTime", 5, null );
	        
	        List retList = databaseMgr.executeDBQuery(dbQuery);
            if (retList != null && retList.size() != 0)
	        {
	            // Every open row found is closed, so the history is left with a single open row.
	            if (retList.size() > 1)
	            {
	                logger.warn("shadowVTDataDefElementTranslation: Got more then one active shadow rows for destMapId=" + destMapId + ". Got " + retList.size() + " objects." );
	            }
	            
	            Iterator iter = retList.iterator();
	            while (iter.hasNext())
	            {
	                objHist = (VTDataDefElementTranslationHist)iter.next();
	                objHist.setToTime( currTime );
	                setVTDataDefElementTranslationHist( objHist );
	            }
	        }
			else
			{
                logger.warn("shadowVTDataDefElementTranslation: No shadow row found for destMapId=" + destMapId );
				// An update with no open row is logged as a rebuild. A delete writes nothing new.
				if (action != 3)
				{
					// If action is not delete or insert, then update the state to REBUILD
					action = 4 ;
				}
			}	        
        }
        else
        {
            // Take the create time from the bean ...
            currTime = obj.getCreateTime();
            if ( currTime == null )
            {
                obj.setCreateTime( new Date() );
                currTime = obj.getCreateTime();
            }            
        }
        
        // A delete only closes the open row.
        if (action != 3)
        {
	        objHist = new VTDataDefElementTranslationHist(obj);
	        objHist.setFromTime( currTime );
	        if ( action == 4 )
	        {
	            logger.info("Rebuilding shadow row for VTDataDefElementTranslation:" + obj.toString() );
	        }
	        //putting toTime null. This is the current active row
	        objHist.setToTime( null ); 
	        createVTDataDefElementTranslationHist( objHist );
        }
        
        return (objHist);
    }
    

    /**
     * Returns the history row for destMapId whose window covers atTime, or null if none does or
     * the id is null.
     */
    public VTDataDefElementTranslationHist getVTDataDefElementTranslationHistByObjectId(Long destMapId, Date atTime) throws AlvotoDBException
    {
        if ( destMapId == null )
        {
            logger.warn("getVTDataDefElementTranslationHistByObjectId: nulll id passed to the method");
            return(null);
        }
        
        String queryString = "select obj from VTDataDefElementTranslationHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        dbQuery.addCompare("obj.destMapId", 1, destMapId );
        dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" );
        // Joins the two toTime tests, so an open row or a closed one covering atTime matches.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" );
        toTimeCond.addCompare("obj.toTime", 5, null );
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0)
        {
            // Return the first matching object
            return( (VTDataDefElementTranslationHist)retList.get( 0 ) );
        }
        
        logger.warn("getVTDataDefElementTranslationHistByObjectId: No shadow row found for destMapId=" + destMapId + ", atTime=" + atTime );
        return ( null );    
    	
    }

    /**
     * createTime and updateTime both take the transaction begin time. The history row and the
     * dirty-cache mark follow the insert.
     */
    public VTDataDefTranslation createVTDataDefTranslation(VTDataDefTranslation bean) throws AlvotoDBException
    {
        bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
        if (StringUtil.isEmpty(bean.getGlobalId()) )
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        
        // If the object is a new one, then set last update time to as the created time
        bean.setUpdateTime( bean.getCreateTime() );
        
        VTDataDefTranslation obj = (VTDataDefTranslation)databaseMgr.insert(bean);
        shadowVTDataDefTranslation( obj, null, 1 );
        
		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
        
        return(obj);
    }
     
    public void deleteVTDataDefTranslation(VTDataDefTranslation bean) throws AlvotoDBException
    {        
        databaseMgr.delete(bean);
        shadowVTDataDefTranslation( bean, null, 3 );
        
		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
		
    }

    /**
     * Passes a null bean with translationId, so the history step keys on this id.
     */
    public void deleteVTDataDefTranslation(Long translationId) throws AlvotoDBException
    {        
        databaseMgr.delete(VTDataDefTranslation.class, translationId);
        shadowVTDataDefTranslation( null, translationId, 3 );
        
		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
		
    }    

    /**
     * Sets updateTime to the transaction begin time, saves, records history, and then marks the
     * cache dirty.
     */
    public VTDataDefTranslation setVTDataDefTranslation(VTDataDefTranslation bean) throws AlvotoDBException
    {
        bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        VTDataDefTranslation obj = (VTDataDefTranslation)databaseMgr.update(bean);
        shadowVTDataDefTranslation( obj, null, 2 );

		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
		
        return(obj);
    }
    
    public VTDataDefTranslation getVTDataDefTranslation(Long translationId) throws AlvotoDBException
    {
        return ( (VTDataDefTranslation)databaseMgr.get(VTDataDefTranslation.class, translationId) );
    }
    
    public int getAllVTDataDefTranslationsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VTDataDefTranslation obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVTDataDefTranslationsCount( ) now rows returned. queryString=" + queryString );
            return 0 ;
        }
        
        return ( ((Number)retList.get(0)).intValue() );
    }


    public List getAllVTDataDefTranslations() throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefTranslations" );
        }

        return (databaseMgr.getAll(VTDataDefTranslation.class));
    }


    public List getAllVTDataDefTranslationsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefTranslationsByRange" );
        }

        return (databaseMgr.getAllInRange(VTDataDefTranslation.class, fromIndex, numberOfObjects));
    }

}
