package com.alvoto.vcrypt.tracker.rules.logs;

import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;
import com.alvoto.vcrypt.bean.VModelLog;
import com.alvoto.vcrypt.bean.VProfileHist;
import com.alvoto.vcrypt.bean.VRuleSetRowHist;

import java.util.ArrayList;

/**
 * Holds what a model run produced, with its rule logs and any nested model logs. Setters store the
 * given reference as is, so the caller keeps sharing any list or array passed in.
 */
public class ModelLog
{

    /**
     * Starts as an empty list, so getRuleLogList returns a list unless setRuleLogList is later
     * given null.
     */
    ArrayList ruleLogList = new ArrayList();// these are the different ruleinstance |A simple handle of ModelLog is
    // sufficient to obtain the ruleLogList too.

    ArrayList childModelLogList = new ArrayList();

    VModelLog vModelLog = null;

    /**
     * Null until set, so readers must treat null the same as no actions.
     */
    String[] actionList = null;

    VAlert[] alertList = null;

    VAlertTemplateHist[] alertTemplateList = null;

    VProfileHist model = null;

    /**
     * Null unless a score row was recorded for this model.
     */
    VRuleSetRowHist scoreRow = null;

    /**
     * @return Returns the ruleLogList.
     */
    public ArrayList getRuleLogList()
    {
        return ruleLogList;
    }

    /**
     * @param ruleLogList
     *          The ruleLogList to set.
     */
    public void setRuleLogList(ArrayList ruleLogList)
    {
        this.ruleLogList = ruleLogList;
    }

    /**
     * @return Returns the vModelLog.
     */
    public VModelLog getVModelLog()
    {
        return vModelLog;
    }

    /**
     * @param vModelLog
     *          The vModelLog to set.
     */
    public void setVModelLog(VModelLog vModelLog)
    {
        this.vModelLog = vModelLog;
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
     * @return Returns the model.
     */
    public VProfileHist getModel()
    {
        return model;
    }

    /**
     * @param model
     *          The model to set.
     */
    public void setModel(VProfileHist model)
    {
        this.model = model;
    }

    /**
     * @return Returns the scoreRow.
     */
    public VRuleSetRowHist getScoreRow()
    {
        return scoreRow;
    }

    /**
     * @param scoreRow
     *          The scoreRow to set.
     */
    public void setScoreRow(VRuleSetRowHist scoreRow)
    {
        this.scoreRow = scoreRow;
    }

    /**
     * @return Returns the childModelLogList.
     */
    public ArrayList getChildModelLogList()
    {
        return childModelLogList;
    }

    /**
     * @param childModelLogList
     *          The childModelLogList to set.
     */
    public void setChildModelLogList(ArrayList childModelLogList)
    {
        // Stores the reference as given; passing null replaces the empty default list and callers
        // that iterate will then fail.
        this.childModelLogList = childModelLogList;
    }
}
