/*
 * Exercises the group manager against a started admin. User, IP, IP range, city and device groups
 * are created, mostly through the static group and add helpers. The tests check the searches for
 * available cities and for entities that can still be added to a group. Logins or tracker sessions
 * are made first so these searches have data to find, and unique names keep each test's groups and
 * users apart.
 */
package oracle.oaam.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;

import java.util.Arrays;
import java.util.List;

import oracle.oaam.server.admin.common.data.OARMCity;
import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.common.data.OARMGroupElement;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.groups.data.OARMGroupEntityDataHolder;
import oracle.oaam.server.admin.groups.data.OARMIPCluster;
import oracle.oaam.server.admin.groups.request.OAAMGroupCitiesSearchQuery;
import oracle.oaam.server.admin.groups.request.OAAMGroupEntitiesSearchQuery;
import oracle.oaam.server.admin.groups.request.OARMGroupSearchQuery;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.intf.GroupManager;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A user group: created, filled, found, emptied, deleted. */
class GroupManagerJobTest {

  @BeforeAll
  static void start() {
    assertTrue(AdminTestSupport.startAdmin());
  }

  @Test
  void userGroupLifecycle() {
    OARMClientContext ctx = AdminTestSupport.context();
    GroupManager gm = ServerAdminFactoryImpl.getInstance().getGroupManager();
    String name = AdminTestSupport.unique("users");
    OARMGroup group = new OARMGroup();
    group.setGroupName(name);
    group.setDescription("users");
    group.setGroupType(1);
    group.setValueType(1);
    group.setCacheType(2);
    // createGroup returns the stored group, and all later calls key on its id.
    Long groupId = gm.createGroup(ctx, group, Boolean.FALSE).getObject().getGroupId();

    OARMGroupElement element = new OARMGroupElement();
    element.setGroupId(groupId);
    element.setValue(name + "u");
    // The manager's success flag for adding the single element is asserted directly.
    assertTrue(gm.addGroupElements(ctx, groupId, Arrays.asList(element)).getObject());

    OARMGroupSearchQuery query = new OARMGroupSearchQuery();
    // The unique name makes exactly one match expected.
    query.addExpression(new OARMQueryExpression(OARMGroupSearchQuery.GROUP_NAME, OARMQueryExpression.queryOperator.EQUAL_TO, name));
    List<OARMGroup> found = gm.searchGroups(ctx, query).getObject();
    assertEquals(1, found.size());
    assertEquals(groupId, found.get(0).getGroupId());

    // The elements are removed before the group itself is deleted.
    assertTrue(gm.deleteAllGroupElements(ctx, groupId).getObject());
    assertTrue(gm.deleteGroups(ctx, Arrays.asList(groupId)).getObject());
    // The same query, run after the delete, finds nothing.
    assertEquals(0, gm.searchGroups(ctx, query).getObject().size());
  }

  /**
   * Creates a group of the given type with value type 2 and cache type 2 and no description, and
   * returns its id.
   */
  static Long group(GroupManager gm, OARMClientContext ctx, String name, int type) {
    OARMGroup group = new OARMGroup();
    group.setGroupName(name);
    group.setGroupType(type);
    group.setValueType(2);
    group.setCacheType(2);
    return gm.createGroup(ctx, group, Boolean.FALSE).getObject().getGroupId();
  }

  /**
   * Adds one element holding the given value and returns the manager's success flag. In these
   * tests the value is a long IP, a cluster id or a city id.
   */
  static boolean add(GroupManager gm, OARMClientContext ctx, Long groupId, Object value) {
    OARMGroupElement element = new OARMGroupElement();
    element.setGroupId(groupId);
    element.setValue(value);
    return gm.addGroupElements(ctx, groupId, Arrays.asList(element)).getObject();
  }

  @Test
  void ipIpRangeAndLocationGroups() throws Exception {
    OARMClientContext ctx = AdminTestSupport.context();
    GroupManager gm = ServerAdminFactoryImpl.getInstance().getGroupManager();
    String name = AdminTestSupport.unique("net");
    // The IP group element stores the address as the long from IPUtil.ip2long, not as the dotted
    // string.
    assertTrue(add(gm, ctx, group(gm, ctx, name + "ips", 3), IPUtil.ip2long("10.66.6.6")));

    int octet = (int) (System.nanoTime() % 200) + 20;
    OARMIPCluster range = new OARMIPCluster();
    range.setLabel(name);
    range.setFromIPAddr("172." + octet + ".0.0");
    range.setToIPAddr("172." + octet + ".0.255");
    OARMResponse<OARMIPCluster> cluster = gm.createIPCluster(ctx, range);
    assertTrue(cluster.isSuccess(), "" + cluster);
    // The range group holds the new cluster's id, so the cluster must be created first.
    assertTrue(add(gm, ctx, group(gm, ctx, name + "ranges", 4), cluster.getObject().getClusterId()));

    // The login comes first, so that the IP details call below has a city for 10.5.5.5.
    AdminTestSupport.login(name, "10.5.5.5");
    Long cityId = ServerAdminFactoryImpl.getInstance().getLocationDetailManager().getIPDetails(ctx, "10.5.5.5").getObject().getCity().getCityId();
    Long cities = group(gm, ctx, name + "cities", 7);
    assertTrue(add(gm, ctx, cities, cityId));
    assertEquals(name + "cities", gm.getGroupDetails(ctx, cities).getObject().getGroupName());
    OAAMGroupCitiesSearchQuery byCity = new OAAMGroupCitiesSearchQuery();
    byCity.addExpression(new OARMQueryExpression(OAAMGroupCitiesSearchQuery.CITY_ID, OARMQueryExpression.queryOperator.EQUAL_TO, cityId));
    // Filtering by that one city id is expected to return just that city.
    List<OARMCity> found = gm.getAvailableCities(ctx, byCity).getObject();
    assertEquals(1, found.size(), "" + found);
    assertEquals(cityId, found.get(0).getCityId());
  }

  @Test
  void availableDevicesSecondPage() {
    OARMClientContext ctx = AdminTestSupport.context();
    GroupManager gm = ServerAdminFactoryImpl.getInstance().getGroupManager();
    String name = AdminTestSupport.unique("dev");
    AdminTestSupport.login(name + "a", "10.7.7.1");
    AdminTestSupport.login(name + "b", "10.7.7.2");
    Long devices = group(gm, ctx, name, 2);
    OAAMGroupEntitiesSearchQuery all = new OAAMGroupEntitiesSearchQuery();
    // A page size of 100000 is used to get every available device in one page, giving the total.
    all.setPageSize(100000L);
    int count = gm.getAvailableEntitiesForAddingToGroup(ctx, devices, all).getObject().size();
    // At least the devices of the two logins above; other data may add more.
    assertTrue(count >= 2);
    OAAMGroupEntitiesSearchQuery second = new OAAMGroupEntitiesSearchQuery();
    // Starting at index 1 with page size 1 asks for the second entry only.
    second.setFromIndex(1L);
    second.setPageSize(1L);
    OARMQueryResponse<List<OARMGroupEntityDataHolder>> page = gm.getAvailableEntitiesForAddingToGroup(ctx, devices, second);
    assertEquals(1, page.getObject().size());
    // The result count is the full total, not the page size, so it equals the count from the large
    // page.
    assertEquals(count, page.getResultCount().intValue());
  }

  @Test
  void availableUserWithoutAGroupIsListedOnce() {
    OARMClientContext ctx = AdminTestSupport.context();
    GroupManager gm = ServerAdminFactoryImpl.getInstance().getGroupManager();
    String name = AdminTestSupport.unique("nogrp");
    VCryptTrackerImpl tracker = new VCryptTrackerImpl();
    // Three sessions: for g1 and g2 the group name serves as both group and user id, and the last
    // one has no group and uses the bare name.
    for (String group : new String[] {name + "g1", name + "g2", null}) {
      String user = group == null ? name : group;
      // Each session gets its own request id and a user agent that includes the user.
      tracker.updateLog(AdminTestSupport.unique("req"), "10.7.7.4", "host", null, null, group, user, user, false, 999, 1, "1.0", 1,
          "userAgent=Mozilla/5.0 " + user, 0, null);
    }
    Long users = group(gm, ctx, name, 1);
    for (String user : new String[] {name, name + "g1"}) {
      OAAMGroupEntitiesSearchQuery query = new OAAMGroupEntitiesSearchQuery();
      query.addExpression(new OARMQueryExpression(OAAMGroupEntitiesSearchQuery.USER_ID, OARMQueryExpression.queryOperator.EQUAL_TO, user));
      List<OARMGroupEntityDataHolder> found = gm.getAvailableEntitiesForAddingToGroup(ctx, users, query).getObject();
      assertEquals(1, found.size(), "" + found);
      // Each user is expected once. The user logged without a group has an empty organization id,
      // and a user logged with a group has the group name there.
      assertEquals(user.equals(name) ? "" : user, found.get(0).getOrganizationID());
    }
  }
}
