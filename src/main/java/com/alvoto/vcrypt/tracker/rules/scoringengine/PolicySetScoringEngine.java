/*
 * Merges a policy set's rule results into one rules result. The final action comes from running a
 * rules file over the gathered actions, and the score comes from the policy set's scoring
 * algorithm. Alerts are split into an id list and a message list. getInstance hands out one shared
 * instance.
 */
package com.alvoto.vcrypt.tracker.rules.scoringengine;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.tracker.impl.VCryptRulesResultImpl;
import com.alvoto.vcrypt.tracker.rules.PolicySet;
import com.alvoto.vcrypt.tracker.rules.RuleProcessor;
import com.alvoto.vcrypt.tracker.rules.RuleResult;

import java.util.ArrayList;
import java.util.List;

public class PolicySetScoringEngine {
    final static Logger LOGGER = Logger.getLogger(PolicySetScoringEngine.class);
    private static final PolicySetScoringEngine SE = new PolicySetScoringEngine();

    public static PolicySetScoringEngine getInstance() {
        return SE;
    }
    
    
    public VCryptRulesResultImpl getResult(RuleProcessor ruleProcessor, PolicySet policySet, 
            List<RuleResult> ruleResult, String finalActionRulesFile) {

        String finalAction;
        
        // With no results there is nothing to score, so null is returned.
        if (ruleResult == null || ruleResult.size() == 0)
            return null;
        
        RuleResult finalResult = new RuleResult(ruleResult);
        
        // Without a rules file, the rule processor is skipped and the action is empty.
        if (StringUtil.isEmpty(finalActionRulesFile)) {
            LOGGER.error("resultRuleFile is empty. Make sure you have set the property vcrypt.tracker.rules.processingResultFile");
            finalAction = "";
        } else {
            finalAction = ruleProcessor.runRulesOnActionList(finalActionRulesFile, finalResult.getAllActions());
        }
        // The policy set's model list serves as the weight list, paired by position with the rule
        // results.
        int score = policySet.getScoringAlgorithm().getScore(ruleResult, policySet.getModelList()).getScore();

        List list = finalResult.getAllAlerts();
        // Both lists stay null when there are no alerts; otherwise index i of each refers to the
        // same alert.
        List alertIdList = null;
        List alertMsgList = null;
        if (list != null && !list.isEmpty()) {
            alertIdList = new ArrayList(list.size());
            alertMsgList = new ArrayList(list.size());
            for (int i = 0; i < list.size(); i++) {
                VAlert alert = (VAlert) list.get(i);
                alertIdList.add(alert.getAlertId());
                alertMsgList.add(alert.getAlertMessage());
            }
        }
        // pass in finalResult.getAllAlertTemplates()
        return new VCryptRulesResultImpl(finalAction, finalResult.getAllActions(), 
                alertIdList, alertMsgList, finalResult.getAllAlertTemplates(), score);
    }

}
