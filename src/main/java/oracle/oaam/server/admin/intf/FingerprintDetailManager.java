/*
 * Adds one lookup to the DetailManager queries: it returns the OARMDetailFPrint for a fingerprint
 * id inside an OARMResponse.
 */
package oracle.oaam.server.admin.intf;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMDetailFPrint;
import oracle.oaam.server.admin.response.OARMResponse;

public interface FingerprintDetailManager extends DetailManager {
    OARMResponse<OARMDetailFPrint> getFingerPrintDetails(OARMClientContext context, Long fingerPrintId);
}
