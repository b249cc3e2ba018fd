/*
 * Holds one row of the rules report: rule name, runtime code, rule-type code and action. The
 * parent class turns the runtime into a localized name, and a rule-type enum does the same for the
 * model. The Factory reads a raw query row by position in RulesReport's field order and passes the
 * rest to the base aggregate data.
 */
package com.alvoto.vcrypt.riskanalyzer.reports;

import com.alvoto.common.util.UserDefEnum;

import java.util.List;

public class RulesReportResult extends SecurityReportResult
{
    public static class Factory extends AggregateSessionReportResult.Factory
    {
        public Factory ( List someFields )
        {
            super ( someFields );
        }

        public AggregateSessionReportResult create ( Object[] queryResults )
        {
            RulesReportResult result = new RulesReportResult ();
            int index = 0;
            // Runtime and model columns arrive as numbers and are narrowed to int, while name and
            // action arrive as strings; each present field takes the next column.
            if ( selectedFields.contains ( RulesReport.RULE_NAME ) )
            {
                result.setRuleName ( (String) queryResults[index++] );
            }
            if ( selectedFields.contains ( RulesReport.RUNTIME ) )
            {
                result.setRuntimeCode ( ( ( Number ) queryResults[index++] ).intValue () );
            }
            if ( selectedFields.contains ( RulesReport.MODEL_NAME ) )
            {
                result.setRuleType ( ( ( Number ) queryResults[index++] ).intValue () );
            }
            if ( selectedFields.contains ( RulesReport.ACTION ) )
            {
                result.setAction ( (String) queryResults[index++] );
            }

            setAggregateData ( result, queryResults, index );
            return result;
        }
    }

    /**
     * Loaded once when the class is initialized and shared by all results.
     */
    protected static UserDefEnum ruleTypeEnum = UserDefEnum.getEnum ( "rule.type.enum" );

    String ruleName;
    int ruleType;
    String action;

    public String getAction ()
    {
        return action;
    }

    public void setAction ( String action )
    {
        this.action = action;
    }

    public String getRuleName ()
    {
        return ruleName;
    }

    public void setRuleName ( String ruleName )
    {
        this.ruleName = ruleName;
    }

    public int getRuleType ()
    {
        return ruleType;
    }

    public String getModel ()
    {
        return ruleTypeEnum.getLocalizedElementName ( getRuleType () );
    }

    public void setRuleType ( int ruleType )
    {
        this.ruleType = ruleType;
    }

    public String toString ()
    {
        // The values are joined with no separator before each following label.
        return "Rule: " + getRuleName () + "Runtime: " + getRuntime () + "Model: " + getModel () + "Action: " + getAction () +  super.toString ();
    }
}
