/*
 * Supplies the country-level SQL text and join conditions for location usage queries, plus a
 * resolver that loads one country. useAlertTable selects VAlert (alias alert) or
 * VCryptTrackerUserNodeLog (alias userNodeLog) as the source joined to VIPLocationMap. Each join
 * method must be used with the query string that names the same tables. The lookup query reads
 * only VCountry, so it needs no join of its own.
 */
package com.alvoto.common.queries;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.util.IAlvotoConstants;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult;

import java.util.Map;

public class CountryLocationType extends LocationType {
    /**
     * Single shared instance, created at class load and returned by getInstance.
     */
    private static final CountryLocationType INSTANCE = new CountryLocationType();

    /**
     * Returns singleton instance.
     *
     * @return the singleton instance
     */
    public static CountryLocationType getInstance() {
        return INSTANCE;
    }

    /**
     * Left empty because getLocQueryString reads only VCountry, so there are no tables to chain.
     */
    public void joinLocQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery dbQuery, boolean useAlertTable) {
    }
    /**
     * Joins the source alias to the IP map on baseIPAddr before the inherited
     * filterOnSelectedCriteria runs.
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
     * The IP join always names userNodeLog, which both final query strings include; the flag only
     * selects whose createTime is grouped. The group-by list matches the non-aggregate columns of
     * getFinalQueryString.
     */
    public void joinFinalQueryToLocation(Map paramAttrMap, QueryParameters parameters, AlvotoDBQuery finalDBQuery, boolean useAlertTable) {
        String alias = useAlertTable?"alert":"userNodeLog";
        finalDBQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
        finalDBQuery.addGroupBy("userNodeLog.nodeId");
        finalDBQuery.addGroupBy("userNodeLog.authClientType");
        finalDBQuery.addGroupBy("userNodeLog.authStatus");
        finalDBQuery.addGroupBy(alias+".createTime");
        finalDBQuery.addGroupBy("location.countryId");
    	filterOnSelectedCriteria(paramAttrMap, parameters, finalDBQuery);
    }
    
    /**
     * Counts distinct countryId over the same FROM lists that getQueryString uses.
     */
    public String getCountQueryString(boolean useAlertTable){
        String queryStr = null;
        if(useAlertTable){
        	queryStr = "select count(distinct location.countryId) FROM VAlert alert, VIPLocationMap location";
        }else{
        	queryStr = "select count(distinct location.countryId) FROM VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location";
        }
        return queryStr; 
    }

    public String getFinalQueryString(boolean useAlertTable){
        String queryStr = null;
        if(useAlertTable){
        	queryStr = "select userNodeLog.nodeId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), alert.createTime,  location.countryId FROM VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location, VAlert alert";
        }else{
        	queryStr = "select userNodeLog.nodeId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), userNodeLog.createTime,  location.countryId FROM VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location";
        }
        return queryStr; 
    }

    public String getLocationIdField() {
        return "location.countryId";
    }
    public String getLocQueryIdField() {
        return "country.countryId";
    }
    /**
     * The flag does not change the lookup query.
     */
    public String getLocQueryString(boolean useAlertTable) {
    	return "select country.countryId, country from VCountry country";
    }
    
    public String getQueryString(boolean useAlertTable) {
        String queryStr = null;
        if(useAlertTable){
        	queryStr = "select distinct location.countryId FROM VAlert alert, VIPLocationMap location";
        }else{
        	queryStr = "select distinct location.countryId FROM VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location";
        }
        return queryStr; 
    }
    public String getDefaultSortParam() { return "countryId"; }
	public Integer getLocationTypeCode() {
		return new Integer(IAlvotoConstants.LOCATION_TYPE_COUNTRY);
	}
	/**
	 * Stops at the country: a null id leaves result as it is, otherwise result receives whatever
	 * getVCountry returns for that id, and nothing further is resolved.
	 */
	public void resolveLocation(VCryptLocationDataAccess locationDataAccess, Long locationId, String ipAddress, LocationUsageResult result) throws AlvotoDBException{
		if(locationId == null){
			return;
        }
		result.setCountry(locationDataAccess.getVCountry(locationId));
	}
}
