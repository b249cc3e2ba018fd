/*
 * Adds the externalUserId column to the inherited parameter map, so the base class's
 * buildExtUserIdQuery filters on it, and offers a static exact-match lookup that trims the id and
 * lowercases it when the customerid lowercase setting is on.
 */
package com.alvoto.common.queries;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;

public class VCryptUserQueryBuilder extends UserQueryBuilder {

    public VCryptUserQueryBuilder(String aUserTableAlias) {
        super(aUserTableAlias);
        // Without this entry, the base class's buildExtUserIdQuery would pass a null column name.
        paramAttibuteMap.put("extUserId", userTableAlias + ".externalUserId");
    }

    public static void addLookupByExtUserId(
            String aUserTableAlias,
            AlvotoDBQuery dbQuery,
            String extUserId) {
        // An id that StringUtil.isEmpty rejects adds no condition at all, rather than matching an
        // empty value.
        if (StringUtil.isEmpty(extUserId)) {
            return;
        }
        String value = extUserId.trim();

        if (AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false)) {
            value = value.toLowerCase();
        }
        dbQuery.addCompare(aUserTableAlias + ".externalUserId", 1, value);
    }
}
