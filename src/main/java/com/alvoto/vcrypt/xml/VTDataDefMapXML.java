/*
 * Converts VTDataDefMap beans to and from XML and reconciles an imported copy with the stored one.
 * toXML first resolves the global ids of the referenced data definition and parent object, then
 * writes one child element per field plus those global ids. toObject rebuilds a bean from
 * name/value text pairs. The compare and update methods diff the portable fields of a database
 * bean and an XML bean, and updatePortableAttributes also copies the XML values onto the database
 * bean. updateAllReferenceIds swaps stored local ids for the ones found by global id, so imported
 * references point at rows in this database.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The global id lookups (getGlobalIdForObject, getObjectIdByGlobalId) and compareObjects used
 * throughout come from AlvotoBaseBeanXML.
 */
public class VTDataDefMapXML extends AlvotoBaseBeanXML {
  /**
   * Shared by all instances; it logs errors for unresolved references and unknown keys, and debug
   * messages in updateAllReferenceIds.
   */
  static Logger logger = Logger.getLogger(VTDataDefMapXML.class);
  public VTDataDefMapXML() {
  }

  /**
   * beanObject must be a VTDataDefMap or the cast throws ClassCastException. Both references are
   * checked before anything is attached, so a bean with an unresolvable reference adds no element
   * at all rather than a partial one.
   */
  public void toXML(Document doc, Element parentElement, Object beanObject)
    throws Exception {
    VTDataDefMap object = (VTDataDefMap)beanObject;
    String objectTag = "VTDataDefMap";

    String globalId = object.getGlobalId();
    String dataDefId_ref_globalId = getGlobalIdForObject(VTDataDef.class, object.getDataDefId());
    // The check fails only when a local id is set but has no global id; a null dataDefId passes
    // and is written as an empty reference.
    if ((object.getDataDefId() != null) && (dataDefId_ref_globalId == null)) {
      logger.error("Reference object not found for class=VTDataDefMap, " +
                   "attribute=dataDefId, object=" + object, new Throwable().fillInStackTrace());
      return; //don't add the node
    }
    // The parent can be of several classes, so the lookup is keyed by the int parentObjectType
    // rather than by a Class.
    String parentObjectId_ref_globalId = getGlobalIdForObject(object.getParentObjectType(), object.getParentObjectId());
    if ((object.getParentObjectId() != null) && (parentObjectId_ref_globalId == null)) {
      logger.error("Reference object not found for class=VTDataDefMap, " +
                   "attribute=parentObjectId, object=" + object, new Throwable().fillInStackTrace());
      return; //don't add the node
    }

    Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
    // The global id is written both as this attribute and as the globalId child element below.
    objectElement.setAttribute("global_id", globalId);
    // Times are written as epoch milliseconds, so a Date 1000 ms after the epoch becomes "1000"; a
    // null time becomes "", which toObject skips, so it comes back as null.
    XMLUtil.attachChildNode(doc, objectElement, "createTime", (object.getCreateTime()==null?
                                                       "": ""+object.getCreateTime().getTime()));
    XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object.getUpdateTime()==null?
                                                       "": ""+object.getUpdateTime().getTime()));
    XMLUtil.attachChildNode(doc, objectElement, "mapId", object.getMapId());
    XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
    XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
    XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());
    XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
    XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
    XMLUtil.attachChildNode(doc, objectElement, "dataDefId", object.getDataDefId());
    // The global id goes next to the local id because the local id is only meaningful in the
    // exporting database; importers resolve this value instead.
    XMLUtil.attachChildNode(doc, objectElement, "_dataDefId_globalId",
                            getGlobalIdForObject(VTDataDef.class, object.getDataDefId()));
    // parentObjectType is an int, so concatenation always yields its decimal text.
    XMLUtil.attachChildNode(doc, objectElement, "parentObjectType", "" + object.getParentObjectType());
    XMLUtil.attachChildNode(doc, objectElement, "parentObjectId", object.getParentObjectId());
    XMLUtil.attachChildNode(doc, objectElement, "_parentObjectId_globalId",
                            getGlobalIdForObject(object.getParentObjectType(),
                                                 object.getParentObjectId()));
    XMLUtil.attachChildNode(doc, objectElement, "relationType", object.getRelationType());
    XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
  }

  /**
   * Keys in paramNVList match case-insensitively. Values are trimmed, and null or blank values are
   * skipped, leaving that field unset. If two keys differ only in case, the one iterated later
   * wins. A malformed number throws NumberFormatException out of the method. Unknown keys are only
   * logged.
   */
  public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
    VTDataDefMap object = new VTDataDefMap();
    Iterator iter = paramNVList.keySet().iterator();
    while (iter.hasNext()) {
      String key = (String) iter.next();
      String value = (String) paramNVList.get(key);
      if (value == null || value.trim().length() == 0) {
        continue;
      }
      value = value.trim();
      if (key.equalsIgnoreCase("createTime")) {
        // Inverse of toXML: "1000" becomes the Date 1000 ms after the epoch.
        object.setCreateTime(new Date(Long.parseLong(value)));
      } else if (key.equalsIgnoreCase("updateTime")) {
        object.setUpdateTime(new Date(Long.parseLong(value)));
      } else if (key.equalsIgnoreCase("mapId")) {
        object.setMapId(new Long(value));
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
      } else if (key.equalsIgnoreCase("dataDefId")) {
        object.setDataDefId(new Long(value));
      } else if (key.equalsIgnoreCase("_dataDefId_globalId")) {
        object.set_dataDefId_globalId(value);
      } else if (key.equalsIgnoreCase("parentObjectType")) {
        // Integer.parseInt, so text like "3" becomes 3 and non-numeric text throws.
        object.setParentObjectType(Integer.parseInt(value));
      } else if (key.equalsIgnoreCase("parentObjectId")) {
        object.setParentObjectId(new Long(value));
      } else if (key.equalsIgnoreCase("_parentObjectId_globalId")) {
        object.set_parentObjectId_globalId(value);
      } else if (key.equalsIgnoreCase("relationType")) {
        object.setRelationType(value);
      } else if (key.equalsIgnoreCase("notes")) {
        object.setNotes(value);
      } else {
        logger.error("Unknown element " + key + " for class VTDataDefMap");
      }
    }
    return object;
  }

  /**
   * Only portable fields are compared. Local ids (mapId, dataDefId, parentObjectId), the
   * timestamps and the reference global id fields are left out, so two copies of the same map from
   * different databases produce an empty diff.
   */
  public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
    BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VTDataDefMap");
    VTDataDefMap obj1 = (VTDataDefMap) dbObj;
    VTDataDefMap obj2 = (VTDataDefMap) xmlObj;
    if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
      beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
    if (!compareObjects(obj1.getName(), obj2.getName()))
      beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
    if (!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey()))
      beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
    if (!compareObjects(obj1.getDescription(), obj2.getDescription()))
      beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
    if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey()))
      beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
    // parentObjectType is a primitive int, so it is compared with != and turned into strings for
    // the diff.
    if (obj1.getParentObjectType() != obj2.getParentObjectType())
      beanDiff.addDiff(obj1.getParentObjectType() + "", obj2.getParentObjectType() + "", "com.alvoto.vcrypt.xml.parentObjectType");
    if (!compareObjects(obj1.getRelationType(), obj2.getRelationType()))
      beanDiff.addDiff(obj1.getRelationType(), obj2.getRelationType(), "com.alvoto.vcrypt.xml.relationType");
    if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
      beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
    return beanDiff;
  }

  /**
   * Same fields as compareForPortableAttributes, but each difference is also copied onto dbObj,
   * which is changed in place. The two references are also re-resolved: their local ids are looked
   * up in this database from the XML's global ids.
   */
  public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj)
    throws Exception {
    BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VTDataDefMap");
    VTDataDefMap obj1 = (VTDataDefMap) dbObj;
    VTDataDefMap obj2 = (VTDataDefMap) xmlObj;

    Long dataDefId_fromxml = null;
    Long parentObjectId_fromxml = null;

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
    // Reference global ids are copied without a check and record no diff.
    obj1.set_dataDefId_globalId(obj2.get_dataDefId_globalId());
    //get the db id from global id read from xml
    dataDefId_fromxml = getObjectIdByGlobalId(VTDataDef.class, obj2.get_dataDefId_globalId());
    if (!compareObjects(obj1.getDataDefId(), dataDefId_fromxml)) {
      // The first value recorded is the old local id and the second is the id read from the XML.
      beanDiff.addDiff(obj1.getDataDefId(), obj2.getDataDefId(), "com.alvoto.vcrypt.xml.dataDefId");
      obj1.setDataDefId(dataDefId_fromxml);
    }
    // Updating the type before the parent lookup keeps obj1's type and parent id consistent.
    if (obj1.getParentObjectType() != obj2.getParentObjectType()) {
      beanDiff.addDiff(obj1.getParentObjectType() + "", obj2.getParentObjectType() + "", "com.alvoto.vcrypt.xml.parentObjectType");
      obj1.setParentObjectType(obj2.getParentObjectType());
    }
    obj1.set_parentObjectId_globalId(obj2.get_parentObjectId_globalId());
    //get the db id from global id read from xml
    parentObjectId_fromxml = getObjectIdByGlobalId(obj2.getParentObjectType(), obj2.get_parentObjectId_globalId());
    if (!compareObjects(obj1.getParentObjectId(), parentObjectId_fromxml)) {
      // As with dataDefId, the recorded pair is the old local id and the id from the XML.
      beanDiff.addDiff(obj1.getParentObjectId(), obj2.getParentObjectId(), "com.alvoto.vcrypt.xml.parentObjectId");
      obj1.setParentObjectId(parentObjectId_fromxml);
    }
    if (!compareObjects(obj1.getRelationType(), obj2.getRelationType())) {
      beanDiff.addDiff(obj1.getRelationType(), obj2.getRelationType(), "com.alvoto.vcrypt.xml.relationType");
      obj1.setRelationType(obj2.getRelationType());
    }
    if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
      beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
      obj1.setNotes(obj2.getNotes());
    }
    return beanDiff;
  }

  /**
   * Rewrites the bean's local ids in place from its global ids and returns true when every
   * reference resolved. It returns false at the first unresolved reference, and fields set before
   * that point keep their new values; for example mapId is changed even if dataDefId then fails.
   */
  public boolean updateAllReferenceIds(Object obj) throws Exception {
    VTDataDefMap beanObj = (VTDataDefMap)obj;
    Long dataDefId_fromxml = null;
    String refGlobalId = null;

    // The map's own id is replaced by whatever the lookup returns for its global id.
    Long mapId_fromxml = getObjectIdByGlobalId(VTDataDefMap.class, beanObj.getGlobalId());
    if (!compareObjects(beanObj.getMapId(), mapId_fromxml)) {
      beanObj.setMapId(mapId_fromxml);
    }

    refGlobalId = beanObj.get_dataDefId_globalId();
    dataDefId_fromxml = getObjectIdByGlobalId(VTDataDef.class, refGlobalId);
    // A null reference global id is not a failure; dataDefId is then set to the lookup's result
    // for null.
    if ((refGlobalId != null) && (dataDefId_fromxml == null)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Reference object not found. " + "src=" + obj +
                     ", referenceClass=" + "VTDataDef" +
                     ", referenceGlobalId=" + refGlobalId);
      }
      return false;
    }
    if (!compareObjects(beanObj.getDataDefId(), dataDefId_fromxml)) {
      beanObj.setDataDefId(dataDefId_fromxml);
    }

    refGlobalId = beanObj.get_parentObjectId_globalId();
    // As in toXML, the parent's class is picked by parentObjectType.
    Long parentObjectId_fromxml = getObjectIdByGlobalId(beanObj.getParentObjectType(), refGlobalId);
    if ((refGlobalId != null) && (parentObjectId_fromxml == null)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Reference object not found. " + "src=" + obj +
                     ", referenceClass=" + "VTDataDef" +
                     ", referenceGlobalId=" + refGlobalId);
      }
      return false;
    }
    if (!compareObjects(beanObj.getParentObjectId(), parentObjectId_fromxml)) {
      beanObj.setParentObjectId(parentObjectId_fromxml);
    }

    return true;
  }

  /**
   * Returns a constant false for this bean type.
   */
  public boolean isHavingStatus() {
    return false;
  }

 /**
  * Picks the resource bundle key naming the snapshot object by relationType. A DATA_DEF_DATA
  * relation is further split by whether parentObjectType equals SnapshotUtil.TRX_DEF_TYPE. An
  * unmatched relationType yields "", and a null relationType throws NullPointerException at the
  * first equals.
  */
 public Object getNameRBKey(Object obj) throws Exception {
     VTDataDefMap beanObj = (VTDataDefMap)obj;
     if (beanObj.getRelationType().equals(EntityDef.DATA_DEF_DATA)) {
         if (beanObj.getParentObjectType() == SnapshotUtil.TRX_DEF_TYPE){
             return "oaam.snapshot.objectName.tranDataElements.rbkey";
         }
         return "oaam.snapshot.objectName.dataElements.rbkey";

     }else if (beanObj.getRelationType().equals(EntityDef.DATA_DEF_NAME)){
         return "oaam.snapshot.objectName.displayElements.rbkey";
     }else if (beanObj.getRelationType().equals(EntityDef.DATA_DEF_KEY)){
         return "oaam.snapshot.objectName.keyElements.rbkey";
     }else if (beanObj.getRelationType().equals(EntityDef.DATA_DEF_EXTID)){
         return "oaam.snapshot.objectName.externalIdElements.rbkey";
     } else if (beanObj.getRelationType().equals(EntityDef.DATA_DEF_SOURCE)){
         return "oaam.snapshot.objectName.sourceDataElements.rbkey";
     }
     return "";
 }

}
