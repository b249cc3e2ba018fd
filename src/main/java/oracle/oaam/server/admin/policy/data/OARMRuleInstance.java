package oracle.oaam.server.admin.policy.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

//-------------------------------------------------------------------------
/**
 *  Data container used for grouping information about rule instances
 *  under a specific policy.
 */
public class OARMRuleInstance
    extends OARMBaseDTO
    implements Serializable, TraceData
{

    /**
     * Get an XML representation of this object for use as Trace Data
     *
     * @return string
     */
    public String getTraceDataXml()
    {
        // Always returns null; audit data comes from getAuditDataMap instead.
        return null;
    }

    protected OARMRuleTemplate rule;
    protected OARMPolicyRuleMap policyRuleMap;
    /**
     * This list stays null until setRuleConditions is called; getConditionsCount treats null as
     * zero, but the other callers do not.
     */
    protected List<OARMRuleConditionMap> ruleConditions;


    /**
     * Neither argument is checked, so either one may be null.
     */
    public OARMRuleInstance( OARMRuleTemplate ruleTemplate,
                             OARMPolicyRuleMap ruleMap )
    {
        this.rule = ruleTemplate;
        this.policyRuleMap = ruleMap;
    }

    /**
     * Get the rule template details.
     *
     * @return rule template
     */
    public OARMRuleTemplate getRule()
    {
        return rule;
    }

    /**
     * Get the policy rule map details.
     *
     * @return policy rule map
     */
    public OARMPolicyRuleMap getPolicyRuleMap()
    {
        return policyRuleMap;
    }

    /**
     * Get the list of rule conditions map details.
     *
     * @return rule conditions map
     */
    public List<OARMRuleConditionMap> getRuleConditions()
    {
        return ruleConditions;
    }

    /**
     * Get the number of conditions defined in this rule.
     *
     * @return number of conditions
     */
    public long getConditionsCount()
    {
        if(ruleConditions != null)
        {
            // The int size is widened to long; for example, three mappings give 3.
            return ruleConditions.size();
        }

        return 0;
    }

    /**
     * Set the list of rule conditions map details.
     *
     * @param newValue
     */
    public void setRuleConditions( List<OARMRuleConditionMap> newValue )
    {
        // The list is stored by reference, so later changes made by the caller show up here.
        this.ruleConditions = newValue;
    }
    
    /**
     * Extracts any data from this object needed to perform auditing operations.
     *
     *
     * @return audit data map
     */
    public AuditDataMap getAuditDataMap()
    {
        AuditDataMap retValue = new AuditDataMap();

        // The policy rule map becomes a nested audit object, so its own field rules apply,
        // including its non-null ids.
        retValue.addAuditableChildObject("policyRuleMap", policyRuleMap);
        
        // When ruleConditions is null, an empty list of conditions is audited.
        ArrayList condsMap = new ArrayList();
        if(ruleConditions != null)
        {
            condsMap.addAll(ruleConditions);
        }
        
        retValue.addAuditableChildObjects("ruleConditions", condsMap);

        return retValue;
    }
}
