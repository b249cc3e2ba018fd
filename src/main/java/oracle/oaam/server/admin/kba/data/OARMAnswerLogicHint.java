package oracle.oaam.server.admin.kba.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/** Answer Logic Hint model.
 * <br>
 **/
public class OARMAnswerLogicHint extends OARMBaseDTO implements Serializable, TraceData
{
  //database Fields
  protected Long    answerHintId;
  protected String  name;
  protected String  nameRBKey;
  protected int     answerHintScheme;
  protected String  answerHintScript;  
  protected String  javaClass;
  protected Date    createTime;
  protected Date    updateTime;
  protected String  description;
  protected String  descriptionRBKey;
  protected String  notes;

  /**
   * Constructor.
   **/   
  public OARMAnswerLogicHint()
  {
    // Both timestamps are set to construction time. Setters or loaded data may replace them later.
    super();
    this.createTime = new Date();
    this.updateTime = new Date();
  }

  /** Set the unique answer logic hint identifier (Primary Key).
   * <br>
   * @param answerLogicId  <code>Long</code> - answer logic identifier.
   **/    
  public void setAnswerHintId(Long answerLogicId)
  {
     this.answerHintId = answerLogicId;
  }
  
  /** Get the unique answer logic identifier (Primary Key).
   * <br>
   * @return  <code>Long</code> - answer logic identifier.
  **/
  public Long getAnswerHintId()
  {
     return this.answerHintId;
  }

  /** Get the unique answer hint identifier (Primary Key).
   * <br>
   * @return  <code>Long</code> - hint id identifier.
  **/
  public Long getPKId()
  {
     return this.getAnswerHintId();
  }    
 
  /** Set the unique answer logic hint name.
   * <br>
   * @param name  <code>String</code> - answer logic hint name.
   **/    
  public void setName(String name)
  {
     // The string setters trim surrounding whitespace and keep null as null.
     this.name = trim(name);
  }
  
  /** Get the unique answer logic hint name.
   * <br>
   * @return  <code>String</code> - answer logic hint name.
  **/
  public String getName()
  {
     return this.name;
  }  

  /** Set the answer logic hint  name resource bundle
   * <br>
   * @param nameRBKey  <code>String</code> - hint name resource bundle
   **/  
  public void setNameRBKey(String nameRBKey)
  {
      this.nameRBKey  =   trim(nameRBKey);
  }  
  
  /** Get the answer logic hint name resource bundle key.
   * <br>
   * @return  <code>String</code> - hint name resource bundle key.
  **/
   public String getNameRBKey()
  {
     return this.nameRBKey;
  }  

  /** Set the answer logic scheme.
   * <br>
   * @param answerLogicScheme  <code>int</code> - answer logic scheme.
   **/    
  public void setAnswerHintScheme(int answerLogicScheme)
  {
     this.answerHintScheme  =   answerLogicScheme;
  }
  
  /** Get the answer logic scheme.
   * <br>
   * @return  <code>int</code> - answer logic scheme.
  **/
  public int getAnswerHintScheme()
  {
     return this.answerHintScheme;
  }
  /** Set the unique answer hint script.
   * <br>
   * @param answerHintScript  <code>String</code> - answer hint script.
   **/    
  public void setAnswerHintScript(String answerHintScript)
  {
     this.answerHintScript = trim(answerHintScript);
  }
  
  /** Get the unique answer hint script.
   * <br>
   * @return  <code>String</code> - answer hint script.
  **/
  public String getAnswerHintScript()
  {
     return this.answerHintScript;
  }
       
  /** Set the unique answer logic javaClass.
   * <br>
   * @param javaClassParam  <code>String</code> - answer logic javaClass.
   **/    
  public void setJavaClass(String javaClassParam)
  {
     this.javaClass = trim(javaClassParam);
  }
  
  /** Get the unique answer logic javaClass.
   * <br>
   * @return  <code>String</code> - answer logic javaClass.
  **/
  public String getJavaClass()
  {
     return this.javaClass;
  }  
   
  /** Set the answer logic hint creation time.
   * <br>
   * @param createTime  <code>Date</code> - creation timestamp
   **/  
  public void setCreateTime(Date createTime)
  {
      this.createTime =   createTime;
  }  
  
  /** Get the answer logic hint creation time.
   * <br>
   * @return  <code>Date</code> - answer logic hint creation time.
  **/
   public Date getCreateTime()
  {
     return this.createTime;
  }  

  /** Set the answer logic hint  updated time
   * <br>
   * @param updateTime  <code>Date</code> - updated timestamp.
   **/  
  public void setUpdateTime(Date updateTime)
  {
      this.updateTime =   updateTime;
  }  
  
  /** Get the answer logic hint updated time.
   * <br>
   * @return  <code>Date</code> - hint updated timestamp.
  **/
   public Date getUpdateTime()
  {
     return this.updateTime;
  }

  /** Set the answer logic hint description.
   * <br>
   * @param description  <code>String</code> - answer logic hint description. 
   **/  
  public void setDescription(String description)
  {
      this.description  =   trim(description);
  }  
  
  /** Get the answer logic hint  description.
   * <br>
   * @return  <code>String</code> - answer logic hint  description
  **/
  public String getDescription()
  {
      return this.description;
  }  

  /** Set the answer logic hint  description resource bundle
   * <br>
   * @param descriptionRBKey  <code>String</code> - hint  description resource bundle
   **/  
  public void setDescriptionRBKey(String descriptionRBKey)
  {
      this.descriptionRBKey =   trim(descriptionRBKey);
  }  
  
  /** Get the answer logic hint  description resource bundle key.
   * <br>
   * @return  <code>String</code> - hint description resource bundle key.
  **/
  public String getDescriptionRBKey()
  {
      return this.descriptionRBKey;
  }
     
  /** Set the answer logic hint  notes
   * <br>
   * @param notes  <code>String</code> - notes
   **/  
  public void setNotes(String notes)
  {
      this.notes  =   trim(notes);
  }  
  
  /** Get the answerlogic hint notes.
   * <br>
   * @return  <code>String</code> - answerlogic hint notes.
  **/
   public String getNotes()
  {
     return this.notes;
  }
  
  /**
   * Returns the xml formatted string of instance of this object along with object type. <br>
   * @return  <code>String</code> - xml formatted string of instance of this object along with object type.<br>
   **/
  public String getTraceDataXml()
  {
    return  "OARMAnswerLogicHint";
  }
  /**
  * String utility to make sure that the string is not null before we call the
  * trim() method.
  *
  * @param     str               a variable to be trimmed.
  * @return    String            the trimmed data.
  *
  **/
  private static String  trim(String str) {
    // Null passes through unchanged. For example, "  abc " becomes "abc".
    if (str != null)
        return str.trim();
    else
        return str;
  }  
  @Override
  public AuditDataMap getAuditDataMap() {
    AuditDataMap auditDataMap = new AuditDataMap();
    auditDataMap.addAuditableField("createTime", createTime);
    auditDataMap.addAuditableField("name", name);
    auditDataMap.addAuditableField("nameRBKey", nameRBKey);
    auditDataMap.addAuditableField("notes", notes);
    auditDataMap.addAuditableField("updateTime", updateTime);
    // answerHintId is unboxed, so it is audited only once the id has been set.
    if (answerHintId != null)
      auditDataMap.addAuditableField("answerHintId", answerHintId.longValue());
    // answerHintScheme is a primitive, so it is audited as 0 when it was never set.
    auditDataMap.addAuditableField("answerHintScheme", answerHintScheme);
    auditDataMap.addAuditableField("answerHintScript", answerHintScript);
    auditDataMap.addAuditableField("description", description);
    auditDataMap.addAuditableField("descriptionRBKey", descriptionRBKey);
    auditDataMap.addAuditableField("javaClass", javaClass);    
    return auditDataMap;
  }    
}
