/*
 * Builds and reads plain XML for three customer care requests and for session rule data, and
 * lazily creates the one shared VCryptCC. Each toXml... request method puts its parameters, as
 * strings, into a LinkedHashMap that toXml turns into child elements. The matching fromXml...
 * method gets a name-to-text map from fromXml and then swaps the numeric entries for Integer, Long
 * or Date. Session rule data instead uses attributes and nested elements, written by
 * toXmlVCryptSessionRuleData with appendRuntimeData and read by fromXmlVCryptSessionRuleData with
 * readRuntimeData.
 */
package com.alvoto.vcrypt.customercare.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.customercare.intf.VCryptCC;
import com.alvoto.vcrypt.tracker.impl.VAlertDataImpl;
import com.alvoto.vcrypt.tracker.impl.VCryptRuleDataImpl;
import com.alvoto.vcrypt.tracker.impl.VCryptRuntimeDataImpl;
import com.alvoto.vcrypt.tracker.impl.VCryptSessionRuleDataImpl;
import com.alvoto.vcrypt.tracker.intf.VAlertData;
import com.alvoto.vcrypt.tracker.intf.VCryptSessionRuleData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Hands out the configured VCryptCC, and turns the customer care requests and the session rule
 * data into the XML the CC SOAP service (VCryptCCXMLImpl) and its client (VCryptCCSOAPImpl)
 * exchange, and back. A request is a root element with one child element per non-null
 * parameter; the fromXml... methods give a Map of parameter name to value (typed as the
 * callers cast them), or null when the XML can't be read.
 */
public class VCryptCCUtil {

	static Logger logger = Logger.getLogger(VCryptCCUtil.class);

	/** Setting that names the VCryptCC class getVCryptCCInstance hands out */
	public static final String CC_IMPL_PROPERTY = "vcrypt.cc.impl.classname";
	/**
	 * Used when the setting is absent; the chosen name is trimmed before loading, so spaces around
	 * the configured value do no harm.
	 */
	static final String DEFAULT_CC_IMPL = "com.alvoto.vcrypt.customercare.impl.VCryptCCImpl";

	/**
	 * Guards the first creation of vcryptCC so that threads arriving together on the first call
	 * make a single instance.
	 */
	static final Object lock = new Object();
	/**
	 * Stays null until a creation succeeds, so after a failed creation the next call tries again.
	 */
	static VCryptCC vcryptCC = null;

	/**
	 * The VCryptCC named by vcrypt.cc.impl.classname: the local VCryptCCImpl (default),
	 * VCryptCCMonitorImpl, or the SOAP client VCryptCCSOAPImpl. One instance is made and shared;
	 * null when the class can't be made.
	 */
	public static VCryptCC getVCryptCCInstance() {
		// The check outside the lock lets calls after creation skip synchronization; the second
		// check inside the lock stops a thread that waited on the lock from making a second
		// instance.
		if (vcryptCC == null) {
			synchronized (lock) {
				if (vcryptCC == null) {
					String className = AlvotoConfig.get(CC_IMPL_PROPERTY, DEFAULT_CC_IMPL);
					try {
						logger.info("Creating VCryptCC instance. class=" + className);
						// Needs an accessible no-argument constructor; any exception, including a
						// ClassCastException when the class doesn't implement VCryptCC, is caught
						// below and leaves vcryptCC null.
						vcryptCC = (VCryptCC) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
					} catch (Exception ex) {
						logger.error("Error creating VCryptCC instance. " + CC_IMPL_PROPERTY + "=" + className, ex);
					}
				}
			}
		}
		return vcryptCC;
	}

	// ------------------------------------------------------------------ requests

	public static String toXmlSetTemporaryAllow(String customerId, int tempAllowType, Date expirationDate) {
		// The LinkedHashMap keeps the order CustomerId, TemporaryAllowType, ExpirationDate in the
		// output; toXml drops entries whose value is null.
		Map params = new LinkedHashMap();
		params.put("CustomerId", customerId);
		params.put("TemporaryAllowType", String.valueOf(tempAllowType));
		// The date travels as epoch milliseconds, e.g. a Date 1000 ms after the epoch becomes
		// <ExpirationDate>1000</ExpirationDate>, which fromXmlSetTemporaryAllow turns back into a
		// Date.
		params.put("ExpirationDate", expirationDate == null ? null : String.valueOf(expirationDate.getTime()));
		return toXml("SetTemporaryAllow", params);
	}

	/**
	 * @return map with "CustomerId", "TemporaryAllowType" (Integer), "ExpirationDate" (Date)
	 */
	public static Map fromXmlSetTemporaryAllow(String xml) {
		// Every value in the map is still a String at this point; the steps below replace the
		// numeric ones in place.
		Map map = fromXml(xml, "SetTemporaryAllow");
		if (map == null) {
			return null;
		}
		toInteger(map, "TemporaryAllowType");
		String expiration = (String) map.get("ExpirationDate");
		if (expiration != null) {
			// Text that isn't a number throws NumberFormatException to the caller, whereas
			// unreadable XML gives null.
			map.put("ExpirationDate", new Date(Long.parseLong(expiration.trim())));
		}
		return map;
	}

	public static String toXmlResetChallengeFailureCounters(String requestId, String customerId, Long questionId) {
		Map params = new LinkedHashMap();
		params.put("RequestId", requestId);
		params.put("CustomerId", customerId);
		// A null questionId leaves the element out, so the reader's map has no QuestionId key at
		// all.
		params.put("QuestionId", questionId == null ? null : questionId.toString());
		return toXml("ResetChallengeFailureCounters", params);
	}

	/**
	 * @return map with "RequestId", "CustomerId", "QuestionId" (Long)
	 */
	public static Map fromXmlResetChallengeFailureCounters(String xml) {
		Map map = fromXml(xml, "ResetChallengeFailureCounters");
		if (map == null) {
			return null;
		}
		String questionId = (String) map.get("QuestionId");
		if (questionId != null) {
			// trim accepts whitespace around the number inside the element; any other text throws
			// NumberFormatException.
			map.put("QuestionId", Long.valueOf(questionId.trim()));
		}
		return map;
	}

	public static String toXmlActionCount(String requestId, String customerId, Integer actionEnumId) {
		Map params = new LinkedHashMap();
		params.put("RequestId", requestId);
		params.put("CustomerId", customerId);
		params.put("ActionEnumId", actionEnumId == null ? null : actionEnumId.toString());
		return toXml("ActionCount", params);
	}

	/**
	 * @return map with "RequestId", "CustomerId", "ActionEnumId" (Integer)
	 */
	public static Map fromXmlActionCount(String xml) {
		Map map = fromXml(xml, "ActionCount");
		if (map == null) {
			return null;
		}
		// RequestId and CustomerId stay Strings; only ActionEnumId is converted.
		toInteger(map, "ActionEnumId");
		return map;
	}

	// ------------------------------------------------------------------ session rule data

	/**
	 * Writes the request id, the response and, per runtime, the runtime data (score, actions,
	 * alerts, fired rules).
	 */
	public static String toXmlVCryptSessionRuleData(VCryptSessionRuleData sessionData) {
		// Null input gives null rather than an empty element.
		if (sessionData == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Output looks like <VCryptSessionRuleData requestId="r1"><Response
		// responseCode="0"/><RuntimeMap><Runtime
		// id="1">...</Runtime></RuntimeMap></VCryptSessionRuleData>; a null response or runtime
		// map leaves its element out.
		sb.append("<VCryptSessionRuleData");
		appendAttribute(sb, "requestId", sessionData.getRequestId());
		sb.append('>');
		// Only requestId, responseCode and errorMessage are written; the response's extended data,
		// resource-bundle key, message parameters and transaction response do not travel.
		VCryptResponse response = sessionData.getVCryptResponse();
		if (response != null) {
			sb.append("<Response");
			appendAttribute(sb, "requestId", response.getRequestId());
			appendAttribute(sb, "responseCode", response.getResponseCode());
			appendAttribute(sb, "errorMessage", response.getErrorMessage());
			sb.append("/>");
		}
		Map runtimeMap = sessionData.getRuntimeMap();
		if (runtimeMap != null) {
			sb.append("<RuntimeMap>");
			Iterator iter = runtimeMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				sb.append("<Runtime");
				// Keys are written as String.valueOf text and read back with Integer.valueOf, so a
				// key whose text isn't an integer makes the reader fall back to the
				// unexpected-error result.
				appendAttribute(sb, "id", String.valueOf(entry.getKey()));
				sb.append('>');
				// Each element is cast to VCryptRuntimeDataImpl, so an element of another class
				// throws ClassCastException; a null list gives an empty Runtime element.
				List list = (List) entry.getValue();
				for (int i = 0; list != null && i < list.size(); i++) {
					appendRuntimeData(sb, (VCryptRuntimeDataImpl) list.get(i));
				}
				sb.append("</Runtime>");
			}
			sb.append("</RuntimeMap>");
		}
		sb.append("</VCryptSessionRuleData>");
		return sb.toString();
	}

	static void appendRuntimeData(StringBuilder sb, VCryptRuntimeDataImpl runtimeData) {
		sb.append("<RuntimeData");
		// A null runtime is left out, and readRuntimeData then leaves it unset.
		appendAttribute(sb, "runtime", runtimeData.getRuntime() == null ? null : runtimeData.getRuntime().toString());
		appendAttribute(sb, "runtimeName", runtimeData.getRuntimeName());
		appendAttribute(sb, "finalScore", String.valueOf(runtimeData.getFinalScore()));
		sb.append('>');
		List actions = runtimeData.getActionList();
		for (int i = 0; actions != null && i < actions.size(); i++) {
			// Actions are written as their String.valueOf text, so after reading every action is a
			// String whatever its type was before.
			sb.append("<Action>").append(VCryptCommonUtil.escape(String.valueOf(actions.get(i)))).append("</Action>");
		}
		List alerts = runtimeData.getAlertList();
		for (int i = 0; alerts != null && i < alerts.size(); i++) {
			// The alert message goes in the element text rather than an attribute, and the reader
			// takes it back with getTextContent.
			VAlertData alert = (VAlertData) alerts.get(i);
			sb.append("<Alert");
			appendAttribute(sb, "id", alert.getId() == null ? null : alert.getId().toString());
			appendAttribute(sb, "level", alert.getLevel());
			appendAttribute(sb, "type", alert.getType());
			sb.append('>').append(VCryptCommonUtil.escape(alert.getMessage())).append("</Alert>");
		}
		List rules = runtimeData.getRuleDataList();
		for (int i = 0; rules != null && i < rules.size(); i++) {
			// Only the rule name, rule id, policy id and policy name are written; readRuntimeData
			// rebuilds each rule from these four through the VCryptRuleDataImpl constructor.
			VCryptRuleDataImpl rule = (VCryptRuleDataImpl) rules.get(i);
			sb.append("<Rule");
			appendAttribute(sb, "ruleName", rule.getRuleName());
			appendAttribute(sb, "ruleId", rule.getRuleId() == null ? null : rule.getRuleId().toString());
			appendAttribute(sb, "policyId", rule.getPolicyId() == null ? null : rule.getPolicyId().toString());
			appendAttribute(sb, "policyName", rule.getPolicyName());
			sb.append("/>");
		}
		sb.append("</RuntimeData>");
	}

	/**
	 * Reads what toXmlVCryptSessionRuleData wrote. Never null: XML that is missing or can't be
	 * read gives rule data carrying the unexpected-error response.
	 */
	public static VCryptSessionRuleData fromXmlVCryptSessionRuleData(String xml) {
		// The root name check keeps XML of another message, such as an ActionCount request, from
		// being read as rule data.
		Element root = VCryptCommonUtil.parse(xml);
		if (root == null || !"VCryptSessionRuleData".equals(root.getNodeName())) {
			return new VCryptSessionRuleDataImpl(null, VCryptResponse.getUnexpectedErrorResponse(), null);
		}
		// Number conversions in here and in readRuntimeData throw on bad text; the catch turns
		// that into the same unexpected-error result as unreadable XML.
		try {
			String requestId = attribute(root, "requestId");
			VCryptResponse response = null;
			List responses = VCryptCommonUtil.childElements(root, "Response");
			// Only the first Response child and, below, the first RuntimeMap child are read; any
			// further ones are ignored.
			if (!responses.isEmpty()) {
				Element elem = (Element) responses.get(0);
				response = new VCryptResponse(attribute(elem, "requestId"), attribute(elem, "responseCode"),
						attribute(elem, "errorMessage"));
			}
			// Stays null when there is no RuntimeMap element, matching a null map on the writing
			// side, while an empty RuntimeMap element gives an empty map.
			Map<Integer, List> runtimeMap = null;
			List maps = VCryptCommonUtil.childElements(root, "RuntimeMap");
			if (!maps.isEmpty()) {
				// The rebuilt map is a HashMap whatever map type the writer iterated, so runtime
				// order is not kept.
				runtimeMap = new HashMap<Integer, List>();
				List runtimes = VCryptCommonUtil.childElements((Element) maps.get(0), "Runtime");
				for (int i = 0; i < runtimes.size(); i++) {
					Element runtimeElem = (Element) runtimes.get(i);
					List list = new ArrayList();
					List dataElems = VCryptCommonUtil.childElements(runtimeElem, "RuntimeData");
					for (int j = 0; j < dataElems.size(); j++) {
						list.add(readRuntimeData((Element) dataElems.get(j)));
					}
					// A Runtime without an id passes null to Integer.valueOf, which throws
					// NumberFormatException into the catch; a repeated id replaces the earlier
					// list.
					runtimeMap.put(Integer.valueOf(attribute(runtimeElem, "id")), list);
				}
			}
			return new VCryptSessionRuleDataImpl(requestId, response, runtimeMap);
		} catch (Exception ex) {
			// The whole XML text goes into the log.
			logger.error("Error reading session rule data xml=" + xml, ex);
			return new VCryptSessionRuleDataImpl(null, VCryptResponse.getUnexpectedErrorResponse(), null);
		}
	}

	static VCryptRuntimeDataImpl readRuntimeData(Element elem) {
		// The action, alert and rule lists are each set to a new list, empty when there are no
		// matching elements, so none of them is null after a read.
		VCryptRuntimeDataImpl runtimeData = new VCryptRuntimeDataImpl();
		String runtime = attribute(elem, "runtime");
		if (runtime != null) {
			// Integer.valueOf here, parseInt and the Long.valueOf calls below throw
			// NumberFormatException on bad text, which fromXmlVCryptSessionRuleData catches.
			runtimeData.setRuntime(Integer.valueOf(runtime));
		}
		runtimeData.setRuntimeName(attribute(elem, "runtimeName"));
		String score = attribute(elem, "finalScore");
		if (score != null) {
			runtimeData.setFinalScore(Integer.parseInt(score));
		}
		List actions = new ArrayList();
		List actionElems = VCryptCommonUtil.childElements(elem, "Action");
		for (int i = 0; i < actionElems.size(); i++) {
			// getTextContent returns the text with character references already resolved by the
			// parser, so what escape encoded on writing comes back as plain text.
			actions.add(((Element) actionElems.get(i)).getTextContent());
		}
		runtimeData.setActionList(actions);
		List alerts = new ArrayList();
		List alertElems = VCryptCommonUtil.childElements(elem, "Alert");
		for (int i = 0; i < alertElems.size(); i++) {
			Element alertElem = (Element) alertElems.get(i);
			VAlertDataImpl alert = new VAlertDataImpl();
			String id = attribute(alertElem, "id");
			alert.setId(id == null ? null : Long.valueOf(id));
			alert.setLevel(attribute(alertElem, "level"));
			alert.setType(attribute(alertElem, "type"));
			alert.setMessage(alertElem.getTextContent());
			alerts.add(alert);
		}
		runtimeData.setAlertList(alerts);
		List rules = new ArrayList();
		List ruleElems = VCryptCommonUtil.childElements(elem, "Rule");
		for (int i = 0; i < ruleElems.size(); i++) {
			Element ruleElem = (Element) ruleElems.get(i);
			String ruleId = attribute(ruleElem, "ruleId");
			String policyId = attribute(ruleElem, "policyId");
			rules.add(new VCryptRuleDataImpl(attribute(ruleElem, "ruleName"), ruleId == null ? null : Long
					.valueOf(ruleId), policyId == null ? null : Long.valueOf(policyId), attribute(ruleElem,
					"policyName")));
		}
		runtimeData.setRuleDataList(rules);
		return runtimeData;
	}

	// ------------------------------------------------------------------ XML helpers

	static String toXml(String rootName, Map params) {
		// Element names are the map keys as given and are not escaped; only values are. For
		// example {CustomerId=c1, QuestionId=null} under root R gives
		// <R><CustomerId>c1</CustomerId></R>.
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(rootName).append('>');
		Iterator iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (entry.getValue() != null) {
				sb.append('<').append(entry.getKey()).append('>').append(VCryptCommonUtil.escape(entry.getValue().toString()))
						.append("</").append(entry.getKey()).append('>');
			}
		}
		sb.append("</").append(rootName).append('>');
		return sb.toString();
	}

	/**
	 * Child element name to text; null when the XML can't be read or its root is not rootName.
	 */
	static Map fromXml(String xml, String rootName) {
		// Only direct child elements become entries; a nested child contributes all its descendant
		// text, and a repeated name keeps the text of the last one.
		Element root = VCryptCommonUtil.parse(xml);
		if (root == null || !rootName.equals(root.getNodeName())) {
			return null;
		}
		Map map = new HashMap();
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				map.put(node.getNodeName(), node.getTextContent());
			}
		}
		return map;
	}

	static void toInteger(Map map, String key) {
		// The cast expects the String put there by fromXml, so toInteger must run at most once per
		// key.
		String value = (String) map.get(key);
		if (value != null) {
			// For example " 7 " becomes 7; text that isn't an integer throws
			// NumberFormatException.
			map.put(key, Integer.valueOf(value.trim()));
		}
	}

	static String attribute(Element elem, String name) {
		// hasAttribute tells a missing attribute from an empty one, since getAttribute alone
		// returns an empty string for both; the readers above treat null as absent.
		return elem.hasAttribute(name) ? elem.getAttribute(name) : null;
	}

	static void appendAttribute(StringBuilder sb, String name, String value) {
		if (value != null) {
			// A null value writes no attribute at all, which attribute() reads back as null.
			sb.append(' ').append(name).append("=\"").append(VCryptCommonUtil.escape(value)).append('"');
		}
	}

}
