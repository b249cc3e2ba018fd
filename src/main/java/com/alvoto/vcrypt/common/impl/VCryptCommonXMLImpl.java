/*
 * Accepts a request name plus an XML parameter string, picks a list operation by that name, and
 * returns the operation's result serialized back to XML. Each handler parses the XML into a map
 * with a VCryptCommonUtil reader and pulls named entries such as requestId and listName. It then
 * calls the shared VCryptCommon instance and converts the response object with the matching
 * VCryptCommonUtil writer. The constructor fills that instance once under a lock, so it must run
 * before execute. A bad name, unparseable XML or an exception each end in a null return.
 */
package com.alvoto.vcrypt.common.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.common.intf.VCryptCommon;
import com.alvoto.vcrypt.common.util.VCryptBooleanResponse;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.common.util.VCryptStringArrayResponse;

import java.util.List;
import java.util.Map;

public class VCryptCommonXMLImpl extends VCryptBaseSOAPXML {

    static Logger logger = Logger.getLogger(VCryptCommonXMLImpl.class);

    /**
     * Shared by all instances: lock serializes setup of vcryptCommon, and initDone marks that
     * setup has finished.
     */
    static Object lock = new Object();
    static boolean initDone = false;
    static VCryptCommon vcryptCommon = null;

    /**
     * The outer check lets later instances skip locking once vcryptCommon is set and initDone is
     * true; inside the lock the instance is fetched only if still null, so repeated construction
     * reuses one VCryptCommon.
     */
    public VCryptCommonXMLImpl() {
        if (logger.isDebugEnabled()) {
            logger.debug("Creating VCryptCommonXMLImpl");
        }

        if ((vcryptCommon == null) || (!initDone)) {
            synchronized (lock) {
                initDone = false;

                if (vcryptCommon == null) {
                    logger.info("Constructing VCryptCommonImpl()...");
                    vcryptCommon = VCryptCommonUtil.getVCryptCommonInstance();
                }

                initDone = true;
            }
        }
    }

    @Override
    public String execute(String request, String xmlParameter) {
        super.execute(request, xmlParameter);
        if (logger.isDebugEnabled()) {
            logger.debug("execute() request=" + request);
        	// Dumping the xml parameters needs its own switch on top of debug logging
        	if (AlvotoConfig.getBoolean("vcrypt.common.xml.dump", false)) {
        		logger.debug("xmlParameter="+ xmlParameter);
        	}
        }
        // A null or empty request name is rejected before dispatch and yields null.
        if (StringUtil.isEmpty(request)) {
            logger.warn("requestName is empty. xmlParameter=" + xmlParameter);
            return null;
        }
        // Names are trimmed and then matched ignoring case, so " GETLISTELEMENTS " reaches
        // getListElements.
        String requestName = request.trim();
        try {


	           if (requestName.equalsIgnoreCase("createUserEnvLog")) {
	                return null;
	           } else if (requestName.equalsIgnoreCase("getListsByType")) {
	                return getListsByType(xmlParameter);
	           } else if (requestName.equalsIgnoreCase("getListElements")) {
	                return getListElements(xmlParameter);
	           }
	           else if (requestName.equalsIgnoreCase("updateList")) {
	                return updateList(xmlParameter);
	           }
	           else if (requestName.equalsIgnoreCase("isElementInList")) {
	                return isElementInList(xmlParameter);
	           }

	           else if (requestName.equalsIgnoreCase("createList")) {
	                return createList(xmlParameter);
	           }


            else {
                // Any name not matched above is logged with its parameter and answered with null.
                logger.error("Invalid requestName=" + requestName + ", xmlParameter=" + xmlParameter);
                return null;
            }
        } catch (Exception ex) {
            // Catches exceptions from every handler; updateList, isElementInList and createList
            // have no catch of their own, so a parse or service failure there is logged here and
            // returns null.
            logger.error("Error while executing. requestName=" + requestName + ", xmlParameter="
                    + xmlParameter, ex);
            return null;
        }
    }

    /**
     * Reads requestId and listType from the XML, asks VCryptCommon for the lists of that type and
     * returns them as string-array response XML; empty input, a null parse result or an exception
     * all give null.
     */
    private String getListsByType(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("getListsByType Xml=" + xmlParameter);
        }
        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("Null xml string as input parameter");
            return null;
        }
        try {
            Map nvList = VCryptCommonUtil.fromGetListsByTypeXml(xmlParameter);
	        if (nvList == null) {
	            logger.warn("getListsByType. Failed parsing xmlParameter=" + xmlParameter);
	            return null;
	        }
            String requestId = (String) nvList.get("requestId");
            // When the XML carries no listType entry, -1 is passed to getLists as the type.
            int type = -1;

            Integer resultInt = (Integer) nvList.get("listType");
            if (resultInt != null) {
                type = resultInt.intValue();
            }

            VCryptStringArrayResponse respone = vcryptCommon.getLists(requestId, type);
            if (logger.isDebugEnabled()) {
                logger.debug("Respone="+respone);
            }

            return VCryptCommonUtil.toVCryptStringArrayResponseXml(respone);
        } catch (Exception ex) {
            logger.error("xmlParameter=" + xmlParameter, ex);
        }
        return null;
    }

    /**
     * Same pattern as getListsByType, keyed by listName: the elements of the named list come back
     * as string-array response XML, or null on empty input, failed parsing or an exception.
     */
    private String getListElements(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("getListElements Xml=" + xmlParameter);
        }
        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("Null xml string as input parameter");
            return null;
        }
        try {
            Map nvList = VCryptCommonUtil.fromListMembersXml(xmlParameter);
	        if (nvList == null) {
	            logger.warn("getListElements. Failed parsing xmlParameter=" + xmlParameter);
	            return null;
	        }
            String requestId = (String) nvList.get("requestId");
            String listName = (String) nvList.get("listName");

            VCryptStringArrayResponse respone = vcryptCommon.getListElements(requestId, listName);

            if (logger.isDebugEnabled())
            {
                logger.debug("Respone="+respone);
            }
            return VCryptCommonUtil.toVCryptStringArrayResponseXml(respone);
        } catch (Exception ex) {
            logger.error("Error xmlParameter=" + xmlParameter, ex);
        }
        return null;
    }


	/**
	 * Applies additions and removals to the named list in one updateList call and returns the
	 * generic response XML; a null map from parsing gives null.
	 */
	private String updateList(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("updateList Xml=" + xmlParameter);
		}

		Map map = VCryptCommonUtil.fromUpdateList(xmlParameter);

		if (map == null) {
			logger.warn("updateList. Failed parsing xmlParameter="
					+ xmlParameter);
			return null;
		}

		String name = (String) map.get("listName");
		String requestId = (String) map.get("requestId");

		List toAdd = (List) map.get("add");
		List toDelete = (List) map.get("delete");

		// A missing or empty list becomes a null array rather than a zero-length one; an add list
		// of "a" and "b" becomes a two-element array in the same order.
		String[] addArray = null;
		if( (toAdd != null) && !toAdd.isEmpty())
		{
			addArray = new String[toAdd.size()];
			toAdd.toArray(addArray);
		}

		String[] removeArray = null;
		if( (toDelete != null ) && !toDelete.isEmpty())
		{
			removeArray = new String[toDelete.size()];
			toDelete.toArray(removeArray);
		}

        VCryptResponse response = vcryptCommon.updateList(requestId, name, addArray, removeArray);
        
		return VCryptCommonUtil.toVCryptResponseXml(response);

	}

	/**
	 * Looks up whether elementValue is a member of the named list and returns the boolean response
	 * XML, or null if parsing gives no map.
	 */
	private String isElementInList(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("isElementInList Xml=" + xmlParameter);
		}

		Map map = VCryptCommonUtil.fromIsElementInListXml(xmlParameter);

		if (map == null) {
			logger.warn("isElementInList. Failed parsing xmlParameter="
					+ xmlParameter);
			return null;
		}

		String requestId = (String) map.get("requestId");
		String listName = (String) map.get("listName");
		String elementValue = (String) map.get("elementValue");

        VCryptBooleanResponse response = vcryptCommon.isElementInList(requestId, listName, elementValue);
		return VCryptCommonUtil.toVCryptBooleanResponseXml(response);
	}

	/**
	 * Creates a list with the given name and type; listType is passed as an Integer, so a missing
	 * entry reaches createList as null instead of a default.
	 */
	private String createList(String xmlParameter) {
		if (logger.isDebugEnabled()) {
			logger.debug("createList Xml=" + xmlParameter);
		}

		Map map = VCryptCommonUtil.fromCreateListXml(xmlParameter);

		if (map == null) {
			logger.warn("createList. Failed parsing xmlParameter="
					+ xmlParameter);
			return null;
		}

		String requestId = (String) map.get("requestId");
		String listName = (String) map.get("listName");
		Integer listType = (Integer) map.get("listType");

		VCryptResponse response = vcryptCommon.createList(requestId, listName, listType);
        
        return VCryptCommonUtil.toVCryptResponseXml(response);
		
	}

}
