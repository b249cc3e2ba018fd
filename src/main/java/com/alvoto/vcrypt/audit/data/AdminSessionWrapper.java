/*
 * Serializable value holder pairing one admin session's id, login id, role and creation time with
 * a list of its admin actions. Setters and getters only store and return fields, and toString
 * renders each field as name={value}.
 */
package com.alvoto.vcrypt.audit.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//Holds an admin session along with the actions performed in that session.
public class AdminSessionWrapper implements Serializable
{
  protected Long sessionId;
  protected String adminLoginId;
  protected String adminUserRole;
  protected Date createTime = new Date();
  protected List adminActions;

  /**
   * Starts every field non-null: session id zero, empty login id and role, the current time and an
   * empty action list. So the getters and toString see no nulls until a setter stores one.
   */
  public AdminSessionWrapper()
  {
    sessionId = new Long(0);
    adminUserRole = "";
    adminLoginId = "";
    createTime = new Date();
    adminActions = new ArrayList();
  }

  public void setSessionId(Long sessionId)
  {
    this.sessionId = sessionId;
  }

  public Long getSessionId()
  {
    return sessionId;
  }

  public void setAdminLoginId(String adminLoginId)
  {
    this.adminLoginId = adminLoginId;
  }

  public String getAdminLoginId()
  {
    return adminLoginId;
  }

  public void setAdminUserRole(String adminUserRole)
  {
    this.adminUserRole = adminUserRole;
  }

  public String getAdminUserRole()
  {
    return adminUserRole;
  }

  public void setCreateTime(Date createTime)
  {
    this.createTime = createTime;
  }

  public Date getCreateTime()
  {
    return createTime;
  }

  public void setAdminActions(List adminActions)
  {
    this.adminActions = adminActions;
  }
  
  public List getAdminActions()
  {
    return adminActions;
  }

  public String toString()
  {
    return "sessionId={" + sessionId + "} " + "adminLoginId={" + adminLoginId + "} " + "adminUserRole={" + adminUserRole + "} "
      + "createTime={" + createTime + "} " + "adminActions={" + adminActions + "} ";
  }
}
