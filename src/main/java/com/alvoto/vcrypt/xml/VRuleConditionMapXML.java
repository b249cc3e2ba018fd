/*
 * Converts VRuleConditionMap beans to and from XML elements and reconciles an imported bean with
 * one already stored locally. toXML writes each field as a child element and pairs each numeric
 * reference (versionId, ruleId, conditionId) with the referenced object's global id. toObject
 * reads those name/value pairs back into a fresh bean that still holds the source's numeric ids.
 * updateAllReferenceIds then swaps them for local ids found by global id, and
 * compareForPortableAttributes or updatePortableAttributes diff, or diff and copy, the portable
 * fields onto the database bean. Id lookups in both directions go through the inherited
 * getGlobalIdForObject and getObjectIdByGlobalId helpers.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleVersion;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * compareObjects, getGlobalIdForObject and getObjectIdByGlobalId are called unqualified and are
 * not declared here, so they come from AlvotoBaseBeanXML.
 */
public class VRuleConditionMapXML extends AlvotoBaseBeanXML {

    /**
     * Shared by all instances; it records errors for unresolvable references in toXML and unknown
     * keys in toObject, and debug messages in updateAllReferenceIds.
     */
    static Logger logger = Logger.getLogger(VRuleConditionMapXML.class);

    /** Looks up the global ids of the referenced objects and writes the bean as an xml element. */
    public void toXML(Document doc, Element parentElement, Object beanObject)
                    throws Exception {

        // Any other bean type fails here with a ClassCastException before anything is written.
        VRuleConditionMap object = (VRuleConditionMap) beanObject;
        String objectTag = "VRuleConditionMap";

        // If required reference fields cannot be found, then skip the bean
        
        String globalId = object.getGlobalId();

        // A null versionId passes this check. A non-null id with no global id is logged with a
        // stack trace and the whole bean is skipped. All three checks run before the element is
        // created, so a skipped bean leaves no partial element under the parent.
        String versionId_ref_globalId = getGlobalIdForObject(VRuleVersion.class, object.getVersionId());
        if (object.getVersionId() != null && versionId_ref_globalId == null) {
        logger.error("Reference object not found for class=VRuleConditionMap, " +
           "attribute=versionId, object=" + object ,
           new Throwable().fillInStackTrace());
           return;
        }

        // Same skip rule as for versionId, applied to the rule reference.
        String ruleId_ref_globalId = getGlobalIdForObject(VRule.class, object.getRuleId());
        if (object.getRuleId() != null && ruleId_ref_globalId == null) {
        logger.error("Reference object not found for class=VRuleConditionMap, " +
           "attribute=ruleId, object=" + object ,
           new Throwable().fillInStackTrace());
           return;
        }

        // Same skip rule again for the condition reference; only a bean passing all three checks
        // reaches the element creation below.
        String conditionId_ref_globalId = getGlobalIdForObject(VRuleCondition.class, object.getConditionId());
        if (object.getConditionId() != null && conditionId_ref_globalId == null) {
        logger.error("Reference object not found for class=VRuleConditionMap, " +
           "attribute=conditionId, object=" + object ,
           new Throwable().fillInStackTrace());
           return;
        }

        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);

        // The global id goes both on this attribute and, further down, into a globalId child
        // element; toObject reads the child element.
        objectElement.setAttribute("global_id", globalId);

// Dates are written as epoch milliseconds, so a time 1000 ms after the epoch becomes "1000". A
// null date becomes an empty string, which toObject skips, so the date stays null on the way back
// in.
XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime());
XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime());
        // This is the source environment's numeric id; on import updateAllReferenceIds replaces it
        // with the local id found through globalId.
        XMLUtil.attachChildNode(doc, objectElement, "mapId", object.getMapId());

        XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());

        XMLUtil.attachChildNode(doc, objectElement, "versionId", object.getVersionId());
        // This repeats the lookup done before the element was created. The numeric id and its
        // global id travel together so the reader can resolve the reference by global id.
        XMLUtil.attachChildNode(doc, objectElement, "_versionId_globalId", getGlobalIdForObject(VRuleVersion.class, object.getVersionId()));

        XMLUtil.attachChildNode(doc, objectElement, "mapName", object.getMapName());

        XMLUtil.attachChildNode(doc, objectElement, "mapNameRBKey", object.getMapNameRBKey());

        XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());

        XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());

        XMLUtil.attachChildNode(doc, objectElement, "ruleId", object.getRuleId());
        XMLUtil.attachChildNode(doc, objectElement, "_ruleId_globalId", getGlobalIdForObject(VRule.class, object.getRuleId()));

        XMLUtil.attachChildNode(doc, objectElement, "conditionId", object.getConditionId());
        XMLUtil.attachChildNode(doc, objectElement, "_conditionId_globalId", getGlobalIdForObject(VRuleCondition.class, object.getConditionId()));

        // Primitive values are written as their string form and parsed back in toObject. Status
        // and the two order fields use Integer.parseInt, and isPreCondition uses the Boolean
        // constructor.
        XMLUtil.attachChildNode(doc, objectElement, "status", "" + object.getStatus());

        XMLUtil.attachChildNode(doc, objectElement, "isPreCondition", "" + object.getIsPreCondition());

        XMLUtil.attachChildNode(doc, objectElement, "displayOrder", "" + object.getDisplayOrder());

        XMLUtil.attachChildNode(doc, objectElement, "executionOrder", "" + object.getExecutionOrder());

        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
}

    /** Builds a bean from the parsed xml name/value pairs. */
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
        // Any field whose key is absent or blank keeps whatever default the bean constructor gives
        // it.
        VRuleConditionMap object = new VRuleConditionMap();
        // Only paramNVList drives the loop, and iteration order does not matter because each key
        // sets a different field.
        Iterator iter = paramNVList.keySet().iterator();
        while(iter.hasNext()) {
           String key = (String)iter.next(); // the node name for the bean property
            
           String value = (String)paramNVList.get(key);

           // If value is null, then we should simply skip the element since the bean property has got a valid default
           // value.
           if (value == null || value.trim().length() == 0) continue;

           // Trimming lets padded text such as " 42 " parse as a number.
           value = value.trim();

           // Keys match case-insensitively, so "CREATETIME" also sets the create time. A
           // non-numeric value for any numeric key throws NumberFormatException out of this
           // method.
           if (key.equalsIgnoreCase("createTime")) {
                object.setCreateTime(new Date(Long.parseLong(value)));

           } else if (key.equalsIgnoreCase("updateTime")) {
                object.setUpdateTime(new Date(Long.parseLong(value)));

            } else if (key.equalsIgnoreCase("mapId")) {
                object.setMapId(new Long(value));
           } else if (key.equalsIgnoreCase("globalId")) {
                object.setGlobalId(value);
            } else if (key.equalsIgnoreCase("versionId")) {
                // Numeric reference ids are taken as written; they belong to the source
                // environment until updateAllReferenceIds rewrites them.
                object.setVersionId(new Long(value));
            } else if (key.equalsIgnoreCase("_versionId_globalId")) {
                object.set_versionId_globalId(value);
           } else if (key.equalsIgnoreCase("mapName")) {
                object.setMapName(value);
           } else if (key.equalsIgnoreCase("mapNameRBKey")) {
                object.setMapNameRBKey(value);
           } else if (key.equalsIgnoreCase("description")) {
                object.setDescription(value);
           } else if (key.equalsIgnoreCase("descriptionRBKey")) {
                object.setDescriptionRBKey(value);
            } else if (key.equalsIgnoreCase("ruleId")) {
                object.setRuleId(new Long(value));
            } else if (key.equalsIgnoreCase("_ruleId_globalId")) {
                object.set_ruleId_globalId(value);
            } else if (key.equalsIgnoreCase("conditionId")) {
                object.setConditionId(new Long(value));
            } else if (key.equalsIgnoreCase("_conditionId_globalId")) {
                object.set_conditionId_globalId(value);
           } else if (key.equalsIgnoreCase("status")) {
                object.setStatus(Integer.parseInt(value));
           } else if (key.equalsIgnoreCase("isPreCondition")) {
                // The Boolean constructor yields true only for "true" in any letter case; any
                // other text such as "yes" gives false.
                object.setIsPreCondition(new Boolean(value));
           } else if (key.equalsIgnoreCase("displayOrder")) {
                object.setDisplayOrder(Integer.parseInt(value));
           } else if (key.equalsIgnoreCase("executionOrder")) {
                object.setExecutionOrder(Integer.parseInt(value));
           } else if (key.equalsIgnoreCase("notes")) {
                object.setNotes(value);
           } else {
               // Unknown keys are logged and skipped, so the loop continues and the bean is still
               // returned.
               logger.error("Unknown element " + key + " for class VRuleConditionMap");
           }
        }
        return object;
    }
    
    /**
     * Compare only the portable attributes between xmlBean and dbBean.
     * The differences are returned in a BeanDiff object
     * @return comparison between two objects
     */
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
        // The diff is reported without changing either bean. Only globalId, names, descriptions,
        // status, isPreCondition, the two orders and notes are compared. Times, mapId and the
        // three references are left out here.
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleConditionMap");
        VRuleConditionMap obj1 = (VRuleConditionMap)dbObj;
        VRuleConditionMap obj2 = (VRuleConditionMap)xmlObj;

        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        if (!compareObjects(obj1.getMapName(), obj2.getMapName())) beanDiff.addDiff(obj1.getMapName(), obj2.getMapName(), "com.alvoto.vcrypt.xml.mapName");
        if (!compareObjects(obj1.getMapNameRBKey(), obj2.getMapNameRBKey())) beanDiff.addDiff(obj1.getMapNameRBKey(), obj2.getMapNameRBKey(), "com.alvoto.vcrypt.xml.mapNameRBKey");
        if (!compareObjects(obj1.getDescription(), obj2.getDescription())) beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
        if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
        // Primitive fields are compared with != and turned into strings for the diff, e.g. status
        // 1 against 2 is recorded as "1" and "2".
        if (obj1.getStatus() != obj2.getStatus()) beanDiff.addDiff("" + obj1.getStatus(), "" + obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
        if (obj1.getIsPreCondition() != obj2.getIsPreCondition()) beanDiff.addDiff("" + obj1.getIsPreCondition(), "" + obj2.getIsPreCondition(), "com.alvoto.vcrypt.xml.isPreCondition");
        if (obj1.getDisplayOrder() != obj2.getDisplayOrder()) beanDiff.addDiff("" + obj1.getDisplayOrder(), "" + obj2.getDisplayOrder(), "com.alvoto.vcrypt.xml.displayOrder");
        if (obj1.getExecutionOrder() != obj2.getExecutionOrder()) beanDiff.addDiff("" + obj1.getExecutionOrder(), "" + obj2.getExecutionOrder(), "com.alvoto.vcrypt.xml.executionOrder");
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
        return beanDiff;
    }

    /**
     * Checks the same fields as compareForPortableAttributes plus the three references, and copies
     * the xml value onto dbObj whenever it records a difference. The updated dbObj is the caller's
     * to persist; the returned diff lists what changed.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleConditionMap");
        VRuleConditionMap obj1 = (VRuleConditionMap)dbObj;
        VRuleConditionMap obj2 = (VRuleConditionMap)xmlObj;

        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
            beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
            obj1.setGlobalId(obj2.getGlobalId());
         }

        // The reference's global id is always copied over. The id stored is the one looked up
        // locally by that global id, not the xml bean's numeric id, because numeric ids differ
        // between environments. Whatever the lookup returns, null included, is stored when
        // compareObjects reports a difference.
        obj1.set_versionId_globalId(obj2.get_versionId_globalId());
        Long versionId_fromxml = getObjectIdByGlobalId(VRuleVersion.class, obj2.get_versionId_globalId());
        if (!compareObjects(obj1.getVersionId(), versionId_fromxml)) {
            // The diff pairs the old local id with the xml bean's own numeric id, which may
            // come from another environment.
            beanDiff.addDiff(obj1.getVersionId(), obj2.getVersionId(), "com.alvoto.vcrypt.xml.versionId");
            obj1.setVersionId(versionId_fromxml);
         }

        if (!compareObjects(obj1.getMapName(), obj2.getMapName())) {
            beanDiff.addDiff(obj1.getMapName(), obj2.getMapName(), "com.alvoto.vcrypt.xml.mapName");
            obj1.setMapName(obj2.getMapName());
         }

        if (!compareObjects(obj1.getMapNameRBKey(), obj2.getMapNameRBKey())) {
            beanDiff.addDiff(obj1.getMapNameRBKey(), obj2.getMapNameRBKey(), "com.alvoto.vcrypt.xml.mapNameRBKey");
            obj1.setMapNameRBKey(obj2.getMapNameRBKey());
         }

        if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
            beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
            obj1.setDescription(obj2.getDescription());
         }

        if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
            beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
            obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
         }

        // Same local-lookup rule as for versionId, applied to the rule reference.
        obj1.set_ruleId_globalId(obj2.get_ruleId_globalId());
        Long ruleId_fromxml = getObjectIdByGlobalId(VRule.class, obj2.get_ruleId_globalId());
        if (!compareObjects(obj1.getRuleId(), ruleId_fromxml)) {
            beanDiff.addDiff(obj1.getRuleId(), obj2.getRuleId(), "com.alvoto.vcrypt.xml.ruleId");
            obj1.setRuleId(ruleId_fromxml);
         }

        // Same local-lookup rule, applied to the condition reference.
        obj1.set_conditionId_globalId(obj2.get_conditionId_globalId());
        Long conditionId_fromxml = getObjectIdByGlobalId(VRuleCondition.class, obj2.get_conditionId_globalId());
        if (!compareObjects(obj1.getConditionId(), conditionId_fromxml)) {
            beanDiff.addDiff(obj1.getConditionId(), obj2.getConditionId(), "com.alvoto.vcrypt.xml.conditionId");
            obj1.setConditionId(conditionId_fromxml);
         }

        // Primitive fields need no id translation and are copied directly when they differ.
        if (obj1.getStatus() != obj2.getStatus()) {
            beanDiff.addDiff("" + obj1.getStatus(), "" + obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
            obj1.setStatus(obj2.getStatus());
         }

        if (obj1.getIsPreCondition() != obj2.getIsPreCondition()) {
            beanDiff.addDiff("" + obj1.getIsPreCondition(), "" + obj2.getIsPreCondition(), "com.alvoto.vcrypt.xml.isPreCondition");
            obj1.setIsPreCondition(obj2.getIsPreCondition());
         }

        if (obj1.getDisplayOrder() != obj2.getDisplayOrder()) {
            beanDiff.addDiff("" + obj1.getDisplayOrder(), "" + obj2.getDisplayOrder(), "com.alvoto.vcrypt.xml.displayOrder");
            obj1.setDisplayOrder(obj2.getDisplayOrder());
         }

        if (obj1.getExecutionOrder() != obj2.getExecutionOrder()) {
            beanDiff.addDiff("" + obj1.getExecutionOrder(), "" + obj2.getExecutionOrder(), "com.alvoto.vcrypt.xml.executionOrder");
            obj1.setExecutionOrder(obj2.getExecutionOrder());
         }

        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
            obj1.setNotes(obj2.getNotes());
         }

        return beanDiff;
    }

    /**
     * This checks if all the references exist in the environment and
     * updates the various reference ids with local environment values.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        // The order of steps matters. mapId is resolved first and is never a failure case. Each
        // reference then fails fast. If versionId resolves but the rule's global id is missing
        // locally, the method returns false with mapId and versionId already rewritten and
        // conditionId untouched.
        VRuleConditionMap beanObj = (VRuleConditionMap) obj;
        // A single variable is reused for each of the three reference checks in turn.
        String refGlobalId = null;

        // The bean's own global id gives the local row id. The result replaces mapId whenever it
        // differs, even if the lookup found nothing.
        Long mapId_fromxml = getObjectIdByGlobalId(VRuleConditionMap.class, beanObj.getGlobalId());
        if (!compareObjects(beanObj.getMapId(), mapId_fromxml)) beanObj.setMapId(mapId_fromxml);


        refGlobalId = beanObj.get_versionId_globalId();
        Long versionId_fromxml = getObjectIdByGlobalId(VRuleVersion.class, refGlobalId);
        // A reference with no global id is treated as optional and passes. Only a global id that
        // is present but unknown locally fails the import of this bean.
        if (refGlobalId != null
            && versionId_fromxml == null) {
            // The guard avoids building the message string when debug logging is off.
            if (logger.isDebugEnabled()) {
                logger.debug("Reference object not found. src=" + obj
                    + ", referenceClass=" + "VRuleVersion"
                    + ", referenceGlobalId=" + refGlobalId);
            }
            return false;
        }
        if (!compareObjects(beanObj.getVersionId(), versionId_fromxml)) beanObj.setVersionId(versionId_fromxml);

        refGlobalId = beanObj.get_ruleId_globalId();
        Long ruleId_fromxml = getObjectIdByGlobalId(VRule.class, refGlobalId);
        // Same optional-or-resolvable rule, for the rule reference.
        if (refGlobalId != null
            && ruleId_fromxml == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Reference object not found. src=" + obj
                    + ", referenceClass=" + "VRule"
                    + ", referenceGlobalId=" + refGlobalId);
            }
            return false;
        }
        if (!compareObjects(beanObj.getRuleId(), ruleId_fromxml)) beanObj.setRuleId(ruleId_fromxml);

        refGlobalId = beanObj.get_conditionId_globalId();
        Long conditionId_fromxml = getObjectIdByGlobalId(VRuleCondition.class, refGlobalId);
        // Same rule for the condition reference; passing it means all three references were
        // resolved or absent.
        if (refGlobalId != null
            && conditionId_fromxml == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Reference object not found. src=" + obj
                    + ", referenceClass=" + "VRuleCondition"
                    + ", referenceGlobalId=" + refGlobalId);
            }
            return false;
        }
        if (!compareObjects(beanObj.getConditionId(), conditionId_fromxml)) beanObj.setConditionId(conditionId_fromxml);

        return true;
    }

    /**
     * The global id doubles as the display name for this bean.
     */
    public Object getName(Object obj) throws Exception {
        VRuleConditionMap beanObj = (VRuleConditionMap) obj;
        return beanObj.getGlobalId();
    }
}
