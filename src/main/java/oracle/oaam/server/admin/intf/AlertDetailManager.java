/*
 * Extends DetailManager with two lookups keyed by an alert id: one returns the alert's detail
 * record and the other its OARMGroup, each inside an OARMResponse.
 */
package oracle.oaam.server.admin.intf;

import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMDetailAlert;
import oracle.oaam.server.admin.response.OARMResponse;

public interface AlertDetailManager extends DetailManager {
    OARMResponse<OARMDetailAlert> getAlertDetails(OARMClientContext context, Long alertId);

    OARMResponse<OARMGroup> getAlertGroup(OARMClientContext context, Long alertId);
}
