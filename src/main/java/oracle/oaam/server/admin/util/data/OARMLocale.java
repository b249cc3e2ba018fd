/*
 * Holds one locale record for the admin layer: id, display name and its resource-bundle key,
 * language, country, variant, locale key, notes, and create and update times. The single
 * constructor sets every value and getters read them back, since there are no setters. toString
 * renders all ten fields for logs. getAuditDataMap packs the same ten fields into an AuditDataMap.
 */
package oracle.oaam.server.admin.util.data;

import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * MetaStore Admin Locale object
 */

public class OARMLocale extends OARMBaseDTO
  implements java.io.Serializable, TraceData
{

  /**
   * getAuditDataMap unboxes this id, so it must be non-null before auditing.
   */
  protected Long localeId;

  public Long getLocaleId()
  {
    return localeId;
  }

  /**
   * Exposes localeId as the primary-key id, returning null whenever localeId is null.
   */
  public Long getPKId() {
    return getLocaleId();
  }
  /**
   * The constructor always assigns both time fields from its arguments, so these current-time
   * defaults are overwritten, and a null argument leaves the field null.
   */
  protected Date createTime = new Date();
  protected Date updateTime = new Date();
  protected String name;
  protected String nameRBKey;
  protected String language;
  protected String country;
  protected String variant;
  protected String localeKey;
  protected String notes;

  public Date getCreateTime() {
    return createTime;
  } //getCreateTime

  public Date getUpdateTime() {
    return updateTime;
  } //getUpdateTime

  public String getName() {
    return name;
  } //getName

  public String getNameRBKey() {
    return nameRBKey;
  } //getNameRBKey

  public String getLanguage() {
    return language;
  } //getLanguage

  public String getCountry() {
    return country;
  } //getCountry

  public String getVariant() {
    return variant;
  } //getVariant

  public String getLocaleKey() {
    return localeKey;
  } //getLocaleKey

  public String getNotes() {
    return notes;
  } //getNotes

  public String toString() {
    // Builds "field={value} " pairs in declaration order, and null fields print as null; for
    // example, id 5 with no name gives "localeId={5} ... name={null} ...".
    String str = "";
    str += "localeId={" + localeId + "} ";
    str += "createTime={" + createTime + "} ";
    str += "updateTime={" + updateTime + "} ";
    str += "name={" + name + "} ";
    str += "nameRBKey={" + nameRBKey + "} ";
    str += "language={" + language + "} ";
    str += "country={" + country + "} ";
    str += "variant={" + variant + "} ";
    str += "localeKey={" + localeKey + "} ";
    str += "notes={" + notes + "} ";
    return str;
  } //toString

  /**
   * Seven string arguments sit in a row, so callers must keep this order: name, resource key,
   * language, country, variant, locale key, notes.
   */
  public OARMLocale(Long id, String newName, String nameResourceKey,
    String newLang, String newCountry, String newVariant, String newKey,
    String newNotes, Date create, Date update)
  {
    localeId = id;
    name = newName;
    nameRBKey = nameResourceKey;
    language = newLang;
    country = newCountry;
    variant = newVariant;
    localeKey = newKey;
    notes = newNotes;
    createTime = create;
    updateTime = update;
  }

  public String getTraceDataXml()
  {
    return null;
  }

  public AuditDataMap getAuditDataMap()
  {
    AuditDataMap auditDataMap = new AuditDataMap();
    auditDataMap.addAuditableField("country", country); 
    auditDataMap.addAuditableField("createTime", createTime);
    auditDataMap.addAuditableField("language", language);
    // longValue() unboxes the id, so a null localeId throws NullPointerException here rather than
    // recording a null.
    auditDataMap.addAuditableField("localeId", localeId.longValue());
    auditDataMap.addAuditableField("localeKey", localeKey);
    auditDataMap.addAuditableField("name", name);
    auditDataMap.addAuditableField("nameRBKey", nameRBKey);
    auditDataMap.addAuditableField("notes", notes);
    auditDataMap.addAuditableField("updateTime", updateTime);
    auditDataMap.addAuditableField("variant", variant);
    return auditDataMap;

  }

} //OARMLocale
