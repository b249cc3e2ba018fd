package com.alvoto.vcrypt.customercare.intf;

import com.alvoto.vcrypt.common.util.VCryptIntResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.tracker.intf.VCryptSessionRuleData;

import java.util.Date;

/**
 * The customer care API: auth status and rule results of a user's sessions, temporary allows,
 * challenge failure counters, user and device resets, action counters. VCryptCCImpl works on the
 * database, VCryptCCMonitorImpl times it, VCryptCCSOAPImpl calls a server over SOAP.
 * VCryptCCUtil.getVCryptCCInstance() hands out the configured one.
 */
public interface VCryptCC {

	public VCryptIntResponse getFinalAuthStatus(String requestId, String userId);

	/**
	 * Through VCryptCCUtil the date travels as milliseconds since the epoch, so the time zone does
	 * not affect it.
	 */
	public VCryptResponse setTemporaryAllow(String customerId, int tempAllowType, Date expirationDate);

	public VCryptResponse cancelAllTemporaryAllows(String customerId);

	public VCryptResponse resetUser(String customerId);

	public VCryptResponse unregisterDevices(String customerId);

	/**
	 * A null questionId or actionEnumId is left out of the request XML, and the reading side gives
	 * null for it.
	 */
	public VCryptResponse resetChallengeFailureCounters(String requestId, String customerId, Long questionId);

	/**
	 * When read back from XML this is never null. Unreadable XML gives rule data carrying the
	 * unexpected-error response.
	 */
	public VCryptSessionRuleData getRulesData(String requestId);

	public VCryptSessionRuleData getRulesDataForLastSession(String customerId);

	public VCryptIntResponse getActionCount(String requestId, String customerId, Integer actionEnumId);
}
