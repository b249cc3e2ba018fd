/*
 * Converts VTDataDefTranslation beans to and from XML and reconciles an imported bean with a
 * stored one. toXML writes one child element per attribute, and writes each source and destination
 * reference both as its local id and as a global id looked up by object type; toObject parses
 * nested element values back into a new bean. updateAllReferenceIds and updatePortableAttributes
 * turn those global ids back into local ids through the inherited getObjectIdByGlobalId, keyed by
 * the integer srcObjectType or destObjectType held on the bean. compareForPortableAttributes only
 * reports differences between a stored and an imported bean, while updatePortableAttributes also
 * copies the imported values onto the stored bean.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VTDataDefTranslationXML extends AlvotoBaseBeanXML {

    /**
     * Shared by all instances; used at error level for unresolved references on export and unknown
     * elements on import, and at debug level for unresolved references in updateAllReferenceIds.
     */
    static Logger logger = Logger.getLogger(VTDataDefTranslationXML.class);

    /**
     * Appends at most one element under parentElement. If a non-null source or destination id has
     * no global id, it logs and returns with nothing attached, so that bean is left out of the
     * document rather than failing the whole export.
     */
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
        VTDataDefTranslation object = (VTDataDefTranslation)beanObject;
        String objectTag = "VTDataDefTranslation";

        String globalId = object.getGlobalId();
        // The lookup is keyed by the source object type because the source can be of more than one
        // kind. A null srcObjectId passes the check below whatever the lookup returns; only a
        // non-null id with no global id stops the export.
        String srcObjectId_ref_globalId = getGlobalIdForObject(object.getSrcObjectType(), object.getSrcObjectId());
        if(object.getSrcObjectId() != null && srcObjectId_ref_globalId == null) {
            // A new Throwable is built only so the log shows the calling stack; nothing is thrown.
            logger.error("Reference object not found for class=VTDataDefTranslation, attribute=srcObjectId, object="+object,(new Throwable()).fillInStackTrace());
            return;
        }
        String destObjectId_ref_globalId = getGlobalIdForObject(object.getDestObjectType(), object.getDestObjectId());
        if(object.getDestObjectId() != null && destObjectId_ref_globalId == null) {
            logger.error("Reference object not found for class=VTDataDefTranslation, attribute=destObjectId, object="+object,(new Throwable()).fillInStackTrace());
            return;
        }

        // The element is created only after both reference checks, so an early return leaves
        // parentElement unchanged.
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        objectElement.setAttribute("global_id", globalId);

        // Times are written as epoch milliseconds, e.g. a Date 1000 ms after the epoch becomes
        // "1000"; a null time becomes an empty string, which toObject skips.
        XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null? "" : ""+object.getCreateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null? "" : ""+object.getUpdateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "translationId", object.getTranslationId());
        XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
        XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
        XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());
        XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
        XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
        // Primitive ints are written as decimal text by string concatenation, e.g. scheme 3
        // becomes "3"; toObject reads them back with Integer.parseInt.
        XMLUtil.attachChildNode(doc, objectElement, "translationScheme", ""+object.getTranslationScheme());
        XMLUtil.attachChildNode(doc, objectElement, "translationParams", object.getTranslationParams());
        XMLUtil.attachChildNode(doc, objectElement, "srcObjectType", ""+object.getSrcObjectType());
        // Both the local id and its global id are written; on import the global id is the one
        // resolved back to a local id.
        XMLUtil.attachChildNode(doc, objectElement, "srcObjectId", object.getSrcObjectId());
        // Resolved by the same type-and-id lookup as the check above, so here it is non-null
        // whenever srcObjectId is non-null.
        XMLUtil.attachChildNode(doc, objectElement, "_srcObjectId_globalId", getGlobalIdForObject(object.getSrcObjectType(), object.getSrcObjectId()));
        XMLUtil.attachChildNode(doc, objectElement, "destObjectType", ""+object.getDestObjectType());
        XMLUtil.attachChildNode(doc, objectElement, "destObjectId", object.getDestObjectId());
        XMLUtil.attachChildNode(doc, objectElement, "_destObjectId_globalId", getGlobalIdForObject(object.getDestObjectType(), object.getDestObjectId()));
        XMLUtil.attachChildNode(doc, objectElement, "relationType", object.getRelationType());
        XMLUtil.attachChildNode(doc, objectElement, "status", ""+object.getStatus());
        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
    }

    /**
     * @param xmlAttrNVList - contains attribute name-value list associated with the tag.
     * @param paramNVList - contains element name-value list that are nested inside the tag.
     * @return - bean corresponding to the object in xml specified with xmlAttrNVList+paramNVList
     */
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
        // Only paramNVList is read. Fields with no matching entry keep the bean's defaults.
        VTDataDefTranslation object = new VTDataDefTranslation();

        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            String value = (String)paramNVList.get(key);
            // Null or blank values are skipped, so the empty strings toXML writes for null times
            // leave the field unset instead of making Long.parseLong throw.
            if (value == null || value.trim().length() == 0) {
                continue;
            }
            value = value.trim();  // trim before using value

            // Keys match case-insensitively. A non-numeric value for a numeric field, e.g.
            // createTime "abc", throws NumberFormatException out of toObject, and the partly
            // filled bean is lost.
            if(key.equalsIgnoreCase("createTime")) {
                object.setCreateTime(new Date(Long.parseLong(value)));
            } else if(key.equalsIgnoreCase("updateTime")) {
                object.setUpdateTime(new Date(Long.parseLong(value)));
            } else if(key.equalsIgnoreCase("translationId")) {
                object.setTranslationId(new Long(value));
            } else if(key.equalsIgnoreCase("globalId")) {
                object.setGlobalId(value);
            } else if(key.equalsIgnoreCase("name")) {
                object.setName(value);
            } else if(key.equalsIgnoreCase("nameRBKey")) {
                object.setNameRBKey(value);
            } else if(key.equalsIgnoreCase("description")) {
                object.setDescription(value);
            } else if(key.equalsIgnoreCase("descriptionRBKey")) {
                object.setDescriptionRBKey(value);
            } else if(key.equalsIgnoreCase("translationScheme")) {
                object.setTranslationScheme(Integer.parseInt(value));
            } else if(key.equalsIgnoreCase("translationParams")) {
                object.setTranslationParams(value);
            } else if(key.equalsIgnoreCase("srcObjectType")) {
                object.setSrcObjectType(Integer.parseInt(value));
            } else if(key.equalsIgnoreCase("srcObjectId")) {
                // This is the exporting side's local id; updateAllReferenceIds replaces it with
                // the local id found through _srcObjectId_globalId and srcObjectType.
                object.setSrcObjectId(new Long(value));
            } else if(key.equalsIgnoreCase("_srcObjectId_globalId")) {
                object.set_srcObjectId_globalId(value);
            } else if(key.equalsIgnoreCase("destObjectType")) {
                object.setDestObjectType(Integer.parseInt(value));
            } else if(key.equalsIgnoreCase("destObjectId")) {
                object.setDestObjectId(new Long(value));
            } else if(key.equalsIgnoreCase("_destObjectId_globalId")) {
                object.set_destObjectId_globalId(value);
            } else if(key.equalsIgnoreCase("relationType")) {
                object.setRelationType(value);
            } else if(key.equalsIgnoreCase("status")) {
                object.setStatus(Integer.parseInt(value));
            } else if(key.equalsIgnoreCase("notes")) {
                object.setNotes(value);
            } else {
                // Unknown keys are logged and ignored, so an extra element does not abort the
                // import.
                logger.error("Unknown element "+key+" for class VTDataDefTranslation");
            }
        }
        return object;
    }

    /**
     * Reports, without changing either bean, differences in the fields treated as portable:
     * strings through compareObjects and ints through !=. Local ids, times and the source and
     * destination ids are not compared. Each entry lists the stored value first, then the XML
     * value, under a key prefixed with the package name.
     */
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VTDataDefTranslation");
        VTDataDefTranslation obj1 = (VTDataDefTranslation)dbObj;
        VTDataDefTranslation obj2 = (VTDataDefTranslation)xmlObj;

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
        // Ints are compared directly and passed to addDiff as strings, e.g. stored 2 and imported
        // 5 are recorded as "2" and "5".
        if (obj1.getTranslationScheme() != obj2.getTranslationScheme()) {
            beanDiff.addDiff(""+obj1.getTranslationScheme(), ""+obj2.getTranslationScheme(), "com.alvoto.vcrypt.xml.translationScheme");
        }
        if (!compareObjects(obj1.getTranslationParams(), obj2.getTranslationParams())) {
            beanDiff.addDiff(obj1.getTranslationParams(), obj2.getTranslationParams(), "com.alvoto.vcrypt.xml.translationParams");
        }
        if (obj1.getSrcObjectType() != obj2.getSrcObjectType()) {
            beanDiff.addDiff(""+obj1.getSrcObjectType(), ""+obj2.getSrcObjectType(), "com.alvoto.vcrypt.xml.srcObjectType");
        }
        if (obj1.getDestObjectType() != obj2.getDestObjectType()) {
            beanDiff.addDiff(""+obj1.getDestObjectType(), ""+obj2.getDestObjectType(), "com.alvoto.vcrypt.xml.destObjectType");
        }
        if (!compareObjects(obj1.getRelationType(), obj2.getRelationType())) {
            beanDiff.addDiff(obj1.getRelationType(), obj2.getRelationType(), "com.alvoto.vcrypt.xml.relationType");
        }
        if (obj1.getStatus() != obj2.getStatus()) {
            beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
        }
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
        }

        return beanDiff;
    }

    /**
     * Runs the same checks as compareForPortableAttributes, but also copies each differing XML
     * value onto dbObj, which is changed in place. It also resolves the source and destination ids
     * from global ids, which the compare method skips.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VTDataDefTranslation");
        VTDataDefTranslation obj1 = (VTDataDefTranslation)dbObj;
        VTDataDefTranslation obj2 = (VTDataDefTranslation)xmlObj;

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
        if (obj1.getTranslationScheme() != obj2.getTranslationScheme()) {
            beanDiff.addDiff(""+obj1.getTranslationScheme(), ""+obj2.getTranslationScheme(), "com.alvoto.vcrypt.xml.translationScheme");
            obj1.setTranslationScheme(obj2.getTranslationScheme());
        }
        if (!compareObjects(obj1.getTranslationParams(), obj2.getTranslationParams())) {
            beanDiff.addDiff(obj1.getTranslationParams(), obj2.getTranslationParams(), "com.alvoto.vcrypt.xml.translationParams");
            obj1.setTranslationParams(obj2.getTranslationParams());
        }
        if (obj1.getSrcObjectType() != obj2.getSrcObjectType()) {
            beanDiff.addDiff(""+obj1.getSrcObjectType(), ""+obj2.getSrcObjectType(), "com.alvoto.vcrypt.xml.srcObjectType");
            obj1.setSrcObjectType(obj2.getSrcObjectType());
        }
        // The stored bean always takes the imported global reference, whether or not it differs,
        // and this copy is not recorded in the diff.
        obj1.set_srcObjectId_globalId(obj2.get_srcObjectId_globalId());
        // The local id is resolved from the imported type and global id, not from the imported raw
        // id. The diff records the XML bean's own srcObjectId while dbObj receives the resolved
        // id: e.g. stored 10, imported raw 7 and resolved 12 give a diff of 10 against 7, and
        // dbObj ends with 12.
        Long srcObjectId_fromxml = getObjectIdByGlobalId(obj2.getSrcObjectType(), obj2.get_srcObjectId_globalId());
        if (!compareObjects(obj1.getSrcObjectId(), srcObjectId_fromxml)) {
            beanDiff.addDiff(obj1.getSrcObjectId(), obj2.getSrcObjectId(), "com.alvoto.vcrypt.xml.srcObjectId");
            obj1.setSrcObjectId(srcObjectId_fromxml);
        }
        if (obj1.getDestObjectType() != obj2.getDestObjectType()) {
            beanDiff.addDiff(""+obj1.getDestObjectType(), ""+obj2.getDestObjectType(), "com.alvoto.vcrypt.xml.destObjectType");
            obj1.setDestObjectType(obj2.getDestObjectType());
        }
        obj1.set_destObjectId_globalId(obj2.get_destObjectId_globalId());
        // Same resolution as for the source, using the imported destination type and global id.
        Long destObjectId_fromxml = getObjectIdByGlobalId(obj2.getDestObjectType(), obj2.get_destObjectId_globalId());
        if (!compareObjects(obj1.getDestObjectId(), destObjectId_fromxml)) {
            beanDiff.addDiff(obj1.getDestObjectId(), obj2.getDestObjectId(), "com.alvoto.vcrypt.xml.destObjectId");
            obj1.setDestObjectId(destObjectId_fromxml);
        }
        if (!compareObjects(obj1.getRelationType(), obj2.getRelationType())) {
            beanDiff.addDiff(obj1.getRelationType(), obj2.getRelationType(), "com.alvoto.vcrypt.xml.relationType");
            obj1.setRelationType(obj2.getRelationType());
        }
        if (obj1.getStatus() != obj2.getStatus()) {
            beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
            obj1.setStatus(obj2.getStatus());
        }
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
            obj1.setNotes(obj2.getNotes());
        }

        return beanDiff;
    }

    /**
     * Updates all reference ids using the globalId. Returns false if a reference object is not found.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        // Changes the bean in place: the primary key first, then the source reference, then the
        // destination reference. Because of this order, a false return can leave translationId
        // already updated and, when the source fails, the destination ids not yet touched.
        VTDataDefTranslation beanObj = (VTDataDefTranslation)obj;
        String refGlobalId = null;

        // Set bean primary key using globalId
        Long translationId_fromxml = getObjectIdByGlobalId(VTDataDefTranslation.class, beanObj.getGlobalId());
        // Unlike the references below, a failed primary-key lookup never returns false; the lookup
        // result is stored as it is.
        if (!compareObjects(beanObj.getTranslationId(), translationId_fromxml)) {
            beanObj.setTranslationId(translationId_fromxml);
        }


        // Foreign object reference
        refGlobalId = beanObj.get_srcObjectId_globalId();
        Long srcObjectId_fromxml = getObjectIdByGlobalId(beanObj.getSrcObjectType(), refGlobalId);
        // Fails only when a global id was given and could not be resolved; with a null global id
        // the check passes and srcObjectId is set to whatever the lookup returns.
        if (refGlobalId != null && srcObjectId_fromxml == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Reference object not found. src="+obj+", referenceClass="+"VTDataDef"+", referenceGlobalId="+refGlobalId);
            }
            return false;
        }
        if (!compareObjects(beanObj.getSrcObjectId(), srcObjectId_fromxml)) {
            beanObj.setSrcObjectId(srcObjectId_fromxml);
        }

        // Foreign object reference
        refGlobalId = beanObj.get_destObjectId_globalId();
        // Looked up by destination type, since the destination can be a different kind of object
        // from the source.
        Long destObjectId_fromxml = getObjectIdByGlobalId(beanObj.getDestObjectType(), refGlobalId);
        if (refGlobalId != null && destObjectId_fromxml == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Reference object not found. src="+obj+", referenceClass="+"VTDataDef"+", referenceGlobalId="+refGlobalId);
            }
            return false;
        }
        if (!compareObjects(beanObj.getDestObjectId(), destObjectId_fromxml)) {
            beanObj.setDestObjectId(destObjectId_fromxml);
        }

        // Reached only when every given global reference was resolved.
        return true;
    }


    public Object getNameRBKey(Object obj) throws Exception {
        // Picks a resource bundle key from the pair of source and destination types, not from the
        // bean's own nameRBKey field. An input definition mapped to an entity definition map gives
        // the entity source mapping key, and an input definition mapped to a data definition map
        // gives the transaction source mapping key. Any other pair, including a different source
        // type, returns an empty string.
        VTDataDefTranslation beanObj = (VTDataDefTranslation)obj;

        if (beanObj.getSrcObjectType() == ImportExportUtilBase.TRX_INPUT_DEF_TYPE
         && beanObj.getDestObjectType() == ImportExportUtilBase.TRX_DEF_ENTITY_DEF_MAP_TYPE) {
            return "oaam.snapshot.objectName.entitySourceMapping.rbkey";
        } else if (beanObj.getSrcObjectType() == ImportExportUtilBase.TRX_INPUT_DEF_TYPE
                && beanObj.getDestObjectType() == ImportExportUtilBase.DATA_DEF_MAP_TYPE) {
            return "oaam.snapshot.objectName.trxSourceMapping.rbkey";
        }
        return "";
    }
}
