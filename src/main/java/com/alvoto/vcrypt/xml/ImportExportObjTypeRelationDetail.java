/*
 * Describes a relation whose related objects point at the parent through an id field together with
 * an object type. Export adds an object type filter to the base query. Import matching in
 * compareForImport requires both the type and the parent global id to match. The inherited
 * getRelatedObjects calls this override through dynamic dispatch. updateRefGlobalId copies the
 * parent's global id into every object in the list.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImportExportObjTypeRelationDetail extends ImportExportRelationDetail {
	/**
	 * Type value that related objects must carry in objectTypeFieldName to belong to this
	 * relation.
	 */
	int objectType=0;
	String objectTypeFieldName=null;
	
	public ImportExportObjTypeRelationDetail(ImportExportClassDetail relatedClassDetail, int relationType, boolean shouldDelete,
			String objectIdFieldName, int objectType, String objectTypeFieldName) {
		super(relatedClassDetail,relationType,shouldDelete,objectIdFieldName);
		this.objectType=objectType;
		this.objectTypeFieldName=objectTypeFieldName;
	}
	
	public AlvotoDBQuery getDBQuery(AlvotoBaseBean parentObject) throws Exception {
		ImportExportClassDetail relatedClassDetail=getRelatedClassDetail();
		
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString("select relatedObject from "+relatedClassDetail.getClassName()+" relatedObject");
		dbQuery.addCompare("relatedObject."+getObjectIdFieldName(),1,parentObject.getPKId());
		dbQuery.addCompare("relatedObject."+getObjectTypeFieldName(),1,new Integer(getObjectType()));
		return dbQuery;
	}
	
	public boolean compareForImport(String parentGlobalId, Object object) throws Exception {
		if (StringUtil.isEmpty(parentGlobalId)) return false;
		
		String objectTypeGetMethodName=constructBeanGetMethodName(objectTypeFieldName);
		// The getters are resolved on the related class detail's class, not on the object's
		// runtime class, so the object must be an instance of it.
		Method getObjectTypeMethod=relatedClassDetail.getObjClass().getMethod(objectTypeGetMethodName, emptyClassObjects);
		
		
	    // Example: objectIdFieldName "ownerId" gives "get_ownerId_globalId".
	    String getGlobalIdMethodName="get_"+objectIdFieldName+"_globalId";
	    Method getGlobalIdMethod=relatedClassDetail.getObjClass().getMethod(getGlobalIdMethodName, emptyClassObjects);
	    
	    int instanceObjectType=(Integer)getObjectTypeMethod.invoke(object, emptyObjects);
	    String instanceGlobalId=(String)getGlobalIdMethod.invoke(object, emptyObjects);
	    
	    // Both conditions must hold; a matching global id with a different type is rejected.
	    if ((objectType==instanceObjectType) && (parentGlobalId.equals(instanceGlobalId))) {
	    	return true;
	    }else {
	    	return false;
	    }
	}
	
	/**
	 * objectList is iterated directly, so it must not be null here.
	 */
	public void updateRefGlobalId(AlvotoBaseBean parentBeanObject, List objectList) throws Exception {
		List returnList=new ArrayList();
		
		String getGlobalIdMethodName="getGlobalId";
	    Method getGlobalIdMethod=parentBeanObject.getClass().getMethod(getGlobalIdMethodName, emptyClassObjects);
	    String parentGlobalId=(String)getGlobalIdMethod.invoke(parentBeanObject, emptyObjects);
	    
	    String setRefGlobalIdMethodName="set_"+objectIdFieldName+"_globalId";
	    Method setRefGlobalIdMethod=relatedClassDetail.getObjClass().getMethod(setRefGlobalIdMethodName, String.class);
	    
		Iterator iter=objectList.iterator();
		while (iter.hasNext()) {
			Object object=(Object)iter.next();
			setRefGlobalIdMethod.invoke(object, parentGlobalId);
		}
	}
	
	public int getObjectType() {
		return objectType;
	}
	
	public void setObjectType(int objectType) {
		this.objectType=objectType;
	}

	public String getObjectTypeFieldName() {
		return objectTypeFieldName;
	}

	public void setObjectTypeFieldName(String objectTypeFieldName) {
		this.objectTypeFieldName = objectTypeFieldName;
	}

}
