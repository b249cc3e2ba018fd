package oracle.oaam.server.admin.intf;

import com.alvoto.vcrypt.bean.VEntityValueElement;

import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.transaction.data.OARMEntData;
import oracle.oaam.server.admin.transaction.data.OARMTxnData;
import oracle.oaam.server.admin.transaction.data.OARMTxnLog;
import oracle.oaam.server.admin.transaction.data.OARMTxnLogDetails;
import oracle.oaam.server.admin.transaction.request.SearchTransactionLogQuery;

/**
 * The transaction logging interface.
 */
public interface TransactionLogManager {
  /**
   * Get transaction additional fields.
   *
   * @param clientContext  The client context.
   * @param trxLogIds The list of transaction log identifiers.
   * @return A OARMQueryResponse wrapping an array of OARMTxnData.
   */
  public OARMQueryResponse<OARMTxnData[]> getTxnAddFields(final OARMClientContext clientContext,
      final List<Long> trxLogIds );

  /**
   * Get entity additional fields.
   *
   * @param clientContext  The client context.
   * @param txnLogIds The list of transaction log identifiers.
   * @return A OARMQueryResponse wrapping an array of OARMEntData.
   */
  public OARMQueryResponse<OARMEntData[]> getEntAddFields(final OARMClientContext clientContext,
      final List<Long> txnLogIds );

  /**
   * Get transaction logs based on the search parameters.
   *
   * @param clientContext  The client context.
   * @param query The SearchQuery.
   * @return A OARMQueryResponse wrapping an array of OARMTxnLog.
   */
  public OARMQueryResponse<OARMTxnLog[]> getTxnLogs(final OARMClientContext clientContext, final SearchTransactionLogQuery query);

  /**
   * Get Transaction Log Details for given list of transactions
   *
   * @param clientContext  The client context.
   * @param txnIds The list of transactions for which transaction log details are needed
   * @return An OARMTxnLogDetails array.
   */
  public OARMQueryResponse<OARMTxnLogDetails[]> getTxnLogDetails(final OARMClientContext clientContext, final List<Long> txnIds);

  /**
   * Get Transaction Log Details only for given list of transactions
   *
   * @param clientContext  The client context.
   * @param txnIds The list of transactions for which transaction log details are needed
   * @return An OARMTxnLogDetails array.
   */
  public OARMQueryResponse<OARMTxnLogDetails[]> getOnlyTxnAndEntityDetails(final OARMClientContext clientContext, final List<Long> txnIds);

  /**
   * Get All group type information
   *
   * @param clientContext  The client context.
   * @param txnLogId Transaction Log Id.
   * @return A Map having the <groupTypeId-displayName> combination for all group types.
   */
  public OARMQueryResponse<Map<Long, String>> getAllGroupTypesForTxnLog(final OARMClientContext clientContext,
      final Long txnLogId);

  /**
   * Get entity data for transaction.
   *
   * @param clientContext  The client context.
   * @param entity VEntityValueElement
   * @return A OARMQueryResponse with OARMEntData
   */
  public OARMQueryResponse<OARMEntData> getEntityData(final OARMClientContext clientContext,
      final VEntityValueElement entity );
}
