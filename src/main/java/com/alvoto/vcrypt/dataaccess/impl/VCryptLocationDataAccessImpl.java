/*
 * Looks up countries, states, cities, IP clusters, ISPs and IP-to-location rows by building
 * AlvotoDBQuery objects and running them through the databaseMgr inherited from the base class.
 * IP-to-location lookups first try a quick match on a base address derived from the input. When
 * split ranges are considered, they then run a slower join against VIPLocationMapSplit rows that
 * share that base. Each method brackets its own query in beginSession and endSession, so no
 * session stays open between calls, and input checks and trimming run before the session opens.
 * Single-object lookups return null on empty input or no match, and one method deletes split and
 * map rows in a 256-address span.
 */
package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.TypeConverter;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VISP;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Location data access built on AlvotoDBMgr. Every query method opens a session and closes it in
 * a finally block, so the session ends even when the query throws. Lookups that expect one object
 * return the first row and log a warning when there are several.
 */
public class VCryptLocationDataAccessImpl
    extends VCryptLocationDataAccessBaseImpl
    implements VCryptLocationDataAccess {
    /**
     * Shared by all instances. Most debug calls are wrapped in isDebugEnabled, so their string
     * concatenation is skipped when debug logging is off.
     */
    static Logger logger = Logger.getLogger(VCryptLocationDataAccessImpl.class);

    /**
     * Hands the manager to the base class, which keeps it as databaseMgr for every query below;
     * here it is only read for its database name when debug logging is on.
     */
    public VCryptLocationDataAccessImpl(AlvotoDBMgr databaseMgr) {
        super(databaseMgr);

        if (logger.isDebugEnabled()) {
            logger.debug("Constructing with databaseMgr of " + databaseMgr.getDatabaseName());
        }
    }

    /**
     * Returns the city, state and country ids for an address as a Long array. It gives an empty
     * array, never null, when the address is invalid, cannot be converted or has no match. Only
     * ids are selected, so unlike runLocationQueryForAddress no join against VCity, VState or
     * VCountry is needed.
     */
    @Override
    public Long[] getLocationIDsByIPAddress(String ipAddress) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getLocationIDsByIPAddress() ipAddress=" + ipAddress);

        // The same select prefix is reused by the slow search, which appends the split table to
        // the from clause.
        String queryStr = "select location.cityId, location.stateId, location.countryId from VIPLocationMap location";

        // The address is checked before any session opens, so a malformed address costs no
        // database round trip.
        if (!IPUtil.isValidIP(ipAddress)) {
            if (logger.isDebugEnabled())
                logger.debug("Invalid IP address getLocationByIPAddress() ipAddress=" + ipAddress);
            return new Long[0];
        }

        IPAddress baseIPAddr = null;

        try {
            // The lookup key is not the address itself but the value derived by
            // IPUtil.getSetAddress; both the quick and the slow search match on this base.
            baseIPAddr = new IPAddress(IPUtil.getSetAddress(ipAddress));

            if (logger.isDebugEnabled())
                logger.debug("getLocationIDsByIPAddress: using " + baseIPAddr + " as base for " + ipAddress + ".");
        } catch (Exception ex) {
            logger.error("Error converting ipAddress=" + ipAddress, ex);
            return new Long[0];
        }

        try {
            databaseMgr.beginSession();

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            // When splits are honoured, the quick search accepts only map rows not marked as
            // split, because rows marked as split are resolved by the slow search below, which
            // also checks the address against a VIPLocationMapSplit row. With IGNORE_SPLITS set,
            // any row at the base matches.
            if (!IPUtil.IGNORE_SPLITS.getValue())
                dbQuery.addCompare("location.isSplit", 1, Boolean.FALSE);

            dbQuery.addCompare("location.fromIPAddr", 1, baseIPAddr);

            List retList = databaseMgr.executeDBQuery(dbQuery);

            if ((retList != null) && (!retList.isEmpty())) {
                logger.debug("getLocationIDsByIPAddress: quick search successful.");
                // Only the first row is converted; its selected columns become Longs in the order
                // cityId, stateId, countryId.
                return new TypeConverter().toLongArray(retList.get(0));
            } 
            // With IGNORE_SPLITS set, the quick search already covered every row at the base
            // regardless of its split flag, so no second query is run.
            if (IPUtil.IGNORE_SPLITS.getValue()) {
                logger.debug("getLocationIDsByIPAddress: quick search unsuccessful, not trying slow search because considerSplits is false.  Returning null.");
                return new Long[0];
            }

            if (logger.isDebugEnabled())
                logger.debug("getLocationIDsByIPAddress: quick search unsuccessful, trying slow search.");

            // A fresh query object is built so that the isSplit FALSE filter from the quick search
            // does not carry over.
            dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr + ", VIPLocationMapSplit split ");
            // Joins each split row to its parent map row by start address and requires the parent
            // to be marked as split. The split's from and to columns are compared with the
            // original address string, not the base, while split.baseIPAddr must equal the derived
            // base.
            dbQuery.addCompareAttributes("split.fromIPAddr", 1, "location.fromIPAddr");
            dbQuery.addCompare("location.isSplit", 1, Boolean.TRUE);
            dbQuery.addCompare("split.fromIPAddr", 8, ipAddress);
            dbQuery.addCompare("split.toIPAddr", 10, ipAddress);
            dbQuery.addCompare("split.baseIPAddr", 1, baseIPAddr);

            retList = databaseMgr.executeDBQuery(dbQuery);

            if ((retList != null) && (!retList.isEmpty())) {
                logger.debug("getLocationIDsByIPAddress: slow search successful.");

                return new TypeConverter().toLongArray(retList.get(0));
            } 
            logger.debug("getLocationIDsByIPAddress: could not find location.");

            return new Long[0];
        } finally {
            // Runs on every exit after beginSession, including the early returns after the quick
            // search and any exception from executeDBQuery.
            databaseMgr.endSession();
        }
    }

    /**
     * Delegates with isBase false, so the address is reduced to its base and split rows are
     * searched unless IGNORE_SPLITS is set. It returns null on invalid input or no match.
     */
    @Override
    public Object[] getLocationByIPAddress(String ipAddress) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getLocationByIPAddress() ipAddress=" + ipAddress);

        // The helper returns one row or null; the cast expects the multi-entity select to yield
        // each row as an Object array.
        return (Object[]) runLocationQueryForAddress(ipAddress, false);
    }

    /**
     * Fetches full location rows for many addresses in one query with an in-list on
     * location.fromIPAddr. No base conversion or split handling is applied, so each address must
     * equal a map row's start exactly. Every matching row is returned, and with no order by, rows
     * need not follow the order of the input list.
     */
    @Override
    public List<Object[]> getBulkLocationDataForBaseIPAddresses(List<IPAddress> ipAddress) throws AlvotoDBException {
        if ((ipAddress == null) || (ipAddress.isEmpty())) {
            if (logger.isDebugEnabled())
                logger.debug("getBulkLocationDataForBaseIPAddresses() called with empty list, returning empty list.");
            // Returns before opening a session; Collections.emptyList() is immutable, so a caller
            // that tries to add to it gets an exception.
            return Collections.emptyList();
        }
        String queryStr = "select city, state, country, location from VCity city, VState state, VCountry country, VIPLocationMap location";

        try {
            databaseMgr.beginSession();

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            // These three attribute comparisons join the map row to its city, state and country. A
            // map row whose id is missing from any of those tables produces no row at all.
            dbQuery.addCompareAttributes("city.cityId", 1, "location.cityId");
            dbQuery.addCompareAttributes("state.stateId", 1, "location.stateId");
            dbQuery.addCompareAttributes("country.countryId", 1, "location.countryId");


            dbQuery.addInList("location.fromIPAddr", 11, ipAddress);

            return databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Shared worker for getLocationByIPAddress (isBase false) and getLocationByBaseIPAddress
     * (isBase true). It returns the first matching row selected as city, state, country and map
     * row. It returns null when the address is invalid, cannot be converted or matches nothing.
     */
    protected Object runLocationQueryForAddress(String ipAddress, boolean isBase) throws AlvotoDBException {
        if (!IPUtil.isValidIP(ipAddress)) {
            if (logger.isDebugEnabled())
                logger.debug("Invalid IP address getLocationByIPAddress() ipAddress=" + ipAddress);
            return null;
        }

        // Splits are searched only for a non-base address with IGNORE_SPLITS off. isBase false
        // with splits honoured gets base conversion, the isSplit FALSE filter and the slow search.
        // isBase false with splits ignored gets base conversion and the quick search only. isBase
        // true with splits honoured uses the address unchanged and the quick search only. isBase
        // true with splits ignored converts the address and runs only the quick search.
        boolean considerSplits = (!isBase) && (!IPUtil.IGNORE_SPLITS.getValue());

        if (logger.isDebugEnabled()) {
            logger.debug("runLocationQueryForAddress: considerSplits=" + considerSplits + " because isBase=" + isBase + " and IPUtil.IGNORE_SPLITS.getValue()=" + IPUtil.IGNORE_SPLITS.getValue());
        }

        IPAddress baseIPAddr = null;

        try {
            // The caller's address is used unchanged only when it is declared a base and splits
            // are honoured; in the three other cases it passes through IPUtil.getSetAddress.
            baseIPAddr = ((isBase) && (!IPUtil.IGNORE_SPLITS.getValue())) ? new IPAddress(ipAddress) : new IPAddress(IPUtil.getSetAddress(ipAddress));

            if (logger.isDebugEnabled()) {
                if (isBase)
                    logger.debug("runLocationQueryForAddress: trusting " + ipAddress + " to be base address because isBase=true.");
                else {
                    logger.debug("runLocationQueryForAddress: using " + baseIPAddr + " as base for " + ipAddress + ".");
                }
            }
        } catch (Exception ex) {
            logger.error("Error converting ipAddress=" + ipAddress, ex);
            return null;
        }

        String queryStr = "select city, state, country, location from VCity city, VState state, VCountry country, VIPLocationMap location";

        try {
            databaseMgr.beginSession();

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompareAttributes("city.cityId", 1, "location.cityId");
            dbQuery.addCompareAttributes("state.stateId", 1, "location.stateId");
            dbQuery.addCompareAttributes("country.countryId", 1, "location.countryId");

            // When considerSplits is false, this filter is skipped and the quick search matches a
            // map row at the base whether or not it is marked as split.
            if (considerSplits)
                dbQuery.addCompare("location.isSplit", 1, Boolean.FALSE);

            dbQuery.addCompare("location.fromIPAddr", 1, baseIPAddr);

            List retList = databaseMgr.executeDBQuery(dbQuery);

            if ((retList != null) && (!retList.isEmpty())) {
                logger.debug("runLocationQueryForAddress: quick search successful.");
                return retList.get(0);
            } 
            // Reached when nothing matched and either the caller passed a base address or
            // IGNORE_SPLITS is set; in both cases the slow search is skipped.
            if (!considerSplits) {
                logger.debug("runLocationQueryForAddress: quick search unsuccessful, not trying slow search because considerSplits is false.  Returning null.");
                return null;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("runLocationQueryForAddress: quick search unsuccessful, trying slow search.");
            }
            dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr + ", VIPLocationMapSplit split ");

            // The slow query is a new AlvotoDBQuery, so it must repeat the three city, state and
            // country joins; only the select string is shared with the quick search.
            dbQuery.addCompareAttributes("city.cityId", 1, "location.cityId");
            dbQuery.addCompareAttributes("state.stateId", 1, "location.stateId");
            dbQuery.addCompareAttributes("country.countryId", 1, "location.countryId");

            dbQuery.addCompareAttributes("split.fromIPAddr", 1, "location.fromIPAddr");

            dbQuery.addCompare("location.isSplit", 1, Boolean.TRUE);
            // As in getLocationIDsByIPAddress, the split's from and to columns are compared with
            // the original address string, while the split's base must equal the derived base.
            dbQuery.addCompare("split.fromIPAddr", 8, ipAddress);
            dbQuery.addCompare("split.toIPAddr", 10, ipAddress);
            dbQuery.addCompare("split.baseIPAddr", 1, baseIPAddr);

            retList = databaseMgr.executeDBQuery(dbQuery);

            if ((retList != null) && (!retList.isEmpty())) {
                logger.debug("runLocationQueryForAddress: slow search successful.");
                return retList.get(0);
            } 
            logger.debug("runLocationQueryForAddress: could not find location.");

            return null;
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Treats the argument as an existing base address. With IGNORE_SPLITS off it is matched
     * without conversion, and no split rows are searched.
     */
    @Override
    public Object[] getLocationByBaseIPAddress(String pBaseIpAddress) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getLocationByBaseIpAddress() ipAddress=" + pBaseIpAddress);

        return (Object[]) runLocationQueryForAddress(pBaseIpAddress, true);
    }

    /**
     * Trims the code and returns the first country whose countryCode equals it, or null for an
     * empty code or no match. Duplicate matches only produce a warning.
     */
    @Override
    public VCountry getVCountryByCode(String countryCode) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getVCountryByCode(countryCode=" + countryCode + ")");
        }
        if (StringUtil.isEmpty(countryCode)) {
            return null;
        }

        countryCode = countryCode.trim();

        try {
            databaseMgr.beginSession();

            String queryStr = "select country from VCountry country";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompare("country.countryCode", 1, countryCode);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0))
                return null;
            if (retList.size() > 1)
                logger.warn("getVCountryByCode(countryCode=" + countryCode + ") returned " + retList.size() + " objects. So returning first object in the list");
            return (VCountry) retList.get(0);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Returns every country ordered by countryName in the requested direction. The list comes
     * straight from the manager with no null check.
     */
    @Override
    public List getAllVCountriesSorted(boolean isAscending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVCountriesSorted(isAscending=" + isAscending + ")");
        }
        try {
            databaseMgr.beginSession();

            String queryStr = "select country from VCountry country";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addOrderBy("country.countryName", isAscending);

            return databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Finds a state by code within a known country id; a null id or an empty code returns null
     * without opening a session. Both comparisons must hold, so the same state code in two
     * countries is told apart by countryId.
     */
    @Override
    public VState getVStateByCode(Long countryId, String stateCode) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getVStateById(countryId=" + countryId + ", stateCode=" + stateCode + ")");
        }
        if ((countryId == null) || (StringUtil.isEmpty(stateCode))) {
            return null;
        }

        stateCode = stateCode.trim();

        try {
            databaseMgr.beginSession();

            String queryStr = "select state from VState state";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompare("state.countryId", 1, countryId);
            dbQuery.addCompare("state.stateCode", 1, stateCode);
            List retList = databaseMgr.executeDBQuery(dbQuery);

            if ((retList == null) || (retList.size() == 0))
                return null;
            if (retList.size() > 1) {
                logger.warn("getVStateByCode(countryId=" + countryId + ", stateCode=" + stateCode + ") returned " + retList.size() + " objects. So returning first object in the list");
            }
            return (VState) retList.get(0);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Same lookup keyed by country code. VState is joined to VCountry through countryId and
     * filtered on both trimmed codes.
     */
    @Override
    public VState getVStateByCode(String countryCode, String stateCode) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getVStateByCode(countryCode=" + countryCode + ", stateCode=" + stateCode + ")");
        }
        if ((StringUtil.isEmpty(countryCode)) || (StringUtil.isEmpty(stateCode))) {
            return null;
        }

        countryCode = countryCode.trim();
        stateCode = stateCode.trim();

        try {
            databaseMgr.beginSession();

            String queryStr = "select state from VState state, VCountry country";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompareAttributes("state.countryId", 1, "country.countryId");
            dbQuery.addCompare("state.stateCode", 1, stateCode);
            dbQuery.addCompare("country.countryCode", 1, countryCode);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0))
                return null;
            if (retList.size() > 1) {
                logger.warn("getVStateByCode(countryCode=" + countryCode + ", stateCode=" + stateCode + ") returned " + retList.size() + " objects. So returning first object in the list");
            }
            return (VState) retList.get(0);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Returns the states of one country sorted by stateName ascending. A null id yields a new,
     * mutable empty list instead of a query.
     */
    @Override
    public List getAllVStatesByCountry(Long countryId) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVStatesByCountry(countryId=" + countryId + ")");
        }
        if (countryId == null)
            return new ArrayList();
        try {
            databaseMgr.beginSession();

            String queryStr = "select state from VState state";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompare("state.countryId", 1, countryId);

            dbQuery.addOrderBy("state.stateName", true);

            return databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Resolves a city along the chain from city to state to country by code; all three codes are
     * required and trimmed. The attribute comparisons tie city.stateId to state.stateId and
     * state.countryId to country.countryId, so a city code that exists only under another state or
     * country does not match.
     */
    @Override
    public VCity getVCityByCode(String countryCode, String stateCode, String cityCode) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getVCityByCode(countryCode=" + countryCode + ", stateCode=" + stateCode + ", cityCode=" + cityCode + ")");
        }
        if ((StringUtil.isEmpty(countryCode)) || (StringUtil.isEmpty(stateCode)) || (StringUtil.isEmpty(cityCode)))
        {
            return null;
        }

        countryCode = countryCode.trim();
        stateCode = stateCode.trim();
        cityCode = cityCode.trim();

        try {
            databaseMgr.beginSession();

            String queryStr = "select city from VCity city, VState state, VCountry country";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompare("city.cityCode", 1, cityCode);
            dbQuery.addCompare("state.stateCode", 1, stateCode);
            dbQuery.addCompare("country.countryCode", 1, countryCode);
            dbQuery.addCompareAttributes("city.stateId", 1, "state.stateId");
            dbQuery.addCompareAttributes("state.countryId", 1, "country.countryId");
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0))
                return null;
            if (retList.size() > 1) {
                logger.warn("getVCityByCode(countryCode=" + countryCode + ", stateCode=" + stateCode + ", cityCode=" + cityCode + ") returned " + retList.size() + " objects. So returning first object in the list");
            }
            return (VCity) retList.get(0);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Same pattern as getAllVStatesByCountry one level down: the cities of one state sorted by
     * cityName ascending, or a new empty list for a null id.
     */
    @Override
    public List getAllVCitiesByState(Long stateId) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVCitiesByCountry(stateId=" + stateId + ")");
        }
        if (stateId == null)
            return new ArrayList();
        try {
            databaseMgr.beginSession();

            String queryStr = "select city from VCity city";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompare("city.stateId", 1, stateId);

            dbQuery.addOrderBy("city.cityName", true);

            return databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Matches map rows whose from and to columns compare against the exact address, with no base
     * conversion and no split table, unlike the location lookups. Bad input is rejected by the
     * IPAddress constructor throwing rather than by IPUtil.isValidIP, and yields null.
     */
    @Override
    public VIPLocationMap getVIPLocationMapByIP(String ipAddress) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getVCityByCode( ipAddress=" + ipAddress + ")");
        }
        // A null or empty address returns null; only after this check is it trimmed and parsed.
        if (StringUtil.isEmpty(ipAddress)) {
            return null;
        }

        ipAddress = ipAddress.trim();

        IPAddress ipObj = null;

        try {
            ipObj = new IPAddress(ipAddress);
        } catch (Exception ex) {
            logger.error("getVIPLocationMapByIP(ipAddress=" + ipAddress + ") invalid IP address", ex);

            return null;
        }

        try {
            databaseMgr.beginSession();

            String queryStr = "select ipLocMap from VIPLocationMap ipLocMap";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompare("ipLocMap.fromIPAddr", 8, ipObj);
            dbQuery.addCompare("ipLocMap.toIPAddr", 10, ipObj);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0))
                return null;
            if (retList.size() > 1) {
                logger.warn("getVIPLocationMapByIP(ipAddress=" + ipAddress + ") returned " + retList.size() + " objects. So returning first object in the list");
            }
            return (VIPLocationMap) retList.get(0);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Returns the first cluster whose label equals the trimmed label, warning on duplicates; null
     * for an empty label or no match.
     */
    @Override
    public VIPCluster getVIPClusterByLabel(String label) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getVIPClusterByLabel(label=" + label + ")");
        }
        if (StringUtil.isEmpty(label)) {
            return null;
        }

        label = label.trim();

        try {
            databaseMgr.beginSession();

            String queryStr = "select ipCluster from VIPCluster ipCluster";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompare("ipCluster.label", 1, label);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0))
                return null;
            if (retList.size() > 1)
                logger.warn("getVIPClusterByLabel(label=" + label + ") returned " + retList.size() + " objects. So returning first object in the list");
            return (VIPCluster) retList.get(0);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Selects only the clusterId column of every cluster whose from and to columns compare against
     * the address, so the list holds ids rather than VIPCluster objects. Invalid or unconvertible
     * input returns null, not an empty list.
     */
    @Override
    public List getAllVIPClustersByIPAddress(String ipAddress) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVIPClustersByIPAddress() ipAddress=" + ipAddress);
        }
        if (!IPUtil.isValidIP(ipAddress)) {
            if (logger.isDebugEnabled())
                logger.debug("In valid IP address getAllVIPClustersByIPAddress() ipAddress=" + ipAddress);
            return null;
        }
        IPAddress ipAddr = null;

        try {
            ipAddr = new IPAddress(ipAddress);
        } catch (Exception ex) {
            logger.error("Error converting ipAddress=" + ipAddress, ex);

            return null;
        }

        try {
            databaseMgr.beginSession();

            String queryStr = "select ipCluster.clusterId from VIPCluster ipCluster";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompare("ipCluster.fromIPAddr", 8, ipAddr);
            dbQuery.addCompare("ipCluster.toIPAddr", 10, ipAddr);

            return databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Country lookup on an exact, trimmed countryName; the first row wins when names repeat.
     */
    @Override
    public VCountry getVCountryByName(String countryName) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getVCountryByName(countryName=" + countryName + ")");
        }
        if (StringUtil.isEmpty(countryName)) {
            return null;
        }

        countryName = countryName.trim();

        try {
            databaseMgr.beginSession();

            String queryStr = "select country from VCountry country";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompare("country.countryName", 1, countryName);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0))
                return null;
            if (retList.size() > 1)
                logger.warn("getVCountryByName(countryName=" + countryName + ") returned " + retList.size() + " objects. So returning first object in the list");
            return (VCountry) retList.get(0);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Same join as the code-based getVStateByCode, filtering on stateName and countryName instead
     * of codes.
     */
    @Override
    public VState getVStateByName(String countryName, String stateName) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getVStateByName(countryName=" + countryName + ", stateName=" + stateName + ")");
        }
        if ((StringUtil.isEmpty(countryName)) || (StringUtil.isEmpty(stateName))) {
            return null;
        }

        countryName = countryName.trim();
        stateName = stateName.trim();

        try {
            databaseMgr.beginSession();

            String queryStr = "select state from VState state, VCountry country";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompareAttributes("state.countryId", 1, "country.countryId");
            dbQuery.addCompare("state.stateName", 1, stateName);
            dbQuery.addCompare("country.countryName", 1, countryName);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0))
                return null;
            if (retList.size() > 1)
                logger.warn("getVStateByName(countryName=" + countryName + ", stateName=" + stateName + ") returned " + retList.size() + " objects. So returning first object in the list");
            return (VState) retList.get(0);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Name-based counterpart of getVCityByCode: it joins city to state to country and filters on
     * all three trimmed names.
     */
    @Override
    public VCity getVCityByName(String countryName, String stateName, String cityName) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getVCityByName(countryName=" + countryName + ", stateName=" + stateName + ", cityName=" + cityName + ")");
        }
        if ((StringUtil.isEmpty(countryName)) || (StringUtil.isEmpty(stateName)) || (StringUtil.isEmpty(cityName)))
        {
            return null;
        }

        countryName = countryName.trim();
        stateName = stateName.trim();
        cityName = cityName.trim();

        try {
            databaseMgr.beginSession();

            String queryStr = "select city from VCity city, VState state, VCountry country";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompareAttributes("city.stateId", 1, "state.stateId");
            dbQuery.addCompareAttributes("state.countryId", 1, "country.countryId");
            dbQuery.addCompare("city.cityName", 1, cityName);
            dbQuery.addCompare("state.stateName", 1, stateName);
            dbQuery.addCompare("country.countryName", 1, countryName);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0))
                return null;
            if (retList.size() > 1) {
                logger.warn("getVCityByName(countryName=" + countryName + ", stateName=" + stateName + ", cityName=" + cityName + ") returned " + retList.size() + " objects. So returning first object in the list");
            }
            return (VCity) retList.get(0);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Returns the cities whose ids appear in cityIdList using a single in-list comparison. The
     * list goes to the query unchecked, with no empty-list shortcut and no ordering.
     */
    @Override
    public List getVCitiesById(List cityIdList) throws AlvotoDBException {
        try {
            databaseMgr.beginSession();

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select city from VCity city ");
            dbQuery.addInList("city.cityId", 11, cityIdList);

            return databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * ISP lookup by exact name. Unlike the other name lookups, the name is not trimmed, so
     * surrounding spaces take part in the comparison.
     */
    @Override
    public VISP getVISPByName(String name) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getVISPByName name=" + name);
        }
        if (StringUtil.isEmpty(name)) {
            return null;
        }
        try {
            databaseMgr.beginSession();

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select isp from VISP isp");
            dbQuery.addCompare("isp.ispName", 1, name);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0)) {
                return null;
            }
            if (retList.size() > 1) {
                logger.warn("getVISPByName name=" + name + " objects. So returning first object in the list");
            }
            return (VISP) retList.get(0);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Returns every map row ordered by fromIPAddr in the requested direction. With no filter, the
     * result grows with the whole table.
     */
    @Override
    public List getAllVIPLocationMapsSorted(boolean isAscending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVIPLocationMapsSorted(isAscending=" + isAscending + ")");
        }
        try {
            databaseMgr.beginSession();

            String queryStr = "select location from VIPLocationMap location";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addOrderBy("location.fromIPAddr", isAscending);

            return databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Same as getAllVIPLocationMapsSorted for split rows, ordered by the split's own fromIPAddr.
     */
    @Override
    public List getAllVIPLocationMapSplitsSorted(boolean isAscending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVIPLocationMapSplitsSorted(isAscending=" + isAscending + ")");
        }
        try {
            databaseMgr.beginSession();

            String queryStr = "select split from VIPLocationMapSplit split";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addOrderBy("split.fromIPAddr", isAscending);

            return databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Lists the split rows that belong to a map row. The base is derived from the location's
     * fromIPAddr with IPUtil.getSetAddress and matched against split.baseIPAddr, with rows sorted
     * ascending by start address. location is dereferenced before any check, so it must be
     * non-null, and a conversion failure returns null instead of a list.
     */
    @Override
    public List getAllVIPLocationMapSplits(VIPLocationMap location) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVIPLocationMapSplits(fromIPAddr=" + location.getFromIPAddr() + ")");
        }
        IPAddress baseIPAddr = null;

        try {
            baseIPAddr = new IPAddress(IPUtil.getSetAddress(location.getFromIPAddr()));
        } catch (Exception ex) {
            logger.error("Error converting ipAddress=" + location.getFromIPAddr(), ex);
            return null;
        }

        try {
            databaseMgr.beginSession();

            String queryStr = "select split from VIPLocationMapSplit split";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);

            dbQuery.addCompare("split.baseIPAddr", 1, baseIPAddr);

            dbQuery.addOrderBy("split.fromIPAddr", true);

            return databaseMgr.executeDBQuery(dbQuery); } finally { databaseMgr.endSession();  }
    }

    /**
     * Deletes split rows and map rows inside the span from a derived base to base plus 255, with
     * the base taken from the location's fromIPAddr as in getAllVIPLocationMapSplits. location
     * must be non-null, and a failed conversion just returns without deleting anything.
     */
    @Override
    public void deleteAllVIPLocationMapsSplits(VIPLocationMap location) throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) {
            logger.debug("deleteAllVIPLocationMapsSplits(location=" + location.getFromIPAddr() + ")");
        }

        IPAddress baseIPAddr = null;

        try {
            baseIPAddr = new IPAddress(IPUtil.getSetAddress(location.getFromIPAddr()));
        } catch (Exception ex) {
            logger.error("Error converting ipAddress=" + location.getFromIPAddr(), ex);
            return;
        }
        try
        {
            // Both deletes run inside one begin/end session pair. Whether they commit together
            // depends on how AlvotoDBMgr handles the session.
            databaseMgr.beginSession();

            AlvotoDBQuery query = new AlvotoDBQuery();
            // A native statement on table and column names rather than entity names; the
            // #-prefixed names are filled from the additional bindings below.
            query.setQueryString("delete from V_IP_LOC_MAP_SPLIT where FROM_IP_ADDR>=#baseIPAddr and TO_IP_ADDR<=#basePlus255");

            try
            {
                // Both bounds are bound as numeric longs from ip2long, not as IPAddress objects,
                // because this is a native statement on the raw columns. A ValidationException
                // from the conversion is rethrown as a AlvotoDBException.
                query.addAdditionalBinding("baseIPAddr", new Long(IPUtil.ip2long(baseIPAddr.getIPString())));
                // Example: if ip2long gives 1000 for the base, the bounds are 1000 and 1255. A
                // split with FROM 1000 and TO 1063 is removed, while one ending at 1300 is kept.
                query.addAdditionalBinding("basePlus255", new Long(IPUtil.ip2long(baseIPAddr.getIPString()) + 255L));
            }
            catch (ValidationException e) {
                throw AlvotoDBException.createDBException(e);
            }

            // Split rows are removed first, before the map rows in the same span.
            databaseMgr.executeUpdate(query);

            query = new AlvotoDBQuery();
            // Uses a strict greater-than on FROM_IP_ADDR, so the map row starting exactly at the
            // base survives while rows starting above it inside the span are removed. With base
            // 1000, a row from 1000 to 1255 stays and a row from 1128 to 1255 is deleted.
            query.setQueryString("delete from VCRYPT_IP_LOCATION_MAP where FROM_IP_ADDR>#baseIPAddr and TO_IP_ADDR<=#basePlus255");

            try
            {
                // The bindings are added again because they were attached to the previous query
                // object, not to this new one.
                query.addAdditionalBinding("baseIPAddr", new Long(IPUtil.ip2long(baseIPAddr.getIPString())));
                query.addAdditionalBinding("basePlus255", new Long(IPUtil.ip2long(baseIPAddr.getIPString()) + 255L));
            }
            catch (ValidationException e) {
                throw AlvotoDBException.createDBException(e);
            }

            // Runs in the same session as the split delete; any exception from either update still
            // reaches endSession through the finally block.
            databaseMgr.executeUpdate(query);
        }
        finally
        {
            databaseMgr.endSession();
        }
    }
}
