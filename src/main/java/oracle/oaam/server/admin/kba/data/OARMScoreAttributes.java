/*
 * Describes one scoring attribute belonging to a policy: its id, the owning policy id, an integer
 * type, a score and a weight, plus a localized name that is trimmed on entry. getPKId exposes
 * attrId as the primary key, toString builds a space-separated debug line, and getAuditDataMap
 * reports all six fields for auditing.
 */
package oracle.oaam.server.admin.kba.data;

import java.io.Serializable;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * OARM Score Attributes.
 */
public class OARMScoreAttributes extends OARMBaseDTO implements Serializable, TraceData
{
  protected Long attrId;
  protected String localizedName;
  protected Long policyId;
  protected int attrType;
  protected int score;
  /**
   * Weight starts at 100 unless setWeight changes it; the other int fields start at Java's default
   * of zero.
   */
  protected int weight = 100;

  public OARMScoreAttributes()
  {
    super();
  }

  @Override
  public String getTraceDataXml()
  {
    return "OARMScoreAttributes";
  }

  public void setAttrId(Long id)
  {
    this.attrId = id;
  }

  public Long getAttrId()
  {
    return this.attrId;
  }
  
  public Long getPKId()
  {
    return getAttrId();
  }

  public void setPolicyId(Long id)
  {
    this.policyId = id;
  }

  public Long getPolicyId()
  {
    return policyId;
  }

  public void setAttrType(int type)
  {
    this.attrType = type;
  }

  public int getAttrType()
  {
    return this.attrType;
  }

  public void setScore(int score)
  {
    this.score = score;
  }

  public int getScore()
  {
    return score;
  }

  public void setWeight(int weight)
  {
    this.weight = weight;
  }

  public int getWeight()
  {
    return weight;
  }

  public void setLocalizedname(String name)
  {
    this.localizedName = trim(name);
  }

  public String getLocalizedName()
  {
    return localizedName;
  }

  /**
   * Null-tolerant trim used by setLocalizedname: null stays null, " Age " becomes "Age".
   */
  private static String trim(String str)
  {
    if (str != null)
      return str.trim();
    else
      return str;
  }

  /**
   * Produces, for example, "OARMScoreAttributes ( <base text>    attrId = 5    localizedName = Age
   * ...    weight = 100     )", with four spaces between entries and null objects printed as
   * "null".
   */
  public String toString()
  {
    final String TAB = "    ";

    String retValue = "";

    retValue = "OARMScoreAttributes ( " + super.toString() + TAB + "attrId = "
        + this.attrId + TAB + "localizedName = " + this.localizedName + TAB
        + "policyId = " + this.policyId + TAB + "attrType = " + this.attrType
        + TAB + "score = " + this.score + TAB + "weight = " + this.weight + TAB
        + " )";

    return retValue;
  }
  
  public AuditDataMap getAuditDataMap()
  {
    AuditDataMap auditDataMap = new AuditDataMap();
    // attrId and policyId are unboxed with longValue, so both must be set or a
    // NullPointerException is thrown; the int fields are added as they are.
    auditDataMap.addAuditableField("attrId", attrId.longValue());
    auditDataMap.addAuditableField("attrType", attrType);
    auditDataMap.addAuditableField("localizedName", localizedName);
    auditDataMap.addAuditableField("policyId", policyId.longValue());
    auditDataMap.addAuditableField("score", score);
    auditDataMap.addAuditableField("weight", weight);
    return auditDataMap;
  }

}
