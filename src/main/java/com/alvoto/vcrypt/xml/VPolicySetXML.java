/*
 * Converts VPolicySet beans to and from XML, compares their portable attributes, and reconciles a
 * database bean with one read from XML. toXML writes one child element per attribute and adds the
 * global id of the referenced VRuleVersion next to the numeric versionId. toObject rebuilds a bean
 * from a map of string values. updatePortableAttributes and updateAllReferenceIds then replace the
 * exported numeric ids with the ids that getObjectIdByGlobalId returns for the carried global ids.
 * The update methods change their first argument in place.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VRuleVersion;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *	XML Serialization/Deserialization methods for object VPolicySet
 */
public class VPolicySetXML extends AlvotoBaseBeanXML {

    /**
     * One static logger is shared by every instance and used by all methods to report missing
     * references and unknown elements.
     */
    static Logger logger = Logger.getLogger(VPolicySetXML.class);
    
    
    /**
     *	Populates XML attributes of an object
     */
    public void toXML(
            Document doc,
            Element parentElement,
            Object beanObject
            ) throws Exception {

        VPolicySet object = (VPolicySet) beanObject;
        String objectTag = "VPolicySet";
        String globalId = object.getGlobalId();
        // The reference is resolved before any element is attached, so a dangling reference can
        // abort the method without leaving a partial VPolicySet element behind.
        String versionId_ref_globalId = getGlobalIdForObject(
                com.alvoto.vcrypt.bean.VRuleVersion.class, object.getVersionId());

        // A null versionId needs no reference and is exported normally. A non-null versionId whose
        // global id cannot be found is logged with a stack trace, and the whole policy set is left
        // out of the output.
        if ( (object.getVersionId() != null) &&
             (versionId_ref_globalId == null)) {
            logger.error("Reference object not found for class=VPolicySet, attribute=versionId, object=" + object, new Throwable( ).fillInStackTrace( ));
            return;
        }

        Element objectElement = XMLUtil.attachChildNode(
             doc, parentElement, objectTag);
        // The global id is written both as an attribute on the element and, below, as a globalId
        // child element.
        objectElement.setAttribute("global_id", globalId);

        XMLUtil.attachChildNode(doc, objectElement, "policySetId",
             object.getPolicySetId());
        XMLUtil.attachChildNode(doc, objectElement, "globalId",
             object.getGlobalId());
        XMLUtil.attachChildNode(doc, objectElement, "versionId",
             object.getVersionId());
        // The reference global id is looked up a second time here rather than reusing
        // versionId_ref_globalId. Timestamps are written as epoch milliseconds, so a Date 1000 ms
        // after the epoch becomes "1000". A null date becomes an empty string, which toObject
        // skips, so the date stays null on import.
        XMLUtil.attachChildNode(doc, objectElement, "_versionId_globalId",
         getGlobalIdForObject(com.alvoto.vcrypt.bean.VRuleVersion.class, 
            object.getVersionId()));        XMLUtil.attachChildNode(doc, objectElement, "createTime",
             object.getCreateTime( ) == null ? "" : "" + object.getCreateTime( ).getTime( ));
        XMLUtil.attachChildNode(doc, objectElement, "updateTime",
             object.getUpdateTime( ) == null ? "" : "" + object.getUpdateTime( ).getTime( ));
        XMLUtil.attachChildNode(doc, objectElement, "name",
             object.getName());
        XMLUtil.attachChildNode(doc, objectElement, "nameRBKey",
             object.getNameRBKey());
        XMLUtil.attachChildNode(doc, objectElement, "description",
             object.getDescription());
        XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey",
             object.getDescriptionRBKey());
        // status and scoringType are primitive ints (compared with != elsewhere), so string
        // concatenation turns them into decimal text such as "3".
        XMLUtil.attachChildNode(doc, objectElement, "status",
             "" + object.getStatus());
        XMLUtil.attachChildNode(doc, objectElement, "scoringType",
             "" + object.getScoringType());
        XMLUtil.attachChildNode(doc, objectElement, "fileName",
             object.getFileName());
        XMLUtil.attachChildNode(doc, objectElement, "actionListId",
             object.getActionListId());
        XMLUtil.attachChildNode(doc, objectElement, "alertListId",
             object.getAlertListId());
        XMLUtil.attachChildNode(doc, objectElement, "notes",
             object.getNotes());

    }

    /**
     *	Create object from XML nodes
     */
    public Object toObject(
            Map xmlAttrNVList,
            Map paramNVList
            ) throws Exception {
        // Builds a fresh bean and fills only the attributes present in paramNVList. Any attribute
        // without an entry keeps the bean's default value.
        VPolicySet object = new VPolicySet();
        String key, value;

        for (Iterator iter = paramNVList.keySet().iterator(); iter.hasNext(); ) {
            key = (String) iter.next();
            value = (String) paramNVList.get(key);
            // Null, empty or whitespace-only values are skipped, so an exported null never becomes
            // an empty string or a parse error. Other values are trimmed first, so " 42 " is
            // parsed as 42.
            if ( (value == null) || (value.trim().length() == 0) )
                continue;
            else
                value = value.trim( );

            // Keys are matched without regard to case. Numeric fields go through new Long,
            // Long.parseLong or Integer.parseInt, so non-numeric text throws a
            // NumberFormatException to the caller.
            if (key.equalsIgnoreCase("policySetId")) {
                object.setPolicySetId(new Long(value));
            } else if (key.equalsIgnoreCase("globalId")) {
                object.setGlobalId(value);
            } else if (key.equalsIgnoreCase("versionId")) {
                // This is the numeric id from the exporting side. It is only meaningful locally
                // after updateAllReferenceIds or updatePortableAttributes replaces it by resolving
                // _versionId_globalId.
                object.setVersionId(new Long(value));
            } else if (key.equalsIgnoreCase("_versionId_globalId")) {
                // Kept as text on the bean. It is the value later used to look up the local
                // VRuleVersion id.
                object.set_versionId_globalId(value);
            } else if (key.equalsIgnoreCase("createTime")) {
                object.setCreateTime(new Date(Long.parseLong(value)));
            } else if (key.equalsIgnoreCase("updateTime")) {
                object.setUpdateTime(new Date(Long.parseLong(value)));
            } else if (key.equalsIgnoreCase("name")) {
                object.setName(value);
            } else if (key.equalsIgnoreCase("nameRBKey")) {
                object.setNameRBKey(value);
            } else if (key.equalsIgnoreCase("description")) {
                object.setDescription(value);
            } else if (key.equalsIgnoreCase("descriptionRBKey")) {
                object.setDescriptionRBKey(value);
            } else if (key.equalsIgnoreCase("status")) {
                object.setStatus(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("scoringType")) {
                object.setScoringType(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("fileName")) {
                object.setFileName(value);
            } else if (key.equalsIgnoreCase("actionListId")) {
                object.setActionListId(new Long(value));
            } else if (key.equalsIgnoreCase("alertListId")) {
                object.setAlertListId(new Long(value));
            } else if (key.equalsIgnoreCase("notes")) {
                object.setNotes(value);
            } else {
                // An unrecognised key is logged and ignored, so an extra element does not stop the
                // rest of the bean from loading.
                logger.error("Unknown element " + key + " for class VPolicySet");
            }
        }

        return object;
    }

    /**
     *	Compare portable attribute values for two objects of the same type
     */
    public BeanDiff compareForPortableAttributes(
            Object dbObj,
            Object xmlObj
            ) {

        // Create a new BeanDiff object
        BeanDiff beanDiff = new BeanDiff(
            dbObj, xmlObj, "com.alvoto.vcrypt.xml.VPolicySet");

        // Get objects of the right type
        VPolicySet obj1 = (VPolicySet) dbObj;
        // Neither bean is modified here. policySetId, versionId, createTime and updateTime are not
        // compared; only the attributes checked below can produce differences.
        VPolicySet obj2 = (VPolicySet) xmlObj;

        // Compare the givien attribute values
        if (! compareObjects( obj1.getGlobalId( ), obj2.getGlobalId( ))) {
            beanDiff.addDiff(obj1.getGlobalId( ), obj2.getGlobalId( ), 
                "com.alvoto.vcrypt.xml.globalId");
        }
        if (! compareObjects( obj1.getName( ), obj2.getName( ))) {
            beanDiff.addDiff(obj1.getName( ), obj2.getName( ), 
                "com.alvoto.vcrypt.xml.name");
        }
        if (! compareObjects( obj1.getNameRBKey( ), obj2.getNameRBKey( ))) {
            beanDiff.addDiff(obj1.getNameRBKey( ), obj2.getNameRBKey( ), 
                "com.alvoto.vcrypt.xml.nameRBKey");
        }
        if (! compareObjects( obj1.getDescription( ), obj2.getDescription( ))) {
            beanDiff.addDiff(obj1.getDescription( ), obj2.getDescription( ), 
                "com.alvoto.vcrypt.xml.description");
        }
        if (! compareObjects( obj1.getDescriptionRBKey( ), obj2.getDescriptionRBKey( ))) {
            beanDiff.addDiff(obj1.getDescriptionRBKey( ), obj2.getDescriptionRBKey( ), 
                "com.alvoto.vcrypt.xml.descriptionRBKey");
        }
        // Primitive ints are compared by value and passed to the diff as strings, e.g. 1 and 2 are
        // recorded as "1" and "2".
        if (obj1.getStatus( ) != obj2.getStatus( )) {
            beanDiff.addDiff("" + obj1.getStatus( ), "" + obj2.getStatus( ), 
                "com.alvoto.vcrypt.xml.status");
        }
        if (obj1.getScoringType( ) != obj2.getScoringType( )) {
            beanDiff.addDiff("" + obj1.getScoringType( ), "" + obj2.getScoringType( ), 
                "com.alvoto.vcrypt.xml.scoringType");
        }
        if (! compareObjects( obj1.getFileName( ), obj2.getFileName( ))) {
            beanDiff.addDiff(obj1.getFileName( ), obj2.getFileName( ), 
                "com.alvoto.vcrypt.xml.fileName");
        }
        if (! compareObjects( obj1.getActionListId( ), obj2.getActionListId( ))) {
            beanDiff.addDiff(obj1.getActionListId( ), obj2.getActionListId( ), 
                "com.alvoto.vcrypt.xml.actionListId");
        }
        if (! compareObjects( obj1.getAlertListId( ), obj2.getAlertListId( ))) {
            beanDiff.addDiff(obj1.getAlertListId( ), obj2.getAlertListId( ), 
                "com.alvoto.vcrypt.xml.alertListId");
        }
        if (! compareObjects( obj1.getNotes( ), obj2.getNotes( ))) {
            beanDiff.addDiff(obj1.getNotes( ), obj2.getNotes( ), 
                "com.alvoto.vcrypt.xml.notes");
        }

        // An empty BeanDiff means every compared attribute matched; compareObjects decides
        // equality for the object-typed fields.
        return beanDiff;
    }

    /**
     * Update the portable attributes
     * returns BeanDiff object which contains all portable attributes that have been updated
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
        // Create a new BeanDiff object
        BeanDiff beanDiff = new BeanDiff(
            dbObj, xmlObj, "com.alvoto.vcrypt.xml.VPolicySet");

        // Get objects of the right type
        VPolicySet obj1 = (VPolicySet) dbObj;
        // obj1 (the database bean) is changed in place to take the XML values. The returned
        // BeanDiff records the values before each change, as obj1's old value against obj2's
        // value.
        VPolicySet obj2 = (VPolicySet) xmlObj;

        // Compare the givien attribute values
        if (! compareObjects( obj1.getGlobalId( ), obj2.getGlobalId( ))) {
            beanDiff.addDiff(obj1.getGlobalId( ), obj2.getGlobalId( ),
                "com.alvoto.vcrypt.xml.globalId");
            // globalId is compared and copied first, like any other portable attribute.
            obj1.setGlobalId(obj2.getGlobalId( ));
        }
        // The reference global id is copied unconditionally, even when the resolved versionId
        // below turns out unchanged.
        obj1.set_versionId_globalId(obj2.get_versionId_globalId( ));
        // The XML bean's own versionId comes from the exporting system, so the comparison uses the
        // local id found for its VRuleVersion global id instead.
        Long versionId_fromxml =
                getObjectIdByGlobalId(com.alvoto.vcrypt.bean.VRuleVersion.class, obj2.get_versionId_globalId( ));
        if (! compareObjects( obj1.getVersionId(), versionId_fromxml) ) {
            beanDiff.addDiff(obj1.getVersionId(), obj2.getVersionId(),
                "com.alvoto.vcrypt.xml.versionId");
            // The database bean receives the locally resolved id, not obj2.getVersionId().
            obj1.setVersionId(versionId_fromxml);
        }
        // Each remaining attribute follows the same pattern: record the difference, then copy the
        // XML value onto the database bean.
        if (! compareObjects( obj1.getName( ), obj2.getName( ))) {
            beanDiff.addDiff(obj1.getName( ), obj2.getName( ),
                "com.alvoto.vcrypt.xml.name");
            obj1.setName(obj2.getName( ));
        }
        if (! compareObjects( obj1.getNameRBKey( ), obj2.getNameRBKey( ))) {
            beanDiff.addDiff(obj1.getNameRBKey( ), obj2.getNameRBKey( ),
                "com.alvoto.vcrypt.xml.nameRBKey");
            obj1.setNameRBKey(obj2.getNameRBKey( ));
        }
        if (! compareObjects( obj1.getDescription( ), obj2.getDescription( ))) {
            beanDiff.addDiff(obj1.getDescription( ), obj2.getDescription( ),
                "com.alvoto.vcrypt.xml.description");
            obj1.setDescription(obj2.getDescription( ));
        }
        if (! compareObjects( obj1.getDescriptionRBKey( ), obj2.getDescriptionRBKey( ))) {
            beanDiff.addDiff(obj1.getDescriptionRBKey( ), obj2.getDescriptionRBKey( ),
                "com.alvoto.vcrypt.xml.descriptionRBKey");
            obj1.setDescriptionRBKey(obj2.getDescriptionRBKey( ));
        }
        // status and scoringType use != because they are primitives, then the XML value is copied.
        if (obj1.getStatus( ) != obj2.getStatus( )) {
            beanDiff.addDiff("" + obj1.getStatus( ), "" + obj2.getStatus( ),
                "com.alvoto.vcrypt.xml.status");
            obj1.setStatus(obj2.getStatus( ));
        }
        if (obj1.getScoringType( ) != obj2.getScoringType( )) {
            beanDiff.addDiff("" + obj1.getScoringType( ), "" + obj2.getScoringType( ),
                "com.alvoto.vcrypt.xml.scoringType");
            obj1.setScoringType(obj2.getScoringType( ));
        }
        if (! compareObjects( obj1.getFileName( ), obj2.getFileName( ))) {
            beanDiff.addDiff(obj1.getFileName( ), obj2.getFileName( ),
                "com.alvoto.vcrypt.xml.fileName");
            obj1.setFileName(obj2.getFileName( ));
        }
        if (! compareObjects( obj1.getActionListId( ), obj2.getActionListId( ))) {
            beanDiff.addDiff(obj1.getActionListId( ), obj2.getActionListId( ),
                "com.alvoto.vcrypt.xml.actionListId");
            obj1.setActionListId(obj2.getActionListId( ));
        }
        if (! compareObjects( obj1.getAlertListId( ), obj2.getAlertListId( ))) {
            beanDiff.addDiff(obj1.getAlertListId( ), obj2.getAlertListId( ),
                "com.alvoto.vcrypt.xml.alertListId");
            obj1.setAlertListId(obj2.getAlertListId( ));
        }
        if (! compareObjects( obj1.getNotes( ), obj2.getNotes( ))) {
            beanDiff.addDiff(obj1.getNotes( ), obj2.getNotes( ),
                "com.alvoto.vcrypt.xml.notes");
            obj1.setNotes(obj2.getNotes( ));
        }

        // The returned diff lists only attributes whose values differed before the update.
        return beanDiff;

    }

    /**
     * Rewrites the bean's primary key and version reference to ids obtained by global id. It
     * returns false only when a version reference global id is present but cannot be resolved.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        VPolicySet beanObj = (VPolicySet) obj;
        String refGlobalId = null;

        /*******************************************
         * Update the primary key using global_id
         *******************************************/
        Long policySetId_fromxml =
                getObjectIdByGlobalId(VPolicySet.class, beanObj.getGlobalId( ));
        // policySetId is overwritten with the id returned for the bean's own global id whenever
        // the two differ. This happens before the foreign key check, so it has already taken
        // effect when the method returns false.
        if (! compareObjects( beanObj.getPolicySetId(), policySetId_fromxml) ) {
            beanObj.setPolicySetId(policySetId_fromxml);
        }

        /*******************************************
         * Update the foreign keys using global_id
         *******************************************/
        refGlobalId = beanObj.get_versionId_globalId( );
        Long versionId_fromxml =
                getObjectIdByGlobalId(VRuleVersion.class,
                  refGlobalId);
        // A null refGlobalId means the bean has no version reference and is let through. A present
        // global id that resolves to nothing stops the update.
        if ( (refGlobalId != null) && (versionId_fromxml == null) ) {
            // The unresolved reference is logged only at debug level, so the caller must act on
            // the false result.
            if (logger.isDebugEnabled( )) {
                logger.debug("Reference object not found. src=" + obj +
                        ", referenceClass=" + "VRuleVersion" +
                        ", referenceGlobalId=" + refGlobalId); }
            // Returning here leaves versionId unchanged on the bean.
            return false;
        }


        // versionId is replaced with the resolved id whenever the two differ.
        if ( compareObjects( beanObj.getVersionId(), versionId_fromxml) == false) {
            beanObj.setVersionId(versionId_fromxml);
        }

        // Both the primary key and the version reference have been brought in line with the ids
        // returned by getObjectIdByGlobalId.
        return true;

    }


}
