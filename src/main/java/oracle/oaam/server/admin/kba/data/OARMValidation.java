/*
 * Holds one validation definition: id, name and description with their RB key strings, help and
 * error text, a scope and a scheme code, a script or Java class name, notes, and creation and
 * update times. Every String setter trims its argument while passing null through, ints and Dates
 * are stored as given, and getAuditDataMap reports all fourteen fields under their field names.
 */
package oracle.oaam.server.admin.kba.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * OARM validation.
 */
public class OARMValidation extends OARMBaseDTO implements Serializable, TraceData
{

  protected Long validationId;
  protected String name;
  protected String nameRBKey;
  /**
   * Scope and scheme start at -1 rather than Java's int default of 0, so the audit map reports -1
   * for either one whose setter never ran.
   */
  protected int validationScope = -1;
  protected String help;
  protected String errorText;
  protected int validationScheme = -1;
  protected String validationScript;
  protected String javaClass;
  /**
   * Both timestamps are set to the construction time, so they are non-null until a setter replaces
   * them; the setters accept and store null.
   */
  protected Date createTime = new Date();
  protected Date updateTime = new Date();
  protected String description;
  protected String descriptionRBKey;
  protected String notes;

  @Override
  public String getTraceDataXml()
  {
    return "OARMValidation";
  }

  public void setValidationId(Long id)
  {
    this.validationId = id;
  }

  public Long getValidationId()
  {
    return validationId;
  }

  public void setName(String name)
  {
    this.name = trim(name);
  }

  public String getName()
  {
    return name;
  }

  public String getNameRBKey()
  {
    return nameRBKey;
  }

  public void setNameRBKey(String nameRBKey)
  {
    this.nameRBKey = trim(nameRBKey);
  }

  public void setValidationScope(int scope)
  {
    validationScope = scope;
  }

  public int getValidationScope()
  {
    return validationScope;
  }

  public void setHelp(String help)
  {
    this.help = trim(help);
  }

  public String getHelp()
  {
    return help;
  }

  public void setErrorText(String errorText)
  {
    this.errorText = trim(errorText);
  }

  public String getErrorText()
  {
    return errorText;
  }

  public void setValidationScheme(int scheme)
  {
    validationScheme = scheme;
  }

  public int getValidationScheme()
  {
    return validationScheme;
  }

  public void setValidationScript(String script)
  {
    validationScript = trim(script);
  }

  public String getValidationScript()
  {
    return validationScript;
  }

  public void setJavaClass(String cls)
  {
    this.javaClass = trim(cls);
  }

  public String getJavaClass()
  {
    return javaClass;
  }

  public void setCreateTime(Date ctime)
  {
    this.createTime = ctime;
  }

  public Date getCreateTime()
  {
    return createTime;
  }

  public void setUpdateTime(Date utime)
  {
    this.updateTime = utime;
  }

  public Date getUpdateTime()
  {
    return updateTime;
  }

  public void setDescription(String description)
  {
    this.description = trim(description);
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescriptionRBKey(String descriptionRBKey)
  {
    this.descriptionRBKey = trim(descriptionRBKey);
  }

  public String getDescriptionRBKey()
  {
    return descriptionRBKey;
  }

  /**
   * Same null-safe trimming as the trim helper, written inline: null stays null and " text "
   * becomes "text".
   */
  public void setNotes(String newsNotes)
  {
    if (newsNotes != null)
    {
      this.notes = newsNotes.trim();
    }
    else
    {
      this.notes = newsNotes;
    }
  }

  public String getNotes()
  {
    return this.notes;
  }

  /**
   * Shared by every String setter except setNotes, which repeats the same logic inline.
   */
  private static String trim(String str)
  {
    if (str != null)
      return str.trim();
    else
      return str;
  }


  /**
   * Keys go in alphabetical order. Only validationId is unboxed, so it must be set beforehand or a
   * NullPointerException is thrown; the Date objects are handed over as they are, and null Strings
   * or Dates are passed through unchanged.
   */
  public AuditDataMap getAuditDataMap()
  {
    AuditDataMap auditDataMap = new AuditDataMap();
    auditDataMap.addAuditableField("createTime", createTime);
    auditDataMap.addAuditableField("description", description);
    auditDataMap.addAuditableField("descriptionRBKey", descriptionRBKey);
    auditDataMap.addAuditableField("errorText", errorText);
    auditDataMap.addAuditableField("help", help);
    auditDataMap.addAuditableField("javaClass", javaClass);
    auditDataMap.addAuditableField("name", name);
    auditDataMap.addAuditableField("nameRBKey", nameRBKey);
    auditDataMap.addAuditableField("notes", notes);
    auditDataMap.addAuditableField("updateTime", updateTime);
    auditDataMap.addAuditableField("validationId", validationId.longValue());
    auditDataMap.addAuditableField("validationScheme", validationScheme);
    auditDataMap.addAuditableField("validationScope", validationScope);
    auditDataMap.addAuditableField("validationScript", validationScript);
    
    return auditDataMap;
  }
  
}
