/*
 * Converts VDynamicActionParamValue beans to and from XML and reconciles an imported copy with a
 * stored one. References to the action instance and the param travel as global ids next to the
 * numeric ids, because the numeric ids are local. toXML writes one element per bean, and toObject
 * rebuilds a bean from a tag-to-text map, including the glue global-id fields.
 * compareForPortableAttributes only reports differences, while updatePortableAttributes also
 * copies them onto the stored bean. updateAllReferenceIds turns the glue global ids back into
 * local ids through the inherited lookup helpers.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VDynamicActionInstance;
import com.alvoto.vcrypt.bean.VDynamicActionParam;
import com.alvoto.vcrypt.bean.VDynamicActionParamValue;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serializer for VDynamicActionParamValue that relies on the base class for global-id lookups and
 * value comparison.
 */
public class VDynamicActionParamValueXML extends AlvotoBaseBeanXML {

	static Logger logger = Logger.getLogger(VDynamicActionParamValueXML.class);

	/**
	 * Writes nothing when a non-null reference id has no global id, so the exported XML never
	 * carries a reference that could not be resolved on import.
	 */
	public void toXML(Document doc, Element parentElement, Object beanObject)
			throws Exception {
		VDynamicActionParamValue object = (VDynamicActionParamValue)beanObject;

		// lookups
		String objectTag = "VDynamicActionParamValue";
		String globalId = object.getGlobalId();
		String actionInstanceId_ref_globalId = getGlobalIdForObject(VDynamicActionInstance.class, object.getActionInstanceId());
		// For example, actionInstanceId 42 with no matching global id logs the error with a stack
		// trace and returns, while a null actionInstanceId passes this check.
		if (object.getActionInstanceId() != null && actionInstanceId_ref_globalId == null) {
			logger.error("Reference object not found for class="+objectTag+", attribute=actionInstanceId, object="+object, new Throwable().fillInStackTrace());
			return;
		}

		String paramId_ref_globalId = getGlobalIdForObject(VDynamicActionParam.class, object.getParamId());
		if (object.getParamId() != null && paramId_ref_globalId == null) {
			logger.error("Reference object not found for class="+objectTag+", attribute=paramId, object="+object, new Throwable().fillInStackTrace());
			return;
		}

		// The element is attached only after both reference checks, so a failed check never leaves
		// a partly filled element in the document.
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		objectElement.setAttribute("global_id", globalId);

		XMLUtil.attachChildNode(doc, objectElement, "paramValueId", object.getParamValueId());
		XMLUtil.attachChildNode(doc, objectElement, "actionInstanceId", object.getActionInstanceId());
		// This repeats the lookup from the start of the method, so it writes the same value that
		// passed the check.
		XMLUtil.attachChildNode(doc, objectElement, "_actionInstanceId_globalId", getGlobalIdForObject(VDynamicActionInstance.class, object.getActionInstanceId()));
		XMLUtil.attachChildNode(doc, objectElement, "paramId", object.getParamId());
		XMLUtil.attachChildNode(doc, objectElement, "_paramId_globalId", getGlobalIdForObject(VDynamicActionParam.class, object.getParamId()));

		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		// Dates are written as epoch milliseconds, or as an empty string when null; a Date 1000 ms
		// after the epoch becomes "1000", which toObject reads back with Long.parseLong.
		XMLUtil.attachChildNode(doc, objectElement, "createTime", (object.getCreateTime()==null ? "" : object.getCreateTime().getTime()+""));
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object.getUpdateTime()==null ? "" : object.getUpdateTime().getTime()+""));
		// Primitives are written through string concatenation, while stringValue and notes are
		// passed unchanged and may be null.
		XMLUtil.attachChildNode(doc, objectElement, "valueType", object.getValueType()+"");
		XMLUtil.attachChildNode(doc, objectElement, "intValue", object.getIntValue()+"");
		XMLUtil.attachChildNode(doc, objectElement, "longValue", object.getLongValue()+"");
		XMLUtil.attachChildNode(doc, objectElement, "stringValue", object.getStringValue());
		XMLUtil.attachChildNode(doc, objectElement, "booleanValue", object.getBooleanValue()+"");
		XMLUtil.attachChildNode(doc, objectElement, "dateValue", (object.getDateValue()==null ? "" :object.getDateValue().getTime()+""));
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
	}


	/**
	 * Only paramNVList is read. Keys match case-insensitively, unknown keys are logged and
	 * skipped, and a non-numeric value in a numeric field throws NumberFormatException out of the
	 * method.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
		VDynamicActionParamValue object = new VDynamicActionParamValue();
		Iterator iter = paramNVList.keySet().iterator();
		while( iter.hasNext() ) {
			String key = (String)iter.next();
			String value = (String)paramNVList.get(key);
			// Blank values leave the field at its default, so the empty string toXML writes for a
			// null date keeps that date null after the round trip.
			if (value == null || value.trim().length() == 0) continue;
			value = value.trim();

			if (key.equalsIgnoreCase("paramValueId")) {
				// The numeric ids read here are the exporting system's local ids;
				// updateAllReferenceIds replaces them using the glue global ids.
				object.setParamValueId(new Long(value));
			} else if (key.equalsIgnoreCase("actionInstanceId")) {
				object.setActionInstanceId(new Long(value));
			} else if (key.equalsIgnoreCase("_actionInstanceId_globalId")) {
				object.set_actionInstanceId_globalId(value);
			} else if (key.equalsIgnoreCase("paramId")) {
				object.setParamId(new Long(value));
			} else if (key.equalsIgnoreCase("_paramId_globalId")) {
				object.set_paramId_globalId(value);
			} else if (key.equalsIgnoreCase("globalId")) {
				object.setGlobalId(value);
			} else if (key.equalsIgnoreCase("createTime")) {
				object.setCreateTime(new Date(Long.parseLong(value)));
			} else if (key.equalsIgnoreCase("updateTime")) {
				object.setUpdateTime(new Date(Long.parseLong(value)));
			} else if (key.equalsIgnoreCase("valueType")) {
				object.setValueType(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("intValue")) {
				object.setIntValue(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("longValue")) {
				object.setLongValue(Long.parseLong(value));
			} else if (key.equalsIgnoreCase("stringValue")) {
				object.setStringValue(value);
			} else if (key.equalsIgnoreCase("booleanValue")) {
				// Yields true only for "true" in any letter case; any other non-blank text yields
				// false.
				object.setBooleanValue(new Boolean(value).booleanValue());
			} else if (key.equalsIgnoreCase("dateValue")) {
				object.setDateValue(new Date(Long.parseLong(value)));
			} else if (key.equalsIgnoreCase("notes")) {
				object.setNotes(value);
			} else {
				logger.error("Unknown element "+key+" for class VDynamicActionParamValue");
			}
		}
		return object;
	}


	/**
	 * Read-only comparison of the stored bean with the imported one. paramValueId, createTime and
	 * updateTime are not compared, and only the global ids of references are treated as portable.
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VDynamicActionParamValue");
		VDynamicActionParamValue obj1 = (VDynamicActionParamValue) dbObj;
		VDynamicActionParamValue obj2 = (VDynamicActionParamValue) xmlObj;
		// no compare: glue ids
		// portable attributes
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		// Primitive fields are compared with != and recorded as strings, while object fields go
		// through compareObjects, which takes nulls on either side.
		if (obj1.getValueType() != obj2.getValueType()) beanDiff.addDiff(obj1.getValueType()+"", obj2.getValueType()+"", "com.alvoto.vcrypt.xml.valueType");
		if (obj1.getIntValue() != obj2.getIntValue()) beanDiff.addDiff(obj1.getIntValue()+"", obj2.getIntValue()+"", "com.alvoto.vcrypt.xml.intValue");
		if (obj1.getLongValue() != obj2.getLongValue()) beanDiff.addDiff(obj1.getLongValue()+"", obj2.getLongValue()+"", "com.alvoto.vcrypt.xml.longValue");
		if (!compareObjects(obj1.getStringValue(), obj2.getStringValue())) beanDiff.addDiff(obj1.getStringValue(), obj2.getStringValue(), "com.alvoto.vcrypt.xml.stringValue");
		if (obj1.getBooleanValue() != obj2.getBooleanValue()) beanDiff.addDiff(obj1.getBooleanValue()+"", obj2.getBooleanValue()+"", "com.alvoto.vcrypt.xml.booleanValue");
		// Dates are recorded as Date objects rather than as millisecond strings.
		if (!compareObjects(obj1.getDateValue(), obj2.getDateValue())) beanDiff.addDiff(obj1.getDateValue(), obj2.getDateValue(), "com.alvoto.vcrypt.xml.dateValue");
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
		return beanDiff;
	}


	/**
	 * Changes dbObj in place and returns the changes it made. Each reference is resolved from the
	 * imported global id, and the result replaces obj1's id whenever compareObjects reports the
	 * two as different.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {

        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VDynamicActionParamValue");
        VDynamicActionParamValue obj1 = (VDynamicActionParamValue) dbObj;
        VDynamicActionParamValue obj2 = (VDynamicActionParamValue) xmlObj;
        // glue ids
        obj1.set_actionInstanceId_globalId(obj2.get_actionInstanceId_globalId());
        Long actionInstanceId_fromxml = getObjectIdByGlobalId(VDynamicActionInstance.class, obj2.get_actionInstanceId_globalId());

        if (!compareObjects(obj1.getActionInstanceId(), actionInstanceId_fromxml)) {
            // The diff records obj2's own numeric id, which is the exporting side's local id,
            // while obj1 receives the locally resolved id.
            beanDiff.addDiff(obj1.getActionInstanceId(), obj2.getActionInstanceId(), "com.alvoto.vcrypt.xml.actionInstanceId");
            obj1.setActionInstanceId(actionInstanceId_fromxml);
        }

        obj1.set_paramId_globalId(obj2.get_paramId_globalId());
        Long paramId_fromxml = getObjectIdByGlobalId(VDynamicActionParam.class, obj2.get_paramId_globalId());
        if (!compareObjects(obj1.getParamId(), paramId_fromxml)) {
            beanDiff.addDiff(obj1.getParamId(), obj2.getParamId(), "com.alvoto.vcrypt.xml.paramId");
            obj1.setParamId(paramId_fromxml);
        }


        // portable attributes


        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId"); obj1.setGlobalId(obj2.getGlobalId());}
        // Each block records the stored value first and the imported value second, then overwrites
        // the stored value, so the diff keeps the value from before the update.
        if (obj1.getValueType() != obj2.getValueType()) {beanDiff.addDiff(obj1.getValueType()+"", obj2.getValueType()+"", "com.alvoto.vcrypt.xml.valueType"); obj1.setValueType(obj2.getValueType());}
        if (obj1.getIntValue() != obj2.getIntValue()) {beanDiff.addDiff(obj1.getIntValue()+"", obj2.getIntValue()+"", "com.alvoto.vcrypt.xml.intValue"); obj1.setIntValue(obj2.getIntValue());}
        if (obj1.getLongValue() != obj2.getLongValue()) {beanDiff.addDiff(obj1.getLongValue()+"", obj2.getLongValue()+"", "com.alvoto.vcrypt.xml.longValue"); obj1.setLongValue(obj2.getLongValue());}
        if (!compareObjects(obj1.getStringValue(), obj2.getStringValue())) {beanDiff.addDiff(obj1.getStringValue(), obj2.getStringValue(), "com.alvoto.vcrypt.xml.stringValue"); obj1.setStringValue(obj2.getStringValue());}
        if (obj1.getBooleanValue() != obj2.getBooleanValue()) {beanDiff.addDiff(obj1.getBooleanValue()+"", obj2.getBooleanValue()+"", "com.alvoto.vcrypt.xml.booleanValue"); obj1.setBooleanValue(obj2.getBooleanValue());}
        if (!compareObjects(obj1.getDateValue(), obj2.getDateValue())) {beanDiff.addDiff(obj1.getDateValue(), obj2.getDateValue(), "com.alvoto.vcrypt.xml.dateValue"); obj1.setDateValue(obj2.getDateValue());}
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes"); obj1.setNotes(obj2.getNotes());}


        return beanDiff;
    }



    /**
     * Turns the bean's global ids into local ids and returns false when a set reference global id
     * has no local object.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {
		VDynamicActionParamValue beanObj = (VDynamicActionParamValue) obj;
		// update your own id
		String refGlobalId = null;
		// For example, if the bean's global id maps to stored row 7, paramValueId becomes 7; this
		// happens before any reference check and stays even when the method later returns false.
		Long paramValueId_fromxml = getObjectIdByGlobalId(VDynamicActionParamValue.class, beanObj.getGlobalId());
	    if (!compareObjects(beanObj.getParamValueId(), paramValueId_fromxml)) {
			beanObj.setParamValueId(paramValueId_fromxml);
	    }
	     refGlobalId = beanObj.get_actionInstanceId_globalId();
		Long actionInstanceId_fromxml = getObjectIdByGlobalId(VDynamicActionInstance.class, refGlobalId);
		// A set global id that resolves to nothing stops here, so the param reference is not
		// processed and the caller gets false.
		if (refGlobalId != null && actionInstanceId_fromxml == null) {
			if (logger.isDebugEnabled()) logger.debug("Reference object not found. src="+obj+", referenceClass="+("VDynamicActionInstance")+", referenceGlobalId="+refGlobalId);
			return false;
        }
		// When the reference global id is null, the lookup result is still compared and may
		// replace actionInstanceId.
		if (!compareObjects(beanObj.getActionInstanceId(), actionInstanceId_fromxml)) {
			beanObj.setActionInstanceId(actionInstanceId_fromxml);
		}
	    refGlobalId = beanObj.get_paramId_globalId();
		Long paramId_fromxml = getObjectIdByGlobalId(VDynamicActionParam.class, refGlobalId);
		if (refGlobalId != null && paramId_fromxml == null) {
			if (logger.isDebugEnabled()) logger.debug("Reference object not found. src="+obj+", referenceClass="+("VDynamicActionParam")+", referenceGlobalId="+refGlobalId);
			return false;
        }
		// Reached only when the action instance reference resolved, so returning true means both
		// references were mapped.
		if (!compareObjects(beanObj.getParamId(), paramId_fromxml)) {
			beanObj.setParamId(paramId_fromxml);
		}
        return true;
	}

    /**
     * Always false for this type.
     */
    public boolean isHavingStatus() {
        return false;
    }

}
