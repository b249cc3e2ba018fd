/*
 * Carries the definition of one data element within a transaction data definition: its key, name,
 * namespace and description with their resource-bundle keys, its row and column position, data
 * type, status and flags. The setters for key, name, description, namespace and namespace key pass
 * values through the null-tolerant trim helper, while the other setters store values as given.
 * getAuditDataMap turns the fields into an AuditDataMap, writing the text "null" for absent
 * strings and for an absent trxDefId.
 */
package oracle.oaam.server.admin.transaction.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMDataElemDef extends OARMBaseDTO
   implements  Serializable, TraceData {
  // ----------------STATUS CODES ----------------
  public static final int STATUS_ACTIVE = 1;
  /**
   * These are the status codes held in status. A new instance starts as STATUS_ACTIVE, and
   * setStatus accepts any int without checking it against these three.
   */
  public static final int STATUS_DISABLED = 2;
  public static final int STATUS_DELETED = 3;
                                                   
  /**
   * Starts at -1 rather than null, so an element that was never given an id still audits as -1. A
   * null passed to the setter would make getAuditDataMap throw NullPointerException.
   */
  protected Long dataDefElementId =  new Long(-1);
  protected String defKey;
  protected String name;
  protected String nameRBKey;
  protected String namespace;
  protected String namespaceRBKey;
  protected String description;
  protected String descriptionRBKey;
  /**
   * Has no default, and getAuditDataMap calls longValue on it without a guard, so it must be set
   * before auditing.
   */
  protected Long dataDefId;
  protected int dataRow;
  protected int dataColumn;
  protected boolean isEncrypted = false;
  protected int dataType;
  protected int status = OARMDataElemDef.STATUS_ACTIVE; 
  protected boolean isRequired = false;
  protected boolean isExtId = false;
  /**
   * May stay null; the audit map then records the text "null" instead of calling longValue.
   */
  protected Long trxDefId = null;
  

 
  public OARMDataElemDef() {
    super();
  }


  public Long getDataDefElementId() {
    return dataDefElementId;
  }

  public void setDataDefElementId(Long dataDefElementId) {
    this.dataDefElementId = dataDefElementId;
  }

  public String getDefKey() {
    return defKey;
  }

  public void setDefKey(String defKey) {
    // Trimming here means a key given as "  acctNo " is stored, and later audited, as "acctNo".
    this.defKey = trim(defKey);
  }
 
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = trim(name);
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = trim(description);
  }

  public Long getDataDefId() {
    return dataDefId;
  }

  public void setDataDefId(Long dataDefId) {
    this.dataDefId = dataDefId;
  }

  public int getDataRow() {
    return dataRow;
  }

  public void setDataRow(int dataRow) {
    this.dataRow = dataRow;
  }

  public int getDataColumn() {
    return dataColumn;
  }

  public void setDataColumn(int dataColumn) {
    this.dataColumn = dataColumn;
  }

  public boolean isEncrypted() {
    return isEncrypted;
  }

  public void setEncrypted(boolean isEncrypted) {
    this.isEncrypted = isEncrypted;
  }

  public int getDataType() {
    return dataType;
  }

  public void setDataType(int dataType) {
    this.dataType = dataType;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * @param isRequired The isRequired to set.
   */
  public void setRequired(boolean isRequired) {
    this.isRequired = isRequired;
  }

  /**
   * @return Returns the isRequired.
   */
  public boolean isRequired() {
    return isRequired;
  }


  /**
   * @param isExtId The isExtId to set.
   */
  public void setExtId(boolean isExtId) {
    this.isExtId = isExtId;
  }

  /**
   * @return Returns the isExtId.
   */
  public boolean isExtId() {
    return isExtId;
  }

  /**
  *  support function to retrieve trace data as reference Xml
  *  @return String
  */

  public String getTraceDataXml(){

   StringBuffer attrs = new StringBuffer();
   // TODO - IMPLEMENT
  
   return VCryptCommonUtil.getXmlElement("OARMDataElemDef",  attrs).toString();
  }

  public void setTrxDefId(Long trxDefId) {
    this.trxDefId = trxDefId;
  }

  public Long getTrxDefId() {
    return trxDefId;
  }
    
  /**
   * Returns null unchanged, so clearing a field with null never throws; only leading and trailing
   * whitespace is removed.
   */
  private static String trim(String str) {
    if (str != null) return str.trim();
    return str;
  }

  /**
   * Unlike namespaceRBKey, nameRBKey and descriptionRBKey are stored without trimming.
   */
  public void setNameRBKey(String nameRBKey) {
    this.nameRBKey = nameRBKey;
  }

  public String getNameRBKey() {
    return nameRBKey;
  }

  public void setDescriptionRBKey(String descriptionRBKey) {
    this.descriptionRBKey = descriptionRBKey;
  }

  public String getDescriptionRBKey() {
    return descriptionRBKey;
  }

  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = trim(namespace);
  }

  public String getNamespaceRBKey() {
    return namespaceRBKey;
  }

  public void setNamespaceRBKey(String namespaceRBKey) {
    this.namespaceRBKey = trim(namespaceRBKey);
  }
  
    /**
     * Each field is added under its own name. Long ids are unboxed with longValue, and ints and
     * booleans are added directly. Each nullable string, and trxDefId, is checked first so that an
     * absent value is recorded as the text "null". For example, an element with name "Amount" and
     * no description yields name Amount and the text "null" for description.
     */
    public AuditDataMap getAuditDataMap() {
        AuditDataMap retValue = new AuditDataMap();
        if (trxDefId == null)
            retValue.addAuditableField("trxDefId", "null");
        else
            retValue.addAuditableField("trxDefId", trxDefId.longValue());
        if (name == null)
            retValue.addAuditableField("name", "null");
        else
            retValue.addAuditableField("name", name);
        if (nameRBKey == null)
            retValue.addAuditableField("nameRBKey", "null");
        else
            retValue.addAuditableField("nameRBKey", nameRBKey);
        // The boolean and int fields have no null case; if never set they are audited at their
        // defaults of false and 0, or STATUS_ACTIVE for status.
        retValue.addAuditableField("isExtId", isExtId);
        retValue.addAuditableField("isRequired", isRequired);
        if (description == null)
            retValue.addAuditableField("description", "null");
        else
            retValue.addAuditableField("description", description);
        if (descriptionRBKey == null)
            retValue.addAuditableField("descriptionRBKey", "null");
        else
            retValue.addAuditableField("descriptionRBKey", descriptionRBKey);
        retValue.addAuditableField("status", status);
        retValue.addAuditableField("dataType", dataType);
        retValue.addAuditableField("isEncrypted", isEncrypted);
        retValue.addAuditableField("dataColumn", dataColumn);
        retValue.addAuditableField("dataRow", dataRow);
        retValue.addAuditableField("dataDefId", dataDefId.longValue());
        if (defKey == null)
            retValue.addAuditableField("defKey", "null");
        else
            retValue.addAuditableField("defKey", defKey);
        retValue.addAuditableField("dataDefElementId", dataDefElementId.longValue());
        if (namespace == null)
            retValue.addAuditableField("namespace", "null");
        else
            retValue.addAuditableField("namespace", namespace);
        if (namespaceRBKey == null)
            retValue.addAuditableField("namespaceRBKey", "null");
        else
            retValue.addAuditableField("namespaceRBKey", namespaceRBKey);
        return retValue;
    }

}
