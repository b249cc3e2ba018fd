package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDataElementMapping;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionUIUtil;

/**
 * Test data: a transaction definition made the way the admin screens make one, through
 * TransactionUIUtil: the definition (with its input definition), source elements, attribute
 * elements and a direct mapping from each source element to its attribute; entity definitions
 * with their data, display and id elements, linked to the transaction. Run as a program it
 * creates them in the working folder's database: java ... TrackerDefinitions TRXKEY ENTITYKEY.
 */
public class TrackerDefinitions {

    static int stringType() {
        return UserDefEnum.getElementValue("tracker.transaction.entity.profile.data.type.enum", "string");
    }

    static int direct() {
        return UserDefEnum.getElementValue("tracker.transaction.data.generation.scheme.enum", "direct");
    }

    static DataElemDef element(String name) {
        DataElemDef elem = new DataElemDef();
        elem.setName(name);
        // The name also serves as the def key; createTransactionDef links a source element to an
        // entity element when their def keys are equal.
        elem.setDefKey(name);
        elem.setDataType(stringType());
        return elem;
    }

    /** Creates an active entity definition with the given string elements; the first one is its id and name. */
    public static EntityDef createEntityDef(String key, String... items) throws Exception {
        TransactionUIUtil util = TransactionUIUtil.getInstance();
        EntityDef def = new EntityDef();
        def.setName("Entity " + key);
        def.setDescription("Entity " + key);
        def.setEntityDefKey(key);
        def = util.createEntityDef(def);
        DataElemDef first = null;
        for (String item : items) {
            DataElemDef elem = util.createDataElemDef4Entity(def.getEntityDefId(), element(item), false);
            if (first == null) {
                // The first element created becomes the entity's display and id element.
                first = elem;
            }
        }
        int byKey = UserDefEnum.getElementValue("tracker.transaction.entity.identification.scheme.enum", "key");
        util.setDisplayElemDefs4Entity(def.getEntityDefId(), new DataElemDef[] {first}, direct(), "");
        util.setIDSchemeElemDefs4Entity(def.getEntityDefId(), new DataElemDef[] {first}, byKey, "");
        // The definition is read back by id before activation, after its elements and schemes were
        // set.
        return util.activateEntityDef(util.getEntityDefById(def.getEntityDefId()));
    }

    /**
     * Creates an active transaction definition whose source items are copied to attributes and,
     * when entity is given, to the entity elements of the same name (relation type "entity").
     */
    public static TransactionDef createTransactionDef(String key, EntityDef entity, String... items) throws Exception {
        TransactionUIUtil util = TransactionUIUtil.getInstance();
        TransactionDef def = new TransactionDef();
        def.setName("Transaction " + key);
        def.setDescription("Transaction " + key);
        def.setTransactionDefKey(key);
        // The status is set before the create call, which returns the stored definition used from
        // here on.
        def.setStatus(TransactionDef.STATUS_ACTIVE.intValue());
        def = util.createTransactionDef(def);
        int direct = direct();
        for (String item : items) {
            DataElemDef src = util.createSourceDataElemDef4TrxDef(def.getTransactionDefId(), element(item));
            DataElemDef attr = util.createAttributeDataDefElement4TrxDef(def.getTransactionDefId(), element(item));
            TransactionDataElementMapping mapping = new TransactionDataElementMapping();
            mapping.setDestElementDefId(attr.getDataDefElemId());
            // A direct mapping uses one source, at position 1.
            mapping.addSourceElementDefId(Integer.valueOf(1), src.getDataDefElemId());
            mapping.setMappingScheme(direct);
            mapping.setMappingName(item);
            util.setTxnDataElemDefMapping(def.getTransactionDefId(), mapping);
        }
        if (entity != null) {
            TransactionEntityMapDef mapDef = new TransactionEntityMapDef();
            mapDef.setTrxDefId(def.getTransactionDefId());
            mapDef.setEntityDefId(entity.getEntityDefId());
            mapDef.setName("entity");
            mapDef.setRelationType("entity");
            mapDef.setDisplayOrder(1);
            mapDef = util.createEntityInstanceDef4TrxDef(mapDef);
            // The sources are read back after creation so that they carry their ids for the
            // mappings.
            DataElemDef[] sources = util.getSourceDataElemDefs4TrxDef(def.getTransactionDefId());
            for (Object each : util.getDataElemDefList4Entity(entity.getEntityDefId())) {
                DataElemDef entityElem = (DataElemDef) each;
                for (DataElemDef src : sources) {
                    // Only items that are also entity elements get an entity mapping; in main,
                    // payee and bank do, amount does not.
                    if (src.getDefKey().equals(entityElem.getDefKey())) {
                        TransactionDataElementMapping mapping = new TransactionDataElementMapping();
                        mapping.setDestElementDefId(entityElem.getDataDefElemId());
                        mapping.addSourceElementDefId(Integer.valueOf(1), src.getDataDefElemId());
                        mapping.setMappingScheme(direct);
                        mapping.setMappingName(entityElem.getDefKey());
                        util.setTxnEntityDataElemDefMapping(def.getTransactionDefId(), mapDef.getTrxEntDefMapId(), mapping);
                    }
                }
            }
        }
        // Activation comes last, after every attribute and entity mapping exists.
        util.activateTransactionDef(def);
        return def;
    }

    public static void main(String[] args) throws Exception {
        // The entity is created first because the transaction definition links to it; args[0] is
        // the transaction key and args[1] the entity key.
        EntityDef entity = createEntityDef(args[1], "payee", "bank");
        TransactionDef def = createTransactionDef(args[0], entity, "amount", "payee", "bank");
        System.out.println("Created entity definition " + entity.getEntityDefKey() + " id=" + entity.getEntityDefId()
                + ", transaction definition " + def.getTransactionDefKey() + " id=" + def.getTransactionDefId());
        System.exit(0);
    }
}
