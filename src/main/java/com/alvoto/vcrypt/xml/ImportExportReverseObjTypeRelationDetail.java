package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A reverse relation whose related object is looked up only when the parent's type field holds the
 * configured object type.
 */
public class ImportExportReverseObjTypeRelationDetail extends ImportExportRelationDetail
{
    int objectType = 0;
    String objectTypeFieldName = null;
    public ImportExportReverseObjTypeRelationDetail(ImportExportClassDetail relatedClassDetail, int relationType,
                                                     boolean shouldDelete, String objectIdFieldName, int objectType,
                                                     String objectTypeFieldName)
    {
        super(relatedClassDetail, relationType, shouldDelete, objectIdFieldName);
        // The relation is always marked dependent.
        setDependent(true);
        this.objectType = objectType;
        this.objectTypeFieldName = objectTypeFieldName;
    }

    @Override
    public AlvotoDBQuery getDBQuery(AlvotoBaseBean parentObject)
        throws Exception
    {
        ImportExportClassDetail relatedClassDetail = getRelatedClassDetail();
        Method getRelatedIdMethod = parentObject.getClass().getMethod(constructBeanGetMethodName(objectIdFieldName), emptyClassObjects);
        Method getObjectTypeMethod = parentObject.getClass().getMethod(constructBeanGetMethodName(getObjectTypeFieldName()), emptyClassObjects);
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select relatedObject from "+relatedClassDetail.getClassName()+" relatedObject ");

        // equals is called on the boxed getter result against the boxed int, so the getter must
        // return an Integer for a match to occur.
        if(getObjectTypeMethod.invoke(parentObject, emptyObjects).equals(getObjectType()))
           dbQuery.addCompare("relatedObject."+relatedClassDetail.getPkFieldName(), 1, getRelatedIdMethod.invoke(parentObject, emptyObjects));
        else
           dbQuery.addCompare("relatedObject."+relatedClassDetail.getPkFieldName(), 1, new Long(-1));
        return dbQuery;
    }

    @Override
    public boolean compareForImport(String parentGlobalId, Object object)
        throws Exception
    {
        // A null or empty parent global ID never matches.
        if (StringUtil.isEmpty(parentGlobalId))
            return false;
        // Retrieve the reference global id of the object
        String getGlobalIdMethodName = "get_"+objectIdFieldName+"_globalId";
        Method getGlobalIdMethod = relatedClassDetail.getObjClass().getMethod(getGlobalIdMethodName, (Class[]) emptyClassObjects);
        // The related object's get_<field>_globalId reference is compared with the parent's global
        // ID.
        String instanceGlobalId = (String) getGlobalIdMethod.invoke(object, emptyObjects);
        // If the parent global id matches the reference global id of the
        // specified object, it is a match
        if (parentGlobalId.equals(instanceGlobalId))
            return true;

        return false;
    }

    @Override
    public List getRelatedObjects(AlvotoBaseBean parentBeanObject, List objectList)
        throws Exception
    {
        List returnList = new ArrayList();
        String getRelatedIdMethodName = "get_"+objectIdFieldName+"_globalId";
        Method getRelatedIdMethod = parentBeanObject.getClass().getMethod(getRelatedIdMethodName, emptyClassObjects);
        // A null reference global ID on the parent matches no object, so an empty list is
        // returned.
        String relatedGlobalId = (String) getRelatedIdMethod.invoke(parentBeanObject, emptyObjects);
        if (relatedGlobalId == null)
            return returnList;

        String globalIdMethodName = "getGlobalId";
        Method globalIdMethod = null;

        // Iterate through each of the objects to see if they match
        Iterator iter = objectList.iterator();
        while(iter.hasNext()) {
            Object object = iter.next();
            // The getter is resolved from the first element's class and reused, which assumes
            // every element has the same class.
            if(globalIdMethod==null)
               globalIdMethod = object.getClass().getMethod(globalIdMethodName, (Class[]) emptyClassObjects);

            // Retrieve the global id of the object
            String globalId = (String) globalIdMethod.invoke(object, emptyObjects);

            // If the global id of the object matches the parent global id,
            // add it to the list that will be returned
            if (relatedGlobalId.equals(globalId))
                returnList.add(object);
        }
        return returnList;
    }

    @Override
    public void updateRefGlobalId(AlvotoBaseBean parentBeanObject, List objectList)
            throws Exception
    {
        // If there is atleast one object in the list
        if (objectList != null && objectList.size() > 0) {
            // Only the reference id of the first object is updated
            Object childObject = objectList.get(0);

            // Get the global id of the object
            String getGlobalIdMethodName = "getGlobalId";
            // Only the first child is read; its global ID becomes the parent's reference.
            Method getGlobalIdMethod = relatedClassDetail.getObjClass().getMethod(getGlobalIdMethodName, (Class[]) emptyClassObjects);
            String globalId = (String) getGlobalIdMethod.invoke(childObject, emptyObjects);

            // Update the value to the parent bean
            String setRefGlobalIdMethodName = "set_"+objectIdFieldName+"_globalId";
            Method setRefGlobalIdMethod = parentBeanObject.getClass().getMethod(setRefGlobalIdMethodName, new Class[] {String.class});
            setRefGlobalIdMethod.invoke(parentBeanObject, globalId);
        }
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public String getObjectTypeFieldName() {
        return objectTypeFieldName;
    }

    public void setObjectTypeFieldName(String objectTypeFieldName) {
        this.objectTypeFieldName = objectTypeFieldName;
    }
}
