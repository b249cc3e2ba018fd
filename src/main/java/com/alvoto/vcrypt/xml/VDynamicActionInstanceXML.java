/*
 * Converts VDynamicActionInstance beans to and from XML and reconciles an XML-built bean with a
 * stored one. toXML writes one child element per field. For referenceCriteriaId and actionId it
 * also writes the global id of the referenced VDynamicActionRuntimeCriteria or VDynamicAction,
 * because numeric ids are only meaningful locally. toObject rebuilds a bean from a name/value map
 * without resolving references. After that, updateAllReferenceIds or updatePortableAttributes
 * turns those global ids back into local ids through getObjectIdByGlobalId.
 * compareForPortableAttributes reports field differences, and updatePortableAttributes reports
 * them and copies them onto the stored bean.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VDynamicAction;
import com.alvoto.vcrypt.bean.VDynamicActionInstance;
import com.alvoto.vcrypt.bean.VDynamicActionRuntimeCriteria;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Extends AlvotoBaseBeanXML, which supplies getGlobalIdForObject, getObjectIdByGlobalId and
 * compareObjects; every method here except toObject relies on them.
 */
public class VDynamicActionInstanceXML extends AlvotoBaseBeanXML {

	static Logger logger = Logger.getLogger(VDynamicActionInstanceXML.class);

	/**
	 * Appends a single VDynamicActionInstance element under parentElement. If a non-null reference
	 * id has no global id, it logs an error with a stack trace and returns before attaching
	 * anything, so that object is left out of the document entirely.
	 */
	public void toXML(Document doc,Element parentElement,Object beanObject) throws Exception {

		VDynamicActionInstance object = (VDynamicActionInstance) beanObject ;
		String objectTag = "VDynamicActionInstance";

		String globalId = object.getGlobalId();	
		// Both reference lookups run before the element is created, so a failed reference leaves
		// the document unchanged instead of leaving a half-written element.
		String referenceCriteriaId_ref_globalId = getGlobalIdForObject(VDynamicActionRuntimeCriteria.class, object.getReferenceCriteriaId());
		if(object.getReferenceCriteriaId() != null && referenceCriteriaId_ref_globalId == null){
			logger.error("Reference object not found for class=VDynamicActionInstance"+", attribute="+ "referenceCriteriaId"+", object="+ object, new Throwable().fillInStackTrace());  
			return;
		}	
		String actionId_ref_globalId = getGlobalIdForObject(VDynamicAction.class, object.getActionId());
		if(object.getActionId() != null && actionId_ref_globalId == null){
			logger.error("Reference object not found for class=VDynamicActionInstance"+", attribute="+ "actionId"+", object="+ object, new Throwable().fillInStackTrace());  
			return;
		}


		// From here on every field is written in a fixed order, and the global id is also stored
		// as the global_id attribute.
		Element objectElement = XMLUtil.attachChildNode(doc,parentElement,objectTag);
		objectElement.setAttribute("global_id",globalId);
		// Dates are written as epoch milliseconds, and null becomes an empty string. For example,
		// a date 1000 ms after the epoch is written as "1000" and read back by Long.parseLong in
		// toObject. An empty value is skipped on read, so a null date stays null.
		XMLUtil.attachChildNode(doc,objectElement,"createTime",object.getCreateTime()==null?"":""+object.getCreateTime().getTime());
		XMLUtil.attachChildNode(doc,objectElement,"updateTime",object.getUpdateTime()==null?"":""+object.getUpdateTime().getTime());
		// instanceId is exported, but updateAllReferenceIds overwrites it with the id found for
		// globalId, so the exported value does not survive an import.
		XMLUtil.attachChildNode(doc,objectElement,"instanceId",object.getInstanceId());
		XMLUtil.attachChildNode(doc,objectElement,"mapName",object.getMapName());
		XMLUtil.attachChildNode(doc,objectElement,"mapNameRBKey",object.getMapNameRBKey());
		XMLUtil.attachChildNode(doc,objectElement,"description",object.getDescription());
		XMLUtil.attachChildNode(doc,objectElement,"descriptionRBKey",object.getDescriptionRBKey());
		XMLUtil.attachChildNode(doc,objectElement,"globalId",object.getGlobalId());
		XMLUtil.attachChildNode(doc,objectElement,"referenceCriteriaType",object.getReferenceCriteriaType());
		XMLUtil.attachChildNode(doc,objectElement,"referenceCriteriaId",object.getReferenceCriteriaId());
		// toObject stores the global id written here in _referenceCriteriaId_globalId, and the
		// importing side resolves it back into a local referenceCriteriaId. The raw id on the
		// previous line is not what gets used there.
		XMLUtil.attachChildNode(doc,objectElement,"_referenceCriteriaId_globalId",getGlobalIdForObject(VDynamicActionRuntimeCriteria.class, object.getReferenceCriteriaId()));
		XMLUtil.attachChildNode(doc,objectElement,"actionId",object.getActionId());
		// Same pairing as for the criteria reference: _actionId_globalId is what importers resolve
		// into a local actionId.
		XMLUtil.attachChildNode(doc,objectElement,"_actionId_globalId",getGlobalIdForObject(VDynamicAction.class, object.getActionId()));
		// Primitive int fields are turned into strings with ""+, so 0 is written as "0" and never
		// as an empty string. toObject therefore always parses these fields back.
		XMLUtil.attachChildNode(doc,objectElement,"runtimeType",""+object.getRuntimeType());
		XMLUtil.attachChildNode(doc,objectElement,"timeToLiveInMilliSeconds",""+object.getTimeToLiveInMilliSeconds());
		XMLUtil.attachChildNode(doc,objectElement,"execType",""+object.getExecType());
		XMLUtil.attachChildNode(doc,objectElement,"execPriority",""+object.getExecPriority());
		XMLUtil.attachChildNode(doc,objectElement,"actionToTrigger",object.getActionToTrigger());
		XMLUtil.attachChildNode(doc,objectElement,"finalActionToTrigger",object.getFinalActionToTrigger());
		XMLUtil.attachChildNode(doc,objectElement,"minScoreToTrigger",""+object.getMinScoreToTrigger());
		XMLUtil.attachChildNode(doc,objectElement,"maxScoreToTrigger",""+object.getMaxScoreToTrigger());
		XMLUtil.attachChildNode(doc,objectElement,"logLevel",""+object.getLogLevel());
		XMLUtil.attachChildNode(doc,objectElement,"status",""+object.getStatus());
		XMLUtil.attachChildNode(doc,objectElement,"notes",object.getNotes());

		return;
	}


	/**
	 * Builds a fresh bean only from paramNVList; xmlAttrNVList is never read. Keys match
	 * case-insensitively, and a blank value leaves the bean's default in place. An unknown key is
	 * logged and skipped. A non-numeric value in a numeric field throws NumberFormatException out
	 * of this method and loses the partly filled bean.
	 */
	public Object toObject(Map xmlAttrNVList,Map paramNVList) throws Exception {

		VDynamicActionInstance object = new VDynamicActionInstance();

		for(Iterator iter=paramNVList.keySet().iterator();iter.hasNext();){
			String key = (String) iter.next();
			String value = (String) paramNVList.get(key);
			// Values are trimmed before parsing, so "  42 " sets 42. An all-space value counts as
			// blank and calls no setter.
			if (value==null || value.trim().length()==0) continue;
			value = value.trim();
			if (key.equalsIgnoreCase("createTime")) {
				object.setCreateTime(new Date(Long.parseLong(value)));
			}
			else if (key.equalsIgnoreCase("updateTime")) {
				object.setUpdateTime(new Date(Long.parseLong(value)));
			}
			else if (key.equalsIgnoreCase("instanceId")) {
				// Boxed fields (instanceId, referenceCriteriaType, the reference ids,
				// actionToTrigger, finalActionToTrigger) are built with new Long or new Integer.
				// The remaining numeric fields use Integer.parseInt.
				object.setInstanceId(new Long(value));
			}
			else if (key.equalsIgnoreCase("mapName")) {
				object.setMapName(value);
			}
			else if (key.equalsIgnoreCase("mapNameRBKey")) {
				object.setMapNameRBKey(value);
			}
			else if (key.equalsIgnoreCase("description")) {
				object.setDescription(value);
			}
			else if (key.equalsIgnoreCase("descriptionRBKey")) {
				object.setDescriptionRBKey(value);
			}
			else if (key.equalsIgnoreCase("globalId")) {
				object.setGlobalId(value);
			}
			else if (key.equalsIgnoreCase("referenceCriteriaType")) {
				object.setReferenceCriteriaType(new Integer(value));
			}
			else if (key.equalsIgnoreCase("referenceCriteriaId")) {
				// The raw id from the other store is kept as it is. Only the matching _globalId
				// value below is fit to resolve into a local id.
				object.setReferenceCriteriaId(new Long(value));
			}
			else if (key.equalsIgnoreCase("_referenceCriteriaId_globalId")) {
				object.set_referenceCriteriaId_globalId(value);
			}
			else if (key.equalsIgnoreCase("actionId")) {
				object.setActionId(new Long(value));
			}
			else if (key.equalsIgnoreCase("_actionId_globalId")) {
				object.set_actionId_globalId(value);
			}
			else if (key.equalsIgnoreCase("runtimeType")) {
				object.setRuntimeType(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("timeToLiveInMilliSeconds")) {
				// Parsed as an int, so a value above 2147483647, such as "3000000000", throws
				// NumberFormatException.
				object.setTimeToLiveInMilliSeconds(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("execType")) {
				object.setExecType(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("execPriority")) {
				object.setExecPriority(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("actionToTrigger")) {
				object.setActionToTrigger(new Integer(value));
			}
			else if (key.equalsIgnoreCase("finalActionToTrigger")) {
				object.setFinalActionToTrigger(new Integer(value));
			}
			else if (key.equalsIgnoreCase("minScoreToTrigger")) {
				object.setMinScoreToTrigger(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("maxScoreToTrigger")) {
				object.setMaxScoreToTrigger(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("logLevel")) {
				object.setLogLevel(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("status")) {
				object.setStatus(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("notes")) {
				object.setNotes(value);
			}

			else {
				// An unrecognised key does not stop the loop; the remaining keys are still
				// applied.
				logger.error("Unknown element "+key+ " for class VDynamicActionInstance");
			}
		}

		return ((Object) object);
	}


	/**
	 * Records differences between a stored bean and an XML-built one without changing either.
	 * createTime, updateTime, instanceId, referenceCriteriaId and actionId are not compared.
	 * Object-valued fields go through compareObjects, while primitive int fields are compared with
	 * != and recorded as decimal strings.
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj,Object xmlObj) {

		// The class key given here labels every diff gathered into this BeanDiff. Each field entry
		// adds its own key under the same prefix.
		BeanDiff beanDiff = new BeanDiff(dbObj,xmlObj,"com.alvoto.vcrypt.xml.VDynamicActionInstance");

		VDynamicActionInstance obj1 = (VDynamicActionInstance) dbObj;
		VDynamicActionInstance obj2 = (VDynamicActionInstance) xmlObj;

		if(!compareObjects(obj1.getMapName(),obj2.getMapName())){
			beanDiff.addDiff(obj1.getMapName(),obj2.getMapName(),"com.alvoto.vcrypt.xml.mapName");
		}

		if(!compareObjects(obj1.getMapNameRBKey(),obj2.getMapNameRBKey())){
			beanDiff.addDiff(obj1.getMapNameRBKey(),obj2.getMapNameRBKey(),"com.alvoto.vcrypt.xml.mapNameRBKey");
		}

		if(!compareObjects(obj1.getDescription(),obj2.getDescription())){
			beanDiff.addDiff(obj1.getDescription(),obj2.getDescription(),"com.alvoto.vcrypt.xml.description");
		}

		if(!compareObjects(obj1.getDescriptionRBKey(),obj2.getDescriptionRBKey())){
			beanDiff.addDiff(obj1.getDescriptionRBKey(),obj2.getDescriptionRBKey(),"com.alvoto.vcrypt.xml.descriptionRBKey");
		}

		if(!compareObjects(obj1.getGlobalId(),obj2.getGlobalId())){
			beanDiff.addDiff(obj1.getGlobalId(),obj2.getGlobalId(),"com.alvoto.vcrypt.xml.globalId");
		}

		if(!compareObjects(obj1.getReferenceCriteriaType(),obj2.getReferenceCriteriaType())){
			beanDiff.addDiff(obj1.getReferenceCriteriaType(),obj2.getReferenceCriteriaType(),"com.alvoto.vcrypt.xml.referenceCriteriaType");
		}
		// For example, runtimeType 3 in the database and 5 in the XML adds a diff of "3" against
		// "5".
		if(obj1.getRuntimeType()!=obj2.getRuntimeType()) {
			beanDiff.addDiff(""+obj1.getRuntimeType(),""+obj2.getRuntimeType(),"com.alvoto.vcrypt.xml.runtimeType");
		}
		if(obj1.getTimeToLiveInMilliSeconds()!=obj2.getTimeToLiveInMilliSeconds()) {
			beanDiff.addDiff(""+obj1.getTimeToLiveInMilliSeconds(),""+obj2.getTimeToLiveInMilliSeconds(),"com.alvoto.vcrypt.xml.timeToLiveInMilliSeconds");
		}
		if(obj1.getExecType()!=obj2.getExecType()) {
			beanDiff.addDiff(""+obj1.getExecType(),""+obj2.getExecType(),"com.alvoto.vcrypt.xml.execType");
		}
		if(obj1.getExecPriority()!=obj2.getExecPriority()) {
			beanDiff.addDiff(""+obj1.getExecPriority(),""+obj2.getExecPriority(),"com.alvoto.vcrypt.xml.execPriority");
		}

		if(!compareObjects(obj1.getActionToTrigger(),obj2.getActionToTrigger())){
			beanDiff.addDiff(obj1.getActionToTrigger(),obj2.getActionToTrigger(),"com.alvoto.vcrypt.xml.actionToTrigger");
		}

		if(!compareObjects(obj1.getFinalActionToTrigger(),obj2.getFinalActionToTrigger())){
			beanDiff.addDiff(obj1.getFinalActionToTrigger(),obj2.getFinalActionToTrigger(),"com.alvoto.vcrypt.xml.finalActionToTrigger");
		}
		if(obj1.getMinScoreToTrigger()!=obj2.getMinScoreToTrigger()) {
			beanDiff.addDiff(""+obj1.getMinScoreToTrigger(),""+obj2.getMinScoreToTrigger(),"com.alvoto.vcrypt.xml.minScoreToTrigger");
		}
		if(obj1.getMaxScoreToTrigger()!=obj2.getMaxScoreToTrigger()) {
			beanDiff.addDiff(""+obj1.getMaxScoreToTrigger(),""+obj2.getMaxScoreToTrigger(),"com.alvoto.vcrypt.xml.maxScoreToTrigger");
		}
		if(obj1.getLogLevel()!=obj2.getLogLevel()) {
			beanDiff.addDiff(""+obj1.getLogLevel(),""+obj2.getLogLevel(),"com.alvoto.vcrypt.xml.logLevel");
		}
		if(obj1.getStatus()!=obj2.getStatus()) {
			beanDiff.addDiff(""+obj1.getStatus(),""+obj2.getStatus(),"com.alvoto.vcrypt.xml.status");
		}

		if(!compareObjects(obj1.getNotes(),obj2.getNotes())){
			beanDiff.addDiff(obj1.getNotes(),obj2.getNotes(),"com.alvoto.vcrypt.xml.notes");
		}

		return beanDiff;
	}

	/**
	 * Copies each differing portable field from the XML object onto the database object and
	 * records it.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj,Object xmlObj) throws Exception {

		// Unlike compareForPortableAttributes, this also brings across the two reference ids,
		// resolved through their global ids.
		BeanDiff beanDiff = new BeanDiff(dbObj,xmlObj,"com.alvoto.vcrypt.xml.VDynamicActionInstance");

		VDynamicActionInstance obj1 = (VDynamicActionInstance) dbObj;
		VDynamicActionInstance obj2 = (VDynamicActionInstance) xmlObj;

		// The diff is added before the setter runs, so it captures the old stored value next to
		// the new one.
		if(!compareObjects(obj1.getMapName(),obj2.getMapName())){
			beanDiff.addDiff(obj1.getMapName(),obj2.getMapName(),"com.alvoto.vcrypt.xml.mapName");
			obj1.setMapName((String)obj2.getMapName());
		}

		if(!compareObjects(obj1.getMapNameRBKey(),obj2.getMapNameRBKey())){
			beanDiff.addDiff(obj1.getMapNameRBKey(),obj2.getMapNameRBKey(),"com.alvoto.vcrypt.xml.mapNameRBKey");
			obj1.setMapNameRBKey((String)obj2.getMapNameRBKey());
		}

		if(!compareObjects(obj1.getDescription(),obj2.getDescription())){
			beanDiff.addDiff(obj1.getDescription(),obj2.getDescription(),"com.alvoto.vcrypt.xml.description");
			obj1.setDescription((String)obj2.getDescription());
		}

		if(!compareObjects(obj1.getDescriptionRBKey(),obj2.getDescriptionRBKey())){
			beanDiff.addDiff(obj1.getDescriptionRBKey(),obj2.getDescriptionRBKey(),"com.alvoto.vcrypt.xml.descriptionRBKey");
			obj1.setDescriptionRBKey((String)obj2.getDescriptionRBKey());
		}

		if(!compareObjects(obj1.getGlobalId(),obj2.getGlobalId())){
			beanDiff.addDiff(obj1.getGlobalId(),obj2.getGlobalId(),"com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId((String)obj2.getGlobalId());
		}

		if(!compareObjects(obj1.getReferenceCriteriaType(),obj2.getReferenceCriteriaType())){
			beanDiff.addDiff(obj1.getReferenceCriteriaType(),obj2.getReferenceCriteriaType(),"com.alvoto.vcrypt.xml.referenceCriteriaType");
			obj1.setReferenceCriteriaType((Integer)obj2.getReferenceCriteriaType());
		}


		// The global id is copied over whether or not it resolves. The id check below compares
		// against the locally resolved id rather than obj2's raw referenceCriteriaId, which
		// belongs to the other store.
		obj1.set_referenceCriteriaId_globalId(obj2.get_referenceCriteriaId_globalId());	
		// When the global id does not resolve, the lookup result is what updateAllReferenceIds
		// treats as not found. If that differs from the stored id, the stored reference is
		// overwritten with it.
		Long referenceCriteriaId_fromxml = (Long) getObjectIdByGlobalId(VDynamicActionRuntimeCriteria.class, obj2.get_referenceCriteriaId_globalId());
		if(!compareObjects(obj1.getReferenceCriteriaId(),referenceCriteriaId_fromxml)){
			beanDiff.addDiff(obj1.getReferenceCriteriaId(),obj2.getReferenceCriteriaId(),"com.alvoto.vcrypt.xml.referenceCriteriaId");
			obj1.setReferenceCriteriaId((Long)referenceCriteriaId_fromxml);
		}

		// Same handling as the criteria reference, against VDynamicAction.
		obj1.set_actionId_globalId(obj2.get_actionId_globalId());	
		Long actionId_fromxml = (Long) getObjectIdByGlobalId(VDynamicAction.class, obj2.get_actionId_globalId());
		if(!compareObjects(obj1.getActionId(),actionId_fromxml)){
			beanDiff.addDiff(obj1.getActionId(),obj2.getActionId(),"com.alvoto.vcrypt.xml.actionId");
			obj1.setActionId((Long)actionId_fromxml);
		}
		// From here on, primitive fields are compared and copied the same way
		// compareForPortableAttributes compares them.
		if(obj1.getRuntimeType()!=obj2.getRuntimeType()) {
			beanDiff.addDiff(""+obj1.getRuntimeType(),""+obj2.getRuntimeType(),"com.alvoto.vcrypt.xml.runtimeType");
			obj1.setRuntimeType((int)obj2.getRuntimeType());
		}
		if(obj1.getTimeToLiveInMilliSeconds()!=obj2.getTimeToLiveInMilliSeconds()) {
			beanDiff.addDiff(""+obj1.getTimeToLiveInMilliSeconds(),""+obj2.getTimeToLiveInMilliSeconds(),"com.alvoto.vcrypt.xml.timeToLiveInMilliSeconds");
			obj1.setTimeToLiveInMilliSeconds((int)obj2.getTimeToLiveInMilliSeconds());
		}
		if(obj1.getExecType()!=obj2.getExecType()) {
			beanDiff.addDiff(""+obj1.getExecType(),""+obj2.getExecType(),"com.alvoto.vcrypt.xml.execType");
			obj1.setExecType((int)obj2.getExecType());
		}
		if(obj1.getExecPriority()!=obj2.getExecPriority()) {
			beanDiff.addDiff(""+obj1.getExecPriority(),""+obj2.getExecPriority(),"com.alvoto.vcrypt.xml.execPriority");
			obj1.setExecPriority((int)obj2.getExecPriority());
		}

		if(!compareObjects(obj1.getActionToTrigger(),obj2.getActionToTrigger())){
			beanDiff.addDiff(obj1.getActionToTrigger(),obj2.getActionToTrigger(),"com.alvoto.vcrypt.xml.actionToTrigger");
			obj1.setActionToTrigger((Integer)obj2.getActionToTrigger());
		}

		if(!compareObjects(obj1.getFinalActionToTrigger(),obj2.getFinalActionToTrigger())){
			beanDiff.addDiff(obj1.getFinalActionToTrigger(),obj2.getFinalActionToTrigger(),"com.alvoto.vcrypt.xml.finalActionToTrigger");
			obj1.setFinalActionToTrigger((Integer)obj2.getFinalActionToTrigger());
		}
		if(obj1.getMinScoreToTrigger()!=obj2.getMinScoreToTrigger()) {
			beanDiff.addDiff(""+obj1.getMinScoreToTrigger(),""+obj2.getMinScoreToTrigger(),"com.alvoto.vcrypt.xml.minScoreToTrigger");
			obj1.setMinScoreToTrigger((int)obj2.getMinScoreToTrigger());
		}
		if(obj1.getMaxScoreToTrigger()!=obj2.getMaxScoreToTrigger()) {
			beanDiff.addDiff(""+obj1.getMaxScoreToTrigger(),""+obj2.getMaxScoreToTrigger(),"com.alvoto.vcrypt.xml.maxScoreToTrigger");
			obj1.setMaxScoreToTrigger((int)obj2.getMaxScoreToTrigger());
		}
		if(obj1.getLogLevel()!=obj2.getLogLevel()) {
			beanDiff.addDiff(""+obj1.getLogLevel(),""+obj2.getLogLevel(),"com.alvoto.vcrypt.xml.logLevel");
			obj1.setLogLevel((int)obj2.getLogLevel());
		}
		if(obj1.getStatus()!=obj2.getStatus()) {
			beanDiff.addDiff(""+obj1.getStatus(),""+obj2.getStatus(),"com.alvoto.vcrypt.xml.status");
			obj1.setStatus((int)obj2.getStatus());
		}

		if(!compareObjects(obj1.getNotes(),obj2.getNotes())){
			beanDiff.addDiff(obj1.getNotes(),obj2.getNotes(),"com.alvoto.vcrypt.xml.notes");
			obj1.setNotes((String)obj2.getNotes());
		}

		return beanDiff;
	}


	/**
	 * Replaces ids in an XML-built bean with local ones. The instance's own id is set from its
	 * globalId, and each reference id from its _globalId. It returns false at the first reference
	 * whose global id is set but does not resolve, keeping updates already made. A null global id
	 * is not a failure; the id is simply set to the lookup result.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception {

		VDynamicActionInstance beanObj = (VDynamicActionInstance) obj;
		String refGlobalId = null;

		// The bean's own globalId is looked up without a not-found check, so an instance that is
		// not yet stored gets whatever the lookup returns as its instanceId.
		Long instanceId_fromxml = (Long) getObjectIdByGlobalId(VDynamicActionInstance.class, beanObj.getGlobalId());
		if(!compareObjects(beanObj.getInstanceId(),instanceId_fromxml)){
			(beanObj).setInstanceId((Long)instanceId_fromxml);
		}
		refGlobalId = beanObj.get_referenceCriteriaId_globalId();
		Long referenceCriteriaId_fromxml = (Long) getObjectIdByGlobalId(VDynamicActionRuntimeCriteria.class, refGlobalId);
		// The criteria reference is checked before the action reference. When it fails, actionId
		// is left unchanged.
		if(refGlobalId!=null && referenceCriteriaId_fromxml==null) {
			if(logger.isDebugEnabled()){
				logger.debug("Reference object not found. src="+obj+", referenceClass="+ "VDynamicActionRuntimeCriteria" + ", referenceGlobalId="+refGlobalId);
			}
			return false;
		}
		if(!compareObjects(beanObj.getReferenceCriteriaId(),referenceCriteriaId_fromxml)){
			(beanObj).setReferenceCriteriaId((Long)referenceCriteriaId_fromxml);
		}
		refGlobalId = beanObj.get_actionId_globalId();
		Long actionId_fromxml = (Long) getObjectIdByGlobalId(VDynamicAction.class, refGlobalId);
		// Reached only after referenceCriteriaId has already been rewritten, so a false return
		// here leaves the bean partly updated.
		if(refGlobalId!=null && actionId_fromxml==null) {
			if(logger.isDebugEnabled()){
				logger.debug("Reference object not found. src="+obj+", referenceClass="+ "VDynamicAction" + ", referenceGlobalId="+refGlobalId);
			}
			return false;
		}
		if(!compareObjects(beanObj.getActionId(),actionId_fromxml)){
			(beanObj).setActionId((Long)actionId_fromxml);
		}
		// Both references either resolved or had no global id set.
		return true;
	}


}
