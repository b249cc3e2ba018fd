package com.alvoto.vcrypt.tracker.data;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VGlobalLookup;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserProfile;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.util.TrackerAPIUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Class used to save/retrieve the OTP code, its counter and validation result
 * for a particular request and challenge type.
 * Data is cached once.
 *
 */

public class OTPCodeProfile {

    /**
     * Shared by all instances; holds the lookup row whose id tags every profile this class reads
     * or writes.
     */
    private static Logger logger = Logger.getLogger(OTPCodeProfile.class);

    private static VGlobalLookup globalLookup = null;
    private VTUserProfile userProfile;

    private String requestId; // may be null
    private String challengeType; //Challenge Type

    private OTPCodeData otpDataCache;

    private static VCryptDataAccessMgr mgr = null;

    /**
     * Returns the lookup for this class, reading it by the class simple name and creating it when
     * absent. On a database error it logs and returns whatever was set, which may be null; callers
     * then find no profile and save nothing.
     */
    private static VGlobalLookup getGlobalLookup() {
        if (globalLookup != null) {
            return globalLookup;
        }
        try {
            // The manager is static and reused across calls, while begin and end session are
            // paired within each call.
            if (mgr == null) {
                mgr = new VCryptDataAccessMgr();
            }
            mgr.beginSession();
            VCryptSystemDataAccess dataAccess = mgr.getVCryptSystemDataAccess();
            String globalId = OTPCodeProfile.class.getSimpleName();
            globalLookup = dataAccess.getVGlobalLookupByGlobalId(globalId);
            if (globalLookup == null) {
                // The lock only guards creation, so two threads can still both pass the outer
                // check and run the read; the inner check stops a second create only within this
                // class loader.
                synchronized (OTPCodeProfile.class) {
                    if (globalLookup == null) {
                        VGlobalLookup lookup = new VGlobalLookup();
                        lookup.setDescription("Lookup for OTP Code profile");
                        lookup.setGlobalId(globalId);
                        lookup.setLookupType(0);
                        globalLookup = dataAccess.createVGlobalLookup(lookup);
                    }
                }
            }
        } catch (AlvotoDBException e) {
            logger.error("getGlobalLookup error", e);
        } finally {
            if (mgr != null) {
                try {
                    mgr.endSession();
                } catch (AlvotoDBException ignore) {
                    logger.error("getGlobalLookup Error closing db session", ignore);
                }
            }
        }
        return globalLookup;
    }

    /**
     * Convenience Constructor with the challengeType parameter
     *
     * @param requestId     request Id using which the userProfile to be loaded.
     * @param challengeType Type of challenge.
     */
    public OTPCodeProfile(String requestId, String challengeType) {
        // No database access here; the profile loads lazily on the first read or write.
        this.requestId = requestId;
        this.challengeType = challengeType;
    }

    /**
     * Get the current counter value for the OTP code since
     * the reset counter was called.
     *
     * @return counter
     */
    public int getCounter() {
        // Loads once and keeps the result; later calls see this instance's cached copy, not
        // changes made by others.
        if (otpDataCache == null) {
            otpDataCache =  getOTPCodeData();
        }

        int count = 0;
        if (otpDataCache != null) {
            count = otpDataCache.getCount();
        }
        return count;
    }

    /**
     * Get the current OTP Validation Result
     *
     * @return Validation Result
     */
    public String getOTPValidationResult() {
        if (otpDataCache == null) {
            otpDataCache =  getOTPCodeData();
        }

        // Returns an empty string, not null, when no OTP data exists.
        String validationResult = "";
        if (otpDataCache != null) {
            validationResult = otpDataCache.getValidationResult();
        }
        return validationResult;
    }

    /**
     * Get the current OTP code
     *
     * @return OTP Code
     */
    public String getOTPCode() {
        if (otpDataCache == null) {
            otpDataCache =  getOTPCodeData();
        }

        String otpCode = null;
        if (otpDataCache != null) {
            otpCode = otpDataCache.getOtpCode();
        }
        return otpCode;
    }

    /**
     * Increments the counter for the OTP Code, creating the data with the
     * given code if none exists yet.
     *
     * @param otpCode OTP code used when no data exists yet
     * @return the current count value for the OTP Code
     */
    public int incrementCounter(String otpCode) {

        if (otpDataCache == null) {
            otpDataCache = getOTPCodeData();
        }

        // With no stored data, the first increment creates it with count 1 and the given code; an
        // existing code is not replaced.
        if (otpDataCache == null) {
            otpDataCache = new OTPCodeData(1, otpCode);
        } else {
            otpDataCache.increment();
        }

        // Every increment writes to the database at once, so each call costs one session.
        saveOTPCodeData();
        return otpDataCache.getCount();
    }

    /**
     * Resets the counter for the OTP Code to zero
     * and sets its update date to now.
     */

    public void resetCounter() {
        if (otpDataCache == null) {
            otpDataCache = getOTPCodeData();
        }

        if (otpDataCache != null) {
            // A new data object is built so the code, validation result and status carry over
            // while the count goes to 0 and the date to now.
            otpDataCache = new OTPCodeData(0,
                                           otpDataCache.getOtpCode(),
                                           new Date(),
                                           otpDataCache.getValidationResult(),
                                           otpDataCache.getStatus());
            saveOTPCodeData();
        }
    }

    /**
     * Resets the expiry time for the OTP Code to now.
     */

    public void resetExpiryTime() {
        if (otpDataCache == null) {
            otpDataCache = getOTPCodeData();
        }
        if (otpDataCache != null) {
            // Same as resetCounter but the count is kept; only the date, stored as the expiration
            // time, moves to now.
            otpDataCache = new OTPCodeData(otpDataCache.getCount(),
                                                   otpDataCache.getOtpCode(),
                                                   new Date(),
                                                   otpDataCache.getValidationResult(),
                                                   otpDataCache.getStatus());
            saveOTPCodeData();
        }
    }

    /**
     * Get Last update date.
     * @return Date
     */
    public Date getLastUpdateDate() {
        if (otpDataCache == null) {
            otpDataCache = getOTPCodeData();
        }

        return otpDataCache != null ? otpDataCache.getUpdateDate() : null;
    }
    /**
     * Resets the OTP Code for the Profile.
     *
     * @param otpCode the new OTP code
     */
    public void resetOtpCode(String otpCode) {
        if (otpDataCache == null) {
            otpDataCache = getOTPCodeData();
        }

        if (otpDataCache != null) {
            // An old code with no result yet is marked invalidated before it is retired, so a
            // blank result never remains on a retired row.
            if(StringUtil.isEmpty(otpDataCache.getValidationResult())){
            otpDataCache.setValidationResult(TrackerAPIUtil.OTPValidationResult.OTP_CODE_INVALIDATED.toString());
            }
            // Status 1 retires the old row; getOTPCodeData only picks rows with status 0.
            otpDataCache.setStatus(1);
            saveOTPCodeData();
        }

        // Clearing the profile makes the next save create a new row instead of overwriting the
        // retired one.
        userProfile = null;
        // The new code starts with count 0, date now, empty result and status 0.
        otpDataCache = new OTPCodeData(0, otpCode, new Date(), "", 0) ;
        saveOTPCodeData();
    }

    /**
     * Sets the result of the OTP Validation
     *
     * @param validationResult validationResult for the OTP code sent
     * @return false if no OTP data exists
     */
    public boolean setValidationResult(String validationResult) {

        if (otpDataCache == null) {
            otpDataCache = getOTPCodeData();
        }

        if (otpDataCache == null) {
            return false;
        }

        // Only the validation result changes; the other fields are written back as they were.
        otpDataCache.setOTPData(otpDataCache.getCount(),
                            otpDataCache.getOtpCode(),
                            otpDataCache.getUpdateDate(),
                            validationResult,
                            otpDataCache.getStatus());

        saveOTPCodeData();
        return true;
    }

    /**
     * Queries profiles for the user of the request with this class's lookup type, the given
     * requestId and challenge type. Returns null on a database error. A null user from the rule
     * cache throws a NullPointerException.
     */
    public List<VTUserProfile> getVTUserProfiles(String requestId, String challengeType) {
        List<VTUserProfile> retList = null;
        VCryptDataAccessMgr mgr = null;
        try {
            mgr = new VCryptDataAccessMgr();
            mgr.beginSession();
            VTUser vtUser = RuleCache.getInstance().getVTUser(requestId);
            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select userProfile from VTUserProfile userProfile");
            query.addCompare("userProfile.userId", 1, vtUser.getLocalUserId());
            query.addCompare("userProfile.profileTypeId", 1, getGlobalLookup()
                    .getLookupId());
            query.addCompare("userProfile.requestId", 1, requestId);
            query.addCompare("userProfile.data", 1, challengeType);
            retList = (List<VTUserProfile>) mgr.executeDBQuery(query);
        } catch (AlvotoDBException e) {
            logger.error("getVTUserProfiles", e);
        } finally {
            if (mgr != null) {
                try {
                    mgr.endSession();
                } catch (AlvotoDBException e) {
                    logger.error("getVTUserProfiles ending db session", e);
                }
            }
        }
        if (logger.isDebugEnabled()) {
            // The log label says userId but the value printed is the requestId.
            logger.debug("getVTUserProfiles userId=" + requestId + ", retList=" + retList);
        }
        return retList;
    }

    /**
     * Picks the first matching profile with status 0, so retired rows are skipped. With a requestId
     * the row must also carry the same requestId. A profile already set by an earlier call is
     * reused even when no row matches.
     */
    private OTPCodeData getOTPCodeData() {
        if (otpDataCache != null) {
            return otpDataCache;
        }
        List<VTUserProfile> list = getVTUserProfiles(requestId, challengeType);
        if (list != null && list.size() > 0) {
            VGlobalLookup lookup = getGlobalLookup();
            if (lookup == null) {
                return otpDataCache;
            }
            Iterator<VTUserProfile> iter = list.iterator();
            VTUserProfile profile;
            while(iter.hasNext()){
                profile = iter.next();
                if (profile.getProfileTypeId().equals(lookup.getLookupId())) {

                    if (requestId == null) {
                        if (profile.getStatus() == 0) {
                            userProfile = profile;
                            break;
                        }
                    } else if (requestId.equals(profile.getRequestId())) {
                        if (profile.getStatus() == 0) {
                            userProfile = profile;
                            break;
                        }
                    }
                }
            }
        }
        if (userProfile != null) {
            String otpCode = userProfile.getData1();
            String validationResult = userProfile.getData2();

            // Stored fields map as: data1 is the code, data2 the result, totalCount the count,
            // expirationTime the date.
            otpDataCache = new OTPCodeData(userProfile.getTotalCount(), otpCode, userProfile.getExpirationTime(),
                                                   validationResult, userProfile.getStatus());
        }
        return otpDataCache;
    }

    /**
     * Writes the cache to the profile row, creating the row and its user link when none is loaded.
     * Errors are logged, not thrown, so the cache can differ from the database afterwards.
     * Requires otpDataCache to be non-null.
     */
    private void saveOTPCodeData() {
        VCryptDataAccessMgr mgr = null;
        try {
            mgr = new VCryptDataAccessMgr();
            mgr.beginSession();

            if (userProfile == null) {
                VGlobalLookup lookup = getGlobalLookup();
                if (lookup == null) {
                    return;
                }
                userProfile = new VTUserProfile();
                userProfile.setProfileTypeId(lookup.getLookupId());
                userProfile.setRequestId(requestId);
                userProfile.setUserId(RuleCache.getInstance().getVTUser(requestId).getLocalUserId());
                userProfile.setData(challengeType);
            }

            userProfile.setData1(otpDataCache.getOtpCode());
            // A null result is stored as an empty string.
            userProfile.setData2(otpDataCache.getValidationResult() != null ? otpDataCache.getValidationResult() : "");
            userProfile.setTotalCount(otpDataCache.getCount());
            userProfile.setExpirationTime(otpDataCache.getUpdateDate());
            userProfile.setStatus(otpDataCache.getStatus());
            userProfile.setUpdateTime(new Date());

            // A null profileId means the row was never stored, so it is inserted; otherwise it is
            // updated.
            if (userProfile.getProfileId() == null) {
                mgr.getVCryptTrackerDataAccess().createVTUserProfile(userProfile);
            } else {
                mgr.getVCryptTrackerDataAccess().setVTUserProfile(userProfile);
            }
            // Clears the rule cache profile list so later reads through the cache see this write.
            RuleCache.getInstance().clearVTUserProfileList();
        } catch (AlvotoDBException e) {
            logger.error("saveMap", e);
        } finally {
            if (mgr != null) {
                try {
                    mgr.endSession();
                } catch (AlvotoDBException e) {
                    logger.error("saveMap ending db session", e);
                }
            }
        }
    }
}
