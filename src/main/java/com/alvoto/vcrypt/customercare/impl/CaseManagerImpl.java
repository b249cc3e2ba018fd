/*
 * Manages customer-care cases (VCSRCase rows) for a web admin layer: it creates, loads, updates,
 * closes and deletes cases, links or unlinks other cases and tracker sessions through VCaseMap
 * rows, and builds filter queries for related cases and sessions. Every state-changing operation
 * follows the same chain: createSession writes a new VActionLogSession that copies admin details
 * from the bean's audit session and maps it to the case, then addActionLog writes a VActionLog on
 * that session and persists the case through updateCaseWithExpireTime. All data-access objects and
 * enums are static and filled once by getInstance, which must run before any other method is used.
 * The query builders return AlvotoDBQuery objects with conditions only; the fetch and count
 * methods set their own select string on the same object, so one built query can serve both.
 */
package com.alvoto.vcrypt.customercare.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.AlvotoWebAccessHelper;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VAdminUserGroup;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCaseActionLogSessionMap;
import com.alvoto.vcrypt.bean.VCaseMap;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VRuleOverRide;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.customercare.data.CaseBean;
import com.alvoto.vcrypt.customercare.data.SessionBean;
import com.alvoto.vcrypt.customercare.intf.CaseManager;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.customercare.util.CaseUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityRelDTO;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds no instance fields; every method works on the static data-access objects and enums, so all
 * callers of getInstance share the same state.
 */
public class CaseManagerImpl implements CaseManager {

	static Logger logger = Logger.getLogger(CaseManagerImpl.class);
	/**
	 * Monitor for the double-checked initialisation in getInstance; only the block that fills the
	 * static fields holds it.
	 */
	static final Object lock = new Object();
	/**
	 * Set to true only after every static field and the instance are assigned, so an exception
	 * part way through leaves it false and the next getInstance call retries the whole setup.
	 */
	static boolean initDone = false;
	/**
	 * Stays null if initialisation throws, in which case getInstance returns null rather than an
	 * instance.
	 */
	private static CaseManager _instance = null;
	/**
	 * Supplies the four data-access objects below and also runs the ad-hoc queries and session
	 * begin/end calls used throughout.
	 */
	static VCryptDataAccessMgr dataAccessMgr = null;
	static VCryptCSRDataAccess caseDataAccess = null;
	static VCryptSystemDataAccess systemDataAccess = null;
	static VCryptUserDataAccess userDataAccess = null;
	static VCryptTrackerDataAccess trackerDataAccess = null;
	/**
	 * The five enums below are loaded by configured name and are read-only after initialisation;
	 * action names such as "createcase" or "linkcases" are resolved through actionEnum.
	 */
	static UserDefEnum severityEnum = null;
	static UserDefEnum statusEnum = null;
	static UserDefEnum caseTypeEnum = null;
	static UserDefEnum actionEnum = null;
	static UserDefEnum actionLogSessionTypeEnum = null;

	/**
	 * Caps IN-list sizes: related-case subqueries use at most this many session ids, and the alert
	 * and transaction lookups read at most this many rows; default 1000.
	 */
	private static final AlvotoPropertyInt maxElementsForIn = new AlvotoPropertyInt(
			"customercare.db.maxelementsforin", 1000);

	/**
	 * Only a positive value is applied as the row limit on related-case and related-session
	 * queries; the default of -1 leaves them unlimited.
	 */
	private static final AlvotoPropertyInt maxRelatedDataRecords = new AlvotoPropertyInt(
			"customercare.db.related.data.records", -1);

	// returns an instance of the CaseManager
	public static CaseManager getInstance() {
		// Any failure inside initialisation is caught below and logged, so callers see a null
		// return rather than an exception.
		try {
			if (!initDone) {
				synchronized (lock) {
					if (!initDone) {
						// The manager must exist first because the four data-access objects are
						// obtained from it.
						dataAccessMgr = new VCryptDataAccessMgr();

						caseDataAccess = dataAccessMgr
								.getVCryptCSRDataAccess();
						systemDataAccess = dataAccessMgr
								.getVCryptSystemDataAccess();
						userDataAccess = dataAccessMgr
								.getVCryptUserDataAccess();
						trackerDataAccess = dataAccessMgr
								.getVCryptTrackerDataAccess();

						// Each enum is looked up by its configuration key; a missing key surfaces
						// as an exception caught below.
						actionEnum = UserDefEnum
								.getEnum("customercare.case.actiontype.enum");
						severityEnum = UserDefEnum
								.getEnum("customercare.case.severity.enum");
						statusEnum = UserDefEnum
								.getEnum("customercare.case.status.enum");
						caseTypeEnum = UserDefEnum
								.getEnum("customercare.case.type.enum");
						actionLogSessionTypeEnum = UserDefEnum
								.getEnum("alvoto.action.log.session.type.enum");
						// The instance is created and the flag set last, so no caller can see
						// initDone true while a static field is still unset.
						_instance = new CaseManagerImpl();
						initDone = true;
					}
				}
			}
		} catch (Exception e) {
			// The error is only logged; _instance stays as it was, which is null on the first
			// failed attempt.
			logger.error("Unable to create CaseManager instance", e);
		}

		return _instance;
	}

	/**
	 * Private so that instances come only from getInstance, which fills the statics the methods
	 * depend on.
	 */
	private CaseManagerImpl() {

	}

	/** (non-Javadoc)
	 * 
	 * creates an empty Case(CSR/Agent) with a new caseId @ WEB
	 * 
	 * @return caseBean (only a new caseId associated with it)
	 * @param CaseBean -
	 *            the basic case data (loaded iff the case is (Agent Type))
	 * @throws AlvotoException
	 * 
	 */
	@Override
	public CaseBean createCase(CaseBean caseBean, HttpServletRequest request)
			throws AlvotoException {
		// Creates the case row, attaches user details, then writes the "createcase" log entry; the
		// log step persists the case a second time through updateCaseWithExpireTime.
		if (logger.isDebugEnabled())
			logger.debug("CaseManagerImpl::Accessing createCase(caseBean)....");

		// Localised prefix that every error message from this method starts with; specific causes
		// are appended to it.
		String errorMsg = AlvotoConfig
				.getLocalized("CASE_CREATE_ERROR");

		// Checked before beginSession, so a null bean opens no data-access session.
		if (caseBean == null) {
			errorMsg += AlvotoConfig.getLocalized("CASE_DATA_NULL");
			logger.error(errorMsg);
			throw new AlvotoException(errorMsg);
		}

		try {
			// start a data access session
			dataAccessMgr.beginSession();

			/**
			 * Do Validation
			 */
			if (caseBean.getCaseType() != CaseConstants.CASE_AGENT_TYPE) {
				// Non-agent cases must resolve to a valid VTUser; validateUser may fill in
				// extUserId from the login and group ids and copies application id, login id and
				// local user id onto the bean.
				validateUser(request, caseBean);
			}

			/**
			 * Agent Case Validation
			 */
			if (caseBean.getCaseType() == CaseConstants.CASE_AGENT_TYPE
						&& caseBean.getCaseData().getOwnerGroupId() != null
						&& !StringUtil.isEmpty(caseBean.getApplicationName())) {

				// Agent cases that carry both an owner group id and an application name get an
				// admin user group row for that id if none exists yet.
				ensureAdminuserGroupExists(caseBean.getCaseData().getOwnerGroupId(),caseBean.getApplicationName()) ;
			}

			/**
			 * Calculate expirationTime and Active status
			 */
			updateExpirationTime(caseBean);

			// A new case starts with disposition 0; changeStatus later replaces it when the case
			// is closed or its status changes.
			caseBean.setDisposition(0);

			/**
			 * create caseDataObject
			 */
			VCSRCase csrCaseData = caseDataAccess.createVCSRCase(caseBean
					.getCaseData());

			// A null result from the create call is treated as a failure, reported with the
			// localised null-object message.
			if (csrCaseData == null) {
				errorMsg += AlvotoConfig
						.getLocalized("CASE_CREATE_NULL_OBJECT");
				logger.error(errorMsg);
				throw new AlvotoException(errorMsg);
			}

			// get user's user name (used for later display on the agent UI)
			// call after case data has been created
			caseBean.setCaseData(csrCaseData);

			// The user lookup uses extUserId, which validateUser may have filled in above for
			// non-agent cases.
			VCryptUser vUser = CaseUtil.getInstance().getVCryptUser(
					caseBean.getExtUserId());

			if (vUser != null) {
				caseBean.setUserName(vUser.getUserName());
			}
			// Set even when null so the bean never keeps a stale user object from the caller.
			caseBean.setVCryptUser(vUser);

			// create vActionLogSession for carrying over Admin information
			// into this new CC case
			createSession(caseBean);

			// The action id is found by name; its element supplies the log data (string value) and
			// the log note (localised "note" property).
			int action = actionEnum
					.getElementValue("createcase");
			UserDefEnumElement actionElem = actionEnum.getElement(action);
			String caseCreateDesc = actionElem.getStrValue();
			String note = actionElem.getLocalizedProperty("note");

			// add action log entry for creating-case event
			addActionLog(action, note, caseCreateDesc, caseBean);

		} catch (AlvotoDBException dbe) {
			// Data-access and application exceptions pass through unchanged; only other exceptions
			// are wrapped with the error prefix.
			throw dbe;
		} catch (AlvotoException be) {
			throw be;
		} catch (Exception e) {
			// The original exception is logged in full, while the rethrown exception carries only
			// the prefix plus its localised message.
			logger.error(errorMsg, e);
			errorMsg += StringUtil.isEmpty(e.getLocalizedMessage()) ? "" : e
					.getLocalizedMessage();
			throw new AlvotoException(errorMsg);
		} finally {
			// endSession runs on every path; its own failure is logged and not thrown, so it
			// cannot replace the exception already propagating.
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}
		// return the new case bean
		return caseBean;
	}

	/** (non-Javadoc)
	 * 
	 * updates a Case(CSR/Agent) in the database @ WEB
	 * 
	 * @return true/false (based on successful updation)
	 * @param CaseBean -
	 *            the updated fields to be persisted in the database
	 * @throws AlvotoException
	 * 
	 */
	@Override
	public boolean updateCase(CaseBean updatedCase) throws AlvotoException {

		// Public updates always allow the expiry recalculation; extendExpiration uses the variant
		// with false so a chosen expiry is kept.
		return updateCaseWithExpireTime(updatedCase, true);

	}

	/**
	 * Persists the bean's case data and replaces it with the stored copy;
	 * addActionLogWitExpireTime calls this after every log entry, so every logged action writes
	 * the case row.
	 */
	public boolean updateCaseWithExpireTime(CaseBean updatedCase, boolean updateExpireTime)
			throws AlvotoException {

		try {

			// start a data access session
			dataAccessMgr.beginSession();

			// When allowed, expiry is recalculated only if the case type's reset-on-access flag is
			// on; updateExpirationTime then keeps a future expiry and replaces a missing or past
			// one.
			if (updateExpireTime) {

				/**
				 * Calculate expirationTime and Active status
				 */
				if (updatedCase.getCaseType() == CaseConstants.CASE_AGENT_TYPE
						&& CaseConstants.AGENTCASE_RESET_EXPIRY_TIME_ON_ACCESS) {

					updateExpirationTime(updatedCase);

				} else if (updatedCase.getCaseType() == CaseConstants.CASE_CSR_TYPE
						&& CaseConstants.CSRCASE_RESET_EXPIRY_TIME_ON_ACCESS) {

					updateExpirationTime(updatedCase);

				}
			}

			// The update time is set on the bean before the write so the stored row carries it.
			updatedCase.setUpdateTime(new Date());

			// The returned object is the persisted state and replaces the bean's case data, so
			// later reads see database values rather than the unsaved copy.
			VCSRCase updatedData = caseDataAccess.setVCSRCase(updatedCase.getCaseData());

			// set the caseObject in the caseBean
			// (this would contain the info from the persisted case instead of
			// the old unpersisted info)
			updatedCase.setCaseData(updatedData);

		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}

		// Always true; failures reach the caller as exceptions from the data-access calls.
		return true;
	}

	/**
	 * Update the case for given caseIds using common fields. @ WEB
	 * 
	 */
	@Override
	public boolean updateCases(Long[] caseIds, CaseBean updatedFields)
			throws AlvotoException {

		// Loads all cases first (getCases opens and ends its own session), then applies extension,
		// status and severity changes to each in turn, checking per case whether the action is
		// available for its current status and type.
		try {

			// first fetch the list of case beans
			CaseBean[] caseBeans = getCases(caseIds);

			// start a data access session
			dataAccessMgr.beginSession();

			for (int i = 0; i < caseBeans.length; i++) {

				// Each case gets the caller's audit session so that createSession copies the same
				// admin details into a new session for every case.
				caseBeans[i].setActionLogSession(updatedFields
						.getActionLogSession());

				// create vActionLogSession for carrying over Admin information
				// into this new CC case
				createSession(caseBeans[i]);

				// Status and type are read per case because action availability depends on both.
				int caseStatus = caseBeans[i].getCaseStatus();
				int caseType = caseBeans[i].getCaseType();
				int actionType = CaseConstants.CASE_ACTION_EXTEND_EXPIRATION;
				boolean isCaseExpired = false;

				// check extend expiration
				if (caseStatus != CaseConstants.closedStatus) {
					if (CaseUtil.getInstance().isActionAvailable(caseStatus,
							caseType, actionType)
							&& updatedFields.getExpirationTime() != null) {

						// extend the critical expirationTime
						extendExpirationTime(updatedFields.getExpirationTime(),
								caseBeans[i]);
					}

					// is case already expired
					isCaseExpired = CaseUtil.getInstance().isCaseExpiredOnAccess(caseBeans[i].getCaseData());
				}

				// An open case that has already expired gets no status or severity change.
				if (!isCaseExpired) {
					// check change status
					caseStatus = caseBeans[i].getCaseStatus();
					actionType = CaseConstants.CASE_ACTION_CHANGE_STATUS;
					if (CaseUtil.getInstance().isActionAvailable(caseStatus,
							caseType, actionType)
							&& updatedFields.getCaseStatus() > 0) {
						changeStatus(
											updatedFields.getCaseStatus(),
											updatedFields.getDisposition(),
											updatedFields.getNotes(),
											actionType, caseBeans[i]);
					}

					// check Change severity
					caseStatus = caseBeans[i].getCaseStatus();
					actionType = CaseConstants.CASE_ACTION_CHANGE_SEVERITY;
					if (CaseUtil.getInstance().isActionAvailable(caseStatus,
							caseType, actionType)
							&& updatedFields.getSeverityLevel() > 0) {
						changeSeverity(updatedFields.getSeverityLevel(),
								updatedFields.getNotes(), actionType,
								caseBeans[i]);
					}
				}

			}

		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}

		return true;
	}

	/** (non-Javadoc)
	 * 
	 * gets a Case(CSR/Agent)(its basic case data) from the database using its caseId.
	 * Modify the CaseBean passed as the param. @ WEB
	 * 
	 * @return The fully formed CaseBean (returns what was passed as a param to the method)
	 * @param CaseBean
	 *            -
	 * @throws AlvotoException
	 * 
	 */
	@Override
	public CaseBean getCaseById(CaseBean caseBean, HttpServletRequest request)
			throws AlvotoException {

		// Only a bean with a case id is loaded; otherwise the method falls through to the error at
		// the end.
		if (caseBean != null && caseBean.getCaseId() != null) {
			Long caseId = caseBean.getCaseId();

			try {

				// A missing row is reported with the localised not-found message naming the case
				// id.
				VCSRCase caseData = caseDataAccess.getVCSRCase(caseId);

				if (caseData == null) {
					logger.error("Error getting case for caseId= " + caseId);
					throw new AlvotoException(AlvotoConfig.insertValues(
									"alvoto.arm.message.cause.common.object.withID.notFound.inDB",
									new Object[] {AlvotoConfig.getLocalized("oaam.generic.case"),caseId+""}));
				}
				// set the caseObject in the caseBean
				caseBean.setCaseData(caseData);

				// The tracker user, when found, supplies application id, login id and local user
				// id for the bean.
				VTUser vtUser = CaseUtil.getInstance().getVTUser(caseBean.getExtUserId());
				if(vtUser != null){
					loadCaseWithVTUserData(caseBean,vtUser);
				}

				// for this case, get user's user name (used for later display
				// on the agent UI)
				VCryptUser vUser = CaseUtil.getInstance().getVCryptUser(
						caseBean.getExtUserId());

				// The user name is shown on the agent UI; both fields are left untouched when no
				// user exists.
				if (vUser != null) {
					caseBean.setUserName(vUser.getUserName());
					caseBean.setVCryptUser(vUser);
				}

				// load additional details into bean object
				loadCaseDetails(caseBean, request);

				// reset the expiration time on access if configured
				if (caseBean.getCaseType() == CaseConstants.CASE_AGENT_TYPE
						&& !CaseConstants.AGENTCASE_EXPIRY_BEHAVIOR.equals("none")
						&& CaseConstants.AGENTCASE_RESET_EXPIRY_TIME_ON_ACCESS) {
					// Unlike updateExpirationTime, this always replaces the expiry, so each access
					// of an agent case with reset-on-access on moves its expiry to a fresh full
					// duration.
					setExpirationTime(caseBean,
							CaseConstants.AGENTCASE_EXPIRY_DURATION);
				} else if (caseBean.getCaseType() == CaseConstants.CASE_CSR_TYPE
						&& !CaseConstants.CSRCASE_EXPIRY_BEHAVIOR.equals("none")
						&& CaseConstants.CSRCASE_RESET_EXPIRY_TIME_ON_ACCESS) {
					// Same reset for CSR cases, using the CSR duration and CSR reset flag.
					setExpirationTime(caseBean,
							CaseConstants.CSRCASE_EXPIRY_DURATION);
				}

				// create vActionLogSession for carrying over Admin information
				// into this new CC case
				createSession(caseBean);

				// The "accesscase" log entry is what persists the reset expiry and the details
				// loaded above, since addActionLog ends with a case update.
				int action = actionEnum
						.getElementValue("accesscase");
				UserDefEnumElement actionElem = actionEnum.getElement(action);
				String description = actionElem.getStrValue();
				String note = actionElem.getLocalizedProperty("note");

				// add action log entry for accessing-case event
				addActionLog(action, note, description, caseBean);

			} catch (AlvotoDBException dbe) {
				throw dbe;
			} catch (AlvotoException be) {
				throw be;
			} catch (Exception e) {
				logger.error("Unable to retrieve case object", e);
				throw new AlvotoException(
						"Error retrieving case object from database.");
			}

			// The same bean that was passed in is returned, now filled with case data, user
			// details and loaded case details.
			return caseBean;
		}

		// Reached when the bean or its case id is null; no data access happens in that case.
		logger
				.error("Cannot get case object without a valid case id. caseId=null");

		throw new AlvotoException(AlvotoConfig.insertValue(
						"alvoto.arm.message.cause.common.obj.id.null",
						AlvotoConfig.getLocalized("oaam.generic.case")));

	}

	/** (non-Javadoc)
	 * 
	 * gets an array of cases(CSR/Agent) from the database using the extUserId. @ WEB
	 * 
	 * @return the CaseBean array
	 * @param extUserId
	 *            (String)
	 * @throws AlvotoException
	 * 
	 */
	@Override
	public CaseBean[] getCasesByExtUserId(String extUserId)
			throws AlvotoException {

		/**	TODO* getCasesByExtUserId from VtUser */
		return null;
	}

	/** (non-Javadoc)
	 * 
	 * gets an array of cases(CSR/Agent) from the database using the loginId. @ WEB
	 * 
	 * @return the CaseBean array
	 * @param loginId
	 *            (String)
	 * @throws AlvotoException
	 * 
	 */
	@Override
	public CaseBean[] getCasesByLoginId(String loginId) throws AlvotoException {

		/**	TODO* getCasesByLoginId from VtUser */
		return null;
	}

	/** (non-Javadoc)
	 * 
	 * gets an array of cases(CSR/Agent) from the database using the queryParameters. @ WEB
	 * 
	 * @return the CaseBean array
	 * @param queryParameters
	 *            (QueryParameters)
	 * @throws AlvotoException
	 * 
	 */
	@Override
	public CaseBean[] searchCases(QueryParameters queryParameters)
			throws AlvotoException {

		/**	TODO* searchCases by QP */
		return null;
	}

	/** (non-Javadoc)
	 * 
	 * deletes a case(CSR/Agent) from the database using the caseId. @ WEB
	 * 
	 * @param caseId
	 *            (Long)
	 * @throws AlvotoException
	 * 
	 */
	@Override
	public void deleteCase(Long caseId) throws AlvotoException {
		// A null id is rejected before any query runs.
		if (caseId == null)
			throw new AlvotoException("INVALID_CASE_ID");

		// Get the actionlog id, sessionid and mapid;

		HashSet actions = new HashSet();
		// Sets remove duplicates because the joined query returns one row per log entry, repeating
		// the map and session ids; for example one session with three log entries gives three rows
		// but one map id and one session id.
		HashSet sessions = new HashSet();
		HashSet maps = new HashSet();

		// Joins action logs, the case-to-session maps and the sessions; the conditions below tie
		// all three to the same session id and that session's map to this case.
		String queryString = "select actionLog.logId, map.mapId, session.sessionId from "
				+ "VActionLog actionLog, "
				+ "VCaseActionLogSessionMap map, "
				+ "VActionLogSession session";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		dbQuery.addCompareAttributes("actionLog.sessionId",
				1, "map.sessionId");
		dbQuery.addCompareAttributes("session.sessionId",
				1, "map.sessionId");
		dbQuery.addCompare("map.caseId", 1,
				caseId);

		dbQuery.setQueryString(queryString);

		try {

			List resultSet = dataAccessMgr.executeDBQuery(dbQuery);

			Iterator it = resultSet.iterator();
			while (it.hasNext()) {
				// Column order follows the select: log id, map id, session id.
				Object[] result = (Object[]) it.next();

				Long actionId = (Long) result[0];
				Long mapId = (Long) result[1];
				Long sessionId = (Long) result[2];

				actions.add(actionId);
				maps.add(mapId);
				sessions.add(sessionId);
			}

			// Delete all VActionLogs
			Iterator iter = actions.iterator();
			while (iter.hasNext()) {
				Long temp = (Long) iter.next();
				if (logger.isDebugEnabled())
					logger.debug("Deleting VActionLog with id=" + temp);

				systemDataAccess.deleteVActionLog(temp);
			}

			// Delete all VCaseActionLogSessionMaps
			iter = maps.iterator();
			while (iter.hasNext()) {
				Long temp = (Long) iter.next();
				if (logger.isDebugEnabled())
					logger.debug("Deleting VCaseActionLogSessionMap with id="
							+ temp);

				caseDataAccess.deleteVCaseActionLogSessionMap(temp);
			}

			// Delete all VActionLogSessions
			iter = sessions.iterator();
			while (iter.hasNext()) {
				Long temp = (Long) iter.next();
				if (logger.isDebugEnabled())
					logger.debug("Deleting VActionLogSession with id=" + temp);

				systemDataAccess.deleteVActionLogSession(temp);
			}

			// Delete all VCaseMaps (the case links), then the VCSRCase they point to
			dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select vCaseMap.mapId from VCaseMap vCaseMap");
			dbQuery.addCompare("vCaseMap.caseId", 1, caseId);
			iter = dataAccessMgr.executeDBQuery(dbQuery).iterator();
			while (iter.hasNext()) {
				Long temp = (Long) iter.next();
				if (logger.isDebugEnabled())
					logger.debug("Deleting VCaseMap with id=" + temp);

				caseDataAccess.deleteVCaseMap(temp);
			}

			if (logger.isDebugEnabled())
				logger.debug("Deleting VCSRCase with id=" + caseId);

			caseDataAccess.deleteVCSRCase(caseId);

			return;

		} catch (AlvotoDBException dbe) {
			logger.error("DB Error while deleting case with caseId= "
					+ caseId, dbe);
			// Data-access errors are logged with the case id and rethrown unchanged; all others
			// are wrapped with their localised message.
			throw dbe;
		}

		catch (Exception e) {
			logger
					.error("Error while deleting case with caseId= "
							+ caseId, e);
			throw new AlvotoException(e.getLocalizedMessage());
		}
	}

	/** (non-Javadoc)
	 * 
	 * closes an array of cases(CSR/Agent) in the database with caseIds. @ WEB
	 * 
	 * @param caseIds (Long[])
	 * @throws AlvotoException
	 * 
	 */
	@Override
	public void closeCases(VActionLogSession auditLogSession, Long[] caseIds,
			String note) throws AlvotoException {
		if (logger.isDebugEnabled())
			logger.debug("closeCases::");

		// A null array is an error, while an empty array simply closes nothing.
		if (caseIds == null) {
			logger.error("Cannot close cases without a valid case id array");
			throw new AlvotoException("Got empty case Id list.");
		}

		try {
			// Every case gets the same "statuschange" action, with the string value of the
			// "closed" status element as the log data.
			int action = actionEnum
					.getElementValue("statuschange");
			String data = statusEnum.getElementById(
					"closed")
					.getStrValue();

			// close the cases one by one
			for (int i = 0; i < caseIds.length; i++) {
				Long caseId = caseIds[i];
				// Ids with no stored case are skipped without error.
				VCSRCase caseData = caseDataAccess.getVCSRCase(caseId);

				if (caseData != null) {

					// A fresh bean is built from the stored row, so closing does not depend on any
					// bean the caller holds.
					CaseBean caseBean = new CaseBean(caseData);

					// stuff the audit log session info into the case bean
					caseBean.setActionLogSession(auditLogSession);

					// create vActionLogSession for carrying over Admin
					// information into the agent case
					VActionLogSession session = createSession(caseBean);

					// createSession returns null on failure, and then this case is left unchanged.
					if (session != null) {
						// The status is only set on the bean; the following addActionLog persists
						// it, and with the type's reset-on-access flag on, updateExpirationTime
						// sees the closed status and clears the expiry.
						caseBean.setCaseStatus(CaseConstants.closedStatus);

						addActionLog(action, note, data, caseBean);
					}
				}
			}

			return;

		} catch (AlvotoDBException dbe) {
			throw dbe;
		} catch (Exception e) {
			logger.error("Unable to close case objects", e);
			throw new AlvotoException("Unable to close case objects.");
		}
	}

	@Override
	public CaseBean[] getLinkedCases(CaseBean caseBean) throws AlvotoException {

		// Fixed prefix for errors from this method; the localised null-data text is appended for a
		// null bean.
		String errorMsg = "Error retrieving linked cases.";

		if (caseBean == null) {
			errorMsg += AlvotoConfig.getLocalized("CASE_DATA_NULL");
			logger.error(errorMsg);
			throw new AlvotoException(errorMsg);
		}

		try {

			if (logger.isDebugEnabled())
				logger
						.debug("getLinkedCases()::getting linkedCases for caseId= "
								+ caseBean.getCaseId());

			// The query joins cases to map rows whose objectId is the linked case id, for maps
			// owned by this case with the case relation type.
			dataAccessMgr.beginSession();

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			dbQuery.setQueryString("select vCase from VCSRCase vCase, "
					+ "VCaseMap vCaseMap");
			dbQuery.addCompareAttributes("vCase.caseId",
					1, "vCaseMap.objectId");
			dbQuery.addCompare("vCaseMap.caseId",
					1, caseBean.getCaseId());
			dbQuery.addCompare("vCaseMap.relationType",
					1, new Integer(
							CaseConstants.OBJECT_TYPE_CASE));

			// TODO include effective date?

			if (logger.isDebugEnabled())
				logger.debug("Executing database query");

			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			// A null list is treated as a load error and wrapped by the catch below.
			if (retList == null) {
				if (logger.isDebugEnabled())
					logger.debug("Got null for list");
				throw new AlvotoException("DB_OBJ_LOAD_ERROR");
			}

			if (logger.isDebugEnabled())
				logger.debug("Retrieved " + retList.size() + " objects");

			// One bean per returned case, in query order; the same array is stored on the bean and
			// returned.
			CaseBean[] caseBeans = new CaseBean[retList.size()];

			Iterator it = retList.iterator();

			int i = 0;
			while (it.hasNext()) {
				caseBeans[i] = new CaseBean((VCSRCase) it.next());
				i++;
			}

			caseBean.setLinkedCases(caseBeans);

			return caseBeans;
		} catch (Exception e) {
			logger.error("Unable to load linked cases. CaseId="
					+ caseBean.getCaseId(), e);
			throw new AlvotoException(
					"Error retrieving linked cases from database for CaseId=  "
							+ caseBean.getCaseId());
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}
	}

	@Override
	public boolean isSessionsLinkedToCase(CaseBean caseBean) throws AlvotoException {
	
		// True when at least one active session link exists; the count query does the work.
		return getLinkedSessionsCount(caseBean) > 0 ? true : false;
	}
	
	@Override
	public AlvotoDBQuery buildLinkedSessionsQuery(CaseBean caseBean) throws AlvotoException {

		// Fixed prefix for the error raised when the bean is null.
		String errorMsg = "Error retrieving linked sessions.";

		if (caseBean == null) {
			errorMsg += AlvotoConfig
					.getLocalized("CASE_DATA_NULL");
			logger.error(errorMsg);
			throw new AlvotoException(errorMsg);
		}

		if (logger.isDebugEnabled())
			logger.debug("buildLinkedSessionsQuery()::build linked sessions query for caseId= "
							+ caseBean.getCaseId());

		// Builds conditions only; getLinkedSessions and getLinkedSessionsCount set their own
		// select so both use identical filters with the aliases vSession and vCaseMap.
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		// Links a tracker session to the case through the map's objectId, restricted below to
		// session-type maps that are still active.
		dbQuery.addCompareAttributes("vSession.userNodeLogId",
				1, "vCaseMap.objectId");
		dbQuery.addCompare("vCaseMap.caseId", 1,
				caseBean.getCaseId());
		dbQuery.addCompare("vCaseMap.relationType",
				1, new Integer(
						CaseConstants.OBJECT_TYPE_SESSION));
		dbQuery.addCompare("vCaseMap.mapStatus", 1,
				new Integer(CaseConstants.LINKING_STATUS_ACTIVE));

		return dbQuery;
	}

	@Override
	public SessionBean[] getLinkedSessions(CaseBean caseBean)
			throws AlvotoException {

		if (logger.isDebugEnabled())
			logger.debug("getLinkedSessions()::getting linked sessions....");

		// Throws on a null bean; the null check below never returns from that path.
		AlvotoDBQuery dbQuery = buildLinkedSessionsQuery(caseBean);

		if (dbQuery == null) {
			return null;
		}

		try {
			dataAccessMgr.beginSession();

			if (logger.isDebugEnabled())
				logger
						.debug("getLinkedSessions()::getting linkedSessions for caseId= "
								+ caseBean.getCaseId());

			// Both entities are selected so the link time and notes can be read from the map row.
			dbQuery
					.setQueryString("select vSession,vCaseMap from VCryptTrackerUserNodeLog vSession, "
							+ "VCaseMap"
							+ " vCaseMap");

			if (logger.isDebugEnabled())
				logger.debug("Executing database query");

			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			// No linked sessions gives null rather than an empty array; linkSessionsToAgentCase
			// relies on handling that null.
			if (retList == null || retList.isEmpty()) {
				if (logger.isDebugEnabled())
					logger.debug("Got linked sessions list size=0.");
				return null;
			}

			if (logger.isDebugEnabled())
				logger.debug("Retrieved " + retList.size() + " objects");

			SessionBean[] sessionBeans = new SessionBean[retList.size()];

			Iterator it = retList.iterator();

			int i = 0;
			while (it.hasNext()) {
				Object[] arr = (Object[]) it.next();
				// Array positions follow the select order: session first, map second.
				int ac = 0;
				VCryptTrackerUserNodeLog vSession = (VCryptTrackerUserNodeLog) arr[ac++];
				VCaseMap vCaseMap = (VCaseMap) arr[ac++];
				sessionBeans[i] = new SessionBean(vSession);
				// Link time and notes come from the map row, not the session.
				sessionBeans[i].setLinkedTime(vCaseMap.getCreateTime());
				sessionBeans[i].setLinkingNotes(vCaseMap.getNotes());
				i++;
			}

			// The result is stored on the bean as well as returned.
			caseBean.setLinkedSessions(sessionBeans);

			return sessionBeans;
		} catch (AlvotoDBException dbe) {
			logger.error("Error quering linked sessions. ", dbe);
			throw dbe;
		} catch (Exception e) {
			logger.error("Unable to load linked sessions.", e);
			throw new AlvotoException(
					"Error retrieving linked sessions from database.");
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}
	}

	@Override
	public int getLinkedSessionsCount(CaseBean caseBean)
			throws AlvotoException {

		if (logger.isDebugEnabled())
			logger
					.debug("getLinkedSessionsCount()::getting linkedSessions count.");

		AlvotoDBQuery dbQuery = buildLinkedSessionsQuery(caseBean);

		// Returns -1 only if the builder gives null; for a null bean the builder throws instead.
		if (dbQuery == null) {
			return -1;
		}

		try {
			dataAccessMgr.beginSession();

			if (logger.isDebugEnabled())
				logger
						.debug("getLinkedSessionsCount()::getting linkedSessions count for caseId= "
								+ caseBean.getCaseId());

			// Same joins and filters as getLinkedSessions, counted instead of listed.
			dbQuery
					.setQueryString("select count(1) from VCryptTrackerUserNodeLog vSession, "
							+ "VCaseMap"
							+ " vCaseMap");

			if (logger.isDebugEnabled())
				logger.debug("Executing database query");

			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			if (retList == null || retList.isEmpty()) {
				if (logger.isDebugEnabled())
					logger.debug("Got linked sessions list size=0.");
				return 0;
			}

			if (logger.isDebugEnabled())
				logger.debug("Retrieved " + retList.size() + " objects");

			// Read through Number so any numeric type returned by the count works.
			Number ret = (Number) retList.get(0);

			return ret.intValue();
		} catch (AlvotoDBException dbe) {
			logger.error("Error quering linked sessions.", dbe);
			throw dbe;
		} catch (Exception e) {
			logger.error("Unable to load linked sessions.", e);
			throw new AlvotoException(
					"Error retrieving linked sessions from database.");
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}
	}

	@Override
	public AlvotoDBQuery buildRelatedCasesQuery(
			QueryParameters queryParameters, SessionBean[] relatedSessions,
			SessionBean[] linkedSessions) throws AlvotoException {

		// Without parameters or linked sessions no query is built; callers then return an empty
		// array or a count of 0.
		if (queryParameters == null)
			return null;

		ArrayList sessionIds = new ArrayList();

		if (linkedSessions == null || linkedSessions.length == 0) {
			return null;
		}

		// Linked session ids go first and related ones after, which matters when the list is cut
		// to the IN-list limit below.
		for (int i = 0; i < linkedSessions.length; i++) {
			sessionIds.add(linkedSessions[i].getSessionId());
		}

		if (relatedSessions != null && relatedSessions.length > 0) {
			for (int i = 0; i < relatedSessions.length; i++) {
				sessionIds.add(relatedSessions[i].getSessionId());
			}
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		// add check to not allow querying for unlimited number of records
		AlvotoConditionExpr orConditionExpression = null; // to group all the
															// value-based
															// conditions
		if (maxRelatedDataRecords.getValue() > 0) // do only if has been set to
													// positive value
		{
			// Row limit applies only when the property is positive.
			dbQuery.setMaxRows(maxRelatedDataRecords.getValue());
		}

		// Joins each case to its tracker user by extUserId; the select strings set later must name
		// the aliases vCase and vtUser.
		dbQuery.addCompareAttributes("vCase.extUserId",
				1, "vtUser.extUserId");

		// The case given as baseCaseId is compared against vCase.caseId when that parameter is
		// set.
		if (queryParameters.isParameterSet("baseCaseId")) {
			dbQuery.addCompare("vCase.caseId",
					2, queryParameters
							.getParameterAsLong("baseCaseId"));
		}

		// The user ids are deduplicated in input order before forming the IN list; the list goes
		// into the grouped expression, not directly into the query.
		if (queryParameters
				.getParameterAsLittleBBoolean("baseUserIdFlag")) {

			Object[] userIds = (Object[]) queryParameters
					.getParametersArray("baseUserId");

			if (userIds != null && userIds.length > 0) {

				List inList = new ArrayList();
				for (int i = 0; i < userIds.length; i++) {
					if (!inList.contains(userIds[i]))
						inList.add(userIds[i]);
				}

				// Holds the user-id list and the session subquery together; it is added to the
				// main query only if something was put into it.
				orConditionExpression = new AlvotoConditionExpr(
						101);
				orConditionExpression.addInList("vCase.extUserId",
						11, inList);

			}

		}

		// add session filter criteria
		if (sessionIds.size() > 0) {

			// Correlated subquery: map rows with session relation type whose objectId is one of
			// the session ids and whose caseId equals the outer vCase.caseId.
			AlvotoDBQuery subQuery = new AlvotoDBQuery();
			subQuery
					.setQueryString("select vCaseMap from VCaseMap vCaseMap");

			// set sessions

			// to prevent overflow of the sql IN clause
			if (sessionIds.size() > maxElementsForIn.getValue()) {
				subQuery.addInList("vCaseMap.objectId",
						11, sessionIds.subList(0,
								maxElementsForIn.getValue()));
			} else {
				subQuery.addInList("vCaseMap.objectId",
						11, sessionIds);
			}

			subQuery.addCompare("vCaseMap.relationType",
					1, new Integer(
							CaseConstants.OBJECT_TYPE_SESSION));
			subQuery.addCompareAttributes(
					"vCaseMap.caseId", 1,
					"vCase.caseId");

			if (orConditionExpression == null)
				orConditionExpression = new AlvotoConditionExpr(
						101);

			// The subquery is added with an empty parameter name because it is correlated through
			// vCase.caseId.
			orConditionExpression.addInSubquery("", // paramName
					13, subQuery);
		}

		if (orConditionExpression != null && !orConditionExpression.isEmpty())
			dbQuery.addCondition(orConditionExpression, 100);

		// set case filter criteria
		queryParameters.setDateRangeDefaults("customercare.default.daterange.in.hours", 7*24);// 7 days
		// Filters on case creation time; the line above supplies a default range of 168 hours from
		// configuration when the caller gave none.
		queryParameters.addInBetweenDate("fromDate", "toDate",
				"vCase.createTime", dbQuery);


		// session filter criteria
		Object[] userIds = queryParameters.getParametersArray("sessionFilterUserId");
		Object[] loginIds = queryParameters.getParametersArray("sessionFilterLoginId");
		Object[] caseIds = queryParameters.getParametersArray("sessionFilterCaseId");
		
		if (caseIds != null && caseIds.length > 0) {

			List caseIdList = Arrays.asList(caseIds);
			dbQuery.addInList("vCase.caseId", 11,
					caseIdList);
		}
		if(userIds != null && userIds.length > 0){
			List userIdList = Arrays.asList(userIds);
			dbQuery.addInList("vCase.extUserId", 11,
					userIdList);
		}
		if(loginIds != null && loginIds.length > 0){
			List loginIdList = Arrays.asList(loginIds);			
			dbQuery.addInList("vtUser.loginId",
					11, loginIdList);
		}

		// Newest cases come first.
		dbQuery.addOrderByDesc("vCase.createTime");

		return dbQuery;

	}

	@Override
	public CaseBean[] getRelatedCases(QueryParameters queryParameters,
			SessionBean[] relatedSessions, SessionBean[] linkedSessions)
			throws AlvotoException {
		
		// Passing null makes the other overload build the query from these parameters.
		return getRelatedCases(null, queryParameters, relatedSessions,
				linkedSessions);

	}

	@Override
	public CaseBean[] getRelatedCases(AlvotoDBQuery dbQuery,
			QueryParameters queryParameters, SessionBean[] relatedSessions,
			SessionBean[] linkedSessions) throws AlvotoException {
		
		if (logger.isDebugEnabled())
			logger.debug("getRelatedCases()::getting related cases.");

		// A caller may pass a query already built, for example one also used for the count; its
		// select string is replaced below either way.
		if (dbQuery == null) {
			dbQuery = buildRelatedCasesQuery(queryParameters, relatedSessions,
					linkedSessions);
		}

		// No query means no criteria, which yields an empty array.
		if (dbQuery == null)
			return new CaseBean[0];

		try {
			dataAccessMgr.beginSession();

			dbQuery
					.setQueryString("select vCase, vtUser from VCSRCase vCase, VTUser vtUser");

			if (logger.isDebugEnabled())
				logger.debug("Executing database query");

			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			// A query that runs but finds nothing returns null, so callers must handle both null
			// and an empty array.
			if (retList == null || retList.isEmpty()) {
				if (logger.isDebugEnabled())
					logger.debug("Got related cases list size=0.");
				return null;
			}

			if (logger.isDebugEnabled())
				logger.debug("Retrieved " + retList.size() + " objects");

			CaseBean[] relatedCases = new CaseBean[retList.size()];

			Iterator it = retList.iterator();

			int i = 0;
			while (it.hasNext()) {
				// Each row pairs the case with its joined user; the login id comes from the user
				// row.
				Object[] result = (Object[]) it.next();
				VCSRCase caseData = (VCSRCase) result[0];
				VTUser user = (VTUser) result[1];

				CaseBean caseBean = new CaseBean(caseData);
				caseBean.setLoginId(user.getLoginId());
				relatedCases[i] = caseBean;
				i++;
			}

			return relatedCases;
		} catch (AlvotoDBException dbe) {
			logger.error("Error quering related cases. ", dbe);
			throw dbe;
		} catch (AlvotoException be) {
			throw be;
		} catch (Exception e) {
			logger.error("Unable to fetch related cases", e);
			throw new AlvotoException("Error querying related cases.");
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}
	}

	@Override
	public int getRelatedCasesCount(QueryParameters queryParameters,
			SessionBean[] relatedSessions, SessionBean[] linkedSessions)
			throws AlvotoException {

		// Passing null makes the other overload build the query from these parameters.
		return getRelatedCasesCount(null, queryParameters, relatedSessions,
				linkedSessions);

	}

	@Override
	public int getRelatedCasesCount(AlvotoDBQuery dbQuery,
			QueryParameters queryParameters, SessionBean[] relatedSessions,
			SessionBean[] linkedSessions) throws AlvotoException {

		if (logger.isDebugEnabled())
			logger.debug("getRelatedCasesCount()::Getting related cases count...");

		// Same build step as getRelatedCases, so for the same inputs the count and the list use
		// the same conditions.
		if (dbQuery == null) {
			dbQuery = buildRelatedCasesQuery(queryParameters, relatedSessions,
					linkedSessions);
		}

		if (dbQuery == null)
			return 0;

		try {
			dataAccessMgr.beginSession();

			// Replaces any select string the query already had, so a query built once can be
			// counted and fetched in either order.
			String queryStr = "select count(1) from VCSRCase vCase, VTUser vtUser";

			dbQuery.setQueryString(queryStr);

			if (logger.isDebugEnabled())
				logger.debug("Executing database query");

			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			if (retList == null || retList.isEmpty()) {
				if (logger.isDebugEnabled())
					logger.debug("Got related cases list size=0.");
				return 0;
			}

			if (logger.isDebugEnabled())
				logger.debug("Retrieved " + retList.size() + " objects");

			// The first row holds the count; it is read through Number so any numeric type works.
			Number ret = (Number) retList.get(0);
			return ret.intValue();

		} catch (AlvotoDBException dbe) {
			logger.error("Error quering related cases. ", dbe);
			throw dbe;
		} catch (AlvotoException be) {
			throw be;
		} catch (Exception e) {
			logger.error("Unable to fetch related cases", e);
			throw new AlvotoException("Error querying related cases.");
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}
	}

	/**
	 * Preconditions: This method acts on the assumption that all the transaction data
	 * is already updated. So need to invoke this method only after TransacionLog and
	 * TransactionEntityRel table data is updated.
	 * 
	 */
	@Override
	public AlvotoDBQuery buildRelatedSessionsQuery(
			QueryParameters queryParameters, SessionBean[] linkedSessions,
			ArrayList matchingTxnIds) throws AlvotoException {

		// Returns null for no parameters, for no linked sessions, and, through isQueryEmpty, when
		// no value criterion was selected, so a search with only a date range runs no query.
		if (queryParameters == null)
			return null;

		if (linkedSessions == null || linkedSessions.length == 0) {
			return null;
		}

		// matchingTxnIds is filled for the caller with the matching transaction ids found below; a
		// null argument gets a local list whose contents are then discarded.
		if (matchingTxnIds == null) {
			matchingTxnIds = new ArrayList();
		}

		boolean isQueryEmpty = true;
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        AlvotoConditionExpr orConditionExpression = null; // to group all the
															// value-based
															// conditions
		if (maxRelatedDataRecords.getValue() > 0) // do only if has been set to
													// positive value
		{
			// Row limit applies only when the property is positive.
			dbQuery.setMaxRows(maxRelatedDataRecords.getValue());
		}

		// Each of the four base blocks follows the same pattern: when the flag is set and values
		// exist, a deduplicated IN list on one session column joins the grouped expression.
		if (queryParameters
				.getParameterAsLittleBBoolean("baseUserIdFlag")) {

			Object[] userIds = (Object[]) queryParameters
					.getParametersArray("baseUserId");

			// extract case attribute value
			if (userIds != null && userIds.length > 0) {

				List inList = new ArrayList();
				for (int i = 0; i < userIds.length; i++) {
					if (!inList.contains(userIds[i]))
						inList.add(userIds[i]);
				}

				orConditionExpression = new AlvotoConditionExpr(
						101);
				// Base user ids are matched against the session's userId.
				orConditionExpression.addInList("vSession.userId",
						11, inList);
				isQueryEmpty = false;
			}
		}
		
		if (queryParameters
				.getParameterAsLittleBBoolean("baseLoginIdFlag")) {

			Object[] loginIds = (Object[]) queryParameters
					.getParametersArray("baseLoginId");

			// extract case attribute value
			if (loginIds != null && loginIds.length > 0) {

				List inList = new ArrayList();
				for (int i = 0; i < loginIds.length; i++) {
					if (!inList.contains(loginIds[i]))
						inList.add(loginIds[i]);
				}
				if(orConditionExpression == null){
					orConditionExpression = new AlvotoConditionExpr(
						101);
				}
				// Base login ids are matched against the session's loginId; the grouped expression
				// is created by whichever block comes first.
				orConditionExpression.addInList("vSession.loginId",
						11, inList);
				isQueryEmpty = false;
			}
		}

		if (queryParameters
				.getParameterAsLittleBBoolean("baseClientDeviceIdFlag")) {

			Object[] deviceIds = (Object[]) queryParameters
					.getParametersArray("baseClientDeviceId");

			// extract case attribute value
			if (deviceIds != null && deviceIds.length > 0) {

				List inList = new ArrayList();
				for (int i = 0; i < deviceIds.length; i++) {
					if (!inList.contains(deviceIds[i]))
						inList.add(deviceIds[i]);
				}
				if(orConditionExpression == null){
					orConditionExpression = new AlvotoConditionExpr(
						101);
				}
				// Base device ids are matched against the session's nodeId.
				orConditionExpression.addInList("vSession.nodeId",
						11, inList);
				isQueryEmpty = false;
			}
		}
		
		if (queryParameters
				.getParameterAsLittleBBoolean("baseRemoteIPAddrFlag")) {

			Object[] ipAddresses = (Object[]) queryParameters
					.getParametersArray("baseRemoteIPAddr");

			// extract case attribute value
			if (ipAddresses != null && ipAddresses.length > 0) {

				List inList = new ArrayList();
				for (int i = 0; i < ipAddresses.length; i++) {
					if (!inList.contains(ipAddresses[i]))
						inList.add(ipAddresses[i]);
				}
				if(orConditionExpression == null){
					orConditionExpression = new AlvotoConditionExpr(
						101);
				}
				// Base IP addresses are matched against the session's remoteIPAddr.
				orConditionExpression.addInList("vSession.remoteIPAddr",
						11, inList);
				isQueryEmpty = false;
			}
		}
		
        /*
         * Transactions
         */
        ArrayList linkedSessionIds = new ArrayList();
        ArrayList linkedRequestIds = new ArrayList();
        ArrayList transactionsCriteria = new ArrayList();
        Object[] selectedEntityMapIds = null;
                
        // Selected entity map ids are read only when transaction matching is switched on;
        // otherwise no transaction criteria are built.
        if(queryParameters.getParameterAsLittleBBoolean("baseTransactionsFlag")){
        	selectedEntityMapIds = queryParameters.getParametersArray("transactionCriteria");        	
        }
		// Every linked session contributes its session id and request id; these ids feed the alert
		// lookup and the session list condition later.
		for (int i = 0; i < linkedSessions.length; i++) {
			linkedSessionIds.add(linkedSessions[i].getSessionId());
			linkedRequestIds.add(linkedSessions[i].getRequestId());
            // Each transaction of a linked session is checked against each selected entity map id;
            // every pair that yields an entity id adds one criterion, so two transactions and
            // three selected ids give between zero and six criteria.
            if (selectedEntityMapIds != null && selectedEntityMapIds.length > 0) { 
                SessionBean.TransactionInfo txnInfo[] = linkedSessions[i].getTransactions();
                if (txnInfo != null && txnInfo.length!=0) {
                    for (int tIndex = 0; tIndex < txnInfo.length; tIndex++) {
                        for (int sIndex = 0; sIndex < selectedEntityMapIds.length; sIndex++) {
                            // Selected ids arrive as strings; a non-numeric id throws
                            // NumberFormatException from the Long constructor.
                            Long entityMapId = new Long((String) selectedEntityMapIds[sIndex]);
                            Long entityId = txnInfo[tIndex].getEntityIdByDefMapId(entityMapId);
                            if (entityId != null) {
                                Long txnDefId = txnInfo[tIndex].getTxnDefId();
                                TransactionEntityRelDTO queryCriteria = new TransactionEntityRelDTO(txnDefId, entityId, entityMapId);
                                transactionsCriteria.add(queryCriteria);
                            }
                        }
                    }
                }
			}
		}

		// alerts
		if (queryParameters
				.getParameterAsLittleBBoolean("baseAlertFlag")) {
			
			// First finds the distinct alert templates raised on the linked sessions' requests.
			AlvotoDBQuery alertsQuery = new AlvotoDBQuery();
			alertsQuery.setQueryString("select distinct alerts.templateId from VAlert alerts");
			alertsQuery.addInList("alerts.requestId", 11,
					linkedRequestIds);

			List alertTemplates = dataAccessMgr.executeDBQuery(alertsQuery);

			if (alertTemplates != null && alertTemplates.size() > 0) {

				// Then finds distinct requests raised by any of those templates, with a second
				// condition on requestId against the linked request ids.
				AlvotoDBQuery matchingSessionsByAlertsQuery = new AlvotoDBQuery();
				matchingSessionsByAlertsQuery
						.setQueryString("select distinct alerts.requestId from VAlert alerts");

				matchingSessionsByAlertsQuery.addInList("alerts.templateId",
						11, alertTemplates);
				matchingSessionsByAlertsQuery.addInList("alerts.requestId",
						12, linkedRequestIds);

				// additional check: to prevent overflow of the sql IN clause
				matchingSessionsByAlertsQuery
						.setMaxRows(maxElementsForIn.getValue());

				List matchingSessions = dataAccessMgr
						.executeDBQuery(matchingSessionsByAlertsQuery);

				if(orConditionExpression == null){
					orConditionExpression = new AlvotoConditionExpr(
						101);
				}
				// The matched request ids become one more alternative in the grouped expression.
				orConditionExpression.addInList(
						"vSession.requestId",
						11, matchingSessions);
				isQueryEmpty = false;
			}
		}

        List matchingRequestIds = null;

        if (transactionsCriteria.size() > 0) {
            // Returns a map whose values are lists of transaction ids; all lists are merged into
            // matchingTxnIds without duplicates.
            Map matchingTxns = TransactionHandler.getInstance().getMatchingTransactions(transactionsCriteria);
            
            Set keys = matchingTxns.keySet();
            Iterator keyIterator = keys.iterator();
            
            while(keyIterator.hasNext()) {
                List txns = (List)matchingTxns.get(keyIterator.next());
                
                for (int i = 0; i < txns.size(); i++) {
                    if (!matchingTxnIds.contains(txns.get(i)))
                        matchingTxnIds.add(txns.get(i));
                }
            }

            // if found matching transactions, set them up for querying for sessions
			if (matchingTxnIds != null && matchingTxnIds.size() > 0) {

				AlvotoDBQuery txnsQuery = new AlvotoDBQuery();
				// Looks up the distinct request ids of the matching transactions, capped at
				// maxElementsForIn rows.
				txnsQuery.setQueryString("select distinct txn.requestId from VTransactionLog txn");
				txnsQuery.addInList("txn.logId",
						11, matchingTxnIds);

				// additional check: to prevent overflow of the sql IN clause
				txnsQuery.setMaxRows(maxElementsForIn.getValue());

				matchingRequestIds = dataAccessMgr.executeDBQuery(txnsQuery);	
			
				if (matchingRequestIds != null && matchingRequestIds.size() > 0) {
				
					if(orConditionExpression == null){
						orConditionExpression = new AlvotoConditionExpr(
							101);
					}
					// Sessions whose request produced a matching transaction become another
					// alternative in the grouped expression.
					orConditionExpression.addInList(
							"vSession.requestId",
							11, matchingRequestIds);
					isQueryEmpty = false;
				}
			}
        }

		// add Or condition to main dbquery obj
		if (orConditionExpression != null && !orConditionExpression.isEmpty())
			dbQuery.addCondition(orConditionExpression, 100);

		// set date range criteria
		queryParameters.setDateRangeDefaults("customercare.default.daterange.in.hours", 7*24);// 7 days
		// Filters on session creation time; the line above supplies a default range of 168 hours
		// from configuration when none was given.
		queryParameters.addInBetweenDate("fromDate", "toDate",
				"vSession.createTime", dbQuery);

		// exclude the linked sessions
		dbQuery.addInList("vSession.userNodeLogId",
				12, linkedSessionIds);

		// session filter criteria
		Object[] sessionIds = queryParameters.getParametersArray("sessionFilterSessionId");
		Object[] userIds = queryParameters.getParametersArray("sessionFilterUserId");
		Object[] loginIds = queryParameters.getParametersArray("sessionFilterLoginId");
		Object[] deviceIds = queryParameters.getParametersArray("sessionFilterDeviceId");
		Object[] groupIds = queryParameters.getParametersArray("sessionFilterGroupId");
		Object[] ipAddresses = queryParameters.getParametersArray("sessionFilterIpAddress");
						
		if (sessionIds != null && sessionIds.length > 0) {
			List sessionIdList = Arrays.asList(sessionIds);
			dbQuery.addInList("vSession.userNodeLogId", 11,
					sessionIdList);
			isQueryEmpty = false;
		}

		if (userIds != null && userIds.length > 0) {
			List userIdList = Arrays.asList(userIds);
			dbQuery.addInList("vSession.userId", 11,
					userIdList);
			isQueryEmpty = false;
		}

		if (loginIds != null && loginIds.length > 0) {
			List loginIdList = Arrays.asList(loginIds);
			dbQuery.addInList("vSession.loginId", 11,
					loginIdList);
			isQueryEmpty = false;
		}
		
		if (deviceIds != null && deviceIds.length > 0) {
			List deviceIdList = Arrays.asList(deviceIds);
			dbQuery.addInList("vSession.nodeId", 11,
					deviceIdList);
			isQueryEmpty = false;
		}
		
		if (groupIds != null && groupIds.length > 0) {
			List groupIdList = Arrays.asList(groupIds);
			dbQuery.addInList("vSession.groupId", 11,
					groupIdList);
			isQueryEmpty = false;
		}
		
		if (ipAddresses != null && ipAddresses.length > 0) {
			List ipAddressList = Arrays.asList(ipAddresses);
			dbQuery.addInList("vSession.remoteIPAddr", 11,
								ipAddressList);
			isQueryEmpty = false;
		}

		if (isQueryEmpty)	return null;

		// Newest sessions come first.
		dbQuery.addOrderByDesc("vSession.createTime");

		return dbQuery;

	}

	@Override
	public SessionBean[] getRelatedSessions(AlvotoDBQuery dbQuery,
			QueryParameters queryParameters, SessionBean[] linkedSessions,
			ArrayList matchingTxnIds) throws AlvotoException {

		if (logger.isDebugEnabled())
			logger.debug("getRelatedSessions()::getting related sessions.");
			
		// A prebuilt query may be passed in; otherwise one is built, and matchingTxnIds is filled
		// during that build.
		if (dbQuery == null) {
			dbQuery = buildRelatedSessionsQuery(queryParameters,
					linkedSessions, matchingTxnIds);
		}

		if (dbQuery == null)
			return new SessionBean[0];

		
		try {
			dataAccessMgr.beginSession();

			// Only the session entity is selected, so each result row is a
			// VCryptTrackerUserNodeLog rather than an array.
			dbQuery
					.setQueryString("select vSession from VCryptTrackerUserNodeLog vSession");

			if (logger.isDebugEnabled())
				logger.debug("Executing database query");

			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			if (retList == null || retList.isEmpty()) {
				if (logger.isDebugEnabled())
					logger.debug("Got related sessions list size=0.");
				// A query that finds nothing returns null, whereas no query returns an empty
				// array.
				return null;
			}

			if (logger.isDebugEnabled())
				logger.debug("Retrieved " + retList.size() + " objects");

			ArrayList relatedSessionsList = new ArrayList();
			Iterator it = retList.iterator();

			while (it.hasNext()) {
				VCryptTrackerUserNodeLog sessionData = (VCryptTrackerUserNodeLog) it.next();

				relatedSessionsList.add(new SessionBean(sessionData));
			}

			SessionBean[] relatedSessions = new SessionBean[relatedSessionsList
					.size()];
			relatedSessionsList.toArray(relatedSessions);

			return relatedSessions;
		} catch (AlvotoDBException dbe) {
			logger.error("Error quering related sessions. ", dbe);
			throw dbe;
		} catch (AlvotoException be) {
			throw be;
		} catch (Exception e) {
			logger.error("Unable to fetch related sessions", e);
			throw new AlvotoException("Error querying related sessions.");
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}
	}

	@Override
	public SessionBean[] getRelatedSessions(QueryParameters queryParameters,
			SessionBean[] linkedSessions, ArrayList matchingTxnIds)
			throws AlvotoException {
		// Passing null makes the other overload build the query from these parameters.
		return getRelatedSessions(null, queryParameters, linkedSessions,
				matchingTxnIds);

	}

	@Override
	public int getRelatedSessionsCount(AlvotoDBQuery dbQuery, QueryParameters queryParameters,
			SessionBean[] linkedSessions, ArrayList matchingTxnIds) throws AlvotoException {

		if (logger.isDebugEnabled())
			logger.debug("getRelatedSessionsCount()::getting related sessions count.....");

		if (dbQuery == null) {
			dbQuery = buildRelatedSessionsQuery(queryParameters,
					linkedSessions, matchingTxnIds);
		}

		if (dbQuery == null)
			return 0;
			
		try {
			dataAccessMgr.beginSession();

			// Replaces any select string on the query so the same conditions are counted.
			dbQuery
					.setQueryString("select count(1) from VCryptTrackerUserNodeLog vSession");
			
			if (logger.isDebugEnabled())
				logger.debug("Executing database query: [" + dbQuery.getQueryString() + "]");

			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			if (retList == null || retList.isEmpty()) {
				if (logger.isDebugEnabled())
					logger.debug("Got related sessions list size=0.");
				return 0;
			}

			if (logger.isDebugEnabled())
				logger.debug("Retrieved " + retList.size() + " objects");

			Number ret = (Number) retList.get(0);
			return ret.intValue();

		} catch (AlvotoDBException dbe) {
			logger.error("Error quering related sessions. ", dbe);
			throw dbe;
		} catch (Exception e) {
			logger.error("Unable to load related sessions.", e);
			throw new AlvotoException("Error retrieving related sessions from database.");
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}
	}
	
	@Override
	public int getRelatedSessionsCount(QueryParameters queryParameters, SessionBean[] linkedSessions,
										ArrayList matchingTxnIds)  throws AlvotoException {
		// Passing null makes the other overload build the query from these parameters.
		return getRelatedSessionsCount(null, queryParameters, linkedSessions, matchingTxnIds);

	}

	@Override
	public CaseBean linkCasesToAgentCase(CaseBean caseBean, Long[] caseIdsToLink,
			String linkingNotes) throws AlvotoException {

		// getCases returns null for a null or empty id array, which the other overload treats as
		// nothing to link.
		CaseBean[] caseBeans = getCases(caseIdsToLink);

		return linkCasesToAgentCase(caseBean, caseBeans, linkingNotes);
	}

	@Override
	public CaseBean linkCasesToAgentCase(CaseBean caseBean, CaseBean[] casesToLink,
			String linkingNotes) throws AlvotoException {

		try {
			// Nothing to link returns the bean unchanged, before any session is opened.
			if (casesToLink == null || casesToLink.length == 0)
				return caseBean;

			dataAccessMgr.beginSession();

			// Existing links are loaded only when the bean has none, so a bean already holding
			// links is trusted as the current set.
			if (caseBean.getLinkedCases() == null
					|| caseBean.getLinkedCases().length == 0)
				getLinkedCases(caseBean);

			ArrayList mergedList = new ArrayList();
			// Keyed by case id so ids already linked get no second map row; for example existing
			// links 5 and 7 plus a request to link 7 and 9 create one row for 9 and leave the bean
			// with 5, 7 and 9.
			HashMap existingLinkedCases = new HashMap();

			CaseBean[] existingCasesArray = caseBean.getLinkedCases();
			if (existingCasesArray != null && existingCasesArray.length > 0) {
				for (int i = 0; i < existingCasesArray.length; i++) {
					existingLinkedCases.put(existingCasesArray[i].getCaseId(),
							existingCasesArray[i]);
					mergedList.add(existingCasesArray[i]);
				}
			}

			for (int i = 0; i < casesToLink.length; i++) {
				if (existingLinkedCases.get(casesToLink[i].getCaseId()) == null) {
					// The new link is an active case-type map row whose objectId is the linked
					// case id; the caller's linking notes are stored on it.
					VCaseMap linkObj = new VCaseMap();
					linkObj.setCaseId(caseBean.getCaseId());
					linkObj.setObjectId(casesToLink[i].getCaseId());
					linkObj.setRelationType(CaseConstants.OBJECT_TYPE_CASE);
					linkObj.setNotes(linkingNotes);
					linkObj.setMapStatus(CaseConstants.LINKING_STATUS_ACTIVE);
					linkObj = caseDataAccess.createVCaseMap(linkObj);

					mergedList.add(casesToLink[i]);
				}
			}

			CaseBean[] updatedLinkedCases = new CaseBean[mergedList.size()];
			mergedList.toArray(updatedLinkedCases);
			// The merged list keeps existing links first, then the newly linked cases in request
			// order.
			caseBean.setLinkedCases(updatedLinkedCases);

			// create vActionLogSession for carrying over Admin information
			// into this new CC case
			createSession(caseBean);

			// The log note comes from the action's "defaultnotes" property, while the caller's
			// notes stay on the map rows.
			int action = actionEnum
					.getElementValue("linkcases");
			UserDefEnumElement actionElem = actionEnum.getElement(action);
			String caseCreateDesc = actionElem.getStrValue();
			String note = actionElem.getLocalizedProperty("defaultnotes");

			// add action log entry for linking event
			// TODO add note for linking notes?
			addActionLog(action, note, caseCreateDesc, caseBean);

		} catch (AlvotoDBException dbe) {
			throw dbe;
		} catch (AlvotoException be) {
			throw be;
		} catch (Exception e) {
			logger.error("Unable to link cases.", e);
			throw new AlvotoException("Error linking cases.");
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}

		return caseBean;
	}

	@Override
	public CaseBean linkSessionsToAgentCase(CaseBean caseBean, Long[] sessionIdsToLink,
			String linkingNotes) throws AlvotoException {

		// getSessions returns null for a null or empty id array, which the other overload treats
		// as nothing to link.
		SessionBean[] sessionBeans = getSessions(sessionIdsToLink);

		return linkSessionsToAgentCase(caseBean, sessionBeans, linkingNotes);
	}

	@Override
	public CaseBean linkSessionsToAgentCase(CaseBean caseBean, SessionBean[] sessionsToLink,
			String linkingNotes) throws AlvotoException {

		try {
			if (sessionsToLink == null || sessionsToLink.length == 0)
				return caseBean;

			dataAccessMgr.beginSession();

			// Existing links are loaded only when the bean has none; getLinkedSessions may return
			// null and leave the bean's list unset, which the check below handles.
			if (caseBean.getLinkedSessions() == null || caseBean.getLinkedSessions().length == 0)
				getLinkedSessions(caseBean);

			ArrayList mergedList = new ArrayList();
			HashMap existingLinkedSessions = new HashMap();

			SessionBean[] existingSessionsArray = caseBean.getLinkedSessions();
			
			if (existingSessionsArray != null && existingSessionsArray.length > 0) {
				for (int i = 0; i < existingSessionsArray.length; i++) {
					existingLinkedSessions.put(existingSessionsArray[i].getSessionId(), existingSessionsArray[i]);
					mergedList.add(existingSessionsArray[i]);
				}
			}

			for (int i = 0; i < sessionsToLink.length; i++) {
				// Sessions already linked are skipped, so each session gets at most one new active
				// map row from this call.
				if (existingLinkedSessions.get(sessionsToLink[i].getSessionId()) == null) {
					VCaseMap linkObj = new VCaseMap();
					linkObj.setCaseId(caseBean.getCaseId());
					linkObj.setObjectId(sessionsToLink[i].getSessionId());
					linkObj.setRelationType(CaseConstants.OBJECT_TYPE_SESSION);
					linkObj.setNotes(linkingNotes);
					linkObj.setMapStatus(CaseConstants.LINKING_STATUS_ACTIVE);
					linkObj = caseDataAccess.createVCaseMap(linkObj);

					// adjusting notes to be linking notes!
					sessionsToLink[i].setLinkingNotes(linkingNotes);
					// The link time comes from the created map row, matching what
					// getLinkedSessions later reads.
					sessionsToLink[i].setLinkedTime(linkObj.getCreateTime());
					mergedList.add(sessionsToLink[i]);
				}
			}

			// Existing links come first in the merged list, then newly linked sessions in request
			// order.
			SessionBean[] updatedLinkedSessions = new SessionBean[mergedList.size()];
			mergedList.toArray(updatedLinkedSessions);
			caseBean.setLinkedSessions(updatedLinkedSessions);

			// create vActionLogSession for carrying over Admin information
			// into this new CC case
			createSession(caseBean);

			// The log note comes from the action's "defaultnotes" property, while the caller's
			// notes stay on the map rows.
			int action = actionEnum
					.getElementValue("linksessions");
			UserDefEnumElement actionElem = actionEnum.getElement(action);
			String caseCreateDesc = actionElem.getStrValue();
			String note = actionElem.getLocalizedProperty("defaultnotes");

			// add action log entry for linking event
			// TODO add note for linking notes?
			addActionLog(action, note, caseCreateDesc, caseBean);

		} catch (AlvotoException be) {
			throw be;
		} catch (Exception e) {
			logger.error("Unable to link sessions to case.", e);
			String errorMsg = StringUtil.isEmpty(e.getLocalizedMessage()) ? "" : e.getLocalizedMessage();
			// Other exceptions are wrapped with their localised message appended when there is
			// one.
			throw new AlvotoException("Error linking sessions to case. " + errorMsg);
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}

		return caseBean;
	}

	@Override
	public CaseBean unlinkCasesFromAgentCase(CaseBean caseBean, CaseBean[] cases, String notes)
			throws AlvotoException {

		String errorMsg = "Error unlinking cases.";

		// A null bean is rejected before any session is opened.
		if (caseBean == null) {
			errorMsg += AlvotoConfig
					.getLocalized("CASE_DATA_NULL");
			logger.error(errorMsg);
			throw new AlvotoException(errorMsg);
		}

		try {
			dataAccessMgr.beginSession();

			// Collects the ids to unlink; the same list is used for the query and for trimming the
			// bean's links below.
			ArrayList valuesList = new ArrayList();
			for (int i = 0; i < cases.length; i++) {
				valuesList.add(cases[i].getCaseId());
			}

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			// Mappings are matched by this caseId, object id and relation type. Active links of
			// the same objects to other cases are left as they are.
			dbQuery.setQueryString("select vCaseMap from "
					+ "VCaseMap vCaseMap");
			dbQuery.addCompare("vCaseMap.caseId",
					AlvotoConditionExpr.OPER_EQUAL_TO, caseBean.getCaseId());
			dbQuery.addCompare("vCaseMap.relationType",
					1, new Integer(
							CaseConstants.OBJECT_TYPE_CASE));
			dbQuery.addCompare("vCaseMap.mapStatus",
					1, new Integer(
							CaseConstants.LINKING_STATUS_ACTIVE));
			dbQuery
					.addInList("vCaseMap.objectId",
							11, valuesList);

			// TODO include effective date?

			if (logger.isDebugEnabled())
				logger.debug("Executing database query");

			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			// A null list is a load error, wrapped by the catch below as "DB_ERROR".
			if (retList == null) {
				if (logger.isDebugEnabled())
					logger.debug("Got null for list");
				throw new AlvotoException("DB_OBJ_LOAD_ERROR");
			}

			if (logger.isDebugEnabled())
				logger.debug("Retrieved " + retList.size() + " objects");

			Iterator it = retList.iterator();

			// Matching links are disabled and given the unlink notes rather than deleted, so the
			// map rows remain.
			while (it.hasNext()) {
				VCaseMap linkObj = (VCaseMap) it.next();
				linkObj.setMapStatus(CaseConstants.LINKING_STATUS_DISABLED);
				linkObj.setNotes(notes);
				caseDataAccess.setVCaseMap(linkObj);
			}

			// get the caseBeans:
			CaseBean[] linkedCases = caseBean.getLinkedCases();

			// drop the unlinked cases from the case bean
			if (linkedCases != null) {
				// Compacts the kept links into a new array and trims it; for example links 5, 7
				// and 9 with 7 unlinked leave 5 and 9 with linkedCaseIndex 2.
				CaseBean[] updatedLinkedCases = new CaseBean[linkedCases.length];

				int linkedCaseIndex = 0;

				for (int i = 0; i < linkedCases.length; i++) {
					if (!valuesList.contains(linkedCases[i].getCaseId())) {
						updatedLinkedCases[linkedCaseIndex] = linkedCases[i];
						linkedCaseIndex++;
					}
				}

				caseBean.setLinkedCases(Arrays.copyOf(updatedLinkedCases, linkedCaseIndex));
			} else {
				// A bean with no loaded links ends with an empty array rather than null.
				caseBean.setLinkedCases(new CaseBean[0]);
			}

			// Creates the new log session only after the links are updated, so the unlink entry
			// below belongs to this case.
			createSession(caseBean);

			int action = actionEnum
					.getElementValue("unlinkcases");
			UserDefEnumElement actionElem = actionEnum.getElement(action);
			String caseCreateDesc = actionElem.getStrValue();
			String note = actionElem.getLocalizedProperty("defaultnotes");

			// add action log entry for unlinking event
			// TODO add note for unlinking?
			addActionLog(action, note, caseCreateDesc, caseBean);

		} catch (Exception e) {
			logger
					.error(
							"Unable to unlink cases for CaseId="
									+ caseBean.getCaseId(), e);
			// Every failure, including the null-list case, is rethrown as "DB_ERROR" with the
			// original as cause.
			throw new AlvotoException("DB_ERROR", null, e); // TODO don't emit
																// error code if
																// tied to db?
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}

		return caseBean;
	}

	@Override
	public CaseBean unlinkSessionsFromAgentCase(CaseBean caseBean, Long[] sessionIdsToUnLink, String notes)
			throws AlvotoException {
		
		// getSessions returns null for a null or empty id array.
		SessionBean[] sessions = getSessions(sessionIdsToUnLink);

		return unlinkSessionsFromAgentCase(caseBean, sessions, notes);
	}

	@Override
	public CaseBean unlinkSessionsFromAgentCase(CaseBean caseBean, SessionBean[] sessions, String notes)
			throws AlvotoException {

		String errorMsg = "Error unlinking sessions.";

		// A null bean is rejected before any session is opened.
		if (caseBean == null) {
			errorMsg += AlvotoConfig
					.getLocalized("CASE_DATA_NULL");
			logger.error(errorMsg);
			throw new AlvotoException(errorMsg);
		}

		try {
			dataAccessMgr.beginSession();

			ArrayList valuesList = new ArrayList();
			for (int i = 0; i < sessions.length; i++) {
				valuesList.add(sessions[i].getSessionId());
			}

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			dbQuery.setQueryString("select vCaseMap from "
					+ "VCaseMap vCaseMap");
			dbQuery.addCompare("vCaseMap.relationType", 1,
								new Integer(CaseConstants.OBJECT_TYPE_SESSION));
			dbQuery.addCompare("vCaseMap.mapStatus", 1,
							new Integer(CaseConstants.LINKING_STATUS_ACTIVE));
			// Only active session-type links of this case whose objectId is in the given session
			// ids are matched.
			dbQuery.addInList("vCaseMap.objectId", 11, valuesList);
			dbQuery.addCompare("vCaseMap.caseId", AlvotoConditionExpr.OPER_EQUAL_TO, caseBean.getCaseId());

			// TODO include effective date?

			if (logger.isDebugEnabled())	logger.debug("Executing database query");

			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			if (retList == null) {
				if (logger.isDebugEnabled())	logger.debug("Got null for list");
				throw new AlvotoException("DB_OBJ_LOAD_ERROR");
			}

			if (logger.isDebugEnabled())
				logger.debug("Retrieved " + retList.size() + " objects");

			Iterator it = retList.iterator();

			// Matching links are disabled and given the unlink notes rather than deleted.
			while (it.hasNext()) {
				VCaseMap linkObj = (VCaseMap) it.next();
				linkObj.setMapStatus(CaseConstants.LINKING_STATUS_DISABLED);
				linkObj.setNotes(notes);
				caseDataAccess.setVCaseMap(linkObj);
			}

			// get the sessionBeans:
			SessionBean[] linkedSessions = caseBean.getLinkedSessions();

			// drop the unlinked sessions from the case bean
			if (linkedSessions != null) {
				// Compacts the kept sessions into a new array and trims it to the number kept,
				// preserving their order.
				SessionBean[] updatedLinkedSessions = new SessionBean[linkedSessions.length];

				int linkedSessionIndex = 0;

				for (int i = 0; i < linkedSessions.length; i++) {
					if (!valuesList.contains(linkedSessions[i].getSessionId())) {
						updatedLinkedSessions[linkedSessionIndex] = linkedSessions[i];
						linkedSessionIndex++;
					}
				}
				caseBean.setLinkedSessions(Arrays.copyOf(updatedLinkedSessions, linkedSessionIndex));
			} else {
				// A bean with no loaded sessions ends with an empty array rather than null.
				caseBean.setLinkedSessions(new SessionBean[0]);
			}

			createSession(caseBean);

			int action = actionEnum.getElementValue("unlinksessions");
			UserDefEnumElement actionElem = actionEnum.getElement(action);
			String caseCreateDesc = actionElem.getStrValue();
			String note = actionElem.getLocalizedProperty("defaultnotes");

			// The log note comes from the action's "defaultnotes" property; the caller's notes are
			// stored on the disabled map rows.
			addActionLog(action, note, caseCreateDesc, caseBean);

		} catch (Exception e) {
			logger.error("Unable to unlink sessions for CaseId="	+ caseBean.getCaseId(), e);
			throw new AlvotoException("DB_ERROR", null, e); // TODO don't emit error code if tied to db?
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}

		return caseBean;
	}

	private SessionBean[] getSessions(Long[] sessionIds) throws AlvotoException {
		// No ids gives null rather than an empty array; callers treat null as nothing to do.
		if (sessionIds == null || sessionIds.length == 0)
			return null;

		ArrayList valuesList = new ArrayList();
		for (int i = 0; i < sessionIds.length; i++) {
			valuesList.add(sessionIds[i]);
		}

		try {
			dataAccessMgr.beginSession();

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			// Results come back in database order, not input order, and ids with no session are
			// simply absent.
			dbQuery.setQueryString("select vSession from VCryptTrackerUserNodeLog  vSession");
			dbQuery
					.addInList("vSession.userNodeLogId",
							11, valuesList);

			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			if (retList == null) {
				if (logger.isDebugEnabled())
					logger.debug("Got null for list");
				throw new AlvotoException("DB_OBJ_LOAD_ERROR");
			}

			if (logger.isDebugEnabled())
				logger.debug("Retrieved " + retList.size() + " objects");

			SessionBean[] sessionBeans = new SessionBean[retList.size()];

			Iterator it = retList.iterator();

			int i = 0;
			while (it.hasNext()) {
				sessionBeans[i] = new SessionBean((VCryptTrackerUserNodeLog) it
						.next());
				i++;
			}

			return sessionBeans;

		} catch (Exception e) {
			logger.error("Unable to get sessions. SessionIds =" + sessionIds, e);
			// Every failure is rethrown as "DB_ERROR" with the original as cause.
			throw new AlvotoException("DB_ERROR", null, e);
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}

	}

	private CaseBean[] getCases(Long[] caseIds) throws AlvotoException {

		// No ids gives null rather than an empty array.
		if (caseIds == null || caseIds.length == 0)
			return null;

		ArrayList valuesList = new ArrayList();
		for (int i = 0; i < caseIds.length; i++) {
			valuesList.add(caseIds[i]);
		}

		try {
			dataAccessMgr.beginSession();

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			// Results come back in database order, not input order, and ids with no case are
			// simply absent.
			dbQuery.setQueryString("select vCase from VCSRCase vCase");
			dbQuery.addInList("vCase.caseId", 11,
					valuesList);

			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			if (retList == null) {
				if (logger.isDebugEnabled())
					logger.debug("Got null for list");
				throw new AlvotoException("DB_OBJ_LOAD_ERROR");
			}

			if (logger.isDebugEnabled())
				logger.debug("Retrieved " + retList.size() + " objects");

			CaseBean[] caseBeans = new CaseBean[retList.size()];

			Iterator it = retList.iterator();

			int i = 0;
			while (it.hasNext()) {
				caseBeans[i] = new CaseBean((VCSRCase) it.next());
				i++;
			}

			return caseBeans;

		} catch (Exception e) {
			logger.error("Unable to get cases. CaseIds =" + caseIds, e);
			// Every failure is rethrown as "DB_ERROR" with the original as cause.
			throw new AlvotoException("DB_ERROR", null, e);
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}

	}

	@Override
	public boolean escalateCase(int caseSubAction, String note, int caseAction,
			CaseBean caseBean) throws AlvotoException {

		if (logger.isDebugEnabled()) {
			logger.debug("caseEscalation caseAction=" + caseAction
					+ ", caseSubAction=" + caseSubAction + ", note=" + note);
		}

		// case subAction
		String caseSubActionEnum = actionEnum.getPropertyByElementValue(
				caseAction, "subactionlist");
		// The sub-action enum is named by the action's "subactionlist" property; the chosen
		// element supplies the log description and the new case type.
		UserDefEnumElement caseEscalationElement = UserDefEnum.getElement(
				caseSubActionEnum, caseSubAction);
		String description = caseEscalationElement.getStrValue();

		if (logger.isDebugEnabled()) {
			logger.debug("caseEscalation::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		try {
			dataAccessMgr.beginSession();

			// Do not refetch the caseBean now

			String typeValue = caseEscalationElement.getProperty("typevalue");

			if (logger.isDebugEnabled()) {
				logger.debug("caseEscalation action::Got TypeValue = "
						+ typeValue);
			}
			// Without a typevalue property the escalation is abandoned and false returned, with no
			// changes to the bean.
			if (StringUtil.isEmpty(typeValue)) {
				logger.error("Didn't get case type from properties for case subAction= "
								+ caseEscalationElement
										.getLocalizedName());
				return false;
			}

			try {
				// The typevalue becomes the case type, so escalation can move a case to another
				// type; a typevalue of "3" would set caseType 3 and the status to the "escalated"
				// element.
				int type_value = Integer.parseInt(typeValue);
				caseBean.setCaseType(type_value);
				caseBean.setCaseStatus(statusEnum
						.getElementValue("escalated"));
				// The log entry persists the new type and status through its case update.
				addActionLog(caseAction, note, description, caseBean);

			} catch (NumberFormatException ne) {
				logger.error("Got invalid case type for case subAction= "
						+ caseEscalationElement.getLocalizedName());
				return false;
			}
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}

		return true;
	}

	@Override
	public boolean changeSeverity(int severity, String note, int caseAction,
			CaseBean caseBean) throws AlvotoException {

		if (logger.isDebugEnabled()) {
			logger.debug("changeSeverity:: severity=" + severity + ", note="
					+ note + ", caseAction=" + caseAction);
		}

		// case subAction
		String caseSubActionEnum = actionEnum.getPropertyByElementValue(
				caseAction, "subactionlist");

		// The log description is the localised "description" property of the severity's element in
		// the action's sub-action enum.
		String description = UserDefEnum.getLocalizedPropertyByElementValue(
				caseSubActionEnum, severity, "description");

		if (logger.isDebugEnabled()) {
			logger.debug("changeSeverity::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		// Only the bean is changed here; addActionLog below persists it through
		// updateCaseWithExpireTime.
		caseBean.setSeverityLevel(severity);

		// add action log
		addActionLog(caseAction, note, description, caseBean);
		return true;
	}

	@Override
	public boolean changeStatus(int status, int disposition, String note,
			int caseAction, CaseBean caseBean) throws AlvotoException {

		if (logger.isDebugEnabled()) {
			logger.debug("changeStatus::status=" + status + ", disposition= "
					+ disposition + ", caseAction=" + caseAction + ", status="
					+ status);
		}

		// case subAction
		String caseSubActionEnum = actionEnum.getPropertyByElementValue(
				caseAction, "subactionlist");

		// The log description is the string value of the new status's element in the action's
		// sub-action enum.
		String description = UserDefEnum.getElementStrValue(caseSubActionEnum,
				status);

		if (logger.isDebugEnabled()) {
			logger.debug("changeStatus::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		// Any status other than closed stores disposition -1, whatever the caller passed.
		int defDisposition = -1;

		// calculate disposition
		if (status == CaseConstants.closedStatus) {

			// no expiry for closed status
			caseBean.setExpirationTime(null);

			// set default dispositions
			if (disposition <= 0) {
				// Closing with a disposition of zero or less picks a default: the CSR default for
				// cases of the "csr" type, the agent default for every other type.
				if (caseBean.getCaseType() == caseTypeEnum
						.getElementValue("csr")) {
					disposition = CaseConstants.DEFAULT_CSR_DISPOSITION;
				} else {
					disposition = CaseConstants.DEFAULT_AGENT_DISPOSITION;
				}
			}
		} else {
			// gets 'undefined' value by default
			disposition = defDisposition;
		}

		// for reopened cases, recalculate the expiration time
		if (CaseConstants.closedStatus == caseBean.getCaseStatus()
				&& caseBean.getCaseStatus() != status) {
			// On reopening, the status is set before the expiry is recalculated, because
			// updateExpirationTime clears the expiry while the status is still closed; with the
			// new status the cleared expiry is replaced by now plus the type's duration.
			caseBean.setCaseStatus(status);
			updateExpirationTime(caseBean);
		}

		// Disposition and status are set together and then persisted by the log entry's case
		// update.
		caseBean.setDisposition(disposition);
		caseBean.setCaseStatus(status);
		addActionLog(caseAction, note, description, caseBean);

		return true;
	}

	private boolean extendExpirationTime(Date updatedExpirationTime,
			CaseBean caseBean) throws AlvotoException {

		try {
			// Runs inside the caller's session; updateCases calls it with a session already open.
			dataAccessMgr.beginSession();

			// The new date is applied only when the type's expiry behaviour is not "none"; the log
			// entry is written either way.
			if (caseBean.getCaseType() == CaseConstants.CASE_AGENT_TYPE
					&& !CaseConstants.AGENTCASE_EXPIRY_BEHAVIOR.equals("none")) {
				caseBean.setExpirationTime(updatedExpirationTime);

			} else if (caseBean.getCaseType() == CaseConstants.CASE_CSR_TYPE
					&& !CaseConstants.CSRCASE_EXPIRY_BEHAVIOR.equals("none")) {
				caseBean.setExpirationTime(updatedExpirationTime);
			}

			// The log uses the extend-expiration action's string value as data and the bean's
			// notes as the note; the case update in addActionLog runs with expiry recalculation
			// on, so a date already in the past is replaced by now plus the default duration when
			// the reset-on-access flag is on.
			String description = actionEnum
					.getElementStrValue(CaseConstants.CASE_ACTION_EXTEND_EXPIRATION);

			// add action log
			addActionLog(CaseConstants.CASE_ACTION_EXTEND_EXPIRATION, caseBean
					.getNotes(), description, caseBean);

		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}
		return true;
	}

	@Override
	public boolean extendExpiration(int caseSubAction, String note,
			int caseAction, CaseBean caseBean) throws AlvotoException {

		if (logger.isDebugEnabled()) {
			logger.debug("extendExpiration caseAction=" + caseAction
					+ ", caseSubAction=" + caseSubAction + ", note=" + note);
		}

		// case subAction
		String caseSubActionEnum = actionEnum.getPropertyByElementValue(
				caseAction, "subactionlist");
		// The sub-action element comes from the enum named by the action's "subactionlist"
		// property; its typevalue is the extension in hours.
		UserDefEnumElement extendExpirationElement = UserDefEnum.getElement(
				caseSubActionEnum, caseSubAction);
		String description = extendExpirationElement.getStrValue();

		if (logger.isDebugEnabled()) {
			logger.debug("extendExpiration::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		try {
			dataAccessMgr.beginSession();

			// Do not refetch the caseBean now

			String typeValue = extendExpirationElement
					.getProperty("typevalue");

			if (logger.isDebugEnabled()) {
				logger.debug("extendExpiration action::Got TypeValue = "
						+ typeValue);
			}
			// Without a typevalue the extension is abandoned and false returned.
			if (StringUtil.isEmpty(typeValue)) {
				logger.error("Didn't get extension duration from properties for case subAction= "
								+ extendExpirationElement.getLocalizedName());
				return false;
			}

			try {
				// The typevalue is taken as hours; "24" sets the expiry to the result of
				// getExtendedDate(24), provided the type's expiry behaviour is not "none".
				int type_value = Integer.parseInt(typeValue);
				setExpirationTime(caseBean, type_value);

				// persist the case object
				VCSRCase caseItem = caseDataAccess.setVCSRCase(caseBean.getCaseData());

				// set the caseObject in the caseBean
				// (this would contain the info from the persisted case instead
				// of the old unpersisted info)
				caseBean.setCaseData(caseItem);

				// Logged with expiry recalculation off, so the chosen expiry is not replaced; for
				// an escalated agent case updateExpirationTime would otherwise force a reset to
				// the default duration.
				addActionLogWitExpireTime(caseAction, note, description, caseBean, false);

			} catch (NumberFormatException ne) {
				logger.error("Got invalid extension duration for case subAction= "
						+ extendExpirationElement.getLocalizedName());
				return false;
			}
		} finally {
			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}

		return true;
	}

	@Override
	public boolean setDisposition(Long caseId, int dispositionStatus,
			String notes) throws AlvotoException {
		// TODO Auto-generated method stub
		return false;
	}

	@Override
	public boolean addNote(Long caseId, String note) throws AlvotoException {
		// TODO Auto-generated method stub
		return false;
	}

	public VActionLogSession createSession(CaseBean caseBean) throws AlvotoException {

		// The bean must already carry an audit session; its admin login, IP address, role and
		// notes are copied into a new case-customer-care session.
		VActionLogSession auditLogSession = caseBean.getActionLogSession();

		VActionLogSession ccLogSession = new VActionLogSession();

		ccLogSession.setAdminLoginId(auditLogSession.getAdminLoginId());
		ccLogSession.setSessionType(CaseConstants.ACTION_LOG_SESSION_TYPE_CC);
		ccLogSession.setAccessIPAddress(auditLogSession.getAccessIPAddress());
		ccLogSession.setAdminUserRole(auditLogSession.getAdminUserRole());
		ccLogSession.setNotes(auditLogSession.getNotes());

		try {
			// The created session replaces the audit session on the bean, so the next addActionLog
			// attaches its entry to this case's own session.
			ccLogSession = systemDataAccess.createVActionLogSession(ccLogSession);

			caseBean.setActionLogSession(ccLogSession);

			// The map row ties the new session to the case; deleteCase and loadCaseDetails find a
			// case's log entries through it.
			VCaseActionLogSessionMap map = new VCaseActionLogSessionMap();

			map.setCaseId(caseBean.getCaseId());
			map.setSessionId(ccLogSession.getSessionId());

			caseDataAccess.createVCaseActionLogSessionMap(map);

		} catch (Exception e) {
			// Any failure is logged and null returned; only closeCases checks the result, other
			// callers go on to addActionLog with whatever session the bean holds.
			logger.error("Unable to create VActionLogSession object. session="
					+ ccLogSession, e);
			return null;
		}

		return ccLogSession;
	}

	@Override
	public boolean addActionLog(int actionType, String note, String data,
			CaseBean caseBean) throws AlvotoException {

		// The public entry always allows expiry recalculation in the follow-up case update.
		return addActionLogWitExpireTime(actionType, note, data, caseBean, true);
	}

	public boolean addActionLogWitExpireTime(int actionType, String note, String data,
			CaseBean caseBean, boolean updateExpireTime) throws AlvotoException {

		VActionLog log = new VActionLog();

		log.setAction(actionType);
		log.setNotes(note);
		log.setData(data);
		// Uses the bean's current session, so createSession must run first for the entry to belong
		// to this case.
		log.setSessionId(caseBean.getActionLogSession().getSessionId());

		// create the action log object
		log = systemDataAccess.createVActionLog(log);

		// set the last action type in caseBean
		String trackStr = actionEnum.getPropertyByElementValue(actionType,
				"trackable");

		// Only actions whose "trackable" property is exactly "true" become the case's last action
		// type; others leave it unchanged.
		if ("true".equals(trackStr))
			caseBean.setLastActionType(actionType);

		// Every log entry ends with a write of the case row, which is how status, severity, expiry
		// and last action changes made on the bean are saved.
		updateCaseWithExpireTime(caseBean, updateExpireTime);

		return true;
	}

	@Override
	public VActionLog[] getActionLog(Long caseId) throws AlvotoException {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public boolean loadCaseDetails(CaseBean caseBean, HttpServletRequest request)
			throws AlvotoException {

		// set last online access details
		String lastOnlineAction = null;
		Date lastSessionDate = null;
		int lastCaseAction = -1;
		String lastCaseSubAction = null;
		Date lastCaseActionDate = null;
		int lastGlobalCaseAction = -1;
		String lastGlobalCaseSubAction = null;
		Date lastGlobalCaseActionDate = null;

		// Every detail starts at a not-set default; the finally block copies whatever was found
		// onto the bean, so failed or skipped lookups leave these defaults.
		int questionStatus = CaseConstants.USER_QUESTION_STATUS_NOT_SET;
		int imageStatus = CaseConstants.USER_IMAGE_STATUS_NOT_SET;
		int phraseStatus = CaseConstants.USER_PHRASE_STATUS_NOT_SET;
		String isUserRegistered = AlvotoConfig.getLocalized("oaam.generic.no");
		
		Date tempAllowExpireDate = null;
		boolean isTempAllowActive = false;

		int caseType = caseBean.getCaseType();
		String caseTypeName = caseTypeEnum.getLocalizedElementName(caseType);

		// User data is loaded only when the case type's "showUserData" property is "true" and the
		// global setting allows it.
		String userDataProp = caseTypeEnum
				.getPropertyByElementValue(caseType,
						"showUserData");
		
		boolean getUserData = "true".equals(userDataProp) &&
			AlvotoConfig.getBoolean("case.user.data.show", true);

		try {
			dataAccessMgr.beginSession();

			// get the user data associated with this case
			if (getUserData) {
				// check for rule override
				VRuleOverRide ruleOverride = getVRuleOverRide(caseBean.getCaseData());
				// An active rule override marks temporary allow as active and supplies its end
				// time.
				if (ruleOverride != null) {
					isTempAllowActive = true;
					tempAllowExpireDate = ruleOverride.getAllowToTime();
				}
				
				// get last online action and question status
				try {
					VCryptUser vUser = CaseUtil.getInstance().getVCryptUser(
							caseBean.getExtUserId());
					caseBean.setVCryptUser(vUser);
					if(vUser != null){
						questionStatus = vUser.getQuestionStatus();
						imageStatus = vUser.getImageStatus();
						phraseStatus = vUser.getPhraseStatus();
						// A user status of 2 is the only case that changes the registered text to
						// the localised yes.
						if( vUser.getStatus() == 2 ){
							isUserRegistered = AlvotoConfig.getLocalized("oaam.generic.yes");
						}
						if (AlvotoConfig.getBoolean(
								"customercare.case.lastonlineaction.show", true)) {
							// Reads one tracker session row for the user, ordered by
							// userNodeLogId; its creation time and action fill the last online
							// details.
							AlvotoDBQuery dbQuery = new AlvotoDBQuery();
							String queryStr = "select userNodeLog from VCryptTrackerUserNodeLog userNodeLog";
							dbQuery.addCompare("userNodeLog.userId", 1, vUser.getExternalUserId());
							dbQuery.addOrderBy("userNodeLog.userNodeLogId", false);
							dbQuery.setQueryString(queryStr);
							dbQuery.setMaxRows(1);
							List returnList = dataAccessMgr
									.executeDBQuery(dbQuery);
							if (returnList != null && returnList.size() > 0) {
								VCryptTrackerUserNodeLog userNodeLog = (VCryptTrackerUserNodeLog) returnList.get(0);
								lastSessionDate = userNodeLog.getCreateTime();
								lastOnlineAction = userNodeLog.getPostAuthAction();
								// The post-auth action is preferred; an empty one falls back to
								// the pre-auth action.
								if (StringUtil.isEmpty(lastOnlineAction)) {
									lastOnlineAction = userNodeLog.getPreAuthAction();
								}
							}
						} else if (logger.isDebugEnabled()) {
							logger.debug("Last Online Action not supported for this caseType = "
									+ caseTypeName);
						}
					}	
				} catch (Exception e) {
					// Caught here so a failure in the user lookups still lets the case action
					// lookups run.
					logger.error("Unable to get last online session details.", e);
				}
				if (logger.isDebugEnabled()) {
					logger.debug("getLastOnlineSessionDetails():: lastOnlineAction= "
									+ lastOnlineAction
									+ ", lastSessionDate= "
									+ lastSessionDate
									+ ", questionStatus= "
									+ questionStatus
									+ ", imageStatus= "
									+ imageStatus
									+ ", phraseStatus= "
									+ phraseStatus
									+ ", isUserRegistered= " + isUserRegistered);
				}
			} else if (logger.isDebugEnabled()) {
					logger.debug("User Data not supported for this caseType = "	+ caseTypeName);
			}

			VActionLogSession auditLogSession = caseBean.getActionLogSession();

			AlvotoConditionList allowedList = null;
			boolean accessAllowed = true;
			String lastCaseActionProp = caseTypeEnum
					.getPropertyByElementValue(caseType,
							"showLastCaseAction");

			// Each case action lookup needs both its case-type property set to "true" and its
			// global setting on.
			boolean getLastCaseAction = "true".equals(lastCaseActionProp) &&
				AlvotoConfig.getBoolean("customercare.case.lastcaseaction.show",	true);
			
			String lastGlobalCaseActionProp = caseTypeEnum.getPropertyByElementValue(
					caseType, "showLastGlobalCaseAction");
			
			boolean getLastGlobalCaseAction = "true".equals(lastGlobalCaseActionProp)
					&& AlvotoConfig.getBoolean("customercare.case.lastglobalcaseaction.show", true);

			// Without an audit session both case action lookups are skipped and their fields keep
			// the defaults.
			if (auditLogSession == null) {
				logger.error("loadUserData: Audit VActionLogSession not found in HTTPSession");
			} else {
				String ccLoginId = auditLogSession.getAdminLoginId();

				if ((getLastGlobalCaseAction || getLastCaseAction)
						&& ccLoginId != null) {
					// The allowed action list is fetched once and shared by both lookups, only
					// when one of them is on and the admin login id is known.
					allowedList = CaseUtil.getInstance().getAllowedActionList(request);
				}
				try{

				// get last access for this case
				if (getLastCaseAction) {
					// Reads one action log entry of this case, found through the case-session map
					// and ordered by logId.
					AlvotoDBQuery dbQuery = new AlvotoDBQuery();
					String queryStr = "select actionLog from "
							+ "VActionLog actionLog, "
							+ "VCaseActionLogSessionMap logMap, "
							+ "VActionLogSession sessionLog";
					dbQuery.addCompare("logMap.caseId",
							1, caseBean.getCaseId());
					dbQuery.addCompareAttributes("logMap.sessionId",
							1,
							"actionLog.sessionId");
					dbQuery.addCompareAttributes("logMap.sessionId",
							1,
							"sessionLog.sessionId");
					dbQuery.addOrderBy("actionLog.logId", false);
					dbQuery.setQueryString(queryStr);
					dbQuery.setMaxRows(1);
					// With a known admin login the query is restricted to the allowed actions; if
					// no allowed list exists the query does not run and the fields keep their
					// defaults.
					if (ccLoginId != null) {
						if (allowedList != null) {
							if (logger.isDebugEnabled())
								logger.debug("Adding allowed list condition to query");
							dbQuery.addCondition(allowedList,
									100);
						} else {
							if (logger.isDebugEnabled())
								logger
										.debug("No permissions are allowed for user "
												+ ccLoginId
												+ ".");
							accessAllowed = false;
						}
					}
					
					if(accessAllowed){
						List returnList = dataAccessMgr
								.executeDBQuery(dbQuery);
						if (returnList != null && returnList.size() > 0) {
							VActionLog actionLog = (VActionLog) returnList
									.get(0);
							lastCaseActionDate = actionLog.getCreateTime();
							lastCaseAction = actionLog.getAction();
							lastCaseSubAction = actionLog.getData();
						}
					}
				} else if (logger.isDebugEnabled()) {
					logger.debug("Last Case Action not supported for this caseType = "
							+ caseTypeName);
				}
				
				} catch (Exception e) {
					logger.error("Unable to get last case action details.", e);
				}
				if (logger.isDebugEnabled()) {
					logger
							.debug("getLastCaseActionDetails()::lastCaseAction= "
									+ lastCaseAction
									+ ", lastCaseSubAction= "
									+ lastCaseSubAction
									+ ", lastCaseActionDate= "
									+ lastCaseActionDate);
				}

				// get last access for this case for any other case of the same
				// type
				//TODO: performance testing required
				accessAllowed = true;
				try{
				if (getLastGlobalCaseAction) {
					// Reads one action log entry across all cases of the same type and the same
					// external user, joined through the case row.
					AlvotoDBQuery dbQuery = new AlvotoDBQuery();
					String queryStr = "select actionLog from "
							+ "VActionLog actionLog, "
							+ "VCaseActionLogSessionMap logMap, "
							+ "VActionLogSession sessionLog, "
							+ "VCSRCase caseObj";
					dbQuery.addCompareAttributes("logMap.caseId",
							1, "caseObj.caseId");
					dbQuery.addCompareAttributes("logMap.sessionId",
							1,
							"actionLog.sessionId");
					dbQuery.addCompareAttributes("logMap.sessionId",
							1,
							"sessionLog.sessionId");
					dbQuery.addCompare("caseObj.caseType",
							1, new Integer(
									caseBean.getCaseType()));
					dbQuery.addCompare("caseObj.extUserId",
							1, caseBean
									.getExtUserId());
					dbQuery.addOrderBy("actionLog.logId", false);
					dbQuery.setQueryString(queryStr);
					dbQuery.setMaxRows(1);
					// Same permission rule as the per-case lookup; accessAllowed was reset before
					// this block so the earlier result does not carry over.
					if (ccLoginId != null) {
						if (allowedList != null) {
							if (logger.isDebugEnabled())
								logger.debug("Adding allowed list condition to query");
							dbQuery.addCondition(allowedList,
									100);
						} else {
							if (logger.isDebugEnabled())
								logger
										.debug("No permissions are allowed for user "
												+ ccLoginId
												+ ".");
							accessAllowed = false;
						}
					}
					if(accessAllowed){
						List returnList = dataAccessMgr
								.executeDBQuery(dbQuery);
						if (returnList != null && returnList.size() > 0) {
							VActionLog actionLog = (VActionLog) returnList
									.get(0);
							lastGlobalCaseActionDate = actionLog.getCreateTime();
							lastGlobalCaseAction = actionLog.getAction();
							lastGlobalCaseSubAction = actionLog.getData();
						}
					}
				} else if (logger.isDebugEnabled()) {
					logger.debug("Last Global Case Action not supported for this caseType = "
							+ caseTypeName);
				}
				
				} catch (Exception e) {
					logger.error("Unable to get last global case action details.", e);
				}
				if (logger.isDebugEnabled()) {
					logger
							.debug("getLastGlobalCaseActionDetails():: lastGlobalCaseAction= "
									+ lastGlobalCaseAction
									+ ", lastGlobalCaseSubAction= "
									+ lastGlobalCaseSubAction
									+ ", lastGlobalCaseActionDate= "
									+ lastGlobalCaseActionDate);
				}
			}
		} finally {

			// updates the case bean with the above retrieved info
			caseBean.setLastOnlineAction(lastOnlineAction);
			// These writes sit in finally, so the bean receives found values or defaults even when
			// a lookup throws.
			caseBean.setLastOnlineActionDate(lastSessionDate);
			caseBean.setQuestionStatus(questionStatus);
			caseBean.setImageStatus(imageStatus);
			caseBean.setPhraseStatus(phraseStatus);
			caseBean.setIsUserRegistered(isUserRegistered);
			caseBean.setLastCaseAction(lastCaseAction);
			caseBean.setLastCaseSubAction(lastCaseSubAction);
			caseBean.setLastCaseActionDate(lastCaseActionDate);
			caseBean.setLastGlobalCaseAction(lastGlobalCaseAction);
			caseBean.setLastGlobalCaseSubAction(lastGlobalCaseSubAction);
			caseBean.setLastGlobalCaseActionDate(lastGlobalCaseActionDate);
			caseBean.setTempAllowExpireDate(tempAllowExpireDate);
			caseBean.setIsTempAllowActive(isTempAllowActive);

			try {
				if (dataAccessMgr != null) {
					dataAccessMgr.endSession();
				}
			} catch (AlvotoDBException ex) {
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}

		return true;

	}


	// getting related rule override for the case
	@Override
	public VRuleOverRide getVRuleOverRide(VCSRCase caseData) {

		// Returns an override only if the latest row for this user passes the status, count and
		// time checks below; every failed check or error gives null.
		VRuleOverRide overRide = null;
		try{
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery
					.setQueryString("select ruleOverride from VRuleOverRide ruleOverride");
			// Overrides are matched on the user object type and the case's extUserId; one row is
			// read, ordered by createTime.
			dbQuery.addCompare("ruleOverride.objectType",
					1, new Integer(
							CaseConstants.userType));
			dbQuery.addCompare("ruleOverride.objectValue",
					1, caseData.getExtUserId());
			dbQuery.addOrderBy("ruleOverride.createTime",false);
			dbQuery.setMaxRows(1);
			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			// The raw result list is logged at info level.
			logger.info("Got rule override return list: "+retList);

			if(retList == null || retList.size() == 0)
				return null;

			overRide = (VRuleOverRide) retList.get(0);

			// A row whose object status is not 1 is ignored.
			if(overRide.getObjectStatus() != 1)
				return null;

			// validate overide count
			if(overRide.getOverRideType() == 1 &&
				overRide.getMaxCountAllowed() <= overRide.getUsed_count()){
				return null;
			}	

			// validate expire time
			if(overRide.getAllowToTime() == null || overRide.getAllowToTime().getTime() >= (new Date()).getTime()){
				return overRide;
			}
		}catch(Exception ex){
			// Errors give null so case loading continues without override details.
			logger.error("Error while getting OverRide for case= "+caseData.getCaseId());
			return null;
		}

		return null;

	}

	/**
	 * Utility method
	 * 
	 * 
	 */
	private VTUser validateUser(HttpServletRequest request, CaseBean caseBean) throws AlvotoException {

		// Resolves the tracker user by extUserId when given, otherwise by login id with or without
		// group id, then checks validity, primary group and, in multi-tenant mode, admin access.
		VTUser vtUser = null;

		String extUserId = caseBean.getExtUserId();
		String groupId = caseBean.getExtGroupId();
		String loginId = caseBean.getLoginId();

		// use extUserId if possible else use extGroupId and loginId
		if (StringUtil.isEmpty(extUserId)) {

			if (logger.isDebugEnabled())
				logger.debug("Got user entered groupId=" + groupId
						+ ", loginId=" + loginId);

			// if extGroupId is empty, find by login id only
			if (StringUtil.isEmpty(groupId)) {
				// With no group id the user is found by login id alone.
				vtUser = trackerDataAccess.getVTUserByLoginId(loginId);
			} else {
				vtUser = trackerDataAccess.getVTUserByExtGroupIdAndLoginId(
						groupId, loginId);
			}

			// A user found by login writes its extUserId back to the bean so later steps use it.
			if (vtUser != null) {
				extUserId = vtUser.getExtUserId();
				caseBean.setExtUserId(extUserId);
			}

		} else {
			// use extUserId only if present
			vtUser = trackerDataAccess.getVTUserByExtUserId(extUserId);
		}

		if (logger.isDebugEnabled())
			logger
					.debug("validateUser:: Check if user is valid for extUserId= "
							+ extUserId + ", loginId=" + loginId + ", groupId="
							+ groupId);

		// No user found stops case creation with "USER_NOT_FOUND".
		if(vtUser == null){
			logger.info("validateUser:: USER_NOT_FOUND for extUserId= " + extUserId
							+ ", loginId=" + loginId + ", groupId=" + groupId);
			throw new AlvotoException("USER_NOT_FOUND");
		}

		if (logger.isDebugEnabled())
			logger.debug("User with extUserId= " + extUserId + " ,isValid= " +
						vtUser.getIsValid() + " ,has PrimaryGroupId= " +
						vtUser.getGroupId());

		// check if the user is valid
		if (!vtUser.getIsValid()) {
			
			// Users flagged not valid stop case creation with "INVALID_USER_CC_CASE_ERROR".
			logger.info("validateUser:: INVALID_USER with extUserId= " + extUserId
					+ ", and isValid= " + vtUser.getIsValid());
			
			throw new AlvotoException("INVALID_USER_CC_CASE_ERROR");
		}

		// check if the user has an assigned primary group id
		if (vtUser.getGroupId() == null) {
			
			// A user without a primary group id is rejected with the same error code.
			logger.info("validateUser:: INVALID_USER with extUserId= " + extUserId
					+ ", and groupId= " + vtUser.getGroupId());
			
			throw new AlvotoException("INVALID_USER_CC_CASE_ERROR");
		}

        // Multi-tenant checking is off unless configured; the default is false.
        boolean isMultiTenant = AlvotoConfig.getBoolean("alvoto.multitenant.boolean",	false);
        
        // check user authorized for admin
        if (isMultiTenant) {
			VTUserGroup vtUserGroup = trackerDataAccess.getVTUserGroup(vtUser.getGroupId());
			// The admin must be permitted for the user's group's external id; a missing group
			// skips the check.
			if (vtUserGroup != null 
					&& !AlvotoWebAccessHelper.isAccessPermittedForAdminUser(request, vtUserGroup.getExtUserGroupId())) {
					logger.warn("Admin user tried to create unauthorized case. extUserId=" + extUserId);
					throw new AlvotoException("UNAUTHORIZED_USER_CC_CASE_ERROR");
			}
		}
        
        // Copies application id, login id, local user id and the user object onto the bean for
        // later display and checks.
        loadCaseWithVTUserData(caseBean,vtUser);
        
		return vtUser;
	}

	/**
	 * 
	 * Utility method - sets the expiration time to now plus the given duration
	 * 
	 */
	private void setExpirationTime(CaseBean caseBean, int durationInHrs) {

		if (logger.isDebugEnabled())
			logger.debug("setExpirationTime()::Got expiration duration= "
					+ durationInHrs + ", old Expiration Time= "
					+ caseBean.getExpirationTime());

		// Only agent and CSR types whose expiry behaviour is not "none" are updated; any other
		// type keeps its expiry.
		boolean update = false;

		if (caseBean.getCaseType() == CaseConstants.CASE_AGENT_TYPE
				&& !CaseConstants.AGENTCASE_EXPIRY_BEHAVIOR.equals("none")) {

			update = true;

		} else if (caseBean.getCaseType() == CaseConstants.CASE_CSR_TYPE
				&& !CaseConstants.CSRCASE_EXPIRY_BEHAVIOR.equals("none")) {

			update = true;
		}

		if (update) {
			// Replaces the expiry unconditionally with getExtendedDate(durationInHrs), unlike
			// updateExpirationTime, which keeps a future one.
			caseBean.setExpirationTime(DateUtil.getExtendedDate(durationInHrs));
		}

		if (logger.isDebugEnabled())
			logger.debug("setExpirationTime()::update=" + update
					+ ", new Expiration Time= "
					+ caseBean.getExpirationTime());
	}

	private void updateExpirationTime(CaseBean caseBean, int durationInHrs) {

		if (logger.isDebugEnabled())
			logger
					.debug("updateExpirationTime()::Got expiration duration= "
							+ durationInHrs);


		// Same type and behaviour gate as setExpirationTime, plus a forced reset for escalated
		// agent cases.
		boolean update = false;
		boolean forceExpirationReset = false;

		if (caseBean.getCaseType() == CaseConstants.CASE_AGENT_TYPE
				&& !CaseConstants.AGENTCASE_EXPIRY_BEHAVIOR.equals("none")) {
			
			// The escalated check reads the status from the case data object.
			if(CaseConstants.escalatedStatus == caseBean.getCaseData().getCaseStatus())
				forceExpirationReset = true;
			
			update = true;

		} else if (caseBean.getCaseType() == CaseConstants.CASE_CSR_TYPE
				&& !CaseConstants.CSRCASE_EXPIRY_BEHAVIOR.equals("none")) {

			update = true;
		}

		if (update) {
			long currentTime = new Date().getTime();

			// Resets when the expiry is missing, forced, or already past; for example an expiry of
			// yesterday is replaced, while one of tomorrow on a non-escalated case is kept.
			if (caseBean.getExpirationTime() == null
					|| forceExpirationReset
					|| (caseBean.getExpirationTime() != null && caseBean
							.getExpirationTime().getTime() < currentTime))
				caseBean.setExpirationTime(DateUtil
						.getExtendedDate(durationInHrs));
		}
	}

	private void updateExpirationTime(CaseBean caseBean) {

		// A closed case never has an expiry.
		if (CaseConstants.closedStatus == caseBean.getCaseStatus()) {
			caseBean.setExpirationTime(null);
		} else {
			// The CSR duration is the default; agent cases use the agent duration, and other types
			// are left unchanged by the inner method's type check.
			int durationInHrs = CaseConstants.CSRCASE_EXPIRY_DURATION;

			if (caseBean.getCaseType() == CaseConstants.CASE_AGENT_TYPE) {
				durationInHrs = CaseConstants.AGENTCASE_EXPIRY_DURATION;
			}

			updateExpirationTime(caseBean, durationInHrs);
			
		}
	}

	/**
	 * @throws AlvotoDBException 
	 * 
	 * Returns the ApplicationId to set on a case bean
	 * 
	 * @return ApplicationId
	 */
	private String getApplicationId(Long groupId) throws AlvotoDBException {
		
		// The application id is the external id of the user's group, or null when the group is not
		// found.
		VTUserGroup vtUserGroup = trackerDataAccess.getVTUserGroup(groupId);
		if (vtUserGroup != null) {
			return vtUserGroup.getExtUserGroupId();
		}
		
		return null;
	}

	/**
	 * @param caseBean
	 * @param vtUser
	 * @throws AlvotoException
	 */
	private void loadCaseWithVTUserData(CaseBean caseBean,
			VTUser vtUser) throws AlvotoException{
		// Looks up the group through getApplicationId, so each call makes one group read.
		caseBean.setApplicationId(getApplicationId(vtUser.getGroupId()));
        caseBean.setLoginId(vtUser.getLoginId());
        caseBean.setLocalUserId(vtUser.getLocalUserId());
        caseBean.setVTUser(vtUser);
		
	}

	/**
	 * (non-Javadoc)
	 * 
	 * gets a Case(CSR/Agent) from the database using its caseId.
	 * 
	 * @return VCSRCase
	 * @param Long -
	 * @throws AlvotoException
	 * 
	 */
	@Override
	public VCSRCase getCaseData(Long caseId) throws AlvotoDBException {
		// Reads the case directly with no session begin or end and no logging; a missing case
		// returns whatever the data access returns.
		return caseDataAccess.getVCSRCase(caseId);
	}

	/**
	 * Creates the admin user group for the given id if it does not exist yet.
	 */
	private void ensureAdminuserGroupExists(Long listId, String orgName) throws AlvotoDBException{
		// The auto-creation flag defaults to true and is read from configuration.
		boolean enableFlag = AlvotoConfig.getBoolean("customercare.case.createadmingroup.enable", true);
		if(!enableFlag && logger.isDebugEnabled())	logger.debug("The adminusergroup auto creation flag is off. So not doing the auto creation");
		
		
		/**
		 * Check if there is an existing Admin user group record
		 */
		VAdminUserGroup adminUserGroup = caseDataAccess.getVAdminUserGroup(listId);

		// With no existing row, a group is created with the given id and the organisation name as
		// its external group id.
		if(adminUserGroup == null){
			if(logger.isDebugEnabled())	logger.debug("The orgName "+orgName+" doesn't exists in the Admin User Group. Hence creating the same");

		
			adminUserGroup = new VAdminUserGroup();
			adminUserGroup.setAdminUserGroupId(listId);
			adminUserGroup.setExtGroupId(orgName);
	
			// The create call returns the stored group, whose id is then bound into the update
			// below.
			adminUserGroup = caseDataAccess.createVAdminUserGroup(adminUserGroup);
			
			
			/**
			 * Update all the admin user Group - org relation.
			 */
			AlvotoDBQuery query = new AlvotoDBQuery( );
			query.setQueryString("UPDATE V_ADMIN_USERGROUP SET user_group_id=:user_group_id where user_group_id=:current_user_group_id");
		
			// Both named parameters are bound before the native update runs.
			query.addAdditionalBinding("user_group_id", listId);
			query.addAdditionalBinding("current_user_group_id", adminUserGroup.getAdminUserGroupId());
			
			// Runs the native update through the data access manager.
			dataAccessMgr.executeUpdate(query);
			
		}else{
			if(logger.isDebugEnabled())	logger.debug("The orgName "+orgName+" exists in the Admin User Group.");					
		}		


	}
}
