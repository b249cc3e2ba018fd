/*
 * A value object that ties an entity id to a definition map id (the relationship), optionally
 * scoped by a transaction definition id. Equality and hashing cover all three fields, so instances
 * can serve as keys in hash-based collections.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

public class TransactionEntityRelDTO {
    Long trxDefId;
    Long entityId;
    Long defMapId;  // relationship

    /**
     * Leaves trxDefId null. Such an object equals only another instance whose trxDefId is also
     * null.
     */
    public TransactionEntityRelDTO(Long entitId, Long relationshipTypeId) {
        this.entityId = entitId;
        this.defMapId = relationshipTypeId;
    }

    public TransactionEntityRelDTO(Long trxDefId, Long entitId, Long relationshipTypeId) {
        this.trxDefId = trxDefId;
        this.entityId = entitId;
        this.defMapId = relationshipTypeId;
    }

    public Long getTrxDefId() {
        return trxDefId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public Long getRelationship() {
        return defMapId;
    }

    /**
     * entityId and defMapId must be non-null, because equals and hashCode call methods on them
     * without checks.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransactionEntityRelDTO that = (TransactionEntityRelDTO) o;

        if (!entityId.equals(that.entityId)) return false;
        if (!defMapId.equals(that.defMapId)) return false;

        if (trxDefId != null ? !trxDefId.equals(that.trxDefId) : that.trxDefId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null trxDefId contributes 0. Each following field is then folded in with the usual
        // multiply-by-31 step.
        int result = trxDefId != null ? trxDefId.hashCode() : 0;
        result = 31 * result + entityId.hashCode();
        result = 31 * result + defMapId.hashCode();
        return result;
    }
}
