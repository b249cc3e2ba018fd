/*
 * Caches value-list definitions and, for lists whose cache type is "full", their element values,
 * so that membership checks can be answered from memory and fall back to count queries against the
 * element tables otherwise. getInstance builds one shared instance whose constructor loads every
 * list definition and the primary user lists, then hands itself to DBCacheMonitor for the "lists"
 * and "list_values" cache types. processRequest is the callback entry point: a lists event
 * rebuilds the definition maps (loading or unloading elements as cache settings change), and a
 * list_values event reloads one list's elements. The definition maps are swapped as a pair rather
 * than edited, while the two element maps are changed and read only under elementCacheLock. Other
 * methods run queries for lists by type or value, create lists, and add or remove elements inside
 * a data-access session.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VDateValueElement;
import com.alvoto.vcrypt.bean.VIntValueElement;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.groups.impl.GroupType;

/**
 * Utility class to get Value Lists 
 * This class will cache ValueLists and elements in the list will be queried from
 * the RDBMS each time. So we need to make sure that the list is small if we are
 * not loading it in memory fully.
 * The full cache setting is determined for each list by the cacheSetting column
 * in VValueList database table
 */
public class ValueListUtil implements GenericCallBack<VCacheStatus> {
    static Logger logger = Logger.getLogger(ValueListUtil.class);

    /**
     * Guards only the creation of the singleton in getInstance; the caches use this instance's
     * monitor and elementCacheLock instead.
     */
    static final Object lock = new Object();
    /**
     * Stays null if the constructor throws, so getInstance then returns null and retries
     * construction on the next call.
     */
    private static ValueListUtil theInstance = null;
    
    protected VCryptDataAccessMgr dataAccessMgr = null;
    /**
     * Fetched once in the constructor and used for all reads; updateList fetches its own accessor
     * after beginning a session.
     */
    protected VCryptSystemDataAccess systemDataAccess = null;
    
    UserDefEnum valueTypeEnum = null;
    
	/**
	 * The id and name maps are built fresh and assigned together at the end of loadAllLists, so
	 * readers see either the old pair or the new pair without locking.
	 */
	Map<Long, VValueList> cachedListsById = new HashMap();
	Map<String, VValueList> cachedListsByName = new HashMap();
	/**
	 * The id and name element maps hold the same List object for a list, because loadListValues
	 * stores one fetched list under both keys.
	 */
	Map<Long, List<Object>> cachedElementListById = new HashMap();
	Map<String, List<Object>> cachedElementListByName = new HashMap();
	/**
	 * Every read or write of the two element maps happens while holding this lock, including the
	 * contains scan in isValueInList.
	 */
	private final Object elementCacheLock = new Object();
	/**
	 * Replaced by loadPrimaryUserLists and returned as is by getPrimaryUserVValueLists, so callers
	 * share this instance's list.
	 */
	List<VValueList> cachedPrimaryUserList = new ArrayList();
	List<String> cachedPrimaryExtUserGroupIdList = new ArrayList();
        
    /**
     * Both cache type codes are read from the enum in the constructor and let processRequest tell
     * the two kinds of cache event apart.
     */
    Integer listCacheType = null;
    Integer listValueCacheType = null;
    static UserDefEnum listCacheTypeEnum = UserDefEnum.getEnum("value.list.cache.type.enum");
    static UserDefEnum listType = UserDefEnum.getEnum("value.list.type.enum");
    /**
     * Compared with each list's cache type to decide whether its elements are held in memory.
     */
    static int LIST_FULL_CACHE
            = listCacheTypeEnum.getElementValue("full");

    
    /**
     * Returns the singleton instance, creating it on first use
     */
    public static ValueListUtil getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops a second
        // thread that waited on the lock from building another instance.
        if (theInstance == null)    {
            synchronized(lock)  {
                if (theInstance == null)    {
                    try {
                        theInstance = new ValueListUtil();
                    } catch(AlvotoDBException e)   {
                        // The error is logged and not rethrown, so callers get null back from this
                        // call.
                        logger.error("Error creating ValueListUtil.", e);
                    }
                }
            }
        }
        
        return theInstance;
    }
   
    /**
     * Private Constructor
     */
    private ValueListUtil() throws AlvotoDBException 
    {
        logger.info("Constructing ValueListUtil object");
        dataAccessMgr = new VCryptDataAccessMgr();
        systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
        
        this.valueTypeEnum = UserDefEnum.getEnum("value.type.enum");
        
        listCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "lists"));
        listValueCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "list_values"));
        
        // The list maps start empty, so loadAllLists treats every list as new and loads the
        // elements of each full-cache list here.
        loadAllLists();
		// Failures in this load are logged inside it and do not stop construction.
		loadPrimaryUserLists();

		// Registration happens after the initial load, and this same instance serves both cache
		// types; processRequest tells them apart by the cache type in the event.
		DBCacheMonitor.getInstance().monitorCache(listCacheType, this);
		DBCacheMonitor.getInstance().monitorCache(listValueCacheType, this);
		

        logger.info("Done constructing ValueListUtil");
    }

    /**
     * Creates a list of a type that is configured in the userDefEnum
     * properties, e.g. vtusers list. If a list with the name already
     * exists it is returned instead.
     */
    public VValueList createVValueList (
            String listName,
            int listType)
        throws AlvotoDBException
    {
        // Looks in the database, not the cache, so a list created by another process is found even
        // if this instance hasn't reloaded yet.
        VValueList list = systemDataAccess.getVValueListByName(listName);
        if (list != null) {
            // An existing list of another type is an error rather than a reuse, so one name never
            // maps to two list types.
            if (list.getListType() != listType) {
                throw AlvotoDBException.createDBDataException("listType="
                    + listType + " doesn't match from database. list=" + list);
            }
            
            logger.info("List already in database so ignoring creation of list. "
                + "listName=" + listName + ", listType=" + listType);
            return list;
        }
        
        // The list type's "type" property names an element of value.type.enum, and that element's
        // value becomes the list's valueType; for example, a list type whose property reads
        // "string" yields the string value type.
        String valueTypeElement = UserDefEnum.getPropertyByElementValue(
                "value.list.type.enum", 
                listType,
                "type");
        int valueType = UserDefEnum.getElementValue("value.type.enum", valueTypeElement);
        
        VValueList valueList = new VValueList();
        valueList.setListName(listName);
        valueList.setListType(listType);
        valueList.setValueType(valueType);
        
        return (VValueList) systemDataAccess.createVValueList(valueList);
    }
    
    /**
     * Looks and returns whether the list name coontains a value.
     */
    public boolean isValueInListByListName(
            Object value, 
            boolean isInList, 
            String listName)
        throws AlvotoDBException
    {
	if (logger.isDebugEnabled()) {
	    logger.debug("isValueInListByListName(): value=" + value 
		    + ", isInList=" + isInList + ", listName=" + listName);
	}
	
        // An empty name returns false whatever isInList is, unlike isValueInList where a null id
        // returns !isInList.
        if (StringUtil.isEmpty(listName))   {
            logger.warn("listName is empty. isElementInList() listName=" + listName 
                 + ", elementValue=" + value);
            return false;
        }
        
        // Looked up in the name cache first and in the database on a miss.
        VValueList valueList = getVValueListByName(listName);
        if (valueList == null)  {
            logger.warn("List not found: isValueInListByListName(): value=" + value 
		    + ", isInList=" + isInList + ", listName=" + listName);

            return false;
        }
        return isValueInList(
                value, 
                isInList,
                valueList.getListId());
    }
    /**
     * Looks in the specified list to see if a value exists or not
     * @param isInList - if truem we check if the value is in the list. else we
     * check if it is not in the list
     */
    public boolean isValueInList(
            Object elementValue, 
            boolean isInList, 
            Long listId)
        throws AlvotoDBException
    {
        // With no list, a "not in list" check passes and an "in list" check fails.
        if (listId == null)   {
            boolean returnValue  = !isInList;
            logger.info("No listId specified in isValueInList(listId=" + listId +
                   ", value=" + elementValue + ", isInList=" + isInList
                   + "). Returning " + returnValue);
            return returnValue;
        }
        
        // A null value yields false for both modes, so a "not in list" check on null also fails.
        if (elementValue == null)
        {
            boolean returnValue = false;
            logger.info("No value specified in isValueInList(listId=" + listId +
                   ", value=" + elementValue + ", isInList=" + isInList
                   + "). Returning " + returnValue);
            return returnValue;        
        }
        
        // First, check in the element lookup cache first
        List elementList = null;
        boolean returnValue = false;
        // The lookup and the scan run under the lock so unloadListValues cannot clear the list
        // while containsCachedValue walks it.
        synchronized (elementCacheLock) {
            elementList = (List) cachedElementListById.get(listId);
            if (elementList != null) {
                returnValue = containsCachedValue(elementList, elementValue, listId);
            }
        }
        // A null element list means the list isn't fully cached, so control goes on to the
        // database count query.
        if (elementList != null) {
	    if (logger.isDebugEnabled()) {
		logger.debug("listId " + listId + " found in cache. Value "
		    + elementValue + " in it is " + returnValue);
	    }
            // For string lists the cached check trims and lowercases the value and compares it
            // with the lowercased elements, the same way as the database path below.
            return isInList ? returnValue : !returnValue;
        }
        
        // If the list id is not in cache then find
        // out how many matching entries are in the lookup table
        VValueList valueList = systemDataAccess.getVValueList(listId);
        if (valueList == null)  {
            logger.warn("Bad list id isValueInList listId=" + listId);
            throw AlvotoDBException.createDBNotFoundException("Value List", listId);
        }
        
	GroupType groupType = GroupType.getGroupType(valueList);
	// A value of the wrong kind for the list's group type throws instead of returning false.
	if(!groupType.isValidValue(elementValue, valueList)){
	    logger.error("ElementValue type doesn't match group type");

	    throw AlvotoDBException.createDBQueryException
		    ("Expected group type = " + groupType.name());
	}
	
        String className = null;
        // The stored value type selects the element entity to count in; "enums" shares the int
        // element class, and an unknown type throws a not-found exception.
        int elementValueType = valueList.getValueType();
        if (valueTypeEnum.getElementValue("int") == elementValueType)  {
            className = VIntValueElement.class.getSimpleName();
        } else if (valueTypeEnum.getElementValue("long") == elementValueType)  {
            className = VLongValueElement.class.getSimpleName();
        } else if (valueTypeEnum.getElementValue("string") == elementValueType)  {
            className = VStringValueElement.class.getSimpleName();
        } else if (valueTypeEnum.getElementValue("enums") == elementValueType)  {
            className = VIntValueElement.class.getSimpleName();
        } else if (valueTypeEnum.getElementValue("date") == elementValueType)  {
            className = VDateValueElement.class.getSimpleName();
        } else {
            logger.error("Unsupported elementValueType=" + elementValueType + " in ValueList with id="
                    + listId);
            throw AlvotoDBException.createDBNotFoundException("Value List", listId);                
        }
        
        // Counts element rows of the chosen entity, restricted below to this list id and the
        // value.
        String queryString = "select count(*) from " + className + " listElement";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        
        dbQuery.addCompare("listElement.listId", 1, listId);
        // For string lists both sides are lowercased and the input is trimmed, so " Alice "
        // matches a stored "ALICE" or "alice".
        if (valueTypeEnum.getElementValue("string") == elementValueType)  {
            if (elementValue != null)   {
                elementValue = elementValue.toString().trim().toLowerCase();
            }
            dbQuery.addCompare("lower(listElement.value)", 1, elementValue);
        } else {
            dbQuery.addCompare("listElement.value", 1, elementValue);
        }
                
        List<Number> retList = (List<Number>)dataAccessMgr.executeDBQuery(dbQuery);
        // An empty or missing count result returns false in both modes.
        if (retList == null || retList.size() == 0)  {
            logger.error("Couldn't get count for listId=" + listId);
            return false;
        }
        
        int count = retList.get(0).intValue();
        
        // Example: a count of 0 gives false when isInList is true and true when it is false.
        if (isInList == true)   {
            return count > 0;
        }
        return (count == 0);
    }
    
    /**
     * Non-string lists, and lists missing from the definition cache, use List.contains with
     * equals; string lists trim and lowercase the input but only lowercase each element, so " Bob
     * " matches "BOB" but not " bob". Callers hold elementCacheLock.
     */
    private boolean containsCachedValue(List elementList, Object elementValue, Long listId) {
        VValueList valueList = (VValueList) cachedListsById.get(listId);
        if (valueList == null
                || valueTypeEnum.getElementValue("string") != valueList.getValueType()) {
            return elementList.contains(elementValue);
        }
        String value = elementValue.toString().trim().toLowerCase();
        for (Object element : elementList) {
            if (element != null && value.equals(element.toString().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public VValueList getVValueList(Long listId)
            throws AlvotoDBException
    {
        // A cache miss falls back to the database, and the result is not added to the cache, so
        // repeated misses query again.
        VValueList valueList = (VValueList) cachedListsById.get(listId);
        if (valueList == null)
        {
	    if (logger.isDebugEnabled()) {
		logger.debug("getVValueList(). valueList not found in cache. "
		    + "Going to get from databas. listId=" + listId);
	    }
            valueList = systemDataAccess.getVValueList(listId);
        }
        
        if (valueList == null)  {
            logger.warn("Didn't find listId in database. listId=" + listId);
        }

        return valueList;
    }
    
    public VValueList getVValueListByName(String listName)
            throws AlvotoDBException
    {
        // Same lookup order as getVValueList, keyed by name; a database hit is not added to the
        // cache.
        VValueList valueList = (VValueList) cachedListsByName.get(listName);
        if (valueList == null)
        {
            logger.info("getVValueList(). valueList not found in cache. Going to get from databas. listName="
                    + listName);
            valueList = systemDataAccess.getVValueListByName(listName);
        }

        if (valueList == null)  {
            logger.warn("Didn't find listName in database. listName=" + listName);
        }

        return valueList;
    }

    public boolean updateList(
            String listName, 
            String[] toAdd, 
            String[] toRemove) 
        throws AlvotoException {
        
            // A null name returns false; an empty name still goes to the database and then throws
            // if no list is found.
            if(listName == null) return false;
            // Read from the database rather than the name cache.
            VValueList valuelist = 
                (VValueList)this.systemDataAccess.getVValueListByName(listName);
            if(valuelist == null) throw new AlvotoException("No Data for list="+listName);

            GroupType groupType = GroupType.getGroupType(valuelist);
            // Lists of the OBJECT group type are refused with false rather than an exception.
            if(groupType == GroupType.OBJECT){
                logger.error("Object group type not supported in Native API.");
                return false;
            }

            // Null arrays are treated as empty, and values that fail the group type check are
            // dropped silently rather than reported.
            if(toAdd == null){
                toAdd = new String[0];
            }
            
            List<String> toAddList = new ArrayList<String>(toAdd.length);
            for(int i = 0; i < toAdd.length; i++ ){
                if(groupType.isValidValue(toAdd[i], valuelist)){
                    toAddList.add(toAdd[i]);
                }
            }
                    
            if(toRemove == null){
                toRemove = new String[0];
            }
            
            List<String> toRemoveList = new ArrayList<String>(toRemove.length);
            for(int i = 0; i < toRemove.length; i++ ){
                if(groupType.isValidValue(toRemove[i], valuelist)){
                    toRemoveList.add(toRemove[i]);
                }
            }    
            
            // With nothing valid to add or remove, no session is opened and false is returned.
            if(toAddList.isEmpty() && toRemoveList.isEmpty()){
                return false;
            }
            
            Object sessionObj = null;
            try{
                // The accessor is fetched after the session begins and shadows the field of the
                // same name for the two writes below.
                sessionObj = dataAccessMgr.beginSession();
                VCryptSystemDataAccess systemDataAccess = 
                    dataAccessMgr.getVCryptSystemDataAccess();
                // Additions are written before removals, within the same session.
                systemDataAccess.addElementsToList(valuelist.getListId(),
                        toAddList);
                systemDataAccess.deleteElementsFromListByValue(
                        valuelist.getListId(), toRemoveList);
                return true;
            }
            finally{     
                // The session is ended only if beginSession returned one; an error while ending is
                // logged, not thrown, so the return value or original exception stands. The
                // in-memory element cache is not touched here.
                if(sessionObj != null){
                    try{
                        dataAccessMgr.endSession();
                    }catch(AlvotoDBException e){
                        logger.error("Error ending session", e);
                    }                        
                }            
            }
    }
    
    
    public List<VValueList> getValueLists(int listType)
        throws AlvotoDBException
    {
	if (logger.isDebugEnabled()) {
	    logger.debug("getValueLists() listType=" + listType);
	}
        
        // A null field name means no ordering is added to the query.
        List<VValueList> lResult = getOrderedValueLists(listType, null, false);
        return lResult;
    }

    public List<VValueList> getOrderedValueLists(int pListType,
                                                 String pFieldName, boolean pIsAscending)
        throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) {
            logger.debug("getOrderedValueLists() listType=" + pListType
                + " FieldName=" + pFieldName + " isAscending=" + pIsAscending);
        }

        String queryString = "select valueList from VValueList valueList";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        if (! StringUtil.isEmpty(pFieldName)) {
            // The field name is appended to "valueList." as a property path, so it must name a
            // property of VValueList.
            dbQuery.addOrderBy ("valueList." + pFieldName, pIsAscending);
        }

        dbQuery.addCompare("valueList.listType", 1 , new Integer(pListType));

        return (List<VValueList>)dataAccessMgr.executeDBQuery(dbQuery);
    }


    public List<VValueList> getPrimaryUserVValueLists() 
    {
	if (logger.isDebugEnabled()) {
	    logger.debug("getPrimaryUserVValueLists()");
	}
	return cachedPrimaryUserList;
    }

	public List<String> getPrimaryExtUserGroupIdList() {
		return cachedPrimaryExtUserGroupIdList;
	}

    void loadPrimaryUserLists()
	throws AlvotoDBException
    {
        logger.info("loadPrimaryUserLists()");
	try {
	    // Lists are joined with VTUserGroup on listId equal to userListId, so only lists used as a
	    // user group's user list are returned, ordered by name.
	    String queryString = "select valueList from VValueList valueList, VTUserGroup vtUserGroup";
	    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	    dbQuery.setQueryString(queryString);
	    dbQuery.addCompareAttributes("valueList.listId", 1, "vtUserGroup.userListId ");
	    dbQuery.addOrderByAsc("valueList.listName");

	    // The field is assigned directly from the query; a null result leaves it null while the
	    // name list keeps its previous contents.
	    cachedPrimaryUserList = 
		(List<VValueList>)dataAccessMgr.executeDBQuery(dbQuery);

	    if (cachedPrimaryUserList != null) {
		logger.info("Loaded " + cachedPrimaryUserList.size() 
			+ " primary user groups");

				// The names are gathered into a new list that then replaces the field, so a caller
				// holding the old list still sees the old names.
				List<String> tmpList = new ArrayList<String>();
				Iterator<VValueList> iter = cachedPrimaryUserList.iterator();
				while (iter.hasNext()) {
					VValueList valueList = iter.next();
					tmpList.add(valueList.getListName());
				}
				this.cachedPrimaryExtUserGroupIdList = tmpList;

	    } else {
		logger.info("No primary user groups loaded");
	    }
	} catch (Exception ex) {
	    logger.error("Error getting primary group list.", ex);
	}
    }
    
    
    public List<VValueList> getValueLists(List<? extends Number> listTypes)
        throws AlvotoDBException
    {
	if (logger.isDebugEnabled()) {
	    logger.debug("getValueLists() by listType list");
	}

        // A null or empty type list yields null, not an empty list.
        if (listTypes == null || listTypes.size() == 0)   {
            return null;
        }
        
        String queryString = "select valueList from VValueList valueList";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        
        dbQuery.addInList("valueList.listType", 11, listTypes);
                
        return (List<VValueList>)dataAccessMgr.executeDBQuery(dbQuery);
    }
    
    /**
     * Returns all lists that have the specified listType and have 
     * the value as an element
     * Whether it is ordered or not is not specified. Just a non unique list
     * is returned. If specific value ordering is needed then the application
     * must reorder the list
     */
    public List<VValueList> getValueLists(
            int listType, 
            Object value)
        throws AlvotoDBException
    {
        // A null value yields an empty list rather than null.
        if (value == null)   {
            logger.info("No value specified in getValueLists(listType=" + listType +
                    ", value=" + value + ")");
            return new ArrayList();
        }
        
        // The element class comes from the list type's configured value type, not from any stored
        // list, so all lists of one type are searched in the same element table.
        String elementValueTypeId = UserDefEnum.getPropertyByElementValue(
                "value.list.type.enum", 
                listType, 
                "type");
	int elementValueType = valueTypeEnum.getElementValue(elementValueTypeId);
        String className = null;
        if (valueTypeEnum.getElementValue("int") == elementValueType)  {
            className = VIntValueElement.class.getSimpleName();
        } else if (valueTypeEnum.getElementValue("long") == elementValueType)  {
            className = VLongValueElement.class.getSimpleName();
        } else if (valueTypeEnum.getElementValue("string") == elementValueType)  {
            className = VStringValueElement.class.getSimpleName();
        } else if (valueTypeEnum.getElementValue("enums") == elementValueType)  {
            className = VIntValueElement.class.getSimpleName();
        } else if (valueTypeEnum.getElementValue("date") == elementValueType)  {
            className = VDateValueElement.class.getSimpleName();
        } else {
            logger.error("Unsupported elementValueType=" + elementValueType
                    + " in listType=" + listType);
            // An unsupported value type returns an empty list here, whereas isValueInList throws.
            return new ArrayList();                
        }

        String queryString = "select valueList from VValueList valueList, " 
                + className + " listElement";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        
        dbQuery.addCompareAttributes("listElement.listId", 1, 
                "valueList.listId");
        // The value is compared as given, with no trimming or lowercasing, unlike the string path
        // of isValueInList.
        dbQuery.addCompare("listElement.value", 1, value);
        dbQuery.addCompare("valueList.listType", 1, new Integer(listType));
                
        List<VValueList> retList = (List<VValueList>)dataAccessMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0)  {
	    if (logger.isDebugEnabled()) {
		logger.debug("Got no list for listType=" + listType + ", value=" + value);
	    }
        } else {
	    if (logger.isDebugEnabled()) {
            logger.debug("Got " + retList.size() + " lists for listType=" 
		    + listType + ", value=" + value);
	    }
        }
        return retList;
    }

    /**
     * Returns one flag per group in the collection's iteration order, set when the group's list id
     * as a string equals any select value; for example, groups with ids 5 and 7 and values {"7"}
     * give [false, true].
     */
    public static boolean[] createUserSelectionEnum(Collection<VValueList> grpList,
                                                    Collection< String > selectValues)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("createUserSelectionEnum:...enter");
        }

        // A null or empty group collection yields a zero-length array, and null or empty select
        // values leave every flag false.
        if(grpList == null || grpList.isEmpty()) return new boolean[0];       
        
        ArrayList<VValueList> groupList = new ArrayList<VValueList>(grpList);

        int listSize = groupList.size();
        boolean[] enumBool = new boolean[listSize];
        for (int i=0; i < listSize; i++) {
            enumBool[i] = false;
        }
        if (selectValues != null && !selectValues.isEmpty()) 
        {
            ArrayList<String> list = new ArrayList<String>(selectValues);

            for (int i=0; i < listSize; i++) {
                int size = list.size();
                for (int k=0; k < size; k++) {
                    String selectValue = list.get(k).toString();
                    if (groupList.get(i).getListId().toString().equals(selectValue)) 
                    {
                        enumBool[i] = true;
                        if (logger.isDebugEnabled()) {
                            logger.debug("enumBool[" + i + "] is true");
                        }
                        // The break stops scanning select values once this group is matched; the
                        // outer loop goes on to the next group.
                        break;
                    }
                }
            }
        }
        return enumBool;
    }
	  
	  /**
	   * Always reads from the database, even when the list's elements are cached.
	   */
	  public List<Object> getListElements(String listName) throws AlvotoDBException{
		  return this.systemDataAccess.getElementsForListName(listName);
	  }
    
     /**
      * Turns an element bean into its value as a string; null input yields null, and an
      * unrecognised class is logged and yields null.
      */
     public static String getElementValueString (Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        
        if (obj instanceof VIntValueElement)
        {
            return String.valueOf(((VIntValueElement)obj).getValue());
        }
        
        if (obj instanceof VLongValueElement)
        {
            return String.valueOf(((VLongValueElement)obj).getValue());
        }
        
        if (obj instanceof VStringValueElement)
        {
            return ((VStringValueElement)obj).getValue();
        }
        
        if (obj instanceof VDateValueElement)
        {
            return String.valueOf(((VDateValueElement)obj).getValue());
        }
        
        logger.error("Not implemented for class=" + obj.getClass());
        return null;        
    }
	
	/**
	 * Synchronized so that two cache events cannot rebuild the list maps at the same time; the
	 * element maps are changed under a separate element cache lock.
	 */
	synchronized void loadAllLists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("loadAllLists");
		}
		// The new id and name maps are built from this full read before any comparison with the
		// current cache.
		List<VValueList> list = systemDataAccess.getAllVValueLists();

		Map<Long, VValueList> tmpIdList = new HashMap();
		Map<String, VValueList> tmpNameList = new HashMap();

		if (list != null && list.size() > 0) {
			Iterator<VValueList> iter = list.iterator();
			while (iter.hasNext()) {
				VValueList valueList = iter.next();
				tmpIdList.put(valueList.getListId(), valueList);
				tmpNameList.put(valueList.getListName(), valueList);
			}
		}
		
		// Check for unloading
		Iterator<Long> iter = cachedListsById.keySet().iterator();
		while (iter.hasNext()) {
			Long listId = (Long) iter.next();
			VValueList oldValueList = (VValueList) cachedListsById.get(listId);
			if (!tmpIdList.containsKey(listId)) {
				if (oldValueList != null) {
					unloadListValues(oldValueList.getListId(), oldValueList.getListName());
				} else {
					logger.error("loadAllLists(). Check for unloading. listId not found in cache. listId=" + listId);
				}
			}
		}

		// Check for listUpdate.
		iter = tmpIdList.keySet().iterator();
		while (iter.hasNext()) {
			Long listId = (Long) iter.next();

			VValueList newValueList = (VValueList) tmpIdList.get(listId);
			if (!cachedListsById.containsKey(listId)) {
				// Load all the values for this new list
				if (newValueList != null) {
					if (newValueList.getCacheType() == LIST_FULL_CACHE) {
						loadListValues(newValueList);
					}
				} else {
					logger.error("loadAllLists(). Check for listUpdate. listId not found in tmpList. listId=" + listId);
				}
			} else {
				// Already loaded the list. Check for a cache change
				// We only need to take action if the cacheType was changed.
				// - From something else to 'full' -> Load all list elements to memory
				// - From full to something else  -> Unload and cleareall list elements 
				//   in memory
				VValueList oldValueList = (VValueList) cachedListsById.get(listId);

				if (oldValueList != null && newValueList != null) {
					if (oldValueList.getCacheType() != newValueList.getCacheType()) {
						logger.info("CacheType changed for list. oldList=" + oldValueList
								+ ", newList=" + newValueList);
						if (newValueList.getCacheType() == LIST_FULL_CACHE) {
							loadListValues(newValueList);
						} else {
							unloadListValues(newValueList.getListId(),
									newValueList.getListName());
						}
					}
				}
			}
		}

		// The maps are swapped only after the element loads and unloads, so readers use the old
		// definitions until this point; synchronized only keeps two rebuilds from overlapping.
		this.cachedListsById = tmpIdList;
		this.cachedListsByName = tmpNameList;
	}

	/**
	 * This should be called only if it is ensured that the list is not being used
	 */
	void unloadListValues(Long listId, String listName) {
		logger.info("unloadListValues() listId=" + listId + ", listName="
				+ listName);

		synchronized (elementCacheLock) {
			// The removed list is also cleared, so a caller that kept a reference to it sees it
			// empty; the name entry goes in the same locked step.
			List<Object> list = (List<Object>) cachedElementListById.remove(listId);
			if (list != null) {
				list.clear();
			}
			cachedElementListByName.remove(listName);
		}
	}

	/**
	 * Skips a null list or one that isn't full-cache; elements are fetched outside the lock, then
	 * stored under both id and name, replacing any earlier entry. If the fetch returns null,
	 * membership checks for this list use the database.
	 */
	void loadListValues(VValueList valueList) throws AlvotoDBException {
		if (valueList == null) {
			logger.error("loadListValues() valueList is null");
			return;
		} else {
			if (valueList.getCacheType() != LIST_FULL_CACHE) {
				logger.info("loadListValues(): "
						+ "VValueList doesn't have full cache setting. This could be "
						+ "because the cache setting might have changed recently"
						+ valueList);
				return;
			}

		}

		List<Object> list = systemDataAccess.getElementsValuesForList(valueList);

		synchronized (elementCacheLock) {
			cachedElementListById.put(valueList.getListId(), list);
			cachedElementListByName.put(valueList.getListName(), list);
		}

		logger.info("loadListValues() listId=" + valueList.getListId()
				+ ", listName=" + valueList.getListName() + ", loaded "
				+ (list != null ? list.size() : 0) + " elements");

	}

	/**
	 * Resolves the id through getVValueList, cache first and then the database, before loading.
	 */
	void loadListValues(Long listId) throws AlvotoDBException {
		VValueList valueList = getVValueList(listId);
		if (valueList == null) {
			logger.warn("valueList not found. listId=" + listId);
			return;
		}

		loadListValues(valueList);
	}


	@Override
	public void processRequest(String eventId, VCacheStatus cacheStatus) {
		logger.info("Cache update for list. eventId=" + eventId
				+ ", obj=" + cacheStatus);
		try {
			// The event's cache type is boxed to compare by value with the two codes read in the
			// constructor.
			Integer cacheType = new Integer(cacheStatus.getCacheType());
			
			if (cacheType.equals(listCacheType)) {
				loadAllLists();
				loadPrimaryUserLists();
			} else if (cacheType.equals(listValueCacheType)) {
				Long listId = new Long(cacheStatus.getObjectValue());
				loadListValues(listId);
			} else {
				logger.fatal("Invalid processRequest. eventId=" + eventId
						+ ", cacheType=" + cacheType.toString());
			}
		} catch (Throwable t) {
			logger.error("Error while loading List objects in cache. "
					+ "eventId=" + eventId + ", obj=" + cacheStatus, t);
		}
	}
	
	/**
	 * True only for a non-null list whose type equals the "vtusers" element of the list type enum.
	 */
	public static boolean isVTUserList(VValueList valueList)
	{
	    return valueList != null && listType.getElementValue("vtusers") 
		    == valueList.getListType();
	}


	/** 
	 * Querying of the following functions could return an empty ArrayList of size 0 
	 * if there are no elements in the returned list.
	 */
	public List<Object> getListElementValuesList(Long listId)
	    throws AlvotoDBException
	{
             // Reads the elements from the database even when they are cached; returns null when
             // the list isn't found, and otherwise what the accessor returns, which may be an
             // empty list.
             VValueList vvalueList = getVValueList(listId);
             List<Object> elementValuesList = null;
	     if (vvalueList != null) {
		elementValuesList 
			= systemDataAccess.getElementsValuesForList(vvalueList);
	     }
	     return elementValuesList;
	}
	
	public List<Object> getListElementValuesList(String listName)
	    throws AlvotoDBException
	{
             // Same as the id variant, but the list is resolved by name through the name cache and
             // then the database.
             VValueList vvalueList = getVValueListByName(listName);
             List<Object> elementValuesList = null;
	     if (vvalueList != null) {
		elementValuesList = systemDataAccess.getElementsValuesForList(vvalueList);
	     }
	     return elementValuesList;
	}

	
}
