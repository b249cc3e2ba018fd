/*
 * Implements every VCryptAuth operation as a remote call. A method builds its request XML with
 * VCryptAuthUtil or VCryptCommonUtil, passes it with a request name to execute, and decodes the
 * XML answer, mostly with the matching VCryptAuthUtil reader. The boolean, int and VCryptResponse
 * operations go through executeBoolean, executeInt and executeResponse, and each of these turns a
 * null answer into its own failure value. The only state is the static SOAP client, which
 * getVCryptSOAP builds under a shared lock, so nothing is created before the first call that needs
 * it. Shorter overloads delegate to longer ones, and three operations throw
 * UnsupportedOperationException without any network call.
 */
package com.alvoto.vcrypt.auth.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.auth.intf.VCryptLocale;
import com.alvoto.vcrypt.auth.intf.VCryptLocalizedString;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.intf.VCryptWheel;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.common.intf.VCryptSOAP;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptResponse;

import java.util.Locale;
import java.util.Map;
import java.util.Vector;


/**
 * Client side of the Auth API: each call is written as XML (VCryptAuthUtil), sent with its
 * request name over one SOAP connection shared by all instances to the Auth service
 * (VCryptAuthXMLImpl on the server), and the XML answer is read back. The connection comes from
 * "vcrypt.tracker.soap.url" and "vcrypt.tracker.soap.authServiceName". A missing connection or a
 * failed call gives null (false, -1 for the int results; code "51" or the unexpected-error
 * response for VCryptResponse results) and is logged, never thrown.
 */
public class VCryptAuthSOAPImpl implements VCryptAuth {

	static Logger logger = Logger.getLogger(VCryptAuthSOAPImpl.class);

	/**
	 * Monitor for building vcryptSoap; it is static, so all instances share the guard along with
	 * the single client it protects.
	 */
	static final Object lock = new Object();
	/**
	 * getVCryptSOAP sets this to false while a creation attempt runs and back to true once the
	 * attempt ends, so a thread that reads false goes into the lock and waits.
	 */
	static boolean initDone = false;
	/**
	 * Shared by all instances; it stays null as long as creation gives null, so each later call
	 * tries to create it again.
	 */
	static VCryptSOAP vcryptSoap = null;

	/**
	 * Creates no connection and reads no settings, so constructing an instance works even before
	 * the SOAP settings are available.
	 */
	public VCryptAuthSOAPImpl() {
		if (logger.isDebugEnabled())
			logger.debug("Creating VCryptAuthSOAPImpl");
	}

	/**
	 * Builds the shared SOAP client on first use. If creation gives null, the next call tries
	 * again.
	 */
	VCryptSOAP getVCryptSOAP() {
		// Once the client exists and initDone is true, this check lets callers skip the lock.
		if (vcryptSoap == null || !initDone) {
			synchronized (lock) {
				initDone = false;
				// Checked again inside the lock, so a thread that waited here while another thread
				// built the client finds it set and does not create a second one.
				if (vcryptSoap == null) {
					// The settings are read on every creation attempt, so a setting corrected
					// after a failed attempt is used on the next call.
					String serverUrl = AlvotoConfig.get("vcrypt.tracker.soap.url");
					String serviceName = AlvotoConfig.get("vcrypt.tracker.soap.authServiceName");
					vcryptSoap = VCryptCommonUtil.newVCryptSOAPInstance(serverUrl, serviceName);
				}
				initDone = true;
			}
		}
		return vcryptSoap;
	}

	/**
	 * Sends one request; null when there is no SOAP connection or the call fails.
	 */
	String execute(String requestName, String xmlParameter) {
		try {
			VCryptSOAP soap = getVCryptSOAP();
			if (soap == null) {
				logger.error("VCryptSOAP not created yet. No action taken for " + requestName);
				return null;
			}
			// Any exception from the transport, runtime ones included, ends in the catch below as
			// null, so callers only have to test for null.
			String xmlReturn = soap.execute(requestName, xmlParameter);
			if (logger.isDebugEnabled())
				logger.debug(requestName + " response xml=" + xmlReturn);
			return xmlReturn;
		} catch (Exception ex) {
			logger.error("Error calling " + requestName, ex);
			return null;
		}
	}

	/**
	 * A boolean answer of the service; false when the call failed.
	 */
	boolean executeBoolean(String requestName, String xmlParameter) {
		String xmlReturn = execute(requestName, xmlParameter);
		// The && stops on null, so fromXMLBoolean never gets a missing answer; a failed call and a
		// service answer of false both give false.
		return xmlReturn != null && VCryptCommonUtil.fromXMLBoolean(xmlReturn);
	}

	/**
	 * An int answer of the service (sent as a long); -1 when the call failed.
	 */
	int executeInt(String requestName, String xmlParameter) {
		String xmlReturn = execute(requestName, xmlParameter);
		if (xmlReturn == null) {
			return -1;
		}
		try {
			// The service answers with a long, and intValue keeps only the low 32 bits: 5 stays 5,
			// but a value above Integer.MAX_VALUE wraps, for example 4294967297 gives 1.
			Long value = VCryptCommonUtil.fromXMLLong(xmlReturn);
			return (value == null) ? -1 : value.intValue();
		} catch (Exception ex) {
			logger.error(requestName + " got an unreadable answer=" + xmlReturn, ex);
			return -1;
		}
	}

	/**
	 * Tells two failures apart: with no client the result has code "51" and "No SOAP Transport.",
	 * while a failed send gives the unexpected-error response. getVCryptSOAP is asked first
	 * because execute would hide a missing client behind the same null as a failed call.
	 */
	VCryptResponse executeResponse(String requestName, String xmlParameter) {
		try {
			if (getVCryptSOAP() == null) {
				return new VCryptResponse("51", "No SOAP Transport.");
			}
			String xmlReturn = execute(requestName, xmlParameter);
			if (xmlReturn == null) {
				return VCryptResponse.getUnexpectedErrorResponse();
			}
			// Any exception while reading the answer is caught below and also becomes the
			// unexpected-error response.
			return VCryptCommonUtil.fromVCryptResponseXml(xmlReturn);
		} catch (Exception ex) {
			logger.error("Error calling " + requestName, ex);
			return VCryptResponse.getUnexpectedErrorResponse();
		}
	}

	// user registry

	public VCryptAuthUser getUser(String customerId) {
		// Each user lookup sends its id wrapped by toXMLString and decodes the answer with
		// fromXMLAuthUser, which also receives the null of a failed call.
		return VCryptAuthUtil.fromXMLAuthUser(execute("getUser", VCryptCommonUtil.toXMLString(customerId)));
	}

	/**
	 * Sent under the request name getUserByUserAndGroup, with the login id and the group together
	 * in one request XML.
	 */
	public VCryptAuthUser getUserByLoginId(String loginId, String groupName) {
		return VCryptAuthUtil.fromXMLAuthUser(execute("getUserByUserAndGroup",
				VCryptAuthUtil.toXMLGetUser(loginId, groupName)));
	}

	public VCryptAuthUser getUserByLoginId(String loginId) {
		return VCryptAuthUtil.fromXMLAuthUser(execute("getUserByLoginId", VCryptCommonUtil.toXMLString(loginId)));
	}

	public VCryptAuthUser createUser(VCryptAuthUser authUser) {
		// Checked before any request is built, so toXMLAuthUser never gets null and nothing is
		// sent; setUser below uses the same guard.
		if (authUser == null) {
			logger.error("createUser: Null authUser passed.");
			return null;
		}
		return VCryptAuthUtil.fromXMLAuthUser(execute("createUser", VCryptAuthUtil.toXMLAuthUser(authUser)));
	}

	public VCryptAuthUser setUser(VCryptAuthUser authUser) {
		if (authUser == null) {
			logger.error("setUser: Null authUser passed.");
			return null;
		}
		return VCryptAuthUtil.fromXMLAuthUser(execute("setUser", VCryptAuthUtil.toXMLAuthUser(authUser)));
	}

	/**
	 * The Auth service has no request for this; it works on the server's own database only.
	 */
	public VCryptUser handleVCryptUserDuringLogin(String userId, String loginId, String groupId)
			throws AlvotoDBException {
		// Callers get an unchecked exception here, not AlvotoDBException and not the null the
		// other operations give on failure.
		throw new UnsupportedOperationException("handleVCryptUserDuringLogin is not offered by the Auth SOAP service");
	}

	public boolean setUserStatus(String customerId, int status) {
		return executeBoolean("setUserStatus", VCryptAuthUtil.toXMLSetUserStatusRequest(customerId, status));
	}

	public int getUserStatus(String customerId) {
		return executeInt("getUserStatus", VCryptCommonUtil.toXMLString(customerId));
	}

	public boolean setUserAuthMode(String customerId, int authMode) {
		return executeBoolean("setUserAuthMode", VCryptAuthUtil.toXMLSetUserAuthModeRequest(customerId, authMode));
	}

	public int getUserAuthMode(String customerId) {
		return executeInt("getUserAuthMode", VCryptCommonUtil.toXMLString(customerId));
	}

	public boolean setGroupUsersAuthMode(String groupName, int authMode) {
		return executeBoolean("setGroupUsersAuthMode", VCryptAuthUtil.toXMLSetGroupUsersAuthMode(groupName, authMode));
	}

	// credentials

	public VCryptAuthResult authenticatePassword(String customerId, String password, int authSessionType,
			int clientType, String clientVersion, String ipAddress, int fingerPrintType, String fingerPrint) {
		// The secret travels in one request together with the client and finger print data; the
		// same fromXMLAuthResultResponse reader decodes the answers of the pin, slider and
		// question checks.
		return VCryptAuthUtil.fromXMLAuthResultResponse(execute("authenticatePassword",
				VCryptAuthUtil.toXMLAuthPasswordRequest(customerId, password, authSessionType, clientType,
						clientVersion, ipAddress, fingerPrintType, fingerPrint)));
	}

	public VCryptAuthResult authenticatePin(String customerId, String pin, Long authSessionId,
			int authSessionType, int clientType, String clientVersion, String ipAddress, int fingerPrintType,
			String fingerPrint) {
		// Unlike authenticatePassword, this call also sends an authSessionId next to the
		// authSessionType.
		return VCryptAuthUtil.fromXMLAuthResultResponse(execute("authenticatePin",
				VCryptAuthUtil.toXMLAuthPinRequest(customerId, pin, authSessionId, authSessionType, clientType,
						clientVersion, ipAddress, fingerPrintType, fingerPrint)));
	}

	public VCryptWheel genWheel(int length, int sets, Long previousAuthSessionId, int authSessionType,
			int clientType, String clientVersion, String ipAddress, int fingerPrintType, String fingerPrint) {
		// length and sets go into the request unchanged; the wheel is built from the service's
		// answer by fromXMLGenerateWheelResponse.
		return VCryptAuthUtil.fromXMLGenerateWheelResponse(execute("genWheel",
				VCryptAuthUtil.toXMLGenerateWheelRequest(length, sets, previousAuthSessionId, authSessionType,
						clientType, clientVersion, ipAddress, fingerPrintType, fingerPrint)));
	}

	public VCryptAuthResult authenticateSlider(String customerId, Vector displacements, Map authStats,
			Long authSessionId, String ipAddress, int fingerPrintType, String fingerPrint) {
		// The pin-less form passes a null pin to the full overload, so both forms use the single
		// authenticateSlider request.
		return authenticateSlider(customerId, null, displacements, authStats, authSessionId, ipAddress,
				fingerPrintType, fingerPrint);
	}

	public VCryptAuthResult authenticateSlider(String customerId, String pin, Vector displacements,
			Map authStats, Long authSessionId, String ipAddress, int fingerPrintType, String fingerPrint) {
		return VCryptAuthUtil.fromXMLAuthResultResponse(execute("authenticateSlider",
				VCryptAuthUtil.toXMLAuthSliderRequest(customerId, pin, displacements, authStats, authSessionId,
						ipAddress, fingerPrintType, fingerPrint)));
	}

	public boolean setPIN(String customerId, String PIN, int pinStatus) {
		return executeBoolean("setPIN", VCryptAuthUtil.toXMLSetUserPinRequest(customerId, PIN, pinStatus));
	}

	public boolean setPassword(String customerId, String password, int passwordStatus) {
		return executeBoolean("setPassword", VCryptAuthUtil.toXMLSetUserPasswordRequest(customerId, password,
				passwordStatus));
	}

	// personalization

	public boolean setImage(String customerId, String imagePath) {
		return executeBoolean("setImage", VCryptAuthUtil.toXMLSetImageRequest(customerId, imagePath));
	}

	public boolean setCaption(String customerId, String caption) {
		// The String and the localized caption go to the same request name; only the request XML
		// written by the chosen overload differs, and setImageAndCaption works the same way.
		return executeBoolean("setCaption", VCryptAuthUtil.toXMLSetCaptionRequest(customerId, caption));
	}

	public boolean setCaption(String customerId, VCryptLocalizedString caption) {
		return executeBoolean("setCaption", VCryptAuthUtil.toXMLSetCaptionRequest(customerId, caption));
	}

	public boolean setImageAndCaption(String customerId, String imagePath, String caption) {
		return executeBoolean("setImageAndCaption", VCryptAuthUtil.toXMLImageAndCaptionRequest(customerId,
				imagePath, caption));
	}

	public boolean setImageAndCaption(String customerId, String imagePath, VCryptLocalizedString caption) {
		return executeBoolean("setImageAndCaption", VCryptAuthUtil.toXMLImageAndCaptionRequest(customerId,
				imagePath, caption));
	}

	public String getImage(String customerId) {
		// A failed call returns null here before fromXMLString is reached.
		String xmlReturn = execute("getImage", VCryptCommonUtil.toXMLString(customerId));
		return (xmlReturn == null) ? null : VCryptCommonUtil.fromXMLString(xmlReturn);
	}

	public String getCaption(String customerId) {
		String xmlReturn = execute("getCaption", VCryptCommonUtil.toXMLString(customerId));
		return (xmlReturn == null) ? null : VCryptCommonUtil.fromXMLString(xmlReturn);
	}

	public VCryptLocalizedString getLocalizedCaption(String customerId) {
		return VCryptAuthUtil.fromXMLLocalizedString(execute("getLocalizedCaption",
				VCryptCommonUtil.toXMLString(customerId)));
	}

	public String[] getImageAndCaption(String customerId) {
		// Both image lookups use the fromXMLImageAndCaptionRequest reader; this one takes the
		// "caption" entry, getImageAndLocalizedCaption takes the "localizedString" entry, and a
		// null map gives null instead of an array.
		Map map = VCryptAuthUtil.fromXMLImageAndCaptionRequest(execute("getImageAndCaption",
				VCryptCommonUtil.toXMLString(customerId)));
		if (map == null) {
			return null;
		}
		// Index 0 holds the image path and index 1 the caption; an entry is null when the map
		// lacks its key.
		return new String[] { (String) map.get("imagePath"), (String) map.get("caption") };
	}

	public Object[] getImageAndLocalizedCaption(String customerId) {
		Map map = VCryptAuthUtil.fromXMLImageAndCaptionRequest(execute("getImageAndLocalizedCaption",
				VCryptCommonUtil.toXMLString(customerId)));
		if (map == null) {
			return null;
		}
		return new Object[] { map.get("imagePath"), map.get("localizedString") };
	}

	// challenge questions

	public VCryptQuestion[][] getSignOnQuestions(String customerId) {
		return VCryptAuthUtil.fromXMLSignOnQuestions(execute("getSignOnQuestions",
				VCryptCommonUtil.toXMLString(customerId)));
	}

	public VCryptQuestion[][] getSignOnQuestions(String customerId, VCryptLocale locale) {
		// Uses the same request name as the overload above; only the request XML differs, because
		// it carries the locale.
		return VCryptAuthUtil.fromXMLSignOnQuestions(execute("getSignOnQuestions",
				VCryptAuthUtil.toXMLGetSignOnQuestionsRequest(customerId, locale)));
	}

	public VCryptQuestion[] getAllMappedSignOnQuestions(String customerId) {
		return VCryptAuthUtil.fromXMLGetAllMappedSignOnQuestionsResponse(execute("getAllMappedSignOnQuestions",
				VCryptCommonUtil.toXMLString(customerId)));
	}

	public boolean deleteAllSignOnQuestions(String customerId) {
		// The request name is deleteAllMappedSignOnQuestions, not the method name.
		return executeBoolean("deleteAllMappedSignOnQuestions", VCryptCommonUtil.toXMLString(customerId));
	}

	public VCryptResponse addQuestion(String customerId, VCryptQuestion question) {
		// Delegates with a null requestId; the single-argument addQuestions form does the same.
		return addQuestion(null, customerId, question);
	}

	public VCryptResponse addQuestion(String requestId, String customerId, VCryptQuestion question) {
		return executeResponse("addQuestion", VCryptAuthUtil.toXMLAddQuestionRequest(requestId, customerId, question));
	}

	public VCryptResponse addQuestions(String customerId, VCryptQuestion[] questions) {
		return addQuestions(null, customerId, questions);
	}

	public VCryptResponse addQuestions(String requestId, String customerId, VCryptQuestion[] questions) {
		return executeResponse("addQuestions", VCryptAuthUtil.toXMLAddQuestionsRequest(requestId, customerId,
				questions));
	}

	public boolean deleteQuestion(String customerId, VCryptQuestion question) {
		return executeBoolean("deleteQuestion", VCryptAuthUtil.toXMLDeleteQuestionRequest(customerId, question));
	}

	/**
	 * Questions that come from the service carry their locale; this lookup of the server's
	 * database is not offered by the service.
	 */
	public Locale getLocaleForQuestion(Long questionId) throws AlvotoDBException {
		throw new UnsupportedOperationException("getLocaleForQuestion is not offered by the Auth SOAP service");
	}

	public VCryptQuestion getSecretQuestion(String customerId) {
		return VCryptAuthUtil.fromXMLGetSecretQuestionResponse(execute("getSecretQuestion",
				VCryptCommonUtil.toXMLString(customerId)));
	}

	/**
	 * The Auth service offers the CSR question check (authenticateQuestionCSR) but no request
	 * for the CSR variant of the question lookup.
	 */
	public VCryptQuestion getSecretQuestionForCSR(String customerId) {
		throw new UnsupportedOperationException("getSecretQuestionForCSR is not offered by the Auth SOAP service");
	}

	public VCryptQuestion moveToNextSecretQuestion(String customerId) {
		return VCryptAuthUtil.fromXMLMoveToNextSecretQuestionResponse(execute("moveToNextSecretQuestion",
				VCryptCommonUtil.toXMLString(customerId)));
	}

	public VCryptAuthResult authenticateQuestion(String customerId, String answer) {
		// The short form passes a null requestId and challenge channel 0 to the full overload; the
		// CSR short form below does the same.
		return authenticateQuestion(null, Integer.valueOf(0), customerId, answer);
	}

	public VCryptAuthResult authenticateQuestion(String requestId, Integer challengeChannel, String customerId,
			String answer) {
		return VCryptAuthUtil.fromXMLAuthResultResponse(execute("authenticateQuestion",
				VCryptAuthUtil.toXMLAuthQuestionRequest(requestId, challengeChannel, customerId, answer)));
	}

	public VCryptAuthResult authenticateQuestionForCSR(String customerId, String answer) {
		return authenticateQuestionForCSR(null, Integer.valueOf(0), customerId, answer);
	}

	public VCryptAuthResult authenticateQuestionForCSR(String requestId, Integer challengeChannel,
			String customerId, String answer) {
		// Sent as authenticateQuestionCSR with the same request XML as authenticateQuestion, so
		// the request name alone marks this as the CSR check.
		return VCryptAuthUtil.fromXMLAuthResultResponse(execute("authenticateQuestionCSR",
				VCryptAuthUtil.toXMLAuthQuestionRequest(requestId, challengeChannel, customerId, answer)));
	}
}
