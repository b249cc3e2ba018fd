/*
 * Pairs a transaction definition with a transaction log id, both fixed at construction with no
 * setters, and renders them as trace XML.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * Container wraps transaction def and transaction log id
 */
public class OARMTransactionInfo implements Serializable, TraceData {
  private OARMTrxDef trxDef;
  private Long trxLogId;

  public OARMTransactionInfo(OARMTrxDef def, Long logId) {
    this.trxDef = def;
    this.trxLogId = logId;
  }

  public OARMTrxDef getTrxDef() {
    return trxDef;
  }

  public Long getTrxLogId() {
    return trxLogId;
  }

  @Override
  public String getTraceDataXml() {
    StringBuffer sb = new StringBuffer();
    sb.append(VCryptCommonUtil.getXmlElement("trxLogId", trxLogId));
    // A null definition falls back to OARMTrxDef.NULL_TRX_DEF, so the trace still gets a
    // definition entry instead of a call on null.
    if (trxDef == null) {
      sb.append(OARMTrxDef.NULL_TRX_DEF.getTraceDataXml());
    } else {
      sb.append(trxDef.getTraceDataXml());
    }
    return VCryptCommonUtil.getXmlElement("OARMTransactionInfo", sb).toString();
  }
}
