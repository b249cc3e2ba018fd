package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VAlvotoEnum;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps VAlvotoEnum beans to and from portable XML. An enum holds no references to other objects,
 * so it needs no reference checks before export.
 */
public class VAlvotoEnumXML extends AlvotoBaseBeanXML
{
	static Logger logger = Logger.getLogger(VAlvotoEnumXML.class);

	/**
	* convert the object into portable XML format and add to the document
	* for objectType VAlvotoEnum
	* @param doc: Document of the portable XML
	* @param parentElement: element to which to attach the bean attributes		
	* @param beanObject: object to convert to XML
	* @throws Exception
	*/
	@Override
	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception 
	{
		VAlvotoEnum object = (VAlvotoEnum) beanObject;
		String objectTag = "VAlvotoEnum";
		String globalId = object.getGlobalId();


		//Generate the XML
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		// The global id is also written as a child node below, and only the child node is read
		// back by toObject.
		objectElement.setAttribute("global_id", globalId);

		//Add attribute
		XMLUtil.attachChildNode(doc, objectElement, "createTime", (object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime()));
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime()));
		// This is the source database's id. updateAllReferenceIds replaces it with the target id
		// found by global id.
		XMLUtil.attachChildNode(doc, objectElement, "enumId", object.getEnumId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
		XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
		XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "propertyName", object.getPropertyName());
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

	} //end of method toXML

	/**
	* build an object of type VAlvotoEnum from its portable XML values
	* @param xmlAttrNVList: attributes of the XML element
	* @param paramNVList: names and values of the XML child elements
	* @throws Exception
	*/
	@Override
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception 
	{
		Iterator iter = paramNVList.keySet().iterator();
		VAlvotoEnum object = new VAlvotoEnum();

		// Key matching ignores case. Blank values leave the field unset, and non-numeric times or
		// ids throw and abort the object.
		while(iter.hasNext()) {
			String key = (String)iter.next();
			String value = (String)paramNVList.get(key);
			if(value == null || value.trim().length()==0) continue;
			value = value.trim();

			if(key.equalsIgnoreCase("createTime")){
				object.setCreateTime(new Date(Long.parseLong(value)));
			}else if(key.equalsIgnoreCase("updateTime")){
				object.setUpdateTime(new Date(Long.parseLong(value)));
			}else if(key.equalsIgnoreCase("enumId")){
				object.setEnumId(new Long(value));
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
			}else if(key.equalsIgnoreCase("propertyName")){
				object.setPropertyName(value);
			}else if(key.equalsIgnoreCase("notes")){
				object.setNotes(value);
			}else{
				// Unknown nodes are logged and ignored, not rejected.
				logger.error("Unknown element "+key+" for class VAlvotoEnum");
			}
		} //end of parsing XML attribute

		return object;
	} //end of method toObject


	/**
	 * Reports differences only. enumId and the times are left out because they are not portable
	 * between databases.
	 */
	@Override
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VAlvotoEnum");
		VAlvotoEnum obj1 = (VAlvotoEnum)dbObj;
		VAlvotoEnum obj2 = (VAlvotoEnum)xmlObj;
		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())){
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		}
		if(!compareObjects(obj1.getName(), obj2.getName())){
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
		}
		if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())){
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
		}
		if(!compareObjects(obj1.getDescription(), obj2.getDescription())){
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
		}
		if(!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())){
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
		}
		if(!compareObjects(obj1.getPropertyName(), obj2.getPropertyName())){
			beanDiff.addDiff(obj1.getPropertyName(), obj2.getPropertyName(), "com.alvoto.vcrypt.xml.propertyName");
		}
		if(!compareObjects(obj1.getNotes(), obj2.getNotes())){
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
		}
		return beanDiff;		
	}


	/**
	 * Each diff is recorded before the database bean is updated, so it holds the stored value and
	 * the XML value.
	 */
	@Override
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) 
		throws Exception 
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VAlvotoEnum");
		VAlvotoEnum obj1 = (VAlvotoEnum)dbObj;
		VAlvotoEnum obj2 = (VAlvotoEnum)xmlObj;
		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())){
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		if(!compareObjects(obj1.getName(), obj2.getName())){
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
			obj1.setName(obj2.getName());
		}
		if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())){
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
			obj1.setNameRBKey(obj2.getNameRBKey());
		}
		if(!compareObjects(obj1.getDescription(), obj2.getDescription())){
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		if(!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())){
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}
		if(!compareObjects(obj1.getPropertyName(), obj2.getPropertyName())){
			beanDiff.addDiff(obj1.getPropertyName(), obj2.getPropertyName(), "com.alvoto.vcrypt.xml.propertyName");
			obj1.setPropertyName(obj2.getPropertyName());
		}
		if(!compareObjects(obj1.getNotes(), obj2.getNotes())){
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}
		return beanDiff;		

	} //end of method updatePortableAttributes
	


	/**
	 * Always returns true, because an enum has no parent reference that could be missing. enumId
	 * becomes null when the global id is not yet in the target database.
	 */
	@Override
	public boolean updateAllReferenceIds(Object obj) throws Exception {
		VAlvotoEnum beanObj = (VAlvotoEnum)obj;
		String refGlobalId = null;
		Long enumId_fromxml = getObjectIdByGlobalId(VAlvotoEnum.class, beanObj.getGlobalId());
		if(!compareObjects(beanObj.getEnumId(), enumId_fromxml)){
			beanObj.setEnumId(enumId_fromxml);
		}

		return true;
	}

	/**
	 * Returns false, marking this bean as one with no status field.
	 */
	@Override
	public boolean isHavingStatus(){
		return false;
	}


}  //end of class.
