/*
 * Carries the outcome of comparing imported objects with their database copies: the bean class,
 * the selected bean objects, the delete, update and create maps, and a success flag.
 * ImportExportUtil gets one from processImportDifference, and when importAction is 2 it passes it
 * to updateDataBase. Around that call the flag is set to false first and back to true only if the
 * update returns without throwing, so a caller holding a result after an exception sees false.
 */
package com.alvoto.vcrypt.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImportResult  implements Serializable {
    Class beanClass = null;
    List beanObjectList = null;
    Map deleteList = null;
    Map updateList = null;
    Map createList = null;
    /**
     * False until the database update finishes; a result used only for preview keeps false.
     */
    boolean isSuccess = false;
    
    public ImportResult(Class beanClass, List beanObjectList, Map deleteList, Map updateList, Map createList) {
        this.beanClass = beanClass;
        this.beanObjectList = beanObjectList;
        this.deleteList = deleteList;
        this.updateList = updateList;
        this.createList = createList;
    }

    public Class getBeanClass() {
        return beanClass;
    }

    public void setBeanClass(Class beanClass) {
        this.beanClass = beanClass;
    }

    public Map getDeleteList() {
        return deleteList;
    }

    public void setDeleteList(Map deleteList) {
        this.deleteList = deleteList;
    }

    public Map getUpdateList() {
        return updateList;
    }

    public void setUpdateList(Map updateList) {
        this.updateList = updateList;
    }

    public Map getCreateList() {
        return createList;
    }

    public void setCreateList(Map createList) {
        this.createList = createList;
    }
    
    public List getBeanObjectList() {
        return beanObjectList;
    }

    public void setBeanObjectList(List beanObjectList) {
        this.beanObjectList = beanObjectList;
    }

    /**
     * Returns a new list holding every element of beanObjectList; className is not consulted, and
     * a null beanObjectList makes addAll throw NullPointerException.
     */
    public List getUpdateAndCreateListForClass(String className) {
        List list = new ArrayList();
        
        list.addAll(beanObjectList);        // put all
        return list;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
