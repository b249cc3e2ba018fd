/*
 * Records each intercepted API call as a database trace row. Before the call, preProcess finds or
 * creates the action-log session row for the client session id, then inserts a trace row with
 * processing status 1 and puts it in the InterceptorContext shared data. After the call,
 * postProcess takes that row back, adds the invoke status, duration, first message key and
 * optionally the rendered response, sets status 2 and saves it. When the "writeToLoggger" property
 * is true, both phases also log BEGIN/END text, linked through a TraceContext kept in shared data.
 */
package oracle.oaam.server.admin.interceptors;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VSessionTraceLog;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.context.OARMSessionContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.trace.TraceContext;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Tracing Interceptor, each API invocation is saved in the DB
 * and maintains tracking for a transaction. 
 */
public class TraceDataToDBInterceptor
  extends InterceptorBase
{
  /**
   * Collections, maps and arrays with more elements than this configured value (default 20) are
   * rendered by class and size only; at or below it, their elements are rendered too.
   */
  private static AlvotoPropertyInt EXPAND_LIMIT = new AlvotoPropertyInt("oaam.admin.api.trace.expandCollection", 20);
  
  
  /**
   * The class object of Object[]; isInstance on it matches any array of a reference type such as
   * String[], but not primitive arrays such as int[].
   */
  private static Class ARRAYS_KLS = (new Object[0]).getClass();
  
  private static Logger logger = Logger.getLogger(TraceDataToDBInterceptor.class);
  
  /**
   * Static and shared by every instance; the constructor assigns both this field and
   * systemDataAccess.
   */
  private static VCryptDataAccessMgr dataAccessMgr = null;
  
  private static VCryptSystemDataAccess systemDataAccess = null;
  
  private static final int STATUS_PRE = 1;
  private static final int STATUS_POST = 2;
  private boolean initDone = false;
  
  /**
   * Keys that preProcess uses to store data and postProcess uses to read it from the same
   * InterceptorContext, so both phases must use the same strings.
   */
  private final String SHARED_DATA_TRACE = "TraceDataToDBInterceptor.TRACE";
  private final String SHARED_DATA_TRACE_CONTEXT = "TraceDataToDBInterceptor.TRACE_CONTEXT";
  
  /**
   * Creates the data access manager and the system data access under a lock on the class; an
   * AlvotoDBException from this setup is thrown to the caller.
   */
  public TraceDataToDBInterceptor(UserDefEnumElement interceptorEnum) throws AlvotoDBException {
    super(interceptorEnum);
    if (!this.initDone) {
      synchronized (TraceDataToDBInterceptor.class) {
        if (!this.initDone) {
          dataAccessMgr = new VCryptDataAccessMgr();
          systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
          this.initDone = true;
        } 
      } 
    }
  }

  @Override
  public OARMResponse preProcess(PreProcessingContext preContext, InterceptorContext interceptorContext) {
    Method invokedMethod = preContext.getInvokedMethod();
    Object[] args = preContext.getMethodParameters();
    // Requires the first method parameter to be an OARMClientContext; otherwise the cast throws
    // before any tracing happens.
    OARMClientContext clientContext = (OARMClientContext)args[0];
    OARMSessionContext sessionContext = clientContext.getSessionContext();
    VActionLogSession session = null;
    try {
      try {
        dataAccessMgr.beginSession();
        session = systemDataAccess.getVActionLogSessionByClientSessionId(sessionContext.getSessionId());
        if (session == null) {
          logger.debug("creating new session " + sessionContext);
          session = new VActionLogSession();
          // When the session context has no session id, a generated UID is stored as the client
          // session id.
          session.setClientSessionId((sessionContext.getSessionId() == null) ? VCryptCommonUtil.generateUID(null) : sessionContext.getSessionId());
          session.setAdminLoginId(sessionContext.getUserPrincipal());
          session.setSessionType(CaseConstants.ACTION_LOG_SESSION_TYPE_TRACEDATA);
          session.setAccessIPAddress(sessionContext.getIpAddress());
          session.setClientId(sessionContext.getClientId());
          session.setClientVersion(sessionContext.getClientVersion());
          session.setUserAgent(sessionContext.getUserAgent());
          session.setServerId(AlvotoConfig.getServerName());
          // The roles are stored as their toString form, and only when they are non-empty.
          if (sessionContext.getRoles() != null && !sessionContext.getRoles().isEmpty()) {
            session.setAdminUserRole(sessionContext.getRoles().toString());
          }
          session = systemDataAccess.createVActionLogSession(session);
        } 
      } catch (AlvotoDBException bdbe) {
        // If the lookup or create fails, one more lookup is tried; a warning is logged only if
        // that lookup finds nothing or fails itself, and in either case session may stay null.
        try {
          session = systemDataAccess.getVActionLogSessionByClientSessionId(sessionContext.getSessionId());
          if (session == null) {
            logger.warn("Error creating session " + preContext, bdbe);
          }
        } catch (AlvotoDBException bde) {
          logger.warn("Error finding session " + preContext, bde);
        } 
      } 
    } finally {
      try {
        // The DB session ends whether or not the lookup succeeded, so the trace insert below opens
        // a session of its own.
        dataAccessMgr.endSession();
      } catch (AlvotoDBException bdbe) {
        logger.warn("Failed to end DB Session", bdbe);
      } 
    } 
    // Without a persisted session id no trace row is written, so postProcess later finds no shared
    // data and only logs a warning.
    if (session != null && session.getSessionId() != null) {
      try {
        dataAccessMgr.beginSession();
        VSessionTraceLog traceLog = new VSessionTraceLog();
        traceLog.setSessionId(session.getSessionId());
        traceLog.setAccessIPAddress(sessionContext.getIpAddress());
        traceLog.setTaskId(clientContext.getTaskContext().getTaskId());
        traceLog.setInvokeId(clientContext.getInvocationContext().getInvocationId());
        traceLog.setInvokeLocale(clientContext.getInvocationContext().getLocale().getDisplayName());
        traceLog.setLocaleKey(clientContext.getInvocationContext().getLocale().toString());
        traceLog.setInvokeTime(clientContext.getInvocationContext().getCreateTime());
        traceLog.setMethodName(invokedMethod.getName());
        if (preContext.getImplObj() instanceof AdminRequestProcessor) {
          traceLog.setModuleName(((AdminRequestProcessor)preContext.getImplObj()).getModuleName().toString());
        }
        traceLog.setInterfaceName(preContext.getImplObj().getClass().getName());
        traceLog.setUserAgent(clientContext.getSessionContext().getUserAgent());
        traceLog.setTraceData(clientContext.getTraceDataXml());
        traceLog.setServerId(AlvotoConfig.getServerName());
        // Boolean.parseBoolean treats a missing property, or any text other than "true" in any
        // case, as false.
        String includeParams = interceptorEnum.getProperty("includeParamData");
        if (Boolean.parseBoolean(includeParams)) {
          logger.debug("Includes param data " + includeParams);
          StringBuffer buffer = new StringBuffer();
          // Starts at 1 to skip the client context in args[0], so "Param 1" here is the second
          // method argument.
          for (int i = 1; i < args.length; i++) {
            Object inParam = args[i];
            buffer.append("Param ").append(i).append("=").append(getTrace(inParam)).append(System.getProperty("line.separator"));
          } 
          traceLog.setInData(buffer.toString());
        } 
        // Status 1 matches STATUS_PRE; postProcess sets 2 once the call has finished.
        traceLog.setProccessingStatus(1);
        traceLog = systemDataAccess.createVSessionTraceLog(traceLog);
        // The row returned by the create call is the one stored, so postProcess updates that
        // instance.
        interceptorContext.addSharedData(SHARED_DATA_TRACE, traceLog);
      } catch (AlvotoDBException bdbe) {
        logger.warn("Error creating session " + preContext, bdbe);
      } finally {
        try {
          dataAccessMgr.endSession();
        } catch (AlvotoDBException bdbe) {
          logger.warn("Failed to end DB Session", bdbe);
        } 
      } 
    }
    // Logging runs whether or not the DB steps succeeded. Arrays.asList(args) includes the client
    // context, so its "Param 1" is args[0], which differs from the DB parameter numbering.
    String writeToLoggger = interceptorEnum.getProperty("writeToLoggger");
    if (Boolean.parseBoolean(writeToLoggger)) {
      TraceContext traceContext = beginTrace(invokedMethod.getName(), Arrays.asList(args));
      interceptorContext.addSharedData(SHARED_DATA_TRACE_CONTEXT, traceContext);
      if (logger.isDebugEnabled()) {
        logger.debug("Trace =" + traceContext);
      }
    } 
    return new OARMResponse(null, getOARMClientContext(preContext.getMethodParameters()));
  }


  @Override
  public void postProcess(PostProcessingContext postContext, InterceptorContext interceptorContext) {
    OARMResponse outResp = postContext.getOutResponse();
    try {
      // The DB work here is wrapped in a try whose finally always ends the session.
      dataAccessMgr.beginNewSession();
      Object data = interceptorContext.getSharedData(SHARED_DATA_TRACE);
      if (data != null) {
        VSessionTraceLog traceLog = (VSessionTraceLog)data;
        String includeParams = interceptorEnum.getProperty("includeParamData");
        if (Boolean.parseBoolean(includeParams)) {
          logger.debug("Includes param data " + includeParams);
          traceLog.setOutData(getTrace(outResp));
        } 
        // Checked in order: a null response gives 99, success 0, warning 1, error 2, and none of
        // these 99; success wins if several flags are set.
        traceLog.setInvokeStatus((outResp == null) ? 99 : (outResp.isSuccess() ? 0 : (outResp.isWarning() ? 1 : (outResp.isError() ? 2 : 99))));
        // The method duration is cast to int before it is stored.
        traceLog.setTimeToProcess((int)postContext.getMethodDuration());
        if (outResp != null && !outResp.getOARMMessages().isEmpty()) {
          // Only the first message's key is stored.
          OARMMessage msg = (OARMMessage)outResp.getOARMMessages().get(0);
          traceLog.setResponseMessage(msg.getMsgKey());
        } 
        traceLog.setProccessingStatus(2);
        systemDataAccess.setVSessionTraceLog(traceLog);
      } else {
        logger.warn("Log Data not present " + postContext + ", interceptor=" + interceptorContext);
      } 
    } catch (Exception e) {
      logger.warn("Failed to update trace data, non-functional error. outResp=" + outResp + ",interceptorContext=" + interceptorContext, e);
    } finally {
      try {
        dataAccessMgr.endSession();
      } catch (AlvotoDBException bde) {
        logger.warn("End Session ", bde);
      } 
    } 
    String writeToLoggger = interceptorEnum.getProperty("writeToLoggger");
    if (Boolean.parseBoolean(writeToLoggger)) {
      // This is null when preProcess ran without the logger property; endTrace then leaves out the
      // trace id and the duration.
      TraceContext traceContext = (TraceContext)interceptorContext.getSharedData(SHARED_DATA_TRACE_CONTEXT);
      // The list holds the response first, then its payload object only when the call succeeded.
      List list = new ArrayList(2);
      list.add(outResp);
      if (outResp != null) {
        if (outResp.isSuccess()) {
          list.add(outResp.getObject());
        }
      }
      endTrace(traceContext, list);
    } 
  }
  
  /**
   * Covers the boxed numeric types, Boolean and String; Character is not included and falls
   * through to the final branch of getTrace.
   */
  private static boolean isPrimitive(Object obj) {
    return (obj instanceof Byte || obj instanceof Short || obj instanceof Integer || obj instanceof Long || obj instanceof Float || obj instanceof Double || obj instanceof Boolean || obj instanceof String);
  }
  
  /**
   * Renders a value recursively: simple values as text, TraceData as its XML, containers with
   * their elements when within EXPAND_LIMIT, and any other object by class only.
   */
  private static String getTrace(Object obj) {
    if (obj != null) {
      if (isPrimitive(obj)) {
        return String.valueOf(obj);
      }
      
      if (obj instanceof TraceData) {
        return ((TraceData)obj).getTraceDataXml();
      }
      if (obj instanceof Collection) {
        Collection collection = (Collection)obj;
        // Class.toString puts "class " before the name, so a list of size 2 starts with "class
        // java.util.ArrayList size={2} ".
        StringBuffer buf = new StringBuffer(obj.getClass() + " size={" + collection.size() + "} ");
        if (collection.size() <= EXPAND_LIMIT.getValue()) {
          buf.append("Elements {");
          for (Object element : collection) {
            buf.append(getTrace(element)).append(", ");
          } 
          // The two deletes remove the ", " after the last element, so a non-empty list [1, 2]
          // ends as "Elements {1, 2} ".
          buf.deleteCharAt(buf.length() - 1);
          buf.deleteCharAt(buf.length() - 1);
          buf.append("} ");
        } 
        return buf.toString();
      } 
      if (obj instanceof Map) {
        Map map = (Map)obj;
        StringBuffer buf = new StringBuffer(obj.getClass() + " size={" + map.size() + "} ");
        if (map.size() <= EXPAND_LIMIT.getValue()) {
          buf.append("Elements {");
          for (Object key : map.keySet()) {
            // The key is followed directly by the rendered value with no separator; key "a" with
            // value 1 gives "Key=a1".
            buf.append("Key=").append(key).append(getTrace(map.get(key))).append(", ");
          } 
          buf.deleteCharAt(buf.length() - 1);
          buf.deleteCharAt(buf.length() - 1);
          buf.append("} ");
        } 
        return buf.toString();
      } 
      if (ARRAYS_KLS.isInstance(obj)) {
        Object[] array = (Object[])obj;
        StringBuffer buf = new StringBuffer("Array size={" + array.length + "} ");
        // Empty arrays skip the element listing and show only "Array size={0} ".
        if (array.length > 0 && array.length <= EXPAND_LIMIT.getValue()) {
          buf.append("Elements {");
          for (Object element : array) {
            buf.append(getTrace(element)).append(", ");
          }
          buf.deleteCharAt(buf.length() - 1);
          buf.deleteCharAt(buf.length() - 1);
          buf.append("} ");
        } 
        return buf.toString();
      } 
      // Any other object type is reported by its class followed by this fixed text; none of its
      // fields are rendered.
      return obj.getClass() + " is of type TraceData";
    } 
    
    return "null";
  }
  
  /**
   * The trace id is the current time in milliseconds, so two traces begun in the same millisecond
   * share an id.
   */
  public TraceContext beginTrace(String traceName, List objList) {
    Date startTime = new Date();
    StringBuffer buffer = new StringBuffer();
    Long traceId = System.currentTimeMillis();
    buffer.append("BEGIN TRACE ").append("TraceId=").append(traceId).append(System.getProperty("line.separator"));
    buffer.append("Method=").append(traceName).append(System.getProperty("line.separator"));
    int i = 0;
    for (Object inParam : objList) {
      buffer.append("Param ").append(++i).append("=").append(getTrace(inParam)).append(System.getProperty("line.separator"));
    } 
    // Logged at info level, so the begin and end records appear without debug logging enabled.
    logger.info(buffer);
    return new TraceContext(traceId, startTime);
  }
  
  public void endTrace(TraceContext handle, List objList) {
    StringBuffer buffer = new StringBuffer();
    int i = 0;
    // The (Object) cast gives both branches of the conditional the same type.
    buffer.append("END TRACE ").append("TraceId=").append((handle == null) ? "" : (Object) handle.getTraceHandle());
    if (handle != null) {
      // The duration in milliseconds is measured from the start Date captured in beginTrace.
      buffer.append(", duration (ms) =").append(System.currentTimeMillis() - handle.getStartTime().getTime());
    }
    buffer.append(System.getProperty("line.separator"));
    for (Object inParam : objList) {
      buffer.append("Param ").append(++i).append("=").append(getTrace(inParam)).append(System.getProperty("line.separator"));
    } 
    logger.info(buffer);
  }
}
