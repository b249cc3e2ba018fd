package com.alvoto.common.newlocation;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VISP;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Implementation of partially caching all ISPs in the alvoto database
 * upto a configured maximum number.
 * Additionally, caches isps that are recently used upto a specified configured maximum
 * 
 *
 */
class PartialIspCache extends IspCache {
     
    /**
     * The map is filled once in initialize and keyed by ISP name, with null names stored under the
     * empty string; it holds at most mMaxIspCacheSize entries.
     */
    private HashMap mIspMap = new HashMap();
    /**
     * Insertion order is used for eviction: the oldest entry sits at index 0. A hit does not move
     * an entry, so eviction is really by age of insertion.
     */
    private Vector mIspRecentlyUsedList = new Vector();
    private HashMap mIspRecentlyUsedMap = new HashMap();
    private int mMaxIspCacheSize = 25000;
    
    /**
     * Constructor
     */
    public PartialIspCache()
    {
    }

    /**
     * Initialize the isp cache
     */
    @Override
    public void initialize(VCryptDataAccessMgr dataAccessMgr, VCryptLocationDataAccess locationDataAccess, LocationLoadStats loadStats) throws Exception
    {
        super.initialize(dataAccessMgr, locationDataAccess, loadStats);
        mMaxIspCacheSize = AlvotoConfig.getInt("location.loader.cache.isp.maxcount", 25000);
        if (mMaxIspCacheSize <= 0) {
            logger.warn("Invalid IspCacheSize " + mMaxIspCacheSize + "; defaulting to 100");
            mMaxIspCacheSize = 100;
        }
        // With no ISPs in the database the preload is skipped.
        if (mLoadStats.Isp.InitialCount <= 0)
            return;
        logger.info("Loading " + mMaxIspCacheSize + " ISPs (out of total " + mLoadStats.Isp.InitialCount + ") from alvoto database...");
        AlvotoDBQuery query = new AlvotoDBQuery();
        // Only ISPs referenced by at least one location row are preloaded; the list is sorted by
        // reference count, most used first, and capped at mMaxIspCacheSize.
        query.setQueryString("select isp.ispId, count(isp.ispId) from VISP isp, VIPLocationMap loc");
        query.addCompareAttributes("isp.ispId", 1, "loc.ispId");
        query.addGroupBy("isp.ispId");
        query.addOrderBy("count(isp.ispId)", false); // process these ids in the order of descending frequencies of usage (give highest priority to the isp used most often)
        query.setMaxRows(mMaxIspCacheSize);
        
        long startTime = new Date().getTime();     
        List ispIds = mDataAccessMgr.executeDBQuery(query);
        long timeTaken = new Date().getTime() - startTime;
        logger.info("Loaded " + ispIds.size() + " ISPs from database in " + timeTaken + "ms");
        for (int idx = 0; idx < ispIds.size(); idx++) {
            Object[] cols = (Object[])ispIds.get(idx);
            Long ispId = (Long)cols[0];
            Number count = (Number)cols[1];
            VISP isp = mLocationDataAccess.getVISP(ispId);
            if (isp != null) {
                // A null name is stored under the empty string, so looking up a null name never
                // hits this map.
                String name = isp.getIspName() == null ? "" : isp.getIspName();
                mIspMap.put(name, isp);
                if (logger.isDebugEnabled())
                    logger.debug("Adding ISP " + isp.getIspName() + " to cache; referenced in " + count + " ip location records");
            }
        }
    }

    
    /**
     * Look for a ISP entry with the specified ISP name.
     * If there is no entry for that ISP name, then insert a new ISP entry to the database
     */
    @Override
    public Long getIspId(String ispName) throws AlvotoDBException
    {        
    	String key = ispName;
        VISP isp = (VISP) mIspMap.get(key);
        if (isp != null)
            return isp.getIspId();
       
        if (logger.isDebugEnabled())
            logger.debug("Looking for ISP '" + key + "' in the recently used cache ...");
        isp = (VISP) mIspRecentlyUsedMap.get(key);
        if (isp != null)
            return isp.getIspId();
        
         if (logger.isDebugEnabled())
            logger.debug("Loading ISP '" + key + "' from alvoto database...");
        isp = mLocationDataAccess.getVISPByName(key);
        
        // isp not found; insert a new entry into alvoto database
        if (isp == null) {
            isp = new VISP();
            isp.setIspName(key);
            // A newly created ISP counts as an insert only if createVISP returns an object.
            isp = mLocationDataAccess.createVISP(isp);
            if (isp != null)
                ++mLoadStats.Isp.InsertCount;
        }
        if (isp != null) {
            // If the recently used cache is full, then remove the least recently used isp to
            // make space for this isp
            while (mIspRecentlyUsedList.size() >= mMaxIspCacheSize) {
                VISP removedISP = (VISP) mIspRecentlyUsedList.remove(0);
                // The map is keyed by the lookup name but entries are removed by the stored ISP
                // name; the two are the same only when the lookup name matched exactly.
                mIspRecentlyUsedMap.remove(removedISP.getIspName());
                if (logger.isDebugEnabled())
                    logger.debug("removing ISP " + removedISP.getIspName() + " from recently used cache");
            }
           
           if (logger.isDebugEnabled())
               logger.debug("Adding ISP " + isp.getIspName() + " to recently used cache");
            // add the isp to the most recently used list
            mIspRecentlyUsedList.add(isp);
            mIspRecentlyUsedMap.put(key, isp);            
        }
        // Null is returned only if the ISP could neither be found nor created.
        return isp != null ? isp.getIspId() : null;
        
    }

}
