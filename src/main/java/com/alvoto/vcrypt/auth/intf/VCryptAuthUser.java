package com.alvoto.vcrypt.auth.intf;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A registered user as the Auth API hands it on. Besides the ids, everything about the user
 * (status, auth mode, image, caption, password/pin status, locale, user_ keys) travels as strings
 * in the security preferences map, under the keys VCryptAuthImpl reads and writes.
 */
public class VCryptAuthUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String loginId;
	private String alvotoUserId;
	private String customerId;
	private String customerGroupId;
	private String fullName;
	private List roles;
	private Map securityPreferences = new HashMap();

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getAlvotoUserId() {
		return alvotoUserId;
	}

	public void setAlvotoUserId(String alvotoUserId) {
		this.alvotoUserId = alvotoUserId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerGroupId() {
		return customerGroupId;
	}

	public void setCustomerGroupId(String customerGroupId) {
		this.customerGroupId = customerGroupId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public List getRoles() {
		return roles;
	}

	public void setRoles(List roles) {
		this.roles = roles;
	}

	public Map getSecurityPreferences() {
		return securityPreferences;
	}

	public void setSecurityPreferences(Map securityPreferences) {
		this.securityPreferences = (securityPreferences == null) ? new HashMap() : securityPreferences;
	}

	/**
	 * User status ("status" preference): 1 pending activation, 2 active, 3 disabled, 4 deleted;
	 * -1 when not known.
	 */
	public int getStatus() {
		return getIntPreference("status");
	}

	/**
	 * "questionStatus" preference, a vcrypt.user.question.status.enum value; -1 when not known.
	 */
	public int getQuestionStatus() {
		return getIntPreference("questionStatus");
	}

	/**
	 * "imageStatus" preference, a vcrypt.user.image.status.enum value; -1 when not known.
	 */
	public int getImageStatus() {
		return getIntPreference("imageStatus");
	}

	/**
	 * "phraseStatus" preference, a vcrypt.user.phrase.status.enum value; -1 when not known.
	 */
	public int getPhraseStatus() {
		return getIntPreference("phraseStatus");
	}

	private int getIntPreference(String key) {
		Object value = (securityPreferences == null) ? null : securityPreferences.get(key);
		if (value == null) {
			return -1;
		}
		try {
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException ex) {
			return -1;
		}
	}

	public String toString() {
		return "VCryptAuthUser[loginId=" + loginId + ", alvotoUserId=" + alvotoUserId + ", customerId="
				+ customerId + ", customerGroupId=" + customerGroupId + ", fullName=" + fullName + "]";
	}
}
