/*
 * Describes a search over policy-set snapshots. Four query attributes map the snapshot name,
 * description, creation time and policy set id onto properties of VPolicySetPkg. Every instance
 * hands the same static list of them to OARMQuery, with a default ordering on creation time.
 */
package oracle.oaam.server.admin.snapshot.request;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

public class SearchSnapshotQuery extends OARMQuery implements Serializable {

  static Logger logger = Logger.getLogger(SearchSnapshotQuery.class);

  /**
   * Name and description take the string operation list, while creation time and policy set id
   * take the number operation list.
   */
  public static OARMQueryAttribute SNAPSHOT_NAME = new OARMQueryAttribute("SNAPSHOT_NAME", "name", "VPolicySetPkg", OARMQueryAttribute.stringOperationList);
  public static OARMQueryAttribute SNAPSHOT_DESC = new OARMQueryAttribute("SNAPSHOT_DESC", "description", "VPolicySetPkg", OARMQueryAttribute.stringOperationList);
  public static OARMQueryAttribute CREATE_TIME = new OARMQueryAttribute("CREATE_TIME", "createTime", "VPolicySetPkg", OARMQueryAttribute.numberOperationList);
  public static OARMQueryAttribute POLICY_SET_ID = new OARMQueryAttribute("POLICY_SET_ID", "policySetId", "VPolicySetPkg", OARMQueryAttribute.numberOperationList);

  /**
   * The static block fills this list once, in declaration order, and both constructors pass this
   * shared list rather than a per-instance copy.
   */
  public static List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();

  static {
    myAttributes.add(SNAPSHOT_NAME);
    myAttributes.add(SNAPSHOT_DESC);
    myAttributes.add(CREATE_TIME);
    myAttributes.add(POLICY_SET_ID);
  }

  public SearchSnapshotQuery(List<OARMQueryAttribute> list) {
    super(myAttributes);
    super.addDefaultOrderBy(CREATE_TIME, false);
  }

  public SearchSnapshotQuery() {
    this(null);
  }
}
