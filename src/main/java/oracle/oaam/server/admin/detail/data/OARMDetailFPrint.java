/*
 * Holds one fingerprint's detail: two raw data maps, a numeric type, an id and a creation time.
 * Only the type, id and creation time go into its audit map; neither data map is audited. The
 * login detail nests this object in its own audit map as a child.
 */
package oracle.oaam.server.admin.detail.data;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMDetailFPrint extends OARMBaseDTO implements Serializable, TraceData {

    /**
     * Raw maps, so the key and value types are set only by whoever fills them.
     */
    private Map             fPrintDataMap    = null;
    private Map             fpDataMapWithKey = null;
    /**
     * Defaults to 0 until `setFPrintType` is called.
     */
    private int             fPrintType       = 0;
    private Long            fPrintId         = null;
    private Date            createTime       = null;
    
    public OARMDetailFPrint() {
    }


    public String getTraceDataXml() {
        return null;
    }


    public void setFPrintDataMap(Map fPrintDataMap) {
        this.fPrintDataMap = fPrintDataMap;
    }

    public Map getFPrintDataMap() {
        return fPrintDataMap;
    }

    public void setFPrintType(int fPrintType) {
        this.fPrintType = fPrintType;
    }

    public int getFPrintType() {
        return fPrintType;
    }

    public void setFPrintId(Long fPrintId) {
        this.fPrintId = fPrintId;
    }

    public Long getFPrintId() {
        return fPrintId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }
    
    /**
     * Records type, id and creation time only; the two data maps are left out of the audit record.
     */
    public AuditDataMap getAuditDataMap() {

        AuditDataMap auditMap = new AuditDataMap();

        auditMap.addAuditableField("fPrintType", fPrintType);
        auditMap.addAuditableField("fPrintId", fPrintId.longValue());
        auditMap.addAuditableField("createTime", createTime);
        
        return auditMap;
    }


    public void setFpDataMapWithKey(Map fpDataMapWithKey) {
        this.fpDataMapWithKey = fpDataMapWithKey;
    }

    public Map getFpDataMapWithKey() {
        return fpDataMapWithKey;
    }
}
