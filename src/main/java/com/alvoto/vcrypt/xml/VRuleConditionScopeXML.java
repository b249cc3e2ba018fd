/*
 * Converts VRuleConditionScope beans to and from XML and reconciles a database copy with an
 * imported copy. toXML writes one element per bean, keyed by its global id. It carries the
 * referenced VRuleCondition both as the numeric conditionId and as that condition's global id.
 * toObject rebuilds a bean from a map of string values, and updateAllReferenceIds then swaps its
 * numeric ids for the local ones found by global id. compareForPortableAttributes only reports
 * differences in globalId, status and scopeEnumElementValue, while updatePortableAttributes also
 * copies them onto the database bean and re-resolves its conditionId.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionScope;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML import/export support for {@link VRuleConditionScope}.
 *
 * @see com.alvoto.vcrypt.xml.AlvotoBaseBeanXML
 */
public class VRuleConditionScopeXML extends AlvotoBaseBeanXML {
    
    /**
     * Shared by all instances; receives the skip and unknown-key errors and the
     * unresolved-reference debug message.
     */
    static Logger logger=Logger.getLogger(VRuleConditionScopeXML.class);
    
    
    /**
     * Writes nothing when conditionId is set but no VRuleCondition global id is found for it.
     * Otherwise it appends one element under parentElement, with a global_id attribute and one
     * child per field.
     */
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
        VRuleConditionScope object = (VRuleConditionScope) beanObject;
        String objectTag = "VRuleConditionScope";
        
        String globalId = object.getGlobalId();
        // The lookup happens before any node is attached, so a skipped bean leaves no partial
        // element in parentElement.
        String conditionId_ref_globalId = getGlobalIdForObject(VRuleCondition.class, object.getConditionId());
        
        //Skip the object if a valid global id is not found for a non-null reference id
        if (object.getConditionId()!=null && conditionId_ref_globalId==null) {
            // The Throwable only gives the log a stack trace; nothing is thrown and the method
            // just returns.
            logger.error("Reference object not found for class=VRuleConditionScope, attribute=conditionId, object="+object, new Throwable().fillInStackTrace());
            return;
        }
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        objectElement.setAttribute("global_id", globalId);
        // A null time becomes an empty string, which toObject skips, so null reads back as null.
        // Otherwise the millisecond count is written, e.g. a Date whose getTime() is 1500 becomes
        // "1500", and toObject turns that back into the same Date.
        XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime()==null ? "" : ""+object.getCreateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime()==null ? "" : ""+object.getUpdateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "scopeId", object.getScopeId());
        XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
        XMLUtil.attachChildNode(doc, objectElement, "conditionId", object.getConditionId());
        XMLUtil.attachChildNode(doc, objectElement, "_conditionId_globalId", getGlobalIdForObject(VRuleCondition.class, object.getConditionId()));
        // Int fields are written with ""+value, so they are never empty and toObject always parses
        // them.
        XMLUtil.attachChildNode(doc, objectElement, "status", ""+object.getStatus());
        XMLUtil.attachChildNode(doc, objectElement, "scopeEnumElementValue", ""+object.getScopeEnumElementValue());
    }
    
    /**
     * Builds a new bean from paramNVList only. Keys match field names ignoring case, and any other
     * key is logged and dropped. Null or blank values are skipped, so that field keeps the bean's
     * default. Non-numeric text for a numeric field throws NumberFormatException out of the
     * method.
     */
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
        VRuleConditionScope object = new VRuleConditionScope();
        String key;
        String value;
        
        for (Iterator iter=paramNVList.keySet().iterator(); iter.hasNext(); ) {
            key = (String) iter.next();
            value = (String) paramNVList.get(key);
            // Example: "  42 " is trimmed to "42", while "   " is skipped entirely.
            if (value==null || value.trim().length()==0) continue;
            value = value.trim();
            
            if (key.equalsIgnoreCase("createTime")) object.setCreateTime(new Date(Long.parseLong(value)));
            else if (key.equalsIgnoreCase("updateTime")) object.setUpdateTime(new Date(Long.parseLong(value)));
            else if (key.equalsIgnoreCase("scopeId")) object.setScopeId(new Long(value));
            else if (key.equalsIgnoreCase("globalId")) object.setGlobalId(value);
            else if (key.equalsIgnoreCase("conditionId")) object.setConditionId(new Long(value));
            else if (key.equalsIgnoreCase("_conditionId_globalId")) object.set_conditionId_globalId(value);
            else if (key.equalsIgnoreCase("status")) object.setStatus(Integer.parseInt(value));
            else if (key.equalsIgnoreCase("scopeEnumElementValue")) object.setScopeEnumElementValue(Integer.parseInt(value));
            else {
                logger.error("Unknown element "+key+" for class VRuleConditionScope");
            }
        }
        
        return object;
    }
    
    /**
     * Read-only: neither bean is changed. scopeId, conditionId and the timestamps are not
     * compared. Each difference is recorded with the database value first and the XML value
     * second.
     */
    public com.alvoto.vcrypt.xml.BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
        com.alvoto.vcrypt.xml.BeanDiff beanDiff = new com.alvoto.vcrypt.xml.BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleConditionScope");
        VRuleConditionScope obj1 = (VRuleConditionScope)dbObj;
        VRuleConditionScope obj2 = (VRuleConditionScope)xmlObj;
        
        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        if (obj1.getStatus() != obj2.getStatus()) beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
        if (obj1.getScopeEnumElementValue() != obj2.getScopeEnumElementValue()) beanDiff.addDiff(""+obj1.getScopeEnumElementValue(), ""+obj2.getScopeEnumElementValue(), "com.alvoto.vcrypt.xml.scopeEnumElementValue");        
        return beanDiff;
    }
    
    /**
     * Makes the same checks as compareForPortableAttributes, but copies each differing value from
     * the XML bean onto the database bean in place. It also resolves the condition reference.
     */
    public com.alvoto.vcrypt.xml.BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
        com.alvoto.vcrypt.xml.BeanDiff beanDiff = new com.alvoto.vcrypt.xml.BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleConditionScope");
        VRuleConditionScope obj1 = (VRuleConditionScope)dbObj;
        VRuleConditionScope obj2 = (VRuleConditionScope)xmlObj;
        
        //Set all the simple values for the src obj and register diff
        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
            beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
            obj1.setGlobalId(obj2.getGlobalId());
        }
        
        //Set all the referenced ids for the src obj and register diff
        obj1.set_conditionId_globalId(obj2.get_conditionId_globalId());
        Long conditionId_fromxml = getObjectIdByGlobalId(VRuleCondition.class, obj2.get_conditionId_globalId());
        if (!compareObjects(obj1.getConditionId(), conditionId_fromxml)) {
            Long conditionId_old = obj1.getConditionId();
            obj1.setConditionId(conditionId_fromxml);
            // The old database id is logged against the new local id.
            beanDiff.addDiff(conditionId_old, obj1.getConditionId(), "com.alvoto.vcrypt.xml.conditionId");
        }
        
        //Set all the status fields for the src obj and register diff
        if (obj1.getStatus() != obj2.getStatus()) {
            beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
            obj1.setStatus(obj2.getStatus());
        }
        
        if (obj1.getScopeEnumElementValue() != obj2.getScopeEnumElementValue()) {
            beanDiff.addDiff(""+obj1.getScopeEnumElementValue(), ""+obj2.getScopeEnumElementValue(), "com.alvoto.vcrypt.xml.scopeEnumElementValue");
            obj1.setScopeEnumElementValue(obj2.getScopeEnumElementValue());
        }
        
        return beanDiff;
    }
    
    /**
     * Rewrites the bean's own scopeId and then its conditionId to the ids found for their global
     * ids. Returns false, with conditionId unchanged, when a VRuleCondition global id is set but
     * resolves to nothing; scopeId has already been rewritten by then. Returns true otherwise,
     * including when no reference global id is set.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        VRuleConditionScope beanObj = (VRuleConditionScope)obj;
        
        String refGlobalId = null;
        
        //Update the reference id of the object itself
        Long scopeId_fromxml = getObjectIdByGlobalId(VRuleConditionScope.class, beanObj.getGlobalId());
        // The looked-up id replaces scopeId whenever the two differ.
        if (!compareObjects(beanObj.getScopeId(), scopeId_fromxml)) beanObj.setScopeId(scopeId_fromxml);
        
        refGlobalId = beanObj.get_conditionId_globalId();
        //Update all the non-null reference ids for the src obj
        Long conditionId_fromxml = getObjectIdByGlobalId(VRuleCondition.class, refGlobalId);
        // Only a set-but-unresolved reference fails; a null refGlobalId falls through, and the
        // lookup result is what the next comparison uses.
        if (refGlobalId!=null && conditionId_fromxml==null) {
            if (logger.isDebugEnabled()) logger.debug("Reference object not found. src="+obj+", referenceClass=VRuleCondition, referenceGlobalId="+refGlobalId);
            return false;
        }
        if (!compareObjects(beanObj.getConditionId(), conditionId_fromxml)) beanObj.setConditionId(conditionId_fromxml);
        
        return true;
    }
    
}
