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

/**
 * Tracker-rule view of a user: user-status, score and preference checks used
 * by the tracker rules.
 */
public class VCryptTrackerUserImpl implements VCryptTrackerUser {
	static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);
	VCryptDataAccessMgr dataAccessMgr = null;
	VCryptLocationDataAccess locationAccess;
	VCryptTrackerDataAccess trackerDataAccess;
	private String userId = null;
	private String loginId = null;
	private Long internalUserId = null;
	private RuleCache ruleCache = null;
	protected Date requestDate = null;
	private static final int USER_IMAGE_STATUS_SET;
	static {
		USER_IMAGE_STATUS_SET = UserDefEnum.getElementValue("vcrypt.user.image.status.enum",
				"set");
	}

	private static final UserDefEnum LOCATION_IP_MAP_ATTRIB_ENUM = UserDefEnum
			.getEnum("location.ipmap.attrib.enum");
	private static final UserDefEnum TRX_ENTITY_PROFILE_DATA_ENUM = UserDefEnum
			.getEnum("tracker.transaction.entity.profile.data.enum");
	private static final UserDefEnum TRX_STATUS_ENUM = UserDefEnum
			.getEnum("tracker.transaction.status.enum");
	private static final UserDefEnum DEVICE_TYPE_ENUM = UserDefEnum
			.getEnum("device.type.enum");
	private static int desktopDeviceType = DEVICE_TYPE_ENUM
			.getElementValue("desktop");
	private static final UserDefEnum COMPARE_OPERATOR_ENUM = UserDefEnum
			.getEnum("alvoto.numeric.eval.operator.enum");

	private static Integer onlineChallenge = null;
	private static UserDefEnum actionEnum = UserDefEnum.getEnum("rule.action.enum");
	private static UserDefEnum pickSessionScore = UserDefEnum
			.getEnum("tracker.session.score.pick.enum");
	private static UserDefEnum AUTO_LEARNING_AUTH_PATTERN_ENUM = UserDefEnum
			.getEnum("alvoto.autoLearning.pattern.authentication.memberType.enum");

	private static final VCryptTrackerUserNodeLog NULL_NODE_LOG;
	private static final String NULL_REQUEST_ID = "1-NullRequest-1";
	private VCryptTrackerSession trackerSession;

	static String mySQLDateFormat;
	static SimpleDateFormat df;
	static String successStatusInString;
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
}
