package oracle.oaam.server.admin.intf;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.response.OARMResponse;

/**
 * AdminServer Request RequestHandler
 *
 */
public interface AdminRequestHandler {

  /**
   * PreProcess Before each call to ensure Session Management and Security
   * @param ocaContext
   * @param callArgs
   */
  OARMResponse preProcess(String reference, OARMClientContext ocaContext, Object[] callArgs);
  
  /**
   * PostProcess before returning back to the client or after the call to AdminServer. This is 
   * used to set the encryption context
   * @param fromLowerTier
   * @param ocaContext
   * @param callArgs
   */
  void postProcess(OARMResponse response, String reference, OARMClientContext ocaContext, Object[] callArgs, OARMResponse fromLowerTier);


}
