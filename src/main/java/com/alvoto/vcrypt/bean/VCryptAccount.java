/*
 * Maps one row of VCRYPT_ACCOUNTS: a name, an integer status and type, an optional group id, a
 * contact, notes, and creation and update times. A new instance starts as STATUS_ACTIVE, with both
 * times set when it is constructed. No setter changes any other field, so updateTime moves only
 * when setUpdateTime is called. The account id is drawn from the V_ACCOUNTS_SEQ sequence when the
 * row is inserted.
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

/**
 * With disableHits set, EclipseLink does not answer reads straight from its shared cache, so
 * queries for an account go to the database.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VCRYPT_ACCOUNTS")
public class VCryptAccount extends AlvotoBaseBean implements Serializable {

    /**
     * acctStatus is meant to hold one of these three codes, but setAcctStatus stores any int
     * unchanged.
     */
    public static final int STATUS_ACTIVE = 1;

    public static final int STATUS_INACTIVE = 2;

    public static final int STATUS_DELETED = 3;

    /**
     * allocationSize 1 fetches one sequence value per insert, so acctId stays null until the
     * entity is persisted.
     */
    @SequenceGenerator(name = "V_ACCOUNTS_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_ACCOUNTS_SEQ")
    @Column(name = "ACCT_ID")
    protected Long acctId;

    @Column(name = "ACCT_NAME")
    protected String acctName;

    @Column(name = "ACCT_STATUS")
    protected int acctStatus;

    /**
     * Primitive int, so a new account has type 0 until setAcctType is called.
     */
    @Column(name = "ACCT_TYPE")
    protected int acctType;

    /**
     * A Long, so it can be null, unlike the int status and type.
     */
    @Column(name = "GROUP_ID")
    protected Long groupId;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime;

    @Column(name = "ACCT_CONTACT")
    protected String acctContact;

    @Column(name = "NOTES")
    protected String notes;

    /**
     * The two timestamps come from separate Date calls and can differ by a millisecond.
     */
    public VCryptAccount() {
        super();
        this.createTime = new Date();
        this.updateTime = new Date();
        this.acctStatus = VCryptAccount.STATUS_ACTIVE;
    }

    public void setAcctId(Long acctId) {
        this.acctId = acctId;
    }

    public Long getAcctId() {
        return this.acctId;
    }

    /**
     * Returns acctId, which is null before the first insert.
     */
    @Override
    public Long getPKId() {
        return this.getAcctId();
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

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime() {
        return this.updateTime;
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
     * Lists each column as name={value} followed by a space. The status prints as its number, so
     * an active account shows "acctStatus={1} ".
     */
    public String toString() {
        String str = "";
        str += "acctId={" + this.acctId + "} ";
        str += "acctName={" + this.acctName + "} ";
        str += "acctStatus={" + this.acctStatus + "} ";
        str += "acctType={" + this.acctType + "} ";
        str += "groupId={" + this.groupId + "} ";
        str += "createTime={" + this.createTime + "} ";
        str += "updateTime={" + this.updateTime + "} ";
        str += "acctContact={" + this.acctContact + "} ";
        str += "notes={" + this.notes + "} ";
        return str;
    }
}
