/*
 * Adds user id and user name criteria to the policy search by appending them to the inherited
 * myAttributes list when the class is initialized. Both map to the property value on
 * VStringValueElement with string operations, so only their keys tell them apart.
 */
package oracle.oaam.server.admin.detail.request;

import java.io.Serializable;

import oracle.oaam.server.admin.policy.request.SearchPolicyQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

/**
 * 
 * 
 *         Search query for the policies, with user id and user name
 *         criteria.
 * 
 * 
 */

public class OARMDetailPolicySearchQuery extends SearchPolicyQuery
    implements Serializable {


  public static OARMQueryAttribute USER_ID =
    new OARMQueryAttribute("USER_ID", "value", "VStringValueElement",
                           OARMQueryAttribute.stringOperationList);
  public static OARMQueryAttribute USER_NAME =
    new OARMQueryAttribute("USER_NAME", "value", "VStringValueElement",
                           OARMQueryAttribute.stringOperationList);
  static {
    myAttributes.add(USER_NAME);
    myAttributes.add(USER_ID);
  }
}
