package com.alvoto.common.newlocation;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

/**
 * Cache of ISP records that helps in determining the proper ISP ID given 
 * an ISP name. ISP IDs are used to store location data efficiently.
 * There are currently three implementations of the cache:
 * <ol>
 *    <li>full-name: Keep a full cache keyed by ISP name.</li>
 *    <li>full-id: Keep a full cache keyed by the hash code of the ISP name.</li>
 *    <li>partial: Keep a partial cache.</li>
 * </ol> 
 */
public abstract class IspCache
{
    protected static Logger logger = Logger.getLogger (IspCache.class);
    
    /**
     * Created lazily in getInstance with double-checked locking. The field is not volatile, so the
     * check outside the lock can see a stale value.
     */
    private static IspCache sInstance = null;
    protected static final Object sLock = new Object ();

    protected VCryptDataAccessMgr mDataAccessMgr = null;
    protected VCryptLocationDataAccess mLocationDataAccess = null;
    protected LocationLoadStats mLoadStats = null;

    /**
     * Constructor
     */
    protected IspCache ()
    {
    }

    /**
     * Retrieves the ISP ID for the given string name. In case of an ISP not found 
     * in the cache, this function inserts the new ISP in the database and 
     * returns the new ISP ID.
     *
     * @param   ispName     ISP name
     * @return  ISP ID
     */
    public abstract Long getIspId (String ispName) throws AlvotoDBException;

    /**
     * Initializes the IspCache object with the given data access objects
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
        mDataAccessMgr = dataAccessMgr;
        mLocationDataAccess = locationDataAccess;
        mLoadStats = loadStats;
        // The initial count is read here, and subclasses load until they reach it, so
        // super.initialize must run first.
        mLoadStats.Isp.InitialCount = mLocationDataAccess.getAllVISPsCount ();
    }

    /**
     * Retrieves the global cache implementation object. The right object is
     * governed by the value of the property location.loader.cache.isp.type.
     *
     * @return  Singleton object for the cache implementation 
     */
    public static IspCache getInstance ()
    {
        if (sInstance == null)
        {
            synchronized (sLock)
            {
                if (sInstance == null)
                {
                    String cacheTypeProperty = "location.loader.cache.isp.type";
                    // A missing property means full-name; an unknown value is logged and also
                    // falls back to full-name.
                    String cacheType = AlvotoConfig.get (cacheTypeProperty, "full-name");
        
                    if (StringUtil.isEqual (cacheType, "full-name"))
                    {
                        // The instance is created uninitialized, so callers must call initialize
                        // before getIspId.
                        sInstance = new FullIspNameCache ();
                    }
                    else if (StringUtil.isEqual (cacheType, "full-id"))
                    {
                        sInstance = new FullIspIdCache ();
                    }
                    else if (StringUtil.isEqual (cacheType, "partial"))
                    {
                        sInstance = new PartialIspCache ();
                    }
                    else
                    {
                        logger.error (cacheType + ": invalid value for property '" + 
                                     cacheTypeProperty + "'; valid values are: " + 
                                     "full-name/full-id/partial" + 
                                     ". Assuming 'full-name'");

                        sInstance = new FullIspNameCache ();
                    }

                    logger.info ("Using " + sInstance.getClass().getName() + " for IspCache");
                }
            }
        }
        
        return sInstance;
    }
}
