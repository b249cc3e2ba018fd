/*
 * Converts VJavaBinaryClass beans to and from XML and reconciles a stored copy with one read from
 * XML. toXML writes one element with a global_id attribute and a text child per field. toObject
 * builds a fresh bean from a map of child names to string values. compareForPortableAttributes
 * records the differences in eight fields without changing either bean, while
 * updatePortableAttributes records the same differences and also copies each differing XML value
 * onto the stored bean. createTime, updateTime and javaClassId are left out of both;
 * updateAllReferenceIds instead resets javaClassId from a lookup by global id.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VJavaBinaryClass;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VJavaBinaryClassXML extends AlvotoBaseBeanXML {

	/**
	 * Used only by toObject, to report keys it does not recognise.
	 */
	static Logger logger = Logger.getLogger(VJavaBinaryClassXML.class);

	@Override
	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {

		// A bean of any other type fails here with ClassCastException before anything is attached
		// to the document.
		VJavaBinaryClass object = (VJavaBinaryClass) beanObject;
		String objectTag = "VJavaBinaryClass";
		String globalId = object.getGlobalId();

		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		// The global id is written twice: as this attribute and as the globalId child below.
		// toObject restores it from the child.
		objectElement.setAttribute("global_id", globalId);

		// Dates are written as epoch milliseconds, so getTime() of 1500 becomes "1500". A null
		// date becomes an empty string, which toObject skips, so the field stays null after a
		// round trip.
		XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime());

		XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime());

		XMLUtil.attachChildNode(doc, objectElement, "javaClassId", object.getJavaClassId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "referenceObjectId", object.getReferenceObjectId());

		XMLUtil.attachChildNode(doc, objectElement, "referenceObjectClassName", object.getReferenceObjectClassName());

		// Concatenating with "" turns the number into decimal text, which toObject reads back with
		// Integer.parseInt.
		XMLUtil.attachChildNode(doc, objectElement, "checkSum", "" + object.getCheckSum());
		XMLUtil.attachChildNode(doc, objectElement, "javaClassName", object.getJavaClassName());
		XMLUtil.attachChildNode(doc, objectElement, "javaClassBinary", object.getJavaClassBinary());
		XMLUtil.attachChildNode(doc, objectElement, "status", "" + object.getStatus());
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
	}

	@Override
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {

		VJavaBinaryClass object = new VJavaBinaryClass();

		// Keys match the child names written by toXML, but ignoring case. Each value is trimmed
		// first, so " 42 " is stored as "42".
		Iterator iter = paramNVList.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) (iter.next());
			String value = (String) (paramNVList.get(key));

			// A null or all-blank value leaves the field at whatever a new VJavaBinaryClass holds.
			if (value == null || value.trim().length() == 0)
				continue;

			value = value.trim();

			if (key.equalsIgnoreCase("createTime")) {
				// Non-numeric text makes Long.parseLong or Integer.parseInt throw
				// NumberFormatException, which aborts the whole conversion.
				object.setCreateTime(new java.util.Date(Long.parseLong(value)));
			} else if (key.equalsIgnoreCase("updateTime")) {
				object.setUpdateTime(new java.util.Date(Long.parseLong(value)));
			} else if (key.equalsIgnoreCase("javaClassId")) {
				object.setJavaClassId(new Long(value));
			} else if (key.equalsIgnoreCase("globalId")) {
				object.setGlobalId(value);
			} else if (key.equalsIgnoreCase("referenceObjectId")) {
				object.setReferenceObjectId(new Long(value));
			} else if (key.equalsIgnoreCase("referenceObjectClassName")) {
				object.setReferenceObjectClassName(value);
			} else if (key.equalsIgnoreCase("checkSum")) {
				object.setCheckSum(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("javaClassName")) {
				object.setJavaClassName(value);
			} else if (key.equalsIgnoreCase("javaClassBinary")) {
				object.setJavaClassBinary(value);
			} else if (key.equalsIgnoreCase("status")) {
				object.setStatus(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("notes")) {
				object.setNotes(value);
			} else {
				// An unknown key is only logged. The loop goes on, and the bean is still returned.
				logger.error("Unknown element " + key + " for class VJavaBinaryClass");
			}
		}
		return object;
	}

	@Override
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {

		// Each diff entry is labelled with the package prefix plus the field name.
		String diffClassName = "com.alvoto.vcrypt.xml.VJavaBinaryClass";
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, diffClassName);
		VJavaBinaryClass obj1 = (VJavaBinaryClass) dbObj;
		VJavaBinaryClass obj2 = (VJavaBinaryClass) xmlObj;
		String name1;

		name1 = "com.alvoto.vcrypt.xml.globalId";

		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), name1);

		name1 = "com.alvoto.vcrypt.xml.referenceObjectId";

		if (!compareObjects(obj1.getReferenceObjectId(), obj2.getReferenceObjectId()))
			beanDiff.addDiff(obj1.getReferenceObjectId(), obj2.getReferenceObjectId(), name1);

		name1 = "com.alvoto.vcrypt.xml.referenceObjectClassName";

		if (!compareObjects(obj1.getReferenceObjectClassName(), obj2.getReferenceObjectClassName()))
			beanDiff.addDiff(obj1.getReferenceObjectClassName(), obj2.getReferenceObjectClassName(), name1);

		name1 = "com.alvoto.vcrypt.xml.checkSum";

		// checkSum and status are compared with != rather than compareObjects. They are passed to
		// the diff as text.
		if (obj1.getCheckSum() != obj2.getCheckSum())
			beanDiff.addDiff("" + obj1.getCheckSum(), "" + obj2.getCheckSum(), name1);

		name1 = "com.alvoto.vcrypt.xml.javaClassName";

		if (!compareObjects(obj1.getJavaClassName(), obj2.getJavaClassName()))
			beanDiff.addDiff(obj1.getJavaClassName(), obj2.getJavaClassName(), name1);

		name1 = "com.alvoto.vcrypt.xml.javaClassBinary";

		if (!compareObjects(obj1.getJavaClassBinary(), obj2.getJavaClassBinary()))
			beanDiff.addDiff(obj1.getJavaClassBinary(), obj2.getJavaClassBinary(), name1);

		name1 = "com.alvoto.vcrypt.xml.status";

		if (obj1.getStatus() != obj2.getStatus())
			beanDiff.addDiff("" + obj1.getStatus(), "" + obj2.getStatus(), name1);

		name1 = "com.alvoto.vcrypt.xml.notes";

		if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), name1);

		return beanDiff;
	}

	@Override
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {

		String diffClassName = "com.alvoto.vcrypt.xml.VJavaBinaryClass";
		// The fields are visited in the same order as compareForPortableAttributes. Each mismatch
		// is recorded before the setter runs, so the diff keeps the stored value ahead of the XML
		// value.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, diffClassName);
		VJavaBinaryClass obj1 = (VJavaBinaryClass) dbObj;
		VJavaBinaryClass obj2 = (VJavaBinaryClass) xmlObj;
		String name1;

		name1 = "com.alvoto.vcrypt.xml.globalId";

		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), name1);
			// Only dbObj is changed; xmlObj is left as read.
			obj1.setGlobalId(obj2.getGlobalId());
		}

		name1 = "com.alvoto.vcrypt.xml.referenceObjectId";

		if (!compareObjects(obj1.getReferenceObjectId(), obj2.getReferenceObjectId())) {
			beanDiff.addDiff(obj1.getReferenceObjectId(), obj2.getReferenceObjectId(), name1);
			obj1.setReferenceObjectId(obj2.getReferenceObjectId());
		}

		name1 = "com.alvoto.vcrypt.xml.referenceObjectClassName";

		if (!compareObjects(obj1.getReferenceObjectClassName(), obj2.getReferenceObjectClassName())) {
			beanDiff.addDiff(obj1.getReferenceObjectClassName(), obj2.getReferenceObjectClassName(), name1);
			obj1.setReferenceObjectClassName(obj2.getReferenceObjectClassName());
		}

		name1 = "com.alvoto.vcrypt.xml.checkSum";

		if (obj1.getCheckSum() != obj2.getCheckSum()) {
			beanDiff.addDiff("" + obj1.getCheckSum(), "" + obj2.getCheckSum(), name1);
			obj1.setCheckSum(obj2.getCheckSum());
		}

		name1 = "com.alvoto.vcrypt.xml.javaClassName";

		if (!compareObjects(obj1.getJavaClassName(), obj2.getJavaClassName())) {
			beanDiff.addDiff(obj1.getJavaClassName(), obj2.getJavaClassName(), name1);
			obj1.setJavaClassName(obj2.getJavaClassName());
		}

		name1 = "com.alvoto.vcrypt.xml.javaClassBinary";

		if (!compareObjects(obj1.getJavaClassBinary(), obj2.getJavaClassBinary())) {
			beanDiff.addDiff(obj1.getJavaClassBinary(), obj2.getJavaClassBinary(), name1);
			obj1.setJavaClassBinary(obj2.getJavaClassBinary());
		}

		name1 = "com.alvoto.vcrypt.xml.status";

		if (obj1.getStatus() != obj2.getStatus()) {
			beanDiff.addDiff("" + obj1.getStatus(), "" + obj2.getStatus(), name1);
			obj1.setStatus(obj2.getStatus());
		}

		name1 = "com.alvoto.vcrypt.xml.notes";

		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), name1);
			obj1.setNotes(obj2.getNotes());
		}

		return beanDiff;
	}

	@Override
	public boolean updateAllReferenceIds(Object obj) throws Exception {

		VJavaBinaryClass beanObj = (VJavaBinaryClass) obj;
		String refGlobalId = null;

		// resolve the local javaClassId from the bean's global id
		Long javaClassId_fromxml = getObjectIdByGlobalId(VJavaBinaryClass.class, beanObj.getGlobalId());
		// The setter runs only when the ids differ. The method returns true in every case.
		if (!compareObjects(beanObj.getJavaClassId(), javaClassId_fromxml)) {
			beanObj.setJavaClassId(javaClassId_fromxml);
		}

		return true;
	}

}
