package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for sorting <side>Reverse</side> relations of complex beans and
 * having a condition on the related object
 *
 */
public class ImportExportReverseConditionalRelationDetail extends ImportExportRelationDetail
{
    /**
     * The name of the field (in the relation object) on which the condition
     * should be checked
     */
    private String conditionName;
    /* The value of the condition to be matched */
    private Object conditionValue;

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
     *    related object in the one-many relation
     * @param conditionName
     *    The name of the field (in the relation object) on which the condition
     *    should be checked
     * @param conditionValue
     *    The value of the condition
     */
    public ImportExportReverseConditionalRelationDetail(ImportExportClassDetail relatedClassDetail, int relationType, boolean shouldDelete, String objectIdFieldName, String conditionName, Object conditionValue)
    {
        // A reverse relation is always dependent, whatever the caller passes for the relation
        // type.
        super(relatedClassDetail, relationType, shouldDelete, objectIdFieldName);
        setDependent(true);
        this.conditionName = conditionName;
        this.conditionValue = conditionValue;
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
        // The getter is looked up by name on the runtime class of the parent; a missing getter
        // throws before any query is built.
        Method getRelatedIdMethod = parentObject.getClass().getMethod(constructBeanGetMethodName(objectIdFieldName), emptyClassObjects);
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select relatedObject from "+relatedClassDetail.getClassName()+" relatedObject");
        // The parent holds the related object's ID, so the related object is found by its own
        // primary key using the parent's field value.
        dbQuery.addCompare("relatedObject."+relatedClassDetail.getPkFieldName(), 1, getRelatedIdMethod.invoke(parentObject, emptyObjects));
        // The second compare narrows the match to related objects whose condition field equals the
        // configured value, so both must hold.
        dbQuery.addCompare("relatedObject."+conditionName, 1, conditionValue);
        return dbQuery;
    }

    /**
     * Retireves the child objects for the specified object bean matching the
     * global id and also having the condition in the <code>List</code> of
     * objects passed. This will be used in the use case where the relation
     * is 1-M instead of a 1-1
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
        // The global ID getter is resolved once on the related class and reused for every object
        // in the list.
        Method getGlobalIdMethod = relatedClassDetail.getObjClass().getMethod(getGlobalIdMethodName, (Class[]) emptyClassObjects);
        // Retrieve the condition field method
        Method getConditionMethod = relatedClassDetail.getObjClass().getMethod(constructBeanGetMethodName(conditionName), (Class[]) emptyClassObjects);
        
        // Get the related global ID of the parent bean
        String getRelatedGlobalIdMethodName = "get_"+objectIdFieldName+"_globalId";
        // The parent must expose a get_<field>_globalId getter holding the global ID of the object
        // it refers to.
        Method getRelatedGlobalIdMethod = parentBeanObject.getClass().getMethod(getRelatedGlobalIdMethodName, (Class[]) emptyClassObjects);
        String parentRelatedGlobalId = (String) getRelatedGlobalIdMethod.invoke(parentBeanObject, emptyObjects);
        // A parent with no referenced global ID can match nothing, so an empty list is returned
        // rather than a null one.
        if (parentRelatedGlobalId == null) {
            return returnList;
        }

        // Iterate through each of the objects to see if they match
        Iterator iter = objectList.iterator();
        // The condition getter's result is compared with equals on the returned value, and a null
        // condition field matches only a null condition value.
        while(iter.hasNext()) {
            Object object = iter.next();
            // Get the value of the condition
            Object conditionFieldValue = getConditionMethod.invoke(object, emptyObjects);
            if (conditionFieldValue == null ? conditionValue == null : conditionFieldValue.equals(conditionValue)) {
                // Retrieve the global id of the object
                String globalId = (String) getGlobalIdMethod.invoke(object, emptyObjects);
                // if the parent ref global id matches the global id of the
                // object, add it to the list that will be returned
                if (parentRelatedGlobalId.equals(globalId)) {
                    // Several objects can match, so the result may hold more than the one object a
                    // 1-1 reference implies.
                    returnList.add(object);
                }
            }
        }
        // The result is a new list; the passed list is never changed.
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
            // Only the first child is used; any further children in the list are ignored.
            Method getGlobalIdMethod = relatedClassDetail.getObjClass().getMethod(getGlobalIdMethodName, (Class[]) emptyClassObjects);
            String globalId = (String) getGlobalIdMethod.invoke(childObject, emptyObjects);

            // Update the value to the parent bean
            String setRefGlobalIdMethodName = "set_"+objectIdFieldName+"_globalId";
            Method setRefGlobalIdMethod = parentBeanObject.getClass().getMethod(setRefGlobalIdMethodName, new Class[] {String.class});
            // The child's global ID is written into the parent's reference field, and a null
            // global ID is written as null.
            setRefGlobalIdMethod.invoke(parentBeanObject, globalId);
        }
    }
}
