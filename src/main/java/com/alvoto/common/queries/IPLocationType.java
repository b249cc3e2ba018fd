/*
 * Singleton LocationType for reports that group activity by individual IP address rather than by a
 * mapped city, state or country. The query-string methods pick VAlert or VCryptTrackerUserNodeLog
 * by the useAlertTable flag, and the join methods add conditions and group-by columns to the
 * matching AlvotoDBQuery before handing over to the inherited filterOnSelectedCriteria or
 * filterOnCommonCriteria. Because the id being filtered is remoteIPAddr itself, most queries need
 * no VIPLocationMap join. Only the location drilldown query joins the map and its city, state and
 * country tables. resolveLocation fills a LocationUsageResult from an IP lookup.
 */
package com.alvoto.common.queries;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.IAlvotoConstants;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.TypeConverter;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult;

import java.util.List;
import java.util.Map;

/**
 * Defines actions for IP Location type
 *
 */
public class IPLocationType extends LocationType {

    /**
     * The one and only instance.
     */
    private static final IPLocationType INSTANCE = new IPLocationType();

    /**
     * Returns the one and only instance of the this class.
     *
     * @return The one and only instance of the this class.
     */
    public static IPLocationType getInstance() {
        return INSTANCE;
    }

    /**
     * @see LocationType#filterByLocation(Map, QueryParameters, com.alvoto.common.db.AlvotoDBQuery)
     */
    public void filterByLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery dbQuery) {
        // Replaces the base version, which joins VIPLocationMap and compares a locationId. Here
        // the "remoteIPAddr" parameter is compared straight against userNodeLog.remoteIPAddr, so
        // no extra table is needed.
        parameters.addCompareIPAddress("remoteIPAddr", getLocationIdField(), dbQuery);
        filterOnCommonCriteria(paramAttrMap, parameters, dbQuery);
    }

    /**
     * @see LocationType#getAdditionalTablesForFilterByLocation()
     */
    public String getAdditionalTablesForFilterByLocation() {
        // Empty because filterByLocation here adds no location-map join. The base returns ",
        // VIPLocationMap location", which would leave an unjoined table in the FROM list.
        return "";
    }

    /**
     * @see LocationType#joinLocQueryToLocation(Map, QueryParameters, com.alvoto.common.db.AlvotoDBQuery, boolean)
     */
    public void joinLocQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery locDBQuery, boolean useAlertTable) {
        // join for getting location id list
        String alias = (useAlertTable ? "alert" : "userNodeLog");
        // Links the row's base IP to a map entry, then the map's city, state and country ids to
        // their tables. These are the five tables listed in getLocQueryString; dropping a link
        // would pair rows with every entry of that table.
        locDBQuery.addCompareAttributes(alias + ".baseIPAddr", 1, "location.fromIPAddr");
        locDBQuery.addCompareAttributes("location.cityId", 1, "city.cityId");
        locDBQuery.addCompareAttributes("location.stateId", 1, "state.stateId");
        locDBQuery.addCompareAttributes("location.countryId", 1, "country.countryId");

        // Adds the userId, loginId and nodeId filters, then authStatus and the date range through
        // filterOnCommonCriteria.
        filterOnSelectedCriteria(paramAttrMap, parameters, locDBQuery);
    }

    /**
     * @see LocationType#joinDbQueryToLocation(Map, QueryParameters, AlvotoDBQuery, boolean)
     */
    public void joinDbQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery dbQuery, boolean useAlertTable) {
        // No join is added because the main and count queries read remoteIPAddr from the log or
        // alert table directly.
        filterOnSelectedCriteria(paramAttrMap, parameters, dbQuery);
    }

    /**
     * @see LocationType#joinFinalQueryToLocation(Map, QueryParameters, AlvotoDBQuery, boolean)
     */
    public void joinFinalQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery finalDBQuery, boolean useAlertTable) {
        String alias = (useAlertTable ? "alert" : "userNodeLog");

        // These group-by columns match, in order, the non-aggregate columns of
        // getFinalQueryString: nodeId, authClientType, authStatus, createTime and remoteIPAddr.
        // createTime comes from the aliased table, so a change to one list must be mirrored in the
        // other.
        finalDBQuery.addGroupBy("userNodeLog.nodeId");
        finalDBQuery.addGroupBy("userNodeLog.authClientType");
        finalDBQuery.addGroupBy("userNodeLog.authStatus");
        finalDBQuery.addGroupBy(alias + ".createTime");
        finalDBQuery.addGroupBy("userNodeLog.remoteIPAddr");
        filterOnSelectedCriteria(paramAttrMap, parameters, finalDBQuery);
    }

    /**
     * @see LocationType#addListFilterToLocDBQuery(AlvotoDBQuery, List)
     */
    public void addListFilterToLocDBQuery(AlvotoDBQuery locDBQuery, List locationIdList) {
        // NOOP over here
    }

    /**
     * @see LocationType#addListFilterToFinalDBQuery(AlvotoDBQuery, List)
     */
    public void addListFilterToFinalDBQuery(AlvotoDBQuery finalDBQuery, List locationIdList) {
        // The ids handed over from the main screen are IP values here, so they are converted
        // first.
        List ipList = (new TypeConverter()).toListOfIPAddresses(locationIdList);
        // A null or empty conversion adds no IN filter, leaving the final query unrestricted by
        // location.
        if (ipList == null || ipList.isEmpty()) {
            return;
        }

        // finally make the filtering
        finalDBQuery.addInList(getLocationIdField(), 11, ipList);
    }

    /**
     * @see LocationType#getCountQueryString(boolean)
     */
    public String getCountQueryString(boolean useAlertTable) {
        // Counts distinct IPs from whichever table the flag selects.
        String queryStr = null;
        if (useAlertTable) {
            queryStr = "select count(distinct alert.remoteIPAddr) FROM VAlert alert";
        } else {
            queryStr = "select count(distinct userNodeLog.remoteIPAddr) FROM VCryptTrackerUserNodeLog userNodeLog";
        }
        return queryStr;
    }

    /**
     * @see LocationType#getFinalQueryString(boolean)
     */
    public String getFinalQueryString(boolean useAlertTable) {
        String queryStr = null;
        if (useAlertTable) {
            // With the alert table, createTime is taken from alert while the other columns still
            // come from the node log.
            queryStr = "select userNodeLog.nodeId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), alert.createTime, userNodeLog.remoteIPAddr " +
                    "from VCryptTrackerUserNodeLog userNodeLog, VAlert alert";
        } else {
            queryStr = "select userNodeLog.nodeId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), userNodeLog.createTime, userNodeLog.remoteIPAddr " +
                    "from VCryptTrackerUserNodeLog userNodeLog";
        }
        return queryStr;
    }

    /**
     * @see LocationType#getLocationIdField()
     */
    public String getLocationIdField() {
        // The id field always names the node-log column, even when useAlertTable is true.
        return "userNodeLog.remoteIPAddr";
    }

    /**
     * @see LocationType#getLocQueryIdField()
     */
    public String getLocQueryIdField() {
        // Null because the only base user of this field, addListFilterToLocDBQuery, is a no-op in
        // this class.
        return null;
    }

    /**
     * @see LocationType#getLocQueryString(boolean)
     */
    public String getLocQueryString(boolean useAlertTable) {
        String queryStr = null;
        if (useAlertTable) {
            // Each row pairs an IP with its city, state and country entities through the joins
            // added in joinLocQueryToLocation.
            queryStr = "select alert.remoteIPAddr, city, state, country from VAlert alert, VIPLocationMap location, VCity city, VState state, VCountry country";
        } else {
            queryStr = "select userNodeLog.remoteIPAddr, city, state, country from VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location, VCity city, VState state, VCountry country";
        }
        return queryStr;
    }

    /**
     * @see LocationType#getQueryString(boolean)
     */
    public String getQueryString(boolean useAlertTable) {
        String queryStr = null;
        if (useAlertTable) {
            // Lists the distinct IPs for the main screen; joinDbQueryToLocation supplies the
            // filters.
            queryStr = "select distinct alert.remoteIPAddr FROM VAlert alert";
        } else {
            queryStr = "select distinct userNodeLog.remoteIPAddr FROM VCryptTrackerUserNodeLog userNodeLog";
        }
        return queryStr;
    }


    /**
     * @see LocationType#getSortObject()
     */
    public String getDefaultSortParam() {
        // getSortObject uses this column with its true flag.
        return "remoteIPAddr";
    }

    /**
     * @see LocationType#getLocationTypeCode()
     */
    public Integer getLocationTypeCode() {
        // The same constant that LocationType.getLocationType maps to this instance.
        return new Integer(IAlvotoConstants.LOCATION_TYPE_IP);
    }

    /**
     * @see LocationType#resolveLocation(com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess, Long, String, com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult)
     */
    public void resolveLocation(VCryptLocationDataAccess locationDataAccess, Long locationId, String ipAddress, LocationUsageResult result) throws AlvotoDBException {
        // An empty or invalid IP leaves the result untouched. Otherwise the lookup's array is
        // searched by class for one city, one state and one country.
        if (!StringUtil.isEmpty(ipAddress) && IPUtil.isValidIP(ipAddress)) {
            result.setIpAddress(ipAddress);
            Object[] locations = locationDataAccess.getLocationByIPAddress(ipAddress);
            result.setCity((VCity) ArrayUtil.findObject(locations, VCity.class));
            result.setState((VState) ArrayUtil.findObject(locations, VState.class));
            result.setCountry((VCountry) ArrayUtil.findObject(locations, VCountry.class));
        }
    }
}
