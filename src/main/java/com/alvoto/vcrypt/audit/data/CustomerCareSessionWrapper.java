/*
 * Serializable holder for one customer care session: its id, login id, role, creation time and
 * list of actions. It also holds an authorizing unit and a supervisor, which only parseAuAndSup
 * fills, from a notes string. Getters return the stored fields, and toString joins all seven as
 * name={value}.
 */
package com.alvoto.vcrypt.audit.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

//Holds a customer care session along with the actions performed in that
//session, and the authorizing unit and supervisor parsed from its notes.
public class CustomerCareSessionWrapper implements Serializable
{
  protected Long sessionId;
  protected String adminLoginId;
  protected String adminUserRole;
  protected Date createTime = new Date();
  protected List ccActions;

  protected String authUnit = "";
  protected String supervisor = "";

  /**
   * Repeats the field initializers so that no field starts null; authUnit and supervisor stay
   * empty until parseAuAndSup finds their keys.
   */
  public CustomerCareSessionWrapper()
  {
    sessionId = new Long(0);
    adminUserRole = "";
    adminLoginId = "";
    createTime = new Date();
    ccActions = new ArrayList();
    authUnit = "";
    supervisor = "";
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

  public void setCcActions(List ccActions)
  {
    this.ccActions = ccActions;
  }

  public List getCcActions()
  {
    return ccActions;
  }

  /*
   *
   * Parse out the Authorizing Unit and supervisor from the NOTES
   * 
   * Expected format of the notes:
   * BAU=<AGENT_AU>,BSN=<SUPERVISOR ID>
   */
  public void parseAuAndSup(String pNotesField)
  {
    if (pNotesField != null)
    {
      String lAuField = "BAU";
      String lSupField = "BSN";

      // Splits on commas, then splits each piece on '='. For example, "BAU=12,BSN=34" gives
      // authUnit "12" and supervisor "34". A null argument leaves both fields unchanged.
      StringTokenizer lStkField = new StringTokenizer(pNotesField, ",");
      while (lStkField.hasMoreElements())
      {
        String lNextToken = lStkField.nextToken();
        StringTokenizer lStkKeyVals = new StringTokenizer(lNextToken, "=");

        // StringTokenizer drops empty tokens, so "BAU=" yields one token and "A=B=C" yields three;
        // both are ignored rather than stored.
        if (lStkKeyVals.countTokens() != 2)
        {
          // not a key=value pair, skip it
          continue;
        }

        // extract the name-value pair

        String lKey = lStkKeyVals.nextToken();
        String lVal = lStkKeyVals.nextToken();

        // Keys match case-sensitively and unknown keys are ignored; when a key appears twice, the
        // later value overwrites the earlier one.
        if (lAuField.equals(lKey))
        {
          authUnit = lVal;
          continue;
        }

        if (lSupField.equals(lKey))
        {
          supervisor = lVal;
          continue;
        }
      }

    }
    return;
  }

  /**
   * Stays an empty string unless parseAuAndSup has seen a well-formed BAU entry.
   */
  public String getAuthUnit()
  {
    return authUnit;
  }

  public String getSupervisor()
  {
    return supervisor;
  }

  public String toString()
  {
    String str = "";

    str += "sessionId={" + sessionId + "} ";
    str += "adminLoginId={" + adminLoginId + "} ";
    str += "adminUserRole={" + adminUserRole + "} ";
    str += "createTime={" + createTime + "} ";
    str += "ccActions={" + ccActions + "} ";
    str += "authUnit={" + authUnit + "} ";
    str += "supervisor={" + supervisor + "} ";

    return str;
  }
}
