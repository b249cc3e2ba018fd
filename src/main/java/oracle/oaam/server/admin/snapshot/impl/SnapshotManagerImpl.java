/*
 * Builds, stores, lists, compares, applies and deletes configuration snapshots. Each snapshot is a
 * zip archive holding a properties entry with metadata plus exported objects, and is stored in the
 * database as a Base64 string on a VPolicySetPkg row. The public operations share one pattern: tag
 * the call with its invocation id, run method-specific validation that collects messages, and
 * return those messages if there are any. Otherwise they do the work and wrap the result in a
 * success response, while any exception rolls back the transaction and becomes a DB_ERROR or
 * SYSTEM_ERROR message response instead of propagating. Bytes flow from createSnapshot through
 * Base64 encoding into storage, and back through Base64 decoding into SnapshotUtil for diffing,
 * committing or tree building. The static rule data access object is obtained once by the first
 * successful constructor call and is then shared by every instance.
 */
package oracle.oaam.server.admin.snapshot.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.Base64;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VPolicySetPkg;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.xml.BeanDataNode;
import com.alvoto.vcrypt.xml.ExportObjectsDiff;
import com.alvoto.vcrypt.xml.SnapshotUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.SnapshotManager;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.snapshot.data.OARMSSDataTree;
import oracle.oaam.server.admin.snapshot.data.OARMSSDiffTree;
import oracle.oaam.server.admin.snapshot.data.OARMSnapshotData;
import oracle.oaam.server.admin.snapshot.data.OARMSnapshotInfo;
import oracle.oaam.server.admin.snapshot.request.SearchSnapshotQuery;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

/*
 * Implementation of the SnapshotManager interface
 * 
 */

public class SnapshotManagerImpl extends AdminRequestProcessor implements SnapshotManager {
  /**
   * Logger object for this class
   */
  private static Logger logger = Logger.getLogger(SnapshotManagerImpl.class);

  // Oracle Adaptive Access Manager Rule Data Access Object
  private static VRuleDataAccess ruleDataAccess = null;

  /**
   * Becomes true only after ruleDataAccess has been obtained. Later constructor calls skip the
   * lookup, and the flag is read once outside the class lock and again inside it.
   */
  private static boolean initDone = false;

  /**
   * Lazily obtains the shared rule data access object on first construction, with a second check
   * inside a class-level lock so concurrent first constructions perform the lookup once. If the
   * lookup throws, the error is only logged and initDone stays false, so the next constructor call
   * tries again. Until then ruleDataAccess stays null, and the methods that use it fail inside
   * their own try blocks and answer with SYSTEM_ERROR.
   */
  public SnapshotManagerImpl() {
    try {
      if (!initDone) {
        synchronized (SnapshotManagerImpl.class) {
          if (!initDone) {
            // getDataAccessMgr is inherited from AdminRequestProcessor and is also used directly
            // by searchSnapshots to run HQL-style queries.
            ruleDataAccess = getDataAccessMgr().getVRuleDataAccess();
            // The flag is set only after the assignment above has succeeded, so a failing lookup
            // never marks initialization as done.
            initDone = true;
          }
        }
      }
    }
    catch (Exception e) {
      logger.error("Unable to create SnapshotManagerImpl instance", e);
    }
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.intf.SnapshotManager#createSnapshotStream(oracle. oaam.server .admin .context.OARMClientContext,
   * oracle.oaam.server.admin.snapshot.data.OARMSnapshotData)
   */
  public OARMResponse<byte[]> createSnapshotStream(OARMClientContext context, OARMSnapshotData oarmSnapshotData) {
    // Appending the invocation id to the method signature gives every log line of this call a tag
    // that separates it from concurrent requests in the log.
    String funcName = "createSnapshotStream(OARMClientContext, OARMSnapshotData)" +
        context.getInvocationContext().getInvocationId();
    OARMResponse<byte[]> retValue = null;

    // The isDebugEnabled guard avoids building concatenated messages, which on exit include the
    // toString of the response and the context, when debug logging is off.
    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering");
    }

    byte[] result = null;
    List<OARMMessage> msgList = new ArrayList<OARMMessage>();
    try {
      // method specific validations
      msgList = validateSnapshotData(oarmSnapshotData);
      // Any validation message short-circuits the call: the response carries only the messages and
      // no archive is built.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<byte[]>(context, msgList);
      }
      else {
        // create snapshot
        result = createSnapshot(context, oarmSnapshotData);
        // The archive bytes go straight back to the caller and are not persisted.
        // createSnapshotInDB builds the same bytes and stores them instead.
        retValue = new OARMResponse<byte[]>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // The transaction is rolled back before the error response is built. The caller always
      // receives a response object with a message rather than an exception.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while creating snapshot. Exception message = [" +
          dbe.getMessage() + "]", dbe);
      // Database failures and all other failures map to distinct message keys, so a client can
      // tell a DB_ERROR from a SYSTEM_ERROR.
      retValue = new OARMResponse<byte[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
    }
    catch (Exception e) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while creating snapshot. Exception message = [" +
          e.getMessage() + "]", e);
      retValue = new OARMResponse<byte[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" +
          context + "]");
    }
    // retValue is assigned on every path above, whether validation messages, a result or an error
    // message, so it is never null here.
    return retValue;
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.intf.SnapshotManager#createSnapshotInDB(oracle.oaam .server.admin
   * .context.OARMClientContext,
   * oracle.oaam.server.admin.snapshot.data.OARMSnapshotData)
   */
  @AuditInfo(event = AuditEvent.CreateSnapshotInDB, inputMappings = { @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "oarmSnapshotData", attributeName = EventAttribute.SnapshotData) }, outputMappings = @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.SnapshotData))
  public OARMResponse<OARMSnapshotData> createSnapshotInDB(OARMClientContext context,
      OARMSnapshotData oarmSnapshotData) {
    // Same tagging as the other operations, so log lines of one invocation can be grouped.
    String funcName = "createSnapshotInDB(OARMClientContext, OARMSnapshotData)" +
        context.getInvocationContext().getInvocationId();
    OARMResponse<OARMSnapshotData> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering");
    }

    OARMSnapshotData result = null;
    List<OARMMessage> msgList = new ArrayList<OARMMessage>();
    try {
      // method specific validations
      msgList = validateSnapshotData(oarmSnapshotData);
      // Validation is identical to createSnapshotStream. A failure stores nothing and creates no
      // archive.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<OARMSnapshotData>(context, msgList);
      }
      else {
        // create snapshot
        byte[] snapshotBytes = createSnapshot(context, oarmSnapshotData);

        // store snapshot in the database
        VPolicySetPkg policySetPkg = new VPolicySetPkg();
        // The row's name and description come from the caller's input, which also went into the
        // archive's own properties inside createSnapshot.
        policySetPkg.setName(oarmSnapshotData.getName());
        policySetPkg.setDescription(oarmSnapshotData.getDescription());
        // The zip bytes are stored as Base64 text in the policy set field. The diff and tree
        // methods reverse this by Base64-decoding getPolicySet().getBytes(), so both sides must
        // keep the same encoding.
        policySetPkg.setPolicySet(new String(Base64.encodeBase64(snapshotBytes)));

        // The local reference is replaced by the object returned from the data access layer, so
        // the response is built from what the data access layer returned rather than from the
        // locally built object.
        policySetPkg = ruleDataAccess.createVPolicySetPkg(policySetPkg);

        // Converts the stored package into the bean that is returned to the caller. The audit
        // annotation's output mapping records that same object under SnapshotData.
        result = SnapshotDataHelper.getInstance().getOARMSnapshotDataUIBean(policySetPkg);

        retValue = new OARMResponse<OARMSnapshotData>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while creating snapshot. Exception message = [" +
          dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<OARMSnapshotData>(context, getMessage(OARMConstants.Message.DB_ERROR));
    }
    catch (Exception e) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while creating snapshot. Exception message = [" +
          e.getMessage() + "]", e);
      retValue = new OARMResponse<OARMSnapshotData>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" +
          context + "]");
    }
    return retValue;
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.intf.SnapshotManager#searchSnapshots(oracle.oaam.s erver.admin
   * .context.OARMClientContext,
   * oracle.oaam.server.admin.snapshot.request.SearchSnapshotQuery)
   */
  public OARMQueryResponse<OARMSnapshotData[]> searchSnapshots(OARMClientContext context,
      SearchSnapshotQuery query) {
    // Same invocation tag pattern as the other operations, used to prefix every debug line of the
    // search.
    String funcName = "searchSnapshots " + context.getInvocationContext().getInvocationId();
    OARMQueryResponse<OARMSnapshotData[]> retValue = null;
    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering");
    }
    try {
      // A null query yields a QUERY_NOT_FOUND message and returns at once without touching the
      // database.
      if (query == null) {
        retValue = new OARMQueryResponse<OARMSnapshotData[]>(context,
            getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
        if (logger.isDebugEnabled()) {
          logger.debug(funcName + ": Exiting, null query, " + " Returning OARMQueryResponse = [" +
              retValue + "], context = [" + context + "]");
        }
        return retValue;
      }
      // Six columns are selected, and their order must match the row indexes read below: id,
      // createTime, name, description, nameRBKey, descriptionRBKey. The Base64 policy set is not
      // selected, so search results never carry snapshot contents.
      String listQuery = "select policySetPkg.policySetId, " +
          " policySetPkg.createTime, " +
          "policySetPkg.name, " +
          "policySetPkg.description, " +
          "policySetPkg.nameRBKey, " +
          "policySetPkg.descriptionRBKey " +
          "from VPolicySetPkg policySetPkg ";
      // The count statement uses the same FROM clause and alias as the list statement, so the
      // filters added once to dbQuery apply to both.
      String countQuery = "select count(1) from VPolicySetPkg policySetPkg ";

      // A single query object carries the filters, paging and ordering. Only its query string is
      // swapped between the count statement and the list statement.
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String dbAlias = "policySetPkg";

      // The attribute list is iterated unconditionally, so a query must supply a non-null list. An
      // empty list means no filters and matches every snapshot.
      List<OARMQueryExpression> searchFilters = query.getAttrList();
      if (logger.isDebugEnabled()) {
        logger.debug(funcName + ", Got " + searchFilters.size() + " search filters");
      }
      Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();
      while (searchFiltersIterator.hasNext()) {
        OARMQueryExpression filter = searchFiltersIterator.next();
        if (logger.isDebugEnabled()) {
          logger.debug(funcName + ", filter = " + filter);
        }
        filter.getAttribute();
        // OARMQueryConverter turns each filter into a comparison on the policySetPkg alias and
        // adds it to dbQuery.
        OARMQueryConverter.addCompare(dbQuery, dbAlias, filter);
      }
      // rowCount stays null unless a count was requested. Only a non-null count is copied onto the
      // response as its result count.
      Integer rowCount = null;
      // check if count is required
      if (logger.isDebugEnabled()) {
        logger.debug(funcName + ", query.isCountRequired() = " + query.isCountRequired());
      }
      // The count runs before paging and ordering are set, so it reflects every row that matches
      // the filters, not just one page.
      if (query.isCountRequired()) {
        dbQuery.setQueryString(countQuery);
        List retList = getDataAccessMgr().executeDBQuery(dbQuery);
        // getIntegerObjectCount comes from the superclass and reduces the count query's result
        // list to an Integer.
        rowCount = getIntegerObjectCount(retList);
      }

      if (logger.isDebugEnabled()) {
        logger.debug(funcName + ", query.getCountOnly() = " + query.getCountOnly());
      }
      // When only a count is requested, the list statement is never executed and the response
      // carries null data.
      if (!query.getCountOnly()) {
        // if count is only requested, no need to return results, in that case.
        // check if ordering is required
        dbQuery.setQueryString(listQuery);
        // fromIndex and pageSize bound the rows fetched, and the same values are echoed on the
        // response so the client can page further.
        dbQuery.setFromIndex(query.getFromIndex());
        dbQuery.setMaxRows(query.getPageSize());

        List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
        if (logger.isDebugEnabled()) {
          logger.debug(funcName + ", orderByClauses = " + orderByClauses);
        }
        // Caller order clauses are applied in the given order, each mapped to a column on the
        // alias. With no clauses, the newest snapshots come first by createTime descending.
        if (!orderByClauses.isEmpty()) {
          for (OARMQueryOrderByClause orderByClause : orderByClauses) {
            // For an attribute whose database column is name, this yields policySetPkg.name.
            String dbColumnName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
            if (orderByClause.isAscending()) {
              dbQuery.addOrderByAsc(dbColumnName);
            }
            else {
              dbQuery.addOrderByDesc(dbColumnName);
            }
          }
        }
        else {
          // Default
          dbQuery.addOrderByDesc(dbAlias + ".createTime");
        }
        // The list statement runs with the same filters as the count, now limited by paging and
        // sorted.
        List<Object[]> retList = getDataAccessMgr().executeDBQuery(dbQuery);
        if (logger.isDebugEnabled()) {
          logger.debug(funcName + ", retList = " + retList);
        }
        // A null list from the data access layer becomes an empty array rather than null data.
        if (retList != null) {
          OARMSnapshotData[] oarmSnapshotData = new OARMSnapshotData[retList.size()];
          int i = 0;
          Iterator<Object[]> it = retList.iterator();
          while (it.hasNext()) {
            Object row[] = it.next();

            // The casts follow the select column order. Changing the select list without updating
            // these indexes and types would throw ClassCastException, which is reported as
            // SYSTEM_ERROR.
            Long snapshotId = (Long) row[0];
            Date createTime = (Date) row[1];
            String name = (String) row[2];
            String description = (String) row[3];
            String nameRBKey = (String) row[4];
            String descriptionRBKey = (String) row[5];

            // Each row becomes a metadata-only bean. Index i tracks the array slot, because the
            // array was sized from retList.
            oarmSnapshotData[i] = new OARMSnapshotData(snapshotId, createTime, name, description,
                nameRBKey, descriptionRBKey);
            i++;
          }
          retValue = new OARMQueryResponse<OARMSnapshotData[]>(oarmSnapshotData, context);
          // Paging values come from the request, not from the rows returned, so a short last page
          // still reports the requested page size.
          retValue.setPageSize(query.getPageSize());
          retValue.setFromIndex(query.getFromIndex());
          if (rowCount != null) {
            retValue.setResultCount(rowCount.longValue());
            logger.debug(funcName + ", Result Count = [" + rowCount + "]");
          }
        }
        else {
          retValue = new OARMQueryResponse<OARMSnapshotData[]>(new OARMSnapshotData[0], context);
        }
      }
      else { // only count is requested
        // A count-only response has null data and carries only the result count.
        retValue = new OARMQueryResponse<OARMSnapshotData[]>(null, context);
        if (rowCount != null) {
          retValue.setResultCount(rowCount.longValue());
          logger.debug(funcName + ", Result Count = [" + rowCount + "]");
        }
      }
    }
    catch (AlvotoDBException dbe) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while searching Snapshots. Exception message = [" +
          dbe.getMessage() + "]", dbe);
      // Failures in either the count or the list statement end the whole search with a single
      // error message, so no partial results are returned.
      retValue = new OARMQueryResponse<OARMSnapshotData[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
    }
    catch (Exception e) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while search Snapshots. Exception message = [" +
          e.getMessage() + "]", e);
      retValue = new OARMQueryResponse<OARMSnapshotData[]>(context,
          getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }
    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + " Returning OARMQueryResponse = [" + retValue +
          "], context = [" + context + "], query = [" + query + "]");
    }
    return retValue;
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.intf.SnapshotManager#storeSnapshot(oracle.oaam.se rver.admin
   * .context.OARMClientContext, byte[])
   */
  @AuditInfo(event = AuditEvent.StoreSnapshot, inputMappings = {}, outputMappings = @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.SnapshotData))
  public OARMResponse<OARMSnapshotData> storeSnapshot(OARMClientContext context, byte[] data) {
    // Same invocation tag as the other operations.
    String funcName = "storeSnapshot(OARMClientContext, byte[])" +
        context.getInvocationContext().getInvocationId();
    OARMResponse<OARMSnapshotData> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering");
    }

    OARMSnapshotData result = null;
    List<OARMMessage> msgList = new ArrayList<OARMMessage>();
    try {
      // method specific validations
      validateSnapshotBytes(data, msgList);
      if (msgList.size() > 0) {
        retValue = new OARMResponse<OARMSnapshotData>(context, msgList);
      }
      else {
        // read snapshot properties
        Properties snapshotProps = new SnapshotUtil().getSnapshotProperties(new ZipInputStream(
            new ByteArrayInputStream(data)));

        // The uploaded archive must contain snapshot properties, since they supply the name and
        // description. Without them the method answers SYSTEM_ERROR and returns before any
        // database access, skipping the exit debug log.
        if (snapshotProps == null || snapshotProps.isEmpty()) {
          logger.error(funcName + ", Snapshot properties cannot be empty in snapshot zip file.");
          retValue = new OARMResponse<OARMSnapshotData>(context,
              getMessage(OARMConstants.Message.SYSTEM_ERROR));
          return retValue;
        }

        // The metadata comes from the archive itself, not from the caller, so an imported snapshot
        // keeps the name and description recorded when it was created.
        OARMSnapshotInfo ssInfo = OARMSnapshotInfo.fromProperties(snapshotProps);

        // store snapshot in the database
        VPolicySetPkg policySetPkg = new VPolicySetPkg();
        policySetPkg.setName(ssInfo.getName());
        policySetPkg.setDescription(ssInfo.getDescription());
        // The uploaded bytes are stored as given, only Base64-encoded, so the stored archive is
        // the one that was uploaded.
        policySetPkg.setPolicySet(new String(Base64.encodeBase64(data)));

        policySetPkg = ruleDataAccess.createVPolicySetPkg(policySetPkg);

        // The response is built from the package returned by createVPolicySetPkg, as in
        // createSnapshotInDB.
        result = SnapshotDataHelper.getInstance().getOARMSnapshotDataUIBean(policySetPkg);

        retValue = new OARMResponse<OARMSnapshotData>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while storing snapshot. Exception message = [" +
          dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<OARMSnapshotData>(context, getMessage(OARMConstants.Message.DB_ERROR));
    }
    catch (Exception e) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while storing snapshot. Exception message = [" +
          e.getMessage() + "]", e);
      retValue = new OARMResponse<OARMSnapshotData>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" +
          context + "]");
    }
    return retValue;
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.intf.SnapshotManager#diffSnapshot(oracle.oaam.serv er.admin.
   * context.OARMClientContext, java.lang.Long, java.lang.Long)
   */
  public OARMResponse<OARMSSDiffTree> diffSnapshot(OARMClientContext context, Long fromSnapshotId,
      Long toSnapshotId) {
    // Same invocation tag pattern, naming the overload that compares two stored snapshots.
    String funcName = "diffSnapshot(OARMClientContext, Long, Long)" +
        context.getInvocationContext().getInvocationId();
    OARMResponse<OARMSSDiffTree> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering");
    }
    OARMSSDiffTree result = null;
    List<OARMMessage> msgList = new ArrayList<OARMMessage>();
    try {
      // method specific validations
      validateSnapshotId(fromSnapshotId, msgList);
      // Both ids are validated before the result is checked, so a request with two bad ids gets
      // two messages. Each check also loads the row once to prove it exists.
      validateSnapshotId(toSnapshotId, msgList);
      if (msgList.size() > 0) {
        retValue = new OARMResponse<OARMSSDiffTree>(context, msgList);
      }
      else {
        // This instance reads the objects and computes the diff. The properties are read through
        // separate SnapshotUtil instances.
        SnapshotUtil snapshotUtil = new SnapshotUtil();

        // The row is loaded again after validation. Validation only proved it exists and did not
        // keep the loaded object.
        VPolicySetPkg fromPolicySetPkg = ruleDataAccess.getVPolicySetPkg(fromSnapshotId);
        // Reverses the storage encoding: the stored string becomes Base64 bytes, which decode to
        // the zip archive bytes.
        byte[] fromSnapshotData = Base64.decodeBase64(fromPolicySetPkg.getPolicySet().getBytes());
        // Each read needs a fresh ZipInputStream over a new ByteArrayInputStream, because
        // ZipInputStream reads sequentially and reading the properties consumes the stream. The
        // same byte array is wrapped again below for the objects.
        Properties fromSnapshotProps = new SnapshotUtil().getSnapshotProperties(new ZipInputStream(
            new ByteArrayInputStream(fromSnapshotData)));
        OARMSnapshotInfo fromSnapshotInfo = OARMSnapshotInfo.fromProperties(fromSnapshotProps);

        Map fromBeanMap = snapshotUtil.getImportObjects(new ZipInputStream(new ByteArrayInputStream(
            fromSnapshotData)));

        VPolicySetPkg toPolicySetPkg = ruleDataAccess.getVPolicySetPkg(toSnapshotId);
        byte[] toSnapshotData = Base64.decodeBase64(toPolicySetPkg.getPolicySet().getBytes());
        Properties toSnapshotProps = new SnapshotUtil().getSnapshotProperties(new ZipInputStream(
            new ByteArrayInputStream(toSnapshotData)));
        OARMSnapshotInfo toSnapshotInfo = OARMSnapshotInfo.fromProperties(toSnapshotProps);

        Map toBeanMap = snapshotUtil.getImportObjects(new ZipInputStream(new ByteArrayInputStream(
            toSnapshotData)));

        // Argument order matters: the from snapshot's objects are passed first and the to
        // snapshot's second, matching the from and to infos attached below.
        ExportObjectsDiff exportedObjectsDiff = snapshotUtil.getDifference(fromBeanMap, toBeanMap);

        // The diff's root-node bean trees become the client-facing tree. The raw ExportObjectsDiff
        // is kept on that tree because commitDiff applies that object, not the transformed nodes.
        result = SnapshotTransformer.transformIntoDiffTree(exportedObjectsDiff.getRootNodeBeanTreesMap());
        result.setExportedObjectsDiff(exportedObjectsDiff);
        // Both sides' metadata is attached so the client can label each side of the comparison.
        result.setFromSnapshotInfo(fromSnapshotInfo);
        result.setToSnapshotInfo(toSnapshotInfo);

        // The resulting tree is only a view. Nothing has changed in the database at this point;
        // applying it needs a separate commitDiff call.
        retValue = new OARMResponse<OARMSSDiffTree>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while doing diff snapshot. Exception message = [" +
          dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<OARMSSDiffTree>(context, getMessage(OARMConstants.Message.DB_ERROR));
    }
    catch (Exception e) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while doing diff snapshot. Exception message = [" +
          e.getMessage() + "]", e);
      retValue = new OARMResponse<OARMSSDiffTree>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" +
          context + "]");
    }
    return retValue;
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.intf.SnapshotManager#diffSnapshot(oracle.oaam.serv er.admin.
   * context.OARMClientContext, java.lang.Long, byte[])
   */
  public OARMResponse<OARMSSDiffTree> diffSnapshot(OARMClientContext context, Long fromSnapshotId,
      byte[] toSnapshotData) {
    // Same invocation tag, naming the overload that compares a stored snapshot with supplied
    // bytes.
    String funcName = "diffSnapshot(OARMClientContext, Long, byte[])" +
        context.getInvocationContext().getInvocationId();
    OARMResponse<OARMSSDiffTree> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering");
    }
    OARMSSDiffTree result = null;
    List<OARMMessage> msgList = new ArrayList<OARMMessage>();
    try {
      // method specific validations
      validateSnapshotId(fromSnapshotId, msgList);
      if (msgList.size() > 0) {
        retValue = new OARMResponse<OARMSSDiffTree>(context, msgList);
      }
      else {
        SnapshotUtil snapshotUtil = new SnapshotUtil();

        // The stored side is loaded and decoded exactly as in the two-id overload.
        VPolicySetPkg fromPolicySetPkg = ruleDataAccess.getVPolicySetPkg(fromSnapshotId);
        byte[] fromSnapshotData = Base64.decodeBase64(fromPolicySetPkg.getPolicySet().getBytes());
        Properties fromSnapshotProps = new SnapshotUtil().getSnapshotProperties(new ZipInputStream(
            new ByteArrayInputStream(fromSnapshotData)));
        OARMSnapshotInfo fromSnapshotInfo = OARMSnapshotInfo.fromProperties(fromSnapshotProps);

        Map fromBeanMap = snapshotUtil.getImportObjects(new ZipInputStream(new ByteArrayInputStream(
            fromSnapshotData)));

        // The supplied side's metadata comes from its own archive properties, read through a fresh
        // stream so the object read below starts at the beginning.
        Properties snapshotProps = new SnapshotUtil().getSnapshotProperties(new ZipInputStream(
            new ByteArrayInputStream(toSnapshotData)));
        OARMSnapshotInfo toSnapshotInfo = OARMSnapshotInfo.fromProperties(snapshotProps);

        Map toBeanMap = snapshotUtil.getImportObjects(new ZipInputStream(new ByteArrayInputStream(
            toSnapshotData)));

        // The stored snapshot is the from side and the supplied archive is the to side.
        ExportObjectsDiff exportedObjectsDiff = snapshotUtil.getDifference(fromBeanMap, toBeanMap);

        result = SnapshotTransformer.transformIntoDiffTree(exportedObjectsDiff.getRootNodeBeanTreesMap());
        result.setExportedObjectsDiff(exportedObjectsDiff);
        result.setFromSnapshotInfo(fromSnapshotInfo);
        result.setToSnapshotInfo(toSnapshotInfo);

        retValue = new OARMResponse<OARMSSDiffTree>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while doing diff snapshot. Exception message = [" +
          dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<OARMSSDiffTree>(context, getMessage(OARMConstants.Message.DB_ERROR));
    }
    catch (Exception e) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while doing diff snapshot. Exception message = [" +
          e.getMessage() + "]", e);
      retValue = new OARMResponse<OARMSSDiffTree>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" +
          context + "]");
    }
    return retValue;
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.intf.SnapshotManager#diffSnapshot(oracle.oaam.serv er.admin.
   * context.OARMClientContext, java.lang.Long)
   */
  public OARMResponse<OARMSSDiffTree> diffSnapshot(OARMClientContext context, Long fromSnapshotId) {
    // Same invocation tag, naming the overload that compares a stored snapshot with the running
    // system.
    String funcName = "diffSnapshot(OARMClientContext, Long)" +
        context.getInvocationContext().getInvocationId();
    OARMResponse<OARMSSDiffTree> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering");
    }
    OARMSSDiffTree result = null;
    List<OARMMessage> msgList = new ArrayList<OARMMessage>();
    try {
      // method specific validations
      validateSnapshotId(fromSnapshotId, msgList);
      if (msgList.size() > 0) {
        retValue = new OARMResponse<OARMSSDiffTree>(context, msgList);
      }
      else {
        SnapshotUtil snapshotUtil = new SnapshotUtil();

        VPolicySetPkg fromPolicySetPkg = ruleDataAccess.getVPolicySetPkg(fromSnapshotId);
        byte[] fromSnapshotData = Base64.decodeBase64(fromPolicySetPkg.getPolicySet().getBytes());
        Properties fromSnapshotProps = new SnapshotUtil().getSnapshotProperties(new ZipInputStream(
            new ByteArrayInputStream(fromSnapshotData)));
        OARMSnapshotInfo fromSnapshotInfo = OARMSnapshotInfo.fromProperties(fromSnapshotProps);

        Map fromBeanMap = snapshotUtil.getImportObjects(new ZipInputStream(new ByteArrayInputStream(
            fromSnapshotData)));

        // The to side is exported from the running system by getSystemExportObjects instead of
        // being read from an archive. It is produced at call time, so two calls can differ if the
        // system changes between them.
        Map toBeanMap = snapshotUtil.getSystemExportObjects();

        ExportObjectsDiff exportedObjectsDiff = snapshotUtil.getDifference(fromBeanMap, toBeanMap);

        result = SnapshotTransformer.transformIntoDiffTree(exportedObjectsDiff.getRootNodeBeanTreesMap());
        result.setExportedObjectsDiff(exportedObjectsDiff);
        // No to-side info is set here, because the live side has no archive properties.
        result.setFromSnapshotInfo(fromSnapshotInfo);

        retValue = new OARMResponse<OARMSSDiffTree>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while doing diff snapshot. Exception message = [" +
          dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<OARMSSDiffTree>(context, getMessage(OARMConstants.Message.DB_ERROR));
    }
    catch (Exception e) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while doing diff snapshot. Exception message = [" +
          e.getMessage() + "]", e);
      retValue = new OARMResponse<OARMSSDiffTree>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" +
          context + "]");
    }
    return retValue;
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.intf.SnapshotManager#diffSnapshot(oracle.oaam.serv er.admin.
   * context.OARMClientContext, byte[])
   */
  public OARMResponse<OARMSSDiffTree> diffSnapshot(OARMClientContext context, byte[] fromSnapshotData) {
    // Same invocation tag, naming the overload that compares supplied bytes with the running
    // system.
    String funcName = "diffSnapshot(OARMClientContext, byte[])" +
        context.getInvocationContext().getInvocationId();
    OARMResponse<OARMSSDiffTree> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering");
    }
    OARMSSDiffTree result = null;
    List<OARMMessage> msgList = new ArrayList<OARMMessage>();
    try {
      // method specific validations
      validateSnapshotBytes(fromSnapshotData, msgList);
      if (msgList.size() > 0) {
        retValue = new OARMResponse<OARMSSDiffTree>(context, msgList);
      }
      else {
        SnapshotUtil snapshotUtil = new SnapshotUtil();

        // Metadata for the supplied side is read through its own stream before the objects are
        // read through another.
        Properties snapshotProps = new SnapshotUtil().getSnapshotProperties(new ZipInputStream(
            new ByteArrayInputStream(fromSnapshotData)));
        OARMSnapshotInfo fromSnapshotInfo = OARMSnapshotInfo.fromProperties(snapshotProps);

        Map fromBeanMap = snapshotUtil.getImportObjects(new ZipInputStream(new ByteArrayInputStream(
            fromSnapshotData)));

        // The supplied archive is the from side and the live system export is the to side, the
        // same direction as the stored-snapshot overload.
        Map toBeanMap = snapshotUtil.getSystemExportObjects();

        ExportObjectsDiff exportedObjectsDiff = snapshotUtil.getDifference(fromBeanMap, toBeanMap);

        result = SnapshotTransformer.transformIntoDiffTree(exportedObjectsDiff.getRootNodeBeanTreesMap());
        result.setExportedObjectsDiff(exportedObjectsDiff);
        result.setFromSnapshotInfo(fromSnapshotInfo);

        retValue = new OARMResponse<OARMSSDiffTree>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while doing diff snapshot. Exception message = [" +
          dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<OARMSSDiffTree>(context, getMessage(OARMConstants.Message.DB_ERROR));
    }
    catch (Exception e) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while doing diff snapshot. Exception message = [" +
          e.getMessage() + "]", e);
      retValue = new OARMResponse<OARMSSDiffTree>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" +
          context + "]");
    }
    return retValue;
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.intf.SnapshotManager#checkDependentData(oracle. oaam.server.
   * admin.context.OARMClientContext,
   * oracle.oaam.server.admin.snapshot.data.OARMSSDiffTree)
   */
  public OARMResponse<Boolean> checkDependentData(OARMClientContext context,
      OARMSSDiffTree oarmssDiffTree) {
    // Not implemented; always returns null
    return null;
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.intf.SnapshotManager#commitDiff(oracle.oaam.serve r.admin.
   * context.OARMClientContext, oracle.oaam.server.admin.snapshot.data.OARMSSDiffTree)
   */
  @AuditInfo(event = AuditEvent.CommitDiff, inputMappings = { @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "oarmssDiffTree", attributeName = EventAttribute.SnapshotDiffTree) }, outputMappings = {})
  public OARMResponse<Boolean> commitDiff(OARMClientContext context, OARMSSDiffTree oarmssDiffTree) {
    // Delegates with delete set to false. This overload carries its own audit event, distinct from
    // the one on the three-argument overload.
    return commitDiff(context, oarmssDiffTree, false);
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.intf.SnapshotManager#commitDiff(oracle.oaam.serve r.admin.
   * context.OARMClientContext, oracle.oaam.server.admin.snapshot.data.OARMSSDiffTree, boolean)
   */
  @AuditInfo(event = AuditEvent.CommitDiffWithDelete, inputMappings = {
      @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "oarmssDiffTree", attributeName = EventAttribute.SnapshotDiffTree),
      @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "delete", attributeName = EventAttribute.IsDeleteSnapshotItems) }, outputMappings = {})
  public OARMResponse<Boolean> commitDiff(OARMClientContext context, OARMSSDiffTree oarmssDiffTree,
      boolean delete) {
    // Same invocation tag, naming the three-argument overload that both commitDiff entry points
    // run through.
    String funcName = "commitDiff(OARMClientContext, OARMSSDiffTree, boolean)" + context
        .getInvocationContext().getInvocationId();
    OARMResponse<Boolean> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering");
    }

    Boolean result = null;
    List<OARMMessage> msgList = new ArrayList<OARMMessage>();
    try {
      // method specific validations
      if (msgList.size() > 0) {
        retValue = new OARMResponse<Boolean>(context, msgList);
      }
      else {
        // The ExportObjectsDiff attached to the tree by a diff method is applied, not the
        // transformed nodes. The tree passed in must therefore come from one of the diffSnapshot
        // methods, and a null tree throws and is reported as SYSTEM_ERROR.
        SnapshotUtil snapshotUtil = new SnapshotUtil();
        // The delete flag is passed to commitDifference unchanged.
        snapshotUtil.commitDifference(oarmssDiffTree.getExportedObjectsDiff(), delete);

        // TRUE is returned only when commitDifference finishes without throwing. Any failure
        // yields an error message response instead.
        result = Boolean.TRUE;
        retValue = new OARMResponse<Boolean>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // A failed commit rolls back the transaction and answers DB_ERROR or SYSTEM_ERROR, in the
      // same way as the other operations.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while commiting snapshot diff. Exception message = [" +
          dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR));
    }
    catch (Exception e) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while commiting snapshot diff. Exception message = [" +
          e.getMessage() + "]", e);
      retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" +
          context + "]");
    }
    return retValue;
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.impl.AdminRequestProcessor#getModuleName()
   */
  public Module getModuleName() {
    // Identifies this processor to AdminRequestProcessor as the snapshot manager module.
    return Module.SNAPSHOT_MGR;
  }

  // utility methods

  /**
   * Validate OARMSnapshotData
   * @param oarmSnapshotData OARM Snapshot information
   * @return list of messages, if any
   */
  public List<OARMMessage> validateSnapshotData(OARMSnapshotData oarmSnapshotData) {
    // Both checks run independently, so a missing name and a missing description give two
    // messages. StringUtil.isEmpty counts both null and empty as missing, and a null argument
    // throws to the caller's handler.
    String funcName = "validateSnapshotData(OARMSnapshotData)";
    // An empty returned list means the data passed; callers test its size to decide whether to
    // proceed.
    List<OARMMessage> msgList = new ArrayList<OARMMessage>();

    if (StringUtil.isEmpty(oarmSnapshotData.getName())) {
      logger.error(funcName + ", Snapshot name cannot be null or empty");
      msgList.add(getMessage(OARMConstants.Message.SNAPSHOT_NAME_REQUIRED));
    }
    if (StringUtil.isEmpty(oarmSnapshotData.getDescription())) {
      logger.error(funcName + ", Snapshot description cannot be null or empty");
      msgList.add(getMessage(OARMConstants.Message.SNAPSHOT_DESC_REQUIRED));
    }

    return msgList;
  }

  /**
   * Validates if the snapshot ID is not null or if a snapshot exists in the database for the given
   * ID
   * @param snapshotId Snapshot ID
   * @param msgList Messages for OARM
   * @throws Exception In case of any technical error while doing validation check
   */
  public void validateSnapshotId(Long snapshotId, List<OARMMessage> msgList) throws Exception {
    String funcName = "validateSnapshotId(Long, List<OARMMessage>)";
    // A null id adds SNAPSHOT_ID_NULL without a database lookup. Any exception from the lookup
    // propagates to the calling method's handler.
    if (snapshotId == null) {
      logger.error(funcName + ", Snapshot ID cannot be null");
      msgList.add(getMessage(OARMConstants.Message.SNAPSHOT_ID_NULL));
    }
    else {
      // Existence is proved by loading the whole row; the loaded object is discarded afterwards.
      VPolicySetPkg policySetPkg = ruleDataAccess.getVPolicySetPkg(snapshotId);
      if (policySetPkg == null) {
        logger.error(funcName + ", Snapshot with snapshot ID " + snapshotId + "does not exist.");
        // The id is passed as the message argument, so a missing snapshot 42 yields
        // SNAPSHOT_ID_NOT_FOUND with the argument "42".
        msgList.add(getMessage(OARMConstants.Message.SNAPSHOT_ID_NOT_FOUND, new String[] { snapshotId
            .toString() }));
      }
    }

  }

  /**
   * Validates if the snapshot data bytes is null or not
   * @param snapshotBytes Snapshot bytes
   * @param msgList Messages for OARM
   * @throws Exception In case of any technical error while doing validation check
   */
  public void validateSnapshotBytes(byte[] snapshotBytes, List<OARMMessage> msgList) throws Exception {
    String funcName = "validateSnapshotBytes(byte[], List<OARMMessage>)";
    // Only null is rejected. A zero-length array passes this check.
    if (snapshotBytes == null) {
      logger.error(funcName + ", Snapshot bytes cannot be null");
      msgList.add(getMessage(OARMConstants.Message.SNAPSHOT_BTYES_NULL));
    }
  }

  /**
   * Creates a snapshot
   * @param context Client Context
   * @param oarmSnapshotData Snapshot Data Object as disseminated to user
   * @return Snapshot bytes
   * @throws Exception if the snapshot cannot be created.
   */
  public byte[] createSnapshot(OARMClientContext context, OARMSnapshotData oarmSnapshotData)
      throws Exception {
    // populate snapshot info from input data
    OARMSnapshotInfo ssInfo = new OARMSnapshotInfo();
    // Name and description in the archive's metadata come from the caller's input.
    ssInfo.setName(oarmSnapshotData.getName());
    ssInfo.setDescription(oarmSnapshotData.getDescription());

    // populate metadata
    ssInfo.setUserPrincipal(context.getSessionContext().getUserPrincipal());
    // Records who requested the snapshot and from which client address, both taken from the
    // session context.
    ssInfo.setClientIp(context.getSessionContext().getIpAddress());
    try {
      // The server address and host name come from the local host. If resolution fails, the
      // snapshot is still created without them and the failure is logged only at debug level.
      InetAddress addr = InetAddress.getLocalHost();

      // Get IP Address
      ssInfo.setServerIp(addr.getHostAddress());

      // Get hostname
      ssInfo.setServerName(addr.getHostName());
    }
    catch (UnknownHostException e) {
      logger.debug("createSnapshot: Getting unknown host exception e=" + e);
    }
    // export system snapshot
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // exportRootset writes the system's objects together with the metadata properties into this
    // stream, and storeSnapshot and the diff methods later read those properties back.
    ZipOutputStream zos = new ZipOutputStream(bos);
    new SnapshotUtil().exportRootset(zos, ssInfo.toProperties());
    if (zos != null) {
      // The zip stream must be closed before toByteArray, because closing writes the archive's
      // central directory. Without it the bytes would not read back as a complete archive.
      zos.close();
    }
    return bos.toByteArray();
  }

  /**
   * Deletes the listed snapshots, but only after every id has passed validation; if any id is null
   * or missing, nothing is deleted. Duplicates collapse in the HashSet, so each row is deleted
   * once: [5, 5, 7] validates 5 twice and deletes rows 5 and 7. An empty list passes validation
   * and returns TRUE with nothing deleted, while a null list yields SNAPSHOT_ID_LIST_REQUIRED.
   */
  @AuditInfo(event = AuditEvent.DeleteSnapshots, inputMappings = { @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "snapshotIds", attributeName = EventAttribute.SnapshotIds) }, outputMappings = {})
  public OARMResponse<Boolean> deleteSnapshots(OARMClientContext context, List<Long> snapshotIds) {
    // Same invocation tag pattern used by every operation in this class.
    String funcName = "deleteSnapshot(OARMClientContext, List<Long>)" +
        context.getInvocationContext().getInvocationId();
    OARMResponse<Boolean> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering");
    }

    // Starts as FALSE and is set to TRUE only after every delete has run.
    Boolean result = Boolean.FALSE;
    List<OARMMessage> msgList = new ArrayList<OARMMessage>();
    try {
      HashSet<Long> snapshotIdSet = new HashSet<Long>();
      if (snapshotIds == null) {
        retValue = new OARMResponse<Boolean>(context,
            getMessage(OARMConstants.Message.SNAPSHOT_ID_LIST_REQUIRED));
        // The early return skips the exit debug log.
        return retValue;
      }
      // method specific validations
      for (Long snapshotId : snapshotIds) {
        validateSnapshotId(snapshotId, msgList);
        snapshotIdSet.add(snapshotId);
      }
      if (msgList.size() > 0) {
        retValue = new OARMResponse<Boolean>(context, msgList);
      }
      else {
        // Deletes run over the set, whose iteration order is unspecified, so rows are not
        // necessarily deleted in the caller's order.
        for (Long snapshotId : snapshotIdSet) {
          ruleDataAccess.deleteVPolicySetPkg(snapshotId);
        }
        result = Boolean.TRUE;
        retValue = new OARMResponse<Boolean>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // If a delete throws partway through, the transaction is rolled back and the response
      // carries DB_ERROR or SYSTEM_ERROR instead of TRUE.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while deleting snapshot. Exception message = [" +
          dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR));
    }
    catch (Exception e) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while deleting snapshot. Exception message = [" +
          e.getMessage() + "]", e);
      retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" +
          context + "]");
    }
    return retValue;
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.intf.SnapshotManager#getSnapshotDataTree(oracle. oaam.server
   * .admin.context.OARMClientContext, java.lang.Long)
   */
  public OARMResponse<OARMSSDataTree> getSnapshotDataTree(OARMClientContext context, Long snapshotId) {
    // Same invocation tag, naming the overload that reads a stored snapshot.
    String funcName = "getSnapshotDataTree(OARMClientContext, Long)" +
        context.getInvocationContext().getInvocationId();
    OARMResponse<OARMSSDataTree> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering");
    }
    OARMSSDataTree result = null;
    List<OARMMessage> msgList = new ArrayList<OARMMessage>();
    try {
      // method specific validations
      validateSnapshotId(snapshotId, msgList);
      if (msgList.size() > 0) {
        retValue = new OARMResponse<OARMSSDataTree>(context, msgList);
      }
      else {
        SnapshotUtil snapshotUtil = new SnapshotUtil();

        // The stored string is decoded back to zip bytes exactly as in the diff methods.
        VPolicySetPkg fromPolicySetPkg = ruleDataAccess.getVPolicySetPkg(snapshotId);
        byte[] snapshotData = Base64.decodeBase64(fromPolicySetPkg.getPolicySet().getBytes());
        // As elsewhere, the properties and the objects are read through separate streams over the
        // same bytes.
        Properties snapshotProps = new SnapshotUtil().getSnapshotProperties(new ZipInputStream(
            new ByteArrayInputStream(snapshotData)));
        OARMSnapshotInfo snapshotInfo = OARMSnapshotInfo.fromProperties(snapshotProps);

        Map ssBeanMap = snapshotUtil.getImportObjects(new ZipInputStream(new ByteArrayInputStream(
            snapshotData)));

        // Arranges the archive's objects into lists of BeanDataNode trees keyed by String.
        // transformIntoDataTree then turns this map into the client tree, and the archive's
        // metadata is attached to it.
        Map<String, List<BeanDataNode>> rootNodeBeanDataTreeMap = snapshotUtil.getRootNodeBeanDataTreesMap(ssBeanMap);
        result = SnapshotTransformer.transformIntoDataTree(rootNodeBeanDataTreeMap);
        result.setOarmSnapshotInfo(snapshotInfo);

        // The tree reflects only the archive's contents and does not compare them with the running
        // system.
        retValue = new OARMResponse<OARMSSDataTree>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while doing diff snapshot. Exception message = [" +
          dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<OARMSSDataTree>(context, getMessage(OARMConstants.Message.DB_ERROR));
    }
    catch (Exception e) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while doing diff snapshot. Exception message = [" +
          e.getMessage() + "]", e);
      retValue = new OARMResponse<OARMSSDataTree>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" +
          context + "]");
    }
    return retValue;
  }

  /*
   * (non Javadoc)
   * @see oracle.oaam.server.admin.intf.SnapshotManager#getSnapshotDataTree(oracle. oaam.server
   * .admin.context.OARMClientContext, byte[])
   */
  public OARMResponse<OARMSSDataTree> getSnapshotDataTree(OARMClientContext context, byte[] snapshotData) {
    String funcName = "getSnapshotDataTree(OARMClientContext, Long)" +
        context.getInvocationContext().getInvocationId();
    OARMResponse<OARMSSDataTree> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering");
    }
    OARMSSDataTree result = null;
    List<OARMMessage> msgList = new ArrayList<OARMMessage>();
    try {
      // method specific validations
      if (msgList.size() > 0) {
        retValue = new OARMResponse<OARMSSDataTree>(context, msgList);
      }
      else {
        // Works entirely on the supplied bytes, without reading the database. A null array throws
        // while being wrapped and is reported as SYSTEM_ERROR.
        SnapshotUtil snapshotUtil = new SnapshotUtil();
        // Metadata and objects are read through separate streams over the same bytes, in the same
        // order as the stored-snapshot overload.
        Properties snapshotProps = new SnapshotUtil().getSnapshotProperties(new ZipInputStream(
            new ByteArrayInputStream(snapshotData)));
        OARMSnapshotInfo snapshotInfo = OARMSnapshotInfo.fromProperties(snapshotProps);

        Map ssBeanMap = snapshotUtil.getImportObjects(new ZipInputStream(new ByteArrayInputStream(
            snapshotData)));

        // The same grouping and transformation as the stored-snapshot overload, so both overloads
        // return trees of the same shape.
        Map<String, List<BeanDataNode>> rootNodeBeanDataTreeMap = snapshotUtil.getRootNodeBeanDataTreesMap(ssBeanMap);
        result = SnapshotTransformer.transformIntoDataTree(rootNodeBeanDataTreeMap);
        result.setOarmSnapshotInfo(snapshotInfo);

        retValue = new OARMResponse<OARMSSDataTree>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // Any failure while reading the supplied archive ends in an error message response after a
      // rollback, like every other operation here.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while doing diff snapshot. Exception message = [" +
          dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<OARMSSDataTree>(context, getMessage(OARMConstants.Message.DB_ERROR));
    }
    catch (Exception e) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while doing diff snapshot. Exception message = [" +
          e.getMessage() + "]", e);
      retValue = new OARMResponse<OARMSSDataTree>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" +
          context + "]");
    }
    return retValue;
  }
}
