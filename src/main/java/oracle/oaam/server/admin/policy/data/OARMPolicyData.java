package oracle.oaam.server.admin.policy.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Child collections of one policy. Every list is null until set, and the lists are stored and
 * returned by reference.
 */
public class OARMPolicyData extends OARMBaseDTO implements Serializable,
                                                           TraceData {
    List<OARMPolicy>                  relatedPolicies = null;
    List<OARMRuleInstance>            ruleList = null;
    List<OARMOverRideResult>          overRideList = null;
    List<OARMGroup>                   linkedGroups = null;
    List<OARMPolicy>                  childPolicies = null;
    
    /**
     * Constructor
     */
    public OARMPolicyData () {
    }
    /**
     * Returns the relatedPolicies property value.
     * @return value of the property
     */
    public List<OARMPolicy> getRelatedPolicies() {
        return relatedPolicies;
    }
    
    /**
     * Sets the relatedPolicies property value.
     *
     * @param relatedPolicies
     *               the value of the property
     */
    public void setRelatedPolicies(List<OARMPolicy> relatedPolicies) {
        this.relatedPolicies = relatedPolicies;
    }
    
    /**
     * Returns the ruleList property value.
     * @return value of the property
     */
    public List<OARMRuleInstance> getRuleList() {
        return ruleList;
    }
    
    /**
     * Sets the ruleList property value.
     *
     * @param ruleList
     *               the value of the property
     */
    public void setRuleList(List<OARMRuleInstance> ruleList) {
        this.ruleList = ruleList;
    }
    
    /**
     * Returns the overRideList property value.
     *
     * @return value of the property
     */
    public List<OARMOverRideResult> getOverRideList() {    	
        return overRideList;
    }
    
    /**
     * Sets the overRideList property value.
     *
     * @param overRideList
     *               the value of the property
     */
    public void setOverRideList(List<OARMOverRideResult> overRideList) {
        this.overRideList = overRideList;
    }
    
    /**
     * Returns the list of groups that are associated with this policy.
     *
     * @return value of the property
     */
    public List<OARMGroup> getLinkedGroups() {
        return linkedGroups;
    }
    
    /**
     * Sets the list of groups that are associated with this policy.
     *
     * @param linkedGroups
     *                list of groups that are associated with this policy
     */
    public void setLinkedGroups(List<OARMGroup> linkedGroups) {
        this.linkedGroups = linkedGroups;
    }
    
    /**
     * Sets the Child Policies for the Policy.
     */
    public void setChildPolicies(List<OARMPolicy> childPolicies) {
        this.childPolicies = childPolicies;
    }
    
    /**
     * Returns the Child Policies for the Policy.
     * @return value of the property
     */
    public List<OARMPolicy> getChildPolicies() {
        return childPolicies;
    }
    
    /**
     * Prints current instance of OARMPolicyData
     *
     * @return String representation of current runtime instance.
     */
    @Override
    public String toString() {
        String text = "";
        text += "relatedPolicies={" + relatedPolicies + "} ";
        text += "ruleList={" + ruleList + "} ";
        text += "overRideList={" + overRideList + "} ";
        text += "linkedGroups={" + linkedGroups + "} ";
        text += "childPolicies={" + childPolicies + "} ";
        
        return text;
    }
    
    @Override
    public String getTraceDataXml()
    {
        StringBuffer buffer = new StringBuffer();  
        
        // Each list, including a null one, is passed to getXmlElement under its own element name.
        buffer.append( VCryptCommonUtil.getXmlElement( "relatedPolicies", this.relatedPolicies ) );
        buffer.append( VCryptCommonUtil.getXmlElement( "ruleList", this.ruleList ) );
        buffer.append( VCryptCommonUtil.getXmlElement( "overRideList", this.overRideList ) );
        buffer.append( VCryptCommonUtil.getXmlElement( "linkedGroups", this.linkedGroups ) );
        buffer.append( VCryptCommonUtil.getXmlElement( "childPolicies", this.childPolicies ) );
        
        return VCryptCommonUtil.getXmlElement( "OARMPolicyData", buffer ).toString();
    }

	@Override
	public AuditDataMap getAuditDataMap() {
		AuditDataMap retValue = new AuditDataMap();
		// Each list is copied into a new ArrayList, and a null list becomes an empty one. The
		// audit map therefore always receives a non-null collection for all five keys.
		ArrayList relPolicies = new ArrayList();
		if(relatedPolicies!= null) {
			relPolicies.addAll(relatedPolicies);
		}
		retValue.addAuditableChildObjects("relatedPolicies",relPolicies);
		ArrayList  ruleInstances = new ArrayList();
		if(ruleList != null) {
			ruleInstances.addAll(ruleList);
		}
		retValue.addAuditableChildObjects("ruleList", ruleInstances);
		ArrayList  overRides = new ArrayList();
		if(overRideList!= null) {
			overRides.addAll(overRideList);
		}
		retValue.addAuditableChildObjects("overRideList", overRides);
		ArrayList groupLinkings = new ArrayList();
		if(linkedGroups!= null) {
			groupLinkings.addAll(linkedGroups);
		}
		retValue.addAuditableChildObjects("linkedGroups", groupLinkings);
		
		// This local shadows the childPolicies field, so the field has to be read through
		// this.childPolicies.
		ArrayList childPolicies = new ArrayList();
		if(this.childPolicies!= null) {
			childPolicies.addAll(this.childPolicies);
		}
		retValue.addAuditableChildObjects("childPolicies",childPolicies);
		
		return retValue;
	}
}
