/*
 * Adds alert-search conditions from a QueryParameters object to an AlvotoDBQuery and reports which
 * extra tables those conditions refer to. The constructor fills a map from request parameter names
 * to qualified columns, putting the given alias in front of the alert columns. buildAlertQuery
 * looks each column up there and passes it, with the parameter name, to a QueryParameters add
 * method. It uses the returned flags to decide which joins and FROM fragments to add. The caller
 * must append the returned text to its own FROM list, because the added conditions name those
 * aliases.
 */
package com.alvoto.common.queries;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance is tied to one alert table alias, fixed at construction; the map is
 * unparameterised, hence the raw-type suppression.
 */
@SuppressWarnings({"rawtypes"})
public class AlertQueryBuilder {
	
    private static Logger logger = Logger.getLogger(AlertQueryBuilder.class);
    // These alert-column parameter names are handled in loops by buildAlertQuery; each needs a key
    // in paramAttibuteMap, and none of them triggers a join because they name only the alert
    // alias.
    public static String[] stringSearchParams = {"alertSource", "ackedBy", "clearedBy"};
    public static String[] longSearchParams = {"alertId", "clearAlertId"};
    // Passed to addCompareIntegerArray rather than to a single-value compare.
    public static String[] multiSelectionSearchParams = {"alertLevel", "alertStatus","alertType"};
    // Maps a parameter name to a column; entries outside the alert alias use fixed aliases
    // (profileRuleMapHist, userNodeLog, country, state, city) that exist in the query only once
    // buildAlertQuery adds the matching table.
    Map paramAttibuteMap = new HashMap();
    String alertTableAlias;
    
	// With alias "a", alertId maps to "a.alertId" and alertSourceType to "a.sourceType"; the alias
	// is also used directly in the join conditions of buildAlertQuery.
	public AlertQueryBuilder(String anAlertTableAlias) {
		super();
		alertTableAlias = anAlertTableAlias;
	    paramAttibuteMap.put("alertId", alertTableAlias+".alertId");
	    paramAttibuteMap.put("alertLevel", alertTableAlias+".alertLevel");
	    paramAttibuteMap.put("alertStatus", alertTableAlias+".alertStatus");
	    paramAttibuteMap.put("alertType", alertTableAlias+".alertType");
	    paramAttibuteMap.put("alertSource", alertTableAlias+".alertSource");
	    paramAttibuteMap.put("alertSourceType", alertTableAlias+".sourceType");
	    paramAttibuteMap.put("ackedBy", alertTableAlias+".ackedBy");
	    paramAttibuteMap.put("clearedBy", alertTableAlias+".clearedBy");
	    paramAttibuteMap.put("clearAlertId", alertTableAlias+".clearAlertId");
	    // fromDate and createDate both point at createTime; fromDate is the key used for the
	    // date-range filter.
	    paramAttibuteMap.put("fromDate", alertTableAlias+".createTime");
	    paramAttibuteMap.put("createDate", alertTableAlias+".createTime");
	    paramAttibuteMap.put("ruleName", "profileRuleMapHist.mapName");
	    paramAttibuteMap.put("extUserId", "userNodeLog.userId");
	    paramAttibuteMap.put("loginId", "userNodeLog.loginId");
	    paramAttibuteMap.put("nodeId", "userNodeLog.nodeId");
	    paramAttibuteMap.put("ipAddr", "userNodeLog.remoteIPAddr");
	    paramAttibuteMap.put("countryId", "country.countryId");
	    paramAttibuteMap.put("stateId", "state.stateId");
	    paramAttibuteMap.put("cityId", "city.cityId");
	    paramAttibuteMap.put("countryCode", "country.countryCode");
	    paramAttibuteMap.put("stateCode", "state.stateCode");
	    paramAttibuteMap.put("cityCode", "city.cityCode");
	}	
	
	// Returns the live map, so any entry a caller changes is seen by later buildAlertQuery calls
	// on this instance.
	public Map getParamAttibuteMap() {
		return paramAttibuteMap;
	}

	/**
	 * Adds the alert search conditions to the query and returns the extra tables
	 * the conditions need, as a comma-prefixed list.
	 */
	public String buildAlertQuery(QueryParameters parameters, AlvotoDBQuery dbQuery, boolean forceAddProfileMapHistory) {
		// Example: with only ruleName and nodeId set, the result is ", VProfileRuleMapHist
		// profileRuleMapHist, VCryptTrackerUserNodeLog userNodeLog"; when no join is needed it
		// stays empty. Fragments are appended in a fixed order: profile history, user node log,
		// location, country, state, city.
		String additionalTables = "";
		// The date range applies to the alert's own createTime, so it needs no join and its result
		// is ignored.
		parameters.addInBetweenDate("fromDate", "toDate", (String)paramAttibuteMap.get("fromDate"), dbQuery);
        // nodeId lives on userNodeLog, so a true result starts the flag for that join.
        boolean addUserNodeLog = parameters.addLongEqualTo("nodeId", (String)paramAttibuteMap.get("nodeId"), dbQuery);
        boolean addCountry = parameters.addLongEqualTo("countryId", (String)paramAttibuteMap.get("countryId"), dbQuery); 
        // The code is tried only when the countryId call returns false, so if both are sent only
        // the id condition is added; state and city below follow the same rule.
        if(!addCountry){
           addCountry = parameters.addLongEqualTo("countryCode", (String)paramAttibuteMap.get("countryCode"), dbQuery);   
        }
        boolean addState = parameters.addLongEqualTo("stateId", (String)paramAttibuteMap.get("stateId"), dbQuery); 
        if(!addState){
           addState = parameters.addLongEqualTo("stateCode", (String)paramAttibuteMap.get("stateCode"), dbQuery);  
        }
        boolean addCity = parameters.addLongEqualTo("cityId", (String)paramAttibuteMap.get("cityId"), dbQuery); 
        if(!addCity){
        	addCity = parameters.addLongEqualTo("cityCode", (String)paramAttibuteMap.get("cityCode"), dbQuery);
        }
        // The IP call sits before the || so it runs even when addUserNodeLog is already true; with
        // the operands reversed, short-circuiting would drop the IP condition.
        addUserNodeLog = parameters.addCompareIPAddress("ipAddr", (String)paramAttibuteMap.get("ipAddr"), dbQuery)|| addUserNodeLog;
        // Whether the user id is lower-cased comes from configuration and defaults to false.
        boolean addUserId = parameters.addStringEqualTo("extUserId", (String)paramAttibuteMap.get("extUserId"), dbQuery, AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));
        boolean addLoginId;
        // The alerts view filters loginId with addStringEqualTo; every other view uses
        // addCompareString, both with the same lower-case setting.
        if("alerts".equals(parameters.getParameter("showView"))){
        	addLoginId = parameters.addStringEqualTo("loginId", (String)paramAttibuteMap.get("loginId"), dbQuery, AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false));
        }else{
        	addLoginId = parameters.addCompareString("loginId", (String)paramAttibuteMap.get("loginId"), dbQuery, AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false));
        }
        boolean addLocation = addCountry || addState || addCity;
        // Location, user id and login id filters all reach their data through userNodeLog, so any
        // of them forces that join; the location join below names userNodeLog.baseIPAddr and would
        // fail without it.
        addUserNodeLog = addUserNodeLog || addLocation || addUserId || addLoginId;
        logger.debug("AlertQueryBuilder::buildAlertQuery::addUserNodeLog= "+addUserNodeLog);
        //Add Alert Table below search Parameters
        for(int i=0; i< longSearchParams.length; i++) {
        	// Results are discarded because these columns belong to the alert alias and need no
        	// extra table.
        	parameters.addLongEqualTo(longSearchParams[i], (String)paramAttibuteMap.get(longSearchParams[i]), dbQuery);
        }
        for(int i=0; i< stringSearchParams.length; i++) {
        	parameters.addCompareString(stringSearchParams[i], (String)paramAttibuteMap.get(stringSearchParams[i]), dbQuery);
        }
        
        for(int i=0; i< multiSelectionSearchParams.length; i++) {
        	parameters.addCompareIntegerArray(multiSelectionSearchParams[i], (String)paramAttibuteMap.get(multiSelectionSearchParams[i]), dbQuery);
        }
	        
        // As with the IP filter, the ruleName condition is added first and the force flag is only
        // ORed afterwards, so forcing the join never skips the filter.
        boolean addProfileHistory = parameters.addCompareStringIgnoreCase("ruleName", (String)paramAttibuteMap.get("ruleName"), dbQuery) || forceAddProfileMapHistory;
        if(addProfileHistory) {
        	additionalTables += ", VProfileRuleMapHist profileRuleMapHist";
        	// Links history rows to the alert through sourceId, relates the alert's updateTime to
        	// the mapping's fromTime, and keeps only alerts whose source type is the ruleinstance
        	// value of alert.source.enum.
        	dbQuery.addCompareAttributes("profileRuleMapHist.profileRuleMapId", 1, alertTableAlias+".sourceId");
        	dbQuery.addCompareAttributes(alertTableAlias+".updateTime", 10, "profileRuleMapHist.fromTime");
        	dbQuery.addCompare((String)paramAttibuteMap.get("alertSourceType"), 1, new Long(UserDefEnum.getElementValue("alert.source.enum", "ruleinstance")));    	
        	// the rule mapping must still be open, or have ended after the alert was updated
        	AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        	toTimeCond.addCompareAttributes(alertTableAlias+".updateTime", 8, "profileRuleMapHist.toTime");
        	toTimeCond.addCompare("profileRuleMapHist.toTime", 5, null);
        	dbQuery.addCondition(toTimeCond, 100);
        }

        if(addUserNodeLog) {
        	additionalTables += ", VCryptTrackerUserNodeLog userNodeLog";
        	// Joins on requestId, so each alert row pairs with the user node log rows that share
        	// its request.
        	dbQuery.addCompareAttributes("userNodeLog.requestId", 1, alertTableAlias+".requestId");
        	
        }
        // The country, state and city tables all join through location, and location joins through
        // userNodeLog, which addLocation has already forced in.
        if(addLocation) {
        	additionalTables += ", VIPLocationMap location";
        	dbQuery.addCompareAttributes(" userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
        }
        if(addCountry) {
        	additionalTables += ", VCountry country";
        	dbQuery.addCompareAttributes("country.countryId", 1, "location.countryId");
        }
        if(addState) {
        	additionalTables += ", VState state";
        	dbQuery.addCompareAttributes("state.stateId", 1, "location.stateId");
        }
        if(addCity) {
        	additionalTables += ", VCity city";
        	dbQuery.addCompareAttributes("city.cityId", 1, "location.cityId");
        }
        return additionalTables;
	}
}
