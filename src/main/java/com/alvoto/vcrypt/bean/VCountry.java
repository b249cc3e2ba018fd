/*
 * Maps a country row of VCRYPT_COUNTRY, holding a code, a name, a continent and notes, plus
 * creation and update timestamps. The key comes from V_COUNTRY_SEQ on first persist, and getPKId
 * passes it to AlvotoBaseBean. Everything else is plain field access, with a toString for logging.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_COUNTRY")
public class VCountry extends AlvotoBaseBean implements Serializable {


  /**
   * The sequence name V_COUNTRY_SEQ differs from the table name, and allocationSize 1 draws one
   * value per insert.
   */
  @SequenceGenerator(name = "V_COUNTRY_SEQ", allocationSize = 1)
  @Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_COUNTRY_SEQ")
  @Column(name="COUNTRY_ID")
  protected Long countryId;
  
  @Column(name="COUNTRY_CODE")
  protected String countryCode;
  
  @Column(name="COUNTRY_NAME")
  protected String countryName;
  
  /**
   * Both timestamps default to the construction time and change only through their setters or when
   * a stored row is loaded.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="CREATE_TIME")
  protected Date createTime=new Date();
  
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="UPDATE_TIME")
  protected Date updateTime=new Date();
  
  /**
   * continent is free text and is not checked against any list here.
   */
  @Column(name="CONTINENT")
  protected String continent;
  
  @Column(name="NOTES")
  protected String notes;

  public VCountry() {
  }

  public void setCountryId(Long countryId) {
    this.countryId = countryId;
  }
  public Long getCountryId() {
    return countryId;
  }

  /**
   * Primary key for AlvotoBaseBean; null until persisted.
   */
  public Long getPKId() {
    return getCountryId();
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }
  public String getCountryCode() {
    return countryCode;
  }

  public void setCountryName(String countryName) {
    this.countryName = countryName;
  }
  public String getCountryName() {
    return countryName;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }
  public Date getCreateTime() {
    return createTime;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }
  public Date getUpdateTime() {
    return updateTime;
  }

  public void setContinent(String continent) {
    this.continent = continent;
  }
  public String getContinent() {
    return continent;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }
  public String getNotes() {
    return notes;
  }

  /**
   * Builds name={value} pairs for all seven fields; a new, unsaved instance prints
   * countryId={null}, with both times taken at construction.
   */
  public String toString() {
    String str = "";

    str += "countryId={" + countryId + "} ";
    str += "countryCode={" + countryCode + "} ";
    str += "countryName={" + countryName + "} ";
    str += "createTime={" + createTime + "} ";
    str += "updateTime={" + updateTime + "} ";
    str += "continent={" + continent + "} ";
    str += "notes={" + notes + "} ";

    return str;
  }


}
