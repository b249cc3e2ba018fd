/*
 * Converts list-value elements between beans and XML, and reconciles an imported element with its
 * database copy. An element carries no global id of its own. It is identified by the global id of
 * its parent value list plus its string value. updateRefs fills in that parent global id and list
 * type from the database before export or lookup. toXML writes the fields and toObject reads them
 * back. getObjectByGlobalId finds the stored match, while updatePortableAttributes and
 * updateAllReferenceIds turn the parent's global id back into this database's list id.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VStringValueElementXML extends AlvotoBaseBeanXML 
{
    static Logger logger = Logger.getLogger(VStringValueElementXML.class);

    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception
    {
        VStringValueElement object = (VStringValueElement)beanObject;
        String objectTag = "VStringValueElement";
		// updateRefs runs first so the written _listId_globalId and listType come from the current
		// parent list. The importing side resolves the list from that global id rather than from
		// the numeric listId.
		updateRefs(object);
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        XMLUtil.attachChildNode(doc, objectElement, "listId", object.getListId());
        XMLUtil.attachChildNode(doc, objectElement, "_listId_globalId", object.get_listId_globalId());
        XMLUtil.attachChildNode(doc, objectElement, "listType", new Integer(object.get_listType()));
        XMLUtil.attachChildNode(doc, objectElement, "elementId", object.getElementId());
        XMLUtil.attachChildNode(doc, objectElement, "value", object.getValue());
    }

    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception
    {
        VStringValueElement object = new VStringValueElement();
        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext())
        {
            String key = (String)iter.next();
            String value = (String)paramNVList.get(key);
            // Missing or blank values are skipped, so those fields keep the new bean's defaults.
            // Keys match case-insensitively and values are trimmed. A non-numeric listId, listType
            // or elementId makes new Long or new Integer throw NumberFormatException out of this
            // method.
            if ((value == null) ||
                (value.trim().length() == 0))
            {
                continue;
            }
            value = value.trim();
            if (key.equalsIgnoreCase("listId"))
            {
                object.setListId(new Long(value));
            }
            else if (key.equalsIgnoreCase("_listId_globalId"))
            {
                object.set_listId_globalId(value);
            }
            else if (key.equalsIgnoreCase("listType"))
            {
                object.set_listType((new Integer(value)).intValue());
            }
            else if (key.equalsIgnoreCase("elementId"))
            {
                object.setElementId(new Long(value));
            }
            else if (key.equalsIgnoreCase("value"))
            {
                object.setValue(value);
            }
            else
            {
                // An unrecognised key is only logged, and parsing goes on with the remaining keys.
                logger.error("Unknown element "+key+" for class VStringValueElement");
            }
        }
        return object;
    }

    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj)
    {
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,"com.alvoto.vcrypt.xml.VStringValueElement");
        VStringValueElement obj1 = (VStringValueElement)dbObj;
        VStringValueElement obj2 = (VStringValueElement)xmlObj;
        // Only the string value is compared here; the list reference is handled in
        // updatePortableAttributes through its global id.
        if(!compareObjects(obj1.getValue(), obj2.getValue())) beanDiff.addDiff(obj1.getValue(), obj2.getValue(), "com.alvoto.vcrypt.xml.value");    
        return beanDiff;
    }

    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception
    {
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,"com.alvoto.vcrypt.xml.VStringValueElement");
        VStringValueElement obj1 = (VStringValueElement)dbObj;
        VStringValueElement obj2 = (VStringValueElement)xmlObj;
        // The parent's global id is copied first and then resolved to this database's list id. The
        // diff records the XML bean's own listId, but obj1 receives the resolved id.
        obj1.set_listId_globalId(obj2.get_listId_globalId());
        Long listId_fromxml = (Long)getObjectIdByGlobalId(VValueList.class, obj2.get_listId_globalId());
        if(!compareObjects(obj1.getListId(), listId_fromxml)){
            beanDiff.addDiff(obj1.getListId(), obj2.getListId(), "com.alvoto.vcrypt.xml.listId");
            obj1.setListId(listId_fromxml);
        }
        if(!compareObjects(obj1.getValue(), obj2.getValue())) {
            beanDiff.addDiff(obj1.getValue(), obj2.getValue(), "com.alvoto.vcrypt.xml.value");
            obj1.setValue(obj2.getValue());
        }

        return beanDiff;
    }

    public boolean updateAllReferenceIds(Object obj) throws Exception
    {
        VStringValueElement beanObj = (VStringValueElement) obj;
        String refGlobalId = null;
		refGlobalId = beanObj.get_listId_globalId();
		Long listId_fromxml = (Long)getObjectIdByGlobalId(VValueList.class, refGlobalId);
		// A missing global id does not fail. A present global id that matches no list returns
		// false with listId unchanged, so the caller can tell the reference is unresolved.
		if ((refGlobalId != null) && (listId_fromxml == null))
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("Reference object not found. src="+obj+", referenceClass="+"VValueList"+", referenceGlobalId="+refGlobalId);
			}
			return false;
		}
		if(!compareObjects(beanObj.getListId(), listId_fromxml)) 
		{
			beanObj.setListId(listId_fromxml);
		}

        return true;
    }

    public boolean isStillReferenced(Object obj) throws Exception
    {
        VStringValueElement beanObj = (VStringValueElement) obj;
        String refGlobalId = null;
        // Looks up the parent list by global id; the method returns true when no list has that
        // global id and false when one is found.
        Long listId_fromxml = (Long)getObjectIdByGlobalId(VValueList.class, beanObj.get_listId_globalId());
        if (listId_fromxml == null)
        {
            if(logger.isDebugEnabled())
            {
                logger.debug("Reference object not found. src="+obj+", referenceClass="+"VValueList"+", referenceGlobalId="+refGlobalId);
            }
            return true;
        }
        if(logger.isDebugEnabled())
        {
            logger.debug("Reference object found. src="+obj+", referenceClass="+"VValueList"+", referenceGlobalId="+refGlobalId);
        }
        return false;
    }


    public Object getGlobalId(Object obj) throws Exception
    {
        VStringValueElement longValueElem = (VStringValueElement)obj;
        // A list type of 0 first refreshes the parent global id and list type from the database,
        // so the key below is built from current data.
        if(longValueElem.get_listType() == 0){
        	updateRefs(obj);
        }
        // The key is the parent list's global id, then '#', then the value, e.g. list global id
        // "L7" with value "red" gives "L7#red"; a null global id is concatenated as the text
        // "null".
        return longValueElem.get_listId_globalId()+"#"+longValueElem.getValue();
    }

    public Object getObjectByGlobalId(Object obj) throws Exception
    {
    	VStringValueElement object = (VStringValueElement)obj;
    	if(object.get_listType() == 0){
        	updateRefs(object);
        }
		// Joins elements to lists on listId and requires both the list's global id and the exact
		// value to match, the same two parts that make up the getGlobalId key.
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select stringValueElem from VStringValueElement stringValueElem, VValueList valueList");
		dbQuery.addCompareAttributes("stringValueElem.listId", 1, "valueList.listId");
		dbQuery.addCompare("valueList.globalId", 1, object.get_listId_globalId());
		dbQuery.addCompare("stringValueElem.value", 1, object.getValue());
		VStringValueElement result = null;
		List resultList = dataAccessMgr.executeDBQuery(dbQuery);
		// Only the first row is returned; an empty or null result gives null.
		if((resultList != null) && (resultList.size() > 0)) 
			result = (VStringValueElement)resultList.get(0);
		return result;
    }
	
	/**
	 * Copies the global id and list type of the VValueList named by listId onto the element.
	 */
	public void updateRefs(Object beanObject) throws Exception
	{
		VStringValueElement object = (VStringValueElement)beanObject;
		VValueList obj = (VValueList)dataAccessMgr.getObjectForClass(VValueList.class, object.getListId());
		String listId_ref_globalId = obj == null ? null : obj.getGlobalId();
		// When no list is found or it has no global id the bean is left unchanged, keeping any
		// previous global id and list type.
		if(listId_ref_globalId == null) 
		{
			logger.error("Reference object not found for class=VStringValueElement, attribute=listId, object="+object,new Throwable().fillInStackTrace());
			return;
		}
		object.set_listId_globalId(listId_ref_globalId);
		object.set_listType(obj.getListType());
	}
	
	public Object getAttributeValue(Class objectClass, String attributeName, String compareAttribute, String compareAttributeValue) throws AlvotoDBException
	{
		// When StringUtil.isEmpty reports the compare value empty, null is returned without
		// running a query.
		if(StringUtil.isEmpty(compareAttributeValue)) 
			return null;

		String className = StringUtil.getSimpleClassName(objectClass);

		// The attribute and class names are spliced into the query text. For example,
		// attributeName "globalId", class VValueList and compareAttribute "listId" select
		// obj.globalId from VValueList obj, filtered on obj.listId.
		String queryString = "select obj."+attributeName+" from "+className+" obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj."+compareAttribute, 1, compareAttributeValue);
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		// Only the first matching row is returned; no match returns null.
		if((retList != null) && (retList.size() > 0)){
			return retList.get(0);
		}else {
			if(logger.isDebugEnabled()) logger.debug("Object not found for "+compareAttribute+"="+compareAttributeValue+", class="+objectClass.getName());
			return null;
		}
	}

}
