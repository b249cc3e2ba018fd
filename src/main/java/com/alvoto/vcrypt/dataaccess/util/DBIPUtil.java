/*
 * Resolves IPv4 addresses to stored location records, and keeps bounded in-memory caches of those
 * records and of the city, state and country beans they point to. Callers go through getInstance.
 * On first use it opens database sessions to find or create the placeholder unknown, private and
 * not-available locations. A lookup checks the address cache, then the database. If nothing
 * matches, it saves an unknown or private location row covering the address's set, or the gap
 * between existing split sub-ranges of that set. All callers share one instance's caches, and
 * row-creating writes are serialized on the static lock.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.collections.FixedSizeLinkedHashMap;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VIPLocationMapSplit;
import com.alvoto.vcrypt.bean.VISP;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DBIPUtil {
    static Logger logger = Logger.getLogger(DBIPUtil.class);

    /**
     * Guards singleton creation, placeholder loading and the find-or-create of location rows, so
     * two threads that both miss the database do not each insert a row for the same range.
     */
    static final Object lock = new Object();

    private static volatile DBIPUtil theInstance = null;

    /**
     * The manager opens and ends the sessions that wrap every write, while the location access
     * object below runs all the queries and inserts.
     */
    protected VCryptDataAccessMgr dataAccessMgr = null;
    protected VCryptLocationDataAccess locationDataAccess = null;

    /**
     * Placeholder beans set once by the load methods. Any that failed to load stay null, and
     * createUnknownLocation reads their ids without checking for null.
     */
    VCountry unknownCountry = null;
    VCountry notAvailableCountry = null;
    VState unknownState = null;
    VCity unknownCity = null;

    /**
     * Assigned by createUnknownLocation to any address whose string starts with one of the
     * prefixes in the three arrays below.
     */
    VCountry privateCountry = null;
    VState privateState = null;
    VCity privateCity = null;

    /**
     * Found by the configured name during construction. If it is not found it stays null, and
     * isAol then returns false for every id.
     */
    VISP ispAol = null;

    int maxBuffSize = 0;

    /**
     * Each size property sets the capacity of the matching cache map below; the three country maps
     * share one limit.
     */
    static AlvotoPropertyInt MAX_LOCATION_CACHE_SIZE = new AlvotoPropertyInt("alvoto.tracker.location.location.cache.maxsize", 1000);

    static AlvotoPropertyInt MAX_CITY_CACHE_SIZE = new AlvotoPropertyInt("alvoto.tracker.location.city.cache.maxsize", 1000);

    static AlvotoPropertyInt MAX_COUNTRY_CACHE_SIZE = new AlvotoPropertyInt("alvoto.tracker.location.country.cache.maxsize", 1000);

    static AlvotoPropertyInt MAX_STATE_CACHE_SIZE = new AlvotoPropertyInt("alvoto.tracker.location.state.cache.maxsize", 1000);

    /**
     * Location cache keyed by the numeric value of each map's from address, not by the looked-up
     * address. Each map is wrapped in Collections.synchronizedMap, so single calls are thread
     * safe, but a get followed by a put is not atomic.
     */
    private Map<Long, VIPLocationMap> ipMapList = Collections.synchronizedMap(new FixedSizeLinkedHashMap(MAX_LOCATION_CACHE_SIZE, true));

    private Map<Long, VCity> cityMap = Collections.synchronizedMap(new FixedSizeLinkedHashMap(MAX_CITY_CACHE_SIZE, true));

    private Map<Long, VCountry> countryMap = Collections.synchronizedMap(new FixedSizeLinkedHashMap(MAX_COUNTRY_CACHE_SIZE, true));

    /**
     * Filled by addRowToCache and by getVCountryByCode, separately from countryMap; getVCountry
     * never reads it.
     */
    private Map<String, VCountry> countryMapByCode = Collections.synchronizedMap(new FixedSizeLinkedHashMap(MAX_COUNTRY_CACHE_SIZE, true));

    private Map<String, VCountry> countryMapByName = Collections.synchronizedMap(new FixedSizeLinkedHashMap(MAX_COUNTRY_CACHE_SIZE, true));

    private Map<Long, VState> stateMap = Collections.synchronizedMap(new FixedSizeLinkedHashMap(MAX_STATE_CACHE_SIZE, true));

    /**
     * Starts as an immutable empty list and is replaced at the end of the constructor by a list of
     * the placeholder city ids that loaded.
     */
    List<Long> invalidCityIdList = Collections.emptyList();

    static final String[] firstLevel = { "10.", "224.", "225.", "226.",
            "227.", "228.", "229.", "230.", "231.", "232.", "233.", "234.",
            "235.", "236.", "237.", "238.", "239.", "240.", "241.", "242.",
            "243.", "244.", "245.", "246.", "247.", "248.", "249.", "250.",
            "251.", "252.", "253.", "254.", "255." };
    static final String[] secondLevel = { "172.16.", "172.17.", "172.18.", "172.19.",
            "172.20.", "172.21.", "172.22.", "172.23.",
            "172.24.", "172.25.", "172.26.", "172.27.",
            "172.28.", "172.29.", "172.30.", "172.31.", "192.168." };
    static final String[] thirdLevel = { "127.0.0." };

    /**
     * @return a singleton instance of DBIPUtil.
     */
    public static DBIPUtil getInstance() throws AlvotoDBException {
        // Double-checked creation on the shared lock; the field is volatile, and the
        // constructor does database work.
        if (theInstance == null) {
            synchronized (lock) {
                if (theInstance == null) {
                    theInstance = new DBIPUtil();
                }
            }
        }
        // Every caller gets this one object, so its caches and placeholder beans are shared
        // process-wide.
        return theInstance;
    }

    /**
     * Creates a new instance of DBIPUtil.
     */
    private DBIPUtil() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("Constructing DBIPUtil object");
        }

        // The three loading steps below each run in their own session and catch Throwable. A
        // failure in one still lets the next run, and construction still succeeds with the failed
        // placeholders left null.
        dataAccessMgr = new VCryptDataAccessMgr();
        locationDataAccess = dataAccessMgr.getVCryptLocationDataAccess();

        this.maxBuffSize = AlvotoConfig.getInt("alvoto.tracker.validiplist.buffer.max", 1000);

        try {
            this.dataAccessMgr.beginNewSession();
            this.loadUnknownLocations();
        } catch (Throwable t) {
            logger.info("Exception while adding Unknown locations to database.", t);
        } finally {
            try {
                this.dataAccessMgr.endSession();
            } catch (Exception ex) {
                logger.info("Exception while adding Unknown locations to database.", ex);
            }
        }

        try {
            this.dataAccessMgr.beginNewSession();
            this.loadPrivateLocations();
            // Runs in the same session as the private locations. loadPrivateLocations catches its
            // own errors, so this lookup still runs when that load fails.
            String aolName = AlvotoConfig.get("alvoto.location.isp.aol.name", "aol");
            this.ispAol = this.locationDataAccess.getVISPByName(aolName);
        } catch (Throwable t) {
            logger.info("Exception while adding private locations to database.", t);
        } finally {
            try {
                this.dataAccessMgr.endSession();
            } catch (Exception ex) {
                logger.info("Exception while adding private locations to database.", ex);
            }
        }

        try {
            this.dataAccessMgr.beginNewSession();
            this.loadNotAvailableLocations();
        } catch (Throwable t) {
            logger.info("Exception while adding not available locations to database.", t);
        } finally {
            try {
                this.dataAccessMgr.endSession();
            } catch (Exception ex) {
                logger.info("Exception while adding not available locations to database.", ex);
            }
        }

        // Built only after all loads, so only placeholders that were actually found or created are
        // marked invalid; the list holds at most two ids.
        invalidCityIdList = new ArrayList<Long>();
        if (unknownCity != null) invalidCityIdList.add(unknownCity.getCityId());
        if (privateCity != null) invalidCityIdList.add(privateCity.getCityId());

    }

    /**
     * Runs the full find-or-create lookup only for its side effects (caching, or saving an unknown
     * row) and discards the result. An address string that IPAddress rejects is only logged.
     */
    public void checkIPInDB(String ipAddress) {
        try {
            this.getVIPLocationMap(new IPAddress(ipAddress));
        } catch (ValidationException vex) {
            this.logger.error(vex);
        }
    }

    /**
     * @return the VIPLocationMap for a base ip address.
     */
    public VIPLocationMap getVIPLocationMapForBaseIP(IPAddress ipAddr) {
        // With isBase true and splits enabled, the given address is used as the range start itself
        // instead of being reduced to its set address.
        return getVIPLocationMap(ipAddr, true);
    }

    /**
     * Find IP address in DB. If not found creates one with Unknown location.
     */
    public VIPLocationMap getVIPLocationMap(IPAddress ipAddr) {
        return getVIPLocationMap(ipAddr, false);
    }

    /**
     * Looks in the cache, then the database, then creates and saves a placeholder row under the
     * lock, and finally falls back to an unsaved placeholder. It therefore returns a non-null map
     * for a non-null address. isBase selects exact-start lookups, used for callers that already
     * hold a range start.
     */
    protected VIPLocationMap getVIPLocationMap(IPAddress ipAddr, boolean isBase) {
        VIPLocationMap ipMap = null;
        if (ipAddr == null) {
            // just log the error and return unknown location.
            Throwable t = new Throwable();
            t.fillInStackTrace();
            logger.error("Null ipAddress passed.", t);
            return createUnknownLocation("0.0.0.0", "0.0.0.0");
        }
        try {
            IPAddress baseIPAddr = isBase && !IPUtil.IGNORE_SPLITS.getValue() ? ipAddr : new IPAddress(IPUtil.getSetAddress(ipAddr.getIPString()));

            Long longIP = new Long(baseIPAddr.getIPLong());
            if (isBase) {
                // for a base ip, look up the cache with the actual ipAddr
                ipMap = ipMapList.get(new Long(ipAddr.getIPLong()));
            } else {
                ipMap = ipMapList.get(longIP);
                // in the case that this base ip map was a split, we need to check
                // if this ipAddr actually should belong to the split next in line
                // or not
                if (ipMap != null && !IPUtil.IGNORE_SPLITS.getValue() && ipMap.getIsSplit() && ipAddr.getIPLong() > IPUtil.ip2long(ipMap.getToIPAddr())) {
                    ipMap = null;
                }
            }
            if (ipMap == null) {
                // First database attempt runs without the lock, so the common case of an existing
                // row is not serialized.
                ipMap = isBase ? this.getVIPLocationMapFromDBForBaseIP(ipAddr) : this.getVIPLocationMapFromDB(ipAddr);
                if (ipMap == null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("IPAddress " + ipAddr.getIPString() + " not found in database. So adding to Unknown location");
                    }
                    synchronized (lock) {
                        // Queries again under the lock, because another thread may have created
                        // the row between the first query and acquiring the lock.
                        ipMap = isBase ? this.getVIPLocationMapFromDBForBaseIP(ipAddr) : this.getVIPLocationMapFromDB(ipAddr);

                        // Default end of the new row is the end of baseIPAddr's set. The split
                        // handling below may narrow both ends.
                        String endIPAddr = IPUtil.getSetEndAddress(baseIPAddr.getIPString());
                        if (ipMap == null) {
                            try {
                                this.dataAccessMgr.beginNewSession();
                                if (!IPUtil.IGNORE_SPLITS.getValue()) {
                                    // first check to see if this baseIP is split or not
                                    VIPLocationMap lookup = new VIPLocationMap();
                                    lookup.setFromIPAddr(baseIPAddr.getIPString());
                                    // All splits recorded for this set start. An empty list means
                                    // the set is not split, and one row for the whole set is
                                    // created.
                                    List<VIPLocationMapSplit> splits = this.locationDataAccess.getAllVIPLocationMapSplits(lookup);
                                    if (!splits.isEmpty()) {
                                        long myIP = ipAddr.getIPLong();
                                        // iterate over all splits and see which block this IP lies inside, or if not, how the blocks
                                        // scale and where we need to put the shifted base[from,to] and what this [from,to] should be.
                                        VIPLocationMapSplit previousSplit = null;
                                        VIPLocationMapSplit thisSplit = null;
                                        VIPLocationMapSplit nextSplit = null;
                                        // Assumes the splits come in ascending address order. It
                                        // remembers the last split lying wholly below myIP and
                                        // stops at the first split that contains myIP or lies
                                        // wholly above it.
                                        for (VIPLocationMapSplit eachSplit : splits) {
                                            long eachFromIP = IPUtil.ip2long(eachSplit.getFromIPAddr());
                                            long eachToIP = IPUtil.ip2long(eachSplit.getToIPAddr());
                                            if (myIP > eachToIP) {
                                                previousSplit = eachSplit;
                                            } else if (myIP < eachFromIP) {
                                                nextSplit = eachSplit;
                                            } else if (eachFromIP <= myIP && myIP <= eachToIP) {
                                                thisSplit = eachSplit;
                                            }
                                            if (nextSplit != null || thisSplit != null) {
                                                break;
                                            }
                                        }
                                        if (thisSplit == null) {
                                            thisSplit = new VIPLocationMapSplit();
                                            thisSplit.setBaseIPAddr(baseIPAddr.getIPString());
                                            thisSplit.setFromIPAddr(previousSplit == null ? baseIPAddr.getIPString() : IPUtil.long2ip(IPUtil
                                                    .ip2long(previousSplit.getToIPAddr())
                                                    + 1));
                                            thisSplit.setToIPAddr(nextSplit == null ? endIPAddr : IPUtil.long2ip(IPUtil.ip2long(nextSplit.getFromIPAddr()) - 1));
                                            // The object returned by the insert is kept, since its
                                            // addresses set the new location row's range.
                                            thisSplit = this.locationDataAccess.createVIPLocationMapSplit(thisSplit);
                                        }
                                        // always overwrite these for the table below
                                        baseIPAddr = new IPAddress(thisSplit.getFromIPAddr());
                                        endIPAddr = thisSplit.getToIPAddr();
                                    }
                                }
                                // table not split or we are already handling the split case from above.
                                VIPLocationMap locationMap = createUnknownLocation(baseIPAddr.getIPString(), endIPAddr);
                                locationMap = this.locationDataAccess.createVIPLocationMap(locationMap);
                                ipMap = locationMap;
                                if (logger.isDebugEnabled()) {
                                    logger.debug("checkIPInDB() IPAddres " + baseIPAddr.getIPString() + ". Created Unknown or Private location." + locationMap);
                                }
                            } catch (Exception ex) {
                                // Any failure here is only logged; ipMap stays null, so the
                                // fallback query and the finally block below still apply.
                                logger.info("Exception while adding Unknown IP to database. IP=" + endIPAddr, ex);
                            } finally {
                                try {
                                    this.dataAccessMgr.endSession();
                                } catch (Exception ex) {
                                    logger.info("Exception while adding Unknown IP to database. Ignored. IP=" + endIPAddr, ex);
                                }
                            }

                        }

                    } // synchronized (lock)
                    // After the lock a row created by another thread may exist. This retry always
                    // uses the non-base query, even for base lookups.
                    if (ipMap == null) {
                        ipMap = getVIPLocationMapFromDB(ipAddr);
                    }
                }
                if (ipMap != null) {
                    // Caches under the row's from address, which for a split is the split start.
                    // Later non-base lookups of other splits therefore rely on the check above.
                    Long ip = new Long(IPUtil.ip2long(ipMap.getFromIPAddr()));
                    ipMapList.put(ip, ipMap);
                }
            }
        } catch (Exception ex) {
            logger.error("Caught exception checkIPInDB() ipAddress=" + ipAddr, ex);
        } finally {
            // Last resort when nothing was found or saved: an unsaved placeholder over ipAddr's
            // whole set, never cached, so the next call tries the database again.
            if (ipMap == null) {
                logger.warn("DBIPUtil.getVIPLocationMap() could neither find nor create location for " + ipAddr);
                ipMap = createUnknownLocation(IPUtil.getSetAddress(ipAddr.getIPString()), IPUtil.getSetEndAddress(ipAddr.getIPString()));
            }
        }
        return ipMap;
    }

    public VIPLocationMap createUnknownLocation(String baseIPAddr, String endIPAddr) {
        VIPLocationMap locationMap = new VIPLocationMap();

        locationMap.setFromIPAddr(baseIPAddr);
        locationMap.setToIPAddr(endIPAddr);

        if (isIPPrivate(baseIPAddr)) {
            locationMap.setCountryId(privateCountry.getCountryId());
            locationMap.setStateId(privateState.getStateId());
            locationMap.setCityId(privateCity.getCityId());
        } else {
            locationMap.setCountryId(unknownCountry.getCountryId());
            locationMap.setStateId(unknownState.getStateId());
            locationMap.setCityId(unknownCity.getCityId());
        }
        locationMap.setCountryCF(new Integer(0));
        locationMap.setStateCF(new Integer(0));
        locationMap.setCityCF(new Integer(0));
        locationMap.setIsSplit(false);

        return locationMap;
    }

    /**
     * @return VIPLocationMap for the remote address.
     */
    private VIPLocationMap getVIPLocationMapFromDBForBaseIP(IPAddress remoteAddr) {
        // Get from database.
        try {
            // Queries by exact base address and takes the VIPLocationMap out of the returned data
            // with ArrayUtil.findObject. Errors are logged and give null, which callers treat as
            // not found, so a placeholder row may follow.
            return (VIPLocationMap) ArrayUtil.findObject(this.locationDataAccess.getLocationByBaseIPAddress(remoteAddr.getIPString()), VIPLocationMap.class);
        } catch (Exception ex) {
            logger.error("Error getting IP from database. remoteAddr=" + remoteAddr, ex);
            return null;
        }
    }

    /**
     * @return VIPLocationMap for the remote address.
     */
    private VIPLocationMap getVIPLocationMapFromDB(IPAddress remoteAddr) {
        // Get from database.
        try {
            // Same pattern through getLocationByIPAddress with the raw address. This serves
            // non-base lookups and the post-lock retry for every lookup.
            return (VIPLocationMap) ArrayUtil.findObject(this.locationDataAccess.getLocationByIPAddress(remoteAddr.getIPString()), VIPLocationMap.class);
        } catch (Exception ex) {
            logger.error("Error getting IP from database. remoteAddr=" + remoteAddr, ex);
            return null;
        }
    }

    /**
     * Caches location/city/state/country in memory
     *
     */
    public List<Object[]> getBulkLocationDataForBaseIPs(List<IPAddress> baseIPs) throws AlvotoDBException {
        String funcName = "getBulkLocationDataForBaseIPs(List<IPAddress>)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":entered, baseIPs.size()=" + baseIPs.size());
        }
        List<Object[]> result = new ArrayList<Object[]>(baseIPs.size());
        List<IPAddress> notFound = new ArrayList<IPAddress>();
        // Hits need an exact key match, so the inputs should be range start addresses. Each hit
        // goes through buildRow, which may still query the database for a city, state or country
        // missing from its cache.
        for (IPAddress eachIP : baseIPs) {
            VIPLocationMap map = ipMapList.get(new Long(eachIP.getIPLong()));
            if (map == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": " + eachIP + " not found in cache.");
                }
                notFound.add(eachIP);
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": found " + eachIP + " in cache.");
                }
                result.add(buildRow(map));
            }
        }
        // When every address is a cache hit no query is made; an empty input list returns an empty
        // list.
        if (notFound.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": All ip's found in cache, returning without querying database.");
            }
            return result;
        }
        // Only the misses go to the database in one bulk call. Their rows are cached and appended
        // after the hits, so the result is ordered hits first, not in input order.
        List<Object[]> listFromDB = locationDataAccess.getBulkLocationDataForBaseIPAddresses(notFound);
        for (Object[] row : listFromDB) {
            addRowToCache(row);
        }
        result.addAll(listFromDB);
        return result;
    }

    /**
     * Row layout is city, state, country, location map. A null id in the map leaves that cell
     * null, because the getters return null for null ids.
     */
    Object[] buildRow(VIPLocationMap map) throws AlvotoDBException {
        Object[] row = new Object[4];

        row[0] = getVCity(map.getCityId());
        row[1] = getVState(map.getStateId());
        row[2] = getVCountry(map.getCountryId());
        row[3] = map;
        return row;
    }

    /**
     * Each bean is located by its type, so the row's column order does not matter. A country goes
     * into all three country maps; a location whose from address fails to convert is logged and
     * not cached.
     */
    void addRowToCache(Object[] row) {
        VCity city = (VCity) ArrayUtil.findObject(row, VCity.class);
        if (city != null) {
            cityMap.put(city.getCityId(), city);
        }
        VState state = (VState) ArrayUtil.findObject(row, VState.class);
        if (state != null) {
            stateMap.put(state.getStateId(), state);
        }
        VCountry country = (VCountry) ArrayUtil.findObject(row, VCountry.class);
        if (country != null) {
            countryMap.put(country.getCountryId(), country);
            countryMapByCode.put(country.getCountryCode(), country);
            countryMapByName.put(country.getCountryName(), country);
        }
        VIPLocationMap location = (VIPLocationMap) ArrayUtil.findObject(row, VIPLocationMap.class);
        if (location != null) {
            try {
                Long ip = new Long(IPUtil.ip2long(location.getFromIPAddr()));
                ipMapList.put(ip, location);
            } catch (Exception ex) {
                logger.error("addRowToCache: caught exception caching location " + location.getFromIPAddr(), ex);
            }
        }
    }

    /**
     * With splits ignored this is pure arithmetic on the string. Otherwise it is the from address
     * of the resolved location, which is the split start when the set is split. Any exception,
     * such as an unparsable address, returns the input unchanged.
     */
    public String getBaseIPAddress(String ipAddr) {
        if (IPUtil.IGNORE_SPLITS.getValue()) {
            return IPUtil.getSetAddress(ipAddr);
        }
        try {
            return this.getVIPLocationMap(new IPAddress(ipAddr)).getFromIPAddr();
        } catch (Exception e) {
            this.logger.error(e);
            return ipAddr;
        }
    }

    private boolean isIPPrivate(String ipString) {
        for (int i = 0; i < firstLevel.length; i++) {
            if (ipString.startsWith(firstLevel[i])) {
                return true;
            }
        }
        for (int i = 0; i < secondLevel.length; i++) {
            if (ipString.startsWith(secondLevel[i])) {
                return true;
            }
        }
        for (int i = 0; i < thirdLevel.length; i++) {
            if (ipString.startsWith(thirdLevel[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * The following locations are used
     *   1. countryName = alvoto.location.country.unknown.name
     *      countryCode = alvoto.location.country.unknown.code
     *   2. stateName = alvoto.location.state.unknown.name,
     *      stateCode = alvoto.location.state.unknown.code
     *   3. cityName = alvoto.location.city.unknown.name
     *      cityCode = alvoto.location.city.unknown.code
     *
     */
    void loadUnknownLocations() {
        try {
            // Double-checked under the lock, and only beans still null are looked up, so a later
            // call can fill in whatever an earlier attempt left missing.
            if (unknownCity == null || unknownState == null || unknownCountry == null) {
                synchronized (lock) {
                    // Order matters: the state needs the country's id, and the city lookup needs
                    // the country and state codes plus the state's id.
                    if (unknownCountry == null) {
                        String unknownCountryCode = AlvotoConfig.get("alvoto.location.country.unknown.code", "Unknown");
                        unknownCountry = locationDataAccess.getVCountryByCode(unknownCountryCode);
                        if (unknownCountry == null) {
                            // The localized name is read only when a new country has to be
                            // created; the lookup itself goes by code.
                            String unknownCountryName = AlvotoConfig.getLocalizedFromLocale(
                                    "alvoto.location.country.unknown.name",
                                    AlvotoLocale.getDefaultLocale(),
                                    "Unknown");

                            VCountry vCountry = new VCountry();
                            vCountry.setCountryCode(unknownCountryCode);
                            vCountry.setCountryName(unknownCountryName);
                            logger.info("Creating Unknown country. " + vCountry.toString());
                            unknownCountry = locationDataAccess.createVCountry(vCountry);
                        }
                    }
                    if (unknownState == null) {
                        String unknownStateCode = AlvotoConfig.get("alvoto.location.state.unknown.code", "Unknown");
                        unknownState = locationDataAccess.getVStateByCode(unknownCountry.getCountryId(), unknownStateCode);
                        if (unknownState == null) {
                            String unknownStateName = AlvotoConfig.getLocalizedFromLocale(
                                    "alvoto.location.state.unknown.name",
                                    AlvotoLocale.getDefaultLocale(),
                                    "Unknown");
                            VState vState = new VState();
                            vState.setCountryId(unknownCountry.getCountryId());
                            vState.setStateCode(unknownStateCode);
                            vState.setStateName(unknownStateName);
                            logger.info("Creating Unknown state. " + vState.toString());
                            unknownState = locationDataAccess.createVState(vState);
                        }
                    }
                    if (unknownCity == null) {
                        String unknownCityCode = AlvotoConfig.get("alvoto.location.city.unknown.code", "Unknown");
                        unknownCity = locationDataAccess.getVCityByCode(
                                unknownCountry.getCountryCode(),
                                unknownState.getStateCode(),
                                unknownCityCode);
                        if (unknownCity == null) {
                            String unknownCityName = AlvotoConfig.getLocalizedFromLocale(
                                    "alvoto.location.city.unknown.name",
                                    AlvotoLocale.getDefaultLocale(),
                                    "Unknown");

                            VCity vCity = new VCity();
                            vCity.setStateId(unknownState.getStateId());
                            vCity.setCityCode(unknownCityCode);
                            vCity.setCityName(unknownCityName);
                            logger.info("Creating Unknown city. " + vCity.toString());
                            unknownCity = locationDataAccess.createVCity(vCity);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // An exception stops the remaining steps, so a failed step leaves its bean and any
            // later ones null. For example, a null country makes the state step throw, which is
            // caught here.
            logger.error("Error creating unknown locations", ex);
        }
    }

    /**
     *   1. countryName and countryCode = alvoto.location.country.private.name
     *   2. stateName and stateCode = alvoto.location.state.private.code
     *   3. cityName and cityCode = alvoto.location.city.private.code
     *
     */
    void loadPrivateLocations() {
        try {
            // Same double-checked, find-by-code-then-create pattern as loadUnknownLocations, in
            // the same country, state, city order.
            if (privateCity == null || privateState == null || privateCountry == null) {
                synchronized (lock) {
                    if (privateCountry == null) {
                        // Code and name both come from the same localized key, so the code
                        // searched for depends on the default locale.
                        String privateCountryCode = AlvotoConfig.getLocalizedFromLocale(
                                "alvoto.location.country.private.name",
                                AlvotoLocale.getDefaultLocale(),
                                "Private");
                        privateCountry = locationDataAccess.getVCountryByCode(privateCountryCode);
                        if (privateCountry == null) {
                            String privateCountryName = AlvotoConfig.getLocalizedFromLocale(
                                    "alvoto.location.country.private.name",
                                    AlvotoLocale.getDefaultLocale(),
                                    "Private");

                            VCountry vCountry = new VCountry();
                            vCountry.setCountryCode(privateCountryCode);
                            vCountry.setCountryName(privateCountryName);
                            logger.info("Creating Private country. " + vCountry.toString());
                            privateCountry = locationDataAccess.createVCountry(vCountry);
                        }
                    }
                    if (privateState == null) {
                        // The state and city steps each use their ".code" key for both the code
                        // and the created name.
                        String privateStateCode = AlvotoConfig.getLocalizedFromLocale(
                                "alvoto.location.state.private.code",
                                AlvotoLocale.getDefaultLocale(),
                                "Private");
                        privateState = locationDataAccess.getVStateByCode(privateCountry.getCountryId(), privateStateCode);
                        if (privateState == null) {
                            String privateStateName = AlvotoConfig.getLocalizedFromLocale(
                                    "alvoto.location.state.private.code",
                                    AlvotoLocale.getDefaultLocale(),
                                    "Private");
                            VState vState = new VState();
                            vState.setCountryId(privateCountry.getCountryId());
                            vState.setStateCode(privateStateCode);
                            vState.setStateName(privateStateName);
                            logger.info("Creating Private state. " + vState.toString());
                            privateState = locationDataAccess.createVState(vState);
                        }
                    }
                    if (privateCity == null) {
                        String privateCityCode = AlvotoConfig.getLocalizedFromLocale(
                                "alvoto.location.city.private.code",
                                AlvotoLocale.getDefaultLocale(),
                                "Private");
                        privateCity = locationDataAccess.getVCityByCode(
                                privateCountry.getCountryCode(),
                                privateState.getStateCode(),
                                privateCityCode);
                        if (privateCity == null) {
                            String privateCityName = AlvotoConfig.getLocalizedFromLocale(
                                    "alvoto.location.city.private.code",
                                    AlvotoLocale.getDefaultLocale(),
                                    "Private");

                            VCity vCity = new VCity();
                            vCity.setStateId(privateState.getStateId());
                            vCity.setCityCode(privateCityCode);
                            vCity.setCityName(privateCityName);
                            logger.info("Creating Private city. " + vCity.toString());
                            privateCity = locationDataAccess.createVCity(vCity);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("Error creating unknown locations", ex);
        }
    }

    /**
     *   1. countryName = alvoto.location.country.notavailable.name
     *      countryCode = alvoto.location.country.notavailable.code
     *
     */
    void loadNotAvailableLocations() {
        try {
            // Only a country is resolved here; the configured code defaults to "XX" and is created
            // under the localized name if absent.
            if (notAvailableCountry == null) {
                synchronized (lock) {
                    if (notAvailableCountry == null) {
                        String notAvailableCountryCode = AlvotoConfig.get("alvoto.location.country.notavailable.code", "XX");
                        notAvailableCountry = locationDataAccess.getVCountryByCode(notAvailableCountryCode);
                        if (notAvailableCountry == null) {
                            String notAvailableCountryName = AlvotoConfig.getLocalizedFromLocale(
                                    "alvoto.location.country.notavailable.name",
                                    AlvotoLocale.getDefaultLocale(),
                                    "Data Not Available");
                            VCountry vCountry = new VCountry();
                            vCountry.setCountryCode(notAvailableCountryCode);
                            vCountry.setCountryName(notAvailableCountryName);
                            logger.info("Creating Not Available country. " + vCountry.toString());
                            notAvailableCountry = locationDataAccess.createVCountry(vCountry);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("Error creating private locations", ex);
        }
    }

    /**
     * Return the placeholders as loaded, which is null for any that failed to load during
     * construction.
     */
    public VCity getUnknownCity() {
        return unknownCity;
    }

    public VState getUnknownState() {
        return unknownState;
    }

    public VCountry getUnknownCountry() {
        return unknownCountry;
    }

    public VCountry getPrivateCountry() {
        return privateCountry;
    }

    public VCountry getNotAvailableCountry() {
        return notAvailableCountry;
    }

    public boolean isValidCity(Long cityId) {
        // False only for the ids of the unknown and private cities that loaded. For example,
        // passing unknownCity's id gives false and any other city id gives true.
        return !invalidCityIdList.contains(cityId);
    }

    public List<Long> getInvalidCityList() {
        // Read-only view of the list built at the end of the constructor.
        return Collections.unmodifiableList(invalidCityIdList);
    }

    public boolean isAol(Long ispId) {
        // Uses Long.equals, so a null ispId gives false, as does a missing AOL entry.
        return ispAol != null && ispAol.getIspId().equals(ispId);
    }

    /**
     * @return VCity
     * */
    public VCity getVCity(Long cityId) throws AlvotoDBException {
        // Cache-through lookup. A null result from the database is stored too, but get returns
        // null either way, so the next call queries again.
        if (cityId == null) {
            return null;
        }
        VCity city = cityMap.get(cityId);
        if (city == null) {
            city = locationDataAccess.getVCity(cityId);
            cityMap.put(cityId, city);
        }
        return city;
    }

    /**
     * @return VCity for the Code
     * */
    public VCity getVCityByCode(String countryCode, String stateCode, String cityCode) throws AlvotoDBException {
        // This and the other by-code and by-name pass-throughs neither read nor fill any cache,
        // except the two country ones further down.
        return locationDataAccess.getVCityByCode(countryCode, stateCode, cityCode);
    }

    /**
     * @return VCity for the Name
     * */
    public VCity getVCityByName(String countryName, String stateName, String cityName) throws AlvotoDBException {
        return locationDataAccess.getVCityByName(countryName, stateName, cityName);
    }

    /**
     * @return VState
     * */
    public VState getVState(Long stateId) throws AlvotoDBException {
        // Same cache-through pattern as getVCity, using stateMap.
        if (stateId == null) {
            return null;
        }

        VState state = stateMap.get(stateId);
        if (state == null) {
            state = locationDataAccess.getVState(stateId);
            stateMap.put(stateId, state);
        }
        return state;
    }

    /**
     * @return VState for the CountryId, Code
     * */
    public VState getVStateByCode(Long countryId, String stateCode) throws AlvotoDBException {
        return locationDataAccess.getVStateByCode(countryId, stateCode);
    }

    /**
     * @return VState for the CountryCode, Code
     * */
    public VState getVStateByCode(String countryCode, String stateCode) throws AlvotoDBException {
        return locationDataAccess.getVStateByCode(countryCode, stateCode);
    }

    /**
     * @return VState for the CountryName, Name
     * */
    public VState getVStateByName(String countryName, String stateName) throws AlvotoDBException {
        return locationDataAccess.getVStateByName(countryName, stateName);
    }

    /**
     * @return VCountry
     * */
    public VCountry getVCountry(Long countryId) throws AlvotoDBException {
        // Fills only countryMap; the code and name caches are not updated from here.
        if (countryId == null) {
            return null;
        }

        VCountry country = countryMap.get(countryId);
        if (country == null) {
            country = locationDataAccess.getVCountry(countryId);
            countryMap.put(countryId, country);
        }
        return country;
    }

    /**
     * @return VCountry
     * */
    public VCountry getVCountryByCode(String countryCode) throws AlvotoDBException {
        // Uses only the by-code cache, and a null code short-circuits to null without a query.
        if (countryCode == null) {
            return null;
        }

        VCountry country = countryMapByCode.get(countryCode);
        if (country == null) {
            country = locationDataAccess.getVCountryByCode(countryCode);
            countryMapByCode.put(countryCode, country);
        }
        return country;
    }

    /**
     * @return VCountry
     * */
    public VCountry getVCountryByName(String countryName) throws AlvotoDBException {
        // Uses only the by-name cache, with the same null short-circuit and null-result behaviour
        // as the by-code lookup.
        if (countryName == null) {
            return null;
        }

        VCountry country = countryMapByName.get(countryName);
        if (country == null) {
            country = locationDataAccess.getVCountryByName(countryName);
            countryMapByName.put(countryName, country);
        }
        return country;
    }

    /**
     * Empties only the location cache; the city, state and country caches keep their entries.
     */
    public void clearCache() {
        ipMapList.clear();
    }
}
