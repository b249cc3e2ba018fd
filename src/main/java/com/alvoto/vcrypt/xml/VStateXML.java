/*
 * Converts VState beans to and from XML and matches an imported state to the local one by state
 * code plus country code, not by numeric ids. Before writing, toXML (and updateRefs on its own)
 * resolves countryId to the country's countryCode and stores it on the bean as
 * _countryId_globalId, which is exported alongside the ids. On import, toObject rebuilds the bean
 * from name/value text, and updateAllReferenceIds replaces stateId and countryId with the local
 * ones found through that country code. The compare and update methods reconcile only stateCode,
 * stateName and notes, and getGlobalId calls updateRefs first when the country code has not yet
 * been filled in.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Imported and exported the data for <code>VState</code> 
 */
public class VStateXML extends AlvotoBaseBeanXML {

    static Logger logger = Logger.getLogger(VStateXML.class);

    /**
     * Writes one VState element. It looks up the country first because the exported country code,
     * not countryId, is what updateAllReferenceIds later uses to find the matching local country.
     */
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {

        VState object = (VState) beanObject;

        VCountry country = (VCountry) dataAccessMgr.getObjectForClass(VCountry.class,
                object.getCountryId());
        String countryId_ref_globalId = country == null ? null : country.getCountryCode();
        // A state whose countryId points at no country is logged with a stack trace and not
        // written at all, so it is absent from the export. A null countryId passes this check, and
        // the state is exported with a null country code.
        if (object.getCountryId() != null && countryId_ref_globalId == null) {
            logger.error("Reference object not found for class=VState, attribute=countryId, object=" + object, new Throwable().fillInStackTrace());
            return;
        }
        // This sets the field on the bean passed in, so the caller's object keeps the resolved
        // code after export.
        object.set_countryId_globalId(countryId_ref_globalId);

        String objectTag = "VState";
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement,
                objectTag);

        // stateCode is written twice: as an attribute of the element and as a child element.
        objectElement.setAttribute("stateCode", object
                .getStateCode());

        XMLUtil.attachChildNode(doc, objectElement, "stateId", object
                .getStateId());

        XMLUtil.attachChildNode(doc, objectElement, "stateCode", object
                .getStateCode());
        XMLUtil.attachChildNode(doc, objectElement, "countryId", object
                .getCountryId());
        XMLUtil.attachChildNode(doc, objectElement, "_countryId_globalId", object
                .get_countryId_globalId());

        XMLUtil.attachChildNode(doc, objectElement, "stateName", object
                .getStateName());

        XMLUtil.attachChildNode(doc, objectElement, "createTime",
                object.getCreateTime() == null ? "" : ""
                        + object.getCreateTime().getTime());

        XMLUtil.attachChildNode(doc, objectElement, "updateTime",
                object.getUpdateTime() == null ? "" : ""
                        + object.getUpdateTime().getTime());

        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

    }

    /**
     * Keys are matched ignoring case and blank values are skipped. Values are trimmed before
     * parsing, and a non-numeric id or time throws NumberFormatException out of the method.
     */
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {

        VState object = new VState();

        String key, value;
        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {
            key = (String) iter.next();
            value = (String) paramNVList.get(key);
            if (value == null || value.trim().length() == 0) {
                continue;
            }
            value = value.trim();
            if (key.equalsIgnoreCase("stateId")) {
                object.setStateId(new Long(value));

            } else if (key.equalsIgnoreCase("stateCode")) {
                object.setStateCode(value);

            } else if (key.equalsIgnoreCase("countryId")) {
                object.setCountryId(new Long(value));

            } else if (key.equalsIgnoreCase("_countryId_globalId")) {
                // The country code is kept as text so that updateAllReferenceIds can resolve the
                // local countryId from it after import.
                object.set_countryId_globalId(value);

            } else if (key.equalsIgnoreCase("stateName")) {
                object.setStateName(value);

            } else if (key.equalsIgnoreCase("createTime")) {
                object.setCreateTime(new Date(Long.parseLong(value)));

            } else if (key.equalsIgnoreCase("updateTime")) {
                object.setUpdateTime(new Date(Long.parseLong(value)));

            } else if (key.equalsIgnoreCase("notes")) {
                object.setNotes(value);

            } else {
                logger.error("Unknown element " + key + " for class VState");
            }

        }
        return object;
    }

    /**
     * Only stateCode, stateName and notes are compared. Two states that differ only in ids or
     * timestamps produce an empty diff.
     */
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {

        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,
                "com.alvoto.vcrypt.xml.VState");
        VState obj1 = (VState) dbObj;
        VState obj2 = (VState) xmlObj;

        if (!compareObjects(obj1.getStateCode(), obj2.getStateCode())) {
            beanDiff.addDiff(obj1.getStateCode(), obj2.getStateCode(),
                    "com.alvoto.vcrypt.xml.stateCode");
        }
        if (!compareObjects(obj1.getStateName(), obj2.getStateName())) {
            beanDiff.addDiff(obj1.getStateName(), obj2.getStateName(),
                    "com.alvoto.vcrypt.xml.stateName");
        }

        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
                    "com.alvoto.vcrypt.xml.notes");
        }

        return beanDiff;
    }

    /**
     * Copies only the same three fields that compareForPortableAttributes checks.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {

        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,
                "com.alvoto.vcrypt.xml.VState");
        VState obj1 = (VState) dbObj;
        VState obj2 = (VState) xmlObj;

        if (!compareObjects(obj1.getStateCode(), obj2.getStateCode())) {
            beanDiff.addDiff(obj1.getStateCode(), obj2.getStateCode(),
                    "com.alvoto.vcrypt.xml.stateCode");
            obj1.setStateCode(obj2.getStateCode());
        }
        if (!compareObjects(obj1.getStateName(), obj2.getStateName())) {
            beanDiff.addDiff(obj1.getStateName(), obj2.getStateName(),
                    "com.alvoto.vcrypt.xml.stateName");
            obj1.setStateName(obj2.getStateName());
        }

        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
                    "com.alvoto.vcrypt.xml.notes");
            obj1.setNotes(obj2.getNotes());
        }

        return beanDiff;
    }

    /**
     * Replaces the imported ids with the local ones. stateId is found by stateCode within the
     * imported country code, and countryId
     * is found by the imported country code. When a lookup finds nothing, the id is overwritten
     * with null and not kept. This method always returns true.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {

        VState beanObj = (VState) obj;

        String refGlobalId = null;

        //UPDATE stateId_fromxml
        VState localState = dataAccessMgr.getVCryptLocationDataAccess().getVStateByCode(
                beanObj.get_countryId_globalId(), beanObj.getStateCode());
        // If the imported stateId is 7 and the local state with that code in that country has id
        // 12, it becomes 12. With no such local state, it becomes null.
        Long stateId_fromxml = localState == null ? null : localState.getStateId();
        if (!compareObjects(beanObj.getStateId(), stateId_fromxml))
            beanObj.setStateId(stateId_fromxml);

        //UPDATE countryId_fromxml
        Long countryId_fromxml = (Long) dataAccessMgr.getAttributeValue(
                VCountry.class, "countryId", "countryCode", beanObj
                        .get_countryId_globalId());
        // countryId comes from the VCountry whose countryCode equals the exported code. When no
        // country matches, countryId becomes null.
        if (!compareObjects(beanObj.getCountryId(), countryId_fromxml))
            beanObj.setCountryId(countryId_fromxml);

        return true;
    }

    public Object getGlobalId(Object obj) throws Exception {
        VState state = (VState) obj;
        if (state.get_countryId_globalId() == null) {
            updateRefs(state);
        }
        // A state "CA" in a country with code "US" gives "CA#US". If the code is still null after
        // updateRefs, the key ends in "#null".
        return state.getStateCode() + "#"
                + state.get_countryId_globalId();
    }

    /**
     * Looks up by the same pair that getGlobalId joins, passing the country code first and the
     * state code second. Returns whatever the location data access gives back, null included.
     */
    public Object getObjectByGlobalId(Object obj) throws Exception {
        VState state = (VState) obj;
        VState result = dataAccessMgr.getVCryptLocationDataAccess().getVStateByCode(
                state.get_countryId_globalId(),
                state.getStateCode());
        return result;
    }

    /**
     * Returns false for every VState.
     */
    public boolean isStillReferenced(Object obj) throws Exception {
        return false;
    }

    /**
     * Performs the same resolution as the start of toXML: fills _countryId_globalId from the
     * country found by countryId. On a countryId that matches no country, it logs and returns,
     * leaving the field unchanged.
     */
    public void updateRefs(Object beanObject) throws Exception {
        VState state = (VState) beanObject;

        VCountry country = (VCountry) dataAccessMgr.getObjectForClass(VCountry.class,
                state.getCountryId());
        String countryId_ref_globalId = country == null ? null : country.getCountryCode();
        if (state.getCountryId() != null && countryId_ref_globalId == null) {
            logger.error("Reference object not found for class=VState, attribute=countryId, object=" + state, new Throwable().fillInStackTrace());
            return;
        }
        state.set_countryId_globalId(countryId_ref_globalId);
    }

}
