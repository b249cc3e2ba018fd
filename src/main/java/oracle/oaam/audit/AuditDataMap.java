/*
 * Collects audit data in two maps: scalar field values keyed by attribute name, and named lists of
 * child DTOs. The addAuditableField overloads box each primitive into the same Object map. The
 * getters hand back the live maps, so later adds stay visible to whoever read them.
 */
package oracle.oaam.audit;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import oracle.oaam.server.admin.common.data.OARMBaseDTO;

public class AuditDataMap {
	/**
	 * A repeated attribute name replaces the earlier value rather than keeping both.
	 */
	private Map<String, Object> auditableElements = new HashMap<String, Object>();
	private Map<String,ArrayList<OARMBaseDTO>> auditableChildObjects= new HashMap<String,ArrayList<OARMBaseDTO>>();

	public void addAuditableField(String attributeName,String attributeValue){
		auditableElements.put(attributeName,attributeValue);
	}
	public void addAuditableField(String attributeName,boolean attributeValue){
		auditableElements.put(attributeName,attributeValue);
	}
	public void addAuditableField(String attributeName,int attributeValue){
		auditableElements.put(attributeName,attributeValue);
	}
	public void addAuditableField(String attributeName,long attributeValue){
		auditableElements.put(attributeName,attributeValue);
	}
	public void addAuditableField(String attributeName,double attributeValue){
		auditableElements.put(attributeName,attributeValue);
	}
	public void addAuditableField(String attributeName,float attributeValue){
		auditableElements.put(attributeName,attributeValue);
	}
	public void addAuditableField(String attributeName,Date attributeValue){
		auditableElements.put(attributeName,attributeValue);
	}

	/**
	 * Stores the caller's list itself through an unchecked cast, so a later
	 * addAuditableChildObject under this name appends into that same list.
	 */
	public void addAuditableChildObjects(String childObjectName,ArrayList<? extends OARMBaseDTO> childObjectsList){
		auditableChildObjects.put(childObjectName, (ArrayList<OARMBaseDTO>) childObjectsList);
	}

	public void addAuditableChildObject(String childObjectName,
			OARMBaseDTO childObject) {
		// The list is created and registered on first use, so two calls with the name "rules"
		// yield one list holding both children.
		ArrayList<OARMBaseDTO> auditableChildObjectsList = auditableChildObjects.get(childObjectName);
		if(auditableChildObjectsList == null){
			auditableChildObjectsList = new ArrayList<OARMBaseDTO>();
			auditableChildObjects.put(childObjectName, auditableChildObjectsList);			
		}
		auditableChildObjectsList.add(childObject);
	}
	
	public Map<String, Object> getAuditDataMap() {
		return auditableElements;
	}

	public Map<String, ArrayList<OARMBaseDTO>> getAuditableChildObjects() {
		return auditableChildObjects;
	}

}
