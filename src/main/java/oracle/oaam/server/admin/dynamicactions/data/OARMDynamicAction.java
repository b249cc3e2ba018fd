package oracle.oaam.server.admin.dynamicactions.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Pairs a header with its parameter list; each is audited as a child object.
 */
public class OARMDynamicAction extends OARMBaseDTO
  implements java.io.Serializable, TraceData {


  private OARMDynamicActionHeader header;
  private List<OARMActionParameter> parameters;

  /**
   * Returns the header of the dynamic action.
   * @return      OARMDynamicActionHeader
   */
  public OARMDynamicActionHeader getHeader() {
    return header;
  }

  /**
   * Set the dynamic action header object
   * @param header
   */
  public void setHeader(OARMDynamicActionHeader header) {
    this.header = header;
  }

  /**
   * Returns list of dynamic action parameters
   * @return   List of OARMActionParameter
   */
  public List<OARMActionParameter> getParameters() {
    // Returns the list that was set, with no copy, so changes to it alter this action.
    return parameters;
  }

  /**
   * Sets the list of dynamic action parameters.
   * @param parameters
   */
  public void setParameters(List<OARMActionParameter> parameters) {
    this.parameters = parameters;
  }

  /**
   * Returns the Trace Data in XML format
   */
  public String getTraceDataXml() {
    // The buffer is never filled, so the trace XML is an empty OARMDynamicAction element that
    // holds neither the header nor the parameters.
    StringBuffer buffer = new StringBuffer();

    return VCryptCommonUtil.getXmlElement("OARMDynamicAction",
                                          buffer).toString();
  }

  public AuditDataMap getAuditDataMap() {
    AuditDataMap retValue = new AuditDataMap();
    // A null header or parameter list is left out of the audit map.
    if (header != null)
      retValue.addAuditableChildObject("header", header);
    if (parameters != null)
      retValue.addAuditableChildObjects("parameters",
                                        new ArrayList<>(parameters));
    return retValue;
  }
}
