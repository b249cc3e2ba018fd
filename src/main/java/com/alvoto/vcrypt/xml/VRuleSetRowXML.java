/*
 * Converts VRuleSetRow beans to and from XML elements and reconciles an imported bean with a
 * stored one. toXML writes each field as a child element. For each of the five foreign ids
 * (version, profile, execute profile, action list, alert list) it adds a companion element holding
 * the referenced object's global id. toObject reads the flat name/value map back into a new bean
 * and keeps those global ids, which carry references from one system to another.
 * compareForPortableAttributes, updatePortableAttributes and updateAllReferenceIds turn them back
 * into ids through getObjectIdByGlobalId before comparing or assigning.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.bean.VRuleVersion;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VRuleSetRowXML extends AlvotoBaseBeanXML
{
static Logger logger = Logger.getLogger(VRuleSetRowXML.class);
/**
 * Appends one VRuleSetRow element under parentElement, or nothing at all when a reference cannot
 * be resolved. All five reference checks run before the element is created, so a failure never
 * leaves a half-written element in the document. The failure is only logged with a stack trace and
 * not thrown, so the caller gets no exception.
 */
public void toXML(Document doc, Element parentElement, Object beanObject)
		throws Exception {
	// The cast throws ClassCastException if beanObject is not a VRuleSetRow.
	VRuleSetRow object = (VRuleSetRow) beanObject;
	String objectTag = "VRuleSetRow";
	String globalId = object.getGlobalId();
	String versionId_ref_globalId = getGlobalIdForObject(VRuleVersion.class,
			object.getVersionId());
	// A null id means no reference and passes. Only a set id whose target yields no global id
	// aborts the write. The same rule repeats for the four references below.
	if (object.getVersionId() != null && versionId_ref_globalId == null) {
		logger.error(
						"Reference object not found for class=VRuleSetRow, attribute=versionId, object="
								+ object, new Throwable().fillInStackTrace());
		return;
	}
	String profileId_ref_globalId = getGlobalIdForObject(VProfile.class,
			object.getProfileId());
	if (object.getProfileId() != null && profileId_ref_globalId == null) {
		logger.error(
						"Reference object not found for class=VRuleSetRow, attribute=profileId, object="
								+ object, new Throwable().fillInStackTrace());
		return;
	}
	String executeProfileId_ref_globalId = getGlobalIdForObject(
			VProfile.class, object.getExecuteProfileId());
	if (object.getExecuteProfileId() != null
			&& executeProfileId_ref_globalId == null) {
		logger.error(
						"Reference object not found for class=VRuleSetRow, attribute=executeProfileId, object="
								+ object, new Throwable().fillInStackTrace());
		return;
	}
	String actionListId_ref_globalId = getGlobalIdForObject(
			VValueList.class, object.getActionListId());
	if (object.getActionListId() != null && actionListId_ref_globalId == null) {
		logger.error(
						"Reference object not found for class=VRuleSetRow, attribute=actionListId, object="
								+ object, new Throwable().fillInStackTrace());
		return;
	}
	String alertListId_ref_globalId = getGlobalIdForObject(
			VValueList.class, object.getAlertListId());
	if (object.getAlertListId() != null && alertListId_ref_globalId == null) {
		logger.error(
						"Reference object not found for class=VRuleSetRow, attribute=alertListId, object="
								+ object, new Throwable().fillInStackTrace());
		return;
	}
	Element objectElement = XMLUtil.attachChildNode(doc, parentElement,
			objectTag);
	// The global id is written twice, as this attribute and as the globalId child element;
	// toObject only reads the child elements.
	objectElement.setAttribute("global_id", globalId);
	XMLUtil.attachChildNode(doc, objectElement, "rowId", object.getRowId());
	XMLUtil.attachChildNode(doc, objectElement, "globalId", object
			.getGlobalId());
	XMLUtil.attachChildNode(doc, objectElement, "versionId", object
			.getVersionId());
	// This companion element is what toObject reads back as _versionId_globalId and what the
	// reconcile methods turn into an id.
	XMLUtil
			.attachChildNode(doc, objectElement,
					"_versionId_globalId", getGlobalIdForObject(
							VRuleVersion.class, object.getVersionId()));
	XMLUtil
			.attachChildNode(doc, objectElement, "profileId", object
					.getProfileId());
	XMLUtil
			.attachChildNode(doc, objectElement,
					"_profileId_globalId", getGlobalIdForObject(
							VProfile.class, object.getProfileId()));
	// Times are written as milliseconds since the epoch and null as an empty string. toObject
	// skips empty values, so a null time stays null after a round trip, while "1500" becomes a
	// Date 1.5 seconds after the epoch.
	XMLUtil.attachChildNode(doc, objectElement, "createTime",
			object.getCreateTime() == null ? "" : ""
					+ object.getCreateTime().getTime());
	XMLUtil.attachChildNode(doc, objectElement, "updateTime",
			object.getUpdateTime() == null ? "" : ""
					+ object.getUpdateTime().getTime());
	XMLUtil
			.attachChildNode(doc, objectElement, "rowName", object
					.getRowName());
	XMLUtil.attachChildNode(doc, objectElement, "rowNameRBKey", object
			.getRowNameRBKey());
	XMLUtil.attachChildNode(doc, objectElement, "description", object
			.getDescription());
	XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey",
			object.getDescriptionRBKey());
	// Primitive fields become decimal text by string concatenation; an order number of 3 is
	// written as "3".
	XMLUtil.attachChildNode(doc, objectElement, "orderNumber", ""
			+ object.getOrderNumber());
	XMLUtil.attachChildNode(doc, objectElement, "resultType", ""
			+ object.getResultType());
	XMLUtil.attachChildNode(doc, objectElement, "scoringType", ""
			+ object.getScoringType());
	XMLUtil.attachChildNode(doc, objectElement, "chainingPolicy", ""
			+ object.getChainingPolicy());
	XMLUtil
			.attachChildNode(doc, objectElement, "fileName", object
					.getFileName());
	XMLUtil.attachChildNode(doc, objectElement,
			"includeAlertsPreference", ""
					+ object.getIncludeAlertsPreference());
	// toObject reads this text with new Boolean, which gives true only for "true" in any letter
	// case and false for any other text.
	XMLUtil.attachChildNode(doc, objectElement,
			"includeActionsPreference", ""
					+ object.getIncludeActionsPreference());
	XMLUtil
			.attachChildNode(doc, objectElement, "score", ""
					+ object.getScore());
	XMLUtil.attachChildNode(doc, objectElement, "executeProfileId",
			object.getExecuteProfileId());
	XMLUtil
			.attachChildNode(doc, objectElement,
					"_executeProfileId_globalId", getGlobalIdForObject(
							VProfile.class, object.getExecuteProfileId()));
	XMLUtil.attachChildNode(doc, objectElement, "actionListId", object
			.getActionListId());
	XMLUtil.attachChildNode(doc, objectElement,
			"_actionListId_globalId", getGlobalIdForObject(
					VValueList.class, object.getActionListId()));
	XMLUtil.attachChildNode(doc, objectElement, "alertListId", object
			.getAlertListId());
	XMLUtil.attachChildNode(doc, objectElement,
			"_alertListId_globalId", getGlobalIdForObject(
					VValueList.class, object.getAlertListId()));
	XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
	XMLUtil.attachChildNode(doc, objectElement, "scoreMode", ""
			+ object.getScoreMode());
	XMLUtil
			.attachChildNode(doc, objectElement, "weight", ""
					+ object.getWeight());
}

/**
 * Builds a fresh bean from paramNVList, where each key is an element name written by toXML. Keys
 * match regardless of case, their order does not matter, and fields absent from the map keep the
 * bean's defaults. Reference ids are taken as raw values here; updateAllReferenceIds is what
 * replaces them from the global ids.
 */
public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
	VRuleSetRow object = new VRuleSetRow();
	Iterator iter = paramNVList.keySet().iterator();
	while (iter.hasNext()) {
		String key = (String) iter.next();
		String value = (String) paramNVList.get(key);
		// Null, empty and all-blank values are skipped, so an empty element written for a null
		// time leaves that field unset instead of failing to parse.
		if (value == null || value.trim().length() == 0)
			continue;
		// Values are trimmed before parsing, so " 42 " is stored as 42.
		value = value.trim();
		if (key.equalsIgnoreCase("rowId")) {
			// Malformed numeric text throws NumberFormatException out of the method, and no bean
			// is returned.
			object.setRowId(new Long(value));
			continue;
		}
		if (key.equalsIgnoreCase("globalId")) {
			object.setGlobalId(value);
			continue;
		}
		if (key.equalsIgnoreCase("versionId")) {
			object.setVersionId(new Long(value));
			continue;
		}
		if (key.equalsIgnoreCase("_versionId_globalId")) {
			object.set_versionId_globalId(value);
			continue;
		}
		if (key.equalsIgnoreCase("profileId")) {
			object.setProfileId(new Long(value));
			continue;
		}
		if (key.equalsIgnoreCase("_profileId_globalId")) {
			object.set_profileId_globalId(value);
			continue;
		}
		if (key.equalsIgnoreCase("createTime")) {
			// The text is parsed as epoch milliseconds, the inverse of the getTime() call in
			// toXML.
			object.setCreateTime(new Date(Long.parseLong(value)));
			continue;
		}
		if (key.equalsIgnoreCase("updateTime")) {
			object.setUpdateTime(new Date(Long.parseLong(value)));
			continue;
		}
		if (key.equalsIgnoreCase("rowName")) {
			object.setRowName(value);
			continue;
		}
		if (key.equalsIgnoreCase("rowNameRBKey")) {
			object.setRowNameRBKey(value);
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
		if (key.equalsIgnoreCase("orderNumber")) {
			object.setOrderNumber(Integer.parseInt(value));
			continue;
		}
		if (key.equalsIgnoreCase("resultType")) {
			object.setResultType(Integer.parseInt(value));
			continue;
		}
		if (key.equalsIgnoreCase("scoringType")) {
			object.setScoringType(Integer.parseInt(value));
			continue;
		}
		if (key.equalsIgnoreCase("chainingPolicy")) {
			object.setChainingPolicy(Integer.parseInt(value));
			continue;
		}
		if (key.equalsIgnoreCase("fileName")) {
			object.setFileName(value);
			continue;
		}
		if (key.equalsIgnoreCase("includeAlertsPreference")) {
			object.setIncludeAlertsPreference(Integer.parseInt(value));
			continue;
		}
		if (key.equalsIgnoreCase("includeActionsPreference")) {
			object.setIncludeActionsPreference(new Boolean(value));
			continue;
		}
		if (key.equalsIgnoreCase("score")) {
			object.setScore(Integer.parseInt(value));
			continue;
		}
		if (key.equalsIgnoreCase("scoreMode")) {
			object.setScoreMode(Integer.parseInt(value));
			continue;
		}
		if (key.equalsIgnoreCase("weight")) {
			object.setWeight(Integer.parseInt(value));
			continue;
		}
		if (key.equalsIgnoreCase("executeProfileId")) {
			object.setExecuteProfileId(new Long(value));
			continue;
		}
		if (key.equalsIgnoreCase("_executeProfileId_globalId")) {
			object.set_executeProfileId_globalId(value);
			continue;
		}
		if (key.equalsIgnoreCase("actionListId")) {
			object.setActionListId(new Long(value));
			continue;
		}
		if (key.equalsIgnoreCase("_actionListId_globalId")) {
			object.set_actionListId_globalId(value);
			continue;
		}
		if (key.equalsIgnoreCase("alertListId")) {
			object.setAlertListId(new Long(value));
			continue;
		}
		if (key.equalsIgnoreCase("_alertListId_globalId")) {
			object.set_alertListId_globalId(value);
			continue;
		}
		if (key.equalsIgnoreCase("notes")) {
			object.setNotes(value);
			continue;
		}
		// Any key not matched above is logged and dropped, and reading goes on with the next key.
		logger.error("Unknown element " + key + " for class VRuleSetRow");
	}
	return object;
}

/**
 * Lists the differences between a stored bean and an imported one. Field values are not changed,
 * but the imported bean's global id references for execute profile, action list and alert list are
 * copied onto dbObj. rowId, createTime, updateTime, versionId and profileId are not compared.
 * Primitive fields compare with != and the rest go through compareObjects.
 */
public com.alvoto.vcrypt.xml.BeanDiff compareForPortableAttributes(
		Object dbObj, Object xmlObj) {
	com.alvoto.vcrypt.xml.BeanDiff beanDiff = new com.alvoto.vcrypt.xml.BeanDiff(
			dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleSetRow");
	VRuleSetRow obj1 = (VRuleSetRow) dbObj;
	VRuleSetRow obj2 = (VRuleSetRow) xmlObj;
	if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
		beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(),
				"com.alvoto.vcrypt.xml.globalId");
	}
	if (!compareObjects(obj1.getRowName(), obj2.getRowName())) {
		beanDiff.addDiff(obj1.getRowName(), obj2.getRowName(),
				"com.alvoto.vcrypt.xml.rowName");
	}
	if (!compareObjects(obj1.getRowNameRBKey(), obj2.getRowNameRBKey())) {
		beanDiff.addDiff(obj1.getRowNameRBKey(), obj2.getRowNameRBKey(),
				"com.alvoto.vcrypt.xml.rowNameRBKey");
	}
	if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
		beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(),
				"com.alvoto.vcrypt.xml.description");
	}
	if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
		beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2
				.getDescriptionRBKey(),
				"com.alvoto.vcrypt.xml.descriptionRBKey");
	}
	// Each diff entry holds old value, imported value and a qualified field label. An order number
	// of 2 stored and 5 imported gives the entry "2", "5".
	if (obj1.getOrderNumber() != obj2.getOrderNumber()) {
		beanDiff.addDiff("" + obj1.getOrderNumber(), ""
				+ obj2.getOrderNumber(), "com.alvoto.vcrypt.xml.orderNumber");
	}
	if (obj1.getResultType() != obj2.getResultType()) {
		beanDiff.addDiff("" + obj1.getResultType(),
				"" + obj2.getResultType(), "com.alvoto.vcrypt.xml.resultType");
	}
	if (obj1.getScoringType() != obj2.getScoringType()) {
		beanDiff.addDiff("" + obj1.getScoringType(), ""
				+ obj2.getScoringType(), "com.alvoto.vcrypt.xml.scoringType");
	}
	if (obj1.getChainingPolicy() != obj2.getChainingPolicy()) {
		beanDiff.addDiff("" + obj1.getChainingPolicy(), ""
				+ obj2.getChainingPolicy(),
				"com.alvoto.vcrypt.xml.chainingPolicy");
	}
	if (!compareObjects(obj1.getFileName(), obj2.getFileName())) {
		beanDiff.addDiff(obj1.getFileName(), obj2.getFileName(),
				"com.alvoto.vcrypt.xml.fileName");
	}
	if (obj1.getIncludeAlertsPreference() != obj2
			.getIncludeAlertsPreference()) {
		beanDiff.addDiff("" + obj1.getIncludeAlertsPreference(), ""
				+ obj2.getIncludeAlertsPreference(),
				"com.alvoto.vcrypt.xml.includeAlertsPreference");
	}
	if (obj1.getIncludeActionsPreference() != obj2
			.getIncludeActionsPreference()) {
		beanDiff.addDiff("" + obj1.getIncludeActionsPreference(), ""
				+ obj2.getIncludeActionsPreference(),
				"com.alvoto.vcrypt.xml.includeActionsPreference");
	}
	if (obj1.getScore() != obj2.getScore()) {
		beanDiff.addDiff("" + obj1.getScore(), "" + obj2.getScore(),
				"com.alvoto.vcrypt.xml.score");
	}
	if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
		beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
				"com.alvoto.vcrypt.xml.notes");
	}
	if (!compareObjects(obj1.getScoreMode(), obj2.getScoreMode())) {
		beanDiff.addDiff(obj1.getScoreMode(), obj2.getScoreMode(),
				"com.alvoto.vcrypt.xml.scoreMode");
	}
	if (!compareObjects(obj1.getWeight(), obj2.getWeight())) {
		beanDiff.addDiff(obj1.getWeight(), obj2.getWeight(),
				"com.alvoto.vcrypt.xml.weight");
	}

	// The stored id is compared with the id resolved from the imported global id, not with the
	// imported raw id. The diff entry still records the raw imported id as the new value.
	obj1.set_executeProfileId_globalId(obj2.get_executeProfileId_globalId());
	Long executeProfileId_fromxml = getObjectIdByGlobalId(
			VProfile.class, obj2.get_executeProfileId_globalId());
	if (!compareObjects(obj1.getExecuteProfileId(), executeProfileId_fromxml)) {
		beanDiff.addDiff(obj1.getExecuteProfileId(), obj2
				.getExecuteProfileId(),
				"com.alvoto.vcrypt.xml.executeProfileId");
	}
	obj1.set_actionListId_globalId(obj2.get_actionListId_globalId());
	Long actionListId_fromxml = getObjectIdByGlobalId(
			VValueList.class, obj2.get_actionListId_globalId());
	if (!compareObjects(obj1.getActionListId(), actionListId_fromxml)) {
		beanDiff.addDiff(obj1.getActionListId(), obj2.getActionListId(),
				"com.alvoto.vcrypt.xml.actionListId");
	}
	obj1.set_alertListId_globalId(obj2.get_alertListId_globalId());
	Long alertListId_fromxml = getObjectIdByGlobalId(
			VValueList.class, obj2.get_alertListId_globalId());
	if (!compareObjects(obj1.getAlertListId(), alertListId_fromxml)) {
		beanDiff.addDiff(obj1.getAlertListId(), obj2.getAlertListId(),
				"com.alvoto.vcrypt.xml.alertListId");
	}
	return beanDiff;
}

/**
 * Runs the same comparison as compareForPortableAttributes, but also includes versionId and
 * profileId. Each differing field is copied from xmlObj into dbObj. Reference ids are set to the
 * value resolved from the imported global id rather than the imported raw id. The returned diff
 * lists every changed field with its old and imported values.
 */
public com.alvoto.vcrypt.xml.BeanDiff updatePortableAttributes(
		Object dbObj, Object xmlObj) throws Exception {
	com.alvoto.vcrypt.xml.BeanDiff beanDiff = new com.alvoto.vcrypt.xml.BeanDiff(
			dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleSetRow");
	VRuleSetRow obj1 = (VRuleSetRow) dbObj;
	VRuleSetRow obj2 = (VRuleSetRow) xmlObj;
	if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
		beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(),
				"com.alvoto.vcrypt.xml.globalId");
		obj1.setGlobalId(obj2.getGlobalId());
	}
	// The stored global id reference is overwritten every time, even when the resolved id already
	// matches. Whatever getObjectIdByGlobalId returns, null included, is written when it differs.
	obj1.set_versionId_globalId(obj2.get_versionId_globalId());
	Long versionId_fromxml = getObjectIdByGlobalId(
			VRuleVersion.class, obj2.get_versionId_globalId());
	if (!compareObjects(obj1.getVersionId(), versionId_fromxml)) {
		beanDiff.addDiff(obj1.getVersionId(), obj2.getVersionId(),
				"com.alvoto.vcrypt.xml.versionId");
		obj1.setVersionId(versionId_fromxml);
	}
	obj1.set_profileId_globalId(obj2.get_profileId_globalId());
	Long profileId_fromxml = getObjectIdByGlobalId(VProfile.class,
			obj2.get_profileId_globalId());
	if (!compareObjects(obj1.getProfileId(), profileId_fromxml)) {
		beanDiff.addDiff(obj1.getProfileId(), obj2.getProfileId(),
				"com.alvoto.vcrypt.xml.profileId");
		obj1.setProfileId(profileId_fromxml);
	}
	if (!compareObjects(obj1.getRowName(), obj2.getRowName())) {
		beanDiff.addDiff(obj1.getRowName(), obj2.getRowName(),
				"com.alvoto.vcrypt.xml.rowName");
		obj1.setRowName(obj2.getRowName());
	}
	if (!compareObjects(obj1.getRowNameRBKey(), obj2.getRowNameRBKey())) {
		beanDiff.addDiff(obj1.getRowNameRBKey(), obj2.getRowNameRBKey(),
				"com.alvoto.vcrypt.xml.rowNameRBKey");
		obj1.setRowNameRBKey(obj2.getRowNameRBKey());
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
	// A stored order number of 2 and an imported 5 add a diff of "2" to "5" and set the stored row
	// to 5.
	if (obj1.getOrderNumber() != obj2.getOrderNumber()) {
		beanDiff.addDiff("" + obj1.getOrderNumber(), ""
				+ obj2.getOrderNumber(), "com.alvoto.vcrypt.xml.orderNumber");
		obj1.setOrderNumber(obj2.getOrderNumber());
	}
	if (obj1.getResultType() != obj2.getResultType()) {
		beanDiff.addDiff("" + obj1.getResultType(),
				"" + obj2.getResultType(), "com.alvoto.vcrypt.xml.resultType");
		obj1.setResultType(obj2.getResultType());
	}
	if (obj1.getScoringType() != obj2.getScoringType()) {
		beanDiff.addDiff("" + obj1.getScoringType(), ""
				+ obj2.getScoringType(), "com.alvoto.vcrypt.xml.scoringType");
		obj1.setScoringType(obj2.getScoringType());
	}
	if (obj1.getChainingPolicy() != obj2.getChainingPolicy()) {
		beanDiff.addDiff("" + obj1.getChainingPolicy(), ""
				+ obj2.getChainingPolicy(),
				"com.alvoto.vcrypt.xml.chainingPolicy");
		obj1.setChainingPolicy(obj2.getChainingPolicy());
	}
	if (!compareObjects(obj1.getFileName(), obj2.getFileName())) {
		beanDiff.addDiff(obj1.getFileName(), obj2.getFileName(),
				"com.alvoto.vcrypt.xml.fileName");
		obj1.setFileName(obj2.getFileName());
	}
	if (obj1.getIncludeAlertsPreference() != obj2
			.getIncludeAlertsPreference()) {
		beanDiff.addDiff("" + obj1.getIncludeAlertsPreference(), ""
				+ obj2.getIncludeAlertsPreference(),
				"com.alvoto.vcrypt.xml.includeAlertsPreference");
		obj1.setIncludeAlertsPreference(obj2.getIncludeAlertsPreference());
	}
	if (obj1.getIncludeActionsPreference() != obj2
			.getIncludeActionsPreference()) {
		beanDiff.addDiff("" + obj1.getIncludeActionsPreference(), ""
				+ obj2.getIncludeActionsPreference(),
				"com.alvoto.vcrypt.xml.includeActionsPreference");
		obj1.setIncludeActionsPreference(obj2.getIncludeActionsPreference());
	}
	if (obj1.getScore() != obj2.getScore()) {
		beanDiff.addDiff("" + obj1.getScore(), "" + obj2.getScore(),
				"com.alvoto.vcrypt.xml.score");
		obj1.setScore(obj2.getScore());
	}
	if (!compareObjects(obj1.getScoreMode(), obj2.getScoreMode())) {
		beanDiff.addDiff(obj1.getScoreMode(), obj2.getScoreMode(),
				"com.alvoto.vcrypt.xml.scoreMode");
		obj1.setScoreMode(obj2.getScoreMode());
	}
	if (!compareObjects(obj1.getWeight(), obj2.getWeight())) {
		beanDiff.addDiff(obj1.getWeight(), obj2.getWeight(),
				"com.alvoto.vcrypt.xml.weight");
		obj1.setWeight(obj2.getWeight());
	}
	// The three reference blocks here follow the same order as in compareForPortableAttributes, so
	// both methods report reference diffs in the same sequence.
	obj1.set_executeProfileId_globalId(obj2.get_executeProfileId_globalId());
	Long executeProfileId_fromxml = getObjectIdByGlobalId(
			VProfile.class, obj2.get_executeProfileId_globalId());
	if (!compareObjects(obj1.getExecuteProfileId(), executeProfileId_fromxml)) {
		beanDiff.addDiff(obj1.getExecuteProfileId(), obj2
				.getExecuteProfileId(),
				"com.alvoto.vcrypt.xml.executeProfileId");
		obj1.setExecuteProfileId(executeProfileId_fromxml);
	}
	obj1.set_actionListId_globalId(obj2.get_actionListId_globalId());
	Long actionListId_fromxml = getObjectIdByGlobalId(
			VValueList.class, obj2.get_actionListId_globalId());
	if (!compareObjects(obj1.getActionListId(), actionListId_fromxml)) {
		beanDiff.addDiff(obj1.getActionListId(), obj2.getActionListId(),
				"com.alvoto.vcrypt.xml.actionListId");
		obj1.setActionListId(actionListId_fromxml);
	}
	obj1.set_alertListId_globalId(obj2.get_alertListId_globalId());
	Long alertListId_fromxml = getObjectIdByGlobalId(
			VValueList.class, obj2.get_alertListId_globalId());
	if (!compareObjects(obj1.getAlertListId(), alertListId_fromxml)) {
		beanDiff.addDiff(obj1.getAlertListId(), obj2.getAlertListId(),
				"com.alvoto.vcrypt.xml.alertListId");
		obj1.setAlertListId(alertListId_fromxml);
	}
	if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
		beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
				"com.alvoto.vcrypt.xml.notes");
		obj1.setNotes(obj2.getNotes());
	}
	return beanDiff;
}

/**
 * Rewrites every id on an imported bean from its global ids, in this order: own rowId, version,
 * profile, execute profile, action list, alert list. It returns false at the first reference whose
 * global id is set but resolves to null. Ids resolved before that point have already been written,
 * so a false result can leave the bean partly updated. True means every reference either resolved
 * or had no global id.
 */
public boolean updateAllReferenceIds(Object obj) throws Exception {
	VRuleSetRow beanObj = (VRuleSetRow) obj;
	String refGlobalId = null;
	// The row's own id has no failure check. Whatever the lookup returns for its global id, null
	// included, replaces rowId when it differs.
	Long rowId_fromxml = getObjectIdByGlobalId(VRuleSetRow.class,
			beanObj.getGlobalId());
	if (!compareObjects(beanObj.getRowId(), rowId_fromxml))
		beanObj.setRowId(rowId_fromxml);
	refGlobalId = beanObj.get_versionId_globalId();
	Long versionId_fromxml = getObjectIdByGlobalId(
			VRuleVersion.class, refGlobalId);
	// A null global id counts as no reference and never fails here; the lookup result is still
	// assigned below.
	if (refGlobalId != null && versionId_fromxml == null) {
		// The failure is logged only at debug level, so the caller learns of it only from the
		// false result.
		if (logger.isDebugEnabled()) {
			logger.debug((new StringBuilder("Reference object not found. src="))
					.append(obj).append(", referenceClass=").append(
							"VRuleVersion").append(", referenceGlobalId=")
					.append(refGlobalId).toString());
		}
		return false;
	}
	// The assignment is skipped when the id already matches, so a bean that resolves to the same
	// ids is left untouched.
	if (!compareObjects(beanObj.getVersionId(), versionId_fromxml))
		beanObj.setVersionId(versionId_fromxml);
	refGlobalId = beanObj.get_profileId_globalId();
	Long profileId_fromxml = getObjectIdByGlobalId(
			VProfile.class, refGlobalId);
	if (refGlobalId != null && profileId_fromxml == null) {
		if (logger.isDebugEnabled()) {
			logger.debug((new StringBuilder("Reference object not found. src="))
					.append(obj).append(", referenceClass=").append(
							"VProfile").append(", referenceGlobalId=")
					.append(refGlobalId).toString());
		}
		return false;
	}
	if (!compareObjects(beanObj.getProfileId(), profileId_fromxml))
		beanObj.setProfileId(profileId_fromxml);
	// The execute profile also resolves against VProfile, the same class as profileId, but through
	// its own global id field.
	refGlobalId = beanObj.get_executeProfileId_globalId();
	Long executeProfileId_fromxml = getObjectIdByGlobalId(
			VProfile.class, refGlobalId);
	if (refGlobalId != null && executeProfileId_fromxml == null) {
		if (logger.isDebugEnabled()) {
			logger.debug((new StringBuilder("Reference object not found. src="))
					.append(obj).append(", referenceClass=").append(
							"VProfile").append(", referenceGlobalId=")
					.append(refGlobalId).toString());
		}
		return false;
	}
	if (!compareObjects(beanObj.getExecuteProfileId(),
			executeProfileId_fromxml))
		beanObj.setExecuteProfileId(executeProfileId_fromxml);
	refGlobalId = beanObj.get_actionListId_globalId();
	Long actionListId_fromxml = getObjectIdByGlobalId(
			VValueList.class, refGlobalId);
	if (refGlobalId != null && actionListId_fromxml == null) {
		if (logger.isDebugEnabled()) {
			logger.debug((new StringBuilder("Reference object not found. src="))
					.append(obj).append(", referenceClass=").append(
							"VValueList").append(", referenceGlobalId=")
					.append(refGlobalId).toString());
		}
		return false;
	}
	if (!compareObjects(beanObj.getActionListId(), actionListId_fromxml))
		beanObj.setActionListId(actionListId_fromxml);
	refGlobalId = beanObj.get_alertListId_globalId();
	Long alertListId_fromxml = getObjectIdByGlobalId(
			VValueList.class, refGlobalId);
	if (refGlobalId != null && alertListId_fromxml == null) {
		if (logger.isDebugEnabled()) {
			logger.debug((new StringBuilder("Reference object not found. src="))
					.append(obj).append(", referenceClass=").append(
							"VValueList").append(", referenceGlobalId=")
					.append(refGlobalId).toString());
		}
		return false;
	}
	if (!compareObjects(beanObj.getAlertListId(), alertListId_fromxml))
		beanObj.setAlertListId(alertListId_fromxml);
	return true;
}

public boolean isHavingStatus() {
	return false;
}

/**
 * The order number is used as the display name, so order 4 gives "4", and two rows with the same
 * order number get the same name.
 */
public Object getName(Object obj) throws Exception {
	VRuleSetRow beanObj = (VRuleSetRow) obj;
	return "" + beanObj.getOrderNumber();
}
}
