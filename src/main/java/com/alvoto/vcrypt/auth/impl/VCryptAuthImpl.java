/*
 * Implements the authentication service: it converts between the stored user record and the
 * map-based auth user, authenticates passwords, PINs, slider (wheel) input and challenge-question
 * answers, and manages a user's image, caption, status, auth mode and registered questions. Every
 * instance shares static data-access objects that the first constructor call sets up under a lock.
 * The password, PIN and slider paths each build a result code from the auth status enum and pass
 * it to updateAuthObjects, which finds or creates the session group, session and attempt rows and
 * flags a session used for a second attempt; the PIN path does this only when given a session id.
 * The wheel flow has a required order: genWheel stores the wheel string as session data, and the
 * slider methods later read it back and check it against the PIN. Most public methods catch their
 * own exceptions, log them, and return null, false, zero or an error code instead of throwing.
 */
package com.alvoto.vcrypt.auth.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VCryptUserGroup;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAuthDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.AlvotoCacheMgr;
import com.alvoto.vcrypt.dataaccess.util.LocaleUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptUserUtil;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.auth.intf.VCryptWheel;
import com.alvoto.vcrypt.bean.VCryptAuthAttempt;
import com.alvoto.vcrypt.bean.VCryptAuthSession;
import com.alvoto.vcrypt.bean.VCryptAuthSessionGroup;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.Enumeration;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.vcrypt.auth.intf.VCryptLocalizedString;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.keypad.KeyPadUtil;
import com.alvoto.vcrypt.bean.VValueList;
import java.util.List;
import com.alvoto.vcrypt.auth.intf.VCryptLocale;
import com.alvoto.vcrypt.bean.VCryptUserQA;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.util.VCryptQuestionCache;
import java.util.ArrayList;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.vcrypt.auth.qa.KBAValidator;
import com.alvoto.vcrypt.auth.qa.ValidationResult;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.auth.qa.KBAMultiQuestionValidator;
import java.util.Arrays;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.vcrypt.auth.qa.AnswerHintUtil;
import com.alvoto.vcrypt.auth.qa.MatchPolicyScorer;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;

/**
 * Apart from the slider alphabet, all state is static and shared by every instance, so one
 * constructor call sets up the data access used by all instances.
 */
public class VCryptAuthImpl implements VCryptAuth {
    /**
     * Monitor for the one-time static setup in the constructor; every thread that finds setup
     * incomplete serializes on it.
     */
    static final Object lock = new Object();
    /**
     * Set to true at the end of a successful pass through the locked setup block. An exception
     * before that point leaves it false, so the next construction enters the lock again.
     */
    static boolean initDone = false;

    static Logger	logger	= Logger.getLogger(VCryptAuthImpl.class);
	/**
	 * Read only during first construction. When true, most public methods write BEGIN and END
	 * markers at info level around their work so calls can be timed from the log.
	 */
	static boolean doPerfLog = false;
	
    /**
     * When true, the three user getters return a synthetic user built from the given id and never
     * touch the database. Read once, during first construction.
     */
    static boolean loopBack = false;
    /**
     * Image path placed in the synthetic user's preferences while loop-back mode is on.
     */
    static String loopBackImageFile = null;

    /**
     * Slider alphabet of 36 characters, letters first and then digits. A PIN character's index in
     * this string is the starting position that the slider check shifts by the user's
     * displacement.
     */
    private String outer = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    
    // Data access layer
    static VCryptDataAccessMgr dataAccessMgr = null;
    // VCrypt Data Access
    static VCryptAuthDataAccess authDataAccess = null;
    /**
     * Set in the constructor from the data-access manager. Stays null until a construction gets
     * that far without an exception.
     */
    static VCryptUserDataAccess userDataAccess = null;
    static VCryptSystemDataAccess systemDataAccess = null;

    /**
     * Supplies every result code in this class, looked up by element name such as success, pending
     * or wrong_pin. The constructor logs a fatal message when the enum cannot be found.
     */
    static UserDefEnum authStatusEnum = UserDefEnum.getEnum("auth.status.enum");
    /**
     * Used by setGroupUsersAuthMode to confirm that a named value list holds users before it
     * changes any auth mode.
     */
    static UserDefEnum groupTypeEnum = UserDefEnum.getEnum("value.list.type.enum");

    /**
     * Image status values resolved from their enum once, at class load; setImage switches between
     * them.
     */
    static final int USER_IMAGE_STATUS_SET = UserDefEnum.getElementValue("vcrypt.user.image.status.enum", "set");
    static final int USER_IMAGE_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.image.status.enum", "not_set");

    /**
     * Phrase status values; setCaption writes set or not_set depending on whether a caption text
     * is available in the end.
     */
    static final int USER_PHRASE_STATUS_SET = UserDefEnum.getElementValue("vcrypt.user.phrase.status.enum", "set");
    static final int USER_PHRASE_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.phrase.status.enum", "not_set");

    /**
     * Question status values; written when all questions are deleted and when registration reaches
     * the required question count.
     */
    static final int USER_QUESTION_STATUS_SET = UserDefEnum.getElementValue("vcrypt.user.question.status.enum", "set");
    static final int USER_QUESTION_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.question.status.enum", "not_set");

    /**
     * Batch size for the group update; it defaults to 1000 when alvoto.db.update.batchsize is not
     * configured.
     */
    static int batchCount = AlvotoConfig.getInt("alvoto.db.update.batchsize", 1000);
    //When set, deleting all questions puts the user back into pending status.
    static boolean setUserStatusPendingOnDelete = AlvotoConfig.getBoolean("alvoto.user.questions.setUserStatusPendingOnDelete", true);
    
    /**
     * When true, addQuestion sets user status 2 once the user's mapped question count reaches the
     * configured registration count.
     */
    static boolean autoActivate = AlvotoConfig.getBoolean("oaam.user.activate.auto", true);

	/**
	 * The constructor only runs the shared static setup; an instance holds nothing else that needs
	 * initializing.
	 */
	public VCryptAuthImpl() {
		if (logger.isDebugEnabled())
			logger.debug("VCryptAuthImpl()");

		try {
			// The unlocked check skips the lock once setup is done. The inner null check makes
			// sure the data-access manager is built only once, even when several threads pass this
			// test together.
			if (dataAccessMgr == null || !initDone) {
                synchronized (lock) {
                    // Cleared while the lock is held so that setup is marked done again only after
                    // the block below finishes.
                    initDone = false;
                    if (dataAccessMgr == null) {
                        logger.info("Construction VCryptAuthImpl()...");
                        dataAccessMgr = new VCryptDataAccessMgr();
                        authDataAccess = dataAccessMgr.getVCryptAuthDataAccess();
                        userDataAccess = dataAccessMgr.getVCryptUserDataAccess();
                        systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();

                        if (null == authStatusEnum)
                            logger.fatal("User defined enum auth.status.enum not found in any property file");
						
						// Loop-back and perf-log flags are read only on this first pass;
						// configuration changed later has no effect until the class is reloaded.
						doPerfLog = AlvotoConfig.getBoolean("vcrypt.auth.do.perf.log", false);

                        loopBack = AlvotoConfig.getBoolean("vcrypt.auth.loop.back", false);
                        loopBackImageFile = AlvotoConfig.get("vcrypt.auth.loop.back.image", 
                                                                "\\apps\\econnect\\build\\integration\\login_auth\\images\\keypad\\9977882.jpg");
                    }
                    initDone = true;
                }
			}
		} catch (Exception e) {
			// Setup failures are logged and not rethrown, so construction never fails for the
			// caller.
			logger.error("Exception while constructing VCryptAuthImpl", e);
		}			
	}
    
	/**
	 * @see com.alvoto.vcrypt.auth.intf.VCryptAuth#getUser(java.lang.String)
	 */
    @Override
    public VCryptAuthUser getUser(String customerId) {
		// Looks the user up by external (customer) id. It returns null for an empty id or any
		// exception, and a blank auth user when no record matches, so callers must tell "not
		// found" apart from "error".
		if (logger.isDebugEnabled())
			logger.debug("getUser() customerId=" + customerId);

		if (doPerfLog)
			logger.info("BEGIN:getUser()");
			
		// An empty or null id returns at once, before loop-back mode is checked.
		if (StringUtil.isEmpty(customerId)) {
			logger.error("getUser() got null or empty customer Id");
			if (doPerfLog)
				logger.info("END:getUser()");
			
			return null;
		}

        // Loop-back mode: the id serves as login id, internal id and full name, and fixed
        // preference values stand in for stored ones. The update times are the current time in
        // milliseconds.
        if (loopBack) {
            VCryptAuthUser authUser = new VCryptAuthUser();
            String imagePath = loopBackImageFile;
            authUser.setLoginId(customerId);
            authUser.setAlvotoUserId(customerId);
            authUser.setCustomerGroupId("1");
            authUser.setFullName(customerId);
            HashMap securityPreferences = new HashMap();
            authUser.setSecurityPreferences(securityPreferences);
            securityPreferences.put("email", "");
            securityPreferences.put("status", "1");
            securityPreferences.put("isPinEnabled", "false");
            securityPreferences.put("secondFactor", "1");
            securityPreferences.put("passwordUpdateTime", String.valueOf(System.currentTimeMillis()));
            securityPreferences.put("pinUpdateTime", String.valueOf(System.currentTimeMillis()));
            securityPreferences.put("passwordStatus", "1");
            securityPreferences.put("pinStatus", "1");
            securityPreferences.put("imagePath", imagePath);
            securityPreferences.put("personalNote", "Hello World");
			
			if (doPerfLog)
				logger.info("END:getUser()");

            return authUser;
        }
		try {
			VCryptAuthUser authUser = new VCryptAuthUser();
			// The customer id is matched against the stored external user id, not the login id.
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			// A missing user is not an error here; the blank auth user created above is returned
			// unchanged.
			if (vcryptUser == null) {
				logger.debug("getUser() customerId="+ customerId + " not found");
			} else {
				// Converts the stored record, resolving the group name and locale; a database
				// failure there falls into the catch below.
				authUser = fromVCryptUser(vcryptUser);
			}
			if (doPerfLog)
				logger.info("END:getUser()");
				
			return authUser;
 		} catch (Exception ex) {
			logger.error("Caught exception. getUser() customerId=" + customerId, ex);
			if (doPerfLog)
				logger.info("END:getUser()");
			
			// Any failure, including one from the conversion, becomes a null result after logging.
			return null;
		}
	}
		
    /**
     * @see com.alvoto.vcrypt.auth.intf.VCryptAuth#getUserByLoginId(java.lang.String, java.lang.String)
     */
    @Override
    public VCryptAuthUser getUserByLoginId(String loginId, String groupName) {
        // Same contract as getUser, but the lookup is by login id within a group named by
        // groupName. A null id or an exception returns null; no match returns a blank auth user.
        if (logger.isDebugEnabled())
            logger.debug("getUser() loginId=" + loginId + ",groupId=" + groupName);

		if (doPerfLog)
			logger.info("BEGIN:getUser()");
        
        if (StringUtil.isEmpty(loginId)) {
            logger.error("getUserByLoginId() got null or empty login Id");
			if (doPerfLog)
				logger.info("END:getUserByLoginId()");
				
            return null;
        }

        if (loopBack) {
            VCryptAuthUser authUser = new VCryptAuthUser();
            String imagePath = loopBackImageFile;
            authUser.setLoginId(loginId);
            authUser.setAlvotoUserId(loginId);
            // In loop-back mode a missing group name becomes the literal group id "1".
            authUser.setCustomerGroupId(groupName == null? "1" : groupName);
            authUser.setFullName(loginId);
            HashMap securityPreferences = new HashMap();
            authUser.setSecurityPreferences(securityPreferences);
            securityPreferences.put("email", "");
            securityPreferences.put("status", "1");
            securityPreferences.put("isPinEnabled", "false");
            securityPreferences.put("secondFactor", "1");
            securityPreferences.put("passwordUpdateTime", String.valueOf(System.currentTimeMillis()));
            securityPreferences.put("pinUpdateTime", String.valueOf(System.currentTimeMillis()));
            securityPreferences.put("passwordStatus", "1");
            securityPreferences.put("pinStatus", "1");
            securityPreferences.put("imagePath", imagePath);
            securityPreferences.put("personalNote", "Hello World");
			
			if (doPerfLog)
				logger.info("END:getUser()");

            return authUser;
        }		
        try {
            VCryptAuthUser authUser = new VCryptAuthUser();
            Long groupId = null;
            // Resolving the group name can create the group as a side effect, so a lookup with a
            // new group name leaves a new group behind even when no user is found.
            if (!StringUtil.isEmpty(groupName))
                groupId = getOrCreateVCryptUserGroupId(groupName);            
            
            // With an empty group name, groupId stays null and the data-access layer decides how a
            // null group is matched.
            VCryptUser vcryptUser = userDataAccess.getVCryptUserByLoginId(loginId, groupId);
            if (vcryptUser == null) {
                logger.debug("getUser() loginId=" + loginId + " not found");
            } else {
                authUser = fromVCryptUser(vcryptUser);
            }
			if (doPerfLog)
				logger.info("END:getUser()");
				
            return authUser;
 		} catch (Exception ex) {
			logger.error("Caught exception. getUser() loginId=" + loginId, ex);
			if (doPerfLog)
				logger.info("END:getUser()");
			
			return null;
		}
    }

    /**
     * @see com.alvoto.vcrypt.auth.intf.VCryptAuth#getUserByLoginId(java.lang.String)
     */
    @Override
    public VCryptAuthUser getUserByLoginId(String loginId) {
        // Lookup by login id alone, with no group; the result contract is the same as the two
        // getters above.
        if (logger.isDebugEnabled())
            logger.debug("getUserByLoginId() loginId=" + loginId);

		if (doPerfLog)
			logger.info("BEGIN:getUserByLoginId()");
        
        if (StringUtil.isEmpty(loginId)) {
            logger.error("getUserByLoginId() got null or empty login Id");
			if (doPerfLog)
				logger.info("END:getUserByLoginId()");
				
            return null;
        }

        if (loopBack) {
            VCryptAuthUser authUser = new VCryptAuthUser();
            String imagePath = loopBackImageFile;
            authUser.setLoginId(loginId);
            authUser.setAlvotoUserId(loginId);
            authUser.setCustomerGroupId("1");
            authUser.setFullName(loginId);
            HashMap securityPreferences = new HashMap();
            authUser.setSecurityPreferences(securityPreferences);
            securityPreferences.put("email", "");
            securityPreferences.put("status", "1");
            securityPreferences.put("isPinEnabled", "false");
            securityPreferences.put("secondFactor", "1");
            securityPreferences.put("passwordUpdateTime", String.valueOf(System.currentTimeMillis()));
            securityPreferences.put("pinUpdateTime", String.valueOf(System.currentTimeMillis()));
            securityPreferences.put("passwordStatus", "1");
            securityPreferences.put("pinStatus", "1");
            securityPreferences.put("imagePath", imagePath);
            securityPreferences.put("personalNote", "Hello World");
			
			if (doPerfLog)
				logger.info("END:getUserByLoginId()");

            return authUser;
        }		
        try {
            VCryptAuthUser authUser = new VCryptAuthUser();
            // Login-id lookup without a group argument; when ids repeat across groups, the
            // data-access layer decides which record comes back.
            VCryptUser vcryptUser = userDataAccess.getVCryptUserByLoginId(loginId);
            if (vcryptUser == null) {
                logger.debug("getUserByLoginId() loginId=" + loginId + " not found");
            } else {
                authUser = fromVCryptUser(vcryptUser);
            }
			if (doPerfLog)
				logger.info("END:getUserByLoginId()");
            return authUser;
 		} catch (Exception ex) {
			logger.error("Caught exception. getUserByLoginId() loginId=" + loginId, ex);
			if (doPerfLog)
				logger.info("END:getUserByLoginId()");
			
			return null;
		}
    }
    
	/**
	 * Copies an auth user onto a stored user record, creating the record when null is passed.
	 * Preference keys that are absent leave the record's fields as they are, so an update only
	 * changes the keys the caller supplied. Numeric preference strings that do not parse throw
	 * NumberFormatException to the caller.
	 */
	private VCryptUser fromVCryptAuthUser(VCryptUser vcryptUser, VCryptAuthUser authUser) throws AlvotoDBException {
		if (vcryptUser == null)
            vcryptUser = new VCryptUser();

        // Login id, full name and external id are copied even when null, unlike the preference
        // fields below.
        vcryptUser.setLoginId(authUser.getLoginId());
        vcryptUser.setUserName(authUser.getFullName());
        vcryptUser.setExternalUserId(authUser.getCustomerId());

        String strValue = authUser.getAlvotoUserId();
        // The internal user id must be a decimal string; for example "42" becomes 42L.
        if (strValue != null)
            vcryptUser.setUserId(Long.valueOf(strValue));

        String customerGroupId = authUser.getCustomerGroupId();
        // The customer group id is treated as a group name: it is looked up, or created, by name
        // and replaced by the numeric group id.
        if (customerGroupId != null)
            vcryptUser.setGroupId(getOrCreateVCryptUserGroupId(customerGroupId));        
        
        // The auth user must carry a non-null preference map, since every lookup below reads from
        // it.
        Map securityPerferences = authUser.getSecurityPreferences();

        strValue = (String) securityPerferences.get("email");
        if (strValue != null)
            vcryptUser.setUserEmail(strValue);

        strValue = (String) securityPerferences.get("imagePath");
        if (strValue != null)
            vcryptUser.setImagePath(strValue);

        strValue = (String) securityPerferences.get("personalNote");
        if (strValue != null)
            vcryptUser.setPersonalNote(strValue);

        // A supplied password is applied only when the record has none, so an existing record
        // keeps its stored password here; setPassword is the path that changes it.
        strValue = (String) securityPerferences.get("password");
        if(vcryptUser.getPassword() == null && strValue != null)
            vcryptUser.setPassword(strValue);
        
        // A record that still has no password gets the configured default, so a newly created user
        // never has a null password.
        if (vcryptUser.getPassword() == null)
            vcryptUser.setPassword(AlvotoConfig.get("alvoto.default.password", "__1111__"));

        strValue = (String) securityPerferences.get("status");
        if (strValue != null)
            vcryptUser.setStatus(Integer.parseInt(strValue));

        strValue = (String) securityPerferences.get("isPinEnabled");
        if (strValue != null)
            vcryptUser.setIsPinEnabled(Boolean.parseBoolean(strValue));

        strValue = (String) securityPerferences.get("isLocked");
        if (strValue != null)
            vcryptUser.setIsLocked(Boolean.parseBoolean(strValue));

        // Both secondFactor and authMode write the auth mode. authMode is applied later and wins
        // when both keys are present.
        strValue = (String) securityPerferences.get("secondFactor");
        if (strValue != null)
            vcryptUser.setAuthMode(Integer.parseInt(strValue));

        // Update times travel as milliseconds since the epoch in decimal form, matching what
        // fromVCryptUser writes.
        strValue = (String) securityPerferences.get("passwordUpdateTime");
        if (strValue != null)
            vcryptUser.setPasswordUpdateTime(new Date(Long.parseLong(strValue)));

        strValue = (String) securityPerferences.get("authMode");
        if (strValue != null)
            vcryptUser.setAuthMode(Integer.parseInt(strValue));

        strValue = (String) securityPerferences.get("authType");
        if (strValue != null)
            vcryptUser.setAuthType(Integer.parseInt(strValue));

        // Status is applied a second time from the same key; the value is identical to the earlier
        // assignment.
        strValue = (String) securityPerferences.get("status");
        if (strValue != null)
            vcryptUser.setStatus(Integer.parseInt(strValue));

        strValue = (String) securityPerferences.get("imageStatus");
        if (strValue != null)
            vcryptUser.setImageStatus(Integer.parseInt(strValue));

        strValue = (String) securityPerferences.get("phraseStatus");
        if (strValue != null)
            vcryptUser.setPhraseStatus(Integer.parseInt(strValue));

        strValue = (String) securityPerferences.get("questionStatus");
        if (strValue != null)
            vcryptUser.setQuestionStatus(Integer.parseInt(strValue));

        strValue = (String) securityPerferences.get("userType");
        if (strValue != null)
            vcryptUser.setUserType(Integer.parseInt(strValue));

        strValue = (String) securityPerferences.get("passwordStatus");
        if (strValue != null)
            vcryptUser.setPasswordStatus(Integer.parseInt(strValue));

        strValue = (String) securityPerferences.get("pinStatus");
        if (strValue != null)
            vcryptUser.setPinStatus(Integer.parseInt(strValue));

        // The locale is built only when a language is present; country and variant default to
        // empty strings.
        String language = (String) securityPerferences.get("localeLanguage");
        if (!StringUtil.isEmpty(language)) {
            String country = (String) securityPerferences.get("localeCountry");
            String variant = (String) securityPerferences.get("localeVariant");
            // Example: language "en", country "US" and no variant give the key "en_US"; a language
            // alone gives "en". When no stored locale has that key, the phrase locale id is left
            // unchanged.
            Locale locale = new Locale((language == null? "" : language), (country == null? "" : country), (variant == null? "" : variant));            
            VAlvotoLocale dbLocale = systemDataAccess.getVAlvotoLocaleByLocaleKey(locale.toString());
            if (dbLocale != null)
                vcryptUser.setPhraseLocaleId(dbLocale.getLocaleId());
        }            

        // Keys prefixed with user_ are copied last, into the record's key-value cache.
        extractKeyValue(vcryptUser, securityPerferences);

		return vcryptUser;
	}

    /**
     * Passes every preference whose key starts with user_ to the user cache helper; other keys are
     * ignored. The values are cast to String, so non-string values under such keys throw
     * ClassCastException.
     */
    void extractKeyValue(VCryptUser vcryptUser, Map preferences) {
        String key;
        Iterator keys = preferences.keySet().iterator();
        while(keys.hasNext()) {
            key = (String) keys.next();
            if (key.startsWith("user_"))
                VCryptUserUtil.setVCryptUserCache(vcryptUser, key, (String) preferences.get(key));
        }        
    }

    /**
     * Returns the id of the user group with the given name and creates the group when the cache
     * lookup finds none. It returns null when the group can neither be found nor created; errors
     * are logged, never thrown.
     */
    public Long getOrCreateVCryptUserGroupId(String customerGroupId) {
        VCryptUserGroup userGroup = null;
        try {
            userGroup = AlvotoCacheMgr.getInstance().getVCryptUserGroupByName(customerGroupId);
            if (userGroup == null) {
                logger.info("Auto creating user group. groupName=" + customerGroupId);
                // Create the group in a session of its own
                try {
                    // The group is created in a separate session, so creating it does not depend
                    // on the caller's session.
                    dataAccessMgr.beginNewSession();
                    VCryptUserGroup newUserGroup = new VCryptUserGroup();
                    newUserGroup.setGroupName(customerGroupId);
                    // New groups get the configured default group type, which is 1 when unset.
                    newUserGroup.setGroupType(AlvotoConfig.getInt("vcrypt.usergroup.default.type", 1));
                    userGroup = userDataAccess.createVCryptUserGroup(newUserGroup);
                } catch (Throwable t) {
                    logger.error("Error while auto creating usergroup. customerGroupId." + customerGroupId , t);
                } finally {
                    try {
                        // The session is ended even when creation failed, and a failure to end it
                        // is only logged.
                        dataAccessMgr.endSession();
                    } catch (Exception ex) {
                        logger.error("Error closing connection.", ex);
                    }
                }
                // Creation can fail because another thread created the same name first, so the
                // cache is read once more before giving up.
                if (userGroup == null) {
                    logger.info("Failed creating user group, so possible it was created by another thread.");
                    userGroup = AlvotoCacheMgr.getInstance().getVCryptUserGroupByName(customerGroupId);
                }
            }
        } catch (Exception ex) {
            logger.error("Error while getting VCryptUserGroup.customerGroupId=" +customerGroupId , ex );
        }
        if (userGroup == null) {
            logger.error("Failed getting user group for customerGroupId=" + customerGroupId);
            return null;
        }
        return userGroup.getUserGroupId();        
    }

	/**
	 * Builds an auth user from a stored record. The group id becomes the group name, and every
	 * status and mode is written as a decimal string under a fixed preference key that
	 * fromVCryptAuthUser can read back.
	 */
	private VCryptAuthUser fromVCryptUser(VCryptUser vcryptUser) throws AlvotoDBException {
			VCryptAuthUser authUser = new VCryptAuthUser();
			String customerGroupId = getVCryptUserGroupName(vcryptUser);
			authUser.setLoginId(vcryptUser.getLoginId());
			// A null internal id becomes the string "null", because String.valueOf is applied to
			// the boxed value.
			authUser.setAlvotoUserId(String.valueOf(vcryptUser.getUserId()));
			authUser.setCustomerId(vcryptUser.getExternalUserId());
			authUser.setCustomerGroupId(customerGroupId);
			authUser.setFullName(vcryptUser.getUserName());

            // Looks up the phrase locale by id; it can return null, and the locale keys below are
            // then left out.
            VAlvotoLocale vbLocale = systemDataAccess.getVAlvotoLocale(vcryptUser.getPhraseLocaleId());

			HashMap securityPreferences = new HashMap();            
			authUser.setSecurityPreferences(securityPreferences);
			securityPreferences.put("email", vcryptUser.getUserEmail());
			securityPreferences.put("userType", String.valueOf(vcryptUser.getUserType()));
			securityPreferences.put("authMode", String.valueOf(vcryptUser.getAuthMode()));
			securityPreferences.put("authType", String.valueOf(vcryptUser.getAuthType()));
			securityPreferences.put("status", String.valueOf(vcryptUser.getStatus()));
			securityPreferences.put("isPinEnabled", Boolean.valueOf(vcryptUser.getIsPinEnabled()).toString());
			securityPreferences.put("isLocked", Boolean.valueOf(vcryptUser.getIsLocked()).toString());
			// secondFactor repeats the auth mode so that callers reading either key see the same
			// value.
			securityPreferences.put("secondFactor", String.valueOf(vcryptUser.getAuthMode()));
			// The password and PIN update times must be non-null, because getTime is called on
			// both; a null date throws and the caller's catch turns the call into a null result.
			securityPreferences.put("passwordUpdateTime", String.valueOf(vcryptUser.getPasswordUpdateTime().getTime()));
			securityPreferences.put("pinUpdateTime", String.valueOf(vcryptUser.getPinUpdateTime().getTime()));
			securityPreferences.put("passwordStatus", String.valueOf(vcryptUser.getPasswordStatus()));
			securityPreferences.put("pinStatus", String.valueOf(vcryptUser.getPinStatus()));
			securityPreferences.put("imagePath", vcryptUser.getImagePath());
			securityPreferences.put("personalNote", vcryptUser.getPersonalNote());

            // Locale parts are split out so fromVCryptAuthUser can rebuild the same locale key on
            // the way back.
            if (vbLocale != null) {
                Locale locale = LocaleUtil.dbLocaleToJavaLocale(vbLocale);
                securityPreferences.put("localeLanguage", locale.getLanguage());
                securityPreferences.put("localeCountry", locale.getCountry());
                securityPreferences.put("localeVariant", locale.getVariant());
            }

            securityPreferences.put("imageStatus", String.valueOf(vcryptUser.getImageStatus()));
            securityPreferences.put("phraseStatus", String.valueOf(vcryptUser.getPhraseStatus()));
            securityPreferences.put("questionStatus", String.valueOf(vcryptUser.getQuestionStatus()));

            // Key-value entries are added last, so any entry whose key matches a fixed preference
            // key above replaces that value.
            securityPreferences.putAll(VCryptUserUtil.getKeyValueMap(vcryptUser));

			return authUser;
	}

	/**
	 * Resolves the record's group id to a group name through the cache; null when the group is not
	 * cached.
	 */
	private String getVCryptUserGroupName(VCryptUser vcryptUser) throws AlvotoDBException {
		VCryptUserGroup userGroup = AlvotoCacheMgr.getInstance().getVCryptUserGroupById(vcryptUser.getGroupId());
		String customerGroupId = null;
		if (userGroup != null) 
			customerGroupId = userGroup.getGroupName();

		return customerGroupId;
	}


  /**
   * Holds the session group, session and attempt (ids and loaded objects) plus the result while
   * updateAuthObjects fills them in. A caller may preset an id, and the method loads or creates
   * the rest.
   */
  class AuthObjects {

    /**
     * Each id is read only while its object is still null; once the object is loaded, the object
     * takes precedence.
     */
    Long authSessionGroupId = null;
    Long authSessionId = null;
    Long authAttemptId = null;
    VCryptAuthSessionGroup authSessionGroup = null;
    VCryptAuthSession authSession = null;
    VCryptAuthAttempt authAttempt = null;
    VCryptAuthResult authResult = null;

  }

	/**
	 * Compares a stored credential with the given one on their UTF-8 bytes. MessageDigest.isEqual
	 * checks every byte rather than stopping at the first difference, and arrays of different
	 * length never match. The stored value must not be null; a null given value returns false.
	 */
	private static boolean credentialMatches(String stored, String given) {
		Charset utf8 = Charset.forName("UTF-8");
		byte[] storedBytes = stored.getBytes(utf8);
		if (given == null) {
			return false;
		}
		return MessageDigest.isEqual(storedBytes, given.getBytes(utf8));
	}

	/**
	 * create a new vcrypt registered user
	 * 
	 */
	@Override
	public VCryptAuthUser createUser(VCryptAuthUser authUser) {
		// Creates a user only when neither the external id nor the login id within the resolved
		// group finds one, so a repeat call returns the existing user unchanged. Returns null on
		// any failure.
		if (authUser == null) {
			logger.error("createUser: Null authUser passed.");
			return null;
		}
		try {
			// Searches by external id first; the login-id search runs only when that finds
			// nothing.
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(authUser.getCustomerId());
			if (vcryptUser == null) {
				String customerGroupId = authUser.getCustomerGroupId();
				Long lGroupId = null;
				if (customerGroupId != null) {
					// The group name is resolved, or created, before the login-id search so the
					// search is scoped to the group.
					lGroupId = getOrCreateVCryptUserGroupId(customerGroupId);
				}
				vcryptUser = userDataAccess.getVCryptUserByLoginId(authUser.getLoginId(), lGroupId);
			}
			if (vcryptUser == null) {
				// The whole auth user, preferences included, is mapped onto a fresh record; a
				// password absent from the preferences becomes the configured default.
				vcryptUser = fromVCryptAuthUser(null,authUser);
				vcryptUser = userDataAccess.createVCryptUser(vcryptUser);
			} 
			// Both the new and the existing case return a freshly converted copy of the stored
			// record.
			return fromVCryptUser(vcryptUser);
		} catch (Exception ex) {
			logger.error("Caught exception. getUser() loginId=" + authUser.getLoginId(), ex);
			return null;
		}		
	}

	/**
	 * Get the VCryptUser for the corresponding given ids. Create one of them if not already exists.
	 * If user already exists, then update the user object if the loginId has changed or the user's group has changed. 
	 * 
	 * @param userId externalUserId
	 * @param loginId login id. if it is null, don't create the user
	 * @param groupId customer group id
	 * @return VCryptUser
	 * @throws AlvotoDBException
	 */
	public VCryptUser handleVCryptUserDuringLogin(String userId, String loginId, String groupId) throws AlvotoDBException {
		
		// Without a login id the method returns null before any lookup, so no user can be created
		// or updated.
		if (loginId == null) {
			//If there is no login id, there is no point even trying to search or create
			logger.error("Null loginId passed. userId=" + userId + ", groupId=" + groupId);
			return null;
		}		
		
		// The group is resolved first. A null result means the login-id search below runs without
		// a group, and the update branch is skipped.
		Long authGroupId = getOrCreateVCryptUserGroupId(groupId);
		
		VCryptUser vcryptUser = null;
		// Lookup order: external id when one is given, then login id within the group.
		if (!StringUtil.isEmpty(userId)) {
			vcryptUser = userDataAccess.getVCryptUserByExtUserId(userId);
		}
		
		if (vcryptUser == null) {
			vcryptUser = userDataAccess.getVCryptUserByLoginId(loginId, authGroupId);
		}
		
		// A new user is created in its own session. If creation fails, vcryptUser stays null and
		// null is returned, so the caller sees the same result as "not found".
		if (vcryptUser == null) {
			//create new user
			if (logger.isDebugEnabled()) {
				logger.debug("Creating VCryptUser loginId=" + loginId + ", groupId=" + groupId);
			}
			VCryptUser newUser = new VCryptUser();
			newUser.setExternalUserId(userId);
			newUser.setLoginId(loginId);
			newUser.setGroupId(authGroupId);
			// New users get the configured default password.
			newUser.setPassword(AlvotoConfig.get("alvoto.default.password", "__1111__"));
			
			try {
				dataAccessMgr.beginNewSession();
				vcryptUser = userDataAccess.createVCryptUser(newUser);
			} catch (Exception ex) {
				//won't be able to create the vcrypt user. this user won't be able to login
				logger.error("Error creating VCryptUser. vcryptUser=" + newUser, ex);
			} finally {
				try {
					dataAccessMgr.endSession();
				} catch (Exception ex) {
					//could be that the user was created by another thread
					logger.info("Caught exception while closing new session. This could be because the vcrypt user was created in another thread.  userId=" + userId + ", loginId=" + loginId + ", groupId=" + groupId, ex);
				}
			}
		} else if (authGroupId != null && (!authGroupId.equals(vcryptUser.getGroupId()) || !loginId.equals(vcryptUser.getLoginId()))) {
			//update groupId and loginId
			try {
				// Reached only when the group resolved and the stored group or login id differs
				// from the ones given; both fields are updated in one write in a separate session.
				dataAccessMgr.beginNewSession();
				
				if (!authGroupId.equals(vcryptUser.getGroupId())) {
					if (logger.isDebugEnabled()) {
						logger.debug("GroupId changed for VCryptUser. Updating database. newGroupId=" + groupId + ", dbGroupId=" + authGroupId + ", vcryptUser=" + vcryptUser);
					}
					vcryptUser.setGroupId(authGroupId);
				}
				if (!loginId.equals(vcryptUser.getLoginId())) {
					if (logger.isDebugEnabled()) {
						logger.debug("LoginId changed for VCryptUser. Updating database. newLoginId=" + loginId + ", dbLoginId=" + vcryptUser.getLoginId() + ", vcryptUser=" + vcryptUser);
					}
					vcryptUser.setLoginId(loginId);
				}
				vcryptUser = userDataAccess.setVCryptUser(vcryptUser);
			} catch (Exception ex) {
				//won't be able to update the vcrypt user
				logger.error("Error setting VCryptUser. vcryptUser=" + vcryptUser, ex);
			} finally {
				try {
					dataAccessMgr.endSession();
				} catch (Exception ex) {
					//could be that the user was updated by another thread
					logger.info("Caught exception while closing new session. vcryptUser=" + vcryptUser, ex);
				}
			}
		}
		
		// Returns the record as read, created or updated. After a failed update it is the
		// in-memory copy, whose changed fields were not stored.
		return vcryptUser;
	}

	/**
	 * set user information for given customerId.
	 * Returns null if no user exists with the given customerId.
	 * Renames the loginId if the given one does not match the one in database for the given customerId.
	 */
	@Override
	public VCryptAuthUser setUser(VCryptAuthUser authUser) {
		// Updates an existing user found by external id and returns the refreshed auth user, or
		// null when the external id is unknown or any step fails. All the work runs in a new
		// session that the finally block ends.
		try {
			dataAccessMgr.beginNewSession();
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(authUser.getCustomerId());
			if (vcryptUser != null) {
				// The login id is renamed first when it differs, and the mapping below then writes
				// the new login id onto the record as well.
				if (!authUser.getLoginId().equals(vcryptUser.getLoginId())) {
					//rename login id for one with this customerId
					logger.info("Renaming loginId. newLoginId=" + authUser.getLoginId() + ", vcryptUser=" + vcryptUser);
					userDataAccess.renameLoginId(vcryptUser.getExternalUserId(),authUser.getLoginId());
				}
				// Only the preference keys present in authUser overwrite stored fields, and the
				// stored password is kept because the record already has one.
				vcryptUser = fromVCryptAuthUser(vcryptUser,authUser);
				vcryptUser = userDataAccess.setVCryptUser(vcryptUser);
				return fromVCryptUser(vcryptUser);
			} else {
				logger.error("Given CustomerId does not exist. customerId=" + authUser.getCustomerId());
				return null;
			}
			 
		} catch (Exception ex) {
			logger.error("Caught exception. getUser() loginId=" + authUser.getLoginId(), ex);
			return null;
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Exception ex) {
				logger.info("Caught exception while update user. authUser=" + authUser, ex);
			}
		}		
	}

	/**
	 *  Create new set of wheels and store them in the auth session.
	 * 	The auth session is looked up or created from the previous sessionId
	 * for the given authSessionType, clientType and client version.
	 * 
	 * @param length length of the wheel
	 * @param sets number of sets 
	 * @param previousAuthSessionId previous Session Id
	 * @param ipAddress IP address logging in from
	 * 
	 * @return 
	 */
	@Override
	public VCryptWheel genWheel(int length, int sets, Long previousAuthSessionId, int authSessionType, int clientType,String clientVersion, String ipAddress, int fingerPrintType, String fingerPrint) {
		
		// Creates the wheels, records them as the data of a pending session and returns them with
		// that session's id. A later slider call must pass the same session id so it can read the
		// wheels back. Returns null on any failure.
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("genWheel() length=" + length + ", sets=" + sets + ", previousAuthSessionId=" + previousAuthSessionId + ", authSessionType=" + authSessionType + ", clientType=" + clientType + ", clientVersion=" + clientVersion + ", ipAddress=" + ipAddress);
			}

			if (doPerfLog) logger.info("BEGIN:genWheel()");
			
			// Wheel generation uses no database, so it is done before any session work.
			VCryptWheel wheel  = genWheel(length,sets);
			
			//create session and session group for the sessionId, if it is null
			AuthObjects authObjects = null;
			VCryptUser vcryptUser = null;
			// The session starts out pending; getAuthStatus maps pending to group status 1, and a
			// pending group is never checked for reuse.
			VCryptAuthResult authResult = new VCryptAuthResult(authStatusEnum.getElementValue("pending"));
			// With a holder of null, updateAuthObjects makes one. A previous session with the same
			// client type is taken over as this session, and its old wheel data is overwritten
			// below.
			authObjects = updateAuthObjects(authObjects,previousAuthSessionId,vcryptUser,authResult, authSessionType, clientType, clientVersion, ipAddress, fingerPrintType, fingerPrint);
			wheel.setAuthSessionId(authObjects.authSession.getSessionId());
			// The wheel string is the session data that parseWheelStr reads back in
			// masterAuthenticateSlider.
			authObjects.authSession.setSessionData(wheel.getWheel());
			authDataAccess.setVCryptAuthSession(authObjects.authSession);

			if (doPerfLog) logger.info("END:genWheel()");
			
			return wheel;
		} catch (Exception ex) {
			logger.error("Exception genWheelAndCreateSession()", ex);
			if (doPerfLog) logger.info("END:genWheel()");
			return null;
		}		
	}

	/**
	 * core logic to generate wheel
	 * 
	 * @param length
	 * @param sets
	 * @return 
	 */
	VCryptWheel  genWheel(int length, int sets) {
		// Builds sets independent random permutations of 0..length-1 and encodes them as
		// "&wheelN=" followed by X-separated values. Example: length 3 and sets 2 can give
		// "&wheel0=2X0X1&wheel1=1X2X0".
		if (logger.isDebugEnabled()) {
			logger.debug("Generating new set of " + sets + " wheels of length "+ length);			
		}
		String wheelstr = "";
		// Identity array 0..length-1; each wheel is a shuffled copy of these values.
		int outerWheel[] = new int[length];  //Given
        for (int i=0;i<length;i++) {
            outerWheel[i] = i;
        }
    	// One pass per wheel; wheelCount becomes the N in "wheelN".
    	for (int wheelCount= 0; wheelCount <sets; wheelCount++) {
	    	wheelstr +="&wheel" + wheelCount +"=";
	        int arr[] = new int[length];   //For Computation
	        Integer newWheel[] = new Integer[length]; //For Writing Back
	        
	        //Create a random wheel and write to arr
	        for (int i=0;i<length;i++) {
	            arr[i] = 0;
	        }
	        // Rejection sampling: a random index already used is drawn again by undoing i, so each
	        // value appears exactly once per wheel. getRandomInt(length) is used as an array index
	        // here, so it must return values from 0 to length-1.
	        for (int i=0;i<length;i++) {
	            int value = AlvotoUtil.getRandomInt(length);
	            if (arr[value] == 0) {
	                arr[value] = 1;
	                newWheel[i] = new Integer(outerWheel[value]);
	            } else {
	                i--;
	            }
	        }
	        // The encoded wheel is appended after its "&wheelN=" prefix.
	        wheelstr += formatIntegerArray(newWheel);
    	}
    	VCryptWheel wheel = new VCryptWheel();
    	wheel.setWheel(wheelstr);
    	return wheel; 
	}

	/**
	 * Utility to format an array to string
	 * 
	 * @param arr
	 * @return 
	 */
	String formatIntegerArray(Integer[] arr) {
		// Joins values with X and no separator at either end; for example {2,0,1} becomes "2X0X1".
		// Each element must be non-null because toString is called on it.
		String str = "";
    	for (int i=0;i<arr.length;i++) {
    		if (i!=0) {
    			str += "X";
    		}
    		str += arr[i].toString();		    		
    	}
    	return str;
	}

	/**
	 * String wheels is formated as
	 * &wheel0=n0Xn1Xn2...
	 * &wheel1=n0Xn1Xn2...
	 * 
	 * 
	 * @param wheelStr
	 * @return 
	 */
	Vector parseWheelStr(String wheelStr) {
    	// Decodes the genWheel format into a Vector of Integer arrays in wheel order. Returns null
    	// for empty input or any parse failure.
    	try {
    		if (StringUtil.isEmpty(wheelStr)) {
    			return null;
    		}
	    	Vector wheelList = new Vector();
	    	// Splitting on both & and = yields tokens that alternate between a name and its
	    	// values: "wheel0", "2X0X1", "wheel1", "1X2X0".
	    	StringTokenizer st = new StringTokenizer(wheelStr,"&=");
	    	boolean odd = true;
			while(st.hasMoreTokens()) {
	    		String lineStr = st.nextToken();
	    		// Name tokens are skipped by toggling odd, so only value tokens are decoded; the
	    		// wheel names themselves are never checked.
	    		if (odd) {
	    			odd = false;
	    			continue;
	    		} else {
	    			odd = true;
	    		}
	    		// Each value token is split on X; for example "2X0X1" becomes {2, 0, 1}.
	    		StringTokenizer valueStrT = new StringTokenizer(lineStr,"X");
	    		int len = valueStrT.countTokens();
		        Integer[] newWheel = new Integer[len];
			     			
	    		int i=0;
	    		while (valueStrT.hasMoreTokens()) {
	    			newWheel[i] = new Integer(valueStrT.nextToken());
	    			i++;	
	    		}
	    		wheelList.add(newWheel);
			} // end while
	    	return wheelList;
	  	} catch (Exception ex) {
	  		logger.error("Caught exception. parseWheelStr(): wheelStr=" + wheelStr, ex);
	  		return null;
	  	}
    }

	/**
	 * 
	 * @param vcryptUser 
	 * @param password
	 * @return 
	 */
	int authenticatePassword(VCryptUser vcryptUser, String password) {
		// Returns a status code for a password check, starting from invalid_user so a null user
		// yields that code. The order matters: disabled (status 3) and deleted (status 4) win
		// before the password is compared, and pending activation (status 1) is reported only
		// after the password matches.
		int rcode = authStatusEnum.getElementValue("invalid_user");
		
		if (vcryptUser != null) {
			// Status values 3 and 4 are compared as literal numbers here, not through an enum.
			if(vcryptUser.getStatus() == 3) {
				logger.info("user is disabled. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("user_disabled");	
			} else if(vcryptUser.getStatus() == 4) {
				logger.info("user is deleted. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("invalid_user");//treat as if the user does not exist
			} else if(!credentialMatches(vcryptUser.getPassword(), password)) {
				// An empty or null password that does not match reports saml_authentication
				// instead of wrong_password. When that enum element is missing (-1), the code
				// falls back to system_error.
				if(password == null || "".equals(password)){
					rcode = authStatusEnum.getElementValue("saml_authentication");
					if(rcode == -1)
						rcode = authStatusEnum.getElementValue("system_error");
				} else {					
				logger.info("user had wrong password. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("wrong_password");
				}
			} else if(vcryptUser.getStatus() == 1) {
				logger.info("user is pending activation. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("pending_activation");
			} else {
				rcode = authStatusEnum.getElementValue("success");
			}	
					
		}
		
		return rcode;
	}

	/**
	 * 
	 * @param customerId
	 * @param password
	 * @param authSessionType
	 * @param clientType
	 * @param clientVersion
	 * @param authSessionId
	 * @param ipAddress
	 * @return 
	 */
	VCryptAuthResult masterAuthenticatePassword(String customerId,
									String password, 
									int authSessionType, 
									int clientType,  
									String clientVersion, 
									Long authSessionId, 
									String ipAddress, 
									int fingerPrintType, 
									String fingerPrint) {
		// Shared body of both authenticatePassword overloads: validates the enum inputs, checks
		// the password, then records the attempt through updateAuthObjects. Any exception becomes
		// a system_error result with no session id.
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Authenticating password for customerId=" + customerId 
						+ ", authSessionType=" + authSessionType 
						+ ", clientType=" + clientType 
						+ ", clientVersion=" + clientVersion 
						+ ", authSessionId=" + authSessionId 
						+ ", ipAddress=" + ipAddress
						+ ", fpType=" + fingerPrintType);
			}
	 		//verify session type
			UserDefEnumElement sessionTypeElem = UserDefEnum.getElement("auth.session.type.enum", authSessionType);
			// Unknown session or client types are reported as invalid_user, before any user lookup
			// and without touching sessions.
			if (sessionTypeElem == null) {
				logger.info("Invalid session type=" + authSessionType);
				return new VCryptAuthResult(authStatusEnum.getElementValue("invalid_user"));
			}
			
	 		//verify clientType
			UserDefEnumElement clientTypeElem = UserDefEnum.getElement("auth.client.type.enum", clientType);
			if (clientTypeElem == null) {
				logger.info("Invalid client type=" + clientType);
				return new VCryptAuthResult(authStatusEnum.getElementValue("invalid_user"));
			}
			// Lower-casing is optional and is applied before the lookup, so the stored external
			// ids must be lower case when it is enabled.
			if (!StringUtil.isEmpty(customerId) && AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false)) {  
		        customerId = customerId.toLowerCase();
			}

			VCryptAuthResult authResult = new VCryptAuthResult();
			int rcode = -1;
			
			// An empty id returns invalid_user without creating a session record.
			if (StringUtil.isEmpty(customerId)){
				logger.error("masterAuthenticatePassword: customerId is null or empty");
				authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
				return authResult;
			}
			
			//Set customerId to authresult in all cases
			authResult.setCode(authStatusEnum.getElementValue("success"));
			authResult.setCustomerId(customerId);					

			VCryptUser vcryptUser = null;
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("getting object for customerId=" + customerId);
				}
				// The lookup is by external id, so the customer id parameter is not a login id.
				vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
				if (vcryptUser != null) {					
					authResult.setAlvotoUserId(String.valueOf(vcryptUser.getUserId()));
					authResult.setLoginId(vcryptUser.getLoginId());
					authResult.setCustomerGroupId(getVCryptUserGroupName(vcryptUser));
					authResult.setUserName(vcryptUser.getUserName());
					authResult.setDefaultAuthMode(vcryptUser.getAuthMode());
					// User details are copied into the result before the password check, so even a
					// failed result carries them.
					authResult.setCode(authenticatePassword(vcryptUser,password));
				} else {
					logger.info("Invalid customerId=" + customerId );
					authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
				}
			} catch (AlvotoDBException bdb) {
				logger.error("DB access failure while attempting to authenticate. customerId=" + customerId, bdb);
				authResult.setCode(authStatusEnum.getElementValue("db_error"));
			} 
			
			if (logger.isDebugEnabled()) {
				rcode = authResult.getCode();
				logger.debug("masterAuthenticatePassword() customerId=" + customerId + ", rcode=" + rcode);
			}
				
			// The holder carries the caller's session id, if any. A null id makes
			// updateAuthObjects create a new group and session for this attempt.
			AuthObjects authObjects = new AuthObjects();
			authObjects.authSessionId = authSessionId;
				Long previousAuthSessionId = null;
				// With no previous session id, the reset path in updateAuthObjects is never taken
				// from here.
				authObjects = updateAuthObjects(authObjects,previousAuthSessionId,vcryptUser,authResult, authSessionType, clientType, clientVersion, ipAddress, fingerPrintType, fingerPrint);				
			
			if (logger.isDebugEnabled()) {
				logger.debug("User password authentication result code=" + authObjects.authResult.getCode());
			}
			
			// The returned result may now carry session_reused, set by handleSessionReuse when the
			// session already had an attempt.
			return authObjects.authResult;
		}catch(Exception ex) {
			logger.error("masterAuthenticatePassword(customerId=" + customerId , ex);
			return new VCryptAuthResult(authStatusEnum.getElementValue("system_error"));
		}
	}

	/**
	 * 
	 * @param password
	 * @param authSessionType
	 * @param clientType
	 * @param clientVersion
	 * @param ipAddress
	 * @return 
	 */
	@Override
	public VCryptAuthResult authenticatePassword(String customerId, 
			String password, 
			int authSessionType, 
			int clientType, 
			String clientVersion, 
			String ipAddress, 
			int fingerPrintType, 
			String fingerPrint) {
		// Public entry with no session id, so every call records its attempt in a new session
		// group and session.
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Authenticating password for customerId=" + customerId 
						+ ", authSessionType=" + authSessionType 
						+ ", clientType=" + clientType 
						+ ", clientVersion=" + clientVersion 
						+ ", ipAddress=" + ipAddress);
			}

			if (doPerfLog) logger.info("BEGIN:authenticatePassword()");

			// A null session id is passed on deliberately; it is what makes updateAuthObjects
			// create a new session.
			Long authSessionId = null;
	        
			VCryptAuthResult result = masterAuthenticatePassword(customerId, password, authSessionType, clientType, clientVersion, authSessionId, ipAddress, fingerPrintType, fingerPrint);
			
			if (doPerfLog) logger.info("END:authenticatePassword()");
			
			return result;
		}catch(Exception ex) {
			logger.error("authenticatePassword(customerId=" + customerId , ex);
			if (doPerfLog) logger.info("END:authenticatePassword()");
			return new VCryptAuthResult(authStatusEnum.getElementValue("system_error"));
		}
	}

	/**
	 * 
	 * @param password
	 * @param authSessionType
	 * @param clientType
	 * @param clientVersion
	 * @param authSessionId
	 * @param ipAddress
	 * @return 
	 */
	public VCryptAuthResult authenticatePassword(String customerId, 
			String password, 
			int authSessionType, 
			int clientType, 
			String clientVersion, 
			Long authSessionId, 
			String ipAddress, 
			int fingerPrintType, 
			String fingerPrint) {
		// Variant taking a session id, so the attempt is recorded in an existing session, and that
		// session is flagged as reused when it already holds an attempt.
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Authenticating password for customerId=" + customerId 
						+ ", clientType=" + clientType 
						+ ", clientVersion=" + clientVersion 
						+ ", ipAddress=" + ipAddress);
			}

			if (doPerfLog) logger.info("BEGIN:authenticatePassword()");
	        
			VCryptAuthResult result = masterAuthenticatePassword(customerId, password, authSessionType, clientType, clientVersion, authSessionId, ipAddress, fingerPrintType, fingerPrint);
			
			if (doPerfLog) logger.info("END:authenticatePassword()");
			
			return result;
		}catch(Exception ex) {
			logger.error("authenticatePassword(customerId=" + customerId , ex);
			if (doPerfLog) logger.info("END:authenticatePassword()");
			return new VCryptAuthResult(authStatusEnum.getElementValue("system_error"));
		}
	}

	/**
	 * 
	 * @param vcryptUser 
	 * @param pin
	 * @return 
	 */
	int authenticatePin(VCryptUser vcryptUser, String pin) {
		// Same order of checks as the password version, using the stored PIN: disabled, deleted,
		// PIN match, then pending. Unlike passwords, an empty PIN gets no special code and is
		// simply wrong_pin.
		int rcode = authStatusEnum.getElementValue("invalid_user");
		
		if (vcryptUser != null) {
			if(vcryptUser.getStatus() == 3) {
				logger.info("user is disabled. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("user_disabled");	
			} else if(vcryptUser.getStatus() == 4) {
				logger.info("user is deleted. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("invalid_user");//treat as if the user does not exist
			} else if(!credentialMatches(vcryptUser.getPin(), pin)) {
				logger.info("user had wrong pin. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("wrong_pin");
			} else if(vcryptUser.getStatus() == 1) {
				logger.info("user is pending activation. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("pending_activation");
			} else {
				rcode = authStatusEnum.getElementValue("success");
			}				
		}
		
		return rcode;
	}

	/**
	 * Authenticate a combination of user id and PIN
	 * <p>This method returns a result object which indicates whether the authentication
	 * of the supplied combination of identity and pin is acceptable.</p>
	 * @param customerId	user's login id
	 * @param pin		PIN text from the user
	 * @param authSessionType	type of the authentication session
	 * @param clientType		type of the client
	 * @param authSessionId		session for tracking this authentication attempt, or null to skip updating the database
	 * @return	populated VCryptAuthResult object containing authentication success or failure and other details
	 */
	VCryptAuthResult masterAuthenticatePin(String customerId, String pin, int authSessionType, int clientType, String clientVersion, Long authSessionId, String ipAddress, int fingerPrintType, String fingerPrint){
		// Checks a PIN for a user found by external id and, only when a session id is given,
		// records the attempt in that session. Any exception becomes a system_error result.
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Authenticating pin for customerId=" + customerId + ", authSessionType=" + authSessionType + ", clientType="+clientType+ ", clientVersion=" + clientVersion + ", authSessionId=" + authSessionId + ", ipAddress=" + ipAddress );
			}
			VCryptAuthResult authResult = new VCryptAuthResult();
			if (StringUtil.isEmpty(customerId)) {
				logger.error("masterAuthenticatePin: customerId is null or empty");
				authResult.setCode(authStatusEnum.getElementValue("invalid_user"));	
				return authResult;
			}
			authResult.setCode(authStatusEnum.getElementValue("success"));	
			authResult.setCustomerId(customerId);
			
			VCryptUser vcryptUser = null;
			// get the user object from the database
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("getting object for customerId="+customerId);
				}
			
				vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
				// initialize user result fields
				if (vcryptUser != null) {
					authResult.setAlvotoUserId(String.valueOf(vcryptUser.getUserId()));
					authResult.setLoginId(vcryptUser.getLoginId());
					authResult.setCustomerGroupId(getVCryptUserGroupName(vcryptUser));
					authResult.setUserName(vcryptUser.getUserName());
					authResult.setDefaultAuthMode(vcryptUser.getAuthMode());
					// The PIN result is set after the user fields so the result carries the login
					// id and group even on failure.
					authResult.setCode(authenticatePin(vcryptUser, pin));
				}else{
					// invalid user
					logger.info("Invalid customerId="+customerId);	
					authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
				}
				
			}catch(AlvotoDBException bdb) {
				// indicate failure to access the database
				logger.error("DB access failure while attempting to authenticate. customerId=" + customerId,bdb);
				authResult.setCode(authStatusEnum.getElementValue("db_error"));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("masterAuthenticatePin() customerId=" + customerId + ", rcode=" + authResult.getCode());
			}
			// Without a session id the result is returned as is, with no session id set on it and
			// nothing written to the database.
			if (authSessionId == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("authSessionId is null, so just returning the result without updating the database");
				}
				return authResult;
			}
			AuthObjects authObjects = new AuthObjects();
			authObjects.authSessionId = authSessionId;
			Long previousAuthSessionId = null;
			// The session must exist; updateAuthObjects throws when it does not, and that becomes
			// system_error.
			authObjects = updateAuthObjects(authObjects, previousAuthSessionId, vcryptUser, authResult, authSessionType, clientType, clientVersion,  ipAddress, fingerPrintType, fingerPrint);
			if (logger.isDebugEnabled()) {
				logger.debug("User pin authentication result code=" + authObjects.authResult.getCode());
			}
			return authObjects.authResult;
		}catch(Exception ex) {
			logger.error("masterAuthenticatePin(customerId="+customerId, ex);		
			return new VCryptAuthResult(authStatusEnum.getElementValue("system_error"));		
		}
	}

	/**
	 * Thin public wrapper; note that the session id comes third here, while masterAuthenticatePin
	 * takes it sixth.
	 */
	@Override
	public VCryptAuthResult authenticatePin(String customerId, String pin, Long authSessionId, int authSessionType, int clientType, String clientVersion, String ipAddress, int fingerPrintType, String fingerPrint){
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Authenticating pin for customerId=" + customerId + ", clientType="+clientType + ", clientVersion="+clientVersion + ", ipAddress=" + ipAddress );
			}
			return masterAuthenticatePin(customerId, pin, authSessionType, clientType, clientVersion, authSessionId, ipAddress, fingerPrintType, fingerPrint);
		}catch(Exception ex) {
			logger.error("authenticatePin(customerId="+customerId, ex);		
			return new VCryptAuthResult(authStatusEnum.getElementValue("system_error"));		
		}
	}

	/**
	 * Authentication function that validates a pin against the supplied vector of displacements.
	 * <p>this method validates that the sequence of moves represented by the displacement values is equivalent to the pin.
	 * This method does not determine whether the combination of identity and pin are an acceptable combination, it 
	 * only indicates whether the user's interaction with the slider ui matches the supplied pin or not.</p>
	 * @param PIN			pin text
	 * @param wheelList		permutation vectors for sliders
	 * @param displacements	user response array
	 * @param authResult	result object to fill in, or null to create a new one
	 * @return	result object carrying the status code of the authentication attempt
	 */
	VCryptAuthResult authenticateSlider(String PIN, Vector wheelList, Vector displacements, VCryptAuthResult authResult) {
		// Checks that each displacement moves its PIN character onto a wheel value equal to the
		// one the first character lands on. It writes the code into the given result, creating one
		// when null, and returns it; any exception such as a missing wheel gives system_error.
		if (logger.isDebugEnabled()) {
			logger.debug("authenticateSlider() displacements="+displacements);
		}
		if (authResult == null) {
			authResult = new VCryptAuthResult();
		}
		try {

			// Checks all displacements for a given user is consistent or not.
			// If not consistent, then reject this user immediately.
			int rcode = authStatusEnum.getElementValue("success");
			// Missing displacements, a null PIN or a count that differs from the PIN length all
			// give wrong_pin before any wheel is read.
			if (displacements == null) {
				logger.info("No displacements values for authenticateSlider");	
				rcode = authStatusEnum.getElementValue("wrong_pin");
			} else if (PIN == null) {
				logger.warn("authenticateSlider(): Pin is null")	;
				rcode = authStatusEnum.getElementValue("wrong_pin");
			} else if (displacements.size() != PIN.length()) {
				logger.info("Pin length and displacemnts don't match. PIN.size()=" + PIN.length() + ", displacements=" + displacements.size());	
				rcode = authStatusEnum.getElementValue("wrong_pin");
			}

			// The wheel walk runs only when the precondition checks above left the code at
			// success.
			if (rcode == authStatusEnum.getElementValue("success")) {
				Integer marker=null;
				//Step through the letters of the PIN that is passed in and make sure that the displacement value for each is correct
				int x=0;
				// Character i uses wheel i and displacement i, so wheelList must hold at least as
				// many wheels as the PIN has characters.
				for ( int i=0;((rcode == 0) && (i < PIN.length()));i++ ){
					Integer[] of = (Integer[])wheelList.elementAt(x);
					int offset = ((Integer)displacements.elementAt(x)).intValue();
					String currchar = String.valueOf(PIN.charAt(i));
					// A character outside the alphabet gives index -1 and still takes part in the
					// arithmetic below.
					int index=outer.indexOf(currchar);
					// bignum is 100000 times 36 and therefore a multiple of 36. Adding it keeps
					// the sum positive for any displacement smaller than it without changing the
					// remainder.
					int bignum = 100000 * outer.length();
					int m;
					// For non-zero offsets, m ends up as (index - offset) mod 36. Example: 'C' has
					// index 2, offset 5 gives (2 - 5) mod 36 = 33, and offset -4 gives 6.
					if (offset < 0){
						m = ((offset)*(-1))%outer.length();
						m = (bignum+index-offset) % outer.length();
					} else if (offset > 0) {
						m = (offset)%outer.length();
						m = (bignum+index-offset) % outer.length();
					} else {
						// A zero displacement leaves the character at its own index.
						m = index; 
					}
					// m / 3 maps the 36 positions onto 12 slots (0 to 11), so each wheel needs at
					// least 12 entries. Example: m = 33 reads slot 11 of the wheel.
					if (marker==null){
						//This is just for the first letter in the loop.  nothing to compare it to.
						//Find the digit closest to the current character
						marker = of[(m/3)];
						//first slider value 
					}else{
						//For each subsequent letter, we need to compare the digit it is closest to with the marker variable set above
						//because the first wheel value should apply to all remaining sliders
						int a = of[(m/3)];
						// Example: PIN "C7" with displacements 5 and 0. 'C' lands at m = 33, so
						// the marker is wheel0[11]; '7' has index 32 and reads wheel1[10]. The PIN
						// matches only when wheel1[10] equals wheel0[11].
						int b = marker.intValue();
						// The first mismatch ends the loop with wrong_pin, so later characters are
						// not checked.
						if (a != b){
							logger.info("PIN mismatch at position " + x);
							//DEBUG hash map values
							String debugWheelList = "";
							// Builds a dump of every wheel for the debug log; it is not used for
							// the result.
							for (int di=0; di<PIN.length(); di++) {
								Integer[] dof = (Integer[])wheelList.elementAt(di);
								debugWheelList = debugWheelList + "wheel"+di+"=" + "{";
								for (int dofi=0; dofi<dof.length; dofi++) {
									debugWheelList = debugWheelList + "," + dofi + "=" + dof[dofi];
								}
								debugWheelList = debugWheelList + "}";
							}
							logger.debug("DELETE ME: wheelList=" + debugWheelList + ", displacements=" + displacements.toString() + ", marker=" + b + ", used=" + a);
							
							// DEBUG END
							rcode=authStatusEnum.getElementValue("wrong_pin");
							break;
						}
					}
					x++;
				}
			}
			// The code written here replaces whatever code the caller's result carried.
			authResult.setCode(rcode);
			return authResult;
			      
		} catch (Exception ex) {
			logger.error("authenticateSlider() displacements="+displacements,ex);
			authResult.setCode(authStatusEnum.getElementValue("system_error"));
			return authResult;
		}
	}

	// authenticate Slider with pin
	VCryptAuthResult masterAuthenticateSlider(String customerId, String PIN, Vector displacements, Map authStats, Long authSessionId, String ipAddress, int fingerPrintType, String fingerPrint){
		// Shared slider body: looks up the user by external id, reads the wheels stored in the
		// session by genWheel, checks the displacements, records the attempt and saves timing
		// statistics on it. A missing session or missing wheel data throws and becomes
		// system_error.
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("masterAuthenticateSlider for customerId=" + customerId + ", authSessionId=" + authSessionId + ", ipAddress=" + ipAddress );
			}
			VCryptAuthResult authResult = new VCryptAuthResult();
			if (StringUtil.isEmpty(customerId)) {
				logger.error("masterAuthenticateSlider: customerId is null or empty");
				authResult.setCode(authStatusEnum.getElementValue("invalid_user"));	
				return authResult;
			}
			// Success is a placeholder that a missing user, a database error or the slider check
			// replaces.
			authResult.setCode(authStatusEnum.getElementValue("success"));	
			authResult.setCustomerId(customerId);
			
			VCryptUser vcryptUser = null;
			// get the user object from the database
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("getting object for customerId="+customerId);
				}
			
				vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

				// initialize user result fields
				if (vcryptUser != null) {
					authResult.setAlvotoUserId(String.valueOf(vcryptUser.getUserId()));
					authResult.setLoginId(vcryptUser.getLoginId());
					authResult.setCustomerGroupId(getVCryptUserGroupName(vcryptUser));
					authResult.setUserName(vcryptUser.getUserName());
					authResult.setDefaultAuthMode(vcryptUser.getAuthMode());
				}else{
					// invalid user
					logger.info("Invalid customerId="+customerId);	
					authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
				}
				
			}catch(AlvotoDBException bdb) {
				// indicate failure to access the database
				logger.error("DB access failure while attempting to authenticate. customerId=" + customerId,bdb);
				authResult.setCode(authStatusEnum.getElementValue("db_error"));
			}
			AuthObjects authObjects = new AuthObjects();
			// Without a session id there are no wheels to check against, so the result is
			// session_expired and updateAuthObjects below creates a fresh session to record it.
			if (authSessionId == null) {
				// no auth session, so report the session as expired
				authResult.setCode(authStatusEnum.getElementValue("session_expired"));
			} else {
				authObjects.authSessionId = authSessionId;
				// The session is loaded here so its wheel data can be read; updateAuthObjects then
				// reuses this loaded object instead of reading it again.
				authObjects.authSession = authDataAccess.getVCryptAuthSession(authSessionId);

				if (authObjects.authSession == null) {
					throw new Exception("authSession not found for authSessionId="+authSessionId);
				}
				// session data will carry generated wheels from a previous call.
				String wheelStr = authObjects.authSession.getSessionData();
				// Wheels come back in generation order; wheel i is used for PIN character i.
				Vector wheelList = parseWheelStr(wheelStr);

				if (wheelList == null || wheelList.size() == 0) {
					throw new Exception("authSession doesn't have wheel data. authSessionId="+authSessionId);
				}
				// A PIN supplied by the caller is checked as given and is not compared with the
				// stored PIN; with no PIN supplied, the user's stored PIN is used.
				String usePin = PIN;
				if (StringUtil.isEmpty(usePin) && vcryptUser != null) {
					usePin = vcryptUser.getPin();
					if (authResult.getCode() == authStatusEnum.getElementValue("success")) {
						// start from wrong_pin; the slider check below sets the final code
						authResult.setCode(authStatusEnum.getElementValue("wrong_pin"));	
					}
				}
				// When neither PIN is available, no slider check runs and the code stays as set
				// above, for example wrong_pin for a found user.
				if (!StringUtil.isEmpty(usePin)) {
					authResult = authenticateSlider(usePin, wheelList, displacements, authResult);					
				} else {
					logger.info("pin is null for customerId=" + customerId + ", so authentication required");	
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("masterAuthenticateSlider() customerId=" + customerId + ", rcode=" + authResult.getCode());
			}

			Long previousAuthSessionId = null;
			
			// Placeholder type values -1 are stored only when updateAuthObjects has to create a
			// new session here, which happens when no session id was given.
			int authSessionType = -1;
			int clientType = -1;
			String clientVersion = null;
			
			// Called after the slider check so the attempt records the final code, or
			// session_reused if this session already had an attempt.
			authObjects = updateAuthObjects(authObjects, previousAuthSessionId, vcryptUser, authResult, authSessionType, clientType, clientVersion, ipAddress, fingerPrintType, fingerPrint);
			if (logger.isDebugEnabled()) {
				logger.debug("User pin authentication result code=" + authObjects.authResult.getCode());
			}
			
			// collect statistics
			collectAuthStats(authStats, authObjects.authAttempt, displacements );

			// collectAuthStats has already saved the timers and displacements onto the attempt
			// returned in this holder.
			return authObjects.authResult;
		}catch(Exception ex) {
			logger.error("masterAuthenticateSlider(customerId="+customerId, ex);		
			return new VCryptAuthResult(authStatusEnum.getElementValue("system_error"));		
		}
	}

	/**
	 * Public slider entry that checks against the user's stored PIN, since the PIN passed on is
	 * null. Any unexpected exception here is reported as db_error, not system_error.
	 */
	@Override
	public VCryptAuthResult authenticateSlider(String customerId, Vector displacements, Map authStats, Long authSessionId, String ipAddress, int fingerPrintType, String fingerPrint){
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("authenticateSlider for customerId=" + customerId + ", displacements=" + displacements + ", authSessionId=" + authSessionId + ", ipAddress=" + ipAddress );
			}
			if (doPerfLog) logger.info("BEGIN:authenticateSlider()");
			// A null PIN is what makes masterAuthenticateSlider fall back to the stored PIN.
			String pin = null;
			VCryptAuthResult result = masterAuthenticateSlider(customerId, pin, displacements, authStats, authSessionId, ipAddress, fingerPrintType, fingerPrint);
			if (doPerfLog) logger.info("END:authenticateSlider()");
			return result;
		}catch(Exception ex) {
			logger.error("Error while authenticating user authenticateSliderbyUser for customerId=" + customerId + ", displacements=" + displacements, ex);
			if (doPerfLog) logger.info("END:authenticateSlider()");
			return new VCryptAuthResult(authStatusEnum.getElementValue("db_error"));
		}
	}

	// overload taking the pin
	@Override
	public VCryptAuthResult authenticateSlider(String customerId, String pin, Vector displacements, Map authStats, Long authSessionId, String ipAddress, int fingerPrintType, String fingerPrint){
		// Checks the displacements against the PIN supplied by the caller rather than the stored
		// one; the error handling is the same as the other overload.
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("authenticateSlider using pin for customerId=" + customerId + ", displacements=" + displacements + ", authSessionId=" + authSessionId + ", ipAddress=" + ipAddress );
			}
			if (doPerfLog) logger.info("BEGIN:authenticateSlider()");
			VCryptAuthResult result = masterAuthenticateSlider(customerId, pin, displacements, authStats, authSessionId, ipAddress, fingerPrintType, fingerPrint);
			if (doPerfLog) logger.info("END:authenticateSlider()");
			return result;
		}catch(Exception ex) {
			logger.error("Error while authenticating user authenticateSlider byUser for customerId=" + customerId + ", displacements=" + displacements, ex);		
			if (doPerfLog) logger.info("END:authenticateSlider()");
			return new VCryptAuthResult(authStatusEnum.getElementValue("db_error"));
		}
	}

	// collect authentication statistics
	void collectAuthStats(String authStatString, String pairDelimiter, String valueDelimiter, VCryptAuthAttempt authAttempt, Vector displacements) {
		// Parses a delimited statistics string into a map and stores it through the map-based
		// overload. Both delimiters are regular expressions, as String.split requires. Example:
		// "timer1=120;timer2=80" with ";" and "=" gives timer1 → "120" and timer2 → "80".
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Splitting statistics string: authStatString=" + authStatString + ", pairDelimiter=" + pairDelimiter + ", valueDelimiter=" + valueDelimiter);
			}
			HashMap values = new HashMap();
			String[] pairs = authStatString.split(pairDelimiter);
			for (int i=0; i<pairs.length; i++) {
				String[] temp = pairs[i].split(valueDelimiter);
				// Pairs that do not split into exactly two parts, such as "timer3" or "a=b=c", are
				// dropped without an error.
				if (temp.length == 2) {
					String param = temp[0];
					String vals = temp[1];
					if (logger.isDebugEnabled()) {
						logger.debug("Adding pair " + param + " = " + vals);
					}
					values.put(param, vals);
				}
			}
			collectAuthStats(values, authAttempt, displacements);
		} catch (Exception ex) {
			logger.error("Error while collecting stats: authStatString=" + authStatString + ", pairDelimiter=" + pairDelimiter + ", valueDelimiter=" + valueDelimiter, ex);	
		}
	}

	// collect authentication statistics
	void collectAuthStats(Map authStats, VCryptAuthAttempt authAttempt, Vector displacements) {
		// Copies up to five client timers and the displacements onto the attempt and saves it.
		// Errors are logged and never thrown, so statistics can never change an authentication
		// result.
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("collectAuthStats()");
			}
			// No attempt means there is nothing to attach statistics to, so nothing is saved.
			if (authAttempt == null) {
				logger.error("authAttempt not found for this collectAuthStat call.");	
				return;
			}
			if (authStats == null) {
				logger.info("collectAuthStat() authStats is null, so no metrics collected");
				return;
			}

			String timer1Str; 
			String timer2Str; 
			String timer3Str; 
			String timer4Str; 
			String timer5Str; 
			timer1Str = (String)authStats.get("timer1");
			timer2Str = (String)authStats.get("timer2");
			timer3Str = (String)authStats.get("timer3");
			timer4Str = (String)authStats.get("timer4");
			timer5Str = (String)authStats.get("timer5");
			// Each missing or unparsable timer becomes -1.
			long timer1 = parseLongVal(timer1Str);
			long timer2 = parseLongVal(timer2Str);
			long timer3 = parseLongVal(timer3Str);
			long timer4 = parseLongVal(timer4Str);
			long timer5 = parseLongVal(timer5Str);
			// Only non-negative timers count toward the total. Example: timers 120, missing, 30,
			// missing and 0 give a total of 150, and the missing ones are stored as -1.
			long total = (timer1 >= 0 ? timer1 : 0) + (timer2 >= 0 ? timer2 : 0) + (timer3 >= 0 ? timer3 : 0) + (timer4 >= 0 ? timer4 : 0) + (timer5 >= 0 ? timer5 : 0);
			authAttempt.setTimer1(timer1);
			authAttempt.setTimer2(timer2);
			authAttempt.setTimer3(timer3);
			authAttempt.setTimer4(timer4);
			authAttempt.setTimer5(timer5);
			authAttempt.setTotal(total);
			
			// if displacements are passed in, store them as comma separated request data.
			if (displacements != null) {
				// Displacements are stored as request data in their order, comma separated; for
				// example [3, -2, 0] becomes "3,-2,0".
				String tmpStr = "";
				Enumeration e = displacements.elements();
				int i=0;
				while (e.hasMoreElements()) {
					if (i != 0) 
						tmpStr += ",";
					tmpStr += e.nextElement().toString();
					i++;
				}
				authAttempt.setRequestData(tmpStr);
			}
	
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("Saving PIN statistics to database.");
				}
				// The save failure is caught here separately, so timers already set on the
				// in-memory attempt are kept even when storing them fails.
				authDataAccess.setVCryptAuthAttempt(authAttempt);
			}catch(AlvotoDBException bdb) {
				logger.error("DB access failure while saving statistics",bdb);
			} catch (Exception e) {
				logger.error("General failure while attempting to save statistics", e);			
			}
					
		} catch (Exception ex) {
			logger.error("Error while collecting stats:authStats="+authStats, ex);
		}
	}

	@Override
	public boolean setPIN(String customerId,String PIN, int pinStatus){
		// Stores a PIN and its status for a user found by external id, and auto-provisions the
		// user when none exists and the auto-create setting (default true) allows it. Returns
		// false for an empty id, a missing user or any failure.
		try {
			if (doPerfLog) logger.info("BEGIN:setPIN()");	
			if (StringUtil.isEmpty(customerId)) {
				logger.error("setPin() got null or empty customerId");
				if (doPerfLog) logger.info("END:setPIN()");	
				return false;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("setPIN customerId="+ customerId + ", pinStatus="+pinStatus);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("searching for user "+ customerId);
			}
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			if (vcryptUser == null) {
				// An auto-provisioned user gets only a login id equal to the customer id and a
				// fixed placeholder password; no external id is set here.
				boolean createUser = AlvotoConfig.getBoolean("vcrypt.user.create.auto" ,true);
				if (createUser) {
					logger.info("Auto provisioning user with customerId=" + customerId );
					vcryptUser = new VCryptUser();
					vcryptUser.setLoginId(customerId);
					vcryptUser.setPassword("__nologin__");
					vcryptUser = userDataAccess.createVCryptUser(vcryptUser);				
				}
			}
			// When auto-creation is off and the user is missing, the method returns false.
			if (vcryptUser != null){
				vcryptUser.setPin(PIN);
				vcryptUser.setPinStatus(pinStatus);
				vcryptUser.setPinUpdateTime(new Date());
				if (PIN == null) {
					// a null PIN disables PIN authentication for the user
					logger.debug("Disabling PIN for user, because PIN is null. customerId=" + customerId);
					vcryptUser.setIsPinEnabled(false);
				} else {
					vcryptUser.setIsPinEnabled(true);
				}
				// PIN, status, update time and enabled flag are written together in one update.
				userDataAccess.setVCryptUser(vcryptUser);	
				if (doPerfLog) logger.info("END:setPIN()");	
				return true;
			}else{
				logger.info("Set PIN called on invalid user customerId="+customerId);
				if (doPerfLog) logger.info("END:setPIN()");	
				return false;
			}	
		}catch (Exception e) {	
 			logger.error("Unable to save pin for login id: "+customerId, e);
 			if (doPerfLog) logger.info("END:setPIN()");	
 			return false;
		} 	
	}

	@Override
	public boolean setPassword(String customerId, String password, int passwordStatus){
		// An empty id or password is rejected before any database access.
		if (StringUtil.isEmpty(customerId)) {
			logger.error("setPassword() got null or empty customerId");
			return false;
		}
		if (StringUtil.isEmpty(password)) {
			logger.error("Empty password.");
			return false;
		}
		
		try {
			if (doPerfLog) logger.info("BEGIN:setPassword()");
			if (logger.isDebugEnabled()) {
				logger.debug("setPassword customerId="+customerId +", passwordStatus=" + passwordStatus);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("searching for user "+customerId);
			}
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			// Only existing users are updated; unlike setPIN there is no auto-provisioning here.
			if (vcryptUser != null){
				vcryptUser.setPassword(password);
				vcryptUser.setPasswordStatus(passwordStatus);
				vcryptUser.setPasswordUpdateTime(new Date());
				userDataAccess.setVCryptUser(vcryptUser);				
				if (doPerfLog) logger.info("END:setPassword()");
				return true;
			}else{
				logger.error("Invalid Customer Id.");	
				return false;
			}	
		}catch (Exception e) {	
 			logger.error("Unable to save password for login id: "+customerId, e);
			if (doPerfLog) logger.info("END:setPassword()");
 			return false;
		} 
	}

	/**
	 * Sets the authMode for user specified by customerId.
	 */
	@Override
	public boolean setUserAuthMode(String customerId, int authMode)
	{	 
		if (doPerfLog)
		{
			logger.info("BEGIN:setUserAuthMode()");
		}

		try
		{
			if (StringUtil.isEmpty(customerId))
			{
				logger.error("setUserAuthMode() got null or empty customerId");
				return false;
			}

			// Auth modes must lie in 0..99; for example 100 or -1 returns false without a lookup.
			if (authMode >= 100 || authMode < 0)
			{
				logger.error("Invalid authMode value. Given authMode = "
						+ authMode);
				return false;
			}

			if (logger.isDebugEnabled())
			{
				logger.debug("setUserAuthMode customerId=" + customerId
						+ ", authMode=" + authMode);
			}

			if (logger.isDebugEnabled())
			{
				logger.debug("searching for user " + customerId);
			}

			// Only the auth mode field changes on the stored record.
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

			if (vcryptUser != null)
			{
				vcryptUser.setAuthMode(authMode);
				userDataAccess.setVCryptUser(vcryptUser);
			}
			else
			{
				logger.error("Unable to set authMode for login id: VCryptUser is null");
				return false;
			}

			return true;

		}
		catch (Exception e)
		{
			logger.error("Unable to set authMode for login id: " + customerId, e);
			return false;
		}
		finally
		{
			// The finally block writes the END marker on every return path, including the early
			// false returns.
			if (doPerfLog)
			{
				logger.info("END:setUserAuthMode()");
			}
		}
	}

	/**
	 * Sets the authMode for users in the given group.
	 */
	@Override
	public boolean setGroupUsersAuthMode(String groupName, int authMode)
	{
		// Sets the auth mode of every user in a named user-type value list, in batches, and
		// returns true only when at least one user was updated. An empty name, an invalid mode, a
		// missing list or a non-user list returns false.
		long updatedCount = 0;
		try
		{

			if (doPerfLog)
			{
				logger.info("BEGIN:setGroupUsersAuthMode");
			}

			if (StringUtil.isEmpty(groupName))
			{
				logger.error("setGroupUserAuthMode() got null or empty group name");
				if (doPerfLog)
				{
					logger.info("END:setGroupUserAuthMode()");
				}
				return false;
			}

			if (authMode >= 100 || authMode < 0)
			{
				logger.error("Invalid authMode value. Given authMode = "
						+ authMode);
				if (doPerfLog)
				{
					logger.info("END:setGroupUsersAuthMode()");
				}
				return false;
			}

			// The mode is boxed because the batch query takes it as an object argument.
			Integer mode = new Integer(authMode);

			if (logger.isDebugEnabled())
			{
				logger.debug("setGroupUsersAuthMode group=" + groupName
						+ ", authMode=" + authMode);
			}

			// first validate whether it is a user group by checking it's type
			VValueList valueList = systemDataAccess
			.getVValueListByName(groupName);
			// The group name is resolved as a value list, not as a user group.
			if (valueList == null)
			{
				logger.error("Invalid user group =" + groupName);
				return false;
			}
			// Lists of any type other than vtusers are rejected, so the auth mode of users outside
			// such a list is never changed here.
			if (valueList.getListType() != groupTypeEnum.getElementValue("vtusers"))
			{
				logger.error("Invalid group type, non-user group type ="
						+ valueList.getListType());
				return false;
			}

			Long listId = valueList.getListId();

			if (logger.isDebugEnabled())
			{
				logger.debug("searching for users for listId=" + listId);
			}

			// update the users batch by batch, each batch in its own session
			while (true)
			{
				try
				{
					// Each batch gets a new session that the finally block below ends, so each
					// batch's updates are completed before the next batch is read.
					dataAccessMgr.beginNewSession();
					// Reads at most batchCount users for the list and mode. Example: with
					// batchCount 1000 and 2500 users to change, the passes see 1000, 1000 and 500
					// if each pass's updates leave those users out of the next query.
					List list = userDataAccess.getVCryptUsersForList(listId,
							mode, batchCount);
					if (list.isEmpty())
					{
						if (logger.isDebugEnabled())
						{
							logger
							.debug("No users in group=" + listId
									+ " with auth mode=" + authMode);
						}
						break;
					}
					for (Iterator itr = list.iterator(); itr.hasNext();)
					{
						VCryptUser vCryptUser = (VCryptUser) itr.next();
						vCryptUser.setAuthMode(authMode);
						userDataAccess.setVCryptUser(vCryptUser);
					}
					updatedCount += list.size();
					// A short batch means the last one has been reached; a full batch triggers
					// another query.
					if (list.size() < batchCount)
					{
						break;
					}
				}
				finally
				{
					// Runs even when a batch throws, so the session is ended before the outer
					// catch returns false.
					dataAccessMgr.endSession();
				}
				if (logger.isDebugEnabled())
				{
					logger.debug("updated count=" + updatedCount);
				}
			}
			if (doPerfLog)
			{
				logger.info("END:setUserAuthMode()");
			}
			// Zero updates, for example when no user in the list needed the change, returns false
			// even though nothing failed.
			return updatedCount != 0;
		}
		catch (Exception e)
		{
			logger.error("setGroupUsersAuthMode, group=" + groupName
					+ ", authMode=" + authMode, e);
			if (doPerfLog)
			{
				logger.info("END:BEGIN:setGroupUsersAuthMode");
			}
			return false;
		}
	}

	/**
	 * Sets the vcrypt status for user with this customer Id to the supplied
	 * value.
	 */
	@Override
	public boolean setUserStatus(String customerId, int status)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:setUserStatus()");
		}
		try
		{
			if (StringUtil.isEmpty(customerId))
			{
				logger.error("setUserStatus() got null or empty customer Id");
				return false;
			}

			// Status values must lie in 0..99, the same range check used for auth modes.
			if (status >= 100 || status < 0)
			{
				logger.error("Invalid status value. Given status = " + status);
				return false;
			}

			if (logger.isDebugEnabled())
			{
				logger
						.debug("setUserStatus customerId=" + customerId
								+ ", status=" + status);
			}

			if (logger.isDebugEnabled())
			{
				logger.debug("searching for user " + customerId);
			}

			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

			if (vcryptUser != null)
			{
				// The status update time is set together with the status.
				vcryptUser.setStatus(status);
				vcryptUser.setStatusUpdateTime(new Date());
				userDataAccess.setVCryptUser(vcryptUser);
			}
			else
			{
				logger
						.error("Unable to set status for login id: vcryptUser is null ");
				return false;
			}

			return true;

		}
		catch (Exception e)
		{
			logger.error("Unable to set status for login id: " + customerId, e);
			return false;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:setUserStatus()");
			}
		}
	}

	/**
	 * Stores the image for user with this customer Id to the supplied value.
	 */
	@Override
	public boolean setImage(String customerId, String imagePath)
	{
		
		if (doPerfLog)
		{
			logger.info("BEGIN:setImage()");
		}

		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("setImage() got null or empty customer Id");
				if (doPerfLog)
				{
					logger.info("END:setImage()");
				}
				return false;
			}
			if (logger.isDebugEnabled())
			{

				logger
						.debug("setImage customerId=" + customerId
								+ ", imagePath=" + imagePath);
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			// A missing user returns false without writing anything.
			if (null != vcryptUser)
			{
				// The private overload may assign a default image when the given path is empty, so
				// the stored path can differ from the argument.
				setImage(vcryptUser, imagePath);
				userDataAccess.setVCryptUser(vcryptUser);
				if (doPerfLog)
				{
					logger.info("END:setImage()");
				}
				return true;
			}
			if (doPerfLog)
			{
				logger.info("END:setImage()");
			}
			return false;
		}
		catch (Exception e)
		{
			logger.error("Unable to save image for customerId: " + customerId,
					e);
			return false;
		}
	}

	/**
	 * Method to assign an image to the user
	 * 
	 * If the call to KeyPadUtil.assignImageToUser returns null and the image
	 * was set, set status to USER_IMAGE_STATUS_NOT_SET
	 * 
	 * @param vcryptUser
	 * @param imagePath
	 */
	private void setImage(VCryptUser vcryptUser, String imagePath)
	{

		// Assign one, if not present
		if (StringUtil.isEmpty(imagePath))
		{
			// An empty path is replaced by an image from KeyPadUtil; that call may also return
			// null.
			logger.info("Got empty image. Assigning one");
			imagePath = KeyPadUtil
					.assignImageToUser();
		}

		// Set status
		if (imagePath != null)
		{
			// Any non-null path, given or assigned, marks the image as set.
			vcryptUser.setImageStatus(USER_IMAGE_STATUS_SET);
		}
		else if (vcryptUser.getImageStatus() == USER_IMAGE_STATUS_SET)
		{
			// With no image at all, a status that was set is cleared; any other status is left as
			// it was.
			vcryptUser.setImageStatus(USER_IMAGE_STATUS_NOT_SET);
		}

		// The path is written even when it is null, which clears a previously stored image.
		vcryptUser.setImagePath(imagePath);
	}

	/**
	 * Sets the caption for user with this customer Id to the supplied value. 
	 */
	@Override
	public boolean setCaption(String customerId, String caption)
	{
		// The plain string is wrapped without a locale, and the locale-aware overload does the
		// rest.
		return setCaption(customerId, new VCryptLocalizedString(caption));

	}

	/**
	 * Sets the caption for user with this customer Id to the supplied value. 
	 */
	@Override
	public boolean setCaption(String customerId, VCryptLocalizedString caption)
	{

		if (doPerfLog)
		{
			logger.info("BEGIN:setCaption()");
		}

		try
		{
			if (StringUtil.isEmpty(customerId))
			{
				logger.error("setCaption() got null or empty customer Id");
				return false;
			}

	
			
			if (logger.isDebugEnabled())
			{

				logger.debug("setCaption customerId=" + customerId
						+ ", caption=" + caption);
			}

			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				// May assign a default caption and sets the phrase status and locale id before the
				// single update below.
				setCaption(vcryptUser, caption);
				userDataAccess.setVCryptUser(vcryptUser);
				return true;
			}
			else
			{
				logger
						.error("Error setting Caption :: Unable to find user with ext user id:"
								+ customerId);
				return false;
			}
		}
		catch (Exception e)
		{
			logger.error(
					"Unable to save caption for ext user id: " + customerId, e);
			return false;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:setCaption()");
			}
		}
	}

	/**
	 * Method to assign a caption to the user
	 * 
	 * If the caption is still empty after calling
	 * KeyPadUtil.assignCaptionTextToUser, set status to
	 * USER_PHRASE_STATUS_NOT_SET
	 * 
	 * @param vcryptUser
	 * @param caption
	 */
	private void setCaption(VCryptUser vcryptUser, VCryptLocalizedString caption)
	{

		// A null caption is handled like an empty one: a default text will be assigned.
		if (caption == null){
			caption = new VCryptLocalizedString();
		}
		// The text is read before the locale is used, so the locale carried by the caption only
		// matters when a default must be chosen or a locale id stored.
		String localizedCaption = caption.getText(); 
		
		// Assign one, if not present
		if (StringUtil.isEmpty(localizedCaption))
		{
			logger.info("Got empty Caption. Assigning one");
			// The default caption is chosen for the caption's own locale.
			localizedCaption = KeyPadUtil
					.assignCaptionTextToUser(caption.getLocale().getLocale());
		}

		// Set status
		if (!StringUtil.isEmpty(localizedCaption))
		{
			// Phrase status follows whether any text exists in the end, given or assigned.
			vcryptUser.setPhraseStatus(USER_PHRASE_STATUS_SET);
		}
		else
		{
			vcryptUser.setPhraseStatus(USER_PHRASE_STATUS_NOT_SET);
		}
		
		//Set locale ID here
		try
		{
			// The phrase locale id is stored only when the caption's locale key exists in the
			// locale table. A lookup failure is logged and the caption is still saved.
			VAlvotoLocale dbLocale = systemDataAccess.getVAlvotoLocaleByLocaleKey(caption.getLocale().toString());
			if (dbLocale != null){
				vcryptUser.setPhraseLocaleId(dbLocale.getLocaleId());
			}
		}
		catch (AlvotoDBException bdbe)
		{
			logger.warn("Unabled to get Locale ID", bdbe);
		}
		
		// The caption text is stored as the personal note, which the caption getters read back.
		vcryptUser.setPersonalNote(localizedCaption);

	}

	/**
	 * Stores the image and caption for user with this customer Id to the
	 * supplied value.
	 */
	@Override
	public boolean setImageAndCaption(String customerId, String imagePath,
			String caption)
	{
		// Wraps the caption without a locale and delegates to the locale-aware overload.
		return setImageAndCaption(customerId, imagePath, new VCryptLocalizedString(caption));
	}

	/**
	 * Stores the image and caption for user with this customer Id to the
	 * supplied value.
	 */
	@Override
	public boolean setImageAndCaption(String customerId, String imagePath,
			VCryptLocalizedString caption)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:setImageAndCaption()");
		}

		try
		{
			if (StringUtil.isEmpty(customerId))
			{
				logger
						.error("setImageAndCaption() got null or empty customer Id");
				return false;
			}

			if (logger.isDebugEnabled())
			{
				logger.debug("setImageAndCaption customerId=" + customerId);
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				// Image and caption are applied to the same record and stored with one update, so
				// both change together or neither does.
				setImage(vcryptUser, imagePath);
				setCaption(vcryptUser, caption);
				userDataAccess.setVCryptUser(vcryptUser);
				return true;
			}
			return false;

		}
		catch (Exception e)
		{
			logger.error("Unable to save caption for login id: " + customerId,
					e);
			return false;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:setImageAndCaption()");
			}
		}
	}

	/**
	 * Retrieve the image path for the specified user.
	 */
	@Override
	public String getImage(String customerId)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:getImage()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getImage() got null or empty customer Id");
				return null;
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("getImage customerId=" + customerId);
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			// A missing user returns null, the same value an empty stored path gives, so callers
			// cannot tell the two apart.
			if (null != vcryptUser)
			{
				return vcryptUser.getImagePath();
			}
			return null;
		}
		catch (Exception e)
		{
			logger.error("Unable to get imagePath for login id: " + customerId,
					e);
			return null;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getImage()");
			}
		}
	}

	/**
	 * Retrieve the caption for the specified user.
	 */
	@Override
	public String getCaption(String customerId)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:getCaption()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getCaption() got null or empty customer Id");
				return null;
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("getCaption customerId=" + customerId);
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				// The caption is the stored personal note; null for a missing user.
				return vcryptUser.getPersonalNote();
			}
			return null;
		}
		catch (Exception e)
		{
			logger.error("Unable to get caption for login id: " + customerId, e);
			return null;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getCaption()");
			}
		}
	}

	/**
	 * Retrieve the caption for the specified user.
	 */
	@Override
	public VCryptLocalizedString getLocalizedCaption(String customerId)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:getLocalizedCaption()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getLocalizedCaption() got null or empty customer Id");
				return null;
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("getLocalizedCaption customerId=" + customerId);
			}
			
			// Reads the user and its phrase locale in one query; a user whose phrase locale id
			// matches no locale row gives an empty result and a null return.
			final AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select user, locale from VCryptUser user, VAlvotoLocale locale");
			query.addCompareAttributes("user.phraseLocaleId",
					1,
					"locale.localeId");
			query.addCompare("user.externalUserId", 1,
					customerId);

			// Each row is an array in select order: the user, then the locale.
			List result = dataAccessMgr.executeDBQuery(query);

			if (result == null || result.isEmpty())
			{
				return null;
			}
			// Only the first row is used.
			Object[] element = (Object[]) result.get(0);
			VCryptUser vcryptUser = (VCryptUser)element[0];
			VAlvotoLocale dbLocale = (VAlvotoLocale)element[1];
			return new VCryptLocalizedString(vcryptUser.getPersonalNote(), LocaleUtil.dbLocaleToJavaLocale(dbLocale));
		}
		catch (Exception e)
		{
			logger.error("Unable to get caption for login id: " + customerId, e);
			return null;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getLocalizedCaption()");
			}
		}
	}

	/**
	 * Retrieve the image and caption for the specified user.
	 */
	@Override
	public String[] getImageAndCaption(String customerId)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("getImageAndCaption customerId=" + customerId);
		}
		if (doPerfLog)
		{
			logger.info("BEGIN:getImageAndCaption()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getImageAndCaption() got null or empty customer Id");
				return null;
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				// Index 0 holds the image path and index 1 the caption; null is returned instead
				// when the user is missing.
				String[] returnList = new String[2];
				returnList[0] = vcryptUser.getImagePath();
				returnList[1] = vcryptUser.getPersonalNote();
				return returnList;
			}
			return null;
		}
		catch (Exception e)
		{
			logger.error("Unable to get caption for login id: " + customerId, e);
			return null;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getImageAndCaption()");
			}
		}
	}

	/**
	 * Retrieve the image and caption for the specified user.
	 */
	@Override
	public Object[] getImageAndLocalizedCaption(String customerId)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:getImageAndLocalizedCaption()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getImageAndLocalizedCaption() got null or empty customer Id");
				return null;
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("getImageAndLocalizedCaption customerId=" + customerId);
			}
			
			final AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select user, locale from VCryptUser user, VAlvotoLocale locale");
			query.addCompareAttributes("user.phraseLocaleId",
					1,
					"locale.localeId");
			query.addCompare("user.externalUserId", 1,
					customerId);

			List result = dataAccessMgr.executeDBQuery(query);

			if (result == null || result.isEmpty())
			{
				return null;
			}
			// Same query as getLocalizedCaption; index 0 holds the image path and index 1 the
			// caption paired with its locale.
			Object[] returnList = new Object[2];
			Object[] element = (Object[]) result.get(0);
			VCryptUser vcryptUser = (VCryptUser)element[0];
			VAlvotoLocale dbLocale = (VAlvotoLocale)element[1];
			returnList[0] = vcryptUser.getImagePath();
			returnList[1] = new VCryptLocalizedString(vcryptUser.getPersonalNote(), LocaleUtil.dbLocaleToJavaLocale(dbLocale));
			return returnList;
		}
		catch (Exception e)
		{
			logger.error("Unable to get caption for login id: " + customerId, e);
			return null;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getImageAndLocalizedCaption()");
			}
		}
	}

	/**
	 * Returns the authMode value for the user specified by customerId.
	 */
	@Override
	public int getUserAuthMode(String customerId)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:getUserAuthMode()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getUserAuthMode() got null or empty customer Id");
				// Zero is returned for an empty id, a missing user and errors alike, so zero
				// cannot tell a real auth mode 0 from a failure.
				return 0;
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("getUserAuthMode customerId=" + customerId);
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				return vcryptUser.getAuthMode();
			}
			return 0;
		}
		catch (Exception e)
		{
			logger.error("Unable to get authMode for login id: " + customerId,
					e);
			return 0;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getUserAuthMode()");
			}
		}
	}

	/**
	 * Returns the vcrypt status for the user with the supplied customerId.
	 */
	@Override
	public int getUserStatus(String customerId)
	{

		if (doPerfLog)
		{
			logger.info("BEGIN:getUserStatus()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getUserStatus() got null or empty customer Id");
				// As with getUserAuthMode, zero covers an empty id, a missing user and errors.
				return 0;
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("getUserStatus customerId=" + customerId);
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				return vcryptUser.getStatus();
			}
			return 0;
		}
		catch (Exception e)
		{
			logger.error("Unable to get status for login id: " + customerId, e);
			return 0;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getUserStatus()");
			}
		}
	}

	/**
	 * Returns the sign on questions for the user with the given customer Id.
	 */
	@Override
	public VCryptQuestion[][] getSignOnQuestions(String customerId)
	{
		// Uses the default locale from AlvotoLocale when the caller gives none.
		return getSignOnQuestions(customerId, AlvotoLocale.getDefaultLocale());
	}

	@Override
	public VCryptQuestion [][] getSignOnQuestions(String customerId, VCryptLocale aLocale) {
		// A null locale or customer id returns null before any user lookup or auto-provisioning.
		if(aLocale == null) {
			return null;
		} 
		if(customerId == null) {
			return null;
		}
		
		return getSignOnQuestions(customerId, aLocale.getLocale());
	}

	public VCryptQuestion [][] getSignOnQuestions(String customerId, Locale aLocale) {
		// Before returning the questions, makes sure a user exists: by external id, then by login
		// id, then by auto-provisioning when allowed. Provisioning errors are logged, and the
		// questions are still returned.
		try {
			if(doPerfLog) logger.info("BEGIN:getSignOnQuestions()");
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			if(vcryptUser == null) {
				// Unlike most methods here, this one also accepts a login id in the customer id
				// parameter.
				vcryptUser = userDataAccess.getVCryptUserByLoginId(customerId);
				if(vcryptUser == null) {
					// The auto-created user has the customer id as login id and a placeholder
					// password, the same as in setPIN.
					boolean createUser = AlvotoConfig.getBoolean("vcrypt.user.create.auto", true);
					if(createUser) {
						logger.info("Auto provisioning user with customerId=" + customerId);
						vcryptUser = new VCryptUser();
						vcryptUser.setLoginId(customerId);
						vcryptUser.setPassword("__nologin__");
						vcryptUser = userDataAccess.createVCryptUser(vcryptUser);
					}
				}
			}
		} catch (Exception e) {
			logger.error("Unable to auto create the user: "+customerId, e);
		}
		
		// One question cache exists per locale; a locale without a cache returns null.
		VCryptQuestionCache questionCache = VCryptQuestionCache.getInstance(aLocale);
		if(questionCache == null) {
			return null;
		}
		if(doPerfLog) logger.info("END:getSignOnQuestions()");
		// The question set comes from the cache, keyed by the customer id as given, whichever way
		// the user was found above.
		return questionCache.getSignOnQuestions(customerId);
	}

	@Override
	public VCryptQuestion[] getAllMappedSignOnQuestions(String customerId) {
		// Returns the user's mapped questions, each resolved in its own locale. Null is returned
		// for an empty id, a missing user, a null mapping list or any error.
		try {
			if(logger.isDebugEnabled()) logger.debug("getAllMappedSignOnQuestions customerId=" + customerId);
			if(doPerfLog) logger.info("BEGIN:getAllMappedSignOnQuestions()");
			if(StringUtil.isEmpty(customerId)) {
				logger.error("getAllMappedSignOnQuestions() got null or empty customer Id");
				if(doPerfLog) logger.info("END:getAllMappedSignOnQuestions()");
				return null;
			}
			
			// get user
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			if(vcryptUser == null) {
				return null;
			}
			
			// The array has one slot per mapping row, in the order the data-access layer returns
			// them.
			List userQuestions = userDataAccess.getVCryptUserQAs(vcryptUser.getUserId());
			if(userQuestions == null) {
				return null;
			}

			// need to get cache per each question potentially to support different locales per question
			VCryptQuestion [] ret = new VCryptQuestion[userQuestions.size()];
			for(int i = 0; i < ret.length; i++) {
				VCryptUserQA userQA = (VCryptUserQA) userQuestions.get(i);
				// Each question can have its own locale, so the cache is chosen per question.
				VCryptQuestionCache questionCache = VCryptQuestionCache.getInstance(getLocaleForQuestion(userQA.getQuestionId()));
				VCryptQuestion question = questionCache.getQuestion(userQA.getQuestionId());

				if(question == null) {
					// our question cache was missing this question, so lets load this from the DB instead
					// this is a slow path
					VCryptUserQuestion questionFromDB = userDataAccess.getVCryptUserQuestion(userQA.getQuestionId());
					// When the cache lacks the question, it is converted from its database row. An
					// inactive question (status other than 1) is expected to be missing from the
					// cache; an active one is logged as an error.
					question = questionCache.convertDBQuestionToJavaQuestion(questionFromDB);
					if(question == null) {
						logger.error("getAllMappedSignOnQuestions() Invalid question Id, customerId=" + customerId + 
								", userQA.getQuestionId()=" + userQA.getQuestionId());
					}
					else if(questionFromDB.getQuestionStatus() == 1) {
						// question came from DB query, but its active, log error because the cache should have had it
						logger.error("getAllMappedSignOnQuestions() Question is active, but cache is missing this question, customerId=" + customerId + 
								", userQA.getQuestionId()=" + userQA.getQuestionId() + ", question=" + question + ", dbQuestion=" + questionFromDB);
					}
					else {
						// question came from DB query, but its not active, nothing wrong about that
						if(logger.isDebugEnabled()) {
							logger.debug("getAllMappedSignOnQuestions() Queston is not active, so loading question from DB, customerId=" + customerId + 
									", userQA.getQuestionId()=" + userQA.getQuestionId() + ", question=" + question + ", dbQuestion=" + questionFromDB);
						}
					}
				}
				// A question that cannot be resolved leaves a null entry, so callers must allow
				// null elements.
				ret[i] = question;
			}
			
			return ret;
		} catch (Exception e) {
			logger.error("Unable to get mapped questions for login id: "+customerId, e);
			if(doPerfLog) logger.info("END:getAllMappedSignOnQuestions()");
			return null;
		}
	}

    /**
     * Replaces the user's pick set: question-answer rows with status 1 or 2 are deleted, then rows
     * with status 4 are changed to status 2. The order matters, because the moved rows would
     * otherwise be deleted too.
     */
    private void deleteOldPickSet(String customerId){
        List status = new ArrayList();
        status.add(Integer.valueOf(1));
        status.add(Integer.valueOf(2));
        deleteVCryptUserQAByCustomerIdAndStatus(customerId, status);
        movePickSetFromWaitToDisabled(customerId);
    }

    private boolean deleteVCryptUserQAByCustomerIdAndStatus(String customerId, List status) {
		try {
			if(logger.isDebugEnabled()) logger.debug("deleteVCryptUserQAByCustomerIdAndStatus customerId=" + customerId);
			if(doPerfLog) logger.info("BEGIN:deleteVCryptUserQAByCustomerIdAndStatus()");
			if(StringUtil.isEmpty(customerId)) {
				logger.error("deleteVCryptUserQAByCustomerIdAndStatus() got null or empty customer Id");
				if(doPerfLog) logger.info("END:deleteVCryptUserQAByCustomerIdAndStatus()");
				return false;
			}
			// Opens a session with beginSession and ends it in the finally block, also on the
			// early false return.
			dataAccessMgr.beginSession();
			
			// get user
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			if(vcryptUser == null) {
				return false;
			}
			
			// Deletes only the rows whose status is in the given list; other rows of the user
			// remain.
			userDataAccess.deleteVCryptUserQAByUserIdAndStatus(vcryptUser.getUserId(), status);
			
			// since we deleted questions, so lets reset question status
			vcryptUser.setQuestionStatus(USER_QUESTION_STATUS_NOT_SET);
			
			// The question status is cleared and the status time updated even when no row matched
			// the statuses.
			vcryptUser.setStatusUpdateTime(new Date());
			userDataAccess.setVCryptUser(vcryptUser);
			
			return true;
		} catch (Exception e) {
			logger.error("Unable to delete mapped questions for login id: "+customerId, e);
			if(doPerfLog) logger.info("END:deleteAllSignOnQuestions()");
			return false;
		} finally {
			try { dataAccessMgr.endSession(); } catch(Exception e){ logger.info("Error closing db session.", e); }
		}
	}

    /**
     * Moves every status-4 row of the user to status 2 with a new update time, one row at a time.
     */
    private boolean movePickSetFromWaitToDisabled(String customerId) {
		try {
			if(logger.isDebugEnabled()) logger.debug("movePickSetFromWaitToDisabled customerId=" + customerId);
			if(doPerfLog) logger.info("BEGIN:movePickSetFromWaitToDisabled()");
			if(StringUtil.isEmpty(customerId)) {
				logger.error("movePickSetFromWaitToDisabled() got null or empty customer Id");
				if(doPerfLog) logger.info("END:movePickSetFromWaitToDisabled()");
				return false;
			}
			dataAccessMgr.beginSession();
			
			// get user
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			List list = null;
			List status = new ArrayList();
			status.add(Integer.valueOf(4));
			if(vcryptUser == null) {
				return false;
			}
			// Only status-4 rows are read; an empty list is a successful no-op.
			list = userDataAccess.getVCryptUserQAs(vcryptUser.getUserId(),status);
			for(int i = 0; i < list.size(); i++){
                VCryptUserQA userQA = (VCryptUserQA) list.get(i);
                // Each row is written separately, so a failure part way leaves the earlier rows
                // already changed.
                userQA.setQaStatus(2);
                userQA.setUpdateTime(new Date());
                userDataAccess.setVCryptUserQA(userQA);
            }
			
			return true;
		} catch (Exception e) {
			logger.error("Unable to change status for login id: "+customerId, e);
			if(doPerfLog) logger.info("END:movePickSetFromWaitToDisabled()");
			return false;
		} finally {
			try { dataAccessMgr.endSession(); } catch(Exception e){ logger.info("Error closing db session.", e); }
		}
	}

	@Override
	public boolean deleteAllSignOnQuestions(String customerId) {
		try {
			if(logger.isDebugEnabled()) logger.debug("deleteAllSignOnQuestions customerId=" + customerId);
			if(doPerfLog) logger.info("BEGIN:deleteAllSignOnQuestions()");
			if(StringUtil.isEmpty(customerId)) {
				logger.error("deleteAllSignOnQuestions() got null or empty customer Id");
				if(doPerfLog) logger.info("END:deleteAllSignOnQuestions()");
				return false;
			}
			// Removes all questions of the user and clears the question status; when
			// setUserStatusPendingOnDelete is on (the default), the user status also drops to 1.
			dataAccessMgr.beginSession();
			
			// get user
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			if(vcryptUser == null) {
				return false;
			}
			
			// resetVCryptUserQuestions decides which rows are removed or reset for this user.
			userDataAccess.resetVCryptUserQuestions(vcryptUser.getUserId());
			
			// since we deleted all questions, so lets reset question status
			if ( setUserStatusPendingOnDelete ){
				// Status 1 is the value authenticatePassword reports as pending_activation, so
				// after this a correct password no longer yields success.
				vcryptUser.setStatus(1);
			}

			// The question status is cleared whether or not the user status changed.
			vcryptUser.setQuestionStatus(USER_QUESTION_STATUS_NOT_SET);
			
			vcryptUser.setStatusUpdateTime(new Date());
			userDataAccess.setVCryptUser(vcryptUser);
			
			return true;
		} catch (Exception e) {
			logger.error("Unable to delete mapped questions for login id: "+customerId, e);
			if(doPerfLog) logger.info("END:deleteAllSignOnQuestions()");
			return false;
		} finally {
			try { dataAccessMgr.endSession(); } catch(Exception e){ logger.info("Error closing db session.", e); }
		}
	}

	@Override
	public VCryptResponse addQuestion(String customerId, VCryptQuestion question) {
		// Delegates with no request id, so no registration score is captured for this call.
		return this.addQuestion(null, customerId, question);
	}

//------------------------------------------------------------------------------
//  Instance Members
//------------------------------------------------------------------------------

	@Override
	public VCryptResponse addQuestion(String requestId, String customerId, VCryptQuestion question) {
		// Adds or updates one question-answer pair for a user. It validates the input, resolves
		// the question by id or by text, enforces the per-user question limit, writes the answer,
		// and activates the user when the limit is reached. It returns a response whose code is
		// "1", "51" or "52" on failure.
		VCryptResponse responseToReturn = null;
		if (question == null) {
			logger.error("Question is null. " + "requestId=" + requestId + ", customerId=" + customerId + ", question=" + question);
			return new VCryptResponse("1", "Question is null ");
		}
		if (StringUtil.isEmpty(customerId)) {
			logger.error("Customer Id is null or empty. " + "requestId=" + requestId + ", customerId=" + customerId + ", question="
					+ question);
			return new VCryptResponse("1", "Customer Id is null or empty ");
		}
                VCryptUser vcryptUser = null;
		try{
			vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
		}catch(AlvotoDBException e){
			logger.error("Unexpected error occured. " + "requestId=" + requestId + ", customerId=" + customerId + ", question="
					+ question, e);
			return VCryptResponse.getUnexpectedErrorResponse();
		}
		if(vcryptUser == null) {
			logger.error("Customer Id is invalid. " + "requestId=" + requestId + ", customerId=" + customerId + ", question="
					+ question);
			return new VCryptResponse("1", "Customer Id is invalid ");
		}
		
		if (logger.isDebugEnabled()) {
		logger.debug("addQuestion " + "requestId=" + requestId + ", customerId=" + customerId + "Question=" + question );
		}
		if (doPerfLog) { logger.info("BEGIN:addQuestion()"); }
		boolean bRet = false;
		// The id may be null; in that case the question is resolved from its text below.
		Long questionId = question.getQuestionId();
		String questionText = question.getQuestion();
		List answerList = question.getAnswerList();
		// Only the first answer in the list is stored; any further answers are ignored.
		if ((answerList == null) || (answerList.isEmpty())) {
			logger.error("Answer List is null or Empty. " + "requestId=" + requestId + ", customerId=" + customerId + ", question="
					+ question);
			return new VCryptResponse("1", "Answer List is null");
		}
		Object elem = question.getAnswerList().get(0);
		// The first answer must be a String; the log records only its length, never its value.
		if (!(elem instanceof String)) {
			logger.error("Answer is not a String. " + "requestId=" + requestId + ", customerId=" + customerId + ", question="
					+ question +", answer=" + "***length=" + (elem == null ? 0 : elem.toString().length()) + "*** ");
			return new VCryptResponse("1", "Answer is not a String");
		}
		String answer = (String) answerList.get(0);
		// BEGIN:Perfom KBA validations and modifications

		if ((answer != null) && (!StringUtil.isEmpty(answer)) && ( question != null)) {
			// BEGIN:Perform KBA Validation
			if (AlvotoConfig.getBoolean("kba.validation.enable", false)) {
				try {
					ValidationResult result = KBAValidator.getInstance().isValid(question);
					if (!result.isValid()) {
						if (logger.isDebugEnabled())
							logger.debug("addQuestion Answer failed validation, requestId=" + requestId + ", customerId=" + customerId
									+ ", question=" + question + ", Error Text " + result.getErrorText());
						VCryptResponse resp = new VCryptResponse("52", result.getErrorText());
						resp.setErrorMessageRBKey(result.getErrorMessageRBKey());
						resp.setErrorMessageParams(result.getErrorMessageParams());
						return  resp;
					}
					String lUpdatedAnswer = result.getUpdatedAnswer();
					if (!StringUtil.isEmpty(lUpdatedAnswer) && (!lUpdatedAnswer.equals(answer))) {
						if (logger.isDebugEnabled())
							logger.debug("addQuestion: requestId=" + requestId + ", customerId=" + customerId + ", question="
									+ question + " Answer [" + "***length=" + (answer == null ? 0 : answer.length()) + "*** " + "]" + " is updated to [" + "***length=" + (lUpdatedAnswer == null ? 0 : lUpdatedAnswer.length()) + "*** " + "] by Validator");
						answer = lUpdatedAnswer;
					}
				} catch (ValidationException e) {
					logger.error("addQuestion Answer failed validation, " + "requestId=" + requestId + ", customerId=" + customerId
							+ ", question=" + question, e);
					return VCryptResponse.getUnexpectedErrorResponse();
				}
			}
			// END:Perform KBA Validation
			if (AlvotoConfig.getBoolean("alvoto.kba.questions.answers.trim", true)) {
				if (logger.isDebugEnabled())
					logger.debug("addQuestion alvoto.kba.questions.answers.trim = true, So trimming the answer ["
							+ "***length=" + (answer == null ? 0 : answer.length()) + "*** " + "]");
				answer = answer.trim();
			}
		}
		//END:Performe KBA validations and modifications
		try {
			// All database work below runs in one session ended by the finally block; every early
			// return still passes through that block.
			dataAccessMgr.beginSession();
			Locale locale = getLocaleForQuestion(questionId);
			VCryptQuestionCache cache = VCryptQuestionCache.getInstance(locale);
			VCryptQuestion dbQuestion = null;
			VCryptUserQuestion lQuestion = userDataAccess.getVCryptUserQuestion(questionId);
			// The question's database text is read only to word the error messages below.
			String lQuestionText = "";
			if (lQuestion != null)
				lQuestionText = lQuestion.getQuestion();
			// Without an id, the question is matched by its text in the locale cache, and the id
			// found there is used for every step after this.
			if (questionId == null) {
					if (!StringUtil.isEmpty(questionText)) {
					 dbQuestion = cache.getQuestionByQuestionText(questionText);
					}
					if (dbQuestion == null) {
						logger.error("addQuestion Invalid question text, " + "requestId=" + requestId + ", customerId=" + customerId
								+ ", questionText=" + questionText + ", question=" + question);
						VCryptResponse unavailableQuestionResponse;
						// The message names the question when its database text is known;
						// otherwise the generic message key is used.
						if (StringUtil.isEmpty(lQuestionText)) {
							unavailableQuestionResponse = new VCryptResponse("1",
									"The Question is not available now. It might be disabled.");
							unavailableQuestionResponse.setErrorMessageRBKey("kba.question.validation.unavailableQuestionGeneric.error");
						} else {
							unavailableQuestionResponse = new VCryptResponse("1", "The Question [" + lQuestionText + "] is not available now. It might be disabled.");
							unavailableQuestionResponse.setErrorMessageRBKey("kba.question.validation.unavailableQuestion.error");
							String[] errorMessageParams = new String[] { lQuestionText };
							unavailableQuestionResponse.setErrorMessageParams(errorMessageParams);
						}
						responseToReturn = unavailableQuestionResponse;
						return responseToReturn;
					}
					questionId = dbQuestion.getQuestionId();
			} else {
				// With an id, the cache is tried first and the database row second, so a disabled
				// question can still get an answer.
				dbQuestion = cache.getQuestion(questionId);
				if (dbQuestion == null) {
					VCryptUserQuestion questionFromDB = userDataAccess.getVCryptUserQuestion(questionId);
//					Consider the question disabled here and proceed with checks for KBA
					dbQuestion = VCryptQuestionCache.getInstance(locale).convertDBQuestionToJavaQuestion(questionFromDB);
					if (dbQuestion == null) {
							logger.error("addQuestion Invalid db question, " + "requestId=" + requestId + ", customerId=" + customerId
									+ ", questionId=" + questionId);
							VCryptResponse unavailableDbQuestionResponse;
							if (StringUtil.isEmpty(lQuestionText)) {
								unavailableDbQuestionResponse = new VCryptResponse("1",
										"The Question is not available now. It might be disabled.");
								unavailableDbQuestionResponse.setErrorMessageRBKey("kba.question.validation.unavailableQuestionGeneric.error");
							} else {
								unavailableDbQuestionResponse = new VCryptResponse("1", "The Question [" + lQuestionText
										+ "] is not available now. It might be disabled.");
								unavailableDbQuestionResponse.setErrorMessageRBKey("kba.question.validation.unavailableQuestion.error");
								String[] errorMessageParams = new String[] { lQuestionText };
								unavailableDbQuestionResponse.setErrorMessageParams(errorMessageParams);
							}
							responseToReturn = unavailableDbQuestionResponse;
							return responseToReturn;
						}
//						Check  the db question status
						if (questionFromDB.getQuestionStatus() == 1) {
							logger
									.error("addQuestion() "
											+ "Question is active, but cache is missing this question, " + "requestId="
											+ requestId + ", customerId=" + customerId + ", questionId=" + questionId + ", question="
											+ dbQuestion + ", dbQuestion=" + questionFromDB);
						} else {
							if (logger.isDebugEnabled())
								logger.debug("addQuestion() " + "Queston is not active, so loading question from DB, " + "requestId="
										+ requestId + ", customerId=" + customerId + ", questionId=" + questionId + ", question="
										+ dbQuestion + ", dbQuestion=" + questionFromDB);
						}
				}	
			}
			// Defensive check: every path above that leaves dbQuestion null has already returned,
			// so this gives code 51.
			if (dbQuestion == null) {
				logger.error("dbQuestion is null." + "question=" + question,  new Throwable().fillInStackTrace());
				VCryptResponse notFoundResponse = new VCryptResponse("51", "Question not found in database.");
				notFoundResponse.setErrorMessageRBKey("kba.question.validation.questionNotFound.error");
				responseToReturn = notFoundResponse;
				return responseToReturn;
			}
			// A question given only by id takes its text from the database question, and that text
			// is used if a new user question row is created below.
			if (StringUtil.isEmpty(questionText)) {
				question.setQuestion(dbQuestion.getQuestion());
			}
			// totalCount starts at the number of questions already mapped to the user.
			int totalCount = 0;
			int maxQuestions = AlvotoConfig.getInt("challenge.question.registration.groups.count", 3);
			VCryptQuestion[] allQuestions = getAllMappedSignOnQuestions(customerId);
			if (allQuestions != null) {
				totalCount = allQuestions.length;
			}
			VCryptUserQuestion userQuestion = userDataAccess.getVCryptUserQuestion(questionId);
			// At or above the limit, only a question that is already mapped may be resubmitted,
			// which updates its answer. Example: with a limit of 3 and three mapped questions,
			// re-adding one of them passes, while a fourth distinct question gets the
			// tooManyQuestions key.
			if (totalCount >= maxQuestions) {
				if (userQuestion == null) {
					logger.error("addQuestion Invalid user question, " + "requestId=" + requestId + ", customerId=" + customerId
							+ ", dbQuestion=" + dbQuestion + ", inputQuestion=" + question);
					VCryptResponse invalidUserQuestionResponse = (new VCryptResponse("1", "Invalid user Question=" + questionId));
					String[] errorParams = { questionId.toString() };
					invalidUserQuestionResponse.setErrorMessageParams(errorParams);
					invalidUserQuestionResponse.setErrorMessageRBKey("kba.question.validation.questionNotFound.error");
					responseToReturn = invalidUserQuestionResponse;
					return responseToReturn;
				}
				boolean found = false;
				for (int i = 0; i < allQuestions.length; i++) {
					if (userQuestion.getQuestionId().equals(allQuestions[i].getQuestionId())) {
						logger.info("Adding more questions then allowed for an user. " + "customerId=" + customerId
								+ ", dbQuestion=" + dbQuestion + ", inputQuestion=" + question + ", count=" + allQuestions.length);
						found = true;
						break;
					}
				}
				if (!found) {
					logger.error("Adding more questions than allowed for an user. " + "requestId=" + requestId + ", customerId="
							+ customerId + ", dbQuestion=" + dbQuestion + ", inputQuestion=" + question + ", count="
							+ allQuestions.length);
					VCryptResponse tooManyQuestionsResponse = (new VCryptResponse("1", "Adding more questions than allowed " + "customerId="
							+ customerId + ", count=" + allQuestions.length));
					String[] errorParams = { customerId.toString(), allQuestions.length + "" };
					tooManyQuestionsResponse.setErrorMessageParams(errorParams);
					tooManyQuestionsResponse.setErrorMessageRBKey("kba.question.validation.tooManyQuestions.error");
					responseToReturn = tooManyQuestionsResponse;
					return responseToReturn;
				}
			}
			// A question with no stored row gets one of type 2 built from the request's text.
			if (userQuestion == null) {
				userQuestion = new VCryptUserQuestion();
				userQuestion.setQuestionType(2);
				userQuestion.setQuestion(question.getQuestion());
				userQuestion.setUpdateTime(new Date());
				userDataAccess.createVCryptUserQuestion(userQuestion);
			}
			// The existing user-question pair is reused when present, so resubmitting a question
			// overwrites its answer instead of adding a row.
			VCryptUserQA userQA = userDataAccess.getVCryptUserQAForUserAndQuestion(vcryptUser.getUserId(), questionId);
			if (userQA == null) {
				userQA = new VCryptUserQA();
				userQA.setUserId(vcryptUser.getUserId());
				userQA.setQuestionId(questionId);
			}
			userQA.setAnswer(answer);
			userQA.setUpdateTime(new Date());
			// The pair is written with status 1, the status that the pick-set and delete methods
			// treat as a current row.
			userQA.setQaStatus(1);
			userDataAccess.setVCryptUserQA(userQA);
			// Counts the question just written. Example: with a limit of 3 and two already mapped,
			// this makes 3 and completes registration.
			totalCount++;
			if (totalCount >= maxQuestions) {
				// Activation sets user status 2; on a resubmit at the limit the status is set
				// again to the same value.
				if (autoActivate ) {
					vcryptUser.setStatus(2);
					if (logger.isDebugEnabled())
						logger.debug("No log data requestId=" + requestId + ", customerId=" + customerId + ", regAuthScore="
								+ AlvotoConfig.getBoolean("alvoto.user.captureRegAuthScore", false));
				}
				// When enabled and a request id exists, the pre-auth score, or the post-auth score
				// by config, of that request is saved as the registration score; a zero or missing
				// score is skipped.
				if (requestId != null && AlvotoConfig.getBoolean("alvoto.user.captureRegAuthScore", false)) {
					try {
						VTUser user = null;
						RuleCache ruleCache = RuleCache.getInstance();
						VCryptTrackerUserNodeLog nodeLog = ruleCache.getVCryptTrackerUserNodeLog(requestId);
						int score = nodeLog == null ? 0 : (AlvotoConfig.getBoolean("alvoto.user.captureRegAuthScore.usePreAuthScoren", true) ? nodeLog
								.getPreAuthScore() : nodeLog.getPostAuthScore());
						if (nodeLog != null && score > 0) {
							user = ruleCache.getVTUser(requestId);
							VCryptCacheUtil.getInstance().setRegAuthScore(user, score);
							dataAccessMgr.getVCryptTrackerDataAccess().setVTUser(user);
						} else {
							if (logger.isDebugEnabled())
								logger.debug("No log data requestId=" + requestId + ", customerId=" + customerId + ", nodeLog="
										+ nodeLog);
						}
					} catch (AlvotoDBException e) {
						logger.error("Error setting registration regScore. requestId=" + requestId + ", customerId=" + customerId, e);
					}
				}
				// Reaching the limit also marks the questions as set, and both changes are stored
				// in one update.
				vcryptUser.setQuestionStatus(USER_QUESTION_STATUS_SET);
				vcryptUser.setStatusUpdateTime(new Date());
				userDataAccess.setVCryptUser(vcryptUser);
			}
			bRet = true;
		} catch (AlvotoDBException ex) {
			logger.error(ex, ex);
			// Database errors return their message with code 1; any other exception leaves bRet
			// false and gives the generic unexpected-error response.
			responseToReturn = new VCryptResponse("1", "AlvotoDBException: " + ex.getMessage());
			return responseToReturn;
		} catch (Exception e) {
			logger.error("Unable to add question for requestId=" + requestId + ", customerId=" + customerId + ", question="
					+ question, e);
		} finally {
				try {
					dataAccessMgr.endSession();
				} catch (Exception ex) {
					logger.error("Error while closing db sessin." + "requestId=" + requestId + ", customerId=" + customerId
							+ ", question=" + question, ex);
					// A failed session close turns an otherwise successful add into an error;
					// early returns already hold their own response and are not affected.
					bRet = false;
				}
			
		}
		if (doPerfLog) {
			logger.info("END:addQuestion()");
		}
		// The final response is success only when the write completed and the session closed.
		responseToReturn = bRet ? VCryptResponse.getSuccess():VCryptResponse.getUnexpectedErrorResponse();
		if (logger.isDebugEnabled()) {
		logger.debug("addQuestion " + "requestId=" + customerId + "Question=" + question + " response=" + responseToReturn);
		}
		return responseToReturn;
	}

	/**
	 * Maps a question id to its Java locale through the locale table; a null id gives the default
	 * locale, so text-only questions use the default cache.
	 */
	public Locale getLocaleForQuestion(Long questionId) throws AlvotoDBException {
		// no question (the fuzzy match of the command line): the default locale
		if (questionId == null) {
			return AlvotoLocale.getDefaultLocale();
		}
		// Any locale conversion of the database row, including a null one, is left to LocaleUtil.
		VAlvotoLocale dbLocale = authDataAccess.getLocaleForQuestion(questionId);
		return LocaleUtil.dbLocaleToJavaLocale(dbLocale);
	}

	@Override
	public VCryptResponse addQuestions(String customerId, VCryptQuestion[] questions) {
		// Delegates with no request id, so no registration score is captured.
		return addQuestions(null, customerId, questions);
	}

    /**
     * Replaces a user's full question set. It checks the input, checks the count against the
     * configured requirement, optionally validates and de-duplicates, checks every question
     * against the saved pick set with at most a set number per group, then deletes the old
     * questions and adds the new ones in one session with a rollback on failure.
     */
    @Override
    public VCryptResponse addQuestions(String requestId, String customerId, VCryptQuestion questions[]) {

        // Input parms must be present
        if (StringUtil.isEmpty(customerId) || questions == null) {
            logger.error("addQuestions Required params not present requestId=" + requestId + ", customerId="
                    + customerId + ", questions=" + questions);
            VCryptResponse errorResponse = new VCryptResponse("1", "Input data not present");
            errorResponse.setErrorMessageRBKey("kba.question.validation.missingData.error");
            return errorResponse;
        }

        // Check if customer id exists
        try{
            // Only the existence of the user is checked here; addQuestion looks the user up again
            // for each question.
            VCryptUser  vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

            if (vcryptUser == null) {           
                logger.error("Customer Id is invalid. requestId=" + requestId + ", customerId=" + customerId
                        + ", questions=" + questions);
                return new VCryptResponse("1", "Customer Id is invalid ");

            }
        } catch (AlvotoDBException e){
            logger.error("Unexpected error occured. requestId=" + requestId + ", customerId=" + customerId
                    + ", questions=" + questions, e);
            return VCryptResponse.getUnexpectedErrorResponse();
        }
        

        // Check if Questions and Answers are valid
        for(int i=0; i<questions.length; i++) {
            // Every question needs an id here, unlike addQuestion, which can also resolve a
            // question by its text.
            List answerList = questions[i].getAnswerList();
            if( (questions[i].getQuestionId() == null) || (answerList==null) || (answerList.isEmpty())) {
                logger.error("Empty Questions or Answer List found for requestId=" + requestId + ", customerId="
                        + customerId + ", question=" + questions[i].getQuestionId());
                VCryptResponse errorResponse = 
                    new VCryptResponse("1", "Empty Questions or Answer List are not allowed.");
                errorResponse.setErrorMessageRBKey("kba.question.validation.missingData.error");
                return errorResponse;
            }
            
            Iterator answersIterator = answerList.iterator();
            String answer = null;
            // Every answer in each list must be a non-blank string, not just the first one that
            // addQuestion stores.
            while (answersIterator.hasNext()) {
                answer = (String)answersIterator.next();
                if (answer == null || answer.trim().length() == 0) {
                    logger.error("Null or empty answers are present for requestId=" + requestId + ", customerId="
                            + customerId + ", question=" + questions[i].getQuestionId());
                    VCryptResponse errorResponse = 
                        new VCryptResponse("1", "Null or Empty Answers are not allowed.");
                    errorResponse.setErrorMessageRBKey("kba.question.validation.missingData.error");
                    return errorResponse;
                }
            }
        }

        // Check if enough questions have been supplied
        int questionsRequired = AlvotoConfig.getInt("challenge.question.registration.groups.count", 3);

        // The count must equal the requirement exactly; with the default of 3, passing 2 or 4
        // questions is rejected.
        if (questions.length != questionsRequired) {  

            logger.error("addQuestions required num of questions not supplied. requestId=" + requestId
                    + ", customerId=" + customerId + ", questions=" + Arrays.asList(questions) + ", questionsRequired="
                    + questionsRequired);

            VCryptResponse errorResponse = new VCryptResponse("1", questionsRequired + " questions required");
            String[] errorMessageParams = { questionsRequired + "" };
            errorResponse.setErrorMessageParams(errorMessageParams);
            errorResponse.setErrorMessageRBKey("kba.question.validation.missingQuestions.error");
            return errorResponse;
        }

        VCryptResponse vResponse = null;

        // Validate the questions and answers
        if (AlvotoConfig.getBoolean("kba.validation.enable", false)) {            
            try {
                // Optional validation checks all answers together; a failure or validation error
                // is kept in vResponse and stops the later checks.
                ValidationResult vResult = KBAMultiQuestionValidator.getInstance().areAnswersValid(questions);
                if (!vResult.isValid()) {
                    vResponse = new VCryptResponse(
                        "52",
                        vResult.getErrorText());
                    vResponse.setErrorMessageRBKey(vResult.getErrorMessageRBKey());
                    vResponse.setErrorMessageParams(vResult.getErrorMessageParams());
                }
            } catch (ValidationException e) {
                logger.error("addQuestions Validation Error requestId=" + requestId + ", customerId=" + customerId
                        + ", questions=" + Arrays.asList(questions), e);
                vResponse = VCryptResponse.getUnexpectedErrorResponse();
            }
        } else {
            if (logger.isDebugEnabled())
	        logger.debug("addQuestions validation disabled requestId=" + requestId + ", customerId="
	                + customerId);
        }

        // ensure all questions are distinct
        if (vResponse == null) {
            // On by default. Each later question is compared with every earlier one; the first
            // repeated id gives code 52 and stops the search.
            if (AlvotoConfig.getBoolean("kba.registration.block_duplicates", true)) {
                for (int i = 0; i < questions.length; i++) {
                    Long questionId = questions[i].getQuestionId();
                    for (int j = i + 1; j < questions.length; j++) {
                        if (questionId.longValue() == questions[j].getQuestionId().longValue()) {

                            logger.error("addQuestions(): question (id=" + questionId + ") is present more than once");
                            vResponse = new VCryptResponse("52", "Question (id="
                                    + questionId + ") is present more than once");
                            String[] errorMessageParams = { questionId.toString() };
                            vResponse.setErrorMessageParams(errorMessageParams);
                            vResponse.setErrorMessageRBKey("kba.question.validation.duplicateQuestions.error");
                            break;
                        }
                    }
                    if (vResponse != null) {
                        break;
                    }
                }
            }
        }




        // ensure all questions belong to the pick set saved in the database
        Long[] EMPTY_SET = new Long[0];
        // Stays this same array object unless the pick-set check swaps in a second pick set, and
        // the write step tests for exactly that.
        Long[] oldPickSet = EMPTY_SET;

        if (vResponse == null) {

            if (AlvotoConfig.getBoolean("kba.registration.block_out_of_pickset", true)) {

                Locale locale = null;
                try{
                    // The locale of the first question chooses the cache, so all questions are
                    // checked against that locale's saved pick set.
                    locale = getLocaleForQuestion(questions[0].getQuestionId());
                } catch (AlvotoDBException ex){
                    logger.error(ex, ex);
                    return new VCryptResponse("1", "AlvotoDBException: " + ex.getMessage());
                } catch (Exception ex){
                    logger.error(ex, ex);
                    return VCryptResponse.getUnexpectedErrorResponse();
                }
                VCryptQuestionCache qCache = VCryptQuestionCache.getInstance(locale);

                List status = new ArrayList();
                status.add(Integer.valueOf(1));
                status.add(Integer.valueOf(2));
                // The current pick set is the user's saved question ids with status 1 or 2.
                Long[] pickSet = qCache.getSavedPickSetQuestionIdsByStatus(customerId, status);


                if ((pickSet == null) || (pickSet.length == 0)) {
                    logger.error("addQuestions(): empty pick set for user (customerId=" + customerId + ")");
                    vResponse = new VCryptResponse("52", "Empty pick set");
                    vResponse.setErrorMessageRBKey("kba.question.validation.emptyPickset.error");
                } 

                int nQuestionsPerGroup = AlvotoConfig.getInt(
                        "challenge.question.registration.groups.questions.count", 5);
                int nGroups = AlvotoConfig.getInt("challenge.question.registration.groups.count", 3);
                // Expected pick-set size, by default 5 questions per group times 3 groups, giving
                // 15.
                int expectedQuestionCount = nQuestionsPerGroup * nGroups;



                // A pick set of any other size is kept as the old set, and the status-4 set is
                // checked against instead; the write step then replaces the old set.
                if( ((pickSet != null) && (pickSet.length != 0)) && (pickSet.length != expectedQuestionCount) ) {
                    oldPickSet = pickSet;
                    List waitStatus = new ArrayList();
                    waitStatus.add(Integer.valueOf(4));
                    pickSet = qCache.getSavedPickSetQuestionIdsByStatus(customerId, waitStatus);    
                }

                if (vResponse == null) {

                    int nMaxQuestionsFromEachGroup = AlvotoConfig.getInt(
                        "challenge.question.registration.maxcount.from.each.groups", 1);

                    // Counts the chosen questions per group, so that at most
                    // nMaxQuestionsFromEachGroup (default 1) come from any one group.
                    int[] countPerGroup = new int[nGroups];


                    for (int i = 0; i < questions.length; i++) {

                        Long questionId = questions[i].getQuestionId();
                        boolean bFoundInPickSet = false;
                        for (int j = 0; j < pickSet.length; j++) {

                            if (questionId.longValue() == pickSet[j].longValue()) {

                                // Groups are consecutive runs of the pick set. Example: with 5 per
                                // group, positions 0 to 4 are group 0 and position 7 is group 1;
                                // positions past the last full group are counted in the last
                                // group.
                                int groupIdx = j / nQuestionsPerGroup;
                                if (groupIdx >= nGroups) {
                                    groupIdx = nGroups - 1;
                                }

                                countPerGroup[groupIdx]++;
                                // Example: questions found at positions 2 and 4 are both in group
                                // 0, so the second one makes the count 2 and gives "Multiple
                                // questions from group 1".
                                if (countPerGroup[groupIdx] > nMaxQuestionsFromEachGroup) {

                                    vResponse = new VCryptResponse("52",
                                            "Multiple questions from group " + (groupIdx + 1));
                                    String[] errorMessageParams = { groupIdx + 1 + "" };
                                    vResponse.setErrorMessageParams(errorMessageParams);
                                    vResponse
                                            .setErrorMessageRBKey("kba.question.validation.multipleQuestionsFromGroup.error");
                                } else {
                                    bFoundInPickSet = true;
                                }
                                break;
                            }
                        }

                        if (vResponse != null) {
                            break;
                        }
                        // A question id absent from the pick set gives code 52 and stops the
                        // checks.
                        if (!bFoundInPickSet) {
                            vResponse = new VCryptResponse("52", "Question (id="
                                    + questionId + ") is not present in the pick set");
                            String[] errorMessageParams = { questionId.toString() };
                            vResponse.setErrorMessageParams(errorMessageParams);
                            vResponse.setErrorMessageRBKey("kba.question.validation.questionNotInPickset.error");
                            break;
                        }
                    }
                }
            }
        }



        // Write questions to db
        if (vResponse == null) {

            boolean result = true;
            try {

                // Deletions and additions share this session, so a failed addition can be rolled
                // back with the deletions in the finally block.
                dataAccessMgr.beginSession();

                // Delete the old Pick Set which was chosen by customer
                if( !( EMPTY_SET.equals(oldPickSet) ) ){
                    // Arrays compare by identity, so this runs only when oldPickSet was replaced
                    // above, meaning the status-4 set was used.
                    deleteOldPickSet(customerId);    
                }

                // Existing questions are deleted only when any are mapped. The delete clears the
                // question status and may return the user to pending status 1.
                VCryptQuestion[] allQuestions = getAllMappedSignOnQuestions(customerId);

                //Delete the old Questions
                if(allQuestions!=null &&  allQuestions.length>0){          
                    deleteAllSignOnQuestions(customerId);
                }



                // Questions are added in order and the loop stops at the first failure, whose
                // response becomes the result.
                for (int i = 0; result && i < questions.length; i++) {
                    vResponse = addQuestion(requestId, customerId, questions[i]);
                    result = result && vResponse.isSuccess();
                }

                if (result) {
                    vResponse = VCryptResponse.getSuccess();
                }

            } catch (AlvotoDBException e) {
                logger.error("addQuestions DB Error requestId=" + requestId + ", customerId=" + customerId
                        + ", questions=" + Arrays.asList(questions), e);
                result = false;
                vResponse = VCryptResponse.getUnexpectedErrorResponse();

            } finally {
                try {

                    // Any failed addition or database error rolls back and starts a new
                    // transaction before the session is ended.
                    if (!result) {
                        logger.info("Rolling back transaction for requestId=" + requestId + ", customerId="
                                + customerId);
                        dataAccessMgr.rollbackAndCreateNewTransaction();
                    }

                } catch (Throwable t) {
                    logger.error("Error rolling back transaction. requestId=" + requestId + ", customerId="
                            + customerId, t);
                    vResponse = VCryptResponse.getUnexpectedErrorResponse();
                }
                try {

                    dataAccessMgr.endSession();

                } catch (Exception ex) {
                    logger.error("Error closing. requestId=" + requestId + ", customerId=" + customerId, ex);
                    vResponse = VCryptResponse.getUnexpectedErrorResponse();
                }
            }
        }

        if (logger.isDebugEnabled())
            logger.debug("addQuestions retvalue. requestId=" + requestId + ", customerId=" + customerId
                    + ", questions=" + Arrays.asList(questions) + ", result=" + vResponse);

        // Returns the first failing check's response, the failing addition's response, or success.
        return vResponse;

    }

    @Override
    public boolean deleteQuestion( String customerId, VCryptQuestion question )
    {
        // Removes the link between a user and one question; the question itself is left in place.
        // Returns true only when a link was found and deleted.
        if (logger.isDebugEnabled())
            logger.debug("deleteQuestion customerId=" + customerId);
        if (doPerfLog)
            logger.info("BEGIN:deleteQuestion()");

        if (StringUtil.isEmpty(customerId)) {
            logger.error("Customer Id is null or empty");
            if (doPerfLog)
                logger.info("END:deleteQuestion()");
            return false;
        }

        boolean bRet = false;
        try {
//Check whether the user is available
            VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

            if( null != vcryptUser )
            {
//Check whether the question exists
                Long          questionId = question.getQuestionId();
                String        questionText = question.getQuestion();
                VCryptUserQuestion  userQuestion;
            
                // The id is used when present; otherwise the question row is found by its exact
                // text.
                if( questionId != null)
                {             
                    userQuestion = userDataAccess.getVCryptUserQuestion(questionId);
                }
                else
                {
                    userQuestion = userDataAccess.getVCryptUserQuestionByQuestion(questionText);                    
                }        
                
                if( userQuestion !=  null )
                {
//Check whether the user and question have a relation
                    VCryptUserQA userQA = 
                       userDataAccess.getVCryptUserQAForUserAndQuestion(vcryptUser.getUserId(), userQuestion.getQuestionId());  
              
                    // A question that exists but is not linked to this user is only logged as a
                    // warning, and false is returned.
                    if( userQA != null )
                    {               
//Delete the question               
                        userDataAccess.deleteVCryptUserQA(userQA);
                        bRet = true;
                    }            
                    else
                    {
                        logger.warn("User doesn't have such question");                
                    }
                }
                else
                {
                    logger.warn("Question to be deleted doesn't exist");                
                }
            }
        } catch (Exception e) {
            logger.error("Unable to delete question for login id: " + customerId, e );
        }

        if (doPerfLog)
            logger.info("END:deleteQuestion()");

        return bRet;
    }

    /**
     * return the current secret question
     */
    @Override
    public VCryptQuestion getSecretQuestion(String customerId){

        // Online policy type; the private method it calls picks the question the same way for both
        // policy types.
        int policyTypeId = UserDefEnum.getElementValue(
                "alvoto.scoring.policy.type.enum", "online");
        return getSecretQuestion(policyTypeId, customerId);
    }

    /**
     * return the current secret question
     */
    @Override
    public VCryptQuestion getSecretQuestionForCSR(String customerId){
        // Phone (CSR) policy type; apart from the enum value this is the same as
        // getSecretQuestion.
        int policyTypeId = UserDefEnum.getElementValue(
                "alvoto.scoring.policy.type.enum", "phone");
        return getSecretQuestion(policyTypeId, customerId);
    }

    /**
     * Returns the user's current secret question, choosing a random one
     * if none is set or the current one is no longer mapped.
     */
    private VCryptQuestion getSecretQuestion(int policyTypeId, String customerId){

        if (logger.isDebugEnabled())
            logger.debug("getSecretQuestion() customerId=" + customerId);
        if (doPerfLog)
            logger.info("BEGIN:getSecretQuestion()");

        // Returns the user's current question and stores a random one as current when none is set
        // or the current one is no longer mapped. Null is returned for an empty id, a missing
        // user, no mapped questions or any error.
        VCryptQuestion question = null;
        if( StringUtil.isEmpty( customerId ) ) {
            logger.error("Customer Id is null or empty");
            if (doPerfLog)
                logger.info("END:getSecretQuestion()");
            return question;
        }

        try{
            //Get the user associated with customer id
            VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

            if( vcryptUser != null) {
                List questionsList = userDataAccess.getVCryptUserQuestionIds(vcryptUser.getUserId());

                // A user with no mapped questions gets null, and no current question is stored.
                if( null == questionsList || 0 == questionsList.size() ) {
                    logger.info("getSecretQuestion(): No question found for customerId="
                            + customerId);
                    return question;
                }

                Long questionId = vcryptUser.getCurrentQAId();

                // Checks that the stored current id is still mapped, so deleting a question never
                // leaves a stale current question in use.
                if( questionId == null || !questionsList.contains(questionId)){
                    // no valid current question, set to a random question
                    int randomIndex = AlvotoUtil.getRandomInt( questionsList.size() );
                    questionId = (Long) questionsList.get(randomIndex);
                    vcryptUser.setCurrentQAId(questionId);
                    // The new current question is stored immediately, so repeated calls return the
                    // same question until an answer succeeds.
                    userDataAccess.setVCryptUser(vcryptUser);
                }

                if( questionId != null ) {
                    VCryptUserQuestion questionObj = userDataAccess.getVCryptUserQuestion(questionId);

                    // The returned question carries the id, the text, an empty answer list and its
                    // own locale, never the stored answer.
                    question = new VCryptQuestion(); 
                    question.setQuestionId( questionObj.getQuestionId() );
                    question.setQuestion( questionObj.getQuestion() );

                    question.setAnswerList( new Vector() );

                    question.setLocale( new VCryptLocale(getLocaleForQuestion(questionId)));
                    if (logger.isDebugEnabled())
                        logger.debug("getSecretQuestion() customerId=" + customerId
                                        + ", questionId=" + questionId + ", question=" + question.getQuestion());
                }else{                              
                    logger.error("getSecretQuestion(): no questions found in database for customerId="
                            + customerId );
                }
            }else{
                logger.error("getSecretQuestion(): LoginId not found in database. customerId="
                        + customerId);
            }
        }
         catch(Exception  ex)
        {
            logger.error("getSecretQuestion() Caught exception. customerId=" + customerId, ex );
        }

        if (doPerfLog)
            logger.info("END:getSecretQuestion()");

        return question;
    }

    @Override
    public VCryptQuestion moveToNextSecretQuestion(String customerId){
        // Non-sequential: the next question is chosen at random when the random-order setting
        // allows.
        return moveToNextSecretQuestion(customerId, false);
    }

    public VCryptQuestion moveToNextSecretQuestion(String customerId, boolean forceSequential){

        if (logger.isDebugEnabled())
            logger.debug("moveToNextSecretQuestion() customerId=" + customerId);
        if (doPerfLog)
            logger.info("BEGIN:moveToNextSecretQuestion()");

        VCryptQuestion question = null;
        if( StringUtil.isEmpty( customerId ) ) {
            logger.error("Customer Id is null or empty");
            if (doPerfLog)
                logger.info("END:moveToNextSecretQuestion()");
            return question;
        }

        try{
            // Finds the user by external id and delegates; a missing user or any error returns
            // null.
            VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

            if( vcryptUser != null) {
                question = moveToNextSecretQuestion(vcryptUser, forceSequential);
            }else{
                logger.error("moveToNextSecretQuestion(): LoginId not found in database. customerId="
                        + customerId);
            }
        }
        catch(Exception  ex)
        {
            logger.error("moveToNextSecretQuestion() Caught exception. customerId=" + customerId, ex );
        }

        if (doPerfLog)
            logger.info("END:moveToNextSecretQuestion()");

        return question;
    }

    /**
     * Picks the next secret question for the user, stores it as the
     * current one and returns it.
     */
    public VCryptQuestion moveToNextSecretQuestion(VCryptUser vcryptUser){
        // Advances with random order allowed, as for the customer-id overload.
        return moveToNextSecretQuestion(vcryptUser, false);
    }

    /**
     * Stores and returns the next current question for a user. The first time, a random question
     * is chosen; later it steps forward by a random or fixed distance and wraps around, so it
     * never repeats the current question while at least two are mapped. Errors are logged and give
     * null.
     */
    public VCryptQuestion moveToNextSecretQuestion(VCryptUser vcryptUser, boolean forceSequential){
        

        if (logger.isDebugEnabled())
            logger.debug("moveToNextSecretQuestion(VCryptUser)");
        if (doPerfLog)
            logger.info("BEGIN:moveToNextSecretQuestion()");

        VCryptQuestion question = null;

        try{                        
            if( vcryptUser != null) {

                // get all mapped questions
                List questionsList = userDataAccess.getVCryptUserQuestionIds(vcryptUser.getUserId());
                Long questionId = null;
                // The list's size is read before its null check, so the data-access layer must
                // return a list and never null.
                int questionListSize = questionsList.size();

                if( null == questionsList || 0 == questionListSize ) {
                    logger.error("moveToNextSecretQuestion(): No question found for loginId="
                            + vcryptUser.getLoginId());
                }else{
                    if (logger.isDebugEnabled())
                        logger.debug("moveToNextSecretQuestion(): " 
                                +questionListSize+" questions found for loginId="
                                + vcryptUser.getLoginId());
                    // A current id that is no longer mapped gives an indexOf of -1 below, so a
                    // sequential step then lands on the first question.
                    questionId = vcryptUser.getCurrentQAId(); 

                    if (questionId == null){
                        // first time, set to a random question
                        int randomIndex = AlvotoUtil.getRandomInt( questionListSize );
                        questionId = (Long) questionsList.get(randomIndex);
                    } else {
                        // find index of this question and get the next one
                        int idx = questionsList.indexOf(questionId);

                        // A step of 1 moves sequentially; CSR calls force this step.
                        int randomIndex = 1; // default is to move through sequentially
                        if (!forceSequential && AlvotoConfig.getBoolean("oaam.kba.questions.randomorder", true)) {
                            // ensure question is different than current one
                            randomIndex = AlvotoUtil.getRandomInt( questionListSize-1 ) + 1;
                        }

                        // Example: ids [10, 20, 30] with current 20 at index 1. A sequential step
                        // gives index 2, which is 30. A random step of 1 or 2, when
                        // getRandomInt(2) yields 0 or 1, gives index 2 or 3; 3 wraps to 0, which
                        // is 10.
                        idx += randomIndex;
                        // wrap at the end of the list of questions
                        if (idx >= questionListSize && questionListSize != 0) {
                            // Wrapping uses the remainder, so the index stays within the list.
                            idx = idx%questionListSize;
                        }
                        
                        // Pick up the questionId as the next one
                        questionId = (Long) questionsList.get(idx);
                    }

                    // The new current question is stored with the no-shadow update.
                    vcryptUser.setCurrentQAId(questionId);
                    userDataAccess.setVCryptUserNoShadow(vcryptUser);
                }

                if( questionId != null ) {
                    VCryptUserQuestion questionObj = userDataAccess.getVCryptUserQuestion(questionId);

                    question = new VCryptQuestion(); 
                    question.setQuestionId( questionObj.getQuestionId() );
                    question.setQuestion( questionObj.getQuestion() );

                    question.setAnswerList( new Vector() );

                    question.setLocale( new VCryptLocale(getLocaleForQuestion(questionId)));
                    if (logger.isDebugEnabled())
                        logger.debug("moveToNextSecretQuestion() loginId=" + vcryptUser.getLoginId()
                                + ", questionId=" + questionId + ", question=" + question.getQuestion());
                }
                else{
                    logger.error("moveToNextSecretQuestion(): no questions found in database for loginId="
                            + vcryptUser.getLoginId());
                }
            }else{
                logger.error("moveToNextSecretQuestion(): LoginId not found in database. loginId="
                    + null);
            }
        }
        catch(Exception  ex)
        {
            logger.error("moveToNextSecretQuestion() Caught exception. loginId=" 
                + (vcryptUser != null ? vcryptUser.getLoginId() : null), ex );
        }

        if (doPerfLog)
            logger.info("END:moveToNextSecretQuestion()");

        return question;
    }

  @Override
  public VCryptAuthResult authenticateQuestion(String customerId, String answer) {
    // Non-CSR check with no request id and challenge channel 0; failure counters are never updated
    // on this path.
    return ( authenticateQuestion(null, new Integer(0), customerId, answer) );
  }

  @Override
  public VCryptAuthResult authenticateQuestionForCSR(String customerId, String answer) {
    // CSR check with no request id; counters need a request id, so they are not updated here
    // either.
    return ( authenticateQuestionForCSR(null, new Integer(0), customerId, answer) );
  }

  /**
   * Rejects an empty customer id with invalid_user and a blank answer with wrong_answer before any
   * lookup, then checks the answer under the online policy without counters or forced order.
   */
  @Override
  public VCryptAuthResult authenticateQuestion(final String requestId, final Integer challengeChannel, final String customerId, final String answer) {
    if ( StringUtil.isEmpty(customerId) ) {
      if ( logger.isDebugEnabled() ) {
        logger.debug("authenticateQuestion: customerId is null or empty");
      }
      VCryptAuthResult authResult = new VCryptAuthResult();
      authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
      return authResult;
    }
    // A whitespace-only answer counts as blank and gets wrong_answer without reaching the
    // database.
    if ( answer == null || answer.trim().length() == 0 ) {
      if ( logger.isDebugEnabled() ) {
        logger.debug("authenticateQuestion: answer is null or empty");
      }
      VCryptAuthResult authResult = new VCryptAuthResult();
      authResult.setCode(authStatusEnum.getElementValue("wrong_answer"));
      return authResult;
    }
    int policyTypeId = UserDefEnum.getElementValue("alvoto.scoring.policy.type.enum", "online");
    boolean updateChallengeCounter = false;
    boolean forceSequential = false;
    return ( authenticateQuestion(requestId, challengeChannel, policyTypeId, customerId, answer, updateChallengeCounter, forceSequential) );
  }

  /**
   * Same early checks as authenticateQuestion, but uses the phone policy, updates failure counters
   * and moves through questions in order.
   */
  @Override
  public VCryptAuthResult authenticateQuestionForCSR(String requestId, Integer challengeChannel, String customerId, String answer) {
    if ( StringUtil.isEmpty(customerId) ) {
      if ( logger.isDebugEnabled() ) {
        logger.debug("authenticateQuestionForCSR: customerId is null or empty");
      }
      VCryptAuthResult authResult = new VCryptAuthResult();
      authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
      return authResult;
    }
    if ( answer == null || "".equals(answer.trim()) ) {
      if ( logger.isDebugEnabled() ) {
        logger.debug("authenticateQuestionForCSR: answer is null or empty");
      }
      VCryptAuthResult authResult = new VCryptAuthResult();
      authResult.setCode(authStatusEnum.getElementValue("wrong_answer"));
      return authResult;
    }
    int policyTypeId = UserDefEnum.getElementValue("alvoto.scoring.policy.type.enum", "phone");
    boolean updateChallengeCounter = true;
    // Forced sequential order means CSR callers move through the user's questions in list order
    // after each success.
    boolean forceSequential = true;  //CSR should use sequential questions
    return ( authenticateQuestion(requestId, challengeChannel, policyTypeId, customerId, answer, updateChallengeCounter, forceSequential) );
  }

  /**
   * Checks an answer against the user's current question in three stages: plain comparison, policy
   * scoring, then answer hints. On success it advances to the next question. It may update failure
   * counters and always logs the outcome to monitoring; database or other errors give db_error.
   */
  private VCryptAuthResult authenticateQuestion(final String requestId, final Integer challengeChannel, final int pPolicyType,
                                                final String customerId, final String answer, final boolean updateChallengeCounter,
                                                final boolean forceSequential)
  {
    if ( logger.isDebugEnabled() ) {
      logger.debug("authenticateQuestion customerId=" + customerId + ", requestId=" + requestId + ", policyType=" + pPolicyType);
    }

    if ( doPerfLog ) {
      logger.info("BEGIN:authenticateQuestion()");
    }

    if ( StringUtil.isEmpty(customerId) ) {
      logger.error("authenticateQuestion: customerId is null or empty");
      VCryptAuthResult authResult = new VCryptAuthResult();
      authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
      if ( doPerfLog ) {
        logger.info("END:authenticateQuestion()");
      }
      return authResult;
    }

    //Assume no success
    final VCryptAuthResult authResult = new VCryptAuthResult();
    // The result starts as wrong_answer, so every path that finds no current question or no stored
    // answer reports wrong_answer.
    authResult.setCode(authStatusEnum.getElementValue("wrong_answer"));
    Long questionId = null;

    try {
      final VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

      if ( vcryptUser != null ) {
        // The answer is checked only against the question stored as current; getSecretQuestion or
        // moveToNextSecretQuestion must have set it first.
        questionId = vcryptUser.getCurrentQAId();
        if ( questionId != null ) {
          final VCryptUserQA userQA = userDataAccess.getVCryptUserQAForUserAndQuestion(vcryptUser.getUserId(), questionId);
          if ( !StringUtil.isEmpty(answer) && userQA != null ) {
            if ( logger.isDebugEnabled() ) {
              logger.debug("authenticateQuestion : answer in DB [***length=" +
                  (userQA.getAnswer() == null ? 0 : userQA.getAnswer().length()) +
                  "*** ] value of answer user has entered [***length=" + (answer == null ? 0 : answer.length()) + "*** ]");
            }
            String lSource = userQA.getAnswer();
            String lTarget = answer;
            // Both sides are trimmed by default, so "Blue " matches "blue" once case is ignored.
            if ( AlvotoConfig.getBoolean("alvoto.kba.questions.trim.answers.for.matching", true) ) {
              lSource = lSource.trim();
              lTarget = lTarget.trim();
            }
            // Case is ignored when any of the three case settings is on; with ignore-case on by
            // default, "BLUE" matches "blue".
            if ( AlvotoConfig.getBoolean("alvoto.kba.questions.answers.ignore.case.for.matching", true) ||
                 AlvotoConfig.getBoolean("alvoto.kba.questions.answers.toUpperCase", false) ||
                 AlvotoConfig.getBoolean("alvoto.kba.questions.answers.toLowerCase", false) ) {
              //Now just ignore case
              if ( lSource.equalsIgnoreCase(lTarget) ) {
                authResult.setCode(authStatusEnum.getElementValue("success"));
              }
            } else {
              if ( lSource.equals(lTarget) ) {
                authResult.setCode(authStatusEnum.getElementValue("success"));
              }
            }

            if ( authResult.getCode() != authStatusEnum.getElementValue("success") ) {
              if ( logger.isDebugEnabled() ) {
                logger.debug("authenticateQuestion: Found useDBImpl = [true]. Calling the MatchPolicyScorer class");
              }
              // Policy scoring runs only after the plain comparison failed and receives the
              // untrimmed stored and given answers, along with the policy type and question id.
              if ( MatchPolicyScorer.getInstance().isMatching(userQA.getAnswer(), answer, pPolicyType, questionId).getResult() ) {
                authResult.setCode(authStatusEnum.getElementValue("success"));
              }
            }
            if ( authResult.getCode() != authStatusEnum.getElementValue("success") ) {
              /*
                * User's input does not match VCrypt Policy Score
                * Call AnswerHint class to check if user's input matches UserQA AnswerHint
                */
              if ( logger.isDebugEnabled() ) {
                logger.debug("authenticateQuestion: Calling AnswerHint.isValid for user with [" + userQA + "] " +
                             "and answer [***length=" + (answer == null ? 0 : answer.length()) + "*** ]");
              }
              // Answer hints are the last chance and run only when both earlier stages failed.
              final AnswerHintUtil ansHint = AnswerHintUtil.getInstance();
              final ValidationResult valResult = ansHint.isValid(userQA, answer);
              if ( valResult.isValid() ) {
                if ( logger.isDebugEnabled() ) {
                  logger.debug("authenticateQuestion: AnswerHint validation passed for user with [" +
                               userQA.getUserId() + "]" +
                               " with answer [***length=" + (answer == null ? 0 : answer.length()) + "*** ]");
                }
                authResult.setCode(authStatusEnum.getElementValue("success"));
              } else {
                if ( logger.isDebugEnabled() ) {
                  logger.debug("authenticateQuestion: AnswerHint validation failed for user [" +
                               userQA.getUserId() + "]" +
                               " with answer [***length=" + (answer == null ? 0 : answer.length()) + "*** ]");
                }
              }
            }
            if ( logger.isDebugEnabled() ) {
              logger.debug("MatchPolicyScoring and AnswerHint complete. AuthResult = [" + authResult.getCode() + "]");
            }

            if ( authResult.getCode() == authStatusEnum.getElementValue("success") ) {
              if ( logger.isDebugEnabled() ) {
                logger.debug("Auth status is success, moving to next question. sequential=" + forceSequential);
              }
              // A correct answer moves the user to another question, so the next challenge asks
              // something different.
              moveToNextSecretQuestion(vcryptUser, forceSequential);
            } else {
              if ( logger.isDebugEnabled() ) {
                logger.debug("Auth status is NOT success, so no need to move to next question");
              }
              // Any code other than success is reported as wrong_answer.
              authResult.setCode(authStatusEnum.getElementValue("wrong_answer"));
            }
          }
        } else {
          logger.error("authenticateQuestion(): no questions found in database for customerId=" + customerId);
        }
      } else {
        logger.error("authenticateQuestion(): LoginId not found in database. customerId=" + customerId);
        authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
      }
    } catch (Exception ex) {
      logger.error("Got exception in authenticateQuestion()customerId=" + customerId, ex);
      authResult.setCode(authStatusEnum.getElementValue("db_error"));
    }

    if ( doPerfLog ) {
      logger.info("END:authenticateQuestion()");
    }

    // Counters change only when requested (the CSR path) and only with a request id and channel;
    // invalid_user and db_error results leave them unchanged.
    if ( updateChallengeCounter && requestId != null && challengeChannel != null ) {
      if ( authResult.getCode() == authStatusEnum.getElementValue("wrong_answer") ) {
        try {
          final ChallengeQuestionFailureCounter failureCounter = RuleCache.getInstance().getChallengeQuestionFailureCounter(requestId);
          // A wrong answer increments the counter for this question and channel; questionId may be
          // null when the user had no current question.
          failureCounter.incrementCounter(questionId, challengeChannel);
        } catch ( AlvotoDBException e ) {
          logger.error("authenticateQuestion, error setting failure counters " + requestId, e);
        }
      } else if ( authResult.getCode() == authStatusEnum.getElementValue("success") ) {
        try {
          final ChallengeQuestionFailureCounter failureCounter = RuleCache.getInstance().getChallengeQuestionFailureCounter(requestId);
          // A correct answer resets every counter for the request.
          failureCounter.resetAll();
        } catch ( AlvotoDBException e ) {
          logger.error("authenticateQuestion, error resetting failure counters " + requestId, e);
        }
      }
    }

    // Each result is logged to the fingerprint-free monitor, and to the challenge monitor with the
    // question id when one was found.
    MonitorInterceptor.acquireMonitorInterceptor("ChallengeMonitorNoFingerprint")
        .logUntimedActionNoFingerprint(String.valueOf(authResult.getCode()));
    if ( questionId == null ) {
      MonitorInterceptor.acquireMonitorInterceptor("ChallengeMonitor").logUntimedAction(String.valueOf(authResult.getCode()), requestId);
    } else {
      MonitorInterceptor.acquireMonitorInterceptor("ChallengeMonitor").logUntimedAction(String.valueOf(authResult.getCode()), requestId, questionId);
    }

    return authResult;
  }

  /**
   * Parses a decimal string to a long and returns -1 when the string is null or unparsable; for
   * example "250" gives 250, while "abc" and null give -1.
   */
  private long parseLongVal ( String str ) {
    // -1 as a default
    long result = -1;

    if ( str == null ) {
      return result;
    }

    try {
      final Long temp = new Long (str);
      result = temp.longValue();
    } catch ( NumberFormatException nf ) {
      logger.error("Exception while trying to parse Long. str=" + str);

    } catch ( Exception e ) {
      logger.error("General failure while attempting to parseLongVal str=" + str, e);
    }
    return result;
  }

  /**
   * Finds or creates the session group, session and attempt for a result, stores the result's
   * status on them and sets the session id on the result. Ids preset on the holder are loaded and
   * must exist, otherwise an Exception is thrown. The result code may be replaced with
   * session_reused when the session already had an attempt.
   */
  AuthObjects updateAuthObjects(AuthObjects authObjects, Long prevAuthSessionId, VCryptUser vcryptUser,
                                VCryptAuthResult authResult, int authSessionType, int clientType, String clientVersion,
                                String ipAddress, int fingerPrintType, String fingerPrint) throws Exception {
    if ( logger.isDebugEnabled() ) {
      logger.debug("updateAuthObjects()");
    }
    // Without a result nothing is loaded or written, and the given holder, which may be null, is
    // returned as is.
    if ( authResult == null ) {
      logger.error("updateAuthObjects(): authResult could not be null");
      return authObjects;
    }
    // A missing holder is created, so callers may pass null, as genWheel does.
    if ( authObjects == null ) {
      logger.info("updateAuthObjects(): authObjects parameter is null, so creating one");
      authObjects = new AuthObjects();
    }
    authObjects.authResult = authResult;

    // A previous session must exist. Its group becomes this attempt's group unless one is already
    // known.
    if ( prevAuthSessionId != null ) {
      final VCryptAuthSession prevAuthSession = authDataAccess.getVCryptAuthSession(prevAuthSessionId);
      if ( prevAuthSession == null ) {
        throw new Exception("prevAuthSession not found for prevAuthSessionId=" + prevAuthSessionId);
      }
      // A group already set on the holder takes precedence over the previous session's group.
      if ( authObjects.authSessionGroupId == null && authObjects.authSessionGroup == null ) {
        authObjects.authSessionGroupId = prevAuthSession.getSessionGroupId();
      }
      // Same client type on a previous session without a current one is treated as a reset
      if ( authObjects.authSession == null && authObjects.authSessionId == null
           && clientType == prevAuthSession.getClientType() ) {
        logger.info("updateAuthObjects(): This is assumed to be a reset");
        authObjects.authSessionId = prevAuthSessionId;
        authObjects.authSession = prevAuthSession;
      }
    }

    // A session known without its group takes the group from the session.
    if ( authObjects.authSessionGroup == null && authObjects.authSessionGroupId == null
         && authObjects.authSession != null && authObjects.authSession.getSessionGroupId() != null ) {
      authObjects.authSessionGroupId = authObjects.authSession.getSessionGroupId();
    }
    // Loads the group by id; a group id that points at no row throws.
    if ( authObjects.authSessionGroup == null && authObjects.authSessionGroupId != null ) {
      authObjects.authSessionGroup = authDataAccess.getVCryptAuthSessionGroup(authObjects.authSessionGroupId);
      if ( authObjects.authSessionGroup == null ) {
        throw new Exception("authSessionGroup not found for authSessionGroupId=" + authObjects.authSessionGroupId);
      }
    }
    // Loads the session by id; a session id that points at no row throws.
    if ( authObjects.authSession == null && authObjects.authSessionId != null ) {
      authObjects.authSession = authDataAccess.getVCryptAuthSession(authObjects.authSessionId);
      if ( authObjects.authSession == null ) {
        throw new Exception("authSession not found for authSessionId=" + authObjects.authSessionId);
      }
    }

    // No group yet means this is the first attempt of a new login, so a group is created with the
    // session type and the status of this result.
    if ( authObjects.authSessionGroup == null ) {
      final VCryptAuthSessionGroup authSessionGroup = new VCryptAuthSessionGroup();
      authSessionGroup.setSessionType(authSessionType);
      authSessionGroup.setAuthStatus(getAuthStatus(authResult.getCode()));
      authObjects.authSessionGroup = authDataAccess.createVCryptAuthSessionGroup(authSessionGroup);
    } else if ( authObjects.authSessionGroup.getAuthStatus() != getAuthStatus(authResult.getCode()) ) {
      // An existing group's status is updated only when it differs, which saves a write when the
      // status is unchanged.
      authObjects.authSessionGroup.setAuthStatus(getAuthStatus(authResult.getCode()));
      authDataAccess.setVCryptAuthSessionGroup(authObjects.authSessionGroup);
    }

    // No session yet: a new one is created with attempt count 0, and its first attempt is created
    // with count 0.
    if ( authObjects.authSession == null ) {
      VCryptAuthSession authSession = new VCryptAuthSession();
      if ( vcryptUser != null ) {
        authSession.setUserId(vcryptUser.getUserId());
      }
      authSession.setSessionGroupId(authObjects.authSessionGroup.getSessionGroupId());
      authSession.setClientType(clientType);
      authSession.setClientVersion(clientVersion);
      authSession.setAuthCount(0);
      // The fingerprint is resolved to an id for the session; createAuthAttempt resolves it again
      // for the attempt.
      authSession.setFingerPrintId(VFingerPrintUtil.getInstance().getFingerPrintId(fingerPrintType, fingerPrint));
      authSession = authDataAccess.createVCryptAuthSession(authSession);
      authObjects.authSession = authSession;
      // The attempt takes the group's status and the result code as its reason.
      authObjects.authAttempt = createAuthAttempt(authSession, authResult.getLoginId(),
                                                  authObjects.authSessionGroup.getAuthStatus(), authResult.getCode(),
                                                  ipAddress, fingerPrintType, fingerPrint);
    } else {
      // With an attempt id preset, that attempt must exist; otherwise the attempt is found from
      // the session's current count.
      if ( authObjects.authAttempt == null && authObjects.authAttemptId != null ) {
        authObjects.authAttempt = authDataAccess.getVCryptAuthAttempt(authObjects.authAttemptId);
        if ( authObjects.authAttempt == null ) {
          throw new Exception("authAttempt not found for authAttemptId=" + authObjects.authAttemptId);
        }
      }
      if ( authObjects.authAttempt == null ) {
        // With no attempt id, the attempt is looked up by the session's current count, so a
        // session whose latest attempt matches and is still pending is updated in place below.
        authObjects.authAttempt = authDataAccess.getVCryptAuthAttemptBySessionAndCount(authObjects.authSession.getSessionId(),
                                                                                      authObjects.authSession.getAuthCount());
      }
      // The session is written only when its user or count changed.
      boolean needToSaveAuthSession = false;
      if ( vcryptUser != null && authObjects.authSession.getUserId() == null ) {
        authObjects.authSession.setUserId(vcryptUser.getUserId());
        needToSaveAuthSession = true;
      }
      // Update the current attempt in place, otherwise start a new one
      if ( authObjects.authAttempt != null
           && authObjects.authAttempt.getAuthAttemptCount() == authObjects.authSession.getAuthCount()
           && ( authObjects.authAttempt.getAuthStatus() == 1 || getAuthStatus(authResult.getCode()) == 1 ) ) {
        // The current attempt is updated in place when it matches the session count and either it
        // or the new result is pending. Example: genWheel leaves attempt 0 pending, and a later
        // slider result updates that same attempt.
        authObjects.authAttempt.setUserId(authObjects.authSession.getUserId());
        authObjects.authAttempt.setAuthStatus(getAuthStatus(authResult.getCode()));
        authObjects.authAttempt.setAuthReason(authResult.getCode());
        authDataAccess.setVCryptAuthAttempt(authObjects.authAttempt);
      } else {
        // Otherwise the count goes up and a new attempt is created. Example: a second slider
        // result on a session whose attempt 0 already succeeded makes count 1, which
        // handleSessionReuse then flags.
        authObjects.authSession.setAuthCount(authObjects.authSession.getAuthCount() + 1);
        authObjects.authAttempt = createAuthAttempt(authObjects.authSession, authResult.getLoginId(),
                                                    authObjects.authSessionGroup.getAuthStatus(), authResult.getCode(),
                                                    ipAddress, fingerPrintType, fingerPrint);
        needToSaveAuthSession = true;
      }
      if ( needToSaveAuthSession ) {
        authDataAccess.setVCryptAuthSession(authObjects.authSession);
      }
    }

    // Callers receive the session id on the result so they can pass it back in later calls.
    authResult.setAuthSessionId(authObjects.authSession.getSessionId());
    // Pending groups are never checked for reuse, so genWheel's pending session is not flagged.
    if ( authObjects.authSessionGroup.getAuthStatus() != 1 ) {
      handleSessionReuse(authObjects);
    }
    return authObjects;
  }

  /**
   * Flags a session that already had an attempt: it sets the result code to session_reused and
   * marks the group and the current attempt with status 3. Errors are logged and ignored, so the
   * caller's result is still returned.
   */
  void handleSessionReuse(AuthObjects authObjects) {
    if ( logger.isDebugEnabled() ) {
      logger.debug("handleSessionReuse()");
    }
    try {
      final VCryptAuthResult authResult = authObjects.authResult;
      // A count above 0 means at least one earlier attempt exists in the session; the first
      // attempt, with count 0, is never flagged.
      if ( authObjects.authSession.getAuthCount() > 0 ) {
        logger.info("AuthSession sessionId=" + authObjects.authSession.getSessionId()
                    + " has been reused. loginId=" + authObjects.authAttempt.getLoginId() + ", authCode="
                    + authResult.getCode());
        // The code is overwritten even when the authentication itself succeeded.
        authResult.setCode(authStatusEnum.getElementValue("session_reused"));
        authObjects.authAttempt.setAuthReason(authResult.getCode());
        // Status 3 is written only when not already set, which saves writes on later reuses.
        if ( authObjects.authSessionGroup.getAuthStatus() != 3 ) {
          authObjects.authSessionGroup.setAuthStatus(3);
          authDataAccess.setVCryptAuthSessionGroup(authObjects.authSessionGroup);
        }
        if ( authObjects.authAttempt.getAuthStatus() != 3 ) {
          authObjects.authAttempt.setAuthStatus(3);
          authDataAccess.setVCryptAuthAttempt(authObjects.authAttempt);
        }
      }
    } catch (Exception ex) {
      logger.error("Error updating status for session reuse. Error is ignored.", ex);
    }
  }

  // Maps an auth status reason to 2 (success), 1 (pending) or 3 (failure)
  int getAuthStatus(int authStatusReason) {
    int returnValue;
    // Any other code, including session_reused and db_error, maps to 3, which is also the status
    // handleSessionReuse writes.
    if ( authStatusEnum.getElementValue("success") == authStatusReason ) {
      returnValue = 2;
    } else if ( authStatusEnum.getElementValue("pending") == authStatusReason ) {
      returnValue = 1;
    } else {
      returnValue = 3;
    }
    return returnValue;
  }

  /**
   * Creates and stores one attempt row for the session's current count. It returns the stored
   * attempt, or null when storing fails, and the failure is only logged.
   */
  private VCryptAuthAttempt createAuthAttempt(final VCryptAuthSession authSession, final String loginId, final int authStatus, final int authReason, final String ipAddress, final int fingerPrintType, final String fingerPrint) {
    if ( logger.isDebugEnabled() ) {
      logger.debug("Creating new authAttempt. authSessionId=" + authSession.getSessionId()
                   + ", loginId=" + loginId + ", attemptCount=" + authSession.getAuthCount());
    }

    // The fingerprint id is resolved separately from the session's, using the same type and value.
    final Long fingerPrintId = VFingerPrintUtil.getInstance().getFingerPrintId(fingerPrintType, fingerPrint);
    VCryptAuthAttempt authAttempt = new VCryptAuthAttempt();
    try {
      authAttempt.setUserId                                                (authSession.getUserId());
      authAttempt.setAuthStatus                                                  (authStatus);
      authAttempt.setAuthReason                                                (authReason);
      authAttempt.setAuthSessionId                                       (authSession.getSessionId());
      // The attempt count comes from the session, so callers must set the session count before
      // calling, as updateAuthObjects does.
      authAttempt.setAuthAttemptCount                                     (authSession.getAuthCount());
      authAttempt.setRemoteIPAddr                                   (ipAddress);
      authAttempt.setFingerPrintId                                         (fingerPrintId);

      authAttempt = authDataAccess.createVCryptAuthAttempt(authAttempt);

      return authAttempt;
    } catch (Exception ex) {
      logger.error("Failed while creating VCryptAuthAttempt in database. authAttempt=" + authAttempt.toString(), ex);
      return null;
    }
  }

  /**
   * Trims a login id and cuts it to the configured length, 64 by default. Example: a 70-character
   * id keeps its first 64 characters; null is returned unchanged.
   */
  String validateLoginId(String loginId) {
    int truncateLoginIdLength = AlvotoConfig.getInt("vcrypt.login.id.truncate.length", 64);
    if ( loginId != null ) {
      loginId = loginId.trim();
      // Length is measured after trimming, so surrounding spaces never count toward the limit.
      if ( loginId.length() > truncateLoginIdLength ) {
        logger.info("LoginId=" + loginId + " is greater than " + truncateLoginIdLength + ", so truncating it");
        loginId = loginId.substring(0, truncateLoginIdLength);
      }
    }
    return loginId;
  }
}
