/*
 * Converts VRAConfigProperty beans to and from XML, reconciles a database copy with one read from
 * XML, and carries the property's link to its VRAConfig. On output, the local configId is written
 * together with the VRAConfig global id it maps to, in _configId_globalId. On input, that global
 * id is used to find the local configId again, in both updatePortableAttributes and
 * updateAllReferenceIds. toObject builds a bean from the child name/value map. The compare and
 * update methods walk the same field list, and the update also copies XML values onto the database
 * bean.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VRAConfig;
import com.alvoto.vcrypt.bean.VRAConfigProperty;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VRAConfigPropertyXML extends AlvotoBaseBeanXML {
	 /**
	  * Logger for this class.
	  */
	static Logger logger = Logger.getLogger(VRAConfigPropertyXML.class);


	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
		VRAConfigProperty object = (VRAConfigProperty)beanObject;
		String objectTag = "VRAConfigProperty";
		String globalId=object.getGlobalId();
		// The VRAConfig global id is resolved before any element is created. If configId is set
		// but has no global id, the error is logged with a stack trace and nothing is added to
		// parentElement. A null configId is not treated as an error here.
		String configId_ref_globalId=getGlobalIdForObject(VRAConfig.class,object.getConfigId());
		if(object.getConfigId() != null && configId_ref_globalId == null){
			logger.error("Reference object not found for class=VRAConfigProperty, attribute=configId, object=" + object ,new Throwable().fillInStackTrace());
			return;
		}
		Element objectElement = XMLUtil.attachChildNode(doc,parentElement,objectTag);
		objectElement.setAttribute("global_id",globalId);
		XMLUtil.attachChildNode(doc,objectElement,"propertyId",object.getPropertyId());
	
		XMLUtil.attachChildNode(doc,objectElement,"versionNumber","" + object.getVersionNumber());
	
		// Dates go out as epoch milliseconds, or as an empty string when null, which toObject then
		// skips.
		XMLUtil.attachChildNode(doc,objectElement,"createTime",object.getCreateTime() == null?"":("" + object.getCreateTime().getTime()));
	
		XMLUtil.attachChildNode(doc,objectElement,"updateTime",object.getUpdateTime() == null?"":("" + object.getUpdateTime().getTime()));
	
		XMLUtil.attachChildNode(doc,objectElement,"globalId",object.getGlobalId());
	
		// Both the local configId and its VRAConfig global id are written; the global id is looked
		// up again for the second child.
		XMLUtil.attachChildNode(doc,objectElement,"configId",object.getConfigId());
	
		XMLUtil.attachChildNode(doc,objectElement,"_configId_globalId",getGlobalIdForObject(VRAConfig.class,object.getConfigId()));
	
		XMLUtil.attachChildNode(doc,objectElement,"name",object.getName());
	
		XMLUtil.attachChildNode(doc,objectElement,"value",object.getValue());
	
		XMLUtil.attachChildNode(doc,objectElement,"propType","" + object.getPropType());
	
		XMLUtil.attachChildNode(doc,objectElement,"isEncrypted","" + object.getIsEncrypted());
	
		XMLUtil.attachChildNode(doc,objectElement,"status","" + object.getStatus());
	
		XMLUtil.attachChildNode(doc,objectElement,"description",object.getDescription());
	
		XMLUtil.attachChildNode(doc,objectElement,"notes",object.getNotes());
	
	}

	/**
	 * Keys are matched case-insensitively, and blank values are skipped while other values are
	 * trimmed. Numeric keys throw NumberFormatException on text that does not parse, and unknown
	 * keys are only logged as errors.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
		VRAConfigProperty object = new VRAConfigProperty();
		Iterator iter = paramNVList.keySet().iterator();
		while(iter.hasNext()) {
			String key = (String)iter.next();
			String value = (String)paramNVList.get(key);
			if(value == null || value.trim().length() == 0) continue;
			value = value.trim();

			if(key.equalsIgnoreCase("propertyId")) {
				object.setPropertyId(new Long(value));
			}
			else

			if(key.equalsIgnoreCase("versionNumber")) {
				object.setVersionNumber(Integer.parseInt(value));
			}
			else

			if(key.equalsIgnoreCase("createTime")) {
				object.setCreateTime(new Date(Long.parseLong(value)));
			}
			else

			if(key.equalsIgnoreCase("updateTime")) {
				object.setUpdateTime(new Date(Long.parseLong(value)));
			}
			else

			if(key.equalsIgnoreCase("globalId")) {
				object.setGlobalId(value);
			}
			else

			if(key.equalsIgnoreCase("configId")) {
				object.setConfigId(new Long(value));
			}
			else

			if(key.equalsIgnoreCase("_configId_globalId")) {
				// The referenced VRAConfig's global id is kept on the bean, because
				// updatePortableAttributes and updateAllReferenceIds resolve the local configId
				// from it.
				object.set_configId_globalId(value);
			}
			else

			if(key.equalsIgnoreCase("name")) {
				object.setName(value);
			}
			else

			if(key.equalsIgnoreCase("value")) {
				object.setValue(value);
			}
			else

			if(key.equalsIgnoreCase("propType")) {
				object.setPropType(Integer.parseInt(value));
			}
			else

			if(key.equalsIgnoreCase("isEncrypted")) {
				// new Boolean(String) yields true only for "true" in any letter case. So "TRUE"
				// gives true, while "yes" or "1" gives false.
				object.setIsEncrypted(new Boolean(value));
			}
			else

			if(key.equalsIgnoreCase("status")) {
				object.setStatus(Integer.parseInt(value));
			}
			else

			if(key.equalsIgnoreCase("description")) {
				object.setDescription(value);
			}
			else

			if(key.equalsIgnoreCase("notes")) {
				object.setNotes(value);
			}
			else

			logger.error("Unknown element " + key + " for class VRAConfigProperty");
		}

		return object;
	}

	/**
	 * Reports differing portable fields without changing either bean: versionNumber, globalId,
	 * name, value, propType, isEncrypted, status, description and notes. propertyId, configId and
	 * the two dates are not compared. Each difference records the database value first, then the
	 * XML value.
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRAConfigProperty");
		VRAConfigProperty obj1 = (VRAConfigProperty)dbObj;
		VRAConfigProperty obj2 = (VRAConfigProperty)xmlObj;
		

		if(obj1.getVersionNumber() != obj2.getVersionNumber()) {
			beanDiff.addDiff( "" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml." + "versionNumber" );
		}
 
		

		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff( obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml." + "globalId" );
		}
 
		

 		if(!compareObjects(obj1.getName(), obj2.getName())) {
			beanDiff.addDiff( obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml." + "name" );
		}
 

 		if(!compareObjects(obj1.getValue(), obj2.getValue())) {
			beanDiff.addDiff( obj1.getValue(), obj2.getValue(), "com.alvoto.vcrypt.xml." + "value" );
		}
 

		if(obj1.getPropType() != obj2.getPropType()) {
			beanDiff.addDiff( "" + obj1.getPropType(), "" + obj2.getPropType(), "com.alvoto.vcrypt.xml." + "propType" );
		}
 
		

		if(obj1.getIsEncrypted() != obj2.getIsEncrypted()) {
			beanDiff.addDiff( "" + obj1.getIsEncrypted(), "" + obj2.getIsEncrypted(), "com.alvoto.vcrypt.xml." + "isEncrypted" );
		}
 
		

		if(obj1.getStatus() != obj2.getStatus()) {
			beanDiff.addDiff( "" + obj1.getStatus(), "" + obj2.getStatus(), "com.alvoto.vcrypt.xml." + "status" );
		}
 
		

 		if(!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff( obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml." + "description" );
		}
 

 		if(!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff( obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml." + "notes" );
		}
 

		return beanDiff;
	}

	/**
	 * Checks the same fields as compareForPortableAttributes, plus configId. Each differing field
	 * is copied onto dbObj after its diff is recorded, so the diff holds the old database value.
	 * xmlObj is not changed.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRAConfigProperty");
		VRAConfigProperty obj1 = (VRAConfigProperty)dbObj;
		VRAConfigProperty obj2 = (VRAConfigProperty)xmlObj;
		

		if(obj1.getVersionNumber() != obj2.getVersionNumber()) {
			beanDiff.addDiff( "" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml." + "versionNumber" );
			obj1.setVersionNumber( obj2.getVersionNumber() );
		}
 
		

		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff( obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml." + "globalId" );
			obj1.setGlobalId( obj2.getGlobalId() );
		}
 
		
        // configId is not copied straight from xmlObj. Instead, dbObj takes the XML bean's
        // VRAConfig global id, and the local id is looked up from it. This way the stored id is
        // the one the global id maps to here, not the number written in the XML.
        obj1.set_configId_globalId(obj2.get_configId_globalId());
        Long configId_fromxml = getObjectIdByGlobalId(VRAConfig.class,obj2.get_configId_globalId());
		if(!compareObjects(obj1.getConfigId(),configId_fromxml)){
			// The recorded values are dbObj's old local id and the raw configId from the XML.
			beanDiff.addDiff(obj1.getConfigId(), obj2.getConfigId(), "com.alvoto.vcrypt.xml." + "configId");
			obj1.setConfigId(configId_fromxml);
		}
 
		

 		if(!compareObjects(obj1.getName(), obj2.getName())) {
			beanDiff.addDiff( obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml." + "name" );
			obj1.setName( obj2.getName() );
		}
 

 		if(!compareObjects(obj1.getValue(), obj2.getValue())) {
			beanDiff.addDiff( obj1.getValue(), obj2.getValue(), "com.alvoto.vcrypt.xml." + "value" );
			obj1.setValue( obj2.getValue() );
		}
 

		// Integers and the isEncrypted flag are turned into text for the diff, so false and true
		// are recorded as "false" and "true".
		if(obj1.getPropType() != obj2.getPropType()) {
			beanDiff.addDiff( "" + obj1.getPropType(), "" + obj2.getPropType(), "com.alvoto.vcrypt.xml." + "propType" );
			obj1.setPropType( obj2.getPropType() );
		}
 
		

		if(obj1.getIsEncrypted() != obj2.getIsEncrypted()) {
			beanDiff.addDiff( "" + obj1.getIsEncrypted(), "" + obj2.getIsEncrypted(), "com.alvoto.vcrypt.xml." + "isEncrypted" );
			obj1.setIsEncrypted( obj2.getIsEncrypted() );
		}
 
		

		if(obj1.getStatus() != obj2.getStatus()) {
			beanDiff.addDiff( "" + obj1.getStatus(), "" + obj2.getStatus(), "com.alvoto.vcrypt.xml." + "status" );
			obj1.setStatus( obj2.getStatus() );
		}
 
		

 		if(!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff( obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml." + "description" );
			obj1.setDescription( obj2.getDescription() );
		}
 

 		if(!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff( obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml." + "notes" );
			obj1.setNotes( obj2.getNotes() );
		}
 

		return beanDiff;
	}

	/**
	 * First resolves the bean's own propertyId from its global id, then its configId from the
	 * stored VRAConfig global id. Returns false when a VRAConfig global id is present but the
	 * lookup finds no id; by then propertyId is already updated, but configId is left untouched.
	 * Otherwise returns true.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception {

		VRAConfigProperty beanObj = (VRAConfigProperty)obj;
		String refGlobalId = null;
		
		Long propertyId_fromxml = getObjectIdByGlobalId(VRAConfigProperty.class, beanObj.getGlobalId());
		if( !compareObjects(beanObj.getPropertyId(), propertyId_fromxml) ) {
			beanObj.setPropertyId(propertyId_fromxml);
		}
		refGlobalId = beanObj.get_configId_globalId();
		Long configId_fromxml = getObjectIdByGlobalId(VRAConfig.class, refGlobalId);
		if(refGlobalId != null && configId_fromxml == null) {
			// The missing reference is only logged at debug level; the caller learns of it from
			// the false result.
			if(logger.isDebugEnabled()) {
				logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VRAConfig" + ", referenceGlobalId=" + refGlobalId);
			}
			return false;
		}
		if(!compareObjects(beanObj.getConfigId(),configId_fromxml)){
			beanObj.setConfigId(configId_fromxml);
		}
		return true;
	}

}
