/*
 * Pairs a group id, user id and login id with a count handed to AbstractCountResult; the values
 * are stored as passed and read back through getters.
 */
package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import com.alvoto.common.logger.Logger;

public class UserCountResult extends AbstractCountResult {
    static Logger logger = Logger.getLogger(UserCountResult.class);

    String groupId = null;
    String userId = null;
    String loginId = null;
    
    public UserCountResult(String gid, String uid, String lid, Integer cnt) {
        super(cnt);
        groupId = gid;
        userId = uid;
        loginId = lid;
    }
    /**
     * Same as the Integer overload except for the count's declared type, which decides which
     * superclass constructor is called.
     */
    public UserCountResult(String gid, String uid, String lid, Number cnt) {
        super(cnt);
        groupId = gid;
        userId = uid;
        loginId = lid;
    }

    
    public String getGroupId() {
        return groupId;
    }
    public String getUserId() {
        return userId;
    }
    public String getLoginId() {
        return loginId;
    }

}
