/*
 * Maps one VCRYPT_ISP row: an ISP id from the VCRYPT_ISP_SEQ generator, a name, and create and
 * update timestamps. EclipseLink fills the annotated fields directly, and @Cache(disableHits=true)
 * stops reads by id from being answered straight from the cache.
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
 * A bean that holds the data in the VCRYPT_ISP table.
 *
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_ISP")
public class VISP extends AlvotoBaseBean implements Serializable {

	@SequenceGenerator(name="VCRYPT_ISP_SEQ",allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VCRYPT_ISP_SEQ")
	@Column(name="ISP_ID")
	protected Long ispId;

	@Column(name="ISP_NAME")
	protected String ispName;

    /**
     * Both timestamps start as the moment the object is constructed. For rows loaded from the
     * table, the stored values replace them afterwards. Nothing in this class refreshes updateTime
     * on later edits, so callers must set it.
     */
    @Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
    protected Date createTime = new Date();

    @Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();

    public void setIspId(Long ispId) {
    	this.ispId = ispId; 
    }

    public Long getIspId() {
    	return ispId;
    }

    /**
     * Gives the ISP id under the generic key name; it is null until the sequence assigns one on
     * persist.
     */
    public Long getPKId() {
    	return getIspId();
    }

    public void setIspName(String ispName) {
    	this.ispName = ispName; 
    }

    public String getIspName() {
    	return ispName;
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

	public String toString() {
		String str = "";
		str += "ispId={" + ispId + "} ";
		str += "ispName={" + ispName + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
