/*
 * Describes one pattern member by a label plus two Long ids and renders it for tracing, logging
 * and auditing. The label is trimmed on every path in, through both the constructor and setLabel,
 * while the ids are stored as given. Only the audit map includes patternEntityId.
 */
package oracle.oaam.server.admin.patterns.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMPatternMember extends OARMBaseDTO implements Serializable, TraceData {


    public OARMPatternMember(String label, Long patternEntityId, Long trxEntityDefMapId) {
        this.label = (label == null) ? null : label.trim();
        this.patternEntityId = patternEntityId;
        this.trxEntityDefMapId = trxEntityDefMapId;
    }
    
    /**
     * Leaves trxEntityDefMapId null by passing null as the third argument.
     */
    public OARMPatternMember(String label, Long patternEntityId) {
      this(label, patternEntityId, null);

    }

    protected String label;

    protected Long trxEntityDefMapId;

    /**
     * Has no access modifier, so apart from its accessors only classes in this package can reach
     * it directly.
     */
    Long patternEntityId;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = (label == null) ? null : label.trim();
    }

    public Long getTrxEntityDefMapId() {
        return trxEntityDefMapId;
    }

    public void setTrxEntityDefMapId(Long trxEntityDefMapId) {
        this.trxEntityDefMapId = trxEntityDefMapId;
    }

    public Long getPatternEntityId() {
        return patternEntityId;
    }

    public void setPatternEntityId(Long patternEntityId) {
        this.patternEntityId = patternEntityId;
    }
    
    
    public String getTraceDataXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(VCryptCommonUtil.getXmlElement("label", this.label));
        
        return VCryptCommonUtil.getXmlElement("OARMPatternMember", buffer).toString ();
     }

 public String toString() {
        String str = "";
        str += "label={" + label + "} ";
        str += "trxEntityDefMapId={" + trxEntityDefMapId + "} ";


        return str;
    }
    
    /**
     * Each null label or id is recorded as NULL_CONSTANT, and a non-null id goes in as its decimal
     * text, so 42L becomes "42".
     */
    public AuditDataMap getAuditDataMap(){
        AuditDataMap retValue = new AuditDataMap();
        
        retValue.addAuditableField("label",label == null ? NULL_CONSTANT : label);
        retValue.addAuditableField("trxEntityDefMapId", trxEntityDefMapId == null ? NULL_CONSTANT : trxEntityDefMapId.toString());
        retValue.addAuditableField("patternEntityId", patternEntityId == null ? NULL_CONSTANT : patternEntityId.toString());
        return retValue;
    }
    


}
