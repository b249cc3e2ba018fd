/*
 * Converts VPatternParam beans to and from XML and reconciles an imported bean with a stored one.
 * toXML writes one child element per field, while toObject rebuilds a bean from a map of child
 * names to text. Dates travel as epoch milliseconds, and the pattern reference travels as both its
 * numeric id and a VPattern global id. compareForPortableAttributes only reports field
 * differences; updatePortableAttributes also copies the imported values onto the stored bean.
 * updateAllReferenceIds turns global ids back into local numeric ids, using getObjectIdByGlobalId
 * from the base class.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternParam;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VPatternParamXML extends AlvotoBaseBeanXML{
	static Logger logger = Logger.getLogger(VPatternParamXML.class);

    /**
     * Appends a VPatternParam element under parentElement and puts the bean's global id on it as
     * the global_id attribute. Each field then becomes its own text child, in a fixed order.
     */
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
        VPatternParam object = (VPatternParam) beanObject;
        String objectTag = "VPatternParam";
        String globalId = object.getGlobalId();

        // A bean with a patternId whose VPattern has no global id is logged and skipped, and
        // nothing is attached to parentElement for it. A null patternId passes this check, so the
        // bean is still written.
        String patternId_ref_globalId = getGlobalIdForObject(VPattern.class,object.getPatternId());
        if(object.getPatternId() != null && patternId_ref_globalId == null){
			logger.error("Reference object not found for " + "class=VPatternParam" +", attribute=patternId,"+" object="+ object,new Throwable().fillInStackTrace());
			return;
		}
        // The element is created only after the reference check, so a rejected bean leaves no
        // partial element behind.
        Element objectElement = XMLUtil.attachChildNode(doc,parentElement,objectTag);
        objectElement.setAttribute("global_id",globalId);
		// A null date is written as an empty string, which toObject skips when reading, so the
		// date reads back as unset. A date 1500 ms after the epoch is written as "1500".
		XMLUtil.attachChildNode(doc, objectElement, "createTime", (object.getCreateTime()==null)? "" :"" + object.getCreateTime().getTime());		
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object.getUpdateTime()==null)? "" :"" + object.getUpdateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "paramId", object.getParamId());		
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());		
		XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());		
		XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());		
		XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());		
		XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());		
		XMLUtil.attachChildNode(doc, objectElement, "patternId", object.getPatternId());		
		// This is the same lookup as the reference check above, so it writes the same global id
		// that passed that check.
		XMLUtil.attachChildNode(doc, objectElement, "_patternId_globalId", getGlobalIdForObject(VPattern.class,object.getPatternId()));		
		// String concatenation turns these numeric fields into text. For example, a status of 3 is
		// written as "3", and toObject reads it back with Integer.parseInt.
		XMLUtil.attachChildNode(doc, objectElement, "status", ""+object.getStatus());		
		XMLUtil.attachChildNode(doc, objectElement, "orderNumber", ""+object.getOrderNumber());		
		XMLUtil.attachChildNode(doc, objectElement, "compareOperator", ""+object.getCompareOperator());		
		XMLUtil.attachChildNode(doc, objectElement, "paramKey", object.getParamKey());		
		XMLUtil.attachChildNode(doc, objectElement, "paramType", ""+object.getParamType());		
		XMLUtil.attachChildNode(doc, objectElement, "paramValue", object.getParamValue());		
		XMLUtil.attachChildNode(doc, objectElement, "beginRange", object.getBeginRange());		
		XMLUtil.attachChildNode(doc, objectElement, "endRange", object.getEndRange());		
		XMLUtil.attachChildNode(doc, objectElement, "maxRange", object.getMaxRange());		
		XMLUtil.attachChildNode(doc, objectElement, "rangeIncrementStep", object.getRangeIncrementStep());		
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());		
    }


    /**
     * Builds a new bean from paramNVList, whose keys are child element names and whose values are
     * their text. Keys match case-insensitively, so "ParamKey" and "paramkey" both set paramKey.
     */
    public Object toObject(Map xmlAttrNVList,Map paramNVList) throws Exception {
        VPatternParam object = new VPatternParam();
        Iterator iter = paramNVList.keySet().iterator();
		while(iter.hasNext()){
			String key = (String)iter.next();
			String value = (String)paramNVList.get(key);
			// Null or blank values are skipped, so those fields keep the defaults of a new
			// VPatternParam. Other values are trimmed before parsing, so " 42 " becomes "42".
			if(value == null || value.trim().length() == 0){
				continue;
			}else{
				value = value.trim();
			}
			if(key.equalsIgnoreCase("createTime")){
				// Text that is not a number makes parseLong throw NumberFormatException, and
				// nothing here catches it, so it leaves toObject. The same holds for the other
				// numeric fields below.
				object.setCreateTime(new Date(Long.parseLong(value)));
			}else if(key.equalsIgnoreCase("updateTime")){
				object.setUpdateTime(new Date(Long.parseLong(value)));
			}else if(key.equalsIgnoreCase("paramId")){
				object.setParamId(new Long(value));
			}else if(key.equalsIgnoreCase("globalId")){
				object.setGlobalId(value);
			}else if(key.equalsIgnoreCase("name")){
				object.setName(value);
			}else if(key.equalsIgnoreCase("nameRBKey")){
				object.setNameRBKey(value);
			}else if(key.equalsIgnoreCase("description")){
				object.setDescription(value);
			}else if(key.equalsIgnoreCase("descriptionRBKey")){
				object.setDescriptionRBKey(value);
			}else if(key.equalsIgnoreCase("patternId")){
				object.setPatternId(new Long(value));
			}else if(key.equalsIgnoreCase("_patternId_globalId")){
				// Only the referenced pattern's global id is kept here. It is turned into a local
				// patternId later, by updatePortableAttributes or updateAllReferenceIds.
				object.set_patternId_globalId(value);
			}else if(key.equalsIgnoreCase("status")){
				object.setStatus(Integer.parseInt(value));
			}else if(key.equalsIgnoreCase("orderNumber")){
				object.setOrderNumber(Integer.parseInt(value));
			}else if(key.equalsIgnoreCase("compareOperator")){
				object.setCompareOperator(Integer.parseInt(value));
			}else if(key.equalsIgnoreCase("paramKey")){
				object.setParamKey(value);
			}else if(key.equalsIgnoreCase("paramType")){
				object.setParamType(Integer.parseInt(value));
			}else if(key.equalsIgnoreCase("paramValue")){
				object.setParamValue(value);
			}else if(key.equalsIgnoreCase("beginRange")){
				object.setBeginRange(new Integer(value));
			}else if(key.equalsIgnoreCase("endRange")){
				object.setEndRange(new Integer(value));
			}else if(key.equalsIgnoreCase("maxRange")){
				object.setMaxRange(new Integer(value));
			}else if(key.equalsIgnoreCase("rangeIncrementStep")){
				object.setRangeIncrementStep(new Integer(value));
			}else if(key.equalsIgnoreCase("notes")){
				object.setNotes(value);
			}else{
				// An unrecognised key is logged and ignored, and the loop goes on with the
				// remaining keys.
				logger.error("Unknown element " + key + " for class VPatternParam");
			}
		}
        return object;
    }


	/**
	 * Lists the fields that differ between the stored bean and the imported one, without changing
	 * either bean. paramId, patternId, createTime and updateTime are not compared. Each mismatch
	 * is added to the BeanDiff with the old value first, the new value second, and a key naming
	 * the field.
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj){
		BeanDiff beanDiff = new BeanDiff(dbObj,xmlObj,"com.alvoto.vcrypt.xml.VPatternParam");


        VPatternParam obj1 = (VPatternParam)dbObj;
        VPatternParam obj2 = (VPatternParam)xmlObj;

        if(!compareObjects(obj1.getGlobalId(),obj2.getGlobalId())){
			beanDiff.addDiff(obj1.getGlobalId(),obj2.getGlobalId(),"com.alvoto.vcrypt.xml.globalId");
		}
		if(!compareObjects(obj1.getName(),obj2.getName())){
			beanDiff.addDiff(obj1.getName(),obj2.getName(),"com.alvoto.vcrypt.xml.name");
		}
		if(!compareObjects(obj1.getNameRBKey(),obj2.getNameRBKey())){
			beanDiff.addDiff(obj1.getNameRBKey(),obj2.getNameRBKey(),"com.alvoto.vcrypt.xml.nameRBKey");
		}
		if(!compareObjects(obj1.getDescription(),obj2.getDescription())){
			beanDiff.addDiff(obj1.getDescription(),obj2.getDescription(),"com.alvoto.vcrypt.xml.description");
		}
		if(!compareObjects(obj1.getDescriptionRBKey(),obj2.getDescriptionRBKey())){
			beanDiff.addDiff(obj1.getDescriptionRBKey(),obj2.getDescriptionRBKey(),"com.alvoto.vcrypt.xml.descriptionRBKey");
		}
		// These fields are compared with != instead of compareObjects, and both values are turned
		// into strings for the diff.
		if(obj1.getStatus() != obj2.getStatus()){
			beanDiff.addDiff(""+obj1.getStatus(),""+obj2.getStatus(),"com.alvoto.vcrypt.xml.status");
		}
		if(obj1.getOrderNumber() != obj2.getOrderNumber()){
			beanDiff.addDiff(""+obj1.getOrderNumber(),""+obj2.getOrderNumber(),"com.alvoto.vcrypt.xml.orderNumber");
		}
		if(obj1.getCompareOperator() != obj2.getCompareOperator()){
			beanDiff.addDiff(""+obj1.getCompareOperator(),""+obj2.getCompareOperator(),"com.alvoto.vcrypt.xml.compareOperator");
		}
		if(!compareObjects(obj1.getParamKey(),obj2.getParamKey())){
			beanDiff.addDiff(obj1.getParamKey(),obj2.getParamKey(),"com.alvoto.vcrypt.xml.paramKey");
		}
		if(obj1.getParamType() != obj2.getParamType()){
			beanDiff.addDiff(""+obj1.getParamType(),""+obj2.getParamType(),"com.alvoto.vcrypt.xml.paramType");
		}
		if(!compareObjects(obj1.getParamValue(),obj2.getParamValue())){
			beanDiff.addDiff(obj1.getParamValue(),obj2.getParamValue(),"com.alvoto.vcrypt.xml.paramValue");
		}
		if(!compareObjects(obj1.getBeginRange(),obj2.getBeginRange())){
			beanDiff.addDiff(obj1.getBeginRange(),obj2.getBeginRange(),"com.alvoto.vcrypt.xml.beginRange");
		}
		if(!compareObjects(obj1.getEndRange(),obj2.getEndRange())){
			beanDiff.addDiff(obj1.getEndRange(),obj2.getEndRange(),"com.alvoto.vcrypt.xml.endRange");
		}
		if(!compareObjects(obj1.getMaxRange(),obj2.getMaxRange())){
			beanDiff.addDiff(obj1.getMaxRange(),obj2.getMaxRange(),"com.alvoto.vcrypt.xml.maxRange");
		}
		if(!compareObjects(obj1.getRangeIncrementStep(),obj2.getRangeIncrementStep())){
			beanDiff.addDiff(obj1.getRangeIncrementStep(),obj2.getRangeIncrementStep(),"com.alvoto.vcrypt.xml.rangeIncrementStep");
		}
		if(!compareObjects(obj1.getNotes(),obj2.getNotes())){
			beanDiff.addDiff(obj1.getNotes(),obj2.getNotes(),"com.alvoto.vcrypt.xml.notes");
		}
		return beanDiff;
	}


	/**
	 * Works field by field like compareForPortableAttributes, but also copies each differing
	 * imported value onto dbObj. That changes the stored bean in place. Unlike the compare method,
	 * it also handles the pattern reference, by resolving its global id to a local id.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception{
		BeanDiff beanDiff = new BeanDiff(dbObj,xmlObj,"com.alvoto.vcrypt.xml.VPatternParam");


        VPatternParam obj1 = (VPatternParam)dbObj;
        VPatternParam obj2 = (VPatternParam)xmlObj;

        if(!compareObjects(obj1.getGlobalId(),obj2.getGlobalId())){
			beanDiff.addDiff(obj1.getGlobalId(),obj2.getGlobalId(),"com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		if(!compareObjects(obj1.getName(),obj2.getName())){
			beanDiff.addDiff(obj1.getName(),obj2.getName(),"com.alvoto.vcrypt.xml.name");
			obj1.setName(obj2.getName());
		}
		if(!compareObjects(obj1.getNameRBKey(),obj2.getNameRBKey())){
			beanDiff.addDiff(obj1.getNameRBKey(),obj2.getNameRBKey(),"com.alvoto.vcrypt.xml.nameRBKey");
			obj1.setNameRBKey(obj2.getNameRBKey());
		}
		if(!compareObjects(obj1.getDescription(),obj2.getDescription())){
			beanDiff.addDiff(obj1.getDescription(),obj2.getDescription(),"com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		if(!compareObjects(obj1.getDescriptionRBKey(),obj2.getDescriptionRBKey())){
			beanDiff.addDiff(obj1.getDescriptionRBKey(),obj2.getDescriptionRBKey(),"com.alvoto.vcrypt.xml.descriptionRBKey");
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}
		// The pattern global id is copied every time, even when it matches. It is then resolved to
		// a local VPattern id, and that id, not the imported numeric patternId, is what gets
		// compared and stored.
		obj1.set_patternId_globalId(obj2.get_patternId_globalId());
        Long patternId_fromxml = getObjectIdByGlobalId(VPattern.class,obj2.get_patternId_globalId());
		if(!compareObjects(obj1.getPatternId(),patternId_fromxml)){
			// The diff records the imported bean's own patternId as the new value, while obj1
			// receives patternId_fromxml.
			beanDiff.addDiff(obj1.getPatternId(),obj2.getPatternId(),"com.alvoto.vcrypt.xml.patternId");
			obj1.setPatternId(patternId_fromxml);
		}
		if(obj1.getStatus() != obj2.getStatus()){
			beanDiff.addDiff(""+obj1.getStatus(),""+obj2.getStatus(),"com.alvoto.vcrypt.xml.status");
			obj1.setStatus(obj2.getStatus());
		}
		if(obj1.getOrderNumber() != obj2.getOrderNumber()){
			beanDiff.addDiff(""+obj1.getOrderNumber(),""+obj2.getOrderNumber(),"com.alvoto.vcrypt.xml.orderNumber");
			obj1.setOrderNumber(obj2.getOrderNumber());
		}
		if(obj1.getCompareOperator() != obj2.getCompareOperator()){
			beanDiff.addDiff(""+obj1.getCompareOperator(),""+obj2.getCompareOperator(),"com.alvoto.vcrypt.xml.compareOperator");
			obj1.setCompareOperator(obj2.getCompareOperator());
		}
		if(!compareObjects(obj1.getParamKey(),obj2.getParamKey())){
			beanDiff.addDiff(obj1.getParamKey(),obj2.getParamKey(),"com.alvoto.vcrypt.xml.paramKey");
			obj1.setParamKey(obj2.getParamKey());
		}
		if(obj1.getParamType() != obj2.getParamType()){
			beanDiff.addDiff(""+obj1.getParamType(),""+obj2.getParamType(),"com.alvoto.vcrypt.xml.paramType");
			obj1.setParamType(obj2.getParamType());
		}
		if(!compareObjects(obj1.getParamValue(),obj2.getParamValue())){
			beanDiff.addDiff(obj1.getParamValue(),obj2.getParamValue(),"com.alvoto.vcrypt.xml.paramValue");
			obj1.setParamValue(obj2.getParamValue());
		}
		if(!compareObjects(obj1.getBeginRange(),obj2.getBeginRange())){
			beanDiff.addDiff(obj1.getBeginRange(),obj2.getBeginRange(),"com.alvoto.vcrypt.xml.beginRange");
			obj1.setBeginRange(obj2.getBeginRange());
		}
		if(!compareObjects(obj1.getEndRange(),obj2.getEndRange())){
			beanDiff.addDiff(obj1.getEndRange(),obj2.getEndRange(),"com.alvoto.vcrypt.xml.endRange");
			obj1.setEndRange(obj2.getEndRange());
		}
		if(!compareObjects(obj1.getMaxRange(),obj2.getMaxRange())){
			beanDiff.addDiff(obj1.getMaxRange(),obj2.getMaxRange(),"com.alvoto.vcrypt.xml.maxRange");
			obj1.setMaxRange(obj2.getMaxRange());
		}
		if(!compareObjects(obj1.getRangeIncrementStep(),obj2.getRangeIncrementStep())){
			beanDiff.addDiff(obj1.getRangeIncrementStep(),obj2.getRangeIncrementStep(),"com.alvoto.vcrypt.xml.rangeIncrementStep");
			obj1.setRangeIncrementStep(obj2.getRangeIncrementStep());
		}
		if(!compareObjects(obj1.getNotes(),obj2.getNotes())){
			beanDiff.addDiff(obj1.getNotes(),obj2.getNotes(),"com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}
		return beanDiff;
	}


	/**
	 * Replaces the ids carried over from the import with the local ids that their global ids map
	 * to: first the bean's own paramId, then its patternId. Returns false when the pattern's
	 * global id is set but maps to no local VPattern. Returns true otherwise, including when no
	 * pattern global id is set.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception{
		VPatternParam beanObj = (VPatternParam)obj;
		String refGlobalId = null;

		// The bean's own global id is looked up as a VPatternParam, so paramId becomes the local
		// id of the matching stored parameter.
		Long paramId_fromxml = getObjectIdByGlobalId(VPatternParam.class,beanObj.getGlobalId());
		if(!compareObjects(beanObj.getParamId(),paramId_fromxml)){
			beanObj.setParamId(paramId_fromxml);
		}

		refGlobalId = beanObj.get_patternId_globalId();
		Long patternId_fromxml = getObjectIdByGlobalId(VPattern.class,refGlobalId);
        // By the time this early return happens, paramId has already been updated, but patternId
        // has not. The caller gets false, and the unresolved reference is logged only when debug
        // logging is on.
        if(refGlobalId != null && patternId_fromxml == null){
			if(logger.isDebugEnabled()){
				logger.debug("Reference object not found. src="+obj+", referenceClass=VPattern"+", referenceGlobalId="+refGlobalId);
			}
			return false;
		}
		if(!compareObjects(beanObj.getPatternId(),patternId_fromxml)){
			beanObj.setPatternId(patternId_fromxml);
		}

		return true;
	}


    /**
     * Returns the name of a bean that is passed in as a plain Object. Any object that is not a
     * VPatternParam causes a ClassCastException.
     */
    public Object getName(Object obj) throws Exception{
		VPatternParam beanObj = (VPatternParam)obj;
		return beanObj.getName();
	}

    
    /**
     * Same cast as getName; returns the resource-bundle key stored for the name.
     */
    public Object getNameRBKey(Object obj) throws Exception{
		VPatternParam beanObj = (VPatternParam)obj;
		return beanObj.getNameRBKey();
	}

}
