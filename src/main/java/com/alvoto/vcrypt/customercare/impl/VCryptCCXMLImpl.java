/*
 * Dispatches named customer-care requests that carry an XML parameter to a shared VCryptCC
 * instance, and returns each result serialized back to XML. execute matches the trimmed request
 * name, ignoring case, and passes the XML to one private handler. Each handler decodes the XML
 * into a single string or a map of typed values, calls the matching VCryptCC method and encodes
 * what it returns. The VCryptCC instance lives in a static field: the first constructor creates it
 * under a class lock, and every later instance reuses it. An empty input, an unknown name or an
 * exception inside a handler is logged and yields null instead of being thrown.
 */
package com.alvoto.vcrypt.customercare.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.common.impl.VCryptBaseSOAPXML;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptIntResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.customercare.intf.VCryptCC;
import com.alvoto.vcrypt.customercare.util.VCryptCCUtil;
import com.alvoto.vcrypt.tracker.intf.VCryptSessionRuleData;

import java.util.Date;
import java.util.Map;

public class VCryptCCXMLImpl extends VCryptBaseSOAPXML {
	
	static Logger logger = Logger.getLogger(VCryptCCXMLImpl.class);
	/**
	 * Cleared and set again only while the class lock is held, so a constructor skips the lock
	 * only after a previous constructor has finished the whole instance step.
	 */
	static boolean initDone = false;
	/**
	 * Shared by every instance of this class and used by all handlers; it stays null until the
	 * first constructor fills it.
	 */
	static VCryptCC vcryptCC = null;

	/**
	 * The unlocked check lets later constructors skip synchronization. Inside the lock the null
	 * test is repeated, so two constructors racing on first use call
	 * VCryptCCUtil.getVCryptCCInstance only once.
	 */
	public VCryptCCXMLImpl() {
		super();
		if (logger.isDebugEnabled()) {
			logger.debug("Creating VCryptCCXMLImpl");
		}
		if ((vcryptCC == null) || !initDone) {
			synchronized (VCryptCCXMLImpl.class) {
				initDone = false;
				if (vcryptCC == null) {
					logger.info("Constructing VCryptCCXML()...");
					vcryptCC = VCryptCCUtil.getVCryptCCInstance();
				}	
				initDone = true;			
			}
		}
	}
	/**
	 * Execute method
	 * @param request VCryptCC function name
	 * @param xmlParameter VCryptCC function value
	 * @return xml result of function call.
	 */
	public String execute(String request, String xmlParameter) {
		// Runs before any validation, so the base class sees every call, including empty and
		// unknown request names.
		super.execute(request, xmlParameter);
		if(logger.isDebugEnabled()){
			logger.debug("execute() request="+request);
			// The XML body is logged only when debug logging is on and the vcrypt.cc.xml.dump
			// setting is true, which defaults to false.
			if(AlvotoConfig.getBoolean("vcrypt.cc.xml.dump", false))
				logger.debug("xmlParameter="+xmlParameter);
		}
		if(StringUtil.isEmpty(request)){
			logger.warn("requestName is empty. xmlParameter="+xmlParameter);
			return null;
		}
		// Trimming lets a padded name still match; for example " resetUser " reaches resetUser.
		request = request.trim();
		try{
			// Names are compared ignoring case, and the first match wins; for example
			// "GETRULESDATA" is handled by getRequestData.
			if(request.equalsIgnoreCase("getFinalAuthStatus")){
				return getFinalAuthStatus(xmlParameter);
			}else if(request.equalsIgnoreCase("getRulesData")){
				// The external name getRulesData maps to getRequestData, which treats the XML
				// value as a request id rather than a user id.
				return getRequestData(xmlParameter);
			}else if(request.equalsIgnoreCase("getRulesDataForLastSession")){
				return getRulesDataForLastSession(xmlParameter);
			}else if(request.equalsIgnoreCase("cancelAllTemporaryAllows")){
				return cancelTempallow(xmlParameter);
			}else if(request.equalsIgnoreCase("setTemporaryAllow")){
				return setTempallow(xmlParameter);
			}else if(request.equalsIgnoreCase("resetChallengeFailureCounters")){
				return resetChallengeFailureCounters(xmlParameter);
			}else if(request.equalsIgnoreCase("resetUser")){
				return resetUser(xmlParameter);
			}else if(request.equalsIgnoreCase("actionCount")){
				return getActionCount(xmlParameter);
			}else if(request.equalsIgnoreCase("unregisterDevices")){
				return unregisterDevices(xmlParameter);
			}			
			// Reached only when no name matched; the caller gets null, the same result as for an
			// empty name.
			logger.error("Invalid requestName="+request+", xmlParameter="+xmlParameter);
			return null;
		}catch(Exception ex){
			logger.error("Error while executing. requestName="+request+", xmlParameter="+xmlParameter, ex);			
			return null;
		}
	}
	/**
	 * The XML decodes to a single string, which is used as the user id. The response from
	 * cancelAllTemporaryAllows is encoded with toVCryptResponseXml, and any exception yields null.
	 */
	private String cancelTempallow(String xmlParameter) {
		if(logger.isDebugEnabled()){
		  logger.debug("cancelTempallow Xml="+xmlParameter);
		}
		if(StringUtil.isEmpty(xmlParameter)){
			logger.warn("Null xml string as input parameter");
			return null;
		}
		try {
			String userid = VCryptCommonUtil.fromXMLString(xmlParameter);
			VCryptResponse respone = vcryptCC.cancelAllTemporaryAllows(userid);
			if (logger.isDebugEnabled()) {
				logger.debug("Respone=" + respone);
			}
			return VCryptCommonUtil.toVCryptResponseXml(respone);
			
		} catch (Exception ex) {
		   	logger.error("Error cancelTempallow xmlParameter=" + xmlParameter, ex);
			return null;
		} 
	}
	
	/**
	 * Same shape as cancelTempallow: the decoded string is the user id passed to
	 * vcryptCC.resetUser, and the response is encoded as XML.
	 */
	private String resetUser(String xmlParameter) {
		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("Null xml string as input parameter");
			return null;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("resetUser Xml=" + xmlParameter);
		}
		try {
			String userid = VCryptCommonUtil.fromXMLString(xmlParameter);
			VCryptResponse respone = vcryptCC.resetUser(userid);
			if (logger.isDebugEnabled()) {
				logger.debug("Respone=" + respone);
			}
			return VCryptCommonUtil.toVCryptResponseXml(respone);

		} catch (Exception ex) {
			logger.error("Error resetUser xmlParameter=" + xmlParameter, ex);
			return null;
		}
	}
	
	/**
	 * The decoded string is the user id passed to vcryptCC.unregisterDevices; the response is
	 * encoded with the common response encoder.
	 */
	private String unregisterDevices(String xmlParameter) {
		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("Null xml string as input parameter");
			return null;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("unregisterDevices Xml=" + xmlParameter);
		}
		try {
			String userid = VCryptCommonUtil.fromXMLString(xmlParameter);
			VCryptResponse respone = vcryptCC.unregisterDevices(userid);
			if (logger.isDebugEnabled()) {
				logger.debug("Respone=" + respone);
			}
			return VCryptCommonUtil.toVCryptResponseXml(respone);

		} catch (Exception ex) {
			logger.error("Error unregisterDevices xmlParameter=" + xmlParameter, ex);
			return null;
		}
	}
	
	private String getFinalAuthStatus(String xmlParameter) {
		VCryptIntResponse intRespone = null;
		String userId = null;
		if (StringUtil.isEmpty(xmlParameter)) {
			logger.warn("getFinalAuthStatus Null xml string as input parameter");
			return null;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getFinalAuthStatus Xml=" + xmlParameter);
		}
		try {
			userId = VCryptCommonUtil.fromXMLString(xmlParameter);
			// null is passed as the first argument and the decoded user id as the second; the
			// integer result is encoded with toVCryptIntResponseXml.
			intRespone = vcryptCC.getFinalAuthStatus(null, userId);
			if (logger.isDebugEnabled()) {
				logger.debug("getFinalAuthStatus count=" + intRespone);
			}
			return VCryptCommonUtil.toVCryptIntResponseXml(intRespone);

		} catch (Exception ex) {
			logger.error("getFinalAuthStatus Error xmlParameter=" + xmlParameter, ex);
			return null;
		}
	}
		
	private String getActionCount(String xmlParameter) {
	  	VCryptIntResponse intResponse = null;
		if(logger.isDebugEnabled()){
		  logger.debug("getActionCount Xml="+xmlParameter);
		}
		if(StringUtil.isEmpty(xmlParameter)){
			logger.warn("getActionCount Null xml string as input parameter");
			return null;
		}
		try {
			// The map is read under the keys RequestId, CustomerId and ActionEnumId. A value of
			// another type fails its cast, and the catch below turns that into null.
			Map map = VCryptCCUtil.fromXmlActionCount(xmlParameter);
			String requestId = (String)map.get("RequestId");
			String userId = (String)map.get("CustomerId");
			Integer actionEnumId = (Integer)map.get("ActionEnumId");
			intResponse = vcryptCC.getActionCount(requestId, userId, actionEnumId );
			if(logger.isDebugEnabled()){
			  logger.debug("getActionCount count="+intResponse);
			}
			return VCryptCommonUtil.toVCryptIntResponseXml(intResponse);
			
		} catch (Exception ex) {
		   logger.error("getActionCount Error xmlParameter="+xmlParameter, ex);
			return null;
		}
	}	

	private String setTempallow(String xmlParameter) {
		VCryptResponse respone = null;
		String userId = null;
		Integer tempAllowType = null;
		Date expDate = null;
		if(StringUtil.isEmpty(xmlParameter)){
			logger.warn("setTempallow Null xml string as input parameter");
			return null;
		}
		if(logger.isDebugEnabled()){
		  logger.debug("setTempallow Xml="+xmlParameter);
		}
		try {
			Map map = VCryptCCUtil.fromXmlSetTemporaryAllow(xmlParameter);
			// An unparsable body gives an error response with code "1" that echoes the input XML,
			// rather than the null the other failure paths return.
			if (map == null) {
				return VCryptCommonUtil.toVCryptResponseXml(new VCryptResponse("1",
							"XML Parsing failed for XML= " + xmlParameter));
			}
			userId = (String) map.get("CustomerId");
			tempAllowType = (Integer) map.get("TemporaryAllowType");
			// ExpirationDate must already be a Date in the map, and TemporaryAllowType an Integer,
			// or the cast throws.
			expDate = (Date)map.get("ExpirationDate");
			respone = vcryptCC.setTemporaryAllow(userId, tempAllowType, expDate);
			if(logger.isDebugEnabled()){
				logger.debug("setTempallow xmlParameter="+xmlParameter+", userId="+userId+", tempAllowtype="+tempAllowType+", expDate="+expDate+", respone="+respone);
			}
			return VCryptCommonUtil.toVCryptResponseXml(respone);

		} catch (Exception ex) {
			logger.error("setTempallow xmlParameter=" + xmlParameter + ", userId=" + userId + ", tempAllowtype="
					+ tempAllowType + ", expDate=" + expDate, ex);
			return null;
		}
	}
	
	private String resetChallengeFailureCounters(String xmlParameter) {
		VCryptResponse respone = null;
		String userId = null;
		String requestId = null;
		Long questionId = null;
		if(StringUtil.isEmpty(xmlParameter)){
			logger.warn("resetChallengeFailureCounters Null xml string as input parameter");
			return null;
		}
		if(logger.isDebugEnabled()){
			logger.debug("resetChallengeFailureCounters Xml="+xmlParameter);
		}
		try {
			// The map is read under CustomerId, RequestId and QuestionId, and QuestionId must be a
			// Long; the call order is request id, then user id, then question id.
			Map map = VCryptCCUtil.fromXmlResetChallengeFailureCounters(xmlParameter);
			userId = (String) map.get("CustomerId");
			requestId = (String) map.get("RequestId");
			questionId = (Long)map.get("QuestionId");
			respone = vcryptCC.resetChallengeFailureCounters(requestId, userId, questionId);
			if(logger.isDebugEnabled()){
				logger.debug("resetChallengeFailureCounters xmlParameter="+xmlParameter+", userId="+userId+", requestId="+requestId+", questionId="+questionId+", respone="+respone);
			}
			return VCryptCommonUtil.toVCryptResponseXml(respone);
		} catch (Exception ex) {
			logger.error("resetChallengeFailureCounters xmlParameter=" + xmlParameter + ", userId=" + userId + ", requestId="
					+ requestId + ", questionId=" + questionId, ex);
			return null;
		}
	}
	
	/**
	 * The decoded string is a request id. The session rule data it returns is serialized by
	 * VCryptCCUtil.toXmlVCryptSessionRuleData, not by the common response encoder.
	 */
	private String getRequestData(String xmlParameter) {
		VCryptSessionRuleData respone = null;
		if(logger.isDebugEnabled()){
		  logger.debug("getRequestData Xml="+xmlParameter);
		}
		if(StringUtil.isEmpty(xmlParameter)){
			logger.warn("Null xml string as input parameter");
			return null;
		}
		try {
			String requestId = VCryptCommonUtil.fromXMLString(xmlParameter);
			respone = vcryptCC.getRulesData(requestId);
			if(logger.isDebugEnabled()){
				logger.debug("Respone="+respone);
			}
			return VCryptCCUtil.toXmlVCryptSessionRuleData(respone);
		} catch (Exception ex) {
		   logger.error("Error getRequestData xmlParameter="+xmlParameter, ex);
			return null;
		}
	}
	
	/**
	 * Same as getRequestData, except that the decoded string is a user id and the rule data comes
	 * from that user's last session.
	 */
	private String getRulesDataForLastSession(String xmlParameter){
		VCryptSessionRuleData respone = null;
		if(logger.isDebugEnabled()){
			logger.debug("getRulesDataForLastSession Xml="+xmlParameter);
		}
		if(StringUtil.isEmpty(xmlParameter)){
			logger.warn("Null xml string as input parameter");
			return null;
		}
		try {
			String userId = VCryptCommonUtil.fromXMLString(xmlParameter);
			respone = vcryptCC.getRulesDataForLastSession(userId);
			if(logger.isDebugEnabled()){
				logger.debug("Respone="+respone);
			}
			return VCryptCCUtil.toXmlVCryptSessionRuleData(respone);
		} catch (Exception ex) {
		   logger.error("Error getRulesDataForLastSession xmlParameter="+xmlParameter, ex);
			return null;
		}
	}
}
