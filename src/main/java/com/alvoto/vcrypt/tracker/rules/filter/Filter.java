/*
 * Models one transaction filter condition (a key with its key type, a comparison condition and a
 * value) and supplies the catalogue of selectable keys plus the string codecs that persist keys
 * and conditions. A static initializer runs once per class load: it loads the configured enums
 * into the operator maps and the key lists. Constructors then use setOperators to resolve a
 * condition, given either as an enum value or as an operator string, into a numeric operator code
 * plus a condition enum. getFilterKeys assembles grouped key lists for a transaction definition,
 * and the nested descriptors convert between delimited descriptor strings and objects.
 * setDataElemDef must be called before getDBAttributeName for data-type keys.
 */
package com.alvoto.vcrypt.tracker.rules.filter;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The generic Filter class used to filter transactions from all the transactions matching the transaction type.
 * A Filter consists of the key, its type and how the key value should be compared
 */ 
public class Filter {
    /**
     * Shared by the static initializer and by descriptor formatting to report missing enum
     * configuration and parse failures.
     */
    static Logger logger = Logger.getLogger(Filter.class);
    
	/**
	 * Holds one of the filter key type values, such as TXN_CONTEXT_FILTER_KEY; it decides how
	 * filterKey is read and which branch getDBAttributeName takes.
	 */
	protected int filterKeyType;
	/**
	 * For context and attribute types the typed constructors store the enum element id resolved
	 * from a numeric key string; for other types, and for the descriptor constructor, the key is
	 * kept as given.
	 */
	protected String filterKey;
	
	/**
	 * Numeric operator code from the static maps, e.g. 1 for "==" and 11 for "in"; setOperators
	 * forces 1 when the condition is unknown, so it is never left unset after construction.
	 */
	protected int dbCondition;
	/**
	 * Value from the conditions enum, paired with dbCondition by setOperators and replaced by the
	 * "equalsignorecase" element when the given condition has no operator mapping.
	 */
	protected Integer conditionEnum;
	
	/**
	 * One of the FILTER_VALUE_TYPE_* constants; the typed constructors default it to the simple
	 * value type when null is passed.
	 */
	protected int valueType;
    protected Object value;
	
    // used during execution 
    protected DataElemDef dataElemDef;

    /**
     * Per-instance switch only; isCompareStringIgnoreCase also returns true when a config flag is
     * set, so false here does not by itself mean case-sensitive comparison.
     */
    protected boolean compareStringIgnoreCase = false;
    
    /* define all static objects to be used by the Filter class */
    protected static UserDefEnum conditionTypeEnum = 
    	UserDefEnum.getEnum("tracker.transaction.data.conditions.enum");
    
    /**
     * Each element of this enum becomes a transaction attribute key; its "dbattribute" property is
     * what getDBAttributeName returns and decides whether the key is also offered for DB queries.
     */
    protected static UserDefEnum simpleFiltersEnum = 
        UserDefEnum.getEnum("tracker.transaction.rules.filter.simplefilter.enum");
    
    /**
     * Same role as simpleFiltersEnum but for context keys, which getFilterKeys lists even without
     * a transaction definition.
     */
    protected static UserDefEnum contextFiltersEnum = 
        UserDefEnum.getEnum("tracker.transaction.rules.filter.contextfilter.enum");
    
    /**
     * Supplies the numeric key type constants below and the "enumid" lists scanned by
     * getFilterKeyByEnumId.
     */
    protected static UserDefEnum filterKeyTypeEnum =
     UserDefEnum.getEnum("tracker.transaction.filter.key.type.enum");
  
    protected static UserDefEnum filterValueTypeEnum =
        UserDefEnum.getEnum("tracker.transaction.filter.value.type.enum");
    
    /**
     * Fingerprint types; only elements whose is_device_fingerprint property is "true" produce
     * device and session keys in the static initializer.
     */
    protected static UserDefEnum fingerprintsTypeEnum =
        UserDefEnum.getEnum("vcrypt.fingerprint.type.enum");
    
    /**
     * Maps operator strings, including synonyms such as "<>" for "!=" and "null" for "is null", to
     * operator codes. Lookup uses the exact string, so case or spacing variants miss and fall back
     * to the default in setOperators.
     */
    protected static HashMap operatorsMapByStringKey = new HashMap();
    /**
     * Maps condition enum values to operator codes; conditionsMapByDBCondition holds the reverse
     * pairs, so a string condition can be turned into an enum value through its code.
     */
    protected static HashMap operatorsMapByEnum = new HashMap();
    protected static HashMap conditionsMapByDBCondition = new HashMap();
    
    /* predefined constant values */
    public static String USE_CURRENT_VALUE = "#current#";
    
    /**
     * Static fields initialize in textual order, so these must stay below the enum fields they
     * read and above the static block, which uses the key type values to tag the descriptors it
     * builds.
     */
    public static int FILTER_VALUE_TYPE_SIMPLE_VALUE = filterValueTypeEnum.getElementValue("simple");
    public static int FILTER_VALUE_TYPE_GROUP_NAME = filterValueTypeEnum.getElementValue("group");
    public static int FILTER_VALUE_TYPE_FILTER_KEY = filterValueTypeEnum.getElementValue("current");

    // these filter key types for composite string keys
    public static int ALL_FILTER_KEYS = filterKeyTypeEnum.getElementValue("all");
    /**
     * getFilterKeys treats this like ALL_FILTER_KEYS, except that attribute and context keys are
     * limited to those whose enum element has a "dbattribute" property.
     */
    public static int DB_FIELDS_KEYS = filterKeyTypeEnum.getElementValue("dbfields"); //simple and context fields
    public static int TXN_NUMERIC_FILTER_KEY = filterKeyTypeEnum.getElementValue("numeric");
    public static int TXN_ENTITY_FILTER_KEY = filterKeyTypeEnum.getElementValue("entity");
    public static int TXN_DATA_FILTER_KEY = filterKeyTypeEnum.getElementValue("trxdata");
    public static int TXN_ENTITY_DATA_FILTER_KEY = filterKeyTypeEnum.getElementValue("entitydata");
    public static int TXN_ATTRIBUTE_FILTER_KEY = filterKeyTypeEnum.getElementValue("attribute");
    
    public static int TXN_CONTEXT_FILTER_KEY = filterKeyTypeEnum.getElementValue("context");
    
    // session filter key is the same as the context filter key
    public static int SESSION_FILTER_KEY = TXN_CONTEXT_FILTER_KEY;
    
    /**
     * Device and session fingerprint keys share this single type; they are told apart only by the
     * "device." or "session." prefix of their key string.
     */
    public static int DEVICE_FINGERPRINT_FILTER_KEY = filterKeyTypeEnum.getElementValue("device_fingerprint");
    
    // these lists contain FilterKeyDescriptor objects
    protected static List transactionAttributeFilterKeys = new ArrayList();
    /**
     * Subset of transactionAttributeFilterKeys whose enum element has a non-empty "dbattribute";
     * the context lists split the same way. All are filled once by the static block and copied
     * into results by getFilterKeys through addAll.
     */
    protected static List transactionAttributeQueryFilterKeys = new ArrayList();
    protected static List transactionContextFilterKeys = new ArrayList();
    protected static List transactionContextQueryFilterKeys = new ArrayList();
    
    /**
     * Filled by the static block with keys of the form device.<element id>.<header>;
     * getDisplayStringFromFilterKeyDescriptor searches this list only after the session list.
     */
    protected static List deviceFingerprintFilterKeys = new ArrayList();
    protected static List sessionFingerprintFilterKeys = new ArrayList();
    
    /* keys used in the filter key and filter condition descriptor strings */
    public static String FILTER_KEY_TYPE = "FILTER_KEY_TYPE";
    /**
     * These names are the map keys written and read by the two descriptor classes, so descriptor
     * strings built with different names would no longer parse.
     */
    public static String FILTER_KEY = "FILTER_KEY";
    public static String FILTER_CONDITION = "FILTER_CONDITION";
    public static String FILTER_VALUE_TYPE = "FILTER_VALUE_TYPE";
    public static String FILTER_VALUE = "FILTER_VALUE";
    public static int DEFAULT_CONDITION_ENUM = 1;
    
    // represents seperator in the key options
    public static String FILTER_SEPARATOR_VALUE = AlvotoConfig.getLocalized("filter.separator.key.value");

    public static String CONDITION_DESCRIPTOR_ENUM_ID = AlvotoConfig.getLocalized("condition_descriptor_enum_id", "tracker.filter.condition.enum");

    public static String TRX_DEF_ENUM_ID = AlvotoConfig.getLocalized("trx_def_enum_id", "tracker.transaction.type.enum");

    /**
     * A single space is always appended after the localized prefix, so callers get the prefix
     * already followed by its separator.
     */
    public static String ENTITY_DATA_PREFIX_STR = AlvotoConfig.getLocalized("entity.data.prefix.str", "---") + " ";

	static {
		//initializing map for String keys
		operatorsMapByStringKey.put("==",new Integer(1));
		// Several strings may share a code, and setOperators(String) then yields the same
		// condition enum for all of them; "<>" and "!=" both give code 2 and the "notequals"
		// value.
		operatorsMapByStringKey.put("!=",new Integer(2));
		operatorsMapByStringKey.put("<>",new Integer(2));  // both != and <> are same
		operatorsMapByStringKey.put(">",new Integer(9));
		operatorsMapByStringKey.put(">=",new Integer(10));
		operatorsMapByStringKey.put("<",new Integer(7));
		operatorsMapByStringKey.put("<=",new Integer(8));

        // The set operators take codes 11 and 12, after the comparison codes 7 to 10.
        operatorsMapByStringKey.put("in",new Integer(11));
        operatorsMapByStringKey.put("not in",new Integer(12));
        
		operatorsMapByStringKey.put("like", new Integer(3));
		operatorsMapByStringKey.put("not like", new Integer(4));
				
		// Both spellings of each null test map to one code (5 or 6), so "null" and "is null" build
		// identical filters.
		operatorsMapByStringKey.put("null", new Integer(5));
		operatorsMapByStringKey.put("is null", new Integer(5));
		operatorsMapByStringKey.put("not null", new Integer(6));
		operatorsMapByStringKey.put("is not null", new Integer(6));
		
		//initializing map for Enum keys
		//from tracker.transaction.data.conditions.enum
		operatorsMapByEnum.put(new Integer(conditionTypeEnum.getElementById("equals").getValue()),new Integer(1));
		operatorsMapByEnum.put(new Integer(conditionTypeEnum.getElementById("notequals").getValue()),new Integer(2));
		operatorsMapByEnum.put(new Integer(conditionTypeEnum.getElementById("notlike").getValue()), new Integer(4));
		operatorsMapByEnum.put(new Integer(conditionTypeEnum.getElementById("like").getValue()), new Integer(3));

		operatorsMapByEnum.put(new Integer(conditionTypeEnum.getElementById("lessthan").getValue()), new Integer(7));
		operatorsMapByEnum.put(new Integer(conditionTypeEnum.getElementById("lessthanequals").getValue()), new Integer(8));
		operatorsMapByEnum.put(new Integer(conditionTypeEnum.getElementById("greaterthan").getValue()), new Integer(9));
		operatorsMapByEnum.put(new Integer(conditionTypeEnum.getElementById("greaterthanequals").getValue()), new Integer(10));
		
		operatorsMapByEnum.put(new Integer(conditionTypeEnum.getElementById("isnull").getValue()), new Integer(5));
		operatorsMapByEnum.put(new Integer(conditionTypeEnum.getElementById("isnotnull").getValue()), new Integer(6));

        operatorsMapByEnum.put(new Integer(conditionTypeEnum.getElementById("in").getValue()), new Integer(11));
        operatorsMapByEnum.put(new Integer(conditionTypeEnum.getElementById("notin").getValue()), new Integer(12));

		
		// Reverse of operatorsMapByEnum, used by setOperators(String). Every code in
		// operatorsMapByStringKey (1 to 12) has an entry here, so that reverse lookup always finds
		// a value for a known operator string.
		conditionsMapByDBCondition.put(new Integer(1), 
			new Integer( conditionTypeEnum.getElementById("equals").getValue()));
		conditionsMapByDBCondition.put(new Integer(2), 
			new Integer( conditionTypeEnum.getElementById("notequals").getValue()));
		conditionsMapByDBCondition.put(new Integer(4), 
			new Integer( conditionTypeEnum.getElementById("notlike").getValue()));
		conditionsMapByDBCondition.put(new Integer(3), 
			new Integer( conditionTypeEnum.getElementById("like").getValue()));
		
		conditionsMapByDBCondition.put(new Integer(7), 
			new Integer( conditionTypeEnum.getElementById("lessthan").getValue()));
		conditionsMapByDBCondition.put(new Integer(8), 
			new Integer( conditionTypeEnum.getElementById("lessthanequals").getValue()));
		conditionsMapByDBCondition.put(new Integer(9), 
			new Integer( conditionTypeEnum.getElementById("greaterthan").getValue()));
		conditionsMapByDBCondition.put(new Integer(10), 
			new Integer( conditionTypeEnum.getElementById("greaterthanequals").getValue()));
		
		conditionsMapByDBCondition.put(new Integer(5), 
			new Integer( conditionTypeEnum.getElementById("isnull").getValue()));
		conditionsMapByDBCondition.put(new Integer(6), 
			new Integer( conditionTypeEnum.getElementById("isnotnull").getValue()));

        conditionsMapByDBCondition.put(new Integer(11), 
            new Integer( conditionTypeEnum.getElementById("in").getValue()));
        conditionsMapByDBCondition.put(new Integer(12), 
            new Integer( conditionTypeEnum.getElementById("notin").getValue()));
        
		// Elements come back ordered by their "order" property, and getFilterKeys keeps that order
		// when it hands out the attribute key lists.
		List simpleFiltersList = simpleFiltersEnum.getLocalizedOrderedEnumElementsAsList("order",true);
        if (simpleFiltersList != null && simpleFiltersList.size() > 0)
        {
            for (int i=0; i<simpleFiltersList.size(); i++)
            {
                UserDefEnumElement enumElement = (UserDefEnumElement) simpleFiltersList.get(i);
                // The stored key is the element id, which is what the typed constructors resolve
                // to and what getDBAttributeName looks up; the display string is the element name.
                FilterKeyDescriptor filterKey = new FilterKeyDescriptor(
                        TXN_ATTRIBUTE_FILTER_KEY, enumElement.getName(), enumElement.getElementId());
                transactionAttributeFilterKeys.add(filterKey);
                // Only elements with a "dbattribute" property reach the query list used for
                // DB_FIELDS_KEYS; an element without it still appears under ALL_FILTER_KEYS.
                if (!StringUtil.isEmpty(enumElement.getProperty("dbattribute")))
                    transactionAttributeQueryFilterKeys.add(filterKey);
            }
        }
        else
            logger.error("Unable to load Simple Filter enum values. Check the property files for the enum : "
                    + "[tracker.transaction.rules.filter.simplefilter.enum]");
        
        // Built the same way as the attribute keys but tagged with the context key type, feeding
        // the context and context-query lists.
        List contextFiltersList = contextFiltersEnum.getLocalizedOrderedEnumElementsAsList("order",true);
        if (contextFiltersList != null && contextFiltersList.size() > 0)
        {
            for (int i=0; i<contextFiltersList.size(); i++)
            {
                UserDefEnumElement enumElement = (UserDefEnumElement) contextFiltersList.get(i);
                FilterKeyDescriptor filterKey = new FilterKeyDescriptor(
                        TXN_CONTEXT_FILTER_KEY, enumElement.getName(), enumElement.getElementId());
                transactionContextFilterKeys.add(filterKey);
                if (!StringUtil.isEmpty(enumElement.getProperty("dbattribute")))
                    transactionContextQueryFilterKeys.add(filterKey);
            }
        }
        else
            logger.error("Unable to load Transaction Context Filter enum values. Check the property files for the enum : " 
                    + "[tracker.transaction.rules.filter.contextfilter.enum]");
        
        
        // Unlike the two loops above, nothing is logged when this enum is empty; the fingerprint
        // lists then simply stay empty.
        List deviceFingerprintsList = fingerprintsTypeEnum.getLocalizedOrderedEnumElementsAsList("order",true);
        if (deviceFingerprintsList != null && deviceFingerprintsList.size() > 0)
        {
            for (int i=0; i<deviceFingerprintsList.size(); i++)
            {
                UserDefEnumElement enumElement = (UserDefEnumElement) deviceFingerprintsList.get(i);
                String isDeviceFingerprint = enumElement.getProperty("is_device_fingerprint");
                
                // An element is used only if the property equals "true" ignoring case; a missing
                // or different value skips it entirely.
                if (StringUtil.isEmpty(isDeviceFingerprint) || !isDeviceFingerprint.equalsIgnoreCase("true"))
                    continue;

                // CSV of header name to readable label pairs; a header without a label keeps its
                // raw name in the display strings built below.
                String headersList = enumElement.getProperty("header_name_nv");
                Map<String,String> headersMap = StringUtil.splitCSVtoMap(headersList);
                
                // add header fields as fingerprint value, e.g. Device.<Fingerprint Type>.<Header>
                String headersStr = enumElement.getProperty("header_list");
                // Each listed header yields one device key and one session key. For example,
                // element id "fp" named "Browser" with header "User-Agent" and no label gives
                // display "Device.Browser.User-Agent" and key "device.fp.User-Agent".
                String[] headers = StringUtil.split(headersStr, ",");
                for (int headerIndex =0; headerIndex < headers.length; headerIndex++)
                {
                    String headerName = headers[headerIndex];
                    String readableString = headersMap.get(headerName);
                    if (StringUtil.isEmpty(readableString))
                        readableString = headerName;
                    
                    String displayName = "Device." + enumElement.getName() + "." + readableString;
                    String fqKey = "device." + enumElement.getElementId() + "." + headerName;
                    FilterKeyDescriptor deviceFilterKey = new FilterKeyDescriptor(
                            DEVICE_FINGERPRINT_FILTER_KEY, displayName, fqKey);
                    deviceFingerprintFilterKeys.add(deviceFilterKey);  

                    // session fingerprint is the same as context but
                    // we want a different name for the display purpose only
                    displayName = "Session." + enumElement.getName() + "." + readableString;
                    // The session key shares the device key type, so only the "session." prefix in
                    // the key separates them; getFilterKeys lists session keys before device keys.
                    fqKey = "session." + enumElement.getElementId() + "." + headerName;
                    FilterKeyDescriptor sessionFilterKey = new FilterKeyDescriptor(
                            DEVICE_FINGERPRINT_FILTER_KEY, displayName, fqKey);
                    sessionFingerprintFilterKeys.add(sessionFilterKey);  
                }
                
            }
        }
	}

	
	/**
	 * Builds a filter from stored key and condition descriptor strings, taking the key exactly as
	 * parsed. An empty condition string leaves condition enum 0 and a null value; setOperators
	 * then gives code 1 and "equalsignorecase" unless 0 is a key of operatorsMapByEnum.
	 */
	public Filter(String filterKeyDescriptorString, String filterConditionDescriptorString)
	{
		FilterKeyDescriptor filterKeyDescriptor = 
			FilterKeyDescriptor.getFilterKeyDescriptor(filterKeyDescriptorString);
		FilterConditionDescriptor filterConditionDescriptor = 
			FilterConditionDescriptor.getFilterConditionDescriptor(filterConditionDescriptorString);
		
		this.filterKeyType = filterKeyDescriptor.getFilterKeyType();
		this.filterKey = filterKeyDescriptor.getKey();
		
		// This assignment is overwritten by setOperators, which may swap in the fallback
		// condition.
		this.conditionEnum = new Integer( filterConditionDescriptor.getConditionEnum());
		this.valueType = filterConditionDescriptor.getValueType();
		this.value = filterConditionDescriptor.getFilterValue();
		setOperators(this.conditionEnum);
	}

    /**
     * Delegates with a null value type, which the five-argument constructor turns into
     * FILTER_VALUE_TYPE_SIMPLE_VALUE.
     */
    public Filter(Integer filterKeyType, 
			String key, Integer conditionTypeEnumInt, Object value)
	{
    	this(filterKeyType, key, conditionTypeEnumInt, null, value);
	}

    /**
     * filterKeyType is unboxed, so it must not be null. For context and attribute types the key
     * must be a numeric string; it is converted with StringUtil.toIntValue and the enum's
     * getElementId into the id that getDBAttributeName later looks up. Other types keep the key
     * unchanged.
     */
    public Filter(Integer filterKeyType, 
            String key, Integer conditionTypeEnumInt, Integer valueType, Object value)
    {
        this.filterKeyType = filterKeyType;
        if (filterKeyType.intValue() == TXN_CONTEXT_FILTER_KEY)
            filterKey = contextFiltersEnum.getElementId(StringUtil.toIntValue(key));
        else if (filterKeyType.intValue() == TXN_ATTRIBUTE_FILTER_KEY)
            filterKey = simpleFiltersEnum.getElementId(StringUtil.toIntValue(key));
        else
            filterKey = key;
        
        if (valueType != null)
            this.valueType = valueType.intValue();
        else 
            this.valueType = FILTER_VALUE_TYPE_SIMPLE_VALUE;
        this.value = value;
        // The condition arrives as a conditions enum value; values with no operator mapping,
        // including null, take the fallback in setOperators.
        setOperators(conditionTypeEnumInt);
    }

	
    /**
     * Same as the Integer-condition form, except that the condition is an operator string such as
     * ">=" or "not in".
     */
    public Filter(Integer filterKeyType, 
			String key, String condition, Object value)
	{
    	this(filterKeyType, key, condition, null, value);
	}

    /**
     * Mirrors the Integer-condition constructor; only the setOperators overload that is called
     * differs.
     */
    public Filter(Integer filterKeyType, 
            String key, String condition, Integer valueType, Object value)
    {
        this.filterKeyType = filterKeyType;
        if (filterKeyType.intValue() == TXN_CONTEXT_FILTER_KEY)
            filterKey = contextFiltersEnum.getElementId(StringUtil.toIntValue(key));
        else if (filterKeyType.intValue() == TXN_ATTRIBUTE_FILTER_KEY)
            filterKey = simpleFiltersEnum.getElementId(StringUtil.toIntValue(key));
        else
            filterKey = key;
        
        if (valueType != null)
            this.valueType = valueType.intValue();
        else 
            this.valueType = FILTER_VALUE_TYPE_SIMPLE_VALUE;
        this.value = value;
        setOperators(condition);
    }

    /**
     * Looks up the operator code for a condition enum value. The "lessthan" element's value maps
     * to code 7 and is kept as conditionEnum. A value with no entry, or null (HashMap allows a
     * null key), gets code 1 and the "equalsignorecase" element instead.
     */
    private void setOperators(Integer conditionTypeEnumInt)
    {
        Integer dbConditionOperator = (Integer) operatorsMapByEnum.get(conditionTypeEnumInt);
        if (dbConditionOperator == null) {
        	//cannot have it null
        	this.dbCondition = 1;
        	
        	// by default compare as string in these cases
            this.conditionEnum = new Integer(conditionTypeEnum.getElementById("equalsignorecase").getValue());
        }
        else {
            this.dbCondition = dbConditionOperator.intValue();
            this.conditionEnum = conditionTypeEnumInt;
        }
    }
    
    /**
     * Looks up the code for an exact operator string, then maps the code back to a condition enum;
     * "!=" and "<>" both end as code 2 with the "notequals" value. Unknown strings, and null, get
     * code 1 and the "equalsignorecase" element.
     */
    private void setOperators(String condition)
	{
		Integer dbConditionOperator = (Integer) operatorsMapByStringKey.get(condition);
		if (dbConditionOperator == null) {
			//cannot have it null
			this.dbCondition = 1;
			
            // by default compare as string in these cases
            this.conditionEnum = new Integer(conditionTypeEnum.getElementById("equalsignorecase").getValue());
		}
		else {
			this.dbCondition = dbConditionOperator.intValue();
			
			//get the enum value correspoding to the condition
	    	Integer conditionTypeEnumInt = 
	    		(Integer)conditionsMapByDBCondition.get(new Integer(this.dbCondition));
	
	    	this.conditionEnum = conditionTypeEnumInt;
		}
	}


    /**
     * @param compareStringIgnoreCase The compareStringIgnoreCase to set.
     */
    public void setCompareStringIgnoreCase(boolean compareStringIgnoreCase) {
        this.compareStringIgnoreCase = compareStringIgnoreCase;
    }
    
    /**
     * If this property is turned on, then when comparing string values, 
     *   they are compared ignoring the case 
     * @return Returns the compareStringIgnoreCase.
     */
    public boolean isCompareStringIgnoreCase() {
        // The config flag is queried on every call, and either source being true is enough to
        // return true.
        if (compareStringIgnoreCase || AlvotoConfig.getBoolean("tracker.rules.transaction.dbquery.ignoreCase",false))
            return true;
        else
            return false;
    }

    /**
	 * @return the conditionEnum
	 */
	public Integer getConditionEnum() {
		return conditionEnum;
	}

	/**
	 * @return the dbCondition
	 */
	public int getDBCondition() {
		return dbCondition;
	}

	/**
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @return the type
	 */
	public int getValueType() {
		return valueType;
	}

	/**
	 * @return the filterKey
	 */
	public String getFilterKey() {
		return filterKey;
	}

	/**
	 * @return the filterKeyType
	 */
	public int getFilterKeyType() {
		return filterKeyType;
	}
	
    /**
     * @param dataElemDef The dataElemDef to set.
     */
    public void setDataElemDef(DataElemDef dataElemDef) {
        this.dataElemDef = dataElemDef;
    }
    
    /**
     * @return Returns the dataElemDef.
     */
    public DataElemDef getDataElemDef() {
        return dataElemDef;
    }
	
	/**
	 * Maps the filter key to the attribute name used in DB queries: objectId for entity keys, the
	 * enum's "dbattribute" for context and attribute keys, and null for any other type.
	 * Transaction and entity data keys need setDataElemDef first, because their name is derived
	 * from the element's index.
	 */
	public String getDBAttributeName()
	{
		if (filterKeyType == TXN_DATA_FILTER_KEY || filterKeyType == TXN_ENTITY_DATA_FILTER_KEY) {
			int columnIndex = dataElemDef.getIndex();
			// Indexes up to 10 map to data<index>, and larger ones to numData<index%10 - 1>. Index
			// 4 gives data4; index 12 gives numData1, since 12%10 is 2 and 2 minus 1 is 1.
			if (columnIndex <= 10)
				return "data" + columnIndex;
			else
				return "numData" + (columnIndex%10 -1);
		}
		else if (filterKeyType == TXN_ENTITY_FILTER_KEY)
		{
			return "objectId";
		}
        else if (filterKeyType == TXN_CONTEXT_FILTER_KEY)
        {
            // filterKey here is the element id stored by the typed constructors or parsed from a
            // descriptor, so it must name an existing element of this enum.
            UserDefEnumElement filterElement = contextFiltersEnum.getElementById(filterKey);
            String attributeName = filterElement.getProperty("dbattribute");
            return attributeName;
        }
        else if (filterKeyType == TXN_ATTRIBUTE_FILTER_KEY) {
        	UserDefEnumElement filterElement = simpleFiltersEnum.getElementById(filterKey);
        	String attributeName = filterElement.getProperty("dbattribute");
        	return attributeName;
        }
        
        //default is null. 
        return null;
        
	}

	/**
	 * Builds the ordered option list for a key type. The groups come in this order: transaction
	 * data, entities, entity data, numeric data, attributes, context, then session and device
	 * fingerprints, with SEPERATOR between groups. A null trxDefId drops every group before
	 * context, attributes included. The list is new, but the descriptors in it are shared static
	 * objects.
	 */
	public static List getFilterKeys(int filterKeyType, Long trxDefId)
	{
        boolean includeTxnAttributes = false;
        boolean includeTxnContext = false;
        boolean includeTxnData = false;
        boolean includeEntities = false;
        boolean includeEntityData = false;
        boolean onlyNumericData = false;
        boolean includeDeviceFingerprint = false;
        
        // Each specific type turns on only its own group, except that context also turns on
        // fingerprints. Any other value, including ALL_FILTER_KEYS and DB_FIELDS_KEYS, selects
        // attributes, context, transaction data, entity data and fingerprints, but not the
        // standalone entity or numeric groups.
        if (filterKeyType == TXN_ATTRIBUTE_FILTER_KEY)
            includeTxnAttributes = true;
        else if (filterKeyType == TXN_CONTEXT_FILTER_KEY) {
            includeTxnContext = true;
            
            // device fingerprints are part of session context
            includeDeviceFingerprint = true;
        }
        else if (filterKeyType == TXN_DATA_FILTER_KEY)
            includeTxnData = true;
        else if (filterKeyType == TXN_ENTITY_FILTER_KEY)
            includeEntities = true;
        else if (filterKeyType == TXN_ENTITY_DATA_FILTER_KEY)
            includeEntityData = true;
        else if (filterKeyType == TXN_NUMERIC_FILTER_KEY)
        	onlyNumericData = true;
        else if (filterKeyType == DEVICE_FINGERPRINT_FILTER_KEY)
            includeDeviceFingerprint = true;
        else {
            // ALL and DB_FIELDS keys are same
            includeTxnAttributes = true;
            includeTxnContext = true;
            includeTxnData = true;
            includeEntityData = true;
            includeDeviceFingerprint = true;
        }
        
        List filterKeys = new ArrayList();
        // Set once a group has contributed, so the next group prepends SEPERATOR; the list never
        // starts with a separator.
        boolean shouldAddSeperator = false;
        
        // Encrypted elements are skipped. The separator flag is set whenever the definition has
        // elements, even if every one of them was encrypted.
        if (includeTxnData && trxDefId != null) {
            TransactionDefUtil txnDefUtil = TransactionDefUtil.getInstance();
            TransactionDef txnDef = txnDefUtil.getTransactionDef(trxDefId);

            List dataElemDefs = txnDef.getTransactionDataElemDefs();
            if (dataElemDefs != null && dataElemDefs.size() > 0)
            {
                for (int  i=0; i<dataElemDefs.size(); i++)
                {
                    DataElemDef dataElemDef = (DataElemDef) dataElemDefs.get(i);
                    if (!dataElemDef.isEncrypted()) {
                        FilterKeyDescriptor filterKey = new FilterKeyDescriptor(
                                TXN_DATA_FILTER_KEY, dataElemDef.getName(), dataElemDef.getFQKey());
                        filterKeys.add(filterKey);
                    }
                }
                
                shouldAddSeperator = true;
            }
        }

        // Reached only for TXN_ENTITY_FILTER_KEY; it lists each entity mapping of the definition
        // under its name and FQ key.
        if (includeEntities && trxDefId != null) {
            TransactionDefUtil txnDefUtil = TransactionDefUtil.getInstance();
            TransactionDef txnDef = txnDefUtil.getTransactionDef(trxDefId);
            List txnEntities = txnDef.getTransactionEntityMapDefs();
            
            if (txnEntities != null && txnEntities.size()>0)
            {
                if (shouldAddSeperator) 
                    filterKeys.add(FilterKeyDescriptor.SEPERATOR);
                
                for (int eIndex=0; eIndex<txnEntities.size(); eIndex++)
                {
                    TransactionEntityMapDef txnEntity = (TransactionEntityMapDef) txnEntities.get(eIndex);
                    FilterKeyDescriptor filterKey = new FilterKeyDescriptor(
                            TXN_ENTITY_FILTER_KEY, txnEntity.getName(), txnEntity.getFQKey());
                    filterKeys.add(filterKey);
                }
                shouldAddSeperator = true;
            }
        }

        // Each entity is listed, followed by its unencrypted data elements, which are displayed as
        // <entity name>.<element name>.
        if (includeEntityData && trxDefId != null) {
            TransactionDefUtil txnDefUtil = TransactionDefUtil.getInstance();
            TransactionDef txnDef = txnDefUtil.getTransactionDef(trxDefId);
            List txnEntities = txnDef.getTransactionEntityMapDefs();
            
            if (txnEntities != null && txnEntities.size()>0)
            {
                if (shouldAddSeperator) 
                    filterKeys.add(FilterKeyDescriptor.SEPERATOR);
                
                for (int eIndex=0; eIndex<txnEntities.size(); eIndex++)
                {
                    TransactionEntityMapDef txnEntity = 
                        (TransactionEntityMapDef) txnEntities.get(eIndex);
                    // add entity nodes also
                    FilterKeyDescriptor  filterKey = new FilterKeyDescriptor(
                            TXN_ENTITY_FILTER_KEY, txnEntity.getName(), txnEntity.getFQKey());
                    filterKeys.add(filterKey);

                    EntityDef entityDef = txnEntity.getEntityDef();
                    List entityElemList = entityDef.getDataProfileDef().getDataElemDefs();
                    
                    if (entityElemList != null && entityElemList.size() > 0)
                    {
                        for (int i=0; i<entityElemList.size(); i++)
                        {
                            DataElemDef dataElemDef = (DataElemDef) entityElemList.get(i);
                            if (!dataElemDef.isEncrypted()) {
                            	// Records on the element's data definition which entity mapping it
                            	// was listed under, so this call modifies definition objects as a
                            	// side effect of building the list.
                            	dataElemDef.getDataDef().setTransactionEntityMapDef(txnEntity);
                                filterKey = new FilterKeyDescriptor(
                                    TXN_ENTITY_DATA_FILTER_KEY, txnEntity.getName() + "." + dataElemDef.getName(),
                                    dataElemDef.getFQKey()); 
                                filterKeys.add(filterKey);
                            }
                        }
                        // The flag is set only by entities that have data elements, so entities
                        // without any elements add no separator after this group.
                        shouldAddSeperator = true;
                    }
                }
            }
        }
        
        // Collects numeric-typed elements from the transaction data first and then from every
        // entity. At most one separator is added, placed before the first match, and only if an
        // earlier group had set the flag.
        if (onlyNumericData && trxDefId != null) {
        	boolean isSeperatorAdded = false;
            boolean numericFieldsFound = false;
        	
        	// The numeric type value is fetched from the data type enum on each call and compared
        	// with each element's getDataType.
        	int NUMERIC_DATA_TYPE = UserDefEnum.getElement(
        			"tracker.transaction.entity.profile.data.type.enum", "numeric").getValue();
            TransactionDefUtil txnDefUtil = TransactionDefUtil.getInstance();
        	
        	// transaction data
            TransactionDef txnDef = txnDefUtil.getTransactionDef(trxDefId);

            List dataElemDefs = txnDef.getTransactionDataElemDefs();
            if (dataElemDefs != null && dataElemDefs.size()>0)
            {
                for (int  i=0; i<dataElemDefs.size(); i++)
                {
                    DataElemDef dataElemDef = (DataElemDef) dataElemDefs.get(i);
                    if (dataElemDef.getDataType() == NUMERIC_DATA_TYPE) {
                    	numericFieldsFound = true;
                        if (shouldAddSeperator && !isSeperatorAdded) {
                            filterKeys.add(FilterKeyDescriptor.SEPERATOR);
                            isSeperatorAdded = true;
                        }

                        FilterKeyDescriptor filterKey = new FilterKeyDescriptor(
                                TXN_DATA_FILTER_KEY, dataElemDef.getName(), dataElemDef.getFQKey()); 
                        filterKeys.add(filterKey);
                    }
                }
            }

            // entity data
            List txnEntities = txnDef.getTransactionEntityMapDefs();
            if (txnEntities != null && txnEntities.size()>0)
            {
                for (int eIndex=0; eIndex<txnEntities.size(); eIndex++)
                {
                    TransactionEntityMapDef txnEntity = 
                        (TransactionEntityMapDef) txnEntities.get(eIndex);
                    EntityDef entityDef = txnEntity.getEntityDef();
                    List entityElemList = entityDef.getDataProfileDef().getDataElemDefs();
                    
                    if (entityElemList != null && entityElemList.size() > 0)
                    {
                        for (int i=0; i<entityElemList.size(); i++)
                        {
                            DataElemDef dataElemDef = (DataElemDef) entityElemList.get(i);
                            if (dataElemDef.getDataType() == NUMERIC_DATA_TYPE) {
                            	numericFieldsFound = true;
                                if (shouldAddSeperator && !isSeperatorAdded) {
                                    filterKeys.add(FilterKeyDescriptor.SEPERATOR);
                                    isSeperatorAdded = true;
                                }

                                FilterKeyDescriptor filterKey = new FilterKeyDescriptor(TXN_ENTITY_DATA_FILTER_KEY,
                                    txnEntity.getName() + "." + dataElemDef.getName(), dataElemDef.getFQKey()); 
                                filterKeys.add(filterKey);
                            }
                        }
                    }
                }
            }
            
            // Later groups get a separator only if a numeric field was actually found.
            if (numericFieldsFound)
            	shouldAddSeperator = true;
        }

        // DB_FIELDS_KEYS uses the queryable subset; every other type that reaches here uses the
        // full attribute list.
        if (includeTxnAttributes && trxDefId != null) {
            if (shouldAddSeperator)
                filterKeys.add(FilterKeyDescriptor.SEPERATOR);
            
            if (filterKeyType == DB_FIELDS_KEYS)
                filterKeys.addAll(transactionAttributeQueryFilterKeys);
            else
                filterKeys.addAll(transactionAttributeFilterKeys);
            shouldAddSeperator = true;
        }

        // Unlike attributes, context keys are added even when trxDefId is null.
        if (includeTxnContext) {
            if (shouldAddSeperator)
                filterKeys.add(FilterKeyDescriptor.SEPERATOR);

            if (filterKeyType == DB_FIELDS_KEYS)
                filterKeys.addAll(transactionContextQueryFilterKeys);
            else {
                filterKeys.addAll(transactionContextFilterKeys);
            }
            shouldAddSeperator = true;
        }
        
        // Session keys come first. The second check reuses the same flag, so when an earlier group
        // was added, a separator also sits between session and device keys. For
        // DEVICE_FINGERPRINT_FILTER_KEY alone neither separator is added.
        if (includeDeviceFingerprint) {
            if (shouldAddSeperator)
                filterKeys.add(FilterKeyDescriptor.SEPERATOR);
            
            // add session fingerprint
            filterKeys.addAll(sessionFingerprintFilterKeys);

            if (shouldAddSeperator)
                filterKeys.add(FilterKeyDescriptor.SEPERATOR);

            // add device fingerprint
            filterKeys.addAll(deviceFingerprintFilterKeys);
        }
        
        return filterKeys;
     }

     @Override
     public String toString() {
     	// Produces {FilterKey : [...], Condition : [...], FilterValue : [...]}, naming the
     	// condition through the conditions enum's string value for conditionEnum.
     	UserDefEnum conditionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.conditions.enum");
     	StringBuffer toString = new StringBuffer();
     	toString.append("{FilterKey : [").append(this.getFilterKey());
     	toString.append("], Condition : [").append(conditionTypeEnum.getElementStrValue(this.getConditionEnum().intValue()));
     	toString.append("], FilterValue : [").append(this.getValue()).append("]}");
     	return toString.toString();
     }
     
     /**
      * This is a descriptor object, containing the information about the filter key type, user friendly 
      * display string and the actual key value.
      * All three properties are essential in rendering the UI, corresponding to a filter key
      */
     public static class FilterKeyDescriptor  implements Serializable
     {
         /**
          * Decides whether the key is stored under a FILTER_KEY entry or as the rest of the
          * descriptor string, both when parsing and when writing.
          */
         private int filterKeyType;
         private String displayString;
         private String key;

         // represents seperator in the filter key options
         public static FilterKeyDescriptor SEPERATOR = new FilterKeyDescriptor();
         
         /**
          * Private constructor to initilaize the SEPERATOR
          */
         private FilterKeyDescriptor()
         {
             // A single shared instance is created when the nested class is first used, and
             // getFilterKeys adds it between groups; both its display text and its key are the
             // localized separator value.
             filterKeyType = ALL_FILTER_KEYS;
             displayString = FILTER_SEPARATOR_VALUE; 
             key = FILTER_SEPARATOR_VALUE;
         }
         
         /**
          * Constructor used to create a descriptor from the descriptor string 
          * @param filterKeyDescriptorString
          */
         public FilterKeyDescriptor(String filterKeyDescriptorString)
         {
             // Splits the descriptor into a map with StringUtil.splitAsMap and reads the numeric
             // key type.
             Map map = StringUtil.splitAsMap(filterKeyDescriptorString);
             filterKeyType = StringUtil.toIntValue((String)map.get(FILTER_KEY_TYPE));

             // these filter types stored the key differently
             if (filterKeyType == TXN_ATTRIBUTE_FILTER_KEY || filterKeyType == TXN_CONTEXT_FILTER_KEY || filterKeyType == DEVICE_FINGERPRINT_FILTER_KEY)
                 key = (String) map.get(FILTER_KEY);
             else {
                 // For data and entity types the key is the remaining entries joined back by
                 // StringUtil.concat, i.e. the descriptor minus its type entry.
                 map.remove(FILTER_KEY_TYPE);
                 key = StringUtil.concat(map);
             }
             // The display name is found by parsing the whole descriptor string a second time.
             displayString = getDisplayStringFromFilterKeyDescriptor(filterKeyDescriptorString);
         }
         
         /**
          * Used for keys built in memory from enums and definitions; no parsing or display lookup
          * happens here.
          */
         public FilterKeyDescriptor(int filterKeyType, String displayString, String key) {
             this.filterKeyType = filterKeyType;
             this.displayString = displayString;
             this.key = key;
         }
         
         public static FilterKeyDescriptor getFilterKeyDescriptor(String filterKeyDescriptorString)
         {
             return new FilterKeyDescriptor(filterKeyDescriptorString);
         }
         
         /**
          * Scans every key type element's comma-separated "enumid" property for an exact match and
          * returns that element's value, or -1 when enumId is empty or unmatched. The break leaves
          * only the inner loop, so if several elements list the id, the last one enumerated wins.
          * Entries are not trimmed, so "a, b" holds " b".
          */
         public static int
         getFilterKeyByEnumId(String enumId)
         {
              int filterType = -1;
              if(StringUtil.isEmpty(enumId))
            	  return filterType;
             
             Enumeration fEnum = filterKeyTypeEnum.getEnumElements();
             UserDefEnumElement fElem;
             while(fEnum.hasMoreElements()){
            	 fElem = (UserDefEnumElement)fEnum.nextElement();
            	 String enumIds = fElem.getProperty("enumid");
            	 if(StringUtil.isEmpty(enumIds))
            		 continue;
            	 String[] enumArr = enumIds.split(",");
            	 for(int i=0;i<enumArr.length;i++){
            		if(enumId.equals(enumArr[i])){
            			filterType = fElem.getValue();
            			break;
            		}
            	 }
            		 
             }
               return filterType;
         }
         
         /**
          * Inverse of the string constructor. With delimiter d, attribute type t and key k give
          * FILTER_KEY_TYPE d t d FILTER_KEY d k. Other types append the key raw after the type
          * entry, because that key is itself the delimited remainder taken from a parsed
          * descriptor.
          */
         public static String getFilterKeyDescriptorAsString(int filterKeyType, String key) {
             StringBuffer filterKeyDescriptorStr = new StringBuffer();
             filterKeyDescriptorStr.append(FILTER_KEY_TYPE);
             filterKeyDescriptorStr.append(StringUtil.getDelimiter());
             filterKeyDescriptorStr.append(filterKeyType);
             filterKeyDescriptorStr.append(StringUtil.getDelimiter());
             
             if (filterKeyType == TXN_ATTRIBUTE_FILTER_KEY || filterKeyType == TXN_CONTEXT_FILTER_KEY ||filterKeyType == DEVICE_FINGERPRINT_FILTER_KEY) {
                 filterKeyDescriptorStr.append(FILTER_KEY);
                 filterKeyDescriptorStr.append(StringUtil.getDelimiter());
                 filterKeyDescriptorStr.append(key);
             } else {
                     filterKeyDescriptorStr.append(key);
             }
             
             return filterKeyDescriptorStr.toString();
         }
           
         public String getFilterKeyDescriptorAsString() {
             return getFilterKeyDescriptorAsString(filterKeyType, key);
         }
         
         public String getDisplayString() {
             return displayString;
         }

         public int getFilterKeyType() {
             return filterKeyType;
         }

         public String getKey() {
             return key;
         }
         
         /**
          * Attribute and context keys use the enum element's localized name, and fingerprint keys
          * search the session list, then the device list. Other types pass the whole descriptor,
          * type entry included, to TransactionDefUtil's FQ key checks in this order: entity
          * instance, entity element, transaction data element, entity. A fingerprint or FQ key
          * that matches nothing gives null.
          */
         public static String getDisplayStringFromFilterKeyDescriptor(String filterKeyDescriptor)
         {
             String displayString = null;
             Map map = StringUtil.splitAsMap(filterKeyDescriptor);

             int filterKeyType = StringUtil.toIntValue((String)map.get(FILTER_KEY_TYPE));
             String fQKey = null;
             
             if (filterKeyType == TXN_ATTRIBUTE_FILTER_KEY) {
                 fQKey = (String) map.get(FILTER_KEY);
                 UserDefEnumElement enumElement = simpleFiltersEnum.getElementById(fQKey);
                 displayString = enumElement.getLocalizedName();
             } else if (filterKeyType == TXN_CONTEXT_FILTER_KEY) {
                 fQKey = (String) map.get(FILTER_KEY);
                 UserDefEnumElement enumElement = contextFiltersEnum.getElementById(fQKey);
                 displayString = enumElement.getLocalizedName();
             } else if (filterKeyType == DEVICE_FINGERPRINT_FILTER_KEY) {
                 fQKey = (String) map.get(FILTER_KEY);

                 // look in the session fingerprints first
                 for (int i=0; i<sessionFingerprintFilterKeys.size(); i++)
                 {
                     FilterKeyDescriptor keyDescriptor = (FilterKeyDescriptor) sessionFingerprintFilterKeys.get(i);
                     if (keyDescriptor.getKey().equals(fQKey)) {
                         displayString = keyDescriptor.getDisplayString();
                         break;
                     }
                 }
                
                 // not found in session fingerprint, try device fingerprint
                 if (displayString == null) {
                     for (int i=0; i<deviceFingerprintFilterKeys.size(); i++)
                     {
                         FilterKeyDescriptor keyDescriptor = (FilterKeyDescriptor) deviceFingerprintFilterKeys.get(i);
                         if (keyDescriptor.getKey().equals(fQKey)) {
                             displayString = keyDescriptor.getDisplayString();
                             break;
                         }
                     }
                 }
             } else {
                 fQKey = filterKeyDescriptor;
                 TransactionDefUtil txnDefUtil = TransactionDefUtil.getInstance();
                 if (txnDefUtil.isEntityInstanceFQKey(fQKey))
                 {
                     TransactionEntityMapDef txnEntity = txnDefUtil.getTransactionEntityMapDefByFQKey(fQKey);
                     displayString = txnEntity.getName();
                 }
                 else if (txnDefUtil.isEntityElementFQKey(fQKey))
                 {
                     TransactionEntityMapDef txnEntity = txnDefUtil.getTransactionEntityMapDefByFQKey(fQKey);
                     DataElemDef dataElemDef = txnDefUtil.getEntityDataElemDefByFQKey(txnEntity, fQKey);
                     // Entity element names are joined with " -- " here, while getFilterKeys
                     // displays the same keys with ".".
                     displayString = txnEntity.getName() + " -- " + dataElemDef.getName();
                 }
                 else if (txnDefUtil.isTxnDataElementFQKey(fQKey))
                 {
                     DataElemDef dataElemDef = txnDefUtil.getTxnDataElemDefByFQKey(fQKey);
                     displayString = dataElemDef.getName();
                 }
                 else if (txnDefUtil.isEntityFQKey(fQKey))
                 {
                     EntityDef entityDef = txnDefUtil.getEntityDefByFQKey(fQKey, fQKey);
                     displayString = entityDef.getName();
                 }
             }

             return displayString;
         }
     }
     
    /**
     * This is a descriptor object, containing the information about the filter condition enum value,
     * filter value type and the actual filter value.
     */
    public static class FilterConditionDescriptor implements Serializable
    {
        /**
         * These keep their defaults of 0, 0 and null when the descriptor string is empty.
         */
        private int filterConditionEnum;
        private int filterValueType;
        private String filterValue;

        /**
         * Constructor used to create a descriptor from the descriptor string 
         * @param filterConditionDescriptor
         */
        public FilterConditionDescriptor(String filterConditionDescriptor)
        {
            // For FILTER_VALUE_TYPE_FILTER_KEY the value is itself a key descriptor, so every
            // entry except the condition and value type is joined back into it. Other types read
            // the single FILTER_VALUE entry.
            if (StringUtil.isEmpty(filterConditionDescriptor))
                return;

            Map map = StringUtil.splitAsMap(filterConditionDescriptor);
            filterConditionEnum = StringUtil.toIntValue((String)map.get(FILTER_CONDITION));
            filterValueType = StringUtil.toIntValue((String)map.get(FILTER_VALUE_TYPE));

            // return the remainder of string as filter value
            if (filterValueType == FILTER_VALUE_TYPE_FILTER_KEY) {
                map.remove(FILTER_CONDITION);
                map.remove(FILTER_VALUE_TYPE);
                filterValue =  StringUtil.concat(map);
            } else {
                filterValue = (String) map.get(FILTER_VALUE);
            }
        }

        public int getConditionEnum() {
            return filterConditionEnum;
        }
        
        public int getValueType() {
            return filterValueType;
        }

        public String getFilterValue() {
            return filterValue;
        }

        public String getFilterConditionDescriptorAsString()
        {
            return getFilterConditionDescriptorAsString(filterConditionEnum, filterValueType, filterValue);
        }
        
        /**
         * Writes the condition and value type entries, then either the raw key descriptor (for a
         * filter-key value) or a FILTER_VALUE entry, so the constructor can read it back. A null
         * value is appended as the text "null".
         */
        public static String getFilterConditionDescriptorAsString(int filterConditionEnum,
                int filterValueType, String filterValue)
        {
            StringBuffer filterConditionDescriptor = new StringBuffer();
            filterConditionDescriptor.append(FILTER_CONDITION);
            filterConditionDescriptor.append(StringUtil.getDelimiter());
            filterConditionDescriptor.append(filterConditionEnum);
            filterConditionDescriptor.append(StringUtil.getDelimiter());
            
            filterConditionDescriptor.append(FILTER_VALUE_TYPE);
            filterConditionDescriptor.append(StringUtil.getDelimiter());
            filterConditionDescriptor.append(filterValueType);
            filterConditionDescriptor.append(StringUtil.getDelimiter());

            if (filterValueType == FILTER_VALUE_TYPE_FILTER_KEY)
                filterConditionDescriptor.append(filterValue);
            else {
                filterConditionDescriptor.append(FILTER_VALUE);
                filterConditionDescriptor.append(StringUtil.getDelimiter());
                filterConditionDescriptor.append(filterValue);
            }
            
            return filterConditionDescriptor.toString();
        }

        public static FilterConditionDescriptor getFilterConditionDescriptor(String filterConditionDescriptor)
        {
            return new FilterConditionDescriptor(filterConditionDescriptor);
        }
        
        /**
         * Formats a stored condition descriptor for display: the localized condition name when the
         * enum value is positive, then a space, then the value. A filter-key value is replaced by
         * that key's display string, and empty input gives an empty string.
         */
        public static String getDescriptorStringForDisplay(String descriptorString)
        {
        	if (StringUtil.isEmpty(descriptorString))
        		return "";
        	
            StringBuffer conditionDescriptorString = new StringBuffer();

            try {
            	FilterConditionDescriptor conditionDescriptor = getFilterConditionDescriptor(descriptorString);
            	
            	int conditionEnum = conditionDescriptor.getConditionEnum();
            	int filterValueType = conditionDescriptor.getValueType();
            	String filterValue = conditionDescriptor.getFilterValue();
            	
            	if (conditionEnum > 0) {
            		conditionDescriptorString.append(UserDefEnum.getLocalizedElementName(
            				"tracker.transaction.data.conditions.enum", conditionEnum));
            		conditionDescriptorString.append(" ");
            	}

                if (filterValueType == FILTER_VALUE_TYPE_FILTER_KEY && !StringUtil.isEmpty(filterValue))
                    filterValue = FilterKeyDescriptor.getDisplayStringFromFilterKeyDescriptor(filterValue.trim());
            	
            	// A key whose display lookup found nothing arrives here as null and is shown as
            	// empty text.
            	if (filterValue == null) 
            		filterValue = "";
            	
            	conditionDescriptorString.append(filterValue.trim());
            }
            catch(Exception e) {
            	// log the error and return what was built so far
            	logger.error("Error while parsing condition Descriptor : [" + descriptorString + "]", e);
            }
            
            // After an exception, whatever was built before the failure is returned; if the key
            // lookup threw, only the condition name and its space remain.
            return conditionDescriptorString.toString();
        }
    }
}
