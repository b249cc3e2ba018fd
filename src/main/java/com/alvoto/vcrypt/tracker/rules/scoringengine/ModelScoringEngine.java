package com.alvoto.vcrypt.tracker.rules.scoringengine;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.Model;
import com.alvoto.vcrypt.tracker.rules.ModelResult;
import com.alvoto.vcrypt.tracker.rules.RuleInstance;
import com.alvoto.vcrypt.tracker.rules.RuleResult;
import com.alvoto.vcrypt.tracker.rules.RuleScoreRow;
import com.alvoto.vcrypt.tracker.rules.RuleSetResult;
import com.alvoto.vcrypt.tracker.rules.Score;
import com.alvoto.vcrypt.tracker.rules.Weight;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * This is the Rule Scoring Engines. This class implements method which gets called to find out the overall Risk Score.
 * 
 */
public class ModelScoringEngine {
    /**
     * Data access is held statically and filled in by the singleton's constructor.
     */
    private static final Logger logger = Logger.getLogger(ModelScoringEngine.class);
    private static final ModelScoringEngine SE = new ModelScoringEngine();

    private static VCryptDataAccessMgr dataAccessMgr;
    private static VRuleDataAccess ruleDataAccess;

    public static ModelScoringEngine getInstance() {
        return SE;
    }

    private ModelScoringEngine() {
        if (logger.isDebugEnabled()) {
            logger.debug("ModelScoringEngine(): Instantiating ModelScoringEngine...");
        }
        // A failure here is only logged, which leaves ruleDataAccess null. Later lookups in
        // checkRuleScoreMatch would then throw NullPointerException, and that exception is not
        // caught there.
        try {
            dataAccessMgr = new VCryptDataAccessMgr();
            ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
        } catch (Exception e) {
            logger.error("ModelScoringEngine(): Unable to create data access objects");
        }
    }

    /**
     * This method calls all Process Rules Scoring Algorithms and returns the calculated result based on the Algorithm
     * Specified in the Model.
     * 
     * @param model
     * @param ruleSetRessult
     * @return
     */
    public ModelResult getCalculatedResult(Model model, RuleSetResult ruleSetRessult, RuleResult overrideResult) {
        // Excluded rules contribute a zero score with their own weight

        List<Score> scores = new ArrayList<Score>(model.getRuleInstanceList().size());
        // The capacity comes from scores.size(), which is 0 at this point, so this is only an
        // initial capacity. The list still grows as needed.
        List<Weight> weights = new ArrayList<Weight>(scores.size());

        // The scores and weights lists are filled in lockstep, so index i in each refers to the
        // same rule. The weighted algorithms return 0 when the two sizes differ.
        for (Iterator<RuleInstance> iter = ruleSetRessult.getFiredRules().iterator(); iter.hasNext();) {
            RuleInstance each = iter.next();
            scores.add(each);
            weights.add(each);
        }
        for (Iterator<RuleInstance> iter = ruleSetRessult.getExcludedRules().iterator(); iter.hasNext();) {
            RuleInstance each = iter.next();
            // Each excluded rule adds a zero score paired with its own weight, which pulls
            // averages down and counts toward list size.
            scores.add(Score.ZERO_SCORE);
            weights.add(each);
        }
        // The override result is appended last and is treated as one more scored, weighted entry.
        if (overrideResult != null) {
            scores.add(overrideResult);
            weights.add(overrideResult);
        }
        Score score = model.getScoringAlgorithm().getScore(scores, weights);
        return new ModelResult(ruleSetRessult, score.getScore());
    }

    /**
     * Method which calls the Override Scoring Algorithms
     * 
     * @param model
     * @param ruleSetRessult
     * @return ModelResult Record after override engine.
     */
    public ModelResult getOverrideResult(Model model, RuleSetResult ruleSetRessult) {

        // Get the list of RuleScoreRows from the model.
        // Findout if the rulesFired match with any RuleScoreRow:
        List<RuleScoreRow> ruleScoreRowList = model.getRuleScoreRowList();

        // Rows are checked in list order, and the first matching row wins. Returns null when there
        // are no rows or no match, so callers must handle null.
        if (ruleScoreRowList != null && ruleScoreRowList.isEmpty() == false) {
            if (logger.isDebugEnabled()) {
                logger.debug("RuleScoreRowList length is :" + ruleScoreRowList.size());
            }
            for (Iterator<RuleScoreRow> iterator = ruleScoreRowList.iterator(); iterator.hasNext();) {
                RuleScoreRow ruleScoreRow = (RuleScoreRow) iterator.next();
                // Do the match for the Rules fired and if any of the rows, return it
             
                boolean ruleScorematch = checkRuleScoreMatch(ruleScoreRow, ruleSetRessult.getFiredRules());            
                if (ruleScorematch) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Got a checkRuleScoreMatch");
                    }
                    // A matching row may defer to another model instead of supplying a score. The
                    // extra true flag marks that.
                    if (ruleScoreRow.runAnotherModel()) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Need to run another model " + ruleScoreRow.getModelToRun());
                        }
                        return new ModelResult(ruleSetRessult, ruleScoreRow, true);
                    } 
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using rule score row score :" + ruleScoreRow.getScore());
                    }
                    return new ModelResult(ruleSetRessult, ruleScoreRow);
                    
                }
                
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("No matching rule score row, returning null.");
        }
        return null;

    }

    /**
     * This private method matches an array of RuleInstance ID's with the given RuleScoreRow.
     * 
     * @param ruleScoreRow
     *            RuleScoreRow
     * @param firedRules
     *            Fired Rules from the list.
     * @return True if all specified fired rule and not fired rule match
     */
    
    private static boolean checkRuleScoreMatch(RuleScoreRow ruleScoreRow, List firedRules) {
        // A row with no columns never matches. Without this guard it would match every fired-rule
        // set vacuously.
        List columnList = ruleScoreRow.getRuleSetColumnList();
        if (columnList == null || columnList.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug("Empty or null column list. no checkRuleScoreMatch.");
            }
            return false;
        }

        // Fired rule instance ids are stored as strings so they can be compared with the column
        // profile-rule-map ids below. A match therefore depends on those two ids being equal.
        Set firedRuleSet = new TreeSet();
        for (int i = 0; i < firedRules.size(); i++) {
            RuleInstance ruleInstance = (RuleInstance) firedRules.get(i);
            firedRuleSet.add(String.valueOf(ruleInstance.getRuleInstanceId()));
        }

        for (int i = 0; i < columnList.size(); i++) {
            VRuleSetColumn ruleSetColumn = (VRuleSetColumn) columnList.get(i);
            // status 1 means the rule is enabled
            int status = 1;
            Long profileRuleMapId = ruleSetColumn.getProfileRuleMapId();
            try {
                VProfileRuleMap profileRuleMap = ruleDataAccess.getVProfileRuleMap(profileRuleMapId);
                if (profileRuleMap != null) {
                    status = profileRuleMap.getStatus();
                } 
            } catch (AlvotoDBException bdbe) {
                logger.error("ModelScoringEngine.checkRuleScoreMatch(): Fail to get the status of rule "
                        + profileRuleMapId);
            }
            // if the rule in the column is enabled and its rule result is not
            // matched with its firing status.
            // return false
            if (status == 1
                    && (ruleSetColumn.getRuleResult() == 1 ? !(firedRuleSet.contains(String.valueOf(ruleSetColumn.getProfileRuleMapId()))) : // fire
                        (ruleSetColumn.getRuleResult() == 2 ? firedRuleSet.contains(String.valueOf(ruleSetColumn.getProfileRuleMapId())) : // not fire
                            ruleSetColumn.getRuleResult() != 3))) { // 3 is don't care, any other value never matches
                return false;
            }
        }

        //if all rule column are properly sync wit the fired rule
        return true;
    }

}
