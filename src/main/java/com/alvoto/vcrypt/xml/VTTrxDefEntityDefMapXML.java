/*
 * Converts VTTrxDefEntityDefMap beans to and from XML and reconciles an imported bean with a
 * stored one. toXML writes each field as a child of a new VTTrxDefEntityDefMap element, adding the
 * global ids of the referenced VTTrxDef and VTEntityDef so references can be matched by global id
 * rather than by numeric id. toObject rebuilds a bean from parsed name/value pairs.
 * compareForPortableAttributes and updatePortableAttributes diff a stored bean against the
 * imported one, the latter also copying imported values in, and updateAllReferenceIds turns
 * imported global ids back into local numeric ids, returning false when a referenced object cannot
 * be found.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VTTrxDefEntityDefMapXML extends AlvotoBaseBeanXML {
  static Logger logger = Logger.getLogger(VTTrxDefEntityDefMapXML.class);

  /**
   * Appends one element for the bean under parentElement, but only after both reference checks
   * pass; the checks run first so that a bad reference leaves the document untouched rather than
   * holding a half-written element.
   */
  public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
    VTTrxDefEntityDefMap object = (VTTrxDefEntityDefMap)beanObject;

    String objectTag="VTTrxDefEntityDefMap", globalId, trxDefId_ref_globalId, entityDefId_ref_globalId;

    globalId = object.getGlobalId();

//    check references
    trxDefId_ref_globalId = this.getGlobalIdForObject(VTTrxDef.class, object.getTrxDefId());
    // A null trxDefId means there is no reference and passes; only a set id that yields no global
    // id stops the write.
    if (object.getTrxDefId() != null && trxDefId_ref_globalId == null) {
      // The Throwable only carries a stack trace, so the log shows where the failed export was
      // called from.
      logger.error("Reference object not found for class=VTTrxDefEntityDefMap, attribute=trxDefId, object="+object,
        new Throwable().fillInStackTrace());
      // Returning here writes nothing and throws nothing, so the caller learns of the skipped bean
      // only from the error log.
      return;
    }
    entityDefId_ref_globalId = this.getGlobalIdForObject(VTEntityDef.class, object.getEntityDefId());
    if (object.getEntityDefId() != null && entityDefId_ref_globalId == null) {
      logger.error("Reference object not found for class=VTTrxDefEntityDefMap, attribute=entityDefId, object="+object,
        new Throwable().fillInStackTrace());
      return;
    }

//    write object out as XML
    Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
    objectElement.setAttribute("global_id", globalId);
    // Times are written as epoch milliseconds and a null time as an empty string; toObject skips
    // blank values, so null comes back as null, and a time of 5000 ms is written as "5000" and
    // parsed back to the same instant.
    XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime()==null?"":""+object.getCreateTime().getTime());
    XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime()==null?"":""+object.getUpdateTime().getTime());

    XMLUtil.attachChildNode(doc, objectElement, "mapId", object.getMapId());

    XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
    XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
    XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());
    XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
    XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
    XMLUtil.attachChildNode(doc, objectElement, "trxDefId", object.getTrxDefId());
    // The reference's global id is written beside the raw id because the raw id may not match ids
    // in the importing store; updatePortableAttributes and updateAllReferenceIds resolve through
    // this value.
    XMLUtil.attachChildNode(doc, objectElement, "_trxDefId_globalId", getGlobalIdForObject(VTTrxDef.class, object.getTrxDefId()));
    XMLUtil.attachChildNode(doc, objectElement, "entityDefId", object.getEntityDefId());
    XMLUtil.attachChildNode(doc, objectElement, "_entityDefId_globalId", getGlobalIdForObject(VTEntityDef.class, object.getEntityDefId()));
    XMLUtil.attachChildNode(doc, objectElement, "relationType", object.getRelationType());
    // Numbers are turned into text by concatenation, so a displayOrder of 3 is written as "3" and
    // read back by Integer.parseInt in toObject.
    XMLUtil.attachChildNode(doc, objectElement, "displayOrder", ""+object.getDisplayOrder());
    XMLUtil.attachChildNode(doc, objectElement, "status", ""+object.getStatus());
    XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
  }

  /**
   * Builds a fresh bean from the element-name to text map; xmlAttrNVList is not read, so the
   * global_id attribute written by toXML plays no part and the globalId child element supplies
   * that value.
   */
  public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
    VTTrxDefEntityDefMap object = new VTTrxDefEntityDefMap();

    // Each key sets one field, so iteration order does not matter unless two keys differ only in
    // case, when the later one wins.
    Iterator iter = paramNVList.keySet().iterator();
    while (iter.hasNext()) {
      String key = (String) iter.next();
      String value = (String) paramNVList.get(key);
      // Blank or whitespace-only values are skipped, leaving that field as the new bean has it;
      // this is how the empty strings written for null times come back.
      if (value == null || value.trim().length()==0) {
        continue;
      }
      value = value.trim();

      // Matching ignores case, so "CREATETIME" sets the same field as "createTime".
      if (key.equalsIgnoreCase("createTime")) {
        // Text that is not a valid number makes Long.parseLong, new Long or Integer.parseInt throw
        // NumberFormatException, which aborts the whole conversion.
        object.setCreateTime(new java.util.Date(Long.parseLong(value)));
      } else if (key.equalsIgnoreCase("updateTime")) {
        object.setUpdateTime(new java.util.Date(Long.parseLong(value)));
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
      } else if (key.equalsIgnoreCase("trxDefId")) {
          object.setTrxDefId(new Long(value));
      } else if (key.equalsIgnoreCase("_trxDefId_globalId")) {
          // Only the reference's global id is kept here; turning it into a local trxDefId is left
          // to updateAllReferenceIds.
          object.set_trxDefId_globalId(value);
      } else if (key.equalsIgnoreCase("entityDefId")) {
          object.setEntityDefId(new Long(value));
      } else if (key.equalsIgnoreCase("_entityDefId_globalId")) {
          object.set_entityDefId_globalId(value);
      } else if (key.equalsIgnoreCase("relationType")) {
          object.setRelationType(value);
      } else if (key.equalsIgnoreCase("displayOrder")) {
          object.setDisplayOrder(Integer.parseInt(value));
      } else if (key.equalsIgnoreCase("status")) {
          object.setStatus(Integer.parseInt(value));
      } else if (key.equalsIgnoreCase("notes")) {
          object.setNotes(value);
      } else {
        // Unknown keys are logged and ignored, so extra elements do not stop the load.
        logger.error("Unknown element "+key+" for class VTTrxDefEntityDefMap");
      }
    }

    return object;
  }

  /**
   * Reports differences only and changes neither bean. It covers the descriptive fields,
   * relationType, displayOrder, status and notes, leaving out the times, mapId and both reference
   * ids, so beans differing only there get no entries from this method.
   */
  public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
    BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VTTrxDefEntityDefMap");
    VTTrxDefEntityDefMap obj1 = (VTTrxDefEntityDefMap) dbObj;
    VTTrxDefEntityDefMap obj2 = (VTTrxDefEntityDefMap) xmlObj;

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
    if (!compareObjects(obj1.getRelationType(), obj2.getRelationType()))
      beanDiff.addDiff(obj1.getRelationType(), obj2.getRelationType(), "com.alvoto.vcrypt.xml.relationType");
    // displayOrder and status are compared with != and recorded as text, so 2 against 5 records
    // the pair "2" and "5".
    if (obj1.getDisplayOrder() != obj2.getDisplayOrder())
      beanDiff.addDiff(""+obj1.getDisplayOrder(), ""+obj2.getDisplayOrder(), "com.alvoto.vcrypt.xml.displayOrder");
    if (obj1.getStatus() != obj2.getStatus())
      beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
    if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
      beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");

    return beanDiff;
  }

  /**
   * Makes the same checks as compareForPortableAttributes, but also copies each differing value
   * from the XML bean into dbObj and reconciles both references; the returned BeanDiff lists what
   * was overwritten.
   */
  public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
    BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VTTrxDefEntityDefMap");
    VTTrxDefEntityDefMap obj1 = (VTTrxDefEntityDefMap) dbObj;
    VTTrxDefEntityDefMap obj2 = (VTTrxDefEntityDefMap) xmlObj;

    // Each difference is recorded before the setter runs, so the diff keeps the old stored value.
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

    // references are resolved through the global ids carried in the XML
    obj1.set_trxDefId_globalId(obj2.get_trxDefId_globalId());
    // If the stored trxDefId is 12 and the XML's global id resolves to 12, no diff is recorded
    // even when the XML itself carried id 40.
    Long trxDefId_fromxml = (Long)this.getObjectIdByGlobalId(VTTrxDef.class, obj2.get_trxDefId_globalId());
    if (!compareObjects(obj1.getTrxDefId(), trxDefId_fromxml)) {
      // The second value is the id as it appeared in the XML, which may differ from the local one.
      beanDiff.addDiff(obj1.getTrxDefId(), obj2.getTrxDefId(), "com.alvoto.vcrypt.xml.trxDefId");
      // dbObj ends up holding whatever id the lookup returned for the XML's global id.
      obj1.setTrxDefId(trxDefId_fromxml);
    }
    obj1.set_entityDefId_globalId(obj2.get_entityDefId_globalId());
    // entityDefId is reconciled the same way as trxDefId above.
    Long entityDefId_fromxml = (Long)this.getObjectIdByGlobalId(VTEntityDef.class, obj2.get_entityDefId_globalId());
    if (!compareObjects(obj1.getEntityDefId(), entityDefId_fromxml)) {
      beanDiff.addDiff(obj1.getEntityDefId(), obj2.getEntityDefId(), "com.alvoto.vcrypt.xml.entityDefId");
      obj1.setEntityDefId(entityDefId_fromxml);
    }

    if (!compareObjects(obj1.getRelationType(), obj2.getRelationType())) {
      beanDiff.addDiff(obj1.getRelationType(), obj2.getRelationType(), "com.alvoto.vcrypt.xml.relationType");
      obj1.setRelationType(obj2.getRelationType());
    }
    if (obj1.getDisplayOrder() != obj2.getDisplayOrder()) {
      beanDiff.addDiff(""+obj1.getDisplayOrder(), ""+obj2.getDisplayOrder(), "com.alvoto.vcrypt.xml.displayOrder");
      obj1.setDisplayOrder(obj2.getDisplayOrder());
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
   * Rewrites the bean's own id and both reference ids from their global ids; returns false at the
   * first reference whose global id is set but matches no stored object, and true once both are
   * resolved.
   */
  public boolean updateAllReferenceIds(Object obj) throws Exception {
    VTTrxDefEntityDefMap beanObj = (VTTrxDefEntityDefMap) obj;
    String refGlobalId = null;

//    update primary key from the global id
    Long mapId_fromxml = (Long)this.getObjectIdByGlobalId(VTTrxDefEntityDefMap.class, beanObj.getGlobalId());
    // Unlike the references below, a failed lookup for the bean's own global id does not make this
    // method return false.
    if (!compareObjects(beanObj.getMapId(), mapId_fromxml))
      beanObj.setMapId(mapId_fromxml);

//    update all reference ids
    // trxDefId
    refGlobalId = beanObj.get_trxDefId_globalId();
    Long trxDefId_fromxml = (Long)this.getObjectIdByGlobalId(VTTrxDef.class, refGlobalId);
    // A null reference global id means the bean has no such reference and does not fail; only a
    // set global id with no local match does.
    if (refGlobalId != null && trxDefId_fromxml == null) {
      if (logger.isDebugEnabled()) {
        logger.debug("Reference object not found. src=" + obj +
                     ", referenceClass=" +"VTTrxDef"+
                     ", referenceGlobalId=" + refGlobalId);
      }
      // mapId has already been rewritten when this returns, so a false result does not mean the
      // bean is unchanged.
      return false;
    }
    if (!compareObjects(beanObj.getTrxDefId(), trxDefId_fromxml))
      beanObj.setTrxDefId(trxDefId_fromxml);

    // entityDefId
    refGlobalId = beanObj.get_entityDefId_globalId();
    Long entityDefId_fromxml = (Long)this.getObjectIdByGlobalId(VTEntityDef.class, refGlobalId);
    if (refGlobalId != null && entityDefId_fromxml == null) {
      if (logger.isDebugEnabled()) {
        logger.debug("Reference object not found. src=" + obj +
                     ", referenceClass=" +"VTEntityDef"+
                     ", referenceGlobalId=" + refGlobalId);
      }
      // By this point both mapId and trxDefId may already have been rewritten.
      return false;
    }
    if (!compareObjects(beanObj.getEntityDefId(), entityDefId_fromxml))
      beanObj.setEntityDefId(entityDefId_fromxml);

    // Reaching here means every reference that carried a global id was matched to a stored object.
    return true;
  }
}
