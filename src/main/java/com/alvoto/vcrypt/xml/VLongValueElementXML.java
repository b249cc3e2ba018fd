package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VLongValueElementXML extends AlvotoBaseBeanXML {

    static Logger logger = Logger.getLogger(VLongValueElementXML.class);

    /**
     * This is the function from converting object to xml
     * @param doc
     * @param parentElement
     * @param beanObject
     * @throws Exception
     */
    @Override
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {

        VLongValueElement object = (VLongValueElement) beanObject;
        String objectTag = "VLongValueElement";

        // The references are refreshed before writing, so that the exported global ids match the
        // current database rows rather than stale bean fields.
        updateRefs(object);

        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);

        XMLUtil.attachChildNode(doc, objectElement, "listId", object.getListId());
        XMLUtil.attachChildNode(doc, objectElement, "_listId_globalId", object.get_listId_globalId());
        // The list type is exported so that import can decide how to resolve the value global id
        // before the list is looked up.
        XMLUtil.attachChildNode(doc, objectElement, "listType", new Integer(object.get_listType()));
        XMLUtil.attachChildNode(doc, objectElement, "elementId", object.getElementId());
        XMLUtil.attachChildNode(doc, objectElement, "value", new Long(object.getValue()));
        XMLUtil.attachChildNode(doc, objectElement, "_value_globalId", object.get_value_globalId());

    } // Ends For toXML


     /**
     * This is the function to convert xml to object
     * @param xmlAttrNVList
     * @param paramNVList
     * @return VLongValueElement
     * @throws Exception
     */
    @Override
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {

        // Fields whose key is missing or blank keep the bean's defaults.
        VLongValueElement object = new VLongValueElement();
        String key, value;
        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {

            key = (String) iter.next();
            value = (String) paramNVList.get(key);

            // Blank entries are skipped rather than parsed, which avoids a NumberFormatException
            // on empty numeric fields.
            if (value == null || value.trim().length() == 0) {
                continue;
            }

            value = value.trim();

            if (key.equalsIgnoreCase("listId")) {
                // A non-numeric value throws NumberFormatException and stops the whole conversion.
                object.setListId(new Long(value));
            }

            else if (key.equalsIgnoreCase("_listId_globalId")) {
                object.set_listId_globalId(value);
            }

            else if (key.equalsIgnoreCase("listType")) {
                object.set_listType(new Integer(value).intValue());
            }

            else if (key.equalsIgnoreCase("elementId")) {
                object.setElementId(new Long(value));
            }

            else if (key.equalsIgnoreCase("value")) {
                object.setValue(new Long(value).longValue());
            }

            else if (key.equalsIgnoreCase("_value_globalId")) {
                object.set_value_globalId(value);
            }

            else {
                // Unknown keys are only logged, so extra XML elements do not stop an import.
                logger.error("Unknown element " + key + " for class VLongValueElement");
            }
        } // Ends While
        return object;
    }  // Ends for ToObject

     /**
    * This is the compare Function for the Portable Bean Attributes
    * This function takes the diff between the dbObjects and the xmlObjects
    * Currently Not changing the id attributes
    *
    */
      @Override
      public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {

        String className = "com.alvoto.vcrypt.xml.VLongValueElement";

        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, className);
        VLongValueElement obj1 = (VLongValueElement) dbObj;
        VLongValueElement obj2 = (VLongValueElement) xmlObj;

        // Only the value is compared. Ids and global ids differ between databases and are not
        // treated as differences.
        if (!compareObjects(new Long(obj1.getValue()), new Long(obj2.getValue()))) {
            beanDiff.addDiff(new Long(obj1.getValue()), new Long(obj2.getValue()), "com.alvoto.vcrypt.xml.value");
        }
        return beanDiff;
    }

      /**
    * This is the update function for the Portable Bean Attributes
    * This function updates the portable attributes to the dbObject
    * if there are any differences between dbObjects and xmlObjects
    *
    * @param dbObj  Object
    * @param xmlObj Object
    * @return BeanDiff
    * @throws Exception
    */
      @Override
      public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj)
            throws Exception {

        String className = "com.alvoto.vcrypt.xml.VLongValueElement";

        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, className);

        VLongValueElement obj1 = (VLongValueElement) dbObj;
        VLongValueElement obj2 = (VLongValueElement) xmlObj;

        // The numeric list id is resolved from the global id in this database rather than copied
        // from the XML, because ids are not portable.
        obj1.set_listId_globalId(obj2.get_listId_globalId());
        Long listId_fromxml = null;

        listId_fromxml = getObjectIdByGlobalId(VValueList.class, obj2.get_listId_globalId());

        if (!compareObjects(obj1.getListId(), listId_fromxml)) {
            beanDiff.addDiff(obj1.getListId(), obj2.getListId(), "com.alvoto.vcrypt.xml.listId");
            obj1.setListId(listId_fromxml);
        }

        if (!compareObjects(new Long(obj1.getValue()), new Long(obj2.getValue()))) {
            // The diff is recorded before the update, so the old database value is kept.
            beanDiff.addDiff(new Long(obj1.getValue()), new Long(obj2.getValue()), "com.alvoto.vcrypt.xml.value");
            obj1.setValue(obj2.getValue());
        }

        return beanDiff;
    }

    /**
     * This function sets the correct object references for all the references
     * pointed by this object
     * @param obj  Object which is the instance of this class
     * @return boolean true if all reference Ids are updated
     * @throws Exception AlvotoDBException
     */
    @Override
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        VLongValueElement beanObj = (VLongValueElement) obj;

        String  refGlobalId    = null;
        refGlobalId = beanObj.get_listId_globalId();
        Long listId_fromxml = getObjectIdByGlobalId(VValueList.class, refGlobalId);
        // Returning false defers this element until its VValueList has been imported. A null
        // global id is not a missing reference, so a null list id is accepted.
        if (refGlobalId != null && listId_fromxml == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Reference object not found. src=" + obj +
                                     ", referenceClass=" + "VValueList" + ", referenceGlobalId=" + refGlobalId);
            }
            return false; // This object can not be imported till listId_fromxml is imported
        } else {
            if (!compareObjects(beanObj.getListId(), listId_fromxml)) {
                beanObj.setListId(listId_fromxml);
            }
        }
        // Resolve the value for country (5), state (6), city (7) and IP cluster (4) lists
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        Long value_fromxml = null;
        // Countries are matched by their code alone, since for a country list the value's global
        // id is the bare country code.
        if (beanObj.get_listType() == 5 ) {
            value_fromxml = (Long) getAttributeValue(VCountry.class, "countryId", "countryCode", beanObj.get_value_globalId());
        }else if(beanObj.get_listType() == 6 ){
            // The tokens are read in the order updateRefs writes them, "stateCode#countryCode". A
            // global id without a "#" makes the second nextToken throw NoSuchElementException.
            StringTokenizer st= new StringTokenizer(beanObj.get_value_globalId(),"#");
            String stateCode = st.nextToken();
            String countryCode = st.nextToken();
            dbQuery.setQueryString("select state.stateId from VState state, VCountry country");
            dbQuery.addCompareAttributes("state.countryId", 1, "country.countryId");
             dbQuery.addCompare("country.countryCode",1,countryCode);
             dbQuery.addCompare("state.stateCode",1,stateCode);

            List resultList = dataAccessMgr.executeDBQuery(dbQuery);

            if (resultList != null && resultList.size() > 0){
                value_fromxml = (Long)resultList.get(0);
            }
        }else if(beanObj.get_listType() == 7 ) {
            // Expects "cityCode#stateCode#countryCode", e.g. "C1#S1#X1". With fewer than three
            // tokens nextToken throws.
            StringTokenizer st= new StringTokenizer(beanObj.get_value_globalId(),"#");
            String cityCode = st.nextToken();
            String stateCode = st.nextToken();
            String countryCode = st.nextToken();
            dbQuery.setQueryString("select city.cityId from VCity city, VState state, VCountry country");
            dbQuery.addCompareAttributes("state.countryId", 1, "country.countryId");
            dbQuery.addCompareAttributes("city.stateId", 1, "state.stateId");
            dbQuery.addCompare("country.countryCode",1,countryCode);
            dbQuery.addCompare("state.stateCode",1,stateCode);
            dbQuery.addCompare("city.cityCode", 1, cityCode);

            List resultList = dataAccessMgr.executeDBQuery(dbQuery);

            if (resultList != null && resultList.size() > 0){
                value_fromxml = (Long)resultList.get(0);
            }
        }else if (beanObj.get_listType() == 4){
            refGlobalId =    beanObj.get_value_globalId();
            value_fromxml =  getObjectIdByGlobalId(VIPCluster.class, refGlobalId);
            // As with the list, a named cluster that does not exist yet defers the import by
            // returning false.
            if (refGlobalId != null && value_fromxml == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Reference object not found. src=" + obj +
                             ", referenceClass=" + "VRuleVersion" + ", referenceGlobalId=" + refGlobalId);
            }
            return false; // This object can not be imported till value_fromxml is imported
            } else {
                // Only a mismatch is written back, so an IP-cluster value that already holds the
                // resolved id is left untouched.
                if (!compareObjects(new Long(beanObj.getValue()), value_fromxml )) {
                    beanObj.setValue(value_fromxml);
                }
            }
        }
        // Any id resolved above replaces the stored value, which on import still holds the
        // exporting database's id. If nothing was resolved, as for plain lists or for a country,
        // state or city code not found here, the value is kept as read from the XML.
        if (value_fromxml != null){
                   beanObj.setValue(value_fromxml);
        }

        return (true);
    }

    /**
     * Returns true when the parent VValueList can no longer be found by its global id, and false
     * when it still exists.
     */
    public boolean isStillReferenced(Object obj) throws Exception {
        VLongValueElement beanObj = (VLongValueElement) obj;

        String  refGlobalId    = beanObj.get_listId_globalId();
        Long listId_fromxml = getObjectIdByGlobalId(VValueList.class, beanObj.get_listId_globalId());
        if (listId_fromxml == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Reference object not found. src=" + obj +
                             ", referenceClass=" + "VValueList" + ", referenceGlobalId=" + refGlobalId);
            }
            return true; // This object is still refered by the parent object
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Reference object found. src=" + obj +
                             ", referenceClass=" + "VValueList" + ", referenceGlobalId=" + refGlobalId);
            }
        }

        return false;
    }

    @Override
    public Object getGlobalId(Object obj) throws Exception {

        VLongValueElement longValueElem = (VLongValueElement)obj;

        // A list type of 0 means the references were never filled in from the database, so they
        // are loaded first. Without this, the global id would carry a null list global id.
        if (longValueElem.get_listType()==0) {
            updateRefs(obj);
        }

        // The global id has the form listGlobalId#listType#valueGlobalId when the value maps to a
        // coded bean, e.g. "L1#7#C1#S1#X1". Otherwise it is listGlobalId#value, e.g. "L1#42". The
        // value part may itself contain "#".
        if (longValueElem.get_value_globalId() != null && !longValueElem.get_value_globalId().equals("")) {
            return (longValueElem.get_listId_globalId() + "#" + longValueElem.get_listType() + "#" + longValueElem.get_value_globalId());
        } else {
            return (longValueElem.get_listId_globalId() + "#" + longValueElem.getValue());
        }
    }

    /**
     * This function takes the bean and returns the object represented by its
     * globalId by finding if it exists in the table.
     * In case of VLongValueElement, its refferencing the VValueList object. This is a special case where
     * we use a custom database query to retrieve the object.
     * @param obj
     * @return object
     * @throws Exception
     */
    @Override
    public Object getObjectByGlobalId(Object obj) throws Exception {

        VLongValueElement object = (VLongValueElement) obj;

        // Update the list type and global refs
        if (object.get_listType()==0) {
            updateRefs(object);
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();


        if (object.get_listType() == 5 ){
            dbQuery.setQueryString("select longValueElem from VLongValueElement longValueElem, VValueList valueList, VCountry country");
            dbQuery.addCompareAttributes("longValueElem.listId", 1, "valueList.listId");
            dbQuery.addCompareAttributes("longValueElem.value", 1, "country.countryId");
            dbQuery.addCompare("valueList.globalId", 1, object.get_listId_globalId());
            dbQuery.addCompare("country.countryCode", 1, object.get_value_globalId());
        }
        else if (object.get_listType() == 6 ){
            StringTokenizer st = new StringTokenizer(object.get_value_globalId(), "#");
            String stateCode = st.nextToken();
            String countryCode = st.nextToken();
            dbQuery.setQueryString("select longValueElem from VLongValueElement longValueElem, VValueList valueList, VState state, VCountry country");
            dbQuery.addCompareAttributes("longValueElem.listId", 1, "valueList.listId");
            dbQuery.addCompareAttributes("longValueElem.value", 1, "state.stateId");
            dbQuery.addCompareAttributes("state.countryId", 1, "country.countryId");
            dbQuery.addCompare("valueList.globalId", 1, object.get_listId_globalId());
            dbQuery.addCompare("country.countryCode", 1, countryCode);
            dbQuery.addCompare("state.stateCode", 1, stateCode);
        }
        else if (object.get_listType() == 7 ){
            StringTokenizer st = new StringTokenizer(object.get_value_globalId(), "#");
            String cityCode = st.nextToken();
            String stateCode = st.nextToken();
            String countryCode = st.nextToken();
            dbQuery.setQueryString("select longValueElem from VLongValueElement longValueElem, VValueList valueList, VCity city, VState state, VCountry country");
            dbQuery.addCompareAttributes("longValueElem.listId", 1, "valueList.listId");
            dbQuery.addCompareAttributes("longValueElem.value", 1, "city.cityId");
            dbQuery.addCompareAttributes("city.stateId", 1, "state.stateId");
            dbQuery.addCompareAttributes("state.countryId", 1, "country.countryId");
            dbQuery.addCompare("valueList.globalId", 1, object.get_listId_globalId());
            dbQuery.addCompare("country.countryCode", 1, countryCode);
            dbQuery.addCompare("state.stateCode", 1, stateCode);
            dbQuery.addCompare("city.cityCode", 1, cityCode);
        }
        else if (object.get_listType() == 4 ){
            dbQuery.setQueryString("select longValueElem from VLongValueElement longValueElem, VValueList valueList, VIPCluster ipCluster");
            dbQuery.addCompareAttributes("longValueElem.listId", 1, "valueList.listId");
            dbQuery.addCompareAttributes("longValueElem.value", 1, "ipCluster.clusterId");
            dbQuery.addCompare("valueList.globalId", 1, object.get_listId_globalId());
            dbQuery.addCompare("ipCluster.globalId", 1, object.get_value_globalId());
        }
        else {
            dbQuery.setQueryString("select longValueElem from VLongValueElement longValueElem, VValueList valueList");
            dbQuery.addCompareAttributes("longValueElem.listId", 1, "valueList.listId");
            dbQuery.addCompare("valueList.globalId", 1, object.get_listId_globalId());
            dbQuery.addCompare("longValueElem.value", 1, new Long(object.getValue()));
        }

        VLongValueElement result = null;

        // Only the first match is used, and null is returned when nothing matches.
        List resultList = dataAccessMgr.executeDBQuery(dbQuery);
        if (resultList != null && resultList.size() > 0) {
            result = (VLongValueElement) resultList.get(0);
        }

        return result;
    }

    /**
     * Fills in the list's global id and type, and for country (5), state (6), city (7) and IP
     * cluster (4) lists, a value global id that does not depend on database ids. The value is
     * taken as the id of the referenced bean.
     */
    public void updateRefs(Object beanObject) throws Exception {

        VLongValueElement object = (VLongValueElement)beanObject;

        VValueList obj = (VValueList)dataAccessMgr.getObjectForClass(VValueList.class, object.getListId());

        String listId_ref_globalId = obj == null ? null : obj.getGlobalId();

        // When no list is found or it has no global id the method returns early, leaving the list
        // type and value global id unchanged.
        if (listId_ref_globalId == null) {
            logger.error("Reference object not found for class=" + "VLongValueElement" + ", attribute=" + "listId" + ", object=" + object, new Throwable().fillInStackTrace());
            return;
        }
        object.set_listId_globalId(listId_ref_globalId);
        // The list type is always copied from the VValueList, overwriting whatever was read from
        // the XML.
        object.set_listType(obj.getListType());

        if (object.get_listType()==5) {

            VCountry country = (VCountry) dataAccessMgr.getObjectForClass(VCountry.class, new Long(object.getValue()));

            // For a country list the country code is used as the value's global id
            object.set_value_globalId(country.getCountryCode());
        }

        else if (object.get_listType()==6) {

            VState state = (VState) dataAccessMgr.getObjectForClass(VState.class, new Long (object.getValue()));

            VCountry country = (VCountry) dataAccessMgr.getObjectForClass(VCountry.class, state.getCountryId());

            // For a state list the value's global id is "stateCode#countryCode"
            object.set_value_globalId(state.getStateCode() + "#" + country.getCountryCode());
        }

        else if (object.get_listType()==7) {

            VCity city = (VCity) dataAccessMgr.getObjectForClass(VCity.class, new Long (object.getValue()));

            VState state = (VState) dataAccessMgr.getObjectForClass(VState.class, city.getStateId());

            VCountry country = (VCountry) dataAccessMgr.getObjectForClass(VCountry.class, state.getCountryId());

            // For a city list the value's global id is "cityCode#stateCode#countryCode"
            object.set_value_globalId(city.getCityCode() + "#" + state.getStateCode() + "#" + country.getCountryCode());
        } else if (object.get_listType()==4){

            VIPCluster ipCluster = (VIPCluster)dataAccessMgr.getObjectForClass(VIPCluster.class, new Long(object.getValue()));

            object.set_value_globalId(ipCluster.getGlobalId());
        }

        return;
    }

  /**
     * Handles the special case where the referenced Countries or States or
     * any other beans do not have a globalId.
     * This method loads up an attribute of a bean specific to a certain Compare
     * Attribute value.
     *
     * @param objectClass Class VCountry.class , VState.class ..
     * @param attributeName Attribute of the Bean that we need to retrieve
     * @param compareAttribute attribute based on which result is fetched.
     * @param compareAttributeValue value the compare attribute must match
     * @return Object Value of the Attribute thats looked up, or null if not found
     * @exception AlvotoDBException
     **/
    public Object getAttributeValue(Class objectClass, String attributeName, String compareAttribute, String compareAttributeValue) throws AlvotoDBException {
        // An empty lookup value returns null without running a query.
        if (StringUtil.isEmpty(compareAttributeValue)) {
            return null;
        }

        // The entity name in the query comes from the simple class name, e.g. VCountry.class gives
        // "VCountry".
        String className = StringUtil.getSimpleClassName(objectClass);
        String queryString = "select obj." + attributeName + " from " + className + " obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj." + compareAttribute, 1, compareAttributeValue);

        List retList = dataAccessMgr.executeDBQuery(dbQuery);
        // When several rows match, only the first is returned.
        if (retList != null && retList.size() > 0) {
            return retList.get(0);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Object not found for " + compareAttribute + "=" + compareAttributeValue + ", class=" + objectClass.getName());
        }

        return null;
    }



} // Ends for VLongValueElementXML
