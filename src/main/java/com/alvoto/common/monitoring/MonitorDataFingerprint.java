/*
 * Collects descriptive attributes of a request to label monitoring data: user group, location
 * (country and state ids and names, routing type), browser and OS from the stored fingerprint, and
 * alert, question, action, model and challenge details. The request-id constructor reads the
 * session, location, country and state through RuleCache and the fingerprint through
 * VFingerPrintUtil. Each missing piece is logged at debug level and its fields stay null. Whenever
 * no country record was found, the country fields are filled from DBIPUtil's "not available"
 * country. toString lists only the non-null attributes, in key order.
 */
package com.alvoto.common.monitoring;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.util.HttpUserAgent;

import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class MonitorDataFingerprint {

    static final Logger LOGGER = Logger.getLogger(MonitorDataFingerprint.class);

    Integer alertLevel;
    Integer alertType;
    String browser;
    Long countryId;
    String os;
    String primaryUserGroupId;
    Integer routingType;
    Integer runtime;
    Long stateId;
    String countryName;
    String stateName;
    Long questionId;

    String actionList;
    Integer actionCount;

    String modelName;
    String challengeType;

    public MonitorDataFingerprint() {
    }

    public MonitorDataFingerprint(String requestId) throws AlvotoDBException {
        this();
        // Cleared only once a country record is found; if the session, location or country is
        // missing, or the lookups throw, it stays true and finally substitutes the "not available"
        // country.
        boolean locationNotAvailable = true;
        try {
            VCryptTrackerUserNodeLog session =
                RuleCache.getInstance().getVCryptTrackerUserNodeLog(
                    requestId);
            if (session == null) {
                this.logMissingData("No session for request id: ", requestId);
                // Returning early still runs finally, so such a fingerprint carries the "not
                // available" country and nothing else.
                return;
            }
            setPrimaryUserGroupId(session.getGroupId());
            VIPLocationMap location = RuleCache.getInstance().getVIPLocationMap(requestId);
            if (location != null) {
                setCountryId(location.getCountryId());
                setRoutingType(location.getIpRoutingType());
                // Ids are set before the country lookup; if that lookup fails, countryId is later
                // overwritten but routingType and stateId keep these values.
                setStateId(location.getStateId());

                VCountry country = RuleCache.getInstance().getVCountry(requestId);
                if (country != null) {
                    setCountryName(country.getCountryName());
                    locationNotAvailable = false;
                } else {
                    this.logMissingData("No country for request id: ", requestId);
                }

                VState state = RuleCache.getInstance().getVState(requestId);
                if (state != null) {
                    setStateName(state.getStateName());
                } else {
                    this.logMissingData("No state for request id: ", requestId);
                }
            } else {
                this.logMissingData("No location for request id: ", requestId);
            }

            VCryptFingerPrint browserFingerPrint =
                VFingerPrintUtil.getInstance().getFingerPrint(session.getFingerPrintId());
            if (browserFingerPrint != null) {
                // The fingerprint's data value is parsed by HttpUserAgent, and element 2 of each
                // result array is stored.
                setBrowser(HttpUserAgent.getBrowser(browserFingerPrint.getDataValue())[2]);
                setOs(HttpUserAgent.getOS(browserFingerPrint.getDataValue()).getOsArray()[2]);
            } else {
                this.logMissingData("No browser/os fingerprint for request id: ", requestId);
            }

        } finally {

            if (locationNotAvailable) {
                VCountry notAvailableCountry = DBIPUtil.getInstance().getNotAvailableCountry();
                setCountryId(notAvailableCountry.getCountryId());
                setCountryName(notAvailableCountry.getCountryName());
            }
        }
    }

    /**
     * Does nothing unless debug logging is on. The new Throwable makes the log entry carry the
     * caller's stack, so the log shows where the data was found missing.
     */
    void logMissingData(String message, String requestId) {
    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug(message + requestId,new Throwable("Stack trace for debugging purposes."));
    	}
    }

    /**
     * All request-based lookups, including the "not available" country fallback, run first; the
     * alert level, type and runtime are then added on top.
     */
    public MonitorDataFingerprint(VAlert alert) throws AlvotoDBException {
        this(alert.getRequestId());

        setAlertLevel(new Integer(alert.getAlertLevel()));
        setAlertType(new Integer(alert.getAlertType()));
        setRuntime(alert.getRuntimeType());
    }

    public Integer getAlertLevel() {
        return alertLevel;
    }

    public void setAlertLevel(Integer alertLevel) {
        this.alertLevel = alertLevel;
    }

    public Integer getAlertType() {
        return alertType;
    }

    public void setAlertType(Integer alertType) {
        this.alertType = alertType;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPrimaryUserGroupId() {
        return primaryUserGroupId;
    }

    public void setPrimaryUserGroupId(String primaryUserGroupId) {
        this.primaryUserGroupId = primaryUserGroupId;
    }

    public Integer getRoutingType() {
        return routingType;
    }

    public void setRoutingType(Integer routingType) {
        this.routingType = routingType;
    }

    public Integer getRuntime() {
        return runtime;
    }

    public void setRuntime(Integer runtime) {
        this.runtime = runtime;
    }

    public Long getStateId() {
        return stateId;
    }

    public void setStateId(Long stateId) {
        this.stateId = stateId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public String getActionList() {
        return actionList;
    }

    /**
     * Joins the elements with commas and no spaces, e.g. [A, B, C] gives "A,B,C" and actionCount
     * 3. An empty list gives "" and 0, a null element appears as "null", and a null list throws a
     * NullPointerException.
     */
    public void setActionList(List anActionList) {
        StringBuffer sb = new StringBuffer();
        Iterator iter = anActionList.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next());
            if (iter.hasNext())
                sb.append(',');
        }
        actionList = sb.toString();

        // actionCount has no getter; it is read only by toString.
        actionCount = new Integer(anActionList.size());
    }

    public String getModelName() {
        return this.modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getChallengeType() {
        return this.challengeType;
    }

    public void setChallengeType(String challengeType) {
        this.challengeType = challengeType;
    }

    /**
     * The TreeMap sorts keys alphabetically, so the output order does not depend on field order,
     * and null fields are left out. Two keys differ from their field names: primaryUserGroupId is
     * shown as "groupId" and runtime as "runtimeType".
     */
    public String toString() {
        SortedMap map = new TreeMap();
        if (alertLevel != null)
            map.put("alertLevel", alertLevel);

        if (alertType != null)
            map.put("alertType", alertType);

        if (browser != null)
            map.put("browser", browser);

        if (countryId != null)
            map.put("countryId", countryId);

        if (countryName != null)
            map.put("countryName", countryName);

        if (os != null)
            map.put("os", os);

        if (primaryUserGroupId != null)
            map.put("groupId", primaryUserGroupId);

        if (routingType != null)
            map.put("routingType", routingType);

        if (runtime != null)
            map.put("runtimeType", runtime);

        if (stateId != null)
            map.put("stateId", stateId);

        if (stateName != null)
            map.put("stateName", stateName);

        if (questionId != null)
            map.put("questionId", questionId);

        if (actionList != null)
            map.put("actionList", actionList);

        if (actionCount != null)
            map.put("actionCount", actionCount);

        if (modelName != null)
            map.put("modelName", modelName);

        if (challengeType != null)
            map.put("challengeType", challengeType);

        return StringUtil.concat(map);
    }
}
