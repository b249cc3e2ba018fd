package com.alvoto.common.queries;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>UserQueryBuilder</code> builds common queries for User.
 *
 * @see com.alvoto.common.db.AlvotoDBQuery
 */
public abstract class UserQueryBuilder {

    /**
     * Subclasses must put an "extUserId" entry, because buildExtUserIdQuery looks it up.
     */
    protected Map paramAttibuteMap = new HashMap();
    protected String userTableAlias;


    /**
     * Constructor.
     * @param aUserTableAlias - a table alias assigned to user table.
     */
    public UserQueryBuilder(String aUserTableAlias) {
        userTableAlias = aUserTableAlias;
        paramAttibuteMap.put("loginId", userTableAlias + ".loginId");
        // fromDate and toDate both map to firstLoginTime, so a date range filters on the first
        // login.
        paramAttibuteMap.put("fromDate", userTableAlias + ".firstLoginTime");
        paramAttibuteMap.put("toDate", userTableAlias + ".firstLoginTime");
    }

    /**
     * Defines mapping between query parameter names and fields in user table for
     * simple queries like domain/groupId.
     * @return Map that has mapping from query parameter to user attribute.
     */
    public Map getParamAttibuteMap() {
        return paramAttibuteMap;
    }

    /**
     * Builds common query for span of time (from and to date).
     *
     * @param parameters - a set of query parameters.
     * @param dbQuery - a query to append result to.
     */
    public String buildUserQuery(
            QueryParameters parameters,
            AlvotoDBQuery dbQuery) {
        // No extra tables are needed here, so this always returns an empty string.
        String additionalTables = "";
        parameters.addInBetweenDate(
                "fromDate",
                "toDate",
                (String) paramAttibuteMap.get("fromDate"),
                dbQuery);

        buildExtUserIdQuery(parameters, dbQuery);
        parameters.addCompareString(
                "loginId",
                (String) paramAttibuteMap.get("loginId"),
                dbQuery,
                AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false));

        return additionalTables;
    }

    public boolean buildExtUserIdQuery(QueryParameters parameters, AlvotoDBQuery dbQuery) {
        // isPartialQuery switches from exact equality to addCompareString matching on the external
        // user id.
        if (parameters.getParameterAsLittleBBoolean("isPartialQuery")) {
            return parameters.addCompareString(
                    "userId",
                    (String) paramAttibuteMap.get("extUserId"),
                    dbQuery,
                    AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));
        }else{
            return parameters.addStringEqualTo(
                    "userId",
                    (String) paramAttibuteMap.get("extUserId"),
                    dbQuery,
                    AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));
        }
    }

    public static void addLookupByLoginId(
            String aUserTableAlias,
            AlvotoDBQuery dbQuery,
            String loginId) {
        // A null or empty login id adds no condition at all.
        if (StringUtil.isEmpty(loginId)) {
            return;
        }
        // The value is trimmed, then lowercased when the configuration flag is set, so the
        // comparison uses the same case rule as the query builders.
        String value = loginId.trim();

        if (AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false)) {
            value = value.toLowerCase();
        }
        dbQuery.addCompare(aUserTableAlias + ".loginId", 1, value);
    }

}
