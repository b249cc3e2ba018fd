package oracle.oaam.server.admin.intf;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMvtUserDetail;
import oracle.oaam.server.admin.detail.request.OARMDetailPolicySearchQuery;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;

/**
 * The UserDetailManager interface.
 */
public interface UserDetailManager extends DetailManager {

  /**
   * Get details for the user id.
   *
   * @param clientContext  The client context.
   * @param id - The user id .
   * @return A OARMResponse wrapping OARMvtUserDetail.
   */
  public OARMResponse<OARMvtUserDetail> getUserDetails(final OARMClientContext clientContext,
        final String id, final boolean loadDetails);

  /**
   * Get associated policy for search query
   * @param clientContext The client context
   * @param policySearchQuery OARMDetailPolicySearchQuery
   * @return OARMQueryResponse<OARMPolicy[]>
   */
   public OARMQueryResponse<OARMPolicy[]> getPolicies(final OARMClientContext clientContext,
	  OARMDetailPolicySearchQuery policySearchQuery);
}
