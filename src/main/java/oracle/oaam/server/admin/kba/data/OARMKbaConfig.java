package oracle.oaam.server.admin.kba.data;

import java.io.Serializable;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * A name and value configuration entry. isEncrypted only records whether value is encrypted; this
 * class does nothing to encrypt or decrypt it.
 */
public class OARMKbaConfig  extends OARMBaseDTO implements Serializable, TraceData
{
  //database Fields
  protected Long     configId;
  protected String   name;
  protected String   value;
  protected int      configType;
  protected boolean  isEncrypted;
  
  /**
  * String utility to make sure that the string is not null before we call the
  * trim() method.
  *
  * @param     str               a variable to be trimmed.
  * @return    String            the trimmed data.
  *
  **/
  private static String  trim(String str) {
    if (str != null)
        return str.trim();
    else
        return str;
  }
  
 /**
  * Returns the xml formatted string of instance of this object along with object type. <br>
  * @return  <code>String</code> - xml formatted string of instance of this object along with object type.<br>
  **/
  public String getTraceDataXml()
  {
    return  "OARMKbaConfig";
  }

  /** Set the Config id.
  * <br>
  * @param configId  <code>Long</code> - The Config id.
  **/
  public void setConfigId (Long configId)
  {
    this.configId = configId;
  }

  /** Get the config id.
   * <br>
   * @return  <code>Long</code> - The config id.
  **/
  public Long getConfigId ()
  {
    return this.configId;
  }
    

 /** Set the name
  * <br>
  * @param name  <code>String</code> - name.
  **/    
  public void setName(String name)
  {
    this.name = trim(name);
  }
  

 /** Get the name
   * <br>
   * @return  <code>String</code> - name.
  **/
  public String getName()
  {
     return this.name;
  }


  /** Set the value
   * <br>
   * @param value  <code>String</code> - value.
   **/    
  public void setValue(String value)
  {
     // The value is trimmed, so leading and trailing whitespace in a configuration value is not
     // kept.
     this.value = trim(value);
  }
  

 /** Get the value
   * <br>
   * @return  <code>String</code> - value.
  **/
  public String getValue()
  {
     return this.value;
  }  
 
 
 /** Set the config type.
   * <br>
   * @param configType  <code>int</code> - config type.
   **/    
  public void setConfigType(int configType)
  {
     this.configType = configType;
  }
  

 /** Get the config type.
   * <br>
   * @return  <code>int</code> - config Type.
  **/
  public int getConfigType()
  {
     return this.configType;
  }    

    
 /** Set if it is encrypted
   * <br>
   * @param isEncrypted  <code>boolean</code> - encrypted
   **/    
  public void setIsEncrypted(boolean isEncrypted)
  {
     this.isEncrypted  =  isEncrypted;
  }
  

 /** Check if it is encrypted
   * <br>
   * @return <code>boolean</code> - whether the value is encrypted.
  **/
  public boolean getIsEncrypted()
  {
     return this.isEncrypted;
  }
  @Override
  public AuditDataMap getAuditDataMap() {
    AuditDataMap auditDataMap = new AuditDataMap();
    // configId is unboxed, so a null id makes auditing fail with NullPointerException.
    auditDataMap.addAuditableField("configId", configId.longValue());
    auditDataMap.addAuditableField("configType", configType);
    auditDataMap.addAuditableField("isEncrypted", isEncrypted);
    auditDataMap.addAuditableField("name", name);
    // The value is recorded as it is stored, whatever isEncrypted says.
    auditDataMap.addAuditableField("value", value);   
    return auditDataMap;
  }
}
