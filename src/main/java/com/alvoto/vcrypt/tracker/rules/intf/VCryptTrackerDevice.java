/*
 * Declares the queries a rule can run against the device of the current request, returning
 * identifiers, flags, user lists, counts and computed values. Time windows come in several
 * overload shapes, a day count, a start and end Date pair or a start and end day pair, so the
 * argument types pick which window is meant. Members written without public are still public, as
 * all interface members are.
 */
package com.alvoto.vcrypt.tracker.rules.intf;

import java.util.Date;

public interface VCryptTrackerDevice {

    public Long getDeviceId();

    public boolean isUserFirstTime(String userId);

    public boolean isRegistered(String userId);

    public boolean checkBrowserHeader(String headerName);

    public boolean checkBrowserHeader(String headerName, Boolean matchCase);

    public boolean checkFingerprintMismatch(String fingerPrintName, Integer fingerPrintId, Boolean typeOfFignerprint);

    public boolean checkCookieMismatch(String cookieName, Integer cookieId, Boolean cookieTypeSecure);

    public String[] getUserCount(int startIndex, int maxCount, Long deviceId);

    public String[] getAllUsersForDevice();

    public String[] getAllUsersForDevice(int withInDays);

    /**
     * The single int means excludingFromDays here but withInDays in the one-argument form, so
     * adding the boolean changes what the number means.
     */
    public String[] getAllUsersForDevice(int excludingFromDays, boolean getAsString);

    public String[] getAllUsersForDevice(int withInDays, int excludingFromDays);

    public String[] getAllUsersForDevice(Date startDate, Date excludingFromDate);

    String[] getAllUsersForDevice(Date startDate, Date excludingFromDate, boolean getAsString);

    public String[] getAllLocationsForDevice();

    public boolean isFullyFingerprinted();

    public boolean isDigitalCookieSet();

    public boolean isSecureCookieSet();

    public boolean isDigitalCookieMismatch();

    public boolean isSecureCookieMismatch();

    public int getCount(Integer[] statusIdList, int withInDays);

    int getCount(String type, String attribute, Integer[] status, String[] leftValues, Integer[] rightValues, Date startDate, Date endDate);

    /**
     * The device id is a String in the status methods but a Long in getUserCount and isInList, so
     * callers convert between the two.
     */
    public Integer[] getStatusList(String deviceId, String userId, int withInDays);

    Integer[] getStatusList(String deviceId, String userId, Date startDate, Date endDate);

    public int getStatusCount(String deviceId, String userId, Integer status, int withInDays);

    public int getNotStatusCount(String deviceId, String userId, Integer status, int withInDays);

    public int getStatusCount(String deviceId, String userId, Integer status, Date startDate, Date endDate);

    public int getNotStatusCount(String deviceId, String userId, Integer status, Date startDate, Date endDate);

    /**
     * Two int day bounds select this form, two Dates the form above, and one int the day-count
     * form.
     */
    public int getStatusCount(String deviceId, String userId, Integer status, int startDays, int endDays);

    public int getNotStatusCount(String deviceId, String userId, Integer status, int startDays, int endDays);

    public boolean isInList(Long deviceId);

    public boolean isMobileBrowser(Long appId, Boolean matchMobile);

    public boolean checkDeviceType(Integer deviceTypeId);

    public boolean compareLastLoginCity(String city, int days);

    public boolean compareLastLoginState(String state, int days);

    public boolean compareLastLoginCountry(String countryCode, int days);

    public boolean compareLastClassC(String ipAddresses, int days);

    String getLastLoginIP(int days);

    public boolean isUsed(Integer key, Integer startIndex, Integer maxCount);

    /**
     * Returns a primitive long, so no result can be signalled by null; the overload below adds
     * excludeCountryId.
     */
    public long milesPerHourFromLastValidLogin(Integer excludingDays);

    public long milesPerHourFromLastValidLogin(Integer excludingDays, Long excludeCountryId);

    public boolean checkEntityTransactionCount(Integer withInDurationSeconds, Integer startIndex, Integer countToMatch, Integer txnTypeId, Integer maxTxnCount, Boolean countEquals);

    /**
     * Returns a Long count, unlike the boolean pattern checks in VCryptTrackerAutoLearning.
     */
    public Long getPatternHitCountForAuth(String patternName, Long entyityId, Integer entityDefId);
}
