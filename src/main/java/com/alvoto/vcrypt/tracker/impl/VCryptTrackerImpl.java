/*
 * Records login sessions and the devices they come from, then keeps the session's user, auth
 * status, transactions and challenge counters up to date. handleTrackerRequest finds or creates a
 * device node from a request's cookies and fingerprints and returns the cookies the client should
 * keep. updateLog attaches the user, auth status and user-device mapping to that session log, and
 * later calls such as updateAuthStatus, the transaction methods and the challenge and OTP methods
 * change the same state. Shared static state (data access manager, rule cache, enums, an
 * auto-learning priority queue) is built once under a class-wide lock, and each session's log and
 * node are cached in the rule cache under its requestId. Most public methods wrap their work in a
 * data access session closed in a finally block, and report failures as response codes ("1" for
 * bad input, "51" or "99" for processing and storage errors) instead of throwing.
 */
package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.util.AlvotoCipher;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.GenericPriorityRequest;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.PriorityMTQueue;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerNodeHistory;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.common.data.OAAMDeviceFingerprintData;
import com.alvoto.vcrypt.common.data.OAAMIPData;
import com.alvoto.vcrypt.common.data.OAAMSessionData;
import com.alvoto.vcrypt.common.data.OAAMUserData;
import com.alvoto.vcrypt.common.util.TransactionResponse;
import com.alvoto.vcrypt.common.util.VCryptBooleanResponse;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptObjectResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAuthPatternAnalysisRequest;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternConstants;
import com.alvoto.vcrypt.tracker.autolearning.VCryptTransactionPatternAnalysisRequest;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.data.GetUserDevicesRequestData;
import com.alvoto.vcrypt.tracker.data.GetUserDevicesResultData;
import com.alvoto.vcrypt.tracker.data.OTPCodeProfile;
import com.alvoto.vcrypt.tracker.data.OTPFailureCounter;
import com.alvoto.vcrypt.tracker.data.TransactionCreateRequestData;
import com.alvoto.vcrypt.tracker.data.TransactionUpdateRequestData;
import com.alvoto.vcrypt.tracker.data.UserDevice;
import com.alvoto.vcrypt.tracker.data.UserDeviceSecureStatus;
import com.alvoto.vcrypt.tracker.deviceId.Cookie;
import com.alvoto.vcrypt.tracker.deviceId.DeviceIdPolicyEvaluator;
import com.alvoto.vcrypt.tracker.intf.NameValueProfile;
import com.alvoto.vcrypt.tracker.intf.VCryptTracker;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;
import com.alvoto.vcrypt.tracker.transaction.data.EntityData;
import com.alvoto.vcrypt.tracker.transaction.data.EntityHeader;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.exception.TransactionFactoryException;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import com.alvoto.vcrypt.tracker.util.CookieSet;
import com.alvoto.vcrypt.tracker.util.TrackerAPIUtil;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VCryptTrackerImpl implements VCryptTracker {
	/**
	 * Values of every auth.status.enum element whose "pending" property is "true", read once when
	 * the class loads.
	 */
	public static final int[] AUTH_PENDING = UserDefEnum.getElementValuesForProperty("auth.status.enum", "pending", "true");

	static Logger logger = Logger.getLogger(VCryptTrackerImpl.class);
	static String trackerProperties = "tracker.properties";
	
	/**
	 * Class-wide monitor that guards the one-time setup of the shared data access objects in the
	 * constructor and the lazy creation and shutdown of the pattern analysis queue.
	 */
	final static Object lock = new Object();
	static boolean initDone = false;
	/**
	 * Maps a requestId to the very String object that handleTrackerRequest has locked for that
	 * request, so another thread can synchronize on the stored value and block until the owning
	 * thread leaves its locked block.
	 */
	final static Map<String,String> busyRequestIdList = new HashMap<String,String>();
	static VCryptDataAccessMgr dataAccessMgr=null;
	static VCryptTrackerDataAccess trackerDataAccess=null;
	static VCryptTrackerBizUtil trackerBizUtil=null;
	static UserDefEnum authStatusEnum = null;
	static UserDefEnum transStatusEnum = null;
	/**
	 * Auto-learning queue, created on first use in addRequestToPMTQ and stopped and dropped by
	 * killThreadPools once auto-learning is switched off.
	 */
	static PriorityMTQueue pMTQ = null;

	/**
	 * Priority count and thread multiplier are read only when the queue is built, so changing them
	 * has no effect on a queue that already exists.
	 */
	static AlvotoPropertyInt autoLearnNumPriorities = new AlvotoPropertyInt("vcrypt.alvoto.autolearning.numPriorities",1);
	static AlvotoPropertyInt autoLearnThreadMultiplier = new AlvotoPropertyInt("vcrypt.alvoto.autolearning.threadMultiplier",7);
	static AlvotoPropertyBoolean autoLearningEnabled = new AlvotoPropertyBoolean("vcrypt.tracker.autolearning.enabled",true);
	/**
	 * When true, updateAuthStatus queues auth pattern analysis even when the caller passed
	 * analyzePatterns as false.
	 */
	static AlvotoPropertyBoolean useAuthStatusForPatternAnalysis = new AlvotoPropertyBoolean("vcrypt.tracker.autolearning.use.auth.status.for.analysis", false);
	/**
	 * When true, analyzeTransactionStatus drops any status whose transaction status element is not
	 * marked success; when false every status is analyzed.
	 */
	static AlvotoPropertyBoolean useTranStatusForPatternAnalysis = new AlvotoPropertyBoolean("vcrypt.tracker.autolearning.use.tran.status.for.analysis", false);

	/**
	 * When true, processPatternAnalysis runs auth analysis on the calling thread instead of adding
	 * it to the queue.
	 */
	static AlvotoPropertyBoolean useSynchronousExecutionForPatternAnalysis = new AlvotoPropertyBoolean("vcrypt.tracker.autolearning.use.synchronous.execution.for.pattern.analysis",false);
	
	/**
	 * When true, a challenge answer reported with the pending auth status does not raise the
	 * challenge failure counter.
	 */
	private static AlvotoPropertyBoolean challengeFailureCounterIgnorePendingStatus = new AlvotoPropertyBoolean("vcrypt.tracker.challenge.counter.ignorePendingStatus",false);
	/**
	 * Master switch for updateChallengeCounter; when false the method returns before touching any
	 * counter.
	 */
	private static AlvotoPropertyBoolean challengeFailureCounterEnabled = new AlvotoPropertyBoolean("vcrypt.tracker.auth.challenge.counter",true);
	/**
	 * When true, a failure count held by the older cache-based counter is copied into the
	 * per-question failure counter and the old count is cleared.
	 */
	private static AlvotoPropertyBoolean migrateChallengeFailureCounter = new AlvotoPropertyBoolean("vcrypt.tracker.auth.challenge.counter.migrateToProfile",false);
	/**
	 * Window in seconds passed to getLastLoginAttempt; a value of 0 or more lets a successful
	 * non-challenge login reset question failure counters, and a negative value turns that reset
	 * off.
	 */
	private static AlvotoPropertyInt challengeFailureResetIntervalSecs = new AlvotoPropertyInt("vcrypt.tracker.auth.challenge.counter.resetSecs",0);	
	/**
	 * When true, createOAAMSession marks the session's device safe or unsafe from the session's
	 * registerDevice flag.
	 */
	private static AlvotoPropertyBoolean markDeviceSafeDuringCreateSession = new AlvotoPropertyBoolean("mark.device.safe.during.create.session",false);
	private static UserDefEnum challengeTypeEnum = UserDefEnum.getEnum("alvoto.uio.default.challenge.type.enum");
	/**
	 * Reference element for knowledge-based questions; the challenge counter methods compare
	 * against its value to choose between the question counter and the OTP counter.
	 */
	private static UserDefEnumElement challengeTypeKBA = challengeTypeEnum.getElementById("ChallengeQuestion");

	/**
	 * When true, new session logs skip DeviceIdPolicyEvaluator and find their node only by cookie
	 * lookup.
	 */
	static AlvotoPropertyBoolean disableDeviceIdRules = new AlvotoPropertyBoolean("vcrypt.tracker.rule.deviceIdentification.disable", false);
	/**
	 * When both this and trackerRequestOptimized are true, handleTrackerRequest reads the session
	 * log from cache only and leaves the database write of the log to updateLog; this flag alone
	 * also decides whether handleTrackerRequest commits.
	 */
	static AlvotoPropertyBoolean trackerRequestNeverDirect = new AlvotoPropertyBoolean("vcrypt.tracker.trackerrequest.never", true);
	static AlvotoPropertyBoolean trackerRequestOptimized = new AlvotoPropertyBoolean("vcrypt.tracker.trackerrequest.optimized", true);
	/**
	 * Chooses how updateLog reads the session log: when true the cache lookup with database
	 * fallback is used, when false the FromDB variant is used.
	 */
	static AlvotoPropertyBoolean trackerLoadBalanced = new AlvotoPropertyBoolean("alvoto.tracker.loadbalanced", false);
	
	/**
	 * Only when true does updateLog create or adjust the user-device mapping record.
	 */
	static boolean useDeviceMap = AlvotoConfig.getBoolean("vcrypt.tracker.user.device.map.use", false);
	/**
	 * With rotation on, every new session log gets a freshly generated cookie of that kind; with
	 * it off, a cookie sent by the client is kept on the node.
	 */
	static boolean isRotatingSecureCookie = AlvotoConfig.getBoolean("vcrypt.tracker.cookie.secure.rotating", true);
	static boolean isRotatingFlashCookie = AlvotoConfig.getBoolean("vcrypt.tracker.cookie.flash.rotating", true);

	/**
	 * Channel value recorded with every question counter change made here.
	 */
	static int onlineChallenge = UserDefEnum.getEnum("tracker.challenge.channel.enum").getElementValue("online");
	static AlvotoPropertyBoolean enableTrackerNodeHistory = new AlvotoPropertyBoolean("alvoto.trackernodehistory.enable",true);

	/**
	 * otpHandleCounter drives the counter kept in OTPCodeProfile, otpOnExpiryIncCounter makes an
	 * expired code count as a failure even when the other flags are off, and
	 * otpHandleFailureCounter drives the challenge failure counter through resetChallengeCounter
	 * and incrementChallengeCounter.
	 */
	static boolean otpHandleCounter = AlvotoConfig.getBoolean("vcrypt.tracker.otp.handlecounter",false);
	static boolean otpOnExpiryIncCounter = AlvotoConfig.getBoolean("vcrypt.tracker.otp.onexpiry.incrementfailurecount",false);
    static boolean otpHandleFailureCounter = AlvotoConfig.getBoolean("vcrypt.tracker.otp.handlefailurecounter",true);
	
	static RuleCache ruleCache = null;

    /**
     * Auth client types whose enum element has the "challenge" property set to true, filled in the
     * static block.
     */
    public static List<Integer> challengeAuthType; 

    /**
     * Auth status values whose element has "success" set to true; the list form lets contains(int)
     * autobox and match by Integer equality.
     */
    public static Integer[] successAuthArray;

    public static List<Integer> successAuthList;

	/**
	 * Value of the "pending" auth status element, or -1 when no such element exists.
	 */
	public static int pendingStatus = -1;

	/**
	 * Enum values for cookie states, cookie types and fingerprint types, resolved once in the
	 * static block and compared against throughout.
	 */
	static int cookie_type_learn_mode, cookie_type_enabled, cookie_type_disabled, cookie_type_secure, cookie_type_digital;
	static int fingerprint_type_browser, fingerprint_type_flash;

	static{
		// Copies each success status value into both the array and the list, so the two always
		// hold the same values in the same order.
		int[] success = UserDefEnum.getElementValuesForProperty("auth.status.enum", "success", "true");

        successAuthArray = new Integer[success.length];
        successAuthList = new ArrayList<Integer>(success.length);

        for(int i=0;i < success.length ;i++){
            successAuthArray[i]=new Integer(success[i]);
            successAuthList.add(successAuthArray[i]);
        }

		//Static init.
		UserDefEnum userDefEnum = UserDefEnum.getEnum("auth.status.enum");
		UserDefEnumElement pendingEnum = userDefEnum.getElementById("pending");
		if(pendingEnum != null)
			pendingStatus = pendingEnum.getValue();

		if(logger.isDebugEnabled())
			logger.debug("Pending Status = " + pendingStatus + " is valid=" + (pendingStatus==-1));

        //Auth client types that are challenges.
        Enumeration<UserDefEnumElement> authEnum = UserDefEnum.getEnumElements("auth.client.type.enum");
        // Boolean.valueOf returns false for a missing property, so only elements whose "challenge"
        // property is set to "true" (in any case) are collected.
        challengeAuthType = new ArrayList<Integer>();
        while(authEnum.hasMoreElements()){
            UserDefEnumElement udee = authEnum.nextElement();
            if( Boolean.valueOf(udee.getProperty("challenge")) ){
                challengeAuthType.add(new Integer(udee.getValue()));
            }
        }

        // With an empty list no client type counts as a challenge, so updateChallengeCounter never
        // increments the question counter and a success only resets it through the interval check.
        if(challengeAuthType.isEmpty()){
            logger.info("No valid challenge auth type.");
        }

		cookie_type_learn_mode = UserDefEnum.getElementValue("tracker.cookie.state.enum", "learn_mode");
		cookie_type_enabled = UserDefEnum.getElementValue("tracker.cookie.state.enum", "enabled");
		cookie_type_disabled = UserDefEnum.getElementValue("tracker.cookie.state.enum", "disabled");

		cookie_type_secure = UserDefEnum.getElementValue("tracker.cookie.type.enum", "secure");
		cookie_type_digital = UserDefEnum.getElementValue("tracker.cookie.type.enum", "digital");

		fingerprint_type_browser = UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", "browser");
		fingerprint_type_flash = UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", "flash");
		
	}
	
	
	/**
	 * The first instance creates the data access manager, tracker data access, business helper,
	 * status enums and rule cache under the class lock; later instances find dataAccessMgr set and
	 * only mark initDone. Any exception is logged and swallowed, so an instance can exist while
	 * those shared fields are still null.
	 */
	public VCryptTrackerImpl() {
		try{
			//Initialize the shared data access only once
			if(dataAccessMgr==null || !initDone){
				synchronized(lock){
					initDone = false;
					if(dataAccessMgr==null){
						logger.info("Construction VCryptTrackerImpl()...");
						dataAccessMgr = new VCryptDataAccessMgr();
						trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
						trackerBizUtil = new VCryptTrackerBizUtil();
						authStatusEnum = UserDefEnum.getEnum("auth.status.enum");
						transStatusEnum = UserDefEnum.getEnum("tracker.transaction.status.enum");
						ruleCache = RuleCache.getInstance();						
					}
					initDone = true;
				}				
			}
		} catch (Exception e) {
			logger.error("Exception while constructing VCryptTrackerImpl", e);
		}
	}
 
	/**
	 * Builds a RulesDataMgr to warm the rules cache, then loads the value list caches; a failure
	 * loading the value lists returns code "51" with "DB Error".
	 */
	@Override
	public VCryptResponse init(String requestId) {
		//warm up the Rules cache
		new RulesDataMgr(true);
		try {
			//load various caches
			ValueListUtil.getInstance();
		} catch (Exception e){
			logger.error("Error Initializing requestId=" + requestId ,e);
			return(new VCryptResponse("51", "DB Error"));
		}
		return (VCryptResponse.getSuccess());
	}
	
	/**
	 * Delegates with a null requestTime, so the full form stamps create and update times only from
	 * values already on the log and node.
	 */
	@Override
	public CookieSet handleTrackerRequest(String requestId,
			String remoteIPAddr,
			String remoteHost,
			String secureCookie,
			int secureClientType,
			String secureClientVersion,
			String digitalSigCookie,
			int digitalClientType,
			String digitalClientVersion,
			int fingerPrintType,
			String fingerPrint,
			int fingerPrintType2,
			String fingerPrint2) {
		Date requestTime = null;
		return handleTrackerRequest(requestId,
			requestTime,
			remoteIPAddr,
			remoteHost,
			secureCookie,
			secureClientType,
			secureClientVersion,
			digitalSigCookie,
			digitalClientType,
			digitalClientVersion,
			fingerPrintType,
			fingerPrint,
			fingerPrintType2,
			fingerPrint2);
	}
	
	/**
	 * Resolves the device behind one request and returns the cookies it should store. It claims
	 * the requestId through busyRequestIdList, finds or creates the session log in the rule cache,
	 * records location scores and cookie data, then for a new log finds the node through device-id
	 * rules or cookie lookup and issues new or kept cookies. The node is created or versioned in
	 * the database, a history row may be written, and the log is stored or left for updateLog. Any
	 * exception gives an unexpected-error response with null cookies.
	 */
	@Override
	public CookieSet handleTrackerRequest(
			String requestId,
			Date requestTime,
			String remoteIPAddr,
			String remoteHost,
			String secureCookie,
			int secureClientType,
			String secureClientVersion,
			String digitalSigCookie,
			int digitalClientType,
			String digitalClientVersion,
			int fingerPrintType,
			String fingerPrint,
			int fingerPrintType2,
			String fingerPrint2) {
		try{
			if(logger.isDebugEnabled()){
				logger.debug("handleTrackerRequest=(requestId=" + requestId +
						", requestTime=" + requestTime +
						", remoteIPAddr=" + remoteIPAddr +
						", remoteHost=" + remoteHost +
						", secureCookie=" + secureCookie +
						", secureClientType=" + secureClientType +
						", secureClientVersion=" + secureClientVersion +
						", digitalSigCookie=" + digitalSigCookie +
						", digitalClientType=" + digitalClientType +
						", digitalClientVersion=" + digitalClientVersion);
			}
			
			// A client that could not read its flash cookie may send the literal text "undefined",
			// which is treated as no cookie at all.
			if("undefined".equalsIgnoreCase(digitalSigCookie))
				digitalSigCookie=null;
			
			// A null requestId returns code "1" with both cookies null; the success response set
			// just before is replaced.
			if(requestId == null){
				logger.error("requestId can't be null. handleTrackerRequest=(requestId=" + requestId +
						", remoteIPAddr=" + remoteIPAddr +
						", remoteHost=" + remoteHost +
						", secureCookie=" + secureCookie +
						", secureClientType=" + secureClientType +
						", secureClientVersion=" + secureClientVersion +
						", digitalSigCookie=" + digitalSigCookie +
						", digitalClientType=" + digitalClientType +
						", digitalClientVersion=" + digitalClientVersion + 
						", fingerPrint=" + fingerPrint);

				CookieSet cookieSet = new CookieSet(requestId, null, null);
				cookieSet.setVCryptResponse(VCryptResponse.getSuccess());
				return(cookieSet.setVCryptResponse(new VCryptResponse("1", "RequestId Mising")));
			}

			//validate input
			secureCookie = VCryptTrackerUtil.validateCookie(secureCookie);
			digitalSigCookie = VCryptTrackerUtil.validateCookie(digitalSigCookie);
			
			if(StringUtil.isEmpty(secureCookie) && StringUtil.isEmpty(digitalSigCookie) && logger.isDebugEnabled()){
				logger.debug("Both secure and digital cookie are empty. So it is a new node. handleTrackerRequest=(requestId=" + requestId +
						", remoteIPAddr=" + remoteIPAddr +
						", remoteHost=" + remoteHost +
						", secureCookie=" + secureCookie +
						", secureClientType=" + secureClientType +
						", secureClientVersion=" + secureClientVersion +
						", digitalSigCookie=" + digitalSigCookie +
						", digitalClientType=" + digitalClientType +
						", digitalClientVersion=" + digitalClientVersion);
			}
			
			// The fingerprint is first normalized for its type and then turned into a stored
			// fingerprint id; the createDigitalFPMap flag is passed to that lookup.
			fingerPrint = VFingerPrintUtil.getFPValue(fingerPrintType,fingerPrint);
			Long fingerPrintId = VFingerPrintUtil.getInstance().getFingerPrintId(fingerPrintType, fingerPrint,Cookie.createDigitalFPMap.getValue());
			
			Long fingerPrintId2 = null;
			// The second fingerprint is resolved only when present; otherwise fingerPrintId2 stays
			// null and that null is later written onto the log and a new node's digital
			// fingerprint.
			if(!StringUtil.isEmpty(fingerPrint2)){
				fingerPrint2 = VFingerPrintUtil.getFPValue(fingerPrintType2,fingerPrint2);
				fingerPrintId2 = VFingerPrintUtil.getInstance().getFingerPrintId(fingerPrintType2, fingerPrint2,Cookie.createDigitalFPMap.getValue());
			}
			// The remote address is cached before any locking; a failure here is only logged and
			// does not stop the request.
			try{
				ruleCache.setRemoteIPAddress(requestId, remoteIPAddr);
			}catch (Exception e) {
				logger.error("HandleTrackerRequest: Unable to update remote IP Address in rule cache.",e);
			}
		
			// Locks this particular requestId String; the same object is stored in
			// busyRequestIdList below, which is what lets waiting threads block on it.
			synchronized(requestId){				
				try {
					dataAccessMgr.beginSession();
					if(logger.isDebugEnabled()){
						logger.debug("Executing handleTrackerRequest");
					}
					
					VCryptTrackerUserNodeLog userNodeLog = null;
					boolean newUserNodeLog = false;		
				
					// Each pass either claims the requestId in the busy map or, if another thread
					// holds it, synchronizes on that thread's String to wait until it leaves its
					// locked block, then tries again. The owner removes its entry in the finally
					// block before its lock is released, so the retry then finds the entry gone.
					while(true){						
						String busyRequestId;
						synchronized(busyRequestIdList){
							busyRequestId = busyRequestIdList.get(requestId);
							if(busyRequestId==null){
								if(logger.isDebugEnabled()){
									logger.debug("Clear to work on requestId=" + requestId);
								}
								busyRequestIdList.put(requestId, requestId);
								break;
							}
						}
						if(busyRequestId!=null){
							if(logger.isDebugEnabled()){
								logger.debug("Some other thread is working on requestId=" + requestId);
							}
							synchronized(busyRequestId){
								if(logger.isDebugEnabled()){
									logger.debug("The other thread released the lock on requestId=" + requestId);
								}
							}
						}
					}
					
					try{
						// With both flags on, the second argument false limits the lookup to the
						// cache; otherwise the default lookup is used.
						if (trackerRequestOptimized.getValue() && trackerRequestNeverDirect.getValue()) {
							if(logger.isDebugEnabled()){
								logger.debug("Searching for tracker node log by requestId=" + requestId);
							}
							userNodeLog = ruleCache.getVCryptTrackerUserNodeLog(requestId,false);
						} else {
							if(logger.isDebugEnabled()){
								logger.debug("Searching for tracker node log by requestId=" + requestId);
							}				
							userNodeLog = ruleCache.getVCryptTrackerUserNodeLog(requestId);
						}
					} catch (Exception e){
						logger.error("Error retrieving tracker user node log by requestId=" + requestId,e);			
					}
					
					// A new log is put in the cache at once, before any database work, so later
					// calls for the same requestId find it.
					if(userNodeLog==null){				
						if(logger.isDebugEnabled()){
							logger.debug("Creating tracker user node log");
						}
						userNodeLog = new VCryptTrackerUserNodeLog();
						userNodeLog.setRequestId(requestId);	
						userNodeLog.setFingerPrintId(fingerPrintId);	
						newUserNodeLog = true;
						ruleCache.setVCryptTrackerUserNodeLog(
								requestId,
								userNodeLog);
					}
					
					// Location lookup runs only when the address differs from the one already on
					// the log; each missing country, state or city confidence value is stored as a
					// score of 0.
					if(remoteIPAddr!=null && !remoteIPAddr.equals(userNodeLog.getRemoteIPAddr())){
						userNodeLog.setRemoteIPAddr(remoteIPAddr);
						VIPLocationMap locMap = DBIPUtil.getInstance().getVIPLocationMap(new IPAddress(remoteIPAddr));
						
						if (locMap != null){
							MonitorInterceptor.acquireMonitorInterceptor("LocationCountry").logUntimedActionNoFingerprint(
									locMap.getCountryId().toString());

							MonitorInterceptor.acquireMonitorInterceptor("LocationState").logUntimedActionNoFingerprint(
									locMap.getStateId().toString());

							if (locMap.getCountryCF() != null)
								userNodeLog.setCountryScore(locMap.getCountryCF());
							else
								userNodeLog.setCountryScore(0);

							if (locMap.getStateCF() != null)
								userNodeLog.setStateScore(locMap.getStateCF());
							else
								userNodeLog.setStateScore(0);

							if (locMap.getCityCF() != null)
								userNodeLog.setCityScore(locMap.getCityCF());
							else
								userNodeLog.setCityScore(0);
						}
						
					}
					
					boolean updatedNodeLog = false;
					
					// No cookie of either kind means a first-seen device: both client types,
					// versions and fingerprints are recorded and the update always counts.
					if(StringUtil.isEmpty(digitalSigCookie) && StringUtil.isEmpty(secureCookie)){
						if(logger.isDebugEnabled()){
							logger.debug("This is a new node");
						}
						userNodeLog.setDigitalClientType(digitalClientType);
						userNodeLog.setDigitalClientVersion(digitalClientVersion);
						userNodeLog.setDigitalFingerPrintId(fingerPrintId2);
						
						userNodeLog.setSecureClientType(secureClientType);
						userNodeLog.setSecureClientVersion(secureClientVersion);
						userNodeLog.setFingerPrintId(fingerPrintId);
						
						updatedNodeLog = true;
					} else {
						// A cookie is recorded only the first time for this log; a second request
						// with the same kind of cookie is logged and ignored, and it leaves
						// updatedNodeLog false unless the other cookie is new.
						if(!StringUtil.isEmpty(digitalSigCookie)){
							if(logger.isDebugEnabled()){
								logger.debug("This is a digital cookie");
							}
							if(!StringUtil.isEmpty(userNodeLog.getDigitalSigCookie())){
								//two requests came in at the same time; only log it.
								logger.debug("Duplicate digitalSigCookie request to create userNodeLog. Ignored. requestId=" + requestId + 
										", remoteIPAddr=" + remoteIPAddr +
										", remoteHost=" + remoteHost +
										", secureCookie=" + secureCookie +
										", secureClientType=" + secureClientType +
										", secureClientVersion=" + secureClientVersion +
										", digitalSigCookie=" + digitalSigCookie +
										", digitalClientType=" + digitalClientType +

										", fingerPrintId=" + fingerPrintId + 
										", digitalClientVersion=" + digitalClientVersion +
										", existingDigitalSignature=" + userNodeLog.getDigitalSigCookie());
								
							} else {
								userNodeLog.setDigitalClientType(digitalClientType);
								userNodeLog.setDigitalClientVersion(digitalClientVersion);							
								userNodeLog.setDigitalSigCookie(digitalSigCookie);
								userNodeLog.setDigitalFingerPrintId(fingerPrintId2);
								
								updatedNodeLog = true;
							}
						}						
						if(!StringUtil.isEmpty(secureCookie)){
							if(logger.isDebugEnabled()){
								logger.debug("This is a secure cookie");
							}
							if(!StringUtil.isEmpty(userNodeLog.getSecureCookie())){
								logger.debug("Duplicate secureCookie request to create userNodeLog. Ignored. requestId=" + requestId + 
										", remoteIPAddr=" + remoteIPAddr +
										", remoteHost=" + remoteHost +
										", secureCookie=" + secureCookie +
										", secureClientType=" + secureClientType +
										", secureClientVersion=" + secureClientVersion +
										", digitalSigCookie=" + digitalSigCookie +
										", digitalClientType=" + digitalClientType +
										", digitalClientVersion=" + digitalClientVersion + 
										", fingerPrintId=" + fingerPrintId +
										", existingSecureCookie=" + userNodeLog.getSecureCookie());

							} else {
								userNodeLog.setSecureClientType(secureClientType);
								userNodeLog.setSecureClientVersion(secureClientVersion);
								userNodeLog.setSecureCookie(secureCookie);
								userNodeLog.setFingerPrintId(fingerPrintId);
								
								updatedNodeLog = true;
							}
						}
					}
					
					// Reached when every cookie sent was already on the log, for example a
					// repeated call with the same secure cookie; the caller gets code "51" with
					// the cookies held by the log.
					if(!updatedNodeLog){
						if(logger.isDebugEnabled()){
							logger.debug("Nothing to update for requestId=" + requestId +
									", remoteIPAddr=" + remoteIPAddr +
									", remoteHost=" + remoteHost +
									", secureCookie=" + secureCookie +
									", secureClientType=" + secureClientType +
									", secureClientVersion=" + secureClientVersion +
									", digitalSigCookie=" + digitalSigCookie +
									", digitalClientType=" + digitalClientType +
									", digitalClientVersion=" + digitalClientVersion +
									", fingerPrintId=" + fingerPrintId);
						}
						String digCookie = null, secCookie = null;
						if(userNodeLog != null){
							digCookie = userNodeLog.getDigitalSigCookie();
							secCookie = userNodeLog.getSecureCookie();						
						}
						CookieSet failedCookieSet = new CookieSet(requestId, digCookie, secCookie);
						return(failedCookieSet.setVCryptResponse(new VCryptResponse("51", "Failed to update node log.")));
					}

					// A caller-supplied request time overrides the log's update time; without one
					// the existing value stays.
					if(requestTime!=null){
						userNodeLog.setUpdateTime(requestTime);
					} 
					
					//needed in case we need to create a new node
					VCryptTrackerNode trackerNode = null;
					boolean updateNode = false;
					// Only a new session log looks up or creates a node; an existing log reuses
					// the node already tied to it.
					if(newUserNodeLog){						
						if(requestTime!=null){
							userNodeLog.setCreateTime(requestTime);
						}
						
						// The device-id rules are tried first; a null result or an exception falls
						// through to the cookie lookup below.
						if(!disableDeviceIdRules.getValue()){
							if(logger.isDebugEnabled()){
								logger.debug("Device Id Rules enabled");
							}
							try {
								trackerNode = DeviceIdPolicyEvaluator.getTrackerNode(
										requestId,
										requestTime,
										remoteIPAddr,
										remoteHost,
										secureCookie,
										digitalSigCookie,
										fingerPrintType,
										fingerPrint,
										fingerPrintType2,
										fingerPrint2);
								if(logger.isDebugEnabled()){
									logger.debug("TrackerNode from rules engine=" + trackerNode);
								}
							} catch (Exception e){
								logger.error("Error requestId=" + requestId,e);						
							}						
						}
						
						// getTrackerNode never returns null: it returns an unsaved node with no id
						// when no stored node matches the cookies.
						if(trackerNode==null){
							trackerNode = getTrackerNode(digitalSigCookie, secureCookie);
							
							if(logger.isDebugEnabled()){
								logger.debug("TrackerNode from cookie lookup=" + trackerNode);
							}
						}
						
						//Set the tracker node log up with existing data (if applicable)
						if(trackerNode.getNodeId()!=null){
							if(logger.isDebugEnabled()){
								logger.debug("Setting up tracker node logs with info from current node");
							}								
							// For a known node the cookies it last issued are saved on the log as
							// the expected values, beside the cookies the client actually sent.
							userNodeLog.setExpectedSecureCookie(trackerNode.getSecureCookie());
							userNodeLog.setExpectedDigitalSigCookie(trackerNode.getDigitalSigCookie());
						}
												
						//But add the newly collected data
						trackerNode.setRemoteIPAddr(remoteIPAddr);
						// Address, host and both fingerprint ids from this request always
						// overwrite the node's values, whether or not the node is new.
						trackerNode.setRemoteHost(remoteHost);
						
						trackerNode.setFingerPrintId(fingerPrintId);
						trackerNode.setDigitalFingerPrintId(fingerPrintId2);
						
						if(logger.isDebugEnabled()){
							logger.debug("Creating new cookie signatures");
						}
						
						// Rotation off and a cookie sent: the node keeps the client's cookie and
						// is only flagged for update when it differs. Rotation on, or no cookie
						// sent: a new UID seeded with the remote address is issued and the node is
						// always flagged.
						if (!isRotatingSecureCookie && secureCookie != null){
							if (!StringUtil.isEqual(trackerNode.getSecureCookie(), secureCookie)){
								trackerNode.setSecureCookie(secureCookie);
								updateNode = true;
							}
						} else {
							String newSecureCookie = VCryptCommonUtil.generateUID(remoteIPAddr);
							trackerNode.setSecureCookie(newSecureCookie);
							updateNode = true;
						}
						
						if (!isRotatingFlashCookie && digitalSigCookie != null){
							if (!StringUtil.isEqual(trackerNode.getDigitalSigCookie(), digitalSigCookie)){
								trackerNode.setDigitalSigCookie(digitalSigCookie);
								updateNode = true;
							}
						} else {
							String newFlashCookie = VCryptCommonUtil.generateUID(remoteIPAddr);
							trackerNode.setDigitalSigCookie(newFlashCookie);
							updateNode = true;
						}					
					} else {
						// An existing log takes its node from the cache, falling back to a
						// database read by the log's node id and caching the result.
						trackerNode = ruleCache.getVCryptTrackerNode(requestId);
						if (trackerNode == null){
							trackerNode = trackerDataAccess.getVCryptTrackerNode(userNodeLog.getNodeId());
							ruleCache.setVCryptTrackerNode(requestId, trackerNode);
						}
					}
					
					if (trackerNode == null){
						logger.error("handleTrackerRequest(): trackerNode is null, it can't be at this point. requestId=" + requestId + ", nodeId=" + userNodeLog.getNodeId());
						CookieSet noTrackerCookieSet = new CookieSet(requestId, null, null);
						return(noTrackerCookieSet.setVCryptResponse(new VCryptResponse("51", "Unable to get tracker node log.")));
					}

					//Set the update time to the same as the log so they're the same
					trackerNode.setUpdateTime(userNodeLog.getUpdateTime());
					
					// A node with no id is inserted and takes its times from the log; an existing
					// node is saved with its version raised by one only when its cookies changed
					// above.
					if(trackerNode.getNodeId()==null){
						//NEW NODE 
						trackerNode.setCreateTime(userNodeLog.getCreateTime());
						trackerNode.setUpdateTime(userNodeLog.getUpdateTime());
						trackerNode = trackerDataAccess.createVCryptTrackerNode(trackerNode);
					}else 
					if(updateNode) {
						trackerNode.setNodeVersion(trackerNode.getNodeVersion()+1);
						trackerNode.setUpdateTime(userNodeLog.getUpdateTime());
						trackerNode = trackerDataAccess.setVCryptTrackerNode(trackerNode);
					}
					// The saved node is cached again and its id and device score copied into the
					// log, which links the session to the device.
					ruleCache.setVCryptTrackerNode(requestId, trackerNode);
					
					userNodeLog.setNodeId(trackerNode.getNodeId());
					userNodeLog.setDeviceScore(trackerNode.getDeviceScore());

					// Only a new log gets a history row, a snapshot of the node as it stands now;
					// with history disabled the log's history id is set to 0 instead.
					if(newUserNodeLog && enableTrackerNodeHistory.getValue()){
						VCryptTrackerNodeHistory trackerNodeHistory = new VCryptTrackerNodeHistory();
						trackerNodeHistory.setNodeId(trackerNode.getNodeId());
						trackerNodeHistory.setDeviceScore(trackerNode.getDeviceScore());
						trackerNodeHistory.setNodeVersion(trackerNode.getNodeVersion());
						trackerNodeHistory.setSecureCookie(trackerNode.getSecureCookie());
						trackerNodeHistory.setDigitalSigCookie(trackerNode.getDigitalSigCookie());
						trackerNodeHistory.setRemoteIPAddr(trackerNode.getRemoteIPAddr());
						trackerNodeHistory.setRemoteHost(trackerNode.getRemoteHost());
						trackerNodeHistory.setFingerPrintId(trackerNode.getFingerPrintId());
						trackerNodeHistory.setDigitalFingerPrintId(trackerNode.getDigitalFingerPrintId());
						trackerNodeHistory.setNotes(trackerNode.getNotes());
						trackerNodeHistory.setCreateTime(userNodeLog.getCreateTime());
						trackerNodeHistory = trackerDataAccess.createVCryptTrackerNodeHistory(trackerNodeHistory);
						userNodeLog.setNodeHistoryId(trackerNodeHistory.getNodeHistoryId());
					} else if (newUserNodeLog){
						userNodeLog.setNodeHistoryId(new Long(0L));
					}

					// With both flags on, the log is not written here; updateLog later creates or
					// updates it in the database.
					if (trackerRequestOptimized.getValue() && trackerRequestNeverDirect.getValue()) {
						if(logger.isDebugEnabled()){
							logger.debug("No DB changes in trackerUserNodeLog. UpdateLog handles db calls. userNodeLogId=" + userNodeLog.getUserNodeLogId() 
									+ ", requestId=" + requestId);
						}						
					} else {
						if (newUserNodeLog){
							if(logger.isDebugEnabled()){
								logger.debug("Create new trackerUserNodeLog requestId=" + requestId);
							}
							userNodeLog = trackerDataAccess.createVCryptTrackerUserNodeLog(userNodeLog);
						}else{
							if(logger.isDebugEnabled()){
								logger.debug("Updating trackerUserNodeLog userNodeLogId=" + userNodeLog.getUserNodeLogId() + ", requestId=" + requestId);
							}
							userNodeLog = trackerDataAccess.setVCryptTrackerUserNodeLog(userNodeLog);
						}
					}
					
					// The commit is skipped when trackerRequestNeverDirect is on, leaving the open
					// transaction to be finished when the session ends.
					if(!trackerRequestNeverDirect.getValue())				
						dataAccessMgr.commitAndCreateNewTransaction();

					// The log is cached again because the create or set calls above may return a
					// different instance.
					ruleCache.setVCryptTrackerUserNodeLog(
							requestId,
							userNodeLog);
							
					// The cookies returned are the node's, which after rotation may differ from
					// the ones the client sent.
					CookieSet cookieSet = new CookieSet(requestId, trackerNode.getDigitalSigCookie(), trackerNode.getSecureCookie());
					cookieSet.setVCryptResponse(VCryptResponse.getSuccess());
					
					if(logger.isDebugEnabled()){
						logger.debug("handleTrackerRequest =(requestId=" + requestId +
								", remoteIPAddr=" + remoteIPAddr +
								", remoteHost=" + remoteHost +
								", secureCookie=" + secureCookie +
								", secureClientType=" + secureClientType +
								", secureClientVersion=" + secureClientVersion +
								", digitalSigCookie=" + digitalSigCookie +
								", digitalClientType=" + digitalClientType +
								", digitalClientVersion=" + digitalClientVersion +
								", fingerPrint=" + fingerPrint +
								", cookieSet=" + cookieSet);
					}
					return(cookieSet);
				} finally {
					// Runs on every exit, including the early error returns, so the session is
					// closed and the busy entry removed even when the request failed.
					try {
						dataAccessMgr.endSession();
					} catch (Throwable t){
						logger.error("Error closing session.",t);
					}
				
					synchronized(busyRequestIdList){
						if(logger.isDebugEnabled()){
							logger.debug("Removing requestId=" + requestId + " from busy list");
						}
						busyRequestIdList.remove(requestId);
					}
				}				
			}
		} catch (Exception ex) {
			logger.error("Caught exception. handleTrackerRequest=(requestId=" + requestId + 
					", remoteIPAddr=" + remoteIPAddr +
					", remoteHost=" + remoteHost + 
					", secureCookie=" + secureCookie +
					", secureClientType=" + secureClientType +
					", secureClientVersion=" + secureClientVersion +
					", digitalSigCookie=" + digitalSigCookie +
					", digitalClientType=" + digitalClientType +
					", digitalClientVersion=" + digitalClientVersion + 
					", fingerPrint=" + fingerPrint
					,ex);					
			// Any exception thrown above ends here with an unexpected-error response and null
			// cookies.
			CookieSet cookieSet = new CookieSet(requestId, null, null);
			cookieSet.setVCryptResponse(VCryptResponse.getUnexpectedErrorResponse());
			if(logger.isDebugEnabled()){
				logger.debug("handleTrackerRequest =(requestId=" + requestId + 
						", remoteIPAddr=" + remoteIPAddr + 
						", remoteHost=" + remoteHost + 
						", secureCookie=" + secureCookie + 
						", secureClientType=" + secureClientType + 
						", secureClientVersion=" + secureClientVersion + 
						", digitalSigCookie=" + digitalSigCookie + 
						", digitalClientType=" + digitalClientType + 
						", digitalClientVersion=" + digitalClientVersion + 
						", fingerPrint=" + fingerPrint + 
						", cookieSet=" + cookieSet);
			}
			return(cookieSet);
		}
	}

	/**
	 * Validates the user, IP, session data and cookie list, rejects a requestId that already has a
	 * session log, then creates the session through updateLog. Afterwards it stores location and
	 * device-id data on the log and node, and can mark the device safe. Validation errors come
	 * back as code "1" with the collected messages; the CookieSet inside the response carries
	 * updateLog's own result.
	 */
	@Override
	public final VCryptObjectResponse<CookieSet> createOAAMSession(String requestId, Date requestTime, OAAMUserData user, OAAMIPData ip, List<OAAMDeviceFingerprintData> cookieList, OAAMSessionData sessionData){

		String funcName = "createOAAMSession(" + requestId + "): ";

		if(logger.isDebugEnabled()){
			logger.debug(funcName + "Entering, userData=" + user + ", ip=" + ip + ", cookieList=" + cookieList + ", sessionData=" + sessionData);
		}

		// Every failed check appends a message starting with ", " so all problems are reported
		// together rather than only the first.
		boolean validationFailed = false;
		String validationErrors = "";
		CookieSet cookieSet = null;		
		String digitalCookie = null;
		String secureCookie = null;
		String browserFP = null;
		String flashFP = null;
		int flashFPType = fingerprint_type_flash;

		if (user == null){
			validationFailed = true;
			validationErrors += ", User related information is not present in the input data";
		}

		if (ip == null){
			validationFailed = true;
			validationErrors += ", IP address related information is not present in the input data";
		}

		if (sessionData == null){
			validationFailed = true;
			validationErrors += ", User session related information is not present in the input data";
		}
		
		//At most 2 cookies, one secure and other digital.
		if(cookieList==null || cookieList.size() > 2 ){
			// A null list or more than two entries fails; an empty list passes and gives a session
			// with no cookies, which handleTrackerRequest treats as a new device.
			validationFailed = true;
			validationErrors += ", more cookies than expected or no cookieList is present in the input data";
		}else{
			//cookie count is valid.
			Iterator<OAAMDeviceFingerprintData> it = cookieList.iterator();
			while(it.hasNext()){
				OAAMDeviceFingerprintData fpData = it.next();
				
				if(fpData==null)
					continue;

				// An entry of the secure cookie type supplies the secure cookie and browser
				// fingerprint; an entry of any other type fills the digital cookie slot, and if
				// more than one entry maps to a slot the later one wins.
				if(fpData.getCookieType() == cookie_type_secure){
					secureCookie = fpData.getCookie();
					browserFP = fpData.getFingerprint();
				}else{
					digitalCookie = fpData.getCookie();
					flashFP = fpData.getFingerprint();
					// The cookie type of the non-secure entry replaces the flash fingerprint
					// type for this call only. That value is then passed as fingerPrintType2 to
					// updateLog below.
					flashFPType = fpData.getCookieType();
				}
			}		
		}
		
		try{
			//requestId already there at the time of creating a session
			if(!StringUtil.isEmpty(requestId)){
				// The true argument lets the lookup go to the database, so a session already
				// created on another node is also found.
				VCryptTrackerUserNodeLog nodeLog = ruleCache.getVCryptTrackerUserNodeLog(requestId, true);
				if(nodeLog != null){
					validationFailed = true;
					validationErrors += ", User session already created, please use updateLog API to update the session log.";
				}
			}
		}catch (AlvotoDBException bdbe) {
			logger.error(funcName + ", database exception when reading nodelog",bdbe);
			validationFailed = true;
			validationErrors += ", Error finding requstId in the database.";
		}

		// If there are validation errors return error response.
		if (validationFailed){
			// The response carries an empty CookieSet for the given requestId, which may still be
			// null or empty at this point.
			logger.error(funcName + " Validation failed requestTime=" + requestTime + ", userData=" + user + ", ipData=" + ip + ", CookieList=" + cookieList + ", sessionData=" + sessionData + ". Errors=" + validationErrors);
			return (new VCryptObjectResponse<CookieSet>(new CookieSet(requestId, null, null), requestId,  "1", validationErrors));
		}

		// With no requestId supplied, one is generated from the client's IP address.
		if(StringUtil.isEmpty(requestId)){
			requestId = VCryptCommonUtil.generateUID(ip.getRemoteIP());
		}		
		
		// The session's registerDevice flag is passed as the isSecure argument, and the browser
		// fingerprint type is fixed while the second type comes from the loop above.
		cookieSet = updateLog(requestId, requestTime, 
								ip.getRemoteIP(), 
								ip.getRemoteHost(), 
								secureCookie, 
								digitalCookie, 
								user.getGroupName(), 
								user.getUserId(), 
								user.getLoginName(), 
								sessionData.isRegisterDevice(), 
								sessionData.getAuthenticationStatus(), 
								sessionData.getClientType(), 
								sessionData.getClientVersion(), 
								fingerprint_type_browser,		//fingerPrintType
								browserFP,						//fingerPrint
								flashFPType, 		//fingerPrintType2
								flashFP);						//fingerPrint2
		
		// Runs after updateLog because it needs the session log that updateLog has just created.
		updateLocationInformation(requestId, ip, sessionData);

		if(markDeviceSafeDuringCreateSession.getValue())
			markDeviceSafe(requestId, sessionData.isRegisterDevice());
		
		if(logger.isDebugEnabled()){
			logger.debug(funcName + "Exiting, returning CookieSet=" + cookieSet);
		}
				
		// The outer response carries only the CookieSet; the status of the session creation itself
		// is read from the CookieSet's own response.
		VCryptObjectResponse<CookieSet> response = new VCryptObjectResponse<CookieSet>();
		response.setObject(cookieSet);
		
		return(response);						
	}
	
	
	/**
	 * Delegates with a null requestTime, which makes the full form stamp the log's update time
	 * with the current time.
	 */
	@Override
	public CookieSet updateLog(String requestId,
			String remoteIPAddr,
			String remoteHost,
			String secureCookie,
			String digitalCookie,
			String groupId,
			String userId,
			String loginId,
			boolean isSecure,
			int result,
			int clientType,
			String clientVersion,
			int fingerPrintType,
			String fingerPrint,
			int fingerPrintType2,
			String fingerPrint2) {		
		Date requestTime = null;
		return(updateLog(requestId,
				requestTime,
				remoteIPAddr,
				remoteHost,
				secureCookie,
				digitalCookie,
				groupId,
				userId,
				loginId,
				isSecure,
				result,
				clientType,
				clientVersion,
				fingerPrintType,
				fingerPrint,
				fingerPrintType2,
				fingerPrint2));
	}
				
	/**
	 * Sets or creates the session log for a login attempt. It validates input, resolves the user,
	 * waits while handleTrackerRequest is busy with the requestId, and reads the log; with no log
	 * it calls handleTrackerRequest to create one. It then copies user, status and client data
	 * onto the log, keeps the user-device mapping when enabled, saves and caches the log and
	 * updates the challenge counter. The finally block moves the auth status monitor count from
	 * the old status to the new one.
	 */
	@Override
	public CookieSet updateLog(String requestId,
								Date requestTime,
								String remoteIPAddr,
								String remoteHost,
								String secureCookie,
								String digitalCookie,
								String groupId,
								String userId,
								String loginId,
								boolean isSecure,
								int result,
								int clientType,
								String clientVersion,
								int fingerPrintType,
								String fingerPrint,
								int fingerPrintType2,
								String fingerPrint2) {
		
		if(logger.isDebugEnabled()){
			logger.debug("Updating users result status" +
					" requestId=" + requestId +					
					", requestTim=" + requestTime +
					", remoteIPAddr=" + remoteIPAddr +
					", remoteHost=" + remoteHost +
					", secureCooke=" + secureCookie +
					", digitalCookie=" + digitalCookie +
					", groupId=" + groupId +
					", userId=" + userId +
					", loginId=" + loginId +
					", isSecure=" + isSecure +
					", result=" + result +
					", clientType=" + clientType +
					", clientVersion=" + clientVersion +
					", fingerPrintType=" + fingerPrintType +
					", fingerPrint=" + fingerPrint +
					", fingerPrintType2=" + fingerPrintType2 +
					", fingerPrint2=" + fingerPrint2);
		}

		// -1 means no earlier log was found, so the finally block only increments the new status;
		// failedWithError skips the monitor update on every early error return.
		int oldAuthStatus = -1;
		boolean failedWithError = false;
		try {
			// The connection is checked before work starts and again after the session ends.
			if (dataAccessMgr!=null)
				dataAccessMgr.checkAndCleanConnection();
		
			try{
				
				if("undefined".equalsIgnoreCase(digitalCookie))
					digitalCookie = null;
				
				// Validate input. If there are errors return error response.
				boolean validationFailed = false;
				String validationErrors = "";
				// requestId and loginId must be present, clientType and result must be known enum
				// values, and the IP must be valid when given; any failure returns code "1"
				// listing the problems.
				if (requestId==null) {
					validationFailed = true;
					validationErrors += ", requestId is null";
				}
				if(StringUtil.isEmpty(loginId)){
					validationFailed = true;
					validationErrors += ", loginId is null";						
				}					
				try {
					UserDefEnumElement statusElem = UserDefEnum.getElement("auth.client.type.enum",clientType);
					if (statusElem == null){
						validationFailed = true;
						validationErrors += ", client type is invalid";
					}
				}catch(Exception authStatusException) {
					validationFailed = true;
					validationErrors += ", client type is invalid";
				}
				try {								
					UserDefEnumElement statusElem = UserDefEnum.getElement("auth.status.enum",result);
					if (statusElem == null){
						validationFailed = true;
						validationErrors += ", auth status (result) is invalid";
					}
				}catch(Exception authStatusException) {
					validationFailed = true;
					validationErrors += ", auth status (result) is invalid";
				}										
				if((remoteIPAddr!=null) && !IPUtil.isValidIP(remoteIPAddr)){
					validationFailed = true;
					validationErrors += ", remoteIPAddr is invalid";
				}							
				
				if(validationFailed){
					logger.error("Validation failed in updateLog()" +
							" requestId=" + requestId +					
							", requestTime=" + requestTime +					
							", remoteIPAddr=" + remoteIPAddr +
							", remoteHost=" + remoteHost +
							", secureCooke=" + secureCookie +
							", digitalCookie=" + digitalCookie +
							", groupId=" + groupId +
							", userId=" + userId +
							", loginId=" + loginId +
							", isSecure=" + isSecure +
							", result=" + result +
							", clientType=" + clientType +
							", clientVersion=" + clientVersion +
							", fingerPrintType=" + fingerPrintType +
							", fingerPrint=" + fingerPrint +													
							", fingerPrintType2=" + fingerPrintType2 +
							", fingerPrint2=" + fingerPrint2 +
							". Errors=" + validationErrors);
					CookieSet cookieSet = new CookieSet(requestId, null, null);
					failedWithError = true;
					return(cookieSet.setVCryptResponse(new VCryptResponse("1", validationErrors)));
				}				
			}catch(Throwable t){
				logger.error("Exception while validating inputs in updateLog()" +
						" requestId=" + requestId +					
						", requestTim=" + requestTime +
						", remoteIPAddr=" + remoteIPAddr +
						", remoteHost=" + remoteHost +
						", secureCooke=" + secureCookie +
						", digitalCookie=" + digitalCookie +
						", groupId=" + groupId +
						", userId=" + userId +
						", loginId=" + loginId +
						", isSecure=" + isSecure +
						", result=" + result +
						", clientType=" + clientType +
						", clientVersion=" + clientVersion +
						", fingerPrintType=" + fingerPrintType +
						", fingerPrint=" + fingerPrint +
						", fingerPrintType2=" + fingerPrintType2 +
						", fingerPrint2=" + fingerPrint2);
				CookieSet cookieSet = new CookieSet(requestId, null, null);
				failedWithError = true;
				return(cookieSet.setVCryptResponse(VCryptResponse.getUnexpectedErrorResponse()));
			}

			// The fingerprint id is computed here only for the log messages; the stored
			// fingerprint ids are set in handleTrackerRequest.
			loginId = VCryptCommonUtil.validateLoginId(loginId);
			userId = VCryptCommonUtil.validateUserId(userId);						
			Long fingerPrintId = VFingerPrintUtil.getInstance().getFingerPrintId(fingerPrintType,fingerPrint);
		
			CookieSet cookieSet = null;

			try {
				dataAccessMgr.beginSession();
				try{
					ruleCache.setRemoteIPAddress(requestId, remoteIPAddr);
				}catch (Exception e) {
					logger.error("updateLog: Unable to add remote IP Address to rule cache",e);
				}

				VTUser vtUser = null;
				try {
					// The user is looked up or created for this login and marked valid on its
					// first success; an exception is only logged, leaving vtUser null, which later
					// disables the device mapping step.
					vtUser = trackerBizUtil.handleUserDuringLogin(
							requestId, 
							userId, 
							loginId, 
							groupId);

					vtUser = setValidAndFirsttime(vtUser, result, requestId, requestTime, loginId);
				}catch (Exception e) {
					logger.error("Unable to update group for user",e);
				}
				
				VCryptTrackerUserNodeLog userNodeLog = null;
									
				// Unlike handleTrackerRequest this loop never claims the requestId; it only waits
				// until no handleTrackerRequest call holds it, so a call made below can claim it.
				while(true){
					String busyRequestId;
					synchronized(busyRequestIdList){
						busyRequestId = busyRequestIdList.get(requestId);
						if(busyRequestId==null){
							if(logger.isDebugEnabled()){
								logger.debug("Clear to work on requestId=" + requestId);
							}
							break;
						}
					}					
					if(busyRequestId!=null){
						if(logger.isDebugEnabled()){
							logger.debug("Some other thread is working on requestId=" + requestId);
						}
						synchronized(busyRequestId){
							if(logger.isDebugEnabled()){
								logger.debug("The other thread released the lock on requestId=" + requestId);
							}
						}
					}
				}
				
				try{
					if(logger.isDebugEnabled()){
						logger.debug("Searching for tracker node log by requestId=" + requestId);
					}
					
					if(trackerLoadBalanced.getValue()){
						// In a load balanced environment read the node log from the database.
						boolean doDBLookup = true;
						// doDBLookup true lets a server that did not handle the tracker request
						// still find the log in the database.
						userNodeLog = ruleCache.getVCryptTrackerUserNodeLog(requestId, doDBLookup);
					} else {
						userNodeLog = ruleCache.getVCryptTrackerUserNodeLogFromDB(requestId);
					}
					
					
					// A log already tied to a different userId means the requestId was reused for
					// another user; this returns code "99". For example a log for "u1" updated
					// with userId "u2" is refused, while a log with no userId yet is accepted.
					if((userNodeLog!=null && userId!=null) && 
						(userNodeLog.getUserId()!=null && !userId.equals(userNodeLog.getUserId()))){
						logger.error("updateLog(). Found reused requestId." +
								" requestId=" + requestId +
								", requestTim=" + requestTime +
								", remoteIPAddr=" + remoteIPAddr +
								", remoteHost=" + remoteHost +
								", secureCooke=" + secureCookie +
								", digitalCookie=" + digitalCookie +
								", groupId=" + groupId +
								", userId=" + userId +
								", loginId=" + loginId +
								", isSecure=" + isSecure +
								", result=" + result +
								", clientType=" + clientType +
								", clientVersion=" + clientVersion +
								", fingerPrintType=" + fingerPrintType +
								", fingerPrint=" + fingerPrint +							
								", fingerPrintType2=" + fingerPrintType2 +
								", fingerPrint2=" + fingerPrint2);
						cookieSet = new CookieSet(requestId, null, null);
						failedWithError = true;
						return(cookieSet.setVCryptResponse(new VCryptResponse("99", "Request Id reused. requestId=" + requestId + ", userId=" + userId)));
					}
				}catch (Exception e) {
						logger.error("Error retrieving tracker node log by requestId=" + requestId,e);
				}
				
				VCryptTrackerNode trackerNode = null;
					
				if(userNodeLog == null) {
					// Without a session log a node must be created, which needs the remote
					// address; a missing address returns code "1".
					if(StringUtil.isEmpty(remoteIPAddr)){
						String validationErrors = ", remoteIPAdrr is null";
						logger.error("Validation failed in updateLog()" +
								" requestId=" + requestId +					
								", requestTime=" + requestTime +
								", remoteIPAddr=" + remoteIPAddr +
								", remoteHost=" + remoteHost +
								", secureCooke=" + secureCookie +
								", digitalCookie=" + digitalCookie +
								", groupId=" + groupId +
								", userId=" + userId +
								", loginId=" + loginId +
								", isSecure=" + isSecure +
								", result=" + result +
								", clientType=" + clientType +
								", clientVersion=" + clientVersion +
								", fingerPrintType=" + fingerPrintType +
								", fingerPrint=" + fingerPrint +							
								", fingerPrintType2=" + fingerPrintType2 +
								", fingerPrint2=" + fingerPrint2 +
								". Errors=" + validationErrors);
						cookieSet = new CookieSet(requestId, null, null);
						failedWithError = true;
						return(cookieSet.setVCryptResponse(new VCryptResponse("1", validationErrors)));
					}else {
						int digitalClientType = -1;
						String digitalClientVersion = null;								
						// Creates the node and session log, passing -1 and null as the digital
						// client type and version because this call has none.
						cookieSet = handleTrackerRequest(requestId,
								requestTime,
								remoteIPAddr,
								remoteHost,
								secureCookie,
								clientType,
								clientVersion,
								digitalCookie,
								digitalClientType,
								digitalClientVersion,
								fingerPrintType,
								fingerPrint,
								fingerPrintType2,
								fingerPrint2);
												
						try{
							if(logger.isDebugEnabled()){
								logger.debug("Searching for tracker node log by requestId=" + requestId);
							}						
							userNodeLog = ruleCache.getVCryptTrackerUserNodeLog(requestId);						
						}catch (Exception e) {
							logger.error("Error retrieving tracker node log by requestId=" + requestId,e);
						}							
						// If the log still cannot be found after handleTrackerRequest, the call
						// fails with code "51".
						if(userNodeLog == null){							
							logger.error("nodeLog not found updateLog()" +
									" requestId=" + requestId +					
									", remoteIPAddr=" + remoteIPAddr +
									", remoteHost=" + remoteHost +
									", groupId=" + groupId +
									", userId=" + userId +
									", loginId=" + loginId +
									", result=" + result +
									", clientType=" + clientType +
									", clientVersion=" + clientVersion +
									", fingerPrintId=" + fingerPrintId);
							cookieSet = new CookieSet(requestId, null, null);
							failedWithError = true;
							return(cookieSet.setVCryptResponse(new VCryptResponse("51", "No Nodelog")));
						}
					}
				}
				else{
					// The status before this update is kept for the monitor counts and for the
					// device mapping success count.
					oldAuthStatus = userNodeLog.getAuthStatus();
					
					if (trackerNode == null)
						trackerNode = ruleCache.getVCryptTrackerNode(requestId);
					
					if (trackerNode == null){
						trackerNode = trackerDataAccess.getVCryptTrackerNode(userNodeLog.getNodeId());
						ruleCache.setVCryptTrackerNode(requestId, trackerNode);
					}
					
					//Sync the digital fingerprint with the latest node data.
					if(!StringUtil.isEmpty(fingerPrint2) && userNodeLog.getDigitalFingerPrintId()==null){
						// A digital fingerprint arriving after the log was created is added only
						// while the log has none, so it is filled in at most once per log.
						fingerPrint2 = VFingerPrintUtil.getFPValue(fingerPrintType2,fingerPrint2);
						Long fingerPrintId2 = VFingerPrintUtil.getInstance().getFingerPrintId(fingerPrintType2, fingerPrint2);
						if(fingerPrintId2!=null){
							userNodeLog.setDigitalClientType(fingerPrintType2);
							userNodeLog.setDigitalFingerPrintId(fingerPrintId2);							
							userNodeLog.setDigitalClientVersion(clientVersion);
							
							if(!StringUtil.isEmpty(digitalCookie))
								userNodeLog.setDigitalSigCookie(digitalCookie);
														
							// When enabled by configuration, a node whose digital fingerprint is
							// missing or different is brought in line and saved at once.
							if(AlvotoConfig.getBoolean("alvoto.tracker.update.node.outofsync.cookie", true)){
								if(trackerNode.getDigitalFingerPrintId()==null || !fingerPrintId2.equals(trackerNode.getDigitalFingerPrintId())){
									trackerNode.setDigitalFingerPrintId(fingerPrintId2);
									if(!StringUtil.isEmpty(digitalCookie))
										trackerNode.setDigitalSigCookie(digitalCookie);
									trackerDataAccess.setVCryptTrackerNode(trackerNode);
									ruleCache.setVCryptTrackerNode(requestId, trackerNode);
								}
							}
						}						
					}
					
					// The returned cookies are the node's current ones; if no node is found
					// cookieSet stays null.
					if (trackerNode != null){
						cookieSet = new CookieSet(requestId, trackerNode.getDigitalSigCookie(), trackerNode.getSecureCookie());
						cookieSet.setVCryptResponse(VCryptResponse.getSuccess());
					}
				}
				
				// Without a request time the current time is used, so the update time always
				// changes on this path.
				if(requestTime!=null){
					userNodeLog.setUpdateTime(requestTime);
				}else{
					userNodeLog.setUpdateTime(new Date());
				}

				// Group, user, login, client version and address only change when a non-empty
				// value differs; status, client type and the registered flag are always set to the
				// values passed in.
				if(!StringUtil.isEmpty(groupId) && !groupId.equals(userNodeLog.getGroupId()))
					userNodeLog.setGroupId(groupId);
				if(!StringUtil.isEmpty(userId) && !userId.equals(userNodeLog.getUserId()))
					userNodeLog.setUserId(userId);
				if(!StringUtil.isEmpty(loginId) && !loginId.equals(userNodeLog.getLoginId()))
					userNodeLog.setLoginId(loginId);
				if(result!=userNodeLog.getAuthStatus())
					userNodeLog.setAuthStatus(result);
				if(clientType!=userNodeLog.getAuthClientType())
					userNodeLog.setAuthClientType(clientType);
				if(!StringUtil.isEmpty(clientVersion) && !clientVersion.equalsIgnoreCase(userNodeLog.getAuthClientVersion()))
					userNodeLog.setAuthClientVersion(clientVersion);
				if((!StringUtil.isEmpty(remoteIPAddr) && !remoteIPAddr.equals(userNodeLog.getRemoteIPAddr())))
					userNodeLog.setRemoteIPAddr(remoteIPAddr);
				if (isSecure != userNodeLog.getIsRegistered())
					userNodeLog.setIsRegistered(isSecure);				

				// The mapping needs the feature switch, a resolved user and a log already linked
				// to a node.
				if(useDeviceMap && vtUser!=null && userNodeLog != null && userNodeLog.getNodeId()!=null){
					String isSuccess = null;
					try {								
						isSuccess = authStatusEnum.getElement(result).getProperty("success");	
					} catch(Exception ex){
						logger.error("result " + result + " is not valid, requestId=" + requestId, ex);
					}
					String isPending = null;
					try {								
						isPending = authStatusEnum.getElement(result).getProperty("pending");	
					} catch(Exception ex){
						logger.error("result " + result + " is not valid, requestId=" + requestId, ex);
					}

					if (trackerNode == null)
						trackerNode = ruleCache.getVCryptTrackerNode(requestId);
					
					if (trackerNode == null){
						trackerNode = trackerDataAccess.getVCryptTrackerNode(userNodeLog.getNodeId());
						ruleCache.setVCryptTrackerNode(requestId, trackerNode);
					}
					
					VTUserDeviceMap userDeviceMap = ruleCache.getVTUserDeviceMap(requestId);
					// No cached mapping means this user is seen on this device for the first time:
					// a new mapping is created with its times taken from the log's create time,
					// isSecure as given and the node's fingerprint ids.
					if(userDeviceMap == null){
						userDeviceMap = new VTUserDeviceMap();
						userDeviceMap.setUserId(vtUser.getLocalUserId());
						userDeviceMap.setNodeId(userNodeLog.getNodeId());
						userDeviceMap.setCreateTime(userNodeLog.getCreateTime());
						userDeviceMap.setUpdateTime(userNodeLog.getCreateTime());
						userDeviceMap.setLastUsedTime(userNodeLog.getCreateTime());
						userDeviceMap.setIsSecure(isSecure);
						userDeviceMap.setFingerPrintId(trackerNode.getFingerPrintId());
						userDeviceMap.setDigitalFingerPrintId(trackerNode.getDigitalFingerPrintId());
						userDeviceMap.setRequestId(requestId);
						userDeviceMap = trackerDataAccess.createVTUserDeviceMap(userDeviceMap);
					} else{
						// Adjusts the mapping's success count from the old and new status; the
						// steps below may flag further changes.
						boolean updateDeviceMap = handleDeviceMapForUpdateStatus(userNodeLog, userDeviceMap, oldAuthStatus, result);

						//update the device map if a new finger print is created.				 
						secureCookie = VCryptTrackerUtil.validateCookie(secureCookie);
						// Both cookies go through the same validation as in handleTrackerRequest
						// before the cookie state checks below use them.
						digitalCookie = VCryptTrackerUtil.validateCookie(digitalCookie);

						// The mapping follows the node's current fingerprint ids, and a cookie
						// that was sent moves that cookie's state to enabled.
						Long fpId = trackerNode.getFingerPrintId();
						Long digitalFPId = trackerNode.getDigitalFingerPrintId();
						if (fpId != null && !fpId.equals(userDeviceMap.getFingerPrintId())){
							userDeviceMap.setFingerPrintId(fpId);
							updateDeviceMap = true;
						}
						
						if (digitalFPId != null && !digitalFPId.equals(userDeviceMap.getDigitalFingerPrintId())){
							userDeviceMap.setDigitalFingerPrintId(digitalFPId);
							updateDeviceMap = true;
						}
						
						if (userDeviceMap != null && userDeviceMap.getFlashCookieState() != cookie_type_enabled && digitalCookie != null){
							userDeviceMap.setFlashCookieState(cookie_type_enabled);
							updateDeviceMap = true;
						}

						if (userDeviceMap != null && userDeviceMap.getSecureCookieState() != cookie_type_enabled  && secureCookie != null){
							userDeviceMap.setSecureCookieState(cookie_type_enabled);
							updateDeviceMap = true;
						}

						if(updateDeviceMap)
							trackerDataAccess.setVTUserDeviceMap(userDeviceMap);
					}
				}								
				
				try {
					// A log whose writing was deferred by handleTrackerRequest has no id yet and
					// is inserted here; otherwise it is updated. A failure is logged and the call
					// goes on.
					if(userNodeLog.getUserNodeLogId()==null){
						if(logger.isDebugEnabled()){
							logger.debug("create this userNodeLog in database");
						}
						trackerDataAccess.createVCryptTrackerUserNodeLog(userNodeLog);						
					} else {
						if(logger.isDebugEnabled()){
							logger.debug("update this userNodeLog in database");
						}
						trackerDataAccess.setVCryptTrackerUserNodeLog(userNodeLog);
					}
				} catch (Exception e){
					logger.error("Caught exception while updating or creating userNodeLog=" + userNodeLog,e);
				}

				// The cache is refreshed before the challenge counter update, which reads the
				// session state through the cache.
				ruleCache.setVCryptTrackerUserNodeLog(
						requestId,
						userNodeLog);				

				updateChallengeCounter(requestId, clientType, result);				
			} catch (Exception ex) {
				// Errors in the main block are only logged; the caller gets whatever cookieSet
				// held when the error occurred, possibly null.
				logger.error("Caught exception: updateLog" +
						" requestId=" + requestId +					
						", remoteIPAddr=" + remoteIPAddr +
						", remoteHost=" + remoteHost +
						", groupId=" + groupId +
						", userId=" + userId +
						", loginId=" + loginId +
						", result=" + result +
						", clientType=" + clientType +
						", clientVersion=" + clientVersion +
						", fingerPrintId=" + fingerPrintId
						,ex);
			} finally {
				try {
					dataAccessMgr.endSession();
				} catch (Exception e){
					logger.error("Failed to end session",e);
				}				
			}				
			
			if (dataAccessMgr!=null)
				dataAccessMgr.checkAndCleanConnection();
			
			if(logger.isDebugEnabled()){
				logger.debug("updateLog Returning cookieSet:" +
						" requestId=" + requestId +					
						", remoteIPAddr=" + remoteIPAddr +
						", remoteHost=" + remoteHost +
						", groupId=" + groupId +
						", userId=" + userId +
						", loginId=" + loginId +
						", result=" + result +
						", clientType=" + clientType +
						", clientVersion=" + clientVersion +
						", fingerPrintId=" + fingerPrintId +
						", cookieSet=" + cookieSet);					
			}
			
			//Write location data back to caller
			if(AlvotoConfig.getBoolean("alvoto.tracker.sendLocationData",false)){
				// When location sending is enabled, the cached country, state and city names are
				// added to the response as extended data, creating a success response if none is
				// set.
				try{		
					VCountry country = ruleCache.getVCountry(requestId);
					VState state = ruleCache.getVState(requestId);
					VCity city = ruleCache.getVCity(requestId);
				
					if(country!=null || state!=null || city!=null){
						VCryptResponse response = cookieSet.getVCryptResponse();
						if(response == null){
							response = VCryptResponse.getSuccess();
							cookieSet.setVCryptResponse(response);
						}
						if(country!=null)
							response.addExtendedData("DATA_COUNTRY_NAME", country.getCountryName());
						if(city!=null)
							response.addExtendedData("DATA_CITY_NAME", city.getCityName());
						if(state!=null)
							response.addExtendedData("DATA_STATE_NAME", state.getStateName());			
					}
				}catch(AlvotoDBException e){
					logger.error("Error setting location data",e);
				}
			}
			
			return(cookieSet);
		} finally {
			// Nothing changes on an error exit or when the status is unchanged; otherwise the old
			// status count is lowered, when an old status exists, and the new one raised in both
			// monitors.
			if(failedWithError || oldAuthStatus==result){
				//no change in status
			}else{
				if(oldAuthStatus != -1){
					//Decrement the old status
					MonitorInterceptor.acquireMonitorInterceptor("AuthStatusMonitor")
						.decrementUntimedAction(String.valueOf(oldAuthStatus), requestId);
					MonitorInterceptor.acquireMonitorInterceptor("AuthStatusNoFingerprint")
						.decrementUntimedActionNoFingerprint(String.valueOf(oldAuthStatus));
				}
				//Increment the new status
				MonitorInterceptor.acquireMonitorInterceptor("AuthStatusMonitor")
					.logUntimedAction(String.valueOf(result), requestId);
				MonitorInterceptor.acquireMonitorInterceptor("AuthStatusNoFingerprint")
					.logUntimedActionNoFingerprint(String.valueOf(result));
			}
		}
	}

	/**
	 * Sets the first login time and marks the user valid on the first successful login.
	 * 
	 * @param vtUser : user to check; nothing is done if it already has a first login time.
	 * @param result : Authentication status.
	 * @param requestId
	 * @param requestTime
	 * @param loginId
	 * @return vtUser: the (possibly updated) user.
	 * @throws AlvotoDBException 
	 */
	private VTUser setValidAndFirsttime(VTUser vtUser, int result, String requestId, Date requestTime, String loginId) throws AlvotoDBException {
		if(vtUser != null && vtUser.getFirstLoginTime()==null){						
			String isSuccess = null;
			try {								
				isSuccess = authStatusEnum.getElement(result).getProperty("success");
			} catch(Exception ex){
				logger.error("result " + result + " is not valid, requestId=" + requestId, ex);
			}
			
			// The "success" property must be exactly "true" here, unlike getSuccess which ignores
			// case; the first login time falls back to the current time.
			if(isSuccess!=null && isSuccess.equals("true")){
				vtUser.setFirstLoginTime(requestTime!=null?requestTime:new Date());
				vtUser.setIsValid(true);
				
				if(logger.isDebugEnabled()){
					logger.debug("First time login for loginId=" + loginId);
				}
				
				vtUser = trackerDataAccess.setVTUser(vtUser);																	
				ruleCache.setVTUser(requestId, vtUser);						
			}						
		}
		return(vtUser);
	}
	
	/**
	 * A null sessionData returns code "1"; otherwise the session's status, client type, version
	 * and analyzePatterns flag are passed on.
	 */
	@Override
	public VCryptResponse updateAuthStatus(String requestId, OAAMSessionData sessionData){
		if(sessionData == null)
			return(new VCryptResponse("1", "Invalid sessionData"));
		
		return(updateAuthStatus(requestId, 
				sessionData.getAuthenticationStatus(), 
				sessionData.getClientType(), 
				sessionData.getClientVersion(),
				sessionData.isAnalyzePatterns()));
	}
	
	@Override
	public VCryptResponse updateAuthStatus(String requestId, int resultStatus,
			int clientType, String clientVersion) {
		Date requestTime = null;
		return(updateAuthStatus(requestId, 
				requestTime, 
				resultStatus, 
				clientType, 
				clientVersion));
	}

	@Override
	public VCryptResponse updateAuthStatus(String requestId, int resultStatus,
			int clientType, String clientVersion, boolean analyzePatterns) {
		
		Date requestTime = null;
		return(updateAuthStatus(requestId, 
				requestTime, 
				resultStatus, 
				clientType, 
				clientVersion, analyzePatterns));
	}
	
	
	/**
	 * Delegates with analyzePatterns false, so analysis runs only when
	 * useAuthStatusForPatternAnalysis is enabled.
	 */
	@Override
	public VCryptResponse updateAuthStatus(String requestId,
			Date requestTime,
			int resultStatus,
			int clientType,
			String clientVersion) {
		return updateAuthStatus(requestId, requestTime, resultStatus, clientType, clientVersion, false);
	}

	/**
	 * Changes the auth status of an existing session log. Both enum values are checked first, then
	 * the log is read from the database. The challenge counter and optional pattern analysis run
	 * before the unchanged-status check, so they act even on a repeated status. A changed status
	 * or client type is saved to the log, may mark the user's first login, adjusts the device
	 * mapping success count and moves the monitor counts.
	 */
	@Override
	public VCryptResponse updateAuthStatus(String requestId,
			Date requestTime,
			int resultStatus,
			int clientType,
			String clientVersion,
			boolean analyzePatterns) {
		
		if(logger.isDebugEnabled()){
			logger.debug("updateAuthStatus" +
					" requestId=" + requestId +					
					", requestTime =" + requestTime +
					", resultStatus=" + resultStatus +
					", clientType=" + clientType +
					", clientVersion=" + clientVersion +
					", analyzePatterns=" + analyzePatterns);
		}

		try {								
			UserDefEnumElement statusElem = UserDefEnum.getElement("auth.status.enum",resultStatus);
			if (statusElem == null){			
				logger.error("Invalid status sent to updateAuthStatus");
				return(new VCryptResponse("1", "Invalid resultStatus"));
			}
		}catch(Exception authStatusException) {
			logger.error("Invalid status sent to updateAuthStatus",authStatusException);
			return(new VCryptResponse("1", "Invalid resultStatus"));
		}
		try {
			UserDefEnumElement statusElem = UserDefEnum.getElement("auth.client.type.enum",clientType);
			if (statusElem == null){					
				logger.error("Invalid client type sent to updateAuthStatus");
				return(new VCryptResponse("1", "Invalid client type"));
			}
		}catch(Exception authStatusException) {
			logger.error("Invalid client type sent to updateAuthStatus",authStatusException);
			return(new VCryptResponse("1", "Invalid client type"));
		}
		
		if (dataAccessMgr!=null)
			dataAccessMgr.checkAndCleanConnection();

		// The request time defaults to now and becomes the log's update time below.
		if(requestTime==null) requestTime = new Date();
		
		int oldAuthStatus;
		try {		
			dataAccessMgr.beginSession();
			
			// Read through the FromDB variant so a log written on another server is found; a
			// missing log returns code "99".
			VCryptTrackerUserNodeLog userNodeLog = ruleCache.getVCryptTrackerUserNodeLogFromDB(requestId);			
			if(userNodeLog==null){
				logger.error("UpdateAuthStatus:: Error updating. UserNodeLog not found for requestId=" + requestId);
				return(new VCryptResponse("99", "Error updating. UserNodeLog not found for requestId=" + requestId));
			}
			
			updateChallengeCounter(requestId, clientType, resultStatus);

			if(analyzePatterns || useAuthStatusForPatternAnalysis.getValue())
				analyzeAuthStatus(requestId,
						requestTime,
						resultStatus,
						clientType,
						clientVersion,
						userNodeLog);
			
			oldAuthStatus = userNodeLog.getAuthStatus();
			
			// Same status and same client type means nothing to save, and success is returned
			// before any write or monitor change.
			if(oldAuthStatus==resultStatus && userNodeLog.getAuthClientType()==clientType){
				if(logger.isDebugEnabled()){
					logger.debug("updateAuthStatus()." +
							" requestId=" + requestId +							
							", resultStatus=" + resultStatus +
							", clientType=" + clientType);
				}
				return(VCryptResponse.getSuccess());
			}

			int oldStatus = userNodeLog.getAuthStatus();
			if(oldStatus!=resultStatus)
				userNodeLog.setAuthStatus(resultStatus);
			
			// -1 means keep the stored client type; a changed type also replaces the stored client
			// version.
			if (clientType != -1 && userNodeLog.getAuthClientType() != clientType)
			{
				userNodeLog.setAuthClientType(clientType);
				userNodeLog.setAuthClientVersion(clientVersion);
			}

			userNodeLog.setUpdateTime(requestTime);
			
			VTUser vtUser = ruleCache.getVTUser(requestId);
			
			try {
				// The log's create time is passed as the first-login time, so a first success is
				// dated to when the session started rather than to this update.
				vtUser = setValidAndFirsttime(vtUser, 
						resultStatus, requestId,
						userNodeLog.getCreateTime(), vtUser.getLoginId());
			}catch (Exception e) {
				logger.error("Unable to update vtUser for loginId: "+ (vtUser==null?null:vtUser.getLoginId()),e);
			}
			
			trackerDataAccess.setVCryptTrackerUserNodeLog(userNodeLog);
			ruleCache.setVCryptTrackerUserNodeLog(
					requestId,
					userNodeLog);
			
			// The mapping comes from the cache and is written back only when the success count
			// logic changed it.
			VTUserDeviceMap userDeviceMap = ruleCache.getVTUserDeviceMap(requestId);
			boolean updateDeviceMap = handleDeviceMapForUpdateStatus(userNodeLog, userDeviceMap, oldStatus, resultStatus);					
			
			if(updateDeviceMap){
				trackerDataAccess.setVTUserDeviceMap(userDeviceMap);
				ruleCache.setVTUserDeviceMap(requestId, userDeviceMap);
			}
			
		} catch (AlvotoDBException e) {
			// Only AlvotoDBException is turned into code "99" here, with the request details and
			// the exception message.
			logger.error("updateAuthStatus Error!" +
					" requestId=" + requestId +
					", requestTime =" + requestTime +
					", resultStatus" + resultStatus +
					", clientType=" + clientType +
					", clientVersion=" + clientVersion
					,e);
			return(new VCryptResponse("99", "Error updating status." +
					" requestId=" + requestId +
					", requestTime =" + requestTime +
					", resultStatus" + resultStatus +
					", clientType=" + clientType +
					", clientVersion=" + clientVersion +
					", error=" + e.getLocalizedMessage()));			
		} finally {
			if (dataAccessMgr!=null){
				try{
					dataAccessMgr.endSession();
				} catch(AlvotoDBException e){
					logger.error("updateAuthStatus Error!" +
							" requestId=" + requestId +
							", requestTime =" + requestTime +
							", resultStatus" + resultStatus +
							", clientType=" + clientType +
							", clientVersion=" + clientVersion
							,e);
				}
			}
		}
		
		if (dataAccessMgr!=null)
			dataAccessMgr.checkAndCleanConnection();
		
		if(logger.isDebugEnabled()){
			logger.debug("updateAuthStatus" +
					" requestId=" + requestId +					
					", requestTime =" + requestTime +
					", resultStatus" + resultStatus +
					", clientType=" + clientType +
					", clientVersion=" + clientVersion +
					", returning=SUCCESS");
		}

		// Runs only after the database work finished without returning early, and only when the
		// status really changed.
		if(oldAuthStatus!=resultStatus){
			//Decrement the old status
			MonitorInterceptor.acquireMonitorInterceptor("AuthStatusMonitor")
				.decrementUntimedAction(String.valueOf(oldAuthStatus), requestId);
			MonitorInterceptor.acquireMonitorInterceptor("AuthStatusNoFingerprint")
				.decrementUntimedActionNoFingerprint(String.valueOf(oldAuthStatus));

			//Increment the new status
			MonitorInterceptor.acquireMonitorInterceptor("AuthStatusMonitor")
				.logUntimedAction(String.valueOf(resultStatus), requestId);
			MonitorInterceptor.acquireMonitorInterceptor("AuthStatusNoFingerprint")
				.logUntimedActionNoFingerprint(String.valueOf(resultStatus));
		}

		
		return(VCryptResponse.getSuccess());
	}
	
	/**
	 * Keeps the per-question challenge failure counter in step with an auth result. A success from
	 * a challenge client type resets all question counters. A success from any other type resets
	 * them only when the reset window is 0 or more, some question has failures, and
	 * getLastLoginAttempt finds no earlier attempt for the user. A failure from a challenge type
	 * raises the counter of the user's current question unless it is pending and pending is
	 * ignored. Every exception is caught and logged.
	 */
	private void updateChallengeCounter(String requestId, int clientType, int resultStatus) throws AlvotoDBException {		
		
		if(!challengeFailureCounterEnabled.getValue()){
			if(logger.isDebugEnabled())
				logger.debug("updateChallengeCounter turned off thru configuration");
			return;
		}
		
		VCryptQuestion question = null;
		try{		
			VTUser vtUser = ruleCache.getVTUser(requestId);

			//Migrate the old challenge counter to the profile.
			if(migrateChallengeFailureCounter.getValue()){				
				// Migration runs on every call while enabled and acts only when the old counter is
				// above 0; the question found here is reused below so it is not looked up twice.
				VCryptCacheUtil cacheInstance = VCryptCacheUtil.getInstance();
				int count = cacheInstance.getChallengeCounter(vtUser);
				if (count > 0){
					question = VCryptAuthUtil.getVCryptAuthInstance().getSecretQuestion(vtUser.getExtUserId());
					if (question != null){
						ChallengeQuestionFailureCounter failureCounter = ruleCache.getChallengeQuestionFailureCounter(requestId);
						failureCounter.setCounter(question.getQuestionId(), onlineChallenge, count, cacheInstance.getChallengeLastFailDate(vtUser));
					}
					cacheInstance.resetChallengeCounter(vtUser);
					trackerDataAccess.setVTUser(vtUser);
				}
			}
			
			if(logger.isDebugEnabled())
				logger.debug("updateChallengeCounter " + requestId + ", clientType=" + clientType + ", resultStatus=" + resultStatus);

			// Example: with reset window 3600, a user with two question failures who then logs in
			// with a password is reset only when no earlier login attempt is found in that window;
			// a successful challenge answer always resets.
			if(successAuthList.contains(resultStatus)){
				//Now check if reset needs to be done.
				boolean resetCounter = false;
				//if it is challenge then reset it.
				if(!challengeAuthType.contains(clientType)){
				        //reset the failure count if user is successfully 
					//authenticated after the failure reset interval
				    if(challengeFailureResetIntervalSecs.getValue() >= 0 &&
				       ruleCache.getChallengeQuestionFailureCounter(requestId).getQuestionCount() > 0){
				    		// The log's create time and the window bound the search; a null result
				    		// means no earlier attempt, which allows the reset.
				    		VCryptTrackerUserNodeLog nodeLog = ruleCache.getVCryptTrackerUserNodeLog(requestId);					
				    		VCryptTrackerUserNodeLog lastNodeLog = trackerDataAccess.getLastLoginAttempt(requestId, nodeLog.getUserId(), nodeLog.getCreateTime(), challengeFailureResetIntervalSecs.getValue());
				    		if(lastNodeLog == null){
							if(logger.isDebugEnabled()){
								logger.debug("updateChallengeCounter " + requestId + ", sicne seconds=" + challengeFailureResetIntervalSecs.getValue() + ", last login=" + lastNodeLog + ", resetting challenge counter");
							}						
							resetCounter = true;						
						}				    		
				    	}
				}else{
					// This is always true inside the success branch, so any successful challenge
					// resets the counter.
					resetCounter = successAuthList.contains(resultStatus);				
				}
				
				if(resetCounter){
					// The cached user is dropped before the counters are reset, so the next read
					// of the user reloads it.
					ruleCache.clearVTUser(requestId);					
					if(logger.isDebugEnabled()){
						logger.debug("updateChallengeCounter " + requestId + " successful challenge. success count will be reset");
					}
					ruleCache.getChallengeQuestionFailureCounter(requestId).resetAll();
				}
				return;
			}			
	
			if(challengeAuthType.contains(clientType)){
				// With ignorePendingStatus on, a pending result is neither a success nor a counted
				// failure.
				if(challengeFailureCounterIgnorePendingStatus.getValue() && resultStatus == pendingStatus){
					if(logger.isDebugEnabled()){
						logger.debug("updateChallengeCounter " + requestId + " pending status and not incrementing the counter.");
					}					
					return;
				}
				
				// Without an active secret question there is nothing to count, which is only
				// logged.
				if (question == null)
					question = VCryptAuthUtil.getVCryptAuthInstance().getSecretQuestion(vtUser.getExtUserId());
				if (question == null){
					logger.error("updateChallengeCounter no question " + requestId + ", clientType=" + clientType + ",resultStatus=" + resultStatus);
					return;
				}
				if(logger.isDebugEnabled()){
					logger.debug("updateChallengeCounter incrementing" + requestId + 
							", clientType=" + clientType + 
							",resultStatus=" + resultStatus +
							"question=" + question);
				}
				
				ruleCache.getChallengeQuestionFailureCounter(requestId).incrementCounter(question.getQuestionId(),onlineChallenge);
				return;
			}
			if(logger.isDebugEnabled()){
				logger.debug("updateChallengeCounter Not challenge" + requestId + ", clientType=" + clientType + ", resultStatus=" + resultStatus);
			}			
		}catch(Exception e){
			logger.error("updateChallengeCounter " + requestId + ", clientType=" + clientType + ", resultStatus=" + resultStatus,e);
		}		
	}
	
	
	/**
	 * Delegates with no request time and no pattern analysis.
	 */
	@Override
	public VCryptResponse updateTransactionStatus(String requestId, 
			long transactionId, int status) {
		Date requestTime = null;
		boolean analyzePatterns = false;
		
		return(updateTransactionStatus(requestId, 
				requestTime, 
				transactionId, 
				status, 
				analyzePatterns));
	}

	@Override
	public VCryptResponse updateTransactionStatus(String requestId, 
			long transactionId, int status, boolean analyzePatterns) {
		Date requestTime = null;
		return(updateTransactionStatus(requestId, 
				requestTime, 
				transactionId, 
				status, 
				analyzePatterns));
	}
	
	@Override
	public VCryptResponse updateTransactionStatus(String requestId,
			Date requestTime,
			long transactionId, 
			int status) {
		return updateTransactionStatus(requestId, requestTime, transactionId, status, false);
	}
	/**
	 * Updates status only, without a context map, and looks the transaction up by its internal log
	 * id.
	 */
	public VCryptResponse updateTransactionStatus(String requestId,
												Date requestTime,
												long transactionId, 
												int status, 
												boolean analyzePattern) {
		Map contextMap = null;
		return (updateTransaction(requestId, requestTime, 
				new Long(transactionId), new Integer(status), contextMap, analyzePattern));
	}	
	
	@Override
	public VCryptResponse updateTransactionStatus(String requestId,
			long transactionId, int status, Map[] contextMap){
		Date requestTime = null;
		return (updateTransactionStatus(requestId, requestTime, transactionId, status, contextMap));
	}

	@Override
	public VCryptResponse updateTransactionStatus(String requestId,
												Date requestTime,
												long transactionId, 
												int status,
												Map[] contextMap) {
		return (updateTransactionStatus(requestId, requestTime, transactionId, status, contextMap, false));
	}	
	
	@Override
	public VCryptResponse updateTransactionStatus(String requestId,
			Date requestTime,
			long transactionId, 
			int status, 
			Map[] contextMap,
			boolean analyzePatterns){
		// Only the first map of the array is used; a null or empty array updates the status alone.
		Map dataMap = (contextMap!=null && contextMap.length>0) ? contextMap[0] : null;
		return (updateTransaction(requestId, 
				requestTime, 
				new Long(transactionId), new Integer(status), dataMap, analyzePatterns));
	}
	
	/**
	 * Returns true whenever a device mapping exists for the request, even when the flag already
	 * had the requested value; only a real change is written and re-cached. Returns false when
	 * there is no mapping or an error occurs.
	 */
	@Override
	public boolean markDeviceSafe(String requestId, boolean isSafe) {
		if(logger.isDebugEnabled()){
			logger.debug("markDeviceSafe()." +
					" requestId=" + requestId +					
					", isSafe=" + isSafe);
		}
		try{
			VTUserDeviceMap userDeviceMap = ruleCache.getVTUserDeviceMap(requestId);
			if(userDeviceMap!=null){
				if(userDeviceMap.getIsSecure() != isSafe){
					userDeviceMap.setIsSecure(isSafe);
					userDeviceMap = trackerDataAccess.setVTUserDeviceMap(userDeviceMap);
					ruleCache.setVTUserDeviceMap(requestId, userDeviceMap);
				}
				return(true);
			}else
				logger.warn("markDeviceSafe called without calling updateAuthStatus. requestId=" + requestId + ", isSafe=" + isSafe);
		} catch(Throwable t){
			logger.error("Error setting UserDeviceMap safe/unsafe." +
					" requestId=" + requestId +					
					", isSafe=" + isSafe);
		}
		
		return(false);
	}
	
	/**
	 * Creates each transaction separately, so one failure does not stop the others; a throwable
	 * becomes a code "51" entry at its index. Empty input yields a one-element array with code
	 * "1".
	 */
	@Override
	public VCryptResponse[] createTransactions(TransactionCreateRequestData[] transactionCreateRequestData){
		if(transactionCreateRequestData==null || transactionCreateRequestData.length==0){
			logger.error("createTransactions, null or empty input data.");
			return(new VCryptResponse[] {new VCryptResponse("1", "input data is empty")});  
		}
		
		VCryptResponse[] responses = new VCryptResponse[transactionCreateRequestData.length];
		for(int i=0;i<responses.length;i++){
			try{
				responses[i] = createTransaction(transactionCreateRequestData[i]);
			}catch(Throwable t){
				responses[i] = new VCryptResponse("51", t.getMessage());
				logger.error("createTransactions Failed to create transaction=" + transactionCreateRequestData[i], t);
			}
		}
		
		return(responses);
	}
	
	/**
	 * A null request returns code "10"; when the request does not say whether to analyze patterns,
	 * the configuration default (false) decides.
	 */
	@Override
	public VCryptResponse createTransaction(TransactionCreateRequestData transactionCreateRequestData){
		if(transactionCreateRequestData==null){
			return(new VCryptResponse("10", "Missing required parameters."));
		}
		
		Boolean shouldAnalyzePatterns = transactionCreateRequestData.shouldAnalyzePatterns();
		if(shouldAnalyzePatterns==null)
			shouldAnalyzePatterns = AlvotoConfig.getBoolean("oracle.oaam.transactions.analyzepatterns", false);
				
		return(createTransaction(transactionCreateRequestData.getRequestId(),
								transactionCreateRequestData.getRequestTime(),
								transactionCreateRequestData.getExternalTransactionId(),
								transactionCreateRequestData.getTransactionKey(), 
								transactionCreateRequestData.getStatus(), 
								transactionCreateRequestData.getContextMap(),
								shouldAnalyzePatterns.booleanValue()));
	}
	
	/**
	 * Returns null when the requestId is valid, otherwise code "10" for an empty id, "1" when no
	 * session log exists and "99" on a database error.
	 */
	VCryptResponse validateRequestId(String requestId){
		if(StringUtil.isEmpty(requestId))
			return(new VCryptResponse("10", "Missing required requestId"));
	
		try{
			if(RuleCache.getInstance().getVCryptTrackerUserNodeLog(requestId) == null){
				return(new VCryptResponse("1", "Invalid requestId: " + requestId));
			}
		} catch(AlvotoDBException ex){
			logger.error(ex);
			return(new VCryptResponse("99", ex.getLocalizedMessage()));
		}
		
		//OK - valid requestId
		return(null);
	}
	
	/**
	 * Checks run in this order: non-empty context map, valid requestId, then a transaction key
	 * taken from the map when none was given. The entity factory then creates the transaction log,
	 * optional analysis is queued, and the response carries the new log id. Any failure rolls the
	 * transaction back and returns code "99".
	 */
	private VCryptResponse createTransaction(String requestId, 
			Date requestTime,
			String externalTransactionId,
			String transactionKey, 
			Integer status, 
			Map contextMap,
			boolean analyzePatterns){
		String lLogMsg = "createTransaction: requestId ["+ requestId +" ]" +
					" requestTime ["+ requestTime + "]" +
					" externalTransactionId ["+ externalTransactionId +"]" +
					" transactionKey ["+ transactionKey +"]" +
					" status ["+ status +"]" +
					" contextMap ["+ (contextMap == null ? null : ("Size:" + contextMap.size())) +"]" 
					;
		if(logger.isInfoEnabled()){
			logger.info(lLogMsg);
		}

		// An empty context map returns code "1" before the requestId is even checked.
		if (contextMap == null || contextMap.size() == 0) {
			logger.error("createTransaction Empty context list. No transaction log added " + requestId);
			return (new VCryptResponse("1", "Empty context data."));
		}

		VCryptResponse testResponse = validateRequestId(requestId);
		if(testResponse!=null) return(testResponse);

		// Without an explicit key the transaction definition key is read from the context map; if
		// that also fails the same "Empty context data." code "1" is returned.
		if (StringUtil.isEmpty(transactionKey)) {
			transactionKey = VCryptTrackerUtil.getTransactionDefKey(contextMap);
		}
		
		if (StringUtil.isEmpty(transactionKey)) {
			logger.error("createTransaction Transaction Key Required. " +
					"Make sure to add transactionType key with send transactionKey." + requestId);
			return (new VCryptResponse("1", "Empty context data."));
		}
		if(logger.isDebugEnabled()){
			logger.debug(lLogMsg);
		}
		dataAccessMgr.checkAndCleanConnection();
		try {
			try {
				dataAccessMgr.beginSession();

				TrackerEntityFactory entityFactory = TrackerEntityFactory
						.getInstance();
				TransactionLogData logData = entityFactory
						.createTransactionLog(trackerDataAccess,
								requestId, transactionKey,
								externalTransactionId,
								contextMap, requestTime, status);
				// A null log means the factory could not match the data to a transaction
				// definition.
				if (logData == null){
					return (new VCryptResponse("1", "Unable to create Transaction Data. Check Transaction Definition"));
				}
				
				// The context map is passed as a one-element array because the analysis request
				// takes an array.
				if(analyzePatterns){
					analyzeTransactionStatus(requestId, 
							requestTime, 
							logData.getVTransactionLog().getLogId(), 
							status, 
							new Map[] {contextMap}, "transaction", logData.getVTransactionLog());
				}
				// The response carries the new log id, which later update calls use to find the
				// transaction.
				VCryptResponse vcryptResponse = VCryptResponse.getSuccess();
				vcryptResponse.setTransactionResponse(new TransactionResponse(logData.getVTransactionLog().getLogId()));
				
				// Set up transaction status for the no fingerprint interceptor
				MonitorInterceptor.acquireMonitorInterceptor("TransactionStatusNoFingerprint")
					.logUntimedActionNoFingerprint(String.valueOf(status));

				if (logger.isDebugEnabled()) {
					logger.debug(lLogMsg
						+ " Returning Response [" + vcryptResponse + "]");
				}
				return vcryptResponse;
			} catch (TransactionFactoryException tfe) {
				logger.error("createTransaction " + requestId
						+ ", transactionKey=" + transactionKey + ", status=" + status,
						tfe);
				try {
					// The rollback discards the partly written transaction; a failure of the
					// rollback itself is only logged.
					dataAccessMgr.rollbackAndCreateNewTransaction();
				} catch (AlvotoDBException bde) {
					logger.error("createTransaction Error while doing database rollback " + requestId);
				}
				return (new VCryptResponse(requestId,
						"99",
						tfe.getMessage()));
			} catch (Exception e) {
				logger.error("createTransaction " + requestId
						+ ", transactionKey=" + transactionKey
						+ ", status=" + status, e);
				try {
					dataAccessMgr.rollbackAndCreateNewTransaction();
				} catch (AlvotoDBException bde) {
					logger.error("createTransaction Error while doing database rollback " + requestId);
				}
				return (new VCryptResponse(requestId,
						"99", e
								.getMessage()));
			}
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (AlvotoDBException e) {
				logger.error("createTransaction, Ending DB session "
						+ requestId, e);
			}
			dataAccessMgr.checkAndCleanConnection();
		}
	}

	/**
	 * Same per-item handling as createTransactions: each update is separate and a throwable
	 * becomes a code "51" entry at its index.
	 */
	@Override
	public VCryptResponse[] updateTransactions(TransactionUpdateRequestData[] transactionUpdateRequestData){
		if(transactionUpdateRequestData==null || transactionUpdateRequestData.length==0){
			logger.error("updateTransactions, no inputs.");
			return(new VCryptResponse[] {new VCryptResponse("1", "input data is empty")});
		}
		
		VCryptResponse[] responses = new VCryptResponse[transactionUpdateRequestData.length];
		for(int i=0;i<responses.length;i++){
			try{
				responses[i] = updateTransaction(transactionUpdateRequestData[i]);
			}catch(Throwable t){
				responses[i] = new VCryptResponse("51", t.getMessage());
				logger.error("updateTransactions unable to update transaction=" + transactionUpdateRequestData[i],t);
			}			
		}
		
		return(responses);
	}

	@Override
	public VCryptResponse updateTransaction(TransactionUpdateRequestData transactionUpdateRequestData){
		if(transactionUpdateRequestData==null){
			return(new VCryptResponse("10", "Missing required parameters."));
		}
		

		Boolean shouldAnalyzePatterns = transactionUpdateRequestData.shouldAnalyzePatterns();
		if(shouldAnalyzePatterns==null)
			shouldAnalyzePatterns = AlvotoConfig.getBoolean("oracle.oaam.transactions.analyzepatterns", false);
	
		// With no external id the transaction is found by its internal id; otherwise by the
		// external id.
		if(StringUtil.isEmpty(transactionUpdateRequestData.getExternalTransactionId())){
			return(updateTransaction(transactionUpdateRequestData.getRequestId(),
					transactionUpdateRequestData.getRequestTime(),
					transactionUpdateRequestData.getTransactionId(), 
					transactionUpdateRequestData.getStatus(), 
					transactionUpdateRequestData.getContextMap(),
					shouldAnalyzePatterns.booleanValue()));
		}

		return(updateTransactionByExternalId(transactionUpdateRequestData.getRequestId(),
				transactionUpdateRequestData.getRequestTime(),
				transactionUpdateRequestData.getExternalTransactionId(), 
				transactionUpdateRequestData.getStatus(), 
				transactionUpdateRequestData.getContextMap(),
				shouldAnalyzePatterns));
	}
	
	/**
	 * Finds the transaction log in the rule cache by internal id; any error, including one from
	 * the update, becomes code "99".
	 */
	private VCryptResponse updateTransaction(String requestId, Date requestTime,
												Long transactionId,	Integer status,
												Map contextMap, boolean analyzePatterns) {
		try {
			TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(requestId, transactionId);
			return(updateTransaction(requestId, requestTime, logData, status, contextMap, analyzePatterns));
		} catch (Throwable e) {
			logger.error("updateTransaction " + requestId + ", transactionId"
					+ transactionId, e);
			return (new VCryptResponse(requestId,
					"99", e.getMessage()));
		}
	}
	
	/**
	 * Same as the internal-id form, but the log is found by the caller's external transaction id.
	 */
	private VCryptResponse updateTransactionByExternalId(String requestId, Date requestTime,
			String externalTransactionId,	Integer status, Map contextMap, boolean analyzePatterns) {
		try {
			TransactionLogData logData = RuleCache.getInstance().getTransactionLogDataByExtId(requestId, externalTransactionId);
			return(updateTransaction(requestId, requestTime, logData, status, contextMap, analyzePatterns));
		} catch (Throwable e) {
			logger.error("updateTransaction " + requestId + ", externalTransactionId"
					+ externalTransactionId, e);
			return (new VCryptResponse(requestId,
					"99", e.getMessage()));
		}		
	}
	
	/**
	 * Applies a new status, and optional context data, to a transaction log found earlier. A null
	 * log returns code "1" and an invalid requestId returns the validateRequestId result. The
	 * status is saved before analysis is queued, and the monitor moves its count only when the
	 * status changed. Errors roll back and return code "99" for factory errors or an
	 * unexpected-error response otherwise.
	 */
	private VCryptResponse updateTransaction(String requestId, Date requestTime,
			TransactionLogData logData,	Integer status,
			Map contextMap, boolean analyzePatterns) { 

		if (logger.isDebugEnabled()) {
			logger.debug("updateTransaction requestId=" + requestId
					+ ", requestTime=" + requestTime + ", logData=" + logData
					+ ", status=" + status + ", analyzePatterns=" + analyzePatterns);
		}
		
		dataAccessMgr.checkAndCleanConnection();

		try {
			try {
				dataAccessMgr.beginSession();

				if (logData == null) {
					logger.error("updateTransaction No Transaction for requestId="
									+ requestId + ", logData=" + logData);
					return (new VCryptResponse(
							"1",
							"No Transaction for requestId=" + requestId
									+ ", logData=" + logData));
				}

				VCryptResponse testResponse = validateRequestId(requestId);
				if(testResponse!=null) return(testResponse);
				
				// A non-empty context map is merged into the transaction through the entity
				// factory; otherwise only the status and time change.
				if (contextMap != null && !contextMap.isEmpty()) {
					TrackerEntityFactory entityFactory = TrackerEntityFactory.getInstance();
					logData = entityFactory.updateTransactionLog(
							trackerDataAccess, requestId, logData, contextMap, requestTime, status);
				}

				// The old status is kept before it is overwritten so the monitor can lower its
				// count below.
				VTransactionLog transactionLog = logData.getVTransactionLog();
				int oldStatus = transactionLog.getStatus();
				transactionLog.setStatus(status);
				if(requestTime!=null) transactionLog.setUpdateTime(requestTime);
				
				trackerDataAccess.setVTransactionLog(transactionLog);
				// Analysis gets no context map here because the context data, if any, was already
				// merged into the log.
				if(analyzePatterns){
					analyzeTransactionStatus(requestId, requestTime, 
							transactionLog.getLogId(), status, null, "transaction", transactionLog);
				}
				if (logger.isDebugEnabled()) {
					logger.debug("updateTransaction successful " + requestId + ", logData=" + logData + ", status=" + status + ", requestTime=" + requestTime);
				}
				
				// Update the monitor interceptor only if status did actually update (no point
				// to increment and decrement the same value!), and status didn't become null
				if (status != null && oldStatus != status.intValue())
				{
					MonitorInterceptor.acquireMonitorInterceptor("TransactionStatusNoFingerprint")
						.decrementUntimedActionNoFingerprint(String.valueOf(oldStatus));
					MonitorInterceptor.acquireMonitorInterceptor("TransactionStatusNoFingerprint")
						.logUntimedActionNoFingerprint(String.valueOf(status));
				}
				
				VCryptResponse vcryptResponse = VCryptResponse.getSuccess();
				vcryptResponse.setTransactionResponse(new TransactionResponse(logData.getVTransactionLog().getLogId()));
				return vcryptResponse;				
			} catch (TransactionFactoryException tfe) {
				logger.error("updateTransaction " + requestId + ", logData="
						+ logData + ", status=" + status, tfe);
				try {
					dataAccessMgr.rollbackAndCreateNewTransaction();
				} catch (AlvotoDBException bde) {
					logger.error("updateTransaction Error while doing database rollback " + requestId);
				}
				return (new VCryptResponse(requestId,
					"99", tfe.getMessage()));
			} catch (Throwable e) {
				logger.error("updateTransaction requestId=" + requestId
						+ ", logData=" + logData + ", status=" + status, e);
				try {
					dataAccessMgr.rollbackAndCreateNewTransaction();
				} catch (AlvotoDBException bde) {
					logger.error("updateTransaction Error while doing database rollback " + requestId);
				}
				return(VCryptResponse.getUnexpectedErrorResponse());				
			}
		} finally {
			try{
				dataAccessMgr.endSession();
			}catch(Throwable t){
				logger.error("updateTransactionStatus closing session " + requestId,t);
			}
			dataAccessMgr.checkAndCleanConnection();
		}
	}
	
	@Override
	public VCryptResponse handleTransactionLog(String requestId, Map[] contextMap) {
		Date requestTime = null;
		return handleTransactionLog(requestId, requestTime, contextMap);
	}

	@Override
	public VCryptResponse handleTransactionLog(String requestId,
			Date requestTime, Map[] contextMap) {
		Integer status = null;
		return handleTransactionLog(requestId, requestTime, status, contextMap);
	}

	/**
	 * Creates one transaction per context map, each with its own key taken from the map, no
	 * external id and no analysis. Maps are processed from last to first and the response returned
	 * is the one for the first map; with three maps they run in order 2, 1, 0 and the result of
	 * map 0 is returned.
	 */
	@Override
	public VCryptResponse handleTransactionLog(String requestId,
			Date requestTime, Integer status, Map[] contextMap) {
		String externalId = null;
		if (contextMap == null || contextMap.length == 0) {
			logger.error("handleTransactionLog Empty context list. No transaction log added "
							+ requestId);
			return (new VCryptResponse("1", "Empty context data."));
		}

		VCryptResponse vcryptResponse = null;
		for (int i = contextMap.length; i > 0; i--) {
			Map contextData = contextMap[i - 1];

			String trxKey = VCryptTrackerUtil.getTransactionDefKey(contextData);

			vcryptResponse = createTransaction(requestId, requestTime,
					externalId, trxKey, status, contextData, false);
			
			if (logger.isDebugEnabled()) {
				logger.debug("handleTransactionLog " + requestId
						+ ", trxKey=" + trxKey + ", response="
						+ vcryptResponse);
			}
		}
		return vcryptResponse;
	}
	
	/**
	 * Finds the stored node for the given cookies. With both cookies it queries by the pair and
	 * stops at the first node whose digital cookie matches; if none matches, the last node in the
	 * list is kept. With one cookie it looks up by that cookie alone. When nothing is found it
	 * returns a new node with no id, which the caller then inserts.
	 */
	private static VCryptTrackerNode getTrackerNode(String digitalCookie, String secureCookie) throws AlvotoDBException {
		boolean hasDC = !StringUtil.isEmpty(digitalCookie);
		boolean hasSC = !StringUtil.isEmpty(secureCookie);
		VCryptTrackerNode trackerNode = null;
		if(hasDC && hasSC){
			List list = trackerDataAccess.getVCryptTrackerNodeByCookies(secureCookie, digitalCookie);
			if(list!=null && !list.isEmpty()){
				for(int i=0;i<list.size();i++){
					trackerNode = (VCryptTrackerNode)list.get(i);
					if(trackerNode.getDigitalSigCookie() != null && trackerNode.getDigitalSigCookie().equals(digitalCookie)){
						break;
					}
				}
			}			
		} else if(hasDC){
			trackerNode = trackerDataAccess.getVCryptTrackerNodeByDigitalSigCookie(digitalCookie);
		} else if(hasSC){
			trackerNode = trackerDataAccess.getVCryptTrackerNodeBySecureCookie(secureCookie);
		}
				
		if(trackerNode==null){
			if(logger.isDebugEnabled()){
				logger.debug("Creating new node sc=" + secureCookie + ", dc=" + digitalCookie);
			}
			trackerNode = new VCryptTrackerNode();
		}
		
		return(trackerNode);
	}
	
	/**
	 * Adjusts a device mapping's success count when a session's auth status changes and returns
	 * whether the mapping needs saving. A null mapping or log is logged with a stack trace and
	 * gives false. Statuses below 0, such as the -1 for an unknown earlier status, are never
	 * treated as success.
	 */
	public static boolean handleDeviceMapForUpdateStatus(VCryptTrackerUserNodeLog userNodeLog, 
			VTUserDeviceMap userDeviceMap, int oldStatus, int newStatus) throws AlvotoDBException{
		if (userDeviceMap == null || userNodeLog == null){
			logger.error("userDeviceMap or userNodeLog is null. userDeviceMap=" + userDeviceMap + ", userNodeLog=" + userNodeLog,
					(new Throwable()).fillInStackTrace());
			return(false);
		}

		// A mapping with no last-used time takes its update time, so it always has a value.
		if(userDeviceMap.getLastUsedTime() == null){
			userDeviceMap.setLastUsedTime(userDeviceMap.getUpdateTime());			
		}

		String isOldSuccessStr = null;
		try {								
			if(oldStatus >= 0)
				isOldSuccessStr = authStatusEnum.getElement(oldStatus).getProperty("success");	
		} catch(Exception ex){
			logger.debug("result " + oldStatus + " is not valid.");
		}
		
		String isNewSuccessStr = null;
		try {								
			if(newStatus>=0)
			isNewSuccessStr = authStatusEnum.getElement(newStatus).getProperty("success");	
		} catch(Exception ex){
			logger.debug("result " + newStatus + " is not valid.");
		}
		
		boolean isOldSuccess = true;
		if(isOldSuccessStr == null || !isOldSuccessStr.equalsIgnoreCase("true")) 
			isOldSuccess = false;

		boolean isNewSuccess = true;
		if(isNewSuccessStr == null || !isNewSuccessStr.equalsIgnoreCase("true")) 
			isNewSuccess = false;
		
		boolean updateDeviceMap = false;
		// Only a mapping with no recorded success is changed. Example: count 0 and a new success
		// status make the count 1, set the times from the log's create time and record this
		// requestId. The other branch applies only when the old status was a success for the same
		// requestId the mapping last recorded, and it never leaves the count below 0.
		if(userDeviceMap.getSuccessCount() < 1){ //this is the 1st time
			if(isNewSuccess){
				userDeviceMap.setSuccessCount(userDeviceMap.getSuccessCount()+1);
				userDeviceMap.setUpdateTime(userNodeLog.getCreateTime());
				userDeviceMap.setLastUsedTime(userNodeLog.getCreateTime());
				userDeviceMap.setRequestId(userNodeLog.getRequestId());
				updateDeviceMap = true;
			} else if(isOldSuccess && userNodeLog.getRequestId().equals(userDeviceMap.getRequestId())) {
				userDeviceMap.setSuccessCount(userDeviceMap.getSuccessCount()-1);
				if(userDeviceMap.getSuccessCount() < 0)
					userDeviceMap.setSuccessCount(0);
				userDeviceMap.setUpdateTime(userNodeLog.getCreateTime());
				updateDeviceMap = true;
			}
		}
		return updateDeviceMap;
	}

	/**
	 * Returns the mapping's secure flag for the request, false with code "1" when there is no
	 * mapping, and false with code "99" on error.
	 */
	@Override
	public VCryptBooleanResponse IsDeviceMarkedSafe(String requestId) {
		try {
			VTUserDeviceMap deviceMap = RuleCache.getInstance().getVTUserDeviceMap(requestId);

			if (deviceMap == null)
				return new VCryptBooleanResponse(false, new VCryptResponse(requestId, "1", "No Deice"));
			else
				return new VCryptBooleanResponse(deviceMap.getIsSecure(), new VCryptResponse(requestId));
		} catch (Exception e) {
			logger.error("IsDeviceMarkedSafe:" + requestId, e);
			VCryptResponse vcryptResponse = new VCryptResponse(requestId, "99", "Error while processing." + e.getMessage());
			return new VCryptBooleanResponse(false, vcryptResponse);
		}
	}

	/**
	 * Sets every device mapping marked secure for the request's user to not secure. No user gives
	 * code "1"; errors give code "99".
	 */
	@Override
	public VCryptResponse clearSafeDeviceList(String requestId) {
		try {
			dataAccessMgr.beginSession();

			VTUser user = RuleCache.getInstance().getVTUser(requestId);
			if (user == null)
				return new VCryptResponse(requestId, "1", "No User");

			// Boolean.TRUE limits the query to devices currently marked secure.
			List userDevices = trackerDataAccess.getVTUserDeviceMapForUser(user.getLocalUserId(), Boolean.TRUE);
			if (userDevices != null && !userDevices.isEmpty()){
				Iterator udmIterator = userDevices.iterator();
				while(udmIterator.hasNext()){
					VTUserDeviceMap deviceMap = (VTUserDeviceMap) udmIterator.next();
					deviceMap.setIsSecure(false);
					trackerDataAccess.setVTUserDeviceMap(deviceMap);
				}
				if(logger.isDebugEnabled())
					logger.debug("clearSafeDeviceList " + requestId + ", cleared " + userDevices.size() + " safe devices");
				// As in setUserDevices: the session's cached device map is dropped so IsDeviceMarkedSafe reads the cleared flag.
				RuleCache.getInstance().clearVTUserDeviceMap(requestId);
			}

			return new VCryptResponse(requestId);
		} catch (Exception e) {
			logger.error("IsDeviceMarkedSafe:" + requestId, e);
			return new VCryptResponse(requestId, "99", "Error while processing." + e.getMessage());
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (AlvotoDBException e){
				logger.error("Error committing " + requestId, e);
			}			
		}
	}

	/**
	 * Checks a finished auth or transaction and queues it for pattern learning. The requestId and
	 * type must be present, and the status must be a success of the matching enum, or code "99" is
	 * returned. With auto-learning off the queue is stopped and a plain response returned. For
	 * "auth" the session log is read, marked as being processed and saved, then analyzed on this
	 * thread or on the queue. For other types the transaction log must exist before its request is
	 * queued.
	 */
	@Override
	public VCryptResponse processPatternAnalysis(
			String requestId,
			long transactionId,
			int status,
			String transactionType) {
		
		String funcName = "processPatternAnalysis(String, long, int, String)";
		Date beginTime = new Date();
		VCryptResponse response = new VCryptResponse(requestId);
		if (logger.isDebugEnabled()){
			logger.debug("VCryptImpl:processPatternAnalysis(Entering):" + requestId + ": transactionId: " + transactionId + ": status: " + status + ": transactionType:" +transactionType + ": beginTime:" + beginTime.getTime());
		}
		
		if (StringUtil.isEmpty(requestId)){
			response = new VCryptResponse("99", "Invalid request Id");
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": Exiting, request Id is empty or null. returning = " + response);
			}
			return response;
		}
		
		if (StringUtil.isEmpty(transactionType)){
			response = new VCryptResponse("99", "Invalid transaction type");
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": Exiting, transaction type is empty or null. returning = " + response);
			}
			return response;
		}
		
		// "auth" compares against the auth status enum; any other type uses the transaction status
		// enum.
		if("auth".equalsIgnoreCase(transactionType)){
			if (!getSuccess(status, requestId)){
				response = new VCryptResponse("99", "Status not success");
				if (logger.isDebugEnabled()){
					logger.debug(funcName + ": Exiting, status id is not success. returning = " + response);
				}
				return response;
			}
		}else{
			if (!getSuccessForTransaction(status, requestId)){
				response = new VCryptResponse("99", "Status not success");
				if (logger.isDebugEnabled()){
					logger.debug(funcName + ": Exiting, status id is not success. returning = " + response);
				}
				return response;
			}
		}

		
		// Turning auto-learning off also stops any running queue on the next call that reaches
		// this point.
		if (!autoLearningEnabled.getValue()){
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": Exiting, autolearning not enabled. returning = " + response);
			}
			killThreadPools();
			return response;
		}

		try {
			if (getSuccess(status, requestId)){
				if (logger.isDebugEnabled()) {
					logger.debug("analyzeTransactionStatus: success is true, analyzing the transaction : " +
											requestId + ", requestTime =" + beginTime +
											", transactionId =" + transactionId +
											", transactionType =" + transactionType);
				}			
				if("auth".equalsIgnoreCase(transactionType)){
				  VCryptTrackerUserNodeLog userNodeLog = null;
				  try{
				    userNodeLog = ruleCache.getVCryptTrackerUserNodeLogFromDB(requestId);
				  }catch (Exception e) {
				  	return(new VCryptResponse("99", "Error updating. UserNodeLog not found for requestId=" + requestId));
				  }
				  
				  if(userNodeLog==null){
				  	return(new VCryptResponse("99", "Error updating. UserNodeLog not found for requestId=" + requestId));
				  }
				  
				  
				  // The analysis time becomes the session's creation time instead of the time this
				  // call began.
				  beginTime = userNodeLog.getCreateTime();
				  // The check and change of the post-process status happen under the log's
				  // monitor, so only one caller moves a log from not processed to being processed;
				  // later callers return without queuing it again.
				  synchronized(userNodeLog){
					  if (userNodeLog.getPostProcessStatus() != VCryptPatternConstants.LOG_NOT_PROCESSED){
						  if (logger.isDebugEnabled()){
							  logger.debug("analyzeAuthStatus: Exiting, log already processed.");
						  }
						  return response;
					  }
					  // The new status is saved and cached before the request is queued; a failure
					  // while saving is logged as fatal but does not stop the analysis.
					  userNodeLog.setPostProcessStatus(VCryptPatternConstants.LOG_BEING_PROCESSED);
					  
					  try {
						  dataAccessMgr.beginSession();
						  userNodeLog = trackerDataAccess.setVCryptTrackerUserNodeLog(userNodeLog);
						  ruleCache.setVCryptTrackerUserNodeLog(requestId, userNodeLog);
					  } catch (AlvotoDBException e) {
						  logger.fatal(funcName + " : DB Exception in getting updating Auth Log, Request Id = " + requestId + ", Exception = " + e.getLocalizedMessage(), e);
					  } catch (Exception e){
						  logger.fatal(funcName + " : Exception in getting updating Auth Log, Request Id = " + requestId + ", Exception = " + e.getLocalizedMessage(), e);
					  } finally {
						  try {
							  dataAccessMgr.endSession();
						  } catch (Exception e){
							  logger.error(funcName + "Exception ending session", e);
						  }
					  }
				  }

				
				  // The synchronous path runs the same request as the queue would; its failure is
				  // only logged.
				  if(useSynchronousExecutionForPatternAnalysis.getValue()){
					  VCryptAuthPatternAnalysisRequest req = new VCryptAuthPatternAnalysisRequest(requestId, beginTime, status, 0, null, 0);
					  try {
						  req.exec(requestId, null);
					  } catch (Exception e){
						  logger.error("Error processing Autolearning request + " +requestId);
					  }
				  } else {
					  addRequestToPMTQ(new VCryptAuthPatternAnalysisRequest(requestId, beginTime, status, 0, null, 0));
				  }
				}else{
					// Only a positive transactionId is looked up; any other value leaves tranLog
					// null and returns code "99".
					VTransactionLog tranLog = null;
					try{
						dataAccessMgr.beginSession();
						if(transactionId>0)
							tranLog = trackerDataAccess.getVTransactionLog(new Long(transactionId));
			    		dataAccessMgr.endSession();
			    	} catch(Exception e){
			    		return(new VCryptResponse("99", "Error updating. TransactionLog not found for requestId=" + requestId));
			    	}
			    	
			    	if(tranLog==null){
			    		return(new VCryptResponse("99", "Error updating. TransactionLog not found for requestId=" + requestId));
			    	}

			    	addRequestToPMTQ(new VCryptTransactionPatternAnalysisRequest(requestId, beginTime, transactionId, null, status, 0));				
				}
			}
			return response;
		} catch (Exception ex) {
			response = new VCryptResponse(requestId,
					"99", "Error while processing."
							+ ex.getLocalizedMessage());
		} finally {
			if (logger.isDebugEnabled()){
				  logger.debug("VCryptTrackerFilterImpl:processPatternAnalysis(Exiting):" + requestId + ":" + (new Date().getTime()-beginTime.getTime()));
			}
		}
		
		return response;
	}

	
	/**
	 * Queues auth pattern analysis for a successful status. Auto-learning off stops the queue and
	 * returns; a status that is not success returns without queuing. The log is marked as being
	 * processed under its monitor, so a log already past the not-processed state is never queued
	 * twice.
	 */
	private void analyzeAuthStatus(String requestId, Date requestTime, int resultStatus, int clientType, String clientVersion, VCryptTrackerUserNodeLog nodeLog) {
		
		if (!autoLearningEnabled.getValue()){
			if (logger.isDebugEnabled()){
				logger.debug("analyzeAuthStatus[" + requestId + "]: Exiting, autolearning not enabled.");
			}
			killThreadPools();
			return;
		}
		
		if (!getSuccess(resultStatus, requestId)){
			if (logger.isDebugEnabled()){
				logger.debug("analyzeAuthStatus: Status is not success, Exiting.");
			}
			return;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("analyzeAuthStatus: success is true, analyzing the transaction : " +
									requestId + ", requestTime =" + requestTime +
									", clientType =" + clientType +
									", clientVersion =" + clientVersion +
									", nodeLog =" + nodeLog);
		}			
		
		synchronized(nodeLog){
			if (nodeLog.getPostProcessStatus() != VCryptPatternConstants.LOG_NOT_PROCESSED){
				if (logger.isDebugEnabled()){
					logger.debug("analyzeAuthStatus: Exiting, log already processed.");
				}
				return;
			}
			nodeLog.setPostProcessStatus(VCryptPatternConstants.LOG_BEING_PROCESSED);
		}
				
		addRequestToPMTQ(new VCryptAuthPatternAnalysisRequest(requestId, requestTime, resultStatus, clientType, clientVersion, 0));
		if (logger.isDebugEnabled()){
			logger.debug("analyzeAuthStatus: Exiting, All Done.");
		}
	}

	/**
	 * Queues transaction pattern analysis unless auto-learning is off or, when status filtering is
	 * enabled, the status is not success. Only a log still in the not-processed state is queued;
	 * this method does not change that state, and a missing request time is replaced by now.
	 */
	private void analyzeTransactionStatus(String requestId, Date requestTime, long transactionId, int status, Map[] contextMap, String transactionType, VTransactionLog tranLog) {
		
		if (!autoLearningEnabled.getValue()){
			if (logger.isDebugEnabled()){
				logger.debug("analyzeTransactionStatus[" + requestId + "]: Exiting, autolearning not enabled.");
			}
			return;
		}

		if(useTranStatusForPatternAnalysis.getValue()){
			if (!getSuccessForTransaction(status, requestId)){
				if (logger.isDebugEnabled()){
					logger.debug("analyzeTransactionStatus: Status is not success, Exiting, All Done.");
				}
				return;
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("analyzeTransactionStatus: success is true, analyzing the transaction : " +
									requestId + ", requestTime =" + requestTime +
									", transactionId =" + transactionId +
									", transactionType =" + transactionType);
		}			
		
		synchronized(tranLog){
			if (tranLog.getPostProcessStatus() == VCryptPatternConstants.LOG_NOT_PROCESSED){
				Date date = (requestTime == null) ? new Date() : requestTime;
				addRequestToPMTQ(new VCryptTransactionPatternAnalysisRequest(requestId, date, transactionId, contextMap, status, 0));				
			}
		}
		
		if (logger.isDebugEnabled()){
			logger.debug("analyzeTransactionStatus: Exiting, All Done.");
		}
	}

	/**
	 * True only when the auth status element's "success" property equals "true" ignoring case; an
	 * unknown status is logged and gives false.
	 */
	public boolean getSuccess(int status, String requestId){
		String isSuccess = null;
		try {
			isSuccess = authStatusEnum.getElement(status).getProperty("success");	
		} catch(Exception ex){
			logger.error("result " + status + " is not valid, requestId=" + requestId, ex);
		}
		return ("true".equalsIgnoreCase(isSuccess));
	}

	/**
	 * Same rule as getSuccess, but read from the transaction status enum.
	 */
	public boolean getSuccessForTransaction(int status, String requestId){
		String isSuccess = null;
		try {
			isSuccess = transStatusEnum.getElement(status).getProperty("success");	
		} catch(Exception ex){
			logger.error("result " + status + " is not valid, requestId=" + requestId, ex);
		}
		return ("true".equalsIgnoreCase(isSuccess));
	}
	
	/**
	 * Creates the queue on first use with a check inside the class lock, so concurrent first calls
	 * build only one queue. If creation fails the error is logged and the request is dropped; with
	 * auto-learning off every request is dropped.
	 */
	public void addRequestToPMTQ(GenericPriorityRequest req) {
		if (autoLearningEnabled.getValue()) {
			if (pMTQ == null){
				synchronized(lock) {
					if (pMTQ == null){
						try {
							pMTQ = new PriorityMTQueue(
									"AutoLearningThredPool",
									autoLearnNumPriorities.getValue(),
									autoLearnThreadMultiplier.getValue());
						} catch (Exception ex) {
							logger.error("addRequestToPMTQ(): error creating queue", ex);
						}
					}
				}
			}
			if (pMTQ != null)
				pMTQ.addItem(req);
		}
	}

	/**
	 * Stops and drops the queue only when auto-learning is off at the time of the check inside the
	 * lock.
	 */
	public void killThreadPools(){
		if (pMTQ==null)
			return;
		
		synchronized(lock){
			if (!autoLearningEnabled.getValue() && pMTQ != null) {
				pMTQ.stopThreadPools();
				pMTQ = null;
			}
		}
	}

	/**
	 * Builds the profile for one entity; any exception is logged and returned inside a
	 * NameValueProfile made from that exception.
	 */
	@Override
	public NameValueProfile getNameValueProfile(String entityDefKey, Long entityId, String requestId) {
		try {
			return new EntityOneProfileBucketMap(entityDefKey, entityId, requestId).buildNameValueProfile();
		} catch (Exception ex) {
			logger.error("Error in getNameValueProfile(" + entityDefKey + ", " + entityId + ", " + requestId + ")", ex);
			return new NameValueProfile(ex);
		}
	}

	@Override
	public NameValueProfile saveNameValueProfile(NameValueProfile profile) {
		try {
			return new EntityOneProfileBucketMap(profile).buildNameValueProfile();
		} catch (Exception ex) {
			logger.error("Error in saveNameValueProfile(" + profile + ")", ex);
			return new NameValueProfile(ex);
		}
	}

	/**
	 * Reloads the profile by its entity type, id and requestId; the stored values of the passed
	 * profile are not used.
	 */
	@Override
	public NameValueProfile refreshNameValueProfile(NameValueProfile profile) {
		try {
			return getNameValueProfile(
					profile.getEntityType(),
					profile.getEntityId(),
					profile.getRequestId()
				);
		} catch (Exception ex) {
			logger.error("Error in refreshNameValueProfile(" + profile + ")", ex);
			return new NameValueProfile(ex);
		}
	}
	
	/**
	 * Builds a plain-text code from the application's configured length (5 by default) and
	 * character set (digits by default). For example length 5 with "1234567890" gives five
	 * characters each drawn uniformly from those ten.
	 */
	@Override
	@Deprecated
	public String generateOTP(String requestId, String challengeType, String appId) {
		String code = "";
		int pinLength = AlvotoConfig.getAppPropInt(appId, "otp.generate.code.length", 5);
		String pinChars = AlvotoConfig.getLocalizedAppProp(appId, "otp.generate.code.characters", "1234567890");
		for (int i = 0; i < pinLength; i++) {
			int randomValue = new SecureRandom().nextInt(pinChars.length());
			code = code + pinChars.charAt(randomValue);
		}
		return code;
	}

	/**
	 * Requires a requestId and a known challenge type, else code "1". The question type resets
	 * every question counter; any other type resets that type's OTP counter and records a
	 * "success" OTP monitor event.
	 */
	@Override
	public VCryptResponse resetChallengeCounter(String requestId, String challengeType) {
		
		if (StringUtil.isEmpty(requestId))
			return new VCryptResponse("1", "requestId Required");
		if (StringUtil.isEmpty(challengeType))
			return new VCryptResponse("1", "challengeType Required");
		
		UserDefEnumElement challengeTypeElem = UserDefEnum.getElement("alvoto.uio.default.challenge.type.enum", challengeType);
		if(challengeTypeElem==null)
			return new VCryptResponse("1", "Invalid challengeType: " + challengeType);		
		
		try {
			// Element values are compared, so any type with the same value as the question type is
			// handled as a question.
			if (challengeTypeElem.getValue() == challengeTypeKBA.getValue()){
				ruleCache.getChallengeQuestionFailureCounter(requestId).resetAll();
				return VCryptResponse.getSuccess();
			}
			
			OTPFailureCounter failureCounter = ruleCache.getOTPFailureCounter(requestId);
			failureCounter.resetCounter(challengeType);
			recordOTPMonitorData("success", requestId, challengeType);
			return VCryptResponse.getSuccess();
		} catch (Throwable e) {
			logger.error("resetChallengeCounter " + requestId + ", challengeType=" + challengeType, e);
			return VCryptResponse.getUnexpectedErrorResponse();
		}
	}

	/**
	 * Records the value of the given auth status element in both OTP monitors, the second also
	 * keyed by request and challenge type.
	 */
	void recordOTPMonitorData(String authValue, String requestId, String challengeType)
	{
		String otpResult = String.valueOf(authStatusEnum.getElementValue(authValue));
		MonitorInterceptor.acquireMonitorInterceptor("OTPNoFingerprint")
			.logUntimedActionNoFingerprint(otpResult);
		MonitorInterceptor.acquireMonitorInterceptor("OTP")
			.logUntimedActionWithChallengeType(otpResult, requestId, challengeType);
	}
	
	/**
	 * Requires a requestId and a known challenge type, else code "1". The question type raises the
	 * counter of the user's current secret question, needing both a cached user and an active
	 * question; any other type raises the OTP counter and records a "wrong_answer" OTP monitor
	 * event.
	 */
	@Override
	public VCryptResponse incrementChallengeCounter(String requestId, String challengeType) {
		
		if (StringUtil.isEmpty(requestId))
			return new VCryptResponse("1", "requestId Required");
		if (StringUtil.isEmpty(challengeType))
			return new VCryptResponse("1", "challengeType Required");
		
		UserDefEnumElement challengeTypeElem = UserDefEnum.getElement("alvoto.uio.default.challenge.type.enum", challengeType);
		if(challengeTypeElem==null)
			return new VCryptResponse("1", "Invalid challengeType: " + challengeType);		
		
		try {
			if (challengeTypeElem.getValue() == challengeTypeKBA.getValue()){
				VTUser vtUser = ruleCache.getVTUser(requestId);
				if (vtUser != null){
					VCryptQuestion question = VCryptAuthUtil.getVCryptAuthInstance().getSecretQuestion(vtUser.getExtUserId());
					if (question != null){
						ChallengeQuestionFailureCounter failureCounter = ruleCache.getChallengeQuestionFailureCounter(requestId);
						failureCounter.incrementCounter(question.getQuestionId(), onlineChallenge);
						return VCryptResponse.getSuccess();
					} else
						return new VCryptResponse("1", "No active Question.");
				} else
					return new VCryptResponse("1", "Invalid requestId.");
			}
			
			OTPFailureCounter failureCounter = ruleCache.getOTPFailureCounter(requestId);
			failureCounter.incrementCounter(challengeType);
			recordOTPMonitorData("wrong_answer", requestId, challengeType);
			return VCryptResponse.getSuccess();
		} catch (Throwable e) {
			logger.error("incrementChallengeCounter " + requestId + ", ChallengeType=" + challengeType, e);
			return VCryptResponse.getUnexpectedErrorResponse();
		}
	}

	@Override
	public VCryptObjectResponse<String> getOTPCode(String requestId, String challengeType, Boolean overwriteIfExists){
		return getOTPCode(requestId,"default",challengeType,overwriteIfExists);
	}
	
	/**
	 * Returns the plain OTP for a request, creating or refreshing the stored code. The challenge
	 * type is looked up in the application's enum and must have "otp" set to true. Codes are
	 * stored encrypted in OTPCodeProfile and decrypted only for the response. A missing requestId,
	 * unknown type or unknown user gives code "1"; other errors give "99".
	 */
	@Override
	public VCryptObjectResponse<String> getOTPCode(String requestId, String appId, String challengeType, Boolean overwriteIfExists) {
		String enumId = AlvotoConfig.getAppPropName(appId, "challenge.type.enum");
		UserDefEnumElement challengeTypeElem = UserDefEnum.getElement(enumId, challengeType);
		if (StringUtil.isEmpty(requestId))
			return new VCryptObjectResponse<String>(null, "1", "requestId Required");
		if (challengeTypeElem == null)
			return new VCryptObjectResponse<String>(null, "1", "Given challengeType not present");

		// Check whether OTP is allowed for given challengeType or not.
		String otpEnabledFlag = challengeTypeElem.getProperty("otp");
		if (otpEnabledFlag != null && Boolean.parseBoolean(otpEnabledFlag)) {
			// overwriteIfExists defaults to true when null, so by default every call issues a new
			// code.
			boolean overwriteFlag = true;
			if (overwriteIfExists != null)
				overwriteFlag = overwriteIfExists;
			// Default lifetime is 300000 ms, or 5 minutes; an "otpexpirytimeMs" property on the
			// element replaces it.
			int otpExpiryTimeMs = 5 * 60 * 1000;// 5 mins

			String otpexpirytimeMs = challengeTypeElem.getProperty("otpexpirytimeMs");
			if (!StringUtil.isEmpty(otpexpirytimeMs))
				otpExpiryTimeMs = Integer.parseInt(otpexpirytimeMs);

			String otpCode = "";
			try {
				VTUser vtUser = ruleCache.getVTUser(requestId);
				if (vtUser == null)
					return new VCryptObjectResponse<String>(null, "1", "Not able to get the user information for the given requestid.");

				// Fetch the OTP Code, OTP updatedate
				OTPCodeProfile otpCodeProfile = new OTPCodeProfile(requestId, challengeType);
				otpCode = otpCodeProfile.getOTPCode();
				// Existing code with overwrite: a new code is issued. Existing code without
				// overwrite: a new code is issued only if expired, otherwise the same code is kept
				// and its expiry reset. Example: a code set 4 minutes ago with the default
				// 5-minute lifetime and overwrite false is returned again with its expiry reset.
				if (!StringUtil.isEmpty(otpCode) && overwriteFlag) {
					// Regenerate the otpcode and reset update date.
					otpCode = getNewEncryptedOtpCode(appId);
					otpCodeProfile.resetOtpCode(otpCode);
				} else if (!StringUtil.isEmpty(otpCode)) {
					Date updateDate = otpCodeProfile.getLastUpdateDate();
					if (isExpired(updateDate, otpExpiryTimeMs)) { // Check for
																	// expiry.
						otpCode = getNewEncryptedOtpCode(appId);
						otpCodeProfile.resetOtpCode(otpCode);
					} else {
						otpCodeProfile.resetExpiryTime();
					}
				} else {
					otpCode = getNewEncryptedOtpCode(appId);
					otpCodeProfile.resetOtpCode(otpCode);

				}

			} catch (Throwable e) {
				logger.error("getOTP " + requestId + ", otpChallengeType=" + challengeType, e);
				return new VCryptObjectResponse<String>(null, "99", "Unexpected error.");
			}
			// The stored form is the encrypted code, so the response is decrypted with the same
			// system cipher.
			return new VCryptObjectResponse<String>(getDecryptedOtpCode(otpCode));

		} else {
			return new VCryptObjectResponse<String>(null, "1", "Given challengeType does not support OTP");
		}
	}

	@Override
	public VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult> validateOTPCode(String requestId, String challengeType, String otpcode){
		return validateOTPCode(requestId,"default",challengeType,otpcode);
	}
	
	/**
	 * Checks a submitted OTP against the stored code and records the outcome on the profile. No
	 * stored code gives OTP_CODE_DOESNOT_EXISTS without changing any counter. Expired, matched and
	 * unmatched codes update counters as the OTP flags allow. Validation errors give code "1" and
	 * unexpected errors "99".
	 */
	@Override
	public VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult> validateOTPCode(String requestId, String appId, String challengeType, String otpcode) {
		VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult> retResponse = null;
		String enumId = AlvotoConfig.getAppPropName(appId, "challenge.type.enum");
		UserDefEnumElement challengeTypeElem = UserDefEnum.getElement(enumId, challengeType);
		if (StringUtil.isEmpty(requestId))
			return new VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult>(null, "1", "requestId Required");
		if (StringUtil.isEmpty(otpcode))
			return new VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult>(null, "1", "OTP Code required");
		if (challengeTypeElem == null)
			return new VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult>(null, "1", "Given challengeType not present");

		// Check whether OTP is allowed for given challengeType or not.
		String otpEnabledFlag = challengeTypeElem.getProperty("otp");
		if (otpEnabledFlag != null && Boolean.parseBoolean(otpEnabledFlag)) {

			int otpExpiryTimeMs = 5 * 60 * 1000;// 5 mins

			String otpexpirytimeMs = challengeTypeElem.getProperty("otpexpirytimeMs");
			if (!StringUtil.isEmpty(otpexpirytimeMs))
				otpExpiryTimeMs = Integer.parseInt(otpexpirytimeMs);

			try {
				VTUser vtUser = ruleCache.getVTUser(requestId);
				if (vtUser == null)
					return new VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult>(null, "1", "Not able to get the user information for the given requestid.");

				// Fetch the OTP Code, OTP updatedate
				OTPCodeProfile otpCodeProfile = new OTPCodeProfile(requestId, challengeType);
				String storedEncOtpCode = otpCodeProfile.getOTPCode();
				// The stored code is decrypted first and its age checked with the same lifetime
				// rule as getOTPCode.
				if (!StringUtil.isEmpty(storedEncOtpCode)) {
					String storedOtpCode = getDecryptedOtpCode(storedEncOtpCode);
					Date updateDate = otpCodeProfile.getLastUpdateDate();
					boolean isExpired = false;
					if (isExpired(updateDate, otpExpiryTimeMs)) { // Check for
						// expiry.
						isExpired = true;
					}
					if (isExpired == false) {
						// With the default flags (profile counter off, failure counter on), a
						// match resets the challenge failure counter and a mismatch raises it
						// through incrementChallengeCounter, which also records the OTP monitor
						// event.
						if (storedOtpCode.equals(otpcode)) 
						{
							otpCodeProfile.setValidationResult(TrackerAPIUtil.OTPValidationResult.OTP_CODE_MATCHED.toString());
							if(otpHandleCounter) otpCodeProfile.resetCounter();
							if(otpHandleFailureCounter) resetChallengeCounter(requestId, challengeType);
							retResponse = new VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult>(TrackerAPIUtil.OTPValidationResult.OTP_CODE_MATCHED);
						} else
						{
							otpCodeProfile.setValidationResult(TrackerAPIUtil.OTPValidationResult.OTP_CODE_NOT_MATCHED.toString());
							if(otpHandleCounter) otpCodeProfile.incrementCounter(storedEncOtpCode);
							if(otpHandleFailureCounter) incrementChallengeCounter(requestId, challengeType);
							retResponse = new VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult>(TrackerAPIUtil.OTPValidationResult.OTP_CODE_NOT_MATCHED);
						}
					} else {
						// An expired code is a failure whenever the matching flag or
						// otpOnExpiryIncCounter is on, even if the submitted code was right.
						otpCodeProfile.setValidationResult(TrackerAPIUtil.OTPValidationResult.OTP_CODE_EXPIRED.toString());
						if(otpHandleCounter || otpOnExpiryIncCounter) otpCodeProfile.incrementCounter(storedEncOtpCode);
						if(otpHandleFailureCounter || otpOnExpiryIncCounter) incrementChallengeCounter(requestId, challengeType);
						retResponse = new VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult>(TrackerAPIUtil.OTPValidationResult.OTP_CODE_EXPIRED);
					}
				} else {
					// No OTP code has been generated yet.
					retResponse = new VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult>(TrackerAPIUtil.OTPValidationResult.OTP_CODE_DOESNOT_EXISTS);
				}

			} catch (Throwable e) {
				logger.error("getOTP " + requestId + ", otpChallengeType=" + challengeType, e);
				return new VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult>(null, "99", "Unexpected error.");
			}
			return retResponse;
		} else {
			return new VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult>(null, "1", "Given challengeType does not support OTP");
		}

	}

	/**
	 * Generates a code the same way as generateOTP, then encrypts it with the system cipher, so
	 * only the encrypted form is stored.
	 */
	private String getNewEncryptedOtpCode(String applicationName) {
		String otpCode = "";
		int pinLength = AlvotoConfig.getAppPropInt(applicationName, "otp.generate.code.length", 5);
		String pinChars = AlvotoConfig.getLocalizedAppProp(applicationName, "otp.generate.code.characters", "1234567890");
		for (int i = 0; i < pinLength; i++) {
			int randomValue = new SecureRandom().nextInt(pinChars.length());
			otpCode = otpCode + pinChars.charAt(randomValue);
		}
		AlvotoCipher sysCipher = AlvotoCipher.getSystemCipher();
		otpCode = sysCipher.encrypt(otpCode);

		return otpCode;
	}

	private String getDecryptedOtpCode(String encryptedOTPCode) {
		AlvotoCipher sysCipher = AlvotoCipher.getSystemCipher();
		return (sysCipher.decrypt(encryptedOTPCode));
	}

	/**
	 * Checks whether the given date plus the expiry time lies in the past.
	 * 
	 * @param date
	 *            start date, null is never expired
	 * @param expiryMs
	 *            expiry time in milliseconds
	 * @return true if the expiry time has passed.
	 */
	private boolean isExpired(Date date, int expiryMs) {
		boolean retVal = false;
		if (date == null)
			return retVal;
		Calendar expired = Calendar.getInstance();
		expired.setTime(date);
		// Example: a date of 10:00:00 with 300000 ms counts as expired only after 10:05:00;
		// exactly at that time it is not yet expired.
		expired.add(Calendar.MILLISECOND, expiryMs);
		Calendar calnow = Calendar.getInstance();
		if (calnow.after(expired)) {
			retVal = true;
		}

		return retVal;
	}
	
	/**
	 * Creates or updates entities in batches through the entity factory and returns one response
	 * per input. A null array or a batch size below 1 gives an error response with success false.
	 * Per-item outcomes come back as a two-row array: row 0 holds "success" or "error", row 1 the
	 * header or the error.
	 */
	@Override
	public VCryptObjectResponse<VCryptObjectResponse<EntityHeader>[]> createOrUpdateEntities(EntityData[] entityRequestData,
			boolean isReplaceEntity, int commitBatchSize, String requestId){
		
		VCryptObjectResponse<VCryptObjectResponse<EntityHeader>[]> response = new VCryptObjectResponse<VCryptObjectResponse<EntityHeader>[]>();
	
		if(logger.isDebugEnabled()){
			logger.debug("createOrUpdateEntities: Entering entityRequestData [" + entityRequestData + "], isReplaceEntity [" 
					+ isReplaceEntity + "], commitBatchSize [" + commitBatchSize + "], requestId [" + requestId + "]");
		}

		try {
			if(entityRequestData == null) {
				response.setErrorMessage("EntityData cannot be null");
				response.setSuccess(false);
				if(logger.isDebugEnabled()){
					logger.error("EntityData cannot be null, returning error response [" + response + "]");
				}
				return response;
			}

			if(commitBatchSize <= 0){
				response.setErrorMessage("Invalid value for commitBatchSize. Value should be a positive integer");
				response.setSuccess(false);
				if(logger.isDebugEnabled()){
					logger.error("Invalid value for commitBatchSize. Value should be a positive integer, returning error response [" + response + "]");
				}
				return response;				
			}

			// Without a requestId one is generated with no IP seed.
			if(StringUtil.isEmpty(requestId)){
				requestId = VCryptCommonUtil.generateUID(null);
			}
			
			int length = entityRequestData.length;
			VCryptObjectResponse<EntityHeader>[] responseArray = new VCryptObjectResponse[length];
			for(int i=0;i<length;i++){
				responseArray[i] = new VCryptObjectResponse<EntityHeader>();
			}			

			// A null result sets only the error message; the success flag is left as it was.
			Object[][] result = TrackerEntityFactory.getInstance().
				createOrUpdateEntities(entityRequestData, isReplaceEntity, commitBatchSize, requestId);

			if(result == null){
				response.setErrorMessage("No entity created");
				return(response);
			}

			// Row entries are read by the input index, so the factory's result must have one
			// column per input entity.
			for(int i = 0; i<entityRequestData.length; i++){
				if (result[0][i].equals("success")){
					responseArray[i].setObject((EntityHeader)result[1][i]);
				}else if (result[0][i].equals("error")){
					responseArray[i].setErrorMessage(result[1][i].toString());
					responseArray[i].setSuccess(false);
				}
			}

			response.setObject(responseArray);
		} catch (Exception e){
			logger.error("createOrUpdateEntities: Exception occurred",e);
			response.setSuccess(false);
		}
		
		if(logger.isDebugEnabled()){
			logger.debug("createOrUpdateEntities: Returning response [" + response + "] entityRequestData [" + entityRequestData + "], isReplaceEntity [" 
					+ isReplaceEntity + "], commitBatchSize [" + commitBatchSize + "], requestId [" + requestId + "]");
		}
		return response;
	}	

	/**
	 * Uses the same convention with one pair: element 0 is "success" or "error" and element 1 is
	 * the header or error text; a null result sets only an error message.
	 */
	@Override
	public VCryptObjectResponse<EntityHeader> searchEntityByKey(EntityData entityData){
		VCryptObjectResponse<EntityHeader> response = new VCryptObjectResponse<EntityHeader>();
		Object[] result  = TrackerEntityFactory.getInstance().searchEntity(entityData);
		if(result == null){
			response.setErrorMessage("Error while searching entity");
		} else if (result[0].equals("error")){
			response.setErrorMessage(result[1].toString());
			response.setSuccess(false);
		} else if (result[0].equals("success")){
			response.setObject((EntityHeader)result[1]);
		}
		return response;
	}
	
	/**
	 * Copies location and client application data onto the session log and the session's external
	 * device id onto the node, in its own data access session. It returns true only when the log
	 * was saved; every exception is logged and gives false.
	 */
	private boolean updateLocationInformation(String requestId, OAAMIPData ipData, OAAMSessionData sessionData){
		String funcName = "updateLocationInfoirmation" + requestId + "): ";
		
		if(logger.isDebugEnabled()){
			logger.debug(funcName + " Entering, ipData =" + ipData);
		}
		
		boolean nodeLogUpdated = false;
		boolean nodeLogNeedsToBeUpdated = false;
		try{
			dataAccessMgr.beginSession();
			if((ipData != null) && (requestId != null) && (sessionData != null)){
				// A missing log skips both the log and node updates and only logs it.
				VCryptTrackerUserNodeLog nodeLog = ruleCache.getVCryptTrackerUserNodeLog(requestId);
				if (nodeLog == null){
					logger.info(funcName + " Nodelog not found, skipping location data update");
				}else{
					nodeLogNeedsToBeUpdated = updateLocationFields(nodeLog, ipData, sessionData);
					if(nodeLogNeedsToBeUpdated){
						trackerDataAccess.setVCryptTrackerUserNodeLog(nodeLog);
						ruleCache.setVCryptTrackerUserNodeLog(requestId, nodeLog);
						nodeLogUpdated = true;
					}
					// The node is read by the log's node id and saved only when updateNodeFields
					// reports a change.
					VCryptTrackerNode node = trackerDataAccess.getVCryptTrackerNode(nodeLog.getNodeId());
					if(updateNodeFields(node, sessionData)){
						trackerDataAccess.setVCryptTrackerNode(node);
					}
				} 
			} else{
				logger.error(funcName + " ipData or sessionData or requestId is null, nothing to do");
			}
		} catch(Exception e) {
			logger.error(funcName + " Exception while updaging location Data. ", e);
		} finally {
			try{
				dataAccessMgr.endSession();
			} catch (Exception ef){
				logger.error(funcName + "Exception in endSession", ef);
			}
		}
		
		if(logger.isDebugEnabled()){
			logger.debug(funcName + " Exiting, all done, nodeLogUpdated =" + nodeLogUpdated);
		}
		
		return nodeLogUpdated;
	}
	
	/**
	 * Each nullable field is copied from the input whenever either side has a value, so a null
	 * input clears a stored value. Example: a stored latitude of 1.5 with a null input latitude is
	 * set to null and flagged. Source type and accuracy units are compared by value and copied
	 * when they differ.
	 */
	private boolean updateLocationFields(VCryptTrackerUserNodeLog nodeLog, OAAMIPData ipData, OAAMSessionData sessionData){
		
		boolean anythingToUpdate = false;
		if(!StringUtil.isEmpty(nodeLog.getProxyIPAddr()) || !StringUtil.isEmpty(ipData.getProxyIP())){
			nodeLog.setProxyIPAddr(ipData.getProxyIP());
			anythingToUpdate = true;
		}
		
		if(nodeLog.getLatitude() != null || ipData.getLatitude() != null){
			nodeLog.setLatitude(ipData.getLatitude());
			anythingToUpdate = true;
		}
		
		if(nodeLog.getLongitude() != null || ipData.getLongitude() != null ){
			nodeLog.setLongitude(ipData.getLongitude());
			anythingToUpdate = true;
		}
		
		if(nodeLog.getLocationAccuracy() != null || ipData.getLocationAccuracy() != null){
			nodeLog.setLocationAccuracy(ipData.getLocationAccuracy());
			anythingToUpdate = true;
		}
		
		if(nodeLog.getLocationSourceType() != ipData.getLocationAcquireType()){
			nodeLog.setLocationSourceType(ipData.getLocationAcquireType());
			anythingToUpdate = true;
		}

		if(nodeLog.getLocationAccuracyUnits() != ipData.getLocationAccuracyUnits()){
			nodeLog.setLocationAccuracyUnits(ipData.getLocationAccuracyUnits());
			anythingToUpdate = true;
		}
		
		if(nodeLog.getLocationAcquireTime() != null || ipData.getLocationAcquireTime() != null){
			nodeLog.setLocationAcquireTime(ipData.getLocationAcquireTime());
			anythingToUpdate = true;
		}
		
		if(!StringUtil.isEmpty(nodeLog.getClientApplication()) || !StringUtil.isEmpty(sessionData.getClientApplication())){
			nodeLog.setClientApplication(sessionData.getClientApplication());
			anythingToUpdate = true;
		}
		
		return anythingToUpdate;
	}
	
	/**
	 * Null node or session data means nothing to update.
	 */
	private boolean updateNodeFields(VCryptTrackerNode node, OAAMSessionData sessionData){
		boolean anythingToUpdate = false;
		if(node == null || sessionData == null){
			return anythingToUpdate;
		}
		
		// A node with no external device id takes the session's id when one is given.
		if(StringUtil.isEmpty(node.getExternalDeviceId())){
			if(!StringUtil.isEmpty(sessionData.getExternalDeviceId())){
				anythingToUpdate = true;
			}
		} else {
			anythingToUpdate = node.getExternalDeviceId().equals(sessionData.getExternalDeviceId());
		}
		
		if(anythingToUpdate){
			node.setExternalDeviceId(sessionData.getExternalDeviceId());
		}
				
		return anythingToUpdate;
	}

	/**
	 * Returns one page of a user's device mappings with the total count. Status defaults to
	 * SECURE, a negative start index to 0, and a non-positive page size to the configured default
	 * (50). An unknown user gives code "1" and errors give "99".
	 */
	@Override
	public VCryptObjectResponse<GetUserDevicesResultData> getUserDevices(GetUserDevicesRequestData request){
		
		if(request == null){
			logger.error("getUserDevices request is required given=" + request);
			return new VCryptObjectResponse<GetUserDevicesResultData>(null, "1", "getUserDevices request is required. Given=" + request);
		}
		
		if(request.getUserId() == null){
			logger.error("getUserDevices request.userId is required given=" + request.getUserId());
			return new VCryptObjectResponse<GetUserDevicesResultData>(null, "1", "getUserDevices request.userId is required. Given=" + request.getUserId());
		}

		if(request.getStatus() == null){
			logger.info("getUserDevices request.status not passed in, defaulting to SECURE.");
			request.setStatus(UserDeviceSecureStatus.SECURE);
		}

		if(request.getFromIndex() < 0){ //just to be extra careful
			logger.info("getUserDevices invalid value for request.fromIndex, defaulting to 0.");
			request.setFromIndex(0);
		}
		
		if(request.getMaxRecords() <= 0){ //just to be extra careful
			logger.info("getUserDevices invalid value for request.maxRecords, defaulting to 50.");
			request.setMaxRecords(AlvotoConfig.getInt("oracle.oaam.tracker.getuserdevices.pagesize.default", 50));
		} 
		
		try {
			VTUser vtUser = trackerDataAccess.getVTUserByExtUserId(request.getUserId());
			if(vtUser == null){
				logger.error("getUserDevices No customer for Id=" + request.getUserId());
				return new VCryptObjectResponse<GetUserDevicesResultData>(null, "1", "No customer for Id=" + request.getUserId());
			}

			// The total count uses the same status filter as the page, so it counts every matching
			// device, not only this page.
			long deviceCount = trackerDataAccess.getVTUserDeviceCountForUser(vtUser.getPKId(), request.getStatus().getSecureValue(), null);

			List<VTUserDeviceMap> mappedDevices = trackerDataAccess.getVTUserDeviceMapForUser(
					vtUser.getPKId(),
					request.getStatus().getSecureValue(), 
					new Integer(request.getFromIndex()), 
					new Integer(request.getMaxRecords()));

			// Each result row holds the mapping's key, the caller's user id, the secure flag and
			// the friendly name, in the order the data access layer returns them.
			UserDevice[] result = new UserDevice[mappedDevices.size()];
			int i = 0; 
			for (VTUserDeviceMap eachDeviceMap : mappedDevices){
				result[i++] = new UserDevice(eachDeviceMap.getPKId(), request.getUserId(), eachDeviceMap.getIsSecure(), eachDeviceMap.getFriendlyName());
			}

			if(logger.isDebugEnabled()){
				logger.debug("getUserDevices Done customerId=" + request.getUserId());
			}
			
			return(new VCryptObjectResponse<GetUserDevicesResultData>(new GetUserDevicesResultData(deviceCount, request.getFromIndex(), result)));
		} catch(Exception e){
			logger.error("Error getUserDevices customerId=" + request.getUserId(),e);
			return(new VCryptObjectResponse<GetUserDevicesResultData>(null, "99"));
		}		
	}

	/**
	 * Applies each device's secure flag and friendly name to its mapping in one data access
	 * session. Null entries are skipped. A device id that is unknown or belongs to another user
	 * stops every later write; the response then has code "1" and an extended-data entry per bad
	 * id. Unexpected errors give an unexpected-error response.
	 */
	@Override
	public VCryptResponse setUserDevices(String userId, UserDevice[] devices){
		
		if(userId == null){
			logger.error("setUserDevices: userId is required, given=" + userId);
			return new VCryptResponse("1", "setUserDevices: userId is required, given=" + userId);
		}
		if(devices==null || devices.length==0){
			logger.error("setUserDevices: devices is required, given=" + devices);
			return new VCryptResponse("1", "setUserDevices: devices is required, given=" + devices);
		}
		
		try {
			VTUser vtUser = trackerDataAccess.getVTUserByExtUserId(userId);
			if(vtUser == null){
				logger.error("setUserDevices: No user for Id=" + userId);
				return new VCryptResponse("1", "No customer for Id=" + userId);
			}
			
			boolean allSuccess = true;
			VCryptResponse response = new VCryptResponse();
			dataAccessMgr.beginSession();
			try{
				for (int i = 0 ; i < devices.length ; i++){
					UserDevice eachUserDevice = devices[i];
					if(eachUserDevice!=null){
						VTUserDeviceMap eachDeviceMap = trackerDataAccess.getVTUserDeviceMap(eachUserDevice.getVtUserDeviceMapId());
						String deviceIdString = String.valueOf(eachUserDevice.getVtUserDeviceMapId());
						if(StringUtil.isEmpty(deviceIdString))
							deviceIdString = "<empty>";
						
						if(eachDeviceMap == null){
							logger.error("setUserDevices: No device for vtUserMapId=" + eachUserDevice.getVtUserDeviceMapId());
							response.addExtendedData(deviceIdString, "Invalid Device Id.");
							// The rollback runs only for the first bad device, discarding writes
							// already made in this call; later devices are still checked and
							// reported but not written.
							if(allSuccess)dataAccessMgr.rollbackAndCreateNewTransaction();
							allSuccess = false;
						} else if (!eachDeviceMap.getUserId().equals(vtUser.getPKId())){
							logger.error("setUserDevices: Device for vtUserMapId=" + eachUserDevice.getVtUserDeviceMapId() + " is not for user " + userId);							
							response.addExtendedData(deviceIdString, "Invalid User Id.");
							if(allSuccess)dataAccessMgr.rollbackAndCreateNewTransaction();
							allSuccess = false;
						}
						
						if(allSuccess){
							eachDeviceMap.setIsSecure(eachUserDevice.isSecure());
							String friendlyName = eachUserDevice.getFriendlyName();
							// Friendly names over 4000 characters are cut to the first 4000 and a
							// warning is logged.
							if(friendlyName!=null && friendlyName.length()>4000){
								friendlyName = friendlyName.substring(0, 4000);
								logger.warn("setUserDevices: value for friendlyName is too long, truncating to 4000 characters -- " + friendlyName);
							}
							eachDeviceMap.setFriendlyName(friendlyName);							
							trackerDataAccess.setVTUserDeviceMap(eachDeviceMap);							
							// The cached mapping for the device's last request is dropped so later
							// reads see the saved flag and name.
							RuleCache.getInstance().clearVTUserDeviceMap(eachDeviceMap.getRequestId());
						}						
					}
				}
			}finally{
				dataAccessMgr.endSession();
			}
			// Success is set only when every device was valid and written.
			if(allSuccess)
				response.setSuccess(true);
			else{
				response.setResponseCode("1");
				response.setErrorMessage("setUserDevices: Invalid data for one or more devices.  See response extended data for details.");
				response.setSuccess(false);
			}
			return(response);			
		} catch(Exception e){
			logger.error("Error setUserDevices userId=" + userId,e);
			return(VCryptResponse.getUnexpectedErrorResponse());
		}		
	}
}
