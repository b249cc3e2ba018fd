package com.alvoto.vcrypt.tracker.rules.logs;

import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;
import com.alvoto.vcrypt.bean.VProfileRuleMapHist;
import com.alvoto.vcrypt.bean.VRuleHist;
import com.alvoto.vcrypt.bean.VRuleLog;

import java.util.Map;

/**
 * Leaf of the log tree, holding the outcome of one rule instance with its rule, its mapping and
 * its parameters.
 */
public class RuleLog
{
    VRuleLog vRuleLog = null;

    String[] actionList = null;

    VAlert[] alertList = null;

    VAlertTemplateHist[] alertTemplateList = null;

    /**
     * History row that maps the rule into its profile, kept next to the rule history itself.
     */
    VProfileRuleMapHist ruleMap = null;

    VRuleHist rule = null;

    /**
     * Raw Map of parameter names to values; null until set and never copied.
     */
    Map paramNVList = null;

    /**
     * @return Returns the vRuleLog.
     */
    public VRuleLog getVRuleLog()
    {
        return vRuleLog;
    }

    /**
     * @param vRuleLog
     *          The vRuleLog to set.
     */
    public void setVRuleLog(VRuleLog vRuleLog)
    {
        this.vRuleLog = vRuleLog;
    }

    /**
     * @return Returns the actionList.
     */
    public String[] getActionList()
    {
        return actionList;
    }

    /**
     * @param actionList
     *          The actionList to set.
     */
    public void setActionList(String[] actionList)
    {
        this.actionList = actionList;
    }

    /**
     * @return Returns the alertList.
     */
    public VAlert[] getAlertList()
    {
        return alertList;
    }

    /**
     * @param alertList
     *          The alertList to set.
     */
    public void setAlertList(VAlert[] alertList)
    {
        this.alertList = alertList;
    }

    /**
     * @return Returns the alertTemplateList.
     */
    public VAlertTemplateHist[] getAlertTemplateList()
    {
        return alertTemplateList;
    }

    /**
     * @param alertTemplateList
     *          The alertTemplateList to set.
     */
    public void setAlertTemplateList(VAlertTemplateHist[] alertTemplateList)
    {
        this.alertTemplateList = alertTemplateList;
    }

    /**
     * @return Returns the ruleMap.
     */
    public VProfileRuleMapHist getRuleMap()
    {
        return ruleMap;
    }

    /**
     * @param ruleMap
     *          The ruleMap to set.
     */
    public void setRuleMap(VProfileRuleMapHist ruleMap)
    {
        this.ruleMap = ruleMap;
    }

    /**
     * @return Returns the rule.
     */
    public VRuleHist getRule()
    {
        return rule;
    }

    /**
     * @param rule
     *          The rule to set.
     */
    public void setRule(VRuleHist rule)
    {
        this.rule = rule;
    }

    /**
     * @return Returns the paramNVList.
     */
    public Map getParamNVList()
    {
        return paramNVList;
    }

    /**
     * @param paramNVList
     *          The paramNVList to set.
     */
    public void setParamNVList(Map paramNVList)
    {
        // The map is stored as given, so the caller must not change it after handing it over.
        this.paramNVList = paramNVList;
    }

}
