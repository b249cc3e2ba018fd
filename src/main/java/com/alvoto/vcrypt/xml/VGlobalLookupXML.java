/*
 * Converts VGlobalLookup beans to and from XML and reconciles an imported bean with a stored one.
 * toXML writes nine fields as child elements of one VGlobalLookup element, and toObject rebuilds a
 * bean from a name-to-text map of those children. compareForPortableAttributes checks six of the
 * fields, and updatePortableAttributes checks the same six while copying them onto the stored
 * bean. updateAllReferenceIds swaps the bean's lookupId for the id that getObjectIdByGlobalId
 * returns for its global id. lookupId, createTime and updateTime are outside the portable set, so
 * differences in them never reach a BeanDiff.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VGlobalLookup;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VGlobalLookupXML extends AlvotoBaseBeanXML 
{
    static Logger logger = Logger.getLogger(VGlobalLookupXML.class);
    
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception
    {
        VGlobalLookup object = (VGlobalLookup)beanObject;
        String objectTag = "VGlobalLookup";
        String globalId = object.getGlobalId();
        Element objectElement = null;

        objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        // The global id is written twice, as the global_id attribute and as the globalId child
        // below; toObject sets globalId only from the globalId key of paramNVList and does not
        // read xmlAttrNVList.
        objectElement.setAttribute("global_id", globalId);
        XMLUtil.attachChildNode(doc, objectElement, "lookupId", object.getLookupId());
        XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
        // Int fields are written as decimal text, so version 3 becomes "3", which toObject reads
        // back with Integer.parseInt.
        XMLUtil.attachChildNode(doc, objectElement, "versionNumber", ""+object.getVersionNumber());
        // Dates are written as epoch milliseconds, so a Date at 1500 ms becomes "1500". A null
        // date becomes an empty string, which toObject skips, so null survives a round trip.
        XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null ? "" : ""+object.getCreateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : ""+object.getUpdateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "lookupType", ""+object.getLookupType());
        XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
        XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
        XMLUtil.attachChildNode(doc, objectElement, "status", ""+object.getStatus());

    }

    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception
    {
        VGlobalLookup object = new VGlobalLookup();
        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext())
        {
            String key = (String)iter.next();
            String value = (String)paramNVList.get(key);
            // Blank or missing values are skipped, so that field keeps whatever a new
            // VGlobalLookup starts with instead of being set to null or zero.
            if ((value == null) || (value.trim().length() == 0)) 
            {
                continue;
            }
            value = value.trim();
            // Keys match case-insensitively, so "LOOKUPID" and "lookupId" both set lookupId. A
            // non-numeric value in any numeric field throws NumberFormatException and aborts the
            // whole conversion.
            if (key.equalsIgnoreCase("lookupId")) 
            {
                object.setLookupId(new Long(value));
            }
            else if (key.equalsIgnoreCase("globalId")) 
            {
                object.setGlobalId(value);
            }
            else if (key.equalsIgnoreCase("versionNumber")) 
            {
                object.setVersionNumber(Integer.parseInt(value));
            }
            else if (key.equalsIgnoreCase("createTime")) 
            {
                object.setCreateTime(new Date(Long.parseLong(value)));
            }
            else if (key.equalsIgnoreCase("updateTime")) 
            {
                object.setUpdateTime(new Date(Long.parseLong(value)));
            }
            else if (key.equalsIgnoreCase("lookupType")) 
            {
                object.setLookupType(Integer.parseInt(value));
            }
            else if (key.equalsIgnoreCase("name")) 
            {
                object.setName(value);
            }
            else if (key.equalsIgnoreCase("description")) 
            {
                object.setDescription(value);
            }
            else if (key.equalsIgnoreCase("status")) 
            {
                object.setStatus(Integer.parseInt(value));
            }
            else
            {
                // An unrecognised key is logged and ignored rather than failing the import.
                logger.error("Unknown element "+key+" for class VGlobalLookup");
            }
        }//while
        return object;
    }
    
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) 
    {
    	// Reads both beans without changing them. Each differing field adds one entry, with int
    	// fields turned into strings, so status 1 against 2 is recorded as "1" and "2".
    	BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VGlobalLookup");
        VGlobalLookup obj1 = (VGlobalLookup) dbObj;
        VGlobalLookup obj2 = (VGlobalLookup) xmlObj;
        
        // Object fields go through compareObjects, while the int fields below are compared
        // directly with !=.
        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
        	beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        }
        if (obj1.getVersionNumber() != obj2.getVersionNumber()) {
        	beanDiff.addDiff(""+obj1.getVersionNumber(), ""+obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
        }
        if (obj1.getLookupType() != obj2.getLookupType()) {
        	beanDiff.addDiff(""+obj1.getLookupType(), ""+obj2.getLookupType(), "com.alvoto.vcrypt.xml.lookupType");
        }
        if (!compareObjects(obj1.getName(), obj2.getName())) {
        	beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
        }
        if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
        	beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
        }
        if (obj1.getStatus() != obj2.getStatus()) {
        	beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
        }
        
        return beanDiff;
    }

    /**
     * Copies each differing portable field from the XML bean onto the database bean.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception 
    {
    	// Makes the same checks in the same order as compareForPortableAttributes, so a given pair
    	// yields the same differences. Here the XML value is also written onto dbObj, which
    	// changes the stored bean in place.
    	BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VGlobalLookup");
        VGlobalLookup obj1 = (VGlobalLookup) dbObj;
        VGlobalLookup obj2 = (VGlobalLookup) xmlObj;
        
        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
        	beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        	// addDiff runs before the setter so the entry holds the old stored value next to the
        	// incoming one.
        	obj1.setGlobalId(obj2.getGlobalId());
        }
        if (obj1.getVersionNumber() != obj2.getVersionNumber()) {
        	beanDiff.addDiff(""+obj1.getVersionNumber(), ""+obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
        	obj1.setVersionNumber(obj2.getVersionNumber());
        }
        if (obj1.getLookupType() != obj2.getLookupType()) {
        	beanDiff.addDiff(""+obj1.getLookupType(), ""+obj2.getLookupType(), "com.alvoto.vcrypt.xml.lookupType");
        	obj1.setLookupType(obj2.getLookupType());
        }
        if (!compareObjects(obj1.getName(), obj2.getName())) {
        	beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
        	obj1.setName(obj2.getName());
        }
        if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
        	beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
        	obj1.setDescription(obj2.getDescription());
        }
        if (obj1.getStatus() != obj2.getStatus()) {
        	beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
        	obj1.setStatus(obj2.getStatus());
        }
        
        return beanDiff;
	}
	
	//Change reference global ids to reference ids for the current vcrypt
	public boolean updateAllReferenceIds(Object obj) throws Exception
	{
        VGlobalLookup beanObj = (VGlobalLookup) obj;
        String refGlobalId = null;

        // The bean's own lookupId is replaced by the id found for its global id. Nothing else is
        // resolved here, so every path that does not throw returns true.
        Long lookupId_fromxml = getObjectIdByGlobalId(VGlobalLookup.class, beanObj.getGlobalId());
        if (!compareObjects(beanObj.getLookupId(), lookupId_fromxml)) beanObj.setLookupId(lookupId_fromxml);

        return true;
	}
}
