/*
 * Converts VPolicySetPkg beans to and from XML and reconciles an imported copy with a stored one,
 * following the same pattern as VPatternXML but with no references to other beans. toXML writes
 * the id, the times, the global id, the texts and policySet as child elements. toObject rebuilds a
 * bean from a map of element names to texts. compareForPortableAttributes and
 * updatePortableAttributes cover the same portable fields, and the second also copies imported
 * values onto the stored bean. updateAllReferenceIds only maps the bean's own id through its
 * global id.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VPolicySetPkg;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VPolicySetPkgXML extends AlvotoBaseBeanXML {

    static Logger logger = Logger.getLogger(VPolicySetPkgXML.class);

    /**
     * With no reference to resolve first, the element is attached without any pre-check.
     * beanObject must be a VPolicySetPkg, or the cast throws ClassCastException.
     */
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
        VPolicySetPkg object = (VPolicySetPkg)beanObject;
        String objectTag = "VPolicySetPkg";
        String globalId= object.getGlobalId();
        
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
    
        objectElement.setAttribute("global_id", globalId);


            // The local policySetId is written unchanged. On import, updateAllReferenceIds
            // replaces it with the id found for the global id.
            XMLUtil.attachChildNode(doc, objectElement, "policySetId", object.getPolicySetId());

            // Dates are written as epoch milliseconds, or as an empty string when null, which
            // matches what toObject parses back.
            XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null? "" : ""+object.getCreateTime().getTime());
            XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null? "" : ""+object.getUpdateTime().getTime());

            XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());

            XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());

            XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());

            XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());

            XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());

            // policySet is written as a plain text element. It is one of the portable attributes
            // compared and copied below.
            XMLUtil.attachChildNode(doc, objectElement, "policySet", object.getPolicySet());

            XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

    }



    // Convert XML to Object
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {

        // Starts from a fresh bean, so keys that are missing, blank or unrecognised leave its
        // fields at their defaults.
        VPolicySetPkg object = new VPolicySetPkg();

        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            String value = (String)paramNVList.get(key);
            // Whitespace-only values count as missing and are skipped before trimming.
            if (value == null || value.trim().length() == 0) continue;
            value = value.trim();

            
            if ( key.equalsIgnoreCase("policySetId") ) {
                // A non-numeric value makes new Long throw NumberFormatException and ends the
                // conversion. createTime and updateTime fail the same way through Long.parseLong.
                object.setPolicySetId(new Long(value));
                continue;
            }

            if ( key.equalsIgnoreCase("createTime") ) {
                object.setCreateTime(new java.util.Date(Long.parseLong(value)));
                continue;
            }

            if ( key.equalsIgnoreCase("updateTime") ) {
                object.setUpdateTime(new java.util.Date(Long.parseLong(value)));
                continue;
            }

            if ( key.equalsIgnoreCase("globalId") ) {
                object.setGlobalId(value);
                continue;
            }

            if ( key.equalsIgnoreCase("name") ) {
                object.setName(value);
                continue;
            }

            if ( key.equalsIgnoreCase("nameRBKey") ) {
                object.setNameRBKey(value);
                continue;
            }

            if ( key.equalsIgnoreCase("description") ) {
                object.setDescription(value);
                continue;
            }

            if ( key.equalsIgnoreCase("descriptionRBKey") ) {
                object.setDescriptionRBKey(value);
                continue;
            }

            if ( key.equalsIgnoreCase("policySet") ) {
                object.setPolicySet(value);
                continue;
            }

            if ( key.equalsIgnoreCase("notes") ) {
                object.setNotes(value);
                continue;
            }

            // An unknown key is logged and skipped, and the remaining keys are still read.
            logger.error("Unknown element "+key+" for class VPolicySetPkg");  
        }
        return object;
    }

    /** Compares two objects for portable attributes. 
     * 
     */
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
        // policySetId, createTime and updateTime are not compared. Beans that differ only in those
        // fields make no addDiff calls.
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VPolicySetPkg");

        VPolicySetPkg obj1 = (VPolicySetPkg)dbObj;
        VPolicySetPkg obj2 = (VPolicySetPkg)xmlObj;

        if ( ! compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) 
            beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");

        if ( ! compareObjects(obj1.getName(), obj2.getName())) 
            beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");

        if ( ! compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())) 
            beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");

        if ( ! compareObjects(obj1.getDescription(), obj2.getDescription())) 
            beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");

        if ( ! compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) 
            beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");

        if ( ! compareObjects(obj1.getPolicySet(), obj2.getPolicySet())) 
            beanDiff.addDiff(obj1.getPolicySet(), obj2.getPolicySet(), "com.alvoto.vcrypt.xml.policySet");

        if ( ! compareObjects(obj1.getNotes(), obj2.getNotes())) 
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");

        return beanDiff;

    }

    /**
     * Copies differing portable attributes onto dbObj.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
        // Each differing value is recorded first, while dbObj still holds the old value, and is
        // then copied from xmlObj.
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VPolicySetPkg");

        VPolicySetPkg obj1 = (VPolicySetPkg)dbObj;
        VPolicySetPkg obj2 = (VPolicySetPkg)xmlObj;

        if ( ! compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
            
            beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
            obj1.setGlobalId(obj2.getGlobalId());
        }

        if ( ! compareObjects(obj1.getName(), obj2.getName())) {
            
            beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
            obj1.setName(obj2.getName());
        }

        if ( ! compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())) {
            
            beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
            obj1.setNameRBKey(obj2.getNameRBKey());
        }

        if ( ! compareObjects(obj1.getDescription(), obj2.getDescription())) {
            
            beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
            obj1.setDescription(obj2.getDescription());
        }

        if ( ! compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
            
            beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
            obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
        }

        // policySet has no counterpart in VPatternXML and is reconciled the same way as the text
        // fields.
        if ( ! compareObjects(obj1.getPolicySet(), obj2.getPolicySet())) {
            
            beanDiff.addDiff(obj1.getPolicySet(), obj2.getPolicySet(), "com.alvoto.vcrypt.xml.policySet");
            obj1.setPolicySet(obj2.getPolicySet());
        }

        if ( ! compareObjects(obj1.getNotes(), obj2.getNotes())) {
            
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
            obj1.setNotes(obj2.getNotes());
        }

        return beanDiff;

    }

    /**
     * With no references to other beans, the only work here is mapping the bean's own id.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        VPolicySetPkg beanObj = (VPolicySetPkg)obj;
        String refGlobalId = null;

        // When they differ, the id found for the bean's global id replaces policySetId. For
        // example, an imported package with id 7 whose global id matches stored row 3 ends up with
        // id 3.
        Long policySetId_fromxml = getObjectIdByGlobalId(VPolicySetPkg.class, beanObj.getGlobalId());
        if ( ! compareObjects(beanObj.getPolicySetId(), policySetId_fromxml)) {
            beanObj.setPolicySetId(policySetId_fromxml);
        }



        // The result is always true, because no reference lookup here can fail.
        return true;
    }


}
