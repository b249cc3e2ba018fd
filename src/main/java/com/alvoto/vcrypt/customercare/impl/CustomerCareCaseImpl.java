/*
 * Manages one customer care case stored as a VCSRCase record, together with the user the case is
 * about. One public constructor loads an existing case by id and the other creates a new case.
 * Both validate the case user, cache that user's login id, local id, application id and name, then
 * open a customer-care action log session mapped to the case and write a first log entry. Each
 * case operation looks up a description from the action enums, writes an action log through
 * addActionLog, which also saves the case, and then changes the user through the data access
 * objects, CustomerCareUtil or RulesUtil, usually between dataAccessMgr.beginSession and
 * endSession. The static data access objects and enums are shared by all instances and are filled
 * once by init. The getLast...Details and getTempAllowDetails loaders fill instance fields that
 * the plain getters only return, so a caller must run the loader before reading those getters.
 */
package com.alvoto.vcrypt.customercare.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ActionLogSessionWrapper;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoWebAccessHelper;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.auth.impl.VCryptAuthImpl;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCaseActionLogSessionMap;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VRuleOverRide;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.customercare.data.CaseBean;
import com.alvoto.vcrypt.customercare.intf.CustomerCareCase;
import com.alvoto.vcrypt.customercare.util.CustomerCareUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.intf.VCryptTracker;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class CustomerCareCaseImpl implements CustomerCareCase {

	/*
	 * ************************ Constant and Final Objects ******************************
	 */
	static Logger logger = Logger.getLogger(CustomerCareCaseImpl.class);

	/*
	 * ************************ static objects ******************************
	 */
	static final Object lock = new Object();

	/**
	 * Set only at the end of init, after every static below has been assigned. init checks it once
	 * before taking the lock and again inside, so the setup runs at most once unless an exception
	 * stops it first.
	 */
	static boolean initDone = false;

	/**
	 * Shared by every instance and every static call. Most case operations open a session bracket
	 * on it, and updateCaseBean opens another one inside, so begin and end calls on this manager
	 * nest.
	 */
	static VCryptDataAccessMgr dataAccessMgr = null;

	static VCryptCSRDataAccess csrDataAccess = null;

	static VCryptSystemDataAccess systemDataAccess = null;

	static VCryptTrackerDataAccess trackerDataAccess = null;

	static VRuleDataAccess ruleDataAccess = null;

	static VCryptUserDataAccess userDataAccess = null;

	static VCryptTracker mVCryptTracker = null;

	static VCryptAuth mVcryptAuth = null;

	static VCryptResponse vResponse = null;

	static UserDefEnum authStatusEnum = UserDefEnum
			.getEnum("auth.status.enum");

	/**
	 * These enum fields stay null until init runs. Every case operation reads actionEnum, so an
	 * instance is usable only after its constructor has run init.
	 */
	static UserDefEnum accessEnum = null;

	static UserDefEnum severityEnum = null;

	static UserDefEnum statusEnum = null;

	static UserDefEnum caseTypeEnum = null;

	static UserDefEnum actionEnum = null;

	static UserDefEnum ruleActionEnum = null;

	static UserDefEnum resetEnum = null;

	static UserDefEnum profileTypeEnum = null;

	static UserDefEnum actionLogSessionTypeEnum = null;

	/**
	 * Holds -1 until init reads the "cc" element of the session type enum. If init fails before
	 * that step it stays -1, and createSession stamps that value on new sessions.
	 */
	static int ACTION_LOG_SESSION_TYPE_CC = -1;

	/*
	 * ********************** object variables ****************************
	 */

	private VCSRCase csrCaseBean = null;

	/**
	 * The customer-care log session created for this instance. addActionLog and getAdminUserId
	 * read it, so both constructors set it before they write their first log entry.
	 */
	private VActionLogSession session = null;

	/**
	 * Filled by the constructors, or later on demand by getUserLoginId when still null.
	 */
	private String userLoginId = null;

	private String userName = null;

	/**
	 * The tracker's local id for the case user. unregisterDevice uses it to find the user's device
	 * mappings.
	 */
	private Long vtLocalUserId = null;

	/**
	 * External id of the user's primary group, as returned by getApplicationId. It is null when
	 * that group record is missing.
	 */
	private String applicationId = null;

	/**
	 * Read when the class loads, not in init. changeStatus, updateExpirationTime and the reopen
	 * check compare case statuses against it.
	 */
	static final int closedStatus = UserDefEnum.getElementValue(
			"customercare.case.status.enum", "closed");

	static final int USER_QUESTION_STATUS_NOT_SET = UserDefEnum
			.getElementValue("vcrypt.user.question.status.enum",
					"not_set");

	static final int USER_IMAGE_STATUS_NOT_SET = UserDefEnum.getElementValue(
			"vcrypt.user.image.status.enum",
			"not_set");

	static final int USER_PHRASE_STATUS_NOT_SET = UserDefEnum.getElementValue(
			"vcrypt.user.phrase.status.enum",
			"not_set");

	static final int CSR_QUESTION = UserDefEnum.getElementValue(
			"auth.client.type.enum",
			"csr_question");

	/**
	 * Defaults to true. When true, resetChallengeQuestions also sets the user's status to 1 after
	 * deleting the questions.
	 */
	static final boolean setUserStatusPendingOnDelete = AlvotoConfig
			.getBoolean("alvoto.user.questions.setUserStatusPendingOnDelete",
					true);

	static final Integer customercareChallenge = new Integer(UserDefEnum
			.getEnum("tracker.challenge.channel.enum")
			.getElementValue("customercare"));

	/**
	 * Assigned in init from the "cc_challenge" element of the profile type enum.
	 */
	static Integer CUST_CARE_CHALLENGE;

	/**
	 * Resolved when the class loads. The config value names an element of the disposition enum.
	 * changeStatus uses it when a csr case is closed without a positive disposition.
	 */
	static final int DEFAULT_CSR_DISPOSITION = UserDefEnum
			.getElementValue(
					"customercare.case.disposition.enum",
					AlvotoConfig
							.get("customercare.case.disposition.csr.default"));

	/**
	 * The closing disposition for every case type other than csr, used when no positive
	 * disposition is passed.
	 */
	static final int DEFAULT_AGENT_DISPOSITION = UserDefEnum
			.getElementValue(
					"customercare.case.disposition.enum",
					AlvotoConfig
							.get("customercare.case.disposition.agent.default"));

	/**
	 * The value list type for "vtusers". getVRuleOverRide matches overrides whose object type
	 * equals this value.
	 */
	static int userType = UserDefEnum
			.getEnum("value.list.type.enum").getElementValue(
					"vtusers");

	/**
	 * getVRuleOverRide treats an override whose type equals this value as count based and checks
	 * its used count against its maximum.
	 */
	private static final int OVERRIDE_COUNT = 1;

	/**
	 * Reset and then filled by getLastOnlineSessionDetails from the user's newest node log row.
	 */
	private String lastOnlineAction = null;

	private Date lastSessionDate = null;

	private int questionStatus = USER_QUESTION_STATUS_NOT_SET;

	private int imageStatus = USER_IMAGE_STATUS_NOT_SET;

	private int phraseStatus = USER_PHRASE_STATUS_NOT_SET;

	/**
	 * Holds localized yes or no text rather than a boolean. getLastOnlineSessionDetails resets it
	 * to no and sets it to yes only for a registered user.
	 */
	private String isUserRegistered = AlvotoConfig
			.getLocalized("oaam.generic.no");

	/**
	 * -1 means no visible action was found. getLastCaseActionDetails resets it before every
	 * lookup.
	 */
	private int lastCaseAction = -1;

	private String lastCaseSubAction = null;

	private Date lastCaseActionDate = null;

	/**
	 * Same as lastCaseAction, but filled by getLastGlobalCaseActionDetails across all cases of
	 * this user that share the case type.
	 */
	private int lastGlobalCaseAction = -1;

	private String lastGlobalCaseSubAction = null;

	private Date lastGlobalCaseActionDate = null;

	/**
	 * Set by getTempAllowDetails to the allow-to time of the active override. It stays null when
	 * there is no override or the override has no end time.
	 */
	private Date tempAllowExpireDate = null;

	private boolean isTempAllowActive = false;

	/**
	 * Every public constructor chains here through this(), so the shared statics are assigned
	 * before any of them runs.
	 */
	private CustomerCareCaseImpl() {
		if (logger.isDebugEnabled()) {
			logger.debug("Creating new customer care case implementation");
		}

		init();
	}

	/**
	 * Uses double-checked locking on lock. Any exception is logged and swallowed, which leaves
	 * initDone false, so the next call repeats the whole setup. Fields assigned before the failure
	 * keep their new values.
	 */
	public static void init() {

		try {
			if (!initDone) {
				synchronized (lock) {

					if (!initDone) {

						dataAccessMgr = new VCryptDataAccessMgr();

						csrDataAccess = dataAccessMgr.getVCryptCSRDataAccess();

						systemDataAccess = dataAccessMgr
								.getVCryptSystemDataAccess();

						trackerDataAccess = dataAccessMgr
								.getVCryptTrackerDataAccess();

						ruleDataAccess = dataAccessMgr.getVRuleDataAccess();

						userDataAccess = dataAccessMgr.getVCryptUserDataAccess();

						accessEnum = UserDefEnum
								.getEnum("customercare.case.accesstype.enum");

						actionEnum = UserDefEnum
								.getEnum("customercare.case.actiontype.enum");

						ruleActionEnum = UserDefEnum.getEnum("rule.action.enum");

						severityEnum = UserDefEnum
								.getEnum("customercare.case.severity.enum");

						statusEnum = UserDefEnum
								.getEnum("customercare.case.status.enum");

						caseTypeEnum = UserDefEnum
								.getEnum("customercare.case.type.enum");

						resetEnum = UserDefEnum
								.getEnum("customercare.case.reset.level.enum");

						profileTypeEnum = UserDefEnum
								.getEnum("profile.type.enum");

						actionLogSessionTypeEnum = UserDefEnum
								.getEnum("alvoto.action.log.session.type.enum");

						ACTION_LOG_SESSION_TYPE_CC = actionLogSessionTypeEnum
								.getElementValue("cc");

						CUST_CARE_CHALLENGE = new Integer(
								profileTypeEnum
										.getElementValue("cc_challenge"));

						// Set last, so a failure at any step above means the next init call starts
						// again from the beginning.
						initDone = true;
					}
				}
			}
		} catch (Exception e) {
			logger.error("Unable to create customer care case object", e);
		}
	}

	/**
	 * Loads an existing case. Not-found conditions surface as AlvotoDBException. Any other
	 * failure, including the user checks in validateUser, is wrapped in a new AlvotoException,
	 * with the original localized message appended when it is not empty.
	 */
	public CustomerCareCaseImpl(HttpServletRequest request,
			VActionLogSession auditLogSession, Long caseId)
			throws AlvotoException {
		this(); // invoke the default constructor which does the init

		// Rejected before any database access, so a null id never reaches getVCSRCase.
		if (caseId == null) {
			logger.error("Cannot get case object without a valid case id. caseId="
					+ caseId);

			throw AlvotoDBException.createDBNotFoundException("Case", caseId);
		}

		try {

			csrCaseBean = csrDataAccess.getVCSRCase(caseId);
			// A missing row throws the not-found exception. The first catch below passes it on
			// unchanged.
			if (csrCaseBean == null) {
				logger.error("Error getting case of caseId=" + caseId);
				throw AlvotoDBException.createDBNotFoundException("Case",
						caseId);
			}

			// The user is taken from the stored case, not from the caller. A case whose user has
			// since become invalid or lost its primary group can no longer be opened.
			VTUser vtUser = validateUser(request, auditLogSession, csrCaseBean
					.getExtUserId());

			this.userLoginId = vtUser.getLoginId();
			this.vtLocalUserId = vtUser.getLocalUserId();
			this.applicationId = getApplicationId(vtUser.getGroupId());

			// get user name
			VCryptUser vUser = getVCryptUser();
			// userName stays null when no VCryptUser row exists for the ext user id. The
			// constructor still succeeds in that case.
			if (vUser != null) {
				this.userName = vUser.getUserName();
			}

			// Runs only after the case is loaded, because the session map row needs the case id.
			session = createSession(csrCaseBean.getCaseId(), auditLogSession);

			int action = actionEnum
					.getElementValue("accesscase");

			String note = "Case opened";

			// Writes the "accesscase" entry. Through addActionLog this also stamps a new update
			// time and saves the case, so opening a case always writes to its record.
			addActionLog(action, note);

		} catch (AlvotoDBException be) {
			throw be;
		} catch (Exception e) {
			logger.error("Unable to retrieve customer care case object", e);

			// Example: an exception whose localized message is "USER_NOT_FOUND" produces "Error
			// retrieving case object from database. USER_NOT_FOUND". An empty or null message adds
			// nothing after the prefix.
			String errorMsg = StringUtil.isEmpty(e.getLocalizedMessage()) ? ""
					: e.getLocalizedMessage();

			throw new AlvotoException(
					"Error retrieving case object from database. " + errorMsg);
		}

	}

	/**
	 * Creates a new case for the user given in the case data.
	 */
	public CustomerCareCaseImpl(HttpServletRequest request,
			VActionLogSession auditLogSession, CaseBean caseBean)
			throws AlvotoException {
		this(); // invoke the default constructor which does the init
		// Checked before beginSession, so this early throw needs no matching endSession.
		if (caseBean == null) {
			logger.error("Got case data null!");

			throw new AlvotoException(
					"Error creating case object. Got case data object as null!");
		}

		// Only these four fields of the incoming bean are copied. The status is always set to the
		// "new" element of the status enum, whatever the bean holds.
		String extUserId = caseBean.getExtUserId();
		int sevLevel = caseBean.getSeverityLevel();
		int caseType = caseBean.getCaseType();
		String description = caseBean.getDescription();

		if (logger.isDebugEnabled()) {
			logger
					.debug("Creating new customer case. auditLogSession="
							+ auditLogSession + ", extUserId=" + extUserId);
		}

		try {

			//call begin session in the try block to ensure it is ended in finally block 
			dataAccessMgr.beginSession();
			
			// Runs inside the session. A failed check throws before any case row is written, and
			// the finally block still closes the session.
			VTUser vtUser = validateUser(request, auditLogSession, extUserId);

			int caseStatus = statusEnum
					.getElementValue("new");

			csrCaseBean = new VCSRCase();
			// Only the stored copy is trimmed. validateUser above looked up extUserId as it was
			// passed.
			csrCaseBean.setExtUserId(extUserId != null ? extUserId.trim()
					: extUserId);
			csrCaseBean.setNotes(description);
			csrCaseBean.setCaseStatus(caseStatus); // New
			csrCaseBean.setCaseType(caseType);
			csrCaseBean.setSeverityLevel(sevLevel);
			// The expiration is the current time plus the configured hours, 24 by default. For
			// example, a case created at 09:00 with the default expires at 09:00 the next day.
			csrCaseBean.setExpirationTime(getExpirationTime(AlvotoConfig
					.getInt("customercare.case.expire.duration.in.hours",
							24)));
			userLoginId = vtUser.getLoginId();
			vtLocalUserId = vtUser.getLocalUserId();
			applicationId = getApplicationId(vtUser.getGroupId());

			// get user name
			VCryptUser vUser = getVCryptUser();
			if (vUser != null) {
				userName = vUser.getUserName();
			}

			// The bean returned here replaces the local one, and its case id is used below for the
			// session map.
			csrCaseBean = csrDataAccess.createVCSRCase(csrCaseBean);

			if (csrCaseBean == null) {
				logger.error("Case creation returned a null object!. extUserId="
						+ extUserId);

				throw new AlvotoException(
						"Error inserting case object to database. Case creation returned a null object!");
			}

			session = createSession(csrCaseBean.getCaseId(), auditLogSession);

			int action = actionEnum
					.getElementValue("createcase");

			// The description of the "createcase" element is stored as the log's data, next to the
			// fixed note text.
			String caseCreateDesc = actionEnum.getElement(action)
					.getDescription();
			String note = "Case created";
			addActionLog(action, note, caseCreateDesc);

		} catch (AlvotoException be) {
			throw be;
		} catch (Exception e) {
			logger.error("Unable to create customer care case object", e);

			String errorMsg = StringUtil.isEmpty(e.getLocalizedMessage()) ? ""
					: e.getLocalizedMessage();

			throw new AlvotoException(
					"Error inserting case object to database. " + errorMsg);
		}finally{
			dataAccessMgr.endSession();
		}

	}

	/**
	 * Returns the tracker user only if the user exists, is valid and has a primary group. In
	 * multi-tenant mode the admin in the request must also be permitted the external id of that
	 * group. Each failed check throws an AlvotoException whose message is an error code.
	 */
	private VTUser validateUser(HttpServletRequest request,
			VActionLogSession auditLogSession, String extUserId)
			throws AlvotoException {
		// check if valid user
		if (logger.isDebugEnabled()) {
			logger
					.debug("validateUser "
							+ "Check if user is valid for extUserId= "
							+ extUserId);
		}

		VTUser vtUser = trackerDataAccess.getVTUserByExtUserId(extUserId);
		// USER_NOT_FOUND differs from the INVALID_USER_CC_CASE_ERROR code below, so a caller can
		// tell a missing user from an unusable one.
		if (vtUser == null) { // not a real user
			logger
					.info("validateUser::"
							+ " USER_NOT_FOUND for extUserId= " + extUserId);
			throw new AlvotoException("USER_NOT_FOUND");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("User with extUserId= " + extUserId + " ,isValid= "
					+ vtUser.getIsValid() + " ,has PrimaryGroupId= "
					+ vtUser.getGroupId());
		}

		if (!vtUser.getIsValid()) {
			// not a valid user, we will not allow to create a case
			logger.info("validateUser::"
					+ " INVALID_USER with extUserId= " + extUserId
					+ ", and isValid= " + vtUser.getIsValid());

			throw new AlvotoException(
					"INVALID_USER_CC_CASE_ERROR");
		}

		if (vtUser.getGroupId() == null) { // no primary group is there

			logger.info("validateUser::"
					+ " INVALID_USER with extUserId= " + extUserId
					+ ", and groupId= " + vtUser.getGroupId());
			throw new AlvotoException(
					"INVALID_USER_CC_CASE_ERROR");
		}

		// Read on each call, with false as the default, so the tenant check follows the current
		// configuration.
		boolean isMultiTenant = AlvotoConfig.getBoolean(
				"alvoto.multitenant.boolean", false);

		if (isMultiTenant) {
			VTUserGroup vtUserGroup = trackerDataAccess.getVTUserGroup(vtUser
					.getGroupId());

			if (vtUserGroup != null) { // got VTUserGroup for primary group
				// get access bit and validate if it is permitted to view the
				// data

				boolean isAccessPermitted = AlvotoWebAccessHelper
						.isAccessPermittedForAdminUser(request, vtUserGroup
								.getExtUserGroupId());

				if (!isAccessPermitted) {
					logger.warn("Admin user tried to create unauthorized case."
							+ " extUserId=" + extUserId + ", auditLogSession="
							+ auditLogSession);

					throw new AlvotoException(
							"UNAUTHORIZED_USER_CC_CASE_ERROR");
				}
			}
		}

		return vtUser;
	}

	/**
	 * Static, so it can be called without an instance. It copies the admin login, IP address, role
	 * and notes from the audit session into a new session of the cc type. It saves that session
	 * first, because its generated id is needed for the case map row. Any failure is logged and
	 * null is returned, and a session saved before the failure stays saved.
	 */
	public static VActionLogSession createSession(Long caseId,
			VActionLogSession auditLogSession) {
		// Needed because this static entry point can run before any instance has run init.
		init();
		VActionLogSession ccLogSession = new VActionLogSession();

		ccLogSession.setAdminLoginId(auditLogSession.getAdminLoginId());
		ccLogSession.setSessionType(ACTION_LOG_SESSION_TYPE_CC);
		ccLogSession.setAccessIPAddress(auditLogSession.getAccessIPAddress());
		ccLogSession.setAdminUserRole(auditLogSession.getAdminUserRole());
		ccLogSession.setNotes(auditLogSession.getNotes());
		try {

			ccLogSession = systemDataAccess
					.createVActionLogSession(ccLogSession);

			VCaseActionLogSessionMap map = new VCaseActionLogSessionMap();

			map.setCaseId(caseId);
			map.setSessionId(ccLogSession.getSessionId());

			csrDataAccess.createVCaseActionLogSessionMap(map);

			// Returns the saved session, which carries the id used by addActionLog.
			return ccLogSession;

		} catch (Exception e) {
			logger.error("Unable to create VActionLogSession object. session="
					+ ccLogSession, e);
		}

		return null;
	}

	/**
	 * Lazy lookup. When no login id is cached, it loads the tracker user by ext user id and fills
	 * both the login id and the local user id. A missing user or a lookup error is caught and
	 * logged, and null is returned.
	 */
	@Override
	public String getUserLoginId() {

		if (userLoginId == null) {
			try {
				VTUser vtUser = getVTUser();

				userLoginId = vtUser.getLoginId();

				vtLocalUserId = vtUser.getLocalUserId();
			} catch (Exception ex) {
				logger
						.error("CC case created without user logged in yet. extUserId="
								+ csrCaseBean);
			}
		}

		return userLoginId;
	}

	@Override
	public Long getVTLocalUserId() {
		// Loads the ids through getUserLoginId. That method reloads only when the login id itself
		// is still null.
		if (vtLocalUserId == null) {
			getUserLoginId();
		}

		return vtLocalUserId;
	}

	@Override
	public String getExtUserId() {
		return csrCaseBean.getExtUserId();
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public VCSRCase getCase() {
		return csrCaseBean;
	}

	/**
	 * Returns the admin login copied into the cc session by createSession.
	 */
	public String getAdminUserId() {
		return session.getAdminLoginId();
	}

	public String getCustomerName() {
		return ActionLogSessionWrapper.getCustomerName(session);
	}

	/**
	 * @param caseSubAction - sub action
	 *            selected for adding notes
	 * @param note -
	 *            notes
	 * @param caseAction
	 *            - action selected for adding notes
	 * @return -succes/fail flag
	 */
	@Override
	public boolean addNote(int caseSubAction, String note, int caseAction)
			throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("addNote::entered" + " caseAction=" + caseAction
					+ ", caseSubAction=" + caseSubAction);
		}

		String caseSubActionEnum = null;

		String description;

		// A positive subaction selects the description from the enum named by the action's
		// subactionlist property. Zero or a negative value uses the action's own description. For
		// example, addNote(0, note, a) logs a's description as the data.
		if (caseSubAction > 0) {
			caseSubActionEnum = actionEnum.getPropertyByElementValue(
					caseAction,
					"subactionlist");

			description = UserDefEnum.getPropertyByElementValue(
					caseSubActionEnum, caseSubAction,
					"description");
		} else {
			description = actionEnum.getElement(caseAction).getDescription();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("addNote::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		// The result is always true. Failures reach the caller as exceptions from addActionLog.
		addActionLog(caseAction, note, description);

		return true;
	}

	/**
	 * @param severity -
	 *            severity
	 * @param note -
	 *            notes
	 * @param caseAction
	 *            - action selected for changing severity
	 * @return -succes/fail flag
	 */
	@Override
	public boolean changeSeverity(int severity, String note, int caseAction)
			throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("changeSeverity:: severity=" + severity + ", note="
					+ note + ", caseAction=" + caseAction);
		}

		// The severity value itself serves as the element key in the subaction enum. Valid
		// severities are therefore elements of the enum named by this action's subactionlist.
		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		String description = UserDefEnum.getPropertyByElementValue(
				caseSubActionEnum, severity,
				"description");

		if (logger.isDebugEnabled()) {
			logger.debug("changeSeverity::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		// The log is written, and the case saved, before the new severity is set. The case is then
		// saved a second time with the new severity.
		addActionLog(caseAction, note, description);

		csrCaseBean.setSeverityLevel(severity);
		updateCaseBean(csrCaseBean);

		return true;
	}

	/**
	 * @param status -
	 *            case status
	 * @param note -
	 *            notes
	 * @param caseAction
	 *            - action selected for changing status
	 * @return -succes/fail flag
	 */
	@Override
	public boolean changeStatus(int status, String note, int caseAction)
			throws Exception {

		// Passes -1 as the disposition. On close this selects the default disposition for the case
		// type.
		return changeStatus(status, -1, note, caseAction);
	}

	/**
	 * @param status -
	 *            case status
	 * @param disposition -
	 *            disposition
	 * @param note -
	 *            notes
	 * @param caseAction
	 *            - action selected for changing status
	 * @return -succes/fail flag
	 */
	@Override
	public boolean changeStatus(int status, int disposition, String note,
			int caseAction) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("changeStatus::status=" + status + ", disposition= "
					+ disposition + ", caseAction=" + caseAction + ", status="
					+ status);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		// As in changeSeverity, the new status is the key used to look up the log description.
		String description = UserDefEnum.getPropertyByElementValue(
				caseSubActionEnum, status, "description");

		if (logger.isDebugEnabled()) {
			logger.debug("changeStatus::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		addActionLog(caseAction, note, description);

		int defDisposition = -1;

		// Closing clears the expiration and fills in a missing disposition by case type. For
		// example, changeStatus(closedStatus, 0, note, a) on a csr case stores
		// DEFAULT_CSR_DISPOSITION, while a positive disposition passed in is kept.
		if (status == closedStatus) { // closed /complete
			csrCaseBean.setExpirationTime(null);

			if (disposition <= 0) {

				if (csrCaseBean.getCaseType() == caseTypeEnum
						.getElementValue("csr")) {

					disposition = DEFAULT_CSR_DISPOSITION;
				} else {

					disposition = DEFAULT_AGENT_DISPOSITION;
				}
			}

		} else {
			// Any status other than closed stores -1 as the disposition, whatever value was
			// passed.
			disposition = defDisposition;
		}

		// Reopening a closed case gives it a fresh expiration of now plus the configured hours.
		// This must run before setCaseStatus below, because it reads the old status.
		if (closedStatus == csrCaseBean.getCaseStatus()
				&& csrCaseBean.getCaseStatus() != status) {
			csrCaseBean
					.setExpirationTime(getExpirationTime(AlvotoConfig
							.getInt("customercare.case.expire.duration.in.hours",
									24)));
		}

		csrCaseBean.setDisposition(disposition);
		csrCaseBean.setCaseStatus(status);

		// updateExpirationTime skips closed cases, so the cleared expiration of a closed case is
		// saved as null.
		updateCaseBean(csrCaseBean);

		return true;
	}

	/**
	 * @param caseSubAction -
	 *            sub action selected for changing status
	 * @param note -
	 *            notes
	 * @param caseAction
	 *            - action selected for changing status
	 * @return -succes/fail flag
	 */
	@Override
	public boolean resetImage(int caseSubAction, String note, int caseAction)
			throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("resetImage:: caseAction=" + caseAction
					+ ", caseSubAction=" + caseSubAction);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		String description = UserDefEnum.getPropertyByElementValue(
				caseSubActionEnum, caseSubAction,
				"description");

		if (logger.isDebugEnabled()) {
			logger.debug("resetImage::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		// The log entry and the user reset share one session bracket.
		try {
			dataAccessMgr.beginSession();

			addActionLog(caseAction, note, description);

			// Passing null makes the helper load the user by ext user id. When no user exists,
			// false is returned and the log entry written above remains.
			VCryptUser vuser = resetImage(null);
			if (vuser == null) {
				return false;
			}

			// The reset user bean is saved here. The helper itself calls no save.
			userDataAccess.setVCryptUser(vuser);
		} finally {
			dataAccessMgr.endSession();
		}

		return true;
	}

	/**
	 * @param caseSubAction -
	 *            sub action selected for changing status
	 * @param note -
	 *            notes
	 * @param caseAction
	 *            - action selected for changing status
	 * @return -succes/fail flag
	 */
	@Override
	public boolean resetPhrase(int caseSubAction, String note, int caseAction)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger
					.debug("resetPhrase::entered...caseAction=" + caseAction
							+ ", caseSubAction=" + caseSubAction);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		String description = UserDefEnum.getPropertyByElementValue(
				caseSubActionEnum, caseSubAction,
				"description");

		if (logger.isDebugEnabled()) {
			logger.debug("resetPhrase::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		try {
			// Same pattern as resetImage: log first, reset the caption on the loaded user, then
			// save that user.
			dataAccessMgr.beginSession();

			addActionLog(caseAction, note, description);

			VCryptUser vuser = resetCaption(null);
			if (vuser == null) {
				return false;
			}

			userDataAccess.setVCryptUser(vuser);
		} finally {
			dataAccessMgr.endSession();
		}

		return true;
	}

	/**
	 * @param caseSubAction -
	 *            sub action selected for changing status
	 * @param note -
	 *            notes
	 * @param caseAction
	 *            - action selected for changing status
	 * @return -succes/fail flag
	 */
	@Override
	public boolean resetImageAndPhrase(int caseSubAction, String note,
			int caseAction) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("resetImageAndPhrase::entered...caseAction="
					+ caseAction + ", caseSubAction=" + caseSubAction);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		String description = UserDefEnum.getPropertyByElementValue(
				caseSubActionEnum, caseSubAction,
				"description");

		if (logger.isDebugEnabled()) {
			logger.debug("resetImageAndPhrase::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		try {
			// Both resets act on the same loaded user bean, which is then saved once.
			dataAccessMgr.beginSession();
			addActionLog(caseAction, note, description);

			VCryptUser vuser = resetImageAndPhrase(null);
			if (vuser == null) {
				return false;
			}

			userDataAccess.setVCryptUser(vuser);
		} finally {
			dataAccessMgr.endSession();
		}

		return true;
	}

	/**
	 * @param caseSubAction -
	 *            sub action selected for changing status
	 * @param note -
	 *            notes
	 * @param caseAction
	 *            - action selected for changing status
	 * @return -succes/fail flag
	 */
	@Override
	public boolean resetAll(int caseSubAction, String note, int caseAction)
			throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("resetAll caseAction=" + caseAction + ", caseSubAction="
					+ caseSubAction);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		String description = UserDefEnum.getPropertyByElementValue(
				caseSubActionEnum, caseSubAction,
				"description");

		if (logger.isDebugEnabled()) {
			logger.debug("resetAll caseSubActionEnum=" + caseSubActionEnum
					+ ", description= " + description);
		}

		try {
			dataAccessMgr.beginSession();

			// Both user records are needed. If either is missing, false is returned before
			// anything is logged.
			VTUser vtUser = getVTUser();
			if (vtUser == null) {
				return false;
			}

			VCryptUser vUser = getVCryptUser();
			if (vUser == null) {
				return false;
			}

			// These locals hide the fields of the same names. The instance fields keep their
			// values.
			int qtnStatus = USER_QUESTION_STATUS_NOT_SET;
			int imageStatus = USER_IMAGE_STATUS_NOT_SET;
			int phraseStatus = USER_PHRASE_STATUS_NOT_SET;

			// A user whose question, image and phrase statuses are all not set is treated as
			// already reset. The configured error text is logged instead of the description, and
			// false is returned.
			if ((vUser.getQuestionStatus() == qtnStatus)
					&& (vUser.getImageStatus() == imageStatus)
					&& (vUser.getPhraseStatus() == phraseStatus)) {

				addActionLog(
						caseAction,
						note,
						AlvotoConfig
								.get("customercare.case.resetcustomer.message.enum.error.name",
										"Reset Customer Error"));

				return false;
			}

			addActionLog(caseAction, note, description);

			// Gets both user beans. Unlike the single resets, this method calls no setVCryptUser
			// itself.
			CustomerCareUtil.getInstance().resetAll(vUser, vtUser);

		} finally {
			dataAccessMgr.endSession();
		}

		return true;
	}

	/**
	 * If VcryptUser object is null then it fetches it and resets the image
	 * 
	 * @throws AlvotoDBException
	 */
	private VCryptUser resetImage(VCryptUser vuser) throws AlvotoDBException {

		// Loads the user only when none was passed in. A missing user gives null, which the
		// callers turn into false.
		if (vuser == null) {
			vuser = getVCryptUser();
			if (vuser == null) {
				return null;
			}
		}

		CustomerCareUtil.getInstance().resetImage(vuser);

		return vuser;
	}

	/**
	 * If VcryptUser object is null then it fetches it and resets the caption
	 * 
	 * @throws AlvotoDBException
	 */
	private VCryptUser resetCaption(VCryptUser vuser) throws AlvotoDBException {

		if (vuser == null) {
			vuser = getVCryptUser();
			if (vuser == null) {
				return null;
			}
		}

		CustomerCareUtil.getInstance().resetCaption(vuser);

		return vuser;
	}

	/**
	 * If VcryptUser object is null then it fetches it and resets both the
	 * image and the caption
	 * 
	 * @throws AlvotoDBException
	 */
	private VCryptUser resetImageAndPhrase(VCryptUser vuser)
			throws AlvotoDBException {

		// If no user exists, resetImage returns null, so resetCaption loads the user again and
		// also returns null.
		vuser = resetImage(vuser);
		return resetCaption(vuser);
	}

	/**
	 * Moves the user on to the next secret question.
	 * 
	 * @param caseSubAction -
	 *            sub action selected for changing status
	 * @param note -
	 *            notes
	 * @param caseAction
	 *            - action selected for changing status
	 * @return -succes/fail flag
	 */
	@Override
	public boolean resetCurrentQuestion(int caseSubAction, String note,
			int caseAction) throws Exception {

		if (logger.isDebugEnabled()) {
			logger
					.debug("resetCurrentQuestion caseAction=" + caseAction
							+ ", caseSubAction=" + caseSubAction + ", note="
							+ note);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		String description = UserDefEnum.getPropertyByElementValue(
				caseSubActionEnum, caseSubAction,
				"description");

		if (logger.isDebugEnabled()) {
			logger.debug("resetCurrentQuestion caseSubActionEnum="
					+ caseSubActionEnum + ", description=" + description);
		}

		try {
			dataAccessMgr.beginSession();
			// The log entry is written before the question changes. If moveToNextSecretQuestion
			// throws, the entry remains and the exception reaches the caller.
			addActionLog(caseAction, note, description);

			// delegate to authentication impl
			new VCryptAuthImpl().moveToNextSecretQuestion(csrCaseBean
					.getExtUserId());
		} finally {
			dataAccessMgr.endSession();
		}

		return true;
	}

	/**
	 * Resets the question pick set of the user unless the questions are
	 * already reset.
	 * 
	 * @param caseSubAction -
	 *            sub action selected for changing status
	 * @param note -
	 *            notes
	 * @param caseAction
	 *            - action selected for changing status
	 * @return -succes/fail flag
	 */
	@Override
	public boolean resetQuestionPickSet(int caseSubAction, String note,
			int caseAction) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("resetQuestionPickSet caseAction=" + caseAction
					+ ", caseSubAction=" + caseSubAction + ", note=" + note);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		String description = UserDefEnum.getPropertyByElementValue(
				caseSubActionEnum, caseSubAction,
				"description");

		if (logger.isDebugEnabled()) {
			logger.debug("resetQuestionPickSet caseSubActionEnum="
					+ caseSubActionEnum + ", description=" + description);
		}

		try {
			dataAccessMgr.beginSession();

			VCryptUser vuser = getVCryptUser();
			if (vuser == null) {
				return false;
			}

			// An already reset question set is a rejected request. The configured invalid-reset
			// text is logged and false is returned.
			if (CustomerCareUtil.getInstance().isQuestionSetReset(
					vuser.getUserId())) { // invalid call to reset question set
				// if questions are reset

				addActionLog(
						caseAction,
						note,
						AlvotoConfig
								.get(
										"customercare.case.challengequestions.level.enum.pickset.subdescription",
										"Invalid Reset User Questions and Question Set"));

				return false;
			}

			addActionLog(caseAction, note, description);

			// Resets the pick set on the loaded user, passing the tracker user fetched again by
			// ext user id, then saves the user bean.
			CustomerCareUtil.getInstance().resetChallengeQuestionPickSet(vuser,
					getVTUser());
			userDataAccess.setVCryptUser(vuser);
		} finally {
			dataAccessMgr.endSession();
		}

		return true;
	}

	/**
	 * Resets the challenge question failure counters of the user and, if
	 * configured, the user's challenge questions too.
	 * 
	 * @param caseSubAction -
	 *            sub action selected for changing status
	 * 
	 * @param note -
	 *            notes
	 * 
	 * @param caseAction
	 *            - action selected for changing status
	 * 
	 * @return -succes/fail flag
	 */
	@Override
	public boolean resetChallengeQuestionCounter(int caseSubAction,
			String note, int caseAction) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("resetChallengeQuestionCounter caseSubAction="
					+ caseSubAction + ", note=" + note + ", caseAction="
					+ caseAction);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		String description = UserDefEnum.getPropertyByElementValue(
				caseSubActionEnum, caseSubAction,
				"description");

		if (logger.isDebugEnabled()) {
			logger
					.debug("resetChallengeQuestionCounter::Got case subAction enum= "
							+ caseSubActionEnum
							+ ", description="
							+ description);
		}

		try {
			dataAccessMgr.beginSession();

			addActionLog(caseAction, note, description);

			// If no tracker user exists, the call on the next line throws. The catch below turns
			// that into false after the log entry has been written.
			VTUser vtUser = getVTUser();

			new ChallengeQuestionFailureCounter(vtUser.getLocalUserId())
					.resetAll(); // this will reset count to 0 and will free
			// the lock on the user login id

			// check property
			if (AlvotoConfig
					.getBoolean(
							"vcrypt.tracker.challenge.unlock.resetQuestions",
							false)) {

				if (logger.isDebugEnabled()) {
					logger
							.debug("resetChallengeQuestionCounter Property turned on resetting questions and counters ");
				}

				VCryptUser authUser = resetChallengeQuestions(null);
				// Null here means the user was missing or already had no questions. Nothing is
				// saved, and the method still returns true.
				if (authUser != null) {
					userDataAccess.setVCryptUser(authUser);
				}
			}
		} catch (Exception e) {

			logger.error("resetChallengeQuestionCounter caseSubAction="
					+ caseSubAction + ", note=" + note + ", caseAction="
					+ caseAction, e);

			return false;
		} finally {
			dataAccessMgr.endSession();
		}

		return true;

	}

	/**
	 * @param caseSubAction -
	 *            sub action selected for changing status
	 * @param note -
	 *            notes
	 * @param caseAction
	 *            - action selected for changing status
	 * @return -succes/fail flag
	 */
	@Override
	public boolean resetChallengeQuestions(int caseSubAction, String note,
			int caseAction) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("resetChallengeQuestions caseSubAction=" + caseSubAction
					+ ", note=" + note + ", caseAction=" + caseAction);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		String description = UserDefEnum.getPropertyByElementValue(
				caseSubActionEnum, caseSubAction,
				"description");

		if (logger.isDebugEnabled()) {
			logger.debug("resetChallengeQuestions::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		try {
			dataAccessMgr.beginSession();

			// The reset runs before anything is logged, so the log entry can carry the description
			// on success or the configured invalid text on failure.
			VCryptUser vuser = resetChallengeQuestions(null);

			if (vuser != null) {
				addActionLog(caseAction, note, description);

				userDataAccess.setVCryptUser(vuser);

				return true;
			}

			// Reached when the helper returned null, either because the user is missing or because
			// the questions were already reset. The configured text is logged and false returned.
			addActionLog(
					caseAction,
					note,
					AlvotoConfig
							.get(
									"customercare.case.challengequestions.level.enum.questions.subdescription",
									"Invalid Reset User Questions"));

		} finally {
			dataAccessMgr.endSession();
		}

		return false;
	}

	/**
	 * If VcryptUser object is null then it fetches it and resets the user's
	 * challenge questions and failure counters
	 * 
	 * @throws AlvotoException
	 */
	private VCryptUser resetChallengeQuestions(VCryptUser vuser)
			throws AlvotoException {

		if (vuser == null) {
			vuser = getVCryptUser();
			if (vuser == null) {
				logger
						.error(
								"resetChallengeQuestions Unable to find vt user, returning null",
								new Exception().fillInStackTrace());
				return null;
			}
		}

		// Already reset questions give null. The public resetChallengeQuestions reports that as
		// its invalid-reset case.
		if (CustomerCareUtil.getInstance().isQuestionReset(vuser.getUserId())) {

			return null;
		}

		// The user's questions are deleted in the database at once. The changes to the bean below
		// take effect only when a caller saves it.
		userDataAccess.resetVCryptUserQuestions(vuser.getUserId());

		vuser.setCurrentQAId(null);

		// This VTUser is a separate lookup from the VCryptUser held in vuser. Its local id keys
		// the failure counter.
		VTUser vUser = getVTUser();

		// reset challenge question failure count
		new ChallengeQuestionFailureCounter(vUser.getLocalUserId()).resetAll();

		if (setUserStatusPendingOnDelete) {
			vuser.setStatus(1);
		}

		// The bean is marked as having no questions, so a later isQuestionReset check treats this
		// user as reset.
		vuser.setQuestionStatus(USER_QUESTION_STATUS_NOT_SET);

		return vuser;
	}

	public boolean askChallengeQuestion(int caseSubAction, String note,
			int caseAction) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("askChallengeQuestion caseAction=" + caseAction
					+ ", caseSubAction=" + caseSubAction + ", note=" + note);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		String description = UserDefEnum.getPropertyByElementValue(
				caseSubActionEnum, caseSubAction,
				"description");

		if (logger.isDebugEnabled()) {
			logger.debug("askChallengeQuestion caseSubActionEnum="
					+ caseSubActionEnum + ",description=" + description);
		}

		// Only writes the log entry. Nothing is asked of the user by this method.
		addActionLog(caseAction, note, description);

		return true;
	}

	/**
	 * Removes the mappings between the case user and the given device.
	 */
	@Override
	public void unregisterDevice(Long devId, String note)
			throws AlvotoException {
		if (logger.isDebugEnabled()) {
			logger.debug("In unregisterDevice");
		}

		try {
			dataAccessMgr.beginSession();
			// Uses the cached local id, loading it when needed. A missing user is logged and the
			// method returns without a log entry and without an exception.
			Long userId = getVTLocalUserId();
			if (userId == null) {
				logger.error("Invalid user. " + csrCaseBean);
				return;
			}

			int action = actionEnum
					.getElementValue("unregisterdevice");

			String data = actionEnum.getElement(action).getDescription();
			// The log entry is written before the mappings are looked up, so it remains even if
			// the delete below fails.
			addActionLog(action, note, data);

			// find the mapIds and delete them
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			// Selects map ids of device mappings whose user matches the VCryptUser row. The
			// conditions below narrow them to the given device id and the case user's local id.
			dbQuery
					.setQueryString("select devMap.mapId from VTUserDeviceMap devMap, VCryptUser user");
			dbQuery.addCompareAttributes("devMap.userId", 1,
					"user.userId");

			dbQuery.addCompare("devMap.nodeId",
					1, devId);
			dbQuery.addCompare("user.userId",
					1, vtLocalUserId);

			if (logger.isDebugEnabled()) {
				logger.debug("Executing database query");
			}

			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			// This error is thrown inside the try. The catch below wraps it again, so the caller
			// sees DB_ERROR with this exception as the cause.
			if (retList == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Got null for list");
				}
				// Couldn't get devices
				throw new AlvotoException("DB_OBJ_LOAD_ERROR");
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Retrieved " + retList.size() + " objects");
			}

			// Each mapping is deleted on its own. An empty result deletes nothing and still ends
			// normally.
			for (Iterator it = retList.iterator(); it.hasNext();) {
				Long mapId = (Long) it.next();

				trackerDataAccess.deleteVTUserDeviceMap(mapId);
			}
		} catch (Exception e) {
			logger.error(
					"Unable to unregister device. DeviceId=" + devId
							+ " userLoginId=" + csrCaseBean.getExtUserId(), e);

			throw new AlvotoException("DB_ERROR", null, e);
		} finally {
			dataAccessMgr.endSession();
		}
	}

	/**
	 * 
	 * Creates a time based temporary allow for the case user.
	 * 
	 * @param caseSubAction -
	 *            sub action selected for changing status
	 * @param from
	 *            - From date
	 * @param to -
	 *            To date
	 * @param ruleMapId -
	 *            rule map id
	 * @param mustBeRegistered -
	 *            boolean to indicate if user must be registered
	 * @param note -
	 *            notes
	 * @param caseAction
	 *            - action selected for changing status
	 * @return -succes/fail flag
	 */
	@Override
	public boolean tempAllow(int caseSubAction, Date from, Date to,
			Long ruleMapId, boolean mustBeRegistered, String note,
			int caseAction) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("tempAllow caseAction=" + caseAction + ", caseSubAction="
					+ caseSubAction + ", note=" + note);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		// The subaction element itself is handed to RulesUtil together with the dates, so the
		// override it creates can use the element's properties as well as its description.
		UserDefEnumElement tempAllowElement = UserDefEnum.getElement(
				caseSubActionEnum, caseSubAction);

		String description = tempAllowElement.getDescription();

		if (logger.isDebugEnabled()) {
			logger.debug("tempAllow::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		// add the overrides
		try {
			dataAccessMgr.beginSession();
			addActionLog(caseAction, note, description);

			// The override is created for the case user's external id. The log entry above is
			// written first, in the same session bracket.
			RulesUtil.getInstance().createTempAllow(
					csrCaseBean.getExtUserId(), tempAllowElement, from, to);

		} finally {
			dataAccessMgr.endSession();
		}

		return true;

	}

	/**
	 * 
	 * Creates a transaction count based temporary allow for the case user.
	 * 
	 * @param caseSubAction -
	 *            sub action selected for changing status
	 * @param maxCount -
	 *            value of Transaction counter
	 * @param ruleMapId -
	 *            rule map id
	 * @param mustBeRegistered -
	 *            boolean to indicate if user must be registered
	 * @param note -
	 *            notes
	 * @param caseAction
	 *            - action selected for changing status
	 * @return -succes/fail flag
	 */
	@Override
	public boolean tempAllow(int caseSubAction, int maxCount, Long ruleMapId,
			boolean mustBeRegistered, String note, int caseAction)
			throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("tempAllow caseAction=" + caseAction + ", caseSubAction="
					+ caseSubAction + ", note=" + note);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		// Same lookup as the date-based tempAllow. Here the element travels with maxCount, the
		// number of allowed transactions.
		UserDefEnumElement tempAllowElement = UserDefEnum.getElement(
				caseSubActionEnum, caseSubAction);

		String description = tempAllowElement.getDescription();

		if (logger.isDebugEnabled()) {
			logger.debug("tempAllow::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		// add the overrides
		try {
			dataAccessMgr.beginSession();

			addActionLog(caseAction, note, description);

			RulesUtil.getInstance().createTempAllow(
					csrCaseBean.getExtUserId(), tempAllowElement, maxCount);
		} finally {
			dataAccessMgr.endSession();
		}

		return true;
	}

	@Override
	public boolean clearTempAllow(int caseSubAction, boolean mustBeRegistered,
			String note, int caseAction) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("clearTempAllow caseAction=" + caseAction
					+ ", caseSubAction=" + caseSubAction + ", note=" + note);
		}

		String caseSubActionEnum = null;

		String description;

		// Uses the same description choice as addNote: the subaction's description when the
		// subaction is positive, otherwise the action's own.
		if (caseSubAction > 0) {
			caseSubActionEnum = actionEnum.getPropertyByElementValue(
					caseAction,
					"subactionlist");

			description = UserDefEnum.getPropertyByElementValue(
					caseSubActionEnum, caseSubAction,
					"description");

		} else {
			description = actionEnum.getElement(caseAction).getDescription();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("clearTempAllow::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		try {
			dataAccessMgr.beginSession();

			addActionLog(caseAction, note, description);

			// Clears the overrides stored for the case user's external id. The result is true
			// unless an exception is thrown.
			RulesUtil.getInstance().clearOverrides(csrCaseBean.getExtUserId());
		} finally {
			dataAccessMgr.endSession();
		}

		return true;
	}

	/** Extends the expiration date of the case */
	@Override
	public boolean extendExpiration(int caseSubAction, String note,
			int caseAction) throws Exception {

		if (logger.isDebugEnabled()) {
			logger
					.debug("extendExpiration caseAction=" + caseAction
							+ ", caseSubAction=" + caseSubAction + ", note="
							+ note);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		// The element's typevalue property holds the number of hours to extend by.
		UserDefEnumElement extendExpirationElement = UserDefEnum.getElement(
				caseSubActionEnum, caseSubAction);

		String description = extendExpirationElement.getDescription();

		if (logger.isDebugEnabled()) {
			logger.debug("extendExpiration::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		try {
			dataAccessMgr.beginSession();

			addActionLog(caseAction, note, description);

			String typeValue = extendExpirationElement.getProperty("typevalue");

			if (logger.isDebugEnabled()) {
				logger.debug("extendExpiration action::Got TypeValue = "
						+ typeValue);
			}

			// A missing or empty typevalue makes the method return false. The log entry written
			// above remains.
			if (StringUtil.isEmpty(typeValue)) {

				logger
						.error("Didn't get extension duration from properties for case subAction= "
								+ extendExpirationElement.getLocalizedName());
				return false;

			} else {

				try {
					// The new expiration counts from now, not from the old expiration. For
					// example, typevalue "48" on a case due to expire in 5 hours gives an
					// expiration 48 hours from now.
					int type_value = Integer.parseInt(typeValue);

					csrCaseBean.setExpirationTime(getExpirationTime(type_value));

					updateCaseBean(csrCaseBean);

				} catch (NumberFormatException ne) {
					logger
							.error("Got invalid extension duration for case subAction= "
									+ extendExpirationElement
											.getLocalizedName());
					return false;
				}
			}

		} finally {
			dataAccessMgr.endSession();
		}

		return true;
	}

	/**
	 * Adds the given hours to the current time with Calendar.add, which carries into days and
	 * months as needed. For example, 24 at 23:30 gives 23:30 the next day.
	 */
	private Date getExpirationTime(int durationInHrs) {
		Calendar fromCal = Calendar.getInstance();
		fromCal.add(Calendar.HOUR, durationInHrs);
		return fromCal.getTime();
	}

	/** Escalates the case by changing its type and status */
	@Override
	public boolean caseEscalation(int caseSubAction, String note, int caseAction)
			throws Exception {

		if (logger.isDebugEnabled()) {
			logger
					.debug("caseEscalation caseAction=" + caseAction
							+ ", caseSubAction=" + caseSubAction + ", note="
							+ note);
		}

		String caseSubActionEnum = actionEnum
				.getPropertyByElementValue(
						caseAction,
						"subactionlist");

		UserDefEnumElement caseEscalationElement = UserDefEnum.getElement(
				caseSubActionEnum, caseSubAction);

		String description = caseEscalationElement.getDescription();

		if (logger.isDebugEnabled()) {
			logger.debug("caseEscalation::Got case subAction enum= "
					+ caseSubActionEnum + ", description=" + description);
		}

		try {

			dataAccessMgr.beginSession();
			addActionLog(caseAction, note, description);

			// Here typevalue holds the case type to move the case to. It is parsed as an int and
			// stored as the case type, and the status becomes the "escalated" element.
			String typeValue = caseEscalationElement.getProperty("typevalue");

			if (logger.isDebugEnabled()) {
				logger.debug("caseEscalation action::Got TypeValue = "
						+ typeValue);
			}

			// An empty typevalue or one that is not a number leaves the case type and status
			// unchanged and returns false. The log entry stays.
			if (StringUtil.isEmpty(typeValue)) {

				logger
						.error("Didn't get case type from properties for case subAction= "
								+ caseEscalationElement.getLocalizedName());
				return false;

			} else {

				try {
					int type_value = Integer.parseInt(typeValue);

					csrCaseBean.setCaseType(type_value);

					csrCaseBean.setCaseStatus(statusEnum
							.getElementValue("escalated"));

					updateCaseBean(csrCaseBean);

				} catch (NumberFormatException ne) {
					logger.error("Got invalid case type for case subAction= "
							+ caseEscalationElement.getLocalizedName());
					return false;
				}
			}

		} finally {
			dataAccessMgr.endSession();
		}

		return true;
	}

	/** Add a note, no other action is performed */
	@Override
	public boolean genericAction(int caseAction, String note) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("genericAction caseAction=" + caseAction + ", note="
					+ note);
		}

		// Reads the action's "description" property directly. addNote, which also logs an action
		// without a subaction, uses the element's getDescription instead.
		String description = actionEnum.getPropertyByElementValue(caseAction,
				"description");

		addActionLog(caseAction, note, description);

		return true;
	}

	/**
	 * Every log entry also saves the case: the update time is always stamped, and the last action
	 * type changes only for actions whose trackable property is "true".
	 */
	private void addActionLog(int actionType, String note) throws Exception {

		VActionLog log = new VActionLog();

		log.setAction(actionType);
		log.setNotes(note);

		log.setSessionId(session.getSessionId());

		systemDataAccess.createVActionLog(log);

		String trackStr = actionEnum.getPropertyByElementValue(actionType,
				"trackable");
		if ("true".equals(trackStr)) {
			csrCaseBean.setLastActionType(actionType);
		}

		csrCaseBean.setUpdateTime(new Date());

		updateCaseBean(csrCaseBean);
	}

	/**
	 * Same as the two-argument form, but also stores data. The last-action loaders compare this
	 * data with subaction descriptions, so it must match those descriptions exactly for the entry
	 * to pass their filters.
	 */
	private void addActionLog(int actionType, String note, String data)
			throws Exception {

		VActionLog log = new VActionLog();

		log.setAction(actionType);
		log.setNotes(note);
		log.setData(data);
		log.setSessionId(session.getSessionId());

		systemDataAccess.createVActionLog(log);

		String trackStr = actionEnum.getPropertyByElementValue(actionType,
				"trackable");
		if ("true".equals(trackStr)) {
			csrCaseBean.setLastActionType(actionType);
		}

		csrCaseBean.setUpdateTime(new Date());

		updateCaseBean(csrCaseBean);
	}

	/**
	 * Opens its own session bracket even when the caller already holds one. The expiration rule is
	 * applied just before the case is saved.
	 */
	private void updateCaseBean(VCSRCase tmpBean) throws Exception {

		try {
			dataAccessMgr.beginSession();
			updateExpirationTime(tmpBean);
			csrDataAccess.setVCSRCase(tmpBean);

		} finally {
			dataAccessMgr.endSession();
		}
	}

	/**
	 * Changes the expiration time if case is not closed and the case type is
	 * agent and the old expiration date is in the past.
	 */
	private void updateExpirationTime(VCSRCase caseBean) {

		// A closed case keeps whatever expiration it has, including the null set by changeStatus.
		if (closedStatus == caseBean.getCaseStatus()) {
			// closed
			// do nothing
			return;
		}

		// Only agent cases whose expiration is set and already past get a fresh one. For example,
		// an agent case that expired yesterday is pushed to now plus 24 hours by default on its
		// next save. Other case types and null expirations are left unchanged.
		if (caseBean.getCaseType() == caseTypeEnum
				.getElementValue("agent")) {

			long currentTime = new Date().getTime();
			if (caseBean.getExpirationTime() != null) {
				if (caseBean.getExpirationTime().getTime() < currentTime) { // expiration
					// date
					// in
					// history

					caseBean
							.setExpirationTime(getExpirationTime(AlvotoConfig
									.getInt("customercare.case.expire.duration.in.hours",
											24)));
				}
			}
		}
	}

	/**
	 * @param groupId -
	 *            group id
	 * @return -application id to which group id belongs
	 */
	private String getApplicationId(Long groupId) throws AlvotoDBException {
		// Returns the group's external id. A missing group gives null.
		VTUserGroup vtUserGroup = trackerDataAccess.getVTUserGroup(groupId);
		if (vtUserGroup != null) {
			return vtUserGroup.getExtUserGroupId();
		}

		return null;
	}

	/**
	 * Gets VCryptUser object using case ext user id
	 * 
	 * @return - VCryptUser object
	 */
	private VCryptUser getVCryptUser() throws AlvotoDBException {
		// Queries again on every call. Nothing is cached, so each reset method sees the current
		// stored user.
		return userDataAccess.getVCryptUserByExtUserId(csrCaseBean
				.getExtUserId());
	}

	/**
	 * Gets vt object using case ext user id
	 * 
	 * @return - VTUser object
	 */
	private VTUser getVTUser() throws AlvotoDBException {
		// Also uncached. Several methods call this as well as getVCryptUser for the same ext user
		// id.
		return trackerDataAccess.getVTUserByExtUserId(csrCaseBean
				.getExtUserId());
	}

	/** Retrieves last online session details */
	@Override
	public boolean getLastOnlineSessionDetails() {
		// reset old values
		lastOnlineAction = null;
		// Every field is reset first, so a failed or empty lookup leaves the defaults. The method
		// returns false only when no VCryptUser exists; errors are logged and true is still
		// returned.
		lastSessionDate = null;
		questionStatus = USER_QUESTION_STATUS_NOT_SET;
		imageStatus = USER_IMAGE_STATUS_NOT_SET;
		phraseStatus = USER_PHRASE_STATUS_NOT_SET;
		isUserRegistered = AlvotoConfig
				.getLocalized("oaam.generic.no");

		if (logger.isDebugEnabled()) {
			logger.debug("getLastOnlineSessionDetails():: reset::"
					+ " lastOnlineAction= " + lastOnlineAction
					+ ", lastSessionDate= " + lastSessionDate
					+ ", questionStatus= " + questionStatus + ", imageStatus= "
					+ imageStatus + ", phraseStatus= " + phraseStatus
					+ ", isUserRegistered= " + isUserRegistered);
		}

		try {
			dataAccessMgr.beginSession();

			VCryptUser vUser = getVCryptUser();
			if (vUser == null) {
				return false;
			}

			questionStatus = vUser.getQuestionStatus();
			imageStatus = vUser.getImageStatus();
			phraseStatus = vUser.getPhraseStatus();

			// The registered flag is derived from the user status value alone. Any other status
			// leaves the localized no.
			if (vUser.getStatus() == 2) {
				// user is registered
				isUserRegistered = AlvotoConfig
						.getLocalized("oaam.generic.yes");
			}

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			String queryStr = "select userNodeLog from VCryptTrackerUserNodeLog userNodeLog";

			// The node log is matched on the user's external id value. Rows are ordered by
			// userNodeLogId, and setMaxRows(1) keeps only the first.
			dbQuery.addCompare("userNodeLog.userId",
					1, vUser
							.getExternalUserId());

			dbQuery.addOrderBy("userNodeLog.userNodeLogId",
					false);

			dbQuery.setQueryString(queryStr);

			dbQuery.setMaxRows(1);

			List returnList = dataAccessMgr.executeDBQuery(dbQuery);

			// With no node log rows, the last session date and action stay null while the statuses
			// above are kept.
			if (returnList != null && returnList.size() > 0) {

				VCryptTrackerUserNodeLog userNodeLog = (VCryptTrackerUserNodeLog) returnList
						.get(0);

				lastSessionDate = userNodeLog.getCreateTime();

				// fall back to the pre auth action if there is no post auth
				// action
				lastOnlineAction = userNodeLog.getPostAuthAction();
				if (StringUtil.isEmpty(lastOnlineAction)) {
					lastOnlineAction = userNodeLog.getPreAuthAction();
				}
			}

		} catch (Exception e) {
			logger.error("Unable to get last online session details.", e);
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (AlvotoDBException ex) {
				logger.error("Unable to get last online session details.", ex);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("getLastOnlineSessionDetails():: lastOnlineAction= "
					+ lastOnlineAction + ", lastSessionDate= " + lastSessionDate
					+ ", questionStatus= " + questionStatus + ", imageStatus= "
					+ imageStatus + ", phraseStatus= " + phraseStatus
					+ ", isUserRegistered= " + isUserRegistered);
		}

		return true;
	}

	/** Retrieves last case action details */
	@Override
	public boolean getLastCaseActionDetails(HttpServletRequest request) {
		// reset old values
		lastCaseActionDate = null;
		lastCaseSubAction = null;
		lastCaseAction = -1;

		if (logger.isDebugEnabled()) {
			logger.debug("getLastCaseActionDetails():: reset::"
					+ " lastCaseAction= " + lastCaseAction
					+ ", lastCaseSubAction= " + lastCaseSubAction
					+ ", lastCaseActionDate= " + lastCaseActionDate);
		}

		// Without a loaded case, false is returned, with the three fields already reset.
		if (csrCaseBean == null) {
			return false;
		}

		try {
			dataAccessMgr.beginSession();

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			// Joins action logs to this case through the session map. Every log written under any
			// session mapped to the case is a candidate, and only the first row after ordering by
			// log id is kept.
			String queryStr = "select actionLog from VActionLog actionLog, VCaseActionLogSessionMap logMap, VActionLogSession sessionLog";

			dbQuery.addCompare("logMap.caseId",
					1, csrCaseBean
							.getCaseId());
			dbQuery.addCompareAttributes("logMap.sessionId",
					1, "actionLog.sessionId");
			dbQuery.addCompareAttributes("logMap.sessionId",
					1, "sessionLog.sessionId");

			dbQuery.addOrderBy("actionLog.logId",
					false);

			dbQuery.setQueryString(queryStr);

			dbQuery.setMaxRows(1);

			// The admin's audit session is read from the request. If it is missing, false is
			// returned before any query runs.
			VActionLogSession auditLogSession = AlvotoWebAccessHelper
					.getVCryptLogSession(request);

			if (auditLogSession == null) {
				logger
						.error("getLastCaseActionDetails(): Audit VActionLogSession not found in HTTPSession");
				return false;
			}

			String ccLoginId = auditLogSession.getAdminLoginId();

			// For a known admin, the query is limited to actions that are displayable, trackable
			// and writable by this admin. Each such action contributes one condition list: a match
			// on the action value and, when the action has a readable subaction enum, a match of
			// the log data against the descriptions of subactions the admin can write.
			if (ccLoginId != null) {
				// Create a condition that only allows access to those actions
				// for which the user has
				// read write and display access
				if (logger.isDebugEnabled()) {
					logger.debug("Adding access control conditions");
				}
				Enumeration actionTypeEnums = actionEnum.getEnumElements();
				AlvotoConditionList allowedList = null;
				while (actionTypeEnums.hasMoreElements()) {
					UserDefEnumElement action = (UserDefEnumElement) actionTypeEnums
							.nextElement();
					String accessPerm = action
							.getProperty("access");
					String displayProp = action
							.getProperty("display");
					String trackableProp = action
							.getProperty("trackable");
					if (AlvotoWebAccessHelper.checkAccessForResource(request,
							accessPerm, "w")
							&& "true".equals(displayProp)
							&& "true".equals(trackableProp)) {
						AlvotoConditionList actionExpList = new AlvotoConditionList(
								100);
						AlvotoConditionExpr actionExp = new AlvotoConditionExpr(
								100);
						actionExp.addCompare("actionLog.action",
								1,
								new Integer(action.getValue()));

						actionExpList.add(actionExp);
						String subActionEnum = action
								.getProperty("subactionlist");
						Enumeration subEnums = null;
						if (subActionEnum != null
								&& !StringUtil.isEmpty(subActionEnum)) {
							// A subaction enum that cannot be loaded is logged at debug level. The
							// action is then added with its value condition alone.
							try {
								subEnums = UserDefEnum
										.getEnumElements(subActionEnum);
							} catch (Exception e) {
								if (logger.isDebugEnabled()) {
									logger
											.debug("Unable to find enum for subaction: "
													+ subActionEnum);
								}
							}
						}
						if (subEnums != null) {
							if (logger.isDebugEnabled()) {
								logger.debug("Checking subaction: "
										+ subActionEnum);
							}
							AlvotoConditionExpr subActionExp = null;
							while (subEnums.hasMoreElements()) {
								UserDefEnumElement subAction = (UserDefEnumElement) subEnums
										.nextElement();
								String subAccessPerm = subAction
										.getProperty("access");
								if (AlvotoWebAccessHelper
										.checkAccessForResource(request,
												subAccessPerm,
												"w")) {
									// add the subaction too
									if (subActionExp == null) {
										subActionExp = new AlvotoConditionExpr(
												101);

									}
									String desc = subAction.getDescription();

									// Subaction entries are matched on the description text stored
									// as the log's data, so the text given to addActionLog must
									// equal these descriptions.
									subActionExp
											.addCompare(
													"actionLog.data",
													1,
													desc); // only comparing text
									// description
								}
							}
							if (subActionExp != null) {
								if (logger.isDebugEnabled()) {
									logger.debug("Adding condition to query");
								}

								actionExpList.add(subActionExp);
							}
						}
						if (allowedList == null) {
							if (logger.isDebugEnabled()) {
								logger
										.debug("Creating allowed logs condition list");
							}
							allowedList = new AlvotoConditionList(
									101);
						}

						allowedList.add(actionExpList);
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("Permission denied: " + accessPerm);
						}
					}
				}
				// If no action passes the checks, false is returned without a query and the fields
				// stay reset.
				if (allowedList == null) {
					if (logger.isDebugEnabled()) {
						logger
								.debug("No permissions are allowed for user "
										+ ccLoginId
										+ ". Returning empty list.");
					}
					return false;
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Adding allowed list condition to query");
				}
				// Without an admin login id this block is skipped entirely, and the query runs
				// with no action filter.
				dbQuery.addCondition(allowedList,
						100);
			}

			List returnList = dataAccessMgr.executeDBQuery(dbQuery);

			// The first row fills the three fields. No row leaves them reset, and the method still
			// returns true, as it does after a logged exception.
			if (returnList != null && returnList.size() > 0) {

				VActionLog actionLog = (VActionLog) returnList.get(0);

				lastCaseActionDate = actionLog.getCreateTime();
				lastCaseAction = actionLog.getAction();
				lastCaseSubAction = actionLog.getData();

			}

		} catch (Exception e) {
			logger.error("Unable to get last case action details.", e);
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (AlvotoDBException ex) {
				logger.error("Unable to get last case action details.", ex);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("getLastCaseActionDetails()::"
							+ "lastCaseAction= " + lastCaseAction
							+ ", lastCaseSubAction= " + lastCaseSubAction
							+ ", lastCaseActionDate= " + lastCaseActionDate);
		}

		return true;
	}

	/** Retrieves last case action details over all cases of the user */
	@Override
	public boolean getLastGlobalCaseActionDetails(HttpServletRequest request) {
		// reset old values
		lastGlobalCaseActionDate = null;
		lastGlobalCaseSubAction = null;
		lastGlobalCaseAction = -1;

		if (logger.isDebugEnabled()) {
			logger.debug("getLastGlobalCaseActionDetails():: reset::"
					+ " lastGlobalCaseAction= " + lastGlobalCaseAction
					+ ", lastGlobalCaseSubAction= "
					+ lastGlobalCaseSubAction + ", lastGlobalCaseActionDate= "
					+ lastGlobalCaseActionDate);
		}

		// Same as getLastCaseActionDetails, but the logs come from every case with the same ext
		// user id and case type, not only this case.
		if (csrCaseBean == null) {
			return false;
		}

		try {
			dataAccessMgr.beginSession();

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			String queryStr = "select actionLog from VActionLog actionLog, VCaseActionLogSessionMap logMap, VActionLogSession sessionLog, VCSRCase caseObj";

			dbQuery.addCompareAttributes("logMap.caseId",
					1, "caseObj.caseId");
			dbQuery.addCompareAttributes("logMap.sessionId",
					1, "actionLog.sessionId");
			dbQuery.addCompareAttributes("logMap.sessionId",
					1, "sessionLog.sessionId");

			// These two filters widen the search to all of the user's cases of this case type,
			// joined through caseObj.
			dbQuery.addCompare("caseObj.extUserId",
					1, csrCaseBean
							.getExtUserId());

			dbQuery.addCompare("caseObj.caseType",
					1, new Integer(
							csrCaseBean.getCaseType()));

			dbQuery.addOrderBy("actionLog.logId",
					false);

			dbQuery.setQueryString(queryStr);

			dbQuery.setMaxRows(1);

			// The access filter below is built exactly as in getLastCaseActionDetails.
			VActionLogSession auditLogSession = AlvotoWebAccessHelper
					.getVCryptLogSession(request);

			if (auditLogSession == null) {
				logger
						.error("getLastGlobalCaseActionDetails(): Audit VActionLogSession not found in HTTPSession");
				return false;
			}

			String ccLoginId = auditLogSession.getAdminLoginId();

			if (ccLoginId != null) {
				// Create a condition that only allows access to those actions
				// for which the user has
				// read write and display access
				if (logger.isDebugEnabled()) {
					logger.debug("Adding access control conditions");
				}
				Enumeration actionTypeEnums = actionEnum.getEnumElements();
				AlvotoConditionList allowedList = null;
				while (actionTypeEnums.hasMoreElements()) {
					UserDefEnumElement action = (UserDefEnumElement) actionTypeEnums
							.nextElement();
					String accessPerm = action
							.getProperty("access");
					String displayProp = action
							.getProperty("display");
					String trackableProp = action
							.getProperty("trackable");
					if (AlvotoWebAccessHelper.checkAccessForResource(request,
							accessPerm, "w")
							&& "true".equals(displayProp)
							&& "true".equals(trackableProp)) {
						AlvotoConditionList actionExpList = new AlvotoConditionList(
								100);
						AlvotoConditionExpr actionExp = new AlvotoConditionExpr(
								100);
						actionExp.addCompare("actionLog.action",
								1,
								new Integer(action.getValue()));

						actionExpList.add(actionExp);
						String subActionEnum = action
								.getProperty("subactionlist");
						Enumeration subEnums = null;
						if (subActionEnum != null
								&& !StringUtil.isEmpty(subActionEnum)) {
							try {
								subEnums = UserDefEnum
										.getEnumElements(subActionEnum);
							} catch (Exception e) {
								if (logger.isDebugEnabled()) {
									logger
											.debug("Unable to find enum for subaction: "
													+ subActionEnum);
								}
							}
						}
						if (subEnums != null) {
							if (logger.isDebugEnabled()) {
								logger.debug("Checking subaction: "
										+ subActionEnum);
							}
							AlvotoConditionExpr subActionExp = null;
							while (subEnums.hasMoreElements()) {
								UserDefEnumElement subAction = (UserDefEnumElement) subEnums
										.nextElement();
								String subAccessPerm = subAction
										.getProperty("access");
								if (AlvotoWebAccessHelper
										.checkAccessForResource(request,
												subAccessPerm,
												"w")) {
									// add the subaction too
									if (subActionExp == null) {
										subActionExp = new AlvotoConditionExpr(
												101);

									}
									String desc = subAction.getDescription();

									subActionExp
											.addCompare(
													"actionLog.data",
													1,
													desc); // only comparing text
									// description
								}
							}
							if (subActionExp != null) {
								if (logger.isDebugEnabled()) {
									logger.debug("Adding condition to query");
								}

								actionExpList.add(subActionExp);
							}
						}
						if (allowedList == null) {
							if (logger.isDebugEnabled()) {
								logger
										.debug("Creating allowed logs condition list");
							}
							allowedList = new AlvotoConditionList(
									101);
						}

						allowedList.add(actionExpList);
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("Permission denied: " + accessPerm);
						}
					}
				}
				if (allowedList == null) {
					if (logger.isDebugEnabled()) {
						logger
								.debug("No permissions are allowed for user "
										+ ccLoginId
										+ ". Returning empty list.");
					}
					return false;
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Adding allowed list condition to query");
				}
				dbQuery.addCondition(allowedList,
						100);
			}

			List returnList = dataAccessMgr.executeDBQuery(dbQuery);

			if (returnList != null && returnList.size() > 0) {

				VActionLog actionLog = (VActionLog) returnList.get(0);

				lastGlobalCaseActionDate = actionLog.getCreateTime();
				lastGlobalCaseAction = actionLog.getAction();
				lastGlobalCaseSubAction = actionLog.getData();

			}

		} catch (Exception e) {
			logger.error("Unable to get last case action details.", e);
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (AlvotoDBException ex) {
				logger.error("Unable to get last case action details.", ex);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("getLastGlobalCaseActionDetails():: lastGlobalCaseAction= "
					+ lastGlobalCaseAction
					+ ", lastGlobalCaseSubAction= "
					+ lastGlobalCaseSubAction
					+ ", lastGlobalCaseActionDate= "
					+ lastGlobalCaseActionDate);
		}

		return true;
	}

	/** Retrieves temp allow override details */
	@Override
	public boolean getTempAllowDetails() {

		// reset old values
		isTempAllowActive = false;
		tempAllowExpireDate = null;

		if (logger.isDebugEnabled()) {
			logger.debug("getTempAllowDetails():: reset:: " + "isTempAllowActive= "
					+ isTempAllowActive + ", tempAllowExpireDate= "
					+ tempAllowExpireDate);
		}

		// The flag becomes true only when getVRuleOverRide returns an override, and the expiry
		// date is then copied from it.
		if (csrCaseBean == null) {
			return false;
		}

		VRuleOverRide ruleOverride = getVRuleOverRide();

		if (ruleOverride != null) {

			isTempAllowActive = true;
			tempAllowExpireDate = ruleOverride.getAllowToTime();

			return true;
		}

		return false;
	}

	/**
	 * 
	 * @return - null if no active ruleOverride is found else return object
	 */
	public VRuleOverRide getVRuleOverRide() {

		// Only the single first override row for this user, ordered by create time, is examined.
		// If that row is inactive, used up or expired, null is returned even when another row
		// would qualify.
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			dbQuery
					.setQueryString("select ruleOverride from VRuleOverRide ruleOverride");

			dbQuery.addCompare("ruleOverride.objectType",
			1, new Integer(userType));

			dbQuery.addCompare("ruleOverride.objectValue",
					1, csrCaseBean
							.getExtUserId());

			dbQuery.addOrderBy("ruleOverride.createTime",
					false);
			dbQuery.setMaxRows(1);
			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			logger.info("Got rule override return list: " + retList);

			if (retList == null || retList.size() == 0) {
				return null;
			}

			VRuleOverRide overRide = (VRuleOverRide) retList.get(0);
			// if status not active return null
			if (overRide.getObjectStatus() != 1) {
				return null;
			}

			// if it is based on Count and count is exceeded return null;
			if (overRide.getOverRideType() == OVERRIDE_COUNT
					&& overRide.getMaxCountAllowed() <= overRide
							.getUsed_count()) {
				return null;
			}

			// if it is based on Time and time is expired return null;
			if (overRide.getAllowToTime() != null
					&& overRide.getAllowToTime().getTime() < new Date()
							.getTime()) {
				return null;
			}

			return overRide;

		} catch (Exception ex) {
			logger
					.error("Error while getting OverRide for case="
							+ csrCaseBean);
			return null;
		}

	}

	/** Gets if user is registered flag */
	@Override
	public String getIsUserRegistered() {
		return isUserRegistered;
	}

	/** Gets image status value */
	@Override
	public int getImageStatus() {
		return imageStatus;
	}

	/** Gets phrase status value */
	@Override
	public int getPhraseStatus() {
		return phraseStatus;
	}

	/** Gets personalization status value */
	@Override
	public int getPersonalizationStatus() {
		// If either the image or the phrase is not set, the image not-set value is returned. For
		// example, an image that is set with a phrase that is not set still gives
		// USER_IMAGE_STATUS_NOT_SET; otherwise the image status is returned.
		if (imageStatus == USER_IMAGE_STATUS_NOT_SET
				|| phraseStatus == USER_PHRASE_STATUS_NOT_SET) {
			return USER_IMAGE_STATUS_NOT_SET;
		} else {
			return imageStatus;
		}
	}

	/** Gets question status value */
	@Override
	public int getQuestionStatus() {
		return questionStatus;
	}

	/** Gets last online action */
	@Override
	public String getLastOnlineAction() {
		return lastOnlineAction;
	}

	/** Gets last session date */
	@Override
	public Date getLastSessionDate() {
		return lastSessionDate;
	}

	/** Gets last case action */
	@Override
	public int getLastCaseAction() {
		return lastCaseAction;
	}

	/** Gets last case sub action */
	@Override
	public String getLastCaseSubAction() {
		return lastCaseSubAction;
	}

	/** Gets last case action date */
	@Override
	public Date getLastCaseActionDate() {
		return lastCaseActionDate;
	}

	/** Gets last global case action */
	@Override
	public int getLastGlobalCaseAction() {
		return lastGlobalCaseAction;
	}

	/** Gets last global case sub action */
	@Override
	public String getLastGlobalCaseSubAction() {
		return lastGlobalCaseSubAction;
	}

	/** Gets last global case action date */
	@Override
	public Date getLastGlobalCaseActionDate() {
		return lastGlobalCaseActionDate;
	}

	/** Returns temp allow expiration date */
	@Override
	public Date getTempAllowExpireDate() {
		return tempAllowExpireDate;
	}

	/** Returns temp allow active status */
	@Override
	public boolean isTempAllowActive() {
		return isTempAllowActive;
	}

	/**
	 * @return applicationId
	 */
	@Override
	public String getApplicationId() {
		return applicationId;
	}
}
