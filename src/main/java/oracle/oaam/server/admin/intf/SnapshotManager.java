package oracle.oaam.server.admin.intf;

import java.util.List;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.snapshot.data.OARMSSDataTree;
import oracle.oaam.server.admin.snapshot.data.OARMSSDiffTree;
import oracle.oaam.server.admin.snapshot.data.OARMSnapshotData;
import oracle.oaam.server.admin.snapshot.request.SearchSnapshotQuery;

/**
 * The admin configuration snapshot interface.
 */
public interface SnapshotManager {

  /**
   * Create a binary stream snapshot of all the configuration data
   *
   * @param clientContext  The client context.
   * @param snapshotData The OARMSnapshotData.
   * @return byte stream that has backup of configuration data.
   */
  public OARMResponse<byte[]> createSnapshotStream(final OARMClientContext clientContext, final OARMSnapshotData snapshotData);

  /**
   * Create a snapshot in the DB
   *
   * @param clientContext  The client context.
   * @param snapshotData The OARMSnapshotData.
   * @return OARMSnapshotData
   */
  public OARMResponse<OARMSnapshotData> createSnapshotInDB(final OARMClientContext clientContext, final OARMSnapshotData snapshotData);

  /**
   * Perform search for a given query and filter.
   *
   * @param clientContext The client context.
   * @param query The SearchSnapshotQuery.
   * @return A OARMSnapshotData[].
   */
  public OARMQueryResponse<OARMSnapshotData[]> searchSnapshots(final OARMClientContext clientContext, SearchSnapshotQuery query);

  /**
   * Store snapshot to DB
   *
   * @param clientContext The client context.
   * @return OARMSnapshotData with the snapshotId
   */
  public OARMResponse<OARMSnapshotData> storeSnapshot(final OARMClientContext clientContext, byte[] stream);

  /**
   * Get diff between two snapshots
   *
   * @param clientContext The client context.
   * @param fromSnapshotId snapshot source id
   * @param toSnapshotId snapshot target id
   * @return OARMSSDiffTree
   */
  public OARMResponse<OARMSSDiffTree> diffSnapshot(final OARMClientContext clientContext, Long fromSnapshotId, Long toSnapshotId);

  /**
   * Get diff between a snapshot source  and a snapshot target.
   *
   * @param clientContext The client context.
   * @param fromSnapshotId snapshot source id
   * @param toSnapshotStream targe stream
   * @return OARMSSDiffTree
   */
  public OARMResponse<OARMSSDiffTree> diffSnapshot(final OARMClientContext clientContext, Long fromSnapshotId, byte[] toSnapshotStream);

  /**
   * Get diff between a snapshot source  and a snapshot target.
   *
   * @param clientContext The client context.
   * @param fromSnapshotId snapshot source id
   * @return OARMSSDiffTree
   */
  public OARMResponse<OARMSSDiffTree> diffSnapshot(final OARMClientContext clientContext, Long fromSnapshotId);

  /**
   * Get diff between a snapshot source  and a snapshot target.
   *
   * @param clientContext The client context.
   * @param fromSnapshotStream snapshot source stream
   * @return OARMSSDiffTree
   */
  public OARMResponse<OARMSSDiffTree> diffSnapshot(final OARMClientContext clientContext, byte[] fromSnapshotStream);

  /**
   * Find the dependencies on the SS diff objects.
   *
   * @param clientContext OARM client context
   * @param diffTree snapshot diff
   * @return Boolean result
   */
  public OARMResponse<Boolean> checkDependentData(final OARMClientContext clientContext,  OARMSSDiffTree diffTree);

  /**
   * Commit a snapshot diff to the DB
   * @param clientContext OARM client context
   * @param diffTree snapshot diff
   * @return boolean value to indicate the sucess of commit
   */
  public OARMResponse<Boolean> commitDiff(final OARMClientContext clientContext, OARMSSDiffTree diffTree);

  /**
   * Commit a snapshot diff to the DB
   * @param clientContext OARM client context
   * @param diffTree snapshot diff
   * @param preserve boolean value to indicate data can be preserved.
   * @return boolean value to indicate the sucess of commit
   */
  public OARMResponse<Boolean> commitDiff(final OARMClientContext clientContext, OARMSSDiffTree diffTree, boolean preserve);

  /**
   * Delete Snapshot source
   * @param clientContext OARM client context
   * @param snapshotIds list of snapshot ids to be deleted
   * @return true on sucess
   */
  public OARMResponse <Boolean> deleteSnapshots(final OARMClientContext clientContext, List<Long> snapshotIds);

  /**
  * Generate a tree representation of a snapshot.
  *
  * @param clientContext OARM client context
  * @param snapshotId source snapshot loaded on to the DB
  * @return OARMSSDataTree tree representation of the snapshot
  */
  public OARMResponse<OARMSSDataTree> getSnapshotDataTree(final OARMClientContext clientContext, Long snapshotId);

    /**
   * Generate a tree representation of a snapshot.
   *
   * @param clientContext OARM client context
   * @param data source snapshot stream
   * @return OARMSSDataTree tree representation of the snapshot
   */
  public OARMResponse<OARMSSDataTree> getSnapshotDataTree(final OARMClientContext clientContext, byte[] data);


}
