/*
 * Holds the name, description and resource-bundle keys of a transaction's inputs, together with a
 * map of DataDef objects keyed by their data definition key. Lookups first pick a profile DataDef
 * out of that map, using the type named by the config entry
 * tracker.transaction.profile.map.type.data (default "data"). They then read either element
 * definitions or row/column definitions from that profile. addTransactionProfileDef fills the map,
 * and every lookup returns null while the map is empty.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.common.util.AlvotoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * This class has the Transaction Inputs Definition
 */
public class TransactionInputDef {
    private Long transactionDefId;
    private String transactionDefKey;
    /**
     * A raw map from data definition key to DataDef, filled only through addTransactionProfileDef.
     * It is unrelated to transactionDataMapDef, which is just stored and returned.
     */
    private Map transactionDataDefMap;
    private TransactionDataDefMap transactionDataMapDef;
    private String name;
    private String nameRBKey;
    private String description;
    private String descriptionRBKey;

    public TransactionInputDef() {
        transactionDataDefMap = new HashMap();
    }

    public TransactionInputDef(String name, String nameRBKey, String desc, String descRBKey) {
        this.name = name;
        this.nameRBKey = nameRBKey;
        this.description = desc;
        this.descriptionRBKey = descRBKey;
        transactionDataDefMap = new HashMap();
    }

    public Long getTransactionDefId() {
        return transactionDefId;
    }

    public void setTransactionDefId(Long transactionType) {
        this.transactionDefId = transactionType;
    }

    public String getTransactionDefKey() {
        return transactionDefKey;
    }

    public void setTransactionDefKey(String transactionDefKey) {
        this.transactionDefKey = transactionDefKey;
    }

    public String getName() {
        return name;
    }

    public String getNameRBKey() {
        return nameRBKey;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }

    /**
     * Returns null when no DataDef has been added. Otherwise an entry must exist under the
     * configured profile type, because the profile is dereferenced without a null check before the
     * element is looked up by key.
     */
    public DataElemDef getTransactionDataDefByKey(String dataDefKey) {
        if (transactionDataDefMap != null && !transactionDataDefMap.isEmpty()) {
            DataDef profDef = getTransactionDataProfileDef();
            Map profDefDataMap = profDef.getDataDefElemMap();
            return (DataElemDef) profDefDataMap.get(dataDefKey);
        }
        return null;
    }


    /**
     * The profile's profileDataDefMap maps a row to a HashMap of column to DataDef. For example,
     * row 2 and column 3 resolve to map.get(2).get(3). A row with no entry gives null.
     */
    public DataDef getTransactionDataDefByRowCol(Integer row, Integer col) {
        if (transactionDataDefMap !=null && !transactionDataDefMap.isEmpty()) {
            DataDef profDef = getTransactionDataProfileDef();
            Map profDefDataMap = profDef.getProfileDataDefMap();
            if (profDefDataMap.get(row) != null) {
                return (DataDef) ((HashMap) profDefDataMap.get(row)).get(col);
            } else {
                return null;
            }
        }
        return null;
    }
    public Map getTransactionDataDefMap() {
        return transactionDataDefMap;
    }

    /**
     * Gives null when the map is empty, when the type is null, or when nothing is stored under
     * that type.
     */
    public DataDef getTransactionDataDefByType(String transProfileType) {
        DataDef result = null;
        if (transactionDataDefMap != null && !transactionDataDefMap.isEmpty() && transProfileType != null) {
            result = (DataDef) transactionDataDefMap.get(transProfileType);
        }
        return result;
    }

    public DataDef getTransactionDataProfileDef() {
        // The config value is read on every call. A changed setting therefore takes effect on the
        // next lookup.
        return this.getTransactionDataDefByType(AlvotoConfig.get("tracker.transaction.profile.map.type.data", "data"));
    }

    /**
     * Entries are keyed by the DataDef's own key, so adding a second DataDef with the same key
     * replaces the first. The argument must be non-null.
     */
    public void addTransactionProfileDef(DataDef trxDataDef) {
        transactionDataDefMap.put(trxDataDef.getDataDefKey(), trxDataDef);
    }

    /**
     * Orders instances by transactionDefKey using String comparison; this instance's key must be
     * non-null. Any object that is not a TransactionInputDef compares as equal and returns 0.
     */
    public int compareTo(Object pObject) {
        if (pObject instanceof TransactionInputDef) {
            TransactionInputDef tranDef = (TransactionInputDef) pObject;
            String lValue = tranDef.getTransactionDefKey();
            String lThisValue = this.getTransactionDefKey();
            int lResult = 0;
            lResult = lThisValue.compareTo(lValue);
            return (lResult);
        } else {
            return 0;
        }
    }

    public TransactionDataDefMap getTransactionDataMapDef() {
        return transactionDataMapDef;
    }

    public void setTransactionDataMapDef(TransactionDataDefMap transactionDataMapDef) {
        this.transactionDataMapDef = transactionDataMapDef;
    }

}
