/*
 * Converts VTEntityDefEntityDefMap beans, which pair two VTEntityDef records, to and from an XML
 * form that carries global ids beside local numeric ids. toXML writes one element per bean, and
 * toObject rebuilds a bean from a map of element names to text. On import,
 * compareForPortableAttributes only reports field differences, while updatePortableAttributes also
 * copies the imported values onto the database bean. updateAllReferenceIds swaps the imported
 * numeric ids for local ones found by global id. The lookup helpers getGlobalIdForObject,
 * getObjectIdByGlobalId and compareObjects are inherited from AlvotoBaseBeanXML.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

public class VTEntityDefEntityDefMapXML extends AlvotoBaseBeanXML {
  /**
   * One logger shared by all instances: errors for skipped exports and unknown keys, debug output
   * for references that do not resolve.
   */
  static Logger logger = Logger.getLogger(VTEntityDefEntityDefMapXML.class);
  public void toXML(org.w3c.dom.Document doc,
										Element parentElement,
										Object beanObject) throws Exception {

    VTEntityDefEntityDefMap object = (VTEntityDefEntityDefMap)beanObject;
    String objectTag = "VTEntityDefEntityDefMap";
    String globalId = object.getGlobalId();

    
    // A bean is dropped only when it holds a non-null entityDefId1 that has no global id; a null
    // entityDefId1 passes this check and is exported.
    String entityDefId1_ref_globalId = getGlobalIdForObject(VTEntityDef.class, object.getEntityDefId1());
    if(object.getEntityDefId1() != null && entityDefId1_ref_globalId==null) {
      logger.error("Reference object not found for class=VTEntityDefEntityDefMap, attribute=entityDefId1, object="+object, new Throwable().fillInStackTrace());
      // Nothing has been attached to parentElement yet, so the document gets no partial element
      // and the caller sees no exception.
      return; //do not export this object 
    }
    
    String entityDefId2_ref_globalId = getGlobalIdForObject(VTEntityDef.class, object.getEntityDefId2());
    if(object.getEntityDefId2() != null && entityDefId2_ref_globalId==null) {
      logger.error("Reference object not found for class=VTEntityDefEntityDefMap, attribute=entityDefId2, object="+object, new Throwable().fillInStackTrace());
      return; //do not export this object 
    }
    

    // The child element is attached before its fields are written; the global id appears both as
    // the global_id attribute and as a globalId child.
    Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
    objectElement.setAttribute("global_id", globalId);
    // Times are written as epoch milliseconds, so a Date at 1500 ms becomes "1500", and a null
    // Date becomes "". toObject skips blank values, so a null time stays null after a round trip.
    XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime()==null?"":""+object.getCreateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime()==null?"":""+object.getUpdateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "mapId", object.getMapId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
		XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
		XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "entityDefId1", object.getEntityDefId1());
		// The global id is written beside the numeric id because updateAllReferenceIds maps it
		// back to a local id, replacing the numeric entityDefId1 read from the XML.
		XMLUtil.attachChildNode(doc, objectElement, "_entityDefId1_globalId", getGlobalIdForObject(VTEntityDef.class, object.getEntityDefId1()));

		XMLUtil.attachChildNode(doc, objectElement, "entityDefId2", object.getEntityDefId2());
		XMLUtil.attachChildNode(doc, objectElement, "_entityDefId2_globalId", getGlobalIdForObject(VTEntityDef.class, object.getEntityDefId2()));

		XMLUtil.attachChildNode(doc, objectElement, "relationType", object.getRelationType());
		// displayOrder is a primitive, so it is always written, with 0 as "0".
		XMLUtil.attachChildNode(doc, objectElement, "displayOrder", ""+object.getDisplayOrder());
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
  }


  public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
    VTEntityDefEntityDefMap object = new VTEntityDefEntityDefMap();

    // Keys match case-insensitively. A null or blank value leaves the field at its default, which
    // is null or 0 for displayOrder. A non-numeric value for a numeric key throws
    // NumberFormatException out of this method.
    Iterator iter = paramNVList.keySet().iterator();
    while(iter.hasNext()) {
      String key = (String)iter.next();
      String value = (String)paramNVList.get(key);
      if(value==null || value.trim().length()==0) continue;
      value = value.trim();
      
      if(key.equalsIgnoreCase("createTime")) {
        object.setCreateTime(new Date(Long.parseLong(value)));
        continue;
      }
			if(key.equalsIgnoreCase("updateTime")) {
        object.setUpdateTime(new Date(Long.parseLong(value)));
        continue;
      }
			if(key.equalsIgnoreCase("mapId")) {
        // A value such as " 42 " is trimmed above, so it parses to 42.
        object.setMapId(new Long(value));
        continue;
      }
			if(key.equalsIgnoreCase("globalId")) {
        object.setGlobalId(value);
        continue;
      }
			if(key.equalsIgnoreCase("name")) {
        object.setName(value);
        continue;
      }
			if(key.equalsIgnoreCase("nameRBKey")) {
        object.setNameRBKey(value);
        continue;
      }
			if(key.equalsIgnoreCase("description")) {
        object.setDescription(value);
        continue;
      }
			if(key.equalsIgnoreCase("descriptionRBKey")) {
        object.setDescriptionRBKey(value);
        continue;
      }
			if(key.equalsIgnoreCase("entityDefId1")) {
        object.setEntityDefId1(new Long(value));
        continue;
      }
			if(key.equalsIgnoreCase("_entityDefId1_globalId")) {
        // This global id is kept on the bean so updateAllReferenceIds can resolve entityDefId1
        // locally.
        object.set_entityDefId1_globalId(value);
        continue;
      }
			if(key.equalsIgnoreCase("entityDefId2")) {
        object.setEntityDefId2(new Long(value));
        continue;
      }
			if(key.equalsIgnoreCase("_entityDefId2_globalId")) {
        object.set_entityDefId2_globalId(value);
        continue;
      }
			if(key.equalsIgnoreCase("relationType")) {
        object.setRelationType(value);
        continue;
      }
			if(key.equalsIgnoreCase("displayOrder")) {
        object.setDisplayOrder(Integer.parseInt(value));
        continue;
      }
			if(key.equalsIgnoreCase("notes")) {
        object.setNotes(value);
        continue;
      }
			
// An unrecognized key is logged and skipped, and parsing goes on with the next key.
logger.error("Unknown element "+key+" for class VTEntityDefEntityDefMap");
    }
    return object;
  }


  public boolean isHavingStatus() {
    // Reports that this bean type has no status field.
    return false;
  }

  /**
   * Compares globalId, name, nameRBKey, description, descriptionRBKey, relationType, displayOrder
   * and notes. Ids, times and the two entity def references are not compared.
   */
  public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
    BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VTEntityDefEntityDefMap");
		VTEntityDefEntityDefMap obj1 = (VTEntityDefEntityDefMap)dbObj;
		VTEntityDefEntityDefMap obj2 = (VTEntityDefEntityDefMap)xmlObj;

		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
		  beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		}
		if(!compareObjects(obj1.getName(), obj2.getName())) {
		  beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
		}
		if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())) {
		  beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
		}
		if(!compareObjects(obj1. getDescription(), obj2.getDescription())) {
		  beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
		}
		if(!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
		  beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
		}

		if(!compareObjects(obj1.getRelationType(), obj2.getRelationType())) {
		  beanDiff.addDiff(obj1.getRelationType(), obj2.getRelationType(), "com.alvoto.vcrypt.xml.relationType");
		}
		// displayOrder is compared as an int and recorded as strings, so 3 against 5 adds the diff
		// "3" to "5".
		if(!(obj1.getDisplayOrder() ==obj2.getDisplayOrder())) {
		  beanDiff.addDiff(""+obj1.getDisplayOrder(), ""+obj2.getDisplayOrder(), "com.alvoto.vcrypt.xml.displayOrder");
		}
		if(!compareObjects(obj1.getNotes(), obj2.getNotes())) {
		  beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
		}

    return beanDiff;
  }


  /**
   * Same fields as compareForPortableAttributes, but each difference is also copied from xmlObj
   * onto dbObj. The two references are resolved through their global ids, so the caller's dbObj is
   * changed in place.
   */
  public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
    BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VTEntityDefEntityDefMap");
		VTEntityDefEntityDefMap obj1 = (VTEntityDefEntityDefMap)dbObj;
		VTEntityDefEntityDefMap obj2 = (VTEntityDefEntityDefMap)xmlObj;

		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
		  beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		  obj1.setGlobalId(obj2.getGlobalId());
		}
		if(!compareObjects(obj1.getName(), obj2.getName())) {
		  beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
		  obj1.setName(obj2.getName());
		}
		if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())) {
		  beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
		  obj1.setNameRBKey(obj2.getNameRBKey());
		}
		if(!compareObjects(obj1. getDescription(), obj2.getDescription())) {
		  beanDiff.addDiff(obj1. getDescription(), obj2. getDescription(), "com.alvoto.vcrypt.xml.description");
		  obj1. setDescription(obj2. getDescription());
		}
		if(!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
		  beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
		  obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}



    // The global id is copied unconditionally, and the local id is then looked up from it. A
    // global id that yields no local id sets entityDefId1 to null whenever dbObj had a value.
    obj1.set_entityDefId1_globalId(obj2.get_entityDefId1_globalId());
    Long entityDefId1_fromxml = getObjectIdByGlobalId(VTEntityDef.class, obj2.get_entityDefId1_globalId());

    if(!compareObjects(obj1.getEntityDefId1(), entityDefId1_fromxml)) {
      // The diff records obj2's numeric id as it was read from the XML, while the value actually
      // stored is the id resolved locally.
      beanDiff.addDiff(obj1.getEntityDefId1(), obj2.getEntityDefId1(), "com.alvoto.vcrypt.xml.entityDefId1");
      obj1.setEntityDefId1(entityDefId1_fromxml);
    }
    
    obj1.set_entityDefId2_globalId(obj2.get_entityDefId2_globalId());
    Long entityDefId2_fromxml = getObjectIdByGlobalId(VTEntityDef.class, obj2.get_entityDefId2_globalId());

    if(!compareObjects(obj1.getEntityDefId2(), entityDefId2_fromxml)) {
      beanDiff.addDiff(obj1.getEntityDefId2(), obj2.getEntityDefId2(), "com.alvoto.vcrypt.xml.entityDefId2");
      obj1.setEntityDefId2(entityDefId2_fromxml);
    }
    

		if(!compareObjects(obj1.getRelationType(), obj2.getRelationType())) {
		  beanDiff.addDiff(obj1.getRelationType(), obj2.getRelationType(), "com.alvoto.vcrypt.xml.relationType");
		  obj1.setRelationType(obj2.getRelationType());
		}
		if(!(obj1.getDisplayOrder() ==obj2.getDisplayOrder())) {
		  beanDiff.addDiff(""+obj1.getDisplayOrder(), ""+obj2.getDisplayOrder(), "com.alvoto.vcrypt.xml.displayOrder");
		  obj1.setDisplayOrder(obj2.getDisplayOrder());
		}
		if(!compareObjects(obj1.getNotes(), obj2.getNotes())) {
		  beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
		  obj1.setNotes(obj2.getNotes());
		}

    return beanDiff;
  }

  /**
   * Replaces the imported numeric ids with local ones, in order: the bean's own mapId, then
   * entityDefId1, then entityDefId2. It returns false at the first reference that cannot be
   * resolved, and any id already rewritten by then stays changed.
   */
  public boolean updateAllReferenceIds(Object obj) throws Exception {
    VTEntityDefEntityDefMap beanObj = (VTEntityDefEntityDefMap)obj;
    
    String refGlobalId = null;

    

    // handle primary key id
    Long mapId_fromxml = getObjectIdByGlobalId(VTEntityDefEntityDefMap.class, beanObj.getGlobalId());

  // mapId takes whatever the lookup returns for the bean's own global id, including null.
  if(!compareObjects(beanObj.getMapId(), mapId_fromxml)) {
    beanObj.setMapId(mapId_fromxml);
  }

    // handle reference id
    refGlobalId = beanObj.get_entityDefId1_globalId();
    Long entityDefId1_fromxml = getObjectIdByGlobalId(VTEntityDef.class, refGlobalId);
    // Only a non-null global id with no local match counts as unresolved. A null global id passes,
    // and the lookup result is assigned.
    if(refGlobalId!=null && entityDefId1_fromxml==null) {
      if(logger.isDebugEnabled()) 
        logger.debug("Reference object not found. src="+obj+", referenceClass="+"VTEntityDef"+", referenceGlobalId="+refGlobalId);
      return false;
    }
    if(!compareObjects(beanObj.getEntityDefId1(), entityDefId1_fromxml)) {
      beanObj.setEntityDefId1(entityDefId1_fromxml);
    }
    // handle reference id
    refGlobalId = beanObj.get_entityDefId2_globalId();
    Long entityDefId2_fromxml = getObjectIdByGlobalId(VTEntityDef.class, refGlobalId);
    // entityDefId1 has already been updated by this point, so a false return here leaves the bean
    // half-resolved.
    if(refGlobalId!=null && entityDefId2_fromxml==null) {
      if(logger.isDebugEnabled()) 
        logger.debug("Reference object not found. src="+obj+", referenceClass="+"VTEntityDef"+", referenceGlobalId="+refGlobalId);
      return false;
    }
    if(!compareObjects(beanObj.getEntityDefId2(), entityDefId2_fromxml)) {
      beanObj.setEntityDefId2(entityDefId2_fromxml);
    }


    // Returned only when both references resolved or had no global id.
    return true;
  }

}
