package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VTBaseIPProfile;
import com.alvoto.vcrypt.bean.VTCountryProfile;
import com.alvoto.vcrypt.bean.VTDeviceProfile;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTEntityOneMap;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.bean.VTEntityTrxMap;
import com.alvoto.vcrypt.bean.VTIPProfile;
import com.alvoto.vcrypt.bean.VTStateProfile;
import com.alvoto.vcrypt.bean.VTUserProfile;
import java.util.List;

/**
 * DB access object for VCrypt tracker.
 */
public class VCryptTrackerDataAccessBaseImpl extends
		DataAccessBaseImpl
{
	/**
	 * One logger is shared by every instance, and each read method checks isDebugEnabled first so
	 * that nothing is built when debug output is off.
	 */
	static Logger logger = Logger.getLogger(VCryptTrackerDataAccessBaseImpl.class);

    /**
     * fromIndex and numberOfObjects are handed straight to the database manager without any check
     * here, so their bounds and the behaviour past the end of the table are whatever getAllInRange
     * does.
     */
    public List getAllVTEntityOnesByRange(int fromIndex, int numberOfObjects,
        boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityOnesByRange");
        }

        return (List) databaseMgr.getAllInRange(VTEntityOne.class, fromIndex,
            numberOfObjects);
    }

    /**
     * A create time the caller already set is kept. Only when it is null are both create and
     * update time stamped with the transaction begin time. If the caller supplies a create time,
     * the update time is left exactly as the caller set it, even if null.
     */
    public VTEntityOneMap createVTEntityOneMap(VTEntityOneMap bean)
        throws AlvotoDBException {
        // Using the transaction begin time rather than the clock gives every row written in one
        // transaction the same timestamp, so a fresh row has create time equal to update time.
        if (bean.getCreateTime() == null) {
            bean.setCreateTime(databaseMgr.getTransactionBeginTime());
            bean.setUpdateTime(bean.getCreateTime());
        }

        // Use the returned object rather than the argument, since it is what the database manager
        // handed back after the insert.
        VTEntityOneMap obj = (VTEntityOneMap) databaseMgr.insert(bean);

        return obj;
    }

    /**
     * This deletes using the bean itself. The overload below deletes by primary key without the
     * caller loading the row first.
     */
    public void deleteVTEntityOneMap(VTEntityOneMap bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * This removes the row by its id alone, so no bean needs to be in memory.
     */
    public void deleteVTEntityOneMap(java.lang.Long mapId)
        throws AlvotoDBException {
        databaseMgr.delete(VTEntityOneMap.class, mapId);
    }

    /**
     * The update time is always replaced with the transaction begin time, whatever the caller set,
     * while the create time is passed through untouched.
     */
    public VTEntityOneMap setVTEntityOneMap(VTEntityOneMap bean)
        throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTEntityOneMap obj = (VTEntityOneMap) databaseMgr.update(bean);

        return obj;
    }

    /**
     * The result of get is cast to the bean type, so the id must belong to a VTEntityOneMap row.
     */
    public VTEntityOneMap getVTEntityOneMap(java.lang.Long mapId)
        throws AlvotoDBException {
        return (VTEntityOneMap) databaseMgr.get(VTEntityOneMap.class, mapId);
    }

    /**
     * This counts rows with a query instead of loading them. A null or empty result is logged as a
     * warning and reported as 0 rather than raising an error.
     */
    public int getAllVTEntityOneMapsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VTEntityOneMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTEntityOneMapsCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        // The first element holds the count. It is read as a Number because the driver may return
        // a Long or another numeric type, and intValue narrows it, so a count above
        // Integer.MAX_VALUE would not come back unchanged.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTEntityOneMaps() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityOneMaps");
        }

        // This loads every row of the table into memory. For large tables, prefer the count method
        // plus the ranged read.
        return (List) databaseMgr.getAll(VTEntityOneMap.class);
    }

    /**
     * This returns at most numberOfObjects rows starting at fromIndex. For example, 20 and 10 ask
     * for the eleventh page of ten. The bounds are not checked here.
     */
    public List getAllVTEntityOneMapsByRange(int fromIndex,
        int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityOneMapsByRange");
        }

        return (List) databaseMgr.getAllInRange(VTEntityOneMap.class,
            fromIndex, numberOfObjects);
    }

    /**
     * The rule is the same as for entity-one maps: a caller-supplied create time survives, and
     * only a null one causes both timestamps to be set from the transaction begin time.
     */
    public VTEntityTrxMap createVTEntityTrxMap(VTEntityTrxMap bean)
        throws AlvotoDBException {
        if (bean.getCreateTime() == null) {
            bean.setCreateTime(databaseMgr.getTransactionBeginTime());
            bean.setUpdateTime(bean.getCreateTime());
        }

        VTEntityTrxMap obj = (VTEntityTrxMap) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTEntityTrxMap(VTEntityTrxMap bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVTEntityTrxMap(java.lang.Long mapId)
        throws AlvotoDBException {
        databaseMgr.delete(VTEntityTrxMap.class, mapId);
    }

    /**
     * Every update restamps the update time from the transaction, and the create time is left as
     * it is.
     */
    public VTEntityTrxMap setVTEntityTrxMap(VTEntityTrxMap bean)
        throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTEntityTrxMap obj = (VTEntityTrxMap) databaseMgr.update(bean);

        return obj;
    }

    public VTEntityTrxMap getVTEntityTrxMap(java.lang.Long mapId)
        throws AlvotoDBException {
        return (VTEntityTrxMap) databaseMgr.get(VTEntityTrxMap.class, mapId);
    }

    /**
     * The empty-result and narrowing rules are the same as for the entity-one map count.
     */
    public int getAllVTEntityTrxMapsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VTEntityTrxMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTEntityTrxMapsCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTEntityTrxMaps() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityTrxMaps");
        }

        // Like the other getAll methods, this reads the whole table in one call.
        return (List) databaseMgr.getAll(VTEntityTrxMap.class);
    }

    public List getAllVTEntityTrxMapsByRange(int fromIndex,
        int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityTrxMapsByRange");
        }

        return (List) databaseMgr.getAllInRange(VTEntityTrxMap.class,
            fromIndex, numberOfObjects);
    }

    /**
     * This follows the same conditional stamping as the map tables, so imported profiles can keep
     * their original create time.
     */
    public VTEntityOneProfile createVTEntityOneProfile(VTEntityOneProfile bean)
        throws AlvotoDBException {
        if (bean.getCreateTime() == null) {
            bean.setCreateTime(databaseMgr.getTransactionBeginTime());
            bean.setUpdateTime(bean.getCreateTime());
        }

        VTEntityOneProfile obj = (VTEntityOneProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTEntityOneProfile(VTEntityOneProfile bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVTEntityOneProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        databaseMgr.delete(VTEntityOneProfile.class, profileId);
    }

    /**
     * Every update restamps the update time from the transaction, and the create time is left as
     * it is.
     */
    public VTEntityOneProfile setVTEntityOneProfile(VTEntityOneProfile bean)
        throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTEntityOneProfile obj = (VTEntityOneProfile) databaseMgr.update(bean);

        return obj;
    }

    public VTEntityOneProfile getVTEntityOneProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        return (VTEntityOneProfile) databaseMgr.get(VTEntityOneProfile.class,
            profileId);
    }

    /**
     * The empty-result and narrowing rules are the same as for the entity-one map count.
     */
    public int getAllVTEntityOneProfilesCount() throws AlvotoDBException {
        String queryString = "select count(*) from VTEntityOneProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTEntityOneProfilesCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTEntityOneProfiles() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityOneProfiles");
        }

        // Like the other getAll methods, this reads the whole table in one call.
        return (List) databaseMgr.getAll(VTEntityOneProfile.class);
    }

    public List getAllVTEntityOneProfilesByRange(int fromIndex,
        int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityOneProfilesByRange");
        }

        return (List) databaseMgr.getAllInRange(VTEntityOneProfile.class,
            fromIndex, numberOfObjects);
    }

    /**
     * Unlike the entity-one create methods, this always overwrites the create time, so any value
     * the caller set is lost and both timestamps equal the transaction begin time.
     */
    public VTUserProfile createVTUserProfile(VTUserProfile bean)
        throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        VTUserProfile obj = (VTUserProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTUserProfile(VTUserProfile bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVTUserProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        databaseMgr.delete(VTUserProfile.class, profileId);
    }

    /**
     * Every update restamps the update time from the transaction, and the create time is left as
     * it is.
     */
    public VTUserProfile setVTUserProfile(VTUserProfile bean)
        throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTUserProfile obj = (VTUserProfile) databaseMgr.update(bean);

        return obj;
    }

    public VTUserProfile getVTUserProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        return (VTUserProfile) databaseMgr.get(VTUserProfile.class, profileId);
    }

    /**
     * The empty-result and narrowing rules are the same as for the entity-one map count.
     */
    public int getAllVTUserProfilesCount() throws AlvotoDBException {
        String queryString = "select count(*) from VTUserProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTUserProfilesCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTUserProfiles() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTUserProfiles");
        }

        // Like the other getAll methods, this reads the whole table in one call.
        return (List) databaseMgr.getAll(VTUserProfile.class);
    }

    public List getAllVTUserProfilesByRange(int fromIndex, int numberOfObjects,
        boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTUserProfilesByRange");
        }

        return (List) databaseMgr.getAllInRange(VTUserProfile.class, fromIndex,
            numberOfObjects);
    }

    /**
     * The create time is overwritten unconditionally here, the same as for user profiles.
     */
    public VTDeviceProfile createVTDeviceProfile(VTDeviceProfile bean)
        throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        VTDeviceProfile obj = (VTDeviceProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTDeviceProfile(VTDeviceProfile bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVTDeviceProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        databaseMgr.delete(VTDeviceProfile.class, profileId);
    }

    /**
     * Every update restamps the update time from the transaction, and the create time is left as
     * it is.
     */
    public VTDeviceProfile setVTDeviceProfile(VTDeviceProfile bean)
        throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTDeviceProfile obj = (VTDeviceProfile) databaseMgr.update(bean);

        return obj;
    }

    public VTDeviceProfile getVTDeviceProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        return (VTDeviceProfile) databaseMgr.get(VTDeviceProfile.class,
            profileId);
    }

    /**
     * The empty-result and narrowing rules are the same as for the entity-one map count.
     */
    public int getAllVTDeviceProfilesCount() throws AlvotoDBException {
        String queryString = "select count(*) from VTDeviceProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTDeviceProfilesCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTDeviceProfiles() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDeviceProfiles");
        }

        // Like the other getAll methods, this reads the whole table in one call.
        return (List) databaseMgr.getAll(VTDeviceProfile.class);
    }

    public List getAllVTDeviceProfilesByRange(int fromIndex,
        int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDeviceProfilesByRange");
        }

        return (List) databaseMgr.getAllInRange(VTDeviceProfile.class,
            fromIndex, numberOfObjects);
    }

    /**
     * The create time is overwritten unconditionally here, the same as for user profiles.
     */
    public VTIPProfile createVTIPProfile(VTIPProfile bean)
        throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        VTIPProfile obj = (VTIPProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTIPProfile(VTIPProfile bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVTIPProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        databaseMgr.delete(VTIPProfile.class, profileId);
    }

    /**
     * Every update restamps the update time from the transaction, and the create time is left as
     * it is.
     */
    public VTIPProfile setVTIPProfile(VTIPProfile bean)
        throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTIPProfile obj = (VTIPProfile) databaseMgr.update(bean);

        return obj;
    }

    public VTIPProfile getVTIPProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        return (VTIPProfile) databaseMgr.get(VTIPProfile.class, profileId);
    }

    /**
     * The empty-result and narrowing rules are the same as for the entity-one map count.
     */
    public int getAllVTIPProfilesCount() throws AlvotoDBException {
        String queryString = "select count(*) from VTIPProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTIPProfilesCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTIPProfiles() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTIPProfiles");
        }

        // Like the other getAll methods, this reads the whole table in one call.
        return (List) databaseMgr.getAll(VTIPProfile.class);
    }

    public List getAllVTIPProfilesByRange(int fromIndex, int numberOfObjects,
        boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTIPProfilesByRange");
        }

        return (List) databaseMgr.getAllInRange(VTIPProfile.class, fromIndex,
            numberOfObjects);
    }

    /**
     * The create time is overwritten unconditionally here, the same as for user profiles.
     */
    public VTBaseIPProfile createVTBaseIPProfile(VTBaseIPProfile bean)
        throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        VTBaseIPProfile obj = (VTBaseIPProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTBaseIPProfile(VTBaseIPProfile bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVTBaseIPProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        databaseMgr.delete(VTBaseIPProfile.class, profileId);
    }

    /**
     * Every update restamps the update time from the transaction, and the create time is left as
     * it is.
     */
    public VTBaseIPProfile setVTBaseIPProfile(VTBaseIPProfile bean)
        throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTBaseIPProfile obj = (VTBaseIPProfile) databaseMgr.update(bean);

        return obj;
    }

    public VTBaseIPProfile getVTBaseIPProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        return (VTBaseIPProfile) databaseMgr.get(VTBaseIPProfile.class,
            profileId);
    }

    /**
     * The empty-result and narrowing rules are the same as for the entity-one map count.
     */
    public int getAllVTBaseIPProfilesCount() throws AlvotoDBException {
        String queryString = "select count(*) from VTBaseIPProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTBaseIPProfilesCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTBaseIPProfiles() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTBaseIPProfiles");
        }

        // Like the other getAll methods, this reads the whole table in one call.
        return (List) databaseMgr.getAll(VTBaseIPProfile.class);
    }

    public List getAllVTBaseIPProfilesByRange(int fromIndex,
        int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTBaseIPProfilesByRange");
        }

        return (List) databaseMgr.getAllInRange(VTBaseIPProfile.class,
            fromIndex, numberOfObjects);
    }

    /**
     * The create time is overwritten unconditionally here, the same as for user profiles.
     */
    public VTCountryProfile createVTCountryProfile(VTCountryProfile bean)
        throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        VTCountryProfile obj = (VTCountryProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTCountryProfile(VTCountryProfile bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVTCountryProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        databaseMgr.delete(VTCountryProfile.class, profileId);
    }

    /**
     * Every update restamps the update time from the transaction, and the create time is left as
     * it is.
     */
    public VTCountryProfile setVTCountryProfile(VTCountryProfile bean)
        throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTCountryProfile obj = (VTCountryProfile) databaseMgr.update(bean);

        return obj;
    }

    public VTCountryProfile getVTCountryProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        return (VTCountryProfile) databaseMgr.get(VTCountryProfile.class,
            profileId);
    }

    /**
     * The empty-result and narrowing rules are the same as for the entity-one map count.
     */
    public int getAllVTCountryProfilesCount() throws AlvotoDBException {
        String queryString = "select count(*) from VTCountryProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTCountryProfilesCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTCountryProfiles() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTCountryProfiles");
        }

        // Like the other getAll methods, this reads the whole table in one call.
        return (List) databaseMgr.getAll(VTCountryProfile.class);
    }

    public List getAllVTCountryProfilesByRange(int fromIndex,
        int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTCountryProfilesByRange");
        }

        return (List) databaseMgr.getAllInRange(VTCountryProfile.class,
            fromIndex, numberOfObjects);
    }

    /**
     * The create time is overwritten unconditionally here, the same as for user profiles.
     */
    public VTStateProfile createVTStateProfile(VTStateProfile bean)
        throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        VTStateProfile obj = (VTStateProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTStateProfile(VTStateProfile bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVTStateProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        databaseMgr.delete(VTStateProfile.class, profileId);
    }

    /**
     * Every update restamps the update time from the transaction, and the create time is left as
     * it is.
     */
    public VTStateProfile setVTStateProfile(VTStateProfile bean)
        throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTStateProfile obj = (VTStateProfile) databaseMgr.update(bean);

        return obj;
    }

}
