/*
 * Applies a relation only when a property of the parent object equals a fixed value. The property
 * is read by reflection through the getter name built from conditionName. Export and import both
 * make this check, while updateRefGlobalId is inherited and runs unconditionally.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ImportExportConditionalRelationDetail extends ImportExportRelationDetail {
	private String conditionName;
	/**
	 * Compared with equals against the getter's result, so the boxed types must match: Integer 1
	 * does not equal Long 1.
	 */
	private Object conditionValue;

	public ImportExportConditionalRelationDetail(ImportExportClassDetail relatedClassDetail, int relationType,
			boolean shouldDelete, String objectIdFieldName, String conditionName, Object conditionValue) {
		super(relatedClassDetail, relationType, shouldDelete, objectIdFieldName);
		this.conditionName = conditionName;
		this.conditionValue = conditionValue;
	}
	
	//dynamic restrictions
	public AlvotoDBQuery getDBQuery(AlvotoBaseBean parentObject) throws Exception {
		ImportExportClassDetail relatedClassDetail=getRelatedClassDetail();
		
		Method getConditionMethod = parentObject.getClass().getMethod(constructBeanGetMethodName(conditionName), emptyClassObjects);
		
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString("select relatedObject from "+relatedClassDetail.getClassName()+" relatedObject");
		// When the condition holds, the query filters on the parent's key; otherwise it compares
		// the id field with -1 instead, so a query is still returned.
		if (getConditionMethod.invoke(parentObject, emptyObjects).equals(conditionValue)) {
			dbQuery.addCompare("relatedObject."+objectIdFieldName,1,parentObject.getPKId());
		}else {
			dbQuery.addCompare("relatedObject."+objectIdFieldName,1,new Long(-1));
		}
		return dbQuery;
	}
	
	public List getRelatedObjects(AlvotoBaseBean parentBeanObject, List objectList) throws Exception {
		List returnList=new ArrayList();
		Method getConditionMethod = parentBeanObject.getClass().getMethod(constructBeanGetMethodName(conditionName), emptyClassObjects);
		
		// When the condition fails, the empty list is returned without consulting the base
		// matching.
		if (getConditionMethod.invoke(parentBeanObject, emptyObjects).equals(conditionValue)) {
			returnList=super.getRelatedObjects(parentBeanObject, objectList);
		}
		
		return returnList;
	}
}
