package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VRule;

/**
 * It stores the result of a load operation.
 *
 */
public class LoadRuleResult
{
   static Logger logger = Logger.getLogger(LoadRuleResult.class);

   /**
    * Result codes start at 1 so each one is its own index into RESULT; a new code needs a matching
    * entry there at the same position.
    */
   public static final int RESULT_UNKNOWN = 1;
   public static final int RESULT_SUCCESS = 2;
   public static final int RESULT_FAILURE = 3;
   public static final int RESULT_PARTIAL = 4;

   /**
    * Index 0 is an empty placeholder, so RESULT[RESULT_SUCCESS] is "Success" and
    * RESULT[RESULT_PARTIAL] is "Partial Success".
    */
   public static final String RESULT[] = {"" ,"Unknown", "Success", "Failed", "Partial Success"};

   Long           ruleId         = null;
   String         ruleGlobalId   = null;
   String         fileName       = null;
   String         ruleName       = null;
   String         action         = null;
   /**
    * A new result stays RESULT_UNKNOWN until setResult is called.
    */
   int            result         = RESULT_UNKNOWN;
   String         notes          = null;
   int            ruleType       = 0;
   private VRule   rule          = null;

   /**
    * @return Returns the fileName.
    */
   public String getFileName() {
       return fileName;
   }

   /**
    * @param argFileName The fileName to set.
    */
   public void setFileName(String argFileName) {
       fileName = argFileName;
   }

   /**
    * @return Returns the action.
    */
   public String getAction() {
       return action;
   }

   /**
    * @param argAction The action to set.
    */
   public void setAction(String argAction) {
       action = argAction;
   }

   /**
    * @return Returns the notes.
    */
   public String getNotes() {
       return notes;
   }

   /**
    * @param argNotes The notes to set.
    */
   public void setNotes(String argNotes) {
       notes = argNotes;
   }

   /**
    * @return Returns the result.
    */
   public int getResult() {
       return result;
   }

   /**
    * @param argResult The result to set.
    */
   public void setResult(int argResult) {
       result = argResult;
   }

   /**
    * @return Returns the ruleId.
    */
   public Long getRuleId() {
       return ruleId;
   }

   /**
    * @param argRuleId The ruleId to set.
    */
   public void setRuleId(Long argRuleId) {
       ruleId = argRuleId;
   }

   /**
    * @return Returns the logger.
    */
   public static Logger getLogger() {
       return logger;
   }

   /**
    * @param argLogger The logger to set.
    */
   public static void setLogger(Logger argLogger) {
       logger = argLogger;
   }

   /**
    * @return Returns the ruleName.
    */
   public String getRuleName() {
       return ruleName;
   }

   /**
    * @param argRuleName The ruleName to set.
    */
   public void setRuleName(String argRuleName) {
       ruleName = argRuleName;
   }

   /**
    * @return Returns the ruleGlobalId.
    */
   public String getRuleGlobalId()
   {
      return ruleGlobalId;
   }

   /**
    * @param ruleGlobalId The ruleGlobalId to set.
    */
   public void setRuleGlobalId(String ruleGlobalId)
   {
      this.ruleGlobalId = ruleGlobalId;
   }

   /**
    * @return Returns the ruleType.
    */
   public int getRuleType()
   {
      return ruleType;
   }
   /**
    * @param argRuleType The ruleType to set.
    */
   public void setRuleType(int argRuleType)
   {
      ruleType = argRuleType;
   }
   /**
    * @param pResult the result code
    * @return the display name of the result, or an empty string if unknown
    */
   public static String getLoadRuleResult(int pResult)
   {
       // Any code outside 0..4, negative ones included, makes the array access throw and yields ""
       // instead of an exception.
       try
       {
           return RESULT[pResult];
       }
       catch(Exception e)
       {
           return"";
       }
   }

   /**
    * @param pResult the display name of the result
    * @return the result code, or 0 if not found
    */
   public static int getLoadRuleResult(String pResult)
   {
       // The match is exact and case-sensitive, so "failed" finds nothing while "Failed" returns
       // 3.
       for(int i=0;i<RESULT.length;i++)
       {
           // A null name never matches, since the call is made on the array entry, and then falls
           // through to 0.
           if( RESULT[i].equals(pResult) )
               return i;
       }
       // Zero doubles as the "not found" value, and it is also what the placeholder name "" maps
       // to.
       return 0;
   }

   public VRule getRule()
   {
      return rule;
   }

   public void setRule(VRule rule)
   {
      this.rule = rule;
   }

   public String toString() {
	   String str = "";
	   str += "ruleId={"+ruleId+"} ";
	   str += "ruleGlobalId={"+ruleGlobalId+"} ";
	   str += "ruleName={"+ruleName+"} ";
	   str += "ruleType={"+ruleType+"} ";
	   str += "fileName={"+fileName+"} ";
	   str += "action={"+action+"} ";
	   // The status is shown by name rather than by code; an out-of-range code prints as an empty
	   // status.
	   str += "status={"+getLoadRuleResult(result)+"} ";
	   str += "notes={"+notes+"} ";
	   return str;
   }
}
