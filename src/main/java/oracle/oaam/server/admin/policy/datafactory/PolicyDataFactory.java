/*
 * Converts policy data between the stored VProfile form and the OARMPolicy form, and wraps filter
 * key and condition descriptors in their OARM descriptor implementations. The two policy methods
 * mirror each other, copying the same sixteen properties field by field and renaming profile
 * fields to policy fields along the way. No method keeps state between calls, and each returns
 * null or an empty list when given nothing to convert.
 */
package oracle.oaam.server.admin.policy.datafactory;

import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.tracker.rules.filter.Filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.oaam.server.admin.intf.OARMFilterConditionDescriptor;
import oracle.oaam.server.admin.intf.OARMFilterKeyDescriptor;
import oracle.oaam.server.admin.policy.data.OARMFilterConditionDescriptorImpl;
import oracle.oaam.server.admin.policy.data.OARMFilterKeyDescriptorImpl;
import oracle.oaam.server.admin.policy.data.OARMPolicy;

public class PolicyDataFactory implements Serializable
{
	/**
	 * Builds a new OARMPolicy from the profile; a null profile gives null, not an empty bean.
	 */
	public OARMPolicy getOARMPolicyUIBean(VProfile vProfile)
	{
		if (vProfile == null)
		{
			return null;
		}
		
		OARMPolicy oPolicy = new OARMPolicy();
		
		oPolicy.setCreateTime(vProfile.getCreateTime());
		oPolicy.setDescription(vProfile.getDescription());
		oPolicy.setDescriptionRBKey(vProfile.getDescriptionRBKey());
		oPolicy.setLogLevel(vProfile.getLogLevel());
		oPolicy.setPolicyType(vProfile.getPolicyType());
		oPolicy.setPriorityLevel(vProfile.getPriorityLevel());
		oPolicy.setPolicyId(vProfile.getProfileId());
		oPolicy.setPolicyName(vProfile.getProfileName());
		oPolicy.setPolicyNameRBKey(vProfile.getProfileNameRBKey());
		oPolicy.setPolicyStatus(vProfile.getProfileStatus());
		// Profile type becomes the check point here, and getOARMPolicyDBBean writes the check
		// point back to profile type, so the pair survives a round trip.
		oPolicy.setCheckPoint(vProfile.getProfileType());
		oPolicy.setRunMode(vProfile.getRun_mode());
		oPolicy.setScore(vProfile.getScore());
		oPolicy.setScoringType(vProfile.getScoringType());
		oPolicy.setUpdateTime(vProfile.getUpdateTime());
		oPolicy.setWeight(vProfile.getWeight());
		
		return oPolicy;
	}


	/**
	 * Creates a fresh VProfile rather than updating an existing one, so any profile property
	 * outside the sixteen copied here keeps the new bean's initial value.
	 */
	public VProfile getOARMPolicyDBBean(OARMPolicy oPolicy)
	{
		if (oPolicy == null)
		{
			return null;
		}
		else
		{
			VProfile vProfile = new VProfile();
			vProfile.setCreateTime(oPolicy.getCreateTime());
			vProfile.setDescription(oPolicy.getDescription());
			vProfile.setDescriptionRBKey(oPolicy.getDescriptionRBKey());
			vProfile.setLogLevel(oPolicy.getLogLevel());
			vProfile.setPolicyType(oPolicy.getPolicyType());
			vProfile.setPriorityLevel(oPolicy.getPriorityLevel());
			vProfile.setProfileId(oPolicy.getPolicyId());
			vProfile.setProfileName(oPolicy.getPolicyName());
			vProfile.setProfileNameRBKey(oPolicy.getPolicyNameRBKey());
			vProfile.setProfileStatus(oPolicy.getPolicyStatus());
			vProfile.setProfileType(oPolicy.getCheckPoint());
			vProfile.setRun_mode(oPolicy.getRunMode());
			vProfile.setScore(oPolicy.getScore());
			// Falls back to scoring type 2 when none is set
			vProfile.setScoringType(oPolicy.getScoringType() != null ? oPolicy.getScoringType().getValue() : 2);
			vProfile.setUpdateTime(oPolicy.getUpdateTime());
			vProfile.setWeight(oPolicy.getWeight());
			
			return vProfile;
		}
	}


	/**
	 * Always returns a new list, empty for null or empty input. Each element is cast unchecked to
	 * Filter.FilterKeyDescriptor, so an element of another type throws ClassCastException. Null
	 * elements are skipped, so [a, null, b] yields two wrappers in the order a, b.
	 */
	public List<OARMFilterKeyDescriptor> getUIFilterKeys(List fList)
	{
		List<OARMFilterKeyDescriptor> retList = new ArrayList<OARMFilterKeyDescriptor>();
		
		if (fList == null || fList.isEmpty())
		{
			return retList;
		}
		
		Iterator it = fList.iterator();
		while (it.hasNext())
		{
			Filter.FilterKeyDescriptor fDesc = (Filter.FilterKeyDescriptor) it.next();
			
			if (fDesc != null)
			{
				OARMFilterKeyDescriptorImpl oFilter = new OARMFilterKeyDescriptorImpl(fDesc);
				retList.add(oFilter);
			}
		}
		
		return retList;
	}


	/**
	 * Wraps a single condition descriptor; null input returns null rather than an empty wrapper.
	 */
	public OARMFilterConditionDescriptor getUIFilterConditionDescriptor(Filter.FilterConditionDescriptor fDesc)
	{
		OARMFilterConditionDescriptorImpl oDesc = null;
		
		if (fDesc == null)
		{
			return oDesc;
		}
		
		oDesc = new OARMFilterConditionDescriptorImpl(fDesc);
		
		return oDesc;
	}

}
