/*
 * Converts transaction configuration between the admin-side OARM beans and the tracker data types,
 * in both directions: transaction definitions, transaction-to-entity maps, data element
 * definitions and data element mappings. The entity map converters build their transaction part
 * with this class's own transaction converters and their entity part with the EntityDataHelper
 * singleton. Except getDataElemDef, which hands back its second argument unchanged, each converter
 * returns null when its source is null. Callers share the one instance from getInstance, whose
 * construction also sets the static data access manager.
 */
package oracle.oaam.server.admin.helper;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDataElementMapping;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import oracle.oaam.server.admin.common.data.OARMTrxDef;
import oracle.oaam.server.admin.entity.impl.EntityDataHelper;
import oracle.oaam.server.admin.transaction.data.OARMDataElemDef;
import oracle.oaam.server.admin.transaction.data.OARMTransactionDataMapping;
import oracle.oaam.server.admin.transaction.data.OARMTransactionEntityDefMap;

public class TransactionHelper {
  private static final TransactionHelper instance;
  static Logger logger = Logger.getLogger(KbaHelper.class);
  /**
   * Static, yet assigned by the private constructor; it stays null if creating the manager throws,
   * because the exception is only logged and not rethrown.
   */
  static VCryptDataAccessMgr dataAccessMgr = null;

  // Created after the logger and data access fields are initialized
  static {
    instance = new TransactionHelper();
  }

  /**
   * Runs once, from the static initializer, so a failure here never stops the class from loading
   * or getInstance from returning an instance.
   */
  private TransactionHelper() {
    try {
      dataAccessMgr = new VCryptDataAccessMgr();
    } catch (Exception ex) {
      logger.error("UserHelper initialization ", ex);
    }
  }

  public static TransactionHelper getInstance() {
    return instance;
  }

  /**
   * Copies every field of the persisted record, including timestamps, ids, global id and notes,
   * straight into the bean constructor.
   */
  public OARMTrxDef getOARMTrxDef(VTTrxDef trxDef) {
    if (trxDef == null) {
      return null;
    }
    OARMTrxDef oTrxDef =
      new OARMTrxDef(trxDef.getCreateTime(), trxDef.getUpdateTime(), trxDef.getTrxDefId(),
                     trxDef.getGlobalId(), trxDef.getName(), trxDef.getNameRBKey(),
                     trxDef.getDescription(), trxDef.getDescriptionRBKey(), trxDef.getTrxDefKey(),
                     trxDef.getStatus(), trxDef.getNotes(), trxDef.getRetentionPeriod());
    return oTrxDef;
  }

  /**
   * Create and update times, ids and the key come from the wrapped VTTrxDef, while name,
   * descriptions, status, notes and retention come from the wrapper's own getters; a non-null
   * trxDef whose getVTrxDef() returns null throws a NullPointerException.
   */
  public OARMTrxDef getOARMTrxDef(TransactionDef trxDef) {
    if (trxDef == null) {
      return null;
    }
    OARMTrxDef oTrxDef =
      new OARMTrxDef(trxDef.getVTrxDef().getCreateTime(), trxDef.getVTrxDef().getUpdateTime(),
                     trxDef.getVTrxDef().getTrxDefId(), trxDef.getVTrxDef().getGlobalId(),
                     trxDef.getName(), trxDef.getNameRBKey(), trxDef.getDescription(),
                     trxDef.getDescriptionRBKey(), trxDef.getVTrxDef().getTrxDefKey(),
                     trxDef.getStatus(), trxDef.getNotes(), trxDef.getRetentionPeriod());
    return oTrxDef;
  }

  public TransactionDef getTransactionDef(OARMTrxDef trxDef) {
    if (trxDef == null) {
      return null;
    }
    // The new record carries only the id, so the result has no timestamps or global id, and the
    // overload below does not copy notes either.
    VTTrxDef ntrxDef = new VTTrxDef();
    ntrxDef.setTrxDefId(trxDef.getTrxDefId());
    return (getTransactionDef(trxDef, new TransactionDef(ntrxDef)));
  }

  /**
   * Fills the passed transactionDef in place and returns that same object, so it must be non-null
   * whenever trxDef is; names and descriptions are trimmed through AdminHelper, while key, status
   * and retention are copied as they are.
   */
  public TransactionDef getTransactionDef(OARMTrxDef trxDef, TransactionDef transactionDef) {
    if (trxDef == null) {
      return null;
    }
    transactionDef.setName(AdminHelper.trim(trxDef.getName()));
    transactionDef.setNameRBKey(AdminHelper.trim(trxDef.getNameRBKey()));
    transactionDef.setDescription(AdminHelper.trim(trxDef.getDescription()));
    transactionDef.setDescriptionRBKey(AdminHelper.trim(trxDef.getDescriptionRBKey()));
    transactionDef.setStatus(trxDef.getStatus());
    transactionDef.setTransactionDefKey(trxDef.getTrxDefKey());
    transactionDef.setRetentionPeriod(trxDef.getRetentionPeriod());

    return transactionDef;
  }

  public OARMTransactionEntityDefMap getOARMTransactionEntityMapDef(TransactionEntityMapDef trxEntityMapDef) {
    OARMTransactionEntityDefMap transactionEntityDefMap = null;
    if (trxEntityMapDef != null) {
      transactionEntityDefMap = new OARMTransactionEntityDefMap();
      transactionEntityDefMap.setTrxEntityDefMapId(trxEntityMapDef.getTrxEntDefMapId());
      // A null transaction definition on the source becomes a null trxDef here, since the
      // converter above returns null for null.
      transactionEntityDefMap.setTrxDef(getOARMTrxDef(trxEntityMapDef.getTransactionDef()));
      VTEntityDef vEntityDef = null;
      // The entity bean is set only when both the EntityDef wrapper and its VTEntityDef exist;
      // otherwise the field keeps whatever default the new bean has.
      if (trxEntityMapDef.getEntityDef() != null) {
        vEntityDef = trxEntityMapDef.getEntityDef().getVTEntityDef();
      }
      if (vEntityDef != null) {
        transactionEntityDefMap.setEntityDef(EntityDataHelper.getInstance().getOARMEntityDefUIBean(vEntityDef));
      }
      transactionEntityDefMap.setName(trxEntityMapDef.getName());
      transactionEntityDefMap.setNameRBKey(trxEntityMapDef.getNameRBKey());
      transactionEntityDefMap.setDescription(trxEntityMapDef.getDescription());
      transactionEntityDefMap.setDescriptionRBKey(trxEntityMapDef.getDescriptionRBKey());
      transactionEntityDefMap.setDisplayOrder(trxEntityMapDef.getDisplayOrder());
      transactionEntityDefMap.setRelationType(trxEntityMapDef.getRelType());
    }
    return transactionEntityDefMap;
  }

  /**
   * When vtTrxDefEntityDefMap is supplied it is used as given, with its ids left untouched; only
   * when it is null is a new record built from the converted entity and transaction ids.
   */
  public TransactionEntityMapDef getTransactionEntityMapDef(OARMTransactionEntityDefMap transactionEntityDefMap,
                                                            VTTrxDefEntityDefMap vtTrxDefEntityDefMap) {
    TransactionEntityMapDef trxEntityDefMap = null;
    if (transactionEntityDefMap != null) {
      // Goes through the one-argument converter, so this TransactionDef holds the id plus the
      // trimmed display fields, with no timestamps.
      TransactionDef trxDef = getTransactionDef(transactionEntityDefMap.getTrxDef());
      VTEntityDef vEntityDef =
        EntityDataHelper.getInstance().getEntityDef(transactionEntityDefMap.getEntityDef());
      EntityDef entityDef = null;
      if (vEntityDef != null) {
        entityDef = new EntityDef(vEntityDef);
      }
      // The new record gets an id only for each side that converted to non-null, so a missing
      // entity or transaction leaves that id unset.
      if (vtTrxDefEntityDefMap == null) {
        vtTrxDefEntityDefMap = new VTTrxDefEntityDefMap();
        if (entityDef != null) {
          vtTrxDefEntityDefMap.setEntityDefId(entityDef.getEntityDefId());
        }
        if (trxDef != null) {
          vtTrxDefEntityDefMap.setTrxDefId(trxDef.getTransactionDefId());
        }
      }
      trxEntityDefMap = new TransactionEntityMapDef(vtTrxDefEntityDefMap, entityDef, trxDef);
      trxEntityDefMap.setName(transactionEntityDefMap.getName());
      trxEntityDefMap.setNameRBKey(transactionEntityDefMap.getNameRBKey());
      trxEntityDefMap.setDescription(transactionEntityDefMap.getDescription());
      trxEntityDefMap.setDescriptionRBKey(transactionEntityDefMap.getDescriptionRBKey());
      trxEntityDefMap.setDisplayOrder(transactionEntityDefMap.getDisplayOrder());
      String relationType = transactionEntityDefMap.getRelationType();
      // Falls back to the map's name, so a map named "Payee" with no relation type gets the
      // relation type "Payee"; if both are null it stays null.
      if (relationType == null) {
        String name = transactionEntityDefMap.getName();
        relationType = name;
      }
      trxEntityDefMap.setRelationType(relationType);
    }
    return trxEntityDefMap;
  }

  /**
   * The transaction id is not read from dataElemDef but taken from the caller, who must pass the
   * id of the transaction that owns the element.
   */
  public OARMDataElemDef getOARMDataElemDef(DataElemDef dataElemDef, Long trxDefId) {
    OARMDataElemDef oarmDataElemDef = null;
    if (dataElemDef != null) {
      oarmDataElemDef = new OARMDataElemDef();
      oarmDataElemDef.setTrxDefId(trxDefId);
      oarmDataElemDef.setDataDefElementId(dataElemDef.getDataDefElemId());
      oarmDataElemDef.setDataDefId(dataElemDef.getDataDefId());
      // Column, row, type, key, texts, RB keys and the encryption flag live on the persisted
      // element and are copied only when it exists, while namespace, required flag and status come
      // from the wrapper regardless.
      if (dataElemDef.getVTDataDefElement() != null) {
        oarmDataElemDef.setDataColumn(dataElemDef.getVTDataDefElement().getDataColumn());
        oarmDataElemDef.setDataRow(dataElemDef.getVTDataDefElement().getDataRow());
        oarmDataElemDef.setDataType(dataElemDef.getVTDataDefElement().getDataType());
        oarmDataElemDef.setDefKey(dataElemDef.getVTDataDefElement().getDefKey());
        oarmDataElemDef.setDescription(dataElemDef.getVTDataDefElement().getDescription());
        oarmDataElemDef.setDescriptionRBKey(dataElemDef.getVTDataDefElement().getDescriptionRBKey());
        oarmDataElemDef.setEncrypted(dataElemDef.getVTDataDefElement().getIsEncrypted());
        oarmDataElemDef.setName(dataElemDef.getVTDataDefElement().getName());
        oarmDataElemDef.setNameRBKey(dataElemDef.getVTDataDefElement().getNameRBKey());
      }
      oarmDataElemDef.setNamespace(dataElemDef.getNamespace());
      oarmDataElemDef.setNamespaceRBKey(dataElemDef.getNamespaceRBKey());
      oarmDataElemDef.setRequired(dataElemDef.getIsRequired());
      oarmDataElemDef.setStatus(dataElemDef.getStatus());
    }
    return oarmDataElemDef;
  }

  /**
   * Updates an existing element in place or creates one, returning the object written; namespace,
   * status and both RB keys are never copied back.
   */
  public DataElemDef getDataElemDef(OARMDataElemDef oarmDataElemDef, DataElemDef dataElemDef) {
    if (oarmDataElemDef != null) {
      // A freshly created element gets no index or row id; those are copied from data column and
      // data row only when updating an element passed in.
      if (dataElemDef == null) {
        dataElemDef = new DataElemDef(new VTDataDefElement());
      } else {
        dataElemDef.setIndex(oarmDataElemDef.getDataColumn());
        dataElemDef.setRowId(oarmDataElemDef.getDataRow());
      }
      dataElemDef.setDataType(oarmDataElemDef.getDataType());
      dataElemDef.setDefKey(oarmDataElemDef.getDefKey());
      dataElemDef.setDescription(oarmDataElemDef.getDescription());
      dataElemDef.setName(oarmDataElemDef.getName());
      dataElemDef.setIsEncrypted(oarmDataElemDef.isEncrypted());
      dataElemDef.setIsRequired(oarmDataElemDef.isRequired());
    }
    return dataElemDef;
  }

  /**
   * Delegates with a null entity map id, so the resulting bean is tied only to the transaction and
   * not to any entity map.
   */
  public OARMTransactionDataMapping getOARMTransactionDataMapping(TransactionDataElementMapping trxDataElemMapping,
                                                                  Long trxDefId) {
    return (getOARMTransactionDataMapping(trxDataElemMapping, trxDefId, null));
  }

  public OARMTransactionDataMapping getOARMTransactionDataMapping(TransactionDataElementMapping trxDataElemMapping,
                                                                  Long trxDefId, Long trxEntMapId) {
    OARMTransactionDataMapping oarmTrxDataMapping = null;
    if (trxDataElemMapping != null) {
      oarmTrxDataMapping = new OARMTransactionDataMapping();
      // Both ids come from the caller rather than from the mapping itself, which does not supply
      // them here.
      oarmTrxDataMapping.setTrxDefId(trxDefId);
      oarmTrxDataMapping.setTrxEntityDefMapId(trxEntMapId);
      oarmTrxDataMapping.setDestElementDefId(trxDataElemMapping.getDestElementDefId());
      oarmTrxDataMapping.setMappingId(trxDataElemMapping.getMappingId());
      oarmTrxDataMapping.setMappingName(trxDataElemMapping.getName());
      oarmTrxDataMapping.setMappingNotes(trxDataElemMapping.getMappingNotes());
      oarmTrxDataMapping.setMappingParams(trxDataElemMapping.getMappingParams());
      oarmTrxDataMapping.setMappingScheme(trxDataElemMapping.getMappingScheme());
      oarmTrxDataMapping.setSrcElementDefIds(trxDataElemMapping.getSourceElementDefIds());
    }
    return oarmTrxDataMapping;
  }

  /**
   * Neither transaction id nor entity map id is carried back, because the mapping receives only
   * the fields set below.
   */
  public TransactionDataElementMapping getTransactionDataMapping(OARMTransactionDataMapping oarmTrxDataElemMapping) {
    TransactionDataElementMapping trxDataElementMapping = null;
    if (oarmTrxDataElemMapping != null) {
      trxDataElementMapping = new TransactionDataElementMapping();
      trxDataElementMapping.setDestElementDefId(oarmTrxDataElemMapping.getDestElementDefId());
      trxDataElementMapping.setMappingId(oarmTrxDataElemMapping.getMappingId());
      trxDataElementMapping.setMappingName(oarmTrxDataElemMapping.getMappingName());
      trxDataElementMapping.setMappingNotes(oarmTrxDataElemMapping.getMappingNotes());
      trxDataElementMapping.setMappingParams(oarmTrxDataElemMapping.getMappingParams());
      trxDataElementMapping.setMappingScheme(oarmTrxDataElemMapping.getMappingScheme());
      // The source id map must be non-null with Integer keys and Long values, otherwise this
      // throws a NullPointerException or ClassCastException.
      Map srcElemDefIds = oarmTrxDataElemMapping.getSrcElementDefIds();
      Set orderKeys = srcElemDefIds.keySet();
      Iterator keyIterator = orderKeys.iterator();
      // Iteration order follows the map's key set, but each id is added together with its own
      // order key, so {1=101, 2=205} adds (1, 101) and (2, 205) in whichever order the keys come
      // out.
      while (keyIterator.hasNext()) {
        Integer order = (Integer) keyIterator.next();
        trxDataElementMapping.addSourceElementDefId(order,
                                                    (Long) srcElemDefIds.get(order));
      }
    }
    return trxDataElementMapping;
  }
}
