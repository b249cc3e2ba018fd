/*
 * Wraps a service result as a serializable, traceable response: an optional payload, the caller's
 * client context, a status, a list of messages, a creation timestamp and the server's name. Every
 * public constructor funnels into the private one. The payload constructor yields SUCCESS, and the
 * message constructors yield ERROR. The message list is created lazily by the first add or clear.
 * Readers get it through a read-only view or an empty list. getObject hides the payload unless the
 * status is SUCCESS or WARNING, so setting the status with setResponseStatus also controls whether
 * the payload is visible.
 */
package oracle.oaam.server.admin.response;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.trace.TraceData;
import oracle.oaam.server.admin.util.OARMVersion;

public class OARMResponse<E> implements Serializable, TraceData {

    public enum Status {

        SUCCESS, WARNING, ERROR,SYSTEM_ERROR;

    }
    private static final long serialVersionUID = 2916635668151924344L;

    private List<OARMMessage> messageList;

    /**
     * Stamped when the response object is created, not when it is sent; setServerResponseTime can
     * replace it.
     */
    private Date serverResponseTime = new Date();

    /**
     * Read once, when the class is initialised, and shared by every response in the JVM.
     */
    private static final String serverId = AlvotoConfig.getServerName();

    private OARMClientContext clientContext;

    private E e;

    private Status status;

    private OARMResponse(E e, OARMClientContext clientContext, Status status,
                         OARMMessage message) {
        this.status = status;
        this.clientContext = clientContext;
        this.e = e;
        // addMessage skips null, so the success constructor leaves the list unset rather than
        // holding a null entry.
        addMessage(message);
    }

    public OARMResponse(E e, OARMClientContext clientConext) {
        this(e, clientConext, Status.SUCCESS, null);
    }

    public OARMResponse(OARMClientContext clientConext, OARMMessage msg) {
        this(null, clientConext, Status.ERROR, msg);
    }

    public OARMResponse(OARMClientContext clientConext,
                        List<OARMMessage> messageList) {
        // Sets ERROR status with no payload; a null or empty list leaves no messages at all.
        this(null, clientConext, Status.ERROR, null);
        addMessageList(messageList);
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }
    
    public boolean isWarning(){
    	return status == Status.WARNING;
    }
    
    public boolean isError() {
        return status == Status.ERROR;
    }

    public void setResponseStatus(Status status) {
        this.status = status;
    }

    public String getServerVersion() {
        return OARMVersion.getServerVersion();
    }

    /**
     * Replaces all messages with one. A null argument leaves an empty, non-null list, and null is
     * returned.
     */
    public OARMMessage setMessage(OARMMessage newMsg) {
        clearMessages();
        return addMessage(newMsg);
    }

    /**
     * Creating the list here means that, after any clear, getOARMMessages returns a view of this
     * list rather than the shared empty list.
     */
    public void clearMessages() {
        if (messageList == null) {
            messageList = new ArrayList<OARMMessage>();
        }
        messageList.clear();
    }

    public OARMMessage addMessage(OARMMessage newMsg) {
        if (newMsg != null) {
            if (messageList == null) {
                messageList = new ArrayList<OARMMessage>();
            }
            messageList.add(newMsg);
        }

        return newMsg;
    }

    /**
     * Returns false for null or empty input without touching the list; otherwise returns the
     * result of ArrayList.addAll, which is true once anything is added.
     */
    public boolean addMessageList(List<OARMMessage> msgList) {
        if (msgList == null || msgList.isEmpty()) {
            return false;
        }

        if (messageList == null) {
            messageList = new ArrayList<OARMMessage>();
        }

        return messageList.addAll(msgList);
    }

    public Date getServerResponseTime() {
        return serverResponseTime;
    }

    public boolean isSystemError() {
        return status == Status.SYSTEM_ERROR;
    }

    /**
     * The unmodifiable wrapper is a live view, so later addMessage calls show through it, while
     * callers cannot change it.
     */
    public List<OARMMessage> getOARMMessages() {
        return messageList == null ? Collections.EMPTY_LIST : Collections
                .unmodifiableList(messageList);
    }

    public String getServerId() {
        return serverId;
    }

    public OARMClientContext getClientContext() {
        return clientContext;
    }

    /**
     * A payload passed to the constructor is still returned as null when the status is ERROR or
     * SYSTEM_ERROR.
     */
    public E getObject() {
        return isSuccess() || isWarning() ? e : null;
    }
    
    public String getTraceDataXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(VCryptCommonUtil.getXmlElement("serverId",serverId));
        buffer.append(VCryptCommonUtil.getXmlElement("status",status));
        buffer.append(VCryptCommonUtil.getXmlElement("serverResponseTime",serverResponseTime));
        buffer.append(VCryptCommonUtil.getXmlElement("serverVersion",getServerVersion()));
        buffer.append(VCryptCommonUtil.getXmlElement("messageList",messageList));
        return (VCryptCommonUtil.getXmlElement("OARMResponse",buffer).toString());
    }

    public String toString() {
        final StringBuffer buf = new StringBuffer("OARMResponse{");
        buf.append(", serverResponseTime=").append(serverResponseTime);
        buf.append(", status=").append(status);
        buf.append(", ServerVersion=").append(getServerVersion());
        buf.append(", OARMMessages=").append(messageList);
        buf.append("}");
        return buf.toString();
    }
    
    public void setServerResponseTime(Date newDate){
        // A null argument resets the time to now instead of storing null.
        this.serverResponseTime=(newDate==null?new Date():newDate);
    }
    


}
