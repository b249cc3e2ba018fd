/*
 * Holds one rule instance being imported, plus the parameter value combinations and the action,
 * alert and excluded-user group names that go with it. The instance is fixed at construction.
 * Combos are appended to a list that the getter returns by reference, so changes made through that
 * reference show up here.
 */
package com.alvoto.vcrypt.tracker.importExport;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.tracker.rules.RuleInstance;
import com.alvoto.vcrypt.tracker.rules.RuleParamValueCombo;

import java.util.ArrayList;
import java.util.List;

public class RuleInstanceImportData{

  private RuleInstance ruleInstance;
  /**
   * Starts empty and is never null. addRuleParamValueCombo appends in call order and does not
   * check for duplicates.
   */
  private List ruleParamValueComboList = new ArrayList();

  private String actionGroup;
  private String alertGroup;
  private String excludeUserGroup;
  public RuleInstanceImportData(RuleInstance ruleInstance){
   this.ruleInstance = ruleInstance;
  }

  public RuleInstance getRuleInstance(){
    return ruleInstance;
  }

  public void addRuleParamValueCombo(RuleParamValueCombo rpv){
    ruleParamValueComboList.add(rpv);
  }

  public List getRuleParamValueComboList(){
    return ruleParamValueComboList;
  }

  public String getActionGroup(){
   return actionGroup;
  }
  public void setActionGroup(String actionGroup){
    this.actionGroup = actionGroup;
  }

  public String getAlertGroup(){
    return alertGroup;
  }
  public void setAlertGroup(String alertGroup){
    this.alertGroup = alertGroup;
  }

  public String getExcludeUserGroup(){
    return excludeUserGroup;
  }
  public void setExcludeUserGroup(String excludeUserGroup){
    this.excludeUserGroup = excludeUserGroup;
  }

  /**
   * Overwrites each of the three group names with the result of
   * StringUtil.removeAllSpecialCharacters, so the getters return the stripped values afterwards.
   */
  private void validate(){
    actionGroup = StringUtil.removeAllSpecialCharacters(actionGroup);
    alertGroup = StringUtil.removeAllSpecialCharacters(alertGroup);
    excludeUserGroup = StringUtil.removeAllSpecialCharacters(excludeUserGroup);
  }

}
