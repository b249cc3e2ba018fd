/*
 * Converts VIPClusterGroup beans to and from XML and reconciles an imported group with a stored
 * one. toXML writes seven fields as child elements of one VIPClusterGroup element, and toObject
 * rebuilds a bean from a name-to-text map of them. compareForPortableAttributes lists differences
 * in globalId, label, description and notes, and updatePortableAttributes makes the same checks
 * while copying each differing value onto the stored bean. updateAllReferenceIds replaces only the
 * group's own clusterGroupId, since this bean has no reference fields handled here.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VIPClusterGroup;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VIPClusterGroupXML extends AlvotoBaseBeanXML 
{
    static Logger logger = Logger.getLogger(VIPClusterGroupXML.class);
    
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception
    {
        VIPClusterGroup object = (VIPClusterGroup)beanObject;
        String objectTag = "VIPClusterGroup";
        String globalId = object.getGlobalId();
        Element objectElement = null;

        objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        // The global id goes both on the global_id attribute and in the globalId child; toObject
        // reads it only from the globalId key of paramNVList.
        objectElement.setAttribute("global_id", globalId);
        XMLUtil.attachChildNode(doc, objectElement, "clusterGroupId", object.getClusterGroupId());
        XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
        // Dates are written as epoch milliseconds, so a Date at 2000 ms becomes "2000". A null
        // date becomes an empty string, which toObject skips, so it stays null after a round trip.
        XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null ? "" : ""+object.getCreateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : ""+object.getUpdateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "label", object.getLabel());
        XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

    }

    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception
    {
        VIPClusterGroup object = new VIPClusterGroup();
        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext())
        {
            String key = (String)iter.next();
            String value = (String)paramNVList.get(key);
            // Blank or missing values are skipped, leaving that field as a new VIPClusterGroup has
            // it.
            if ((value == null) || (value.trim().length() == 0)) 
            {
                continue;
            }
            
            value = value.trim();
            // Keys match case-insensitively. A non-numeric clusterGroupId or time throws
            // NumberFormatException and aborts the conversion.
            if (key.equalsIgnoreCase("clusterGroupId")) 
            {
                object.setClusterGroupId(new Long(value));
            }
            else if (key.equalsIgnoreCase("globalId")) 
            {
                object.setGlobalId(value);
            }
            else if (key.equalsIgnoreCase("createTime")) 
            {
                object.setCreateTime(new Date(Long.parseLong(value)));
            }
            else if (key.equalsIgnoreCase("updateTime")) 
            {
                object.setUpdateTime(new Date(Long.parseLong(value)));
            }
            else if (key.equalsIgnoreCase("label")) 
            {
                object.setLabel(value);
            }
            else if (key.equalsIgnoreCase("description")) 
            {
                object.setDescription(value);
            }
            else if (key.equalsIgnoreCase("notes")) 
            {
                object.setNotes(value);
            }
            else
            {
                // An unrecognised key is logged and ignored rather than failing the import.
                logger.error("Unknown element "+key+" for class VIPClusterGroup");
            }
        }//while
        return object;
    }
    
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) 
    {
    	// Reads both beans without changing them. clusterGroupId, createTime and updateTime are
    	// never compared, so differences in them produce no entry.
    	BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VIPClusterGroup");
        VIPClusterGroup obj1 = (VIPClusterGroup) dbObj;
        VIPClusterGroup obj2 = (VIPClusterGroup) xmlObj;
        
        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
        	beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        }
        if (!compareObjects(obj1.getLabel(), obj2.getLabel())) {
        	beanDiff.addDiff(obj1.getLabel(), obj2.getLabel(), "com.alvoto.vcrypt.xml.label");
        }
        if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
        	beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
        }
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
        	beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
        }
        
        return beanDiff;
    }

    /**
     * Each differing portable field is recorded and then copied onto the database bean.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception 
    {
    	// Makes the same checks in the same order as compareForPortableAttributes. addDiff runs
    	// before each setter, so every entry keeps the old stored value next to the incoming one
    	// while dbObj is changed in place.
    	BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VIPClusterGroup");
        VIPClusterGroup obj1 = (VIPClusterGroup) dbObj;
        VIPClusterGroup obj2 = (VIPClusterGroup) xmlObj;
        
        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
        	beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        	obj1.setGlobalId(obj2.getGlobalId());
        }
        if (!compareObjects(obj1.getLabel(), obj2.getLabel())) {
        	beanDiff.addDiff(obj1.getLabel(), obj2.getLabel(), "com.alvoto.vcrypt.xml.label");
        	obj1.setLabel(obj2.getLabel());
        }
        if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
        	beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
        	obj1.setDescription(obj2.getDescription());
        }
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
        	beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
        	obj1.setNotes(obj2.getNotes());
        }
        
        return beanDiff;
    }
	
	//Change reference global ids to reference ids for the current vcrypt
	public boolean updateAllReferenceIds(Object obj) throws Exception
	{
        VIPClusterGroup beanObj = (VIPClusterGroup) obj;
        String refGlobalId = null;

        // The group's own id is replaced by the id found for its global id. Nothing else is
        // resolved, so every path that does not throw returns true.
        Long clusterGroupId_fromxml = getObjectIdByGlobalId(VIPClusterGroup.class, beanObj.getGlobalId());
        if (!compareObjects(beanObj.getClusterGroupId(), clusterGroupId_fromxml)) beanObj.setClusterGroupId(clusterGroupId_fromxml);

        return true;
	}
}
