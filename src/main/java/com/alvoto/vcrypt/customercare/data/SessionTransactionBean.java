package com.alvoto.vcrypt.customercare.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a set of data present in a single transaction.
 * <br>
 * The data is present in form of a Map(TransactionDataElements) and sub transaction entities.
 * The entities itself is present as a Map(EntityFieldElements) with Entity as the key to the Map.
 * The value of the entity is itself a Map with name=value pairs.
 * e.g. the Entity Name is Account and the fields present are Account Number, Account Type, Account Class.
 * The entryList will contain something like
 *      Account                     {Account Number=23423, AccountType=savings, Account Class=Gold}
 */

public final class SessionTransactionBean {
    private final String sessionId;
    private final Map entityMap;
    private final Map transactionDataMap;
    private final String transactionId;
    private final String transactionDefId;


    public SessionTransactionBean(String sessionId, String transactionId, String transactionDefId) {
        this.sessionId=sessionId;
        this.transactionId = transactionId;
        this.transactionDefId = transactionDefId;
        this.entityMap=new HashMap();
        this.transactionDataMap=new HashMap();
    }


    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionDefinitionId() {
        return transactionDefId;
    }

    public String getSessionId() {
        return sessionId;
    }


    /**
     * Returns the live map, so changes made by callers alter this bean and its state, though not
     * its hash code.
     */
    public Map getTransactionDataMap() {
        return transactionDataMap;
    }

    /**
     * Returns the live entity map; since equals and hashCode use it, altering it after the bean is
     * in a hashed collection makes the bean unreachable there.
     */
    public Map getEntityData() {
        return entityMap;
    }

    public void addEntityData(String entityName, Map entityData) {
        entityMap.put(entityName, entityData);
    }

    public void addTransactionData(String dataElementName, String value) {
        transactionDataMap.put(dataElementName, value);
    }

    public String getTransactionDataElementValue(String txnDataElementName) {
        // Returns null both when the element is absent and when the data map is empty, so callers
        // cannot tell a missing element from a stored null value.
        return transactionDataMap.isEmpty()?null:
               (String)transactionDataMap.get(txnDataElementName);
    }

    public String getEntityElementValue(String entityName, String elementName) {
        Map entityData= (Map)entityMap.get(entityName);
        // Returns null when the entity is unknown, its field map is empty, or the element is
        // absent; a non-Map entity value throws ClassCastException.
        return (entityData == null || entityData.isEmpty())?null:(String)entityData.get(elementName);
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SessionTransactionBean)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        final SessionTransactionBean bean = (SessionTransactionBean) obj;

        // Equality and hashCode ignore transactionDefId and the transaction data map, so two beans
        // differing only there are equal; a null transactionId or sessionId makes this throw
        // NullPointerException.
        return bean.transactionId.equals(transactionId) &&
               bean.sessionId.equals(sessionId) && entityMap.equals(bean.entityMap);
    }

    public int hashCode() {
        // Uses the same three fields as equals, so equal beans get equal hash codes; changing one
        // method means changing the other.
        return 31 * (transactionId.hashCode() + sessionId.hashCode() +
                       entityMap.hashCode());
    }

    public String toString() {
        return "Transaction ID : " + transactionId +
               " Transaction Defintion Id : " + transactionDefId +
               "entity map : " + entityMap;
    }

}
