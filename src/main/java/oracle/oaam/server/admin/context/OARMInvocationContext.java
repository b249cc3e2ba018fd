/*
 * Records the id, locale and start time of a single request invocation and renders them for
 * tracing. The constructor fills gaps: a null id becomes a generated UID seeded with the current
 * time in milliseconds, and a null create time becomes now. The locale is stored as given, null
 * included. Both static getNewInvocationContext methods pass a null id, so they always get a
 * generated one.
 */
package oracle.oaam.server.admin.context;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * Internal context object used to store data about request invocation.
 */
public class OARMInvocationContext implements Serializable, TraceData {

    private Date createTime;

    private Locale locale;

    private String invocationId;

    public OARMInvocationContext(String invocationId, Locale locale,
            Date createTime) {
        this.locale = locale;
        this.invocationId = invocationId == null ? VCryptCommonUtil
                .generateUID(String.valueOf(System.currentTimeMillis()))
                : invocationId;
        this.createTime = createTime == null ? new Date() : createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getInvocationId() {
        return this.invocationId;
    }

    public Locale getLocale() {
        return this.locale;
    }

    @Override
    public String getTraceDataXml() {
        // Writes the elements in the order invocationId, locale, createTime, then wraps them in an
        // OARMInvocationContext element. The locale and date are passed as objects to
        // getXmlElement.
        StringBuffer buffer = new StringBuffer();
        buffer.append(VCryptCommonUtil.getXmlElement("invocationId",
                invocationId));
        buffer.append(VCryptCommonUtil.getXmlElement("locale", locale));
        buffer.append(VCryptCommonUtil.getXmlElement("createTime", createTime));
        return VCryptCommonUtil.getXmlElement("OARMInvocationContext", buffer)
                .toString();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("OARMInvocationContext[");

        buffer.append("createTime=");
        buffer.append(getCreateTime());
        buffer.append(", invocationId=");
        buffer.append(getInvocationId());
        buffer.append(", locale=");
        buffer.append(getLocale());

        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Creates an invocation context with a generated id for the given locale,
     * created now.
     */
    public static OARMInvocationContext getNewInvocationContext(Locale locale) {
        // Example: getNewInvocationContext(Locale.FRANCE) yields a generated id, Locale.FRANCE and
        // the current time.
        return new OARMInvocationContext(null, locale, null);
    }

    /**
     * Creates an invocation context with a generated id for the given locale
     * and create time.
     */
    public static OARMInvocationContext getNewInvocationContext(Locale locale,
            Date createTime) {
        return new OARMInvocationContext(null, locale, createTime);
    }

}
