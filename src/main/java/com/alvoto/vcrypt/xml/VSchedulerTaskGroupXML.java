/*
 * Converts scheduler task-group beans to and from XML and reconciles an imported group with a
 * stored one. toXML writes one element with a global_id attribute and one child per field, with
 * dates written as epoch-millisecond text. toObject rebuilds a bean from a map of child names to
 * text. compareForPortableAttributes lists the fields that differ between a stored bean and an
 * imported one, and updatePortableAttributes also copies those values onto the stored bean.
 * updateAllReferenceIds replaces the group's id with the local id found by its global id.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VSchedulerTaskGroupXML extends AlvotoBaseBeanXML {

	/**
	 * Shared by every instance; toObject reports unrecognised keys through it instead of failing.
	 */
	static Logger logger = Logger.getLogger(VSchedulerTaskGroupXML.class);

	public VSchedulerTaskGroupXML() {
	}

	/**
	 * Appends a VSchedulerTaskGroup element under parentElement; beanObject must be a
	 * VSchedulerTaskGroup or the cast throws ClassCastException. A null date is written as empty
	 * text, which toObject skips, so the null survives a round trip.
	 */
	public void toXML(Document doc, Element parentElement, Object beanObject)
			throws Exception {

		VSchedulerTaskGroup object = (VSchedulerTaskGroup) beanObject;

		String objectTag = "VSchedulerTaskGroup";
		String globalId = object.getGlobalId();

		// create element for roottag
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		// The global id goes into this attribute and also into the globalId child below; toObject
		// reads only the child map it is given.
		objectElement.setAttribute("global_id", globalId);

		// Dates are stored as milliseconds since the epoch: a createTime 1500 ms after the epoch
		// is written as "1500" and read back by toObject as new Date(1500).
		XMLUtil.attachChildNode(doc, objectElement, "createTime", (object
				.getCreateTime() == null) ? "" : ("" + object
				.getCreateTime().getTime()));
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object
				.getUpdateTime() == null) ? "" : ("" + object
				.getUpdateTime().getTime()));
		// Ids and text fields are passed to attachChildNode unchanged, with no empty-text
		// substitute for null as the dates get.
		XMLUtil.attachChildNode(doc, objectElement, "groupId", (object
				.getGroupId()));
		XMLUtil.attachChildNode(doc, objectElement, "globalId", (object
				.getGlobalId()));
		XMLUtil.attachChildNode(doc, objectElement, "groupName", (object
				.getGroupName()));
		XMLUtil.attachChildNode(doc, objectElement, "description", (object
				.getDescription()));
		// Numeric fields become text by string concatenation, so a status of 2 is written as "2".
		XMLUtil.attachChildNode(doc, objectElement, "status", (""
				+ object.getStatus()));
		XMLUtil.attachChildNode(doc, objectElement, "startTime", (object
				.getStartTime() == null) ? "" : ("" + object
				.getStartTime().getTime()));
		XMLUtil.attachChildNode(doc, objectElement, "nextExecTime", (object
				.getNextExecTime() == null) ? "" : ("" + object
				.getNextExecTime().getTime()));
		XMLUtil.attachChildNode(doc, objectElement, "endTime", (object
				.getEndTime() == null) ? "" : ("" + object
				.getEndTime().getTime()));
		XMLUtil.attachChildNode(doc, objectElement, "priority", (""
				+ object.getPriority()));
		XMLUtil.attachChildNode(doc, objectElement, "scheduleType", (""
				+ object.getScheduleType()));
		XMLUtil.attachChildNode(doc, objectElement, "recurrenceType", (""
				+ object.getRecurrenceType()));
		XMLUtil.attachChildNode(doc, objectElement, "recurrenceFrequency", (""
				+ object.getRecurrenceFrequency()));
		XMLUtil.attachChildNode(doc, objectElement, "notes", (object
				.getNotes()));

	}

	/**
	 * Builds a bean from pairs of child name and text; xmlAttrNVList is not read. Keys match
	 * without regard to case, so "GROUPNAME" sets groupName. A malformed number makes parseLong,
	 * parseInt or new Long throw NumberFormatException, which leaves this method without returning
	 * a bean.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {

		VSchedulerTaskGroup object = new VSchedulerTaskGroup();

		for (Iterator iter = paramNVList.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			String value = (String) paramNVList.get(key);

			// A missing or blank value is skipped rather than parsed, so the field keeps the
			// bean's default. This lets the empty dates that toXML writes decode without a parse
			// error.
			if ((value == null) || (value.trim().length() == 0))
				continue;
			// Trimming lets " 42 " parse as 42.
			value = value.trim();

			// A key that matches none of the names below, including a misspelt one, is only
			// logged, and the loop goes on to the next key.
			if (key.equalsIgnoreCase("createTime"))
				object.setCreateTime(new Date(Long.parseLong(value)));
			else if (key.equalsIgnoreCase("updateTime"))
				object.setUpdateTime(new Date(Long.parseLong(value)));
			else if (key.equalsIgnoreCase("groupId"))
				object.setGroupId(new Long(value));
			else if (key.equalsIgnoreCase("globalId"))
				object.setGlobalId(value);
			else if (key.equalsIgnoreCase("groupName"))
				object.setGroupName(value);
			else if (key.equalsIgnoreCase("description"))
				object.setDescription(value);
			else if (key.equalsIgnoreCase("status"))
				object.setStatus(Integer.parseInt(value));
			else if (key.equalsIgnoreCase("startTime"))
				object.setStartTime(new Date(Long.parseLong(value)));
			else if (key.equalsIgnoreCase("nextExecTime"))
				object.setNextExecTime(new Date(Long.parseLong(value)));
			else if (key.equalsIgnoreCase("endTime"))
				object.setEndTime(new Date(Long.parseLong(value)));
			else if (key.equalsIgnoreCase("priority"))
				object.setPriority(Integer.parseInt(value));
			else if (key.equalsIgnoreCase("scheduleType"))
				object.setScheduleType(Integer.parseInt(value));
			else if (key.equalsIgnoreCase("recurrenceType"))
				object.setRecurrenceType(Integer.parseInt(value));
			else if (key.equalsIgnoreCase("recurrenceFrequency"))
				object.setRecurrenceFrequency(Integer.parseInt(value));
			else if (key.equalsIgnoreCase("notes"))
				object.setNotes(value);
			else
				logger.error("Unknown element " + key
						+ " for class VSchedulerTaskGroup");
		}

		return object;
	}

	/**
	 * Lists each portable field whose stored and imported values differ, and changes neither bean.
	 * createTime, updateTime and groupId are not compared, so two groups that differ only in those
	 * give no entries.
	 */
	public com.alvoto.vcrypt.xml.BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {

		com.alvoto.vcrypt.xml.BeanDiff beanDiff = new com.alvoto.vcrypt.xml.BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VSchedulerTaskGroup");

		VSchedulerTaskGroup obj1 = (VSchedulerTaskGroup) dbObj;
		VSchedulerTaskGroup obj2 = (VSchedulerTaskGroup) xmlObj;

		// Object-valued fields are checked with compareObjects; numeric fields are checked with !=
		// and passed to addDiff as text.
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		}
		if (!compareObjects(obj1.getGroupName(), obj2.getGroupName())) {
			beanDiff.addDiff(obj1.getGroupName(), obj2.getGroupName(), "com.alvoto.vcrypt.xml.groupName");
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
		}
		if (obj1.getStatus()!=obj2.getStatus()) {
			beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
		}
		if (!compareObjects(obj1.getStartTime(), obj2.getStartTime())) {
			beanDiff.addDiff(obj1.getStartTime(), obj2.getStartTime(), "com.alvoto.vcrypt.xml.startTime");
		}
		if (!compareObjects(obj1.getNextExecTime(), obj2.getNextExecTime())) {
			beanDiff.addDiff(obj1.getNextExecTime(), obj2.getNextExecTime(), "com.alvoto.vcrypt.xml.nextExecTime");
		}
		if (!compareObjects(obj1.getEndTime(), obj2.getEndTime())) {
			beanDiff.addDiff(obj1.getEndTime(), obj2.getEndTime(), "com.alvoto.vcrypt.xml.endTime");
		}
		if (obj1.getPriority()!=obj2.getPriority()) {
			beanDiff.addDiff(""+obj1.getPriority(), ""+obj2.getPriority(), "com.alvoto.vcrypt.xml.priority");
		}
		if (obj1.getScheduleType()!=obj2.getScheduleType()) {
			beanDiff.addDiff(""+obj1.getScheduleType(), ""+obj2.getScheduleType(), "com.alvoto.vcrypt.xml.scheduleType");
		}
		if (obj1.getRecurrenceType()!=obj2.getRecurrenceType()) {
			beanDiff.addDiff(""+obj1.getRecurrenceType(), ""+obj2.getRecurrenceType(), "com.alvoto.vcrypt.xml.recurrenceType");
		}
		if (obj1.getRecurrenceFrequency()!=obj2.getRecurrenceFrequency()) {
			beanDiff.addDiff(""+obj1.getRecurrenceFrequency(), ""+obj2.getRecurrenceFrequency(), "com.alvoto.vcrypt.xml.recurrenceFrequency");
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
		}

		return beanDiff;
	}

	/**
	 * Runs the same field checks as compareForPortableAttributes, but each mismatch is also copied
	 * from xmlObj onto dbObj. dbObj ends up holding the imported values, while the returned diff
	 * keeps the old ones.
	 */
	public com.alvoto.vcrypt.xml.BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {

		com.alvoto.vcrypt.xml.BeanDiff beanDiff = new com.alvoto.vcrypt.xml.BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VSchedulerTaskGroup");

		VSchedulerTaskGroup obj1 = (VSchedulerTaskGroup) dbObj;
		VSchedulerTaskGroup obj2 = (VSchedulerTaskGroup) xmlObj;

		// addDiff must run before the setter, because after obj1 is updated both arguments would
		// hold the imported value.
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		if (!compareObjects(obj1.getGroupName(), obj2.getGroupName())) {
			beanDiff.addDiff(obj1.getGroupName(), obj2.getGroupName(), "com.alvoto.vcrypt.xml.groupName");
			obj1.setGroupName(obj2.getGroupName());
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		if (obj1.getStatus()!=obj2.getStatus()) {
			beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
			obj1.setStatus(obj2.getStatus());
		}
		if (!compareObjects(obj1.getStartTime(), obj2.getStartTime())) {
			beanDiff.addDiff(obj1.getStartTime(), obj2.getStartTime(), "com.alvoto.vcrypt.xml.startTime");
			obj1.setStartTime(obj2.getStartTime());
		}
		if (!compareObjects(obj1.getNextExecTime(), obj2.getNextExecTime())) {
			beanDiff.addDiff(obj1.getNextExecTime(), obj2.getNextExecTime(), "com.alvoto.vcrypt.xml.nextExecTime");
			obj1.setNextExecTime(obj2.getNextExecTime());
		}
		if (!compareObjects(obj1.getEndTime(), obj2.getEndTime())) {
			beanDiff.addDiff(obj1.getEndTime(), obj2.getEndTime(), "com.alvoto.vcrypt.xml.endTime");
			obj1.setEndTime(obj2.getEndTime());
		}
		if (obj1.getPriority()!=obj2.getPriority()) {
			beanDiff.addDiff(""+obj1.getPriority(), ""+obj2.getPriority(), "com.alvoto.vcrypt.xml.priority");
			obj1.setPriority(obj2.getPriority());
		}
		if (obj1.getScheduleType()!=obj2.getScheduleType()) {
			beanDiff.addDiff(""+obj1.getScheduleType(), ""+obj2.getScheduleType(), "com.alvoto.vcrypt.xml.scheduleType");
			obj1.setScheduleType(obj2.getScheduleType());
		}
		if (obj1.getRecurrenceType()!=obj2.getRecurrenceType()) {
			beanDiff.addDiff(""+obj1.getRecurrenceType(), ""+obj2.getRecurrenceType(), "com.alvoto.vcrypt.xml.recurrenceType");
			obj1.setRecurrenceType(obj2.getRecurrenceType());
		}
		if (obj1.getRecurrenceFrequency()!=obj2.getRecurrenceFrequency()) {
			beanDiff.addDiff(""+obj1.getRecurrenceFrequency(), ""+obj2.getRecurrenceFrequency(), "com.alvoto.vcrypt.xml.recurrenceFrequency");
			obj1.setRecurrenceFrequency(obj2.getRecurrenceFrequency());
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}

		return beanDiff;
	}
	/**
	 * Replaces the group's id with the local id stored under its global id. The group refers to no
	 * other bean, so this returns true on every path.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception {

		VSchedulerTaskGroup beanObj = (VSchedulerTaskGroup)obj;
		String refGlobalId = null;
		Long groupId_fromxml = null;

		// resolve the local id of this group from its global id
		groupId_fromxml = getObjectIdByGlobalId(com.alvoto.vcrypt.bean.VSchedulerTaskGroup.class, (String)beanObj.getGlobalId());
		// The id is assigned only when compareObjects reports a difference, so an id that already
		// matches is left alone.
		if ( !compareObjects(beanObj.getGroupId(), groupId_fromxml) ) {
			beanObj.setGroupId(groupId_fromxml);
		}

		return true;
	}
	/**
	 * The display name used for a group is its groupName.
	 */
	public Object getName(Object obj) throws Exception {

		VSchedulerTaskGroup beanObj = (VSchedulerTaskGroup)obj;

		return beanObj.getGroupName();
	}

}
