package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Sub-class of <code>ImportExportRelationDetail</code>
 *
 */

public class ImportExportReverseRelationDetail extends ImportExportRelationDetail
{

    /**
     * @param relatedClassDetail
     *    The <code>ImportExportClassDetail</code> object for the related class
     * @param relationType
     *    The type of relation
     * @param shouldDelete
     *    Indicator to delete the relation objects if the parent bean delete
     *    relation is set to delete
     * @param objectIdFieldName
     *    Name of the field in the parent bean that maps to the ID of the
     *    related object in the one-one relation
     */
    public ImportExportReverseRelationDetail(ImportExportClassDetail relatedClassDetail, int relationType, boolean shouldDelete, String objectIdFieldName)
    {
        // A reverse relation is always dependent.
        super(relatedClassDetail, relationType, shouldDelete, objectIdFieldName);
        setDependent(true);
    }

    /**
     * Generates and returns the DB <code>AlvotoDBQuery</code> for the
     * specified parent object and the relation
     *
     * @param parentObject
     *    The parent object to be imported/exported with its relations
     * @return
     *    Generated <code>AlvotoDBQuery</code> object
     */
    @Override
    public AlvotoDBQuery getDBQuery(AlvotoBaseBean parentObject)
        throws Exception
    {
        ImportExportClassDetail relatedClassDetail = getRelatedClassDetail();
        Method getRelatedIdMethod = parentObject.getClass().getMethod(constructBeanGetMethodName(objectIdFieldName), emptyClassObjects);
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select relatedObject from "+relatedClassDetail.getClassName()+" relatedObject");
        // The parent's field holds the related object's primary key, so the lookup is a single
        // compare on that key.
        dbQuery.addCompare("relatedObject."+relatedClassDetail.getPkFieldName(), 1, getRelatedIdMethod.invoke(parentObject, emptyObjects));
        return dbQuery;
    }

    @Override
    public boolean compareForImport(String parentGlobalId, Object object)
        throws Exception
    {
        // A null or empty parent global ID is treated as no match instead of comparing.
        if (StringUtil.isEmpty(parentGlobalId))
            return false;
        // Retrieve the reference global id of the object
        String getGlobalIdMethodName = "get_"+objectIdFieldName+"_globalId";
        // The getter is resolved on the related class, so the object passed must be an instance of
        // it.
        Method getGlobalIdMethod = relatedClassDetail.getObjClass().getMethod(getGlobalIdMethodName, (Class[]) emptyClassObjects);
        String instanceGlobalId = (String) getGlobalIdMethod.invoke(object, emptyObjects);
        // If the parent global id matches the reference global id of the
        // specified object, it is a match
        if (parentGlobalId.equals(instanceGlobalId))
            return true;

        return false;
    }

    /**
     * Retireves the child objects for the specified object bean matching the
     * global id in the <code>List</code> of objects passed. This will be used
     * in the use case where the relation is 1-M instead of a 1-1
     *
     * @param parentBeanObject
     *    The object for which related objects need to be found
     * @param objectList
     *    <code>List</code> of objects from which the related objects need to
     *    be found
     * @return
     *    <code>List</code> of matching related child objects
     */
    @Override
    public List getRelatedObjects(AlvotoBaseBean parentBeanObject, List objectList)
        throws Exception
    {
        List returnList = new ArrayList();
        // Retrieve method for the global Id
        String getGlobalIdMethodName = "getGlobalId";
        // The getter is looked up once on the related class and used for all list elements.
        Method getGlobalIdMethod = relatedClassDetail.getObjClass().getMethod(getGlobalIdMethodName, (Class[]) emptyClassObjects);
        String getRelatedGlobalIdMethodName = "get_"+objectIdFieldName+"_globalId";
        Method getRelatedGlobalIdMethod = parentBeanObject.getClass().getMethod(getRelatedGlobalIdMethodName, (Class[]) emptyClassObjects);
        String parentRelatedGlobalId = (String) getRelatedGlobalIdMethod.invoke(parentBeanObject, emptyObjects);
        // Without a referenced global ID nothing can match, so an empty list is returned.
        if (parentRelatedGlobalId == null) {
            return returnList;
        }

        // Iterate through each of the objects to see if they match
        Iterator iter = objectList.iterator();
        while(iter.hasNext()) {
            Object object = iter.next();
            // Retrieve the global id of the object
            String globalId = (String) getGlobalIdMethod.invoke(object, emptyObjects);
            // If the global id of the object matches the parent global id,
            // add it to the list that will be returned
            if (parentRelatedGlobalId.equals(globalId))
                returnList.add(object);
        }
        return returnList;
    }

    /**
     * Updates the reference global ID of the parent bean from the first
     * child object passed
     *
     * @param parentBeanObject
     *    The object whose reference global id is updated
     * @param objectList
     *    <code>List</code> of related child objects
     */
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
            // Later children in the list are ignored.
            Method getGlobalIdMethod = relatedClassDetail.getObjClass().getMethod(getGlobalIdMethodName, (Class[]) emptyClassObjects);
            String globalId = (String) getGlobalIdMethod.invoke(childObject, emptyObjects);

            // Update the value to the parent bean
            String setRefGlobalIdMethodName = "set_"+objectIdFieldName+"_globalId";
            Method setRefGlobalIdMethod = parentBeanObject.getClass().getMethod(setRefGlobalIdMethodName, new Class[] {String.class});
            // The parent reference is overwritten even if the child's global ID is null.
            setRefGlobalIdMethod.invoke(parentBeanObject, globalId);
        }
    }
}
