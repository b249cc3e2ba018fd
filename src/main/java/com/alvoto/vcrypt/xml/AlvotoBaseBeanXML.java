/*
 * Abstract base for converters that turn beans into XML elements and back, and that translate
 * between database primary keys and global ids. Lookups taking a Class first ask the converter
 * registered in SnapshotUtil under the class's simple name, then fall back to VCryptDataAccessMgr;
 * the overloads taking an int object type map it to a class name through the "class" property of
 * the "alvoto.object.type.enum" enum and query the database directly. Subclasses must implement
 * XML conversion, portable-attribute comparison and update, and reference-id rewriting; the
 * remaining methods are defaults meant to be overridden. Each instance creates its data access
 * manager in the constructor, so the lookups rely on that having succeeded.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class for all objects that needs to converted to/from XML.
 *
 */
public abstract class AlvotoBaseBeanXML
{
    static Logger logger = Logger.getLogger(AlvotoBaseBeanXML.class);
    /**
     * Shared by all instances, so creation of a data access manager is serialized across
     * converters.
     */
    static final Object lock = new Object();
    /**
     * Reused empty argument and parameter-type arrays for the reflective calls to a no-argument
     * getGlobalId.
     */
    static Object[] emptyObjects = new Object[0];
    static Class[]  emptyClassObjects = new Class[0];

    VCryptDataAccessMgr dataAccessMgr = null;
    /**
     * Maps an integer object type to element properties; its "class" property gives the fully
     * qualified bean class used by the int-typed overloads.
     */
    UserDefEnum objectTypeEnum = UserDefEnum.getEnum("alvoto.object.type.enum");

    Object beanObject = null;


    /**
     * The null check is repeated inside the lock; if the constructor throws AlvotoDBException the
     * error is logged and dataAccessMgr stays null.
     */
    private void init()
    {
        if (dataAccessMgr == null)
        {
            synchronized (lock)
            {
                if(dataAccessMgr == null) {
                    try {
                        dataAccessMgr = new VCryptDataAccessMgr();
                    } catch (AlvotoDBException ex) {
                        logger.error("Error getting DB object.", ex);
                    }
                }
            }
        }

    }

    public AlvotoBaseBeanXML()
    {
        init();

    }

    /**
     * An empty globalId returns null with no lookup. Otherwise the snapshot converter is tried
     * first and the database only when that yields null; a database error is logged and also gives
     * null.
     */
    public Long getObjectIdByGlobalId(Class objClass, String globalId)
    {
        AlvotoBaseBean beanObj = null;
        if (StringUtil.isEmpty(globalId))
        {
            return null;
        }
        try
        {
            AlvotoBaseBeanXML beanXML =
                SnapshotUtil.getBeanXML(objClass.getSimpleName());
            // First try to get it from the snapshot if exists
            if (beanXML != null)
            {
                // The base implementation of the single-argument lookup returns null, so snapshot
                // hits come only from subclasses that override it.
                beanObj = (AlvotoBaseBean)beanXML.getObjectByGlobalId(globalId);
            }
            if( beanObj == null)
            {
                // If the object is not found in the snapshot, get it from DB
                beanObj = (AlvotoBaseBean)dataAccessMgr
                    .getObjectByGlobalId(objClass, globalId);
            }
            if (beanObj == null)
            {
                return null;
            }
            else
            {
                return beanObj.getPKId();
            }
        }
        catch (AlvotoDBException e)
        {
            logger.error(
                "Error getting object by globalId. class=" + objClass + ", globalId=" +
                globalId, e);
        }
        return null;
    }

    // More overridden methods below
    public AlvotoBaseBean getObjectByGlobalId(String globalId)
        throws AlvotoDBException
    {
        return null;
    }

    /**
     * Only AlvotoDBException is caught here, so a failure in Class.forName reaches the caller as
     * an exception rather than being logged.
     */
    public Long getObjectIdByGlobalId(int objType, String globalId)
        throws Exception
    {
        if (StringUtil.isEmpty(globalId))
        {
            return null;
        }
        String className =
                objectTypeEnum.getPropertyByElementValue(objType, "class");
        if (StringUtil.isEmpty(className))
        {
            logger.error("Class not found for objecType=" + objType +
                        ", globalId=" + globalId,
                        new Throwable().fillInStackTrace());
        }
        Class objClass = Class.forName(className);
        try
        {
            AlvotoBaseBean obj = (AlvotoBaseBean)dataAccessMgr
                .getObjectByGlobalId(objClass, globalId);
            if (obj == null)
            {
                return null;
            }
            else
            {
                return obj.getPKId();
            }
        }
        catch (AlvotoDBException e)
        {
            logger.error(
                "Error getting object by globalId. class=" + objClass + ", globalId=" +
                globalId, e);
        }
        return null;
    }

    /**
     * Reverse lookup, snapshot first: a null from the snapshot converter, including the base
     * default, sends the query to the database; a database error is logged and null is returned.
     */
    public String getGlobalIdForObject(Class objClass, Long id)
    {
        String globalId = null;
        try
        {
            // First try to get it from the snapshot if exists
            AlvotoBaseBeanXML beanXML =
                SnapshotUtil.getBeanXML(objClass.getSimpleName());
            if (beanXML != null)
            {
                globalId = beanXML.getGlobalIdForObject(id);
            }
            if (globalId != null)
            {
                return globalId;
            }
            // If the object is not found in the snapshot, get it from DB
            return dataAccessMgr
                .getGlobalIdForObject(objClass, id);
        }
        catch (AlvotoDBException e)
        {
            logger.error(
                "Error getting object by globalId. class=" + objClass + ", pk=" +
                id, e);
        }
        return null;
    }

    public String getGlobalIdForObject(Long id)
        throws AlvotoDBException
    {
        return null;
    }

    /**
     * A null id returns null before any class lookup. Here every exception, including
     * ClassNotFoundException, is logged and turned into null; objClass is declared outside the try
     * so the log line can show it, printing null when resolution had not finished.
     */
    public String getGlobalIdForObject(int objType, Long id)
    {
        Class objClass = null;
        try
        {
            if (id == null)
            {
                return null;
            }
            String className =
                objectTypeEnum.getPropertyByElementValue(objType, "class");
            if (StringUtil.isEmpty(className))
            {
                logger.error("Class not found for objecType=" +
                            objType + ", objectId=" + id,
                            new Throwable().fillInStackTrace());
                return null;
            }
            objClass = Class.forName(className);
            return dataAccessMgr
                .getGlobalIdForObject(objClass, id);
        }
        catch (Exception e)
        {
            logger.error(
                "Error getting object by globalId. class=" + objClass + ", pk=" +
                id, e);
        }
        return null;
    }

    /**
     * Both null counts as equal and exactly one null as unequal; two Strings are compared after
     * trimming, so " US" equals "US"; all other pairs use equals.
     */
    public boolean compareObjects (Object obj1, Object obj2)
    {
        if ((obj1 == null) && (obj2 == null))
        {
            return true;
        }
        if ((obj1 == null) || (obj2 == null))
        {
            return false;
        }
        if ((obj1 instanceof String) && (obj2 instanceof String))
        {
            return obj1.toString().trim().equals(obj2.toString().trim());
        }
        return obj1.equals(obj2);
    }

    /**
     * Creates a new instance through the class's no-argument constructor, then lets the subclass
     * copy its portable attributes onto it, so only those fields carry over from the XML object.
     */
    public Object cloneObjects (Object xmlObj) throws Exception
    {
        Object dbObj = xmlObj.getClass().newInstance();
        updatePortableAttributes(dbObj, xmlObj);
        return dbObj;
    }

    /**
     * Reads the object's own global id by reflection and fetches the stored object of the same
     * class; throws if the class lacks a public no-argument getGlobalId.
     */
    public Object getObjectByGlobalId(Object obj) throws Exception
    {
        return dataAccessMgr.getObjectByGlobalId(obj.getClass(),
            (String)obj.getClass().getMethod("getGlobalId", emptyClassObjects)
                                          .invoke(obj,emptyObjects));

    }

    /**
     * Default does no validation; subclasses may throw to reject a create.
     */
    public void validateForCreate(Object obj) throws Exception
    {
        ;
    }

    /**
     * Resolves the class by simple name under com.alvoto.vcrypt.bean, so a bean in another
     * package fails with ClassNotFoundException.
     */
    public Object getGlobalId(Object obj) throws Exception
    {
        String className = StringUtil.getSimpleClassName(obj.getClass());
        Class objClass = Class.forName("com.alvoto.vcrypt.bean." + className);
        Method getGlobalId =
            objClass.getMethod("getGlobalId", emptyClassObjects);
        return getGlobalId.invoke(obj, emptyObjects);
    }

    /**
     * Default display name and resource-bundle key are empty strings.
     */
    public Object getName(Object obj) throws Exception
    {
        return "";
    }

    public Object getNameRBKey(Object obj) throws Exception
    {
        return "";
    }

    public abstract Object toObject(Map snapshotObjTypePkIdObjMap,
                                    Map convertedObjectMap)
        throws Exception;

    public abstract void toXML(Document pDocument,
                               Element pParentNode,
                               Object pBeanObject) throws Exception;

    /**
     * Both methods report differences as a BeanDiff; the update variant also writes the XML values
     * onto the persistent object.
     */
    public abstract BeanDiff compareForPortableAttributes(Object pPersistentObj,
        Object pObjFromXML);

    public abstract BeanDiff updatePortableAttributes(Object pPersistentObj,
        Object pObjFromXML) throws Exception;

    public abstract boolean updateAllReferenceIds(Object obj) throws Exception;

    // Common methods for physical deletions below
    /**
     * Returns if the status field should be update
     * @return
     */
    public boolean isHavingStatus()
    {
        return true;
    }

    /**
     * Returns "status" while isHavingStatus is true and null when a subclass overrides it to
     * return false.
     */
    public String getStatusField()
    {
        if (isHavingStatus())
        {
            return "status";
        }
        return null;
    }

    /**
     * Default places no restriction on deletion.
     */
    public boolean canDelete(Object obj) throws AlvotoDBException
    {
        // Returns true if all basic eligibility conditions for delete are met.
        return true;
    }

    /**
     * Defaults: create and update return null, and delete does nothing.
     */
    public Object createObject(Object obj) throws Exception
    {
        return null;
    }

    public Object updateObject(Object obj) throws Exception
    {
        return null;
    }

    public void deleteObject(Object obj) throws Exception
    {
    }


}
