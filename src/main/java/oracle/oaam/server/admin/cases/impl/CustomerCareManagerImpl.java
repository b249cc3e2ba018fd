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

public class CustomerCareManagerImpl extends AdminRequestProcessor implements CustomerCareManager {

	private static Logger logger = Logger.getLogger(CustomerCareManagerImpl.class);

	private static boolean initDone = false;

	private static VCryptCSRDataAccess caseDataAccess = null;
	private static VCryptSystemDataAccess systemDataAccess = null;
	private static VCryptUserDataAccess userDataAccess = null;
	private static VCryptTrackerDataAccess trackerDataAccess = null;
	private static VCryptLocationDataAccess locationDataAccess = null;
	private static VCryptAlertDataAccess alertDataAccess = null;

	private static UserDefEnum severityEnum = null;
	private static UserDefEnum statusEnum = null;
	private static UserDefEnum caseTypeEnum = null;
	private static UserDefEnum actionEnum = null;
	private static UserDefEnum dispositionEnum = null;
	private static UserDefEnum actionLogSessionTypeEnum = null;
	private static UserDefEnum profileTypeEnum = null;
	private static UserDefEnum authStatusEnum = null;

	private static Map<String, UserDefEnum> caseSubActionEnumMap = new HashMap<>();
	private static VCryptAuth vcryptAuthUtil = VCryptAuthUtil.getVCryptAuthInstance();
	/**
	 * Resolved once at class load. If the enum or its element is missing, the class fails to
	 * initialise.
	 */
	private static final Integer customerCareChallengeChannel = new Integer(UserDefEnum.getEnum("tracker.challenge.channel.enum")
			.getElementValue("customercare"));

	private static final AlvotoPropertyInt maxElementsForIn = new AlvotoPropertyInt("customercare.db.maxelementsforin", 1000);

	/**
	 * A value of -1 is the default for this setting.
	 */
	private static final AlvotoPropertyInt maxRelatedDataRecords = new AlvotoPropertyInt("customercare.db.related.data.records", -1);

	/**
	 * Sentinel marking a login-runtime caller.
	 */
	public static final int LOGIN_RUNTIME = -1;

	/**
	 * Double-checked lazy initialisation of the shared static data access objects and enums.
	 * initDone becomes true only if every lookup succeeds. After a failure the next constructor
	 * retries, while the instance is still built and its static fields may stay null.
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
			// Agent cases may omit the application or login. In that case they fall through to the
			// extUserId overload with a null user id, which finds no user and returns
			// USER_NOT_FOUND. Other case types need an existing tracker user for the application
			// and login pair.
			if ((isAgentCase(caseType)) && ((StringUtil.isEmpty(applicationName)) || (StringUtil.isEmpty(loginId)))) {
				retValue = createCustomerCareCase(context, caseType, null, severity, description);
			} else {

				// The login is mapped to its external user id here so that case creation always
				// goes through the extUserId path.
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
			// Only agent case types keep the agent type; any other caseType value, including null
			// if isAgentCase allows it, is stored as a CSR case. The application name is taken
			// from the user's cached group and stays null when the group is not cached.
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(extUserId);
			if (vcryptUser != null) {
				int caseTypeInt = isAgentCase(caseType) ?  CaseConstants.CASE_AGENT_TYPE
						:CaseConstants.CASE_CSR_TYPE;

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
			// Rollback happens only in this overload and the application one. The login overload
			// delegates here, so its own handlers catch only errors raised before delegation.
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
			// This overload always creates an agent case owned by the application's group, with no
			// user attached. An empty or null name is rejected before any database work.
			if (!StringUtil.isEmpty(applicationName)) {
				int caseTypeInt = CaseConstants.CASE_AGENT_TYPE;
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

		VCSRCase newCase = new VCSRCase();
		newCase.setCaseType(caseType);
		newCase.setCaseStatus(statusEnum.getElementValue("pending"));
		newCase.setSeverityLevel(severity);
		newCase.setNotes(description);
		newCase.setDisposition(dispositionEnum.getElementValue("pending"));
		// The expiration time is set before persisting so the stored row carries it.
		setExpirationTime(newCase);
		
		// Access-controlled roles may only create cases for an organisation in their org access
		// list. The check runs before any case is persisted, so a rejected call writes nothing.
		// When vcryptUser is set, applicationName comes from the user's group and may be null,
		// which then fails the contains test for such roles.
		if ((context.getSessionContext().isAccessControlledRole()) && (!context.getSessionContext().getOrgAccessList().contains(applicationName))) {
			retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.CASE_CREATE_CASE_ACCESS_ERROR, new String[] { applicationName }));
			return retValue;
		}

		// A case is bound either to a user through the external user id or, with no user, to an
		// owner group taken from the named value list. The name must resolve to a user-type value
		// list, otherwise the call is rejected as missing an application name.
		if (vcryptUser != null) {
			newCase.setExtUserId(vcryptUser.getExternalUserId());
		} else {
			VValueList userList = ValueListUtil.getInstance().getVValueListByName(applicationName);
			if (!ValueListUtil.getInstance().isVTUserList(userList)) {
				retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.APPLICATION_NAME_REQUIRED));
				return retValue;
			}
			ensureAdminuserGroupExists(userList.getListId(), applicationName);
			newCase.setOwnerGroupId(userList.getListId());
		}
		VCSRCase dbCaseBean = caseDataAccess.createVCSRCase(newCase);
		if (dbCaseBean == null) {
			logger.error("createCustomerCareCase(): caseDataAccess.createVCSRCase() returned NULL");

			retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		} else {
			int action = actionEnum.getElementValue("createcase");
			UserDefEnumElement actionElem = actionEnum.getElement(action);
			String data = actionElem.getStrValue();
			String notes = actionElem.getLocalizedProperty("note");
			Long actionLogSessionId = addActionLog(context, dbCaseBean.getCaseId(), null, action, data, notes);

			// CaseData is built from the bean returned by the data access layer, not from newCase,
			// so it reflects the generated case id.
			caseData = loadCaseData(context, dbCaseBean, null);
			caseData.setActionLogSessionId(actionLogSessionId);
			// Clears the last-action details that loadCaseData may have filled from the create
			// action log, so a new case reports no prior action.
			caseData.resetLastCaseActionDetailsForNewCase();

			retValue = new OARMResponse<>(caseData, context);
		}
		return retValue;
	}
	

	/**
	 * Makes sure an admin user group keyed by the value-list id exists for the organisation. The
	 * config flag only controls a debug message; the lookup and creation always run. A newly
	 * created group row is then updated so its user_group_id equals listId, because the create
	 * call may return a bean whose id differs from the one set on it.
	 */
	private void ensureAdminuserGroupExists(Long listId, String orgName)
			throws AlvotoDBException {
		boolean enableFlag = AlvotoConfig.getBoolean("customercare.case.createadmingroup.enable", true);
		if ((!enableFlag) &&
				(logger.isDebugEnabled())) {
			logger.debug("The adminusergroup auto creation flag is off. So not doing the auto creation");
		}

		VAdminUserGroup adminUserGroup = caseDataAccess.getVAdminUserGroup(listId);
		if (adminUserGroup == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("The orgName " + orgName + " doesn't exists in the Admin User Group. Hence creating the same");
			}
			adminUserGroup = new VAdminUserGroup();
			adminUserGroup.setAdminUserGroupId(listId);
			adminUserGroup.setExtGroupId(orgName);
			adminUserGroup = caseDataAccess.createVAdminUserGroup(adminUserGroup);

			AlvotoDBQuery query = new AlvotoDBQuery();
			// The update rewrites the stored id from whatever createVAdminUserGroup returned to
			// listId. If the two are equal the statement is a no-op.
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
			if (caseId == null) {
				retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
			} else {
				// Load the case and, unless the action log session id is -1, record the access.
				VCSRCase dbCaseBean = caseDataAccess.getVCSRCase(caseId);
				if (dbCaseBean == null) {
					retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.CASE_NOT_FOUND, new String[] { caseId.toString() }));
				} else {
					CaseData caseData = loadCaseData(context, dbCaseBean, allowedActions);//load the caseData Bean
					retValue = new OARMResponse<>(caseData, context);
					if ((actionLogSessionId != null) && (actionLogSessionId.longValue() == -1L)) {//Return the response if actionLogSessionId flag is -1
						return retValue;
					}
					int action = actionEnum.getElementValue("accesscase");
					UserDefEnumElement actionElem = actionEnum.getElement(action);
					String data = actionElem.getStrValue();
					String notes = actionElem.getLocalizedProperty("note");

					if ((actionLogSessionId == null) || (systemDataAccess.getVActionLogSession(actionLogSessionId) == null)) {//The action log session is null or not found in the DB.
						Long tempLogId = addActionLog(context, dbCaseBean.getCaseId(),
								actionLogSessionId, action, data, notes);
						caseData.setActionLogSessionId(tempLogId);
						if (logger.isDebugEnabled()) {
							logger.debug(funcName + ", actionLogId created =" + tempLogId);
						}
						// An auto status change that logs its own action replaces the session id
						// just created, so the caller continues in the newest session.
						tempLogId = updateAutoChangeStatus(context, dbCaseBean);
						if (tempLogId != null) {
							caseData.setActionLogSessionId(tempLogId);
						}
						// The saved case is reassigned to dbCaseBean but is not reloaded into
						// caseData, so the response holds the state from before the update.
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

	@Override
	public Module getModuleName() {
		return AdminRequestProcessor.Module.CASE_MGR;
	}
}
