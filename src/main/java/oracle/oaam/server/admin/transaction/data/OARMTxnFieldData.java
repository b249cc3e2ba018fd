/*
 * Describes one transaction attribute value: its data element id, attribute name, data type,
 * nameRBKey, the raw value and whether it is encrypted. getAuditDataMap writes these fields into
 * an AuditDataMap, masking the value when the encrypted flag is set. dataDefElementId must be
 * non-null at that point, because calling longValue on null throws NullPointerException.
 */
package oracle.oaam.server.admin.transaction.data;

import java.io.Serializable;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMTxnFieldData extends OARMBaseDTO implements Serializable, TraceData{
    protected Long dataDefElementId;
    protected String attrName;
    protected String attrDataType;
    protected String nameRBKey;
    protected Object value;
    /**
     * Primitive flag, false by default, so a value is audited in plain text unless
     * setIsEncrypted(true) was called.
     */
    protected boolean isEncrypted;

    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.common.data.OARMBaseDTO#getAuditDataMap()
     */
    @Override
    public AuditDataMap getAuditDataMap(){
    	AuditDataMap auditMap = new AuditDataMap();
    	// Unlike the string fields below, which are passed as they are even when null, this id is
    	// unboxed and so must be set.
    	auditMap.addAuditableField("dataDefElementId", dataDefElementId.longValue());
    	auditMap.addAuditableField("attrName", attrName);
    	auditMap.addAuditableField("attrDataType", attrDataType);
    	auditMap.addAuditableField("nameRBKey", nameRBKey);
    	// String.valueOf turns a null value into the text "null". The value is masked when
    	// isEncrypted is true.
    	auditMap.addAuditableField("value", isEncrypted ? "********" : String.valueOf(value));
    	auditMap.addAuditableField("isEncrypted", isEncrypted);
    	return auditMap;
    }

	@Override
	public String getTraceDataXml() {
		return null;
	}

	public void setDataDefElementId(Long dataDefElementId) {
		this.dataDefElementId = dataDefElementId;
	}

	public Long getDataDefElementId() {
		return dataDefElementId;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;
	}

	public String getNameRBKey() {
		return nameRBKey;
	}

	public void setAttrDataType(String attrDataType) {
		this.attrDataType = attrDataType;
	}

	public String getAttrDataType() {
		return attrDataType;
	}

	public void setIsEncrypted(boolean isEncrypted) {
		this.isEncrypted = isEncrypted;
	}

	public boolean getIsEncrypted() {
		return isEncrypted;
	}
}
