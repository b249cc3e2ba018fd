package com.alvoto.common.queries;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IAlvotoConstants;
import com.alvoto.common.util.SortObject;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult;

import java.util.List;
import java.util.Map;

/**
 * Abstract gateway for handling locational operations
 *
 */
public abstract class LocationType {

    /**
     * Default location type defined here
     */
    public static final LocationType DEFAULT_LOCATION_TYPE =
            IPLocationType.getInstance();

    /**
     * Factory method to get location type based on a value
     *
     * @param aLocationType location type see IAlvotoConstants.LOCATION_TYPE_?
     * @return location type object
     */
    public static LocationType getLocationType(int aLocationType) {
        // Any code other than the four known types yields null, so callers must check the result
        // before use.
        if (aLocationType == IAlvotoConstants.LOCATION_TYPE_IP) {
            return IPLocationType.getInstance();
        } else if (aLocationType == IAlvotoConstants.LOCATION_TYPE_CITY) {
            return CityLocationType.getInstance();
        } else if (aLocationType == IAlvotoConstants.LOCATION_TYPE_STATE) {
            return StateLocationType.getInstance();
        } else if (aLocationType == IAlvotoConstants.LOCATION_TYPE_COUNTRY) {
            return CountryLocationType.getInstance();
        }
        return null;
    }

    /**
     * Adds the location filter criteria to the database query
     *
     * @param paramAttrMap query parmeters
     * @param parameters   bean containing query parameters
     * @param dbQuery      database query handle
     */
    public void filterByLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery dbQuery) {
        // The base filter joins node logs to the location map by base IP; this relies on
        // getAdditionalTablesForFilterByLocation adding the "location" alias to the FROM clause.
        dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
        // The request parameter "locationId" is compared as a long against the subclass's id
        // column, such as location.stateId.
        parameters.addLongEqualTo("locationId", getLocationIdField(), dbQuery);
        filterOnCommonCriteria(paramAttrMap, parameters, dbQuery);
    }

    /**
     * Gets the additional tables required for filtering by location
     *
     * @return string containing tables seperated by commas
     */
    public String getAdditionalTablesForFilterByLocation() {
        // The leading comma lets callers append this directly after an existing table list.
        return ", VIPLocationMap location";
    }

    /**
     * Adds the join condition to location query based on alert or normal trx
     *
     * @param paramAttrMap    query parmeters
     * @param parameters      bean containing query parameters
     * @param locDBQuery      DB query window for location query
     * @param useAlertTable   flag to indicate alert or normal trx
     */
    public abstract void joinLocQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery locDBQuery, boolean useAlertTable);

    /**
     * Adds the join condition to db table based on selected location item
     *
     * @param paramAttrMap    query parmeters
     * @param parameters      bean containing query parameters
     * @param dbQuery         DB query window for count query
     * @param useAlertTable   flag to indicate alert or normal trx
     */
    public abstract void joinDbQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery dbQuery, boolean useAlertTable);

    /**
     * Adds the join condition to db table based on selected location item and also group by conditions
     *
     * @param paramAttrMap    query parmeters
     * @param parameters      bean containing query parameters
     * @param finalDBQuery    DB query window for final query
     * @param useAlertTable   flag to indicate alert or normal trx
     */
    public abstract void joinFinalQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery finalDBQuery, boolean useAlertTable);

    /**
     * Adds the filters obtained by common criteria followed by filtering selected locations
     *
     * @param paramAttrMap query parmeters
     * @param parameters   bean containing query parameters
     * @param dbQuery      database query handle
     */
    protected void filterOnSelectedCriteria(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery dbQuery) {
        // Each setting only selects whether the compared value is lowercased. userId is paired
        // with the loginid setting and loginId with the customerid setting.
        parameters.addStringEqualTo("userId", (String) paramAttrMap.get("userId"), dbQuery, AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false));
        parameters.addStringEqualTo("loginId", (String) paramAttrMap.get("loginId"), dbQuery, AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));
        parameters.addLongEqualTo("nodeId", (String) paramAttrMap.get("nodeId"), dbQuery);
        // The selected-criteria filter always includes the common ones, so callers need not add
        // both.
        filterOnCommonCriteria(paramAttrMap, parameters, dbQuery);
    }

    /**
     * Adds the common filters for query, like authStatus, dates
     *
     * @param paramAttrMap query parmeters
     * @param parameters   bean containing query parameters
     * @param dbQuery      database query handle
     */
    protected void filterOnCommonCriteria(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery dbQuery) {
        // Common filters are auth status values and a date range; they are read from paramAttrMap
        // and applied to every location type.
        parameters.addCompareIntegerArray("authStatus", (String) paramAttrMap.get("authStatus"), dbQuery);
        parameters.addInBetweenDate("fromDate", "toDate", (String) paramAttrMap.get("fromDate"), dbQuery);
    }

    /**
     * Add essential filters for the location drilldown window
     *
     * @param locDBQuery        location drilldown query object
     * @param locationIdList    list of location ID's from the main screen
     */
    public void addListFilterToLocDBQuery(AlvotoDBQuery locDBQuery, List locationIdList) {
        // Depends on getLocQueryIdField being non-null; subclasses that return null must override
        // this method.
        locDBQuery.addInList(getLocQueryIdField(), 11, locationIdList);
    }

    /**
     * Add essential filters for the final alert/transaction screen
     *
     * @param finalDBQuery      final drilldown query object
     * @param locationIdList    list of location ID's from the main screen
     */
    public void addListFilterToFinalDBQuery(AlvotoDBQuery finalDBQuery, List locationIdList) {
        finalDBQuery.addInList(getLocationIdField(), 11, locationIdList);
    }

    /**
     * Get query string to calculate the total number of unique locations
     *
     * @param useAlertTable flag to check alert or normal trx
     * @return query string to calculate the total number of unique locations
     */
    public abstract String getCountQueryString(boolean useAlertTable);

    /**
     * Get query string to get data from main select query
     *
     * @param useAlertTable flag to check alert or normal trx
     * @return query string to get data from main select query
     */
    public abstract String getQueryString(boolean useAlertTable);

    /**
     * Get query string for query string to get drilldown for final window (alert or trx)
     *
     * @param useAlertTable flag to check alert or normal trx
     * @return query string for query string to get drilldown for final window (alert or trx)
     */
    public abstract String getFinalQueryString(boolean useAlertTable);

    /**
     * Get query string for location drilldown window
     *
     * @param useAlertTable flag to check alert or normal trx
     * @return query string for location drilldown window
     */
    public abstract String getLocQueryString(boolean useAlertTable);

    /**
     * Get primary key column for drilldown windows
     *
     * @return primary key column for drilldown windows
     */
    public abstract String getLocationIdField();

    /**
     * Get primary key column for location drilldown window
     *
     * @return primary key column for location drilldown window
     */
    public abstract String getLocQueryIdField();

    /**
     * Get default column to sort by
     *
     * @return default column to sort by
     */
    public abstract String getDefaultSortParam();

    /**
     * Get Alvoto code for location type (IP/city/state/country)
     *
     * @return Alvoto code for location type (IP/city/state/country)
     */
    public abstract Integer getLocationTypeCode();

    /**
     * Gets the default sort object - has default column and default order
     *
     * @return SortObject with default column and default order
     */
    public SortObject getSortObject() {
        // The default sort is always ascending on the subclass's default sort column.
        return new SortObject(getDefaultSortParam(), true);
    }

    /**
     * Resolves the location and stores it in the given result
     *
     * @param locationDataAccess  database access layer to perform queries
     * @param locationId          location id if the location type is city/state/country
     * @param ipAddress           IP address if the location type is IP
     * @param result              FraudAnalyzer Object having the LocationUsageResult as defined there
     */
    public abstract void resolveLocation(VCryptLocationDataAccess locationDataAccess,
                                         Long locationId,
                                         String ipAddress,
                                         LocationUsageResult result)
            throws AlvotoDBException;

    /**
     * Resolves the location for a base IP Address and updates the LocationUsageResult
     *
     * @param  pBaseIpAddress   Base IP address
     * @param  pResult          FraudAnalyzer object whose LocationUsageResult was updated to contain the data to be displayed
     * @see FraudAnalyzer
     */
    public void resolveLocationForBaseIPAddress(VCryptLocationDataAccess locationDataAccess,
                                         String pBaseIpAddress,
                                         LocationUsageResult pResult)
            throws AlvotoDBException {
        // City, state and country are found by class within the returned array; any level not
        // present is set to null on the result.
        Object[] lLocations = (Object[])locationDataAccess.getLocationByBaseIPAddress(pBaseIpAddress);
        pResult.setCity((VCity) ArrayUtil.findObject(lLocations, VCity.class));
        pResult.setState((VState) ArrayUtil.findObject(lLocations, VState.class));
        pResult.setCountry((VCountry) ArrayUtil.findObject(lLocations, VCountry.class));
    }

}
