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

/**
 * Persistent bean that maps to the <code>V_B_LOCALE</code> Locale db table.
 * <p><table border="1" width="100%" cellpadding="3" cellspacing="0">
 *  <tr bgcolor="#CCCCFF" class="TableHeadingColor">
 *      <td><font size="+2"><b>Field Detail</b></font></td></tr>
 *  <tr>
 *   <td><p><b>localeId</b></p>
 *   <p>Locale identifier in db</p></td></tr>
 *  <tr>
 *   <td><p><b>versionNumber</b></p>
 *   <p>Version number will be incremented to indicate that this object has been modified</p></td></tr>
 *  <tr>
 *   <td><p><b>createTime</b></p>
 *   <p>Locale creation timestamp</p></td></tr>
 *  <tr>
 *   <td><p><b>updateTime</b></p>
 *   <p>Locale modification timestamp</p></td></tr>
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
 * </table></p>
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_B_LOCALE")
public class VAlvotoLocale extends AlvotoBaseBean implements  java.io.Serializable {

   // Member variables ----------------------------------------------------

   @SequenceGenerator(name="V_B_LOCALE_SEQ", allocationSize=1)
   @Id
   @GeneratedValue(strategy=GenerationType.AUTO, generator="V_B_LOCALE_SEQ")
   @Column(name="LOCALE_ID")
   protected java.lang.Long localeId;

   /**
    * This is a plain mapped column, not a JPA version field, so neither the persistence layer nor
    * this class increments it. Callers must set it, and the trail constructor copies whatever
    * value it holds.
    */
   @Column(name="VERSION_NUM")
   protected int versionNumber;

   /**
    * This defaults to the moment the bean is constructed. When the row is read back from the
    * table, the stored timestamp replaces it, so the default only matters for new rows.
    */
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="CREATE_TIME")
   protected java.util.Date createTime = new java.util.Date();

   /**
    * This also defaults to construction time. No shown code refreshes it on later changes, so
    * callers must set it on each update if it should track modifications.
    */
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="UPDATE_TIME")
   protected java.util.Date updateTime = new java.util.Date();

   /**
    * The trail record copies this value unchanged, so the locale keeps the same value across its
    * history rows.
    */
   @Column(name="GLOBAL_ID")
   protected java.lang.String globalId;

   @Column(name="LOCALE_NAME")
   protected java.lang.String name;

   @Column(name="NAME_RBKEY")
   protected java.lang.String nameRBKey;

   /**
    * The fields language, country and variant are stored as free strings with no checks here. Null
    * and empty values pass straight through to the columns.
    */
   @Column(name="LANGUAGE")
   protected java.lang.String language;

   @Column(name="COUNTRY")
   protected java.lang.String country;

   @Column(name="VARIANT")
   protected java.lang.String variant;

   /**
    * The trail constructor copies this with the other descriptive fields.
    */
   @Column(name="LOCALE_KEY")
   protected java.lang.String localeKey;

   @Column(name="NOTES")
   protected java.lang.String notes;


	/**
	 * Sets the locale id 
	 * @param localeId the locale id
	 */
   public void setLocaleId(java.lang.Long localeId) {
       // The id is normally filled from the V_B_LOCALE_SEQ sequence on insert, one value per row
       // since allocationSize is 1. Setting it by hand bypasses that allocation.
       this.localeId = localeId;
   }

	/**
	 * Gets the locale id 
	 * @return the locale id
	 */
   public java.lang.Long getLocaleId() {
       // This returns null until the entity has been persisted and given an id.
       return this.localeId;
   }

   /**
    * @see com.alvoto.vcrypt.bean.AlvotoBaseBean#getPKId()
    */
   @Override
   public java.lang.Long getPKId() {
	   // The base-class key is the same value as localeId, so it is null for an unsaved bean too.
	   return this.getLocaleId();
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
	 * Sets the create time 
	 * @param createTime the create time
	 */
   public void setCreateTime(java.util.Date createTime) {
       // The Date reference is stored as given, not copied. Later changes to the caller's Date
       // object show through here.
       this.createTime = createTime;
   }

	/**
	 * Gets the create time 
	 * @return the create time
	 */
   public java.util.Date getCreateTime() {
       return this.createTime;
   }

	/**
	 * Sets the update time 
	 * @param updateTime the update time
	 */
   public void setUpdateTime(java.util.Date updateTime) {
       // This stores the reference without copying, the same as setCreateTime.
       this.updateTime = updateTime;
   }

	/**
	 * Gets the update time 
	 * @return the update time
	 */
   public java.util.Date getUpdateTime() {
       return this.updateTime;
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
	   // Null fields print as the text "null". The result ends with a trailing space, and notes
	   // are included in full.
	   String str = "";
	   str += "localeId={" + this.localeId + "} ";
	   str += "versionNumber={" + this.versionNumber + "} ";
	   str += "createTime={" + this.createTime + "} ";
	   str += "updateTime={" + this.updateTime + "} ";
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
