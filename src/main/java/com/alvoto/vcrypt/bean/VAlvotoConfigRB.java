/*
 * JPA entity for V_B_CONFIG_RB: a name/value pair tied to a locale id, with create and update
 * timestamps and a sequence-generated key. It holds only accessors and a toString. Unlike
 * VAlvotoConfig, it carries no version, type or secure flag. Its locale is a plain number with no
 * relationship mapping.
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
@Cache(disableHits = true)
@Table(name = "V_B_CONFIG_RB")
public class VAlvotoConfigRB extends AlvotoBaseBean implements Serializable {

    /**
     * The column is named CONFIG_ID as in V_B_CONFIG, but values come from the separate
     * V_B_CONFIG_RB_SEQ sequence. Nothing here links an id in this table to the same number in the
     * config table.
     */
    @SequenceGenerator(name = "V_B_CONFIG_RB_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_B_CONFIG_RB_SEQ")
    @Column (name = "CONFIG_ID")
    protected Long configId;

    /**
     * Both timestamps start at the construction time and are replaced by column values on load;
     * nothing here updates updateTime automatically.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column (name = "CREATE_TIME")
    protected Date createTime = new Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column (name = "UPDATE_TIME")
    protected Date updateTime = new Date();

    @Column (name = "CONFIG_NAME")
    protected String name;

    @Column (name = "CONFIG_VALUE")
    protected String value;

    /**
     * A nullable Long with no JPA relationship, so the locale row is neither loaded nor checked;
     * it stays null until set.
     */
    @Column (name = "LOCALE_ID")
    protected Long localeId;

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public Long getConfigId() {
        return configId;
    }

    public Long getPKId() {
        return getConfigId();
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

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setLocaleId(Long localeId) {
        this.localeId = localeId;
    }

    public Long getLocaleId() {
        return localeId;
    }

    /**
     * Lists all six columns as space-separated name={value} pairs; null fields print as "null".
     */
    public String toString() {
        String str = "";
        str += "configId={" + configId + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "name={" + name + "} ";
        str += "value={" + value + "} ";
        str += "localeId={" + localeId + "} ";
        return str;
    }

}
