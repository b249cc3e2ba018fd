/*
 * Describes a relation whose related objects are tied to the parent and also restricted by a list
 * bean of a given type. For export, getDBQuery selects distinct related objects from a join of the
 * related class, the parent class and the list bean. It filters by the parent's key, or by the
 * parent's relatedClassField property, and by the list type, and it joins on the list id field.
 * For import, getRelatedObjects keeps candidates whose list type matches and whose related id
 * equals the parent id. updateRefGlobalId is overridden to do nothing.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImportExportListTypeRelationDetail extends ImportExportRelationDetail {
	/**
	 * Expected value of the list type field; candidates with any other value are skipped on import
	 * and filtered out on export.
	 */
	int listType=0;
	String listTypeFieldName=null;
	/**
	 * Entity name placed directly in the query's from clause with the alias "list".
	 */
	String listBean=null;
	String listIdFieldName=null;
	/**
	 * When set, names a parent property whose value replaces the parent's key as the id to match.
	 */
	String relatedClassField=null;
	
	public ImportExportListTypeRelationDetail(ImportExportClassDetail relatedClassDetail, int relationType, boolean shouldDelete,
			String objectIdFieldName, int listType, String listTypeFieldName, String listBean, String listIdFieldName, String relatedClassField) {
		super(relatedClassDetail,relationType,shouldDelete,objectIdFieldName);
		this.listType=listType;
		this.listTypeFieldName=listTypeFieldName;
		this.listBean=listBean;
		this.listIdFieldName=listIdFieldName;
		this.relatedClassField=relatedClassField;
	}
	
	//dynamic restrictions
	public AlvotoDBQuery getDBQuery(AlvotoBaseBean parentObject) throws Exception {
		ImportExportClassDetail relatedClassDetail=getRelatedClassDetail();
		
		// The getter is resolved only when relatedClassField is set, and is otherwise left null.
		Method getRelatedClassFieldMethod=relatedClassField==null ? null : parentObject.getClass().getMethod(constructBeanGetMethodName(relatedClassField),emptyClassObjects);
		
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString("select distinct relatedObject from "+relatedClassDetail.getClassName()+" relatedObject, "+
				StringUtil.getSimpleClassName(parentObject.getClass())+" parentobj, "+getListBean()+" list");
		
		if (relatedClassField==null) {
			dbQuery.addCompare("relatedObject."+getObjectIdFieldName(),1,parentObject.getPKId());
		}else {
			dbQuery.addCompare("relatedObject."+getObjectIdFieldName(),1,getRelatedClassFieldMethod.invoke(parentObject, emptyObjects));
		}
		dbQuery.addCompare("list."+getListTypeFieldName(),1,new Integer(getListType()));
		// Joins on an attribute of the same name on both sides: list.X must equal relatedObject.X.
		dbQuery.addCompareAttributes("list."+getListIdFieldName(),1,"relatedObject."+getListIdFieldName());
		return dbQuery;
	}
	
	public List getRelatedObjects(AlvotoBaseBean parentBeanObject, List objectList) throws Exception {
		List returnList=new ArrayList();
		
		String getRelatedIdMethodName=constructBeanGetMethodName(objectIdFieldName);
		
		String getListTypeMethodName=constructBeanGetMethodName(listTypeFieldName);		
		
		// Starts as the parent's key and is replaced by the relatedClassField property's value
		// when that field is configured.
		Object parentId=parentBeanObject.getPKId();
		if (relatedClassField!=null) {
			parentId=parentBeanObject.getClass().getMethod(constructBeanGetMethodName(relatedClassField),emptyClassObjects).invoke(parentBeanObject, emptyObjects);
		}
		
		Iterator iter=objectList.iterator();
		while (iter.hasNext()) {
			AlvotoBaseBean object=(AlvotoBaseBean)iter.next();
			
			Method getListTypeMethod=object.getClass().getMethod(getListTypeMethodName, emptyClassObjects);
			// The getter's result is unboxed to int, so a null list type throws
			// NullPointerException.
			int parentListType=(Integer)getListTypeMethod.invoke(object, emptyObjects);
			
			if (parentListType!=listType) continue;
			
			Method getRelatedIdMethod=object.getClass().getMethod(getRelatedIdMethodName, emptyClassObjects);
			// The related id is read as a String and compared with the parent id, so it matches only
			// when the two objects are equal under String.equals.
			String relatedId=(String)getRelatedIdMethod.invoke(object, emptyObjects);
			
			if (relatedId.equals(parentId)) {
				returnList.add(object);
			}
		}
		
		return returnList;
	}
	
	public void updateRefGlobalId(AlvotoBaseBean parentBeanObject, List objectList) throws Exception {
		//intentionally does nothing
	}
	
	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public String getListTypeFieldName() {
		return listTypeFieldName;
	}

	public void setListTypeFieldName(String listTypeFieldName) {
		this.listTypeFieldName = listTypeFieldName;
	}

	public String getListIdFieldName() {
		return listIdFieldName;
	}

	public void setListIdFieldName(String listIdFieldName) {
		this.listIdFieldName = listIdFieldName;
	}

	public String getListBean() {
		return listBean;
	}

	public void setListBean(String listBean) {
		this.listBean = listBean;
	}
	
}
