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

public class VCryptAuthImpl implements VCryptAuth {
    static final Object lock = new Object();
    static boolean initDone = false;

    static Logger	logger	= Logger.getLogger(VCryptAuthImpl.class);
	static boolean doPerfLog = false;
	
    static boolean loopBack = false;
    static String loopBackImageFile = null;

    private String outer = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    
    static VCryptDataAccessMgr dataAccessMgr = null;
    static VCryptAuthDataAccess authDataAccess = null;
    static VCryptUserDataAccess userDataAccess = null;
    static VCryptSystemDataAccess systemDataAccess = null;

    static UserDefEnum authStatusEnum = UserDefEnum.getEnum("auth.status.enum");
    static UserDefEnum groupTypeEnum = UserDefEnum.getEnum("value.list.type.enum");

    static final int USER_IMAGE_STATUS_SET = UserDefEnum.getElementValue("vcrypt.user.image.status.enum", "set");
    static final int USER_IMAGE_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.image.status.enum", "not_set");

    static final int USER_PHRASE_STATUS_SET = UserDefEnum.getElementValue("vcrypt.user.phrase.status.enum", "set");
    static final int USER_PHRASE_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.phrase.status.enum", "not_set");

    static final int USER_QUESTION_STATUS_SET = UserDefEnum.getElementValue("vcrypt.user.question.status.enum", "set");
    static final int USER_QUESTION_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.question.status.enum", "not_set");

    static int batchCount = AlvotoConfig.getInt("alvoto.db.update.batchsize", 1000);
    static boolean setUserStatusPendingOnDelete = AlvotoConfig.getBoolean("alvoto.user.questions.setUserStatusPendingOnDelete", true);
    
    static boolean autoActivate = AlvotoConfig.getBoolean("oaam.user.activate.auto", true);

	public VCryptAuthImpl() {
		if (logger.isDebugEnabled())
			logger.debug("VCryptAuthImpl()");

		try {
			// The unsynchronized check only skips the lock in the common case. Inside the lock the
			// data access objects are built only while dataAccessMgr is still null, so they are
			// created once per class and shared by every instance.
			if (dataAccessMgr == null || !initDone) {
                synchronized (lock) {
                    // initDone is cleared while the lock is held and set again only at the end of
                    // the block, so a later constructor retries when an exception left it false.
                    initDone = false;
                    if (dataAccessMgr == null) {
                        logger.info("Construction VCryptAuthImpl()...");
                        dataAccessMgr = new VCryptDataAccessMgr();
                        authDataAccess = dataAccessMgr.getVCryptAuthDataAccess();
                        userDataAccess = dataAccessMgr.getVCryptUserDataAccess();
                        systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();

                        if (null == authStatusEnum)
                            logger.fatal("User defined enum auth.status.enum not found in any property file");
						
						doPerfLog = AlvotoConfig.getBoolean("vcrypt.auth.do.perf.log", false);

                        loopBack = AlvotoConfig.getBoolean("vcrypt.auth.loop.back", false);
                        loopBackImageFile = AlvotoConfig.get("vcrypt.auth.loop.back.image", 
                                                                "\\apps\\econnect\\build\\integration\\login_auth\\images\\keypad\\9977882.jpg");
                    }
                    initDone = true;
                }
			}
		} catch (Exception e) {
			logger.error("Exception while constructing VCryptAuthImpl", e);
		}			
	}
    
	/**
	 * @see com.alvoto.vcrypt.auth.intf.VCryptAuth#getUser(java.lang.String)
	 */
    @Override
    public VCryptAuthUser getUser(String customerId) {
		if (logger.isDebugEnabled())
			logger.debug("getUser() customerId=" + customerId);

		if (doPerfLog)
			logger.info("BEGIN:getUser()");
			
		if (StringUtil.isEmpty(customerId)) {
			logger.error("getUser() got null or empty customer Id");
			if (doPerfLog)
				logger.info("END:getUser()");
			
			return null;
		}

        // In loop-back mode no data access is used. A fixed user is built from the supplied id
        // with group "1" and the configured loop-back image path. Both update times are the
        // current clock in milliseconds.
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
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			// An unknown customer gives an empty VCryptAuthUser, not null. Null is returned only
			// for an empty id or when an exception is thrown.
			if (vcryptUser == null) {
				logger.debug("getUser() customerId="+ customerId + " not found");
			} else {
				authUser = fromVCryptUser(vcryptUser);
			}
			if (doPerfLog)
				logger.info("END:getUser()");
				
			return authUser;
 		} catch (Exception ex) {
			logger.error("Caught exception. getUser() customerId=" + customerId, ex);
			if (doPerfLog)
				logger.info("END:getUser()");
			
			return null;
		}
	}
		
    /**
     * @see com.alvoto.vcrypt.auth.intf.VCryptAuth#getUserByLoginId(java.lang.String, java.lang.String)
     */
    @Override
    public VCryptAuthUser getUserByLoginId(String loginId, String groupName) {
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
            // Unlike the other loop-back paths, the group name given by the caller is kept here,
            // and "1" is used only when it is null.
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
            // A non-empty group name is resolved through getOrCreateVCryptUserGroupId, so a lookup
            // can create the group as a side effect. An empty name leaves groupId null for the
            // data access call.
            if (!StringUtil.isEmpty(groupName))
                groupId = getOrCreateVCryptUserGroupId(groupName);            
            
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
	 * Copies an auth user and its preference map onto vcryptUser, or onto a new VCryptUser when
	 * null is passed. Numeric preferences go through Integer.parseInt or Long.parseLong, so a
	 * non-numeric value throws NumberFormatException.
	 */
	private VCryptUser fromVCryptAuthUser(VCryptUser vcryptUser, VCryptAuthUser authUser) throws AlvotoDBException {
		if (vcryptUser == null)
            vcryptUser = new VCryptUser();

        vcryptUser.setLoginId(authUser.getLoginId());
        vcryptUser.setUserName(authUser.getFullName());
        vcryptUser.setExternalUserId(authUser.getCustomerId());

        String strValue = authUser.getAlvotoUserId();
        // The id string must parse as a long. For example, "42" gives userId 42.
        if (strValue != null)
            vcryptUser.setUserId(Long.valueOf(strValue));

        String customerGroupId = authUser.getCustomerGroupId();
        // Setting the group can create it, through getOrCreateVCryptUserGroupId.
        if (customerGroupId != null)
            vcryptUser.setGroupId(getOrCreateVCryptUserGroupId(customerGroupId));        
        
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

        strValue = (String) securityPerferences.get("password");
        // A password that is already set is never overwritten. The preference is used only when
        // none exists, and the configured default is used after that.
        if(vcryptUser.getPassword() == null && strValue != null)
            vcryptUser.setPassword(strValue);
        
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

        // Both secondFactor and authMode write the auth mode. authMode is read later, so it wins
        // when both keys are present.
        strValue = (String) securityPerferences.get("secondFactor");
        if (strValue != null)
            vcryptUser.setAuthMode(Integer.parseInt(strValue));

        strValue = (String) securityPerferences.get("passwordUpdateTime");
        if (strValue != null)
            vcryptUser.setPasswordUpdateTime(new Date(Long.parseLong(strValue)));

        strValue = (String) securityPerferences.get("authMode");
        if (strValue != null)
            vcryptUser.setAuthMode(Integer.parseInt(strValue));

        strValue = (String) securityPerferences.get("authType");
        if (strValue != null)
            vcryptUser.setAuthType(Integer.parseInt(strValue));

        // status is applied a second time here with the same value, so the result matches the
        // earlier assignment.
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

        String language = (String) securityPerferences.get("localeLanguage");
        // The locale is looked up only when a language is given. A missing country or variant
        // becomes "", so language "en" alone gives the key "en". When no stored locale matches
        // that key, phraseLocaleId is left unchanged.
        if (!StringUtil.isEmpty(language)) {
            String country = (String) securityPerferences.get("localeCountry");
            String variant = (String) securityPerferences.get("localeVariant");
            Locale locale = new Locale((language == null? "" : language), (country == null? "" : country), (variant == null? "" : variant));            
            VAlvotoLocale dbLocale = systemDataAccess.getVAlvotoLocaleByLocaleKey(locale.toString());
            if (dbLocale != null)
                vcryptUser.setPhraseLocaleId(dbLocale.getLocaleId());
        }            

        // This runs last, so a user_ key is applied after all the fixed fields.
        extractKeyValue(vcryptUser, securityPerferences);

		return vcryptUser;
	}

    /**
     * Only keys starting with "user_" are passed on, one at a time, to
     * VCryptUserUtil.setVCryptUserCache. Every key must be a String, or the cast fails.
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
     * Returns the id of the group named customerGroupId, creating the group when the cache has
     * none. Returns null when lookup and creation both fail; errors are logged, never thrown.
     */
    public Long getOrCreateVCryptUserGroupId(String customerGroupId) {
        VCryptUserGroup userGroup = null;
        try {
            userGroup = AlvotoCacheMgr.getInstance().getVCryptUserGroupByName(customerGroupId);
            if (userGroup == null) {
                logger.info("Auto creating user group. groupName=" + customerGroupId);
                // Create the group in a session of its own
                try {
                    // Creation runs in its own session so a failure here cannot disturb the
                    // caller's session; the finally block always ends it, even after a Throwable.
                    dataAccessMgr.beginNewSession();
                    VCryptUserGroup newUserGroup = new VCryptUserGroup();
                    newUserGroup.setGroupName(customerGroupId);
                    newUserGroup.setGroupType(AlvotoConfig.getInt("vcrypt.usergroup.default.type", 1));
                    userGroup = userDataAccess.createVCryptUserGroup(newUserGroup);
                } catch (Throwable t) {
                    logger.error("Error while auto creating usergroup. customerGroupId." + customerGroupId , t);
                } finally {
                    try {
                        dataAccessMgr.endSession();
                    } catch (Exception ex) {
                        logger.error("Error closing connection.", ex);
                    }
                }
                // A null here means the create call failed or returned nothing. The cache is read
                // once more so that a group added in the meantime is still found instead of being
                // reported missing.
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
	 * Builds the auth view of a stored user. Numbers and booleans become strings through
	 * String.valueOf. The locale keys are added only when the stored locale is found.
	 */
	private VCryptAuthUser fromVCryptUser(VCryptUser vcryptUser) throws AlvotoDBException {
			VCryptAuthUser authUser = new VCryptAuthUser();
			String customerGroupId = getVCryptUserGroupName(vcryptUser);
			authUser.setLoginId(vcryptUser.getLoginId());
			authUser.setAlvotoUserId(String.valueOf(vcryptUser.getUserId()));
			authUser.setCustomerId(vcryptUser.getExternalUserId());
			authUser.setCustomerGroupId(customerGroupId);
			authUser.setFullName(vcryptUser.getUserName());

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
			// secondFactor repeats the authMode value, which matches the way fromVCryptAuthUser
			// reads both keys back into the auth mode.
			securityPreferences.put("secondFactor", String.valueOf(vcryptUser.getAuthMode()));
			// Both update times must be non-null, or getTime throws. That exception is caught by
			// the calling lookup, which then returns null.
			securityPreferences.put("passwordUpdateTime", String.valueOf(vcryptUser.getPasswordUpdateTime().getTime()));
			securityPreferences.put("pinUpdateTime", String.valueOf(vcryptUser.getPinUpdateTime().getTime()));
			securityPreferences.put("passwordStatus", String.valueOf(vcryptUser.getPasswordStatus()));
			securityPreferences.put("pinStatus", String.valueOf(vcryptUser.getPinStatus()));
			securityPreferences.put("imagePath", vcryptUser.getImagePath());
			securityPreferences.put("personalNote", vcryptUser.getPersonalNote());

            if (vbLocale != null) {
                Locale locale = LocaleUtil.dbLocaleToJavaLocale(vbLocale);
                securityPreferences.put("localeLanguage", locale.getLanguage());
                securityPreferences.put("localeCountry", locale.getCountry());
                securityPreferences.put("localeVariant", locale.getVariant());
            }

            securityPreferences.put("imageStatus", String.valueOf(vcryptUser.getImageStatus()));
            securityPreferences.put("phraseStatus", String.valueOf(vcryptUser.getPhraseStatus()));
            securityPreferences.put("questionStatus", String.valueOf(vcryptUser.getQuestionStatus()));

            // putAll runs last, so a key from the user's key-value map replaces a fixed preference
            // with the same name.
            securityPreferences.putAll(VCryptUserUtil.getKeyValueMap(vcryptUser));

			return authUser;
	}

	/**
	 * Returns null when the cache holds no group for the user's group id.
	 */
	private String getVCryptUserGroupName(VCryptUser vcryptUser) throws AlvotoDBException {
		VCryptUserGroup userGroup = AlvotoCacheMgr.getInstance().getVCryptUserGroupById(vcryptUser.getGroupId());
		String customerGroupId = null;
		if (userGroup != null) 
			customerGroupId = userGroup.getGroupName();

		return customerGroupId;
	}

}
