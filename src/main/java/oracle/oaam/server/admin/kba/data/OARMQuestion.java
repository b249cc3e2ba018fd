package oracle.oaam.server.admin.kba.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;
import oracle.oaam.server.admin.util.data.OARMLocale;

/** Question model.
 * <br>
 **/
public class OARMQuestion extends OARMBaseDTO implements Serializable, TraceData
{
  /**
   * Question type codes. A question defaults to TYPE_SYSTEM.
   */
  public static final int TYPE_SYSTEM       = 1;
  public static final int TYPE_USER         = 2;
  
  /**
   * Question status codes. A question defaults to STATUS_ACTIVE.
   */
  public static final int STATUS_ACTIVE       = 1;
  public static final int STATUS_DISABLED     = 2;
  

  //database Fields
  protected Long    questionId;
  protected Date    createTime = new Date(); 
  protected Date    updateTime = new Date();
  protected int     questionType   = TYPE_SYSTEM;
  protected int     questionStatus = STATUS_ACTIVE;
  
  /**
   * The category is held twice, as categoryId and as category. Nothing here keeps the two in step.
   */
  protected Long    categoryId;
  protected OARMCategory  category; 
  
  /**
   * The locale is held the same way, as localeId and as locale, and the two are also not kept in
   * step.
   */
  protected Long    localeId;
  protected OARMLocale        locale;
  protected String  question;
  protected String  help;
  protected String  errorText;
  protected String  notes;
  
  protected List<OARMValidation> validationList;
  protected List<OARMAnswerLogicHint> answerLogicHintList;
  protected OARMQuestionStats questionStats;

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
  
  
  public OARMQuestion(Long   questionId, String question, Long categoryId, Long localeId)
  {
    // Shorthand for a system question that starts active.
    this(questionId, question, categoryId, localeId, TYPE_SYSTEM, STATUS_ACTIVE);
  }

  public OARMQuestion(Long questionId, String question, Long   categoryId, Long localeId, int     type, int     status)
  {
    this.questionId   =   questionId;
    // The constructor stores the question text untrimmed, unlike setQuestion, which trims it.
    this.question     =   question;
    this.categoryId   =   categoryId;
    this.localeId     =   localeId;
    this.questionType =   type;
    this.questionStatus = status;
  }

 /**
  * Returns the xml formatted string of instance of this object along with object type. <br>
  * @return  <code>String</code> - xml formatted string of instance of this object along with object type.<br>
  **/
  public String getTraceDataXml()
  {
    return  "OARMQuestion";
  }

  /** Set the question id.
  * <br>
  * @param questionId  <code>Long</code> - The question id.
  **/
  public void setQuestionId (Long questionId)
  {
    this.questionId = questionId;
  }

  /** Get the question id.
   * <br>
   * @return  <code>Long</code> - The question id.
  **/
  public Long getQuestionId ()
  {
    return this.questionId;
  }


  /** Get the unique question id (Primary Key).
   * <br>
   * @return  <code>Long</code> - question id.
  **/
  public Long getPKId()
  {
     return this.getQuestionId();
  }
    

  /** Set the question  creation time.
   * <br>
   * @param createTime  <code>Date</code> - creation timestamp
   **/  
  public void setCreateTime(Date createTime)
  {
    this.createTime  =   createTime;
  }  

  /** Get the question creation time.
   * <br>
   * @return  <code>Date</code> - question creation time.
  **/
  public Date getCreateTime()
  {
    return this.createTime;
  }

  /** Set the question updated time
   * <br>
   * @param updateTime  <code>Date</code> - updated timestamp.
   **/  
  public void setUpdateTime(Date updateTime)
  {
     this.updateTime   =   updateTime;
  }  
  
  /** Get the question updated time.
   * <br>
   * @return  <code>Date</code> - updated timestamp.
  **/
  public Date getUpdateTime()
  {
    return this.updateTime;
  }

 /** Set the unique question type.
  * <br>
  * @param questionType  <code>int</code> - question type.
  **/    
  public void setQuestionType(int questionType)
  {
    this.questionType = questionType;
  }
  

 /** Get the question type.
   * <br>
   * @return  <code>int</code> - question type.
  **/
  public int getQuestionType()
  {
    return this.questionType;
  }


  /** Set the unique question status.
   * <br>
   * @param questionStatus  <code>int</code> - question status.
   **/    
  public void setQuestionStatus(int questionStatus)
  {
     this.questionStatus     = questionStatus;
  }
  

 /** Get the question status.
   * <br>
   * @return  <code>int</code> - question status.
  **/
  public int getQuestionStatus()
  {
     return this.questionStatus;
  }  
 
 
 /** Set the question category id.
   * <br>
   * @param categoryId  <code>Long</code> - category id.
   **/    
  public void setCategoryId(Long categoryId)
  {
     this.categoryId = categoryId;
  }
  

 /** Get the question category id.
   * <br>
   * @return  <code>Long</code> - categoryId.
  **/
  public Long getCategoryId()
  {
     return this.categoryId;
  }    

    
 /** Set the locale id.
   * <br>
   * @param localeId <code>Long</code> - localeId.
   **/    
  public void setLocaleId(Long localeId)
  {
     this.localeId  =  localeId;
  }
  

 /** Get the locale id.
   * <br>
   * @return <code>Long</code> - localeId.
  **/
  public Long getLocaleId()
  {
     return this.localeId;
  }
     
     
 /** Set the question text.
  * <br>
  * @param question  <code>String</code> - question text.
  **/    
  public void setQuestion(String question)
  {
    // Trims surrounding whitespace and keeps null as null.
    this.question = trim(question);
  }
  

 /** Get the question text.
   * <br>
   * @return  <code>String</code> - question text.
  **/
  public String getQuestion()
  {
    return this.question;
  }  
     
     
 /** Set the question help.
  * <br>
  * @param help  <code>String</code> - question help.
  **/    
  public void setHelp(String help)
  {
    this.help  = trim(help);
  }
  

 /** Get the question help.
   * <br>
   * @return  <code>String</code> - question help.
  **/
  public String getHelp()
  {
    return this.help;
  }  
     
     
 /** Set the question errorText.
  * <br>
  * @param errorText <code>String</code> - questionerrorText.
  **/    
  public void setErrorText(String errorText)
  {
      this.errorText  = trim(errorText);
  }

  
 /** Get the question errorText.
   * <br>
   * @return <code>String</code> - questionerrorText.
  **/
  public String getErrorText()
  {
     return this.errorText;
  }  
     
     
 /** Set the question notes.
  * <br>
  * @param notes <code>String</code> - questionNotes.
  **/    
  public void setNotes(String notes)
  {
     this.notes  =   trim(notes);
  }
  

 /** Get the question notes.
   * <br>
   * @return <code>String</code> - questionNotes.
  **/
  public String getNotes()
  {
    return this.notes;
  }


 /** Get the category.
   * <br>
   * @return <code>OARMCategory</code> - category.
  **/
  public OARMCategory getCategory()
  {
    return this.category;
  }  

  
   /** Set the category.
  * <br>
  * @param category <code>OARMCategory</code> - category.
  **/    
  public void setCategory(OARMCategory   category)
  {
     this.category  =  category;
  }
  

 /** Get the question validation lists.
   * <br>
   * @return <code>List[OARMValidation]</code> - question validations
  **/
  public List<OARMValidation>  getValidationList()
  {
    return this.validationList;
  }


  /** Set the question validation list.
    * <br>
    * @param validationList <code>List[OARMValidation]</code> - question validation list
    **/    
  public void setValidationList(List<OARMValidation> validationList)
  {
     // The list is stored by reference, not copied.
     this.validationList  =  validationList;
  }


  /** Get the question answer logic hint lists.
    * <br>
    * @return <code>List[OARMAnswerLogicHint]</code> - question answer logic hint
    **/
  public List<OARMAnswerLogicHint>  getAnswerLogicHintList()
  {
    return this.answerLogicHintList;
  }


  /** Set the question answer logic hint list.
     * <br>
     * @param answerLogicHintList <code>List[OARMAnswerLogicHint]</code> - list of question answer logic hint
     **/    
  public void setAnswerLogicHintList(List<OARMAnswerLogicHint> answerLogicHintList)
  {
      this.answerLogicHintList  =  answerLogicHintList;
  }
    
    
  /** Get the question statistics.
     * <br>
     * @return <code>OARMQuestionStats</code> - questionStats
     **/
   public OARMQuestionStats getQuestionStats()
   {
     return this.questionStats;
   }  

  
    /** Set the question statistics.
    * <br>
    * @param questionStats <code>OARMQuestionStats</code> - questionStats.
    **/
    public void setQuestionStats(OARMQuestionStats questionStats)
    {
       this.questionStats  =  questionStats;
    }


 /** Set the question locale.
   * <br>
   * @param mLocale <code>OARMLocale</code>
   **/    
  public void setLocale(OARMLocale   mLocale)
  {
     this.locale  =  mLocale;
  }
  

 /** Get the question locale.
   * <br>
   * @return <code>OARMLocale</code>
  **/
  public OARMLocale  getLocale()
  {
     return this.locale;
  }
  
  @Override
  public AuditDataMap getAuditDataMap() {
    AuditDataMap auditDataMap = new AuditDataMap();
    // categoryId, localeId and questionId are all unboxed, so any of them being null throws
    // NullPointerException while auditing.
    auditDataMap.addAuditableField("categoryId", categoryId.longValue());
    auditDataMap.addAuditableField("createTime", createTime);
    auditDataMap.addAuditableField("errorText", errorText);
    auditDataMap.addAuditableField("help", help);
    auditDataMap.addAuditableField("localeId", localeId.longValue());
    auditDataMap.addAuditableField("notes", notes);
    auditDataMap.addAuditableField("question", question);
    auditDataMap.addAuditableField("questionId", questionId.longValue());
    auditDataMap.addAuditableField("questionStatus", questionStatus);
    auditDataMap.addAuditableField("questionType", questionType);    
    // A copy of the hint list is taken, and a null answerLogicHintList is audited as an empty list.
    // The single child objects below are passed as they are, null or not.
    auditDataMap.addAuditableChildObjects("answerLogicHintList", this.answerLogicHintList != null ? new ArrayList<>(this.answerLogicHintList) : new ArrayList<>() );
    auditDataMap.addAuditableChildObject("category", category);
    auditDataMap.addAuditableChildObject("locale", locale);
    auditDataMap.addAuditableChildObject("questionStats", questionStats);
    return auditDataMap;
  }  
}
