/*
 * Converts VPatternEntity beans to and from XML, writing references to VPattern and
 * VTTrxDefEntityDefMap by global id as well as by database id so they can be matched up again on
 * import. toXML writes one element per bean. toObject rebuilds a bean from name/value pairs,
 * including the _patternId_globalId and _trxEntityDefMapId_globalId fields. updateAllReferenceIds
 * and updatePortableAttributes later read those fields and turn them back into database ids.
 * compareForPortableAttributes and updatePortableAttributes both report differences as a BeanDiff,
 * and only the second copies the XML values into the database bean.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VPatternEntityXML extends AlvotoBaseBeanXML {

    /**
     * Shared by all instances; used for missing-reference errors in toXML, unknown keys in
     * toObject and debug output in updateAllReferenceIds.
     */
    static Logger logger = Logger.getLogger(VPatternEntityXML.class);

    /**
     * Both references are checked before anything is attached, so a bean whose non-null patternId
     * or trxEntityDefMapId has no global id is logged with a stack trace and skipped entirely,
     * leaving parentElement unchanged. A null reference id passes the check and is written as it
     * stands.
     */
    @Override
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
        VPatternEntity object = (VPatternEntity) beanObject;
        String objectTag = "VPatternEntity";
        String globalId = object.getGlobalId();
        String patternId_ref_globalId = getGlobalIdForObject(VPattern.class,object.getPatternId()); // null if not found.
        if (object.getPatternId() != null && patternId_ref_globalId == null) {
            logger.error("Reference object not found for class=VPatternEntity, attribute=patternId, object=" + object, new Throwable().fillInStackTrace());
            return;
        }
        String trxEntityDefMapId_ref_globalId = getGlobalIdForObject(VTTrxDefEntityDefMap.class,object.getTrxEntityDefMapId()); // null if not found.
        if (object.getTrxEntityDefMapId() != null && trxEntityDefMapId_ref_globalId == null) {
            logger.error("Reference object not found for class=VPatternEntity, attribute=trxEntityDefMapId, object=" + object, new Throwable().fillInStackTrace());
            return;
        }

        // all referenced objects already have their global ids in XML. we have the global ids for them. write it.
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        // The global id appears twice, as the global_id attribute and as the globalId child;
        // toObject only sees the child through paramNVList.
        objectElement.setAttribute("global_id", globalId);
        // Times are written as epoch milliseconds, so a date 1500 ms after the epoch becomes
        // "1500". A null date becomes an empty string, which toObject skips, leaving that field
        // unset.
        XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null ? "" : "" +  object.getCreateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : "" +  object.getUpdateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "patternEntityId", object.getPatternEntityId());
        XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
        XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
        XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());
        XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
        XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
        XMLUtil.attachChildNode(doc, objectElement, "patternId", object.getPatternId());
        // The global id is looked up again here rather than reusing the value checked above. The
        // raw database id on the previous line is only used as the XML-side value in diffs, while
        // import resolves the reference through this global id.
        XMLUtil.attachChildNode(doc, objectElement, "_patternId_globalId", getGlobalIdForObject(VPattern.class,object.getPatternId()));
        XMLUtil.attachChildNode(doc, objectElement, "trxEntityDefMapId", object.getTrxEntityDefMapId());
        XMLUtil.attachChildNode(doc, objectElement, "_trxEntityDefMapId_globalId", getGlobalIdForObject(VTTrxDefEntityDefMap.class,object.getTrxEntityDefMapId()));
        // Status is a primitive int, so it is always written as a decimal string and never left
        // empty.
        XMLUtil.attachChildNode(doc, objectElement, "status", "" + object.getStatus());
        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
    }

    /**
     * Keys are matched without regard to case and values are trimmed first. Blank or null values
     * are skipped, so those fields keep their new-bean defaults instead of being overwritten.
     */
    @Override
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
        VPatternEntity object = new VPatternEntity();
        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String) paramNVList.get(key);
            //skip blank values,, to retain db values
            if (value == null || value.trim().length() == 0) continue;
            value = value.trim();
            if (key.equalsIgnoreCase("createTime")) {
                // A non-numeric time, id or status makes the parse throw NumberFormatException,
                // which ends toObject with no bean returned.
                object.setCreateTime(new Date(Long.parseLong(value)));
            } else if (key.equalsIgnoreCase("updateTime")) {
                object.setUpdateTime(new Date(Long.parseLong(value)));
            } else if (key.equalsIgnoreCase("patternEntityId")) {
                object.setPatternEntityId(new Long(value));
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
            } else if (key.equalsIgnoreCase("patternId")) {
                object.setPatternId(new Long(value));
            } else if (key.equalsIgnoreCase("_patternId_globalId")) {
                object.set_patternId_globalId(value);
            } else if (key.equalsIgnoreCase("trxEntityDefMapId")) {
                object.setTrxEntityDefMapId(new Long(value));
            } else if (key.equalsIgnoreCase("_trxEntityDefMapId_globalId")) {
                object.set_trxEntityDefMapId_globalId(value);
            } else if (key.equalsIgnoreCase("status")) {
            	object.setStatus(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("notes")) {
                object.setNotes(value);
            } else {
                // An unrecognised key is only logged; its value is dropped and the loop goes on,
                // so an element added to toXML must also get a branch here.
                logger.error("Unknown element " + key + " for class VPatternEntity");
            }
        }
        return object;
    }

    /**
     * Compares only the portable fields: globalId, name and description with their RB keys, status
     * and notes. Times, patternEntityId and both references are left out, and neither bean is
     * modified. Each diff is labelled with a qualified key such as com.alvoto.vcrypt.xml.name.
     */
    @Override
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
        // make diff object
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VPatternEntity");
        VPatternEntity obj1 = (VPatternEntity) dbObj;
        VPatternEntity obj2 = (VPatternEntity) xmlObj;

        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
            beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        }
        if (!compareObjects(obj1.getName(), obj2.getName())) {
            beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
        }
        if (!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())) {
            beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
        }
        if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
            beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
        }
        if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
            beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
        }
        // Status is a primitive, so it is compared with != and turned into strings for the diff,
        // for example 1 and 2 become "1" and "2".
        if (obj1.getStatus() != obj2.getStatus()) {
            beanDiff.addDiff( "" + obj1.getStatus(), "" + obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
        }
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
        }
        return beanDiff;
    }

    /**
     * Does the same field checks as compareForPortableAttributes, but also copies each differing
     * XML value into dbObj. It also resolves both references through their global ids. The
     * returned diff lists only what changed.
     */
    @Override
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
        // make diff object
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VPatternEntity");
        VPatternEntity obj1 = (VPatternEntity) dbObj;
        VPatternEntity obj2 = (VPatternEntity) xmlObj;
        // everything except time and id fields.

        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
            beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
            obj1.setGlobalId(obj2.getGlobalId());
        }
        if (!compareObjects(obj1.getName(), obj2.getName())) {
            beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
            obj1.setName(obj2.getName());
        }
        if (!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())) {
            beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
            obj1.setNameRBKey(obj2.getNameRBKey());
        }
        if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
            beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
            obj1.setDescription(obj2.getDescription());
        }
        if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
            beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
            obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
        }
        // The global id is copied even when nothing else differs. The database id is then taken
        // from the global-id lookup, not from the XML's raw patternId, because database ids need
        // not match across databases.
        obj1.set_patternId_globalId(obj2.get_patternId_globalId());
        Long patternId_fromxml = getObjectIdByGlobalId(VPattern.class,obj2.get_patternId_globalId());
        if (!compareObjects(obj1.getPatternId(), patternId_fromxml)) {
            // The first value recorded is the old database id and the second is the raw id read
            // from the XML.
            beanDiff.addDiff(obj1.getPatternId(), obj2.getPatternId(), "com.alvoto.vcrypt.xml.patternId");
            obj1.setPatternId(patternId_fromxml);
        }
        // The same resolution as for patternId: the XML global id is copied unconditionally, and
        // the id looked up from it replaces the stored id when the two differ.
        obj1.set_trxEntityDefMapId_globalId(obj2.get_trxEntityDefMapId_globalId());
        Long trxEntityDefMapId_fromxml = getObjectIdByGlobalId(VTTrxDefEntityDefMap.class,obj2.get_trxEntityDefMapId_globalId());
        if (!compareObjects(obj1.getTrxEntityDefMapId(), trxEntityDefMapId_fromxml)) {
            // As with patternId, the diff pairs the old database id with the unmapped id from the
            // XML.
            beanDiff.addDiff(obj1.getTrxEntityDefMapId(), obj2.getTrxEntityDefMapId(), "com.alvoto.vcrypt.xml.trxEntityDefMapId");
            obj1.setTrxEntityDefMapId(trxEntityDefMapId_fromxml);
        }
        // Status has no null case, so any numeric difference is both recorded and copied.
        if (obj1.getStatus() != obj2.getStatus()) {
            beanDiff.addDiff( "" + obj1.getStatus(), "" + obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
            obj1.setStatus(obj2.getStatus());
        }
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
            obj1.setNotes(obj2.getNotes());
        }
        return beanDiff;
    }

    /**
     * update all reference ids from global ids (as in xml) to actual ids (as in db)
     *
     * @param obj
     * @return true if all objects are resolved, false otherwise.
     */
    @Override
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        // get the reference id of the target class using the global id of the object.
        VPatternEntity beanObj = (VPatternEntity) obj;
        // The bean's own id comes first: its global id is mapped to the id of the matching
        // database row. A missing match is not treated as a failure, so patternEntityId simply
        // takes the lookup result.
        String refGlobalId = null;
        Long patternEntityId_fromxml = getObjectIdByGlobalId(VPatternEntity.class,beanObj.getGlobalId());
        if (!compareObjects(beanObj.getPatternEntityId(), patternEntityId_fromxml)) {
            beanObj.setPatternEntityId(patternEntityId_fromxml);
        }
        refGlobalId = beanObj.get_patternId_globalId();
        Long patternId_fromxml = getObjectIdByGlobalId(VPattern.class,refGlobalId);
        // A reference with a global id that cannot be found returns false at once. Ids already set
        // above stay changed, and the trxEntityDefMapId reference is not examined on this call.
        if (refGlobalId != null && patternId_fromxml == null) {
            if (logger.isDebugEnabled())
                logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VPattern" + ", referenceGlobalId=" + refGlobalId);
            return false;
        }
        if (!compareObjects(beanObj.getPatternId(), patternId_fromxml)) {
            beanObj.setPatternId(patternId_fromxml);
        }
        // Resolution follows the same order and rule as patternId: a non-null global id with no
        // matching object makes the method return false.
        refGlobalId = beanObj.get_trxEntityDefMapId_globalId();
        Long trxEntityDefMapId_fromxml = getObjectIdByGlobalId(VTTrxDefEntityDefMap.class,refGlobalId);
        if (refGlobalId != null && trxEntityDefMapId_fromxml == null) {
            if (logger.isDebugEnabled())
                logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VTTrxDefEntityDefMap" + ", referenceGlobalId=" + refGlobalId);
            return false;
        }
        if (!compareObjects(beanObj.getTrxEntityDefMapId(), trxEntityDefMapId_fromxml)) {
            beanObj.setTrxEntityDefMapId(trxEntityDefMapId_fromxml);
        }
        // True is reached only after both references have either resolved or had a null global id.
        return true;
    }

    /**
     * get value of name attribute
     *
     * @param obj
     * @return
     * @throws Exception
     */
    @Override
    public Object getName(Object obj) throws Exception {
        // The cast throws ClassCastException for anything that is not a VPatternEntity; otherwise
        // the stored name is returned as is, possibly null.
        VPatternEntity beanObj = (VPatternEntity) obj;
        return beanObj.getName();
    }

    /**
     * get value of nameRBKey attribute
     *
     * @param obj
     * @return
     * @throws Exception
     */
    @Override
    public Object getNameRBKey(Object obj) throws Exception {
        // Same cast and behaviour as getName, returning the resource-bundle key for the name.
        VPatternEntity beanObj = (VPatternEntity) obj;
        return beanObj.getNameRBKey();
    }


}
