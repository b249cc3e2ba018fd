package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTEntityOneMap;
import com.alvoto.vcrypt.bean.VTSessionActionMap;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.bean.VTUserSession;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.tracker.autolearning.Pattern;

import java.util.Date;
import java.util.List;

/**
 * This is the interface for data access of VCrypt Tracker tables.
 * It contains the additional methods that are not automatically generated
 *
 */
public interface VCryptTrackerDataAccess extends VCryptTrackerDataAccessBaseIntf {

				/**
				 * Gets a VCryptTrackerUserNodeLog Object
				 * By looking for the Request Id.
				 *
				 * @param requestId
				 * @return VCryptTrackerUserNodeLog
				 * @throws com.alvoto.common.exception.AlvotoDBException
				 */
				VCryptTrackerUserNodeLog getVCryptTrackerUserNodeLogByRequestId(String requestId) throws AlvotoDBException;

				/**
				 * Gets the count of logs by tracker node information.
				 * @param userLoginId
				 * @param deviceCert
				 * @param deviceRulesStatus
				 * @return int
				 * @throws AlvotoDBException
				 */
				int getVCryptTrackerUserNodeLogsCountByUserIdAndAuthResult(String userLoginId, String deviceCert, int deviceRulesStatus) throws AlvotoDBException;

				/**
				 * Get VCryptTrackerNode by both secure cookie and digital signature cookie
				 * @param secureCookie
				 * @param digitalSigCookie
				 * @return List
				 * @throws com.alvoto.common.exception.AlvotoDBException
				 */
				List getVCryptTrackerNodeByCookies(String secureCookie, String digitalSigCookie) throws AlvotoDBException;


				/**
             * Get VCryptTrackerNodeHistory by both secure cookie and digital signature cookie
             * @param secureCookie
             * @param digitalSigCookie
             * @return List
             * @throws com.alvoto.common.exception.AlvotoDBException
             */
				List getVCryptTrackerNodeHistoryByCookies(String secureCookie, String digitalSigCookie) throws AlvotoDBException;

				/**
				 * Gets the Tracker Node Object using the secure cookie.
				 * @param secureCookie
				 * @return VCryptTrackerNode
				 * @throws AlvotoDBException
				 */
				VCryptTrackerNode getVCryptTrackerNodeBySecureCookie(String secureCookie) throws AlvotoDBException;


				/**
				 * Get VCryptTrackerNode using Digital Signature Cookie
				 *
				 * @param digitalSigCookie
				 * @return VCryptTrackerNode
				 * @throws com.alvoto.common.exception.AlvotoDBException
				 */
				VCryptTrackerNode getVCryptTrackerNodeByDigitalSigCookie(String digitalSigCookie) throws AlvotoDBException;


            /**
             * Get all VCryptTrackerNodeHistorys by Node ID
             * @param nodeId
             * @return List
             * @throws com.alvoto.common.exception.AlvotoDBException
             */
				List getAllVCryptTrackerNodeHistorysByNodeId(Long nodeId) throws AlvotoDBException;

				/**
				 * Renames a User.
				 * @param loginId
				 * @param newLoginId
				 * @return VTUser
				 * @throws AlvotoDBException
				 */
             VTUser renameLoginId(String loginId, String newLoginId) throws AlvotoDBException;

				/**
             * Gets the VTUserId object.
             * @param loginId
             * @return VTUser
             * @throws AlvotoDBException
             */
				VTUser getVTUserByLoginId(String loginId) throws AlvotoDBException;

				/**
				 * Look up a VTUser object from the combination of extgroupId and loginId
				 * @param extUserGroupId
				 * @param loginId
				 * @return VTUser
				 * @throws AlvotoDBException
				 */
				VTUser getVTUserByExtGroupIdAndLoginId(String extUserGroupId, String loginId) throws AlvotoDBException;

				/**
             * Gets the VTUserId object.
             * @param extUserId
             * @return VTUser
             * @throws AlvotoDBException
             */
				VTUser getVTUserByExtUserId(String extUserId) throws AlvotoDBException;


            /**
             * Gets the VTUserGroup by External User Group Id
             * @param extUserGroupId
             * @return VTUserGroup
             * @throws AlvotoDBException
             */
            VTUserGroup getVTUserGroupByExtGroupId(String extUserGroupId) throws AlvotoDBException;

            /**
             * Gets the VTUserDeviceMap for the user and device id
             * @param userId
             * @param deviceId
             * @return VTUserDeviceMap
             * @throws AlvotoDBException
             */
            VTUserDeviceMap getVTUserDeviceMapForUserAndDevice(Long userId, Long deviceId) throws AlvotoDBException;

            /**
             * Gets all the device records for the user
             * @param userId
             * @return List of VTUserDeviceMap
             * @throws AlvotoDBException
             */
            List getVTUserDeviceMapForUser(Long userId) throws AlvotoDBException;

            /**
             * Count all the device records for the user
             * @param userId
             * @param enabled
             * @param cellPhone
             * @return long
             * @throws AlvotoDBException
             */
            long getVTUserDeviceCountForUser(Long userId, Boolean enabled, Integer cellPhone) throws AlvotoDBException;

            /**
             * Gets all the device records for the user and a status
             * @param userId
             * @param enabled
             * @return List of VTUserDeviceMap
             * @throws AlvotoDBException
             */
            List getVTUserDeviceMapForUser(Long userId, Boolean enabled) throws AlvotoDBException;


            /**
             * Gets all the user device records for limitatin
             * @param userId
             * @param enabled
             * @param start
             * @param length
             * @return List User Device Map
             * @throws AlvotoDBException
             */
            List getVTUserDeviceMapForUser(Long userId, Boolean enabled, Integer start, Integer length) throws AlvotoDBException;

            /**
            * Get last vt_user_device_map records by user and device id
            * @param userId
            * @param deviceId
            * @param objId
            * @param objType
            * @return List of VTUserDeviceMap
            */
            List getLastVTUserDeviceMaps(Long userId, Long deviceId, Long objId, int objType) throws AlvotoDBException;

            /**
             * Returns the count of records in VTUserDeviceMap where the deviceId = ? AND userId = ? and object id =
             * @param userId
             * @param deviceId
             * @param objId
             * @return
             */
            int getVTUserDeviceMapCount(Long userId, Long deviceId, Long objId) throws AlvotoDBException;

            /**
             * Finds one VCryptTrackerUserNodeLog for the login id, device cookie, access time and
             * auth result. It declares no checked exception, unlike the lookups above, so
             * implementations cannot throw AlvotoDBException here and callers do not catch it.
             * Only unchecked failures can reach the caller.
             */
            VCryptTrackerUserNodeLog getLastLoginAttempt (String userLoginId, String deviceCookie, Date accessTime, int authResult) ;

            /**
             * Gets VCryptTrackerUserNodeLog with request Id and card list
             * @param requestId
             * @param cardList
             * @return VCryptTrackerUserNodeLog
             */
             VCryptTrackerUserNodeLog getTrackerNodeLogForCC(String requestId, List cardList) ;

            /**
             * Gets VCryptTrackerUserNodeLog with request Id and card list
             * @param requestId
             * @param cardList
             * @param authResult
             * @return VCryptTrackerUserNodeLog
             */
             VCryptTrackerUserNodeLog getTrackerNodeLogForCC(String requestId, List cardList, int authResult);

            /**
             * Gets VTEntityOne by entity Id
             * @param entityId
             * @return
             */
             VTEntityOne getVTEntityOneByEntityId(Long entityId);

            /**
             * Gets VTEntity One by external entity id and type,
             * @param extEntityId
             * @param entityTypeId
             * @return VTEntityOne
             */
             VTEntityOne getVTEntityOneByExtIdAndType(String extEntityId, int entityTypeId) ;

            /**
             * Gets VTEntityOne by entity key and type,
             * @param entityKey
             * @param entityTypeId
             * @return VTEntityOne
             */
             VTEntityOne getVTEntityOneByKeyAndType(String entityKey, Long entityTypeId) ;

            /**
             * Gets entity profiles by enity id and date.
             * @param entityId
             * @param date
             * @return List
             */
             List getVTEntityOneProfileByEntityId(Long entityId, Date date) ;

            /**
             * Gets entity profiles by enity id and data def id.
             * @param entityId
             * @param dataDefId
             * @return List
             */
             List getVTEntityOneProfileByEntityIdDataDefId(Long entityId, Long dataDefId) ;


            /**
             * Gets the map by request id
             * @param requestId
             * @return
             */
             List getVTEntityOneMapByRequestId(String requestId) ;

            /**
             * Gets the map by ids
             * @param ids
             * @return
             */
             List getVTEntityOneMap(List ids) ;

            /**
             * Gets the Map by entity id and object id type
             * @param entityId
             * @param objIdType
             * @return List
             */
             List getVTEntityOneMapByEntityId(Long entityId, int objIdType) ;

            /**
             * Gets the maps by entity id and defmap id
             * @param entityId
             * @param defMapId
             * @return List
             */
             List getVTEntityOneMapByEntityIdAndDefMapId(Long entityId, Long defMapId) ;

            /**
             * Gets the map by entity id and defmap id
             * @param entityId
             * @param adjObjId
             * @param defMapId
             * @return VTEntityOneMap
             */
             VTEntityOneMap getVTEntityOneMapByEntityIdObjMapIdAndDefMapId(Long entityId, Long adjObjId, Long defMapId) ;

            /**
             * Gets the related entity ids by entity id and defid and relationdepth
             * @param entityId
             * @param trxDefId
             * @param objMapId
             * @param relationDepth
             * @param relationName
             * @return List
             */
             List getRelatedEntityIds(Long entityId, Long trxDefId, Long objMapId, int relationDepth, String relationName) ;

            /**
             * Gets the entity trx maps by the ids
             * @param ids
             * @return List
             */
             List getVTEntityTrxMap(List ids) ;

            /**
             * Gets the map by trx id
             * @param trxId
             * @return List
             */
             List getVTEntityTrxMapByTrxId(Long trxId) ;

            /**
             * Gets the map by entity id, defid
             * @param entityId
             * @param origObjid
             * @param dataobjid
             * @return List Of VTEntityTrxMap
             */
             List getVTEntityTrxMap(Long entityId, Long origObjid, Integer dataobjid) ;

            /**
             * Gets the entity ids by request id, entity type
             * @param requestId
             * @param typeId
             * @return List Of VTEntityTrxMap
             */
             List getEntitiesByRequestIdAndType(String requestId, int typeId) ;

            /**
             * Gets the entity ids by request id
             * @param requestId
             * @return List Of VTEntityOne
             */
             List getEntities(String requestId) ;

            /**
             * Gets the entity profiles by entity id
             * @param entityId
             * @return List Of VTEntityOne
             */
             List getEntities(Long entityId) ;

            /**
             * Gets the entity profiles by entity ids
             * @param entityIds
             * @return List Of VTEntityOne
             */
             List getEntities(List entityIds) ;

            /**
             * Gets the entity profiles by trx id and entity def type
             * @param trxId
             * @return List of VTEntityOne
             */
             List getEntitiesAndTrxEntityDefMaps(Long trxId) ;

            /**
             * Gets the entity profiles by type
             * @param typeId
             * @param entityIds
             * @param status
             * @param lastUpdateTime
             * @return List Of VTEntityProfile
             */
             List getEntityProfilesByTypeAndCreateTime(Long typeId, List entityIds, String status, Date lastUpdateTime) ;

            /**
             * Gets the Transaction Objects by request id
             * @param requestId
             * @return List of VTransactionLog
             */
             List getAllVTransactionLogByRequestId(String requestId) ;

            /**
             * Gets the Transaction ids and types by request id
             * @param requestId
             * @return List
             */
             List getAllVTransactionLogIdAndTypeByRequestId(String requestId) ;

            /**
             * Gets the Transaction ids and types by request id and type
             * @param requestId
             * @param type
             * @return List
             */
             List getAllVTransactionLogIdAndTypeByRequestId(String requestId, int type) ;

             /**
              * Counts transaction logs for one entity id. The result is a primitive long, so "none
              * found" comes back as a number, not as null. Like the other transaction log lookups
              * here, it declares no checked exception.
              */
             long getTransactionLogCount(Long entityId) ;

            /**
             * Gets the Transaction Object by request id
             * @param requestId
             * @return VTransactionLog
             */
             VTransactionLog getLastVTransactionLogByRequestId(String requestId) ;

            /**
             * Gets the Transaction Object by external id
             * @param extId
             * @return VTransactionLog
             */
             VTransactionLog getVTransactionLogByExternalId(String extId) ;

            /**
             * Gets all VTUserProfile
             *
             */
            List getAllVTUserProfiles(Long user_class_id) throws AlvotoDBException ;

            /**
             * Gets the VTUserSession for one request id. It declares no AlvotoDBException,
             * although the session action map lookups below do. Callers that wrap this call with
             * other data access calls cannot rely on a checked database error from it.
             */
            VTUserSession getVTUserSession (String requestId) ;

            /**
             * Gets the session action maps for a request id. The second argument is named
             * trxDefId, while the overloads below take a trxId. Pass the id kind that this
             * parameter names.
             */
            List getVTSessionActionMapByRequestIdAndTransactionId(String requestId, Long trxDefId) throws AlvotoDBException;

            /**
             * Gets a single VTSessionActionMap for a request id and runtime type. The int argument
             * carries the runtime type value, and this overload takes no transaction id. Use the
             * TrxId variant when one request has actions for more than one transaction.
             */
            public VTSessionActionMap getVTSessionActionMapByRequestIdAndRuntimeType(String requestId, int i) throws AlvotoDBException;

            /**
             * Same lookup as the one above, narrowed by transaction id. The int argument is named
             * subSetLogging here, and it holds the runtime type value that the method name refers
             * to.
             */
            VTSessionActionMap getVTSessionActionMapByRequestIdAndRuntimeTypeAndTrxId(String requestId, int subSetLogging, Long  trxId) throws AlvotoDBException;

            /**
             * Returns all session action maps for a request id that match a runtime type filter
             * and an action sequence. The filter is an int named bitSetFilter, so it is passed as
             * a bit set rather than as one type value.
             */
            List getAllVTSessionActionMapByRequestIdAndRuntimeType(String requestId, int bitSetFilter, int actionSeq) throws AlvotoDBException;
            /**
             * Same as the overload above, further narrowed by transaction id. The argument order
             * is request id, filter, transaction id, action sequence. The int and Long arguments
             * sit next to each other, so check their order at call sites.
             */
            List getAllVTSessionActionMapByRequestIdAndRuntimeTypeAndTrxId(String requestId, int bitSetFilter, Long trxId, int actionSeq) throws AlvotoDBException;

            /**
             * Returns every session action map for the request id, with no runtime type,
             * transaction or sequence filter.
             */
            List getAllVTSessionActionMapByRequestId(String requestId) throws AlvotoDBException;

            /**
             * Returns the session action maps for the request id, narrowed by the action sequence
             * number.
             */
            List getAllVTSessionActionMapByRequestId(String requestId, int actionSeq) throws AlvotoDBException;

            /**
             * Returns the session action maps for the request id, narrowed by transaction id and
             * action sequence. This is the variant of the overload above with no runtime type
             * filter.
             */
            List getAllVTSessionActionMapByRequestIdAndTrxId(String requestId, Long trxId, int actionSeq) throws AlvotoDBException;

            /**
             * Get user groups ordered by name.
             *
             * @return List of VTUserGroup
             * @throws AlvotoDBException
             */
            List getOrderedVTUserGroups() throws AlvotoDBException ;

    /**
     * Get a pattern by ID.
     *
     * @param id
     * @return Pattern
     * @throws AlvotoDBException
     */
    Pattern getPattern(Long id) throws AlvotoDBException ;

    /**
     * Set a pattern.
     *
     * @param pattern
     * @throws AlvotoDBException
     */
    void setPattern(Pattern pattern) throws AlvotoDBException ;

    /**
     * Remove a pattern.
     *
     * @param pattern
     * @throws AlvotoDBException
     */
    void removePattern(Pattern pattern) throws AlvotoDBException ;

    /**
     * Remove patterns whose ids are specified in the list.
     *
     * @param ids
     * @return boolean
     */
    boolean removePatterns(String [] ids) throws AlvotoDBException ;


    /**
     * Sets the status of the specified parameters.
     */

    boolean setVPatternParamsStatus(String [] ids, Integer status) throws AlvotoDBException ;


    /**
     * Returns the pattern parameters for one pattern that match a parameter key, a parameter type
     * and a range id. All four arguments are boxed types, so callers may pass null. What null
     * means depends on the implementation.
     */
    List getVPatternParamsByPatternIdParamKeyAndRange(Long patternId, String paramKey, Integer paramType, Integer rangeId) throws AlvotoDBException ;

    /**
     * Sets the status on the patterns whose ids are given as strings. It mirrors
     * setVPatternParamsStatus, which does the same for pattern parameters. The boolean result
     * reports the outcome of the update.
     */
    boolean setVPatternStatus(String [] ids, Integer status) throws AlvotoDBException ;

    /**
     *
     * Removes the parameters that were specified.
     *
     */
    boolean removePatternParams(String [] ids) throws AlvotoDBException ;

    /**
     *
     * Gets the patterns for the specified transaction types.
     *
     */
    List getVPatternByTrxType(List trxTypeList) throws AlvotoDBException ;

    /**
     *
     * Get the DataElements that belong to the transaction
     */

    List getVTTrxDataList(Long trxId) throws AlvotoDBException;

    /**
     *
     * This methods returns ALL the data for the patterns without any paging, it is intended only for the
     * autolearning and autoscoring
     *
     */

    public List getAllPatternsByStateAndEvalTime(int patternState, int evaluationTime) throws AlvotoDBException;

    /**
     *
     * Takes a pattern and returns all the params which defines it
     *
     */

    public List getAllPatternParamsForPattern(int masterSlave, long pattern_id) throws AlvotoDBException;


    /**
     *
     * Takes a pattern and returns all the entities in it.
     *
     */

    public List getAllPatternEntitiesForPattern(int masterSlave, long pattern_id) throws AlvotoDBException;

    /**
     * Overload of getAllPatternEntitiesForPattern without the masterSlave selector. Prefer the
     * two-argument form when the caller must control which side is read.
     */
    public List getAllPatternEntitiesForPattern(long pattern_id) throws AlvotoDBException;

    /**
     * This method returns VPatternEntityOperation based on its entityID.
     * */
    List getAllVPatternEntityOperationsByEntityId(Long entity_id) throws AlvotoDBException;

    /**
     *
     * Takes a pattern and returns all the entity operations in it.
     *
     */

    public List getAllPatternEntityOperations(int masterSlave, long pattern_id) throws AlvotoDBException;

    /**
     * Returns the parameters of one pattern whose order number lies between minRangeNumber and
     * maxRangeNumber. The bounds are boxed Integers, so callers may pass null for either one.
     */
    public List getVPatternParamByOrderNumberInRange (Long patternObjId, Integer minRangeNumber,
                                               Integer maxRangeNumber) throws AlvotoDBException ;

    /**
     * Returns the parameters of one pattern that have the given parameter key name. The result is
     * a List, so more than one parameter may share a key.
     */
    public List getVPatternParamByPatternIdAndParamKey (Long patternObjId, String paramKeyName) throws AlvotoDBException;

    /**
     * Looks patterns up by name and returns a List, not a single VPattern. More than one pattern
     * may come back for one name. getVPatternByGlobalId is the lookup that returns a single
     * pattern.
     */
    public List getVPatternByName(String patternName) throws AlvotoDBException;

    /**
         * Get VPattern by GlobalId
         *
         * @param globalId
         * @return The VPattern
         */
        public VPattern getVPatternByGlobalId(String globalId) throws AlvotoDBException;

    /**
     * Get VTTrxDef by key.
     *
     * @param key
     * @param locales Locales of interest (maybe null)
     * @return VTTrxDef
     */
    VTTrxDef getVTTrxDefByTrxDefKey(String key, List locales) throws AlvotoDBException ;

    /**
     * Get VTDataDef by VTTrxDef.
     *
     * @param trxDefId
     * @param locales
     * @return DataDef List
     */
    List getVTDataDefByTrxDefId(Long trxDefId, List locales) throws AlvotoDBException ;

    /**
     * Get all elements in DataDef, order by index.
     *
     * @param dataDefId
     * @param locales
     * @return Element defs.
     */
    List getVTDataDefElementByDataDefId(Long dataDefId, List locales) throws AlvotoDBException ;

    /**
     * Get VTDataDefElement by reference.
     *
     * @param elementDefId
     * @param locales
     * @return VTDataDefElement
     */
    List getVTDataDefElementByDataElemDefId(Long elementDefId, List locales) throws AlvotoDBException ;

    /**
     * Get VTDataDefElement by VTTrxDef.
     *
     * @param transDefId
     * @param elemType
     * @param locales
     * @return VTDataDefElement
     */
    List getVTDataDefByParentObjIdAndType(Long transDefId, Integer elemType, List locales) throws AlvotoDBException ;

    /**
     * Get VTDataDefMap by element type.
     *
     * @param transId
     * @param type Map Type
     * @return Map def list
     */
    List getVTDataDefMapByParentObjIdAndType(Long transId, Integer type) throws AlvotoDBException ;

    /**
     * Get vt data def map by data def id and parent object id
     *
     * @param elemDefId Element Definition Id
     * @param transId Transaction Def Id
     * @param type Map Type
     * @return VTDataDefMap
     */
    VTDataDefMap getVTDataDefMapByDataDefIdAndParentObjIdType(Long elemDefId, Long transId, Integer type) throws AlvotoDBException ;

    /**
     * Get data def map by transaction def id and relation type.
     *
     * @param parentId
     * @param type Map Type
     * @param relType Relation Type
     * @return VTDataDefMap ArrayList
     */
    List getVTDataDefMapByParentObjIdTypeAndRelation(Long parentId, Integer type, String relType) throws AlvotoDBException ;

    /**
     * Get VTEntityDef by its string representation of key.
     *
     * @param entityDefKey
     * @param locales
     * @return VTEntityDef
     */
    VTEntityDef getVTEntityDefByEntityDefKey(String entityDefKey, List locales) throws AlvotoDBException ;

    /**
     * Get all VTEntityDefs of the transaction def.
     *
     * @param transId
     * @param uiLocales
     * @return List of VTEntityDefs
     */
    List getVTEntityDefByTrxDefId(Long transId, List uiLocales) throws AlvotoDBException ;
    /**
     * Returns the transaction-def to entity-def maps for one transaction def, with no locale list.
     * The overloads that take uiLocales also return localized data.
     */
    List getVTTrxDefEntityDefMapByTrxDefId(Long trxId) throws AlvotoDBException ;

    /**
     * Get TrxDefEntityDef Map By Global Id
     *
     * @param globalId
     * @param locales
     * @return The List Of TrxDefEntityDef Map
     */
    public List getVTTrxDefEntityDefMapByGlobalId(String globalId, List locales) throws AlvotoDBException ;

    /**
     * Get Enabled UiSummary by parentEntity Def id
     *
     * @param trxDefId
     * @param uiLocales
     * @param status
     * @return UiSummary array
     */
    List getVTTrxDefEntityDefMapByTrxDefId(Long trxDefId, List uiLocales, boolean status) throws AlvotoDBException ;

    /**
     * Get all summaries by entityDefId.
     *
     * @param entityDefId
     * @param uiLocales
     * @return List of summaries.
     */
    List getVTTrxDefEntityDefMapByEntityDefId(Long entityDefId, List uiLocales) throws AlvotoDBException ;

    /**
     * Get vTEntityDefEntityDefMap by map id.
     *
     * @param id
     * @return VTEntityDefEntityDefMap
     */
    VTEntityDefEntityDefMap getVTEntityDefEntityDefMapByMapId(Long id) throws AlvotoDBException ;

    /**
     * Get VTEntityDefEntityDefMap array by entity defs ids.
     *
     * @param ids
     * @return List
     */
    List getVTEntityDefEntityDefMapByEntityDefIds(List ids) throws AlvotoDBException ;

    /**
     * Get VTEntityDefEntityDefMap array by parent entity uidef ids.
     *
     * @param ids
     * @return List
     */
    List getVTEntityDefEntityDefMapByEntityDefId1(List ids) throws AlvotoDBException ;

    /**
     * Get VTEntityDefEntityDefMap by child entity uidef ids.
     *
     * @param ids
     * @return List
     */
    List getVTEntityDefEntityDefMapByEntityDefId2(List ids) throws AlvotoDBException ;

    /**
     * Get VTEntityDefEntityDefMaps by entity def ids and relation type.
     *
     * @param entityDefId1
     * @param entityDefId2
     * @param relationType
     * @return List of VTEntityDefEntityDefMap
     */
    List getVTEntityDefEntityDefMapByDefIdsAndRelType(Long entityDefId1, Long entityDefId2, String relationType) throws AlvotoDBException ;

    /**
     * Get a UiSummary by uidef id and its child id
     *
     * @param trxDefId
     * @param entityDefId
     * @param relationType
     * @return UiSummary array
     */
    List getVTTrxDefEntityDefMapByTrxDefEntDefRelType(Long trxDefId, Long entityDefId, String relationType) throws AlvotoDBException ;

    /**
     * Get TrxDefEntityDef Map Object by Global Id/
     *
     * @param Id Global Id
     * @return TrxDefEntityDef Map Object
     */
    VTTrxDefEntityDefMap getVTTrxDefEntityDefMapByGlobalId(String Id) throws AlvotoDBException ;


    /**
     *
     * Get DataDef(UiElmentDef) By EntityDefId
     *
     * @param entityDefId
     * @param locales
     * @return dataDef List.
     */
    List getVTDataDefByEntityDefId(Long entityDefId, List locales) throws AlvotoDBException ;

    /**
     * Get VTDataDefTranslation
     *
     * @param type
     * @param subjDefId
     * @param objDefId
     * @param transDefId
     * @param globalId
     * @param locales
     * @return List
     */
    List getVTDataDefTranslation(Integer type, Long subjDefId, Integer objDefId, Long transDefId, String globalId, List locales) throws AlvotoDBException ;

    /**
     * Get DataElement Translation by translation id.
     *
     * @param transId
     * @param uiLocales
     * @return List of dataElement maps
     */
    List getVTDataDefElementTranslationByTranslationId(Long transId, List uiLocales) throws AlvotoDBException ;

    /**
     * Get Element translations by destination element id and translation id.
     *
     * @param destElemId
     * @param transId
     * @param uiLocales
     * @return List of Element translations.
     */
    List getVTDataDefElementTranslationByDestElemId(Long destElemId, Long transId, List uiLocales) throws AlvotoDBException ;

     /**
     * Get Source Element in the DataDef.
     *
     * @param transId
     * @param uiLocales
     * @return List of TransSource ElementId
     */
    List getVTTranslationSourceElementsByTranslationId(Long transId, List uiLocales) throws AlvotoDBException ;

    /**
     * Get Source elements by destination dataDef element map id.
     *
     * @param destElemId
     * @param uiLocales
     * @return List of source elements.
     */
    List getVTTranslationSourceElementByDestMapId(Long destElemId, List uiLocales) throws AlvotoDBException ;

    /**
     * Get Source elements by destination dataDef element map id.
     *
     * @param destElemId
     * @param uiLocales
     * @return List of source elements.
     */
    List getSrcVTDataDefElementByTransDestMapId(Long destElemId, List uiLocales) throws AlvotoDBException ;

    /**
     * Get Source elements by source element def id.
     *
     * @param destElemId
     * @param uiLocales
     * @return List of source elements.
     */
    List getVTTranslationSourceElementBySourceElemDefId(Long destElemId, List uiLocales) throws AlvotoDBException ;

    /**
     * Get Source Data Element by Transaction Desination Element Id
     *
     * @param destElemId
     * @param uiLocales
     * @return List of source elements.
     */
    List getSrcVTDataDefElementByTransDestElemId(Long destElemId, List uiLocales) throws AlvotoDBException ;

    /**
     * Update the days of the window.
     *
     * @param trxId
     * @param entityId
     * @param userId
     * @param param_id
     * @param mode
     * @param expires
     * @return Update status.
     */
    long updateWFDays(Long trxId, Long entityId, Long userId, Long param_id, int mode, java.util.Date expires)
    throws AlvotoDBException;

    /**
     * Update the months of the window.
     *
     * @param trxId
     * @param entityId
     * @param userId
     * @param param_id
     * @param mode
     * @param expires
     * @return Update status.
     */
    long updateWFMonths(Long trxId, Long entityId, Long userId, Long param_id, int mode, java.util.Date expires)
    throws AlvotoDBException;

    /**
     * Update the hours of the window.
     *
     * @param trxId
     * @param entityId
     * @param userId
     * @param param_id
     * @param mode
     * @param expires
     * @return Update status.
     */
    long updateWFHours(Long trxId, Long entityId, Long userId, Long param_id, int mode,java.util.Date expires)
    throws AlvotoDBException;

    /**
     * Update the years of the window.
     *
     * @param trxId
     * @param entityId
     * @param userId
     * @param param_id
     * @param mode
     * @param expires
     * @return Update status.
     */
    long updateWFYears(Long trxId, Long entityId, Long userId, Long param_id, int mode, java.util.Date expires)
    throws AlvotoDBException;
}
