/*
 * Builds alert records from a template and a map of request details, stores them through the alert
 * data access object, counts each stored alert in two monitor interceptors, and can also write
 * them to a separate alert logger. The constructor fills the shared static enums and data access
 * objects once, under a lock, and createAlert depends on that. The stored message is a run of
 * "key=value;" pairs followed by "msg=" and the template text. getAlertMessage and
 * getAlertExtraInfo parse that format back, and the second recognises only the keys in
 * EXTRA_NV_KEY.
 */
package com.alvoto.common.logger;

import com.alvoto.common.monitoring.IMonitorInterceptor;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * <p>Title: AlvotoAlert</p>
 *
 * <p>Description:</p>
 * Creates VAlert entries from alert templates, stores them and optionally
 * logs them to the alert logger.
 *
 **/


public class AlvotoAlert {
    private static Logger logger = Logger.getLogger(AlvotoAlert.class);
    /**
     * Second logger, written to only when logAlerts is on and it is enabled for a level built from
     * the alert's numeric level and level name.
     */
    private static Logger alertEmailLogger =  Logger.getRealLogger("oracle.oaam.alert", AlvotoAlert.class.getName());
    /**
     * Read on each createAlert call and false by default, so the alert logger gets nothing unless
     * the property is set.
     */
    private static AlvotoPropertyBoolean logAlerts = new AlvotoPropertyBoolean("vcrypt.tracker.rule.alert.log", false);

    /** All the static items will be initialized once when the first instance is generated **/
    static final Object lock = new Object();
    /**
     * Checked both outside and inside the lock, so only the first constructor to get the lock
     * fills the shared fields below.
     */
    static boolean initDone = false;
    static UserDefEnum alertLevelEnum;
    static UserDefEnum alertTypeEnum;
    static UserDefEnum alertStatusEnum;
    static UserDefEnum runtimeEnum;
    /**
     * Marks where the template text starts inside a stored alert message, after the extra info
     * pairs.
     */
    static final String MSG_DELIM ="msg=";

    /** The data access manager **/
    static VCryptDataAccessMgr dataAccessMgr;
    /**
     * Stays null if createDataAccess failed or got no object back; createAlert then logs an error
     * and neither stores nor counts the alert.
     */
    static VCryptAlertDataAccess alertAccessMgr;

    private static final String EXTRA_INFO_DELIM = ";";
    private static final String EXTRA_INFO_KEY_VALUE_DELIM ="=";

    /**
     * Keys that getAlertExtraInfo recognises, matched as prefixes in array order.
     */
    private static String[] EXTRA_NV_KEY;

    /** Names used in storing AlertInfo Map elements **/
    public static final String EXT_TRANSACTION_ID = "extTransactionId";
    public static final String TRANSACTION_LOG_ID = "lastTransactionId";
    public static final String LOGIN_ID= "loginId";
    public static final String USER_ID= "userId";
    public static final String IP= "ip";
    public static final String DEVICE_ID= "deviceId";
    public static final String RULE = "rule";
    public static final String MSG = "msg";
    public static final String SESS_ACTION_MAP_ID = "sessActionMapId";

    /** Alert Sources **/
    public static final int RULE_ALERT = UserDefEnum.getElementValue("alert.source.enum","ruleinstance");
    public static final int MANUAL_OVERRIDE_ALERT = UserDefEnum.getElementValue("alert.source.enum","manualoverride");
    public static final int SCORE_OVERRIDE_ALERT = UserDefEnum.getElementValue("alert.source.enum","scoreoverride");
    public static final int ACTION_OVERRIDE_ALERT = UserDefEnum.getElementValue("alert.source.enum","actionoverride");

    /** The alerting object **/
    private String name;

    static {
        // A comma-separated property replaces the key list. For example, "loginId,ip" leaves only
        // those two keys, and other pairs then fall into neighbouring values or the empty key. An
        // unset property, or one that splits to nothing, gives the default eight keys.
        String keys = AlvotoConfig.get("tracker.alert.extrainfo.csvkeys");
        if (!StringUtil.isEmpty(keys)) {
            EXTRA_NV_KEY = StringUtil.splitCSV(keys);
        }
        if (EXTRA_NV_KEY == null || EXTRA_NV_KEY.length ==0) {
            EXTRA_NV_KEY=new String[] { LOGIN_ID, USER_ID, RULE, DEVICE_ID, IP, MSG, TRANSACTION_LOG_ID, EXT_TRANSACTION_ID };
        }
    }

    /**
     * The given name becomes the category of every alert this instance creates.
     */
    public AlvotoAlert(String n){
         name = n;
         if (!initDone) {
            synchronized(lock) {
                if (!initDone) {
                    alertLevelEnum = UserDefEnum.getEnum("alert.level.enum");
                    alertTypeEnum = UserDefEnum.getEnum("alert.type.enum");
                    alertStatusEnum = UserDefEnum.getEnum("alert.status.enum");
                    runtimeEnum = UserDefEnum.getEnum("profile.type.enum");
                    // Initialize DataAccess manager class
                    createDataAccess();
                    // createDataAccess catches its own errors, so this flag is set even when data
                    // access could not be built, and later instances do not try again.
                    initDone =true;
                }
            }
        }
    }


    /**
    Creates an alert from the given template and extra info, stores it and returns it.
    Returns null if the alert could not be created.
    * @param runTimeType , whether this applies to testing, staging or production
    * @param template , the alert's template
     *******/
    public VAlert createAlert(VAlertTemplate template, String requestId, Date requestTime, Long sourceId, int alertType, Map extraInfo, int runTimeType) {
        // Any exception while building the alert ends in the outer catch and makes the method
        // return null. Examples are a non-String ip, userId or loginId value, a non-Long
        // sessActionMapId, or a device or transaction id that does not parse as a long.
        try {
            String nodeId;
            // The device id may be any object. It is turned into text here and parsed as a Long
            // further down, so Long 42 becomes "42" and then 42.
            nodeId = extraInfo.get(DEVICE_ID) !=null ? String.valueOf(extraInfo.get(DEVICE_ID)):"";
            String remoteIPAddr = (String)extraInfo.get(IP);
            String userId = (String) extraInfo.get(USER_ID);
            String loginId = (String) extraInfo.get(LOGIN_ID);
            String transactionLogId  = (String)extraInfo.get(TRANSACTION_LOG_ID);
            Long sessActionMapId = (Long)extraInfo.get(SESS_ACTION_MAP_ID);

            int alertLevel = template.getAlertLevel();
            // The "msg=" prefix lets getAlertMessage find the template text after the extra info
            // pairs.
            String alertMessage = MSG_DELIM + template.getAlertMessage();
            if (logger.isDebugEnabled()) {
                logger.debug("Alert level is: " + alertLevel);
            }

            // The element supplies the level name for AlvotoLevel and the string value used in the
            // logger output. A missing element falls back to the raw number there.
            UserDefEnumElement element = alertLevelEnum.getElement(alertLevel);
            String alertName = null;
            if (element != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Element name: " + element.getName() + ", desc: " +
                                 element.getDescription());
                }
                alertName = element.getName();

            } else {
                // A missing level element does not stop the alert. alertName stays null and is
                // passed on to AlvotoLevel as it is.
                logger.error("UserDefEnum element not found for alertLeve=" + alertLevel);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Creating new VAlert");
            }
            Integer runTimeInteger = new Integer(runTimeType);
            // Create VAlert Entry
            VAlert alert = new VAlert();
            StringBuffer extraInfoBuffer = new StringBuffer();
            if (extraInfo != null){
                for (Iterator iterNV = extraInfo.entrySet().iterator();iterNV.hasNext();) {
                    Map.Entry entry = (Map.Entry)iterNV.next();
                    String name = (String)entry.getKey();
                    String value = String.valueOf(entry.getValue());
                    extraInfoBuffer.append(name).append(EXTRA_INFO_KEY_VALUE_DELIM).append(value).
                        append(EXTRA_INFO_DELIM);
                }
            }
             // Set fields
            alert.setSessActionMapId(sessActionMapId);
            alert.setAlertLevel(alertLevel);
            alert.setAlertMessage(extraInfoBuffer +alertMessage);
            alert.setAlertType(template.getAlertType());
            // Every new alert starts with the "open" status value.
            alert.setAlertStatus(alertStatusEnum.getElementValue("open"));
            alert.setRequestId(requestId);
            // With no request time, the create time is left as VAlert sets it.
            if (requestTime != null) {
                alert.setCreateTime(requestTime);
            }
            alert.setSourceId(sourceId);

            if (!StringUtil.isEmpty(nodeId)) {
                alert.setNodeId(Long.valueOf(nodeId));
            }
            alert.setRemoteIPAddr(remoteIPAddr);
            alert.setUserId(userId);
            alert.setLoginId(loginId);
            if (!StringUtil.isEmpty(transactionLogId)) {
                alert.setTransactionLogId(new Long(transactionLogId));
            }
            alert.setRuntimeType(runTimeInteger);
            alert.setTemplateId(template.getTemplateId());
            alert.setCategory(name);
            alert.setSourceType(alertType);


            // Write alert entry to database
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("Attempting to store new VAlert to DB");
                }
                // Store and counting failures are caught here and not rethrown, so the alert
                // object is still returned, and may still go to the alert logger, even when it was
                // not saved.
                if (alertAccessMgr == null) {
                    logger.error("AlertAccessMgr is null!",
                                 new Throwable().fillInStackTrace());
                } else {
                    alertAccessMgr.createVAlert(alert);
                    // After a successful store the alert is counted twice: once against the
                    // template message, and once by its level, as text, split by runtime type.
                    final IMonitorInterceptor _monitorAlert = MonitorInterceptor.acquireMonitorInterceptor("AlertMonitor");
                    _monitorAlert.logUntimedAction(alert,template.getAlertMessage());
                    final IMonitorInterceptor _monitorAlertNoFingerprint = MonitorInterceptor.acquireMonitorInterceptor("AlertNoFingerprint");
                    _monitorAlertNoFingerprint.logUntimedAction(String.valueOf(template.getAlertLevel()), runTimeInteger);

                }
            } catch (Exception e) {
                logger.fatal("Could not create AlvotoAlert entry: " + e.getMessage(), e);
            }

            AlvotoLevel emailLoggerLevel = new AlvotoLevel(alertLevel,alertName);
            // These pairs go into the same buffer after the alert was stored, so the saved message
            // lacks them. The debug line below shows them only when this branch ran.
            if (logAlerts.getValue() && alertEmailLogger.isEnabledFor(emailLoggerLevel)) {
                extraInfoBuffer.append("alertId").append(EXTRA_INFO_KEY_VALUE_DELIM).
                        append(alert.getAlertId()).append(EXTRA_INFO_DELIM);
                // Enum string values are used when the element exists; otherwise the raw number is
                // written.
                extraInfoBuffer.append("alertLevel").append(EXTRA_INFO_KEY_VALUE_DELIM).
                        append(element!=null?element.getStrValue():String.valueOf(alertLevel)).append(EXTRA_INFO_DELIM);
                UserDefEnumElement alertTypeEnumElement = alertTypeEnum.getElement(alert.getAlertType());
                extraInfoBuffer.append("alertType").append(EXTRA_INFO_KEY_VALUE_DELIM).
                         append(alertTypeEnumElement!=null?alertTypeEnumElement.getStrValue():String.valueOf(alert.getAlertType())).append(EXTRA_INFO_DELIM);
                UserDefEnumElement runtimeEnumElement = runtimeEnum.getElement(runTimeType);
                extraInfoBuffer.append("runtime").append(EXTRA_INFO_KEY_VALUE_DELIM).
                         append(runtimeEnumElement!=null?runtimeEnumElement.getStrValue():String.valueOf(runTimeType)).append(EXTRA_INFO_DELIM);
                extraInfoBuffer.append("createTime").append(EXTRA_INFO_KEY_VALUE_DELIM).
                        append(alert.getCreateTime()).append(EXTRA_INFO_DELIM);
                // The request id is written under the key "sessionId".
                extraInfoBuffer.append("sessionId").append(EXTRA_INFO_KEY_VALUE_DELIM).
                        append(requestId).append(EXTRA_INFO_DELIM);
                alertEmailLogger.log(emailLoggerLevel, extraInfoBuffer + alertMessage);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("New Alert created ==>" + extraInfoBuffer + "Type ==>" + alertType);
            }
            return alert;
        } catch (Exception e) {
            logger.error("Error creating alert " + requestId + ", template=" + template, e);
            return null;
        }
    }


    /**
     * Creates the VCryptDataAccessMgr and all the data access objects
     */
    private void createDataAccess() {
        // Called only from the constructor, while it holds the lock. A failure is logged without
        // the exception and leaves alertAccessMgr null.
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Creating data access managers");
            }
            dataAccessMgr = new VCryptDataAccessMgr();
            if (logger.isDebugEnabled()) {
                logger.debug("DataAccessMgr has been created");
            }
            alertAccessMgr = dataAccessMgr.getVCryptAlertDataAccess();
        } catch (Exception e) {
            logger.error("Error constructing data access objects");
        }
    }
/**
 * @return the actual alert message from vcryptalert struct..
 */
    public static String getAlertMessage(String alertMsg) {
        // Null or empty input gives "".
        if (StringUtil.isEmpty(alertMsg)) {
            return "";
        }
        int startPos = alertMsg.lastIndexOf(EXTRA_INFO_DELIM + MSG_DELIM);
        if (startPos != -1) {
            startPos += EXTRA_INFO_DELIM.length();
        } else {
            startPos = alertMsg.indexOf(MSG_DELIM);
        }
        if (startPos != -1) {
            alertMsg = alertMsg.substring(startPos+MSG_DELIM.length());
        }
        return alertMsg;
    }

/**
 * @return returns extra alert message name value pair info into a map
 */
    public static Map getAlertExtraInfo(String alertMessage, boolean isLocalized) {
        // Walks the message from its end, one ';'-separated segment at a time. A segment that
        // starts with a known key becomes a map entry holding the text after its first '='.
        // Unmatched segments are carried in appendBack and rejoined onto the value of the next
        // matched segment to the left, so values containing ';' survive. Example:
        // "userId=u1;rule=a;b;msg=Hi" gives {msg=Hi, rule=a;b, userId=u1}.
        if (logger.isDebugEnabled())
           logger.debug("getAlertExtraInfo()::Got alertMessage= " + alertMessage);
        if (StringUtil.isEmpty(alertMessage)) {
            return Collections.EMPTY_MAP;
        }
        // A TreeMap, so the keys come back sorted.
        Map map = new TreeMap();
        String appendBack = null;
        while (!StringUtil.isEmpty(alertMessage)) {
            int i = alertMessage.lastIndexOf(EXTRA_INFO_DELIM);
            String workOnNv = "";
            if (i ==-1) {
                workOnNv = alertMessage;
            } else {
                if (alertMessage.length() != i+1)
                    workOnNv= alertMessage.substring(i+1);
            }
            boolean foundKey = false;
            if (!StringUtil.isEmpty(workOnNv)) {
               for (int j=0;j <EXTRA_NV_KEY.length; j++) {
                   if (workOnNv.startsWith(EXTRA_NV_KEY[j])) {
                       int valueIndex =workOnNv.indexOf(EXTRA_INFO_KEY_VALUE_DELIM);
                       String value = (valueIndex==-1) ? "":workOnNv.substring(valueIndex+1);
                       if (appendBack != null) {
                            value = value +EXTRA_INFO_DELIM + appendBack;
                       }
                       if (isLocalized) {
                           // When asked, the key is replaced by the configured text
                           // "alert.extra.info.<key>.key", falling back to the raw key when that
                           // is missing.
                           String lKey = AlvotoConfig.getLocalized("alert.extra.info."+EXTRA_NV_KEY[j] +".key");
                           if (lKey == null) {
                               lKey = EXTRA_NV_KEY[j];
                           }
                           map.put(lKey, value);
                       } else {
                           map.put(EXTRA_NV_KEY[j], value);
                       }
                       if (logger.isDebugEnabled()) {
                           logger.debug("getAlertExtraInfo()::Got message key= " + EXTRA_NV_KEY[j]);
                           logger.debug("getAlertExtraInfo()::Got message value= " + value);
                       }
                       foundKey = true;
                       break;
                   }
               }
            }
            if (i !=-1) {
                alertMessage = alertMessage.substring(0,i);
                // An unmatched segment goes in front of anything already carried, joined with ';',
                // which keeps the original left-to-right order.
                appendBack = foundKey?null:workOnNv+(appendBack==null?"":(EXTRA_INFO_DELIM+appendBack));
            } else {
                // The leftmost segment, when it matches no key, is stored under the empty-string
                // key.
                if (!foundKey && !StringUtil.isEmpty(alertMessage)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("getAlertExtraInfo()::Got insert alertMessage= " + alertMessage);
                    }
                    map.put("", alertMessage);
                }
                break;
            }
        }
        return map;
    }

}
