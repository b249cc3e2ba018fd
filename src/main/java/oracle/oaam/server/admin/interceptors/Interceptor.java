package oracle.oaam.server.admin.interceptors;

import oracle.oaam.server.admin.response.OARMResponse;

/**
 * Contract for code run around a facade method call.
 */
public interface Interceptor {

  /**
   * Every interceptor that wants to execute some piece of code before the
   * actual method is invoked (on the facade) should implement this method.
   * 
   * @param preProcessingContext
   * @return OARMResponse
   */
  public OARMResponse preProcess(PreProcessingContext preProcessingContext, InterceptorContext interceptorContext);

  /**
   * Every interceptor that wants to execute some piece of code after the
   * actual method is invoked (on the facade) should implement this method.
   * 
   * @param postProcessingContext
   */
  public void postProcess(PostProcessingContext postProcessingContext, InterceptorContext interceptorContext);

  /**
   * Returns the name of the interceptor.
   * 
   * @return String
   */
  public String getName();

  /**
   * Returns the class name of the interceptor.
   * 
   * @return String
   */
  public String getClassName();

}
