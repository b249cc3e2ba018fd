package oracle.oaam.server.admin.intf;

import java.util.List;

import oracle.oaam.server.admin.common.data.OARMTrxDef;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.transaction.data.OARMDataElemDef;
import oracle.oaam.server.admin.transaction.data.OARMTransactionDataMapping;
import oracle.oaam.server.admin.transaction.data.OARMTransactionEntityDefMap;
import oracle.oaam.server.admin.transaction.data.OARMTrxDefDetails;
import oracle.oaam.server.admin.transaction.request.SearchTransactionQuery;

/**
 * The transaction management and definition interface.
 */
public interface TransactionManager {
  /**
   *  Get a list of all Transaction definitions.
   *
   * @param clientContext  The client context.
   * @return A OARMQueryResponse wrapping an array of OARMTrxDef.
   */
  public OARMQueryResponse<OARMTrxDef[]> getTransactionDefList(final OARMClientContext clientContext);

  /**
   *  Get a Transaction definition for the given FQ transaction key.
   *
   * @param clientContext  The client context.
   * @param fqKey The fully qualified Transaction key.
   * @return A OARMResponse wrapping OARMTrxDef.
   */
  public OARMResponse<OARMTrxDef> getTransactionDefByFQKey(final OARMClientContext clientContext,
      final String fqKey);

  /**
   * Perform search for a given transaction type and status
   *
   * @param clientContext  The client context.
   * @param query The SearchTransactionQuery.
   * @return A OARMTrxDef[].
   */
  public OARMQueryResponse<OARMTrxDef[]> searchTransactionDef(final OARMClientContext clientContext,
       SearchTransactionQuery query);

  /**
   * Create a new Transaction definition
   * @param clientContext The client context.
   * @param trxDef TransactionDef object
   * @return OARMResponse with the created TransactionDef object
   */
  public OARMResponse<OARMTrxDef> createTransactionDef(final OARMClientContext clientContext,
      final OARMTrxDef trxDef);

  /**
   * Update a Transaction definition
   * @param clientContext The client context.
   * trxDef  TransactionDef object
   * @return OARMResponse with the updated TransactionDef object
   */
  public OARMResponse<OARMTrxDef> updateTransactionDef(final OARMClientContext clientContext,
      final OARMTrxDef trxDef);

  /**
   * Update status of transaction definition
   *
   * @param clientContext The client context.
   * @param trxDefIds array of transaction definition ids.
   * @param status The status, ACTIVE or INACTIVE
   * @return True if transaction definitions updated successfully.
   */
  public OARMResponse<Boolean> updateTransactionDefStatus(final OARMClientContext clientContext,
      final List<Long> trxDefIds, final int status );

  /**
   * Perform delete a transaction definition
   * @param clientContext The client context.
   * trxDefIds  Transaction ids to be deleted.
   * @return True if requests successfully deleted.
   */
  public OARMResponse<Boolean> deleteTransactionDefs(final OARMClientContext clientContext,
      final List<Long> trxDefIds);

  /**
   * Get aggregated information about a transaction
   *
   * @param clientContext The client context
   * @param trxDefId The transaction Definition ID
   * @return A OARMResponse with OARMTrxDefDetails
   */
  public OARMResponse<OARMTrxDefDetails> getTransactionDefDetails(final OARMClientContext clientContext,
      final Long trxDefId);

  /**
   * Get all the entities mapped  to a transaction definition
   *
   * @param clientContext The client context
   * @param trxDefId The transaction Definition ID
   * @param loadPrimaryEntityDef Load primary Entity Definition.
   * @return OARMResponse with OARMTransactionEntityDefMap[]
   */
  public OARMResponse<OARMTransactionEntityDefMap[]> getTransactionEntityDefMap(final OARMClientContext clientContext,
      final Long trxDefId, final boolean loadPrimaryEntityDef);

  /**
   * Add a mapping between a transaction definition and  an entity definition
   *
   * @param clientContext The client context
   * @param entityDefMap The OARMTransactionEntityDefMap.
   * @return OARMTransactionEntityDefMap.
   */
  public OARMResponse<OARMTransactionEntityDefMap> addTransactionEntityDefMap(final OARMClientContext clientContext,
      final OARMTransactionEntityDefMap entityDefMap);

  /**
   * Update the transaction definition and entity definition mapping
   *
   * @param clientContext The client context
   * @param entityDefMap The OARMTransactionEntityDefMap.
   * @return OARMTransactionEntityDefMap.
   */
  public OARMResponse<OARMTransactionEntityDefMap> updateTransactionEntityDefMap(final OARMClientContext clientContext,
      final OARMTransactionEntityDefMap entityDefMap);

  /**
   * Remove a mapping between a transaction definition and  an entity definition
   *
   * @param clientContext The client context
   * @param transactionEntityDefMapIds The list of OARMTransactionEntityDefMapIds to be deleted.
   * @return A OARMResponse with a boolean result.
   */
  public OARMResponse<Boolean> deleteTransactionEntityDefMaps(final OARMClientContext clientContext, final List<Long>transactionEntityDefMapIds);

   /**
   * Get the data element definitions for a transaction
   *
   * @param clientContext The client context
   * @param trxDefId The transaction definition id.
   * @return A OARMResponse with OARMDataElemDef[]
   */
  public OARMResponse<OARMDataElemDef[]> getTransactionDataElemDefs(final OARMClientContext clientContext,
      final Long trxDefId);

  /**
   * Add a list of DataElemDefs to the transaction.
   *
   * @param clientContext The request Client Context
   * @param trxDefId The transaction definition id
   * @param dataElemDefs Array of OARMDataElemDef objects to be added.
   * @return A OARMResponse with a boolean result.
   */
   public OARMResponse<Boolean> saveTransactionDataElemDefs(final OARMClientContext clientContext,
     final Long trxDefId, final OARMDataElemDef[] dataElemDefs);

  /**
   * Delete a list of DataElemDefs to the transaction.
   *
   * @param clientContext The request Client Context
   * @param trxDefId The transaction definition id
   * @param elemDefIds List of data elem def ids
   * @return A OARMResponse with a boolean result.
   */
   public OARMResponse<Boolean> deleteTransactionDataElemDefs(final OARMClientContext clientContext,
     final Long trxDefId, final List<Long> elemDefIds);

   /**
    * Get the Source data element definitions for a transaction
    *
    * @param clientContext The client context
    * @param trxDefId The transaction definition id.
    * @return A OARMResponse with OARMDataElemDef[]
    */
   public OARMResponse<OARMDataElemDef[]> getTransactionSourceDataElemDefs(final OARMClientContext clientContext,
       final Long trxDefId);

   /**
    * Add a list of Source DataElemDefs to the transaction.
    *
    * @param clientContext The request Client Context
    * @param trxDefId The transaction definition id
    * @param dataElemDefs Array of OARMDataElemDef objects to be added.
    * @return A OARMResponse with a boolean result.
    */
    public OARMResponse<Boolean> saveTransactionSourceDataElemDefs(final OARMClientContext clientContext,
      final Long trxDefId, final OARMDataElemDef[] dataElemDefs);

   /**
    * Delete a list of Source DataElemDefs to the transaction.
    *
    * @param clientContext The request Client Context
    * @param trxDefId The transaction definition id
    * @param elemDefIds List of data elem def ids
    * @return A OARMResponse with a boolean result.
    */
    public OARMResponse<Boolean> deleteTransactionSourceDataElemDefs(final OARMClientContext clientContext,
      final Long trxDefId, final List<Long> elemDefIds);




   /**
   * Get the data mappings for a transaction
   *
   * @param clientContext The request Client Context
   * @param trxDefId The transaction definition id
   * @return A OARMResponse with TransactionDataMapping[]
   */
  public OARMResponse<OARMTransactionDataMapping[]> getTransactionDataMappings(final OARMClientContext clientContext,
      final Long trxDefId);

   /**
   * Sets the data mapping for a transaction/entity attribute
   *
   * @param clientContext The request Client Context
   * @param trxDefId The transaction definition id
   * @param trxDataMapping Transaction data mapping
   * @return A OARMResponse with TransactionDataMapping
   */
  public OARMResponse<OARMTransactionDataMapping> setTransactionDataMapping(final OARMClientContext clientContext,
      final Long trxDefId, final OARMTransactionDataMapping trxDataMapping );

  /**
   * Delete the mapped data elements
   *
   * @param clientContext The request Client Context
   * @param trxDataElemDefIds Transaction Data Element Defs for which the mappings are to be deleted
   * @return A OARMResponse with an boolean result.
   */
  public OARMResponse<Boolean> deleteTransactionDataMappings(final OARMClientContext clientContext,
      final List<Long> trxDataElemDefIds );



  /**
   * Get the data mappings for a transaction and entity
   *
   * @param clientContext The request Client Context
   * @param trxDefId The transaction definition id
   * @param entityDefIds required entity to get datamapping
   * @return A OARMResponse with TransactionDataMapping[]
   */
    public OARMResponse<OARMTransactionDataMapping[]> getTransactionEntityDataMappings(final OARMClientContext clientContext,
        final Long trxDefId, final List<Long> entityDefIds );

    /**
    * Set the data mappings for a transaction and entity
    *
    * @param clientContext The request Client Context
    * @param trxDefId The transaction definition id
    * @param entityDefId entityDefId for which mappings are to be set.
    * @param transactionDataMapping The transaction data mapping object.
    * @return A OARMResponse with TransactionDataMapping
    */
      public OARMResponse<OARMTransactionDataMapping> setTransactionEntityDataMapping(final OARMClientContext clientContext,
        final Long trxDefId, final Long entityDefId, final OARMTransactionDataMapping transactionDataMapping );

   /**
    * Delete the mapped data elements
    *
    * @param clientContext The request Client Context
    * @param entityDataElemDefIds Entity Data Element Defs for which the mappings are to be deleted
    * @return A OARMResponse with an boolean result.
    */
    public OARMResponse<Boolean> deleteTransactionEntityDataMappings(final OARMClientContext clientContext,
         final List<Long> entityDataElemDefIds );


    /**
    * Get unmapped transaction data elements.
    *
    * @param clientContext The request Client Context
    * @param trxDefId The transaction definition id
    * @return A OARMResponse with unmapped DataElemDefs
    */
      public OARMResponse<OARMDataElemDef[]> getUnMappedTrxDataElems(final OARMClientContext clientContext,
          final Long trxDefId);

    /**
     * Get unmapped data elements for entity
     *
     * @param clientContext The request Client Context
     * @param trxDefId The transaction definition id
     * @param entityDefId The entity definition id.
     * @return A OARMResponse with unmapped DataElemDefs
     */
       public OARMResponse<OARMDataElemDef[]> getUnMappedEntityDataElems(final OARMClientContext clientContext,
           final Long trxDefId, final Long entityDefId);

}
