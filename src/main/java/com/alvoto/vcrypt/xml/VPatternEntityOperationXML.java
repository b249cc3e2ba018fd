/*
 * Converts VPatternEntityOperation beans to and from XML and reconciles them with stored copies.
 * toXML writes one child element per field, storing dates as epoch milliseconds and the
 * pattern-entity reference both as a raw id and as that entity's global id. toObject rebuilds a
 * bean from a name/value map of those same tag names. compareForPortableAttributes and
 * updatePortableAttributes diff an XML-built bean against a database bean, and the latter also
 * copies the XML values over. updateAllReferenceIds maps the global ids carried by an XML-built
 * bean back to local numeric ids through the inherited lookup helpers.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VPatternEntityOperationXML extends
		com.alvoto.vcrypt.xml.AlvotoBaseBeanXML {
	static Logger logger = Logger
			.getLogger(VPatternEntityOperationXML.class);

	public void toXML(Document doc, Element parentElement, Object beanObject)
			throws Exception {
		VPatternEntityOperation object = (VPatternEntityOperation) beanObject;

		String objectTag = "VPatternEntityOperation";
		String globalId = object.getGlobalId();

		// If the bean points at a pattern entity whose global id cannot be found, nothing is
		// written for this bean and an error with a stack trace is logged, so the output never
		// holds an unresolvable reference; a null patternEntityId passes this check.
		String patternEntityId_ref_globalId = getGlobalIdForObject(
				VPatternEntity.class, object.getPatternEntityId());
		if (object.getPatternEntityId() != null
				&& patternEntityId_ref_globalId == null) {
			logger
					.error(
							"Reference object not found for class=VPatternEntityOperation, attribute=patternEntityId, object="
									+ object, new Throwable().fillInStackTrace());
			return;
		}
		// Construct Element
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement,
				objectTag);
		objectElement.setAttribute("global_id", globalId);
		// Dates are written as milliseconds since the epoch, so a time 1000 ms after the epoch
		// becomes "1000"; a null date becomes an empty string, which toObject skips, so it reads
		// back as null.
		XMLUtil
				.attachChildNode(doc, objectElement,
						"createTime",
						object.getCreateTime() == null ? ""
								: (object.getCreateTime().getTime() + ""));
		XMLUtil
				.attachChildNode(doc, objectElement,
						"updateTime",
						object.getUpdateTime() == null ? ""
								: (object.getUpdateTime().getTime() + ""));
		XMLUtil.attachChildNode(doc, objectElement, "operationId", object
				.getOperationId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object
				.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
		XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object
				.getNameRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "description", object
				.getDescription());
		XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object
				.getDescriptionRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "patternEntityId", object
				.getPatternEntityId());
		// This repeats the lookup made before the element was built; importers resolve the local
		// pattern-entity id from this global id rather than from the raw id above.
		XMLUtil.attachChildNode(doc, objectElement, "_patternEntityId_globalId",
				getGlobalIdForObject(VPatternEntity.class, object
						.getPatternEntityId()));
		// operationType and status are turned into text by string concatenation and are written
		// even when the other fields are empty.
		XMLUtil.attachChildNode(doc, objectElement, "operationType", object
				.getOperationType()
				+ "");
		XMLUtil.attachChildNode(doc, objectElement, "status", object.getStatus()
				+ "");
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
	}

	/**
	 * Only paramNVList is read and xmlAttrNVList is ignored, so globalId comes from the child
	 * element, not the global_id attribute. Keys match case-insensitively, and a malformed number
	 * throws NumberFormatException out of this method.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList)
			throws Exception {

		VPatternEntityOperation object = new VPatternEntityOperation();

		Iterator iter = paramNVList.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = (String) paramNVList.get(key);

			// Blank or missing values leave the field at the new bean's default instead of setting
			// an empty string.
			if (value == null || value.trim().length() == 0)
				continue;
			value = value.trim();

			// Example: a value of " 1000 " is trimmed to "1000" and becomes new Date(1000).
			if (key.equalsIgnoreCase("createTime")) {
				object.setCreateTime(new Date(Long.parseLong(value)));
				continue;
			}
			if (key.equalsIgnoreCase("updateTime")) {
				object.setUpdateTime(new Date(Long.parseLong(value)));
				continue;
			}
			if (key.equalsIgnoreCase("operationId")) {
				object.setOperationId(new Long(value));
				continue;
			}
			if (key.equalsIgnoreCase("globalId")) {
				object.setGlobalId(value);
				continue;
			}
			if (key.equalsIgnoreCase("name")) {
				object.setName(value);
				continue;
			}
			if (key.equalsIgnoreCase("nameRBKey")) {
				object.setNameRBKey(value);
				continue;
			}
			if (key.equalsIgnoreCase("description")) {
				object.setDescription(value);
				continue;
			}
			if (key.equalsIgnoreCase("descriptionRBKey")) {
				object.setDescriptionRBKey(value);
				continue;
			}
			if (key.equalsIgnoreCase("patternEntityId")) {
				object.setPatternEntityId(new Long(value));
				continue;
			}
			if (key.equalsIgnoreCase("_patternEntityId_globalId")) {
				object.set_patternEntityId_globalId(value);
				continue;
			}
			if (key.equalsIgnoreCase("operationType")) {
				object.setOperationType(Integer.parseInt(value));
				continue;
			}
			if (key.equalsIgnoreCase("status")) {
				object.setStatus(Integer.parseInt(value));
				continue;
			}
			if (key.equalsIgnoreCase("notes")) {
				object.setNotes(value);
				continue;
			}

			// An unrecognised key is only logged; the loop goes on and the partly filled bean is
			// still returned.
			logger.error("Unknown element " + key
					+ " for class VPatternEntityOperation");
		}

		return object;
	}

	/**
	 * Compares only the fields that travel between systems: operationId, the timestamps and the
	 * pattern-entity reference are left out, and neither bean is changed.
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,
				"com.alvoto.vcrypt.xml.VPatternEntityOperation");

		VPatternEntityOperation obj1 = (VPatternEntityOperation) dbObj;
		VPatternEntityOperation obj2 = (VPatternEntityOperation) xmlObj;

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
		if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(),
					"com.alvoto.vcrypt.xml.descriptionRBKey");
		}
		// operationType and status are compared with != instead of compareObjects, and their
		// values are recorded in the diff as strings.
		if (obj1.getOperationType() != obj2.getOperationType()) {
			beanDiff.addDiff(obj1.getOperationType() + "", obj2
					.getOperationType()
					+ "", "com.alvoto.vcrypt.xml.operationType");
		}
		if (obj1.getStatus() != obj2.getStatus()) {
			beanDiff.addDiff(obj1.getStatus() + "", obj2.getStatus() + "",
					"com.alvoto.vcrypt.xml.status");
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
					"com.alvoto.vcrypt.xml.notes");
		}

		return beanDiff;
	}

	/**
	 * Same field checks as compareForPortableAttributes, but each difference is also copied onto
	 * dbObj in place, and the pattern-entity reference is reconciled as well.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj)
			throws Exception {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,
				"com.alvoto.vcrypt.xml.VPatternEntityOperation");

		VPatternEntityOperation obj1 = (VPatternEntityOperation) dbObj;
		VPatternEntityOperation obj2 = (VPatternEntityOperation) xmlObj;

		// Each differing field is recorded in the diff and then copied from the XML object onto the
		// database object.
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
		if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(),
					"com.alvoto.vcrypt.xml.descriptionRBKey");
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}

		// The reference global id is copied unconditionally before the lookup and is never
		// recorded as a diff.
		obj1.set_patternEntityId_globalId(obj2
				.get_patternEntityId_globalId());

		// Whatever the lookup yields replaces obj1's reference when it differs, so a null result
		// clears a previously set patternEntityId.
		Long patternEntityId_fromxml = getObjectIdByGlobalId(
				VPatternEntity.class, obj2.get_patternEntityId_globalId());

		if (!compareObjects(obj1.getPatternEntityId(), patternEntityId_fromxml)) {
			// The diff records the XML's raw patternEntityId, which is the source system's id and
			// can differ from the resolved one set below.
			beanDiff.addDiff(obj1.getPatternEntityId(), obj2
					.getPatternEntityId(),
					"com.alvoto.vcrypt.xml.patternEntityId");
			obj1.setPatternEntityId(patternEntityId_fromxml);
		}
		if (obj1.getOperationType() != obj2.getOperationType()) {
			beanDiff.addDiff(obj1.getOperationType() + "", obj2
					.getOperationType()
					+ "", "com.alvoto.vcrypt.xml.operationType");
			obj1.setOperationType(obj2.getOperationType());
		}
		if (obj1.getStatus() != obj2.getStatus()) {
			beanDiff.addDiff(obj1.getStatus() + "", obj2.getStatus() + "",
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
	 * Rewrites ids on an XML-built bean to local ones: first its own operationId from its global
	 * id, then the pattern-entity reference. Returns false only when a non-null reference global
	 * id cannot be resolved, and by then operationId has already been rewritten.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception {
		VPatternEntityOperation beanObj = (VPatternEntityOperation) obj;
		String refGlobalId = null;
		Long operationId_fromxml = null;

		// Update Ids for Primary Key
		operationId_fromxml = ((Long) getObjectIdByGlobalId(
				VPatternEntityOperation.class, beanObj.getGlobalId()));
		// Whatever the lookup yields, including null, replaces the id taken from the XML.
		if (!compareObjects(beanObj.getOperationId(), operationId_fromxml)) {
			beanObj.setOperationId(operationId_fromxml);
		}

		// Update Ids for Reference Keys

		// Reference globalId for patternEntityId
		refGlobalId = beanObj.get_patternEntityId_globalId();
		Long patternEntityId_fromxml = getObjectIdByGlobalId(
				VPatternEntity.class, refGlobalId);
		// A null reference global id does not abort; only a non-null one that resolves to nothing
		// makes the method return false, logging at debug level only.
		if (refGlobalId != null && patternEntityId_fromxml == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Reference object not found. src=" + obj
						+ ", referenceClass=" + "VPatternEntity"
						+ ", referenceGlobalId=" + refGlobalId);
			}
			return false;
		}

		// Reached only when the reference global id is null or resolved, so patternEntityId ends
		// up as the lookup's result.
		if (!compareObjects(beanObj.getPatternEntityId(),
				patternEntityId_fromxml)) {
			beanObj.setPatternEntityId(patternEntityId_fromxml);
		}

		return true;
	}

}
