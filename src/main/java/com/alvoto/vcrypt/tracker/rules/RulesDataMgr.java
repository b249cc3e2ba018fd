/*
 * Loads rule configuration from the database into static maps and turns those flat rows into the
 * objects the rule engine and the editing screens use: rule instances, models, policies, policy
 * sets, score matrices and score actions. The first constructor call fills every cache in a fixed
 * order under a lock. It then registers that instance with DBCacheMonitor, so later cache events
 * reach processRequest and reload the affected maps. Runtime lookups read the static maps first
 * and fall back to the database on a miss. Editing methods build RuleParamValueCombo lists and
 * persist profile rule maps, parameter values and rule set rows. The instance flag
 * forExecutionOnly decides whether parameter lists are padded with custom and default parameters
 * that have no stored value.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIntValueElement;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPolicy;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.bean.VScoreAction;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternManager;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/***
 * This guy is responsible for maintaining cached flat data and converting it to
 * complex java objects Model, Policy etc. The basic operations will be, load
 * data into cache and monitor cache updates.
 * 
 */
public class RulesDataMgr implements GenericCallBack {
	static Logger logger = Logger.getLogger(RulesDataMgr.class);
	/**
	 * Written through logPerformanceTime, at info level when performanceLog.rule is on and at
	 * debug level otherwise.
	 */
	static Logger perfLogger = Logger.getLogger("SystemRulesTest_Performance");

	/**
	 * Guards the one-time load in the constructor, so concurrent first constructions do not load
	 * the caches twice.
	 */
	private static final Object lock = new Object();
	/**
	 * Set once the constructor's locked block finishes; the constructor re-enters that block only
	 * while this is false or dataAccessMgr is still null.
	 */
	static boolean initDone = false;

	/**
	 * Stays null until the first construction succeeds; the loads and the monitor registration run
	 * only while it is null, so they happen once per class loader.
	 */
	protected static VCryptDataAccessMgr dataAccessMgr = null;
	protected static VRuleDataAccess ruleDataAccess = null;	
	protected static VCryptSystemDataAccess systemDataAccess = null;
	protected static VCryptTrackerDataAccess vcryptTrackerDataAccess = null;
	protected static VCryptLocationDataAccess vcryptLocationDataAccess = null;
	
	/**
	 * Resolved once during the first construction and shared by every instance; getPolicySets uses
	 * profileTypeEnum and policyTypeEnum to expand an empty filter into all element values.
	 */
	protected static UserDefEnum listTypeEnum = null;
	protected static UserDefEnum ruleTypeEnum = null;
	protected static UserDefEnum profileTypeEnum = null;
	protected static UserDefEnum policyTypeEnum = null;
	protected static UserDefEnum authMemberTypeEnum = null; 
	/**
	 * Cache type ids compared against VCacheStatus.getCacheType() in processRequest to choose
	 * which maps to reload; they are resolved after the initial loads and before the monitor
	 * registration.
	 */
	protected static Integer ruleInstanceCacheType = null;
	protected static Integer groupIdProfileLinkType = null;
	protected static Integer scoreActionCacheType = null;

	/**
	 * Recomputed at each getRuleInstances(int, Map) call, so changing the config switch affects
	 * timing logs without a restart; infoPerformance is read only in the constructor.
	 */
	boolean logPerformance = false;
	boolean infoPerformance = false;

	/**
	 * Keyed by Long profileId. Reloads overwrite entries one profile at a time with put rather
	 * than replacing the map, so a profile that is no longer loaded keeps its old entry.
	 */
	static Map ruleInstanceCache = new Hashtable(); // id to ArrayList of
													// RuleInstance
	static Map groupIdProfileLinkCache = new Hashtable(); // str
															// runtype_groupid
															// to
															// ArrayList of
															// profileId
	static Map systemProfileCache = new Hashtable(); // run type to ArrayList
														// of profileId
	static Map profileListCache = new Hashtable(); // id to VProfile

	/**
	 * Keyed by profileId, one entry per profile with status 1, holding the RuleScoreRow list built
	 * by getRuleScoreMatrixForProfileFromDB.
	 */
	static Map ruleScoreMatrixListCache = new Hashtable(); // profile_id to
															// ArrayList of
															// RuleScoreRow

	static List policySetListCache = null; // VPolicySet
	/**
	 * Searched by policy type in getPolicySets to attach a VPolicy to each Policy; getPolicySets
	 * uses only the first element of policySetListCache.
	 */
	static List policyListCache = null; // VPolicy

	/**
	 * Used only by getPolicySet, to resolve the session's user into a VTUser.
	 */
	static RuleCache ruleCache = null;
	/**
	 * Starts as the immutable empty map, so getScoreAction returns null rather than failing before
	 * the first load; loadAllScoreActions swaps in a new map instead of modifying this one.
	 */
	static Map scoreActionCache = Collections.EMPTY_MAP; 
	
	/**
	 * Set after the initial load and after each full rule-instance reload in processRequest;
	 * group-link and score-action reloads leave it unchanged.
	 */
	static Date lastCacheReloadTime = null;

	/**
	 * Compared with the lower-cased profile name, so a configured prefix containing upper-case
	 * letters would not match any name.
	 */
	private String systemPrefix = AlvotoConfig.get("rule.system.prefix","system");
	static final int RUNMODE_ALL_USERS = UserDefEnum.getElementValue("alvoto.arm.profile.runmode.enum", "allusers");

	/**
	 * Read by getExhaustiveVRuleParamAndValueList. The cache reloads run on the instance that
	 * registered with DBCacheMonitor, so that instance's flag decides whether cached rule
	 * instances carry padded parameter lists.
	 */
	private boolean forExecutionOnly = false;
	
	/***************************************************************************
	 * Load all the cache data: Policies, Profile Model Group links
	 * 
	 **************************************************************************/
	public RulesDataMgr() {
		// The no-argument form builds the execution variant, whose parameter lists are padded with
		// custom and default values.
		this(true);
	}
	public  RulesDataMgr(boolean forExecution) {
		// Each instance reads its own logging switches, even when the shared caches are already
		// loaded.
		infoPerformance = AlvotoConfig.getBoolean("performanceLog.rule", false);
		logPerformance = infoPerformance || perfLogger.isDebugEnabled();
		this.forExecutionOnly = forExecution;
		
		try {
			// Checked once without the lock and again inside it: setting initDone to false and
			// then testing dataAccessMgr lets only the first caller run the loads.
			if (null == dataAccessMgr || !initDone) {
				synchronized (lock) {
					initDone = false;
					if (null == dataAccessMgr) {
						dataAccessMgr = new VCryptDataAccessMgr();
						ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
						vcryptTrackerDataAccess = dataAccessMgr
								.getVCryptTrackerDataAccess();
						vcryptLocationDataAccess = dataAccessMgr
								.getVCryptLocationDataAccess();
						systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
						
						listTypeEnum = UserDefEnum.getEnum("value.list.type.enum");
						ruleTypeEnum = UserDefEnum.getEnum("rule.type.enum");
						profileTypeEnum = UserDefEnum.getEnum("profile.type.enum");
						policyTypeEnum = UserDefEnum.getEnum("policy.type.enum");
						authMemberTypeEnum = UserDefEnum.getEnum("alvoto.autoLearning.pattern.authentication.memberType.enum");

						// Must be in place before the loads, because rule instances and policies
						// are assembled from these data-access objects and enums.
						ruleCache = RuleCache.getInstance();

						// Load order: policies, score matrices, rule instances with the system and
						// profile maps, group-profile links, then score actions; processRequest
						// repeats the first four in the same order.
						loadAllPolicies();
						loadAllRuleScoreMatrix();
						loadAllRuleInstances();
						loadAllProfileListMap();
						loadAllScoreActions();
						ruleInstanceCacheType = new Integer(
								UserDefEnum.getElementValue("vcrypt.cache.type.enum","rule_instances"));
						groupIdProfileLinkType = new Integer(
								UserDefEnum.getElementValue("vcrypt.cache.type.enum","group_profile_link"));
						scoreActionCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum","score_action")); 
						// Registers this particular instance as the callback for all three cache
						// types, so later reloads run with its forExecutionOnly setting.
						DBCacheMonitor.getInstance().monitorCache(ruleInstanceCacheType,this);
						DBCacheMonitor.getInstance().monitorCache(groupIdProfileLinkType, this);
						DBCacheMonitor.getInstance().monitorCache(scoreActionCacheType, this);
						
						lastCacheReloadTime = new Date();
						initDone = true;
					}
					initDone = true;
				}
			}
		} catch (AlvotoDBException e) {
			logger.error("Error initializing VCryptDataAccessMgr...", e);
		}
	}

	/**
	 * Fetches both lists and assigns them straight to the static fields. Any Throwable is logged
	 * and swallowed, so a failed reload leaves whichever list was not yet reassigned at its
	 * previous value, which is null on the first load.
	 */
	private void loadAllPolicies() {
		logger.info("loadAllPolicies() enter");
		try {
			policySetListCache = ruleDataAccess.getAllVPolicySets();
			policyListCache = ruleDataAccess.getAllVPolicys();

			if (policySetListCache != null) {
				logger.info("Loaded " + policySetListCache.size() + " VPolicySet(s)");
			}
			if (policyListCache != null) {
				logger.info("Loaded " + policyListCache.size() + " VPolicy(s)");
			}
		} catch (Throwable t) {
			logger.error("Error loading policy and policysets.", t);
		}
	}

	/***************************************************************************
	 * Given a rule type, this method will return a list of rules associated
	 * with the system profile
	 * 
	 ****************************************************************************/
	ArrayList getSystemRules(int ruleType) throws AlvotoDBException {
		// Resolves the rule type to its enum string value, reads the system profile name from the
		// property vcrypt.tracker.profile.system.<value>.name, and queries the rules mapped to
		// that profile. It returns an empty list when the type or property is missing. Nothing is
		// cached: every call runs the query.
		if (logger.isDebugEnabled())
			logger.debug("In getSystemRules");

		ArrayList allRetList = new ArrayList();

		String ruleTypeName = ruleTypeEnum.getElementName(ruleType);
		String ruleTypeId = ruleTypeEnum.getElementStrValue(ruleType);
		if (StringUtil.isEmpty(ruleTypeName)) {
			logger.error("getSystemRules() ruleType " + ruleType + " not found");
			return allRetList;
		}

		String propName = "vcrypt.tracker.profile.system." + ruleTypeId
				+ ".name";
		String profileName = AlvotoConfig.get(propName);
		if (StringUtil.isEmpty(profileName)) {
			if (logger.isDebugEnabled())
				logger.debug("No system profile for ruleType=" + ruleType
						+ ", ruleTypeName=" + ruleTypeName + ", ruleTypeId="
						+ ruleTypeId + ", propertyName=" + propName);
			return allRetList;
		}
		if (logger.isDebugEnabled())
			logger.debug("Profile name property: " + propName + " = "
					+ profileName);

		// Selects two entities per row; elsewhere in this class two-entity rows from
		// executeDBQuery are read as Object[], so callers get pairs rather than plain VRule
		// objects.
		String queryString = "select distinct rule, profileRuleMap from VProfile profile, VProfileRuleMap profileRuleMap, VRule rule";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// Restricts the query to the named profile of this type with status 1, and to its rule
		// maps with status 1, by joining profile, profile-rule map and rule on their ids.
		dbQuery.addCompare("profile.profileType", 1,
				new Integer(ruleType));
		dbQuery.addCompare("profile.profileName", 1,
				profileName);
		dbQuery.addCompareAttributes("profile.profileId", 1,
				"profileRuleMap.profileId");
		dbQuery.addCompareAttributes("profileRuleMap.ruleId",
				1, "rule.ruleId");
		dbQuery.addCompare("profile.profileStatus", 1,
				new Integer(1));
		dbQuery.addCompare("profileRuleMap.status", 1,
				new Integer(1));

		dbQuery.setQueryString(queryString);
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() > 0) {
			allRetList.addAll(retList);
		} // if()

		if (logger.isDebugEnabled())
			logger.debug("getSystemRules() found " + allRetList.size()
					+ " rules for ruleType=" + ruleType + ", ruleTypeName="
					+ ruleTypeName);

		return allRetList;
	}

	/*
	 * Returns the rule with the given global ID.
	 */
	public VRule getRuleByGlobalID(String aGlobalID) throws AlvotoDBException {
		// Goes straight to the data access layer with no caching.
		return ruleDataAccess.getVRuleByGlobalId(aGlobalID);
	}

	/***************************************************************************
	 * Returns a list of RuleInstance objects for a given profile type. Starting
	 * from the profile type, this method finds the group_id and location
	 * information and finds all the profiles associated with this list of
	 * group id and locations. Subsequently iterate through these profile and
	 * find rule instances in the cache for the profile.
	 * 
	 * Rule instance is a merge of VRule and VProfileRuleMap
	 * 
	 ****************************************************************************/
	public List getRuleInstances(int profileType, Map nvList)
			throws AlvotoDBException {	
		// Runs one database query per configured list type to collect matching profile ids, then
		// resolves their rule instances through the cache-aware getRuleInstances(List). The
		// session opened here is closed in the finally block even on early returns. An empty
		// nvList, a missing listTypes property, or a required key (loginId, device, ip) being
		// absent all yield an empty list.
		if (logger.isDebugEnabled())
			logger.debug("getRuleInstances(): profileType=" + profileType);

		// Recomputed on each call so the timing logs follow the current configuration.
		logPerformance = AlvotoConfig.getBoolean("performanceLog.rule", false) || perfLogger.isDebugEnabled();
			
		List ruleInstanceList = new ArrayList();
		try {
			// The session must span all the per-list-type queries and the rule instance loading
			// below; endSession in the finally block closes it on every exit path.
			dataAccessMgr.beginSession();
			ArrayList profileList = new ArrayList();

			// If information on user and locations is not available,
			// we assume that the default system rules needs to be
			// executed
			if (nvList == null || nvList.size() == 0) {
				if (logger.isDebugEnabled())
					logger
							.debug("getRuleInstances() profileType="
									+ profileType
									+ ", nvList is empty, so returning with default rules");
				return ruleInstanceList;
			}

			// In order to find all the rules for a given profile type, we need
			// to
			// know what all list types needs to be considered. Each list type
			// could
			// potentially have a list of values, e.g. set of ip addresses. This
			// meta
			// information is stored in the list types configuration file and
			// can
			// be fetched from the string in profile type enum group.
			//
			String listTypeStr = profileTypeEnum.getElement(profileType)
					.getProperty("listTypes");
			if (StringUtil.isEmpty(listTypeStr)) {
				if (logger.isDebugEnabled())
					logger
							.debug("getRuleInstances() profileType="
									+ profileType
									+ ", listTypeList is empty, so returning with default rules");
				return ruleInstanceList;
			}
			// Entries are trimmed later, so "ips, countries" yields the ids "ips" and "countries".
			String listTypeList[] = listTypeStr.split(",");

			// A conversion failure is only logged, which leaves ipAddressLong null; an "ips" list
			// type then ends the whole method with an empty result.
			String ipAddress = (String) nvList.get("ip");
			Long ipAddressLong = null;
			if(ipAddress != null){
				try {
					ipAddressLong = new Long(IPUtil.ip2long(ipAddress));
				} catch (Exception ex) {
					logger.warn("Error in translating ip address", ex);				
				}
			}

			// Filled on first use by the countries, states or cities branch and reused by the
			// others, so the IP location lookup runs at most once per call.
			Object[] locations = null; // / DONT GET IT INITIALLY
			
			Long device = (Long)nvList.get("device");
			String loginId = (String)nvList.get("loginId");
			
			// Fetch the profiles for each list type. List type could be IP,
			// User, Device or a location. And the aggregation is a union of all
			// the profiles associated with each list type.
			//
			for (int listIndex = 0; listIndex < listTypeList.length; listIndex++) {

				if (logger.isDebugEnabled())
					logger
							.debug("Loading profiles for listType="
									+ listTypeList[listIndex]);

				Date start = null;
				if (logPerformance)
					start = new Date();

				// A fresh query per list type; the join to valueElement is appended to the query
				// string according to the element table the list type stores its values in.
				AlvotoDBQuery dbQuery = new AlvotoDBQuery();
				String queryString = "select distinct profile.profileId from VProfile profile, VProfileListMap profileListMap, VValueList valueList";

				Object elementValue = null;
				String listTypeId = listTypeList[listIndex].trim();
				boolean addElementCompare  = true;
				// vtusers compares against the login id as a string element; devices and ips
				// compare against long elements. A missing value for any of them ends the whole
				// call with an empty result rather than skipping just that list type.
				if (listTypeId.equals("vtusers")) {
					queryString += ",VStringValueElement valueElement";
					if (loginId == null) {
						logger
								.error("getRuleInstances() profileType="
										+ profileType
										+ ", loginId is null for listType vtusers");
						return ruleInstanceList;
					}
					elementValue = loginId;
				} else if (listTypeId.equals("devices")) {
					queryString += ",VLongValueElement valueElement";
					if (device == null) {
						logger
								.error("getRuleInstances() profileType="
										+ profileType
										+ ", deviceId is null for listType devices");
						return ruleInstanceList;
					}
					elementValue = device;
				} else if (listTypeId.equals("ips")) {
					queryString += ",VLongValueElement valueElement";
					if (ipAddressLong == null) {
						logger
								.error("getRuleInstances() profileType="
										+ profileType
										+ ", ipAddressLong is null for listType ips");
						return ruleInstanceList;
					}
					elementValue = ipAddressLong;

				} else if (listTypeId.equals("ipranges")) {
					
					// IP ranges match through the clusters containing the address: the cluster
					// list goes in an in-list condition and the single-value compare is switched
					// off. An address in no cluster simply skips this list type.
					List ipClusterList = vcryptLocationDataAccess.getAllVIPClustersByIPAddress(ipAddress);
					if(ipClusterList == null || ipClusterList.size() == 0){
						continue;
					}
					queryString += ", VLongValueElement valueElement";
					dbQuery.addInList("valueElement.value", 11,ipClusterList);
					addElementCompare = false;
					
				} else if (listTypeId.equals("countries")) {
					// Location-based types skip the list type when the address has no location,
					// but end the whole call when the location exists without an id.
					if(locations == null){
						locations = vcryptLocationDataAccess.getLocationByIPAddress(ipAddress);
					}
					if(locations == null){
						logger.warn("No country found for ip address "+ipAddress);
						continue;
					}
					VCountry country = (VCountry)ArrayUtil.findObject(locations, VCountry.class);					
					queryString += ",VLongValueElement valueElement";
					elementValue = country.getCountryId();
					if (elementValue == null) {
						logger
								.error("getRuleInstances() profileType="
										+ profileType
										+ ", countryId is null for listType countries and IP="
										+ ipAddress);
						return ruleInstanceList;
					}
				} else if (listTypeId.equals("states")) {
					if(locations == null){
						locations = vcryptLocationDataAccess.getLocationByIPAddress(ipAddress);
					}
					if(locations == null){
						logger.warn("No state found for ip address "+ipAddress);
						continue;
					}
					VState state = (VState)ArrayUtil.findObject(locations, VState.class);			
					queryString += ",VLongValueElement valueElement";
					elementValue = state.getStateId();
					if (elementValue == null) {
						logger
								.error("getRuleInstances() profileType="
										+ profileType
										+ ", stateId is null for listType states and IP="
										+ ipAddress);
						return ruleInstanceList;
					}
				} else if (listTypeId.equals("cities")) {
					if(locations == null){
						locations = vcryptLocationDataAccess.getLocationByIPAddress(ipAddress);
					}
					if(locations == null){
						logger.warn("No city found for ip address "+ipAddress);
						continue;
					}
					VCity city = (VCity)ArrayUtil.findObject(locations, VCity.class);									
					queryString += ",VLongValueElement valueElement";
					elementValue = city.getCityId();
					if (elementValue == null) {
						logger
								.error("getRuleInstances() profileType="
										+ profileType
										+ ", cityId is null for listType cities and IP="
										+ ipAddress);
						return ruleInstanceList;
					}
				}

				// Common join and status conditions: profiles of the requested type with status 1,
				// linked through status-1 list maps to the list holding the matched element.
				dbQuery.addCompare("profile.profileStatus", 1, new Integer(1));
				dbQuery.addCompare("profile.profileType", 1, new Integer(profileType));
				dbQuery.addCompareAttributes("profile.profileId",1, "profileListMap.profileId");
				dbQuery.addCompare("profileListMap.status",1, new Integer(1));
				dbQuery.addCompareAttributes("profileListMap.listId",1, "valueList.listId");
				dbQuery.addCompareAttributes("valueList.listId",1, "valueElement.listId");
				if(addElementCompare){
					dbQuery.addCompare("valueElement.value", 1,elementValue);
				}
				// Once earlier list types have produced profile ids, later queries also carry a
				// condition relating profile.profileId to the ids collected so far.
				if (profileList.size() != 0)
					dbQuery.addInList("profile.profileId",12, profileList);

				dbQuery.setQueryString(queryString);
				// Results of every list type are appended to the same profileList, which is then
				// used for the rule instance lookup below.
				List retList = dataAccessMgr.executeDBQuery(dbQuery);
				if (retList != null && retList.size() > 0) {
					profileList.addAll(retList);
				}

				if (logPerformance) {
					Date finish = new Date();
					logPerformanceTime("Identifying profileIds for listType="
							+ listTypeList[listIndex] + " with "
							+ profileList.size() + " profiles took "
							+ (finish.getTime() - start.getTime()) + " ms");
				}
			} // for()

			// Now start fetching all the rule instances for the profileId in
			// the aggregated list
			//
			Date start = null;
			if (logPerformance)
				start = new Date();

			// Resolves the aggregated ids through the cache first; ids missing from the cache are
			// loaded from the database but not added to it.
			ruleInstanceList = getRuleInstances(profileList);

			if (logPerformance) {
				Date finish = new Date();
				logPerformanceTime("Loading rule instances for profileList.size="
						+ profileList.size()
						+ " took "
						+ (finish.getTime() - start.getTime()) + " ms");
			}
		} finally {
			try {
				// A failure to close the session is logged and not rethrown, so it never replaces
				// the method's result or its original exception.
				dataAccessMgr.endSession();
			} catch (AlvotoDBException ex) {
				logger.error("Exception while closing session", ex);
			}
		}

		return ruleInstanceList;
	} // getRuleInstances()

	/***************************************************************************
	 * Given a system profile type, this method will return all the rule
	 * instances of the system profiles of that type.
	 * 
	 ****************************************************************************/
	public List getSystemRuleInstances(int profileType) throws AlvotoDBException {
		// Reads only systemProfileCache, so a system profile added to the database is seen only
		// after the next rule-instance reload.
		List profileIdList = (List) systemProfileCache
				.get(new Integer(profileType));

		if (profileIdList != null && profileIdList.size() > 0) {
			return getRuleInstances(profileIdList);
		}

		return new ArrayList();
	}

	/***************************************************************************
	 * Returns a list of RuleInstance objects for a given profile Type and tracker.
	 * It first searches for the rule instance required for the tracker and 
	 * then for the given profile type. 
	 * 
	 ****************************************************************************/
	public List getRuleInstancesByUser(int profileType, VCryptTrackerSession trackerSession) throws AlvotoDBException {
		// Collects the profile ids linked to the user's groups, appends the system profile ids of
		// the same type, and resolves rule instances for the combined list. With no session or no
		// user only the system profiles are used.
		if (logger.isDebugEnabled())
			logger.debug("getRuleInstancesByUser(): profileType=" + profileType);

		List consolidatedProfileIdList = null; 
		
		if ( (trackerSession != null) && (trackerSession.getVCryptTrackerUser() != null) ) {
			List groupIdList = trackerSession.getVCryptTrackerUser().getGroupIdList();
			List profileIdList = getProfileIdList(profileType, groupIdList);

			if (profileIdList != null && profileIdList.size()  > 0)
				consolidatedProfileIdList = profileIdList;

		}

		List systemProfileIdList = (List) systemProfileCache.get(new Integer(profileType));
		if (systemProfileIdList != null && systemProfileIdList.size()  > 0) {
			if (consolidatedProfileIdList != null && consolidatedProfileIdList.size()  > 0) {
				// addAll runs only on the fresh list returned by getProfileIdList, so the cached
				// system list is never modified. Ids are not de-duplicated here, so a profile that
				// is both linked and a system profile contributes its rule instances twice.
				consolidatedProfileIdList.addAll(systemProfileIdList);
			} else {
				// The cached list itself is passed on; getRuleInstances(List) only iterates it.
				consolidatedProfileIdList = systemProfileIdList;				
			}
		}

		if (consolidatedProfileIdList != null && consolidatedProfileIdList.size()  > 0) {
			return getRuleInstances(consolidatedProfileIdList);
		}

		return new ArrayList();
	}
	
	/***************************************************************************
	 * Returns a list of RuleInstance objects for a given list of profiles
	 * 
	 * First this method loops through the list of profiles and needs to find
	 * all the rule instances for each profiles. Given profileId, if the rule
	 * instance list is found in the cache then the cached object is used. On
	 * the other hand if the rule instance list is not found, then the data is
	 * fetched from the database and used.
	 * 
	 ****************************************************************************/
	public List getRuleInstances(List profileList) throws AlvotoDBException {

		ArrayList ruleInstanceList = new ArrayList();
		if (profileList == null || profileList.size() == 0) {
			return ruleInstanceList;
		}

		Iterator iter = profileList.iterator();
		while (iter.hasNext()) {

			Long profileId = (Long) iter.next();
			List retList = getRuleInstanceFromCache(profileId);
			if (retList != null) {
				if (logger.isDebugEnabled())
					logger.debug("Got " + retList.size()
							+ " rule instances for profile from cache."
							+ " profileId=" + profileId);
			} else {
				if (logger.isDebugEnabled())
					logger
							.debug("Rule instances for profile not found in cache."
									+ " So loading from DB. profileId="
									+ profileId);
				// An empty list cached for a profile counts as a hit; only a missing entry (null)
				// causes the database load.
				retList = getRuleInstances(profileId);
			}

			if (retList != null && retList.size() > 0) {
				ruleInstanceList.addAll(retList);
			}
		} // while

		return ruleInstanceList;
	} // getRuleInstances()

	/***************************************************************************
	 * Returns all the ACTIVE rule instances for a profileId.
	 * 
	 * Steps in creating the rule instances are 1. Given a profileId (fetched
	 * from cache) make a call to the ProfileRuleMap and Rule tables and get a
	 * list of RuleInstance objects, HALF FILLED. 2. Make a call to Action and
	 * Alert tables and create ActionList, AlertList for the rule instances, and
	 * complete the rule instance objects. 3. Make another call to fetch the
	 * RuleParamValue combos.
	 * 
	 ****************************************************************************/
	public List getRuleInstances(Long profileId) throws AlvotoDBException {
		// Defaults to status-filtered rule maps and rules.
		return getRuleInstances(profileId,true);
	}
	/**
	 * Builds one RuleInstance per profile-rule map of the profile: it loads the maps, fetches all
	 * their VRules in a second query, then converts each parameter value into a typed
	 * RuleParameter and attaches the action and alert lists. With onlyActive false, maps and rules
	 * of any status are included. A null profileId gives an empty list.
	 */
	public List getRuleInstances(Long profileId,boolean onlyActive) throws AlvotoDBException {

		ArrayList ruleInstanceList = new ArrayList();

		if (profileId == null) {
			logger.warn("getRuleInstances() profileId is null");
			return ruleInstanceList;
		}

		// Get all the rules configured (from DB) for this profile. The
		// profileRuleMap table has the rules and parameters.
		//
		String queryString = "select distinct profileRuleMap from VProfileRuleMap profileRuleMap, VRule rule";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.addCompareAttributes("profileRuleMap.ruleId",1, "rule.ruleId");
		dbQuery.addCompare("profileRuleMap.profileId", 1,profileId);
		// Both the map status and the rule status must equal 1 for a row to be kept when
		// filtering.
		if(onlyActive){
			dbQuery.addCompare("profileRuleMap.status", 1,new Integer(1));
			dbQuery.addCompare("rule.ruleStatus", 1,new Integer(1));
		}
		dbQuery.setQueryString(queryString);

		List allRetList = dataAccessMgr.executeDBQuery(dbQuery);
		if (allRetList == null || allRetList.size() == 0) {
			if (logger.isDebugEnabled())
				logger.debug("No active rule instances for profileId="
						+ profileId);
			return ruleInstanceList;
		}

		Iterator iter = allRetList.iterator();
		// Collecting the ids lets all rules be fetched in one query rather than one per map.
		List ruleIdList = new ArrayList();
		while (iter.hasNext()) {
			VProfileRuleMap ruleMap = (VProfileRuleMap) iter.next();
			ruleIdList.add(ruleMap.getRuleId());
		}

		// Query again to get all the VRules in a single call
		//
		String ruleQueryString = "select rule from VRule rule";
		dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(ruleQueryString);
		dbQuery.addInList("rule.ruleId", 11, ruleIdList);
		List ruleObjList = dataAccessMgr.executeDBQuery(dbQuery);

		iter = allRetList.iterator();
		while (iter.hasNext()) {
			VProfileRuleMap ruleMap = (VProfileRuleMap) iter.next();

			VRule rule = null;
			// Linear search for the map's rule; rule is reset to null after every mismatch, so it
			// is null after the loop when no fetched rule matches.
			Iterator ruleIter = ruleObjList.iterator();
			while (ruleIter.hasNext()) {
				rule = (VRule) ruleIter.next();
				if (rule.getRuleId().equals(ruleMap.getRuleId()))
					break;
				rule = null;
			}

			RuleInstance ruleInstance = new RuleInstance(rule, ruleMap);

			ArrayList paramInstances = new ArrayList();

			// In the execution variant this list also contains entries for custom and default
			// parameters that have no stored value, so every parameter of the rule is present.
			List paramAndValueList =  getExhaustiveVRuleParamAndValueList(rule, ruleMap.getProfileRuleMapId());
			
			// Populate the parameter instances for this rule instance
			//
			Iterator paramValueIter = paramAndValueList.iterator();
			while (paramValueIter.hasNext()) {

				// Each entry is an Object[] whose parts are located by type with
				// ArrayUtil.findObject, so the order inside the array does not matter.
				Object[] paramValueArr = (Object[]) paramValueIter.next();
				VRuleParam ruleParam = (VRuleParam) ArrayUtil.findObject(paramValueArr, VRuleParam.class);
				VRuleParamValue ruleParamValue = (VRuleParamValue) ArrayUtil.findObject(paramValueArr, VRuleParamValue.class);

				RuleParameter ruleParamInstance = new RuleParameter();
				ruleParamInstance.setName(ruleParam.getParamName());
				ruleParamInstance.setRuleConditionMapId(ruleParamValue.getRuleConditionMapId());
				Class javaClass = null;
				try {
					// A class name that cannot be loaded is only logged: the parameter keeps a
					// null java class but still receives its value below.
					javaClass = Class.forName(ruleParam.getJavaClass());
					ruleParamInstance.setJavaClass(javaClass);
				} catch (Exception ex) {
					logger.warn("Java class cannot be loaded for "+ ruleParam.getJavaClass(), ex);
				}

				UserDefEnum valueType = UserDefEnum.getEnum("value.type.enum");
				int elementValue = ruleParamValue.getValueType();

				// The stored value type selects which field of the value row is used. For example
				// a "long" parameter with longValue 300 becomes a Long 300, and a "list" parameter
				// becomes the list id as a Long and is flagged with setList().
				if (valueType.getElementValue("int") == elementValue) {
					ruleParamInstance.setValue(new Integer((int) ruleParamValue.getIntValue()));
				} else if (valueType.getElementValue("enums") == elementValue) {
					if ("java.lang.String".equals(ruleParam.getJavaClass())) {
						String stringValue = ruleParamValue.getStringValue();
						if (stringValue == null)
							stringValue = "";
						ruleParamInstance.setValue(stringValue);
					} else if ("java.lang.Integer".equals(ruleParam.getJavaClass())) {
						ruleParamInstance.setValue(new Integer((int) ruleParamValue.getIntValue()));
					} else if ("java.lang.Long".equals(ruleParam.getJavaClass())) {
						ruleParamInstance.setValue(new Long(ruleParamValue.getLongValue()));
					} else if ("java.lang.Boolean".equals(ruleParam.getJavaClass())) {
						ruleParamInstance.setValue(ruleParamValue.getBooleanValue()); 
					}
				} else if (valueType.getElementValue("long") == elementValue) {
					ruleParamInstance.setValue(new Long(ruleParamValue.getLongValue()));
				} else if (valueType.getElementValue("string") == elementValue) {
					String stringValue = ruleParamValue.getStringValue();
					if (stringValue == null)
						stringValue = "";
					ruleParamInstance.setValue(stringValue);
				} else if (valueType.getElementValue("boolean") == elementValue) {
					ruleParamInstance.setValue(ruleParamValue.getBooleanValue());
				} else if (valueType.getElementValue("date") == elementValue) {
					ruleParamInstance.setValue(ruleParamValue.getDateValue());
				} else if (valueType.getElementValue("list") == elementValue) {
					ruleParamInstance.setValue(new Long(ruleParamValue.getLongValue()));
					ruleParamInstance.setList(); 
				} else if(valueType.getElementValue("PatternGlobalId") == elementValue){
					ruleParamInstance.setValue(ruleParamValue.getStringValue());
				} else if(valueType.getElementValue("TransactionEntity") == elementValue){
					ruleParamInstance.setValue(ruleParamValue.getStringValue());
				} else if(valueType.getElementValue("TrxPatternGlobalId") == elementValue) {
					ruleParamInstance.setValue(ruleParamValue.getStringValue());
				} else {
					logger.warn("Bad value type in parameter ruleName="
							+ rule.getRuleName() + ", paramName="
							+ ruleParam.getParamName() + ", ruleParamValueId="
							+ ruleParamValue.getParamValueId()
							+ ", profileRuleMapId="
							+ ruleMap.getProfileRuleMapId());
					// A parameter with an unknown value type is dropped from the instance while
					// the remaining parameters are still processed.
					continue;
				}

				paramInstances.add(ruleParamInstance);
				if (logger.isDebugEnabled())
					logger
							.debug("getRuleInstances(Long, boolean): "
									+ "added param to paramInstances = "
									+ ruleParamInstance.toString());
			} // while(paramValueIter)
			ruleInstance.setParamInstances(paramInstances);

			// Set up the action list. More than one action can be associated
			// with a rule; the action ids are stored in the IntValueElement,
			// which is pointed to by the actionListId in profileRuleMap table
			//
			if (ruleMap.getOnTrueActionListId() != null) {
				List actionList = createActionList(ruleMap.getOnTrueActionListId());
				ruleInstance.setActionListId(ruleMap.getOnTrueActionListId());
				ruleInstance.setActionList(actionList);
			}

			// Set up the alert list for this rule instance
			//
			if (ruleMap.getAlertId() != null) {
				ruleInstance.setAlertId(ruleMap.getAlertId());
				// Alerts are kept as the raw elements of the alert list, with no conversion.
				ruleInstance.setAlertList(systemDataAccess.getElementsForListId(ruleMap.getAlertId()));
			}

			ruleInstanceList.add(ruleInstance);
		} // while(iter)

		return ruleInstanceList;
	} // getRuleInstances()

	// Given an actionListId, returns back a list of RuleAction objects
	//
	private List createActionList(Long actionListId) throws AlvotoDBException {
		// Returns null when no list id is given and an empty list when the list has no usable
		// elements. Each element's value is cast to int and mapped through rule.action.enum; for
		// example values 3 and 7, where only 3 has a string value, give one RuleAction and one
		// logged error.
		List nullList = null;
		if (actionListId == null)
			return nullList;
		
		UserDefEnum actionEnum = UserDefEnum.getEnum("rule.action.enum");
		List intElements = systemDataAccess.getElementsForListId(actionListId);

		ArrayList actionList = new ArrayList();
		Iterator elementIter = intElements.iterator();
		while (elementIter.hasNext()) {
			VIntValueElement intValue = (VIntValueElement) elementIter.next();
			int actionId = (int) intValue.getValue();
			String actionStrValue = actionEnum.getElementStrValue(actionId);
			if (actionStrValue != null && actionStrValue.length() > 0) {
				RuleAction ruleAction = new RuleAction(actionStrValue);
				actionList.add(ruleAction);
			} else {
				logger.error("Error while creating action for actionId="
						+ intValue);
			}
		}

		if (logger.isDebugEnabled())
			logger.debug("Adding " + actionList.size()
					+ " actions to the rule instance");

		return actionList;
	}

	/***************************************************************************
	 * Returns the list of RuleParamValueCombo from the Rule Parameter
	 * values.*
	 * 
	 ****************************************************************************/

	public List<RuleParamValueCombo> getRuleParamValueComboList(Long profileRuleMapId)
				throws AlvotoDBException {
		// Any exception from the edit variant is logged and turned into Collections.emptyList(),
		// which is immutable, so callers cannot add to the result on this path.
		if (logger.isDebugEnabled())
			logger.debug("getRuleParamValueComboList( profileRuleMapId="
					+ profileRuleMapId + ")");
		
		try
		{
			return getEditRuleParamValueComboList(profileRuleMapId);
		}catch (Exception ex){
			logger.error("Exception caught in getRuleParamValueComboList( profileRuleMapId="+ profileRuleMapId,ex);
		}
		return Collections.emptyList();

	}
	
	/**
	 * Returns the list of RuleParamValueCombo from the Rule Parameter
	 * values.
	 */

	public List<RuleParamValueCombo> getEditRuleParamValueComboList(Long profileRuleMapId)
				throws AlvotoDBException {

		// Builds the edit view of a rule map's stored parameters. No rule is passed on, so in the
		// execution variant the rule is looked up from the map.
		if (logger.isDebugEnabled())
			logger.debug("getEditRuleParamValueComboList( profileRuleMapId="
					+ profileRuleMapId + ")");

		// Carried across loop iterations: it is set only when a pattern-type parameter is met and
		// is then passed for every later parameter. A TransactionEntity parameter therefore gets a
		// pattern-specific select list only when a pattern parameter precedes it in the list.
		VPattern localPattern = null;
		List<Object[]> retList = getExhaustiveVRuleParamAndValueList(null, profileRuleMapId);
		

		ArrayList<RuleParamValueCombo> ruleValues = new ArrayList<RuleParamValueCombo>();

		if (logger.isDebugEnabled())
			logger.debug("getEditRuleParamValueComboList():: ruleParamValueList size= "
					+ retList.size());

		Iterator<Object[]> iter = retList.iterator();
		while (iter.hasNext()) {
			Object[] arr = iter.next();
			VRuleParam ruleParam = (VRuleParam) ArrayUtil.findObject(arr, VRuleParam.class);
			VRuleParamValue ruleParamValue = (VRuleParamValue) ArrayUtil.findObject(arr, VRuleParamValue.class);

			UserDefEnum valueTypeEnum = UserDefEnum.getEnum("value.type.enum");
			int ruleParamValueType = ruleParamValue.getValueType();
			if (valueTypeEnum.getElementValue("PatternGlobalId") == ruleParamValueType
					|| valueTypeEnum.getElementValue("TrxPatternGlobalId") == ruleParamValueType) 
			{
				if (StringUtil.isEmpty(ruleParamValue.getStringValue()))
					localPattern = null;
				else
					localPattern = vcryptTrackerDataAccess
						.getVPatternByGlobalId(ruleParamValue.getStringValue());
			}
			

			RuleParamValueCombo ruleValueCombo = getRuleParamValueCombo(ruleParam, ruleParamValue, null,localPattern);
			if (ruleValueCombo != null)
				ruleValues.add(ruleValueCombo);
		} // while

		return ruleValues;
	}

	/**
	 * Fills a combo for one parameter value: it attaches the condition map and custom settings,
	 * applies defaultValue over the stored value when defaultValue is non-empty, and computes the
	 * display text and select list for the value type. The passed VRuleParamValue is modified in
	 * place. Unknown value types give null, which callers skip.
	 */
	RuleParamValueCombo getRuleParamValueCombo(VRuleParam ruleParam,
			VRuleParamValue ruleParamValue, String defaultValue,VPattern localPattern)
			throws AlvotoDBException {
		Long ruleId = ruleParam.getRuleId();
		RuleParamValueCombo ruleValueCombo = new RuleParamValueCombo();

		ruleValueCombo.setRuleParam(ruleParam);
		ruleValueCombo.setRuleParamValue(ruleParamValue);

		VRuleConditionMap ruleConditionMap = null;
		// The condition map and its custom settings are looked up only when the value row already
		// names a condition map; new values from handleGetNewParamValue have none here.
		if (ruleParamValue.getRuleConditionMapId() != null) {
			ruleConditionMap = ruleDataAccess.getVRuleConditionMap(ruleParamValue.getRuleConditionMapId());
			ruleValueCombo.setRuleConditionMap(ruleConditionMap);
		}

		if (ruleConditionMap != null) {
			VRuleParamCustom paramCustom = ruleDataAccess.getVRuleParamCustomByParamIdAndRuleConditionMapId(
					ruleParam.getParamId(), ruleConditionMap.getMapId());
			ruleValueCombo.setRuleParamCustom(paramCustom);
		}

		UserDefEnum valueType = UserDefEnum.getEnum("value.type.enum");
		String displayValue = null;
		int elementValue = ruleParamValue.getValueType();
		if (logger.isDebugEnabled())
			logger
					.debug("getEditRuleParamValueComboList():: elementValue= "
							+ elementValue);

		// Numeric defaults are parsed directly, so a non-numeric default propagates a
		// NumberFormatException. For example type "int" with default "25" stores 25 and displays
		// "25".
		if (valueType.getElementValue("int") == elementValue) {
			if (!StringUtil.isEmpty(defaultValue)) {
				ruleParamValue.setIntValue(Integer.parseInt(defaultValue));
			}
			displayValue = String.valueOf(ruleParamValue.getIntValue());
		} else if (valueType.getElementValue("long") == elementValue) {
			if (!StringUtil.isEmpty(defaultValue)) {
				ruleParamValue.setLongValue(Long.parseLong(defaultValue));
			}
			displayValue = String.valueOf(ruleParamValue.getLongValue());
		} else if (valueType.getElementValue("string") == elementValue) {
			if (!StringUtil.isEmpty(defaultValue)) {
				ruleParamValue.setStringValue(defaultValue);
			}
			displayValue = ruleParamValue.getStringValue();
		} else if (valueType.getElementValue("boolean") == elementValue) {
			if (!StringUtil.isEmpty(defaultValue)) {
				ruleParamValue.setBooleanValue((Boolean.valueOf(defaultValue)));
			}
			displayValue = String.valueOf(ruleParamValue.getBooleanValue());
		} else if (valueType.getElementValue("enums") == elementValue) {
			if ("java.lang.String".equals(ruleParam.getJavaClass())) {
				if (!StringUtil.isEmpty(defaultValue)) {
					ruleParamValue.setStringValue(defaultValue);
				}
			} else if ("java.lang.Integer".equals(ruleParam.getJavaClass())) {
				if (!StringUtil.isEmpty(defaultValue)) {
					ruleParamValue.setIntValue(UserDefEnum.getElementValue(
							ruleParam.getValueSubType(), defaultValue));
				}
				displayValue = UserDefEnum.getElementName(ruleParam
						.getValueSubType(), ruleParamValue.getIntValue());
			} else if ("java.lang.Long".equals(ruleParam.getJavaClass())) {
				if (!StringUtil.isEmpty(defaultValue)) {
					ruleParamValue.setLongValue(Long.parseLong(defaultValue));
				}
			} else if ("java.lang.Boolean".equals(ruleParam.getJavaClass())) {
				if (!StringUtil.isEmpty(defaultValue)) {
					ruleParamValue.setBooleanValue(Boolean.valueOf(defaultValue));
				}
			}
		} else if (valueType.getElementValue("date") == elementValue) {
			if (!StringUtil.isEmpty(defaultValue)) {
				ruleParamValue.setDateValue(DateUtil
						.getDateFromStringNoTime(defaultValue));
			}
			if (ruleParamValue.getDateValue() != null) {
				displayValue = DateUtil.getFormattedDate(ruleParamValue
						.getDateValue());
			}
		} else if (valueType.getElementValue("list") == elementValue) {
			// A list id of 0 or less means no list is selected and the display stays null. In
			// every case the select list offers all value lists of the type named by valueSubType.
			if (ruleParamValue.getLongValue() > 0) {
				VValueList valueList = systemDataAccess
						.getVValueList(new Long(ruleParamValue.getLongValue()));
				if (valueList == null) {
					logger.warn("Bad list id in parameter ruleId="
							+ ruleParam.getRuleId() + ", paramName="
							+ ruleParam.getParamName() + ", ruleParamValueId="
							+ ruleParamValue.getParamValueId()
							+ ", profileRuleMapId="
							+ ruleParamValue.getProfileRuleMapId()
							+ ", listId=" + ruleParamValue.getLongValue());
				} else
					displayValue = valueList.getListName();

			}

			int listType = UserDefEnum.getElementValue("value.list.type.enum",
					ruleParam.getValueSubType());
			ruleValueCombo.setSelectList(ValueListUtil.getInstance()
					.getValueLists(listType));
		} 
		else if (valueType.getElementValue("PatternGlobalId") == elementValue) 
		{
			if (!StringUtil.isEmpty(ruleParamValue.getStringValue())) 
			{
				VPattern pattern = vcryptTrackerDataAccess.getVPatternByGlobalId(ruleParamValue.getStringValue());
				if (pattern != null)
					displayValue = pattern.getName();
			}
			// Pattern parameters call getActiveAuthOrTransPatterns with true, transaction-pattern
			// parameters with false.
			ruleValueCombo.setSelectList(VCryptPatternManager.getInstance()
					.getActiveAuthOrTransPatterns(true));
		}
		else if (valueType.getElementValue("TransactionEntity") == elementValue) 
		{
			// An all-numeric value that names an element of the authentication member-type enum
			// displays that element's localized name. Otherwise the value is treated as a
			// transaction entity global id and the first matching map's name is shown.
			if (StringUtil.isAllNumeric(ruleParamValue.getStringValue())
					&& authMemberTypeEnum.getElement(Integer.valueOf(ruleParamValue.getStringValue()).intValue())!=null)
			{
				UserDefEnumElement elem = authMemberTypeEnum.getElement(Integer.valueOf(ruleParamValue.getStringValue()).intValue());
				if(elem != null)
					displayValue = elem.getLocalizedName();
			}
			else
			{
				if (!StringUtil.isEmpty(ruleParamValue.getStringValue())) 
				{
					List<VTTrxDefEntityDefMap> lVTTrxDefEntityDefMapList = null;
					lVTTrxDefEntityDefMapList = vcryptTrackerDataAccess.getVTTrxDefEntityDefMapByGlobalId(
							ruleParamValue.getStringValue(), null); 
					if (lVTTrxDefEntityDefMapList != null && !lVTTrxDefEntityDefMapList.isEmpty()) 
					{
						VTTrxDefEntityDefMap map = lVTTrxDefEntityDefMapList.get(0);
						displayValue = map.getName();
					}
				}
			}
				
			// The select list depends on the pattern chosen by an earlier parameter of the same
			// list, passed in as localPattern, and is null-pattern for new values.
			List toSetForSelect = VCryptPatternManager.getInstance().getAvailableTrxEntityForPattern(localPattern);
			ruleValueCombo.setSelectList(toSetForSelect);
		} 
		else if (valueType.getElementValue("TrxPatternGlobalId") == elementValue) 
		{
			if (!StringUtil.isEmpty(ruleParamValue.getStringValue())) 
			{
				VPattern pattern = vcryptTrackerDataAccess.getVPatternByGlobalId(ruleParamValue.getStringValue());
				if (pattern != null)
					displayValue = pattern.getName();
			}
			ruleValueCombo.setSelectList(VCryptPatternManager.getInstance()
					.getActiveAuthOrTransPatterns(false));
		} 
		
		else
		{
			logger.warn("Bad value type in parameter ruleId=" + ruleId
					+ ", paramName=" + ruleParam.getParamName()
					+ ", ruleParamValueId=" + ruleParamValue.getParamValueId()
					+ ", profileRuleMapId="
					+ ruleParamValue.getProfileRuleMapId());
			return null;
		}

		ruleValueCombo.setDisplayValue(displayValue);

		if (logger.isDebugEnabled())
			logger.debug("getEditRuleParamValueComboList():: ruleId= " + ruleId);

		return ruleValueCombo;
	}

	/**
	 * Returns the list of RuleParamValueCombo from the Rule Parameter default
	 * values.
	 */

	public List getNewRuleParamValueComboList(Long ruleId)
			throws AlvotoDBException {

		// Builds combos holding default values for a rule that has no saved parameters yet. A rule
		// with condition maps gets one combo per parameter of each condition, with that map's
		// custom defaults. Otherwise the rule's own parameters and defaults are used. The
		// condition map stored on each combo is later written to the value by
		// createRuleParamValues.
		if (logger.isDebugEnabled())
			logger.debug("getNewRuleParamValueComboList( ruleId=" + ruleId);

		ArrayList ruleValues = new ArrayList();
		List ruleConditionMapList = ruleDataAccess.getAllVRuleConditionMapsForRuleId(ruleId);
		if (ruleConditionMapList != null && !ruleConditionMapList.isEmpty()) {
			for (Iterator it = ruleConditionMapList.iterator(); it.hasNext();) {
				VRuleConditionMap vRuleConditionMap = (VRuleConditionMap) it.next();
				List paramList = ruleDataAccess.getAllVRuleParamByConditionId(vRuleConditionMap.getConditionId());
				Iterator iter = paramList.iterator();
				while (iter.hasNext()) {
					VRuleParam ruleParam = (VRuleParam) iter.next();
					VRuleParamCustom paramCustom = ruleDataAccess.getVRuleParamCustomByParamIdAndRuleConditionMapId(
							ruleParam.getParamId(), vRuleConditionMap.getMapId());

					RuleParamValueCombo ruleValueCombo = handleGetNewParamValue(ruleParam, paramCustom);
					if (ruleValueCombo != null) {
						ruleValueCombo.setRuleConditionMap(vRuleConditionMap);
						ruleValues.add(ruleValueCombo);
					}
				}
			}
		} else {
			List paramList = ruleDataAccess.getAllVRuleParamByRuleId(ruleId);
			if (paramList == null || paramList.size() == 0) {
				if (logger.isDebugEnabled())
					logger.debug("No params for ruleId=" + ruleId);
				return ruleValues;
			}

			Iterator iter = paramList.iterator();
			while (iter.hasNext()) {
				VRuleParam ruleParam = (VRuleParam) iter.next();
				RuleParamValueCombo ruleValueCombo = handleGetNewParamValue(ruleParam);
				if (ruleValueCombo != null)
					ruleValues.add(ruleValueCombo);
			}
		}

		return ruleValues;
	}

	/**
	 * Creates an unsaved value for the parameter and fills it through getRuleParamValueCombo. The
	 * default comes from the custom settings when given, even if that default is empty; an empty
	 * default leaves the fresh value as created, with stringValue "".
	 */
	public RuleParamValueCombo handleGetNewParamValue(VRuleParam ruleParam,
			VRuleParamCustom paramCustom) throws AlvotoDBException {
		VRuleParamValue ruleParamValue = new VRuleParamValue();
		ruleParamValue.setParamId(ruleParam.getParamId());
		ruleParamValue.setValueType(ruleParam.getValueType());
		ruleParamValue.setStringValue("");

		RuleParamValueCombo ruleValueCombo = new RuleParamValueCombo();
		ruleValueCombo.setRuleParam(ruleParam);
		ruleValueCombo.setRuleParamValue(ruleParamValue);
		ruleValueCombo.setRuleParamCustom(paramCustom);
		String defaultValue = (paramCustom == null) ? ruleParam
				.getDefaultValue() : paramCustom.getDefaultValue();
		return getRuleParamValueCombo(ruleParam, ruleParamValue, defaultValue, null);
	}


	public RuleParamValueCombo handleGetNewParamValue(VRuleParam ruleParam)
			throws AlvotoDBException {
		// Used for rules without condition maps, so only the parameter's own default applies.
		return handleGetNewParamValue(ruleParam, null);
	}

	/**
	 * Returns the profileRuleMap for the given profile and global ID.
	 */

	public VProfileRuleMap getProfileRuleMapByGlobalId(Long profileId,
			String globalId) throws AlvotoDBException {
		return ruleDataAccess.getVProfileRuleMapByGlobalId(profileId, globalId);
	}

	public VProfileRuleMap getProfileRuleMapByName(Long profileId, String mapName) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getProfileRuleMapByName( mapName=" + mapName + ")");
		return ruleDataAccess.getVProfileRuleMapByName(profileId, mapName);
	}


	/**
	 * Adds the given rule into the given profile model with given parameters
	 * and actions.
	 */
	public VProfileRuleMap createProfileRuleMap(Long profileId, Long ruleId,
			List paramValueComboList, Long groupActionId, Long groupAlertId,
			String mapName) throws AlvotoDBException {
		// The map is stored first because its profileRuleMapId must be stamped on every parameter
		// value written afterwards.
		if (logger.isDebugEnabled())
			logger.debug("createProfileRuleMap( ruleId=" + ruleId
					+ ", profileId=" + profileId + ", mapName=" + mapName + ")");

		VProfileRuleMap profileRuleMap = new VProfileRuleMap();
		profileRuleMap.setProfileId(profileId);
		profileRuleMap.setRuleId(ruleId);
		profileRuleMap.setMapName(mapName);
		profileRuleMap.setOnTrueActionListId(groupActionId);
		profileRuleMap.setAlertId(groupAlertId);
		profileRuleMap = ruleDataAccess.createVProfileRuleMap(profileRuleMap);
		createRuleParamValues(paramValueComboList, profileRuleMap);
		return profileRuleMap;
	}

	/**
	 * Links each combo's value to the map and, when the combo carries a condition map, to that
	 * map's id, then creates it. The combos' value objects are modified in place.
	 */
	public void createRuleParamValues(List paramValueComboList,
			VProfileRuleMap profileRuleMap) throws AlvotoDBException {
		Iterator iter = paramValueComboList.iterator();
		while (iter.hasNext()) {
			RuleParamValueCombo ruleValueCombo = (RuleParamValueCombo) iter
					.next();
			VRuleParamValue ruleParamValue = ruleValueCombo
					.getRuleParamValue();
			VRuleConditionMap ruleConditionMap = ruleValueCombo
					.getRuleConditionMap();
			ruleParamValue.setProfileRuleMapId(profileRuleMap
					.getProfileRuleMapId());
			if (ruleConditionMap != null) {
				ruleParamValue.setRuleConditionMapId(ruleConditionMap
						.getMapId());
			}
			ruleDataAccess.createVRuleParamValue(ruleParamValue);
		}
	}

	/**
	 * The caller supplies the map's profile, rule and name; only the action and alert list ids are
	 * set here.
	 */
	public VProfileRuleMap createProfileRuleMap(
			VProfileRuleMap profileRuleMap, List paramValueComboList,
			Long groupActionId, Long groupAlertId) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("createProfileRuleMap( ruleId="
					+ profileRuleMap.getRuleId() + ", profileId="
					+ profileRuleMap.getProfileId() + ", mapName="
					+ profileRuleMap.getMapName() + ")");

		profileRuleMap.setOnTrueActionListId(groupActionId);
		profileRuleMap.setAlertId(groupAlertId);
		profileRuleMap = ruleDataAccess
				.createVProfileRuleMap(profileRuleMap);
		createRuleParamValues(paramValueComboList, profileRuleMap);
		return profileRuleMap;
	}

	/**
	 * Updates the given rule instance in the given profile model with given
	 * parameters and actions.
	 */
	public void updateProfileRuleMap(VProfileRuleMap profileRuleMap,
			List paramValueComboList, Long groupActionId, Long groupAlertId,
			String mapName) throws AlvotoDBException {
		// The two branches together replace the action list id whenever it differs from
		// groupActionId, including clearing it to null. For example stored 5 and given null clears
		// it, stored null and given 7 sets 7, and equal ids leave it untouched. Alerts follow the
		// same rule. The map name changes only when a non-empty name is given.
		if (logger.isDebugEnabled())
			logger.debug("updateProfile( ruleId=" + profileRuleMap.getRuleId()
					+ ", profileId=" + profileRuleMap.getProfileId());

		if (groupActionId != null
				&& !groupActionId.equals(profileRuleMap
						.getOnTrueActionListId())) {
			profileRuleMap.setOnTrueActionListId(groupActionId);
		} else if (profileRuleMap.getOnTrueActionListId() != null
				&& !profileRuleMap.getOnTrueActionListId().equals(
						groupActionId)) {
			profileRuleMap.setOnTrueActionListId(groupActionId);
		}

		if (groupAlertId != null
				&& !groupAlertId.equals(profileRuleMap.getAlertId())) {
			profileRuleMap.setAlertId(groupAlertId);
		} else if (profileRuleMap.getAlertId() != null
				&& !profileRuleMap.getAlertId().equals(groupAlertId)) {
			profileRuleMap.setAlertId(groupAlertId);
		}

		if (!StringUtil.isEmpty(mapName))
			profileRuleMap.setMapName(mapName);

		profileRuleMap = ruleDataAccess.setVProfileRuleMap(profileRuleMap);

		Iterator iter = paramValueComboList.iterator();
		while (iter.hasNext()) {
			RuleParamValueCombo ruleValueCombo = (RuleParamValueCombo) iter
					.next();
			VRuleParamValue ruleParamValue = ruleValueCombo
					.getRuleParamValue();
			// A value with no map id has never been saved, so it is created with this map's id;
			// the others are updated. Unlike createRuleParamValues, the create branch here does
			// not copy the combo's condition map id.
			if (ruleParamValue.getProfileRuleMapId() == null) {
				ruleParamValue.setProfileRuleMapId(profileRuleMap
						.getProfileRuleMapId());
				ruleDataAccess.createVRuleParamValue(ruleParamValue);
			} else {
				ruleDataAccess.setVRuleParamValue(ruleParamValue);
			}
		}

	}

	/**
	 * Counts parameter values whose parameter has value type "list" and whose longValue equals the
	 * list id. For example a count of 2 returns true; a missing list id or an empty result returns
	 * false.
	 */
	public boolean isListIdUsed(Long listId) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("isListIdUsed(listId=" + listId + ")");

		if (listId == null)
			return false;

		int listType = UserDefEnum.getElementValue("value.type.enum", "list");
		String queryString = "select count(*) from VRuleParam ruleParam, VRuleParamValue ruleParamValue";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompareAttributes("ruleParam.paramId", 1,
				"ruleParamValue.paramId");
		dbQuery.addCompare("ruleParam.valueType", 1,
				new Integer(listType));
		dbQuery.addCompare("ruleParamValue.longValue", 1,
				listId);

		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.error("count(*) in isListIdUsed(listId=" + listId
					+ ") didn't return anything.");
			return false;
		}

		int useCount = ((Number) retList.get(0)).intValue();
		if (logger.isDebugEnabled())
			logger.debug("listId  " + listId + " is used in " + useCount
					+ " paramater values instances");
		return (useCount > 0);
	}

	/***************************************************************************
	 * Util functions ...
	 * 
	 **************************************************************************/

	List getRuleInstanceFromCache(Long profileId) {
		if (AlvotoConfig.getBoolean("rules.ruleinstance.cache.on", true)
				&& profileId != null)
			return (List) ruleInstanceCache.get(profileId);

		List nullList = null;
		return nullList;
	}

	/**
	 * Null ids and null lists are never stored, so a stored entry is always a list.
	 */
	void addRuleInstanceToCache(Long profileId, List ruleInstanceList) {
		if (profileId != null
				&& ruleInstanceList != null
				&& AlvotoConfig.getBoolean("rules.ruleinstance.cache.on", true))
			ruleInstanceCache.put(profileId, ruleInstanceList);
	}

	private void logPerformanceTime(String message) {
		if (infoPerformance)
			perfLogger.info(message);
		else
			perfLogger.debug(message);
	}

	/***************************************************************************
	 * Loads all the profile, rule instances from the database. Populates the
	 * cache with all the rule instance data.
	 * 
	 ****************************************************************************/
	void loadAllRuleInstances() {
		logger.info("loadAllRuleInstances()");

		try {
			Map tmpSystemProfileCache = new Hashtable();
			Map tmpProfileListCache = new Hashtable();

			// Initialize cache related data, i.e. rule instance
			//
			String queryString = "select profile from VProfile profile";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.addCompare("profile.profileStatus", 1,
					new Integer(1));

			dbQuery.setQueryString(queryString);
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (retList != null && retList.size() > 0) {
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {

					VProfile profile = (VProfile) iter.next();
					tmpProfileListCache.put(profile.getProfileId(), profile);

					// With the default prefix "system", a profile named "System_Login" lower-cases
					// to "system_login" and is classed as a system profile, as is any profile
					// whose run mode equals RUNMODE_ALL_USERS.
					if (profile.getProfileName().toLowerCase().startsWith(
							systemPrefix)||
						profile.getRun_mode()==RUNMODE_ALL_USERS) {
						List systemList = (List) tmpSystemProfileCache
								.get(new Integer(profile.getProfileType()));
						if (systemList == null) {
							systemList = new ArrayList();
							tmpSystemProfileCache.put(new Integer(profile
									.getProfileType()), systemList);
						}
						systemList.add(profile.getProfileId());
					}

					try {
						// Goes to the database directly rather than through the cache, so reloads
						// pick up changed rule maps.
						List ruleInstanceList = getRuleInstances(profile
								.getProfileId());
						addRuleInstanceToCache(profile.getProfileId(),
								ruleInstanceList);
					} catch (Exception ex) {
						logger
								.error(
										"Error loading rule instances for profileId="
												+ profile.getProfileId(), ex);
					}
				}
			}

			// Reached only when the whole query loop completes; an exception before this point
			// keeps the previous maps.
			systemProfileCache = tmpSystemProfileCache;
			profileListCache = tmpProfileListCache;

			logger.info("Loaded rule instannces for " + profileListCache.size()
					+ " profiles");
			logger.info("There are " + systemProfileCache.size()
					+ " system profiles");
		} catch (Exception ex) {
			logger.error("Error reloading rule instance cache", ex);
		}
	}

	/**
	 * Groups profile ids by profile type and linked list id, using only profiles and list maps
	 * with status 1. For example profile 10 of type 2 linked to list 42 adds 10 under "2_42". The
	 * finished map replaces the old one in a single assignment.
	 */
	void loadAllProfileListMap() {

		try {
			logger.info("loadAllProfileListMap");

			Map tmpTable = new Hashtable();

			String queryString = "select profile, profileListMap from VProfile profile, VProfileListMap profileListMap";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.addCompareAttributes("profile.profileId",
					1, "profileListMap.profileId");
			dbQuery.addCompare("profile.profileStatus", 1,
					new Integer(1));
			dbQuery.addCompare("profileListMap.status", 1,
					new Integer(1));
			dbQuery.setQueryString(queryString);

			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (retList != null && retList.size() > 0) {
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					Object[] arr = (Object[]) iter.next();
					VProfile profile = (VProfile) ArrayUtil.findObject(arr,
							VProfile.class);
					VProfileListMap profileListMap = (VProfileListMap) ArrayUtil
							.findObject(arr, VProfileListMap.class);
					String id = "" + profile.getProfileType() + "_"
							+ profileListMap.getListId();
					List list = (List) tmpTable.get(id);
					if (list == null) {
						list = new ArrayList();
						tmpTable.put(id, list);
					}
					list.add(profile.getProfileId());
					if (logger.isDebugEnabled())
						logger.debug("loadAllProfileListMap() added id=" + id
								+ " with profileId=" + profile.getProfileId());
				}
			}

			groupIdProfileLinkCache = tmpTable;

			logger.info("Loaded " + groupIdProfileLinkCache.size()
					+ " profile and group links");
		} catch (Exception ex) {
			logger.error("Error loading profileListMap instance cache", ex);
		}
	}

	/***
	 * Returns a list of profileID, using the profileList and groupList
	 * 
	 ***/
	List getProfileIdList(int profileType, List groupIdList) {
		if (logger.isDebugEnabled())
			logger.debug("getProfileIdList() profileType=" + profileType);

		if (groupIdList == null || groupIdList.size() == 0) {
			if (logger.isDebugEnabled())
				logger.debug("getProfileIdList() groupIdList is empty");
			List nullList = null;
			return nullList;
		}

		ArrayList profileIdList = new ArrayList();

		Iterator iter = groupIdList.iterator();
		while (iter.hasNext()) {
			Long groupId = (Long) iter.next();
			String id = "" + profileType + "_" + groupId;
			if (logger.isDebugEnabled())
				logger.debug("getProfileIdList() looking for profileId for id="
						+ id);
			List list = (List) groupIdProfileLinkCache.get(id);

			if (list != null) {
				Iterator tIter = list.iterator();
				while (tIter.hasNext()) {
					Long profileId = (Long) tIter.next();
					if (profileId != null && !profileIdList.contains(profileId)) {
						profileIdList.add(profileId);
						if (logger.isDebugEnabled())
							logger.debug("getProfileIdList() found profileId= "
									+ profileId + " for id=" + id);
					}
				} // while()
			}
		} // while(iter)

		return profileIdList;
	} // getProfileIdList()

	/*************************************************************************
	 * RULESET CHANGES *
	 *************************************************************************/

	/***************************************************************************
	 * This method queries the DB and returns a list of RuleScoreRow objects.
	 * Each RuleScoreRow object has one RuleSetRow object and list of
	 * RuelSetColumn objects. A list of ruleScoreRow is fetched from the DB and
	 * then aggregated to create rule set for the model
	 ***************************************************************************/
	public List getRuleScoreMatrixForProfileFromDB(Long profileId) throws AlvotoDBException {

		logger.debug("getRulesSetMatrix. profileId=" + profileId);
		if (profileId == null) {
			List nullList = null;
			return nullList;
		}
		ArrayList ruleScoreRowList = new ArrayList();

		// Get all the rules sets from DB
		String queryString = "select ruleSetRow from VRuleSetRow ruleSetRow";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.addCompare("ruleSetRow.profileId", 1,
				profileId);
		dbQuery.addOrderBy("ruleSetRow.orderNumber", true);
		dbQuery.setQueryString(queryString);
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() > 0) {
			ArrayList rowIdList = new ArrayList();
			Iterator iter = retList.iterator();

			while (iter.hasNext()) {
				VRuleSetRow ruleSetRow = (VRuleSetRow) iter.next();
				List actionList = null;
				if (ruleSetRow.getActionListId() != null)
					actionList = createActionList(ruleSetRow.getActionListId());

				List alertList = null;
				if (ruleSetRow.getAlertListId() != null)
					alertList = systemDataAccess
							.getElementsForListId(ruleSetRow.getAlertListId());

				RuleScoreRow ruleScoreRow = new RuleScoreRow(ruleSetRow
						.getActionListId(), actionList, ruleSetRow
						.getAlertListId(), alertList);
				ruleScoreRow.setRuleSetRow(ruleSetRow);
				ruleScoreRow.setRuleSetColumnList(new ArrayList());
				ruleScoreRowList.add(ruleScoreRow);

				rowIdList.add(ruleSetRow.getRowId());
			}

			// Query again to get all the VRuleSetColumn objects in one sql call

			queryString = "select ruleSetCol from VRuleSetColumn ruleSetCol";
			dbQuery = new AlvotoDBQuery();
			dbQuery.addInList("ruleSetCol.rowId", 11,
					rowIdList);
			dbQuery.addOrderBy("ruleSetCol.profileRuleMapId", true);
			dbQuery.setQueryString(queryString);
			List colList = dataAccessMgr.executeDBQuery(dbQuery);
			Iterator colsIter = colList.iterator();
			while (colsIter.hasNext()) {
				VRuleSetColumn ruleSetCol = (VRuleSetColumn) colsIter.next();
				// Linear search for the owning row; columns are appended in the order of the
				// column query, which is ordered by profileRuleMapId.
				Iterator rowsIter = ruleScoreRowList.iterator();
				while (rowsIter.hasNext()) {
					RuleScoreRow scoreRow = (RuleScoreRow) rowsIter.next();
					if (ruleSetCol.getRowId().equals(
							scoreRow.getRuleSetRow().getRowId())) {
						scoreRow.getRuleSetColumnList().add(ruleSetCol);
						break;
					}
				}
			}
		}

		return ruleScoreRowList;
	}

	/***************************************************************************
	 * Loads the rule score matrix of every active profile into the cache.
	 * 
	 **************************************************************************/
	void loadAllRuleScoreMatrix() {		
		
		logger.info("loadAllRuleScoreMatrix() enter");

		try {

			Map tmpMap = new Hashtable();
			String queryString = "select profile from VProfile profile";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.addCompare("profile.profileStatus", 1,
					new Integer(1));
			dbQuery.setQueryString(queryString);
			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			if (retList != null && retList.size() > 0) {
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {

					VProfile profile = (VProfile) iter.next();

					List ruleScoreMatrix = getRuleScoreMatrixForProfileFromDB(profile.getProfileId());
					tmpMap.put(profile.getProfileId(), ruleScoreMatrix);
				}
			}

			ruleScoreMatrixListCache = tmpMap;

			logger.info("Loaded " + ruleScoreMatrixListCache.size()
					+ " RuleScoreMatrix(s)");
		} catch (Throwable t) {
			logger.error("Error while loading RuleScoreMatrix.", t);
		}
	}

	/***************************************************************************
	 * Returns the rule set for the profile. First looks up the cache and then a
	 * DB call is made as a backup if cache is not found.
	 * 
	 **************************************************************************/
	public List getRuleScoreMatrix(Long profileId) throws AlvotoDBException {

		List ruleScoreMatrix = (List) ruleScoreMatrixListCache.get(profileId);
		if (ruleScoreMatrix == null) {
                        logger.info("RuleScoreMatrix not found for profileId " + profileId);
			ruleScoreMatrix = getRuleScoreMatrixForProfileFromDB(profileId);
		}
		
		if (ruleScoreMatrix == null) {
			logger.error("RuleScoreMatrix not found for profileId "
					+ profileId, new Throwable().fillInStackTrace());
		}

		return ruleScoreMatrix;
	}

	/**
	 * Saves an edited score matrix inside one session and returns the saved rows. The rows are put
	 * in order, originals missing from the edit are deleted, then each row is saved with its
	 * position as orderNumber and its columns saved. originalScoreList is modified: rows that are
	 * kept are removed from it. The cache is not updated here.
	 */
	public List updateRuleSetMatrix(Long profileId,
			List originalScoreList, List ruleScoreRowList)
			throws AlvotoDBException {
		logger.debug("updateRuleSetMatrix(). profileId=" + profileId);
                ArrayList newRuleScoreRowList = new ArrayList();
                try {
                    dataAccessMgr.beginSession();
                    
                    // Order the rows by their order number and drop the
                    // existing rows that are still present from the list to delete.
                    ArrayList orderedList = new ArrayList();
                    Iterator iter = ruleScoreRowList.iterator();
                    while (iter.hasNext()) {
                        RuleScoreRow ruleScoreRow = (RuleScoreRow) iter.next();
                        VRuleSetRow ruleSetRow = ruleScoreRow.getRuleSetRow();
                        int i=0;
                        // Insertion sort by orderNumber: a positive number goes before the first
                        // row with an equal or larger number, and 0 or less goes to the front. For
                        // example incoming 3, 1, 0, 2 gives 0, 1, 2, 3.
                        if(ruleSetRow.getOrderNumber() > 0) {
                            Iterator orderedIter = orderedList.iterator();
                            for (i=0; orderedIter.hasNext(); i++) {
                                RuleScoreRow tmpScoreRow = (RuleScoreRow) orderedIter.next();
                                VRuleSetRow tmpRuleSetRow = tmpScoreRow.getRuleSetRow();
                                if(tmpRuleSetRow.getOrderNumber() >= ruleSetRow.getOrderNumber()) {
                                    break;
                                }
                            }                            
                        }
                        // A row that already has an id is taken out of the originals, so whatever
                        // remains in originalScoreList afterwards is what gets deleted.
                        if(ruleSetRow.getRowId() != null) {
                            Iterator dbRuleSetIter = originalScoreList.iterator();
                            while (dbRuleSetIter.hasNext()) {
                                RuleScoreRow dbRuleScoreRow = (RuleScoreRow) dbRuleSetIter.next();
                                VRuleSetRow dbRuleSetRow = dbRuleScoreRow.getRuleSetRow();
                                if (dbRuleSetRow.getRowId().equals(ruleSetRow.getRowId())) {
                                    dbRuleSetIter.remove();
                                    break;
                                }
                            }                            
                        }
                        orderedList.add(i,ruleScoreRow);
                    }
                    
                    if (originalScoreList.size() > 0) {
                        logger.info("Deleting " + originalScoreList.size() + " RuleSetRows for profileId="+ profileId);
                    	Iterator dbRuleSetIter = originalScoreList.iterator();
                        while (dbRuleSetIter.hasNext()) {
                            RuleScoreRow dbRuleScoreRow = (RuleScoreRow) dbRuleSetIter.next();
                            VRuleSetRow dbRuleSetRow = dbRuleScoreRow.getRuleSetRow();
                            ruleDataAccess.deleteVRuleSetRow(dbRuleSetRow);
                        }
                    }
                    
                    // Save the in order list of score rows. Aggregate the new score rows
                    // to return to the caller
                    Iterator orderedIter = orderedList.iterator();
                    int i=0;
                    while (orderedIter.hasNext()) {
                        RuleScoreRow ruleScoreRow = (RuleScoreRow) orderedIter.next();
                        VRuleSetRow ruleSetRow = ruleScoreRow.getRuleSetRow();
                        // Order numbers are rewritten to 0, 1, 2 and so on in list order,
                        // regardless of the incoming values.
                        ruleSetRow.setOrderNumber(i);
                        boolean isNewRow = false;
                        if(ruleSetRow.getRowId() != null) {
                            ruleDataAccess.setVRuleSetRow(ruleSetRow);
                        } else {
                            isNewRow = true;
                            // The row id read below comes from the row object itself, since the
                            // return value of createVRuleSetRow is not used; the create call must
                            // set the id on the passed row.
                            ruleDataAccess.createVRuleSetRow(ruleSetRow);
                        }
                        ArrayList newColList = new ArrayList();
                        Iterator dbColIter = ruleScoreRow.getRuleSetColumnList().iterator();
                        while (dbColIter.hasNext()) {
                            VRuleSetColumn col = (VRuleSetColumn) dbColIter.next();
                            col.setRowId(ruleSetRow.getRowId());
                            // Column persistence follows the row: every column of a new row is
                            // created, and every column of an existing row is updated.
                            if(isNewRow) {
                                ruleDataAccess.createVRuleSetColumn(col);
                            } else {
                                ruleDataAccess.setVRuleSetColumn(col);
                            }
                            newColList.add(col);
                        }
                        ruleScoreRow.setRuleSetRow(ruleSetRow);
                        ruleScoreRow.setRuleSetColumnList(newColList);
                        newRuleScoreRowList.add(ruleScoreRow);
                        i++;
                    }
                } catch (AlvotoDBException ex) {
                    if (logger.isDebugEnabled())
                        logger.debug("Error ", ex);
                    // Rethrown after logging so the caller sees the failure; the session still
                    // closes in the finally block.
                    throw ex;
                } finally {
                    try {
                        dataAccessMgr.endSession();
                    } catch (AlvotoDBException ex) {
                        logger.error("Exception while closing session", ex);
                    }                    
                }
		return newRuleScoreRowList;
	}

	public Model getModel(Long modelId) throws AlvotoDBException {
		// profileListCache is a Hashtable, so modelId must be non-null. A profile missing from the
		// cache is fetched and added, and stays there until the next rule-instance reload replaces
		// the map.
		VProfile profile = (VProfile) profileListCache.get(modelId);

		if (profile == null) {
			profile = ruleDataAccess.getVProfile(modelId);
			if (profile != null) {
				profileListCache.put(modelId, profile);
			}
		}

		if (profile == null) {
			logger.error("VProfile not found. profileId=" + modelId,
					new Throwable().fillInStackTrace());
			return null;
		}

		return getModel(profile);
	}

	public Model getModelByGlobalId(String globalId) throws AlvotoDBException {
		// Always queries the database for the profile; the rule instances and score matrix still
		// come from the caches when present.
		VProfile profile = ruleDataAccess.getVProfileByGlobalId(globalId);
		if (profile == null) {
			return null;
		}
		return getModel(profile);

	}

	/**
	 * Assembles a Model from cached rule instances, falling back to the database, and the
	 * cache-backed score matrix.
	 */
	private Model getModel(VProfile profile) throws AlvotoDBException {
		Model model = new Model();

		Long modelId = profile.getProfileId();

		List ruleInstanceList = getRuleInstanceFromCache(modelId);
		if (ruleInstanceList == null) {
			ruleInstanceList = getRuleInstances(modelId);
		}
		model.setRuleInstanceList(ruleInstanceList);

		model.setRuleScoreRowList(getRuleScoreMatrix(modelId));
		model.setProfile(profile);
		return model;
	}

	/**
	 * Drops negative entries. A null array, an empty array or one with only negatives yields every
	 * value of the enum; an array with no negatives is returned as is. For example [2, -1, 5]
	 * gives [2, 5] and [-1] gives all enum values.
	 */
	protected int[] getIntArray(int[] arr, UserDefEnum thisenum) {
		if (arr != null && arr.length > 0) {
			ArrayList list = new ArrayList();
			for (int i = 0; i < arr.length; i++) {
				if (arr[i] >= 0) {
					list.add(new Integer(arr[i]));
				}
			}
			if (list.size() <= 0) {
				return thisenum.getAllElementValues();
			} else if (arr.length == list.size()) {
				return arr;
			} else {
				int[] newArr = new int[list.size()];
				Iterator iter = list.iterator();
				int i = 0;
				while (iter.hasNext()) {
					newArr[i] = ((Integer) iter.next()).intValue();
					i++;
				}
				return newArr;
			}
		} else {
			return thisenum.getAllElementValues();
		}
	}

	/**
	 * For each runtime type, merges the system profiles with the profiles linked to the user's
	 * groups, keeps those whose policy type is requested, and groups their models into one Policy
	 * per policy type under a PolicySet. Runtime types with no matching model produce no
	 * PolicySet, so the array can be shorter than runtimeTypes.
	 */
	public Object[] getPolicySets(VTUser vtUser, int[] policyTypes,
			int[] runtimeTypes) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getPolicySets()::vtUser=" + vtUser);

		List policySetList = new ArrayList();

		runtimeTypes = getIntArray(runtimeTypes, profileTypeEnum);
		policyTypes = getIntArray(policyTypes, policyTypeEnum);

		for (int i = 0; i < runtimeTypes.length; i++) {
			int runtimeType = runtimeTypes[i];

			// skip -1
			if (runtimeType < 0) {
				continue;
			}

			PolicySet policySet = new PolicySet(runtimeType);
			if (policySetListCache != null && policySetListCache.size() > 0) {
				policySet.setVPolicySet((VPolicySet) policySetListCache.get(0));
			}

			List policyList = new ArrayList();

			List consolidatedProfileIdList = new ArrayList();
			
			// First get the system profile
			List systemProfileList = (List) systemProfileCache.get(new Integer(runtimeType));
			// System profiles come first, then group-linked profiles not already present, so each
			// profile yields at most one model per runtime type.
			if (systemProfileList != null)
				consolidatedProfileIdList.addAll(systemProfileList);

			// If we have a user, add the profiles of the user's groups
			if (vtUser != null) {
				List groupIdList = VCryptCacheUtil.getInstance().getGroupIdListFromVTUser(vtUser);
				List profileIdListForGroupList = getProfileIdList(runtimeType,
						groupIdList);
				if (profileIdListForGroupList != null
						&& profileIdListForGroupList.size() > 0) {
					if (consolidatedProfileIdList.size() > 0) {
						Iterator iter = profileIdListForGroupList.iterator();
						while (iter.hasNext()) {
							Object obj = iter.next();
							if (!consolidatedProfileIdList.contains(obj))
								consolidatedProfileIdList.add(obj);
						}
					} else {
						consolidatedProfileIdList
								.addAll(profileIdListForGroupList);
					}
				}
			}

			if (consolidatedProfileIdList.size() > 0) {
				Iterator iter = consolidatedProfileIdList.iterator();
				while (iter.hasNext()) {
					Long profileId = (Long) iter.next();
					VProfile profile = (VProfile) profileListCache
							.get(profileId);
					if (profileId == null || profile == null) {
						logger
								.error("getPolicySet() profileId not found. profileId="
										+ profileId);
					}

					// Check for policy type
					boolean policyFound = false;
					// A profile missing from profileListCache is logged above and then skipped,
					// because this loop stops immediately and policyFound stays false.
					for (int j = 0; j < policyTypes.length
							&& profile != null; j++) {
						if (policyTypes[j] == profile.getPolicyType()) {
							policyFound = true;
							break;
						}
					}
					if (!policyFound) {
						continue;
					}

					List ruleInstanceList = getRuleInstanceFromCache(profileId);
					if (ruleInstanceList == null) {
						ruleInstanceList = getRuleInstances(profileId);
					}

					Policy policy = null;
					Iterator policyIter = policyList.iterator();
					while (policyIter.hasNext()) {
						policy = (Policy) policyIter.next();
						if (policy.getPolicyType() == profile.getPolicyType())
							break;
						policy = null;
					}

					// When no VPolicy matches the policy type, the new Policy is not added to
					// policyList, so its models are dropped and a later profile of that type
					// builds another Policy.
					if (policy == null) {
						policy = new Policy();
						policy.setPolicyType(profile.getPolicyType());
						policy.setModelList(new ArrayList());

						Iterator dbPIter = policyListCache.iterator();
						VPolicy policyToSet = null;
						while (dbPIter.hasNext()) {
							VPolicy dbVPolicy = (VPolicy) dbPIter.next();
							if (dbVPolicy.getPolicyType() == profile
									.getPolicyType()) {
								policyToSet = dbVPolicy;
								break;
							}
						}

						if (policyToSet == null) {
							logger.error("getPolicySet Invalid policy type="
									+ profile);
						} else {
							policy.setVPolicy(policyToSet);
							policyList.add(policy);
						}
					}

					Model model = new Model();
					model.setRuleInstanceList(ruleInstanceList);
					model.setRuleScoreRowList(getRuleScoreMatrix(profileId));
					model.setProfile(profile);
					policy.getModelList().add(model);
				}
			}
			if (policyList.size() > 0) {
				policySet.setPolicyList(policyList);
				policySetList.add(policySet);
			}
		}
		return policySetList.toArray();
	}

	/**
	 * Wraps getPolicySets for one runtime type and all policy types. A negative runtime type is
	 * expanded by getIntArray to every profile type, so several policy sets can come back; only
	 * the first is returned and the excess is logged.
	 */
	public PolicySet getPolicySet(int runtimeType,
			VCryptTrackerSession trackerSession) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getPolicySet(): profileType=" + runtimeType);

		int[] runtimeTypes = { runtimeType };
		VTUser vtUser = null;
		if (trackerSession != null
				&& trackerSession.getVCryptTrackerUser() != null) {
			// The user is resolved through ruleCache using the session's request id and internal
			// user id.
			vtUser = ruleCache.getVTUser(trackerSession.getRequestId(),
					trackerSession.getVCryptTrackerUser().getInternalUserId());
		}

		int[] policyTypes = null;
		Object[] policySets = getPolicySets(vtUser, policyTypes, runtimeTypes);
		if (policySets != null && policySets.length > 0) {
			if (policySets.length > 1) {
				String requestId = null;
				if (trackerSession != null)
					requestId = trackerSession.getRequestId();
				logger.error("More then one policySet for one runTime."
						+ " runTimeType=" + runtimeType + ", requestId="
						+ requestId);
			}
			return ((PolicySet) policySets[0]);
		}

		if ((trackerSession != null) && logger.isDebugEnabled())
			logger.debug("No policySet found for runTimeType=" + runtimeType
					+ ", requestId=" + trackerSession.getRequestId());

		return null;

	}
	public Date getLastCacheReloadTime() {
		return	lastCacheReloadTime;
	}

	@Override
	public void processRequest(String eventId, Object obj) {
		logger.info("Cache update for rule instances. eventId=" + eventId + ", obj=" + obj);
		Integer cacheType = new Integer(((VCacheStatus)obj).getCacheType());
		if(cacheType.equals(ruleInstanceCacheType)){
			if (logger.isDebugEnabled()) {
				logger.debug("Cache refresh, ruleInstanceCacheType");
			}
			loadAllPolicies();
			loadAllRuleScoreMatrix();
			loadAllRuleInstances();
			loadAllProfileListMap();
			lastCacheReloadTime = new Date();	
			RulesController.refreshDroolsCache();
		}else if (cacheType.equals(groupIdProfileLinkType)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Cache refresh, groupIdProfileLinkType");
			}
			loadAllProfileListMap();		
		} else if (cacheType.equals(scoreActionCacheType)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Cache refresh, scoreActionCacheType");
			}
			loadAllScoreActions();
		}else{
			logger.fatal("Invalid processRequest. eventId=" + eventId + ", cacheType="+cacheType.toString());
		}
	}
	public List getVProfileListMap(Long profileId) throws AlvotoDBException {
		return ruleDataAccess.getVProfileListMapsForProfile(profileId);
	}
	
	/**
	 * Finds rule set rows that execute any of the given profiles and groups them by the profile
	 * that owns the row. For example rows (profile 5 executes 9) and (profile 5 executes 10) with
	 * inList [9, 10] give {5: [both rows]}. Nothing is cached.
	 */
	public Map getDependantModels( List inList ) throws AlvotoDBException{
		Map parentChildMap = new HashMap();
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	
		// rule set rows that execute one of the given profiles
		dbQuery.setQueryString("select ruleSetRow from VRuleSetRow ruleSetRow"); 
		dbQuery.addInList("ruleSetRow.executeProfileId", 11, inList);
		
		List retList = dataAccessMgr.executeDBQuery(dbQuery);		
				
		if (retList!=null && retList.size()>0) {
			
			for (int i=0; i<retList.size(); i++) {
				VRuleSetRow ruleSetRow = (VRuleSetRow) retList.get(i);
				Long parentId = ruleSetRow.getProfileId();
				List list = (List)parentChildMap.get(parentId);
					if (list == null) { 
						list = new ArrayList();
						parentChildMap.put(parentId, list);
					}
					list.add(ruleSetRow);
			}
		}
		
		return parentChildMap;
	}
	
	/**
	 * Groups score actions by runtime type, each with its action and alert lists, and swaps the
	 * new map in at the end. A database error keeps the previous map; an action list id of null
	 * gives a null action list.
	 */
	private void loadAllScoreActions(){
		try {
			List list = ruleDataAccess.getAllVScoreActions();
			Map newScoreActionCache = new HashMap();
			if(list!=null){
				Iterator itr = list.iterator();
				while (itr.hasNext()){
					VScoreAction scoreAction = (VScoreAction)itr.next();
					Integer runtime = new Integer(scoreAction.getRunTimeType());
					List runtimeRuleScoreList = (List)newScoreActionCache.get(runtime);
					if(runtimeRuleScoreList == null){
						runtimeRuleScoreList = new ArrayList();
						newScoreActionCache.put(runtime, runtimeRuleScoreList);
					}
					List actionList = createActionList(scoreAction.getActionListId());
					List alertList = null;
					if(scoreAction.getAlertListId() != null) {
						alertList = systemDataAccess.getElementsForListId(scoreAction.getAlertListId());
					}
					runtimeRuleScoreList.add(new ScoreAction(scoreAction,actionList,alertList));
				}
			}
			scoreActionCache = newScoreActionCache;
		}catch (AlvotoDBException e){
			logger.error("Error loading score actions",e);
		}	
	}

	/**
	 * Returns the first score action of the runtime type whose inclusive range holds the score.
	 * With ranges 0 to 100 and 100 to 200, a score of 100 matches the first one listed. A null
	 * runtime or negative score returns null.
	 */
	public ScoreAction getScoreAction(Integer runtime,int score){
		if(runtime== null || score < 0) return null;
		List scoreActionList = (List)scoreActionCache.get(runtime);
		if(scoreActionList != null){
			Iterator itr = scoreActionList.iterator();
			while(itr.hasNext()){
				ScoreAction scoreAction = (ScoreAction)itr.next();
				if(score>=scoreAction.getVScoreAction().getMinScore() && 
						score <= scoreAction.getVScoreAction().getMaxScore()){
					return scoreAction;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Queries the database on each call for policy sets with status 1 and returns the first one,
	 * logging when there are several.
	 */
	public VPolicySet getActivePolicySet() throws AlvotoDBException {
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select policySet from VPolicySet policySet");
		dbQuery.addCompare("policySet.status", 1, new Integer(1));
		List retList = dataAccessMgr.executeDBQuery(dbQuery);				
		if (null == retList || 0 == retList.size()) { 
			logger.error("No Active Policy Sets");
			return null;
		}
		if (retList.size() > 1) {
			logger.warn("Multiple active policy sets.");
		}
		return (VPolicySet) retList.get(0);
	}
	
	
	/**
	 * Finds the custom parameters of the rule's condition maps whose parameter name is not among
	 * the stored values, and returns [VRuleParam, new VRuleParamValue] pairs for them. A failed
	 * parameter lookup is logged and the pair is still added with the slots left unfilled. The
	 * original list is not updated while looping.
	 */
	private List getExhaustiveParamValueList(VRule rule, Long profileRuleMapId, List originalParamValueList) {
	    String funcName = "getExhaustiveParamValueList(VRule, Long, List)";
	    if(logger.isDebugEnabled())  {
	          logger.debug(funcName+": Entering, rule = "+ rule+", profileRuleMapId = "+ profileRuleMapId+", originalList = "+originalParamValueList);
	          if(originalParamValueList != null) {
	                  for(Iterator it = originalParamValueList.iterator(); it.hasNext();) {
	                          logger.debug(funcName+": originalParamValueList[i] = "+it.next());
	                  }
	          }
	    }
	    List retList = new LinkedList();
	    List paramCustomList = null;
	    try {
            List condMapIdList = getConditionMapListAsLongList(rule, null);
	        paramCustomList = ruleDataAccess.getAllVRuleParamCustomsByRuleConditionMapIdList(condMapIdList);
	    } catch (AlvotoDBException e) {
	          logger.error(funcName+", Error retrieving rule params rule global id = "+ rule.getGlobalId()+", message="+e.getLocalizedMessage(), e);
	    }
	    if(paramCustomList == null || paramCustomList.isEmpty()) {
	          if(logger.isDebugEnabled())
	                  logger.debug(funcName+", Exiting, Could not retrieve custom params , may be this rule does not have custom params, rule  = "+rule.getRuleName());
	          return retList;
	    }
	    
	    for(Iterator it = paramCustomList.iterator(); it.hasNext();) {
	        VRuleParamCustom paramCustom = (VRuleParamCustom)it.next();
	        if(logger.isDebugEnabled()) logger.debug(funcName+", checking if paramCustom is there in the original list coming from model, paramCustom = "+ paramCustom.toString());
	        // Matching is by parameter name, ignoring case, against the stored values passed in.
	        boolean paramPresent = isParamCustomPresentInOriginalList(paramCustom, null, originalParamValueList);
	        if(paramPresent) {
	              if(logger.isDebugEnabled())
	                    logger.debug(funcName+", param present, do nothing, param = "+ paramCustom);
	        } else {
	              if(logger.isDebugEnabled()) 
	                    logger.debug(funcName+", param NOT present, Add to the array, param = "+ paramCustom);
	              Object[] newParamToAdd = new Object[2];
	              try {
	                    newParamToAdd[0] = ruleDataAccess.getVRuleParam(paramCustom.getRuleParamId());
	                    newParamToAdd[1] = creteRuleParamValueFromParamCustom(profileRuleMapId, paramCustom, (VRuleParam)newParamToAdd[0]);
	              } catch (AlvotoDBException e) {
	                    logger.error("getExhaustiveParamValueList(VRule, Long, List), exception getting VRuleParam",e);
	              }
	              retList.add(newParamToAdd);
	        }
	    }
	    if(logger.isDebugEnabled())
	          logger.debug(funcName+": Exiting, returning = "+retList);
	    return retList;
	}
	
	/**
	 * Does the same for the rule's own parameters, using their defaults. It is called after the
	 * custom entries have been merged into the list, so a parameter already added from its custom
	 * settings is not added again.
	 */
	private List getDefaultParamValueList(VRule rule, Long profileRuleMapId, List originalParamValueList) {
		String funcName = "getDefaultParamValueList()";
		if(logger.isDebugEnabled())  {
			logger.debug(funcName+": Entering, rule = "+ rule+ ", profileRuleMapId="+profileRuleMapId+", originalList = "+originalParamValueList);
			if(originalParamValueList != null) {
				for(Iterator it = originalParamValueList.iterator(); it.hasNext();) {
					logger.debug(funcName+": originalParamValueList[i] = "+it.next());
				}
			}
		}
		List retList = new LinkedList();
		List defaultParamList = null;
		try {
			defaultParamList = ruleDataAccess.getAllVRuleParamByRuleId( rule.getRuleId());
		} catch (AlvotoDBException e) {
			logger.error(funcName+", Error retrieving default rule params rule global id = "+ rule.getGlobalId()+", message="+e.getLocalizedMessage(), e);
		}
		if(defaultParamList == null || defaultParamList.isEmpty()) {
			if(logger.isDebugEnabled())
				logger.debug(funcName+", Exiting, Could not retrieve custom params , may be this rule does not have default params, rule  = "+rule.getRuleName());
			return retList;
		}
		
		for(Iterator it = defaultParamList.iterator(); it.hasNext();) {
			VRuleParam defaultRuleParam = (VRuleParam)it.next();
			if(logger.isDebugEnabled()) logger.debug(funcName+", checking if defaultParam is there in the original list coming from model, paramCustom = "+ defaultRuleParam.toString());
			boolean paramPresent = isParamCustomPresentInOriginalList( null, defaultRuleParam, originalParamValueList);
			if(paramPresent) {
				if(logger.isDebugEnabled())
					logger.debug(funcName+", default param present, do nothing, param = "+ defaultRuleParam);
			} else {
				if(logger.isDebugEnabled()) 
					logger.debug(funcName+", default param NOT present, Add to the array, param = "+ defaultRuleParam);
				Object[] newParamToAdd = new Object[2];
				newParamToAdd[0] = defaultRuleParam;
				newParamToAdd[1] = creteRuleParamValueFromParamCustom(profileRuleMapId, null, defaultRuleParam);
				retList.add(newParamToAdd);
			}
		}
		if(logger.isDebugEnabled())
			logger.debug(funcName+": Exiting, returning = "+retList);
		return retList;
	}	
	
	/**
	 * Returns the ids of the rule's condition maps for the given parameter name, or an empty list
	 * for a null rule.
	 */
	protected List getConditionMapListAsLongList(VRule rule,String paramName) throws AlvotoDBException {
		if(rule == null)
			return new LinkedList();
		List condMapsList = ruleDataAccess.getAllVRuleConditionMapByRuleIdAndParamName(rule.getRuleId(), paramName);
		List condMapIdList = new LinkedList();
		for(Iterator it =condMapsList.iterator(); it.hasNext();) {
			VRuleConditionMap map = (VRuleConditionMap)it.next();
			condMapIdList.add(map.getMapId());
		}
		return condMapIdList;
	}
	
	/**
	 * Reports whether a parameter with the same name, ignoring case, already has an entry in
	 * originalParams. inRuleParam is used when given; otherwise the custom's parameter is looked
	 * up. When neither yields a parameter it returns true, so the caller adds nothing.
	 */
	protected boolean isParamCustomPresentInOriginalList(VRuleParamCustom paramCustom,  VRuleParam inRuleParam,
			List originalParams) {
		String funcName = "isParamCustomPresentInOriginalList(VRuleParamCustom, List)";
		if(logger.isDebugEnabled()) logger.debug(funcName+": Entering, paramCustom = "+paramCustom+", inRuleParam="+inRuleParam
			                                                         +", originalParams = "+originalParams);
		if(inRuleParam == null && (paramCustom == null || paramCustom.getRuleParamId() == null )) {
			if(logger.isDebugEnabled())
				logger.debug(funcName+", Exiting, nothing to do, paramCustom or its param Id is null, return true");
			return true;
		}
		VRuleParam ruleParamOfInterest = inRuleParam;
		try {
			if(ruleParamOfInterest == null)
				ruleParamOfInterest = ruleDataAccess.getVRuleParam(paramCustom != null? paramCustom.getRuleParamId(): null);
		} catch (AlvotoDBException e) {
			logger.error(funcName+": Error getting ruleParam, paramCustom = "+paramCustom, e);
		}
		
		if(ruleParamOfInterest == null) {
			if(logger.isDebugEnabled())
				logger.debug(funcName+", Exiting, nothing to do, paramOfInterest is null, return true");
			return true;
		}
		
	    Iterator paramValueIter = originalParams.iterator();
	    boolean found = false;
	    while(paramValueIter.hasNext()) {
		  Object[] paramValueArr =  (Object[])paramValueIter.next();
		  VRuleParam ruleParam = (VRuleParam)ArrayUtil.findObject(paramValueArr, VRuleParam.class);
		  VRuleParamValue ruleParamValue = (VRuleParamValue)ArrayUtil.findObject(paramValueArr, VRuleParamValue.class);
		  if(logger.isDebugEnabled()) logger.debug(funcName+": ruleParam = "+ruleParam);
		  if(logger.isDebugEnabled()) logger.debug(funcName+": ruleParamValue = "+ruleParamValue);
		  if(logger.isDebugEnabled()) logger.debug(funcName+": ruleParamOfInterest = "+ruleParamOfInterest);
		  if(ruleParam.getParamName().equalsIgnoreCase(ruleParamOfInterest.getParamName())) {
            found = true;
            if(logger.isDebugEnabled()) {
            	logger.debug(funcName+", param = "+ruleParam+", found in the original list for model, do nothing now.");
            	logger.debug(funcName+", cosrresponding ruleParamValue = "+ruleParamValue);
            }
            break;
		  }
	    }
	    if(logger.isDebugEnabled())
	    	logger.debug(funcName+" : returning param found = "+found);
	    return found;
	}
	
	/**
	 * Builds an unsaved value from the parameter's default, or the custom's default when given,
	 * linked to the profile rule map and its condition map, with status 1 and global ids copied.
	 * Lookup failures are logged and the value is returned partly filled. A null parameter returns
	 * an empty value.
	 */
	protected VRuleParamValue creteRuleParamValueFromParamCustom(Long profileRuleMapId, VRuleParamCustom paramCustom, VRuleParam param) {
		String funcName = "creteRuleParamValueFromParamCustom(Long, VRuleParamCustom, VRuleParam)";
		if(logger.isDebugEnabled())
			logger.debug(funcName+": Entering, profileRuleMapId="+profileRuleMapId+", paramCustom="+paramCustom+", param="+param);
		VRuleParamValue retValue = new VRuleParamValue();
		if(param == null) {
			if(logger.isDebugEnabled())
				logger.debug(funcName+": Exiting, param is null, returning = "+retValue);
			return retValue;
		}
		setRuleParamValueFromParamOrCustom(param, paramCustom, retValue);
		retValue.setValueType(param.getValueType());
		retValue.setCreateTime(new Date());
		retValue.setUpdateTime(new Date());
		retValue.setValueStatus(1);
		retValue.setProfileRuleMapId(profileRuleMapId);
		retValue.set_paramId_globalId(param.getGlobalId());
		retValue.setParamId(param.getParamId());
		try {
			VProfileRuleMap pRuleMap = ruleDataAccess.getVProfileRuleMap(profileRuleMapId);
			VRuleConditionMap rcMap = null;
			// The condition map comes from the custom settings when present; otherwise it is found
			// by the parameter's condition id and the rule of the profile rule map.
			if(paramCustom != null)
				rcMap  = ruleDataAccess.getVRuleConditionMap(paramCustom.getRuleConditionMapId());
			else {
				if(param != null) {
					rcMap = ruleDataAccess.getVRuleConditionMapByConditionIdAndRuleId(param.getConditionId(), pRuleMap.getRuleId());
				}
			}
			if(rcMap != null) {
				retValue.setRuleConditionMapId(rcMap.getMapId());
				retValue.set_ruleConditionMapId_globalId(rcMap.getGlobalId());	
			}
			retValue.set_profileRuleMapId_globalId(pRuleMap.getGlobalId());
		} catch(AlvotoDBException e) {
			logger.error("creteRuleParamValueFromParamCustom(): could not get the profileRuleMap or RuleconditionMap, param = "+param+", profileRuleMapId = "+profileRuleMapId, e);
		}
		if(logger.isDebugEnabled())
			logger.debug(funcName+": Exiting, returning = "+retValue);
		return retValue;
	}
	
	/**
	 * Returns the stored parameter/value pairs of the profile rule map. Only the execution variant
	 * adds pairs for custom parameters and then default parameters that have no stored value. For
	 * example, with parameters A, B and C, a stored value only for A and a custom setting for B,
	 * the list becomes A stored, B from custom and C from the rule default.
	 */
	protected List<Object[]> getExhaustiveVRuleParamAndValueList(VRule rule, Long profileRuleMapId) throws AlvotoDBException {
		String funcName = "getExhaustiveVRuleParamAndValueList(VRule, Long)";
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering, profileRuleMapId = "+profileRuleMapId+", rule = "+rule);
		}
	    List paramAndValueList = ruleDataAccess.getVRuleParamAndValueList(profileRuleMapId);
	    if(logger.isDebugEnabled()) {
		    logger.debug(funcName+": got paramAnd Value List = "+paramAndValueList);	    	
	    }
	    if(forExecutionOnly) {
		    if(logger.isDebugEnabled()) {
			    logger.debug(funcName+": getting exhaustive list");	    	
		    }
		    VRule myRule = null;
		    // A null rule is resolved from the profile rule map, as getEditRuleParamValueComboList
		    // passes none.
		    if(rule == null) {
		    	VProfileRuleMap myMap = ruleDataAccess.getVProfileRuleMap(profileRuleMapId);
		    	if(myMap != null) {
		    		myRule = (VRule)ruleDataAccess.getVRule(myMap.getRuleId());
		    	}
		    } else{
		    	myRule = rule;
		    }	    
	    
		    List completeParamList = getExhaustiveParamValueList(myRule, profileRuleMapId, paramAndValueList);
		    if(logger.isDebugEnabled()) {
			    logger.debug(funcName+": got exhaustive list = "+completeParamList);	    	
		    }
		    if(completeParamList != null && !completeParamList.isEmpty()) {
		        if(paramAndValueList == null) {
		        	paramAndValueList = completeParamList; 
		        } else {
		        	paramAndValueList.addAll(completeParamList);
		        }
		    }
		    List defaultParamsList = getDefaultParamValueList(myRule, profileRuleMapId, paramAndValueList);
		    if(defaultParamsList != null && !defaultParamsList.isEmpty()) {
		        if(paramAndValueList == null) {
		        	paramAndValueList = defaultParamsList;
		        } else {
		        	paramAndValueList.addAll(defaultParamsList);
		        }
		    }
	    } else {
		    if(logger.isDebugEnabled()) {
		    	logger.debug(funcName+": NOT getting exhaustive list since forExecutionOnly = false");
		    }
	    }
	    if(logger.isDebugEnabled()) {
	    	logger.debug(funcName+": all done, returning list = "+paramAndValueList);
	    }
		return paramAndValueList;
	}	
	
	/**
	 * Copies the default into the value field matching the parameter's value type. Numeric types
	 * are parsed only when the default is non-empty. String and pattern types copy the default as
	 * is, even when null. A list type with an empty default gets list id 0, which
	 * getRuleParamValueCombo treats as no list selected.
	 */
	protected void setRuleParamValueFromParamOrCustom(VRuleParam ruleParam, VRuleParamCustom paramCustom, VRuleParamValue ruleParamValue) {
		String funcName = "setRuleParamValueFromParamOrCustom(VRuleParam, VRuleParamCustom, VruleParamValue)";
		if(logger.isDebugEnabled())
			logger.debug(funcName+": Entering, ruleParam="+ruleParam+", paramCustom="+paramCustom+", ruleParamValue="+ruleParamValue);
		UserDefEnum valueType = UserDefEnum.getEnum("value.type.enum");
		int elementValue =  ruleParam.getValueType();	
		ruleParamValue.setValueType(elementValue);
		String defaultValue = (paramCustom == null) ? ruleParam.getDefaultValue(): paramCustom.getDefaultValue();
		if (valueType.getElementValue("int") == elementValue) {
			if (!StringUtil.isEmpty(defaultValue)) {
				ruleParamValue.setIntValue(Integer.parseInt(defaultValue));
			}
		} else if (valueType.getElementValue("long") == elementValue) {
			if (!StringUtil.isEmpty(defaultValue)) {
				ruleParamValue.setLongValue(Long.parseLong(defaultValue));
			}
		} else if (valueType.getElementValue("string") == elementValue) {
			   ruleParamValue.setStringValue(defaultValue);
		} else if (valueType.getElementValue("boolean") == elementValue) {
			if (!StringUtil.isEmpty(defaultValue)) {
				ruleParamValue.setBooleanValue((Boolean.valueOf(defaultValue)));
			}
		} else if (valueType.getElementValue("enums") == elementValue) {
			if ("java.lang.String".equals(ruleParam.getJavaClass())) {
				if (StringUtil.isEmpty(defaultValue)) {
					defaultValue = "";
				}
				ruleParamValue.setStringValue(defaultValue);
			} else if ("java.lang.Integer".equals(ruleParam.getJavaClass())) {
				if (!StringUtil.isEmpty(defaultValue)) {
					ruleParamValue.setIntValue(UserDefEnum.getElementValue(ruleParam.getValueSubType(), defaultValue));
				}
			} else if ("java.lang.Long".equals(ruleParam.getJavaClass())) {
				if (!StringUtil.isEmpty(defaultValue)) {
					ruleParamValue.setLongValue(Long.parseLong(defaultValue));
				}
			} else if ("java.lang.Boolean".equals(ruleParam.getJavaClass())) {
				if (!StringUtil.isEmpty(defaultValue)) {
					ruleParamValue.setBooleanValue(Boolean.valueOf(defaultValue));
				}
			}
		} else if (valueType.getElementValue("date") == elementValue) {
			if (!StringUtil.isEmpty(defaultValue)) {
				ruleParamValue.setDateValue(DateUtil.getDateFromStringNoTime(defaultValue));
			}
		} else if (valueType.getElementValue("list") == elementValue) {
			if (!StringUtil.isEmpty(defaultValue)) {
				ruleParamValue.setLongValue(Long.parseLong(defaultValue));
			} else {
				ruleParamValue.setLongValue(0);
			}
		} 
		else if (valueType.getElementValue("PatternGlobalId") == elementValue) {
			ruleParamValue.setStringValue(defaultValue);
		} 

		else if (valueType.getElementValue("TransactionEntity") == elementValue) {
			ruleParamValue.setStringValue(defaultValue);
		} 
		else if (valueType.getElementValue("TrxPatternGlobalId") == elementValue) {
			ruleParamValue.setStringValue(defaultValue);
		} else {
			logger.warn("setRuleParamValueFromParamOrCustom(VRuleParam, VRuleParamCustom, VruleParamValue): Bad value type in parameter ruleId=" + ruleParam.getRuleId()
					+ ", paramName=" + ruleParam.getParamName() );
		}
		
		if(logger.isDebugEnabled())
			logger.debug(funcName+": Exiting, ruleParam="+ruleParam+", paramCustom="+paramCustom+", ruleParamValue="+ruleParamValue);
	
	}
	
	// Returns the active conditions for the given map ids, keyed by map id,
	// and fills mapIdOrderMap with their execution order.
	
	public Map getVRuleConditionList(List mapIdList, Map mapIdOrderMap) {
		String funcName = "getVRuleConditionList";
		if(mapIdList == null || mapIdList.isEmpty()) {
			logger.info(funcName+": null map id list");
			// The immutable empty map is returned, so callers must not add to the result in this
			// case.
			return Collections.EMPTY_MAP;
		}
		Map tempJavaConditionMap = new Hashtable();
		if(mapIdOrderMap == null)
			mapIdOrderMap = new Hashtable();
		for(int i =0; i < mapIdList.size();i++) {
			Long mapId = (Long)mapIdList.get(i);
			try {
				VRuleConditionMap map = ruleDataAccess.getVRuleConditionMap(mapId); 
				if(logger.isDebugEnabled()) logger.debug(funcName+": retrieved map="+map);
				if(map != null) {
					VRuleCondition condi = ruleDataAccess.getVRuleCondition(map.getConditionId());
					if(logger.isDebugEnabled()) logger.debug(funcName+": retrieved condition="+condi);
					if(condi != null &&
							condi.getConditionStatus() == 1) {
						tempJavaConditionMap.put(mapId, condi);
						mapIdOrderMap.put(mapId, new Integer(map.getExecutionOrder()));
					}
				}
			}catch(AlvotoDBException e) {
				logger.error(funcName+", Error loading rule and Condition  object"+e.getMessage(),e);
			}		
		}
		return  tempJavaConditionMap;
	}
	

}
