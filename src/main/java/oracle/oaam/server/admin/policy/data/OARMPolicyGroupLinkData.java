/*
 * Pairs one policy-group map record with the group it links, both fixed at construction and only
 * readable afterwards.
 */
package oracle.oaam.server.admin.policy.data;

import java.io.Serializable;

import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMPolicyGroupLinkData implements Serializable, TraceData {

	private OARMPolicyGroupMap policyGroupMap = null;
	private OARMGroup group = null;
	
	/**
	 * Both arguments are stored as given with no null check, so either getter can return null.
	 */
	public OARMPolicyGroupLinkData(OARMPolicyGroupMap groupMap, OARMGroup grp) {
		this.policyGroupMap = groupMap;
		group = grp;
	}

	@Override
	public String getTraceDataXml()
	{
		// No trace XML is produced for a link.
		return null;
	}
	
	   
	   /** Returns the OARMPolicyGroupMap object. 
	     */
	    public OARMPolicyGroupMap getPolicyGroupMap()  {
	        return policyGroupMap;
	    }
    
    
    
    /** Gets the linked OARMGroup. 
     * @return  the OARMGroup of this link.
     */
    public OARMGroup getGroup() {
        return group;
    }

}
