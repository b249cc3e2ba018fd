package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VAdminUser;
import com.alvoto.vcrypt.bean.VAdminUserGroup;
import com.alvoto.vcrypt.bean.VAdminUserGroupHist;
import com.alvoto.vcrypt.bean.VAdminUserGroupMap;
import com.alvoto.vcrypt.bean.VAdminUserGroupMapHist;
import com.alvoto.vcrypt.bean.VAdminUserHist;
import com.alvoto.vcrypt.bean.VAdminUserProfile;
import com.alvoto.vcrypt.bean.VAdminUserProfileHist;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCSRCaseHist;
import com.alvoto.vcrypt.bean.VCaseActionLogSessionMap;
import com.alvoto.vcrypt.bean.VCaseMap;
import com.alvoto.vcrypt.bean.VCaseMapHist;

import java.util.Date;
import java.util.List;

/**
 * Data access object interface for csr
 */
public interface VCryptCSRDataAccessBaseIntf {

    /**
     * Adds the specified instance of the VCSRCase object to the persistent data store. The instance must not have an identifier already.
     *
     * @param inCSRCase the instance to create as an entity
     * @return the updated instance that has been created
     */
    VCSRCase createVCSRCase(VCSRCase inCSRCase) throws AlvotoDBException;

    /**
     * Deletes the specified instance of the VCSRCase object to the persistent data store.
     *
     * @param inCSRCase the instance to delete
     */
    void deleteVCSRCase(VCSRCase inCSRCase) throws AlvotoDBException;

    /**
     * Overload of the delete that takes the entity, keyed by identifier alone, so a caller holding
     * only the id of a VCSRCase need not load the record first. It declares no result, so a caller
     * cannot tell from the return whether a record with that id existed; any failure of the data
     * store surfaces as AlvotoDBException.
     */
    void deleteVCSRCase(Long inID) throws AlvotoDBException;

    /**
     * Updates the specified instance of the VCSRCase object in the persistent data store.
     *
     * @param inCSRCase the instance to update
     * @return the updated instance that was updated
     */
    VCSRCase setVCSRCase(VCSRCase inCSRCase) throws AlvotoDBException;

    /**
     * Returns a instance of the VCSRCase with the specified identifier.
     *
     * @param inId the identifier of the record to fetch
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VCSRCase getVCSRCase(Long inId) throws AlvotoDBException;

    /**
     * Returns the number of all VCSRCase objects present in the system.
     *
     * @return the total number of all VCSRCase objects present in the system.
     */
    int getAllVCSRCasesCount() throws AlvotoDBException;

    /**
     * Returns a List of all VCSRCase objects present in the system.
     *
     * @return the list containing all VCSRCase objects present in the system.
     */
    List getAllVCSRCases() throws AlvotoDBException;

    /**
     * Returns a List of all VCSRCase objects present in the system.
     *
     * @param inStartIndex
     * @param inEndIndex
     * @param inCountFlag
     * @return the list of objects starting at the inStartIndex and ending at inEndIndex containing all VCSRCase objects present in the system.
     */
    List getAllVCSRCasesByRange(int inStartIndex, int inEndIndex, boolean inCountFlag) throws AlvotoDBException;


    /**
     * Adds the specified instance of the VCSRCaseHist object to the persistent data store. The instance must not have an identifier already.
     *
     * @param inCSRCaseHist the instance to create as an entity
     * @return the updated instance that has been created
     */
    VCSRCaseHist createVCSRCaseHist(VCSRCaseHist inCSRCaseHist) throws AlvotoDBException;

    /**
     * Deletes the specified instance of the VCSRCaseHist object to the persistent data store.
     *
     * @param inCSRCaseHist the instance to delete
     */
    void deleteVCSRCaseHist(VCSRCaseHist inCSRCaseHist) throws AlvotoDBException;

    /**
     * Deletes the VCSRCaseHist row with the given identifier without first loading it. The history
     * rows are what getVCSRCaseHistByObjectId searches for the version of a case at or before a
     * date, so removing one here changes what that lookup returns for the dates the row covered.
     * Declared void, so whether a row was found is not reported.
     */
    void deleteVCSRCaseHist(Long inID) throws AlvotoDBException;

    /**
     * Updates the specified instance of the VCSRCaseHist object in the persistent data store.
     *
     * @param inCSRCaseHist the instance to update
     * @return the updated instance that was updated
     */
    VCSRCaseHist setVCSRCaseHist(VCSRCaseHist inCSRCaseHist) throws AlvotoDBException;

    /**
     * Returns a instance of the VCSRCaseHist with the specified identifier.
     *
     * @param inId the identifier of the record to fetch
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VCSRCaseHist getVCSRCaseHist(Long inId) throws AlvotoDBException;

    /**
     * Returns the number of all VCSRCaseHist objects present in the system.
     *
     * @return the total number of all VCSRCaseHist objects present in the system.
     */
    int getAllVCSRCaseHistsCount() throws AlvotoDBException;

    /**
     * Returns a List of all VCSRCaseHist objects present in the system.
     *
     * @return the list containing all VCSRCaseHist objects present in the system.
     */
    List getAllVCSRCaseHists() throws AlvotoDBException;

    /**
     * Returns a List of all VCSRCaseHist objects present in the system.
     *
     * @param inStartIndex
     * @param inEndIndex
     * @param inCountFlag
     * @return the list of objects starting at the inStartIndex and ending at inEndIndex containing all VCSRCaseHist objects present in the system.
     */
    List getAllVCSRCaseHistsByRange(int inStartIndex, int inEndIndex, boolean inCountFlag) throws AlvotoDBException;


    /**
     * Rebuilds the shadow table by going through the real table and entering any changes that might have been missed.
     */
    void rebuildShadowVCSRCase() throws AlvotoDBException;

    /**
     * Returns a instance of the VCSRCaseHist with the specified bankvcryptCase identifier and at or before the specified date.
     *
     * @param inObjectId the identifier of the record to fetch
     * @param inCreated  the date to fetch the record for
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VCSRCaseHist getVCSRCaseHistByObjectId(Long inObjectId, Date inCreated) throws AlvotoDBException;

    /**
     * Adds the specified instance of the VCaseActionLogSessionMap object to the persistent data store. The instance must not have an identifier already.
     *
     * @param inCaseActionLogSessionMap the instance to create as an entity
     * @return the updated instance that has been created
     */
    VCaseActionLogSessionMap createVCaseActionLogSessionMap(VCaseActionLogSessionMap inCaseActionLogSessionMap) throws AlvotoDBException;

    /**
     * Deletes the specified instance of the VCaseActionLogSessionMap object to the persistent data store.
     *
     * @param inCaseActionLogSessionMap the instance to delete
     */
    void deleteVCaseActionLogSessionMap(VCaseActionLogSessionMap inCaseActionLogSessionMap) throws AlvotoDBException;

    /**
     * Deletes the VCaseActionLogSessionMap with the given identifier, the id-only counterpart of
     * the delete that takes the entity. Unlike the case, map and admin user types, this one
     * declares no history type or rebuildShadow method in this interface, so no shadow table here
     * is kept in step with it. Failures surface as AlvotoDBException.
     */
    void deleteVCaseActionLogSessionMap(Long inID) throws AlvotoDBException;

    /**
     * Updates the specified instance of the VCaseActionLogSessionMap object in the persistent data store.
     *
     * @param inCaseActionLogSessionMap the instance to update
     * @return the updated instance that was updated
     */
    VCaseActionLogSessionMap setVCaseActionLogSessionMap(VCaseActionLogSessionMap inCaseActionLogSessionMap) throws AlvotoDBException;

    /**
     * Returns a instance of the VCaseActionLogSessionMap with the specified identifier.
     *
     * @param inId the identifier of the record to fetch
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VCaseActionLogSessionMap getVCaseActionLogSessionMap(Long inId) throws AlvotoDBException;

    /**
     * Returns the number of all VCaseActionLogSessionMap objects present in the system.
     *
     * @return the total number of all VCaseActionLogSessionMap objects present in the system.
     */
    int getAllVCaseActionLogSessionMapsCount() throws AlvotoDBException;

    /**
     * Returns a List of all VCaseActionLogSessionMap objects present in the system.
     *
     * @return the list containing all VCaseActionLogSessionMap objects present in the system.
     */
    List getAllVCaseActionLogSessionMaps() throws AlvotoDBException;

    /**
     * Returns a List of all VCaseActionLogSessionMap objects present in the system.
     *
     * @param inStartIndex
     * @param inEndIndex
     * @param inCountFlag
     * @return the list of objects starting at the inStartIndex and ending at inEndIndex containing all VCaseActionLogSessionMap objects present in the system.
     */
    List getAllVCaseActionLogSessionMapsByRange(int inStartIndex, int inEndIndex, boolean inCountFlag) throws AlvotoDBException;


    /**
     * Adds the specified instance of the VCaseMap object to the persistent data store. The instance must not have an identifier already.
     *
     * @param inCaseMap the instance to create as an entity
     * @return the updated instance that has been created
     */
    VCaseMap createVCaseMap(VCaseMap inCaseMap) throws AlvotoDBException;

    /**
     * Deletes the specified instance of the VCaseMap object to the persistent data store.
     *
     * @param inCaseMap the instance to delete
     */
    void deleteVCaseMap(VCaseMap inCaseMap) throws AlvotoDBException;

    /**
     * Deletes the VCaseMap with the given identifier without loading it first. VCaseMap has a
     * matching VCaseMapHist type and a rebuildShadowVCaseMap method, which scans the real table
     * and enters any changes the shadow table missed; that rebuild is the method this interface
     * offers for bringing history back in line with the real rows after direct changes.
     */
    void deleteVCaseMap(Long inID) throws AlvotoDBException;

    /**
     * Updates the specified instance of the VCaseMap object in the persistent data store.
     *
     * @param inCaseMap the instance to update
     * @return the updated instance that was updated
     */
    VCaseMap setVCaseMap(VCaseMap inCaseMap) throws AlvotoDBException;

    /**
     * Returns a instance of the VCaseMap with the specified identifier.
     *
     * @param inId the identifier of the record to fetch
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VCaseMap getVCaseMap(Long inId) throws AlvotoDBException;

    /**
     * Returns the number of all VCaseMap objects present in the system.
     *
     * @return the total number of all VCaseMap objects present in the system.
     */
    int getAllVCaseMapsCount() throws AlvotoDBException;

    /**
     * Returns a List of all VCaseMap objects present in the system.
     *
     * @return the list containing all VCaseMap objects present in the system.
     */
    List getAllVCaseMaps() throws AlvotoDBException;

    /**
     * Returns a List of all VCaseMap objects present in the system.
     *
     * @param inStartIndex
     * @param inEndIndex
     * @param inCountFlag
     * @return the list of objects starting at the inStartIndex and ending at inEndIndex containing all VCaseMap objects present in the system.
     */
    List getAllVCaseMapsByRange(int inStartIndex, int inEndIndex, boolean inCountFlag) throws AlvotoDBException;


    /**
     * Adds the specified instance of the VCaseMapHist object to the persistent data store. The instance must not have an identifier already.
     *
     * @param inCaseMapHist the instance to create as an entity
     * @return the updated instance that has been created
     */
    VCaseMapHist createVCaseMapHist(VCaseMapHist inCaseMapHist) throws AlvotoDBException;

    /**
     * Deletes the specified instance of the VCaseMapHist object to the persistent data store.
     *
     * @param inCaseMapHist the instance to delete
     */
    void deleteVCaseMapHist(VCaseMapHist inCaseMapHist) throws AlvotoDBException;

    /**
     * Deletes the VCaseMapHist row with the given identifier. getVCaseMapHistByObjectId returns
     * the record at or before a given date, so deleting a row here can make that lookup return an
     * earlier version or null for dates the row used to answer. The method is void and reports
     * nothing about whether the row existed.
     */
    void deleteVCaseMapHist(Long inID) throws AlvotoDBException;

    /**
     * Updates the specified instance of the VCaseMapHist object in the persistent data store.
     *
     * @param inCaseMapHist the instance to update
     * @return the updated instance that was updated
     */
    VCaseMapHist setVCaseMapHist(VCaseMapHist inCaseMapHist) throws AlvotoDBException;

    /**
     * Returns a instance of the VCaseMapHist with the specified identifier.
     *
     * @param inId the identifier of the record to fetch
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VCaseMapHist getVCaseMapHist(Long inId) throws AlvotoDBException;

    /**
     * Returns the number of all VCaseMapHist objects present in the system.
     *
     * @return the total number of all VCaseMapHist objects present in the system.
     */
    int getAllVCaseMapHistsCount() throws AlvotoDBException;

    /**
     * Returns a List of all VCaseMapHist objects present in the system.
     *
     * @return the list containing all VCaseMapHist objects present in the system.
     */
    List getAllVCaseMapHists() throws AlvotoDBException;

    /**
     * Returns a List of all VCaseMapHist objects present in the system.
     *
     * @param inStartIndex
     * @param inEndIndex
     * @param inCountFlag
     * @return the list of objects starting at the inStartIndex and ending at inEndIndex containing all VCaseMapHist objects present in the system.
     */
    List getAllVCaseMapHistsByRange(int inStartIndex, int inEndIndex, boolean inCountFlag) throws AlvotoDBException;


    /**
     * Rebuilds the shadow table by going through the real table and entering any changes that might have been missed.
     */
    void rebuildShadowVCaseMap() throws AlvotoDBException;

    /**
     * Returns a instance of the VCaseMapHist with the specified case identifier and at or before the specified date.
     *
     * @param inObjectId the identifier of the record to fetch
     * @param inCreated  the date to fetch the record for
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VCaseMapHist getVCaseMapHistByObjectId(Long inObjectId, Date inCreated) throws AlvotoDBException;

    /**
     * Adds the specified instance of the VAdminUser object to the persistent data store. The instance must not have an identifier already.
     *
     * @param inAdminUser the instance to create as an entity
     * @return the updated instance that has been created
     */
    VAdminUser createVAdminUser(VAdminUser inAdminUser) throws AlvotoDBException;

    /**
     * Deletes the specified instance of the VAdminUser object to the persistent data store.
     *
     * @param inAdminUser the instance to delete
     */
    void deleteVAdminUser(VAdminUser inAdminUser) throws AlvotoDBException;

    /**
     * Deletes the VAdminUser with the given identifier, the id-only form of deleteVAdminUser.
     * VAdminUser is tracked in a shadow table through VAdminUserHist, and rebuildShadowVAdminUser
     * scans the real table and enters any changes that table missed. Any failure is reported only
     * as AlvotoDBException.
     */
    void deleteVAdminUser(Long inID) throws AlvotoDBException;

    /**
     * Updates the specified instance of the VAdminUser object in the persistent data store.
     *
     * @param inAdminUser the instance to update
     * @return the updated instance that was updated
     */
    VAdminUser setVAdminUser(VAdminUser inAdminUser) throws AlvotoDBException;

    /**
     * Returns a instance of the VAdminUser with the specified identifier.
     *
     * @param inId the identifier of the record to fetch
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VAdminUser getVAdminUser(Long inId) throws AlvotoDBException;

    /**
     * Returns the number of all VAdminUser objects present in the system.
     *
     * @return the total number of all VAdminUser objects present in the system.
     */
    int getAllVAdminUsersCount() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUser objects present in the system.
     *
     * @return the list containing all VAdminUser objects present in the system.
     */
    List getAllVAdminUsers() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUser objects present in the system.
     *
     * @param inStartIndex
     * @param inEndIndex
     * @param inCountFlag
     * @return the list of objects starting at the inStartIndex and ending at inEndIndex containing all VAdminUser objects present in the system.
     */
    List getAllVAdminUsersByRange(int inStartIndex, int inEndIndex, boolean inCountFlag) throws AlvotoDBException;


    /**
     * Adds the specified instance of the VAdminUserHist object to the persistent data store. The instance must not have an identifier already.
     *
     * @param inAdminUserHist the instance to create as an entity
     * @return the updated instance that has been created
     */
    VAdminUserHist createVAdminUserHist(VAdminUserHist inAdminUserHist) throws AlvotoDBException;

    /**
     * Deletes the specified instance of the VAdminUserHist object to the persistent data store.
     *
     * @param inAdminUserHist the instance to delete
     */
    void deleteVAdminUserHist(VAdminUserHist inAdminUserHist) throws AlvotoDBException;

    /**
     * Deletes the VAdminUserHist row with the given identifier. These rows answer
     * getVAdminUserHistByObjectId, which returns the version at or before a date, or null when
     * there is none, so removing one can leave a date with no version or make the lookup return an
     * earlier one. No result is returned to say whether a row was removed.
     */
    void deleteVAdminUserHist(Long inID) throws AlvotoDBException;

    /**
     * Updates the specified instance of the VAdminUserHist object in the persistent data store.
     *
     * @param inAdminUserHist the instance to update
     * @return the updated instance that was updated
     */
    VAdminUserHist setVAdminUserHist(VAdminUserHist inAdminUserHist) throws AlvotoDBException;

    /**
     * Returns a instance of the VAdminUserHist with the specified identifier.
     *
     * @param inId the identifier of the record to fetch
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VAdminUserHist getVAdminUserHist(Long inId) throws AlvotoDBException;

    /**
     * Returns the number of all VAdminUserHist objects present in the system.
     *
     * @return the total number of all VAdminUserHist objects present in the system.
     */
    int getAllVAdminUserHistsCount() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserHist objects present in the system.
     *
     * @return the list containing all VAdminUserHist objects present in the system.
     */
    List getAllVAdminUserHists() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserHist objects present in the system.
     *
     * @param inStartIndex
     * @param inEndIndex
     * @param inCountFlag
     * @return the list of objects starting at the inStartIndex and ending at inEndIndex containing all VAdminUserHist objects present in the system.
     */
    List getAllVAdminUserHistsByRange(int inStartIndex, int inEndIndex, boolean inCountFlag) throws AlvotoDBException;


    /**
     * Rebuilds the shadow table by going through the real table and entering any changes that might have been missed.
     */
    void rebuildShadowVAdminUser() throws AlvotoDBException;

    /**
     * Returns a instance of the VAdminUserHist with the specified bankvcryptUser identifier and at or before the specified date.
     *
     * @param inObjectId the identifier of the record to fetch
     * @param inCreated  the date to fetch the record for
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VAdminUserHist getVAdminUserHistByObjectId(Long inObjectId, Date inCreated) throws AlvotoDBException;

    /**
     * Adds the specified instance of the VAdminUserGroup object to the persistent data store. The instance must not have an identifier already.
     *
     * @param inAdminUserGroup the instance to create as an entity
     * @return the updated instance that has been created
     */
    VAdminUserGroup createVAdminUserGroup(VAdminUserGroup inAdminUserGroup) throws AlvotoDBException;

    /**
     * Deletes the specified instance of the VAdminUserGroup object to the persistent data store.
     *
     * @param inAdminUserGroup the instance to delete
     */
    void deleteVAdminUserGroup(VAdminUserGroup inAdminUserGroup) throws AlvotoDBException;

    /**
     * Deletes the VAdminUserGroup with the given identifier without loading it. The group has a
     * history type, VAdminUserGroupHist, and its own rebuildShadowVAdminUserGroup. Membership is
     * held separately in VAdminUserGroupMap rows, which this interface manages through their own
     * create, update and delete methods.
     */
    void deleteVAdminUserGroup(Long inID) throws AlvotoDBException;

    /**
     * Updates the specified instance of the VAdminUserGroup object in the persistent data store.
     *
     * @param inAdminUserGroup the instance to update
     * @return the updated instance that was updated
     */
    VAdminUserGroup setVAdminUserGroup(VAdminUserGroup inAdminUserGroup) throws AlvotoDBException;

    /**
     * Returns a instance of the VAdminUserGroup with the specified identifier.
     *
     * @param inId the identifier of the record to fetch
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VAdminUserGroup getVAdminUserGroup(Long inId) throws AlvotoDBException;

    /**
     * Returns the number of all VAdminUserGroup objects present in the system.
     *
     * @return the total number of all VAdminUserGroup objects present in the system.
     */
    int getAllVAdminUserGroupsCount() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserGroup objects present in the system.
     *
     * @return the list containing all VAdminUserGroup objects present in the system.
     */
    List getAllVAdminUserGroups() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserGroup objects present in the system.
     *
     * @param inStartIndex
     * @param inEndIndex
     * @param inCountFlag
     * @return the list of objects starting at the inStartIndex and ending at inEndIndex containing all VAdminUserGroup objects present in the system.
     */
    List getAllVAdminUserGroupsByRange(int inStartIndex, int inEndIndex, boolean inCountFlag) throws AlvotoDBException;


    /**
     * Adds the specified instance of the VAdminUserGroupHist object to the persistent data store. The instance must not have an identifier already.
     *
     * @param inAdminUserGroupHist the instance to create as an entity
     * @return the updated instance that has been created
     */
    VAdminUserGroupHist createVAdminUserGroupHist(VAdminUserGroupHist inAdminUserGroupHist) throws AlvotoDBException;

    /**
     * Deletes the specified instance of the VAdminUserGroupHist object to the persistent data store.
     *
     * @param inAdminUserGroupHist the instance to delete
     */
    void deleteVAdminUserGroupHist(VAdminUserGroupHist inAdminUserGroupHist) throws AlvotoDBException;

    /**
     * Deletes the VAdminUserGroupHist row with the given identifier.
     * getVAdminUserGroupHistByObjectId returns the record at or before a date, or null when there
     * is none, so deleting a row here changes which version, if any, that lookup finds for the
     * dates the row covered. The method is void.
     */
    void deleteVAdminUserGroupHist(Long inID) throws AlvotoDBException;

    /**
     * Updates the specified instance of the VAdminUserGroupHist object in the persistent data store.
     *
     * @param inAdminUserGroupHist the instance to update
     * @return the updated instance that was updated
     */
    VAdminUserGroupHist setVAdminUserGroupHist(VAdminUserGroupHist inAdminUserGroupHist) throws AlvotoDBException;

    /**
     * Returns a instance of the VAdminUserGroupHist with the specified identifier.
     *
     * @param inId the identifier of the record to fetch
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VAdminUserGroupHist getVAdminUserGroupHist(Long inId) throws AlvotoDBException;

    /**
     * Returns the number of all VAdminUserGroupHist objects present in the system.
     *
     * @return the total number of all VAdminUserGroupHist objects present in the system.
     */
    int getAllVAdminUserGroupHistsCount() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserGroupHist objects present in the system.
     *
     * @return the list containing all VAdminUserGroupHist objects present in the system.
     */
    List getAllVAdminUserGroupHists() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserGroupHist objects present in the system.
     *
     * @param inStartIndex
     * @param inEndIndex
     * @param inCountFlag
     * @return the list of objects starting at the inStartIndex and ending at inEndIndex containing all VAdminUserGroupHist objects present in the system.
     */
    List getAllVAdminUserGroupHistsByRange(int inStartIndex, int inEndIndex, boolean inCountFlag) throws AlvotoDBException;


    /**
     * Rebuilds the shadow table by going through the real table and entering any changes that might have been missed.
     */
    void rebuildShadowVAdminUserGroup() throws AlvotoDBException;

    /**
     * Returns a instance of the VAdminUserGroupHist with the specified bankvcryptUser identifier and at or before the specified date.
     *
     * @param inObjectId the identifier of the record to fetch
     * @param inCreated  the date to fetch the record for
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VAdminUserGroupHist getVAdminUserGroupHistByObjectId(Long inObjectId, Date inCreated) throws AlvotoDBException;

    /**
     * Adds the specified instance of the VAdminUserGroupMap object to the persistent data store. The instance must not have an identifier already.
     *
     * @param inAdminUserGroupMap the instance to create as an entity
     * @return the updated instance that has been created
     */
    VAdminUserGroupMap createVAdminUserGroupMap(VAdminUserGroupMap inAdminUserGroupMap) throws AlvotoDBException;

    /**
     * Deletes the specified instance of the VAdminUserGroupMap object to the persistent data store.
     *
     * @param inAdminUserGroupMap the instance to delete
     */
    void deleteVAdminUserGroupMap(VAdminUserGroupMap inAdminUserGroupMap) throws AlvotoDBException;

    /**
     * Deletes the VAdminUserGroupMap with the given identifier. This is the type that links admin
     * users to groups, and it has its own history type, VAdminUserGroupMapHist, and its own
     * rebuildShadowVAdminUserGroupMap, so history for the link is kept apart from history for the
     * user and for the group.
     */
    void deleteVAdminUserGroupMap(Long inID) throws AlvotoDBException;

    /**
     * Updates the specified instance of the VAdminUserGroupMap object in the persistent data store.
     *
     * @param inAdminUserGroupMap the instance to update
     * @return the updated instance that was updated
     */
    VAdminUserGroupMap setVAdminUserGroupMap(VAdminUserGroupMap inAdminUserGroupMap) throws AlvotoDBException;

    /**
     * Returns a instance of the VAdminUserGroupMap with the specified identifier.
     *
     * @param inId the identifier of the record to fetch
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VAdminUserGroupMap getVAdminUserGroupMap(Long inId) throws AlvotoDBException;

    /**
     * Returns the number of all VAdminUserGroupMap objects present in the system.
     *
     * @return the total number of all VAdminUserGroupMap objects present in the system.
     */
    int getAllVAdminUserGroupMapsCount() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserGroupMap objects present in the system.
     *
     * @return the list containing all VAdminUserGroupMap objects present in the system.
     */
    List getAllVAdminUserGroupMaps() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserGroupMap objects present in the system.
     *
     * @param inStartIndex
     * @param inEndIndex
     * @param inCountFlag
     * @return the list of objects starting at the inStartIndex and ending at inEndIndex containing all VAdminUserGroupMap objects present in the system.
     */
    List getAllVAdminUserGroupMapsByRange(int inStartIndex, int inEndIndex, boolean inCountFlag) throws AlvotoDBException;


    /**
     * Adds the specified instance of the VAdminUserGroupMapHist object to the persistent data store. The instance must not have an identifier already.
     *
     * @param inAdminUserGroupMapHist the instance to create as an entity
     * @return the updated instance that has been created
     */
    VAdminUserGroupMapHist createVAdminUserGroupMapHist(VAdminUserGroupMapHist inAdminUserGroupMapHist) throws AlvotoDBException;

    /**
     * Deletes the specified instance of the VAdminUserGroupMapHist object to the persistent data store.
     *
     * @param inAdminUserGroupMapHist the instance to delete
     */
    void deleteVAdminUserGroupMapHist(VAdminUserGroupMapHist inAdminUserGroupMapHist) throws AlvotoDBException;

    /**
     * Deletes the VAdminUserGroupMapHist row with the given identifier. These rows answer
     * getVAdminUserGroupMapHistByObjectId, which returns the version at or before a date, so
     * deleting one changes what that lookup returns for the dates it covered. Failures surface as
     * AlvotoDBException, and nothing reports whether the row existed.
     */
    void deleteVAdminUserGroupMapHist(Long inID) throws AlvotoDBException;

    /**
     * Updates the specified instance of the VAdminUserGroupMapHist object in the persistent data store.
     *
     * @param inAdminUserGroupMapHist the instance to update
     * @return the updated instance that was updated
     */
    VAdminUserGroupMapHist setVAdminUserGroupMapHist(VAdminUserGroupMapHist inAdminUserGroupMapHist) throws AlvotoDBException;

    /**
     * Returns a instance of the VAdminUserGroupMapHist with the specified identifier.
     *
     * @param inId the identifier of the record to fetch
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VAdminUserGroupMapHist getVAdminUserGroupMapHist(Long inId) throws AlvotoDBException;

    /**
     * Returns the number of all VAdminUserGroupMapHist objects present in the system.
     *
     * @return the total number of all VAdminUserGroupMapHist objects present in the system.
     */
    int getAllVAdminUserGroupMapHistsCount() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserGroupMapHist objects present in the system.
     *
     * @return the list containing all VAdminUserGroupMapHist objects present in the system.
     */
    List getAllVAdminUserGroupMapHists() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserGroupMapHist objects present in the system.
     *
     * @param inStartIndex
     * @param inEndIndex
     * @param inCountFlag
     * @return the list of objects starting at the inStartIndex and ending at inEndIndex containing all VAdminUserGroupMapHist objects present in the system.
     */
    List getAllVAdminUserGroupMapHistsByRange(int inStartIndex, int inEndIndex, boolean inCountFlag) throws AlvotoDBException;


    /**
     * Rebuilds the shadow table by going through the real table and entering any changes that might have been missed.
     */
    void rebuildShadowVAdminUserGroupMap() throws AlvotoDBException;

    /**
     * Returns a instance of the VAdminUserGroupMapHist with the specified bankvcryptUser identifier and at or before the specified date.
     *
     * @param inObjectId the identifier of the record to fetch
     * @param inCreated  the date to fetch the record for
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VAdminUserGroupMapHist getVAdminUserGroupMapHistByObjectId(Long inObjectId, Date inCreated) throws AlvotoDBException;

    /**
     * Adds the specified instance of the VAdminUserProfile object to the persistent data store. The instance must not have an identifier already.
     *
     * @param inAdminUserProfile the instance to create as an entity
     * @return the updated instance that has been created
     */
    VAdminUserProfile createVAdminUserProfile(VAdminUserProfile inAdminUserProfile) throws AlvotoDBException;

    /**
     * Deletes the specified instance of the VAdminUserProfile object to the persistent data store.
     *
     * @param inAdminUserProfile the instance to delete
     */
    void deleteVAdminUserProfile(VAdminUserProfile inAdminUserProfile) throws AlvotoDBException;

    /**
     * Deletes the VAdminUserProfile with the given identifier, the id-only form of
     * deleteVAdminUserProfile. The profile is tracked in a shadow table through
     * VAdminUserProfileHist, which rebuildShadowVAdminUserProfile brings up to date from the real
     * table, and it is among the tables covered when rebuildAllShadowTables rebuilds every shadow
     * table.
     */
    void deleteVAdminUserProfile(Long inID) throws AlvotoDBException;

    /**
     * Updates the specified instance of the VAdminUserProfile object in the persistent data store.
     *
     * @param inAdminUserProfile the instance to update
     * @return the updated instance that was updated
     */
    VAdminUserProfile setVAdminUserProfile(VAdminUserProfile inAdminUserProfile) throws AlvotoDBException;

    /**
     * Returns a instance of the VAdminUserProfile with the specified identifier.
     *
     * @param inId the identifier of the record to fetch
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VAdminUserProfile getVAdminUserProfile(Long inId) throws AlvotoDBException;

    /**
     * Returns the number of all VAdminUserProfile objects present in the system.
     *
     * @return the total number of all VAdminUserProfile objects present in the system.
     */
    int getAllVAdminUserProfilesCount() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserProfile objects present in the system.
     *
     * @return the list containing all VAdminUserProfile objects present in the system.
     */
    List getAllVAdminUserProfiles() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserProfile objects present in the system.
     *
     * @param inStartIndex
     * @param inEndIndex
     * @param inCountFlag
     * @return the list of objects starting at the inStartIndex and ending at inEndIndex containing all VAdminUserProfile objects present in the system.
     */
    List getAllVAdminUserProfilesByRange(int inStartIndex, int inEndIndex, boolean inCountFlag) throws AlvotoDBException;


    /**
     * Adds the specified instance of the VAdminUserProfileHist object to the persistent data store. The instance must not have an identifier already.
     *
     * @param inAdminUserProfileHist the instance to create as an entity
     * @return the updated instance that has been created
     */
    VAdminUserProfileHist createVAdminUserProfileHist(VAdminUserProfileHist inAdminUserProfileHist) throws AlvotoDBException;

    /**
     * Deletes the specified instance of the VAdminUserProfileHist object to the persistent data store.
     *
     * @param inAdminUserProfileHist the instance to delete
     */
    void deleteVAdminUserProfileHist(VAdminUserProfileHist inAdminUserProfileHist) throws AlvotoDBException;

    /**
     * Deletes the VAdminUserProfileHist row with the given identifier.
     * getVAdminUserProfileHistByObjectId returns the record at or before a given date, or null
     * when there is none, so removing a row can make that lookup return an earlier version or null
     * for dates the row answered. The method declares no result.
     */
    void deleteVAdminUserProfileHist(Long inID) throws AlvotoDBException;

    /**
     * Updates the specified instance of the VAdminUserProfileHist object in the persistent data store.
     *
     * @param inAdminUserProfileHist the instance to update
     * @return the updated instance that was updated
     */
    VAdminUserProfileHist setVAdminUserProfileHist(VAdminUserProfileHist inAdminUserProfileHist) throws AlvotoDBException;

    /**
     * Returns a instance of the VAdminUserProfileHist with the specified identifier.
     *
     * @param inId the identifier of the record to fetch
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VAdminUserProfileHist getVAdminUserProfileHist(Long inId) throws AlvotoDBException;

    /**
     * Returns the number of all VAdminUserProfileHist objects present in the system.
     *
     * @return the total number of all VAdminUserProfileHist objects present in the system.
     */
    int getAllVAdminUserProfileHistsCount() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserProfileHist objects present in the system.
     *
     * @return the list containing all VAdminUserProfileHist objects present in the system.
     */
    List getAllVAdminUserProfileHists() throws AlvotoDBException;

    /**
     * Returns a List of all VAdminUserProfileHist objects present in the system.
     *
     * @param inStartIndex
     * @param inEndIndex
     * @param inCountFlag
     * @return the list of objects starting at the inStartIndex and ending at inEndIndex containing all VAdminUserProfileHist objects present in the system.
     */
    List getAllVAdminUserProfileHistsByRange(int inStartIndex, int inEndIndex, boolean inCountFlag) throws AlvotoDBException;


    /**
     * Rebuilds the shadow table by going through the real table and entering any changes that might have been missed.
     */
    void rebuildShadowVAdminUserProfile() throws AlvotoDBException;

    /**
     * Returns a instance of the VAdminUserProfileHist with the specified bankvcryptUser identifier and at or before the specified date.
     *
     * @param inObjectId the identifier of the record to fetch
     * @param inCreated  the date to fetch the record for
     * @return the record that with the specified identifier, or <code>null</code> if there is no such record.
     */
    VAdminUserProfileHist getVAdminUserProfileHistByObjectId(Long inObjectId, Date inCreated) throws AlvotoDBException;


    /**
     * Rebuilds all the shadow table by going through the real tables and entering any changes that might have been missed.
     */
    void rebuildAllShadowTables() throws AlvotoDBException;
}
