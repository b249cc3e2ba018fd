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

public class ImportExportReverseListTypeRelationDetail extends ImportExportRelationDetail
{
    /**
     * Zero is only the field default; the constructor always overwrites it.
     */
    int listType = 0;
    String listTypeFieldName = null;
    String listBean = null;
    String listIdFieldName = null;
    String relatedClassField = null;
    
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
    public ImportExportReverseListTypeRelationDetail(ImportExportClassDetail relatedClassDetail, int relationType,
                                                     boolean shouldDelete, String objectIdFieldName,
                                                     int listType, String listTypeFieldName, String listBean,
                                                     String listIdFieldName, String relatedClassField)
    {
        // A reverse list type relation is always marked dependent.
        super(relatedClassDetail, relationType, shouldDelete, objectIdFieldName);
        setDependent(true);
        this.listType = listType;
        this.listTypeFieldName = listTypeFieldName;
        this.listBean = listBean;
        this.listIdFieldName = listIdFieldName;
        this.relatedClassField = relatedClassField;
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
        // The query joins the related class, the parent's simple class name and the list bean, so
        // the list bean name must be a queryable class name.
        dbQuery.setQueryString("select relatedObject from "+relatedClassDetail.getClassName() +" relatedObject, "
                                +StringUtil.getSimpleClassName(parentObject.getClass()) +" parentobj, "
                                + getListBean() + " list");

        // If specific field in related class specified, use that field instead
        if(relatedClassField==null)
          dbQuery.addCompare("relatedObject."+relatedClassDetail.getPkFieldName(), 1, getRelatedIdMethod.invoke(parentObject, emptyObjects));
        else
          dbQuery.addCompare("relatedObject."+ relatedClassField , 1, getRelatedIdMethod.invoke(parentObject, emptyObjects));
        // Only list rows of the configured list type take part in the join.
        dbQuery.addCompare( "list." + getListTypeFieldName(), 1, new Integer(getListType()));
        // The list bean and the parent are joined on the same field name, so both must carry a
        // field with the list ID field name.
        dbQuery.addCompareAttributes( "list." + getListIdFieldName(), 1, "parentobj." + getListIdFieldName());
        return dbQuery;
    }

    /**
     * Retireves the child objects in the <code>List</code> of objects passed
     * that match the related id of the specified object bean, if the bean
     * has the configured list type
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

        // The getter stays null when no related class field is set, and the loop below then
        // matches by primary key.
        Method getRelatedClassFieldMethod = null;
        if(relatedClassField != null) {
            String getRelatedClassFieldMethodName = constructBeanGetMethodName(relatedClassField);
            getRelatedClassFieldMethod = relatedClassDetail.getObjClass().getMethod(getRelatedClassFieldMethodName, emptyClassObjects);
        }

        // The list type getter is built from the field name with a leading underscore, unlike the
        // query, which uses the plain field name.
        String getListTypeMethodName = constructBeanGetMethodName("_" + listTypeFieldName);
        Method getListTypeMethod = parentBeanObject.getClass().getMethod(getListTypeMethodName, emptyClassObjects);
        // The getter must return an Integer; a null value throws on unboxing.
        int parentListType = ((Integer)getListTypeMethod.invoke(parentBeanObject, emptyObjects)).intValue();
        // A parent of any other list type gets an empty list, since the relation applies only to
        // the configured list type.
        if(parentListType==listType) {
            String getRelatedIdMethodName = constructBeanGetMethodName(objectIdFieldName);
            Method getRelatedIdMethod = parentBeanObject.getClass().getMethod(getRelatedIdMethodName, emptyClassObjects);
            Object relatedId = getRelatedIdMethod.invoke(parentBeanObject, emptyObjects);

            // Iterate through each of the objects to see if they match
            Iterator iter = objectList.iterator();
            while(relatedId != null && iter.hasNext()) {
                AlvotoBaseBean object = (AlvotoBaseBean) iter.next();

                if(relatedClassField == null) {
                    // Match against the primary key of the object
                    if(relatedId.equals(object.getPKId()))
                        returnList.add(object);
                } else {
                        // Equality is tested on the parent's related ID; a null related ID
                        // matches no list element.
                        if( relatedId.equals(getRelatedClassFieldMethod.invoke(object, emptyClassObjects))) {
                            returnList.add(object);
                        }
                    }
            }
        }
        // The result is empty when the list type differs or nothing matches, and never null.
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
