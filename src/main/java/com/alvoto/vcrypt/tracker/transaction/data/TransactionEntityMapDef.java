/*
 * Wraps a VTTrxDefEntityDefMap bean that links a transaction definition to an entity definition.
 * Nearly every getter and setter passes straight through to that bean. The TransactionDef and
 * EntityDef objects are held alongside it, and getFQKey uses them to build a delimited, fully
 * qualified key for the mapping.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;

public class TransactionEntityMapDef {
    private VTTrxDefEntityDefMap vtTrxDefEntityDefMap;

    private TransactionDef transactionDef;
    private EntityDef entityDef;

    /**
     * These two labels go before the entity definition key and the relation type in getFQKey.
     * Because they are static and not final, assigning a new value changes every key built
     * afterwards.
     */
    public static String FQKeyName = "entityDefKey";
    public static String FQRelationTypeKeyName = "entityRelType";


    /**
     * Starts from a new empty bean so the setters have something to write into. Both definitions
     * are left null, and getFQKey dereferences entityDef, so instances made here cannot build a
     * key.
     */
    public TransactionEntityMapDef() {
        this(new VTTrxDefEntityDefMap(), null, null);
    }

    /**
     * Note that the entity definition comes before the transaction definition in the parameter
     * list. The bean reference is stored as given, so the setters below write into the caller's
     * bean.
     */
    public TransactionEntityMapDef(VTTrxDefEntityDefMap vtTrxDefEntityDefMap, EntityDef entityDef, TransactionDef txnDef) {
        this.vtTrxDefEntityDefMap = vtTrxDefEntityDefMap;
        this.transactionDef = txnDef;
        this.entityDef = entityDef;
    }


    public TransactionDef getTransactionDef() {
        return transactionDef;
    }

    public EntityDef getEntityDef() {
        return entityDef;
    }

    public VTTrxDefEntityDefMap getVTTrxDefEntityDefMap() {
        return vtTrxDefEntityDefMap;
    }

    public Long getTrxEntDefMapId() {
        return vtTrxDefEntityDefMap.getMapId();
    }

    public Long getEntityDefId() {
        return vtTrxDefEntityDefMap.getEntityDefId();
    }

    public String getRelType() {
        return vtTrxDefEntityDefMap.getRelationType();
    }

    /**
     * The key has the form [TransactionDef.FQKeyName D txKey D] entityRelType D relType D
     * entityDefKey D entityKey, where D is StringUtil.getDelimiter(). For example, with
     * transaction key T1, relation R and entity key E1 the parts are TransactionDef.FQKeyName, T1,
     * entityRelType, R, entityDefKey, E1. The transaction part is left out when transactionDef is
     * null, but entityDef must be set.
     */
    public String getFQKey() {
        StringBuffer fqKey = new StringBuffer();
        if ( transactionDef != null ) {
            fqKey.append(TransactionDef.FQKeyName).append(StringUtil.getDelimiter()).append(transactionDef.getTransactionDefKey()).append(StringUtil.getDelimiter());
        }
        fqKey.append(FQRelationTypeKeyName).append(StringUtil.getDelimiter()).append(getRelType())
          .append(StringUtil.getDelimiter()).append(FQKeyName).append(StringUtil.getDelimiter())
          .append(entityDef.getEntityDefKey());
        return fqKey.toString();
    }

    public int getDisplayOrder() {
        return vtTrxDefEntityDefMap.getDisplayOrder();
    }

    public String getName() {
        return vtTrxDefEntityDefMap.getName();
    }

    public String getNameRBKey() {
        return vtTrxDefEntityDefMap.getNameRBKey();
    }

    public String getDescription() {
        return vtTrxDefEntityDefMap.getDescription();
    }

    public String getDescriptionRBKey() {
        return vtTrxDefEntityDefMap.getDescriptionRBKey();
    }

    public Long getTrxDefId() {
        return vtTrxDefEntityDefMap.getTrxDefId();
    }


    /**
     * These setters change only the bean. If setTrxDefId or setEntityDefId is called, the held
     * transactionDef and entityDef objects are not updated, so getFQKey can disagree with the ids.
     */
    public void setDescription(String description) {
        vtTrxDefEntityDefMap.setDescription(description);
    }

    public void setDescriptionRBKey(String descriptionRBKey) {
        vtTrxDefEntityDefMap.setDescriptionRBKey(descriptionRBKey);
    }

    public void setDisplayOrder(int displayOrder) {
        vtTrxDefEntityDefMap.setDisplayOrder(displayOrder);
    }

    public void setEntityDefId(Long entityDefId) {
        vtTrxDefEntityDefMap.setEntityDefId(entityDefId);
    }


    public void setName(String name) {
        vtTrxDefEntityDefMap.setName(name);
    }

    public void setNameRBKey(String nameRBKey) {
        vtTrxDefEntityDefMap.setNameRBKey(nameRBKey);
    }

    public void setNotes(String notes) {
        vtTrxDefEntityDefMap.setNotes(notes);
    }

    public void setRelationType(String relationType) {
        vtTrxDefEntityDefMap.setRelationType(relationType);
    }

    public void setTrxDefId(Long trxDefId) {
        vtTrxDefEntityDefMap.setTrxDefId(trxDefId);
    }
}
