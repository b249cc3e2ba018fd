/*
 * Serves XML requests for the rules engine. execute takes a request name and an XML string and
 * dispatches "processRules" to processRules. That method parses the XML into named values, calls
 * the shared VCryptRulesEngine and turns its result back into XML. The engine lives in a static
 * field filled by the constructor under a lock. Any error along this path (empty name, unknown
 * name, empty XML, parse or engine exception, null result) makes the call return null instead of
 * throwing.
 */
package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.common.impl.VCryptBaseSOAPXML;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesEngine;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Handles XML requests for the rules engine
 */
public class VCryptRulesEngineXMLImpl extends VCryptBaseSOAPXML {

	static Logger logger = Logger.getLogger(VCryptRulesEngineXMLImpl.class);
	/**
	 * Separate logger category used only for the timing line written in execute's finally block.
	 */
	private static Logger filterLogger = Logger.getLogger(
			"com.alvoto.soap.incoming.FILTER");
	
	static Object lock = new Object();
	static boolean initDone = false;
	static VCryptRulesEngine vcryptRulesEngine = null;

	/**
	 * Constructs a VCryptRulesEngine instance
	 */
	public VCryptRulesEngineXMLImpl() {
		super();
		if (logger.isDebugEnabled()) {
			logger.debug("Creating VCryptRulesEngineXML");
		}
		// The unsynchronized test skips the lock once the engine is set; inside the lock the
		// engine is fetched only while still null, and initDone is false during that block.
		if (vcryptRulesEngine == null || initDone == false) {
			synchronized (lock) {
				initDone = false;
				if (vcryptRulesEngine == null) {
					logger.info("Constructing VCryptRulesEngineImpl()...");
					vcryptRulesEngine = VCryptTrackerUtil.getVCryptRulesEngineInstance();
				}
				initDone = true;
			}
		}
	}
	
     /**
    * executes the functions for processing xml requests
    * @param request The name of the method to execute. valid values processRules
    * @param xmlParameter, XML input parameter
    * @return Returns the executed request result
    */
    public String execute(String request, String xmlParameter) {
    	long beginTime = System.currentTimeMillis();
    
    	try {
    		if (logger.isDebugEnabled()) {
			    logger.debug("execute() request="+request);
			    boolean debugXML = AlvotoConfig.getBoolean("vcrypt.common.xml.dump", false);
			    if (debugXML) {
			        logger.debug("xmlParameter="+xmlParameter);
			    }
    		}
            // A null or empty request name returns null without throwing.
            if(StringUtil.isEmpty(request)) {
            	logger.warn("requestName is empty. xmlParameter=" + xmlParameter);
                return null;
            }
            // Trimming lets " processRules " match; the comparison is case-sensitive.
            String requestName = request.trim();
            try {
                if(requestName.equals("processRules")){
                    return processRules(xmlParameter);
                }else{
 					logger.error("Invalid requestName="+requestName +", xmlParameter=" + xmlParameter);
                    return null;
                }
            } catch(Exception ex) {
				// Exceptions from processRules are logged here and fall through to the final
				// return null.
				logger.error("Error while executing. requestName="+requestName +
						", xmlParameter=" + xmlParameter, ex);
            }
        } finally {
            // Runs on every exit; for example, a call started at 1000 ms that ends at 1045 ms logs
            // 45.
            if (filterLogger.isDebugEnabled()) {
                filterLogger.debug(
                    "FILTER:VCryptRulesEngineXML.execute."
                        + request
                        + ":"
                        + ":"
                        + (System.currentTimeMillis() - beginTime));
            }
        }
        return null;
    }
    
    /**
     * Processes the rules for excuting
     * @param xmlParameter, XML input parameter
     * @return Returns the rule execution result
     */
    String processRules(String xmlParameter) {
    	if (logger.isDebugEnabled()) {
    		logger.debug("processRules()");
    	}

    	if (StringUtil.isEmpty(xmlParameter)) {
    		logger.warn("processRules() got null xml string has input parameter");
    		return null;
    	}
		try {
			// The parsed map supplies transactionLogId as the engine's transactionId and
			// profileTypeList as its checkpoint list; a cast on an unexpected type throws and is
			// caught below.
			final Map nvList = VCryptTrackerUtil.fromXMLProcessRulesRequest(xmlParameter);
			
			final String requestId = (String)nvList.get("requestId");
			final Date requestTime = (Date)nvList.get("requestTime");
			final Long transactionId = (Long)nvList.get("transactionLogId");
			final String extTransactionId = (String)nvList.get("extTransactionId");
			final List profileTypeList = (List)nvList.get("profileTypeList");
			final Map contextList = (Map)nvList.get("contexts");
			
			// A missing checkpoint list or context map does not throw here; the engine returns a
			// result with response code "10", which is still serialized.
			final VCryptRulesResult rulesResult = vcryptRulesEngine.processRules(requestId, 
					transactionId, 
					extTransactionId,
					requestTime,
					profileTypeList,
					contextList);
			// A null engine result yields null rather than an empty XML response.
			if (rulesResult == null) {
				return null;
			}			
			return VCryptTrackerUtil.toXMLProcessRulesResponse(rulesResult);
		} catch (Exception ex) {
			logger.error("Caught exception: processRules. xmlParameter=" +  xmlParameter, ex);
		}
		return null;
    }
}
