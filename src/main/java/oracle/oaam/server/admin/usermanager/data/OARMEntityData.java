/*
 * Groups the data elements of one entity under its name, the entTrxMapId given at construction and
 * an optional entTrxDefMapId. The element list starts null and is held by reference:
 * getEntityDataElementList hands back the same list passed to the setter.
 */
package oracle.oaam.server.admin.usermanager.data;

import java.io.Serializable;
import java.util.List;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMEntityData implements Serializable, TraceData {

	protected String entityName;
	protected String entityNameRBKey;
	/**
	 * Set by the constructor; it may be replaced later through setEntTrxMapId.
	 */
	protected Long entTrxMapId;
	/**
	 * Not set by the constructor; it stays null until setEntTrxDefMapId is called.
	 */
	protected Long entTrxDefMapId;
	/**
	 * Null until set, so callers must check for null before iterating.
	 */
	protected List<OARMDataElement> entityDataElementList;

	public OARMEntityData(Long entTrxMapId, String entityName) {
		this.entTrxMapId = entTrxMapId;
		this.entityName = entityName;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public Long getEntTrxMapId() {
		return entTrxMapId;
	}

	public void setEntTrxMapId(Long entTrxMapId) {
		this.entTrxMapId = entTrxMapId;
	}

	public List<OARMDataElement> getEntityDataElementList() {
		return entityDataElementList;
	}

	public void setEntityDataElementList(
			List<OARMDataElement> entityDataElementList) {
		this.entityDataElementList = entityDataElementList;
	}

	/**
	 * Uses the inherited toString(), since none is defined here.
	 */
	public String getTraceDataXml() {
		return toString();
	}

	public void setEntityNameRBKey(String entityNameRBKey) {
		this.entityNameRBKey = entityNameRBKey;
	}

	public String getEntityNameRBKey() {
		return entityNameRBKey;
	}

	public void setEntTrxDefMapId(Long entTrxDefMapId) {
		this.entTrxDefMapId = entTrxDefMapId;
	}

	public Long getEntTrxDefMapId() {
		return entTrxDefMapId;
	}
};
