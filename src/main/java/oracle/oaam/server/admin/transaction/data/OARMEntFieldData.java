package oracle.oaam.server.admin.transaction.data;

import java.io.Serializable;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * One attribute value of an entity, linked to its data element definition by dataDefElementId.
 */
public class OARMEntFieldData extends OARMBaseDTO
  implements Serializable, TraceData {

  protected Long dataDefElementId;
  protected String attrName;
  protected String nameRBKey;
  protected Object value;
  protected boolean isEncrypted;

    public AuditDataMap getAuditDataMap() {
        AuditDataMap auditMap = new AuditDataMap();
        // dataDefElementId must be set, or this throws NullPointerException.
        auditMap.addAuditableField("dataDefElementId",
                                   dataDefElementId.longValue());
        auditMap.addAuditableField("attrName", attrName);
        auditMap.addAuditableField("nameRBKey", nameRBKey);
        // String.valueOf turns a null value into the text "null", and the value is masked
        // when isEncrypted is true.
        auditMap.addAuditableField("value", isEncrypted ? "********" : String.valueOf(value));
        auditMap.addAuditableField("isEncrypted", isEncrypted);
        return auditMap;
    }


  /**
   *  support function to retrieve trace data as reference Xml
   *  @return String
   */

  
  public String getTraceDataXml(){
   // Returns null, so no trace XML comes from field values.
   return null;
  }

  /**
   * @param dataDefElementId The dataDefElementId to set.
   */
  public void setDataDefElementId(Long dataDefElementId) {
    this.dataDefElementId = dataDefElementId;
  }

  /**
   * @return Returns the dataDefElementId.
   */
  public Long getDataDefElementId() {
    return dataDefElementId;
  }

  /**
   * @param attrName The attrName to set.
   */
  public void setAttrName(String attrName) {
    this.attrName = attrName;
  }

  /**
   * @return Returns the attrName.
   */
  public String getAttrName() {
    return attrName;
  }

  /**
   * @return Returns the value.
   */
  public Object getValue() {
    return value;
  }


    public void setValue(Object value) {
        this.value = value;
    }


    public void setNameRBKey(String nameRBKey) {
        this.nameRBKey = nameRBKey;
    }

    public String getNameRBKey() {
        return nameRBKey;
    }

    /**
     * Named setIsEncrypted and getIsEncrypted, unlike OARMDataElemDef's setEncrypted and
     * isEncrypted.
     */
    public void setIsEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public boolean getIsEncrypted() {
        return isEncrypted;
    }
    
}
