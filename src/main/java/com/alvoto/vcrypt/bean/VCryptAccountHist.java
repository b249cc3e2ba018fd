/*
 * Records a snapshot of a VCryptAccount's columns in VCRYPT_ACCOUNTS_HIST, and each row gets its
 * own log id from the V_ACCOUNTS_HIST_SEQ sequence. The copy constructor takes the account's id,
 * name, status, type, group, contact and notes, and stamps fromTime with the current time. The
 * account's create and update times have no columns here and are not copied. The end time, access
 * login and access address stay null until their setters are called.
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

/**
 * With disableHits set, EclipseLink sends reads of history rows to the database rather than
 * answering them from its shared cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VCRYPT_ACCOUNTS_HIST")
public class VCryptAccountHist extends AlvotoBaseBean implements Serializable {

    /**
     * allocationSize 1 fetches one sequence value per inserted history row, and logId is null
     * until that insert.
     */
    @SequenceGenerator(name = "V_ACCOUNTS_HIST_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_ACCOUNTS_HIST_SEQ")
    @Column(name = "LOG_ID")
    protected Long logId;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FROM_TIME")
    protected Date fromTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "TO_TIME")
    protected Date toTime;

    @Column(name = "ACCESS_LOGIN_ID")
    protected String accessLoginId;

    @Converter( name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class )
    @Convert("IP Address")
    @Column(name = "ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * A plain column with no relationship mapping, so loading a history row does not load the
     * account it came from.
     */
    @Column(name = "ACCT_ID")
    protected Long acctId;

    @Column(name = "ACCT_NAME")
    protected String acctName;

    /**
     * Copied as the raw int from VCryptAccount.acctStatus, so it holds whatever code the account
     * had at copy time, for example STATUS_DELETED, which is 3.
     */
    @Column(name = "ACCT_STATUS")
    protected int acctStatus;

    @Column(name = "ACCT_TYPE")
    protected int acctType;

    @Column(name = "GROUP_ID")
    protected Long groupId;

    @Column(name = "ACCT_CONTACT")
    protected String acctContact;

    @Column(name = "NOTES")
    protected String notes;

    /**
     * JPA uses this no-argument form to build instances; it leaves all fields null or 0.
     */
    public VCryptAccountHist() {
        super();
    }

    /**
     * Copies seven columns from parent. The int fields copy by value, and the Long and String
     * fields copy references to immutable objects. A null parent throws NullPointerException at
     * the first read.
     */
    public VCryptAccountHist( VCryptAccount parent ) {
        this.acctId = parent.acctId;
        this.acctName = parent.acctName;
        this.acctStatus = parent.acctStatus;
        this.acctType = parent.acctType;
        this.groupId = parent.groupId;
        this.acctContact = parent.acctContact;
        this.notes = parent.notes;
        // Each call takes the current time, so two snapshots of one account made in sequence get
        // increasing fromTime values unless the clock moves back.
        this.fromTime = new Date();
        this.toTime = null;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public Long getLogId() {
        return this.logId;
    }

    /**
     * Returns the history row's log id, not acctId, so snapshots of one account each report a
     * different key.
     */
    @Override
    public Long getPKId() {
        return this.getLogId();
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public Date getFromTime() {
        return this.fromTime;
    }

    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public Date getToTime() {
        return this.toTime;
    }

    public void setAccessLoginId(String accessLoginId) {
        this.accessLoginId = accessLoginId;
    }

    public String getAccessLoginId() {
        return this.accessLoginId;
    }

    public void setAccessIPAddress(String accessIPAddress) {
        this.accessIPAddress = accessIPAddress;
    }

    public String getAccessIPAddress() {
        return this.accessIPAddress;
    }

    public void setAcctId(Long acctId) {
        this.acctId = acctId;
    }

    public Long getAcctId() {
        return this.acctId;
    }

    public void setAcctName(String acctName) {
        this.acctName = acctName;
    }

    public String getAcctName() {
        return this.acctName;
    }

    public void setAcctStatus(int acctStatus) {
        this.acctStatus = acctStatus;
    }

    public int getAcctStatus() {
        return this.acctStatus;
    }

    public void setAcctType(int acctType) {
        this.acctType = acctType;
    }

    public int getAcctType() {
        return this.acctType;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public void setAcctContact(String acctContact) {
        this.acctContact = acctContact;
    }

    public String getAcctContact() {
        return this.acctContact;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return this.notes;
    }

    /**
     * Prints the log id, time window and access fields first, then the copied account columns,
     * each as name={value} followed by a space. An unset toTime appears as "toTime={null} ".
     */
    public String toString() {
        String str = "";

        str += "logId={" + this.logId + "} ";
        str += "fromTime={" + this.fromTime + "} ";
        str += "toTime={" + this.toTime + "} ";
        str += "accessLoginId={" + this.accessLoginId + "} ";
        str += "accessIPAddress={" + this.accessIPAddress + "} ";
        str += "acctId={" + this.acctId + "} ";
        str += "acctName={" + this.acctName + "} ";
        str += "acctStatus={" + this.acctStatus + "} ";
        str += "acctType={" + this.acctType + "} ";
        str += "groupId={" + this.groupId + "} ";
        str += "acctContact={" + this.acctContact + "} ";
        str += "notes={" + this.notes + "} ";

        return str;
    }
}
