/*
 * Converts VProfile beans to and from XML, compares and merges them with stored copies, and maps
 * their cross-references between local ids and global ids. toXML writes one VProfile element under
 * a given parent, and toObject rebuilds a bean from a map of element names to text.
 * compareForPortableAttributes only reports differing fields, while updatePortableAttributes
 * reports the same differences and also copies the xml values onto the db bean.
 * updateAllReferenceIds turns the global ids carried by an imported bean back into local ids, and
 * it fails when the referenced VRuleVersion cannot be found. The lookup and comparison helpers
 * (getGlobalIdForObject, getObjectIdByGlobalId, compareObjects) are not declared here and are
 * reached through AlvotoBaseBeanXML.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VRuleVersion;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VProfileXML extends AlvotoBaseBeanXML {

    /**
     * Shared by all instances; it logs errors for unresolved references in toXML and for unknown
     * elements in toObject, and debug output for unresolved references in updateAllReferenceIds.
     */
    static Logger logger = Logger.getLogger(VProfileXML.class);

    /**
     * @param doc					Document node of the XML
     * @param parentElement			Node object in which this object has to be inserted
     * @param beanObject			VProfile bean object to be stored
     */
    public void toXML(Document doc, Element parentElement, Object beanObject)
            throws Exception {
        // The cast throws ClassCastException if beanObject is not a VProfile, before anything is
        // attached to the document.
        VProfile object = (VProfile) beanObject;
        String objectTag = "VProfile";        // Tag to be used for this xml object

        String globalId = object.getGlobalId();
        // The reference is resolved before any element is created, so a failed lookup leaves
        // parentElement untouched.
        String _versionId_globalId = (String) getGlobalIdForObject(VRuleVersion.class, object.getVersionId());

        // a set versionId must resolve to a global id, otherwise nothing is written
        if (object.getVersionId() != null && _versionId_globalId == null) {
            // A new Throwable is passed only so the log carries the caller's stack; the method
            // then returns without throwing, and the document simply has no element for this
            // profile.
            logger.error("Reference object not found for class=VProfile" +
                    ", attribute=versionId, object=" + object, new Throwable().fillInStackTrace());
            return;
        }

        // The profile element is attached first, and the global_id attribute and all child
        // elements are added to it afterwards.
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);

        objectElement.setAttribute("global_id", globalId);

        XMLUtil.attachChildNode(doc, objectElement, "profileId", object.getProfileId());
        XMLUtil.attachChildNode(doc, objectElement, "profileName", object.getProfileName());
        XMLUtil.attachChildNode(doc, objectElement, "profileNameRBKey", object.getProfileNameRBKey());
        XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
        XMLUtil.attachChildNode(doc, objectElement, "versionId", object.getVersionId());
        // The version reference is written a second time as the VRuleVersion's global id; toObject
        // stores it in _versionId_globalId, from which updatePortableAttributes and
        // updateAllReferenceIds recompute versionId.
        XMLUtil.attachChildNode(doc, objectElement, "_versionId_globalId", getGlobalIdForObject(VRuleVersion.class, object.getVersionId()));
        // Dates are written as epoch milliseconds, and null becomes an empty element; toObject
        // skips blank values, so a null date reads back as null and a time of 1000 ms writes
        // "1000" and reads back as new Date(1000).
        XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
        XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
        // Numeric fields are turned into decimal text by string concatenation, and toObject reads
        // them back with Integer.parseInt.
        XMLUtil.attachChildNode(doc, objectElement, "policyType", "" + object.getPolicyType());
        XMLUtil.attachChildNode(doc, objectElement, "profileType", "" + object.getProfileType());
        XMLUtil.attachChildNode(doc, objectElement, "profileScope", "" + object.getProfileScope());
        XMLUtil.attachChildNode(doc, objectElement, "profileStatus", "" + object.getProfileStatus());
        XMLUtil.attachChildNode(doc, objectElement, "run_mode", "" + object.getRun_mode());
        XMLUtil.attachChildNode(doc, objectElement, "score", "" + object.getScore());
        XMLUtil.attachChildNode(doc, objectElement, "weight", "" + object.getWeight());
        XMLUtil.attachChildNode(doc, objectElement, "logLevel", "" + object.getLogLevel());
        XMLUtil.attachChildNode(doc, objectElement, "priorityLevel", "" + object.getPriorityLevel());
        XMLUtil.attachChildNode(doc, objectElement, "scoringType", "" + object.getScoringType());
        XMLUtil.attachChildNode(doc, objectElement, "fileName", object.getFileName());
        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

    }

    /**
     * @param xmlAttrNVList		XML Attributes are sent as a map of name-value pairs
     * @param paramNVList		XML elements are sent a map of name-value pairs
     * @return Object
     */
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
        // Fields that have no entry in paramNVList keep whatever default a new VProfile has;
        // xmlAttrNVList is not read.
        VProfile object = new VProfile();

        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String) paramNVList.get(key);

            // Null or whitespace-only values are skipped, so an empty element leaves the field at
            // its default and matches the empty text toXML writes for null dates.
            if (value == null || value.trim().length() == 0)
                continue;

            // Trimming must come before the numeric parsing below, because new Long(" 5 ") would
            // throw NumberFormatException.
            value = value.trim();        // remove commonly added spaces

            // Keys match case-insensitively, and a malformed number throws NumberFormatException
            // out of toObject, so the whole bean fails rather than just one field.
            if (key.equalsIgnoreCase("profileId")) {
                object.setProfileId(new Long(value));
            } else if (key.equalsIgnoreCase("profileName")) {
                object.setProfileName(value);
            } else if (key.equalsIgnoreCase("profileNameRBKey")) {
                object.setProfileNameRBKey(value);
            } else if (key.equalsIgnoreCase("globalId")) {
                object.setGlobalId(value);
            } else if (key.equalsIgnoreCase("versionId")) {
                object.setVersionId(new Long(value));
            } else if (key.equalsIgnoreCase("_versionId_globalId")) {
                // Only the raw global id is kept here; the versionId read above is still the
                // exporting side's id until updateAllReferenceIds or updatePortableAttributes
                // replaces it.
                object.set_versionId_globalId(value);
            } else if (key.equalsIgnoreCase("createTime")) {
                // The value must be epoch milliseconds as written by toXML; any other date format
                // makes Long.parseLong throw.
                object.setCreateTime(new Date(Long.parseLong(value)));
            } else if (key.equalsIgnoreCase("updateTime")) {
                object.setUpdateTime(new Date(Long.parseLong(value)));
            } else if (key.equalsIgnoreCase("description")) {
                object.setDescription(value);
            } else if (key.equalsIgnoreCase("descriptionRBKey")) {
                object.setDescriptionRBKey(value);
            } else if (key.equalsIgnoreCase("policyType")) {
                object.setPolicyType(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("profileType")) {
                object.setProfileType(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("profileScope")) {
                object.setProfileScope(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("profileStatus")) {
                object.setProfileStatus(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("run_mode")) {
                object.setRun_mode(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("score")) {
                object.setScore(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("weight")) {
                object.setWeight(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("logLevel")) {
                object.setLogLevel(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("priorityLevel")) {
                object.setPriorityLevel(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("scoringType")) {
                object.setScoringType(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("fileName")) {
                object.setFileName(value);
            } else if (key.equalsIgnoreCase("notes")) {
                object.setNotes(value);
            } else {
                // unknown elements are logged and skipped
                logger.error("Unknown element " + key + " for class VProfile");
            }
        }
        // The map's iteration order does not matter, because each key sets a different field.
        return object;
    }

    /**
     * The check covers the portable fields only: profileId, versionId, _versionId_globalId,
     * createTime and updateTime are left out. Neither bean is changed, and each difference is
     * recorded with the db value first, the xml value second, and a key of the form
     * com.alvoto.vcrypt.xml.<field>.
     */
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
        // The same class label is used in updatePortableAttributes, so both kinds of diff are
        // labelled alike.
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VProfile");

        VProfile dbProfile = (VProfile) dbObj;
        VProfile xmlProfile = (VProfile) xmlObj;
        // Object fields go through compareObjects, while the numeric fields below are compared
        // with != and recorded as decimal text.
        if (!compareObjects(dbProfile.getProfileName(), xmlProfile.getProfileName()))
            beanDiff.addDiff(dbProfile.getProfileName(), xmlProfile.getProfileName(), "com.alvoto.vcrypt.xml.profileName");
        if (!compareObjects(dbProfile.getProfileNameRBKey(), xmlProfile.getProfileNameRBKey()))
            beanDiff.addDiff(dbProfile.getProfileNameRBKey(), xmlProfile.getProfileNameRBKey(), "com.alvoto.vcrypt.xml.profileNameRBKey");
        if (!compareObjects(dbProfile.getGlobalId(), xmlProfile.getGlobalId()))
            beanDiff.addDiff(dbProfile.getGlobalId(), xmlProfile.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        if (!compareObjects(dbProfile.getDescription(), xmlProfile.getDescription()))
            beanDiff.addDiff(dbProfile.getDescription(), xmlProfile.getDescription(), "com.alvoto.vcrypt.xml.description");
        if (!compareObjects(dbProfile.getDescriptionRBKey(), xmlProfile.getDescriptionRBKey()))
            beanDiff.addDiff(dbProfile.getDescriptionRBKey(), xmlProfile.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
        if (dbProfile.getPolicyType() != xmlProfile.getPolicyType())
            beanDiff.addDiff("" + dbProfile.getPolicyType(), "" + xmlProfile.getPolicyType(), "com.alvoto.vcrypt.xml.policyType");
        if (dbProfile.getProfileType() != xmlProfile.getProfileType())
            beanDiff.addDiff("" + dbProfile.getProfileType(), "" + xmlProfile.getProfileType(), "com.alvoto.vcrypt.xml.profileType");
        if (dbProfile.getProfileScope() != xmlProfile.getProfileScope())
            beanDiff.addDiff("" + dbProfile.getProfileScope(), "" + xmlProfile.getProfileScope(), "com.alvoto.vcrypt.xml.profileScope");
        if (dbProfile.getProfileStatus() != xmlProfile.getProfileStatus())
            beanDiff.addDiff("" + dbProfile.getProfileStatus(), "" + xmlProfile.getProfileStatus(), "com.alvoto.vcrypt.xml.profileStatus");
        if (dbProfile.getRun_mode() != xmlProfile.getRun_mode())
            beanDiff.addDiff("" + dbProfile.getRun_mode(), "" + xmlProfile.getRun_mode(), "com.alvoto.vcrypt.xml.run_mode");
        if (dbProfile.getScore() != xmlProfile.getScore())
            beanDiff.addDiff("" + dbProfile.getScore(), "" + xmlProfile.getScore(), "com.alvoto.vcrypt.xml.score");
        if (dbProfile.getWeight() != xmlProfile.getWeight())
            beanDiff.addDiff("" + dbProfile.getWeight(), "" + xmlProfile.getWeight(), "com.alvoto.vcrypt.xml.weight");
        if (dbProfile.getLogLevel() != xmlProfile.getLogLevel())
            beanDiff.addDiff("" + dbProfile.getLogLevel(), "" + xmlProfile.getLogLevel(), "com.alvoto.vcrypt.xml.logLevel");
        if (dbProfile.getPriorityLevel() != xmlProfile.getPriorityLevel())
            beanDiff.addDiff("" + dbProfile.getPriorityLevel(), "" + xmlProfile.getPriorityLevel(), "com.alvoto.vcrypt.xml.priorityLevel");
        if (dbProfile.getScoringType() != xmlProfile.getScoringType())
            beanDiff.addDiff("" + dbProfile.getScoringType(), "" + xmlProfile.getScoringType(), "com.alvoto.vcrypt.xml.scoringType");
        if (!compareObjects(dbProfile.getFileName(), xmlProfile.getFileName()))
            beanDiff.addDiff(dbProfile.getFileName(), xmlProfile.getFileName(), "com.alvoto.vcrypt.xml.fileName");
        if (!compareObjects(dbProfile.getNotes(), xmlProfile.getNotes()))
            beanDiff.addDiff(dbProfile.getNotes(), xmlProfile.getNotes(), "com.alvoto.vcrypt.xml.notes");

        return beanDiff;
    }

    /**
     * The checks are the same as in compareForPortableAttributes plus versionId, but on each
     * difference the xml value is also copied into dbProfile, which is changed in place. The
     * returned diff then lists old and new values.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VProfile");

        VProfile dbProfile = (VProfile) dbObj;
        VProfile xmlProfile = (VProfile) xmlObj;
        if (!compareObjects(dbProfile.getProfileName(), xmlProfile.getProfileName())) {
            // The diff is recorded before the setter runs, so it keeps the old db value; swapping
            // these two lines would record the new value twice.
            beanDiff.addDiff(dbProfile.getProfileName(), xmlProfile.getProfileName(), "com.alvoto.vcrypt.xml.profileName");
            dbProfile.setProfileName(xmlProfile.getProfileName());
        }
        if (!compareObjects(dbProfile.getProfileNameRBKey(), xmlProfile.getProfileNameRBKey())) {
            beanDiff.addDiff(dbProfile.getProfileNameRBKey(), xmlProfile.getProfileNameRBKey(), "com.alvoto.vcrypt.xml.profileNameRBKey");
            dbProfile.setProfileNameRBKey(xmlProfile.getProfileNameRBKey());
        }
        if (!compareObjects(dbProfile.getGlobalId(), xmlProfile.getGlobalId())) {
            beanDiff.addDiff(dbProfile.getGlobalId(), xmlProfile.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
            dbProfile.setGlobalId(xmlProfile.getGlobalId());
        }
        // This is copied on every call, even when nothing else differs, so dbProfile always
        // carries the xml bean's version reference.
        dbProfile.set_versionId_globalId(xmlProfile.get_versionId_globalId());
        // The comparison uses the local id looked up from the xml global id, not
        // xmlProfile.getVersionId(), because the latter is the id from the exported data.
        Long _versionId_fromxml = (Long) getObjectIdByGlobalId(VRuleVersion.class, xmlProfile.get_versionId_globalId());
        if (!compareObjects(dbProfile.getVersionId(), _versionId_fromxml)) {
            // The diff shows the xml bean's own versionId as the new value, while the field is set
            // to the locally resolved id, so the two can differ.
            beanDiff.addDiff(dbProfile.getVersionId(), xmlProfile.getVersionId(), "com.alvoto.vcrypt.xml.versionId");
            dbProfile.setVersionId(_versionId_fromxml);
        }
        if (!compareObjects(dbProfile.getDescription(), xmlProfile.getDescription())) {
            beanDiff.addDiff(dbProfile.getDescription(), xmlProfile.getDescription(), "com.alvoto.vcrypt.xml.description");
            dbProfile.setDescription(xmlProfile.getDescription());
        }
        if (!compareObjects(dbProfile.getDescriptionRBKey(), xmlProfile.getDescriptionRBKey())) {
            beanDiff.addDiff(dbProfile.getDescriptionRBKey(), xmlProfile.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
            dbProfile.setDescriptionRBKey(xmlProfile.getDescriptionRBKey());
        }
        // A numeric field is updated only when the values differ by !=, and the diff records both
        // values as decimal text.
        if (dbProfile.getPolicyType() != xmlProfile.getPolicyType()) {
            beanDiff.addDiff("" + dbProfile.getPolicyType(), "" + xmlProfile.getPolicyType(), "com.alvoto.vcrypt.xml.policyType");
            dbProfile.setPolicyType(xmlProfile.getPolicyType());
        }
        if (dbProfile.getProfileType() != xmlProfile.getProfileType()) {
            beanDiff.addDiff("" + dbProfile.getProfileType(), "" + xmlProfile.getProfileType(), "com.alvoto.vcrypt.xml.profileType");
            dbProfile.setProfileType(xmlProfile.getProfileType());
        }
        if (dbProfile.getProfileScope() != xmlProfile.getProfileScope()) {
            beanDiff.addDiff("" + dbProfile.getProfileScope(), "" + xmlProfile.getProfileScope(), "com.alvoto.vcrypt.xml.profileScope");
            dbProfile.setProfileScope(xmlProfile.getProfileScope());
        }
        if (dbProfile.getProfileStatus() != xmlProfile.getProfileStatus()) {
            beanDiff.addDiff("" + dbProfile.getProfileStatus(), "" + xmlProfile.getProfileStatus(), "com.alvoto.vcrypt.xml.profileStatus");
            dbProfile.setProfileStatus(xmlProfile.getProfileStatus());
        }
        if (dbProfile.getRun_mode() != xmlProfile.getRun_mode()) {
            beanDiff.addDiff("" + dbProfile.getRun_mode(), "" + xmlProfile.getRun_mode(), "com.alvoto.vcrypt.xml.run_mode");
            dbProfile.setRun_mode(xmlProfile.getRun_mode());
        }
        if (dbProfile.getScore() != xmlProfile.getScore()) {
            beanDiff.addDiff("" + dbProfile.getScore(), "" + xmlProfile.getScore(), "com.alvoto.vcrypt.xml.score");
            dbProfile.setScore(xmlProfile.getScore());
        }
        if (dbProfile.getWeight() != xmlProfile.getWeight()) {
            beanDiff.addDiff("" + dbProfile.getWeight(), "" + xmlProfile.getWeight(), "com.alvoto.vcrypt.xml.weight");
            dbProfile.setWeight(xmlProfile.getWeight());
        }
        if (dbProfile.getLogLevel() != xmlProfile.getLogLevel()) {
            beanDiff.addDiff("" + dbProfile.getLogLevel(), "" + xmlProfile.getLogLevel(), "com.alvoto.vcrypt.xml.logLevel");
            dbProfile.setLogLevel(xmlProfile.getLogLevel());
        }
        if (dbProfile.getPriorityLevel() != xmlProfile.getPriorityLevel()) {
            beanDiff.addDiff("" + dbProfile.getPriorityLevel(), "" + xmlProfile.getPriorityLevel(), "com.alvoto.vcrypt.xml.priorityLevel");
            dbProfile.setPriorityLevel(xmlProfile.getPriorityLevel());
        }
        if (dbProfile.getScoringType() != xmlProfile.getScoringType()) {
            beanDiff.addDiff("" + dbProfile.getScoringType(), "" + xmlProfile.getScoringType(), "com.alvoto.vcrypt.xml.scoringType");
            dbProfile.setScoringType(xmlProfile.getScoringType());
        }
        if (!compareObjects(dbProfile.getFileName(), xmlProfile.getFileName())) {
            beanDiff.addDiff(dbProfile.getFileName(), xmlProfile.getFileName(), "com.alvoto.vcrypt.xml.fileName");
            dbProfile.setFileName(xmlProfile.getFileName());
        }
        // notes is the last portable field; createTime and updateTime are never copied from the
        // xml bean.
        if (!compareObjects(dbProfile.getNotes(), xmlProfile.getNotes())) {
            beanDiff.addDiff(dbProfile.getNotes(), xmlProfile.getNotes(), "com.alvoto.vcrypt.xml.notes");
            dbProfile.setNotes(xmlProfile.getNotes());
        }

        return beanDiff;
    }

    /**
     * Update all the non-portable IDs for the object - those identified by the _ prefix
     * Eg, versionId field "versionId" will have a globalId field "_versionId_globalId"
     *
     * @param obj	VProfile bean object whose ids are updated
     * @return false if a referenced object could not be found, true otherwise
     * @throws Exception
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        // This runs on an imported bean, and the bean is changed in place.
        VProfile beanObj = (VProfile) obj;
        String refGlobalId = null;

        // profileId is replaced by whatever the lookup returns for the profile's own global id,
        // and unlike the version reference below, the result is not checked before it is used.
        Long profileId_fromxml = (Long) getObjectIdByGlobalId(VProfile.class, beanObj.getGlobalId());
        if (!compareObjects(beanObj.getProfileId(), profileId_fromxml)) {
            beanObj.setProfileId(profileId_fromxml);
        }
        // The version reference is taken from the global id that toObject stored, not from the
        // numeric versionId in the xml.
        refGlobalId = beanObj.get_versionId_globalId();
        Long _versionId_fromxml = (Long) getObjectIdByGlobalId(VRuleVersion.class, refGlobalId);
        // The method fails only when a global id was given and no VRuleVersion matched it; with a
        // null refGlobalId it goes on, and the lookup result becomes versionId.
        if (refGlobalId != null && _versionId_fromxml == null) {
            // The guard avoids building the message string unless debug logging is on.
            if (logger.isDebugEnabled())
                logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + VRuleVersion.class.getSimpleName() +
                        ", referenceGlobalId=" + refGlobalId);
            // Returning here leaves versionId unchanged, but profileId has already been updated
            // above.
            return false;
        }
        // With global id "v1" resolving to 42 and a bean holding versionId 7, the check fails and
        // versionId becomes 42.
        if (!compareObjects(beanObj.getVersionId(), _versionId_fromxml)) {
            beanObj.setVersionId(_versionId_fromxml);
        }

        return true;
    }

    /**
     * The name returned matches the profileStatus element written by toXML and read by toObject.
     */
    public String getStatusField() {
        return "profileStatus";
    }

    /**
     * profileName is returned as the bean's name; the cast throws if obj is not a VProfile.
     */
    public Object getName(Object obj) throws Exception {
        VProfile beanObj = (VProfile) obj;
        return beanObj.getProfileName();
    }

    /**
     * profileNameRBKey is returned here, next to the name that getName returns.
     */
    public Object getNameRBKey(Object obj) throws Exception {
        VProfile beanObj = (VProfile) obj;
        return beanObj.getProfileNameRBKey();
    }

}
