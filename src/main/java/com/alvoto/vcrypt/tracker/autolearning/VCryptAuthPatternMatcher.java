/*
 * Builds an authentication fingerprint string for one login by reading the pattern's parameters,
 * resolving each to a value taken from the login's node log or from request-scoped caches, and
 * joining the per-parameter fingerprints in parameter order. createFingerPrint drives the work: it
 * snapshots the parameter list, then asks getParamValue for each value, which dispatches on the
 * parameter key. Location, ISP, device, user and cookie data come from the RuleCache, keyed by the
 * node log's request id. Browser, OS, locale and Flash values are parsed from stored fingerprint
 * key/value maps. The node log must be set through the two-argument constructor before
 * createFingerPrint can produce anything but an empty string.
 */
package com.alvoto.vcrypt.tracker.autolearning;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.util.HttpUserAgent;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class is responsible for generating the fingerprint for a pattern
 */
public class VCryptAuthPatternMatcher extends VCryptPatternMatcher {

    /**
     * One logger shared by every instance; the debug guards around it skip building the message
     * strings when debug logging is off.
     */
    static Logger logger = Logger.getLogger(VCryptAuthPatternMatcher.class);

    /**
     * Login data: groupId, subGroupId, loginId, nodeId, baseIPAddr etc.
     */
    protected VCryptTrackerUserNodeLog mNodeLog = null;

    // Copy of the parameters of the pattern used for the last fingerprint
    protected List mPatternParams = null;

    /**
     * Constructor
     */
    public VCryptAuthPatternMatcher() {
    }

    /** Constructor to gather data for the pattern matching */
    public VCryptAuthPatternMatcher(VCryptTrackerUserNodeLog log, VPattern pattern) {
        // The pattern goes to the superclass, and createFingerPrint reads it back as mPattern; the
        // node log is kept here because only this class reads login details.
        super(null, pattern);
        mNodeLog = log;
    }

    /**
     * Read through AlvotoPropertyBoolean on each use, so a changed property takes effect without
     * rebuilding the matcher.
     */
    static AlvotoPropertyBoolean useObjectIdForCityStateCountry = new AlvotoPropertyBoolean("vcrypt.tracker.autolearning.use.objectid.for.city.state.country", true);

    /**
     * create fp for entire Auth Pattern.
     * 
     * @param originalFP
     *            fp for the Pattern; must not be null
     * @return the fingerprint, empty if pattern, node log or originalFP is missing
     */
    public String createFingerPrint(String originalFP) {
        // The fingerprint starts empty, so a pattern with no parameters also yields "".
        String funcName = "createFingerPrint(String)";
        if (logger.isDebugEnabled()) {
            logger.debug("Entering " + funcName + ": originalFP = " + originalFP);
        }
        String fp = "";
        // A missing pattern, node log or originalFP returns "" before mPatternParams is rebuilt,
        // so getPatternParams still reports the previous run's list.
        if ((mPattern == null) || (mNodeLog == null) || (originalFP == null)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Exiting " + funcName + ": Invalid params, pattern, nodeLog or fp");
            }
            return fp;
        }
        List patternParams = getPatternParams(mPattern);
        // Copies the parameters into a new list so callers of getPatternParams see exactly the
        // parameters this fingerprint was built from, in the same order.
        mPatternParams = new LinkedList();
        mPatternParams.addAll(patternParams);
        Iterator it = patternParams.iterator();
        while (it.hasNext()) {
            VPatternParam param = (VPatternParam) it.next();
            Object inValue = getParamValue(param);
            // Each parameter's piece is appended in list order with no separator; for parameters
            // time then city the result is the time piece followed directly by the city piece, so
            // reordering parameters changes the fingerprint.
            String fpData = createFingerPrint(param, inValue);
            fp = fp.concat(fpData);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Exiting " + funcName + ": fp = " + fp);
        }
        return fp;
    }

    /**
     * Extracts the login detail named by the param from the NodeLog and the rule cache.
     * 
     * @param aParam
     *            the pattern param
     * @return the value for the param, may be null
     */
    protected Object getParamValue(VPatternParam aParam) {
        // Returns null when the lookup finds nothing or when it fails, because every failure is
        // logged and swallowed and the null default is kept.
        String funcName = "getParamValue(VPatternParam)";
        if (logger.isDebugEnabled()) {
            logger.debug("Entering " + funcName + ": aParam = " + aParam);
        }
        Object retValue = null;
        // The key falls back to the parameter name when no explicit key is set, so a parameter
        // named " City " resolves as "city"; a null key together with a null name throws
        // NullPointerException here.
        String paramKey = (aParam.getParamKey() != null) ? aParam.getParamKey().trim().toLowerCase() : aParam.getName().trim().toLowerCase();
        // values cached for the request
        RuleCache rc = RuleCache.getInstance();
        if (logger.isDebugEnabled()) {
            logger.debug("getParamValue(VPatternParam), paramKey=" + paramKey);
        }
        // Comparisons use equalsIgnoreCase, so the mixed-case literals below still match the
        // lowercased key.
        if (paramKey.equalsIgnoreCase("time")) {
            retValue = mNodeLog.getCreateTime();
        } else if (paramKey.equalsIgnoreCase("remoteIp") || paramKey.equalsIgnoreCase("IP")) {
            retValue = mNodeLog.getRemoteIPAddr(); // add ipaddress

        } else if (paramKey.equalsIgnoreCase("baseIP")) {
            retValue = mNodeLog.getBaseIPAddr(); // baseip
        } else if (paramKey.equalsIgnoreCase("groupId")) {
            retValue = mNodeLog.getGroupId(); // groupId
        } else if (paramKey.equalsIgnoreCase("loginId") || paramKey.toLowerCase().trim().startsWith("login"))
        {
            retValue = mNodeLog.getLoginId(); // loginId
        } else if (paramKey.equalsIgnoreCase("userName")) {
            retValue = mNodeLog.getUserId(); // userName
        } else if (paramKey.equalsIgnoreCase("subGroupId")) {
            retValue = mNodeLog.getSubGroupId(); // subGroupId
        } else if (paramKey.equalsIgnoreCase("isRegistered")) {
            retValue = mNodeLog.getIsRegistered(); // isRegistered
        } else if (paramKey.equalsIgnoreCase("city")) {
            try {
                VCity vc = rc.getVCity(mNodeLog.getRequestId());
                // Use the object id for COMPARE_EQUALS_NONE when enabled
                if ((aParam.getCompareOperator() == COMPARE_EQUALS_NONE) && useObjectIdForCityStateCountry.getValue()) {
                    retValue = vc == null ? null : vc.getCityId().toString();
                } else {
                    retValue = vc == null ? null : vc.getCityName();
                }
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("country")) {
            try {
                VCountry vc = rc.getVCountry(mNodeLog.getRequestId());
                if ((aParam.getCompareOperator() == COMPARE_EQUALS_NONE) && useObjectIdForCityStateCountry.getValue()) {
                    retValue = vc == null ? null : vc.getCountryId().toString();
                } else {
                    retValue = vc == null ? null : vc.getCountryName();
                }
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("state")) {
            try {
                VState vc = rc.getVState(mNodeLog.getRequestId());
                if ((aParam.getCompareOperator() == COMPARE_EQUALS_NONE) && useObjectIdForCityStateCountry.getValue()) {
                    retValue = vc == null ? null : vc.getStateId().toString();
                } else {
                    retValue = vc == null ? null : vc.getStateName();
                }
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("deviceid") || paramKey.trim().toLowerCase().startsWith("deviceid"))
        {
            retValue = mNodeLog.getNodeId(); // use the device id instead of digital fingerprint
        }
        // the node's digital fingerprint id for all other device params
        else if (paramKey.equalsIgnoreCase("device") || paramKey.trim().toLowerCase().startsWith("device"))
        {
            // Get the node

            try {
                // The rule cache holds the node for the current request id; on a miss it is loaded
                // by the node log's node id.
                VCryptTrackerNode myNode = rc.getVCryptTrackerNode(mNodeLog.getRequestId());

                // node not in the rule cache, load it from the database
                if (myNode == null) {

                    VCryptTrackerDataAccess trackerDataAccess = new VCryptDataAccessMgr().getVCryptTrackerDataAccess();
                    myNode = (trackerDataAccess == null) ? null : trackerDataAccess.getVCryptTrackerNode(mNodeLog.getNodeId());

                    // set it in the rule cache so we avoid a repeated
                    // db query

                    if (myNode != null)
                        rc.setVCryptTrackerNode(mNodeLog.getRequestId(), myNode);
                }

                retValue = (myNode != null) ? myNode.getDigitalFingerPrintId() : null;
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("isp")) {
            try {
                // ISP, ASN and the connection and routing fields all read the same cached IP
                // location map for the request; each gives null when no map is cached.
                VIPLocationMap locMap = rc.getVIPLocationMap(mNodeLog.getRequestId());
                retValue = (locMap == null) ? null : locMap.getIspId();
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("asn")) {
            try {
                VIPLocationMap locMap = rc.getVIPLocationMap(mNodeLog.getRequestId());
                retValue = (locMap == null) ? null : locMap.getAsn();
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("dayOfTheWeek"))
        {
            // GregorianCalendar uses the JVM's default time zone and locale, so the same create
            // time can land on a different day on servers in other zones; DAY_OF_WEEK runs from 1
            // for Sunday to 7 for Saturday.
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(mNodeLog.getCreateTime());
            retValue = new Integer(cal.get(Calendar.DAY_OF_WEEK));
        } else if (paramKey.equalsIgnoreCase("dayOfTheMonth"))
        {
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(mNodeLog.getCreateTime());
            // DATE is the day of the month, 1 to 31.
            retValue = new Integer(cal.get(Calendar.DATE));
        } else if (paramKey.equalsIgnoreCase("monthOfTheYear"))
        {
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(mNodeLog.getCreateTime());
            // MONTH is zero-based: a login on 15 March gives 2, and December gives 11.
            retValue = new Integer(cal.get(Calendar.MONTH));
        } else if (paramKey.equalsIgnoreCase("connectionType"))
        {
            VIPLocationMap locMap;
            try {
                locMap = rc.getVIPLocationMap(mNodeLog.getRequestId());
                retValue = (locMap == null) ? null : locMap.getConnectionType();
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("connectionSpeed"))
        {
            VIPLocationMap locMap;
            try {
                locMap = rc.getVIPLocationMap(mNodeLog.getRequestId());
                retValue = (locMap == null) ? null : locMap.getConnectionSpeed();
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("routingType"))
        {
            VIPLocationMap locMap;
            try {
                locMap = rc.getVIPLocationMap(mNodeLog.getRequestId());
                retValue = (locMap == null) ? null : locMap.getIpRoutingType();
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("browser")) {
            try {
                retValue = getBrowser();
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("os")) {
            try {
                retValue = getOS();
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("locale")) {
            try {
                retValue = getLocale();
            } catch (Exception e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("deviceFingerPrintId")) {
            try {
                retValue = mNodeLog.getDigitalFingerPrintId();

            } catch (Exception e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);

            }
        } else if (paramKey.equalsIgnoreCase("secureCookieEnabledStatus")) {
            try {
                // Looks up the request's cached user and asks the cache utility about the node
                // log's digital fingerprint id; the boolean result is returned as a boxed value.
                retValue = VCryptCacheUtil.getInstance().isFingerprintDisabled(rc.getVTUser(mNodeLog.getRequestId()), mNodeLog.getDigitalFingerPrintId());
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);

            }
        } else if (paramKey.equalsIgnoreCase("secureCookieStatus")) {
            try {
                VTUser user = RuleCache.getInstance().getVTUser(mNodeLog.getRequestId());

                // The device map's secure cookie state is read only when both the user and the
                // device map are cached for the request; otherwise the value stays null.
                if (user != null) {
                    VTUserDeviceMap deviceMap = RuleCache.getInstance().getVTUserDeviceMap(mNodeLog.getRequestId());
                    if (deviceMap != null) {
                        retValue = deviceMap.getSecureCookieState();
                    }
                }
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        }

        // Flash client detection
        else if (paramKey.equalsIgnoreCase("flashScreenResolution")) {
            try {
                retValue = getScreenResolution();
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("flashHasColorScreen")) {
            try {
                retValue = getHasColorScreen();
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("flashHasAudioEncoder")) {
            try {
                retValue = getHasAudioEncoder();
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("flashHasAccessibility")) {
            try {
                retValue = getHasAccessibility();
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else if (paramKey.equalsIgnoreCase("flashHasAudio")) {
            try {
                retValue = getHasAudio();
            } catch (AlvotoDBException e) {
                logger.fatal("getParamValue(VPatternParam): Encountered Exception = " + e.getLocalizedMessage(), e);
            }
        } else {
            // Any key not matched above resolves to the login id, so an unrecognised or misspelt
            // key silently fingerprints on the login id.
            retValue = mNodeLog.getLoginId(); // loginId
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exiting " + funcName + ": retValue = " + retValue);
        }
        return retValue;
    }

    /**
     * Returns the snapshot from the last valid createFingerPrint call, or null if none has run on
     * this instance.
     */
    public List getPatternParams() {
        return mPatternParams;
    }

    /**
     * Reads the fingerprint stored under the node log's digital fingerprint id, which backs the
     * Flash values, and splits its data into a key/value map.
     */
    private Map getDigitalFpMap() throws AlvotoDBException {
        VCryptFingerPrint fp = VFingerPrintUtil.getInstance().getFingerPrint(mNodeLog.getDigitalFingerPrintId());
        if (logger.isDebugEnabled()) {
            logger.debug("getDigitalFpMap(): mNodeLog=" + mNodeLog + ", fp=" + fp);
        }
        if (fp == null) {
            // A missing fingerprint gives an empty map, so every key lookup on it returns null
            // instead of failing.
            return Collections.EMPTY_MAP;
        }
        Map fpMap = VFingerPrintUtil.getKeyValues(fp.getDataValue());
        return fpMap;
    }

    /**
     * Same as getDigitalFpMap but uses the node log's browser fingerprint id, whose data holds the
     * user agent and locale fields.
     */
    private Map getBrowserFpMap() throws AlvotoDBException {
        VCryptFingerPrint fp = VFingerPrintUtil.getInstance().getFingerPrint(mNodeLog.getFingerPrintId());
        if (logger.isDebugEnabled()) {
            logger.debug("getBrowserFpMap(): mNodeLog=" + mNodeLog + ", fp=" + fp);
        }
        if (fp == null) {
            return Collections.EMPTY_MAP;
        }
        Map fpMap = VFingerPrintUtil.getKeyValues(fp.getDataValue());
        return fpMap;
    }

    private String getUserAgent() throws AlvotoDBException {
        // Each call fetches the fingerprint again, so resolving browser, OS and locale for one
        // login fetches it three times; a missing userAgent key yields null.
        return (String) getBrowserFpMap().get("userAgent");
    }

    private String getBrowser() throws AlvotoDBException {
        // Only the first element of the parsed browser array is used; a null array gives null.
        String[] browser = HttpUserAgent.getBrowser(getUserAgent());
        if (browser != null) {
            return browser[0];
        }
        return null;
    }

    private String getOS() throws AlvotoDBException {
        // Unlike getBrowser, the result of getOS is dereferenced before the null check, which only
        // covers the OS array it returns.
        String[] os = HttpUserAgent.getOS(getUserAgent()).getOsArray();
        if (os != null) {
            return os[0];
        }
        return null;
    }

    private String getScreenResolution() throws AlvotoDBException {
        // The resolution string is returned exactly as stored under the "r" key, or null when that
        // key is absent.
        return (String) getDigitalFpMap().get("r");
    }

    private Boolean getHasColorScreen() throws AlvotoDBException {
        // getDigitalFpMap is called inside the try, so its database errors are caught here and do
        // not reach getParamValue's handler.
        try {
            String boolString = (String) getDigitalFpMap().get("col");
            if (StringUtil.isEmpty(boolString)) {
                return null;
            } else {
                // parseBoolean gives true only for "true" in any letter case; any other non-empty
                // text, such as "1" or "yes", gives false.
                return Boolean.parseBoolean(boolString);
            }
        } catch (Exception e) {
            // A stored value that is not a String fails the cast and lands here, and the method
            // then returns null.
            logger.error("Error: Non-parsable boolean, returning false.", e);
        }
        return null;
    }

    private Boolean getHasAudioEncoder() throws AlvotoDBException {
        try {
            String boolString = (String) getDigitalFpMap().get("ae");
            if (StringUtil.isEmpty(boolString)) {
                // An absent or empty "ae" value gives null, so it stays apart from an explicit
                // false.
                return null;
            } else {
                return Boolean.parseBoolean(boolString);
            }
        } catch (Exception e) {
            logger.error("Error: Non-parsable boolean, returning false.", e);
        }
        return null;
    }

    private Boolean getHasAccessibility() throws AlvotoDBException {
        try {
            // Same parsing as the other Flash flags, read from the "acc" key.
            String boolString = (String) getDigitalFpMap().get("acc");
            if (StringUtil.isEmpty(boolString)) {
                return null;
            } else {
                return Boolean.parseBoolean(boolString);
            }
        } catch (Exception e) {
            logger.error("Error: Non-parsable boolean, returning false.", e);
        }
        // Reached only after an exception, and this method returns FALSE there while the other
        // Flash flags return null.
        return Boolean.FALSE;
    }

    private Boolean getHasAudio() throws AlvotoDBException {
        try {
            String boolString = (String) getDigitalFpMap().get("a");
            if (StringUtil.isEmpty(boolString)) {
                // For the "a" key, an absent or empty value gives FALSE rather than null, so a
                // missing audio flag and an explicit false produce the same value.
                return Boolean.FALSE;
            } else {
                return Boolean.parseBoolean(boolString);
            }
        } catch (Exception e) {
            logger.error("Error: Non-parsable boolean, returning false.", e);
        }
        // Reached only after an exception, which then yields null.
        return null;
    }

    private String getLocale() {
        String locale = null;
        try {
            Map fpMap = getBrowserFpMap();
            // The map keys are looked up in lowercase: "locallang", "localcountry" and
            // "localvariant".
            String lang = (String) fpMap.get("localLang".toLowerCase());
            String country = (String) fpMap.get("localCountry".toLowerCase());
            String variant = (String) fpMap.get("localVariant".toLowerCase());
            if (logger.isDebugEnabled()) {
                logger.debug("getLocale(): lang = " + lang + ", country=" + country + ", variant=" + variant);
            }

            // Missing parts become empty strings, and Locale normalises case: lang "EN", country
            // "us" and no variant give "en_US"; all three missing give "". Only an exception
            // leaves the result null.
            locale = (new Locale((lang == null) ? "" : lang, (country == null) ? "" : country, (variant == null) ? "" : variant)).toString();
        } catch (Exception e) {
            // The error is logged and null is returned, so getParamValue records no value for
            // locale.
            logger.error("getLocale(): Exception computing locale=", e);
        }

        return locale;
    }
}
