/*
 * Singleton that keeps every user group in memory, in one table by name and one by id, filled when
 * the instance is built. The instance registers itself with DBCacheMonitor, which calls
 * processRequest to reload the tables when the user-group cache type changes. A lookup that misses
 * both tables goes straight to the data access layer.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VCryptUserGroup;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class AlvotoCacheMgr implements GenericCallBack {

    // Singleton Access
    static Logger logger = Logger.getLogger(AlvotoCacheMgr.class);
    /**
     * Guards only the creation of the single instance in getInstance.
     */
    private static final Object lock = new Object();
    private static AlvotoCacheMgr theInstance = null;

    protected VCryptDataAccessMgr dataAccessMgr = null;
    protected VCryptUserDataAccess userDataAccess = null; // user related queries

    UserDefEnum valueTypeEnum = null;

    Hashtable vcryptUserGroupsListByName = new Hashtable();
    Hashtable vcryptUserGroupsListById = new Hashtable();
    List vcryptUserGroupList = null;

    // cache types
    Integer vcryptUserGroupCacheType = null;
    static UserDefEnum listCacheTypeEnum = UserDefEnum
            .getEnum("value.list.cache.type.enum");


    private AlvotoCacheMgr( ) throws AlvotoDBException {

        valueTypeEnum = UserDefEnum.getEnum("value.type.enum");

        // Numeric id of the user-group cache type, used both to register with the monitor and to
        // filter events in processRequest.
        vcryptUserGroupCacheType =
            new Integer( UserDefEnum.getElementValue(
                    "vcrypt.cache.type.enum",
                    "vcrypt_user_groups"));

        dataAccessMgr = new VCryptDataAccessMgr();
        userDataAccess = dataAccessMgr.getVCryptUserDataAccess();

        // Runs after userDataAccess is set, because the load queries through it.
        loadAllVCryptUserGroups();

        // monitor cache
        DBCacheMonitor dbCacheMonitor = DBCacheMonitor.getInstance();

        dbCacheMonitor.monitorCache(vcryptUserGroupCacheType, this);
    }

    public static AlvotoCacheMgr getInstance() throws AlvotoDBException{

        // Once the instance exists it is returned without locking, and the second null check
        // inside the lock stops two threads from each building one.
        if (theInstance != null)
            return theInstance;

        synchronized (lock) {
            if (theInstance==null)
                theInstance = new AlvotoCacheMgr();
        }
        return theInstance;
    }


    public VCryptUserGroup getVCryptUserGroupByName(String groupName)
    throws AlvotoDBException{

        // A null name logs a warning with the caller's stack trace and returns null rather than
        // throwing.
        if (groupName == null) {
                        Throwable t = new Throwable();
                        t.fillInStackTrace();
                        logger.warn("groupName is null.",t);
            return null;
                }

        VCryptUserGroup userGroup = (VCryptUserGroup)
        vcryptUserGroupsListByName.get(groupName);

        // On a miss the group is read from the database, and the result is not added to the
        // tables.
        if (userGroup == null) {
            return userDataAccess.getVCryptUserGroupByName(groupName);
        } else {
            return userGroup;
        }
    }

    public VCryptUserGroup getVCryptUserGroupById(Long groupId)
    throws AlvotoDBException{

                if (groupId == null) {
                        Throwable t = new Throwable();
                        t.fillInStackTrace();
                        logger.warn("groupId is null.", t);
                        return null;
                }

        VCryptUserGroup userGroup = (VCryptUserGroup)
        vcryptUserGroupsListById.get(groupId);

        if (userGroup == null) {
            return userDataAccess.getVCryptUserGroup(groupId);
        } else {
            return userGroup;
        }
    }

    public List getVCryptUserGroupList( ){
        // Gives the list from the last load, which stays null if the first load failed before the
        // list was assigned.
        return vcryptUserGroupList;
    }

    /**
     * Reload entire user group cache.
     */
    private void loadAllVCryptUserGroups() {

        try {
            Hashtable tmpNameTable = new Hashtable();
            Hashtable tmpIdTable = new Hashtable();

            // The list is replaced at once, while the two tables are swapped in only after both
            // are fully built, so lookups see either the old or the new tables.
            vcryptUserGroupList =
            userDataAccess.getAllVCryptUserGroups();

            // Build lookup tables of user groups by group name and by group id
            Iterator iter = vcryptUserGroupList.iterator();
            while (iter.hasNext()) {
                VCryptUserGroup obj = (VCryptUserGroup) iter.next();
                tmpNameTable.put(obj.getGroupName(), obj);
                tmpIdTable.put(obj.getUserGroupId(), obj);
            }

            vcryptUserGroupsListByName = tmpNameTable;
            vcryptUserGroupsListById = tmpIdTable;

        } catch (Throwable t) {
            // Any failure is logged and swallowed, so the previous tables stay in use and the
            // constructor does not fail.
            logger.error(
                "Error while loading VCryptUserGroups into cache.",
                t);
        }
    }

    /**
     * @see com.alvoto.common.util.GenericCallBack#processRequest(java.lang.String, java.lang.Object)
     */
    public void processRequest(String eventId, Object obj) {
        logger.info("Cache update for rule instances. eventId=" + eventId +
                ", obj=" + obj);

        // The event object is cast to VCacheStatus, and any other type throws ClassCastException.
        Integer cacheType =
            new Integer(((VCacheStatus) obj).getCacheType());

        if (cacheType.equals(vcryptUserGroupCacheType)) {
            loadAllVCryptUserGroups();
        } else {
            // Events for any other cache type change nothing.
            logger.fatal("Invalid processRequest.eventId=" + eventId
                    + ", obj=" + obj);
        }
    }

}
