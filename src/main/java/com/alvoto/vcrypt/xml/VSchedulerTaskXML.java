/*
 * Converts VSchedulerTask beans to and from XML and reconciles an imported copy with a stored one.
 * toXML writes one child element keyed by the task's global id, carrying the owning group both as
 * its raw numeric id and as the group's global id. toObject rebuilds a bean from a map of element
 * names to text values. compareForPortableAttributes only reports differing fields, while
 * updatePortableAttributes also copies each difference onto the stored object and resolves the
 * group through its global id. updateAllReferenceIds then replaces the ids on an imported bean
 * with the ids found for its own and its group's global ids, returning false when the group cannot
 * be found.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VSchedulerTaskXML extends AlvotoBaseBeanXML {

	static Logger logger = Logger.getLogger(VSchedulerTaskXML.class);

	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
	
	    VSchedulerTask object = (VSchedulerTask)beanObject;
	    String objectTag = "VSchedulerTask";
	    
	    String globalId = object.getGlobalId();
	    
	    String groupId_ref_globalId = getGlobalIdForObject(VSchedulerTaskGroup.class, object.getGroupId());
		// A task whose group id has no matching group global id is logged with a stack trace and
		// left out of the document entirely, so the parent element gets no child for it; a task
		// with no group passes this check.
		if (object.getGroupId() != null && groupId_ref_globalId == null) {
			logger.error("Reference object not found for class=VSchedulerTask, attribute=groupId, object=" + object, new Throwable().fillInStackTrace());
			return;
		}
	    
	    Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
	    objectElement.setAttribute("global_id", globalId);
	    // Dates are written as milliseconds since the epoch, or as an empty string when null;
	    // toObject skips blank values, so a null date reads back as null rather than failing to
	    // parse.
	    XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime());
	    XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime());
	    XMLUtil.attachChildNode(doc, objectElement, "taskId", object.getTaskId());
	    XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
	    XMLUtil.attachChildNode(doc, objectElement, "groupId", object.getGroupId());
	    // The same lookup as above, written beside the raw groupId; on import the group is
	    // resolved from this global id, not from the numeric id.
	    XMLUtil.attachChildNode(doc, objectElement, "_groupId_globalId", getGlobalIdForObject(VSchedulerTaskGroup.class, object.getGroupId()));
	    XMLUtil.attachChildNode(doc, objectElement, "taskName", object.getTaskName());
	    XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
	    // Primitive fields become decimal text through string concatenation, e.g. a status of 3 is
	    // written as "3" and read back by Integer.parseInt in toObject.
	    XMLUtil.attachChildNode(doc, objectElement, "status", "" + object.getStatus());
	    XMLUtil.attachChildNode(doc, objectElement, "executionOrder", "" + object.getExecutionOrder());
	    XMLUtil.attachChildNode(doc, objectElement, "maxExecutionTimeSeconds", "" + object.getMaxExecutionTimeSeconds());
	    XMLUtil.attachChildNode(doc, objectElement, "taskType", "" + object.getTaskType());
	    XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
	}

	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {

	    VSchedulerTask object = new VSchedulerTask();
	    

	    // Keys are matched case-insensitively and in any order; null or whitespace-only values are
	    // skipped, so those fields keep the bean's defaults. A malformed number makes
	    // Long.parseLong, new Long or Integer.parseInt throw, and the exception leaves toObject.
	    Iterator iter = paramNVList.keySet().iterator();
		while (iter.hasNext()) 	{
			String key = (String) iter.next();
			String value = (String) paramNVList.get(key);
			if (value == null || value.trim().length() == 0)	continue;
			value = value.trim();
			// Values are trimmed first, so " 0 " parses as 0 and yields a Date at the start of the
			// epoch.
			if (key.equalsIgnoreCase("createTime"))		{object.setCreateTime(new Date(Long.parseLong(value)));}
			else if (key.equalsIgnoreCase("updateTime"))		{object.setUpdateTime(new Date(Long.parseLong(value)));}
			else if (key.equalsIgnoreCase("taskId"))		{object.setTaskId(new Long(value));}
			else if (key.equalsIgnoreCase("globalId"))		{object.setGlobalId(value);}
			else if (key.equalsIgnoreCase("groupId"))		{object.setGroupId(new Long(value));}
			else if (key.equalsIgnoreCase("_groupId_globalId"))		{object.set_groupId_globalId(value);}
			else if (key.equalsIgnoreCase("taskName"))		{object.setTaskName(value);}
			else if (key.equalsIgnoreCase("description"))		{object.setDescription(value);}
			else if (key.equalsIgnoreCase("status"))		{object.setStatus(Integer.parseInt(value));}
			else if (key.equalsIgnoreCase("executionOrder"))		{object.setExecutionOrder(Integer.parseInt(value));}
			else if (key.equalsIgnoreCase("maxExecutionTimeSeconds"))		{object.setMaxExecutionTimeSeconds(Integer.parseInt(value));}
			else if (key.equalsIgnoreCase("taskType"))		{object.setTaskType(Integer.parseInt(value));}
			else if (key.equalsIgnoreCase("notes"))		{object.setNotes(value);}
			else {
				// Unrecognised keys are logged and ignored, so the bean is still returned.
				logger.error("Unknown element " + key + " for class VSchedulerTask");
			}
		}
		
		return object;
	}

	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		// Only portable fields are checked here: taskId, groupId and both timestamps are not
		// compared, and the group reference is not examined at all.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VSchedulerTask");
		VSchedulerTask obj1 = (VSchedulerTask)dbObj;
		VSchedulerTask obj2 = (VSchedulerTask)xmlObj;
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		}
		if (!compareObjects(obj1.getTaskName(), obj2.getTaskName())) {
			beanDiff.addDiff(obj1.getTaskName(), obj2.getTaskName(), "com.alvoto.vcrypt.xml.taskName");
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
		}
		// status, executionOrder, maxExecutionTimeSeconds and taskType are compared with != and
		// stringified for the diff, while the string fields go through compareObjects.
		if (obj1.getStatus() != obj2.getStatus()) {
			beanDiff.addDiff(obj1.getStatus() + "", obj2.getStatus() + "", "com.alvoto.vcrypt.xml.status");
		}
		if (obj1.getExecutionOrder() != obj2.getExecutionOrder()) {
			beanDiff.addDiff(obj1.getExecutionOrder() + "", obj2.getExecutionOrder() + "", "com.alvoto.vcrypt.xml.executionOrder");
		}
		if (obj1.getMaxExecutionTimeSeconds() != obj2.getMaxExecutionTimeSeconds()) {
			beanDiff.addDiff(obj1.getMaxExecutionTimeSeconds() + "", obj2.getMaxExecutionTimeSeconds() + "", "com.alvoto.vcrypt.xml.maxExecutionTimeSeconds");
		}
		if (obj1.getTaskType() != obj2.getTaskType()) {
			beanDiff.addDiff(obj1.getTaskType() + "", obj2.getTaskType() + "", "com.alvoto.vcrypt.xml.taskType");
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
		}
		return beanDiff;
	}

	/**
	 * Applies the same checks as compareForPortableAttributes, but also copies each differing
	 * value from xmlObj onto dbObj, so dbObj is changed in place and the returned diff records the
	 * values from before the update.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VSchedulerTask");
		VSchedulerTask obj1 = (VSchedulerTask)dbObj;
		VSchedulerTask obj2 = (VSchedulerTask)xmlObj;
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		// The group global id is always copied. The group id is then set from the id looked up for
		// that global id, not from the XML's numeric groupId, though the diff entry records obj2's
		// numeric groupId as the new value.
		obj1.set_groupId_globalId(obj2.get_groupId_globalId());
		Long groupId_fromxml = getObjectIdByGlobalId(VSchedulerTaskGroup.class, obj2.get_groupId_globalId());
		if (!compareObjects(obj1.getGroupId(), groupId_fromxml)) {
			beanDiff.addDiff(obj1.getGroupId(), obj2.getGroupId(), "com.alvoto.vcrypt.xml.groupId");
			obj1.setGroupId(groupId_fromxml);
		}
		if (!compareObjects(obj1.getTaskName(), obj2.getTaskName())) {
			beanDiff.addDiff(obj1.getTaskName(), obj2.getTaskName(), "com.alvoto.vcrypt.xml.taskName");
			obj1.setTaskName(obj2.getTaskName());
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		if (obj1.getStatus() != obj2.getStatus()) {
			beanDiff.addDiff(obj1.getStatus() + "", obj2.getStatus() + "", "com.alvoto.vcrypt.xml.status");
			obj1.setStatus(obj2.getStatus());
		}
		if (obj1.getExecutionOrder() != obj2.getExecutionOrder()) {
			beanDiff.addDiff(obj1.getExecutionOrder() + "", obj2.getExecutionOrder() + "", "com.alvoto.vcrypt.xml.executionOrder");
			obj1.setExecutionOrder(obj2.getExecutionOrder());
		}
		if (obj1.getMaxExecutionTimeSeconds() != obj2.getMaxExecutionTimeSeconds()) {
			beanDiff.addDiff(obj1.getMaxExecutionTimeSeconds() + "", obj2.getMaxExecutionTimeSeconds() + "", "com.alvoto.vcrypt.xml.maxExecutionTimeSeconds");
			obj1.setMaxExecutionTimeSeconds(obj2.getMaxExecutionTimeSeconds());
		}
		if (obj1.getTaskType() != obj2.getTaskType()) {
			beanDiff.addDiff(obj1.getTaskType() + "", obj2.getTaskType() + "", "com.alvoto.vcrypt.xml.taskType");
			obj1.setTaskType(obj2.getTaskType());
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}
		return beanDiff;
	}

	/**
	 * Used on an imported bean: taskId becomes whatever id the lookup returns for the bean's own
	 * global id, replacing the numeric id read from the XML.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception{
		VSchedulerTask beanObj = (VSchedulerTask) obj;
		Long groupId_fromxml = null;
		String refGlobalId = null;
		Long taskId_fromxml = getObjectIdByGlobalId(VSchedulerTask.class, beanObj.getGlobalId());
		if (!compareObjects(beanObj.getTaskId(), taskId_fromxml)) {
			beanObj.setTaskId(taskId_fromxml);
		}
		refGlobalId = beanObj.get_groupId_globalId();
		groupId_fromxml = getObjectIdByGlobalId(VSchedulerTaskGroup.class, refGlobalId);
		// A group global id that does not resolve ends the method with false before groupId is
		// changed; a bean with no group global id passes this check and gets the lookup's result
		// for null.
		if (refGlobalId != null && groupId_fromxml == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VSchedulerTaskGroup" + ", referenceGlobalId=" + refGlobalId);
			}
			return false;
		}
		// Reached only once the group reference has resolved or was absent, in which case the
		// method reports success with true.
		if (!compareObjects(beanObj.getGroupId(), groupId_fromxml)) {
			beanObj.setGroupId(groupId_fromxml);
		}
		return true;
	}

	/**
	 * The task name serves as the bean's display name.
	 */
	public Object getName(Object obj) throws Exception {
		VSchedulerTask beanObj = (VSchedulerTask) obj;
		return beanObj.getTaskName();
	}

}
