package com.alvoto.vcrypt.tracker.rules.logs;

import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;
import com.alvoto.vcrypt.bean.VPolicyHist;
import com.alvoto.vcrypt.bean.VPolicyLog;

import java.util.ArrayList;

/**
 * Holds what a policy run produced, with one entry per model log. Arrays default to null while the
 * model list defaults to empty.
 */
public class PolicyLog
{
    /**
     * Never null unless a caller sets null, so it can be iterated straight after construction.
     */
    ArrayList modelLogList = new ArrayList();

    VPolicyLog vPolicyLog = null;

    VPolicyHist policyHist = null;

    /**
     * Stays null when no actions were recorded; it is not an empty array.
     */
    String[] actionList = null;

    VAlert[] alertList = null;

    VAlertTemplateHist[] alertTemplateList = null;

    /**
     * @return Returns the modelLogList.
     */
    public ArrayList getModelLogList()
    {
        return modelLogList;
    }

    /**
     * @param modelLogList
     *          The modelLogList to set.
     */
    public void setModelLogList(ArrayList modelLogList)
    {
        // Keeps the caller's list itself, so later changes to that list show up here.
        this.modelLogList = modelLogList;
    }

    
    /**
     * @return Returns the vPolicyLog.
     */
    public VPolicyLog getVPolicyLog()
    {
        return vPolicyLog;
    }
    /**
     * @param policyLog The vPolicyLog to set.
     */
    public void setVPolicyLog(VPolicyLog policyLog)
    {
        // The parameter is named without the v prefix but sets vPolicyLog.
        vPolicyLog = policyLog;
    }
    /**
     * @return Returns the actionList.
     */
    public String[] getActionList()
    {
        return actionList;
    }
    /**
     * @param actionList The actionList to set.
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
     * @param alertList The alertList to set.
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
     * @param alertTemplateList The alertTemplateList to set.
     */
    public void setAlertTemplateList(VAlertTemplateHist[] alertTemplateList)
    {
        this.alertTemplateList = alertTemplateList;
    }

    /**
     * @return Returns the policyHist.
     */
    public VPolicyHist getPolicyHist()
    {
        return policyHist;
    }
    /**
     * @param policyHist The policyHist to set.
     */
    public void setPolicyHist(VPolicyHist policyHist)
    {
        this.policyHist = policyHist;
    }
}
