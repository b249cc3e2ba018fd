package com.alvoto.vcrypt.bean;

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

/**
 * Persistent bean that maps to the <code>V_B_LOCALE_HIST</code> 
 * Locale History db table. Each trail record is a snapshot
 * of a Locale over a time interval.
 * <p><table border="1" width="100%" cellpadding="3" cellspacing="0">
 *  <tr bgcolor="#CCCCFF" class="TableHeadingColor">
 *      <td><font size="+2"><b>Field Detail</b></font></td></tr>
 *  <tr>
 *   <td><p><b>logId</b></p>
 *   <p>LocaleHist identifier in db</p></td></tr>
 *  <tr>
 *   <td><p><b>accessLoginId</b></p>
 *   <p>Identifier of the login used by administrator to modify record</p></td></tr>
 *  <tr>
 *   <td><p><b>accessIPAddress</b></p>
 *   <p>IP address used by administrator to modify record</p></td></tr>
 *  <tr>
 *   <td><p><b>fromTime</b></p>
 *   <p>Timestamp when modification was made active</p></td></tr>
 *  <tr>
 *   <td><p><b>toTime</b></p>
 *   <p>Timestamp when modification was no longer active</p></td></tr>
 *  <tr>
 *   <td><p><b>localeId</b></p>
 *   <p>Locale identifier in db</p></td></tr>
 *  <tr>
 *   <td><p><b>versionNumber</b></p>
 *   <p>Version number will be incremented to indicate that this object has been modified</p></td></tr>
 *  <tr>
 *   <td><p><b>globalId</b></p>
 *   <p>Locale unique identifier across different installations</p></td></tr>
 *  <tr>
 *   <td><p><b>name</b></p>
 *   <p>Locale name</p></td></tr>
 *  <tr>
 *   <td><p><b>nameRBKey</b></p>
 *   <p>Locale resource bundle key for name</p></td></tr>
 *  <tr>
 *   <td><p><b>language</b></p>
 *   <p>Language</p></td></tr>
 *  <tr>
 *   <td><p><b>country</b></p>
 *   <p>Country</p></td></tr>
 *  <tr>
 *   <td><p><b>variant</b></p>
 *   <p>Variant</p></td></tr>
 *  <tr>
 *   <td><p><b>localeKey</b></p>
 *   <p>Locale key</p></td></tr>
 *  <tr>
 *   <td><p><b>notes</b></p>
 *   <p>Arbitrary textual information</p></td></tr>
 * 
 * </table></p>
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_B_LOCALE_HIST")
public class VAlvotoLocaleHist extends AlvotoBaseBean implements java.io.Serializable {

   // Member variables ----------------------------------------------------

   @SequenceGenerator(name="V_B_LOCALE_HIST_SEQ", allocationSize=1)
   @Id
   @GeneratedValue(strategy=GenerationType.AUTO, generator="V_B_LOCALE_HIST_SEQ")
   @Column(name="LOG_ID")
   protected java.lang.Long logId;

   /**
    * The trail constructor sets this to the time the snapshot is taken. Only then does the
    * interval this record covers begin.
    */
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="FROM_TIME")
   protected java.util.Date fromTime;

   /**
    * Null means the snapshot is still the current one. The trail constructor always leaves it
    * null, so whoever records the next snapshot must close this one by setting it.
    */
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="TO_TIME")
   protected java.util.Date toTime;

   /**
    * The trail constructor does not fill this, so the caller must set it after construction.
    * Otherwise the row is written with null.
    */
   @Column(name="ACCESS_LOGIN_ID")
   protected java.lang.String accessLoginId;

   /**
    * The column value passes through TOPLinkIPAttributeTransformer on read and write. What the
    * column holds can therefore differ in form from this String. The trail constructor leaves this
    * field null.
    */
   @Converter(name="IP Address", converterClass=com.alvoto.common.toplink.TOPLinkIPAttributeTransformer.class)
   @Convert("IP Address")
   @Column(name="ACCESS_IP_ADDR")
   protected java.lang.String accessIPAddress;

   /**
    * This is a plain column holding the source locale's id, with no mapped relation. Many trail
    * rows can share one localeId, one per snapshot.
    */
   @Column(name="LOCALE_ID")
   protected java.lang.Long localeId;

   /**
    * This records the version that the locale had when the snapshot was taken.
    */
   @Column(name="VERSION_NUM")
   protected int versionNumber;

   @Column(name="GLOBAL_ID")
   protected java.lang.String globalId;

   @Column(name="LOCALE_NAME")
   protected java.lang.String name;

   @Column(name="NAME_RBKEY")
   protected java.lang.String nameRBKey;

   @Column(name="LANGUAGE")
   protected java.lang.String language;

   @Column(name="COUNTRY")
   protected java.lang.String country;

   @Column(name="VARIANT")
   protected java.lang.String variant;

   @Column(name="LOCALE_KEY")
   protected java.lang.String localeKey;

   @Column(name="NOTES")
   protected java.lang.String notes;


	/**
	 * Constructor that creates an empty bean
	 */
   public VAlvotoLocaleHist() {
   }

	/**
	 * Constructor that creates a trail record for an VAlvotoLocale 
	 * object
	 * @param data the VAlvotoLocale bean
	 */
   public VAlvotoLocaleHist(VAlvotoLocale data) {
       // The trail constructor reads the source fields directly, so it throws NullPointerException
       // if data is null. The source's createTime and updateTime have no counterpart here and are
       // not kept. logId stays null until the row is persisted.
       this.localeId = data.localeId;
       this.versionNumber = data.versionNumber;
       this.globalId = data.globalId;
       this.name = data.name;
       this.nameRBKey = data.nameRBKey;
       this.language = data.language;
       this.country = data.country;
       this.variant = data.variant;
       this.localeKey = data.localeKey;
       this.notes = data.notes;
       // This stamps the construction time, not the source's updateTime. Build the record at the
       // moment the change takes effect.
       this.fromTime = new java.util.Date();
       // This starts the interval as open. It is set explicitly even though the field already
       // defaults to null.
       this.toTime = null;
   }

	/**
	 * Sets the locale history id 
	 * @param logId the locale history id
	 */
   public void setLogId(java.lang.Long logId) {
       // The id is normally drawn from V_B_LOCALE_HIST_SEQ on insert, one value per row.
       this.logId = logId;
   }

	/**
	 * Gets the locale history id 
	 * @return the locale history id
	 */
   public java.lang.Long getLogId() {
       return this.logId;
   }

   /**
    * @see com.alvoto.vcrypt.bean.AlvotoBaseBean#getPKId()
    */
   @Override
   public java.lang.Long getPKId() {
	   // The key is the trail row's own logId, not the localeId it describes.
	   return this.getLogId();
   }   
   
	/**
	 * Sets the from time 
	 * @param fromTime the from time
	 */
   public void setFromTime(java.util.Date fromTime) {
       // The Date reference is stored as given, with no check that it comes before toTime.
       this.fromTime = fromTime;
   }

	/**
	 * Gets the from time 
	 * @return the from time
	 */
   public java.util.Date getFromTime() {
       return this.fromTime;
   }

	/**
	 * Sets the to time 
	 * @param toTime the to time
	 */
   public void setToTime(java.util.Date toTime) {
       // Setting this closes the interval. Passing null marks the record as current again.
       this.toTime = toTime;
   }

	/**
	 * Gets the to time 
	 * @return the to time
	 */
   public java.util.Date getToTime() {
       return this.toTime;
   }

	/**
	 * Sets the access login id 
	 * @param accessLoginId the access login id
	 */
   public void setAccessLoginId(java.lang.String accessLoginId) {
       this.accessLoginId = accessLoginId;
   }

	/**
	 * Gets the access login id 
	 * @return the access login id
	 */
   public java.lang.String getAccessLoginId() {
       return this.accessLoginId;
   }

	/**
	 * Sets the access ip address 
	 * @param accessIPAddress the access ip address
	 */
   public void setAccessIPAddress(java.lang.String accessIPAddress) {
       this.accessIPAddress = accessIPAddress;
   }

	/**
	 * Gets the access ip address 
	 * @return the access ip address
	 */
   public java.lang.String getAccessIPAddress() {
       return this.accessIPAddress;
   }

	/**
	 * Sets the locale id 
	 * @param localeId the locale id
	 */
   public void setLocaleId(java.lang.Long localeId) {
       this.localeId = localeId;
   }

	/**
	 * Gets the locale id 
	 * @return the locale id
	 */
   public java.lang.Long getLocaleId() {
       return this.localeId;
   }

	/**
	 * Sets the version number 
	 * @param versionNumber the version number
	 */
   public void setVersionNumber(int versionNumber) {
       this.versionNumber = versionNumber;
   }

	/**
	 * Gets the version number 
	 * @return the version number
	 */
   public int getVersionNumber() {
       return this.versionNumber;
   }

	/**
	 * Sets the global id 
	 * @param globalId the global id
	 */
   public void setGlobalId(java.lang.String globalId) {
       this.globalId = globalId;
   }

	/**
	 * Gets the global id 
	 * @return the global id
	 */
   public java.lang.String getGlobalId() {
       return this.globalId;
   }

	/**
	 * Sets the locale name 
	 * @param name the locale name
	 */
   public void setName(java.lang.String name) {
       this.name = name;
   }

	/**
	 * Gets the locale name 
	 * @return the locale name
	 */
   public java.lang.String getName() {
       return this.name;
   }

	/**
	 * Sets the name resource bundle key 
	 * @param nameRBKey the name resource bundle key
	 */
   public void setNameRBKey(java.lang.String nameRBKey) {
       this.nameRBKey = nameRBKey;
   }

	/**
	 * Gets the name resource bundle key 
	 * @return the name resource bundle key
	 */
   public java.lang.String getNameRBKey() {
       return this.nameRBKey;
   }

	/**
	 * Sets the language 
	 * @param language the language
	 */
   public void setLanguage(java.lang.String language) {
       this.language = language;
   }

	/**
	 * Gets the language 
	 * @return the language
	 */
   public java.lang.String getLanguage() {
       return this.language;
   }

	/**
	 * Sets the country 
	 * @param country the country
	 */
   public void setCountry(java.lang.String country) {
       this.country = country;
   }

	/**
	 * Gets the country 
	 * @return the country
	 */
   public java.lang.String getCountry() {
       return this.country;
   }

	/**
	 * Sets the variant 
	 * @param variant the variant
	 */
   public void setVariant(java.lang.String variant) {
       this.variant = variant;
   }

	/**
	 * Gets the variant 
	 * @return the variant
	 */
   public java.lang.String getVariant() {
       return this.variant;
   }

	/**
	 * Sets the locale key 
	 * @param localeKey the locale key
	 */
   public void setLocaleKey(java.lang.String localeKey) {
       this.localeKey = localeKey;
   }

	/**
	 * Gets the locale key 
	 * @return the locale key
	 */
   public java.lang.String getLocaleKey() {
       return this.localeKey;
   }

	/**
	 * Sets the notes 
	 * @param notes the notes
	 */
   public void setNotes(java.lang.String notes) {
       this.notes = notes;
   }

	/**
	 * Gets the notes 
	 * @return the notes
	 */
   public java.lang.String getNotes() {
       return this.notes;
   }

   
	/**
	 * overrides Object.toString()
	 * @return all field values
	 */
   @Override
   public String toString() {
	   // This prints the audit fields first and then the snapshot fields. Null values appear as
	   // "null", and there is a trailing space.
	   String str = "";
	   str += "logId={" + this.logId + "} ";
	   str += "fromTime={" + this.fromTime + "} ";
	   str += "toTime={" + this.toTime + "} ";
	   str += "accessLoginId={" + this.accessLoginId + "} ";
	   str += "accessIPAddress={" + this.accessIPAddress + "} ";
	   str += "localeId={" + this.localeId + "} ";
	   str += "versionNumber={" + this.versionNumber + "} ";
	   str += "globalId={" + this.globalId + "} ";
	   str += "name={" + this.name + "} ";
	   str += "nameRBKey={" + this.nameRBKey + "} ";
	   str += "language={" + this.language + "} ";
	   str += "country={" + this.country + "} ";
	   str += "variant={" + this.variant + "} ";
	   str += "localeKey={" + this.localeKey + "} ";
	   str += "notes={" + this.notes + "} ";
	   return str;
   }
}
