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

public class ImportExportTaskPropRelationDetail extends ImportExportRelationDetail
{
    // Field of the task property object that holds the property name
    String propNameFieldName = null;

    // To indicate the property name for which the relation has to be used
    String propName = null;

    public ImportExportTaskPropRelationDetail(ImportExportClassDetail relatedClassDetail, int relationType, boolean shouldDelete, String propValueFieldName, String propNameFieldName, String propName)
    {
        // The property value field becomes the object ID field of the base relation.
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
        // Fails early if the related class lacks these getters
        relatedClassDetail.getObjClass().getMethod(constructBeanGetMethodName(objectIdFieldName), emptyClassObjects);
        relatedClassDetail.getObjClass().getMethod(constructBeanGetMethodName(propNameFieldName), emptyClassObjects);
        Method getGlobalIdMethod = parentObject.getClass().getMethod(constructBeanGetMethodName("globalId"), emptyClassObjects);

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select relatedObject from "+relatedClassDetail.getClassName()+" relatedObject");

        // The related object's ID field holds the parent's global ID, so the compare runs from
        // child to parent.
        dbQuery.addCompare("relatedObject."+objectIdFieldName, 1, getGlobalIdMethod.invoke(parentObject, emptyObjects));
        // Only related objects whose property name field equals the configured property name are
        // selected.
        dbQuery.addCompare("relatedObject."+propNameFieldName, 1, propName);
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

        // Get the global id of the one for which this method is called.
        Method getGlobalIdMethod = parentBeanObject.getClass().getMethod(constructBeanGetMethodName("globalId"), emptyClassObjects);
        // Using reflection to get the value from the generic bean
        String globalId = (String) getGlobalIdMethod.invoke(parentBeanObject, emptyObjects);

        // The getters are resolved once on the related class, so every element must be an instance
        // of it.
        Method getRelatedIdMethod = relatedClassDetail.getObjClass().getMethod(constructBeanGetMethodName(objectIdFieldName), emptyClassObjects);
        Method getPropNameMethod = relatedClassDetail.getObjClass().getMethod(constructBeanGetMethodName(propNameFieldName), emptyClassObjects);

        // Iterate through each of the objects to see if they match
        Iterator iter = objectList.iterator();
        while(iter.hasNext()) {
            AlvotoBaseBean object = (AlvotoBaseBean) iter.next();

            // Using reflection to get the related id and property name from the generic bean
            String relatedId = (String) getRelatedIdMethod.invoke(object, emptyObjects);
            String beanPropName = (String) getPropNameMethod.invoke(object, emptyObjects);
            // If the related id of the object matches the parent global id,
            // add it to the list that will be returned
            if (relatedId.equals(globalId) && beanPropName.equals(propName))
                returnList.add(object);
        }

        // The result is a new list, empty when nothing matches.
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
