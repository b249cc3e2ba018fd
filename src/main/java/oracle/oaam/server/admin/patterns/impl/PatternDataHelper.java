/*
 * Converts pattern records and their parameters between the VPattern/VPatternParam beans and the
 * OARMPattern/OARMPatternParam beans by copying fields, and decides whether a pattern was created
 * manually or automatically. A shared instance comes from getInstance, whose first successful
 * construction loads the creation-method enum into static state. getOARMPatternUIBean asks
 * isManualPattern which element of that enum to store, and isAutoFlag reads the stored value back.
 * isManualPattern tests the global ID against a configurable suffix first and only otherwise asks
 * VCryptPatternManager. A separate method maps a data element type value to a pattern parameter
 * type value through two enums.
 */
package oracle.oaam.server.admin.patterns.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternManager;

import oracle.oaam.server.admin.patterns.data.OARMPattern;
import oracle.oaam.server.admin.patterns.data.OARMPatternParam;
import oracle.oaam.server.admin.util.OARMEnumConstants;

public class PatternDataHelper {
    static VCryptDataAccessMgr dataAccessMgr = null;
    static VCryptTrackerDataAccess vcryptTrackerDataAccess = null;

    static Logger logger = Logger.getLogger(PatternDataHelper.class);

    /**
     * Guards both the one-time static setup done in the constructor and the creation of the shared
     * instance; initDone becomes true only after every setup step in the constructor has
     * succeeded.
     */
    static final Object lock = new Object();
    static boolean initDone = false;

    private static PatternDataHelper PatternDataHelperInstance = null;

    /**
     * Stays null when setup failed or has not run; each reader checks for null and then leaves the
     * creation method unset or reports the pattern as not automatic.
     */
    private static UserDefEnum patternCreationMethodEnum = null;

    private static String PATTERN_AUTO_SUFFIX_CONFIG_PROP =
        "alvoto.arm.autolearning.pattern.authentication.globalId.multibucket.suffix";
    private static String PATTERN_AUTO_SUFFIX_DEFAULT =
        "__##^multiBucket^##__";

    /**
     * Runs the setup only while initDone is false, checking again inside the lock so two callers
     * cannot both run it. An exception from any step is logged and swallowed, leaving initDone
     * false, so the next getInstance call builds a new instance and tries again.
     */
    private PatternDataHelper() 
    {
        try {
            if (!initDone) {
                synchronized (lock) {
                    if (!initDone) {
                        dataAccessMgr = new VCryptDataAccessMgr();
                        vcryptTrackerDataAccess =
                                dataAccessMgr.getVCryptTrackerDataAccess();
                        patternCreationMethodEnum =
                                UserDefEnum.getEnum("alvoto.autoLearning.pattern.creationMethod.enum");
                        initDone = true;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Error while initializing PatternDataHelper", e);
        }
    }

    /**
     * While setup has not yet succeeded, every call creates and stores a new instance and returns
     * it even if its setup failed; once initDone is true the same stored instance is returned on
     * each call.
     */
    public static PatternDataHelper getInstance() {
        synchronized (lock) {
            if (!initDone) {
                PatternDataHelperInstance = new PatternDataHelper();
            }

            return PatternDataHelperInstance;
        }
    }


    /**
     * Get VPatternParam from OARMPatternParam
     *
     * @param oarmPatternParam OARMPatternParam
     * @return VPatternParam
     */
    public VPatternParam getOARMPatternParamDBBean(OARMPatternParam oarmPatternParam) {
        // Copies eighteen parameter fields one to one, including pattern ID and range bounds; a
        // null argument throws NullPointerException at the first getter, whereas the pattern
        // mappers return null instead.
        VPatternParam vPatternParam = new VPatternParam();

        vPatternParam.setBeginRange(oarmPatternParam.getBeginRange());
        vPatternParam.setCompareOperator(oarmPatternParam.getCompareOperator());
        vPatternParam.setCreateTime(oarmPatternParam.getCreateTime());
        vPatternParam.setDescription(oarmPatternParam.getDescription());
        vPatternParam.setDescriptionRBKey(oarmPatternParam.getDescriptionRBKey());
        vPatternParam.setEndRange(oarmPatternParam.getEndRange());
        vPatternParam.setMaxRange(oarmPatternParam.getMaxRange());
        vPatternParam.setName(oarmPatternParam.getName());
        vPatternParam.setNameRBKey(oarmPatternParam.getNameRBKey());
        vPatternParam.setOrderNumber(oarmPatternParam.getOrderNumber());
        vPatternParam.setParamId(oarmPatternParam.getParamId());
        vPatternParam.setParamKey(oarmPatternParam.getParamKey());
        vPatternParam.setParamType(oarmPatternParam.getParamType());
        vPatternParam.setParamValue(oarmPatternParam.getParamValue());
        vPatternParam.setPatternId(oarmPatternParam.getPatternId());
        vPatternParam.setRangeIncrementStep(oarmPatternParam.getRangeIncrementStep());
        vPatternParam.setStatus(oarmPatternParam.getStatus());
        vPatternParam.setUpdateTime(oarmPatternParam.getUpdateTime());

        return vPatternParam;
    }


    /**
     * Get OARMPatternParam from VPatternParam
     *
     * @param vPatternParam VPatternParam
     * @return OARMPatternParam
     */
    public OARMPatternParam getOARMPatternParamUIBean(VPatternParam vPatternParam) {
        // Copies the same eighteen fields as getOARMPatternParamDBBean in the other direction,
        // with the same NullPointerException on a null argument.
        OARMPatternParam oarmPatternParam = new OARMPatternParam();

        oarmPatternParam.setBeginRange(vPatternParam.getBeginRange());
        oarmPatternParam.setCompareOperator(vPatternParam.getCompareOperator());
        oarmPatternParam.setCreateTime(vPatternParam.getCreateTime());
        oarmPatternParam.setDescription(vPatternParam.getDescription());
        oarmPatternParam.setDescriptionRBKey(vPatternParam.getDescriptionRBKey());
        oarmPatternParam.setEndRange(vPatternParam.getEndRange());
        oarmPatternParam.setMaxRange(vPatternParam.getMaxRange());
        oarmPatternParam.setName(vPatternParam.getName());
        oarmPatternParam.setNameRBKey(vPatternParam.getNameRBKey());
        oarmPatternParam.setOrderNumber(vPatternParam.getOrderNumber());
        oarmPatternParam.setParamId(vPatternParam.getParamId());
        oarmPatternParam.setParamKey(vPatternParam.getParamKey());
        oarmPatternParam.setParamType(vPatternParam.getParamType());
        oarmPatternParam.setParamValue(vPatternParam.getParamValue());
        oarmPatternParam.setPatternId(vPatternParam.getPatternId());
        oarmPatternParam.setRangeIncrementStep(vPatternParam.getRangeIncrementStep());
        oarmPatternParam.setStatus(vPatternParam.getStatus());
        oarmPatternParam.setUpdateTime(vPatternParam.getUpdateTime());

        return oarmPatternParam;
    }


    /**
     * Get VPattern from OARMPattern
     *
     * @param oPattern OARMPattern
     * @return VPattern
     */
    public VPattern getOARMPatternDBBean(OARMPattern oPattern) {
        if (oPattern == null) return null;

        VPattern vPattern = new VPattern();

        vPattern.setDescription(oPattern.getDescription());
        vPattern.setDescriptionRBKey(oPattern.getDescriptionRBKey());
        vPattern.setEvalRuntime(oPattern.getEvalRuntime());
        vPattern.setGlobalId(oPattern.getGlobalId());
        vPattern.setName(oPattern.getName());
        vPattern.setNameRBKey(oPattern.getNameRBKey());
        vPattern.setNotes(oPattern.getNotes());
        vPattern.setPatternId(oPattern.getPatternId());
        vPattern.setStatus(oPattern.getStatus());
        vPattern.setTrxDefId(oPattern.getTrxDefId());
        // A null create time is not copied, so the new VPattern keeps the create time it starts
        // with; no update time is copied in this direction.
        if (oPattern.getCreateTime() != null) {
                vPattern.setCreateTime(oPattern.getCreateTime());
        }

        return vPattern;
    }


    /**
     * Get OARMPattern from VPattern
     *
     * @param vPattern VPattern
     * @return OARMPattern
     */
    public OARMPattern getOARMPatternUIBean(VPattern vPattern) {
        if (vPattern == null) return null;

        OARMPattern oPattern = new OARMPattern();

        oPattern.setCreateTime(vPattern.getCreateTime());
        oPattern.setDescription(vPattern.getDescription());
        oPattern.setDescriptionRBKey(vPattern.getDescriptionRBKey());
        oPattern.setEvalRuntime(vPattern.getEvalRuntime());
        oPattern.setGlobalId(vPattern.getGlobalId());
        oPattern.setName(vPattern.getName());
        oPattern.setNameRBKey(vPattern.getNameRBKey());
        oPattern.setNotes(vPattern.getNotes());
        oPattern.setPatternId(vPattern.getPatternId());
        oPattern.setStatus(vPattern.getStatus());
        oPattern.setTrxDefId(vPattern.getTrxDefId());
        oPattern.setUpdateTime(vPattern.getUpdateTime());

        // The creation method is derived rather than copied: isManualPattern picks the element ID,
        // so a global ID ending in the auto suffix gives "automatic", and that element's value is
        // stored. If the enum did not load or has no such element, the creation method is left
        // unset.
        UserDefEnumElement creationMethod =
            patternCreationMethodEnum == null ?
                null :
                patternCreationMethodEnum.getElementById(isManualPattern(vPattern)?"manual":"automatic");
        if(creationMethod != null) {
            oPattern.setCreationMethod(creationMethod.getValue());
        }

        return oPattern;
    }


    /**
     * Get the config prop value of alvoto.arm.autolearning.pattern.authentication.
     * globalId.multibucket.suffix. The default value __##^multiBucket^##__ will
     * be returned if config prop is not defined.
     *
     * @return string
     */
    public String getAutoPatternSuffix() {
        // Looked up on every call; isManualPattern calls this only for patterns whose global ID is
        // non-empty, because the && stops first on an empty ID.
        return
        AlvotoConfig.get(PATTERN_AUTO_SUFFIX_CONFIG_PROP,
            PATTERN_AUTO_SUFFIX_DEFAULT);
    }


    /**
     * Identify the multibucket pattern auto-generated by arm.
     * These patterns cannot be edited by users.
     *
     * @param oarmPattern
     * @return boolean
     */
    public boolean isAutoFlag(OARMPattern oarmPattern) {
        // Reads back the value stored by getOARMPatternUIBean: the creation method is looked up as
        // an enum element, and the result is true only when that element's string value equals
        // "automatic" ignoring case. A null pattern, a missing enum or an unknown value each give
        // false, since the && chain is evaluated before the ?: operator.
        return
            (oarmPattern != null) &&
            (patternCreationMethodEnum != null) &&
            (patternCreationMethodEnum.getElement(oarmPattern.getCreationMethod()) != null)?
                "automatic".
                    equalsIgnoreCase(patternCreationMethodEnum.getElement(oarmPattern.getCreationMethod()).getStrValue()):
                false;
    }

    /**
     * Identify the multibucket pattern auto-generated by OAAM.
     * These patterns cannot be edited by users.
     *
     * @param vPattern
     * @return boolean
     */

    public boolean isManualPattern(VPattern vPattern) {

        // Starts as true, so a null pattern counts as manual.
        boolean retValue = true;
        if (vPattern == null) {
            return retValue;
        }

        // first check if the globalID has the auto-generated suffix
        if (!StringUtil.isEmpty(vPattern.getGlobalId()) &&
            vPattern.getGlobalId().endsWith(getAutoPatternSuffix())) {
            retValue = false;
            return retValue;
        }

        // if not then check if generated at runtime
        retValue =
                VCryptPatternManager.getInstance().isManualPattern(vPattern.getPatternId());
        return retValue;
    }

    /**
     * Two-step lookup: the integer type selects an element of the transaction profile data type
     * enum, that element's "patternParamType" property gives an element ID in the pattern
     * parameter type enum, and that element's integer value is returned. A miss at either step is
     * logged and then thrown as a plain Exception naming the bad value and the enum.
     */
    public int convertEntityDataElementDataTypeToPatternParamDataType
        (int dataElementDataType) throws Exception {

        UserDefEnumElement typeElem =
            OARMEnumConstants.TRACKER_TRANSACTION_PROFILE_DATA_TYPE_ENUM.
            getElement(dataElementDataType);

        if(typeElem == null) {
            Exception ex =
            new Exception("Invalid element value "+ dataElementDataType +
            " for "+ OARMEnumConstants.TRACKER_TRANSACTION_PROFILE_DATA_TYPE_ENUM);
            logger.error(ex.getMessage(), ex);
            throw ex;
        }

        String patternParamType = typeElem.getProperty("patternParamType");

        UserDefEnumElement patternParamElem =
            OARMEnumConstants.PATTERN_PARAM_TYPE_ENUM.getElementById(patternParamType);

        if(patternParamElem == null) {
            Exception ex =
            new Exception("Invalid element id "+ patternParamType +
            " for "+ OARMEnumConstants.PATTERN_PARAM_TYPE_ENUM);
            logger.error(ex.getMessage(), ex);
            throw ex;
        }
        return patternParamElem.getValue();
    }
}
