/*
 * Maps one row of VCRYPT_SYS_MESSAGES to a persistent object holding a user name, message text and
 * timestamp under a sequence-generated key. Because the mapping annotations sit on the fields, the
 * persistence provider reads and writes the fields directly, so the get/set pairs serve only other
 * code.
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
@Cache(disableHits = true )
@Table(name = "VCRYPT_SYS_MESSAGES")
public class VCryptSystemMessage extends AlvotoBaseBean implements Serializable {

    /**
     * Draws one sequence value per insert (allocationSize 1); messageId stays null until the
     * entity is persisted.
     */
    @SequenceGenerator(name = "V_SYS_MESSAGES_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_SYS_MESSAGES_SEQ")
    @Column(name="MESSAGE_ID")
    protected Long messageId;
    @Column(name="USER_NAME")
    protected String userName;
    @Column(name="SYSTEM_MESSAGE")
    protected String systemMessage;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="MESSAGE_TIME")
    protected Date messageTime = new Date();

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public Long getMessageId() {
        return this.messageId;
    }

    public Long getPKId() {
        return getMessageId();
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setSystemMessage(String systemMessage) {
        this.systemMessage = systemMessage;
    }

    public String getSystemMessage() {
        return this.systemMessage;
    }

    public void setMessageTime(Date messageTime) {
        this.messageTime = messageTime;
    }

    public Date getMessageTime() {
        return this.messageTime;
    }
    
    /**
     * Nulls print inside the braces, e.g. "messageId={5} userName={null} ..." with a trailing
     * space.
     */
    public String toString() {
        String str = "";
        str += "messageId={" + messageId + "} ";
        str += "userName={" + userName + "} ";
        str += "systemMessage={" + systemMessage + "} ";
        str += "messageTime={" + messageTime + "} ";
        return str;
    }
}
