/*
 * Converts VEntityValueElement beans, each of which ties an entity id to a value list, to and from
 * XML. Across systems an element is identified by its list's global id rather than by the numeric
 * listId. updateRefs loads the VValueList for the element's listId and copies that list's global
 * id and type onto the element; toXML always calls it first, and getGlobalId and
 * getObjectByGlobalId call it only while the list type is 0. On import, toObject rebuilds the
 * bean, updateAllReferenceIds or updatePortableAttributes turn the list global id back into a
 * local listId, and getObjectByGlobalId finds the stored row by list global id plus entity id.
 * Comparison and update cover only entityId and the list reference.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VEntityValueElement;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VEntityValueElementXML extends AlvotoBaseBeanXML
{

  /**
   * Shared by all instances; used for unknown-key errors, missing-reference errors and debug
   * traces.
   */
  static Logger logger = Logger.getLogger (VEntityValueElementXML.class);

  /**
   * Only paramNVList is read; keys match case-insensitively, values are trimmed, and blank or null
   * values are skipped. A non-numeric value for an id, time or type key throws
   * NumberFormatException.
   */
  public Object toObject(Map xmlAttrNVList, Map paramNVList) {
    VEntityValueElement object = new VEntityValueElement();

    Iterator iter = paramNVList.keySet().iterator();
    while (iter.hasNext()) {
      String key = (String) iter.next();
      String value = (String) paramNVList.get (key);
      if (value == null) continue;
      if (value.trim().length() == 0) continue;
      value = value.trim();

      if (key.equalsIgnoreCase ("listId")) {
        object.setListId(new Long(value));
      } else if (key.equalsIgnoreCase("_listId_globalId")) {
        object.set_listId_globalId(value);
      } else if (key.equalsIgnoreCase("listType") || key.equalsIgnoreCase("_listType")) {
        // Both "listType" and "_listType" set the list type here.
        object.set_listType(new Integer(value));
      } else if (key.equalsIgnoreCase("elementId")) {
        object.setElementId(new Long(value));
      } else if (key.equalsIgnoreCase ("entityId")) {
        object.setEntityId(new Long(value));
      } else if (key.equalsIgnoreCase("createTime")) {
        object.setCreateTime(new Date(Long.parseLong(value)));
      } else if (key.equalsIgnoreCase("entTrxMapId")) {
        object.setEntTrxMapId(new Long(value));
      } else if (key.equalsIgnoreCase("entityKey")) {
        object.setEntityKey(value);
      } else if (key.equalsIgnoreCase("entityDefId")) {
        object.setEntityDefId(Long.parseLong(value));
      } else if (key.equalsIgnoreCase("notes")) {
        object.setNotes(value);
      } else if (key.equalsIgnoreCase("updateTime")) {
        object.setUpdateTime(new Date(Long.parseLong(value)));
      } else if (key.equalsIgnoreCase("validFrom")) {
        object.setValidFrom(new Date(Long.parseLong(value)));
      } else if (key.equalsIgnoreCase("validTill")) {
        object.setValidTill(new Date(Long.parseLong(value)));
      } else {
        logger.error("Unknown element " + key + " for class VEntityValueElement");
      }
    }
    return object;
  }

  /**
   * updateRefs runs first so that _listId_globalId and _listType reflect the stored list; if no
   * list is found they keep their earlier values. entityId is unboxed with longValue(), so a null
   * entityId throws NullPointerException.
   */
  public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
    VEntityValueElement object = (VEntityValueElement) beanObject;
    String objectTag = "VEntityValueElementXML";
    this.updateRefs(object);
    Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
    XMLUtil.attachChildNode(doc, objectElement, "listId", object.getListId());
    XMLUtil.attachChildNode(doc, objectElement, "_listId_globalId", object.get_listId_globalId());
    XMLUtil.attachChildNode(doc, objectElement, "_listType", new Integer(object.get_listType()));
    XMLUtil.attachChildNode(doc, objectElement, "elementId", object.getElementId());
    XMLUtil.attachChildNode(doc, objectElement, "entityId", new Long(object.getEntityId().longValue()));
    XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime());
    XMLUtil.attachChildNode(doc, objectElement, "entTrxMapId", object.getEntTrxMapId());
    XMLUtil.attachChildNode(doc, objectElement, "entityKey", object.getEntityKey());
    XMLUtil.attachChildNode(doc, objectElement, "entityDefId", object.getEntityDefId());
    XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
    XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime());
    XMLUtil.attachChildNode(doc, objectElement, "validFrom", object.getValidFrom());
    XMLUtil.attachChildNode(doc, objectElement, "validTill", object.getValidTill());
  }

  /**
   * Only entityId is compared; every other field, including the list reference, is ignored here.
   */
  public BeanDiff compareForPortableAttributes(Object masterObject, Object newObject)
  {
    BeanDiff beanDiff = new BeanDiff(masterObject, newObject, "com.alvoto.vcrypt.xml.VEntityValueElement");
    VEntityValueElement obj1 = (VEntityValueElement) masterObject;
    VEntityValueElement obj2 = (VEntityValueElement) newObject;

    if (!compareObjects(obj1.getEntityId(), obj2.getEntityId()))
      beanDiff.addDiff(obj1.getEntityId(), obj2.getEntityId(), "com.alvoto.vcrypt.xml.entityId");

    return beanDiff;
  }

  /**
   * The list global id is copied unconditionally. The stored listId is then compared with, and set
   * to, the id resolved locally from that global id, so the XML bean's numeric listId is never
   * copied. entityId is copied from the XML bean when it differs.
   */
  public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj)
  {
    BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VEntityValueElement");
    VEntityValueElement obj1 = (VEntityValueElement) dbObj;
    VEntityValueElement obj2 = (VEntityValueElement) xmlObj;

    // Reference to valueList
    obj1.set_listId_globalId(obj2.get_listId_globalId());
    Long listId_fromxml = getObjectIdByGlobalId(VValueList.class, obj2.get_listId_globalId());
    if (!compareObjects(obj1.getListId(), listId_fromxml)) {
      beanDiff.addDiff(obj1.getListId(), obj2.getListId(), "com.alvoto.vcrypt.xml.listId");
      obj1.setListId(listId_fromxml);
    }

    if (!compareObjects(obj1.getEntityId(), obj2.getEntityId())) {
      beanDiff.addDiff(obj1.getEntityId(), obj2.getEntityId(), "com.alvoto.vcrypt.xml.entityId");
      obj1.setEntityId(obj2.getEntityId());
    }
    return beanDiff;
  }

  /**
   * Returns false only when a list global id is set but resolves to no VValueList, leaving listId
   * untouched; when the global id is null that check is skipped and the lookup result is applied
   * as it is.
   */
  public boolean updateAllReferenceIds(Object obj)
  {
    VEntityValueElement beanObj = (VEntityValueElement) obj;

    String refGlobalId = null;

    // Reference to valueList
    refGlobalId = beanObj.get_listId_globalId();
    Long listId_fromxml = getObjectIdByGlobalId(VValueList.class, refGlobalId);
    if (refGlobalId != null && listId_fromxml == null) {
      if (logger.isDebugEnabled()) {
        logger.debug(new StringBuilder().append("Reference object not found. src=").append(obj).append(", referenceClass=").append("VValueList").append(", referenceGlobalId=").append(refGlobalId).toString());
      }

      return false;
    }
    if (!compareObjects(beanObj.getListId(), listId_fromxml))
    {
      beanObj.setListId(listId_fromxml);
    }

    return true;
  }

  /**
   * Builds a composite key from the list global id, '#' and the entity id, so list global id "L1"
   * with entityId 42 gives "L1#42"; the refresh runs only while _listType is 0, so an element
   * whose type is already set keeps its current list global id.
   */
  public Object getGlobalId(Object obj) throws Exception
  {
    VEntityValueElement entValueElem = (VEntityValueElement) obj;
    if (entValueElem.get_listType() == 0) updateRefs(obj);
    return entValueElem.get_listId_globalId()+'#'+entValueElem.getEntityId();
  }

  /**
   * Joins elements to lists on listId and filters on the list's global id and the element's
   * entityId. It returns the first matching row, or null when there is none.
   */
  public Object getObjectByGlobalId(Object obj) throws Exception
  {
    VEntityValueElement object = (VEntityValueElement)obj;

    if (object.get_listType() == 0) updateRefs(object);

    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString("select entityValueElem from VEntityValueElement entityValueElem, VValueList valueList");
    dbQuery.addCompareAttributes("entityValueElem.listId", 1, "valueList.listId");
    dbQuery.addCompare("valueList.globalId", 1, ((VEntityValueElement)object).get_listId_globalId());
    dbQuery.addCompare("entityValueElem.entityId", 1, ((VEntityValueElement)object).getEntityId());

    VEntityValueElement result = null;

    List resultList = dataAccessMgr.executeDBQuery(dbQuery);
    if (resultList != null && resultList.size() > 0) {
      result = (VEntityValueElement)resultList.get(0);
    }

    return result;
  }

  /**
   * An empty compare value returns null without querying. Otherwise, for (VValueList.class,
   * "listId", "globalId", "G") the query is "select obj.listId from VValueList obj" with a compare
   * on obj.globalId against "G", and the first result is returned.
   */
  public Object getAttributeValue (Class objectClass, String attributeName, String compareAttribute, String compareAttributeValue)
    throws AlvotoDBException
  {
    if (StringUtil.isEmpty(compareAttributeValue)) return null;

    String className = StringUtil.getSimpleClassName (objectClass);
    String queryString = "select obj."+attributeName+" from " + className + " obj";

    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString (queryString);
    dbQuery.addCompare ("obj."+compareAttribute, 1, compareAttributeValue);
    List retList = dataAccessMgr.executeDBQuery (dbQuery);
    if (retList != null && retList.size() > 0)
      return retList.get(0);
    if (logger.isDebugEnabled())
      logger.debug ("Object not found for " + compareAttribute + "=" + compareAttributeValue + ", class=" + objectClass.getName());

    return null;
  }

  /**
   * Returns true when the element's list global id resolves to no VValueList, and false when a
   * list is found.
   */
  public boolean isStillReferenced(Object obj) throws Exception {
    VEntityValueElement beanObj = (VEntityValueElement)obj;

    String refGlobalId = null;
    Long listId_fromxml = getObjectIdByGlobalId(VValueList.class, ((VEntityValueElement)beanObj).get_listId_globalId());
    if (listId_fromxml == null) {
      if (logger.isDebugEnabled()) {
        logger.debug(new StringBuilder().append("Reference object not found. src=").append(obj).append(", referenceClass=").append("VValueList").append(", referenceGlobalId=").append(refGlobalId).toString());
      }

      return true;
    }
    if (logger.isDebugEnabled()) {
      logger.debug(new StringBuilder().append("Reference object found. src=").append(obj).append(", referenceClass=").append("VValueList").append(", referenceGlobalId=").append(refGlobalId).toString());
    }
    return false;

  }

  /**
   * Looks up the list by the element's numeric listId and copies its global id and list type onto
   * the element, so later global-id work uses the stored list's values.
   */
  public void updateRefs(Object beanObject) throws Exception {
    VEntityValueElement object = (VEntityValueElement) beanObject;
    VValueList obj = (VValueList) dataAccessMgr.getObjectForClass(VValueList.class, object.getListId());
    String listId_ref_globalId = obj == null ? null : obj.getGlobalId();
    // When no list is found or it has no global id, an error with a stack trace is logged and the
    // element is left unchanged.
    if (listId_ref_globalId == null) {
      logger.error(new StringBuilder().append("Reference object not found for class=VEntityValueElement, attribute=listId").append(", object=").append(object).toString(), new Throwable().fillInStackTrace());
      return;
    }
    object.set_listId_globalId(listId_ref_globalId);
    object.set_listType(obj.getListType());
  }
}
