package oracle.oaam.server.admin.policy.data;

import java.io.Serializable;
import java.util.List;

//-------------------------------------------------------------------------
/**
 *  Data container used for a transient stack of rule conditions compared
 *  with incoming request/signal values for dynamic evaluation.
 */
public class OARMRuleCondition
    implements Serializable
{

    /**
     * Get an XML representation of this object for use as Trace Data
     *
     * @return string
     */
    public String getTraceDataXml()
    {
        // Unlike the other data classes, this returns a fixed label instead of null.
        return "OARMRuleCondition";
    }

    private OARMRuleInstance rule           =   null;
    private OARMCondition condition          =   null;
    private Long mapId                      =   null;

    public OARMRuleCondition( OARMRuleInstance ruleInstance,
                              OARMCondition rulePolicyCondition,
                              Long mappingId )
    {
        // All three parts are required, so getRuleConditionMap can rely on rule and mapId without
        // null checks.
        if(ruleInstance==null ||
           rulePolicyCondition==null ||
           mappingId==null)
        {
            throw new IllegalArgumentException();
        }

        this.rule = ruleInstance;
        this.condition = rulePolicyCondition;
        this.mapId = mappingId;
    }

    /**
     * Get the parent policy rule map instance.
     *
     * @return rule instance
     */
    public OARMRuleInstance getRule()
    {
        return rule;
    }

    /**
     * Get the global condition.
     *
     * @return global condition
     */
    public OARMCondition getCondition()
    {
        return condition;
    }

    /**
     * Get the rule/condition mapping id
     *
     * @return mapping id
     */
    protected Long getMapId()
    {
        return mapId;
    }

    /**
     * Retrieve the proper rule-condition-map entry by matching on the map-id
     * value associated with this object.
     *
     * @return rule-condition-map instance object (null if not found)
     */
    public OARMRuleConditionMap getRuleConditionMap()
    {
        OARMRuleConditionMap matchingRuleConditionMap = null;

        // run through list of rule condition maps
        List<OARMRuleConditionMap> ruleConditionMapList = rule.getRuleConditions();
        // This throws NullPointerException if the rule's condition list was never set; an empty
        // list gives null.
        for(OARMRuleConditionMap ruleConditionMap : ruleConditionMapList)
        {
            // if the map id (list-value) is the one associated w/ this object,
            // we will consider that the one we are working with
            if(this.mapId.equals(ruleConditionMap.getMapId()))
            {
                matchingRuleConditionMap = ruleConditionMap;

                break;  // stop looking, no need to continue
            }
        }

        return matchingRuleConditionMap;
    }
}
