package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.impl.VCryptAuthImpl;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VTSessionActionMap;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptUserUtil;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;
import com.alvoto.common.util.IPAddress;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.util.TimeUnit;
import com.alvoto.common.util.UserDefEnumElement;
import java.util.Collections;
import com.alvoto.common.util.DistanceCalculator;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.data.OTPFailureCounter;
import com.alvoto.common.util.DateUtil;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.tracker.deviceId.FingerPrintData;
import com.alvoto.vcrypt.tracker.deviceId.HttpHeaderData;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import java.util.Calendar;
import java.util.StringTokenizer;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.tracker.rules.util.GenericCompare;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import java.util.HashMap;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAuthPatternMatcher;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAutoLearningRulesUtil;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternManager;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternMatcher;
import oracle.oaam.integration.datamining.rules.ODMRuleConditionsUtil;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;

/**
 * Tracker-rule view of a user: user-status, score and preference checks used
 * by the tracker rules.
 */
public class VCryptTrackerUserImpl implements VCryptTrackerUser {
	/**
	 * Logger variable for this class
	 */
	static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);
	/**
	 * Variable to store data access manager instance that executes the queries to
	 * database
	 */
	VCryptDataAccessMgr dataAccessMgr = null;
	VCryptLocationDataAccess locationAccess;
	VCryptTrackerDataAccess trackerDataAccess;
	/**
	 * Store the user ID of the user being processed
	 */
	private String userId = null;
	private String loginId = null;
	private Long internalUserId = null;
	/**
	 * Cache instance for all object caching
	 */
	private RuleCache ruleCache = null;
	protected Date requestDate = null;
	private static final int USER_IMAGE_STATUS_SET;
	static {
		USER_IMAGE_STATUS_SET = UserDefEnum.getElementValue("vcrypt.user.image.status.enum",
				"set");
	}

	private static final UserDefEnum LOCATION_IP_MAP_ATTRIB_ENUM = UserDefEnum
			.getEnum("location.ipmap.attrib.enum");
	/**
	 * This enum maps a rule's data index to one of the profile columns data1 to data10. It is
	 * resolved once, when the class loads.
	 */
	private static final UserDefEnum TRX_ENTITY_PROFILE_DATA_ENUM = UserDefEnum
			.getEnum("tracker.transaction.entity.profile.data.enum");
	private static final UserDefEnum TRX_STATUS_ENUM = UserDefEnum
			.getEnum("tracker.transaction.status.enum");
	private static final UserDefEnum DEVICE_TYPE_ENUM = UserDefEnum
			.getEnum("device.type.enum");
	// Device type value of the "desktop" element
	private static int desktopDeviceType = DEVICE_TYPE_ENUM
			.getElementValue("desktop");
	private static final UserDefEnum COMPARE_OPERATOR_ENUM = UserDefEnum
			.getEnum("alvoto.numeric.eval.operator.enum");

	private static Integer onlineChallenge = null;
	/**
	 * Enum of user actions, used for getting value from ID and validation
	 */
	private static UserDefEnum actionEnum = UserDefEnum.getEnum("rule.action.enum");
	private static UserDefEnum pickSessionScore = UserDefEnum
			.getEnum("tracker.session.score.pick.enum");
	private static UserDefEnum AUTO_LEARNING_AUTH_PATTERN_ENUM = UserDefEnum
			.getEnum("alvoto.autoLearning.pattern.authentication.memberType.enum");

	// placeholder cached when no last login was found
	private static final VCryptTrackerUserNodeLog NULL_NODE_LOG;
	private static final String NULL_REQUEST_ID = "1-NullRequest-1";
	/**
	 * Session instance for the request being processed
	 */
	private VCryptTrackerSession trackerSession;

	static String mySQLDateFormat;
	static SimpleDateFormat df;
	static String successStatusInString;
	/**
	 * Default look-back for first-time checks, in months, when a rule gives no explicit window;
	 * read through the property so configuration can change it.
	 */
	AlvotoPropertyInt firstTimeLookBackMonths = new AlvotoPropertyInt(
			"vcrypt.tracker.rule.firstTime.lookBackMonths", 3);

	static {
		mySQLDateFormat = "MM/dd/yy HH24:MI:SS";
		df = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
		successStatusInString = "";
		NULL_NODE_LOG = new VCryptTrackerUserNodeLog();
		NULL_NODE_LOG.setRequestId(NULL_REQUEST_ID);
		onlineChallenge = new Integer(UserDefEnum.getEnum(
				"tracker.challenge.channel.enum").getElementValue("online"));

		// Builds " ( a, b, c ) " from the successful authentication statuses
		StringBuffer buf = new StringBuffer();
		buf.append(" ( ");
		int i = 0;
		Iterator it = VCryptTrackerImpl.successAuthList.iterator();
		while (it.hasNext()) {
			if (i != 0) {
				buf.append(", ");
			}
			buf.append(it.next());
			i++;
		}
		buf.append(" ) ");
		successStatusInString = buf.toString();
	}

	/**
	 * Private so that every instance also gets a session and user ids from the public constructor;
	 * this only wires up the data access objects and the shared rule cache.
	 */
	private VCryptTrackerUserImpl() throws AlvotoException {
		dataAccessMgr = new VCryptDataAccessMgr();
		locationAccess = dataAccessMgr.getVCryptLocationDataAccess();
		trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
		ruleCache = RuleCache.getInstance();
	}

	public VCryptTrackerUserImpl(VCryptTrackerSession vts, String userId,
			String username) throws AlvotoException {
		this();
		// Every check below looks up state by the session's request id, so a missing session is
		// rejected here instead of failing later in each rule.
		if (vts == null)
			throw new AlvotoException("Request id may not be null");
		trackerSession = vts;
		this.userId = userId;
		this.loginId = username;

		if (logger.isDebugEnabled()) {
			logger.debug("Creating VCryptTrackerUserImpl object" + " + " + "requestId="
					+ vts.getRequestId() + ", userid=" + userId + ",username="
					+ username);
		}
	}

	/**
	 * @return id of the virtual user that this object represents.
	 */
	@Override
	public String getUserId() {
		return userId;
	}

	/**
	 * @return login id of the virtual user that this object represents.
	 */
	@Override
	public String getLoginId() {
		return loginId;
	}

	/**
	 * Gets the internal vcrypt user id
	 */
	@Override
	public Long getInternalUserId() throws AlvotoDBException {
		// The id is cached only once a user has been found. A null result is looked up again on
		// the next call.
		if (internalUserId == null) {
			VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
			if (vtUser != null) {
				internalUserId = vtUser.getLocalUserId();
			}
		}
		return internalUserId;
	}

	/**
	 * returns list of groups defined for the user
	 */
	@Override
	public List getGroupIdList() throws AlvotoDBException {
		VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
		if (vtUser != null) {
			List groupIdList = VCryptCacheUtil.getInstance().getGroupIdListFromVTUser(
					vtUser);
			if (logger.isDebugEnabled()) {
				logger.debug("For user loginId=" + vtUser.getLoginId() + " with cache="
						+ vtUser.getCache() + " got "
						+ ((groupIdList == null) ? null : groupIdList.size() + "")
						+ " group ids");
			}
			return groupIdList;
		}
		// No cached user yields an empty list rather than null.
		return new ArrayList();
	}

	/**
	 * Check if the cached registration authentication score is greater, less than
	 * (or equal) to certain amount
	 * 
	 * @param scoreAbove
	 *            - threshold
	 * @param isAbove
	 *            true - check if greater than scoreAbove false - check if less than
	 *            (or) equal to scoreAbove
	 * @return result of the comparison; false if scoreAbove or the user is missing
	 * @throws AlvotoDBException
	 *             if the user could not be read
	 */
	@Override
	public boolean checkRegAuthScore(Integer scoreAbove, Boolean isAbove)
			throws AlvotoDBException {
		boolean retValue = false;
		int score = 0;
		VTUser vtUser = null;
		// A null threshold, or no cached user, leaves the result false and the score at 0 in the
		// log line.
		if (scoreAbove != null) {
			vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
			if (vtUser != null) {
				score = VCryptCacheUtil.getInstance().getRegAuthScore(vtUser);
				if (isAbove != null) {
					// The XOR maps isAbove onto the two comparisons. With true it gives score >
					// scoreAbove; with false it gives score <= scoreAbove. Example: score 500 and
					// scoreAbove 400 give true for isAbove true and false for isAbove false.
					retValue = (Boolean.valueOf(isAbove).booleanValue() ^ (score <= scoreAbove
							.intValue()));
				} else {
					// A null isAbove is treated the same as true.
					retValue = score > scoreAbove.intValue();
				}
			}
		}

		logger.debug("getRegistrationAuthScore " + trackerSession.getRequestId()
				+ ", user=" + vtUser + ", score= " + score + ", scoreAbove="
				+ scoreAbove + ", above=" + isAbove + ", retValue=" + retValue);

		return retValue;
	}

	/*
	 * Checks whether the session score recorded for the given runtime of this
	 * request lies between minScore and maxScore. pickScore selects which score
	 * is used when more than one is recorded (last, max, min or any).
	 */
	@Override
	public boolean checkScore(Integer runtime, Integer minScore, Integer maxScore,
			Integer pickScore, Boolean returnValue) throws AlvotoDBException {

		boolean retValue = false;

		if ((runtime != null) && (minScore != null) && (maxScore != null)) {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select sessionActionMap from VTSessionActionMap sessionActionMap");
			dbQuery.addCompare("sessionActionMap.requestId", 1,
					trackerSession.getRequestId());
			dbQuery.addCompare("sessionActionMap.runtimeType", 1,
					runtime);
			// Rows come newest first, so index 0 is the most recent score. The "last" branch
			// depends on this order.
			dbQuery.addOrderByDesc("sessionActionMap.createTime");

			try {
				List retList = dataAccessMgr.executeDBQuery(dbQuery);
				if (logger.isDebugEnabled()) {
					logger.debug("checkScore " + trackerSession.getRequestId()
							+ ", runtime=" + runtime + ", retList=" + retList);
				}
				if ((retList != null) && (!retList.isEmpty())) {
					VTSessionActionMap sessionAcionMap = null;
					// With a single row all pick modes give the same score, so the pick value is
					// not consulted. A null pick also falls back to the most recent score.
					if ((retList.size() == 1)
							|| (pickScore == null)
							|| (pickScore.intValue() == pickSessionScore
									.getElementValue("last"))) {
						sessionAcionMap = (VTSessionActionMap) retList.get(0);
						// The range is inclusive at both ends. Example: minScore 200 and maxScore
						// 500 accept scores 200 through 500. A score inside the range yields
						// returnValue, or true when returnValue is null. A score outside it leaves
						// false.
						if ((sessionAcionMap.getScore() >= minScore.intValue())
								&& (sessionAcionMap.getScore() <= maxScore.intValue()))
							retValue = (returnValue == null) || (returnValue.booleanValue());
						if (logger.isDebugEnabled()) {
							logger.debug("checkScore " + trackerSession.getRequestId()
									+ ", runtime=" + runtime + ", using first one "
									+ sessionAcionMap);
						}
					} else if (pickScore.intValue() == pickSessionScore
							.getElementValue("max")) {
						sessionAcionMap = (VTSessionActionMap) retList.get(0);
						// Linear scan for the highest score. On ties the newer row, already held,
						// is kept.
						for (int i = 1; i < retList.size(); i++) {
							VTSessionActionMap vtSessionActionMap = (VTSessionActionMap) retList
									.get(i);
							if (vtSessionActionMap.getScore() > sessionAcionMap.getScore())
								sessionAcionMap = vtSessionActionMap;
						}
						if ((sessionAcionMap.getScore() >= minScore.intValue())
								&& (sessionAcionMap.getScore() <= maxScore.intValue()))
							retValue = (returnValue == null) || (returnValue.booleanValue());
						if (logger.isDebugEnabled()) {
							logger.debug("checkScore " + trackerSession.getRequestId()
									+ ", runtime=" + runtime + ", using Max "
									+ sessionAcionMap);
						}
					} else if (pickScore.intValue() == pickSessionScore
							.getElementValue("min")) {
						if (logger.isDebugEnabled()) {
							logger.debug("checkScore " + trackerSession.getRequestId()
									+ ", runtime=" + runtime + ", getting min score");
						}
						sessionAcionMap = (VTSessionActionMap) retList.get(0);
						// Linear scan for the lowest score. On ties the newer row is kept.
						for (int i = 1; i < retList.size(); i++) {
							VTSessionActionMap vtSessionActionMap = (VTSessionActionMap) retList
									.get(i);
							if (vtSessionActionMap.getScore() < sessionAcionMap.getScore())
								sessionAcionMap = vtSessionActionMap;
						}
						if ((sessionAcionMap.getScore() >= minScore.intValue())
								&& (sessionAcionMap.getScore() <= maxScore.intValue()))
							retValue = (returnValue == null) || (returnValue.booleanValue());
						if (logger.isDebugEnabled()) {
							logger.debug("checkScore " + trackerSession.getRequestId()
									+ ", runtime=" + runtime + ", using Min "
									+ sessionAcionMap);
						}
					} else if (pickScore.intValue() == pickSessionScore
							.getElementValue("any")) {
						if (logger.isDebugEnabled()) {
							logger.debug("checkScore " + trackerSession.getRequestId()
									+ ", runtime=" + runtime + ", checking any score");
						}
						// Both bounds start at 0, so they always span 0 as well as the recorded
						// scores.
						int fromScore = 0;
						int toScore = 0;
						for (int i = 0; i < retList.size(); i++) {
							VTSessionActionMap vtSessionActionMap = (VTSessionActionMap) retList
									.get(i);
							if (vtSessionActionMap.getScore() < fromScore)
								fromScore = vtSessionActionMap.getScore();
							if (vtSessionActionMap.getScore() > toScore)
								toScore = vtSessionActionMap.getScore();
						}

						if ((fromScore >= minScore.intValue())
								&& (sessionAcionMap.getScore() <= toScore))
							retValue = (returnValue == null) || (returnValue.booleanValue());
						if (logger.isDebugEnabled()) {
							logger.debug("checkScore " + trackerSession.getRequestId()
									+ ", runtime=" + runtime + ", using Any "
									+ ", fromScore=" + fromScore + ", toScore=" + toScore);
						}
					} else {
						logger.error("checkScore " + trackerSession.getRequestId()
								+ ", runtime=" + runtime
								+ ", unhandled pick selection = " + pickScore);
					}
				}
			} catch (Exception e) {
				logger.error("checkScore " + trackerSession.getRequestId()
						+ ", runtime=" + runtime + ", minScore=" + minScore + ", maxScore="
						+ maxScore + ", pick=" + pickScore + ", returnValue="
						+ returnValue, e);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("checkScore " + trackerSession.getRequestId() + ", runtime="
						+ runtime + ", minScore=" + minScore + ", maxScore=" + maxScore
						+ ", pick=" + pickScore + ", returnValue=" + returnValue);
			}
			return retValue;
		}
		// Reached only when runtime, minScore or maxScore is null; the rule then evaluates to
		// false.
		logger.error("checkScore " + trackerSession.getRequestId() + ", runtime="
				+ runtime + ", minScore=" + minScore + ", maxScore=" + maxScore
				+ ", returnValue=" + returnValue + ", Incomplete data");
		return retValue;
	}

	@Override
	public boolean isUserActivationPending() {
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method isUserActivated");
		}
		try {
			VCryptUser vcryptUser = ruleCache.requestLevelGetVCryptUser(trackerSession
					.getRequestId());
			// Status 1 is read as activation pending. A missing user or a lookup error gives
			// false.
			return (vcryptUser != null && (vcryptUser.getStatus() == 1));
		} catch (Exception e) {
			logger.error("Error getting VCryptUser for request: "
					+ trackerSession.getRequestId(), e);
		}
		return false;
	}

	@Override
	public boolean isUserActivated() {
		try {
			VCryptUser vcryptUser = ruleCache.requestLevelGetVCryptUser(trackerSession
					.getRequestId());
			// Status 2 is read as activated. A missing user or a lookup error gives false.
			return (vcryptUser != null && (vcryptUser.getStatus() == 2));
		} catch (Exception e) {
			logger.error("Error getting VCryptUser for request: "
					+ trackerSession.getRequestId(), e);
		}
		return false;
	}

	@Override
	public int getVCryptUserAccountStatus() {
		try {
			VCryptUser vcryptUser = ruleCache.requestLevelGetVCryptUser(trackerSession
					.getRequestId());
			if (vcryptUser == null) {
				// -1 stands for "no user or lookup failed" and never equals a real status read
				// from the user.
				return -1;
			}
			return vcryptUser.getStatus();
		} catch (Exception e) {
			logger.error("Error getting VCryptUser for request: "
					+ trackerSession.getRequestId(), e);
		}

		return -1;
	}

	@Override
	public boolean isVCryptUserAccountStatus(Integer status, Boolean isTrue) {
		boolean retValue = false;
		if ((status != null) && (isTrue != null))
			retValue = ((!isTrue && (getVCryptUserAccountStatus() != status.intValue())) || (isTrue && (getVCryptUserAccountStatus() == status
					.intValue())));
		else
			logger.warn("isVCryptUserAccountStatus() called with null values." + " status="
					+ status + ", isTrue=" + isTrue);
		return retValue;
	}

	@Override
	public int getVCryptUserImageStatus() {
		try {
			VCryptUser vcryptUser = ruleCache.requestLevelGetVCryptUser(trackerSession
					.getRequestId());
			if (vcryptUser == null) {
				return -1;
			}
			return vcryptUser.getImageStatus();
		} catch (Exception e) {
			logger.error("Error getting VCryptUser for request: "
					+ trackerSession.getRequestId(), e);
		}

		return -1;
	}

	@Override
	public boolean isVCryptUserImageStatus(Integer status, Boolean isTrue) {
		boolean retValue = false;
		if ((status != null) && (isTrue != null))
			retValue = ((!isTrue && (getVCryptUserImageStatus() != status.intValue())) || (isTrue && (getVCryptUserImageStatus() == status
					.intValue())));
		else
			logger.warn("isVCryptUserImageStatus() called with null values." + " status="
					+ status + ", isTrue=" + isTrue);
		return retValue;
	}

	@Override
	public int getVCryptUserPhraseStatus() {
		try {
			VCryptUser vcryptUser = ruleCache.requestLevelGetVCryptUser(trackerSession
					.getRequestId());
			if (vcryptUser == null) {
				return -1;
			}
			return vcryptUser.getPhraseStatus();
		} catch (Exception e) {
			logger.error("Error getting VCryptUser for request: "
					+ trackerSession.getRequestId(), e);
		}

		return -1;
	}

	@Override
	public boolean isVCryptUserPhraseStatus(Integer status, Boolean isTrue) {
		boolean retValue = false;
		if ((status != null) && (isTrue != null))
			retValue = ((!isTrue && (getVCryptUserPhraseStatus() != status.intValue())) || (isTrue && (getVCryptUserPhraseStatus() == status
					.intValue())));
		else
			logger.warn("isVCryptUserPhraseStatus() called with null values." + " status="
					+ status + ", isTrue=" + isTrue);
		return retValue;
	}

	@Override
	public int getVCryptUserQuestionStatus() {
		try {
			VCryptUser vcryptUser = ruleCache.requestLevelGetVCryptUser(trackerSession
					.getRequestId());
			if (vcryptUser == null) {
				return -1;
			}
			return vcryptUser.getQuestionStatus();
		} catch (Exception e) {
			logger.error("Error getting VCryptUser for request: "
					+ trackerSession.getRequestId(), e);
		}
		return -1;
	}

	public boolean getVCryptUserOTPStatus() {
		try {
			VCryptUser vcryptUser = ruleCache.requestLevelGetVCryptUser(trackerSession
					.getRequestId());
			if (vcryptUser == null) {
				return false;
			}
			VCryptAuthImpl auth = new VCryptAuthImpl();
			// The security preferences come from the auth user looked up by external id, not from
			// the cached tracker user.
			VCryptAuthUser user = auth.getUser(vcryptUser.getExternalUserId());
			Map securityPrefs = user.getSecurityPreferences();
			String status = (String) securityPrefs.get("otpStatus");
			// Boolean.valueOf gives true only for "true" in any letter case. A missing or any
			// other value gives false, as does any error in the lookup.
			return Boolean.valueOf(status).booleanValue();
		} catch (Exception e) {
			logger.error("Error getting VCryptUser for request: "
					+ trackerSession.getRequestId(), e);
		}
		return false;
	}

	@Override
	public boolean isPreferenceValueMathching(String preference, String regEx,
			Boolean match) {
		if (logger.isDebugEnabled()) {
			logger.debug("isPreferenceValueMathching preference=" + preference
					+ ", regEx=" + regEx + ", match=" + match);
		}

		// With no preference name or pattern there is nothing to test, so the caller's match flag
		// is returned unchanged.
		if (StringUtil.isEmpty(preference) || StringUtil.isEmpty(regEx)) {
			return match;
		}

		String securityPrefValue = null;

		try {
			VCryptUser vcryptUser = ruleCache.requestLevelGetVCryptUser(trackerSession
					.getRequestId());
			if (vcryptUser == null) {
				// No user gives false whatever the match flag says.
				return false;
			}
			VCryptAuthImpl auth = new VCryptAuthImpl();
			VCryptAuthUser user = auth.getUser(vcryptUser.getExternalUserId());
			Map securityPrefs = user.getSecurityPreferences();
			securityPrefValue = (String) securityPrefs.get(preference);
		} catch (Exception e) {
			logger.error("Error getting VCryptUser for request: "
					+ trackerSession.getRequestId(), e);
		}

		// A present value is matched against the whole regular expression. With match false the
		// result is inverted.
		if (securityPrefValue != null) {
			return (match) ? securityPrefValue.matches(regEx) : !securityPrefValue
					.matches(regEx);
		}

		// An absent preference, or a failed lookup, counts as "does not match". It gives false
		// when match is true and true when match is false.
		return !match;
	}

	@Override
	public boolean isVCryptUserQuestionStatus(Integer status, Boolean isTrue) {
		boolean retValue = false;
		if ((status != null) && (isTrue != null))
			retValue = ((!isTrue && (getVCryptUserQuestionStatus() != status.intValue())) || (isTrue && (getVCryptUserQuestionStatus() == status
					.intValue())));
		else
			logger.warn("isVCryptUserQuestionStatus() called with null values."
					+ " status=" + status + ", isTrue=" + isTrue);
		return retValue;
	}

	@Override
	public boolean isAuthImageAssigned() {
		try {
			VCryptUser vcryptUser = ruleCache.requestLevelGetVCryptUser(trackerSession
					.getRequestId());
			if (vcryptUser != null) {
				// The image counts as assigned only when its status equals the "set" element of
				// the image status enum.
				if (vcryptUser.getImageStatus() == USER_IMAGE_STATUS_SET) {
					return true;
				}
			}
		} catch (Exception e) {
			logger.error("Error getting VCryptUser for request: "
					+ trackerSession.getRequestId(), e);
		}

		return false;
	}

	/*
	 * isVCryptUserInfoSet checks whether every key in keysToCheck has a non-empty
	 * value ("user_" + key) in the vcryptUser key/value map. With isTrue true
	 * (default) it returns whether all are set, with false whether any is not set.
	 * If keysToCheck is null or empty, isTrue is returned.
	 */
	@Override
	public boolean isVCryptUserInfoSet(List keysToCheck, Boolean isTrue) {

		if (isTrue == null) {
			isTrue = Boolean.TRUE;
		}
		// This default is returned whenever the check cannot run: no user, an empty key/value map,
		// or an exception. It is the opposite of isTrue.
		boolean returnValue = !isTrue.booleanValue();

		VCryptUser vcryptUser = null;
		if ((keysToCheck != null) && !(keysToCheck.isEmpty())) {
			try {
				vcryptUser = ruleCache.requestLevelGetVCryptUser(trackerSession
						.getRequestId());
				if (vcryptUser != null) {
					Map map = VCryptUserUtil.getKeyValueMap(vcryptUser);

					if (!map.isEmpty()) {
						boolean infoSet = true;
						Iterator itr = keysToCheck.iterator();
						// The loop stops at the first key whose value is empty. Blank keys are
						// skipped and do not affect the result. Example: keys [email, phone] with
						// only user_email set give false for isTrue true and true for isTrue
						// false.
						while ((infoSet) && (itr.hasNext())) {
							String key = (String) itr.next();
							if (!StringUtil.isEmpty(key)) {
								// Keys are trimmed and prefixed with "user_" to match the names
								// used in the key/value map.
								String value = (String) map.get("user_" + key.trim());
								infoSet = !StringUtil.isEmpty(value);
								if (logger.isDebugEnabled()) {
									logger.debug("isVCryptUserInfoSet key=" + key + ", value="
											+ value + ", infoSet=" + infoSet);
								}
							}
						}
						returnValue = (isTrue.booleanValue()) ? infoSet : !infoSet;
					}
				}
			} catch (Exception e) {
				logger.error("isVCryptUserInfoSet " + trackerSession.getRequestId()
						+ ", isTrue=" + isTrue + ", vcryptUser=" + vcryptUser
						+ ", keysToCheck=" + keysToCheck, e);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("isVCryptUserInfoSet " + trackerSession.getRequestId()
						+ ", isTrue=" + isTrue + ", vcryptUser=" + vcryptUser
						+ ", keysToCheck=" + keysToCheck + " returnValue="
						+ returnValue);
			}
			return returnValue;
		}
		// No keys to check means nothing is unset, so isTrue itself is returned.
		return isTrue;
	}

    @Override
    public boolean isVCryptUserDataSet(String key, Boolean isTrue) {

        // A null flag is treated as true, so an empty key or a missing request-level user makes
        // the method return true by default.
        if(isTrue == null) {
            isTrue = Boolean.TRUE;
        }

        boolean returnValue = isTrue;
        String value = null;

        if(StringUtil.isEmpty(key) == false) {

            try{
                VCryptUser vcryptUser =ruleCache.requestLevelGetVCryptUser(trackerSession.getRequestId());
                if(vcryptUser != null) {
                    Map map = VCryptUserUtil.getKeyValueMap(vcryptUser);
                    value = (String)map.get(key);
                    boolean valueSet = (StringUtil.isEmpty(value) == false);
                    // When isTrue is true, this returns whether the value is non-empty. When
                    // false, it returns whether the value is empty. A value that is present but
                    // empty counts as not set.
                    returnValue = isTrue? valueSet:!valueSet;
                }
            }catch(Exception e) {
                logger.error("isVCryptUserDataSet " + trackerSession.getRequestId() + ", key=" + key + ", isTrue=" + isTrue+ ", value=" +
                        value, e);
            }
        }

        if (logger.isDebugEnabled()) {

            logger.debug("isVCryptUserDataSet " + trackerSession.getRequestId() + ", key=" + key + ", isTrue=" + isTrue+ ", value=" +
                        value + ", returnValue=" + returnValue);
        }

        return returnValue;
    }

    /*
     * Returns true if the user has logged in for the first time.
     */
    @Override
    public boolean isFirstTime() {
        if (logger.isDebugEnabled()) {
            logger.debug("isFirstTime requestId=" + trackerSession.getRequestId());
        }
        // Defaults to true. A missing VTUser, a user with no first login time, or any exception
        // all report a first-time login.
        boolean retValue = true;
        try{
            VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
            if(vtUser != null && vtUser.getFirstLoginTime() != null) {
                VCryptTrackerUserNodeLog nodeLog = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
                if (logger.isDebugEnabled()) {
                    // nodeLog is dereferenced here and below without a null check. A null log
                    // throws into the catch block, which leaves retValue true.
                    logger.debug("requestId=" + trackerSession.getRequestId() + ", first login time=" + vtUser.getFirstLoginTime() + " device created=" + nodeLog.getCreateTime());
                }
                // The check is exact millisecond equality between the user's first login time and
                // this request's node-log create time. A difference of even 1 ms reports false.
                retValue = vtUser.getFirstLoginTime().getTime() == nodeLog.getCreateTime().getTime();
            }
        }catch(Exception e) {
            logger.error("Error getting VTUser for request: " + trackerSession.getRequestId(), e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("isFirstTime requestId=" + trackerSession.getRequestId() + ",retValue=" + retValue);
        }
        return retValue;
    }

    @Override
    public boolean checkFirstLoginTime(Integer duration, Integer timeUnit, Boolean isBeforeDuration){

        if(logger.isDebugEnabled()){
            logger.debug("checkFirstLoginTime " + trackerSession.getRequestId() + ", duration=" + duration +
                        ", timeUnit=" + timeUnit);
        }

        // Stays false when the user has never logged in successfully or when any step throws.
        boolean retValue = false;
        Date firstLoginDate = null;
        Date toDate = null;

        // A null flag means "within duration": the result is true while the rule's execution time
        // is still before the end of the window.
        if(isBeforeDuration == null) {
            isBeforeDuration = Boolean.FALSE;
        }

        try{
            VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
            if(vtUser.getFirstLoginTime()==null){
                    if(logger.isDebugEnabled()){
                        logger.debug("checkFirstLoginTime Not successfully logged in sofar " + trackerSession.getRequestId() + ", duration=" + duration +
                                    ", timeUnit=" + timeUnit + ", vtUser=" + vtUser);
                    }
                }
            else{
                   /*
                    * Logic is to compare the first login time with the execution time of the rule.
                    */
                   firstLoginDate = vtUser.getFirstLoginTime();
                    toDate = RulesUtil.getInstance().calculateToDate(firstLoginDate, duration, timeUnit);

                    // "Within" means the window end is strictly after the execution time. An
                    // execution time equal to the window end counts as outside.
                    boolean isWithinTime = toDate.after(trackerSession.getExecuteTime());
                    // isBeforeDuration inverts the test, so the same window answers both "still
                    // inside" and "already past".
                    retValue = isBeforeDuration? !isWithinTime:isWithinTime;

                    if(logger.isDebugEnabled()){
                        logger.debug("checkFirstLoginTime " + trackerSession.getRequestId() + ", firstLoginDate=" + firstLoginDate +
                                " toDate=" + toDate + ", isWithinTime=" + isWithinTime + ", retValue=" + retValue);

                    }
                }
            }catch(Exception e){
                logger.error("checkFirstLoginTime Error " + trackerSession.getRequestId() + ", duration=" + duration +
                        ", timeUnit=" + timeUnit + ", firstLoginDate=" + firstLoginDate + " toDate=" + toDate, e);
            }

            if(logger.isDebugEnabled()){
                    logger.debug("checkFirstLoginTime " + trackerSession.getRequestId() + ", duration=" + duration +
                        ", timeUnit=" + timeUnit + ", firstLoginDate=" + firstLoginDate + " toDate=" + toDate + ",retValue=" + retValue);
            }

            return retValue;
    }

    @Override
    public boolean checkDevicesRegisteredGivenType(Integer deviceType, Boolean isSecure, Integer numDevices, Integer compareOperator){
        String funcName = "checkDevicesRegisteredGivenType(" +trackerSession.getRequestId() + ")";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering" + ", deviceType=" + deviceType + ", isSecure=" + isSecure +
                    ", numDevices=" + numDevices + ", compareOperator=" + compareOperator);
        }

        boolean returnValue = false;
        // Rejects negative counts and operator codes not found in the operator enum. Invalid input
        // always yields false rather than an exception.
        if (numDevices == null || numDevices < 0 || compareOperator == null || COMPARE_OPERATOR_ENUM.getElement(compareOperator) == null) {
            if (logger.isDebugEnabled()) {
               logger.debug(funcName + ": Exiting, input data not right" + ", returning=" + returnValue);
            }
            return returnValue;
        }


        long devicesUsed = 0;
        // If the count lookup throws, devicesUsed stays 0 and the comparison below still runs
        // against 0. With a "less than" style operator, that can yield true.
        try{
            devicesUsed = trackerDataAccess.getVTUserDeviceCountForUser(getInternalUserId(), isSecure, deviceType);
        }catch(Exception e) {
            logger.error(funcName + ": Error getting registered Devices=", e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + "devicesUsed=" + devicesUsed);
        }

        if (devicesUsed < 0) {
            if (logger.isDebugEnabled()) {
               logger.debug(funcName + ": Exiting, less than 0 devices" + ", returning=" + returnValue);
            }

            return returnValue;
        }

        // Compare the registered device count with passed-in value using given operator
        returnValue = VCryptTrackerUtil.compareValuesBasedOnEnum(devicesUsed, numDevices.intValue(), COMPARE_OPERATOR_ENUM.getElement(compareOperator));

        if(logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting" + ", returnValue= " + returnValue);
        }

        return returnValue;

    }

    @Override
    public boolean checkDevicesUsedOfGivenType(Integer withinSeconds, Integer deviceType, Integer numDevices, Integer compareOperator){
        String funcName = "checkDevicesUsedOfGivenType(" +trackerSession.getRequestId() + ")";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering" + ", withinSeconds=" + withinSeconds + ", deviceType=" + deviceType +
                    ", numDevices=" + numDevices + ", compareOperator=" + compareOperator);
        }

        boolean returnValue = false;
        // Unlike the registered-device check, deviceType is required here and must exist in the
        // device type enum. withinSeconds must be zero or more.
        if (withinSeconds == null || withinSeconds < 0 || numDevices == null || numDevices < 0 || compareOperator == null || COMPARE_OPERATOR_ENUM.getElement(compareOperator) == null ||
                deviceType == null || DEVICE_TYPE_ENUM.getElement(deviceType) == null) {

            if (logger.isDebugEnabled()) {
               logger.debug(funcName + ": Exiting, input data not right" + ", returning=" + returnValue);
            }
            return returnValue;
        }


        // Passing true makes the helper filter by deviceType. A negative result is treated as a
        // failed count, and the method returns false.
        long devicesUsed = getDevicesUsedAsCount(withinSeconds,true,deviceType);

        if (devicesUsed < 0) {
            if (logger.isDebugEnabled()) {
               logger.debug(funcName + ": Exiting, less than 0 devices" + ", returning=" + returnValue);
            }
            return returnValue;
        }

        // Compare the devices used in last x seconds with passed-in value using given operator
        returnValue = VCryptTrackerUtil.compareValuesBasedOnEnum(devicesUsed, numDevices.intValue(), COMPARE_OPERATOR_ENUM.getElement(compareOperator));

        if(logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting" + ", returnValue= " + returnValue);
        }

        return returnValue;
    }

    @Override
    public boolean checkDevicesUsed(Integer withinSeconds, Integer moreThan){

        // withinSeconds is only checked for null here, not for sign.
        if(withinSeconds == null || moreThan == null || moreThan < 0) {
            logger.error("checkDevicesUsed " + trackerSession.getRequestId() + ", withinSeconds=" + withinSeconds +
                    ", moreThan=" + moreThan);
            return false;
        }

        // Passes false so the device type is ignored, and -1 only fills the slot.
        long devicesUsed = getDevicesUsedAsCount(withinSeconds, false/*don't check device type*/, -1/*doesn't matter*/);

        // This is a strict comparison. For example, 3 devices with moreThan=3 gives false, and 4
        // devices gives true.
        boolean retValue = devicesUsed > moreThan;

        if (logger.isDebugEnabled()) {
            logger.debug("checkDevicesUsed " + trackerSession.getRequestId() + ", withinSeconds=" + withinSeconds + ", moreThan=" + moreThan +
                    ", devicesUsed=" + devicesUsed + ", retValue=" + retValue);
        }

        return retValue;
    }

    @Override
    public Long[] getDevicesUsed() {
        // -1 for both arguments means no lower time bound and no cap on the number of ids
        // returned.
        return getDevicesUsed(-1, -1);
    }

    @Override
    public Long[] getDevicesUsed(int secondsElapsed) {
        return getDevicesUsed(secondsElapsed, -1);
    }

    @Override
    public Long[] getDevicesUsed(int secondsElapsed, int maxReturnCount) {
        String funcName = "getDevicesUsed(int, int)["+trackerSession.getRequestId() + "]";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering" +
                            ", secondsElapsed=" + secondsElapsed +
                            ", maxReturnCount=" + maxReturnCount);
        }
        // An empty array, never null, is returned on every failure path.
        Long[] retArray = new Long[0];
        if (userId == null) {
            logger.error(funcName + "User Id can't be null, requestId=" + trackerSession.getRequestId(),new Throwable().fillInStackTrace());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, incorrect data (userId)" +
                        "returning=" + retArray);
            }

            return retArray;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", userId=" + userId + ", successAuthList=" + VCryptTrackerImpl.successAuthList);
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select distinct userNodeLog.nodeId from VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.userId", 1, userId);
        dbQuery.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
        Date toDate = trackerSession.getRequestDate();
        Date fromDate = toDate;
        // With secondsElapsed at zero or below, only the upper bound is applied, so all successful
        // history up to the request date is counted.
        if (secondsElapsed > 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Calculating date for past " + secondsElapsed + " seconds");
            }
            fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", fromDate=" + fromDate + ", toDate=" + toDate);
            }
            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        }
        // The upper bound is always the request date, so logs written after this request's date
        // are excluded.
        dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
        List retList = null;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Executing database query");
            }

            retList = dataAccessMgr.executeDBQuery(dbQuery);

            if (retList == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", Got null for list");
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", Retrieved " + retList.size() + " objects");
                }
            }
        } catch (Exception e) {
            logger.error(funcName + ", Caught exception while attempting query: " + e.getMessage(), e);
        }

        if (retList == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, returning default array" +
                            ", secondsElapsed=" + secondsElapsed +
                            ", maxReturnCount=" + maxReturnCount +
                            ", retArray=" + retArray);
            }
            return retArray;
        }

            // A positive cap keeps the first maxReturnCount ids in the order the query returned
            // them. A zero or negative value returns all ids.
            if (maxReturnCount > 0) {
                if (retList.size() <= maxReturnCount)
                    retArray = AlvotoUtil.listOfNumberToLongArray(retList);
                else {
                    retArray = AlvotoUtil.listOfNumberToLongArray(retList.subList(0, maxReturnCount));
                }
            } else {
                retArray = AlvotoUtil.listOfNumberToLongArray(retList);
            }

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting all done" +
                        ", secondsElapsed=" + secondsElapsed +
                        ", maxReturnCount=" + maxReturnCount +
                        ", retArray=" + retArray);
            }
            return retArray;
    }

    /*
     * Check whether the number of ips used, counting the current ip, is above the given value
     */
    @Override
    public boolean checkIpCount(Integer above, Integer time, Integer timeUnit, Boolean ignoreUsedIp) {

        boolean retValue = false;
        Date fromDate = null;
        Date toDate = null;
        String currentIp = null;
        List retList = null;

        try{
            // time==0 is rejected because it would give an empty window. Note that above is not
            // checked for sign.
            if(userId == null || above == null || time == null || time == 0 || timeUnit == null) {
                logger.error("checkIpCount invalid data above=" + above + ", time=" + time + ", timeUnit=" + timeUnit);
                return retValue;
            }

            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select distinct userNodeLog.remoteIPAddr from VCryptTrackerUserNodeLog userNodeLog");
            // The current request's own log rows are excluded by request id, so the list holds IPs
            // from other successful requests in the window.
            query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
            query.addCompare("userNodeLog.userId", 1, userId);
            query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
            toDate = trackerSession.getRequestDate();
            fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time, timeUnit);
            query.addCompare("userNodeLog.createTime", 10, fromDate);
            query.addCompare("userNodeLog.createTime", 8, toDate);
            retList = dataAccessMgr.executeDBQuery(query);

            // With no prior IPs, the result stays false whatever value above has, even though the
            // current IP alone would make a count of 1.
            if(retList == null || retList.isEmpty()) {
                //Nothing was set as return value so you can leave it alone
            } else {
                //There was data so if the current ip is present in the list then we would have to decrement it by one
                currentIp = RuleCache.getInstance().getRemoteIPAddress(trackerSession.getRequestId());
                // When the current IP is new, it is added to the count. For example, with above=2,
                // prior IPs {A,B} and current IP C, the count is 3, and 3>2 gives true.
                if(!retList.contains(currentIp)) {
                    retValue = (retList.size() + 1) > above; //+1 to include the current ip also
                }
                else {
                    // When the current IP was already used and ignoreUsedIp is set, the rule never
                    // fires, whatever the number of other IPs.
                    if(ignoreUsedIp != null && ignoreUsedIp) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("checkIpCount " + trackerSession.getRequestId() + ", ignoring used ip=" + currentIp + ", used Ips=" + retList);
                        }
                        retValue = false;
                    }
                    else {
                        // The current IP is already in the list, so it is not added again. For
                        // example, with above=2, prior IPs {A,B} and current IP A, 2>2 gives
                        // false.
                        retValue = retList.size() > above;
                    }
                }
            }

            if(logger.isDebugEnabled()) {
                logger.debug("checkIpCount" + " above=" + above + ", time=" + time + ", timeUnit=" + timeUnit + ", toDate=" + toDate + ", fromDate=" + fromDate
                         + ", currentIp=" + currentIp + ", retList=" + retList + ", retValue=" + retValue);
            }

        }catch(Throwable t) {
            logger.error("checkIpCount error" + " above=" + above + ", time=" + time + ", timeUnit=" + timeUnit + ", toDate=" + toDate + ", fromDate=" + fromDate
                        + ", currentIp=" + currentIp + ", retList=" + retList + ", retValue=" + retValue, t);
        }

        return retValue;

    }

    @Override
    public String[] getLocationsUsed() {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering method getLocationsUsed");
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select distinct userNodeLog.remoteIPAddr from VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.userId", 1, userId);
        // There is no lower time bound here. This covers every successful IP for the user up to
        // the request date, including the current request's own rows.
        dbQuery.addCompare("userNodeLog.createTime", 8, trackerSession.getRequestDate());
        dbQuery.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            // A null list from the query throws inside the try block, and the method falls back to
            // the empty array below.
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            for (int i = 0; i < retList.size(); i++) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Got value: " + retList.get(i));
                }
            }
            return AlvotoUtil.listToStringArray(retList);
        } catch (Exception e) {
            logger.error("Caught exception while attempting query: " + e.getMessage(), e);
        }
        return new String[0];
    }

    @Override
    public int getCount(Integer[] status, int secondsElapsed) {
        // The window ends at the request date, not at the rule execution time used by
        // checkFirstLoginTime.
        Date toDate = trackerSession.getRequestDate();
        // This uses the same unit code that getDevicesUsed uses for its seconds argument.
        return getCount(null, null, null, null, status, RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1), toDate);
    }

    @Override
    public int getCount(Integer[] status, int unitValue, int unitType) {
        Date toDate = trackerSession.getRequestDate();
        // The same window as the seconds overload, but with the caller choosing the unit.
        return getCount(null, null, null, null, status, RulesUtil.getInstance().calculateFromDate(toDate, unitValue, unitType), toDate);
    }

    /**
     * * See {@link VCryptTrackerUser#getCount getCount}.
     */
    @Override
    public int getCount(Long deviceId, String locationId, Integer[] clientType, String[] clientVersion, Integer[] authStatus, Date fromDate, Date toDate) {
        String funcName = "getCount(Long, String, Integer[], String[], Integer[], Date, Date), requestId=[" + trackerSession.getRequestId() + "]";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering"
                    + ", deviceId=" + deviceId
                    + ", locationId=" + locationId
                    + ", clinetType=" + clientType
                    + ", clientVersion=" + clientVersion
                    + ", status=" + authStatus
                    + ", fromDate=" + fromDate
                    + ", toDate=" + toDate);
        }

        // Without a userId the query would span every user, so 0 is returned instead.
        if (userId == null) {
            logger.error(funcName + ", User Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, returning 0");
            }
            return 0;
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        dbQuery.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog");

        // Comparison code 1 is used for every equality filter in this class.
        dbQuery.addCompare("userNodeLog.userId", 1, userId);

        if (loginId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding loginId comparison: " + loginId);
            }

            dbQuery.addCompare("userNodeLog.loginId", 1, loginId);
        }

        if (deviceId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding deviceId comparison");
            }

            dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        }

        if (locationId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding locationId comparison");
            }

            IPAddress ip = null;

            // When the address fails to parse, ip stays null and a comparison against null is
            // still added.
            try 
            {
                ip = new IPAddress(locationId);
            } 
            catch (Exception e) 
            {
                logger.error(funcName + ", Error converting ip address: " + e.getMessage());
            }

            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);
        }

        if (clientType != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding clientType list comparison");
            }

            dbQuery.addInList("userNodeLog.authClientType", 11, Arrays.asList(clientType));
        }

        if (clientVersion != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding clientVersion list comparison");
            }

            dbQuery.addInList("userNodeLog.authClientVersion", 11, Arrays.asList(clientVersion));
        }

        // An empty status array adds no filter. The clientType and clientVersion arrays are not
        // checked for length, so an empty array still adds an empty IN list.
        if ((authStatus != null) && (authStatus.length > 0)) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding status list comparison");
            }

            dbQuery.addInList("userNodeLog.authStatus", 11, Arrays.asList(authStatus));
        }

        if (fromDate != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Adding from date comparison: " + fromDate);
            }

            // Code 10 is used for the lower createTime bound and code 8 for the upper bound,
            // throughout this class.
            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        }
        // A null toDate is capped at the request date, so rows written after this request never
        // count.
        if (toDate ==null){
        	toDate = trackerSession.getRequestDate();
        } 
        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Adding to date comparison: " + toDate);
        }

        dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
        try 
        {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Executing database query");
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);

            if (retList != null) 
            {
                // A count query returns one row, so only index 0 is read.
                int returnVal = ((Number) retList.get(0)).intValue();
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, Returning value: " + returnVal);
                }
                return returnVal;
            } 
            else 
            {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, Got null for return list, returning 0");
                }
                return 0;
            }
        } 
        catch (Exception e) 
        {
            logger.error(funcName + ", Caught exception while attempting query: " + e.getMessage(), e);

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, Returning value: -1");
            }
            // -1 signals a query failure, which callers can tell apart from a genuine count of 0
            // and from the 0 returned for a missing userId.
            return -1;
        }
    }

    /*
     * See {@link VCryptTrackerUser#checkAnyLoginCount checkAnyLoginCount}.
     */
    @Override
    public boolean checkAnyLoginCount(Boolean doThisUserOnly, Integer secondsElapsed, Integer status, Integer countGreaterThan, Boolean defaultRetValue,Boolean considerCurrentRequest) 
    {
        String funcName = "checkAnyLoginCount(Boolean, Integer, Integer, Integer, Boolean, Boolean):[" + trackerSession.getRequestId() + "]";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering"
                    + ", onlyThisUser=" + doThisUserOnly
                    + ", secondElapsed=" + secondsElapsed
                    + ", status=" + status
                    + ", countMoreThan=" + countGreaterThan
                    + ", defaultRetValue=" + defaultRetValue
                    + ", considerCurrentRequest=" + considerCurrentRequest);
        }

        
        // A null default is treated as false.
        boolean retValue = defaultRetValue == null ? false: defaultRetValue;

        // A null threshold, or one of zero or below, skips the query and returns the default,
        // after logging an error.
        if (countGreaterThan != null && countGreaterThan.intValue() > 0) {
        
            Date toDate = trackerSession.getRequestDate(); 
            Date fromDate = null;
            try 
            {
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();

                dbQuery.setQueryString("select userNodeLog.userId, count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog");

                // Only an explicit false excludes the current request. A null value behaves like
                // true and counts it.
                if(considerCurrentRequest !=null && considerCurrentRequest == false){
             	   dbQuery.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
                }
                
                if (doThisUserOnly !=null && doThisUserOnly) 
                {
                    dbQuery.addCompare("userNodeLog.userId", 1, userId);
                }

                if (status != null && status.intValue() != 0) 
                {
                    dbQuery.addCompare("userNodeLog.authStatus", 1, status);
                }

            if (secondsElapsed != null && secondsElapsed.intValue() > 0) {
        		// The window reaches back secondsElapsed seconds from the request date; unit code
        		// 1 is the same code the period walk maps to seconds. For example, 300 seconds
        		// before 12:05:00 gives 12:00:00.
        		fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed.intValue(), 1);
        		if(logger.isDebugEnabled()){
        			logger.debug(funcName + ", fromDate=" + fromDate + ", toDate=" + toDate);
    			}
        		dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        	}
        	dbQuery.addCompare("userNodeLog.createTime", 8, toDate);

            
            	// Grouping by userId with a HAVING count above the threshold returns only users
            	// who exceeded it. Any returned row makes the result true, even when the query
            	// covers all users.
            	dbQuery.addGroupBy("userNodeLog.userId");
            dbQuery.addHaving("count(userNodeLog.userNodeLogId)", 9, countGreaterThan);

                List retList = dataAccessMgr.executeDBQuery(dbQuery);

                if (retList != null && retList.size() > 0) 
                {
                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", retList=" + retList);

                        for (Iterator it = retList.iterator(); it.hasNext(); ) {
                            logger.debug(funcName + ", object = " + it.next());
                        }
                    }
                    retValue = true;
                } 
                else 
                {
                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", Did not retrieve any rows.");
                    }
                }

            } 
            catch (Exception e) 
            {
                logger.error(funcName + ", secondsElapsed=" + secondsElapsed + ", status=" + status + ", countMoreThan=" + countGreaterThan + ", defaultRetValue=" + defaultRetValue+ ", toDate=" + toDate + ", fromDate=" + fromDate + ", considerCurrentRequest=" + considerCurrentRequest, e);
            }

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, All done, returning, retValue=" + retValue);
            }
            return retValue;
        } 
        else 
        {
            logger.error(funcName + "Incorrect countMoreThan=" + countGreaterThan + " returning=" + retValue);
        }

        return retValue;
    }

    /**
     * * See {@link VCryptTrackerUser#getLoginsPer getLoginsPer}.
     */
    @Override
    public int getLoginsPer(Long deviceId, String locationId, Integer[] clientType, String[] clientVersion, Integer[] authStatus, Date fromDate, Date toDate, int timeValue, int timeType ) 
    {
        if (userId == null) 
        {
            logger.error("User Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
            return 0;
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        dbQuery.setQueryString("select userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog");

        // Ascending order is required by the period walk below.
        dbQuery.addOrderByAsc("userNodeLog.createTime");
        
        
        // Comparison code 2 excludes rows written for the current request, so the login being
        // evaluated is not counted against itself.
        dbQuery.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());

        dbQuery.addCompare("userNodeLog.userId", 1, userId);

        if (loginId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding loginId comparison: " + loginId);
            }

            dbQuery.addCompare("userNodeLog.loginId", 1, loginId);
        }

        if (deviceId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding deviceId comparison");
            }

            dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        }

        if (locationId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding locationId comparison");
            }

            IPAddress ip = null;

            try 
            {
                ip = new IPAddress(locationId);
            } 
            catch (Exception e) 
            {
                logger.error("Error converting ip address: " + e.getMessage());
            }

            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);
        }

        if (clientType != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding clientType list comparison");
            }

            dbQuery.addInList("userNodeLog.authClientType", 11, Arrays.asList(clientType));
        }

        if (clientVersion != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding clientVersion list comparison");
            }

            dbQuery.addInList("userNodeLog.authClientVersion", 11, Arrays.asList(clientVersion));
        }

        if ((authStatus != null) && (authStatus.length > 0)) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding status list comparison");
            }

            if(authStatus.length == 1) // shortcut for single value
            {
                dbQuery.addCompare("userNodeLog.authStatus", 1, authStatus[0]);
            }
            else
            {
                dbQuery.addInList("userNodeLog.authStatus", 11, Arrays.asList(authStatus));
            }
        }

        if (fromDate != null) 
        {
            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        } 
        else 
        {
            // A null fromDate adds no lower bound to the query. The epoch value only matters so
            // the later before() check always picks the earliest login as the anchor.
            fromDate = new Date(0);
        }

        if (toDate == null) 
        {
            toDate = trackerSession.getRequestDate(); 
        }
        dbQuery.addCompare("userNodeLog.createTime", 8, toDate);


        try 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);

            if (retList == null) 
            {
                if (logger.isDebugEnabled()) {
                    logger.debug("Got null for return list");
                }
                return 0;
            }
       
            
            GregorianCalendar fromTime = new GregorianCalendar();
            GregorianCalendar toTime = new GregorianCalendar();
            GregorianCalendar thisDate = new GregorianCalendar();
            
            if (logger.isDebugEnabled()) {
                logger.debug("Got object list of: " + retList.size());
            }

            // A zero timeValue or timeType skips the period walk and returns the raw number of
            // matching rows.
            if (timeValue != 0 && timeType != 0) 
            {
                if (logger.isDebugEnabled()) {
                    logger.debug("Performing time unit and value calculations");
                }

                int periodCount = 1;
                int logins = 0;

                // map the time unit type to a calendar field
                int calField;
                // Codes 1 to 8 map to calendar fields, and any other code falls back to days.
                // Callers must use these codes exactly, because the mapping is not in order of
                // size, for example 2 is milliseconds and 1 is seconds.
                switch (timeType) 
                {
                case 1: 
                	calField = GregorianCalendar.SECOND;
                    
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: SECOND");
                    }
                break;
                case 2: 
                	calField = GregorianCalendar.MILLISECOND;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: MILLISECOND");
                    }
                break;
                case 3: 
                	calField = GregorianCalendar.MINUTE;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: MINUTE");
                    }
                break;
                case 4: 
                	// HOUR is the 12-hour field, but add() still rolls over correctly, so adding 1
                	// to 11 AM gives 12 PM.
                	calField = GregorianCalendar.HOUR;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: HOUR");
                    }
                break;
                case 5: 
                	calField = GregorianCalendar.DAY_OF_YEAR;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: DAY");
                    }
                break;
                case 6: 
                	calField = GregorianCalendar.WEEK_OF_YEAR;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: WEEK");
                    }
                break;
                case 7: 
                	calField = GregorianCalendar.MONTH;
                    
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: MONTH");
                    }
                break;
                case 8: 
                	calField = GregorianCalendar.YEAR;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using time unit of: YEAR");
                    }
                break;
                default: 
                	calField = GregorianCalendar.DAY_OF_YEAR;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using default time unit of: DAY");
                    }
                break;
                }

                // The walk starts one period before the earliest login plus one minute, so that
                // login falls inside the first window; with an explicit earlier fromDate the walk
                // starts there instead. Example: earliest login at 10:00, timeValue 1, HOUR gives
                // a start of 09:01.
                if (fromDate.before((Date)retList.get(0))) {
                	fromTime.setTime((Date)retList.get(0));
                	fromTime.add(calField,-timeValue);                	
                	fromTime.add(GregorianCalendar.MINUTE,1);
                }
                else {
                	fromTime.setTime(fromDate);
                }
                toTime.setTime(toDate);
               
                
                if (logger.isDebugEnabled()) 
                {
                	Date date;
	                for(int i = 0; i < retList.size(); i++){
	                	date =(Date)retList.get(i);
	                	logger.debug("Got date: " + DateFormat.getDateTimeInstance().format(date));
	                }
                }
                
             
                // Each pass moves the window start forward by timeValue units. A period counts
                // once, however many logins precede its start, because the inner loop skips every
                // row before fromTime. So logins is the number of windows with activity, not the
                // raw row count.
                Date date;
                int i = 0 ;
                while ( i < retList.size() ) {
                	
                	date = (Date)retList.get(i);
                	thisDate.setTime(date);
                
                	// Rows are sorted ascending by createTime, which lets a single forward index
                	// serve every window. Removing the order-by would make this count meaningless.
                	if (thisDate.before(fromTime)){
                			++logins;
                			//go all the way up to a date within the range
                			while(thisDate.before(fromTime) && ++i < retList.size() ) {
                				date = (Date)retList.get(i);
                				thisDate.setTime(date);
                				
                			}
                	}
                	// The window still advances when no row falls before it. That keeps
                	// periodCount counting every step, while i stays put until a later window
                	// overtakes the row.
                	fromTime.add(calField,timeValue);
                	++periodCount;
    	        }
                if (logger.isDebugEnabled()) {
                logger.debug("Total logins were: " + logins);
                logger.debug("Number of periods: " + periodCount);
                // This divides periods by logins, and when logins is 0 the float result is
                // Infinity rather than an exception. It is evaluated only while debug is on.
                logger.debug("Average logins per: " + ((float)periodCount/logins));
                }
                return logins;
            } else { return retList.size(); }

        } 
        catch (Exception e) 
        {
        	logger.error("Caught exception while attempting query: " + e.getMessage(), e);
            return -1;
        }
    }

    /**
     * * See {@link VCryptTrackerUser#getStatusList getStatusList}.
     */
    @Override
    public Integer[] getStatusList(Long deviceId, String locationId, int numAttempts) 
    {
        if (userId == null) 
        {
            logger.error("User Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
            return new Integer[0];
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        dbQuery.setQueryString("select userNodeLog.authStatus, userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog");

        // A zero or negative numAttempts returns every matching row. Otherwise the newest
        // numAttempts rows are returned, because the sort is descending.
        if (numAttempts > 0) 
        {
            dbQuery.setMaxRows (numAttempts);
        } 

        dbQuery.addOrderByDesc("userNodeLog.createTime");

        dbQuery.addCompare("userNodeLog.userId", 1, userId);

        if (loginId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding loginId comparison: " + loginId);
            }

            dbQuery.addCompare("userNodeLog.loginId", 1, loginId);
        }

        if (deviceId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding deviceId comparison");
            }

            dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        }

        if (locationId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding locationId comparison");
            }

            IPAddress ip = null;

            try 
            {
                ip = new IPAddress(locationId);
            } catch (Exception e) 
            {
                logger.error("Error converting ip address: " + e.getMessage());
            }

            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);
        }
        //Adding a check for this request date
        dbQuery.addCompare("userNodeLog.createTime", 8, trackerSession.getRequestDate());

        try 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);

            ArrayList list = new ArrayList();

            Object[] array;

            // Each row holds status and createTime. createTime is selected only for ordering, and
            // just the status is kept, newest first.
            for (Iterator it = retList.iterator(); it.hasNext(); ) 
            {
                
                array = (Object[])it.next();
                list.add(array[0]);
            }

            // This cast assumes every authStatus value is an Integer; any other type throws and
            // ends in the empty result.
            return (Integer[]) list.toArray(new Integer[list.size()]);
        } catch (Exception e) 
        {
            logger.error("Caught error during db query: " + e.getMessage(), e);
        }
        return new Integer[0];
    }

/*** Gets the count of number of times a status has occured for this user ***/

 int getStatusCount(Long deviceId, String locationId, Integer authStatus, Date fromDate, Date toDate, int logicalOp) 
 {
	

    if (userId == null) 
    {
        logger.error("User Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
        return 0;
    }

    AlvotoDBQuery dbQuery = new AlvotoDBQuery();

    // The count uses requestId, so rows with a null requestId may be left out depending on how the
    // database counts nulls.
    dbQuery.setQueryString("select count(userNodeLog.requestId) from VCryptTrackerUserNodeLog userNodeLog");

    dbQuery.addCompare("userNodeLog.userId", 1, userId);
    
    dbQuery.addCompare("userNodeLog.authStatus", logicalOp, authStatus);
    
    if (loginId != null) 
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Adding loginId comparison: " + loginId);
        }

        dbQuery.addCompare("userNodeLog.loginId", 1, loginId);
    }

    if (deviceId != null) 
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Adding deviceId comparison");
        }

        dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
    }

    if (locationId != null) 
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Adding locationId comparison");
        }

        IPAddress ip = null;

        try 
        {
            ip = new IPAddress(locationId);
        } catch (Exception e) 
        {
            logger.error("Error converting ip address: " + e.getMessage());
        }

        dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);
    }
    
    if (fromDate != null) 
    {
        dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
    }  
    
    if (toDate == null) 
    {
        toDate = trackerSession.getRequestDate(); 
    }
    dbQuery.addCompare("userNodeLog.createTime", 8, toDate);


    try 
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Executing database query");
        }
        List retList = dataAccessMgr.executeDBQuery(dbQuery);

        if (retList != null && !retList.isEmpty()) 
        {
            return ((Number) retList.get(0)).intValue();
        }

       

    } catch (Exception e) 
    {
        logger.error("Caught error during db query: " + e.getMessage(), e);
    }
    return 0;
}  

    /**
     * * See {@link VCryptTrackerUser#getStatusList getStatusList}.
     */
    @Override
    public Integer[] getStatusList(Long deviceId, String locationId, Date fromDate, Date toDate) 
    {
        if (userId == null) 
        {
            logger.error("User Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
            return new Integer[0];
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        dbQuery.setQueryString("select userNodeLog.authStatus, userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog");

        dbQuery.addOrderByDesc("userNodeLog.createTime");

        dbQuery.addCompare("userNodeLog.userId", 1, userId);

        if (loginId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding loginId comparison: " + loginId);
            }

            dbQuery.addCompare("userNodeLog.loginId", 1, loginId);
        }

        if (deviceId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding deviceId comparison");
            }

            dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        }

        if (locationId != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding locationId comparison");
            }

            IPAddress ip = null;

            try 
            {
                ip = new IPAddress(locationId);
            } 
            catch (Exception e) 
            {
                logger.error("Error converting ip address: " + e.getMessage());
            }

            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);
        }

        if (fromDate != null) 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding from date comparison: " + fromDate);
            }
            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        }
        
        if (toDate == null) 
        {
            toDate = trackerSession.getRequestDate(); 
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("Adding to date comparison: " + toDate);
        }
        dbQuery.addCompare("userNodeLog.createTime", 8, toDate);

        try 
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);

            if (retList == null) 
            {
                if (logger.isDebugEnabled()) {
                    logger.debug("Got null for return list");
                }
                return new Integer[0];
            }

            ArrayList list = new ArrayList();

            Object[] array;

            for (Iterator it = retList.iterator(); it.hasNext(); ) 
            {
                array = (Object[])it.next();
                list.add(array[0]);
            }

            return (Integer[]) list.toArray(new Integer[list.size()]);
        } 
        catch (Exception e) 
        {
            logger.error("Caught error during db query: " + trackerSession.getRequestId(), e);
        }
        return new Integer[0];
    }

	@Override
	public int getStatusCount(Long deviceId, String locationId,
			Integer status, int attempts) {
		if (logger.isDebugEnabled()) logger.debug("Entering method getStatusCount");
		Integer [] retList = getStatusList(deviceId, locationId, attempts);
		if (retList == null) { // nothing found, return 0
			if (logger.isDebugEnabled()) logger.debug("Got null for return list");
			return 0;
		}
		int count = 0;
		if (status != null) {
			if (logger.isDebugEnabled()) logger.debug("Making status comparisons");
			for (int i = 0; i < retList.length; i++) {
				if (status.compareTo(retList[i]) == 0) {
					if (logger.isDebugEnabled()) logger.debug("Found matching status");
					count++;
				}
			}
		}
		else {
			// A null status counts every status found in the window, not zero.
			count = retList.length;
		}
		
		if (logger.isDebugEnabled()) logger.debug("Returning count of: " + count);
		return count;
	}

	@Override
	public int getNotStatusCount(Long deviceId, String locationId,
			Integer status, int attempts) {
		if (logger.isDebugEnabled()) logger.debug("Entering method getNotStatusCount");
		Integer [] retList = getStatusList(deviceId, locationId, attempts);
		if (retList == null) { // nothing found, return 0
			if (logger.isDebugEnabled()) logger.debug("Got null for return list");
			return 0;
		}
		int count = 0;
		if (status != null) {
			if (logger.isDebugEnabled()) logger.debug("Making status comparisons");
			for (int i = 0; i < retList.length; i++) {
				if (status.compareTo(retList[i]) == 0) {
					if (logger.isDebugEnabled()) logger.debug("Found matching status");
					count++;
				}
			}
			// The result is total minus matches, e.g. 5 statuses with 2 matching gives 3.
			count = retList.length -  count; //Not status count
		}
		else {
			// With no status given, "not equal to status" counts nothing, while getStatusCount
			// counts every entry in that case.
			count = 0;
		}
		
		if (logger.isDebugEnabled()) logger.debug("Returning count of: " + count);
		return count;
	}

	@Override
	public int getStatusCount(Long deviceId, String locationId,
			Integer status, Date fromDate, Date toDate) {
		if (logger.isDebugEnabled()) logger.debug("Entering method getStatusCount");
		int result = this.getStatusCount(deviceId, locationId, status, fromDate, toDate, 1); 
		if (logger.isDebugEnabled()) logger.debug("Returning count of: " + result);		
		return result;
	}

	@Override
	public int getNotStatusCount(Long deviceId, String locationId,
			Integer status, Date fromDate, Date toDate) {
		if (logger.isDebugEnabled()) logger.debug("Entering method getStatusCount");
		// The last argument 2 selects the not-status count and 1 selects the status count in the
		// six-argument getStatusCount.
		int result = this.getStatusCount(deviceId, locationId, status, fromDate, toDate, 2); 
		if (logger.isDebugEnabled()) logger.debug("Returning count of: " + result);		
		return result;
	}

	@Override
	public int getStatusCount(Long deviceId, String locationId, Integer status,
							  int unitValue, int unitType) {
		int calField = TimeUnit.getCalendarField(unitType);
		// The window ends at the request time, not the current time, so rules replayed later see
		// the same window. For example, unitValue 3 with an hour unit covers the three hours
		// before the request.
		Date toDate = trackerSession.getRequestDate();
		GregorianCalendar fromDate = new GregorianCalendar();
		fromDate.setTime(toDate);
		// Subtracting through the calendar lets month and year units follow calendar lengths
		// instead of a fixed number of seconds.
		fromDate.add(calField, -unitValue);
		return this.getStatusCount(deviceId, locationId, status, fromDate.getTime(),
				toDate);
	}

	@Override
	public int getNotStatusCount(Long deviceId, String locationId, Integer status,
			  int unitValue, int unitType) {
		int calField = TimeUnit.getCalendarField(unitType);
		Date toDate = trackerSession.getRequestDate();
		GregorianCalendar fromDate = new GregorianCalendar();
		fromDate.setTime(toDate);
		fromDate.add(calField, -unitValue);
		
		return this.getNotStatusCount(deviceId, locationId, status, fromDate.getTime(),
				toDate);
		}

	@Override
	public boolean isInList(Long listId) {
		if (logger.isDebugEnabled()) {
			logger.debug("In isInList in VCryptTrackerUser");
		}
		try {
			// A list id of 0 or null is treated as "no list" and never matches.
			if (listId == null || listId == 0) {
				return false;
			}
			VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
			return (vtUser != null) && (VCryptCacheUtil.getInstance().isGroupIdInVTUser(vtUser, listId));
		}
		catch (Exception e) {
			logger.error("Error checking list", e);
			if (logger.isDebugEnabled()) {
				logger.debug("Returning default value");
			}
			return false;
		}
	}

	@Override
	public boolean isLoginInList(Long listId, Boolean defaultValue) {
		// The default is used when no valid list id is given or the database lookup fails;
		// unboxing throws if defaultValue is null.
		boolean retValue = defaultValue;
		if (listId != null && listId > 0) {
			try {
				VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
				retValue = ((vtUser != null) && isInList(vtUser.getLoginId(), listId));
			} catch (AlvotoDBException e) {
				logger.error("isLoginInList "+ trackerSession.getRequestId() + ", listId="+listId+ ",default="+ defaultValue, e);
			}
		}
		if (logger.isDebugEnabled()) { logger.debug("isLoginInList "+ trackerSession.getRequestId() + ", listId="+listId+", defaultValue="+ defaultValue+ ", retValue="+ retValue);}
		return retValue;
	}

	private boolean isInList(Object valueToCheck, Long listId) {
		if (listId == null || listId == 0 || valueToCheck == null) { // no enough data to check
			if (logger.isDebugEnabled()) { logger.debug("Not enough data to check, listId="+listId+" ,valueTocheck="+valueToCheck); }
			return false; 
		}
		try {
			ValueListUtil listUtil = ValueListUtil.getInstance();
			if (logger.isDebugEnabled()) { logger.debug("Checking whether " + valueToCheck + " is in list with id " + listId); }
			return listUtil.isValueInList(valueToCheck, true, listId);
		}
		catch (Exception e) {
			logger.error("Error checking list", e);
			logger.debug("Returning default value");
			return false;
		}
	}

	@Override
	public boolean isCountryFirstTimeAndInList(boolean isInList, Long listId)
			throws AlvotoException {
		VIPLocationMap ipMap = RuleCache.getInstance().getVIPLocationMap(
				trackerSession.getRequestId());
		// ipMap is dereferenced without a null check, so a request with no IP location map throws
		// here.
		Long countryId= ipMap.getCountryId();
		boolean inList = isInList(countryId, listId);
		if (logger.isDebugEnabled()) { logger.debug("Is country =" + countryId
				+ " in list =" + listId + " , result=" + inList); }
		// The first-time check runs only when the country's list membership equals the requested
		// isInList flag, so one method handles both "in list" and "not in list" rules.
		if ((isInList && inList ) || (!isInList && ! inList)) { // same as group
			boolean countryFirstTime = isCountryFirstTime(true);
			if (logger.isDebugEnabled()) logger.debug("First time country =" + countryFirstTime);
			return countryFirstTime;
		}
		else { // not matching group, return false
			if (logger.isDebugEnabled()) { logger.debug("Is country =" + countryId
					+ " in list =" + listId + ", result=" + inList + ", Failed group check, no first time check done"); }
			return false;
		}
	}

	@Override
	public int getClientTypeCount(Integer clientType, Integer withinMinutes) throws AlvotoException {
		if (logger.isDebugEnabled()) logger.debug("clientType=" + clientType +
				", withinMinutes=" + withinMinutes);
		// get from date
		Date fromDate = RulesUtil.getInstance().calculateFromDate(
				new Date(), withinMinutes, 3);
		int count = getCount(null, null, new Integer [] { clientType }, null, VCryptTrackerImpl.successAuthArray, fromDate, null);
		if (logger.isDebugEnabled()) logger.debug("clientType=" + clientType +
				", withinMinutes=" + withinMinutes + ", fromDate=" + fromDate + ", count=" + count);
		return count;
	}

	@Override
	public boolean compareLastLoginCity(String thisIP, int secondsElapsed) {
		return compareLastLoginLocation( thisIP, secondsElapsed, 0);
	}

	@Override
	public boolean compareLastLoginState(String thisIP, int secondsElapsed) {
		return compareLastLoginLocation( thisIP, secondsElapsed, 1);
	}

	@Override
	public boolean compareLastLoginCountry(String thisIP, int secondsElapsed) {
		return compareLastLoginLocation( thisIP, secondsElapsed, 2);
	}

	@Override
	public boolean isGroupInList(Long listId) {
		boolean retVal = false;
		try {
			if (listId != null && listId > 0) {
				// from vtuser get the group
				VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
				// vtUser is not null-checked, so a missing user throws a NullPointerException
				// here, which the AlvotoDBException handler does not catch.
				VTUserGroup  userGroup = ruleCache.getVTUserGroup(trackerSession.getRequestId(), vtUser.getGroupId());
				retVal = (userGroup != null) && ValueListUtil.getInstance().isValueInList(userGroup.getExtUserGroupId(), true, listId);
			}
		} catch (AlvotoDBException e) {
			logger.error("isGroupInList Error "+ trackerSession.getRequestId() + ", listId="+listId, e);			
		}
		if (logger.isDebugEnabled()) { logger.debug("isGroupInList Error "+ trackerSession.getRequestId() + ", listId="+listId + ", retVal="+ retVal);}		
		return retVal;
	}

	public boolean compareLastLoginLocation(String thisIP, int secondsElapsed, int locationIndex) {
		if (logger.isDebugEnabled()) { logger.debug("thisIP="+ thisIP +",secondsElapsed="+secondsElapsed);}
		if (thisIP == null) {
			return true; // pass if no IP address 
		}
		String lastIP = getLastLoginIP( secondsElapsed);
		if (lastIP == null) {
			return true; // pass if no previous ip
		}
		// Identical IPs skip both location lookups and count as the same location.
		if (lastIP.equals(thisIP)) { // same IP, it should be same Loc
			return true;
		}
		
		Long [] thisIds = getLocationIds(thisIP);
		Long [] lastIds = getLocationIds(lastIP);
		
		// If either IP cannot be mapped to location ids the check passes. The index picks one slot
		// of the id array: 0 city, 1 state, 2 country, as passed by the three wrappers.
		return (thisIds == null  || lastIds == null || thisIds[locationIndex].intValue() == lastIds[locationIndex].intValue());
	}

@Override
public boolean compareLastIp( int secondsElapsed,Boolean classC, Boolean defaultRetValue ) throws AlvotoDBException {
	if (logger.isDebugEnabled()) {
		logger.debug("compareLastClassC secondsElapsed="+secondsElapsed+", defaultRetValue="+defaultRetValue + ", classC="+ classC + ", requestId="+trackerSession.getRequestId());
	}
	// Unboxing throws if defaultRetValue or classC is null. The default is kept when either IP is
	// missing or the class C conversion fails.
	boolean retVal = defaultRetValue;	
	String lastIp = getLastLoginIP(secondsElapsed);
	String thisIp = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId()).getRemoteIPAddr();
	if (logger.isDebugEnabled()) {
		logger.debug("compareLastClassC lastIP="+lastIp+", thisIP="+thisIp+ ", requestId="+trackerSession.getRequestId());
	}
	if ((lastIp != null) && (thisIp != null) ) {
		if (classC) {
			try {
				// Both addresses are reduced to their network set before comparing, so two IPs in
				// the same class C range count as equal.
				thisIp = IPUtil.getSetAddress(thisIp);
				lastIp = IPUtil.getSetAddress(lastIp);
				retVal = lastIp.equals(thisIp);
			} catch (Exception e) {
				logger.error("ThisIp="+thisIp+", lastIp"+lastIp+", requestId="+ trackerSession.getRequestId(), e);
				
			}
		}
		else {
			retVal = thisIp.equals(lastIp);			
		}
	}
	logger.debug("compareLastClassC secondsElapsed="+secondsElapsed+", defaultRetValue="+defaultRetValue+", classC="+ classC + ", retVal="+retVal + ", requestId="+trackerSession.getRequestId());
	return retVal;
}

@Override
public boolean checkLastLoginStatus(Integer time, Integer timeUnit, Long ignoreLoginsWithStatusInGroup,   Long statusInGroup) {
	String funcName = "checkLastLoginStatus "+ trackerSession.getRequestId();
	boolean retValue = false;
	// A null status group always fails the check, while an empty or missing status list always
	// passes it.
	if (statusInGroup == null) {
		logger.error(funcName+", time="+time+", timeUnit="+timeUnit+ ",statusInGroup="+statusInGroup+", ignoreLoginsWithStatusInGroup="+ignoreLoginsWithStatusInGroup+", In group is null, returning "+ retValue );
		return retValue;
	}
	Date fromDate=null;
	Date toDate = trackerSession.getRequestDate();
	// When no time unit is given, unit code 4 is used.
	int timeUnitUsed = (timeUnit==null)?4:timeUnit;
	List statusList = null;
	List notInStatusList=null;
	Integer lastAuthStatus= null;
	try {
		statusList = ValueListUtil.getInstance().getListElementValuesList(statusInGroup);
		if (statusList == null || statusList.size() == 0) {
			// no values, always true
			retValue = true;
			logger.error(funcName+", time="+time+", timeUnit="+timeUnit+ ",statusInGroup="+statusInGroup+", ignoreLoginsWithStatusInGroup="+ignoreLoginsWithStatusInGroup+", statusList="+statusList+", Status List is Empty, returning "+retValue );
			return retValue;
		}
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select userNodeLog.authStatus, userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog");
		dbQuery.addCompare("userNodeLog.userId", 1, userId );
		// The current request is excluded so the lookup finds the login before this one.
		dbQuery.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId() );
		if (ignoreLoginsWithStatusInGroup != null) {
			notInStatusList  =  ValueListUtil.getInstance().getListElementValuesList(ignoreLoginsWithStatusInGroup);
			if ((notInStatusList != null) && (notInStatusList.size()>0)) {
				// Logins whose status is in the ignore group are filtered out before the newest
				// one is picked; an empty ignore group filters nothing.
				dbQuery.addInList("userNodeLog.authStatus", 12, notInStatusList);
			}			
		}
		if (time != null) {
			fromDate =  RulesUtil.getInstance().calculateFromDate(	toDate, time, timeUnitUsed);
			dbQuery.addCompare("userNodeLog.createTime", 9,	fromDate);
		}
		// Together with the descending order and one-row limit, this returns only the most recent
		// earlier login before the request time.
		dbQuery.addCompare("userNodeLog.createTime", 8,toDate);
		dbQuery.addOrderByDesc("userNodeLog.createTime");	
		dbQuery.setMaxRows(1);
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		if ((retList != null) && (!retList.isEmpty())) {
			Object[]  array = (Object[])retList.get(0);
			lastAuthStatus = (Integer) array[0];
			// Only the status of that single latest login is tested against the group; no matching
			// login leaves the result false.
			retValue = statusList.contains(lastAuthStatus);
		}	
	}
	catch (Exception e) {
		logger.error(funcName+", "+"time="+time+", timeUnit="+timeUnit+ ",statusInGroup="+statusInGroup+", ignoreLoginsWithStatusInGroup="+ignoreLoginsWithStatusInGroup+", statusList="+statusList+", notInStatusList="+notInStatusList+", fromDate="+fromDate+", toDate="+toDate+", lastAuthStatus="+lastAuthStatus+", retValue="+retValue,  e);
	}
	if (logger.isDebugEnabled()) { logger.debug(funcName+", "+"time="+time+", timeUnit="+timeUnit+ ",statusInGroup="+statusInGroup+", ignoreLoginsWithStatusInGroup="+ignoreLoginsWithStatusInGroup+", statusList="+statusList+", notInStatusList="+notInStatusList +", fromDate="+fromDate+", toDate="+toDate+", lastAuthStatus="+lastAuthStatus+", retValue="+retValue);}
	return retValue;
}

	@Override
	public Integer getLastLoginStatus( int secondsElapsed) {
		// Without a user id no history can be queried, so null is returned and the stack trace is
		// logged.
		if (userId == null) { // no user id found, can not determine anything
			logger.error("getLastLoginStatus, requestId="+ trackerSession.getRequestId()+", secs="+ secondsElapsed+", userId="+userId, new Throwable().fillInStackTrace() );
			return null;
		}
		if (logger.isDebugEnabled())
			logger.debug("In getLastLoginStatus");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select userNodeLog.authStatus, userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog");
		dbQuery.addCompare("userNodeLog.userId", 1, userId );
		dbQuery.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId() );
		Date toDate = trackerSession.getRequestDate();
		// A window of zero or less means no lower time bound, so the whole history before the
		// request is searched.
		if (secondsElapsed > 0) {
			if (logger.isDebugEnabled())
				logger.debug("Calculating date for past " + secondsElapsed + " seconds");
			Date fromDate = RulesUtil.getInstance().calculateFromDate(	toDate, secondsElapsed, 1);
			// get entries from the past within date
			dbQuery.addCompare("userNodeLog.createTime", 10,	fromDate);
		}
		dbQuery.addCompare("userNodeLog.createTime",
				8,
				toDate);
		dbQuery.addOrderByDesc("userNodeLog.createTime");
	
	
	dbQuery.setMaxRows(1);
	try {				
		if (logger.isDebugEnabled())
			logger.debug("Executing database query");
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.isEmpty()) {
			if (logger.isDebugEnabled()) logger.debug("Got null for return list");
			return null;
		}
		Object [] array = (Object [])retList.get(0);
		return (Integer) array[0];
	}
	catch (Exception e) {
		logger.error("Caught error during db query: " + e.getMessage(), e);
		return null;
	}
}

	@Override
	public String getLastLoginIP(int secondsElapsed) {
		VCryptTrackerUserNodeLog nodeLog = getLastLogin(secondsElapsed);
		return (nodeLog == null) ? null :nodeLog.getRemoteIPAddr();
	}

	@Override
	public String getLastLogin( int secondsElapsed, boolean isFromdifferentIp) {
		String funcName = "getLastLogin("+secondsElapsed+", "+isFromdifferentIp+")";
		if (logger.isDebugEnabled()) {
			logger.debug("Entering in "+funcName);
		}
		String retValue = null;
		String foundRequestId = getLastRequestIdFromdDb( secondsElapsed, false, isFromdifferentIp, true);
		if (foundRequestId != null) {
			retValue = foundRequestId;
			if (logger.isDebugEnabled()) {
				logger.debug(funcName+": found requestId= "+foundRequestId);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting, returning= "+retValue);
		}
		return retValue;
	}

	public VCryptTrackerUserNodeLog getLastLoginInternalUse( int secondsElapsed,
			boolean isFromdifferentIp, boolean checkSuccessOnly) {
		
		// Only the same-IP case goes through the cache; the different-IP case always queries the
		// database, since the cache key has no IP or success-only part.
		if (! isFromdifferentIp) {
			return getLastLogin(secondsElapsed);
		}
		// to be safe get from db, do not get from the cache
		return getLastLoginFromdDb( secondsElapsed, false, isFromdifferentIp, checkSuccessOnly);
	}

	@Override
	public VCryptTrackerUserNodeLog getLastLogin(int secondsElapsed) {
		// A window of zero or less never looks anything up and yields null, unlike
		// getLastLoginStatus, where it means no bound.
		if (secondsElapsed <=0) {
			return null;
		}
		VCryptTrackerUserNodeLog nodeLog = RuleCache.getInstance().getLastLogin(trackerSession.getRequestId(), secondsElapsed);	
		if (logger.isDebugEnabled()) {
			logger.debug("From cache " + trackerSession.getRequestId()+", secs="+ secondsElapsed+", login="+nodeLog);
		}
		if (nodeLog == null) { 
			nodeLog = getLastLoginFromdDb( secondsElapsed, false, false, true);
			if (logger.isDebugEnabled()) {
				logger.debug("From db " + trackerSession.getRequestId()+", secs="+ secondsElapsed+", login="+nodeLog);
			}
			// Caching a placeholder instead of null records that the lookup was already done and
			// found nothing, so the next call for the same request and window is answered from the
			// cache.
			RuleCache.getInstance().setLastLogin(trackerSession.getRequestId(), secondsElapsed, (nodeLog==null)?NULL_NODE_LOG:nodeLog);
		}
		else if (nodeLog.getRequestId().equals("1-NullRequest-1")) {
			nodeLog = null;
		}
		return nodeLog;
		
	}

	public VCryptTrackerUserNodeLog getLastLoginInternal( int secondsElapsed, boolean successOnly) {
		String funcName = "getLastLoginInternal(int, boolean):["+trackerSession.getRequestId()+"]" ;
		if (logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering"+", secondsElapsed=" +secondsElapsed+", successOnly="+ successOnly);
		}
		if (secondsElapsed <=0) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName+": Exiting, incorrect data, secondsElapsed="+ secondsElapsed+", returning null");
			}
			return null;
		}
		VCryptTrackerUserNodeLog nodeLog = RuleCache.getInstance().getLastLogin(trackerSession.getRequestId(), secondsElapsed);	
		if (nodeLog != null) {
			// Here a cached placeholder is detected by a null request id rather than by the id
			// string checked in getLastLogin, so both checks must stay in step with how
			// NULL_NODE_LOG is built.
			if (nodeLog.getRequestId() == null) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName+": NodeLog RequestID is null, noidelog from cache="+nodeLog);
				}
				nodeLog = null; // not found earlier
			}
			if (logger.isDebugEnabled()) {
				logger.debug(funcName+": Exiting, nodelog from cache="+nodeLog);
			}
			return nodeLog;
		}
		nodeLog = getLastLoginFromdDb( secondsElapsed, false, false, successOnly);
		if (logger.isDebugEnabled()) {
			logger.debug(funcName+", secs="+ secondsElapsed+", nodeLog="+nodeLog);
		}
		// Results are cached per request and window length regardless of successOnly, so a later
		// call with the other successOnly value for the same window gets this cached result.
		RuleCache.getInstance().setLastLogin(trackerSession.getRequestId(), secondsElapsed, (nodeLog==null)?NULL_NODE_LOG:nodeLog);
		if (logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting, All done returning nodeLog="+nodeLog);
		}
		
		return nodeLog;
		
	}

    // private helper method to get previous login information
    private VCryptTrackerUserNodeLog getLastLoginFromdDb(int secondsElapsed, boolean sameDevice, boolean differentIp, boolean checkSuccessOnly) {
        // Finds the user's most recent node log before the current request, optionally limited to
        // the same device, a different IP, successful auth statuses and a look-back window;
        // returns null when nothing matches or the query throws.
        final String funcName = "getLastLoginFromdDb(int, boolean, boolean, boolean):[" + trackerSession.getRequestId() + "]";

        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering" + ", secondsElapsed=" + secondsElapsed + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp + ", checkSuccessOnly=" + checkSuccessOnly);

        // No user id, no looking back
        if (userId == null) {
            // A null user id is logged with a stack trace so the caller can be traced, but the
            // rule sees only a null result and never an exception.
            logger.error(funcName + ", secs=" + secondsElapsed + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp + ", userId=" + userId, new Throwable().fillInStackTrace());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, returning null");
            }
            return null;
        }
        VCryptTrackerUserNodeLog nodeLog = null;
        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select userLog from VCryptTrackerUserNodeLog userLog");
            dbQuery.addCompare("userLog.userId", 1, userId);
            if (sameDevice) {
                // Reads the current request's own node log from the cache to learn its device; if
                // that entry is missing the null access is caught below and the method returns
                // null.
                VCryptTrackerUserNodeLog nl = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
                dbQuery.addCompare("userLog.nodeId", 1, nl.getNodeId());
            }
            if (differentIp) {
                String ipAddr = RuleCache.getInstance().getRemoteIPAddress(trackerSession.getRequestId());
                dbQuery.addCompare("userLog.remoteIPAddr", 2, new IPAddress(ipAddr));
            }

            // skip the current request
            dbQuery.addCompare("userLog.requestId", 2, trackerSession.getRequestId());

            // we are looking for successful logins only
            if (checkSuccessOnly && VCryptTrackerImpl.successAuthArray.length > 0) {
                // A single success status uses a plain equality compare and several use an IN
                // list; when no success statuses are configured the auth status filter is dropped
                // and every attempt counts.
                if (VCryptTrackerImpl.successAuthArray.length == 1)
                    dbQuery.addCompare("userLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                else
                    dbQuery.addInList("userLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
            }

            // setup the date stamp range
            Date toDate = trackerSession.getRequestDate();
            // A non-positive secondsElapsed means no lower bound, so the search goes back over the
            // user's whole history up to the request date.
            if (secondsElapsed > 0) {
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", Calculating date for past " + secondsElapsed + " seconds");
                // Unit 1 is the same unit isCountryFirstTime passes with seconds, so e.g. 3600
                // gives a window starting one hour before the request date.
                Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", fromDate=" + fromDate + ", toDate=" + toDate);
                dbQuery.addCompare("userLog.createTime", 10, fromDate);
            }
            dbQuery.addCompare("userLog.createTime", 8, toDate);

            // everything will be in descending order by date - take only first record
            dbQuery.addOrderByDesc("userLog.createTime");
            // Sorted newest first with one row, so the result is the latest matching log at or
            // before the request date.
            dbQuery.setMaxRows(1);

            // run query
            if (logger.isDebugEnabled())
                logger.debug(funcName + ", Executing database query");

            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            if (retList != null && !retList.isEmpty()) {
                nodeLog = (VCryptTrackerUserNodeLog) retList.get(0);
            }
        } catch (Exception e) {
            logger.error(funcName + " , secs=" + secondsElapsed + ", userId=" + userId + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp, e);
        }
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Exiting, secs=" + secondsElapsed + ", userId=" + userId + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp + ", ret=" + nodeLog);

        return nodeLog;
    }

    @Override
    public boolean compareLastDevice(Long deviceId, int secondsElapsed) {
        if (logger.isDebugEnabled())
            logger.debug("In compareLastDevice");

        // getLastLogin supplies the node log whose device id is compared.
        Long lastDevice = getLastLoginDevice(secondsElapsed);
        // With no earlier login in the window, or no device id supplied, the devices are treated
        // as different.
        if (lastDevice == null || deviceId == null) {
            logger.debug("Returning default value");
            return false;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Last device was: " + lastDevice);
            logger.debug("Current device is: " + deviceId);
        }        
        
        // Compared as primitive longs because comparing Long objects with == tests identity, not
        // value.
        return (deviceId.longValue() == lastDevice.longValue());
    }

    public Long getLastLoginDevice(int secondsElapsed) {
        VCryptTrackerUserNodeLog userNode = getLastLogin(secondsElapsed);
        return userNode == null ? null : userNode.getNodeId();
    }

    // private helper method to get requestID of previous login
    private String getLastRequestIdFromdDb(int secondsElapsed, boolean sameDevice, boolean differentIp, boolean checkSuccessOnly) {
        // Same filters as getLastLoginFromdDb but returns only the request id; a query error is
        // logged and yields null.
        final String funcName = "getLastRequestIdFromdDb(int, boolean, boolean, boolean):[" + trackerSession.getRequestId() + "]";

        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering" + ", secondsElapsed=" + secondsElapsed + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp + ", checkSuccessOnly=" + checkSuccessOnly);

        String retValue = null;

        // No user id, no looking back
        if (userId == null) {
            logger.error(funcName + ", secs=" + secondsElapsed + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp + ", userId=" + userId, new Throwable().fillInStackTrace());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, Nothing to do, returning: " + retValue);
            }
            return retValue;
        }
        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select userLog.requestId from VCryptTrackerUserNodeLog userLog");
            dbQuery.addCompare("userLog.userId", 1, userId);
            if (sameDevice) {
                // This path reads the cache through RuleCache.getInstance() rather than the
                // ruleCache field.
                VCryptTrackerUserNodeLog nl = RuleCache.getInstance().getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
                dbQuery.addCompare("userLog.nodeId", 1, nl.getNodeId());
            }
            if (differentIp) {
                String ipAddr = RuleCache.getInstance().getRemoteIPAddress(trackerSession.getRequestId());
                dbQuery.addCompare("userLog.remoteIPAddr", 2, new IPAddress(ipAddr));
            }
            if (checkSuccessOnly && VCryptTrackerImpl.successAuthArray.length > 0) {
                if (VCryptTrackerImpl.successAuthArray.length == 1)
                    dbQuery.addCompare("userLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                else
                    dbQuery.addInList("userLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
            }

            Date toDate = trackerSession.getRequestDate();
            if (secondsElapsed > 0) {
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", Calculating date for past " + secondsElapsed + " seconds");
                Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", fromDate=" + fromDate + ", toDate=" + toDate);
                dbQuery.addCompare("userLog.createTime", 10, fromDate);
            }
            dbQuery.addCompare("userLog.createTime", 8, toDate);
            dbQuery.addOrderByDesc("userLog.createTime");
            // Two rows are fetched because the window ends at the request date inclusive and the
            // current request may come back first; the loop below skips it and takes the next.
            dbQuery.setMaxRows(2);
            if (logger.isDebugEnabled())
                logger.debug(funcName + ", Executing database query=" + dbQuery);

            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            // A null or empty result gives size 0, so the loop is skipped and null is returned.
            int size = (retList != null && !retList.isEmpty()) ? retList.size() : 0;
            if (logger.isDebugEnabled())
                logger.debug(funcName + ", QueryResult size=" + size);

            // the current request may be in the set as well, skip it 
            for (int i=0; i<size; i++) {
                String localRequestId = (String) retList.get(i);
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", i= " + i + ", localRequestId= " + localRequestId);
                // The first non-empty request id that differs from the current one, compared
                // ignoring case, wins; if both rows are empty or the current request, null is
                // returned.
                if (! StringUtil.isEmpty(localRequestId) && !localRequestId.equalsIgnoreCase(trackerSession.getRequestId())) {
                    retValue = localRequestId;
                    break;
                }
            }
        } catch (Exception e) {
            logger.error(funcName + " , secs=" + secondsElapsed + ", userId=" + userId + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp, e);
        }
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Exiting, secs=" + secondsElapsed + ", userId=" + userId + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp + ", ret=" + retValue);

        return retValue;
    }

    /**
     * Returns the location ids for an IP; a lookup failure gives an empty array, not null, so
     * callers can iterate without a check.
     */
    private Long[] getLocationIds(String ipAddr) {
        if (logger.isDebugEnabled())
            logger.debug("In getLocationIds");

        Long[] retVal;

        if (logger.isDebugEnabled())
            logger.debug("Getting location ids for: " + ipAddr);

        try {
            retVal = locationAccess.getLocationIDsByIPAddress(ipAddr);
        } catch (Exception e) {
            logger.error("Caught error during db query: " + e.getMessage(), e);
            retVal = new Long[0];
            if (logger.isDebugEnabled()) {
                logger.debug("Sending default value");
            }
        }
        return retVal;
    }

    @Override
    public int getVCryptUserAuthMode() {
        // Returns -1 when the user is not in the request cache or the lookup fails, so -1 must not
        // be a real auth mode.
        try {
            VCryptUser vcryptUser = ruleCache.requestLevelGetVCryptUser(trackerSession.getRequestId());

            if (vcryptUser == null) {
                return -1;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("getVCryptUserAuthMode Request=" + trackerSession.getRequestId() + ", User Authmode=" + vcryptUser.getAuthMode());
            }
            return vcryptUser.getAuthMode();
        } catch (AlvotoDBException e) {
            logger.error("getVCryptUserAuthMode Error", e);
            return -1;
        }
    }

    @Override
    public boolean isIPFirstTime(boolean firstTime) {
        return isIPFirstTime(firstTime, null, null);
    }

    @Override
    public boolean isIPFirstTime(boolean firstTime, Integer time, Integer timeUnit) {
        // The firstTime flag chooses the sense of the answer: true asks "is this IP new?", false
        // asks "has it been seen?". Missing data, an empty result and any error all return
        // firstTime unchanged.
        IPAddress ipAddr = ruleCache.getRemoteIPAddressObj(trackerSession.getRequestId());
        if (logger.isDebugEnabled()) {
            logger.debug("isIPFirstTime() ipAddr=" + ipAddr + ", userId=" + userId + ", firstTime=" + firstTime);
        }

        // With no IP or user the IP cannot be checked, so the rule gets its default answer.
        if (ipAddr == null || userId == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("isIPFirstTime no data " + trackerSession.getRequestId() + ", ipAddr=" + ipAddr + ", firstTime=" + firstTime);
            }
            return firstTime;
        }

        try {
            AlvotoDBQuery query = new AlvotoDBQuery();

            query.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog");

            // Do not count this user request in determining whether this IP has been seen before
            query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
            // Check the userId value
            query.addCompare("userNodeLog.userId", 1, userId);
            // Check the IP Add value
            query.addCompare("userNodeLog.remoteIPAddr", 1, ipAddr);

            // only look at successful logins
            if (VCryptTrackerImpl.successAuthArray.length > 0) {
                if (VCryptTrackerImpl.successAuthArray.length == 1)
                    query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                else
                    query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
            }

            // look back in time only as far as prescribed 
            Date fromDate = null;
            Date toDate = trackerSession.getRequestDate();
            // An explicit window needs both time and unit; otherwise the configured look-back in
            // months is used, default 3.
            if (time != null && timeUnit != null) {
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
                // Both bounds are inclusive here, unlike the operator used for the lower bound in
                // the last-login queries.
                query.addCompare("userNodeLog.createTime", 9, fromDate);
            }
            else if (firstTimeLookBackMonths != null) {
                // yes, restrict to last 3 months by default (configurable)
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, firstTimeLookBackMonths.getValue(), 7);
                if (logger.isDebugEnabled()) {
                    logger.debug("isIPFirstTime look back restricted by config " + trackerSession.getRequestId() + ", firstTimeLookBackMonths=" + firstTimeLookBackMonths + ", fromDate=" + fromDate);
                }
                query.addCompare("userNodeLog.createTime", 9, fromDate);
            }
            query.addCompare("userNodeLog.createTime", 8, toDate);

            // A count query yields one row; the limit only guards the result size.
            query.setMaxRows(1);

            List retList = dataAccessMgr.executeDBQuery(query);

            if (logger.isDebugEnabled()) {
                logger.debug("isIPFirstTime " + trackerSession.getRequestId() + ", fromDate=" + fromDate + ", toDate=" + toDate + ", retList=" + retList);
            }
            if (retList == null || retList.size() == 0) {
                if (logger.isDebugEnabled()) {
                    logger.error("isIPFirstTime Got null for return list. ipAddr=" + ipAddr);
                }
                return firstTime;
            } else {
                // Any count above zero means the IP was seen in a successful login inside the
                // window, which flips the default answer.
                int returnVal = ((Number) retList.get(0)).intValue();

                if (returnVal == 0) {
                    return firstTime;
                } else {
                    return !firstTime;
                }
            }


        } catch (Throwable t) {
            logger.error("isIPFirstTime Error firstTime=" + firstTime, t);
            return firstTime;
        }
    }

    @Override
    public boolean isCityFirstTime(boolean firstTime) {
        return isCityFirstTime(firstTime, null, null);
    }

    @Override
    public boolean isCityFirstTime(boolean firstTime, Integer time, Integer timeUnit) {
        try {
            // City matching joins past logs to the location map on base IP address and compares
            // city ids; a missing city id in the current location gives the default.
            VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());

            if (logger.isDebugEnabled()) {
                logger.debug("isCityFirstTime() firstTime=" + firstTime + ", userId=" + userId + ", locMap=" + locMap);
            }

            if (userId == null || locMap == null || locMap.getCityId() == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("isCityFirstTime no data " + trackerSession.getRequestId() + ", locMap=" + locMap + ", firstTime=" + firstTime);
                }
                return firstTime;
            }

            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap");

            // Do not count the current request in calculations
            query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
            query.addCompare("userNodeLog.userId", 1, userId);

            // only look at successful logins
            if (VCryptTrackerImpl.successAuthArray.length > 0) {
                if (VCryptTrackerImpl.successAuthArray.length == 1)
                    query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                else
                    query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
            }
            // The join equates the map's range start with the log's base IP, so logs without a
            // base IP never match a city.
            query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
            query.addCompare("ipMap.cityId", 1, locMap.getCityId());

            Date fromDate = null;
            Date toDate = trackerSession.getRequestDate();
            if (time != null && timeUnit != null) {
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
                query.addCompare("userNodeLog.createTime", 9, fromDate);
            }
            else if (firstTimeLookBackMonths != null) {
                // by default, restrict look back to 3 months (config):
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, firstTimeLookBackMonths.getValue(), 7);
                if (logger.isDebugEnabled()) {
                    logger.debug("isCityFirstTime look back restricted by config " + trackerSession.getRequestId() + ", firstTimeLookBackMonths=" + firstTimeLookBackMonths + ", fromDate=" + fromDate);
                }
                query.addCompare("userNodeLog.createTime", 9, fromDate);
            }
            query.addCompare("userNodeLog.createTime", 8, toDate);

            query.setMaxRows(1);

            List retList = dataAccessMgr.executeDBQuery(query);

            if (logger.isDebugEnabled()) {
                logger.debug("isCityFirstTime " + trackerSession.getRequestId() + ", fromDate=" + fromDate + ", toDate=" + toDate + ", retList=" + retList);
            }
            if (retList == null || retList.size() == 0) {
                if (logger.isDebugEnabled()) {
                    logger.error("isCityFirstTime Got null for return list. locMap=" + locMap);
                }
                return firstTime;
            } else {
                int returnVal = ((Number) retList.get(0)).intValue();

                if (returnVal == 0) {
                    return firstTime;
                } else {
                    return !firstTime;
                }
            }


        } catch (Throwable t) {
            logger.error("isCityFirstTime Error firstTime=" + firstTime, t);
            return firstTime;
        }
    }

    @Override
    public boolean isStateFirstTime(boolean firstTime) {
        return isStateFirstTime(firstTime, null, null);
    }

    @Override
    public boolean isStateFirstTime(boolean firstTime, Integer time, Integer timeUnit) {        
        // Unlike the city and IP checks this one keeps a single result variable, so an empty
        // result or an error falls through to the final log and returns firstTime.
        boolean retValue = firstTime;
        try {
            VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());

            if (logger.isDebugEnabled()) {
                logger.debug("isStateFirstTime() firstTime=" + firstTime + ", userId=" + userId + ", locMap=" + locMap);
            }

            if (userId == null || locMap == null || locMap.getStateId() == null ) {
                if (logger.isDebugEnabled()) {
                    logger.debug("isStateFirstTime() Not enough data, " + 
                            "firstTime=" + firstTime +
                            ", userId=" + userId +
                            ", locMap=" + locMap +
                            ", retValue=" + retValue);
                }
                return retValue;
            }

            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap");

            // Do not count this request in the stats
            query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
            query.addCompare("userNodeLog.userId", 1, userId);

            // only look at successful logins
            if (VCryptTrackerImpl.successAuthArray.length > 0) {
                if (VCryptTrackerImpl.successAuthArray.length == 1)
                    query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                else
                    query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
            }
            // States are matched through the same base-IP join as cities, using the state id of
            // the current location.
            query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
            query.addCompare("ipMap.stateId", 1, locMap.getStateId());

            Date fromDate = null;
            Date toDate = trackerSession.getRequestDate();
            if (time != null && timeUnit != null) {
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
                query.addCompare("userNodeLog.createTime", 9, fromDate);
            }
            else if (firstTimeLookBackMonths != null) {
                // by default, restrict look back to 3 months (config):
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, firstTimeLookBackMonths.getValue(), 7);
                if (logger.isDebugEnabled()) {
                    logger.debug("isStateFirstTime look back restricted by config " + trackerSession.getRequestId() + ", firstTimeLookBackMonths=" + firstTimeLookBackMonths + ", fromDate=" + fromDate);
                }
                query.addCompare("userNodeLog.createTime", 9, fromDate);
            }
            query.addCompare("userNodeLog.createTime", 8, toDate);

            query.setMaxRows(1);

            List retList = dataAccessMgr.executeDBQuery(query);

            if (logger.isDebugEnabled()) {
                logger.debug("isStateFirstTime " + trackerSession.getRequestId() + ", fromDate=" + fromDate + ", toDate=" + toDate + ", retList=" + retList);
            }
            if (retList == null || retList.size() == 0) {
                if (logger.isDebugEnabled()) {
                    logger.error("isStateFirstTime Got null for return list. locMap=" + locMap);
                }
                // keep initialized value
            } else {
                int returnVal = ((Number) retList.get(0)).intValue();

                if (returnVal == 0) {
                    retValue = firstTime;
                } else {
                    retValue = !firstTime;
                }
            }


        } catch (Throwable t) {
            logger.error("isStateFirstTime Error firstTime=" + firstTime, t);
        }

        if (logger.isDebugEnabled())
            logger.debug("isStateFirstTime() firstTime=" + firstTime + ", userId=" + userId + ", retValue=" + retValue);
        return retValue;
    }

    @Override
    public boolean isCountryFirstTime(boolean firstTime) {
        // A zero time with unit 1 is passed instead of nulls, so no fallback to the configured
        // month look-back happens here.
        return isCountryFirstTime(firstTime, new Integer(0), new Integer(1));
    }

    @Override
    public boolean isCountryFirstTime(boolean firstTime, Integer time, Integer timeUnit) {
        // Counts successful logins from the current country with a threshold of 0 and a default of
        // false, so an error or missing data reads as no prior login.
        boolean hasLogin = checkCountryStatusCount(new Integer(0), Boolean.TRUE, Boolean.FALSE, time, timeUnit);            
        // Equivalent to firstTime != hasLogin: true means a new country when firstTime is set, or
        // a known one when it is not.
        return (firstTime && !hasLogin) || (!firstTime && hasLogin);


    }

    @Override
    public boolean checkCountryFailureCount(Integer count, Integer secondsElapsed, Boolean defRetValue) {
        // Failed attempts, not successes, are counted over the last secondsElapsed seconds;
        // defRetValue is returned when the check cannot be made.
        return checkCountryStatusCount(count, Boolean.FALSE, defRetValue, secondsElapsed, new Integer(1));
    }

	/*
	 * Checks if more than X authentications for user from the current request's country.
	 * @param count the count of authentications
	 * @param success whether successful or unsuccessful authentications are counted
	 * @param defRetValue return value incase of error.
	 * @param time the time interval to look back, ignored if null or not positive
	 * @param timeUnit the unit of the time interval
	 * @return true if the number of matching authentications is greater than count
	 */
	private boolean checkCountryStatusCount(Integer count, Boolean success,
			Boolean defRetValue, Integer time, Integer timeUnit) {
		String funcName = "checkCountryStatusCount(Integer, Boolean, Boolean, int):[" + trackerSession.getRequestId() + "]";
		if (logger.isDebugEnabled())
			logger.debug(funcName + ", Entering, count=" + count + ", success=" +
					success + ", defRetValue=" + defRetValue + ", time=" + time + ", timeUnit=" + timeUnit);
		// A null defRetValue counts as false; this value is returned unchanged on missing data, an
		// empty result or any Throwable.
		boolean returnValue = (defRetValue != null) && defRetValue;
		boolean checkSuccess = (success != null) && success;
		if (logger.isDebugEnabled())
			logger.debug(funcName + ", returnValue=" + returnValue + ", checkSuccess=" + checkSuccess);
		try {
			   
			VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
			if (logger.isDebugEnabled())
				logger.debug(funcName + " Got locMap: count=" + count + ", userId=" + userId + ", success=" + success + ", locMap=" + locMap);
			// Without a user, a resolved country for the current request or a threshold there is
			// nothing to compare, so the default is returned rather than querying.
			if (userId == null || locMap == null || locMap.getCountryId() == null || count == null) {
				if (logger.isDebugEnabled())
					logger.debug(funcName + ": Exiting, wrong data, returning=" + returnValue);
				return returnValue;
			}
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap"); 
			// Operator code 2 is used against the current request id so the request being
			// evaluated is left out of its own history count.
			query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
			query.addCompare("userNodeLog.userId", 1, userId);
			// An empty successAuthArray adds no status filter, so every authentication status is
			// counted whatever success says.
			if (VCryptTrackerImpl.successAuthArray.length > 0) {
				// With a single success status a plain compare is used; with several, an IN or NOT
				// IN list over successAuthList is used instead, with checkSuccess choosing the
				// inclusive or the exclusive form.
				if (VCryptTrackerImpl.successAuthArray.length == 1) {
					if (checkSuccess) {
						query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
					} else {
						query.addCompare("userNodeLog.authStatus", 2, VCryptTrackerImpl.successAuthArray[0]);
					}
				} else {
					if (checkSuccess) {
						query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
					} else {
						query.addInList("userNodeLog.authStatus", 12, VCryptTrackerImpl.successAuthList);				
					}
				}
			}
			// The location table is joined on the log's base IP address matching ipMap.fromIPAddr,
			// so only log rows whose base address appears as a range start in the map are counted.
			query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
			query.addCompare("ipMap.countryId", 1, locMap.getCountryId());
			Date toDate = trackerSession.getRequestDate();
			// A null or non-positive time leaves the window open at the start, so all history up
			// to the request date is counted; timeUnit is only read inside this branch.
			if (time != null && time.intValue() > 0) {
		        Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
				query.addCompare("userNodeLog.createTime", 10, fromDate);
			}
			// The upper bound is the request date rather than the current clock, so the window
			// stays anchored to the request being evaluated.
			query.addCompare("userNodeLog.createTime", 8, toDate);
			// The count is capped at count+1 rows, which is enough to decide "greater than count"
			// without scanning every match; for count=3, up to 4 rows are considered and 4 > 3
			// yields true.
			query.setMaxRows(count.intValue() + 1);
			List retList = dataAccessMgr.executeDBQuery(query);
			if (retList != null && retList.size() != 0) {
				// The query returns a single aggregate row, and its first element holds the count
				// as a Number.
				int queryResultCount = ((Number) retList.get(0)).intValue();
				returnValue = queryResultCount > count.intValue();
				if (logger.isDebugEnabled())
					logger.debug(funcName + ": queryResultCount=" + queryResultCount + ", count=" + count + ", returnValue=" + returnValue);
			} else {
				if (logger.isDebugEnabled()) 
	    			logger.error(funcName + ", Got null for return list. locMap=" + locMap);	    			    		
			}
			if (logger.isDebugEnabled()) 
				logger.debug(funcName + ": Done query execute, count=" + count + 
						",retList=" + retList + ",success=" + success + ",retValue=" + defRetValue + ", finalResult=" + returnValue);
		} catch (Throwable t) {
    		logger.error(funcName + ": Got Exception t=" + t.getMessage(), t);
		}
		if (logger.isDebugEnabled()) 
			logger.debug(funcName + ": Exiting, All Done, returning=" + returnValue);
		return returnValue;
	}

    /**
     * Returns whether or not the given user already has used the given type of location before.
     * 
     * Geolocation type is one of:
     *   cityId
     *   stateId
     *   countryId
     *   ipRoutingType
     *   metro
     *   isp
     *   connectionType
     *   topLevelDomain
     *   secondLevelDomain
     *   asn
     *   carrier
     *   
     * @param geoLocationType is the type of location to check (ipRoutingType, metro, isp, connectionType, etc)
     * @param time - is the time value that specifies a time interval (eg, 3 days)
     * @param timeUnit - is the unit of time for the time interval (eg, days)
     * @param minRecordsNeeded - is the minimum number of records that must exist in the time interval to make this
     * check valid.  if minRecordsNeeded is 1, then at least one record must be found to do a check.
     * @return true if the user already HAS used a location before that matches the value for the given geoLocationType
     * and false if the user has NOT used a location that matches the given type.
     */
    @Override
    public boolean hasUsedLocation(Integer geoLocationType, Integer time, Integer timeUnit, Integer minRecordsNeeded) {
        if (logger.isDebugEnabled())
            logger.debug("hasUsedLocation geoLocationType=" + geoLocationType + ", time=" + time  + ", timeUnit=" + timeUnit + " min Needed=" + minRecordsNeeded.intValue());
        
        boolean retValue = false;
        // Both Integers are unboxed here, so a null minRecordsNeeded or timeUnit throws before the
        // try block; the debug line above also unboxes minRecordsNeeded when debug is on.
        int minRequired = minRecordsNeeded;
        int timeUnitType = timeUnit;
        // A zero or negative time unit is rejected up front, and the method reports that the
        // location was not used.
        if (timeUnitType <= 0) {
        	logger.error("Invalid time unit, geoLocationType=" + geoLocationType + ", time=" + time  + ", timeUnit=" + timeUnit + " min Needed=" + minRecordsNeeded.intValue(), new Exception().fillInStackTrace());
            return retValue;
        }
        UserDefEnumElement geoLocationTypeElement = null;
        try {
            geoLocationTypeElement = LOCATION_IP_MAP_ATTRIB_ENUM.getElement(geoLocationType.intValue());
            if (geoLocationTypeElement == null) {
            	logger.error("Invalid location type = " + geoLocationType, new Exception().fillInStackTrace());
            } else {
                String dbAttrib = geoLocationTypeElement.getProperty("dbcolumn");
                VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
                // The current value must come from the same column that getLocationList selects,
                // otherwise contains() can never match.
                Object id = getLocationIdByEnum(dbAttrib, locMap);
                if (id != null) {
                    List list = getLocationList(dbAttrib, time, timeUnit);
                    if (list != null && !list.isEmpty()) {
                        // When fewer distinct values than minRequired exist, the history is
                        // treated as too thin to judge, and the method returns false rather than
                        // "not used".
                        if (list.size() < minRequired) {
                            logger.debug("Not enough data for check, number of records=" + list.size() + ", geoLocationType=" + geoLocationType  + ", time=" + time  + ", timeUnit=" + timeUnit + " min Needed=" + minRequired);
                        }
                        else {
                            // The result is true only when the current request's value is among
                            // the distinct values seen in the window.
                            retValue = list.contains(id);
                        }
                    } else {
                        // list.size() is read here even though list may be null; the catch below
                        // turns any resulting exception into a false result.
                        logger.debug("No data for check, number of records=" + list.size() + ", geoLocationType=" + geoLocationType  + ", time=" + time  + ", timeUnit=" + timeUnit + " min Needed=" + minRequired);
                    }
                }
            }
        } catch(Exception e) {
            logger.error("hasUsedLocation geoLocationType=" + geoLocationType + 
            		", time=" + time  + ", timeUnit=" + timeUnit + 
            		", geoLocationTypeElement =" + geoLocationTypeElement + " min Needed=" + minRequired, e);
        }
        if (logger.isDebugEnabled())
            logger.debug("hasUsedLocation geoLocationType=" + geoLocationType + 
            		", time=" + time  + ", timeUnit=" + timeUnit + 
            		", geoLocationTypeElement =" + geoLocationTypeElement + " min Needed=" + minRequired + 
            		", retValue=" + retValue);
        return retValue;
    }

    /**
     * Returns the current request's location value for the given location attribute column.
     * 
     * Supported columns:
     *   cityId
     *   stateId
     *   countryId
     *   ipRoutingType
     *   metro
     *   isp
     *   connectionType
     *   topLevelDomain
     *   secondLevelDomain
     *   asn
     *   carrier
     * 
     * @param dbAttrib is the column name for the location type
     * @param locMap is the table that contains the user's location attributes
     * for the current request... the columns returned dynamically by getLocationList must correspond to the columns as obtained
     * here... both must pull the attribute from the same column to be equal!
     * @return the location given by the current request for the given location attribute column, or null
     * if dbAttrib or locMap is null
     * @throws Exception if the location attribute is not supported
     */
    private static Object getLocationIdByEnum(String dbAttrib, VIPLocationMap locMap) throws Exception {
        // A null column or null location map yields null, which callers treat as "nothing to
        // check".
        if (dbAttrib == null || locMap == null)
            return null;
        Object id = null;
        if (dbAttrib.equals("cityId"))
            id = locMap.getCityId();
        else if (dbAttrib.equals("stateId"))
            id = locMap.getStateId();
        else if (dbAttrib.equals("countryId"))
            id = locMap.getCountryId();
        else if (dbAttrib.equals("ipRoutingType"))
            id = locMap.getIpRoutingType();
        else if (dbAttrib.equals("metro"))
            id = locMap.getMetroId();
        else if (dbAttrib.equals("isp"))
            id = locMap.getIspId();
        else if (dbAttrib.equals("connectionType"))
            id = locMap.getConnectionType();
        else if (dbAttrib.equals("topLevelDomain"))
            id = locMap.getTopLevelDomain();
        else if (dbAttrib.equals("secondLevelDomain"))
            id = locMap.getSecondLevelDomain();
        else if (dbAttrib.equals("asn"))
            id = locMap.getAsn();
        else if (dbAttrib.equals("carrier"))
            id = locMap.getCarrier();
        else
            throw new Exception("dbAttrib " + dbAttrib + " Not supported.");
        return id;
    }

    /**
     * Returns true if the current request's location is new for the user and the user has already
     * used at least maxCount distinct locations of the given type in the given number of seconds.
     */
    @Override
    public boolean hasMoreLocations(Integer geoLocationType, Integer maxCount, Integer seconds) {
        if (logger.isDebugEnabled())
            logger.debug("hasMore geoLocationType=" + geoLocationType + ", maxCount=" + maxCount  + ", seconds=" + seconds);
        UserDefEnumElement geoLocationTypeElement = null;
        boolean retValue = false;
        try {
            geoLocationTypeElement = LOCATION_IP_MAP_ATTRIB_ENUM.getElement(geoLocationType.intValue());
            if (geoLocationTypeElement == null) {
            	logger.error("Invalid location type = " + geoLocationType, new Exception().fillInStackTrace());
            } else {
                String dbAttrib = geoLocationTypeElement.getProperty("dbcolumn");
                VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
                // A null current value leaves the result false, because a missing attribute cannot
                // be counted as new.
                Object id = getLocationIdByEnum(dbAttrib, locMap);
                if (id != null) {
                    // The time unit is fixed at 1 here; per this method's contract, seconds is
                    // read as a count of seconds.
                    List list = getLocationList(dbAttrib, seconds, 1);
                    if (list != null && !list.isEmpty()) {
                        // Only a location not already in the history can trigger; with maxCount=3
                        // and three distinct prior values, a fourth new value yields true.
                        if (!list.contains(id)) {
                            retValue = list.size() >= maxCount.intValue();
                        } else {
                            if (logger.isDebugEnabled())
                                logger.debug("Previously used location attribute " + dbAttrib);
                        }
                    }
                }
            }
        } catch(Exception e) {
            logger.error("hasMore geoLocationType=" + geoLocationType + ", maxCount=" + maxCount  + ", seconds=" + seconds +
                ", geoLocationTypeElement =" + geoLocationTypeElement, e);
        }
        if (logger.isDebugEnabled())
            logger.debug("hasMore geoLocationType=" + geoLocationType + ", maxCount=" + maxCount  + ", seconds=" + seconds +
                ", geoLocationTypeElement =" + geoLocationTypeElement + ", retValue=" + retValue);
        return retValue;
    }

	/**
	 * Returns the list of unique locations (using the given location attribute) since the given time.
	 * 
	 * @param dbAttribute is the database column for a specific location type
	 * @param time - a number that specifies a time interval (eg, 3 days)
	 * @param timeUnit - the time units for the time interval (eg, days)
	 * @return the list of unique values for the given location attribute column
	 */
    private List getLocationList(String dbAttribute, Integer time, int timeUnit) {
        List retList = null;
        try {
        	if (logger.isDebugEnabled())
        		logger.debug("getLocationList time=" + time  + ", timeUnit=" + timeUnit + ", userId=" + userId);
            // A zero time returns an empty list without querying, and a null time throws inside
            // the try and also yields an empty list; a null userId likewise yields an empty list.
            if (userId != null && time.intValue() != 0) {
                AlvotoDBQuery query = new AlvotoDBQuery();
                // dbAttribute is concatenated straight into the select, so it must be one of the
                // columns that getLocationIdByEnum accepts.
                query.setQueryString("select distinct ipMap." + dbAttribute + " from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap");
                query.addCompare("userNodeLog.userId", 1, userId);
                query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
                // Unlike checkCountryStatusCount, only successful statuses are ever included here;
                // an empty successAuthArray applies no status filter at all.
                if (VCryptTrackerImpl.successAuthArray.length > 0) {
                    if (VCryptTrackerImpl.successAuthArray.length == 1)
                    	query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                    else
                        query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
                }
                query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
                if (logger.isDebugEnabled())
                	logger.debug("Calculating date for past " + time + " " + timeUnit);
                Date toDate = trackerSession.getRequestDate();
                Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit);
                query.addCompare("userNodeLog.createTime", 10, fromDate);
    			query.addCompare("userNodeLog.createTime", 8, toDate);
                retList = dataAccessMgr.executeDBQuery(query);
            } else {
                // Every failure path yields the shared immutable empty list, so callers must not
                // add to the returned list.
                retList = Collections.EMPTY_LIST;
            }
        } catch (Throwable t) {
            logger.error("getLocationList dbAttribute=" + dbAttribute + ", time=" + time  + ", timeUnit=" + timeUnit, t);
            retList = Collections.EMPTY_LIST;
        }
        return retList;
    }

    /**
     * Returns whether or not the user accesses the site using an ISP for the first time.
     * 
	 * @param firstTime indicates whether this is the first time for purposes of the rule... if this is true
	 * and there are no previous records for the location then true is returned
     * @return true if this is the first time the user has accessed the site using its ISP or false if the user
     * has accessed the site before from the same ISP as the current request
     */
	@Override
	public boolean isISPFirstTime(boolean firstTime) {
		return isISPFirstTime(firstTime, null, null);
	}

    /**
     * Returns whether or not the user accesses the site using an ISP for the first time.
     * 
	 * @param firstTime indicates whether this is the first time for purposes of the rule... if this is true
	 * and there are no previous records for the location then true is returned
	 * @param time a number that specifies a time interval (eg, 3 days)
	 * @param timeUnit the units of time for the time interval (eg, days)
     * @return true if the user has not accessed the site before using the ISP in the time interval
     * or false if the user has accessed the site before using the ISP in the time interval
     */
    @Override
    public boolean isISPFirstTime(boolean firstTime, Integer time, Integer timeUnit) {
        // firstTime is what the method returns when there is no prior matching record or when it
        // cannot decide; the opposite value is returned when history exists.
        boolean retValue = firstTime;
        Date fromDate = null;
        try {
            VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
            if (logger.isDebugEnabled())
            	logger.debug("isIspFirstTime() firstTime=" + firstTime + ", userId=" + userId + ", locMap=" + locMap);
            if (userId == null || locMap == null || locMap.getIspId() == null) {
                retValue = firstTime;
            } else {
                AlvotoDBQuery query = new AlvotoDBQuery();
                query.setQueryString("select  count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap"); 
                query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
                query.addCompare("userNodeLog.userId", 1, userId);
                if (VCryptTrackerImpl.successAuthArray.length > 0) {
                    if (VCryptTrackerImpl.successAuthArray.length == 1)
                        query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                    else
                        query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
                }
                query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
                query.addCompare("ipMap.ispId", 1, locMap.getIspId());
    			Date toDate = trackerSession.getRequestDate();
    			// An explicit time and timeUnit take priority; otherwise the window falls back to
    			// firstTimeLookBackMonths, which is passed with unit code 7.
    			if (time != null && timeUnit != null) {
    				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
    				// The lower bound uses comparison code 9, while checkCountryStatusCount uses
    				// 10 for the same kind of bound.
    				query.addCompare("userNodeLog.createTime", 9, fromDate);
                } else if (firstTimeLookBackMonths != null) {
    				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, firstTimeLookBackMonths.getValue(), 7);
					if (logger.isDebugEnabled())
						logger.debug("isISPFirstTime look back restricted by config " + trackerSession.getRequestId() + ", firstTimeLookBackMonths=" + firstTimeLookBackMonths + ", fromDate=" + fromDate);
					query.addCompare("userNodeLog.createTime", 9, fromDate);
				}
                query.addCompare("userNodeLog.createTime", 8, trackerSession.getRequestDate());
                // Only one row is needed, because the count query returns a single aggregate row.
                query.setMaxRows(1);
                List retList = dataAccessMgr.executeDBQuery(query);
                if (retList == null || retList.size() == 0) {
                    if (logger.isDebugEnabled()) 
                        logger.error("isIspFirstTime() Got null for return list. locMap=" + locMap);
                    return firstTime;
                }
                int returnVal = ((Number)retList.get(0)).intValue();
                // Zero prior requests from this ISP means first use, so firstTime is returned; any
                // non-zero count returns its negation.
                if (returnVal == 0)
                    retValue = firstTime;
                else
                    retValue = !firstTime;
            }
        } catch (Throwable t) {
            logger.error("Error firstTime=" + firstTime, t);
            retValue = firstTime;
        }
        return retValue;
    }

	/**
	 * Returns whether or not the user accesses the site using a carrier (mobile access provider) for the first time
	 * 
	 * @param firstTime returned if the user has not access the service using the current carrier before
	 * @return true if this is the first time the user has accessed the site using its carrier or false if not
	 */
	@Override
	public boolean isCarrierFirstTime(boolean firstTime) {
		return isCarrierFirstTime(firstTime, null, null);
	}

	/**
	 * Returns whether or not the user accesses the site using a carrier (mobile access provider) for the first time
	 * 
	 * @param firstTime returned if the user has not access the service using the current carrier before
	 * @param time last access before the given time interval
	 * @param timeUnit used with time
	 * @return true if this is the first time the user has accessed the site using its carrier or false if not
	 */
	@Override
	public boolean isCarrierFirstTime(boolean firstTime, Integer time, Integer timeUnit) {
		Date fromDate = null;
		if (logger.isDebugEnabled())
			logger.debug("isCarrierFirstTime(). firstTime=" + firstTime);
		try {
			VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
			// An empty carrier string is treated like a missing one, so the caller's firstTime
			// value is returned without querying.
			if (userId == null || locMap == null || StringUtil.isEmpty(locMap.getCarrier())) {
				return firstTime;
			}
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap"); 
			query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
			query.addCompare("userNodeLog.userId", 1, userId);
			if (VCryptTrackerImpl.successAuthArray.length > 0) {
				if (VCryptTrackerImpl.successAuthArray.length == 1)
					query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
				else
					query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
			}
			query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
			query.addCompare("ipMap.carrier", 1, locMap.getCarrier());
			Date toDate = trackerSession.getRequestDate();
			// The window rules match isISPFirstTime: an explicit time and timeUnit pair, or else
			// the configured lookback in months.
			if (time != null && timeUnit != null) {
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
				query.addCompare("userNodeLog.createTime", 9, fromDate);
			} else if (firstTimeLookBackMonths != null) {
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, firstTimeLookBackMonths.getValue(), 7);
				if (logger.isDebugEnabled())
					logger.debug("isCarrierFirstTime look back restricted by config " + trackerSession.getRequestId() + ", firstTimeLookBackMonths=" + firstTimeLookBackMonths + ", fromDate=" + fromDate);
				query.addCompare("userNodeLog.createTime", 9, fromDate);
			}
			query.addCompare("userNodeLog.createTime", 8, toDate);
			query.setMaxRows(1);
			List retList = dataAccessMgr.executeDBQuery(query);
			if (retList == null || retList.size() == 0) {
				if (logger.isDebugEnabled()) 
					logger.error("isCarrierFirstTime() Got null for return list. locMap=" + locMap);
				return firstTime;
			}
			// The count is reduced to zero versus non-zero; with firstTime=true, any earlier use
			// of the carrier returns false.
			int returnVal = ((Number)retList.get(0)).intValue();
			if (returnVal == 0) {
				return firstTime;
			} else {
				return !firstTime;
			}
			
		} catch (Throwable t) {
			logger.error("Error firstTime=" + firstTime, t);
			return firstTime;
		}
	}

	/**
	 * Returns whether or not the user accesses the site using a ASN (Autonomous System Number) for the first time
	 * 
	 * @param firstTime returned if the user has not access the service using the current ASN before
	 * @return true if this is the first time the user has accessed the site using its ASN or false if not
	 */
	@Override
	public boolean isASNFirstTime(boolean firstTime) {
		return isASNFirstTime(firstTime, null, null);
	}

	/**
	 * Returns whether or not the user accesses the site using a ASN (Autonomous System Number) for the first time
	 * 
	 * @param firstTime returned if the user has not access the service using the current ASN before
	 * @param time access before the given time interval
	 * @param timeUnit used with time
	 * @return true if this is the first time the user has accessed the site using its ASN or false if not
	 */
	@Override
	public boolean isASNFirstTime(boolean firstTime, Integer time, Integer timeUnit) {
		Date fromDate = null;
		if (logger.isDebugEnabled())
			logger.debug("isASNFirstTime(). firstTime=" + firstTime);
		try {
			VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
			// A missing or empty ASN skips the query and returns firstTime, in the same way as the
			// carrier check.
			if (userId == null || locMap == null || StringUtil.isEmpty(locMap.getAsn())) {
				return firstTime;
			}
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap"); 
			query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
			query.addCompare("userNodeLog.userId", 1, userId);
			if (VCryptTrackerImpl.successAuthArray.length > 0) {
				if (VCryptTrackerImpl.successAuthArray.length == 1)
					query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
				else
					query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
			}
			query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
			query.addCompare("ipMap.asn", 1, locMap.getAsn());
			Date toDate = trackerSession.getRequestDate();
			if (time != null && timeUnit != null) {
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
				query.addCompare("userNodeLog.createTime", 9, fromDate);
			} else if (firstTimeLookBackMonths != null) {
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, firstTimeLookBackMonths.getValue(), 7);
				if (logger.isDebugEnabled())
					logger.debug("isASNFirstTime look back restricted by config " + trackerSession.getRequestId() + ", firstTimeLookBackMonths=" + firstTimeLookBackMonths + ", fromDate=" + fromDate);
				query.addCompare("userNodeLog.createTime", 9, fromDate);
			}
			query.addCompare("userNodeLog.createTime", 8, toDate);
			query.setMaxRows(1);
			List retList = dataAccessMgr.executeDBQuery(query);
			if (retList == null || retList.size() == 0) {
				if (logger.isDebugEnabled()) 
					logger.error("isASNFirstTime() Got null for return list. locMap=" + locMap);
				return firstTime;
			}
			// Zero earlier requests from the ASN in the window returns firstTime, and any other
			// count returns its negation.
			int returnVal = ((Number)retList.get(0)).intValue();
			if (returnVal == 0) {
				return firstTime;
			} else {
				return !firstTime;
			}
			
		} catch (Throwable t) {
			logger.error("Error firstTime=" + firstTime, t);
			return firstTime;
		}
	}

    /**
	 * Returns the number of countries the user has logged in from
	 * @param secondsElapsed the time interval in seconds
	 * @param authStatus the authentication status to count
	 * @return the number of countries
	 */
	@Override
	public int getUserCountries(Integer secondsElapsed, Integer authStatus) {
		// Countries are counted through the generic per-column location count, using countryId as
		// the column.
		int locationCount = getUserLocations("countryId", secondsElapsed, authStatus);
		if (logger.isDebugEnabled())
			logger.debug("getUserCountries " + trackerSession.getRequestId() + ", authStatus=" + authStatus +", locationCount=" + locationCount);
		return locationCount;
	}

	/*
	 * Counts user locations and actions, and measures distance and speed between
	 * the current login and the last valid login.
	 */

	// {{ ********************************************************************************
	// Location counting
	@Override
	public int getUserStates(Integer secondsElapsed, Integer authStatus) {
		int locationCount = getUserLocations("stateId", secondsElapsed, authStatus);
		if (logger.isDebugEnabled()) {
			logger.debug("getUserStates " + trackerSession.getRequestId() + ", authStatus=" +authStatus + ", locationCount=" + locationCount);
		}		
		
		return locationCount;
	}

	@Override
	public int getUserCities(Integer secondsElapsed, Integer authStatus) {
		int locationCount = getUserLocations("cityId", secondsElapsed, authStatus);
		if (logger.isDebugEnabled()) {
			logger.debug("getUserCities " + trackerSession.getRequestId() + ", authStatus=" +authStatus + ", locationCount=" + locationCount);
		}
		return locationCount;
	}

	/**
	 * Return location count based on the location type
	 * @param locationTypeField
	 * @param secondsElapsed
	 * @param authStatus
	 * @return location count
	 */
	private int getUserLocations(String locationTypeField, Integer secondsElapsed, Integer authStatus) {
		// Without a user there is nothing to count, so this returns 0 and logs a stack trace to
		// show the caller.
		if (userId == null) {
			logger.error("getUserLocations, userId is null requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
			return 0;
		}
		Date toDate = null;
		Date fromDate = null;
		int returnVal = 0;
		try {
			AlvotoDBQuery qry = new AlvotoDBQuery();
			// The field name is concatenated into the query text, so only the fixed names passed
			// by getUserStates and getUserCities ("stateId", "cityId") should reach here. Counting
			// is distinct per location value, joined on the base IP address.
			qry.setQueryString("select count(distinct location." + locationTypeField + ") from VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location");	
			qry.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
			qry.addCompare("userNodeLog.userId", 1, userId);
			qry.addCompare("userNodeLog.authStatus", 1, authStatus);
			toDate = trackerSession.getRequestDate();
			// The window runs from secondsElapsed before the request date up to the request date.
			// A null secondsElapsed throws here and the method returns 0.
			fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed.intValue(), 1);
			qry.addCompare("userNodeLog.createTime", 10, fromDate);
			qry.addCompare("userNodeLog.createTime", 8, toDate);
			List retList = dataAccessMgr.executeDBQuery(qry);
			// A count query is assumed to return one row. A null list leaves the count at 0.
			if (retList != null) {
				returnVal = ((Number) retList.get(0)).intValue();
			}
			if (logger.isDebugEnabled()) {
				logger.debug("getUserLocations " + trackerSession.getRequestId() + ", authStatus=" +authStatus + ", fromDate=" +fromDate +", toDate=" + toDate + ", value=" + returnVal);
			}
		} catch (Exception e) {
			logger.error("getUserLocations " + trackerSession.getRequestId() + ", authStatus=" +authStatus + ", fromDate=" +fromDate +", toDate=" + toDate + ", value=" + returnVal, e);
		}		
		return returnVal;		
	}

	// end Location counting
	// ********************************************************************************  }}
	
	// {{ ********************************************************************************
	// Distance and MPH related
	
	@Override
	public int distanceFromLastLogin(Integer timeSecs) {
		return distanceFromLastLogin(timeSecs, null);
	}

	@Override
	public int distanceFromLastLogin(Integer timeSecs, Long ignoreIpListId) {
		if (logger.isDebugEnabled()) {
			logger.debug("distanceFromLastLogin " + trackerSession.getRequestId() + ", timeeSecs=" + timeSecs + ", ignoreIpListI=" + ignoreIpListId);
		}
		int retValue = 0;
		if (timeSecs == null) {
			logger.debug("distanceFromLastLogin Invalid time " + trackerSession.getRequestId() + ", timeeSecs=" + timeSecs + ", ignoreIpListI=" + ignoreIpListId);
			return retValue;
		}
		double miles;
		try {
			RuleCache cache = RuleCache.getInstance();
			VCryptTrackerUserNodeLog nodeLog = cache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			
			// When the current remote IP is in the given ignore list, the check is skipped and 0
			// is returned. Ids of zero or less disable this lookup.
			if (ignoreIpListId != null && ignoreIpListId > 0) {
				boolean inList = ValueListUtil.getInstance().isValueInList(new Long(IPUtil.ip2long(nodeLog.getRemoteIPAddr())), true, ignoreIpListId);
				logger.debug("distanceFromLastLogin Ip in ignore list " + trackerSession.getRequestId() + ", IP Addr=" + nodeLog.getRemoteIPAddr() + ", ignoreIpListId=" + ignoreIpListId + ", inList=" + inList);
				if (inList) {
					return retValue;
				}
			}
			
			DBIPUtil ipUtil = DBIPUtil.getInstance();
			VIPLocationMap locationMap = cache.getVIPLocationMap(trackerSession.getRequestId());
			Long cityId = locationMap.getCityId();
			// An unresolved city for the current request stops the calculation with 0, so unknown
			// locations never count as travel.
			if (!ipUtil.isValidCity(cityId)) {
				logger.debug("distanceFromLastLogin invalid city " + trackerSession.getRequestId() + ", timeeSecs=" + timeSecs + ", ignoreIpListI=" + ignoreIpListId + ", cityId=" + cityId + ", retValue=" + retValue);
				return retValue;
			}
			// Only logins inside the timeSecs window are considered. With no earlier valid login
			// the distance is 0.
			VCryptTrackerUserNodeLog lastNodeLog = getLastValidLoginFromDb(timeSecs, ignoreIpListId, null);
			if (lastNodeLog == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("distanceFromLastLogin  Last login is empty time(s)=" + timeSecs + ", lastNodeLog=" + lastNodeLog + ", retValue=" + retValue);
				}
				return retValue;
			}
			VIPLocationMap lastLocationMap = ipUtil.getVIPLocationMapForBaseIP(new IPAddress(lastNodeLog.getBaseIPAddr()));
			Long lastCityId = lastLocationMap.getCityId();
			// Logins from the same city count as zero distance, even if the IP addresses differ.
			if (cityId.equals(lastCityId)) {
				if (logger.isDebugEnabled()) {
					logger.debug("distanceFromLastLogin  Last login is empty time(s)=" + timeSecs + ", cityId=" + cityId + ", lastCityId=" + lastCityId + ", retValue=" + retValue);
				}
				return retValue;
			}
			ArrayList cityList = new ArrayList(2);
			cityList.add(cityId);
			cityList.add(lastCityId);
			List vCityList = locationAccess.getVCitiesById(cityList);
			// Both cities must resolve. A missing or duplicate row gives 0 rather than a partial
			// distance. List order is taken as given, which is harmless because distance is
			// symmetric.
			if (vCityList.size() != 2) {
				return 0;
			}
			VCity vCity1 = (VCity) vCityList.get(0);
			VCity vCity2 = (VCity) vCityList.get(1);		
			String longitude = vCity1.getLongitude();
			String latitude =  vCity1.getLatitude();		
			String longitude2 = vCity2.getLongitude();
			String latitude2 =  vCity2.getLatitude();
			if (logger.isDebugEnabled()) {
				logger.debug("distanceFromLastLogin " + trackerSession.getRequestId() + ", City1=" + vCity1.getCityName() + " long=" + longitude + " lat=" + latitude + " City2=" + vCity2.getCityName() + " long2=" + longitude2 + " lat2=" + latitude2);
			}
			miles = 0;
			// Any blank coordinate leaves the distance at 0, so incomplete city data never yields
			// a positive distance.
			if (!StringUtil.isEmpty(longitude) && !StringUtil.isEmpty(latitude) && !StringUtil.isEmpty(longitude2) && !StringUtil.isEmpty(latitude2)) {
				miles = DistanceCalculator.getDistanceInMiles(longitude, latitude, longitude2, latitude2);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("distanceFromLastLogin " + trackerSession.getRequestId() + ", City1=" + vCity1.getCityName() + " long=" + longitude + " lat=" + latitude + " City2=" + vCity2.getCityName() + " long2=" + longitude2 + " lat2=" + latitude2 + ", distance=" + miles);
			}
		} catch (Exception e) {
			logger.error("distanceFromLastLogin Error", e);
			return retValue;
		}
		return (int) miles;
	}

	@Override
	public boolean checkDistanceFromLastLogin(Integer timeSecs, Integer aboveOrEqual, Integer belowOrEqual, Boolean retValue) {
		return checkDistanceFromLastLogin(timeSecs, null, aboveOrEqual, belowOrEqual, retValue);
	}

	@Override
	public boolean checkDistanceFromLastLogin(Integer timeSecs, Long ignoreIpListId, Integer aboveOrEqual, Integer belowOrEqual, Boolean retValue) {
		// A null retValue means true. The same value is also returned when either bound is null,
		// without computing the distance.
		boolean retVal = (retValue == null) ? true : retValue.booleanValue();  // default true
		if (aboveOrEqual == null || belowOrEqual == null) {
			logger.error("checkdistanceFromLastLogin Invalid input " + trackerSession.getRequestId() + ", ignoreIpListId=" + ignoreIpListId + ", aboveOrEqual=" + aboveOrEqual + ", belowOrEqual=" + belowOrEqual + ", retVal=" + retVal);
			return retVal;
		}
		int miles = distanceFromLastLogin(timeSecs, ignoreIpListId);
		// Inside the inclusive range [aboveOrEqual, belowOrEqual] the configured result is
		// returned, outside it the negation. Example: range 0..500, retValue true, distance 800
		// gives false.
		if (miles < aboveOrEqual.intValue() || miles > belowOrEqual.intValue()) {
			retVal = !retVal;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("checkdistanceFromLastLogin Invalid input " + trackerSession.getRequestId() + ", ignoreIpListId=" + ignoreIpListId + ", aboveOrEqual=" + aboveOrEqual + ", belowOrEqual=" + belowOrEqual + ", miles=" + miles + ", retVal=" + retVal);
		}
		return retVal;
	}

	@Override
	public long milesPerHourFromLastValidLogin(Boolean ignoreIfDeviceIsSame) {
		return milesPerHourFromLastValidLogin(ignoreIfDeviceIsSame, null);
	}

	@Override
	public long milesPerHourFromLastValidLogin(Boolean ignoreIfDeviceIsSame, Long ignoreIpListId) {
		if (logger.isDebugEnabled()) {
			logger.debug("milesPerHourFromLastValidLogin " + trackerSession.getRequestId() + ", ignoreIfDeviceIsSame=" + ignoreIfDeviceIsSame + ", ignoreIpListId=" + ignoreIpListId);
		}		
		
		double mph = 0;	
		long retValue = 0;
		
		long hoursBetweenLogin = 0;  // in hours
		double miles = 0;
		VCryptTrackerUserNodeLog nodeLog = null;
		VCryptTrackerUserNodeLog lastNodeLog = null;		
		boolean ignoreThisDevice = (ignoreIfDeviceIsSame != null && ignoreIfDeviceIsSame.booleanValue());		
		
		try {
			RuleCache cache = RuleCache.getInstance();
			nodeLog = cache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			
			// Ignore-list handling matches distanceFromLastLogin: a listed IP gives speed 0.
			if (ignoreIpListId != null && ignoreIpListId > 0) {
				boolean inList = ValueListUtil.getInstance().isValueInList(new Long(IPUtil.ip2long(nodeLog.getRemoteIPAddr())), true, ignoreIpListId);
				logger.debug("milesPerHourFromLastValidLogin Ip in ignore list " + trackerSession.getRequestId() + ", IP Addr=" + nodeLog.getRemoteIPAddr() + ", inList=" +inList + ", ignoreIpListId=" + ignoreIpListId +", inList=" +inList);
				if (inList) {
					return retValue;
				}
			}
			
			DBIPUtil ipUtil = DBIPUtil.getInstance();
			VIPLocationMap locationMap = cache.getVIPLocationMap(trackerSession.getRequestId());
			Long cityId = locationMap.getCityId();
			if (!ipUtil.isValidCity(cityId)) {
				if (logger.isDebugEnabled()) {
					logger.debug("milesPerHourFromLastValidLogin Unknown login location" + trackerSession.getRequestId() + ", cityId="  + cityId);
				}
				return retValue;
			}
			Long lastCityId = null;
			// Integer.MAX_VALUE makes the lookback effectively unbounded. When
			// ignoreIfDeviceIsSame is true, the current node id is passed so earlier logins from
			// the same device are excluded from the "last valid login".
			lastNodeLog = getLastValidLoginFromDb(Integer.MAX_VALUE, ignoreIpListId, ignoreThisDevice ? nodeLog.getNodeId() : null);
			if (lastNodeLog != null) {		// null when this is the user's first login
				VIPLocationMap lastLocationMap = ipUtil.getVIPLocationMapForBaseIP(new IPAddress(lastNodeLog.getBaseIPAddr()));
				lastCityId = lastLocationMap.getCityId();
			}
			// A null lastCityId means no earlier login was found. Either that or the same city
			// counts as zero speed.
			if (lastCityId == null || cityId.equals(lastCityId)) {
				if (logger.isDebugEnabled()) {
					logger.debug("milesPerHourFromLastValidLogin lastCityId=" + lastCityId + ", cityId=" + cityId +" requestId=" + trackerSession.getRequestId() + " returning " + retValue);
				}
				return retValue;
			}
			ArrayList cityList = new ArrayList(2);
			cityList.add(cityId);
			cityList.add(lastCityId);
			List vCityList = locationAccess.getVCitiesById(cityList);
			if (vCityList.size() != 2) {
				if (logger.isDebugEnabled()) {
					logger.debug("milesPerHourFromLastValidLogin " + trackerSession.getRequestId() + "lastCityId=" + lastCityId + ", cityId=" + cityId + "insufficient city data. returning "  + retValue);
				}
				return retValue;
			}
			VCity vCity1 = (VCity) vCityList.get(0);
			VCity vCity2 = (VCity) vCityList.get(1);		
			String longitude = vCity1.getLongitude();
			String latitude =  vCity1.getLatitude();		
			String longitude2 = vCity2.getLongitude();
			String latitude2 =  vCity2.getLatitude();
			if (logger.isDebugEnabled()) {
				logger.debug("milesPerHourFromLastValidLogin " + trackerSession.getRequestId() + "City1=" + vCity1.getCityName() + " long=" + longitude + " lat=" + latitude + " City2=" + vCity2.getCityName() + " long=" + longitude2 + " lat=" + latitude2);
			}		
			miles = retValue;
			// Blank coordinates keep miles at 0, which also makes the speed 0.
			if (!StringUtil.isEmpty(longitude) && !StringUtil.isEmpty(latitude) && !StringUtil.isEmpty(longitude2) && !StringUtil.isEmpty(latitude2)) {
				miles = DistanceCalculator.getDistanceInMiles(longitude, latitude, longitude2, latitude2);
			}		
			if (logger.isDebugEnabled()) {
				logger.debug("milesPerHourFromLastValidLogin " + trackerSession.getRequestId() + " City1=" + vCity1.getCityName() + " long=" + longitude + " lat=" + latitude + " City2=" + vCity2.getCityName() + " long=" + longitude2 + " lat=" + latitude2 + " distance=" + miles);
			}		
			// Whole hours by integer division: logins 90 minutes apart give 1, and 59 minutes
			// apart give 0. A negative gap, meaning the stored last login is newer than this one,
			// leaves mph at 0.
			hoursBetweenLogin = (nodeLog.getCreateTime().getTime() - lastNodeLog.getCreateTime().getTime()) / (60*60*1000);
			if (hoursBetweenLogin >= 0) {			
				// With a zero-hour gap the raw distance is used as the speed, so 300 miles in 40
				// minutes reports 300 mph instead of dividing by zero.
				mph = hoursBetweenLogin == 0 ? miles : (miles/hoursBetweenLogin);				
			}
				
		} catch (Throwable e) {
			logger.error("milesPerHourFromLastValidLogin Error " + trackerSession.getRequestId(), e);
		}
		if (logger.isDebugEnabled()) {
			// This runs after the catch block, so a failure before nodeLog or lastNodeLog is
			// assigned, or an early return path that skips here, matters; on the normal path both
			// are set when this is reached.
			logger.debug("milesPerHourFromLastValidLogin Invalid time " + trackerSession.getRequestId() + " minutesBetweenLogin=" + hoursBetweenLogin  + " distance=" + miles + ", login time=" + nodeLog.getCreateTime() + ", last login time=" + lastNodeLog.getCreateTime() + ", mph=" + mph);
		}		
				
		return (long) mph;
	}

	@Override
	public boolean checkMilesPerHourFromLastValidLogin(Integer aboveOrEqual, Integer belowOrEqual, Boolean ignoreIfDeviceIsSame, Boolean retValue) {
		return checkMilesPerHourFromLastValidLogin(aboveOrEqual, belowOrEqual, null, ignoreIfDeviceIsSame, retValue);
	}

	@Override
	public boolean checkMilesPerHourFromLastValidLogin(Integer aboveOrEqual, Integer belowOrEqual, Long ignoreIpListId, Boolean ignoreIfDeviceIsSame, Boolean retValue) {
		// A null retValue means true, and it is returned unchanged when a bound is missing.
		boolean retVal = (retValue == null) ? true : retValue.booleanValue();  // default true		
		if (aboveOrEqual == null || belowOrEqual == null) {
			logger.error("checkMilesPerHourFromLastValidLogin Invalid input " + trackerSession.getRequestId() + ", aboveOrEqual=" + aboveOrEqual + ", belowOrEqual=" + belowOrEqual + ", retVal=" + retVal);
			return retVal;
		}
		long mph = milesPerHourFromLastValidLogin(ignoreIfDeviceIsSame, ignoreIpListId);
		// Same inclusive-range rule as the distance check. The long speed is compared against int
		// bounds, so 0..600 with 650 mph flips the result.
		if (mph < aboveOrEqual.intValue() || mph > belowOrEqual.intValue()) { 
			retVal = !retVal;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("checkMilesPerHourFromLastValidLogin Invalid input " + trackerSession.getRequestId() + ", aboveOrEqual=" + aboveOrEqual + ", belowOrEqual=" + belowOrEqual + ", mph=" + mph + ", ignoreIfDeviceIsSame=" + ignoreIfDeviceIsSame + ", retVal=" + retVal);
		}
		return retVal;
	}

	// Distance and MPH related
	// ********************************************************************************  }}


	@Override
	public int getUserActionCount(Integer action, Integer seconds, Boolean isPostAuth) {
		
		int retValue = 0;
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("getUserActions action=" + action + ", seconds=" + seconds + ", isPostAuth=" + isPostAuth);
			}		
			// A missing action or window yields 0 without querying.
			if (action == null || seconds == null) {
				return retValue;
			}
		
			// The action id is mapped through the user-defined action enum to the stored string.
			// An unknown id or an empty string value yields 0.
			UserDefEnumElement udee = actionEnum.getElement(action.intValue());
			if (udee == null) {
				logger.error("No action enum for id=" + action + ", seconds=" + seconds + ", isPostAuth=" + isPostAuth);
				return retValue;
			}
			String actionStr = udee.getStrValue();
			if (StringUtil.isEmpty(actionStr)) {
				logger.error("Empty Action for id=" + action + ", seconds=" + seconds+ ", isPostAuth=" + isPostAuth);
				return retValue;
			}
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select count(*) from VCryptTrackerUserNodeLog  userNodeLog");
			query.addCompare("userNodeLog.userId", 1, userId);		
			Date toDate = trackerSession.getRequestDate();
		
			// A window of zero or less drops the lower bound, so all of the user's actions up to
			// the request date are counted.
			if (seconds.intValue() > 0) {
				Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, seconds.intValue(), 1);
				query.addCompare("userNodeLog.createTime", 10, fromDate);
			}
			query.addCompare("userNodeLog.createTime", 8, toDate);
			// isPostAuth is unboxed here, so null throws and is caught below, giving 0.
			query.addCompare(isPostAuth ? "userNodeLog.postAuthAction" : "userNodeLog.preAuthAction", 1, actionStr);		
			List retList = dataAccessMgr.executeDBQuery(query);
			// An empty or null result is logged as an error and the count stays 0.
			if (retList == null || retList.size() == 0) {
				logger.error("getUserActions, Error. action=" + action + ", seconds=" + seconds + ", isPostAuth=" + isPostAuth);
			} else {
				retValue = ((Number) retList.get(0)).intValue();				
			}				
		} catch (Throwable t) {
			logger.error("Error action=" + action + ", seconds=" + seconds + ", isPostAuth=" + isPostAuth, t);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getUserActions action=" + action + ", seconds=" + seconds + ", isPostAuth=" + isPostAuth + ", retValue=" + retValue + ", requestId=" + trackerSession.getRequestId());
		}		
		return retValue;
	}

    /*
     * Tracker user methods that count session actions, check recent logins and
     * challenges, and read challenge, OTP and question failure counters for the
     * tracked user.
     */

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkSessionActionCount(java.lang.Integer, java.lang.Integer,
     * java.lang.Integer, java.lang.Boolean)
     */
    @Override
    public int checkSessionActionCount(Integer runtime, Integer action, Integer seconds, Boolean countOnePerSession) {
        int retValue = 0;
        Date toDate = null;
        Date fromDate = null;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("checkSessionActionCount " + trackerSession.getRequestId() + ", runtime=" + runtime + ", action=" + action + ", seconds=" + seconds + ", countOnePerSession=" + countOnePerSession);
            }
            if ((action == null) || (seconds == null)) {
                return retValue;
            }
            // Get the action enum string value. 
            UserDefEnumElement udee = actionEnum.getElement(action.intValue());
            if (udee == null) {
                logger.error("checkSessionActionCount " + trackerSession.getRequestId() + " Invalid action =" + action);
                return retValue;
            }
            String actionStr = udee.getStrValue();
            if (StringUtil.isEmpty(actionStr)) {
                logger.error("checkSessionActionCount " + trackerSession.getRequestId() + " Empty action =" + action);
                return retValue;
            }
            AlvotoDBQuery query = new AlvotoDBQuery();
            // Build join query for VTSessionActionMap & VCryptTrackerUserNodeLog
            if (countOnePerSession != null && countOnePerSession) {
                // Counting distinct request ids makes a session with several matching rows count
                // once; count(*) counts every action row.
                query.setQueryString("select count(distinct sessionActionMap.requestId) from VTSessionActionMap sessionActionMap, VCryptTrackerUserNodeLog userNodeLog");
            } else {
                query.setQueryString("select count(*) from VTSessionActionMap sessionActionMap, VCryptTrackerUserNodeLog userNodeLog");
            }
            query.addCompareAttributes("userNodeLog.requestId", 1, "sessionActionMap.requestId");
            // Exclude the current request
            query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
            // Check for runtime type
            if ((runtime != null) && (runtime.intValue() > 0)) {
                query.addCompare("sessionActionMap.runtimeType", 1, runtime);
            }
            query.addCompare("userNodeLog.userId", 1, userId);
            toDate = trackerSession.getRequestDate();
            // Seconds of zero or less adds no lower bound, so every earlier session up to the
            // request time is counted.
            if (seconds.intValue() > 0) {
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, seconds.intValue(), 1);
                query.addCompare("userNodeLog.createTime", 10, fromDate);
            }
            // Restrict to logins up to the current request time
            query.addCompare("userNodeLog.createTime", 8, toDate);
            // Execute the query to get the count of actions
            List retList = dataAccessMgr.executeDBQuery(query);
            // A count query returns a single numeric row; any failure here is caught below and the
            // method returns 0.
            retValue = ((Number) retList.get(0)).intValue();
        } catch (Throwable t) {
            logger.error("checkSessionActionCount Error " + trackerSession.getRequestId() + ", runtime=" + runtime + ", action=" + action + ", seconds=" + seconds + ", countOnePerSession=" + countOnePerSession, t);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("checkSessionActionCount " + trackerSession.getRequestId() + ", runtime=" + runtime + ", action=" + action + ", seconds=" + seconds + ", countOnePerSession=" + countOnePerSession + ", toDate=" + toDate + ", fromDate=" + fromDate + ", retValue=" + retValue);
        }
        return retValue;
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkLastSessionAction(java.lang.Integer, java.lang.Integer,
     * java.lang.Integer)
     */
    @Override
    public boolean checkLastSessionAction(Integer runtime, Integer action, Integer seconds) {
        final String funcName = "checkLastSessionAction(Integer, Integer, Integer)[" + trackerSession.getRequestId() + "]";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering" + ", runtime=" + runtime + ", action=" + action + ", seconds=" + seconds);
        }
        boolean retValue = false;
        int actionCount = 0;
        VCryptTrackerUserNodeLog nodelog = null;
        if ((action == null) || (seconds == null)) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, incorrect data(action or seconds), returning=" + retValue);
            }
            return retValue;
        }
        try {
            // Get the action enum string value.
            UserDefEnumElement udee = actionEnum.getElement(action.intValue());
            if (udee == null) {
                logger.error(funcName + ", Invalid action =" + action);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, incorrect data (action), returning=" + retValue);
                }
                return retValue;
            }
            String actionStr = udee.getStrValue();
            if (StringUtil.isEmpty(actionStr)) {
                logger.error("checkLastSessionAction " + trackerSession.getRequestId() + " Empty action =" + action);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, incorrect data (action-enum string is empty), returning=" + retValue);
                }
                return retValue;
            }
            // 1. get the last login entry for given user
            nodelog = getLastLoginInternal(seconds, false);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", actionStr=" + actionStr + " nodeLog=" + nodelog);
            }
            // No login in the window means false, not an error.
            if (nodelog == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, runtime=" + runtime + ", action=" + action + ", seconds=" + seconds + ", no login in given duration.");
                }
                return retValue;
            }
            // Create select query for VTSessionActionMap
            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select count(*) from VTSessionActionMap sessionActionMap");
            // The count is limited to the request id of that last login, so actions from older
            // sessions are ignored.
            query.addCompare("sessionActionMap.requestId", 1, nodelog.getRequestId());
            // Check for runtime type
            if ((runtime != null) && (runtime.intValue() > 0)) {
                query.addCompare("sessionActionMap.runtimeType", 1, runtime);
            }
            query.addCompare("sessionActionMap.action", 1, actionStr);
            // Execute the query to get the count of action entries
            List retList = dataAccessMgr.executeDBQuery(query);
            actionCount = ((Number) retList.get(0)).intValue();
            retValue = actionCount > 0;
        } catch (Throwable t) {
            logger.error(funcName + ", runtime=" + runtime + ", action=" + action + ", seconds=" + seconds, t);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, runtime=" + runtime + ", action=" + action + ", seconds=" + seconds + ", actionCount=" + actionCount + ", nodelog=" + nodelog + ", retValue=" + retValue);
        }
        return retValue;
    }

    @Override
    public boolean isLastChallengeBefore(Integer clientType, Integer beforeHours, Integer lookBackDays) {
        boolean retValue = false;
        // Passing the success list as the not-in list finds the latest challenge that did not
        // succeed; the empty in-list adds no status filter.
        VCryptTrackerUserNodeLog nodeLog = getLastChallenge(clientType, lookBackDays, VCryptTrackerImpl.successAuthList, Collections.EMPTY_LIST);
        if (logger.isDebugEnabled()) {
            logger.debug("isLastChallengeBefore clientType=" + clientType + ",lookBackDays=" + lookBackDays + ",beforeHours=" + beforeHours + ",nodeLog=" + nodeLog);
        }
        // beforeHours is unboxed without a null check, so null throws here. Example: 24 hours
        // gives 24 * 3600 * 1000 = 86,400,000 ms; the long literal keeps the product from
        // overflowing int. The cutoff uses the system clock, while the lookup window uses the
        // request date.
        if (nodeLog != null && (nodeLog.getCreateTime().getTime() < (System.currentTimeMillis() - (beforeHours.intValue() * 3600 * 1000L)))) {
            retValue = true;
        }
        return retValue;
    }

    /**
     * Returns the latest challenge row for the user within lookBackDays of the request date, or
     * null if none matches or the query fails.
     */
    private VCryptTrackerUserNodeLog getLastChallenge(Integer clientType, int lookBackDays, List notInStatusList, List inStatusList) {
        VCryptTrackerUserNodeLog nodeLog = null;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("getLastChallenge clientType=" + clientType + ",lookBackDays=" + lookBackDays + ",notInStatusList=" + notInStatusList);
            }
            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select userNodeLog from VCryptTrackerUserNodeLog userNodeLog");
            query.addCompare("userNodeLog.userId", 1, userId);
            // An explicit client type narrows to one challenge channel; otherwise every configured
            // challenge auth type is matched.
            if (clientType != null) {
                // add specific challenge clienttype
                query.addCompare("userNodeLog.authClientType", 1, clientType);
            } else {
                // A single type uses an equality compare; several use an IN list.
                if (VCryptTrackerImpl.challengeAuthType.size() == 1) {
                    query.addCompare("userNodeLog.authClientType", 1, VCryptTrackerImpl.challengeAuthType.get(0));
                } else {
                    // Check for all possible challenge clienttype
                    query.addInList("userNodeLog.authClientType", 11, VCryptTrackerImpl.challengeAuthType);
                }
            }
            RulesUtil rulesUtil = RulesUtil.getInstance();
            // Look up window
            Date toDate = trackerSession.getRequestDate();
            // lookBackDays is unboxed when isLastChallengeBefore passes an Integer, so null throws
            // before this method runs.
            Date fromDate = rulesUtil.calculateFromDate(toDate, lookBackDays, 5);
            query.addCompare("userNodeLog.createTime", 10, fromDate);
            query.addCompare("userNodeLog.createTime", 8, toDate);
            // A null or empty status list adds no condition, so callers can skip either filter.
            if (!(notInStatusList == null || notInStatusList.isEmpty())) {
                if (notInStatusList.size() == 1) {
                    query.addCompare("userNodeLog.authStatus", 2, notInStatusList.get(0));
                } else {
                    query.addInList("userNodeLog.authStatus", 12, notInStatusList);
                }
            }
            if (!(inStatusList == null || inStatusList.isEmpty())) {
                if (inStatusList.size() == 1) {
                    query.addCompare("userNodeLog.authStatus", 1, inStatusList.get(0));
                } else {
                    query.addInList("userNodeLog.authStatus", 11, inStatusList);
                }
            }
            // Descending order with one row yields only the most recent matching challenge.
            query.addOrderByDesc("userNodeLog.createTime");
            query.setMaxRows(1);
            List retList = dataAccessMgr.executeDBQuery(query);
            if ((retList != null) && (retList.size() > 0)) {
                nodeLog = (VCryptTrackerUserNodeLog) retList.get(0);
            }
        } catch (Throwable t) {
            // Errors are logged at debug level only and the method returns null, which callers
            // treat as no challenge.
            logger.debug("getLastChallenge clientType=" + clientType + ",lookBackDays=" + lookBackDays + ",notInStatusList=" + notInStatusList, t);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getLastChallenge clientType=" + clientType + ",lookBackDays=" + lookBackDays + ",notInStatusList=" + notInStatusList + ",nodeLog=" + nodeLog);
        }
        return nodeLog;
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getChallengeSuccessCount(java.lang.Integer)
     */
    @Override
    public int getChallengeSuccessCount(Integer numOfMinutes) {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("getChallengeSuccessCount numOfMinutes=" + numOfMinutes);
            }
            // Null minutes returns 0 without touching the database.
            if (numOfMinutes == null) {
                return 0;
            }
            // An empty challenge type list would build an empty IN clause, so 0 is returned first.
            if (VCryptTrackerImpl.challengeAuthType.isEmpty()) {
                logger.error("getChallengeSuccessCount No challenge auth type found, returning 0");
                return 0;
            }
            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select count(*) from VCryptTrackerUserNodeLog  userNodeLog");
            query.addCompare("userNodeLog.userId", 1, userId);
            if (VCryptTrackerImpl.challengeAuthType.size() == 1) {
                query.addCompare("userNodeLog.authClientType", 1, VCryptTrackerImpl.challengeAuthType.get(0));
            } else {
                query.addInList("userNodeLog.authClientType", 11, VCryptTrackerImpl.challengeAuthType);
            }
            Date toDate = trackerSession.getRequestDate();
            // numOfMinutes sets the window length back from the request date.
            Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, numOfMinutes.intValue(), 3);
            query.addCompare("userNodeLog.createTime", 10, fromDate);
            query.addCompare("userNodeLog.createTime", 8, toDate);
            // Success status match
            if (VCryptTrackerImpl.successAuthArray.length > 0) {
                if (VCryptTrackerImpl.successAuthArray.length == 1) {
                    query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                } else {
                    query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
                }
            }
            List retList = dataAccessMgr.executeDBQuery(query);
            // An empty result is logged and falls through to the default of 0.
            if ((retList == null) || (retList.size() == 0)) {
                logger.error("getChallengeSuccessCount, Error. numOfMinutes=" + numOfMinutes);
            } else {
                int count = ((Number) retList.get(0)).intValue();
                if (logger.isDebugEnabled()) {
                    logger.debug("getChallengeSuccessCount numOfMinutes=" + numOfMinutes + ", count=" + count);
                }
                return count;
            }
        } catch (Throwable t) {
            logger.error("getChallengeSuccessCount Error numOfMinutes=" + numOfMinutes, t);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getChallengeSuccessCount, returning default numOfMinutes=" + numOfMinutes + ", count=" + 0);
        }
        return 0;
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkChallengeFailureCount(java.lang.Boolean, java.lang.Integer)
     */
    @Override
    public boolean checkChallengeFailureCount(Boolean currentQuestionOnly, Integer aboveOrEqual) {
        return checkChallengeFailureCount(null, currentQuestionOnly, aboveOrEqual, null);
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkChallengeFailureCount(java.lang.Boolean, java.lang.Integer,
     * java.lang.Boolean)
     */
    @Override
    public boolean checkChallengeFailureCount(Boolean currentQuestionOnly, Integer aboveOrEqual, Boolean returnIfMatch) {
        return checkChallengeFailureCount(null, currentQuestionOnly, aboveOrEqual, returnIfMatch);
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkChallengeFailureCount(java.lang.Integer, java.lang.Boolean,
     * java.lang.Integer)
     */
    @Override
    public boolean checkChallengeFailureCount(Integer challengeChannel, Boolean currentQuestionOnly, Integer aboveOrEqual) {
        return checkChallengeFailureCount(challengeChannel, currentQuestionOnly, aboveOrEqual, null);
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkChallengeFailureCount(java.lang.Integer, java.lang.Boolean,
     * java.lang.Integer, java.lang.Boolean)
     */
    @Override
    public boolean checkChallengeFailureCount(Integer challengeChannel, Boolean currentQuestionOnly, Integer aboveOrEqual, Boolean returnIfMatch) {
        // Null returnIfMatch defaults to true, so the check is counter >= aboveOrEqual.
        if (returnIfMatch == null) {
            returnIfMatch = Boolean.TRUE;
        }
        // The starting value is the non-match outcome, which is returned if an exception occurs
        // below.
        boolean retValue = !returnIfMatch.booleanValue();
        int counter = -1;
        try {
            // Check whether the current question counter or the channel-wide
            // counter is required
            if (currentQuestionOnly != null && currentQuestionOnly.booleanValue()) {
                // Get apt question challenge failure count based on input
                counter = getQuestionChallengeFailureCount(challengeChannel);
            } else {
                // Get apt challenge failure count based on input
                counter = getChallengeChannelFailureCount(challengeChannel);
            }
            // Check alert is required on given failure counter value
            retValue = (returnIfMatch.booleanValue() ? (counter >= aboveOrEqual.intValue()) : (counter < aboveOrEqual.intValue()));
            if (logger.isDebugEnabled()) {
                logger.debug("checkChallengeFailureCount " + trackerSession.getRequestId() + ", challengeChannel=" + challengeChannel + ",currentQuestionOnly=" + currentQuestionOnly + ",aboveOrEqual=" + aboveOrEqual + ",counter=" + counter + ", returnIfMatch=" + returnIfMatch + ",retValue=" + retValue);
            }
        } catch (Exception e) {
            logger.error("checkChallengeFailureCount " + trackerSession.getRequestId() + ", challengeChannel=" + challengeChannel + ",currentQuestionOnly=" + currentQuestionOnly + ",aboveOrEqual=" + aboveOrEqual + ",counter=" + counter + ",retValue=" + retValue, e);
        }
        return retValue;
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getChallengeFailureCount()
     */
    @Override
    public int getChallengeFailureCount() {
        return getChallengeChannelFailureCount(null);
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getOTPFailureCount()
     */
    @Override
    public int getOTPFailureCount() {
        return getOTPFailureCount(null);
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getOTPFailureCount(java.lang.String)
     */
    @Override
    public int getOTPFailureCount(String otpChallengeType) {
        int counter = 0;
        try {
            // Counters are taken from the rule cache by request id, so they reflect this session's
            // OTP failures.
            OTPFailureCounter otpCounter = RuleCache.getInstance().getOTPFailureCounter(trackerSession.getRequestId());
            // An empty type returns the total over all OTP types.
            if (StringUtil.isEmpty(otpChallengeType)) {
                counter = otpCounter.getTotalCounter();
            } else {
                counter = otpCounter.getCounter(otpChallengeType);
            }
        } catch (AlvotoDBException e) {
            logger.error("getOTPFailureCount " + trackerSession.getRequestId() + ", otpChallengeType=" + otpChallengeType, e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getOTPFailureCount " + trackerSession.getRequestId() + ", otpChallengeType=" + otpChallengeType + ", counter=" + counter);
        }
        return counter;
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkOTPFailureCount
     * (java.lang.String, java.lang.Integer, java.lang.Boolean)
     */
    @Override
    public boolean checkOTPFailureCount(String otpChallengeType, Integer aboveOrEqual, Boolean returnIfMatch) {
        if (returnIfMatch == null) {
            returnIfMatch = Boolean.TRUE;
        }
        boolean retValue = !returnIfMatch.booleanValue();
        int count = 0;
        // A threshold of zero or less skips the lookup and returns the non-match value. A null
        // threshold throws here.
        if (aboveOrEqual.intValue() > 0) {
            // Get apt OTP failure count based on input
            count = getOTPFailureCount(otpChallengeType);
            retValue = (returnIfMatch.booleanValue() ? (count >= aboveOrEqual.intValue()) : (count < aboveOrEqual.intValue()));
        }
        if (logger.isDebugEnabled()) {
            logger.debug("checkOTPFailureCount " + trackerSession.getRequestId() + ", otpChallengeType=" + otpChallengeType + ", aboveOrEqual=" + aboveOrEqual + ", returnIfMatch=" + returnIfMatch + ", count=" + count + ", retValue=" + retValue);
        }
        return retValue;
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getQuestionChallengeFailureCount()
     */
    @Override
    public int getQuestionChallengeFailureCount() {
        return getQuestionChallengeFailureCount(null);
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getChallengeChannelFailureCount(java.lang.Integer)
     */
    @Override
    public int getChallengeChannelFailureCount(final Integer challengeChannel) {
        int counter = 0;
        Long questionId = null;
        try {
            // Get question failure counter from cache
            ChallengeQuestionFailureCounter cqf = RuleCache.getInstance().getChallengeQuestionFailureCounter(trackerSession.getRequestId());
            // A channel of null or 0 both mean all channels.
            if (challengeChannel == null || challengeChannel.intValue() == 0) {
                // Get total failure count if channel is not specified
                counter = cqf.getTotalFailureCounter();
            } else {
                // Get total failure count for the challenge channel specified
                counter = cqf.getTotalFailureCounter(challengeChannel.intValue());
            }
        } catch (AlvotoDBException e) {
            logger.error("getChallengeChannelFailureCount " + trackerSession.getRequestId() + "challengeChannel=" + challengeChannel + ", questionId=" + questionId, e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getChallengeChannelFailureCount " + trackerSession.getRequestId() + "challengeChannel=" + challengeChannel + ", questionId=" + questionId + ", counter=" + counter);
        }
        return counter;
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getQuestionChallengeFailureCount(java.lang.Integer)
     */
    @Override
    public int getQuestionChallengeFailureCount(final Integer challengeChannel) {
        int counter = 0;
        Long questionId = null;
        try {
            // The failure count applies to the user's current secret question; with no question, 0
            // is returned.
            VCryptQuestion cryptQuestion = VCryptAuthUtil.getVCryptAuthInstance().getSecretQuestion(userId);
            if (cryptQuestion != null) {
                // Get question failure counter from cache
                ChallengeQuestionFailureCounter cqf = RuleCache.getInstance().getChallengeQuestionFailureCounter(trackerSession.getRequestId());
                questionId = cryptQuestion.getQuestionId();
                // Null or 0 means the question's failures across all channels.
                if (challengeChannel == null || challengeChannel.intValue() == 0) {
                    // Get total failure count for question if channel is not specified
                    counter = cqf.getCounter(questionId);
                } else {
                    // Get total failure count for question and challenge channel specified
                    counter = cqf.getCounter(questionId, challengeChannel.intValue());
                }
            }
        } catch (AlvotoDBException e) {
            logger.error("getQuestionChallengeFailureCount " + trackerSession.getRequestId() + "challengeChannel=" + challengeChannel + ", questionId=" + questionId, e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getQuestionChallengeFailureCount " + trackerSession.getRequestId() + "challengeChannel=" + challengeChannel + ", questionId=" + questionId + ", counter=" + counter);
        }
        return counter;
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getFailureQuestionCount()
     */
    @Override
    public int getFailureQuestionCount() {
        int counter = 0;
        try {
            // Get question failure counter from cache
            ChallengeQuestionFailureCounter cqf = RuleCache.getInstance().getChallengeQuestionFailureCounter(trackerSession.getRequestId());
            // This is the number of distinct questions with recorded failures, not the number of
            // failures.
            counter = cqf.getQuestionCount();
        } catch (AlvotoDBException e) {
            logger.error("getFailureQuestionCount " + trackerSession.getRequestId(), e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getFailureQuestionCount " + trackerSession.getRequestId() + ", counter=" + counter);
        }
        return counter;
    }

    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getActionCount(java.lang.Integer)
     */
    @Override
    public int getActionCount(final Integer actionEnumId) {
        int count = 0;
        if (actionEnumId == null) {
            return count;
        }
        // The action counter cache is off by default; without it the method logs an error and
        // returns 0.
        if (!AlvotoConfig.getBoolean("alvoto.tracker.actionCounterCache", false)) {
            logger.error("getActionCounter requestId=" + trackerSession.getRequestId() + ", actionEnumId=" + actionEnumId + " [alvoto.tracker.actionCounterCache] not enabled");
            return count;
        }
        try {
            // The user is read from the rule cache by request id, and counts come from that cached
            // user.
            VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
            count = VCryptCacheUtil.getInstance().getActionEnumCounter(vtUser, actionEnumId);
            if (logger.isDebugEnabled()) {
                logger.debug("getActionCounter requestId=" + trackerSession.getRequestId() + ", actionEnumId=" + actionEnumId + ", count=" + count);
            }
        } catch (AlvotoDBException e) {
            logger.error("getActionCounter requestId=" + trackerSession.getRequestId() + ", actionEnumId=" + actionEnumId + ", count=" + count, e);
        }
        return count;
    }

    @Override
    public boolean hasNewerLogin() throws AlvotoDBException {
        // Without a user there is nothing to count, so the method logs with a stack trace and
        // answers false.
        if (userId == null) {
            logger.error("hasNewerLogin, userId is null requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
            return false;
        }
        ruleCache.clearVTUser(trackerSession.getRequestId());
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select count(*) from VCryptTrackerUserNodeLog usernode");

        dbQuery.addCompare("usernode.userId", 1, userId);
        dbQuery.addCompare("usernode.requestId", 2, trackerSession.getRequestId());
        VCryptTrackerUserNodeLog userNodeLog = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
        dbQuery.addCompare("usernode.createTime", 9, userNodeLog.getCreateTime());
        dbQuery.addCompare("usernode.createTime", 8, trackerSession.getRequestDate());
        // An empty success array adds no auth-status filter, so every login in the window counts.
        // One value uses a single compare and several use the prepared list.
        if (VCryptTrackerImpl.successAuthArray.length > 0) {
            if (VCryptTrackerImpl.successAuthArray.length == 1) {
                dbQuery.addCompare("usernode.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
            } else {
                dbQuery.addInList("usernode.authStatus", 11, VCryptTrackerImpl.successAuthList);
            }
        }
        int count = 0;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            if (retList != null) {
                // A count(*) query returns one row holding a Number, read here as the total.
                count = ((Number) retList.get(0)).intValue();
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Got null for return list");
                }
            }
        } catch (Exception e) {
            logger.error("Caught exception while attempting query: " + e.getMessage(), e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("hasNewerLogin Returning value: " + count);
        }
        return count > 0;
    }

    @Override
    public boolean isLoginTimeBetween(String fromTime, String endTime, Boolean defaultRetValue) throws AlvotoDBException {
        return isLoginTimeBetween(fromTime, endTime, defaultRetValue, Boolean.TRUE);
    }

    @Override
    public boolean isLoginTimeBetween(String fromTime, String endTime, Boolean defaultRetValue, Boolean tryUsingIPBasedTimeZone) throws AlvotoDBException {
        // defaultRetValue must be non-null. It is unboxed here and returned for every invalid
        // input.
        boolean retValue = defaultRetValue.booleanValue();
        if (StringUtil.isEmpty(fromTime) || StringUtil.isEmpty(endTime)) {
            logger.error("isLoginTimeBetween " + trackerSession.getRequestId() + ", invalid inputs fromTime=" + fromTime + " endTime=" + endTime);
            return retValue;
        }
        String[] parts = StringUtil.split(fromTime, ":");
        // A bare hour such as "9" means 9:00. A non-numeric part throws NumberFormatException to
        // the caller.
        int fromHr = Integer.parseInt(parts[0]);
        int fromMin = 0;
        if (parts.length > 1) {
            fromMin = Integer.parseInt(parts[1]);
        }
        parts = StringUtil.split(endTime, ":");
        int endHr = Integer.parseInt(parts[0]);
        int endMin = 0;
        if (parts.length > 1) {
            endMin = Integer.parseInt(parts[1]);
        }
        // Hour 24 is accepted, and from must not be later than end by hour. A window can therefore
        // never wrap past midnight, so 22:00 to 02:00 is rejected.
        if (fromHr < 0 || fromHr > 24 || fromMin < 0 || fromMin > 59 || endHr < 0 || endHr > 24 || endMin < 0 || endMin > 59 || fromHr > endHr) {
            logger.error("isLoginTimeBetween " + trackerSession.getRequestId() + ", invalid input fromTime=" + fromTime + " endTime=" + endTime);
            return retValue;
        }
        VCryptTrackerUserNodeLog nodeLog = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
        Date date = nodeLog.getCreateTime();
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(date);
        if (tryUsingIPBasedTimeZone != null && tryUsingIPBasedTimeZone.booleanValue()) {
            VIPLocationMap ipMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
            VCity city = locationAccess.getVCity(ipMap.getCityId());
            if (!StringUtil.isEmpty(city.getTimezone())) {
                String timeZoneStr = city.getTimezone();
                int zoneOffset = 0;
                // Only the whole-hour part of the city's timezone is used
                int index = timeZoneStr.indexOf(".");
                // A fractional timezone keeps only the text before the dot: "-5.5" gives -5, and
                // ".5" gives an empty string and thus 0.
                if (index > -1) {
                    timeZoneStr = city.getTimezone().substring(0, index);
                    if (StringUtil.isEmpty(timeZoneStr)) {
                        zoneOffset = 0;
                    } else {
                        zoneOffset = Integer.parseInt(timeZoneStr);
                    }
                } else {
                    zoneOffset = Integer.parseInt(city.getTimezone());
                }
                // ZONE_OFFSET is in milliseconds and integer division drops partial hours:
                // 19800000 ms gives 5, not 5.5.
                int currentZoneHours = cal.get(Calendar.ZONE_OFFSET) / (1000 * 60 * 60);
                if (logger.isDebugEnabled()) {
                    logger.debug("Date=" + date + "Hour=" + cal.get(Calendar.HOUR_OF_DAY) + " zone offset=" + currentZoneHours);
                }
                cal.set(Calendar.HOUR_OF_DAY, currentZoneHours - zoneOffset);
            }
        }
        // The login time becomes minutes since midnight, so 9:30 gives 570. Both bounds are
        // inclusive, so 09:00 to 17:00 accepts 540 through 1020.
        int hrMin = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        int fromHrMin = (fromHr) * 60 + fromMin;
        int endHrMin = (endHr) * 60 + endMin;
        retValue = (hrMin >= fromHrMin) && (hrMin <= endHrMin);
        if (logger.isDebugEnabled()) {
            logger.debug("requestId= " + trackerSession.getRequestId() + "fromTime=" + fromTime + " endTime=" + endTime + ", tryUsingIPBasedTimeZone=" + tryUsingIPBasedTimeZone + ", hrMin=" + hrMin + ", fromHrMin=" + fromHrMin + ", endHrMin=" + endHrMin + " retValue=" + retValue);
        }
        return retValue;
    }

    @Override
    public FingerPrintData getHttpHeaderData(Boolean sameDevice) throws AlvotoDBException {
        // NULL_OBJECT is returned when there is no earlier login, when either fingerprint id is
        // null, or when a database error occurs.
        FingerPrintData retValue = HttpHeaderData.NULL_OBJECT;
        try {
            VCryptTrackerUserNodeLog nodeLog = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            VCryptTrackerUserNodeLog lastNodeLog = getLastLoginFromdDb(-1, sameDevice.booleanValue(), false, true);
            if (lastNodeLog != null) {
                Long currentFpId = nodeLog.getFingerPrintId();
                Long lastFpId = lastNodeLog.getFingerPrintId();
                if (currentFpId != null && lastFpId != null) {
                    String currentFp = VFingerPrintUtil.getInstance().getFingerPrint(currentFpId).getDataValue();
                    String lastFp = VFingerPrintUtil.getInstance().getFingerPrint(lastFpId).getDataValue();
                    retValue = new HttpHeaderData(currentFp, lastFp);
                }
            }
        } catch (AlvotoDBException e) {
            logger.error("getHttpHeaderData requestId=" + trackerSession.getRequestId(), e);
        }

        return retValue;
    }

    @Override
    public int getUserTransactionCount(Integer transactionType, Integer seconds, Integer status, Boolean equals) {
        if (logger.isDebugEnabled()) {
            logger.debug("getTransactionCount requestId=" + trackerSession.getRequestId() + ", type=" + transactionType + ", seconds=" + seconds + ", status=" + status + ", equals=" + equals);
        }
        int retValue = 0;
        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select count(*) from VTransactionLog transaction");
            dbQuery.addCompare("transaction.userId", 1, getInternalUserId());
            if (status != null && equals != null) {
                if (equals) {
                    dbQuery.addCompare("transaction.status", 1, status);
                } else {
                    dbQuery.addCompare("transaction.status", 2, status);
                }
            }
            if (transactionType != null) {
                dbQuery.addCompare("transaction.transactionType", 1, transactionType);
            }
            java.util.Date toDate = new java.util.Date();
            // Unboxing a null seconds throws, and the catch below then returns 0.
            int secondsElapsed = seconds;
            // Zero or a negative value applies no time window, so every matching transaction of
            // the user counts.
            if (secondsElapsed > 0) {
                java.util.Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
                if (logger.isDebugEnabled()) {
                    logger.debug("getUserTransactionCount Calculating date for past " + secondsElapsed + " seconds" + " fromDate=" + fromDate + ", toDate=" + toDate);
                }
                dbQuery.addCompare("transaction.createTime", 10, fromDate);
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            if (retList != null) {
                retValue = ((Number) retList.get(0)).intValue();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("getTransactionCount" +
                        "RequestId=" + trackerSession.getRequestId() +
                        ", type=" + transactionType +
                        ", secondsElapsed=" + secondsElapsed +
                        ", status=" + status +
                        ", equals=" + equals +
                        ", retValue=" + retValue);
            }
            return retValue;
        } catch (Exception e) {
            logger.error("getTransactionCount" +
                    "RequestId=" + trackerSession.getRequestId() +
                    ", type=" + transactionType +
                    ", seconds=" + seconds +
                    ", status=" + status +
                    ", equals=" + equals, e);
            return 0;
        }
    }

    @Override
    public boolean checkTransactionsTotalAmount(Integer transactionType, Integer seconds, Integer status,
                                                Integer totalAmount, Boolean defaultRetValue) {
        boolean retValue = false;
        if (defaultRetValue != null) {
            retValue = defaultRetValue;
        }
        if (totalAmount == null || totalAmount < 0) {
            logger.error("checkTransactionsTotalAmount" +
                    " Invalid amount"
                    + " transactionType=" + transactionType +
                    ", seconds=" + seconds +
                    ", totalAmount=" + totalAmount +
                    ",status=" + status +
                    ", defaultRetValue" + defaultRetValue);
            return retValue;
        }
        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select transaction from VTransactionLog transaction");
            dbQuery.addCompare("transaction.userId", 1, getInternalUserId());
            if (status != null) {
                // The status filter is added only for a value defined in the status enum. An
                // unknown status is ignored, and all statuses then count.
                UserDefEnumElement udee = TRX_STATUS_ENUM.getElement(status.intValue());
                if (udee != null) {
                    dbQuery.addCompare("transaction.status", 1, status);
                }
            }
            if (transactionType != null) {
                dbQuery.addCompare("transaction.transactionType", 1, transactionType);
            }
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
            // The window ends at the current transaction's create time when one is cached for the
            // request. Otherwise it ends now.
            java.util.Date toDate = (logData == null) ? new Date() : logData.getVTransactionLog().getCreateTime();
            int secondsElapsed = seconds;
            if (secondsElapsed > 0) {
                java.util.Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
                if (logger.isDebugEnabled()) {
                    logger.debug("checkTransactionsTotalAmount Calculating date for past " + secondsElapsed + " seconds" + " fromDate=" + fromDate + ", toDate=" + toDate);
                }
                dbQuery.addCompare("transaction.createTime", 10, fromDate);
            }
            // This upper bound is added even when no lower bound is set.
            dbQuery.addCompare("transaction.createTime", 8, toDate);
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            double total = 0.0D;
            if (retList != null) {
                for (int i = 0; i < retList.size(); ++i) {
                    VTransactionLog tLog = (VTransactionLog) retList.get(i);
                    // Data1 must hold a numeric amount. A null or non-numeric value throws into
                    // the catch, which keeps whatever retValue held at that point.
                    total += Double.parseDouble(tLog.getData1());
                    // The comparison is strict: a total of exactly 100 against a limit of 100 is
                    // false. The loop stops at the first row that pushes the total over.
                    retValue = total > totalAmount;
                    if (retValue) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("checkTransactionsTotalAmount"
                    + " transactionType=" + transactionType +
                    ", seconds="
                    + seconds + ", totalAmount="
                    + totalAmount + ",status="
                    + status + ", defaultRetValue"
                    + defaultRetValue + ",retVal"
                    + retValue, e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("checkTransactionsTotalAmount"
                    + " transactionType=" + transactionType
                    + ", seconds=" + seconds
                    + ", totalAmount=" + totalAmount
                    + ",status=" + status
                    + ", defaultRetValue" + defaultRetValue
                    + ",retVal" + retValue);
        }
        return retValue;
    }

    @Override
    public boolean checkTransactionsStatusBySequence(Integer transactionType, Integer seconds, Integer firstStatus, Integer firstStatusCount, Integer secondStatus, Integer secondStatusCount, Boolean defaultRetValue) {
        // A null default counts as false.
        boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
        int firstCount = 0;
        int secondCount = 0;
        // Without both statuses no sequence can be checked, so the default is returned.
        if (firstStatus == null || secondStatus == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("transaction Type=" + transactionType + ", seconds=" + seconds + 
                        ", firstStatus=" + firstStatus + ", firstStatusCount=" + firstStatusCount + 
                        ", secondStatus=" + secondStatus + ", secondStatusCount=" + secondStatusCount + 
                        ", defaultReturnValue=" + defaultRetValue);
             }
            return retValue;
        }
        // The counts must be non-null. A zero count would make the sequence trivially met, so the
        // default is returned instead.
        if (firstStatusCount.intValue() == 0 || secondStatusCount.intValue() == 0) {
            logger.warn("The transaction count cannot be set to Zero");
            return retValue;
        }
        AlvotoDBQuery query = new AlvotoDBQuery();
        try {
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(this.trackerSession.getRequestId());
            if (logData == null) {
                logger.error("getEntityProfileData no data requestID=" + this.trackerSession.getRequestId());
                return retValue;
            }
            // The current transaction is one of the second-status ones, so only count - 1 earlier
            // rows are needed. For example, first 2 and second 3 gives 4 rows.
            int numberTranToCheck = firstStatusCount.intValue() + secondStatusCount.intValue() - 1;
            
            VTransactionLog vtLog = logData.getVTransactionLog();
            int currentTransactionStatus = vtLog.getStatus();
            Long userId = vtLog.getUserId();
            // This returns false even when the default is true, because the sequence must end with
            // the current transaction.
            if (currentTransactionStatus != secondStatus.intValue()) {
                return false;
            }
            String queryString = "select transaction.status from VTransactionLog transaction";
            query.setQueryString(queryString);
            // Fetching at most numberTranToCheck rows bounds the look-back to the sequence length.
            query.setMaxRows(numberTranToCheck);
            query.addCompare("transaction.userId", 1, userId);
            query.addCompare("transaction.createTime", 7, vtLog.getCreateTime());
            // Newest first means the list is read backwards in time from the current transaction.
            // First-status matches are therefore looked for among older rows.
            query.addOrderByDesc("transaction.createTime");
            List retList = this.dataAccessMgr.executeDBQuery(query);
            int counter = 0;
            if (retList != null) {
                // The current transaction already counts as one with the second status
                secondCount++;
                if (secondCount >= secondStatusCount.intValue()) {
                    // Here a second count of 1 is already met, so first-status transactions are
                    // counted from the start of the list.
                    retValue = incrementFirstCount(retList, firstStatus, firstStatusCount, firstCount, counter);
                } else {
                    for (; counter < retList.size(); counter++) {
                        Integer transactionStatus = (Integer)retList.get(counter);
                        if (transactionStatus.intValue() == secondStatus.intValue()) {
                            secondCount++;
                            if (secondCount >= secondStatusCount.intValue()) {
                                // The first-status scan starts at this row, the one that completed
                                // the second-status count.
                                retValue = incrementFirstCount(retList, firstStatus, firstStatusCount, firstCount, counter);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("checkTransactionsStatus error transactionType=" + transactionType + ", seconds=" + seconds + ", firstStatus=" + firstStatus + ", firstStatusCount=" + firstStatusCount + ",secondStatus=" + secondStatus + ", secondStatusCount " + secondStatusCount + ",defaultRetValue" + defaultRetValue, e);
        }
        return retValue;
    }

    /**
     * This method counts rows with firstStatus from counter to the end of the list and returns
     * true once firstStatusCount is reached. firstCount and counter are primitives, so the
     * caller's values are unchanged.
     */
    private boolean incrementFirstCount(List retList, Integer firstStatus, Integer firstStatusCount, int firstCount, int counter) {
        boolean retValue = false;
        for (; counter < retList.size(); counter++) {
            Integer tranStatus = (Integer)retList.get(counter);
            if (tranStatus.intValue() == firstStatus.intValue()) {
                firstCount++;
                if (firstCount >= firstStatusCount.intValue()) {
                    retValue = true;
                }
            }
        }
        return retValue;
    }

    @Override
    public boolean checkEntityProfileDataTimeDiff(Integer transactionType, Integer entityType, Integer profileType, Integer firstDataIndex, Integer secondDataIndex, Long timeDiff, Boolean defaultRetValue) {
        boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
        if (entityType == null || profileType == null || firstDataIndex == null || secondDataIndex == null || timeDiff == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("transaction Type=" + transactionType + ", entityType=" + entityType + ", profileType=" + profileType + ", firstDataIndex=" + firstDataIndex + ", secondDataIndex=" + secondDataIndex + ", timeDiff=" + timeDiff + 
                        ", defaultReturnValue" + defaultRetValue);
             }
            return retValue;
        }
        try {
            String data1 = getEntityProfileData(entityType, profileType, firstDataIndex);
            String data2 = getEntityProfileData(entityType, profileType, secondDataIndex);
            // A missing profile value on either side yields the default.
            if (StringUtil.isEmpty(data1) || StringUtil.isEmpty(data2)) {
                return retValue;
            }
            Date lDateOne = DateUtil.getDateFromString(data1);
            Date lDateTwo = DateUtil.getDateFromString(data2);
            // An unparseable date on either side yields the default.
            if (lDateOne == null || lDateTwo == null) {
                return retValue;
            }
            long timeDateOne = lDateOne.getTime();
            long timeDateTwo = lDateTwo.getTime();
            // timeDiff is in seconds, so 60 becomes 60000 ms. The result is true when the second
            // date falls less than timeDiff after the first, including when it falls before it.
            if (timeDateOne + timeDiff * 1000L > timeDateTwo) {
                retValue = true;
            } else {
                retValue = false;
            }
        } catch (Exception e) {
            logger.error("checkTransactionsStatus error transactionType=" + transactionType + ", entityType=" + entityType + ", profileType=" + profileType + ", firstDataIndex=" + firstDataIndex + ", secondDataIndex" + secondDataIndex + ", timeDiff" + timeDiff + ", defaultRetValue" + defaultRetValue, e);
        }
        return retValue;
    }

    @Override
    public boolean isTransactionInBetween(String lowerTimeLimit, String upperTimeLimit) {
        boolean retValue = false;
        try {
            // Times are compared as HHMM.SS numbers
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(this.trackerSession.getRequestId());
            // A missing cached transaction throws here, is logged, and gives false.
            VTransactionLog vtLog = logData.getVTransactionLog();
            Date createTime = vtLog.getCreateTime();
            long timeOfCreateTime = createTime.getTime();
            String createTimeWithSeconds = DateUtil.getTimeStringWithSeconds(timeOfCreateTime);
            StringTokenizer transactionTimeParser = new StringTokenizer(createTimeWithSeconds, ":");
            String transactionTimeHours = transactionTimeParser.nextToken();
            String transactionTimeMinutes = transactionTimeParser.nextToken();
            String transactionTimeSeconds = transactionTimeParser.nextToken();
            String transactionHM = transactionTimeHours.concat(transactionTimeMinutes);
            String transactionHMDec = transactionHM.concat(".");
            String transactionHMS = transactionHMDec.concat(transactionTimeSeconds);
            // "09:05:30" becomes "0905.30" and then 905.3. Inputs need all three hh:mm:ss parts,
            // or nextToken throws into the catch.
            float floatTransactionTime = Float.parseFloat(transactionHMS);
            StringTokenizer startParser = new StringTokenizer(lowerTimeLimit, ":");
            String startHours = startParser.nextToken();
            String startMinutes = startParser.nextToken();
            String startSeconds = startParser.nextToken();
            String startHM = startHours.concat(startMinutes);
            String startHMDec = startHM.concat(".");
            String startHMS = startHMDec.concat(startSeconds);
            // Both limits use the same hh:mm:ss form and are converted the same way. "17:00:00"
            // gives 1700.0.
            float floatStartTime = Float.parseFloat(startHMS);
            StringTokenizer endParser = new StringTokenizer(upperTimeLimit, ":");
            String endHours = endParser.nextToken();
            String endMinutes = endParser.nextToken();
            String endSeconds = endParser.nextToken();
            String endHM = endHours.concat(endMinutes);
            String endHMDec = endHM.concat(".");
            String endHMS = endHMDec.concat(endSeconds);
            float floatEndTime = Float.parseFloat(endHMS);
            // Both bounds are exclusive, so a transaction exactly at either limit is outside.
            // There is no wrap past midnight.
            if (floatTransactionTime > floatStartTime && floatTransactionTime < floatEndTime) {
                retValue = true;
            } else {
                retValue = false;
            }
        } catch (Exception e) {
            logger.error("isTransactionInBetween", e);
        }
        return retValue;
    }

    /*
     * Rule checks that examine transactions of the current user and of related entities within a time window.
     */

    @Override
    public boolean checkTransactionAmountBetweenTimeOnEntitySubType(Integer transactionType, String startTime, String endTime, Integer entity,
           Integer startChar, Integer endChar, Boolean inEntitySubTypeList1, Long entitySubTypeList1, Boolean inEntitySubTypeList2,
           Long entitySubTypeList2, Boolean isOr, Integer amountMoreThan, Boolean defaultRetValue) {
    	// Every rule returns this default whenever its inputs or data are missing or an error
    	// occurs.
    	boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue()) ? true :  false;
    	if (entity == null || amountMoreThan == null || startChar == null || endChar == null) { 
    		logger.error("checkTransactionAmountBetweenTimeOnEntitySubType:required parameters could not be found.");	
    		logger.error("checkTransactionAmountBetweenTimeOnEntitySubType: transactionType=" + transactionType + ", entity=" + entity  + ",startChar = " + startChar + ",endChar=" + endChar +", amountMoreThan=" + amountMoreThan + ", defaultRetValue"+ defaultRetValue + ", requestId=" + trackerSession.getRequestId());
    		return retValue;    	
    	}
    	   
   	  try {
   		  TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
   		  if (logData == null) {
   			  logger.error("getEntityProfileData no data requestID=" + trackerSession.getRequestId());
   			  return retValue;
   		  }
   		  
	      VTransactionLog vtLog=logData.getVTransactionLog();
	      // The amount is parsed from data1 of the current transaction; a non-numeric value throws
	      // and the default value is returned from the catch block.
	      double transactionAmount =Double.parseDouble(vtLog.getData1()); 
	      String currentEntityName=null;
	      if(logData!=null)
	    	  currentEntityName=((Entity)logData.getEntityByType(new Long(entity.longValue()))).getEntityOne().getEntityName();
	      if(currentEntityName!=null){
	      // startChar is 1-based and endChar inclusive; e.g. name "ABCDEF" with 2 and 4 gives
	      // "BCD". Both ends are clamped, but a start past the end or past endChar throws and
	      // falls back to the default.
	      int startCharInt = startChar.intValue()-1;
	      if (startCharInt < 0) startCharInt = 0;
	      int endCharInt = endChar.intValue();
	      if (endCharInt> currentEntityName.length())
	    	  endCharInt = currentEntityName.length();
	      String entitySubTypePattern= currentEntityName.substring(startCharInt,endCharInt);
	      
	      // The amount must strictly exceed amountMoreThan and the transaction must fall inside
	      // the time range, otherwise the default value is kept.
	      if(isTransactionInBetween(startTime,endTime) && transactionAmount > amountMoreThan.intValue()){
	    	  
		      /*
		       * Checking whether the EntitySubtype pattern given as input matches any of the entries in Value List. 
		       * The matching can be for various kind of Value List available.
		       * 
		       */
	          Boolean isCondition1Satisfied = null;     
		      List listSubTypeElementList1 = ValueListUtil.getInstance().getListElementValuesList(entitySubTypeList1);
		      if (listSubTypeElementList1 != null) {
			      // A list condition holds when membership of the pattern equals the wanted flag,
			      // so false means the pattern must be absent from the list.
			      if (listSubTypeElementList1.contains(entitySubTypePattern) == inEntitySubTypeList1.booleanValue()) {
				      isCondition1Satisfied = Boolean.TRUE;      	  	      
			      } else {
				      isCondition1Satisfied = Boolean.FALSE;  
			      }
		      }
		      Boolean isCondition2Satisfied = null;
		      List listSubTypeElementList2 = ValueListUtil.getInstance().getListElementValuesList(entitySubTypeList2);		      
		      if (listSubTypeElementList2 != null) {
			      if (listSubTypeElementList2.contains(entitySubTypePattern) == inEntitySubTypeList2.booleanValue()) {
				      isCondition2Satisfied = Boolean.TRUE;      	  	      
			      } else {
					isCondition2Satisfied = Boolean.FALSE;  
			      }
		      }
		      
		      // A list that could not be loaded is left out of the decision; when both are missing
		      // the default value is returned.
		      if (isCondition1Satisfied != null && isCondition2Satisfied != null) {  
		    	  // isOr null or false combines the two conditions with AND.
		    	  if (isOr != null && isOr) {
		    		  retValue = isCondition1Satisfied || isCondition2Satisfied;
		    	  } else {
		    		  retValue = isCondition1Satisfied && isCondition2Satisfied;
		    	  }
		      } else if (isCondition1Satisfied != null) {
		    	  retValue = isCondition1Satisfied;
		      } else if (isCondition2Satisfied != null) {
		    	  retValue = isCondition2Satisfied;
		      }
	      }
	      }  
   	  } catch (Exception e) {
   		  logger.error("checkTransactionsStatus error transactionType=" + transactionType + 
   				  ", startTime=" + startTime + ", endTime=" + endTime + ", amount="+ amountMoreThan +",defaultRetValue" + defaultRetValue, e);
   	  }
   	  return retValue;
    }

    /*
     * This rule checks the status counts of a user's transactions of the given transaction type.
     * You need to specify a status and a not-status with a count for each.
     * Rule will return true if the count for the status is greater than statusMoreThanCount and the count
     * for the not-status is greater than notStatusMoreThanCount.
     * 
     */
    @Override
    public boolean checkTransactionsStatus(Integer transactionType, Integer seconds, Integer status, Integer statusMoreThanCount, Integer notStatus,
    		Integer notStatusMoreThanCount, Boolean defaultRetValue) {
    	boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue()) ? true :  false;
    	// All four status arguments are required; seconds is not checked here but is unboxed
    	// below, so a null ends in the catch block with the default value.
    	if (status == null || notStatus == null || notStatusMoreThanCount == null|| statusMoreThanCount == null) {
			logger.error("checkTransactionsStatus status and not status cant be null transactionType=" + transactionType + 
					", seconds=" + seconds + ", status=" + status + ",status=" + status + ", statusMoreThanCount" + statusMoreThanCount 
					+ ",notStatus=" + notStatus + ", notStatusMoreThanCount" + statusMoreThanCount + ",defaultRetValue" + defaultRetValue);
    		return retValue;    		
		}
    	 try {
   	      	  AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			  dbQuery.setQueryString("select transaction.status, count(*) from VTransactionLog transaction");
   	          dbQuery.addCompare("transaction.userId",1, getInternalUserId());
   	          dbQuery.addGroupBy("transaction.status");
   	          
   	          if (transactionType != null) {
   	        	  dbQuery.addCompare("transaction.transactionType",1, transactionType);
   	          }	
      		  TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
   			  // Without cached log data the window ends at the current time instead of the
   			  // transaction's create time.
   			  Date toDate = (logData == null) ? new Date() : logData.getVTransactionLog().getCreateTime();
   	          int secondsElapsed = seconds.intValue();
   	          // Seconds of zero or less leave the window open-ended in the past.
   	          if (secondsElapsed > 0){
   	        	  Date fromDate  = RulesUtil.getInstance().calculateFromDate(toDate,secondsElapsed,1);
   	              if (logger.isDebugEnabled()) {
   	            	logger.debug("checkTransactionsStatus Calculating date for past " + secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
   	              }
   	        	  dbQuery.addCompare("transaction.createTime",10, fromDate);
   	          }
    		  dbQuery.addCompare("transaction.createTime",8,toDate);
    		  
       		  List retList = (List) dataAccessMgr.executeDBQuery(dbQuery);
       		  // If the query returns null the default value stands.
       		  if (retList != null) {
       			  // Maps each status to its row count from the grouped query; statuses with no
       			  // rows are treated as count 0 below.
       			  Map statusCountMap = new HashMap();
       			  for (int i=0; i < retList.size();i++) {
       				  Object[] obj = (Object[]) retList.get(i);
       				  statusCountMap.put(obj[0], obj[1]);
       			  }
       			  
       			  Number stCount = (Number)statusCountMap.get(status);
       			  if (stCount == null) stCount = new Integer(0);
       			  Number notStCount = (Number)statusCountMap.get(notStatus);
       			  if (notStCount == null) notStCount = new Integer(0);

       			  // Both counts must strictly exceed their thresholds; e.g. thresholds 0 and 0
       			  // need at least one transaction of each status.
       			  retValue = (stCount.intValue() > statusMoreThanCount.intValue())
       			           &&  (notStCount.intValue() > notStatusMoreThanCount.intValue());
       		  }
    	  } catch (Exception e) {
    		  logger.error("checkTransactionsStatus error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", statusMoreThanCount" + statusMoreThanCount + ",notStatus=" + notStatus + ", notStatusMoreThanCount" + statusMoreThanCount + ",defaultRetValue" + defaultRetValue, e);
    	  }
    	  if (logger.isDebugEnabled()) {
    		    logger.debug("checkTransactionsStatus error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", statusMoreThanCount" + statusMoreThanCount + ",notStatus=" + notStatus + ", notStatusMoreThanCount" + statusMoreThanCount + ",defaultRetValue" + defaultRetValue + ",retVal" + retValue);
    	  }

    	  return retValue;
    }

  /*
   * 	This rule counts the transactions of the past N seconds for this entity that match a set of data conditions.
   * 	The value at matchDataIndex of the current request is compared with the same value of each other transaction:
   * 	with shouldMatch true the values have to be equal, otherwise they have to differ; if they don't, the rule stops
   * 	and returns the default value. Each dataIndex is compared with its value by its operator, and all of them have
   * 	to hold for a transaction to count as a match. When the number of matches is more than countMoreThan
   * 	the rule returns true. considerCurrentRequest and sameUser restrict which transactions are looked at.
   *
   */
    @Override
    public boolean checkEntityTransactionCountForSameData(
			Integer transactionType, Integer seconds, Integer status, Integer entity, Integer countMoreThan, Boolean defaultRetValue,
			Boolean considerCurrentRequest, Integer[] operator, Integer[] data, String[] value, Integer matchDataIndex, Boolean shouldMatch, Boolean sameUser) {
    	boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue()) ? true :  false;
    	if (entity == null || countMoreThan == null) {
    		logger.error("checkEntityTransactionCountForSameData entity/countMoreThan/amountMoreThan required. transactionType=" + transactionType + 
					", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity + ", countMoreThan=" + countMoreThan 
					+ ", defaultRetValue" + defaultRetValue + ", matchDataIndex=" + matchDataIndex + ", shouldMatch=" + shouldMatch + ", sameUser=" + sameUser + ", requestId=" + trackerSession.getRequestId());
    		return retValue;
    	}
    	if (operator == null || data == null || value == null || operator.length == 0 || data.length == 0 || value.length == 0) {
    		logger.error("checkEntityTransactionCountForSameData data check igrnored=" + transactionType + 
					", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity + ", countMoreThan=" + countMoreThan 
					+ ", defaultRetValue" + defaultRetValue + ", data=" + data + ", value=" + value + ", operator=" + operator + ", sameUser=" + sameUser + ", requestId=" + trackerSession.getRequestId());
    		return retValue;
    	}
    	// The three arrays are read by the same index j, so their lengths must agree.
    	if (data.length != value.length || value.length != operator.length) {
    		logger.error("checkEntityTransactionCountForSameData Invalid data type=" + transactionType + 
					", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity + ", countMoreThan=" + countMoreThan 
					+ ", defaultRetValue" + defaultRetValue + ", data=" + data.length + ", value=" + value.length + ", operator=" + operator.length
					+ ", sameUser=" + sameUser + ", requestId=" + trackerSession.getRequestId());
    		return retValue;  
    	}
    	
    	try {
    		TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
    		if (logData == null) {
    			logger.error("No TransactionLogData " + trackerSession.getRequestId());
    			return retValue;
    		}
    		
    		VTransactionLog currentLog = logData.getVTransactionLog();
    		String curValue = getTransactionData(currentLog, matchDataIndex);
    		if (StringUtil.isEmpty(curValue)) {
    			logger.error("Null value TransactionLogData " + trackerSession.getRequestId() +
    				", currentLog=" + currentLog + ", matchDataIndex=" + matchDataIndex + ", shouldMatch=" + shouldMatch);
    			return retValue;
    		}
    		// The second argument is passed as 0 for every call of this rule.
    		List retList = getTransactionsForEntity(transactionType, new Integer(0), seconds, status, entity, considerCurrentRequest, sameUser) ;
    		int matchCount = 0;
    		// The loop is skipped when the list holds no more than countMoreThan rows, since fewer
    		// candidates can never push matchCount past the threshold; the default value is then
    		// returned.
    		if (retList != null && retList.size() > countMoreThan.intValue()) {
    			for (int i=0; i < retList.size(); i++) {
    				VTransactionLog transactionLog = (VTransactionLog)retList.get(i);
    				boolean match = true;
    				String toCompare = getTransactionData(transactionLog, matchDataIndex);
    				if (shouldMatch != null && shouldMatch) {
        				// Any transaction whose matchDataIndex value differs from the current
        				// request ends the whole rule with the default value, not just skipping
        				// that record; matches counted so far are discarded.
        				if (!GenericCompare.compareValues(toCompare, new Integer(1), curValue)) {
        	    			if (logger.isDebugEnabled()) {
        	    				logger.debug("checkEntityTransactionCountForSameData No Match ignoring the record " + trackerSession.getRequestId() +  ", transactionLog=" + transactionLog + ", toCompare=" + toCompare + ", curValue=" + curValue);
        	    			}   					
        					return retValue;
        				}
    				} else {
	    				// With shouldMatch false or null, a single transaction sharing the current
	    				// value ends the rule with the default value.
	    				if (GenericCompare.compareValues(toCompare, new Integer(1), curValue)) {
	        				if (logger.isDebugEnabled()) {
	        					logger.debug("checkEntityTransactionCountForSameData Match " + trackerSession.getRequestId() +  ", transactionLog=" + transactionLog + ", toCompare=" + toCompare + ", curValue=" + curValue);
	        				}   					
	    					return retValue;
	    				}
    				}
	    				
    				// Every data/operator/value triple must hold; the first failing condition
    				// marks the transaction as not matching.
    				for (int j=0; j<operator.length;j++) {
    					boolean condMatch = GenericCompare.compareValues(getTransactionData(transactionLog,data[j]), operator[j], value[j]);
    	    			if (logger.isDebugEnabled()) {
    	    				logger.debug("checkEntityTransactionCountForSameData " + trackerSession.getRequestId() +  ", transactionLog=" + transactionLog + ", j=" + j + ", data=" + data[j] + ", operator=" + operator[j] + ", value=" + value[j]
    	    				             + ", condMatch=" + condMatch);
    	    			}
    	    			if (!condMatch) {
    						match = false;
    						break;
    					}
    				}
    				if (match) matchCount++;
    				// Stops at the first match that pushes the count past countMoreThan; e.g.
    				// countMoreThan 2 returns true on the third matching transaction without
    				// reading the rest.
    				if (matchCount >  countMoreThan.intValue()) {
    					retValue = true;
    					break;
    				}
    			}
    		}
    	} catch (Exception e) {
    		logger.error("checkEntityTransactionCountForSameData error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity + ",countMoreThan=" + countMoreThan 
    				+ ", matchDataIndex=" + matchDataIndex + ", shouldMatch=" + shouldMatch + ", sameUser=" + sameUser + ",defaultRetValue" + defaultRetValue + ", requestId=" + trackerSession.getRequestId(), e);
    	}
    	return retValue;


	}    

 /*
  * Rule to count the values of the given transaction data index in the transactions of the given entity
  * for a set number of seconds. You can also specify if the count should be of unique data values.
  * The current request is left out unless considerCurrentRequest is true, and sameUser restricts the count
  * to the current user. A status if passed restricts the count to transactions with that status.
  * Returns true if the count is more than countMoreThan.
  */
	@Override
	public boolean checkEntityTransactionCountForData(Integer transactionType, Integer seconds, Integer status,
			Integer entity, Integer countMoreThan, Boolean defaultRetValue,	Integer dataIndex, Boolean considerCurrentRequest,
			Boolean unique, Boolean sameUser) {

    	boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue()) ? true :  false;
    	if (entity == null || countMoreThan == null) {
    		logger.error("checkEntityTransactionCountForData " + trackerSession.getRequestId() + 
    				", transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status +  ",status=" + status + ", entity" + entity 
    				+ ", countMoreThan=" + countMoreThan + ", defaultRetValue" + defaultRetValue + ", dataIndex=" + dataIndex + ",considerCurrentRequest=" + considerCurrentRequest
    				+ ", unique=" + unique + ", sameUser=" + sameUser);
    		return retValue;
    	}
    	
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		// Only indexes mapping to data1 through data10 are accepted, because the value is appended
		// to "transaction.data" to name the column.
		if (udee == null || udee.getValue() < 1 || udee.getValue() > 10) {
			logger.error("checkEntityTransactionCountForData " + trackerSession.getRequestId() + 
					", invalid Index =" + dataIndex);
    		return retValue;
			
		}
    	Date fromDate = null;
    	Date toDate = null;
    	int trxDataCount = 0;
    	try {
    		TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
    		if (logData == null) {
    			logger.error("checkEntityTransactionCountForData no trx data " + trackerSession.getRequestId() +
    					", transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity 
    					+ ", countMoreThan=" + countMoreThan + ", defaultRetValue" + defaultRetValue + ", dataIndex=" + dataIndex + ",considerCurrentRequest=" + considerCurrentRequest
    					+ ", unique=" + unique + ", sameUser=" + sameUser);
    			return retValue;
    		}
    		
    		
    			
    		Entity ent = logData.getEntityByType(new Long(entity.longValue()));

    		VTEntityOne entityOne = ent.getEntityOne();
    		
    		if (entityOne == null) {
    			logger.error("checkEntityTransactionCountForData no entity  " + trackerSession.getRequestId() +
    					", transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity 
    					+ ", countMoreThan=" + countMoreThan + ", defaultRetValue" + defaultRetValue + ", dataIndex=" + dataIndex + ",considerCurrentRequest=" + considerCurrentRequest
    					+ ", unique=" + unique + ", sameUser=" + sameUser + ", logData=" + logData);
    			return retValue;
    		}
    		
       	  	AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			String countField;
       	  	if (unique != null && unique.booleanValue()) {
				// With unique true, repeated values count once; e.g. values A, A, B give 2 instead
				// of 3.
				countField = "distinct transaction.data" + udee.getValue();
			} else {
				countField = "transaction.data" + udee.getValue();
			} 
       	  	dbQuery.setQueryString("select count( "  + countField +  " ) from VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entity");
    		// The current request is excluded unless considerCurrentRequest is true, so by default
    		// the count covers other requests only.
    		if (considerCurrentRequest == null || !considerCurrentRequest.booleanValue()) {
            	dbQuery.addCompare("transaction.requestId",2, trackerSession.getRequestId());
    		}
    		if (sameUser != null && sameUser.booleanValue()) {
            	dbQuery.addCompare("transaction.userId",1, getInternalUserId());
    		}
    		// A status is applied only when it is positive and defined in the status enum;
    		// otherwise all statuses are counted.
    		if (status != null && status.intValue() > 0) {
				// Reuses udee for the status lookup; the data column name was already built above.
				udee = TRX_STATUS_ENUM.getElement(status.intValue());
				if (udee != null) {
	            	dbQuery.addCompare("transaction.status",1, status);
				}
    		}
            if (transactionType != null) {
	        	dbQuery.addCompare("transaction.transactionType",1, transactionType);
	        }	
            // These two attribute compares join the log to the entity map and the entity, limiting
            // the count to logs mapped to the current request's entity of the given type.
            dbQuery.addCompareAttributes("map.objectId",1, "transaction.logId");
            dbQuery.addCompareAttributes("map.entityId",1, "entity.entityId");
            dbQuery.addCompare("map.entityId",1, entityOne.getEntityId());
            dbQuery.addCompare("map.objectType",1,new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));
            dbQuery.addCompare("entity.entityType",1, entity);

    		// The window ends at the current transaction's create time, not the clock, so delayed
    		// rule runs see the same window.
    		toDate = logData.getVTransactionLog().getCreateTime();
       	  	int secondsElapsed = seconds.intValue();
      	  	// A seconds value of zero or less drops the lower bound and counts all history up to
      	  	// toDate.
      	  	if (secondsElapsed > 0){
      	  		fromDate  = RulesUtil.getInstance().calculateFromDate(toDate,secondsElapsed,1);
      	  		dbQuery.addCompare("transaction.createTime",10, fromDate);
      	  	}
      	  	dbQuery.addCompare("transaction.createTime",8,toDate);
      	  	List retList =  dataAccessMgr.executeDBQuery(dbQuery);
    		// The query returns a single row holding the count; rule is true only when the count
    		// strictly exceeds countMoreThan, so countMoreThan 0 needs at least one transaction.
    		trxDataCount = ((Number)retList.get(0)).intValue();
    		retValue = (trxDataCount > countMoreThan.intValue());
    		if (logger.isDebugEnabled()) {
    			logger.error("checkEntityTransactionCountForData retValue " + trackerSession.getRequestId() +
    					", transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity 
    					+ ", countMoreThan=" + countMoreThan + ", defaultRetValue" + defaultRetValue + ", dataIndex=" + dataIndex + ",considerCurrentRequest=" + considerCurrentRequest
    					+ ", unique=" + unique + ", sameUser=" + sameUser + ", fromDate=" + fromDate + ", toDate=" + toDate + ", trxDataCount=" + trxDataCount + ",retValue=" + retValue);
    		}
    	} catch (Exception e) {
    		logger.error("checkEntityTransactionCountForData " + trackerSession.getRequestId() + 
    				", transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity 
    				+ ", countMoreThan=" + countMoreThan + ", defaultRetValue" + defaultRetValue + ", dataIndex=" + dataIndex + ",considerCurrentRequest=" + considerCurrentRequest
    				+ ", unique=" + unique + ", sameUser=" + sameUser + ", fromDate=" + fromDate + ", toDate=" + toDate + ", trxDataCount=" + trxDataCount, e);
    	}
    	return retValue;

	
	}    

 @Override
 public boolean checkEntityTransactionCount(Integer transactionType, 
		 									Integer seconds,
		 									Integer status,
		 									Integer entity, 
		 									Integer countMoreThan, 
		 									Boolean defaultRetValue,
		 									Boolean considerCurrentRequest,
		 									Integer []operator,
		 									Integer []data,
		 									String[] value,
		 									Boolean sameUser)
	{
		// A null defaultRetValue is treated as false. Every failure path below (missing arguments,
		// mismatched arrays, caught exceptions) returns this value unchanged.
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		if((entity != null) && (countMoreThan != null))
		{
			if((operator != null) && (data != null) && (value != null) && (operator.length != 0) && (data.length != 0) && (value.length != 0))
			{
				// The three condition arrays are read in parallel by index, so their lengths must
				// agree; otherwise only an error is logged and the default is returned.
				if((data.length == value.length) && (value.length == operator.length))
				{
					try 
					{
						// do the DB query
						List retList = getTransactionsForEntity(transactionType, new Integer(0), seconds, status, entity, considerCurrentRequest, sameUser);
						int matchCount = 0;
						// Skips the per-row conditions unless more rows came back than
						// countMoreThan, since fewer rows can never yield matchCount >
						// countMoreThan. For example, with countMoreThan 2 and only 2 rows,
						// retValue stays at the default.
						if((retList != null) && (retList.size() > countMoreThan.intValue()))
						{
							for(int i=0; i<retList.size(); i++)
							{
								VTransactionLog transactionLog = (VTransactionLog)retList.get(i);
								boolean match = true;
								boolean condMatch;
								// A row counts only when every (data[j], operator[j], value[j])
								// triple holds; the first failing condition ends the check for
								// that row.
								for(int j=0; j<operator.length; j++)
								{
									condMatch = GenericCompare.compareValues(getTransactionData(transactionLog, data[j]), operator[j], value[j]);
									if(logger.isDebugEnabled()) logger.debug("checkEntityTransactionCount " + trackerSession.getRequestId() + ", transactionLog=" + transactionLog + ", j=" + j + ", data="+data[j] +", operator=" + operator[j] + ", value=" + value[j] + ", condMatch=" + condMatch );
									if(!condMatch)
									{
										match = false;
										break;
									}
								}
								if(match) matchCount++;
								// Stops at the first row that pushes matchCount past
								// countMoreThan; with countMoreThan 2, the third matching row sets
								// true and the rest are never compared.
								if(matchCount > countMoreThan.intValue())
								{
									retValue = true;
									break;
								}
							}
						}
					}
					catch(Exception e)
					{
						logger.error("checkEntityTransactionCount error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +",countMoreThan="+countMoreThan+",defaultRetValue" + defaultRetValue + ", sameUser=" + sameUser +", requestId="+trackerSession.getRequestId(), e);
					}
				}
				else
				{
					logger.error("checkEntityTransactionCount Invalid data type=" + transactionType + ", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +", countMoreThan="+countMoreThan+", defaultRetValue" + defaultRetValue + ", data="+data.length + ", value="+value.length + ", operator="+operator.length + ", sameUser=" + sameUser + ", requestId="+trackerSession.getRequestId());
				}
			}
			else
			{
				logger.error("checkEntityTransactionCount data check igrnored=" + transactionType + ", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +", countMoreThan="+countMoreThan+", defaultRetValue" + defaultRetValue + ", data="+data + ", value="+value + ", operator="+operator + ", sameUser=" + sameUser + ", requestId="+trackerSession.getRequestId());
			}
		}		
		else
		{
			logger.error("checkEntityTransactionCount entity/countMoreThan/amountMoreThan required. transactionType=" + transactionType +
					", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +", countMoreThan="+countMoreThan+
					", defaultRetValue" + defaultRetValue + ", sameUser=" + sameUser + ", requestId="+trackerSession.getRequestId());
		}
 		return retValue;
 	}

 @Override
 public boolean checkEntityTransactionAmountAndCount(Integer transactionType, 
									Integer seconds,
									Integer status,
									Integer entity, 
									Integer countMoreThan, 
									Integer amountMoreThan, 
									Boolean defaultRetValue,
									Boolean considerCurrentRequest) {
	boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
	if((entity != null) && (countMoreThan != null) && (amountMoreThan != null))
	{
		try 
		{
			// do the DB query
			List retList = getTransactionsForEntity(transactionType, new Integer(0), seconds, status, entity, considerCurrentRequest, Boolean.TRUE);
			double totalamount = 0;
			if((retList != null) && (retList.size() > countMoreThan.intValue()))
			{
				for(int i=0; i<retList.size(); i++)
				{
					VTransactionLog transactionLog = (VTransactionLog)retList.get(i);
					String amtString = transactionLog.getData1();
					if(!StringUtil.isEmpty(amtString))
					{
						// Rows whose data1 is empty are skipped and do not add to the total. A
						// non-numeric data1 throws NumberFormatException, which the catch turns
						// into the default return value.
						totalamount += Double.parseDouble(amtString);
						// The running total is compared against the integer amountMoreThan and the
						// loop stops as soon as it is exceeded. For example, with amounts 40, 70
						// and amountMoreThan 100, the result turns true at the second row.
						if(totalamount > amountMoreThan.intValue())
						{
							retValue = true;
							break;
						}
					}
				}
			}
			if(logger.isDebugEnabled()) logger.debug("checkEntityTransactionAmountAndCount transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +",countMoreThan="+countMoreThan+",defaultRetValue" + defaultRetValue + ", retList="+retList.size() + ", totalAmout="+totalamount + ", amountMoreThan=" + amountMoreThan+ ", requestId="+trackerSession.getRequestId() + ", retValue=" + retValue);
		}
		catch(Exception e)
		{
			logger.error("checkEntityTransactionAmountAndCount error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +",countMoreThan="+countMoreThan+",defaultRetValue" + defaultRetValue +", requestId="+trackerSession.getRequestId(), e);
		}
	}		
	else
	{
		logger.error("checkEntityTransactionAmountAndCount entity/countMoreThan/amountMoreThan require.d transactionType=" + transactionType +
				", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +", countMoreThan="+countMoreThan+
				", defaultRetValue" + defaultRetValue + ", amountMoreThan=" + amountMoreThan+ ", requestId="+trackerSession.getRequestId());
	}
		return retValue;
	}

 @Override
 public boolean checkEntityProfileTransactionAmountAndCount(Integer transactionType, 
		 							Integer seconds, 
		 							Integer status, 
		 							Integer entity, 
		 							Integer profileType, 
		 							Integer dataIndex, 
		 							Boolean isInList, 
		 							Long dataListId,
		 							Integer countMoreThan, 
		 							Integer amountMoreThan, 
		 							Boolean defaultRetValue, 
		 							Boolean considerCurrentRequest) 
  	{
  		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
  		
  		if((entity != null) && (profileType != null) && (countMoreThan != null) && (amountMoreThan != null))
  		{
  			try 
  			{
  				// dataIndex is unboxed without a null check, so a null dataIndex throws here and
  				// ends in the catch, returning the default. The enum element's string value names
  				// the profile column filtered on below.
  				UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
  				if(udee == null)
  				{
  					logger.error("checkEntityProfileTransactionAmountAndCount:required  could not be found.");
  					return retValue;
  				}
  				String dataIndexName = udee.getStrValue();
  				
  				// The current request's log data supplies the upper time bound, so without it the
  				// query cannot be bounded and the default is returned.
  				TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
  				if(logData == null)
  				{
  					logger.error("No TransactionLogData for requestID=" + trackerSession.getRequestId());
  					return retValue;
  				}

  				// find the list values from the list id
  				List listElementValuesList = ValueListUtil.getInstance().getListElementValuesList(dataListId);
  					  					
  				AlvotoDBQuery dbQuery = new AlvotoDBQuery();
  				dbQuery.setQueryString("select transaction.data1 from " +
  						"VTransactionLog transaction, " +
  						"VTEntityOneMap map , " +
  						"VTEntityOne entity , " +
  						"VTEntityOneProfile  profile");
  				dbQuery.addCompare("transaction.userId", 1, getInternalUserId());
  				if(status != null) dbQuery.addCompare("transaction.status", 1, status);
  				if(transactionType != null) dbQuery.addCompare("transaction.transactionType", 1, transactionType);
  				dbQuery.addCompareAttributes("map.objectId", 1, "transaction.logId"); 							
  				dbQuery.addCompare("map.objectType", 1, new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG)); 							
  				dbQuery.addCompareAttributes("entity.entityId", 1, "map.entityId"); 							
  				dbQuery.addCompare("entity.entityType", 1, entity); 							
  				dbQuery.addCompareAttributes("profile.entityId", 1, "entity.entityId"); 							
  				dbQuery.addCompare("profile.profileTypeId", 1, profileType); 		
  				// only profiles that were in effect at the transaction time
  				AlvotoConditionExpr exp1 = new AlvotoConditionExpr(100);
  				exp1.addCompareAttributes("profile.createTime", 8, "transaction.createTime");
  				AlvotoConditionExpr exp2 = new AlvotoConditionExpr(101);
  				exp2.addCompareAttributes("profile.expirationTime", 9, "transaction.createTime");
  				exp2.addCompare("profile.expirationTime", 5, null);
  				AlvotoConditionList bhConditionList12 = new AlvotoConditionList(100);
  				bhConditionList12.add(exp1);
  				bhConditionList12.add(exp2);
  				dbQuery.addCondition(bhConditionList12, 100);
  				
  				// isInList is unboxed without a null check; a null value throws and the default is
  				// returned. Its value chooses between operator 11 and operator 12 for the list of
  				// values from dataListId.
  				if(isInList.booleanValue())
  	  				dbQuery.addInList("profile."+dataIndexName, 11, listElementValuesList);
  				else
  	  				dbQuery.addInList("profile."+dataIndexName, 12, listElementValuesList);
  				
  				Date toDate = logData.getVTransactionLog().getCreateTime(); 
  				int secondsElapsed = seconds.intValue();
  				// A zero or negative seconds value sets no lower time bound, so all history up to
  				// the current transaction's time is counted. A null seconds value throws on
  				// unboxing.
  				if(secondsElapsed > 0)
  				{
  					Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
  					if(logger.isDebugEnabled()) logger.debug("checkEntityTransactionAmountAndCount Calculating date for past " + secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
  	  				dbQuery.addCompare("transaction.createTime", 10, fromDate);
  				}
  				dbQuery.addCompare("transaction.createTime", 8, toDate);
  				
  				List retList = dataAccessMgr.executeDBQuery(dbQuery);				
  				double totalamount = 0;
  				// The count gate here is "size >= countMoreThan", one looser than the "size >
  				// countMoreThan" gate used by the other amount check, so a list of exactly
  				// countMoreThan rows still gets its amounts summed.
  				if((retList != null) && (retList.size() >= countMoreThan.intValue()))
  				{
  					for(int i=0; i<retList.size(); i++)
  					{
  						String amtString = (String)retList.get(i);
  						if(!StringUtil.isEmpty(amtString))
  						{
  							totalamount += Double.parseDouble(amtString);
  							if(totalamount > amountMoreThan.intValue())
  							{
  								retValue = true;
  								break;
  							}
  						}
  					}
  				}
  				
  				if(logger.isDebugEnabled())
    				logger.debug("checkEntityTransactionCount transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+", entity" + entity +",countMoreThan="+countMoreThan+",defaultRetValue" + defaultRetValue + ", retList="+retList.size() + ", totalAmout="+totalamount + ", amountMoreThan=" + amountMoreThan+ ", requestId="+trackerSession.getRequestId() + ", retValue=" + retValue);
  			}
  			catch(Exception e)
  			{
  				logger.error("checkEntityTransactionCount error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +",countMoreThan="+countMoreThan+",defaultRetValue" + defaultRetValue +", requestId="+trackerSession.getRequestId(), e);
  			}
  		}	
  		else
  		{
  			logger.error("checkEntityProfileTransactionAmountAndCount:required parameters could not be found.");
  			logger.error("checkEntityProfileTransactionAmountAndCount: transactionType=" + transactionType + 
  					", seconds=" + seconds + ", status=" + status + ", entity" + entity + 
  					", profileType=" + profileType + ", dataIndex=" + dataIndex +
  					", isInList=" + isInList + ", dataListId=" + dataListId +
  					", countMoreThan="+countMoreThan + ", amountMoreThan=" + amountMoreThan + 
  					", defaultRetValue" + defaultRetValue + ", considerCurrentRequest=" + considerCurrentRequest +
  					", requestId="+trackerSession.getRequestId());
  		}
  		return retValue;
  	}

 	@Override
 	public boolean checkEntityTransactionCount(Integer transactionType, 
									Integer seconds,
									Integer status,
									Integer entity, 
									Integer countMoreThan, 
									Boolean defaultRetValue,
									Boolean sameUser)
	{
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		if((entity != null) && (countMoreThan != null))
		{
			try 
			{
				int entityCount = getEntityCount(transactionType, new Integer(0), seconds, status, entity, sameUser);
				// A negative count from getEntityCount leaves the default in place; otherwise the
				// result is strictly count > countMoreThan.
				if(entityCount >= 0) retValue = (entityCount > countMoreThan.intValue());
				if(logger.isDebugEnabled()) logger.debug("checkEntityTransactionCount transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+ ", entity=" + entity +",countMoreThan="+countMoreThan+", defaultRetValue" + defaultRetValue + ", entityCount="+entityCount +  ", sameUser=" + sameUser + ", requestId="+trackerSession.getRequestId() + ", retValue=" + retValue);
			}
			catch(Exception e)
			{
				logger.error("checkEntityTransactionCount error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+", entity=" + entity +", countMoreThan="+countMoreThan+",defaultRetValue" + defaultRetValue +", sameUser=" + sameUser + ", requestId="+trackerSession.getRequestId(), e);
			}
		}		
		else
		{
			logger.error("checkEntityTransactionCount entity/countMoreThan/amountMoreThan require.d transactionType=" + transactionType +
					", seconds=" + seconds + ", status=" + status+",status=" + status +", entity=" + entity +", countMoreThan="+countMoreThan+
					", defaultRetValue" + defaultRetValue + ", sameUser=" + sameUser + ", requestId="+trackerSession.getRequestId());
		}
		return retValue;
	}

 	@Override
 	public boolean checkEntitySeriesTransactionCount(
 								Integer transactionType,
								Integer seconds,
								Integer status,
								Integer entity, 
								Integer startChar, 
								Integer endChar, 
								Boolean isCountDistinct, 
								Integer countMoreThan, 
								Boolean defaultRetValue)
	{
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());

		if((entity != null) && 
			(startChar != null) &&
			(endChar != null) &&
			(countMoreThan != null))
		{
			try 
			{
				// find out the current subject 
  				TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
  				String currentEntityName = null;
  				if (logData != null)
  				{
		            // getEntityByType may give no Entity for this type, and then getEntityOne
		            // throws; the catch turns that into the default return value.
		            Entity ent = logData.getEntityByType(new Long(entity.longValue()));
		            VTEntityOne entityObj = ent.getEntityOne(); 
		            if(entityObj != null) currentEntityName = entityObj.getEntityName();
  				}
  				if(currentEntityName != null)
  				{
					// Without a current entity name there is no pattern to match, so the method
					// falls through and returns the default.
					String seriesPattern = makeSeriesPattern(currentEntityName, startChar, endChar);

					// do the DB query
	  				AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	  				// isCountDistinct is unboxed without a null check. When true, repeated uses of
	  				// the same entity name count only once.
	  				if(isCountDistinct.booleanValue())
	  					dbQuery.setQueryString("select count(distinct entity.entityName) from " +
	  							"VTransactionLog transaction, " +
	  							"VTEntityOneMap map , " +
	  							"VTEntityOne entity");
	  				else
	  					dbQuery.setQueryString("select count(entity.entityName) from " +
		  							"VTransactionLog transaction, " +
		  							"VTEntityOneMap map , " +
		  							"VTEntityOne entity");
	
	  				if(transactionType != null) dbQuery.addCompare("transaction.transactionType", 1, transactionType);
	  				if(status != null) dbQuery.addCompare("transaction.status", 1, status);
	  				dbQuery.addCompareAttributes("map.objectId", 1, "transaction.logId"); 							
	  				dbQuery.addCompare("map.objectType", 1, new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG)); 							
	  				dbQuery.addCompareAttributes("entity.entityId", 1, "map.entityId"); 							
	  				dbQuery.addCompare("entity.entityType", 1, entity); 							
	  				// Operator 3 is a pattern match on entity names against the series pattern
	  				// built from the current name's character range.
	  				dbQuery.addCompare("entity.entityName", 3, seriesPattern); // like for patterns
	  				
	  				// logData is non-null here, since currentEntityName can only be set when
	  				// logData exists.
	  				Date toDate = logData.getVTransactionLog().getCreateTime(); 
	  				int secondsElapsed = seconds.intValue();
	  				if(secondsElapsed > 0)
	  				{
	  					Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
	  					if(logger.isDebugEnabled()) logger.debug("checkEntityTransactionAmountAndCount Calculating date for past " + secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
	  	  				dbQuery.addCompare("transaction.createTime", 10, fromDate);
	  				}
	  				dbQuery.addCompare("transaction.createTime", 8, toDate);
	  				
	  				List retList = dataAccessMgr.executeDBQuery(dbQuery);
	  				// An aggregate count query is read as one Number in the first row.
	  				Number seriesCount = (Number)retList.get(0);
	  				// The series checks compare with ">=", so a count equal to countMoreThan
	  				// already returns true, unlike the strict ">" used elsewhere.
	  				if(seriesCount.intValue() >= countMoreThan.intValue())
	  					retValue = true;
  				}
			}
			catch(Exception e)
			{
				logger.error("ERROR:checkEntitySeriesTransactionCount : transactionType=" + transactionType +
						", withinSeconds="+ seconds +", status="+ status+ ", entity"+ entity +", startChar="+ startChar+ ", endChar="+ endChar+", countMoreThan= "+ countMoreThan+ ", "+ " defaultRetValue=" + defaultRetValue + ", requestId="+trackerSession.getRequestId(), e);
			}
		}
		else
		{
			logger.error("checkEntitySeriesTransactionCount:required parameters could not be found.");
			logger.error("checkEntityProfileTransactionAmountAndCount: transactionType=" + transactionType + 
					", seconds=" + seconds + ", status=" + status + ", entity"+ entity + ", startChar = "+ startChar+", endChar = "+ endChar+
					", countMoreThan="+ countMoreThan + ", defaultRetValue" + defaultRetValue + ", requestId="+trackerSession.getRequestId());
		}
		return retValue;
  	}

 	@Override
 	public boolean checkUserSeriesCount(
										Integer transactionType,
										Integer seconds,
										Integer status,
										Integer startChar, 
										Integer endChar, 
										Boolean isCountDistinct, 
										Integer countMoreThan, 
										Boolean defaultRetValue)
  	{
  		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());

  		if(
  			(startChar != null) &&
  			(endChar != null) &&
  			(countMoreThan != null))
  		{
  			try 
  			{
  				// find out the current subject 
  				TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
  				String currentEntityName = null;
  				if (logData != null)
  				{
  					UserDefEnum ude = UserDefEnum.getEnum("tracker.transaction.entity.enum");
  					// The card entity type is looked up by the id "creditcard" in the entity enum;
  					// if that element or its entity is absent, a NullPointerException sends
  					// control to the catch and the default is returned.
  					UserDefEnumElement udee = ude.getElementById("creditcard");
  		            VTEntityOne entityObj = logData.getEntityByType(new Long(udee.getValue())).getEntityOne(); 
 		            if(entityObj != null) currentEntityName = entityObj.getEntityName();
  				}

  				if(currentEntityName != null)
  				{
  					String userSeriesString = makeSeriesPattern(currentEntityName, startChar, endChar);
  					Date toDate = logData.getVTransactionLog().getCreateTime();
  	  				// fromDate stays null when seconds is not positive, and is passed through as
  	  				// null to the count helper.
  	  				Date fromDate = null;			
  	  				int secondsElapsed = seconds.intValue();
  	  				if(secondsElapsed > 0)
  	  				{
  	  					fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
  	  					if(logger.isDebugEnabled()) logger.debug("checkEntityTransactionAmountAndCount Calculating date for past " + secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
  	  				}
	  				Number seriesCount = getUserSeriesCountInBetweenTime(transactionType, status, userSeriesString,fromDate, toDate, isCountDistinct);
	  				if(seriesCount.intValue() >= countMoreThan.intValue())
	  					retValue = true;
  				}
  			}
  			catch(Exception e)
  			{
  				logger.error("ERROR: checkUserSeriesCount : transactionType=" + transactionType +
  						", withinSeconds="+ seconds +", status="+ status+ ", startChar="+ startChar+ ", endChar="+ endChar+", countMoreThan= "+ countMoreThan+ ", "+ " defaultRetValue=" + defaultRetValue + ", requestId="+trackerSession.getRequestId(), e);
  			}
  		}		
  		else
  		{
  			logger.error("checkEntitySeriesTransactionCount:required parameters could not be found." + 
  					" transactionType=" + transactionType + 
  					", seconds=" + seconds + ", status=" + status +
  					", startChar = "+ startChar+", endChar = "+ endChar+
  					", countMoreThan="+ countMoreThan + ", defaultRetValue" + defaultRetValue + ", requestId="+trackerSession.getRequestId());
  		}
  		return retValue;
  	}

	@Override
	public boolean getBooleanEntityProfileData(Integer entity, Integer profile, Integer dataIndex, Boolean defaultRetValue)
	{
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		if((entity != null) && (profile != null) && (dataIndex != null))
		{
			String value = getEntityProfileData(entity, profile, dataIndex);
			// A null or non-"true" value gives false, ignoring defaultRetValue, because
			// Boolean.valueOf only returns true for "true" in any case.
			retValue = Boolean.valueOf(value).booleanValue();
			if(logger.isDebugEnabled()) logger.debug("getBooleanEntityProfileData " + trackerSession.getRequestId() + ", entity=" + entity + ", profile=" + profile + ", dataIndex=" + dataIndex + ", defaultRetValue=" + defaultRetValue + ", value=" + value + ", retVal="+retValue);
		}
		else
			logger.error("getBooleanEntityProfileData invalid data "+trackerSession.getRequestId() + ", entity="+entity + ", profile="+profile + ", dataIndex=" + dataIndex + ", defaultRetValue=" + defaultRetValue);
		return retValue;
	}

	@Override
	public boolean checkEntityProfileDataInList(Integer entity, Integer profile, Integer dataIndex, Boolean match, Long listId,Boolean defaultRetValue) {
		/*
		 * get entity profile data
		 * check the exist in the list specified
		 * return true on match, false on no match (true if match specified, false if no match specified)
		 */
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		// trackerSession must be set before any check runs, because it is dereferenced even on
		// this error path.
		if (entity == null || profile == null || dataIndex == null || match ==null || listId == null){
			logger.error("checkEntityProfileDataInList invalid data " + trackerSession.getRequestId() + ", entity="+entity
									+", profile="+profile+", dataIndex="+dataIndex+", match="+match+", listId="+listId+
									", defaultRetValue="+defaultRetValue);
			return retValue;
		}
		String value = getEntityProfileData(entity,profile,dataIndex);
		boolean inList = false;
		// An empty or missing value keeps the default result, whatever the match flag says. inList
		// stays false only so that it can be logged.
		if (!StringUtil.isEmpty(value)) {
			value = value.trim();
			inList = isInList(value,listId);
			// With match=false the result is the negation of list membership, so a value that is
			// not in the list returns true.
			retValue = match.booleanValue() ? inList : !inList;
		}
		if (logger.isDebugEnabled())
			logger.debug("checkEntityProfileDataInList " + trackerSession.getRequestId() + ", entity="+entity
				+", profile="+profile+", dataIndex="+dataIndex+", match="+match+", listId="+listId+
				", defaultRetValue="+defaultRetValue+", inList="+inList+", value="+value+", retVal="+retValue);
		return retValue;
	}

	@Override
	public boolean checkEntityProfileData(Integer entity, Integer profile, Integer dataIndex, Boolean match, String regEx,Boolean defaultRetValue) {
		/*
		 * get entity profile data
		 * check if it matches the expression specified
		 * return true on match, false on no match (true if match specified, false if no match specified)
		 */
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		if (entity == null || profile == null || dataIndex == null || match ==null || regEx == null){
			logger.error("checkEntityProfileData invalid data " + trackerSession.getRequestId() + ", entity="+entity
									+", profile="+profile+", dataIndex="+dataIndex+", match="+match+", regEx="+regEx+
									", defaultRetValue="+defaultRetValue);
			return retValue;
		}
		String value = getEntityProfileData(entity,profile,dataIndex);
		if (!StringUtil.isEmpty(value)) {
			// The value is not trimmed here, unlike in the list and long checks, so surrounding
			// spaces count toward the pattern. The whole value must match, because String.matches
			// anchors at both ends. An invalid pattern throws PatternSyntaxException, which this
			// method does not catch.
			retValue = match.booleanValue() ? value.matches(regEx) : !value.matches(regEx);
		}
		if (logger.isDebugEnabled())
			logger.debug("checkEntityProfileData " + trackerSession.getRequestId() + ", entity="+entity
				+", profile="+profile+", dataIndex="+dataIndex+", match="+match+", regEx="+regEx+
				", defaultRetValue="+defaultRetValue+", value="+value+", retVal="+retValue);
		return retValue;
		
	}

	@Override
	public boolean checkEntityProfileDataLongValue(Integer entity, Integer profile, Integer dataIndex, Long value,Boolean above, Boolean defaultRetValue) {
		/*
		 * get entity profile data
		 * check if its long value is greater/lesser than the value specified
		 * return true on match
		 */
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		if (entity == null || profile == null || dataIndex == null || value ==null || above == null){
			logger.error("checkEntityProfileDataDoubleValue invalid data " + trackerSession.getRequestId() + ", entity="+entity
									+", profile="+profile+", dataIndex="+dataIndex+", value="+value+", above="+above+
									", defaultRetValue="+defaultRetValue);
			return retValue;
		}
		String strValue = getEntityProfileData(entity,profile,dataIndex);
		if (!StringUtil.isEmpty(strValue)){
			strValue = strValue.trim();
			try {
				boolean isAbove = (Long.parseLong(strValue) > value.longValue());
				// Returns true when the comparison disagrees with the requested direction:
				// above=true with a stored value of 50 and a threshold of 40 gives isAbove=true
				// and a result of false, while above=false gives true. A stored value equal to the
				// threshold counts as not above.
				retValue = above ^ isAbove;
			}catch (NumberFormatException e){
				logger.error("checkEntityProfileDataDoubleValue data error " + strValue,e);
			}
		}
		if (logger.isDebugEnabled())
			logger.debug("checkEntityProfileDataDoubleValue " + trackerSession.getRequestId() + ", entity="+entity
				+", profile="+profile+", dataIndex="+dataIndex+", value="+value+", above="+above+
				", defaultRetValue="+defaultRetValue+", strValue="+strValue+", retVal="+retValue);
		return retValue;
	}

	@Override
	public boolean compareEntityProfileData(Integer entity, Integer profile, Integer dataIndex, Integer entity2, Integer profile2, Integer dataIndex2, Boolean match,Boolean defaultRetValue) {
		/*
		 * get entity profile data entity-profile-data1
		 * get entity profile data entity-profile-data2
		 * Compare data 1 & data 2 (null vs null -> return true otherwise false)
		 * return true on match and match is stored true or no match and match stored false.
		 */
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		if (entity == null || profile == null || dataIndex == null || 
				entity2 == null || profile2 == null || dataIndex2 == null || match == null) {
			logger.error("compareEntityProfileData invalid data " + trackerSession.getRequestId() + ", entity="+entity
									+", profile="+profile+", dataIndex="+dataIndex+", entity2="+entity2
									+", profile2="+profile2+", dataIndex2="+dataIndex2+", match="+match+
									", defaultRetValue="+defaultRetValue);
			return retValue;
		}
		String value = getEntityProfileData(entity,profile,dataIndex);
		String value2 = getEntityProfileData(entity2,profile2,dataIndex2);
		if (StringUtil.isEmpty(value)){
			retValue = StringUtil.isEmpty(value2);
		} else {
			// Values are trimmed on both sides before comparing, so " 12" and "12" match. One
			// empty side and one non-empty side never match.
			retValue = (StringUtil.isEmpty(value2) ? false : value.trim().equals(value2.trim()));
		}
		// The match flag is applied after the empty-versus-empty rule, so with match=false two
		// empty values give false. The default return value plays no part once the inputs pass
		// validation.
		if (!match.booleanValue())
			retValue = !retValue;
		if (logger.isDebugEnabled())
			logger.debug("compareEntityProfileData " + trackerSession.getRequestId() + ", entity="+entity
				+", profile="+profile+", dataIndex="+dataIndex+", entity2="+entity2+", profile2=" + profile2 + ", dataIndex2=" + dataIndex2
				+ ", match=" + match + ", defaultRetValue=" + defaultRetValue + ", value=" + value + ", value2=" + value2+
				", retVal="+retValue);
		return retValue;
	}

	/**
	 * gets the entity type profile data
	 * @param entity the entity
	 * @param profile the profile
	 * @param dataIndex dataIndex
	 * @return the entity data profile data
	 */
	private String getEntityProfileData(Integer entity, Integer profile, Integer dataIndex){
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		// The enum element's value, not dataIndex itself, selects the column. The range check here
		// makes the final else branch below unreachable.
		if (udee == null || udee.getValue() < 1 || udee.getValue() > 10){
			logger.error("getEntityProfileData Invalid data Index entity=" + entity
					+", profile=" + profile + ", dataIndex=" + dataIndex);
			return null;
		}
		String dataValue = null;
		try {
			// The transaction data is keyed by the session's request ID. If it is missing for the
			// current request, the method returns null, and callers then use their default.
			TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
			if (logData == null){
				logger.error("getEntityProfileData no data requestID=" + trackerSession.getRequestId());
				return dataValue;
			}
			// If no entity of this type exists, ent is null and the next line throws. That
			// exception is caught below, logged, and turned into a null result.
			Entity ent = logData.getEntityByType(new Long(entity.longValue()));
			VTEntityOne entityOne = ent.getEntityOne();
			if (entityOne == null){
				logger.error("getEntityProfileData " + trackerSession.getRequestId() + ", No entity type=" + entity);
				return dataValue;
			}
			VTEntityOneProfile entityProfile=null;
			// The profiles are read as of the session's request date. The first profile whose type
			// ID equals the profile argument wins, and later ones with the same type are ignored.
			List profileList = dataAccessMgr.getVCryptTrackerDataAccess().getVTEntityOneProfileByEntityId(entityOne.getEntityId(),trackerSession.getRequestDate());
			for (int j = 0; j < profileList.size(); j++) {
				VTEntityOneProfile e1Profile = (VTEntityOneProfile) profileList.get(j);
				if (e1Profile.getProfileTypeId().intValue() == profile.intValue()){
					entityProfile = e1Profile;
					break;
				}
			}
			// When no profile of the requested type exists, the result is null.
			if(entityProfile != null){
				if(udee.getValue() == 1) {
					dataValue = entityProfile.getData1();
				}else if(udee.getValue() == 2) {
					dataValue = entityProfile.getData2();
				}else if(udee.getValue() == 3) {
					dataValue = entityProfile.getData3();
				}else if(udee.getValue() == 4) {
					dataValue = entityProfile.getData4();
				}else if(udee.getValue() == 5) {
					dataValue = entityProfile.getData5();
				}else if(udee.getValue() == 6) {
					dataValue = entityProfile.getData6();
				}else if(udee.getValue() == 7) {
					dataValue = entityProfile.getData7();
				}else if(udee.getValue() == 8) {
					dataValue = entityProfile.getData8();
				}else if(udee.getValue() == 9) {
					dataValue = entityProfile.getData9();
				}else if(udee.getValue() == 10) {
					dataValue = entityProfile.getData10();
				} else {
					logger.error("getEntityProfileData Invalid data Index entity=" + entity
							+", profile=" + profile + ", dataIndex=" + dataIndex+", udee="+udee);
					dataValue = null;
				}
			}
		} catch (Exception e){
			logger.error("getEntityProfileData " + trackerSession.getRequestId() + ", entity=" + entity
					+ ", profile=" + profile + ", dataIndex=" + dataIndex + ", dataValue="+dataValue, e);
		}
		return dataValue;	
	}

	/**
	 * gets the data for transaction log.
	 * @param transactionLog the transaction log
	 * @param dataIndex the data index
	 * @return the transaction data
	 */
	private String getTransactionData(VTransactionLog transactionLog, Integer dataIndex){
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		if (udee == null || udee.getValue() < 1 || udee.getValue() > 10){
			logger.error("getTransactionData " + trackerSession.getRequestId() + ", invalid data Index transactionLog=" + transactionLog
					+", dataIndex=" + dataIndex, new RuntimeException().fillInStackTrace());
			return null;
		}
		String dataValue = null;
		try {
			if(udee.getValue() == 1) {
				dataValue = transactionLog.getData1();
			}else if(udee.getValue() == 2) {
				dataValue = transactionLog.getData2();
			}else if(udee.getValue() == 3) {
				dataValue = transactionLog.getData3();
			}else if(udee.getValue() == 4) {
				dataValue = transactionLog.getData4();
			}else if(udee.getValue() == 5) {
				dataValue = transactionLog.getData5();
			}else if(udee.getValue() == 6) {
				dataValue = transactionLog.getData6();
			}else if(udee.getValue() == 7) {
				dataValue = transactionLog.getData7();
			}else if(udee.getValue() == 8) {
				dataValue = transactionLog.getData8();
			}else if(udee.getValue() == 9) {
				dataValue = transactionLog.getData9();
			}else if(udee.getValue() == 10) {
				dataValue = transactionLog.getData10();
			} else {
				logger.error("getTransactionData " + trackerSession.getRequestId() + ", Invalid data Index transactionLog=" + transactionLog + ", dataIndex=" + dataIndex+", udee="+udee);
				dataValue = null;
			}
			if (logger.isDebugEnabled())
				logger.debug("getTransactionData " + trackerSession.getRequestId() + ", transactionLog="+transactionLog+",dataIndex="+dataIndex+", dataValue="+dataValue);
		} catch (Exception e){
			logger.error("getTransactionData " + trackerSession.getRequestId() + ", transactionLog=" + transactionLog
					+ ", dataIndex=" + dataIndex + ", dataValue="+dataValue, e);
		}
		return dataValue;	
	}

	@Override
	public boolean checkEntityTransactionCountWithSameProfileData(Integer transactionType, Integer seconds, Integer status, Integer entityType, Integer profile,
													Integer dataIndex, Integer noOfCharsToMatch, Boolean matchEndChars, Integer countMoreThan, Boolean forTheSameCurrentUserId, Boolean defaultRetValue) {
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		// The data index is looked up in the user-defined enum, and only an element whose value is
		// 1 to 10 selects one of the ten data columns. Any other value returns the default result.
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		if (udee == null || udee.getValue() < 1 || udee.getValue() > 10){
			logger.error("checkEntityTransactionCountWithSameProfileData Invalid data Index " + trackerSession.getRequestId() + ", entityType=" + entityType
					+", profile=" + profile + ", dataIndex=" + dataIndex + ", udee=" + udee);
			return retValue;
		}
		// This check runs after dataIndex.intValue() has already been used, so a null dataIndex
		// throws NullPointerException before this point. udee is already known to be non-null
		// here.
		if (entityType == null || countMoreThan == null || udee == null || profile == null || dataIndex == null){
			logger.error("checkEntityTransactionCountWithSameProfileData invalid data " + trackerSession.getRequestId() + ", transactionType=" + transactionType +
				", seconds="+ seconds + ", status="+ status + ", entityType="+ entityType + ", profile="+ profile + ", dataIndex="+ dataIndex + ", noOfCharsToMatch="+ noOfCharsToMatch + ", matchEndChars="+ matchEndChars + ", countMoreThan="+ countMoreThan + ", forTheSameCurrentUserId="+ forTheSameCurrentUserId + ", defaultRetValue"+ defaultRetValue );
			return retValue;
		}
		int trxCount = -1;
		try {
			trxCount = getTransactionCountForEntityProfileData(transactionType,seconds,status,entityType,profile,dataIndex, noOfCharsToMatch, matchEndChars, forTheSameCurrentUserId);
			// The comparison is strictly greater than, so countMoreThan=3 needs at least 4
			// transactions. If the count lookup throws, the default result is kept.
			retValue = (trxCount > countMoreThan.intValue());
		} catch (Exception e) {
			logger.error("checkEntityTransactionCountWithSameProfileData "+trackerSession.getRequestId()
					+", transactionType="+transactionType+", seconds="+seconds+", status="+status
					+", entityType="+entityType+", profile="+profile+", dataIndex="+dataIndex+", noOfCharsToMatch="+noOfCharsToMatch+", matchEndChars="+matchEndChars
					+", countMoreThan="+countMoreThan+", forTheSameCurrentUserId="+forTheSameCurrentUserId+", defaultRetValue"+defaultRetValue, e);
		}
		if (logger.isDebugEnabled())
			logger.debug("checkEntityTransactionCountWithSameProfileData "+trackerSession.getRequestId()
					+", transactionType="+transactionType+", seconds="+seconds+", status="+status
					+", entityType="+entityType+", profile="+profile+", dataIndex="+dataIndex+", noOfCharsToMatch="+noOfCharsToMatch+", matchEndChars="+matchEndChars
					+", countMoreThan="+countMoreThan+", forTheSameCurrentUserId="+forTheSameCurrentUserId+", defaultRetValue"+defaultRetValue
					+", trxCount="+trxCount+", defaultRetValue"+defaultRetValue+", retValue="+retValue);
		
		return retValue;
	}

	@Override
	public boolean checkEntityTransactionCountWithSameProfileData(Integer transactionType, Integer seconds, Integer status, Integer entityType, Integer profile,
	        															Integer dataIndex, Integer countMoreThan, Boolean forTheSameCurrentUserId, Boolean defaultRetValue) {
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		if (udee == null || udee.getValue() < 1 || udee.getValue() > 10){
			logger.error("checkEntityTransactionCountWithSameProfileData Invalid data Index " + trackerSession.getRequestId() + ", entityType=" + entityType
					+", profile=" + profile + ", dataIndex=" + dataIndex + ", udee=" + udee);
			return retValue;
		}
		if (entityType == null || countMoreThan == null || udee == null || profile == null || dataIndex == null){
			logger.error("checkEntityTransactionCountWithSameProfileData invalid data " + trackerSession.getRequestId() + ", transactionType=" + transactionType +
				", seconds="+ seconds + ", status="+ status + ", entityType="+ entityType + ", profile="+ profile + ", dataIndex="+ dataIndex + ", countMoreThan="+ countMoreThan + ", forTheSameCurrentUserId="+ forTheSameCurrentUserId + ", defaultRetValue"+ defaultRetValue );
			return retValue;
		}
		int trxCount = -1;
		try {
			// This form passes null for both the character count and the end-characters flag, so
			// the full data value is used.
			trxCount = getTransactionCountForEntityProfileData(transactionType,seconds,status,entityType,profile,dataIndex, null, null, forTheSameCurrentUserId);
			retValue = (trxCount > countMoreThan.intValue());
		} catch (Exception e) {
			logger.error("checkEntityTransactionCountWithSameProfileData "+trackerSession.getRequestId()
					+", transactionType="+transactionType+", seconds="+seconds+", status="+status
					+", entityType="+entityType+", profile="+profile+", dataIndex="+dataIndex
					+", countMoreThan="+countMoreThan+", forTheSameCurrentUserId="+forTheSameCurrentUserId+", defaultRetValue"+defaultRetValue, e);
		}
		if (logger.isDebugEnabled())
			logger.debug("checkEntityTransactionCountWithSameProfileData "+trackerSession.getRequestId()
					+", transactionType="+transactionType+", seconds="+seconds+", status="+status
					+", entityType="+entityType+", profile="+profile+", dataIndex="+dataIndex
					+", countMoreThan="+countMoreThan+", forTheSameCurrentUserId="+forTheSameCurrentUserId+", defaultRetValue"+defaultRetValue
					+", trxCount="+trxCount+", defaultRetValue"+defaultRetValue+", retValue="+retValue);
		
		return retValue;
	}

	@Override
	public boolean checkEntityTransactionCountWithDifferentProfileData(Integer transactionType, Integer seconds, Integer status, Integer entityType, Integer profile,
        															Integer dataIndex, Integer countMoreThan,Boolean defaultRetValue) {
		/*
		 * if count of different profile data is more than the value specified, return true 
		 */
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		if (udee == null || udee.getValue() < 1 || udee.getValue() > 10){
			logger.error("checkEntityTransactionCountWithDifferentProfileData Invalid data Index " + trackerSession.getRequestId() + ", entityType=" + entityType
					+", profile=" + profile + ", dataIndex=" + dataIndex + ", udee=" + udee);
			return retValue;
		}
		if (entityType == null || countMoreThan == null || udee == null || profile == null || dataIndex == null){
			logger.error("checkEntityTransactionCountWithDifferentProfileData invalid data " + trackerSession.getRequestId() + ", transactionType=" + transactionType +
				", seconds="+ seconds + ", status="+ status + ", entityType="+ entityType + ", profile="+ profile + ", dataIndex="+ dataIndex + ", countMoreThan="+ countMoreThan + ", defaultRetValue"+ defaultRetValue );
			return retValue;
		}
		int trxCount = -1;
		try {
			// Boolean.TRUE asks for the count of different profile data values, matching the
			// comment on this method.
			trxCount = getEntityProfileDataCount(transactionType,seconds,status,entityType,profile,dataIndex,Boolean.TRUE);
			// The comparison is strictly greater than, so a count equal to countMoreThan returns
			// false.
			retValue = (trxCount > countMoreThan.intValue());
		} catch (Exception e) {
			logger.error("checkEntityTransactionCountWithDifferentProfileData "+trackerSession.getRequestId()
					+", transactionType="+transactionType+", seconds="+seconds+", status="+status
					+", entityType="+entityType+", profile="+profile+", dataIndex="+dataIndex
					+", countMoreThan="+countMoreThan+", defaultRetValue"+defaultRetValue, e);
		}
		if (logger.isDebugEnabled())
			logger.debug("checkEntityTransactionCountWithDifferentProfileData "+trackerSession.getRequestId()
					+", transactionType="+transactionType+", seconds="+seconds+", status="+status
					+", entityType="+entityType+", profile="+profile+", dataIndex="+dataIndex
					+", countMoreThan="+countMoreThan+", defaultRetValue"+defaultRetValue+", trxCount="+trxCount+", defaultRetValue"+defaultRetValue
					+", retValue="+retValue);
		return retValue;
	}

	/**
	 * Checks the IP count for transactions of the given entity type,
	 * delegating to checkIpCountForTxnEntityProfileData without profile data.
	 */
	@Override
	public boolean checkIpCountForTxnEntity(Integer above, Integer time, Integer timeUnit, Boolean ignoreUsedIp, Integer transactionType,
													Integer status, Integer entityType, Boolean forTheSameCurrentUserId, Boolean defaultReturnValue) {
		if (logger.isDebugEnabled()) 
			logger.debug("checkIpCountForTxnEntity " + trackerSession.getRequestId() + " :" 
					+ " above="+ above + ", time="+time + ", timeUnit="+timeUnit + ", ignoreUsedIp=" + ignoreUsedIp
					+ ", transactionType=" + transactionType + ", status=" + status + ", entityType=" + entityType 
					+ ", forTheSameCurrentUserId=" + forTheSameCurrentUserId + ", defaultReturnValue=" + defaultReturnValue);
		// Nulls are passed for the profile and the data index, so only the entity type restricts
		// the IP count.
		boolean retValue = checkIpCountForTxnEntityProfileData(above,time,timeUnit,ignoreUsedIp,transactionType,status,entityType,null,null,forTheSameCurrentUserId, defaultReturnValue);
		if (logger.isDebugEnabled())
			logger.debug("checkIpCountForTxnEntityProfileData above="+above+", time="+time+", timeUnit="+timeUnit+
					", ignoreUsedIp="+ignoreUsedIp+", transactionType="+transactionType+", status="+status+
					", entityType="+entityType+", forTheSameCurrentUserId="+forTheSameCurrentUserId+", defaultReturnValue="+defaultReturnValue+", retValue="+retValue);
		return retValue;
	}

    @Override
    public boolean checkEntityInEntitySubListWithLocation(Integer transactionType, Integer entity, 
    		Integer startChar, Integer endChar, Long entitySubListId1, Boolean inEntitySubList1, 
    		Long entitySubListId2, Boolean inEntitySubList2, Long locationListId, Boolean inLocationList, Boolean defaultRetValue) {
    	
        boolean retValue = defaultRetValue;
        
        if((entity==null) || (startChar==null) || (endChar==null) ) {
        	logger.error("checkEntitySeriesTransactionCount:required parameters could not be found.");
        	logger.error("checkEntityProfileTransactionAmountAndCount: " +
                    "transactionType=" + transactionType  
                    + ", entity" + entity
                    + ", startChar = " + startChar
                    + ", endChar = " + endChar         
                    + ", defaultRetValue" + defaultRetValue
                    + ", requestId=" + trackerSession.getRequestId()
                    );
        	
        } else {
            
            // Any exception inside, including from missing cached data, is logged and leaves
            // retValue at defaultRetValue.
            try {

//        		find the string of the requested entity type
                TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
                String currentEntityName = null;
                if(logData!=null) {
                	
            		Entity ent = logData.getEntityByType(new Long(entity.longValue()));
            		VTEntityOne entityObj = ent.getEntityOne();
            		if(entityObj!=null) {
            			currentEntityName = entityObj.getEntityName();
            		}
            		
                }           
                
            	// Without a transaction log or an entity name for this request, no list is checked
            	// and the default is returned.
            	if(currentEntityName!=null) {

//                	get the substring we need to check
            		int startCharInt = startChar.intValue()-1;
            		if((startCharInt < 0) ) {
                        logger.warn("Received unexpected input: (startChar < 0) or ( startChar >   current entity length).changing  startChar to 0");
            			startCharInt = 0;
            		} 
            		int endCharInt = endChar.intValue();
            		if((endCharInt>currentEntityName.length())) {
                        logger.warn("Received unexpected input: (endChar < 0) or (endChar >   current entity length).changing endChar to 0");
            			endCharInt = currentEntityName.length();
            		} 
            		String entitySubTypePattern = currentEntityName.substring(startCharInt, endCharInt);
                
                Boolean currentStatus = null;
            		
            		List listSubTypeElementList1 = ValueListUtil.getInstance().getListElementValuesList(entitySubListId1);
                if(listSubTypeElementList1!=null) {                	
                	// The substring matches when its membership in the first list equals
                	// inEntitySubList1, so a false flag means "must not be in the list". A null
                	// list leaves currentStatus null, which means "not checked", not a failure.
                	if(listSubTypeElementList1.contains(entitySubTypePattern) == inEntitySubList1.booleanValue()) {
                		currentStatus = Boolean.TRUE;                		
                	} else {
                		currentStatus = Boolean.FALSE;                		                		
                	}                	
                }

                // currentStatus is three-state: null means no list has been checked yet, TRUE
                // means every checked list matched, FALSE means one failed. Later lists are
                // consulted only while it is not FALSE, so the checks combine as AND.
                if(currentStatus==null || currentStatus) {
                	
//                	check for the 2nd list
                		List listSubTypeElementList2 = ValueListUtil.getInstance().getListElementValuesList(entitySubListId2);
                    if(listSubTypeElementList2!=null) {                	
                    	if(listSubTypeElementList2.contains(entitySubTypePattern) == inEntitySubList2.booleanValue()) {
                    		// A match on this list keeps an earlier TRUE, or turns "not checked"
                    		// into TRUE. It never overrides an earlier FALSE, because this block
                    		// is entered only when currentStatus is not FALSE.
                    		if(currentStatus!=null) {
                        		currentStatus =  currentStatus.booleanValue();                    			
                    		} else {
                        		currentStatus =  Boolean.TRUE;                    			                    			
                    		}
                    	} else {
                    		currentStatus = Boolean.FALSE;                		                		
                    	}                	
                    }
                }

                if(currentStatus==null || currentStatus) {

//                		check for the Location list
                		List locationList= ValueListUtil.getInstance().getListElementValuesList(locationListId);
                    if(locationList!=null) {                
                    	// The country comes from the IP location map cached for this request. It
                    	// is the country id, not the name, that is looked up in the location list.
                    	VIPLocationMap ipMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
                    	VCountry country = locationAccess.getVCountry(ipMap.getCountryId());
                    	if(locationList.contains(country.getCountryId()) == inLocationList.booleanValue()) {
    	            		if(currentStatus!=null) {
    	                		currentStatus =  currentStatus.booleanValue();                    			
    	            		} else {
    	                		currentStatus =  Boolean.TRUE;                    			                    			
    	            		}
    	            	} else {
    	            		currentStatus = Boolean.FALSE;                		                		
    	            	}                	
                    }
        		}
    	            	
            	// If none of the three lists resolved to a value, defaultRetValue is returned
            	// unchanged.
            	if(currentStatus!=null) {
            		retValue = currentStatus.booleanValue();
            	}
            		
            	}            	
                

            } catch(Exception e) {
            	logger.error("ERROR:checkEntityInEntitySubListWithLocation : " +
                        "transactionType=" + transactionType  
                        + ", entitTYpe" + entity
                        + ", startComp=" + startChar
                        + ", endComp=" + endChar
                        + ", entitySubListId1= " + entitySubListId1
                        + ",inEntitySubList1=" + inEntitySubList1
                        + ", entitySubListId2= " + entitySubListId2
                        + ", inEntitySubList2=" + inEntitySubList2
                        + ", locationListId= " + locationListId
                        + ", inLocationList=" + inLocationList
                        + ", defaultRetValue=" + defaultRetValue
                        + ", requestId=" + trackerSession.getRequestId(), e);
            }
		}
    	
        return retValue;
    }

    @Override
    public boolean checkIpCountForTxnEntityProfileData(Integer above, Integer time, Integer timeUnit, Boolean ignoreUsedIp,
            Integer transactionType, Integer status, Integer entityType, Integer profile, Integer dataIndex, Boolean forTheSameCurrentUserId, Boolean defaultReturnValue) {
        if(logger.isDebugEnabled()) {
        	logger.debug("checkIpCountForTxnEntityProfileData " 
                    + trackerSession.getRequestId()
                    + " :" 
                    + " above=" + above
                    + ", time=" + time
                    + ", timeUnit=" + timeUnit
                    + ", ignoreUsedIp=" + ignoreUsedIp
                    + ", transactionType=" + transactionType
                    + ", status=" + status
                    + ", entityType=" + entityType
                    + ", profile=" + profile
                    + ", dataIndex=" + dataIndex
                    + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                    + ", defaultReturnValue=" + defaultReturnValue);
        }
        boolean retValue = defaultReturnValue;
        Date fromDate = null;
        Date toDate = null;

        try {
            // Bad input returns defaultReturnValue without querying. A null time throws here and
            // is caught below with the same result.
            if (userId == null || above == null || 
                    time.intValue() == 0 || timeUnit == null) {
                logger.error("checkIpCountForTxnEntityProfileData invalid data above=" + above 
                        + ", time=" + time
                        + ", timeUnit=" + timeUnit
                        + ", ignoreUsedIp=" + ignoreUsedIp
                        + ", transactionType=" + transactionType
                        + ", status=" + status
                        + ", entityType=" + entityType
                        + ", profile=" + profile
                        + ", dataIndex=" + dataIndex
                        + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                        + ", defaultReturnValue=" + defaultReturnValue
                        );
                return retValue;
            }
            
            UserDefEnumElement udee = null;
            String dataValue = null;
            if(dataIndex != null && dataIndex.intValue() > 0) {
                udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
                // The element's string value is concatenated into the query as a profile column
                // name, so only elements whose value is between 1 and 10 are accepted.
                if(udee == null || udee.getValue() <1 || udee.getValue() >10) {
                    logger.error("checkIpCountForTxnEntityProfileData Invalid data Index " 
                            + trackerSession.getRequestId()
                            + " above=" + above 
                            + ", time=" + time
                            + ", timeUnit=" + timeUnit
                            + ", ignoreUsedIp=" + ignoreUsedIp
                            + ", transactionType=" + transactionType
                            + ", status=" + status
                            + ", entityType=" + entityType
                            + ", profile=" + profile
                            + ", dataIndex=" + dataIndex
                            + ", udee=" + udee);
                    return retValue;
                }
                dataValue = getEntityProfileData(entityType, profile, dataIndex);
                // A null data value is only logged. The query still runs and compares the profile
                // column with null.
                if(dataValue == null) {
                    logger.error("checkIpCountForTxnEntityProfileData data value is null " 
                            + trackerSession.getRequestId()
                            + " above=" + above 
                            + ", time=" + time
                            + ", timeUnit=" + timeUnit
                            + ", ignoreUsedIp=" + ignoreUsedIp
                            + ", transactionType=" + transactionType
                            + ", status=" + status
                            + ", entityType=" + entityType
                            + ", profile=" + profile
                            + ", dataIndex=" + dataIndex
                            + ", defaultRetValue" + defaultReturnValue);
                }
            }
            
            String queryString = "select distinct userNodeLog.remoteIPAddr from VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entityType, VCryptTrackerUserNodeLog userNodeLog, VTUser user";
            if(dataIndex != null && dataIndex.intValue() > 0) {
                queryString = queryString + ", VTEntityOneProfile profile";
            }
            
            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString(queryString);
            
            if(status != null) {
                UserDefEnumElement udeeSt = TRX_STATUS_ENUM.getElement(status.intValue());            
                // A status that is not a defined element of the status enum is dropped from the
                // filter rather than rejected.
                if(udeeSt!=null) {
                    query.addCompare("transaction.status", 1, status);
                }
            }
            if(transactionType!=null) {
                query.addCompare("transaction.transactionType", 1, transactionType);
            }
            // The join is anchored on node log rows of the current request. The distinct remote
            // IPs come from users who share a matching transaction entity with those rows.
            query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
            query.addCompareAttributes("transaction.logId", 1, "map.objectId");
            query.addCompareAttributes("map.entityId", 1, "entityType.entityId");
            query.addCompare("entityType.entityType", 1, entityType);
            query.addCompareAttributes("transaction.userId", 1, "user.localUserId");
            query.addCompareAttributes("user.loginId", 1, "userNodeLog.userId");
            if(forTheSameCurrentUserId!=null && forTheSameCurrentUserId) {
                query.addCompare("transaction.userId", 1, getInternalUserId());
            }

            if(dataIndex != null && dataIndex.intValue() > 0) {
                query.addCompareAttributes("entityType.entityId", 1, "profile.entityId");
                query.addCompare("profile.profileTypeId", 1, profile);
                query.addCompare("profile."+udee.getStrValue(), 1, dataValue);
            }
            
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
            // The time window ends at the creation time of the current transaction when one is
            // cached, otherwise at the current time.
            toDate = (logData == null) ? new Date() : logData.getVTransactionLog().getCreateTime();
            fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
            query.addCompare("transaction.createTime", 10, fromDate);
            query.addCompare("transaction.createTime", 8, toDate);

            List retList = (List)dataAccessMgr.executeDBQuery(query);
            if(retList != null && retList.isEmpty() == false) {
                // The check fires when the count of distinct IPs is strictly greater than above.
                // For example, above=3 and 4 IPs gives true, while 3 IPs gives false. An empty
                // result keeps the default.
                retValue = (retList.size() > above.intValue());

                // ignoreUsedIp applies only together with forTheSameCurrentUserId. It turns a hit
                // into false when the current request's IP is already among the found IPs, so only
                // new IPs count.
                if(retValue && forTheSameCurrentUserId!=null && forTheSameCurrentUserId
                    && ignoreUsedIp!=null && ignoreUsedIp) {
                    VCryptTrackerUserNodeLog nodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
                    retValue = !retList.contains(nodeLog.getRemoteIPAddr());                    
                }
            } 
        } catch(Throwable t) {
            logger.error("checkIpCountForTxnEntityProfileData error" 
                    + " above=" + above 
                    + ", time=" + time
                    + ", timeUnit=" + timeUnit        
                    + ", toDate=" + toDate
                    + ", fromDate=" + fromDate
                    + "retValue=" + retValue, t);
        }
        
        if(logger.isDebugEnabled()) {
            logger.debug("checkIpCountForTxnEntityProfileData" 
                    + " above=" + above 
                    + ", time=" + time
                    + ", timeUnit=" + timeUnit
                    + ", ignoreUsedIp=" + ignoreUsedIp
                    + ", transactionType="+ transactionType
                    + ", status=" + status
                    + ", entityType=" + entityType
                    + ", profile=" + profile
                    + ", dataIndex=" + dataIndex
                    + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                    + ", defaultReturnValue=" + defaultReturnValue
                    + ", toDate=" + toDate
                    + ", fromDate=" + fromDate
                    + ", retValue=" + retValue);
        }
        
        return retValue;
    }

    /*
     * Returns the number of unique entities of the given entityType in
     * transactions of users seen on the current IP within the given seconds.
     */
    @Override
    public int getTxnEntityCountForIp(Integer seconds, Integer transactionType, 
            Integer status, Integer entityType, Boolean forTheSameCurrentUserId) {
        
        if(logger.isDebugEnabled()) {
            logger.debug("getTxnEntityProfileDataForIp " 
                    + trackerSession.getRequestId()
                    + " :" 
                    + " seconds=" + seconds
                    + ", transactionType=" + transactionType
                    + ", status=" + status
                    + ", entityType=" + entityType
                    + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                    );
        }
        
        int retValue = 0;        
        // Passing null profile and dataIndex makes the delegate count distinct entity ids instead
        // of profile values.
        retValue = getTxnEntityProfileDataCountForIp(seconds, transactionType, status, entityType, 
                null, null, forTheSameCurrentUserId);        
        
        if(logger.isDebugEnabled()) {
            logger.debug("getTxnEntityProfileDataForIp" 
                    + " seconds=" + seconds
                    + ", transactionType="+ transactionType
                    + ", status=" + status
                    + ", entityType=" + entityType
                    + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                    + ", retValue=" + retValue);
        }
        
        return retValue;
    }

    /*
     * Returns the number of unique entities (or unique profile data values when
     * dataIndex is given) of the given entityType in transactions of users seen
     * on the current IP within the given seconds.
     */
    @Override
    public int getTxnEntityProfileDataCountForIp(Integer seconds, Integer transactionType, 
            Integer status, Integer entityType, Integer profile, Integer dataIndex, Boolean forTheSameCurrentUserId) {
        
        if(logger.isDebugEnabled()) {
            logger.debug("getTxnEntityProfileDataForIp " 
                    + trackerSession.getRequestId()
                    + " :" 
                    + " seconds=" + seconds
                    + ", transactionType=" + transactionType
                    + ", status=" + status
                    + ", entityType=" + entityType
                    + ", profile=" + profile
                    + ", dataIndex=" + dataIndex
                    + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                    );
        }
        
        int retValue = 0;
        Date fromDate = null;
        Date toDate = null;

        try {
            // A zero or null window is rejected and the method returns 0. A negative window is
            // allowed through and just drops the lower time bound further down.
            if (userId == null || 
                    seconds == null || seconds.intValue() == 0 ) {
                logger.error("getTxnEntityProfileDataForIp invalid data seconds=" + seconds
                        + ", transactionType=" + transactionType
                        + ", status=" + status
                        + ", entityType=" + entityType
                        + ", profile=" + profile
                        + ", dataIndex=" + dataIndex
                        + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                        );
                return retValue;
            }
            
            UserDefEnumElement udee = null;
            if(dataIndex != null && dataIndex.intValue() > 0) {
                udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
                // As in checkIpCountForTxnEntityProfileData, the element's string value becomes
                // the selected profile column, so only values 1 to 10 are accepted.
                if(udee == null || udee.getValue() <1 || udee.getValue() >10) {
                    logger.error("getTxnEntityProfileDataForIp Invalid data Index " 
                            + trackerSession.getRequestId()
                            + " seconds=" + seconds
                            + ", transactionType=" + transactionType
                            + ", status=" + status
                            + ", entityType=" + entityType
                            + ", profile=" + profile
                            + ", dataIndex=" + dataIndex
                            + ", udee=" + udee);
                    return retValue;
                }
            }
                
            IPAddress ipAddress = RuleCache.getInstance().getRemoteIPAddressObj(trackerSession.getRequestId());
            
            String selectStr = "select distinct entityType.entityId";
            String fromStr = " from VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entityType";
            if(dataIndex != null && dataIndex.intValue() > 0) {
                // When dataIndex is given, distinct profile values are selected instead of entity
                // ids, so the count becomes the number of different data values.
                selectStr = "select distinct profile." + udee.getStrValue();
                fromStr = fromStr + ", VTEntityOneProfile profile";
            }
            String queryString = selectStr + fromStr;
            
            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString(queryString);
            
            // The subquery collects the local user ids of every user seen on the current request's
            // IP within the window. The main query counts only transactions of those users.
            String subSelectStr = "select distinct user.localUserId ";
            String subFromStr = " from VCryptTrackerUserNodeLog userNodeLog, VTUser user";
            String subQueryString = subSelectStr + subFromStr;
            
            AlvotoDBQuery subQuery = new AlvotoDBQuery();
            subQuery.setQueryString(subQueryString);

            subQuery.addCompareAttributes("user.loginId", 1, "userNodeLog.loginId");
            subQuery.addCompare("userNodeLog.remoteIPAddr", 1, ipAddress);            
            
            // The subquery window ends at the request date, whereas the main query's window ends
            // at the transaction creation time. The two windows can differ slightly.
            Date subToDate = trackerSession.getRequestDate();
            int subSecondsElapsed = seconds.intValue();
            // For a negative value no lower bound is set, so every earlier login on this IP is
            // included.
            if(subSecondsElapsed > 0) {
                Date subFromDate = RulesUtil.getInstance().calculateFromDate(subToDate, subSecondsElapsed, 
                        1);
                subQuery.addCompare("userNodeLog.createTime", 10, subFromDate);
            }
            subQuery.addCompare("userNodeLog.createTime", 8, subToDate);

            if(status != null) {
                UserDefEnumElement udeeSt = TRX_STATUS_ENUM.getElement(status.intValue());            
                if(udeeSt!=null) {
                    query.addCompare("transaction.status", 1, status);
                }
            }
            if(transactionType!=null) {
                query.addCompare("transaction.transactionType", 1, transactionType);
            }
            query.addCompareAttributes("transaction.logId", 1, "map.objectId");
            query.addCompareAttributes("map.entityId", 1, "entityType.entityId");

            query.addCompare("entityType.entityType", 1, entityType);
            query.addInSubquery("transaction.userId", 11, subQuery);
            
            // When set, the IP-based user set is further narrowed to the current user alone.
            if(forTheSameCurrentUserId!=null && forTheSameCurrentUserId) {
                query.addCompare("transaction.userId", 1, getInternalUserId());
            }
            
            if(dataIndex != null && dataIndex.intValue() > 0) {
                query.addCompareAttributes("entityType.entityId", 1, "profile.entityId");
                query.addCompare("profile.profileTypeId", 1, profile);
            }
            
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
            toDate = (logData == null) ? new Date() : logData.getVTransactionLog().getCreateTime();

            int secondsElapsed = seconds.intValue();
            // The lower bound is applied only for a positive window. The upper bound at toDate
            // always applies.
            if(secondsElapsed > 0) {
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 
                        1);
                query.addCompare("transaction.createTime", 10, fromDate);
            }
            query.addCompare("transaction.createTime", 8, toDate);

            List retList = (List)dataAccessMgr.executeDBQuery(query);
            if(retList != null) {
                // The result is the number of distinct rows. A null result leaves 0.
                retValue = retList.size();
            } 
        } catch(Throwable t) {
            logger.error("getTxnEntityProfileDataForIp error" 
                    + " seconds=" + seconds
                    + ", toDate=" + toDate
                    + ", fromDate=" + fromDate
                    + ", retValue=" + retValue, t);
        }
        if(logger.isDebugEnabled()) {
            logger.debug("getTxnEntityProfileDataForIp" 
                    + " seconds=" + seconds
                    + ", transactionType=" + transactionType
                    + ", status=" + status
                    + ", entityType=" + entityType
                    + ", profile=" + profile
                    + ", dataIndex=" + dataIndex
                    + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                    + ", toDate=" + toDate
                    + ", fromDate=" + fromDate
                    + ", retValue=" + retValue);
        }
        
        return retValue;
    }

    /*
     * Rule-side queries over a user's transaction history. Each method builds a AlvotoDBQuery whose
     * time window ends at the current request's transaction time, and each reports failure as -1 or
     * null instead of throwing.
     */

    /**
	 * Count the distinct entities of the transactions matching the input search criterias
	 * @param transactionType
	 * @param pastSeconds If > 0, then the toDate is moved back by pastSeconds
	 * @param seconds
	 * @param status
	 * @param entity
	 * @param forTheSameCurrentUserId
	 * @return Returns -1 on error or not found
	 */
	public int getEntityCount(Integer transactionType, Integer pastSeconds, Integer seconds, 
			Integer status, Integer entity, Boolean forTheSameCurrentUserId){
    	// Logging at debug level only; the request id is read from trackerSession, so a null
    	// session fails here before any validation is done.
    	if (logger.isDebugEnabled()){
    		logger.debug("getEntityCount transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + 
        			",status=" + status + ", entity" + entity + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId + ", requestId=" + trackerSession.getRequestId());
    	}
        int retValue = -1;
        if (entity == null){
        	logger.error("getEntityCount entity required." +
        			"transactionType=" + transactionType + ", pastSeconds=" + pastSeconds + ", seconds=" + seconds + 
        			", status=" + status + ", entity" + entity + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId + 
        			", requestId=" + trackerSession.getRequestId());
        	return retValue;
        }
        try{
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // The entity is counted only once however many matching transactions map to it. The
            // three tables are joined through the map with objectType restricted to
            // transaction-log links.
            dbQuery.setQueryString("select count(distinct entity.entityId) from VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entity");
            // Get the transactions for the same userId
            if (forTheSameCurrentUserId != null && forTheSameCurrentUserId){
            	dbQuery.addCompare("transaction.userId", 1, (getInternalUserId()));
            }
            if (status != null){
            	// A status that is not an element of the status enum is dropped silently, so the
            	// query runs without any status filter rather than matching nothing.
            	UserDefEnumElement udee = TRX_STATUS_ENUM.getElement(status.intValue());
            	if (udee != null){
            		dbQuery.addCompare("transaction.status", 1,  status);
            	}
            }
            if (transactionType != null)
            	dbQuery.addCompare("transaction.transactionType", 1,  transactionType);
            // Get the transactions and their entities now
            dbQuery.addCompareAttributes("map.entityId", 1,  "entity.entityId");
            dbQuery.addCompareAttributes("map.objectId", 1,  "transaction.logId");
            dbQuery.addCompare("map.objectType", 1,  new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));
            // Restrict to the requested entity type
       		dbQuery.addCompare("entity.entityType", 1,  entity);
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
    		// The window ends at the current transaction's create time when the request is in the
    		// rule cache, otherwise at now.
    		Date toDate = (logData == null ? new java.util.Date() : logData.getVTransactionLog().getCreateTime());
            // Go back in time by past seconds
            if (pastSeconds != null && pastSeconds.intValue() > 0){
            	Calendar cal = Calendar.getInstance();
    			cal.setTime(toDate);
    			//TODO: Over flow check based on calendar
    			cal.add(Calendar.SECOND, -pastSeconds.intValue());
    			toDate = cal.getTime();
            }
    		// A null seconds value throws here, and the catch leaves the result at -1.
    		int secondsElapsed = seconds.intValue();
    		Date fromDate = null;
    		// Without a positive seconds value the query has no lower time bound.
    		if (secondsElapsed > 0){
    			fromDate = RulesUtil.getInstance().calculateFromDate(toDate, 
    					secondsElapsed, 1);
    			if (logger.isDebugEnabled()){
    				logger.debug("checkTransactionsTotalAmount Calculating date for past " + 
    						secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
    			}
	            dbQuery.addCompare("transaction.createTime", 10, fromDate);
    		}
            // If bigger than the calculated date, then just get the past
            dbQuery.addCompare("transaction.createTime", 8, toDate);
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            // The count query returns a single numeric row; its element is read as a Number so
            // that either Integer or Long results work.
            int entityCount = ((Number)retList.get(0)).intValue();
            retValue = entityCount;
            if (logger.isDebugEnabled()){
            	logger.debug("getEntityCount error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + 
            			",status=" + status + ", entity" + entity + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId +  
            			", retList=" + retList.size() + ", entityCount=" + entityCount + ", fromDate=" + fromDate + ", toDate=" + toDate + 
            			", requestId=" + trackerSession.getRequestId() + ", retValue=" + retValue);
            }
        }catch(Exception e){
        	logger.error("getEntityCount error transactionType=" + 
        			transactionType + ", seconds=" + seconds + ", status=" + status + 
        			",status=" + status + ", entity" + entity + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId +
        			", requestId=" + trackerSession.getRequestId(),e);
        }
        return retValue;    	
    }

	/**
	 * Returns the list of transactions for this entity id
	 * @param transactionType
	 * @param pastSeconds
	 * @param seconds
	 * @param status
	 * @param entity
	 * @param considerCurrentRequest
	 * @param forTheSameCurrentUserId
	 * @return the matching transactions, or null on error or if no entity is found
	 */
	public List getTransactionsForEntity(Integer transactionType, Integer pastSeconds, Integer seconds, 
			Integer status, Integer entity, Boolean considerCurrentRequest, Boolean forTheSameCurrentUserId){
		if (logger.isDebugEnabled()){
        	logger.debug("getTransactionsForEntity : requestId=" + trackerSession.getRequestId() + " transactionType=" + transactionType +
        			", pastSeconds=" + pastSeconds + ", seconds=" + seconds + ", status=" + status + ", entity=" + entity + 
        			", considerCurrentRequest=" + considerCurrentRequest + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId);
		}
		List retValue = null;
        if (entity == null){
        	logger.error("getTransactionsForEntity entity required. transactionType=" + 
        			transactionType + ", pastSeconds=" + pastSeconds + ", seconds=" + seconds + 
        			", status=" + status + ", entity=" + entity + ", considerCurrentRequest=" + considerCurrentRequest +
        			", forTheSameCurrentUserId=" + forTheSameCurrentUserId +", requestId=" + trackerSession.getRequestId());
        	return retValue;
        }
		try{
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
            if (logData == null){
            	logger.error("No TransactionLogData for requestID=" + trackerSession.getRequestId());
            	return retValue;
            }
            // If no entity of this type is attached to the transaction, ent may be null and the
            // next call throws; the catch then returns null.
            Entity ent = logData.getEntityByType(new Long(entity.longValue()));
            VTEntityOne entityOne = ent.getEntityOne();
            if (entityOne == null){
                logger.error("getTransactionsForEntity No entity type=" + entity + " for the transaction requestId="+trackerSession.getRequestId());
                return retValue;
            }
            // Get the list of transactions
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // The select uses distinct because one transaction can map to the entity more than
            // once and should appear only once in the result.
            dbQuery.setQueryString("select distinct transaction from VTransactionLog transaction, VTEntityOneMap map");
            // When the flag is null or false, transactions of the current request are excluded so
            // that the transaction being evaluated is not counted against itself.
            if (considerCurrentRequest == null || !considerCurrentRequest){
            	dbQuery.addCompare("transaction.requestId", 2, trackerSession.getRequestId());
            }
            // Get the transactions for the same userId
            if (forTheSameCurrentUserId != null && forTheSameCurrentUserId){
            	dbQuery.addCompare("transaction.userId", 1, (getInternalUserId()));
            }
            if (status != null){
            	UserDefEnumElement udee = TRX_STATUS_ENUM.getElement(status.intValue());
            	if (udee != null){
            		dbQuery.addCompare("transaction.status", 1,  status);
            	}
            }
            if (transactionType != null)
            	dbQuery.addCompare("transaction.transactionType", 1,  transactionType);
            // Get the transactions for the entity now
            dbQuery.addCompare("map.entityId", 1,  (entityOne.getEntityId()));
            dbQuery.addCompareAttributes("map.objectId", 1,  "transaction.logId");
            dbQuery.addCompare("map.objectType", 1,  new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));
    		// Unlike getEntityCount, this method has no fallback to the current time, because
    		// logData has already been checked to be non-null.
    		Date toDate = logData.getVTransactionLog().getCreateTime();
            // Go back in time by past seconds
            if (pastSeconds != null && pastSeconds.intValue() > 0){
            	Calendar cal = Calendar.getInstance();
    			cal.setTime(toDate);
    			//TODO: Over flow check based on calendar
    			cal.add(Calendar.SECOND, -pastSeconds.intValue());
    			toDate = cal.getTime();
            }
    		int secondsElapsed = seconds.intValue();
    		Date fromDate = null;
    		if (secondsElapsed > 0){
    			fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
    			if (logger.isDebugEnabled()){
    				logger.debug("getTransactionsForEntity Calculating date for past " + 
    						secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
    			}
	            dbQuery.addCompare("transaction.createTime", 10, fromDate);
    		}
            // If bigger than the calculated date, then just get the past
            dbQuery.addCompare("transaction.createTime", 8, toDate);
            retValue = dataAccessMgr.executeDBQuery(dbQuery); 
		}catch(Exception e){
        	logger.error("getTransactionsForEntity error : requestId=" + trackerSession.getRequestId() + " transactionType=" + transactionType +
        			", pastSeconds=" + pastSeconds + ", seconds=" + seconds + ", status=" + status + ", entity=" + entity + 
        			", considerCurrentRequest=" + considerCurrentRequest + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId +
        			", retValue=" + (retValue != null ? "Size:" + retValue.size() : ""+retValue),e);
        }
		if (logger.isDebugEnabled()){
        	logger.debug("getTransactionsForEntity : requestId=" + trackerSession.getRequestId() + " transactionType=" + transactionType +
        			", pastSeconds=" + pastSeconds + ", seconds=" + seconds + ", status=" + status + ", entity=" + entity + 
        			", considerCurrentRequest=" + considerCurrentRequest +", forTheSameCurrentUserId=" + forTheSameCurrentUserId + 
        			", retValue=" + (retValue != null ? "Size:" + retValue.size() : ""+retValue));
		}
		return retValue;
	}

	/**
	 * Returns the count of  transactions for this entity type. For example, check 
	 * how many transactions credit cards 12345 and 4566 in past $time have been there
	 * @param transactionType
	 * @param pastSeconds
	 * @param seconds
	 * @param status
	 * @param entity
	 * @param considerCurrentRequest
	 * @param forTheSameCurrentUserId
	 * @return Returns -1 on error or not found
	 */
	public int getTransactionCountForEntity (Integer transactionType, Integer pastSeconds, Integer seconds, 
			Integer status, Integer entity, Boolean considerCurrentRequest, Boolean forTheSameCurrentUserId){
		if (logger.isDebugEnabled()){
        	logger.debug("getTransactionCountForEntity : requestId=" + trackerSession.getRequestId() + " transactionType=" + transactionType +
        			", pastSeconds=" + pastSeconds + ", seconds=" + seconds + ", status=" + status + ", entity=" + entity + 
        			", considerCurrentRequest=" + considerCurrentRequest + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId);
		}
		int retValue = -1;
        if (entity == null){
        	logger.error("getTransactionCountForEntity entity required. transactionType=" + 
        			transactionType + ", pastSeconds=" + pastSeconds + ", seconds=" + seconds + 
        			", status=" + status + ", entity=" + entity + ", considerCurrentRequest=" + considerCurrentRequest +
        			", forTheSameCurrentUserId=" + forTheSameCurrentUserId +", requestId=" + trackerSession.getRequestId());
        	return retValue;
        }
		try{
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
            if (logData == null){
            	logger.error("getTransactionCountForEntity No TransactionLogData for requestID=" + trackerSession.getRequestId());
            	return retValue;
            }
            // A missing entity of this type leads to an exception that the catch turns into -1.
            Entity ent = logData.getEntityByType(new Long(entity.longValue()));
            VTEntityOne entityOne = ent.getEntityOne();
            if (entityOne == null){
                logger.error("No entity type=" + entity + " for the transaction requestId="+trackerSession.getRequestId());
                return retValue;
            }
            // Get the list of transactions
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // Get the transcaction Ids, and count them, else only the distinct transactions will be queried
            dbQuery.setQueryString("select count(distinct transaction.logId) from VTransactionLog transaction, VTEntityOneMap map");
            // Exclude the transactions of the current request
            if (considerCurrentRequest == null || !considerCurrentRequest){
            	dbQuery.addCompare("transaction.requestId", 2, trackerSession.getRequestId());
            }
            // Get the transactions for the same userId
            if (forTheSameCurrentUserId != null && forTheSameCurrentUserId){
            	dbQuery.addCompare("transaction.userId", 1,  (getInternalUserId()));
            }
            if (status != null){
            	UserDefEnumElement udee = TRX_STATUS_ENUM.getElement(status.intValue());
            	if (udee != null){
            		dbQuery.addCompare("transaction.status", 1, status);
            	}
            }
            if (transactionType != null)
            	dbQuery.addCompare("transaction.transactionType", 1,  transactionType);
            // Get the transactions for the entity now
            dbQuery.addCompare("map.entityId", 1,  entityOne.getEntityId());
            dbQuery.addCompareAttributes("map.objectId", 1,  "transaction.logId");
            dbQuery.addCompare("map.objectType", 1,  new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));
    		Date toDate = logData.getVTransactionLog().getCreateTime();
            // Go back in time by past seconds
            if (pastSeconds != null && pastSeconds.intValue() > 0){
            	Calendar cal = Calendar.getInstance();
    			cal.setTime(toDate);
    			//TODO: Over flow check based on calendar
    			cal.add(Calendar.SECOND, -pastSeconds.intValue());
    			toDate = cal.getTime();
            }
    		int secondsElapsed = seconds.intValue();
    		if (secondsElapsed > 0){
    			Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
    			if (logger.isDebugEnabled()){
    				logger.debug("getTransactionCountForEntity Calculating date for past " + 
    						secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
    			}
	            dbQuery.addCompare("transaction.createTime", 10, fromDate);
    		}
            // If bigger than the calculated date, then just get the past
            dbQuery.addCompare("transaction.createTime", 8,  toDate);
			// Execute now
            List retList = dataAccessMgr.executeDBQuery(dbQuery); 
            retValue = ((Number)retList.get(0)).intValue();
		}catch(Exception e){
        	logger.error("getTransactionCountForEntity error : requestId=" + trackerSession.getRequestId() + " transactionType=" + transactionType +
        			", pastSeconds=" + pastSeconds + ", seconds=" + seconds + ", status=" + status + ", entity=" + entity + 
        			", considerCurrentRequest=" + considerCurrentRequest + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId +
        			", retValue=" + retValue,e);
        }
		if (logger.isDebugEnabled()){
        	logger.debug("getTransactionCountForEntity : requestId=" + trackerSession.getRequestId() + " transactionType=" + transactionType +
        			", pastSeconds=" + pastSeconds + ", seconds=" + seconds + ", status=" + status + ", entity=" + entity + 
        			", considerCurrentRequest=" + considerCurrentRequest +", forTheSameCurrentUserId=" + forTheSameCurrentUserId + 
        			", retValue=" + retValue);
		}
		return retValue;
	}

	/**
	 * Returns the transaction count for this entity information. For example, search
	 * if there are any transactions initiated from a different user for the same
	 * credit card information
	 * @param transactionType
	 * @param seconds
	 * @param status
	 * @param entityType
	 * @param profile
	 * @param dataIndex
	 * @param noOfCharsToMatch If > 0, only this many leading (or trailing) characters are matched
	 * @param matchEndChars Match the trailing characters instead of the leading ones
	 * @param forTheSameCurrentUserId
	 * @return Returns -1 on error or invalid input
	 */
	public int getTransactionCountForEntityProfileData (Integer transactionType, Integer seconds, 
			Integer status, Integer entityType, Integer profile, Integer dataIndex, Integer noOfCharsToMatch, Boolean matchEndChars, Boolean forTheSameCurrentUserId){
		if (logger.isDebugEnabled()){

			logger.debug("getTransactionCountForEntityProfileData " + 
					trackerSession.getRequestId() + ", transactionType=" + transactionType +
        			", seconds=" + seconds + ", status=" + status + ", entityType=" + 
        			entityType + ", profile=" + profile + ", dataIndex=" + dataIndex + ", noOfCharsToMatch=" + noOfCharsToMatch + 
        			", matchEndChars=" + matchEndChars + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId);
		}
        int retValue = -1;

		UserDefEnum tabLevelEnum = TRX_ENTITY_PROFILE_DATA_ENUM;
		
        UserDefEnumElement udee = (dataIndex == null ? null : tabLevelEnum.getElement(dataIndex.intValue()));
        // The element value picks the profile.dataN column further down, so only values 1 to 10
        // are accepted; a missing dataIndex or an unknown element ends here with -1.
        if (udee == null || udee.getValue() < 1 || udee.getValue() > 10){
        	logger.error("getTransactionCountForEntityProfileData Invalid data Index " + 
        			trackerSession.getRequestId() +
        			", entityType=" + entityType + ", profile=" + profile + ", dataIndex=" + 
        			dataIndex + ", udee=" + udee);
        	return retValue;
        }
        // The udee and dataIndex tests here can never fail, because the earlier check has already
        // returned for them; entityType and profile are the checks that matter.
        if (entityType == null || udee == null || profile == null || dataIndex == null){
        	logger.error("getTransactionCountForEntityProfileData invalid data " + 
        			trackerSession.getRequestId() + ", transactionType=" + transactionType +
        			", seconds=" + seconds + ", status=" + status + ", entityType=" + 
        			entityType + ", profile=" +
        			profile + ", dataIndex=" + dataIndex + ", noOfCharsToMatch=" + noOfCharsToMatch + ", matchEndChars=" + matchEndChars + 
        			", forTheSameCurrentUserId=" + forTheSameCurrentUserId);
        	return retValue;
        }
        Date fromDate = null;
        Date toDate = null;
        // A null dataValue is logged but does not return. It reaches the query as the compare
        // value, or throws inside the try when noOfCharsToMatch is positive, which the catch turns
        // into -1.
        String dataValue = getEntityProfileData(entityType, profile, dataIndex);
        if (dataValue == null){
        	logger.error("getTransactionCountForEntityProfileData data value is null " +
        			trackerSession.getRequestId() + ", transactionType=" + transactionType +
        			", seconds=" + seconds + ", status=" + status + ", entityType=" + 
        			entityType + ", profile=" +
        			profile + ", dataIndex=" + dataIndex + ", noOfCharsToMatch=" + noOfCharsToMatch + 
        			", matchEndChars=" + matchEndChars + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId);
        }
        try{
	        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	        // The counted column depends on the flag. For the same user it counts that user's
	        // transactions carrying the data value; otherwise it counts the distinct users that
	        // used it.
	        if (forTheSameCurrentUserId != null && forTheSameCurrentUserId){
	        	dbQuery.setQueryString("select count(distinct transaction.logId) from VTransactionLog transaction, " +
	        			"VTEntityOneMap map, VTEntityOne entityType, VTEntityOneProfile profile");
	        	dbQuery.addCompare("transaction.userId", 1,  (getInternalUserId()));
	        }
	        else dbQuery.setQueryString("select count(distinct transaction.userId) from VTransactionLog transaction, " +
        			"VTEntityOneMap map, VTEntityOne entityType, VTEntityOneProfile profile");
	        if (status != null){
	        	UserDefEnumElement udeeSt = TRX_STATUS_ENUM.getElement(status.intValue());
	        	if (udeeSt != null){
	        		dbQuery.addCompare("transaction.status", 1,  status);
	        	}
	        }
	        if (transactionType != null)
	        	dbQuery.addCompare("transaction.transactionType", 1, transactionType);
	        dbQuery.addCompareAttributes("map.entityId", 1,  "entityType.entityId");
	        dbQuery.addCompareAttributes("map.objectId", 1,  "transaction.logId");
	        dbQuery.addCompare("map.objectType", 1,  new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));
	        dbQuery.addCompareAttributes("profile.entityId", 1,  "entityType.entityId");
       		dbQuery.addCompare("entityType.entityType", 1,  entityType);
       		// Only use the profile data created before the transaction and not yet expired
       		// at the transaction time. A null expiration time means the profile is still current.
       		//TODO: If expiration time should not be used the remove the following code
       		dbQuery.addCompareAttributes("profile.createTime", 8, "transaction.createTime");
       		AlvotoConditionExpr expr = new AlvotoConditionExpr(101);
       		expr.addCompare("profile.expirationTime", 5, null);
       		expr.addCompareAttributes("profile.expirationTime", 7, "transaction.createTime");
       		dbQuery.addCondition(expr, 100);
       		// Code to remove when expirationTime should not be used ends here.
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
    		// When no transaction log is cached for the request, the window ends at the current
    		// time instead of the transaction's create time.
    		toDate = (logData == null ? new java.util.Date() : logData.getVTransactionLog().getCreateTime());
        	// The unboxing throws NullPointerException on a null seconds value; the catch then
        	// leaves the result at -1.
        	int secondsElapsed = seconds.intValue();
    		// A zero or negative seconds value adds no lower bound, so every earlier transaction
    		// up to toDate is counted.
    		if (secondsElapsed > 0){
    			fromDate = RulesUtil.getInstance().calculateFromDate(toDate, 
    					secondsElapsed, 1);
	            dbQuery.addCompare("transaction.createTime", 10,fromDate);
    		}
            // If bigger than the calculated date, then just get the past
            dbQuery.addCompare("transaction.createTime", 8, toDate);
	        // Now for the data check
	        String lDataValue4Query = dataValue;
	        int lOper4DataValue = 1;
	        // With a positive noOfCharsToMatch the compare switches from equality (1) to a pattern
	        // match (3) on a "%" wildcard. For data "4111222233334444" and 4 chars, the leading
	        // match becomes "4111%" and the trailing match becomes "%4444".
	        if (noOfCharsToMatch != null && noOfCharsToMatch.intValue() > 0){
	        	lOper4DataValue = 3;
	        	if (dataValue.length() > noOfCharsToMatch.intValue()){
	        		if (matchEndChars != null && matchEndChars){
	        			lDataValue4Query = "%" + dataValue.substring(dataValue.length() - noOfCharsToMatch.intValue());
	        		}
	        		else
	        			lDataValue4Query = dataValue.substring(0,noOfCharsToMatch.intValue()) + "%";
	        	}
	        	else {
	        		lDataValue4Query = dataValue + "%";
	        		if (matchEndChars != null && matchEndChars){
	        			lDataValue4Query = "%" + dataValue;
	        		}
	        	}
	        		
	        }
	        // The column name is built from the enum element's value, which the earlier check
	        // limits to 1..10, so only profile.data1 through profile.data10 can be addressed.
	        dbQuery.addCompare("profile.data" + udee.getValue(), lOper4DataValue,  lDataValue4Query);
	        List retList = dataAccessMgr.executeDBQuery(dbQuery); 
	        retValue = ((Number)retList.get(0)).intValue();
        }catch(Exception e){
        	logger.error("getTransactionCountForEntityProfileData " +
        			trackerSession.getRequestId() + ", transactionType=" + transactionType +
        			", seconds=" + seconds + ", status=" + status + ", entityType=" + entityType + 
        			", profile=" + profile + ", dataIndex=" + dataIndex + 
        			", noOfCharsToMatch=" + noOfCharsToMatch + ", matchEndChars=" + matchEndChars + 
        			", forTheSameCurrentUserId=" + forTheSameCurrentUserId + ", dataValue=" + dataValue, e);
        }
        if (logger.isDebugEnabled()){
	         logger.debug("getTransactionCountForEntityProfileData " + 
	        		 trackerSession.getRequestId() + ", transactionType=" + transactionType +
		        			", seconds=" + seconds + ", status=" + status + ", entityType=" + 
		        			entityType + ", profile=" + profile + ", dataIndex=" + dataIndex + 
		        			", noOfCharsToMatch=" + noOfCharsToMatch + ", matchEndChars=" + matchEndChars + 
		        			", forTheSameCurrentUserId=" + forTheSameCurrentUserId + ", dataValue=" + dataValue + 
		        			", fromDate=" + fromDate + ", toDate=" + toDate + ", retValue=" + retValue);

	     }
        return retValue;
	}

	/*
	 * Rule checks that count transactions per entity, compare entity and profile
	 * data against value lists, and build series patterns for user lookups.
	 */

	public int getEntityProfileDataCount(Integer transactionType, Integer seconds, Integer status, 
			Integer entityType, Integer profile, Integer dataIndex, Boolean forTheSameCurrentUserId)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("getEntityProfileDataCount "+ trackerSession.getRequestId() + ", transactionType="+transactionType + ", seconds="+seconds +
					", status="+status + ", entityType="+entityType +", profile="+profile + ", dataIndex="+dataIndex + ", forTheSameCurrentUserId="+forTheSameCurrentUserId);
		}

		// What to return if anything goes wrong
		int retValue = -1;

		
		// dataIndex is unboxed before the null check below, so a null dataIndex throws here rather
		// than returning -1.
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		
		// Only data indexes whose enum value is 1 to 10 are accepted. The element's string value
		// is concatenated into the select as the profile column name, so it must stay restricted
		// to configured enum entries.
		if (udee == null || (udee.getValue() < 1 || udee.getValue() > 10))
		{
			logger.error("getEntityProfileDataCount Invalid data Index " +
					trackerSession.getRequestId() + ", entityType="+entityType +", profile="+profile + ", dataIndex="+dataIndex + ", udee="+udee);
			return retValue;
		}
		
		// The udee and dataIndex null tests cannot trigger after the lines above; entityType and
		// profile are still checked.
		if (entityType == null || udee == null || profile == null || dataIndex == null)
		{
			logger.error("getEntityProfileDataCount invalid data " +
					trackerSession.getRequestId() + ", transactionType="+transactionType + ", seconds="+seconds +
					", status="+status + ", entityType="+entityType +", profile="+profile + ", dataIndex="+dataIndex + ", forTheSameCurrentUserId="+forTheSameCurrentUserId);
			return retValue;
		}
		
		Date fromDate = null;
		Date toDate = null ;
		
		try
		{
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			
			/**
			 * select count(distinct profile.<data column>)
			 * from VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entityType, VTEntityOneProfile profile
			 *
			 */
			dbQuery.setQueryString("select count(distinct profile." + udee.getStrValue() + 
				") from VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entityType, VTEntityOneProfile profile" );

			// Counts are always restricted to the current internal user, whatever
			// forTheSameCurrentUserId holds.
			dbQuery.addCompare("transaction.userId", 1, getInternalUserId());
			
			/**
			 * will compare if status is received not null
			 */
			if (status != null)
			{
				UserDefEnumElement udeeSt = TRX_STATUS_ENUM.getElement(status.intValue());
				// A status unknown to the status enum is ignored rather than rejected, so the
				// count then covers every status.
				if (udeeSt != null)
					dbQuery.addCompare("transaction.status", 1, status);
			}
			
			/**
			 * will compare if transaction type is received not null
			 */
			if (transactionType != null)
			{
				dbQuery.addCompare("transaction.transactionType", 1, transactionType);
			}
		
			/**
			 * Transaction compare: map.entityId = entityType.entityId
			 */
			dbQuery.addCompareAttributes("map.entityId", 1, "entityType.entityId");
			// The map row ties the entity to a transaction log row; objectType restricts the map
			// to transaction-log mappings so other mapped objects are not joined.
			dbQuery.addCompareAttributes("map.objectId", 1, "transaction.logId");
			dbQuery.addCompare("map.objectType", 1, new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));
			
			/**
			 * Compare profile.entityId = entityType.entityId
			 */
			dbQuery.addCompareAttributes("profile.entityId", 1, "entityType.entityId");
		
			/**
			 * Compare entity_type = entity_type and profile id = profile id
			 */
			dbQuery.addCompare("entityType.entityType", 1, entityType);
			dbQuery.addCompare("profile.profileTypeId", 1, profile);
			
			/**
			 * find "from" and "to" calculated date, we need to be calculating date relative to transaction log creation time
			 */
			TransactionLogData logData = (RuleCache.getInstance()).getTransactionLogData(trackerSession.getRequestId());
			// The window ends at the current request's log creation time so replayed or delayed
			// rules see the same window. If no cached log data exists, the current time is used
			// instead.
			toDate = logData == null? new Date():logData.getVTransactionLog().getCreateTime();
			int secondsElapsed = seconds;
				
			/**
			 * Create the time slots, from date and to dates
			 * Compare from
			 */
			if (secondsElapsed > 0)
			{
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
				dbQuery.addCompare("transaction.createTime", 10, fromDate);
			}
			/**
			 * Compare to
			 */
			dbQuery.addCompare("transaction.createTime", 8, toDate);
			
			/**
			 * Execute the db query 
			 */
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			// Any query failure, including an empty result list, is caught below and yields -1.
			retValue =  ((Number)retList.get(0)).intValue();
		}
		catch (Exception e)
		{
			logger.error("getEntityProfileDataCount " +
					trackerSession.getRequestId() + ", transactionType="+transactionType + ", seconds="+seconds +
					", status="+status + ", entityType="+entityType +", profile="+profile + ", dataIndex="+dataIndex + ", forTheSameCurrentUserId="+forTheSameCurrentUserId, e);
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug("getEntityProfileDataCount " + trackerSession.getRequestId() + ", transactionType="+transactionType + 
					", seconds="+seconds +
					", status="+status + ", entityType="+entityType 
					+", profile="+profile + ", dataIndex="+dataIndex 
					+ ", forTheSameCurrentUserId="+forTheSameCurrentUserId 
					+ ", fromDate=" + fromDate + ", toDate=" +toDate 
					+ ", retValue=" + retValue);
		}
		return retValue;
	}

	@Override
	public boolean checkEntityTransactionCountDifference(Integer transactionType, Integer seconds, Integer status,
			Integer entity, Integer pastSeconds, Integer secondsPrev, Integer statusPrev, Integer entityPrev, Integer operator, 
			Integer countDifference, Boolean percentage, Boolean considerCurrentRequest, Boolean forTheSameCurrentUserId,
			Boolean defaultReturnValue)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(new StringBuilder().
				append("checkEntityTransactionCountDifference ").
				append(trackerSession.getRequestId()).
				append(" :").
				append(" transactionType=").append(transactionType).
				append(" seconds=").append(seconds).
				append(", status=").append(status).  
				append(", entity=").append(entity).
				append(", pastSeconds=").append(pastSeconds).
				append(", secondsPrev=").append(secondsPrev).
				append(", statusPrev=").append(statusPrev).
				append(", entityPrev=").append(entityPrev).
				append(", operator=").append(operator).
				append(", countDifference=").append(countDifference).
				append(", percentage=").append(percentage).
				append(", condiderCurrentRequest=").append(considerCurrentRequest).
				append(", forTheSameCurrentUserId=").append(forTheSameCurrentUserId).
				append(", defaultReturnValue=").append(defaultReturnValue).toString());
		}
			
		// Unboxed before validation, so a null defaultReturnValue throws here instead of being
		// reported as invalid input.
		boolean retValue = defaultReturnValue.booleanValue();
		
		// Any missing or non-positive window, a negative pastSeconds, a non-arithmetic operator or
		// a countDifference of zero or less returns defaultReturnValue unchanged.
		if (entity == null || entityPrev == null || seconds == null || seconds.intValue() <= 0 || secondsPrev == null || secondsPrev.intValue() <= 0 || pastSeconds == null || pastSeconds.intValue() < 0 || 
				operator == null || GenericCompare.isArithmaticOperator(operator) == false || countDifference == null || countDifference.intValue() <= 0)
		{
			logger.error("checkEntityTransactionCountDifference entity/seconds/pastSeconds/operator/countDifference required. " +
				"transactionType=" + transactionType +
				" seconds=" + seconds + ", status=" + status +
					", entity=" + entity + ", pastSeconds=" + pastSeconds + ", secondsPrev=" + secondsPrev + ", statusPrev=" + statusPrev + 
					", entityPrev=" + entityPrev + ", operator=" + operator + ", countDifference=" + countDifference + ", percentage=" + percentage +
					", condiderCurrentRequest=" + considerCurrentRequest + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId + ", defaultReturnValue=" + defaultReturnValue);
			return retValue;
		}

		/**
		 * Get the transaction count for current timeperiod, if existing
		 */
		int count = getTransactionCountForEntity(transactionType, new Integer(0), seconds, status, entity, considerCurrentRequest, forTheSameCurrentUserId);
			
		/**
		 * Get the transaction count for past timeperiod, if existing
		 */
		int countPrev = getTransactionCountForEntity(transactionType, pastSeconds, secondsPrev, statusPrev, entityPrev, considerCurrentRequest, forTheSameCurrentUserId);
		
		boolean compareResult = false;
		int diff = 0;
		double diffPercentage = 0;
			
		// When either period has no transactions, or a count failed and came back -1, no
		// comparison is made and the result is false rather than defaultReturnValue.
		if (count > 0 && countPrev > 0)
		{
			/**
			 * First compare the current count with the previous count using the operator
			 */
			compareResult = GenericCompare.compareValues(count, operator.intValue(), countPrev);
			if (compareResult)
			{
				/**
				 * Now check if the difference exceeds the configured difference
				 */
				int checkDiffWith = 0;
				// Operators 1, 3, 5 and 6 measure how far count is above countPrev, relative to
				// countPrev. Operators 2 and 4 measure how far it is below, relative to count. Any
				// other operator leaves diff at 0, so the result is false.
				switch(operator.intValue())
				{
				case 1:
				case 3:
				case 5:
				case 6:
					diff = count - countPrev;
					checkDiffWith = countPrev;
					break;
				case 2:
				case 4:
					diff = countPrev - count;
					checkDiffWith = count;
					break;
				}
				
				// The plain difference must strictly exceed countDifference. With count=15,
				// countPrev=10 and countDifference=5 the result is false. When percentage is set,
				// the percentage test below overwrites this result.
				retValue = (diff > countDifference.intValue());
				if (percentage)
				{
					// Integer division: with diff=7 and checkDiffWith=20, 7*100/20 yields 35, so
					// fractional percentages are truncated before the compare. checkDiffWith is at
					// least 1 here because both counts were checked to be above zero.
					diffPercentage = (diff * 100 / checkDiffWith);
					retValue = (diffPercentage > countDifference.intValue());
				}
			}
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("checkEntityTransactionCountDifference " + trackerSession.getRequestId() +
					" transactionType=" + transactionType +
					" seconds=" + seconds + ", status=" + status +
					", entity=" + entity + ", count=" + count +
					", pastSeconds=" + pastSeconds + ", secondsPrev=" + secondsPrev + ", statusPrev=" + statusPrev + 
					", entityPrev=" + entityPrev + ", countPrev=" + countPrev + ", operator=" + operator +
					", countDifference=" + countDifference + ", percentage=" + percentage +
					", condiderCurrentRequest=" + considerCurrentRequest + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId +
					", defaultReturnValue=" + defaultReturnValue + ", compareResult=" + compareResult +
					", diff=" + diff + ", diffPercentate=" + diffPercentage + ", retValue=" + retValue);
		}
		return retValue;		
	}

    @Override
    public boolean checkEntityIdAndEntityProfileDataInList(Integer transactionType, Integer entityTypeOne, Long entityGroupId,
    		Integer entityType, Integer profile, Integer dataIndex, 
			Boolean isInDataList, Long dataGroupId, Boolean defaultReturnValue)
    {
    	if (logger.isDebugEnabled())
    	{
    		logger.debug(new StringBuilder().
				append("checkEntityIdAndEntityProfileDataInList ").
				append(trackerSession.getRequestId()).
				append(" :").
				append(" transactionType=").append(transactionType).
				append(", entityTypeOne=").append(entityTypeOne).
				append(", entityGroupId=").append(entityGroupId).
				append(" entityType=").append(entityType).
				append(", profile=").append(profile).
				append(", dataIndex=").append(dataIndex).
				append(", isInDataList=").append(isInDataList).
				append(", dataGroupId=").append(dataGroupId).
				append(", defaultReturnValue=").append(defaultReturnValue).toString());    		
    	}

    	// Default return value is as set
    	boolean retValue = defaultReturnValue.booleanValue();
		
    	// Unlike the check above, any null argument here returns defaultReturnValue.
    	// defaultReturnValue itself has already been unboxed, so a null there throws first.
    	if (transactionType == null || entityTypeOne == null || entityGroupId == null || entityType == null || profile == null || dataIndex == null ||  
    		isInDataList == null || dataGroupId == null || defaultReturnValue == null)
    	{
			logger.error(new StringBuilder().
				    	append("checkEntityIdAndEntityProfileDataInList : Invalid Data : ").
        				append(trackerSession.getRequestId()).append(" :").
        				append(" transactionType=").append(transactionType).
        				append(", entityTypeOne=").append(entityTypeOne).
        				append(", entityGroupId=").append(entityGroupId).
        				append(" entityType=").append(entityType).
        				append(", profile=").append(profile).
        				append(", dataIndex=").append(dataIndex).
        				append(", isInDataList=").append(isInDataList).
        				append(", dataGroupId=").append(dataGroupId).
        				append(", defaultReturnValue=").append(defaultReturnValue).append(". Returing :").
        				append(retValue).toString());
    		return retValue;
    	}
    	// End if. Invalid Data is passed.
    	    	
    	
    	try
    	{    		    		
    		String currentExtEntityId;
    		String currentEntityProfileData;
    			
    		List entityIdList, dataList;
    		boolean isCurrentDataInList, isCurrentExtEntityIdInList;    	
    		
    		TransactionLogData logData = (RuleCache.getInstance()).getTransactionLogData(trackerSession.getRequestId());
    		// A missing log entry or entity of this type throws, and the catch leaves the default
    		// result.
    		Entity ent = logData.getEntityByType(new Long(entityType.longValue()));
    		
    		VTEntityOne entityOne = ent.getEntityOne();
    		currentExtEntityId = entityOne.getExtEntityId();
        		
    		entityIdList = ValueListUtil.getInstance().getListElementValuesList(entityGroupId);
    		currentEntityProfileData = getEntityProfileData(entityType, profile, dataIndex);
    		dataList = ValueListUtil.getInstance().getListElementValuesList(dataGroupId);
    		
    		// The entity id is compared against the list's element values by equals. A null or
    		// absent list counts as not matching, and the result then stays at the default.
    		isCurrentExtEntityIdInList = (entityIdList != null && entityIdList.contains(currentExtEntityId));
    		
    		if (logger.isDebugEnabled()){
    			logger.debug(new StringBuilder().
    	        		append("checkEntityIdAndEntityProfileDataInList ").
    	        		append(trackerSession.getRequestId()).
    					append(" :").
    					append(" currentExtEntityId =").append(currentExtEntityId).
    					append(" exists in List ? ").append(isCurrentExtEntityIdInList).toString());
    		}

    		if (isCurrentExtEntityIdInList){

    			// A null data list is treated as the data not being present, so isInDataList=false
    			// rules fire.
    			isCurrentDataInList = (dataList != null && dataList.contains(currentEntityProfileData));
        		if (logger.isDebugEnabled()){
        			logger.debug(new StringBuilder().
        	        		append("checkEntityIdAndEntityProfileDataInList ").
        	        		append(trackerSession.getRequestId()).
        					append(" :").
        					append(" currentEntityProfileData =").append(currentEntityProfileData).
        					append(" exists in List ? ").append(isCurrentDataInList).toString());
        		}
    			
    			// Outcome matrix: data present and isInDataList, or data absent and not
    			// isInDataList, gives true. Every other case keeps defaultReturnValue, which may
    			// itself be true.
    			if (isCurrentDataInList){
	        		if (isInDataList){
	        			retValue = true; 
	        		}
        		}
	        	else { // if !isCurrentDataInList

	        		if (!isInDataList){
	        			retValue = true;
	        		}
	        	}
        	}// End if. If current Entity id matches the list values = > check if the entity profile data is in goodlist or bad list
    	} // End try.
    	catch (Exception e){
    		logger.error("Exception in checkEntityIdAndEntityProfileDataInList",e);
    	}
    	
    	if (logger.isDebugEnabled())
		{
    		logger.debug(new StringBuilder().
	        		append("checkEntityIdAndEntityProfileDataInList : ").
	        		append(trackerSession.getRequestId()).
					append(" :").
					append(" transactionType=").append(transactionType).
					append(", entityTypeOne=").append(entityType).
					append(", entityGroupId=").append(entityGroupId).
					append(" entityType=").append(entityType).
					append(", profile=").append(profile).
					append(", dataIndex=").append(dataIndex).
					append(", isInDataList=").append(isInDataList).
					append(", dataGroupId=").append(dataGroupId).
					append(", defaultReturnValue=").append(defaultReturnValue).
					append(" : Returning : ").append(retValue).toString());    		
			
		}
		return retValue;
    }      

    @Override
    public boolean checkEntityIdAndEntityProfileDataInList(Integer transactionType, Integer entityTypeOne, String entityId,
    		Integer entityType, Integer profile, Integer dataIndex, 
			Boolean isInDataList, Long dataGroupId, Boolean defaultReturnValue)
    {
    	if (logger.isDebugEnabled())
    	{
    		logger.debug(new StringBuilder().
				append("checkEntityIdAndEntityProfileDataInList ").
				append(trackerSession.getRequestId()).
				append(" :").
				append(" transactionType=").append(transactionType).
				append(", entityTypeOne=").append(entityTypeOne).
				append(", entityId=").append(entityId).
				append(" entityType=").append(entityType).
				append(", profile=").append(profile).
				append(", dataIndex=").append(dataIndex).
				append(", isInDataList=").append(isInDataList).
				append(", dataGroupId=").append(dataGroupId).
				append(", defaultReturnValue=").append(defaultReturnValue).toString());    		
    	}

    	// Default return value is as set
    	boolean retValue = defaultReturnValue.booleanValue();
		
    	if (transactionType == null || entityTypeOne == null || entityId == null || entityType == null || profile == null || dataIndex == null ||  
    		isInDataList == null || dataGroupId == null || defaultReturnValue == null)
    	{
			logger.error(new StringBuilder().
				    	append("checkEntityIdAndEntityProfileDataInList : Invalid Data : ").
        				append(trackerSession.getRequestId()).append(" :").
        				append(" transactionType=").append(transactionType).
        				append(", entityTypeOne=").append(entityTypeOne).
        				append(", entityId=").append(entityId).
        				append(" entityType=").append(entityType).
        				append(", profile=").append(profile).
        				append(", dataIndex=").append(dataIndex).
        				append(", isInDataList=").append(isInDataList).
        				append(", dataGroupId=").append(dataGroupId).
        				append(", defaultReturnValue=").append(defaultReturnValue).append(". Returing :").
        				append(retValue).toString());
    		return retValue;
    	}
    	// End if. Invalid Data is passed.
    	    	
    	
    	try
    	{    		    		
    		String currentExtEntityId;
    		String currentEntityProfileData;
    			
    		List dataList;
    		boolean isCurrentDataInList, isCurrentExtEntityIdMatchesConfiguredId;    	
    		
    		TransactionLogData logData = (RuleCache.getInstance()).getTransactionLogData(trackerSession.getRequestId());
    		Entity ent = logData.getEntityByType(new Long(entityType.longValue()));
    		
    		VTEntityOne entityOne = ent.getEntityOne();
    		currentExtEntityId = entityOne.getExtEntityId();
        		
    		currentEntityProfileData = getEntityProfileData(entityType, profile, dataIndex);
    		dataList = ValueListUtil.getInstance().getListElementValuesList(dataGroupId);
    		
    		// Exact match against a single configured external id instead of a value list.
    		// StringUtil.isEqual decides how a null current id compares.
    		isCurrentExtEntityIdMatchesConfiguredId = StringUtil.isEqual(entityId, currentExtEntityId);
    		
    		if (logger.isDebugEnabled()){
    			logger.debug(new StringBuilder().
    	        		append("checkEntityIdAndEntityProfileDataInList ").
    	        		append(trackerSession.getRequestId()).
    					append(" :").
    					append(" currentExtEntityId =").append(currentExtEntityId).
    					append(" matches configured Id? ").append(isCurrentExtEntityIdMatchesConfiguredId).toString());
    		}

    		if (isCurrentExtEntityIdMatchesConfiguredId){

    			isCurrentDataInList = (dataList != null && dataList.contains(currentEntityProfileData));
        		if (logger.isDebugEnabled()){
        			logger.debug(new StringBuilder().
        	        		append("checkEntityIdAndEntityProfileDataInList ").
        	        		append(trackerSession.getRequestId()).
        					append(" :").
        					append(" currentEntityProfileData =").append(currentEntityProfileData).
        					append(" exists in List ? ").append(isCurrentDataInList).toString());
        		}
    			
    			// Same outcome matrix as the list-based overload: a match in the expected
    			// direction yields true, otherwise the default is kept.
    			if (isCurrentDataInList){
	        		if (isInDataList){
	        			retValue = true; 
	        		}
        		}
	        	else { // if !isCurrentDataInList

	        		if (!isInDataList){
	        			retValue = true;
	        		}
	        	}
        	}// End if. If current Entity id matches the configured id = > check if the entity profile data is in goodlist or bad list
    	} // End try.
    	catch (Exception e){
    		logger.error("Exception in checkEntityIdAndEntityProfileDataInList",e);
    	}
    	
    	if (logger.isDebugEnabled())
		{
    		logger.debug(new StringBuilder().
	        		append("checkEntityIdAndEntityProfileDataInList : ").
	        		append(trackerSession.getRequestId()).
					append(" :").
					append(" transactionType=").append(transactionType).
					append(", entityTypeOne=").append(entityType).
					append(", entityId=").append(entityId).
					append(" entityType=").append(entityType).
					append(", profile=").append(profile).
					append(", dataIndex=").append(dataIndex).
					append(", isInDataList=").append(isInDataList).
					append(", dataGroupId=").append(dataGroupId).
					append(", defaultReturnValue=").append(defaultReturnValue).
					append(" : Returning : ").append(retValue).toString());    		
			
		}
		return retValue;
    }      

	/**
	 * Counts transactions between the two dates whose user's external id
	 * matches the given series pattern.
	 */
	private Number getUserSeriesCountInBetweenTime(Integer transactionType, Integer status, String userSeriesString,
			Date fromDate, Date toDate, Boolean isCountDistinct) throws Exception
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("getting user series pattern " + userSeriesString + " distinct " + isCountDistinct);
		}
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		if (isCountDistinct)
		{
			dbQuery.setQueryString("select count(distinct vtUser.extUserId) from VTransactionLog transaction, VTUser vtUser");
		}
		else
		{
			dbQuery.setQueryString("select count(vtUser.extUserId) from VTransactionLog transaction,  VTUser vtUser");
		}
		if (transactionType != null)
		{
			dbQuery.addCompare("transaction.transactionType", 1, transactionType);
		}
		if (status != null)
		{
			dbQuery.addCompare("transaction.status", 1, status);
		}
		// The lower bound uses compare 10 and the upper bound compare 8, the same pair used for
		// the time window above.
		dbQuery.addCompare("transaction.createTime", 10, fromDate);
		dbQuery.addCompare("transaction.createTime", 8, toDate);
		dbQuery.addCompareAttributes("vtUser.localUserId", 1, "transaction.userId");
		// Compare code 3 is used with a trailing wildcard pattern from makeSeriesPattern, so this
		// acts as a prefix match on the external user id.
		dbQuery.addCompare("vtUser.extUserId", 3, userSeriesString);
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		// A null list gives null, but an empty list throws, and callers must handle both.
		return retList != null ? (Number) retList.get(0) : null;
	}

	/**
	 * Takes the characters from startChar (1-based) to endChar of the subject
	 * and appends a wildcard; out-of-range bounds fall back to the whole string.
	 */
	private String makeSeriesPattern(String subectString, Integer startChar, Integer endChar)
	{
		// startChar is 1-based. For subject "ABCDEF" with startChar=2 and endChar=4,
		// substring(1,4) is "BCD" and the pattern becomes "BCD%".
		int startCompInt = startChar.intValue() - 1;
		// The start index may equal the length, which gives an empty prefix and a pattern of "%"
		// matching every id.
		if (startCompInt < 0 || startCompInt > subectString.length())
		{
			logger.warn("Received unexpected input: (startComp < 0) or (startComp >   current entity length).changing startComp to 0");
			startCompInt = 0;
		}
		// Unboxing throws if endChar is null. An endChar below the corrected start still makes
		// substring throw.
		int endCompInt = endChar;
		if (endCompInt < 0 || endCompInt > subectString.length())
		{
			logger.warn("Received unexpected input: (endComp < 0 ) or  (endComp > current entity length).changing endComp to current entity length.");
			endCompInt = subectString.length();
		}
		String seriesPattern = subectString.substring(startCompInt, endCompInt);
		seriesPattern = seriesPattern + "%";
		return seriesPattern;
	}

    /**
     * Returns the hit count of the given pattern for the current user.
     */
    @Override
    public Long getPatternHitCountForAuth(String patternGlobalId, Long timePeriod, Integer timePeriodType) {
        String funcName = "getPatternHitCount(requestId=" + trackerSession.getRequestId()
                + ")(String patternGlobalId, Long timePeriod, int timePeriodType)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering ::patternGlobalId = " + patternGlobalId + ", timePeriod ="
                    + timePeriod + ", timePeriodType = " + timePeriodType);
        }
        // -1 marks "no count". It is returned when the pattern is not found, and is otherwise
        // replaced by the util's result.
        long returnVal = -1;
        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);

        Date timeNow = null;
        Long entityId = null;
        // Hit counts in this class are always kept against the "user" auth entity definition;
        // other entity types are routed to the device and location implementations before this
        // point.
        Long entityTypeId = patManager.getAuthEntityDefId("user");
        try {
            VCryptTrackerUserNodeLog userNodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(
                    trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
            }
            // The time is resolved even when userNodeLog is null, so getTimeToUse must accept a
            // null node log.
            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
            // Without a node log for this request, entityId stays null and the count is still
            // requested with a null entity. This is expected for device-identification requests,
            // which have no user.
            if (userNodeLog!=null){
                entityId = getInternalUserId();
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId+ " , timeNow = " + timeNow);
                }
            }else{
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding user id for requestId: " + 
                       trackerSession.getRequestId() + ". Ignore this if it is because of device identification") ;
                }
            }
        } catch (AlvotoDBException ex) {
            logger.error(funcName + ": RequestId = " + trackerSession.getRequestId() + "pattern_id = " + patternGlobalId
                    + ",  threw exception : ", ex);
        }


        if (pattern == null) {
            logger.warn(funcName + ": Pattern with global id = " + patternGlobalId + " not found in the database");
        } else {
        
            returnVal = autoLearningUtil.getPatternHitCount(trackerSession.getRequestId(), pattern.getPatternId(),
                   entityId, entityTypeId, timeNow, timePeriodType, timePeriod.intValue());
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting: returning : " + returnVal);
        }
        return new Long(returnVal);
    }

    /**
     * Returns the pattern hit count for the given entity type, which can be user, City, Country, State,
     * Remote or Base IP, or device. Rest of the params are as normal.
     * 
     * @param patternGlobalId
     * @param timePeriod
     * @param timePeriodType
     * @param entityType
     * @return pattern hit count
     * 
     */
    @Override
    public Long getPatternHitCountForEntityForAuth(String patternGlobalId, Long timePeriod, Integer timePeriodType,
            Integer entityType) {

        String funcName = "getPatternHitCount(requestId=" + trackerSession.getRequestId()
                + ")(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering ::patternGlobalId = " + patternGlobalId + ", timePeriod ="
                    + timePeriod + ", timePeriodType = " + timePeriodType + ", entityType = " + entityType);
        }

        long returnVal = -1;
        // Blank or whitespace-only global ids count as missing. Every rejected input returns -1
        // rather than null, so callers always receive a non-null Long.
        if (entityType == null || patternGlobalId == null || patternGlobalId.trim().equals("") || timePeriod == null
                || timePeriodType == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnVal);
            }
            return new Long(returnVal);
        }
        String[] enumMembers = AUTO_LEARNING_AUTH_PATTERN_ENUM.getAllElementNames();

        if (enumMembers == null || enumMembers.length <= 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName
                        + ": Exiting ::nothing to do, could not get enum members = "
                        + "alvoto.autoLearning.pattern.authentication.memberType.enum");
            }
            return new Long(returnVal);
        }

        for (int i = 0; i < enumMembers.length; i++) {
            int value = AUTO_LEARNING_AUTH_PATTERN_ENUM.getElementValueByName(enumMembers[i]);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", i=" + i + ", enumMembers[i]=" + enumMembers[i] + ", enumValue=" + value);
            }
            // Only the element whose numeric value equals entityType is dispatched; when no
            // element matches, the loop runs to its end and -1 is returned.
            if (value == entityType.intValue()) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", we have a match of enum, i=" + i + ", enumMembers[i]=" + enumMembers[i]
                            + ", enumValue=" + value);
                }
                // Member names are compared case-insensitively, and both "ip" and "remoteIp" map
                // to the remote IP count. An element with a matching value but an unlisted name
                // leaves returnVal at -1 and the loop continues with the remaining elements.
                if (enumMembers[i].equalsIgnoreCase("user")) {
                    returnVal = getPatternHitCountForAuth(patternGlobalId, timePeriod, timePeriodType).longValue();
                    break;
                } else if (enumMembers[i].equalsIgnoreCase("City")) {
                    try {
                        VCryptTrackerLocationImpl loc = new VCryptTrackerLocationImpl(trackerSession);
                        returnVal = loc.getPatternHitCountForAuthForCity(patternGlobalId, timePeriod, timePeriodType)
                                .longValue();
                        // Each branch breaks out of the loop whether the call succeeds or throws,
                        // so at most one entity handler runs per call; after an exception the
                        // result stays -1.
                        break;
                    } catch (AlvotoException e) {
                        logger.fatal(funcName + " Got Exception: requestId = " + trackerSession.getRequestId()
                                + ", patternGlobalId = " + patternGlobalId, e);
                        break;
                    }
                } else if (enumMembers[i].equalsIgnoreCase("Country")) {
                    try {
                        VCryptTrackerLocationImpl loc = new VCryptTrackerLocationImpl(trackerSession);
                        returnVal = loc.getPatternHitCountForAuthForCountry(patternGlobalId, timePeriod,
                                timePeriodType).longValue();
                        break;
                    } catch (AlvotoException e) {
                        logger.fatal(funcName + " Got Exception: requestId = " + trackerSession.getRequestId()
                                + ", patternGlobalId = " + patternGlobalId, e);
                        break;
                    }

                } else if (enumMembers[i].equalsIgnoreCase("State")) {
                    try {
                        VCryptTrackerLocationImpl loc = new VCryptTrackerLocationImpl(trackerSession);
                        returnVal = loc.getPatternHitCountForAuthForState(patternGlobalId, timePeriod, timePeriodType)
                                .longValue();
                        break;
                    } catch (AlvotoException e) {
                        logger.fatal(funcName + " Got Exception: requestId = " + trackerSession.getRequestId()
                                + ", patternGlobalId = " + patternGlobalId, e);
                        break;
                    }

                } else if (enumMembers[i].equalsIgnoreCase("ip") || enumMembers[i].equalsIgnoreCase("remoteIp")) {
                    try {
                        VCryptTrackerLocationImpl loc = new VCryptTrackerLocationImpl(trackerSession);
                        returnVal = loc.getPatternHitCountForAuthForRemoteIP(patternGlobalId, timePeriod,
                                timePeriodType).longValue();
                        break;
                    } catch (AlvotoException e) {
                        logger.fatal(funcName + " Got Exception: requestId = " + trackerSession.getRequestId()
                                + ", patternGlobalId = " + patternGlobalId, e);
                        break;
                    }

                } else if (enumMembers[i].equalsIgnoreCase("baseIp")) {
                    try {
                        VCryptTrackerLocationImpl loc = new VCryptTrackerLocationImpl(trackerSession);
                        returnVal = loc
                                .getPatternHitCountForAuthForBaseIP(patternGlobalId, timePeriod, timePeriodType)
                                .longValue();
                        break;
                    } catch (AlvotoException e) {
                        logger.fatal(funcName + " Got Exception: requestId = " + trackerSession.getRequestId()
                                + ", patternGlobalId = " + patternGlobalId, e);
                        break;
                    }
                } else if (enumMembers[i].equalsIgnoreCase("device")) {
                    try {
                        VCryptTrackerDeviceImpl loc = new VCryptTrackerDeviceImpl(trackerSession);
                        returnVal = loc.getPatternHitCountForAuth(patternGlobalId, timePeriod, timePeriodType).longValue();
                        break;
                    } catch (AlvotoException e) {
                        logger.fatal(funcName + " Got Exception: requestId = " + trackerSession.getRequestId()
                                + ", patternGlobalId = " + patternGlobalId, e);
                        break;
                    }
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": could not find enum for " + entityType + ", to run any pattern based API."
                            + " Request Id = " + trackerSession.getRequestId());
                }
            }
        }
        return new Long(returnVal);
    }

    /**
     * This is a helper API, that calls getPatternHitCountAsPercent() API on the VCryptAutoLearningRulesUtil object
     * and returns the appropriate value. Device and location entity types are delegated.
     * @param patternGlobalId global id of the pattern
     * @param timePeriod the time period
     * @param timePeriodType the time period type
     * @param entityType can be user, city, country, state, remoteIp, baseIp, device
     * @return hit count as a percentage for the specified pattern
     * 
     */
    @Override
    public Double getPatternHitCountForAuthAsPercent(String patternGlobalId, Long timePeriod, Integer timePeriodType,
            Integer entityType) {
        String funcName = "getPatternHitCountForAuthAsPercent(requestId=" + trackerSession.getRequestId()
                + ")(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType)";

        if (logger.isDebugEnabled()) {
            // In debug mode the arguments are appended to funcName, so every later log line in
            // this method repeats them.
            funcName += ", patternGlobalId =" + patternGlobalId + ", timePeriod =" + timePeriod + ", timePeriodType = "
                    + timePeriodType + ", entityType = " + entityType;

            logger.debug(funcName + ": Entering");
        }

        // 0.0 is the result for invalid input and for a pattern that cannot be found, so no match
        // and no data look the same to callers.
        Double returnValue = new Double(0.0);
        
        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
        
        //ensure that the entityType, patternGlobalId, timePeriod and timePeriodType
        // are fine
        if (!autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(),
                entityType, patternGlobalId, timePeriod, timePeriodType)) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
            }
            return returnValue;
        }

        // validatePatternRuleParams has accepted entityType at this point, so elem is expected to
        // be non-null; elem.getName() would throw otherwise.
        UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM.getElement(entityType.intValue());
        try{
            // Device and location types return from inside the try block. If delegation throws
            // AlvotoException, execution falls through to the user-based calculation below, using
            // the same entityType.
            if ("device".equalsIgnoreCase(elem.getName()) ){
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", delegating to Device");
                }
                VCryptTrackerDeviceImpl deviceImpl = new VCryptTrackerDeviceImpl(trackerSession);
                // The false argument is passed unchanged to the device implementation; its meaning
                // is defined there.
                return deviceImpl.getPatternHitCountForAuthAsPercent(patternGlobalId, timePeriod, timePeriodType, entityType, false);
            }else if (autoLearningUtil.isLocationType(elem.getName()))
            {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", delegating to Location");
                }
                VCryptTrackerLocationImpl deviceImpl = new VCryptTrackerLocationImpl(trackerSession);
                // Location delegation also passes the element name, so one location implementation
                // can tell city, state, country and IP types apart.
                return deviceImpl.getPatternHitCountForAuthAsPercent(patternGlobalId, timePeriod, timePeriodType, entityType, false, elem.getName());
            }
        }catch (AlvotoException e){
            logger.error(funcName+": Got Exception", e);
        }

        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        RuleCache rc = RuleCache.getInstance();

        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);

        Date timeNow = null;
        Long entityId = null;
        Long entityTypeId = patManager.getAuthEntityDefId("user");
        VCryptPatternMatcher matcher = null;
        try {
            VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
            }

            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
            if (userNodeLog!=null){
                entityId = getInternalUserId();
                // The matcher exists only when a node log exists; otherwise a null matcher is
                // passed to the util.
                matcher = new VCryptAuthPatternMatcher(userNodeLog, null); 
                // setPattern is called before the null check on the pattern further down, so the
                // matcher can be given a null pattern; that result is then unused.
                matcher.setPattern(pattern);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId+ " , timeNow = " + timeNow);
                }
            }else{
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding user id. Ignore this if it is because of device identification") ;
                }
            }
        } catch (AlvotoException ex) {
            logger.error(funcName+",  threw exception : ", ex);
        }


        if (pattern == null) {
            logger.warn(funcName+": Pattern not found in the database");
        } else {
            // Unlike getPatternHitCountForAuth, the pattern id is not passed directly; the pattern
            // reaches the util only through the matcher.
            returnValue = autoLearningUtil.getPatternHitCountAsPercent(trackerSession.getRequestId(),
                   entityId, entityTypeId, timeNow, timePeriodType, timePeriod.intValue(),matcher);
          
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting: returning : " + returnValue);
        }

        return returnValue;
    }

    /**
     * Checks whether the bucket count of the given pattern is below the first time count.
     * Device and location entity types are delegated.
     */
    @Override
    public Boolean isFirstTimeBucketForAuth(String patternGlobalId, Long timePeriod, Integer timePeriodType,
            Integer entityType, Integer firstTimeCount, Boolean firstTimeIsTrue) {
        String funcName = "isFirstTimeBucketForAuth (requestId=" + trackerSession.getRequestId() + ")";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering , patternGlobalId=" + patternGlobalId + ", timePeriod=" + timePeriod
                    + ", timePeriodType=" + timePeriodType + ", entityType=" + entityType + ", firstTimeCount="
                    + firstTimeCount + ", firstTimeIsTrue=" + firstTimeIsTrue);
        }

        Boolean returnValue = Boolean.FALSE;

        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();

        // ensure that the entityType, patternGlobalId, timePeriod and
        // timePeriodType
        // are fine
        if (!autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(),
                entityType, patternGlobalId, timePeriod, timePeriodType) || firstTimeCount == null
                || firstTimeCount.intValue() < 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
            }
            return returnValue;
        }

        // Dispatch mirrors getPatternHitCountForAuthAsPercent: device first, then any type the
        // util treats as a location, and only otherwise the user logic below.
        UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM.getElement(entityType.intValue());
        try{
            if ("device".equalsIgnoreCase(elem.getName()) ){
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", delegating to Device");
                }
                VCryptTrackerDeviceImpl deviceImpl = new VCryptTrackerDeviceImpl(trackerSession);
                return deviceImpl.isFirstTimeBucketForAuth(patternGlobalId, timePeriod, timePeriodType, entityType, 
                        false ,firstTimeCount, firstTimeIsTrue);
            }else if (autoLearningUtil.isLocationType(elem.getName()))
            {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", delegating to Location");
                }
                VCryptTrackerLocationImpl locationImpl = new VCryptTrackerLocationImpl(trackerSession);
                return locationImpl.isFirstTimeBucketForAuth(patternGlobalId, timePeriod, timePeriodType, entityType, 
                        elem.getName(), firstTimeCount, firstTimeIsTrue);
            }
        }catch (AlvotoException e){
            logger.error(funcName+": Got Exception", e);
        }

        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        RuleCache rc = RuleCache.getInstance();

        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);

        Date timeNow = null;
        Long entityId = null;
        Long entityTypeId = patManager.getAuthEntityDefId("user");

        VCryptPatternMatcher matcher = null;
        try {
            VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
            }

            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
            if (userNodeLog!=null){
                entityId = getInternalUserId();
                matcher = new VCryptAuthPatternMatcher(userNodeLog, null); 
                matcher.setPattern(pattern);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId
                            + " , timeNow = " + timeNow);
                }
            }else{
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding user id. Ignore this if it is because of device identification");
                }
            }
        } catch (AlvotoDBException ex) {
            logger.error(funcName + ",  threw exception : ", ex);
        }

        // Stays -1 when the pattern is missing, which lets the exit log tell a missing pattern
        // apart from a genuine zero count.
        long usageCount = -1;
        if (pattern == null) {
            logger.warn(funcName + ": Pattern with global id = " + patternGlobalId + " not found in the database");
        } else {
            // The bucket count is taken over the window given by timePeriod and timePeriodType,
            // ending at timeNow.
            usageCount = autoLearningUtil.getBucketCount(trackerSession.getRequestId(), entityId, entityTypeId,
                    timeNow, timePeriodType, timePeriod.intValue(),matcher);
            // only if usage count is not -1, do we do further processing
            //else we return the default i.e. FALSE to the caller
            if (usageCount != -1) {

                boolean firstTime;
                // A first-time count of 0 would make the strict "<" test below impossible for any
                // non-negative bucket count, so the zero case uses "<=": with firstTimeCount=0
                // only a usage count of exactly 0 is a first time, while with firstTimeCount=3 the
                // counts 0, 1 and 2 are first times and 3 is not.
                if (firstTimeCount.longValue() == 0) {
                    // special case, when the first time count is 0, do an
                    // inclusive match here
                    firstTime = (usageCount <= firstTimeCount.longValue());
                } else {
                    firstTime = (usageCount < firstTimeCount.longValue());
                }

                // A null firstTimeIsTrue behaves like TRUE, so the raw first-time result is
                // returned; only an explicit FALSE inverts it, e.g. usageCount=5 with
                // firstTimeCount=3 then yields TRUE.
                if (firstTimeIsTrue != null && !firstTimeIsTrue) {
                    // we have to return the 'negation' of firstTime
                    returnValue = !firstTime;
                } else {
                    returnValue = firstTime;
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting: usageCount=" + usageCount + ", returning : " + returnValue);
        }

        return returnValue;

    }

    /**
     * This is a helper API, that calls getPatternHitCountAsPercentAgainstAllEntities() API on the
     * VCryptAutoLearningRulesUtil object and returns the appropriate value. Device and location entity types
     * are delegated.
     * 
     * @param patternGlobalId global id of the pattern
     * @param timePeriod the time period
     * @param timePeriodType the time period type
     * @param entityType can be user, city, country, state, remoteIp, baseIp, device
     * @return hit count as a percentage for the specified pattern
     *         
     */
    @Override
    public Double getPatternHitCountForAuthAsPercentAgainstAllEntities(String patternGlobalId, Long timePeriod,
            Integer timePeriodType, Integer entityType) {

        String funcName = "getPatternHitCountForAuthAsPercentAgainstAllEntities (requestId=" + trackerSession.getRequestId()
        + ")";
        
        if (logger.isDebugEnabled()) {
            funcName += ", patternGlobalId=" + patternGlobalId + ", timePeriod=" + timePeriod + ", timePeriodType="
            + timePeriodType + ", entityType=" + entityType;

            logger.debug(funcName+": Entering ");
        }

        Double returnValue = new Double(0.0);
        
        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
        // ensure that the entityType, patternGlobalId, timePeriod and
        // timePeriodType
        // are fine
        if (!autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(),
                entityType, patternGlobalId, timePeriod, timePeriodType)) {
            
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
            }
            return returnValue;
        }
        
        // This uses the same device, location and user dispatch as the other percentage method;
        // only the util call at the end differs.
        UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM.getElement(entityType.intValue());
        try{
            if ("device".equalsIgnoreCase(elem.getName()) ){
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", Delegating to Device");
                }
                VCryptTrackerDeviceImpl deviceImpl = new VCryptTrackerDeviceImpl(trackerSession);
                return deviceImpl.getPatternHitCountForAuthAsPercentAgainstAllEntities(patternGlobalId, timePeriod, timePeriodType, entityType,false);
            }else if (autoLearningUtil.isLocationType(elem.getName()))
            {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", Delegating to Location");
                }
                VCryptTrackerLocationImpl locationImpl = new VCryptTrackerLocationImpl(trackerSession);
                return locationImpl.getPatternHitCountForAuthAsPercentAgainstAllEntities(patternGlobalId, timePeriod, timePeriodType, entityType, false, elem.getName());
                
            }
        }catch (AlvotoException e){
            logger.error(funcName+": Got Exception", e);
        }
        
        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        RuleCache rc = RuleCache.getInstance();
        
        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
        
        Date timeNow = null;
        Long entityId = null;
        Long entityTypeId = patManager.getAuthEntityDefId("user");
        VCryptPatternMatcher matcher = null;
        try {
            VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
            }
            
            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
            if (userNodeLog!=null){
                entityId = getInternalUserId();
                matcher = new VCryptAuthPatternMatcher(userNodeLog, null); 
                matcher.setPattern(pattern);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId+ " , timeNow = " + timeNow);
                }
            }else{
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding user id .Ignore this if it is because of device identification");
                }
            }
        } catch (AlvotoException ex) {
            logger.error(funcName + ",  threw exception : ", ex);
        }
        
        
        if (pattern == null) {
            logger.warn(funcName + ": Pattern not found in the database");
        } else {
            // Here the percentage is taken against all entities instead of the single user, with
            // the same arguments as getPatternHitCountAsPercent.
            returnValue = autoLearningUtil.getPatternHitCountAsPercentAgainstAllEntities(trackerSession.getRequestId(),
                    entityId, entityTypeId, timeNow, timePeriodType, timePeriod.intValue(),matcher);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting: returning : " + returnValue);
        }
        
        return returnValue;
    }

	@Override
	public String getUserDataValue(String key) {
		String retValue = null;
		try {
			// The user is read from the request-level cache. If no user is cached for this
			// request, the result is null.
			VCryptUser vcryptUser = ruleCache
					.requestLevelGetVCryptUser(trackerSession.getRequestId());
			if (vcryptUser == null) {
				return null;
			}
			retValue = VCryptUserUtil.getKeyValue(vcryptUser, key);
			if (logger.isDebugEnabled()) {
				logger.debug("CheckNameValue key=" + key + ",retValue="
						+ retValue);
			}
		} catch (AlvotoDBException e) {
			logger.error("CheckNameValue key=" + key + ",retValue" + retValue,
					e);
		}

		return retValue;
	}

	@Override
	public Boolean getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(
			String patternGlobalId, Long timePeriod, Integer timePeriodType,
			Integer entityType, Double percentCompare, Boolean returnTrue) {
		String funcName = "getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean"
				+ " (requestId=" + trackerSession.getRequestId() + ")";
		if (logger.isDebugEnabled()) {
			funcName += ", patternGlobalId=" + patternGlobalId
					+ ", timePeriod=" + timePeriod + ", timePeriodType="
					+ timePeriodType + ", entityType=" + entityType
					+ ", percentCompare=" + percentCompare + ", returnTrue="
					+ returnTrue;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering");
		}

		Boolean returnValue = Boolean.FALSE;
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil
				.getInstance();
		if (autoLearningUtil.validatePatternRuleParams(
				trackerSession.getRequestId(), entityType, patternGlobalId,
				timePeriod, timePeriodType) == false) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting ::nothing to do, incorrect data = "
						+ returnValue);
			}
			return returnValue;
		}
		// entityType has already passed validatePatternRuleParams, which the getElement lookup
		// relies on. Device and location types are handed to their own trackers, and only other
		// types fall through to the user-level count below.
		UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM
				.getElement(entityType);
		try {
			if ("device".equalsIgnoreCase(elem.getName())) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ": Delegating to Device");
				}
				VCryptTrackerDeviceImpl deviceImpl = new VCryptTrackerDeviceImpl(
						trackerSession);
				return deviceImpl
						.getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(
								patternGlobalId, timePeriod, timePeriodType,
								entityType, false, percentCompare, returnTrue);
			}
			if (autoLearningUtil.isLocationType(elem.getName())) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ": Delegating to Location");
				}
				VCryptTrackerLocationImpl locationImpl = new VCryptTrackerLocationImpl(
						trackerSession);
				return locationImpl
						.getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(
								patternGlobalId, timePeriod, timePeriodType,
								entityType, false, elem.getName(),
								percentCompare, returnTrue);
			}

		} catch (AlvotoException e) {
			logger.error(funcName + ": Got Exception", e);
		}

		// user level code - need to get the hitcount and compare it with
		// allEntitiesHitCount and based on compare return boolean value

		boolean tempReturn;
		VCryptPatternManager patManager = VCryptPatternManager.getInstance();
		RuleCache rc = RuleCache.getInstance();
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		Date timeNow = null;
		Long entityId = null;
		Long entityTypeId = patManager.getAuthEntityDefId("user");
		VCryptPatternMatcher matcher = null;
		try {
			VCryptTrackerUserNodeLog userNodeLog = rc
					.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": pattern = " + pattern
						+ " , userNodeLog = " + userNodeLog);
			}
			// The time is resolved before the null check on the node log, so it is passed to
			// getTimeToUse even when no node log exists.
			timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
			// Without a node log, entityId and matcher stay null and are passed as null into the
			// hit-count calculation.
			if (userNodeLog != null) {
				entityId = getInternalUserId();
				matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
				matcher.setPattern(pattern);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ": entityId = " + entityId
							+ ", entityDefId = " + entityTypeId
							+ " , timeNow = " + timeNow);
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Unable to find a corresponding user id. Ignore this if it is because of device identification");
				}
			}
		} catch (AlvotoException ex) {
			logger.error(funcName + ",  threw exception : ", ex);
		}

		// A missing pattern leaves returnValue FALSE. No hit count is computed for it.
		if (pattern == null) {
			logger.warn(funcName + ": Pattern not found in the database");
		} else {

			tempReturn = autoLearningUtil
					.getPatternHitCountAsPercentAgainstAllEntitiesAsBoolean(
							trackerSession.getRequestId(), entityId,
							entityTypeId, timeNow, timePeriodType, timePeriod
									.intValue(),
							matcher, new Long(percentCompare.longValue()));
			// The comparison result only counts when returnTrue is also true. With returnTrue
			// false this branch always yields FALSE.
			returnValue = tempReturn && returnTrue;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + " Exiting: returning : " + returnValue);
		}
		return returnValue;
	}

	@Override
	public Boolean getPatternHitCountForAuthAsPercentAsBoolean(
			String patternGlobalId, Long timePeriod, Integer timePeriodType,
			Integer entityType, Double percentCount, Boolean returnTrue) {
		String funcName = "getPatternHitCountForAuthAsPercentAsBoolean"
				+ "(requestId=" + trackerSession.getRequestId() + ")";
		if (logger.isDebugEnabled()) {
			funcName += ", patternGlobalId=" + patternGlobalId
					+ ", timePeriod=" + timePeriod + ", timePeriodType="
					+ timePeriodType + ", entityType=" + entityType
					+ ", percentCount=" + percentCount + ", returnTrue="
					+ returnTrue;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + " ,Entering ");
		}

		Boolean returnValue = Boolean.FALSE;
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil
				.getInstance();
		// percentCount is checked for null here because it is later passed straight into the
		// percentage comparison.
		if (percentCount == null
				|| autoLearningUtil.validatePatternRuleParams(trackerSession
						.getRequestId(), entityType, patternGlobalId,
						timePeriod, timePeriodType) == false) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting ::nothing to do, incorrect data = "
						+ returnValue);
			}
			return returnValue;
		}

		UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM
				.getElement(entityType);
		try {
			if ("device".equalsIgnoreCase(elem.getName())) {
				VCryptTrackerDeviceImpl deviceImpl = new VCryptTrackerDeviceImpl(
						trackerSession);

				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", Delegating to Device");
				}
				return deviceImpl
						.getPatternHitCountForAuthAsPercentAsBoolean(
								patternGlobalId, timePeriod, timePeriodType,
								entityType, false, percentCount, returnTrue);
			}
			if (autoLearningUtil.isLocationType(elem.getName())) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", Delegating to Location");
				}
				VCryptTrackerLocationImpl locationImpl = new VCryptTrackerLocationImpl(
						trackerSession);
				return locationImpl
						.getPatternHitCountForAuthAsPercentAsBoolean(
								patternGlobalId, timePeriod, timePeriodType,
								entityType, false, elem.getName(),
								percentCount, returnTrue);
			}

		} catch (AlvotoException e) {
			logger.error(funcName + ", Got Exception", e);
		}

		// user level code

		VCryptPatternManager patManager = VCryptPatternManager.getInstance();
		RuleCache rc = RuleCache.getInstance();
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		Date timeNow = null;
		Long entityId = null;
		Long entityTypeId = patManager.getAuthEntityDefId("user");
		VCryptPatternMatcher matcher = null;
		try {
			VCryptTrackerUserNodeLog userNodeLog = rc
					.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", pattern = " + pattern
						+ ", userNodeLog = " + userNodeLog);
			}
			timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
			if (userNodeLog != null) {
				entityId = getInternalUserId();
				matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
				matcher.setPattern(pattern);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", entityId = " + entityId
							+ ", entityDefId = " + entityTypeId
							+ " , timeNow = " + timeNow);
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Unable to find a corresponding user id, Ignore this if it is because of device identification");
				}
			}
		} catch (AlvotoException ex) {
			logger.error(funcName + ",  exception : ", ex);
		}

		if (pattern == null) {
			logger.warn(funcName + ": Pattern not found in the database");
		} else {
			boolean retVal = autoLearningUtil
					.getPatternHitCountAsPercentAsBoolean(trackerSession
							.getRequestId(), entityId, entityTypeId, timeNow,
							timePeriodType, timePeriod.intValue(),
							matcher, percentCount);
			// Unlike the all-entities variant, returnTrue is not applied to the user-level result
			// here.
			returnValue = retVal;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + " Exiting returnValue=" + returnValue);
		}
		return returnValue;
	}

	public VCryptTrackerUserNodeLog getLastValidLoginFromDb(int secondsElapsed,
			Long ignoreIpListId, Long ignoreDeviceId) {
		// Without a user id no query is built. The error is logged with a stack trace to show the
		// caller, and null is returned.
		if (userId == null) {
			logger.error("getLastLoginFromDb, requestId="
					+ trackerSession.getRequestId() + ", secs="
					+ secondsElapsed + ", userId=" + userId
					+ ", ignoreDeviceId=" + ignoreDeviceId, new Throwable()
					.fillInStackTrace());
			return null;
		}
		VCryptTrackerUserNodeLog nodeLog = null;
		List ipList = null;
		Date fromDate = null;
		Date toDate = trackerSession.getRequestDate();
		try {
			// Invalid city ids are excluded from the query
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery
					.setQueryString("select userLog from VCryptTrackerUserNodeLog userLog, VIPLocationMap ipMap, VCity city");
			dbQuery.addCompare("userLog.userId", 1, userId);
			// The current request's own log row is excluded, so the result is a previous login.
			dbQuery.addCompare("userLog.requestId", 2,
					trackerSession.getRequestId());
			// The joins to the IP location map and city tables tie each log row to a city, so rows
			// in invalid cities can be filtered out.
			dbQuery.addCompareAttributes("ipMap.fromIPAddr",
					1, "userLog.baseIPAddr");
			dbQuery.addCompareAttributes("ipMap.cityId",
					1, "city.cityId");
			dbQuery.addInList("city.cityId", 12, DBIPUtil.getInstance().getInvalidCityList());

			if (ignoreDeviceId != null) {
				dbQuery.addCompare("userLog.nodeId", 2,
						ignoreDeviceId);
			}

			// If no success statuses are configured, no status filter is added at all, and logins
			// with any status qualify. A single status uses an equality test instead of an IN
			// list.
			if (VCryptTrackerImpl.successAuthArray.length > 0) {
				if (VCryptTrackerImpl.successAuthArray.length == 1) {
					dbQuery.addCompare("userLog.authStatus",
							1,
							VCryptTrackerImpl.successAuthArray[0]);
				} else {
					dbQuery.addInList("userLog.authStatus",
							11,
							VCryptTrackerImpl.successAuthList);
				}
			}
			// A zero or negative secondsElapsed leaves the lower time bound off, so the search
			// covers all history up to the request date.
			if (secondsElapsed > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("getLastLoginFromDb Calculating date for past "
							+ secondsElapsed + " seconds");
				}
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate,
						secondsElapsed, 1);
				dbQuery.addCompare("userLog.createTime",
						10, fromDate);
			}
			// The ignore list is only applied for a positive list id. Its elements are assumed to
			// be Long addresses and are wrapped as IPAddress for the remote address comparison.
			if (ignoreIpListId != null && ignoreIpListId > 0) {
				List ignoreIpList = ValueListUtil.getInstance()
						.getListElementValuesList(ignoreIpListId);
				if (logger.isDebugEnabled()) {
					logger.debug("getLastLoginFromDb ignore IpList="
							+ ignoreIpList);
				}
				if (ignoreIpList != null && !ignoreIpList.isEmpty()) {
					ipList = new ArrayList(ignoreIpList.size());
					for (int i = 0; i < ignoreIpList.size(); i++) {
						long ipAddr = ((Long) ignoreIpList.get(i)).longValue();
						ipList.add(new IPAddress(ipAddr));
					}
					dbQuery.addInList("userLog.remoteIPAddr",
							12, ipList);
				}
			}

			dbQuery.addCompare("userLog.createTime", 8,
					toDate);
			// Sorting by newest first with a single row limit returns the most recent matching
			// login at or before the request date.
			dbQuery.addOrderByDesc("userLog.createTime");
			dbQuery.setMaxRows(1);
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (retList != null && !retList.isEmpty()) {
				nodeLog = (VCryptTrackerUserNodeLog) retList.get(0);
			}
		} catch (Exception e) {
			logger.error("getLastLoginFromDb " + trackerSession.getRequestId()
					+ ", secs=" + secondsElapsed + ", userId=" + userId
					+ ", ignoreIpList=" + ipList + ", ignoreIpListId="
					+ ignoreIpListId + ", fromDate=" + fromDate + ", toDate="
					+ toDate, e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getLastLoginFromDb " + trackerSession.getRequestId()
					+ ", secs=" + secondsElapsed + ", userId=" + userId
					+ ", ignoreIpList=" + ipList + ", ignoreIpListId="
					+ ignoreIpListId + ", fromDate=" + fromDate + ", toDate="
					+ toDate + ", ret=" + nodeLog);
		}

		return nodeLog;
	}

	/**
	 * Get the count of devices used in last few seconds, including given device
	 * type
	 *
	 * @param secondsElapsed
	 *            Time period in seconds from current time
	 * @param useDeviceType
	 *            whether to include device type in the query or not
	 * @param deviceType
	 *            the device type on which the count has to be queried.
	 * @return count of devices of type DeviceType used during the last
	 *         secondsElapsed
	 */
	public long getDevicesUsedAsCount(int secondsElapsed,
			boolean useDeviceType, int deviceType) {
		String funcName = "getDevicesUsedAsCount(int)["
				+ trackerSession.getRequestId() + "]";
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, secondsElapsed="
					+ secondsElapsed + ", useDeviceType=" + useDeviceType
					+ ", deviceType=" + deviceType);
		}
		long retValue = 0;

		// Without a user id the count is 0, which looks the same as a user with no devices.
		if (userId == null) {
			logger.error(funcName + "User Id can't be null, requestId="
					+ trackerSession.getRequestId(), new Throwable()
					.fillInStackTrace());
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting, incorrect data (userId)returning="
						+ retValue);
			}
			return retValue;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ", userId=" + userId + ", successAuthList="
					+ VCryptTrackerImpl.successAuthList);
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		if (useDeviceType) {
			dbQuery
					.setQueryString(
							"select count(distinct userNodeLog.nodeId) from VCryptTrackerUserNodeLog userNodeLog,"
									+ " VCryptTrackerNode userNode");
			dbQuery.addCompareAttributes("userNodeLog.nodeId",
					1, "userNode.nodeId");
			// For a desktop device type the condition is OR'ed so that nodes with a null device
			// type count as desktop too.
			if (deviceType != desktopDeviceType) {
				dbQuery
						.addCompare("userNode.deviceType",
								1, deviceType);
			} else {
				// desktop also matches devices without a device type
				AlvotoConditionExpr exp1 = new AlvotoConditionExpr(
						101);
				exp1.addCompare("userNode.deviceType",
						1, deviceType);

				AlvotoConditionExpr exp2 = new AlvotoConditionExpr(
						101);
				exp2.addCompare("userNode.deviceType", 5,
						null);
				AlvotoConditionList bhConditionList1 = new AlvotoConditionList(
						101);
				bhConditionList1.add(exp1);
				bhConditionList1.add(exp2);
				dbQuery.addCondition(bhConditionList1,
						100);
			}
		} else {
			dbQuery
					.setQueryString("select count(distinct userNodeLog.nodeId) from VCryptTrackerUserNodeLog userNodeLog"
					);
		}
		dbQuery.addCompare("userNodeLog.userId", 1, userId);
		// Unlike getLastValidLoginFromDb, this always filters by successAuthList even when it is
		// empty, and does not exclude the current request.
		dbQuery.addInList("userNodeLog.authStatus", 11,
				VCryptTrackerImpl.successAuthList);
		Date toDate = trackerSession.getRequestDate();
		// fromDate only serves logging when secondsElapsed is 0 or less. No lower bound is added
		// then.
		Date fromDate = toDate;
		if (secondsElapsed > 0) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", Calculating date for past "
						+ secondsElapsed + " seconds");
			}
			fromDate = RulesUtil.getInstance().calculateFromDate(toDate,
					secondsElapsed, 1);
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", fromDate=" + fromDate + ", toDate="
						+ toDate);
			}
			dbQuery.addCompare("userNodeLog.createTime",
					10, fromDate);
		}
		dbQuery.addCompare("userNodeLog.createTime", 8,
				toDate);

		try {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", Executing database query="
						+ dbQuery);
			}
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (retList != null && retList.size() > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", Retrieved " + retList.size()
							+ " objects");
				}
				// The count query yields one numeric row, which is read through Number so any
				// numeric type works.
				retValue = ((Number) retList.get(0)).longValue();
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", Got null or empty for list");
				}
			}
		} catch (Exception e) {
			logger.error(funcName + ", Caught exception while attempting query: "
							+ e.getMessage(), e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, secondsElapsed="
					+ secondsElapsed + ", retValue=" + retValue);
		}
		return retValue;
	}

	/**
	 * 
	 * This method will check whether the login request is between the 
	 * given range of login hour.
	 * 
	 * @param isTrue Flag to contain the return value
	 * @param greaterThanOrEqualHour lower end of hours range
	 * @param belowHour upper end of hours range (exclusive)
	 * @return boolean value true if request was within the hours range else false
	 * 
	 */
	@Override
	public boolean checkLoginTime(Boolean isTrue, Integer greaterThanOrEqualHour,
			Integer belowHour) {
		String funcName = "checkLoginTime " + trackerSession.getRequestId()
				+ " ";
		if (greaterThanOrEqualHour == null || belowHour == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + "Empty inputs greaterThanOrEqualHour="
						+ greaterThanOrEqualHour + ", belowHour=" + belowHour);
			}
			return false;
		}
		int startHour = greaterThanOrEqualHour.intValue();
		int endHour = belowHour.intValue();
		// Both bounds must lie in 0..23, so an end hour of 24 is rejected. A range that runs to
		// midnight can only be written as a wrapped range.
		if (endHour > 23 || endHour < 0 || startHour > 23 || startHour < 0) {
			logger.info(funcName + "Invalid values greaterThanOrEqualHour="
					+ greaterThanOrEqualHour + ",belowHour=" + belowHour);
			return false;
		}
		// A null isTrue is treated as TRUE, so the plain in-range result is returned.
		if(isTrue == null){
			isTrue = Boolean.TRUE;
		}
		Calendar calendar = Calendar.getInstance();
		// Use the session's request date for comparison
		calendar.setTime(trackerSession.getRequestDate());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// When the start hour is after the end hour, both the end hour and the request hour are
		// offset by the start hour. Example: start 22, end 6 gives end 28; a request at hour 23
		// becomes 45 and fails hour < 28, while a request at hour 2 becomes 24 and passes.
		if (startHour > endHour) { // start after end: shift both the end
			// hour and the request hour by the start hour before comparing
			endHour = startHour + endHour;
			hour = startHour + hour;
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + "Base changed hour=" + hour
						+ ", startHour=" + startHour + ", endHour=" + endHour);
			}
		}
		// The end hour is exclusive, so equal start and end hours never match. With isTrue false,
		// every hour then matches.
		boolean retValue = hour >= startHour && hour < endHour;
		// With isTrue false the in-range result is inverted, so the rule fires for requests
		// outside the window.
		if (isTrue == false) {
			retValue = !retValue;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + "greaterThanOrEqualHour="
					+ greaterThanOrEqualHour + ", belowHour=" + belowHour
					+ ", Date=" + trackerSession.getRequestDate() + ",isTrue="
					+ isTrue + ", retValue=" + retValue);
		}
		return retValue;
	}

	@Override
	public boolean checkAnomalousUserRequest(Integer modelEnumId, String probabilityRangeMin,
			String probabilityRangeMax, Boolean defaultReturnValue) {
		String requestId = trackerSession.getRequestId();
		// The anomaly check and its default handling are left entirely to ODMRuleConditionsUtil,
		// keyed by this session's request id.
		return ODMRuleConditionsUtil.getInstance().checkAnomaly(requestId,
				modelEnumId, probabilityRangeMin, probabilityRangeMax,
				defaultReturnValue);
	}

	@Override
	public boolean checkFraudulentUserRequest(Integer modelEnumId,
			Integer valueToCheck, String probabilityRangeMin,
			String probabilityRangeMax, Boolean defaultReturnValue) {
		String requestId = trackerSession.getRequestId();
		return ODMRuleConditionsUtil.getInstance().checkClassification(
				requestId, modelEnumId, valueToCheck, probabilityRangeMin,
				probabilityRangeMax, defaultReturnValue);
	}

    @Override
    public boolean checkMPHWithSpecifiedDataSourceTypes( Integer entityAbaeServiceForVelocity,
    		Integer currentAbaeServiceForVelocity,
			Integer currentDataSourcetypeForVelocity,
            Integer prevDeviceTypeEnum,Integer prevDataSourceTypes,
			Integer prevSuccessFlag,  Integer velocityAboveOrEqual, Boolean requestValue){
    	 
    	String funcName = "checkMPHWithSpecifiedDataSourceTypes "
    	+ trackerSession.getRequestId() +" ";

    	VCryptTrackerNode vctn = null;
        VCryptTrackerUserNodeLog log = null;
        

        String longitudeA = null;
        String latitudeA = null;
        String longitudeB = null;
        String latitudeB = null;
        
        int uncertaintyRadiusMilesA = 0; // the length of unsure radius around an IP address or GPS location
        int uncertaintyRadiusMilesB = 0;
        int largestDistanceInMiles = 12500; // circumference of earth divided by 2
        int IPUncertaintyRadiusMiles = 15;
        int GPSUncertaintyRadiusMiles = 5;
        
    	boolean INVALID_VALUE = false;
    	boolean VALUE = requestValue.booleanValue();

    	try {
    	  	DBIPUtil ipUtil = DBIPUtil.getInstance();
    	  	RuleCache ruleCache = RuleCache.getInstance();

            
            vctn = ruleCache.getVCryptTrackerNode(trackerSession.getRequestId());
            int deviceType = vctn.getDeviceType();
            
            // The "user" entity enum is also the value meaning "all device types". It is compared
            // against both the current and the previous device type.
            int allDevicesTypeEnum =
    	  		new Integer(AlvotoConfig.get("entity.type.for.velocity.enum.user")).intValue();
            
    	  	// unless all device types are requested, the current device type
    	  	// must match, otherwise the rule does not fire
             
            if ((currentAbaeServiceForVelocity.intValue() != allDevicesTypeEnum) 
            		&& (deviceType != currentAbaeServiceForVelocity.intValue())){
            	// INVALID_VALUE is always false, so this returns !requestValue: the rule does not
            	// fire. Every exit that does not detect a velocity breach uses this form.
            	return !(INVALID_VALUE ^ VALUE);
            }

            // The node log is needed for the node id, location and time. Without it the check is
            // logged and does not fire.
            log = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            
    		if (log == null) {
    		    throw new AlvotoException(" -- error getting nodeLog. ");
    		}

            long nodeId = log.getNodeId();
    		
    	  	int DATA_SOURCE_TYPE_IP =  
            	new Integer(AlvotoConfig.get("location.data.source.type.enum.ip")).intValue();
        	int DATA_SOURCE_TYPE_GPS = 
            	new Integer(AlvotoConfig.get("location.data.source.type.enum.gps")).intValue();
        	int DATA_SOURCE_TYPE_ALL = 
        		new Integer(AlvotoConfig.get("location.data.source.type.enum.any")).intValue();
        	
        	int currentLocationSourceType = DATA_SOURCE_TYPE_IP;
        	// A login counts as GPS only when both coordinates are present. Otherwise it is
        	// treated as IP-located.
        	if (log.getLatitude() != null && log.getLongitude() != null) {
        		currentLocationSourceType = DATA_SOURCE_TYPE_GPS;
        	}
        	
        	// unless any data source type is requested, the current data source type
        	// must match, otherwise the rule does not fire
          
        	if (currentDataSourcetypeForVelocity.intValue() != DATA_SOURCE_TYPE_ALL 
        			&& currentLocationSourceType != currentDataSourcetypeForVelocity.intValue() ){
        		return !(INVALID_VALUE ^ VALUE);
        	}
    	  
        	// time of the current login, or of its GPS fix when known
    		Date currentLoginTime = log.getCreateTime();

    		// for IP:	
			if (currentLocationSourceType == DATA_SOURCE_TYPE_IP) {				
	    		// The IP path assumes the base IP maps to a known city. A null map or city here
	    		// ends in a NullPointerException, which is not caught.
	    		VIPLocationMap ipRefMap = ipUtil.getVIPLocationMapForBaseIP(
	      			  new IPAddress(log.getBaseIPAddr()) );
	    		 
	    		VCity city = locationAccess.getVCity(ipRefMap.getCityId());
	 	    	longitudeA = city.getLongitude();
	 	    	latitudeA = city.getLatitude();
	 	    	uncertaintyRadiusMilesA = IPUncertaintyRadiusMiles;
			}
			else if (currentLocationSourceType == DATA_SOURCE_TYPE_GPS) {				
	 			longitudeA = log.getLongitude().toString();
	 			latitudeA = log.getLatitude().toString();
	 			uncertaintyRadiusMilesA = GPSUncertaintyRadiusMiles;
	 			// The GPS fix time, when present, is used instead of the log create time, because
	 			// the coordinates were valid at that moment.
	 			Date gpsLocationAcquiredTime = log.getLocationAcquireTime();
	 			if (gpsLocationAcquiredTime != null) {
	 				currentLoginTime = gpsLocationAcquiredTime;
	 			}
			}


			// time window in which the largest distance could be covered at the given speed
			int seconds = largestDistanceInMiles * 60 * 60 / velocityAboveOrEqual.intValue();
			
			
			List vCryptTrackerUserNodeLogList = null;
            // previous logins of the same user or of the same device
            if (entityAbaeServiceForVelocity.intValue() == 
            	new Integer(AlvotoConfig.get("entity.type.for.velocity.enum.user")).intValue()) {
            	vCryptTrackerUserNodeLogList = getLastValidLoginListFromDb(seconds, null, null);
            }
            else if (entityAbaeServiceForVelocity.intValue() ==
            	new Integer(AlvotoConfig.get("entity.type.for.velocity.enum.device")).intValue()) {
            	vCryptTrackerUserNodeLogList = getLastValidLoginWithDeviceFromDb(seconds, null, nodeId);
            } else {
                throw new AlvotoException(" -- error getting entityType. ");
            }
     
            if (vCryptTrackerUserNodeLogList != null && !vCryptTrackerUserNodeLogList.isEmpty()) {
            for (int i = 0; i < vCryptTrackerUserNodeLogList.size(); i++) {
                log = (VCryptTrackerUserNodeLog) vCryptTrackerUserNodeLogList.get(i);
      
                // The device type is looked up per previous record from its own node, not taken
                // from the current request.
                deviceType = 
                	trackerDataAccess.getVCryptTrackerNode(log.getNodeId()).getDeviceType();
	 
	    	  	currentLocationSourceType = DATA_SOURCE_TYPE_IP;
	        	if (log.getLatitude() != null && log.getLongitude() != null) {
	        		currentLocationSourceType = DATA_SOURCE_TYPE_GPS;
	        	}              	
	      
	            // previous login must match auth status, device type and data source type
	            if ( (log.getAuthStatus() == prevSuccessFlag.intValue() ) &&
	            		(((prevDeviceTypeEnum.intValue() == allDevicesTypeEnum) || 
	            		  (prevDeviceTypeEnum.intValue() == deviceType)) &&
	            		 ((prevDataSourceTypes.intValue() == DATA_SOURCE_TYPE_ALL) || 
	            		  (prevDataSourceTypes.intValue() == currentLocationSourceType))) ) {

	            	
	      			Date prevLoginTime = log.getCreateTime();
	      			// Where the previous location comes from depends on the requested
	      			// prevDataSourceTypes, not on the record's own coordinates. When "any" is
	      			// requested, the IP city is used even for a record that has GPS.
	      			if (prevDataSourceTypes.intValue() == DATA_SOURCE_TYPE_GPS) {
	     			  // Reached only when GPS was requested, and the filter above then required
	     			  // this record to be GPS, so latitude and longitude are non-null.
	     			  longitudeB = log.getLongitude().toString();
	     			  latitudeB = log.getLatitude().toString();
	     			  uncertaintyRadiusMilesB = GPSUncertaintyRadiusMiles;
	     			  Date gpsLocationAcquiredTime = log.getLocationAcquireTime();
	     			  // As with the current login, a known GPS fix time replaces the row's create
	     			  // time.
	     			  if (gpsLocationAcquiredTime != null) {
	     				  prevLoginTime = gpsLocationAcquiredTime;
	     			  }
	         		}
	      			else {
	      				VIPLocationMap ipRefMap = ipUtil.getVIPLocationMapForBaseIP(
	            			  new IPAddress(log.getBaseIPAddr()) );
	      				
		   			    VCity city = locationAccess.getVCity(ipRefMap.getCityId());
		     	    	longitudeB = city.getLongitude();
		     	    	latitudeB = city.getLatitude();
		     	    	uncertaintyRadiusMilesB = IPUncertaintyRadiusMiles;
	      			}
	      			
	      			
	      			// velocity check
	      	        if (currentLoginTime.getTime() == prevLoginTime.getTime()) {
	      	        	// can not compute the velocity
	      	        	continue;
	      	        }
	      	        
	      	        double timeInSeconds = (double) ((double) (currentLoginTime.getTime() - prevLoginTime.getTime()) / 1000.0);
	
	      	        // A previous login later than the current one (for example after the GPS-fix
	      	        // time replaces the create time) ends the check without firing.
	      	        if (timeInSeconds < 0.0) {
	      	        	return !(INVALID_VALUE ^ VALUE);	      	        	
	      	        }
	      			
	                double wayInMiles= 
	                	DistanceCalculator.getDistanceInMiles(longitudeA, latitudeA, longitudeB, latitudeB);
	                
	                
	                // Both points are fuzzy, so the combined uncertainty radii are removed before
	                // computing speed. IP to GPS removes 15 + 5 = 20 miles: 100 miles becomes 80,
	                // and anything at or under 20 becomes 0, so it can never breach.
	                wayInMiles = wayInMiles > (uncertaintyRadiusMilesA + uncertaintyRadiusMilesB) ?
	                		wayInMiles - (uncertaintyRadiusMilesA + uncertaintyRadiusMilesB) :
	                		0.0;
	                // Miles per second times 3600 gives mph. For example, 80 miles in 1800 s is
	                // 160 mph. timeInSeconds is strictly positive here because equal and negative
	                // gaps are filtered out above.
	                double currentMPH = (double) (3600.0 * wayInMiles / timeInSeconds); 
	      	        
	                if (currentMPH > velocityAboveOrEqual.doubleValue()) {
	          			// Breach found: !(true ^ VALUE) equals requestValue. For example,
	          			// requestValue true returns true, and false returns false. This is the
	          			// only path where the rule fires.
	          			return !(!INVALID_VALUE ^ VALUE);	                	
	                }
	      			// Only the first previous login that passes the filters is ever evaluated. If
	      			// it is not fast enough, the rule does not fire and later records are not
	      			// looked at.
	      			return !(INVALID_VALUE ^  VALUE);		              
	      		}
            } // end for
	      }
          	
        } catch (AlvotoException be) {
        	logger.error(funcName 
        			+ "entityType=" + entityAbaeServiceForVelocity.toString() 
        			+ ", currentDeviceType=" + currentAbaeServiceForVelocity.toString()
        			+ be.getMessage() );	
        }
    	return !(INVALID_VALUE ^ VALUE);
    }	

    /**
     * Returns at most one row: the newest login of this user within the window, excluding the
     * current request and restricted to configured success statuses and cities not on the invalid
     * list. On a null userId or any query error, an empty list is returned, which means no
     * previous login.
     */
    private List getLastValidLoginListFromDb(int secs, Long ignoreIpListId, Long ignoreDeviceId) {
        VCryptTrackerUserNodeLog res = null;

        List retList = new ArrayList();
         
        if (userId == null) {
            logger.error("getLastLoginFromDb, requestId=" + trackerSession.getRequestId() + ", secs=" + 
            secs + ", userId=" + userId + ", ignoreDeviceId=" + ignoreDeviceId,
                new Throwable().fillInStackTrace());
            return retList;
        }

        List ignoreIpList_ = null;
                   
        Date fromDate = null;
        Date toDate = trackerSession.getRequestDate();     
        try {
            
            
             AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    		   dbQuery.setQueryString(
      					"select userLog from VCryptTrackerUserNodeLog userLog, VIPLocationMap ipMap, VCity city");			

      		 dbQuery.addCompare("userLog.userId", 1, userId);    
      		 dbQuery.addCompare("userLog.requestId", 2, trackerSession.getRequestId());
       		 dbQuery.addCompareAttributes("ipMap.fromIPAddr", 1, "userLog.baseIPAddr"); 

    		 dbQuery.addCompareAttributes("ipMap.cityId", 1, "city.cityId"); 
    		 
    		 // Logins whose base IP maps to an invalid city are excluded, because no coordinates
    		 // could be taken from them.
    		 dbQuery.addInList("city.cityId", 12, DBIPUtil.getInstance().getInvalidCityList());    		
     		 if (ignoreDeviceId != null) {
   			     dbQuery.addCompare("userLog.nodeId", 2, ignoreDeviceId);
   		    }
            // A single success status is compared directly. Several use an IN list. With none
            // configured, auth status is not restricted here.
            if (VCryptTrackerImpl.successAuthArray.length > 0) {
                if (VCryptTrackerImpl.successAuthArray.length == 1) {
                    dbQuery.addCompare("userLog.authStatus", 1,
                        VCryptTrackerImpl.successAuthArray[ 0]);
    
                }
    
                else {
                    dbQuery.addInList("userLog.authStatus", 11,
                        VCryptTrackerImpl.successAuthList);
                }
            }

             

             // When secs is 0 or negative, no lower time bound is applied.
             if (secs > 0) {
                 if (logger.isDebugEnabled()) {
                     logger.debug("getLastLoginFromDb Calculating date for past " + secs + " seconds");
                 }

                 fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secs, 1);
                 dbQuery.addCompare("userLog.createTime", 10, fromDate);
             }
   
             // Optionally drops logins from IPs on a value list. The list elements must be Longs,
             // otherwise the cast fails and the query returns empty.
             if ((ignoreIpListId != null) && (ignoreIpListId > 0)) {
                 List ignoreList = ValueListUtil.getInstance().getListElementValuesList(ignoreIpListId);

                 if (logger.isDebugEnabled()) {
                     logger.debug("getLastLoginFromDb ignore IpList=" + ignoreList);
                 }

                 if ((ignoreList != null) && (!ignoreList.isEmpty())) {
                     int size = ignoreList.size();
                     ignoreIpList_ = new ArrayList(size);

                     for (int i = 0; i < size; i++) {
                         Long aLong = (Long) ignoreList.get(i);
                         long ignoredIp = aLong.longValue();
                         ignoreIpList_.add(new IPAddress(ignoredIp));
                     }
                     dbQuery.addInList("userLog.remoteIPAddr", 12, ignoreIpList_);
                 }
             }

             // The upper bound is the current request date, so logins recorded after this request
             // are not considered.
             dbQuery.addCompare("userLog.createTime", 8, toDate);
                 
                 
             // Newest first with one row means only the most recent qualifying login is returned.
             dbQuery.addOrderByDesc("userLog.createTime");
             dbQuery.setMaxRows(1);
                    
    		 retList = dataAccessMgr.executeDBQuery(dbQuery);	    
        
         } catch (Exception e) {
            logger.error("getLastLoginFromDb " + trackerSession.getRequestId() + 
                ", secs=" + secs + ", userId=" + userId + 
                ", ignoreIpList=" + ignoreIpList_ + ", ignoreIpListId=" + ignoreIpListId + 
                ", fromDate=" + fromDate + ", toDate=" + toDate, e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getLastLoginFromDb " + trackerSession.getRequestId() + 
                ", secs=" + secs + ", userId=" + userId + 
                ", ignoreIpList=" + ignoreIpList_ + 
                ", ignoreIpListId=" + ignoreIpListId + 
                ", fromDate=" + fromDate + ", toDate=" + toDate + 
                ", ret=" + res);
        }
        

        return retList;
    }

    /**
     * Same query as getLastValidLoginListFromDb, but keyed by device node instead of user. A null
     * deviceId returns an empty list.
     */
    private List getLastValidLoginWithDeviceFromDb(int secs, Long ignoreIpListId, Long deviceId){
        VCryptTrackerUserNodeLog res = null;

        List retList = new ArrayList();
        
        if (deviceId == null ){
            logger.error("getLastLoginFromDb, requestId=" + trackerSession.getRequestId() + ", secs=" + 
            secs + ", deviceId=" + deviceId + ", ignoreIpListId=" + ignoreIpListId);
            return retList;
        }

        List ignoreIpList = null;        
        Date fromDate = null;
        Date toDate = trackerSession.getRequestDate();     
        try {   
        
             AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    		   dbQuery.setQueryString(
  					"select userLog from VCryptTrackerUserNodeLog userLog, VIPLocationMap ipMap, VCity city");			

       		 // History is keyed by device node only, so logins of other users on the same device
       		 // also qualify.
       		 dbQuery.addCompare("userLog.nodeId", 1, deviceId);
      		 dbQuery.addCompare("userLog.requestId", 2, trackerSession.getRequestId());
      		 dbQuery.addCompareAttributes("ipMap.fromIPAddr", 1, "userLog.baseIPAddr"); 

      				 dbQuery.addCompareAttributes("ipMap.cityId", 1, "city.cityId");       				 
             		 
      				dbQuery.addInList("city.cityId", 12, DBIPUtil.getInstance().getInvalidCityList());    		

      		        if (VCryptTrackerImpl.successAuthArray.length > 0) {
      		            if (VCryptTrackerImpl.successAuthArray.length == 1) {
      		                dbQuery.addCompare("userLog.authStatus", 1,
      		                    VCryptTrackerImpl.successAuthArray[ 0]);
      		    
      		            }
      		    
      		            else {                    
      		            	dbQuery.addInList("userLog.authStatus", 11,
      		                        VCryptTrackerImpl.successAuthList);
      		            }
      		        }

             if (secs > 0) {
                 if (logger.isDebugEnabled()) {
                     logger.debug("getLastLoginFromDb Calculating date for past " + secs + " seconds");
                 }

                 fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secs, 1);
                 dbQuery.addCompare("userLog.createTime", 10, fromDate);
             }
            

             if ((ignoreIpListId != null) && (ignoreIpListId > 0)) {
                 List ignoreList = ValueListUtil.getInstance().getListElementValuesList(ignoreIpListId);

                 if (logger.isDebugEnabled()) {
                     logger.debug("getLastLoginFromDb ignore IpList=" + ignoreList);
                 }

                 if ((ignoreList != null) && (!ignoreList.isEmpty())) {
                     int size = ignoreList.size();
                     ignoreIpList = new ArrayList(size);

                     for (int i = 0; i < size; i++) {
                         Long aLong = (Long) ignoreList.get(i);
                         long ignoredIp = aLong.longValue();
                         ignoreIpList.add(new IPAddress(ignoredIp));
                     }
                     dbQuery.addInList("userLog.remoteIPAddr", 12, ignoreIpList);
                 }
             }

             dbQuery.addCompare("userLog.createTime", 8, toDate);
                 
                 
             dbQuery.addOrderByDesc("userLog.createTime");
             dbQuery.setMaxRows(1);
                    
    		 retList = dataAccessMgr.executeDBQuery(dbQuery);	    
        
         } catch (Exception e) {
            logger.error("getLastLoginFromDb " + trackerSession.getRequestId() + 
                ", secs=" + secs + ", deviceId=" + deviceId + 
                ", ignoreIpList=" + ignoreIpList + ", ignoreIpListId=" + ignoreIpListId + 
                ", fromDate=" + fromDate + ", toDate=" + toDate, e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getLastLoginFromDb " + trackerSession.getRequestId() + 
                ", secs=" + secs + ", deviceId=" + deviceId + 
                ", ignoreIpList=" + ignoreIpList + 
                ", ignoreIpListId=" + ignoreIpListId + 
                ", fromDate=" + fromDate + ", toDate=" + toDate + 
                ", ret=" + res);
        }
        

        
        return retList;
    }
}
