package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImportExportUtil extends ImportExportUtilBase {
     static Logger logger = Logger.getLogger(ImportExportUtil.class);

   /**
     * @param out OutputStream for exporting
     * @param beanClass
     * @param list List of objects to export; if empty, all objects of the class are exported
     * @throws Exception
     */
    public void exportObjects(OutputStream out, Class beanClass, List list ) throws Exception {
        // Delegates with addVersion set to true, so the export written through this overload
        // always requests a version.
        exportObjects(out, beanClass, list, true);
    }
    
    /**
     * @param out OutputStream for exporting
     * @param beanClass
     * @param list
     * @throws Exception
     */
    public void exportObjects(OutputStream out, Class beanClass, List list, boolean addVersion ) throws Exception {
        if (logger.isDebugEnabled()) logger.debug("exportObjects(). class=" + beanClass);
        // The session is opened before getAllObjects so that the fallback query and the dependency
        // walk run in the same session; the finally block always closes it, on success or failure.
        dataAccessMgr.beginSession();
        try {
            Map toBeExportedObjects = new HashMap();
            // A null list and an empty list are treated alike, and either one means every object
            // of beanClass is exported.
            if ((list == null) || (list.size()==0)) {
                // export all objects of this class
                if (logger.isDebugEnabled()) logger.debug("exportObjects(). List to export is empty, so going to export everything.. class=" + beanClass);
                list = getAllObjects(beanClass);
            }
            // The class detail is looked up by the simple class name, so the map key must match
            // StringUtil.getSimpleClassName(beanClass); dependent objects are collected into
            // toBeExportedObjects before any XML is written.
            objectsToExport((ImportExportClassDetail)classDetailMap.get(StringUtil.getSimpleClassName(beanClass)), list, toBeExportedObjects);
            // convert the collected objects to xml
            exportObjects(out, toBeExportedObjects, addVersion);

        } catch (Exception ex) {
            logger.error("Error exporting objects in class " + beanClass, ex);
            // On failure the transaction is rolled back and replaced before the exception is
            // rethrown, so the session closed in finally is not left holding a failed transaction.
            dataAccessMgr.rollbackAndCreateNewTransaction();
            throw ex;
        } finally {
            dataAccessMgr.endSession();
        }
    }    

    /**
     * Parses the whole input stream into a map of loaded objects without touching the database, so
     * the result can be previewed before importObjects is called with importAction 2.
     */
    public ImportPreviewResult loadImportObjects( InputStream in) throws Exception {
        // load whole file (Snapshot)
        Map loadedObjects = importObjects( in);
        
        return new ImportPreviewResult(loadedObjects);
    }
    
    /**
     * The comparison always runs, but the database is written only when importAction is 2; any
     * other value just returns the computed differences.
     */
    public ImportResult importObjects(ImportPreviewResult previewResult, Class beanClass, List list, int importAction ) throws Exception {
        if (logger.isDebugEnabled()) logger.debug("importObjects() beanClass=" + beanClass + ", importAction=" + importAction);
        Map loadedObjects = previewResult.getLoadedObjects();
        Map toBeExportedObjects = new HashMap();     // Objects from AlvotoDB
        Map toBeImportedObjects = new HashMap();
        
        // Open List to Import Objects only for selected class
        if ((list == null) || (list.size()==0)) {
            // import all objects of this class
            if (logger.isDebugEnabled()) logger.debug("loadImportObjects(). List to import is empty, so going to import all "+StringUtil.getSimpleClassName(beanClass)+" from XML");
             // When no objects are named, this takes every loaded object of the class; it is null
             // if the file held none, and the loop below skips a null list.
             list =(List)loadedObjects.get(StringUtil.getSimpleClassName(beanClass));
        } else {
            // user has given a list of bean objects to import
            List beanObjList = new ArrayList();
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                // A list entry may be a globalId string, which is resolved against the loaded
                // file, or a bean object used as given; a globalId absent from the file is dropped
                // without logging.
                if (obj instanceof String) {
                    // globalId of object
                    Object beanObj = findObjectInMapByGlobalId( loadedObjects, StringUtil.getSimpleClassName(beanClass), (String)obj);
                    if (beanObj!=null) {
                        beanObjList.add(beanObj);
                        if (logger.isDebugEnabled()) logger.debug("GlobalID of object being imported: "+(String)obj);
                    }
                } else if (obj instanceof AlvotoBaseBean) {
                    // Bean object
                    beanObjList.add(obj);
                } else {
                    // An entry of any other type is logged and skipped, so one bad entry does not
                    // stop the remaining entries from being imported.
                    logger.error("Invalid object passed in list. It should be globalId or Bean object. obj=" + obj);
                    continue;
                }
            }
            
            list = beanObjList;
        }
        
        // get the objects from AlvotoDB that correspond to the list
        List dbObjList = new ArrayList();
        if (list!=null) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                // Each selected object is matched to its database copy by globalId; objects with
                // no database copy are left out here and can then appear only on the import side
                // of the comparison.
                Object dbObj = getBeanXML(obj).getObjectByGlobalId(obj);
                if (dbObj != null) dbObjList.add(dbObj);
            }
        }
        
        // collect the database objects and their dependent objects
        objectsToExport((ImportExportClassDetail)classDetailMap.get(StringUtil.getSimpleClassName(beanClass)), dbObjList, toBeExportedObjects);
        
        // collect the objects from XML and their dependent objects
        objectsToImport((ImportExportClassDetail)classDetailMap.get(StringUtil.getSimpleClassName(beanClass)),list, loadedObjects, toBeImportedObjects);
        
        // compare both maps
        ImportResult importResult = processImportDifference(beanClass, toBeImportedObjects, toBeExportedObjects);
        
        // The session is opened only for the save path, so a preview run never begins or rolls
        // back a transaction.
        if (importAction == 2) {
            // import save: update the database now
            logger.info("Updating database for importing class " + beanClass);
            dataAccessMgr.beginSession();
            try {
                // Success is cleared first so that the result reports false if updateDataBase
                // throws, and it is set to true only after a full update.
                importResult.setSuccess(false);
                importObjects(importResult);
                importResult.setSuccess(true);
            } catch (Exception t) {
                logger.error("Error importing objects in class " + beanClass, t);
                dataAccessMgr.rollbackAndCreateNewTransaction();
                throw t;
            } finally {
                dataAccessMgr.endSession();
            }
            logger.info("Import successful for "+beanClass);
        }
        
        return importResult;
    }

    public void importObjects(ImportResult importResult) throws Exception {
        // A null result is logged with a stack trace and ignored, not thrown, so callers get no
        // exception for it.
        if (importResult==null) {
            logger.error("Null ImportResult passed to import objects.", new Throwable().fillInStackTrace());
            return;
        }
        logger.info("importObjects() beanClass=" + importResult.getBeanClass() );
        // User has selected the objects to be imported. 
        updateDataBase(importResult);
    }
}
