/*
 * Serializable holder of one stored entity, filled field by field through setters after
 * construction; VCryptTrackerUtil.appendEntityHeader writes it as XML for the entity calls.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A stored entity as returned by the entity calls: its id, definition, key, data and the entities
 * linked to it (relation name to the ids of linked entities).
 */
public class EntityHeader implements Serializable {

    private Long entityId;
    private String entityName;
    private Long entityDefId;
    private String entityKey;
    /**
     * Primitive, so appendEntityHeader always writes it, as 0 when never set, while null object
     * fields are left out of the XML.
     */
    private int entityType;
    /**
     * Name to value; appendEntityHeader writes one data element per entry, in the map's iteration
     * order.
     */
    private Map<String, String> dataMap;
    /**
     * A relation whose id list is null is written as an empty linked element.
     */
    private Map<String, List<Long>> linkedEntities;

    /**
     * The id is the only value the constructor takes and has no setter, so every other field
     * starts null or 0 until set.
     */
    public EntityHeader(Long entityId) {
        this.entityId = entityId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public Long getEntityDefId() {
        return entityDefId;
    }

    public void setEntityDefId(Long entityDefId) {
        this.entityDefId = entityDefId;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public Map<String, List<Long>> getLinkedEntities() {
        return linkedEntities;
    }

    public void setLinkedEntities(Map<String, List<Long>> linkedEntities) {
        this.linkedEntities = linkedEntities;
    }

    @Override
    public String toString() {
        return "EntityHeader: entityId=" + entityId + ", entityName=" + entityName + ", entityDefId=" + entityDefId
                + ", entityKey=" + entityKey + ", entityType=" + entityType + ", data=" + dataMap + ", linked="
                + linkedEntities;
    }
}
