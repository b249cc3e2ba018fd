/*
 * Holds one named data value together with its resource bundle key, id, row order and encryption
 * flag. Only the name is set at construction; every other field stays at its default (null, 0 or
 * false) until its setter runs.
 */
package oracle.oaam.server.admin.usermanager.data;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMDataElement implements Serializable, TraceData {

	/**
	 * Package-private, unlike the other fields; starts at 0 until setRowOrder is called.
	 */
	int rowOrder;
	protected String name;
	protected String nameRBKey;
	/**
	 * Typed Object, so callers must cast to whatever type they stored.
	 */
	protected Object dataElementValue;
	protected Long dataElementId;
	/**
	 * Starts false; it changes only through setIsEncrypted.
	 */
	protected boolean isEncrypted;

	public int getRowOrder() {
		return rowOrder;
	}

	public void setRowOrder(int rowOrder) {
		this.rowOrder = rowOrder;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getDataElementValue() {
		return dataElementValue;
	}

	public void setDataElementValue(Object dataElementValue) {
		this.dataElementValue = dataElementValue;
	}

	public String getNameRBKey() {
		return nameRBKey;
	}

	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;
	}

	public OARMDataElement(String name) {
		this.name = name;
	}

	/**
	 * Returns toString(), which this class does not override, so the trace text is the default
	 * class name and hash form.
	 */
	public String getTraceDataXml() {
		return toString();
	}

	public void setDataElementId(Long dataElementId) {
		this.dataElementId = dataElementId;
	}

	public Long getDataElementId() {
		return dataElementId;
	}

	public void setIsEncrypted(boolean isEncrypted) {
		this.isEncrypted = isEncrypted;
	}

	public boolean getIsEncrypted() {
		return isEncrypted;
	}
};
