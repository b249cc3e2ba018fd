/*
 * Converts scheduler task-property beans to and from XML and reconciles them on import, carrying
 * the owning task both as a local id and as a global id. toXML refuses to write a property whose
 * task id maps to no global id, and toObject reads both forms back. On import,
 * updatePortableAttributes and updateAllReferenceIds turn the task's global id into the id of the
 * local task. updateAllReferenceIds returns false while that task cannot be found. getName and
 * getNameRBKey return the property name and a resource-bundle key built from it.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskProperty;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import oracle.oaam.server.admin.util.OARMEnumConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VSchedulerTaskPropertyXML extends AlvotoBaseBeanXML {

	static Logger logger = Logger.getLogger(VSchedulerTaskPropertyXML.class);

	public VSchedulerTaskPropertyXML() {
	}

	/**
	 * Appends a VSchedulerTaskProperty element, or nothing at all when the property has a task id
	 * that maps to no global id. In that case only an error with a stack trace is logged.
	 */
	public void toXML(Document doc, Element parentElement, Object beanObject)
			throws Exception {

		VSchedulerTaskProperty object = (VSchedulerTaskProperty) beanObject;

		String objectTag = "VSchedulerTaskProperty";
		String globalId = object.getGlobalId();
		// The task's global id is looked up first so the reference can be checked before any
		// element is attached. A null task id passes the check.
		String taskId_ref_globalId = getGlobalIdForObject(com.alvoto.vcrypt.bean.VSchedulerTask.class, object.getTaskId());

		if (object.getTaskId() != null && taskId_ref_globalId == null) {
			logger.error("Reference object not found for class="
					+ "VSchedulerTaskProperty" + ", attribute=" + "taskId"
					+ ", object=" + object, new Throwable().fillInStackTrace());
			return;
		}

		// create element for roottag
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		objectElement.setAttribute("global_id", globalId);

		XMLUtil.attachChildNode(doc, objectElement, "createTime", (object
				.getCreateTime() == null) ? "" : ("" + object
				.getCreateTime().getTime()));
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object
				.getUpdateTime() == null) ? "" : ("" + object
				.getUpdateTime().getTime()));
		XMLUtil.attachChildNode(doc, objectElement, "propertyId", (object
				.getPropertyId()));
		XMLUtil.attachChildNode(doc, objectElement, "globalId", (object
				.getGlobalId()));
		// The local task id is written next to _taskId_globalId, which holds the task's global id.
		// On import the task id is rebuilt from that global id, not from this number.
		XMLUtil.attachChildNode(doc, objectElement, "taskId", (object
				.getTaskId()));
		XMLUtil.attachChildNode(doc, objectElement, "_taskId_globalId", (getGlobalIdForObject(com.alvoto.vcrypt.bean.VSchedulerTask.class, object.getTaskId())));
		XMLUtil.attachChildNode(doc, objectElement, "name", (object
				.getName()));
		XMLUtil.attachChildNode(doc, objectElement, "value", (object
				.getValue()));
		// Numeric fields become text by concatenation, so a propType of 3 is written as "3".
		XMLUtil.attachChildNode(doc, objectElement, "propType", (""
				+ object.getPropType()));
		XMLUtil.attachChildNode(doc, objectElement, "status", (""
				+ object.getStatus()));
		XMLUtil.attachChildNode(doc, objectElement, "description", (object
				.getDescription()));
		XMLUtil.attachChildNode(doc, objectElement, "notes", (object
				.getNotes()));

	}

	/**
	 * Decodes the same way as for task groups: blank values are skipped, keys match without regard
	 * to case, unknown keys are logged and bad numbers throw. Both taskId and _taskId_globalId are
	 * kept on the bean so the reference can be resolved later.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {

		VSchedulerTaskProperty object = new VSchedulerTaskProperty();

		for (Iterator iter = paramNVList.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			String value = (String) paramNVList.get(key);

			if ((value == null) || (value.trim().length() == 0))
				continue;
			value = value.trim();

			if (key.equalsIgnoreCase("createTime"))
				object.setCreateTime(new Date(Long.parseLong(value)));
			else if (key.equalsIgnoreCase("updateTime"))
				object.setUpdateTime(new Date(Long.parseLong(value)));
			else if (key.equalsIgnoreCase("propertyId"))
				object.setPropertyId(new Long(value));
			else if (key.equalsIgnoreCase("globalId"))
				object.setGlobalId(value);
			else if (key.equalsIgnoreCase("taskId"))
				object.setTaskId(new Long(value));
			else if (key.equalsIgnoreCase("_taskId_globalId"))
				object.set_taskId_globalId(value);
			else if (key.equalsIgnoreCase("name"))
				object.setName(value);
			else if (key.equalsIgnoreCase("value"))
				object.setValue(value);
			else if (key.equalsIgnoreCase("propType"))
				object.setPropType(Integer.parseInt(value));
			else if (key.equalsIgnoreCase("status"))
				object.setStatus(Integer.parseInt(value));
			else if (key.equalsIgnoreCase("description"))
				object.setDescription(value);
			else if (key.equalsIgnoreCase("notes"))
				object.setNotes(value);
			else
				logger.error("Unknown element " + key
						+ " for class VSchedulerTaskProperty");
		}

		return object;
	}

	/**
	 * Reports differing portable fields only. Ids, timestamps and the task reference are left out
	 * of the comparison.
	 */
	public com.alvoto.vcrypt.xml.BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {

		com.alvoto.vcrypt.xml.BeanDiff beanDiff = new com.alvoto.vcrypt.xml.BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VSchedulerTaskProperty");

		VSchedulerTaskProperty obj1 = (VSchedulerTaskProperty) dbObj;
		VSchedulerTaskProperty obj2 = (VSchedulerTaskProperty) xmlObj;

		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		}
		if (!compareObjects(obj1.getName(), obj2.getName())) {
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
		}
		if (!compareObjects(obj1.getValue(), obj2.getValue())) {
			beanDiff.addDiff(obj1.getValue(), obj2.getValue(), "com.alvoto.vcrypt.xml.value");
		}
		if (obj1.getPropType()!=obj2.getPropType()) {
			beanDiff.addDiff(""+obj1.getPropType(), ""+obj2.getPropType(), "com.alvoto.vcrypt.xml.propType");
		}
		if (obj1.getStatus()!=obj2.getStatus()) {
			beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
		}

		return beanDiff;
	}

	/**
	 * Copies each differing field from xmlObj onto dbObj and records the old value first. The task
	 * reference is resolved by its global id rather than copied.
	 */
	public com.alvoto.vcrypt.xml.BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {

		com.alvoto.vcrypt.xml.BeanDiff beanDiff = new com.alvoto.vcrypt.xml.BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VSchedulerTaskProperty");

		VSchedulerTaskProperty obj1 = (VSchedulerTaskProperty) dbObj;
		VSchedulerTaskProperty obj2 = (VSchedulerTaskProperty) xmlObj;

		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		// Copied on every call and without a diff entry, so dbObj always ends up with the imported
		// task's global id.
		obj1.set_taskId_globalId(obj2.get_taskId_globalId());
		Long taskId_fromxml = null;
		// Turns the imported global id into the local task id. This resolved value, not obj2's
		// taskId, is what gets stored.
		taskId_fromxml = getObjectIdByGlobalId(com.alvoto.vcrypt.bean.VSchedulerTask.class, (String)obj2.get_taskId_globalId());
		if ( !compareObjects(obj1.getTaskId(), taskId_fromxml) ) {
			// The diff shows the old local id against the id carried in the XML.
			beanDiff.addDiff(obj1.getTaskId(), obj2.getTaskId(), "com.alvoto.vcrypt.xml.taskId");
			obj1.setTaskId(taskId_fromxml);
		}
		if (!compareObjects(obj1.getName(), obj2.getName())) {
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
			obj1.setName(obj2.getName());
		}
		if (!compareObjects(obj1.getValue(), obj2.getValue())) {
			beanDiff.addDiff(obj1.getValue(), obj2.getValue(), "com.alvoto.vcrypt.xml.value");
			obj1.setValue(obj2.getValue());
		}
		if (obj1.getPropType()!=obj2.getPropType()) {
			beanDiff.addDiff(""+obj1.getPropType(), ""+obj2.getPropType(), "com.alvoto.vcrypt.xml.propType");
			obj1.setPropType(obj2.getPropType());
		}
		if (obj1.getStatus()!=obj2.getStatus()) {
			beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
			obj1.setStatus(obj2.getStatus());
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}

		return beanDiff;
	}
	/**
	 * Rewrites the property's own id and its task id to local ids found by global id. Returns
	 * false, leaving taskId unchanged, when a task global id is present but no local task matches.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception {

		VSchedulerTaskProperty beanObj = (VSchedulerTaskProperty)obj;
		String refGlobalId = null;
		Long taskId_fromxml = null;
		Long propertyId_fromxml = null;

		// The property's own id is resolved and assigned first, so it is already changed even if
		// the task lookup below later returns false.
		propertyId_fromxml = getObjectIdByGlobalId(com.alvoto.vcrypt.bean.VSchedulerTaskProperty.class, (String)beanObj.getGlobalId());
		if ( !compareObjects(beanObj.getPropertyId(), propertyId_fromxml) ) {
			beanObj.setPropertyId(propertyId_fromxml);
		}

		// the referenced task must already exist locally, otherwise the reference cannot be resolved yet
		refGlobalId = beanObj.get_taskId_globalId();
		taskId_fromxml = getObjectIdByGlobalId(com.alvoto.vcrypt.bean.VSchedulerTask.class, refGlobalId);
		// A null refGlobalId skips this check, so a property with no task reference still goes on
		// to return true.
		if ( (refGlobalId!=null) && (taskId_fromxml==null) ) {
			if (logger.isDebugEnabled()) logger.debug("Reference object not found. src="+obj+", referenceClass="+"VSchedulerTask"+", referenceGlobalId="+refGlobalId);
			return false;
		}
		if ( !compareObjects(beanObj.getTaskId(), taskId_fromxml) ) {
			beanObj.setTaskId(taskId_fromxml);
		}

		return true;
	}
	/**
	 * The display name used for a property is its name.
	 */
	public Object getName(Object obj) throws Exception {

		VSchedulerTaskProperty beanObj = (VSchedulerTaskProperty)obj;

		return beanObj.getName();
	}
	/**
	 * Builds the resource-bundle key from the task-properties enum id and the name. For example, a
	 * name of retries gives "<enumId>.retries.label", and a null name becomes the text "null"
	 * inside the key.
	 */
	public Object getNameRBKey(Object obj) throws Exception {

		VSchedulerTaskProperty beanObj = (VSchedulerTaskProperty)obj;

		return OARMEnumConstants.SCHEDULER_TASKPROPERTIES_NAME_ENUM.getEnumId()+"." + beanObj.getName() + ".label";
	}

}
