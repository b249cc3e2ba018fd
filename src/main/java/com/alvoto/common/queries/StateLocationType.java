/*
 * Singleton LocationType for reports that group activity by state. The main and count queries read
 * distinct location.stateId from VIPLocationMap, which joinDbQueryToLocation ties to the log or
 * alert row by base IP. The drilldown window lists VState joined to VCountry, and the final query
 * groups node-log rows per state. The inherited list-filter methods restrict the drilldown and
 * final queries through getLocQueryIdField and getLocationIdField. resolveLocation loads the state
 * and then lets CountryLocationType fill in its country.
 */
package com.alvoto.common.queries;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.util.IAlvotoConstants;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult;

import java.util.Map;

/**
 * Defines actions for State Location type
 *
 */
public class StateLocationType extends LocationType {

    /**
     * The one and only instance.
     */
    private static final StateLocationType INSTANCE = new StateLocationType();

    /**
     * Returns the one and only instance of the this class.
     *
     * @return The one and only instance of the this class.
     */
    public static StateLocationType getInstance() {
        return INSTANCE;
    }

    /**
     * @see LocationType#joinLocQueryToLocation(Map, QueryParameters, AlvotoDBQuery, boolean)
     */    
    public void joinLocQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery locDBQuery, boolean useAlertTable) {
        // join for getting location id list
        locDBQuery.addCompareAttributes("state.countryId", 1, "country.countryId");
    }

    /**
     * @see LocationType#joinDbQueryToLocation(Map, QueryParameters, AlvotoDBQuery, boolean)
     */
    public void joinDbQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery dbQuery, boolean useAlertTable) {
        // The main and count queries list VIPLocationMap with no join of their own. Without this
        // condition every log or alert row would pair with every map entry and inflate the state
        // counts.
        if (useAlertTable) {
            dbQuery.addCompareAttributes("alert.baseIPAddr", 1, "location.fromIPAddr");
        } else {
            dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
        }

        filterOnSelectedCriteria(paramAttrMap, parameters, dbQuery);
    }

    /**
     * @see LocationType#joinFinalQueryToLocation(Map, QueryParameters, AlvotoDBQuery, boolean)
     */
    public void joinFinalQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery finalDBQuery, boolean useAlertTable) {
        String alias = (useAlertTable ? "alert" : "userNodeLog");

        // Always uses userNodeLog because both variants of the final query include that table.
        finalDBQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
        finalDBQuery.addGroupBy("userNodeLog.nodeId");
        finalDBQuery.addGroupBy("userNodeLog.authClientType");
        finalDBQuery.addGroupBy("userNodeLog.authStatus");
        finalDBQuery.addGroupBy(alias + ".createTime");
        // Groups by the state id, which is the last selected column; the other group-by columns
        // mirror the rest of the select list.
        finalDBQuery.addGroupBy("location.stateId");
        filterOnSelectedCriteria(paramAttrMap, parameters, finalDBQuery);
    }

    /**
     * @see LocationType#getCountQueryString(boolean)
     */    
    public String getCountQueryString(boolean useAlertTable) {
        // Counts distinct states rather than rows, so several IPs mapping to one state count once.
        String queryStr = null;
        if (useAlertTable) {
            queryStr = "select count(distinct location.stateId) FROM VAlert alert, VIPLocationMap location";
        } else {
            queryStr = "select count(distinct location.stateId) FROM VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location";
        }
        return queryStr;
    }

    /**
     * @see LocationType#getFinalQueryString(boolean)
     */
    public String getFinalQueryString(boolean useAlertTable) {
        // The alert variant adds VAlert only to take createTime from it.
        String queryStr = null;
        if (useAlertTable) {
            queryStr = "select userNodeLog.nodeId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), alert.createTime, location.stateId " +
                    "FROM VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location, VAlert alert";
        } else {
            queryStr = "select userNodeLog.nodeId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), userNodeLog.createTime, location.stateId " +
                    "FROM VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location";
        }
        return queryStr;
    }

    /**
     * @see LocationType#getLocationIdField()
     */
    public String getLocationIdField() {
        // Used by the inherited addListFilterToFinalDBQuery to restrict the final query to the ids
        // chosen on the main screen.
        return "location.stateId";
    }

    /**
     * @see LocationType#getLocQueryIdField()
     */
    public String getLocQueryIdField() {
        // Used by the inherited addListFilterToLocDBQuery to keep the drilldown to the listed
        // states.
        return "state.stateId";
    }

    /**
     * @see LocationType#getLocQueryString(boolean)
     */
    public String getLocQueryString(boolean useAlertTable) {
        // Ignores useAlertTable because the drilldown reads only the state and country tables;
        // rows are limited by the inherited id-list filter.
        return "select state.stateId, state, country from VState state, VCountry country";
    }

    /**
     * @see LocationType#getQueryString(boolean)
     */
    public String getQueryString(boolean useAlertTable) {
        // Same tables as the count query but returns each state id, one per distinct value.
        String queryStr = null;
        if (useAlertTable) {
            queryStr = "select distinct location.stateId FROM VAlert alert, VIPLocationMap location";
        } else {
            queryStr = "select distinct location.stateId FROM VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location";
        }      
        return queryStr;
    }

    /**
     * @see LocationType#getSortObject()
     */
    public String getDefaultSortParam() {
        // getSortObject sorts by this column with its true flag.
        return "stateId";
    }

    /**
     * @see LocationType#getLocationTypeCode()
     */
    public Integer getLocationTypeCode() {
        // The constant that LocationType.getLocationType maps to this instance.
        return new Integer(IAlvotoConstants.LOCATION_TYPE_STATE);
    }

    /**
     * @see LocationType#resolveLocation(com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess, Long, String, com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult)
     */
    public void resolveLocation(VCryptLocationDataAccess locationDataAccess, Long locationId, String ipAddress, LocationUsageResult result) throws AlvotoDBException {
        // A null id leaves the result unchanged; no city or IP is set at this level.
        if (locationId == null) {
            return;
        }
        VState state = locationDataAccess.getVState(locationId);
        result.setState(state);
        // If no state is found, setState(null) has already been called and the country lookup is
        // skipped.
        if (state == null) {
            return;
        }
        // Passes the state's country id as the location id so the country is filled into the same
        // result.
        CountryLocationType.getInstance().resolveLocation(locationDataAccess, state.getCountryId(), null, result); 
    }
}
