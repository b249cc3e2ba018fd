/*
 * Mutable value object naming one ISP by id and name. It can be printed as name={value} text or as
 * a trace XML element containing all four fields.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMIsp implements TraceData{

    protected Long ispId;
    protected String ispName;
    /**
     * The timestamps start null and this class has no setters for them, so they stay null unless
     * code with access to these protected fields assigns them; toString then prints null for them.
     */
    protected Date createTime = null;
    protected Date updateTime = null;

    public Long getIspId() {
        return ispId;
    }

    public void setIspId(Long ispId_) {
        this.ispId = ispId_;
    }

    public String getIspName() {
        return ispName;
    }

    public void setIspName(String ispName_) {
        // Trims the name and keeps null as null, e.g. " net1 " becomes "net1".
        this.ispName = ispName_ == null ? null : ispName_.trim();
    }

    public Date getCreateTime() {
        return createTime;
    }



    public Date getUpdateTime() {
        return updateTime;
    }


    public String toString() {
        String str = "";
        str += "ispId={" + ispId + "} ";
        str += "ispName={" + ispName + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        return str;
    }


    /**
     * Returns this object's string representation for
     * between tags.
     *
     * @return string  for between tags
     */
    public String getTraceDataXml()
    {
        // Every field goes into the trace XML, in declaration order, inside an OARMIsp element.
        StringBuffer buffer = new StringBuffer();
        buffer.append( VCryptCommonUtil.getXmlElement( "ispId", ispId ) );
        buffer.append( VCryptCommonUtil.getXmlElement( "ispName", ispName ) );
        buffer.append( VCryptCommonUtil.getXmlElement( "createTime", createTime ) );
        buffer.append( VCryptCommonUtil.getXmlElement( "updateTime", updateTime ) );
        return VCryptCommonUtil.getXmlElement( "OARMIsp", buffer ).toString();
    }

}
