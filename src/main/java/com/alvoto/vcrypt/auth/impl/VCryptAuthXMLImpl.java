/*
 * Receives named SOAP requests with an XML payload, sends each to one handler method, and returns
 * that handler's XML reply as a string. Every handler follows the same steps: reject an empty
 * payload, parse it with VCryptCommonUtil or VCryptAuthUtil into either a customer id or a Map of
 * named values, call the matching method on the shared static vcryptAuth backend, and serialize
 * the result back to XML. The first constructor call creates that backend, and every later
 * instance reuses it. Failures are logged and come back as null rather than as exceptions. execute
 * also times each request and writes the elapsed milliseconds to a separate FILTER logger.
 */
package com.alvoto.vcrypt.auth.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.auth.intf.VCryptLocale;
import com.alvoto.vcrypt.auth.intf.VCryptLocalizedString;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.intf.VCryptWheel;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.common.impl.VCryptBaseSOAPXML;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptResponse;

import java.util.Map;
import java.util.Vector;

/**
 * 
 * VCryptAuthXMLImpl class is responsible for interacting with all the request calls
 * from other vCypt client. This intern call the VCryptAuthImpl functions to get the
 * required information or action.
 */
public class VCryptAuthXMLImpl extends VCryptBaseSOAPXML {

	/**
	 * Class-wide logger for the debug traces, warnings and errors written by execute and by every
	 * handler.
	 */
	static Logger logger = Logger.getLogger(VCryptAuthXMLImpl.class);

	/**
	 * A separate logger with a fixed name, used only in execute's finally block to record how long
	 * each request took, so timing output can be switched on without the rest of this class's
	 * debug output.
	 */
	private static Logger filterLogger = Logger.getLogger("com.alvoto.soap.incoming.FILTER");

	/**
	 * Set true once a backend lookup has been attempted inside the lock. Together with the null
	 * check on vcryptAuth, it decides whether a constructor needs to enter the synchronized block
	 * at all.
	 */
	static boolean initDone = false;
	/**
	 * Static, so every instance and every handler uses the same backend object, whichever instance
	 * created it.
	 */
	static VCryptAuth vcryptAuth = null;

	/**
	 * public and the only constructor for VCryptAuthXMLImpl
	 */
	public VCryptAuthXMLImpl() {
		if (logger.isDebugEnabled())
			logger.debug("Creating VCryptAuthXMLImpl");

		// Unlocked fast path: once vcryptAuth is set and initDone is true, later constructions
		// skip the lock entirely.
		if (vcryptAuth == null || !initDone) {
			// Locking on the class object means threads racing through the first construction run
			// the inner check one at a time, so only one of them calls getVCryptAuthInstance.
			synchronized (VCryptAuthXMLImpl.class) {
				initDone = false;
				// Re-checked under the lock because another thread may have filled vcryptAuth
				// while this one waited. Without this check the instance could be replaced.
				if (vcryptAuth == null) {
					logger.info("Constructing VCryptAuthImpl()...");
					// If the factory returns null, vcryptAuth stays null, so the next constructor
					// fails the outer check and tries again.
					vcryptAuth = VCryptAuthUtil.getVCryptAuthInstance();
				}
				initDone = true;
			}
		}

	}

	/**
	 * This is a public function and is a start point for all the vcrypt-client
	 * request calls to SSA(Secure Service API). This intern calls the
	 * appropriate methods in VCryptAuthImpl class, get the result and send the
	 * result(output) back to the client as requested.
	 * 
	 * @param request is a String type and is a name of request function of
	 *        VCryptAuthXMLImpl class that to be executed.
	 * @param xmlParameter is a String type and is a xml string, the actual input
	 *        parameters for the desired function("request") to be executed.
	 */
	@Override
	public String execute(String request, String xmlParameter) {
		// Stays null when the request name matches no handler, so an unknown name looks the same
		// to the caller as a failed request.
		String retVal = null;

		// The base class runs before beginTime is taken, so its work is not counted in the FILTER
		// timing.
		super.execute(request, xmlParameter); // call super

		long beginTime = System.currentTimeMillis();

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("execute() request=" + request);
				// The full payload is logged only when debug is on and the config flag
				// vcrypt.common.xml.dump is true (false by default). Some payloads, such as those
				// for authenticatePassword and setPIN, carry password and pin fields.
				if (AlvotoConfig.getBoolean("vcrypt.common.xml.dump", false))
					logger.debug("xmlParameter=" + xmlParameter);
			}

			// A null or blank name returns null at once; the finally block still runs and logs the
			// timing.
			if (StringUtil.isEmpty(request)) {
				logger.warn("requestName is empty. xmlParameter=" + xmlParameter);
				return null;
			}
			// Names are trimmed and compared ignoring case, so " GETUSER " selects getUser.
			// Matching stops at the first equal name in this chain.
			String requestName = request.trim();

			// Handlers catch their own exceptions; this catch handles anything that still escapes
			// one, logging it with the request name and returning null.
			try {
				/* check for the requestName and gives result accordingly */
				if (requestName.equalsIgnoreCase("getUser")) {
					retVal = getUser(xmlParameter);
				} else if (requestName.equalsIgnoreCase("getUserByUserAndGroup")) {
					retVal = getUserByNameAndGroup(xmlParameter);
				} else if (requestName.equalsIgnoreCase("getUserByLoginId")) {
					retVal = getUserByLoginId(xmlParameter);
				} else if (requestName.equalsIgnoreCase("createUser")) {
					retVal = createUser(xmlParameter);
				} else if (requestName.equalsIgnoreCase("setUser")) {
					retVal = setUser(xmlParameter);
				} else if (requestName.equalsIgnoreCase("authenticatePassword")) {
					retVal = authenticatePassword(xmlParameter);
				} else if (requestName.equalsIgnoreCase("authenticatePin")) {
					retVal = authenticatePin(xmlParameter);
				} else if (requestName.equalsIgnoreCase("genWheel")) {
					retVal = genWheel(xmlParameter);
				} else if (requestName.equalsIgnoreCase("authenticateSlider")) {
					retVal = authenticateSlider(xmlParameter);
				} else if (requestName.equalsIgnoreCase("getSecretQuestion")) {
					retVal = getSecretQuestion(xmlParameter);
				} else if (requestName.equalsIgnoreCase("authenticateQuestion")) {
					retVal = authenticateQuestion(xmlParameter);
				} else if (requestName.equalsIgnoreCase("authenticateQuestionCSR")) {
					retVal = authenticateQuestionCSR(xmlParameter);
				} else if (requestName.equalsIgnoreCase("setPIN")) {
					retVal = setPIN(xmlParameter);
				} else if (requestName.equalsIgnoreCase("setPassword")) {
					retVal = setPassword(xmlParameter);
				} else if (requestName.equalsIgnoreCase("setCaption")) {
					retVal = setCaption(xmlParameter);
				} else if (requestName.equalsIgnoreCase("setImage")) {
					retVal = setImage(xmlParameter);
				} else if (requestName.equalsIgnoreCase("addQuestion")) {
					retVal = addQuestion(xmlParameter);
				} else if (requestName.equalsIgnoreCase("addQuestions")) {
					retVal = addQuestions(xmlParameter);
				} else if (requestName.equalsIgnoreCase("deleteQuestion")) {
					retVal = deleteQuestion(xmlParameter);
				} else if (requestName.equalsIgnoreCase("moveToNextSecretQuestion")) {
					retVal = moveToNextSecretQuestion(xmlParameter);
				} else if (requestName.equalsIgnoreCase("getSignOnQuestions")) {
					retVal = getSignOnQuestions(xmlParameter);
				} else if (requestName.equalsIgnoreCase("getAllMappedSignOnQuestions")) {
					retVal = getAllMappedSignOnQuestions(xmlParameter);
				} else if (requestName.equalsIgnoreCase("deleteAllMappedSignOnQuestions")) {
					retVal = deleteAllMappedSignOnQuestions(xmlParameter);
				} else if (requestName.equalsIgnoreCase("setUserStatus")) {
					retVal = setUserStatus(xmlParameter);
				} else if (requestName.equalsIgnoreCase("setUserAuthMode")) {
					retVal = setUserAuthMode(xmlParameter);
				} else if (requestName.equalsIgnoreCase("getUserStatus")) {
					retVal = getUserStatus(xmlParameter);
				} else if (requestName.equalsIgnoreCase("getUserAuthMode")) {
					retVal = getUserAuthMode(xmlParameter);
				} else if (requestName.equalsIgnoreCase("getCaption")) {
					retVal = getCaption(xmlParameter);
				} else if (requestName.equalsIgnoreCase("getImage")) {
					retVal = getImage(xmlParameter);
				} else if (requestName.equalsIgnoreCase("getImageAndCaption")) {
					retVal = getImageAndCaption(xmlParameter);
				} else if (requestName.equalsIgnoreCase("setImageAndCaption")) {
					retVal = setImageAndCaption(xmlParameter);
				} else if (requestName.equalsIgnoreCase("setGroupUsersAuthMode")) {
					retVal = setGroupUsersAuthMode(xmlParameter);
				} else if (requestName.equalsIgnoreCase("getLocalizedCaption")) {
					retVal = getLocalizedCaption(xmlParameter);
				} else if (requestName.equalsIgnoreCase("getImageAndLocalizedCaption")) {
					retVal = getImageAndLocalizedCaption(xmlParameter);
				} else {
					// An unmatched name is logged as an error and falls through with retVal still
					// null.
					logger.error("Invalid requestName=" + requestName + ", xmlParameter=" + xmlParameter);
				}
			} catch (Exception e) {
				logger.error("Error while executing. requestName=" + requestName + ", xmlParameter=" + xmlParameter, e);
				return null;
			}
		} finally {
			// Runs on every exit, including the early returns. It uses the raw, untrimmed request,
			// so a 12 ms call to "getUser" logs "FILTER:VCryptAuthXML.execute.getUser::12".
			if (filterLogger.isDebugEnabled())
				filterLogger.debug("FILTER:VCryptAuthXML." + "execute." + request + ":" + ":"
						+ (System.currentTimeMillis() - beginTime));
		}
		return retVal;
	}

	/**
	 * Returns one reply holding the customer's image and caption, built from a two-element array
	 * that the backend returns.
	 */
	private String getImageAndCaption(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("getImageAndCaption");
		}
		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getImageAndCaption got null xml string has input parameter");
			return null;
		}
		try {
			// The payload is a single XML-wrapped string, which is used as the customer id.
			String customerId = VCryptCommonUtil.fromXMLString(xmlParameter);
			String[] imageAndCaption = vcryptAuth.getImageAndCaption(customerId);
			// A null array from the backend means no XML is built and the caller gets null.
			if (imageAndCaption == null) {
				return null;
			}
			// Entry 0 and entry 1 of the array are passed, in that order, after the customer id.
			// If the array has fewer than two entries, the resulting exception is caught below and
			// null is returned.
			return VCryptAuthUtil
					.toXMLImageAndCaptionRequest(customerId, imageAndCaption[0], imageAndCaption[1]);
		} catch (Exception e) {
			logger.error("Caught exception: getImageAndCaption xmlParameter=" + xmlParameter, e);
			return null;
		}
	}

	/**
	 * Works like getImageAndCaption, but the backend returns an Object array whose second entry is
	 * a VCryptLocalizedString, so the localized overload of the serializer is used.
	 */
	private String getImageAndLocalizedCaption(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("getImageAndCaption");
		}
		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getImageAndCaption got null xml string has input parameter");
			return null;
		}
		try {
			String customerId = VCryptCommonUtil.fromXMLString(xmlParameter);
			// Both entries are cast in the return statement. An entry of an unexpected type throws
			// ClassCastException, which the catch turns into null.
			Object[] imageAndCaption = vcryptAuth.getImageAndLocalizedCaption(customerId);
			if (imageAndCaption == null) {
				return null;
			}
			return VCryptAuthUtil.toXMLImageAndCaptionRequest(customerId, (String) imageAndCaption[0],
					(VCryptLocalizedString) imageAndCaption[1]);
		} catch (Exception e) {
			logger.error("Caught exception: getImageAndCaption xmlParameter=" + xmlParameter, e);
			return null;
		}
	}

	/**
	 * Sets the image path and the caption in one call, choosing the localized or plain caption
	 * overload based on what the payload contains.
	 */
	private String setImageAndCaption(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("setImageAndCaption");
		}
		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("setImageAndCaption got null xml string has input parameter");
			return null;
		}

		try {
			// The parser returns null when the payload cannot be read as this request type; that
			// case is logged and answered with null.
			Map map = VCryptAuthUtil.fromXMLImageAndCaptionRequest(xmlParameter);
			if (map == null) {
				logger.warn("setImageAndCaption Failed parsing xmlParameter=" + xmlParameter);
				return null;
			}
			String customerId = (String) map.get("customerId");
			String caption = (String) map.get("caption");
			String imagePath = (String) map.get("imagePath");
			VCryptLocalizedString localizedCaption = (VCryptLocalizedString) map
					.get("localizedString");
			boolean result;
			// A localizedString entry takes precedence. The plain caption is used only when no
			// localized one was parsed, even if both are present.
			if (localizedCaption != null) {
				result = vcryptAuth.setImageAndCaption(customerId, imagePath, localizedCaption);
			} else {
				result = vcryptAuth.setImageAndCaption(customerId, imagePath, caption);
			}

			// The backend's boolean is sent back as an XML boolean reply.
			return VCryptCommonUtil.toXMLBoolean(result);
		} catch (Exception e) {
			logger.error("Caught exception: setImageAndCaption xmlParameter=" + xmlParameter, e);
			return null;
		}
	}

	/*
	 * function used to get the user secret caption information of a user.
	 */
	private String getCaption(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("getCaption");
		}
		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getCaption got null xml string has input parameter");
			return null;
		}

		try {

			// The payload is expected to be a plain XML-wrapped string holding the customer id.
			String customerId = VCryptCommonUtil.fromXMLString(xmlParameter);
			// The caption is passed to toXMLString without a null check, unlike
			// getLocalizedCaption, which returns null for a null caption.
			String caption = vcryptAuth.getCaption(customerId);

			/* send the result in xml format to the sender(client). */
			return VCryptCommonUtil.toXMLString(caption);

		} catch (Exception e) {
			logger.error("Caught exception: getCaption xmlParameter=" + xmlParameter, e);
		}

		// Reached only after an exception, since the success path returns inside the try.
		return null;
	}

	/*
	 * It is used to get the caption of the user in the preferred language.
	 */
	private String getLocalizedCaption(String xmlParameter) {

		if (logger.isDebugEnabled()) {
			logger.debug("getCaption");
		}
		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getLocalizedCaption got null xml string has input parameter");
			return null;
		}

		try {

			String customerId = VCryptCommonUtil.fromXMLString(xmlParameter);
			// The backend returns a VCryptLocalizedString rather than a plain string, so it is
			// serialized with VCryptAuthUtil.toXMLLocalizedString.
			VCryptLocalizedString caption = vcryptAuth.getLocalizedCaption(customerId);
			// A null caption short-circuits to a null reply instead of being serialized.
			if (caption == null)
				return null;
			/* send the result in xml format to the sender(client). */
			return VCryptAuthUtil.toXMLLocalizedString(caption);

		} catch (Exception e) {
			logger.error("Caught exception: getLocalizedCaption xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/*
	 * It is used to get the image of the user.
	 */
	private String getImage(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("getImage");
		}
		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getImage got null xml string has input parameter");
			return null;
		}

		try {

			String customerId = VCryptCommonUtil.fromXMLString(xmlParameter);
			// The backend's getImage result is wrapped the same way as a caption, as a single XML
			// string.
			String caption = vcryptAuth.getImage(customerId);

			/* send the result in xml format to the sender(client). */
			return VCryptCommonUtil.toXMLString(caption);

		} catch (Exception e) {
			logger.error("Caught exception: getImage xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/* return user details */
	String getUser(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("getUser()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getUser() got null xml string has input parameter");
			return null;
		}

		try {

			// The payload is a plain XML string holding the customer id.
			String customerId = VCryptCommonUtil.fromXMLString(xmlParameter);
			// The returned user object goes straight to toXMLAuthUser with no null check of its
			// own.
			VCryptAuthUser retVal = vcryptAuth.getUser(customerId);

			/*
			 * returns the user details in xml format in the sending response
			 */
			return VCryptAuthUtil.toXMLAuthUser(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: getUser. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/* return user details by his name and group */
	String getUserByNameAndGroup(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("getUserByNameAndGroup()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getUserByNameAndGroup() got null xml string has input parameter");
			return null;
		}

		try {

			// This parser's map uses the keys "LoginId" and "GroupName", capitalized unlike the
			// other handlers' keys. The map is not null-checked here, so a payload that fails to
			// parse throws a NullPointerException, which is caught and answered with null.
			Map map = VCryptAuthUtil.fromXMLGetUser(xmlParameter);

			String loginId = (String) map.get("LoginId");

			String groupName = (String) map.get("GroupName");

			// Uses the two-argument overload, which looks the login id up within the named group.
			VCryptAuthUser retVal = vcryptAuth.getUserByLoginId(loginId, groupName);
			/*
			 * returns the user details in xml format in the sending response
			 */
			return VCryptAuthUtil.toXMLAuthUser(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: getUserByNameAndGroup. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/*
	 * returns the user details based on the loginId
	 */
	String getUserByLoginId(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("getUserByLoginId()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getUserByLoginId() got null xml string has input parameter");
			return null;
		}

		try {

			// Here the plain XML string is read as a login id, not a customer id, and passed to
			// the single-argument lookup.
			String loginId = VCryptCommonUtil.fromXMLString(xmlParameter);

			VCryptAuthUser retVal = vcryptAuth.getUserByLoginId(loginId);
			/*
			 * returns the user details in xml format in the sending response
			 */
			return VCryptAuthUtil.toXMLAuthUser(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: getUserByLoginId. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/*
	 * creates the user details
	 */
	String createUser(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("createUser()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getUser() got null xml string has input parameter");
			return null;
		}

		try {

			/* retrive the parameters from xml string */
			VCryptAuthUser authUser = VCryptAuthUtil.fromXMLAuthUser(xmlParameter);

			// The reply is built from the object the backend returns, not from the parsed input,
			// so any values the backend sets appear in the reply.
			authUser = vcryptAuth.createUser(authUser);
			/*
			 * returns the user details in xml format in the sending response
			 */
			return VCryptAuthUtil.toXMLAuthUser(authUser);

		} catch (Exception e) {
			logger.error("Caught exception: createUser. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/*
	 * updates the user details
	 */
	String setUser(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("setUser()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getUser() got null xml string has input parameter");
			return null;
		}

		try {

			/* retrive the parameters from xml string */
			VCryptAuthUser authUser = VCryptAuthUtil.fromXMLAuthUser(xmlParameter);

			// As in createUser, the backend's returned user, not the parsed one, is what gets
			// serialized.
			authUser = vcryptAuth.setUser(authUser);
			/*
			 * returns the user details in xml format in the sending response
			 */
			return VCryptAuthUtil.toXMLAuthUser(authUser);

		} catch (Exception e) {
			logger.error("Caught exception: setUser. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/*
	 * authenticates user based on the password entered
	 */
	String authenticatePassword(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("authenticatePassword()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("authenticatePassword() got null xml string has input parameter");
			return null;
		}

		try {

			// Parses customerId, password, session and client fields, and fingerprint data into a
			// map keyed by name.
			Map map = VCryptAuthUtil.fromXMLAuthPasswordRequest(xmlParameter);

			if (map == null) {
				logger.warn("authenticatePassword(): Failed parsing xmlParameter");
				return null;
			}

			// missing numeric values default to -1
			int authSessionType = -1;
			// If authSessionType is missing, the -1 default is kept. For example, a payload
			// without clientType reaches the backend with clientType -1.
			Integer authSessionTypeInt = (Integer) map.get("authSessionType");
			if (authSessionTypeInt != null)
				authSessionType = authSessionTypeInt.intValue();

			int clientType = -1;
			Integer clientTypeInt = (Integer) map.get("clientType");
			if (clientTypeInt != null)
				clientType = clientTypeInt.intValue();

			// clientVersion, ipAddress, fingerPrintType and fingerPrint are passed as parsed, so
			// absent values arrive as null. A value of the wrong type causes ClassCastException,
			// which the catch turns into null.
			VCryptAuthResult retVal = vcryptAuth.authenticatePassword((String) map.get("customerId"),
					(String) map.get("password"), authSessionType, clientType, (String) map
							.get("clientVersion"), (String) map.get("ipAddress"), (Integer) map
							.get("fingerPrintType"), (String) map.get("fingerPrint"));

			/*
			 * returns the result in xml format in the sending response
			 */
			return VCryptAuthUtil.toXMLAuthResultResponse(retVal);

		} catch (Exception e) {
			// Unlike most handlers, this log line omits xmlParameter, whose map holds the password
			// field.
			logger.error("Caught exception: authenticatePassword.", e);
		}

		return null;
	}

	/*
	 * authenticates user based on the pin entered by him.
	 */
	String authenticatePin(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("authenticatePin()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("authenticatePin() got null xml string has input parameter");
			return null;
		}

		try {

			// Parses the pin request into a map with the same session, client and fingerprint
			// fields as the password request, plus pin and authSessionId.
			Map map = VCryptAuthUtil.fromXMLAuthPinRequest(xmlParameter);

			if (map == null) {
				logger.warn("authenticatePin(): Failed parsing xmlParameter");
				return null;
			}

			// missing numeric values default to -1
			int authSessionType = -1;
			// Missing authSessionType and clientType become -1, the same as in
			// authenticatePassword.
			Integer authSessionTypeInt = (Integer) map.get("authSessionType");
			if (authSessionTypeInt != null)
				authSessionType = authSessionTypeInt.intValue();

			int clientType = -1;
			Integer clientTypeInt = (Integer) map.get("clientType");
			if (clientTypeInt != null)
				clientType = clientTypeInt.intValue();

			// authSessionId is passed as a boxed Long and may be null if the payload lacks it. The
			// pin value is passed unchanged.
			VCryptAuthResult retVal = vcryptAuth.authenticatePin((String) map.get("customerId"),
					(String) map.get("pin"), (Long) map.get("authSessionId"), authSessionType,
					clientType, (String) map.get("clientVersion"), (String) map.get("ipAddress"),
					(Integer) map.get("fingerPrintType"), (String) map.get("fingerPrint"));

			/*
			 * returns the result in xml format in the sending response
			 */
			return VCryptAuthUtil.toXMLAuthResultResponse(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: authenticatePin.", e);
		}

		return null;
	}

	/*
	 * genWheel()..Generates a wheel.
	 */
	String genWheel(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("genWheel()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("genWheel() got null xml string has input parameter");
			return null;
		}

		try {

			// Parses wheel length, set count, the previous session id, client details and
			// fingerprint fields.
			Map map = VCryptAuthUtil.fromXMLGenerateWheelRequest(xmlParameter);

			if (map == null) {
				logger.warn("genWheel(): Failed parsing xmlParameter=" + xmlParameter);
				return null;
			}

			// missing numeric values default to -1
			int length = -1;
			// A missing length or sets value reaches genWheel as -1. For example, a request with
			// only sets=3 calls genWheel(-1, 3, ...).
			Integer lengthInt = (Integer) map.get("length");
			if (lengthInt != null)
				length = lengthInt.intValue();

			int sets = -1;
			Integer setsInt = (Integer) map.get("sets");
			if (setsInt != null)
				sets = setsInt.intValue();

			int authSessionType = -1;
			Integer authSessionTypeInt = (Integer) map.get("authSessionType");
			if (authSessionTypeInt != null)
				authSessionType = authSessionTypeInt.intValue();

			int clientType = -1;
			Integer clientTypeInt = (Integer) map.get("clientType");
			if (clientTypeInt != null)
				clientType = clientTypeInt.intValue();

			// previousAuthSessionId is passed as a boxed Long, so a request without one passes
			// null to the backend.
			VCryptWheel retVal = vcryptAuth.genWheel(length, sets, (Long) map
					.get("previousAuthSessionId"), authSessionType, clientType, (String) map
					.get("clientVersion"), (String) map.get("ipAddress"), (Integer) map
					.get("fingerPrintType"), (String) map.get("fingerPrint"));

			/* returns the result in xml format in the sending response */

			return VCryptAuthUtil.toXMLGenerateWheelResponse(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: genWheel. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/* performs slider authentication */
	String authenticateSlider(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("authenticateSlider()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("authenticateSlider() got null xml string has input parameter");
			return null;
		}

		try {

			// Parses customerId, pin, a Vector of displacements, an authStats map, the session id,
			// ipAddress and fingerprint fields.
			Map map = VCryptAuthUtil.fromXMLAuthSliderRequest(xmlParameter);

			if (map == null) {
				logger.warn("authenticateSlider(): Failed parsing xmlParameter");
				return null;
			}

			// fingerPrintType is unboxed with intValue here, unlike the other authenticate
			// handlers. A slider request without it throws NullPointerException, which is caught
			// and answered with null.
			VCryptAuthResult retVal = vcryptAuth.authenticateSlider((String) map.get("customerId"),
					(String) map.get("pin"), (Vector) map.get("displacements"), (Map) map
							.get("authStats"), (Long) map.get("authSessionId"), (String) map
							.get("ipAddress"), ((Integer) map.get("fingerPrintType")).intValue(),
					(String) map.get("fingerPrint"));

			/*
			 * returns the result in xml format in the sending response
			 */
			return VCryptAuthUtil.toXMLAuthResultResponse(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: authenticateSlider.", e);
		}

		return null;
	}

	/*
	 * returns the current secret question of a user
	 */
	String getSecretQuestion(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("getSecretQuestion():enter");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getSecretQuestion() got null xml string has input parameter");
			return null;
		}

		try {

			// The plain XML string format is tried first. A null result means the payload is in
			// another format.
			String customerId = VCryptCommonUtil.fromXMLString(xmlParameter);

			/* fall back to the secret question request format */
			if (customerId == null)
			{

				// This warning is logged even when the structured format below then parses
				// successfully.
				logger.warn("getSecretQuestion(): Failed parsing xmlParameter=" + xmlParameter);
				// Second accepted format: a structured secret-question request, from whose map
				// only customerId is used.
				Map map = VCryptAuthUtil.fromXMLGetSecretQuestionRequest(xmlParameter);

				if (map == null) {
					logger.warn("getSecretQuestion(): Failed parsing xmlParameter=" + xmlParameter);
					return null;
				}

				customerId = (String) map.get("customerId");
			}

			/* returns the result in xml format in the sending response */
			VCryptQuestion retVal = vcryptAuth.getSecretQuestion(customerId);

			// The question the backend returns is serialized with the secret-question response
			// writer.
			return VCryptAuthUtil.toXMLGetSecretQuestionResponse(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: getSecretQuestion. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/*
	 * performs the authentication based on the answer that user gave to a
	 * question.
	 */
	String authenticateQuestion(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("authenticateQuestion()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("authenticateQuestion() got null xml string has input parameter");
			return null;
		}

		try {

			// Parses requestId, challengeChannel, customerId and answer from the question-answer
			// request.
			Map map = VCryptAuthUtil.fromXMLAuthQuestionRequest(xmlParameter);

			if (map == null) {
				logger.warn("authenticateQuestion(): Failed parsing xmlParameter");
				return null;
			}
			String requestId = (String) map.get("requestId");

			// challengeChannel stays a boxed Integer and may be null if it is absent.
			Integer challengChannel = (Integer) map.get("challengeChannel");

			String custId = (String) map.get("customerId");

			String answer = (String) map.get("answer");

			VCryptAuthResult retVal = vcryptAuth.authenticateQuestion(requestId, challengChannel,
					custId, answer);

			/*
			 * returns the result in xml format in the sending response
			 */
			return VCryptAuthUtil.toXMLAuthResultResponse(retVal);

		} catch (Exception e) {
			logger.error("authenticateQuestion.", e);
		}

		return null;
	}

	/*
	 * performs the CSR authentication based on the answer that user gave to a
	 * question.
	 */
	String authenticateQuestionCSR(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("authenticateQuestion()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("authenticateQuestion() got null xml string has input parameter");
			return null;
		}

		try {

			// Uses the same parser and the same four keys as authenticateQuestion, so both
			// requests share one payload format.
			Map map = VCryptAuthUtil.fromXMLAuthQuestionRequest(xmlParameter);

			if (map == null) {
				logger.warn("authenticateQuestion(): Failed parsing xmlParameter");
				return null;
			}
			String requestId = (String) map.get("requestId");

			Integer challengChannel = (Integer) map.get("challengeChannel");

			String custId = (String) map.get("customerId");

			String answer = (String) map.get("answer");

			// This call is the only difference from authenticateQuestion: the answer is checked
			// through authenticateQuestionForCSR.
			VCryptAuthResult retVal = vcryptAuth.authenticateQuestionForCSR(requestId,
					challengChannel, custId, answer);

			/*
			 * returns the result in xml format in the sending response
			 */
			return VCryptAuthUtil.toXMLAuthResultResponse(retVal);

		} catch (Exception e) {
			logger.error("authenticateQuestionCSR.", e);
		}

		return null;
	}

	/*
	 * sets the pin value of a user.
	 */
	String setPIN(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("setPIN()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("setPIN() got null xml string has input parameter");
			return null;
		}

		try {

			// Parses customerId, pin and pinStatus from the set-pin request.
			Map map = VCryptAuthUtil.fromXMLSetUserPinRequest(xmlParameter);

			if (map == null) {
				logger.warn("setPIN(): Failed parsing xmlParameter");
				return null;
			}

			// pinStatus is passed as a boxed Integer, so an absent status reaches the backend as
			// null.
			boolean retVal = vcryptAuth.setPIN((String) map.get("customerId"), (String) map
					.get("pin"), (Integer) map.get("pinStatus"));

			/*
			 * returns the result in xml format in the sending response
			 */
			return VCryptCommonUtil.toXMLBoolean(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: setPIN.", e);
		}

		return null;
	}

	/*
	 * set the password value of a user.
	 */
	String setPassword(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("setPassword()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("setPassword() got null xml string has input parameter");
			return null;
		}

		try {

			// Parses customerId, password and passwordStatus from the set-password request.
			Map map = VCryptAuthUtil.fromXMLSetUserPasswordRequest(xmlParameter);

			if (map == null) {
				logger.warn("setPassword(): Failed parsing xmlParameter");
				return null;
			}

			// passwordStatus is passed as a boxed Integer, so an absent status reaches the backend
			// as null.
			boolean retVal = vcryptAuth.setPassword((String) map.get("customerId"),
					(String) map.get("password"), (Integer) map.get("passwordStatus"));

			/*
			 * returns the result in xml format, sends back the result as a
			 * response
			 */
			return VCryptCommonUtil.toXMLBoolean(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: setPassword.", e);
		}

		return null;
	}

	/*
	 * set the Caption of this user.
	 */
	String setCaption(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("setCaption()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("setCaption() got null xml string has input parameter");
			return null;
		}

		try {

			// Parses customerId and either a plain caption or a localizedString.
			Map map = VCryptAuthUtil.fromXMLSetCaptionRequest(xmlParameter);

			if (map == null) {
				logger.warn("setCaption(): Failed parsing xmlParameter=" + xmlParameter);
				return null;
			}
			VCryptLocalizedString localizedCaption = (VCryptLocalizedString) map
					.get("localizedString");
			boolean result;
			// As in setImageAndCaption, a localized caption takes precedence over the plain
			// caption entry.
			if (localizedCaption != null) {
				result = vcryptAuth.setCaption((String) map.get("customerId"), localizedCaption);
			} else {
				result = vcryptAuth.setCaption((String) map.get("customerId"), (String) map
						.get("caption"));
			}

			return VCryptCommonUtil.toXMLBoolean(result);

		} catch (Exception e) {
			logger.error("Caught exception: setCaption. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/*
	 * set the image of a user.
	 */
	String setImage(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("setImage()");
		}
		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("setImage got null xml string has input parameter");
			return null;
		}

		try {
			// Parses customerId and imagePath from the set-image request.
			Map map = VCryptAuthUtil.fromXMLSetImageRequest(xmlParameter);
			if (map == null) {
				logger.warn("setImage Failed parsing xmlParameter=" + xmlParameter);
				return null;
			}
			boolean retVal = vcryptAuth.setImage((String) map.get("customerId"), (String) map
					.get("imagePath"));
			return VCryptCommonUtil.toXMLBoolean(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: setImage. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/*
	 * adds a question for the user.
	 */
	String addQuestion(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("addQuestion()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("addQuestion() got null xml string has input parameter");
			return null;
		}

		try {

			// Parses requestId, customerId and one VCryptQuestion.
			Map map = VCryptAuthUtil.fromXMLAddQuestionRequest(xmlParameter);

			if (map == null) {
				logger.warn("addQuestion(): Failed parsing xmlParameter=" + xmlParameter);
				return null;
			}

			// Unlike the boolean setters, this handler gets a VCryptResponse from the backend and
			// replies with toVCryptResponseXml.
			VCryptResponse result = vcryptAuth.addQuestion((String) map.get("requestId"),
					(String) map.get("customerId"), (VCryptQuestion) map.get("vcryptQuestion"));
			// Logged at info level on every call, so it appears even when debug logging is off.
			logger.info("addQuestion(): result is " + result);

			return VCryptCommonUtil.toVCryptResponseXml(result);

		} catch (Exception e) {
			logger.error("Caught exception: addQuestion. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/*
	 * that adds the set of questions
	 */
	String addQuestions(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("addQuestions()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("addQuestions() got null xml string has input parameter");
			return null;
		}

		try {

			// Parses requestId, customerId and an array of VCryptQuestion under the key
			// "vcryptQuestions".
			Map map = VCryptAuthUtil.fromXMLAddQuestionsRequest(xmlParameter);
			if (map == null) {
				logger.warn("addQuestions(): Failed parsing xmlParameter=" + xmlParameter);
				return null;
			}

			// The whole array goes to the backend in one call, and a single VCryptResponse covers
			// all of its questions.
			VCryptResponse result = vcryptAuth.addQuestions((String) map.get("requestId"),
					(String) map.get("customerId"), (VCryptQuestion[]) map.get("vcryptQuestions"));

			/*
			 * returns the result in xml format in the sending response
			 */
			return VCryptCommonUtil.toVCryptResponseXml(result);

		} catch (Exception e) {
			logger.error("Caught exception: addQuestions. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/*
	 * deletes a question of the user.
	 */
	String deleteQuestion(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("deleteQuestion()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("deleteQuestion() got null xml string has input parameter");
			return null;
		}

		try {

			// Parses customerId and the VCryptQuestion to remove.
			Map map = VCryptAuthUtil.fromXMLDeleteQuestionRequest(xmlParameter);

			if (map == null) {
				logger.warn("deleteQuestion(): Failed parsing xmlParameter=" + xmlParameter);
				return null;
			}

			boolean retVal = vcryptAuth.deleteQuestion((String) map.get("customerId"),
					(VCryptQuestion) map.get("vcryptQuestion"));

			/*
			 * returns the result in xml format, sends back the result as a
			 * response
			 */
			return VCryptCommonUtil.toXMLBoolean(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: deleteQuestion(. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/**
	 * Passes the customer id from a plain XML string to the backend and serializes whichever
	 * question it returns with the move-to-next response writer.
	 */
	String moveToNextSecretQuestion(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("moveToNextSecretQuestion()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("moveToNextSecretQuestion() got null xml string has input parameter");
			return null;
		}

		try {

			/* retrive the parameters from xml string */
			String customerId = VCryptCommonUtil.fromXMLString(xmlParameter);

			// The returned question is serialized without a null check.
			VCryptQuestion question = vcryptAuth.moveToNextSecretQuestion(customerId);

			/*
			 * returns the result in xml format in the sending response
			 */
			return VCryptAuthUtil.toXMLMoveToNextSecretQuestionResponse(question);

		} catch (Exception e) {
			logger.error(
					"Caught exception: moveToNextSecretQuestion(. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/**
	 * Accepts two payload formats: a structured request that may carry a locale, or a plain XML
	 * string holding only the customer id.
	 */
	String getSignOnQuestions(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("getSignOnQuestions()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getSignOnQuestions() got null xml string has input parameter");
			return null;
		}

		try {

			// The structured format is tried first. A null map means the payload is not in that
			// format.
			Map map = VCryptAuthUtil.fromXMLGetSignOnQuestionsRequest(xmlParameter);

			if (map != null) {
				String customerId = (String) map.get("customerId");
				VCryptLocale locale = (VCryptLocale) map.get("locale");
				// With no locale the single-argument overload is used, and with a locale the
				// localized overload is used. In both cases the questions go through the same
				// serializer.
				return VCryptAuthUtil.toXMLSignOnQuestions(locale == null ? vcryptAuth
						.getSignOnQuestions(customerId) : vcryptAuth.getSignOnQuestions(customerId,
						locale));
			}

			/* retrive the parameters from xml string */
			String customerId = VCryptCommonUtil.fromXMLString(xmlParameter);
			if (customerId != null) {
				return VCryptAuthUtil.toXMLSignOnQuestions(vcryptAuth
						.getSignOnQuestions(customerId));
			}

			// Reached only when neither format yields a customer id.
			logger.warn("getSignOnQuestions(): Failed parsing xmlParameter=" + xmlParameter);
			return null;

		} catch (Exception e) {
			logger.error("Caught exception: getSignOnQuestions. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	String getAllMappedSignOnQuestions(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllMappedSignOnQuestions()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getAllMappedSignOnQuestions() got null xml string has input parameter");
			return null;
		}

		try {

			/* retrive the parameters from xml string */
			String customerId = VCryptCommonUtil.fromXMLString(xmlParameter);

			// A null customer id means the payload is not a plain XML string; this is logged and
			// answered with null.
			if (customerId == null) {
				logger
						.warn("getAllMappedSignOnQuestions(): Failed parsing xmlParameter="
								+ xmlParameter);
				return null;
			}

			// The array of mapped questions is passed to the serializer whole, whatever its
			// length.
			VCryptQuestion[] retVal = vcryptAuth.getAllMappedSignOnQuestions(customerId);

			/*
			 * returns the result in xml format in the sending response
			 */
			return VCryptAuthUtil.toXMLGetAllMappedSignOnQuestionsResponse(retVal);

		} catch (Exception e) {
			logger.error("Caught exception in getAllMappedSignOnQuestions(): xmlParameter="
					+ xmlParameter, e);
		}

		return null;
	}

	String deleteAllMappedSignOnQuestions(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("deleteAllMappedSignOnQuestions()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("deleteAllMappedSignOnQuestions() got null xml string has input parameter");
			return null;
		}

		try {

			/* retrive the parameters from xml string */
			String customerId = VCryptCommonUtil.fromXMLString(xmlParameter);

			// A null customer id means the payload could not be read and is answered with null.
			if (customerId == null) {
				logger
						.warn("deleteAllMappedSignOnQuestions(): Failed parsing xmlParameter="
								+ xmlParameter);
				return null;
			}

			// The mapped-questions request is served by the backend's deleteAllSignOnQuestions,
			// and its boolean becomes the reply.
			boolean retVal = vcryptAuth.deleteAllSignOnQuestions(customerId);

			/*
			 * returns the result in xml format in the sending response
			 */
			return VCryptCommonUtil.toXMLBoolean(retVal);

		} catch (Exception e) {
			logger.error("Caught exception in deleteAllMappedSignOnQuestions(): xmlParameter="
					+ xmlParameter, e);
		}

		return null;
	}

	String setUserAuthMode(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("setUserAuthMode()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("setUserAuthMode() got null xml string has input parameter");
			return null;
		}

		try {

			// Parses customerId and userAuthMode from the request.
			Map map = VCryptAuthUtil.fromXMLSetUserAuthModeRequest(xmlParameter);

			if (map == null) {
				logger.warn("setUserAuthMode(): Failed parsing xmlParameter=" + xmlParameter);
				return null;
			}

			// userAuthMode is passed as a boxed Integer, so an absent mode reaches the backend as
			// null.
			boolean retVal = vcryptAuth.setUserAuthMode((String) map.get("customerId"), (Integer) map
					.get("userAuthMode"));

			/*
			 * returns the result in xml format, sends back the result as a
			 * response
			 */
			return VCryptCommonUtil.toXMLBoolean(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: setUserAuthMode. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	/* Sets the authentication mode of all users of a group */
	String setGroupUsersAuthMode(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("setGroupUsersAuthMode()");
		}
		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("setGroupUsersAuthMode got null xml string has input parameter");
			return null;
		}
		try {
			// The map's keys are the VCryptAuthUtil constants GROUP_NAME and USER_AUTH_MODE rather
			// than string literals, so this handler and the parser must agree on those constants.
			Map nvList = VCryptAuthUtil.fromXMLSetGroupUsersAuthMode(xmlParameter);
			if (nvList == null) {
				logger.warn("setGroupUsersAuthMode: Failed parsing xmlParameter=" + xmlParameter);
				return null;
			}
			String groupName = (String) nvList.get(VCryptAuthUtil.GROUP_NAME);
			// The auth mode is unboxed here. A request without USER_AUTH_MODE throws
			// NullPointerException, which is caught and answered with null.
			int authMode = ((Integer) nvList.get(VCryptAuthUtil.USER_AUTH_MODE)).intValue();
			// A single call changes the mode for every user of the named group; this class does
			// not loop over users itself.
			boolean retVal = vcryptAuth.setGroupUsersAuthMode(groupName, authMode);
			return VCryptCommonUtil.toXMLBoolean(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: setGroupUsersAuthMode. xmlParameter=" + xmlParameter, e);
		}
		return null;
	}

	String setUserStatus(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("setUserStatus()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("setUserStatus() got null xml string has input parameter");
			return null;
		}

		try {

			// Parses customerId and userStatus from the request.
			Map map = VCryptAuthUtil.fromXMLSetUserStatusRequest(xmlParameter);

			if (map == null) {
				logger.warn("setUserStatus(): Failed parsing xmlParameter=" + xmlParameter);
				return null;
			}

			// userStatus is passed as a boxed Integer, so an absent status reaches the backend as
			// null.
			boolean retVal = vcryptAuth.setUserStatus((String) map.get("customerId"), (Integer) map
					.get("userStatus"));

			/*
			 * returns the result in xml format, sends back the result as a
			 * response
			 */
			return VCryptCommonUtil.toXMLBoolean(retVal);

		} catch (Exception e) {
			logger.error("Caught exception: setUserStatus. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	String getUserAuthMode(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("getUserAuthMode()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getUserAuthMode() got null xml string has input parameter");
			return null;
		}

		try {

			/* retrive the parameters from xml string */
			String customerId = VCryptCommonUtil.fromXMLString(xmlParameter);

			// The backend returns a primitive int, so this path has no null branch, and every
			// successful call replies with a number. For example, mode 2 is sent as toXMLLong(2L).
			int authMode = vcryptAuth.getUserAuthMode(customerId);

			/* returns the result in xml format in the sending response */
			return VCryptCommonUtil.toXMLLong(new Long(authMode)); // Convert
																   // int to
																   // Long to
																   // stuff it
																   // in XML

		} catch (Exception e) {
			logger.error("Caught exception: getUserAuthMode. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}

	String getUserStatus(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("getUserStatus()");
		}

		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getUserStatus() got null xml string has input parameter");
			return null;
		}

		try {

			/* retrive the parameters from xml string */
			String customerId = VCryptCommonUtil.fromXMLString(xmlParameter);

			// Same flow as getUserAuthMode: the int status is widened and sent as an XML long, so
			// a status of 1 is sent as 1L.
			int status = vcryptAuth.getUserStatus(customerId);

			/* returns the result in xml format in the sending response */
			return VCryptCommonUtil.toXMLLong(new Long(status)); // Convert int
																 // to Long to
																 // stuff it in
																 // XML

		} catch (Exception e) {
			logger.error("Caught exception: getUserAuthMode. xmlParameter=" + xmlParameter, e);
		}

		return null;
	}
}
