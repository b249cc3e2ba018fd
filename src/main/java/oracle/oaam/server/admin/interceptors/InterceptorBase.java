package oracle.oaam.server.admin.interceptors;

import com.alvoto.common.util.UserDefEnumElement;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.response.OARMResponse;

/**
 * Default implementation: preProcess returns a fresh response and postProcess does nothing, so
 * subclasses override only what they need.
 */
public abstract class InterceptorBase implements Interceptor {

  protected final UserDefEnumElement interceptorEnum;

  public InterceptorBase(UserDefEnumElement interceptorEnum) {
    this.interceptorEnum = interceptorEnum;
  }

  /**
   * Every interceptor that wants to execute some piece of code before the
   * actual method is invoked (on the facade) should implement this method.
   * 
   * 
   * @param preProcessingContext
   * @return OARMResponse
   */
  public OARMResponse preProcess(PreProcessingContext preProcessingContext, InterceptorContext interceptorContext) {
    // Arguments appear swapped relative to the constructor used elsewhere; the client context is
    // taken from the method parameters.
    return new OARMResponse(null, getOARMClientContext(preProcessingContext.getMethodParameters()));
  }

  /**
   * Every interceptor that wants to execute some piece of code after the
   * actual method is invoked (on the facade) should implement this method.
   * 
   * 
   * @param postProcessingContext
   */
  public void postProcess(PostProcessingContext postProcessingContext, InterceptorContext interceptorContext) {
    // Do nothing
  }

  /**
   * Returns the name of the interceptor.
   * 
   * @return String
   */
  public String getName() {
    if (interceptorEnum != null) {
      return interceptorEnum.getName();
    }
    return null;
  }

  /**
   * Returns the class name of the interceptor.
   * 
   * @return String
   */
  public String getClassName() {
    if (interceptorEnum != null) {
      // The class name comes from the enum element's "class" property.
      return interceptorEnum.getProperty("class");
    }
    return null;
  }

  protected UserDefEnumElement getInterceptorEnum() {
    return interceptorEnum;
  }

  /**
   * Returns the first OARMClientContext among the arguments, or null when none is present or
   * args is null.
   */
  protected OARMClientContext getOARMClientContext(Object[] args) {
    OARMClientContext clientContext = null;
    for (Object arg : (args == null ? new Object[0] : args)) {
      if (arg instanceof OARMClientContext) {
        clientContext = (OARMClientContext) arg;
        break;
      }
    }
    return clientContext;
  }
}
