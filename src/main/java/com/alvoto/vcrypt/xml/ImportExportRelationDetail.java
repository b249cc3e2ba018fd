/*
 * Links an owning class to a related class detail through the field on the related class that
 * holds the parent's id. For export, getDBQuery selects related rows whose id field equals the
 * parent's key. For import, records are matched by global id: getRelatedObjects keeps the objects
 * whose get_<field>_globalId equals the parent's getGlobalId, and updateRefGlobalId writes that
 * global id into each object. Subclasses override these methods to add conditions.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImportExportRelationDetail {
	/**
	 * Stored and returned through getRelationType only; nothing in this class branches on it.
	 */
	public static final int TYPE_ASSOC=0;
	public static final int TYPE_ASSOC_FOLLOW=1; 
	public static final int TYPE_BELONGS_TO=2; 
	ImportExportClassDetail relatedClassDetail; 
	/**
	 * Name of the field on the related class holding the parent's id; it also forms the
	 * get_/set_<field>_globalId method names.
	 */
	String objectIdFieldName=null;
	int relationType=0;
	boolean shouldDelete=false;
	/**
	 * Not set by the constructor; it must be set with setDependent before the relation is passed
	 * to addClassRelation, which reads it once.
	 */
	boolean isDependent=false;
	/**
	 * Shared empty argument and parameter arrays for reflective calls to methods that take no
	 * arguments.
	 */
	static Object[] emptyObjects=new Object[0];
	static Class[] emptyClassObjects=new Class[0];
	
	public ImportExportRelationDetail(ImportExportClassDetail relatedClassDetail, int relationType, boolean shouldDelete, String objectIdFieldName) {
		this.relationType=relationType;
		this.relatedClassDetail=relatedClassDetail;
		this.objectIdFieldName=objectIdFieldName;
		this.shouldDelete=shouldDelete;
	}

	/**
	 * For exporting.
	 * @param parentObject the object to which this relation belongs (and for which exporting is being done)
	 * @return a query that can return all the objects related to the parent object  
	 * @throws Exception
	 */
	public AlvotoDBQuery getDBQuery(AlvotoBaseBean parentObject) throws Exception {
		ImportExportClassDetail relatedClassDetail=getRelatedClassDetail();
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString("select relatedObject from "+relatedClassDetail.getClassName()+" relatedObject");
		dbQuery.addCompare("relatedObject."+objectIdFieldName,1,parentObject.getPKId());
		return dbQuery;
	}
	
	public boolean compareForImport(String parentGlobalId, Object object) throws Exception {
	    // An empty parent global id never matches, so objects are not attached to a parent that
	    // has no global id.
	    if (StringUtil.isEmpty(parentGlobalId)) return false;
	    String getGlobalIdMethodName="get_"+objectIdFieldName+"_globalId";
	    Method getGlobalIdMethod=relatedClassDetail.getObjClass().getMethod(getGlobalIdMethodName, emptyClassObjects);
	    String instanceGlobalId=(String)getGlobalIdMethod.invoke(object, emptyObjects);
	    // A null instance global id gives false, because parentGlobalId is known to be non-empty
	    // here.
	    if (parentGlobalId.equals(instanceGlobalId)) {
	    	return true;
	    }else {
	    	return false;
	    }
	}
	
	/**
	 * For importing
	 * @param parentBeanObject
	 * @param objectList
	 * @return list of dependent objects that are related to this main object  
	 * @throws Exception
	 */
	public List getRelatedObjects(AlvotoBaseBean parentBeanObject, List objectList) throws Exception {
		List returnList=new ArrayList();
	    String getGlobalIdMethodName="getGlobalId";
	    // getGlobalId is looked up on the parent's runtime class and its result is cast to String.
	    Method getGlobalIdMethod=parentBeanObject.getClass().getMethod(getGlobalIdMethodName, emptyClassObjects);
	    String parentGlobalId=(String)getGlobalIdMethod.invoke(parentBeanObject, emptyObjects);
		Iterator iter=objectList.iterator();
		while (iter.hasNext()) {
			Object object=(Object)iter.next();
			if (compareForImport(parentGlobalId,object)) {
				returnList.add(object);
			}
		}
		return returnList;
	}
	
	/** for importing
	 * @param parentBeanObject ..the main object
	 * @param objectList list of sub objects related to parentObject.These objects will get the reference global id.
	 * @throws Exception
	 */
	public void updateRefGlobalId(AlvotoBaseBean parentBeanObject, List objectList) throws Exception {
	    String getGlobalIdMethodName="getGlobalId";
	    Method getGlobalIdMethod=parentBeanObject.getClass().getMethod(getGlobalIdMethodName, emptyClassObjects);
	    String parentGlobalId=(String)getGlobalIdMethod.invoke(parentBeanObject, emptyObjects);
	    
	    String setRefGlobalIdMethodName="set_"+objectIdFieldName+"_globalId";
	    Method setRefGlobalIdMethod=relatedClassDetail.getObjClass().getMethod(setRefGlobalIdMethodName, String.class);
	    
	    // A null list is allowed and leaves nothing to update.
	    if (objectList!=null) {
			Iterator iter=objectList.iterator();
			while (iter.hasNext()) {
				Object object=(Object)iter.next();
				setRefGlobalIdMethod.invoke(object, parentGlobalId);
			}
	    }
	}

	public ImportExportClassDetail getRelatedClassDetail() {
		return relatedClassDetail;
	}
	
	public void setRelatedClassDetail(ImportExportClassDetail relatedClassDetail) {
		this.relatedClassDetail=relatedClassDetail;
	}

	public String getObjectIdFieldName() {
		return objectIdFieldName;
	}
	
	public void setObjectIdFieldName(String objectIdFieldName) {
		this.objectIdFieldName=objectIdFieldName;
	}

	public int getRelationType() {
		return relationType;
	}
	
	public void setRelationType(int relationType) {
		this.relationType=relationType;
	}
	
	public boolean isShouldDelete() {
		return shouldDelete;
	}
	
	public void setShouldDelete(boolean shouldDelete) {
		this.shouldDelete=shouldDelete;
	}

	public boolean isDependent() {
		return isDependent;
	}

	public void setDependent(boolean dependent) {
		this.isDependent = dependent;
	}

	/**
	 * Example: "listType" gives "getListType". An empty name makes substring(0,1) throw
	 * StringIndexOutOfBoundsException.
	 */
	public String constructBeanGetMethodName(String attrName) {
		String firstChar=attrName.substring(0,1);
		String restChars=attrName.substring(1);
		return "get"+firstChar.toUpperCase()+restChars;
	}
}
