/*
 * Serialises profile-to-rule mapping beans (VProfileRuleMap) to XML for export and rebuilds,
 * compares and merges them on import. toXML checks that every referenced object has a global id,
 * then writes the bean's fields, putting each reference's global id next to its local id. toObject
 * reads the child-element name/value map back into a new bean, keeping those reference global ids.
 * updateAllReferenceIds, compareForPortableAttributes and updatePortableAttributes turn the global
 * ids back into the target system's local ids with getObjectIdByGlobalId, so a reference is
 * compared and stored by what it points at, not by the exporter's numbers. All id lookups and
 * compareObjects come from AlvotoBaseBeanXML, and the static logger is the only state the class
 * holds.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleVersion;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stateless per-call converter: each method works only on the objects passed in, plus the lookups
 * and compareObjects from AlvotoBaseBeanXML.
 */
public class VProfileRuleMapXML extends AlvotoBaseBeanXML{

    /**
     * Shared by every instance. Missing references at export and unknown keys at import go out as
     * errors, while failed reference resolution in updateAllReferenceIds goes out only as debug
     * messages.
     */
    static Logger logger = Logger.getLogger(VProfileRuleMapXML.class);

    public VProfileRuleMapXML() {
    }

    /**
     * Appends one VProfileRuleMap element under parentElement. All seven references are checked
     * before anything is written. If any check fails, the method logs the error and returns
     * without throwing, so the parent simply gets no element for this bean and the caller is not
     * told.
     */
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception{
        VProfileRuleMap object = (VProfileRuleMap) beanObject;
        
        String objectTag = "VProfileRuleMap";
        String globalId = object.getGlobalId();
        // A reference passes when its local id is null or when the lookup finds a global id for
        // it. It fails only when a non-null id has no global id.
        String versionId_ref_globalId = super.getGlobalIdForObject(VRuleVersion.class, object.getVersionId());
        // Example: versionId 42 with no VRuleVersion known under id 42 gives a null global id, so
        // this branch logs the bean with a stack trace and abandons the export of this bean.
        if((object.getVersionId() != null) && (versionId_ref_globalId == null)){
            logger.error("Reference object not found for class=VProfileRuleMap, attribute=versionId, object="+object, new Throwable().fillInStackTrace());
            return;
        }
        String profileId_ref_globalId = super.getGlobalIdForObject(VProfile.class, object.getProfileId());
        if((object.getProfileId() != null) && (profileId_ref_globalId == null)){
            logger.error("Reference object not found for class=VProfileRuleMap, attribute=profileId, object="+object, new Throwable().fillInStackTrace());
            return;
        }
        String ruleId_ref_globalId = super.getGlobalIdForObject(VRule.class, object.getRuleId());
        if((object.getRuleId() != null) && (ruleId_ref_globalId == null)){
            logger.error("Reference object not found for class=VProfileRuleMap, attribute=ruleId, object="+object, new Throwable().fillInStackTrace());
            return;
        }
        String exceptionUserGroupId_ref_globalId = super.getGlobalIdForObject(VValueList.class, object.getExceptionUserGroupId());
        if((object.getExceptionUserGroupId() != null) && (exceptionUserGroupId_ref_globalId == null)){
            logger.error("Reference object not found for class=VProfileRuleMap, attribute=exceptionUserGroupId, object="+object, new Throwable().fillInStackTrace());
            return;
        }
        String onTrueActionListId_ref_globalId = super.getGlobalIdForObject(VValueList.class, object.getOnTrueActionListId());
        if((object.getOnTrueActionListId() != null) && (onTrueActionListId_ref_globalId == null)){
            logger.error("Reference object not found for class=VProfileRuleMap, attribute=onTrueActionListId, object="+object, new Throwable().fillInStackTrace());
            return;
        }
        String onFalseActionListId_ref_globalId = super.getGlobalIdForObject(VValueList.class, object.getOnFalseActionListId());
        if((object.getOnFalseActionListId() != null) && (onFalseActionListId_ref_globalId == null)){
            logger.error("Reference object not found for class=VProfileRuleMap, attribute=onFalseActionListId, object="+object, new Throwable().fillInStackTrace());
            return;
        }
        String alertId_ref_globalId = super.getGlobalIdForObject(VValueList.class, object.getAlertId());
        if((object.getAlertId() != null) && (alertId_ref_globalId == null)){
            logger.error("Reference object not found for class=VProfileRuleMap, attribute=alertId, object="+object, new Throwable().fillInStackTrace());
            return;
        }
        
        

        // The element is created only after every reference check has passed, so a failed check
        // never leaves a half-filled element in the document.
        org.w3c.dom.Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        // The same global id is written both as the global_id attribute and as the globalId child
        // element. toObject reads only child elements.
        objectElement.setAttribute("global_id", globalId);
        XMLUtil.attachChildNode(doc, objectElement, "profileRuleMapId", object.getProfileRuleMapId());
        XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
        XMLUtil.attachChildNode(doc, objectElement, "versionId", object.getVersionId());
        // The exporter's local id and the referenced object's global id are written side by side.
        // The _versionId_globalId value is what toObject stores and updateAllReferenceIds later
        // resolves to the importing side's id.
        XMLUtil.attachChildNode(doc,objectElement,"_versionId_globalId",super.getGlobalIdForObject(VRuleVersion.class, object.getVersionId()));
        XMLUtil.attachChildNode(doc, objectElement, "mapName", object.getMapName());
        XMLUtil.attachChildNode(doc, objectElement, "mapNameRBKey", object.getMapNameRBKey());
        XMLUtil.attachChildNode(doc, objectElement, "profileId", object.getProfileId());
        XMLUtil.attachChildNode(doc,objectElement,"_profileId_globalId",super.getGlobalIdForObject(VProfile.class, object.getProfileId()));
        // Times are written as milliseconds since the epoch, or as an empty string when null.
        // toObject skips blank values, so a null time comes back as unset. Example: a Date 1500 ms
        // after the epoch is written as "1500" and parsed back with Long.parseLong.
        XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime()==null?"":""+object.getCreateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime()==null?"":""+object.getUpdateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "ruleId", object.getRuleId());
        XMLUtil.attachChildNode(doc,objectElement,"_ruleId_globalId",super.getGlobalIdForObject(VRule.class, object.getRuleId()));
        // Non-string fields are turned into text by string concatenation. toObject reads them back
        // with Integer.parseInt, or with a Boolean for stopOnViolation, so the text form must stay
        // parseable by those calls.
        XMLUtil.attachChildNode(doc, objectElement, "status", ""+object.getStatus());
        XMLUtil.attachChildNode(doc, objectElement, "orderNumber", ""+object.getOrderNumber());
        XMLUtil.attachChildNode(doc, objectElement, "minDeviceScore", ""+object.getMinDeviceScore());
        XMLUtil.attachChildNode(doc, objectElement, "maxDeviceScore", ""+object.getMaxDeviceScore());
        XMLUtil.attachChildNode(doc, objectElement, "minLocationScore", ""+object.getMinLocationScore());
        XMLUtil.attachChildNode(doc, objectElement, "maxLocationScore", ""+object.getMaxLocationScore());
        XMLUtil.attachChildNode(doc, objectElement, "minCityScore", ""+object.getMinCityScore());
        XMLUtil.attachChildNode(doc, objectElement, "maxCityScore", ""+object.getMaxCityScore());
        XMLUtil.attachChildNode(doc, objectElement, "minStateScore", ""+object.getMinStateScore());
        XMLUtil.attachChildNode(doc, objectElement, "maxStateScore", ""+object.getMaxStateScore());
        XMLUtil.attachChildNode(doc, objectElement, "minCountryScore", ""+object.getMinCountryScore());
        XMLUtil.attachChildNode(doc, objectElement, "maxCountryScore", ""+object.getMaxCountryScore());
        XMLUtil.attachChildNode(doc, objectElement, "exceptionUserGroupId", object.getExceptionUserGroupId());
        XMLUtil.attachChildNode(doc,objectElement,"_exceptionUserGroupId_globalId",super.getGlobalIdForObject(VValueList.class, object.getExceptionUserGroupId()));
        XMLUtil.attachChildNode(doc, objectElement, "score", ""+object.getScore());
        XMLUtil.attachChildNode(doc, objectElement, "weight", ""+object.getWeight());
        XMLUtil.attachChildNode(doc, objectElement, "logLevel", ""+object.getLogLevel());
        XMLUtil.attachChildNode(doc, objectElement, "priorityLevel", ""+object.getPriorityLevel());
        XMLUtil.attachChildNode(doc, objectElement, "stopOnViolation", ""+object.getStopOnViolation());
        XMLUtil.attachChildNode(doc, objectElement, "onTrueActionListId", object.getOnTrueActionListId());
        XMLUtil.attachChildNode(doc,objectElement,"_onTrueActionListId_globalId",super.getGlobalIdForObject(VValueList.class, object.getOnTrueActionListId()));
        XMLUtil.attachChildNode(doc, objectElement, "onFalseActionListId", object.getOnFalseActionListId());
        XMLUtil.attachChildNode(doc,objectElement,"_onFalseActionListId_globalId",super.getGlobalIdForObject(VValueList.class, object.getOnFalseActionListId()));
        XMLUtil.attachChildNode(doc, objectElement, "alertId", object.getAlertId());
        XMLUtil.attachChildNode(doc,objectElement,"_alertId_globalId",super.getGlobalIdForObject(VValueList.class, object.getAlertId()));
        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
    }

    /**
     * Builds a new bean only from paramNVList, keyed by child element name; xmlAttrNVList is not
     * read. Keys match case-insensitively, and keys missing from the map leave the bean's
     * defaults. Reference ids set here are still the exporter's local ids until
     * updateAllReferenceIds replaces them.
     */
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception{
        VProfileRuleMap object = new VProfileRuleMap();

        // Map order does not matter, because each key sets its own field independently of the
        // others.
        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String) paramNVList.get(key);
            // Null, empty and all-whitespace values are skipped. This is how the empty strings
            // toXML writes for null times end up as an unset field.
            if ((value == null) || (value.trim().length() == 0)) {
                continue;
            }
            // Trimming comes before parsing, so " 12 " sets 12, while surrounding spaces in text
            // fields such as notes are also dropped.
            value = value.trim();
            if(key.equalsIgnoreCase("profileRuleMapId")){
                // A non-numeric value makes the Long constructor throw NumberFormatException,
                // which leaves this method and discards the partly filled bean.
                object.setProfileRuleMapId(new Long(value));
            }else
            if(key.equalsIgnoreCase("globalId")){
                object.setGlobalId(value);
            }else
            if(key.equalsIgnoreCase("versionId")){
                object.setVersionId(new Long(value));
            }else
            if(key.equalsIgnoreCase("_versionId_globalId")){
                object.set_versionId_globalId(value);
            }else
            if(key.equalsIgnoreCase("mapName")){
                object.setMapName(value);
            }else
            if(key.equalsIgnoreCase("mapNameRBKey")){
                object.setMapNameRBKey(value);
            }else
            if(key.equalsIgnoreCase("profileId")){
                object.setProfileId(new Long(value));
            }else
            if(key.equalsIgnoreCase("_profileId_globalId")){
                object.set_profileId_globalId(value);
            }else
            if(key.equalsIgnoreCase("createTime")){
                // Reverses toXML's getTime(): the value must be a whole number of epoch
                // milliseconds, or Long.parseLong throws.
                object.setCreateTime(new Date(Long.parseLong(value)));
            }else
            if(key.equalsIgnoreCase("updateTime")){
                object.setUpdateTime(new Date(Long.parseLong(value)));
            }else
            if(key.equalsIgnoreCase("ruleId")){
                object.setRuleId(new Long(value));
            }else
            if(key.equalsIgnoreCase("_ruleId_globalId")){
                object.set_ruleId_globalId(value);
            }else
            if(key.equalsIgnoreCase("status")){
                // Integer.parseInt rejects decimals and values beyond the int range, so "3.0" or
                // "3000000000" throws NumberFormatException.
                object.setStatus(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("orderNumber")){
                object.setOrderNumber(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("minDeviceScore")){
                object.setMinDeviceScore(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("maxDeviceScore")){
                object.setMaxDeviceScore(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("minLocationScore")){
                object.setMinLocationScore(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("maxLocationScore")){
                object.setMaxLocationScore(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("minCityScore")){
                object.setMinCityScore(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("maxCityScore")){
                object.setMaxCityScore(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("minStateScore")){
                object.setMinStateScore(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("maxStateScore")){
                object.setMaxStateScore(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("minCountryScore")){
                object.setMinCountryScore(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("maxCountryScore")){
                object.setMaxCountryScore(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("exceptionUserGroupId")){
                object.setExceptionUserGroupId(new Long(value));
            }else
            if(key.equalsIgnoreCase("_exceptionUserGroupId_globalId")){
                object.set_exceptionUserGroupId_globalId(value);
            }else
            if(key.equalsIgnoreCase("score")){
                object.setScore(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("weight")){
                object.setWeight(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("logLevel")){
                object.setLogLevel(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("priorityLevel")){
                object.setPriorityLevel(Integer.parseInt(value));
            }else
            if(key.equalsIgnoreCase("stopOnViolation")){
                // The Boolean string constructor yields true only for "true" in any letter case.
                // Any other text, for example "yes" or "1", gives false without an error.
                object.setStopOnViolation(new Boolean(value));
            }else
            if(key.equalsIgnoreCase("onTrueActionListId")){
                object.setOnTrueActionListId(new Long(value));
            }else
            if(key.equalsIgnoreCase("_onTrueActionListId_globalId")){
                object.set_onTrueActionListId_globalId(value);
            }else
            if(key.equalsIgnoreCase("onFalseActionListId")){
                object.setOnFalseActionListId(new Long(value));
            }else
            if(key.equalsIgnoreCase("_onFalseActionListId_globalId")){
                object.set_onFalseActionListId_globalId(value);
            }else
            if(key.equalsIgnoreCase("alertId")){
                object.setAlertId(new Long(value));
            }else
            if(key.equalsIgnoreCase("_alertId_globalId")){
                object.set_alertId_globalId(value);
            }else
            if(key.equalsIgnoreCase("notes")){
                object.setNotes(value);
            }else{
                // An unrecognised key is only logged; the loop goes on, so extra elements in the
                // XML do not stop the import.
                logger.error("Unknown element "+key+" for class VProfileRuleMap");
            }
        }


        return object;
    }

    /**
     * Reports how the stored bean (dbObj) differs from the imported one (xmlObj) in portable
     * fields only. Local ids, times and the version, profile and rule references are not compared.
     * The diff labels use the "com.alvoto.vcrypt.xml." prefix followed by the field name.
     */
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj){
        // The label given here is the full class name, while each field diff is labelled by the
        // package prefix plus the field name.
        BeanDiff beanDiff = new BeanDiff(dbObj,xmlObj,"com.alvoto.vcrypt.xml.VProfileRuleMap");
        VProfileRuleMap obj1 = (VProfileRuleMap)dbObj;
		VProfileRuleMap obj2 = (VProfileRuleMap)xmlObj;
		
        // String and object fields go through compareObjects, which handles the null cases that a
        // plain equals call would not.
        if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())){
		    beanDiff.addDiff(obj1.getGlobalId(),obj2.getGlobalId(),"com.alvoto.vcrypt.xml.globalId");
		}
		if(!compareObjects(obj1.getMapName(), obj2.getMapName())){
		    beanDiff.addDiff(obj1.getMapName(),obj2.getMapName(),"com.alvoto.vcrypt.xml.mapName");
		}
		if(!compareObjects(obj1.getMapNameRBKey(), obj2.getMapNameRBKey())){
		    beanDiff.addDiff(obj1.getMapNameRBKey(),obj2.getMapNameRBKey(),"com.alvoto.vcrypt.xml.mapNameRBKey");
		}
		// Each of these fields is compared with != and both values are recorded as strings, so the
		// diff always holds text.
		if(obj1.getStatus() != obj2.getStatus()){
		    beanDiff.addDiff(""+obj1.getStatus(),""+obj2.getStatus(),"com.alvoto.vcrypt.xml.status");
		}
		if(obj1.getOrderNumber() != obj2.getOrderNumber()){
		    beanDiff.addDiff(""+obj1.getOrderNumber(),""+obj2.getOrderNumber(),"com.alvoto.vcrypt.xml.orderNumber");
		}
		if(obj1.getMinDeviceScore() != obj2.getMinDeviceScore()){
		    beanDiff.addDiff(""+obj1.getMinDeviceScore(),""+obj2.getMinDeviceScore(),"com.alvoto.vcrypt.xml.minDeviceScore");
		}
		if(obj1.getMaxDeviceScore() != obj2.getMaxDeviceScore()){
		    beanDiff.addDiff(""+obj1.getMaxDeviceScore(),""+obj2.getMaxDeviceScore(),"com.alvoto.vcrypt.xml.maxDeviceScore");
		}
		if(obj1.getMinLocationScore() != obj2.getMinLocationScore()){
		    beanDiff.addDiff(""+obj1.getMinLocationScore(),""+obj2.getMinLocationScore(),"com.alvoto.vcrypt.xml.minLocationScore");
		}
		if(obj1.getMaxLocationScore() != obj2.getMaxLocationScore()){
		    beanDiff.addDiff(""+obj1.getMaxLocationScore(),""+obj2.getMaxLocationScore(),"com.alvoto.vcrypt.xml.maxLocationScore");
		}
		if(obj1.getMinCityScore() != obj2.getMinCityScore()){
		    beanDiff.addDiff(""+obj1.getMinCityScore(),""+obj2.getMinCityScore(),"com.alvoto.vcrypt.xml.minCityScore");
		}
		if(obj1.getMaxCityScore() != obj2.getMaxCityScore()){
		    beanDiff.addDiff(""+obj1.getMaxCityScore(),""+obj2.getMaxCityScore(),"com.alvoto.vcrypt.xml.maxCityScore");
		}
		if(obj1.getMinStateScore() != obj2.getMinStateScore()){
		    beanDiff.addDiff(""+obj1.getMinStateScore(),""+obj2.getMinStateScore(),"com.alvoto.vcrypt.xml.minStateScore");
		}
		if(obj1.getMaxStateScore() != obj2.getMaxStateScore()){
		    beanDiff.addDiff(""+obj1.getMaxStateScore(),""+obj2.getMaxStateScore(),"com.alvoto.vcrypt.xml.maxStateScore");
		}
		if(obj1.getMinCountryScore() != obj2.getMinCountryScore()){
		    beanDiff.addDiff(""+obj1.getMinCountryScore(),""+obj2.getMinCountryScore(),"com.alvoto.vcrypt.xml.minCountryScore");
		}
		if(obj1.getMaxCountryScore() != obj2.getMaxCountryScore()){
		    beanDiff.addDiff(""+obj1.getMaxCountryScore(),""+obj2.getMaxCountryScore(),"com.alvoto.vcrypt.xml.maxCountryScore");
		}
		if(obj1.getScore() != obj2.getScore()){
		    beanDiff.addDiff(""+obj1.getScore(),""+obj2.getScore(),"com.alvoto.vcrypt.xml.score");
		}
		if(obj1.getWeight() != obj2.getWeight()){
		    beanDiff.addDiff(""+obj1.getWeight(),""+obj2.getWeight(),"com.alvoto.vcrypt.xml.weight");
		}
		if(obj1.getLogLevel() != obj2.getLogLevel()){
		    beanDiff.addDiff(""+obj1.getLogLevel(),""+obj2.getLogLevel(),"com.alvoto.vcrypt.xml.logLevel");
		}
		if(obj1.getPriorityLevel() != obj2.getPriorityLevel()){
		    beanDiff.addDiff(""+obj1.getPriorityLevel(),""+obj2.getPriorityLevel(),"com.alvoto.vcrypt.xml.priorityLevel");
		}
		if(obj1.getStopOnViolation() != obj2.getStopOnViolation()){
		    beanDiff.addDiff(""+obj1.getStopOnViolation(),""+obj2.getStopOnViolation(),"com.alvoto.vcrypt.xml.stopOnViolation");
		}
		if(!compareObjects(obj1.getNotes(), obj2.getNotes())){
		    beanDiff.addDiff(obj1.getNotes(),obj2.getNotes(),"com.alvoto.vcrypt.xml.notes");
		}

		
        // The imported global id is copied onto the stored bean before the comparison. This makes
        // a comparison call change dbObj's global-id fields, even though no local ids are changed
        // here.
        obj1.set_exceptionUserGroupId_globalId(obj2.get_exceptionUserGroupId_globalId());
        // The stored local id is compared with the id the imported global id resolves to on this
        // system, not with obj2's own id, which came from the exporter.
        Long exceptionUserGroupId_fromxml = super.getObjectIdByGlobalId(VValueList.class, obj2.get_exceptionUserGroupId_globalId());
        // Example: stored exceptionUserGroupId 7, and the imported global id also resolves to 7,
        // so there is no diff even if obj2 still carries the exporter's 12. If it resolves to 9,
        // the diff records 7 against obj2's raw id.
        if(!compareObjects(obj1.getExceptionUserGroupId(), exceptionUserGroupId_fromxml)){
            beanDiff.addDiff(obj1.getExceptionUserGroupId(),obj2.getExceptionUserGroupId(),"com.alvoto.vcrypt.xml.exceptionUserGroupId");
        }
        
        obj1.set_onTrueActionListId_globalId(obj2.get_onTrueActionListId_globalId());
        Long onTrueActionListId_fromxml = super.getObjectIdByGlobalId(VValueList.class, obj2.get_onTrueActionListId_globalId());
        if(!compareObjects(obj1.getOnTrueActionListId(), onTrueActionListId_fromxml)){
            beanDiff.addDiff(obj1.getOnTrueActionListId(),obj2.getOnTrueActionListId(),"com.alvoto.vcrypt.xml.onTrueActionListId");
        }
        
        obj1.set_onFalseActionListId_globalId(obj2.get_onFalseActionListId_globalId());
        Long onFalseActionListId_fromxml = super.getObjectIdByGlobalId(VValueList.class, obj2.get_onFalseActionListId_globalId());
        if(!compareObjects(obj1.getOnFalseActionListId(), onFalseActionListId_fromxml)){
            beanDiff.addDiff(obj1.getOnFalseActionListId(),obj2.getOnFalseActionListId(),"com.alvoto.vcrypt.xml.onFalseActionListId");
        }
        
        obj1.set_alertId_globalId(obj2.get_alertId_globalId());
        Long alertId_fromxml = super.getObjectIdByGlobalId(VValueList.class, obj2.get_alertId_globalId());
        if(!compareObjects(obj1.getAlertId(), alertId_fromxml)){
            beanDiff.addDiff(obj1.getAlertId(),obj2.getAlertId(),"com.alvoto.vcrypt.xml.alertId");
        }
        
		return beanDiff;
		
    }

    /**
     * Compares the same portable fields as compareForPortableAttributes, but also resolves and
     * compares versionId, profileId and ruleId. Each differing value is copied into dbObj, and the
     * returned diff lists the changes made. Plain fields take obj2's value, while reference fields
     * take the id resolved from obj2's global id.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception{
        BeanDiff beanDiff = new BeanDiff(dbObj,xmlObj,"com.alvoto.vcrypt.xml.VProfileRuleMap");
        VProfileRuleMap obj1 = (VProfileRuleMap)dbObj;
		VProfileRuleMap obj2 = (VProfileRuleMap)xmlObj;
		
        // globalId is itself merged, so after this call dbObj takes the imported global id when
        // the two differ.
        if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())){
		    beanDiff.addDiff(obj1.getGlobalId(),obj2.getGlobalId(),"com.alvoto.vcrypt.xml.globalId");
    	    obj1.setGlobalId(obj2.getGlobalId());
		}

        // As with every reference below, the imported global id is copied unconditionally, whether
        // or not the local id turns out to differ.
        obj1.set_versionId_globalId(obj2.get_versionId_globalId());
        Long versionId_fromxml = super.getObjectIdByGlobalId(VRuleVersion.class, obj2.get_versionId_globalId());
        if(!compareObjects(obj1.getVersionId(), versionId_fromxml)){
		    beanDiff.addDiff(obj1.getVersionId(),obj2.getVersionId(),"com.alvoto.vcrypt.xml.versionId");
    	    // The resolved local id is stored, not obj2.getVersionId(). obj2's raw id is used only
    	    // as the value shown in the diff.
    	    obj1.setVersionId(versionId_fromxml);
    	}
        if(!compareObjects(obj1.getMapName(), obj2.getMapName())){
		    beanDiff.addDiff(obj1.getMapName(),obj2.getMapName(),"com.alvoto.vcrypt.xml.mapName");
    	    obj1.setMapName(obj2.getMapName());
		}
        if(!compareObjects(obj1.getMapNameRBKey(), obj2.getMapNameRBKey())){
		    beanDiff.addDiff(obj1.getMapNameRBKey(),obj2.getMapNameRBKey(),"com.alvoto.vcrypt.xml.mapNameRBKey");
    	    obj1.setMapNameRBKey(obj2.getMapNameRBKey());
		}
        
        obj1.set_profileId_globalId(obj2.get_profileId_globalId());
        Long profileId_fromxml = super.getObjectIdByGlobalId(VProfile.class, obj2.get_profileId_globalId());
        if(!compareObjects(obj1.getProfileId(), profileId_fromxml)){
		    beanDiff.addDiff(obj1.getProfileId(),obj2.getProfileId(),"com.alvoto.vcrypt.xml.profileId");
    	    obj1.setProfileId(profileId_fromxml);
    	}
    	obj1.set_ruleId_globalId(obj2.get_ruleId_globalId());
    	Long ruleId_fromxml = super.getObjectIdByGlobalId(VRule.class, obj2.get_ruleId_globalId());
    	if(!compareObjects(obj1.getRuleId(), ruleId_fromxml)){
		    beanDiff.addDiff(obj1.getRuleId(),obj2.getRuleId(),"com.alvoto.vcrypt.xml.ruleId");
    	    obj1.setRuleId(ruleId_fromxml);
    	}
    	
		// For status through maxCountryScore, any difference is recorded and the imported value
		// overwrites the stored one; equal values are left untouched.
		if(obj1.getStatus() != obj2.getStatus()){
		    beanDiff.addDiff(""+obj1.getStatus(),""+obj2.getStatus(),"com.alvoto.vcrypt.xml.status");
    	    obj1.setStatus(obj2.getStatus());
		}
		if(obj1.getOrderNumber() != obj2.getOrderNumber()){
		    beanDiff.addDiff(""+obj1.getOrderNumber(),""+obj2.getOrderNumber(),"com.alvoto.vcrypt.xml.orderNumber");
    	    obj1.setOrderNumber(obj2.getOrderNumber());
		}
		if(obj1.getMinDeviceScore() != obj2.getMinDeviceScore()){
		    beanDiff.addDiff(""+obj1.getMinDeviceScore(),""+obj2.getMinDeviceScore(),"com.alvoto.vcrypt.xml.minDeviceScore");
    	    obj1.setMinDeviceScore(obj2.getMinDeviceScore());
		}
		if(obj1.getMaxDeviceScore() != obj2.getMaxDeviceScore()){
		    beanDiff.addDiff(""+obj1.getMaxDeviceScore(),""+obj2.getMaxDeviceScore(),"com.alvoto.vcrypt.xml.maxDeviceScore");
    	    obj1.setMaxDeviceScore(obj2.getMaxDeviceScore());
		}
		if(obj1.getMinLocationScore() != obj2.getMinLocationScore()){
		    beanDiff.addDiff(""+obj1.getMinLocationScore(),""+obj2.getMinLocationScore(),"com.alvoto.vcrypt.xml.minLocationScore");
    	    obj1.setMinLocationScore(obj2.getMinLocationScore());
		}
		if(obj1.getMaxLocationScore() != obj2.getMaxLocationScore()){
		    beanDiff.addDiff(""+obj1.getMaxLocationScore(),""+obj2.getMaxLocationScore(),"com.alvoto.vcrypt.xml.maxLocationScore");
    	    obj1.setMaxLocationScore(obj2.getMaxLocationScore());
		}
		if(obj1.getMinCityScore() != obj2.getMinCityScore()){
		    beanDiff.addDiff(""+obj1.getMinCityScore(),""+obj2.getMinCityScore(),"com.alvoto.vcrypt.xml.minCityScore");
    	    obj1.setMinCityScore(obj2.getMinCityScore());
		}
		if(obj1.getMaxCityScore() != obj2.getMaxCityScore()){
		    beanDiff.addDiff(""+obj1.getMaxCityScore(),""+obj2.getMaxCityScore(),"com.alvoto.vcrypt.xml.maxCityScore");
    	    obj1.setMaxCityScore(obj2.getMaxCityScore());
		}
		if(obj1.getMinStateScore() != obj2.getMinStateScore()){
		    beanDiff.addDiff(""+obj1.getMinStateScore(),""+obj2.getMinStateScore(),"com.alvoto.vcrypt.xml.minStateScore");
    	    obj1.setMinStateScore(obj2.getMinStateScore());
		}
		if(obj1.getMaxStateScore() != obj2.getMaxStateScore()){
		    beanDiff.addDiff(""+obj1.getMaxStateScore(),""+obj2.getMaxStateScore(),"com.alvoto.vcrypt.xml.maxStateScore");
    	    obj1.setMaxStateScore(obj2.getMaxStateScore());
		}
		if(obj1.getMinCountryScore() != obj2.getMinCountryScore()){
		    beanDiff.addDiff(""+obj1.getMinCountryScore(),""+obj2.getMinCountryScore(),"com.alvoto.vcrypt.xml.minCountryScore");
    	    obj1.setMinCountryScore(obj2.getMinCountryScore());
		}
		if(obj1.getMaxCountryScore() != obj2.getMaxCountryScore()){
		    beanDiff.addDiff(""+obj1.getMaxCountryScore(),""+obj2.getMaxCountryScore(),"com.alvoto.vcrypt.xml.maxCountryScore");
    	    obj1.setMaxCountryScore(obj2.getMaxCountryScore());
		}
    	// Resolved here the same way as versionId. Reference fields are interleaved with plain
    	// fields, so the order of entries in the diff follows this method's sequence.
    	obj1.set_exceptionUserGroupId_globalId(obj2.get_exceptionUserGroupId_globalId());
    	Long exceptionUserGroupId_fromxml = super.getObjectIdByGlobalId(VValueList.class, obj2.get_exceptionUserGroupId_globalId());
    	if(!compareObjects(obj1.getExceptionUserGroupId(), exceptionUserGroupId_fromxml)){
		    beanDiff.addDiff(obj1.getExceptionUserGroupId(),obj2.getExceptionUserGroupId(),"com.alvoto.vcrypt.xml.exceptionUserGroupId");
    	    obj1.setExceptionUserGroupId(exceptionUserGroupId_fromxml);
    	}
    	if(obj1.getScore() != obj2.getScore()){
		    beanDiff.addDiff(""+obj1.getScore(),""+obj2.getScore(),"com.alvoto.vcrypt.xml.score");
    	    obj1.setScore(obj2.getScore());
		}
		if(obj1.getWeight() != obj2.getWeight()){
		    beanDiff.addDiff(""+obj1.getWeight(),""+obj2.getWeight(),"com.alvoto.vcrypt.xml.weight");
    	    obj1.setWeight(obj2.getWeight());
		}
		if(obj1.getLogLevel() != obj2.getLogLevel()){
		    beanDiff.addDiff(""+obj1.getLogLevel(),""+obj2.getLogLevel(),"com.alvoto.vcrypt.xml.logLevel");
    	    obj1.setLogLevel(obj2.getLogLevel());
		}
		if(obj1.getPriorityLevel() != obj2.getPriorityLevel()){
		    beanDiff.addDiff(""+obj1.getPriorityLevel(),""+obj2.getPriorityLevel(),"com.alvoto.vcrypt.xml.priorityLevel");
    	    obj1.setPriorityLevel(obj2.getPriorityLevel());
		}
		// stopOnViolation is compared with != like the numeric fields and copied over when it
		// differs.
		if(obj1.getStopOnViolation() != obj2.getStopOnViolation()){
		    beanDiff.addDiff(""+obj1.getStopOnViolation(),""+obj2.getStopOnViolation(),"com.alvoto.vcrypt.xml.stopOnViolation");
    	    obj1.setStopOnViolation(obj2.getStopOnViolation());
		}
    	obj1.set_onTrueActionListId_globalId(obj2.get_onTrueActionListId_globalId());
    	Long onTrueActionListId_fromxml = super.getObjectIdByGlobalId(VValueList.class, obj2.get_onTrueActionListId_globalId());
    	if(!compareObjects(obj1.getOnTrueActionListId(), onTrueActionListId_fromxml)){
		    beanDiff.addDiff(obj1.getOnTrueActionListId(),obj2.getOnTrueActionListId(),"com.alvoto.vcrypt.xml.onTrueActionListId");
    	    obj1.setOnTrueActionListId(onTrueActionListId_fromxml);
    	}
    	obj1.set_onFalseActionListId_globalId(obj2.get_onFalseActionListId_globalId());
    	Long onFalseActionListId_fromxml = super.getObjectIdByGlobalId(VValueList.class, obj2.get_onFalseActionListId_globalId());
    	if(!compareObjects(obj1.getOnFalseActionListId(), onFalseActionListId_fromxml)){
		    beanDiff.addDiff(obj1.getOnFalseActionListId(),obj2.getOnFalseActionListId(),"com.alvoto.vcrypt.xml.onFalseActionListId");
    	    obj1.setOnFalseActionListId(onFalseActionListId_fromxml);
    	}
    	obj1.set_alertId_globalId(obj2.get_alertId_globalId());
    	Long alertId_fromxml = super.getObjectIdByGlobalId(VValueList.class, obj2.get_alertId_globalId());
    	if(!compareObjects(obj1.getAlertId(), alertId_fromxml)){
		    beanDiff.addDiff(obj1.getAlertId(),obj2.getAlertId(),"com.alvoto.vcrypt.xml.alertId");
    	    obj1.setAlertId(alertId_fromxml);
    	}
        // notes is handled last, using compareObjects so that null and non-null notes count as
        // different.
        if(!compareObjects(obj1.getNotes(), obj2.getNotes())){
		    beanDiff.addDiff(obj1.getNotes(),obj2.getNotes(),"com.alvoto.vcrypt.xml.notes");
    	    obj1.setNotes(obj2.getNotes());
    	}
		
		return beanDiff;
    }

    /**
     * Rewrites the bean's own id and each reference id to this system's local ids, using the
     * global ids toObject stored. It returns false as soon as a non-null reference global id
     * cannot be resolved. Fields already handled by then have been rewritten and stay so. The
     * order is own id, version, profile, rule, exception group, true and false action lists, then
     * alert.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception{
         VProfileRuleMap beanObj = (VProfileRuleMap)obj;
         String refGlobalId = null;
         // The bean's own id always takes whatever its globalId resolves to, and no failure check
         // is made for this lookup.
         Long thisObjId_fromxml = super.getObjectIdByGlobalId(VProfileRuleMap.class, beanObj.getGlobalId());
         if(!compareObjects(beanObj.getProfileRuleMapId(), thisObjId_fromxml)){
            beanObj.setProfileRuleMapId(thisObjId_fromxml);
         }
        refGlobalId = beanObj.get_versionId_globalId();
        Long versionId_fromxml = super.getObjectIdByGlobalId(VRuleVersion.class, refGlobalId);
        // Only a global id that is present but cannot be resolved counts as a failure. A null
        // global id passes, and the id is then set to the lookup's result for null.
        if(refGlobalId != null && versionId_fromxml == null){
            if(logger.isDebugEnabled()){
                // The isDebugEnabled guard avoids building this message, which includes the whole
                // bean's string form, when debug logging is off.
                logger.debug("Reference object not found. src="+obj+", referenceClass="+"VRuleVersion"+", referenceGlobalId="+refGlobalId);
            }
            // Returning here leaves profileId and the later references with their exporter values,
            // while the own id has already been replaced.
            return false;
        }
        // The setter runs only when the ids differ, so an id that already matches is not
        // rewritten.
        if(!compareObjects(beanObj.getVersionId(), versionId_fromxml)){
            beanObj.setVersionId(versionId_fromxml);
        }
        refGlobalId = beanObj.get_profileId_globalId();
        Long profileId_fromxml = super.getObjectIdByGlobalId(VProfile.class, refGlobalId);
        if(refGlobalId != null && profileId_fromxml == null){
            if(logger.isDebugEnabled()){
                logger.debug("Reference object not found. src="+obj+", referenceClass="+"VProfile"+", referenceGlobalId="+refGlobalId);
            }
            return false;
        }
        if(!compareObjects(beanObj.getProfileId(), profileId_fromxml)){
            beanObj.setProfileId(profileId_fromxml);
        }
        refGlobalId = beanObj.get_ruleId_globalId();
        Long ruleId_fromxml = super.getObjectIdByGlobalId(VRule.class, refGlobalId);
        if(refGlobalId != null && ruleId_fromxml == null){
            if(logger.isDebugEnabled()){
                logger.debug("Reference object not found. src="+obj+", referenceClass="+"VRule"+", referenceGlobalId="+refGlobalId);
            }
            return false;
        }
        if(!compareObjects(beanObj.getRuleId(), ruleId_fromxml)){
            beanObj.setRuleId(ruleId_fromxml);
        }
        refGlobalId = beanObj.get_exceptionUserGroupId_globalId();
        // The exception group, both action lists and the alert all resolve against VValueList, so
        // one lookup type serves four different fields.
        Long exceptionUserGroupId_fromxml = super.getObjectIdByGlobalId(VValueList.class, refGlobalId);
        if(refGlobalId != null && exceptionUserGroupId_fromxml == null){
            if(logger.isDebugEnabled()){
                logger.debug("Reference object not found. src="+obj+", referenceClass="+"VValueList"+", referenceGlobalId="+refGlobalId);
            }
            return false;
        }
        if(!compareObjects(beanObj.getExceptionUserGroupId(), exceptionUserGroupId_fromxml)){
            beanObj.setExceptionUserGroupId(exceptionUserGroupId_fromxml);
        }
        refGlobalId = beanObj.get_onTrueActionListId_globalId();
        Long onTrueActionListId_fromxml = super.getObjectIdByGlobalId(VValueList.class, refGlobalId);
        if(refGlobalId != null && onTrueActionListId_fromxml == null){
            if(logger.isDebugEnabled()){
                logger.debug("Reference object not found. src="+obj+", referenceClass="+"VValueList"+", referenceGlobalId="+refGlobalId);
            }
            return false;
        }
        if(!compareObjects(beanObj.getOnTrueActionListId(), onTrueActionListId_fromxml)){
            beanObj.setOnTrueActionListId(onTrueActionListId_fromxml);
        }
        refGlobalId = beanObj.get_onFalseActionListId_globalId();
        Long onFalseActionListId_fromxml = super.getObjectIdByGlobalId(VValueList.class, refGlobalId);
        if(refGlobalId != null && onFalseActionListId_fromxml == null){
            if(logger.isDebugEnabled()){
                logger.debug("Reference object not found. src="+obj+", referenceClass="+"VValueList"+", referenceGlobalId="+refGlobalId);
            }
            return false;
        }
        if(!compareObjects(beanObj.getOnFalseActionListId(), onFalseActionListId_fromxml)){
            beanObj.setOnFalseActionListId(onFalseActionListId_fromxml);
        }
        refGlobalId = beanObj.get_alertId_globalId();
        Long alertId_fromxml = super.getObjectIdByGlobalId(VValueList.class, refGlobalId);
        if(refGlobalId != null && alertId_fromxml == null){
            if(logger.isDebugEnabled()){
                logger.debug("Reference object not found. src="+obj+", referenceClass="+"VValueList"+", referenceGlobalId="+refGlobalId);
            }
            return false;
        }
        if(!compareObjects(beanObj.getAlertId(), alertId_fromxml)){
            beanObj.setAlertId(alertId_fromxml);
        }
       // Reached only when every non-null reference global id resolved, at which point every
       // reference field holds the result of its lookup.
       return true;
    }

    /**
     * Returns mapName as the display name for this bean type.
     */
    public Object getName(Object obj) throws Exception{
        VProfileRuleMap beanObj = (VProfileRuleMap)obj;
        return beanObj.getMapName();
    }

    /**
     * Returns mapNameRBKey, the name's counterpart to getName for this bean type.
     */
    public Object getNameRBKey(Object obj) throws Exception{
        VProfileRuleMap beanObj = (VProfileRuleMap)obj;
        return beanObj.getMapNameRBKey();
    }
}
