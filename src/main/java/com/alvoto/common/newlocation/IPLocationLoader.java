/*
 * Imports IP-range location data from a provider file into the location tables, with `main`
 * choosing a concrete subclass by the `location.data.provider` setting. `main` drives a fixed
 * sequence: `initialize`, then the subclass's `importData`, then `cleanup`, then
 * `checkDatabaseError`, and finally a status update. Subclasses feed rows through
 * `importLocationDatafile` and `parseIPLocationLine`. `addLocation` then folds each row into one
 * pending `LocationDbRecord` per 256-address block, and `commitLocation` compares that record with
 * cached database state. Changed records go to an `MTQueue` of worker threads. The `find*` methods
 * keep in-memory maps of countries, states, cities, regions and ISPs that insert or update rows on
 * first use.
 */
package com.alvoto.common.newlocation;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.CSVReader;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.MTQueue;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VIPLocationMapSplit;
import com.alvoto.vcrypt.bean.VLocationLookup;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

public abstract class IPLocationLoader {
    static Logger logger = Logger.getLogger(IPLocationLoader.class);
    
    /**
     * Returns exit code 0 only when every step, including the final error check, completes without
     * throwing. Any failure is logged and marked `failed` when a loader exists, and the process
     * exits with 1.
     */
    public static void main(String[] args) {
    	
    	int exitCode = 1;
    	IPLocationLoader loader = null;
    	
    	try {
    		// Only the three provider names below are recognised. The comparison is exact, so a
    		// value differing in case matches none of them.
    		String ipLocProvider = AlvotoConfig.get("location.data.provider", "quova");
    		if (ipLocProvider.equals("quova")) {
    		    loader = new QuovaLocationLoader();
    		} else if (ipLocProvider.equals("ip2location")) {
    		    loader = new IP2LocationLoader();
    		} else if (ipLocProvider.equals("maxmind")) {
    		    loader = new MaxMindLocationLoader();
    		}
    		
    		loader.initialize();
    		try {
    		    loader.importData();
    		} finally {
    		    // Runs in `finally` so queued database work is drained and the monitor stopped
    		    // even when `importData` throws.
    		    loader.cleanup();
    		}
    		// Comes after `cleanup` because worker threads can still fail while the queue drains.
    		// Checking earlier would miss errors raised during that wait.
    		loader.checkDatabaseError();
    		
    		loader.updateStatus(UserDefEnum.getElementValue(
    		                            "location.loader.loadstatus.enum",
    		                            "success"));
    		exitCode = 0;
    		
    	} catch (Exception excp) {
    		logger.error("Error while loading location data", excp);
    		if (loader != null) {
    		    loader.updateStatus(UserDefEnum.getElementValue(
                                        "location.loader.loadstatus.enum", "failed"));
    		}
    	} catch (Throwable excp) {
    		logger.error("Error while loading location data", excp);
    		loader.updateStatus(UserDefEnum.getElementValue(
                                    "location.loader.loadstatus.enum", "failed"));
    	}
    	
    	logger.info("Location loading " + (exitCode == 0 ? "successfully completed" : "failed"));
    	System.exit(exitCode);
    }
    
    
    ////////////////////////////////////////////////////////
    // Location cached data
    
    protected static final java.util.HashMap<String, Integer> CONNECTION_TYPE_MAP = 
        new java.util.HashMap<String, Integer>();
    /**
     * Code returned for blank or unmapped connection types. Value 99 is also stored under the
     * `unknown` key, so an explicit `unknown` and an unrecognised value give the same result.
     */
    public static final Integer UNKNOWN_CONNECTION_TYPE = new Integer(99); 
    
    protected static final java.util.HashMap<String, Integer> CONNECTION_SPEED_MAP = 
        new java.util.HashMap<String, Integer>();
    public static final Integer UNKNOWN_CONNECTION_SPEED = new Integer(99);
    
    protected static final java.util.HashMap<String, Integer> ROUTING_TYPES_MAP = 
        new java.util.HashMap<String, Integer>();
    public static final Integer UNKNOWN_ROUTING_TYPE = new Integer(99);
    
    /**
     * Keyed by country code. Filled from the database and extended by `findCountry`.
     */
    HashMap<String, VCountry> mCountryMap = new HashMap<String, VCountry>();
    /**
     * Keyed by `countryId_stateName`. For example, country 5 and state `Ohio` give `5_Ohio`.
     */
    HashMap<String, VState> mStateMap = new HashMap<String, VState>();
    /**
     * Keyed by `stateId_cityName`, built the same way as the state keys.
     */
    HashMap<String, VCity> mCityMap = new HashMap<String, VCity>();
    IspCache mIspCache = null;
    HashMap<String, VLocationLookup> mRegionMap = new HashMap<String, VLocationLookup>();
    
    /**
     * The pending record for the current 256-address block. `addLocation` fills it and
     * `commitCurrLocation` hands it to the queue and clears it.
     */
    int mSplitCount = 0;
    int mStatus = 0;
    boolean mIgnoreSplits = false;
    
    VCryptDataAccessMgr mDataAccessMgr = null;
    VCryptLocationDataAccess mLocationDataAccess = null;
    
    MTQueue mDbOperQueue = null;
    int mMaxDbQueueSize = -1;
    /**
     * Overwritten by `initialize` from configuration, which defaults to 2500.
     */
    int mCommitSize = 1; 
    int mCommitSeconds = 30;
    
    /**
     * Holds the first database error only. `setDatabaseError` ignores later ones so the root cause
     * is the one reported.
     */
    LocationDbRecord mCurrDbRecord = null;
    LocationsSeqAccessCache mLocations = null;
    LocationSplitsSeqAccessCache mLocationSplits = null;
    
    LocationLoadStats mStats = new LocationLoadStats();
    LoaderMonitor mMonitor = null;
    Exception mDatabaseError = null;
    
    
    
    
    ////////////////////////////////////////////////////////
    // load routing and connection types as static cache
    static {
		// insert location routing type
        ROUTING_TYPES_MAP.put("fixed", new Integer(1));
        // Each routing name maps to a fixed integer code. Lookups go through `getRoutingType`,
        // which strips spaces before matching, so `cache proxy` finds code 10.
        ROUTING_TYPES_MAP.put("anonymizer", new Integer(2));
        ROUTING_TYPES_MAP.put("aol", new Integer(3));
        ROUTING_TYPES_MAP.put("aolpop", new Integer(4));
        ROUTING_TYPES_MAP.put("aoldialup", new Integer(5));
        ROUTING_TYPES_MAP.put("aolproxy", new Integer(6));
        ROUTING_TYPES_MAP.put("pop", new Integer(7));
        ROUTING_TYPES_MAP.put("superpop", new Integer(8));
        ROUTING_TYPES_MAP.put("satellite", new Integer(9));
        ROUTING_TYPES_MAP.put("cacheproxy", new Integer(10));
        ROUTING_TYPES_MAP.put("internationalproxy", new Integer(11));
        ROUTING_TYPES_MAP.put("regionalproxy", new Integer(12));
        ROUTING_TYPES_MAP.put("mobilegateway", new Integer(13));
        ROUTING_TYPES_MAP.put("none", new Integer(14));
        ROUTING_TYPES_MAP.put("unknown", UNKNOWN_ROUTING_TYPE);
        
        
        // Connection Speed types
        CONNECTION_SPEED_MAP.put("high", new Integer(1));
        CONNECTION_SPEED_MAP.put("medium", new Integer(2));
        CONNECTION_SPEED_MAP.put("low", new Integer(3));
        CONNECTION_SPEED_MAP.put("unknown", UNKNOWN_CONNECTION_SPEED);
        
        // Connection Types
        CONNECTION_TYPE_MAP.put("ocx", new Integer(1));
        CONNECTION_TYPE_MAP.put("tx", new Integer(2));
        CONNECTION_TYPE_MAP.put("satellite", new Integer(3));
        CONNECTION_TYPE_MAP.put("framerelay", new Integer(4));
        CONNECTION_TYPE_MAP.put("dsl", new Integer(5));
        CONNECTION_TYPE_MAP.put("cable", new Integer(6));
        CONNECTION_TYPE_MAP.put("isdn", new Integer(7));
        CONNECTION_TYPE_MAP.put("dialup", new Integer(8));
        CONNECTION_TYPE_MAP.put("fixedwireless", new Integer(9));
        CONNECTION_TYPE_MAP.put("mobilewireless", new Integer(10));
        CONNECTION_TYPE_MAP.put("consumersatellite", new Integer(11));
        // The three `unknown*` speed-qualified types have their own codes 12 to 14. Only plain
        // `unknown` shares code 99 with unrecognised input.
        CONNECTION_TYPE_MAP.put("unknownhigh", new Integer(12));
        CONNECTION_TYPE_MAP.put("unknownmedium", new Integer(13));
        CONNECTION_TYPE_MAP.put("unknownlow", new Integer(14));
        CONNECTION_TYPE_MAP.put("unknown", UNKNOWN_CONNECTION_TYPE);
    }
    
    
    
    ////////////////////////////////////////////////////////
    public void initialize() throws Exception {
        // Must run before `importData`. It opens data access, sets status `initializing`, prepares
        // the stats log rows and ISP cache, reads batch and queue settings, creates the worker
        // queue, and starts the monitor last so it sees a fully set up loader.
        if (logger.isDebugEnabled()) {
            logger.debug("Initializing database connections...");
        }
        mDataAccessMgr = new VCryptDataAccessMgr();
        mLocationDataAccess = mDataAccessMgr.getVCryptLocationDataAccess();
        
        mStatus = UserDefEnum.getElementValue("location.loader.loadstatus.enum", "initializing");
        mStats.initializeLogs(mDataAccessMgr, mStatus);
        mIspCache = IspCache.getInstance();
        
        mCommitSize = AlvotoConfig.getInt(
                                "location.loader.database.commit.batch.size", 
                                2500);
        
        mCommitSeconds = AlvotoConfig.getInt(
                                "location.loader.database.commit.batch.seconds", 
                                30);
        
        // A configured value of zero or below is replaced by 5000, not by the 2500 default. The
        // commit seconds value is not range-checked.
        if (mCommitSize < 1) {
            logger.warn(mCommitSize + ": invalid value for " + 
                        "location.loader.database.commit.size" + 
                        "; will use " + 5000);
            mCommitSize = 5000;
        }

        int nThreadCount = AlvotoConfig.getInt(
                "location.loader.database.pool.size", 
                2);
        
        if (logger.isDebugEnabled()) {
            logger.debug("Creating " + nThreadCount + " database worker threads...");
        }
        
        // Each worker calls back into this loader through `DbThreadCallBack`, so workers share its
        // state, including the error slot set by `setDatabaseError`.
        mDbOperQueue = new MTQueue("DatabaseWorkers", new DbThreadCallBack(this), nThreadCount);
        // A value of -1 leaves the queue unbounded. Any other value makes `commitLocation` pause
        // the reading thread while the queue is longer than this.
        mMaxDbQueueSize = AlvotoConfig.getInt("location.loader.dbqueue.maxsize", -1);
        mIgnoreSplits = AlvotoConfig.getBoolean("location.loader.splits.ignore", false);
        
        logger.info("MaxDbQueueSize=" + mMaxDbQueueSize);
        logger.info("DbThreadCount=" + nThreadCount);
        logger.info("CommitSize=" + mCommitSize);
        logger.info("CommitSeconds=" + mCommitSeconds);
        logger.info("IgnoreSplits=" + mIgnoreSplits);
        
        mMonitor = new LoaderMonitor(this);
        mMonitor.start();
    }
    
    
    public abstract void importData() throws Exception;

    
    /**
     * Blocks until the worker queue is empty or a database error is recorded. It then stops the
     * monitor, stamps the end time and logs the stats. A failure clearing the `DBIPUtil` cache is
     * only logged.
     */
    public void cleanup() {
        // wait for db operations to complete
        waitForDbOperCompletion();
        
        if (mMonitor != null) {
            mMonitor.stopMonitor();
        }
        
        mStats.EndTime = new Date();
        logger.info(mStats);
        
        
        try {
            DBIPUtil.getInstance().clearCache();
        } catch(Exception ex) {
            logger.warn("Caught exception clearing DBIPUtil cache", ex);
        }
    }
    
    
    /**
     * The status is stored first and then written to the stats logs. A logging failure is only
     * warned about, so a status update never aborts a load.
     */
    public void updateStatus(int status) {
        mStatus = status;
        if (mStats != null) {
            try {
                mStats.updateLogs(mStatus);
            } catch (Exception e) {
                logger.warn(e);
            }
        }
    }
    
    protected abstract VIPLocationMap parseIPLocationLine(String[] flds) throws AlvotoDBException;
    
    
    protected final void setDatabaseError(Exception excp) {
        if (mDatabaseError == null) {
            mDatabaseError = excp;
        }
    }
    
    /**
     * Wraps the stored error in a new `Exception`. Rows already read before the check are not
     * rolled back.
     */
    protected final void checkDatabaseError() throws Exception {
        if (mDatabaseError != null) {
            throw new Exception(mDatabaseError);
        }
    }
    
    
    /////////////////////////////////////////////////////////////////////////
    // methods for importing location data into the database
    /////////////////////////////////////////////////////////////////////////
    
    protected void initializeLocationData() throws Exception {
        
        // Load Country data
        if (logger.isDebugEnabled()) {
            logger.debug("Loading Countries from alvoto database...");
        }
        
        // Preloads every reference table into the maps so the `find*` methods hit the database
        // only for unseen keys. When two rows produce the same key, the later one wins. Null names
        // are keyed as an empty string, for example `5_`.
        List<VCountry> countries = mLocationDataAccess.getAllVCountrys();
        for (int idx = 0; idx < countries.size(); idx++) {
            VCountry country = (VCountry) countries.get(idx);
            mCountryMap.put(country.getCountryCode(), country);
        }
        mStats.Country.InitialCount = mCountryMap.size();
        
        if (logger.isDebugEnabled()) {
            logger.debug("Loading States from alvoto database...");
        }
        // Load State data
        List<VState> states = mLocationDataAccess.getAllVStates();
        
        for (int idx = 0; idx < states.size(); idx++) {
            VState state = states.get(idx);
            // Cache the state keyed by country id and state name
            String name = state.getStateName() == null ? "" : state.getStateName();
            mStateMap.put(state.getCountryId()+"_"+name, state);
        }
        mStats.State.InitialCount = mStateMap.size();
        
        if (logger.isDebugEnabled()) {
            logger.debug("Loading Cities from alvoto database...");
        }
        // Load City data
        List<VCity> cities = mLocationDataAccess.getAllVCitys();
        
        for (int idx = 0; idx < cities.size(); idx++) {
            VCity city = cities.get(idx);
            // Cache the city keyed by state id and city name
            String name = city.getCityName() == null ? "" : city.getCityName();
            mCityMap.put(city.getStateId()+"_"+name, city);
        }
        mStats.City.InitialCount = mCityMap.size();
        
        // Load Isp data
        mIspCache.initialize(mDataAccessMgr, mLocationDataAccess, mStats);
        
        // Load region data from database
        List<VLocationLookup> regions = mLocationDataAccess.getAllVLocationLookups();
        for (int idx = 0; idx < regions.size(); ++idx) {
            VLocationLookup region = regions.get(idx);
            String name = region.getName() == null ? "" : region.getName();
            mRegionMap.put(name, region);
        }
        mStats.Region.InitialCount = mRegionMap.size();
        
        // Load locations data from database
        mLocations = new LocationsSeqAccessCache(mDataAccessMgr, mLocationDataAccess);
        mLocations.initialize();
        mStats.Location.InitialCount = mLocations.getInitialCount();
        
        // Load location splits from database
        if (!mIgnoreSplits) {
            mLocationSplits = new LocationSplitsSeqAccessCache(mDataAccessMgr, mLocationDataAccess);
            mLocationSplits.initialize();
            mStats.Splits.InitialCount = mLocationSplits.getInitialCount(); 
        }
    }
    
    
    /**
     * Waits until all database operations are complete
     */
    protected void waitForDbOperCompletion() {
        // Polls once a second, logging a progress line on the first pass and every 60th pass after
        // it, which is about once a minute. The loop also ends as soon as a database error is
        // recorded, so work can remain queued; the `finally` block reports how much.
        if (mDbOperQueue == null || mDbOperQueue.size() == 0) {
            return;
        }
        
        try {
            // loop until the queue drains or a database error occurs
            int i = 0;
            while (mDatabaseError == null && mDbOperQueue.size() != 0) {
                if ((i % 60) == 0) {
                    logger.info("Waiting for db update threads to finish their job (" + 
                                mDbOperQueue.size() + " pending)...");
                }
                
                Thread.sleep(1000);
                ++i;
            }
        } catch (Exception excp) {
            logger.error(excp);
        } catch (Throwable thr) {
            logger.error(thr);
        } finally {
            if (mDbOperQueue.size() != 0) {
                logger.error("Exiting with " + mDbOperQueue.size() + " database operations pending");
            }
        }
    }
    
    /**
     * Inserts or fetches an existing country from the database
     * @param countryCode The code to lookup using
     * @param countryName The name to use in case of insert or update
     * @return The country being searched for
     */
    public final VCountry findCountry(String countryCode, String countryName) throws AlvotoDBException {
        // On a cache miss, inserts a country built from both arguments and caches the object
        // returned by the insert. On a hit, rewrites the name only when the given name is non-null
        // and differs, so a null name never changes a stored country.
        String key = countryCode;
        VCountry country = mCountryMap.get(key);
        if (country == null) {
            country = new VCountry();
            country.setCountryCode(countryCode);
            country.setCountryName(countryName);
            country = mLocationDataAccess.createVCountry(country);
            mCountryMap.put(key, country);
            mStats.Country.InsertCount++;
            
        } else if (countryName != null && !StringUtil.isEqual(country.getCountryName(), countryName)) {
            if(logger.isDebugEnabled()) {
                logger.debug("Updating CountryName: country=" + key + 
                            " - old=" + country.getCountryName() + "; new=" + countryName);
            }
            country.setCountryName(countryName);
            country = mLocationDataAccess.setVCountry(country);
            mStats.Country.UpdateCount++;
        }
        
        return country;
    }
    
    
    /**
     * Inserts or fetches an existing state from the database
     * @param countryId Country ID to lookup using
     * @param stateCode State code to use in case of insert or update
     * @param stateName State name to lookup using
     * @return The state being searched for
     */
    public final VState findState(
                        Long countryId, 
                        String stateCode, 
                        String stateName) throws AlvotoDBException {
        
        // The key uses the name, so the same name under the same country always resolves to one
        // row. Only the state code is updated on a hit, and a null code leaves it unchanged.
        String key = countryId.toString() + "_" + stateName;    
        VState state = mStateMap.get(key);
        if (state == null) {
            state = new VState();
            state.setCountryId(countryId);
            state.setStateCode(stateCode);
            state.setStateName(stateName);
            state = mLocationDataAccess.createVState(state);
            mStateMap.put(key, state);
            mStats.State.InsertCount++;
            
        } else  if (stateCode != null && !StringUtil.isEqual(state.getStateCode(), stateCode)) {
            if(logger.isDebugEnabled()) {
                logger.debug("Updating StateCode: state=" + key + 
                    " - old=" + state.getStateCode() + "; new=" + stateCode);
            }
            state.setStateCode(stateCode);
            state = mLocationDataAccess.setVState(state);
            mStats.State.UpdateCount++;
        }
        
        return state;
    }
    
    
    /**
     * Inserts or fetches an existing city from the database
     * @param stateId State ID to lookup using
     * @param cityCode City code to use in case of insert or update
     * @param cityName City name to lookup using
     * @param latitude City latitude to use in case of insert or if missing
     * @param longitude City longitude to use in case of insert or if missing
     * @param timezone City timezone to use in case of insert or update
     * @return The City being searched for
     */
    public final VCity findCity(
                        Long stateId, 
                        String cityCode, 
                        String cityName,
                        String latitude, 
                        String longitude, 
                        String timezone) throws AlvotoDBException {
        
        // On a hit, code and timezone are overwritten when they differ. Latitude and longitude are
        // only filled in when the stored value is empty. For example, a stored latitude of `40.1`
        // stays even if the file says `40.2`. Any number of changes results in a single `setVCity`
        // call.
        String key = stateId + "_" + cityName;
        VCity city = mCityMap.get(key);
        if (city == null) {
            city = new VCity();
            city.setStateId(stateId);
            city.setCityCode(cityCode);
            city.setCityName(cityName);
            city.setLatitude(latitude);
            city.setLongitude(longitude);
            city.setTimezone(timezone);
            city = mLocationDataAccess.createVCity(city);
            mCityMap.put(key, city);
            mStats.City.InsertCount++;
        
        } else {
            boolean bUpdate = false;
            if (cityCode != null && !StringUtil.isEqual(city.getCityCode(), cityCode)) {
                if(logger.isDebugEnabled()) {
                    logger.debug("Updating CityCode: city=" + key +
                        " - old=" + city.getCityCode() + "; new=" + cityCode);
                }
                city.setCityCode(cityCode);
                bUpdate = true;
            }
            if (latitude != null && StringUtil.isEmpty(city.getLatitude())) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Updating CityLatitude: city=" + key +
                        " - old=" + city.getLatitude() + "; new=" + latitude);
                }
                city.setLatitude(latitude);
                bUpdate = true;
            }
            if (longitude != null && StringUtil.isEmpty(city.getLongitude())) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Updating CityLongitude: city=" + key +
                        " - old=" + city.getLongitude() + "; new=" + longitude);
                }
                city.setLongitude(longitude);
                bUpdate = true;
            }
            if (timezone != null && !StringUtil.isEqual(city.getTimezone(), timezone)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Updating CityTimezone: city=" + key + 
                        " - old=" + city.getTimezone() + "; new=" + timezone);
                }
                city.setTimezone(timezone);
                bUpdate = true;
            }
            
            if (bUpdate) {
                city = mLocationDataAccess.setVCity(city);
                mStats.City.UpdateCount++;
            }
        }
        
        return city;
    }
    
    
    /**
     * Finds or inserts an isp name from the database
     * @param ispName The isp name to find or insert
     * @return The isp id 
     */
    public final Long findISP(String ispName) throws AlvotoDBException {
        // Lookup and insertion of the ISP id are left entirely to `IspCache`, which was loaded in
        // `initializeLocationData`.
        String key = ispName;
        return mIspCache.getIspId(key);
    }
    
    /**
     * Insert-only: an existing region is returned unchanged, since the name is the whole key.
     */
    public final VLocationLookup findRegion(String regionName) throws AlvotoDBException {
        String key = regionName;
        VLocationLookup region = mRegionMap.get(key);
        if (region == null) {
            region = new VLocationLookup();
            region.setName(regionName);
            region = mLocationDataAccess.createVLocationLookup(region);
            mRegionMap.put(key, region);
            mStats.Region.InsertCount++;
        }
        return region;
    }

    /**
     * Trims the value and removes inner spaces before an exact, case-sensitive map lookup. For
     * example, ` High ` becomes `High` and misses the `high` key, so it logs an error and returns
     * 99.
     */
    public final Integer getConnectionSpeed(String strValue) {
		if (strValue == null || strValue.trim().length() == 0) {
			return UNKNOWN_CONNECTION_SPEED;
        }
		
        String strippedValue = strValue.trim().replaceAll(" ", "");
        Integer result = CONNECTION_SPEED_MAP.get(strippedValue);
        if (result != null) {
            return result;
        }
        
        logger.error("Unknown connection speed type " + strValue);
        return UNKNOWN_CONNECTION_SPEED;
    }
    
    public final Integer getConnectionType(String strValue) {
		if (strValue == null || strValue.trim().length() == 0) {
			return UNKNOWN_CONNECTION_TYPE;
        }
		
        // For example, `fixed wireless` becomes `fixedwireless`, which maps to 9.
        String strippedValue = strValue.trim().replaceAll(" ", "");
        Integer result = CONNECTION_TYPE_MAP.get(strippedValue);
        if (result != null) {
            return result;
        }
        
        logger.error("Unknown connection type " + strValue);
        return UNKNOWN_CONNECTION_TYPE;
    }
    
    public final Integer getRoutingType(String strValue) {
		if (strValue == null || strValue.trim().length() == 0) {
			return UNKNOWN_ROUTING_TYPE;
        }
		
        // The regex `\ ` matches a single space, the same as the plain `" "` pattern used in the
        // other two lookups.
        String strippedValue = strValue.trim().replaceAll("\\ ", "");
        Integer result = ROUTING_TYPES_MAP.get(strippedValue);
        if (result != null) {
            return result;
        }
        
        logger.error("Unknown routing type " + strValue);
        return UNKNOWN_ROUTING_TYPE;
    }

	/**
	 * Requires `initialize` and `initializeLocationData` to have run, because rows are compared
	 * against the caches they fill. Each row is parsed by the subclass, truncated to column sizes,
	 * and folded in by `addLocation`.
	 */
	protected void importLocationDatafile(String dataFilename, char fieldDelimiter) throws Exception {
    	CSVReader reader = null;

    	try {
    	    if (logger.isDebugEnabled()) {
    	        logger.debug("Opening location data file " + dataFilename + " to read...");
    	    }
    		
    		updateStatus(UserDefEnum.getElementValue(
		                    "location.loader.loadstatus.enum", 
		                    "loading_location_file"));

    		reader = new CSVReader(getReader(dataFilename), fieldDelimiter);
            logger.info("Started parsing location data file " + dataFilename + " ...");

    		mStats.RecordsReadCount = 0;
    		for (String[] line = reader.readNext(); 
    			 line != null; 
    			 line = reader.readNext()) {
    		    // Checked before each row so a worker failure stops reading at the next line
    		    // instead of after the whole file.
    		    checkDatabaseError();
    			
    			// parse line
    			VIPLocationMap location = parseIPLocationLine(line);
    			// A null from the parser skips the row, and skipped rows are not counted in
    			// `RecordsReadCount`.
    			if (location != null) {

	                //if the column size is large then truncate the data
	                checkColumnSizeForData(location);
	                
	    			addLocation(location);
    				++mStats.RecordsReadCount;
    			}
        	}
    		
    		// db insert location data if any current
    		if (mCurrDbRecord != null) {
    			// `addLocation` commits a block only when a later block starts, so the last
    			// pending block must be committed here or it would never be queued.
    			commitCurrLocation();
    		}
            logger.info("Completed parsing location data file " + dataFilename + " ...");
    	
    	} finally {
			if (reader != null) {
				reader.close();
			}
		}
        
	    logger.info("Completed loading database...");
    }
    
    /**
     * Walks the row's range one 256-address block at a time, from the base of the from-address to
     * the base of the to-address. Each block gets its own copy of the row, clipped to that block.
     * A copy that starts on the block boundary becomes the pending head record. One that starts
     * mid-block is attached as a sub-location, and partial coverage is noted as a split.
     */
    public final void addLocation(VIPLocationMap location) throws Exception {
    	
    	long fromIpAddr = IPUtil.ip2long(location.getFromIPAddr());
    	long toAddr = IPUtil.ip2long(location.getToIPAddr());
		long baseFromIpAddr = IPUtil.ip2long(IPUtil.getSetAddress(location.getFromIPAddr()));
		long baseToIpAddr = IPUtil.ip2long(IPUtil.getSetAddress(location.getToIPAddr()));
		if (logger.isDebugEnabled()) {
			logger.debug("processing location entry: from=" + location.getFromIPAddr()
					  + "; to=" + location.getToIPAddr());
		}

		// The pending record ends before this row's first block, so its block is complete and is
		// committed before new data arrives.
		if (mCurrDbRecord != null && mCurrDbRecord.getToAddr() < baseFromIpAddr) {
			commitCurrLocation();
		}
				
		// data entry crosses Class C network boundaries
		// split up the entry into split levels
		// Class C Network Address Boundary is 255 (xxx.xxx.xxx.255)
		long currentFromAddress = fromIpAddr;
		// Example with base addresses 256 and 512, a from-address of 261 and a to-address of 700.
		// The first pass yields 261 to 511, which starts mid-block and becomes a sub-location. The
		// second pass yields 512 to 700, becomes the head record, and is noted as a split because
		// it stops short of 767.
		while (baseFromIpAddr <= baseToIpAddr) {
			// Copied per block so changing its range does not touch the parsed row or the records
			// of other blocks.
			LocationDbRecord record = new LocationDbRecord(IPUtil.copyVIPLocationMap(location));
			long nextToAddress;
			// With splits ignored, each record is widened to the whole block, base to base+255,
			// whatever range the row covered.
			if (mIgnoreSplits) {
			    nextToAddress = (baseFromIpAddr + 255);
                    record.getLocation().setFromIPAddr(IPUtil.long2ip(baseFromIpAddr));
                    record.getLocation().setToIPAddr(IPUtil.long2ip(nextToAddress));
			} else {
			    // Clipped to the block end or the row end, whichever is lower.
			    nextToAddress = Math.min(baseFromIpAddr + 255, toAddr);
    			record.getLocation().setFromIPAddr(IPUtil.long2ip(currentFromAddress));
    			record.getLocation().setToIPAddr(IPUtil.long2ip(nextToAddress));
			}
			
			// True on every pass after the first, because `currentFromAddress` is reset to the
			// block base at the bottom of the loop. Only the first block of a row can start
			// mid-block.
			if (currentFromAddress == baseFromIpAddr) {
			    // commit the database operation pending if any..
                if (mCurrDbRecord != null) {
                    commitCurrLocation();
                }
				// Any pending record from an earlier block was committed just above, so the head
				// is replaced without losing data.
				mCurrDbRecord = record;
	        } else if (mIgnoreSplits) {
	            //ignore
	        } else {
		        if (mCurrDbRecord == null) {
		            // insert an undefined record from baseFromIpAddr to the record's from address - 1
		            String undefinedFromIP = IPUtil.long2ip(baseFromIpAddr);
		            // Fills the gap before the row with an unknown location. For example, base 256
		            // and a row starting at 261 give an unknown head covering 256 to 260, with the
		            // row attached beneath it.
		            String undefinedToIP = IPUtil.long2ip(IPUtil.ip2long(
		                                          record.getLocation().getFromIPAddr()) - 1);
		            VIPLocationMap beginningSplit = DBIPUtil.getInstance().createUnknownLocation(
                            undefinedFromIP,
                            undefinedToIP);
		            // Both the head and the row are flagged as splits so they are written through
		            // the split path.
		            beginningSplit.setIsSplit(true);

		            // make a LocationDbRecord out of this location
		            mCurrDbRecord = new LocationDbRecord(beginningSplit);

		            // NOTE: the new unknown location is not really a split
		        	// but to make uploading easier, we add it to record for now
		            record.getLocation().setIsSplit(true);
		            // The unknown head's own range is recorded as a split, using its from-address
		            // as the base.
		            mCurrDbRecord.addSubLocation(record);
					
					// insert a split record for the undefined range
					recordSplit(
					        beginningSplit.getFromIPAddr(), 
							beginningSplit.getFromIPAddr(), 
							beginningSplit.getToIPAddr(), 
							beginningSplit);
		        } else {
		            // Another row inside a block that already has a head, so it joins that head's
		            // sub-locations.
		            record.getLocation().setIsSplit(true);
		            mCurrDbRecord.addSubLocation(record);
		        }
	        }

			// insert a split record for the current data entry
			if (!mIgnoreSplits && (currentFromAddress != baseFromIpAddr || nextToAddress != baseFromIpAddr + 255)) {
				// Needs a non-null head, which every branch above guarantees when splits are not
				// ignored. The base address is always taken from the head, so all splits of a
				// block share it.
				recordSplit(
				        mCurrDbRecord.getLocation().getFromIPAddr(), 
						record.getLocation().getFromIPAddr(), 
						record.getLocation().getToIPAddr(), 
						location);
			}				

			baseFromIpAddr += 256;
			currentFromAddress = baseFromIpAddr;
		}
    }
    
	/**
	 * Attaches a split entry to the pending head record. The notes and second-level domain come
	 * from the location passed in, not from the split's own range.
	 */
	protected void recordSplit(
	                    String baseIPAddr,
		                String fromIPAddr,
		                String toIPAddr, 
		                VIPLocationMap location) { 

		VIPLocationMapSplit split = new VIPLocationMapSplit();
		split.setBaseIPAddr(baseIPAddr);
		split.setFromIPAddr(fromIPAddr);
		split.setToIPAddr(toIPAddr);
		split.setNotes(location.getNotes());
		split.setSecondLevelDomain(location.getSecondLevelDomain());

		if (logger.isDebugEnabled()) {
			logger.debug("got a split: from=" + split.getFromIPAddr()
					  + "; to=" + split.getToIPAddr());
		}

		mCurrDbRecord.addSplit(split);
	}

	protected void commitCurrLocation() throws Exception {
		// When `commitLocation` returns false (a null record or location), the pending record is
		// kept rather than cleared.
		if (commitLocation(mCurrDbRecord)) {
			// mark sub locations dirty and insert type
			if (mCurrDbRecord.getUpdateSplits() && mCurrDbRecord.getSubLocationsCount() > 0) {
				// When splits are rewritten, every sub-location is re-inserted. Their existing
				// rows were queued for deletion by `commitLocation`.
				Iterator<LocationDbRecord> iter = mCurrDbRecord.getSubLocations().iterator();
				while (iter.hasNext()) {
					LocationDbRecord eachSplitRecord = iter.next();
					eachSplitRecord.setIsInsert(true);
					eachSplitRecord.setIsDirty(true);
				}
			}
			
			// Unchanged records are not dirty and are dropped here without database work.
			if (mCurrDbRecord.getIsDirty()) {
				mDbOperQueue.addItem(mCurrDbRecord);
			}
			mCurrDbRecord = null;
		}
	}

	/**
	 * Decides what the workers must do with the record. A block absent from the cache becomes an
	 * insert. An existing block is compared field by field and split by split, and is queued only
	 * if something differs. Returns true once the record has been classified, including when it is
	 * unchanged.
	 */
	protected boolean commitLocation(LocationDbRecord record) throws Exception {
		
	    boolean committed = false;
	    
	    
		if (record == null || record.getLocation() == null) {
			logger.error("commitCurrLocation(): location is null");
			return committed;
        }

		VIPLocationMap existingLocation = mLocations.getLocation(record.getFromAddr());
		if (existingLocation == null) {
			if (logger.isDebugEnabled()) {
			    logger.debug("found new location: from=" + record.getLocation().getFromIPAddr()
					          + "; to=" + record.getLocation().getToIPAddr());
			}
			record.setIsDirty(true);
			record.setIsInsert(true);
			// Split rows are written only when this block actually has splits and splits are not
			// ignored.
			record.setUpdateSplits(!mIgnoreSplits && record.getSplitsCount() > 0);
			
			++mStats.Location.InsertCount;
			mStats.Splits.InsertCount += record.getSplitsCount();
		} else {
			// `mLocations` is keyed by the block's from-address, so this compares the head row
			// only. Splits and sub-locations are compared separately below.
			boolean bUpdateLoc = IPUtil.isUpdate(existingLocation, record.getLocation());
			boolean bUpdateSplits = false;
			List<VIPLocationMapSplit> updatedSplits = null;
			List<VIPLocationMapSplit> existingSplits = null;
			List<VIPLocationMap> existingSubLocations = null;
			
			if (!mIgnoreSplits) {
    			updatedSplits = record.getSplits();
    			existingSplits = mLocationSplits.getLocationSplits(record.getFromAddr());
    			existingSubLocations = mLocations.getSubLocations(record.getFromAddr());
    			
				bUpdateSplits = IPUtil.isUpdate(existingSplits, updatedSplits);
				bUpdateSplits = bUpdateSplits || 
    			                    (record.getSubLocations() != null && 
    			                    record.getSubLocations().size() != existingSubLocations.size());
    			
				// At this point both sub-location lists have the same size, or the size check
				// above would have set the flag. This lets the two iterators advance in step. The
				// loop stops at the first pair that differs.
				if (!bUpdateSplits && record.getSubLocations() != null && 
						!record.getSubLocations().isEmpty() && !existingSubLocations.isEmpty()) {
					Iterator<VIPLocationMap> existingLocIter = existingSubLocations.iterator();
					Iterator<LocationDbRecord> iter = record.getSubLocations().iterator();
					for (; iter.hasNext() && !bUpdateSplits;) {
						LocationDbRecord eachRecord = iter.next();
						VIPLocationMap existingSubLocation = existingLocIter.next();
						bUpdateSplits = IPUtil.isUpdate(existingSubLocation, eachRecord.getLocation());
					}
				}
			}
			
			// Any split difference replaces the whole set: all existing splits and sub-locations
			// are queued for deletion and the new ones are inserted in full.
			if (bUpdateSplits && existingSplits != null && !existingSplits.isEmpty()) { 
				// delete existing splits
				record.addSplitsToDelete(existingSplits);
			}
			// Safe to read here because the flag can only be true when the splits branch above ran
			// and loaded this list.
			if (bUpdateSplits && !existingSubLocations.isEmpty()) {
				// delete existing split locations
				record.addSubLocationsToDelete(existingSubLocations);
			}
					
			// Unchanged records return true but stay clean, so `commitCurrLocation` clears them
			// without queueing.
			if (!bUpdateLoc && !bUpdateSplits) {
				if (logger.isDebugEnabled()) {
				    logger.debug("found an existing unchanged location: from=" + 
	                                record.getLocation().getFromIPAddr()
	                                  + "; to=" + record.getLocation().getToIPAddr());
				}
				record.setIsDirty(false);
				return true;
			}
			
			// mark record to be updated
			record.setIsDirty(true);

			if (logger.isDebugEnabled()) {
				logger.debug("found an existing changed location: from=" + 
	    		              record.getLocation().getFromIPAddr()
						  + "; to=" + record.getLocation().getToIPAddr());
			}
			if (bUpdateLoc) {
				record.setIsUpdate(true);
				if (logger.isDebugEnabled()) {
					logger.debug("found an existing changed location:\nold=" + existingLocation + ";\new=" + record.getLocation());
				}
                // Copies the new values into the cached existing object and keeps that object on
                // the record, so the update is applied to the instance that was loaded from the
                // database.
                IPUtil.copyVIPLocationMap(existingLocation, record.getLocation());
				record.setLocation(existingLocation);
				mStats.Location.UpdateCount++;
			}

			if (bUpdateSplits) {
				// mark splits to be updated
				record.setUpdateSplits(bUpdateSplits);
				
				// Statistics only: counts pair up by position. For example, 3 existing splits and
				// 5 new splits count as 3 updates and 2 inserts. The reverse, 5 existing and 3
				// new, counts as 3 updates and 2 deletes.
				if (existingSplits == null || existingSplits.size() == 0) {
					// all new splits
					mStats.Splits.InsertCount += record.getSplitsCount();
				} else if (updatedSplits == null || updatedSplits.size() == 0) {
					// not split any more
					mStats.Splits.DeleteCount += existingSplits.size();
				} else if (updatedSplits.size() == existingSplits.size()) {
					// they should match... 
					mStats.Splits.UpdateCount += existingSplits.size();
				} else if (updatedSplits.size() > existingSplits.size()) {
					// got some new splits
					mStats.Splits.InsertCount += (updatedSplits.size() - existingSplits.size());
					// and some existing ones
					mStats.Splits.UpdateCount += existingSplits.size();
				} else if (updatedSplits.size() < existingSplits.size()) {
					// got some deleted splits 
					mStats.Splits.UpdateCount += updatedSplits.size();
					mStats.Splits.DeleteCount += (existingSplits.size() - updatedSplits.size());
				}
			}
		}
		
		if (record != null) {
			// Back-pressure: the reading thread sleeps in 100 ms steps while the queue exceeds the
			// configured maximum. An interruption ends the wait silently.
			if (mMaxDbQueueSize != -1) {
			    try {
    				while (mDbOperQueue.size() > mMaxDbQueueSize) {
    				    Thread.sleep(100);
    				}
			    } catch (Exception excp) {
			        //ignore
			    }
			}
			committed = true;
		}
		
		return committed;
	}
    
    /**
     * Uses the platform default charset.
     */
    public final Reader getReader(String filename) throws Exception {
        return getReader(filename, (Charset) null);
    }
    
    /**
     * An unknown or unsupported charset name is logged and replaced by the platform default.
     * Because `Charset.forName` rejects null, a null name also falls back to the default.
     */
    public final Reader getReader(String filename, String charsetName) throws Exception {
        Charset charset = null;
        try {
            charset = java.nio.charset.Charset.forName(charsetName);
        } catch(Exception ex) {
            logger.error("Invalid charset " + charsetName + ". " + " Using default charset.", ex);
            charset = null;
        }
        
        return getReader(filename, charset);
    }
    
    /**
     * Gzip and zip files are decompressed on the fly. For zip files only the first entry is read,
     * since `getNextEntry` is called once before wrapping the stream.
     */
    public final Reader getReader(String filename, Charset charset) throws Exception {
        
        if (FileUtil.isGZipFile(filename)) {
            FileInputStream fStream = new FileInputStream(filename);
            GZIPInputStream gzStream = new GZIPInputStream(fStream);
            if (charset != null) {
                return new InputStreamReader(gzStream, charset);
            } else {
                return new InputStreamReader(gzStream);
            }
            
        } else if (FileUtil.isZipFile(filename)) {
            FileInputStream fStream = new FileInputStream(filename);
            ZipInputStream zStream = new ZipInputStream(fStream);
            zStream.getNextEntry();
            if (charset != null) {
                return new InputStreamReader(zStream, charset);
            } else {
                return new InputStreamReader(zStream);
            }
            
        } else {
            if (charset != null) {
                return new InputStreamReader(new FileInputStream(filename), charset);
            } else {    
                return new InputStreamReader(new FileInputStream(filename));
            }
        }
    }
    
    /**
     * Null or blank input gives null. Other text goes to `Integer.parseInt` untrimmed, so it must
     * not carry surrounding spaces or be non-numeric, otherwise `NumberFormatException` is thrown.
     */
    protected Integer getInteger(String value) {
        if (value != null && value.trim().length() != 0) {
            return new Integer(Integer.parseInt(value));
        } else {
            return null;
        }
    }
    
    /**
     * Blank input gives 0 rather than null, so callers cannot tell a missing value from an
     * explicit 0.
     */
    protected long getLong(String value) {
        if (value != null && value.trim().length() != 0) {
            return Long.parseLong(value);
        } else {
            return 0;
        }
    }
    
    
    /**
     *check for column size of table and if the data if large then truncate
     *
     */
    
    
    public void checkColumnSizeForData(VIPLocationMap location) {
        // Column sizes are fetched again for every row. Each non-null field longer than its column
        // is cut to the column length. For example, with a `NOTES` column size of 10, a
        // 14-character note keeps its first 10 characters.
        HashMap<String, Long> map = new HashMap<String, Long>();
        String tableName = "VCRYPT_IP_LOCATION_MAP";
        map = mDataAccessMgr.getDatabaseMgr().getColumnsSize(tableName);
        
        if ( location.getFromIPAddr()!=null && (map.get("FROM_IP_ADDR").longValue() < location.getFromIPAddr().length())) {
            logger.warn("Incomming data for FROM_IP_ADDR :"+location.getFromIPAddr()+"is large so truncating the data");
            location.setFromIPAddr(location.getFromIPAddr().substring(0,map.get("FROM_IP_ADDR").intValue()));
        }
        
        if ( location.getToIPAddr()!=null && (map.get("TO_IP_ADDR").longValue() < location.getToIPAddr().length())) {
            logger.warn("Incomming data for TO_IP_ADDR :"+location.getToIPAddr()+"is large so truncating the data");
            location.setToIPAddr(location.getToIPAddr().substring(0,map.get("TO_IP_ADDR").intValue()));
        }
        
        if( location.getTopLevelDomain() !=null && (map.get("TOP_LEVEL_DOMAIN").longValue() < location.getTopLevelDomain().length())){
            logger.warn("Incomming data for TOP_LEVEL_DOMAIN :"+location.getTopLevelDomain()+"is large so truncating the data");
            location.setTopLevelDomain(location.getTopLevelDomain().substring(0,map.get("TOP_LEVEL_DOMAIN").intValue()));
            
        }
        
        if( location.getSecondLevelDomain() !=null && (map.get("SEC_LEVEL_DOMAIN").longValue() < location.getSecondLevelDomain().length())){
            logger.warn("Incomming data for SEC_LEVEL_DOMAIN :"+location.getSecondLevelDomain()+"is large so truncating the data");
            location.setSecondLevelDomain(location.getSecondLevelDomain().substring(0,map.get("SEC_LEVEL_DOMAIN").intValue()));
            
        }
        
        if ( location.getAsn()!=null && (map.get("ASN").longValue() < location.getAsn().length())) {
            logger.warn("Incomming data for ASN :"+location.getAsn()+"is large so truncating the data");
            location.setAsn(location.getAsn().substring(0,map.get("ASN").intValue()));
        }
        
        if ( location.getCarrier()!=null && (map.get("CARRIER").longValue() < location.getCarrier().length())) {
            logger.warn("Incomming data for CARRIER :"+location.getCarrier()+"is large so truncating the data");
            location.setCarrier(location.getCarrier().substring(0,map.get("CARRIER").intValue()));
        }
       
        if ( location.getZipCode()!=null && (map.get("ZIP_CODE").longValue() < location.getZipCode().length())) {
            logger.warn("Incomming data for ZIP_CODE :"+location.getZipCode()+"is large so truncating the data");
            location.setZipCode(location.getZipCode().substring(0,map.get("ZIP_CODE").intValue()));
        }
        
        if ( location.getPhoneAreaCode() !=null && (map.get("PHONE_AREA").longValue() < location.getPhoneAreaCode().length())) {
            logger.warn("Incomming data for PHONE_AREA :"+location.getPhoneAreaCode()+"is large so truncating the data");
            location.setPhoneAreaCode(location.getPhoneAreaCode().substring(0,map.get("PHONE_AREA").intValue()));
        }
        
        if (location.getNotes() !=null && (map.get("NOTES").longValue() < location.getNotes().length())) {
            logger.warn("Incomming data for NOTES :"+location.getNotes()+"is large so truncating the data");
            location.setNotes(location.getNotes().substring(0,map.get("NOTES").intValue()));
        }
        
        
    }
    
}
