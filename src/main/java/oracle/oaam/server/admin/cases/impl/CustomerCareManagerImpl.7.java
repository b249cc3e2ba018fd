package oracle.oaam.server.admin.cases.impl;

import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VRuleOverRide;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.customercare.util.CaseUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.common.data.OARMUser;
import oracle.oaam.server.admin.common.datafactory.SessionDataFactory;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMUserProfileData;
import oracle.oaam.server.admin.helper.UserHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.util.OARMEnumConstants;

public class CustomerCareManagerImpl extends AdminRequestProcessor implements CustomerCareManager {

	/*** Logging */
	private static Logger logger = Logger.getLogger(CustomerCareManagerImpl.class);

	private static VCryptSystemDataAccess systemDataAccess = null;
	private static VCryptUserDataAccess userDataAccess = null;
	private static VCryptTrackerDataAccess trackerDataAccess = null;

	/*** Case Type Enum */
	private static UserDefEnum caseTypeEnum = null;

	/*** Action Enum */
	private static UserDefEnum actionEnum = null;

	/**
	 * Loads the CaseData from database for the given VCSRCase object.
	 */
	private CaseData loadCaseData(OARMClientContext context, VCSRCase dbCaseBean, HashMap<String, List<String>> allowedActionsMap) throws AlvotoDBException {
		// Builds the UI view of one case: linked user, temp-allow state, lock state, last online
		// and case actions, creator, owner and escalation. Each lookup fails on its own, and a
		// partial CaseData is still returned.
		String funcName = "loadCaseData(OARMClientContext, VCSRCase, HashMap)";

		if (logger.isDebugEnabled()) {
			logger.debug("Enter: loadCaseData()  context = [" + context + "], dbCaseBean = [" + dbCaseBean + "]" + ", allowedActionsMap = [" + allowedActionsMap + "]");
		}

		CaseData caseData = null;

		VCryptUser vcryptUser = null;
		VTUser vtUser = null;
		OARMUser oarmUser = null;

		long actionLogSessionId = 0;

		// -1 marks "not found" for every enum value below, and CaseData receives it as is.
		int lastRulesEngineActionEnum = -1;
		Date lastSessionDate = null;

		Date lastCaseActionDate = null;
		String lastCaseActionDescription = null;
		int lastCaseActionEnum = -1;
		int lastCaseSubActionEnum = -1;
		String lastCaseSubActionEnumName = null;

		Date lastGlobalCaseActionDate = null;
		int lastGlobalCaseActionEnum = -1;
		int lastGlobalCaseSubActionEnum = -1;
		String lastGlobalCaseSubActionEnumName = null;

		String applicationName = null;

		Date tempAllowExpireDate = null;
		boolean isTempAllowActive = false;

		int[] allowedCaseActions = null;
		HashMap allowedCaseSubActions = null;
		HashMap allowedCaseSubActionEnumNames = null;

		String caseCreatedBy = null;
		String caseCurrentOwner = null;
		boolean isEscalated = false;

		try {
			// Without an external user id both user beans stay null. The application name then
			// comes from the owner group value list, and the user-specific sections are skipped.
			if(dbCaseBean.getExtUserId() != null) {
				vtUser = trackerDataAccess.getVTUserByExtUserId(dbCaseBean.getExtUserId());
				vcryptUser = userDataAccess.getVCryptUserByExtUserId(dbCaseBean.getExtUserId());
			}

			allowedCaseActions = getAllowedActions(context, dbCaseBean);
			allowedCaseSubActions = getAllowedSubActions(context, dbCaseBean);
			oarmUser = SessionDataFactory.INSTANCE.getUserUIBean(vcryptUser);

			int caseType = dbCaseBean.getCaseType();
			String caseTypeName = caseTypeEnum.getLocalizedElementName(caseType);

			// The application name comes from the user's group when a tracker user exists. Only
			// without one is the case's owner group used.
			if (vtUser != null) {
				// Set the application name
				VTUserGroup group = VCryptCacheUtil.getInstance().getVTUserGroup(vtUser.getGroupId());
				if (group != null) {
					applicationName = group.getExtUserGroupId();
				}
				// Profile data is attached only when a UI user bean was built from the VCryptUser.
				if(oarmUser != null) {
					OARMUserProfileData oarmUserProfileData = UserHelper.getInstance().getUserProfileData(vtUser);
					oarmUser.setOarmUserProfileData(oarmUserProfileData);
				}
			}else if(dbCaseBean.getOwnerGroupId() != null){
				VValueList grpList = systemDataAccess.getVValueList(dbCaseBean.getOwnerGroupId());
				applicationName = grpList.getListName();
			}

			// Get the user details for Temp Allow
			if (vtUser != null) {
				VRuleOverRide ruleOverride = null;
				AlvotoDBQuery dbQuery = new AlvotoDBQuery();
				dbQuery.setQueryString("select ruleOverride from VRuleOverRide ruleOverride");
				dbQuery.addCompare("ruleOverride.objectType", 1, new Integer(CaseConstants.userType));
				dbQuery.addCompare("ruleOverride.objectValue", 1, dbCaseBean.getExtUserId());
				// Newest first with max 1 row: only the most recent override for the user is
				// checked. Older active overrides are ignored.
				dbQuery.addOrderBy("ruleOverride.createTime", false);
				dbQuery.setMaxRows(1);
				List retList = getDataAccessMgr().executeDBQuery(dbQuery);

				if (retList != null && retList.size() != 0) {
					VRuleOverRide overRide = (VRuleOverRide) retList.get(0);
					// An override counts as an active temp allow only if its status is 1, it is
					// not used up, and it has not expired. Any failed check clears it.
					if (overRide.getObjectStatus() == 1) {
						ruleOverride = overRide;
						// check if the count is reached
						if (overRide.getOverRideType() == 1) {
							// For count-based overrides (type 1), reaching the limit ends the
							// allowance. Example: max 3 and used 3 gives inactive; max 3 and used
							// 2 stays active.
							if (overRide.getMaxCountAllowed() <= overRide.getUsed_count()) {
								ruleOverride = null;
							}
						}
						// check if the time is reached
						if (overRide.getAllowToTime() != null) {
							// An allowToTime already in the past ends the allowance. A null
							// allowToTime puts no time limit on it.
							if (overRide.getAllowToTime().getTime() < (new Date()).getTime()) {
								ruleOverride = null;
							}
						}
					}
					if (ruleOverride != null) {
						isTempAllowActive = true;
						tempAllowExpireDate = ruleOverride.getAllowToTime();
					}
				} else {
					ruleOverride = null;
				}

				try {
					VCryptTrackerUserNodeLog userNodeLog = null;

					boolean isLocked = false;
					Date lockedTime = null;

					dbQuery = new AlvotoDBQuery();
					String queryStr = "select userNodeLog from VCryptTrackerUserNodeLog userNodeLog";
					dbQuery.addCompare("userNodeLog.userId", 1, dbCaseBean.getExtUserId());
					// Only the newest node log, by id, decides the lock and last-session fields.
					dbQuery.addOrderBy("userNodeLog.userNodeLogId", false);
					dbQuery.setQueryString(queryStr);
					dbQuery.setMaxRows(1);

					List returnList = getDataAccessMgr().executeDBQuery(dbQuery);
					if (returnList != null && returnList.size() > 0) {
						userNodeLog = (VCryptTrackerUserNodeLog)returnList.get(0);
						// The user is shown as locked only when the latest log is a challenge
						// block. A block followed by any later log is no longer reported.
						if (userNodeLog.getAuthStatus() == OARMEnumConstants.AUTH_STATUS_ENUM.getElementValue("challenge_block")) {
							isLocked = true;
							lockedTime = userNodeLog.getUpdateTime();
						}
					}

					if (oarmUser != null) {
						oarmUser.setIsLocked(isLocked);
						oarmUser.setLockedTime(lockedTime);
					}

					// Get the last online session details
					if (AlvotoConfig.getBoolean("customercare.case.lastonlineaction.show", true)) {
						if (userNodeLog != null) {
							lastSessionDate = userNodeLog.getCreateTime();
							String lastRulesEngineAction = userNodeLog.getPostAuthAction();
							// The post-auth action is preferred. The pre-auth action is used only
							// when the post-auth one is empty. If both are empty, the enum stays
							// -1.
							if (StringUtil.isEmpty(lastRulesEngineAction)) {
								lastRulesEngineAction = userNodeLog.getPreAuthAction();
							}
							if (!StringUtil.isEmpty(lastRulesEngineAction)) {
								lastRulesEngineActionEnum = UserDefEnum.getElementValue("rule.action.enum", lastRulesEngineAction);
							}

						}
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("Last Online Action not supported for this caseType = " + caseTypeName);
						}
					}
				}catch(Exception e) {
					logger.error("Unable to get last online session details.", e);
				}

			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("User Data not supported for this caseType = " + caseTypeName);
				}
			}

			// Get the last case action details
			String adminUserId = context.getSessionContext().getUserPrincipal();
			AlvotoConditionList allowedList = null;
			boolean accessAllowed = true;


			String lastCaseActionProp = caseTypeEnum.getPropertyByElementValue(caseType, "showLastCaseAction");
			// Both switches must agree: the case type's "showLastCaseAction" property must be
			// exactly "true", and the global config flag (default true) must be on.
			boolean getLastCaseAction = "true".equals(lastCaseActionProp) && AlvotoConfig.getBoolean("customercare.case.lastcaseaction.show", true);
			String lastGlobalCaseActionProp = caseTypeEnum.getPropertyByElementValue(caseType, "showLastGlobalCaseAction");
			// Same gating for the global action, with the "showLastGlobalCaseAction" property and
			// its own config flag.
			boolean getLastGlobalCaseAction = "true".equals(lastGlobalCaseActionProp) && AlvotoConfig.getBoolean("customercare.case.lastglobalcaseaction.show", true);

			// The permission list is built only when at least one action lookup will run and an
			// admin principal exists. Otherwise it stays null.
			if ((getLastGlobalCaseAction || getLastCaseAction) && adminUserId != null) {
				allowedList = getAllowedActionList(allowedActionsMap);
			}
			try {

				if (getLastCaseAction) {
					AlvotoDBQuery dbQuery = new AlvotoDBQuery();
					// The joins tie each action log to this case through its log session map.
					// Newest log id first, limited to one row.
					String queryStr = "select actionLog from VActionLog actionLog, VCaseActionLogSessionMap logMap, VActionLogSession sessionLog";
					dbQuery.addCompareAttributes("actionLog.sessionId",
							1, "logMap.sessionId");
					dbQuery.addCompareAttributes("logMap.sessionId",
							1, "sessionLog.sessionId");

					dbQuery.addCompare("logMap.caseId", 1,
							dbCaseBean.getCaseId());
					dbQuery.addOrderBy("actionLog.logId", false);
					dbQuery.setQueryString(queryStr);
					dbQuery.setMaxRows(1);

					if (adminUserId != null) {
						if (allowedList != null) {
							// An empty allowed list means the admin may see no action logs, so the
							// query is skipped. A null list is different: it adds no filter and
							// the query runs unrestricted.
							if (allowedList.isEmpty()) {
								if (logger.isDebugEnabled()) {
									logger.debug("loadCaseData(OARMClientContext, VCSRCase, HashMap), "
											+ "Allowed list is empty. No permissions are allowed for user " + adminUserId
											+ ".");
								}
								accessAllowed = false;
							}
							if (logger.isDebugEnabled()) {
								logger.debug("loadCaseData(OARMClientContext, VCSRCase, HashMap)," + " Adding allowed list condition to query");
							}
							// The permission list is added as a condition, so only action logs the
							// admin may see can be returned as "last".
							dbQuery.addCondition(allowedList, 100);
						} else {
							if (logger.isDebugEnabled()) {
								logger.debug("No permissions are allowed for user " + adminUserId + ".");
							}
						}
					}

					if (accessAllowed) {
						List returnList = getDataAccessMgr().executeDBQuery(dbQuery);
						if (returnList != null && returnList.size() > 0) {

							VActionLog actionLog = (VActionLog) returnList.get(0);
							actionLogSessionId =  actionLog.getSessionId();
							lastCaseActionDate = actionLog.getCreateTime();
							lastCaseActionEnum = actionLog.getAction();
							String lastCaseSubAction = actionLog.getData();

							UserDefEnumElement actionEnumElement = UserDefEnum.getElement("customercare.case.actiontype.enum", lastCaseActionEnum);

							lastCaseSubActionEnumName = actionEnumElement.getProperty("subactionlist");

							if (!StringUtil.isEmpty(lastCaseSubActionEnumName)) {
								// The sub-action is resolved only when the action type declares a
								// "subactionlist" enum. Otherwise it stays -1.
								lastCaseSubActionEnum = getActionEnumFromEnumOrDescription(lastCaseSubActionEnumName, lastCaseSubAction);
							}

							String data = CaseUtil.getInstance().getData(actionLog.getData(), lastCaseActionEnum);
							// The description is the localized action name, plus " - " and the
							// data when there is any. Example: name "Close" with data "fraud"
							// gives "Close - fraud".
							lastCaseActionDescription = actionEnum.getLocalizedElementName(lastCaseActionEnum) + (StringUtil.isEmpty(data) ? "" : " - " + data);
						}
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Last Case Action not supported for this caseType = " + caseTypeName);
					}
				}
			} catch (Exception e) {
				logger.error("Unable to get last case action details.", e);
			}

			// This reset starts the global lookup from "allowed" again, so the case-specific step
			// does not decide whether the global query runs.
			accessAllowed = true;

			try {
				if (getLastGlobalCaseAction) {
					AlvotoDBQuery dbQuery = new AlvotoDBQuery();
					// This adds the case table so that actions from every case of the same type
					// and the same external user are considered, not just this case.
					String queryStr = "select actionLog from VActionLog actionLog, VCaseActionLogSessionMap logMap, VActionLogSession sessionLog, VCSRCase caseObj";
					dbQuery.addCompareAttributes("actionLog.sessionId",
							1, "logMap.sessionId");
					dbQuery.addCompareAttributes("logMap.sessionId",
							1, "sessionLog.sessionId");
					dbQuery.addCompareAttributes("logMap.caseId",
							1, "caseObj.caseId");
					dbQuery.addCompare("caseObj.caseType",
							1, Integer.valueOf(caseType));
					dbQuery.addCompare("caseObj.extUserId",
							1, dbCaseBean.getExtUserId());
					dbQuery.addOrderBy("actionLog.logId", false);
					dbQuery.setQueryString(queryStr);
					dbQuery.setMaxRows(1);

					if (adminUserId != null) {
						if (allowedList != null) {
							if (allowedList.isEmpty()) {
								if (logger.isDebugEnabled()) {
									logger.debug("loadCaseData(OARMClientContext, VCSRCase, HashMap), "
											+ "Allowed list is empty. No permissions are allowed for user " + adminUserId
											+ ".");
								}
								accessAllowed = false;
							}
							if (logger.isDebugEnabled()) {
								logger.debug("loadCaseData(OARMClientContext, VCSRCase, HashMap)," + " Adding allowed list condition to query");
							}
							dbQuery.addCondition(allowedList, 100);
						} else {
							if (logger.isDebugEnabled()) {
								logger.debug("No permissions are allowed for user " + adminUserId + ".");
							}
						}
					}

					if (accessAllowed) {
						List returnList = getDataAccessMgr().executeDBQuery(dbQuery);
						if (returnList != null && returnList.size() > 0) {

							VActionLog actionLog = (VActionLog) returnList.get(0);
							lastGlobalCaseActionDate = actionLog.getCreateTime();
							lastGlobalCaseActionEnum = actionLog.getAction();
							String lastGlobalCaseSubAction = actionLog.getData();
							// The global query overwrites the session id taken from the
							// case-specific query. When both queries find a row, CaseData carries
							// the session of the latest global action.
							actionLogSessionId = actionLog.getSessionId();

							UserDefEnumElement actionEnumElement = UserDefEnum.getElement("customercare.case.actiontype.enum", lastGlobalCaseActionEnum);
							lastGlobalCaseSubActionEnumName = actionEnumElement.getProperty("subactionlist");
							if (!StringUtil.isEmpty(lastGlobalCaseSubActionEnumName)) {
								lastGlobalCaseSubActionEnum = getActionEnumFromEnumOrDescription(lastGlobalCaseSubActionEnumName, lastGlobalCaseSubAction);
							}
						}
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Last Global Case Action not supported for this caseType = " + caseTypeName);
					}
				}
			} catch (Exception e) {
				logger.error("Unable to get last global case action details.", e);
			}

			// The case creator is taken from the admin login recorded on the case's action log
			// session, and stays null if there is none.
			VActionLogSession sessionLog = getActionLogSessionByCaseId(dbCaseBean.getCaseId(), true);

			if (sessionLog != null) {
				caseCreatedBy = sessionLog.getAdminLoginId();
			}

			caseCurrentOwner = this.getCaseCurrentOwner(dbCaseBean.getCaseId());
			// Escalation depends on both the case id and its current status.
			isEscalated = this.getIsEscalatedCase(dbCaseBean.getCaseId(), dbCaseBean.getCaseStatus());
		} catch (AlvotoDBException bde) {
			logger.error("Database Error while fetching UserData. CaseId = " + dbCaseBean.getCaseId(), bde);
		} finally {
			// This always runs, even after a AlvotoDBException, so a CaseData is returned in
			// every case. Whatever was not loaded by then stays at its default: -1 for the enum
			// values, 0 for the session id, null for dates and names, and false for the flags.
			caseData = new CaseData(oarmUser, dbCaseBean.getCaseId(), dbCaseBean.getExtUserId(),
									dbCaseBean.getRequestId(), dbCaseBean.getCaseStatus(), dbCaseBean.getDisposition(),
									dbCaseBean.getCaseType(), dbCaseBean.getSeverityLevel(), dbCaseBean.getCreateTime(),
									dbCaseBean.getUpdateTime(), dbCaseBean.getExpirationTime(), dbCaseBean.getNotes(),
									applicationName, allowedCaseActions,
									allowedCaseSubActions, allowedCaseSubActionEnumNames,
									Long.valueOf(actionLogSessionId),
									lastRulesEngineActionEnum, lastSessionDate,
									lastCaseActionDescription, lastCaseActionDate,
									lastCaseActionEnum, lastCaseSubActionEnum,
									lastCaseSubActionEnumName, lastGlobalCaseActionDate,
									lastGlobalCaseActionEnum, lastGlobalCaseSubActionEnum,
									lastGlobalCaseSubActionEnumName, tempAllowExpireDate, isTempAllowActive, caseCreatedBy, caseCurrentOwner);
			caseData.setIsEscalated(isEscalated);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Exit: loadCaseData()  applicationName = [" + applicationName + "], lastRulesEngineActionEnum = [" + lastRulesEngineActionEnum +
							 "], lastSessionDate = [" + lastSessionDate + "], lastCaseActionDescription = [" + lastCaseActionDescription + "], lastCaseActionEnum = [" + lastCaseActionEnum +
							 "], lastCaseSubActionEnum = [" + lastCaseSubActionEnum + "], lastCaseSubActionEnumName = [" + lastCaseSubActionEnumName + "], lastGlobalCaseActionEnum = [" + lastGlobalCaseActionEnum +
							 "], lastGlobalCaseSubActionEnum = [" + lastGlobalCaseSubActionEnum + "], lastGlobalCaseSubActionEnumName = [" + lastGlobalCaseSubActionEnumName + "], LastGlobalCaseActionDate = [" +
							 lastGlobalCaseActionDate + "], IsTempAllowActive = [" + isTempAllowActive + "], TempAllowExpireDate = [" + tempAllowExpireDate + "]" + ", expiryTime=[" + dbCaseBean.getExpirationTime() +
							 "]");
		}
		return caseData;
	}

}
