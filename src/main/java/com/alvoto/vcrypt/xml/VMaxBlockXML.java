/*
 * Converts VMaxBlock beans to and from XML and reconciles an imported copy with the stored one.
 * toXML writes each attribute as a text child of a new VMaxBlock element, and toObject rebuilds a
 * bean from the parsed name/value map, so the string formats written by one must parse in the
 * other. The block name serves as the global id: getObjectByGlobalId queries the stored bean by
 * it, and updateAllReferenceIds copies that bean's blockId onto the imported one.
 * compareForPortableAttributes only reports differences, while updatePortableAttributes also
 * copies each differing value from the XML bean onto the database bean.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VMaxBlock;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML representation of the VMaxBlock Object.
 *  
 */
public class VMaxBlockXML extends AlvotoBaseBeanXML {

	/**
	 * Shared by every instance; toObject uses it to report keys it does not recognise.
	 */
	static Logger logger = Logger.getLogger(VMaxBlockXML.class);

	/**
	 * Writes the attributes of the VMaxBlock object as child elements
	 * of a new VMaxBlock element under the given parent element.
	 */
	public void toXML(Document doc, Element parentElement,Object beanObject)
					throws Exception{

		// A bean of any other type makes this cast throw ClassCastException, which callers see as
		// an Exception from toXML.
		VMaxBlock object = (VMaxBlock)beanObject;
		String objectTag = "VMaxBlock";
		Element objectElement = 
				XMLUtil.attachChildNode(doc, parentElement, objectTag);
		XMLUtil.attachChildNode(doc,objectElement,"blockName",
			object.getBlockName());
		XMLUtil.attachChildNode(doc,objectElement,"blockNameRBKey",
			object.getBlockNameRBKey());
		// Primitive ints are turned into text by string concatenation, so a duration of 30 is
		// written as "30" and toObject parses it back with Integer.parseInt.
		XMLUtil.attachChildNode(doc,objectElement,"duration",
			""+object.getDuration());
		XMLUtil.attachChildNode(doc,objectElement,"alertListId",
			object.getAlertListId());
		// Dates are written as epoch milliseconds, so a time of 1000 ms becomes "1000" and is read
		// back as new Date(1000); a null date becomes an empty string, which toObject skips, so
		// the date stays unset after a round trip.
		XMLUtil.attachChildNode(doc,objectElement,"createTime",
			object.getCreateTime() == null ? "":
			""+object.getCreateTime().getTime() );
		XMLUtil.attachChildNode(doc,objectElement,"updateTime",
			object.getUpdateTime() == null ? "":
			""+object.getUpdateTime().getTime() );
		XMLUtil.attachChildNode(doc,objectElement,"description",
			object.getDescription());
		XMLUtil.attachChildNode(doc,objectElement,"descriptionRBKey",
			object.getDescriptionRBKey());
		XMLUtil.attachChildNode(doc,objectElement,"maxCountAllowed",
			""+object.getMaxCountAllowed());
		XMLUtil.attachChildNode(doc,objectElement,"runTimeType",
			""+object.getRunTimeType());
		XMLUtil.attachChildNode(doc,objectElement,"fromAction",
			object.getFromAction());
		XMLUtil.attachChildNode(doc,objectElement,"toAction",
			object.getToAction());
		XMLUtil.attachChildNode(doc,objectElement,"blockId",
			object.getBlockId());
		XMLUtil.attachChildNode(doc,objectElement,"notes",
			object.getNotes());
	}//end method toXML

	/**
	 * Parse the Param hashmap and construct the VMaxBlock object. If there 
	 * are other classes that need to be constructed these could be obtained 
	 * from AttrsContext hashmap  
	 */

	public Object toObject(Map xmlAttrNVList, Map paramNVList)
		throws Exception{

		VMaxBlock object = new VMaxBlock();
		// Keys are matched without regard to case, so "BLOCKNAME" and "blockName" both set the
		// block name; the order of assignment follows the map's own key order.
		Iterator iter = paramNVList.keySet().iterator();
		while( iter.hasNext() ){
			String key = (String)iter.next();
			String value = (String)paramNVList.get(key);
			// Null or blank values leave the bean's default in place instead of being parsed,
			// which keeps empty numeric and date elements from throwing.
			if(value == null || value.trim().length()==0){
				continue;
			}
			// Trimming before parsing lets a value such as " 42 " be read as 42.
			value = value.trim();

			if( key.equalsIgnoreCase("blockName")){
				object.setBlockName(value);
			}else if( key.equalsIgnoreCase("blockNameRBKey") ){
				object.setBlockNameRBKey(value);
			}else if( key.equalsIgnoreCase("duration")){
				// A non-numeric value here, or in any other numeric field below, throws
				// NumberFormatException out of toObject and no bean is returned.
				object.setDuration( Integer.parseInt(value));
			}else if( key.equalsIgnoreCase("alertListId")){
				object.setAlertListId( new Long(value));
			}else if( key.equalsIgnoreCase("createTime")){
				object.setCreateTime( new Date(Long.parseLong(value)));
			}else if( key.equalsIgnoreCase("updateTime")){
				object.setUpdateTime(new Date( Long.parseLong(value)));
			}else if( key.equalsIgnoreCase("description")){
				object.setDescription( value );
			}else if( key.equalsIgnoreCase("descriptionRBKey")){
				object.setDescriptionRBKey( value );
			}else if( key.equalsIgnoreCase("maxCountAllowed")){
				object.setMaxCountAllowed( Integer.parseInt(value) );
			}else if( key.equalsIgnoreCase("runTimeType")){
				object.setRunTimeType( Integer.parseInt(value));
			}else if( key.equalsIgnoreCase("fromAction")){
				object.setFromAction( value);
			}else if( key.equalsIgnoreCase("toAction")){
				object.setToAction(value);
			}else if( key.equalsIgnoreCase("blockId")){
				object.setBlockId(new Long(value));
			}else if( key.equalsIgnoreCase("notes")){
				object.setNotes(value);
			}else{
				// An unknown key is logged and skipped, so extra elements in the import do not
				// stop the bean from being built.
				logger.error("Unknown element " + key + " for class VMaxBlock");
			}
		}//end while
		return object;
	} //end method toObject()

	/**
	 * Compare VMaxBlock attributes between DB version and Import XML version.
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj){

		// The diff is keyed by both objects and a class string; each mismatch below adds one entry
		// with a resource-key-style label.
		BeanDiff beanDiff =
			new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VMaxBlock");

		VMaxBlock obj1 = (VMaxBlock)dbObj;
		VMaxBlock obj2 = (VMaxBlock)xmlObj;

		// Object-valued fields are compared through the inherited compareObjects, while the int
		// fields below use != directly and are turned into strings for the diff.
		if(! compareObjects(obj1.getBlockName(),obj2.getBlockName()) ){
			beanDiff.addDiff(obj1.getBlockName(),obj2.getBlockName(),
			  "com.alvoto.vcrypt.xml.blockName");
		}
		if(! compareObjects(obj1.getBlockNameRBKey(),
				obj2.getBlockNameRBKey()) ){
			beanDiff.addDiff(obj1.getBlockNameRBKey(),obj2.getBlockNameRBKey(),
			  "com.alvoto.vcrypt.xml.blockNameRBKey");
		}
		if( obj1.getDuration() != obj2.getDuration() ){
			beanDiff.addDiff(""+obj1.getDuration(),""+obj2.getDuration(),
			  "com.alvoto.vcrypt.xml.duration");
		}
		if(! compareObjects(obj1.getAlertListId(),obj2.getAlertListId()) ){
			beanDiff.addDiff(obj1.getAlertListId(),obj2.getAlertListId(),
			  "com.alvoto.vcrypt.xml.alertListId");
		}
		if(! compareObjects(obj1.getCreateTime(),obj2.getCreateTime()) ){
			beanDiff.addDiff(obj1.getCreateTime(),obj2.getCreateTime(),
			  "com.alvoto.vcrypt.xml.createTime");
		}
		
		if(! compareObjects(obj1.getUpdateTime(),obj2.getUpdateTime())){
			beanDiff.addDiff(obj1.getUpdateTime(),obj2.getUpdateTime(),
			  "com.alvoto.vcrypt.xml.updateTime");
		}
		if(! compareObjects(obj1.getDescription(),obj2.getDescription()) ){
			beanDiff.addDiff(obj1.getDescription(),obj2.getDescription(),
			  "com.alvoto.vcrypt.xml.description");
		}
		
		if(! compareObjects(obj1.getDescriptionRBKey(),
				obj2.getDescriptionRBKey()) ){
			beanDiff.addDiff(obj1.getDescriptionRBKey(),
				obj2.getDescriptionRBKey(),
			 	"com.alvoto.vcrypt.xml.descriptionRBKey");
		}
		if( obj1.getMaxCountAllowed() != obj2.getMaxCountAllowed() ){
			beanDiff.addDiff(""+obj1.getMaxCountAllowed(),
				""+obj2.getMaxCountAllowed(),
			  "com.alvoto.vcrypt.xml.maxCountAllowed");
		}
		if(  obj1.getRunTimeType() != obj2.getRunTimeType() ){
			beanDiff.addDiff(""+obj1.getRunTimeType(),""+obj2.getRunTimeType(),
			  "com.alvoto.vcrypt.xml.runTimeType");
		}
		if(! compareObjects(obj1.getFromAction(),obj2.getFromAction()) ){
			beanDiff.addDiff(obj1.getFromAction(),obj2.getFromAction(),
			  "com.alvoto.vcrypt.xml.fromAction");
		}
		if(! compareObjects(obj1.getToAction(),obj2.getToAction()) ){
			beanDiff.addDiff(obj1.getToAction(),obj2.getToAction(),
			  "com.alvoto.vcrypt.xml.toAction");
		}
		// blockId is not part of this comparison, so two beans that differ only in their id
		// produce an empty diff.
		if(! compareObjects(obj1.getNotes(),obj2.getNotes()) ){
			beanDiff.addDiff(obj1.getNotes(),obj2.getNotes(),
			  "com.alvoto.vcrypt.xml.notes");
		}

		return beanDiff;
	} //end method compareForPortableAttributes


	/**
	 * update all portable attributes on VMaxBlock.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj,Object xmlObj)
			throws Exception{

		// Applies the same checks as compareForPortableAttributes, but each mismatch also
		// overwrites the field on dbObj; xmlObj itself is not modified.
		BeanDiff beanDiff =
			new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VMaxBlock");

		VMaxBlock obj1 = (VMaxBlock)dbObj;
		VMaxBlock obj2 = (VMaxBlock)xmlObj;

		if(! compareObjects(obj1.getBlockName(),obj2.getBlockName()) ){
			beanDiff.addDiff(obj1.getBlockName(),obj2.getBlockName(),
			  "com.alvoto.vcrypt.xml.blockName");
			// The diff is recorded before the setter runs, so it holds the old database value;
			// swapping the two steps would put the imported value on both sides.
			obj1.setBlockName(obj2.getBlockName());
		}
		if(! compareObjects(obj1.getBlockNameRBKey(),
				obj2.getBlockNameRBKey())){
			beanDiff.addDiff(obj1.getBlockNameRBKey(),obj2.getBlockNameRBKey(),
			  "com.alvoto.vcrypt.xml.blockNameRBKey");
			obj1.setBlockNameRBKey(obj2.getBlockNameRBKey());
		}
		if(obj1.getDuration() != obj2.getDuration()){
			beanDiff.addDiff(""+obj1.getDuration(),""+obj2.getDuration(),
			  "com.alvoto.vcrypt.xml.duration");
			obj1.setDuration(obj2.getDuration());
		}
		if(! compareObjects(obj1.getAlertListId(),obj2.getAlertListId()) ){
			beanDiff.addDiff(obj1.getAlertListId(),obj2.getAlertListId(),
			  "com.alvoto.vcrypt.xml.alertListId");
			obj1.setAlertListId(obj2.getAlertListId());
		}
		if(! compareObjects(obj1.getCreateTime(),obj2.getCreateTime()) ){
			beanDiff.addDiff(obj1.getCreateTime(),obj2.getCreateTime(),
			  "com.alvoto.vcrypt.xml.createTime");
			// Timestamps count as portable too, so after an update the database bean carries the
			// import's createTime and updateTime.
			obj1.setCreateTime(obj2.getCreateTime());
		}
		
		if(! compareObjects(obj1.getUpdateTime(),obj2.getUpdateTime())){
			beanDiff.addDiff(obj1.getUpdateTime(),obj2.getUpdateTime(),
			  "com.alvoto.vcrypt.xml.updateTime");
			obj1.setUpdateTime(obj2.getUpdateTime());
		}
		if(! compareObjects(obj1.getDescription(),obj2.getDescription()) ){
			beanDiff.addDiff(obj1.getDescription(),obj2.getDescription(),
			  "com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		
		if(! compareObjects(obj1.getDescriptionRBKey(),
				obj2.getDescriptionRBKey()) ){
			beanDiff.addDiff(obj1.getDescriptionRBKey(),
				obj2.getDescriptionRBKey(),
			 	"com.alvoto.vcrypt.xml.DescriptionRBKey");
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}
		if( obj1.getMaxCountAllowed() != obj2.getMaxCountAllowed() ){
			beanDiff.addDiff(""+obj1.getMaxCountAllowed(),
				""+obj2.getMaxCountAllowed(),
			  "com.alvoto.vcrypt.xml.maxCountAllowed");
			obj1.setMaxCountAllowed(obj2.getMaxCountAllowed());
		}
		if(  obj1.getRunTimeType() != obj2.getRunTimeType() ){
			beanDiff.addDiff(""+obj1.getRunTimeType(),""+obj2.getRunTimeType(),
			  "com.alvoto.vcrypt.xml.runTimeType");
			obj1.setRunTimeType(obj2.getRunTimeType());
		}
		if(! compareObjects(obj1.getFromAction(),obj2.getFromAction()) ){
			beanDiff.addDiff(obj1.getFromAction(),obj2.getFromAction(),
			  "com.alvoto.vcrypt.xml.fromAction");
			obj1.setFromAction(obj2.getFromAction());
		}
		if(! compareObjects(obj1.getToAction(),obj2.getToAction()) ){
			beanDiff.addDiff(obj1.getToAction(),obj2.getToAction(),
			  "com.alvoto.vcrypt.xml.toAction");
			obj1.setToAction(obj2.getToAction());
		}
		if(! compareObjects(obj1.getNotes(),obj2.getNotes()) ){
			beanDiff.addDiff(obj1.getNotes(),obj2.getNotes(),
			  "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}
		return beanDiff;
			
	}//end method updatePortableAttributes

	/**
	 * Update all reference IDs: takes the blockId of the stored
	 * VMaxBlock with the same block name.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception{

		VMaxBlock beanObj = (VMaxBlock) obj;
		// The stored bean is found by block name, not by id, because an id read from XML need not
		// match the id in this database.
		VMaxBlock maxBlock = (VMaxBlock) getObjectByGlobalId(beanObj);
		// When no stored bean has this name, the imported blockId is left as it was parsed; in
		// both cases the method returns true.
		if(maxBlock!=null){
			Long blockId_fromxml = maxBlock.getBlockId();
			if(! compareObjects(beanObj.getBlockId(),blockId_fromxml)){
				// The imported bean takes the stored id, so a later save refers to the existing
				// record, e.g. an XML blockId of 5 becomes 12 if the stored block with that name
				// has id 12.
				beanObj.setBlockId(blockId_fromxml);
			}
		}
		return true;
	}//end method updateAllReferenceIds

	/**
	 * getObjectByGlobalId
	 */
	public Object getObjectByGlobalId(Object obj) throws Exception{

		VMaxBlock object = (VMaxBlock)obj;
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		// Selects every VMaxBlock whose blockName matches the given bean's name through the
		// compare added on the next line.
		dbQuery.setQueryString("select maxBlock from VMaxBlock maxBlock");
		dbQuery.addCompare("maxBlock.blockName",1,
				object.getBlockName());
		VMaxBlock result = null;
		// dataAccessMgr is inherited from the base class; a null or empty result list leaves the
		// method returning null.
		List resultList = dataAccessMgr.executeDBQuery(dbQuery);

		if( resultList != null && resultList.size() > 0){
			// Only the first row is used, so if several stored blocks share a name, which one is
			// chosen depends on the order the query returns them in.
			result = (VMaxBlock)resultList.get(0);
		}
		return result;
	}//end method getObjectByGlobalId

	/**
	 *get global id
	 */
	public Object getGlobalId(Object obj) throws Exception{

		VMaxBlock scoreAction = (VMaxBlock)obj;
		// The block name is the global id, the same key getObjectByGlobalId queries on, so the two
		// must stay in step if either changes.
		return scoreAction.getBlockName();
	}//end method getGlobalId

	/**
	 * get name
	 */
	public Object getName (Object obj) throws Exception{

		VMaxBlock beanObj = (VMaxBlock) obj;
		return beanObj.getBlockName();
	}//end method getName

	/**
	 * get RB Key
	 */
	public Object getNameRBKey(Object obj) throws Exception{

		VMaxBlock beanObj = (VMaxBlock) obj;
		return beanObj.getBlockNameRBKey();
	}//end method getNameRBKey

	/**
	 * isHavingStatus
	 */
	public boolean isHavingStatus(){
		// Returning false tells callers this bean has no status attribute to handle.
		return false;
	}//end isHavingStatus
}
