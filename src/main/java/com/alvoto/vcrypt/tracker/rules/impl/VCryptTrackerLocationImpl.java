package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAuthPatternMatcher;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAutoLearningRulesUtil;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternManager;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternMatcher;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import com.alvoto.vcrypt.tracker.util.TimeUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * VCryptTrackerLocationImpl class contains functions that get location
 * information of the user. The location information includes city, state,
 * country, distinct users operating from the location etc. <br>
 * <br>
 */
public class VCryptTrackerLocationImpl implements VCryptTrackerLocation {

    /**
     * Variable for calling the logger
     */
    private static Logger logger = Logger.getLogger(VCryptTrackerLocationImpl.class);

    /**
     * These enum values are loaded once when the class is initialised and are compared by
     * isGeoType.
     */
    private static int TYPE_UNKNOWN = UserDefEnum.getElementValue("location.ip.type.enum", "unknown");
    private static int TYPE_PRIVATE = UserDefEnum.getElementValue("location.ip.type.enum", "private");
    private static int TYPE_VALID = UserDefEnum.getElementValue("location.ip.type.enum", "valid");

    private VCryptDataAccessMgr dataAccessMgr = null;
    private VCryptLocationDataAccess locationDataAccess = null;

    private VCryptTrackerSession trackerSession;

    /**
     * Variable for storing the IP Address
     */
    private String thisIP = null;

    /**
     * This field is loaded in the constructor and refreshed lazily by getLocationMap.
     */
    private VIPLocationMap ipMap = null;

    /**
     * Class Constructor.
     * 
     * @param vts
     *            : VCryptTrackerSession object
     * @throws AlvotoException
     *             : invalid argument
     */
    public VCryptTrackerLocationImpl(VCryptTrackerSession vts) throws AlvotoException {
        this(vts, false);
    }

    /**
     * Class Constructor.
     * 
     * @param vts
     *            : VCryptTrackerSession object
     * @param isCCFlow
     *            : count condition flow
     * @throws AlvotoException
     *             : invalid argument
     */
    public VCryptTrackerLocationImpl(VCryptTrackerSession vts, boolean isCCFlow) throws AlvotoException {
        // A tracker session is required. Every query uses its request id and request date.
        if (vts == null) {
            throw new AlvotoException("Tracker Session may not be null");
        }
        this.trackerSession = vts;
        this.dataAccessMgr = new VCryptDataAccessMgr();
        this.locationDataAccess = dataAccessMgr.getVCryptLocationDataAccess();

        // In the count-condition flow the IP and location map are not preloaded, and thisIP stays
        // null. Methods that parse thisIP then hit their error paths. The getters still load the
        // location map lazily.
        if (!isCCFlow) {
            this.thisIP = RuleCache.getInstance().getRemoteIPAddress(trackerSession.getRequestId());
            this.ipMap = RuleCache.getInstance().getVIPLocationMap(trackerSession.getRequestId());
            // When the cache has no IP for the request, the remote address is taken from the
            // cached user node log. If neither is available, thisIP stays null and only an error
            // is logged.
            if (thisIP == null) {
                VCryptTrackerUserNodeLog userNodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(
                        trackerSession.getRequestId());
                if (userNodeLog != null) {
                    this.thisIP = userNodeLog.getRemoteIPAddr();
                } else {
                    logger.error("Unable to find a corresponding ip for requestId: " + trackerSession.getRequestId());
                }
            }
        }
    }

    /**
     * Returns the IP address from which transaction made.
     * 
     * @return String IP Address of user
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#getIPAddress()
     */
    @Override
    public String getIPAddress() {
        return this.thisIP;
    }

    /**
     * Checks whether the given IP address is the same as the current IP
     * address or not. [True if same else False]
     * 
     * @param newIp
     *            : IP address of user
     * @return true if the IP address given is same as the current IP address
     *         false if the IP address given is not same as the current IP
     *         address
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#isIpAddressSame(java.lang.String)
     */
    @Override
    public boolean isIpAddressSame(String newIp) {
        boolean retValue = true;

        if (logger.isDebugEnabled()) {
            logger.debug("IP Address " + newIp);
        }

        // An empty or null newIp leaves the result at true, so the method treats it as the same
        // address.
        if (!StringUtil.isEmpty(newIp)) {
            try {
                long newIpLong = IPUtil.ip2long(newIp);
                long origIpLong = IPUtil.ip2long(this.thisIP);
                if (logger.isDebugEnabled()) {
                    logger.debug("Long new ip=" + newIp + ", orig Ip=" + origIpLong);
                }
                // The comparison is done on numeric forms, so two strings that differ only in
                // formatting but parse to the same value compare equal.
                retValue = (newIpLong == origIpLong);
            } catch (ValidationException e) {
                logger.error("Error IP=" + this.thisIP + ", requestId=" + trackerSession.getRequestId(), e);

            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("newIp=" + newIp + ", origIp=" + this.thisIP + ", retVal=" + retValue);
        }
        return retValue;
    }

    /**
     * Checks whether the given carrier groupId contains current carrier or not
     * 
     * @param listId
     *            : list id
     * @return true if the given group Id contains current carrier else false
     */
    @Override
    public boolean isInCarrierList(Long listId) {
        // A null carrier, for example when there is no location map, gives false.
        return isInList(this.getCarrier(), listId);
    }

    /**
     * checks whether the given Geo ID is of type Private, Known or Unknown
     * 
     * @param typeEnum
     *            : [Public, Private, Unknown]
     * @return true if the Geo Id is of specified type else false
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#isGeoType(java.lang.Integer)
     */
    @Override
    public boolean isGeoType(Integer typeEnum) {
        if (typeEnum == null) {
            return false;
        }
        try {
            DBIPUtil ipUtil = DBIPUtil.getInstance();
            Long country = getCountry();
            if (country == null) {
                return false;
            }
            long countryId = country.longValue();

            // The type is compared with enum values loaded once at class initialisation from
            // "location.ip.type.enum". A type that matches none of the three returns false.
            if (typeEnum.intValue() == TYPE_UNKNOWN) {
                return ipUtil.getUnknownCountry().getCountryId().longValue() == countryId;
            } else if (typeEnum.intValue() == TYPE_PRIVATE) {
                return ipUtil.getPrivateCountry().getCountryId().longValue() == countryId;
            } else if (typeEnum.intValue() == TYPE_VALID) {
                // Valid means the country is neither the private nor the unknown placeholder
                // country.
                return (!(countryId == ipUtil.getPrivateCountry().getCountryId().longValue() || countryId == ipUtil
                        .getUnknownCountry().getCountryId().longValue()));
            }
        } catch (AlvotoDBException e) {
            logger.error("Error requestId=" + trackerSession.getRequestId(), e);
        }

        return false;
    }

    /**
     * Generic Method It first checks if the value given is present in the list
     * or not.
     * 
     * @param valueToCheck
     *            : value which needs to be checked
     * @param listId
     *            : listId, in which valueToCheck needs to be checked
     * @return true if value is present in the list else false
     */
    private boolean isInList(Object valueToCheck, Long listId) {
        // A null or zero listId, or a null value, returns false without touching the value list.
        // Lookup errors also give false.
        if ((listId == null) || (listId.longValue() == 0) || (valueToCheck == null)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Not enough data to check, listId=" + listId + " ,valueTocheck=" + valueToCheck);
            }
            return false;
        }

        boolean retValue = false;
        try {
            ValueListUtil valueListUtil = ValueListUtil.getInstance();
            // The second argument is passed as true for every list check in this class.
            retValue = valueListUtil.isValueInList(valueToCheck, true, listId);
        } catch (Exception e) {
            logger.error("Error checking list requestId=" + trackerSession.getRequestId() + ", listId=" + listId, e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("isInList requestId=" + trackerSession.getRequestId() + ", listId=" + listId
                    + ", valueTocheck=" + valueToCheck + ",retValue=" + retValue);
        }
        return retValue;
    }

    /**
     * Check whether the given asn group contains user's asn group or not.
     * 
     * @param listId
     *            : listId, in which the user's asn needs to be checked.
     * @return true if user asn group found in the group else false.
     */
    @Override
    public boolean isInASNList(Long listId) {
        return isInList(this.getASN(), listId);
    }

    /**
     * Check whether the given isp group contains user's isp or not.
     * 
     * @param listId
     *            : listId, in which the user's isp needs to be checked.
     * @return true if user isp found in the group else false.
     */
    @Override
    public boolean isInISPList(Long listId) {
        return isInList(this.getISP(), listId);
    }

    /**
     * Check whether the given second level domain groupId contains user's second
     * level domain or not.
     * 
     * @param listId
     *            : listId, in which user's second level domain should be
     *            checked
     * @return true : user's second level domain exists in the domain list else
     *         false
     */
    @Override
    public boolean isInSecondLevelDomainList(Long listId) {
        return isInList(this.getSecondLevelDomain(), listId);
    }

    /**
     * Checks whether the given connectionType groupId contains user's
     * connectionType or not
     * 
     * @param listId
     *            : listId , to be checked
     * @return true iff user's connectionType found in the connectionType list
     *         else false
     */
    @Override
    public boolean isInConnectionTypeList(Long listId) {
        return isInList(this.getConnectionType(), listId);
    }

    /**
     * Check whether the given connectionSpeed groupId contains user's
     * connectionSpeed or not
     * 
     * @param listId
     *            : listId for connectionSpeed
     * @return true iff user's connectionSpeed is found in the list else false
     */
    @Override
    public boolean isInConnectionSpeedList(Long listId) {
        return isInList(this.getConnectionSpeed(), listId);
    }

    /**
     * Check whether the given listId for topleveldomain matches user's
     * topleveldomain or not.
     * 
     * @param listId
     *            : listId for topleveldomain
     * @return true iff user's topleveldomain is found in listId else false
     */
    @Override
    public boolean isInTopLevelDomainList(Long listId) {
        return isInList(this.getTopLevelDomain(), listId);
    }

    /**
     * Checks whether the user's ISP is AOL or not
     * 
     * @return true : user's ISP is aol else false
     */
    @Override
    public boolean isAOL() {
        // The order of this check matters. When the field is null, getLocationMap() reloads it
        // from RuleCache as a side effect. ipMap is dereferenced only after that, so the
        // short-circuit must stay ipMap-first.
        if (ipMap == null && getLocationMap() == null) {
            return false;
        }

        try {
            // The ISP id is taken from the map that has just been loaded.
            return DBIPUtil.getInstance().isAol(ipMap.getIspId());
        } catch (AlvotoDBException e) {
            logger.error("Error checking aol, requestId=" + trackerSession.getRequestId(), e);
        }

        return false;
    }

    /**
     * Returns user's VIPLocationMap object
     * 
     * @return VIPLocationMap : object
     */
    public VIPLocationMap getLocationMap() {
        // This lazily fills the field from RuleCache for the current request id. Every getter that
        // tests "ipMap == null && getLocationMap() == null" relies on this refresh before it reads
        // ipMap. On a AlvotoDBException the field stays null, and callers return their null or
        // false default.
        if (this.ipMap == null) {
            try {
                this.ipMap = RuleCache.getInstance().getVIPLocationMap(this.trackerSession.getRequestId());
            } catch (AlvotoDBException e) {
                logger.error("Error while getting IP routing type. requestId=" + this.trackerSession.getRequestId());
            }
        }
        return this.ipMap;
    }

    /**
     * Return user's routing type
     * 
     * @return Integer : ipRoutingType
     */
    @Override
    public Integer getIPRoutingType() {
        // The routing type is null when no location map could be loaded.
        if (this.ipMap == null && getLocationMap() == null) {
            return null;
        }
        return ipMap.getIpRoutingType();
    }

    /**
     * Checks user's routing type is found in the list or not
     * 
     * @param listId
     *            : listId - in which user's routingType needs to be checked
     * @return true iff user's routingType found in routingTypeList else false
     */
    @Override
    public boolean isInRoutingTypeList(Long listId) {
        boolean retVal = false;

        // A missing or zero listId returns false and logs a stack trace at debug level to show the
        // caller.
        if ((listId == null) || (listId.longValue() == 0)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Not enough data to check, listId=" + listId + ", requestId="
                        + this.trackerSession.getRequestId(), new Throwable().fillInStackTrace());
            }
            return retVal;
        }

        Integer currType = getIPRoutingType();

        // A null routing type skips the lookup and returns false.
        if (currType != null) {
            try {
                ValueListUtil listUtil = ValueListUtil.getInstance();
                retVal = listUtil.isValueInList(currType, true, listId);
            } catch (Exception e) {
                logger.error("Error checking list, requestId=" + this.trackerSession.getRequestId() + ", listId="
                        + listId, e);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("isInRoutingTypeList, listId=" + listId + ", requestId=" + trackerSession.getRequestId()
                    + ", retVal=" + retVal);
        }
        return retVal;
    }

    /**
     * Return user's connectionType from VIPLocationMap.
     * 
     * @return Integer : connectionType
     */
    @Override
    public Integer getConnectionType() {
        if (this.ipMap == null && getLocationMap() == null) {
            return null;
        }
        return ipMap.getConnectionType();
    }

    /**
     * Return user's connectionSpeed from VIPLocationMap
     * 
     * @return Integer : connectionSpeed
     */
    @Override
    public Integer getConnectionSpeed() {
        if (this.ipMap == null && getLocationMap() == null) {
            return null;
        }
        return ipMap.getConnectionSpeed();
    }

    /**
     * Return user's topleveldomain from VIPLocationMap
     * 
     * @return String : topleveldomain
     */
    @Override
    public String getTopLevelDomain() {
        if (this.ipMap == null && getLocationMap() == null) {
            return null;
        }
        return ipMap.getTopLevelDomain();
    }

    /**
     * Returns user's second level domain from VIPLocationMap
     * 
     * @return String : second level domain
     */
    @Override
    public String getSecondLevelDomain() {
        if (this.ipMap == null && getLocationMap() == null) {
            return null;
        }
        return ipMap.getSecondLevelDomain();
    }

    /**
     * Returns user's asn from VIPLocationMap
     * 
     * @return String : asn group
     */
    @Override
    public String getASN() {
        if (this.ipMap == null && getLocationMap() == null) {
            return null;
        }
        return ipMap.getAsn();
    }

    /**
     * Returns user's carrier from VIPLocationMap
     * 
     * @return String : carrier
     */
    @Override
    public String getCarrier() {
        if (this.ipMap == null && getLocationMap() == null) {
            return null;
        }
        return ipMap.getCarrier();
    }

    /**
     * Returns user's ISP id from VIPLocationMap
     * 
     * @return Long ISP
     */
    public Long getISP() {
        if (this.ipMap == null && getLocationMap() == null) {
            return null;
        }
        return ipMap.getIspId();
    }

    /**
     * Returns true if the IP address is listed in any of the IP blocks under
     * given IP Block group.
     * 
     * @param label
     *            : label for ip block
     * @return true if the IP address is listed in any of the IP blocks under
     *         given IP Block group. if not then false
     */
    @Override
    public boolean isInRange(String label) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering method isInRange(String label)");
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery
                .setQueryString("select ipCluster.fromIPAddr, ipCluster.toIPAddr from VIPClusterGroup ipGroup, VIPClusterGroupMap ipGroupMap, VIPCluster ipCluster");
        dbQuery.addCompareAttributes("ipGroupMap.clusterGroupId", 1, "ipGroup.clusterGroupId");
        dbQuery.addCompareAttributes("ipGroupMap.clusterId", 1, "ipCluster.clusterId");
        dbQuery.addCompare("ipGroup.label", 1, label);
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            // Each row holds the from-address and to-address of one cluster in the group with the
            // given label.
            List retList = this.dataAccessMgr.executeDBQuery(dbQuery);
            if (logger.isDebugEnabled()) {
                logger.debug("Query finished");
            }

            // A null result list is logged as missing data and gives false. An empty list also
            // falls through to false.
            if (retList == null) {
                logger.error("No data found for group labeled: " + label + ", requestId="
                        + this.trackerSession.getRequestId());
                return false;
            }

            // The method returns true on the first cluster whose range holds the current IP. Later
            // clusters are not checked.
            for (int i = 0; i < retList.size(); i++) {
                Object values[] = (Object[]) retList.get(i);
                String from = (String) values[0];
                String to = (String) values[1];
                if (isInRange(from, to)) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            logger.error("isInRange, label=" + label + ", requestId=" + this.trackerSession.getRequestId(), e);
        }
        return false;
    }

    /**
     * Checks whether the IP lies within the range of given IPs or not.
     * 
     * @param startIP
     *            : start ip address range
     * @param endIP
     *            : end ip address range
     * @return true if ip lies within the range of given IPs else false
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#isInRange(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public boolean isInRange(String startIP, String endIP) {
        if (logger.isDebugEnabled()) {
            logger.debug("Checking range: " + startIP + " > " + thisIP + " < " + endIP);
        }

        try {
            long sip = IPUtil.ip2long(startIP);
            long eip = IPUtil.ip2long(endIP);
            // The current IP is parsed on every call. If it cannot be parsed, a
            // ValidationException is logged and the method returns false.
            long thisip = IPUtil.ip2long(this.thisIP);

            return (sip <= thisip) && (eip >= thisip);
        } catch (ValidationException ve) {
            logger.error("isInRange startIP=" + startIP + ", endIP=" + endIP + ", requestId="
                    + this.trackerSession.getRequestId(), ve);
            return false;
        }
    }

    /**
     * Returns a list of distinct id of devices from which authentication
     * attempts are made within the given number of time units.
     * 
     * @param status
     *            : status [AUTH_SUCCESS, AUTH_FAILED]. It can be NULL.
     * @param time
     *            : no of time units
     * @param timeUnit
     *            : [day, hour, minute]
     * @return a List containing device ids
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#getDeviceList(java.lang.Integer,
     *      java.lang.Integer, java.lang.Integer)
     */
    @Override
    public List getDeviceList(Integer status, Integer time, Integer timeUnit) {
        List retList = null;

        // A null time returns null rather than the empty list that the other exits return.
        if (time == null) {
            logger.error("getDeviceList Invalid time " + trackerSession.getRequestId() + ", status=" + status
                    + ", time=" + time + ", timeUnit=" + timeUnit);

            return retList;
        }

        // A null timeUnit defaults to unit code 1.
        int unitOfTime = (timeUnit == null) ? 1 : timeUnit.intValue();

        Date toDate = null, fromDate = null;

        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select distinct userNodeLog.nodeId from VCryptTrackerUserNodeLog userNodeLog");

            // If the IP cannot be parsed, the exception is caught below and the method returns the
            // empty list.
            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, new IPAddress(this.thisIP));

            toDate = trackerSession.getRequestDate();
            fromDate = RulesUtil.getInstance().calculateFromDate(trackerSession.getRequestDate(), time.intValue(),
                    unitOfTime);

            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
            dbQuery.addCompare("userNodeLog.createTime", 8, toDate);

            // A null status counts devices regardless of auth status.
            if (status != null) {
                dbQuery.addCompare("userNodeLog.authStatus", 1, status);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("getDeviceCount Executing database query");
            }
            retList = this.dataAccessMgr.executeDBQuery(dbQuery);

            if (logger.isDebugEnabled()) {
                logger.debug("getDeviceList " + trackerSession.getRequestId() + ", status=" + status + ", fromDate="
                        + fromDate + ", toDate=" + toDate + ", retList=" + retList);
            }
        } catch (Exception e) {
            logger.error("getDeviceList " + trackerSession.getRequestId() + ", status=" + status + ", fromDate="
                    + fromDate + ", toDate=" + toDate, e);
        }

        // Query failures give an empty list, so size-based callers do not have to check for null.
        return (retList == null ? Collections.EMPTY_LIST : retList);
    }

    /**
     * Computes the number of distinct devices from which authentication
     * attempts are made.
     * 
     * @param countAbove
     *            : Given number of devices.
     * @param status
     *            : Status
     * @param time
     *            : No. of units
     * @param timeUnit
     *            : units
     * @return true if the number of distinct devices is more than the given
     *         count else FALSE
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#checkDeviceCountMorethan(java.lang.Integer,
     *      java.lang.Integer, java.lang.Integer, java.lang.Integer)
     */
    @Override
    public boolean checkDeviceCountMorethan(Integer countAbove, Integer status, Integer time, Integer timeUnit) {
        boolean retValue = false;

        // A null or negative threshold returns false without querying.
        if (countAbove == null || countAbove.intValue() < 0) {
            logger.error("checkDeviceCountMorethan Invalid count " + trackerSession.getRequestId() + ", countAbove="
                    + countAbove + ", status=" + status + ", time=" + time + ", timeUnit=" + timeUnit);

            return retValue;
        }

        // An invalid time from getDeviceList returns null here, and that result gives false.
        List deviceList = getDeviceList(status, time, timeUnit);

        // The comparison is strict. countAbove=0 is met by a single device, and countAbove=2 needs
        // three.
        retValue = deviceList != null && deviceList.size() > countAbove.intValue();

        if (logger.isDebugEnabled()) {
            logger.error("checkDeviceCountMorethan Invalid count " + trackerSession.getRequestId() + ", countAbove="
                    + countAbove + ", status=" + status + ", time=" + time + ", timeUnit=" + timeUnit + ", deviceList="
                    + deviceList + ", retvalue=" + retValue);
        }

        return retValue;
    }

    /**
     * Returns list of distinct userid whose authStatus is one of the statuses
     * in statusListId during the last unitValue time units.
     * 
     * @param unitValue
     *            : number of time units
     * @param unitType
     *            : unit type
     * @param statusListId
     *            : the list id which contains statuses for count
     * @return Array of distinct userid.
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#getUserCount(int,
     *      int, java.lang.Long)
     */
    @Override
    public String[] getUserCount(int unitValue, int unitType, Long statusListId) {
        final String funcName = "getUserCount " + trackerSession.getRequestId() + ", statusListId=" + statusListId;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Entering");
        }

        // The result starts as an empty array, so errors return an empty array rather than null.
        String result[] = new String[0];

        Date toDate = null;
        Date fromDate = null;
        List statusList = null;

        try {
            // The status values come from the value list identified by statusListId.
            statusList = ValueListUtil.getInstance().getListElementValuesList(statusListId);

            toDate = trackerSession.getRequestDate();

            // Find any user id that is mapped to this ip address.
            fromDate = RulesUtil.getInstance().calculateFromDate(toDate, unitValue, unitType);

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select distinct userNodeLog.userId from VCryptTrackerUserNodeLog userNodeLog");

            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, new IPAddress(this.thisIP));

            // A null or empty status list drops the status filter, so every status counts.
            if ((statusList != null) && (statusList.size() > 0)) {
                dbQuery.addInList("userNodeLog.authStatus", 11, statusList);
            }

            if (fromDate != null) {
                dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
            }
            if (toDate != null) {
                dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
            }

            List retList = this.dataAccessMgr.executeDBQuery(dbQuery);
            result = AlvotoUtil.listToStringArray(retList);

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Found=" + result.length + " users " + retList);
            }
        } catch (Exception e) {
            logger.error(funcName + ", Error fromDate=" + fromDate + ", toDate=" + toDate + ", statusList="
                    + statusList, e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", fromDate=" + fromDate + ", toDate=" + toDate + ", statusList=" + statusList
                    + ", result=" + (result == null ? Collections.EMPTY_LIST : Arrays.asList(result)));
        }

        return result;
    }

    /**
     * Returns an array of user ids which has done transaction from user's IP
     * address within the last 'secondsElapsed' seconds.
     * 
     * @param secondsElapsed
     *            : no. of seconds
     * @return array of user id
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#getAllUsersFromLocation(int)
     */
    @Override
    public String[] getAllUsersFromLocation(int secondsElapsed) {
        // Unit code 1 is used for the seconds window, measured back from the request date.
        return getAllUsersFromLocation(RulesUtil.getInstance().calculateFromDate(trackerSession.getRequestDate(),
                secondsElapsed, 1), trackerSession.getRequestDate());
    }

    /**
     * Returns an array of user id which has done transaction from user's IP
     * address during the time interval between 'fromDate' and 'toDate'
     * 
     * @param fromDate
     *            : start date
     * @param toDate
     *            : end date
     * @return array of distinct user id
     */
    public String[] getAllUsersFromLocation(Date fromDate, Date toDate) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering method getAllUsersFromLocation");
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // The result starts as null, and any query failure returns null. getUserCount, by
        // contrast, returns an empty array.
        String result[] = null;

        dbQuery.setQueryString("select distinct userNodeLog.loginId from VCryptTrackerUserNodeLog userNodeLog");

        // An unparsable IP is only logged. The query then runs without an IP filter.
        try {
            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, new IPAddress(this.thisIP));
        } catch (Exception ex) {
            logger.error("Invalid IP address given. IP address=" + this.thisIP + ", requestId="
                    + this.trackerSession.getRequestId(), ex);
        }

        if (fromDate != null) {
            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        }
        // A null toDate is replaced by the request date, so the window is always closed at the
        // top.
        if (toDate == null) {
            toDate = trackerSession.getRequestDate();
        }
        dbQuery.addCompare("userNodeLog.createTime", 8, toDate);

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            List retList = this.dataAccessMgr.executeDBQuery(dbQuery);
            result = AlvotoUtil.listToStringArray(retList);
            if (logger.isDebugEnabled()) {
                logger.debug("getAllUsersFromLocation , fromDate=" + fromDate + ", toDate=" + toDate + ",Found="
                        + result.length);
            }
        } catch (Exception e) {
            logger.error("getAllUsersFromLocation fromDate=" + fromDate + ", toDate=" + toDate + ", requestId="
                    + this.trackerSession.getRequestId(), e);
        }

        return result;
    }

    /**
     * Returns user's country from VIPLocationMap
     * 
     * @return Long : countryId
     */
    @Override
    public Long getCountry() {

        if (this.ipMap == null && getLocationMap() == null) {
            return null;
        }
        return ipMap.getCountryId();
    }

    /**
     * Returns the ConfidenceFactor of the country for the current IP
     * information.
     * 
     * @return int: ConfidenceFactor
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#getCountryConfidenceFactor()
     */
    @Override
    public int getCountryConfidenceFactor() {
        int defaultCF = 0;
        try {
            // This reads the cached map directly rather than the field, so it does not populate
            // ipMap. A missing map or factor gives 0.
            VIPLocationMap ipMap = RuleCache.getInstance().getVIPLocationMap(this.trackerSession.getRequestId());
            if (ipMap == null || ipMap.getCountryCF() == null) {
                return defaultCF;
            }
            return ipMap.getCountryCF().intValue();
        } catch (AlvotoDBException ex) {
            logger.error("Error getCountryConfidenceFactor requestId=" + this.trackerSession.getRequestId(), ex);
            return defaultCF;
        }
    }

    /**
     * Returns user's state Id from VIPLocationMap.
     * 
     * @return Long state Id
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#getState()
     */
    @Override
    public Long getState() {
        if (logger.isDebugEnabled()) {
            logger.debug("In getState");
        }
        if (this.ipMap == null && getLocationMap() == null) {
            return null;
        }

        return ipMap.getStateId();
    }

    /**
     * Returns the Confidence factor of the State for current Ip Information.
     * 
     * @return int : Confidence Factor
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#getStateConfidenceFactor()
     */
    @Override
    public int getStateConfidenceFactor() {
        int defaultCF = 0;
        try {
            // As with the country factor, 0 is returned when the map, the factor or the cache read
            // is missing.
            VIPLocationMap ipMap = RuleCache.getInstance().getVIPLocationMap(this.trackerSession.getRequestId());
            if (ipMap == null || ipMap.getStateCF() == null) {
                return defaultCF;
            }
            return ipMap.getStateCF().intValue();
        } catch (AlvotoDBException ex) {
            logger.error("Error getStateConfidenceFactor requestId=" + this.trackerSession.getRequestId(), ex);
            return defaultCF;
        }
    }

    /**
     * Returns user's city id from VIPLocationMap.
     * 
     * @return Long city Id
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#getCity()
     */
    @Override
    public Long getCity() {
        if (logger.isDebugEnabled()) {
            logger.debug("In getCity");
        }

        if (this.ipMap == null && getLocationMap() == null) {
            return null;
        }

        return ipMap.getCityId();
    }

    /**
     * Returns Confidence factor for the City for the given ip address.
     * 
     * @return int : Confidence Factor
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#getCityConfidenceFactor()
     */
    @Override
    public int getCityConfidenceFactor() {
        int defaultCF = 0;
        try {
            // As with the other confidence factors, 0 is the result when the map, the factor or
            // the cache read is missing.
            VIPLocationMap ipMap = RuleCache.getInstance().getVIPLocationMap(this.trackerSession.getRequestId());
            if (ipMap == null || ipMap.getCityCF() == null) {
                return defaultCF;
            }
            return ipMap.getCityCF().intValue();
        } catch (AlvotoDBException ex) {
            logger.error("Error getCityConfidenceFactor requestId=" + this.trackerSession.getRequestId(), ex);
            return defaultCF;
        }
    }

    /**
     * Returns the number of authentication attempts made with a status other
     * than the given one, among the last 'attempts' attempts from this IP.
     * 
     * @param deviceId
     *            : device id. Can be NULL
     * @param userId
     *            : user id
     * @param status
     *            : status
     * @param attempts
     *            : 'x' number of authentication attempts
     * @return the number of authentication attempts not having the given status
     */
    @Override
    public int getNotStatusCount(Long deviceId, String userId, Integer status, int attempts) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering method getStatusCount");
        }
        List retList = queryStatusAttempts(deviceId, userId, attempts);

        int count = 0;

        if (status != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Making status comparisons");
            }
            for (int i = 0; i < retList.size(); i++) {
                Integer val = (Integer) retList.get(i);
                if (status.compareTo(val) == 0) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Found matching status");
                    }
                    count++;
                }
            }
        } else {
            count = retList.size();
        }

        // This returns the number of attempts whose status differs. When status is null, count
        // equals the list size, so the result is 0.
        return retList.size() - count;
    }

    /**
     * Returns the number of authentication attempts made with the given status,
     * among the last 'attempts' attempts from this IP.
     * 
     * @param deviceId
     *            : device id. Can be NULL
     * @param userId
     *            : user id
     * @param status
     *            : status
     * @param attempts
     *            : 'x' number of authentication attempts
     * @return the number of authentication attempts having the given status.
     */
    @Override
    public int getStatusCount(Long deviceId, String userId, Integer status, int attempts) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering method getStatusCount");
        }
        List retList = queryStatusAttempts(deviceId, userId, attempts);

        int count = 0;

        if (status != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Making status comparisons");
            }
            for (int i = 0; i < retList.size(); i++) {
                Integer val = (Integer) retList.get(i);
                if (status.compareTo(val) == 0) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Found matching status");
                    }
                    count++;
                }
            }
        } else {
            // A null status counts every returned attempt, so the result is the total number of
            // recent attempts.
            count = retList.size();
        }

        return count;
    }

    /**
     * Returns the statuses of the last authentication attempts from this IP.
     * 
     * @param deviceId
     *            : can be NULL
     * @param userId
     *            : user id
     * @param attempts
     *            : 'x' number of authentication attempts
     * @return a list containing the status of each authentication attempt.
     */
    protected List queryStatusAttempts(Long deviceId, String userId, int attempts) {
        if (logger.isDebugEnabled()) {
            logger.debug("In queryStatusAttempts");
        }
        List result = null;

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery
                .setQueryString("select userNodeLog.authStatus, userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog");

        // This compares the request id with operator 2, the same operator getNotStatusCount uses
        // for "other than". The current request is therefore left out of the attempts being
        // examined.
        dbQuery.addCompare("userNodeLog.requestId", 2, this.trackerSession.getRequestId());

        // maxRows is applied only for a positive attempts. Zero or a negative value returns every
        // matching row.
        if (attempts > 0) {
            dbQuery.setMaxRows(attempts);
        }

        // Newest rows come first, so the maxRows limit keeps the most recent attempts rather than
        // the oldest.
        dbQuery.addOrderByDesc("userNodeLog.createTime");

        if (userId != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding userId comparison: " + userId);
            }
            dbQuery.addCompare("userNodeLog.userId", 1, userId);
        }

        if (deviceId != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding deviceId comparison");
            }
            dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        }

        IPAddress ip = null;
        try {
            ip = new IPAddress(this.thisIP);
        } catch (Exception e) {
            logger.error("Error converting ip address queryStatusAttempts requestId="
                    + this.trackerSession.getRequestId(), e);
        }
        // If conversion failed, ip is null and the comparison is added with a null value.
        dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);

        dbQuery.addCompare("userNodeLog.createTime", 8, this.trackerSession.getRequestDate());

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            List retList = this.dataAccessMgr.executeDBQuery(dbQuery);
            ArrayList list = new ArrayList();

            // Just get the status codes
            for (Iterator it = retList.iterator(); it.hasNext();) {
                Object[] array = (Object[]) it.next();
                // Only column 0, the auth status, is kept. createTime is selected only to drive
                // the ordering.
                list.add(array[0]);
            }

            result = list;
        } catch (Exception e) {
            logger.error("queryStatusAttempts requestId=" + this.trackerSession.getRequestId() + ", deviceId="
                    + deviceId + ", userId=" + userId + ", attempts=" + attempts, e);
        }

        return result;
    }

    /**
     * Returns the number of authentication attempts from this IP whose status
     * compares to the given status with the given operator, between the time
     * period of 'fromDate' and 'toDate'.
     * 
     * @param deviceId
     *            : can be NULL
     * @param userId
     *            : userId
     * @param status
     *            : status
     * @param fromDate
     *            : startDate
     * @param toDate
     *            : endDate
     * @param alvotoDBQueryOperator
     *            : compare operator for the status
     * @return number of matching authentication attempts.
     */
    int getStatusCount(Long deviceId, String userId, Integer status, Date fromDate, Date toDate,
            int alvotoDBQueryOperator) {
        IPAddress ip;
        try {
            ip = new IPAddress(this.thisIP);
        } catch (Exception e) {
            logger.error("Error converting ip address queryStatusAttempts requestId="
                    + this.trackerSession.getRequestId() + ", userId=" + userId + ", deviceId=" + deviceId
                    + ", fromDate=" + fromDate + ", toDate=" + toDate, e);
            // If the current IP cannot be parsed, the method returns 0 without querying. It never
            // returns a count for an unfiltered IP.
            return 0;
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select count(userNodeLog.requestId) from VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);
        dbQuery.addCompare("userNodeLog.authStatus", alvotoDBQueryOperator, status);

        if (userId != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding userId comparison: " + userId);
            }
            dbQuery.addCompare("userNodeLog.userId", 1, userId);
        }

        if (deviceId != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding deviceId comparison");
            }
            dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        }

        if (fromDate != null) {
            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        }
        // A null toDate falls back to the request date, so the window never extends past the
        // current request.
        if (toDate == null) {
            toDate = trackerSession.getRequestDate();
        }
        dbQuery.addCompare("userNodeLog.createTime", 8, toDate);

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            List retList = this.dataAccessMgr.executeDBQuery(dbQuery);
            // An empty result is read as a count of 0, and so is any failure below. Callers cannot
            // tell an error from a real zero.
            if (retList == null || retList.isEmpty()) {
                return 0;
            }
            // The count query returns a single number in row 0. It is read through Number, so any
            // numeric type the data layer returns is accepted.
            return ((Number) retList.get(0)).intValue();
        } catch (Exception e) {
            logger.error("Caught error during db query: " + e.getMessage(), e);
        }
        return 0;
    }

    /**
     * Gets the list of all status
     * 
     * @param deviceId
     *            : can be NULL
     * @param userId
     *            : user id
     * @param fromDate
     *            : start date
     * @param toDate
     *            : end date
     * @return the list of all status
     */
    protected List queryStatusAttempts(Long deviceId, String userId, Date fromDate, Date toDate) {

        List result = null;

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select userNodeLog.authStatus from VCryptTrackerUserNodeLog userNodeLog");

        if (userId != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding userId comparison: " + userId);
            }
            dbQuery.addCompare("userNodeLog.userId", 1, userId);
        }

        if (deviceId != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding deviceId comparison");
            }
            dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        }

        try {
            // If the IP cannot be converted, the IP filter is skipped and only the other filters
            // apply.
            IPAddress ip = new IPAddress(this.thisIP);
            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);
        } catch (Exception e) {
            logger.error("Error converting ip address queryStatusAttempts requestId="
                    + this.trackerSession.getRequestId() + ", userId=" + userId + ", deviceId=" + deviceId
                    + ", fromDate=" + fromDate + ", toDate=" + toDate, e);
        }

        if (fromDate != null) {
            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        }
        // A null toDate is replaced by the request date, as in the count methods.
        if (toDate == null) {
            toDate = trackerSession.getRequestDate();
        }
        dbQuery.addCompare("userNodeLog.createTime", 8, toDate);

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            result = this.dataAccessMgr.executeDBQuery(dbQuery);
        } catch (Exception e) {
            logger.error("Error queryStatusAttempts requestId=" + this.trackerSession.getRequestId() + ", userId="
                    + userId + ", deviceId=" + deviceId + ", fromDate=" + fromDate + ", toDate=" + toDate, e);
        }

        return result;
    }

    /**
     * Returns the number of transactions with the given status on the given
     * device id between the time period of 'fromDate' and 'toDate'.
     * 
     * @param deviceId
     *            : can be NULL
     * @param userId
     *            : userId
     * @param status
     *            : status
     * @param fromDate
     *            : startDate
     * @param toDate
     *            : endDate
     * @return number of transactions with the given status
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#getStatusCount(java.lang.Long,
     *      java.lang.String, java.lang.Integer, java.util.Date,java.util.Date)
     */
    @Override
    public int getStatusCount(Long deviceId, String userId, Integer status, Date fromDate, Date toDate) {

        if (logger.isDebugEnabled()) {
            logger.debug("Entering method getStatusCount");
        }

        // Operator 1 gives the count of rows with the given status. The not-status variant below
        // calls the same helper with operator 2.
        int result = getStatusCount(deviceId, userId, status, fromDate, toDate, 1);

        if (logger.isDebugEnabled()) {
            logger.debug("Returning count of: " + result);
        }

        return result;
    }

    /**
     * Returns the number of transactions with a status other than the given
     * one on the given device id between the time period of 'fromDate' and
     * 'toDate'.
     * 
     * @param deviceId
     *            : can be NULL
     * @param userId
     *            : userId
     * @param status
     *            : status
     * @param fromDate
     *            : startDate
     * @param toDate
     *            : endDate
     * @return the number of transactions not having the given status.
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#getNotStatusCount(java.lang.Long,
     *      java.lang.String, java.lang.Integer, java.util.Date,java.util.Date)
     */
    @Override
    public int getNotStatusCount(Long deviceId, String userId, Integer status, Date fromDate, Date toDate) {

        if (logger.isDebugEnabled()) {
            logger.debug("Entering method getStatusCount");
        }

        // This is the same query as getStatusCount with only the status operator switched to 2.
        // The IP, user, device and date filters are identical.
        int result = getStatusCount(deviceId, userId, status, fromDate, toDate, 2);

        if (logger.isDebugEnabled()) {
            logger.debug("Returning count of: " + result);
        }

        return result;
    }

    /**
     * Returns the number of transactions with the given status on the given
     * device id within a given time unit period e.g. 5 days or 3 minutes.
     * 
     * @param deviceId
     *            : can be NULL
     * @param userId
     *            : user id
     * @param status
     *            : status
     * @param unitValue
     *            : time unit
     * @param unitType
     *            : unit type
     * @return number of transactions with the given status.
     */
    @Override
    public int getStatusCount(Long deviceId, String userId, Integer status, int unitValue, int unitType) {
        // The window is measured back from the request date using the calendar field for unitType.
        // For unitValue=5 with a day unit and a request at noon, fromDate is noon five days
        // earlier.
        int calField = TimeUnit.getCalendarField(unitType);
        Date toDate = this.trackerSession.getRequestDate();
        GregorianCalendar fromDate = new GregorianCalendar();
        fromDate.setTime(toDate);
        // The value is negated to move back in time. A negative unitValue would therefore put
        // fromDate after toDate.
        fromDate.add(calField, -unitValue);
        return getStatusCount(deviceId, userId, status, fromDate.getTime(), toDate);
    }

    /**
     * Returns the number of transactions with a status other than the given
     * one on the given device id within a given time unit period e.g. 5 days or
     * 3 minutes.
     * 
     * @param deviceId
     *            : can be NULL
     * @param userId
     *            : user id
     * @param status
     *            : status
     * @param unitValue
     *            : time unit
     * @param unitType
     *            : unit type
     * @return number of transactions not having the given status.
     */
    @Override
    public int getNotStatusCount(Long deviceId, String userId, Integer status, int unitValue, int unitType) {
        int calField = TimeUnit.getCalendarField(unitType);
        Date toDate = this.trackerSession.getRequestDate();
        GregorianCalendar fromDate = new GregorianCalendar();
        fromDate.setTime(toDate);
        fromDate.add(calField, -unitValue);
        return getNotStatusCount(deviceId, userId, status, fromDate.getTime(), toDate);
    }

    /**
     * Returns the number of authentication request with the given status and
     * type within last 'x' secondsElapsed. If the parameters are null then it
     * returns total no. of requests.
     * 
     * @param status:
     *            authentication status
     * @param secondsElapsed:
     *            time period within transaction should be found.
     * 
     * @return: int count, if any errors found then -1 is returned
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation#getCount(java.lang.Integer,
     *      int)
     */
    @Override
    public int getCount(Integer status, int secondsElapsed) {
        // A null status becomes a null array, which means no status filter rather than a filter on
        // null.
        Integer[] statusArray = (status == null ? null : new Integer[] { status });
        return getCount(statusArray, secondsElapsed);
    }

    /**
     * Returns the number of authentication request with the given status and
     * type within last 'x' secondsElapsed. If the parameters are null then it
     * returns total no. of requests.
     * 
     * @param status:
     *            list of authentication status , can be null
     * @param secondsElapsed:
     *            time period within the transaction should be found.
     * 
     * @return: int count, if any errors found then -1 is returned
     */
    @Override
    public int getCount(Integer[] status, int secondsElapsed) {
        Date toDate = null;
        Date fromDate = null;
        // With secondsElapsed of 0 or less, fromDate stays null and there is no lower time bound.
        // The count then covers all history up to the request date.
        if (secondsElapsed > 0) {
            toDate = trackerSession.getRequestDate();
            fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
        }
        return getCount(null, null, null, null, status, fromDate, toDate);
    }

    /**
     * Gets the number of authentication request for the given parameters.
     * 
     * @param userId :
     *            user id of the given account, can be null
     * @param deviceId :
     *            device ID, can be null
     * @param clientType :
     *            List of client types, can be null
     * @param clientVersion :
     *            List of client verisons, can be null
     * @param status :
     *            Status of the request , can be null
     * @param fromDate :
     *            is the start of the interval for count. can be null
     * @param toDate :
     *            is the end of the interval for count.
     * 
     * @return int : count , -1 if any error found
     */
    @Override
    public int getCount(String userId, String deviceId, Integer[] clientType, String[] clientVersion, Integer[] status,
            Date fromDate, Date toDate) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering method getCount");
        }
        // The result stays -1 if the query or the row-0 read throws. This lets callers tell an
        // error apart from a count of 0.
        int result = -1;

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select count(*) from VCryptTrackerUserNodeLog userNodeLog");

        // This uses the same operator-2 comparison on request id as queryStatusAttempts, so the
        // current request is not included in the count.
        dbQuery.addCompare("userNodeLog.requestId", 2, this.trackerSession.getRequestId());

        if (userId != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding userId comparison: " + userId);
            }
            dbQuery.addCompare("userNodeLog.userId", 1, userId);
        }

        if (deviceId != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding deviceId comparison");
            }
            dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        }

        // If the IP cannot be parsed, the IP filter is left out and the count is no longer
        // restricted to this address.
        try {
            IPAddress ip = new IPAddress(this.thisIP);
            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, ip);
        } catch (Exception ex) {
            logger.error("Invalid IP address given requestId=" + this.trackerSession.getRequestId() + ", thisIP="
                    + this.thisIP);
        }

        // Each list filter is added only when its array is non-null. A null array disables that
        // filter.
        if (clientType != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding clientType list comparison");
            }
            dbQuery.addInList("userNodeLog.authClientType", 11, Arrays.asList(clientType));
        }

        if (clientVersion != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding clientVersion list comparison");
            }
            dbQuery.addInList("userNodeLog.authClientVersion", 11, Arrays.asList(clientVersion));
        }

        if (status != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding status list comparison");
            }
            dbQuery.addInList("userNodeLog.authStatus", 11, Arrays.asList(status));
        }

        if (fromDate != null) {
            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        }
        if (toDate == null) {
            toDate = trackerSession.getRequestDate();
        }
        dbQuery.addCompare("userNodeLog.createTime", 8, toDate);

        try {
            List retList = this.dataAccessMgr.executeDBQuery(dbQuery);
            // Row 0 of the result holds the count.
            result = ((Number) retList.get(0)).intValue();

            if (logger.isDebugEnabled()) {
                logger.debug("getCount " + trackerSession.getRequestId() + ", userId=" + userId + ", deviceId="
                        + deviceId + ", fromDate=" + fromDate + ", toDate=" + toDate + ", status="
                        + (status != null ? Arrays.asList(status) : null) + ", result=" + result);
            }

        } catch (Exception e) {
            logger.error("getCount " + trackerSession.getRequestId() + ", userId=" + userId + ", deviceId=" + deviceId
                    + ", fromDate=" + fromDate + ", toDate=" + toDate + ", status="
                    + (status != null ? Arrays.asList(status) : null) + ", result=" + result, e);
        }

        return result;

    }

    /**
     * Returns whether the user's location (IP address) belongs to specific
     * list,.
     * 
     * @param listId
     *            : (Long) list id of the list, can be null
     * @return boolean: true if the user's IP address belongs to the list of ids
     *         specified, else false
     */
    @Override
    public boolean isInList(Long listId) {
        // The one-argument form defaults to FALSE.
        return isInList(listId, Boolean.FALSE);
    }

    /**
     * Returns whether the user's location (IP address) belongs to specific list
     * or not.
     * 
     * @param listId
     *            : Long list id of the list specified, can be null
     * @param defaultRetValue
     *            : returned if list id is null or zero, or the check fails
     * @return boolean: true if the user's IP address belongs to the list of ids
     *         specified, else false
     */
    public boolean isInList(Long listId, Boolean defaultRetValue) {
        if (logger.isDebugEnabled()) {
            logger.debug("In isInList in VCryptTrackerLocation");
        }

        // A null or zero listId returns the caller's default. The default is also kept when the IP
        // cannot be converted or the lookup throws.
        if ((listId == null) || (listId.longValue() == 0)) {
            return defaultRetValue.booleanValue();
        }

        boolean retValue = defaultRetValue.booleanValue();
        try {
            ValueListUtil listUtil = ValueListUtil.getInstance();
            // The IP is matched as its numeric long value, so the list must hold numeric addresses
            // rather than strings.
            retValue = listUtil.isValueInList(new Long(IPUtil.ip2long(this.thisIP)), true, listId);
        } catch (Exception e) {
            logger.error("Error checking list id=" + listId + ", requestId=" + this.trackerSession.getRequestId(), e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("isInList requestId=" + trackerSession.getRequestId() + ",  listId=" + listId + ", retValue="
                    + retValue);
        }
        return retValue;
    }

    /**
     * Returns whether the user's location (IP address) belongs to specific
     * cluster list or not.
     * 
     * @param listId
     *            : (Long) list id of the list, can be null
     * @return boolean: true if the user's IP address belongs to the list of ids
     *         specified, else false; false if list id is null
     */
    @Override
    public boolean isInRangeList(Long listId) {
        // The one-argument form passes TRUE, so it returns the plain match result with no
        // inversion.
        return isInRangeList(listId, Boolean.TRUE);
    }

    /**
     * Basically the same as isInList but for clusters. This function uses the
     * user's ipaddress to retrieve all the clusters that contain it. We then
     * try to find the cluster id in the specified list to see if it matches.
     * 
     * @param listId
     *            : Long list ID
     * @param defaultReturnValue
     *            : when false, the result of the match is inverted
     * @return boolean : true if the match result equals defaultReturnValue;
     *         false if list id or defaultReturnValue is null
     */
    @Override
    public boolean isInRangeList(Long listId, Boolean defaultReturnValue) {
        final String funcName = "isInRangeList(Long, Boolean):requestId=[" + this.trackerSession.getRequestId() + "]";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering" + ", listId=" + listId + ", defaultReturnValue="
                    + defaultReturnValue + ", (implicite parameter) thisIP=" + thisIP);
        }

        boolean returnValue = false;
        // defRet treats a null defaultReturnValue as false. The null case never reaches the
        // combination below, because the guard that follows returns false first.
        boolean defRet = defaultReturnValue != null && defaultReturnValue.booleanValue();

        // A missing or zero listId, or a null defaultReturnValue, returns false before any lookup.
        // This happens whatever inversion the caller asked for.
        if ((listId == null) || (listId.longValue() == 0) || (defaultReturnValue == null)) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting: Not enough data to check, listId=" + listId
                        + ", defaultReturnValue=" + defaultReturnValue + ", returning=" + returnValue);
            }
            return returnValue;
        }

        List ipClusterList = null;
        try {
            // If the cluster lookup fails, the list stays null and the match result is false. That
            // false is still combined with defRet, so an inverted call returns true in this case.
            ipClusterList = locationDataAccess.getAllVIPClustersByIPAddress(this.thisIP);
        } catch (Exception e) {
            logger.error(funcName + ", Unable to get VIPClusters for ip: " + this.thisIP, e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", ipClusterList=" + ipClusterList);
        }
        try {
            ValueListUtil listUtil = ValueListUtil.getInstance();
            if (ipClusterList != null) {
                for (Iterator it = ipClusterList.iterator(); it.hasNext();) {
                    Long clusterId = (Long) it.next();
                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", checking if clusterid is in any lists" + ", clusterId=" + clusterId
                                + ", listId=" + listId);
                    }
                    // The loop stops at the first cluster id that is found in the list.
                    if (listUtil.isValueInList(clusterId, true, listId)) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + ", found the match" + ", clusterId=" + clusterId + ", listId="
                                    + listId);
                        }
                        returnValue = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            logger.error(funcName + ", Exception in checking in valu list, message=" + e.getMessage(), e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Temporary return value=" + returnValue);
        }
        // The match result is combined with defRet so that the result is true exactly when they
        // agree. With defRet true it is match; with defRet false it is the inverse. For example,
        // match=false and defRet=false gives true, and match=true and defRet=false gives false.
        if (returnValue && defRet) {
            returnValue = true;
        } else if (!returnValue && !defRet) {
            returnValue = true;
        } else {
            returnValue = false;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, all done, returning=" + returnValue);
        }

        return returnValue;
    }

    /**
     * Returns whether the user's city is in a specific list or not. Returns
     * false if the list id is missing or the check fails.
     * 
     * @param cityGroupId
     *            : Long list id of the list specified, can be null
     * @return boolean : Whether user's city belongs to specific cityGroup or
     *         not
     */
    @Override
    public boolean isInCity(Long cityGroupId) {
        // A null or zero group id returns false before the city is looked up.
        if ((cityGroupId == null) || (cityGroupId.longValue() == 0)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Not enough data to check, listId=" + cityGroupId);
            }
            return false;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("In isInCity in VCryptTrackerLocation");
        }
        // The city may be null when there is no location map. The value-list lookup is then asked
        // about a null value, and any exception from it gives false.
        Long thisCity = getCity();
        try {
            ValueListUtil listUtil = ValueListUtil.getInstance();
            if (logger.isDebugEnabled()) {
                logger.debug("Checking whether " + thisCity + " is in list with id " + cityGroupId);
            }
            return listUtil.isValueInList(thisCity, true, cityGroupId);
        } catch (Exception e) {
            logger.error("Error isInCity requestId=" + this.trackerSession.getRequestId() + ", cityGroupId="
                    + cityGroupId, e);

        }

        return false;
    }

    /**
     * method whether the user's state is a specific list or not.
     * 
     * @param stateGroupId
     *            : state group ID
     * @return a boolean value: true if the state code is found in the list. Or
     *         else false.
     */
    @Override
    public boolean isInState(Long stateGroupId) {
        // A null or zero group id returns false without reading the state.
        if ((stateGroupId == null) || (stateGroupId.longValue() == 0)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Not enough data to check, listId=" + stateGroupId);
            }
            return false;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("In isInState in VCryptTrackerLocation");
        }
        Long thisState = getState();

        try {
            ValueListUtil listUtil = ValueListUtil.getInstance();
            if (logger.isDebugEnabled()) {
                logger.debug("Checking whether " + thisState + " is in list with id " + stateGroupId);
            }
            return listUtil.isValueInList(thisState, true, stateGroupId);
        } catch (Exception e) {
            logger.error("Error isInState requestId=" + this.trackerSession.getRequestId() + ", stateGroupId="
                    + stateGroupId, e);
            logger.debug("Returning default value");
        }

        return false;
    }

    /**
     * Returns whether the user's country is in a specific list or not. Returns
     * false if the list id is missing or the check fails.
     * 
     * @param countryGroupId :
     *            id of the country group
     * @return boolean: true if the user's country belongs to the list
     *         specified, else false
     */
    @Override
    public boolean isInCountry(Long countryGroupId) {
        if (logger.isDebugEnabled()) {
            logger.debug("In isInCountry in VCryptTrackerLocation");
        }

        // A null or zero group id returns false before the country is read.
        if ((countryGroupId == null) || (countryGroupId.longValue() == 0)) {
            return false;
        }

        Long thisCountry = getCountry();

        try {
            ValueListUtil listUtil = ValueListUtil.getInstance();
            if (logger.isDebugEnabled()) {
                logger.debug("Checking whether " + thisCountry + " is in list with id " + countryGroupId);
            }
            return listUtil.isValueInList(thisCountry, true, countryGroupId);
        } catch (Exception e) {
            logger.error("Error isInCountry requestId=" + this.trackerSession.getRequestId() + ", countryGroupId="
                    + countryGroupId, e);
            logger.debug("Returning default value");
        }

        return false;
    }

    /**
     * Checks whether at least userCount distinct users used this IP within the
     * last inHours hours, while the IP was not used at all during the notInDays
     * days before that period.
     * 
     * @param userCount:
     *            Integer
     * @param inHours:
     *            Integer
     * @param notInDays:
     *            Integer
     * @return true if both conditions hold, else false
     */
    @Override
    public boolean isUsed(Integer userCount, Integer inHours, Integer notInDays) {

        boolean retVal = false;
        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery
                    .setQueryString("select count(distinct userNodeLog.userId) from VCryptTrackerUserNodeLog userNodeLog");

            // An unparsable IP throws here, and the caught exception leaves the result false.
            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, new IPAddress(this.thisIP));

            // usage_base_period
            Date toDate = trackerSession.getRequestDate();
            dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
            // calculateFromDate is called with unit code 4 for the inHours window. The
            // earlier-period window below uses code 5 for notInDays.
            Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, inHours.intValue(), 4);
            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);

            List result = dataAccessMgr.executeDBQuery(dbQuery);
            // The distinct-user count is read from row 0 of the result.
            int count = ((Number) result.get(0)).intValue();

            if (logger.isDebugEnabled()) {
                logger.debug("RequestId= " + trackerSession.getRequestId() + "User count " + count + "fromDate"
                        + fromDate + ", toDate=" + toDate);
            }

            // enough distinct users: check that the IP was unused before that period
            if (count >= userCount.intValue()) {
                // usage_use_period
                dbQuery = new AlvotoDBQuery();
                dbQuery
                        .setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog");

                dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, new IPAddress(this.thisIP));

                // The second window ends where the first began, so the two periods are adjacent
                // and do not overlap. For inHours=24 and notInDays=30, the first window is the
                // last 24 hours before the request and the second is the 30 days before that.
                toDate = fromDate;
                dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, notInDays.intValue(), 5);
                dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);

                result = dataAccessMgr.executeDBQuery(dbQuery);
                count = ((Number) result.get(0)).intValue();

                if (logger.isDebugEnabled()) {
                    logger.debug("RequestId= " + trackerSession.getRequestId() + "fromDate" + fromDate + ", toDate="
                            + toDate + ", count=" + count);
                }

                // The IP counts as newly used only if there were no log rows at all in the earlier
                // period. A single earlier row makes the result false.
                if (count == 0) {
                    retVal = true;
                }

            }
        } catch (Exception e) {
            logger.error("RequestId= " + this.trackerSession.getRequestId() + ", thisIp=" + this.thisIP
                    + ",userCount=" + userCount + ",inHours=" + inHours + ",notInDays=" + notInDays + ", retVal="
                    + retVal, e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("RequestId= " + trackerSession.getRequestId() + ", thisIp=" + this.thisIP + ",userCount="
                    + userCount + ",inHours=" + inHours + ",notInDays=" + notInDays + ", retVal=" + retVal);
        }
        return retVal;
    }

    /**
     * Counts the distinct entities of the given type involved in transactions
     * made from this IP address and compares the count with countMoreThan.
     * 
     * @param transactionType
     *            : transaction type, can be null
     * @param seconds
     *            : No. of seconds. Only used when greater than 0
     * @param status
     *            : transaction status, can be null
     * @param entity
     *            : Entity in question e.g. entity = 1 (user) , entity = 3
     *            (location) etc.
     * @param countMoreThan
     *            : count the entity count should exceed
     * @param defaultRetValue
     *            : returned if parameters are missing or the check fails
     * @return true iff the distinct entity count is greater than countMoreThan
     */
    @Override
    public boolean checkEntityTransactionCount(Integer transactionType, Integer seconds, Integer status,
            Integer entity, Integer countMoreThan, Boolean defaultRetValue) {
        // A null defaultRetValue is treated as false. This default is returned when arguments are
        // missing or the query fails.
        boolean retValue = (defaultRetValue == null) ? false : defaultRetValue.booleanValue();

        if (entity == null || countMoreThan == null) {
            logger.error("checkEntityTransactionCount entity/countMoreThan/amountMoreThan require.d"
                    + " transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status
                    + ",status=" + status + ", entity" + entity + ", countMoreThan=" + countMoreThan
                    + ", defaultRetValue" + defaultRetValue + ", requestId=" + trackerSession.getRequestId());
            return retValue;
        }

        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery
                    .setQueryString("select count(distinct entity.entityId) from VCryptTrackerUserNodeLog userNodeLog, VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entity");

            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, new IPAddress(this.thisIP));

            // Log rows and transactions are joined by request id, so only transactions from
            // requests made from this IP are counted.
            dbQuery.addCompareAttributes("userNodeLog.requestId", 1, "transaction.requestId");

            if (status != null) {
                dbQuery.addCompare("transaction.status", 1, status);
            }

            if (transactionType != null) {
                dbQuery.addCompare("transaction.transactionType", 1, transactionType);
            }

            dbQuery.addCompareAttributes("map.entityId", 1, "entity.entityId");
            dbQuery.addCompareAttributes("map.objectId", 1, "transaction.logId");
            // Only entity mappings attached to transaction log rows are joined.
            dbQuery.addCompare("map.objectType", 1, new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));
            dbQuery.addCompare("entity.entityType", 1, entity);

            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());

            // The window ends at the cached transaction's create time. Without cached transaction
            // data it ends at the current clock time rather than the request date.
            Date toDate = (logData == null ? new Date() : logData.getVTransactionLog().getCreateTime());

            int secondsElapsed = seconds.intValue();
            // Only a positive seconds value adds a lower bound. Zero or a negative value counts
            // every transaction up to toDate.
            if (secondsElapsed > 0) {
                Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
                if (logger.isDebugEnabled()) {
                    logger.debug("checkTransactionsTotalAmount Calculating date for past " + secondsElapsed
                            + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
                }
                dbQuery.addCompare("transaction.createTime", 10, fromDate);
            }

            dbQuery.addCompare("transaction.createTime", 8, toDate);

            List retList = this.dataAccessMgr.executeDBQuery(dbQuery);

            int entityCount = ((Number) retList.get(0)).intValue();

            // The comparison is strict. countMoreThan=3 needs at least four distinct entities.
            retValue = entityCount > countMoreThan.intValue();

            if (logger.isDebugEnabled()) {
                logger.debug("checkEntityTransactionCount error" + " transactionType=" + transactionType + ", seconds="
                        + seconds + ", status=" + status + ",status=" + status + ", entity" + entity
                        + ",countMoreThan=" + countMoreThan + ", defaultRetValue" + defaultRetValue + ", retList="
                        + retList.size() + ", entityCount=" + entityCount + ", requestId="
                        + trackerSession.getRequestId() + ", retValue=" + retValue);
            }
        } catch (Exception e) {
            logger.error("checkEntityTransactionCount error" + " transactionType=" + transactionType + ", seconds="
                    + seconds + ", status=" + status + ",status=" + status + ", entity" + entity + ", countMoreThan="
                    + countMoreThan + ",defaultRetValue" + defaultRetValue + ", requestId="
                    + trackerSession.getRequestId(), e);
        }

        return retValue;
    }

    /**
     * This method would find the pattern id for the patternGlobalId given, and
     * would then get the hit count for that pattern for the entity in question
     * for the given timePeriod
     * 
     * @param patternGlobalId:
     *            The global id of the pattern for which the hit count is
     *            required.
     * @param timePeriod:
     *            The time period.
     * @param timePeriodType:
     *            The type of the time period . :PATTERN_TIME_PERIOD_TYPE_DAY
     *            or PATTERN_TIME_PERIOD_TYPE_HOUR
     * 
     * @return: The hit count for the pattern. If the pattern is not found, -1
     *          is returned
     */
    private Long getPatternHitCountForAuth(String patternGlobalId, Long timePeriod, Integer timePeriodType,
            String locationType) {
        final String funcName = "getPatternHitCount(requestId=" + this.trackerSession.getRequestId() + ")"
                + "(String patternGlobalId, Long timePeriod, int timePeriodType)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering ::patternGlobalId = " + patternGlobalId + ", timePeriod= " + timePeriod
                    + ", timePeriodType= " + timePeriodType + ", locationType= " + locationType);
        }

        long returnVal = -1L;

        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
        Date timeNow = null;
        Long entityId = null;
        Long entityTypeId = null;

        try {
            RuleCache rc = RuleCache.getInstance();
            VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern= " + pattern + ", userNodeLog= " + userNodeLog);
            }
            // The time used comes from the node log and session. It is computed before the null
            // check, so it is also computed when there is no log.
            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);

            if (userNodeLog != null) {

                // The location types are matched without regard to case. An unrecognised type
                // leaves entityId and entityTypeId null, and those nulls are passed on to the
                // hit-count call.
                if (locationType.equalsIgnoreCase("City")) {
                    try {
                        VCity vc = rc.getVCity(userNodeLog.getRequestId());
                        entityId = (vc == null ? null : vc.getCityId());
                        entityTypeId = patManager.getAuthEntityDefId("city");
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + ": vcity= " + vc + ", entityId= " + entityId + ", entityTypeId= "
                                    + entityTypeId);
                        }
                    } catch (AlvotoDBException e) {
                        logger.error(funcName + ": requestId = " + this.trackerSession.getRequestId()
                                + ", Encountered Exception = " + e.getLocalizedMessage(), e);
                    }

                } else if (locationType.equalsIgnoreCase("Country")) {
                    try {

                        VCountry vc = rc.getVCountry(userNodeLog.getRequestId());
                        entityId = (vc == null ? null : vc.getCountryId());
                        entityTypeId = patManager.getAuthEntityDefId("country");
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + ": vcountry= " + vc + ", entityId= " + entityId + ", entityTypeId= "
                                    + entityTypeId);
                        }
                    } catch (AlvotoDBException e) {
                        logger.error(funcName + ": requestId = " + this.trackerSession.getRequestId()
                                + ", Encountered Exception = " + e.getLocalizedMessage(), e);
                    }

                } else if (locationType.equalsIgnoreCase("State")) {
                    try {
                        VState vs = rc.getVState(userNodeLog.getRequestId());
                        entityId = (vs == null ? null : vs.getStateId());
                        entityTypeId = patManager.getAuthEntityDefId("state");
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + ": vstate= " + vs + ", entityId= " + entityId + ", entityTypeId= "
                                    + entityTypeId);
                        }
                    } catch (AlvotoDBException e) {
                        logger.error(funcName + ": requestId = " + this.trackerSession.getRequestId()
                                + ", Encountered Exception = " + e.getLocalizedMessage(), e);
                    }
                } else if (locationType.equalsIgnoreCase("remoteIp")) {
                    IPAddress ipAddr = rc.getRemoteIPAddressObj(userNodeLog.getRequestId());
                    // The remote IP entity id is the address's numeric long form, and it uses the
                    // "ip" entity definition.
                    entityId = new Long(ipAddr.getIPLong());
                    entityTypeId = patManager.getAuthEntityDefId("ip");
                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ": ipAddr= " + ipAddr + ", entityId= " + entityId + ", entityTypeId= "
                                + entityTypeId);
                    }
                } else if (locationType.equalsIgnoreCase("baseIp")) {
                    // The cached base IP is fetched here, but entityId is built from the user node
                    // log's base address.
                    rc.getBaseIPAddress(userNodeLog.getRequestId());
                    try {
                        IPAddress ipAddr = new IPAddress(userNodeLog.getBaseIPAddr());
                        entityId = new Long(ipAddr.getIPLong());
                        entityTypeId = patManager.getAuthEntityDefId("ip");
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + ": ipAddr= " + ipAddr + ", entityId= " + entityId
                                    + ", entityTypeId= " + entityTypeId);
                        }

                    } catch (ValidationException e) {
                        logger.error(funcName + ": requestId = " + this.trackerSession.getRequestId()
                                + ", Exception =" + e.getLocalizedMessage(), e);
                    }
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding device id for requestId: "
                            + trackerSession.getRequestId()
                            + ". Ignore this if it is because of device identification");
                }
            }
        } catch (AlvotoDBException ex) {
            logger.error(funcName + ": requestId = " + this.trackerSession.getRequestId() + ", threw exception : ", ex);
        }

        // A missing pattern skips the hit-count call, and -1 is returned.
        if (pattern == null) {
            logger.warn(funcName + ": Pattern with global id = " + patternGlobalId + " not found in the database");
        } else {
            returnVal = autoLearningUtil.getPatternHitCount(this.trackerSession.getRequestId(), pattern
                    .getPatternId(), entityId, entityTypeId, timeNow, timePeriodType, timePeriod.intValue());
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " returning : " + returnVal);
        }
        return new Long(returnVal);
    }

    /**
     * Method : getPatternHitCountForAuthForCity
     * 
     * Get the hit count for the pattern for the city of the impacted session
     * For the time period given as the parameter
     * 
     * @param patternGlobalId:
     *            The pattern global id for which the hit count is required
     * @param timePeriod:
     *            The time period.
     * @param timePeriodType:
     *            The type of time period : PATTERN_TIME_PERIOD_TYPE_DAY or
     *            PATTERN_TIME_PERIOD_TYPE_HOUR.
     * @return: The hit count for the pattern for the city of the given impacted
     *          session
     */
    @Override
    public Long getPatternHitCountForAuthForCity(String patternGlobalId, Long timePeriod, Integer timePeriodType) {
        // This delegates to the shared hit-count helper with the "City" location type.
        return getPatternHitCountForAuth(patternGlobalId, timePeriod, timePeriodType, "City");
    }

    /**
     * Method : getPatternHitCountForAuthForState
     * 
     * Get the hit count for the pattern for the state of the impacted session
     * For the time period given as the parameter
     * 
     * @param patternGlobalId:
     *            The pattern global id for which the hit count is required
     * @param timePeriod:
     *            The time period.
     * @param timePeriodType:
     *            The type of time period : PATTERN_TIME_PERIOD_TYPE_DAY or
     *            PATTERN_TIME_PERIOD_TYPE_HOUR.
     * @return: The hit count for the pattern for the state of the given
     *          impacted session
     */
    @Override
    public Long getPatternHitCountForAuthForState(String patternGlobalId, Long timePeriod, Integer timePeriodType) {
        return getPatternHitCountForAuth(patternGlobalId, timePeriod, timePeriodType, "State");
    }

    /**
     * Method : getPatternHitCountForAuthForCountry
     * 
     * Get the hit count for the pattern for the country of the impacted session
     * For the time period given as the parameter
     * 
     * @param patternGlobalId:
     *            The pattern global id for which the hit count is required
     * @param timePeriod:
     *            The time period.
     * @param timePeriodType:
     *            The type of time period : PATTERN_TIME_PERIOD_TYPE_DAY or
     *            PATTERN_TIME_PERIOD_TYPE_HOUR.
     * @return: The hit count for the pattern for the country of the given
     *          impacted session
     */
    @Override
    public Long getPatternHitCountForAuthForCountry(String patternGlobalId, Long timePeriod, Integer timePeriodType) {
        return getPatternHitCountForAuth(patternGlobalId, timePeriod, timePeriodType, "Country");
    }

    /**
     * Method : getPatternHitCountForAuthForBaseIP
     * 
     * Get the hit count for the pattern for the base ip of the impacted session
     * For the time period given as the parameter
     * 
     * @param patternGlobalId:
     *            The pattern global id for which the hit count is required
     * @param timePeriod:
     *            The time period.
     * @param timePeriodType:
     *            The type of time period : PATTERN_TIME_PERIOD_TYPE_DAY or
     *            PATTERN_TIME_PERIOD_TYPE_HOUR.
     * @return: The hit count for the pattern for the base ip of the given
     *          impacted session
     */
    @Override
    public Long getPatternHitCountForAuthForBaseIP(String patternGlobalId, Long timePeriod, Integer timePeriodType) {
        // This delegates with "baseIp", which uses the base address from the user node log.
        return getPatternHitCountForAuth(patternGlobalId, timePeriod, timePeriodType, "baseIp");
    }

    /**
     * Method: getPatternHitCountForAuthForRemoteIP
     * 
     * @param patternGlobalId:
     *            The pattern global id for which the hit count is required
     * @param timePeriod:
     *            The time period for the hit count.
     * @param timePeriodType:
     *            The type of time period in question:
     *            PATTERN_TIME_PERIOD_TYPE_DAY or PATTERN_TIME_PERIOD_TYPE_HOUR
     * @return: The hitcount for the pattern together with the location
     */
    @Override
    public Long getPatternHitCountForAuthForRemoteIP(String patternGlobalId, Long timePeriod, Integer timePeriodType) {
        // This delegates with "remoteIp", which uses the request's remote address as its numeric
        // value.
        return getPatternHitCountForAuth(patternGlobalId, timePeriod, timePeriodType, "remoteIp");
    }

    /**
     * getEntityIdFromUserNodeLog
     * 
     * For the user node log given, and the location type, this method will get
     * the city, state, country or the base ip / remote ip respectively
     * 
     */
    protected Long getEntityIdFromUserNodeLog(VCryptTrackerUserNodeLog userNodeLog, String locationType, RuleCache rc) {
        Long entityId = null;

        try {
            // The city id is fetched first and is the fallback. Any locationType other than State,
            // Country, remoteIp or baseIp yields the city id, including "City" itself. The city
            // lookup always runs, even for the other types.
            VCity vc = rc.getVCity(userNodeLog.getRequestId());
            entityId = (vc == null ? null : vc.getCityId());

            // The location type comparisons ignore case, so "state" and "STATE" select the same
            // branch.
            if ("State".equalsIgnoreCase(locationType)) {
                entityId = rc.getVState(userNodeLog.getRequestId()).getStateId();
            } else if ("Country".equalsIgnoreCase(locationType)) {

                entityId = rc.getVCountry(userNodeLog.getRequestId()).getCountryId();
            } else if ("remoteIp".equalsIgnoreCase(locationType)) {
                IPAddress ipAddr = rc.getRemoteIPAddressObj(userNodeLog.getRequestId());
                entityId = new Long(ipAddr.getIPLong());
            } else if ("baseIp".equalsIgnoreCase(locationType)) {
                IPAddress ipAddr = rc.getBaseIPAddressObj(userNodeLog.getRequestId());
                entityId = new Long(ipAddr.getIPLong());
            }
        } catch (AlvotoDBException e) {
            logger.error("getEntityIdFromUserNodeLog():" + " requestId = " + userNodeLog.getRequestId()
                    + ", Exception = " + e.getLocalizedMessage(), e);
        }

        return entityId;
    }

    protected Double getPatternHitCountForAuthAsPercent(String patternGlobalId, Long timePeriod,
            Integer timePeriodType, Integer entityType, boolean validateParams, String locationType) {
        final String funcName = "getPatternHitCountForAuthAsPercent(requestId=" + this.trackerSession.getRequestId()
                + ")(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering ::patternGlobalId = " + patternGlobalId + ", timePeriod ="
                    + timePeriod + ", timePeriodType = " + timePeriodType + ", entityType = " + entityType
                    + ", validateParams = " + validateParams + ", locationType = " + locationType);
        }

        Double returnValue = new Double(0.00);

        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();

        // Validation runs only when the caller asks for it. A failed validation returns 0.0.
        if (validateParams) {
            boolean paramsValidated = autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(),
                    entityType, patternGlobalId, timePeriod, timePeriodType);
            if (!paramsValidated) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
                }
                return returnValue;
            }
        }

        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        RuleCache rc = RuleCache.getInstance();

        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
        Date timeNow = null;
        Long entityId = null;
        // The entity definition id is looked up with locationType itself, so the location type
        // string must match an entity definition name.
        Long entityTypeId = patManager.getAuthEntityDefId(locationType);
        VCryptPatternMatcher matcher = null;

        try {
            VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
            }
            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);

            if (userNodeLog != null) {
                entityId = getEntityIdFromUserNodeLog(userNodeLog, locationType, rc);
                // The matcher is created only when there is a node log. Otherwise a null matcher
                // and a null entityId are passed on.
                matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
                matcher.setPattern(pattern);

                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId
                            + " , timeNow = " + timeNow);
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding user id for requestId: "
                            + trackerSession.getRequestId()
                            + ". Ignore this if it is because of device identification");
                }

            }

        } catch (AlvotoDBException ex) {
            logger.error(funcName + ": RequestId = " + this.trackerSession.getRequestId() + "pattern_id = "
                    + patternGlobalId + ",  threw exception : ", ex);
        }

        // A missing pattern leaves the result at 0.0.
        if (pattern == null) {
            // pattern not found
            logger.warn(funcName + ": Pattern with global id = " + patternGlobalId + " not found in the database");
        } else {
            returnValue = autoLearningUtil.getPatternHitCountAsPercent(this.trackerSession.getRequestId(), entityId,
                    entityTypeId, timeNow, timePeriodType, timePeriod.intValue(), matcher);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting: returning : " + returnValue);
        }

        return returnValue;

    }

    protected Boolean isFirstTimeBucketForAuth(String patternGlobalId, Long timePeriod, Integer timePeriodType,
            Integer entityType, String locationType, Integer firstTimeCount, Boolean firstTimeIsTrue) {
        final String funcName = "isFirstTimeBucketForAuth(requestId=" + this.trackerSession.getRequestId() + ")"
                + "(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType, String locationType, Integer firstTimeCounts)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering ::patternGlobalId = " + patternGlobalId + ", timePeriod ="
                    + timePeriod + ", timePeriodType = " + timePeriodType + ", entityType = " + entityType
                    + ", locationType = " + locationType + ", firstTimeCount = " + firstTimeCount);
        }

        Boolean returnValue = Boolean.FALSE;

        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();

        // A null or negative firstTimeCount returns FALSE before parameter validation or any
        // lookup.
        if (firstTimeCount == null || firstTimeCount.intValue() < 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
            }
            return returnValue;
        }

        boolean paramsValidated = autoLearningUtil.validatePatternRuleParams(this.trackerSession.getRequestId(),
                entityType, patternGlobalId, timePeriod, timePeriodType);
        if (!paramsValidated) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
            }
            return returnValue;
        }

        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        RuleCache rc = RuleCache.getInstance();

        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
        Date timeNow = null;
        Long entityId = null;
        Long entityTypeId = patManager.getAuthEntityDefId(locationType);
        VCryptPatternMatcher matcher = null;

        try {
            VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(this.trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
            }
            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, this.trackerSession);

            if (userNodeLog != null) {
                entityId = getEntityIdFromUserNodeLog(userNodeLog, locationType, rc);
                matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
                matcher.setPattern(pattern);

                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId
                            + " , timeNow = " + timeNow);
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding user id for requestId: "
                            + this.trackerSession.getRequestId()
                            + ". Ignore this if it is because of device identification");
                }

            }

        } catch (AlvotoDBException ex) {
            logger.error(funcName + ": RequestId = " + this.trackerSession.getRequestId() + "pattern_id = "
                    + patternGlobalId + ",  threw exception : ", ex);
        }

        // usageCount stays -1 when the pattern is missing, so FALSE is returned in that case.
        long usageCount = -1;
        if (pattern == null) {
            // pattern not found
            logger.warn(funcName + ": Pattern with global id = " + patternGlobalId + " not found in the database");
        } else {
            usageCount = autoLearningUtil.getBucketCount(this.trackerSession.getRequestId(), entityId, entityTypeId,
                    timeNow, timePeriodType, timePeriod.intValue(), matcher);
            // A bucket count of -1 leaves the result at FALSE whatever firstTimeIsTrue says.
            if (usageCount != -1) {
                // firstTime is inclusive. With firstTimeCount=2, bucket counts 0, 1 and 2 are
                // treated as first time and 3 is not.
                boolean firstTime = usageCount <= firstTimeCount.longValue() ? true : false;
                // A null firstTimeIsTrue behaves like TRUE. Only an explicit FALSE inverts the
                // result, so the method then answers "not first time".
                if (firstTimeIsTrue != null && !firstTimeIsTrue.booleanValue()) {
                    returnValue = !firstTime;
                } else {
                    returnValue = firstTime;
                }

            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting: returning : " + returnValue);
        }
        return returnValue;

    }

    /**
     * Method : getPatternHitCountForAuthAsPercentAgainstAllEntities
     * 
     * @param patternGlobalId:
     *            The global id of the pattern for which the hit count is
     *            required.
     * @param timePeriod:
     *            The time period
     * @param timePeriodType:
     *            The type of time period :
     *            PATTERN_TIME_PERIOD_TYPE_DAY_OR_HOUR or
     *            PATTERN_TIME_PERIOD_TYPE_HOUR
     * @param entityType:
     *            The type of entity for the time periods. : ENTITY_DEF_CITY or
     *            ENTITY_DEF_STATE or ENTITY_DEF_COUNTRY
     * @param locationType:
     *            : city or state or country or ip respectively
     * @return The hit count for the pattern, for all time periods of the given
     *         type matching the criteria, expressed as a percentage
     */
    protected Double getPatternHitCountForAuthAsPercentAgainstAllEntities(String patternGlobalId, Long timePeriod,
            Integer timePeriodType, Integer entityType, boolean validateParams, String locationType) {
        final String funcName = "getPatternHitCountForAuthAsPercentAgainstAllEntities(requestId="
                + this.trackerSession.getRequestId() + ")"
                + "(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType, String locationType)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering ::patternGlobalId = " + patternGlobalId + ", timePeriod ="
                    + timePeriod + ", timePeriodType = " + timePeriodType + ", entityType = " + entityType
                    + ", validateParams = " + validateParams + ", locationType = " + locationType);
        }

        Double returnValue = new Double(0.00);

        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();

        // Validation here is optional, as in the percent variant. A failed validation returns 0.0.
        if (validateParams) {
            boolean paramsValidated = autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(),
                    entityType, patternGlobalId, timePeriod, timePeriodType);
            if (!paramsValidated) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
                }
                return returnValue;
            }
        }

        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        RuleCache rc = RuleCache.getInstance();

        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
        Date timeNow = null;
        Long entityId = null;
        Long entityTypeId = patManager.getAuthEntityDefId(locationType);
        VCryptPatternMatcher matcher = null;

        try {
            VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
            }
            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);

            if (userNodeLog != null) {
                entityId = getEntityIdFromUserNodeLog(userNodeLog, locationType, rc);
                matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
                matcher.setPattern(pattern);

                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId
                            + " , timeNow = " + timeNow);
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding user id for requestId: "
                            + trackerSession.getRequestId()
                            + ". Ignore this if it is because of device identification");
                }

            }

        } catch (AlvotoDBException ex) {
            logger.error(funcName + ": RequestId = " + this.trackerSession.getRequestId() + "pattern_id = "
                    + patternGlobalId + ",  threw exception : ", ex);
        }

        // A missing pattern leaves the result at 0.0.
        if (pattern == null) {
            // pattern not found
            logger.warn(funcName + ": Pattern with global id = " + patternGlobalId + " not found in the database");
        } else {
            returnValue = autoLearningUtil.getPatternHitCountAsPercentAgainstAllEntities(this.trackerSession
                    .getRequestId(), entityId, entityTypeId, timeNow, timePeriodType, timePeriod.intValue(),
                    matcher);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting: returning : " + returnValue);
        }

        return returnValue;

    }

    /**
     * Method :
     * getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(String
     * patternGlobalId, Long timePeriod, Integer timePeriodType, Integer
     * entityType, String locationType, Double percentCount, Boolean returnTrue)
     * 
     * @param patternGlobalId:
     *            The global id of the pattern for which the hit count is
     *            required
     * @param timePeriod:
     * @param timePeriodType. :
     *            PATTERN_TIME_PERIOD_TYPE_DAY_OR_HOUR or
     *            PATTERN_TIME_PERIOD_TYPE_HOUR
     * @param entityType:
     *            ENTITY_DEF_CITY or ENTITY_DEF_STATE or ENTITY_DEF_COUNTRY
     * @param locationType:
     *            city or state or country or ip respectively
     * @param percentCount:
     *            The percent which the hit count needs to be greater than
     * @param returnTrue:
     *            The value to be returned if the hit count is above the percent
     *            count.
     * @return Whether the hit count is above the given percent or not.
     */
    protected Boolean getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(String patternGlobalId,
            Long timePeriod, Integer timePeriodType, Integer entityType, boolean validateParams, String locationType,
            Double percentCount, Boolean returnTrue) {
        final String funcName = "getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(requestId="
                + this.trackerSession.getRequestId()
                + ")"
                + "(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType, String locationType, Double percentCount, Boolean returnTrue)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering ::patternGlobalId = " + patternGlobalId + ", timePeriod ="
                    + timePeriod + ", timePeriodType = " + timePeriodType + ", entityType = " + entityType
                    + ", validateParams = " + validateParams + ", locationType = " + locationType
                    + ", percentCount = " + percentCount + ", returnTrue = " + returnTrue);
        }

        Boolean returnValue = Boolean.FALSE;

        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();

        // A failed validation returns FALSE before any lookup.
        if (validateParams) {
            boolean paramsValidated = autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(),
                    entityType, patternGlobalId, timePeriod, timePeriodType);
            if (!paramsValidated) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
                }
                return returnValue;
            }
        }

        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        RuleCache rc = RuleCache.getInstance();

        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
        Date timeNow = null;
        Long entityId = null;
        Long entityTypeId = patManager.getAuthEntityDefId(locationType);
        VCryptPatternMatcher matcher = null;

        try {
            VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
            }
            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);

            if (userNodeLog != null) {
                entityId = getEntityIdFromUserNodeLog(userNodeLog, locationType, rc);
                matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
                matcher.setPattern(pattern);

                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId
                            + " , timeNow = " + timeNow);
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding user id for requestId: "
                            + trackerSession.getRequestId()
                            + ". Ignore this if it is because of device identification");
                }

            }

        } catch (AlvotoDBException ex) {
            logger.error(funcName + ": RequestId = " + this.trackerSession.getRequestId() + "pattern_id = "
                    + patternGlobalId + ",  threw exception : ", ex);
        }

        if (pattern == null) {
            // pattern not found
            logger.warn(funcName + ": Pattern with global id = " + patternGlobalId + " not found in the database");
        } else {
            boolean tempReturn = autoLearningUtil.getPatternHitCountAsPercentAgainstAllEntitiesAsBoolean(
                    this.trackerSession.getRequestId(), entityId, entityTypeId, timeNow, timePeriodType,
                    timePeriod.intValue(), matcher, new Long(percentCount.longValue()));
            // returnTrue only gates the result. When the check passes, the answer is returnTrue,
            // and FALSE forces FALSE. When the check fails, the answer is always FALSE.
            returnValue = new Boolean(tempReturn && returnTrue.booleanValue());
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting: returning : " + returnValue);
        }

        return returnValue;

    }

    /**
     * Method : getPatternHitCountForAuthAsPercentAsBoolean
     * 
     * @param patternGlobalId:
     *            The global id of the pattern for which the hit count is
     *            required
     * @param timePeriod:
     *            The time period
     * @param timePeriodType:
     *            The Type of time period. : PATTERN_TIME_PERIOD_TYPE_DAY_OR_HOUR
     *            or PATTERN_TIME_PERIOD_TYPE_HOUR
     * @param entityType:
     *            ENTITY_DEF_CITY or ENTITY_DEF_STATE or ENTITY_DEF_COUNTRY
     * @param percentCount:
     *            The hit count expressed as a percent, against which the hit
     *            count is to be compared
     * @param returnTrue:
     *            not used in the comparison
     * @return whether the pattern's hit count as percent passes the percent
     *         count check
     */
    protected Boolean getPatternHitCountForAuthAsPercentAsBoolean(String patternGlobalId, Long timePeriod,
            Integer timePeriodType, Integer entityType, boolean validateParams, String locationType,
            Double percentCount, Boolean returnTrue) {
        final String funcName = "getPatternHitCountForAuthAsPercentAsBoolean(requestId="
                + trackerSession.getRequestId() + ")"
                + "(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType, Double percentCount, Boolean returnTrue)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering ::patternGlobalId = " + patternGlobalId + ", timePeriod ="
                    + timePeriod + ", timePeriodType = " + timePeriodType + ", entityType = " + entityType
                    + ", validateParams = " + validateParams + ", locationType = " + locationType
                    + ", percentCount = " + percentCount + ", returnTrue = " + returnTrue);
        }

        Boolean returnValue = Boolean.FALSE;

        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();

        // A failed validation returns FALSE.
        if (validateParams) {
            boolean paramsValidated = autoLearningUtil.validatePatternRuleParams(this.trackerSession.getRequestId(),
                    entityType, patternGlobalId, timePeriod, timePeriodType);
            if (!paramsValidated) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
                }
                return returnValue;
            }
        }

        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        RuleCache rc = RuleCache.getInstance();

        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
        Date timeNow = null;
        Long entityId = null;
        Long entityTypeId = patManager.getAuthEntityDefId(locationType);
        VCryptPatternMatcher matcher = null;

        try {
            VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(this.trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
            }
            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);

            if (userNodeLog != null) {
                entityId = getEntityIdFromUserNodeLog(userNodeLog, locationType, rc);
                matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
                matcher.setPattern(pattern);

                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId
                            + " , timeNow = " + timeNow);
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding user id for requestId: "
                            + this.trackerSession.getRequestId()
                            + ". Ignore this if it is because of device identification");
                }

            }

        } catch (AlvotoDBException ex) {
            logger.error(funcName + ": RequestId = " + this.trackerSession.getRequestId() + "pattern_id = "
                    + patternGlobalId + ",  threw exception : ", ex);
        }

        // A missing pattern leaves the result at FALSE.
        if (pattern == null) {
            // pattern not found
            logger.warn(funcName + ": Pattern with global id = " + patternGlobalId + " not found in the database");
        } else {
            // percentCount is passed unchanged as a Double here. Unlike the against-all-entities
            // variant it is not truncated, and returnTrue takes no part in the result.
            boolean retVal = autoLearningUtil.getPatternHitCountAsPercentAsBoolean(
                    this.trackerSession.getRequestId(), entityId, entityTypeId, timeNow, timePeriodType,
                    timePeriod.intValue(), matcher, percentCount);
            returnValue = retVal;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting: returning : " + returnValue);
        }

        return returnValue;

    }

}
