package com.alvoto.common.newlocation;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class performs sequential loads and access of locations from the alvoto database.
 * It assumes that the client will always request IPLocations in the ascending order of the
 * unsigned IP address (range: 0-4294967295) that has been converted to a long. This is done to simplify
 * the sequential traversal/access of the ascending list of locations.
 *
 * Satisfying a request consumes locations from the list; furthermore, any location whose from ip address is
 * less than the requested IP is dropped from the list
 *
 */
class LocationsSeqAccessCache {

    static Logger logger = Logger.getLogger(LocationsSeqAccessCache.class);

    VCryptLocationDataAccess mLocationDataAccess = null; // alvoto data access api
    VCryptDataAccessMgr mDataAccessMgr = null; // alvoto location data access module
    int mInitialCount = 0; // initial # of locations in the database

    List mLocations = null; // List of IP locations
    int mMaxCacheCount = 100000;
    boolean mAllLocationsLoaded = false; // all locations loaded flag

    int mTotalRecordsLoaded = 0; // total number of locations records that have been loaded so far
    long mTotalRecordsLoadTime = 0L; // total load time for locations

    /**
     * Constructor
     */
    public LocationsSeqAccessCache(VCryptDataAccessMgr dataAccessMgr, VCryptLocationDataAccess locationDataAccess)
    {
        mDataAccessMgr = dataAccessMgr;
        mLocationDataAccess = locationDataAccess;
    }

    /**
     * Get the number of locations found in the alvoto database
     * @return initial count of locations
     */
    public int getInitialCount() {
        return mInitialCount;
    }

    /**
     * Initialize the location load cache (obtain the count of locations in the alvoto database)
     */
    public void initialize() throws Exception {
        mMaxCacheCount = AlvotoConfig.getInt("location.loader.cache.location.maxcount", 100000);
        if (mMaxCacheCount <= 0) {
            logger.warn("Invalid LocationCacheSize " + mMaxCacheCount + "; defaulting to 100");
            mMaxCacheCount = 100;
        }
        logger.info("LocationCacheSize=" + mMaxCacheCount);
        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString("select count(*) from VIPLocationMap location");
        List result = mDataAccessMgr.executeDBQuery(query);
        if (!result.isEmpty() && result.get(0) != null)
            mInitialCount = ((Number)result.get(0)).intValue();
        else
            mInitialCount = 0;
        logger.info(mInitialCount + " locations found");

    }

    /**
     * Given an ip address (as a long), return the location that starts at that address,
     * or null if there is none
     *
     */
    VIPLocationMap getLocation(long fromIpAddr) throws Exception
    {
        for (;;) {
            if (mLocations != null && mLocations.size() > 0) {
                VIPLocationMap loc = (VIPLocationMap) mLocations.get(0);
                // The name says base, but this is the from address of the location, the same
                // column the load orders by.
                long currBaseIpAddr = IPUtil.ip2long(loc.getFromIPAddr());
                if (fromIpAddr == currBaseIpAddr) {
                    mLocations.remove(0);
                    return loc;
                } else if (fromIpAddr < currBaseIpAddr)
                    return null;
                // Locations below the requested address are discarded for good, so requests must
                // come in ascending order.
                mLocations.remove(0);
                continue;
            } else {
                // A refill starts at the requested address, so the new list never holds anything
                // below it.
                loadLocations(fromIpAddr);
                // Returning here also covers the case where every location has already been
                // loaded.
                if (mLocations == null || mLocations.size() == 0)
                    return null;
            }
        }
    }

    /**
     * Load IP locations from the alvoto database (starting with the specified IP address); this is
     * the actual method that does the load
     *
     */
    private void loadLocations(long baseIpAddr) throws Exception
    {
        // Cleared before the flag check so that after the final load the list reads as empty
        // instead of stale.
        mLocations = null;
        if (mAllLocationsLoaded)
            return;
        long startTime = new Date().getTime();
        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString("select location from VIPLocationMap location");
        // Locations at or above this address are loaded, in ascending from address, up to
        // mMaxCacheCount rows per load.
        query.addCompare("location.fromIPAddr", 10, new IPAddress(baseIpAddr));
        query.addOrderBy("location.fromIPAddr", true);
        query.setMaxRows(mMaxCacheCount);
        mLocations = mDataAccessMgr.executeDBQuery(query);
        long timeTaken = new Date().getTime() - startTime;
        mTotalRecordsLoadTime += timeTaken;
        if (mLocations == null || mLocations.size() == 0) {
            logger.info("All locations have been loaded from database; total load time=" + mTotalRecordsLoadTime + "ms");
            mAllLocationsLoaded = true;
        } else {
            mTotalRecordsLoaded += mLocations.size();
            String startAddr = ((VIPLocationMap)mLocations.get(0)).getFromIPAddr();
            // This logs the from address of the last location, unlike the split cache, which logs
            // the to address.
            String endAddr = ((VIPLocationMap)mLocations.get(mLocations.size() -1)).getFromIPAddr();
            logger.info("Loaded " + mLocations.size() + " locations from database in " + timeTaken + "ms" +
                          "; total so far=" + mTotalRecordsLoaded + " in " + mTotalRecordsLoadTime + "ms" + "; start=" + startAddr + "; endAddr=" + endAddr);
        }

    }


    /**
     * Return the list of locations that end within the address set of the specified ip address,
     * consuming them from the cache
     */
    public List<VIPLocationMap> getSubLocations(long fromIpAddr) throws Exception
    {
        List<VIPLocationMap> result = new ArrayList<VIPLocationMap>();
        // endRange is the last address of the set that holds fromIpAddr, as
        // IPUtil.getSetEndAddress computes it.
        long endRange = IPUtil.ip2long(IPUtil.getSetEndAddress(IPUtil.long2ip(fromIpAddr)));
        if (mLocations == null || mLocations.isEmpty())
            loadLocations(fromIpAddr + 1L);
        while (mLocations != null && mLocations.size() > 0) {
            VIPLocationMap loc = (VIPLocationMap) mLocations.get(0);
            long currEndIpAddr = IPUtil.ip2long(loc.getToIPAddr());
            // A location that ends past endRange stays at the head of the list for the next call,
            // and the loop then breaks.
            if (currEndIpAddr <= endRange) { // if current location falls within the subrange, add it to the result list
                mLocations.remove(0);
                result.add(loc);
            }
            if (currEndIpAddr < endRange) { // need to process more locations
                // A refill only happens once the list is used up, starting just past the last end
                // address reached, so the loop advances through the range without skipping
                // locations.
                if (mLocations == null || mLocations.isEmpty())
                    loadLocations(currEndIpAddr + 1L);
            } else {
                break;
            }
        }
        return result;
    }

}
