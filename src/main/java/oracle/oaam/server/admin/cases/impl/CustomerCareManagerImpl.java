/*
 * Implements the admin-side customer-care case API. It creates cases, loads case details, changes
 * status and severity, links and unlinks tracker sessions, searches cases and their related cases
 * and sessions, reads the case action log, and runs case actions such as temporary allows, resets
 * and challenge questions. Each public method validates its arguments, works through static
 * data-access objects resolved once by the constructor, and answers with an OARMResponse that
 * holds either a result object or messages; exceptions become DB_ERROR or SYSTEM_ERROR messages.
 * Every state change is recorded as a VActionLog row inside a VActionLogSession mapped to the
 * case, and updateCase stamps the update time and may recompute the expiration before saving.
 * loadCaseData and loadCasesData turn VCSRCase rows into CaseData, and the group-filter helpers
 * narrow queries for access-controlled roles to their organisations.
 */
package oracle.oaam.server.admin.cases.impl;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.bean.VAdminUserGroup;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;
import com.alvoto.vcrypt.bean.VCaseMap;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import java.util.ArrayList;
import java.util.Iterator;
import oracle.oaam.server.admin.cases.data.LinkedSession;
import oracle.oaam.server.admin.cases.request.LinkedSessionsQuery;
import oracle.oaam.server.admin.cases.request.RelatedCasesQuery;
import oracle.oaam.server.admin.common.data.OARMTrackerUserNodeLog;
import oracle.oaam.server.admin.helper.UserHelper;
import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityRelDTO;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;
import java.util.Arrays;
import java.util.Set;
import oracle.oaam.server.admin.cases.request.RelatedSessionsQuery;
import oracle.oaam.server.admin.common.data.OARMTransactionInfo;
import oracle.oaam.server.admin.common.data.OARMTrxDef;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.usermanager.data.UserSessionData;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.vcrypt.bean.VActionLogSession;
import java.util.Collections;
import java.util.Date;
import oracle.oaam.server.admin.cases.request.SearchCasesQuery;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.util.OARMQueryConverter;
import com.alvoto.vcrypt.bean.VActionLog;
import oracle.oaam.server.admin.cases.data.CaseActionLog;
import oracle.oaam.server.admin.cases.request.ActionLogsQuery;
import com.alvoto.vcrypt.bean.VCaseActionLogSessionMap;
import com.alvoto.vcrypt.customercare.CaseActions;
import com.alvoto.vcrypt.customercare.data.CaseBean;
import oracle.oaam.server.admin.cases.request.CaseUserLoginsQuery;
import oracle.oaam.server.admin.context.OARMSessionContext;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.intf.ServerAdminFactoryIntf;
import oracle.oaam.server.admin.intf.UserManager;
import oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery;
import com.alvoto.vcrypt.bean.VRuleOverRide;
import com.alvoto.vcrypt.customercare.util.CaseUtil;
import oracle.oaam.server.admin.common.data.OARMUser;
import oracle.oaam.server.admin.common.datafactory.SessionDataFactory;
import oracle.oaam.server.admin.detail.data.OARMUserProfileData;
import oracle.oaam.server.admin.util.OARMEnumConstants;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.bean.VTUserSession;
import com.alvoto.vcrypt.customercare.data.CaseChallengeQuestion;
import com.alvoto.vcrypt.auth.impl.VCryptAuthImpl;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.deviceId.DeviceData;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.RuleProcessor;
import com.alvoto.vcrypt.tracker.rules.impl.VCryptTrackerSessionImpl;
import com.alvoto.common.util.DateUtil;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import java.util.Calendar;
import oracle.oaam.server.admin.common.data.OARMAlert;
import oracle.oaam.server.admin.common.data.OARMCity;
import oracle.oaam.server.admin.common.data.OARMCountry;
import oracle.oaam.server.admin.common.data.OARMLocationData;
import oracle.oaam.server.admin.common.data.OARMState;
import oracle.oaam.server.admin.common.data.OARMTrackerNode;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.vcrypt.customercare.impl.CaseManagerImpl;
import com.alvoto.vcrypt.customercare.util.CaseException;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import java.util.Enumeration;

/**
 * Every field of the class is static, so all instances share the same data-access objects, enums
 * and caches. An instance carries no state of its own beyond what AdminRequestProcessor provides,
 * and any instance can serve any request once the first successful constructor call has filled the
 * shared fields.
 */
public class CustomerCareManagerImpl extends AdminRequestProcessor implements CustomerCareManager {

	/**
	 * Logger for this class
	 */
	private static Logger logger = Logger.getLogger(CustomerCareManagerImpl.class);

	/**
	 * Becomes true only after every lookup in the constructor has succeeded. The constructor reads
	 * it once outside the lock and once inside, so only one thread runs the initialisation at a
	 * time. While it stays false, each new instance repeats the whole initialisation, which lets a
	 * later construction recover from an earlier failure.
	 */
	private static boolean initDone = false;

	/** the data access object for cases */
	private static VCryptCSRDataAccess caseDataAccess = null;
	/**
	 * These data-access objects start as null and are assigned by the constructor. Every method in
	 * this class reaches the database either through one of them or through getDataAccessMgr(), so
	 * they must be set before any request method is called.
	 */
	private static VCryptSystemDataAccess systemDataAccess = null;
	private static VCryptUserDataAccess userDataAccess = null;
	private static VCryptTrackerDataAccess trackerDataAccess = null;
	private static VCryptLocationDataAccess locationDataAccess = null;
	private static VCryptAlertDataAccess alertDataAccess = null;

	/**
	 * Enums are looked up by name once in the constructor. statusEnum and dispositionEnum supply
	 * the pending values given to new cases. actionEnum maps action names such as createcase,
	 * accesscase, statuschange or updatecase to the integer stored in each action log row.
	 * caseTypeEnum tells agent cases from csr cases and holds per-type properties such as
	 * availableactions and showLastCaseAction.
	 */
	private static UserDefEnum severityEnum = null;
	private static UserDefEnum statusEnum = null;
	private static UserDefEnum caseTypeEnum = null;
	private static UserDefEnum actionEnum = null;
	private static UserDefEnum dispositionEnum = null;
	private static UserDefEnum actionLogSessionTypeEnum = null;
	private static UserDefEnum profileTypeEnum = null;
	private static UserDefEnum authStatusEnum = null;

	/**
	 * Cache of sub-action enums keyed by enum name, filled lazily by
	 * getActionEnumFromEnumOrDescription. A name whose lookup returned null is stored with a null
	 * value, so containsKey is true for it and later calls return -1 at once without repeating the
	 * lookup.
	 */
	private static Map<String, UserDefEnum> caseSubActionEnumMap = new HashMap<>();
	/**
	 * Shared authentication facade, obtained when the class loads. checkChallengeQuestionResponse
	 * uses it to check an answer, and getChallengeQuestion uses it to fetch the user's current
	 * secret question.
	 */
	private static VCryptAuth vcryptAuthUtil = VCryptAuthUtil.getVCryptAuthInstance();
	/**
	 * Integer value of the customercare element of tracker.challenge.channel.enum. It is computed
	 * when the class loads and passed as the channel with every challenge answer checked for a
	 * case.
	 */
	private static final Integer customerCareChallengeChannel = new Integer(UserDefEnum.getEnum("tracker.challenge.channel.enum")
			.getElementValue("customercare"));

	/**
	 * Size cap for the IN-style lookups, read from customercare.db.maxelementsforin with 1000 as
	 * the default. buildRelatedCasesQuery keeps only this many session ids, and getRelatedSessions
	 * limits its alert and transaction request-id lookups to this many rows.
	 */
	private static final AlvotoPropertyInt maxElementsForIn = new AlvotoPropertyInt("customercare.db.maxelementsforin", 1000);

	/**
	 * Row limit for the related-cases query, read from customercare.db.related.data.records.
	 * buildRelatedCasesQuery applies it only when it is positive, so the default of -1 leaves that
	 * query without a row limit.
	 */
	private static final AlvotoPropertyInt maxRelatedDataRecords = new AlvotoPropertyInt("customercare.db.related.data.records", -1);

	public static final int LOGIN_RUNTIME = -1;

	/**
	 * Resolves the shared data-access objects and enums once per class, using a check of initDone
	 * outside and inside a lock on the class object. Any exception is logged and swallowed,
	 * leaving initDone false; fields assigned before the failure keep their values, and the next
	 * construction tries all of them again.
	 */
	public CustomerCareManagerImpl() {
		if (!initDone) {
			synchronized (CustomerCareManagerImpl.class) {
				if (!initDone) {
					try {
						caseDataAccess = getDataAccessMgr().getVCryptCSRDataAccess();
						systemDataAccess = getDataAccessMgr().getVCryptSystemDataAccess();
						userDataAccess = getDataAccessMgr().getVCryptUserDataAccess();
						trackerDataAccess = getDataAccessMgr().getVCryptTrackerDataAccess();
						locationDataAccess = getDataAccessMgr().getVCryptLocationDataAccess();
						alertDataAccess = getDataAccessMgr().getVCryptAlertDataAccess();

						actionEnum = UserDefEnum.getEnum("customercare.case.actiontype.enum");
						severityEnum = UserDefEnum.getEnum("customercare.case.severity.enum");
						statusEnum = UserDefEnum.getEnum("customercare.case.status.enum");
						caseTypeEnum = UserDefEnum.getEnum("customercare.case.type.enum");

						actionLogSessionTypeEnum = UserDefEnum.getEnum("alvoto.action.log.session.type.enum");
						dispositionEnum = UserDefEnum.getEnum("customercare.case.disposition.enum");
						profileTypeEnum = UserDefEnum.getEnum("profile.type.enum");

						authStatusEnum = UserDefEnum.getEnum("auth.status.enum");

						// Set as the last step so that a failure in any lookup above leaves the
						// class marked as not initialised.
						initDone = true;
					} catch (Exception e) {
						logger.error("Failed to initialize", e);
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@AuditInfo(event = AuditEvent.CreateCSRCase, inputMappings = {
			@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "caseType", attributeName = EventAttribute.CaseType),
			@AuditAttributeToParameterMapping(parameterIndex = 2, parameterValueDescriptor = "applicationName", attributeName = EventAttribute.UserGroupName),
			@AuditAttributeToParameterMapping(parameterIndex = 3, parameterValueDescriptor = "loginId", attributeName = EventAttribute.LoginId),
			@AuditAttributeToParameterMapping(parameterIndex = 4, parameterValueDescriptor = "severity", attributeName = EventAttribute.CaseSeverity),
			@AuditAttributeToParameterMapping(parameterIndex = 5, parameterValueDescriptor = "description", attributeName = EventAttribute.Description) }, outputMappings = @AuditAttributeToOutputMapping(attributeName = EventAttribute.CaseId, valueDescriptor = "output.object.caseId"))
	public OARMResponse<CaseData> createCustomerCareCase(OARMClientContext context,
			Integer caseType, String applicationName, String loginId, int severity,
			String description) {

		String funcName = "createCSRCase";
		OARMResponse<CaseData> retValue = null;
		CaseData caseData = null;

		if (logger.isDebugEnabled()) {
			logger.debug("createCSRCase, context = [" + context + "], applicationName = ["
					+ applicationName + "], loginId = [" + loginId + "], sevrity = [" + severity
							+ "], description = [" + description + "]");
		}

		try {
			// An agent case with an empty application name or login id is created without a user:
			// it is passed to the extUserId overload with a null external user id. Every other
			// request, including any CSR case, needs a tracker user found by application name and
			// login id.
			if ((isAgentCase(caseType)) && ((StringUtil.isEmpty(applicationName)) || (StringUtil.isEmpty(loginId)))) {
				retValue = createCustomerCareCase(context, caseType, null, severity, description);
			} else {

				// Resolves the tracker user from the external group id and the login id. The case
				// itself stores the user's external user id, which the extUserId overload then
				// uses to find the authentication user.
				VTUser vtUser = trackerDataAccess.getVTUserByExtGroupIdAndLoginId(applicationName, loginId);
				if (vtUser == null) {
					logger.error("createCSRCase, User not found for applicationName = ["
							+ applicationName + "], loginId = [" + loginId + "]");

					OARMMessage msg = getMessage(OARMConstants.Message.LOGIN_NOT_FOUND, new String[] { applicationName, loginId });
					retValue = new OARMResponse<>(context, msg);
				} else {
					retValue = createCustomerCareCase(context, caseType,
							vtUser.getExtUserId(), severity, description);
				}
			}

			// caseData is read here only for the exit debug log; the response from the delegated
			// call is returned as it is.
			if (retValue != null) {
				caseData = retValue.getObject();
			}

		} catch (AlvotoDBException dbe) {
			logger.error(
					"createCSRCase(): Encountered exception while creating the case data. Exception message = ["
							+ dbe.getMessage() + "]", dbe);

			retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
		} catch (Exception e) {
			logger.error(
					"createCSRCase(): Encountered exception while creating the case data. Exception message = ["
							+ e.getMessage() + "]", e);

			retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if (logger.isDebugEnabled()) {
			logger.debug("createCSRCase, Returning OARMResponse = [" + retValue + "], context = ["
					+ context + "], caseData = [" + caseData + "]");
		}

		return retValue;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@AuditInfo(event = AuditEvent.CreateCSRCase, inputMappings = {
			@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "caseType", attributeName = EventAttribute.CaseType),
			@AuditAttributeToParameterMapping(parameterIndex = 2, parameterValueDescriptor = "extUserId", attributeName = EventAttribute.UserIds),
			@AuditAttributeToParameterMapping(parameterIndex = 3, parameterValueDescriptor = "severity", attributeName = EventAttribute.CaseSeverity),
			@AuditAttributeToParameterMapping(parameterIndex = 4, parameterValueDescriptor = "description", attributeName = EventAttribute.Description) }, outputMappings = @AuditAttributeToOutputMapping(attributeName = EventAttribute.CaseId, valueDescriptor = "output.object.caseId"))
	public OARMResponse<CaseData> createCustomerCareCase(OARMClientContext context,
			Integer caseType, String extUserId, int severity, String description) {

		OARMResponse<CaseData> retValue = null;

		if (logger.isDebugEnabled()) {
			logger.debug("Enter: createCSRCase()  context = [" + context + "], extUserId = ["
					+ extUserId + "], severity = [" + severity + "], description = [" + description
							+ "]");
		}

		CaseData caseData = null;

		try {
			// Looks up the authentication user by external id. Its group supplies the application
			// name that the private overload tests against the caller's organisation list before
			// anything is written.
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(extUserId);
			if (vcryptUser != null) {
				// Any caseType other than the agent element of customercare.case.type.enum,
				// including null, produces a CSR case, because isAgentCase returns false for null.
				int caseTypeInt = isAgentCase(caseType) ?  CaseConstants.CASE_AGENT_TYPE
						:CaseConstants.CASE_CSR_TYPE;

				// When the user's group is not in the cache, applicationName stays null, and that
				// null is what the private overload's access check looks for in an
				// access-controlled caller's organisation list.
				VTUserGroup group = VCryptCacheUtil.getInstance().getVTUserGroup(vcryptUser.getGroupId());
				String applicationName = null;
				if (group != null) {
					applicationName = group.getExtUserGroupId();
				}
				retValue = createCustomerCareCase(context, vcryptUser, applicationName, caseTypeInt, severity, description);

			} else {
				logger
				.error("createCSRCase(): User not found for extUserId = [" + extUserId
						+ "]");
				retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.USER_NOT_FOUND, new String[] { extUserId }));
			}
		} catch (AlvotoDBException dbe) {
			rollBackTransaction("createCSRCase()");
			logger.error("createCSRCase(): Encountered exception while creating the case data. Exception message = ["
					+ dbe.getMessage() + "]", dbe);

			retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
		} catch (Exception e) {
			rollBackTransaction("createCSRCase()");
			logger.error("createCSRCase(): Encountered exception while creating the case data. Exception message = ["
					+ e.getMessage() + "]", e);
			retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Exit: createCase()  Returning OARMResponse = [" + retValue + "], context = ["
					+ context + "], caseData = [" + caseData + "]");
		}

		return retValue;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@AuditInfo(event = AuditEvent.CreateCSRCase, inputMappings = {
			@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "applicationName", attributeName = EventAttribute.UserGroupName),
			@AuditAttributeToParameterMapping(parameterIndex = 2, parameterValueDescriptor = "severity", attributeName = EventAttribute.CaseSeverity),
			@AuditAttributeToParameterMapping(parameterIndex = 3, parameterValueDescriptor = "description", attributeName = EventAttribute.Description) }, outputMappings = @AuditAttributeToOutputMapping(attributeName = EventAttribute.CaseId, valueDescriptor = "output.object.caseId"))
	public OARMResponse<CaseData> createCustomerCareCase(OARMClientContext context,
			String applicationName, int severity, String description) {
		OARMResponse<CaseData> retValue = null;
		if (logger.isDebugEnabled()) {
			logger.debug("Enter: createCustomerCareCase()  context = [" + context + "], ApplicationName = ["
					+ applicationName + "], severity = [" + severity + "], description = ["+ description + "]");
		}
		CaseData caseData = null;
		try {
			// This overload always creates an agent case with no user; the case is tied to the
			// user list named by applicationName instead of to a person.
			if (!StringUtil.isEmpty(applicationName)) {
				int caseTypeInt = CaseConstants.CASE_AGENT_TYPE;
				// Passing a null user makes the private overload take its owner-group branch,
				// which resolves applicationName to a value list and records the list id as the
				// case's owner group.
				retValue = createCustomerCareCase(context, null, applicationName, caseTypeInt, severity, description);
			} else {
					logger.error("createCustomerCareCase(): Application name is required applicationName = [" + applicationName + "]");
					retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.APPLICATION_NAME_REQUIRED));
			}
		} catch (AlvotoDBException dbe) {
			rollBackTransaction("createCSRCase()");
			logger.error("createCustomerCareCase(): Encountered exception while creating the case data. Exception message = ["
							+ dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
		} catch (Exception e) {
			rollBackTransaction("createCSRCase()");
			logger.error("createCustomerCareCase(): Encountered exception while creating the case data. Exception message = ["
					+ e.getMessage() + "]", e);
			retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Exit: createCustomerCareCase()  Returning OARMResponse = [" + retValue + "], context = ["
					+ context + "], caseData = [" + caseData + "]");
		}
		return retValue;
	}
	/**
	 * Function name: createCustomerCareCase
	 * Description: base method for creation of a case.
	 */
	private OARMResponse<CaseData> createCustomerCareCase(OARMClientContext context, VCryptUser vcryptUser, String applicationName,
			int caseType,  int severity, String description) throws Exception {
		OARMResponse<CaseData> retValue = null;
		CaseData caseData = null;

		// Builds the new case as pending with a pending disposition. The status is set before
		// setExpirationTime runs, because that method clears the expiration for closed cases and
		// otherwise chooses the duration by case type, so it needs status and type already in
		// place.
		VCSRCase newCase = new VCSRCase();
		newCase.setCaseType(caseType);
		newCase.setCaseStatus(statusEnum.getElementValue("pending"));
		newCase.setSeverityLevel(severity);
		newCase.setNotes(description);
		newCase.setDisposition(dispositionEnum.getElementValue("pending"));
		// For an agent case with customercare.case.expirybehavior.enum.agentcase.durationInHrs
		// unset, 24 hours is the duration handed to setExpirationTime(bean, hours); a CSR case
		// uses the csrcase property in the same way.
		setExpirationTime(newCase);
		
		// An access-controlled caller may only create cases for an application in its organisation
		// list. The check runs before any insert, so a refusal leaves no case, session or log
		// behind.
		if ((context.getSessionContext().isAccessControlledRole()) && (!context.getSessionContext().getOrgAccessList().contains(applicationName))) {
			retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.CASE_CREATE_CASE_ACCESS_ERROR, new String[] { applicationName }));
			return retValue;
		}

		// A case is tied either to a person through the external user id or to an application
		// through its owner group id, never both here. User cases copy the external id; user-less
		// cases are tied to the value list named after the application.
		if (vcryptUser != null) {
			newCase.setExtUserId(vcryptUser.getExternalUserId());
		} else {
			VValueList userList = ValueListUtil.getInstance().getVValueListByName(applicationName);
			// The name must resolve to a value list that ValueListUtil treats as a user list. Any
			// other name, including one that matches a value list of another kind, is answered
			// with APPLICATION_NAME_REQUIRED even though a name was given.
			if (!ValueListUtil.getInstance().isVTUserList(userList)) {
				retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.APPLICATION_NAME_REQUIRED));
				return retValue;
			}
			// Makes sure an admin user group keyed by the list id exists before the case points at
			// that id as its owner group, so later owner-group lookups find a matching admin
			// group.
			ensureAdminuserGroupExists(userList.getListId(), applicationName);
			newCase.setOwnerGroupId(userList.getListId());
		}
		// The bean returned by the insert carries the case id assigned by the database, which the
		// action log and the CaseData below both need.
		VCSRCase dbCaseBean = caseDataAccess.createVCSRCase(newCase);
		if (dbCaseBean == null) {
			logger.error("createCustomerCareCase(): caseDataAccess.createVCSRCase() returned NULL");

			retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		} else {
			// Records the createcase action in a new action log session, since a null session id
			// is passed. The log data is the action element's string value and its notes are the
			// localized note property of that element, not the caller's description.
			int action = actionEnum.getElementValue("createcase");
			UserDefEnumElement actionElem = actionEnum.getElement(action);
			String data = actionElem.getStrValue();
			String notes = actionElem.getLocalizedProperty("note");
			Long actionLogSessionId = addActionLog(context, dbCaseBean.getCaseId(), null, action, data, notes);

			// loadCaseData runs after addActionLog, so it can see the log just written. The
			// CaseData then gets the id of the session created here, and its last-action details
			// are reset through resetLastCaseActionDetailsForNewCase.
			caseData = loadCaseData(context, dbCaseBean, null);
			caseData.setActionLogSessionId(actionLogSessionId);
			caseData.resetLastCaseActionDetailsForNewCase();

			retValue = new OARMResponse<>(caseData, context);
		}
		return retValue;
	}
	

	private void ensureAdminuserGroupExists(Long listId, String orgName)
			throws AlvotoDBException {
		boolean enableFlag = AlvotoConfig.getBoolean("customercare.case.createadmingroup.enable", true);
		if ((!enableFlag) &&
				(logger.isDebugEnabled())) {
			logger.debug("The adminusergroup auto creation flag is off. So not doing the auto creation");
		}

		// Admin user groups use the value list id as their own id, so the existence check is a
		// lookup by list id.
		VAdminUserGroup adminUserGroup = caseDataAccess.getVAdminUserGroup(listId);
		if (adminUserGroup == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("The orgName " + orgName + " doesn't exists in the Admin User Group. Hence creating the same");
			}
			adminUserGroup = new VAdminUserGroup();
			adminUserGroup.setAdminUserGroupId(listId);
			adminUserGroup.setExtGroupId(orgName);
			// If createVAdminUserGroup returns a group whose id differs from listId, the update
			// below rewrites that row's user_group_id to listId, so the admin group id equals the
			// list id the case uses as owner group. When the two ids already match, the update
			// changes nothing.
			adminUserGroup = caseDataAccess.createVAdminUserGroup(adminUserGroup);

			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("UPDATE V_ADMIN_USERGROUP SET user_group_id=:user_group_id where user_group_id=:current_user_group_id");
			query.addAdditionalBinding("user_group_id", listId);
			query.addAdditionalBinding("current_user_group_id", adminUserGroup.getAdminUserGroupId());
			getDataAccessMgr().executeUpdate(query);
		} else {
			if (!logger.isDebugEnabled()) {
				return;
			}
			logger.debug("The orgName " + orgName + " exists in the Admin User Group.");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OARMResponse<CaseData> getCaseDetails(OARMClientContext context, Long caseId, HashMap<String, List<String>> allowedActions, Long actionLogSessionId) {
		OARMResponse<CaseData> retValue = null;
		String funcName = "getCaseDetails(OARMClientContext, Long, HashMap, Long)";
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder().append(funcName).append(": Entering,  context = [").append(context).append("]")
					.append(", caseId = [").append(caseId).append("]").append(", allowedActions = [").append(allowedActions)
					.append("]").append(", actionLogSessionId = [").append(actionLogSessionId).append("]").toString());
		}
		try {
			// Without a case id nothing is read or logged, and the caller gets CASE_ID_REQUIRED.
			if (caseId == null) {
				retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
			} else {
				// Load the case and, unless the action log session id is -1, record the access.
				VCSRCase dbCaseBean = caseDataAccess.getVCSRCase(caseId);
				// A missing case is reported with CASE_NOT_FOUND, carrying the requested id as its
				// message argument.
				if (dbCaseBean == null) {
					retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.CASE_NOT_FOUND, new String[] { caseId.toString() }));
				} else {
					// The response is built from the case as it was loaded, before the access is
					// logged. Its status and last-action fields therefore do not show the
					// accesscase log or any automatic status change made below; only its action
					// log session id is updated afterwards.
					CaseData caseData = loadCaseData(context, dbCaseBean, allowedActions);//load the caseData Bean
					retValue = new OARMResponse<>(caseData, context);
					// A session id of -1 asks for a read-only view: the case is returned without
					// logging an access, changing its status or saving it.
					if ((actionLogSessionId != null) && (actionLogSessionId.longValue() == -1L)) {//Return the response if actionLogSessionId flag is -1
						return retValue;
					}
					int action = actionEnum.getElementValue("accesscase");
					UserDefEnumElement actionElem = actionEnum.getElement(action);
					String data = actionElem.getStrValue();
					String notes = actionElem.getLocalizedProperty("note");

					// A session id that exists is reused as it is, and nothing is logged or saved.
					// A null id makes addActionLog open a new session for the accesscase log; a
					// non-null id that is not found is passed to addActionLog as it is, and the
					// log row is written under that id.
					if ((actionLogSessionId == null) || (systemDataAccess.getVActionLogSession(actionLogSessionId) == null)) {//The action log session is null or not found in the DB.
						Long tempLogId = addActionLog(context, dbCaseBean.getCaseId(),
								actionLogSessionId, action, data, notes);
						caseData.setActionLogSessionId(tempLogId);
						if (logger.isDebugEnabled()) {
							logger.debug(funcName + ", actionLogId created =" + tempLogId);
						}
						// Applies the first matching rule of
						// customercare.case.autostatuschange.enum. When a rule fires it writes its
						// own statuschange log in a separate new session, and that session's id
						// replaces the access session id returned to the caller.
						tempLogId = updateAutoChangeStatus(context, dbCaseBean);
						if (tempLogId != null) {
							caseData.setActionLogSessionId(tempLogId);
						}
						// Saves the status set by updateAutoChangeStatus. updateCase also
						// refreshes the update time and, depending on the resetonaccess setting
						// for the case type, recomputes the expiration, so viewing an agent case
						// can extend it.
						dbCaseBean = updateCase(dbCaseBean);
					} else {
						caseData.setActionLogSessionId(actionLogSessionId);
					}
				}
			}
		} catch (AlvotoDBException e) {
			logger.error(new StringBuilder().append(funcName)
					.append(",  Encountered exception while getting the case data. Exception message = [").append(e.getMessage()).append("]")
					.toString(), e);

			retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
		} catch (Exception e) {
			logger.error(new StringBuilder().append(funcName)
					.append(",  Encountered exception while getting the case data. Exception message = [").append(e.getMessage()).append("]")
					.toString(), e);

			retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder().append(funcName).append(": Exiting, Returning OARMResponse = [").append(retValue)
					.append("]").append(", context = [").append(context).append("]").append(", caseId = [").append(caseId).append("]")
					.toString());
		}
		return retValue;
	}

	/**
	 * Identifies this processor to AdminRequestProcessor as the case manager module.
	 */
	@Override
	public Module getModuleName() {
		return AdminRequestProcessor.Module.CASE_MGR;
	}

    /**
     * Changes the status of the given case. After the status is changed, an entry is added to the case action log.
     *
     * @param context        - information surrounding the API call like clients auth token and the api dependency library
     * @param caseId         - Id of the case whose status needs to be modified.
     * @param newStatus      - the new status to be set on the case.
     * @param disposition    - the new disposition to be set on the case.
     * @param notes          - Notes to be added with the status change action.
     * @param sessionId      - session id; required
     * @return a response object containing whether or not the change status succeeded.
     */

    @Override
    @AuditInfo(event = AuditEvent.ChangeStatus,
            inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor="caseId", attributeName=EventAttribute.CaseId),
                    @AuditAttributeToParameterMapping(parameterIndex = 2, parameterValueDescriptor="newStatus", attributeName=EventAttribute.CaseStatus),
                    @AuditAttributeToParameterMapping(parameterIndex = 3, parameterValueDescriptor="disposition", attributeName=EventAttribute.CaseDisposition),
                    @AuditAttributeToParameterMapping(parameterIndex = 4, parameterValueDescriptor="notes", attributeName=EventAttribute.ActionNotes)},
            outputMappings = {@AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.CaseActionResult)})
    public OARMResponse<Boolean> changeStatus(OARMClientContext context, Long caseId, Integer newStatus, Integer disposition, String notes,
                                              Long sessionId)
    {
        OARMResponse<Boolean> retValue = null;
        String funcName = "changeStatus(OARMClientContext, Long, Integer, Integer, String, Long)";

        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + ":Entering,   context = [" + context + "], caseId = [" + caseId + "], newSeverity = [" + newStatus
                    + "], disposition = [" + disposition + "], notes = [" + notes + "]" + ", sessionId = [" + sessionId + "]");
        }
        CaseData caseData = null;
        try
        {

            // The three input checks run one after another and add to a single response. For
            // example, a call missing both the session id and the new status gets one error
            // response carrying both messages.
            if (sessionId == null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName + ", session Id is null, new session will be created.");
                }

                logger.error(funcName + ": sessionId cannot be null");
                if (retValue == null)
                {

                    retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SESSION_ID_REQUIRED));

                }
                else
                {

                    retValue.addMessage(getMessage(OARMConstants.Message.SESSION_ID_REQUIRED));
                }
            }
            if (newStatus == null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName + ", new Status  is null.");
                }
                logger.error(funcName + ": new status cannot be null");
                if (retValue == null)
                {

                    retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.CASE_NEW_STATUS_REQUIRED));

                }
                else
                {

                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_NEW_STATUS_REQUIRED));
                }
            }
            // The case is loaded only when the case id, session id and new status are all present.
            // A null caseId adds CASE_ID_REQUIRED to whatever messages the earlier checks
            // collected.
            if (caseId == null)
            {
                logger.error("changeStatus(): caseId cannot be null");
                if (retValue == null)
                {
                    retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
                }
                else
                {
                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
                }

            }
            else if (sessionId != null && newStatus != null)
            {

                VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);
                if (caseBean == null)
                {
                    logger.error("changeStatus(): Case not found for caseId = [" + caseId + "]");
                    retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.CASE_NOT_FOUND,
                            new String[]{caseId.toString()}));
                }
                else
                {

                    // update status in the bean
                    int oldCaseStatus = caseBean.getCaseStatus();
                    // oldCaseStatus keeps the status from before this change; it decides below
                    // whether the case is being reopened.
                    caseBean.setCaseStatus(newStatus);

                    int defDisposition = -1;
                    // newStatus is unboxed for this comparison. Closing clears the expiration and,
                    // when no positive disposition is given, picks the default for the case type:
                    // the csr element of the case type enum gets DEFAULT_CSR_DISPOSITION, and any
                    // other type gets DEFAULT_AGENT_DISPOSITION.
                    if (newStatus == CaseConstants.closedStatus)
                    {
                        if (logger.isDebugEnabled())
                            logger.debug("changeStatus(): Status being set to closed. Setting expiration = null");

                        // if case is closing, reset expiration time
                        caseBean.setExpirationTime(null);
                        if (disposition == null || disposition <= 0)
                        {
                            if (caseBean.getCaseType() == caseTypeEnum.getElementValue("csr"))
                                disposition = new Integer(CaseConstants.DEFAULT_CSR_DISPOSITION);
                            else
                                disposition = new Integer(CaseConstants.DEFAULT_AGENT_DISPOSITION);

                            if (logger.isDebugEnabled())
                                logger.debug("changeStatus(): Since passed disposition is null or less than or equal to 0, setting disposition to the default value = " + disposition);
                        }
                    } else
                    {
                        // for all open statuses, reset the disposition
                        disposition = new Integer(defDisposition);
                    }
                    // Reopening a closed case gives it a new expiration through setExpirationTime,
                    // since closing had cleared it. Moving between open statuses keeps the current
                    // expiration here, though updateCase below may still recompute it under the
                    // resetonaccess settings.
                    if (oldCaseStatus == CaseConstants.closedStatus && !newStatus.equals(new Integer(CaseConstants.closedStatus)))
                    {
                        if (logger.isDebugEnabled())
                            logger.debug("changeStatus(): Resetting the expiration time.");

                        setExpirationTime(caseBean);
                    }

                    if (logger.isDebugEnabled())
                        logger.debug("changeStatus::Setting status= " + newStatus + ", disposition=" + disposition);
                    caseBean.setDisposition(disposition);
                    // updateCase stamps the update time and may recompute the expiration before
                    // saving. A null result is treated as a failed save and answered with
                    // SYSTEM_ERROR, with no action log written.
                    caseBean = updateCase(caseBean);
                    if (caseBean == null)
                    {
                        logger.error("changeStatus(): caseDataAccess.setVCSRCase() returned NULL");
                        retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));

                    }
                    else
                    {
                        // add action log
                        int action = actionEnum.getElementValue("statuschange");
                        // The statuschange action's subactionlist property names the enum of
                        // statuses. The log data is the string value of that enum's element whose
                        // value equals newStatus, so the log records the new status by name.
                        String caseSubActionEnum = actionEnum.getPropertyByElementValue(action, "subactionlist");
                        String data = UserDefEnum.getElementStrValue(caseSubActionEnum, newStatus.intValue());


                        if (logger.isDebugEnabled())
                            logger.debug("changeStatus::Got case subAction enum= " + caseSubActionEnum + ", description=" + data);
                        // A null session id is passed, so addActionLog opens a new session for
                        // this change; the caller's sessionId is only checked for presence and is
                        // not used as the log session.
                        Long actionLogSessionId = addActionLog(context, caseBean.getCaseId(), null, action, data, notes);
                        if (logger.isDebugEnabled())
                        {
                            logger.debug(funcName + ", added action Log, id=" + actionLogSessionId);
                        }
                        retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
                    }

                }
            }
        }
        catch (AlvotoDBException dbe)
        {
            logger.error("changeStatus(): Encountered exception while updating the case data. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR));

        }
        catch (Exception e)
        {
            logger.error("changeStatus(): Encountered exception while updating the case data. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));

        }

        if (logger.isDebugEnabled())
        {
            logger.debug("Exit: changeStatus()  Returning OARMResponse = [" + retValue + "], context = [" + context + "], caseData = [" + caseData + "]");
        }
        return retValue;
    }

    @Override
    public OARMResponse<LinkedSession[]> getLinkedSessions(OARMClientContext context, Long caseId)
    {

        OARMResponse<LinkedSession[]> linkedSessionResponse = null;
        String funcName = "getLinkedSessions";

        if (caseId == null)
        {
            logger.error(funcName + " Case Id cannot be null");

            linkedSessionResponse = new OARMResponse<LinkedSession[]>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
        }
        else
        {
            // Wraps the id in a LinkedSessionsQuery and delegates, so both overloads share one
            // query path. The case id is given as a Long, which the delegate requires.
            OARMQueryExpression caseIdExp = new OARMQueryExpression(LinkedSessionsQuery.CASE_ID,
                    OARMQueryExpression.queryOperator.EQUAL_TO, caseId);

            LinkedSessionsQuery lsq = new LinkedSessionsQuery();
            lsq.setResultMode(OARMQuery.ResultMode.LIST_ONLY);
            lsq.addExpression(caseIdExp);
            // Paging is set to start at 0 with Long.MAX_VALUE as the page size.
            lsq.setFromIndex(new Long(0));
            lsq.setPageSize(Long.MAX_VALUE);

            linkedSessionResponse = getLinkedSessions(context, lsq);

        }

        return linkedSessionResponse;
    }

    @Override
    public OARMResponse<LinkedSession[]> getLinkedSessions(OARMClientContext context, LinkedSessionsQuery query)
    {
        OARMResponse<LinkedSession[]> linkedSessionResponse = null;
        String funcName = "getLinkedSessions";
        Long caseId = null;
        CaseData caseData = null;
        try
        {
            // The case id comes only from the query's CASE_ID expressions, and only when there is
            // exactly one whose value is a Long. Any other shape, such as an Integer value or two
            // CASE_ID expressions, ends in CASE_ID_REQUIRED before any database access.
            List<OARMQueryExpression> caseIdExp = query.getQueryExpressions(LinkedSessionsQuery.CASE_ID);
            if (caseIdExp != null && caseIdExp.size() == 1)
            {
                OARMQueryExpression qe = caseIdExp.get(0);
                if (qe.getAttrValue() != null && qe.getAttrValue() instanceof Long)
                    caseId = (Long) qe.getAttrValue();
            }

            if (caseId == null)
            {
                logger.error(funcName + " Case Id cannot be null");

                linkedSessionResponse = new OARMResponse<LinkedSession[]>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
            }
            else
            {


                VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);
                if (caseBean == null)
                {
                    logger.error(funcName + " Case not found for caseId = [" + caseId + "]");
                    linkedSessionResponse = new OARMResponse<LinkedSession[]>(context, getMessage(OARMConstants.Message.CASE_NOT_FOUND,
                            new String[]{caseId.toString()}));
                }
                else
                {


                    VCryptTrackerUserNodeLog userNodeLog = null;
                    VCaseMap vCaseMap = null;
                    LinkedSession linkedSession = null;


                    // The query joins the case's active session-type links to their tracker
                    // sessions, applies the caller's organisation filter and the query's own
                    // conditions, and returns rows that are two-element arrays of session and case
                    // map.
                    AlvotoDBQuery dbQuery =
                            buildLinkedSessionQuery(caseId, query, context.getSessionContext());
                    List<VCryptTrackerUserNodeLog> retList = getDataAccessMgr().executeDBQuery(dbQuery);

                    if (retList != null && !retList.isEmpty())
                    {
                        ArrayList arrList = new ArrayList(retList.size());
                        Iterator itr = retList.iterator();
                        while (itr.hasNext())
                        {

                            // each row holds the user node log and its case map entry
                            Object[] vSessionCaseMapArr = (Object[]) itr.next();
                            userNodeLog = (VCryptTrackerUserNodeLog) vSessionCaseMapArr[0];
                            vCaseMap = (VCaseMap) vSessionCaseMapArr[1];

                            // Each linked session is built from several further lookups per row:
                            // the device node, the user agent, the location from the remote IP
                            // address, the alerts by request id, and the transaction info. The
                            // link's own create time and notes come from the case map.
                            linkedSession =
                                    new LinkedSession(
                                            getTrackerUserNodeLog(userNodeLog),
                                            getNodeData(userNodeLog),
                                            getUserAgent(userNodeLog),
                                            getLocationData(userNodeLog.getRemoteIPAddr()),
                                            getAlertsFromDB(userNodeLog),
                                            vCaseMap.getCreateTime(),
                                            vCaseMap.getNotes(),
                                            UserHelper.getInstance().getTransactionInfoForGivenUserNode(userNodeLog));
                            arrList.add(linkedSession);
                        }


                        // A case with no links still gets a success response holding an empty
                        // array. getRelatedCases and getRelatedSessions use isSuccess to tell a
                        // missing or invalid case from one that simply has no links.
                        linkedSessionResponse = new OARMResponse<LinkedSession[]>
                                ((LinkedSession[]) arrList.toArray(new LinkedSession[0]), context);


                    }
                    else
                    {

                        linkedSessionResponse = new OARMResponse<LinkedSession[]>(new LinkedSession[0], context);
                    }

                }
            }
        }
        catch (AlvotoDBException dbe)
        {
            logger.error(funcName + " Encountered exception while getting related sessions . Exception message = [" + dbe.getMessage() + "]", dbe);
            linkedSessionResponse = new OARMResponse<LinkedSession[]>(context, getMessage(OARMConstants.Message.DB_ERROR));

        }
        catch (Exception e)
        {
            logger.error(funcName + " Encountered exception while getting related sessions. Exception message = [" + e.getMessage() + "]", e);
            linkedSessionResponse = new OARMResponse<LinkedSession[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));

        }
        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + "Exit context=" + context + "OARMResponse=" + linkedSessionResponse + "caseData=" + caseData);
        }

        return (linkedSessionResponse);
    }

    @Override
    public OARMQueryResponse<CaseData[]> getRelatedCases(OARMClientContext context, RelatedCasesQuery query)
    {

        OARMQueryResponse<CaseData[]> relatedCasesResponse = null;
        String funcName = "getRelatedCases(OARMClientContext, RelatedCasesQuery)";
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(funcName + ": Entering..");
            }
            Long caseId = query.getCaseId();

            if (caseId != null)
            {

                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName + ": Case id=" + caseId);
                }

                // Related cases are found through the sessions linked to this case; the external
                // session id of each linked session is collected for buildRelatedCasesQuery.
                OARMResponse<LinkedSession[]> linkedSessionResponse = getLinkedSessions(context, caseId);
                // A failed lookup of linked sessions, such as a missing case, becomes
                // NO_LINKED_SESSIONS. A case with zero links passes this test and continues with
                // an empty list of session ids.
                if (linkedSessionResponse.isSuccess())
                {

                    LinkedSession[] linkedSessions = linkedSessionResponse.getObject();
                    ArrayList sessionIds = new ArrayList(linkedSessions.length);
                    OARMTrackerUserNodeLog userNodeLog = null;


                    for (LinkedSession linkedSession : linkedSessions)
                    {
                        userNodeLog = linkedSession.getUserNodeLog();
                        if (userNodeLog != null)
                        {
                            sessionIds.add(userNodeLog.getExtSessionId());
                        }
                    }

                    AlvotoDBQuery dbQuery;
                    // buildRelatedCasesQuery adds the case-map match on the collected ids, the
                    // caller's filters, and the organisation filter for access-controlled roles.
                    dbQuery = buildRelatedCasesQuery(caseId, sessionIds, query, context.getSessionContext());


                    if (logger.isDebugEnabled()) logger.debug("Executing database query");
                    List retList = getDataAccessMgr().executeDBQuery(dbQuery);

                    if (retList != null && !retList.isEmpty())
                    {
                        CaseData[] caseDataArr = new CaseData[retList.size()];

                        for (int count = 0; count < retList.size(); ++count)
                        {
                            // Each row holds the case and its tracker user; only the case is used.
                            // loadCaseData runs for every row and queries the database several
                            // times per case.
                            Object[] result = (Object[]) retList.get(count);
                            VCSRCase vCase = (VCSRCase) result[0];
                            CaseData caseData = loadCaseData(context, vCase, null);
                            caseDataArr[count] = caseData;
                        }

                        relatedCasesResponse = new OARMQueryResponse<CaseData[]>(caseDataArr, context);
                        // The result count is the number of cases on this page, not a total across
                        // all pages.
                        relatedCasesResponse.setResultCount(new Long(caseDataArr.length));
                        relatedCasesResponse.setFromIndex(query.getFromIndex());
                        relatedCasesResponse.setPageSize(query.getPageSize());
                    }
                    else
                    {

                        // No related cases is reported as an EMPTY_RESULT error message, not as a
                        // success with an empty array.
                        logger.error("Empty result returned from db");
                        relatedCasesResponse = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.EMPTY_RESULT));

                    }
                }
                else
                {

                    logger.error("No Linked Sessions");
                    relatedCasesResponse = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.NO_LINKED_SESSIONS));

                }
            }
            else
            {

                logger.error("Case Id cannot be null");
                relatedCasesResponse = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));

            }
        }
        catch (AlvotoDBException dbe)
        {
            rollBackTransaction(funcName);

            logger.error(funcName + " Encountered exception while getting related sessions . Exception message = [" + dbe.getMessage() + "]", dbe);
            relatedCasesResponse = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.DB_ERROR));

        }
        catch (Exception e)
        {
            rollBackTransaction(funcName);

            logger.error(funcName + " Encountered exception while getting related sessions. Exception message = [" + e.getMessage() + "]", e);
            relatedCasesResponse = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));

        }

        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + "Exit context=" + context + "OARMQueryResponse=" + relatedCasesResponse);
        }

        return (relatedCasesResponse);

    }


	/**
	 * Looks up the sessions related to a case: gathers the case's linked
	 * sessions, matches them against alerts and transactions, applies the
	 * caller's filters and returns a page of user sessions.
	 */
	@Override
	public OARMQueryResponse<UserSessionData[]> getRelatedSessions(
			OARMClientContext context, RelatedSessionsQuery query) 
	{

		OARMQueryResponse<UserSessionData[]> relatedSessionResponse = null;
		String funcName = "getRelatedSessions(OARMClientContext, RelatedSessionsQuery)";
		CaseData caseData = null;

		try 
		{
			if (logger.isDebugEnabled()) 
			{
				logger.debug(funcName + "Entry");
			}

			// dbQuery collects the fixed filters. orConditionExpression gathers the user, login,
			// device and IP values together with the request ids found through shared alert
			// templates and matching transactions, and is added to dbQuery as one condition.
			// isQueryEmpty stays true until some criterion has been added; a query with none
			// returns an empty result instead of running.
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			AlvotoConditionExpr orConditionExpression = null;
			boolean isQueryEmpty = true;

			Long caseId = query.getCaseId();
			List<OARMQueryExpression> exprList = query.getAttrList();
			List txnIds = null;
			Object[] selectedEntityMapIds = null;

			if (exprList != null && !exprList.isEmpty()) 
			{
				Iterator<OARMQueryExpression> exprIterator;
				OARMQueryExpression expr;
				for (exprIterator = exprList.iterator(); exprIterator.hasNext();) 
				{
					expr = exprIterator.next();
					// Each of these attributes carries one value, wrapped in a one-element array
					// so getUniqueList can turn it into a list. A USER_ID expression always
					// creates a fresh orConditionExpression, replacing any criteria that earlier
					// expressions in the list had put into it; the other attributes create one
					// only when none exists.
					if (expr.getAttribute() == OARMQueryAttribute.USER_ID) 
					{
						Object userId = expr.getAttrValue();
						Object[] userIds = { userId };
						orConditionExpression = new AlvotoConditionExpr(101);

						if (userIds != null) 
						{
							orConditionExpression.addInList(
									"vSession.userId",
									11,
									getUniqueList(userIds));
							isQueryEmpty = false;
						}
					} 
					else if (expr.getAttribute() == RelatedSessionsQuery.TXN_ID) 
					{
						// TXN_ID supplies a list of transaction log ids. Ids found through
						// TXN_CRITERIA are merged into this same list later, skipping any already
						// present.
						txnIds = (List) expr.getAttrValue();
					} 
					else if (expr.getAttribute() == OARMQueryAttribute.LOGIN_ID) 
					{
						Object loginId = expr.getAttrValue();
						Object[] loginIds = { loginId };
						if (orConditionExpression == null) 
						{
							orConditionExpression = new AlvotoConditionExpr(101);
						}

						if (loginIds != null && loginIds.length > 0) 
						{
							orConditionExpression.addInList(
									"vSession.loginId",
									11,
									getUniqueList(loginIds));
							isQueryEmpty = false;
						}
					} 
					else if (expr.getAttribute() == OARMQueryAttribute.DEVICE_ID) 
					{
						Object deviceId = expr.getAttrValue();
						Object[] deviceIds = { deviceId };
						if (orConditionExpression == null) 
						{
							orConditionExpression = new AlvotoConditionExpr(101);
						}

						if (deviceIds != null && deviceIds.length > 0) 
						{
							orConditionExpression.addInList(
									"vSession.nodeId", 11,
									getUniqueList(deviceIds));
							isQueryEmpty = false;
						}
					} 
					else if (expr.getAttribute() == OARMQueryAttribute.IP_ADDRESS) 
					{
						Object ipAddress = expr.getAttrValue();
						Object[] ipAddresses = { ipAddress };

						if (orConditionExpression == null) 
						{
							orConditionExpression = new AlvotoConditionExpr(101);
						}

						if (ipAddresses != null && ipAddresses.length > 0) 
						{
							orConditionExpression.addInList(
									"vSession.remoteIPAddr",
									11,
									getUniqueList(ipAddresses));
							isQueryEmpty = false;
						}
					} 
					else if (expr.getAttribute() == RelatedSessionsQuery.TXN_CRITERIA) 
					{
						// The TXN_CRITERIA value must be an Object array of entity map ids held as
						// strings; the array is kept as it is, and each entry is parsed with new
						// Long further down.
						Object selectedEntityMapId = expr.getAttrValue();
						selectedEntityMapIds = new Object[] { selectedEntityMapId };
						selectedEntityMapIds = (Object[]) expr.getAttrValue();
					}
				}

				ArrayList linkedSessionIds = new ArrayList();
				ArrayList linkedRequestIds = new ArrayList();
				ArrayList transactionCriteria = new ArrayList();
				// The case's linked sessions provide the request ids whose alerts define the
				// matching templates, and the transactions whose entity values are matched against
				// other sessions.
				OARMResponse<LinkedSession[]> linkedSesResponse = getLinkedSessions(
						context, caseId);

				// If the linked sessions cannot be read, for example because the case does not
				// exist, the response is QUERY_EXPRESSION_NOT_FOUND.
				if (linkedSesResponse.isSuccess()) 
				{

					LinkedSession[] linkedSessions = linkedSesResponse
							.getObject();
					for (int i = 0; i < linkedSessions.length; i++) 
					{
						OARMTrackerUserNodeLog userNodeLog = linkedSessions[i]
								.getUserNodeLog();

						if (userNodeLog != null) 
						{
							linkedSessionIds.add(userNodeLog.getExtSessionId());
							linkedRequestIds.add(userNodeLog.getRequestId());

							// Transaction criteria are built only when TXN_CRITERIA was given. For
							// each transaction of each linked session, every selected entity map
							// id that resolves to an entity of that transaction's definition
							// yields one criterion of definition id, entity id and map id. For
							// example, two linked transactions of one definition and one selected
							// map id yield two equal criteria.
							if (selectedEntityMapIds != null
									&& selectedEntityMapIds.length > 0) 
							{

								List<OARMTransactionInfo> txnInfoList = linkedSessions[i]
										.getTransactionInfo();

								if (txnInfoList != null
										&& !txnInfoList.isEmpty()) 
								{

									for (int index = 0; index < txnInfoList
											.size(); index++) 
									{

										OARMTransactionInfo transactionInfo = txnInfoList
												.get(index);
										OARMTrxDef trxDef = transactionInfo != null ? transactionInfo
												.getTrxDef() : null;

										if (trxDef != null) 
										{
											Long trxDefId = trxDef
													.getTrxDefId();

											for (int count = 0; count < selectedEntityMapIds.length; count++) 
											{

												// Each entry must be a numeric string: a non-numeric
												// one throws NumberFormatException and a non-string
												// throws ClassCastException, and either ends the
												// call with SYSTEM_ERROR after rollBackTransaction.
												Long entityMapId = new Long(
														(String) selectedEntityMapIds[count]);

												Long entityId = getEntityByMapId(
														trxDef.getTrxDefId(),
														entityMapId);

												if (entityId != null) 
												{
													TransactionEntityRelDTO queryCriteria = new TransactionEntityRelDTO(
															trxDefId, entityId,
															entityMapId);
													transactionCriteria
															.add(queryCriteria);
												}
											}
										}
									}
								}
							}
						}
					}

					// Finds the distinct alert templates raised on the requests of the linked
					// sessions.
					AlvotoDBQuery alertsQuery = new AlvotoDBQuery();
					alertsQuery
							.setQueryString("select distinct alerts.templateId from VAlert alerts");
					alertsQuery.addInList("alerts.requestId",
							11, linkedRequestIds);

					List alertTemplates = getDataAccessMgr().executeDBQuery(
							alertsQuery);

					if (alertTemplates != null && alertTemplates.size() > 0) 
					{
						// Then finds the requests that raised any of those templates, with the
						// linked request ids given as a second condition on requestId; at most
						// maxElementsForIn request ids are returned.
						AlvotoDBQuery matchingSessionsByAlertsQuery = new AlvotoDBQuery();
						matchingSessionsByAlertsQuery
								.setQueryString("select distinct alerts.requestId from VAlert alerts");
						matchingSessionsByAlertsQuery.addInList(
								"alerts.templateId", 11,
								alertTemplates);
						matchingSessionsByAlertsQuery.addInList(
								"alerts.requestId",
								12, linkedRequestIds);
						matchingSessionsByAlertsQuery
								.setMaxRows(maxElementsForIn.getValue());

						List matchingSessions = getDataAccessMgr()
								.executeDBQuery(matchingSessionsByAlertsQuery);

						if (orConditionExpression == null) 
						{
							orConditionExpression = new AlvotoConditionExpr(101);
						}

						// The request ids found through alerts are added to orConditionExpression,
						// and the query is no longer empty.
						orConditionExpression.addInList("vSession.requestId",
								11, matchingSessions);
						isQueryEmpty = false;
					}

					List matchingRequestIds = null;
					// getMatchingTransactions returns a map whose values are lists of transaction
					// ids. They are merged into txnIds, skipping ids already present, so ids given
					// by TXN_ID and ids found by criteria are combined before being turned into
					// request ids.
					if (transactionCriteria.size() > 0) 
					{
						Map matchingTxns = TransactionHandler.getInstance()
								.getMatchingTransactions(transactionCriteria);
						Set keys = matchingTxns.keySet();

						for (Iterator keyIterator = keys.iterator(); keyIterator
								.hasNext();) 
						{
							List txns = (List) matchingTxns.get(keyIterator
									.next());

							for (int i = 0; i < txns.size(); i++) 
							{
								if (txnIds == null) 
								{
									txnIds = new ArrayList();
								}
								if (!txnIds.contains(txns.get(i))) 
								{
									txnIds.add(txns.get(i));
								}
							}
						}

						if (txnIds != null && txnIds.size() > 0) 
						{
							// Turns transaction log ids into the distinct request ids they belong
							// to, capped at maxElementsForIn rows, and adds them to
							// orConditionExpression when any are found.
							AlvotoDBQuery txnsQuery = new AlvotoDBQuery();
							txnsQuery
									.setQueryString("select distinct txn.requestId from VTransactionLog txn");

							txnsQuery.addInList("txn.logId",
									11, txnIds);
							txnsQuery.setMaxRows(maxElementsForIn.getValue());

							matchingRequestIds = getDataAccessMgr()
									.executeDBQuery(txnsQuery);

							if (matchingRequestIds != null
									&& matchingRequestIds.size() > 0) 
							{

								if (orConditionExpression == null) 
								{
									orConditionExpression = new AlvotoConditionExpr(101);
								}

								orConditionExpression.addInList(
										"vSession.requestId",
										11,
										matchingRequestIds);
								isQueryEmpty = false;
							}
						}
					}

					// The gathered criteria are added only when at least one was collected;
					// otherwise the query is narrowed only by the date range and the filters added
					// below.
					if (orConditionExpression != null
							&& !orConditionExpression.isEmpty()) 
					{
						dbQuery.addCondition(orConditionExpression,
								100);
					}

					// The date range on the session create time comes from addInBetweenDate, which
					// reads the fromDate and toDate keys from an empty parameter map after setting
					// customercare.default.daterange.in.hours with 168 as its default.
					addInBetweenDate("fromDate", "toDate",
							"vSession.createTime", dbQuery);
					dbQuery.addInList("vSession.userNodeLogId",
							12, linkedSessionIds);

					// A second pass over the expressions adds the CASE_SESSION_FILTER attributes
					// as plain conditions on dbQuery. Each expects an Object array, and a null or
					// empty array adds nothing and leaves isQueryEmpty unchanged.
					for (Iterator<OARMQueryExpression> iterator = exprList
							.iterator(); iterator.hasNext();) 
					{
						expr = iterator.next();

						if (expr.getAttribute() == RelatedSessionsQuery.CASE_SESSION_FILTER_SESSION_ID) 
						{

							Object[] sessionIds = (Object[]) expr
									.getAttrValue();
							if (sessionIds != null && sessionIds.length > 0) 
							{
								List sessionIdList = Arrays.asList(sessionIds);
								dbQuery.addInList("vSession.userNodeLogId",
										11, sessionIdList);
								isQueryEmpty = false;
							}

						} 
						else if (expr.getAttribute() == RelatedSessionsQuery.CASE_SESSION_FILTER_USER_ID) 
						{

							Object[] userIds = (Object[]) expr.getAttrValue();
							if (userIds != null && userIds.length > 0) 
							{
								List userIdList = Arrays.asList(userIds);
								dbQuery.addInList("vSession.userId",
										11, userIdList);
								isQueryEmpty = false;
							}

						} 
						else if (expr.getAttribute() == RelatedSessionsQuery.CASE_SESSION_FILTER_LOGIN_ID) 
						{

							Object[] loginIds = (Object[]) expr.getAttrValue();
							if (loginIds != null && loginIds.length > 0) 
							{
								List loginIdList = Arrays.asList(loginIds);
								dbQuery.addInList("vSession.loginId",
										11, loginIdList);
								isQueryEmpty = false;
							}

						} 
						else if (expr.getAttribute() == RelatedSessionsQuery.CASE_SESSION_FILTER_DEVICE_ID) 
						{

							Object[] deviceIds = (Object[]) expr.getAttrValue();
							if (deviceIds != null && deviceIds.length > 0) 
							{
								List deviceIdList = Arrays.asList(deviceIds);
								dbQuery.addInList("vSession.nodeId",
										11, deviceIdList);
								isQueryEmpty = false;
							}

						} 
						else if (expr.getAttribute() == RelatedSessionsQuery.CASE_SESSION_FILTER_GROUP_ID) 
						{

							Object[] groupIds = (Object[]) expr.getAttrValue();
							if (groupIds != null && groupIds.length > 0) 
							{
								List groupIdList = Arrays.asList(groupIds);
								dbQuery.addInList("vSession.groupId",
										11, groupIdList);
								isQueryEmpty = false;
							}

						} 
						else if (expr.getAttribute() == RelatedSessionsQuery.CASE_SESSION_FILTER_IP_ADDRESS) 
						{

							Object[] ipAddresses = (Object[]) expr
									.getAttrValue();
							if (ipAddresses != null && ipAddresses.length > 0) 
							{
								List ipAddressList = Arrays.asList(ipAddresses);
								dbQuery.addInList("vSession.remoteIPAddr",
										11, ipAddressList);
								isQueryEmpty = false;
							}

						}
					}

					// Newest sessions come first.
					dbQuery.addOrderByDesc("vSession.createTime");

					// With no criterion at all, the response is an empty success with a count of
					// 0, rather than an unfiltered list of sessions; no database query is run.
					if (isQueryEmpty) 
					{
						relatedSessionResponse = new OARMQueryResponse(
								new UserSessionData[0], context, new Long(0),
								new Long(0), new Long(-1));
					} 
					else 
					{
						// The select is set only after all conditions are in place, and then
						// addGroupIdFilterForUserNodeLogIfRequired narrows the sessions to the
						// caller's organisations for access-controlled roles.
						dbQuery.setQueryString("select vSession from VCryptTrackerUserNodeLog vSession");

						addGroupIdFilterForUserNodeLogIfRequired(
								context.getSessionContext(), dbQuery,
								"vSession", "groupId");

						List retList = getDataAccessMgr().executeDBQuery(
								dbQuery);
						if (retList != null && !retList.isEmpty()) 
						{
							VCryptTrackerUserNodeLog userNodeLog;
							int fetchedRows;
							ArrayList relatedSessionList = new ArrayList();
							fetchedRows = retList.size();

							// The for header does the work: its update clause converts each
							// fetched session to UserSessionData after the body has read it from
							// the iterator.
							for (Iterator it = retList.iterator(); it
									.hasNext(); relatedSessionList
									.add(getUserSessionData(userNodeLog))) 
							{
								userNodeLog = (VCryptTrackerUserNodeLog) it
										.next();
							}

							UserSessionData[] userSessionDataArr = new UserSessionData[relatedSessionList
									.size()];
							relatedSessionList.toArray(userSessionDataArr);

							// The result count is the number of rows fetched for this call, not a
							// total over all pages.
							relatedSessionResponse = new OARMQueryResponse(
									userSessionDataArr, context, new Long(
											fetchedRows),
									query.getFromIndex(),
									query.getPageSize());
						} 
						else 
						{
							relatedSessionResponse = new OARMQueryResponse(
									context,
									getMessage(OARMConstants.Message.EMPTY_RESULT));
						}
					}
				} 
				else 
				{
					logger
							.error(funcName
									+ "No Linked sessions");
					relatedSessionResponse = new OARMQueryResponse(
							context,
							getMessage(OARMConstants.Message.QUERY_EXPRESSION_NOT_FOUND));
				}
			} 
			else 
			{
				logger
						.error(funcName
								+ "Query Expression is empty or null");
				relatedSessionResponse = new OARMQueryResponse(
						context,
						getMessage(OARMConstants.Message.QUERY_EXPRESSION_NOT_FOUND));
			}

		}
		catch (AlvotoDBException dbe) 
		{
			rollBackTransaction(funcName);
			logger
					.error(funcName
							+ " Encountered exception while getting related sessions . Exception message = ["
							+ dbe.getMessage() + "]", dbe);
			relatedSessionResponse = new OARMQueryResponse(
					context,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e) 
		{
			rollBackTransaction(funcName);
			logger
					.error(funcName
							+ " Encountered exception while getting related sessions. Exception message = ["
							+ e.getMessage() + "]", e);
			relatedSessionResponse = new OARMQueryResponse(
					context,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if (logger.isDebugEnabled()) 
		{
			logger.debug(funcName + "Exit context=" + context
					+ "OARMQueryResponse=" + relatedSessionResponse
					+ "caseData=" + caseData);
		}
		return (relatedSessionResponse);
	}

	/**
	 * Links the given sessions to a case and logs the action.
	 *
	 * @param context
	 *            OARMClientContext.
	 * @param caseId
	 *            {@link Long} case identifier.
	 * @param sessionIdsToLink
	 *            {@link Long} array of session identifiers.
	 * @param notes
	 *            {@link String} notes to link session.
	 * @return OARMResponse holding the {@link CaseData} of the case.
	 */
	@Override
	public OARMResponse<CaseData> linkSessionsToAgentCase(OARMClientContext context, Long caseId, Long[] sessionIdsToLink, String notes)
	{
		OARMResponse<CaseData> linkSessionsResponse = null;
		String funcName = "linkSessionsToAgentCase(context, caseId, sessionIdsToLink, linkedNotes)";
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(funcName + "Entering");
			}

			if (caseId == null)
			{
				logger.error("Case Id cannot be null");
				linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
				return linkSessionsResponse;
			}

			// Notes are required but may be empty; only null is refused. They are trimmed once a
			// new link is made, and that trimmed text is also what the action log records.
			if (notes == null)
			{
				logger.error("Linking notes cannot be null");
				linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.NOTE_REQUIRED));
				return linkSessionsResponse;
			}

			if (sessionIdsToLink == null || sessionIdsToLink.length == 0)
			{
				logger.error("No Sessions to Link");
				linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.NO_SESSION_TO_LINK));
				return linkSessionsResponse;
			}

			// Validate Role
			VCryptTrackerUserNodeLog[] invalidLinkings = validateLinkSessionsForRole(context.getSessionContext(), sessionIdsToLink);

			// Check Accessibility of session
			if (invalidLinkings != null && invalidLinkings.length > 0)
			{
				// If any requested session is outside the caller's organisations, the whole
				// request is refused and nothing is linked.
				linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_LINK_SESSIONS_ACCESS_ERROR));
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + "Exit" + " context=" + context + "OARMResponse=" + linkSessionsResponse);
				}
				return linkSessionsResponse;
			}

			// Existing links are compared by userNodeLogId, so asking to link a session that is
			// already actively linked adds no second map row for it.
			OARMResponse<LinkedSession[]> response = getLinkedSessions(context, caseId);
			List<Long> existingLinkedSessionList = new ArrayList<Long>();

			if (response.isSuccess())
			{
				LinkedSession existingLinkedSession[] = response.getObject();
				for (int i = 0; i < existingLinkedSession.length; i++)
				{
					LinkedSession linkedSession = existingLinkedSession[i];

					if (linkedSession.getUserNodeLog() != null)
					{
						existingLinkedSessionList.add(linkedSession.getUserNodeLog().getUserNodeLogId());
					}
				}
			}

			boolean isSessionLinkedToCase = false;

			VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);

			if (caseBean != null)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + "caseBean != null: caseBean.id" + caseBean.getCaseId());
				}

				// Only sessions not yet linked get a new VCaseMap of session type with active
				// status and the trimmed notes.
				for (int count = 0; count < sessionIdsToLink.length; count++)
				{
					if (existingLinkedSessionList == null || !existingLinkedSessionList.contains(sessionIdsToLink[count]))
					{
						if (logger.isDebugEnabled())
						{
							logger.debug(funcName + "existingLinkedSessionList.size()" + existingLinkedSessionList.size());
						}

						notes = notes.trim();

						VCaseMap linkObj = new VCaseMap();
						linkObj.setCaseId(caseId);
						linkObj.setObjectId(sessionIdsToLink[count]);
						linkObj.setRelationType(CaseConstants.OBJECT_TYPE_SESSION);
						linkObj.setNotes(notes);
						linkObj.setMapStatus(CaseConstants.LINKING_STATUS_ACTIVE);

						linkObj = caseDataAccess.createVCaseMap(linkObj);

						isSessionLinkedToCase = true;

					}
				}

				// CaseData is loaded after the links are written. A new action log session is then
				// created even when nothing new was linked, and the linksessions action is logged
				// in it.
				CaseData caseData = loadCaseData(context, caseBean, null);

				VActionLogSession actionLogSession = createSession(context, caseBean);

				caseData.setActionLogSessionId(actionLogSession.getSessionId());

				// Add action to log
				int action = actionEnum.getElementValue("linksessions");
				UserDefEnumElement actionElem = actionEnum.getElement(action);

				String caseCreateDesc = actionElem.getStrValue();

				// Passing the new session id makes addActionLog write into that session instead of
				// opening another one.
				addActionLog(context, caseId, caseData.getActionLogSessionId(), action, caseCreateDesc, notes);

				linkSessionsResponse = new OARMResponse<CaseData>(caseData, context);

			}
			else
			{
				logger.error("Case not found");
				linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_NOT_FOUND));

			}

			if (!isSessionLinkedToCase)
			{
				logger.info("No Sessions to Link");
			}

		}
		catch (AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + " Encountered exception while getting related sessions . Exception message = [" + dbe.getMessage() + "]", dbe);
			linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + " Encountered exception while getting related sessions. Exception message = [" + e.getMessage() + "]", e);
			linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + "Exit" + " context=" + context + "OARMResponse=" + linkSessionsResponse);
		}

		return linkSessionsResponse;
	}

	/**
	 * This method send the search conditions to database.
	 *
	 * @param context
	 *            OARMClientContext.
	 * @param searchQuery
	 *            {@link SearchCasesQuery}
	 * @param allowedActions
	 *            allowed actions map used when loading the case data
	 * @return OARMQueryResponse
	 */
	@Override
	public OARMQueryResponse<CaseData[]> searchCases(OARMClientContext context, SearchCasesQuery searchQuery, HashMap<String, List<String>> allowedActions)
	{
		OARMQueryResponse<CaseData[]> retValue = null;
		String funcName = "searchCases(OARMClientContext, SearchCasesQuery, HashMap<String, List<String>>) ";

		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering: context = [" + context + "], searchQuery = [" + searchQuery + "], allowedActions = [" + allowedActions + "]");
		}

		try
		{
			// The list and count queries share one dbQuery: conditions are added once and only the
			// select string is swapped between the two. A login-id filter appends the VCryptUser
			// table to both strings.
			String listQuery = "select vCase from VCSRCase vCase";
			String countQuery = "select count(1) from VCSRCase vCase";

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			String dbAlias = "vCase";
			String dbAliasForVCryptUser = "vcryptUser";
			String loginIdColumnForVCryptUser = "loginId";
			String extUserIdIdColumnForVCryptUser = "externalUserId";
			boolean orgIdAdded = false;

			// Build the dynamic query based on the Query Expressions
			List<OARMQueryExpression> searchFilters = searchQuery.getAttrList();
			Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();
			while (searchFiltersIterator.hasNext())
			{
				OARMQueryExpression filter = searchFiltersIterator.next();
				OARMQueryAttribute queryAttribute = filter.getAttribute();
				// Escape character for LIKE patterns, used by the action-log-text, created-by and
				// current-owner filters.
				String escapeChar = AlvotoDBQuery.getEscapeChar(null);

				if (!queryAttribute.isDerived())
				{
					// simple filter: add to the query directly
					OARMQueryConverter.addCompare(dbQuery, dbAlias, filter);
				}
				else
				{
					// derived attribute: handle special cases
					if (queryAttribute == SearchCasesQuery.CREATE_TIME)
					{
						// CREATE_TIME is mapped onto the createTime column with the filter's
						// operator, its start value, its end value and its ignore-case flag.
						OARMQueryConverter.addCompare(dbQuery, dbAlias, "createTime", filter.getOper(), filter.getAttrValue(), filter.getEndValue(), filter.isIgnoreCase());
					}
					else if (queryAttribute == SearchCasesQuery.CASE_LOGIN_ID)
					{
						// Join the case with the user on the external user id
						dbQuery.addCompareAttributes(dbAlias + "." + "extUserId", 1, dbAliasForVCryptUser + "." + extUserIdIdColumnForVCryptUser);
						// For LIKE queries wrap the value in wildcards
						Object loginFilterValue = filter.getAttrValue();
						String filterToUse = null;
						// Only for LIKE, a non-empty string value is trimmed and wrapped in %
						// where missing; for example 'jo ' becomes '%jo%' and '%jo' becomes
						// '%jo%'. An empty string leaves filterToUse null, so the raw value is
						// used.
						if (filter.getOper() == OARMQueryExpression.queryOperator.LIKE && (loginFilterValue != null) && loginFilterValue instanceof String)
						{
							filterToUse = (String) loginFilterValue;
							if (StringUtil.isEmpty(filterToUse))
								filterToUse = null;
							else
							{
								filterToUse = filterToUse.trim();
								if (!filterToUse.startsWith("%"))
									filterToUse = "%" + filterToUse;
								if (!filterToUse.endsWith("%"))
									filterToUse = filterToUse + "%";
							}
						}

						dbQuery.addCompare(dbAliasForVCryptUser + "." + loginIdColumnForVCryptUser, OARMQueryConverter.operatorConverter(filter.getOper()),
								(null != filterToUse) ? filterToUse : filter.getAttrValue());
						listQuery = listQuery + ", VCryptUser " + dbAliasForVCryptUser;
						countQuery = countQuery + ", VCryptUser " + dbAliasForVCryptUser;
					}
					else if (queryAttribute == SearchCasesQuery.CASE_EXPIRED_OR_OVERDUE)
					{
						// The value is a sub-enum of the expiry status display enum.
						if (filter.getAttrValue() != null && filter.getAttrValue() instanceof Integer)
						{
							// The value must be an Integer element of
							// customercare.case.expirystatusdisplay.enum. The onlyExpired element
							// compares expirationTime with the current time one way and
							// hideExpired the other way; any other element of the enum adds no
							// condition and logs nothing.
							int enumValue = (Integer) filter.getAttrValue();
							UserDefEnum expEnum = UserDefEnum.getEnum("customercare.case.expirystatusdisplay.enum");

							if (expEnum != null)
							{
								UserDefEnumElement subEnum = expEnum.getElement(enumValue);

								if (subEnum != null)
								{
									Date currentTime = new Date();

									if ("onlyExpired".equalsIgnoreCase(subEnum.getStrValue()))
									{
										// Only the expired cases.
										dbQuery.addCompare("vCase.expirationTime", 8, currentTime);
									}
									else if ("hideExpired".equalsIgnoreCase(subEnum.getStrValue()))
									{
										// Hide the expired cases.
										dbQuery.addCompare("vCase.expirationTime", 9, currentTime);
									}
								}
								else
								{
									// Log the incorrect value condition for the sub-enum type passed and do nothing.
									logger.warn(funcName + ": Incorrect sub-enum value sent with expression involving Case Expired/Overdue enum. "
											+ "Not adding it to database query, please provide a sub-enum integer of enum customercare.case.expirystatusdisplay.enum");
								}
							}
						}
						// This may arise if a non integer value is passed already in the search request.
						// Value is supposed to be integer for sub-enum.
						else
						{
							// Log the incorrect value condition for the sub-enum type passed and do nothing.
							logger.warn(funcName + ": Non Integer value sent with expression involving Case Expired/Overdue enum. "
									+ "Not adding it to database query, please provide a sub-enum integer of enum customercare.case.expirystatusdisplay.enum");
						}
					}
					else if (queryAttribute == SearchCasesQuery.CASE_APPLICATION_ID || queryAttribute == SearchCasesQuery.CASE_APPLICATION_NAME)
					{
						orgIdAdded = true;
						Object attributeValue = null;

						// Application names are turned into user list ids through the cached user
						// groups. A list of names gives a possibly empty list with unknown names
						// dropped; a single name that resolves to nothing leaves attributeValue
						// null and falls to the IS_NULL branch below.
						if (queryAttribute == SearchCasesQuery.CASE_APPLICATION_NAME)
						{
							if (filter.getAttrValue() instanceof List)
							{
								attributeValue = getUserGroupIds((List) filter.getAttrValue());
							}
							else
							{
								// Wrap the single name in a list to look up its user group id.
								List userGroupIdsList = getUserGroupIds(Collections.singletonList(filter.getAttrValue()));
								if (userGroupIdsList != null && userGroupIdsList.size() > 0)
								{
									attributeValue = userGroupIdsList.get(0);
								}
							}
						}
						else
						{
							attributeValue = filter.getAttrValue();
						}

						if (attributeValue != null)
						{
							// The subquery collects case ids by comparing the group list id of the
							// case's user with the filter value. condExpr adds the owner-group
							// comparison together with a comparison of the case's external user id
							// against null, covering user-less cases created for an application.
							AlvotoDBQuery subQuery = new AlvotoDBQuery();
							subQuery.setQueryString("select distinct(vCase2.caseId) from VCSRCase vCase2, VTUser vtUser2, VTUserGroup vtUserGroup2");
							// Compare the extUserId.
							subQuery.addCompareAttributes("vCase2.extUserId", 1, "vtUser2.extUserId");
							// Compare the group id.
							subQuery.addCompareAttributes("vtUser2.groupId", 1, "vtUserGroup2.localUserGroupId");
							// Add the user app id condition.
							OARMQueryConverter.addCompare(subQuery, "vtUserGroup2", "userListId", filter.getOper(), attributeValue, false);

							AlvotoConditionExpr condExpr = new AlvotoConditionExpr(100);
							// Also match cases on the owner group id.
							condExpr.addCompare("vCase2.extUserId", 5, null);
							OARMQueryConverter.addCompare(condExpr, "vCase2", "ownerGroupId", filter.getOper(), attributeValue, false);
							subQuery.addCondition(condExpr, 101);
							dbQuery.addInSubquery("vCase.caseId", 11, subQuery);
						}
						else
						{
							AlvotoDBQuery subQuery = new AlvotoDBQuery();
							subQuery.setQueryString("select distinct(vCase2.caseId) from VCSRCase vCase2, VTUser vtUser2, VTUserGroup vtUserGroup2");
							// Compare the extUserId.
							subQuery.addCompareAttributes("vCase2.extUserId", 1, "vtUser2.extUserId");
							// Compare the group id.
							subQuery.addCompareAttributes("vtUser2.groupId", 1, "vtUserGroup2.localUserGroupId");
							// No app id: match a missing user app id.
							OARMQueryConverter.addCompare(subQuery, "vtUserGroup2", "userListId", OARMQueryExpression.queryOperator.IS_NULL, attributeValue, false);

							AlvotoConditionExpr condExpr = new AlvotoConditionExpr(100);
							// Also match cases without an owner group id.
							condExpr.addCompare("vCase2.extUserId", 5, null);
							OARMQueryConverter.addCompare(condExpr, "vCase2", "ownerGroupId", OARMQueryExpression.queryOperator.IS_NULL, attributeValue, false);
							subQuery.addCondition(condExpr, 101);
							dbQuery.addInSubquery("vCase.caseId", 11, subQuery);

						}
					}
					else if (queryAttribute == SearchCasesQuery.ACTION_LOG_TEXT)
					{
						if (filter.getAttrValue() != null && filter.getAttrValue() instanceof String)
						{
							String actionLogText = (String) filter.getAttrValue();
							// The text is trimmed, lowercased, escaped for LIKE and wrapped in %,
							// then compared with the lowercased notes of both the action log and
							// its session, so 'Reset ' matches notes containing 'reset' in any
							// case.
							String trimActionLogText = actionLogText.trim().toLowerCase();
							
							//Sub query starts here
							AlvotoDBQuery subQuery = new AlvotoDBQuery();
							String subQueryStr = "select distinct logMap.caseId from VActionLog actionLog, VCaseActionLogSessionMap logMap, VActionLogSession sessionLog";
							subQuery.setQueryString(subQueryStr);
							// Add necessary conditions to the query.
							subQuery.addCompareAttributes("actionLog.sessionId", 1, "logMap.sessionId");
							subQuery.addCompareAttributes("logMap.sessionId", 1, "sessionLog.sessionId");
							//add OR (actionLog.notes like :actionlogText or sessionLog.notes like :actionlogText)
							AlvotoConditionList orList = new AlvotoConditionList(101);
							AlvotoConditionExpr orCondition = new AlvotoConditionExpr(101);
							orCondition.addCompare("lower(actionLog.notes)", 3, "%" + AlvotoDBQuery.escapeStringForLikeComparision(trimActionLogText, escapeChar) + "%", escapeChar);
							orCondition.addCompare("lower(sessionLog.notes)", 3, "%" + AlvotoDBQuery.escapeStringForLikeComparision(trimActionLogText, escapeChar) + "%", escapeChar);
							orList.add(orCondition);
							subQuery.addCondition(orList, 100);
							
							//final select query to fetch vcsr case
							dbQuery.addInSubquery("vCase.caseId", 11, subQuery);
						}
					}
					else if (queryAttribute == SearchCasesQuery.CREATED_BY || queryAttribute == SearchCasesQuery.CURRENT_OWNER)
					{
						if (filter.getAttrValue() != null && filter.getAttrValue() instanceof String)
						{
							// Created-by looks at the case's first action log session, the lowest
							// session id; current-owner looks at its last, the highest. A case is
							// kept when that session's admin login contains the text, ignoring
							// case. Unlike getCaseCurrentOwner, this filter does not skip sessions
							// that only logged an access.
							boolean isCreatedBy = (queryAttribute == SearchCasesQuery.CREATED_BY);

							String filterVal = (String) filter.getAttrValue();
							String filterValText = filterVal.trim().toLowerCase();

							// Sub Query Starts here
							AlvotoDBQuery subQuery = new AlvotoDBQuery();
							String subQueryStr = "select 1 from VActionLogSession sessionLog";
							subQuery.setQueryString(subQueryStr);
							// Add necessary conditions to the query.
							subQuery.addCompare("lower(sessionLog.adminLoginId)", 3,
									"%" + AlvotoDBQuery.escapeStringForLikeComparision(filterValText, escapeChar) + "%", escapeChar);

							// Inner Sub Query starts here
							AlvotoDBQuery innerSubQuery = new AlvotoDBQuery();
							String innerSubQueryStr = isCreatedBy ? "select min(sessionLog.sessionId) from VCaseActionLogSessionMap logMap, VActionLogSession sessionLog"
									: "select max(sessionLog.sessionId) from VCaseActionLogSessionMap logMap, VActionLogSession sessionLog";
							innerSubQuery.setQueryString(innerSubQueryStr);
							// Add necessary conditions to the inner sub-query.
							innerSubQuery.addCompareAttributes("logMap.sessionId", 1, "sessionLog.sessionId");
							innerSubQuery.addCompareAttributes("logMap.caseId", 1, "vCase.caseId");

							subQuery.addInSubquery("sessionLog.sessionId", 1, innerSubQuery);

							// keep the cases for which the sub query returns a row
							dbQuery.addInSubquery("", 13, subQuery);
						}
					}
					// no other attribute supported at this time
					else
					{
						logger.warn("searchCases(): Unsupported attribute [" + queryAttribute + "] in the query " + "Non Boolean "
								+ "value sent with expression involving Case Expired/Overdue flag. Not adding it to database query");
					}
				}
			}

			// add the condition on group id and user name.
			addDualCompareForGroupIdAndUserName(context.getSessionContext(), dbQuery);

			// The list string is set first. If a count is requested it is replaced by the count
			// string for one run, and the list string is restored before paging and ordering are
			// applied.
			dbQuery.setQueryString(listQuery);
			Integer rowCount = null;

			if (searchQuery.isCountRequired())
			{
				dbQuery.setQueryString(countQuery);
				List retList = getDataAccessMgr().executeDBQuery(dbQuery);
				rowCount = getIntegerObjectCount(retList);
			}

			// countonly is not set so let's try to fetch the data!
			if (searchQuery.getCountOnly() == false)
			{
				// Paging and ordering are set only after the count has run, so the count covers
				// every match and not just one page.
				dbQuery.setQueryString(listQuery);
				dbQuery.setFromIndex(searchQuery.getFromIndex());
				dbQuery.setMaxRows(searchQuery.getPageSize());

				// process the sort clause
				List<OARMQueryOrderByClause> orderByClauses = searchQuery.getOrderByClauses();
				if (!orderByClauses.isEmpty())
				{
					for (OARMQueryOrderByClause orderByClause : orderByClauses)
					{
						// Derived attributes have no column, so their sort clauses are skipped
						// with a warning. When every clause is derived, the list is non-empty and
						// no order is applied at all, not even the default.
						if (orderByClause.getOARMQueryAttribute().isDerived())
						{
							logger.warn("searchCases(): OrderBy not supported for derived columns, skipping the orderByClause [" + orderByClause + "]");
							continue;
						}

						String dbColumnName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();

						if (orderByClause.isAscending())
						{
							dbQuery.addOrderByAsc(dbColumnName);
						}
						else
						{
							dbQuery.addOrderByDesc(dbColumnName);
						}
					}
				}
				// send the default sort criteria: create time in descending order.
				else
				{
					dbQuery.addOrderByDesc("vCase.createTime");
				}

				List<VCSRCase> retList = (List<VCSRCase>) getDataAccessMgr().executeDBQuery(dbQuery);
				if (retList != null)
				{
					// loadCasesData batches the user, application and last-action lookups for the
					// whole page instead of running loadCaseData per case.
					CaseData[] caseData = loadCasesData(context, retList, allowedActions);
					retValue = new OARMQueryResponse<CaseData[]>(caseData, context);
					if(rowCount!=null)
					{
						retValue.setResultCount(rowCount.longValue());
						logger.info("searchCases(): Result Count = [" + rowCount + "]");
					}
				}
				else
				{
					// A null list from the query gives a success response holding a null array.
					retValue = new OARMQueryResponse<CaseData[]>((CaseData[]) null, context);
				}
			}
		}
		catch (AlvotoDBException dbe)
		{
			logger.error("searchCases(): Encountered exception while searching cases. Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			logger.error("searchCases(): Encountered exception while searching cases. Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("Exit: searchCases()  Returning OARMQueryResponse = [" + retValue + "], context = [" + context + "], searchQuery = [" + searchQuery
					+ "]");
		}

		return retValue;
	}

	/**
     * 
     * This function unlinks all the passed session from the caseid
     * 
     */
    @Override
    public OARMResponse<CaseData> unlinkSessionsFromAgentCase( OARMClientContext context, Long caseId, Long[] sessionIdsToUnLink, String notes)
    {
            OARMResponse<CaseData> unlinkSessionsResponse = null;
            String funcName = "unlinkSessionsFromAgentCase(OARMClientContext, Long, Long[],String)";
            CaseData caseData = null;
            try
            {
                    if (logger.isDebugEnabled())
                    {
                            logger.debug(funcName+"Entering");
                    }
                    if(caseId != null)
                    {
                            // Requires at least one session id and non-null notes. When both are
                            // wrong, the missing note is reported rather than the empty session
                            // list.
                            if(sessionIdsToUnLink != null && sessionIdsToUnLink.length > 0 && notes != null)
                            {
                                    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                                    dbQuery.setQueryString("select vCaseMap from VCaseMap vCaseMap");
                                    dbQuery.addCompare("vCaseMap.relationType", 1, new Integer(CaseConstants.OBJECT_TYPE_SESSION));
                                    dbQuery.addCompare("vCaseMap.mapStatus", 1, new Integer(CaseConstants.LINKING_STATUS_ACTIVE));
                                    // The query matches on this caseId and the session ids, so
                                    // active links of these sessions to other cases are left as
                                    // they are.
                                    dbQuery.addInList("vCaseMap.objectId", 11, Arrays.asList(sessionIdsToUnLink));
                                    dbQuery.addCompare("vCaseMap.caseId", 1, caseId);
                                    List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                                    if( retList != null && !retList.isEmpty() )
                                    {
                                            if(logger.isDebugEnabled())
                                            {
                                                    logger.debug(funcName+"retList.size()"+retList.size());
                                            }
                                            for(int count =0; count<retList.size(); count++ )
                                            {
                                                    VCaseMap linkObj = (VCaseMap) retList.get(count);
                                                    // Links are disabled, not deleted, and each disabled
                                                    // row takes the unlink notes in place of its link
                                                    // notes.
                                                    linkObj.setMapStatus(CaseConstants.LINKING_STATUS_DISABLED);
                                                    linkObj.setNotes(notes);
                                                    caseDataAccess.setVCaseMap( linkObj );
                                            }
                                    }
                                    // The case is read after the links have been updated.
                                    VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);

                                    if(caseBean != null)
                                    {
                                            if(logger.isDebugEnabled())
                                            {
                                                    logger.debug(funcName+"caseBean.getCaseId()"+caseBean.getCaseId());
                                            }
                                            caseData = loadCaseData( context, caseBean,null);
                                            // A new session is created for the case, and the
                                            // unlinksessions log below is written under the
                                            // session id carried by caseData, which loadCaseData
                                            // takes from the case's newest visible action log or
                                            // leaves as 0.
                                            createSession(context, caseBean);
                                            int action = actionEnum.getElementValue("unlinksessions");
                                            UserDefEnumElement actionElem = actionEnum.getElement(action);
                                            String caseCreateDesc = actionElem.getStrValue();
                                            Long actionLogSessionId = addActionLog(context, caseId, caseData.getActionLogSessionId(), action, caseCreateDesc, notes);
                                            if (logger.isDebugEnabled())
                                            {
                                                    logger.debug(funcName+"actionLogSessionId"+actionLogSessionId);
                                            }
                                            caseData.setActionLogSessionId(actionLogSessionId);
                                            unlinkSessionsResponse = new OARMResponse<CaseData>( caseData, context );
                                    }
                                    else
                                    {
                                            logger.error("Case not found");
                                            unlinkSessionsResponse = new OARMResponse<CaseData>(context,getMessage(OARMConstants.Message.CASE_NOT_FOUND));
                                    }
                            }
                            else
                            {
                                    if(notes == null)
                                    {
                                            logger.error(  "Notes cannot be null" );
                                            unlinkSessionsResponse = new OARMResponse<CaseData>(context,getMessage(OARMConstants.Message.NOTE_REQUIRED));
                                    }
                                    else
                                    {
                                            logger.error(  "No sessions to Unlink" );
                                            unlinkSessionsResponse = new OARMResponse<CaseData>(context,getMessage(OARMConstants.Message.NO_SESSION_TO_LINK));
                                    }
                            }
                    }
                    else
                    {
                            logger.error(  "CaseId cannot be null" );
                            unlinkSessionsResponse = new OARMResponse<CaseData>(context,getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
                    }
            }
            catch ( AlvotoDBException dbe )
            {
                    rollBackTransaction(funcName);
                    logger.error(
                            funcName+ " Encountered exception while getting related sessions " +
                                    ". Exception message = [" + dbe.getMessage() + "]", dbe );
                    unlinkSessionsResponse = new OARMResponse<CaseData>(context,getMessage(OARMConstants.Message.DB_ERROR));
            }
            catch ( Exception e )
            {
                    rollBackTransaction(funcName);
                    logger.error(
                            funcName+" Encountered exception while getting related sessions. " +
                            "Exception message = [" + e.getMessage() + "]", e );
                    unlinkSessionsResponse = new OARMResponse<CaseData>(context,getMessage(OARMConstants.Message.SYSTEM_ERROR));
            }
            if(logger.isDebugEnabled())
            {
                    logger.debug(funcName+"Exit context="+context+
                            "OARMResponse="+unlinkSessionsResponse+"caseData="+caseData);
            }
            return unlinkSessionsResponse;
    }

	/**
     * This will update status/severity of multiple cases.
     * 
     * Whenever a case is closed without a valid disposition, the default
     * disposition for the case type is used.
     *
     * @param context OARMClientContext context, for extracting admin db info.
     * @param caseIds Case Id list
     * @param newSeverity New severity for the case.
     * @param newStatus New status for the case.
     * @param newDisposition disposition for the cases on being closed.
     * @param expirationExtensionInHrs expiration duration in hours.
     * @param notes note for the action update cases. 
     */
	@Override
	@AuditInfo(
	         event = AuditEvent.UpdateCases,
	         inputMappings = {
	        		@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "caseIds", attributeName = EventAttribute.CaseIds),
	                   @AuditAttributeToParameterMapping(parameterIndex = 2, parameterValueDescriptor = "newSeverity", attributeName = EventAttribute.CaseSeverity),
	                   @AuditAttributeToParameterMapping(parameterIndex = 3, parameterValueDescriptor = "newStatus", attributeName = EventAttribute.CaseStatus),
	                   @AuditAttributeToParameterMapping(parameterIndex = 4, parameterValueDescriptor = "newDisposition", attributeName = EventAttribute.CaseDisposition),
	                   @AuditAttributeToParameterMapping(parameterIndex = 5, parameterValueDescriptor = "expirationExtensionInHrs", attributeName = EventAttribute.CaseExpirationDurationInHrs),
	                   @AuditAttributeToParameterMapping(parameterIndex = 6, parameterValueDescriptor = "notes", attributeName = EventAttribute.ActionNotes)
	        		   },
	            outputMappings = {@AuditAttributeToOutputMapping(attributeName = EventAttribute.CaseActionResult, valueDescriptor = "output.object")}
	    )
	public OARMResponse<Boolean> updateCases(OARMClientContext context,
			Long[] caseIds, int newSeverity, int newStatus, int newDisposition,
			int expirationExtensionInHrs, String notes)
	{
		OARMResponse<Boolean> updateCasesResponse = null;
		String funcName = "updateCases(OARMClientContext, Long[], int, int, int, int, String)";
		
		if ( logger.isDebugEnabled() )
		{
			logger.debug( funcName + ": Entering, context=" + context + ", caseIds[]=" + caseIds + ", newseverity=" + newSeverity + ", newDisposition=" + newDisposition + ", expirationExtentionInHours=" + expirationExtensionInHrs + ", notes=" + notes);
		}

		boolean rollbackRequired = false;			
		try
		{
			
			// Notes are checked first; an empty caseIds array is refused next.
			if( StringUtil.isEmpty( notes ) )
			{
				updateCasesResponse = new OARMResponse<Boolean>(context, getMessage( OARMConstants.Message.NOTE_REQUIRED ));
				logger.error( funcName +", Notes cannot be null or empty" );
				return updateCasesResponse;
			}
			
			
			if( caseIds == null || caseIds.length == 0 )
			{
				logger.error( funcName +", case ids cannot be null or empty" );
				updateCasesResponse = new OARMResponse<Boolean>(context, getMessage( OARMConstants.Message.CASE_ID_REQUIRED ));
				return updateCasesResponse;
			}
			
			// Cases are updated one at a time, each with its own updatecase log. The first missing
			// case, refused reopening or failed save calls rollBackTransaction and stops the loop,
			// and the response then carries that error instead of TRUE. Cases handled earlier in
			// the loop have already been saved and logged in this call.
			for(int count = 0; count < caseIds.length; count++ )
			{
				Long caseId = caseIds[count];
				
				VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);
				if( caseBean == null )
				{
					logger.error( funcName +", Case not found for caseId = [" + caseId +"]" );
					updateCasesResponse = new OARMResponse<Boolean>(context, getMessage( OARMConstants.Message.CASE_NOT_FOUND, new String[]{ caseId.toString()} ) );
					logger.warn( funcName +", setting rollbackRequired to true, caseId=" + caseId);
					rollBackTransaction(funcName);
					break;
				}
				
				// A newStatus or newSeverity of 0 means leave it unchanged. Closing with a
				// disposition that is not positive, or not an element of
				// customercare.case.disposition.enum, uses the default for the case type.
				// newDisposition is reassigned here, so the default chosen for the first such case
				// is also used for later cases in the array.
				if( (newStatus != 0) && (newStatus == CaseConstants.closedStatus) )
				{
				    if( ( newDisposition <= 0 )||
				            (UserDefEnum.getElement("customercare.case.disposition.enum", newDisposition ) == null ) )
				    {
				        //Set the default disposition.
				        if( caseBean.getCaseType() == CaseConstants.CASE_CSR_TYPE ) 
				        {
				            newDisposition = CaseConstants.DEFAULT_CSR_DISPOSITION;
				        }
				        else
				        {
				            newDisposition = CaseConstants.DEFAULT_AGENT_DISPOSITION;
				        }
				    }
					caseBean.setDisposition( newDisposition );
				}
				
				// A closed case can only be reopened. A new non-closed status sets a fresh
				// expiration from expirationExtensionInHrs, or from
				// customercare.case.expire.duration.in.hours (default 24) when that is not
				// positive, clears the disposition to -1 and applies the new status and severity.
				// The reassigned extension is reused for later cases in the array.
				if( caseBean.getCaseStatus() == CaseConstants.closedStatus )
				{
					if( (newStatus != CaseConstants.closedStatus) &&
					    (newStatus != 0 ))
					{
						if( expirationExtensionInHrs <= 0 )
						{
							expirationExtensionInHrs = AlvotoConfig.getInt(
									"customercare.case.expire.duration.in.hours",
									24 );
						}
						
						caseBean.setExpirationTime(getExpirationTime(expirationExtensionInHrs));

						caseBean.setDisposition( -1 );

						if( newStatus != 0 )
						{
							caseBean.setCaseStatus(newStatus);
						}
						if( newSeverity != 0 )
						{
						    caseBean.setSeverityLevel(newSeverity);
						}
					}
					else
					{	
						// Asking for any non-zero status on a closed case that is not a reopening,
						// such as closing it again, is refused with CASE_CLOSED. With newStatus 0,
						// only the severity changes.
						if( newStatus != 0 )
						{
						    updateCasesResponse = new OARMResponse<Boolean>(context, getMessage( OARMConstants.Message.CASE_CLOSED, new String[]{ caseId.toString()} ) );
							logger.warn( funcName +", new status is closed setting rollbackRequired to true, caseId=" + caseId);
							rollBackTransaction(funcName);
							break;
						}
						if( newSeverity != 0 )
						{
						    caseBean.setSeverityLevel(newSeverity);
						}
					}
				}
				else
				{
					// For an open case, closing clears the expiration. Otherwise any non-zero
					// extension, including a negative one, sets the expiration to now plus that
					// many hours; for example 48 gives two days from now and -2 gives two hours
					// ago.
					if( newStatus == CaseConstants.closedStatus )
					{
						caseBean.setExpirationTime(null);
					}
					else if( expirationExtensionInHrs != 0 )
					{
						caseBean.setExpirationTime(getExpirationTime(expirationExtensionInHrs));
					}
					
					if( newStatus != 0 )
					{
						caseBean.setCaseStatus(newStatus);
					}
					if( newSeverity != 0 )
					{
					    caseBean.setSeverityLevel(newSeverity);
					}
				}
				
				// updateCase may then recompute the expiration again when the resetonaccess
				// setting for the case type is on, replacing the value set above; for agent cases
				// that setting defaults to true.
				caseBean = updateCase(caseBean);
				if( caseBean == null)
				{
					logger.error( funcName +", caseDataAccess.updateCase() returned null" );
					updateCasesResponse = new OARMResponse<Boolean>(context, getMessage( OARMConstants.Message.CASE_NOT_FOUND, new String[] {caseId.toString() }) );
					rollBackTransaction(funcName);
					break;
				}
				
				int action = actionEnum.getElementValue("updatecase");
				UserDefEnumElement actionElem = actionEnum.getElement(action);
				String data = actionElem.getStrValue();
				Long actionLogSessionId = addActionLog(context, caseBean.getCaseId(), null, action, data, notes);
				if( logger.isDebugEnabled() )
				{
					logger.debug( funcName +", addActionLog:actionLogSessionId= "+ actionLogSessionId );
				}
				
			}
			// TRUE is returned only when the loop ran to the end without setting an error
			// response.
			if(updateCasesResponse == null)
			{
                updateCasesResponse = new OARMResponse<Boolean>(Boolean.TRUE, context);
			}
		}
		catch ( AlvotoDBException dbe )
		{
			rollBackTransaction(funcName);
			logger.error(
				funcName + ", Encountered exception while adding note " + 
					". Exception message = [" + dbe.getMessage() + "]", dbe );
			updateCasesResponse = new OARMResponse<Boolean>(context,
					getMessage( OARMConstants.Message.DB_ERROR ));
        	rollbackRequired = false;
		}
		catch ( Exception e )
		{
			rollBackTransaction(funcName);
			logger.error(
				funcName + ", Encountered exception while adding note. " +
					"Exception message = [" + e.getMessage() + "]", e );
			updateCasesResponse = new OARMResponse<Boolean>(context,
					getMessage( OARMConstants.Message.SYSTEM_ERROR ));
        	rollbackRequired = false;
		}
        finally
        {
        	if( logger.isDebugEnabled() )
        	{
        		logger.debug( funcName + ", finally block, rollbackRequired=" + rollbackRequired);
        	}
        	if( rollbackRequired )
        	{
        		rollBackTransaction(funcName);
        	}
        }
		
		if ( logger.isDebugEnabled() )
		{
			logger.debug( funcName + ": Exiting: context=" + context +
                          ", returning OARMResponse=" + updateCasesResponse );
		}

		return updateCasesResponse;
	}

	/** 
     * Retrieves the CaseActionLog objects for the specified case Id.
     * 
     * Returns a list of CaseActionLog objects which match the given query.  
     * 
     * @param   context	 OARMClientContext object.
     * 
     * @param   caseId 	 Case Id for retrieving the CaseActionLog.
     * 
     * @param   query 	 ActionLogsQuery object for filtering.
     * 
     * @param   allowedActions 	HashMap of allowedActions for this context.
     * 
     * @return	OARMQueryResponse<CaseActionLog[]>. This object contains the
     * 			CaseActionLog objects, or an empty array if there are none.
     */
    @Override
    public OARMQueryResponse<CaseActionLog[]> getActionLogs(OARMClientContext context, Long caseId,
    	ActionLogsQuery query, HashMap<String, List<String>> allowedActions)
    {
    	OARMQueryResponse<CaseActionLog[]> retValue = null;
    	if( logger.isDebugEnabled() )
        {
            logger.debug( "Enter: getActionLogs()  " +
                "context = [" + context + "], query = [" +  query + 
                "], allowedActions =[" + allowedActions + "]" );  
        }
        
        try
        {
            if( caseId == null )
            {
                logger.error( "getActionLogs(): caseId cannot be null");
            	retValue = new OARMQueryResponse<CaseActionLog[]>(context, getMessage( OARMConstants.Message.CASE_ID_REQUIRED )); 
            }
            else
            {
            	VCSRCase dbCaseBean = caseDataAccess.getVCSRCase( caseId );
	        	if(dbCaseBean == null)
	        	{
	            	logger.error( "getActionLogs(): Case not found for caseId = [" + 
	                	caseId +"]" );                
                    retValue = new OARMQueryResponse<CaseActionLog[]>(context, getMessage( OARMConstants.Message.CASE_NOT_FOUND, new String[]{ caseId.toString()} ) );
	        	}
	        	else
	        	{
                	CaseActionLog[] actionLogs = null;
                	
	        		// Maps the bean names reported by query attributes to the aliases used in the
	        		// queries below, so filters and sort clauses can target either the log or its
	        		// session.
	        		HashMap<String, String> dbAliasMap = new HashMap<>();
                    dbAliasMap.put("VActionLog","actionLog");
                    dbAliasMap.put("VActionLogSession", "logSession");
                    
                    String listQueryString = "select actionLog, logSession from VActionLog actionLog, VActionLogSession logSession, " +
                                             "VCaseActionLogSessionMap sessMap";
                                             
                    String countQueryString = "select count(1) from VActionLog actionLog, VActionLogSession logSession, " +
                                              "VCaseActionLogSessionMap sessMap";
                                             
                    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                    // Joins each action log to its session and each session to its case mapping,
                    // and keeps only the mappings of this case.
                    dbQuery.addCompareAttributes("actionLog.sessionId", 1, "logSession.sessionId");
                    dbQuery.addCompareAttributes("logSession.sessionId", 1, "sessMap.sessionId");
                    dbQuery.addCompare("sessMap.caseId", 1, caseId);
                    
                    List<OARMQueryExpression> conditions = query.getAttrList();                
                    if( conditions != null && conditions.size() > 0 )
                    {
                        for( int i = 0; i < conditions.size(); i++ )
                        {
                            OARMQueryExpression condition = conditions.get(i);
                            // The alias for each filter comes from the bean name of its attribute;
                            // conditions are added in the order the query lists them.
                            String dbAlias = dbAliasMap.get(condition.getAttribute().getDBBeanName());                        
                            OARMQueryConverter.addCompare( dbQuery, dbAlias, condition );
                        }
                    }
                    
                    Integer rowCount = null;
                    // The count runs before paging is set, over the same conditions, so it counts
                    // every matching log.
                    if( query.isCountRequired() )
                    {
                        dbQuery.setQueryString(countQueryString);
                        List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                        rowCount = getIntegerObjectCount(retList);
                    }
                    
                    if( !query.getCountOnly() )
                    {
                        dbQuery.setQueryString(listQueryString);
                        // fromIndex and pageSize are unboxed here, so both must be set on the
                        // query when a list is requested.
                        dbQuery.setFromIndex( query.getFromIndex().intValue() );
                        dbQuery.setMaxRows( query.getPageSize().intValue() );
                    
                        List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                        if (!orderByClauses.isEmpty() ) 
                        {
                            for (OARMQueryOrderByClause orderByClause : orderByClauses) 
                            {
                                if( orderByClause.getOARMQueryAttribute().isDerived() )
                                {
                                    //This block checks if the OrderBy clause contains any derived attributes
                                    //. If the attribute is derived, it skips that orderBy clause.
                                    logger.warn("getActionLogs(): OrderBy not supported for derived columns, skipping the orderByClause [" + orderByClause + "]");
                                    continue;  
                                }
                                String dbAlias = dbAliasMap.get(orderByClause.getOARMQueryAttribute().getDBBeanName());
                                String dbColumnName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
                                if(orderByClause.isAscending()) 
                                {
                                    dbQuery.addOrderByAsc(dbColumnName);
                                } 
                                else 
                                {
                                    dbQuery.addOrderByDesc(dbColumnName);
                                }
                            }
                        }
                        else
                        {
                            // Without sort clauses, the newest log comes first.
                            dbQuery.addOrderByDesc("actionLog.createTime");
                        }
                    
                        List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                        if( retList != null && retList.size() > 0 )
                        {                   
                            actionLogs = new CaseActionLog[ retList.size() ];
                            for( int i = 0; i < retList.size(); i++ )
                            {
                                Object[] result = (Object[])retList.get(i);
                                // A row with fewer than two elements leaves a null at its position
                                // in the returned array.
                                if( result != null && result.length > 1 )
                                {
                                    VActionLog actionLog = (VActionLog)result[0];
                                    VActionLogSession actionLogSession = (VActionLogSession)result[1];
                                    actionLogs[i] = getCaseActionLog(actionLog, actionLogSession);
                                }
                            }
                        }
                        else
                        {
                            actionLogs = new CaseActionLog[0];
                        }
                    
                        retValue = new OARMQueryResponse<CaseActionLog[]>(actionLogs, context);
                        if( rowCount != null)
                        {
                            retValue.setResultCount(rowCount.longValue());
                            logger.info("getActionLogs(): Result Count = [" + rowCount + "]");
                        }
                    }
                }
            }
        }
        catch( AlvotoDBException dbe )
        {
        	logger.error( "getActionLogs(): " +
                "Encountered database exception while querying case action logs. " +
                "Exception message = [" + dbe.getMessage() + "]", dbe );
        	retValue = new OARMQueryResponse<CaseActionLog[]>(context, getMessage( OARMConstants.Message.DB_ERROR ));
        }
        catch( Exception e )
        {
        	logger.error( "getActionLogs(): " +
                "Encountered exception while querying case action logs. " +
                "Exception message = [" + e.getMessage() + "]", e );    
                   
            retValue = new OARMQueryResponse<CaseActionLog[]>(context, getMessage( OARMConstants.Message.SYSTEM_ERROR ));
        }
    	
    	if( logger.isDebugEnabled() )
        {
            logger.debug( "Exit: getActionLogs() Returning [" + retValue + "], " +
                    "context = [" + context + "], query = [" +  query + "], allowedActions = [" + 
                    allowedActions + "]" );                                             
        } 
    	
    	return retValue;
    }

    @Override
    public OARMResponse<Boolean> createTempAllowWithEndDate(OARMClientContext context, Long sessionId,
                                                            Long caseId, Date endDate,
                                                            Integer action, Integer subAction,
                                                            String caseActionNotes) {

        if(logger.isDebugEnabled()) {
            logger.debug("createTempAllowWithEndDate context=" + context +
                        ", caseId=" + caseId + ", endDate=" + endDate +
                        ", action=" + action + ", subAction=" + subAction +
                        ", caseActionNotes=" + caseActionNotes);
        }

        // Every input problem is gathered into one response: a null caseId, empty notes, a null
        // action, and a missing or non-future end date. The action runs only when none was found.
        OARMResponse<Boolean> retValue = null;

        //
        // validate parameters passed in
        //
        if(caseId == null) {
            logger.error("createTempAllowWithEndDate caseId cannot be null");
            retValue = new OARMResponse<Boolean>(context,
                                                 getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
        }

        if(StringUtil.isEmpty(caseActionNotes)) {
            logger.error("createTempAllowWithEndDate caseActionNotes " +
                        caseActionNotes + ", cannot be null or empty");

            if(retValue == null)
                retValue = new OARMResponse<Boolean>(context,
                                                 getMessage(OARMConstants.Message.NOTE_REQUIRED));
            else
                retValue.addMessage(getMessage(OARMConstants.Message.NOTE_REQUIRED));
        }

        if(action == null) {
            logger.error("createTempAllowWithEndDate action cannot be null");

            if(retValue == null)
                retValue = new OARMResponse<Boolean>(context,
                                                     getMessage(OARMConstants.Message.ACTION_ID_REQUIRED));
            else
                retValue.addMessage(getMessage(OARMConstants.Message.ACTION_ID_REQUIRED));
        }

        // fromDate is read once and used both for the future check and as the start of the allow;
        // for example an endDate one hour ahead gives an allow of about one hour.
        Date fromDate = new Date();

        if(endDate == null) {
            logger.error("createTempAllowWithEndDate endDate cannot be null");
            if(retValue == null)
                retValue = new OARMResponse<Boolean>(context,
                                                     getMessage(OARMConstants.Message.END_DATE_TIME_REQUIRED));
            else
                retValue.addMessage(getMessage(OARMConstants.Message.END_DATE_TIME_REQUIRED));
        }
        else if(fromDate.getTime() >= endDate.getTime()) {
            logger.error("createTempAllowWithEndDate end date needs to be in future " +
                            "current time=" + fromDate + ", endDate=" + endDate);

            if(retValue == null)
                retValue = new OARMResponse<Boolean>(context,
                                                     getMessage(OARMConstants.Message.FUTURE_END_DATE_TIME_REQUIRED));
            else
                retValue.addMessage(getMessage(OARMConstants.Message.FUTURE_END_DATE_TIME_REQUIRED));
        }

        //
        // if checks are passed, then go ahead to do the action
        //
        if(retValue == null) {
            try {
                VCSRCase csrCase = caseDataAccess.getVCSRCase(caseId);
                if(csrCase == null) {
                    logger.error("setTempAllow(): Case not found for caseId = [" + caseId + "]");
                    retValue = new OARMResponse<Boolean>(context,
                                                         getMessage(OARMConstants.Message.CASE_NOT_FOUND,
                                                                    new String[] { caseId.toString() }));
                }
                else {
                    CaseBean caseBean = new CaseBean(csrCase);
                    // Reuses the caller's action log session when it exists, otherwise creates one
                    // mapped to the case; either way the session is set on caseBean before the
                    // action runs.
                    getOrCreateActionLogSession(context, caseBean, sessionId, caseActionNotes);

                    int caseAction = action;

                    // A null subAction is passed on as -1.
                    int caseSubAction = (subAction != null) ? subAction : -1;

                    boolean actionStatus = CaseActions.tempAllow(caseSubAction, fromDate, endDate,
                                                                 caseActionNotes, caseAction, caseBean);

                    // The response object is the boolean returned by CaseActions.tempAllow; a
                    // false result is still wrapped as a success response.
                    retValue = new OARMResponse<Boolean>(actionStatus, context);
                }
            }
            catch(AlvotoDBException dbe) {
                logger.error("createTempAllowWithEndDate context=" + context +
                        ", caseId=" + caseId + ", endDate=" + endDate +
                        ", action=" + action + ", subAction=" + subAction +
                        ", caseActionNotes=" + caseActionNotes, dbe);
                retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR));

            }
            catch(Exception e) {
                logger.error("createTempAllowWithEndDate context=" + context +
                        ", caseId=" + caseId + ", endDate=" + endDate +
                        ", action=" + action + ", subAction=" + subAction +
                        ", caseActionNotes=" + caseActionNotes, e);
                retValue = new OARMResponse<Boolean>(context,
                                                     getMessage(OARMConstants.Message.SYSTEM_ERROR));
            }
        }

        if(logger.isDebugEnabled()) {
            logger.debug("createTempAllowWithEndDate context=" + context +
                        ", caseId=" + caseId + ", endDate=" + endDate +
                        ", action=" + action + ", subAction=" + subAction +
                        ", caseActionNotes=" + caseActionNotes + ", retValue=" + retValue);
        }

        return retValue;
    }

    @Override
    public OARMQueryResponse<UserSessionData[]> getCaseUserLogins(OARMClientContext context,
                                                                        CaseUserLoginsQuery query,
                                                                        List<Integer> allowedAlertTypes) {
        
        OARMQueryResponse<UserSessionData[]> userSessionDataArrResponse = null;//retVal

        String funcName = "getCaseUserLogins";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Entering.");
        }
        try {
            if (query == null)
            {                
                logger.error(funcName + ", query object cannot be null");   
                userSessionDataArrResponse =
                        new OARMQueryResponse<UserSessionData[]>(context, getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
            }
            else if (query.getCaseId() == null )
            {
                logger.error(funcName + ", Case Id cannot be null");   
                userSessionDataArrResponse =
                        new OARMQueryResponse<UserSessionData[]>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
            }  
            else 
            {
                VCSRCase caseBean = caseDataAccess.getVCSRCase(query.getCaseId());
                if (caseBean == null) {
                    logger.error(funcName + ", Case not found for caseId = " + query.getCaseId());
                    userSessionDataArrResponse = new OARMQueryResponse<UserSessionData[]>(context,
                                                     getMessage(OARMConstants.Message.CASE_NOT_FOUND,
                                                     new String[]{query.getCaseId().toString()}));
                } 
                else 
                {
                    // The case's external user id is added as a USER_ID expression to the caller's
                    // own query object, which is then handed to UserManager.getUserRecentLogins,
                    // so the query passed in is changed by this call.
                    String userId = caseBean.getExtUserId();
                    
                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + " case ext user id="+userId);
                    }
                    ServerAdminFactoryIntf factory = ServerAdminFactoryImpl.getInstance();
                    UserManager userManager = factory.getUserManager();
                    query.addExpression(new OARMQueryExpression(RecentLoginsSearchQuery.USER_ID, 
                                                                OARMQueryExpression.queryOperator.EQUAL_TO, 
                                                                userId));
                    userSessionDataArrResponse = userManager.getUserRecentLogins(context, query, allowedAlertTypes);
                }
            }

        } 
        catch (Exception e) {
            logger.error(funcName + ", Error="+e.getMessage(), e);
            userSessionDataArrResponse = new OARMQueryResponse<UserSessionData[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Exit OARMResponse="+userSessionDataArrResponse);
        }
        return userSessionDataArrResponse;
    }

    /**
     * Writes one action log row for a case and returns the session id it was written under. With a
     * null session id it first creates a customer-care session from the caller's login, IP address
     * and first role, and maps it to the case; a given id is used without checking. It then
     * re-reads the case, records a trackable action as its last action type and saves it through
     * updateCase.
     */
    private Long addActionLog(OARMClientContext clientContext, Long caseId, Long actionLogSessionId,
                              int actionTypeEnum, String data, String  notes)
            throws AlvotoDBException {

        try {
            // Create a session first for the logging activity. and persist it.
            if (actionLogSessionId == null) {
                VActionLogSession ccLogSession = new VActionLogSession();
                ccLogSession.setNotes(notes);
                if (clientContext.getSessionContext() != null) {
                    OARMSessionContext sessionContext = clientContext.getSessionContext();
                    ccLogSession.setAdminLoginId(sessionContext.getUserPrincipal());
                    ccLogSession.setSessionType(CaseConstants.ACTION_LOG_SESSION_TYPE_CC);
                    ccLogSession.setAccessIPAddress(sessionContext.getIpAddress());

                    // Only the first role of the caller is recorded on the session.
                    if (sessionContext.getRoles() != null && sessionContext.getRoles().size() > 0) {
                        ccLogSession.setAdminUserRole((String)clientContext.getSessionContext().getRoles().get(0));
                    }

                }
                ccLogSession = systemDataAccess.createVActionLogSession(ccLogSession);
                actionLogSessionId = ccLogSession.getSessionId();
                VCaseActionLogSessionMap map = new VCaseActionLogSessionMap();
                map.setCaseId(caseId);
                map.setSessionId(ccLogSession.getSessionId());
                caseDataAccess.createVCaseActionLogSessionMap(map);
            }
            VActionLog log = new VActionLog();
            log.setAction(actionTypeEnum);
            log.setNotes(notes);
            log.setData(data);
            log.setSessionId(actionLogSessionId);
            //create the Action log object.
            log = systemDataAccess.createVActionLog(log);
            // The case is re-read after the log is written; a null result here would throw a
            // NullPointerException, which is not caught by the AlvotoDBException handler.
            VCSRCase csrCaseBean = caseDataAccess.getVCSRCase(caseId);
            // Only actions whose trackable property is exactly the string true change the case's
            // lastActionType; the update time is refreshed for every action.
            String trackStr =
                actionEnum.getPropertyByElementValue(actionTypeEnum, "trackable");
            // update the case Bean as well
            if ("true".equals(trackStr)) {
                csrCaseBean.setLastActionType(actionTypeEnum);
            }
            csrCaseBean.setUpdateTime(new Date());
            // updateCase also applies the resetonaccess expiration rules, so logging any action on
            // an agent case can recompute its expiration when that setting is on.
            updateCase(csrCaseBean);

        } catch (AlvotoDBException bde) {
            logger.error("addActionLog(): Error while adding actionLog", bde);
            throw bde;
        }
        return actionLogSessionId;
    }

    /**
     * Returns the id of the existing session when actionLogSessionId names one, or creates and
     * maps a new session otherwise; either way the session object is set on caseBean. An error
     * while looking up the given id is logged and treated as not found, so a new session is
     * created.
     */
    private Long getOrCreateActionLogSession(OARMClientContext clientContext, CaseBean caseBean,
                                             Long actionLogSessionId, String notes)
            throws AlvotoDBException {

        VActionLogSession ccLogSession = null;
        // Only a non-null id is looked up; a null id goes straight to creating a session.
        if (actionLogSessionId != null) {
            try {
                ccLogSession = systemDataAccess.getVActionLogSession(actionLogSessionId);
            }
            catch (Exception e) {
                logger.error("getOrCreateActionLogSession(): Got Exception creating the log, will create one.");
            }
        }
        if (ccLogSession != null) {

            actionLogSessionId = ccLogSession.getSessionId();
            caseBean.setActionLogSession(ccLogSession);
            return actionLogSessionId;
        }

        try {
            // Create a session first for the logging activity. and persist it.

            ccLogSession = new VActionLogSession();
            ccLogSession.setNotes(notes);
            if (clientContext.getSessionContext() != null) {
                OARMSessionContext sessionContext = clientContext.getSessionContext();
                ccLogSession.setAdminLoginId(sessionContext.getUserPrincipal());
                ccLogSession.setSessionType(CaseConstants.ACTION_LOG_SESSION_TYPE_CC);
                ccLogSession.setAccessIPAddress(sessionContext.getIpAddress());

                if (sessionContext.getRoles() != null && sessionContext.getRoles().size() > 0) {
                    ccLogSession.setAdminUserRole((String)clientContext.getSessionContext().getRoles().get(0));
                }

            }
            ccLogSession = systemDataAccess.createVActionLogSession(ccLogSession);
            actionLogSessionId = ccLogSession.getSessionId();
            VCaseActionLogSessionMap map = new VCaseActionLogSessionMap();
            map.setCaseId(caseBean.getCaseId());
            map.setSessionId(ccLogSession.getSessionId());
            caseDataAccess.createVCaseActionLogSessionMap(map);
            // put the session to case only when successfully persisted in the
            // database
            caseBean.setActionLogSession(ccLogSession);
            return actionLogSessionId;
        } catch (AlvotoDBException bde) {
            logger.error("getOrCreateActionLogSession(): caseId=" +
                         caseBean.getCaseId() + ", Error while creatingSession:",
                         bde);
            throw bde;
        }

    }

	/**
	 * Loads the CaseData from database for the given VCSRCase object.
	 */
	private CaseData loadCaseData(OARMClientContext context, VCSRCase dbCaseBean, HashMap<String, List<String>> allowedActionsMap) throws AlvotoDBException {
		String funcName = "loadCaseData(OARMClientContext, VCSRCase, HashMap)";

		if (logger.isDebugEnabled()) {
			logger.debug("Enter: loadCaseData()  context = [" + context + "], dbCaseBean = [" + dbCaseBean + "]" + ", allowedActionsMap = [" + allowedActionsMap + "]");
		}

		CaseData caseData = null;

		VCryptUser vcryptUser = null;
		VTUser vtUser = null;
		OARMUser oarmUser = null;

		long actionLogSessionId = 0;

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
			// Cases without an external user skip both user lookups, so oarmUser is whatever
			// getUserUIBean returns for a null user and the temp-allow and lock checks below are
			// skipped.
			if(dbCaseBean.getExtUserId() != null) {
				vtUser = trackerDataAccess.getVTUserByExtUserId(dbCaseBean.getExtUserId());
				vcryptUser = userDataAccess.getVCryptUserByExtUserId(dbCaseBean.getExtUserId());
			}

			// Allowed actions are computed from the case's status and type; getAllowedSubActions
			// computes them again internally to find each action's sub-actions.
			allowedCaseActions = getAllowedActions(context, dbCaseBean);
			allowedCaseSubActions = getAllowedSubActions(context, dbCaseBean);
			oarmUser = SessionDataFactory.INSTANCE.getUserUIBean(vcryptUser);

			int caseType = dbCaseBean.getCaseType();
			String caseTypeName = caseTypeEnum.getLocalizedElementName(caseType);

			// The application name comes from the user's group for user cases, or from the owner
			// value list's name for user-less cases.
			if (vtUser != null) {
				// Set the application name
				VTUserGroup group = VCryptCacheUtil.getInstance().getVTUserGroup(vtUser.getGroupId());
				if (group != null) {
					applicationName = group.getExtUserGroupId();
				}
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
				// Reads the user's newest rule override. It counts as an active temp allow only if
				// its status is 1, and, for override type 1, its used count is below the maximum,
				// and its end time, if set, is not yet past. For example a type 1 override with
				// maximum 3 and used 3 is not active.
				AlvotoDBQuery dbQuery = new AlvotoDBQuery();
				dbQuery.setQueryString("select ruleOverride from VRuleOverRide ruleOverride");
				dbQuery.addCompare("ruleOverride.objectType", 1, new Integer(CaseConstants.userType));
				dbQuery.addCompare("ruleOverride.objectValue", 1, dbCaseBean.getExtUserId());
				dbQuery.addOrderBy("ruleOverride.createTime", false);
				dbQuery.setMaxRows(1);
				List retList = getDataAccessMgr().executeDBQuery(dbQuery);

				if (retList != null && retList.size() != 0) {
					VRuleOverRide overRide = (VRuleOverRide) retList.get(0);
					if (overRide.getObjectStatus() == 1) {
						ruleOverride = overRide;
						// check if the count is reached
						if (overRide.getOverRideType() == 1) {
							if (overRide.getMaxCountAllowed() <= overRide.getUsed_count()) {
								ruleOverride = null;
							}
						}
						// check if the time is reached
						if (overRide.getAllowToTime() != null) {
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

				// The user's newest tracker session decides the lock state: an auth status equal
				// to challenge_block sets isLocked with that session's update time. Any failure
				// here is logged and the rest of the case still loads.
				try {
					VCryptTrackerUserNodeLog userNodeLog = null;

					boolean isLocked = false;
					Date lockedTime = null;

					dbQuery = new AlvotoDBQuery();
					String queryStr = "select userNodeLog from VCryptTrackerUserNodeLog userNodeLog";
					dbQuery.addCompare("userNodeLog.userId", 1, dbCaseBean.getExtUserId());
					dbQuery.addOrderBy("userNodeLog.userNodeLogId", false);
					dbQuery.setQueryString(queryStr);
					dbQuery.setMaxRows(1);

					List returnList = getDataAccessMgr().executeDBQuery(dbQuery);
					if (returnList != null && returnList.size() > 0) {
						userNodeLog = (VCryptTrackerUserNodeLog)returnList.get(0);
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
						// The last session's post-auth action, or its pre-auth action when that is
						// empty, is mapped to a value of rule.action.enum; the session's create
						// time becomes the last session date.
						if (userNodeLog != null) {
							lastSessionDate = userNodeLog.getCreateTime();
							String lastRulesEngineAction = userNodeLog.getPostAuthAction();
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
			// Last-action details come from up to two queries: one for this case and one across
			// all cases of the same type for the same external user. Each runs only when the case
			// type's showLastCaseAction or showLastGlobalCaseAction property is true and its
			// config flag allows it.
			AlvotoConditionList allowedList = null;
			boolean accessAllowed = true;


			String lastCaseActionProp = caseTypeEnum.getPropertyByElementValue(caseType, "showLastCaseAction");
			boolean getLastCaseAction = "true".equals(lastCaseActionProp) && AlvotoConfig.getBoolean("customercare.case.lastcaseaction.show", true);
			String lastGlobalCaseActionProp = caseTypeEnum.getPropertyByElementValue(caseType, "showLastGlobalCaseAction");
			boolean getLastGlobalCaseAction = "true".equals(lastGlobalCaseActionProp) && AlvotoConfig.getBoolean("customercare.case.lastglobalcaseaction.show", true);

			// allowedList restricts the logs to the actions the caller may see. A null list, which
			// comes from a null or empty allowedActionsMap, adds no restriction; an empty list
			// skips the query.
			if ((getLastGlobalCaseAction || getLastCaseAction) && adminUserId != null) {
				allowedList = getAllowedActionList(allowedActionsMap);
			}
			try {

				if (getLastCaseAction) {
					AlvotoDBQuery dbQuery = new AlvotoDBQuery();
					String queryStr = "select actionLog from VActionLog actionLog, VCaseActionLogSessionMap logMap, VActionLogSession sessionLog";
					dbQuery.addCompareAttributes("actionLog.sessionId",
							1, "logMap.sessionId");
					dbQuery.addCompareAttributes("logMap.sessionId",
							1, "sessionLog.sessionId");

					dbQuery.addCompare("logMap.caseId", 1,
							dbCaseBean.getCaseId());
					// Ordered by log id in the order that puts the newest first, with one row
					// fetched.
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
							// actionLogSessionId becomes the session of the newest visible log of
							// this case; if the global query below also finds a log, its session
							// id replaces this one.
							actionLogSessionId =  actionLog.getSessionId();
							lastCaseActionDate = actionLog.getCreateTime();
							lastCaseActionEnum = actionLog.getAction();
							String lastCaseSubAction = actionLog.getData();

							UserDefEnumElement actionEnumElement = UserDefEnum.getElement("customercare.case.actiontype.enum", lastCaseActionEnum);

							lastCaseSubActionEnumName = actionEnumElement.getProperty("subactionlist");

							if (!StringUtil.isEmpty(lastCaseSubActionEnumName)) {
								// The log data may hold either the sub-action's element id or its
								// description; getActionEnumFromEnumOrDescription tries both and
								// returns -1 when neither matches.
								lastCaseSubActionEnum = getActionEnumFromEnumOrDescription(lastCaseSubActionEnumName, lastCaseSubAction);
							}

							String data = CaseUtil.getInstance().getData(actionLog.getData(), lastCaseActionEnum);
							// The description is the localized action name, followed by ' - ' and
							// the formatted data when there is any; for example name N with data D
							// gives 'N - D', and N alone when the data is empty.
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

			// Reset so that an empty allowed list seen by the per-case query is checked afresh for
			// the global query.
			accessAllowed = true;

			try {
				if (getLastGlobalCaseAction) {
					AlvotoDBQuery dbQuery = new AlvotoDBQuery();
					String queryStr = "select actionLog from VActionLog actionLog, VCaseActionLogSessionMap logMap, VActionLogSession sessionLog, VCSRCase caseObj";
					dbQuery.addCompareAttributes("actionLog.sessionId",
							1, "logMap.sessionId");
					dbQuery.addCompareAttributes("logMap.sessionId",
							1, "sessionLog.sessionId");
					dbQuery.addCompareAttributes("logMap.caseId",
							1, "caseObj.caseId");
					// The global query matches every case of the same type with the same external
					// user id, so it can return an action logged on another case of that user.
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

			// The creator is the admin of the case's first action log session by ascending session
			// id.
			VActionLogSession sessionLog = getActionLogSessionByCaseId(dbCaseBean.getCaseId(), true);

			if (sessionLog != null) {
				caseCreatedBy = sessionLog.getAdminLoginId();
			}

			// The current owner is the admin of the newest session whose action is not accesscase.
			// Escalation is true if the status is escalated or if an escalate action was ever
			// logged, and costs one more query.
			caseCurrentOwner = this.getCaseCurrentOwner(dbCaseBean.getCaseId());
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

    /**
     * Copies relevant data from database bean VCSRCase to CaseData object.
     * 
     * @param context the OARM Context.
     * @param dbCaseBeanList Case data beans.
     * @param allowedActionsMap allowedActionsMap
     * @return Populated data array of CaseData UI beans.
     * @throws AlvotoDBException if any encountered while accessing DB.
     */
    private CaseData[] loadCasesData(OARMClientContext context, List<VCSRCase> dbCaseBeanList, HashMap<String, List<String>> allowedActionsMap) throws AlvotoDBException {
        String funcName = "loadCasesData(OARMClientContext, VCSRCase, HashMap)";
        // Does in three batched queries what loadCaseData does per case: user and application for
        // user cases, application for owner-group cases, and the newest visible action per case.
        // Temp allow, lock state, last session and global last-action details are not loaded and
        // keep their defaults.
        CaseData[] caseDatas = new CaseData[dbCaseBeanList.size()];

        if (logger.isDebugEnabled())
            logger.debug("Enter: loadCasesData()  context = [" + context + "], dbCaseBeanList = [" + dbCaseBeanList + "], "
                            + "allowedActionsMap = ["+ allowedActionsMap +"]");

        //pull out the caseIds
        List<Long> caseIdList = new ArrayList<Long>();
        for (VCSRCase dbCase : dbCaseBeanList) {
            caseIdList.add(dbCase.getCaseId());
        }

        CaseData caseData = null;

        Map<Long, OARMUser> caseUserMap = new HashMap<Long, OARMUser>(28);
        Map<Long, String> caseAppNameMap = new HashMap<Long, String>(28);
        Map<Long, VActionLog> caseLastActionMap = new HashMap<Long, VActionLog>(28);
        
        try {
            //query case to their external user
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // The joins require a tracker user and group for the case's user, so a case whose user
            // lacks either is absent from these rows and gets no OARMUser and no application name
            // from this query.
            dbQuery.setQueryString("select vcsrCase.caseId, vcryptUser, vtUserGroup.extUserGroupId " + "from VCSRCase vcsrCase, VCryptUser vcryptUser, "
                            + "VTUserGroup vtUserGroup, VTUser vtUser");
            dbQuery.addInList("vcsrCase.caseId", 11, caseIdList);
            dbQuery.addCompareAttributes("vcsrCase.extUserId", 1, "vcryptUser.externalUserId");
            dbQuery.addCompareAttributes("vcsrCase.extUserId", 1, "vtUser.extUserId");
            dbQuery.addCompareAttributes("vtUser.groupId", 1, "vtUserGroup.localUserGroupId");
            List retList = getDataAccessMgr().executeDBQuery(dbQuery);

            if (retList != null && retList.size() != 0) {
                for (int i = 0; i < retList.size(); i++) {
                    Object[] objects = (Object[])retList.get(i);
                    Long caseId = (Long) objects[0];
                    VCryptUser vcryptUser = (VCryptUser)objects[1];
                    // Uses the variant of the user bean without OTP data, unlike loadCaseData.
                    OARMUser oarmUser = SessionDataFactory.INSTANCE.getUserUIBeanWithoutOTP(vcryptUser);
                    String appName = (String)objects[2];
                    caseUserMap.put(caseId, oarmUser);
                    caseAppNameMap.put(caseId, appName);
                }
            }
            //query for investigation details
            AlvotoDBQuery investQuery = new AlvotoDBQuery();
            // Owner-group cases take their application name from the owner value list. A case
            // matched by both queries ends up with this name, since it is written last.
            investQuery.setQueryString("select vcsrCase.caseId, valueList.listName from VCSRCase vcsrCase, VValueList valueList");
            investQuery.addInList("vcsrCase.caseId", 11, caseIdList);
            investQuery.addCompareAttributes("vcsrCase.ownerGroupId", 1, "valueList.listId");
            
            List retInvestList = getDataAccessMgr().executeDBQuery(investQuery);

            if (retInvestList != null && retInvestList.size() != 0) {
                for (int i = 0; i < retInvestList.size(); i++) {
                    Object[] objects = (Object[])retInvestList.get(i);
                    Long caseId = (Long) objects[0];
                    String appName = (String)objects[1];
                    caseAppNameMap.put(caseId, appName);
                }
            }
            
            //restrict the last action query to the actions the admin is allowed to see
            AlvotoDBQuery inSubQuery = new AlvotoDBQuery();
         
            String adminUserId = context.getSessionContext().getUserPrincipal();
            AlvotoConditionList allowedList = null;
            AlvotoConditionList allowedListIn = null;
            boolean accessAllowed = true;
            if(adminUserId != null) {
                // Two allowed-action lists are built, one per alias, because the same restriction
                // is applied to the outer query and to the max subquery.
                allowedList = getAllowedActionList(allowedActionsMap, "actionLog");  
                allowedListIn = getAllowedActionList(allowedActionsMap, "actionLogIn");
            }
            
            try {
                
                //query case to the last action
                dbQuery = new AlvotoDBQuery();
                String queryStr = "select vcsrCase.caseId, actionLog " + "from VActionLog actionLog, VCaseActionLogSessionMap logMap, "
                                + "VCSRCase vcsrCase";
                dbQuery.addCompareAttributes("actionLog.sessionId", 1, "logMap.sessionId");
                dbQuery.addCompareAttributes("logMap.caseId", 1, "vcsrCase.caseId");

                //where in cases from vcsrcase
                dbQuery.addInList("vcsrCase.caseId", 11, caseIdList);
                
                //where maxvalue of my log id in query
                inSubQuery = new AlvotoDBQuery();
                // The subquery picks the highest log id per case, so normally one log per case
                // comes back.
                inSubQuery.setQueryString("select max(actionLogIn.logId) from VActionLog actionLogIn, VCaseActionLogSessionMap logMapIn");
                inSubQuery.addCompareAttributes("actionLogIn.sessionId", 1, "logMap.sessionId");
                inSubQuery.addCompareAttributes("logMapIn.caseId", 1, "vcsrCase.caseId");
                dbQuery.addInSubquery("actionLog.logId", 11, inSubQuery);
                dbQuery.setQueryString(queryStr);
                
                if(adminUserId != null) {
                    if(allowedList != null) {
                        if(allowedList.isEmpty()) {
                            if (logger.isDebugEnabled())
                                logger.debug(funcName + ", Allowed list is empty. No permissions are allowed for user " + adminUserId + ".");
                            accessAllowed = false;
                        }
                        if (logger.isDebugEnabled())
                            logger.debug(funcName + ", Adding allowed list condition to query");                             
                        dbQuery.addCondition(allowedList, 100);
                        inSubQuery.addCondition(allowedListIn, 100);
                    } else {
                        if (logger.isDebugEnabled())
                            logger.debug("No permissions are allowed for user " + adminUserId + ".");
                    }
                }
            
                if (accessAllowed) {
                    List returnList = getDataAccessMgr().executeDBQuery(dbQuery);
                   
                    if (returnList != null && returnList.size() > 0) {
                        for (int i = 0; i < returnList.size(); i++) {
                            Object[] objects = (Object[])returnList.get(i);
                            Long caseId = (Long) objects[0];
                            VActionLog actionLog = (VActionLog) objects[1];
                            // If several rows come back for one case, the one with the later
                            // create time wins; on equal times the first one kept stays.
                            if(caseLastActionMap.get(caseId) != null) {
                                VActionLog existingAction = caseLastActionMap.get(caseId);
                                if(existingAction.getCreateTime().before(actionLog.getCreateTime())) {
                                    caseLastActionMap.put(caseId, actionLog);
                                }
                            } else {
                                caseLastActionMap.put(caseId, actionLog);
                            }
                        }
                    }
                }
                
            } catch (Exception e){
                // A failure here only loses the last-action details; the cases are still converted
                // and returned.
                logger.error("Unable to get last case action details.", e);
            }                        

        }
        catch(AlvotoDBException bde) {
            // A database error in the first two queries also only loses details; every case is
            // still converted below.
            logger.error("Database Error while fetching UserData.", bde);
        }
        // One read of customercare.case.lastcaseaction.show is used for every case in the page.
        boolean configLastCaseCation = AlvotoConfig.getBoolean("customercare.case.lastcaseaction.show",true);

        //now go through all the cases
        for (int i = 0; i < dbCaseBeanList.size(); i++) {
            VCSRCase dbCaseBean = dbCaseBeanList.get(i);
            //last session and rules engine action details keep their defaults
            long actionLogSessionId = 0;
            int lastRulesEngineActionEnum = -1;
            Date lastSessionDate = null;
            //get the last case action details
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

            //pull out caseType
            int caseType = dbCaseBean.getCaseType();

            //get the allowed actions
            allowedCaseActions = getAllowedActions(context, dbCaseBean);
            // Allowed actions and sub-actions are computed per case from its own status and type.
            allowedCaseSubActions = getAllowedSubActions(context, dbCaseBean);

            //get the application name
            applicationName = caseAppNameMap.get(dbCaseBean.getCaseId());
            
            OARMUser oarmUser = caseUserMap.get(dbCaseBean.getCaseId());

            //pull out the show last case property
            String lastCaseActionProp = caseTypeEnum.getPropertyByElementValue(caseType, "showLastCaseAction");

            //determine if the last case action is to be shown
            boolean getLastCaseAction = "true".equals(lastCaseActionProp) && configLastCaseCation;
            //if so, then get last case action details
            if (getLastCaseAction) {
                VActionLog actionLog = caseLastActionMap.get(dbCaseBean.getCaseId());
                if (actionLog != null) {
                    //get the date for the last actionLog
                    lastCaseActionDate = actionLog.getCreateTime();

                    //get the case action and subAction
                    lastCaseActionEnum = actionLog.getAction();
                    String lastCaseSubAction = actionLog.getData();
                    UserDefEnumElement actionEnumElement = actionEnum.getElement(lastCaseActionEnum);
                    lastCaseSubActionEnumName = actionEnumElement.getProperty("subactionlist");
                    if (!StringUtil.isEmpty(lastCaseSubActionEnumName))
                        lastCaseSubActionEnum = getActionEnumFromEnumOrDescription(lastCaseSubActionEnumName, lastCaseSubAction);

                    //get the action data for the description
                    String data = CaseUtil.getInstance().getData(actionLog.getData(), lastCaseActionEnum);
                    lastCaseActionDescription = actionEnum.getLocalizedElementName(lastCaseActionEnum)
                                    + (!StringUtil.isEmpty(data) ? " - " + data : "");
                }
            }
            
            //get last case created by 
            String caseCreatedBy = null;
            String caseCurrentOwner = null;
           
            // Creator and owner still cost two queries per case.
            VActionLogSession sessionLog = getActionLogSessionByCaseId(dbCaseBean.getCaseId(), true);
            if (sessionLog != null)
                caseCreatedBy = sessionLog.getAdminLoginId();
            
            // The global last-action fields, the lock state and the escalation flag are not
            // computed here and keep their defaults.
            caseCurrentOwner = getCaseCurrentOwner(dbCaseBean.getCaseId());
            
            //create caseData from vcsrcase bean
            caseData = new CaseData(oarmUser, dbCaseBean.getCaseId(), dbCaseBean.getExtUserId(),
                            dbCaseBean.getRequestId(), dbCaseBean.getCaseStatus(), dbCaseBean.getDisposition(), dbCaseBean.getCaseType(),
                            dbCaseBean.getSeverityLevel(), dbCaseBean.getCreateTime(), dbCaseBean.getUpdateTime(), dbCaseBean.getExpirationTime(),
                            dbCaseBean.getNotes(), applicationName, allowedCaseActions, allowedCaseSubActions,
                            allowedCaseSubActionEnumNames, Long.valueOf(actionLogSessionId), lastRulesEngineActionEnum, lastSessionDate,
                            lastCaseActionDescription, lastCaseActionDate, lastCaseActionEnum, lastCaseSubActionEnum, lastCaseSubActionEnumName, 
                            lastGlobalCaseActionDate, lastGlobalCaseActionEnum, lastGlobalCaseSubActionEnum, lastGlobalCaseSubActionEnumName, 
                            tempAllowExpireDate, isTempAllowActive, caseCreatedBy, caseCurrentOwner);

            if (logger.isDebugEnabled()) {
                logger.debug("Exit: loadCasesData()  applicationName = [" + applicationName + "]," + " lastRulesEngineActionEnum = ["
                                + lastRulesEngineActionEnum + "]," + " lastSessionDate = [" + lastSessionDate + "],"
                                + " lastCaseActionDescription = [" + lastCaseActionDescription + "]," + " lastCaseActionEnum = ["
                                + lastCaseActionEnum + "]," + " lastCaseSubActionEnum = [" + lastCaseSubActionEnum + "]," 
                                + " lastCaseSubActionEnumName = [" + lastCaseSubActionEnumName + "]," 
                                + " lastGlobalCaseActionEnum = [" + lastGlobalCaseActionEnum + "]," 
                                + " lastGlobalCaseSubActionEnum = [" + lastGlobalCaseSubActionEnum + "]," 
                                + " lastGlobalCaseSubActionEnumName = [" + lastGlobalCaseSubActionEnumName + "]," 
                                + " LastGlobalCaseActionDate = [" + lastGlobalCaseActionDate + "]," 
                                + " IsTempAllowActive = [" + isTempAllowActive + "]," 
                                + " TempAllowExpireDate = [" + tempAllowExpireDate + "]");
            }
            //add to the return list
            caseDatas[i] = caseData;
        }

        return caseDatas;
    }

    /**
     * Checks whether result of the authentication challenge question for the specified case is correct or not.
     * If the flag resetQuestionsOnSuccessfulchallenge is set to true AND the challenge question result is successful, user's security questions and answers will be reset.
     *
     * @param context OARM Context object containing client connection details along with locale.
     * @param caseId The unique identifier of the case.
     * @param question The challenge question and its name.
     * @param answer The response to the challenge question being checked.
     * @param notes Notes.
     * @return True if correct answer and false otherwise.
     */
    @Override
    @AuditInfo(
        event = AuditEvent.CheckChallengeQuestionResponse,
        inputMappings = {
           @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "caseId", attributeName = EventAttribute.CaseId),
           @AuditAttributeToParameterMapping(parameterIndex = 2, parameterValueDescriptor = "question.question", attributeName = EventAttribute.CaseChallengeQuestion),
           @AuditAttributeToParameterMapping(parameterIndex = 4, parameterValueDescriptor = "notes", attributeName = EventAttribute.ActionNotes) },
        outputMappings = @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.CaseChallengeQuestionResult)
    )
    public OARMResponse<Boolean> checkChallengeQuestionResponse(OARMClientContext context, final Long caseId, final CaseChallengeQuestion question,
                    final String answer, final String notes) {
        OARMResponse<Boolean> retValue = null;

        if (logger.isDebugEnabled())
            logger.debug("Enter: checkChallengeQuestionResponse()  context = [" + context + "], caseId = [" + caseId + "], question = ["
                            + question + "], answer = [" + (answer != null ? "****" : null) + "], notes = [" + notes + "]");

        VCryptAuthResult vcryptAuthResult = null;

        try {
            // The admin's own session id serves as the tracker session for this challenge; the
            // answer is checked on the customercare channel for the case's user.
            String sessionId = context.getSessionContext().getSessionId();

            if (caseId == null) {
                logger.error("checkChallengeQuestionResponse(): caseId cannot be null");
                retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
            } else {
                VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);
                if (caseBean == null) {
                    logger.error("checkChallengeQuestionResponse(): Case not found for caseId = [" + caseId + "]");
                    retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.CASE_NOT_FOUND, new String[] {caseId.toString()}));
                } else {
                    vcryptAuthResult = vcryptAuthUtil.authenticateQuestionForCSR(sessionId, customerCareChallengeChannel, caseBean.getExtUserId(), answer);

                    if (vcryptAuthResult == null) {
                        logger.error("checkChallengeQuestionResponse(): authenticateQuestionForCSR() returned NULL. CaseId = [" + caseId
                                        + "], SessionId = [" + sessionId + "], extUserId = [" + caseBean.getExtUserId() + "]");
                        retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
                    } else {
                        VCryptTrackerDataAccess trackerAccess = getDataAccessMgr().getVCryptTrackerDataAccess();
                        VTUserSession userSession = trackerAccess.getVTUserSession(sessionId);

                        // If a tracker session with that id exists, its auth status is set to the
                        // result code and its update time to now, then it is saved.
                        if (userSession != null) {
                            userSession.setAuthStatus(vcryptAuthResult.getResultCode());
                            userSession.setUpdateTime(new Date());
                            trackerDataAccess.setVTUserSession(userSession);
                        }

                        // Correctness compares getCode, not the result code stored above, with the
                        // success element of auth.status.enum.
                        boolean correctAnswer = vcryptAuthResult.getCode() == authStatusEnum.getElementValue("success");

                        //reset the user's questions on a successful challenge if we've been told to
                        if (question.getResetQuestionsOnSuccessfulchallenge() && correctAnswer) {
                            // Reset runs only when the question carries the reset flag set by
                            // getChallengeQuestion and the answer was correct. A failed reset is
                            // only logged as a warning, and the check still returns true.
                            OARMResponse<CaseData> response = resetUserChallengeQuestions(context, caseId, notes);
                            if (response == null || response.isError() || response.isSystemError())
                                logger.warn("checkChallengeQuestionResponse(): Unable to reset questions. resetUserChallengeQuestions() returned error. CaseId = ["
                                                + caseId + "], SessionId = [" + sessionId + "], extUserId = [" + caseBean.getExtUserId() + "]");
                        }

                        // A wrong answer is a success response holding false, not an error.
                        retValue = new OARMResponse<Boolean>(Boolean.valueOf(correctAnswer), context);
                    }
                }
            }
        } catch (AlvotoDBException dbe) {
            logger.error(
                            "checkChallengeQuestionResponse(): Encountered database exception while checking challenge question response. Exception message = ["
                                            + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            logger.error(
                            "checkChallengeQuestionResponse(): Encountered exception while checking challenge question response. Exception message = ["
                                            + e.getMessage() + "]", e);
            retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled())
            logger.debug("Exit: checkChallengeQuestionResponse()  Returning OARMResponse = [" + retValue + "], context = [" + context
                            + "], caseId = [" + caseId + "]," + " notes = [" + notes + "]");

        return retValue;
    }

    /**
     * This method takes a case id (pointer to a case in the database), adds log details about the
     * action to the case and then resets the challenge questions for a user.
     * The passed in notes are added to the log of the case.
     *
     * @param context Client context object for the request
     * @param caseId  Id of the case for which the user's questions are to be reset
     * @param notes   Notes that the agent enters for why the questions are being reset.
     *                These notes would be added to the log of the case.
     * @return OARMResponse object which encapsulates the reloaded CaseData, or an error message
     */
    protected OARMResponse<CaseData> resetUserChallengeQuestions(OARMClientContext context, Long caseId, String notes) {
        // Declare the return val which will be an OARMResponse which encapsulates
        // a CaseData object
        OARMResponse<CaseData> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug("Enter: resetUserChallengeQuestions() "
                    + " context = [" + context
                    + "], caseId = [" + caseId
                    + "], notes = [" + notes
                    + "]");
        }

        try {
            // Get the Action Enum for Reset User Challenge questions
            int caseAction = actionEnum.getElementValue("challengequestions");

            // Get the sub action list for the reset challenge questions
            String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");

            // Get and store the sub action enum.
            UserDefEnum subActionEnum = UserDefEnum.getEnum(caseSubActionEnum);

            // Get the sub action value for the reset challenge questions
            int caseSubAction = subActionEnum.getElementValue("questions");

            // Get the sub action description
            String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);

            // Get the sub action Log notes
            String logEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "lognotelist");

            // The enum lookups above run before this check, so a failed lookup is reported as
            // SYSTEM_ERROR even when caseId is null.
            if (caseId == null) {
                logger.error("resetUserChallengeQuestions(): caseId cannot be null");
                retValue = new OARMResponse<CaseData>(context,
                        getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
            } else {

                VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);

                if (caseBean == null) {
                    logger.error("resetUserChallengeQuestions(): Case not found for caseId = [" + caseId + "]");
                    retValue = new OARMResponse<CaseData>(context,
                            getMessage(OARMConstants.Message.CASE_NOT_FOUND, new String[] {caseId.toString()}));
                } else {
                    VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(caseBean.getExtUserId());
                    //If all the questions are already reset, then return an error
                    CaseUtil caseUtil = CaseUtil.getInstance();
                    // If the questions are already reset, the attempt is still logged, with notes
                    // made from the sub-action's subdescription and the noquestions description
                    // joined by '-', and the caller gets CHALLENGE_QUESTIONS_ALREADY_RESET.
                    // Otherwise the caller's notes are logged before the reset runs.
                    if (caseUtil.isQuestionReset(vcryptUser.getUserId())) {
                        logger.warn("Challenge Questions are already reset for the user. UserId = ["
                                + vcryptUser.getUserId() + "], caseId = [" + caseId + "]");

                        // First get the description for the reset questions action, then get the
                        // "no questions" description for the log note
                        String errorNotes = UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum,
                                caseSubAction, "subdescription")
                                + "-"
                                + UserDefEnum.getLocalizedPropertyByElementId(logEnumId, "noquestions", "description");

                        // First add to Case log
                        addActionLog(context, caseId, null, caseAction, description, errorNotes);
                        retValue = new OARMResponse<CaseData>(context,
                                getMessage(OARMConstants.Message.CHALLENGE_QUESTIONS_ALREADY_RESET));
                    } else {
                        // First add to Case log
                        addActionLog(context, caseId, null, caseAction, description, notes);

                        //Otherwise Reset all the current user questions
                        userDataAccess.resetVCryptUserQuestions(vcryptUser.getUserId());
                        // The user's current question id is cleared on the in-memory user object.
                        vcryptUser.setCurrentQAId(null);

                        // Reset ChallengeQuestionFailureCounter
                        VTUser vUser = caseUtil.getVTUser(caseBean.getExtUserId());
                        // Clears every challenge question failure counter of the case's tracker
                        // user.
                        new ChallengeQuestionFailureCounter(vUser.getLocalUserId()).resetAll();

                        // Change the user status to pending if configured
                        boolean setUserStatusPendingOnDelete = AlvotoConfig
                                .getBoolean("alvoto.user.questions.setUserStatusPendingOnDelete",
                                        true);

                        // With alvoto.user.questions.setUserStatusPendingOnDelete on, which is the
                        // default, the user's status field is set to 1.
                        if (setUserStatusPendingOnDelete) {
                            vcryptUser.setStatus(1);
                        }

                        // Change the Question Status back to not_set
                        vcryptUser.setQuestionStatus(UserDefEnum.getElementValue(
                                "vcrypt.user.question.status.enum", "not_set"));

                        //Now get the case data from db and return the response with the details.
                        CaseData caseData = loadCaseData(context, caseBean, null);
                        // The response holds the case as reloaded by loadCaseData, including the
                        // log just added.
                        retValue = new OARMResponse<CaseData>(caseData, context);
                    }
                }
            }
        } catch (AlvotoDBException dbe) {
            logger.error("resetUserChallengeQuestions(): Encountered database exception while checking challenge"
                    + " question response. Exception message = ["
                    + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<CaseData>(context,
                    getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            logger.error("resetUserChallengeQuestions(): Encountered exception while checking challenge"
                    + " question response. Exception message = ["
                    + e.getMessage() + "]", e);
            retValue = new OARMResponse<CaseData>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exit: resetUserChallengeQuestions() "
                    + " Returning OARMResponse = [" + retValue
                    + "], context = [" + context
                    + "], caseId = [" + caseId
                    + "], notes = [" + notes
                    + "]");
        }
        return retValue;
    }

    /**
     * This method takes a case id (pointer to a case in the database), adds log details about the
     * action to the case and then fetches a challenge question for a user.
     * The passed in notes are added to the log of the case.
     * It returns an @CaseChallengeQuestion object
     * A return value without a CaseChallengeQuestion means that no question could be fetched
     * for the user; the response then holds an error message.
     *
     * @param context Client context object for the request
     * @param caseId  Id of the case for which the challenge question is to be fetched
     * @param notes   Notes that the agent enters before fetching the question.
     *                These notes would be added to the log of the case.
     * @return OARMResponse object which encapsulates a CaseChallengeQuestion based on the
     *         details of the customer
     */
    @Override
    @AuditInfo(
            event                  = AuditEvent.GetChallengeQuestion,
            inputMappings          = { @AuditAttributeToParameterMapping(parameterValueDescriptor = "caseId", parameterIndex = 1, attributeName = EventAttribute.CaseId),
                                       @AuditAttributeToParameterMapping(parameterValueDescriptor = "notes", parameterIndex = 2, attributeName = EventAttribute.ActionNotes)
            },
            outputMappings         = { @AuditAttributeToOutputMapping(valueDescriptor = "output.object.question", attributeName = EventAttribute.CaseChallengeQuestion)
            }
    )
    public OARMResponse<CaseChallengeQuestion> getChallengeQuestion(OARMClientContext context,
            Long caseId, String notes) {

        // Declare the return val which will be an OARMResponse which encapsulates
        // a CaseChallengeQuestion object
        OARMResponse<CaseChallengeQuestion> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug("Enter: getChallengeQuestion() "
                    + " context = [" + context
                    + "], caseId = [" + caseId
                    + "], notes = [" + notes
                    + "]");
        }

        // Initialize the challenge question.
        CaseChallengeQuestion challengeQuestion = null;
        try {
            // Get the Action Enum for challenge questions
            int caseAction = actionEnum.getElementValue("challengequestions");

            // Get the sub action list for the challenge questions
            String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");

            // Get the subaction enum
            UserDefEnum subActionEnum = UserDefEnum.getEnum(caseSubActionEnum);

            // Get the sub action value for the challenge questions
            int caseSubAction = subActionEnum.getElementValue("askquestion");

            // Get the sub action description
            String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);

            if (caseId == null) {
                logger.error("getChallengeQuestion(): caseId cannot be null");
                retValue = new OARMResponse<CaseChallengeQuestion>(context,
                        getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
            } else {

                VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);

                if (caseBean == null) {
                    logger.error("getChallengeQuestion(): Case not found for caseId = [" + caseId + "]");
                    retValue = new OARMResponse<CaseChallengeQuestion>(context,
                            getMessage(OARMConstants.Message.CASE_NOT_FOUND, new String[] {caseId.toString()}));
                } else {

                    // A case without a request id gets one generated from its hash code; it is set
                    // on the bean only, to key the tracker session below.
                    if (StringUtil.isEmpty(caseBean.getRequestId())) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("getChallengeQuestion(): Request Id to case not set");
                        }

                        caseBean.setRequestId(VCryptCommonUtil.generateUID("" + caseBean.hashCode()));
                    }

                    //Lets start the authentication process.
                    VCryptTrackerDataAccess trackerAccess = getDataAccessMgr().getVCryptTrackerDataAccess();
                    // The case's request id keys a tracker session. When none exists, one is
                    // created with CSR_QUESTION as client type, success status, channel 0 and the
                    // case's admin user id.
                    VTUserSession userSession = trackerAccess.getVTUserSession(caseBean.getRequestId());

                    // Create the user session for the case's request if there is none yet
                    if (userSession == null) {
                        userSession = new VTUserSession();
                        userSession.setAuthClientType(CaseConstants.CSR_QUESTION);
                        userSession.setAuthStatus(CaseConstants.STATUS_SUCCESS);
                        userSession.setChannelType(0);
                        userSession.setRequestId(caseBean.getRequestId());
                        userSession.setUserId(caseBean.getAdminUserId());
                        trackerAccess.createVTUserSession(userSession);
                    }
                    // The askquestion action is logged before the rules run, so the log exists
                    // even when no question is returned.
                    addActionLog(context, caseBean.getCaseId(),
                            null, caseAction, description, notes);

                    //Run the rules and get the challenge question for this user
                    VCryptQuestion vQuestion = null;
                    String pCustomerId = caseBean.getExtUserId();
                    String pSessionId = context.getSessionContext().getSessionId();
                    VTUser trackerUser = null;
                    VCryptUser authUser = null;

                    // Now get the tracker and authentication objects from the DB and
                    // set them into the cache for use by the rules
                    CaseUtil caseUtil = CaseUtil.getInstance();
                    trackerUser = caseUtil.getVTUser(caseBean.getExtUserId());
                    authUser = caseUtil.getVCryptUser(caseBean.getExtUserId());

                    // Setup RuleCache
                    RuleCache cache = RuleCache.getInstance();
                    // The request-level cache is initialised first, then the tracker and
                    // authentication users are stored under the admin's session id and at request
                    // level for the rules to read.
                    cache.initRequestLevelCache();
                    cache.setVTUser(pSessionId, trackerUser);
                    cache.setVCryptUser(pSessionId, authUser);
                    cache.setVCryptUserRequestLevel(authUser);

                    // Process the rules
                    VCryptTrackerSessionImpl trackerSession = new VCryptTrackerSessionImpl(pSessionId, new Date());
                    trackerSession.setIsCustomerCare(true);
                    List objectList = new ArrayList();
                    objectList.add(trackerSession.getVCryptTrackerUser());
                    objectList.add(trackerSession.getVCryptTrackerLocation());
                    objectList.add(trackerSession.getVCryptTrackerDevice());
                    objectList.add(trackerSession.getVCryptTrackerAutoLearning());
                    objectList.add(DeviceData.NULL_OBJECT);

                    // Process rules next
                    RuleProcessor ruleProcessor = new RuleProcessor(trackerSession, false, false);
                    // Rules run for the cc_challenge profile with no extra parameters. The object
                    // list gives them the tracker user, location, device, auto-learning data and
                    // DeviceData.NULL_OBJECT.
                    VCryptRulesResult lVcryptRulesResult =
                            ruleProcessor.process(new Integer(profileTypeEnum.getElementValue("cc_challenge")),
                                    Collections.EMPTY_MAP, objectList, false);

                    // A null result, a null response or an unsuccessful response all end in
                    // SYSTEM_ERROR.
                    if ((lVcryptRulesResult == null) ||
                            ((lVcryptRulesResult != null) && (lVcryptRulesResult.getVCryptResponse() == null)) ||
                            (!lVcryptRulesResult.getVCryptResponse().isSuccess())) {
                        logger.error("getChallengeQuestion(): Invalid result after running rules."
                                + " SessionId = [" + pSessionId
                                + "], extUserId = [" + pCustomerId
                                + "], Rules Result = [" + lVcryptRulesResult
                                + "]");
                        retValue = new OARMResponse<CaseChallengeQuestion>(context,
                                getMessage(OARMConstants.Message.SYSTEM_ERROR));
                    } else {
                        // The result string picks the branch, ignoring case: no_user_questions or
                        // no_question means nothing is registered; next_question moves to the next
                        // question; block, challenge_block or cc_challenge_block means blocked;
                        // allow fetches the current question; anything else is SYSTEM_ERROR.
                        if (lVcryptRulesResult.getResult().equalsIgnoreCase("no_user_questions")
                                || lVcryptRulesResult.getResult().equalsIgnoreCase("no_question")) {
                            logger.error("getChallengeQuestion(): No registered questions, user needs to "
                                    + "register questions. SessionId = [" + pSessionId
                                    + "], extUserId = [" + pCustomerId
                                    + "], Rules Result = [" + lVcryptRulesResult
                                    + "]");
                            retValue = new OARMResponse<CaseChallengeQuestion>(context,
                                    getMessage(OARMConstants.Message.NO_REGISTERED_QUESTIONS));
                        } else if (lVcryptRulesResult.getResult().equalsIgnoreCase("next_question")) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("getChallengeQuestion():  Moving to next question. "
                                        + "SessionId = [" + pSessionId
                                        + "], extUserId = [" + pCustomerId
                                        + "], Rules Result = [" + lVcryptRulesResult
                                        + "]");
                            }
                            // moveToNextSecretQuestion supplies the question to show; a null
                            // result is answered with NO_REGISTERED_QUESTIONS.
                            vQuestion = new VCryptAuthImpl().moveToNextSecretQuestion(pCustomerId, true);

                            if (vQuestion == null) {
                                logger.info("getChallengeQuestion():  After moving, no next question found for"
                                        + " customer. SessionId = [" + pSessionId
                                        + "], extUserId = [" + pCustomerId
                                        + "], Rules Result = [" + lVcryptRulesResult
                                        + "]");
                                retValue = new OARMResponse<CaseChallengeQuestion>(context,
                                        getMessage(OARMConstants.Message.NO_REGISTERED_QUESTIONS));
                            }
                        } else if (lVcryptRulesResult.getResult().equalsIgnoreCase("block")
                                || lVcryptRulesResult.getResult().equalsIgnoreCase("challenge_block")
                                || lVcryptRulesResult.getResult().equalsIgnoreCase("cc_challenge_block")) {
                            logger.info("getChallengeQuestion():  Customer is currently blocked. SessionId = ["
                                    + pSessionId
                                    + "], extUserId = [" + pCustomerId
                                    + "], Rules Result = [" + lVcryptRulesResult
                                    + "]");
                            retValue = new OARMResponse<CaseChallengeQuestion>(context,
                                    getMessage(OARMConstants.Message.USER_BLOCKED, new String[] {caseId.toString()}));
                        } else if (lVcryptRulesResult.getResult().equalsIgnoreCase("allow")) {
                            //Now get the question to display.
                            vQuestion = vcryptAuthUtil.getSecretQuestion(pCustomerId);

                            //Check for null
                            if (vQuestion == null) {
                                logger.error("getChallengeQuestion(): getSecretQuestion() returned "
                                        + "NULL. SessionId = [" + pSessionId
                                        + "], extUserId = [" + pCustomerId
                                        + "], Rules Result = [" + lVcryptRulesResult
                                        + "]");
                                retValue = new OARMResponse<CaseChallengeQuestion>(context,
                                        getMessage(OARMConstants.Message.NO_REGISTERED_QUESTIONS));
                            }

                        } else {
                            logger.error("getChallengeQuestion():  Unknown rules result after "
                                    + "running rules. SessionId = [" + pSessionId
                                    + "], extUserId = [" + pCustomerId
                                    + "], Rules Result = [" + lVcryptRulesResult
                                    + "]");
                            retValue = new OARMResponse<CaseChallengeQuestion>(context,
                                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
                        }
                    }

                    //Finally convert the question to CaseChallengeQuestion and send it back
                    if (vQuestion != null) {
                        // Only the next_question and allow branches can set vQuestion; when set,
                        // it becomes the response. If the rules also fired reset_user_questions,
                        // the question is flagged so that checkChallengeQuestionResponse resets
                        // the questions after a correct answer.
                        challengeQuestion = new CaseChallengeQuestion(vQuestion);
                        retValue = new OARMResponse<CaseChallengeQuestion>(challengeQuestion, context);

                        //Also, if the reset question rule has been triggered, then
                        //set the reset question flag to true. This will reset the question
                        //on a successful answer to the question.
                        if (lVcryptRulesResult.getAllActions().contains("reset_user_questions")) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("getChallengeQuestion(): Customer questions will "
                                        + "be reset after user successfully answers the "
                                        + "question. SessionId = [" + pSessionId
                                        + "], extUserId = [" + pCustomerId
                                        + "], Rules Result = [" + lVcryptRulesResult
                                        + "]");
                            }
                            if (challengeQuestion != null) {
                                challengeQuestion.isResetQuestionsOnSuccessfulchallenge(true);
                            }
                        }
                    }
                }
            }
        } catch (AlvotoDBException dbe) {
            logger.error("getChallengeQuestion(): Encountered database exception while fetching"
                    + " challenge question. Exception message = ["
                    + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<CaseChallengeQuestion>(context,
                    getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            logger.error("getChallengeQuestion(): Encountered exception while fetching"
                    + " challenge question. Exception message = ["
                    + e.getMessage() + "]", e);
            retValue = new OARMResponse<CaseChallengeQuestion>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exit: getChallengeQuestion() "
                    + " Returning OARMResponse = [" + retValue
                    + "], context = [" + context
                    + "], caseId = [" + caseId
                    + "], notes = [" + notes
                    + "]");
        }
        return retValue;
    }

    /**
     * Return the actions allowed on a Case based on the status of case and the Case type. This is an
     * intersection of the actions allowed based on the case status and the actions based on case type
     * If only one of the lists is present, that list is returned.
     *
     * @param context  Client context to the request
     * @param dbCaseBean The case
     * @return An array of ints representing the actions that can be performed on this case
     */
    private int[] getAllowedActions(OARMClientContext context, VCSRCase dbCaseBean) {
        // Entering Function
        if (logger.isDebugEnabled()) {
            logger.debug("getAllowedActions(OARMClientContext, VCSRCase): Got context="
                    + context + ", dbCaseBean="
                    + dbCaseBean);
        }


        // Get the case status and case type from the case
        int caseStatus = dbCaseBean.getCaseStatus();
        // Example: a status list of 1,2,5 and a type list of 2,5,7 give {2,5}. Entries are parsed
        // with Integer.parseInt, so a space next to a comma makes the call throw
        // NumberFormatException.
        int caseType = dbCaseBean.getCaseType();

        // Now initialize the allowed actions structure
        int[] allowedActions = null;

        // First get the action list from the status property
        String availableActionsByStrCSVString = statusEnum.
                getPropertyByElementValue(caseStatus, "availableactions");

        String availableActionsByStatusStr[] = null;
        if (!StringUtil.isEmpty(availableActionsByStrCSVString)) {
            availableActionsByStatusStr = availableActionsByStrCSVString.split(",");
        }

        // Now get the action list from the case type property
        String availableActionsByCaseTypeCSVString = caseTypeEnum.
                getPropertyByElementValue(caseType, "availableactions");

        String availableActionsByCaseTypeStr[] = null;
        if (!StringUtil.isEmpty(availableActionsByCaseTypeCSVString)) {
            availableActionsByCaseTypeStr = availableActionsByCaseTypeCSVString.split(",");
        }

        // If both the case type list AND the case status list are empty,
        // We can simply return now.
        if (((availableActionsByCaseTypeStr == null) ||
                (availableActionsByCaseTypeStr != null && availableActionsByCaseTypeStr.length == 0)) &&
                ((availableActionsByStatusStr == null) ||
                        (availableActionsByStatusStr != null && availableActionsByStatusStr.length == 0))) {
            // Both properties missing or empty gives an empty array, not null.
            return new int[0]; // Return empty array
        }

        int availableActionsByStatus[] = null;

        if (availableActionsByStatusStr != null) {
            availableActionsByStatus = new int[availableActionsByStatusStr.length];

            for (int i = 0; i < availableActionsByStatusStr.length; i++) {
                availableActionsByStatus[i] = Integer.parseInt(availableActionsByStatusStr[i]);
            }
        }


        int availableActionsByType[] = null;
        if (availableActionsByCaseTypeStr != null) {
            availableActionsByType = new int[availableActionsByCaseTypeStr.length];

            for (int i = 0; i < availableActionsByCaseTypeStr.length; i++) {
                availableActionsByType[i] = Integer.parseInt(availableActionsByCaseTypeStr[i]);
            }
        }

        //If only one list is non-empty, then simply return that list
        if ((availableActionsByType == null) ||
                (availableActionsByType != null && availableActionsByType.length == 0)) {
            // When only the type list is missing, the status list is returned in its configured
            // order, unsorted.
            return availableActionsByStatus;
        }

        if ((availableActionsByStatus == null) ||
                (availableActionsByStatus != null && availableActionsByStatus.length == 0)) {
            return availableActionsByType;
        }

        //OK, we need to find an intersection between these two arrays.

        List availableActionsList = new ArrayList();

        int lenTypeArr = availableActionsByType.length;
        int lenStatusArr = availableActionsByStatus.length;
        for (int i = 0; i < lenTypeArr; i++) {
            int actionValueFromType = availableActionsByType[i];
            for (int j = 0; j < lenStatusArr; j++) {
                int actionValueFromStatus = availableActionsByStatus[j];
                if (actionValueFromStatus == actionValueFromType) {
                    // Matches keep the order of the type list until sorted; duplicates in the type
                    // list are kept.
                    availableActionsList.add(actionValueFromType);
                    break;
                }
            }
        }

        int size = availableActionsList.size();
        if (size > 0) {
            allowedActions = new int[size];
            Iterator iter = availableActionsList.iterator();
            int i = 0;

            while (iter.hasNext()) {
                allowedActions[i] = (Integer) iter.next();
                i++;
            }

            // The intersection is sorted ascending. When it is empty, allowedActions stays null
            // and null is returned, not an empty array.
            Arrays.sort(allowedActions);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Return availableActions= " + Arrays.asList(allowedActions));
        }
        return allowedActions;
    }

    /**
     * gest user allowed sub action map for the client context
     * @param context  
     * @param dbCaseBean
     * @return map with key as allowed action and value as its allowed sub actions
     */
    private HashMap<Integer, Integer[]> getAllowedSubActions(OARMClientContext context, VCSRCase dbCaseBean) {
        // Maps each allowed action value to every value of its subactionlist enum, or to an empty
        // array when it has none. The sub-actions are not filtered by the caller's rights here,
        // and action values missing from actionEnum are left out.
        HashMap<Integer, Integer[]> allowedSubActions = new HashMap<Integer, Integer[]>();
        int[] allowedActions = getAllowedActions(context, dbCaseBean);
        
        if (allowedActions != null && allowedActions.length > 0) {
            int subActions[];
            UserDefEnumElement element;
            String subActionEnumName;
            UserDefEnum subActionsEnum;
            for (int actionsIndex = 0; actionsIndex < allowedActions.length; actionsIndex++) {
                element = actionEnum.getElement(allowedActions[actionsIndex]);
                if (element != null) {
                    subActionEnumName = element.getProperty("subactionlist");
                    if (!StringUtil.isEmpty(subActionEnumName)) {
                        subActionsEnum = UserDefEnum.getEnum(subActionEnumName);
                        subActions = subActionsEnum.getAllElementValues();
                        
                        if (subActions != null & subActions.length > 0) {
                            Integer[] subActionsInteger = new Integer[subActions.length];
                            for (int subActionsIndex = 0; subActionsIndex < subActions.length; subActionsIndex++) {
                                subActionsInteger[subActionsIndex] = new Integer(subActions[subActionsIndex]);
                            }
                            allowedSubActions.put(new Integer(element.getValue()), subActionsInteger);
                        } else {
                            allowedSubActions.put(new Integer(element.getValue()), new Integer[0]);
                        }
                    } else {
                        allowedSubActions.put(new Integer(element.getValue()), new Integer[0]);
                    }
                }
            }
        }
      
        return allowedSubActions;
    }

    /**
     * sets expiration time for the case bean
     * @param dbCaseBean
     */
    private void setExpirationTime(VCSRCase dbCaseBean) {
        // Closed cases lose their expiration. Agent and CSR cases pass the configured hours for
        // their type, default 24, to setExpirationTime(bean, hours); a case of any other type
        // keeps its current expiration.
        if (CaseConstants.closedStatus == dbCaseBean.getCaseStatus()) {
            dbCaseBean.setExpirationTime(null);
        } else if (dbCaseBean.getCaseType() == CaseConstants.CASE_AGENT_TYPE) {
            setExpirationTime(dbCaseBean, AlvotoConfig.getInt("customercare.case.expirybehavior.enum.agentcase.durationInHrs", 24));
        } else if (dbCaseBean.getCaseType() == CaseConstants.CASE_CSR_TYPE) {
            setExpirationTime(dbCaseBean, AlvotoConfig.getInt("customercare.case.expirybehavior.enum.csrcase.durationInHrs", 24));
        }      
    }

    /***
     * sets expiration time for the case bean
     * @param dbCaseBean
     * @param durationInHrs
     */
    private void setExpirationTime(VCSRCase dbCaseBean, int durationInHrs) {
        if (logger.isDebugEnabled()) {
            logger.debug("setExpirationTime()::Got expiration duration= " + durationInHrs);
        }
        // An expiry behaviour constant of none for the case's type leaves the bean's expiration as
        // it is; otherwise it is set from DateUtil.getExtendedDate with the given hours.
        boolean update = false;
        if (dbCaseBean.getCaseType() == CaseConstants.CASE_AGENT_TYPE) {
            if (!CaseConstants.AGENTCASE_EXPIRY_BEHAVIOR.equals("none"))
                update = true;
        } else if (dbCaseBean.getCaseType() == CaseConstants.CASE_CSR_TYPE) {
            if (!CaseConstants.CSRCASE_EXPIRY_BEHAVIOR.equals("none"))
                update = true;
        }
        if (update) {
            dbCaseBean.setExpirationTime(DateUtil.getExtendedDate(durationInHrs));
        }
    }       

    /**
     * updates case with new extension time if required
     * @param updatedCase
     * @return updated case from database
     * @throws AlvotoDBException
     */
    private VCSRCase updateCase(VCSRCase updatedCase) throws AlvotoDBException
    {
        // The single save path for cases. Agent cases, when
        // customercare.case.expirybehavior.enum.agentcase.resetonaccess is on (default true), and
        // CSR cases, when csrcase.resetonaccess is on (default false), get their expiration
        // recomputed on every save; then the update time is stamped and the bean saved. A null
        // input returns null without touching the database.
        VCSRCase result = null;
        if (updatedCase != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Enter updateCaseNoTrans()::caseId= " + updatedCase.getCaseId());
            }
            if (updatedCase.getCaseType() == CaseConstants.CASE_AGENT_TYPE) {
                if (AlvotoConfig.getBoolean("customercare.case.expirybehavior.enum.agentcase.resetonaccess",true)) {
                    setExpirationTime(updatedCase);
                }
            } else if (updatedCase.getCaseType() == CaseConstants.CASE_CSR_TYPE) {
                if (AlvotoConfig.getBoolean("customercare.case.expirybehavior.enum.csrcase.resetonaccess",false)) {
                    setExpirationTime(updatedCase);
                }
            }
            updatedCase.setUpdateTime(new Date());
            // Callers continue with the bean returned by setVCSRCase and treat a null result as a
            // failed save.
            result = caseDataAccess.setVCSRCase(updatedCase);
            if (logger.isDebugEnabled()) {
                logger.debug("Exit updateCaseNoTrans()::caseId= " + updatedCase.getCaseId() + ", returning=" + result);
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Enter updateCaseNoTrans():: input case is null, returning null");
            }
        }
        return result;
    }

    /**
     * constructs CaseActionLog bean from VActionLog and VActionLogSession objects
     * @param vActionLog
     * @param vActionLogSession
     * @return object of CaseActionLog
     */
    private CaseActionLog getCaseActionLog(VActionLog vActionLog, VActionLogSession vActionLogSession){
        // The sub-action stays 0 and its enum name null when the log has no data. Otherwise the
        // action's subactionlist resolves the data to a value, or -1 when it matches no element.
        int subActionEnum = 0;
        String subActionEnumName = null;
        if (vActionLog.getData() != null) {
            UserDefEnumElement actionEnumElement = UserDefEnum.getElement("customercare.case.actiontype.enum",vActionLog.getAction());
            subActionEnumName = actionEnumElement.getProperty("subactionlist");
            if (!StringUtil.isEmpty(subActionEnumName)) {
                subActionEnum = getActionEnumFromEnumOrDescription(subActionEnumName, vActionLog.getData());
            }

         }
         return new CaseActionLog(vActionLogSession.getAdminLoginId(), vActionLog.getLogId(),
                 vActionLog.getSessionId(), vActionLog.getCreateTime(), vActionLog.getUpdateTime(),
                 vActionLog.getCategory(), vActionLog.getAction(), vActionLog.getAccessType(), subActionEnum, subActionEnumName, vActionLog.getNotes());
    }

    /**
     * Now plus the given hours; a negative value gives a time in the past, for example -2 gives
     * two hours ago.
     */
    private Date getExpirationTime(int expirationExtensionInHrs){
        Calendar fromCal = Calendar.getInstance();
        fromCal.add(Calendar.HOUR, expirationExtensionInHrs);
        return fromCal.getTime();
    }

    /**
     * get User Node Log Data Object from VCTrackerNodeLog
     * @param uLog
     * @return OARMTrackerUserNodeLog object
     */
    private OARMTrackerUserNodeLog getTrackerUserNodeLog(VCryptTrackerUserNodeLog uLog) {
        SessionDataFactory factory = SessionDataFactory.INSTANCE;
        OARMTrackerUserNodeLog aLog = factory.getTrackerUserNodeLogUIBean(uLog);
        return aLog;
    }

    /**
     * get location bean from ip address
     * @param ipAddr
     * @return OARM Location data
     * @throws AlvotoDBException
     */
    private OARMLocationData getLocationData(String ipAddr) throws AlvotoDBException {
        SessionDataFactory factory = SessionDataFactory.INSTANCE;
        // The lookup returns city, state and country at positions 0, 1 and 2; a null result passes
        // nulls to the bean factories.
        Object[] locs = locationDataAccess.getLocationByIPAddress(ipAddr);
        VCity city = (locs == null) ? null : (VCity) locs[0];
        VState state = (locs == null) ? null : (VState) locs[1];
        VCountry country = (locs == null) ? null : (VCountry) locs[2];
        OARMCity oCity = factory.getCityUIBean(city);
        OARMState oState = factory.getStateUIBean(state);
        OARMCountry oCountry = factory.getCountryUIBean(country);
        OARMLocationData locData = new OARMLocationData(oCity, oState, oCountry, null);
        return locData;
    }

    /**
     * get user agent from fingerprint id corresponding to useragent
     * 
     * @param uLog
     * @return user agent as String
     * @throws AlvotoDBException
     */
    private String getUserAgent(VCryptTrackerUserNodeLog uLog) throws AlvotoDBException {
        String uAgent =  null;
        VCryptFingerPrint agentFp = VFingerPrintUtil.getInstance().getFingerPrint(uLog.getFingerPrintId());
        // A missing fingerprint gives an empty string, not null.
        uAgent = (agentFp != null) ? agentFp.getDataValue() : "";
        return uAgent;
    }

    /**
     * Null when the session's device node is not found.
     */
    OARMTrackerNode getNodeData(VCryptTrackerUserNodeLog uLog) throws AlvotoDBException {
        OARMTrackerNode node = null;
        SessionDataFactory factory = SessionDataFactory.INSTANCE;
        VCryptTrackerNode tNode = trackerDataAccess.getVCryptTrackerNode(uLog.getNodeId());
        if (tNode != null) {
            node = factory.getTrackerNodeUIBean(tNode);
        }
        return node;
    }

    /**
     *  get alerts from user node log data
     * @param uLog
     * @return alerts list of OARMAlert objects
     * @throws AlvotoDBException
     */
    private List<OARMAlert> getAlertsFromDB(VCryptTrackerUserNodeLog uLog) throws AlvotoDBException {
        List alertsFromDB = null;
        List<OARMAlert> retVal = null;
        alertsFromDB = alertDataAccess.getAllVAlertByRequestId(uLog.getRequestId());
        // A null list from the data access gives null, not an empty list.
        if (alertsFromDB == null) { return retVal; }
        OARMAlert oAl;
        SessionDataFactory factory = SessionDataFactory.INSTANCE;
        retVal = new ArrayList<OARMAlert>();
        VAlert al;
        for (Iterator it = alertsFromDB.iterator(); it.hasNext();) {
            al = (VAlert) it.next();
            oAl = factory.getAlertUIBean(al);
            retVal.add(oAl);                    
        }
        return retVal;
    }    

    /**
     * Turns external group names into user list ids through the cached groups. Unknown names and
     * lookup errors are skipped, so the result can be shorter than the input or empty, but it is
     * never null. Each element must be a String.
     */
    private List getUserGroupIds(List userGroupNames) throws AlvotoDBException{
        
        List groupIdsList  = new ArrayList();
        VCryptCacheUtil cacheUtil = VCryptCacheUtil.getInstance();

        for(int i = 0;i < userGroupNames.size(); i++) {
            try{
                VTUserGroup userGroup = cacheUtil.getVTUserGroupByExtGroupId((String)userGroupNames.get(i));
                if(userGroup != null)
                    groupIdsList.add(userGroup.getUserListId());
            }
            catch(Exception e){
                logger.warn("getUserGroupIds(): Exception while fetching VCryptUserGroup from cache using GroupName = [" + userGroupNames.get(i) + "]");
            }
        }
        
        return groupIdsList;
    }

private AlvotoDBQuery buildRelatedCasesQuery(Long caseId,ArrayList sessionIds,RelatedCasesQuery query,OARMSessionContext sessionContext) {
        
        String funcName = "buildRelatedCasesQuery()";
        if(logger.isDebugEnabled()) {
            logger.debug(funcName + "Entering: caseId=" + caseId + ", sessionIds=" + sessionIds + ", query=" + query + ", sessionContext=" + sessionContext);
        }
        // Returns null for a missing case id, query or session id list.
        if (caseId == null || sessionIds == null || sessionIds.isEmpty() || query == null) {
            if(logger.isDebugEnabled()) {
                logger.debug(funcName + "Exiting: Incoming data seems incorrect, returning null");
            }
            return null;
        }
        
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        AlvotoConditionExpr orConditionExpression = null;
        // Only a positive maxRelatedDataRecords sets a row limit.
        if (maxRelatedDataRecords.getValue() > 0) { dbQuery.setMaxRows(maxRelatedDataRecords.getValue());}
        dbQuery.addCompareAttributes("vCase.extUserId", 1, "vtUser.extUserId");
        dbQuery.addCompare("vCase.caseId", 2, caseId);
        
        //1.get related session cases (session cases which are related to the current currentCase via sessions)
        if (sessionIds.size() > 0) {
            // A case is related when one of its session-type case map rows has an objectId among
            // the session ids. Only the first maxElementsForIn ids are used; for example with a
            // cap of 1000 and 1500 ids, the last 500 are ignored.
            AlvotoDBQuery subQuery = new AlvotoDBQuery();
            subQuery.setQueryString("select vCaseMap from VCaseMap vCaseMap");
            if( sessionIds.size() > maxElementsForIn.getValue() ){
                subQuery.addInList("vCaseMap.objectId", 11, sessionIds.subList(0, maxElementsForIn.getValue()));// restrict the number of input elements 
            }else{
                subQuery.addInList("vCaseMap.objectId", 11, sessionIds);
            }
            subQuery.addCompare("vCaseMap.relationType", 1, new Integer(CaseConstants.OBJECT_TYPE_SESSION));
            subQuery.addCompareAttributes("vCaseMap.caseId", 1, "vCase.caseId");
            //make corresponding joint to match enduser.caseIds with cases
            if ( orConditionExpression == null) {
                orConditionExpression = new AlvotoConditionExpr(101);
            }
            orConditionExpression.addInSubquery("", 13, subQuery);
        }
        
        if (orConditionExpression != null && !orConditionExpression.isEmpty()) {
            dbQuery.addCondition(orConditionExpression, 100);
        }
        
        //set some more requested filtering info
        List<OARMQueryExpression> exprList = query.getAttrList();
        if (exprList != null && !exprList.isEmpty()) {
            Object[] userIds = null;
            Object[] loginIds = null;
            Object[] caseIds = null;
            
            // Each filter keeps only one value: a later expression of the same attribute replaces
            // an earlier one.
            for (OARMQueryExpression expr: exprList) {
                if (expr.getAttribute() == RelatedCasesQuery.CASE_SESSION_FILTER_USER_ID) {
                    Object userId = expr.getAttrValue();
                    userIds = new Object[1];
                    userIds[0] = userId;
                } else if (expr.getAttribute() == RelatedCasesQuery.CASE_SESSION_FILTER_LOGIN_ID) {
                    Object loginId = expr.getAttrValue();
                    loginIds = new Object[1];
                    loginIds[0] = loginId;
                } else if (expr.getAttribute() == RelatedCasesQuery.CASE_SESSION_FILTER_CASE_ID){
                    Object case_Id = expr.getAttrValue();
                    caseIds = new Object[1];
                    caseIds[0] = case_Id;
                }
            }
            
            if (userIds != null && userIds.length > 0) dbQuery.addInList("vCase.extUserId", 11, getUniqueList(userIds));
            if (loginIds != null && loginIds.length > 0) dbQuery.addInList("vtUser.loginId", 11, getUniqueList(loginIds));
            if (caseIds != null && caseIds.length > 0) dbQuery.addInList("vCase.caseId", 11, getUniqueList(caseIds));
            
            // Newest cases first, but this order is added only when filter expressions exist.
            dbQuery.addOrderByDesc("vCase.createTime");
        }
        
        // The select must be set before addGroupIdFilterForLongList, which appends the VTUserGroup
        // table to it and relies on the vtUser alias defined here.
        dbQuery.setQueryString("select vCase, vtUser from VCSRCase vCase, VTUser vtUser");
        // To filter out cases based on userGroupId
        addGroupIdFilterForLongList(sessionContext, dbQuery);
        if(logger.isDebugEnabled()) {
            logger.debug(funcName + "Exiting: all done, returning dbQuery=" + dbQuery);
        }
        return dbQuery;
    }

    private AlvotoDBQuery buildLinkedSessionQuery(Long caseId, LinkedSessionsQuery query, OARMSessionContext sessionContext) {
        if(caseId == null){
            return null;
        }
        
        HashMap<String, String> dbAliasMap = new HashMap<String, String>();
        dbAliasMap.put("VCaseMap", "vCaseMap");
        dbAliasMap.put("VCryptTrackerUserNodeLog", "vSession");

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // Joins tracker sessions to the case's active session links; objectId holds the session's
        // userNodeLogId.
        dbQuery.setQueryString("select vSession,vCaseMap from VCryptTrackerUserNodeLog vSession, VCaseMap vCaseMap");
        dbQuery.addCompare("vCaseMap.caseId", 1, caseId);
        dbQuery.addCompareAttributes("vSession.userNodeLogId", 1, "vCaseMap.objectId");
        dbQuery.addCompare("vCaseMap.relationType", 1, new Integer(CaseConstants.OBJECT_TYPE_SESSION));
        dbQuery.addCompare("vCaseMap.mapStatus", 1, new Integer(CaseConstants.LINKING_STATUS_ACTIVE));
        addGroupIdFilterForUserNodeLogIfRequired(sessionContext, dbQuery, "vSession", "groupId");

        List<OARMQueryExpression> conditions = query.getAttrList();
        if (conditions != null && conditions.size() > 0) {
            OARMQueryExpression condition;
            String dbAlias;
            for (int i = 0; i < conditions.size(); i++) {
                condition = conditions.get(i);
                // CASE_ID is skipped because the case id is already bound above; every other
                // condition goes to the alias of its bean.
                if(condition.getAttribute().equals(LinkedSessionsQuery.CASE_ID)){
                    continue;
                }
                dbAlias = dbAliasMap.get(condition.getAttribute().getDBBeanName());
                OARMQueryConverter.addCompare(dbQuery, dbAlias, condition);
            }
        }

        List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
        if(logger.isDebugEnabled()){
            logger.debug("buildLinkedSessionQuery , orderByClauses = " + orderByClauses);
        }
        // Sort clauses use the alias of their bean; without any, the newest link comes first.
        if (!orderByClauses.isEmpty()) {
            for (OARMQueryOrderByClause orderByClause: orderByClauses){
                String beanAlias = dbAliasMap.get(orderByClause.getOARMQueryAttribute().getDBBeanName());
                String dbColumnName = beanAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
                if (orderByClause.isAscending()) {
                    dbQuery.addOrderByAsc(dbColumnName);
                } else {
                    dbQuery.addOrderByDesc(dbColumnName);
                }
            }
        } else {
            dbQuery.addOrderByDesc("vCaseMap.createTime");
        }

       return dbQuery;
    }

    /**
     * Returns null for null or empty input, otherwise the distinct values in first-seen order; for
     * example {3,1,3} gives [3,1].
     */
    private static List getUniqueList(Object[] ids){
        
        if( ids == null || ids.length == 0)
            return null;

        List uniqueList = new ArrayList();
        for(int count = 0; count < ids.length; count++) {
            if (!uniqueList.contains(ids[count])) {
                uniqueList.add(ids[count]);
            }
        }
        return uniqueList;
    }

    private UserSessionData getUserSessionData(VCryptTrackerUserNodeLog userNodeLog) {
       return UserHelper.getInstance().getUserSessionData(userNodeLog);
    }

    /**
     * Finds the entity that the transaction definition maps to entityMapId and returns the id of
     * its getEntityOne(), or null when the map id is not found.
     */
    private Long getEntityByMapId(Long trxDefId, Long entityMapId) throws AlvotoDBException {
        Long entityId = null;
        TransactionLogData trxLogData = TransactionHandler.getInstance().getTransactionLogData(trxDefId);
        Entity entity = trxLogData.getEntityByDefMapId(entityMapId);
        if(entity != null){
            entityId = entity.getEntityOne().getEntityId();
        }
        return entityId;
    }

    /**
     * Method to create VActionLogSession.
     *
     * @param clientContext
     * @param caseBean
     * @return VActionLogSession
     * @throws AlvotoException
     */
    private VActionLogSession createSession(OARMClientContext clientContext, VCSRCase caseBean) throws AlvotoException
    {
        // Creates and maps a new action log session the same way addActionLog does, but takes the
        // notes from the case and writes no log row; returns the saved session.
        VActionLogSession ccLogSession = new VActionLogSession();
        ccLogSession.setNotes(caseBean.getNotes());
        if (clientContext.getSessionContext() != null)
        {
            OARMSessionContext sessionContext =
                    clientContext.getSessionContext();
            ccLogSession.setAdminLoginId(sessionContext.getUserPrincipal());
            ccLogSession.setSessionType(CaseConstants.ACTION_LOG_SESSION_TYPE_CC);
            ccLogSession.setAccessIPAddress(sessionContext.getIpAddress());
            if (sessionContext.getRoles() != null && sessionContext.getRoles().size() > 0)
            {
                ccLogSession.setAdminUserRole((String) clientContext.getSessionContext().getRoles().get(0));
            }
        }
        ccLogSession = systemDataAccess.createVActionLogSession(ccLogSession);

        VCaseActionLogSessionMap map = new VCaseActionLogSessionMap();
        map.setCaseId(caseBean.getCaseId());
        map.setSessionId(ccLogSession.getSessionId());

        caseDataAccess.createVCaseActionLogSessionMap(map);
        return ccLogSession;
    }

    /**
     * Method to perform action on a case.
     *
     * @param context      OARMClientContext
     * @param sessionId    Long
     * @param caseId       Long
     * @param action       Integer
     * @param subAction    Integer
     * @param notes        String
     * @return OARMResponse <Boolean>
     */
    @AuditInfo(
            event = AuditEvent.PerformCaseAction,
            inputMappings = {
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 2,
                            parameterValueDescriptor = "caseId",
                            attributeName = EventAttribute.CaseId),
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 3,
                            parameterValueDescriptor = "action",
                            attributeName = EventAttribute.CaseActionEnum),
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 4,
                            parameterValueDescriptor = "subAction",
                            attributeName = EventAttribute.CaseSubActionEnum),
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 5,
                            parameterValueDescriptor = "notes",
                            attributeName = EventAttribute.ActionNotes)

            },
            outputMappings = @AuditAttributeToOutputMapping(
                    valueDescriptor = "output.object",
                    attributeName = EventAttribute.CaseActionResult))
    @Override
    public OARMResponse<Boolean> performCaseAction(OARMClientContext context, Long sessionId,
                                                   Long caseId, Integer action, Integer subAction,
                                                   String notes)
    {
        final String funcName = "performCaseAction(OARMClientContext, Long, Long, Integer, Integer, String)";
        if (logger.isDebugEnabled())
        {
            logger.debug(funcName+": Entering, , context=" + context + ", " +
                    "sessionId=" + sessionId + ", " +
                    "caseId=" + caseId + ", " +
                    "action=" + action + ", " +
                    "subAction=" + subAction + ", " +
                    "notes=" + notes);
        }
        OARMResponse<Boolean> retValue = null;
        if (logger.isDebugEnabled())
        {
            logger.debug(funcName+": Exiting, returning retVal=" + retValue);
        }

        try
        {
            // Input checks add to one response: a missing caseId, empty notes, a missing sessionId
            // and a missing action. When any fails, the response is returned without running the
            // action.
            if (caseId == null)
            {
                logger.error(funcName+": Case Id cannot be null");

                retValue = new OARMResponse<Boolean>(context,
                        getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
            }
            if(StringUtil.isEmpty(notes))
            {
                logger.error( funcName+": note cannot be null or empty");

                if (retValue == null)
                {
                    retValue = new OARMResponse<Boolean>(context,
                            getMessage(OARMConstants.Message.NOTE_REQUIRED));
                }
                else
                {
                    retValue.addMessage(
                            getMessage(OARMConstants.Message.NOTE_REQUIRED));
                }
            }
            if (sessionId == null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName+", session Id is null, new session will be created.");
                }
                logger.error(funcName+": sessionId cannot be null");

                if (retValue == null)
                {
                    retValue = new OARMResponse<Boolean>(context,
                            getMessage(OARMConstants.Message.SESSION_ID_REQUIRED));
                }
                else
                {
                    retValue.addMessage(
                            getMessage(OARMConstants.Message.SESSION_ID_REQUIRED));
                }
            }
            if (action == null)
            {
                logger.error(funcName+": action cannot be null");

                if (retValue == null)
                {
                    retValue = new OARMResponse<Boolean>(context,
                            getMessage(OARMConstants.Message.ACTION_ID_REQUIRED));
                }
                else
                {
                    retValue.addMessage(
                            getMessage(OARMConstants.Message.ACTION_ID_REQUIRED));
                }
            }
            VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);


            //Return early if any of the inputs was invalid
            if (retValue != null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName+": Exiting, wrong inputs, returning retValue=" + retValue);
                }
                return retValue;
            }

            if (caseBean == null)
            {
                logger.error(funcName+": Case not found for caseId = [" + caseId + "]");
                if (retValue != null)
                {
                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_NOT_FOUND,
                            new String[]{caseId.toString()
                            }));
                }
                else
                {
                    retValue = new OARMResponse<Boolean>(context,
                            getMessage(OARMConstants.Message.CASE_NOT_FOUND,
                                    new String[]{caseId.toString()
                                    }));
                }
                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName+": Exiting, All Done, Case Not Found" +
                            "returning retValue=" + retValue);
                }
                return retValue;
            }
            if (logger.isDebugEnabled())
            {
                logger.debug(funcName+", so far the inputs are valid, lets do the business now.");
            }
            
            // The real work happens in actOnCase with the case wrapped in a CaseBean. A null
            // subAction becomes -1, which actOnCase refuses when the action has a sub-action list.
            OARMResponse<CaseData> tempRetValue =
                    actOnCase(context, sessionId, new CaseBean(caseBean), caseId, action,
                            (subAction != null) ? subAction : -1,
                            notes);

            // A successful actOnCase becomes TRUE plus its messages; a failure copies its messages
            // into an error response. A null result from actOnCase leaves retValue null, which is
            // returned after the final debug log.
            if (tempRetValue != null)
            {
                if (tempRetValue.isSuccess())
                {//success case
                    retValue = new OARMResponse<Boolean>(true, context);
                    retValue.addMessageList(tempRetValue.getOARMMessages());
                }
                else
                {//failure case
                    retValue = new OARMResponse<Boolean>(context,
                            tempRetValue.getOARMMessages());
                }
            }
            if (retValue != null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName+": Exiting, All Done, returning retValue=" + retValue);
                }
                return retValue;
            }
        }
        catch (AlvotoDBException dbe)
        {
            logger.error(funcName+": Encountered exception while performing caseAction . Exception message = [" +
                    dbe.getMessage() + "]", dbe);
            logger.error(funcName+": Environment, , context=" + context + ", " +
                    "sessionId=" + sessionId + ", " +
                    "caseId=" + caseId + ", " +
                    "action=" + action + ", " +
                    "subAction=" + subAction + ", " +
                    "notes=" + notes);
            retValue = new OARMResponse<Boolean>(context,
                    getMessage(OARMConstants.Message.DB_ERROR));
        }
        catch (Exception e)
        {

            logger.error(funcName+"): Encountered exception while performing caseAction. Exception message = [" +
                    e.getMessage() + "]", e);
            logger.error(funcName+": Environment, , context=" + context + ", " +
                    "sessionId=" + sessionId + ", " +
                    "caseId=" + caseId + ", " +
                    "action=" + action + ", " +
                    "subAction=" + subAction + ", " +
                    "notes=" + notes);
            // Only the generic exception path rolls back. A AlvotoDBException is answered with
            // DB_ERROR and no rollBackTransaction call.
            retValue = new OARMResponse<Boolean>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
            rollBackTransaction(funcName);
        }
        if (logger.isDebugEnabled())
        {
            logger.debug(funcName+": Exiting, All done (mostly exception) " +
                    ", returning retValue=" + retValue);
        }

        return retValue;
    }

    /**
     * Used to add in between date
     *
     * @param formFromDateAttr
     * @param formToDateAttr
     * @param fieldName
     * @param dbQuery
     * @return boolean
     */
    private boolean addInBetweenDate(String formFromDateAttr,
                                     String formToDateAttr,
                                     String fieldName,
                                     AlvotoDBQuery dbQuery)
    {
        // An empty parameter map means no dates come from the request; the range is shaped only by
        // the default set here, keyed by customercare.default.daterange.in.hours with 168 as its
        // value.
        HashMapQueryParameters queryParameters = new HashMapQueryParameters(new HashMap<String,Object>(0));
        queryParameters.setDateRangeDefaults("customercare.default.daterange.in.hours",
                168);
        return queryParameters.addInBetweenDate(formFromDateAttr, formToDateAttr, fieldName, dbQuery);
    }

    private OARMResponse<CaseData> actOnCase(OARMClientContext context, Long sessionId, CaseBean caseBean, long caseId,
                                             int caseAction, int caseSubAction, String caseActionNotes) {

        String funcName = "actOnCase(long, int, int, String)";

        if (logger.isDebugEnabled())
            logger.debug("actOnCase(long, int, int, String): Entering, context=" + context + ", sessionId=" + sessionId
                    + ", caseBean=" + caseBean + ", caseId=" + caseId + ", caseAction=" + caseAction + ", caseSubAction="
                    + caseSubAction + ", caseActionNotes=" + caseActionNotes);

        //Get the case action element (non localized id).
        UserDefEnum actionEnum = UserDefEnum.getEnum("customercare.case.actiontype.enum");
        // A local actionEnum read from the same enum name is used here instead of the static
        // field.
        UserDefEnumElement caseActionElement = actionEnum.getElement(caseAction);
        String caseSubActionEnum = caseActionElement.getProperty("subactionlist");
        logger.info("performCaseAction()::Got case subaction enum= " + caseSubActionEnum);
        OARMResponse<CaseData> retValue = null;

        // A sub action is required when the action defines a sub action list
        if (StringUtil.isEmpty(caseSubActionEnum) || (!StringUtil.isEmpty(caseSubActionEnum) && caseSubAction != -1)) {
            // A sub-action of -1 is refused only when the action has a subactionlist; actions
            // without one ignore caseSubAction.
            String caseActionId = caseActionElement.getElementId();
            String caseActionName = caseActionElement.getName();

            if (logger.isDebugEnabled())
                logger.debug("actOnCase(long, int, int, String)" + "Got Case Action ID = " + caseActionId
                        + ", Got Case Action Name = " + caseActionName);

            UserDefEnumElement subActionElem = null;

            boolean actionStatus = false;
            String ruleAction = null;
            String actionErrMsg = null;
            String caseSubActionName = null;
            Long actionLogSessionId = null;

            try {
                // The session is fetched or created before dispatch and set on caseBean; its id is
                // returned in the CaseData on success.
                actionLogSessionId = getOrCreateActionLogSession(context, caseBean, sessionId, caseActionNotes);

                // Dispatch is by the full element id of the action, such as
                // customercare.case.actiontype.enum.addnote.
                if ("customercare.case.actiontype.enum.addnote".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String), Handle Add Note case action...");
                    actionStatus = CaseActions.addNote(caseAction, caseSubAction, caseActionNotes, caseBean);
                } else if ("customercare.case.actiontype.enum.escalation".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("Handle Escalation case action...");

                    // Escalation is refused for closed cases and for any case that is not a CSR
                    // case; otherwise CaseManagerImpl escalates it.
                    if (caseBean.getCaseStatus() == CaseConstants.closedStatus) {
                        actionStatus = false;
                        retValue = new OARMResponse<CaseData>(context, getMessage(
                                OARMConstants.Message.ESCALATION_ON_CLOSED_CASE, new String[] {caseBean.getCaseId().toString()}));
                        logger.error("actOnCase(long, int, int, String), Closed case,  Id = " + caseId + ", cannot be escalated");

                    } else if (caseBean.getCaseType() != CaseConstants.CASE_CSR_TYPE) {
                        actionStatus = false;
                        retValue = new OARMResponse<CaseData>(context, getMessage(
                                OARMConstants.Message.ESCALATION_ON_NON_CSR_CASE, new String[]{caseBean.getCaseId().toString()}));
                        logger.error("actOnCase(long, int, int, String), NON_CSR_TYPE case,  Id = " + caseId + ", cannot be escalated");

                    } else {
                        actionStatus = CaseManagerImpl.getInstance().escalateCase(caseSubAction, caseActionNotes, caseAction, caseBean);
                    }
                    //Get the selected case action enum
                    caseSubActionEnum = caseActionElement.getProperty("subactionlist");
                    // The sub-action element is resolved so that its messagelist property is read
                    // below instead of the action's.
                    subActionElem = UserDefEnum.getElement(caseSubActionEnum, caseSubAction);
                } else if ("customercare.case.actiontype.enum.statuschange".equals(caseActionId)) {
                    // Status changes must go through changeStatus; here they end in SYSTEM_ERROR.
                    logger.error("actOnCase(long, int, int, String), statusChange function is not supported thru this API. Please use seperate statusChange API that is provided.");
                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
                } else if ("customercare.case.actiontype.enum.extendexpiration".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String), Handle Extend Expiration Date case action...");

                    actionStatus = CaseManagerImpl.getInstance().extendExpiration(caseSubAction, caseActionNotes, caseAction, caseBean);

                    //Get the selected case action enum
                    caseSubActionEnum = caseActionElement.getProperty("subactionlist");
                    subActionElem = UserDefEnum.getElement(caseSubActionEnum, caseSubAction);
                } else if ("customercare.case.actiontype.enum.severitychange".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String), Handle Change Severity case action...");

                    actionStatus = CaseManagerImpl.getInstance().changeSeverity(caseSubAction, caseActionNotes, caseAction,
                            caseBean);
                } else if ("customercare.case.actiontype.enum.tempallow".equals(caseActionId)) {
                    // Temp allow follows the same closed-case and CSR-only rules and messages as
                    // escalation.
                    if (caseBean.getCaseStatus() == CaseConstants.closedStatus) {
                        actionStatus = false;
                        retValue = new OARMResponse<CaseData>(context, getMessage(
								OARMConstants.Message.ESCALATION_ON_CLOSED_CASE, new String[] { caseBean.getCaseId().toString() }));
                        logger.error("actOnCase(long, int, int, String), Closed case,  Id = " + caseId + ", cannot be escalated");

                    } else if (caseBean.getCaseType() != CaseConstants.CASE_CSR_TYPE) {
                        actionStatus = false;
                        retValue = new OARMResponse<CaseData>(context, getMessage(
                                OARMConstants.Message.ESCALATION_ON_NON_CSR_CASE, new String[]{caseBean.getCaseId().toString()}));
                        logger.error("actOnCase(long, int, int, String), NON_CSR_TYPE case,  Id = " + caseId + ", cannot be escalated");

                    } else {
                        //Get the selected case action enum
                        caseSubActionEnum = caseActionElement.getProperty("subactionlist");
                        subActionElem = UserDefEnum.getElement(caseSubActionEnum, caseSubAction);
                        String caseSubActionId = subActionElem.getElementId();
                        if (logger.isDebugEnabled())
                            logger.debug("actOnCase(long, int, int, String), Customer tempAllow action::Got SubactionId = " + caseSubActionId
                                    + ", Customer temp allow action::Got SubactionName = " + caseSubActionName);
                        // The canceltempallow sub-action clears the allow. Other sub-actions read
                        // type, which defaults to count, and typevalue from the element.
                        if ("customercare.case.tempallow.level.enum.canceltempallow".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("actOnCase(long, int, int, String), Handle Cancel Temporary Allow case subaction...");

                            actionStatus = CaseActions.clearTempAllow(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else {
                            //Now check for duration of account allow.
                            String caseSubActionType = subActionElem.getProperty("type");
                            String caseSubActionTypeValue = subActionElem.getProperty("typevalue");

                            if (logger.isDebugEnabled()) {
                                logger.debug("actOnCase(long, int, int, String), Customer temp allow action::Got SubactionType = " + caseSubActionType
                                        + ", Customer temp allow action::Got SubactionTypeValue = " + caseSubActionTypeValue);
                            }

                            // Example: type count with typevalue 3 calls tempAllow with a count of
                            // 3; type duration with typevalue 48 allows from now until 48 hours
                            // ahead; duration with no typevalue is refused, since date ranges come
                            // through createTempAllowWithEndDate. A non-numeric typevalue throws,
                            // and that exception is only logged by the catch at the end.
                            int tempAllowDuration = 0;
                            if (StringUtil.isEmpty(caseSubActionType))
                                caseSubActionType = "count";

                            if (!StringUtil.isEmpty(caseSubActionTypeValue))
                                tempAllowDuration = Integer.parseInt(caseSubActionTypeValue);

                            // A type other than count or duration leaves actionStatus false, which
                            // ends in SYSTEM_ERROR.
                            if (caseSubActionType.equals("count")) {
                                if (logger.isDebugEnabled())
                                    logger.debug("Setting login count temp allow.");
                                actionStatus = CaseActions.tempAllow(caseSubAction, tempAllowDuration, caseActionNotes, caseAction, caseBean);
                            } else if (caseSubActionType.equals("duration")) {
                                if (logger.isDebugEnabled())
                                    logger.debug("Setting time duration temp allow");
                                if (tempAllowDuration == 0) {
                                    logger.error("actOnCase(long, int, int, String), date() based temp allow function is not supported thru this API., Please use seperate duration based temp allow api API that is provided.");
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
                                    actionStatus = false;
                                } else {
                                    Date fromDate = new Date();
                                    Calendar rightNow = Calendar.getInstance();
                                    rightNow.add(Calendar.HOUR, tempAllowDuration);
                                    Date toDate = rightNow.getTime();
                                    actionStatus = CaseActions.tempAllow(caseSubAction, fromDate, toDate, caseActionNotes, caseAction, caseBean);
                                }
                            }
                        }
                    }
                } else if ("customercare.case.actiontype.enum.reset".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("Handle Customer Resets case action...");

                    //Get the selected case action enum
                    caseSubActionEnum = caseActionElement.getProperty("subactionlist");
                    subActionElem = UserDefEnum.getElement(caseSubActionEnum, caseSubAction);
                    String caseSubActionId = subActionElem.getElementId();

                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String), Customer Resets action::Got SubactionId = " + caseSubActionId
                                + ", Customer Resets action::Got SubactionName = " + caseSubActionName);

                    VCryptUser vUser = CaseUtil.getInstance().getVCryptUser(caseBean.getExtUserId());

                    // Reset sub-actions need the local user id on caseBean; it is filled from the
                    // tracker user when missing.
                    try {
                        //We have to get the local user id as well
                        if (caseBean.getLocalUserId() == null) {
                            // Add the vt_user_id in caseBean
                            VTUser vtUser = trackerDataAccess.getVTUserByExtUserId(caseBean.getExtUserId());
                            if (vtUser != null) {
                                caseBean.setLocalUserId(vtUser.getLocalUserId());
                            }
                        }

                        // Image and phrase resets refuse a user who has nothing set. The combined
                        // reset adds a message for each missing part and runs only if neither
                        // check set an error.
                        if ("customercare.case.reset.level.enum.image".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle Reset Image case subAction....");
                            if (vUser != null && vUser.getImageStatus() == CaseConstants.USER_IMAGE_STATUS_NOT_SET) {
                                if (logger.isDebugEnabled())
                                    logger.debug("actOnCase(long, int, int, String), image status is not set");
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_IMAGE_ACTION_ERROR_NO_IMAGE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_IMAGE_ACTION_ERROR_NO_IMAGE));
                                actionStatus = false;
                            } else
                                actionStatus = CaseActions.resetImage(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.reset.level.enum.phrase".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle Reset Phrase case subAction....");
                            if (vUser != null && vUser.getPhraseStatus() == CaseConstants.USER_PHRASE_STATUS_NOT_SET) {
                                if (logger.isDebugEnabled())
                                    logger.debug("actOnCase(long, int, int, String), phrase status is not set");
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_PHRASE_ACTION_ERROR_NO_PHRASE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_PHRASE_ACTION_ERROR_NO_PHRASE));
                                actionStatus = false;
                            } else
                                actionStatus = CaseActions.resetPhrase(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.reset.level.enum.imageandphrase".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle Reset Image and Phrase case subAction....");
                            if (vUser != null && vUser.getImageStatus() == CaseConstants.USER_IMAGE_STATUS_NOT_SET) {
                                if (logger.isDebugEnabled())
                                    logger.debug("actOnCase(long, int, int, String), image status is not set");
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_IMAGE_ACTION_ERROR_NO_IMAGE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_IMAGE_ACTION_ERROR_NO_IMAGE));
                                actionStatus = false;
                            }

                            if (vUser != null && vUser.getPhraseStatus() == CaseConstants.USER_PHRASE_STATUS_NOT_SET) {
                                if (logger.isDebugEnabled())
                                    logger.debug("actOnCase(long, int, int, String), phrase status is not set");
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_PHRASE_ACTION_ERROR_NO_PHRASE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_PHRASE_ACTION_ERROR_NO_PHRASE));
                                actionStatus = false;
                            }

                            if (retValue == null || retValue.isSuccess())
                                actionStatus = CaseActions.resetImageAndPhrase(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.reset.level.enum.customer".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle Reset All case subAction....");
                            // A reset-all that returns false is answered with
                            // CASE_RESET_CUSTOMER_ACTION_ERROR.
                            actionStatus = CaseActions.resetAll(caseSubAction, caseActionNotes, caseAction, caseBean);
                            if (!actionStatus) {
                                retValue = new OARMResponse<CaseData>(context, getMessage(
                                        OARMConstants.Message.CASE_RESET_CUSTOMER_ACTION_ERROR, new String[]{}));
                            }
                        } else if ("customercare.case.reset.level.enum.unregisterdevices".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle Unregister Devices case subAction...");
                            actionStatus = CaseActions.unregisterDevices(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.reset.level.enum.resetotpprofile".equals(caseSubActionId)) {
                            // The three OTP sub-actions share checks: CSR case only, and not
                            // escalated, closed or expired. Each failed check adds its message,
                            // and the action runs only when no error has been recorded; an
                            // exception from the action becomes CASE_RESET_OTP_RESET_ACTION_ERROR.
                            if (logger.isDebugEnabled())
                                logger.debug("Handle reset OTP profile case subAction...");
                            // Check whether the case type is of type CSR type. If not then report an error.
                            // Client should not have called this action on non csr case type
                            if (caseBean.getCaseType() != CaseConstants.CASE_CSR_TYPE) {
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CSR_CASE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CSR_CASE));
                                actionStatus = false;
                            }
                            // Check whether the case status or case expired
                            if (caseBean.getCaseStatus() == CaseConstants.escalatedStatus
                                    || caseBean.getCaseStatus() == CaseConstants.closedStatus
                                    || CaseUtil.getInstance().isCaseExpired(caseBean.getCaseData())) {
								if (retValue != null && !retValue.isSuccess())
									retValue
											.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CORRECT_STATUS));
								else
									retValue = new OARMResponse<CaseData>(
											context,
											getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CORRECT_STATUS));
                                actionStatus = false;
                            }
                            if (retValue == null || !retValue.isError()) {
                                try {
                                    actionStatus = CaseActions.resetOTPProfile(caseSubAction, caseActionNotes, caseAction, caseBean);
                                } catch (Exception e) {
                                    logger.error(
                                            "actOnCase(long, int, int, String), got error when resetting the profile. Error="
                                                    + e.getMessage(), e);
                                    if (retValue != null && !retValue.isSuccess())
                                        retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR));
                                    else
                                        retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR));
                                }
                            }
                        } else if ("customercare.case.reset.level.enum.resetauthentipad".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle change OTP keypad subAction...");
                            // Check whether the case type is of type CSR type. If not then report an error.
                            // Client should not have called this action on non csr case type
                            if (caseBean.getCaseType() != CaseConstants.CASE_CSR_TYPE) {
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CSR_CASE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CSR_CASE));
                                actionStatus = false;
                            }
                            // Check whether the case status or case expired
                            if (caseBean.getCaseStatus() == CaseConstants.escalatedStatus
                                    || caseBean.getCaseStatus() == CaseConstants.closedStatus
                                    || CaseUtil.getInstance().isCaseExpired(caseBean.getCaseData())) {
								if (retValue != null && !retValue.isSuccess())
									retValue
											.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CORRECT_STATUS));
								else
									retValue = new OARMResponse<CaseData>(
											context,
											getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CORRECT_STATUS));
                                actionStatus = false;
                            }
                            // Check whether the user is upgraded otp pad or not
                            if (!CaseUtil.getInstance().isUserUsingUpgradedPad(caseBean.getCaseData())) {
                                // The keypad reset also requires the user to be on the upgraded
                                // pad.
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_KEYPAD_RESET_ACTION_ERROR_NO_OTP_KEYPAD));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_KEYPAD_RESET_ACTION_ERROR_NO_OTP_KEYPAD));
                                actionStatus = false;
                            }

                            if (retValue == null || !retValue.isError()) {
                                try {
                                    actionStatus = CaseActions.resetToDefaultAuthentiPad(caseSubAction, caseActionNotes, caseAction, caseBean);
                                } catch (Exception e) {
                                    logger.error(
                                            "actOnCase(long, int, int, String), got error when resetting the keypad. Error="
                                                    + e.getMessage(), e);
                                    if (retValue != null && !retValue.isSuccess())
                                        retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR));
                                    else
                                        retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR));
                                }
                            }
                        } else if ("customercare.case.reset.level.enum.resetotpfailurecounters".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle change OTP reset failure counter subAction...");
                            // Check whether the case type is of type CSR type. If not then report an error.
                            // Client should not have called this action on non csr case type
                            if (caseBean.getCaseType() != CaseConstants.CASE_CSR_TYPE) {
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CSR_CASE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CSR_CASE));
                                actionStatus = false;
                            }
                            // Check whether the case status or case expired
                            if (caseBean.getCaseStatus() == CaseConstants.escalatedStatus
                                    || caseBean.getCaseStatus() == CaseConstants.closedStatus
                                    || CaseUtil.getInstance().isCaseExpired(caseBean.getCaseData())) {
								if (retValue != null && !retValue.isSuccess())
									retValue
											.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CORRECT_STATUS));
								else
									retValue = new OARMResponse<CaseData>(
											context,
											getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CORRECT_STATUS));
                                actionStatus = false;
                            }
                            // Check whether the OTP counter has already been reset or not
                            if (CaseUtil.getInstance().isOTPCounterAlreadyReset(caseBean.getCaseData())) {
                                // The failure counter reset is refused when the counter is already
                                // reset.
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_COUNTER_RESET_ACTION_ERROR_OTP_COUNTER_ALREADY_RESET));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_COUNTER_RESET_ACTION_ERROR_OTP_COUNTER_ALREADY_RESET));
                                actionStatus = false;
                            }

                            if (retValue == null || !retValue.isError()) {
                                try {
                                    actionStatus = CaseActions.resetOTPFailureCounter(caseSubAction, caseActionNotes, caseAction, caseBean);
                                } catch (Exception e) {
                                    logger.error(
                                            "actOnCase(long, int, int, String), got error when resetting the failure counter. Error="
                                                    + e.getMessage(), e);
                                    if (retValue != null && !retValue.isSuccess())
                                        retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR));
                                    else
                                        retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR));
                                }
                            }
                        }
                    } catch (CaseException ce) {
                        // A CaseException from any reset sub-action calls rollBackTransaction and
                        // reports CASE_RESET_ACTION_ERROR with the exception's localized message.
                        rollBackTransaction("actOnCase()");
                        logger.error("actOnCase(long, int, int, String), Got case exception for customer reset action= " + ce.getMessage());
                        actionErrMsg = ce.getLocalizedMessage();
                        retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_ACTION_ERROR,
                                new String[]{ce.getLocalizedMessage()}));
                        actionStatus = false;
                    }
                } else if ("customercare.case.actiontype.enum.challengequestions".equals(caseActionId)) {
                    //Get the selected case action enum
                    caseSubActionEnum = caseActionElement.getProperty("subactionlist");
                    subActionElem = UserDefEnum.getElement(caseSubActionEnum, caseSubAction);
                    String caseSubActionId = subActionElem.getElementId();

                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String), Challenge Question action::Got SubactionId = " + caseSubActionId
                                + ", caseSubActionName=" + caseSubActionName);

                    try {
                        // askquestion must go through getChallengeQuestion; it is answered with
                        // SYSTEM_ERROR here.
                        if ("customercare.case.challengequestions.level.enum.askquestion".equals(caseSubActionId)) {
                            logger.error("actOnCase(long, int, int, String), statusChange function is not supported thru this API. Please use seperate statusChange API that is provided.");
                            retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
                            actionStatus = false;
                        } else if ("customercare.case.challengequestions.level.enum.questioncounter".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("actOnCase(long, int, int, String), Handle Reset Question Counter case subAction....");
                            actionStatus = CaseActions.resetCurrentQuestion(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.challengequestions.level.enum.questions".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("actOnCase(long, int, int, String), Handle Reset Questions case subAction....");
                            actionStatus = CaseActions.resetChallengeQuestions(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.challengequestions.level.enum.pickset".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("actOnCase(long, int, int, String), Handle Reset Question Set case subAction....");
                            actionStatus = CaseActions.resetQuestionPickSet(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.challengequestions.level.enum.challengefailurecount".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger
                                        .debug("actOnCase(long, int, int, String), Handle Reset Challenge Question failure counter case subAction....");

                            actionStatus = CaseActions.resetChallengeQuestionCounter(caseSubAction, caseActionNotes, caseAction, caseBean);
                        }
                    } catch (CaseException ce) {
                        // Unlike the reset branch, a CaseException here is answered without
                        // calling rollBackTransaction.
                        logger.error("Got case exception for challenge question action= " + ce.getMessage());
                        actionErrMsg = ce.getLocalizedMessage();
                        actionStatus = false;
                        retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_CHALLENGE_QUESTION_ACTION_ERROR,
                                new String[]{ce.getLocalizedMessage()}));
                    }
                } else if ("customercare.case.actiontype.enum.canceltempallow".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String)" + "Handle Cancel Temporary Allow case action...");

                    actionStatus = CaseActions.clearTempAllow(caseSubAction, caseActionNotes, caseAction, caseBean);
                } else if ("customercare.case.actiontype.enum.denied".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String)" + "Handle denied case action...");

                    // A denied action also clears the rule overrides stored for the user's
                    // external id.
                    actionStatus = CaseActions.genericAction(caseAction, caseActionNotes, caseBean);

                    //Clear any rule overrides for the user.
                    RulesUtil.getInstance().clearOverrides(caseBean.getExtUserId());
                } else {
                    if (logger.isDebugEnabled())
                        logger.debug("Performing Generic Action for: " + caseActionId);
                    actionStatus = CaseActions.genericAction(caseAction, caseActionNotes, caseBean);
                }

                //Look up the message list enum of the action or sub action
                UserDefEnumElement enumElement = subActionElem == null ? caseActionElement : subActionElem;
                // The messagelist enum is looked up on the sub-action when one was resolved, else
                // on the action; it is only written to the debug log.
                String messageNotes = null;
                String messageNotesEnum = enumElement.getProperty("messagelist");
                if (logger.isDebugEnabled())
                    logger.debug("actOnCase(long, int, int, String), Got actionMessageNotes enum= " + messageNotesEnum);
                // On success the case is reloaded from caseBean's case data, which the action may
                // have changed, and returned with the session id of this action.
                if (actionStatus) {
                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String), successfully completed the action=" + caseAction
                                + ", will create the caseData now and return success.");
                    CaseData caseData = loadCaseData(context, caseBean.getCaseData(), null);
                    // Add the action log session id to the CaseData object
                    caseData.setActionLogSessionId(actionLogSessionId);
                    retValue = new OARMResponse<CaseData>(caseData, context);
                } else {
                    // A failure without a specific message becomes SYSTEM_ERROR.
                    if (retValue == null)
                        retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));

                    if (logger.isDebugEnabled())
                        logger.debug("Got action error msg: " + actionErrMsg);
                    if (logger.isDebugEnabled())
                        logger.debug("Got RuleAction: " + ruleAction);
                }
                if (logger.isDebugEnabled())
                    logger.debug("actOnCase(long, int, int, String), Got subActionMessageNotes= " + messageNotes);
            } catch (Exception be) {
                // Any other exception is only logged; retValue keeps whatever was set before it,
                // which may be null.
                logger.error("actOnCase(long, int, int, String), caseActionName=" + caseActionName + ", caseSubActionName="
                        + caseSubActionName, be);
            }
        } else {
            logger.error("actOnCase(long, int, int, String), Got invalid case subaction., context=" + context + ", caseId=" + caseId
                    + ", caseAction=" + caseAction + ", caseSubAction=" + caseSubAction + ", caseActionNotes="
                    + caseActionNotes);

            retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.SUB_ACTION_ID_REQUIRED));

        }// end if
        if (logger.isDebugEnabled())
            logger.debug("actOnCase(long, int, int, String): Exiting, returning retValue=" + retValue);

        return retValue;
    }


    /**
     * Builds the condition list that restricts action logs to the allowed actions and sub actions,
     * using the default action log alias. Only actions whose "display" and "trackable" properties
     * are true are considered.
     *
     * @param allowedActionsMap  A map of the allowed actions and the allowed sub actions.
     * A null value in the sub-actions means all sub actions allowed.
     */
    protected AlvotoConditionList getAllowedActionList(HashMap<String, List<String>> allowedActionsMap) {
        return getAllowedActionList(allowedActionsMap, "actionLog");
    }

    /**
     * Builds the condition list that restricts action logs to the allowed actions and sub actions.
     * Only actions whose "display" and "trackable" properties are true are considered.
     * For each allowed action one condition list is added, holding the compare on the action
     * and, when sub actions are permitted, the compares on the data of the permitted sub actions.
     *
     * @param allowedActionsMap  A map of the allowed actions and the allowed sub actions.
     * A null value in the sub-actions means all sub actions allowed.
     * @param alias the alias of the action log bean in the hql query
     */
    protected AlvotoConditionList getAllowedActionList(HashMap<String, List<String>> allowedActionsMap, String alias) {
    	final String funcName = "getAllowedActionList(HashMap)";
        if (logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering, allowedActionsMap=" + allowedActionsMap);
        }
        AlvotoConditionList retValue = null;     
        // A null or empty map gives null, which callers treat as no restriction.
        if (allowedActionsMap == null || allowedActionsMap.isEmpty()) {
            if (logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, allowedActionsMap was null or empty, returning=" + retValue);
            }
            return retValue;
        }
        try {
            // Walks CaseConstants.actionEnum, not the static actionEnum field. A failure anywhere
            // in the walk is logged and the list built so far is returned.
            Enumeration actionTypeEnums = CaseConstants.actionEnum.getEnumElements();
            while (actionTypeEnums.hasMoreElements()) {
                UserDefEnumElement action = (UserDefEnumElement)actionTypeEnums.nextElement();
                String accessPerm = action.getProperty("access");
                String displayProp = action.getProperty("display");
                String trackableProp = action.getProperty("trackable");                                         
                // An action qualifies when its string value is a key of the map and both its
                // display and trackable properties are exactly the string true.
                if (allowedActionsMap.containsKey(action.getStrValue()) && "true".equals(displayProp) && "true".equals(trackableProp) ) {                    
                    // Each qualifying action contributes a list holding the compare on
                    // alias.action and, when the map names permitted sub-actions, one expression
                    // comparing alias.data with the description and the string value of each. A
                    // null map value, or one naming no existing sub-action, adds only the action
                    // compare.
                    AlvotoConditionList actionExpList = new AlvotoConditionList(100);
                    AlvotoConditionExpr actionExp = new AlvotoConditionExpr(100);
                    actionExp.addCompare(alias + ".action", 1, new Integer(action.getValue()));
                    actionExpList.add(actionExp);                         
                    String subActionEnum = action.getProperty("subactionlist");                    
                    Enumeration subEnums = null;
                    if (!StringUtil.isEmpty(subActionEnum)) {
                        try {
                            // A sub-action enum that cannot be loaded is treated as having no
                            // sub-actions.
                            subEnums = UserDefEnum.getEnumElements(subActionEnum);
                        } catch (Exception e) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(funcName + ", Unable to find enum for subaction: " + subActionEnum);
                            }
                        }
                    }
                    if (subEnums != null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + ", Checking subaction: " + subActionEnum);
                        }                           
                        AlvotoConditionExpr subActionExp =  null;
                        while (subEnums.hasMoreElements()) {
                            UserDefEnumElement subAction = (UserDefEnumElement)subEnums.nextElement();
                            List<String> permittedSubActions = allowedActionsMap.get(action.getStrValue());
                            if (permittedSubActions != null && permittedSubActions.contains(subAction.getStrValue())) {
                                if (subActionExp == null) {
                                    subActionExp = new AlvotoConditionExpr(101);
                                }
                                // The data field may hold either the description or the value of the sub action
                                String desc = subAction.getDescription();
                                // Both forms are compared because the stored log data may hold
                                // either the description or the string value.
                                subActionExp.addCompare(alias + ".data", 1, desc);
                                subActionExp.addCompare(alias + ".data", 1, subAction.getStrValue());                                        
                            }
                        }
                        if (subActionExp != null) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(funcName + ", Adding condition to query=" + subActionExp);
                            }                                
                            actionExpList.add(subActionExp);
                        }
                    }
                    if (retValue == null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + ", Creating allowed logs condition list");
                        }                           
                        retValue = new AlvotoConditionList(101);
                    }
                    if (logger.isDebugEnabled()) {                        
                        logger.debug(funcName + "adding allowed action exp list to query=" + actionExpList);
                    }
                    retValue.add(actionExpList);      
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Permission denied: " + accessPerm);
                    }
                }                    
            }
        } catch (Exception e) {
            logger.error("Failed to get allowed case action list.", e);
        }
    
        return retValue;
    }

    /**
     * Method to compute the type of the action. The passed string may be the element id
     * or the description of the element in the given enum.
     *
     * @param lastCaseSubActionEnumName enum name
     * @param lastGlobalCaseActionString String representation of element, may be the element id or the description
     * @return Int enum value computed from the passed enum name and the element string representation, -1 if not found
     */
    private int getActionEnumFromEnumOrDescription(String lastCaseSubActionEnumName, String lastGlobalCaseActionString) {
        final String funcName = "getActionEnumFromEnumOrDescription(String, String)";
        if (logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering, lastCaseSubActionEnumName=" + lastCaseSubActionEnumName + "lastGlobalCaseActionString=" + lastGlobalCaseActionString); 
        }          
        UserDefEnum actionEnum = null;
        UserDefEnumElement actionEnumElement = null;    
        int retValue = -1;        
        // Enums are taken from caseSubActionEnumMap when present, otherwise loaded and cached,
        // including a null result.
        if (caseSubActionEnumMap.containsKey(lastCaseSubActionEnumName)) {
            actionEnum = caseSubActionEnumMap.get(lastCaseSubActionEnumName);
        } else {
            actionEnum = UserDefEnum.getEnum(lastCaseSubActionEnumName); 
            caseSubActionEnumMap.put(lastCaseSubActionEnumName, actionEnum);
        }
        if (actionEnum == null) {
            if (logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, could not get action enum itself, returning=" + retValue);
            }                
            return retValue;
        }
        // The lastGlobalCaseActionString value passed may be description or it may be actual value
        try {
            // The string is tried first as an element id; any Throwable from that lookup is logged
            // as a warning and the description lookup runs.
            actionEnumElement = actionEnum.getElementById(lastGlobalCaseActionString);
            if (actionEnumElement != null) {
                retValue = actionEnumElement.getValue();
                if (logger.isDebugEnabled()){
                    logger.debug(funcName + ": Exiting, found element by id, returning=" + retValue);
                }    
                return retValue;
            }
        } catch(Throwable t) {
            logger.warn("Cound not find enum, exception=" + t.getMessage());
        }
        // When several elements share the description, the first value returned wins; no match
        // returns -1.
        int[] enums = actionEnum.getElementValuesForProperty("description", lastGlobalCaseActionString);
        if (enums != null && enums.length > 0) {
            actionEnumElement = actionEnum.getElement(enums[0]);
            retValue = (actionEnumElement != null)?actionEnumElement.getValue():-1;  
            if (logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, found element by description, returning=" + retValue);
            } 
            return retValue;
        } else {
            if (logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, could not find element by description, returning=" + retValue);
            }            
        }
        return retValue;
    }

    /**
     * Returns true if the case type is an agent case type.
     *
     * @param caseType The Type of case
     */
    private boolean isAgentCase(Integer caseType) {
        // The agent element value is read on each call; a null caseType is not an agent case.
        int agentCaseType = caseTypeEnum.getElementValue("agent");

        if (caseType != null && caseType == agentCaseType) {
            return true;
        }        
        return false;
    }

    /**
     * Returns true if the case is escalated. Note: This method will hit the database and 
     * is sufficiently expensive. 
     */
    private boolean getIsEscalatedCase(long caseId, int caseStatus){
    	
    	// If the status is already set then true
    	if(caseStatus == statusEnum.getElementValue("escalated"))
    		return true;    	
    	    	
    	// A case counts as escalated if its status is escalated or if at least one escalate action
    	// was ever logged for it, even after a later status change. A failed query is logged and
    	// counts as not escalated.
    	VActionLog actionLog = null;
    	try 
    	{
    		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			String queryStr = "select actionLog from VActionLog actionLog, VCaseActionLogSessionMap logMap, VCSRCase vcsrCase";
			dbQuery.addCompareAttributes("actionLog.sessionId", 1, "logMap.sessionId");
			dbQuery.addCompareAttributes("logMap.caseId", 1, "vcsrCase.caseId");
			dbQuery.addCompare("logMap.caseId",1,Long.valueOf(caseId));
			dbQuery.addCompare("actionLog.action", 1, Integer.valueOf(CaseConstants.CASE_ACTION_ESCALATE_CASE));
			dbQuery.addOrderBy("actionLog.logId",true);
			dbQuery.setQueryString(queryStr);
			dbQuery.setMaxRows(1);						
    		List returnList = getDataAccessMgr().executeDBQuery(dbQuery);
    		if(returnList != null && returnList.size() > 0)
    		{
    			actionLog = (VActionLog)returnList.get(0);    			
    		}
	    		
    	} 
    	catch(Exception e)
    	{
    		logger.error("getIsEscalatedCase Id = "+caseId+", failed to get the action log");
    	}
    	
    	if(actionLog != null)
    	{
    		return true; // found in action log that the case was escalated once
    	}
    	else
    	{
    		return false; // no record of escalating the case found
    	}    	
    }

    /**
     * Returns the first session of the case when sorted by session id.
     * @param caseId
     * @param ascending If true will sort in ascending order else in descending order
     */
    private VActionLogSession getActionLogSessionByCaseId(long caseId, boolean ascending){
    	
		// Returns one session of the case, the lowest session id when ascending is true or the
		// highest when false, or null when there is none or the query fails.
		VActionLogSession sessionLog = null;
		try 
    	{
    		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			String queryStr = "select sessionLog from VCaseActionLogSessionMap logMap, VActionLogSession sessionLog";
			dbQuery.addCompareAttributes("logMap.sessionId", 1, "sessionLog.sessionId");
			dbQuery.addCompare("logMap.caseId",1,Long.valueOf(caseId));
			dbQuery.addOrderBy("sessionLog.sessionId",ascending);
			dbQuery.setQueryString(queryStr);
			dbQuery.setMaxRows(1);						
    		List returnList = getDataAccessMgr().executeDBQuery(dbQuery);
    		if(returnList != null && returnList.size() > 0)
    		{
    			sessionLog = (VActionLogSession)returnList.get(0);    			
    		}
	    		
    	} 
    	catch(Exception e)
    	{
    		logger.error("getActionLogSessionByCaseId Id = "+caseId+", failed to get the session log");
    	}
    	
    	return sessionLog;
    }

    /**
     * Returns the current owner of a case based on the following logic<br>
     * <ul>
     * <li> Looks up the action logs for given caseId sorted by session id in descending order.
     * <li> The admin login id of the first action that is not an access case action is returned.
     * <li> If no such action is found, null is returned.
     * </ul>
     * @param caseId
     */
    private String getCaseCurrentOwner(long caseId){

    	// Walks all of the case's logs, newest session first, and returns the admin of the first
    	// one whose action is not accesscase, so the accesscase logs written by getCaseDetails
    	// never make an admin the owner. Null when none qualifies or the query fails.
    	String caseCurrentOwner = null;
    	UserDefEnumElement accessActionEnum = UserDefEnum.getElement("customercare.case.actiontype.enum", "accesscase"); 
    	 
    	try 
    	{
    		AlvotoDBQuery dbQuery = new AlvotoDBQuery();			
			String queryStr = "select actionLog.action, sessionLog.adminLoginId from VActionLog actionLog, VCaseActionLogSessionMap logMap, VActionLogSession sessionLog";
			dbQuery.addCompareAttributes("logMap.sessionId", 1, "actionLog.sessionId");
			dbQuery.addCompareAttributes("logMap.sessionId", 1, "sessionLog.sessionId");
			dbQuery.addCompare("logMap.caseId",1,Long.valueOf(caseId));
			dbQuery.addOrderBy("sessionLog.sessionId",false);			
			dbQuery.setQueryString(queryStr);
			
    		List returnList = getDataAccessMgr().executeDBQuery(dbQuery);
    		if(returnList != null && returnList.size() > 0)
    		{
    			for(int i=0; i<returnList.size(); i++)
    			{    				
    				Object objs[] = (Object[])returnList.get(i);
    				
    				Integer action = (Integer)objs[0];
    				UserDefEnumElement elem = UserDefEnum.getElement("customercare.case.actiontype.enum", action.intValue());
    				// elem can be null for an action value missing from the enum, and it then
    				// counts as a non-access action.
    				if(!accessActionEnum.equals(elem))
    				{
    					// something other than access case
    					caseCurrentOwner = (String)objs[1];
    					break;
    				}    				
    			}    			
    		}    			    		
    	}
    	catch(Exception e)
    	{
    		logger.error("getCaseCurrentOwner Id = "+caseId+", failed to get the session log");
    	}
    	
    	return caseCurrentOwner;
    }

    /**
     * Updates the case status based on the values specified in enum customercare.case.autostatuschange.enum. 
     * @param context OARMClientContext
     * @param caseBean VCSRCase bean
     * @return actionlog id of the new action log created
     * @throws AlvotoDBException
     */
    private Long updateAutoChangeStatus(OARMClientContext context, VCSRCase caseBean) throws AlvotoDBException
    {
        // Returns the id of the session created for the statuschange log, or null when no rule
        // fired.
        Long returnLogId = null; 
        
        // Update the status based on the enum "customercare.case.autostatuschange.enum", if required.
        UserDefEnum autoStatusChangeEnum = UserDefEnum.getEnum("customercare.case.autostatuschange.enum");
        // Rules apply to the case type named in their casetype property, or to every type when it
        // is empty. The first rule whose from status equals the case status sets the to status and
        // logs a statuschange in a new session; for example a rule from A to B moves a case in
        // status A to B the first time it is accessed.
        String caseType = caseTypeEnum.getElementStrValue(caseBean.getCaseType());
        Enumeration list = autoStatusChangeEnum.getEnumElements();
        while (list!=null && list.hasMoreElements())
        {
        	UserDefEnumElement elem = (UserDefEnumElement)(list.nextElement());
        	String caseTypeProp = elem.getProperty("casetype");
        	if(StringUtil.isEmpty(caseTypeProp)||caseTypeProp.equals(caseType))
        	{
        		String fromStatus = elem.getProperty("from");
        		String toStatus = elem.getProperty("to");
        		// The status is set only on the bean; the caller saves it afterwards.
        		if(caseBean.getCaseStatus()==statusEnum.getElementValue(fromStatus))
        		{
        			caseBean.setCaseStatus(statusEnum.getElementValue(toStatus));
                    int action = actionEnum.getElementValue("statuschange");
                    String caseSubActionEnum = actionEnum.getPropertyByElementValue(action, "subactionlist");
                    String data = UserDefEnum.getElementStrValue(caseSubActionEnum, caseBean.getCaseStatus());
                    UserDefEnumElement actionElem = actionEnum.getElement(action);
                    String notes = actionElem.getLocalizedProperty("note");
                    returnLogId = addActionLog(context, caseBean.getCaseId(), null, action, data, notes);
        			break;
        		}
        	}
        }        
                
        return returnLogId;
    }

    /**
     * Adds the group filter on the given bean alias and column for access controlled roles.
     * If the accessible org list is empty, an impossible condition is added.
     */
    private void addGroupIdFilterForUserNodeLogIfRequired(OARMSessionContext sessionContext, AlvotoDBQuery dbQuery, String beanAlias, String columnName) {
        final String funcName = "addGroupIdFilterForUserNodeLogIfRequired()";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering sessionContext=" + sessionContext + ", dbQuery=" + dbQuery);
        }
        // Only access-controlled roles are filtered; for any other role the query is left
        // unchanged.
        if (sessionContext != null && sessionContext.isAccessControlledRole() && dbQuery != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", it is access controlled role, will compute org list.");
            }
            // The allowed organisations are the primary external user group ids that the caller's
            // permissions allow.
            List orgList = UserHelper.getInstance().filterListsBasedOnAccessPermissions(ValueListUtil.getInstance().getPrimaryExtUserGroupIdList(), sessionContext);
            if (orgList == null || orgList.isEmpty()) {
                OARMQueryConverter.addCompare(dbQuery, beanAlias, columnName, OARMQueryExpression.queryOperator.IS_NULL, null, false);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting aorg access list is empty, adding the impossible condition");
                }
                return;
            }
            OARMQueryConverter.addCompare(dbQuery, beanAlias, columnName, OARMQueryExpression.queryOperator.IN, orgList, false);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting all done");
        }
    }

    /**
     * Base method to add group filter for the query of the beans where the user group id is a long list
     */
    private void addGroupIdFilterForLongList(OARMSessionContext sessionContext, AlvotoDBQuery dbQuery) {
        final String funcName = "addGroupIdFilterForLongList()";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering sessionContext=" + sessionContext + ", dbQuery=" + dbQuery);
        }
        if (dbQuery == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting nothing to do");
            }
            return;
        }
        // Only access-controlled roles are filtered.
        if (sessionContext != null && sessionContext.isAccessControlledRole()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + "it is access controlled role, will compute org list.");
            }
            // Appends VTUserGroup to the select already set, so it must run after setQueryString
            // and needs a vtUser alias in the query.
            String baseQueryString = dbQuery.getQueryString();
            baseQueryString = baseQueryString + ", VTUserGroup vtUserGroup";
            dbQuery.setQueryString(baseQueryString);
            dbQuery.addCompareAttributes("vtUser.groupId", 1, "vtUserGroup.localUserGroupId");
            List orgList = UserHelper.getInstance().filterListsBasedOnAccessPermissions(ValueListUtil.getInstance().getPrimaryExtUserGroupIdList(), sessionContext);
            try {
                // Organisation names are turned into user list ids for the compare; unknown names
                // are dropped.
                List orgListLong = getUserGroupIds(orgList);
                OARMQueryConverter.addCompare(dbQuery, "vtUserGroup", "userListId", OARMQueryExpression.queryOperator.IN, orgListLong, false);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + "it is access controlled role, will compute org list.");
                }
            } catch (AlvotoDBException bdbe) {
                logger.error(funcName + ": Exception getting External user group Id name: " + bdbe);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting all done");
        }
    }

    /**
     * Validates the sessions if they are accessible based on the logged on role
     * and the separation of duties role/orgs. Selects the subset which is not allowed and returns it.
     * @param sessionContext, the logged on session context
     * @param sessionIds, the list of session ids
     * @return the array of node logs of the sessions which are not accessible
     */
    private VCryptTrackerUserNodeLog[] validateLinkSessionsForRole(OARMSessionContext sessionContext, Long[] sessionIds) {
        final String funcName = "validateLinkSessionsForRole()";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering sessionContext=" + sessionContext + ", sessionIds=" + sessionIds);
        }
        VCryptTrackerUserNodeLog[] retValue = null;
        // Callers that are not access-controlled, or a call with no ids, get null, which
        // linkSessionsToAgentCase treats as all sessions allowed.
        if (sessionContext == null || !sessionContext.isAccessControlledRole() || sessionIds == null || sessionIds.length <= 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting nothing to do, returning=" + retValue);
            }            
            return retValue;
        }
        List<String> orgNames = sessionContext.getOrgAccessList();
        List<VCryptTrackerUserNodeLog> logList = new ArrayList<VCryptTrackerUserNodeLog>();
        // Null ids are skipped, and a lookup error is only logged, so that session is not
        // reported.
        for (int i=0; i<sessionIds.length; i++) {
            if (sessionIds[i] != null) {
                try {
                    VCryptTrackerUserNodeLog nodeLog = trackerDataAccess.getVCryptTrackerUserNodeLog(sessionIds[i]);
                    if (nodeLog != null && StringUtil.isEmpty(nodeLog.getGroupId()) && !orgNames.contains(nodeLog.getGroupId())) {
                        logList.add(nodeLog);
                    }                    
                } catch (AlvotoDBException bdbe) {
                    logger.error(funcName + ", Error getting nodelog, id=" + sessionIds[i]);
                }                
            }
        }
        retValue = logList.toArray(new VCryptTrackerUserNodeLog[0]);
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting all done, returning=" + retValue);
        }         
        return retValue;
    }

    /**
     * Add AlvotoDBQuery groupId filter for given role and group
     * @param sessionContext context of session to get role
     * @param dbQuery AlvotoDBQuery to add compare to
     */
    private void addDualCompareForGroupIdAndUserName(OARMSessionContext sessionContext, AlvotoDBQuery dbQuery) throws AlvotoDBException {
        final String funcName = "addDualCompareForGroupIdAndUserName()";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering sessionContext=" + sessionContext + ", dbQuery=" + dbQuery);
        }
        // Only access-controlled roles are filtered.
        if (dbQuery == null || sessionContext == null || !sessionContext.isAccessControlledRole()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting nothing to do");
            }
            return;
        }
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        List orgList = UserHelper.getInstance().filterListsBasedOnAccessPermissions(ValueListUtil.getInstance().getPrimaryExtUserGroupIdList(), sessionContext);
        List orgListLong = getUserGroupIds(orgList);
        // The subquery checks the case user's group list id; condExpr checks the owner group id
        // together with a comparison of the case's external user id against null, so user-less
        // cases owned by an allowed application are kept.
        if (orgList != null && !orgList.isEmpty()) {
            subQuery.setQueryString("select vCase1.caseId from VCSRCase vCase1, VTUser vtUser1, VTUserGroup vtUserGroup1");
            subQuery.addCompareAttributes("vCase1.extUserId", 1, "vtUser1.extUserId");
            subQuery.addCompareAttributes("vtUser1.groupId", 1, "vtUserGroup1.localUserGroupId");
            OARMQueryConverter.addCompare(subQuery, "vtUserGroup1", "userListId", OARMQueryExpression.queryOperator.IN, orgListLong, false);
            AlvotoConditionExpr condExpr2 = new AlvotoConditionExpr(100);
            condExpr2.addCompare("vCase1.extUserId", 5, null);            
            OARMQueryConverter.addCompare(condExpr2, "vCase1", "ownerGroupId", OARMQueryExpression.queryOperator.IN, orgListLong, false);
            subQuery.addCondition(condExpr2, 101);
            dbQuery.addInSubquery("vCase.caseId", 11, subQuery);     
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting all done");
            }
            return;
        } else {
            // With no accessible organisations, the compare of vCase.caseId with null is what the
            // debug log calls the impossible condition.
            dbQuery.addCompare("vCase.caseId", 5, null);  
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting aorg access list is empty, adding the impossible condition");
            }
        }
    }

	/**
	 * 
	 *  Gets the currentCaseOwners.
	 *  
	 * @see oracle.oaam.server.admin.intf.CustomerCareManager#getCurrentCaseOwners(oracle.oaam.server.admin.context.OARMClientContext)
	 * @param context
	 * @return OARMResponse<String[]>
	 */
    @Override
	public OARMResponse<String[]> getCurrentCaseOwners(OARMClientContext context) {
		OARMResponse<String[]> retValue = null;
		String funcName = "getCurrentCaseOwners(OARMClientContext)";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering,  context = [" + context + "]");
		}
		
		try {
			//Get the currentCaseOwners list.
			String[] ownerList = {};
			// Lists every distinct admin login that has any action log session, with no
			// organisation filter and without the accesscase exclusion used by
			// getCaseCurrentOwner.
			String listQuery = "select distinct sessionLog.adminLoginId from VActionLogSession sessionLog";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(listQuery);
			List retList = getDataAccessMgr().executeDBQuery(dbQuery);

			if (retList == null || retList.isEmpty()){
				retValue = new OARMResponse<String[]>(ownerList, context);
			} else {

				if (logger.isDebugEnabled()) {
					logger.debug(funcName + " : Got currentOwner list size= " + retList.size());
				}

				// Every value returned must be a String for this conversion to succeed.
				ownerList = (String[]) retList.toArray(new String[] {});
				retValue = new OARMResponse<String[]>(ownerList, context);
			}		

		} catch (AlvotoDBException e) {
			// Only AlvotoDBException is caught here; any other exception reaches the caller.
			logger.error(funcName + ",  Encountered exception while getting the case current ownsers. Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMResponse<String[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
		}
		

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, Returning OARMResponse = [" + retValue + "], context = [" + context + "]");
		}

		return retValue;
	}
}
