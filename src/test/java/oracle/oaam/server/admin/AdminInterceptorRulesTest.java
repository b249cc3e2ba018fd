/*
 * Starts the admin once for the class, then calls GroupManager through the stub factory with a
 * context carrying roles, an empty role list, or no context at all. group builds a minimal group
 * whose only varying field is its name, and groupsNamed counts groups of that exact name through a
 * search made with the role-bearing context. Two tests check configuration rather than calls: the
 * order of the interceptor enum's classes, and how StringUtil.matchRegex combines its include and
 * exclude lists.
 */
package oracle.oaam.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.groups.request.OARMGroupSearchQuery;
import oracle.oaam.server.admin.intf.GroupManager;
import oracle.oaam.server.admin.intf.stub.ServerAdminIntfStubFactory;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The interceptors around the proxied managers: which run, in which order, and the refusal. */
class AdminInterceptorRulesTest {

  @BeforeAll
  static void start() {
    // The admin must start before any test, and this is checked once for the whole class.
    assertTrue(AdminTestSupport.startAdmin());
  }

  /**
   * Type fields are set to fixed values so that creation can succeed; only the name differs
   * between tests.
   */
  static OARMGroup group(String name) {
    OARMGroup group = new OARMGroup();
    group.setGroupName(name);
    group.setGroupType(1);
    group.setValueType(1);
    group.setCacheType(2);
    return group;
  }

  /**
   * The search uses the default context, so the count itself is never refused.
   */
  static int groupsNamed(GroupManager gm, String name) {
    OARMGroupSearchQuery query = new OARMGroupSearchQuery();
    query.addExpression(new OARMQueryExpression(OARMGroupSearchQuery.GROUP_NAME, OARMQueryExpression.queryOperator.EQUAL_TO, name));
    return gm.searchGroups(AdminTestSupport.context(), query).getObject().size();
  }

  @Test
  void callWithoutRolesIsRefusedAndNeverReachesTheManager() {
    GroupManager gm = ServerAdminIntfStubFactory.getInstance().getGroupManager();
    String name = AdminTestSupport.unique("refused");
    // An empty role list is expected to be refused with OAAM-00004.
    OARMResponse<OARMGroup> refused = gm.createGroup(AdminTestSupport.context(new ArrayList<String>()), group(name), Boolean.FALSE);
    assertTrue(refused.isError());
    assertEquals("OAAM-00004", refused.getOARMMessages().get(0).getMsgKey());
    // A count of zero shows that the refused call never created the group.
    assertEquals(0, groupsNamed(gm, name));
    // a method that returns a query response is refused with one
    OARMQueryResponse<List<OARMGroup>> search = gm.searchGroups(AdminTestSupport.context(new ArrayList<String>()), new OARMGroupSearchQuery());
    assertEquals("OAAM-00004", search.getOARMMessages().get(0).getMsgKey());
  }

  @Test
  void callWithoutContextIsRefused() {
    GroupManager gm = ServerAdminIntfStubFactory.getInstance().getGroupManager();
    OARMResponse<OARMGroup> refused = gm.createGroup(null, group(AdminTestSupport.unique("nocontext")), Boolean.FALSE);
    assertEquals("OAAM-00004", refused.getOARMMessages().get(0).getMsgKey());
  }

  @Test
  void callWithRolesPassesAndIsStamped() {
    GroupManager gm = ServerAdminIntfStubFactory.getInstance().getGroupManager();
    String name = AdminTestSupport.unique("allowed");
    OARMResponse<OARMGroup> created = gm.createGroup(AdminTestSupport.context(), group(name), Boolean.FALSE);
    assertTrue(created.isSuccess());
    // A response time set on the response shows that the call passed through the interceptors.
    assertNotNull(created.getServerResponseTime());
    assertEquals(1, groupsNamed(gm, name));
  }

  @Test
  void interceptorsComeInConfiguredOrderWithoutDisabledOnes() {
    // Elements are sorted on their order property before the class names are compared.
    List<UserDefEnumElement> elements = UserDefEnum.getEnum("oaam.interceptors.server.admin.enum").getOrderedEnumElementsAsList("order", true);
    List<String> classes = new ArrayList<String>();
    for (UserDefEnumElement element : elements) {
      // The greedy pattern strips everything up to the last dot, so a.b.AuditInterceptor becomes
      // AuditInterceptor.
      classes.add(element.getProperty("class").replaceAll(".*\\.", ""));
    }
    assertEquals("AccessControlInterceptor", classes.get(0));
    assertTrue(classes.indexOf("AuditInterceptor") < classes.indexOf("MonitorDataInterceptor"));
    assertFalse(classes.contains("TraceDataToDBInterceptor"));
  }

  @Test
  void classAndMethodFiltersIncludeThenExclude() {
    String impl = "oracle.oaam.server.admin.groups.impl.GroupManagerImpl";
    // The second argument lists include patterns separated by commas and the third lists exclude
    // patterns; a null exclude list excludes nothing.
    assertTrue(StringUtil.matchRegex(impl, ".*", null));
    assertTrue(StringUtil.matchRegex("createGroup", "get.*,create.*", null));
    // deleteGroups matches neither get.* nor create.*, so it is not included.
    assertFalse(StringUtil.matchRegex("deleteGroups", "get.*,create.*", null));
    // The class matches the include pattern .* but also the exclude pattern, and the exclude wins.
    assertFalse(StringUtil.matchRegex(impl, ".*", ".*GroupManagerImpl"));
  }
}
