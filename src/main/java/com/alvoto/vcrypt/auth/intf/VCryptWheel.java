package com.alvoto.vcrypt.auth.intf;

import java.io.Serializable;

/**
 * A set of slider wheels made by genWheel and the auth session that holds them. The wheel string
 * has the form "&amp;wheel0=n0Xn1X...&amp;wheel1=..." (one permutation of 0..length-1 per set).
 */
public class VCryptWheel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String wheel;
	/**
	 * Id of the auth session the wheels belong to. Both fields are plain values, and nothing here
	 * checks the wheel string's form.
	 */
	private Long authSessionId;

	public String getWheel() {
		return wheel;
	}

	public void setWheel(String wheel) {
		this.wheel = wheel;
	}

	public Long getAuthSessionId() {
		return authSessionId;
	}

	public void setAuthSessionId(Long authSessionId) {
		this.authSessionId = authSessionId;
	}

	public String toString() {
		return "VCryptWheel[authSessionId=" + authSessionId + ", wheel=" + wheel + "]";
	}
}
