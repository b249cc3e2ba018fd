/*
 * Converts VDynamicAction beans to and from XML and reconciles a bean read from XML against a
 * stored one. toXML writes one child element per field under a "VDynamicAction" element that also
 * carries the global id as an attribute, with times written as epoch milliseconds; toObject reads
 * a name/value map back into a new bean, parsing numbers and times from those same text forms.
 * compareForPortableAttributes only reports field differences, while updatePortableAttributes
 * reports the same differences and copies each differing XML value onto the stored bean. actionId,
 * createTime and updateTime are left out of both; updateAllReferenceIds instead resolves actionId
 * from the bean's global id. validateForCreate rejects a bean whose dynamicActionName is already
 * present in the database.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VDynamicAction;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VDynamicActionXML extends AlvotoBaseBeanXML
{

  /**
   * Shared by all instances; toObject uses it to log keys it does not recognise.
   */
  static Logger logger = Logger.getLogger(VDynamicActionXML.class);

  /**
   * The global id is written twice, as the "global_id" attribute and as a "globalId" child, and
   * int fields are turned into text by concatenation, so a versionNumber of 3 is written as "3".
   */
  public void toXML (Document doc, Element parentElement, Object beanObject) throws Exception {
    VDynamicAction object = (VDynamicAction) beanObject;
    String objectTag = "VDynamicAction";

    String globalId = object.getGlobalId();
    Element objectElement = XMLUtil.attachChildNode (doc, parentElement, objectTag);
    objectElement.setAttribute ("global_id", globalId);

    XMLUtil.attachChildNode (doc, objectElement, "actionId", object.getActionId());

    XMLUtil.attachChildNode (doc, objectElement, "versionNumber", (object.getVersionNumber()+""));

    // A null time becomes an empty string, which toObject skips, so a missing time stays unset
    // after a round trip; a time of 1000 ms is written as "1000" and read back as new Date(1000).
    XMLUtil.attachChildNode (doc, objectElement, "createTime", (object.getCreateTime() == null ? "" : (object.getCreateTime().getTime()+"")));

    XMLUtil.attachChildNode (doc, objectElement, "updateTime", (object.getUpdateTime() == null ? "" : (object.getUpdateTime().getTime()+"")));

    XMLUtil.attachChildNode (doc, objectElement, "dynamicActionName", object.getDynamicActionName());

    XMLUtil.attachChildNode (doc, objectElement, "dynamicActionNameRBKey", object.getDynamicActionNameRBKey());

    XMLUtil.attachChildNode (doc, objectElement, "globalId", object.getGlobalId());

    XMLUtil.attachChildNode (doc, objectElement, "description", object.getDescription());

    XMLUtil.attachChildNode (doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());

    XMLUtil.attachChildNode (doc, objectElement, "actionType", (object.getActionType()+""));

    XMLUtil.attachChildNode (doc, objectElement, "status", (object.getStatus()+""));

    XMLUtil.attachChildNode (doc, objectElement, "javaClass", object.getJavaClass());

    XMLUtil.attachChildNode (doc, objectElement, "notes", object.getNotes());

  }

  /**
   * Only paramNVList is read. Keys match case-insensitively and values are trimmed before parsing,
   * so " 7 " under "STATUS" sets status 7; text that is not numeric for a numeric key makes the
   * number parse throw NumberFormatException out of this method.
   */
  public Object toObject (Map xmlAttrNVList, Map paramNVList) throws Exception {
    VDynamicAction object = new VDynamicAction();

    Iterator iter = paramNVList.keySet().iterator();
    while (iter.hasNext()) {
      String key = (String) iter.next();
      String value = (String) paramNVList.get (key);
      // Null and blank values call no setter, so the bean keeps whatever the no-argument
      // constructor left in that field.
      if (value == null) continue;
      if (value.trim().length() == 0) continue;

      value = value.trim();
      if (key.equalsIgnoreCase ("actionId")) {
        object.setActionId (new Long (value));
      } else if (key.equalsIgnoreCase ("versionNumber")) {
        object.setVersionNumber (Integer.parseInt (value));
      } else if (key.equalsIgnoreCase ("createTime")) {
        object.setCreateTime (new Date (Long.parseLong(value)));
      } else if (key.equalsIgnoreCase ("updateTime")) {
        object.setUpdateTime (new Date (Long.parseLong(value)));
      } else if (key.equalsIgnoreCase ("dynamicActionName")) {
        object.setDynamicActionName (value);
      } else if (key.equalsIgnoreCase ("dynamicActionNameRBKey")) {
        object.setDynamicActionNameRBKey (value);
      } else if (key.equalsIgnoreCase ("globalId")) {
        object.setGlobalId (value);
      } else if (key.equalsIgnoreCase ("description")) {
        object.setDescription (value);
      } else if (key.equalsIgnoreCase ("descriptionRBKey")) {
        object.setDescriptionRBKey (value);
      } else if (key.equalsIgnoreCase ("actionType")) {
        object.setActionType (Integer.parseInt (value));
      } else if (key.equalsIgnoreCase ("status")) {
        object.setStatus (Integer.parseInt (value));
      } else if (key.equalsIgnoreCase ("javaClass")) {
        object.setJavaClass (value);
      } else if (key.equalsIgnoreCase ("notes")) {
        object.setNotes (value);
      } else {
        // An unrecognised key is logged and skipped and does not stop the conversion.
        logger.error ("Unknown element " + key + " for class VDynamicAction");
      }
    }
    return object;
  }

  /**
   * Reads both beans without changing them; int fields are compared with != and text fields with
   * the inherited compareObjects, and each diff records the stored value, then the XML value,
   * under a per-field key.
   */
  public BeanDiff compareForPortableAttributes (Object dbObj, Object xmlObj)
  {
    BeanDiff beanDiff = new BeanDiff (dbObj, xmlObj, "com.alvoto.vcrypt.xml.VDynamicAction");

    VDynamicAction obj1 = (VDynamicAction) dbObj;
    VDynamicAction obj2 = (VDynamicAction) xmlObj;

    if (obj1.getVersionNumber() != obj2.getVersionNumber())
      beanDiff.addDiff ((obj1.getVersionNumber()+""), (obj2.getVersionNumber()+""), "com.alvoto.vcrypt.xml.versionNumber");

    if (! compareObjects (obj1.getDynamicActionName(), obj2.getDynamicActionName()))
      beanDiff.addDiff ((String) obj1.getDynamicActionName(), (String) obj2.getDynamicActionName(), "com.alvoto.vcrypt.xml.dynamicActionName");

    if (! compareObjects (obj1.getDynamicActionNameRBKey(), obj2.getDynamicActionNameRBKey()))
      beanDiff.addDiff ((String) obj1.getDynamicActionNameRBKey(), (String) obj2.getDynamicActionNameRBKey(), "com.alvoto.vcrypt.xml.dynamicActionNameRBKey");

    if (! compareObjects (obj1.getGlobalId(), obj2.getGlobalId()))
      beanDiff.addDiff ((String) obj1.getGlobalId(), (String) obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");

    if (! compareObjects (obj1.getDescription(), obj2.getDescription()))
      beanDiff.addDiff ((String) obj1.getDescription(), (String) obj2.getDescription(), "com.alvoto.vcrypt.xml.description");

    if (! compareObjects (obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey()))
      beanDiff.addDiff ((String) obj1.getDescriptionRBKey(), (String) obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");

    if (obj1.getActionType() != obj2.getActionType())
      beanDiff.addDiff ((obj1.getActionType()+""), (obj2.getActionType()+""), "com.alvoto.vcrypt.xml.actionType");

    if (obj1.getStatus() != obj2.getStatus())
      beanDiff.addDiff ((obj1.getStatus()+""), (obj2.getStatus()+""), "com.alvoto.vcrypt.xml.status");

    if (! compareObjects (obj1.getJavaClass(), obj2.getJavaClass()))
      beanDiff.addDiff ((String) obj1.getJavaClass(), (String) obj2.getJavaClass(), "com.alvoto.vcrypt.xml.javaClass");

    if (! compareObjects (obj1.getNotes(), obj2.getNotes()))
      beanDiff.addDiff ((String) obj1.getNotes(), (String) obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");

    return beanDiff;
  }

  /**
   * Runs the same field checks in the same order as compareForPortableAttributes, but also copies
   * each differing value from xmlObj onto dbObj, so the caller's stored bean is mutated and the
   * returned diff lists what was overwritten.
   */
  public BeanDiff updatePortableAttributes (Object dbObj, Object xmlObj) throws Exception
  {
    BeanDiff beanDiff = new BeanDiff (dbObj, xmlObj, "com.alvoto.vcrypt.xml.VDynamicAction");

    VDynamicAction obj1 = (VDynamicAction) dbObj;
    VDynamicAction obj2 = (VDynamicAction) xmlObj;

    if (obj1.getVersionNumber() != obj2.getVersionNumber()) {
      beanDiff.addDiff ((obj1.getVersionNumber()+""), (obj2.getVersionNumber()+""), "com.alvoto.vcrypt.xml.versionNumber");
      obj1.setVersionNumber (obj2.getVersionNumber());
    }

    if (! compareObjects (obj1.getDynamicActionName(), obj2.getDynamicActionName())) {
      beanDiff.addDiff ((String) obj1.getDynamicActionName(), (String) obj2.getDynamicActionName(), "com.alvoto.vcrypt.xml.dynamicActionName");
      obj1.setDynamicActionName (obj2.getDynamicActionName());
    }

    if (! compareObjects (obj1.getDynamicActionNameRBKey(), obj2.getDynamicActionNameRBKey())) {
      beanDiff.addDiff ((String) obj1.getDynamicActionNameRBKey(), (String) obj2.getDynamicActionNameRBKey(), "com.alvoto.vcrypt.xml.dynamicActionNameRBKey");
      obj1.setDynamicActionNameRBKey (obj2.getDynamicActionNameRBKey());
    }

    if (! compareObjects (obj1.getGlobalId(), obj2.getGlobalId())) {
      beanDiff.addDiff ((String) obj1.getGlobalId(), (String) obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
      obj1.setGlobalId (obj2.getGlobalId());
    }

    if (! compareObjects (obj1.getDescription(), obj2.getDescription())) {
      beanDiff.addDiff ((String) obj1.getDescription(), (String) obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
      obj1.setDescription (obj2.getDescription());
    }

    if (! compareObjects (obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
      beanDiff.addDiff ((String) obj1.getDescriptionRBKey(), (String) obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
      obj1.setDescriptionRBKey (obj2.getDescriptionRBKey());
    }

    if (obj1.getActionType() != obj2.getActionType()) {
      beanDiff.addDiff ((obj1.getActionType()+""), (obj2.getActionType()+""), "com.alvoto.vcrypt.xml.actionType");
      obj1.setActionType (obj2.getActionType());
    }

    if (obj1.getStatus() != obj2.getStatus()) {
      beanDiff.addDiff ((obj1.getStatus()+""), (obj2.getStatus()+""), "com.alvoto.vcrypt.xml.status");
      obj1.setStatus (obj2.getStatus());
    }

    if (! compareObjects (obj1.getJavaClass(), obj2.getJavaClass())) {
      beanDiff.addDiff ((String) obj1.getJavaClass(), (String) obj2.getJavaClass(), "com.alvoto.vcrypt.xml.javaClass");
      obj1.setJavaClass (obj2.getJavaClass());
    }

    if (! compareObjects (obj1.getNotes(), obj2.getNotes())) {
      beanDiff.addDiff ((String) obj1.getNotes(), (String) obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
      obj1.setNotes (obj2.getNotes());
    }

    return beanDiff;
  }

  /**
   * Looks up the stored object id for the bean's own global id and replaces actionId whenever
   * compareObjects reports a difference. It returns true on every path, including when the lookup
   * finds nothing.
   */
  public boolean updateAllReferenceIds (Object obj) throws Exception
  {
    VDynamicAction beanObj = (VDynamicAction) obj;

    String refGlobalId = null;
    Long actionId_fromxml = getObjectIdByGlobalId(VDynamicAction.class, ((VDynamicAction)beanObj).getGlobalId());
    if (! compareObjects (beanObj.getActionId(), actionId_fromxml))
      beanObj.setActionId (actionId_fromxml);

    return true;
  }

  /**
   * Uniqueness is checked on dynamicActionName alone; if the query returns any row, creation is
   * refused with the DYNAMIC_ACTION_NAME_EXISTS code and the name as its argument.
   */
  public void validateForCreate (Object obj) throws Exception
  {
    VDynamicAction beanObj = (VDynamicAction) obj;

    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString("select action from VDynamicAction action");
    dbQuery.addCompare("action.dynamicActionName", 1, ((VDynamicAction)beanObj).getDynamicActionName());

    List resultList = dataAccessMgr.executeDBQuery (dbQuery);
    if (resultList != null && resultList.size() > 0 ) {
      throw new AlvotoRuntimeException ("DYNAMIC_ACTION_NAME_EXISTS", new String[] {((VDynamicAction)beanObj).getDynamicActionName()});
    }

  }

  /**
   * The display name is the dynamicActionName field.
   */
  public Object getName (Object obj) throws Exception
  {
    VDynamicAction beanObj = (VDynamicAction) obj;
    return ((VDynamicAction)beanObj).getDynamicActionName ();
  }

  /**
   * Pairs with getName, giving the resource-bundle key that goes with that name.
   */
  public Object getNameRBKey (Object obj) throws Exception
  {
    VDynamicAction beanObj = (VDynamicAction) obj;
    return ((VDynamicAction)beanObj).getDynamicActionNameRBKey ();
  }

}
