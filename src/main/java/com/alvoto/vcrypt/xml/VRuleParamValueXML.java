/*
 * Converts VRuleParamValue beans to DOM XML and back, and reconciles imported beans with stored
 * ones through global ids instead of local numeric ids. toXML writes one element holding each
 * field, and next to each local reference id it writes the global id of the object it points to.
 * It refuses to write the element when a set reference has no global id. toObject rebuilds a bean
 * from element name/value pairs with those same names, keeping the imported global ids on the
 * bean. updatePortableAttributes copies imported values onto a stored bean and records each
 * change, while updateAllReferenceIds turns the imported global ids back into local ids, reporting
 * false when a referenced object cannot be found. longValue is handled as a VValueList reference
 * only when valueType equals LIST_TYPE; otherwise it is a plain number.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VRuleVersion;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * getGlobalIdForObject, getObjectIdByGlobalId and compareObjects are called here without a
 * qualifier and are not defined in this class, so they come from AlvotoBaseBeanXML.
 */
public class VRuleParamValueXML extends AlvotoBaseBeanXML {
    static Logger logger = Logger.getLogger(VRuleParamValueXML.class);

    /**
     * Loaded once when the class initialises, by the name "value.type.enum"; LIST_TYPE below is
     * read from it at the same moment.
     */
    private static UserDefEnum valueType = UserDefEnum.getEnum("value.type.enum");

    /**
     * The valueType code under which longValue holds the id of a VValueList entry rather than a
     * plain number; every LIST_TYPE branch in this class depends on it.
     */
    static final int LIST_TYPE = valueType.getElementValue("list");

    /**
     * Appends one VRuleParamValue element under parentElement. The four reference checks run
     * before anything is attached, and the first failure logs with a stack trace and returns, so
     * the parent never receives a partial element.
     */
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
        VRuleParamValue object = (VRuleParamValue) beanObject;

        String objectTag = "VRuleParamValue";
        String globalId = object.getGlobalId();
        // A null local id passes, since there is nothing to reference; only a set id whose target
        // has no global id aborts the export.
        String profileRuleMapId_ref_globalId = getGlobalIdForObject(VProfileRuleMap.class, object.getProfileRuleMapId());
        if (object.getProfileRuleMapId() != null && profileRuleMapId_ref_globalId == null) {
            logger.error("Reference object not found for class=VRuleParamValue, attribute=profileRuleMapId, object=" + object, new Throwable().fillInStackTrace());
            return;
        }
        String paramId_ref_globalId = getGlobalIdForObject(VRuleParam.class, object.getParamId());
        if (object.getParamId() != null && paramId_ref_globalId == null) {
            logger.error("Reference object not found for class=VRuleParamValue, attribute=paramId, object=" + object, new Throwable().fillInStackTrace());
            return;
        }
        String ruleConditionMapId_ref_globalId = getGlobalIdForObject(VRuleConditionMap.class, object.getRuleConditionMapId());
        if (object.getRuleConditionMapId() != null && ruleConditionMapId_ref_globalId == null) {
            logger.error("Reference object not found for class=VRuleParamValue, attribute=ruleConditionMapId, object=" + object, new Throwable().fillInStackTrace());
            return;
        }
        String versionId_ref_globalId = getGlobalIdForObject(VRuleVersion.class, object.getVersionId());
        if (object.getVersionId() != null && versionId_ref_globalId == null) {
            logger.error("Reference object not found for class=VRuleParamValue, attribute=versionId, object=" + object, new Throwable().fillInStackTrace());
            return;
        }
        // Only list-typed values treat longValue as a reference. Zero means no list entry and
        // passes. For example, longValue 0 is accepted, while longValue 42 with no VValueList
        // global id aborts; for other types longValue is not checked.
        if (object.getValueType() == LIST_TYPE) {
            String longValue_ref_globalId = getGlobalIdForObject(VValueList.class, new Long(object.getLongValue()));
            // for enum type (LIST_TYPE), a non-zero longValue must reference a VValueList that has a global id
            if (object.getLongValue() != 0 && longValue_ref_globalId == null) {
                logger.error("Reference object not found for class=VRuleParamValue, attribute=longValue, object=" + object, new Throwable().fillInStackTrace());
                return;
            }
        }

        // Each local id is followed by the global id of its target. The importing side can then
        // replace the exported local ids with its own through updateAllReferenceIds.
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        objectElement.setAttribute("global_id", globalId);
        XMLUtil.attachChildNode(doc, objectElement, "paramValueId", object.getParamValueId());
        XMLUtil.attachChildNode(doc, objectElement, "profileRuleMapId", object.getProfileRuleMapId());
        // The global id is looked up again here rather than reusing the value checked above; both
        // calls use the same class and id.
        XMLUtil.attachChildNode(doc, objectElement, "_profileRuleMapId_globalId", getGlobalIdForObject(VProfileRuleMap.class, object.getProfileRuleMapId()));
        XMLUtil.attachChildNode(doc, objectElement, "paramId", object.getParamId());
        XMLUtil.attachChildNode(doc, objectElement, "_paramId_globalId", getGlobalIdForObject(VRuleParam.class, object.getParamId()));
        XMLUtil.attachChildNode(doc, objectElement, "ruleConditionMapId", object.getRuleConditionMapId());
        XMLUtil.attachChildNode(doc, objectElement, "_ruleConditionMapId_globalId", getGlobalIdForObject(VRuleConditionMap.class, object.getRuleConditionMapId()));
        XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
        XMLUtil.attachChildNode(doc, objectElement, "versionId", object.getVersionId());
        XMLUtil.attachChildNode(doc, objectElement, "_versionId_globalId", getGlobalIdForObject(VRuleVersion.class, object.getVersionId()));
        // Dates are written as epoch milliseconds and null becomes an empty string. Because
        // toObject skips blank values, a null date comes back as null; for example, 1000 ms is
        // written as "1000" and read back as new Date(1000).
        XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "valueStatus", "" + object.getValueStatus());
        XMLUtil.attachChildNode(doc, objectElement, "valueType", "" + object.getValueType());
        XMLUtil.attachChildNode(doc, objectElement, "intValue", "" + object.getIntValue());
        XMLUtil.attachChildNode(doc, objectElement, "longValue", "" + object.getLongValue());
        // Written for every value type, looking longValue up as a VValueList id even when the
        // value is not list-typed. On import it is used only when valueType is LIST_TYPE.
        XMLUtil.attachChildNode(doc, objectElement, "_longValue_globalId", getGlobalIdForObject(VValueList.class, new Long(object.getLongValue())));
        XMLUtil.attachChildNode(doc, objectElement, "stringValue", object.getStringValue());
        XMLUtil.attachChildNode(doc, objectElement, "booleanValue", "" + object.getBooleanValue());
        XMLUtil.attachChildNode(doc, objectElement, "dateValue", object.getDateValue() == null ? "" : "" + object.getDateValue().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
    }

    /**
     * Builds a fresh bean from paramNVList only, and xmlAttrNVList is not read. Keys match the
     * element names written by toXML without regard to case. Blank values leave the bean's initial
     * field values, and malformed numbers throw NumberFormatException out of this method.
     */
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
        VRuleParamValue object = new VRuleParamValue();

        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String) paramNVList.get(key);
            // Empty elements, such as a null date written by toXML, are skipped so the matching
            // field stays unset instead of failing to parse.
            if (value == null || value.trim().length() == 0)
                continue;
            // Values are trimmed before parsing, so surrounding whitespace in the XML text does
            // not break Long.parseLong or Integer.parseInt.
            value = value.trim();
            if (key.equalsIgnoreCase("paramValueId")) {
                // This id comes from the exporting side; updateAllReferenceIds later replaces it
                // with the local id found through globalId.
                object.setParamValueId(new Long(value));
                continue;
            }
            if (key.equalsIgnoreCase("profileRuleMapId")) {
                object.setProfileRuleMapId(new Long(value));
                continue;
            }
            if (key.equalsIgnoreCase("_profileRuleMapId_globalId")) {
                // The referenced object's global id is kept on the bean so
                // updatePortableAttributes and updateAllReferenceIds can later find the matching
                // local id.
                object.set_profileRuleMapId_globalId(value);
                continue;
            }
            if (key.equalsIgnoreCase("paramId")) {
                object.setParamId(new Long(value));
                continue;
            }
            if (key.equalsIgnoreCase("_paramId_globalId")) {
                object.set_paramId_globalId(value);
                continue;
            }
            if (key.equalsIgnoreCase("ruleConditionMapId")) {
                object.setRuleConditionMapId(new Long(value));
                continue;
            }
            if (key.equalsIgnoreCase("_ruleConditionMapId_globalId")) {
                object.set_ruleConditionMapId_globalId(value);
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
            if (key.equalsIgnoreCase("createTime")) {
                // Reverses the epoch-millisecond encoding used by toXML; the same applies to
                // updateTime and dateValue.
                object.setCreateTime(new Date(Long.parseLong(value)));
                continue;
            }
            if (key.equalsIgnoreCase("updateTime")) {
                object.setUpdateTime(new Date(Long.parseLong(value)));
                continue;
            }
            if (key.equalsIgnoreCase("valueStatus")) {
                object.setValueStatus(Integer.parseInt(value));
                continue;
            }
            if (key.equalsIgnoreCase("valueType")) {
                object.setValueType(Integer.parseInt(value));
                continue;
            }
            if (key.equalsIgnoreCase("intValue")) {
                object.setIntValue(Integer.parseInt(value));
                continue;
            }
            if (key.equalsIgnoreCase("longValue")) {
                object.setLongValue(Long.parseLong(value));
                continue;
            }
            if (key.equalsIgnoreCase("_longValue_globalId")) {
                // Kept for every value type, but only read when valueType is LIST_TYPE.
                object.set_longValue_globalId(value);
                continue;
            }
            if (key.equalsIgnoreCase("stringValue")) {
                object.setStringValue(value);
                continue;
            }
            if (key.equalsIgnoreCase("booleanValue")) {
                // new Boolean(String) gives true only for "true" in any letter case; any other
                // text, such as "yes" or "1", becomes false.
                object.setBooleanValue(new Boolean(value));
                continue;
            }
            if (key.equalsIgnoreCase("dateValue")) {
                object.setDateValue(new Date(Long.parseLong(value)));
                continue;
            }
            if (key.equalsIgnoreCase("notes")) {
                object.setNotes(value);
                continue;
            }
            // An unrecognised key is logged and skipped, and the loop goes on, so one unknown
            // element does not stop the import.
            logger.error("Unknown element " + key + " for class VRuleParamValue");
        }

        return object;
    }

    /**
     * Reports differences between a stored bean and an imported one without changing either. Local
     * ids and createTime/updateTime are not compared, and neither is versionId. Only globalId and
     * the value fields are checked.
     */
    public com.alvoto.vcrypt.xml.BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
        // The diff is labelled with the bean name, and each entry carries the stored value first
        // and the imported value second.
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleParamValue");
        VRuleParamValue obj1 = (VRuleParamValue) dbObj;
        VRuleParamValue obj2 = (VRuleParamValue) xmlObj;
        // ignore paramId
        // ignore profileRuleMapId
        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
            beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        }
        // ignore ruleConditionMapId
        // ignore createTime
        // ignore updateTime
        if (obj1.getValueStatus() != obj2.getValueStatus()) {
            beanDiff.addDiff("" + obj1.getValueStatus(), "" + obj2.getValueStatus(), "com.alvoto.vcrypt.xml.valueStatus");
        }
        if (obj1.getValueType() != obj2.getValueType()) {
            beanDiff.addDiff("" + obj1.getValueType(), "" + obj2.getValueType(), "com.alvoto.vcrypt.xml.valueType");
        }
        if (obj1.getIntValue() != obj2.getIntValue()) {
            beanDiff.addDiff("" + obj1.getIntValue(), "" + obj2.getIntValue(), "com.alvoto.vcrypt.xml.intValue");
        }
        if (obj1.getLongValue() != obj2.getLongValue()) {
            beanDiff.addDiff("" + obj1.getLongValue(), "" + obj2.getLongValue(), "com.alvoto.vcrypt.xml.longValue");
        }
        if (!compareObjects(obj1.getStringValue(), obj2.getStringValue())) {
            beanDiff.addDiff(obj1.getStringValue(), obj2.getStringValue(), "com.alvoto.vcrypt.xml.stringValue");
        }
        if (obj1.getBooleanValue() != obj2.getBooleanValue()) {
            beanDiff.addDiff("" + obj1.getBooleanValue(), "" + obj2.getBooleanValue(), "com.alvoto.vcrypt.xml.booleanValue");
        }
        if (!compareObjects(obj1.getDateValue(), obj2.getDateValue())) {
            beanDiff.addDiff(obj1.getDateValue(), obj2.getDateValue(), "com.alvoto.vcrypt.xml.dateValue");
        }
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
        }
        return beanDiff;
    }

    /**
     * Changes dbObj in place so that it matches xmlObj, adding one diff entry for each field that
     * changes. For a reference, the imported global id is looked up locally, and the local id
     * found, even null, replaces the stored one whenever the two differ.
     */
    public com.alvoto.vcrypt.xml.BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleParamValue");
        VRuleParamValue obj1 = (VRuleParamValue) dbObj;
        VRuleParamValue obj2 = (VRuleParamValue) xmlObj;

        // The imported global id is copied onto the stored bean before the lookup, so the bean
        // carries it whether or not a local object is found.
        obj1.set_profileRuleMapId_globalId(obj2.get_profileRuleMapId_globalId());
        Long profileRuleMapId_fromxml = getObjectIdByGlobalId(VProfileRuleMap.class, obj2.get_profileRuleMapId_globalId());
        if (!compareObjects(obj1.getProfileRuleMapId(), profileRuleMapId_fromxml)) {
            // The first value is the old local id. The second is the id from the exporting side.
            beanDiff.addDiff(obj1.getProfileRuleMapId(), obj2.getProfileRuleMapId(), "com.alvoto.vcrypt.xml.profileRuleMapId");
            obj1.setProfileRuleMapId(profileRuleMapId_fromxml);
        }
        obj1.set_paramId_globalId(obj2.get_paramId_globalId());
        Long paramId_fromxml = getObjectIdByGlobalId(VRuleParam.class, obj2.get_paramId_globalId());
        if (!compareObjects(obj1.getParamId(), paramId_fromxml)) {
            beanDiff.addDiff(obj1.getParamId(), obj2.getParamId(), "com.alvoto.vcrypt.xml.paramId");
            obj1.setParamId(paramId_fromxml);
        }
        obj1.set_ruleConditionMapId_globalId(obj2.get_ruleConditionMapId_globalId());
        Long ruleConditionMapId_fromxml = getObjectIdByGlobalId(VRuleConditionMap.class, obj2.get_ruleConditionMapId_globalId());
        if (!compareObjects(obj1.getRuleConditionMapId(), ruleConditionMapId_fromxml)) {
            beanDiff.addDiff(obj1.getRuleConditionMapId(), obj2.getRuleConditionMapId(), "com.alvoto.vcrypt.xml.ruleConditionMapId");
            obj1.setRuleConditionMapId(ruleConditionMapId_fromxml);
        }
        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
            beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
            obj1.setGlobalId(obj2.getGlobalId());
        }
        obj1.set_versionId_globalId(obj2.get_versionId_globalId());
        Long versionId_fromxml = getObjectIdByGlobalId(VRuleVersion.class, obj2.get_versionId_globalId());
        if (!compareObjects(obj1.getVersionId(), versionId_fromxml)) {
            beanDiff.addDiff(obj1.getVersionId(), obj2.getVersionId(), "com.alvoto.vcrypt.xml.versionId");
            obj1.setVersionId(versionId_fromxml);
        }
        // ignore createTime
        // ignore updateTime
        if (obj1.getValueStatus() != obj2.getValueStatus()) {
            beanDiff.addDiff("" + obj1.getValueStatus(), "" + obj2.getValueStatus(), "com.alvoto.vcrypt.xml.valueStatus");
            obj1.setValueStatus(obj2.getValueStatus());
        }
        // valueType is updated before the longValue branch below, so that branch sees the imported
        // type. For example, a stored plain value that is imported as LIST_TYPE has its longValue
        // translated as a VValueList reference.
        if (obj1.getValueType() != obj2.getValueType()) {
            beanDiff.addDiff("" + obj1.getValueType(), "" + obj2.getValueType(), "com.alvoto.vcrypt.xml.valueType");
            obj1.setValueType(obj2.getValueType());
        }
        if (obj1.getIntValue() != obj2.getIntValue()) {
            beanDiff.addDiff("" + obj1.getIntValue(), "" + obj2.getIntValue(), "com.alvoto.vcrypt.xml.intValue");
            obj1.setIntValue(obj2.getIntValue());
        }
        // check the value type first
        if (obj1.getValueType() == LIST_TYPE) {
            obj1.set_longValue_globalId(obj2.get_longValue_globalId());
            Long longValue_fromxml = getObjectIdByGlobalId(VValueList.class, obj2.get_longValue_globalId());
            if (!compareObjects(new Long(obj1.getLongValue()), longValue_fromxml)) {
                beanDiff.addDiff(new Long(obj1.getLongValue()), new Long(obj2.getLongValue()), "com.alvoto.vcrypt.xml.longValue");
                // When no local VValueList matches, longValue is reset to 0, the same "no entry"
                // value that toXML accepts without a reference.
                if (longValue_fromxml == null) {
                    obj1.setLongValue(0L);
                } else {
                    obj1.setLongValue(longValue_fromxml.longValue());
                }
            }
        } else {
            // Plain values have no reference to translate, so the imported number is copied as it
            // is.
            if (obj1.getLongValue() != obj2.getLongValue()) {
                beanDiff.addDiff("" + obj1.getLongValue(), "" + obj2.getLongValue(), "com.alvoto.vcrypt.xml.longValue");
                obj1.setLongValue(obj2.getLongValue());
            }
        }
        if (!compareObjects(obj1.getStringValue(), obj2.getStringValue())) {
            beanDiff.addDiff(obj1.getStringValue(), obj2.getStringValue(), "com.alvoto.vcrypt.xml.stringValue");
            obj1.setStringValue(obj2.getStringValue());
        }
        if (obj1.getBooleanValue() != obj2.getBooleanValue()) {
            beanDiff.addDiff("" + obj1.getBooleanValue(), "" + obj2.getBooleanValue(), "com.alvoto.vcrypt.xml.booleanValue");
            obj1.setBooleanValue(obj2.getBooleanValue());
        }
        // Only dateValue is compared here; createTime and updateTime are never copied from the
        // imported bean.
        if (!compareObjects(obj1.getDateValue(), obj2.getDateValue())) {
            beanDiff.addDiff(obj1.getDateValue(), obj2.getDateValue(), "com.alvoto.vcrypt.xml.dateValue");
            obj1.setDateValue(obj2.getDateValue());
        }
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
            obj1.setNotes(obj2.getNotes());
        }
        return beanDiff;
    }

    /**
     * Turns the global ids carried by an imported bean into local ids, changing the bean in place.
     * References are resolved in a fixed order, and the first set global id without a local match
     * returns false at once. Fields resolved before that point stay updated. The method returns
     * true once every reference is resolved.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        VRuleParamValue beanObj = (VRuleParamValue) obj;
        String refGlobalId = null;
        // The bean's own id is taken from its own globalId with no not-found check, so whatever
        // the lookup gives, including null, replaces the exported id.
        Long paramValueId_fromxml = getObjectIdByGlobalId(VRuleParamValue.class, beanObj.getGlobalId());
        if (!compareObjects(beanObj.getParamValueId(), paramValueId_fromxml)) {
            beanObj.setParamValueId(paramValueId_fromxml);
        }
        refGlobalId = beanObj.get_profileRuleMapId_globalId();
        Long profileRuleMapId_fromxml = getObjectIdByGlobalId(VProfileRuleMap.class, refGlobalId);
        // A null global id means no reference was exported and is not a failure. The lookup result
        // is still assigned below when it differs from the current id.
        if (refGlobalId != null && profileRuleMapId_fromxml == null) {
            if (logger.isDebugEnabled())
                logger.debug("Reference object not found. src=" + obj + ", referenceClass=VProfileRuleMap, referenceGlobalId=" + refGlobalId);
            return false;
        }
        if (!compareObjects(beanObj.getProfileRuleMapId(), profileRuleMapId_fromxml)) {
            beanObj.setProfileRuleMapId(profileRuleMapId_fromxml);
        }

        refGlobalId = beanObj.get_paramId_globalId();
        Long paramId_fromxml = getObjectIdByGlobalId(VRuleParam.class, refGlobalId);
        if (refGlobalId != null && paramId_fromxml == null) {
            if (logger.isDebugEnabled())
                logger.debug("Reference object not found. src=" + obj + ", referenceClass=VRuleParam, referenceGlobalId=" + refGlobalId);
            return false;
        }
        if (!compareObjects(beanObj.getParamId(), paramId_fromxml)) {
            beanObj.setParamId(paramId_fromxml);
        }

        refGlobalId = beanObj.get_ruleConditionMapId_globalId();
        Long ruleConditionMapId_fromxml = getObjectIdByGlobalId(VRuleConditionMap.class, refGlobalId);
        if (refGlobalId != null && ruleConditionMapId_fromxml == null) {
            if (logger.isDebugEnabled())
                logger.debug("Reference object not found. src=" + obj + ", referenceClass=VRuleConditionMap, referenceGlobalId=" + refGlobalId);
            return false;
        }
        if (!compareObjects(beanObj.getRuleConditionMapId(), ruleConditionMapId_fromxml)) {
            beanObj.setRuleConditionMapId(ruleConditionMapId_fromxml);
        }

        refGlobalId = beanObj.get_versionId_globalId();
        Long versionId_fromxml = getObjectIdByGlobalId(VRuleVersion.class, refGlobalId);
        if (refGlobalId != null && versionId_fromxml == null) {
            if (logger.isDebugEnabled())
                logger.debug("Reference object not found. src=" + obj + ", referenceClass=VRuleVersion, referenceGlobalId=" + refGlobalId);
            return false;
        }
        if (!compareObjects(beanObj.getVersionId(), versionId_fromxml)) {
            beanObj.setVersionId(versionId_fromxml);
        }
        // check the value type first
        if (beanObj.getValueType() == LIST_TYPE) {
            refGlobalId = beanObj.get_longValue_globalId();
            Long longValue_fromxml = getObjectIdByGlobalId(VValueList.class, refGlobalId);
            if (refGlobalId != null && longValue_fromxml == null) {
                if (logger.isDebugEnabled())
                    logger.debug("Reference object not found. src=" + obj + ", referenceClass=VValueList, referenceGlobalId=" + refGlobalId);
                return false;
            }
            // When the lookup gives null, because no global id was exported, longValue becomes 0.
            // Otherwise it takes the local VValueList id, for example an exported 42 that resolves
            // locally to 7 becomes 7.
            if (!compareObjects(new Long(beanObj.getLongValue()), longValue_fromxml)) {
                if (longValue_fromxml == null) {
                    beanObj.setLongValue(0L);
                } else {
                    beanObj.setLongValue(longValue_fromxml.longValue());
                }
            }
        }
        return true;
    }

    /**
     * Names the status field; it matches the valueStatus element written by toXML and read by
     * toObject.
     */
    public String getStatusField() {
        return "valueStatus";
    }
}
