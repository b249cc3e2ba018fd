/*
 * Wraps an AdminRequestProcessor in a JDK dynamic proxy so every interface call passes through
 * interceptors listed in a configurable enum. invoke selects the interceptors whose class and
 * method filters match, then runs their preProcess in configured order. It then either calls the
 * real method or returns the refusal in its place, and finally runs postProcess on the
 * interceptors reached, in reverse order. preProcess stores the reached interceptors in a field
 * that postProcess reads, so within one invoke the two must run in that order. Interceptor classes
 * are cached by name, but fresh interceptor instances are created on every call.
 */
package oracle.oaam.server.admin.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.interceptors.Interceptor;
import oracle.oaam.server.admin.interceptors.InterceptorContext;
import oracle.oaam.server.admin.interceptors.PostProcessingContext;
import oracle.oaam.server.admin.interceptors.PreProcessingContext;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMMessageFactory;

/**
 * This class uses the Java Dynamic Proxy mechanism to intercept each 
 * API method invocation (on the Implementation classes).
 * A method execution can go through a number of interceptors based on configuration parameters in trackeradmin.properties.
 *
 */
public class AdminInterceptorProxy implements InvocationHandler {

    /**
     * Target of every reflective call and of the rollback after a failure. The constructor casts
     * to AdminRequestProcessor, so wrapping any other object throws ClassCastException in
     * newInstance.
     */
    private AdminRequestProcessor implObj;
    /**
     * Rebuilt by each preProcess call and read back by postProcess within the same invoke.
     */
    private ArrayList<Interceptor> postProcessInterceptors = null;
    
    private static Logger logger = Logger.getLogger(AdminInterceptorProxy.class);
    
    /**
     * Key of the user-defined enum that lists interceptors, each with class, order and filter
     * properties.
     */
    private static String INTERCEPTORS_ENUM = "oaam.interceptors.server.admin.enum";
    
    /**
     * Caches loaded Class objects by configured class name, so Class.forName runs once per name
     * rather than once per call.
     */
    private static Map<String, Class<Interceptor>> loadedClasses = new HashMap<String, Class<Interceptor>>();
    
    private AdminInterceptorProxy(Object obj) {
        this.implObj = (AdminRequestProcessor) obj;
    }
    
    /**
     * Create a new proxy object wrapping the given implementation
     */

    public static Object newInstance(Object impl) {
        // The proxy implements only the interfaces the implementation's own class declares
        // directly, so callers must cast it to one of those.
        return Proxy.newProxyInstance(
                impl.getClass().getClassLoader(),
                impl.getClass().getInterfaces(),
                new AdminInterceptorProxy(impl));
    }

    /**
     * Intercept each API method request
     */
    
    public Object  invoke(Object proxy, Method m, Object[] args) throws Throwable {
        // The simple class name plus method name is used only in log lines.
        String methodName= implObj.getClass().getSimpleName() + "." + m.getName();
        if(logger.isDebugEnabled()) {
            logger.debug("invoke(): Enter method = [" +methodName + "], args = [" + Arrays.toString(args) + "]");
        }
        
        InterceptorContext interceptorContext = new InterceptorContext();
        // The total-time measurement starts when the interceptor context is created, so it covers
        // pre- and post-processing as well as the method.
        Date proxyStartTime = interceptorContext.getInterceptionStartTime();
        Date proxyEndTime = null;
        OARMResponse result = null;
        // The client context is null when no argument is an OARMClientContext. The error responses
        // built below then carry a null context.
        OARMClientContext clientContext = getOARMClientContext(args);

        try {

            // PreProcess interceptors
            PreProcessingContext preContext = new PreProcessingContext(proxy, implObj, m, args);
            // Returns null when no interceptor matched or when the last interceptor run returned
            // null.
            OARMResponse preProcessResponse = preProcess(preContext, interceptorContext);
           
            // Invoke method
            Date methodStartTime = null;
            Date methodEndTime = null;
            // Only an error response from preProcess blocks the call; null or a non-error response
            // lets m.invoke run with the original arguments. Example: for refusal R, a method
            // declared to return OARMQueryResponse gets OARMQueryResponse.getErrorResponse(R),
            // while one returning plain OARMResponse gets R itself.
            try {
                methodStartTime = new Date();
                // A refusal from a preProcess interceptor (access control) stands in for the call,
                // as a query response where the method returns one.
                result = (preProcessResponse != null && preProcessResponse.isError()) ? (OARMQueryResponse.class.isAssignableFrom(m.getReturnType())
                        ? OARMQueryResponse.getErrorResponse(preProcessResponse) : preProcessResponse) : (OARMResponse) m.invoke(implObj, args);
            }catch (Throwable e) {
                
                // Any throwable from the method, including the reflection wrapper around its own
                // exception, rolls back the implementation's session first. A failing rollback is
                // only logged, and the error response is still built.
                try{
                    implObj.rollbackAndCreateNewSession();
                }catch(Exception ex){
                    logger.error("invoke(): Failed to rollabck. methodName=[" + methodName + "]", ex);
                }
                
                logger.error("invoke(): Error when invoking implementation method. methodName=[" + methodName + "]", e);
                // The caller always sees SYSTEM_ERROR, whatever the cause; the details go only to
                // the log.
                result = new OARMResponse(clientContext, OARMMessageFactory.getMessage(OARMConstants.Message.SYSTEM_ERROR));
                // The wrap keeps the returned object assignable to the method's declared return
                // type; otherwise the proxy would fail casting a plain OARMResponse.
                if (OARMQueryResponse.class.isAssignableFrom(m.getReturnType())) {
                    result = OARMQueryResponse.getErrorResponse(result);
                }
            }finally{
                // Recorded even after a failure, so postProcess always receives both method
                // timestamps.
                methodEndTime = new Date();
            }
            // PostProcess interceptors

            PostProcessingContext postContext = new PostProcessingContext(preContext, clientContext, 
                    preProcessResponse, result, methodStartTime, methodEndTime);
            // Runs even when the call was refused or failed, and receives both the preProcess
            // response and the final result.
            postProcess(postContext, interceptorContext);

        }catch(Throwable e){
            // Catches errors outside the method call itself, such as while building contexts.
            // Unlike the inner handler, this response is not converted to a query response.
            logger.error("invoke(): Unexpected error", e);
            result = new OARMResponse(clientContext,  OARMMessageFactory.getMessage(OARMConstants.Message.SYSTEM_ERROR));
            
        }finally{

            // Taken here, after post-processing, so the logged total spans the whole interception.
            if (proxyEndTime == null){
                proxyEndTime = new Date();
            }            
            if(logger.isDebugEnabled()) {
                logger.debug("invoke(): Total time taken for executing method (including pre and post processing) [" + methodName + "] is [" + (proxyEndTime.getTime() - proxyStartTime.getTime()) + "] ms ");
            }

        }
        
        if(logger.isDebugEnabled()) {
            logger.debug("invoke(): Exit Returning result = [" + result + "]");
        }

        // Every returned response, including error responses, is stamped with the time the server
        // finished.
        if (result != null){
            result.setServerResponseTime(new Date());
        }
        
        return result;
    }
    
    /**
     * Pre-processing
     * 1.Get list of interceptors
     * 2.For each interceptor
     * 2.1 Call its preProcess() method
     * 2.2 Add it in postProcessInterceptors
     * 3. Return OARMResponse received from one of the preProcess interceptors; an error response (a refusal) or a failing interceptor ends the chain
     */
    private OARMResponse preProcess(PreProcessingContext preProcessingContext, InterceptorContext interceptorContext){
        
        // Stays null when no interceptor matches.
        OARMResponse preResponse = null;
        
        
        List<Interceptor> interceptors = getInterceptors(preProcessingContext.getInvokedMethod());
         
        // A new list per call, so only interceptors reached in this call are post-processed.
        postProcessInterceptors = new ArrayList<Interceptor>();
        
        for (int i  = 0 ; i < interceptors.size() ; i++){
            try{
                Interceptor interceptor = interceptors.get(i);
                
                if(logger.isDebugEnabled()) {
                    logger.debug("Calling preProcess() on [" + interceptor.getClassName() + "]");
                }
                
                preResponse = interceptor.preProcess(preProcessingContext, interceptorContext);
                
                // Added only after preProcess returns, so an interceptor that refuses still gets
                // its postProcess, but one that throws does not.
                postProcessInterceptors.add(interceptor);
                // A non-error response does not stop the chain, and the next interceptor's return
                // value replaces it. For example, if A returns non-error X and B returns null,
                // preProcess returns null.
                if (preResponse != null && preResponse.isError()) {
                    break;
                }
            }catch(Throwable t){
                logger.error("preProcess(): Error. preProcessingContext = [" + preProcessingContext + "], interceptorContext = [" + interceptorContext + "]", t);
                // A failing interceptor refuses the call, as an error response does.
                preResponse = new OARMResponse(getOARMClientContext(preProcessingContext.getMethodParameters()), OARMMessageFactory.getMessage(OARMConstants.Message.SYSTEM_ERROR));
                break;
            }
            
        }
        
        return preResponse;
    } 
    
    /**
     * Walks the list backwards, so if preProcess ran A, B, C, postProcess runs C, B, A. Each
     * failure is logged and skipped so the remaining interceptors still run.
     */
    private void postProcess(PostProcessingContext postProcessingContext, InterceptorContext interceptorContext){
        
        if(postProcessInterceptors != null && postProcessInterceptors.size() > 0){
            
            for (int i = postProcessInterceptors.size()-1 ; i >= 0 ; i--){
                
                try{
                    Interceptor interceptor = postProcessInterceptors.get(i);
                    
                    if(logger.isDebugEnabled()) {
                        logger.debug("Calling postProcess() on [" + interceptor.getClassName() + "]");
                    }
                    
                    interceptor.postProcess(postProcessingContext, interceptorContext);
                }catch(Throwable t){
                    logger.error("postProcess(): Error. postProcessingContext = [" + postProcessingContext + "], interceptorContext = [" + interceptorContext + "]", t);
                }
            }
            
        }else{
            if(logger.isDebugEnabled()) {
                logger.debug("postProcess(): No PostProcess Interceptors found. PostProcessingContext [" + postProcessingContext + "], interceptorContext [" + interceptorContext + "]");
            }
        }
        
    }
    /**
     * Returns the configured interceptors, in configured order, whose class and
     * method filters match the invoked method.
     */
    private List<Interceptor> getInterceptors(Method method) {

        List<Interceptor> matchingInterceptorsList = new ArrayList<Interceptor>();
        
        // The class filter is applied to the fully qualified name, unlike the simple name used in
        // the log lines.
        String className = implObj.getClass().getName();
        String methodName = method.getName();

        UserDefEnum interceptorsEnum = UserDefEnum.getEnum(INTERCEPTORS_ENUM);
        
        // Elements are ordered by their "order" property, and this order decides both preProcess
        // order and the reverse postProcess order.
        List<UserDefEnumElement> interceptorEnums = interceptorsEnum.getOrderedEnumElementsAsList("order",true); 
        
        if(interceptorEnums == null || interceptorEnums.size() <= 0){
            logger.warn("getInterceptors(): No interceptors found. Please check the interceptors enum [" + INTERCEPTORS_ENUM + "]in trackeradmin.properties");
        }else{
            
            for(UserDefEnumElement interceptorEnum : interceptorEnums){
                
                if(logger.isDebugEnabled()) {
                    logger.debug("Checking interceptor [" + interceptorEnum.getProperty("class") + "] to see if it is valid for this execution");
                }
                
                // When the filter properties are absent, the inclusion filter defaults to the
                // pattern .* and no exclusion filter is passed.
                String classInclusionFilterCSV = interceptorEnum.getProperty("classinclusionfiltercsv", ".*");
                String classExclusionFilterCSV = interceptorEnum.getProperty("classexclusionfiltercsv", null);
                
                boolean classMatched = StringUtil.matchRegex(className, classInclusionFilterCSV, classExclusionFilterCSV);
                
                if(classMatched){

                    String methodInclusionFilterCSV = interceptorEnum.getProperty("methodinclusionfiltercsv", ".*");
                    String methodExclusionFilterCSV = interceptorEnum.getProperty("methodexclusionfiltercsv", null);
                    
                    // Only the bare method name is tested, so every overload of a method shares
                    // the same filter result.
                    boolean methodMatched = StringUtil.matchRegex(methodName, methodInclusionFilterCSV, methodExclusionFilterCSV);
                    
                    if(methodMatched){
                        Interceptor interceptorInstance = getInterceptorInstance(interceptorEnum);
                        // An interceptor that cannot be instantiated is left out silently, apart
                        // from the warning logged in getInterceptorInstance.
                        if(interceptorInstance != null){
                            matchingInterceptorsList.add(interceptorInstance);
                        }
                    }else{
                        if(logger.isDebugEnabled()) {
                            logger.debug("Interceptor [" + interceptorEnum.getProperty("class") + "] is skipped because of 'method' inclusion/exclusion filter");
                        }
                    }
                    
                }else{
                    if(logger.isDebugEnabled()) {
                        logger.debug("Interceptor [" + interceptorEnum.getProperty("class") + "] is skipped because of 'class' inclusion/exclusion filter");
                    }
                }

            }
        }
        
        return matchingInterceptorsList;
    }
    

    /**
     * Requires a public constructor that takes the UserDefEnumElement, which receives the
     * interceptor's own configuration. Any failure, such as a class not found, a missing
     * constructor or a throwing constructor, is logged as a warning and yields null.
     */
    private Interceptor getInterceptorInstance(UserDefEnumElement interceptorEnum ){
        
        Interceptor interceptor = null;
        
        String interceptorClassName = null;
        
        try{
            interceptorClassName = interceptorEnum.getProperty("class");
            
            Class<Interceptor> clazz= loadedClasses.get(interceptorClassName);
            
            if(clazz == null){
                clazz = (Class) Class.forName(interceptorClassName);
                
                if(clazz == null){
                    return null;
                }
                
                loadedClasses.put(interceptorClassName, clazz);
            }
            
            // A new interceptor is built for every matching call, so interceptors keep no state
            // between calls through this path.
            Constructor<Interceptor> interceptorConstructor = clazz.getConstructor(UserDefEnumElement.class);
            interceptor = interceptorConstructor.newInstance(interceptorEnum);
            
        }catch(Throwable t){
            logger.warn("Error while creating instance of interceptor = [" + interceptorClassName + "]", t);
        }
        
        return interceptor;
    }
    
    /**
     * Returns the first argument that is an OARMClientContext, or null if there is none. A null
     * argument array from a no-argument method is treated as empty.
     */
    private OARMClientContext getOARMClientContext(Object[] args){
        
        OARMClientContext clientContext = null;
        
        for (Object arg : (args == null ? new Object[0] : args)) {
            if (arg instanceof OARMClientContext) {
                clientContext = (OARMClientContext) arg;
                
                if(logger.isDebugEnabled()) {
                    logger.debug("getOARMClientContext(): OARMClientContext found in method args. clientContext = [" + clientContext + "]");
                }
                
                break;
            }
        }
        
        if(logger.isDebugEnabled()) {
            logger.debug("getOARMClientContext(): Returning clientContext = [" + clientContext + "]");
        }
        
        return clientContext;
    }
}
