/*
 * Converts VPattern beans to and from XML elements and reconciles an imported copy with a stored
 * one. toXML writes each field as a child element and resolves trxDefId to the referenced
 * VTTrxDef's global id. toObject rebuilds a bean from a map of element names to their texts.
 * compareForPortableAttributes and updatePortableAttributes check the same portable fields, and
 * the second also copies imported values onto the stored bean and sets trxDefId by looking up its
 * global id. updateAllReferenceIds swaps the bean's own id and its VTTrxDef id for the local ids
 * found by global id, using helpers inherited from AlvotoBaseBeanXML.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VTTrxDef;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VPatternXML extends AlvotoBaseBeanXML {

    static Logger logger = Logger.getLogger(VPatternXML.class);

    /**
     * Writes the bean as a VPattern element under parentElement, with its global id as the
     * global_id attribute and one child per field in a fixed order. beanObject must be a VPattern,
     * or the cast throws ClassCastException.
     */
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
        VPattern object = (VPattern)beanObject;
        String objectTag = "VPattern";
        String globalId= object.getGlobalId();
        
        // The reference is resolved before any element is created, so a dangling reference can
        // stop the write with nothing attached.
        String trxDefId_ref_globalId = getGlobalIdForObject(VTTrxDef.class, object.getTrxDefId()); 
        // If trxDefId is set but its VTTrxDef has no global id, the problem is logged with a stack
        // trace and the whole bean is skipped. A null trxDefId passes this check.
        if ( object.getTrxDefId() != null && trxDefId_ref_globalId == null) {
            logger.error("Reference object not found for class=VPattern, attribute=trxDefId, object=" + object, new Throwable().fillInStackTrace());
            return;
        }
        
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
    
        objectElement.setAttribute("global_id", globalId);



            // Dates are written as epoch milliseconds, so a time of 1000 ms becomes "1000". A null
            // date becomes an empty string, which toObject skips, so the field stays null on the
            // way back.
            XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null? "" : ""+object.getCreateTime().getTime());
            XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null? "" : ""+object.getUpdateTime().getTime());

            XMLUtil.attachChildNode(doc, objectElement, "patternId", object.getPatternId());

            XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());

            XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());

            XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());

            XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());

            XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());

            XMLUtil.attachChildNode(doc, objectElement, "trxDefId", object.getTrxDefId());

            // The referenced VTTrxDef's global id is written next to the raw id so that
            // updatePortableAttributes and updateAllReferenceIds can map it back to a local id on
            // import.
            XMLUtil.attachChildNode(doc, objectElement, "_trxDefId_globalId", 
                    getGlobalIdForObject(VTTrxDef.class, object.getTrxDefId()));

            // evalRuntime and status are written by string concatenation, and toObject reads them
            // back with Integer.parseInt.
            XMLUtil.attachChildNode(doc, objectElement, "evalRuntime", ""+object.getEvalRuntime());

            XMLUtil.attachChildNode(doc, objectElement, "status", ""+object.getStatus());

            XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

    }



    // Convert XML to Object
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {

        // Starts from a fresh bean, so any field whose key is missing or blank keeps the bean's
        // default.
        VPattern object = new VPattern();

        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            String value = (String)paramNVList.get(key);
            // Null or blank values are skipped and the rest are trimmed. For example, "  42 " is
            // read as "42", while "   " leaves the field unset.
            if (value == null || value.trim().length() == 0) continue;
            value = value.trim();

            
            // Keys match case-insensitively, so "CREATETIME" and "createTime" both set the create
            // time. Each match ends with continue, so only unmatched keys reach the error log at
            // the end of the loop.
            if ( key.equalsIgnoreCase("createTime") ) {
                object.setCreateTime(new java.util.Date(Long.parseLong(value)));
                continue;
            }

            if ( key.equalsIgnoreCase("updateTime") ) {
                object.setUpdateTime(new java.util.Date(Long.parseLong(value)));
                continue;
            }

            if ( key.equalsIgnoreCase("patternId") ) {
                // A value that is not a valid long makes new Long throw NumberFormatException. The
                // exception propagates out of toObject and the whole bean is lost.
                object.setPatternId(new Long(value));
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

            if ( key.equalsIgnoreCase("trxDefId") ) {
                object.setTrxDefId(new Long(value));
                continue;
            }

            // Only the referenced VTTrxDef's global id is stored here. It becomes a local trxDefId
            // later, through updatePortableAttributes or updateAllReferenceIds.
            if ( key.equalsIgnoreCase("_trxDefId_globalId") ) {
                object.set_trxDefId_globalId(value);
                continue;
            }

            if ( key.equalsIgnoreCase("evalRuntime") ) {
                object.setEvalRuntime(Integer.parseInt(value));
                continue;
            }

            if ( key.equalsIgnoreCase("status") ) {
                object.setStatus(Integer.parseInt(value));
                continue;
            }

            if ( key.equalsIgnoreCase("notes") ) {
                object.setNotes(value);
                continue;
            }

            // An unrecognised key is only logged. The loop goes on to the next key and the bean is
            // still returned.
            logger.error("Unknown element "+key+" for class VPattern");  
        }
        return object;
    }

    /** Compares two objects for portable attributes. 
     * 
     */
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
        // Records each portable attribute that differs between the stored and imported beans
        // without changing either bean. createTime, updateTime, patternId and trxDefId are not
        // compared.
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VPattern");

        VPattern obj1 = (VPattern)dbObj;
        VPattern obj2 = (VPattern)xmlObj;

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

        // evalRuntime and status are compared with != and turned into strings for the diff record.
        if ( obj1.getEvalRuntime() != obj2.getEvalRuntime()) 
            beanDiff.addDiff(""+obj1.getEvalRuntime(), ""+obj2.getEvalRuntime(), "com.alvoto.vcrypt.xml.evalRuntime");

        if ( obj1.getStatus() != obj2.getStatus()) 
            beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");

        if ( ! compareObjects(obj1.getNotes(), obj2.getNotes())) 
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");

        return beanDiff;

    }

    /**
     * Copies each differing portable attribute from xmlObj onto dbObj and records it.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
        // Checks the same fields as compareForPortableAttributes. Each differing value is recorded
        // before it is copied onto dbObj, so the diff holds the old value. trxDefId is handled
        // separately, through its global id.
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VPattern");

        VPattern obj1 = (VPattern)dbObj;
        VPattern obj2 = (VPattern)xmlObj;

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

        // The reference's global id is copied every time, whether or not the local id below
        // changes.
        obj1.set_trxDefId_globalId(obj2.get_trxDefId_globalId());
        // The id set on dbObj comes from looking up the XML's global id, not from obj2's raw
        // trxDefId.
        Long trxDefId_fromxml = getObjectIdByGlobalId(VTTrxDef.class, obj2.get_trxDefId_globalId());
        if ( ! compareObjects(obj1.getTrxDefId(), trxDefId_fromxml)) {
            
            // The recorded diff pairs the old local id with the id carried in the XML.
            beanDiff.addDiff(obj1.getTrxDefId(), obj2.getTrxDefId(), "com.alvoto.vcrypt.xml.trxDefId");
            // After this, dbObj holds the looked-up id, which can differ from the obj2 id recorded
            // in the diff.
            obj1.setTrxDefId(trxDefId_fromxml);
        }

        if ( obj1.getEvalRuntime() != obj2.getEvalRuntime()) {
            
            beanDiff.addDiff(""+obj1.getEvalRuntime(), ""+obj2.getEvalRuntime(), "com.alvoto.vcrypt.xml.evalRuntime");
            obj1.setEvalRuntime(obj2.getEvalRuntime());
        }

        if ( obj1.getStatus() != obj2.getStatus()) {
            
            beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
            obj1.setStatus(obj2.getStatus());
        }

        if ( ! compareObjects(obj1.getNotes(), obj2.getNotes())) {
            
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
            obj1.setNotes(obj2.getNotes());
        }

        return beanDiff;

    }

    /**
     * Replaces the bean's own id and its VTTrxDef id with the local ids found for their global
     * ids. Returns false when the reference's global id is set but no local VTTrxDef matches it,
     * and true otherwise.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        VPattern beanObj = (VPattern)obj;
        String refGlobalId = null;

        // An imported pattern takes the id of the stored pattern that has the same global id.
        Long patternId_fromxml = getObjectIdByGlobalId(VPattern.class, beanObj.getGlobalId());
        if ( ! compareObjects(beanObj.getPatternId(), patternId_fromxml)) {
            beanObj.setPatternId(patternId_fromxml);
        }


        // trxDefId 
        refGlobalId = beanObj.get_trxDefId_globalId();
        Long trxDefId_fromxml = getObjectIdByGlobalId(VTTrxDef.class, refGlobalId);
        // A missing reference is logged only at debug level. patternId has already been updated by
        // this point, so a false return still leaves that change on the bean.
        if ( refGlobalId != null && trxDefId_fromxml == null) {
            if ( logger.isDebugEnabled() ) logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VTTrxDef" + ", referenceGlobalId=" + refGlobalId);
            return false;
        }

        // The setter runs only when compareObjects finds the ids different.
        if ( ! compareObjects(beanObj.getTrxDefId(), trxDefId_fromxml)) {
            beanObj.setTrxDefId(trxDefId_fromxml);
        }

        return true;
    }


    /**
     * getName and getNameRBKey return name and nameRBKey to callers that hold the bean only as an
     * Object.
     */
    public Object getName(Object obj) throws Exception {
        VPattern beanObj = (VPattern)obj;
        return beanObj.getName();
    }

    public Object getNameRBKey(Object obj) throws Exception {
        VPattern beanObj = (VPattern)obj;
        return beanObj.getNameRBKey();
    }

}
