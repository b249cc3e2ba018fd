package com.alvoto.vcrypt.tracker.rules.logs;

import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;
import com.alvoto.vcrypt.bean.VPolicySetHist;
import com.alvoto.vcrypt.bean.VPolicySetLog;
import com.alvoto.vcrypt.bean.VTSessionActionMap;

import java.util.ArrayList;

/**
 * Top of the log tree, holding one entry per policy log plus the session action map for the
 * request.
 */
public class PolicySetLog
{
    /**
     * Starts empty, so a policy set that ran no policies still gives an empty list.
     */
    ArrayList policyLogList = new ArrayList();

    VPolicySetLog vPolicySetLog = null;

    VPolicySetHist policySetHist = null;

    /**
     * These three arrays stay null until set, and readers must check for null before taking a
     * length.
     */
    String[] actionList = null;

    VAlert[] alertList = null;

    VAlertTemplateHist[] alertTemplateList = null;
    
    /**
     * Null when no session action map was linked to this run.
     */
    VTSessionActionMap sessionActionMap = null;
    
    /**
     * @return Returns the policyLogList.
     */
    public ArrayList getPolicyLogList()
    {
        return policyLogList;
    }

    /**
     * @param policyLogList
     *          The policyLogList to set.
     */
    public void setPolicyLogList(ArrayList policyLogList)
    {
        // Keeps the given list by reference, and null is accepted.
        this.policyLogList = policyLogList;
    }

    
    /**
     * @return Returns the vPolicySetLog.
     */
    public VPolicySetLog getVPolicySetLog()
    {
        return vPolicySetLog;
    }
    /**
     * @param policySetLog The vPolicySetLog to set.
     */
    public void setVPolicySetLog(VPolicySetLog policySetLog)
    {
        vPolicySetLog = policySetLog;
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
     * @return Returns the policySetHist.
     */
    public VPolicySetHist getPolicySetHist()
    {
        return policySetHist;
    }
    /**
     * @param policySetHist The policySetHist to set.
     */
    public void setPolicySetHist(VPolicySetHist policySetHist)
    {
        this.policySetHist = policySetHist;
    }
    /**
     * @return Returns the sessionActionMap.
     */
    public VTSessionActionMap getSessionActionMap()
    {
        return sessionActionMap;
    }
    /**
     * @param sessionActionMap The sessionActionMap to set.
     */
    public void setSessionActionMap(VTSessionActionMap sessionActionMap)
    {
        // Stores the reference only; nothing checks it against vPolicySetLog.
        this.sessionActionMap = sessionActionMap;
    }
}
