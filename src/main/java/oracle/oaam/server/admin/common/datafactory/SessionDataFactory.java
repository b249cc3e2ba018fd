/*
 * Converts records between the persistence beans from com.alvoto.vcrypt.bean and the OARM data
 * objects used by the admin screens, mostly toward the OARM side, with reverse conversions for
 * alert templates, entity value elements, transaction definitions and IP clusters. Each conversion
 * reads the source bean's getters and feeds the target's setters or constructor, with same-named
 * fields on both sides except where noted. The class holds no instance state, so calls can come in
 * any order through the shared instance. Two conversions do extra lookups: the IP location map
 * asks DBIPUtil about the ISP, and the user conversion builds per-type OTP status from a failure
 * counter and the configured challenge types. Most methods return null when given null.
 */
package oracle.oaam.server.admin.common.datafactory;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VEntityValueElement;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.tracker.data.OTPFailureCounter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.oaam.server.admin.common.data.OARMAlert;
import oracle.oaam.server.admin.common.data.OARMAlertTemplate;
import oracle.oaam.server.admin.common.data.OARMCity;
import oracle.oaam.server.admin.common.data.OARMCountry;
import oracle.oaam.server.admin.common.data.OARMEntityValueElement;
import oracle.oaam.server.admin.common.data.OARMIPLocationMap;
import oracle.oaam.server.admin.common.data.OARMOTPStatusData;
import oracle.oaam.server.admin.common.data.OARMState;
import oracle.oaam.server.admin.common.data.OARMTrackerNode;
import oracle.oaam.server.admin.common.data.OARMTrackerUserNodeLog;
import oracle.oaam.server.admin.common.data.OARMTrxDef;
import oracle.oaam.server.admin.common.data.OARMUser;
import oracle.oaam.server.admin.groups.data.OARMIPCluster;
import oracle.oaam.server.admin.util.OARMChallengeUtil;

public class SessionDataFactory implements Serializable {

    /**
     * Static, so it is not part of any serialized form. It is used only to report a failed ISP
     * lookup and failed OTP counting, and to debug-log each OTP status entry.
     */
    static Logger logger = Logger.getLogger(SessionDataFactory.class);

    /**
     * The constructor is private, so outside code reaches the conversions through this shared
     * instance. It carries no per-call state, so one instance can serve every caller.
     */
    public static SessionDataFactory INSTANCE = new SessionDataFactory();

    private SessionDataFactory() {

    }

    public VCryptTrackerUserNodeLog getTrackerUserNodeLogDBBean(OARMTrackerUserNodeLog aLog) {

        VCryptTrackerUserNodeLog retValue = new VCryptTrackerUserNodeLog();

        return retValue;
    }

    /**
     * Returns null for a null log. Otherwise it copies each field of the tracker log to the
     * same-named setter, with no value changed or defaulted. The copied fields cover device and
     * fingerprint IDs, cookies, IP addresses, location data, scores, pre- and post-auth actions,
     * and timestamps. A field added to both beans is not carried over unless a matching line is
     * added here.
     */
    public OARMTrackerUserNodeLog getTrackerUserNodeLogUIBean(VCryptTrackerUserNodeLog aLog) {

        OARMTrackerUserNodeLog retValue = null;

        if (aLog == null)
            return retValue;
        retValue = new OARMTrackerUserNodeLog();

        retValue.setAuthClientType(aLog.getAuthClientType());
        retValue.setAuthClientVersion(aLog.getAuthClientVersion());
        retValue.setAuthStatus(aLog.getAuthStatus());
        retValue.setBaseIPAddr(aLog.getBaseIPAddr());
        retValue.setClientApplication(aLog.getClientApplication());
        retValue.setLongitude(aLog.getLongitude());
        retValue.setLatitude(aLog.getLatitude());
        retValue.setLocationAccuracy(aLog.getLocationAccuracy());
        retValue.setLocationAccuracyUnits(aLog.getLocationAccuracyUnits());
        retValue.setLocationSourceType(aLog.getLocationSourceType());
        retValue.setLocationAcquireTime(aLog.getLocationAcquireTime());
        retValue.setProxyIPAddr(aLog.getProxyIPAddr());
        retValue.setCityScore(aLog.getCityScore());
        retValue.setClientDeviceId(aLog.getClientDeviceId());
        retValue.setCountryScore(aLog.getCountryScore());
        retValue.setCreateTime(aLog.getCreateTime());
        retValue.setDeviceScore(aLog.getDeviceScore());
        retValue.setDigitalClientType(aLog.getDigitalClientType());
        retValue.setDigitalClientVersion(aLog.getDigitalClientVersion());
        retValue.setDigitalFingerPrintId(aLog.getDigitalFingerPrintId());
        retValue.setDigitalSigCookie(aLog.getDigitalSigCookie());
        retValue.setExecuteTime(aLog.getExecuteTime());
        retValue.setExpectedDigitalSigCookie(aLog.getExpectedDigitalSigCookie());
        retValue.setExpectedSecureCookie(aLog.getExpectedSecureCookie());
        retValue.setExtSessionId(aLog.getExtSessionId());
        retValue.setFingerPrintId(aLog.getFingerPrintId());
        retValue.setGroupId(aLog.getGroupId());
        retValue.setIsDeviceDerived(aLog.getIsDeviceDerived());
        retValue.setIsRegistered(aLog.getIsRegistered());
        retValue.setLoadDuration(aLog.getLoadDuration());
        retValue.setLoginFlag(aLog.getLoginFlag());
        retValue.setLoginId(aLog.getLoginId());
        retValue.setNodeHistoryId(aLog.getNodeHistoryId());
        retValue.setNodeId(aLog.getNodeId());
        retValue.setNotes(aLog.getNotes());
        retValue.setPostAuthAction(aLog.getPostAuthAction());
        retValue.setPostAuthScore(aLog.getPostAuthScore());
        retValue.setPostProcessResult(aLog.getPostProcessResult());
        retValue.setPostProcessStatus(aLog.getPostProcessStatus());
        retValue.setPreAuthAction(aLog.getPreAuthAction());
        retValue.setPreAuthScore(aLog.getPreAuthScore());
        retValue.setRemoteIPAddr(aLog.getRemoteIPAddr());
        retValue.setRequestId(aLog.getRequestId());
        retValue.setSecureClientType(aLog.getSecureClientType());
        retValue.setSecureClientVersion(aLog.getSecureClientVersion());
        retValue.setSecureCookie(aLog.getSecureCookie());
        retValue.setStateScore(aLog.getStateScore());
        retValue.setSubGroupId(aLog.getSubGroupId());
        retValue.setUserId(aLog.getUserId());
        retValue.setUserNodeLogId(aLog.getUserNodeLogId());
        retValue.setUpdateTime(aLog.getUpdateTime());

        return retValue;
    }

    public VCryptTrackerNode getTrackerNodeDBBean(OARMTrackerNode aLog) {

        VCryptTrackerNode retValue = new VCryptTrackerNode();

        return retValue;

    }

    /**
     * Only five identifiers reach the UI node, passed by position: node id, digital fingerprint
     * id, fingerprint id, external device id and device type. Other attributes of the tracker node
     * are not carried. If two of these arguments share a type, swapping them would still compile
     * but would misassign values.
     */
    public OARMTrackerNode getTrackerNodeUIBean(VCryptTrackerNode aNode) {

        OARMTrackerNode retValue = null;
        if (aNode == null)
            return null;
        retValue = new OARMTrackerNode(aNode.getNodeId(), aNode.getDigitalFingerPrintId(),
            aNode.getFingerPrintId(), aNode.getExternalDeviceId(), aNode.getDeviceType());

        return retValue;
    }

    /**
     * Returns null for null. The UI city keeps its city id, the parent state id, the code and the
     * name, in that constructor order. The state id lets a caller walk up to the state, and from
     * there to the country through getStateUIBean.
     */
    public OARMCity getCityUIBean(VCity vCity) {

        if (vCity == null) {
            return null;
        }
        return new OARMCity(vCity.getCityId(), vCity.getStateId(), vCity.getCityCode(),
            vCity.getCityName());
    }

    public VCity getCityDBBean(OARMCity oCity) {

        if (oCity == null) {
            return null;
        }

        return new VCity();
    }

    /**
     * Returns null for null. The four values go in positionally: state id, parent country id,
     * code, name. The country id links the state to the result of getCountryUIBean.
     */
    public OARMState getStateUIBean(VState vState) {

        if (vState == null) {
            return null;
        }
        return new OARMState(vState.getStateId(), vState.getCountryId(), vState.getStateCode(),
            vState.getStateName());
    }

    public VState getStateDBBean(OARMState oState) {

        if (oState == null) {
            return null;
        }
        return new VState();
    }

    /**
     * Returns null for null. Country is the top of the city, state and country chain, so it
     * carries only its own id, code and name.
     */
    public OARMCountry getCountryUIBean(VCountry vCountry) {

        if (vCountry == null) {
            return null;
        }
        return new OARMCountry(vCountry.getCountryId(), vCountry.getCountryCode(), vCountry
            .getCountryName());
    }

    public VCountry getCountryDBBean(OARMCountry oCountry) {

        if (oCountry == null) {
            return null;
        }
        return new VCountry();
    }

    /**
     * There is no null guard here, unlike the other UI conversions, so the caller must pass a
     * non-null map. The copied fields cover the address range, the geographic ids, network
     * attributes such as routing and connection type, ASN and carrier, postal and area codes, the
     * split flag, and the country, state and city confidence factors.
     */
    public OARMIPLocationMap getOARMIPLocationMapUIBean(VIPLocationMap ipLocMap) {

        OARMIPLocationMap oarmIpLocMap = new OARMIPLocationMap();
        oarmIpLocMap.setIpRangeId(ipLocMap.getIpRangeId());
        oarmIpLocMap.setFromIPAddr(ipLocMap.getFromIPAddr());
        oarmIpLocMap.setToIPAddr(ipLocMap.getToIPAddr());
        oarmIpLocMap.setCreateTime(ipLocMap.getCreateTime());
        oarmIpLocMap.setUpdateTime(ipLocMap.getUpdateTime());
        oarmIpLocMap.setCountryId(ipLocMap.getCountryId());
        oarmIpLocMap.setStateId(ipLocMap.getStateId());
        oarmIpLocMap.setCityId(ipLocMap.getCityId());
        oarmIpLocMap.setMetroId(ipLocMap.getMetroId());
        oarmIpLocMap.setIspId(ipLocMap.getIspId());
        oarmIpLocMap.setIpRoutingType(ipLocMap.getIpRoutingType());
        oarmIpLocMap.setConnectionType(ipLocMap.getConnectionType());
        oarmIpLocMap.setConnectionSpeed(ipLocMap.getConnectionSpeed());
        oarmIpLocMap.setTopLevelDomain(ipLocMap.getTopLevelDomain());
        oarmIpLocMap.setSecondLevelDomain(ipLocMap.getSecondLevelDomain());
        oarmIpLocMap.setAsn(ipLocMap.getAsn());
        oarmIpLocMap.setCarrier(ipLocMap.getCarrier());
        oarmIpLocMap.setZipCode(ipLocMap.getZipCode());
        oarmIpLocMap.setDma(ipLocMap.getDma());
        oarmIpLocMap.setMsa(ipLocMap.getMsa());
        oarmIpLocMap.setPmsa(ipLocMap.getPmsa());
        oarmIpLocMap.setRegionId(ipLocMap.getRegionId());
        oarmIpLocMap.setPhoneAreaCode(ipLocMap.getPhoneAreaCode());
        oarmIpLocMap.setIsSplit(ipLocMap.getIsSplit());
        oarmIpLocMap.setCountryCF(ipLocMap.getCountryCF());
        oarmIpLocMap.setStateCF(ipLocMap.getStateCF());
        oarmIpLocMap.setCityCF(ipLocMap.getCityCF());
        oarmIpLocMap.setNotes(ipLocMap.getNotes());

        // The AOL flag is not stored on the source bean. It is looked up from the ISP id through
        // DBIPUtil. If the lookup throws AlvotoDBException, only the message is logged and the
        // flag keeps whatever default OARMIPLocationMap gives it. The map is still returned with
        // every other field filled.
        try {
            oarmIpLocMap.setIsAOL(DBIPUtil.getInstance().isAol(ipLocMap.getIspId()));
        } catch (AlvotoDBException e) {
            logger.error(e.getLocalizedMessage());
        }

        return oarmIpLocMap;
    }

    /**
     * Returns null for null. The alert is built by position from the alert, template,
     * session-action map, request and transaction-log ids, plus level, type, status, message and
     * create time. The second argument is a literal and is not read from vAlert.
     */
    public OARMAlert getAlertUIBean(VAlert vAlert) {

        if (vAlert == null) {
            return null;
        }

        OARMAlert oAlert = new OARMAlert(vAlert.getAlertId(), "", vAlert.getTemplateId(), vAlert
            .getSessActionMapId(), vAlert.getAlertLevel(), vAlert.getAlertType(), vAlert
            .getAlertStatus(), vAlert.getRequestId(), vAlert.getAlertMessage(), vAlert
            .getCreateTime(), vAlert.getTransactionLogId());

        return oAlert;

    }

    /**
     * Returns null for null. The UI template's group id is written into the persistence bean's
     * list id. getAlertTemplateUIBean maps listId back into groupId, so a round trip through both
     * methods keeps the group, version number and timestamps.
     */
    public VAlertTemplate getAlertTemplateDBBean(OARMAlertTemplate oTemplate) {

        if (oTemplate == null) {
            return null;
        }
        VAlertTemplate vTemplate = new VAlertTemplate();
        vTemplate.setAlertLevel(oTemplate.getAlertLevel());
        vTemplate.setAlertMessage(oTemplate.getAlertMessage());
        vTemplate.setAlertType(oTemplate.getAlertType());
        vTemplate.setCreateTime(oTemplate.getCreateTime());
        vTemplate.setGlobalId(oTemplate.getGlobalId());
        vTemplate.setListId(oTemplate.getGroupId());
        vTemplate.setNotes(oTemplate.getNotes());
        vTemplate.setTemplateId(oTemplate.getTemplateId());
        vTemplate.setUpdateTime(oTemplate.getUpdateTime());
        vTemplate.setVersionNumber(oTemplate.getVersionNumber());

        return vTemplate;
    }

    /**
     * The reverse of getAlertTemplateDBBean. It copies the same ten fields and maps listId to
     * groupId.
     */
    public OARMAlertTemplate getAlertTemplateUIBean(VAlertTemplate vAlertTemplate) {

        if (vAlertTemplate == null) {
            return null;
        }
        OARMAlertTemplate oTemplate = new OARMAlertTemplate();
        oTemplate.setAlertLevel(vAlertTemplate.getAlertLevel());
        oTemplate.setAlertMessage(vAlertTemplate.getAlertMessage());
        oTemplate.setAlertType(vAlertTemplate.getAlertType());
        oTemplate.setCreateTime(vAlertTemplate.getCreateTime());
        oTemplate.setGlobalId(vAlertTemplate.getGlobalId());
        oTemplate.setGroupId(vAlertTemplate.getListId());
        oTemplate.setNotes(vAlertTemplate.getNotes());
        oTemplate.setTemplateId(vAlertTemplate.getTemplateId());
        oTemplate.setUpdateTime(vAlertTemplate.getUpdateTime());
        oTemplate.setVersionNumber(vAlertTemplate.getVersionNumber());

        return oTemplate;
    }

    /**
     * Java picks this overload when the argument's static type is VAlertTemplateHist. It copies
     * the same fields as the other overload except createTime and updateTime, which stay at
     * OARMAlertTemplate's defaults on the result.
     */
    public OARMAlertTemplate getAlertTemplateUIBean(VAlertTemplateHist vAlertTemplate) {

        if (vAlertTemplate == null) {
            return null;
        }
        OARMAlertTemplate oTemplate = new OARMAlertTemplate();
        oTemplate.setAlertLevel(vAlertTemplate.getAlertLevel());
        oTemplate.setAlertMessage(vAlertTemplate.getAlertMessage());
        oTemplate.setAlertType(vAlertTemplate.getAlertType());
        oTemplate.setGlobalId(vAlertTemplate.getGlobalId());
        oTemplate.setGroupId(vAlertTemplate.getListId());
        oTemplate.setNotes(vAlertTemplate.getNotes());
        oTemplate.setTemplateId(vAlertTemplate.getTemplateId());
        oTemplate.setVersionNumber(vAlertTemplate.getVersionNumber());

        return oTemplate;
    }

    /**
     * Returns null for null. It copies the eleven element fields one to one, and listId keeps the
     * same name on both sides. The validFrom and validTill window is passed through unchanged and
     * not checked.
     */
    public VEntityValueElement getEntityValueElementDBBean(OARMEntityValueElement oEntElem) {

        if (oEntElem == null) {
            return null;
        }
        VEntityValueElement entValue = new VEntityValueElement();
        entValue.setCreateTime(oEntElem.getCreateTime());
        entValue.setElementId(oEntElem.getElementId());
        entValue.setEntTrxMapId(oEntElem.getEntTrxMapId());
        entValue.setEntityId(oEntElem.getEntityId());
        entValue.setEntityKey(oEntElem.getEntityKey());
        entValue.setEntityDefId(oEntElem.getEntityDefId());
        entValue.setListId(oEntElem.getListId());
        entValue.setNotes(oEntElem.getNotes());
        entValue.setUpdateTime(oEntElem.getUpdateTime());
        entValue.setValidFrom(oEntElem.getValidFrom());
        entValue.setValidTill(oEntElem.getValidTill());

        return entValue;
    }

    /**
     * The mirror of getEntityValueElementDBBean over the same eleven fields. Converting a bean one
     * way and then back yields matching values for every copied field.
     */
    public OARMEntityValueElement getEntityValueElementUIBean(VEntityValueElement vEntElem) {

        if (vEntElem == null) {
            return null;
        }

        OARMEntityValueElement oEntValue = new OARMEntityValueElement();
        oEntValue.setCreateTime(vEntElem.getCreateTime());
        oEntValue.setElementId(vEntElem.getElementId());
        oEntValue.setEntTrxMapId(vEntElem.getEntTrxMapId());
        oEntValue.setEntityId(vEntElem.getEntityId());
        oEntValue.setEntityKey(vEntElem.getEntityKey());
        oEntValue.setEntityDefId(vEntElem.getEntityDefId());
        oEntValue.setListId(vEntElem.getListId());
        oEntValue.setNotes(vEntElem.getNotes());
        oEntValue.setUpdateTime(vEntElem.getUpdateTime());
        oEntValue.setValidFrom(vEntElem.getValidFrom());
        oEntValue.setValidTill(vEntElem.getValidTill());

        return oEntValue;
    }

    /**
     * Returns null for null. Unlike getUserUIBeanWithoutOTP, it reads the OTP failure counter and
     * the configured challenge types to attach a status list. That list is never null, though it
     * may be empty.
     */
    public OARMUser getUserUIBean(VCryptUser vcryptUser) {

        if (vcryptUser == null) {
            return null;
        }
        List<OARMOTPStatusData> otpStatusDataList;

        otpStatusDataList = new ArrayList<>();

        // One status entry is built per OTP challenge type. If a AlvotoDBException is thrown
        // partway, the entries added before it stay in the list. The user bean is still built, so
        // the list can be shorter than the type list, or empty.
        try {
            // One counter object is created for the user's id and then read once per challenge
            // type inside the loop.
            OTPFailureCounter otpCounter = new OTPFailureCounter(vcryptUser.getUserId());
            for (UserDefEnumElement challengeTypeElem : OARMChallengeUtil.getOTPTypeList()) {
                boolean requiredInfoSet = false;

                // Each challenge type names the user values it needs in its requiredInfo property
                // as comma-separated text. Those names are split and passed as a list to
                // areValuesSet, which decides whether this user has them all set.
                String reqInfoStr = challengeTypeElem.getProperty("requiredInfo");
                String[] values = StringUtil.splitCSV(reqInfoStr);
                requiredInfoSet = OARMChallengeUtil.areValuesSet(vcryptUser, Arrays.asList(values));

                // The failure count for a type is looked up by the type's string value. This ties
                // the counter's keys to the values of the challenge-type list.
                int failureCount = otpCounter.getCounter(challengeTypeElem.getStrValue());

                OARMOTPStatusData otpStatusData = new OARMOTPStatusData(challengeTypeElem,
                    failureCount, requiredInfoSet);

                // The check avoids building the concatenated message, including otpStatusData's
                // string form, when debug output is off.
                if (logger.isDebugEnabled()) {

                    logger.debug("otpStatusData =" + otpStatusData);
                }

                otpStatusDataList.add(otpStatusData);
            }
        } catch (AlvotoDBException bdbe) {

            if (logger != null) {
                logger.error("getUserUIBean OTP Status Counter", bdbe);
            }

        }

        // The arguments are positional and must follow OARMUser's constructor order. The OTP
        // status list goes in the slot just before notes. The user fields are copied unchanged.
        return new OARMUser(vcryptUser.getUserId(), vcryptUser.getExternalUserId(),
            vcryptUser.getLoginId(), vcryptUser.getGroupId(), vcryptUser.getAcctId(),
            vcryptUser.getUserName(), vcryptUser.getUserEmail(), vcryptUser.getPassword(),
            vcryptUser.getPin(), vcryptUser.getCreateTime(), vcryptUser.getUpdateTime(),
            vcryptUser.getStatusUpdateTime(), vcryptUser.getUserType(), vcryptUser.getAuthMode(),
            vcryptUser.getAuthType(), vcryptUser.getStatus(), vcryptUser.getIsPinEnabled(),
            vcryptUser.getIsADA(), vcryptUser.getIsLocked(), vcryptUser.getLockedTime(),
            vcryptUser.getPasswordStatus(), vcryptUser.getPasswordUpdateTime(), vcryptUser
                .getPasswordHistory(), vcryptUser.getPinStatus(),
            vcryptUser.getPinUpdateTime(), vcryptUser.getPinHistory(),
            vcryptUser.getImagePath(), vcryptUser.getPersonalNote(),
            vcryptUser.getImageStatus(), vcryptUser.getPhraseStatus(), vcryptUser
                .getQuestionStatus(), vcryptUser.getCurrentQAId(), vcryptUser
                .getDefaultLocaleId(), vcryptUser.getPhraseLocaleId(), otpStatusDataList,
            vcryptUser.getNotes());

    }

    /**
     * This builds the same OARMUser as getUserUIBean but does no counter read or challenge lookup.
     * That means it makes none of the lookups that can throw AlvotoDBException. It passes null
     * where the OTP list goes, so callers can tell a user built this way (null) from one with no
     * OTP types (an empty list).
     */
    public OARMUser getUserUIBeanWithoutOTP(VCryptUser vcryptUser) {

        if (vcryptUser == null) {
            return null;
        }

        return new OARMUser(vcryptUser.getUserId(), vcryptUser.getExternalUserId(),
            vcryptUser.getLoginId(), vcryptUser.getGroupId(), vcryptUser.getAcctId(),
            vcryptUser.getUserName(), vcryptUser.getUserEmail(), vcryptUser.getPassword(),
            vcryptUser.getPin(), vcryptUser.getCreateTime(), vcryptUser.getUpdateTime(),
            vcryptUser.getStatusUpdateTime(), vcryptUser.getUserType(), vcryptUser.getAuthMode(),
            vcryptUser.getAuthType(), vcryptUser.getStatus(), vcryptUser.getIsPinEnabled(),
            vcryptUser.getIsADA(), vcryptUser.getIsLocked(), vcryptUser.getLockedTime(),
            vcryptUser.getPasswordStatus(), vcryptUser.getPasswordUpdateTime(), vcryptUser
                .getPasswordHistory(), vcryptUser.getPinStatus(),
            vcryptUser.getPinUpdateTime(), vcryptUser.getPinHistory(),
            vcryptUser.getImagePath(), vcryptUser.getPersonalNote(),
            vcryptUser.getImageStatus(), vcryptUser.getPhraseStatus(), vcryptUser
                .getQuestionStatus(), vcryptUser.getCurrentQAId(), vcryptUser
                .getDefaultLocaleId(), vcryptUser.getPhraseLocaleId(), null,
            vcryptUser.getNotes());

    }

    /**
     * Returns null for null. The twelve values go in positionally. Both the display name and
     * description and their resource-bundle keys are carried, so the screen can use either.
     */
    public OARMTrxDef getTrxDefUIBean(VTTrxDef vTrx) {

        if (vTrx == null) {
            return null;
        }
        OARMTrxDef oTrx = new OARMTrxDef(vTrx.getCreateTime(), vTrx.getUpdateTime(), vTrx
            .getTrxDefId(), vTrx.getGlobalId(), vTrx.getName(), vTrx.getNameRBKey(), vTrx
            .getDescription(), vTrx.getDescriptionRBKey(), vTrx.getTrxDefKey(), vTrx.getStatus(),
            vTrx.getNotes(), vTrx.getRetentionPeriod());

        return oTrx;
    }

    /**
     * The reverse of getTrxDefUIBean through setters over the same twelve fields, including
     * retentionPeriod. Ids and timestamps are copied rather than regenerated, so the result refers
     * to the same definition.
     */
    public VTTrxDef getTrxDefDBBean(OARMTrxDef oTrx) {

        if (oTrx == null) {
            return null;
        }
        VTTrxDef vTrx = new VTTrxDef();
        vTrx.setCreateTime(oTrx.getCreateTime());
        vTrx.setUpdateTime(oTrx.getUpdateTime());
        vTrx.setTrxDefId(oTrx.getTrxDefId());
        vTrx.setGlobalId(oTrx.getGlobalId());
        vTrx.setName(oTrx.getName());
        vTrx.setNameRBKey(oTrx.getNameRBKey());
        vTrx.setDescription(oTrx.getDescription());
        vTrx.setDescriptionRBKey(oTrx.getDescriptionRBKey());
        vTrx.setTrxDefKey(oTrx.getTrxDefKey());
        vTrx.setStatus(oTrx.getStatus());
        vTrx.setNotes(oTrx.getNotes());
        vTrx.setRetentionPeriod(oTrx.getRetentionPeriod());

        return vTrx;

    }

    /**
     * Returns null for null. It copies the eight cluster fields. The range bounds fromIPAddr and
     * toIPAddr are passed through as given, with no check that they are ordered.
     */
    public VIPCluster getIPClusterDBBean(OARMIPCluster oCluster) {

        if (oCluster == null) {
            return null;
        }

        VIPCluster vCluster = new VIPCluster();

        vCluster.setClusterId(oCluster.getClusterId());
        vCluster.setCreateTime(oCluster.getCreateTime());
        vCluster.setDescription(oCluster.getDescription());
        vCluster.setFromIPAddr(oCluster.getFromIPAddr());
        vCluster.setLabel(oCluster.getLabel());
        vCluster.setNotes(oCluster.getNotes());
        vCluster.setToIPAddr(oCluster.getToIPAddr());
        vCluster.setUpdateTime(oCluster.getUpdateTime());

        return vCluster;
    }

    /**
     * The mirror of getIPClusterDBBean over the same eight fields. A cluster converted to the
     * persistence bean and back keeps its id, label, range and timestamps.
     */
    public OARMIPCluster getIPClusterUIBean(VIPCluster vCluster) {

        if (vCluster == null) {
            return null;
        }

        OARMIPCluster oCluster = new OARMIPCluster();
        oCluster.setClusterId(vCluster.getClusterId());
        oCluster.setCreateTime(vCluster.getCreateTime());
        oCluster.setDescription(vCluster.getDescription());
        oCluster.setFromIPAddr(vCluster.getFromIPAddr());
        oCluster.setLabel(vCluster.getLabel());
        oCluster.setNotes(vCluster.getNotes());
        oCluster.setToIPAddr(vCluster.getToIPAddr());
        oCluster.setUpdateTime(vCluster.getUpdateTime());

        return oCluster;
    }

}
