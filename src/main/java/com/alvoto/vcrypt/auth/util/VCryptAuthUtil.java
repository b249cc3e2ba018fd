/*
 * Converts Auth API requests and results into small XML strings and back, and holds the one
 * VCryptAuth instance handed to callers. Each toXML... method puts its parameters into a
 * LinkedHashMap in a fixed order and passes it to toXMLRequest, which calls appendValue for each
 * entry. appendValue picks the element shape and the "type" attribute from the value's Java class,
 * using appendQuestion and appendLocaleAttributes for nested values. Each fromXML... method calls
 * fromXMLRequest with the root name it expects; that method parses the text and calls readValue
 * for each child of the root, with readQuestion and readLocale for nested values. Writer and
 * reader agree only through the element names and the TYPE_ constants, so a change on one side
 * needs the same change on the other.
 */
package com.alvoto.vcrypt.auth.util;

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
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Hands out the configured VCryptAuth, and turns the Auth API's requests and results into the XML
 * strings the Auth SOAP service (VCryptAuthXMLImpl) and its client (VCryptAuthSOAPImpl) exchange,
 * and back.
 * <p>
 * A request is a root element named after the request whose children are its parameters:
 * <code>&lt;AuthPasswordRequest&gt;&lt;customerId&gt;u1&lt;/customerId&gt;&lt;clientType type="int"&gt;1&lt;/clientType&gt;...</code>.
 * A child's "type" attribute tells how its value is read back (String when absent); a null
 * parameter has no element. The fromXML... methods give a Map of parameter name to value, or
 * null when the XML can't be read or is not that request.
 */
public class VCryptAuthUtil {

	static Logger logger = Logger.getLogger(VCryptAuthUtil.class);

	/** Map keys of the setGroupUsersAuthMode request */
	public static final String GROUP_NAME = "groupName";
	public static final String USER_AUTH_MODE = "userAuthMode";

	/** Setting that names the VCryptAuth class getVCryptAuthInstance hands out */
	public static final String AUTH_IMPL_PROPERTY = "vcrypt.auth.impl.classname";
	/**
	 * Class used when vcrypt.auth.impl.classname is absent from the configuration.
	 */
	static final String DEFAULT_AUTH_IMPL = "com.alvoto.vcrypt.auth.impl.VCryptAuthImpl";

	/**
	 * Guards the creation of vcryptAuth. The field stays null until a call of
	 * getVCryptAuthInstance manages to build an instance, and nothing resets it after that.
	 */
	static final Object lock = new Object();
	static VCryptAuth vcryptAuth = null;

	/**
	 * Values of the "type" attribute. appendValue writes them and readValue matches them with
	 * equals; a name that readValue doesn't know is read back as plain text.
	 */
	static final String TYPE_INT = "int";
	static final String TYPE_LONG = "long";
	static final String TYPE_QUESTION = "question";
	static final String TYPE_QUESTIONS = "questions";
	static final String TYPE_LOCALE = "locale";
	static final String TYPE_LOCALIZED_STRING = "localizedString";
	static final String TYPE_INT_LIST = "intList";
	static final String TYPE_LIST = "list";
	static final String TYPE_MAP = "map";

	/**
	 * The VCryptAuth named by vcrypt.auth.impl.classname: the local VCryptAuthImpl (default),
	 * VCryptAuthMonitorImpl, or the SOAP client VCryptAuthSOAPImpl. One instance is made and
	 * shared; null when the class can't be made.
	 */
	public static VCryptAuth getVCryptAuthInstance() {
		// The unlocked check keeps the common path free of locking once an instance exists. The
		// second check inside the lock stops two threads that both saw null from each making an
		// instance.
		if (vcryptAuth == null) {
			synchronized (lock) {
				if (vcryptAuth == null) {
					// The configured name is trimmed before loading, so spaces around the value do
					// no harm.
					String className = AlvotoConfig.get(AUTH_IMPL_PROPERTY, DEFAULT_AUTH_IMPL);
					try {
						logger.info("Creating VCryptAuth instance. class=" + className);
						// Needs a no-argument constructor. A class that doesn't implement
						// VCryptAuth fails the cast with a ClassCastException, which is caught
						// below like any other exception.
						vcryptAuth = (VCryptAuth) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
					} catch (Exception ex) {
						// On any failure vcryptAuth stays null and this call returns null; the
						// next call tries again and logs again.
						logger.error("Error creating VCryptAuth instance. " + AUTH_IMPL_PROPERTY + "=" + className, ex);
					}
				}
			}
		}
		return vcryptAuth;
	}

	// ------------------------------------------------------------------ users

	public static String toXMLAuthUser(VCryptAuthUser authUser) {
		// A null user gives null rather than an empty element; fromXMLAuthUser also gives null for
		// null or empty text.
		if (authUser == null) {
			return null;
		}
		Map params = new LinkedHashMap();
		params.put("loginId", authUser.getLoginId());
		params.put("alvotoUserId", authUser.getAlvotoUserId());
		params.put("customerId", authUser.getCustomerId());
		params.put("customerGroupId", authUser.getCustomerGroupId());
		params.put("fullName", authUser.getFullName());
		// Roles go through the List branch of appendValue and are written with toString. They come
		// back as a Vector of Strings, or of Integers when every role was an Integer.
		params.put("roles", authUser.getRoles());
		// A Map is written as entry elements holding toString of each key and value, and entries
		// with a null key or value are dropped. Preferences therefore come back as String to
		// String.
		params.put("securityPreferences", authUser.getSecurityPreferences());
		return toXMLRequest("VCryptAuthUser", params);
	}

	public static VCryptAuthUser fromXMLAuthUser(String xml) {
		// Null when the text is empty, can't be parsed or has another root. Any field missing from
		// the XML is read as null.
		Map map = fromXMLRequest(xml, "VCryptAuthUser");
		if (map == null) {
			return null;
		}
		VCryptAuthUser authUser = new VCryptAuthUser();
		authUser.setLoginId((String) map.get("loginId"));
		authUser.setAlvotoUserId((String) map.get("alvotoUserId"));
		authUser.setCustomerId((String) map.get("customerId"));
		authUser.setCustomerGroupId((String) map.get("customerGroupId"));
		authUser.setFullName((String) map.get("fullName"));
		authUser.setRoles((List) map.get("roles"));
		Map prefs = (Map) map.get("securityPreferences");
		// Always sets a new HashMap, empty when the element was absent, so the user never gets a
		// null preferences map from here.
		authUser.setSecurityPreferences(prefs == null ? new HashMap() : new HashMap(prefs));
		return authUser;
	}

	public static String toXMLGetUser(String loginId, String groupName) {
		Map params = new LinkedHashMap();
		// These element names, and so the keys of fromXMLGetUser's map, start with a capital
		// letter, unlike the other requests.
		params.put("LoginId", loginId);
		params.put("GroupName", groupName);
		return toXMLRequest("GetUserRequest", params);
	}

	/**
	 * @return map with "LoginId" and "GroupName"
	 */
	public static Map fromXMLGetUser(String xml) {
		return fromXMLRequest(xml, "GetUserRequest");
	}

	public static String toXMLSetUserStatusRequest(String customerId, int userStatus) {
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		// Boxing to Integer makes appendValue write type="int", so the reader gets an Integer back
		// and not a String.
		params.put("userStatus", Integer.valueOf(userStatus));
		return toXMLRequest("SetUserStatusRequest", params);
	}

	/**
	 * @return map with "customerId" and "userStatus" (Integer)
	 */
	public static Map fromXMLSetUserStatusRequest(String xml) {
		return fromXMLRequest(xml, "SetUserStatusRequest");
	}

	public static String toXMLSetUserAuthModeRequest(String customerId, int userAuthMode) {
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		params.put("userAuthMode", Integer.valueOf(userAuthMode));
		return toXMLRequest("SetUserAuthModeRequest", params);
	}

	/**
	 * @return map with "customerId" and "userAuthMode" (Integer)
	 */
	public static Map fromXMLSetUserAuthModeRequest(String xml) {
		return fromXMLRequest(xml, "SetUserAuthModeRequest");
	}

	public static String toXMLSetGroupUsersAuthMode(String groupName, int authMode) {
		Map params = new LinkedHashMap();
		// Uses the public GROUP_NAME and USER_AUTH_MODE constants, so callers of
		// fromXMLSetGroupUsersAuthMode can read the map by the same keys.
		params.put(GROUP_NAME, groupName);
		params.put(USER_AUTH_MODE, Integer.valueOf(authMode));
		return toXMLRequest("SetGroupUsersAuthModeRequest", params);
	}

	/**
	 * @return map with GROUP_NAME and USER_AUTH_MODE (Integer)
	 */
	public static Map fromXMLSetGroupUsersAuthMode(String xml) {
		return fromXMLRequest(xml, "SetGroupUsersAuthModeRequest");
	}

	// ------------------------------------------------------------------ credentials

	public static String toXMLAuthPasswordRequest(String customerId, String password, int authSessionType,
			int clientType, String clientVersion, String ipAddress, int fingerPrintType, String fingerPrint) {
		// A null String parameter, such as an unknown ipAddress, leaves out its element. The read
		// map then has no key for it, so map.get still gives null.
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		params.put("password", password);
		params.put("authSessionType", Integer.valueOf(authSessionType));
		params.put("clientType", Integer.valueOf(clientType));
		params.put("clientVersion", clientVersion);
		params.put("ipAddress", ipAddress);
		params.put("fingerPrintType", Integer.valueOf(fingerPrintType));
		params.put("fingerPrint", fingerPrint);
		return toXMLRequest("AuthPasswordRequest", params);
	}

	/**
	 * @return map with "customerId", "password", "authSessionType", "clientType" (Integer),
	 *         "clientVersion", "ipAddress", "fingerPrintType" (Integer), "fingerPrint"
	 */
	public static Map fromXMLAuthPasswordRequest(String xml) {
		return fromXMLRequest(xml, "AuthPasswordRequest");
	}

	public static String toXMLAuthPinRequest(String customerId, String pin, Long authSessionId,
			int authSessionType, int clientType, String clientVersion, String ipAddress, int fingerPrintType,
			String fingerPrint) {
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		params.put("pin", pin);
		// authSessionId is a Long and may be null; a null id writes no element, so the read map
		// has no authSessionId key.
		params.put("authSessionId", authSessionId);
		params.put("authSessionType", Integer.valueOf(authSessionType));
		params.put("clientType", Integer.valueOf(clientType));
		params.put("clientVersion", clientVersion);
		params.put("ipAddress", ipAddress);
		params.put("fingerPrintType", Integer.valueOf(fingerPrintType));
		params.put("fingerPrint", fingerPrint);
		return toXMLRequest("AuthPinRequest", params);
	}

	/**
	 * @return the keys of the password request, with "pin" for "password", plus "authSessionId" (Long)
	 */
	public static Map fromXMLAuthPinRequest(String xml) {
		return fromXMLRequest(xml, "AuthPinRequest");
	}

	public static String toXMLGenerateWheelRequest(int length, int sets, Long previousAuthSessionId,
			int authSessionType, int clientType, String clientVersion, String ipAddress, int fingerPrintType,
			String fingerPrint) {
		Map params = new LinkedHashMap();
		// length and sets are boxed so they are written as numbers; for example, length 10 and
		// sets 2 give <length type="int">10</length><sets type="int">2</sets>.
		params.put("length", Integer.valueOf(length));
		params.put("sets", Integer.valueOf(sets));
		params.put("previousAuthSessionId", previousAuthSessionId);
		params.put("authSessionType", Integer.valueOf(authSessionType));
		params.put("clientType", Integer.valueOf(clientType));
		params.put("clientVersion", clientVersion);
		params.put("ipAddress", ipAddress);
		params.put("fingerPrintType", Integer.valueOf(fingerPrintType));
		params.put("fingerPrint", fingerPrint);
		return toXMLRequest("GenerateWheelRequest", params);
	}

	/**
	 * @return map with "length", "sets" (Integer), "previousAuthSessionId" (Long) and the
	 *         session/client keys of the password request
	 */
	public static Map fromXMLGenerateWheelRequest(String xml) {
		return fromXMLRequest(xml, "GenerateWheelRequest");
	}

	public static String toXMLGenerateWheelResponse(VCryptWheel wheel) {
		if (wheel == null) {
			return null;
		}
		Map params = new LinkedHashMap();
		// The wheel string goes through the String branch of appendValue: it is written as escaped
		// text with no type attribute.
		params.put("wheel", wheel.getWheel());
		params.put("authSessionId", wheel.getAuthSessionId());
		return toXMLRequest("VCryptWheel", params);
	}

	public static VCryptWheel fromXMLGenerateWheelResponse(String xml) {
		// A response with another root, such as one meant for VCryptAuthResult, gives null.
		Map map = fromXMLRequest(xml, "VCryptWheel");
		if (map == null) {
			return null;
		}
		VCryptWheel wheel = new VCryptWheel();
		wheel.setWheel((String) map.get("wheel"));
		// The cast holds because the writer gave authSessionId the long type; a missing element
		// gives null.
		wheel.setAuthSessionId((Long) map.get("authSessionId"));
		return wheel;
	}

	/**
	 * @param displacements Integer offsets, one per PIN character
	 * @param authStats timer values (String to String), may be null
	 */
	public static String toXMLAuthSliderRequest(String customerId, String pin, Vector displacements,
			Map authStats, Long authSessionId, String ipAddress, int fingerPrintType, String fingerPrint) {
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		params.put("pin", pin);
		// Displacements go through the List branch. When every element is an Integer the list is
		// typed intList and read back as a Vector of Integers: [3, 0, 7] gives three item elements
		// and Vector [3, 0, 7]. An empty Vector is typed list and comes back empty.
		params.put("displacements", displacements);
		// authStats goes through the Map branch: keys and values are written with toString and
		// read back as Strings, and null entries are dropped.
		params.put("authStats", authStats);
		params.put("authSessionId", authSessionId);
		params.put("ipAddress", ipAddress);
		params.put("fingerPrintType", Integer.valueOf(fingerPrintType));
		params.put("fingerPrint", fingerPrint);
		return toXMLRequest("AuthSliderRequest", params);
	}

	/**
	 * @return map with "customerId", "pin", "displacements" (Vector of Integer), "authStats" (Map),
	 *         "authSessionId" (Long), "ipAddress", "fingerPrintType" (Integer), "fingerPrint"
	 */
	public static Map fromXMLAuthSliderRequest(String xml) {
		return fromXMLRequest(xml, "AuthSliderRequest");
	}

	public static String toXMLSetUserPinRequest(String customerId, String pin, int pinStatus) {
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		params.put("pin", pin);
		params.put("pinStatus", Integer.valueOf(pinStatus));
		return toXMLRequest("SetUserPinRequest", params);
	}

	/**
	 * @return map with "customerId", "pin", "pinStatus" (Integer)
	 */
	public static Map fromXMLSetUserPinRequest(String xml) {
		return fromXMLRequest(xml, "SetUserPinRequest");
	}

	public static String toXMLSetUserPasswordRequest(String customerId, String password, int passwordStatus) {
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		params.put("password", password);
		params.put("passwordStatus", Integer.valueOf(passwordStatus));
		return toXMLRequest("SetUserPasswordRequest", params);
	}

	/**
	 * @return map with "customerId", "password", "passwordStatus" (Integer)
	 */
	public static Map fromXMLSetUserPasswordRequest(String xml) {
		return fromXMLRequest(xml, "SetUserPasswordRequest");
	}

	public static String toXMLAuthResultResponse(VCryptAuthResult authResult) {
		if (authResult == null) {
			return null;
		}
		Map params = new LinkedHashMap();
		// code and defaultAuthMode come from int getters, so they are always written. The reader
		// still checks for null in case the element is missing.
		params.put("code", Integer.valueOf(authResult.getCode()));
		params.put("customerId", authResult.getCustomerId());
		params.put("alvotoUserId", authResult.getAlvotoUserId());
		params.put("loginId", authResult.getLoginId());
		params.put("customerGroupId", authResult.getCustomerGroupId());
		params.put("userName", authResult.getUserName());
		params.put("defaultAuthMode", Integer.valueOf(authResult.getDefaultAuthMode()));
		params.put("authSessionId", authResult.getAuthSessionId());
		return toXMLRequest("VCryptAuthResult", params);
	}

	public static VCryptAuthResult fromXMLAuthResultResponse(String xml) {
		Map map = fromXMLRequest(xml, "VCryptAuthResult");
		if (map == null) {
			return null;
		}
		VCryptAuthResult authResult = new VCryptAuthResult();
		Integer code = (Integer) map.get("code");
		// When code is absent, the result keeps whatever value the VCryptAuthResult constructor
		// gave it.
		if (code != null) {
			authResult.setCode(code.intValue());
		}
		authResult.setCustomerId((String) map.get("customerId"));
		authResult.setAlvotoUserId((String) map.get("alvotoUserId"));
		authResult.setLoginId((String) map.get("loginId"));
		authResult.setCustomerGroupId((String) map.get("customerGroupId"));
		authResult.setUserName((String) map.get("userName"));
		Integer authMode = (Integer) map.get("defaultAuthMode");
		if (authMode != null) {
			authResult.setDefaultAuthMode(authMode.intValue());
		}
		authResult.setAuthSessionId((Long) map.get("authSessionId"));
		return authResult;
	}

	// ------------------------------------------------------------------ image and caption

	public static String toXMLSetImageRequest(String customerId, String imagePath) {
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		params.put("imagePath", imagePath);
		return toXMLRequest("SetImageRequest", params);
	}

	/**
	 * @return map with "customerId" and "imagePath"
	 */
	public static Map fromXMLSetImageRequest(String xml) {
		return fromXMLRequest(xml, "SetImageRequest");
	}

	public static String toXMLSetCaptionRequest(String customerId, String caption) {
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		params.put("caption", caption);
		return toXMLRequest("SetCaptionRequest", params);
	}

	public static String toXMLSetCaptionRequest(String customerId, VCryptLocalizedString caption) {
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		// The root is the same as the String overload, but the child is localizedString instead of
		// caption. A reader can tell the two apart only by which key is present in the map.
		params.put("localizedString", caption);
		return toXMLRequest("SetCaptionRequest", params);
	}

	/**
	 * @return map with "customerId" and either "caption" or "localizedString" (VCryptLocalizedString)
	 */
	public static Map fromXMLSetCaptionRequest(String xml) {
		return fromXMLRequest(xml, "SetCaptionRequest");
	}

	/**
	 * Used both for the setImageAndCaption request and for the getImageAndCaption result.
	 */
	public static String toXMLImageAndCaptionRequest(String customerId, String imagePath, String caption) {
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		params.put("imagePath", imagePath);
		params.put("caption", caption);
		return toXMLRequest("ImageAndCaptionRequest", params);
	}

	/**
	 * Used both for the setImageAndCaption request and for the getImageAndLocalizedCaption result.
	 */
	public static String toXMLImageAndCaptionRequest(String customerId, String imagePath,
			VCryptLocalizedString caption) {
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		params.put("imagePath", imagePath);
		params.put("localizedString", caption);
		// A VCryptLocalizedString is written with language, country and variant attributes and a
		// text child. A null caption writes nothing, so the map then has neither caption nor
		// localizedString.
		return toXMLRequest("ImageAndCaptionRequest", params);
	}

	/**
	 * @return map with "customerId", "imagePath" and "caption" or "localizedString"
	 */
	public static Map fromXMLImageAndCaptionRequest(String xml) {
		return fromXMLRequest(xml, "ImageAndCaptionRequest");
	}

	public static String toXMLLocalizedString(VCryptLocalizedString localizedString) {
		if (localizedString == null) {
			return null;
		}
		Map params = new LinkedHashMap();
		// The locale travels with the text, so a string in fr_CA comes back with Locale("fr",
		// "CA", "").
		params.put("localizedString", localizedString);
		return toXMLRequest("LocalizedString", params);
	}

	public static VCryptLocalizedString fromXMLLocalizedString(String xml) {
		Map map = fromXMLRequest(xml, "LocalizedString");
		// Null for XML that can't be read; a LocalizedString element without the child also gives
		// null.
		return (map == null) ? null : (VCryptLocalizedString) map.get("localizedString");
	}

	// ------------------------------------------------------------------ questions

	/**
	 * @return map with "customerId"
	 */
	public static Map fromXMLGetSecretQuestionRequest(String xml) {
		return fromXMLRequest(xml, "GetSecretQuestionRequest");
	}

	/**
	 * A null question gives a response without "vcryptQuestion".
	 */
	public static String toXMLGetSecretQuestionResponse(VCryptQuestion question) {
		Map params = new LinkedHashMap();
		// A null question is skipped by appendValue, giving an empty SecretQuestionResponse
		// element. fromXMLGetSecretQuestionResponse then finds no key and returns null.
		params.put("vcryptQuestion", question);
		return toXMLRequest("SecretQuestionResponse", params);
	}

	public static VCryptQuestion fromXMLGetSecretQuestionResponse(String xml) {
		Map map = fromXMLRequest(xml, "SecretQuestionResponse");
		return (map == null) ? null : (VCryptQuestion) map.get("vcryptQuestion");
	}

	public static String toXMLMoveToNextSecretQuestionResponse(VCryptQuestion question) {
		Map params = new LinkedHashMap();
		params.put("vcryptQuestion", question);
		return toXMLRequest("MoveToNextSecretQuestionResponse", params);
	}

	public static VCryptQuestion fromXMLMoveToNextSecretQuestionResponse(String xml) {
		Map map = fromXMLRequest(xml, "MoveToNextSecretQuestionResponse");
		return (map == null) ? null : (VCryptQuestion) map.get("vcryptQuestion");
	}

	public static String toXMLAuthQuestionRequest(String requestId, Integer challengeChannel, String customerId,
			String answer) {
		Map params = new LinkedHashMap();
		params.put("requestId", requestId);
		// challengeChannel is an Integer object, so null leaves out the element and any other
		// value is written with type int.
		params.put("challengeChannel", challengeChannel);
		params.put("customerId", customerId);
		params.put("answer", answer);
		return toXMLRequest("AuthQuestionRequest", params);
	}

	/**
	 * @return map with "requestId", "challengeChannel" (Integer), "customerId", "answer"
	 */
	public static Map fromXMLAuthQuestionRequest(String xml) {
		return fromXMLRequest(xml, "AuthQuestionRequest");
	}

	public static String toXMLAddQuestionRequest(String requestId, String customerId, VCryptQuestion question) {
		Map params = new LinkedHashMap();
		params.put("requestId", requestId);
		params.put("customerId", customerId);
		// The question is written with its answer list, so the answers travel in the request text.
		params.put("vcryptQuestion", question);
		return toXMLRequest("AddQuestionRequest", params);
	}

	/**
	 * @return map with "requestId", "customerId", "vcryptQuestion" (VCryptQuestion)
	 */
	public static Map fromXMLAddQuestionRequest(String xml) {
		return fromXMLRequest(xml, "AddQuestionRequest");
	}

	public static String toXMLAddQuestionsRequest(String requestId, String customerId, VCryptQuestion[] questions) {
		Map params = new LinkedHashMap();
		params.put("requestId", requestId);
		params.put("customerId", customerId);
		// An array goes through the questions branch. Each element becomes a VCryptQuestion child,
		// and a null element becomes an isNull marker, so array positions are kept.
		params.put("vcryptQuestions", questions);
		return toXMLRequest("AddQuestionsRequest", params);
	}

	/**
	 * @return map with "requestId", "customerId", "vcryptQuestions" (VCryptQuestion[])
	 */
	public static Map fromXMLAddQuestionsRequest(String xml) {
		return fromXMLRequest(xml, "AddQuestionsRequest");
	}

	public static String toXMLDeleteQuestionRequest(String customerId, VCryptQuestion question) {
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		params.put("vcryptQuestion", question);
		return toXMLRequest("DeleteQuestionRequest", params);
	}

	/**
	 * @return map with "customerId", "vcryptQuestion" (VCryptQuestion)
	 */
	public static Map fromXMLDeleteQuestionRequest(String xml) {
		return fromXMLRequest(xml, "DeleteQuestionRequest");
	}

	public static String toXMLGetSignOnQuestionsRequest(String customerId, VCryptLocale locale) {
		Map params = new LinkedHashMap();
		params.put("customerId", customerId);
		// A null locale leaves out the element. When the element is present, readValue always
		// gives a VCryptLocale.
		params.put("locale", locale);
		return toXMLRequest("GetSignOnQuestionsRequest", params);
	}

	/**
	 * @return map with "customerId" and "locale" (VCryptLocale, may be absent); null when the XML
	 *         is not this request (for example a plain string)
	 */
	public static Map fromXMLGetSignOnQuestionsRequest(String xml) {
		return fromXMLRequest(xml, "GetSignOnQuestionsRequest");
	}

	/**
	 * One "questions" group per set of questions to pick from; null gives a list without groups.
	 */
	public static String toXMLSignOnQuestions(VCryptQuestion[][] questions) {
		Map params = new LinkedHashMap();
		// With null questions no count is written. fromXMLSignOnQuestions returns null when count
		// is missing, so null round-trips.
		if (questions != null) {
			params.put("count", Integer.valueOf(questions.length));
			for (int i = 0; i < questions.length; i++) {
				// Each set becomes its own child (set0, set1 and so on), and count tells the
				// reader how many to fetch. For the two sets {q1, q2} and null, set0 holds two
				// questions and set1 is an empty questions element, which is read back as an empty
				// array.
				params.put("set" + i, questions[i] == null ? new VCryptQuestion[0] : questions[i]);
			}
		}
		return toXMLRequest("SignOnQuestions", params);
	}

	public static VCryptQuestion[][] fromXMLSignOnQuestions(String xml) {
		Map map = fromXMLRequest(xml, "SignOnQuestions");
		if (map == null || map.get("count") == null) {
			return null;
		}
		// count comes back as an Integer because it was written with type int.
		int count = ((Integer) map.get("count")).intValue();
		VCryptQuestion[][] questions = new VCryptQuestion[count][];
		for (int i = 0; i < count; i++) {
			VCryptQuestion[] set = (VCryptQuestion[]) map.get("set" + i);
			// A missing set element gives an empty row rather than null, so callers can loop over
			// every row.
			questions[i] = (set == null) ? new VCryptQuestion[0] : set;
		}
		return questions;
	}

	public static String toXMLGetAllMappedSignOnQuestionsResponse(VCryptQuestion[] questions) {
		Map params = new LinkedHashMap();
		params.put("vcryptQuestions", questions);
		return toXMLRequest("AllMappedSignOnQuestions", params);
	}

	public static VCryptQuestion[] fromXMLGetAllMappedSignOnQuestionsResponse(String xml) {
		Map map = fromXMLRequest(xml, "AllMappedSignOnQuestions");
		// A null array was written with no element, so it comes back as null; an empty array comes
		// back as an empty array.
		return (map == null) ? null : (VCryptQuestion[]) map.get("vcryptQuestions");
	}

	// ------------------------------------------------------------------ XML of requests

	/**
	 * Writes a root element with one child per non-null parameter, in the map's order.
	 */
	static String toXMLRequest(String rootName, Map params) {
		StringBuilder sb = new StringBuilder();
		// The root and parameter names are written as they are, with no escaping, so they must be
		// valid XML element names.
		sb.append('<').append(rootName).append('>');
		// The map order decides the element order. Every caller here passes a LinkedHashMap, so
		// parameters appear in the order they were put.
		Iterator iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			appendValue(sb, (String) entry.getKey(), entry.getValue());
		}
		sb.append("</").append(rootName).append('>');
		return sb.toString();
	}

	static void appendValue(StringBuilder sb, String name, Object value) {
		// Null values write nothing, so the reader can't tell a null parameter from a missing one;
		// both give map.get null.
		if (value == null) {
			return;
		}
		if (value instanceof String) {
			// Strings get no type attribute. readValue treats a missing or empty type as a String.
			sb.append('<').append(name).append('>').append(VCryptCommonUtil.escape((String) value)).append("</").append(name).append('>');
		} else if (value instanceof Integer) {
			sb.append('<').append(name).append(" type=\"").append(TYPE_INT).append("\">").append(value).append("</").append(name).append('>');
		} else if (value instanceof Long) {
			// Numbers are appended with toString and need no escaping; for example, Long 42 as
			// authSessionId gives <authSessionId type="long">42</authSessionId>.
			sb.append('<').append(name).append(" type=\"").append(TYPE_LONG).append("\">").append(value).append("</").append(name).append('>');
		} else if (value instanceof VCryptQuestion) {
			// A single question is wrapped: the named element carries the type and holds one
			// VCryptQuestion child.
			sb.append('<').append(name).append(" type=\"").append(TYPE_QUESTION).append("\">");
			appendQuestion(sb, (VCryptQuestion) value);
			sb.append("</").append(name).append('>');
		} else if (value instanceof VCryptQuestion[]) {
			VCryptQuestion[] questions = (VCryptQuestion[]) value;
			sb.append('<').append(name).append(" type=\"").append(TYPE_QUESTIONS).append("\">");
			// Null elements are written as isNull markers, not skipped. The reader rebuilds an
			// array of the same length with nulls in the same places.
			for (int i = 0; i < questions.length; i++) {
				appendQuestion(sb, questions[i]);
			}
			sb.append("</").append(name).append('>');
		} else if (value instanceof VCryptLocale) {
			// A locale has no text, only attributes, so it is written as an empty element such as
			// <locale type="locale" language="en" country="US" variant=""/>.
			sb.append('<').append(name).append(" type=\"").append(TYPE_LOCALE).append('"');
			appendLocaleAttributes(sb, ((VCryptLocale) value).getLocale());
			sb.append("/>");
		} else if (value instanceof VCryptLocalizedString) {
			VCryptLocalizedString str = (VCryptLocalizedString) value;
			sb.append('<').append(name).append(" type=\"").append(TYPE_LOCALIZED_STRING).append('"');
			// With no locale, no language attribute is written. readLocale then gives null, and
			// the VCryptLocalizedString built by the reader turns that into the JVM default
			// locale.
			appendLocaleAttributes(sb, str.getLocale() == null ? null : str.getLocale().getLocale());
			sb.append('>');
			// A null text writes no text child and comes back as null. An empty text writes
			// <text></text> and comes back as an empty String.
			if (str.getText() != null) {
				sb.append("<text>").append(VCryptCommonUtil.escape(str.getText())).append("</text>");
			}
			sb.append("</").append(name).append('>');
		} else if (value instanceof Map) {
			sb.append('<').append(name).append(" type=\"").append(TYPE_MAP).append("\">");
			Iterator iter = ((Map) value).entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				// Entries with a null key or value are dropped, so the read map can be smaller
				// than the one written; all keys and values come back as Strings.
				if (entry.getKey() == null || entry.getValue() == null) {
					continue;
				}
				sb.append("<entry name=\"").append(VCryptCommonUtil.escape(entry.getKey().toString())).append("\">")
						.append(VCryptCommonUtil.escape(entry.getValue().toString())).append("</entry>");
			}
			sb.append("</").append(name).append('>');
		} else if (value instanceof List) {
			List list = (List) value;
			// Every item is checked. One non-Integer makes the whole list a plain list, so [1,
			// "a"] comes back as the Strings "1" and "a".
			boolean allInts = true;
			for (int i = 0; i < list.size(); i++) {
				if (!(list.get(i) instanceof Integer)) {
					allInts = false;
				}
			}
			// An empty list is typed list, not intList; both read back as an empty Vector.
			sb.append('<').append(name).append(" type=\"").append(allInts && !list.isEmpty() ? TYPE_INT_LIST : TYPE_LIST).append("\">");
			for (int i = 0; i < list.size(); i++) {
				Object item = list.get(i);
				// A null item is written as an empty item element. It can only occur in a plain
				// list, since null is not an Integer, so it reads back as an empty String.
				sb.append("<item>").append(item == null ? "" : VCryptCommonUtil.escape(item.toString())).append("</item>");
			}
			sb.append("</").append(name).append('>');
		} else {
			// Any other class, for example a Boolean, is written as its escaped toString with no
			// type, and so reads back as a String.
			sb.append('<').append(name).append('>').append(VCryptCommonUtil.escape(value.toString())).append("</").append(name).append('>');
		}
	}

	static void appendLocaleAttributes(StringBuilder sb, Locale locale) {
		if (locale == null) {
			return;
		}
		// All three parts are written even when empty. A language-only locale such as en gives
		// country="" and variant="", which readLocale passes back to the Locale constructor as
		// they are.
		sb.append(" language=\"").append(VCryptCommonUtil.escape(locale.getLanguage())).append('"');
		sb.append(" country=\"").append(VCryptCommonUtil.escape(locale.getCountry())).append('"');
		sb.append(" variant=\"").append(VCryptCommonUtil.escape(locale.getVariant())).append('"');
	}

	static void appendQuestion(StringBuilder sb, VCryptQuestion question) {
		if (question == null) {
			// The marker keeps a null array element in its place; readQuestion returns null for
			// it.
			sb.append("<VCryptQuestion isNull=\"true\"/>");
			return;
		}
		sb.append("<VCryptQuestion>");
		// questionId and locale reuse appendValue, so they carry the long and locale types that
		// readQuestion reads back through readValue. Null fields write no element.
		appendValue(sb, "questionId", question.getQuestionId());
		appendValue(sb, "question", question.getQuestion());
		appendValue(sb, "locale", question.getLocale());
		Vector answers = question.getAnswerList();
		// A null answer list writes nothing and reads back as null. An empty Vector writes an
		// empty answerList and reads back as an empty Vector.
		if (answers != null) {
			sb.append("<answerList>");
			for (int i = 0; i < answers.size(); i++) {
				Object answer = answers.get(i);
				// Answers are written with toString and read back as Strings; a null answer
				// becomes an empty String.
				sb.append("<answer>").append(answer == null ? "" : VCryptCommonUtil.escape(answer.toString())).append("</answer>");
			}
			sb.append("</answerList>");
		}
		sb.append("</VCryptQuestion>");
	}

	/**
	 * Reads a request written by toXMLRequest. Returns null when the XML is empty, can't be
	 * parsed, or its root element is not rootName.
	 */
	static Map fromXMLRequest(String xml, String rootName) {
		if (StringUtil.isEmpty(xml)) {
			return null;
		}
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Any document with a DOCTYPE is rejected: the parse throws, and the catch below
			// returns null.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			// The text is trimmed first, because whitespace before an XML declaration makes the
			// parse fail.
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
			root = doc.getDocumentElement();
		} catch (Exception ex) {
			// The text is left out of the log: requests carry passwords, PINs and answers.
			logger.error("Error parsing " + rootName + " xml, length=" + xml.length(), ex);
			return null;
		}
		// The root name check lets each fromXML... method reject XML meant for another request,
		// for example a VCryptAuthResult passed to fromXMLGenerateWheelResponse.
		if (root == null || !rootName.equals(root.getNodeName())) {
			if (logger.isDebugEnabled()) {
				logger.debug("Not a " + rootName + ", root=" + (root == null ? null : root.getNodeName()));
			}
			return null;
		}
		// The map is a HashMap, so element order is lost and a repeated element name keeps only
		// its last value.
		Map map = new HashMap();
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// Only element children count; whitespace and text between parameters are skipped.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) node;
				// readValue runs outside the try above. A malformed number in an int or long
				// element throws NumberFormatException to the caller instead of giving null.
				map.put(elem.getNodeName(), readValue(elem));
			}
		}
		return map;
	}

	static Object readValue(Element elem) {
		// getAttribute gives an empty String, not null, when the attribute is missing, and isEmpty
		// below then treats the value as a plain String.
		String type = elem.getAttribute("type");
		// getTextContent joins the text of every descendant; it is returned as it is only for
		// untyped values and unknown types.
		String text = elem.getTextContent();
		if (StringUtil.isEmpty(type)) {
			return text;
		}
		if (TYPE_INT.equals(type)) {
			// Whitespace around the digits is trimmed; any other non-numeric text throws
			// NumberFormatException.
			return Integer.valueOf(text.trim());
		}
		if (TYPE_LONG.equals(type)) {
			return Long.valueOf(text.trim());
		}
		if (TYPE_QUESTION.equals(type)) {
			List questions = VCryptCommonUtil.childElements(elem, "VCryptQuestion");
			// Only the first VCryptQuestion child is read; an element with none gives null.
			return questions.isEmpty() ? null : readQuestion((Element) questions.get(0));
		}
		if (TYPE_QUESTIONS.equals(type)) {
			List questions = VCryptCommonUtil.childElements(elem, "VCryptQuestion");
			VCryptQuestion[] result = new VCryptQuestion[questions.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = readQuestion((Element) questions.get(i));
			}
			return result;
		}
		if (TYPE_LOCALE.equals(type)) {
			// A locale element without a language attribute gives a VCryptLocale of the JVM
			// default locale, because that constructor replaces null.
			return new VCryptLocale(readLocale(elem));
		}
		if (TYPE_LOCALIZED_STRING.equals(type)) {
			List texts = VCryptCommonUtil.childElements(elem, "text");
			// Only the first text child is used; without one, the text is null.
			String str = texts.isEmpty() ? null : ((Element) texts.get(0)).getTextContent();
			return new VCryptLocalizedString(str, readLocale(elem));
		}
		if (TYPE_MAP.equals(type)) {
			Map map = new HashMap();
			List entries = VCryptCommonUtil.childElements(elem, "entry");
			for (int i = 0; i < entries.size(); i++) {
				Element entry = (Element) entries.get(i);
				// Values come back as Strings, and a repeated name keeps the last value.
				map.put(entry.getAttribute("name"), entry.getTextContent());
			}
			return map;
		}
		if (TYPE_INT_LIST.equals(type) || TYPE_LIST.equals(type)) {
			Vector list = new Vector();
			List items = VCryptCommonUtil.childElements(elem, "item");
			for (int i = 0; i < items.size(); i++) {
				String item = ((Element) items.get(i)).getTextContent();
				// intList items are trimmed and parsed to Integer, while plain list items are kept
				// as untrimmed Strings; both give a Vector.
				list.add(TYPE_INT_LIST.equals(type) ? Integer.valueOf(item.trim()) : item);
			}
			return list;
		}
		// A type name this reader doesn't know falls back to the element text, so the value reads
		// as a String.
		return text;
	}

	static Locale readLocale(Element elem) {
		// The language attribute alone decides whether a locale was written, since
		// appendLocaleAttributes writes all three attributes or none.
		if (!elem.hasAttribute("language")) {
			return null;
		}
		return new Locale(elem.getAttribute("language"), elem.getAttribute("country"), elem.getAttribute("variant"));
	}

	static VCryptQuestion readQuestion(Element elem) {
		// isNull marks a null array element written by appendQuestion.
		if ("true".equals(elem.getAttribute("isNull"))) {
			return null;
		}
		// A new question is mutable, so the setters below don't throw.
		VCryptQuestion question = new VCryptQuestion();
		List ids = VCryptCommonUtil.childElements(elem, "questionId");
		if (!ids.isEmpty()) {
			// The cast relies on appendQuestion having written questionId with type long.
			question.setQuestionId((Long) readValue((Element) ids.get(0)));
		}
		List texts = VCryptCommonUtil.childElements(elem, "question");
		if (!texts.isEmpty()) {
			// The question text is read directly, not through readValue, since it was written with
			// no type.
			question.setQuestion(((Element) texts.get(0)).getTextContent());
		}
		List locales = VCryptCommonUtil.childElements(elem, "locale");
		if (!locales.isEmpty()) {
			// The locale element goes through readValue, which gives a VCryptLocale for type
			// locale.
			question.setLocale((VCryptLocale) readValue((Element) locales.get(0)));
		}
		List answerLists = VCryptCommonUtil.childElements(elem, "answerList");
		if (!answerLists.isEmpty()) {
			Vector answers = new Vector();
			List items = VCryptCommonUtil.childElements((Element) answerLists.get(0), "answer");
			for (int i = 0; i < items.size(); i++) {
				// Answers are kept as Strings in the order written, so the first answer stays
				// first.
				answers.add(((Element) items.get(i)).getTextContent());
			}
			question.setAnswerList(answers);
		}
		return question;
	}

}
