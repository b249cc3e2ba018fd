/*
 * Converts VCity beans to XML and back, identifying a city by its own code together with the codes
 * of its state and country instead of by database ids. On export, the state and then the country
 * are loaded from stateId to find those codes. On import, toObject reads the codes from the XML,
 * and updateAllReferenceIds queries for the local cityId and stateId that match them. The two code
 * fields on VCity are the shared state tying these steps together: getGlobalId,
 * getObjectByGlobalId and the import queries all read them, and updateRefs or toXML fill them from
 * the database when needed.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Per-class mapping for VCity; dataAccessMgr and compareObjects come from AlvotoBaseBeanXML.
 */
public class VCityXML extends AlvotoBaseBeanXML {

    static Logger logger = Logger.getLogger(VCityXML.class);

    public VCityXML() {
    }

    /**
     * Writes one VCity element under parentElement, with the city, state and country codes needed
     * to find the matching rows on another database.
     */
    public void toXML(Document doc, Element parentElement, Object beanObject)
        throws Exception {
        VCity object = (VCity)beanObject;

        // The country lookup uses the state's countryId, so the state has to be loaded first. Both
        // lookups run before either code is checked.
        VState state = (VState)dataAccessMgr.getObjectForClass(VState.class, object.getStateId());
        VCountry country = (VCountry)dataAccessMgr.getObjectForClass(VCountry.class, state.getCountryId());

        String stateId_ref_globalId = state.getStateCode();
        // If the city has a stateId but the state's code is null, nothing is appended for this
        // city. The error is logged with a stack trace and the method returns.
        if(object.getStateId()!=null&& stateId_ref_globalId==null){
              logger.error("Reference object not found for class=VCity, attribute=stateId, object="+object, new Throwable().fillInStackTrace());
              return;
        }
        // The resolved codes are stored on the passed-in bean itself, so after toXML the caller's
        // VCity also carries _stateId_globalId and _countryId_globalId.
        object.set_stateId_globalId(stateId_ref_globalId);

        String coungtryId_ref_globalId = country.getCountryCode();
        if(state.getCountryId()!=null&& coungtryId_ref_globalId==null){
              logger.error("Reference object not found for class=VState, attribute=countryId, object="+state, new Throwable().fillInStackTrace());
              return;
        }
        object.set_countryId_globalId(coungtryId_ref_globalId);
        String objectTag = "VCity";

        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        // The element is tagged only with cityCode; the state and country codes travel as child
        // elements below.
        objectElement.setAttribute("cityCode", object.getCityCode());

           // Local ids are written as well, but on import updateAllReferenceIds replaces them with
           // ids resolved from the codes.
           XMLUtil.attachChildNode(doc, objectElement, "cityId", object.getCityId());
           XMLUtil.attachChildNode(doc, objectElement, "cityCode", object.getCityCode());
           XMLUtil.attachChildNode(doc, objectElement, "stateId", object.getStateId());
           XMLUtil.attachChildNode(doc, objectElement, "_stateId_globalId", object.get_stateId_globalId());
           XMLUtil.attachChildNode(doc, objectElement, "_countryId_globalId", object.get_countryId_globalId());
           XMLUtil.attachChildNode(doc, objectElement, "cityName", object.getCityName());
           // Timestamps are written as epoch milliseconds, and a null date becomes an empty
           // element, which toObject skips.
           XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime()==null ? "":""+object.getCreateTime().getTime());
           XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime()==null ? "":""+object.getUpdateTime().getTime());
           XMLUtil.attachChildNode(doc, objectElement, "latitude", object.getLatitude());
           XMLUtil.attachChildNode(doc, objectElement, "longitude", object.getLongitude());
           XMLUtil.attachChildNode(doc, objectElement, "timezone", object.getTimezone());
           XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

    }


	/**
	 * Rebuilds a VCity from element-name/text pairs, matching keys case-insensitively and trimming
	 * values. Null or blank values are skipped, and unknown keys are logged and ignored. The two
	 * _globalId codes read here are what updateAllReferenceIds and getObjectByGlobalId use later.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
		VCity  object = new VCity();

		Iterator iter = paramNVList.keySet().iterator();
		while(iter.hasNext()){
			String key = (String) iter.next();
			String value = (String)paramNVList.get(key);
            if(value==null||value.trim().length()==0){
                continue;
            }
            value = value.trim();

			if(key.equalsIgnoreCase("cityId")){
    			object.setCityId(new Long(value));
			}else if(key.equalsIgnoreCase("cityCode")){
    			object.setCityCode(value);
			}else if(key.equalsIgnoreCase("stateId")){
    			// Non-numeric text for cityId or stateId throws NumberFormatException and aborts
    			// the whole bean.
    			object.setStateId(new Long(value));
			}else if(key.equalsIgnoreCase("_stateId_globalId")){
    			object.set_stateId_globalId(value);
			}else if(key.equalsIgnoreCase("_countryId_globalId")){
    			object.set_countryId_globalId(value);
			}else if(key.equalsIgnoreCase("cityName")){
    			object.setCityName(value);
			}else if(key.equalsIgnoreCase("createTime")){
				object.setCreateTime(new Date(Long.parseLong(value)));
			}else if(key.equalsIgnoreCase("updateTime")){
				object.setUpdateTime(new Date(Long.parseLong(value)));
			}else if(key.equalsIgnoreCase("latitude")){
    			object.setLatitude(value);
			}else if(key.equalsIgnoreCase("longitude")){
    			object.setLongitude(value);
			}else if(key.equalsIgnoreCase("timezone")){
    			object.setTimezone(value);
			}else if(key.equalsIgnoreCase("notes")){
    			object.setNotes(value);
			}else{
				logger.error("Unknown element " + key + " for class VCity");
			}
		}
		return object;
	}

    /**
     * Compares only cityCode, cityName, latitude, longitude, timezone and notes, without changing
     * either bean. Ids, timestamps and the state and country codes are not compared, so a city
     * that points at a different state produces no entry here.
     */
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj){
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCity");
		VCity obj1 = (VCity)dbObj;
		VCity obj2 = (VCity)xmlObj;

           if(!compareObjects(obj1.getCityCode(), obj2.getCityCode())){
            beanDiff.addDiff(obj1.getCityCode(), obj2.getCityCode(), "com.alvoto.vcrypt.xml.cityCode");
           }
           if(!compareObjects(obj1.getCityName(), obj2.getCityName())){
            beanDiff.addDiff(obj1.getCityName(), obj2.getCityName(), "com.alvoto.vcrypt.xml.cityName");
           }
           if(!compareObjects(obj1.getLatitude(), obj2.getLatitude())){
            beanDiff.addDiff(obj1.getLatitude(), obj2.getLatitude(), "com.alvoto.vcrypt.xml.latitude");
           }
           if(!compareObjects(obj1.getLongitude(), obj2.getLongitude())){
            beanDiff.addDiff(obj1.getLongitude(), obj2.getLongitude(), "com.alvoto.vcrypt.xml.longitude");
           }
           if(!compareObjects(obj1.getTimezone(), obj2.getTimezone())){
            beanDiff.addDiff(obj1.getTimezone(), obj2.getTimezone(), "com.alvoto.vcrypt.xml.timezone");
           }
           if(!compareObjects(obj1.getNotes(), obj2.getNotes())){
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
           }

        return beanDiff;
	}


    /**
     * Checks the same six fields as compareForPortableAttributes and copies each differing value
     * from xmlObj onto dbObj. The diff records the value before it is overwritten.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCity");
		VCity obj1 = (VCity)dbObj;
		VCity obj2 = (VCity)xmlObj;

           if(!compareObjects(obj1.getCityCode(), obj2.getCityCode())){
           beanDiff.addDiff(obj1.getCityCode(), obj2.getCityCode(), "com.alvoto.vcrypt.xml.cityCode");
            obj1.setCityCode(obj2.getCityCode());
           }
           if(!compareObjects(obj1.getCityName(), obj2.getCityName())){
           beanDiff.addDiff(obj1.getCityName(), obj2.getCityName(), "com.alvoto.vcrypt.xml.cityName");
            obj1.setCityName(obj2.getCityName());
           }
           if(!compareObjects(obj1.getLatitude(), obj2.getLatitude())){
           beanDiff.addDiff(obj1.getLatitude(), obj2.getLatitude(), "com.alvoto.vcrypt.xml.latitude");
            obj1.setLatitude(obj2.getLatitude());
           }
           if(!compareObjects(obj1.getLongitude(), obj2.getLongitude())){
           beanDiff.addDiff(obj1.getLongitude(), obj2.getLongitude(), "com.alvoto.vcrypt.xml.longitude");
            obj1.setLongitude(obj2.getLongitude());
           }
           if(!compareObjects(obj1.getTimezone(), obj2.getTimezone())){
           beanDiff.addDiff(obj1.getTimezone(), obj2.getTimezone(), "com.alvoto.vcrypt.xml.timezone");
            obj1.setTimezone(obj2.getTimezone());
           }
           if(!compareObjects(obj1.getNotes(), obj2.getNotes())){
           beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
            obj1.setNotes(obj2.getNotes());
           }

        return beanDiff;
	}

    /**
     * Swaps the cityId and stateId read from the XML for the ids of this database's rows that
     * match the bean's city, state and country codes. The method always returns true.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        VCity beanObj = (VCity)obj;
        // Resolve local ids from the city, state and country codes
            String refGlobalId = null;
                  {
                        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                        // Links city.stateId to state.stateId and state.countryId to
                        // country.countryId, then adds conditions on the city code and on the
                        // state and country codes carried by the bean.
                        dbQuery.setQueryString("select city.cityId from VCity city, VState state, VCountry country");
                  dbQuery.addCompareAttributes("city.stateId", 1, "state.stateId");
                  dbQuery.addCompareAttributes("state.countryId", 1, "country.countryId");
                  dbQuery.addCompare("city.cityCode", 1, beanObj.getCityCode());
                  dbQuery.addCompare("state.stateCode", 1, beanObj.get_stateId_globalId());
                  dbQuery.addCompare("country.countryCode", 1, beanObj.get_countryId_globalId());

                        List resultList =  dataAccessMgr.executeDBQuery(dbQuery);
                        Long cityId_fromxml = null;
                        // Only the first row is used. With no rows or a null list, the resolved id
                        // stays null.
                        if(resultList!=null&&resultList.size()>0){
                              cityId_fromxml =(Long)resultList.get(0);
                        }
                        // cityId is replaced only when compareObjects reports that it differs from
                        // the resolved value.
                        if(!compareObjects(beanObj.getCityId(),
                                     cityId_fromxml))
                        {
                              beanObj.setCityId(cityId_fromxml);
                        }                      
  
                  }
                  {
                        // Resolves stateId from the state and country codes alone, so it can be
                        // set even when no city with this code exists yet.
                        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                        dbQuery.setQueryString("select state.stateId from VState state, VCountry country");
                  dbQuery.addCompareAttributes("state.countryId", 1, "country.countryId");
                  dbQuery.addCompare("state.stateCode", 1, beanObj.get_stateId_globalId());
                  dbQuery.addCompare("country.countryCode", 1, beanObj.get_countryId_globalId());

                        List resultList =  dataAccessMgr.executeDBQuery(dbQuery);
                        Long stateId_fromxml = null;
                        if(resultList!=null&&resultList.size()>0){
                              stateId_fromxml =(Long)resultList.get(0);
                        }
                        if(!compareObjects(beanObj.getStateId(),
                                     stateId_fromxml))
                        {
                              beanObj.setStateId(stateId_fromxml);
                        }                      
  
                  }
  
        return true;
    }


   // Global id is cityCode#stateCode#countryCode
   public  Object getGlobalId(Object obj) throws Exception {
        VCity city = (VCity)obj;
        // The state code is loaded through updateRefs only when it is still null; otherwise the
        // codes already on the bean are used. For example, city code "SFO" in state "CA" of
        // country "US" yields "SFO#CA#US".
        if(city.get_stateId_globalId() == null ){
            updateRefs(city);           
        }
        return city.getCityCode()+"#"+city.get_stateId_globalId()
                +"#"+city.get_countryId_globalId();
    }

   public  Object getObjectByGlobalId(Object obj) throws Exception {
        // Looks up the stored city by its three codes, passed in the order country, state, city.
        // The _globalId fields must already be set, either by toObject from the XML or by
        // updateRefs from the database.
        VCity city = (VCity)obj;
        VCity result = dataAccessMgr.getVCryptLocationDataAccess().getVCityByCode(
            city.get_countryId_globalId(),
            city.get_stateId_globalId(),
            city.getCityCode());        
        return result;
    }

    public boolean isStillReferenced(Object obj) throws Exception {
        // Fixed at false for VCity.
        return false;
    }

    // Fills in the state and country codes referenced by the city
    public void updateRefs(Object beanObject) throws Exception {
        // Loads the state and then the country in the same way toXML does. The country is loaded
        // second because its id comes from the state.
        VCity object = (VCity)beanObject;

        VState state = (VState)dataAccessMgr.getObjectForClass(VState.class, object.getStateId());
        VCountry country = (VCountry)dataAccessMgr.getObjectForClass(VCountry.class, state.getCountryId());

        String listId_ref_globalId = state.getStateCode();
        // When the state code is null, the method returns before setting either code field, so
        // both keep whatever values they had before.
        if(object.getStateId()!=null&& listId_ref_globalId==null){
              logger.error("Reference object not found for class=VCity, attribute=stateId, object="+object, new Throwable().fillInStackTrace());
              return;
        }
        object.set_stateId_globalId(listId_ref_globalId);

        listId_ref_globalId = country.getCountryCode();
        if(state.getCountryId()!=null&& listId_ref_globalId==null){
              logger.error("Reference object not found for class=VState, attribute=countryId, object="+state, new Throwable().fillInStackTrace());
              return;
        }
        object.set_countryId_globalId(listId_ref_globalId);
    }

}
