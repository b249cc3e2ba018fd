/*
 * Extends the system base data-access contract with lookups by natural keys instead of numeric
 * ids, such as a hash value, a name, a question, a global id, a locale key or a property name,
 * each returning one bean. It also declares value-list operations: reading a list's elements,
 * adding and removing them by id or by value, and finding one element by its typed value. List and
 * map results are raw types whose element types the signatures leave open.
 */
package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VAlvotoConfig;
import com.alvoto.vcrypt.bean.VAlvotoEnum;
import com.alvoto.vcrypt.bean.VAlvotoEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementAttribute;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VFAQ;
import com.alvoto.vcrypt.bean.VFAQCategory;
import com.alvoto.vcrypt.bean.VGlobalLookup;
import com.alvoto.vcrypt.bean.VIntValueElement;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.List;
import java.util.Map;

/**
 * Callers get both the base contract and these extra lookups through this one type.
 */
public interface VCryptSystemDataAccess extends VCryptSystemDataAccessBaseIntf {
	public VCryptFingerPrint getVCryptFingerPrintByHashValue(String hashValue) throws AlvotoDBException;
	
	public VFAQCategory getVFAQCategoryByName(String name) throws AlvotoDBException;
	
	public VFAQ getVFAQByQuestion(String question) throws AlvotoDBException;
	
	public int getAllVFAQsCountByCategoryId(Long categoryId) throws AlvotoDBException;
	
    /**
     * Elements can be read by boxed list id, by list name or by VValueList bean; the two bean
     * forms differ in returning elements or their values.
     */
    public List getElementsForListId(Long listId) throws AlvotoDBException;
    
    public List getElementsForListName(String valueListName) throws AlvotoDBException;
    
    public List getElementsForList(VValueList vlist) throws AlvotoDBException;
    
    public List getElementsValuesForList(VValueList vlist) throws AlvotoDBException;
    
    /**
     * idList is a raw List, so the id type is not fixed by the signature, and the return is a raw
     * List too.
     */
    public List addVTUsersToList(Long listId, List idList, boolean flag) throws AlvotoDBException;
    
    /**
     * bAdd and bDelete are passed side by side, so one call carries both choices.
     */
    public List addDeleteVTUsersToList(Long dcid, List iplist, boolean bAdd, boolean bDelete) throws AlvotoDBException;
    
    public List addElementsToList(Long valueListId, List idList) throws AlvotoDBException;
    
    public void deleteAllElementsFromList(Long listId) throws AlvotoDBException;
    
    public void deleteElementsFromList(Long listId, List idList) throws AlvotoDBException;
    
    public void replaceElementsFromList(Long valueListId) throws AlvotoDBException;
    
    public VValueList getVValueListByName(String listName) throws AlvotoDBException;
    
    public VValueList getVValueListByGlobalId(String globalId) throws AlvotoDBException;
    
    /**
     * Removes by element value rather than by id, the counterpart of deleteElementsFromList.
     */
    public void deleteElementsFromListByValue(Long listId, List valueList) throws AlvotoDBException;
    
    /**
     * The three lookups below differ by value type: String, primitive long and primitive int, so
     * only the String form can receive null as the value.
     */
    public VStringValueElement getVStringValueElementByValue(Long listId, String element) throws AlvotoDBException;
    
    public VLongValueElement getVLongValueElementByValue(Long listId, long element) throws AlvotoDBException;
    
    public VIntValueElement getVIntValueElementByValue(Long listId, int element) throws AlvotoDBException;
    
    public List getAllVActionLogForSessionId(Long sessionId) throws AlvotoDBException;
    
    public List getAllVCryptScoreAttributesForPolicyId(Long policyId) throws AlvotoDBException;
    
    public VGlobalLookup getVGlobalLookupByGlobalId(String globalId) throws AlvotoDBException;
    
    public VAlvotoConfig getVAlvotoConfigByName(String name) throws AlvotoDBException;
    
    public VAlvotoLocale getVAlvotoLocaleByLocaleKey(String localeKey) throws AlvotoDBException;
    
    public VAlvotoLocale getVAlvotoLocaleByGlobalId(String globalId) throws AlvotoDBException;
    
    /**
     * Returns a VAlvotoLocale. Callers should use that return value rather than the argument.
     */
    public VAlvotoLocale importAlvotoLocale(VAlvotoLocale locale) throws AlvotoDBException;
    
    public VAlvotoEnum getVAlvotoEnumByPropName(String propName) throws AlvotoDBException; 
    
    public VAlvotoEnumElement getVAlvotoEnumElementByPropName(String propName) throws AlvotoDBException;
    
    public VAlvotoEnumElementAttribute getVAlvotoEnumElementAttributesByPropName(String propName) throws AlvotoDBException;
    
    /**
     * Returns a raw Map; callers cast both keys and values.
     */
    public Map getVAlvotoConfigRBsByLocaleId(Long localeId) throws AlvotoDBException;
    
    /**
     * Get VSchedulerTaskGroup With Name provided
     * 
     * @param name - Name of the Task Group
     */
    public VSchedulerTaskGroup getVSchedulerTaskGroupByName(String name) throws AlvotoDBException;
    
    /**
     * Method to obtain VActionLogSession from client session id.
     * 
     * @return VActionLogSession
     */
    public VActionLogSession getVActionLogSessionByClientSessionId(String clientSessionId) throws AlvotoDBException;
}
