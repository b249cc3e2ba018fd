package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VQuestionCategory;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps VCryptUserQuestion beans to and from XML so that they can move between databases. Objects
 * are matched by their global id, not by database-generated numeric ids.
 */
public class VCryptUserQuestionXML extends AlvotoBaseBeanXML {
	static Logger logger=Logger.getLogger(VCryptUserQuestionXML.class);
	/**
	*       toXML Method. Matches a VCryptUserQuestion Javabean with an XML Node.
	*       The Special 'global_id' of the Class is put in the 'global_id' attribute of the
	*		'VCryptUserQuestion' tag.
	*		It is used to refer and match VCryptUserQuestion objects across partitions.
	*		Reference values are put in the separate tags within the object.
	*		The name of the tags of the reference fields is '_'&lt;referencefieldname&gt;'_globalId'
	*		All scalar fields are put in separate tags int VCryptUserQuestion XML Element.
	*		All bean and collection references are ignored.
	*/
	public void toXML(Document doc,Element parentElement, Object beanObject) throws Exception /*Super Class declares this*/ {
		VCryptUserQuestion object=(VCryptUserQuestion)beanObject;
		String objectTag="VCryptUserQuestion";
		String globalId = object.getGlobalId();
		/*get reference fields and check*/
		String categoryId_ref_globalId = this.getGlobalIdForObject(VQuestionCategory.class,object.getCategoryId());
		// Both references are checked before any node is attached. An unresolved reference returns
		// with the parent element unchanged, so no half-written question element is left behind.
		if ((object.getCategoryId()!=null)&&(categoryId_ref_globalId==null)) {
			logger.error("Reference object not found for class=VCryptUserQuestion, attribute=categoryId, object="+object,new Throwable().fillInStackTrace());
			// The failure is only logged, and the caller gets no signal, so the object is silently
			// left out of the export.
			return;
		}
		// Same rule as the category: a null localeId is allowed, but a non-null one must resolve
		// to a global id.
		String localeId_ref_globalId = this.getGlobalIdForObject(VAlvotoLocale.class,object.getLocaleId());
		if ((object.getLocaleId()!=null)&&(localeId_ref_globalId==null)) {
			logger.error("Reference object not found for class=VCryptUserQuestion, attribute=localeId, object="+object,new Throwable().fillInStackTrace());
			return;
		}
		// The global id goes both in the attribute and in the "globalId" child tag. toObject only
		// reads the child tags passed in its parameter map.
		Element objectElement=XMLUtil.attachChildNode(doc,parentElement,objectTag);
		objectElement.setAttribute("global_id",globalId);
		XMLUtil.attachChildNode(doc,objectElement,"questionId",object.getQuestionId());
		XMLUtil.attachChildNode(doc,objectElement,"globalId",object.getGlobalId());
		XMLUtil.attachChildNode(doc,objectElement,"versionNumber",""+object.getVersionNumber());
		// Times are written as epoch milliseconds; for example, a Date at 1500 ms becomes "1500".
		// A null time is written as an empty string, which toObject skips, so the time comes back
		// as null.
		XMLUtil.attachChildNode(doc,objectElement,"createTime",object.getCreateTime()==null? "" : ""+(object.getCreateTime()).getTime());
		XMLUtil.attachChildNode(doc,objectElement,"updateTime",object.getUpdateTime()==null? "" : ""+(object.getUpdateTime()).getTime());
		// Primitive ints are written with string concatenation, so they always produce a value,
		// for example "0".
		XMLUtil.attachChildNode(doc,objectElement,"questionType",""+object.getQuestionType());
		XMLUtil.attachChildNode(doc,objectElement,"questionStatus",""+object.getQuestionStatus());
		XMLUtil.attachChildNode(doc,objectElement,"categoryId",(object.getCategoryId()));
		// The category's global id is written next to the local categoryId. Only the global id can
		// be resolved on the receiving database.
		XMLUtil.attachChildNode(doc,objectElement,"_categoryId_globalId",(this.getGlobalIdForObject(VQuestionCategory.class,object.getCategoryId())));
		XMLUtil.attachChildNode(doc,objectElement,"localeId",(object.getLocaleId()));
		XMLUtil.attachChildNode(doc,objectElement,"_localeId_globalId",(this.getGlobalIdForObject(VAlvotoLocale.class,object.getLocaleId())));
		XMLUtil.attachChildNode(doc,objectElement,"question",object.getQuestion());
		XMLUtil.attachChildNode(doc,objectElement,"help",object.getHelp());
		XMLUtil.attachChildNode(doc,objectElement,"errorText",object.getErrorText());
		XMLUtil.attachChildNode(doc,objectElement,"notes",object.getNotes());
	}

	/**
	* toObject Method. Matches XML Attr and parameter Map to the corresponding Bean.
	*/	
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception /* Super class declares this*/ {
		VCryptUserQuestion object=new VCryptUserQuestion();
		Iterator iter=paramNVList.keySet().iterator();
		while(iter.hasNext()) {
			String key=(String)iter.next();
			String value=(String)paramNVList.get(key);
			// Null or blank values are skipped, so the bean keeps its constructor default for that
			// field. Other values are trimmed before parsing.
			if ((value==null)||(value.trim().length()==0)) continue;
			value=value.trim();
			// Keys are matched without regard to case, and each match continues to the next key.
			// The order of the checks therefore does not matter.
			if (key.equalsIgnoreCase("questionId")) {
			// A non-numeric value throws NumberFormatException out of toObject, and the partially
			// filled bean is discarded.
			object.setQuestionId(new Long(value));
			continue;
			}
			if (key.equalsIgnoreCase("globalId")) {
			object.setGlobalId(value);
			continue;
			}
			if (key.equalsIgnoreCase("versionNumber")) {
			object.setVersionNumber(Integer.parseInt(value));
			continue;
			}
			if (key.equalsIgnoreCase("createTime")) {
			object.setCreateTime(new Date(Long.parseLong(value)));
			continue;
			}
			if (key.equalsIgnoreCase("updateTime")) {
			object.setUpdateTime(new Date(Long.parseLong(value)));
			continue;
			}
			if (key.equalsIgnoreCase("questionType")) {
			object.setQuestionType(Integer.parseInt(value));
			continue;
			}
			if (key.equalsIgnoreCase("questionStatus")) {
			object.setQuestionStatus(Integer.parseInt(value));
			continue;
			}
			if (key.equalsIgnoreCase("categoryId")) {
			object.setCategoryId(new Long(value));
			continue;
			}
			if (key.equalsIgnoreCase("_categoryId_globalId")) {
			object.set_categoryId_globalId(value);
			continue;
			}
			if (key.equalsIgnoreCase("localeId")) {
			object.setLocaleId(new Long(value));
			continue;
			}
			if (key.equalsIgnoreCase("_localeId_globalId")) {
			object.set_localeId_globalId(value);
			continue;
			}
			if (key.equalsIgnoreCase("question")) {
			object.setQuestion(value);
			continue;
			}
			if (key.equalsIgnoreCase("help")) {
			object.setHelp(value);
			continue;
			}
			if (key.equalsIgnoreCase("errorText")) {
			object.setErrorText(value);
			continue;
			}
			if (key.equalsIgnoreCase("notes")) {
			object.setNotes(value);
			continue;
			}
			// An unknown key is logged and ignored, so extra tags do not stop the import.
			logger.error("Unknown element "+key+" for class VCryptUserQuestion");
		}
		return object;
	}

	/**
	 * compareForPortableAttributes
	 * Compare attributes of Java Object which are supposed to move across DBs
	 * @param dbObj
	 * @param xmlObj
	 * @return
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj,Object xmlObj) {
		// questionId, the times and the local reference ids are left out of this comparison
		// because they are specific to each database.
		BeanDiff beanDiff=new BeanDiff(dbObj,xmlObj,"com.alvoto.vcrypt.xml.VCryptUserQuestion");
		VCryptUserQuestion obj1=(VCryptUserQuestion)dbObj;
		VCryptUserQuestion obj2=(VCryptUserQuestion)xmlObj;
		//Do not compare DB generated fields such as primary keys.
				if (!compareObjects(obj1.getGlobalId(),obj2.getGlobalId())){
					beanDiff.addDiff(obj1.getGlobalId(),obj2.getGlobalId(),"com.alvoto.vcrypt.xml.globalId");
				}
				if (obj1.getVersionNumber()!=(obj2.getVersionNumber())) {
					beanDiff.addDiff(""+obj1.getVersionNumber(),""+obj2.getVersionNumber(),"com.alvoto.vcrypt.xml.versionNumber");
				}
				if (obj1.getQuestionType()!=(obj2.getQuestionType())) {
					beanDiff.addDiff(""+obj1.getQuestionType(),""+obj2.getQuestionType(),"com.alvoto.vcrypt.xml.questionType");
				}
				if (obj1.getQuestionStatus()!=(obj2.getQuestionStatus())) {
					beanDiff.addDiff(""+obj1.getQuestionStatus(),""+obj2.getQuestionStatus(),"com.alvoto.vcrypt.xml.questionStatus");
				}
				if (!compareObjects(obj1.getQuestion(),obj2.getQuestion())){
					beanDiff.addDiff(obj1.getQuestion(),obj2.getQuestion(),"com.alvoto.vcrypt.xml.question");
				}
				if (!compareObjects(obj1.getHelp(),obj2.getHelp())){
					beanDiff.addDiff(obj1.getHelp(),obj2.getHelp(),"com.alvoto.vcrypt.xml.help");
				}
				if (!compareObjects(obj1.getErrorText(),obj2.getErrorText())){
					beanDiff.addDiff(obj1.getErrorText(),obj2.getErrorText(),"com.alvoto.vcrypt.xml.errorText");
				}
				if (!compareObjects(obj1.getNotes(),obj2.getNotes())){
					beanDiff.addDiff(obj1.getNotes(),obj2.getNotes(),"com.alvoto.vcrypt.xml.notes");
				}

		return beanDiff;
	}

	/**
	 * updatePortableAttributes
	 * For Portable Attributes in xmlObj, update attributes in dbObj, except for the
	 *	ones with auto-generated values(e.g. primary keys). Only *simple* attributes
	 *  are used. E.g. Strings, Dates etc.
	 * @param dbObj
	 * @param xmlObj
	 * @return BeanDiff
	 * @throws Exception
	 */
	public BeanDiff updatePortableAttributes(Object dbObj,Object xmlObj) throws Exception {
		BeanDiff beanDiff=new BeanDiff(dbObj,xmlObj,"com.alvoto.vcrypt.xml.VCryptUserQuestion");
		VCryptUserQuestion obj1=(VCryptUserQuestion)dbObj;
		VCryptUserQuestion obj2=(VCryptUserQuestion)xmlObj;
				if (!compareObjects(obj1.getGlobalId(),obj2.getGlobalId())){
					beanDiff.addDiff(obj1.getGlobalId(),obj2.getGlobalId(),"com.alvoto.vcrypt.xml.globalId");
					obj1.setGlobalId(obj2.getGlobalId());
				}
				if (obj1.getVersionNumber()!=(obj2.getVersionNumber())) {
					beanDiff.addDiff(""+obj1.getVersionNumber(),""+obj2.getVersionNumber(),"com.alvoto.vcrypt.xml.versionNumber");
					obj1.setVersionNumber(obj2.getVersionNumber());
				}
				if (obj1.getQuestionType()!=(obj2.getQuestionType())) {
					beanDiff.addDiff(""+obj1.getQuestionType(),""+obj2.getQuestionType(),"com.alvoto.vcrypt.xml.questionType");
					obj1.setQuestionType(obj2.getQuestionType());
				}
				if (obj1.getQuestionStatus()!=(obj2.getQuestionStatus())) {
					beanDiff.addDiff(""+obj1.getQuestionStatus(),""+obj2.getQuestionStatus(),"com.alvoto.vcrypt.xml.questionStatus");
					obj1.setQuestionStatus(obj2.getQuestionStatus());
				}
				// The reference global id is copied first. The local categoryId is then looked up
				// again in this database by that global id, rather than taken from the XML bean.
				obj1.set_categoryId_globalId(obj2.get_categoryId_globalId());
				Long categoryId_fromxml=(Long)this.getObjectIdByGlobalId(VQuestionCategory.class,obj2.get_categoryId_globalId());
				if(!compareObjects(obj1.getCategoryId(),categoryId_fromxml)) {
					beanDiff.addDiff(obj1.getCategoryId(),obj2.getCategoryId(),"com.alvoto.vcrypt.xml.categoryId");
					obj1.setCategoryId(categoryId_fromxml);
				}
				obj1.set_localeId_globalId(obj2.get_localeId_globalId());
				// Same lookup as for the category, against VAlvotoLocale.
				Long localeId_fromxml=(Long)this.getObjectIdByGlobalId(VAlvotoLocale.class,obj2.get_localeId_globalId());
				if(!compareObjects(obj1.getLocaleId(),localeId_fromxml)) {
					beanDiff.addDiff(obj1.getLocaleId(),obj2.getLocaleId(),"com.alvoto.vcrypt.xml.localeId");
					obj1.setLocaleId(localeId_fromxml);
				}
				if (!compareObjects(obj1.getQuestion(),obj2.getQuestion())){
					beanDiff.addDiff(obj1.getQuestion(),obj2.getQuestion(),"com.alvoto.vcrypt.xml.question");
					obj1.setQuestion(obj2.getQuestion());
				}
				if (!compareObjects(obj1.getHelp(),obj2.getHelp())){
					beanDiff.addDiff(obj1.getHelp(),obj2.getHelp(),"com.alvoto.vcrypt.xml.help");
					obj1.setHelp(obj2.getHelp());
				}
				if (!compareObjects(obj1.getErrorText(),obj2.getErrorText())){
					beanDiff.addDiff(obj1.getErrorText(),obj2.getErrorText(),"com.alvoto.vcrypt.xml.errorText");
					obj1.setErrorText(obj2.getErrorText());
				}
				if (!compareObjects(obj1.getNotes(),obj2.getNotes())){
					beanDiff.addDiff(obj1.getNotes(),obj2.getNotes(),"com.alvoto.vcrypt.xml.notes");
					obj1.setNotes(obj2.getNotes());
				}

		return beanDiff;
	}

	/**
	 * updateAllReferenceIds
	 *  Sets the Reference Ids of the obj object from the corresponding globalids values that 
	 * 	may already be present in the object. 
	 *  When an object is read from XML, values of the reference ids may already be present. 
	 *  Since, they come from different DB, they will need to be updated specific to current DB.
	 *  This method does that for all the reference fields of the object.
	 * @param obj
	 * @return boolean - if successful, true is returned
	 * @throws Exception
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception {
		VCryptUserQuestion beanObj=(VCryptUserQuestion)obj;
		String refGlobalId=null;
		// The questionId is replaced by the id of the row in this database with the same global
		// id. This lookup runs for every object, whether or not the references resolve later.
		Long questionId_fromxml=(Long)this.getObjectIdByGlobalId(VCryptUserQuestion.class,beanObj.getGlobalId());
		if(!compareObjects(beanObj.getQuestionId(),questionId_fromxml)) {
			beanObj.setQuestionId(questionId_fromxml);
		}
		refGlobalId=beanObj.get_categoryId_globalId();
		Long categoryId_fromxml=(Long)this.getObjectIdByGlobalId(VQuestionCategory.class,refGlobalId);
		// A non-null global id with no local match means the referenced object has not been
		// imported yet, and false is returned. A null global id passes through, and the categoryId
		// is then set from the result of the lookup.
		if((refGlobalId!=null)&&(categoryId_fromxml==null)) {
		if(logger.isDebugEnabled()) logger.debug("Reference object not found. src="+obj+", referenceClass="+"VQuestionCategory"+", referenceGlobalId="+refGlobalId);
		// Any questionId already changed above stays changed when this returns false.
		return false;
		}
			if(!compareObjects(beanObj.getCategoryId(),categoryId_fromxml)) {
				beanObj.setCategoryId(categoryId_fromxml);
			}
		refGlobalId=beanObj.get_localeId_globalId();
		Long localeId_fromxml=(Long)this.getObjectIdByGlobalId(VAlvotoLocale.class,refGlobalId);
		// The locale is checked after the category. A failure here returns false with the
		// categoryId already rewritten.
		if((refGlobalId!=null)&&(localeId_fromxml==null)) {
		if(logger.isDebugEnabled()) logger.debug("Reference object not found. src="+obj+", referenceClass="+"VAlvotoLocale"+", referenceGlobalId="+refGlobalId);
		return false;
		}
			if(!compareObjects(beanObj.getLocaleId(),localeId_fromxml)) {
				beanObj.setLocaleId(localeId_fromxml);
			}

		// true means every non-null reference global id resolved in this database.
		return true;
	}

	/**
	 * Names the tag and key that hold the status. It must match the "questionStatus" name used in
	 * toXML and toObject.
	 */
	public String getStatusField() {
		return("questionStatus");
	}

	/**
	 * The question text is used as the display name for this object.
	 */
	public Object getName(Object obj) throws Exception {
		VCryptUserQuestion beanObj=(VCryptUserQuestion)obj;
			return(beanObj.getQuestion());
	}

}
