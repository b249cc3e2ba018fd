/*
 * Serves value-list operations locally: reading a list's elements, naming the lists of a type,
 * adding and removing elements, testing membership and creating a list. Lookups, membership tests
 * and updates go through the ValueListUtil singleton. createList instead checks and writes through
 * the system data access object that the constructor takes from a process-wide data access
 * manager. Every method reports its outcome as a VCryptResponse with a string code: success, "1"
 * for bad input or a missing or existing list, "50" for alert-type lists, "10" for failures and
 * "99" for database errors.
 */
package com.alvoto.vcrypt.common.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.common.intf.VCryptCommon;
import com.alvoto.vcrypt.common.util.VCryptBooleanResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.common.util.VCryptStringArrayResponse;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.rules.RuleCache;

import java.util.List;

public class VCryptCommonImpl implements VCryptCommon {
    static final Logger logger = Logger.getLogger(VCryptCommonImpl.class);

    /**
     * Guards the one-time creation of the static data access objects below, which all instances
     * share.
     */
    static final Object lock = new Object();
    static boolean initDone = false;

    static VCryptDataAccessMgr dataAccessMgr = null;
    static VCryptUserDataAccess userDataAccess = null;
    static VCryptSystemDataAccess systemDataAccess = null;
    /**
     * Shared zero-length array, so the array-returning methods hand back a non-null array when a
     * list is empty or a lookup fails.
     */
    static final String [] emptyStringArray = {};

    public VCryptCommonImpl(){
        try{
            // create singleton
            if((null == dataAccessMgr) || !initDone){
                synchronized(lock){
                    initDone = false;
                    if(null == dataAccessMgr){
                        logger.info("Construction VCryptCommonImpl()...");
                        dataAccessMgr = new VCryptDataAccessMgr();
                        userDataAccess = dataAccessMgr.getVCryptUserDataAccess();
                        systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
                    }
                    initDone = true;
                }
            }
        } catch (Exception e) {
        	logger.error("Exception while constructing VCryptCommonImpl", e);
        }
    }

 	/**
 	 * Resolves the list by name first, so a missing list or an alert list is reported without
 	 * reading its elements. Otherwise each element is converted to its string form in list order.
 	 * For example, a list holding three elements yields a three-entry array with a success
 	 * response. A missing list, an alert list or an empty list yields the empty array.
 	 */
 	public VCryptStringArrayResponse getListElements(String requestId, String listName) {
        if(logger.isDebugEnabled()){
        	logger.debug("RequestId=" + requestId + ", listName=" + listName);
        }

        VCryptResponse response;

    	String[] elementList = emptyStringArray;

        try{
	       VValueList list = ValueListUtil.getInstance().getVValueListByName(listName);

	       if(null == list){
	            logger.warn("List not found: getListElements(): listName=" + listName);
	            response = new VCryptResponse(
	                    "1",
	                    "List not found");
	        }
	        else if (UserDefEnum.getEnum("value.list.type.enum").getElementValue("alerts") == list.getListType()) {
	            logger.warn("List type not supported: getListElements(): listName=" + listName +
	                        ", listType=" + list.getListType());
	            response = new VCryptResponse(
	                    "50",
	                    "Alert group list not supported");
	
	        }
	        else {
	        	List listElements = ValueListUtil.getInstance().getListElements (listName);
		        if((null != listElements) && !listElements.isEmpty()) {
		        	elementList = new String[listElements.size()];
		        	for(int i = 0; i < elementList.length; i++){
		        		elementList[i] = ValueListUtil.getElementValueString(listElements.get(i));
		        	}
		        }
	            response = VCryptResponse.getSuccess();
	        }
        } catch(AlvotoDBException ex){
            logger.error("Error", ex);
            response = new VCryptResponse("99", "DB Error");
        }
        return new VCryptStringArrayResponse(elementList, response);
    }

	/**
	 * Returns the names of the value lists of the given type, in the order ValueListUtil returns
	 * them. When there are none, it returns the empty array with a success response.
	 */
	public VCryptStringArrayResponse getLists(String requestId, int listType) {
        if(logger.isDebugEnabled()){
        	logger.debug("RequestId=" + requestId + ", listType=" + listType);
        }

        VCryptResponse response;
        
    	String[] nameList = emptyStringArray;

        try{
	        List listElements = ValueListUtil.getInstance().getValueLists (listType);
	        if((null != listElements) && !listElements.isEmpty()) {
	        	nameList = new String[listElements.size()];
	        	for(int i = 0; i < nameList.length; i++){
	        		// Each entry of the returned list is cast to VValueList to read its name.
	        		VValueList list = (VValueList)listElements.get(i);
	        		nameList[i]  = list.getListName();
	        	}
	        }
            // return success response
            response = VCryptResponse.getSuccess();
        } catch(AlvotoDBException ex){
            logger.error("Error", ex);
            response = new VCryptResponse("99", "DB Error");
        }
        return new VCryptStringArrayResponse(nameList, response);
    }

	/**
	 * Checks run in this order: empty name, then both arrays null, then the list lookup. A single
	 * null array is accepted, so a call may only add or only remove.
	 */
	public VCryptResponse updateList(String requestId, String listName, String[] elementsToAdd, String[] elementsToRemove) {
        if(StringUtil.isEmpty(listName)){
            return new VCryptResponse("1", "Empty list Name.");
        }

        if(null == elementsToAdd && null == elementsToRemove){
            return new VCryptResponse("1", "Both Add to delete list are empty.");
        }

        try {
            ValueListUtil valueListUtil = ValueListUtil.getInstance();
            VValueList list = valueListUtil.getVValueListByName(listName);
            UserDefEnum listTypeEnum = UserDefEnum.getEnum("value.list.type.enum");

            // If it is one of the "user lists" invalidate the user cache
            if (ValueListUtil.isVTUserList(list)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Updating user cache. Clearing VTUser from rule cache, requestId=" + requestId);
                }
                RuleCache.getInstance().clearVTUser(requestId);
            }
            else if (logger.isDebugEnabled()) {
                logger.debug("NOT changing VT User cache, requestId=" + requestId);
            }

	        VCryptResponse response = VCryptResponse.getSuccess();
	        if(null == list){
                response = new VCryptResponse("1", "List not found.");
	        }
	        else if (listTypeEnum.getElementValue("alerts") == list.getListType()) {
	            response = new VCryptResponse(
	                    "50",
	                    "Alert group list not supported");
	        }
	        else if(!valueListUtil.updateList(listName, elementsToAdd, elementsToRemove)){
	        	response = new VCryptResponse("10", "Update failed.");
	        }
	        return response;
        } catch(Exception ex){
        	logger.error("Error", ex);
        	return new VCryptResponse("10", ex.getMessage());
        }
    }

	/**
	 * Rejects an empty list name or an empty value with code 1 and false before any lookup. A
	 * found, non-alert list returns the ValueListUtil membership result with a success response.
	 */
	public VCryptBooleanResponse isElementInList(String requestId, String listName, String elementValue) {
        if(logger.isDebugEnabled()){
            logger.debug("isElementInList() entered. requestId=" + requestId +
                    ", listName=" + listName + ", elementValue=" + elementValue);
        }
        
		if(StringUtil.isEmpty(listName)) {
			logger.info("Empty listName. isElementInList() entered. requestId=" + requestId +
                    ", listName=" + listName + ", elementValue=" + elementValue);
			return new VCryptBooleanResponse (false, new VCryptResponse("1", "Empty list name."));			
		}
		
		if(StringUtil.isEmpty(elementValue)) {
			logger.info("empty listValue. isElementInList() entered. requestId=" + requestId +
                    ", listName=" + listName + ", elementValue=" + elementValue);
			return new VCryptBooleanResponse (false, new VCryptResponse("1", "Empty list value."));			
		}
		// Passed unchanged as the second argument of isValueInListByListName, and also included in
		// the error log.
		boolean isInList = true;
    	try {			
	        VValueList list = ValueListUtil.getInstance().getVValueListByName(listName);

	        if(null == list){
	        	logger.warn("List not found: getListElements(): listName=" + listName);
				return new VCryptBooleanResponse (false, new VCryptResponse("1", "List not found."));			
	        }
	        
	        if (UserDefEnum.getEnum("value.list.type.enum").getElementValue("alerts") == list.getListType()) {
	            logger.warn("List type not supported: getListElements(): listName=" + listName +
	                      ", listType=" + list.getListType());
				return new VCryptBooleanResponse (false, new VCryptResponse("50", "Alert group list not supported"));	            
	        }
	        
	        boolean result = ValueListUtil.getInstance().isValueInListByListName(elementValue, isInList, listName);
	        return new VCryptBooleanResponse (result, VCryptResponse.getSuccess());	            

    	} catch (Exception ex) {
            logger.error(
                    "Caught exception: isElementInList()."+
                    " requestId=" + requestId + ", listName=" + listName +
                    ", elementValue=" + elementValue + ", isInList=" + isInList, ex);
    		
			return new VCryptBooleanResponse (false, new VCryptResponse("10", ex.getMessage()));			    		
    	}
    }

	/**
	 * Checks whether the name exists through systemDataAccess directly and creates the list there.
	 * An existing name returns code 1 without writing anything.
	 */
	public VCryptResponse createList(String requestId, String listName, int listType) {
		if(StringUtil.isEmpty(listName)){
            return new VCryptResponse("1", "Empty list Name.");
        }
		try {
			VValueList list = systemDataAccess.getVValueListByName(listName);

			if( list != null ){
                logger.warn("List name already exists in DB");
                return new VCryptResponse("1", "List name already exists.");
            }

			// Looks up the "type" property of the enum element whose value is listType. A listType
			// with no such element or property gives null here, which ends in code 10 "Invalid
			// List Type".
			String type = UserDefEnum.getPropertyByElementValue("value.list.type.enum", listType, "type");
			
	        if (type != null) {
	            // The property names an element of the value type enum, and its integer value
	            // becomes the new list's value type.
	            int valueType = UserDefEnum.getElementValue ("value.type.enum", type);

		        VValueList valueList = new VValueList();		 
		        valueList.setListName(listName);
		        valueList.setListType(listType);
		        valueList.setValueType(valueType);
		        
		         systemDataAccess.createVValueList(valueList);
		         
		         return VCryptResponse.getSuccess();                
	        }
            return new VCryptResponse("10",
                    "Invalid List Type");
		}
		catch (Throwable t){
			return new VCryptResponse("10",
                    t.getMessage());
		}		           
	}
}
