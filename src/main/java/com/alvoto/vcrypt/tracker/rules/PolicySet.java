package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.tracker.rules.scoringengine.ScoringAlgorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Data pulled from the datamodel to run a policy set.
 * 
 */
public class PolicySet 
{
    private VPolicySet vPolicySet;
    private List policyList;
    private int runtimeType;
    
    public PolicySet( int runtimeType )
    {
        this.runtimeType = runtimeType;
    }
    
    /**
     * @return the vPolicySet
     */
    public VPolicySet getVPolicySet() {
        return vPolicySet;
    }
    
    /**
     * @param vPolicySet the vPolicySet to set
     */
    public void setVPolicySet(VPolicySet vPolicySet) {
        this.vPolicySet = vPolicySet;
    }
    
    /**
     * @return the policyList
     */
    public List getPolicyList() {
        // Returns a read-only view, or an immutable empty list when nothing is set.
        return  policyList!= null ? Collections.unmodifiableList(policyList) : Collections.EMPTY_LIST;
    }
    
    /**
     * @return the models of all policies, skipping policies without models
     */
    public List<Model> getModelList() {
        
        // The caller cannot modify the list returned when no policies are set; otherwise it gets a
        // new ArrayList it may change.
        if(policyList == null) return Collections.EMPTY_LIST;
        
        List <Model> modelList = new ArrayList<Model>();
        for(Iterator iter = policyList.iterator(); iter.hasNext();)
        {
            // Each element must be a Policy or the cast throws ClassCastException; models are
            // added in policy order.
            List eachModelList = ((Policy)iter.next()).getModelList();
            // Policy.getModelList never returns null, so the null check is only a guard and the
            // empty check just skips the copy.
            if(eachModelList != null && !eachModelList.isEmpty())
            {
                modelList.addAll(eachModelList);
            }
        }
        
        return modelList;
    }
    
    /**
     * @param policyList the policyList to set
     */
    public void setPolicyList(List policyList) {
        this.policyList = policyList;
    }
    
    /**
     * gets the algorithm associated with this type.
     */
    public ScoringAlgorithm getScoringAlgorithm()
    {
        // Throws NullPointerException if setVPolicySet has not been called.
        return ScoringAlgorithm.getScoringAlgorithm(vPolicySet.getScoringType());
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() 
    {
        // Calls getScoringAlgorithm, so it fails in the same way when no VPolicySet is set.
        return "PolicySet="+policyList+";scoringEngine="+getScoringAlgorithm();
    }

    public int getRunTime() {
        return runtimeType;
    }
}
