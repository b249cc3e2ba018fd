/*
 * Keeps one history entry for a city record in V_CITY_HIST. The entry holds a copy of the city's
 * state id, code, name, latitude, longitude, timezone and notes, plus a from/to time window and
 * the accessing login and IP address. A sequence gives each entry its own logId, so one cityId can
 * appear in many entries. The copy constructor fills the city columns from a VCity and starts the
 * window now. The login, IP address and toTime stay null until their setters are called.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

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
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@Cache(disableHits=true)
@Table(name="V_CITY_HIST")
public class VCityHist extends AlvotoBaseBean implements Serializable {


  /**
   * allocationSize 1 means each new history row takes one value from V_CITY_HIST_SEQ, and logId
   * stays null until persist.
   */
  @SequenceGenerator(name = "V_CITY_HIST_SEQ", allocationSize = 1)
  @Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_CITY_HIST_SEQ")
  @Column(name="LOG_ID")
  protected Long logId;
  
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="FROM_TIME")
  protected Date fromTime;
  
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="TO_TIME")
  protected Date toTime;
  
  @Column(name="ACCESS_LOGIN_ID")
  protected String accessLoginId;
  
  /**
   * Values in ACCESS_IP_ADDR pass through the converter named "IP Address", backed by
   * TOPLinkIPAttributeTransformer, on both write and read.
   */
  @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
  @Convert("IP Address")
  @Column(name="ACCESS_IP_ADDR")
  protected String accessIPAddress;
  
  @Column(name="CITY_ID")
  protected Long cityId;
  
  @Column(name="STATE_ID")
  protected Long stateId;
  
  @Column(name="CITY_CODE")
  protected String cityCode;
  
  @Column(name="CITY_NAME")
  protected String cityName;
  
  /**
   * Coordinates are stored as strings, so this class checks no numeric range or format for them.
   */
  @Column(name="LATITUDE")
  protected String latitude;
  
  @Column(name="LONGITUDE")
  protected String longitude;
  
  @Column(name="TIMEZONE")
  protected String timezone;
  
  @Column(name="NOTES")
  protected String notes;

  public VCityHist() {
  }
  
  /**
   * Reads the fields of original directly, so a null argument throws NullPointerException. Only
   * the eight city columns are copied. fromTime is set to the construction time and toTime is
   * cleared, while logId is left for the sequence.
   */
  public VCityHist(VCity original) {
    this();
    cityId = original.cityId;
    stateId = original.stateId;
    cityCode = original.cityCode;
    cityName = original.cityName;
    latitude = original.latitude;
    longitude = original.longitude;
    timezone = original.timezone;
    notes = original.notes;
    fromTime = new Date();
    toTime = null;
  }


  public void setLogId(Long logId) {
    this.logId = logId;
  }
  public Long getLogId() {
    return logId;
  }

  /**
   * Returns the history entry's logId, not cityId, as the primary key for AlvotoBaseBean; it is
   * null before persist.
   */
  public Long getPKId() {
    return getLogId();
  }

  public void setFromTime(Date fromTime) {
    this.fromTime = fromTime;
  }
  public Date getFromTime() {
    return fromTime;
  }

  public void setToTime(Date toTime) {
    this.toTime = toTime;
  }
  public Date getToTime() {
    return toTime;
  }

  public void setAccessLoginId(String accessLoginId) {
    this.accessLoginId = accessLoginId;
  }
  public String getAccessLoginId() {
    return accessLoginId;
  }

  public void setAccessIPAddress(String accessIPAddress) {
    this.accessIPAddress = accessIPAddress;
  }
  public String getAccessIPAddress() {
    return accessIPAddress;
  }

  public void setCityId(Long cityId) {
    this.cityId = cityId;
  }
  public Long getCityId() {
    return cityId;
  }

  public void setStateId(Long stateId) {
    this.stateId = stateId;
  }
  public Long getStateId() {
    return stateId;
  }

  public void setCityCode(String cityCode) {
    this.cityCode = cityCode;
  }
  public String getCityCode() {
    return cityCode;
  }

  public void setCityName(String cityName) {
    this.cityName = cityName;
  }
  public String getCityName() {
    return cityName;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }
  public String getLatitude() {
    return latitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }
  public String getLongitude() {
    return longitude;
  }

  public void setTimezone(String timezone) {
    this.timezone = timezone;
  }
  public String getTimezone() {
    return timezone;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }
  public String getNotes() {
    return notes;
  }

  /**
   * Emits all thirteen fields as name={value} pairs, ending with notes.
   */
  public String toString() {
    String str = "";

    str += "logId={" + logId + "} ";
    str += "fromTime={" + fromTime + "} ";
    str += "toTime={" + toTime + "} ";
    str += "accessLoginId={" + accessLoginId + "} ";
    str += "accessIPAddress={" + accessIPAddress + "} ";
    str += "cityId={" + cityId + "} ";
    str += "stateId={" + stateId + "} ";
    str += "cityCode={" + cityCode + "} ";
    str += "cityName={" + cityName + "} ";
    str += "latitude={" + latitude + "} ";
    str += "longitude={" + longitude + "} ";
    str += "timezone={" + timezone + "} ";
    str += "notes={" + notes + "} ";

    return str;
  }


}
