/*
 * Builds entity and transaction definitions through the entity and transaction managers, logs
 * transactions with the tracker, and reads them back through the transaction log manager.
 * payment() runs in the BeforeAll hook right after the admin starts. It stores its key,
 * definition, id and data filters in static fields, which the transaction log test reuses. element
 * and mapping build the data element objects and the single-source mapping objects that the
 * managers take. The other tests create their own definitions under unique keys, and locate adds
 * IP ranges with fresh country ids, so the country searches see ranges made in the same run.
 */
package oracle.oaam.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.TransactionCreateRequestData;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.common.data.OARMTrxDef;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.entity.data.OARMEntityDef;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.intf.EntityManager;
import oracle.oaam.server.admin.intf.TransactionLogManager;
import oracle.oaam.server.admin.intf.TransactionManager;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.transaction.data.OARMDataElemDef;
import oracle.oaam.server.admin.transaction.data.OARMEntData;
import oracle.oaam.server.admin.transaction.data.OARMEntFieldData;
import oracle.oaam.server.admin.transaction.data.OARMTransactionDataMapping;
import oracle.oaam.server.admin.transaction.data.OARMTransactionEntityDefMap;
import oracle.oaam.server.admin.transaction.data.OARMTxnLog;
import oracle.oaam.server.admin.transaction.request.SearchTransactionLogQuery;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** An entity and a transaction definition with data elements and mappings; a transaction logged. */
class EntityAndTransactionJobTest {

  /**
   * Key of the shared payment definition; the log test also uses it as a login name and as the
   * transaction key.
   */
  private static String paymentKey;
  private static OARMTrxDef payment;
  private static Long paymentId;
  /**
   * One filter per destination element that receives the amount. Each filter is the element id,
   * "$", and the value 250 that the log test posts.
   */
  private static List<String> paymentFilters = new ArrayList<String>();

  @BeforeAll
  static void start() {
    // The admin must be up before payment() calls the managers, so these two calls must stay in
    // this order.
    assertTrue(AdminTestSupport.startAdmin());
    payment();
  }

  /**
   * A payment definition, made before the runtime first reads the definitions: four numbers, the
   * fourth in the second data row; the first number of each row takes the amount given.
   */
  static void payment() {
    OARMClientContext ctx = AdminTestSupport.context();
    TransactionManager tm = ServerAdminFactoryImpl.getInstance().getTransactionManager();
    paymentKey = AdminTestSupport.unique("payment");
    // The unique key names the definition and is also the key createTransaction uses later to log
    // against it.
    payment = tm.createTransactionDef(ctx, new OARMTrxDef(null, null, null, null, "Payment " + paymentKey, null,
        "payment", null, paymentKey, 1, null, null)).getObject();
    paymentId = payment.getTrxDefId();
    // Four destination elements, all of data type 1 and all passed with id -1L rather than an
    // assigned id.
    assertTrue(tm.saveTransactionDataElemDefs(ctx, paymentId, new OARMDataElemDef[] {element("a", 1, -1L), element("b", 1, -1L),
        element("c", 1, -1L), element("d", 1, -1L)}).getObject());
    assertTrue(tm.saveTransactionSourceDataElemDefs(ctx, paymentId, new OARMDataElemDef[] {element("amount", 1, -1L)}).getObject());
    // The single source element, amount, is read back so that its stored id can go into each
    // mapping.
    OARMDataElemDef source = tm.getTransactionSourceDataElemDefs(ctx, paymentId).getObject()[0];
    for (OARMDataElemDef destination : tm.getTransactionDataElemDefs(ctx, paymentId).getObject()) {
      // Only destinations stored at data column 11 are mapped. The assertion below expects exactly
      // two of the four to land there.
      if (destination.getDataColumn() == 11) {
        assertTrue(tm.setTransactionDataMapping(ctx, paymentId, mapping(paymentId, destination, source, "to " + destination.getName())).isSuccess());
        // The filter uses the id the store assigned to that destination, taken from the
        // definitions read back.
        paymentFilters.add(destination.getDataDefElementId() + "$250");
      }
    }
    // Two filters confirm that the four elements spread over two data rows; any other layout fails
    // here, before any test runs.
    assertEquals(2, paymentFilters.size());
  }

  /** A direct mapping of the source element onto the destination element. */
  static OARMTransactionDataMapping mapping(Long trxId, OARMDataElemDef destination, OARMDataElemDef source, String name) {
    // Puts the source in slot 1 of both the definition map and the id map, so both maps describe
    // the same single source.
    OARMTransactionDataMapping mapping = new OARMTransactionDataMapping();
    mapping.setTrxDefId(trxId);
    mapping.setDestElementDefId(destination.getDataDefElementId());
    Map<Integer, OARMDataElemDef> sources = new HashMap<Integer, OARMDataElemDef>();
    sources.put(1, source);
    mapping.setSrcElementDefs(sources);
    Map<Integer, Long> sourceIds = new HashMap<Integer, Long>();
    sourceIds.put(1, source.getDataDefElementId());
    mapping.setSrcElementDefIds(sourceIds);
    mapping.setMappingScheme(1);
    mapping.setMappingName(name);
    return mapping;
  }

  /**
   * Every element built here has status 1 and uses its key as name and description. The caller
   * picks the data type and the id, which is null or -1L in these tests.
   */
  static OARMDataElemDef element(String key, int dataType, Long id) {
    OARMDataElemDef element = new OARMDataElemDef();
    element.setDataDefElementId(id);
    element.setDefKey(key);
    element.setName(key);
    element.setDescription(key);
    element.setDataType(dataType);
    element.setStatus(1);
    return element;
  }

  @Test
  void definitionsMappingsAndTheTransactionLog() throws Exception {
    OARMClientContext ctx = AdminTestSupport.context();
    String key = AdminTestSupport.unique("t");
    EntityManager em = ServerAdminFactoryImpl.getInstance().getEntityManager();
    TransactionManager tm = ServerAdminFactoryImpl.getInstance().getTransactionManager();

    OARMEntityDef entity = new OARMEntityDef();
    entity.setName("Payee " + key);
    entity.setEntityDefKey("payee" + key);
    entity.setDescription("payee");
    entity.setStatus(1);
    entity.setKeyGenScheme(1);
    entity.setNameGenScheme(1);
    // The returned definition carries the generated id used for the data elements and the entity
    // map.
    OARMEntityDef savedEntity = em.createEntityDef(ctx, entity).getObject();
    Long entityId = savedEntity.getEntityDefId();
    // Only the name changes, so the entity key stays the same and the second create is expected to
    // be refused.
    entity.setName("Other payee " + key);
    assertFalse(em.createEntityDef(ctx, entity).isSuccess(), "a second entity definition with the same key");
    assertTrue(em.saveDataElements(ctx, entityId, new OARMDataElemDef[] {element("acct", 1, null), element("name", 1, null)}).getObject());
    assertEquals(2, em.getDataElements(ctx, entityId).getObject().length);
    // The first candidate offered for the ID scheme is added, and the read-back expects exactly
    // that one element.
    OARMDataElemDef[] idCandidates = em.getDataElementsToAddForIDScheme(ctx, entityId).getObject();
    assertTrue(em.addIDSchemeElements(ctx, entityId, new OARMDataElemDef[] {idCandidates[0]}).getObject());
    assertEquals(1, em.getIDSchemeElements(ctx, entityId).getObject().length);

    OARMTrxDef trx = tm.createTransactionDef(ctx, new OARMTrxDef(null, null, null, null, "Transfer " + key, null,
        "money transfer", null, "transfer" + key, 1, null, null)).getObject();
    Long trxId = trx.getTrxDefId();
    // The destination amount has data type 3. The sources are amount (type 3) and payeeacct (type
    // 1), and their keys are the keys of the data map posted below.
    assertTrue(tm.saveTransactionDataElemDefs(ctx, trxId, new OARMDataElemDef[] {element("amount", 3, -1L)}).getObject());
    assertTrue(tm.saveTransactionSourceDataElemDefs(ctx, trxId, new OARMDataElemDef[] {element("amount", 3, -1L), element("payeeacct", 1, -1L)}).getObject());
    OARMTransactionEntityDefMap entityMap = new OARMTransactionEntityDefMap();
    entityMap.setTrxDef(trx);
    entityMap.setEntityDef(savedEntity);
    entityMap.setName("payee");
    entityMap.setDescription("payee of the transfer");
    entityMap.setDisplayOrder(1);
    entityMap.setRelationType("1");
    assertTrue(tm.addTransactionEntityDefMap(ctx, entityMap).isSuccess());

    // The first element of each list is mapped; the destination list holds only the one element
    // saved above.
    OARMDataElemDef destination = tm.getTransactionDataElemDefs(ctx, trxId).getObject()[0];
    OARMDataElemDef source = tm.getTransactionSourceDataElemDefs(ctx, trxId).getObject()[0];
    assertTrue(tm.setTransactionDataMapping(ctx, trxId, mapping(trxId, destination, source, "amount")).isSuccess());
    assertEquals(1, tm.getTransactionDataMappings(ctx, trxId).getObject().length);

    // The login's request id ties the transaction to a tracker session.
    String requestId = AdminTestSupport.login(key, "10.3.3.3");
    Map<String, String> data = new HashMap<String, String>();
    data.put("amount", "250");
    data.put("payeeacct", "DE0012345");
    // The transaction is posted under the definition key "transfer" + key, and the log search
    // below expects to find it under trxId.
    assertEquals(VCryptResponse.SUCCESS_CODE, new VCryptTrackerImpl().createTransaction(new TransactionCreateRequestData(requestId, new Date(),
        "transfer" + key, "ext" + key, 1, data, Boolean.FALSE)).getResponseCode());
    SearchTransactionLogQuery query = new SearchTransactionLogQuery();
    query.addExpression(new OARMQueryExpression(SearchTransactionLogQuery.TRX_DEF_ID, OARMQueryExpression.queryOperator.EQUAL_TO, trxId));
    OARMTxnLog[] logs = ServerAdminFactoryImpl.getInstance().getTransactionLogManager().getTxnLogs(ctx, query).getObject();
    // Filtering on the fresh definition id means only this transaction can match.
    assertEquals(1, logs.length);
    assertEquals(requestId, logs[0].getRequestId());
    // Details are fetched by the log id of the one match and return one entry.
    assertEquals(1, ServerAdminFactoryImpl.getInstance().getTransactionLogManager().getTxnLogDetails(ctx, Arrays.asList(logs[0].getTxnLogId())).getObject().length);

    Long mappingId = tm.getTransactionDataMappings(ctx, trxId).getObject()[0].getMappingId();
    // The list mixes the unknown id -1 with a real one, and the call as a whole is expected to
    // report failure.
    assertFalse(tm.deleteTransactionDataMappings(ctx, Arrays.asList(-1L, mappingId)).isSuccess(), "an unknown id in the list");
  }

  /** A location range of a country of its own over the class C network ("10.8.7."); returns the country id. */
  static long locate(String network) throws Exception {
    // nanoTime gives each call its own country id, so the two ranges made in one test fall in
    // different countries.
    long country = System.nanoTime();
    VIPLocationMap range = new VIPLocationMap();
    range.setFromIPAddr(network + "0");
    range.setToIPAddr(network + "255");
    range.setCountryId(country);
    new VCryptDataAccessMgr().getVCryptLocationDataAccess().createVIPLocationMap(range);
    return country;
  }

  /**
   * Base query restricted to one transaction definition; callers add further expressions to it.
   */
  static SearchTransactionLogQuery query(Long trxId) {
    SearchTransactionLogQuery query = new SearchTransactionLogQuery();
    query.addExpression(new OARMQueryExpression(SearchTransactionLogQuery.TRX_DEF_ID, OARMQueryExpression.queryOperator.EQUAL_TO, trxId));
    return query;
  }

  @Test
  void transactionLogSearchesAndEntityFields() throws Exception {
    OARMClientContext ctx = AdminTestSupport.context();
    TransactionLogManager tlm = ServerAdminFactoryImpl.getInstance().getTransactionLogManager();
    String network = (System.nanoTime() / 1000 % 250) + ".";
    // The payment definition's key doubles as the login name here.
    String requestId = AdminTestSupport.login(paymentKey, "10.8." + network + "4");
    Map<String, String> data = new HashMap<String, String>();
    data.put("amount", "250");
    // Only "amount" is posted; the mappings set up in payment() copy it into both destinations at
    // column 11, which the two filters below then match.
    assertEquals(VCryptResponse.SUCCESS_CODE, new VCryptTrackerImpl().createTransaction(new TransactionCreateRequestData(requestId, new Date(),
        paymentKey, "ext" + paymentKey, 1, data, Boolean.FALSE)).getResponseCode());

    SearchTransactionLogQuery query = query(paymentId);
    for (String dataFilter : paymentFilters) {
      query.addExpression(new OARMQueryExpression(SearchTransactionLogQuery.TXN_DATA, OARMQueryExpression.queryOperator.EQUAL_TO, dataFilter));
    }
    // Both data filters, one per data row, hold for the one logged payment, so the search returns
    // it.
    assertEquals(1, tlm.getTxnLogs(ctx, query).getObject().length, "data filters on two data rows");
    query = query(paymentId);
    // In count-only mode the total is read from getResultCount rather than from the returned
    // object.
    query.setCountOnly();
    assertEquals(Long.valueOf(1), tlm.getTxnLogs(ctx, query).getResultCount(), "count only");
    // The ranges are added after the transaction was logged, yet the search by country is still
    // expected to find it.
    long here = locate("10.8." + network);
    long there = locate("10.9." + network);
    // A second login from the other network gives that country a session but no payment
    // transaction, so its count is expected to be 0.
    AdminTestSupport.login(paymentKey + "b", "10.9." + network + "5");
    for (long country : new long[] {here, there}) {
      query = query(paymentId);
      query.addExpression(new OARMQueryExpression(SearchTransactionLogQuery.COUNTRY_ID, OARMQueryExpression.queryOperator.EQUAL_TO, country));
      // Only the country covering the payment login's address matches.
      assertEquals(country == here ? 1 : 0, tlm.getTxnLogs(ctx, query).getObject().length, "in country " + country);
    }

    EntityManager em = ServerAdminFactoryImpl.getInstance().getEntityManager();
    OARMEntityDef entity = new OARMEntityDef();
    entity.setName("Note " + paymentKey);
    entity.setEntityDefKey("note" + paymentKey);
    entity.setDescription("an entity whose only data element is deleted");
    entity.setStatus(1);
    entity.setKeyGenScheme(1);
    entity.setNameGenScheme(1);
    entity = em.createEntityDef(ctx, entity).getObject();
    assertTrue(em.saveDataElements(ctx, entity.getEntityDefId(), new OARMDataElemDef[] {element("memo", 2, null)}).getObject());
    // The saved element's id is read through getDataElemDef on the returned holder.
    Long memoId = em.getDataElements(ctx, entity.getEntityDefId()).getObject()[0].getDataElemDef().getDataDefElementId();
    // Deleting the only data element leaves the entity with none.
    assertTrue(em.deleteDataElements(ctx, entity.getEntityDefId(), Arrays.asList(memoId)).getObject());
    OARMTransactionEntityDefMap entityMap = new OARMTransactionEntityDefMap();
    entityMap.setTrxDef(payment);
    entityMap.setEntityDef(entity);
    entityMap.setName("note");
    entityMap.setDescription("note of the payment");
    entityMap.setDisplayOrder(1);
    entityMap.setRelationType("1");
    // The entity definition with no elements is attached to the shared payment definition.
    assertTrue(ServerAdminFactoryImpl.getInstance().getTransactionManager().addTransactionEntityDefMap(ctx, entityMap).isSuccess());
    // The payment's entity add fields come back as a single entry whose attribute data is an empty
    // list.
    OARMEntData[] entities = tlm.getEntAddFields(ctx, Arrays.asList(paymentId)).getObject();
    assertEquals(1, entities.length, "an entity with no data elements");
    assertTrue(entities[0].getAttrData().isEmpty());
  }

  @Test
  void aTopLevelEntityWithNoRelatedEntitiesIsAudited() {
    // No related entities are set, only an empty attribute list.
    OARMEntData entity = new OARMEntData();
    entity.setEntDefId(1L);
    entity.setEntityId(2L);
    entity.setEntToTrxMapId(3L);
    entity.setAttrData(new ArrayList<OARMEntFieldData>());
    // The value 3L set through setEntToTrxMapId is expected back under the audit key
    // entToTrxMapId.
    assertEquals(3L, entity.getAuditDataMap().getAuditDataMap().get("entToTrxMapId"));
  }
}
