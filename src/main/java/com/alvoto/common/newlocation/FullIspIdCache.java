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

/**
 * Full cache of ISP IDs. The ISP content is kept in memory in a hashtable
 * to expedite the ISP lookup process. However, we do not cache the entire 
 * name, rather we compute the hashcode for the ISP name and store it 
 * along with the corresponding ISP ID in the table.
 * 
 * Loading the full cache entails loading all ISP records, in batches of
 * ISP ID ranges, until the initial ISP count has been reached. Any ISP
 * found in the data file that is not already in the cache is inserted
 * into the database.
 */
class FullIspIdCache extends IspCache
{
    private HashMap mIspMap = new HashMap ();

    /**
     * Constructor
     */
    public FullIspIdCache ()
    {
        super ();
    }

    /**
     * Initializes the IspCacheObject with the given data access objects
     * and stats collector. 
     * 
     * @param   dataAccessMgr       Database connection
     * @param   locationDataAccess  DAO object referring to location data table
     * @param   loadStats           Stats collector object
     * @throws  Exception
     */
    public void initialize (VCryptDataAccessMgr dataAccessMgr,
                      VCryptLocationDataAccess locationDataAccess,
                      LocationLoadStats loadStats) throws Exception
    {
        super.initialize (dataAccessMgr, locationDataAccess, loadStats);

        int loadedCount = 0;
        int batchSize = AlvotoConfig.getInt (
                "location.loader.cache.isp.fullcache.load.batch.size",
                25000);
        
        // Loops until as many rows as the initial count are loaded. Each pass covers one ID range:
        // with batchSize 25000, pass 0 asks for IDs 0 to 25000 and pass 1 for 25000 to 50000. If
        // fewer rows than the initial count exist within reachable ranges the loop does not end by
        // itself.
        for (int i = 0; loadedCount < mLoadStats.Isp.InitialCount; ++i)
        {
            AlvotoDBQuery query = new AlvotoDBQuery ();

            query.setQueryString ("select isp.ispId, isp.ispName from VISP isp");
            query.addCompare ("isp.ispId", 10, new Long(i * batchSize));
            query.addCompare ("isp.ispId", 7, new Long((i + 1) * batchSize));
            
            long startTime = new Date().getTime();
            List ispIds = mDataAccessMgr.executeDBQuery (query);
            long timeTaken = new Date().getTime() - startTime;
            loadedCount += ispIds.size();
        
            logger.info ("Loaded " + ispIds.size() + " ISPs from database in " + timeTaken + "ms; total so far=" + loadedCount);

            for (int idx = 0; idx < ispIds.size(); ++idx)
            {
                Object[] cols = (Object[]) ispIds.get (idx);
                Long ispId = (Long) cols[0];
                String ispName = (String) cols[1];
                
                //..Store the ISP name hashcode (NOT the full name) as the map key
                
                Long key = new Long (ispName.hashCode());
                
                //..This message would be logged if there are two names which produce the
                //      same hash code.
                
                if (mIspMap.containsKey (key))
                {
                    Long otherIspId = (Long) mIspMap.get (key);
                    logger.warn (ispName + " (ispId=" + ispId + "): hash key is same as ispId=" + otherIspId);
                }
                else
                    mIspMap.put (key, ispId);
            }
        }
    }
    
    /**
     * Retrieves the ID corresponding to the given ISP name. This function
     * retrieves the associated ISP ID from the in-memory cache populated in
     * the initialization process. If the name isn't in the cache, 
     * it is inserted into the database and the new ISP ID for that name is
     * cached and returned.
     *  
     * @param   ispName         ISP name
     * @return  Long ISP ID 
     * @throws  AlvotoDBException
     */
    public Long getIspId (String ispName) throws AlvotoDBException
    {
        // Computing the hash requires a non-null name.
        Long key = new Long (ispName.hashCode());
        Long ret = (Long) mIspMap.get (key);
        
        if (ret == null)
        {
            VISP isp = new VISP ();
            isp.setIspName (ispName);
            
            isp = mLocationDataAccess.createVISP (isp);
            
            // When createVISP returns null nothing is cached or counted, and null is returned.
            if (isp != null)
            {
                ++mLoadStats.Isp.InsertCount;
                ret = isp.getIspId();
                mIspMap.put (key, ret);
            }
        }
        
        return ret;
    }
}
