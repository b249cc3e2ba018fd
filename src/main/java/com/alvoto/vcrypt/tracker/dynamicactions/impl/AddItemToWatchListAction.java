/*
 * Rule action that takes one value from the current request and adds it to a named watch list,
 * unless that value already sits in a given white list, black list or the watch list itself.
 * getParameters declares four string parameters: item type, watch list, white list and black list.
 * execute reads those four from the runtime parameter map, finds the item either in ruleContextMap
 * or in the per-request data cached in RuleCache, and checks the lists through ValueListUtil in a
 * fixed order. It calls VCryptCommonUtil.updateList only when every check passes, and returns true
 * whenever it finishes without throwing.
 */
package com.alvoto.vcrypt.tracker.dynamicactions.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionParamInfo;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionParamValue;
import com.alvoto.vcrypt.tracker.dynamicactions.intf.DynamicAction;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.rules.RuleCache;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance holds only the two enum lookups; everything else is static text resolved once, so
 * execute keeps no state between calls.
 */
public class AddItemToWatchListAction implements DynamicAction {

    private static Logger logger = Logger.getLogger(AddItemToWatchListAction.class);

    /**
     * Used only in getParameters, to find the code for the "string" value type that all four
     * parameters share.
     */
    private UserDefEnum valueTypeEnum = UserDefEnum.getEnum("value.type.enum");
    /**
     * Maps item-type names such as "vtusers", "ips" or "cities" to the integer codes that execute
     * compares against.
     */
    private UserDefEnum listTypeEnum = UserDefEnum.getEnum("value.list.type.enum");

    // These are the internal names
    private static final String ITEM_TYPE = "Item Type";
    /**
     * These internal names are the first keys execute tries. They differ from the default labels
     * registered by getParameters ("Watch List Name" versus "Watch-List Name"), so the
     * English-label fallback in execute is needed to find parameters stored under the registered
     * name.
     */
    private static final String WATCH_LIST_NAME = "Watch List Name";
    private static final String WHITE_LIST_NAME = "White List Name";
    private static final String BLACK_LIST_NAME = "Black List Name";

    // The following static strings are the names of corresponding
    // localized parameter names, prompt labels and descriptions
    // in the resource bundle file
    private static final String itemTypeParamNameRBKey = "tracker.dynamicactions.additemtolist.item_type.label.rbkey";
    private static final String itemTypePromptLabelRBKey = "tracker.dynamicactions.additemtolist.item_type.prompt_label.rbkey";
    private static final String itemTypeDescriptionRBKey = "tracker.dynamicactions.additemtolist.item_type.description.rbkey";

    private static final String watchListParamNameRBKey = "tracker.dynamicactions.additemtolist.watch_list_name.label.rbkey";
    private static final String watchListPromptLabelRBKey = "tracker.dynamicactions.additemtolist.enter_the_watch_list_name.prompt_label.rbkey";
    private static final String watchListDescriptionRBKey = "tracker.dynamicactions.additemtolist.enter_the_watch_list_name.description.rbkey";
    
    private static final String whiteListParamNameRBKey = "tracker.dynamicactions.additemtolist.white_list_name.label.rbkey";
    private static final String whiteListPromptLabelRBKey = "tracker.dynamicactions.additemtolist.enter_the_white_list_name.prompt_label.rbkey";
    private static final String whiteListDescriptionRBKey = "tracker.dynamicactions.additemtolist.enter_the_white_list_name.description.rbkey";

    private static final String blackListParamNameRBKey ="tracker.dynamicactions.additemtolist.black_list_name.label.rbkey";
    private static final String blackListPromptLabelRBKey ="tracker.dynamicactions.additemtolist.enter_the_black_list_name.prompt_label.rbkey";
    private static final String blackListDescriptionRBKey ="tracker.dynamicactions.additemtolist.enter_the_black_list_name.description.rbkey";

    /**
     * Static localized strings are resolved once, when the class loads; a later change to the
     * configured locale does not reach these fields.
     */
    private static String itemTypeParamName =
        AlvotoConfig.getLocalized(itemTypeParamNameRBKey, ITEM_TYPE);
    private static String itemTypePromptLabel =
        AlvotoConfig.getLocalized(itemTypePromptLabelRBKey, "Item Type:");
    private static String itemTypeDescription =
        AlvotoConfig.getLocalized(itemTypeDescriptionRBKey, "Item To Add");

    //These static strings are for notes display	
    private static String itemTypeNotes =
        AlvotoConfig.getLocalized("tracker.dynamicactions.additemtolist.item_type.notes", "Select the Item to Add to the list");

    private static String watchListParamName =
        AlvotoConfig.getLocalized(watchListParamNameRBKey, "Watch-List Name");
    private static String watchListPromptLabel =
        AlvotoConfig.getLocalized(watchListPromptLabelRBKey, "Enter the Watch-List Name:");
    private static String watchListDescription =
        AlvotoConfig.getLocalized(watchListDescriptionRBKey, "Watch List Name");
    
    //These static strings are for notes display	
    private static String watchListNotes =
        AlvotoConfig.getLocalized("tracker.dynamicactions.additemtolist.enter_the_watch_list_name.notes", "Watch List Name");

    private static String whiteListParamName =
        AlvotoConfig.getLocalized(whiteListParamNameRBKey, "White-List Name");
    private static String whiteListPromptLabel  =
        AlvotoConfig.getLocalized(whiteListPromptLabelRBKey, "Enter the White-List Name:");
    private static String whiteListDescription  =
        AlvotoConfig.getLocalized(whiteListDescriptionRBKey, "White List Name");
    
    //These static strings are for notes display	
    private static String whiteListNotes=
        AlvotoConfig.getLocalized("tracker.dynamicactions.additemtolist.enter_the_white_list_name.notes", "White List Name");

    private static String blackListParamName =
        AlvotoConfig.getLocalized(blackListParamNameRBKey, "Black-List Name");
    private static String blackListPromptLabel =
        AlvotoConfig.getLocalized(blackListPromptLabelRBKey, "Enter the Black-List Name:");
    private static String blackListDescription =
        AlvotoConfig.getLocalized(blackListDescriptionRBKey, "Black List Name");

    //These static strings are for notes display	
    private static String blackListNotes=
        AlvotoConfig.getLocalized("tracker.dynamicactions.additemtolist.enter_the_black_list_name.notes", "Black List Name");
    
    /**
     * Reads the four parameters, resolves the item type to a value, then adds that value to the
     * watch list only if it appears in none of the white, black or watch lists. Parameters are
     * looked up first by internal name, then by the trimmed English label for the same resource
     * key.
     */
    @Override
    public boolean execute(String requestId,
        Date requestTime,
        Map ruleContextMap,
        VCryptRulesResult ruleResult,
        Map actionParamValueMap,
        Map actionContextMap) throws Exception
    {
        if (logger.isDebugEnabled()) {
            logger.debug("execute() : " + "requestId [" + requestId + "], " +
                " requestTime [" + requestTime + "]" +
                " ruleContextMap [" + ruleContextMap + "]" +
                " ruleResult [" + ruleResult + "]" +
                " actionParamValueMap [" + actionParamValueMap + "]" +
                " actionContextMap [" + actionContextMap + "]");
        }
        // Each lookup goes through the same two steps: first the internal constant, then, only if
        // that gives null, the English label read from the parameter's resource key.
        RuntimeActionParamValue itemTypeParamValue =
            (RuntimeActionParamValue) actionParamValueMap.get(ITEM_TYPE);
        if (itemTypeParamValue == null) { // fall back to the English label
            // Forcing Locale.ENGLISH means the lookup key does not depend on the server's locale.
            // The result is trimmed because stray spaces in the bundle text would stop the map key
            // from matching.
            String itemTypeNameEn = AlvotoConfig.getLocalizedFromLocale(itemTypeParamNameRBKey, Locale.ENGLISH);
            if (!StringUtil.isEmpty(itemTypeNameEn)) {
                itemTypeParamValue =
                    (RuntimeActionParamValue) actionParamValueMap.get(itemTypeNameEn.trim());
            }
        }

        RuntimeActionParamValue watchListParamValue =
            (RuntimeActionParamValue) actionParamValueMap.get(WATCH_LIST_NAME);
        if (watchListParamValue == null) { // fall back to the English label
            String watchListeNameEn = AlvotoConfig.getLocalizedFromLocale(watchListParamNameRBKey, Locale.ENGLISH);
            if (!StringUtil.isEmpty(watchListeNameEn)) {
                watchListParamValue =
                    (RuntimeActionParamValue) actionParamValueMap.get(watchListeNameEn.trim());
            }

        }
        RuntimeActionParamValue whiteListParamValue =
            (RuntimeActionParamValue) actionParamValueMap.get(WHITE_LIST_NAME);
        if (whiteListParamValue == null) { // fall back to the English label
            String whiteListeNameEn = AlvotoConfig.getLocalizedFromLocale(whiteListParamNameRBKey, Locale.ENGLISH);
            if (!StringUtil.isEmpty(whiteListeNameEn)) {
                whiteListParamValue =
                    (RuntimeActionParamValue) actionParamValueMap.get(whiteListeNameEn.trim());
            }

        }

        RuntimeActionParamValue blackListParamValue =
            (RuntimeActionParamValue) actionParamValueMap.get(BLACK_LIST_NAME);
        if (blackListParamValue == null) { // fall back to the English label
            String blackListeNameEn = AlvotoConfig.getLocalizedFromLocale(blackListParamNameRBKey, Locale.ENGLISH);
            if (!StringUtil.isEmpty(blackListeNameEn)) {
                blackListParamValue =
                    (RuntimeActionParamValue) actionParamValueMap.get(blackListeNameEn.trim());
            }

        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("itemTypeParamValue: [" + (itemTypeParamValue == null ? "null" :
                itemTypeParamValue) + "], " +
                " watchListParamValue: [" + (watchListParamValue == null ? "null" :
                watchListParamValue) + "], " + "whiteListParamValue: [" + 
                (whiteListParamValue == null ? "null" :
                whiteListParamValue) + "], " +
                "blackListParamValue: [" + (blackListParamValue == null ? "null" :
                blackListParamValue) + "]");
        }
        
        // By this point all four parameters must have been found under one of their two keys,
        // because getStringValue is called on each without a null check.
        String itemTypeStr = itemTypeParamValue.getStringValue();
        String watchListName = watchListParamValue.getStringValue();
        String whiteListName = whiteListParamValue.getStringValue();
        String blackListName = blackListParamValue.getStringValue();
        
        if (logger.isDebugEnabled()) {
            logger.debug("itemTypeStr: [" + itemTypeStr  + "], " +
                " watchListName: [" + watchListName + "], " +
                "whiteListName: [" + whiteListName  + "], " +
                "blackListName: [" + blackListName + "]");
        }

        // A purely numeric string is parsed straight to its code, for example "3" gives 3. Any
        // other string is looked up by name in listTypeEnum. The branch below treats the code -1
        // as meaning that itemTypeStr is a key into ruleContextMap.
        int itemType = 0;
        if (StringUtil.isAllNumeric(itemTypeStr)) {
            itemType = StringUtil.toIntValue(itemTypeStr);
        }
        else {
            itemType = listTypeEnum.getElementValue(itemTypeStr);
        }

        Object elementToAdd = null;
        if (itemType == -1) {
            // -1 means the item type names a field in the ruleContextMap
            elementToAdd = ruleContextMap.get(itemTypeStr);
            if (logger.isDebugEnabled()) {
            	logger.debug("Value got from context map itemTypeStr=" + itemTypeStr + ", elementToAdd=" + elementToAdd);
            }
        }
        else {
                       
            // The node log cached for this request supplies the user, device, IP and login values.
            // The geography branches instead use their own per-request lookups and tolerate a null
            // result.
            VCryptTrackerUserNodeLog nodeLog = 
                    RuleCache.getInstance().getVCryptTrackerUserNodeLog(
                        requestId);
            
            // Each comparison calls getElementValue again, so the branches are tested in order and
            // the first code that matches wins.
            if (itemType == listTypeEnum.getElementValue("vtusers")) {
                elementToAdd = nodeLog.getUserId();
            }
            else if (itemType == listTypeEnum.getElementValue("devices")) {
                elementToAdd = nodeLog.getNodeId();  
            }

            else if (itemType == listTypeEnum.getElementValue("ips")) {
                // The remote address is turned into a numeric form by IPUtil.ip2long and boxed, so
                // both the list checks and the later toString work on that number rather than the
                // dotted text.
                elementToAdd = new Long(IPUtil.ip2long(nodeLog.getRemoteIPAddr()));
            }
            
            
            else if (itemType == listTypeEnum.getElementValue("countries")) {
                VCountry vCountry =
                    RuleCache.getInstance().getVCountry(requestId);
                // If no country was resolved for the request, elementToAdd stays null and nothing
                // is added; the same holds for state and city below.
                if (vCountry != null) {
                    elementToAdd = vCountry.getCountryId();
                }
            }
            else if (itemType == listTypeEnum.getElementValue("states")) {
                VState vState =
                    RuleCache.getInstance().getVState(requestId);
                if (vState != null) {
                    elementToAdd = vState.getStateId();
                }
            }
            else if (itemType == listTypeEnum.getElementValue("cities")) {
                VCity vCity =
                    RuleCache.getInstance().getVCity(requestId);
                if (vCity != null) {
                    elementToAdd = vCity.getCityId();
                }
            }
            else if (itemType == listTypeEnum.getElementValue("userLogin")) {
                elementToAdd = nodeLog.getLoginId();
            }			 			
            else {
                // An unknown code only logs an error. elementToAdd stays null, so the list steps
                // are skipped and execute still returns true.
                logger.error("Unhandled item type = " + itemTypeStr);
            }
        }

        // A null element skips every list lookup and the update.
        if (elementToAdd != null) {
        	
            // Set by the first list that already contains the element. Once it is set, the
            // remaining checks are skipped.
            boolean doNotAdd = false;
        	
        	//check if the value is already in white list
            if (!StringUtil.isEmpty(whiteListName)) {
                // The white list is consulted only when a name was given. Finding the element
                // there means it is exempt, so the black list check and the add are skipped.
                boolean result =
                    ValueListUtil.getInstance().isValueInListByListName(elementToAdd, true,
                        whiteListName);
                if (result == true) {
                    doNotAdd = true;
                }
            }
        	
        	//check if the value is already in black list
            if (!doNotAdd && !StringUtil.isEmpty(blackListName)) {
                // The black list is checked only if the white list did not already match and a
                // black list name is non-empty. An element already blacklisted is not also put on
                // the watch list.
                boolean result =
                    ValueListUtil.getInstance().isValueInListByListName(elementToAdd, true,
                        blackListName);
                if (result == true) {
                    doNotAdd = true;
                }
            }

            if (!doNotAdd) {
            
	        	//check if the value is already in watch list
	            boolean result =
	                ValueListUtil.getInstance().isValueInListByListName(elementToAdd, true,
	                    watchListName);
	            if (result == true) {
	            	doNotAdd = true;
	            }
	            
	            //Add to watch list only if not already in it
	            if (!doNotAdd) {
	                // updateList takes an array of strings, so the single element is wrapped after
	                // toString. For example, a Long device id 42 becomes {"42"}. The request id is
	                // passed along and the final argument is null.
	                String[] elementsToAdd = { elementToAdd.toString() };
	                VCryptCommonUtil.getVCryptCommonInstance().updateList(requestId, watchListName, elementsToAdd,
	                    null);
	            }
            }
        }
        // return true if everything goes well
        return true;
    }
    
    

    /**
     * Returns the prompt for input params of dynamic action
     */
    @Override
    public DynamicActionParamInfo[] getParameters() {
    
        // The array order, item type then watch, white and black list, is the order in which the
        // prompts are presented. The names are the localized labels, which is why execute falls
        // back from its internal names to the English label.
        DynamicActionParamInfo[] params = new DynamicActionParamInfo[4];
        // Every parameter takes free-form string input. The item type is read later as either a
        // number or a list-type name.
        int valueType = valueTypeEnum.getElementValue("string");
        // An empty default leaves each parameter blank. For the white and black lists, blank means
        // execute skips that list's check.
        String defaultValue = "";       
        // item type
        params[0] = new DynamicActionParamInfo();
        params[0].setParamName(itemTypeParamName);
        params[0].setPromptLabel(itemTypePromptLabel);
        params[0].setNotes(itemTypeNotes);
        params[0].setDescription(itemTypeDescription);
        params[0].setValueType(valueType);
        params[0].setDefaultValue(defaultValue);
        // Each entry carries the resource-bundle keys alongside the resolved text. The param-name
        // key is the same one execute uses to find the English label.
        params[0].setParamNameRBKey(itemTypeParamNameRBKey);
        params[0].setPromptLabelRBKey(itemTypePromptLabelRBKey);
        params[0].setDescriptionRBKey(itemTypeDescriptionRBKey);

        // watch list name
        valueType = valueTypeEnum.getElementValue("string");
        defaultValue = "";       
        params[1] = new DynamicActionParamInfo();
        params[1].setParamName(watchListParamName);
        params[1].setPromptLabel(watchListPromptLabel);
        params[1].setNotes(watchListNotes);
        params[1].setDescription(watchListDescription);
        params[1].setValueType(valueType);
        params[1].setDefaultValue(defaultValue);
        params[1].setParamNameRBKey(watchListParamNameRBKey);
        params[1].setPromptLabelRBKey(watchListPromptLabelRBKey);
        params[1].setDescriptionRBKey(watchListDescriptionRBKey);

        // white list name
        valueType = valueTypeEnum.getElementValue("string");
        defaultValue = "";       
        params[2] = new DynamicActionParamInfo();
        params[2].setParamName(whiteListParamName);
        params[2].setPromptLabel(whiteListPromptLabel);
        params[2].setNotes(whiteListNotes);
        params[2].setDescription(whiteListDescription);
        params[2].setValueType(valueType);
        params[2].setDefaultValue(defaultValue);
        params[2].setParamNameRBKey(whiteListParamNameRBKey);
        params[2].setPromptLabelRBKey(whiteListPromptLabelRBKey);
        params[2].setDescriptionRBKey(whiteListDescriptionRBKey);
        
        // black list name
        valueType = valueTypeEnum.getElementValue("string");
        defaultValue = "";       
        params[3] = new DynamicActionParamInfo();
        params[3].setParamName(blackListParamName);
        params[3].setPromptLabel(blackListPromptLabel);
        params[3].setNotes(blackListNotes);
        params[3].setDescription(blackListDescription);
        params[3].setValueType(valueType);
        params[3].setDefaultValue(defaultValue);
        params[3].setParamNameRBKey(blackListParamNameRBKey);
        params[3].setPromptLabelRBKey(blackListPromptLabelRBKey);
        params[3].setDescriptionRBKey(blackListDescriptionRBKey);
        // The returned array is new on each call, so callers can modify it without affecting later
        // calls.
        return params;
    }
   
}
