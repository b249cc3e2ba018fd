/*
 * Represents a scoring policy: an id, an integer type, a trimmed localized name and the list of
 * OARMScoreAttributes it contains. The attribute list is held by reference from
 * setScoreAttributes, toString prints the policy together with each attribute's own toString, and
 * getAuditDataMap reports the scalar fields plus the attributes as child objects.
 */
package oracle.oaam.server.admin.kba.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * OARM scoring policy.
 * 
 */
public class OARMScoringPolicy extends OARMBaseDTO implements Serializable, TraceData
{
  protected Long policyId;
  protected int policyType;
  protected String localizedPolicyName;
  protected List<OARMScoreAttributes> scoreAttributes;

  public OARMScoringPolicy()
  {
    super();

  }

  @Override
  public String getTraceDataXml()
  {
    return "OARMScoringPolicy";
  }

  public Long getPolicyId()
  {
    return this.policyId;
  }

  public void setPolicyId(Long id)
  {
    this.policyId = id;
  }

  public int getPolicyType()
  {
    return this.policyType;
  }

  public void setPolicyType(int type)
  {
    this.policyType = type;
  }

  public List<OARMScoreAttributes> getScoreAttributes()
  {
    return this.scoreAttributes;
  }

  /**
   * Keeps the given list itself, so the caller's later changes to it are visible through the
   * getter and in the audit map.
   */
  public void setScoreAttributes(List<OARMScoreAttributes> attributes)
  {
    this.scoreAttributes = attributes;
  }

  public String getLocalizedPolicyName()
  {
    return this.localizedPolicyName;
  }

  public void setLocalizedPolicyName(String name)
  {
    this.localizedPolicyName = trim(name);
  }

  private static String trim(String str)
  {
    if (str != null)
      return str.trim();
    else
      return str;
  }

  public String toString()
  {
    final String TAB = "    ";

    String retValue = "";

    // Concatenating the list calls its toString, which for standard list types prints every
    // contained OARMScoreAttributes line in turn; a null list prints as "null".
    retValue = "OARMScoringPolicy ( " + super.toString() + TAB + "policyId = "
        + this.policyId + TAB + "policyType = " + this.policyType + TAB
        + "localizedPolicyName = " + this.localizedPolicyName + TAB
        + "scoreAttributes = " + this.scoreAttributes + TAB + " )";

    return retValue;
  }
  
  public AuditDataMap getAuditDataMap()
  {
    AuditDataMap auditDataMap = new AuditDataMap();
    auditDataMap.addAuditableField("localizedPolicyName", localizedPolicyName);
    // policyId must be set, since longValue on null throws, and scoreAttributes must be non-null
    // because the ArrayList copy constructor rejects null.
    auditDataMap.addAuditableField("policyId", policyId.longValue());
    auditDataMap.addAuditableField("policyType", policyType);
    auditDataMap.addAuditableChildObjects("scoreAttributes",                                      
                                      new ArrayList<OARMScoreAttributes>(scoreAttributes));
    return auditDataMap;
  }

}
