/*
 * Holds one dynamic action instance as three references: the action, the instance header and a
 * list of action parameters. The getters and setters store and return the references as given. For
 * auditing, the header and parameters are added as child objects; the action itself is not.
 */
package oracle.oaam.server.admin.dynamicactions.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMDynamicActionInstance extends OARMBaseDTO
  implements Serializable, TraceData
{
  private OARMDynamicAction action;
  private OARMDynamicActionInstanceHeader header;
  private List<OARMActionParameter> parameters;

  public OARMDynamicAction getAction()
  {
    return this.action;
  }

  public void setAction(OARMDynamicAction action) {
    this.action = action;
  }

  public OARMDynamicActionInstanceHeader getHeader() {
    return this.header;
  }

  public void setHeader(OARMDynamicActionInstanceHeader header) {
    this.header = header;
  }

  public List<OARMActionParameter> getParameters() {
    return this.parameters;
  }

  public void setParameters(List<OARMActionParameter> parameters) {
    this.parameters = parameters;
  }

  /**
   * The buffer is never appended to, so the element wraps an empty string and none of the fields
   * appear in the trace.
   */
  public String getTraceDataXml()
  {
    StringBuffer str = new StringBuffer();
    return VCryptCommonUtil.getXmlElement("OARMDynamicActionInstance", str
      .toString()).toString();
  }

  /**
   * A null header or null parameter list is left out of the map rather than recorded. The
   * parameters are copied into a new ArrayList first, so later changes to this list do not change
   * the audit map.
   */
  public AuditDataMap getAuditDataMap()
  {
    AuditDataMap retValue = new AuditDataMap();

    if (this.header != null) {
      retValue.addAuditableChildObject("header", this.header);
    }

    if (this.parameters != null) {
      retValue.addAuditableChildObjects("parameters", new ArrayList<>(this.parameters));
    }

    return retValue;
  }
}
