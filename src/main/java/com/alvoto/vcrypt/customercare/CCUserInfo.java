/*
 * Holds a user's external id, login id and first, middle and last names, and formats the names for
 * display in two orders. The one-argument constructor leaves login id and all names null, so both
 * display methods return an empty string until setters fill them in. There is no validation;
 * setters store whatever they are given.
 */
package com.alvoto.vcrypt.customercare;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;

public class CCUserInfo {
	static Logger logger = Logger.getLogger(CCUserInfo.class);

    protected String extUserId = null;
	protected String loginId = null;

	protected String userFirstName = null;
    protected String userMiddleName = null;
    protected String userLastName = null;

	public CCUserInfo(String extUserId, String loginId, String userFirstName,
									String userMiddleName, String userLastName) {

		this.extUserId = extUserId;
		this.loginId = loginId;
		this.userFirstName = userFirstName;
        this.userMiddleName = userMiddleName;
        this.userLastName = userLastName;
	}

	public CCUserInfo(String extUserId) {
		this.extUserId = extUserId;
	}

	public void setExtUserId(String extUserId) {
		this.extUserId = extUserId;
	}

	public String getExtUserId() {
		return extUserId;
	}


	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setUserFirstName(String val) {
		userFirstName = val;
	}

	public String getUserFirstName() {
		return userFirstName;
	}

    public void setUserMiddleName(String val) {
        userMiddleName = val;
    }

    public String getUserMiddleName() {
        return userMiddleName;
    }

    public void setUserLastName(String val) {
        userLastName = val;
    }

    public String getUserLastName() {
        return userLastName;
    }


    /**
     * Joins first, middle and last names with spaces, skipping any part StringUtil.isEmpty
     * rejects: first Ann, no middle, last Lee gives Ann Lee, but only a first name Ann gives Ann
     * plus a trailing space, and no parts gives an empty string.
     */
    public String getUserFullName() {
        String returnStr = "";
        if (!StringUtil.isEmpty(userFirstName))
            returnStr += userFirstName+" ";
        if (!StringUtil.isEmpty(userMiddleName))
            returnStr += userMiddleName+" ";
        if (!StringUtil.isEmpty(userLastName))
            returnStr += userLastName;
        return returnStr;
    }

    /**
     * Same skipping with the last name first, followed by a comma: last Lee, first Ann, middle
     * Marie gives Lee, Ann Marie, while a last name alone leaves a trailing comma and space.
     */
    public String getUserFullNameLastFirst() {
        String returnStr = "";
        if (!StringUtil.isEmpty(userLastName))
            returnStr += userLastName+", ";
        if (!StringUtil.isEmpty(userFirstName))
            returnStr += userFirstName+" ";
        if (!StringUtil.isEmpty(userMiddleName))
            returnStr += userMiddleName;
        return returnStr;
    }

    /**
     * Null fields print as the text null inside the quotes, because string concatenation renders a
     * null reference that way.
     */
    public String toString() {
        return "CCUserInfo{" +
                "extUserId='" + extUserId + '\'' +
                ", loginId='" + loginId + '\'' +
                ", userFirstName='" + userFirstName + '\'' +
                ", userMiddleName='" + userMiddleName + '\'' +
                ", userLastName='" + userLastName + '\'' +
                '}';
    }
}
