/*
 * Converts VTTranslationSourceElement beans to and from XML and reconciles a bean read from XML
 * with a stored one. toXML writes one child element per bean, with a sub-node per property. Each
 * of the two id references, destMapId and srcElementDefId, also gets a companion global-id node,
 * looked up through the inherited getGlobalIdForObject. toObject rebuilds a bean from a name-value
 * map and fills those companion global-id fields. compareForPortableAttributes and
 * updatePortableAttributes read them, as does updateAllReferenceIds, which converts them back to
 * local ids through getObjectIdByGlobalId and reports false when a referenced object cannot be
 * found.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslation;
import com.alvoto.vcrypt.bean.VTTranslationSourceElement;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VTTranslationSourceElementXML extends AlvotoBaseBeanXML {
	static Logger logger = Logger.getLogger(VTTranslationSourceElementXML.class);

	/**
	 * Java object to XML
	 * 
	 * @param doc
	 *            XML document write to
	 * @param parentElement
	 *            the node to write xml.
	 * @param beanObject
	 *            the object to be written
	 * @throws Exception
	 */
	public void toXML(Document doc, Element parentElement, Object beanObject)
			throws Exception {
		// The cast throws ClassCastException for any other bean type, before anything is written
		// to the document.
		VTTranslationSourceElement object = (VTTranslationSourceElement) beanObject;
		String objectTag = "VTTranslationSourceElement";
		String globalId = object.getGlobalId();
		// Both references are resolved before any node is attached, so a broken reference leaves
		// parentElement untouched. A null destMapId is never treated as broken, whatever the
		// lookup returns for it.
		String destMapId_ref_globalId = getGlobalIdForObject(
				VTDataDefElementTranslation.class, object.getDestMapId());
		// if the Id is set but no globalId is found for it, the reference is
		// broken
		if (object.getDestMapId() != null && destMapId_ref_globalId == null) {
			logger
					.error(
							"Reference object not found for class=VTTranslationSourceElement, attribute=destMapId, object="
									+ object, new Throwable().fillInStackTrace());
			// The bean is skipped with only a log entry. No exception reaches the caller, so the
			// export continues without this element.
			return;
		}
		String srcElementDefId_ref_globalId = getGlobalIdForObject(
				VTDataDefElement.class, object.getSrcElementDefId());
		// if the Id is set but no globalId is found for it, the reference is
		// broken
		if (object.getSrcElementDefId() != null
				&& srcElementDefId_ref_globalId == null) {
			logger
					.error(
							"Reference object not found for class=VTTranslationSourceElement, attribute=srcElementDefId, object="
									+ object, new Throwable().fillInStackTrace());
			return;
		}

		// The element is created only after both reference checks have passed.
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement,
				objectTag);
		// The global id appears twice, as this attribute and as the globalId child node written
		// below.
		objectElement.setAttribute("global_id", globalId);

		// Dates are written as epoch milliseconds, so a time of 1000 ms becomes "1000". A null
		// date becomes an empty string, which toObject skips, so null survives the round trip.
		XMLUtil.attachChildNode(doc, objectElement, "createTime", (object
				.getCreateTime() == null) ? "" : ""
				+ object.getCreateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object
				.getUpdateTime() == null) ? "" : ""
				+ object.getUpdateTime().getTime());
		// This raw id is written as is, but updateAllReferenceIds replaces it with the id found
		// for the bean's global id.
		XMLUtil.attachChildNode(doc, objectElement, "srcElementId", object
				.getSrcElementId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object
				.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
		XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object
				.getNameRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "description", object
				.getDescription());
		XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object
				.getDescriptionRBKey());
		// Primitive ints are turned into text by string concatenation, so a scheme of 3 is written
		// as "3". They are never empty, so toObject always sets them.
		XMLUtil.attachChildNode(doc, objectElement, "translationScheme", ""
				+ object.getTranslationScheme());
		XMLUtil.attachChildNode(doc, objectElement, "translationParams", object
				.getTranslationParams());
		// The raw reference id is kept next to its global id. The lookup for the companion node
		// repeats the one done for the check above.
		XMLUtil.attachChildNode(doc, objectElement, "destMapId", object
				.getDestMapId());
		// Automatically add _globalId field for soft reference Id field
		XMLUtil.attachChildNode(doc, objectElement, "_destMapId_globalId",
				getGlobalIdForObject(VTDataDefElementTranslation.class, object
						.getDestMapId()));
		XMLUtil.attachChildNode(doc, objectElement, "srcElementDefId", object
				.getSrcElementDefId());
		// Automatically add _globalId field for soft reference Id field
		XMLUtil.attachChildNode(doc, objectElement,
				"_srcElementDefId_globalId", getGlobalIdForObject(
						VTDataDefElement.class, object.getSrcElementDefId()));
		XMLUtil.attachChildNode(doc, objectElement, "sortOrder", ""
				+ object.getSortOrder());
		XMLUtil.attachChildNode(doc, objectElement, "status", ""
				+ object.getStatus());
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
	}

	/**
	 * XML to Java object
	 * 
	 * @param xmlAttrNVList
	 *            the XML node attribute name-value list
	 * @param paramNVList
	 *            the XML node parameter name-value list
	 * @return Object
	 * @throws Exception
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
		VTTranslationSourceElement object = new VTTranslationSourceElement();
		// Each key is handled on its own, so the order of the map does not matter.
		Iterator iter = paramNVList.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = (String) paramNVList.get(key);
			// Null, empty and whitespace-only values are skipped. The field keeps the default of a
			// new bean, so empty dates stay null.
			if (value == null || value.trim().length() == 0) {
				continue;
			}
			value = value.trim();

			// Keys match case-insensitively. A non-numeric value for a date, id or int field
			// throws NumberFormatException out of this method, and no bean is returned.
			if (key.equalsIgnoreCase("createTime")) {
				object.setCreateTime(new java.util.Date(Long.parseLong(value)));
			} else if (key.equalsIgnoreCase("updateTime")) {
				object.setUpdateTime(new java.util.Date(Long.parseLong(value)));
			} else if (key.equalsIgnoreCase("srcElementId")) {
				object.setSrcElementId(new Long(value));
			} else if (key.equalsIgnoreCase("globalId")) {
				object.setGlobalId(value);
			} else if (key.equalsIgnoreCase("name")) {
				object.setName(value);
			} else if (key.equalsIgnoreCase("nameRBKey")) {
				object.setNameRBKey(value);
			} else if (key.equalsIgnoreCase("description")) {
				object.setDescription(value);
			} else if (key.equalsIgnoreCase("descriptionRBKey")) {
				object.setDescriptionRBKey(value);
			} else if (key.equalsIgnoreCase("translationScheme")) {
				object.setTranslationScheme(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("translationParams")) {
				object.setTranslationParams(value);
			} else if (key.equalsIgnoreCase("destMapId")) {
				// The raw id from the XML is stored unchanged. The matching _destMapId_globalId
				// entry is what later steps resolve into a local id.
				object.setDestMapId(new Long(value));
			} else if (key.equalsIgnoreCase("_destMapId_globalId")) {
				object.set_destMapId_globalId(value);
			} else if (key.equalsIgnoreCase("srcElementDefId")) {
				object.setSrcElementDefId(new Long(value));
			} else if (key.equalsIgnoreCase("_srcElementDefId_globalId")) {
				object.set_srcElementDefId_globalId(value);
			} else if (key.equalsIgnoreCase("sortOrder")) {
				object.setSortOrder(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("status")) {
				object.setStatus(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("notes")) {
				object.setNotes(value);
			} else {
				// Unknown keys are only logged, so extra elements in the XML do not stop the load.
				logger.error("Unknown element " + key
						+ " for class VTTranslationSourceElement");
			}
		}
		return object;
	}

	/**
	 * Compare the portable properties of both objects and collect the
	 * differences.
	 * 
	 * @param dbObj
	 *            Object
	 * @param xmlObj
	 *            Object
	 * @return BeanDiff
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		// Every difference found below is added to this BeanDiff as the database value, the XML
		// value and a property key.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,
				"com.alvoto.vcrypt.xml.VTTranslationSourceElement");
		VTTranslationSourceElement obj1 = (VTTranslationSourceElement) dbObj;
		VTTranslationSourceElement obj2 = (VTTranslationSourceElement) xmlObj;

		// String and other object fields are compared with the inherited compareObjects. Nothing
		// is changed here, only recorded.
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(),
					"com.alvoto.vcrypt.xml.globalId");
		}
		if (!compareObjects(obj1.getName(), obj2.getName())) {
			beanDiff.addDiff(obj1.getName(), obj2.getName(),
					"com.alvoto.vcrypt.xml.name");
		}
		if (!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())) {
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(),
					"com.alvoto.vcrypt.xml.nameRBKey");
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(),
					"com.alvoto.vcrypt.xml.description");
		}
		if (!compareObjects(obj1.getDescriptionRBKey(), obj2
				.getDescriptionRBKey())) {
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2
					.getDescriptionRBKey(),
					"com.alvoto.vcrypt.xml.descriptionRBKey");
		}
		// Primitive fields are compared with != and converted to strings for the diff. For
		// example, 2 against 5 records "2" and "5".
		if (obj1.getTranslationScheme() != obj2.getTranslationScheme()) {
			beanDiff.addDiff("" + obj1.getTranslationScheme(), ""
					+ obj2.getTranslationScheme(),
					"com.alvoto.vcrypt.xml.translationScheme");
		}
		if (!compareObjects(obj1.getTranslationParams(), obj2
				.getTranslationParams())) {
			beanDiff.addDiff(obj1.getTranslationParams(), obj2
					.getTranslationParams(),
					"com.alvoto.vcrypt.xml.translationParams");
		}
		// reference Id attributes are not compared here
		if (obj1.getSortOrder() != obj2.getSortOrder()) {
			// Sort order and status are compared after the reference ids are skipped, so a change
			// in either reference never shows up in this diff.
			beanDiff.addDiff("" + obj1.getSortOrder(), ""
					+ obj2.getSortOrder(), "com.alvoto.vcrypt.xml.sortOrder");
		}
		if (obj1.getStatus() != obj2.getStatus()) {
			beanDiff
					.addDiff("" + obj1.getStatus(), "" + obj2.getStatus(),
							"com.alvoto.vcrypt.xml.status");
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
					"com.alvoto.vcrypt.xml.notes");
		}
		return beanDiff;
	}

	/**
	 * Copy the portable attributes of xmlObj into dbObj and collect the
	 * differences.
	 * 
	 * @param dbObj
	 *            Object
	 * @param xmlObj
	 *            Object
	 * @throws Exception
	 * @return BeanDiff
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj)
			throws Exception {
		// Each field below follows the same pattern: when obj1 and obj2 differ, the difference is
		// recorded first and then obj1 is overwritten with obj2's value.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,
				"com.alvoto.vcrypt.xml.VTTranslationSourceElement");
		VTTranslationSourceElement obj1 = (VTTranslationSourceElement) dbObj;
		VTTranslationSourceElement obj2 = (VTTranslationSourceElement) xmlObj;

		// The global id itself is overwritten, so obj1 takes on the XML object's identity for
		// later lookups.
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(),
					"com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		if (!compareObjects(obj1.getName(), obj2.getName())) {
			beanDiff.addDiff(obj1.getName(), obj2.getName(),
					"com.alvoto.vcrypt.xml.name");
			obj1.setName(obj2.getName());
		}
		if (!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())) {
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(),
					"com.alvoto.vcrypt.xml.nameRBKey");
			obj1.setNameRBKey(obj2.getNameRBKey());
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(),
					"com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		if (!compareObjects(obj1.getDescriptionRBKey(), obj2
				.getDescriptionRBKey())) {
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2
					.getDescriptionRBKey(),
					"com.alvoto.vcrypt.xml.descriptionRBKey");
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}
		if (obj1.getTranslationScheme() != obj2.getTranslationScheme()) {
			beanDiff.addDiff("" + obj1.getTranslationScheme(), ""
					+ obj2.getTranslationScheme(),
					"com.alvoto.vcrypt.xml.translationScheme");
			obj1.setTranslationScheme(obj2.getTranslationScheme());
		}
		if (!compareObjects(obj1.getTranslationParams(), obj2
				.getTranslationParams())) {
			beanDiff.addDiff(obj1.getTranslationParams(), obj2
					.getTranslationParams(),
					"com.alvoto.vcrypt.xml.translationParams");
			obj1.setTranslationParams(obj2.getTranslationParams());
		}

		// For soft reference Id field, first set globalId, then convert it back
		// to Id
		// destMapId
		obj1.set_destMapId_globalId(obj2.get_destMapId_globalId());
		// The id stored into obj1 comes from resolving the global id, not from
		// obj2.getDestMapId(). There is no not-found check here, unlike in updateAllReferenceIds,
		// so whatever the lookup returns, null included, is stored.
		Long destMapId_fromxml = getObjectIdByGlobalId(
				com.alvoto.vcrypt.bean.VTDataDefElementTranslation.class, obj2
						.get_destMapId_globalId());
		if (!compareObjects(obj1.getDestMapId(), destMapId_fromxml)) {
			// The recorded "new" value is the raw id read from xml, not the resolved id.
			beanDiff.addDiff(obj1.getDestMapId(), obj2.getDestMapId(),
					"com.alvoto.vcrypt.xml.destMapId");
			obj1.setDestMapId(destMapId_fromxml);
		}
		// srcElementDefId
		obj1.set_srcElementDefId_globalId(obj2.get_srcElementDefId_globalId());
		Long srcElementDefId_fromxml = getObjectIdByGlobalId(
				com.alvoto.vcrypt.bean.VTDataDefElement.class, obj2
						.get_srcElementDefId_globalId());
		if (!compareObjects(obj1.getSrcElementDefId(), srcElementDefId_fromxml)) {
			// As for destMapId, the diff records obj2's raw id, while obj1 receives the resolved
			// id.
			beanDiff.addDiff(obj1.getSrcElementDefId(), obj2
					.getSrcElementDefId(),
					"com.alvoto.vcrypt.xml.srcElementDefId");
			obj1.setSrcElementDefId(srcElementDefId_fromxml);
		}

		// Sort order and status are copied as plain ints, with no lookup.
		if (obj1.getSortOrder() != obj2.getSortOrder()) {
			beanDiff.addDiff("" + obj1.getSortOrder(), ""
					+ obj2.getSortOrder(), "com.alvoto.vcrypt.xml.sortOrder");
			obj1.setSortOrder(obj2.getSortOrder());
		}
		if (obj1.getStatus() != obj2.getStatus()) {
			beanDiff
					.addDiff("" + obj1.getStatus(), "" + obj2.getStatus(),
							"com.alvoto.vcrypt.xml.status");
			obj1.setStatus(obj2.getStatus());
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
					"com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}
		return beanDiff;
	}

	/**
	 * Update all reference fields with global id in order to save
	 * 
	 * @param obj
	 *            Object
	 * @throws Exception
	 * @return false if a referenced object could not be found
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception {
		// The bean is changed in place. On a false return, the fields already processed keep their
		// new values.
		VTTranslationSourceElement beanObj = (VTTranslationSourceElement) obj;
		String refGlobalId = null;

		// The bean's own local id is found through its global id. Whatever the lookup returns
		// replaces the id that was read from the XML.
		Long srcElementId_fromxml = getObjectIdByGlobalId(
				com.alvoto.vcrypt.bean.VTTranslationSourceElement.class,
				beanObj.getGlobalId());
		if (!compareObjects(beanObj.getSrcElementId(), srcElementId_fromxml)) {
			beanObj.setSrcElementId(srcElementId_fromxml);
		}
		// destMapId
		refGlobalId = beanObj.get_destMapId_globalId();
		Long destMapId_fromxml = getObjectIdByGlobalId(
				com.alvoto.vcrypt.bean.VTDataDefElementTranslation.class,
				refGlobalId);
		// Only a global id that is set but not found fails. A null global id passes this check,
		// and the lookup result for null is stored. Because destMapId is checked first, a failure
		// here returns before srcElementDefId is touched, while srcElementId has already been
		// updated.
		if (refGlobalId != null && destMapId_fromxml == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Reference object not found. src="
						+ obj
						+ ", referenceClass="
						+ "VTDataDefElementTranslation"
						+ ", referenceGlobalId="
						+ refGlobalId);
			}
			return false;
		}
		// The id is written only when it differs from the resolved one.
		if (!compareObjects(beanObj.getDestMapId(), destMapId_fromxml)) {
			beanObj.setDestMapId(destMapId_fromxml);
		}
		// srcElementDefId
		refGlobalId = beanObj.get_srcElementDefId_globalId();
		Long srcElementDefId_fromxml = getObjectIdByGlobalId(
				com.alvoto.vcrypt.bean.VTDataDefElement.class, refGlobalId);
		// The same not-found rule as for destMapId, checked against the VTDataDefElement class.
		if (refGlobalId != null && srcElementDefId_fromxml == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Reference object not found. src="
						+ obj
						+ ", referenceClass="
						+ "VTDataDefElement"
						+ ", referenceGlobalId="
						+ refGlobalId);
			}
			return false;
		}
		if (!compareObjects(beanObj.getSrcElementDefId(),
				srcElementDefId_fromxml)) {
			beanObj.setSrcElementDefId(srcElementDefId_fromxml);
		}

		// The method returns true only when each set reference global id resolved to an object.
		return true;
	}

}
