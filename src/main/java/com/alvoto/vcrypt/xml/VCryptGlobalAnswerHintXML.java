package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.bean.VCryptGlobalAnswerHint;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class provides routines to transform the VCryptGlobalAnswerHint objects to XML format,
 * XML format to VCryptGlobalAnswerHint objects, as well as other utility functions.
 */

public class VCryptGlobalAnswerHintXML extends AlvotoBaseBeanXML
{

	static Logger logger = Logger.getLogger(VCryptGlobalAnswerHintXML.class);

	/**
	 * transform an VCryptGlobalAnswerHint object to XML and attach it to the specified parent element
	 * @param doc	XML document object
	 * @param parentElement		Parent element to attach the XML representation of this object to
	 * @param <var>beanObject</var> object to be transformed to XML, the object should be a VCryptGlobalAnswerHint
	 * @throws Exception
	 */
	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception
	{
		// The cast fails with ClassCastException for any bean other than VCryptGlobalAnswerHint;
		// callers must route only that type here.
		VCryptGlobalAnswerHint object = (VCryptGlobalAnswerHint)beanObject;
		String objectTag = "VCryptGlobalAnswerHint";
		String globalId = object.getGlobalId();
		
		//parent (reference) object global ids
		String answerHintId_ref_globalId = this.getGlobalIdForObject(VCryptAnswerHint.class, object.getAnswerHintId());
		// A non-null answer hint id that has no global id cannot be exported portably, so the
		// whole object is skipped and nothing is attached to the parent.
		if(object.getAnswerHintId() != null && answerHintId_ref_globalId == null)
		{
			logger.error("Reference object not found for class=VCryptGlobalAnswerHint"
						 + ", attribute=answerHintId"
						 + ", object=" + object, new Throwable().fillInStackTrace());
			// Returning here leaves the parent element untouched, so the export silently omits
			// this object apart from the error log.
			return;
		}
		
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		//globalId is also written as an attribute of the object element
		objectElement.setAttribute("global_id", globalId);

		XMLUtil.attachChildNode(doc, objectElement, "mapId", object.getMapId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "versionNumber", object.getVersionNumber() + "");
		XMLUtil.attachChildNode(doc, objectElement, "answerHintId", object.getAnswerHintId());
		// The referenced answer hint's global id is written next to its local id so an import on
		// another system can resolve the reference by global id.
		XMLUtil.attachChildNode(doc, objectElement, "_answerHintId_globalId", this.getGlobalIdForObject(VCryptAnswerHint.class, object.getAnswerHintId()));
		XMLUtil.attachChildNode(doc, objectElement, "status", object.getStatus() + "");
		// Times are written as epoch milliseconds, for example 1000 for one second after the
		// epoch; a null time becomes an empty element, which toObject skips.
		XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null ? "" : object.getCreateTime().getTime() + "");
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : object.getUpdateTime().getTime() + "");
	}

	/**
	 * Convert from XML format to VCryptGlobalAnswerHint object format, return object.
	 * @param xmlAttrNVList	XML attributes list in name-value pairs
	 * @param paramNVList	The parameter list in name-value pairs
	 * @return	VCryptGlobalAnswerHint object
	 * @throws Exception
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception
	{
		VCryptGlobalAnswerHint object = new VCryptGlobalAnswerHint();

		//get attributes from xml file and set as per object
		Iterator iter = paramNVList.keySet().iterator();
		while(iter.hasNext())
		{
		  	String key = (String)iter.next();
		  	String value = (String)paramNVList.get(key);
			// Blank or missing values are skipped, so the bean keeps its constructor defaults for
			// those fields instead of failing to parse an empty string.
			if(value == null || value.trim().length() == 0)
				continue;

			value = value.trim();
		  	
		  	// Keys match case-insensitively; a non-numeric value for a numeric key throws
		  	// NumberFormatException out of this method.
		  	if(key.equalsIgnoreCase("mapId"))
		  		object.setMapId(new Long(value));
		  	else if(key.equalsIgnoreCase("globalId"))
		  		object.setGlobalId(value);
		  	else if(key.equalsIgnoreCase("versionNumber"))
		  		object.setVersionNumber(Integer.parseInt(value));
		  	else if(key.equalsIgnoreCase("answerHintId"))
		  		object.setAnswerHintId(new Long(value));
		  	else if(key.equalsIgnoreCase("_answerHintId_globalId"))
		  		object.set_answerHintId_globalId(value);
		  	else if(key.equalsIgnoreCase("status"))
		  		object.setStatus(Integer.parseInt(value));
		  	else if(key.equalsIgnoreCase("createTime"))
		  		object.setCreateTime(new Date(Long.parseLong(value)));
		  	else if(key.equalsIgnoreCase("updateTime"))
		  		object.setUpdateTime(new Date(Long.parseLong(value)));
		  	else
		  		logger.error("Unknown element " + key + " for class VCryptGlobalAnswerHint");
		}

		return object;
	}
	
	/**
	 * Compare the user modifiable attributes of two VCryptGlobalAnswerHint objects (one from DB, the other from XML)
	 * @param dbObj VCryptGlobalAnswerHint object from the DB
	 * @param xmlObj VCryptGlobalAnswerHint object from the XML
	 * @return the list of all the attributes that were compared and the values in each object
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj)
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptGlobalAnswerHint");
		VCryptGlobalAnswerHint obj1 = (VCryptGlobalAnswerHint)dbObj;
		VCryptGlobalAnswerHint obj2 = (VCryptGlobalAnswerHint)xmlObj;

		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		// Version and status are primitives compared by value; the local mapId and answerHintId
		// are not compared because they differ between systems.
		if(obj1.getVersionNumber() != obj2.getVersionNumber())
			beanDiff.addDiff(obj1.getVersionNumber() + "", obj2.getVersionNumber() + "", "com.alvoto.vcrypt.xml.versionNumber");
		if(obj1.getStatus() != obj2.getStatus())
			beanDiff.addDiff(obj1.getStatus() + "", obj2.getStatus() + "", "com.alvoto.vcrypt.xml.status");

		return beanDiff;
	}

	/**
	 * Update the user modifiable attributes of a VCryptGlobalAnswerHint object that is in DB from any changes to it
	 * in the XML : build and return the list of  all the attributes that were compared and the values in each object
	 * @param dbObj VCryptGlobalAnswerHint object from the DB
	 * @param xmlObj VCryptGlobalAnswerHint object from the XML
	 * @return the list of all the attributes that were updated in DB and the values in each object before and after the change
	 * @throws Exception
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptGlobalAnswerHint");
		VCryptGlobalAnswerHint obj1 = (VCryptGlobalAnswerHint)dbObj;
		VCryptGlobalAnswerHint obj2 = (VCryptGlobalAnswerHint)xmlObj;

		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
		{
			// The diff is recorded before the DB object is changed, so it carries the old DB value
			// and the XML value.
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		if(obj1.getVersionNumber() != obj2.getVersionNumber())
		{
			beanDiff.addDiff(obj1.getVersionNumber() + "", obj2.getVersionNumber() + "", "com.alvoto.vcrypt.xml.versionNumber");
			obj1.setVersionNumber(obj2.getVersionNumber());
		}

		// The answer hint reference is resolved through its global id on this system, not copied
		// as a local id from the XML.
		obj1.set_answerHintId_globalId(obj2.get_answerHintId_globalId());
		Long answerHintId_fromxml = this.getObjectIdByGlobalId(VCryptAnswerHint.class, obj2.get_answerHintId_globalId());
		// If the global id is null or unknown here, the lookup result is taken as null and that
		// null is written to the DB object.
		if(!compareObjects(obj1.getAnswerHintId(), answerHintId_fromxml))
		{
			// The first diff value is the old DB id and the second is the id newly resolved on
			// this system.
			beanDiff.addDiff(obj1.getAnswerHintId(), answerHintId_fromxml, "com.alvoto.vcrypt.xml.answerHintId");
			obj1.setAnswerHintId(answerHintId_fromxml);
		}

		if(obj1.getStatus() != obj2.getStatus())
		{
			beanDiff.addDiff(obj1.getStatus() + "", obj2.getStatus() + "", "com.alvoto.vcrypt.xml.status");
			obj1.setStatus(obj2.getStatus());
		}

		return beanDiff;
	}

	/**
	 * Update  all the reference IDs of the given bean object
	 * @param obj the given bean object
	 * @return true when all global IDs are successfully resolved
	 * @throws Exception
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception
	{
		VCryptGlobalAnswerHint beanObj = (VCryptGlobalAnswerHint)obj;
		String refGlobalId = null;

		//check to see if this is an existing object
		Long mapId_fromxml = this.getObjectIdByGlobalId(VCryptGlobalAnswerHint.class, beanObj.getGlobalId());
		// The local mapId is replaced by the id found for this global id, or set to null when no
		// such object exists yet, which marks it as new.
		if(!compareObjects(beanObj.getMapId(), mapId_fromxml))
			beanObj.setMapId(mapId_fromxml);

		//answerHintId
		refGlobalId = beanObj.get_answerHintId_globalId();
		Long answerHintId_fromxml = this.getObjectIdByGlobalId(VCryptAnswerHint.class, refGlobalId);
		// A null global id means there is no reference and passes; a global id that resolves to
		// nothing fails the whole object.
		if(refGlobalId != null && answerHintId_fromxml == null)
		{
			if(logger.isDebugEnabled())
				logger.debug("Reference object not found. src=" + obj +
                        ", referenceClass=" + "VCryptAnswerHint" +
                        ", referenceGlobalId=" + refGlobalId);
			// Returns before the answer hint id is updated, though mapId has already been changed
			// on the bean.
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
