/*
 * Holds one entity instance attached to a transaction: its definition and instance ids, optional
 * mapping ids, display names, the list of attribute values, and an array of further related
 * entities that can nest the same way. getAuditDataMap flattens the scalar fields and passes the
 * attribute values and related entities to AuditDataMap as child object lists. getTraceDataXml
 * returns null.
 */
package oracle.oaam.server.admin.transaction.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMEntData extends OARMBaseDTO
  implements Serializable, TraceData {

  protected Long   entDefId;
  protected Long   entityId;

  /**
   * Both mapping ids are optional; the audit map includes each one only when it is non-null,
   * instead of recording a placeholder.
   */
  protected Long   entToEntMapId;
  protected Long   entToTrxMapId;

  protected List<OARMEntFieldData>   attrData;
  protected String  entityDefName;
  protected String  entitityDefNameRBKey;
  protected String  relationName;
  protected String  instanceName;
  /**
   * Each element is itself an OARMEntData, so an entity can carry a tree of related entities.
   * Neither the setter nor the getter copies the array; it is kept by reference.
   */
  protected OARMEntData[]  relatedEntities;


    /**
     * entDefId, entityId and attrData are dereferenced without null checks, so they must be set
     * before auditing or NullPointerException follows.
     */
    public AuditDataMap getAuditDataMap() {
        AuditDataMap auditMap = new AuditDataMap();
        auditMap.addAuditableField("entDefId", entDefId.longValue());
        auditMap.addAuditableField("entityId", entityId.longValue());
        if (entToEntMapId != null)
            auditMap.addAuditableField("entToEntMapId",
                                       entToEntMapId.longValue());
        if (entToTrxMapId != null)
            auditMap.addAuditableField("entToTrxMapId",
                                       entToTrxMapId.longValue());
        // These four strings are passed through without a null check, unlike the pattern used in
        // OARMDataElemDef.
        auditMap.addAuditableField("entityDefName", entityDefName);
        auditMap.addAuditableField("entitityDefNameRBKey",
                                   entitityDefNameRBKey);
        auditMap.addAuditableField("relationName", relationName);
        auditMap.addAuditableField("instanceName", instanceName);
        // Copying into a fresh ArrayList of the base DTO type widens the element type from
        // OARMEntFieldData and leaves the entity's own list untouched.
        ArrayList<OARMBaseDTO> attributeData =
            new ArrayList<OARMBaseDTO>();
        attributeData.addAll(attrData);
        auditMap.addAuditableChildObjects("attributeData",
                                          attributeData);
        ArrayList<OARMBaseDTO> relatedEnt =
            new ArrayList<OARMBaseDTO>();
        // A null array yields an empty relatedEntities child list, so related entities are
        // optional where attribute data is not.
        if (relatedEntities != null)
            relatedEnt.addAll(Arrays.asList(relatedEntities));
        auditMap.addAuditableChildObjects("relatedEntities",
                                          relatedEnt);
        return auditMap;
    }

 
 public OARMEntData() {
  super();
 }

  /**
   *  support function to retrieve trace data as reference Xml
   *  @return String
   */

  
  public String getTraceDataXml(){
   return  null;
  }




  public void setEntDefId(Long entDefId) {
    this.entDefId = entDefId;
  }

  public Long getEntDefId() {
    return entDefId;
  }

  public void setRelationName(String relationName) {
    this.relationName = relationName;
  }

  public String getRelationName() {
    return relationName;
  }

  public void setRelatedEntities(OARMEntData[] relatedEntities) {
    this.relatedEntities = relatedEntities;
  }

  public OARMEntData[] getRelatedEntities() {
    return relatedEntities;
  }

  /**
   * The list is stored by reference, so later changes made through it show up in the next audit.
   */
  public void setAttrData(List<OARMEntFieldData> attrData) {
    this.attrData = attrData;
  }

  public List<OARMEntFieldData> getAttrData() {
    return attrData;
  }

  public void setEntityDefName(String entityDefName) {
    this.entityDefName = entityDefName;
  }

  public String getEntityDefName() {
    return entityDefName;
  }

  public void setInstanceName(String instanceName) {
    this.instanceName = instanceName;
  }

  public String getInstanceName() {
    return instanceName;
  }

    public void setEntToEntMapId(Long entToEntMapId) {
        this.entToEntMapId = entToEntMapId;
    }

    public Long getEntToEntMapId() {
        return entToEntMapId;
    }

    public void setEntToTrxMapId(Long entToTrxMapId) {
        this.entToTrxMapId = entToTrxMapId;
    }

    public Long getEntToTrxMapId() {
        return entToTrxMapId;
    }

    public void setEntitityDefNameRBKey(String entitityDefNameRBKey) {
        this.entitityDefNameRBKey = entitityDefNameRBKey;
    }

    public String getEntitityDefNameRBKey() {
        return entitityDefNameRBKey;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getEntityId() {
        return entityId;
    }

}
