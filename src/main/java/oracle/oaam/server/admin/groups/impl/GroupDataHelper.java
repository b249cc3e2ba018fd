/*
 * Supports group (value list) administration: it converts database beans to UI beans and back,
 * finds devices, users, ISPs and IPs that could still be added to a group, reports what depends on
 * a group, and adds or deletes elements and creates groups. All state lives in static fields that
 * the first successful construction through getInstance fills, and every other method reads those
 * fields. The search methods turn the filter list of an OAAMGroupEntitiesSearchQuery into
 * AlvotoDBQuery compares and subqueries, run them through the shared VCryptDataAccessMgr, and wrap
 * the rows in OARMGroupEntityDataHolder objects inside an OARMQueryResponse. The write methods
 * gather validation messages into one response, write only when none were gathered, and roll back
 * in finally when the response is not a success.
 */
package oracle.oaam.server.admin.groups.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VEntityValueElement;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VISP;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.impl.VCryptSystemDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import oracle.oaam.server.admin.common.data.OARMAlertTemplate;
import oracle.oaam.server.admin.common.data.OARMDevice;
import oracle.oaam.server.admin.common.data.OARMEntityValueElement;
import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.common.data.OARMGroupElement;
import oracle.oaam.server.admin.common.data.OARMIp;
import oracle.oaam.server.admin.common.data.OARMIsp;
import oracle.oaam.server.admin.common.data.OARMReferencible;
import oracle.oaam.server.admin.common.data.OARMVtUser;
import oracle.oaam.server.admin.common.datafactory.SessionDataFactory;
import oracle.oaam.server.admin.common.datafactory.ValueListFactory;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.groups.data.OARMGroupEntityDataHolder;
import oracle.oaam.server.admin.groups.data.OARMIPCluster;
import oracle.oaam.server.admin.groups.data.OARMStringValueElement;
import oracle.oaam.server.admin.groups.request.OAAMGroupEntitiesSearchQuery;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.intf.ServerCommonUtil;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMMessageFactory;
import oracle.oaam.server.admin.util.OARMQueryConverter;
import oracle.oaam.server.admin.util.data.OARMUsageMap;

/**
 * Helper reached through getInstance; all its data access objects are static, so every instance,
 * including ones built by repeated failed inits, reads the same fields.
 */
public class GroupDataHelper implements OARMConstants {

	/**
	 * Shared data access manager; it runs every query and owns the session that addGroupElements
	 * and createGroup begin and end. It stays null until the constructor's init block finishes
	 * this assignment.
	 */
	static VCryptDataAccessMgr dataAccessMgr = null;
	static VRuleDataAccess ruleDataAccess = null;
	static RulesDataMgr rulesDataMgr = null;
	static VCryptSystemDataAccess systemDataAccess = null;
	static VCryptTrackerDataAccess vcryptTrackerDataAccess = null;
	/**
	 * The value list type enum; methods compare group types to its element values for "devices",
	 * "vtusers", "isp", "ips", "alerts", "actions" and "entities". Null until init runs, and every
	 * search method dereferences it.
	 */
	static UserDefEnum listTypeEnum = null;
	static Logger logger = Logger.getLogger(GroupDataHelper.class);
	
	/**
	 * Monitor for the one-time init in the constructor, so concurrent first constructions fill the
	 * static fields only once.
	 */
	final static Object lock = new Object();
	/**
	 * Set only after every static field is assigned. If any step throws first, it stays false and
	 * the next getInstance call runs the whole init again.
	 */
	static boolean initDone = false;
	private static GroupDataHelper GroupDataHelperInstance = null;
	
	
	/**
	 * Private so callers go through getInstance. The try block only logs a failure, so a
	 * constructor that failed still returns an instance whose static fields may be null.
	 */
	private GroupDataHelper(){
		try {
			// init if not done
			if (!initDone) {
				synchronized (lock) {
					// Checked again under the lock because another thread may have finished init
					// while this one waited at the synchronized block.
					if (!initDone) {
						dataAccessMgr = new VCryptDataAccessMgr();
						ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
						rulesDataMgr = new RulesDataMgr(true);
						systemDataAccess = dataAccessMgr
								.getVCryptSystemDataAccess();
						vcryptTrackerDataAccess = dataAccessMgr
						.getVCryptTrackerDataAccess();
						listTypeEnum = UserDefEnum.getEnum("value.list.type.enum");
						// Last statement of the block, so initDone becomes true only when all five
						// fields above were assigned without an exception.
						initDone = true;
					}
				}
			}
		} catch (Exception e) {
			logger.error("Error while initializing GroupDataHelper", e);
		}
	}

	/**
	 * Builds a new instance only while initDone is false; after a successful init every call
	 * returns that same instance. The method is synchronized, so two first callers cannot both
	 * build one through here.
	 */
	public static synchronized GroupDataHelper getInstance(){
			if (!initDone) {
			   GroupDataHelperInstance = new GroupDataHelper();
			} 
		return GroupDataHelperInstance;
	}
	
	/**
	 * Maps one query row by position: index 0 is the group id (Long), 1 the group type (Integer),
	 * 2 the element id (Long), 3 the string value. A row with other types throws
	 * ClassCastException, and a shorter row throws ArrayIndexOutOfBoundsException.
	 */
	public OARMStringValueElement getOARMStringValueElementFromRow(
			Object[] row) throws Exception {

		OARMStringValueElement retvalue = new OARMStringValueElement();
		retvalue.setGroupId((Long)row[0]);
		retvalue.setGroupType((Integer)row[1]);
		retvalue.setElementId((Long)row[2]);
		retvalue.setValue((String) row[3]);

		return retvalue;
	}
	/**
	 * Copies the user's fields one by one into a new UI bean; a null user gives null rather than
	 * an empty bean.
	 */
	public OARMVtUser getOARMVtUserUIBean(VTUser user) {
		if (user == null) {
			return null;
		}
		OARMVtUser result = new OARMVtUser();
		result.setLocalUserId(user.getLocalUserId());
		result.setExtUserId(user.getExtUserId());
		result.setLoginId(user.getLoginId());
		result.setGroupId(user.getGroupId());
		result.setIsValid(user.getIsValid());
		result.setFirstLoginTime(user.getFirstLoginTime());
		result.setCreateTime(user.getCreateTime());
		result.setUpdateTime(user.getUpdateTime());
		result.setNotes(user.getNotes());
		result.setCache(user.getCache());
		return result;
	}

	/**
	 * Copies only id and name. There is no null check, so a null ISP throws NullPointerException.
	 */
	public OARMIsp getOARMIspUIBean(VISP visp) {
		OARMIsp result = new OARMIsp();
		result.setIspId(visp.getIspId());
		result.setIspName(visp.getIspName());
		return result;
	}

	/**
	 * Builds the database bean from the UI bean with the same five fields that
	 * getOARMIPClusterUIBean copies back, so a round trip keeps id, label, both addresses and
	 * description.
	 */
	public VIPCluster getOARMIPClusterDBBean(OARMIPCluster oarmIPCluster) {
		VIPCluster ipCluster = new VIPCluster();
		ipCluster.setClusterId(oarmIPCluster.getClusterId());
		ipCluster.setLabel(oarmIPCluster.getLabel());
		ipCluster.setFromIPAddr(oarmIPCluster.getFromIPAddr());
		ipCluster.setToIPAddr(oarmIPCluster.getToIPAddr());
		ipCluster.setDescription(oarmIPCluster.getDescription());
		return ipCluster;
	}
	
	public OARMIPCluster getOARMIPClusterUIBean(VIPCluster ipCluster) {
		OARMIPCluster oarmIPCluster = new OARMIPCluster();
		oarmIPCluster.setClusterId(ipCluster.getClusterId());
		oarmIPCluster.setLabel(ipCluster.getLabel());
		oarmIPCluster.setFromIPAddr(ipCluster.getFromIPAddr());
		oarmIPCluster.setToIPAddr(ipCluster.getToIPAddr());
		oarmIPCluster.setDescription(ipCluster.getDescription());
		return oarmIPCluster;
	}
	
	/**
	 * Copies every shown tracker node field into a new OARMDevice; getAvailableEntitiesForDevice
	 * uses it for each node its list query returns.
	 */
	public OARMDevice getOARMDeviceUIBean(VCryptTrackerNode userNode) {
		OARMDevice result = new OARMDevice();
		result.setNodeId(userNode.getNodeId());
		result.setNodeVersion(userNode.getNodeVersion());
		result.setRelatedNodeId(userNode.getRelatedNodeId());
		result.setRelationType(userNode.getRelationType());
		result.setDigitalSigCookie(userNode.getDigitalSigCookie());
		result.setSecureCookie(userNode.getSecureCookie());
		result.setRemoteIPAddr(userNode.getRemoteIPAddr());
		result.setRemoteHost(userNode.getRemoteHost());
		result.setFingerPrintId(userNode.getFingerPrintId());
		result.setDigitalFingerPrintId(userNode.getDigitalFingerPrintId());
		result.setDeviceStatus(userNode.getDeviceStatus());
		result.setDeviceScore(userNode.getDeviceScore());
		result.setIsDeviceDerived(userNode.getIsDeviceDerived());
		result.setSecureCookieState(userNode.getSecureCookieState());
		result.setFlashCookieState(userNode.getFlashCookieState());
		result.setNotes(userNode.getNotes());
		result.setCache(userNode.getCache());
		result.setDeviceType(userNode.getDeviceType());
		result.setExternalDeviceId(userNode.getExternalDeviceId());
		result.setCreateTime(userNode.getCreateTime());
		result.setUpdateTime(userNode.getUpdateTime());
		return result;
	}
	

	/**
	 * Lists devices that can still be added to group groupId. Filters that need login history
	 * (user, IP, application) join VCryptTrackerUserNodeLog; without them, ids from other device
	 * groups are fetched separately and merged in. An invalid IP returns an error response before
	 * any query runs. Results are sorted and paged in memory, and when the query asks for a count
	 * only, the method returns null.
	 */
	public OARMQueryResponse<List<OARMGroupEntityDataHolder>> getAvailableEntitiesForDevice(
			OARMClientContext context, OAAMGroupEntitiesSearchQuery query,
			Long groupId) throws Exception {
		String funcName = "getAvailableEntitiesForDevice(OARMClientContext, OAAMGroupEntitiesSearchQuery, Long) ";
		List<OARMGroupEntityDataHolder> entityDataHolderList = new ArrayList<OARMGroupEntityDataHolder>();
		OARMQueryResponse<List<OARMGroupEntityDataHolder>> retValue = null;
		// Only the select part; the from list is appended after the filter loop, once it is known
		// whether the log alias is needed. With a log filter it ends up as "select distinct
		// userNode from  VCryptTrackerUserNodeLog userNodeLog,  VCryptTrackerNode userNode ".
		String listQuery = "select distinct userNode from ";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		List<OARMQueryExpression> searchFilters = query.getAttrList();
		if(logger.isDebugEnabled()){
			logger.debug(funcName+", Got "+searchFilters.size()+" search filters");
		}
		boolean addUserNodeLog = false;
		Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();
		while (searchFiltersIterator.hasNext()) {
			OARMQueryExpression filter = searchFiltersIterator.next();
			if(logger.isDebugEnabled()){
				logger.debug(funcName+", filter = "+filter);
			}
			OARMQueryAttribute queryAttribute = filter.getAttribute();
			// A device id filter applies directly to the node alias and needs no join.
			if (queryAttribute.equals(OAAMGroupEntitiesSearchQuery.DEVICE_ID)) {
				OARMQueryConverter.addCompare(dbQuery,
						"userNode", filter);
			} else if (queryAttribute
					.equals(OAAMGroupEntitiesSearchQuery.USER_NAME) || queryAttribute
					.equals(OAAMGroupEntitiesSearchQuery.USER_ID)){
				// User search requires user node log.
				OARMQueryConverter.addCompare(dbQuery, "userNodeLog", filter);
				// Marks that the from clause must include the log table and that the other-groups
				// query below is skipped.
				addUserNodeLog = true;
			} else if (queryAttribute
					.equals(OAAMGroupEntitiesSearchQuery.IP_ADDRESS)) {
				// The IP filter value must be a String; any other type throws ClassCastException
				// here.
				String stringIP = (String) filter.getAttrValue();
				// VALIDATE STRING IP
				if (IPUtil.isValidIP(stringIP)) {
					// A full IP replaces whatever operator the caller chose with equality. The
					// filter object itself is changed, so the caller's query sees the new operator
					// afterwards.
					filter.setOper(OARMQueryExpression.queryOperator.EQUAL_TO);
					OARMQueryConverter
							.addCompare(dbQuery, "userNodeLog", filter);
					addUserNodeLog = true;
				} else if (IPUtil.isValidPartialIP(stringIP)) {
					// A partial IP becomes a BETWEEN range whose bounds come from IPUtil; the
					// filter's value and end value are overwritten with those bounds.
					String IPMin = IPUtil.partialIpMin(stringIP);
					String IPMax = IPUtil.partialIpMax(stringIP);
					filter.setOper(OARMQueryExpression.queryOperator.BETWEEN);
					filter.setAttrValue(IPMin);
					filter.setEndValue(IPMax);
					OARMQueryConverter
							.addCompare(dbQuery, "userNodeLog", filter);
					addUserNodeLog = true;
				} else {
					// An IP that is neither full nor partial yields an error response. The loop
					// still reads the remaining filters, but the non-null response makes the
					// method return right after the loop.
					OARMMessage msg = OARMMessageFactory.getMessage(
							OARMConstants.Message.GROUPS_IPCLUSTER_INVALID_IPADDRESS,
							new String[] { stringIP });
					if (retValue != null) {
						retValue.addMessage(msg);
					}
					retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(
							context, msg);

				}
			} else if (queryAttribute
					.equals(OAAMGroupEntitiesSearchQuery.APPLICATION_ID)) {
				// The application filter may hold one value or a list of values; a single value is
				// wrapped in a list so both go through addInList.
				List groupIdList = null;
				Object atrValue = filter.getAttrValue();
				if (atrValue instanceof List) {
					groupIdList = (List) atrValue;
				} else {
					groupIdList = new ArrayList();
					groupIdList.add(atrValue);
				}
				AlvotoDBQuery subQuery = new AlvotoDBQuery();
				// Maps the given user list ids to external user group ids through VTUserGroup, and
				// the main query then keeps only log rows whose groupId is among them.
				subQuery.setQueryString("select " + "vtuserGroup.extUserGroupId"
						+ " from VTUserGroup vtuserGroup");
				subQuery.addInList("vtuserGroup.userListId", 11, groupIdList);
				dbQuery.addInSubquery("userNodeLog.groupId", 11, subQuery);
				addUserNodeLog = true;
			}else if(queryAttribute.equals(OAAMGroupEntitiesSearchQuery.GROUP_ID)){
				// A group id filter keeps only nodes whose id appears as a value in the group the
				// filter selects.
				AlvotoDBQuery subQuery = new AlvotoDBQuery();
				subQuery.setQueryString("select longValueElement1.value from VLongValueElement longValueElement1");
	            OARMQueryConverter.addCompare(subQuery,"longValueElement1",filter);
	            dbQuery.addInSubquery("userNode.nodeId", 11, subQuery);
			}
		}
		// Any invalid IP stops here, before a single database call.
		if (retValue != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting, Query does not seem to be valid " + "Returning OARMQueryResponse = [" + retValue
								+ "], context = [" + context + "], query = [" + query + "]");
			}
			return retValue;
		}

		// Exclude devices that are already members of this group
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString("select longValueElement2.value from VLongValueElement longValueElement2");
        // The alias longValueElement2 keeps this subquery apart from longValueElement1, which a
        // group id filter may already have placed in the same statement.
        subQuery.addCompare("longValueElement2.listId", 1, groupId);
        dbQuery.addInSubquery("userNode.nodeId", 12, subQuery);
		
		if (addUserNodeLog) {
			// Ties each log row to its node; without this the two from entries would form a cross
			// product.
			dbQuery.addCompareAttributes("userNode.nodeId", 1, "userNodeLog.nodeId");
			listQuery += " VCryptTrackerUserNodeLog userNodeLog, ";
		}
		// Appended last so the node alias always follows the optional log alias and its trailing
		// comma.
		listQuery += " VCryptTrackerNode userNode ";
		List retList2 = null;
		// Without user node log criteria, also take the devices of other device groups
		if(!addUserNodeLog){
			AlvotoDBQuery query2  = new AlvotoDBQuery();
			// Lists distinct values of every list whose type is the "devices" enum value; the join
			// on listId connects each element to its list.
			query2.setQueryString("select distinct longValueElement.value from VLongValueElement longValueElement, VValueList valueList");
			query2.addCompareAttributes("valueList.listId", 1, "longValueElement.listId");
			query2.addCompare("valueList.listType", 1, new Integer(listTypeEnum.getElementValue("devices")));
			
			subQuery  = new AlvotoDBQuery();
			subQuery.setQueryString("select longValueElement.value from VLongValueElement longValueElement");
			subQuery.addCompare("longValueElement.listId", 1, groupId);
			// Applies the same this-group member subquery shape to the other groups' values, so
			// devices already in this group are kept out of this list too.
			query2.addInSubquery("longValueElement.value", 12, subQuery);
			
			searchFiltersIterator = searchFilters.iterator();
			while (searchFiltersIterator.hasNext()) {
				OARMQueryExpression filter = searchFiltersIterator.next();
				OARMQueryAttribute queryAttribute = filter.getAttribute();
				if (queryAttribute
						.equals(OAAMGroupEntitiesSearchQuery.GROUP_ID)) {
					subQuery = new AlvotoDBQuery();
					subQuery
							.setQueryString("select longValueElement3.value from VLongValueElement longValueElement3");
					OARMQueryConverter.addCompare(subQuery,
							"longValueElement3", filter);
					// Each group id filter narrows the other-groups list the same way it narrows
					// the main query.
					query2.addInSubquery("longValueElement.value", 11, subQuery);
				}
			}
			AlvotoDBQuery query3 = query2;
			// Runs before being attached to the main query, so retList2 holds the raw device ids
			// from other device groups that become bare OARMDevice rows below.
			retList2 = dataAccessMgr.executeDBQuery(query2);
			// query3 is the same object as query2. It is added
			// here as an exclusion subquery of the main query.
			dbQuery.addInSubquery("userNode.nodeId", 12, query3);
		}
		
         
		
		if(logger.isDebugEnabled()){
			logger.debug(funcName + ", query.getCountOnly() = " +  query.getCountOnly());
		}
		// With getCountOnly true nothing below runs and retValue is still null, which is what the
		// method returns.
		if (!query.getCountOnly()) {
			dbQuery.setQueryString(listQuery);
			// The list query selects whole VCryptTrackerNode objects, so each row is cast to that
			// type.
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", retList = " + retList);
			}
			List<OARMDevice> deviceList = new ArrayList();
			if (retList != null) {
				for (int i = 0; i < retList.size(); i++) {
					VCryptTrackerNode userNode = (VCryptTrackerNode) retList
							.get(i);
					OARMDevice device = getOARMDeviceUIBean(userNode);
					deviceList.add(device);
				}
			}
			// Ids from other device groups become devices with only nodeId set. With nodes 5 and 9
			// from the list query and id 7 here, deviceList holds 5, 9, 7 before sorting.
			if( retList2 != null){
				for(int i=0; i<retList2.size(); i++){
					OARMDevice device = new OARMDevice();
					device.setNodeId((Long)retList2.get(i));
					deviceList.add(device);
				}
			}
			// Sorted before paging because the page below is cut from this combined list by
			// position.
			Collections.sort(deviceList, new DeviceComparator());
			for (int i = 0; i < deviceList.size(); i++) {
				entityDataHolderList.add(new OARMGroupEntityDataHolder(
						listTypeEnum
								.getElementValue("devices"),
						deviceList.get(i)));
			}

			// Page the results
			List<OARMGroupEntityDataHolder> pagedDataHolderList = new ArrayList<OARMGroupEntityDataHolder>();
			// Paging is done in memory: rows from fromIndex up to fromIndex + pageSize - 1, capped
			// at the list size. With fromIndex 20, pageSize 10 and 25 rows, indices 20 to 24 are
			// returned; a fromIndex past the end gives an empty page. A null fromIndex or pageSize
			// throws on unboxing.
			for (int i = query.getFromIndex().intValue(); i < (query
					.getFromIndex() + query.getPageSize())
					&& i < entityDataHolderList.size(); i++) {
				pagedDataHolderList.add(entityDataHolderList.get(i));
			}
			retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(
					pagedDataHolderList, context);
			retValue.setPageSize(query.getPageSize());
			retValue.setFromIndex(query.getFromIndex());
			// The result count is the size of the whole sorted list, not of the page, so the
			// caller can compute the number of pages.
			retValue.setResultCount(new Long(entityDataHolderList.size()));
		}
		return retValue;
	}

	/**
	 * Lists users that can still be added to group groupId. When groupType is the "vtusers" value,
	 * members are matched on extUserId and the organization id is read with each user; otherwise
	 * on loginId. Unlike the other searches, this one counts and pages in the database and can
	 * return a count alone.
	 */
	public OARMQueryResponse<List<OARMGroupEntityDataHolder>> getAvailableEntitiesForVtUsers(
			OARMClientContext context, OAAMGroupEntitiesSearchQuery query,
			Long groupId, int groupType) throws Exception {
		String funcName = "getAvailableEntitiesForVtUsers(OARMClientContext, OAAMGroupEntitiesSearchQuery, Long, int) ";
		List<OARMGroupEntityDataHolder> entityDataHolderList = new ArrayList<OARMGroupEntityDataHolder>();
		OARMQueryResponse<List<OARMGroupEntityDataHolder>> retValue = null;
		if(logger.isDebugEnabled()){
			logger.debug(funcName + ": Entering, "
					+ " query = [" + query + "]"
					+ ", groupId = [" + groupId + "]"
					+ ", groupType = [" + groupType + "]");
		}
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		boolean addUserNodeLog = false;
		boolean isUserIdGroup =false;
		// Decides the key column used by the group filter, by the exclusion of current members, by
		// the log join and by the sort order.
		if(groupType ==listTypeEnum.getElementValue("vtusers")){
			isUserIdGroup  = true;
		}
		List<OARMQueryExpression> searchFilters = query.getAttrList();
		Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters
				.iterator();
		while (searchFiltersIterator.hasNext()) {
			OARMQueryExpression filter = searchFiltersIterator.next();
			if(logger.isDebugEnabled()){
				logger.debug(funcName + ", filter = "+ filter);
			}
			OARMQueryAttribute queryAttribute = filter.getAttribute();
			if(queryAttribute.equals(OAAMGroupEntitiesSearchQuery.USER_ID)){
				// Names the extUserId column explicitly rather than letting the converter derive
				// it from the filter, while keeping the filter's operator, values and case rule.
				OARMQueryConverter.addCompare(dbQuery, "vtuser","extUserId", filter.getOper(), filter.getAttrValue(), filter.getEndValue(),filter.isIgnoreCase());	
			}else if (queryAttribute
						.equals(OAAMGroupEntitiesSearchQuery.USER_NAME)) {
					OARMQueryConverter.addCompare(dbQuery, "vtuser", filter);
			}else if (queryAttribute
					.equals(OAAMGroupEntitiesSearchQuery.DEVICE_ID)) {
				// Device search requires user node log.
				OARMQueryConverter.addCompare(dbQuery, "userNodeLog", filter);
				addUserNodeLog = true;
			}else if (queryAttribute
					.equals(OAAMGroupEntitiesSearchQuery.APPLICATION_ID)) {
				List groupIdList = null;
				Object atrValue = filter.getAttrValue();
				if (atrValue instanceof List) {
					groupIdList = (List) atrValue;
				} else {
					groupIdList = new ArrayList();
					groupIdList.add(atrValue);
				}
				// Same mapping of user list ids to external user group ids as in the device
				// search; it also forces the log join.
				AlvotoDBQuery subQuery = new AlvotoDBQuery();
				subQuery.setQueryString("select " + "vtuserGroup.extUserGroupId"
						+ " from VTUserGroup vtuserGroup");
				subQuery.addInList("vtuserGroup.userListId", 11, groupIdList);
				dbQuery.addInSubquery("userNodeLog.groupId", 11, subQuery);
				addUserNodeLog = true;
			}else if (queryAttribute
					.equals(OAAMGroupEntitiesSearchQuery.IP_ADDRESS)) {
					String stringIP = (String) filter.getAttrValue();
					// VALIDATE STRING IP
					if (IPUtil.isValidIP(stringIP)) {
						filter.setOper(OARMQueryExpression.queryOperator.EQUAL_TO);
						OARMQueryConverter.addCompare(dbQuery, "userNodeLog", filter);
						addUserNodeLog = true;
					} else if (IPUtil.isValidPartialIP(stringIP)) {
						String IPMin = IPUtil.partialIpMin(stringIP);
						String IPMax = IPUtil.partialIpMax(stringIP);
						filter.setOper(OARMQueryExpression.queryOperator.BETWEEN);
						filter.setAttrValue(IPMin);
						filter.setEndValue(IPMax);
						OARMQueryConverter.addCompare(dbQuery, "userNodeLog", filter);
						addUserNodeLog = true;
					} else {
						OARMMessage msg = OARMMessageFactory.getMessage(
								OARMConstants.Message.GROUPS_IPCLUSTER_INVALID_IPADDRESS,
								new String[] { stringIP });
						if (retValue != null) {
							retValue.addMessage(msg);
						}
						retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(
								context, msg);

					}
				}else if(queryAttribute.equals(OAAMGroupEntitiesSearchQuery.GROUP_ID)){
					// A group id filter keeps users whose key appears among the string values of
					// the group the filter selects; the key is extUserId or loginId as decided
					// above.
					AlvotoDBQuery subQuery = new AlvotoDBQuery();
					subQuery
							.setQueryString("select stringValueElement.value from VStringValueElement stringValueElement");
					OARMQueryConverter.addCompare(subQuery,
							"stringValueElement", filter);
					if(isUserIdGroup){
						dbQuery.addInSubquery("vtuser.extUserId", 11, subQuery);	
					}else{
						dbQuery.addInSubquery("vtuser.loginId", 11, subQuery);
					}
				}	// end of else if (queryAttribute.equals(OAAMGroupEntitiesSearchQuery.GROUP_ID))
		}// end of iterator
		
		// An invalid IP returns the error response before the count or list query runs.
		if (retValue != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting, Query does not seem to be valid "
						+ "Returning OARMQueryResponse = [" + retValue
						+ "], context = [" + context + "], query = [" + query + "]");
			}
			return retValue;
		}
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString("select stringValueElement.value from VStringValueElement stringValueElement");
        // Current members of this group are read as string values, since user groups store
        // extUserId or loginId text.
        subQuery.addCompare("stringValueElement.listId", 1, groupId);
        // Exclude users already in this group, matched on user id or login id
		if(isUserIdGroup){
			dbQuery.addInSubquery("vtuser.extUserId", 12, subQuery);
		}else{
			dbQuery.addInSubquery("vtuser.loginId", 12, subQuery);
		}
		String listQuery = null;
		// A user id group's list query omits "from" here because a second select column, the
		// organization id, is inserted before it below.
		if (isUserIdGroup) {
			listQuery = "select distinct vtuser ";
		} else {
			listQuery = "select distinct vtuser from ";	
		}
		// The count query always has a single column and never gets the left join, so it counts
		// distinct users under the same where conditions as the list query.
		String countQuery = "select count(distinct vtuser) from ";
		if (addUserNodeLog) {
			if(isUserIdGroup){
				// For a user id group the log join is on userId and the log's groupId becomes the
				// second column, giving for example "select distinct vtuser  ,userNodeLog.groupId
				// from  VCryptTrackerUserNodeLog userNodeLog,  VTUser vtuser ".
				dbQuery.addCompareAttributes("vtuser.extUserId", 1, "userNodeLog.userId");
				listQuery+=" ,userNodeLog.groupId from ";
			}else{
				// A login id group joins the log on loginId and keeps one column, so its rows are
				// plain VTUser objects.
				dbQuery.addCompareAttributes("vtuser.loginId", 1, "userNodeLog.loginId");
			}
			listQuery += " VCryptTrackerUserNodeLog userNodeLog, ";
			countQuery += " VCryptTrackerUserNodeLog userNodeLog, ";
		} else {
			if (isUserIdGroup) {
				// Without the log join, the organisation comes from VTUserGroup, outer joined
				// below, so a user is listed once whether groupId is null or mapped.
				listQuery += " ,vtUserGrp.extUserGroupId from ";
			}
		}
		listQuery += " VTUser vtuser ";
		countQuery += " VTUser vtuser ";
		// The outer join is added only in the case where the organization id column comes from
		// vtUserGrp, keeping the alias defined exactly when it is selected.
		if (isUserIdGroup && !addUserNodeLog) {
			listQuery += " left join VTUserGroup vtUserGrp on vtuser.groupId = vtUserGrp.localUserGroupId ";
		}
		List retList = null;
		Integer rowCount = null;
		
		// The same dbQuery object carries the where conditions for both queries; only the query
		// string changes. Here it runs first as a count, before ordering and paging are set on it.
		if (query.isCountRequired()) {
			dbQuery.setQueryString(countQuery);
			retList = dataAccessMgr.executeDBQuery(dbQuery);
			// A count query returns one row; a null value there is read as zero.
			Number num = (Number) retList.get(0);
			if (num==null) {
				rowCount = 0;
			} else {
				rowCount = num.intValue();
			}
		}
		if(logger.isDebugEnabled()){
			logger.debug(funcName + ", query.getCountOnly() = " +  query.getCountOnly());
		}
		if (!query.getCountOnly()) {

			dbQuery.setQueryString(listQuery);
			// Paging is pushed into the database here, unlike the other searches that page in
			// memory. Ordering is added after the count ran, so the count query never carries the
			// order by.
			dbQuery.setFromIndex(query.getFromIndex().intValue());
			dbQuery.setMaxRows(query.getPageSize().intValue());
			if(isUserIdGroup){
				dbQuery.addOrderByDesc("vtuser.extUserId");	
			}else{
				dbQuery.addOrderByDesc("vtuser.loginId");
			}
			retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", retList = " + retList);
			}
			if (retList != null) {
				for (int i = 0; i < retList.size(); i++) {
					VTUser vtUser=null;
					Object[] row = null;
					String orgId = null;
					if(isUserIdGroup){
						// User id group rows have two columns: the user object and the
						// organization id.
						row = (Object[])( Object[])retList.get(i);
						vtUser = (VTUser) row[0];
						orgId = (String) row[1];
						// A user without a positive local group id gets an empty organization id
						// even when the joined column holds a value.
						if (vtUser.getGroupId() == null
								|| vtUser.getGroupId() <= 0) {
							orgId = "";
						}
					}else{
						// Login id group rows are single VTUser objects, and orgId stays null for
						// them.
						vtUser = (VTUser) retList.get(i);	
					}
					OARMVtUser oarmVtuser = getOARMVtUserUIBean(vtUser);
					OARMGroupEntityDataHolder dataHolder = new OARMGroupEntityDataHolder(
							groupType, oarmVtuser);
					dataHolder.setOrganizationID(orgId);
					entityDataHolderList.add(dataHolder);
					
				}
				retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(entityDataHolderList, context);
				retValue.setPageSize(query.getPageSize());
				retValue.setFromIndex(query.getFromIndex());
				// The result count is set only when the caller asked for a count; otherwise it is
				// left unset.
				if(rowCount!=null){
					retValue.setResultCount(rowCount.longValue());
					logger.debug(funcName + ", Result Count = [" + rowCount +"]");
				}
			} else {
				retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(
						entityDataHolderList, context);
			}
		} else {
			// A count-only answer carries a null list and the count when one was computed.
			retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(
					null, context);
			if (rowCount != null) {
				retValue.setResultCount(rowCount.longValue());
				logger.debug(funcName + ", Result Count = [" + rowCount + "]");
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, "
						+ " Returning OARMQueryResponse = [" + retValue
						+ "], context = [" + context + "], query = [" + query+ "]");
		}
		return retValue;
	}

	/**
	 * Lists ISPs that can still be added to group groupId. Log filters first build a query of
	 * distinct base IP addresses from login history; the ISP query then keeps ISPs whose location
	 * map entry starts at one of those addresses. Without log filters, ISP ids from other ISP
	 * groups are merged in as bare entries. Results are sorted and paged in memory, and a
	 * count-only query returns null.
	 */
	public OARMQueryResponse<List<OARMGroupEntityDataHolder>> getAvailableEntitiesForISP(
			OARMClientContext context, OAAMGroupEntitiesSearchQuery query,
			Long groupId) throws Exception {
		String funcName = "getAvailableEntitiesForISP(OARMClientContext, OAAMGroupEntitiesSearchQuery, Long) ";
		OARMQueryResponse<List<OARMGroupEntityDataHolder>> retValue = null;
		List<OARMGroupEntityDataHolder> dataHolderList = new ArrayList<OARMGroupEntityDataHolder>();
		String fromClause = "from VCryptTrackerUserNodeLog userNodeLog ";
		// The query string is set at once because this query is later used whole as a subquery,
		// not given a from clause afterwards.
		String listQuery = "select distinct userNodeLog.baseIPAddr " + fromClause;
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(listQuery);

		List<OARMQueryExpression> searchFilters = query.getAttrList();
		if(logger.isDebugEnabled()){
			logger.debug(funcName+", Got "+searchFilters.size()+" search filters");
		}
		boolean addUserNodeLog = false;
		Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();
		while (searchFiltersIterator.hasNext()) {
			OARMQueryExpression filter = searchFiltersIterator.next();
			if(logger.isDebugEnabled()){
				logger.debug(funcName+", filter = "+filter);
			}
			OARMQueryAttribute queryAttribute = filter.getAttribute();
			// Multiple types of search for ISP return the same type of results
			// hence only handle what you need here.
			if (queryAttribute.equals(OAAMGroupEntitiesSearchQuery.USER_NAME)
					|| queryAttribute
							.equals(OAAMGroupEntitiesSearchQuery.DEVICE_ID)
					|| queryAttribute
							.equals(OAAMGroupEntitiesSearchQuery.USER_ID)) {
				// User search requires user node log.
				OARMQueryConverter.addCompare(dbQuery, "userNodeLog", filter);
				addUserNodeLog = true;
			} else if (queryAttribute
					.equals(OAAMGroupEntitiesSearchQuery.IP_ADDRESS)) {
				String stringIP = (String) filter.getAttrValue();
				// VALIDATE STRING IP
				if (IPUtil.isValidIP(stringIP)) {
					filter.setOper(OARMQueryExpression.queryOperator.EQUAL_TO);
					OARMQueryConverter
							.addCompare(dbQuery, "userNodeLog", filter);
					addUserNodeLog = true;
				} else if (IPUtil.isValidPartialIP(stringIP)) {
					String IPMin = IPUtil.partialIpMin(stringIP);
					String IPMax = IPUtil.partialIpMax(stringIP);
					filter.setOper(OARMQueryExpression.queryOperator.BETWEEN);
					filter.setAttrValue(IPMin);
					filter.setEndValue(IPMax);
					OARMQueryConverter
							.addCompare(dbQuery, "userNodeLog", filter);
					addUserNodeLog = true;
				} else {
					// An invalid IP builds an error response that is returned right after the
					// loop, before any query runs.
					OARMMessage msg = OARMMessageFactory.getMessage(
							OARMConstants.Message.GROUPS_IPCLUSTER_INVALID_IPADDRESS,
							new String[] { stringIP });
					if (retValue != null) {
						retValue.addMessage(msg);
					}
					retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(
							context, msg);

				}
			} else if (queryAttribute
					.equals(OAAMGroupEntitiesSearchQuery.APPLICATION_ID)) {
				List groupIdList = null;
				Object atrValue = filter.getAttrValue();
				if (atrValue instanceof List) {
					groupIdList = (List) atrValue;
				} else {
					groupIdList = new ArrayList();
					groupIdList.add(atrValue);
				}
				AlvotoDBQuery subQuery = new AlvotoDBQuery();
				subQuery.setQueryString("select " + "vtuserGroup.extUserGroupId"
						+ " from VTUserGroup vtuserGroup");
				subQuery.addInList("vtuserGroup.userListId", 11, groupIdList);
				dbQuery.addInSubquery("userNodeLog.groupId", 11, subQuery);
				addUserNodeLog = true;
			}
		}
		if (retValue != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting, Query does not seem to be valid "
						+ "Returning OARMQueryResponse = [" + retValue
						+ "], context = [" + context + "], query = [" + query + "]");
			}
			return retValue;
		}
		// The IP address query is kept under a new name and dbQuery is rebuilt as the ISP query.
		AlvotoDBQuery ipAddressQuery = dbQuery;
		dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select distinct visp from VISP visp, VIPLocationMap locmap ");
		// Joins each ISP to its location map rows so their fromIPAddr can be matched against the
		// collected base addresses.
		dbQuery.addCompareAttributes("visp.ispId", 1, "locmap.ispId");
		// At least one of the search params match the search query
		if (addUserNodeLog) {
			// Without log filters the address query is never attached, so the ISP query is not
			// limited by login history at all.
			dbQuery.addInSubquery("locmap.fromIPAddr", 11, ipAddressQuery);
		}

		searchFiltersIterator = searchFilters.iterator();
		while (searchFiltersIterator.hasNext()) {
			OARMQueryExpression filter = searchFiltersIterator.next();
			OARMQueryAttribute queryAttribute = filter.getAttribute();
			// Group id filters apply to visp.ispId only after the rebuild, so they restrict ISPs
			// rather than log rows.
			if (queryAttribute.equals(OAAMGroupEntitiesSearchQuery.GROUP_ID)) {
				AlvotoDBQuery subQuery = new AlvotoDBQuery();
				subQuery
						.setQueryString("select "
								+ "longValueElement.value from VLongValueElement longValueElement");
				OARMQueryConverter.addCompare(subQuery, "longValueElement",
						filter);
				dbQuery.addInSubquery("visp.ispId", 11, subQuery);
			}
		}
		// Exclude ISPs that are already members of this group
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery
				.setQueryString("select longValueElement.value from VLongValueElement longValueElement");
		subQuery.addCompare("longValueElement.listId", 1, groupId);
		dbQuery.addInSubquery("visp.ispId", 12, subQuery);
		List retList2 = null;
		// Created in all cases but filled, run and attached only when there were no log filters.
		AlvotoDBQuery query2 = new AlvotoDBQuery();
		if(!addUserNodeLog){
			// Lists distinct values of every list whose type is the "isp" enum value, leaving out
			// this group's own members by the same subquery shape.
			query2.setQueryString("select distinct longValueElement.value from VLongValueElement longValueElement, VValueList valueList");
			query2.addCompareAttributes("valueList.listId", 1,"longValueElement.listId");
			query2.addCompare("valueList.listType", 1, new Integer(listTypeEnum.getElementValue("isp")) );
			
			subQuery  = new AlvotoDBQuery();
			subQuery.setQueryString("select longValueElement.value from VLongValueElement longValueElement");
			subQuery.addCompare("longValueElement.listId", 1, groupId);
			query2.addInSubquery("longValueElement.value", 12, subQuery);
			
			searchFiltersIterator = searchFilters.iterator();
			while (searchFiltersIterator.hasNext()) {
				OARMQueryExpression filter = searchFiltersIterator.next();
				OARMQueryAttribute queryAttribute = filter.getAttribute();
				if (queryAttribute
						.equals(OAAMGroupEntitiesSearchQuery.GROUP_ID)) {
					subQuery = new AlvotoDBQuery();
					subQuery
							.setQueryString("select "
									+ "longValueElement.value from VLongValueElement longValueElement");
					OARMQueryConverter.addCompare(subQuery,
							"longValueElement", filter);
					query2.addInSubquery("longValueElement.value", 11, subQuery);
				}
			}
			// The ids from other ISP groups are read before the query is attached to the main
			// query below.
			retList2= dataAccessMgr.executeDBQuery(query2);
		}
		
		if(!addUserNodeLog){
			dbQuery.addInSubquery("visp.ispId", 12, query2);
		}
		// This query runs even for a count-only request, although its rows are then not used.
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		if(!query.getCountOnly()){
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", retList = " + retList);
			}
			List<OARMIsp> ispList = new ArrayList();
			if(retList!=null){
				for(int i=0; i<retList.size(); i++){
					VISP isp = (VISP)retList.get(i);
					OARMIsp oarmIsp = getOARMIspUIBean(isp);
					ispList.add(oarmIsp);
				}	
			}
			// ISP ids from other groups become entries with only ispId set; their name stays null.
			if(retList2!=null){
				for(int i=0; i<retList2.size(); i++){
					Long ispId = (Long)retList2.get(i);
					OARMIsp oarmIsp = new OARMIsp();
					oarmIsp.setIspId(ispId);
					ispList.add(oarmIsp);
				}	
			}
			Collections.sort(ispList, new IspComparator());
			for(int i=0; i<ispList.size(); i++){
				dataHolderList.add(new OARMGroupEntityDataHolder(listTypeEnum.getElementValue("isp"), ispList.get(i)));
			}
			// No paging done at DB query level.
			List<OARMGroupEntityDataHolder> pagedDataHolderList = new ArrayList();
			// Same in-memory paging as the device search: fromIndex to fromIndex + pageSize - 1,
			// capped at the list size.
			for (int i = query.getFromIndex().intValue(); i < (query.getFromIndex()+query.getPageSize()) && i<dataHolderList.size(); i++) {
					pagedDataHolderList.add(dataHolderList.get(i));
			}
			retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(
					pagedDataHolderList, context);
			retValue.setPageSize(query.getPageSize());
			retValue.setFromIndex(query.getFromIndex());
			// The count is the size of the whole sorted list.
			retValue.setResultCount(new Long(dataHolderList.size()));
		}
		
		return retValue;
	}

	/**
	 * Lists IP addresses, as long values, that can still be added to group groupId. Addresses seen
	 * in login history and values from other IP groups are merged in a HashSet, this group's
	 * members are removed, and the rest is sorted numerically and paged in memory. This method
	 * always builds a page, whatever getCountOnly says.
	 */
	public OARMQueryResponse<List<OARMGroupEntityDataHolder>> getAvailableEntitiesForIP(
			OARMClientContext context, OAAMGroupEntitiesSearchQuery query,
			Long groupId) throws Exception {
		String funcName = "getAvailableEntitiesForIP(OARMClientContext, OAAMGroupEntitiesSearchQuery, Long) ";
		OARMQueryResponse<List<OARMGroupEntityDataHolder>> retValue = null;
		String fromClause = "from VCryptTrackerUserNodeLog userNodeLog ";
		String listQuery = "select distinct userNodeLog.remoteIPAddr " + fromClause;
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		List<OARMQueryExpression> searchFilters = query.getAttrList();
		if(logger.isDebugEnabled()){
			logger.debug(funcName+", Got "+searchFilters.size()+" search filters");
		}
		boolean addUserNodeLog = false;
		Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();
		// Keeps the IP text as the caller gave it, because a partial IP filter has its value
		// replaced with the range minimum in the loop below.
		String ipCriteria = null;
		while (searchFiltersIterator.hasNext()) {
			OARMQueryExpression filter = searchFiltersIterator.next();
			if(logger.isDebugEnabled()){
				logger.debug(funcName+", filter = "+filter);
			}
			OARMQueryAttribute queryAttribute = filter.getAttribute();
			// Multiple types of search for IP return the same type of results
			// hence only handle what you need here.
			if (queryAttribute
					.equals(OAAMGroupEntitiesSearchQuery.IP_ADDRESS)) {
				String stringIP = (String) filter.getAttrValue();
				ipCriteria=stringIP;
				// VALIDATE STRING IP
				if (IPUtil.isValidIP(stringIP)) {
					filter.setOper(OARMQueryExpression.queryOperator.EQUAL_TO);
					OARMQueryConverter
							.addCompare(dbQuery, "userNodeLog", filter);
				} else if (IPUtil.isValidPartialIP(stringIP)) {
					String IPMin = IPUtil.partialIpMin(stringIP);
					String IPMax = IPUtil.partialIpMax(stringIP);
					filter.setOper(OARMQueryExpression.queryOperator.BETWEEN);
					filter.setAttrValue(IPMin);
					filter.setEndValue(IPMax);
					OARMQueryConverter
							.addCompare(dbQuery, "userNodeLog", filter);
				} else {
					OARMMessage msg = OARMMessageFactory.getMessage(
							OARMConstants.Message.GROUPS_IPCLUSTER_INVALID_IPADDRESS,
							new String[] { stringIP });
					if (retValue != null) {
						retValue.addMessage(msg);
					}
					retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(
							context, msg);

				}
			} else if (queryAttribute
					.equals(OAAMGroupEntitiesSearchQuery.USER_NAME)
					|| queryAttribute
							.equals(OAAMGroupEntitiesSearchQuery.DEVICE_ID)
					|| queryAttribute
							.equals(OAAMGroupEntitiesSearchQuery.USER_ID)) {
				// User search requires user node log.
				OARMQueryConverter.addCompare(dbQuery, "userNodeLog", filter);
				addUserNodeLog = true;
			} else if (queryAttribute
					.equals(OAAMGroupEntitiesSearchQuery.APPLICATION_ID)) {
				List groupIdList = null;
				Object atrValue = filter.getAttrValue();
				if (atrValue instanceof List) {
					groupIdList = (List) atrValue;
				} else {
					groupIdList = new ArrayList();
					groupIdList.add(atrValue);
				}
				AlvotoDBQuery subQuery = new AlvotoDBQuery();
				subQuery.setQueryString("select " + "vtuserGroup.extUserGroupId"
						+ " from VTUserGroup vtuserGroup");
				subQuery.addInList("vtuserGroup.userListId", 11, groupIdList);
				dbQuery.addInSubquery("userNodeLog.groupId", 11, subQuery);
				addUserNodeLog = true;
			}
			
		}
		if (retValue != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting, Query does not seem to be valid "
						+ "Returning OARMQueryResponse = [" + retValue
						+ "], context = [" + context + "], query = [" + query + "]");
			}
			return retValue;
		}
		// This group's members are fetched as a list and removed from the merged set in memory,
		// not excluded by a subquery.
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString("select longValueElement.value from VLongValueElement longValueElement");
		subQuery.addCompare("longValueElement.listId", 1, groupId);
		List groupMembers = dataAccessMgr.executeDBQuery(subQuery);
		List retList2 = null;
		boolean groupIdSearch=false;
		if(!addUserNodeLog){
			AlvotoDBQuery query2  = new AlvotoDBQuery();
			// Lists distinct values of lists whose type is the "ips" enum value; group values are
			// stored as longs, which is why log addresses are converted with ip2long below.
			query2.setQueryString("select distinct longValueElement.value from VLongValueElement longValueElement, VValueList valueList");
			query2.addCompareAttributes("valueList.listId", 1, "longValueElement.listId");
			query2.addCompare("longValueElement.listId", 2, groupId);
			query2.addCompare("valueList.listType", 1, new Integer(listTypeEnum.getElementValue("ips")));
			
			
			searchFiltersIterator = searchFilters.iterator();
			while (searchFiltersIterator.hasNext()) {
				OARMQueryExpression filter = searchFiltersIterator.next();
				OARMQueryAttribute queryAttribute = filter.getAttribute();
				if (queryAttribute
						.equals(OAAMGroupEntitiesSearchQuery.GROUP_ID)) {
					// A group id filter narrows the group query and sets groupIdSearch, which
					// later skips the login history query entirely.
					subQuery = new AlvotoDBQuery();
					subQuery
							.setQueryString("select longValueElement.value from VLongValueElement longValueElement");
					OARMQueryConverter.addCompare(subQuery,
							"longValueElement", filter);
					query2.addInSubquery("longValueElement.value", 11, subQuery);
					groupIdSearch = true;
				}else if(queryAttribute.equals(OAAMGroupEntitiesSearchQuery.IP_ADDRESS)){
					String stringIP = ipCriteria;
					// Uses the saved IP text, since the filter may already hold the range minimum,
					// and converts it to a long to match the stored values: equality for a full
					// IP, BETWEEN of the converted bounds for a partial one.
					if (IPUtil.isValidIP(stringIP)) {
						OARMQueryConverter.addCompare(query2, "longValueElement", "value", 
								OARMQueryExpression.queryOperator.EQUAL_TO, Long.valueOf(IPUtil.ip2long(stringIP)),false);
					} else if (IPUtil.isValidPartialIP(stringIP)) {
						String IPMin = IPUtil.partialIpMin(stringIP);
						String IPMax = IPUtil.partialIpMax(stringIP);
						OARMQueryConverter.addCompare(query2, "longValueElement", "value", 
								OARMQueryExpression.queryOperator.BETWEEN, Long.valueOf(IPUtil.ip2long(IPMin)),Long.valueOf(IPUtil.ip2long(IPMax)),false);
					}
					ipCriteria = (String) filter.getAttrValue();
				}
			}
			
			query.setPageSize(query.getPageSize());
			retList2= dataAccessMgr.executeDBQuery(query2);
		}
		List retList = null;
		dbQuery.setQueryString(listQuery);
		// With a group id filter and no log filter, results come only from other IP groups.
		if (!groupIdSearch) {
			retList= dataAccessMgr.executeDBQuery(dbQuery);
		}
		// Remove duplicates using HashSet
		HashSet<Long> ipAddressSet = new HashSet<Long>();
		if(retList != null){
			for (int i = 0; i < retList.size(); i++) {
				String ipAddrValue = (String) retList.get(i);
				// Converting each log address to a long lets the set merge it with an equal group
				// value, so an address seen in both places appears once.
				ipAddressSet.add(IPUtil.ip2long(ipAddrValue));
			}
		}
		if(retList2 != null){
			for (int i = 0; i < retList2.size(); i++) {
				ipAddressSet.add((Long) retList2.get(i));
			}	
		}
		// Members are removed after the merge, so an address is left out even when it came from
		// login history.
		if(groupMembers!=null){
		  for(int i=0;i<groupMembers.size();i++){
			  ipAddressSet.remove(groupMembers.get(i));
		  }
		}
		List<Long> ipAddressList = new ArrayList();
		ipAddressList.addAll(ipAddressSet);
		
		// Natural Long order, so a set holding 300, 12 and 45 becomes 12, 45, 300 before paging.
		Collections.sort(ipAddressList);
		List<OARMGroupEntityDataHolder> pagedDataHolderList = new ArrayList();
		// In-memory paging of the sorted list; each kept value becomes an OARMIp tagged with the
		// "ips" type.
		for (int i = query.getFromIndex().intValue(); i < (query.getFromIndex()+query.getPageSize()) && i<ipAddressList.size(); i++) {
			OARMIp oarmIp = new OARMIp(ipAddressList.get(i).longValue());
			pagedDataHolderList.add(new OARMGroupEntityDataHolder(listTypeEnum
					.getElementValue("ips"),
					oarmIp));
		}
		retValue = new OARMQueryResponse<List<OARMGroupEntityDataHolder>>(
				pagedDataHolderList, context);
		retValue.setPageSize(query.getPageSize());
		retValue.setFromIndex(query.getFromIndex());
		// The count covers every address left after removing members, not just the page.
		retValue.setResultCount(new Long(ipAddressList.size()));
		return retValue;
	}


	/**
	 * Checks score action and max block rows that point at this group. For an "alerts" list it
	 * counts VScoreAction rows by alertListId and VMaxBlock rows by alertListId; for an "actions"
	 * list it counts VScoreAction rows by actionListId; any other list type returns false without
	 * a query.
	 */
	private boolean groupHasActionOrScoreOverrideDependencies(Long groupId, VValueList valueList) throws AlvotoDBException{
		if(logger.isDebugEnabled()){
			logger.debug("groupHasActionScoreOverrideDependencies(groupId="+groupId+", valueList="+valueList+")");
		}
		boolean hasDependency = false;
		int listType = valueList.getListType();
		if( listTypeEnum.getElementValue("alerts") == listType){
			String queryStrScoreAction = "select count(*) from VScoreAction scoreAction";
			AlvotoDBQuery dbQueryScoreAction = new AlvotoDBQuery();
			dbQueryScoreAction.setQueryString(queryStrScoreAction);
			dbQueryScoreAction.addCompare("scoreAction.alertListId",1, groupId);
			
			// A count(*) query returns one row, read below as an Integer through get(0).
			List retListScoreAction = dataAccessMgr.executeDBQuery(dbQueryScoreAction);
			
			String queryStrMaxBlock = "select count(*) from VMaxBlock maxBlock";
			AlvotoDBQuery dbQueryMaxBlock = new AlvotoDBQuery();
			dbQueryMaxBlock.setQueryString(queryStrMaxBlock);
			dbQueryMaxBlock.addCompare("maxBlock.alertListId",1, groupId);
			
			List retListMaxBlock = dataAccessMgr.executeDBQuery(dbQueryMaxBlock);
			// hasDependency becomes true when either count is positive; when neither list gives a
			// non-zero count, the method only logs at error level and returns false.
			if((retListMaxBlock != null && ((Integer)retListMaxBlock.get(0)).intValue() != 0)
					|| (retListScoreAction != null && ((Integer)retListScoreAction.get(0)).intValue() != 0)){
				if(retListMaxBlock != null && (((Integer)retListMaxBlock.get(0)).intValue()) > 0){
					hasDependency = true;
				}else if (retListScoreAction !=null && (((Integer)retListScoreAction.get(0)).intValue()) > 0){
					hasDependency = true;
				}
			}else{
				logger.error("groupHasActionScoreOverrideDependencies(groupId="+groupId+") didn't return anything.");
			}
			
		}else if( listTypeEnum.getElementValue("actions") == listType){
			String queryStrScoreAction = "select count(*) from VScoreAction scoreAction" ;
			AlvotoDBQuery dbQueryScoreAction = new AlvotoDBQuery();
			dbQueryScoreAction.setQueryString(queryStrScoreAction);
			dbQueryScoreAction.addCompare("scoreAction.actionListId",1, groupId);
			
			List retListScoreAction = dataAccessMgr.executeDBQuery(dbQueryScoreAction);
			// For action lists one positive score action count is enough.
			if(retListScoreAction != null && ((Integer)retListScoreAction.get(0)).intValue() != 0){
				hasDependency = true;
			}else{
				logger.error("groupHasActionScoreOverrideDependencies(groupId="+groupId+") didn't return anything.");
			}
			
		}
		
		return hasDependency;
	}
	

	/**
	 * Returns five entries: 0 models, 1 rules, 2 user groups, 3 whether the checks failed, 4
	 * policy or score overrides. It returns null when all five are FALSE, meaning no dependency
	 * and no error. With only a rule map found it returns false, true, false, false, false.
	 */
	public Object[] getGroupDependencies(Long groupId, VValueList valueList) {
		String funcName = "getGroupDependencies(Long, VValueList)";
		if(logger.isDebugEnabled()){
			logger.debug(funcName + ": Enterin, groupId="+groupId+", valueList="+valueList);
		}
		boolean hasModels = false;
		boolean hasRules = false;
		boolean hasUserGroups = false;
		boolean hasOverrides = false;
		// Entries are filled only after the try block, so flags set before an exception still
		// reach the caller alongside the error flag.
		Object[] arr = new Object[5];
		try{
			//has model dependencies
			if(ruleDataAccess.getVProfileListMapByGroupIdCount(groupId) > 0){
				if(logger.isDebugEnabled()){
					logger.debug(AlvotoConfig.getValue("vcrypt.common.delete.link.error", "Group","Model"));
				}
				hasModels  = true;
			}
			//has rule dependency
			if(ruleDataAccess.getVProfileRuleMapByActionGroupIdCount(groupId) > 0){
				if(logger.isDebugEnabled()){
					logger.debug(AlvotoConfig.getValue("vcrypt.common.delete.dependency.error", "Group","Rule Action"));
				}
				hasRules  = true;
			}
			if(ruleDataAccess.getVProfileRuleMapByAlertGroupIdCount(groupId) > 0){
				if(logger.isDebugEnabled()){
					logger.debug(AlvotoConfig.getValue("vcrypt.common.delete.dependency.error", "Group","Rule Alert"));
				}
				hasRules  = true;
			}

			// Rule set rows by action or alert group are reported as overrides, together with the
			// score action check below.
			if(ruleDataAccess.getVRuleSetRowByActionGroupIdCount(groupId)> 0){
				if(logger.isDebugEnabled()){
					logger.debug(AlvotoConfig.getValue("vcrypt.common.delete.dependency.error", "Group","Policy Action"));
				}
				hasOverrides  = true;
			}
			
			if(ruleDataAccess.getVRuleSetRowByAlertGroupIdCount(groupId)> 0){
				if(logger.isDebugEnabled()){
					logger.debug(AlvotoConfig.getValue("vcrypt.common.delete.dependency.error", "Group","Policy Alert"));
				}
				hasOverrides  = true;
			}

			if(groupHasActionOrScoreOverrideDependencies(groupId, valueList)){
				if(logger.isDebugEnabled()){
					logger.debug(AlvotoConfig.getValue("vcrypt.common.delete.dependency.error", "Group","Policy Set"));
				}
				hasOverrides  = true;
			}
			
			// A group used as a rule parameter value is also reported as a rule dependency.
			if(rulesDataMgr.isListIdUsed(groupId)){
				if(logger.isDebugEnabled()){
					logger.debug(AlvotoConfig.getValue("vcrypt.common.delete.dependency.error", "Group","Rule Parameter Values"));
				}
				hasRules  = true;
			}
			
			if(ruleDataAccess.getVTUserGroupCountByListId(groupId)>0){
				if(logger.isDebugEnabled()){
					logger.debug(AlvotoConfig.getValue("vcrypt.common.delete.dependency.error", "Group","User Groups"));
				}
				hasUserGroups  = true;
			}
			
			
			// Reached only when every check completed, so entry 3 is FALSE exactly when nothing
			// threw.
			arr[3] = Boolean.FALSE;
		}catch(Exception e){
			logger.error(funcName + " Got Exception getting the greop dependencies fro groupId="+groupId+", groupName="+valueList.getListName() + ", error="+e.getMessage(),e);
			// Any exception from the checks sets entry 3, which also keeps the array from being
			// returned as null.
			arr[3] = Boolean.TRUE;
		}
		
		// The booleans are autoboxed to Boolean values, so Boolean.FALSE.equals below matches
		// them.
		arr[0] = hasModels;
		arr[1] = hasRules;
		arr[2] = hasUserGroups;
		arr[4] = hasOverrides;
		int falseCounter = 0;
		for(int i=0;i<arr.length;i++){
			if(Boolean.FALSE.equals(arr[i])){
				falseCounter++;
			}
		}
		// falseCounter reaches 5 only when every entry is FALSE; one true flag or an error keeps
		// the array.
		if(falseCounter>=arr.length){
			arr = null;
		}
		if(logger.isDebugEnabled()){
			if(arr == null){
				logger.debug(funcName + ": Exiting, returning null");
			}else{
				String arrStr = "";
				for(int i=0; i< arr.length;i++){
					arrStr+="i=["+i+"], arr[i]="+arr[i];
				}
				logger.debug(funcName + ": Exiting, returning arr="+arrStr);		
			}
		}
		return arr;
	}

	/**
	 * Returns the names of policies that reference this group, according to the usage map of the
	 * shared server utility. A missing enum, missing "group" or "policy" element, failed or empty
	 * usage response, or empty reference list each give an empty array rather than null.
	 */
	public String[] getDependentPolicyNames(Long groupId) {
		UserDefEnum refEnum = UserDefEnum.getEnum("oaam.referencible.object.type.enum");
		if(refEnum == null){
			return new String[0];
		}
		UserDefEnumElement groupElem = refEnum.getElementById("group");
		if(groupElem == null){
			return new String[0];
		}
		UserDefEnumElement policyElem = refEnum.getElementById("policy");
		if(policyElem == null){
			return new String[0];
		}
		
		ServerCommonUtil util = ServerAdminFactoryImpl.getInstance().getServerCommonUtil();
		// The usage lookup is keyed by the "group" element value and the group id; it is passed
		// null as its first argument.
		OARMResponse<OARMUsageMap> myMapResponse = util.getUsage(null, groupElem.getValue(), groupId);
		if(myMapResponse == null || myMapResponse.isError() || myMapResponse.getObject() == null){
			return new String[0];
		}
		OARMUsageMap uMap = myMapResponse.getObject();
		List<OARMReferencible> refList = uMap.getReferencesOfType(policyElem.getValue());
		if(refList == null || refList.isEmpty()){
			return new String[0];
		}
			// Sized to the reference list, so every slot is filled in iteration order.
			String[] retValue = new String[refList.size()];
			int i=0;
			for(Iterator<OARMReferencible> it=refList.iterator();it.hasNext();){
				OARMReferencible ref = it.next();
				retValue[i++] = ref.getName();
			}
		return retValue;
	}

	/**
	 * Stores one alert template as a member of group groupId: it sets the group id on the
	 * template, converts it to a database bean, creates it through the given alert data access and
	 * returns the created record as a UI bean. An element whose value is not an OARMAlertTemplate
	 * throws ClassCastException; a null value returns null.
	 */
	public OARMAlertTemplate addAlertTypes(OARMGroupElement element,
			VCryptAlertDataAccess alertDataAccess, long groupId) throws AlvotoDBException {
		
		if(logger.isDebugEnabled()){
			logger.debug("addAlertTypes(): groupId="+groupId+", element="+element );
		}
		OARMAlertTemplate oAlert = (OARMAlertTemplate) element.getValue();
		if(oAlert == null){
			return null;
		} 
		oAlert.setGroupId(groupId);
		VAlertTemplate vAlertTemplate = SessionDataFactory.INSTANCE
				.getAlertTemplateDBBean(oAlert);
		vAlertTemplate = alertDataAccess
				.createVAlertTemplate(vAlertTemplate);
		return SessionDataFactory.INSTANCE
				.getAlertTemplateUIBean(vAlertTemplate);
	}
	
	/**
	 * Adds elements with duplicate checking turned on.
	 */
	public OARMResponse<Boolean> addGroupElements(OARMClientContext context, Long groupId,
			List<OARMGroupElement> elementsToAdd) {
		return addGroupElements(context, groupId, elementsToAdd, false);
	}	

	/**
	 * Adds elements to group groupId inside one data access session. Every problem found (missing
	 * id, unknown group, null list, null or invalid element, duplicate) is added to retValue, and
	 * a non-null retValue before the write means nothing is written. Alert and entity lists are
	 * written one element at a time from elementsToAdd; other lists get the normalized values in
	 * one call.
	 */
	public OARMResponse<Boolean> addGroupElements(OARMClientContext context, Long groupId,
			List<OARMGroupElement> elementsToAdd, boolean ignoreDuplicates) {
		String funcName = "addGroupElements(OARMClientContext, Long, List<OARMGroupElement>)";
		OARMResponse<Boolean> retValue = null;
		boolean isInValidGroup = false;
		try {
			dataAccessMgr.beginSession();
		    VValueList vList = null;
			// A null id marks the group invalid, so the per-element checks below are skipped but
			// null elements are still reported.
			if(groupId == null){
				retValue = new OARMResponse<Boolean>(context, OARMMessageFactory.getMessage(
						OARMConstants.Message.GROUP_ID_REQUIRED));
				isInValidGroup = true;
			}else{
				// An unknown id records GROUPS_NON_EXISTANT and marks the group invalid, which
				// leaves vList null; the write step is never reached in that case.
				vList = systemDataAccess.getVValueList(groupId);
				if(vList == null){
					if(retValue == null){
						 retValue = new OARMResponse<Boolean>(context, OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_NON_EXISTANT, new String[] {String.valueOf(groupId)}));
					}else{
						 retValue.addMessage(OARMMessageFactory
							.getMessage(OARMConstants.Message.GROUPS_NON_EXISTANT, new String[] {String.valueOf(groupId)}));
					}
					isInValidGroup = true;    
				}
			}
			List toAdd = null;
			// A null list records GROUPS_DATA_NEEDED; an empty list passes validation and leads to
			// a write with no elements.
			if(elementsToAdd == null){
				if(retValue == null){
					 retValue = new OARMResponse<Boolean>(context, OARMMessageFactory
						.getMessage(OARMConstants.Message.GROUPS_DATA_NEEDED));
				}else{
					retValue.addMessage(OARMMessageFactory
						.getMessage(OARMConstants.Message.GROUPS_DATA_NEEDED));
				}
				 
			}else{
				toAdd = new ArrayList(elementsToAdd.size());
				for(int i=0; i< elementsToAdd.size(); i++){
					OARMGroupElement each = elementsToAdd.get(i);
					// Both the element and its value must be non-null; otherwise an invalid
					// element message with "null" is recorded.
					if(null != each && null != each.getValue() ){
						// validate only when the group was found
						if(!isInValidGroup){
							
							// The GroupType chosen for the list supplies both the validity check
							// and the form in which the value is stored.
							GroupType groupType = GroupType.getGroupType(vList);
							// An invalid value only records a message and the loop goes on; since
							// retValue is then set, nothing is written.
							if(!groupType.isValidValue(each.getValue(), vList)){
								if(retValue == null){
									 retValue = new OARMResponse<Boolean>(context, OARMMessageFactory
										.getMessage(OARMConstants.Message.GROUPS_ELEMENT_INVALID, new String[] {String.valueOf(groupId), String.valueOf(each.getValue())}));
								}else{
									retValue.addMessage(OARMMessageFactory
										.getMessage(OARMConstants.Message.GROUPS_ELEMENT_INVALID, new String[] {String.valueOf(groupId), String.valueOf(each.getValue())}));
								}
								
							}
							boolean isInList = false;
							// Duplicate checking is skipped for alert and entity lists and when
							// ignoreDuplicates is true.
							if(vList.getListType() != listTypeEnum.getElementValue("alerts")
								&& vList.getListType() != listTypeEnum.getElementValue("entities")
								&& ignoreDuplicates == false){
								isInList = ValueListUtil.getInstance().isValueInList(each.getValue(), true, vList.getListId());
								if(isInList){
									if(retValue == null){
										 retValue = new OARMResponse<Boolean>(context, OARMMessageFactory
											.getMessage(OARMConstants.Message.GROUPS_ELEMENT_DUPLICATE, new String[] {String.valueOf(each.getValue()), vList.getListName()}));
									}else{
										retValue.addMessage(OARMMessageFactory
											.getMessage(OARMConstants.Message.GROUPS_ELEMENT_DUPLICATE, new String[] {String.valueOf(each.getValue()), vList.getListName()}));
									}	
								}
							}
							
							// A value found in the list is left out and its message fails the
							// whole call; with ignoreDuplicates true, isInList stays false and
							// every checked value is queued.
							if(each.getValue() != null && isInList == false){
								toAdd.add(groupType.normalizeValueForDatabase(each.getValue(), vList));
							}
						}
					}else{
						if(retValue == null){
							 retValue = new OARMResponse<Boolean>(context, OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_ELEMENT_INVALID, new String[] {String.valueOf(groupId), "null"}));
						}else{
							retValue.addMessage(OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_ELEMENT_INVALID, new String[] {String.valueOf(groupId), "null"}));
						}	
					}
				}
			}
			// Only reached with retValue null, which means groupId was set and vList was found.
			if(retValue == null){
				// Add these elements
				if (vList.getListType() == (listTypeEnum
						.getElementValue("alerts"))) {
					if (logger.isDebugEnabled()) {
						logger.debug("addGroupElements(OARMClientContext, Long, List<OARMGroupElement>), Alerts type list");
					}
					GroupDataHelper helper = GroupDataHelper.getInstance();
					VCryptAlertDataAccess alertDataAccess = dataAccessMgr
							.getVCryptAlertDataAccess();
					for (OARMGroupElement groupElem : elementsToAdd) {
						OARMAlertTemplate oAlert = helper.addAlertTypes(
								groupElem, alertDataAccess, groupId);
						if (logger.isDebugEnabled()) {
							logger.debug("addGroupElements(OARMClientContext, Long, List<OARMGroupElement>), added alert="
									+ oAlert);
						}
					}
				}else if (vList.getListType() == (listTypeEnum
						.getElementValue("entities"))) {
					if (logger.isDebugEnabled()) {
						logger.debug("addGroupElements(OARMClientContext, Long, List<OARMGroupElement>), Entity type list");
					}
					GroupDataHelper helper = GroupDataHelper.getInstance();
					for(Iterator<OARMGroupElement> it= elementsToAdd.iterator(); it.hasNext();){
						OARMGroupElement groupElem = it.next();
						VEntityValueElement vEntElem = (VEntityValueElement)groupElem.getValue();
						if( vEntElem != null){
							OARMEntityValueElement oEntElem = getOARMEntValueElement(vEntElem);
							helper.addEntityTypes(oEntElem, groupId);
						}
						
					}
				}else{
					// All other list types get the normalized values gathered in toAdd in one
					// call.
					systemDataAccess.addElementsToList(groupId, toAdd);
				}
				
	
				
				// Success is set only after the write returned without throwing.
				retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);		
			}
		} catch (AlvotoException e) {
			// Despite the log wording, any AlvotoException from validation or from writing ends
			// up here as SYSTEM_ERROR.
			logger.error(funcName + ", got error when fetching the valueList", e);
			// A message added to an existing failure keeps the earlier messages in the response.
			if(retValue == null){
				retValue = new OARMResponse<Boolean>(context, OARMMessageFactory
					.getMessage(OARMConstants.Message.SYSTEM_ERROR));	
			}else{
				retValue.addMessage(OARMMessageFactory
					.getMessage(OARMConstants.Message.SYSTEM_ERROR));
			}	
		} finally {
			try {
				// Rolls back only when the response is not a success, including validation
				// failures reached before any write.
				if (retValue !=null && !retValue.isSuccess()) {
					dataAccessMgr.rollbackAndCreateNewTransaction();
				}
			} catch (AlvotoDBException e1) {
				logger.error(
						funcName+", Database error rollingback", e1);
				// A failed rollback adds SYSTEM_ERROR to the response.
				if(retValue == null){
					retValue = new OARMResponse<Boolean>(context, OARMMessageFactory
						.getMessage(OARMConstants.Message.SYSTEM_ERROR));	
				}else{
					retValue.addMessage(OARMMessageFactory
						.getMessage(OARMConstants.Message.SYSTEM_ERROR));
				}
			}
		    try {
				// The session is ended on every path; a failure here is only logged and does not
				// change the response.
				dataAccessMgr.endSession();
			} catch (AlvotoDBException e) {
				logger.error(funcName+", Database error in closing session", e);
			}
	    }
		return retValue;
	}

	
	
	/**
	 * Deletes elements by id from group groupId after checking that each id exists in that group.
	 * Any missing group, null list, null id or id not found records a message and nothing is
	 * deleted. This method does not begin or end a session itself.
	 */
	public OARMResponse<Boolean> deleteGroupElements(OARMClientContext context,Long groupId,List<Long> elementIds){
		String funcName = "deleteGroupElements(OARMClientContext, Long, List<Long>)";
		OARMResponse<Boolean> retValue = null;
		try{
			VValueList vList = null;
			if(groupId == null){
				retValue = new OARMResponse<Boolean>(context, OARMMessageFactory.getMessage(
						OARMConstants.Message.GROUP_ID_REQUIRED));
			}else{
				vList = systemDataAccess.getVValueList(groupId);
				
				if(vList == null){
					if(retValue == null){
						 retValue = new OARMResponse<Boolean>(context, OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_NON_EXISTANT, new String[] {String.valueOf(groupId)}));
					}else{
						 retValue.addMessage(OARMMessageFactory
							.getMessage(OARMConstants.Message.GROUPS_NON_EXISTANT, new String[] {String.valueOf(groupId)}));
					}
				}
			}
			if(elementIds == null){
				if(retValue == null){
					 retValue = new OARMResponse<Boolean>(context, OARMMessageFactory
						.getMessage(OARMConstants.Message.GROUPS_DATA_NEEDED));
				}else{
					retValue.addMessage(OARMMessageFactory
						.getMessage(OARMConstants.Message.GROUPS_DATA_NEEDED));
				}
			}else if (vList != null){
					// The query text comes from the list's element table through
					// formatElementQueryString; the compares below assume its alias valueElement.
					String queryString = VCryptSystemDataAccessImpl.formatElementQueryString(vList);
					// Each id is checked with its own query, so a list of n ids runs n queries
					// before the delete.
					for(Long eachElementId : elementIds){
						if(null == eachElementId){
							if(retValue == null){
								 retValue = new OARMResponse<Boolean>(context, OARMMessageFactory
									.getMessage(OARMConstants.Message.GROUPS_ELEMENT_INVALID, new String[] {String.valueOf(groupId), "null"}));
							}else{
								retValue.addMessage(OARMMessageFactory
									.getMessage(OARMConstants.Message.GROUPS_ELEMENT_INVALID, new String[] {String.valueOf(groupId), "null"}));
							}	
						}else{
							AlvotoDBQuery query = new AlvotoDBQuery();
							query.setQueryString(queryString);
							query.addCompare("valueElement.listId", 1, groupId);
							// Alert lists identify members by templateId, all others by elementId.
							if(vList.getListType() == listTypeEnum.getElementById("alerts").getValue()){
								query.addCompare("valueElement.templateId", 1, eachElementId);
							}else{
								query.addCompare("valueElement.elementId", 1, eachElementId);
							}
							List result = dataAccessMgr.executeDBQuery(query);
							// An id not found in this group records the invalid element message
							// with "null" as the value text.
							if(result == null || result.isEmpty()){
								if(retValue == null){
									 retValue = new OARMResponse<Boolean>(context, OARMMessageFactory
										.getMessage(OARMConstants.Message.GROUPS_ELEMENT_INVALID, new String[] {String.valueOf(groupId), "null"}));
								}else{
									retValue.addMessage(OARMMessageFactory
										.getMessage(OARMConstants.Message.GROUPS_ELEMENT_INVALID, new String[] {String.valueOf(groupId), "null"}));
								}
							}
						}
					}
				}
			// Reached with retValue null only when the group exists and every id was found; an
			// empty id list also passes and calls the delete with no ids.
			if(retValue == null){
				// Delete these elements
				systemDataAccess.deleteElementsFromList(groupId, elementIds);
				retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);			
			}
		}catch(AlvotoException e){
			// Any AlvotoException during the checks or the delete becomes SYSTEM_ERROR.
			logger.error(funcName + ", got error when fetching the valueList", e);
			if(retValue == null){
				retValue = new OARMResponse<Boolean>(context, OARMMessageFactory
					.getMessage(OARMConstants.Message.SYSTEM_ERROR));	
			}else{
				retValue.addMessage(OARMMessageFactory
					.getMessage(OARMConstants.Message.SYSTEM_ERROR));
			}
		}
		if(logger.isDebugEnabled()){
			logger.debug(funcName + ": Exiting, returning="+retValue);
		}
		return retValue;
	}	

	/**
	 * Creates a group after checking, in order, that data was given, the name is set and unused,
	 * and the group, value and cache types exist in their enums. Messages accumulate so one
	 * response can report several problems; any message stops the method before anything is
	 * created. Only AlvotoDBException is caught; other exceptions propagate after finally rolls
	 * back when the response is not a success and ends the session.
	 */
	public OARMResponse<OARMGroup> createGroup(OARMClientContext context,
			OARMGroup newGroup, Boolean caseSensitive) {
		String funcName = "createGroup(OARMClientContext, OARMGroup, Boolean)";
		OARMResponse<OARMGroup> retValue = null;
		try{
			dataAccessMgr.beginSession();
			
				// A null group returns at once, but finally still rolls back and ends the session.
				if(newGroup == null){
					if(retValue == null){
						 retValue = new OARMResponse<OARMGroup>(context, OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_DATA_NEEDED));
					}else{
						retValue.addMessage(OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_DATA_NEEDED));
					}
					// we cannot continue any more
					if(logger.isDebugEnabled()){
						logger.debug(funcName + ": Exiting, group data null, returning="+retValue);
					}
					return retValue;
				}
				
				// An empty name records a message but the checks go on, including the lookup by
				// that name.
				if(StringUtil.isEmpty(newGroup.getGroupName())){
					if(retValue == null){
						retValue = new OARMResponse<OARMGroup>(context, OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_NAME_INCORRECT));
					}else{
						retValue.addMessage(OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_NAME_INCORRECT));
					}
					if(logger.isDebugEnabled()){
						logger.debug(funcName + ", group name is null");
					}
				}
				UserDefEnum groupTypeEnum = UserDefEnum.getEnum("value.list.type.enum");
				// A group found by this name makes the name unavailable, whatever its type.
				VValueList vList = systemDataAccess.getVValueListByName(newGroup.getGroupName());
				if(vList != null){
					String existingGroupType = new Integer(vList.getListType()).toString();
					if(groupTypeEnum != null){
						UserDefEnumElement errorElem = groupTypeEnum.getElement(vList.getListType());
						if(errorElem != null){
							existingGroupType = errorElem.getName();
						}
					}
						if(retValue == null){
							// The message shows the name localized through the group's resource
							// key, with the plain name as fallback.
							retValue = new OARMResponse<OARMGroup>(context, OARMMessageFactory
									.getMessage(OARMConstants.Message.GROUPS_NAME_EXISTS,new String[]{AlvotoConfig.getLocalized(newGroup.getGroupNameRBKey(), newGroup.getGroupName())}));
						}else{
							retValue.addMessage(OARMMessageFactory
									.getMessage(OARMConstants.Message.GROUPS_NAME_EXISTS,new String[]{AlvotoConfig.getLocalized(newGroup.getGroupNameRBKey(), newGroup.getGroupName())}));
						}
					if(logger.isDebugEnabled()){
						logger.debug(funcName + ", group name already exists");
					}
				}
				int groupType = newGroup.getGroupType();
				// The group type must be an element of the value list type enum; a missing enum
				// fails the check too.
				if(groupTypeEnum == null || groupTypeEnum.getElement(groupType) == null){
					if(retValue == null){
						retValue = new OARMResponse<OARMGroup>(context, OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_TYPE_NOT_FOUND,new String[]{new Integer(groupType).toString()}));
					}else{
						retValue.addMessage(OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_TYPE_NOT_FOUND,new String[]{new Integer(groupType).toString()}));
					}
					if(logger.isDebugEnabled()){
						logger.debug(funcName + ", group type not found");
					}
				}
				int valueType = newGroup.getValueType();
				UserDefEnum groupValueTypeEnum = UserDefEnum.getEnum("value.type.enum");
				if(groupValueTypeEnum == null || groupValueTypeEnum.getElement(valueType) == null){
					if(retValue == null){
						 retValue = new OARMResponse<OARMGroup>(context, OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_VALUE_TYPE_NOT_FOUND,new String[]{new Integer(valueType).toString()}));
					}else{
						retValue.addMessage(OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_VALUE_TYPE_NOT_FOUND,new String[]{new Integer(valueType).toString()}));
					}
					if(logger.isDebugEnabled()){
						logger.debug(funcName + ", group value type is null");
					}
				}
				// A cache type of -1 or less means "not set" and receives the "full" default; a
				// value of 0 or more must exist in the cache type enum. With cacheType 3 and no
				// element 3, GROUPS_CACHE_TYPE_INCORRECT is recorded.
				int cacheType = newGroup.getCacheType();
				UserDefEnum groupCacheTypeEnum = UserDefEnum.getEnum("value.list.cache.type.enum"); 
				if(groupCacheTypeEnum == null){
					if(retValue == null){
						 retValue = new OARMResponse<OARMGroup>(context, OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_CACHE_TYPE_INCORRECT));
					}else{
						retValue.addMessage(OARMMessageFactory
								.getMessage(OARMConstants.Message.GROUPS_CACHE_TYPE_INCORRECT));
					}
					if(logger.isDebugEnabled()){
						logger.debug(funcName + ", group cache type is null");
					}
				}else if(cacheType > -1){
					if(groupCacheTypeEnum.getElement(cacheType) == null){
						if(retValue == null){
							 retValue = new OARMResponse<OARMGroup>(context, OARMMessageFactory
									.getMessage(OARMConstants.Message.GROUPS_CACHE_TYPE_INCORRECT));
						}else{
							retValue.addMessage(OARMMessageFactory
									.getMessage(OARMConstants.Message.GROUPS_CACHE_TYPE_INCORRECT));
						}
						if(logger.isDebugEnabled()){
							logger.debug(funcName + ", group cache type is null");
						}
					}
				}else{
					// If not set make a default one
					newGroup.setCacheType(groupCacheTypeEnum.getElementValue("full"));
				}
				// Any recorded message stops here, before the database create.
				if (retValue != null) {
					if(logger.isDebugEnabled()){
						logger.debug(funcName + ": Exiting, error, returning=" + retValue);
					}
					return retValue;
				}
				// We have valid input data so make a group
				ValueListFactory factory = new ValueListFactory();
				vList = factory.getValueListDBBean(newGroup);
				vList = systemDataAccess.createVValueList(vList);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName
							+ ", Got VValueList from systemDataAccess= "
							+ vList);
				}
				OARMGroup oGroup = factory
						.getValueListUIBean(vList);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName
							+ ", Converted  OARMValueList from factory= "
							+ oGroup);
				}
				retValue = new OARMResponse<OARMGroup>(oGroup, context);		
			} catch (AlvotoDBException e) {
				logger.error(funcName + ", got Database error, message="+e.getMessage(), e  );
				// A database error replaces any earlier response with SYSTEM_ERROR, which finally
				// then rolls back.
				retValue = new OARMResponse<OARMGroup>(context, OARMMessageFactory
						.getMessage(OARMConstants.Message.SYSTEM_ERROR));
		} finally {
			try {
				if (retValue !=null && !retValue.isSuccess()) {
					dataAccessMgr.rollbackAndCreateNewTransaction();
				}
			} catch (AlvotoDBException e1) {
				logger.error(
						funcName+", Database error in rollingback", e1);
				if(retValue == null){
					retValue = new OARMResponse<OARMGroup>(context, OARMMessageFactory
							.getMessage(OARMConstants.Message.SYSTEM_ERROR));
				}else{
					retValue.addMessage(OARMMessageFactory
							.getMessage(OARMConstants.Message.SYSTEM_ERROR));
				}
			}
		    try {
				dataAccessMgr.endSession();
			} catch (AlvotoDBException e) {
				logger.error(funcName+", Database error in closing session", e);
			}
	    }
		if(logger.isDebugEnabled()){
			logger.debug(funcName + ": Exiting, returning="+retValue);
		}
		return retValue;
	}

	/**
	 * Stores one entity element in group groupId: sets the list id, converts to a database bean,
	 * creates it and returns the created record as a UI bean. A null element returns null without
	 * a database call.
	 */
	private OARMEntityValueElement addEntityTypes(OARMEntityValueElement oEntElem,Long groupId) throws AlvotoDBException{
	
	if(logger.isDebugEnabled()){
		logger.debug("addEntityTypes(): groupId="+groupId+", element="+oEntElem );
	}
	
	if(oEntElem == null){
		return null;
	} 
	oEntElem.setListId(groupId);
	VEntityValueElement vEntElemValue = SessionDataFactory.INSTANCE
			.getEntityValueElementDBBean(oEntElem);
	vEntElemValue = systemDataAccess
			.createVEntityValueElement(vEntElemValue);
	return SessionDataFactory.INSTANCE.getEntityValueElementUIBean(vEntElemValue);
}
	/**
	 * Builds a UI entity element from a stored one by loading its VTEntityOne through the tracker
	 * data access. Ids come from the stored element; key, definition, notes and times come from
	 * the entity, with renewTime copied into validFrom and expiryTime into validTill.
	 */
	private OARMEntityValueElement getOARMEntValueElement(VEntityValueElement vEntElem) throws AlvotoDBException{
	OARMEntityValueElement oEntElem = new OARMEntityValueElement();
	VCryptTrackerDataAccess trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
	VTEntityOne entOne = trackerDataAccess.getVTEntityOne(vEntElem.getEntityId());
	
		oEntElem.setEntityId(vEntElem.getEntityId());
		 oEntElem.setCreateTime(entOne.getCreateTime());
		 oEntElem.setEntTrxMapId(vEntElem.getEntTrxMapId());
		 oEntElem.setEntityKey(entOne.getEntityKey());
		 oEntElem.setEntityDefId(entOne.getEntityDefId());
		 oEntElem.setNotes(entOne.getNotes());
		 oEntElem.setUpdateTime(entOne.getUpdateTime());
		 oEntElem.setValidFrom(entOne.getRenewTime());
		 oEntElem.setValidTill(entOne.getExpiryTime());
		 return oEntElem;
	
}
}
