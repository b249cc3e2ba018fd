/*
 * Package-private mutable holder for one imported rule column: its own global id, the owning
 * rule's global id and name, and an int result type. Fields have package access, so same-package
 * code can read or write them without the accessors.
 */
package com.alvoto.vcrypt.tracker.importExport;

/**
 * Rule Column data
 */
class RuleColumnImportData {

   // globalId.
   String globalId;

   // rule global id.
   String ruleGlobalId;

   // Rule Name.
   String ruleName;

   // rule result type.
   int ruleResult;


   public String getGlobalId() {
      return globalId;
   }

   public void setGlobalId(String globalId) {
      this.globalId = globalId;
   }

   public String getRuleGlobalId() {
      return ruleGlobalId;
   }

   public void setRuleGlobalId(String ruleGlobalId) {
      this.ruleGlobalId = ruleGlobalId;
   }

   public String getRuleName() {
      return ruleName;
   }

   public void setRuleName(String ruleName) {
      this.ruleName = ruleName;
   }

   public int getRuleResult() {
      return ruleResult;
   }

   /**
    * Stores any int as given, with no range check.
    */
   public void setRuleResult(int ruleResult) {
      this.ruleResult = ruleResult;
   }

}
