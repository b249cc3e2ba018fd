/*
 * Holds the import/export description of one bean class: its key field, its relations to other
 * classes, and the classes it depends on. Relations added through addClassRelation are filed as
 * dependent or as associations, and can be tagged with the roots they apply to for
 * getRelationsForRoot. getHierarchyList walks these relations to collect every reachable class
 * detail. Create, update and delete either go to the bean XML helper found by simple class name,
 * or call create/set/delete methods on dataAccess by reflection. Each reflected Method is looked
 * up once and cached.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Describes one bean class for import/export: how to find its related classes and how to create,
 * update, delete and look up its instances, by reflection on dataAccess or through a
 * AlvotoBaseBeanXML.
 */
public class ImportExportClassDetail implements Comparator {
	Class objClass;
	String className;
	String pkFieldName; //Primary key field name
	List classRelationList = new ArrayList(); //List of RelationDetail objects
	List dependentClassList = new ArrayList(); //list of ClassDetail objects on which current class is dependent
	List dependentRelationList = new ArrayList(); //list of dependent RelationDetail objects
	List associationList = new ArrayList(); //list of association relation objects
	Object dataAccess; //object whose create/set/delete/get methods are invoked by reflection
	String parentObjectTypeMethodName=null;
	String parentObjectIdFieldName=null;
	/**
	 * When true, create, update and delete go to the bean XML helper; doesObjectExist always uses
	 * dataAccess.
	 */
	boolean delegateToBeanXML;
	String createMethodName=null;
	/**
	 * Each of these is resolved on first use against the runtime class of the argument passed
	 * then, and reused on every later call.
	 */
	Method createMethod =null;
	Method updateMethod =null;
	Method  deleteMethod =null;
	Method getMethod =null;
	/**
	 * Filled only by the two-argument addClassRelation, so relations added through the
	 * one-argument form are never returned by getRelationsForRoot.
	 */
	Map<ImportExportRelationDetail, Set<String>> relationRootSetMap=new HashMap();
	static Object[] emptyObjects=new Object[0];
	static Class[] emptyClassObjects=new Class[0];

	public ImportExportClassDetail(Class objClass, Object dataAccess, String pkFieldName) {
		this.objClass=objClass;
		this.pkFieldName=pkFieldName;
		this.dataAccess=dataAccess;
	}

	public ImportExportClassDetail(Class objClass, Object dataAccess, String pkFieldName, boolean delegateToBeanXML) {
		this(objClass, dataAccess, pkFieldName);
		this.delegateToBeanXML = delegateToBeanXML;
	}
	
	/**
	 * Sets the fields directly; createMethodName replaces the default "create"+className when
	 * createObject first looks up its method.
	 */
	public ImportExportClassDetail(Class objClass, Object dataAccess, String pkFieldName,String createMethodName) {
		this.objClass=objClass;
		this.pkFieldName=pkFieldName;
		this.dataAccess=dataAccess;
		this.createMethodName=createMethodName;
	}

	/**
	 * Depth-first walk in which the list is also the visited set, checked with equals (class name
	 * plus key field), so cycles stop. Example: A relates to B and B to A;
	 * A.getHierarchyList(null) adds B, recurses into B, adds A, recurses into A, finds B present
	 * and returns [B, A], so the start class can appear when a cycle leads back to it.
	 */
	public List getHierarchyList(List list) {
		if (list==null) {
			list=new ArrayList();
		}
		Iterator iter=classRelationList.iterator();
		while (iter.hasNext()) {
			ImportExportRelationDetail relationDetail=(ImportExportRelationDetail)iter.next();
			if (!(list.contains(relationDetail.getRelatedClassDetail()))) {
				list.add(relationDetail.getRelatedClassDetail());
				relationDetail.getRelatedClassDetail().getHierarchyList(list);
			}
		}
		return list;
	}

	public Class getObjClass() {
		return objClass;
	}

	public void setObjClass(Class objClass) {
		this.objClass = objClass;
	}

	public String getClassName() {
		// The name is derived lazily from objClass unless setClassName gave one; it is used to
		// build the reflective method names and the entity names in queries.
		if (StringUtil.isEmpty(className)) {
			className=StringUtil.getSimpleClassName(objClass);
		}
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPkFieldName() {
		return pkFieldName;
	}

	public void setPkFieldName(String pkFieldName) {
		this.pkFieldName = pkFieldName;
	}

	public List getClassRelationList() {
		return classRelationList;
	}

	public void addClassRelation(ImportExportRelationDetail relationDetail) {
		this.classRelationList.add(relationDetail);
		// isDependent must already be set on the relation, because it is read only here to choose
		// between the two lists.
		if (relationDetail.isDependent()) {
			this.dependentRelationList.add(relationDetail);
		} else {
			this.addAssociation(relationDetail);
		}
	}
	
	public void addClassRelation(ImportExportRelationDetail relationDetail, String[] validForRoots) {
		// Duplicate root names collapse in the set; the relation is still added to the normal
		// lists as well.
		List rootList=Arrays.asList(validForRoots);
		Set<String> validForRootSet = new HashSet();
		validForRootSet.addAll(rootList);
		relationRootSetMap.put(relationDetail, validForRootSet);
		this.addClassRelation(relationDetail);
	}
	
	//returns the relations registered as valid for the given root
	public List<ImportExportRelationDetail> getRelationsForRoot(String root) {
		List<ImportExportRelationDetail> relationsForRoot=new ArrayList<ImportExportRelationDetail>();
		// The keys come from a HashMap, so the order of the returned list is not defined.
		Set<ImportExportRelationDetail> relations=relationRootSetMap.keySet();
		for (ImportExportRelationDetail relation:relations) {
			Set<String> rootSet=relationRootSetMap.get(relation);
			if (rootSet.contains(root)) {
				relationsForRoot.add(relation);
			}
		}
		return relationsForRoot;
	}

	public List getAssociationList() {
		return associationList;
	}

	public void addAssociation(ImportExportRelationDetail relationDetail) {
		this.associationList.add(relationDetail);
	}

	public List getDependentClassList() {
		return dependentClassList;
	}

	/**
	 * Adds the parent and then the parent's own dependencies, skipping duplicates by equals; only
	 * the parent's list as it stands now is copied, and later additions to it are not carried
	 * over.
	 */
	public void addDependentClassDetail(ImportExportClassDetail parentClassDetail) {
		if (!(this.dependentClassList.contains(parentClassDetail))) {
			this.dependentClassList.add(parentClassDetail);
		}
		Iterator iter=parentClassDetail.getDependentClassList().iterator();
		while (iter.hasNext()) {
			Object classDetail=(Object)iter.next();
			if (!(this.dependentClassList.contains(classDetail))) {
				this.dependentClassList.add(classDetail);
			}
		}
	}

	public String getParentObjectTypeMethodName() {
		return parentObjectTypeMethodName;
	}

	public void setParentObjectTypeMethodName(String parentObjectTypeMethodName) {
		this.parentObjectTypeMethodName = parentObjectTypeMethodName;
	}

	public String getParentObjectIdFieldName() {
		return parentObjectIdFieldName;
	}

	public void setParentObjectIdFieldName(String parentObjectIdFieldName) {
		this.parentObjectIdFieldName = parentObjectIdFieldName;
	}
	
	/**
	 * Example: pkFieldName "pkId" gives "getPkId". An empty pkFieldName makes substring(0,1) throw
	 * StringIndexOutOfBoundsException.
	 */
	public String getGetPKIdMethodName() {
		String firstChar=pkFieldName.substring(0,1);
		String restChars=pkFieldName.substring(1);
		return "get"+firstChar.toUpperCase()+restChars;
	}
	
	public String getSetPKIdMethodName() {
		String firstChar=pkFieldName.substring(0,1);
		String restChars=pkFieldName.substring(1);
		return "set"+firstChar.toUpperCase()+restChars;
	}
	
	public Object createObject(Object obj) throws Exception {
    	if (this.delegateToBeanXML) {
    		AlvotoBaseBeanXML beanXML = ImportExportUtilBase.getBeanXML(this.getObjClass().getSimpleName());
    		return beanXML.createObject(obj);
    	}
		if (createMethod==null) {
			String methodName="create"+getClassName();
			if (createMethodName!=null) {
				methodName=createMethodName;
			}
			// getMethod matches the exact runtime class of obj as the parameter type.
			createMethod=dataAccess.getClass().getMethod(methodName, obj.getClass());
		}
		//resets the pkId to null so that a new id is generated
		obj.getClass().getMethod(getSetPKIdMethodName(), Long.class).invoke(obj,new Object[] {null});
		return createMethod.invoke(dataAccess,obj);
	}
	
	public Object updateObject(Object obj) throws Exception {
    	if (this.delegateToBeanXML) {
    		AlvotoBaseBeanXML beanXML = ImportExportUtilBase.getBeanXML(this.getObjClass().getSimpleName());
    		return beanXML.updateObject(obj);
    	}
		if (updateMethod==null) {
			// The update call is "set"+className on dataAccess, for example "setUser" when the
			// class name is "User".
			updateMethod=dataAccess.getClass().getMethod("set"+getClassName(), obj.getClass());
		}
		return updateMethod.invoke(dataAccess,obj);	
	}
	
	public void deleteObject(Object obj) throws Exception {
    	if (this.delegateToBeanXML) {
    		AlvotoBaseBeanXML beanXML = ImportExportUtilBase.getBeanXML(this.getObjClass().getSimpleName());
    		beanXML.deleteObject(obj);
    		return;
    	}
		if (deleteMethod==null) {
			deleteMethod=dataAccess.getClass().getMethod("delete"+getClassName(), obj.getClass());
		}
		deleteMethod.invoke(dataAccess,obj);
	}
	
	public boolean doesObjectExist(Object obj) throws Exception {
		if (obj==null) {
			return false;//no mapped object, so the obj is just written instead of mapped
		}
		Long pkId=((AlvotoBaseBean)obj).getPKId();
		if (getMethod==null) {
			// The lookup uses the key's runtime class, Long, as the parameter type; any non-null
			// result counts as existing.
			getMethod=dataAccess.getClass().getMethod("get"+getClassName(), pkId.getClass());
		}
		Object result =getMethod.invoke(dataAccess,pkId);
		if (result!=null) {
			return true;
		}
		return false;
	}	
	
	public List getDependentRelationList() {
		return dependentRelationList;
	}
	
	//This method is to sort the passed objects in descending order of
	//their number of dependent relations.
	public int compare(Object arg0, Object arg1) {
		ImportExportClassDetail obj1=(ImportExportClassDetail)arg0;
		ImportExportClassDetail obj2=(ImportExportClassDetail)arg1;
		// Example: obj1 has 1 dependent relation and obj2 has 3, giving 2, so obj1 sorts after
		// obj2.
		return obj2.getDependentRelationList().size()-obj1.getDependentRelationList().size();
	}
	
	//equal when both the class name and the primary key field name match
	public boolean equals(Object obj) {
		if(obj==null) {
			return false;
		}
		// A non-null argument that is not an ImportExportClassDetail throws ClassCastException
		// here.
		ImportExportClassDetail destObj=(ImportExportClassDetail)obj;
		if (!((this.getObjClass().getName()).equals(destObj.getObjClass().getName())))  {
			return false;
    	}
    	
    	if (!((this.getPkFieldName()).equals(destObj.getPkFieldName()))) {
			return false;
		}
		return true;
	}

}
