package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.vcrypt.bean.VPolicy;

import java.util.Collections;
import java.util.List;

public class Policy 
{
    private int policyType;
    private List modelList;
    private VPolicy vpolicy;
    
    /**
     * @return the policyType
     */
    public int getPolicyType() {
        return policyType;
    }
    
    /**
     * @param policyType the policyType to set
     */
    public void setPolicyType(int policyType) {
        this.policyType = policyType;
    }
    
    /**
     * @return the modelList
     */
    public List getModelList() {
        // A missing list comes back as the shared immutable empty list rather than null; a list
        // that is set is returned as is and can be changed.
        return modelList != null ? modelList : Collections.EMPTY_LIST;
    }
    
    /**
     * @param modelList the modelList to set
     */
    public void setModelList(List modelList) {
        this.modelList = modelList;
    }
    
    public int getStatus() {
        // Depends on setVPolicy having been called first, otherwise it throws
        // NullPointerException.
        return vpolicy.getStatus();
    }

    /**
     * @param vpolicy the vpolicy to set
     */
    public void setVPolicy(VPolicy vpolicy) {

        this.vpolicy = vpolicy;
    }

    /**
     * @return the vpolicyId
     */
    public Long getVPolicyId() {
        // Likewise needs the VPolicy to be set already.
        return vpolicy.getPolicyId();
    }

    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() 
    {
        return "PolicyType="+policyType;
    }
}
