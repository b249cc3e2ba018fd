/*
 * Loads an enum's element values into the ListValidation lookup tables, keyed by the numeric value
 * as a string and named by the localized element name. initialize reads required and enumName
 * before calling populate, which adds the blank -1 entry only when not required and then runs
 * internalPopulate.
 */
package com.alvoto.common.scheduler.validation;

import com.alvoto.common.util.StringNameValuePair;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Arrays;

/**
 *         This class implements the attribute validation method for enum values.
 */
public class EnumValidation extends ListValidation {
    private static final long serialVersionUID = 1L;

    String enumName;

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#initialize(com.alvoto.common.util.UserDefEnumElement,
     *      java.lang.String)
     */
    protected void initialize(UserDefEnumElement element, String taskTypeId) throws Exception {
        this.required = Boolean.valueOf(element.getProperty("required", "false")).booleanValue();
        this.enumName = element.getProperty("enumName");

        populate();
    }

    /**
     * @see com.alvoto.common.scheduler.validation.ListValidation#internalPopulate()
     */
    protected void internalPopulate() {
        int[] elements = UserDefEnum.getAllElementValues(this.enumName);

        // Sort elements by their numeric value
        Arrays.sort(elements);

        // Because the values were sorted first, valueList lists 1, 2, 3 for values 3, 1, 2.
        for (int i = 0; i < elements.length; i++) {
            String value = UserDefEnum.getLocalizedElementName(enumName, elements[i]);

            String key = String.valueOf(elements[i]);
            valueList.add(new StringNameValuePair(key, value));
            this.nameToValue.put(key, value);

            // If two elements share a localized name, the later and higher value wins this reverse
            // lookup.
            this.valueToName.put(value, key);
        }

    }

    public String getEnumName() {
        return this.enumName;
    }

    public void setEnumName(String enumName) {
        this.enumName = enumName;
    }

}
