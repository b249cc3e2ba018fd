/*
 * Holds a Java class kept for a dynamic action: its name, its content stored as a String, a
 * checksum, a status and two timestamps. Unlike the neighbouring beans, it has no JPA annotations
 * and does not extend AlvotoBaseBean. It is a plain Serializable value object whose fields change
 * only through its setters, and toString prints every field.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;
import java.util.Date;

public class VDynamicActionJavaBinaryClass implements Serializable {

  /**
   * Status codes for the status field. No method here checks that a value passed to setStatus is
   * one of them.
   */
  public static final int STATUS_ACTIVE           = 1;
  public static final int STATUS_DISABLED         = 2;
  public static final int STATUS_DELETED          = 3;

  /**
   * Both times are set when the object is built. No other setter touches updateTime, so it changes
   * only when setUpdateTime is called.
   */
  protected Date createTime = new Date();
  protected Date updateTime = new Date();
  protected Long javaClassId;
  protected String globalId;
  protected Long actionId;
  protected int checkSum;
  protected String javaClassName;
  protected String javaClassBinary;
  /**
   * The initializer and the constructor both give 1, which equals STATUS_ACTIVE.
   */
  protected int status = 1;
  protected String notes;

  public VDynamicActionJavaBinaryClass() {
    this.status = STATUS_ACTIVE;
  }

  public void setCreateTime( Date createTime ) { this.createTime = createTime; }
  public Date getCreateTime() { return this.createTime; }

  public void setUpdateTime( Date updateTime ) { this.updateTime = updateTime; }
  public Date getUpdateTime() { return this.updateTime; }

  public void setJavaClassId( Long javaClassId ) { this.javaClassId = javaClassId; }
  public Long getJavaClassId() { return this.javaClassId; }

  public void setGlobalId( String globalId ) { this.globalId = globalId; }
  public String getGlobalId() { return this.globalId; }

  public void setActionId( Long actionId ) { this.actionId = actionId; }
  public Long getActionId() { return this.actionId; }

  public void setCheckSum( int checkSum ) { this.checkSum = checkSum; }
  public int getCheckSum() { return this.checkSum; }

  public void setJavaClassName( String javaClassName ) { this.javaClassName = javaClassName; }
  public String getJavaClassName() { return this.javaClassName; }
  
  public void setJavaClassBinary( String javaClassBinary ) { this.javaClassBinary = javaClassBinary; }
  public String getJavaClassBinary() { return this.javaClassBinary; }

  public void setStatus( int status ) { this.status = status; }
  public int getStatus() { return this.status; }

  public void setNotes( String notes ) { this.notes = notes; }
  public String getNotes() { return this.notes; }
  
  @Override
  public String toString() {
    // Prints javaClassBinary in full, so the result grows with the length of the stored class
    // content.
    String str = "";
    str += "createTime={" + createTime + "} ";
    str += "updateTime={" + updateTime + "} ";
    str += "javaClassId={" + javaClassId + "} ";
    str += "globalId={" + globalId + "} ";
    str += "actionId={" + actionId + "} ";
    str += "checkSum={" + checkSum + "} ";
    str += "javaClassName={" + javaClassName + "} ";
    str += "javaClassBinary={" + javaClassBinary + "} ";
    str += "status={" + status + "} ";
    str += "notes={" + notes + "} ";
    
    return str;
  }

}
