package com.alvoto.vcrypt.auth.intf;

import java.io.Serializable;

/**
 * Result of an authentication call: the code is an element value of auth.status.enum
 * (success, wrong_password, wrong_pin, wrong_answer, invalid_user, ...), plus the user the call
 * was made for.
 */
public class VCryptAuthResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code = -1;
	private String customerId;
	private String alvotoUserId;
	private String loginId;
	private String customerGroupId;
	private String userName;
	private int defaultAuthMode = -1;
	private Long authSessionId;

	public VCryptAuthResult() {
	}

	public VCryptAuthResult(int code) {
		this.code = code;
	}

	/**
	 * The auth.status.enum value of this result.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * The same auth.status.enum value, as the tracker session stores it for its auth status.
	 */
	public int getResultCode() {
		return code;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getAlvotoUserId() {
		return alvotoUserId;
	}

	public void setAlvotoUserId(String alvotoUserId) {
		this.alvotoUserId = alvotoUserId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getCustomerGroupId() {
		return customerGroupId;
	}

	public void setCustomerGroupId(String customerGroupId) {
		this.customerGroupId = customerGroupId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getDefaultAuthMode() {
		return defaultAuthMode;
	}

	public void setDefaultAuthMode(int defaultAuthMode) {
		this.defaultAuthMode = defaultAuthMode;
	}

	/**
	 * The auth session this attempt was recorded in.
	 */
	public Long getAuthSessionId() {
		return authSessionId;
	}

	public void setAuthSessionId(Long authSessionId) {
		this.authSessionId = authSessionId;
	}

	public String toString() {
		return "VCryptAuthResult[code=" + code + ", customerId=" + customerId + ", alvotoUserId="
				+ alvotoUserId + ", loginId=" + loginId + ", customerGroupId=" + customerGroupId
				+ ", defaultAuthMode=" + defaultAuthMode + ", authSessionId=" + authSessionId + "]";
	}
}
