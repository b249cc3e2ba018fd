/*
 * Declares reads and writes on one policy set and its two child collections: score actions and
 * action overrides. Collections are saved as arrays and deleted by lists of ids, both under a
 * policySetId. A single child is fetched by its own id without the policy set id.
 */
package oracle.oaam.server.admin.intf;

import java.util.List;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.policyset.data.OARMActionOverride;
import oracle.oaam.server.admin.policyset.data.OARMPolicyset;
import oracle.oaam.server.admin.policyset.data.OARMScoreAction;
import oracle.oaam.server.admin.response.OARMResponse;

public abstract interface PolicysetManager
{
  public abstract OARMResponse<OARMPolicyset> getPolicySet(OARMClientContext context, Long policySetId);

  public abstract OARMResponse<OARMScoreAction[]> getAllScoreActions(OARMClientContext context, Long policySetId);

  public abstract OARMResponse<OARMActionOverride[]> getAllActionOverRides(OARMClientContext context, Long policySetId);

  public abstract OARMResponse<OARMPolicyset> updatePolicySet(OARMClientContext context, OARMPolicyset policySet);

  /**
   * Saving answers only with a Boolean. A caller that needs the stored records has to read them
   * back through getAllScoreActions or getAllActionOverRides.
   */
  public abstract OARMResponse<Boolean> saveScoreActions(OARMClientContext context, Long policySetId, OARMScoreAction[] scoreActions);

  public abstract OARMResponse<Boolean> saveActionOverrides(OARMClientContext context, Long policySetId, OARMActionOverride[] actionOverrides);

  public abstract OARMResponse<Boolean> deleteScoreActions(OARMClientContext context, Long policySetId, List<Long> scoreActionIds);

  public abstract OARMResponse<Boolean> deleteActionOverrides(OARMClientContext context, Long policySetId, List<Long> actionOverrideIds);

  public abstract OARMResponse<OARMScoreAction> getScoreAction(OARMClientContext context, Long scoreActionId);

  public abstract OARMResponse<OARMActionOverride> getActionOverride(OARMClientContext context, Long actionOverrideId);
}
