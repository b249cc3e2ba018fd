/*
 * Holds the map of objects read from an import file, keyed by simple class name, so that a caller
 * can preview them per class before ImportExportUtil.importObjects compares them with the database
 * and applies them.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.util.StringUtil;

import java.util.List;
import java.util.Map;

public class ImportPreviewResult {
    Map loadedObjects = null;

    public ImportPreviewResult(Map loadedObjects) {
        this.loadedObjects = loadedObjects;
    }
    
    /**
     * Looks up by simple class name, the same key used when the map was filled; returns null when
     * the map has no entry for that class.
     */
    public List getObjectList(Class objClass) {
        return (List)loadedObjects.get(StringUtil.getSimpleClassName(objClass));
    }

    public Map getLoadedObjects() {
        return loadedObjects;
    }

    public void setLoadedObjects(Map loadedObjects) {
        this.loadedObjects = loadedObjects;
    }
}
