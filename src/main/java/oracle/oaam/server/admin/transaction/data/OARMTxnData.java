/*
 * Pairs a transaction definition id with the list of OARMTxnFieldData values for its attributes.
 * getAuditDataMap records the id and nests each field entry as an audit child. Both txnDefId and
 * attrData must be set first, since unboxing a null id or adding a null list throws
 * NullPointerException.
 */
package oracle.oaam.server.admin.transaction.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMTxnData  extends OARMBaseDTO implements Serializable, TraceData {

    protected Long txnDefId;
    protected List<OARMTxnFieldData> attrData;
    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.common.data.OARMBaseDTO#getAuditDataMap()
     */
    @Override
    public AuditDataMap getAuditDataMap(){
    	AuditDataMap auditMap = new AuditDataMap();
    	auditMap.addAuditableField("txnDefId", txnDefId.longValue());
    	ArrayList<OARMBaseDTO> attributeData = new ArrayList<OARMBaseDTO>();
    	// The copy widens the element type to OARMBaseDTO for the child-object call; attrData
    	// itself is not changed.
    	attributeData.addAll(attrData);
    	auditMap.addAuditableChildObjects("attributeData", attributeData);
    	return auditMap;
    }
	@Override
	public String getTraceDataXml() {
		return null;
	}

	public void setTxnDefId(Long txnDefId) {
		this.txnDefId = txnDefId;
	}

	public Long getTxnDefId() {
		return txnDefId;
	}

	public void setAttrData(List<OARMTxnFieldData> attrData) {
		this.attrData = attrData;
	}

	public List<OARMTxnFieldData> getAttrData() {
		return attrData;
	}

}
