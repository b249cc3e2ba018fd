package com.alvoto.vcrypt.tracker.data;

import com.alvoto.vcrypt.tracker.rules.RuleInstance;

import java.util.List;

/**
 * Class in which document data can be stored for a rule - action list, alert list,
 * rule name, notes and the expression (condition) combination of these is a rule
 */
public class RuleDocumentData extends RuleInstance {

  /**
   * Expression used to determine if actions should be taken
   */
  String ruleCondition;

  /**
   * Default Constructor.
   */
  public RuleDocumentData() {
    super();
  }

  /**
   * Constructor to set the core data for the rule
   *
   * @param rName        name of rule
   * @param rCondition  condition to be used to determine if paths in an expression match the conditions
   *                     of a rule
   * @param rNotes      notes used to describe rule use
   * @param rAction     list representation of the actions to be
   *                     executed for the rule
   * @param rAlert      list representation of the collection of alerts to be sent if rule's condition matches
   */
    public RuleDocumentData(final String rName, final String rCondition, final String rNotes,
            final List rAction, final List rAlert) {

    super();
    // The lists are stored by reference as passed, not copied.
    super.setRuleName(rName);
    ruleCondition = rCondition;
    super.setActionList(rAction);
    super.setAlertList(rAlert);
    super.setNotes(rNotes);
  }

  /**
   * Get condition used to to determine if a rule path should trigger a rule's actions
   *
   * @return String representing conditions under which a rule is triggered
   */
  public String getRuleCondition() {
    return ruleCondition;
  }

  /**
   * Set condition used to to determine if a rule path should trigger a rule's actions
   *
   * @param newRuleCondition String representing conditions under which a rule is triggered
   */
  public void setRuleCondition(final String newRuleCondition) {
    ruleCondition = newRuleCondition;
  }


    /**
   * String representation of the RuleInstance for printing or onscreen usage.
   *
   * @return String description of the RuleInstance object
   */
  public String toString() {
    return ("Rule Name " + super.getRuleName() + "\n" +
            "Rule Description " + super.getNotes() + "\n" +
            "Rule Action " + super.getActionList() + "\n" +
            "Rule Alert" + super.getAlertList() + "\n"
            + "Rule Condition " + ruleCondition + "\n");
  }

}
