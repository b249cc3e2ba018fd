/*
 * Bundles one condition with its rule parameters so that both can be audited together, the
 * condition as a child object and the parameters as a list of children.
 */
package oracle.oaam.server.admin.policy.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;

public class OARMConditionDetail extends OARMBaseDTO implements Serializable {

	private OARMCondition condition = null;
	private List<OARMRuleParam> parameters = null;
	
	public OARMConditionDetail(OARMCondition condition,List<OARMRuleParam> parameters) {
		// Both arguments are required; the list is stored by reference, so later changes made by
		// the caller show through getParameters and the audit map.
		if (condition == null || parameters == null)
			throw new IllegalArgumentException();
		this.condition = condition;
		this.parameters = parameters;
	}
	
	public OARMCondition getCondition() {
		return condition;
	}
	public List<OARMRuleParam> getParameters() {
		return parameters;
	}
	
	public String getTraceDataXml() {
		return "OARMConditionDetail";
	}
	@Override
	public AuditDataMap getAuditDataMap() {
		AuditDataMap retValue = 
			new AuditDataMap();
		retValue.addAuditableChildObject("condition", this.condition);
		// Copying into a list whose element type is OARMBaseDTO lets the rule parameters be passed
		// as base DTO children.
		ArrayList<OARMBaseDTO> params = new ArrayList<OARMBaseDTO>();
		params.addAll(this.parameters);
		retValue.addAuditableChildObjects("params", params);
		return retValue;
	}
	
}
