/*
 * Converts VIntValueElement beans to and from XML and reconciles them with the database. An
 * element's link to its VValueList travels as the list's global id, not only as the local listId.
 * updateRefs turns listId into the list's global id before toXML writes it, and
 * updateAllReferenceIds and updatePortableAttributes turn the global id back into a local listId.
 * An element is identified by its list's global id plus its integer value: getGlobalId joins the
 * two with "#", and getObjectByGlobalId queries for the element matching both. value is the only
 * compared attribute, though updatePortableAttributes also rebinds listId.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VIntValueElement;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stateless apart from the shared logger, and it relies on dataAccessMgr and the lookup helpers
 * inherited from the base class.
 */
public class VIntValueElementXML extends AlvotoBaseBeanXML {

    /** The logger */
    static Logger logger = Logger.getLogger(VIntValueElementXML.class);

    public void toXML(Document doc,
                      Element parentElement, Object beanObject)
                    throws Exception {
        VIntValueElement object = (VIntValueElement)beanObject;
        String objectTag = "VIntValueElement";
        
        // The reference must be refreshed before writing so that _listId_globalId matches the
        // current listId. If updateRefs cannot find the list, it logs and leaves the previous
        // global id in place.
        updateRefs(object);

        // Create the bean tag
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);

        // Add primitive attributes  
        XMLUtil.attachChildNode(doc, objectElement, "listId", object.getListId());
        XMLUtil.attachChildNode(doc, objectElement, "_listId_globalId", object.get_listId_globalId());
        XMLUtil.attachChildNode(doc, objectElement, "elementId", object.getElementId());
        // The int value is boxed so it can be written as a child node, for example 7 becomes the
        // text of a value element.
        XMLUtil.attachChildNode(doc, objectElement, "value", new Integer(object.getValue()));
    }
    
    public Object toObject(Map xmlAttrNVList, Map paramNVList)
                    throws Exception {
        VIntValueElement object = new VIntValueElement();
        String key, value;
        for (Iterator iter = paramNVList.keySet().iterator(); iter.hasNext();) {
            key = (String)iter.next();
            value = (String)paramNVList.get(key);
            // Blank or missing values are skipped so the bean keeps its defaults. The rest are
            // trimmed before parsing.
            if(value == null || value.trim().length() == 0) {
                continue;
            } else {
                value = value.trim();
            }

            if (key.equalsIgnoreCase("listId")) { 
                object.setListId(new Long(value));
                continue;
            } else
            if (key.equalsIgnoreCase("_listId_globalId")) { 
                object.set_listId_globalId(value);
                continue;
            } else
            if (key.equalsIgnoreCase("elementId")) { 
                object.setElementId(new Long(value));
                continue;
            } else
            if (key.equalsIgnoreCase("value")) { 
                // The value is parsed with new Integer, so a non-numeric string throws
                // NumberFormatException and no bean is returned.
                object.setValue(new Integer(value));
                continue;
            } else
            {
                // An unknown key is logged and ignored, and the loop carries on.
                logger.error("Unknown element " + key + " for class VIntValueElement");
            }

        }
        return object;
    }
    
    public BeanDiff compareForPortableAttributes(Object dbObj,
                                                 Object xmlObj) {
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VIntValueElement");
        VIntValueElement obj1 = (VIntValueElement)dbObj;
        VIntValueElement obj2 = (VIntValueElement)xmlObj;

        // Both ints are boxed because compareObjects takes objects. Only value is compared here,
        // not the list link.
        if(!compareObjects(new Integer(obj1.getValue()), new Integer(obj2.getValue()))) {
            beanDiff.addDiff(new Integer(obj1.getValue()), new Integer(obj2.getValue()), "com.alvoto.vcrypt.xml.value");
        }


        return beanDiff;
    }

    public BeanDiff updatePortableAttributes(Object dbObj,
                                             Object xmlObj) throws Exception {
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VIntValueElement");
        VIntValueElement obj1 = (VIntValueElement)dbObj;
        VIntValueElement obj2 = (VIntValueElement)xmlObj;

        // The XML's list global id is copied unconditionally and then resolved to this database's
        // listId. The local listId is replaced only when the resolved id differs.
        obj1.set_listId_globalId(obj2.get_listId_globalId());
        Long listId_fromxml = getObjectIdByGlobalId(VValueList.class, obj2.get_listId_globalId());
        if (!compareObjects(obj1.getListId(), listId_fromxml)) {
            // The recorded pair is the old database listId next to the XML's own listId, not the
            // resolved one.
            beanDiff.addDiff(obj1.getListId(), obj2.getListId(), "com.alvoto.vcrypt.xml.listId");
            obj1.setListId(listId_fromxml);
        }
        if(!compareObjects(new Integer(obj1.getValue()), new Integer(obj2.getValue()))) {
            beanDiff.addDiff(new Integer(obj1.getValue()), new Integer(obj2.getValue()), "com.alvoto.vcrypt.xml.value");
            // The XML value overwrites the database value after the old and new pair has been
            // recorded.
            obj1.setValue(obj2.getValue());
        }

        return beanDiff;
    }
    
    /** Update the reference ids of the object.
     *  @param obj This is the object that need to be added to the DB. All the references should be already added to
     *  the DB.
     *  @return boolean True if all the reference ids match with an existing object.
     */
     public boolean updateAllReferenceIds(Object obj) throws Exception {
        VIntValueElement beanObj = (VIntValueElement) obj;
        String refGlobalId = null;

        // Returns false only when a global id is present but the lookup yields no id. With no
        // global id, the check passes and listId is set from whatever the lookup returns.
        refGlobalId = beanObj.get_listId_globalId();
        Long listId_fromxml = getObjectIdByGlobalId(VValueList.class, refGlobalId);
        if (refGlobalId != null && listId_fromxml == null) {
            if (logger.isDebugEnabled())
                logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VValueList" + ", referenceGlobalId=" + refGlobalId);
            return false; // Reference object not found.
        }
        if (!compareObjects(beanObj.getListId(), listId_fromxml))
            beanObj.setListId(listId_fromxml);

        return true;
     }
    
     /**
      * Returns true when the list lookup yields no id, and false when it finds one.
      */
     public boolean isStillReferenced(Object obj) throws Exception {

        VIntValueElement beanObj = (VIntValueElement) obj;
        String refGlobalId = null;

        Long listId_fromxml = getObjectIdByGlobalId(VValueList.class, beanObj.get_listId_globalId());

        if (listId_fromxml == null) {
            if (logger.isDebugEnabled())
                logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VValueList" + ", referenceGlobalId=" + refGlobalId);
            return true;
        }
        if (logger.isDebugEnabled())
            logger.debug("Reference object found. src=" + obj + ", referenceClass=" + "VValueList" + ", referenceGlobalId=" + refGlobalId);
        return false;
    }

    /** Return the global id of this element, built from the list's global id and the value.
     *
     * @return String The global id of this element.
     */
    public Object getGlobalId(Object obj) throws Exception {

        // If the list global id has not been filled yet, updateRefs derives it from listId first.
        // A list id "L1" with value 5 gives "L1#5", and an unresolved list leaves the prefix as
        // "null".
        VIntValueElement intValueElem = (VIntValueElement) obj;
        if (intValueElem.get_listId_globalId() == null)
            updateRefs(obj);
        return intValueElem.get_listId_globalId() + "#" + intValueElem.getValue();
    }

    public Object getObjectByGlobalId(Object obj) throws Exception {

        VIntValueElement object = (VIntValueElement) obj;

        // Joins each element to its list on listId and narrows the rows to this object's list
        // global id and value, the same pair that getGlobalId combines.
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select intValueElem from VIntValueElement intValueElem, VValueList valueList");
        dbQuery.addCompareAttributes("intValueElem.listId", 1, "valueList.listId");
        dbQuery.addCompare("valueList.globalId", 1, object.get_listId_globalId());
        dbQuery.addCompare("intValueElem.value", 1, new Integer(object.getValue()));
        VIntValueElement result = null;

        List resultList = dataAccessMgr.executeDBQuery(dbQuery);
        // Only the first matching row is returned, and null is returned when nothing matches.
        if (resultList != null && resultList.size() > 0)
            result = (VIntValueElement) resultList.get(0);
        return result;
    }

    /** Update the global ids of the object based on the object ids.
    */
    public void updateRefs(Object beanObject) throws Exception {

        VIntValueElement object = (VIntValueElement)beanObject;

        // Loads the list by the local listId. If listId is set but no list comes back, the error
        // is logged with a stack trace and the global id is left untouched. Otherwise it is set
        // from the lookup, which is null when no list was loaded.
        VValueList obj = (VValueList) dataAccessMgr.getObjectForClass(VValueList.class,object.getListId());
        String listId_ref_globalId = obj == null ? null : obj.getGlobalId();
        if (object.getListId() != null && listId_ref_globalId == null) {
            logger.error("Reference object not found for class=" + "VIntValueElement" + ", attribute=listId, object=" + object, new Throwable().fillInStackTrace());
            return;
        }
        object.set_listId_globalId(listId_ref_globalId);
    }
    
    /**
     * Elements of this type carry no status field.
     */
    public boolean isHavingStatus() {
        return false;
    }
    
    public Object getName(Object obj) throws Exception {

        VIntValueElement beanObj = (VIntValueElement) obj;
        // The display name is just the value as text, for example 7 becomes "7".
        return "" + beanObj.getValue();
    }
}
