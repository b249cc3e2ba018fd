/*
 * Takes a single value from the current request and adds it to one named value list, removes it
 * from another, or moves it between the two. execute reads five string parameters (item type, from
 * list, to list, white list, black list) from actionParamValueMap. It resolves the item type to a
 * concrete value taken from the cached node log, the cached geolocation or the rule context map.
 * It then checks list membership through ValueListUtil and writes changes with
 * VCryptCommonUtil.updateList. getParameters publishes the same five parameters with localized
 * text and resource-bundle keys so the action can be configured. execute returns true on every
 * path that returns normally.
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

public class MoveItemBetweenListsAction implements DynamicAction {
    private static Logger logger = Logger.getLogger(MoveItemBetweenListsAction.class);

    /**
     * Maps parameter value-type names such as "string" to the numbers stored on each
     * DynamicActionParamInfo.
     */
    private UserDefEnum valueTypeEnum = UserDefEnum.getEnum("value.type.enum");
    /**
     * Maps list-type names ("vtusers", "devices", "ips", "countries", "states", "cities",
     * "userLogin") to numbers; execute compares the resolved item type against these element
     * values.
     */
    private UserDefEnum listTypeEnum  = UserDefEnum.getEnum("value.list.type.enum");

    /**
     * English parameter names used as the first lookup keys in actionParamValueMap; they match the
     * default texts given for the localized parameter names below.
     */
    private static final String ITEM_TYPE       = "Item Type";
    private static final String FROM_LIST_NAME  = "From List Name";
    private static final String TO_LIST_NAME    = "To List Name";
    private static final String WHITE_LIST_NAME = "White List Name";
    private static final String BLACK_LIST_NAME = "Black List Name";

    /**
     * Resource-bundle keys, used three ways: to localize the display strings, for the English
     * fallback lookup in execute, and attached to each parameter so its text can be localized
     * again later.
     */
    private static final String itemTypeParamNameRBKey         = "tracker.dynamicactions.moveitembetweenlists.item_type.label.rbkey";
    private static final String itemTypePromptLabelRBKey       = "tracker.dynamicactions.moveitembetweenlists.item_type.prompt_label.rbkey";
    private static final String itemTypeDescriptionRBKey       = "tracker.dynamicactions.moveitembetweenlists.item_type.description.rbkey";

    private static final String fromListParamNameRBKey         = "tracker.dynamicactions.moveitembetweenlists.from_list_name.label.rbkey";
    private static final String fromListPromptLabelRBKey       = "tracker.dynamicactions.moveitembetweenlists.enter_the_from_list_name.prompt_label.rbkey";
    private static final String fromListDescriptionRBKey       = "tracker.dynamicactions.moveitembetweenlists.enter_the_from_list_name.description.rbkey";

    private static final String toListParamNameRBKey           = "tracker.dynamicactions.moveitembetweenlists.to_list_name.label.rbkey";
    private static final String toListPromptLabelRBKey         = "tracker.dynamicactions.moveitembetweenlists.enter_the_to_list_name.prompt_label.rbkey";
    private static final String toListDescriptionRBKey         = "tracker.dynamicactions.moveitembetweenlists.enter_the_to_list_name.description.rbkey";

    private static final String whiteListParamNameRBKey        = "tracker.dynamicactions.moveitembetweenlists.white_list_name.label.rbkey";
    private static final String whiteListPromptLabelRBKey      = "tracker.dynamicactions.moveitembetweenlists.enter_the_white_list_name.prompt_label.rbkey";
    private static final String whiteListDescriptionRBKey      = "tracker.dynamicactions.moveitembetweenlists.enter_the_white_list_name.description.rbkey";

    private static final String blackListParamNameRBKey        = "tracker.dynamicactions.moveitembetweenlists.black_list_name.label.rbkey";
    private static final String blackListPromptLabelRBKey      = "tracker.dynamicactions.moveitembetweenlists.enter_the_black_list_name.prompt_label.rbkey";
    private static final String blackListDescriptionRBKey      = "tracker.dynamicactions.moveitembetweenlists.enter_the_black_list_name.description.rbkey";


    /**
     * Static, so each localized string is resolved once when the class loads; the second argument
     * is the English text passed as the default.
     */
    private static String itemTypeParamName      = AlvotoConfig.getLocalized(itemTypeParamNameRBKey, "Item Type");
    private static String itemTypePromptLabel    = AlvotoConfig.getLocalized(itemTypePromptLabelRBKey, "Item Type:");
    private static String itemTypeDescription    = AlvotoConfig.getLocalized(itemTypeDescriptionRBKey, "Item To Add, Remove Or Move");
    private static String itemTypeNotes          = AlvotoConfig.getLocalized("tracker.dynamicactions.moveitembetweenlists.item_type.notes", "Select the item to add to one list, remove from one list, or move from one list to another");


    private static String fromListParamName      = AlvotoConfig.getLocalized(fromListParamNameRBKey, "From List Name");
    private static String fromListPromptLabel    = AlvotoConfig.getLocalized(fromListPromptLabelRBKey, "Enter the From-List Name:");
    private static String fromListDescription    = AlvotoConfig.getLocalized(fromListDescriptionRBKey, "From List Name");
    private static String fromListNotes          = AlvotoConfig.getLocalized("tracker.dynamicactions.moveitembetweenlists.enter_the_from_list_name.notes", "From List Name");

    private static String toListParamName        = AlvotoConfig.getLocalized(toListParamNameRBKey, "To List Name");
    private static String toListPromptLabel      = AlvotoConfig.getLocalized(toListPromptLabelRBKey, "Enter the To-List Name:");
    private static String toListDescription      = AlvotoConfig.getLocalized(toListDescriptionRBKey, "To List Name");
    private static String toListNotes            = AlvotoConfig.getLocalized("tracker.dynamicactions.moveitembetweenlists.enter_the_to_list_name.notes", "To List Name");

    private static String whiteListParamName     = AlvotoConfig.getLocalized(whiteListParamNameRBKey, "White List Name");
    private static String whiteListPromptLabel   = AlvotoConfig.getLocalized(whiteListPromptLabelRBKey, "Enter the White-List Name:");
    private static String whiteListDescription   = AlvotoConfig.getLocalized(whiteListDescriptionRBKey, "White List Name");
    private static String whiteListNotes         = AlvotoConfig.getLocalized("tracker.dynamicactions.moveitembetweenlists.enter_the_white_list_name.notes", "White List Name");

    private static String blackListParamName     = AlvotoConfig.getLocalized(blackListParamNameRBKey, "Black List Name");
    private static String blackListPromptLabel   = AlvotoConfig.getLocalized(blackListPromptLabelRBKey, "Enter the Black-List Name:");
    private static String blackListDescription   = AlvotoConfig.getLocalized(blackListDescriptionRBKey, "Black List Name");
    private static String blackListNotes         = AlvotoConfig.getLocalized("tracker.dynamicactions.moveitembetweenlists.enter_the_black_list_name.notes", "Black List Name");


    /**
     * Steps run in a fixed order: find the five parameter values, turn the item type into the
     * element to move, then choose between remove-only, move, or add-only depending on which list
     * names are non-empty. The white-list and black-list names only guard a change and are never
     * written to.
     */
    public boolean execute(String requestId, Date requestTime, Map ruleContextMap, VCryptRulesResult ruleResult, Map actionParamValueMap, Map actionContextMap) throws Exception {

        if (logger.isDebugEnabled()) {
            logger.debug("execute() : requestId [" + requestId + "], "  +
                                    " requestTime [" + requestTime + "]" +
                                    " ruleContextMap [" + ruleContextMap + "]" +
                                    " ruleResult [" + ruleResult + "]"+
                                    " actionParamValueMap [" + actionParamValueMap + "]" +
                                    " actionContextMap [" + actionContextMap + "]");
        }

        // get from actionParamValueMap
        RuntimeActionParamValue itemTypeParamValue = (RuntimeActionParamValue) actionParamValueMap.get(ITEM_TYPE);
        // When the fixed English key is absent, the English translation of the parameter-name
        // resource key is tried, trimmed of surrounding spaces. The same two-step lookup is
        // repeated for each of the other four parameters.
        if (null == itemTypeParamValue) { // <- try again in English
            String itemTypeNameEn = AlvotoConfig.getLocalizedFromLocale(itemTypeParamNameRBKey, Locale.ENGLISH);
            if (!StringUtil.isEmpty(itemTypeNameEn)){
                itemTypeParamValue = (RuntimeActionParamValue) actionParamValueMap.get(itemTypeNameEn.trim());
            }
        }
        RuntimeActionParamValue fromListParamValue = (RuntimeActionParamValue) actionParamValueMap.get(FROM_LIST_NAME);
        if (null == fromListParamValue) { // <- try again in English
            String fromListeNameEn = AlvotoConfig.getLocalizedFromLocale(fromListParamNameRBKey, Locale.ENGLISH);
            if (!StringUtil.isEmpty(fromListeNameEn)){
                fromListParamValue = (RuntimeActionParamValue) actionParamValueMap.get(fromListeNameEn.trim());
            }
        }
        RuntimeActionParamValue toListParamValue = (RuntimeActionParamValue) actionParamValueMap.get(TO_LIST_NAME);
        if (null == toListParamValue) { // <- try again in English
            String toListeNameEn = AlvotoConfig.getLocalizedFromLocale(toListParamNameRBKey, Locale.ENGLISH);
            if (!StringUtil.isEmpty(toListeNameEn)){
                toListParamValue = (RuntimeActionParamValue) actionParamValueMap.get(toListeNameEn.trim());
            }
        }
        RuntimeActionParamValue whiteListParamValue = (RuntimeActionParamValue) actionParamValueMap.get(WHITE_LIST_NAME);
        if (null == whiteListParamValue) { // <- try again in English
            String whiteListeNameEn = AlvotoConfig.getLocalizedFromLocale(whiteListParamNameRBKey, Locale.ENGLISH);
            if (!StringUtil.isEmpty(whiteListeNameEn)){
                whiteListParamValue = (RuntimeActionParamValue) actionParamValueMap.get(whiteListeNameEn.trim());
            }
        }
        RuntimeActionParamValue blackListParamValue = (RuntimeActionParamValue) actionParamValueMap.get(BLACK_LIST_NAME);
        if (null == blackListParamValue) { // <- try again in English
            String blackListeNameEn = AlvotoConfig.getLocalizedFromLocale(blackListParamNameRBKey, Locale.ENGLISH);
            if (!StringUtil.isEmpty(blackListeNameEn)){
                blackListParamValue = (RuntimeActionParamValue) actionParamValueMap.get(blackListeNameEn.trim());
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("itemTypeParamValue: [" + (itemTypeParamValue == null ? "null" : itemTypeParamValue) +
                                    "], "  +
                                    " fromListParamValue: [" + (fromListParamValue  == null ? "null" : fromListParamValue) +
                                    "], "  +
                                    " toListParamValue: [" + (toListParamValue  == null ? "null" : toListParamValue) +
                                    "], "  +
                                    "whiteListParamValue: [" + (whiteListParamValue  == null ? "null" : whiteListParamValue) +
                                    "], "  +
                                    "blackListParamValue: [" + (blackListParamValue  == null ? "null" : blackListParamValue) +
                                    "]");
        }

        // These strings drive every later branch; an empty from-list or to-list name selects a
        // different mode further down.
        String itemTypeStr = itemTypeParamValue.getStringValue();
        String fromListName = fromListParamValue.getStringValue();
        String toListName = toListParamValue.getStringValue();
        String whiteListName = whiteListParamValue.getStringValue();
        String blackListName = blackListParamValue.getStringValue();

        if (logger.isDebugEnabled()) {
            logger.debug("itemTypeStr: [" + itemTypeStr +
                                "], "  +
                                " fromListName: [" + fromListName  +
                                "], "  +
                                " toListName: [" + toListName  +
                                "], "  +
                                "whiteListName: [" + whiteListName  +
                                "], "  +
                                "blackListName: [" + blackListName +
                                "]");

        }

        // A purely numeric string is taken as the list-type number itself, and any other string is
        // looked up by element name. For example, "12" gives 12, while "ips" gives whatever number
        // value.list.type.enum assigns to "ips".
        int itemType = 0;
        if (StringUtil.isAllNumeric(itemTypeStr)) {
            itemType = StringUtil.toIntValue(itemTypeStr);
        } else {
            itemType = listTypeEnum.getElementValue(itemTypeStr);
        }

        Object elementToMove = null;
        // An item type that resolves to -1 is not treated as a list type; the original string is
        // used as a key into ruleContextMap instead, so a value computed by the rule can be moved.
        if (itemType == -1) {
            elementToMove = ruleContextMap.get(itemTypeStr);
            if (logger.isDebugEnabled()) logger.debug("Value got from context map itemTypeStr=" + itemTypeStr + ", elementToMove=" + elementToMove);
        } else {
            // Fetched once from RuleCache for this request id; the user, device, IP and login
            // branches all read from it.
            VCryptTrackerUserNodeLog nodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(requestId);
            if (itemType == listTypeEnum.getElementValue("vtusers")) {
                elementToMove = nodeLog.getUserId();
            }
            else if (itemType == listTypeEnum.getElementValue("devices")) {
                elementToMove = nodeLog.getNodeId();
            }
            else if (itemType == listTypeEnum.getElementValue("ips")) {
                // The remote address is stored as its numeric form from IPUtil.ip2long, wrapped in
                // a Long, so list membership checks and updates use that number rather than the
                // dotted text.
                elementToMove = new Long(IPUtil.ip2long(nodeLog.getRemoteIPAddr()));
            }
            else if (itemType == listTypeEnum.getElementValue("countries")) {
                // Country, state and city come from separate RuleCache lookups by request id; when
                // one returns null, elementToMove stays null and the null check below ends the
                // call.
                VCountry vCountry = RuleCache.getInstance().getVCountry(requestId);
                if (vCountry != null)
                    elementToMove = vCountry.getCountryId();
            }
            else if (itemType == listTypeEnum.getElementValue("states")) {
                VState vState = RuleCache.getInstance().getVState(requestId);
                if (vState != null)
                    elementToMove = vState.getStateId();
            }
            else if (itemType == listTypeEnum.getElementValue("cities")) {
                VCity vCity = RuleCache.getInstance().getVCity(requestId);
                if (vCity != null)
                    elementToMove = vCity.getCityId();
            }
            else if (itemType == listTypeEnum.getElementValue("userLogin")) {
                elementToMove = nodeLog.getLoginId();
            }
            else {
                // An item type that matches none of the named list types leaves elementToMove
                // null, so the next check returns without changing any list.
                logger.error("Unhandled item type = " + itemTypeStr);
            }
        }

        // Nothing can be added or removed without a value, yet the method still returns true, as
        // it does on every other path.
        if (elementToMove == null) {
            logger.error("MoveItemBetweenListsAction: elementToMove is null.");
            return true;
        }

        // An item already on the white or black list is left alone unless that list
        // is the one it is taken from (or, when only adding, the one it goes to).
        if (!StringUtil.isEmpty(fromListName)) {
            // Every later step in this branch depends on the item already being in the from list;
            // if it is not, no list is changed.
            boolean inListBoolean = ValueListUtil.getInstance().isValueInListByListName(elementToMove, true, fromListName);
            if (inListBoolean) {
                // An empty to-list name means remove only, and the removal goes through updateList
                // with the add array null and the remove array set. A to-list name equal to the
                // from-list name after trimming leaves both lists untouched.
                if (StringUtil.isEmpty(toListName)) {
                    // remove from from list
                    String[] elementsToMove = new String[] { elementToMove.toString() };
                    VCryptCommonUtil.getVCryptCommonInstance().updateList(requestId, fromListName, null, elementsToMove);
                    return true;
                } else if (fromListName.trim().equals(toListName.trim())) {
                    // do nothing
                    return true;
                }
                // Example: the item sits in white list "Trusted" and the from list is "Suspects";
                // the names differ, so the method returns without moving it. With from list
                // "Trusted" the guard passes and the move goes ahead.
                if (!StringUtil.isEmpty(whiteListName) && ValueListUtil.getInstance().isValueInListByListName(elementToMove, true, whiteListName)) {
                    if (!fromListName.trim().equals(whiteListName.trim())) {
                        // do nothing
                        return true;
                    }
                }
                // Same guard for the black list: an item already on it can only be moved when the
                // black list is the from list itself.
                if (!StringUtil.isEmpty(blackListName) && ValueListUtil.getInstance().isValueInListByListName(elementToMove, true, blackListName)) {
                    if (!fromListName.trim().equals(blackListName.trim())) {
                        // do nothing
                        return true;
                    }
                }
                // Removal from the from list is issued before the add to the to list, both under
                // the same request id; the single value is converted to its string form for both
                // calls.
                String[] elementsToMove = new String[] { elementToMove.toString() };
                VCryptCommonUtil.getVCryptCommonInstance().updateList(requestId, fromListName, null, elementsToMove);
                VCryptCommonUtil.getVCryptCommonInstance().updateList(requestId, toListName, elementsToMove, null);
                return true;
            }
            else {
                // The item is absent from the from list, so it is not added to the to list either;
                // control falls through to return true.
                logger.error("MoveItemBetweenListsAction: elementToMove is not in From-List.");
            }
        }
        else {
            // No from list means add-only mode, and an empty to-list name here leaves nothing to
            // do.
            if (StringUtil.isEmpty(toListName)) {
                // do nothing
                return true;
            }
            // Example: the item is on white list "Trusted" and the to list is "Watch"; because the
            // names differ, nothing is added. Adding to "Trusted" itself passes the guard.
            if (!StringUtil.isEmpty(whiteListName) && ValueListUtil.getInstance().isValueInListByListName(elementToMove, true, whiteListName)) {
                if (!toListName.trim().equals(whiteListName.trim())) {
                    // do nothing
                    return true;
                }
            }
            // The black-list guard works the same way for the add: an item already on the black
            // list can only be added when the black list is the to list.
            if (!StringUtil.isEmpty(blackListName) && ValueListUtil.getInstance().isValueInListByListName(elementToMove, true, blackListName)) {
                if (!toListName.trim().equals(blackListName.trim())) {
                    // do nothing
                    return true;
                }
            }
            // Only the add array is passed here, so no list loses an entry in add-only mode.
            String[] elementsToMove = new String[] { elementToMove.toString() };
            VCryptCommonUtil.getVCryptCommonInstance().updateList(requestId, toListName, elementsToMove, null);

        }

        return true;
    }

    /**
     * Returns five entries in a fixed order: item type, from list, to list, white list, black
     * list. All are string typed with an empty default. Each entry carries its three
     * resource-bundle keys next to the already localized text.
     */
    public DynamicActionParamInfo[] getParameters() {
        DynamicActionParamInfo[] params = new DynamicActionParamInfo[5];

        // Every entry uses this string value type; the later reassignments look up the same
        // "string" element, so the type does not change between entries.
        int valueType       = valueTypeEnum.getElementValue("string");
        String defaultValue = "";
        // idx starts at 0 and is incremented before each later entry, filling indices 0 to 4 of
        // the five-slot array with no gaps.
        int idx = 0;

        //Item Type
        idx = 0;
        params[idx] = new DynamicActionParamInfo();
        params[idx].setParamName(itemTypeParamName);
        params[idx].setPromptLabel(itemTypePromptLabel);
        params[idx].setNotes(itemTypeNotes);
        params[idx].setDescription(itemTypeDescription);
        params[idx].setValueType(valueType);
        params[idx].setDefaultValue(defaultValue);
        params[idx].setParamNameRBKey(itemTypeParamNameRBKey);
        params[idx].setPromptLabelRBKey(itemTypePromptLabelRBKey);
        params[idx].setDescriptionRBKey(itemTypeDescriptionRBKey);


        //From List Name
        valueType    = valueTypeEnum.getElementValue("string");
        defaultValue = "";
        idx++;
        params[idx] = new DynamicActionParamInfo();
        params[idx].setParamName(fromListParamName);
        params[idx].setPromptLabel(fromListPromptLabel);
        params[idx].setNotes(fromListNotes);
        params[idx].setDescription(fromListDescription);
        params[idx].setValueType(valueType);
        params[idx].setDefaultValue(defaultValue);
        params[idx].setParamNameRBKey(fromListParamNameRBKey);
        params[idx].setPromptLabelRBKey(fromListPromptLabelRBKey);
        params[idx].setDescriptionRBKey(fromListDescriptionRBKey);

        //To List Name
        idx++;
        // valueType and defaultValue are not reset before this entry, so it reuses the string type
        // and empty default set for the from-list entry.
        params[idx] = new DynamicActionParamInfo();
        params[idx].setParamName(toListParamName);
        params[idx].setPromptLabel(toListPromptLabel);
        params[idx].setNotes(toListNotes);
        params[idx].setDescription(toListDescription);
        params[idx].setValueType(valueType);
        params[idx].setDefaultValue(defaultValue);
        params[idx].setParamNameRBKey(toListParamNameRBKey);
        params[idx].setPromptLabelRBKey(toListPromptLabelRBKey);
        params[idx].setDescriptionRBKey(toListDescriptionRBKey);


        // White List Name
        valueType    = valueTypeEnum.getElementValue("string");
        defaultValue = "";
        idx++;
        params[idx] = new DynamicActionParamInfo();
        params[idx].setParamName(whiteListParamName);
        params[idx].setPromptLabel(whiteListPromptLabel);
        params[idx].setNotes(whiteListNotes);
        params[idx].setDescription(whiteListDescription);
        params[idx].setValueType(valueType);
        params[idx].setDefaultValue(defaultValue);
        params[idx].setParamNameRBKey(whiteListParamNameRBKey);
        params[idx].setPromptLabelRBKey(whiteListPromptLabelRBKey);
        params[idx].setDescriptionRBKey(whiteListDescriptionRBKey);

        // Black List Name
        valueType    = valueTypeEnum.getElementValue("string");
        defaultValue = "";
        idx++;
        params[idx] = new DynamicActionParamInfo();
        params[idx].setParamName(blackListParamName);
        params[idx].setPromptLabel(blackListPromptLabel);
        params[idx].setNotes(blackListNotes);
        params[idx].setDescription(blackListDescription);
        params[idx].setValueType(valueType);
        params[idx].setDefaultValue(defaultValue);
        params[idx].setParamNameRBKey(blackListParamNameRBKey);
        params[idx].setPromptLabelRBKey(blackListPromptLabelRBKey);
        params[idx].setDescriptionRBKey(blackListDescriptionRBKey);

        return params;
    }

}
