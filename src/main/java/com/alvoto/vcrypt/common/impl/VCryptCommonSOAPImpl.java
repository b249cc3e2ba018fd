/*
 * Forwards the list operations to a remote service over SOAP. Each method serializes its arguments
 * into an XML parameter with VCryptCommonUtil and sends it through a shared VCryptSOAP transport
 * under an operation name. It then parses the XML reply into the matching response type. The
 * transport is created lazily by getVCryptSOAP from the configured tracker SOAP URL and common
 * service name, and static fields share it across all instances. When no transport is available,
 * each method returns code "51" with an empty array or false instead of calling out.
 */
package com.alvoto.vcrypt.common.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.common.intf.VCryptCommon;
import com.alvoto.vcrypt.common.intf.VCryptSOAP;
import com.alvoto.vcrypt.common.util.VCryptBooleanResponse;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.common.util.VCryptStringArrayResponse;

public class VCryptCommonSOAPImpl implements VCryptCommon {
    static Logger logger = Logger.getLogger(VCryptCommonSOAPImpl.class);
 
    static final Object lock = new Object();
    static boolean initDone = false;   
    static VCryptSOAP vcryptSoap = null;
    
    private final String[] EMPTY_STRING_ARRAY = new String[0];  

    /**
     * Does no setup; the transport is created on the first operation call, through getVCryptSOAP.
     */
    public VCryptCommonSOAPImpl() throws Exception {
        if(logger.isDebugEnabled()){
        	logger.debug("Creating VCryptAuthSOAPImpl");
        }
   }

    /**
     * Uses the same locked lazy creation as VCryptCommonImpl, with the transport built from the
     * two configuration values. If the factory returns null, the next call enters the lock again
     * and retries, because vcryptSoap is still null.
     */
    VCryptSOAP getVCryptSOAP() {
        if((null == vcryptSoap) || !initDone){
            synchronized(lock){
                initDone = false;
                if(null == vcryptSoap){
                    String serverUrl = AlvotoConfig.get("vcrypt.tracker.soap.url");
                    String serviceName = AlvotoConfig.get("vcrypt.tracker.soap.commonServiceName");
                    vcryptSoap = VCryptCommonUtil.newVCryptSOAPInstance(serverUrl, serviceName);
                }
                initDone = true;
            }
        }
       return vcryptSoap;
    }

    public VCryptStringArrayResponse getListElements(String requestId, String listName) {

        // The XML parameter is built before the transport is checked, so it is built even when the
        // call ends with code 51.
        String xmlParameter = VCryptCommonUtil.toListMembersXml(requestId, listName);

        VCryptSOAP vcryptSOAP = getVCryptSOAP();
        
        if (vcryptSOAP != null) {
            // The reply string is passed straight to the parser, which turns it into the array and
            // response.
            String xmlResult = vcryptSOAP.execute("getListElements", xmlParameter);
            if (logger.isDebugEnabled()) {
                logger.debug("Response xml=" + xmlResult);
            }
            return VCryptCommonUtil.fromVCryptStringArrayResponseXml(xmlResult);
        }

        logger.error("VCryptSOAP not created yet. requestId=" + requestId);
        VCryptResponse response = new VCryptResponse("51", "No SOAP Transport."); 
    	return new VCryptStringArrayResponse(EMPTY_STRING_ARRAY, response);
    }

    public VCryptStringArrayResponse getLists(String requestId, int listType) {

        String xmlParameter = VCryptCommonUtil.toGetListsByTypeXml(requestId, listType);

        VCryptSOAP vcryptSOAP = getVCryptSOAP();
        
        if (vcryptSOAP != null) {
            // The remote operation name is "getListsByType", not the Java method name.
            String xmlResult = vcryptSOAP.execute("getListsByType", xmlParameter);
            if (logger.isDebugEnabled()) {
                logger.debug("Response xml=" + xmlResult);
            }
            return VCryptCommonUtil.fromVCryptStringArrayResponseXml(xmlResult);
        }

        logger.error("VCryptSOAP not created yet. requestId=" + requestId);
        // Code 51 with the empty array tells the caller that no SOAP transport could be obtained.
        VCryptResponse response = new VCryptResponse("51", "No SOAP Transport.");
    	return new VCryptStringArrayResponse(EMPTY_STRING_ARRAY, response);
    }

    public VCryptResponse updateList(String requestId, String listName, String[] elementsToAdd, String[] elementsToRemove) {
        String xmlParameter = VCryptCommonUtil.toUpdateListXml(requestId, listName, elementsToAdd, elementsToRemove);
        VCryptSOAP vcryptSOAP = getVCryptSOAP();

        if (vcryptSOAP != null) {
			String xmlResult = vcryptSOAP.execute("updateList", xmlParameter);
			if(logger.isDebugEnabled()){
				logger.debug("Response xml=" + xmlResult);
			}
			// The reply XML is parsed into a plain VCryptResponse.
			return VCryptCommonUtil.fromVCryptResponseXml (xmlResult);
		}
	   
        logger.error("VCryptSOAP not created yet. No action take for handleTransactionLog() requestId=" + requestId);
        return new VCryptResponse("51", "No SOAP Transport.");
    }

    public VCryptBooleanResponse isElementInList(String requestId, String listName, String elementValue) {
        String xmlParameter = VCryptCommonUtil.toIsElementInListXml(requestId, listName, elementValue);
        VCryptSOAP vcryptSOAP = getVCryptSOAP();

        if (vcryptSOAP != null) {
			String xmlResult = vcryptSOAP.execute("isElementInList", xmlParameter);
			if(logger.isDebugEnabled()){
				logger.debug("Response xml=" + xmlResult);
			}
			// The reply XML is parsed into a boolean response.
			return VCryptCommonUtil.fromVCryptBooleanResponseXml (xmlResult);
		}
	   
        logger.error("VCryptSOAP not created yet. No action take for handleTransactionLog() requestId=" + requestId);
        // Without a transport, membership is reported as false along with code 51.
        return new VCryptBooleanResponse(false, new VCryptResponse("51", "No SOAP Transport."));
    }

    public VCryptResponse createList(String requestId, String listName, int listType) {
        String xmlParameter = VCryptCommonUtil.toCreateListXml(requestId, listName, listType);
        VCryptSOAP vcryptSOAP = getVCryptSOAP();

        if (vcryptSOAP != null) {
			String xmlResult = vcryptSOAP.execute("createList", xmlParameter);
			if(logger.isDebugEnabled()){
				logger.debug("Response xml=" + xmlResult);
			}
			return VCryptCommonUtil.fromVCryptResponseXml (xmlResult);
		}
	   
        logger.error("VCryptSOAP not created yet. No action take for handleTransactionLog() requestId=" + requestId);
        return new VCryptResponse("51", "No SOAP Transport.");
    }
}
