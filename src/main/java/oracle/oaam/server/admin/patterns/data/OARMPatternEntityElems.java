/*
 * Pairs a transaction data element definition with a string key, fqKey; unlike the other pattern
 * classes here, fqKey is stored exactly as given, without trimming.
 */
package oracle.oaam.server.admin.patterns.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;
import oracle.oaam.server.admin.transaction.data.OARMDataElemDef;

public class OARMPatternEntityElems implements Serializable, TraceData {


    /**
     * Both arguments may be null; nothing here checks them.
     */
    public OARMPatternEntityElems(OARMDataElemDef dataElemDef, String fqKey) {
        this.dataElemDef = dataElemDef;
        this.fqKey = fqKey;
    }

    protected OARMDataElemDef dataElemDef;

    protected String fqKey;
    
    public OARMDataElemDef getDataElemDef() {
        return dataElemDef;
    }

    public void setDataElemDef(OARMDataElemDef dataElemDef) {
        this.dataElemDef = dataElemDef;
    }

    public String getFqKey() {
        return fqKey;
    }

    public void setFqKey(String fqKey) {
        this.fqKey = fqKey;
    }

    /**
     * The trace carries only fqKey; dataElemDef shows up only in toString, through its own
     * toString.
     */
    public String getTraceDataXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(VCryptCommonUtil.getXmlElement("fqKey", this.fqKey));
        
        return VCryptCommonUtil.getXmlElement("OARMPatternEntityElems", buffer).toString ();
     }

 public String toString() {
        String str = "";
        str += "fqKey={" + fqKey + "} ";
        str += "dataElemDef={" + dataElemDef + "} ";
        return str;
    }


}
