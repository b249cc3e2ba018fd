package com.alvoto.common.newlocation;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.bean.VIPLocationMapSplit;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * This class performs sequential loads and access of location splits from alvoto database. Given a long integer
 * base address it returns the list of location splits for that base address.
 * It assumes that the client will always request base addresses in the ascending order of their long values
 * (this is used to drop the entries of the list that come before the currently requested base address)
 *
 */
class LocationSplitsSeqAccessCache {

    static Logger logger = Logger.getLogger(LocationSplitsSeqAccessCache.class);

    VCryptLocationDataAccess mLocationDataAccess = null; // alvoto data access api
    VCryptDataAccessMgr mDataAccessMgr = null; // alvoto location data access module
    int mInitialCount = 0; // initial # of split locations in the database

    List mSplitLocations = null; // list of split locations
    int mMaxCacheCount = 100000;
    boolean mAllSplitLocationsLoaded = false; // all split locations loaded flag

    int mTotalRecordsLoaded = 0; // total number of location split records that have been loaded so far
    long mTotalRecordsLoadTime = 0L; // total load time for location splits

    /**
     * Constructor
     */
    public LocationSplitsSeqAccessCache(VCryptDataAccessMgr dataAccessMgr, VCryptLocationDataAccess locationDataAccess)
    {
        mDataAccessMgr = dataAccessMgr;
        mLocationDataAccess = locationDataAccess;
    }

    /**
     * Get the number of split locations found in the alvoto database
     * @return initial count of split locations
     */
    public int getInitialCount() {
        return mInitialCount;
    }

    /**
     * Initialize the location load cache (obtain the count of splits in the alvoto database)
     */
    public void initialize() throws Exception {
        mMaxCacheCount = AlvotoConfig.getInt("location.loader.cache.split.maxcount", 100000);
        if (mMaxCacheCount <= 0) {
            logger.warn("Invalid LocationSplitCacheSize " + mMaxCacheCount + "; defaulting to 100");
            mMaxCacheCount = 100;
        }
        logger.info("LocationSplitCacheSize=" + mMaxCacheCount);
        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString("select count(*) from VIPLocationMapSplit split");
        List result = mDataAccessMgr.executeDBQuery(query);
        if (!result.isEmpty() && result.get(0) != null)
            mInitialCount = ((Number)result.get(0)).intValue();
        else
            mInitialCount = 0;
        logger.info(mInitialCount + " split locations found");

    }

    /**
     * Given a base ip address (as a long), find all the split ip locations
     * for that address
     *
     */
    Vector getLocationSplits(long baseIpAddr) throws Exception
    {
        // Null means no split starts at baseIpAddr; a non-null result always holds at least one
        // split, all with the same base address.
        Vector ret = null;
        for (;;) {
            // Entries below the requested base address are dropped and never return, so a later
            // request for a lower address finds nothing; callers must ask in ascending order.
            if (mSplitLocations != null && mSplitLocations.size() > 0) {
                VIPLocationMapSplit split = (VIPLocationMapSplit) mSplitLocations.get(0);
                long  currBaseIpAddr = IPUtil.ip2long(split.getBaseIPAddr());
                if (baseIpAddr == currBaseIpAddr) {
                    if (ret == null)
                        ret = new Vector();
                    ret.add(split);
                } else if (baseIpAddr < currBaseIpAddr)
                    break;
                // Matching entries are consumed too, so asking twice for the same base address
                // returns null the second time.
                mSplitLocations.remove(0);
                continue;
            } else {
                // A refill only happens while nothing has matched yet; once ret holds splits, an
                // empty list ends the scan and later splits of the same base address are not
                // fetched.
                if (ret == null) {
                    // loadLocationSplits replaces the list, so only entries already consumed or
                    // dropped are lost here.
                    loadLocationSplits(baseIpAddr);
                    if (mSplitLocations == null || mSplitLocations.size() == 0) {
                        ret = null;
                        break;
                    }
                    continue;
                }
            }
            break;
        }
        return ret;
    }

    /**
     * Load location splits from the alvoto database; this is the method that actually does the load
     * @param baseIpAddr IP address from where the load is started
     */
    private void loadLocationSplits(long baseIpAddr) throws Exception
    {
        // Cleared first so that after the final load every caller sees an empty list and stops.
        mSplitLocations = null;
        if (mAllSplitLocationsLoaded)
            return;
        long startTime = new Date().getTime();
        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString("select split from VIPLocationMapSplit split");
        // Rows come back from this base address upward, so entries the caller has already passed
        // are not fetched again.
        query.addCompare("split.baseIPAddr", 10, new IPAddress(baseIpAddr));
        query.addOrderBy("split.fromIPAddr", true);
        query.setMaxRows(mMaxCacheCount);
        mSplitLocations = mDataAccessMgr.executeDBQuery(query);
        long timeTaken = new Date().getTime() - startTime;
        mTotalRecordsLoadTime += timeTaken;

        // a full batch may end in the middle of a base address; drop the trailing entries of that base address
        if (mSplitLocations != null && mSplitLocations.size() >= mMaxCacheCount) {
            int lastIdx = mSplitLocations.size() - 1;
            VIPLocationMapSplit lastSplit = (VIPLocationMapSplit)mSplitLocations.get(lastIdx);
            VIPLocationMapSplit firstSplit = (VIPLocationMapSplit)mSplitLocations.get(0);
            long lastBaseIPAddr = IPUtil.ip2long(lastSplit.getBaseIPAddr());
            long firstBaseIPAddr = IPUtil.ip2long(firstSplit.getBaseIPAddr());
            // If the whole batch shares one base address nothing is trimmed, because trimming
            // would empty the list and stop loading.
            if (lastBaseIPAddr != firstBaseIPAddr) {
                for (; lastIdx > 0; --lastIdx) {
                    VIPLocationMapSplit prevSplit = (VIPLocationMapSplit)mSplitLocations.get(lastIdx - 1);
                    long prevBaseIPAddr = IPUtil.ip2long(prevSplit.getBaseIPAddr());
                    // The loop stops once the element before lastIdx has another base address, so
                    // exactly the trailing run is removed.
                    mSplitLocations.remove(lastIdx);
                    if (prevBaseIPAddr != lastBaseIPAddr)
                        break;
                }
            }
        }
        // An empty result means no rows remain at or above this address; the flag makes every
        // later load return at once.
        if (mSplitLocations == null || mSplitLocations.size() == 0) {
            logger.info("All location splits have been loaded from database; total load time=" + mTotalRecordsLoadTime + "ms)");
            mAllSplitLocationsLoaded = true;
        } else {
            mTotalRecordsLoaded += mSplitLocations.size();
            String startAddr = ((VIPLocationMapSplit)mSplitLocations.get(0)).getFromIPAddr();
            String endAddr = ((VIPLocationMapSplit)mSplitLocations.get(mSplitLocations.size() -1)).getToIPAddr();
            logger.info("Loaded " + mSplitLocations.size() + " locations splits from database in " + timeTaken + "ms" +
                              "; total so far=" + mTotalRecordsLoaded + " in " + mTotalRecordsLoadTime + "ms" + "; start=" + startAddr + "; endAddr=" + endAddr);
        }
    }
}
