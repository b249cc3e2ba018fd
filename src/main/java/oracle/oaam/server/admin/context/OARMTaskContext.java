package oracle.oaam.server.admin.context;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * Internal context object used to store data about the server task of a request. If no task id is given, one is generated from the current
 * time; the create time defaults to now.
 */
public class OARMTaskContext implements Serializable, TraceData {

    /**
     * A null id is replaced by a UID seeded from the current millisecond; a null createTime
     * becomes now.
     */
    private static final long serialVersionUID = 1316220782004846197L;

    private String taskId;
    private Date createTime;

    public OARMTaskContext(String taskId, Date createTime) {
        this.taskId = taskId == null ? VCryptCommonUtil.generateUID(String.valueOf(System.currentTimeMillis()))
                : taskId;

        this.createTime = createTime == null ? new Date() : createTime;

    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getTaskId() {
        return this.taskId;
    }

    @Override
    public String getTraceDataXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(VCryptCommonUtil.getXmlElement("taskId", taskId));
        buffer.append(VCryptCommonUtil.getXmlElement("createTime", createTime));
        return VCryptCommonUtil.getXmlElement("OARMTaskContext", buffer).toString();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("TaskContext[");
        buffer.append("createTime=");
        buffer.append(getCreateTime());
        buffer.append(", taskId=");
        buffer.append(getTaskId());
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Creates a task context with a generated id, created now.
     */
    public static OARMTaskContext getNewTaskContext() {
        return new OARMTaskContext(null, null);
    }

    /**
     * Creates a task context with a generated id. Use the passed in date to reflect the task date.
     */
    public static OARMTaskContext getNewTaskContext(Date taskCreateTime) {
        return new OARMTaskContext(null, taskCreateTime);
    }

}
