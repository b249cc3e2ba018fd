/*
 * Extends the login detail search with alert criteria by declaring eight query attributes, six
 * bound to VAlert and two to VProfileRuleMapHist, and appending them to the static myAttributes
 * list when the class is initialized. That list is not declared in this class or in
 * OARMDetailLoginSearchQuery, so both classes add to the same inherited list. Java initializes a
 * superclass before its subclass, so the login attributes are already in the list when these are
 * appended.
 */
package oracle.oaam.server.admin.detail.request;

import java.io.Serializable;

import oracle.oaam.server.admin.request.OARMQueryAttribute;

/**
 * 
 *         The OARMDetailAlertSearchQuery class provide the search query on the
 *         v_alert where following entities are related: v_alert and
 *         v_profile_rule_map_hist for search criteria passed based
 *         on the properties of the above mentioned entities.
 * 
 */

public class OARMDetailAlertSearchQuery extends OARMDetailLoginSearchQuery
    implements Serializable {


  public static OARMQueryAttribute CREATE_TIME =
    new OARMQueryAttribute("CREATE_TIME", "createTime", "VAlert",
                           OARMQueryAttribute.numberOperationList);
  public static OARMQueryAttribute UPDATE_TIME =
    new OARMQueryAttribute("UPDATE_TIME", "updateTime", "VAlert",
                           OARMQueryAttribute.numberOperationList);
  public static final OARMQueryAttribute ALERT_TYPE =
    new OARMQueryAttribute("ALERT_TYPE", "alertType", "VAlert",
                           OARMQueryAttribute.numberOperationList);
  /**
   * RULE_NAME and POLICY_ID point at VProfileRuleMapHist and take the string operation list. The
   * other six use the number operation list, and that includes the two time fields.
   */
  public static final OARMQueryAttribute RULE_NAME =
    new OARMQueryAttribute("RULE_NAME", "mapName", "VProfileRuleMapHist",
                           OARMQueryAttribute.stringOperationList);
  public static final OARMQueryAttribute POLICY_ID =
    new OARMQueryAttribute("POLICY_ID", "profileId", "VProfileRuleMapHist",
                           OARMQueryAttribute.stringOperationList);
  public static OARMQueryAttribute POLICY_RUNTIME =
    new OARMQueryAttribute("POLICY_RUNTIME", "runtimeType", "VAlert",
                           OARMQueryAttribute.numberOperationList);
  public static final OARMQueryAttribute RULE_ID =
    new OARMQueryAttribute("RULE_ID", "sourceId", "VAlert",
                           OARMQueryAttribute.numberOperationList);
  public static final OARMQueryAttribute ALERT_TRX_LOG_ID =
    new OARMQueryAttribute("ALERT_TRX_LOG_ID", "transactionLogId",
                           "VAlert",
                           OARMQueryAttribute.numberOperationList);

  static {
    // The order of these add calls sets the list order, which is not the declaration order:
    // RULE_ID is added before POLICY_ID. The block runs once, when this class is initialized, so
    // before then the shared list lacks these eight entries.
    myAttributes.add(CREATE_TIME);
    myAttributes.add(UPDATE_TIME);
    myAttributes.add(ALERT_TYPE);
    myAttributes.add(RULE_NAME);
    myAttributes.add(RULE_ID);
    myAttributes.add(POLICY_ID);
    myAttributes.add(POLICY_RUNTIME);
    myAttributes.add(ALERT_TRX_LOG_ID);
  }
  

  }
