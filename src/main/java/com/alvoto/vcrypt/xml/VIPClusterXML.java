/*
 * Converts VIPCluster beans to and from XML and reconciles a copy read from XML with a copy held
 * in the database. toXML writes one VIPCluster element and toObject rebuilds a bean from a
 * name/value map of the same child names. compareForPortableAttributes and
 * updatePortableAttributes check the same six text fields: globalId, label, fromIPAddr, toIPAddr,
 * description and notes. The second method also copies each differing value onto the database
 * object. updateAllReferenceIds re-derives the local clusterId from the global id. clusterId and
 * the two timestamps are written and read but never compared or copied.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VIPCluster;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stateless apart from the shared logger, so one instance can serve any number of VIPCluster
 * beans.
 */
public class VIPClusterXML extends AlvotoBaseBeanXML {

    /** The logger */
    static Logger logger = Logger.getLogger(VIPClusterXML.class);

    public void toXML(Document doc,
                      Element parentElement, Object beanObject)
                    throws Exception {
        VIPCluster object = (VIPCluster)beanObject;
        String objectTag = "VIPCluster";
        String globalId =  object.getGlobalId();

        // Create the bean tag
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        // The global id is written twice, once as this attribute and once as the globalId child,
        // and toObject reads only the child.
        objectElement.setAttribute("global_id", globalId);            

        // Add primitive attributes  
        XMLUtil.attachChildNode(doc, objectElement, "clusterId", object.getClusterId());
        XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
        // A null time becomes an empty string, which toObject skips, so null round-trips as null.
        // A set time is written as epoch milliseconds: a Date of 1000 ms becomes "1000" and is
        // read back as new Date(1000).
        XMLUtil.attachChildNode(doc, objectElement, "createTime", (object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime()));
        XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime()));
        XMLUtil.attachChildNode(doc, objectElement, "label", object.getLabel());
        XMLUtil.attachChildNode(doc, objectElement, "fromIPAddr", object.getFromIPAddr());
        XMLUtil.attachChildNode(doc, objectElement, "toIPAddr", object.getToIPAddr());
        XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
    }
    
    /**
     * Keys are matched ignoring case, and each recognised key sets one field. A non-numeric
     * clusterId, createTime or updateTime throws NumberFormatException out of the method, and no
     * bean is returned.
     */
    public Object toObject(Map xmlAttrNVList, Map paramNVList)
                    throws Exception {
        VIPCluster object = new VIPCluster();
        String key, value;
        for (Iterator iter = paramNVList.keySet().iterator(); iter.hasNext();) {
            key = (String)iter.next();
            value = (String)paramNVList.get(key);
            // Null, empty or all-blank values are skipped so the field keeps the new bean's
            // default. Other values are trimmed first, so " 42 " parses as 42.
            if(value == null || value.trim().length() == 0) {
                continue;
            } else {
                value = value.trim();
            }

            if (key.equalsIgnoreCase("clusterId")) { 
                object.setClusterId(new Long(value));
                continue;
            } else
            if (key.equalsIgnoreCase("globalId")) { 
                object.setGlobalId(value);
                continue;
            } else
            if (key.equalsIgnoreCase("createTime")) { 
                object.setCreateTime(new Date(Long.parseLong(value)));
                continue;
            } else
            if (key.equalsIgnoreCase("updateTime")) { 
                object.setUpdateTime(new Date(Long.parseLong(value)));
                continue;
            } else
            if (key.equalsIgnoreCase("label")) { 
                object.setLabel(value);
                continue;
            } else
            if (key.equalsIgnoreCase("fromIPAddr")) { 
                object.setFromIPAddr(value);
                continue;
            } else
            if (key.equalsIgnoreCase("toIPAddr")) { 
                object.setToIPAddr(value);
                continue;
            } else
            if (key.equalsIgnoreCase("description")) { 
                object.setDescription(value);
                continue;
            } else
            if (key.equalsIgnoreCase("notes")) { 
                object.setNotes(value);
                continue;
            } else
            {
                // An unrecognised key is only logged. Parsing goes on and the bean is still
                // returned.
                logger.error("Unknown element " + key + " for class VIPCluster");
            }

        }
        return object;
    }
    
    /**
     * Read-only. Each differing field is recorded with the database value first and the XML value
     * second, under a qualified attribute name. Neither bean is changed.
     */
    public BeanDiff compareForPortableAttributes(Object dbObj,
                                                 Object xmlObj) {
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VIPCluster");
        VIPCluster obj1 = (VIPCluster)dbObj;
        VIPCluster obj2 = (VIPCluster)xmlObj;

        if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
            beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        }
        if(!compareObjects(obj1.getLabel(), obj2.getLabel())) {
            beanDiff.addDiff(obj1.getLabel(), obj2.getLabel(), "com.alvoto.vcrypt.xml.label");
        }
        if(!compareObjects(obj1.getFromIPAddr(), obj2.getFromIPAddr())) {
            beanDiff.addDiff(obj1.getFromIPAddr(), obj2.getFromIPAddr(), "com.alvoto.vcrypt.xml.fromIPAddr");
        }
        if(!compareObjects(obj1.getToIPAddr(), obj2.getToIPAddr())) {
            beanDiff.addDiff(obj1.getToIPAddr(), obj2.getToIPAddr(), "com.alvoto.vcrypt.xml.toIPAddr");
        }
        if(!compareObjects(obj1.getDescription(), obj2.getDescription())) {
            beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
        }
        if(!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
        }


        return beanDiff;
    }

    /**
     * Same six checks as compareForPortableAttributes, but on each mismatch the XML value is also
     * written onto dbObj. Afterwards dbObj matches xmlObj in those fields, and the returned diff
     * lists what changed.
     */
    public BeanDiff updatePortableAttributes(Object dbObj,
                                             Object xmlObj) throws Exception {
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VIPCluster");
        VIPCluster obj1 = (VIPCluster)dbObj;
        VIPCluster obj2 = (VIPCluster)xmlObj;

        if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
            // The diff is added before the setter runs, so it keeps the old database value rather
            // than the new one.
            beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
            obj1.setGlobalId(obj2.getGlobalId());
        }
        if(!compareObjects(obj1.getLabel(), obj2.getLabel())) {
            beanDiff.addDiff(obj1.getLabel(), obj2.getLabel(), "com.alvoto.vcrypt.xml.label");
            obj1.setLabel(obj2.getLabel());
        }
        if(!compareObjects(obj1.getFromIPAddr(), obj2.getFromIPAddr())) {
            beanDiff.addDiff(obj1.getFromIPAddr(), obj2.getFromIPAddr(), "com.alvoto.vcrypt.xml.fromIPAddr");
            obj1.setFromIPAddr(obj2.getFromIPAddr());
        }
        if(!compareObjects(obj1.getToIPAddr(), obj2.getToIPAddr())) {
            beanDiff.addDiff(obj1.getToIPAddr(), obj2.getToIPAddr(), "com.alvoto.vcrypt.xml.toIPAddr");
            obj1.setToIPAddr(obj2.getToIPAddr());
        }
        if(!compareObjects(obj1.getDescription(), obj2.getDescription())) {
            beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
            obj1.setDescription(obj2.getDescription());
        }
        if(!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
            obj1.setNotes(obj2.getNotes());
        }

        return beanDiff;
    }
    
    /** Update the reference ids of the object.
     *  @param obj This is the object that need to be added to the DB.
     *  @return boolean Always true.
     */
     public boolean updateAllReferenceIds(Object obj) throws Exception {
        VIPCluster beanObj = (VIPCluster) obj;
        String refGlobalId = null;

        // Whatever the lookup for this global id returns replaces clusterId when the two differ.
        // The method returns true in every case.
        Long clusterId_fromxml = getObjectIdByGlobalId(VIPCluster.class, beanObj.getGlobalId());
        if (!compareObjects(beanObj.getClusterId(), clusterId_fromxml))
            beanObj.setClusterId(clusterId_fromxml);

        return true;
     }
    
    
}
