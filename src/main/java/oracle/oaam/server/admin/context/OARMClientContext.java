/*
 * Bundles the session, task and invocation contexts of one request and binds itself to the current
 * thread. Code deeper in the call can then fetch it with getOARMClientContext without passing it
 * along. Each constructor call replaces whatever context that thread held before. The task and
 * invocation parts have setters, while the session part has none and is fixed at construction.
 * Trace output nests the three parts' own XML.
 */
package oracle.oaam.server.admin.context;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * Internal context object used to store data about request caller.
 */
public class OARMClientContext implements Serializable, TraceData {
    private static final long serialVersionUID = -857324062147784755L;

    private OARMInvocationContext invocationContext;
    private OARMSessionContext sessionContext;
    private OARMTaskContext taskContext;

    /**
     * store the client context per thread.
     */
    static ThreadLocal<OARMClientContext> clientContextThreadLocal = new ThreadLocal<OARMClientContext>();

    public OARMClientContext(OARMSessionContext sessionContext,
            OARMTaskContext taskContext, OARMInvocationContext invokeContext) {
        this.invocationContext = invokeContext;
        this.sessionContext = sessionContext;
        this.taskContext = taskContext;
        clientContextThreadLocal.set(this);
    }

    public OARMInvocationContext getInvocationContext() {
        return invocationContext;
    }

    public void setInvocationContext(OARMInvocationContext invocationContext) {
        this.invocationContext = invocationContext;
    }

    public OARMSessionContext getSessionContext() {
        return sessionContext;
    }

    public OARMTaskContext getTaskContext() {
        return taskContext;
    }

    public void setTaskContext(OARMTaskContext taskContext) {
        this.taskContext = taskContext;
    }

    public static OARMClientContext getOARMClientContext() {
        return clientContextThreadLocal.get();
    }

    @Override
    public String getTraceDataXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<clientContext>");
        // Appends session, task, then invocation XML, in that order. Each part must be non-null,
        // because its method is called directly.
        buffer.append(getSessionContext().getTraceDataXml());
        buffer.append(getTaskContext().getTraceDataXml());
        buffer.append(getInvocationContext().getTraceDataXml());
        buffer.append("</clientContext>");
        return buffer.toString();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("OARMClientContextImpl[");
        buffer.append(" invocationContext=");
        buffer.append(getInvocationContext());
        buffer.append(", sessionContext=");
        buffer.append(getSessionContext());
        buffer.append(", taskContext=");
        buffer.append(getTaskContext());
        buffer.append("]");
        return buffer.toString();
    }

}
