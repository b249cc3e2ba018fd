/*
 * Exposes IPLocationLoader's protected fields and methods through public accessors and
 * pass-through overrides, so code outside the class hierarchy can drive a load step by step and
 * inspect its caches, counters and settings. Subclasses only have to supply parseIPLocationLine.
 * The static methods hand out and change the connection type, speed and routing lookup maps
 * directly, so their changes reach every loader in the JVM.
 */
package com.alvoto.common.newlocation;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VLocationLookup;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.HashMap;

public abstract class TestIPLocationLoader extends IPLocationLoader {
    public TestIPLocationLoader() {
    }

    /**
     * Returns the live map, not a copy; changes made through it affect parsing.
     */
    public static HashMap<String, Integer> getConnectionTypes() {
        return CONNECTION_TYPE_MAP;
    }

    /**
     * Replaces any existing value for the name and returns the previous value, or null if the name
     * was new.
     */
    public static Integer addConnectionType(String name, int value) {
        return CONNECTION_TYPE_MAP.put(name, value);
    }

    public static HashMap<String, Integer> getConnectionSpeeds() {
        return CONNECTION_SPEED_MAP;
    }

    public static Integer addConnectionSpeed(String name, int value) {
        return CONNECTION_SPEED_MAP.put(name, value);
    }

    public static HashMap<String, Integer> getRoutingTypes() {
        return ROUTING_TYPES_MAP;
    }

    public static Integer addRoutingType(String name, int value) {
        return ROUTING_TYPES_MAP.put(name, value);
    }

    @Override
    public abstract VIPLocationMap parseIPLocationLine(String[] line) throws AlvotoDBException;

    /**
     * These overrides only call super; they make the inherited steps callable from outside.
     */
    @Override
    public void initializeLocationData() throws Exception {
        super.initializeLocationData();
    }

    @Override
    public void waitForDbOperCompletion() {
        super.waitForDbOperCompletion();
    }

    @Override
    public void importLocationDatafile(String dataFilename, char fieldDelimiter) throws Exception {
        super.importLocationDatafile(dataFilename, fieldDelimiter);
    }

    @Override
    public void recordSplit(String baseIPAddr, String fromIPAddr, String toIPAddr, VIPLocationMap location) {
        super.recordSplit(baseIPAddr, fromIPAddr, toIPAddr, location);
    }

    @Override
    public void commitCurrLocation() throws Exception {
        super.commitCurrLocation();
    }

    @Override
    public boolean commitLocation(LocationDbRecord record) throws Exception {
        return super.commitLocation(record);
    }

    /**
     * Each returned map is the loader's own, so changes to it change later lookups.
     */
    public HashMap<String, VCountry> getCountries() {
        return this.mCountryMap;
    }

    public HashMap<String, VState> getStates() {
        return this.mStateMap;
    }

    public HashMap<String, VCity> getCities() {
        return this.mCityMap;
    }

    public HashMap<String, VLocationLookup> getRegions() {
        return this.mRegionMap;
    }

    public IspCache getIspCache() {
        return this.mIspCache;
    }

    public int getSplitCount() {
        return this.mSplitCount;
    }

    public void setSplitCount(int splitCount) {
        this.mSplitCount = splitCount;
    }

    /**
     * Uses pre-increment, so the returned value is the new count.
     */
    public int incrementSplitCount() {
        return ++this.mSplitCount;
    }

    public int getMaxDbQueueSize() {
        return this.mMaxDbQueueSize;
    }

    /**
     * Changed values take effect only for work that reads them after the call.
     */
    public void setMaxDbQueueSize(int queueSize) {
        this.mMaxDbQueueSize = queueSize;
    }

    public int getCommitSize() {
        return this.mCommitSize;
    }

    public void setCommitSize(int commitSize) {
        this.mCommitSize = commitSize;
    }

    public int getCommitSeconds() {
        return this.mCommitSeconds;
    }

    public void setCommitSeconds(int commitSeconds) {
        this.mCommitSeconds = commitSeconds;
    }

    public VCryptDataAccessMgr getDataAccessMgr() {
        return this.mDataAccessMgr;
    }

    public VCryptLocationDataAccess getLocationDataAccess() {
        return this.mLocationDataAccess;
    }

    public LocationDbRecord getCurrentDbRecord() {
        return this.mCurrDbRecord;
    }

    public LocationsSeqAccessCache getLocationCache() {
        return this.mLocations;
    }

    public LocationSplitsSeqAccessCache getLocationSplitCache() {
        return this.mLocationSplits;
    }

    public LocationLoadStats getStats() {
        return this.mStats;
    }

    /**
     * Raises the read counter in the same stats object returned by getStats.
     */
    public int incrementRecordsReadCount() {
        return ++this.mStats.RecordsReadCount;
    }

    /**
     * Gives direct access to the stored database error.
     */
    public Exception getDatabaseError() {
        return this.mDatabaseError;
    }
}
