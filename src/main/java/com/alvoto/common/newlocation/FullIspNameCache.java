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
 * Full cache of ISP IDs. The ISP content is kept in memory in a hashtable,
 * keyed by the full ISP name, to expedite the ISP lookup process. Loading
 * the full cache entails loading all ISP records, in batches of ISP ID
 * ranges, until the initial ISP count has been reached. Any ISP found in
 * the data file that is not already in the cache is inserted into the
 * database.
 */
class FullIspNameCache extends IspCache
{
    private HashMap mIspMap = new HashMap ();

    /**
     * Constructor
     */
    public FullIspNameCache ()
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
        
        // Loads one ID range per pass until the number of rows reaches the initial ISP count. For
        // example, with batchSize 25000 and 60000 ISPs, three passes cover 0 to 75000.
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
                
                // For a duplicate name the first ID is kept and the later one is only logged.
                if (mIspMap.containsKey (ispName))
                {
                    Long otherIspId = (Long) mIspMap.get (ispName);
                    logger.warn (ispName + " (ispId=" + ispId + "): name is same as ispId=" + otherIspId);
                }
                else
                    mIspMap.put (ispName, ispId);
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
        Long ret = (Long) mIspMap.get (ispName);
        
        if (ret == null)
        {
            VISP isp = new VISP ();
            isp.setIspName (ispName);
            
            isp = mLocationDataAccess.createVISP (isp);
            
            // When the insert returns null, null is returned and the name stays uncached, so the
            // next lookup tries the insert again.
            if (isp != null)
            {
                ++mLoadStats.Isp.InsertCount;
                ret = isp.getIspId();
                mIspMap.put (ispName, ret);
            }
        }
        
        return ret;
    }
}
