package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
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

public class ImportExportReverseTaskPropRelationDetail extends ImportExportRelationDetail
{
    // Field of the task property object that holds the property name
    String propNameFieldName = null;

    // To indicate the property name for which the relation has to be used
    String propName = null;

    public ImportExportReverseTaskPropRelationDetail(ImportExportClassDetail relatedClassDetail, int relationType, boolean shouldDelete, String propValueFieldName, String propNameFieldName, String propName)
    {
        // The property value field is passed as the object ID field, so the parent's property
        // value is treated as the related object's global ID.
        super(relatedClassDetail, relationType, shouldDelete, propValueFieldName);
        // The relation is always marked dependent.
        setDependent(true);
        this.propNameFieldName = propNameFieldName;
        this.propName = propName;
    }

    @Override
    public AlvotoDBQuery getDBQuery(AlvotoBaseBean parentObject)
        throws Exception
    {
        ImportExportClassDetail relatedClassDetail = getRelatedClassDetail();
        Method getRelatedIdMethod = parentObject.getClass().getMethod(constructBeanGetMethodName(objectIdFieldName), emptyClassObjects);
        Method getPropNameMethhod = parentObject.getClass().getMethod(constructBeanGetMethodName(propNameFieldName), emptyClassObjects);

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select relatedObject from "+relatedClassDetail.getClassName()+" relatedObject");
        // equals is called on the parent's property name, so a null name throws.
        if(getPropNameMethhod.invoke(parentObject, emptyObjects).equals(propName))
           dbQuery.addCompare("relatedObject.globalId", 1, getRelatedIdMethod.invoke(parentObject, emptyObjects));
        else
           dbQuery.addCompare("relatedObject.globalId", 1, "null");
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

        // Get related global Id and property name of the one for which this
        // method is called.
        Method getRelatedIdMethod = parentBeanObject.getClass().getMethod(constructBeanGetMethodName(objectIdFieldName), emptyClassObjects);
        Method getPropNameMethod = parentBeanObject.getClass().getMethod(constructBeanGetMethodName(propNameFieldName), emptyClassObjects);

        // Using reflection to get the value from the generic bean
        String relatedId = (String) getRelatedIdMethod.invoke(parentBeanObject, emptyObjects);
        // Both getters must return String, or the cast throws.
        String beanPropName = (String) getPropNameMethod.invoke(parentBeanObject, emptyObjects);

        // If the method is not called for the correct property name, or the
        // property holds no related ID, return empty list
        if(!beanPropName.equals(propName) || relatedId == null)
            return returnList;

        // Iterate through each of the objects to see if they match
        Iterator iter = objectList.iterator();
        while(iter.hasNext()) {
            AlvotoBaseBean object = (AlvotoBaseBean) iter.next();

            // Using reflection to get the global Id from the generic bean
            Method getGlobalIdMethod = object.getClass().getMethod(constructBeanGetMethodName("globalId"), emptyClassObjects);

            // If the global id of the object matches the parent global id,
            // add it to the list that will be returned
            if (relatedId.equals(getGlobalIdMethod.invoke(object, emptyObjects)))
                returnList.add(object);
        }

        return returnList;
    }

    /**
     * Does not update anything for this relation
     *
     * @param parentBeanObject
     *    The object for which related objects need to be found
     * @param objectList
     *    <code>List</code> of objects from which the related objects need to
     *    be found
     */
    @Override
    public void updateRefGlobalId(AlvotoBaseBean parentBeanObject, List objectList)
        throws Exception
    {
    }
}
