package com.alvoto.common.queries;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;

/**
 * The <code>VTUserQueryBuilder</code> builds common queries for User.
 *
 * @see com.alvoto.common.db.AlvotoDBQuery
 */
public class VTUserQueryBuilder extends UserQueryBuilder {

    protected String userGroupTableAlias;

    /**
     * Constructor.
     *
     * @param aUserTableAlias - a table alias assigned to user table.
     * @param aUserGroupTableAlias - a table alias assigned to user group table.
     */
    public VTUserQueryBuilder(String aUserTableAlias, String aUserGroupTableAlias) {
        super(aUserTableAlias);
        userGroupTableAlias = aUserGroupTableAlias;
        // This user table names the external id column extUserId.
        paramAttibuteMap.put("extUserId", userTableAlias + ".extUserId");
        paramAttibuteMap.put("extUserGroupId", userGroupTableAlias + ".extUserGroupId");
        // groupId and extUserGroupId both map to the same group column.
        paramAttibuteMap.put("groupId", userGroupTableAlias + ".extUserGroupId");
    }

    /**
     * @param aUserTableAlias name of user table alias used in query builder.
     * @param dbQuery         DBQuery instance for a query.
     * @param extUserId       external user ID value.
     */
    public static void addLookupByExtUserId(
            String aUserTableAlias,
            AlvotoDBQuery dbQuery,
            String extUserId) {
        // An empty id adds no condition. Otherwise the value is trimmed and lowercased when the
        // customer id flag is set.
        if (StringUtil.isEmpty(extUserId)) {
            return;
        }

        String value = extUserId.trim();

        if (AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false)) {
            value = value.toLowerCase();
        }

        dbQuery.addCompare(aUserTableAlias + ".extUserId", 1, value);
    }

    /**
     * Builds common query for most of the user specific reports which include user and group information.
     *
     * @param parameters - QueryParameters instance
     * @param dbQuery    - AlvotoDBQuery instance
     */
    public String buildUserAndGroupQuery(
            QueryParameters parameters,
            AlvotoDBQuery dbQuery) {
        String additionalTables = buildUserQuery(parameters, dbQuery);

        // Joins each user to its group through the local group id.
        dbQuery.addCompareAttributes(userTableAlias + ".groupId ", 1, userGroupTableAlias + ".localUserGroupId");

        // groupId is tried first; extUserGroupId is applied only when groupId added no condition.
        if (!parameters.addCompareUserGroup(
                "groupId",
                (String) paramAttibuteMap.get("extUserId"),
                dbQuery)) {
            parameters.addCompareUserGroup(
                    "extUserGroupId",
                    (String) paramAttibuteMap.get("extUserId"),
                    dbQuery);
        }

        // Appends the group table under its alias so the join condition above can resolve.
        return additionalTables + ", VTUserGroup " + userGroupTableAlias;
    }

}
