/*
 * Holds one IP address as a numeric value and, once it is needed, its text form. Building from
 * text trims the stored string and parses the value through IPUtil.ip2long, which is where the
 * declared ValidationException comes from. Building from a number leaves the text null until
 * getIPString derives it with IPUtil.long2ip and caches it.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMIp implements TraceData , Serializable {

    long ipLong;

    String ipString;
    public OARMIp(String ipString_) throws ValidationException 
    {
        ipLong = 0 ; ipString = null;
        setIPAddress( ipString_ );
    }

    public OARMIp(long ipLong_) 
    {
        ipLong = 0 ; ipString = null;
        ipLong = ipLong_;
    }    
    
    public void setIPAddress(String ipString_) throws ValidationException {
            ipString = ipString_ == null ? null : ipString_.trim();
            ipLong = IPUtil.ip2long( ipString_ );
    }
    
    public void setIPAddress(long ip) {
            // Drops any cached text so that getIPString rebuilds it from the new number instead of
            // returning the old address.
            ipString = null;
            ipLong = ip;
    }
    
    public String getIPString() {
            // The first call after a numeric set fills the cache, and later calls reuse it until
            // the next numeric set.
            if ( ipString == null )
                ipString = IPUtil.long2ip( ipLong );
            return ipString;
    }
    
    public long getIPLong() {
            return ipLong;
    }

    public String toString() {
        String str = "";
        str += "ipString={" + getIPString() + "} ";
        return str;
    }

    /**
     * Returns this object's string representation
     * between tags.
     *
     * @return string between tags
     */
    public String getTraceDataXml() 
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( VCryptCommonUtil.getXmlElement( "ipString", getIPString() ) );        
        return VCryptCommonUtil.getXmlElement( "OARMIp", buffer ).toString();
    }


}
