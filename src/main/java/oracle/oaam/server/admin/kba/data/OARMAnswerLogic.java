package oracle.oaam.server.admin.kba.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Holds the list of scoring policies for answer logic. The list is stored by reference, so a
 * caller that changes it afterwards changes this object too.
 */
public class OARMAnswerLogic extends OARMBaseDTO implements Serializable, TraceData
{
  /**
   * Returns the xml formatted string of instance of this object along with object type. <br>
   * @return  <code>String</code> - xml formatted string of instance of this object along with object type.<br>
   **/
  public String getTraceDataXml()
  {
    // The trace text is only the type name, not the field values.
    return  "OARMAnswerLogic";
  }

  //  Variable for scoringPolicies
  List<OARMScoringPolicy> scoringPolicyList = null;

  // Constructor
  public OARMAnswerLogic(List<OARMScoringPolicy> scoringPolicyList)
  {
    // The list is not copied here, and a null list is accepted.
    this.scoringPolicyList = scoringPolicyList;
  }

  // Method for getScoringPolicyList
  public List<OARMScoringPolicy> getScoringPolicyList()
  {
    return scoringPolicyList;
  }

  /*
  * toString method: creates a String representation of the object
  * @return the String representation
  */
  public String toString()
  {
      String TAB = "    ";
      String retValue = "";
      retValue = "OARMAnswerLogic ( "
          + super.toString()
          + TAB
          + "scoringPolicyList = "
          + this.scoringPolicyList
          + TAB
          + " )";
    return retValue;
  }
  @Override
  public AuditDataMap getAuditDataMap() {
    AuditDataMap auditDataMap = new AuditDataMap();
       // A copy of the list is passed to the audit map. If scoringPolicyList is null, the
       // ArrayList constructor throws NullPointerException.
       auditDataMap.addAuditableChildObjects("scoringPolicyList", new ArrayList<>(
                      this.scoringPolicyList));
    return auditDataMap;
  }  
}
