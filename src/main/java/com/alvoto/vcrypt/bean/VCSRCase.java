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
 * Persistent bean that maps to the <code>V_CASE</code> Case db table.
 * <p><table border="1" width="100%" cellpadding="3" cellspacing="0">
 *  <tr bgcolor="#CCCCFF" class="TableHeadingColor">
 *      <td><font size="+2"><b>Field Detail</b></font></td></tr>
 *  <tr>
 *   <td><p><b>caseId</b></p>
 *   <p>Case identifier in db</p></td></tr>
 *  <tr>
 *   <td><p><b>extUserId</b></p>
 *   <p>Identifier of the end user associated with this Case</p></td></tr>
 *  <tr>
 *   <td><p><b>requestId</b></p>
 *   <p>Identifier of request with which this Case is to be associated</p></td></tr>
 *  <tr>
 *   <td><p><b>lastActionType</b></p>
 *   <p>Last access type on this Case</p></td></tr>
 *  <tr>
 *   <td><p><b>caseStatus</b></p>
 *   <p>Current case status</p></td></tr>
 *  <tr>
 *   <td><p><b>disposition</b></p>
 *   <p>Case disposition</p></td></tr>
 *  <tr>
 *   <td><p><b>caseType</b></p>
 *   <p>Case type</p></td></tr>
 *  <tr>
 *   <td><p><b>createType</b></p>
 *   <p>Create type</p></td></tr>
 *  <tr>
 *   <td><p><b>severityLevel</b></p>
 *   <p>Severity level</p></td></tr>
 *  <tr>
 *   <td><p><b>ownerGroupId</b></p>
 *   <p>support group</p></td></tr>
 *  <tr>
 *   <td><p><b>adminUserId</b></p>
 *   <p>assigned admin</p></td></tr>
 *  <tr>
 *   <td><p><b>externalCaseId</b></p>
 *   <p>external case identifier</p></td></tr>
 *  <tr>
 *   <td><p><b>createTime</b></p>
 *   <p>Case creation timestamp</p></td></tr>
 *  <tr>
 *   <td><p><b>updateTime</b></p>
 *   <p>Case modification timestamp</p></td></tr>
 *  <tr>
 *   <td><p><b>expirationTime</b></p>
 *   <p>Case expiration timestamp</p></td></tr>
 *  <tr>
 *   <td><p><b>notes</b></p>
 *   <p>Arbitrary textual information</p></td></tr>
 * </table></p>
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_CASE")
public class VCSRCase extends AlvotoBaseBean implements  java.io.Serializable {
   
   // Member variables ----------------------------------------------------
   
   @SequenceGenerator(name="V_CASE_SEQ", allocationSize=1)
   @Id
   @GeneratedValue(strategy=GenerationType.AUTO, generator="V_CASE_SEQ")
   @Column(name="CASE_ID")
   protected java.lang.Long caseId;
   
   /**
    * The Java name differs from the mapped column USER_LOGIN_ID. Queries written against the table
    * must use the column name.
    */
   @Column(name="USER_LOGIN_ID")
   protected String extUserId;
   
   @Column(name="REQUEST_ID")
   protected String requestId;
   
   /**
    * This field is mapped to column LOG_ACCESS_TYPE. The code attaches no meaning to its int
    * values.
    */
   @Column(name="LOG_ACCESS_TYPE")
   protected int lastActionType;
   
   /**
    * This has no initializer, so a new case starts with 0.
    */
   @Column(name="CASE_STATUS")
   protected int caseStatus;
   
   /**
    * The fields disposition, caseType and createType default to 1 on a new bean. caseStatus and
    * severityLevel default to 0.
    */
   @Column(name="DISPOSITION")
   protected int disposition = 1;
   
   @Column(name="CASE_TYPE")
   protected int caseType = 1;
   
   @Column(name="CREATE_TYPE")
   protected int createType = 1;
   
   @Column(name="SEVERITY_LEVEL")
   protected int severityLevel;
   
   /**
    * These are boxed Longs, so null means no group or admin is assigned. The primitive int fields
    * can never be null.
    */
   @Column(name="ADMIN_GROUP_ID")
   protected java.lang.Long ownerGroupId;
   
   @Column(name="ADMIN_USER_ID")
   protected java.lang.Long adminUserId;
   
   @Column(name="EXT_CASE_ID")
   protected String externalCaseId;
   
   /**
    * This defaults to construction time, and a row read back from the table overwrites it.
    */
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="CREATE_TIME")
   protected java.util.Date createTime = new java.util.Date();
   
   /**
    * No shown code refreshes this on change, so callers must set it themselves.
    */
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="UPDATE_TIME")
   protected java.util.Date updateTime = new java.util.Date();
   
   /**
    * No default is set, so null means no expiration has been set. The trail constructor copies the
    * Date reference, not a copy of it.
    */
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="EXPIRE_TIME")
   protected java.util.Date expirationTime;
   
   @Column(name="NOTES")
   protected java.lang.String notes;


	/**
	 * Sets the case id 
	 * @param caseId the case id
	 */
   public void setCaseId(java.lang.Long caseId) {
       // The id normally comes from V_CASE_SEQ on insert, one value per row since allocationSize
       // is 1.
       this.caseId = caseId;
   }

	/**
	 * Gets the case id 
	 * @return the case id
	 */
   public java.lang.Long getCaseId() {
       return this.caseId;
   }

   /**
    * @see com.alvoto.vcrypt.bean.AlvotoBaseBean#getPKId()
    */
   @Override
   public java.lang.Long getPKId() {
	   // This returns null until the case is persisted.
	   return this.getCaseId();
   }
   
	/**
	 * Sets the ext user id 
	 * @param extUserId the ext user id
	 */
   public void setExtUserId(String extUserId) {
       this.extUserId = extUserId;
   }

	/**
	 * Gets the ext user id 
	 * @return the ext user id
	 */
   public String getExtUserId() {
       return this.extUserId;
   }

	/**
	 * Sets the request id 
	 * @param requestId the request id
	 */
   public void setRequestId(String requestId) {
       this.requestId = requestId;
   }

	/**
	 * Gets the request id 
	 * @return the request id
	 */
   public String getRequestId() {
       return this.requestId;
   }

	/**
	 * Sets the last access type 
	 * @param lastActionType the last access type
	 */
   public void setLastActionType(int lastActionType) {
       this.lastActionType = lastActionType;
   }

	/**
	 * Gets the last access type 
	 * @return the last access type
	 */
   public int getLastActionType() {
       return this.lastActionType;
   }

	/**
	 * Sets the case status 
	 * @param caseStatus the case status
	 */
   public void setCaseStatus(int caseStatus) {
       this.caseStatus = caseStatus;
   }

	/**
	 * Gets the case status 
	 * @return the case status
	 */
   public int getCaseStatus() {
       return this.caseStatus;
   }

	/**
	 * Sets the disposition 
	 * @param disposition the disposition
	 */
   public void setDisposition(int disposition) {
       this.disposition = disposition;
   }

	/**
	 * Gets the disposition 
	 * @return the disposition
	 */
   public int getDisposition() {
       return this.disposition;
   }

	/**
	 * Sets the case type 
	 * @param caseType the case type
	 */
   public void setCaseType(int caseType) {
       this.caseType = caseType;
   }

	/**
	 * Gets the case type 
	 * @return the case type
	 */
   public int getCaseType() {
       return this.caseType;
   }

	/**
	 * Sets the create type 
	 * @param createType the create type
	 */
   public void setCreateType(int createType) {
       this.createType = createType;
   }

	/**
	 * Gets the create type 
	 * @return the create type
	 */
   public int getCreateType() {
       return this.createType;
   }

	/**
	 * Sets the severity level 
	 * @param severityLevel the severity level
	 */
   public void setSeverityLevel(int severityLevel) {
       this.severityLevel = severityLevel;
   }

	/**
	 * Gets the severity level 
	 * @return the severity level
	 */
   public int getSeverityLevel() {
       return this.severityLevel;
   }

	/**
	 * Sets the owner group id 
	 * @param ownerGroupId the owner group id
	 */
   public void setOwnerGroupId(java.lang.Long ownerGroupId) {
       this.ownerGroupId = ownerGroupId;
   }

	/**
	 * Gets the owner group id 
	 * @return the owner group id
	 */
   public java.lang.Long getOwnerGroupId() {
       return this.ownerGroupId;
   }

	/**
	 * Sets the admin user id 
	 * @param adminUserId the admin user id
	 */
   public void setAdminUserId(java.lang.Long adminUserId) {
       this.adminUserId = adminUserId;
   }

	/**
	 * Gets the admin user id 
	 * @return the admin user id
	 */
   public java.lang.Long getAdminUserId() {
       return this.adminUserId;
   }

	/**
	 * Sets the external case id 
	 * @param externalCaseId the external case id
	 */
   public void setExternalCaseId(String externalCaseId) {
       this.externalCaseId = externalCaseId;
   }

	/**
	 * Gets the external case id 
	 * @return the external case id
	 */
   public String getExternalCaseId() {
       return this.externalCaseId;
   }

	/**
	 * Sets the create time 
	 * @param createTime the create time
	 */
   public void setCreateTime(java.util.Date createTime) {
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
	 * Sets the expiration time 
	 * @param expirationTime the expiration time
	 */
   public void setExpirationTime(java.util.Date expirationTime) {
       // The reference is stored uncopied, and trail records built later share the same Date
       // object.
       this.expirationTime = expirationTime;
   }

	/**
	 * Gets the expiration time 
	 * @return the expiration time
	 */
   public java.util.Date getExpirationTime() {
       return this.expirationTime;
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
	   // Null values print as "null", and the result ends with a trailing space.
	   String str = "";
	   str += "caseId={" + this.caseId + "} ";
	   str += "extUserId={" + this.extUserId + "} ";
	   str += "requestId={" + this.requestId + "} ";
	   str += "lastActionType={" + this.lastActionType + "} ";
	   str += "caseStatus={" + this.caseStatus + "} ";
	   str += "disposition={" + this.disposition + "} ";
	   str += "caseType={" + this.caseType + "} ";
	   str += "createType={" + this.createType + "} ";
	   str += "severityLevel={" + this.severityLevel + "} ";
	   str += "ownerGroupId={" + this.ownerGroupId + "} ";
	   str += "adminUserId={" + this.adminUserId + "} ";
	   str += "externalCaseId={" + this.externalCaseId + "} ";
	   str += "createTime={" + this.createTime + "} ";
	   str += "updateTime={" + this.updateTime + "} ";
	   str += "expirationTime={" + this.expirationTime + "} ";
	   str += "notes={" + this.notes + "} ";
	   return str;
   }
}
