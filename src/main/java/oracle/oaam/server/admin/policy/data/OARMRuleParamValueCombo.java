/*
 * Bundles one rule parameter with its stored value, an optional custom override and a condition
 * mapping into a single view object. It also holds a display string and a list of selectable
 * options for presentation. The constructor receives all four parts, and nothing in the class
 * reassigns them afterwards. The derived getters read ruleParam and ruleParamCustom behind null
 * checks, falling back to -1 or null. Auditing and toString cover only the parameter and its
 * value.
 */
package oracle.oaam.server.admin.policy.data;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMRuleParamValueCombo extends OARMBaseDTO implements java.io.Serializable, 
                                                          TraceData {

    // Protected data items
    protected OARMRuleParam ruleParam = null;
    protected OARMRuleParamValue ruleParamValue = null;
    protected OARMRuleParamCustom ruleParamCustom = null;
    protected OARMRuleConditionMap ruleConditionMap = null;
    protected String displayValue = null;
    /**
     * Starts as an empty list; setSelectList can replace it with any list, including null.
     */
    protected List selectList = new ArrayList();

    /**
     * Create a OARMRuleParamValueCombo instance.
     *
     */
    public OARMRuleParamValueCombo(OARMRuleParam param, 
                                   OARMRuleParamValue paramValue, 
                                   OARMRuleParamCustom paramCustom,
                                   OARMRuleConditionMap conditionMap) {
        // Any of the four arguments may be null. The derived getters check ruleParam and
        // ruleParamCustom for null, but getRuleParamValue and getRuleConditionMap just return
        // whatever was passed.
        ruleParam = param;
        ruleParamValue = paramValue;
        ruleParamCustom = paramCustom;
        ruleConditionMap = conditionMap;
    }

    public String getTraceDataXml() {
        return null;
    }

    public OARMRuleParam getRuleParam() {
        return ruleParam;
    }

    public OARMRuleParamValue getRuleParamValue() {
        return ruleParamValue;
    }

    public OARMRuleConditionMap getRuleConditionMap() {
        return ruleConditionMap;
    }

    public OARMRuleParamCustom getRuleParamCustom() {
        return ruleParamCustom;
    }

    /**
     * Returns -1 when no parameter is attached; otherwise returns the parameter's valueType.
     */
    public int getParamType() {
        if (ruleParam != null) {
            return ruleParam.getValueType();
        }
        return -1;
    }

    public String getParamSubType() {
        if (ruleParam != null) {
            return ruleParam.getValueSubType();
        }
        return null;
    }

    // the custom default value takes precedence over the parameter's own
    public String getDefaultValue() {
        // A custom record wins even when its default is null: null is then returned and the
        // parameter's default is never consulted. With no custom record and a parameter default of
        // "10", the result is "10".
        if (ruleParamCustom != null) {
            return ruleParamCustom.getDefaultValue();
        }
        if (ruleParam != null) {
            return ruleParam.getDefaultValue();
        }
        return null;
    }

    public String toString() {
        String str = "";
        str = str + "ruleParam={" + this.ruleParam       +"} ";
        str = str + "ruleParamValue={" + this.ruleParamValue +"} ";
        return str;
    }

    public void setDisplayValue(String newDisplayValue) {
        displayValue = newDisplayValue;
    }
    
    public String getDisplayValue() {
        return displayValue;
    }
    
    public void setSelectList(List newSelectList) {
        selectList = newSelectList;
    }
    
    public List getSelectList() {
        return selectList;
    }

    /**
     * Returns an audit data map object holding the auditable children.
     */
    public AuditDataMap getAuditDataMap() {
        AuditDataMap retValue = new AuditDataMap();

        // Only ruleParam and ruleParamValue are added as children. ruleParamCustom,
        // ruleConditionMap, displayValue and selectList are left out of the audit map.
        retValue.addAuditableChildObject("ruleParam", ruleParam);
        retValue.addAuditableChildObject("ruleParamValue", ruleParamValue);

        return retValue;
    }
}
