/*
 * Maps one row of VCRYPT_CACHE_STATUS to a JPA entity that holds a cache type, a string value, a
 * version number and a last-update timestamp. The class has plain getters and setters and a
 * toString for logging. The id comes from a database sequence on first persist, and getPKId passes
 * it to AlvotoBaseBean.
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
 * disableHits=true makes EclipseLink stop answering primary-key lookups from cached instances, so
 * those reads go to the database while the cache still keeps object identity.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_CACHE_STATUS")
public class VCacheStatus extends AlvotoBaseBean implements Serializable {


  /**
   * An allocationSize of 1 takes one sequence value for each inserted row, so ids come straight
   * from the sequence and no block is preallocated.
   */
  @SequenceGenerator(name = "VCRYPT_CACHE_STATUS_SEQ", allocationSize = 1)
  @Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VCRYPT_CACHE_STATUS_SEQ")
  @Column(name="CACHE_ID")
  protected Long cacheId;
  
  @Column(name="CACHE_TYPE")
  protected int cacheType;
  
  @Column(name="OBJECT_VALUE")
  protected String objectValue;
  
  @Column(name="VERSION")
  protected int version;
  
  /**
   * Set to the construction time; no code here refreshes it, so it changes only through
   * setUpdateTime or when a stored row is loaded.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="UPDATE_TIME")
  protected Date updateTime=new Date();

  public VCacheStatus() {
  }

  public void setCacheId(Long cacheId) {
    this.cacheId = cacheId;
  }
  public Long getCacheId() {
    return cacheId;
  }

  /**
   * Primary key accessor for AlvotoBaseBean; returns null for an entity not yet persisted.
   */
  public Long getPKId() {
    return getCacheId();
  }

  public void setCacheType(int cacheType) {
    this.cacheType = cacheType;
  }
  public int getCacheType() {
    return cacheType;
  }

  public void setObjectValue(String objectValue) {
    this.objectValue = objectValue;
  }
  public String getObjectValue() {
    return objectValue;
  }

  public void setVersion(int version) {
    this.version = version;
  }
  public int getVersion() {
    return version;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }
  public Date getUpdateTime() {
    return updateTime;
  }

  /**
   * Joins each field as name={value}, and null references print as null, so a new instance starts
   * with cacheId={null} cacheType={0} version={0}.
   */
  public String toString() {
    String str = "";

    str += "cacheId={" + cacheId + "} ";
    str += "cacheType={" + cacheType + "} ";
    str += "objectValue={" + objectValue + "} ";
    str += "version={" + version + "} ";
    str += "updateTime={" + updateTime + "} ";

    return str;
  }


}
