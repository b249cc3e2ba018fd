/*
 * Guards admin facade calls by handing control to the implementation object, before and after the
 * call, when that object is an AdminRequestHandler. preProcess gives the handler the invoked
 * method name, the first client context among the arguments and the arguments themselves, and
 * returns the handler's response. postProcess gives the handler that earlier response, the same
 * call details and the final response. When the checkserialization property is on, OARMAdminUtil
 * checks arguments and responses, and any it reports as not serializable are replaced by a
 * SYSTEM_ERROR response.
 */
package oracle.oaam.server.admin.interceptors;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.UserDefEnumElement;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.intf.AdminRequestHandler;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMAdminUtil;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMMessageFactory;

public class AccessControlInterceptor extends InterceptorBase implements OARMConstants {

  static Logger logger = Logger.getLogger(AccessControlInterceptor.class);

  /**
   * Off by default. When enabled, both phases check serializability before the handler is
   * involved.
   */
  private AlvotoPropertyBoolean checkSerialization = new AlvotoPropertyBoolean("oaam.accesscontrolinterceptor.checkserialization", false);

  public AccessControlInterceptor(UserDefEnumElement interceptorEnum) {
    super(interceptorEnum);
  }

  /**
   * Returns null when the implementation is not an AdminRequestHandler. The InterceptorBase
   * default instead always builds a new response.
   */
  public OARMResponse preProcess(PreProcessingContext preProcessingContext, InterceptorContext interceptorContext) {
    OARMResponse preResponse = null;
    Object implObj = preProcessingContext.getImplObj();
    AdminRequestHandler adminRequestHandler = null;
    if (implObj instanceof AdminRequestHandler) {
      adminRequestHandler = (AdminRequestHandler) implObj;
    }
    OARMClientContext clientContext = getOARMClientContext(preProcessingContext.getMethodParameters());

    if (checkSerialization.getValue()) {
      if (!OARMAdminUtil.isSerializable(preProcessingContext.getMethodParameters())) {
        // Returns early, so the handler's preProcess never runs for arguments that fail the check.
        return new OARMResponse(clientContext, OARMMessageFactory.getMessage(Message.SYSTEM_ERROR));
      }
    }

    if (adminRequestHandler != null) {
      preResponse = adminRequestHandler.preProcess(preProcessingContext.getInvokedMethod().getName(), clientContext, preProcessingContext.getMethodParameters());
    }
    return preResponse;
  }

  public void postProcess(PostProcessingContext postProcessingContext, InterceptorContext interceptorContext) {
    if (checkSerialization.getValue()) {
      // This runs before the handler, so the handler's postProcess sees the SYSTEM_ERROR response
      // rather than the response that failed the check.
      if (!OARMAdminUtil.isSerializable(new Object[] { postProcessingContext.getOutResponse() })) {
        postProcessingContext.setOutResponse(new OARMResponse(postProcessingContext.getClientContext(), OARMMessageFactory.getMessage(Message.SYSTEM_ERROR)));
      }
    }
    Object implObj = postProcessingContext.getPreProcessingContext().getImplObj();
    AdminRequestHandler adminRequestHandler = null;
    if (implObj instanceof AdminRequestHandler) {
      adminRequestHandler = (AdminRequestHandler) implObj;
    }

    if (adminRequestHandler != null) {
      adminRequestHandler.postProcess(postProcessingContext.getPreResponse(), postProcessingContext.getPreProcessingContext().getInvokedMethod().getName(), postProcessingContext.getClientContext(), postProcessingContext.getPreProcessingContext().getMethodParameters(), postProcessingContext.getOutResponse());
    }
  }
}
