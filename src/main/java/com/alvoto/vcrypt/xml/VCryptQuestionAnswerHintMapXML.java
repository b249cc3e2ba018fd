package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.bean.VCryptQuestionAnswerHintMap;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class provides routines to transform the VCryptQuestionAnswerHintMap objects to XML format,
 * XML format to VCryptQuestionAnswerHintMap objects, as well as other utility functions.
 */

public class VCryptQuestionAnswerHintMapXML extends AlvotoBaseBeanXML
{

	static Logger logger = Logger.getLogger(VCryptQuestionAnswerHintMapXML.class);

	/**
	 * transform an VCryptQuestionAnswerHintMap object to XML and attach it to the specified parent element
	 * @param doc	XML document object
	 * @param parentElement		Parent element to attach the XML representation of this object to
	 * @param <var>beanObject</var> object to be transformed to XML, the object should be a VCryptQuestionAnswerHintMap
	 * @throws Exception
	 */
	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception
	{
		// The cast fails with ClassCastException for any bean other than
		// VCryptQuestionAnswerHintMap.
		VCryptQuestionAnswerHintMap object = (VCryptQuestionAnswerHintMap)beanObject;
		String objectTag = "VCryptQuestionAnswerHintMap";
		String globalId = object.getGlobalId();
		
		//parent (reference) object global ids
		String questionId_ref_globalId = this.getGlobalIdForObject(VCryptUserQuestion.class, object.getQuestionId());
		// Both references are checked before any element is attached, so an unresolved question or
		// answer hint omits the whole object rather than writing a partial one.
		if(object.getQuestionId() != null && questionId_ref_globalId == null)
		{
			logger.error("Reference object not found for class=VCryptQuestionAnswerHintMap"
						 + ", attribute=questionId"
						 + ", object=" + object, new Throwable().fillInStackTrace());
			return;
		}
		String answerHintId_ref_globalId = this.getGlobalIdForObject(VCryptAnswerHint.class, object.getAnswerHintId());
		if(object.getAnswerHintId() != null && answerHintId_ref_globalId == null)
		{
			logger.error("Reference object not found for class=VCryptQuestionAnswerHintMap"
						 + ", attribute=answerHintId"
						 + ", object=" + object, new Throwable().fillInStackTrace());
			return;
		}
		
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		//globalId is also written as an attribute of the object element
		objectElement.setAttribute("global_id", globalId);

		XMLUtil.attachChildNode(doc, objectElement, "mapId", object.getMapId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "versionNumber", object.getVersionNumber() + "");
		XMLUtil.attachChildNode(doc, objectElement, "questionId", object.getQuestionId());
		// Each reference is written as a local id plus its global id; the import side relies only
		// on the global id to rebuild the link.
		XMLUtil.attachChildNode(doc, objectElement, "_questionId_globalId", this.getGlobalIdForObject(VCryptUserQuestion.class, object.getQuestionId()));
		XMLUtil.attachChildNode(doc, objectElement, "answerHintId", object.getAnswerHintId());
		XMLUtil.attachChildNode(doc, objectElement, "_answerHintId_globalId", this.getGlobalIdForObject(VCryptAnswerHint.class, object.getAnswerHintId()));
		// Times are written as epoch milliseconds, for example 1000 for one second after the
		// epoch; a null time becomes an empty element.
		XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null ? "" : object.getCreateTime().getTime() + "");
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : object.getUpdateTime().getTime() + "");
	}

	/**
	 * Convert from XML format to VCryptQuestionAnswerHintMap object format, return object.
	 * @param xmlAttrNVList	XML attributes list in name-value pairs
	 * @param paramNVList	The parameter list in name-value pairs
	 * @return	VCryptQuestionAnswerHintMap object
	 * @throws Exception
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception
	{
		VCryptQuestionAnswerHintMap object = new VCryptQuestionAnswerHintMap();

		//get attributes from xml file and set as per object
		Iterator iter = paramNVList.keySet().iterator();
		while(iter.hasNext())
		{
		  	String key = (String)iter.next();
		  	String value = (String)paramNVList.get(key);
			// Blank or missing values are skipped, so those fields keep the bean defaults.
			if(value == null || value.trim().length() == 0)
				continue;

			value = value.trim();
		  	
		  	// Keys match case-insensitively; any unlisted key is logged and ignored rather than
		  	// failing the import.
		  	if(key.equalsIgnoreCase("mapId"))
		  		object.setMapId(new Long(value));
		  	else if(key.equalsIgnoreCase("globalId"))
		  		object.setGlobalId(value);
		  	else if(key.equalsIgnoreCase("versionNumber"))
		  		object.setVersionNumber(Integer.parseInt(value));
		  	else if(key.equalsIgnoreCase("questionId"))
		  		object.setQuestionId(new Long(value));
		  	else if(key.equalsIgnoreCase("_questionId_globalId"))
		  		object.set_questionId_globalId(value);
		  	else if(key.equalsIgnoreCase("answerHintId"))
		  		object.setAnswerHintId(new Long(value));
		  	else if(key.equalsIgnoreCase("_answerHintId_globalId"))
		  		object.set_answerHintId_globalId(value);
		  	else if(key.equalsIgnoreCase("createTime"))
		  		object.setCreateTime(new Date(Long.parseLong(value)));
		  	else if(key.equalsIgnoreCase("updateTime"))
		  		object.setUpdateTime(new Date(Long.parseLong(value)));
		  	else
		  		logger.error("Unknown element " + key + " for class VCryptQuestionAnswerHintMap");
		}

		return object;
	}

	/**
	 * Returns false to report that this bean carries no status field, which is why status is
	 * neither exported nor compared here.
	 */
	public boolean isHavingStatus()
	{
		return false;
	}
	
	/**
	 * Compare the user modifiable attributes of two VCryptQuestionAnswerHintMap objects (one from DB, the other from XML)
	 * @param dbObj VCryptQuestionAnswerHintMap object from the DB
	 * @param xmlObj VCryptQuestionAnswerHintMap object from the XML
	 * @return the list of all the attributes that were compared and the values in each object
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj)
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptQuestionAnswerHintMap");
		VCryptQuestionAnswerHintMap obj1 = (VCryptQuestionAnswerHintMap)dbObj;
		VCryptQuestionAnswerHintMap obj2 = (VCryptQuestionAnswerHintMap)xmlObj;

		// Only the global id and version are compared; the question and answer hint links are not
		// part of this comparison.
		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		if(obj1.getVersionNumber() != obj2.getVersionNumber())
			beanDiff.addDiff(obj1.getVersionNumber() + "", obj2.getVersionNumber() + "", "com.alvoto.vcrypt.xml.versionNumber");

		return beanDiff;
	}

	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptQuestionAnswerHintMap");
		VCryptQuestionAnswerHintMap obj1 = (VCryptQuestionAnswerHintMap)dbObj;
		VCryptQuestionAnswerHintMap obj2 = (VCryptQuestionAnswerHintMap)xmlObj;

		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
		{
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		if(obj1.getVersionNumber() != obj2.getVersionNumber())
		{
			beanDiff.addDiff(obj1.getVersionNumber() + "", obj2.getVersionNumber() + "", "com.alvoto.vcrypt.xml.versionNumber");
			obj1.setVersionNumber(obj2.getVersionNumber());
		}

		// Both references are resolved through their global ids on this system; an unknown or null
		// global id sets the local id to null.
		obj1.set_questionId_globalId(obj2.get_questionId_globalId());
		Long questionId_fromxml = this.getObjectIdByGlobalId(VCryptUserQuestion.class, obj2.get_questionId_globalId());
		if(!compareObjects(obj1.getQuestionId(), questionId_fromxml))
		{
			// The first diff value is the old DB id and the second is the id read from the XML,
			// which belongs to the exporting system.
			beanDiff.addDiff(obj1.getQuestionId(), obj2.getQuestionId(), "com.alvoto.vcrypt.xml.questionId");
			obj1.setQuestionId(questionId_fromxml);
		}

		obj1.set_answerHintId_globalId(obj2.get_answerHintId_globalId());
		Long answerHintId_fromxml = this.getObjectIdByGlobalId(VCryptAnswerHint.class, obj2.get_answerHintId_globalId());
		if(!compareObjects(obj1.getAnswerHintId(), answerHintId_fromxml))
		{
			beanDiff.addDiff(obj1.getAnswerHintId(), obj2.getAnswerHintId(), "com.alvoto.vcrypt.xml.answerHintId");
			obj1.setAnswerHintId(answerHintId_fromxml);
		}

		return beanDiff;
	}

	public boolean updateAllReferenceIds(Object obj) throws Exception
	{
		VCryptQuestionAnswerHintMap beanObj = (VCryptQuestionAnswerHintMap)obj;
		String refGlobalId = null;

		//check to see if this is an existing object
		Long mapId_fromxml = this.getObjectIdByGlobalId(VCryptQuestionAnswerHintMap.class, beanObj.getGlobalId());
		// The local mapId is replaced by the id found for this global id, or set to null when no
		// such object exists yet.
		if(!compareObjects(beanObj.getMapId(), mapId_fromxml))
			beanObj.setMapId(mapId_fromxml);

		//questionId
		refGlobalId = beanObj.get_questionId_globalId();
		Long questionId_fromxml = this.getObjectIdByGlobalId(VCryptUserQuestion.class, refGlobalId);
		// A null global id passes as no reference; a global id that resolves to nothing fails the
		// object.
		if(refGlobalId != null && questionId_fromxml == null)
		{
			if(logger.isDebugEnabled())
				logger.debug("Reference object not found. src=" + obj +
                        ", referenceClass=" + "VCryptUserQuestion" +
                        ", referenceGlobalId=" + refGlobalId);
			// Returns before the answer hint reference is processed, though mapId has already been
			// updated on the bean.
			return false;
		}
		else
		{
			if(!compareObjects(beanObj.getQuestionId(), questionId_fromxml))
				beanObj.setQuestionId(questionId_fromxml);
		}
		//answerHintId
		refGlobalId = beanObj.get_answerHintId_globalId();
		Long answerHintId_fromxml = this.getObjectIdByGlobalId(VCryptAnswerHint.class, refGlobalId);
		// Reached only after the question reference has resolved and been set, so a false result
		// here leaves the bean partly updated.
		if(refGlobalId != null && answerHintId_fromxml == null)
		{
			if(logger.isDebugEnabled())
				logger.debug("Reference object not found. src=" + obj +
                        ", referenceClass=" + "VCryptAnswerHint" +
                        ", referenceGlobalId=" + refGlobalId);
			return false;
		}
		else
		{
			if(!compareObjects(beanObj.getAnswerHintId(), answerHintId_fromxml))
				beanObj.setAnswerHintId(answerHintId_fromxml);
		}

		return true;
	}

}
