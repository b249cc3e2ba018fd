package oracle.oaam.server.admin.kba.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/** Category model.
 * <br>
 **/
public class OARMCategory extends OARMBaseDTO implements Serializable, TraceData
{
  /**
   * Status codes stored in categoryStatus. A new category starts as STATUS_ACTIVE (1).
   */
  public static final int STATUS_ACTIVE       = 1;
  public static final int STATUS_DISABLED     = 2;
  
  //database Fields
  protected Long    categoryId;
  protected Date    createTime;
  protected Date    updateTime;
  protected String  name;
  protected String  nameRBKey;
  protected String  description;
  protected int     categoryType;
  /**
   * Defaults to active, so a category built with the no-argument constructor is enabled until it
   * is set otherwise.
   */
  protected int     categoryStatus    = STATUS_ACTIVE;
  protected String  notes;
  protected int     numberOfQuestions;
  
  
 /** Constructor.
   * <br>
   **/   
  public OARMCategory()
  {  
     super();

     // Both timestamps start at construction time.
     createTime         = new Date();
     updateTime         = new Date();       
  }


 /**
  * Returns the xml formatted string of instance of this object along with object type. <br>
  * @return  <code>String</code> - xml formatted string of instance of this object along with object type.<br>
  **/
  public String getTraceDataXml()
  {
    return  "OARMCategory";
  }

  /** Set the category id.
   * <br>
   * @param categoryId  <code>Long</code> - The category id.
   **/
  public void setCategoryId (Long categoryId)
  {
    this.categoryId = categoryId;
  }

  /** Get the category id.
   * <br>
   * @return  <code>Long</code> - The category id.
  **/
  public Long getCategoryId ()
  {
    return this.categoryId;
  }


  /** Get the unique category id (Primary Key).
   * <br>
   * @return  <code>Long</code> - category id.
  **/
  public Long getPKId()
  {
     return this.getCategoryId();
  }
    

  /** Set the category  creation time.
   * <br>
   * @param createTime  <code>Date</code> - creation timestamp
   **/  
  public void setCreateTime(Date createTime)
  {
    this.createTime  =   createTime;
  }  

  /** Get the category creation time.
   * <br>
   * @return  <code>Date</code> - category creation time.
  **/
  public Date getCreateTime()
  {
    return this.createTime;
  }

  /** Set the category updated time
   * <br>
   * @param updateTime  <code>Date</code> - updated timestamp.
   **/  
  public void setUpdateTime(Date updateTime)
  {
    this.updateTime  =   updateTime;
  }  
  
  /** Get the category updated time.
   * <br>
   * @return  <code>Date</code> - updated timestamp.
  **/
  public Date getUpdateTime()
  {
    return this.updateTime;
  }

 /** Set the unique category name.
  * <br>
  * @param name  <code>String</code> - category name.
  **/    
  public void setName(String name)
  {
    // Leading and trailing spaces are dropped. A null name stays null.
    this.name = trim(name);
  }
  

 /** Get the category name.
   * <br>
   * @return  <code>String</code> - category name.
  **/
  public String getName()
  {
     return this.name;
  }


  /** Set the unique category model description.
   * <br>
   * @param description  <code>String</code> - category description.
   **/    
  public void setDescription(String description)
  {
     this.description = trim(description);
  }
  

 /** Get the category description.
   * <br>
   * @return  <code>String</code> - category description.
  **/
  public String getDescription()
  {
     return this.description;
  }  
 
 
 /** Set the category type.
   * <br>
   * @param categoryType  <code>int</code> - category type.
   **/    
  public void setCategoryType(int categoryType)
  {
     this.categoryType = categoryType;
  }
  

 /** Get the category type.
   * <br>
   * @return  <code>int</code> - category Type.
  **/
  public int getCategoryType()
  {
     return this.categoryType;
  }    

    
 /** Set the category status.
   * <br>
   * @param categoryStatus  <code>int</code> - category Status.
   **/    
  public void setCategoryStatus(int categoryStatus)
  {
     this.categoryStatus  =  categoryStatus;
  }
  

 /** Get the category status.
   * <br>
   * @return <code>int</code> - category status.
  **/
  public int getCategoryStatus()
  {
     return this.categoryStatus;
  }
     
     
 /** Set the category notes.
  * <br>
  * @param notes <code>String</code> - notes.
  **/    
  public void setNotes(String notes)
  {
    this.notes = trim(notes);
  }
  

 /** Get the category notes.
   * <br>
   * @return <code>String</code> - category notes.
  **/
  public String getNotes()
  {
    return this.notes;
  }


 /** Get the category number Of Questions.
   * <br>
   * @return <code>int</code> - category number Of Questions.
  **/
  public int getNumberOfQuestions()
  {
    return this.numberOfQuestions;
  }
  
  
  
 /** Set the category number Of Questions.
   * <br>
   * @param numberOfQuestions <code>int</code> - category number Of Questions.
  **/
  public void setNumberOfQuestions(int  numberOfQuestions)
  {
    // No range check is applied, so negative counts are stored as given.
    this.numberOfQuestions  =  numberOfQuestions;
  }


 /** Get the category name resource bundle key.
   * <br>
   * @return <code>String</code> - nameRBKey.
  **/
  public String getNameRBKey()
  {
    return this.nameRBKey;
  }
  

  /** Set the category name resource bundle
  * <br>
  * @param nameRBKey <code>String</code> - name RB key.
  **/    
   public void setNameRBKey(String  nameRBKey)
   {
      // Trimmed the same way as the other string fields.
      this.nameRBKey  =   trim(nameRBKey);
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
    if (str != null)
        return str.trim();
    else
        return str;
  }
  @Override
  public AuditDataMap getAuditDataMap() {
    AuditDataMap auditDataMap = new AuditDataMap();
    // categoryId is unboxed, so auditing an unsaved category with a null id throws
    // NullPointerException.
    auditDataMap.addAuditableField("categoryId", categoryId.longValue());
    auditDataMap.addAuditableField("categoryStatus", categoryStatus);
    auditDataMap.addAuditableField("categoryType", categoryType);
    auditDataMap.addAuditableField("createTime", createTime);
    auditDataMap.addAuditableField("description", description);
    auditDataMap.addAuditableField("name", name);
    auditDataMap.addAuditableField("nameRBKey", nameRBKey);
    auditDataMap.addAuditableField("notes", notes);
    auditDataMap.addAuditableField("numberOfQuestions", numberOfQuestions);
    return auditDataMap;
  }  
}
