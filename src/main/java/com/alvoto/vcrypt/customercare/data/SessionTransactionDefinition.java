/*
 * Holds one transaction definition: its numeric id, its name, a map from each entity name to that
 * entity's set of field definitions, and a list of transaction data elements. The getters return
 * the stored collections themselves, and equality and hashing depend on the id alone.
 */
package com.alvoto.vcrypt.customercare.data;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * Represents the transaction definition present in the session.
 *
 */

public final class SessionTransactionDefinition {
    private final Long definitionId;
    private final String definitionName;
    private final Map entitiesDefinitions;
    private final List transactionDataElements;

    public SessionTransactionDefinition(Long definitionId,
                                        String definitionName,
                                        Map entitiesDefinitions,
                                        List transactionDataElements) {
        this.definitionId = definitionId;
        this.definitionName = definitionName;
        this.entitiesDefinitions = entitiesDefinitions;
        this.transactionDataElements = transactionDataElements;
    }

    /**
     * String.valueOf turns a null id into the text "null" instead of throwing.
     */
    public String getDefinitionId() {
        return String.valueOf(definitionId);
    }

    public String getDefinitionName() {
        return definitionName;
    }

    public List getTransactionDataElements() {
        return transactionDataElements;
    }


    public Set getEntitiesNames() {
        return entitiesDefinitions.keySet();
    }


    /**
     * Returns null for an unknown entity name, and the cast expects every map value to be a Set.
     */
    public Set getEntityFieldDefinitions(String entityName) {
        return (Set)entitiesDefinitions.get(entityName);
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SessionTransactionDefinition)) {
            return false;
        }
        SessionTransactionDefinition compareAgainst =
            (SessionTransactionDefinition)obj;
        // Definitions with the same id are equal even when their names or entities differ, and a
        // null id throws NullPointerException here.
        return definitionId.equals(compareAgainst.definitionId);
    }

    /**
     * Hashes only the id so that it matches equals.
     */
    public int hashCode() {
        return definitionId.hashCode();
    }

}
