/*
 * Serializable bean naming a session's user by login name, user id and group name. All three are
 * plain strings stored as given, without the trimming and null-when-empty rule of
 * VCryptCommonUtil.validateLoginId and validateUserId.
 */
package com.alvoto.vcrypt.common.data;

import java.io.Serializable;

/**
 * The user of a session created by createOAAMSession: login id, user id and user group.
 */
public class OAAMUserData implements Serializable {

    private String loginName;
    private String userId;
    private String groupName;

    public OAAMUserData() {
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        return "OAAMUserData[" + "loginName=" + loginName + ", " + "userId=" + userId + ", " + "groupName=" + groupName + "]";
    }
}
