/*
 * Converts VQuestionCategory beans to and from XML, and reconciles a database copy with one read
 * from XML. toXML writes one element per bean, with a global_id attribute and one child per field.
 * toObject rebuilds a bean from the name/value map of those children. compareForPortableAttributes
 * and updatePortableAttributes walk the same field list; the update also copies each differing XML
 * value onto the database bean. updateAllReferenceIds then replaces categoryId with the local id
 * looked up from the bean's own global id.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VQuestionCategory;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VQuestionCategoryXML extends AlvotoBaseBeanXML {
	 /**
	  * Logger for this class.
	  */
	static Logger logger = Logger.getLogger(VQuestionCategoryXML.class);


	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
		VQuestionCategory object = (VQuestionCategory)beanObject;
		String objectTag = "VQuestionCategory";
		String globalId=object.getGlobalId();
		// The element is appended under parentElement, and the global id appears twice: as the
		// global_id attribute and as a globalId child.
		Element objectElement = XMLUtil.attachChildNode(doc,parentElement,objectTag);
		objectElement.setAttribute("global_id",globalId);
		XMLUtil.attachChildNode(doc,objectElement,"categoryId",object.getCategoryId());
	
		XMLUtil.attachChildNode(doc,objectElement,"globalId",object.getGlobalId());
	
		// Numeric fields become text by string concatenation, so version 3 is written as "3".
		XMLUtil.attachChildNode(doc,objectElement,"versionNumber","" + object.getVersionNumber());
	
		// Dates are written as milliseconds since the epoch, so a Date 1500 ms after the epoch is
		// written as "1500". A null date is written as an empty string, which toObject skips, so
		// the field comes back null.
		XMLUtil.attachChildNode(doc,objectElement,"createTime",object.getCreateTime() == null?"":("" + object.getCreateTime().getTime()));
	
		XMLUtil.attachChildNode(doc,objectElement,"updateTime",object.getUpdateTime() == null?"":("" + object.getUpdateTime().getTime()));
	
		XMLUtil.attachChildNode(doc,objectElement,"name",object.getName());
	
		XMLUtil.attachChildNode(doc,objectElement,"nameRBKey",object.getNameRBKey());
	
		XMLUtil.attachChildNode(doc,objectElement,"description",object.getDescription());
	
		XMLUtil.attachChildNode(doc,objectElement,"categoryType","" + object.getCategoryType());
	
		XMLUtil.attachChildNode(doc,objectElement,"categoryStatus","" + object.getCategoryStatus());
	
		XMLUtil.attachChildNode(doc,objectElement,"notes",object.getNotes());
	
	}

	/**
	 * Keys are matched case-insensitively, so "categoryid" and "CategoryId" both set categoryId. A
	 * value that does not parse as a number throws NumberFormatException out of this method. An
	 * unknown key is only logged as an error, and the loop moves on to the next key.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
		VQuestionCategory object = new VQuestionCategory();
		Iterator iter = paramNVList.keySet().iterator();
		while(iter.hasNext()) {
			String key = (String)iter.next();
			String value = (String)paramNVList.get(key);
			// Null or blank values are skipped, which leaves the bean's default for that field.
			// Other values are trimmed before parsing, so " 7 " becomes 7.
			if(value == null || value.trim().length() == 0) continue;
			value = value.trim();

			if(key.equalsIgnoreCase("categoryId")) {
				object.setCategoryId(new Long(value));
			}
			else

			if(key.equalsIgnoreCase("globalId")) {
				object.setGlobalId(value);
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

			if(key.equalsIgnoreCase("name")) {
				object.setName(value);
			}
			else

			if(key.equalsIgnoreCase("nameRBKey")) {
				object.setNameRBKey(value);
			}
			else

			if(key.equalsIgnoreCase("description")) {
				object.setDescription(value);
			}
			else

			if(key.equalsIgnoreCase("categoryType")) {
				object.setCategoryType(Integer.parseInt(value));
			}
			else

			if(key.equalsIgnoreCase("categoryStatus")) {
				object.setCategoryStatus(Integer.parseInt(value));
			}
			else

			if(key.equalsIgnoreCase("notes")) {
				object.setNotes(value);
			}
			else

			logger.error("Unknown element " + key + " for class VQuestionCategory");
		}

		return object;
	}

	/**
	 * Reports each portable field whose value differs between the database bean and the XML bean,
	 * without changing either bean. categoryId, createTime and updateTime are not compared. Each
	 * difference is recorded with the database value first, then the XML value, under the field
	 * name prefixed with "com.alvoto.vcrypt.xml.".
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VQuestionCategory");
		VQuestionCategory obj1 = (VQuestionCategory)dbObj;
		VQuestionCategory obj2 = (VQuestionCategory)xmlObj;
		

		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff( obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml." + "globalId" );
		}
 
		

		// Integer values are turned into text for the diff, so versions 3 and 4 are recorded as
		// "3" and "4".
		if(obj1.getVersionNumber() != obj2.getVersionNumber()) {
			beanDiff.addDiff( "" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml." + "versionNumber" );
		}
 
		

 		if(!compareObjects(obj1.getName(), obj2.getName())) {
			beanDiff.addDiff( obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml." + "name" );
		}
 

 		if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())) {
			beanDiff.addDiff( obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml." + "nameRBKey" );
		}
 

 		if(!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff( obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml." + "description" );
		}
 

		if(obj1.getCategoryType() != obj2.getCategoryType()) {
			beanDiff.addDiff( "" + obj1.getCategoryType(), "" + obj2.getCategoryType(), "com.alvoto.vcrypt.xml." + "categoryType" );
		}
 
		

		if(obj1.getCategoryStatus() != obj2.getCategoryStatus()) {
			beanDiff.addDiff( "" + obj1.getCategoryStatus(), "" + obj2.getCategoryStatus(), "com.alvoto.vcrypt.xml." + "categoryStatus" );
		}
 
		

 		if(!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff( obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml." + "notes" );
		}
 

		return beanDiff;
	}

	/**
	 * Runs the same checks as compareForPortableAttributes, but also overwrites each differing
	 * field on dbObj with the XML value. xmlObj is not changed. addDiff runs before each setter,
	 * so the diff keeps the old database value.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VQuestionCategory");
		VQuestionCategory obj1 = (VQuestionCategory)dbObj;
		VQuestionCategory obj2 = (VQuestionCategory)xmlObj;
		

		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff( obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml." + "globalId" );
			obj1.setGlobalId( obj2.getGlobalId() );
		}
 
		

		if(obj1.getVersionNumber() != obj2.getVersionNumber()) {
			beanDiff.addDiff( "" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml." + "versionNumber" );
			obj1.setVersionNumber( obj2.getVersionNumber() );
		}
 
		

 		if(!compareObjects(obj1.getName(), obj2.getName())) {
			beanDiff.addDiff( obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml." + "name" );
			obj1.setName( obj2.getName() );
		}
 

 		if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())) {
			beanDiff.addDiff( obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml." + "nameRBKey" );
			obj1.setNameRBKey( obj2.getNameRBKey() );
		}
 

 		if(!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff( obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml." + "description" );
			obj1.setDescription( obj2.getDescription() );
		}
 

		if(obj1.getCategoryType() != obj2.getCategoryType()) {
			beanDiff.addDiff( "" + obj1.getCategoryType(), "" + obj2.getCategoryType(), "com.alvoto.vcrypt.xml." + "categoryType" );
			obj1.setCategoryType( obj2.getCategoryType() );
		}
 
		

		if(obj1.getCategoryStatus() != obj2.getCategoryStatus()) {
			beanDiff.addDiff( "" + obj1.getCategoryStatus(), "" + obj2.getCategoryStatus(), "com.alvoto.vcrypt.xml." + "categoryStatus" );
			obj1.setCategoryStatus( obj2.getCategoryStatus() );
		}
 
		

 		if(!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff( obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml." + "notes" );
			obj1.setNotes( obj2.getNotes() );
		}
 

		return beanDiff;
	}

	/**
	 * Looks up the local id registered for the bean's own global id. It stores that id in
	 * categoryId when compareObjects finds the two different, and always returns true.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception {

		VQuestionCategory beanObj = (VQuestionCategory)obj;
		String refGlobalId = null;
		
		Long categoryId_fromxml = getObjectIdByGlobalId(VQuestionCategory.class, beanObj.getGlobalId());
		if( !compareObjects(beanObj.getCategoryId(), categoryId_fromxml) ) {
			beanObj.setCategoryId(categoryId_fromxml);
		}
		
		return true;
	}

	/**
	 * Names the bean field that holds this type's status.
	 */
	public String getStatusField() {
		return "categoryStatus";
	}

	/**
	 * Returns the name of the given bean; getNameRBKey below does the same for its nameRBKey.
	 */
	public Object getName(Object obj) throws Exception {
		VQuestionCategory beanObj = (VQuestionCategory)obj;
		return beanObj.getName();
	}

	public Object getNameRBKey(Object obj) throws Exception {
		VQuestionCategory beanObj = (VQuestionCategory)obj;
		return beanObj.getNameRBKey();
	}

}
