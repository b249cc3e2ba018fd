/*
 * Adds one lookup to the DetailManager queries: it returns the OARMDetailDevice for a device id
 * inside an OARMResponse.
 */
package oracle.oaam.server.admin.intf;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMDetailDevice;
import oracle.oaam.server.admin.response.OARMResponse;

public interface DeviceDetailManager extends DetailManager {
    OARMResponse<OARMDetailDevice> getDeviceDetails(OARMClientContext context, Long deviceId);

}
