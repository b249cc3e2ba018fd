package com.alvoto.common.scheduler.validation;

import com.alvoto.common.util.StringNameValuePair;
import com.alvoto.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         This class implements a validation whose valid values come from a list. This basic implementation also ensures
 *         that value <--> name lookups are available.
 */
public abstract class ListValidation extends PropertyValidation {

    private static final long serialVersionUID = 1L;

    // attributes used in the lookup tables
    protected List<StringNameValuePair> valueList = new ArrayList<StringNameValuePair>();
    protected Map<String, String> nameToValue = new HashMap<String, String>();
    protected Map<String, String> valueToName = new HashMap<String, String>();

    /**
     * @return the list of name/value pairs
     */
    public List<StringNameValuePair> getValueList() {
        return this.valueList;
    }

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#format(java.lang.Object)
     */
    public String format(Object anObject) throws ClassCastException {
        // This lookup is by display name. An object not in the table formats as null.
        return this.valueToName.get(anObject);
    }

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#isList()
     */
    public boolean isList() {
        return true;
    }

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#parse(java.lang.String)
     */
    public Object parse(String value) {
        // A key not in the list parses to null.
        return this.nameToValue.get(value);
    }

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#validate(java.lang.String)
     */
    public boolean validate(String value) {
        if (StringUtil.isEmpty(value)) {
            return !required;
        }
        // The check is against the keys, not the display names.
        return nameToValue.containsKey(value);
    }

    /**
     * This method clears out all lookup tables.
     */
    public void clear() {
        this.valueList.clear();
        this.nameToValue.clear();
        this.valueToName.clear();
    }

    /**
     * This method populates this validation with data. If this is not a required field then an additional value of -1 is
     * prepended to the list, followed by data contained in the implementation. The internal lookup tables are
     * also filled with that data.
     *
     * @throws Exception
     */
    public void populate() throws Exception {
        clear();
        // Optional lists get a blank entry with key "-1". A null key or null name also maps to it,
        // so an unset value formats as blank.
        if (!required) {
            this.valueList.add(new StringNameValuePair("-1", ""));
            this.nameToValue.put("-1", "");
            this.nameToValue.put(null, "");
            this.valueToName.put("", "-1");
            this.valueToName.put(null, "-1");
        }
        // Subclasses add their entries after the blank entry, so it always comes first.
        internalPopulate();
    }

    /**
     * This method is called to populate the list, name and value tables. Each element should add itself to the list
     * (as StringNameValue pairs) and then add itself to the nameToValue table and valueToName table.
     *
     * @throws Exception
     */
    protected abstract void internalPopulate() throws Exception;

}
