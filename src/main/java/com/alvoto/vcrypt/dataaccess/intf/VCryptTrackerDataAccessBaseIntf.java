/*
 * Declares, with no method bodies and no fields, the calls an access class must offer for storing
 * and reading the tracker beans; it holds no state and runs no code of its own. Data goes in as a
 * bean, a Long key, or a Long key with a Date, and comes back as a bean, an int count, a raw
 * java.util.List, or nothing. Operations are grouped by bean type. Where a type has a Hist bean,
 * that bean's group comes right after it, and the pair ends with a rebuildShadow call and a Hist
 * lookup by object id and Date, both named after the base type. Nothing in the signatures fixes an
 * order of calls.
 */
package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerNodeHistory;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityHist;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;
import com.alvoto.vcrypt.bean.VPatternEntityOperationHist;
import com.alvoto.vcrypt.bean.VPatternHist;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.bean.VPatternParamHist;
import com.alvoto.vcrypt.bean.VTBaseIPProfile;
import com.alvoto.vcrypt.bean.VTCityProfile;
import com.alvoto.vcrypt.bean.VTCountryProfile;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefElementHist;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslation;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslationHist;
import com.alvoto.vcrypt.bean.VTDataDefHist;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTDataDefMapHist;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.bean.VTDataDefTranslationHist;
import com.alvoto.vcrypt.bean.VTDeviceProfile;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMapHist;
import com.alvoto.vcrypt.bean.VTEntityDefHist;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTEntityOneMap;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.bean.VTEntityTrxMap;
import com.alvoto.vcrypt.bean.VTIPProfile;
import com.alvoto.vcrypt.bean.VTInvalidUser;
import com.alvoto.vcrypt.bean.VTSessionActionMap;
import com.alvoto.vcrypt.bean.VTSessionAuthResultMap;
import com.alvoto.vcrypt.bean.VTSesssionFPMap;
import com.alvoto.vcrypt.bean.VTStateProfile;
import com.alvoto.vcrypt.bean.VTTranslationSourceElement;
import com.alvoto.vcrypt.bean.VTTranslationSourceElementHist;
import com.alvoto.vcrypt.bean.VTTrxData;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMapHist;
import com.alvoto.vcrypt.bean.VTTrxDefHist;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.bean.VTTrxInputDefHist;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.bean.VTUserProfile;
import com.alvoto.vcrypt.bean.VTUserSession;
import com.alvoto.vcrypt.bean.VTWFDays;
import com.alvoto.vcrypt.bean.VTWFHours;
import com.alvoto.vcrypt.bean.VTWFMonths;
import com.alvoto.vcrypt.bean.VTWFYears;
import com.alvoto.vcrypt.bean.VTransactionLog;

import java.util.Date;
import java.util.List;

/**
 * Data access contract for the tracker beans. Each bean type gets the same eight operations:
 * create, delete by bean, delete by id, set, get by id, count, list all, and list a range. Types
 * that have a matching Hist bean also get rebuildShadowX and getXHistByObjectId. Every method
 * declares AlvotoDBException, so callers handle store failures through that one checked type.
 * Method names are formed by appending "s" to the bean name, which gives forms such as
 * getAllVTWFYearss and getAllVPatternEntitys. Search for those exact spellings when tracing
 * callers.
 */
public interface VCryptTrackerDataAccessBaseIntf {

	/**
	 * The explicit public modifier changes nothing, since interface methods are implicitly public
	 * and abstract. Create and set take and return the same bean type, so the compiler cannot flag
	 * a call to one where the other was meant; only the method name tells them apart.
	 */
	public VTUserSession createVTUserSession(VTUserSession inputVTUserSession) throws AlvotoDBException;

	/**
	 * This overload and the Long one below make a call with a bare null ambiguous, so
	 * deleteVTUserSession(null) does not compile. The caller has to cast, as in
	 * deleteVTUserSession((Long) null) or deleteVTUserSession((VTUserSession) null), and the cast
	 * decides which overload is chosen.
	 */
	public void deleteVTUserSession(VTUserSession inputVTUserSession) throws AlvotoDBException;

	/**
	 * The key is a boxed Long, and Java will not widen an int and then box it. So
	 * deleteVTUserSession(42) fails to compile, while deleteVTUserSession(42L) picks this
	 * overload. A variable declared as primitive long is boxed automatically.
	 */
	public void deleteVTUserSession(Long id) throws AlvotoDBException;

	public VTUserSession setVTUserSession(VTUserSession inputVTUserSession) throws AlvotoDBException;

	/**
	 * Each type has only one get overload, so getVTUserSession(null) compiles without a cast,
	 * unlike the delete pair. The int-literal rule still applies: the key must be written as 42L
	 * or held in a long or Long.
	 */
	public VTUserSession getVTUserSession(Long id) throws AlvotoDBException;

	/**
	 * The count comes back as a primitive int, so it is never null and its largest value is
	 * 2,147,483,647. A store holding more rows than that has no way to report the true total
	 * through this signature.
	 */
	public int getAllVTUserSessionsCount() throws AlvotoDBException;

	/**
	 * The raw List carries no element type, so each element reaches the caller as Object and needs
	 * a cast such as (VTUserSession) sessions.get(0). A wrong element type shows up as a
	 * ClassCastException at that cast at run time, never as a compile error.
	 */
	public List getAllVTUserSessions() throws AlvotoDBException;

	/**
	 * Both bounds are int, the same type the count returns, so a count can be passed as a bound
	 * with no conversion. No range overload omits the boolean, so each ranged call must supply it.
	 * The result has the same raw List type as the unranged call.
	 */
	public List getAllVTUserSessionsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * This type, VCryptTrackerNode and VCryptTrackerNodeHistory use a VCryptTracker prefix instead
	 * of VT, so a search limited to VT-prefixed method names skips their groups.
	 */
	public VCryptTrackerUserNodeLog createVCryptTrackerUserNodeLog(VCryptTrackerUserNodeLog inputVCryptTrackerUserNodeLog) throws AlvotoDBException;

	public void deleteVCryptTrackerUserNodeLog(VCryptTrackerUserNodeLog inputVCryptTrackerUserNodeLog) throws AlvotoDBException;

	public void deleteVCryptTrackerUserNodeLog(Long id) throws AlvotoDBException;

	public VCryptTrackerUserNodeLog setVCryptTrackerUserNodeLog(VCryptTrackerUserNodeLog inputVCryptTrackerUserNodeLog) throws AlvotoDBException;

	public VCryptTrackerUserNodeLog getVCryptTrackerUserNodeLog(Long id) throws AlvotoDBException;

	/**
	 * The plural s and then the Count suffix are added to the full bean name, giving
	 * getAllVCryptTrackerUserNodeLogsCount. The list and range calls use the same stem, with no
	 * suffix and with ByRange.
	 */
	public int getAllVCryptTrackerUserNodeLogsCount() throws AlvotoDBException;

	public List getAllVCryptTrackerUserNodeLogs() throws AlvotoDBException;

	public List getAllVCryptTrackerUserNodeLogsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * Each method in this group spells the bean name as declared, VTSesssionFPMap, with three s
	 * letters in a row. A search for a two-s spelling finds none of these eight calls.
	 */
	public VTSesssionFPMap createVTSesssionFPMap(VTSesssionFPMap inputVTSesssionFPMap) throws AlvotoDBException;

	public void deleteVTSesssionFPMap(VTSesssionFPMap inputVTSesssionFPMap) throws AlvotoDBException;

	public void deleteVTSesssionFPMap(Long id) throws AlvotoDBException;

	public VTSesssionFPMap setVTSesssionFPMap(VTSesssionFPMap inputVTSesssionFPMap) throws AlvotoDBException;

	public VTSesssionFPMap getVTSesssionFPMap(Long id) throws AlvotoDBException;

	/**
	 * The three-s spelling carries into the derived names, giving getAllVTSesssionFPMapsCount,
	 * getAllVTSesssionFPMaps and getAllVTSesssionFPMapsByRange.
	 */
	public int getAllVTSesssionFPMapsCount() throws AlvotoDBException;

	public List getAllVTSesssionFPMaps() throws AlvotoDBException;

	public List getAllVTSesssionFPMapsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * Only the row's own Long key, the whole-table list and the ranged list are offered. The
	 * interface has no lookup of a node by any other value, so finding one by content means
	 * reading a list and filtering in the caller.
	 */
	public VCryptTrackerNode createVCryptTrackerNode(VCryptTrackerNode inputVCryptTrackerNode) throws AlvotoDBException;

	public void deleteVCryptTrackerNode(VCryptTrackerNode inputVCryptTrackerNode) throws AlvotoDBException;

	public void deleteVCryptTrackerNode(Long id) throws AlvotoDBException;

	/**
	 * Set returns the bean type, not void or a row count, so it reports no number of changed rows.
	 * A caller gets back only a VCryptTrackerNode reference or an AlvotoDBException.
	 */
	public VCryptTrackerNode setVCryptTrackerNode(VCryptTrackerNode inputVCryptTrackerNode) throws AlvotoDBException;

	public VCryptTrackerNode getVCryptTrackerNode(Long id) throws AlvotoDBException;

	public int getAllVCryptTrackerNodesCount() throws AlvotoDBException;

	public List getAllVCryptTrackerNodes() throws AlvotoDBException;

	public List getAllVCryptTrackerNodesByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * Although its name ends in History, this type has no rebuildShadow call and no lookup by
	 * object id and Date. It gets only the eight plain operations, so it is not one of the Hist
	 * pairs further down.
	 */
	public VCryptTrackerNodeHistory createVCryptTrackerNodeHistory(VCryptTrackerNodeHistory inputVCryptTrackerNodeHistory) throws AlvotoDBException;

	public void deleteVCryptTrackerNodeHistory(VCryptTrackerNodeHistory inputVCryptTrackerNodeHistory) throws AlvotoDBException;

	public void deleteVCryptTrackerNodeHistory(Long id) throws AlvotoDBException;

	public VCryptTrackerNodeHistory setVCryptTrackerNodeHistory(VCryptTrackerNodeHistory inputVCryptTrackerNodeHistory) throws AlvotoDBException;

	public VCryptTrackerNodeHistory getVCryptTrackerNodeHistory(Long id) throws AlvotoDBException;

	/**
	 * Appending s to History gives the stem VCryptTrackerNodeHistorys. That stem is used by this
	 * count and by the list and range calls that follow.
	 */
	public int getAllVCryptTrackerNodeHistorysCount() throws AlvotoDBException;

	public List getAllVCryptTrackerNodeHistorys() throws AlvotoDBException;

	public List getAllVCryptTrackerNodeHistorysByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * The VTUserGroup, VTUserDeviceMap, VTUserProfile and VTUserSession groups share this prefix.
	 * A search for getVTUser( with the opening parenthesis finds only this group's get.
	 */
	public VTUser createVTUser(VTUser inputVTUser) throws AlvotoDBException;

	public void deleteVTUser(VTUser inputVTUser) throws AlvotoDBException;

	public void deleteVTUser(Long id) throws AlvotoDBException;

	public VTUser setVTUser(VTUser inputVTUser) throws AlvotoDBException;

	public VTUser getVTUser(Long id) throws AlvotoDBException;

	public int getAllVTUsersCount() throws AlvotoDBException;

	public List getAllVTUsers() throws AlvotoDBException;

	public List getAllVTUsersByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * No method takes a group key and returns users, so group membership cannot be queried through
	 * this interface. A VTUserGroup is reached only by its own Long id or through the list and
	 * range calls.
	 */
	public VTUserGroup createVTUserGroup(VTUserGroup inputVTUserGroup) throws AlvotoDBException;

	public void deleteVTUserGroup(VTUserGroup inputVTUserGroup) throws AlvotoDBException;

	public void deleteVTUserGroup(Long id) throws AlvotoDBException;

	public VTUserGroup setVTUserGroup(VTUserGroup inputVTUserGroup) throws AlvotoDBException;

	public VTUserGroup getVTUserGroup(Long id) throws AlvotoDBException;

	public int getAllVTUserGroupsCount() throws AlvotoDBException;

	public List getAllVTUserGroups() throws AlvotoDBException;

	public List getAllVTUserGroupsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * No method finds map rows by user or by device. The only key accepted is the map row's own
	 * Long, so a caller looking for one user's rows must list or page through all of them.
	 */
	public VTUserDeviceMap createVTUserDeviceMap(VTUserDeviceMap inputVTUserDeviceMap) throws AlvotoDBException;

	public void deleteVTUserDeviceMap(VTUserDeviceMap inputVTUserDeviceMap) throws AlvotoDBException;

	public void deleteVTUserDeviceMap(Long id) throws AlvotoDBException;

	public VTUserDeviceMap setVTUserDeviceMap(VTUserDeviceMap inputVTUserDeviceMap) throws AlvotoDBException;

	public VTUserDeviceMap getVTUserDeviceMap(Long id) throws AlvotoDBException;

	public int getAllVTUserDeviceMapsCount() throws AlvotoDBException;

	public List getAllVTUserDeviceMaps() throws AlvotoDBException;

	public List getAllVTUserDeviceMapsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * As with the other map types, the row id is the single lookup key. The by-bean delete needs a
	 * whole VTSessionActionMap, so a caller holding only a key uses the Long overload instead.
	 */
	public VTSessionActionMap createVTSessionActionMap(VTSessionActionMap inputVTSessionActionMap) throws AlvotoDBException;

	public void deleteVTSessionActionMap(VTSessionActionMap inputVTSessionActionMap) throws AlvotoDBException;

	public void deleteVTSessionActionMap(Long id) throws AlvotoDBException;

	public VTSessionActionMap setVTSessionActionMap(VTSessionActionMap inputVTSessionActionMap) throws AlvotoDBException;

	public VTSessionActionMap getVTSessionActionMap(Long id) throws AlvotoDBException;

	public int getAllVTSessionActionMapsCount() throws AlvotoDBException;

	public List getAllVTSessionActionMaps() throws AlvotoDBException;

	public List getAllVTSessionActionMapsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * Delete returns void while create and set return the bean. A caller that needs the row's
	 * values after deleting it must read them with getVTSessionAuthResultMap before the delete.
	 */
	public VTSessionAuthResultMap createVTSessionAuthResultMap(VTSessionAuthResultMap inputVTSessionAuthResultMap) throws AlvotoDBException;

	public void deleteVTSessionAuthResultMap(VTSessionAuthResultMap inputVTSessionAuthResultMap) throws AlvotoDBException;

	public void deleteVTSessionAuthResultMap(Long id) throws AlvotoDBException;

	public VTSessionAuthResultMap setVTSessionAuthResultMap(VTSessionAuthResultMap inputVTSessionAuthResultMap) throws AlvotoDBException;

	public VTSessionAuthResultMap getVTSessionAuthResultMap(Long id) throws AlvotoDBException;

	public int getAllVTSessionAuthResultMapsCount() throws AlvotoDBException;

	public List getAllVTSessionAuthResultMaps() throws AlvotoDBException;

	public List getAllVTSessionAuthResultMapsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * The bean name VTWFYears already ends in s, and the appended s doubles it. The count, list
	 * and range calls are getAllVTWFYearssCount, getAllVTWFYearss and getAllVTWFYearssByRange,
	 * while create, set, get and delete keep the single s.
	 */
	public VTWFYears createVTWFYears(VTWFYears inputVTWFYears) throws AlvotoDBException;

	public void deleteVTWFYears(VTWFYears inputVTWFYears) throws AlvotoDBException;

	public void deleteVTWFYears(Long id) throws AlvotoDBException;

	public VTWFYears setVTWFYears(VTWFYears inputVTWFYears) throws AlvotoDBException;

	public VTWFYears getVTWFYears(Long id) throws AlvotoDBException;

	public int getAllVTWFYearssCount() throws AlvotoDBException;

	public List getAllVTWFYearss() throws AlvotoDBException;

	public List getAllVTWFYearssByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * The same doubled-s naming applies here: getAllVTWFMonthssCount, getAllVTWFMonthss and
	 * getAllVTWFMonthssByRange.
	 */
	public VTWFMonths createVTWFMonths(VTWFMonths inputVTWFMonths) throws AlvotoDBException;

	public void deleteVTWFMonths(VTWFMonths inputVTWFMonths) throws AlvotoDBException;

	public void deleteVTWFMonths(Long id) throws AlvotoDBException;

	public VTWFMonths setVTWFMonths(VTWFMonths inputVTWFMonths) throws AlvotoDBException;

	/**
	 * The single get uses the bean name unchanged. So getVTWFMonths here and getAllVTWFMonthss
	 * below differ both by the All prefix and by the extra s.
	 */
	public VTWFMonths getVTWFMonths(Long id) throws AlvotoDBException;

	public int getAllVTWFMonthssCount() throws AlvotoDBException;

	public List getAllVTWFMonthss() throws AlvotoDBException;

	public List getAllVTWFMonthssByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * Days follows the same form. A substring search for getAllVTWFDays still matches by prefix,
	 * but an exact-name search needs VTWFDayss.
	 */
	public VTWFDays createVTWFDays(VTWFDays inputVTWFDays) throws AlvotoDBException;

	public void deleteVTWFDays(VTWFDays inputVTWFDays) throws AlvotoDBException;

	public void deleteVTWFDays(Long id) throws AlvotoDBException;

	public VTWFDays setVTWFDays(VTWFDays inputVTWFDays) throws AlvotoDBException;

	public VTWFDays getVTWFDays(Long id) throws AlvotoDBException;

	public int getAllVTWFDayssCount() throws AlvotoDBException;

	public List getAllVTWFDayss() throws AlvotoDBException;

	public List getAllVTWFDayssByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * Hours is the fourth VTWF group, and its derived names also carry the doubled s, as in
	 * getAllVTWFHourssCount and getAllVTWFHourssByRange.
	 */
	public VTWFHours createVTWFHours(VTWFHours inputVTWFHours) throws AlvotoDBException;

	public void deleteVTWFHours(VTWFHours inputVTWFHours) throws AlvotoDBException;

	public void deleteVTWFHours(Long id) throws AlvotoDBException;

	public VTWFHours setVTWFHours(VTWFHours inputVTWFHours) throws AlvotoDBException;

	public VTWFHours getVTWFHours(Long id) throws AlvotoDBException;

	public int getAllVTWFHourssCount() throws AlvotoDBException;

	public List getAllVTWFHourss() throws AlvotoDBException;

	public List getAllVTWFHourssByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * This bean's name starts with VTransaction, not VTTrx, so it falls outside a search for the
	 * VTTrx groups that follow, such as VTTrxData and VTTrxDef.
	 */
	public VTransactionLog createVTransactionLog(VTransactionLog inputVTransactionLog) throws AlvotoDBException;

	public void deleteVTransactionLog(VTransactionLog inputVTransactionLog) throws AlvotoDBException;

	public void deleteVTransactionLog(Long id) throws AlvotoDBException;

	public VTransactionLog setVTransactionLog(VTransactionLog inputVTransactionLog) throws AlvotoDBException;

	public VTransactionLog getVTransactionLog(Long id) throws AlvotoDBException;

	public int getAllVTransactionLogsCount() throws AlvotoDBException;

	public List getAllVTransactionLogs() throws AlvotoDBException;

	public List getAllVTransactionLogsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * The stem is VTTrxDatas, as in getAllVTTrxDatasCount. VTTrxData has no Hist partner, unlike
	 * VTTrxDef and VTTrxInputDef further down.
	 */
	public VTTrxData createVTTrxData(VTTrxData inputVTTrxData) throws AlvotoDBException;

	public void deleteVTTrxData(VTTrxData inputVTTrxData) throws AlvotoDBException;

	public void deleteVTTrxData(Long id) throws AlvotoDBException;

	public VTTrxData setVTTrxData(VTTrxData inputVTTrxData) throws AlvotoDBException;

	public VTTrxData getVTTrxData(Long id) throws AlvotoDBException;

	public int getAllVTTrxDatasCount() throws AlvotoDBException;

	public List getAllVTTrxDatas() throws AlvotoDBException;

	public List getAllVTTrxDatasByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * VTInvalidUser has a group of its own, separate from VTUser, and no signature here moves a
	 * row between the two. Through this interface, such a move is a delete in one group and a
	 * create in the other.
	 */
	public VTInvalidUser createVTInvalidUser(VTInvalidUser inputVTInvalidUser) throws AlvotoDBException;

	public void deleteVTInvalidUser(VTInvalidUser inputVTInvalidUser) throws AlvotoDBException;

	public void deleteVTInvalidUser(Long id) throws AlvotoDBException;

	public VTInvalidUser setVTInvalidUser(VTInvalidUser inputVTInvalidUser) throws AlvotoDBException;

	public VTInvalidUser getVTInvalidUser(Long id) throws AlvotoDBException;

	public int getAllVTInvalidUsersCount() throws AlvotoDBException;

	public List getAllVTInvalidUsers() throws AlvotoDBException;

	public List getAllVTInvalidUsersByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * VTEntityOne, VTEntityOneMap, VTEntityOneProfile and VTEntityTrxMap are four separate groups,
	 * each keyed only by its own Long id. No signature takes a VTEntityOne key to reach the
	 * others.
	 */
	public VTEntityOne createVTEntityOne(VTEntityOne inputVTEntityOne) throws AlvotoDBException;

	public void deleteVTEntityOne(VTEntityOne inputVTEntityOne) throws AlvotoDBException;

	public void deleteVTEntityOne(Long id) throws AlvotoDBException;

	public VTEntityOne setVTEntityOne(VTEntityOne inputVTEntityOne) throws AlvotoDBException;

	public VTEntityOne getVTEntityOne(Long id) throws AlvotoDBException;

	public int getAllVTEntityOnesCount() throws AlvotoDBException;

	public List getAllVTEntityOnes() throws AlvotoDBException;

	public List getAllVTEntityOnesByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTEntityOneMap createVTEntityOneMap(VTEntityOneMap inputVTEntityOneMap) throws AlvotoDBException;

	public void deleteVTEntityOneMap(VTEntityOneMap inputVTEntityOneMap) throws AlvotoDBException;

	public void deleteVTEntityOneMap(Long id) throws AlvotoDBException;

	public VTEntityOneMap setVTEntityOneMap(VTEntityOneMap inputVTEntityOneMap) throws AlvotoDBException;

	public VTEntityOneMap getVTEntityOneMap(Long id) throws AlvotoDBException;

	public int getAllVTEntityOneMapsCount() throws AlvotoDBException;

	public List getAllVTEntityOneMaps() throws AlvotoDBException;

	public List getAllVTEntityOneMapsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * The ranged call for this type is getAllVTEntityTrxMapsByRange. It returns the same raw List
	 * type as getAllVTEntityTrxMaps, so elements from either need the same cast to VTEntityTrxMap.
	 */
	public VTEntityTrxMap createVTEntityTrxMap(VTEntityTrxMap inputVTEntityTrxMap) throws AlvotoDBException;

	public void deleteVTEntityTrxMap(VTEntityTrxMap inputVTEntityTrxMap) throws AlvotoDBException;

	public void deleteVTEntityTrxMap(Long id) throws AlvotoDBException;

	public VTEntityTrxMap setVTEntityTrxMap(VTEntityTrxMap inputVTEntityTrxMap) throws AlvotoDBException;

	public VTEntityTrxMap getVTEntityTrxMap(Long id) throws AlvotoDBException;

	public int getAllVTEntityTrxMapsCount() throws AlvotoDBException;

	public List getAllVTEntityTrxMaps() throws AlvotoDBException;

	public List getAllVTEntityTrxMapsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTEntityOneProfile createVTEntityOneProfile(VTEntityOneProfile inputVTEntityOneProfile) throws AlvotoDBException;

	public void deleteVTEntityOneProfile(VTEntityOneProfile inputVTEntityOneProfile) throws AlvotoDBException;

	public void deleteVTEntityOneProfile(Long id) throws AlvotoDBException;

	public VTEntityOneProfile setVTEntityOneProfile(VTEntityOneProfile inputVTEntityOneProfile) throws AlvotoDBException;

	public VTEntityOneProfile getVTEntityOneProfile(Long id) throws AlvotoDBException;

	public int getAllVTEntityOneProfilesCount() throws AlvotoDBException;

	public List getAllVTEntityOneProfiles() throws AlvotoDBException;

	public List getAllVTEntityOneProfilesByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * VTUserProfile is kept apart from VTUser. getVTUserProfile takes the profile row's own Long,
	 * and no method here maps a VTUser key to its profile.
	 */
	public VTUserProfile createVTUserProfile(VTUserProfile inputVTUserProfile) throws AlvotoDBException;

	public void deleteVTUserProfile(VTUserProfile inputVTUserProfile) throws AlvotoDBException;

	public void deleteVTUserProfile(Long id) throws AlvotoDBException;

	public VTUserProfile setVTUserProfile(VTUserProfile inputVTUserProfile) throws AlvotoDBException;

	public VTUserProfile getVTUserProfile(Long id) throws AlvotoDBException;

	public int getAllVTUserProfilesCount() throws AlvotoDBException;

	public List getAllVTUserProfiles() throws AlvotoDBException;

	public List getAllVTUserProfilesByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTDeviceProfile createVTDeviceProfile(VTDeviceProfile inputVTDeviceProfile) throws AlvotoDBException;

	public void deleteVTDeviceProfile(VTDeviceProfile inputVTDeviceProfile) throws AlvotoDBException;

	public void deleteVTDeviceProfile(Long id) throws AlvotoDBException;

	public VTDeviceProfile setVTDeviceProfile(VTDeviceProfile inputVTDeviceProfile) throws AlvotoDBException;

	public VTDeviceProfile getVTDeviceProfile(Long id) throws AlvotoDBException;

	public int getAllVTDeviceProfilesCount() throws AlvotoDBException;

	public List getAllVTDeviceProfiles() throws AlvotoDBException;

	public List getAllVTDeviceProfilesByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * VTIPProfile and VTBaseIPProfile are both keyed by Long row ids. No method takes an address
	 * or any string, so an address lookup is not possible through this interface.
	 */
	public VTIPProfile createVTIPProfile(VTIPProfile inputVTIPProfile) throws AlvotoDBException;

	public void deleteVTIPProfile(VTIPProfile inputVTIPProfile) throws AlvotoDBException;

	public void deleteVTIPProfile(Long id) throws AlvotoDBException;

	public VTIPProfile setVTIPProfile(VTIPProfile inputVTIPProfile) throws AlvotoDBException;

	public VTIPProfile getVTIPProfile(Long id) throws AlvotoDBException;

	public int getAllVTIPProfilesCount() throws AlvotoDBException;

	public List getAllVTIPProfiles() throws AlvotoDBException;

	public List getAllVTIPProfilesByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTBaseIPProfile createVTBaseIPProfile(VTBaseIPProfile inputVTBaseIPProfile) throws AlvotoDBException;

	public void deleteVTBaseIPProfile(VTBaseIPProfile inputVTBaseIPProfile) throws AlvotoDBException;

	public void deleteVTBaseIPProfile(Long id) throws AlvotoDBException;

	public VTBaseIPProfile setVTBaseIPProfile(VTBaseIPProfile inputVTBaseIPProfile) throws AlvotoDBException;

	public VTBaseIPProfile getVTBaseIPProfile(Long id) throws AlvotoDBException;

	public int getAllVTBaseIPProfilesCount() throws AlvotoDBException;

	public List getAllVTBaseIPProfiles() throws AlvotoDBException;

	public List getAllVTBaseIPProfilesByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * Country, state and city profiles each have their own eight operations, and no signature
	 * carries a parent key. Listing the states of one country therefore goes through
	 * getAllVTStateProfiles or its ranged form, with filtering in the caller.
	 */
	public VTCountryProfile createVTCountryProfile(VTCountryProfile inputVTCountryProfile) throws AlvotoDBException;

	public void deleteVTCountryProfile(VTCountryProfile inputVTCountryProfile) throws AlvotoDBException;

	public void deleteVTCountryProfile(Long id) throws AlvotoDBException;

	public VTCountryProfile setVTCountryProfile(VTCountryProfile inputVTCountryProfile) throws AlvotoDBException;

	public VTCountryProfile getVTCountryProfile(Long id) throws AlvotoDBException;

	public int getAllVTCountryProfilesCount() throws AlvotoDBException;

	public List getAllVTCountryProfiles() throws AlvotoDBException;

	public List getAllVTCountryProfilesByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTStateProfile createVTStateProfile(VTStateProfile inputVTStateProfile) throws AlvotoDBException;

	public void deleteVTStateProfile(VTStateProfile inputVTStateProfile) throws AlvotoDBException;

	public void deleteVTStateProfile(Long id) throws AlvotoDBException;

	public VTStateProfile setVTStateProfile(VTStateProfile inputVTStateProfile) throws AlvotoDBException;

	public VTStateProfile getVTStateProfile(Long id) throws AlvotoDBException;

	public int getAllVTStateProfilesCount() throws AlvotoDBException;

	public List getAllVTStateProfiles() throws AlvotoDBException;

	public List getAllVTStateProfilesByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTCityProfile createVTCityProfile(VTCityProfile inputVTCityProfile) throws AlvotoDBException;

	public void deleteVTCityProfile(VTCityProfile inputVTCityProfile) throws AlvotoDBException;

	public void deleteVTCityProfile(Long id) throws AlvotoDBException;

	public VTCityProfile setVTCityProfile(VTCityProfile inputVTCityProfile) throws AlvotoDBException;

	public VTCityProfile getVTCityProfile(Long id) throws AlvotoDBException;

	public int getAllVTCityProfilesCount() throws AlvotoDBException;

	public List getAllVTCityProfiles() throws AlvotoDBException;

	public List getAllVTCityProfilesByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * VTTrxDef is the first type with a Hist partner. From here on the layout is the base group,
	 * then the Hist group, then rebuildShadowX and getXHistByObjectId, both named after the base
	 * type rather than the Hist type.
	 */
	public VTTrxDef createVTTrxDef(VTTrxDef inputVTTrxDef) throws AlvotoDBException;

	public void deleteVTTrxDef(VTTrxDef inputVTTrxDef) throws AlvotoDBException;

	public void deleteVTTrxDef(Long id) throws AlvotoDBException;

	public VTTrxDef setVTTrxDef(VTTrxDef inputVTTrxDef) throws AlvotoDBException;

	public VTTrxDef getVTTrxDef(Long id) throws AlvotoDBException;

	public int getAllVTTrxDefsCount() throws AlvotoDBException;

	public List getAllVTTrxDefs() throws AlvotoDBException;

	public List getAllVTTrxDefsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * The Hist bean has its own create, set and both deletes. Hist rows can therefore be written
	 * and removed directly through these calls, not only through rebuildShadowVTTrxDef.
	 */
	public VTTrxDefHist createVTTrxDefHist(VTTrxDefHist inputVTTrxDefHist) throws AlvotoDBException;

	public void deleteVTTrxDefHist(VTTrxDefHist inputVTTrxDefHist) throws AlvotoDBException;

	public void deleteVTTrxDefHist(Long id) throws AlvotoDBException;

	public VTTrxDefHist setVTTrxDefHist(VTTrxDefHist inputVTTrxDefHist) throws AlvotoDBException;

	/**
	 * This get reads one Hist row by that row's own Long key. The lookup by object id and Date
	 * below is the other way to reach a Hist row.
	 */
	public VTTrxDefHist getVTTrxDefHist(Long id) throws AlvotoDBException;

	public int getAllVTTrxDefHistsCount() throws AlvotoDBException;

	public List getAllVTTrxDefHists() throws AlvotoDBException;

	/**
	 * Hist rows are paged with the same int bounds and boolean as the base type. The base and Hist
	 * range calls are separate methods that return separate lists.
	 */
	public List getAllVTTrxDefHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * This method takes no arguments and returns nothing, so it works on the whole VTTrxDef shadow
	 * data, not on one row. Any failure is reported only through AlvotoDBException.
	 */
	public void rebuildShadowVTTrxDef() throws AlvotoDBException;

	/**
	 * Returns one VTTrxDefHist rather than a List, so a call yields at most one Hist row. The two
	 * parameters differ in type, so a swapped call such as getVTTrxDefHistByObjectId(ts, id) fails
	 * to compile. java.util.Date is imported only for these lookups.
	 */
	public VTTrxDefHist getVTTrxDefHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	/**
	 * VTTrxInputDef is the second Hist pair, laid out in the same order as VTTrxDef: base group,
	 * Hist group, shadow rebuild, then the lookup by object id and Date.
	 */
	public VTTrxInputDef createVTTrxInputDef(VTTrxInputDef inputVTTrxInputDef) throws AlvotoDBException;

	public void deleteVTTrxInputDef(VTTrxInputDef inputVTTrxInputDef) throws AlvotoDBException;

	public void deleteVTTrxInputDef(Long id) throws AlvotoDBException;

	public VTTrxInputDef setVTTrxInputDef(VTTrxInputDef inputVTTrxInputDef) throws AlvotoDBException;

	public VTTrxInputDef getVTTrxInputDef(Long id) throws AlvotoDBException;

	public int getAllVTTrxInputDefsCount() throws AlvotoDBException;

	public List getAllVTTrxInputDefs() throws AlvotoDBException;

	public List getAllVTTrxInputDefsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTTrxInputDefHist createVTTrxInputDefHist(VTTrxInputDefHist inputVTTrxInputDefHist) throws AlvotoDBException;

	public void deleteVTTrxInputDefHist(VTTrxInputDefHist inputVTTrxInputDefHist) throws AlvotoDBException;

	public void deleteVTTrxInputDefHist(Long id) throws AlvotoDBException;

	public VTTrxInputDefHist setVTTrxInputDefHist(VTTrxInputDefHist inputVTTrxInputDefHist) throws AlvotoDBException;

	public VTTrxInputDefHist getVTTrxInputDefHist(Long id) throws AlvotoDBException;

	public int getAllVTTrxInputDefHistsCount() throws AlvotoDBException;

	public List getAllVTTrxInputDefHists() throws AlvotoDBException;

	public List getAllVTTrxInputDefHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * The name uses VTTrxInputDef, not VTTrxInputDefHist, so a search for
	 * rebuildShadowVTTrxInputDefHist finds nothing.
	 */
	public void rebuildShadowVTTrxInputDef() throws AlvotoDBException;

	/**
	 * Both parameters are reference types and this method has no overload, so either can be passed
	 * as null without a cast. Only the Long and Date types are checked at compile time.
	 */
	public VTTrxInputDefHist getVTTrxInputDefHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	/**
	 * VTEntityDef also appears inside the names VTTrxDefEntityDefMap and VTEntityDefEntityDefMap,
	 * so a substring search for VTEntityDef matches those groups too. Search for
	 * createVTEntityDef( with the parenthesis to reach only this group.
	 */
	public VTEntityDef createVTEntityDef(VTEntityDef inputVTEntityDef) throws AlvotoDBException;

	public void deleteVTEntityDef(VTEntityDef inputVTEntityDef) throws AlvotoDBException;

	public void deleteVTEntityDef(Long id) throws AlvotoDBException;

	public VTEntityDef setVTEntityDef(VTEntityDef inputVTEntityDef) throws AlvotoDBException;

	public VTEntityDef getVTEntityDef(Long id) throws AlvotoDBException;

	public int getAllVTEntityDefsCount() throws AlvotoDBException;

	public List getAllVTEntityDefs() throws AlvotoDBException;

	public List getAllVTEntityDefsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTEntityDefHist createVTEntityDefHist(VTEntityDefHist inputVTEntityDefHist) throws AlvotoDBException;

	public void deleteVTEntityDefHist(VTEntityDefHist inputVTEntityDefHist) throws AlvotoDBException;

	public void deleteVTEntityDefHist(Long id) throws AlvotoDBException;

	public VTEntityDefHist setVTEntityDefHist(VTEntityDefHist inputVTEntityDefHist) throws AlvotoDBException;

	public VTEntityDefHist getVTEntityDefHist(Long id) throws AlvotoDBException;

	public int getAllVTEntityDefHistsCount() throws AlvotoDBException;

	public List getAllVTEntityDefHists() throws AlvotoDBException;

	public List getAllVTEntityDefHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public void rebuildShadowVTEntityDef() throws AlvotoDBException;

	public VTEntityDefHist getVTEntityDefHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	/**
	 * This map type has a Hist partner, unlike the session and user map types above. It therefore
	 * also gets rebuildShadowVTTrxDefEntityDefMap and a lookup by object id and Date.
	 */
	public VTTrxDefEntityDefMap createVTTrxDefEntityDefMap(VTTrxDefEntityDefMap inputVTTrxDefEntityDefMap) throws AlvotoDBException;

	public void deleteVTTrxDefEntityDefMap(VTTrxDefEntityDefMap inputVTTrxDefEntityDefMap) throws AlvotoDBException;

	public void deleteVTTrxDefEntityDefMap(Long id) throws AlvotoDBException;

	public VTTrxDefEntityDefMap setVTTrxDefEntityDefMap(VTTrxDefEntityDefMap inputVTTrxDefEntityDefMap) throws AlvotoDBException;

	public VTTrxDefEntityDefMap getVTTrxDefEntityDefMap(Long id) throws AlvotoDBException;

	public int getAllVTTrxDefEntityDefMapsCount() throws AlvotoDBException;

	public List getAllVTTrxDefEntityDefMaps() throws AlvotoDBException;

	public List getAllVTTrxDefEntityDefMapsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTTrxDefEntityDefMapHist createVTTrxDefEntityDefMapHist(VTTrxDefEntityDefMapHist inputVTTrxDefEntityDefMapHist) throws AlvotoDBException;

	public void deleteVTTrxDefEntityDefMapHist(VTTrxDefEntityDefMapHist inputVTTrxDefEntityDefMapHist) throws AlvotoDBException;

	public void deleteVTTrxDefEntityDefMapHist(Long id) throws AlvotoDBException;

	public VTTrxDefEntityDefMapHist setVTTrxDefEntityDefMapHist(VTTrxDefEntityDefMapHist inputVTTrxDefEntityDefMapHist) throws AlvotoDBException;

	public VTTrxDefEntityDefMapHist getVTTrxDefEntityDefMapHist(Long id) throws AlvotoDBException;

	public int getAllVTTrxDefEntityDefMapHistsCount() throws AlvotoDBException;

	public List getAllVTTrxDefEntityDefMapHists() throws AlvotoDBException;

	public List getAllVTTrxDefEntityDefMapHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public void rebuildShadowVTTrxDefEntityDefMap() throws AlvotoDBException;

	public VTTrxDefEntityDefMapHist getVTTrxDefEntityDefMapHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	/**
	 * This name holds EntityDef twice. The Hist type appends Hist to the whole name, giving
	 * VTEntityDefEntityDefMapHist, and the shadow call is rebuildShadowVTEntityDefEntityDefMap.
	 */
	public VTEntityDefEntityDefMap createVTEntityDefEntityDefMap(VTEntityDefEntityDefMap inputVTEntityDefEntityDefMap) throws AlvotoDBException;

	public void deleteVTEntityDefEntityDefMap(VTEntityDefEntityDefMap inputVTEntityDefEntityDefMap) throws AlvotoDBException;

	public void deleteVTEntityDefEntityDefMap(Long id) throws AlvotoDBException;

	public VTEntityDefEntityDefMap setVTEntityDefEntityDefMap(VTEntityDefEntityDefMap inputVTEntityDefEntityDefMap) throws AlvotoDBException;

	public VTEntityDefEntityDefMap getVTEntityDefEntityDefMap(Long id) throws AlvotoDBException;

	public int getAllVTEntityDefEntityDefMapsCount() throws AlvotoDBException;

	public List getAllVTEntityDefEntityDefMaps() throws AlvotoDBException;

	public List getAllVTEntityDefEntityDefMapsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * The throws clause is wrapped onto its own line here. The declared exception is still
	 * AlvotoDBException, as for every other method.
	 */
	public VTEntityDefEntityDefMapHist createVTEntityDefEntityDefMapHist(VTEntityDefEntityDefMapHist inputVTEntityDefEntityDefMapHist)
			throws AlvotoDBException;

	public void deleteVTEntityDefEntityDefMapHist(VTEntityDefEntityDefMapHist inputVTEntityDefEntityDefMapHist) throws AlvotoDBException;

	public void deleteVTEntityDefEntityDefMapHist(Long id) throws AlvotoDBException;

	public VTEntityDefEntityDefMapHist setVTEntityDefEntityDefMapHist(VTEntityDefEntityDefMapHist inputVTEntityDefEntityDefMapHist) throws AlvotoDBException;

	public VTEntityDefEntityDefMapHist getVTEntityDefEntityDefMapHist(Long id) throws AlvotoDBException;

	public int getAllVTEntityDefEntityDefMapHistsCount() throws AlvotoDBException;

	public List getAllVTEntityDefEntityDefMapHists() throws AlvotoDBException;

	public List getAllVTEntityDefEntityDefMapHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public void rebuildShadowVTEntityDefEntityDefMap() throws AlvotoDBException;

	/**
	 * For this pair the lookup returns VTEntityDefEntityDefMapHist, and it takes the same argument
	 * types as the other ByObjectId methods: Long, then Date.
	 */
	public VTEntityDefEntityDefMapHist getVTEntityDefEntityDefMapHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	/**
	 * VTDataDef is the stem of VTDataDefElement, VTDataDefMap, VTDataDefTranslation and
	 * VTDataDefElementTranslation, and each of those has its own Hist pair. getVTDataDef( with the
	 * parenthesis is the exact name for this group.
	 */
	public VTDataDef createVTDataDef(VTDataDef inputVTDataDef) throws AlvotoDBException;

	public void deleteVTDataDef(VTDataDef inputVTDataDef) throws AlvotoDBException;

	public void deleteVTDataDef(Long id) throws AlvotoDBException;

	public VTDataDef setVTDataDef(VTDataDef inputVTDataDef) throws AlvotoDBException;

	public VTDataDef getVTDataDef(Long id) throws AlvotoDBException;

	public int getAllVTDataDefsCount() throws AlvotoDBException;

	public List getAllVTDataDefs() throws AlvotoDBException;

	public List getAllVTDataDefsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTDataDefHist createVTDataDefHist(VTDataDefHist inputVTDataDefHist) throws AlvotoDBException;

	public void deleteVTDataDefHist(VTDataDefHist inputVTDataDefHist) throws AlvotoDBException;

	public void deleteVTDataDefHist(Long id) throws AlvotoDBException;

	public VTDataDefHist setVTDataDefHist(VTDataDefHist inputVTDataDefHist) throws AlvotoDBException;

	public VTDataDefHist getVTDataDefHist(Long id) throws AlvotoDBException;

	public int getAllVTDataDefHistsCount() throws AlvotoDBException;

	public List getAllVTDataDefHists() throws AlvotoDBException;

	public List getAllVTDataDefHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * Like each rebuildShadow call here, it has no parameter, so it cannot be limited to one
	 * VTDataDef row or to a subset of rows.
	 */
	public void rebuildShadowVTDataDef() throws AlvotoDBException;

	public VTDataDefHist getVTDataDefHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	public VTDataDefElement createVTDataDefElement(VTDataDefElement inputVTDataDefElement) throws AlvotoDBException;

	public void deleteVTDataDefElement(VTDataDefElement inputVTDataDefElement) throws AlvotoDBException;

	public void deleteVTDataDefElement(Long id) throws AlvotoDBException;

	public VTDataDefElement setVTDataDefElement(VTDataDefElement inputVTDataDefElement) throws AlvotoDBException;

	public VTDataDefElement getVTDataDefElement(Long id) throws AlvotoDBException;

	public int getAllVTDataDefElementsCount() throws AlvotoDBException;

	public List getAllVTDataDefElements() throws AlvotoDBException;

	public List getAllVTDataDefElementsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTDataDefElementHist createVTDataDefElementHist(VTDataDefElementHist inputVTDataDefElementHist) throws AlvotoDBException;

	public void deleteVTDataDefElementHist(VTDataDefElementHist inputVTDataDefElementHist) throws AlvotoDBException;

	public void deleteVTDataDefElementHist(Long id) throws AlvotoDBException;

	public VTDataDefElementHist setVTDataDefElementHist(VTDataDefElementHist inputVTDataDefElementHist) throws AlvotoDBException;

	public VTDataDefElementHist getVTDataDefElementHist(Long id) throws AlvotoDBException;

	public int getAllVTDataDefElementHistsCount() throws AlvotoDBException;

	public List getAllVTDataDefElementHists() throws AlvotoDBException;

	public List getAllVTDataDefElementHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public void rebuildShadowVTDataDefElement() throws AlvotoDBException;

	public VTDataDefElementHist getVTDataDefElementHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	/**
	 * The stem is VTDataDefMaps for count, list and range. The Hist stem is VTDataDefMapHists, as
	 * in getAllVTDataDefMapHistsCount.
	 */
	public VTDataDefMap createVTDataDefMap(VTDataDefMap inputVTDataDefMap) throws AlvotoDBException;

	public void deleteVTDataDefMap(VTDataDefMap inputVTDataDefMap) throws AlvotoDBException;

	public void deleteVTDataDefMap(Long id) throws AlvotoDBException;

	public VTDataDefMap setVTDataDefMap(VTDataDefMap inputVTDataDefMap) throws AlvotoDBException;

	public VTDataDefMap getVTDataDefMap(Long id) throws AlvotoDBException;

	public int getAllVTDataDefMapsCount() throws AlvotoDBException;

	public List getAllVTDataDefMaps() throws AlvotoDBException;

	public List getAllVTDataDefMapsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTDataDefMapHist createVTDataDefMapHist(VTDataDefMapHist inputVTDataDefMapHist) throws AlvotoDBException;

	public void deleteVTDataDefMapHist(VTDataDefMapHist inputVTDataDefMapHist) throws AlvotoDBException;

	public void deleteVTDataDefMapHist(Long id) throws AlvotoDBException;

	public VTDataDefMapHist setVTDataDefMapHist(VTDataDefMapHist inputVTDataDefMapHist) throws AlvotoDBException;

	public VTDataDefMapHist getVTDataDefMapHist(Long id) throws AlvotoDBException;

	public int getAllVTDataDefMapHistsCount() throws AlvotoDBException;

	public List getAllVTDataDefMapHists() throws AlvotoDBException;

	public List getAllVTDataDefMapHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public void rebuildShadowVTDataDefMap() throws AlvotoDBException;

	public VTDataDefMapHist getVTDataDefMapHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	/**
	 * Two translation groups follow: element translations here, and VTDataDefTranslation next.
	 * Each has its own Hist group, shadow rebuild and object-id lookup, and the Hist names run
	 * long, as in getAllVTDataDefElementTranslationHistsByRange.
	 */
	public VTDataDefElementTranslation createVTDataDefElementTranslation(VTDataDefElementTranslation inputVTDataDefElementTranslation) throws AlvotoDBException;

	public void deleteVTDataDefElementTranslation(VTDataDefElementTranslation inputVTDataDefElementTranslation) throws AlvotoDBException;

	public void deleteVTDataDefElementTranslation(Long id) throws AlvotoDBException;

	public VTDataDefElementTranslation setVTDataDefElementTranslation(VTDataDefElementTranslation inputVTDataDefElementTranslation) throws AlvotoDBException;

	public VTDataDefElementTranslation getVTDataDefElementTranslation(Long id) throws AlvotoDBException;

	public int getAllVTDataDefElementTranslationsCount() throws AlvotoDBException;

	public List getAllVTDataDefElementTranslations() throws AlvotoDBException;

	public List getAllVTDataDefElementTranslationsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTDataDefElementTranslationHist createVTDataDefElementTranslationHist(VTDataDefElementTranslationHist inputVTDataDefElementTranslationHist) throws AlvotoDBException;

	public void deleteVTDataDefElementTranslationHist(VTDataDefElementTranslationHist inputVTDataDefElementTranslationHist) throws AlvotoDBException;

	public void deleteVTDataDefElementTranslationHist(Long id) throws AlvotoDBException;

	public VTDataDefElementTranslationHist setVTDataDefElementTranslationHist(VTDataDefElementTranslationHist inputVTDataDefElementTranslationHist) throws AlvotoDBException;

	public VTDataDefElementTranslationHist getVTDataDefElementTranslationHist(Long id) throws AlvotoDBException;

	public int getAllVTDataDefElementTranslationHistsCount() throws AlvotoDBException;

	public List getAllVTDataDefElementTranslationHists() throws AlvotoDBException;

	public List getAllVTDataDefElementTranslationHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public void rebuildShadowVTDataDefElementTranslation() throws AlvotoDBException;

	public VTDataDefElementTranslationHist getVTDataDefElementTranslationHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	public VTDataDefTranslation createVTDataDefTranslation(VTDataDefTranslation inputVTDataDefTranslation) throws AlvotoDBException;

	public void deleteVTDataDefTranslation(VTDataDefTranslation inputVTDataDefTranslation) throws AlvotoDBException;

	public void deleteVTDataDefTranslation(Long id) throws AlvotoDBException;

	public VTDataDefTranslation setVTDataDefTranslation(VTDataDefTranslation inputVTDataDefTranslation) throws AlvotoDBException;

	public VTDataDefTranslation getVTDataDefTranslation(Long id) throws AlvotoDBException;

	public int getAllVTDataDefTranslationsCount() throws AlvotoDBException;

	public List getAllVTDataDefTranslations() throws AlvotoDBException;

	public List getAllVTDataDefTranslationsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTDataDefTranslationHist createVTDataDefTranslationHist(VTDataDefTranslationHist inputVTDataDefTranslationHist) throws AlvotoDBException;

	public void deleteVTDataDefTranslationHist(VTDataDefTranslationHist inputVTDataDefTranslationHist) throws AlvotoDBException;

	public void deleteVTDataDefTranslationHist(Long id) throws AlvotoDBException;

	public VTDataDefTranslationHist setVTDataDefTranslationHist(VTDataDefTranslationHist inputVTDataDefTranslationHist) throws AlvotoDBException;

	public VTDataDefTranslationHist getVTDataDefTranslationHist(Long id) throws AlvotoDBException;

	public int getAllVTDataDefTranslationHistsCount() throws AlvotoDBException;

	public List getAllVTDataDefTranslationHists() throws AlvotoDBException;

	public List getAllVTDataDefTranslationHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public void rebuildShadowVTDataDefTranslation() throws AlvotoDBException;

	public VTDataDefTranslationHist getVTDataDefTranslationHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	/**
	 * This name does not start with VTDataDef, even though it sits among the translation groups,
	 * so a search for VTDataDef misses it.
	 */
	public VTTranslationSourceElement createVTTranslationSourceElement(VTTranslationSourceElement inputVTTranslationSourceElement) throws AlvotoDBException;

	public void deleteVTTranslationSourceElement(VTTranslationSourceElement inputVTTranslationSourceElement) throws AlvotoDBException;

	public void deleteVTTranslationSourceElement(Long id) throws AlvotoDBException;

	public VTTranslationSourceElement setVTTranslationSourceElement(VTTranslationSourceElement inputVTTranslationSourceElement) throws AlvotoDBException;

	public VTTranslationSourceElement getVTTranslationSourceElement(Long id) throws AlvotoDBException;

	public int getAllVTTranslationSourceElementsCount() throws AlvotoDBException;

	public List getAllVTTranslationSourceElements() throws AlvotoDBException;

	public List getAllVTTranslationSourceElementsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VTTranslationSourceElementHist createVTTranslationSourceElementHist(VTTranslationSourceElementHist inputVTTranslationSourceElementHist) throws AlvotoDBException;

	public void deleteVTTranslationSourceElementHist(VTTranslationSourceElementHist inputVTTranslationSourceElementHist) throws AlvotoDBException;

	public void deleteVTTranslationSourceElementHist(Long id) throws AlvotoDBException;

	public VTTranslationSourceElementHist setVTTranslationSourceElementHist(VTTranslationSourceElementHist inputVTTranslationSourceElementHist) throws AlvotoDBException;

	public VTTranslationSourceElementHist getVTTranslationSourceElementHist(Long id) throws AlvotoDBException;

	public int getAllVTTranslationSourceElementHistsCount() throws AlvotoDBException;

	public List getAllVTTranslationSourceElementHists() throws AlvotoDBException;

	public List getAllVTTranslationSourceElementHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public void rebuildShadowVTTranslationSourceElement() throws AlvotoDBException;

	public VTTranslationSourceElementHist getVTTranslationSourceElementHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	/**
	 * The pattern types start with VP rather than VT. VPattern is the stem of VPatternEntity,
	 * VPatternParam and VPatternEntityOperation, so an exact search needs the following
	 * parenthesis or suffix.
	 */
	public VPattern createVPattern(VPattern inputVPattern) throws AlvotoDBException;

	public void deleteVPattern(VPattern inputVPattern) throws AlvotoDBException;

	public void deleteVPattern(Long id) throws AlvotoDBException;

	public VPattern setVPattern(VPattern inputVPattern) throws AlvotoDBException;

	public VPattern getVPattern(Long id) throws AlvotoDBException;

	public int getAllVPatternsCount() throws AlvotoDBException;

	public List getAllVPatterns() throws AlvotoDBException;

	public List getAllVPatternsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VPatternHist createVPatternHist(VPatternHist inputVPatternHist) throws AlvotoDBException;

	public void deleteVPatternHist(VPatternHist inputVPatternHist) throws AlvotoDBException;

	public void deleteVPatternHist(Long id) throws AlvotoDBException;

	public VPatternHist setVPatternHist(VPatternHist inputVPatternHist) throws AlvotoDBException;

	public VPatternHist getVPatternHist(Long id) throws AlvotoDBException;

	public int getAllVPatternHistsCount() throws AlvotoDBException;

	public List getAllVPatternHists() throws AlvotoDBException;

	public List getAllVPatternHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	/**
	 * This rebuild covers the VPattern pair only by name. The VPatternEntity, VPatternParam and
	 * VPatternEntityOperation pairs each have a rebuildShadow call of their own.
	 */
	public void rebuildShadowVPattern() throws AlvotoDBException;

	public VPatternHist getVPatternHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	public VPatternEntity createVPatternEntity(VPatternEntity inputVPatternEntity) throws AlvotoDBException;

	public void deleteVPatternEntity(VPatternEntity inputVPatternEntity) throws AlvotoDBException;

	public void deleteVPatternEntity(Long id) throws AlvotoDBException;

	public VPatternEntity setVPatternEntity(VPatternEntity inputVPatternEntity) throws AlvotoDBException;

	public VPatternEntity getVPatternEntity(Long id) throws AlvotoDBException;

	public int getAllVPatternEntitysCount() throws AlvotoDBException;

	public List getAllVPatternEntitys() throws AlvotoDBException;

	public List getAllVPatternEntitysByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VPatternEntityHist createVPatternEntityHist(VPatternEntityHist inputVPatternEntityHist) throws AlvotoDBException;

	public void deleteVPatternEntityHist(VPatternEntityHist inputVPatternEntityHist) throws AlvotoDBException;

	public void deleteVPatternEntityHist(Long id) throws AlvotoDBException;

	public VPatternEntityHist setVPatternEntityHist(VPatternEntityHist inputVPatternEntityHist) throws AlvotoDBException;

	public VPatternEntityHist getVPatternEntityHist(Long id) throws AlvotoDBException;

	public int getAllVPatternEntityHistsCount() throws AlvotoDBException;

	public List getAllVPatternEntityHists() throws AlvotoDBException;

	public List getAllVPatternEntityHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public void rebuildShadowVPatternEntity() throws AlvotoDBException;

	public VPatternEntityHist getVPatternEntityHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	public VPatternParam createVPatternParam(VPatternParam inputVPatternParam) throws AlvotoDBException;

	public void deleteVPatternParam(VPatternParam inputVPatternParam) throws AlvotoDBException;

	public void deleteVPatternParam(Long id) throws AlvotoDBException;

	public VPatternParam setVPatternParam(VPatternParam inputVPatternParam) throws AlvotoDBException;

	public VPatternParam getVPatternParam(Long id) throws AlvotoDBException;

	public int getAllVPatternParamsCount() throws AlvotoDBException;

	public List getAllVPatternParams() throws AlvotoDBException;

	public List getAllVPatternParamsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VPatternParamHist createVPatternParamHist(VPatternParamHist inputVPatternParamHist) throws AlvotoDBException;

	public void deleteVPatternParamHist(VPatternParamHist inputVPatternParamHist) throws AlvotoDBException;

	public void deleteVPatternParamHist(Long id) throws AlvotoDBException;

	public VPatternParamHist setVPatternParamHist(VPatternParamHist inputVPatternParamHist) throws AlvotoDBException;

	public VPatternParamHist getVPatternParamHist(Long id) throws AlvotoDBException;

	public int getAllVPatternParamHistsCount() throws AlvotoDBException;

	public List getAllVPatternParamHists() throws AlvotoDBException;

	public List getAllVPatternParamHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public void rebuildShadowVPatternParam() throws AlvotoDBException;

	public VPatternParamHist getVPatternParamHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

	/**
	 * This is the last Hist pair. Its Hist bean is VPatternEntityOperationHist, and the pair ends
	 * with rebuildShadowVPatternEntityOperation and getVPatternEntityOperationHistByObjectId.
	 */
	public VPatternEntityOperation createVPatternEntityOperation(VPatternEntityOperation inputVPatternEntityOperation) throws AlvotoDBException;

	public void deleteVPatternEntityOperation(VPatternEntityOperation inputVPatternEntityOperation) throws AlvotoDBException;

	public void deleteVPatternEntityOperation(Long id) throws AlvotoDBException;

	public VPatternEntityOperation setVPatternEntityOperation(VPatternEntityOperation inputVPatternEntityOperation) throws AlvotoDBException;

	public VPatternEntityOperation getVPatternEntityOperation(Long id) throws AlvotoDBException;

	public int getAllVPatternEntityOperationsCount() throws AlvotoDBException;

	public List getAllVPatternEntityOperations() throws AlvotoDBException;

	public List getAllVPatternEntityOperationsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public VPatternEntityOperationHist createVPatternEntityOperationHist(VPatternEntityOperationHist inputVPatternEntityOperationHist) throws AlvotoDBException;

	public void deleteVPatternEntityOperationHist(VPatternEntityOperationHist inputVPatternEntityOperationHist) throws AlvotoDBException;

	public void deleteVPatternEntityOperationHist(Long id) throws AlvotoDBException;

	public VPatternEntityOperationHist setVPatternEntityOperationHist(VPatternEntityOperationHist inputVPatternEntityOperationHist) throws AlvotoDBException;

	public VPatternEntityOperationHist getVPatternEntityOperationHist(Long id) throws AlvotoDBException;

	public int getAllVPatternEntityOperationHistsCount() throws AlvotoDBException;

	public List getAllVPatternEntityOperationHists() throws AlvotoDBException;

	public List getAllVPatternEntityOperationHistsByRange(int fromIndex, int toIndex, boolean ascending) throws AlvotoDBException;

	public void rebuildShadowVPatternEntityOperation() throws AlvotoDBException;

	/**
	 * This is the final object-id lookup. It has the same shape as the lookups of the other
	 * fourteen pairs: Long objectId, then Date effectiveTs, returning one Hist bean.
	 */
	public VPatternEntityOperationHist getVPatternEntityOperationHistByObjectId(Long objectId, Date effectiveTs) throws AlvotoDBException;

    /**
     * This is the only member not tied to one bean type. With no parameter it cannot take a list
     * of tables, and its signature does not say which of the fifteen rebuildShadow calls it
     * relates to. Adding any method to this interface forces each implementing class to add it,
     * unless the method is given a default body.
     */
    public void rebuildAllShadowTables() throws AlvotoDBException;
}
