/*
 * Carries the imported settings for one score row. It holds action and alert group names; a score
 * and model-to-run global id for evaluation rows; and result type, order and global id for
 * aggregate rows, plus a list of rule column data. Fields stay null or zero until their setters
 * run, and addColumn appends to the list that getRuleList returns by reference.
 */
package com.alvoto.vcrypt.tracker.importExport;

import java.util.ArrayList;
import java.util.List;

public class RuleScoreImportData{

  private String actionGroup;
  private String alertGroup;
  // for evaluates
  private int score;
  private String modelToRunGlobalId;
  // for aggregate
  private int resultType;
  private int order;
  private String globalId;

  /**
   * Starts empty and is never null. It holds RuleColumnImportData entries in the order addColumn
   * received them, duplicates included.
   */
  private List ruleList = new ArrayList();

  public String getActionGroup() {
    return actionGroup;
  }

  public void setActionGroup(String actionGroup) {
    this.actionGroup = actionGroup;
  }

  public String getAlertGroup() {
    return alertGroup;
  }

  public void setAlertGroup(String alertGroup) {
    this.alertGroup = alertGroup;
  }

  public int getScore() {
    return score;
  }

  public void setScore(int score) {
    this.score = score;
  }

  public String getModelToRunGlobalId() {
    return modelToRunGlobalId;
  }

  public void setModelToRunGlobalId(String modelToRunGlobalId) {
    this.modelToRunGlobalId = modelToRunGlobalId;
  }

  public int getResultType() {
    return resultType;
  }

  public void setResultType(int resultType) {
    this.resultType = resultType;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public String getGlobalId() {
    return globalId;
  }

  public void setGlobalId(String globalId) {
    this.globalId = globalId;
  }

  public List getRuleList(){
    return ruleList;
  }
  /**
   * Appends to ruleList, the same list getRuleList returns, so callers see columns in the order
   * they were added.
   */
  public void addColumn(RuleColumnImportData rcData){
    ruleList.add(rcData);
  }
}
