/*
 * Supplies the city-level SQL text and join conditions for location usage queries, plus a resolver
 * that loads a city and then its state. Each query-string method returns a FROM list built on
 * VIPLocationMap. The source is VAlert under alias alert when useAlertTable is true, and
 * VCryptTrackerUserNodeLog under userNodeLog otherwise. The join methods add the conditions those
 * aliases need, so each join method must be used with the query string that names the same tables.
 * One shared instance is reached through getInstance.
 */
package com.alvoto.common.queries;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.util.IAlvotoConstants;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult;

import java.util.Map;

public class CityLocationType extends LocationType {
    /**
     * Created once at class load; getInstance hands this same object to every caller.
     */
    private static final CityLocationType INSTANCE = new CityLocationType();

    /**
     * Returns singleton instance.
     *
     * @return the singleton instance
     */
    public static CityLocationType getInstance() {
        return INSTANCE;
    }

    /**
     * The lookup query from getLocQueryString lists city, state and country; these two conditions
     * chain them so each city row carries its own state and country instead of every combination.
     */
    public void joinLocQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery locDBQuery, boolean useAlertTable) {
        locDBQuery.addCompareAttributes("city.stateId", 1, "state.stateId");
        locDBQuery.addCompareAttributes("state.countryId", 1, "country.countryId");
    }
    /**
     * The IP join is added before the inherited filterOnSelectedCriteria runs, on the alias that
     * getQueryString or getCountQueryString puts in the FROM list.
     */
    public void joinDbQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery dbQuery, boolean useAlertTable) {
        if(useAlertTable){
            dbQuery.addCompareAttributes("alert.baseIPAddr", 1, "location.fromIPAddr");
        }else{
            dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
        }
        filterOnSelectedCriteria(paramAttrMap, parameters, dbQuery);
    }
    /**
     * The join always uses userNodeLog because both final query strings include that table; the
     * flag only picks whose createTime is grouped. The five group-by columns match the
     * non-aggregate columns that getFinalQueryString selects.
     */
    public void joinFinalQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery finalDBQuery, boolean useAlertTable) {
        String alias = useAlertTable?"alert":"userNodeLog";
        finalDBQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
        finalDBQuery.addGroupBy("userNodeLog.nodeId");
        finalDBQuery.addGroupBy("userNodeLog.authClientType");
        finalDBQuery.addGroupBy("userNodeLog.authStatus");
        finalDBQuery.addGroupBy(alias+".createTime");
        finalDBQuery.addGroupBy("location.cityId");
    	filterOnSelectedCriteria(paramAttrMap, parameters, finalDBQuery);
    }
    /**
     * Uses the same FROM lists as getQueryString, so the count covers the distinct city ids that
     * query would return under the same conditions.
     */
    public String getCountQueryString(boolean useAlertTable){
        String queryStr = null;
        if(useAlertTable){
        	queryStr = "select count(distinct location.cityId) FROM VAlert alert, VIPLocationMap location";
        }else{
        	queryStr = "select count(distinct location.cityId) FROM VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location";
        }
        return queryStr; 
    }

    public String getFinalQueryString(boolean useAlertTable){
        String queryStr = null;
        if(useAlertTable){
        	queryStr = "select userNodeLog.nodeId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), alert.createTime, location.cityId FROM VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location, VAlert alert";
        }else{
        	queryStr = "select userNodeLog.nodeId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), userNodeLog.createTime, location.cityId FROM VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location";
        }
        return queryStr; 
    }
    /**
     * Id column on the IP map side; getLocQueryIdField gives the same id as named in the lookup
     * query.
     */
    public String getLocationIdField() {
        return "location.cityId";
    }
    public String getLocQueryIdField() {
        return "city.cityId";
    }
    /**
     * The flag is ignored: the lookup reads only the city, state and country tables.
     */
    public String getLocQueryString(boolean useAlertTable) {
    	return "select city.cityId, city, state, country from VCity city, VState state, VCountry country";
    }
    
    public String getQueryString(boolean useAlertTable) {
        String queryStr = null;
        if(useAlertTable){
            queryStr = "select distinct location.cityId FROM VAlert alert, VIPLocationMap location";
        }else{
            queryStr = "select distinct location.cityId FROM VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location";
        }
        return queryStr; 
    }
    public String getDefaultSortParam() { return "cityId"; }
	public Integer getLocationTypeCode() {
		return new Integer(IAlvotoConstants.LOCATION_TYPE_CITY);
	}
	/**
	 * A null id leaves result untouched. Otherwise the loaded city is stored even when it is null,
	 * and only a found city passes its stateId, with no IP address, to StateLocationType; for
	 * example, id 42 stores city 42, then resolution goes on from that city's state.
	 */
	public void resolveLocation(VCryptLocationDataAccess locationDataAccess, Long locationId, String ipAddress, LocationUsageResult result) throws AlvotoDBException{
		if(locationId == null){
			return;
        }
		VCity city = locationDataAccess.getVCity(locationId);
		result.setCity(city);
		if(city == null){
			return;
        }
    	StateLocationType.getInstance().resolveLocation(locationDataAccess, city.getStateId(), null, result);
	}
}
