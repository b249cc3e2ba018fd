/*
 * Extends the DetailManager contract with a lookup that takes an IP address as a String and
 * returns its OARMLocationData inside an OARMResponse.
 */
package oracle.oaam.server.admin.intf;

import oracle.oaam.server.admin.common.data.OARMLocationData;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.response.OARMResponse;

public abstract interface LocationDetailManager extends DetailManager
{
  public abstract OARMResponse<OARMLocationData> getIPDetails(OARMClientContext context, String ipAddress);
}
