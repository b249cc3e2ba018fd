package oracle.oaam.server.admin.interceptors;

import java.lang.reflect.Method;

/**
 * This class represents the context to be passed to preProcess method
 *
 */

public class PreProcessingContext {
	/**
	 * Instance of the proxied object
	 */
	private Object proxy;
	
	/**
     * Instance of the implementation object on which the method has
     * to be invoked
     */
	private Object implObj;
	
	/**
	 * Represents the <code>Method</code> object for the method invoked
	 */
	private Method invokedMethod;
	
	/**
	 * The parameters passed to the method
	 */
	private Object[] methodParameters;
	
	
	/**
	 * Holds the proxy, the target object, the method and its arguments for a single invocation;
	 * the values are stored as given.
	 */
	public PreProcessingContext(Object proxy, Object implObj, Method invokedMethod, Object[] methodParameters) {
		this.proxy = proxy;
		this.implObj = implObj;
		this.invokedMethod = invokedMethod;
		this.methodParameters = methodParameters;
	}
	
	public Object getProxy() {
		return proxy;
	}

	/**
	 * MonitorDataInterceptor reads this class's simple name to build its monitor key.
	 */
	public Object getImplObj() {
		return implObj;
	}
	
	public Method getInvokedMethod() {
		return invokedMethod;
	}
	
	public Object[] getMethodParameters() {
		return methodParameters;
	}
}
