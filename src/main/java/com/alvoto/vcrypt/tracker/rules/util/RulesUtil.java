/*
 * Provides one shared helper for the rule engine. It finds the rules directory and its XML files
 * from configuration and the classpath, and it computes time windows before or after a date. It
 * also manages per-user rule overrides ("temp allows") that turn one action into another.
 * Overrides are stored through the rule data access object and found with the layered queries in
 * getRuleExceptions. Each change is mirrored in the user's cached override entries through
 * VCryptCacheUtil, and the user is then saved through the tracker data access object. Pre- and
 * post-auth runtime numbers are resolved once when the class loads and decide which runtimes a
 * LOGIN_RUNTIME override covers, while static comparator factories order rule parameters and
 * condition-map wrappers for display.
 */
package com.alvoto.vcrypt.tracker.rules.util;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.FileMonitor;
import com.alvoto.common.util.FileMonitorCallBack;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VRuleOverRide;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleParamValueCombo;
import com.alvoto.vcrypt.tracker.rules.data.RuleConditionMapWrapper;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Instances hold only the three data access objects; all other state is static and shared by every
 * caller.
 */
public class RulesUtil
{
    static Logger logger = Logger.getLogger(RulesUtil.class);
    /**
     * Guards both the creation of the singleton in getInstance and the first resolution of
     * rulesDir in getRulesDir.
     */
    private static final Object lock = new Object();
    private static RulesUtil instance = null;
    /**
     * Resolved rules directory, cached after the first successful getRulesDir call; it stays null
     * while resolution fails, so each later call tries again.
     */
    static String rulesDir = null;
    /**
     * Numeric value of the vtusers element of value.list.type.enum, read when the class loads;
     * override queries compare it with objectType so that they match only user overrides.
     */
    static int userType = UserDefEnum.getEnum("value.list.type.enum").
            getElementValue("vtusers");
    /**
     * Created in the constructor; it runs the override queries, and its beginSession and
     * endSession calls bracket the work in consumeOverride.
     */
    private VCryptDataAccessMgr dataAccessMgr;
    private VRuleDataAccess ruleDataAccess;
    private VCryptTrackerDataAccess trackerDataAccess;
    /**
     * overRideType value of an override that applies between allowFromTime and allowToTime.
     */
    private static final Integer OVERRIDE_RANGE = new Integer(2);
    /**
     * overRideType value of an override that can be used up to maxCountAllowed times, with uses
     * tracked in used_count.
     */
    private static final Integer OVERRIDE_COUNT = new Integer(1);
    /**
     * Maps a configured runtime name to its number in getTempAllowRuntime.
     */
    private static UserDefEnum PROFILE_TYPE_ENUM = UserDefEnum.getEnum("profile.type.enum");
    /**
     * Gives the objectType stored on new overrides, which is the same element that userType is
     * read from.
     */
    private static UserDefEnum LIST_TYPE_ENUM = UserDefEnum.getEnum("value.list.type.enum");
    /**
     * Runtime number of the first profile type flagged isPreAuth, or -2 when none is flagged; set
     * in the static block.
     */
    private static  int preAuthRuntime;
    /**
     * Runtime number of the first profile type flagged isPostAuth, or -2 when none is flagged.
     */
    private static  int postAuthRuntime;
    /**
     * runtimeType of an override that covers both the pre-auth and the post-auth runtime.
     * getRuleExceptions adds it to the runtimes it searches for either of them, and the cache
     * helpers register such an override under both.
     */
    public static final int LOGIN_RUNTIME = -1;

    static
    {
        // Only the first flagged runtime is kept. Any further flagged runtimes are only logged, so
        // isPreAuth returns false for them.
        int[] preAuthRuntimeList = UserDefEnum.getElementValuesForProperty("profile.type.enum",
                                                                           "isPreAuth", "true");
        if (preAuthRuntimeList == null || preAuthRuntimeList.length == 0)
        {
            logger.info("No pre authentication runtime found");
            // The fallback -2 is kept apart from LOGIN_RUNTIME (-1), so a login-runtime override
            // is never treated as pre-auth through this value.
            preAuthRuntime = -2;
        }
        else
        {
            preAuthRuntime = preAuthRuntimeList[0];
            if (preAuthRuntimeList.length > 1)
            {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < preAuthRuntimeList.length; i++)
                {
                    buffer.append(preAuthRuntimeList[i]).append(",");
                }
                logger.warn("More than one preAuthRuntimes Found. " +
                        "will result in incorrect preAuth action / scores in Session Deatils. " +
                        "Runtimes=" + buffer.toString() + " using " +
                        "preAuthRuntime="+ preAuthRuntime);
                
            }
        }

        // Resolved the same way as the pre-auth runtime, but from the isPostAuth property.
        int[] postAuthRuntimeList = UserDefEnum.getElementValuesForProperty("profile.type.enum",
                                                       "isPostAuth", "true");
        if (postAuthRuntimeList == null || postAuthRuntimeList.length == 0)
        {
            logger.info("No post authentication runtime found");
            postAuthRuntime = -2;
        }
        else
        {

            postAuthRuntime = postAuthRuntimeList[0];
            if (postAuthRuntimeList.length > 1)
            {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < postAuthRuntimeList.length; i++)
                {
                    buffer.append(postAuthRuntimeList[i]).append(",");
                }
                logger.warn("More than one postAuthRuntimes Found, " +
                        "will result in incorrect postAuth action / scores in Session Deatils. " +
                        "Runtimes=" + buffer.toString() + " using " +
                        "postAuthRuntime="+ postAuthRuntime);

            }
        }

    }

    /**
     * The constructor is private, so instances come only from getInstance. If creating the data
     * access objects throws, the error is logged without the exception and the three fields stay
     * null.
     */
    private RulesUtil()
    {
        if (logger.isDebugEnabled())
            logger.debug("Instantiating RulesUtil...");
        try
        {
            dataAccessMgr = new VCryptDataAccessMgr();
            ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
            trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
        }
        catch (Exception e)
        {
            logger.error("Unable to create data access objects");
        }
    }

    /**
     * Uses double-checked creation. The unlocked null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static RulesUtil getInstance()
    {
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null)
                {
                    instance = new RulesUtil();
                }
            }
        }
        return instance;
    }

    /**
     *  Gets the Rules xml files directory. 
     *  <ol>
     *  <li>It looks for the file defined with the property  <b>vcrypt.tracker.rules.properties.file</b> in classpath. If file is not found, null is returned.</li>
     *  <li>It gets the path of the file. It takes the parent dir of that file.</li>
     *  <li>If the property vcrypt.tracker.rules.dir is set, the directory specified is resolved against the parent dir. else the parent dir is taken.</li>
     *  </ol>
     * 
     * @return
     */
    public String getRulesDir()
    {
        // Once set, the cached value is returned without locking; a null result is not cached.
        if (rulesDir == null)
        {
            try
            {
                synchronized (lock)
                {
                    // Example: if the property names rules.properties and the classpath resolves
                    // it to /app/conf/rules.properties, rulesDir becomes /app/conf/rules when
                    // vcrypt.tracker.rules.dir is rules. When that second property is empty,
                    // rulesDir is /app/conf.
                    String ruleProperty = AlvotoConfig.get("vcrypt.tracker.rules.properties.file");
                    if (StringUtil.isEmpty(ruleProperty))
                    {
                        logger.error("The property vcrypt.tracker.rules.properties.file is not set. " +
                                      "And it should have the rules.properties name");
                        return null;
                    }
                    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                    URL url = classLoader.getResource(ruleProperty);
                    if (url != null)
                    {
                        if (logger.isDebugEnabled())
                            logger.debug("Found rules.properties file in " + url.getPath());
                        // The URL path is used directly as a file path, so a resource that is not
                        // a plain file on disk fails the exists check and null is returned.
                        File file = new File(url.getPath());
                        if (!file.exists())
                        {
                            logger.error("Rules parent directory " + ruleProperty + " does not exist.");
                            return null;
                        }
                        String parentDir = file.getParent();
                        String subDir = AlvotoConfig.get("vcrypt.tracker.rules.dir");
                        if (!StringUtil.isEmpty(subDir))
                        {
                           rulesDir = new File(parentDir, subDir).getPath();
                        }
                        else
                        {
                            rulesDir = parentDir;
                        }
                        logger.info("Rules directory is " + rulesDir);
                    }
                    else
                    {
                        logger.error("File " + ruleProperty + " not found in classpath.");
                        return null;
                    }
                }
            }
            catch (Exception ex)
            {
                // Any exception during resolution is logged and rulesDir is returned as it stands,
                // which is null unless it had already been set.
                logger.error("Error while acquiring lock in getRulesDir()");
            }
        }
       return rulesDir;
    }

    /**
     * It gets the xml rule files from the rules directory returned by {@link #getRulesDir()}
     * 
     * @return List of xml rule files
     */
    public List getRuleXmlFiles()
    {
        // The method never returns null; an unknown rules directory gives an empty list.
        List list = new ArrayList();
        String rulesDir = getRulesDir();
        if (rulesDir == null)
        {
            logger.error("getRuleXmlFiles( ): Cannot find rules directory. So returning empty list");
            return list;
        }
        FilenameFilter filter = new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                return FileUtil.isXmlFile(name);
            }
        };

        File ruleDir = new File(rulesDir);
        // listFiles returns null when the path is not a readable directory, which leaves the list
        // empty. File.listFiles guarantees no order, so the files come in whatever order the file
        // system gives.
        File[] xmlFiles = ruleDir.listFiles(filter);
        if (xmlFiles != null)
        {
            for (int i = 0; i < xmlFiles.length; i++)
            {
                list.add(xmlFiles[i]);
            }
        }

        return list;
    }

    /**
     * Gets rule file URL. If the file is not found as given, it is
     * looked up in the rules directory
     *
     * @param pFilename
     * @return
     */
    public URL getRuleUrl(String pFilename)
    {
        // The name is tried as given first. Only when that lookup gives null is it joined to the
        // rules directory, so myrule.xml becomes rulesDir + separator + myrule.xml. The result is
        // null when both lookups fail or the directory is unknown.
        URL lRuleUrl = FileUtil.getURL(pFilename);
        if (lRuleUrl == null)
        {
            String lRulesDir = getRulesDir();
            if (lRulesDir != null)
            {
                pFilename = lRulesDir+ File.separator + pFilename;
                lRuleUrl = FileUtil.getURL(pFilename);
            }

        }
        return lRuleUrl;
    }

    /**
     * Sets file monitor on one of the rule files. If the monitor can't be set
     * on the file as given, the file is looked up in the rules directory
     *
     * @param pFilename
     * @param pCallback
     * @param pSeconds
     * @return
     */
    public FileMonitor setMonitorOnRule(String pFilename,
                                        FileMonitorCallBack pCallback,
                                        int pSeconds)
    {
        // Same fallback as getRuleUrl: the monitor is first set on the name as given, then on the
        // name joined to the rules directory. The result is null when both attempts fail.
        FileMonitor lMonitor = FileUtil.setFileMonitorSafe(pFilename,
                                                           pCallback,
                                                           pSeconds);
        if (lMonitor == null)
        {
            String lRulesDir = getRulesDir();
            if (lRulesDir != null)
            {
                pFilename = lRulesDir + File.separator + pFilename;
                lMonitor = FileUtil.setFileMonitorSafe(pFilename,
                                                       pCallback,
                                                       pSeconds);
            }

        }
        return lMonitor;
    }


    /**
     * Negates unitValue and reuses calculateFromDate, so the result lies unitValue units after
     * toDate. Example: toDate 10:00 with unitValue 2 and unitType 4 (hours) gives 12:00.
     */
    public Date calculateToDate(Date toDate, int unitValue, int unitType)
    {
        return calculateFromDate(toDate, -unitValue, unitType);
    }

    /**
     * Calculates the fromDate given the number of units before the toDate
     *
     * @param unitValue
     * @return
     */
    public Date calculateFromDate(Date toDate, int unitValue, int unitType)
    {
        if (logger.isDebugEnabled())
            logger.debug("Enter: calculateFromDate() toDate: [" + toDate + "]," +
                              " unitValue: [" + unitValue + "], unitType = [" + unitType + "]");
        // The calendar uses the JVM's default time zone and locale.
        GregorianCalendar fromTimeCal = new GregorianCalendar();
        fromTimeCal.setTime(toDate);
        int calField;
        // unitType codes are 1 seconds, 2 milliseconds, 3 minutes, 4 hours, 5 days, 6 weeks, 7
        // months and 8 years; any other value falls back to days.
        switch (unitType)
        {
            case 1:
                calField = Calendar.SECOND;
                if (logger.isDebugEnabled())
                    logger.debug("Using time unit of: SECOND");
                break;
            case 2:
                calField = Calendar.MILLISECOND;
                if (logger.isDebugEnabled())
                    logger.debug("Using time unit of: MILLISECOND");
                break;
            case 3:
                calField = Calendar.MINUTE;
                if (logger.isDebugEnabled())
                    logger.debug("Using time unit of: MINUTE");
                break;
            case 4:
                calField = Calendar.HOUR;
                if (logger.isDebugEnabled())
                    logger.debug("Using time unit of: HOUR");
                break;
            case 5:
                calField = Calendar.DAY_OF_YEAR;
                if (logger.isDebugEnabled())
                    logger.debug("Using time unit of: DAY");
                break;
            case 6:
                calField = Calendar.WEEK_OF_YEAR;
                if (logger.isDebugEnabled())
                    logger.debug("Using time unit of: WEEK");
                break;
            case 7:
                calField = Calendar.MONTH;
                if (logger.isDebugEnabled())
                    logger.debug("Using time unit of: MONTH");
                break;
            case 8:
                calField = Calendar.YEAR;
                if (logger.isDebugEnabled())
                    logger.debug("Using time unit of: YEAR");
                break;
            default:
                calField = Calendar.DAY_OF_YEAR;
                if (logger.isDebugEnabled())
                    logger.debug("Using default time unit of: DAY");
                break;
        }
        // Subtracts the units from toDate's exact time without aligning to any boundary. Example:
        // 15 March 08:30 with unitValue 3 and unitType 5 gives 12 March 08:30. A negative
        // unitValue moves forward, which calculateToDate relies on.
        fromTimeCal.add(calField, -unitValue);
        Date fromTime = fromTimeCal.getTime();
        if (logger.isDebugEnabled())
            logger.debug("Exit: calculateFromDate() toDate: [" + toDate + "]," +
                              " unitValue: [" + unitValue + "], unitType = [" + unitType + "], " +
                              "Returning fromDate : [" + fromTime + "]");
        return fromTime;
    }
    /**
     * Calculates the fromDate given the number of units before the toDate
     * If isCalendarDuration is true and the unit is hours or larger, the fromDate starts at the beginning of that unit
     *
     * @param unitValue
     * @param unitType
     * @param isCalendarDuration if true, ensures the resulting fromDate starts at the begining of the hour, day, week, month or year
     * @return
     */
    public Date calculateFromDate(Date toDate, int unitValue, int unitType, boolean isCalendarDuration)
    {
        // When isCalendarDuration is false, the result is the plain subtraction from the
        // three-argument overload.
        Date fromDate = null;
        if(!isCalendarDuration)
            fromDate = calculateFromDate(toDate, unitValue, unitType);
        else
        {
        if (logger.isDebugEnabled())
            logger.debug("Enter: calculateFromDate() toDate: [" + toDate + "]," +
                              " unitValue: [" + unitValue + "], unitType = [" + unitType + "]" +", useCalendarDays =[" + isCalendarDuration +"]");
        GregorianCalendar fromTimeCal = new GregorianCalendar();
        fromTimeCal.setTime(toDate);
        // Milliseconds, seconds and minutes are not aligned to a calendar boundary
        if (unitType != 2 && unitType != 1 && unitType != 3)
        {
            // Each case moves back unitValue - 1 units and then resets the smaller fields, so the
            // current, partly elapsed unit counts as the first of the unitValue units. Example:
            // unitType 7 with unitValue 3 and toDate 20 May 14:10 first moves to 20 March, then is
            // set to 1 March 00:00:00.
            switch (unitType)
            {
                // Hours example: toDate 14:25 with unitValue 2 gives 13:00:00.
                case 4:
                    fromTimeCal.add(Calendar.HOUR_OF_DAY, -(unitValue - 1));
                    fromTimeCal.set(Calendar.MINUTE, 0);
                    fromTimeCal.set(Calendar.SECOND, 0);
                    break;
                case 6:
                    fromTimeCal.add(Calendar.WEEK_OF_YEAR, -(unitValue - 1));
                    // The value 1 is Calendar.SUNDAY. Which date that resolves to within the week
                    // reached depends on the calendar's first day of week, which comes from the
                    // default locale.
                    fromTimeCal.set(Calendar.DAY_OF_WEEK, 1);
                    fromTimeCal.set(Calendar.HOUR_OF_DAY, 0);
                    fromTimeCal.set(Calendar.MINUTE, 0);
                    fromTimeCal.set(Calendar.SECOND, 0);
                    break;
                case 7:
                    fromTimeCal.add(Calendar.MONTH, -(unitValue - 1));
                    fromTimeCal.set(Calendar.DAY_OF_MONTH, 1);
                    fromTimeCal.set(Calendar.HOUR_OF_DAY, 0);
                    fromTimeCal.set(Calendar.MINUTE, 0);
                    fromTimeCal.set(Calendar.SECOND, 0);
                    break;
                case 8:
                    // Years example: any toDate with unitValue 1 gives 1 January 00:00:00 of
                    // toDate's own year.
                    fromTimeCal.add(Calendar.YEAR, -(unitValue - 1));
                    fromTimeCal.set(Calendar.MONTH, 0);
                    fromTimeCal.set(Calendar.DAY_OF_MONTH, 1);
                    fromTimeCal.set(Calendar.HOUR_OF_DAY, 0);
                    fromTimeCal.set(Calendar.MINUTE, 0);
                    fromTimeCal.set(Calendar.SECOND, 0);
                    break;
                // Day units and any unrecognised unitType align to midnight, so unitValue 1 gives
                // the start of toDate's own day.
                case 5:
                default:
                    fromTimeCal.add(Calendar.DAY_OF_YEAR, -(unitValue - 1));
                    fromTimeCal.set(Calendar.HOUR_OF_DAY, 0);
                    fromTimeCal.set(Calendar.MINUTE, 0);
                    fromTimeCal.set(Calendar.SECOND, 0);
                    break;
            }
            fromDate = fromTimeCal.getTime();
        }
        else
            fromDate = calculateFromDate(toDate, unitValue, unitType);
        if (logger.isDebugEnabled())
            logger.debug("Exit: calculateFromDate() Returning FromDate: [" + fromDate + "], "
                    + " toDate: [" + toDate + "]," +" unitValue: [" + unitValue + "], unitType = [" + unitType + "]" + ", useCalendarDays =[" + isCalendarDuration +"]");
        }
        return fromDate;
    }

    public void clearOverrides(String extUserId) throws AlvotoDBException {
        // Passes a null runtime, so getRuleExceptions adds no runtime condition.
        clearOverrides(extUserId, null);
    }

    /**
     * Deletes exactly what getRuleExceptions returns for the user and runtime. That is the
     * count-based overrides if the count lookup finds any, otherwise the range-based ones valid
     * now; for the post-auth runtime, anything the first lookup finds takes precedence. Each
     * deletion also drops the matching cache entry, and a null user id does nothing.
     */
    public void clearOverrides(String extUserId, Integer runtime) throws AlvotoDBException {
        if(extUserId == null)
            return;
        List ruleExceptionList = getRuleOverrides(extUserId, null, runtime);
        for (int i = 0; i < ruleExceptionList.size(); i++)
        {
            VRuleOverRide ruleOverride = (VRuleOverRide) ruleExceptionList.get(i);
            if (logger.isDebugEnabled())
                logger.debug("Removing override "+ruleOverride);
            deleteOverride(extUserId,ruleOverride);
        }
    }

    /**
     * Applies one use of an override. It picks the first matching override, counts one use against
     * it, stamps it with requestId and returns its toAction, or returns null when nothing matches.
     * The user's extUserId is the id looked up, so only overrides whose objectValue equals that id
     * are found.
     */
    public String consumeOverride(VTUser user, String requestId, Integer runtime, String action) throws AlvotoDBException
    {
        logger.info("consumeOverride() user=" + user + ", requestId=" +  requestId + ", runtime="+ runtime + ", requestId=" + requestId);
        String loginId = String.valueOf(user.getExtUserId());
        List exceptionList = getRuleOverrides(loginId, requestId, runtime, action);
        // An empty result removes the cache entry for exactly this runtime and action and saves
        // the user inside its own session. This keeps the cache from pointing at an override the
        // database no longer returns.
        if(exceptionList.size() == 0)
        {
            try
            {
                dataAccessMgr.beginSession();

                // There must be an override but user cache not updated
                logger.info("No override, updating user cache to remove override, user=" +  user + ","
                             + "runtime=" + runtime + ", action=" + action);
                VCryptCacheUtil.getInstance().removeOverride(user, runtime, action);

                trackerDataAccess.setVTUser(user);
            }
            finally
            {
                dataAccessMgr.endSession();
            }
            return null;
        }
        // Only the first row is consumed when several match. Which row that is depends on the
        // query, since getRuleExceptions adds no ordering.
        VRuleOverRide ruleOverride = (VRuleOverRide) exceptionList.get(0);
        try
        {
            dataAccessMgr.beginSession();

            if(ruleOverride.getRuntimeType() == LOGIN_RUNTIME)
            {
                // A login-runtime override that already carries this requestId has been used
                // earlier by this login's pre-auth check. The count-based case is not counted again here. Its
                // post-auth cache entry is dropped so that post-auth does not apply it a second
                // time.
                if(!StringUtil.isEmpty(ruleOverride.getRequestId())
                        && ruleOverride.getRequestId().equals(requestId))
                {
                    if(ruleOverride.getOverRideType() == OVERRIDE_COUNT.intValue())
                    {
                        VCryptCacheUtil.getInstance().removeOverride(user, postAuthRuntime, ruleOverride.getFromAction());
                        trackerDataAccess.setVTUser(user);
                    }
                    else
                    {
                        // A non-count override seen again under the same requestId still has its
                        // use counted and its requestId re-stamped.
                        ruleOverride.setUsed_count(ruleOverride.getUsed_count()+1);
                        ruleOverride.setRequestId(requestId);
                        updateOverride(user, ruleOverride, runtime);
                    }
                }
                else
                {
                    // A login-runtime override reached under a different or empty requestId is
                    // counted like any other. It is stamped with this requestId, which the
                    // same-request branch above checks on the next call.
                    ruleOverride.setUsed_count(ruleOverride.getUsed_count()+1);
                    ruleOverride.setRequestId(requestId);
                    updateOverride(user, ruleOverride, runtime);
                }
            }
            else
            {
                ruleOverride.setUsed_count(ruleOverride.getUsed_count()+1);
                ruleOverride.setRequestId(requestId);
                // updateOverride saves the row and, for a count override whose used_count now
                // equals maxCountAllowed, removes it from the cache. Example: with maxCountAllowed
                // 2, used_count goes from 1 to 2, so the row stays but the cache entry is removed.
                updateOverride(user, ruleOverride, runtime);
            }
        }
        finally
        {
            // The session is ended even when the update throws, and the exception still propagates
            // to the caller.
            dataAccessMgr.endSession();
        }
        return ruleOverride.getToAction();
    }

    public List getRuleOverrides(String extUserId, String requestId,  Integer runtime)
        throws AlvotoDBException
    {
        // Same lookup without an action filter.
        return getRuleExceptions(extUserId, requestId, runtime, null);
    }

    public List getRuleOverrides(String loginId, String requestId,  Integer runtime, String action)
        throws AlvotoDBException
    {
        return getRuleExceptions(loginId, requestId, runtime, action);
    }

    /**
     * If runtime is post auth, overrides of the user for the current requestId
     * or without a requestId are looked up first.
     *
     * If none are found, count based overrides that are not used up are searched
     * for the runtime (and the login runtime for pre / post auth runtimes).
     * If still none are found, range based overrides valid at the current time
     * are searched.
     *
     * @param extUserId
     * @param requestId
     * @param runtime
     * @return
     * @throws AlvotoDBException
     */
    private List getRuleExceptions(String extUserId, String requestId,  Integer runtime, String action)
        throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("start getRuleExceptions");

        // Returns the shared immutable Collections.EMPTY_LIST, so callers must not add to the
        // result.
        if (extUserId == null)
        {
            logger.error("User id can't be null, extUserId="
                    + extUserId + ", requestId=" + requestId + ","
                    + "runtime=" + runtime);
            return Collections.EMPTY_LIST;
        }

        // The first lookup runs only for the post-auth runtime. It filters on the user alone, with
        // no runtimeType, overRideType, count or time-window condition, so it can return an
        // override of any runtime or type.
        if (isPostAuth(runtime))
        {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select ruleOverride from VRuleOverRide ruleOverride");
            dbQuery.addCompare("ruleOverride.objectType", 1,
                               new Integer(userType));
            dbQuery.addCompare("ruleOverride.objectValue", 1,
                               extUserId);
            // The requestId group is added only when a requestId is given; with null, every
            // override of the user qualifies.
            if (requestId != null )
            {
                AlvotoConditionExpr reqExpr = new AlvotoConditionExpr(101);
                reqExpr.addCompare("ruleOverride.requestId", 1, requestId);
                reqExpr.addCompare("ruleOverride.requestId", 5, null);
                dbQuery.addCondition(reqExpr, 100);
            }
            // The action group compares fromAction with the action itself and with three patterns
            // that place the action at the start, in the middle or at the end of a '*'-separated
            // value. Example: action block gives block*%, %*block*% and %*block. An empty action
            // adds no condition.
            if (!StringUtil.isEmpty(action))
            {
                AlvotoConditionExpr expr = new AlvotoConditionExpr(101);

                expr.addCompare("ruleOverride.fromAction", 1,
                               action);

                expr.addCompare("ruleOverride.fromAction", 3,
                               "%*" + action + "*" + "%");

                expr.addCompare("ruleOverride.fromAction", 3,
                               action + "*" + "%");

                expr.addCompare("ruleOverride.fromAction", 3,
                               "%*" + action);
                dbQuery.addCondition(expr, 100);
            }
            List ruleExceptionList = dataAccessMgr.executeDBQuery(dbQuery);
            // A non-empty result ends the search; an empty one falls through to the count and
            // range lookups.
            if (!ruleExceptionList.isEmpty())
                return ruleExceptionList;
        }

        // Runtimes to search are the given one plus LOGIN_RUNTIME (-1) when it is the pre- or
        // post-auth runtime. Example: runtime equal to preAuthRuntime gives [preAuthRuntime, -1]
        // and an in-list condition. Any other runtime is compared alone, and a null runtime adds
        // no runtimeType condition.
        List runtimeList = new ArrayList();
        if(runtime != null)
        {
            runtimeList.add(runtime);
            if(isPreAuth(runtime) || isPostAuth(runtime))
                runtimeList.add(new Integer(-1));
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select ruleOverride from VRuleOverRide ruleOverride");
        if(runtimeList.size() == 1)
            dbQuery.addCompare("ruleOverride.runtimeType", 1,
                                                                   runtime);
        else if(runtimeList.size() > 1)
            dbQuery.addInList("ruleOverride.runtimeType", 11,
                                                                runtimeList);

        // The count-based lookup is limited to this user's count overrides, and maxCountAllowed is
        // compared with used_count inside the query.
        dbQuery.addCompare("ruleOverride.objectType", 1,
                           new Integer(userType));
        dbQuery.addCompare("ruleOverride.objectValue", 1,
                           extUserId);
        dbQuery.addCompare("ruleOverride.overRideType", 1,
                                       OVERRIDE_COUNT);
        dbQuery.addCompareAttributes("ruleOverride.maxCountAllowed", 9,
                "ruleOverride.used_count");
        // Uses the same action matching as the post-auth lookup.
        if (!StringUtil.isEmpty(action))
        {
            AlvotoConditionExpr expr = new AlvotoConditionExpr(101);

            expr.addCompare("ruleOverride.fromAction", 1,
                           action);
            expr.addCompare("ruleOverride.fromAction", 3,
                           "%*" + action + "*" + "%");
            expr.addCompare("ruleOverride.fromAction", 3,
                           action + "*" + "%");
            expr.addCompare("ruleOverride.fromAction", 3,
                           "%*" + action);
            dbQuery.addCondition(expr, 100);
        }
        List ruleExceptionList = dataAccessMgr.executeDBQuery(dbQuery);

        // If count based override not found try range based
        if (!ruleExceptionList.isEmpty())
            return ruleExceptionList;

        // The range-based lookup uses the same runtime, user and action conditions. It adds checks
        // of allowFromTime and allowToTime against one shared timestamp, so both bounds are tested
        // at the same instant.
        dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select ruleOverride from VRuleOverRide ruleOverride");
        if(runtimeList.size() == 1)
            dbQuery.addCompare("ruleOverride.runtimeType", 1,
                                                                   runtime);
        else if(runtimeList.size() > 1)
            dbQuery.addInList("ruleOverride.runtimeType", 11,
                                                                runtimeList);
        dbQuery.addCompare("ruleOverride.objectType", 1,
                           new Integer(userType));
        dbQuery.addCompare("ruleOverride.objectValue", 1,
                           extUserId);
        dbQuery.addCompare("ruleOverride.overRideType", 1,
                           OVERRIDE_RANGE);
        Date date = new Date();
        dbQuery.addCompare("ruleOverride.allowFromTime", 8,
                         date);
        dbQuery.addCompare("ruleOverride.allowToTime", 10,
                 date);
        if (!StringUtil.isEmpty(action))
        {
            AlvotoConditionExpr expr = new AlvotoConditionExpr(101);

            expr.addCompare("ruleOverride.fromAction", 1,
                           action);
            expr.addCompare("ruleOverride.fromAction", 3,
                           "%*" + action + "*" + "%");
            expr.addCompare("ruleOverride.fromAction", 3,
                           action + "*" + "%");
            expr.addCompare("ruleOverride.fromAction", 3,
                           "%*" + action);
            dbQuery.addCondition(expr, 100);
        }
        // The range result is returned as it is, whether empty or not.
        ruleExceptionList = dataAccessMgr.executeDBQuery(dbQuery);
        return ruleExceptionList;

    }



    /**
     * Replaces the user's overrides for the configured runtime with one range-based override from
     * the element's fromAction to its toAction, valid from from to to, and adds it to the user's
     * cache. The id is trimmed first so the stored objectValue and the user lookup use the same
     * value.
     */
    public void createTempAllow(String extUserId, UserDefEnumElement tempAllowElement, Date from, Date to)
        throws AlvotoException
    {
        if (logger.isDebugEnabled())
            logger.debug("Creating temp allow userId=" + extUserId + " from=" + from + " to=" + to);

        if(extUserId != null)
            extUserId = extUserId.trim();

        // For the runtime property, login gives LOGIN_RUNTIME, any other name gives its
        // profile.type.enum value, and no value gives the pre-auth runtime.
        String runtime = tempAllowElement.getProperty("runtime");
        int tempAllowRuntime =  getTempAllowRuntime(runtime, tempAllowElement);
        // Existing overrides are cleared before the new row is stored, so the clearing lookup
        // cannot return the new row.
        clearOverrides(extUserId, new Integer(tempAllowRuntime));

        VRuleOverRide ror = new VRuleOverRide();
        ror.setFromAction(tempAllowElement.getProperty("fromAction"));
        ror.setToAction(tempAllowElement.getProperty("toAction"));
        ror.setRuntimeType(tempAllowRuntime);
        ror.setObjectType(LIST_TYPE_ENUM.getElementValue("vtusers"));
        ror.setObjectValue(extUserId);

        // Range based values
        ror.setAllowFromTime(from);
        ror.setAllowToTime(to);

        // Every override created here gets objectStatus 1.
        ror.setObjectStatus(1);
        ror.setOverRideType(OVERRIDE_RANGE.intValue());
        // createOverride stores the row before it looks up the user. An unknown user id therefore
        // raises AlvotoException after the row has been written.
        createOverride(extUserId, ror);
    }

    /**
     * Count-based variant: the override starts with used_count 0 and can be consumed count times.
     * Example: with count 3, the third consumeOverride call brings used_count to 3 and removes the
     * cache entry.
     */
    public void createTempAllow(String extUserId, UserDefEnumElement tempAllowElement, int count)
            throws AlvotoException
    {
        if (logger.isDebugEnabled())
            logger.debug("Creating temp allow userId=" + extUserId + " count=" + count);

        if(extUserId != null)
            extUserId = extUserId.trim();

        String runtime = tempAllowElement.getProperty("runtime");
        int tempAllowRuntime = getTempAllowRuntime(runtime, tempAllowElement);
        clearOverrides(extUserId, new Integer(tempAllowRuntime));

        VRuleOverRide ror = new VRuleOverRide();
        ror.setFromAction(tempAllowElement.getProperty("fromAction"));
        ror.setToAction(tempAllowElement.getProperty("toAction"));
        ror.setRuntimeType(tempAllowRuntime);
        ror.setObjectType(LIST_TYPE_ENUM.getElementValue("vtusers"));
        ror.setObjectValue(extUserId);

        // Count based values
        ror.setUsed_count(0);
        ror.setMaxCountAllowed(count);

        ror.setObjectStatus(1);
        ror.setOverRideType(OVERRIDE_COUNT.intValue());
        createOverride(extUserId, ror);
    }


    public static boolean isPreAuth(Integer runtime)
    {
        // Returns false for null; otherwise compares with the single pre-auth runtime chosen when
        // the class loaded.
        return runtime != null && runtime.intValue() == preAuthRuntime;
    }

    public static boolean isPostAuth(Integer runtime)
    {
        // Returns false for null; otherwise compares with the single post-auth runtime chosen when
        // the class loaded.
        return runtime != null && runtime.intValue() == postAuthRuntime;
    }

    public static int getPostAuthRuntime()
    {
        return postAuthRuntime;
    }

    public static int getPreAuthRuntime()
    {
        return preAuthRuntime;
    }

    /**
     * Turns the element's runtime property into a runtime number. An unknown name is passed on to
     * PROFILE_TYPE_ENUM.getElementValue, which decides the result for it.
     */
    private static int getTempAllowRuntime(String runtime, UserDefEnumElement tempAllowElement)
    {
        int retValue;
        if(!StringUtil.isEmpty(runtime))
        {
            if (runtime.equals("login"))
            {
                logger.info("Using custom runtime for temp allow");
                retValue = RulesUtil.LOGIN_RUNTIME;
            }
            else
            {
                logger.info("Invalid runtime element=" + tempAllowElement + "runtime=" + runtime);
                retValue = PROFILE_TYPE_ENUM.getElementValue(runtime);
            }
        }
        else
        {
            logger.info("Possible configuration error Not runtime Set=" + tempAllowElement);
            retValue = preAuthRuntime;
        }
        return retValue;
    }

    /**
     * Removes the override's fromAction from the user's cached entries and then saves the user. A
     * LOGIN_RUNTIME override is always dropped from the pre-auth entry, and from the post-auth
     * entry only when runtime equals postAuthRuntime. Any other override is dropped from its own
     * runtime's entry.
     */
    private void removeFromUserCache(VRuleOverRide ruleOverride, VTUser user, int runtime) throws AlvotoDBException
    {
        if(ruleOverride.getRuntimeType() == LOGIN_RUNTIME)
        {
            VCryptCacheUtil instance = VCryptCacheUtil.getInstance();
            instance.removeOverride(user, getPreAuthRuntime(), ruleOverride.getFromAction());
            if(runtime == postAuthRuntime)
                instance.removeOverride(user, getPostAuthRuntime(), ruleOverride.getFromAction());
        }
        else
            VCryptCacheUtil.getInstance().removeOverride(user,
                ruleOverride.getRuntimeType(), ruleOverride.getFromAction());

        trackerDataAccess.setVTUser(user);
    }

    /**
     * Counterpart of removeFromUserCache: a LOGIN_RUNTIME override is registered under both the
     * pre- and post-auth runtimes, any other under its own runtime, and then the user is saved.
     */
    private void addToUserCache(VRuleOverRide ruleOverride, VTUser user) throws AlvotoDBException
    {
        if(ruleOverride.getRuntimeType() == LOGIN_RUNTIME)
        {
            VCryptCacheUtil instance = VCryptCacheUtil.getInstance();
            instance.addOverride(user, getPreAuthRuntime(), ruleOverride.getFromAction());
            instance.addOverride(user, getPostAuthRuntime(), ruleOverride.getFromAction());
        }
        else
            VCryptCacheUtil.getInstance().addOverride(user,
                ruleOverride.getRuntimeType(), ruleOverride.getFromAction());

        trackerDataAccess.setVTUser(user);
    }

    /**
     * Stores ror, loads the user by extUserId and adds the override to that user's cache, in that
     * order.
     */
    public void createOverride(String extUserId, VRuleOverRide ror)
      throws AlvotoException
    {
       ruleDataAccess.createVRuleOverRide(ror);
       VTUser userByExtUserId = trackerDataAccess.getVTUserByExtUserId(extUserId);
       if(userByExtUserId == null)
           throw new AlvotoException("Invalid user Id="+extUserId);

       addToUserCache(ror,userByExtUserId);
    }

    private void deleteOverride(String extUserId, VRuleOverRide ror)
     throws AlvotoDBException
    {
        ruleDataAccess.deleteVRuleOverRide(ror);
        // Passing -99 means that, unless postAuthRuntime happens to be -99, a deleted
        // LOGIN_RUNTIME override is removed only from the pre-auth cache entry and the post-auth
        // entry is left alone.
        int invalidruntime = -99;
        removeFromUserCache(ror, trackerDataAccess.getVTUserByExtUserId(extUserId), invalidruntime);
    }

    /**
     * Saves ror. The cache changes only when a count override reaches exactly maxCountAllowed
     * uses, and runtime then decides through removeFromUserCache whether a LOGIN_RUNTIME override
     * also leaves the post-auth entry.
     */
    private void updateOverride(VTUser user, VRuleOverRide ror, int runtime)
     throws AlvotoDBException
    {
        ruleDataAccess.setVRuleOverRide(ror);
        if(ror.getOverRideType() == OVERRIDE_COUNT.intValue())
            if(ror.getMaxCountAllowed() == ror.getUsed_count())
                removeFromUserCache(ror, user, runtime);
    }

    /**
     * Orders RuleParamValueCombo objects by the condition map's display order, then condition id,
     * then the parameter's order number, then the custom prompt label, moving to the next key only
     * on a tie. A missing condition map counts as display order 0 and condition id 0, and a
     * missing custom parameter as an empty label. When isAscending is false the operands are
     * swapped, which reverses the order.
     */
    public static Comparator getRuleParamComparator(final boolean isAscending)
    {
        return new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                RuleParamValueCombo paramValueCombo1 = (RuleParamValueCombo) o1;
                RuleParamValueCombo paramValueCombo2 = (RuleParamValueCombo) o2;
                int returnVal = 0;
                // A null on either side gives 0.
                if (paramValueCombo1 == null || paramValueCombo2 == null)
                    return returnVal;

                // Example: display orders 2 and 5 decide at once. With 3 and 3, condition ids 40
                // and 12 decide instead, putting the second combo first in ascending order.
                Comparable order1 = new Integer(paramValueCombo1
                        .getRuleConditionMap() != null ? paramValueCombo1
                        .getRuleConditionMap().getDisplayOrder() : 0);
                Comparable order2 = new Integer(paramValueCombo2
                        .getRuleConditionMap() != null ? paramValueCombo2
                        .getRuleConditionMap().getDisplayOrder() : 0);

                if (order1.equals(order2))
                {
                    order1 = paramValueCombo1.getRuleConditionMap() != null ? paramValueCombo1
                            .getRuleConditionMap().getConditionId()
                            : new Long(0L);
                    order2 = paramValueCombo2.getRuleConditionMap() != null ? paramValueCombo2
                            .getRuleConditionMap().getConditionId()
                            : new Long(0L);

                }

                if (order1.equals(order2))
                {
                    // getRuleParam is called without a null check, so both combos need a rule
                    // parameter whenever the earlier keys tie.
                    order1 = new Integer(paramValueCombo1.getRuleParam()
                            .getOrderNumber());
                    order2 = new Integer(paramValueCombo2.getRuleParam()
                            .getOrderNumber());
                }

                if (order1.equals(order2))
                {
                    order1 = paramValueCombo1.getRuleParamCustom() != null ? paramValueCombo1
                            .getRuleParamCustom().getPromptLabel()
                            : "";
                    order2 = paramValueCombo2.getRuleParamCustom() != null ? paramValueCombo2
                            .getRuleParamCustom().getPromptLabel()
                            : "";
                }
                if (isAscending)
                {
                    returnVal = order1.compareTo(order2);
                }
                else
                {

                    returnVal = order2.compareTo(order1);

                }
                return returnVal;
            }
        };
    }

    /**
     * Shortcuts that fix the direction of getRuleParamComparator.
     */
    public static Comparator getRuleParamAscendingComparator()
    {
        return getRuleParamComparator(true);
    }

    public static Comparator getRuleParamDescendingComparator()
    {
        return getRuleParamComparator(false);
    }

    /**
     * Applies the same scheme to RuleConditionMapWrapper objects: display order, then condition
     * id, then condition name, with the direction chosen by isAscending.
     */
    public static Comparator getRuleConditionMapComparator(
            final boolean isAscending)
    {
        return new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                RuleConditionMapWrapper ruleConditionMapWrapper1 = (RuleConditionMapWrapper) o1;
                RuleConditionMapWrapper ruleConditionMapWrapper2 = (RuleConditionMapWrapper) o2;
                int returnVal = 0;
                // A null on either side gives 0.
                if (ruleConditionMapWrapper1 == null || ruleConditionMapWrapper2 == null)
                    return returnVal;

                Comparable order1 = new Integer(ruleConditionMapWrapper1 != null ? ruleConditionMapWrapper1
                        .getDisplayOrder()
                        : 0);
                Comparable order2 = new Integer(ruleConditionMapWrapper2 != null ? ruleConditionMapWrapper2
                        .getDisplayOrder()
                        : 0);

                // Example: two wrappers with display order 1 and condition ids 7 and 9 are decided
                // by id, giving a negative result in ascending order and a positive one in
                // descending order.
                if (order1.equals(order2))
                {
                    order1 = ruleConditionMapWrapper1 != null ? ruleConditionMapWrapper1
                            .getConditionId()
                            : new Long(0L);
                    order2 = ruleConditionMapWrapper2 != null ? ruleConditionMapWrapper2
                            .getConditionId()
                            : new Long(0L);

                }

                if (order1.equals(order2))
                {
                    order1 = ruleConditionMapWrapper1 != null ? ruleConditionMapWrapper1
                            .getConditionName()
                            : "";
                    order2 = ruleConditionMapWrapper2 != null ? ruleConditionMapWrapper2
                            .getConditionName()
                            : "";
                }

                if (isAscending)
                {
                    returnVal = order1.compareTo(order2);
                }
                else
                {

                    returnVal = order2.compareTo(order1);

                }
                return returnVal;
            }
        };
    }

    /**
     * Shortcuts that fix the direction of getRuleConditionMapComparator.
     */
    public static Comparator getRuleConditionMapAscendingComparator()
    {
        return getRuleConditionMapComparator(true);
    }

    public static Comparator getRuleConditionMapDescendingComparator()
    {
        return getRuleConditionMapComparator(false);
    }

}
