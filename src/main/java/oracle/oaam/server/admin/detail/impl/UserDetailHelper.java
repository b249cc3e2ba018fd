/*
 * Converts raw query and history beans into UI beans for the admin detail screens: user groups,
 * per-location or per-device login summaries, and policy rule map history rows. Each converter
 * returns null for null input, logging this at info level. Otherwise it copies fields one to one
 * into a new bean. A single instance is handed out by getInstance. The static data access objects
 * are created once behind a lock and a flag, and are shared by every instance.
 */
package oracle.oaam.server.admin.detail.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VProfileRuleMapHist;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.DeviceUsageResult;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult;

import oracle.oaam.server.admin.detail.data.OARMDetailLogin;
import oracle.oaam.server.admin.detail.data.OARMPolicyRuleMapHist;
import oracle.oaam.server.admin.detail.data.OARMvtGroup;

/**
 * Every converter builds a new bean per call and writes no shared field, so one instance can serve
 * concurrent callers.
 */
public class UserDetailHelper {

    /**
     * Static, so they are set up once for the whole class regardless of how many instances the
     * constructor creates.
     */
    static VCryptDataAccessMgr dataAccessMgr = null;
    static VRuleDataAccess ruleDataAccess = null;
    static VCryptSystemDataAccess systemDataAccess = null;

    static VCryptTrackerDataAccess vcryptTrackerDataAccess=null;

    static Logger logger = Logger.getLogger(UserDetailHelper.class);
    /**
     * The lock and initDone together make the data access setup in the constructor run only once,
     * even if several threads construct at the same time.
     */
    static final Object lock = new Object(); 
    static boolean initDone = false; 
    
    private static UserDetailHelper userDetailHelperInstance = null;

    /**
     * Private so instances come only from getInstance; the constructor does the one-time setup and
     * swallows any failure after logging it.
     */
    private UserDetailHelper() {
        try {
            if (!initDone) {
                synchronized (lock) {
                    // Rechecked inside the lock because another thread may have finished setup
                    // while this one waited.
                    if (!initDone) {
                        dataAccessMgr = new VCryptDataAccessMgr();
                        ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
                        systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
                        
                        vcryptTrackerDataAccess=dataAccessMgr.getVCryptTrackerDataAccess();
                        
                        // Set last, so an exception partway through leaves initDone false and the
                        // next getInstance call builds a new instance and retries the setup.
                        initDone = true;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Error while initializing UserDetailHelper", e);
        }
    }

    /**
     * After a successful setup the same instance is returned on every call; while setup keeps
     * failing, each call constructs a fresh one.
     */
    public static synchronized UserDetailHelper getInstance() {
        if (!initDone){
            userDetailHelperInstance = new UserDetailHelper();
        }
        return userDetailHelperInstance;
    }

    /**
     * @param userGroup user group to convert
     * @return OARMvtGroup UI bean, or null if userGroup is null
     */
    public OARMvtGroup getOARMVtUserGroupUIBean(VTUserGroup userGroup) {
        String funcName = "UserDetailHelper::getOARMVtUserGroupUIBean:: ";
        if (userGroup == null) {
            if(logger.isInfoEnabled()){
                logger.info(funcName + "- got userGroup input parameter null.");
            }
            return null;
        }

        // Copies the eight user group fields with no conversion.
        OARMvtGroup result = new OARMvtGroup();
        result.setCreateTime(userGroup.getCreateTime());
        result.setDescription(userGroup.getDescription());
        result.setExtUserGroupId(userGroup.getExtUserGroupId());
        result.setLocalUserGroupId(userGroup.getLocalUserGroupId());
        result.setNotes(userGroup.getNotes());
        result.setStatus(userGroup.getStatus());
        result.setUpdateTime(userGroup.getUpdateTime());
        result.setUserListId(userGroup.getUserListId());

        return result;
    }
    
    /**
     * @param locUsageResult
     * @return OARMDetailLogin
     */
    public OARMDetailLogin getOARMDetailLoginUIBean(LocationUsageResult locUsageResult) {
        
        String funcName = "UserDetailHelper::getOARMDetailLoginUIBean:: ";
        if (locUsageResult == null) {
            if(logger.isInfoEnabled()){
                logger.info(funcName + "- got LocationUsageResult input parameter null.");
            }
            return null;
        }
        // The cast makes this call resolve to the DeviceUsageResult overload rather than back into
        // this method, so the shared login fields are filled there and only the location fields
        // are added here.
        OARMDetailLogin detailLogin  = getOARMDetailLoginUIBean((DeviceUsageResult)locUsageResult);
        
        // These four location fields are what set the location variant apart from the device
        // variant.
        detailLogin.setIpAddress(locUsageResult.getIpAddress());
        detailLogin.setCity(locUsageResult.getCity());
        detailLogin.setState(locUsageResult.getState());
        detailLogin.setCountry(locUsageResult.getCountry());
        return detailLogin;
    }
    
    /**
     * @param ruleMapHist
     * @return OARMPolicyRuleMapHist
     */
    public OARMPolicyRuleMapHist getOARMPolicyRuleMapHistUIBean(VProfileRuleMapHist ruleMapHist) {
        String funcName = "UserDetailHelper::getOARMPolicyRuleMapHistUIBean:: ";
        if (ruleMapHist == null) {
            if(logger.isInfoEnabled()){
                logger.info(funcName + "- got VProfileRuleMapHist input parameter null.");
            }
            return null;
        }

        // Copies every rule map history field as is, including the device, location, city, state
        // and country score bounds; the min and max pairs are not checked against each other.
        OARMPolicyRuleMapHist oarmRuleMapHist =new OARMPolicyRuleMapHist();
        
        oarmRuleMapHist.setProfileRuleMapId(ruleMapHist.getProfileRuleMapId());
        oarmRuleMapHist.setGlobalId(ruleMapHist.getGlobalId());
        oarmRuleMapHist.setVersionId(ruleMapHist.getVersionId());
        oarmRuleMapHist.setMapName(ruleMapHist.getMapName());
        oarmRuleMapHist.setMapNameRBKey(ruleMapHist.getMapNameRBKey());
        oarmRuleMapHist.setProfileId(ruleMapHist.getProfileId());
        oarmRuleMapHist.setRuleId(ruleMapHist.getRuleId());
        oarmRuleMapHist.setStatus(ruleMapHist.getStatus());
        oarmRuleMapHist.setOrderNumber(ruleMapHist.getOrderNumber());
        oarmRuleMapHist.setMinDeviceScore(ruleMapHist.getMinDeviceScore());
        oarmRuleMapHist.setMaxDeviceScore(ruleMapHist.getMaxDeviceScore());
        oarmRuleMapHist.setMinLocationScore(ruleMapHist.getMinLocationScore());
        oarmRuleMapHist.setMaxLocationScore(ruleMapHist.getMaxLocationScore());
        oarmRuleMapHist.setMinCityScore(ruleMapHist.getMinCityScore());
        oarmRuleMapHist.setMaxCityScore(ruleMapHist.getMaxCityScore());
        oarmRuleMapHist.setMinStateScore(ruleMapHist.getMinStateScore());
        oarmRuleMapHist.setMaxStateScore(ruleMapHist.getMaxStateScore());
        oarmRuleMapHist.setMinCountryScore(ruleMapHist.getMinCountryScore());
        oarmRuleMapHist.setMaxCountryScore(ruleMapHist.getMaxCountryScore());
        oarmRuleMapHist.setExceptionUserGroupId(ruleMapHist.getExceptionUserGroupId());
        oarmRuleMapHist.setScore(ruleMapHist.getScore());
        oarmRuleMapHist.setWeight(ruleMapHist.getWeight());
        oarmRuleMapHist.setLogLevel(ruleMapHist.getLogLevel());
        oarmRuleMapHist.setPriorityLevel(ruleMapHist.getPriorityLevel());
        oarmRuleMapHist.setStopOnViolation(ruleMapHist.getStopOnViolation());
        // The true and false action list ids are kept separate so the screen can show which list
        // runs for each rule outcome.
        oarmRuleMapHist.setOnTrueActionListId(ruleMapHist.getOnTrueActionListId());
        oarmRuleMapHist.setOnFalseActionListId(ruleMapHist.getOnFalseActionListId());
        oarmRuleMapHist.setAlertId(ruleMapHist.getAlertId());
        oarmRuleMapHist.setNotes(ruleMapHist.getNotes());
        oarmRuleMapHist.setFromTime(ruleMapHist.getFromTime());
        oarmRuleMapHist.setToTime(ruleMapHist.getToTime());
        return oarmRuleMapHist;
    }
    /**
     * @param deviceUsageResult
     * @return OARMDetailLogin
     */
    public OARMDetailLogin getOARMDetailLoginUIBean(DeviceUsageResult deviceUsageResult) {
        String funcName = "UserDetailHelper::getOARMDetailLoginUIBean:: ";
        if (deviceUsageResult == null) {
            if(logger.isInfoEnabled()){
                logger.info(funcName + "- got DeviceUsageResult input parameter null.");
            }
            return null;
        }
        OARMDetailLogin detailLogin =new OARMDetailLogin();        
        // The usage result's user id is stored as the external user id on the UI bean.
        detailLogin.setExtUserId(deviceUsageResult.getUserId());
        detailLogin.setLoginId(deviceUsageResult.getLoginId()); 
        detailLogin.setNodeId(deviceUsageResult.getNodeId()); 
        // Login and challenge outcomes are carried as separate success and failure counts, not as
        // one status.
        detailLogin.setLoginSuccess(deviceUsageResult.getSuccessCount());
        detailLogin.setLoginFailure(deviceUsageResult.getFailureCount());
        detailLogin.setChallengeFailure(deviceUsageResult.getChallengeFailureCount());
        detailLogin.setChallengeSuccess(deviceUsageResult.getChallengeSuccessCount());
        detailLogin.setLastUsedOn(deviceUsageResult.getLastUsedOn());
        detailLogin.setGroupId(deviceUsageResult.getGroupId());
        // The per-status map and the registration flag are passed through for the screen to show
        // alongside the counts.
        detailLogin.setAuthStatusMap(deviceUsageResult.getAuthStatusMap());
        detailLogin.setIsRegistered(deviceUsageResult.getIsRegistered());
        detailLogin.setFriendlyName(deviceUsageResult.getFriendlyName());        
        return detailLogin;
    }
    
      
}
