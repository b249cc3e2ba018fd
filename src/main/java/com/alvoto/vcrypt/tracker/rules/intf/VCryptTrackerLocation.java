/*
 * Declares the queries a rule can run against the location of the current request: IP address and
 * network attributes, list and range membership, geographic ids with confidence factors, device
 * and user lookups, status counts over time windows and pattern hit counts. Many methods mirror
 * VCryptTrackerDevice, but here the status methods take the device id as a Long rather than a
 * String. Country, state and city ids are Long objects, while their confidence factors are
 * primitive ints.
 */
package com.alvoto.vcrypt.tracker.rules.intf;

import java.util.Date;
import java.util.List;

public interface VCryptTrackerLocation {

    public String getIPAddress();

    public Integer getIPRoutingType();

    public boolean isInRoutingTypeList(Long routingListId);

    public Integer getConnectionType();

    public Integer getConnectionSpeed();

    public String getTopLevelDomain();

    public String getSecondLevelDomain();

    public String getASN();

    public boolean isInASNList(Long asnListId);

    public boolean isInISPList(Long ispListId);

    public boolean isInSecondLevelDomainList(Long domainListId);

    public boolean isInTopLevelDomainList(Long domainListId);

    public boolean isInConnectionTypeList(Long connTypeListId);

    public boolean isInConnectionSpeedList(Long connSpeedListId);

    public boolean isAOL();

    public String getCarrier();

    /**
     * Returns a raw List, so the element type is not fixed here and callers must cast each entry.
     */
    public List getDeviceList(Integer deviceTypeId, Integer withinDuration, Integer excludingDuration);

    public boolean checkDeviceCountMorethan(Integer excludingDuratio, Integer withinDuration, Integer maxCount, Integer deviceTypeId);

    public String[] getUserCount(int startIndex, int maxCount, Long deviceId);

    public String[] getAllUsersFromLocation(int withindurationInSeconds);

    public Long getCountry();

    public int getCountryConfidenceFactor();

    public Long getState();

    public int getStateConfidenceFactor();

    public Long getCity();

    public int getCityConfidenceFactor();

    /**
     * The one-argument form takes a single address and the two-argument form a from and to pair,
     * both as Strings.
     */
    public boolean isInRange(String currentIp);

    public boolean isInRange(String from, String to);

    public int getStatusCount(Long deviceId, String userId, Integer status, int withInDays);

    public int getNotStatusCount(Long deviceId, String userId, Integer status, int withInDays);

    int getStatusCount(Long deviceId, String userId, Integer status, Date startDate, Date endDate);

    int getNotStatusCount(Long deviceId, String userId, Integer status, Date startDate, Date endDate);

    public int getStatusCount(Long deviceId, String userId, Integer status, int startDays, int endDays);

    public int getNotStatusCount(Long deviceId, String userId, Integer status, int startDays, int endDays);

    /**
     * Passing one Integer status picks this form and an Integer[] picks the next; a bare null as
     * the first argument matches both and does not compile.
     */
    public int getCount(Integer status, int startIndex);

    public int getCount(Integer[] statusId, int numbOfDays);

    public int getCount(String type, String attribute, Integer[] status, String[] leftValues, Integer[] rightVal, Date startTime, Date endTime);

    public boolean isInList(Long listId);

    public boolean isInRangeList(Long listId);

    /**
     * Same arguments as the form above plus a usePlusSixFour flag; the argument count alone
     * selects this overload, even with a null Boolean.
     */
    public boolean isInRangeList(Long listId, Boolean usePlusSixFour);

    public boolean isInCity(Long listId);

    public boolean isInState(Long listId);

    public boolean isInCountry(Long listId);

    public boolean isInCarrierList(Long listId);

    public boolean isGeoType(Integer geoCodeType);

    public boolean isIpAddressSame(String ipAddress);

    public boolean isUsed(Integer key, Integer startIndex, Integer maxCount);

    public boolean checkEntityTransactionCount(Integer withInDurationSeconds, Integer startIndex, Integer countToMatch, Integer txnTypeId, Integer maxTxnCount, Boolean countEquals);

    /**
     * These return Long counts split by city, state and country, alongside the base and remote IP
     * forms below.
     */
    public Long getPatternHitCountForAuthForCity(String patternName, Long entyityId, Integer entityDefId);

    public Long getPatternHitCountForAuthForState(String patternName, Long entyityId, Integer entityDefId);

    public Long getPatternHitCountForAuthForCountry(String patternName, Long entyityId, Integer entityDefId);

    /** returns the matchcount for IP Address for patterns with only base hit**/
    public Long getPatternHitCountForAuthForBaseIP(String patternName, Long entyityId, Integer entityDefId);

    /** returns the matchcount for IP Address for patterns with remote hit**/
    public Long getPatternHitCountForAuthForRemoteIP(String patternName, Long entyityId, Integer entityDefId);
}
