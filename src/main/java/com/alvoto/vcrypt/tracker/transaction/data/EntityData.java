package com.alvoto.vcrypt.tracker.transaction.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Request data of an entity to create, update or search: the entity definition (by name), its
 * data as name/value context (keys as the entity definition maps them, including the related
 * entities), the time, and links to remove (relation name to the ids of linked entities).
 */
public class EntityData implements Serializable {

    private String entityName;
    /**
     * The raw map is held as passed, not copied, so later changes by the caller show here. Its
     * keys and values must be serializable for this object to serialize.
     */
    private Map entityDataMap;
    private Date createTime;
    /**
     * Not taken by the constructor, so it stays null unless setUnLinkEntities is called. Maps
     * relation name to the ids to unlink.
     */
    private Map<String, List<Long>> unLinkEntities;

    public EntityData(String entityName, Map entityDataMap, Date createTime) {
        this.entityName = entityName;
        this.entityDataMap = entityDataMap;
        this.createTime = createTime;
    }

    public String getEntityName() {
        return entityName;
    }

    public Map getEntityDataMap() {
        return entityDataMap;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Map<String, List<Long>> getUnLinkEntities() {
        return unLinkEntities;
    }

    public void setUnLinkEntities(Map<String, List<Long>> unLinkEntities) {
        this.unLinkEntities = unLinkEntities;
    }

    @Override
    public String toString() {
        return "EntityData: entityName=" + entityName + ", createTime=" + createTime + ", data=" + entityDataMap
                + ", unLink=" + unLinkEntities;
    }
}
