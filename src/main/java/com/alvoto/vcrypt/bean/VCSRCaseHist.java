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
 * Persistent bean that maps to the <code>V_CASE_HIST</code> Case History db table.
 * Each trail record is a snapshot of a Case over a time interval.
 * <p><table border="1" width="100%" cellpadding="3" cellspacing="0">
 *  <tr bgcolor="#CCCCFF" class="TableHeadingColor">
 *      <td><font size="+2"><b>Field Detail</b></font></td></tr>
 *  <tr>
 *   <td><p><b>logId</b></p>
 *   <p>CaseHist identifier in db</p></td></tr>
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
 *   <td><p><b>caseId</b></p>
 *   <p>Case identifier in db</p></td></tr>
 *  <tr>
 *   <td><p><b>extUserId</b></p>
 *   <p>Identifier of the end user associated with the Case</p></td></tr>
 *  <tr>
 *   <td><p><b>requestId</b></p>
 *   <p>Identifier of request with which the Case is associated</p></td></tr>
 *  <tr>
 *   <td><p><b>lastActionType</b></p>
 *   <p>Last access type</p></td></tr>
 *  <tr>
 *   <td><p><b>caseStatus</b></p>
 *   <p>Current case status</p></td></tr>
 *  <tr>
 *   <td><p><b>caseType</b></p>
 *   <p>Case type</p></td></tr>
 *  <tr>
 *   <td><p><b>createType</b></p>
 *   <p>Create type</p></td></tr>
 *  <tr>
 *   <td><p><b>disposition</b></p>
 *   <p>Case disposition</p></td></tr>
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
 *   <td><p><b>expirationTime</b></p>
 *   <p>Case expiration timestamp</p></td></tr>
 *  <tr>
 *   <td><p><b>notes</b></p>
 *   <p>Arbitrary textual information</p></td></tr>
 *
 * </table></p>
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_CASE_HIST")
public class VCSRCaseHist extends AlvotoBaseBean implements java.io.Serializable {

   // Member variables ----------------------------------------------------

   @SequenceGenerator(name="V_CASE_HIST_SEQ", allocationSize=1)
   @Id
   @GeneratedValue(strategy=GenerationType.AUTO, generator="V_CASE_HIST_SEQ")
   @Column(name="LOG_ID")
   protected java.lang.Long logId;

   /**
    * The trail constructor sets this to the time of construction, which starts this snapshot's
    * interval.
    */
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="FROM_TIME")
   protected java.util.Date fromTime;

   /**
    * Null marks the current snapshot. The constructor leaves it null, and whoever records the next
    * change must set it.
    */
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="TO_TIME")
   protected java.util.Date toTime;

   /**
    * This is not copied from the case, so the caller must set it before persisting.
    */
   @Column(name="ACCESS_LOGIN_ID")
   protected String accessLoginId;

   /**
    * The value goes through TOPLinkIPAttributeTransformer between this field and the column. It is
    * left null by the trail constructor.
    */
   @Converter(name="IP Address", converterClass=com.alvoto.common.toplink.TOPLinkIPAttributeTransformer.class)
   @Convert("IP Address")
   @Column(name="ACCESS_IP_ADDR")
   protected String accessIPAddress;

   /**
    * This is a plain id column with no mapped relation. One case can have many trail rows.
    */
   @Column(name="CASE_ID")
   protected java.lang.Long caseId;

   @Column(name="USER_LOGIN_ID")
   protected String extUserId;

   @Column(name="REQUEST_ID")
   protected String requestId;

   @Column(name="LOG_ACCESS_TYPE")
   protected int lastActionType;

   @Column(name="CASE_STATUS")
   protected int caseStatus;

   /**
    * Unlike the other type fields here, this has no initializer. A bean from the no-arg
    * constructor holds 0 until set, while the copying constructor takes the case's value.
    */
   @Column(name="CASE_TYPE")
   protected int caseType;
   
   /**
    * This keeps the same default of 1 as the case. The copying constructor overwrites it.
    */
   @Column(name="CREATE_TYPE")
   protected int createType = 1;
   
   @Column(name="DISPOSITION")
   protected int disposition = 1;

   @Column(name="SEVERITY_LEVEL")
   protected int severityLevel;

   @Column(name="ADMIN_GROUP_ID")
   protected java.lang.Long ownerGroupId;

   @Column(name="ADMIN_USER_ID")
   protected java.lang.Long adminUserId;
   
   @Column(name="EXT_CASE_ID")
   protected String externalCaseId;
   
   /**
    * When this is copied from a case, the same Date object is shared with that case.
    */
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="EXPIRE_TIME")
   protected java.util.Date expirationTime;

   @Column(name="NOTES")
   protected java.lang.String notes;


	/**
	 * Constructor that creates an empty bean
	 */
   public VCSRCaseHist() {
   }

	/**
	 * Constructor that creates a trail record for an VCSRCase
	 * object
	 * @param data the VCSRCase bean
	 */
   public VCSRCaseHist(VCSRCase data) {
       // Fields are read directly from data, so a null argument throws NullPointerException. The
       // case's createTime and updateTime have no columns here and are dropped. logId,
       // accessLoginId and accessIPAddress stay null for the caller or sequence to fill.
       this.caseId = data.caseId;
       this.extUserId = data.extUserId;
       this.requestId = data.requestId;
       this.lastActionType = data.lastActionType;
       this.caseStatus = data.caseStatus;
       this.disposition = data.disposition;
       this.caseType = data.caseType;
       this.createType = data.createType;
       this.severityLevel = data.severityLevel;
       this.ownerGroupId = data.ownerGroupId;
       this.adminUserId = data.adminUserId;
       this.externalCaseId = data.externalCaseId;
       // This copies the reference, so changing the case's Date object afterwards also changes
       // this snapshot's value.
       this.expirationTime = data.expirationTime;
       this.notes = data.notes;
       // The snapshot start is construction time, not the case's updateTime.
       this.fromTime = new java.util.Date();
       // The interval starts open.
       this.toTime = null;
   }

	/**
	 * Sets the case history id 
	 * @param logId the case history id
	 */
   public void setLogId(java.lang.Long logId) {
       // The id normally comes from V_CASE_HIST_SEQ on insert, one value per row.
       this.logId = logId;
   }

	/**
	 * Gets the case history id 
	 * @return the case history id
	 */
   public java.lang.Long getLogId() {
       return this.logId;
   }

   /**
    * @see com.alvoto.vcrypt.bean.AlvotoBaseBean#getPKId()
    */
   @Override
   public java.lang.Long getPKId() {
	   // The key is the trail row's own logId, not caseId.
	   return this.getLogId();
   }
   
	/**
	 * Sets the from time 
	 * @param fromTime the from time
	 */
   public void setFromTime(java.util.Date fromTime) {
       // No ordering against toTime is checked.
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
       // A non-null value closes this snapshot's interval, and null reopens it.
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
   public void setAccessLoginId(String accessLoginId) {
       this.accessLoginId = accessLoginId;
   }

	/**
	 * Gets the access login id 
	 * @return the access login id
	 */
   public String getAccessLoginId() {
       return this.accessLoginId;
   }

	/**
	 * Sets the access ip address 
	 * @param accessIPAddress the access ip address
	 */
   public void setAccessIPAddress(String accessIPAddress) {
       this.accessIPAddress = accessIPAddress;
   }

	/**
	 * Gets the access ip address 
	 * @return the access ip address
	 */
   public String getAccessIPAddress() {
       return this.accessIPAddress;
   }

	/**
	 * Sets the case id 
	 * @param caseId the case id
	 */
   public void setCaseId(java.lang.Long caseId) {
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
	 * Sets the case type 
	 * @param caseType the case type
	 */
   public void setCaseType(int caseType) {
       // Values are stored without checks, and 0 is what an unset no-arg bean holds.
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
	 * Sets the expiration time 
	 * @param expirationTime the expiration time
	 */
   public void setExpirationTime(java.util.Date expirationTime) {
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
	   // This prints the audit fields first, then the snapshot fields. Null values appear as
	   // "null", and there is a trailing space.
	   String str = "";
	   str += "logId={" + this.logId + "} ";
	   str += "fromTime={" + this.fromTime + "} ";
	   str += "toTime={" + this.toTime + "} ";
	   str += "accessLoginId={" + this.accessLoginId + "} ";
	   str += "accessIPAddress={" + this.accessIPAddress + "} ";
	   str += "caseId={" + this.caseId + "} ";
	   str += "extUserId={" + this.extUserId + "} ";
	   str += "requestId={" + this.requestId + "} ";
	   str += "lastActionType={" + this.lastActionType + "} ";
	   str += "caseStatus={" + this.caseStatus + "} ";
	   str += "caseType={" + this.caseType + "} ";
	   str += "createType={" + this.createType + "} ";
	   str += "disposition={" + this.disposition + "} ";
	   str += "severityLevel={" + this.severityLevel + "} ";
	   str += "ownerGroupId={" + this.ownerGroupId + "} ";
	   str += "adminUserId={" + this.adminUserId + "} ";
	   str += "externalCaseId={" + this.externalCaseId + "} ";
	   str += "expirationTime={" + this.expirationTime + "} ";
	   str += "notes={" + this.notes + "} ";
	   return str;
   }
}
