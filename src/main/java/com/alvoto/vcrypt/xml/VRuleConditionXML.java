/*
 * Converts VRuleCondition beans to and from XML and reconciles a database copy with an imported
 * copy. toXML writes one element per condition, keyed by its global id. It carries the referenced
 * VRuleVersion both as the numeric versionId and as that version's global id. toObject rebuilds a
 * bean from a map of string values, and updateAllReferenceIds then replaces numeric ids with the
 * local ones found by global id. The compare and update methods report, or report and apply,
 * differences in the portable fields. The last three methods give the status field's name and read
 * the condition name and its RBKey.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleVersion;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML import/export support for {@link VRuleCondition}.
 *
 * @see com.alvoto.vcrypt.xml.AlvotoBaseBeanXML
 */
public class VRuleConditionXML extends AlvotoBaseBeanXML {
   
   /**
    * Shared by all instances; receives the skip and unknown-key errors and the
    * unresolved-reference debug message.
    */
   static Logger logger=Logger.getLogger(VRuleConditionXML.class);
   
   
   /**
    * Writes nothing when versionId is set but no VRuleVersion global id exists for it. The check
    * runs before any node is attached, so no partial element is left under parentElement.
    * Otherwise it appends one VRuleCondition element with a global_id attribute and one child per
    * field.
    */
   public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
      VRuleCondition object = (VRuleCondition) beanObject;
      String objectTag = "VRuleCondition";
      
      String globalId = object.getGlobalId();
      String versionId_ref_globalId = getGlobalIdForObject(VRuleVersion.class, object.getVersionId());
      
      //Skip the object if a valid global id is not found for a non-null reference id
      if (object.getVersionId()!=null && versionId_ref_globalId==null) {
         // The Throwable only supplies a stack trace for the log; it is never thrown.
         logger.error("Reference object not found for class=VRuleCondition, attribute=versionId, object="+object, new Throwable().fillInStackTrace());
         return;
      }
      
      Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
      objectElement.setAttribute("global_id", globalId);
      XMLUtil.attachChildNode(doc, objectElement, "conditionId", object.getConditionId());
      XMLUtil.attachChildNode(doc, objectElement, "conditionName", object.getConditionName());
      XMLUtil.attachChildNode(doc, objectElement, "conditionNameRBKey", object.getConditionNameRBKey());
      XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
      XMLUtil.attachChildNode(doc, objectElement, "versionId", object.getVersionId());
      // The importing side resolves the version from this global id, in updatePortableAttributes
      // and updateAllReferenceIds, rather than from the numeric versionId above it.
      XMLUtil.attachChildNode(doc, objectElement, "_versionId_globalId", getGlobalIdForObject(VRuleVersion.class, object.getVersionId()));
      // Null timestamps are written as empty strings, which toObject skips, so they read back as
      // null. Otherwise the millisecond count from getTime() is written.
      XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime()==null ? "" : ""+object.getCreateTime().getTime());
      XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime()==null ? "" : ""+object.getUpdateTime().getTime());
      XMLUtil.attachChildNode(doc, objectElement, "minCompatibleVersion", object.getMinCompatibleVersion());
      XMLUtil.attachChildNode(doc, objectElement, "maxCompatibleVersion", object.getMaxCompatibleVersion());
      XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
      XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
      // conditionType and conditionStatus are ints written with ""+value, so they always carry a
      // number.
      XMLUtil.attachChildNode(doc, objectElement, "conditionType", ""+object.getConditionType());
      XMLUtil.attachChildNode(doc, objectElement, "conditionStatus", ""+object.getConditionStatus());
      XMLUtil.attachChildNode(doc, objectElement, "conditionData", object.getConditionData());
      XMLUtil.attachChildNode(doc, objectElement, "resultList", object.getResultList());
      XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
   }
   
   /**
    * Builds a new VRuleCondition from paramNVList. Keys match field names ignoring case, and
    * unknown keys are logged and dropped. Null or blank values are skipped, so the field keeps its
    * default. Non-numeric text in conditionId, versionId, a timestamp, conditionType or
    * conditionStatus throws NumberFormatException out of the method.
    */
   public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
      VRuleCondition object = new VRuleCondition(); 
      String key;
      String value;
      
      for (Iterator iter=paramNVList.keySet().iterator(); iter.hasNext(); ) {
         key = (String) iter.next();
         value = (String) paramNVList.get(key);
         if (value==null || value.trim().length()==0) continue;
         // Trimming applies to every field, free text such as description, conditionData and notes
         // included, so surrounding spaces in the XML are not kept; " 7 " for conditionType
         // becomes 7.
         value = value.trim();
         
         if (key.equalsIgnoreCase("conditionId")) object.setConditionId(new Long(value));
         else if (key.equalsIgnoreCase("conditionName")) object.setConditionName(value);
         else if (key.equalsIgnoreCase("conditionNameRBKey")) object.setConditionNameRBKey(value);
         else if (key.equalsIgnoreCase("globalId")) object.setGlobalId(value);
         else if (key.equalsIgnoreCase("versionId")) object.setVersionId(new Long(value));
         else if (key.equalsIgnoreCase("_versionId_globalId")) object.set_versionId_globalId(value);
         else if (key.equalsIgnoreCase("createTime")) object.setCreateTime(new Date(Long.parseLong(value)));
         else if (key.equalsIgnoreCase("updateTime")) object.setUpdateTime(new Date(Long.parseLong(value)));
         else if (key.equalsIgnoreCase("minCompatibleVersion")) object.setMinCompatibleVersion(value);
         else if (key.equalsIgnoreCase("maxCompatibleVersion")) object.setMaxCompatibleVersion(value);
         else if (key.equalsIgnoreCase("description")) object.setDescription(value);
         else if (key.equalsIgnoreCase("descriptionRBKey")) object.setDescriptionRBKey(value);
         else if (key.equalsIgnoreCase("conditionType")) object.setConditionType(Integer.parseInt(value));
         else if (key.equalsIgnoreCase("conditionStatus")) object.setConditionStatus(Integer.parseInt(value));
         else if (key.equalsIgnoreCase("conditionData")) object.setConditionData(value);
         else if (key.equalsIgnoreCase("resultList")) object.setResultList(value);
         else if (key.equalsIgnoreCase("notes")) object.setNotes(value);
         else {
            logger.error("Unknown element "+key+" for class VRuleCondition");
         }
      }
      
      return object;
   }
   
   /**
    * Read-only report of differences between the database bean and the imported bean, each
    * recorded as the database value, then the XML value. conditionId, versionId, the version
    * global id, createTime and updateTime are not compared.
    */
   public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
      BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleCondition");
      VRuleCondition obj1 = (VRuleCondition)dbObj;
      VRuleCondition obj2 = (VRuleCondition)xmlObj;
      
      if (!compareObjects(obj1.getConditionName(), obj2.getConditionName())) beanDiff.addDiff(obj1.getConditionName(), obj2.getConditionName(), "com.alvoto.vcrypt.xml.conditionName");
      if (!compareObjects(obj1.getConditionNameRBKey(), obj2.getConditionNameRBKey())) beanDiff.addDiff(obj1.getConditionNameRBKey(), obj2.getConditionNameRBKey(), "com.alvoto.vcrypt.xml.conditionNameRBKey");
      if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
      if (!compareObjects(obj1.getMinCompatibleVersion(), obj2.getMinCompatibleVersion())) beanDiff.addDiff(obj1.getMinCompatibleVersion(), obj2.getMinCompatibleVersion(), "com.alvoto.vcrypt.xml.minCompatibleVersion");
      if (!compareObjects(obj1.getMaxCompatibleVersion(), obj2.getMaxCompatibleVersion())) beanDiff.addDiff(obj1.getMaxCompatibleVersion(), obj2.getMaxCompatibleVersion(), "com.alvoto.vcrypt.xml.maxCompatibleVersion");
      if (!compareObjects(obj1.getDescription(), obj2.getDescription())) beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
      if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
      // The int fields are compared with != and added to the diff as strings.
      if (obj1.getConditionType() != obj2.getConditionType()) beanDiff.addDiff(""+obj1.getConditionType(), ""+obj2.getConditionType(), "com.alvoto.vcrypt.xml.conditionType");
      if (obj1.getConditionStatus() != obj2.getConditionStatus()) beanDiff.addDiff(""+obj1.getConditionStatus(), ""+obj2.getConditionStatus(), "com.alvoto.vcrypt.xml.conditionStatus");
      if (!compareObjects(obj1.getConditionData(), obj2.getConditionData())) beanDiff.addDiff(obj1.getConditionData(), obj2.getConditionData(), "com.alvoto.vcrypt.xml.conditionData");
      if (!compareObjects(obj1.getResultList(), obj2.getResultList())) beanDiff.addDiff(obj1.getResultList(), obj2.getResultList(), "com.alvoto.vcrypt.xml.resultList");
      if (!compareObjects(obj1.getNotes(), obj2.getNotes())) beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
      
      return beanDiff;
   }
   
   /**
    * Applies the XML bean's portable fields onto the database bean in place and records each
    * change in the returned BeanDiff. Unlike compareForPortableAttributes, it also resolves
    * versionId by looking up the local VRuleVersion id from the XML bean's version global id.
    * createTime, updateTime and conditionId are not touched.
    */
   public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
      BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleCondition");
      VRuleCondition obj1 = (VRuleCondition)dbObj;
      VRuleCondition obj2 = (VRuleCondition)xmlObj;
      
      //Set the values for the src obj and register diff
      if (!compareObjects(obj1.getConditionName(), obj2.getConditionName())) {
         beanDiff.addDiff(obj1.getConditionName(), obj2.getConditionName(), "com.alvoto.vcrypt.xml.conditionName");
         obj1.setConditionName(obj2.getConditionName());
      }
      if (!compareObjects(obj1.getConditionNameRBKey(), obj2.getConditionNameRBKey())) {
         beanDiff.addDiff(obj1.getConditionNameRBKey(), obj2.getConditionNameRBKey(), "com.alvoto.vcrypt.xml.conditionNameRBKey");
         obj1.setConditionNameRBKey(obj2.getConditionNameRBKey());
      }
      if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
         beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
         obj1.setGlobalId(obj2.getGlobalId());
      }
      
      //Set the referenced version id for the src obj and register diff
      obj1.set_versionId_globalId(obj2.get_versionId_globalId());
      // Example: if obj1.versionId is 5 and the global id resolves to 9, the diff records 5 and
      // obj2's own versionId, and obj1.versionId becomes 9.
      Long versionId_fromxml = getObjectIdByGlobalId(VRuleVersion.class, obj2.get_versionId_globalId());
      if (!compareObjects(obj1.getVersionId(), versionId_fromxml)) {
         // The recorded new value is obj2's raw source id, not the resolved local id.
         beanDiff.addDiff(obj1.getVersionId(), obj2.getVersionId(), "com.alvoto.vcrypt.xml.versionId");
         obj1.setVersionId(versionId_fromxml);
      }
      
      if (!compareObjects(obj1.getMinCompatibleVersion(), obj2.getMinCompatibleVersion())) {
         beanDiff.addDiff(obj1.getMinCompatibleVersion(), obj2.getMinCompatibleVersion(), "com.alvoto.vcrypt.xml.minCompatibleVersion");
         obj1.setMinCompatibleVersion(obj2.getMinCompatibleVersion());
      }
      if (!compareObjects(obj1.getMaxCompatibleVersion(), obj2.getMaxCompatibleVersion())) {
         beanDiff.addDiff(obj1.getMaxCompatibleVersion(), obj2.getMaxCompatibleVersion(), "com.alvoto.vcrypt.xml.maxCompatibleVersion");
         obj1.setMaxCompatibleVersion(obj2.getMaxCompatibleVersion());
      }
      if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
         beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
         obj1.setDescription(obj2.getDescription());
      }
      if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
         beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
         obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
      }
      if (obj1.getConditionType() != obj2.getConditionType()) {
         beanDiff.addDiff(""+obj1.getConditionType(), ""+obj2.getConditionType(), "com.alvoto.vcrypt.xml.conditionType");
         obj1.setConditionType(obj2.getConditionType());
      }
      if (obj1.getConditionStatus() != obj2.getConditionStatus()) {
         beanDiff.addDiff(""+obj1.getConditionStatus(), ""+obj2.getConditionStatus(), "com.alvoto.vcrypt.xml.conditionStatus");
         obj1.setConditionStatus(obj2.getConditionStatus());
      }
      if (!compareObjects(obj1.getConditionData(), obj2.getConditionData())) {
         beanDiff.addDiff(obj1.getConditionData(), obj2.getConditionData(), "com.alvoto.vcrypt.xml.conditionData");
         obj1.setConditionData(obj2.getConditionData());
      }
      if (!compareObjects(obj1.getResultList(), obj2.getResultList())) {
         beanDiff.addDiff(obj1.getResultList(), obj2.getResultList(), "com.alvoto.vcrypt.xml.resultList");
         obj1.setResultList(obj2.getResultList());
      }
      if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
         beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
         obj1.setNotes(obj2.getNotes());
      }
      
      return beanDiff;
   }
   
   /**
    * Replaces the bean's own conditionId with the id found for its global id, then its versionId
    * with the id found for the VRuleVersion global id. Returns false when a version global id is
    * set but resolves to nothing; versionId is then left unchanged, though conditionId has already
    * been rewritten. Returns true otherwise, including when no version global id is set.
    */
   public boolean updateAllReferenceIds(Object obj) throws Exception {
      VRuleCondition beanObj = (VRuleCondition)obj;
      
      String refGlobalId = null;
      
      //Update the reference id of the object itself
      Long conditionId_fromxml = getObjectIdByGlobalId(VRuleCondition.class, beanObj.getGlobalId());
      // The looked-up id replaces conditionId whenever the two differ.
      if (!compareObjects(beanObj.getConditionId(), conditionId_fromxml)) beanObj.setConditionId(conditionId_fromxml);
      
      refGlobalId = beanObj.get_versionId_globalId();
      //Update all the non-null reference ids for the src obj
      Long versionId_fromxml = getObjectIdByGlobalId(VRuleVersion.class, refGlobalId);
      // Only a set-but-unresolved reference fails; a null refGlobalId falls through, and the
      // lookup result is what the next comparison uses.
      if (refGlobalId!=null && versionId_fromxml==null) {
         if (logger.isDebugEnabled()) logger.debug("Reference object not found. src="+obj+", referenceClass=VRuleVersion, referenceGlobalId="+refGlobalId);
         return false;
      }
      if (!compareObjects(beanObj.getVersionId(), versionId_fromxml)) beanObj.setVersionId(versionId_fromxml);
      
      return true;
   }
   
   /**
    * Returns the name of the status field, conditionStatus, not its value.
    */
   public String getStatusField() {
      return "conditionStatus";
   }
   
   /**
    * The cast means any object other than a VRuleCondition throws ClassCastException. Returns the
    * condition name.
    */
   public Object getName(Object obj) throws Exception {
      VRuleCondition beanObj = (VRuleCondition)obj;
      return beanObj.getConditionName();
   }
   
   /**
    * Like getName, but returns the condition name's RBKey.
    */
   public Object getNameRBKey(Object obj) throws Exception {
      VRuleCondition beanObj = (VRuleCondition)obj;
      return beanObj.getConditionNameRBKey();
   }
   
}
