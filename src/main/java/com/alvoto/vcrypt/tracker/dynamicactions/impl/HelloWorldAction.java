/*
 * A minimal sample action whose execute ignores every argument, prints a fixed greeting to
 * standard output and returns false. getParameters describes three sample parameters, one integer,
 * one string and one boolean, each with a name, label, description, notes, value type and default.
 * The numeric value types come from the user-defined "value.type.enum" enumeration held in an
 * instance field, so one lookup source serves all three parameters.
 */
package com.alvoto.vcrypt.tracker.dynamicactions.impl;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionParamInfo;
import com.alvoto.vcrypt.tracker.dynamicactions.intf.DynamicAction;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;

import java.util.Date;
import java.util.Map;

public class HelloWorldAction implements DynamicAction
{
    /**
     * Resolved once per instance; getParameters reads element values from it by name ("int",
     * "string", "boolean") rather than hard-coding the numbers.
     */
    private UserDefEnum valueTypeEnum = UserDefEnum.getEnum("value.type.enum");

    /**
     * No parameter, context map or rule result is read, so the call has no effect beyond the
     * console line.
     */
    public boolean execute(String sessionId, Date requestTime, Map ruleContextMap, VCryptRulesResult ruleResult, Map actionParamValueMap, Map actionContextMap) throws Exception {
        System.out.println("Hello World!!");
        return false;
    }

    public DynamicActionParamInfo[] getParameters() {
        // The array is sized for exactly three entries, and indices 0, 1 and 2 are each filled
        // below, so no slot is left null.
        DynamicActionParamInfo[] params = new DynamicActionParamInfo[3];

        String paramName    = "Sample Integer Parameter";
        String description  = "Integer Parameter Description";
        String notes        = "Integer Parameter Notes";
        String promptLabel  = "Integer Parameter";
        int valueType       = valueTypeEnum.getElementValue("int");
        String defaultValue = "1";

        params[0] = new DynamicActionParamInfo();
        params[0].setParamName(paramName);
        params[0].setPromptLabel(promptLabel);
        params[0].setNotes(notes);
        params[0].setDescription(description);
        params[0].setValueType(valueType);
        params[0].setDefaultValue(defaultValue);


        // The same locals are overwritten for each parameter; each setter call takes the current
        // values before the next block reassigns them.
        paramName    = "Sample String Parameter";
        description  = "String Parameter Description";
        notes        = "String Parameter Notes";
        promptLabel  = "String Parameter";
        valueType    = valueTypeEnum.getElementValue("string");
        defaultValue = "Sample String value";

        params[1] = new DynamicActionParamInfo();
        params[1].setParamName(paramName);
        params[1].setPromptLabel(promptLabel);
        params[1].setNotes(notes);
        params[1].setDescription(description);
        params[1].setValueType(valueType);
        params[1].setDefaultValue(defaultValue);

        paramName    = "Sample Boolean Parameter";
        description  = "Boolean Parameter Description";
        notes        = "Boolean Parameter Notes";
        promptLabel  = "Boolean Parameter";
        valueType    = valueTypeEnum.getElementValue("boolean");
        defaultValue = "true";

        params[2] = new DynamicActionParamInfo();
        params[2].setParamName(paramName);
        params[2].setPromptLabel(promptLabel);
        params[2].setNotes(notes);
        params[2].setDescription(description);
        params[2].setValueType(valueType);
        params[2].setDefaultValue(defaultValue);

        return params;
    }
}
