package oracle.oaam.server.admin.intf;

import java.util.List;

import oracle.oaam.server.admin.common.data.OARMSessionLocation;
import oracle.oaam.server.admin.common.data.OARMTrackerUserNodeLog;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.usermanager.data.OARMPolicyLog;
import oracle.oaam.server.admin.usermanager.data.OARMUserCheckpoint;
import oracle.oaam.server.admin.usermanager.data.OARMUserCheckpointHeader;
import oracle.oaam.server.admin.usermanager.data.OARMUserTransaction;
import oracle.oaam.server.admin.usermanager.data.OARMUserTransactionDetails;
import oracle.oaam.server.admin.usermanager.data.UserSessionData;
import oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery;

/**
 * The user manager interface.
 */
public interface UserManager {

  /**
   * Get the list of recent logins for a user.
   *
   * @param clientContext  The client context.
   * @param query The RecentLoginsSearchQuery.
   * @return A OARMResponse wrapping an array of UserSessionData.
   */
  public OARMQueryResponse<UserSessionData[]> getUserRecentLogins(final OARMClientContext clientContext,
       RecentLoginsSearchQuery query);

  /**
   * Get the list of recent logins for a user with additional attributes
   *
   * @param clientContext  The client context.
   * @param query The RecentLoginsSearchQuery.
   * @param addnlAtrList additional attributes to display
   * @return A OARMResponse wrapping an array of UserSessionData.
   */
  public OARMQueryResponse<UserSessionData[]> getUserRecentLogins(final OARMClientContext clientContext,
      RecentLoginsSearchQuery query, List<Integer> addnlAtrList);

  /**
   * Get the list of recent logins for a user.
   *
   * @param clientContext  The client context.
   * @param query The RecentLoginsSearchQuery.
   * @return A OARMQueryResponse wrapping an array of Transaction Info Beans only.
   */
  public OARMQueryResponse<UserSessionData[]> getUserRecentLoginsWithTrxInfoOnly(final OARMClientContext clientContext,
     RecentLoginsSearchQuery query);

  /**
   * Get the details of the user session - the location data.
   *
   * @param clientContext  The client context.
   * @param sessionId The session id of the user.
   * @return A OARMResponse wrapping OARMSessionLocation
   */
  public OARMResponse<OARMSessionLocation> getSessionData(final OARMClientContext clientContext, final String sessionId);

  /**
   * Get the user log information.
   *
   * @param clientContext  The client context.
   * @param sessionId Session id of the user.
   * @return A OARMTrackerUserNodeLog.
   */
  public OARMResponse<OARMTrackerUserNodeLog> getUserLogData(final OARMClientContext clientContext, final String sessionId);

  /**
   * get Users checkpoint header details.
   *
   * @param clientContext  The client context.
   * @param sessionId Session id of the user.
   * @param checkpointId The checkpointId
   * @return A OARMResponse wrapping OARMUserCheckpointHeader.
   */
  public OARMResponse<OARMUserCheckpointHeader[]> getUserCheckPoint(final OARMClientContext clientContext,
        final String sessionId, final Long checkpointId );


  /**
   * get Users checkpoint header details.
   *
   * @param clientContext  The client context.
   * @param sessionId Session id of the user.
   * @return A OARMResponse wrapping OARMUserCheckpointHeader.
   */
  public OARMResponse<OARMUserCheckpointHeader[]> getUserCheckPointList(final OARMClientContext clientContext,
        final String sessionId );

  /**
   * get Users transaction details for a given session id.
   *
   * @param clientContext  The client context.
   * @param sessionId Session id of the user.
   * @return A OARMResponse wrapping OARMUserTransaction.
   */
  public OARMResponse<OARMUserTransaction[]> getUserTransaction(final OARMClientContext clientContext,
        final String sessionId);


  /**
   * get Users transaction details for a given session id.
   *
   * @param clientContext  The client context.
   * @param sessionId Session id of the user.
   * @return A OARMResponse wrapping OARMUserTransaction.
   */
  public OARMResponse<OARMUserTransaction[]> getUserTransactionList(final OARMClientContext clientContext,
        final String sessionId);


  /**
   * Get associated Session ids for the Session or user ids
   *
   * @param clientContext  The client context.
   * @param sessionids    The session ids.
   * @return List of sessionids.
   */
  public OARMResponse<Long[]> getSessionIds(final OARMClientContext clientContext,
      List<String> sessionids);


  /**
   *  Get Transaction details for a given session and a transaction id
   *
   * @param clientContext  The client context.
   * @param sessionId    The session ids.
   * @param trxId The transaction id.
   * @return OARMUserTransactionDetails.
   */
  public OARMResponse<OARMUserTransactionDetails> getUserTransactionDetails(final OARMClientContext clientContext, final String sessionId, final Long trxId);


  /**
   *  Get Transaction details for a given session and a transaction id
   *
   * @param clientContext  The client context.
   * @param sessionId    The session ids.
   * @param trxId The transaction id.
   * @param transactionDetails true: if entity data codes are required.
   * @return OARMUserTransactionDetails.
   */
   public OARMResponse<OARMUserTransactionDetails> getUserTransactionDetails(final OARMClientContext clientContext, String sessionId, Long trxId, boolean transactionDetails);

   /**
    * get Users checkpoint details.
    *
    * @param clientContext  The client context.
    * @param sessionId Session id of the user.
    * @param type the checkpointId
    * @return A OARMResponse wrapping OARMUserCheckpoint.
    */
   public OARMResponse<OARMUserCheckpoint> getUserCheckpointDetails(final OARMClientContext clientContext, final String sessionId, final Integer type, final Long checkpointId);

   /**
    * get Users checkpoint details.
    *
    * @param clientContext  The client context.
    * @param sessionId Session id of the user.
    * @return A OARMResponse OARMUserCheckpoint.
    */
   public OARMResponse<OARMUserCheckpoint> getUserCheckpointDetails(final OARMClientContext clientContext, String sessionId, Integer type, Long checkpointId,
         Long trxId);

   /**
    * Get users checkpoint details.
    *
    * @param clientContext  The client context.
    * @param userSessionId Session id of the user.
    * @param trxId The transaction id.
    * @param type the checkpointId
    * @return OARMUserCheckpoint
    */
   public OARMResponse<OARMUserCheckpoint> getUserCheckpointDetails(final OARMClientContext clientContext, String userSessionId,
       Long trxId, Integer type, Long checkpointId, Long checkpointHeaderId);

   /**
    * Get the policy log details for given checkpoint id.
    *
    * @param clientContext  The client context.
    * @param sessionId
    * @param type
    * @param checkpointId
    * @return A OARMResponse wrapping OARMPolicyLog.
    */
   public OARMResponse<OARMPolicyLog[]> getCheckpointPolicyList(final OARMClientContext clientContext,
       final String sessionId, final Integer type, final Long checkpointId);

   /**
    * Takes a raw List of session ids, so the compiler checks no element type; the other session
    * lookups in this interface take String session ids. The result array holds one
    * OARMSessionLocation per session, the same type getSessionData returns for a single session
    * id. An empty or null list is not ruled out by the signature, so how such input is handled
    * depends on the implementation.
    */
   public OARMResponse<OARMSessionLocation[]> getSessionList(final OARMClientContext clientContext,
       List sessionIds);

}
