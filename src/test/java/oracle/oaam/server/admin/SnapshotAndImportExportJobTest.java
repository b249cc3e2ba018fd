/*
 * Integration tests that drive the admin server's group, policy, import/export and snapshot
 * managers against an admin started once before any test runs. Each test creates its own groups,
 * policies or snapshots under a name from AdminTestSupport.unique with its own prefix. Exports
 * come back as zip bytes, which zipText flattens into one string so assertions can search it for
 * names and values. The snapshot test depends on its order of calls: snapshot, then change, then
 * diff, then commit, then diff again.
 */
package oracle.oaam.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.ModelDocumentData;
import com.alvoto.vcrypt.tracker.importExport.ModelDocumentUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.common.data.OARMGroupElement;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.groups.data.OARMIPCluster;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.intf.GroupManager;
import oracle.oaam.server.admin.intf.SnapshotManager;
import oracle.oaam.server.admin.snapshot.data.OARMSSDiffNode;
import oracle.oaam.server.admin.snapshot.data.OARMSSDiffTree;
import oracle.oaam.server.admin.snapshot.data.OARMSnapshotData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Export of a policy and a group to zips; a snapshot, its diff against the database, its restore. */
class SnapshotAndImportExportJobTest {

  @BeforeAll
  static void start() {
    // Every test needs the running admin, so a false result fails setup rather than letting the
    // tests run against nothing.
    assertTrue(AdminTestSupport.startAdmin());
  }

  /**
   * Joins the contents of every entry in entry order as UTF-8, with no separator and without entry
   * names; a zip with no entries gives an empty string.
   */
  static String zipText(byte[] zip) throws Exception {
    StringBuilder text = new StringBuilder();
    ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
    for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
      text.append(new String(in.readAllBytes(), "UTF-8"));
    }
    return text.toString();
  }

  /**
   * Linear search for the first node whose name equals the given name exactly; a null list or no
   * match yields null, which the snapshot test uses to prove a group is gone.
   */
  static OARMSSDiffNode node(List<OARMSSDiffNode> nodes, String name) {
    if (nodes != null) {
      for (OARMSSDiffNode node : nodes) {
        if (name.equals(node.getName())) {
          return node;
        }
      }
    }
    return null;
  }

  @Test
  void exportPolicyAndIpGroupToZips() throws Exception {
    OARMClientContext ctx = AdminTestSupport.context();
    String name = AdminTestSupport.unique("exp");
    OARMGroup group = new OARMGroup();
    group.setGroupName(name);
    group.setGroupType(3);
    group.setValueType(2);
    group.setCacheType(2);
    GroupManager gm = ServerAdminFactoryImpl.getInstance().getGroupManager();
    Long groupId = gm.createGroup(ctx, group, Boolean.FALSE).getObject().getGroupId();
    OARMGroupElement ip = new OARMGroupElement();
    ip.setGroupId(groupId);
    // The element holds the address as a long, and the assertion below expects the export to
    // render it back in dotted form.
    ip.setValue(IPUtil.ip2long("10.77.7.7"));
    assertTrue(gm.addGroupElements(ctx, groupId, Arrays.asList(ip)).getObject());
    Long policyId = ServerAdminFactoryImpl.getInstance().getPolicyManager()
        .createPolicy(ctx, PolicyManagerJobTest.newPolicy(name + "p")).getObject().getPolicyId();

    String groups = zipText(ServerAdminFactoryImpl.getInstance().getImportExportManager()
        .exportGroups(ctx, new ArrayList<Long>(Arrays.asList(groupId)), Boolean.FALSE).getObject());
    // Passing the export text as the message prints the whole document when the check fails.
    assertTrue(groups.contains(name) && groups.contains("<value>10.77.7.7</value>"), groups);
    String policies = zipText(ServerAdminFactoryImpl.getInstance().getImportExportManager()
        .exportPolicies(ctx, new ArrayList<Long>(Arrays.asList(policyId)), Boolean.FALSE).getObject());
    // The policy was created as name plus "p", so that exact string must sit inside a Name
    // element.
    assertTrue(policies.contains("<Name>" + name + "p</Name>"), policies);
  }

  @Test
  void policyDocumentNamesThePolicyType() throws Exception {
    Long policyId = ServerAdminFactoryImpl.getInstance().getPolicyManager().createPolicy(AdminTestSupport.context(),
        PolicyManagerJobTest.newPolicy(AdminTestSupport.unique("doc"))).getObject().getPolicyId();
    // One id goes in, so the first element of the returned list is the document for that policy.
    ModelDocumentData document = (ModelDocumentData) ModelDocumentUtil.createDocumentDataList(new Long[] { policyId }).get(0);
    assertEquals("Security", document.getModelPolicyType());
  }

  @Test
  void ipRangeGroupExportedAndImportedKeepsTheRangeNotes() throws Exception {
    OARMClientContext ctx = AdminTestSupport.context();
    GroupManager gm = ServerAdminFactoryImpl.getInstance().getGroupManager();
    String name = AdminTestSupport.unique("range");
    int octet = (int) (System.nanoTime() % 200) + 20;
    OARMIPCluster range = new OARMIPCluster();
    range.setLabel(name);
    range.setFromIPAddr("172." + octet + ".1.0");
    range.setToIPAddr("172." + octet + ".1.255");
    Long clusterId = gm.createIPCluster(ctx, range).getObject().getClusterId();
    // The notes are written straight through the location data access layer, since the IP cluster
    // object built above does not set them.
    VCryptLocationDataAccess locations = new VCryptDataAccessMgr().getVCryptLocationDataAccess();
    VIPCluster stored = locations.getVIPCluster(clusterId);
    stored.setNotes("branch office");
    locations.setVIPCluster(stored);
    OARMGroup group = new OARMGroup();
    group.setGroupName(name);
    group.setGroupType(4);
    group.setValueType(2);
    group.setCacheType(2);
    Long groupId = gm.createGroup(ctx, group, Boolean.FALSE).getObject().getGroupId();
    OARMGroupElement element = new OARMGroupElement();
    element.setGroupId(groupId);
    // In this group the element value is the cluster id, not an address.
    element.setValue(clusterId);
    assertTrue(gm.addGroupElements(ctx, groupId, Arrays.asList(element)).getObject());

    byte[] zip = ServerAdminFactoryImpl.getInstance().getImportExportManager()
        .exportGroups(ctx, new ArrayList<Long>(Arrays.asList(groupId)), Boolean.FALSE).getObject();
    // Importing the zip back over data that already exists must succeed and must not clear the
    // notes set directly on the stored cluster.
    assertTrue(ServerAdminFactoryImpl.getInstance().getImportExportManager().importGroups(ctx, zip).isSuccess());
    assertEquals("branch office", new VCryptDataAccessMgr().getVCryptLocationDataAccess().getVIPCluster(clusterId).getNotes());
  }

  @Test
  void snapshotDiffAndRestore() {
    OARMClientContext ctx = AdminTestSupport.context();
    SnapshotManager sm = ServerAdminFactoryImpl.getInstance().getSnapshotManager();
    String name = AdminTestSupport.unique("snap");
    OARMSnapshotData snapshot = new OARMSnapshotData();
    snapshot.setName(name);
    snapshot.setDescription("before " + name);
    // The snapshot is taken before the group exists, so the group can only show up in a later diff
    // as a change.
    Long snapshotId = sm.createSnapshotInDB(ctx, snapshot).getObject().getSnapshotId();

    OARMGroup group = new OARMGroup();
    group.setGroupName(name + "g");
    group.setGroupType(1);
    group.setValueType(1);
    group.setCacheType(2);
    assertTrue(ServerAdminFactoryImpl.getInstance().getGroupManager().createGroup(ctx, group, Boolean.FALSE).isSuccess());

    OARMSSDiffTree diff = sm.diffSnapshot(ctx, snapshotId).getObject();
    OARMSSDiffNode added = node(diff.getGroups(), name + "g");
    // The group must appear in the diff's groups with an operation other than "nochange".
    assertTrue(added != null && !"nochange".equals(added.getOperation()), "the new group is a difference");
    // After committing the diff, a fresh diff against the same snapshot must no longer list the
    // group by name.
    assertTrue(sm.commitDiff(ctx, diff).getObject());
    assertEquals(null, node(sm.diffSnapshot(ctx, snapshotId).getObject().getGroups(), name + "g"));
  }
}
