/*
 * Records the registration state and failure count for one OTP type. The constructor sets all
 * three values, setters can change them afterward, and the three values are rendered as one trace
 * XML element.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * This is an object that represents OTP registration and failure status
 * for any type of OTP
 */
public class OARMOTPStatusData implements Serializable, TraceData
{
    private UserDefEnumElement otpTypeElem;
    
    /**
     * Stored as given; nothing here rejects negative values or increments the count, so callers
     * must maintain it.
     */
    private int failureCount;
    
    private boolean registered;
    
    public OARMOTPStatusData(UserDefEnumElement otpType, int failureCount, boolean registered)
    {
        this.otpTypeElem = otpType;
        this.failureCount = failureCount;
        this.registered = registered;
    }
    
    public void setOtpTypeElem(UserDefEnumElement otpTypeElem1)
    {
        this.otpTypeElem = otpTypeElem1;
    }
    
    public UserDefEnumElement getOtpTypeElem()
    {
        return otpTypeElem ;
    }
    
    public void setFailureCount(int failureCount1)
    {
        this.failureCount = failureCount1;        
    }

    public int getFailureCount()
    {
        return this.failureCount;        
    }
    
    public void setRegistered(boolean registered1)
    {
        this.registered = registered1;
    }
    
    public boolean isRegistered()
    {
        return this.registered;
    }
    
    /**
     * Returns this object's string representation between tags.
     *
     * @return string representation between tags.
     */
    public String getTraceDataXml()
    {
        StringBuffer buffer = new StringBuffer();
        
        // Element names differ from the getters: the type is written as otpType and the flag as
        // isRegistered, so readers of the trace must use those names.
        buffer.append(VCryptCommonUtil.getXmlElement( "otpType", getOtpTypeElem() ));
        buffer.append(VCryptCommonUtil.getXmlElement( "failureCount", getFailureCount() ));
        buffer.append(VCryptCommonUtil.getXmlElement( "isRegistered", isRegistered() ));
        return VCryptCommonUtil.getXmlElement( "OARMOTPStatusData", buffer ).toString();
    }    
}
