package oracle.oaam.server.admin.policy.data;

import java.io.Serializable;
import java.util.List;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * Read-only view of a policy with its group links, rule maps and overrides. No setters are shown,
 * so the fields are assigned only within this class or its subclasses.
 */
public class OARMPolicyDataTree implements Serializable,
                                            TraceData {
    protected OARMPolicy policy = null;
    protected List <OARMPolicyGroupLinkData>   policyGroup;        // list of groupmap linking
    protected List <OARMPolicyRuleMap>         ruleMap;           // list of policy rule map
    protected List <OARMOverRideResult>        overrides;         // list of overrides for the above rulemapping
            
    public OARMPolicyDataTree() {
        
    }

    /** Gets the OARMPolicy 
     */
    public OARMPolicy getPolicy()  {
        return policy;
    }
    
    /** Gets the list of OARMPolicyGroupLinkData objects. 
     */
    public List<OARMPolicyGroupLinkData> getPolicyGroup()  {
        return policyGroup;
    }
    
    /** Gets the List of OARMPolicyRuleMap objects. 
     */
    public List<OARMPolicyRuleMap> getRuleMap()  {
        return ruleMap;
    }
    
    /** Gets the list of OARMOverRideResult Objects
     */
    public List<OARMOverRideResult> getOverrides()  {
        return overrides;
    }
    
    /** Number of groups associated with the Policy. 
     */
    public long getGroupLinkCount()  {
        // A null list counts as zero, so the count methods never throw NullPointerException.
        long count = 0;
        if(policyGroup != null ) {
           count = policyGroup.size();
        }
        return count;
    }

    
    /** No. of rules associated with the Policy 
     */
    public long getRulesCount()  {
        long count = 0;
        if(ruleMap != null ) {
           count = ruleMap.size();
        }
        return count;
    }

    /** Number of override associated with the Rule Map
     */
    public long getOverRideCount()  {
        long count = 0;
        
        if(overrides != null) {
            count = overrides.size();
        }
        return count;
    }

    /** Returns null. 
     */
    @Override
    public String getTraceDataXml()  {
        // No trace XML is produced for this type.
        return null;
    }
}
