/*
 * Serves the admin API for policy sets, score actions and action overrides by reading and writing
 * rule beans through a data-access object shared by every instance, then turning them into
 * client-facing objects with PolicysetDataFactory. Each public method wraps its result or its
 * error messages in an OARMResponse, so callers check the response rather than catch exceptions.
 * The two save methods first merge the submitted records with the stored ones, using the list
 * readers in this class, and validate the whole set before writing anything. The delete methods
 * look up every id first and delete only when all of them exist. The constructor must have loaded
 * the data-access object before any method can reach the database.
 */
package oracle.oaam.server.admin.policyset.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VMaxBlock;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VScoreAction;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.PolicysetManager;
import oracle.oaam.server.admin.policyset.data.OARMActionOverride;
import oracle.oaam.server.admin.policyset.data.OARMPolicyset;
import oracle.oaam.server.admin.policyset.data.OARMScoreAction;
import oracle.oaam.server.admin.policyset.datafactory.PolicysetDataFactory;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants.Message;
import oracle.oaam.server.admin.util.OARMEnumConstants;

/**
 * PolicysetManagerImpl
 * Implementation class for managing policy sets, score actions and action overrides
 */
public class PolicysetManagerImpl extends AdminRequestProcessor implements PolicysetManager {

    private static Logger logger = Logger.getLogger(PolicysetManagerImpl.class);
    
    /**
     * Shared by all instances; set to true only after the data-access object has been obtained, so
     * a failed lookup leaves it false and the next constructor tries again.
     */
    private static boolean initDone = false;
    /**
     * Static, so every instance and every thread uses the same rule data-access object; it stays
     * null until a constructor loads it.
     */
    private static VRuleDataAccess ruleDataAccess = null;
    
    /**
     * Double-checked locking: the outer test skips the lock once setup is done, and the inner test
     * inside the class lock stops two threads that passed the outer test together from both doing
     * the lookup.
     */
    public PolicysetManagerImpl() {
        try {
            if (!initDone) {
                synchronized (PolicysetManagerImpl.class) {
                    if (!initDone) {
                        ruleDataAccess = getDataAccessMgr().getVRuleDataAccess();
                        initDone = true;
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the instance is still built; if the
            // lookup failed, later calls hit a null ruleDataAccess, and their generic catch turns
            // that into a SYSTEM_ERROR response.
            logger.error("Unable to create PolicysetManager instance", e);
        }
    }

    /**
     * Return Module Value for this class
     * @return  - module value for this manager
     */
    @Override
    public Module getModuleName() {
        return Module.POLICY_SET_MGR;
    }

    /**
     * Returns the policy set with the given id, or the first stored policy set when the id is
     * null. A missing record gives a not-found message rather than a null object.
     */
    @Override
    public OARMResponse<OARMPolicyset> getPolicySet(OARMClientContext context, Long policysetId) {
        final String funcName = "getPolicySet";
        OARMResponse<OARMPolicyset> retValue = null;
        OARMPolicyset oarmPolicyset = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering");
        }

        try {
            VPolicySet vPolicySet = null;
            if (policysetId != null) {
                vPolicySet = ruleDataAccess.getVPolicySet(policysetId);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", vPolicySet = " + vPolicySet);
                }

                if (vPolicySet == null) {
                    logger.error(funcName + ", Policy Set with policysetId = " + policysetId + " does not exist");
                    retValue = new OARMResponse<OARMPolicyset>(context, getMessage(Message.POLICY_SET_NOT_FOUND, new String[] {policysetId.toString()}));
                }
            } else {
                // With no id, the first element of the full list is used; an empty or null list
                // gives NO_POLICY_SET, while a missing id gives POLICY_SET_NOT_FOUND.
                List policysetList = ruleDataAccess.getAllVPolicySets();
                // Take the first policy set, if there is any
                vPolicySet = policysetList != null && !policysetList.isEmpty() ? (VPolicySet)policysetList.get(0) : null;
                if (vPolicySet == null) {
                    logger.error(funcName + ", Policy Set with policysetId = " + policysetId + " does not exist");
                    retValue = new OARMResponse<OARMPolicyset>(context, getMessage(Message.NO_POLICY_SET));
                }
            }
            // retValue doubles as the error flag: it is still null only if no check above failed,
            // and only then is the bean converted.
            if (retValue == null) {
                oarmPolicyset = PolicysetDataFactory.getInstance().getOARMPolicyset(vPolicySet);
                retValue = new OARMResponse<OARMPolicyset>(oarmPolicyset, context);
            }
        } catch (AlvotoDBException dbe) {
            // Database failures map to DB_ERROR and every other exception to SYSTEM_ERROR. Both
            // branches call rollbackAndCreateNewSession before building the response, and every
            // public method here follows this pattern.
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while getting Policy Set. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMPolicyset>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while getting Policy Set. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMPolicyset>(context, getMessage(Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting,  Returning OARMResponse = [" + retValue + "] oarmPolicyset = [" + oarmPolicyset + "]");
        }
        return retValue;
    }

    /**
     * Converts every stored score action into an OARMScoreAction array. saveScoreActions also
     * calls it with a null id to get the stored records for its overlap check.
     */
    @Override
    public OARMResponse<OARMScoreAction[]> getAllScoreActions(OARMClientContext context, Long policysetId) {
        final String funcName = "getAllScoreActions";
        OARMResponse<OARMScoreAction[]> retValue = null;
        OARMScoreAction[] oarmScoreActions = new OARMScoreAction[0]; //Return empty OARMScoreAction[] instead of null

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering");
        }

        try {
            // The query takes no policy set argument, so the result covers all stored score
            // actions whatever policysetId holds.
            List<VScoreAction> scoreActionList = ruleDataAccess.getAllVScoreActions();

            PolicysetDataFactory psFactory = PolicysetDataFactory.getInstance();
            if (scoreActionList != null) {
                // The array is sized from the list and filled in the same order, one converted
                // item per stored bean; a null list keeps the empty array built above.
                oarmScoreActions = new OARMScoreAction[scoreActionList.size()];
                for (int i = 0; i < scoreActionList.size(); i++) {
                    oarmScoreActions[i] = psFactory.getOARMScoreAction(scoreActionList.get(i));
                }
            }
            retValue = new OARMResponse<OARMScoreAction[]>(oarmScoreActions, context);
        } catch (AlvotoDBException dbe) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while getting Score Actions. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMScoreAction[]>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while getting Score Actions. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMScoreAction[]>(context, getMessage(Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting,  Returning OARMResponse = [" + retValue + "] oarmScoreActions = [" + Arrays.toString(oarmScoreActions) + "]");
        }
        return retValue;
    }

    /**
     * Converts every stored VMaxBlock into an OARMActionOverride array. saveActionOverrides also
     * calls it with a null id to get the stored overrides for its duplicate checks.
     */
    @Override
    public OARMResponse<OARMActionOverride[]> getAllActionOverRides(OARMClientContext context, Long policysetId) {
        final String funcName = "getAllActionOverRides";
        OARMResponse<OARMActionOverride[]> retValue = null;
        OARMActionOverride[] oarmActionOverrides = new OARMActionOverride[0]; //Return empty OARMActionOverride[] instead of null

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering");
        }

        try {
            // As with score actions, the query has no policy set filter, and a null list leaves
            // the empty array in place so the response never carries null.
            List<VMaxBlock> maxBlockList = ruleDataAccess.getAllVMaxBlocks();

            PolicysetDataFactory psFactory = PolicysetDataFactory.getInstance();
            if (maxBlockList != null) {
                oarmActionOverrides = new OARMActionOverride[maxBlockList.size()];
                for (int i = 0; i < maxBlockList.size(); i++) {
                    oarmActionOverrides[i] = psFactory.getOARMActionOverRide(maxBlockList.get(i));
                }
            }
            retValue = new OARMResponse<OARMActionOverride[]>(oarmActionOverrides, context);
        } catch (AlvotoDBException dbe) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while getting Action Overrides. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMActionOverride[]>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while getting Action Overrides. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMActionOverride[]>(context, getMessage(Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting,  Returning OARMResponse = [" + retValue + "] oarmActionOverrides = [" + Arrays.toString(oarmActionOverrides) + "]");
        }
        return retValue;
    }

    /**
     * Audit mappings take parameter 1, the policyset argument, as input and the response object as
     * output. The method changes only the scoring type and description of an existing policy set
     * and returns the stored result.
     */
    @Override
    @AuditInfo(event = AuditEvent.UpdatePolicySet,
        inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, attributeName = EventAttribute.PolicySet, parameterValueDescriptor = "policyset")},
        outputMappings = {@AuditAttributeToOutputMapping(attributeName = EventAttribute.PolicySet, valueDescriptor = "output.object")}
    )
    public OARMResponse<OARMPolicyset> updatePolicySet(OARMClientContext context, OARMPolicyset policyset) {
        final String funcName = "updatePolicySet(OARMClientContext, OARMPolicyset)";
        OARMResponse<OARMPolicyset> retValue = null;
        OARMPolicyset oarmPolicyset = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering");
        }

        try {
            // A null policyset throws here, inside the try, and so comes back as a SYSTEM_ERROR
            // response; a null id throws when the not-found message is built, with the same
            // result.
            Long policysetId = policyset.getPolicySetId();

            VPolicySet vPolicySet = ruleDataAccess.getVPolicySet(policysetId);
            if (vPolicySet == null) {
                logger.error(funcName + ", Policy Set with policysetId = " + policysetId + " does not exist");
                retValue = new OARMResponse<OARMPolicyset>(context, getMessage(Message.POLICY_SET_NOT_FOUND, new String[] {policysetId.toString()}));
            }

            if (retValue == null) {
                // The scoring type must name an element of the user-defined enum
                // "vcrypt.scoring.engine.algorithm.enum"; an unknown value stops the update with
                // INVALID_SCORING_TYPE before anything is written.
                UserDefEnum scoringTypeEnum = UserDefEnum.getEnum("vcrypt.scoring.engine.algorithm.enum");
                UserDefEnumElement scoringTypeElement = scoringTypeEnum.getElement(policyset.getScoringType());
                if(scoringTypeElement == null) {
                    logger.error(funcName + ", The scoring type value " + policyset.getScoringType() + " is invalid");
                    retValue = new OARMResponse<OARMPolicyset>(context,
                            getMessage(Message.INVALID_SCORING_TYPE, new String[] { policyset.getScoringType()+""}));
                }
            }

            if (retValue == null) {
                // Only these two fields are copied onto the loaded bean, so all other stored
                // fields of the policy set are kept unchanged. The description is trimmed and a
                // null description is stored as null.
                vPolicySet.setScoringType(policyset.getScoringType());
                vPolicySet.setDescription(policyset.getDescription() != null ? policyset.getDescription().trim() : policyset.getDescription());
                // The bean returned by setVPolicySet, not the one passed in, is converted, so the
                // response shows what the data layer returned after the save.
                vPolicySet = ruleDataAccess.setVPolicySet(vPolicySet);
                oarmPolicyset = PolicysetDataFactory.getInstance().getOARMPolicyset(vPolicySet);
                retValue = new OARMResponse<OARMPolicyset>(oarmPolicyset, context);
            }
        } catch (AlvotoDBException dbe) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while updating Policy Set. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMPolicyset>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while updating Policy Set. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMPolicyset>(context, getMessage(Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting,  Returning OARMResponse = [" + retValue + "] oarmPolicyset = [" + oarmPolicyset + "]");
        }
        return retValue;
    }

    /**
     * Validates the submitted score actions together with the stored ones, then creates or updates
     * only the submitted ones. Returns TRUE on success, or a message naming the first problem it
     * meets.
     */
    @Override
    @AuditInfo(event = AuditEvent.SaveScoreActions,
        inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, attributeName = EventAttribute.PolicySetId, parameterValueDescriptor = "policysetId"),
                         @AuditAttributeToParameterMapping(parameterIndex = 2, attributeName = EventAttribute.ScoreActions, parameterValueDescriptor = "scoreActions")},
        outputMappings = {}
    )
    public OARMResponse<Boolean> saveScoreActions(OARMClientContext context, Long policysetId, OARMScoreAction[] scoreActions) {
        final String funcName = "saveScoreActions";
        OARMResponse<Boolean> retValue = null;
        Boolean result = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering");
        }

        // each score override action must have action group id
        for (OARMScoreAction override : scoreActions) {
            // This check runs before the try block, so an exception thrown here is not turned into
            // an error response. A null or negative action list id rejects the whole request
            // before any database access.
            if (override.getActionListId() == null || override.getActionListId() < 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, acgtion id required. OARMResponse = [" + retValue + "] result = [" + result + "]");
                }
                return new OARMResponse<Boolean>(context, getMessage(Message.SCORE_OVERRIDE_ACTION_GROUP_REQUIRED));
            }
        }

        try {
            // Merge the input with the stored score actions that are not in the
            // input, so the ranges can be checked against all of them.
            ArrayList<OARMScoreAction> overrideList = new ArrayList<OARMScoreAction>();
            // Ids of submitted records that already exist; a stored record with one of these ids
            // is left out of the merged list, so its edited version is the one checked. Submitted
            // records with a null id are new and are all kept.
            HashSet<Long> overrideIdSet = new HashSet<Long>();
            for (OARMScoreAction eachOverride : scoreActions) {
                if (eachOverride.getScoreActionId() != null) {
                    overrideIdSet.add(eachOverride.getScoreActionId());
                }
                overrideList.add(eachOverride);
            }

            // copy rest of score actions from DB
            OARMResponse<OARMScoreAction[]> getResp = this.getAllScoreActions(context, null);
            OARMScoreAction[] allOverrides = (OARMScoreAction[]) getResp.getObject();
            for (OARMScoreAction eachOverride : allOverrides) {
                // Example: submitting id 7 with a new range while ids 7 and 9 are stored gives a
                // merged list of the submitted 7 plus the stored 9, so the old range of 7 cannot
                // cause a false overlap.
                if (!overrideIdSet.contains(eachOverride.getScoreActionId())) {
                    overrideList.add(eachOverride);
                }
            }

            OARMScoreAction[] overrideFullList = new OARMScoreAction[overrideList.size()];
            overrideFullList = overrideList.toArray(overrideFullList);

            // Each unordered pair is compared once, with j always after i, so n records take
            // n(n-1)/2 comparisons.
            for (int i = 0; i < overrideFullList.length; i++) {
                OARMScoreAction scoreAction = overrideFullList[i];
                for (int j = i + 1; j < overrideFullList.length; j++) {
                    boolean overLap = false;

                    // Ranges clash only within the same runtime type, and the bounds are
                    // inclusive. For example, 0-500 and 400-900 overlap because 500 lies in
                    // 400-900, and 0-300 and 300-600 overlap on 300, but 0-300 and 301-600 do not.
                    // The third clause catches i strictly containing j, for example 100-900 around
                    // 200-300. Because j is never tested around i, the reverse case is caught by
                    // the first clause, where i's min lies inside j.
                    if (scoreAction.getRunTimeType() == overrideFullList[j].getRunTimeType()) {
                        //minscore falls within the range
                        if( (scoreAction.getMinScore() >= overrideFullList[j].getMinScore() && 
                                scoreAction.getMinScore() <= overrideFullList[j].getMaxScore()) ||
                            //maxscore falls within the range          
                            (scoreAction.getMaxScore() >= overrideFullList[j].getMinScore() &&
                                 scoreAction.getMaxScore() <= overrideFullList[j].getMaxScore()) ||
                            //range contains the other range
                            (scoreAction.getMinScore() < overrideFullList[j].getMinScore() &&
                                 scoreAction.getMaxScore() > overrideFullList[j].getMaxScore()) ){
                            overLap = true;
                        }
                    }
                    if (overLap) {
                        // The runtime type is shown by its name in profile.type.enum, and both
                        // ranges are written as min-max, so the message points to the exact pair
                        // that clashes.
                        UserDefEnum profileTypeEnum = UserDefEnum.getEnum("profile.type.enum");
                        String profileTypeName = profileTypeEnum.getElementName(scoreAction.getRunTimeType());
                        String firstRange = scoreAction.getMinScore() + "-" + scoreAction.getMaxScore();
                        String secondRange = overrideFullList[j].getMinScore() + "-" + overrideFullList[j].getMaxScore();
                        retValue = new OARMResponse<Boolean>(context, getMessage(Message.SCORE_OVERRIDE_RANGE_OVERLAP,  new String[] { profileTypeName, firstRange, secondRange}));
                        // break leaves only the inner loop, so the outer loop keeps scanning and a
                        // later overlapping pair replaces this message; the response carries the
                        // last clash found.
                        break;
                    }
                }
            }

            // Only the submitted records are written; the stored records merged in above were
            // needed only for validation.
            if (retValue == null) {
                PolicysetDataFactory psFactory = PolicysetDataFactory.getInstance();
                for (int i = 0; i < scoreActions.length; i++) {
                    OARMScoreAction oarmScoreAction = scoreActions[i];
                    // An existing record is updated under its id; a record without an id is
                    // created.
                    VScoreAction vScoreAction = psFactory.getVScoreAction(oarmScoreAction);

                    //Keep the stored score name, as this is a read only field in updates
                    if (vScoreAction.getScoreActionId() != null) {
                        // The score name is taken from the stored record, so a name sent by the
                        // client is ignored on update.
                        VScoreAction dbScoreAction = ruleDataAccess.getVScoreAction(vScoreAction.getScoreActionId());
                        vScoreAction.setScoreName(dbScoreAction.getScoreName());
                        vScoreAction = ruleDataAccess.setVScoreAction(vScoreAction);
                    } else {
                        vScoreAction = ruleDataAccess.createVScoreAction(vScoreAction);
                    }
                }
                retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
            }
        } catch (AlvotoDBException dbe) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while saving Score Actions. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<Boolean>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while saving Score Actions. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<Boolean>(context, getMessage(Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting,  Returning OARMResponse = [" + retValue + "] result = [" + result + "]");
        }
        return retValue;
    }

    /**
     * Validates the submitted action overrides together with the stored ones, then creates or
     * updates only the submitted ones. Returns TRUE on success, or a message naming the first
     * problem it finds.
     */
    @Override
    @AuditInfo(event = AuditEvent.SaveActionOverrides,
        inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, attributeName = EventAttribute.PolicySetId, parameterValueDescriptor = "policysetId"),
                         @AuditAttributeToParameterMapping(parameterIndex = 2, attributeName = EventAttribute.ActionOverrides, parameterValueDescriptor = "actionOverrides")},
        outputMappings = {}
    )
    public OARMResponse<Boolean> saveActionOverrides(OARMClientContext context, Long policysetId, OARMActionOverride[] actionOverrides) {
        final String funcName = "saveActionOverrides(OARMClientContext, Long, OARMActionOverride[])";
        OARMResponse<Boolean> retValue = null;
        Boolean result = null;

        // each override action must have to_action_id
        for (OARMActionOverride override : actionOverrides) {
            // As in saveScoreActions, this runs outside the try block; any override without a
            // target action rejects the whole request before the database is touched.
            if (override.getToAction() == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, acgtion id required. OARMResponse = [" + retValue + "] result = [" + result + "]");
                }
                return new OARMResponse<Boolean>(context, getMessage(Message.ACTION_OVERRIDE_TOACTION_REQUIRED));
            }
        }

        try {
            // Merge the input with the stored action overrides that are not in
            // the input, so the combinations can be checked against all of them.
            ArrayList<OARMActionOverride> overrideList = new ArrayList<OARMActionOverride>();
            // Block ids of submitted overrides that already exist. Stored overrides with these ids
            // are replaced by their submitted versions in the merged list, and new overrides with
            // a null id are all kept.
            HashSet<Long> overrideIdSet = new HashSet<Long>();
            for (OARMActionOverride eachOverride : actionOverrides) {
                if (eachOverride.getBlockId() != null) {
                    overrideIdSet.add(eachOverride.getBlockId());
                }
                overrideList.add(eachOverride);
            }

            // copy rest of action overrides from DB
            OARMResponse<OARMActionOverride[]> getResp = this.getAllActionOverRides(context, null);
            OARMActionOverride[] allOverrides = (OARMActionOverride[]) getResp.getObject();
            for (OARMActionOverride eachOverride : allOverrides) {
                if (!overrideIdSet.contains(eachOverride.getBlockId())) {
                    overrideList.add(eachOverride);
                }
            }

            OARMActionOverride[] overrideFullList = new OARMActionOverride[overrideList.size()];
            overrideFullList = overrideList.toArray(overrideFullList);

            // Holds one key per runtime type and from action pair seen so far, so each pair may
            // appear at most once across submitted and stored overrides together.
            HashSet<String> runtimeFromActionSet = new HashSet<String>();
            // check if from action is same as to action and input rules are not
            // duplicated in the combination of runtime type and from action
            for (OARMActionOverride eachOverride : overrideFullList) {
                // An override whose from action equals its to action is rejected. A null from
                // action throws here, and the generic catch turns that into a SYSTEM_ERROR
                // response.
                if (eachOverride.getFromAction().equals(eachOverride.getToAction())) {
                    UserDefEnum profileTypeEnum = UserDefEnum.getEnum("profile.type.enum");
                    String profileTypeName = profileTypeEnum.getElementName(eachOverride.getRunTimeType());
                    retValue = new OARMResponse<Boolean>(context,
                                    getMessage(Message.FROMACTION_SAMEAS_TOACTION,  new String[] { profileTypeName }));
                    break;
                }
                // The key joins runtime type and from action with an underscore; for example, type
                // T with from action A gives "T_A", and a second override with the same two values
                // is a duplicate.
                String setElement = eachOverride.getRunTimeType() + "_" + eachOverride.getFromAction();
                if (runtimeFromActionSet.contains(setElement)) {
                    UserDefEnum profileTypeEnum = UserDefEnum.getEnum("profile.type.enum");
                    String profileTypeName = profileTypeEnum.getElementName(eachOverride.getRunTimeType());
                    String faction = OARMEnumConstants.RULE_ACTION_ENUM.getLocalizedElementName(eachOverride.getFromAction());
                    retValue = new OARMResponse<Boolean>(context,
                                    getMessage(Message.DUPLICATE_CHECKPOINT_FROMACTION_COMBO,  new String[] { profileTypeName + "-" + faction }));
                    // Here break leaves the only loop, so the first problem found is the one
                    // reported and the rest of the list is not checked.
                    break;
                } else {
                    runtimeFromActionSet.add(setElement);
                }
            }

            // Only the submitted overrides are written, each one created or updated on its own
            // call.
            if (retValue == null) {
                PolicysetDataFactory psFactory = PolicysetDataFactory.getInstance();
                for (int i = 0; i < actionOverrides.length; i++) {
                    OARMActionOverride oarmActionOverride = actionOverrides[i];
                    VMaxBlock vMaxBlock = psFactory.getVMaxBlock(oarmActionOverride);

                    //Get blockName from blockId from database, as this is a read only field in updates
                    if (vMaxBlock.getBlockId() != null) {
                        // The block name comes from the stored record because it cannot be changed
                        // on update.
                        VMaxBlock dbMaxBlock = ruleDataAccess.getVMaxBlock(vMaxBlock.getBlockId());
                        vMaxBlock.setBlockName(dbMaxBlock.getBlockName());
                        vMaxBlock = ruleDataAccess.setVMaxBlock(vMaxBlock);
                    } else {
                        vMaxBlock = ruleDataAccess.createVMaxBlock(vMaxBlock);
                    }
                }
                retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
            }
        } catch (AlvotoDBException dbe) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while saving Action Overrides. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<Boolean>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while saving Action Overrides. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<Boolean>(context, getMessage(Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting,  Returning OARMResponse = [" + retValue + "] result = [" + result + "]");
        }
        return retValue;
    }

    /**
     * Deletes the given score actions only if every id exists. Otherwise it returns one not-found
     * message per missing id and deletes none.
     */
    @Override
    @AuditInfo(event = AuditEvent.DeleteScoreActions,
        inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, attributeName = EventAttribute.PolicySetId, parameterValueDescriptor = "policysetId"),
                         @AuditAttributeToParameterMapping(parameterIndex = 2, attributeName = EventAttribute.ScoreActionIds, parameterValueDescriptor = "scoreActionIds")},
        outputMappings = {}
    )
    public OARMResponse<Boolean> deleteScoreActions(OARMClientContext context, Long policysetId, List<Long> scoreActionIds) {
        final String funcName = "deleteScoreActions(OARMClientContext, Long, List<Long>)";
        OARMResponse<Boolean> retValue  = null;
        VScoreAction vScoreAction = null;
        Boolean result = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering");
        }

        List<OARMMessage> msgList = new ArrayList<OARMMessage>();
        try {
            // The set drops repeated ids, so an id listed twice is deleted once. Deletion then
            // follows the set's iteration order rather than the input order.
            HashSet<Long> scoreActionIdSet = new HashSet<Long>();

            if (retValue == null) {
                // Every id is checked, even after one is missing, so the caller gets all missing
                // ids at once. A null list throws here and becomes SYSTEM_ERROR; an empty list
                // deletes nothing and returns TRUE.
                for (int i = 0; i < scoreActionIds.size(); i++) {
                    Long scoreActionId = scoreActionIds.get(i);
                    vScoreAction = ruleDataAccess.getVScoreAction(scoreActionId);
                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", vMaxBlock = " + vScoreAction);
                    }
                    if (vScoreAction == null) {
                        logger.error(funcName + ", Action Override with blockId = " + scoreActionId + " does not exist");
                        msgList.add(getMessage(Message.SCORE_ACTION_NOT_FOUND, new String[] {scoreActionId.toString()}));
                    } else {
                        scoreActionIdSet.add(scoreActionId);
                    }

                }
            }

            // One or more missing ids stop the whole delete, so a partly valid list changes
            // nothing.
            if (msgList.size() > 0) {
                retValue = new OARMResponse<Boolean>(context, msgList);
            }

            if (retValue == null) {
                // Deletion starts only after every lookup has succeeded, so the not-found check
                // comes before any delete.
                Iterator<Long> scoreActionIdIter = scoreActionIdSet.iterator();
                while (scoreActionIdIter.hasNext()) {
                    ruleDataAccess.deleteVScoreAction(scoreActionIdIter.next());
                }

                result = Boolean.TRUE;
                retValue = new OARMResponse<Boolean>(result, context);
            }
        } catch (AlvotoDBException dbe) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while deleting Score Actions. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<Boolean>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while deleting Score Actions. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<Boolean>(context, getMessage(Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting,  Returning OARMResponse = [" + retValue + "] result = [" + result + "]");
        }
        return retValue;
    }

    /**
     * Deletes the given action overrides only if every block id exists. Otherwise it returns one
     * not-found message per missing id and deletes none.
     */
    @Override
    @AuditInfo(event = AuditEvent.DeleteActionOverrides,
        inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, attributeName = EventAttribute.PolicySetId, parameterValueDescriptor = "policysetId"),
                         @AuditAttributeToParameterMapping(parameterIndex = 2, attributeName = EventAttribute.ActionOverrideBlockIds, parameterValueDescriptor = "blockIds")},
        outputMappings = {}
    )
    public OARMResponse<Boolean> deleteActionOverrides(OARMClientContext context, Long policysetId, List<Long> blockIds) {
        final String funcName = "deleteActionOverrides(OARMClientContext, Long, List<Long>)";
        OARMResponse<Boolean> retValue  = null;
        VMaxBlock vMaxBlock = null;
        Boolean result = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering");
        }

        List<OARMMessage> msgList = new ArrayList<OARMMessage>();
        try {
            // Repeated block ids collapse into one entry, so each block is deleted once, in the
            // set's iteration order.
            HashSet<Long> blockIdSet = new HashSet<Long>();

            if (retValue == null) {
                for (int i = 0; i < blockIds.size(); i++) {
                    Long blockId = blockIds.get(i);
                    vMaxBlock = ruleDataAccess.getVMaxBlock(blockId);
                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", vMaxBlock = " + vMaxBlock);
                    }
                    // Missing blocks add a message but the loop goes on, so all missing ids are
                    // reported together.
                    if (vMaxBlock == null) {
                        logger.error(funcName + ", Action Override with blockId = " + blockId + " does not exist");
                        msgList.add(getMessage(Message.ACTION_OVERRIDE_NOT_FOUND, new String[] {blockId.toString()}));
                    } else {
                        blockIdSet.add(blockId);
                    }
                }
            }

            // Any missing id cancels the whole delete, so the existing blocks in the same request
            // stay as they are.
            if (msgList.size() > 0) {
                retValue = new OARMResponse<Boolean>(context, msgList);
            }

            if (retValue == null) {
                // An empty input list reaches this point with an empty set and still returns TRUE.
                Iterator<Long> blockIdIter = blockIdSet.iterator();
                while (blockIdIter.hasNext()) {
                    ruleDataAccess.deleteVMaxBlock(blockIdIter.next());
                }

                result = Boolean.TRUE;
                retValue = new OARMResponse<Boolean>(result, context);
            }
        } catch (AlvotoDBException dbe) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while deleting Action Overrides. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<Boolean>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while deleting Action Overrides. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<Boolean>(context, getMessage(Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting,  Returning OARMResponse = [" + retValue + "] result = [" + result + "]");
        }
        return retValue;
    }

    /**
     * Loads one score action by id. A null id gives SCORE_ACTION_ID_REQUIRED and an unknown id
     * gives SCORE_ACTION_NOT_FOUND; neither case touches the converter.
     */
    @Override
    public OARMResponse<OARMScoreAction> getScoreAction(OARMClientContext context, Long scoreActionId) {
        final String funcName = "getScoreAction(OARMClientContext, Long)";
        OARMResponse<OARMScoreAction> retValue = null;
        OARMScoreAction scoreAction = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering");
        }

        try {
            VScoreAction vScoreAction = null;
            // Unlike getPolicySet, a null id is not read as a request for a default record; it is
            // rejected.
            if (scoreActionId != null) {
                vScoreAction = ruleDataAccess.getVScoreAction(scoreActionId);

                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", vScoreAction = " + vScoreAction);
                }

                if (vScoreAction == null) {
                    logger.error(funcName + ", Score Action with scoreActionId = " + scoreActionId + " does not exist");
                    retValue = new OARMResponse<OARMScoreAction>(context, getMessage(Message.SCORE_ACTION_NOT_FOUND,
                                                  new String[] {scoreActionId.toString()}));
                }
            } else {                
                retValue = new OARMResponse<OARMScoreAction>(context, getMessage(Message.SCORE_ACTION_ID_REQUIRED));
            }

            // Reached only when the id was given and the record exists, so the converter never
            // receives null.
            if (retValue == null) {
                scoreAction = PolicysetDataFactory.getInstance().getOARMScoreAction(vScoreAction);
                retValue = new OARMResponse<OARMScoreAction>(scoreAction, context);
            }
        } catch (AlvotoDBException dbe) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while getting ScoreAction. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMScoreAction>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while getting ScoreAction. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMScoreAction>(context, getMessage(Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting,  Returning OARMResponse = [" + retValue + "] oarmScoreAction = [" + scoreAction + "]");
        }
        return retValue;
    }

    /**
     * Loads one action override, stored as a VMaxBlock, by id. A null id gives
     * ACTION_OVERRIDE_ID_REQUIRED and an unknown id gives ACTION_OVERRIDE_NOT_FOUND.
     */
    @Override
    public OARMResponse<OARMActionOverride> getActionOverride(OARMClientContext context, Long actionOverrideId) {
        final String funcName = "getActionOverride(OARMClientContext, Long)";
        OARMResponse<OARMActionOverride> retValue = null;
        OARMActionOverride actionOverride = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering");
        }

        try {
            VMaxBlock vActionOverride = null;
            // The override id is the block id, so this is the same lookup that
            // deleteActionOverrides and saveActionOverrides use.
            if (actionOverrideId != null) {
                vActionOverride = ruleDataAccess.getVMaxBlock(actionOverrideId);

                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", vActionOverride = " + vActionOverride);
                }

                if (vActionOverride == null) {
                    logger.error(funcName + ", ActionOverride with actionOverrideId = " + actionOverrideId + " does not exist");
                    retValue = new OARMResponse<OARMActionOverride>(context, getMessage(Message.ACTION_OVERRIDE_NOT_FOUND,
                                new String[] {actionOverrideId.toString()}));
                }
            } else {                
                // A null id is rejected without querying the database, and the retValue check
                // below then skips conversion.
                retValue = new OARMResponse<OARMActionOverride>(context, getMessage(Message.ACTION_OVERRIDE_ID_REQUIRED));
            }

            if (retValue == null) {
                actionOverride = PolicysetDataFactory.getInstance().getOARMActionOverRide(vActionOverride);
                retValue = new OARMResponse<OARMActionOverride>(actionOverride, context);
            }
        } catch (AlvotoDBException dbe) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while getting ActionOverride. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMActionOverride>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollbackAndCreateNewSession();
            logger.error(funcName + ", Encountered exception while getting ActionOverride. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMActionOverride>(context, getMessage(Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting,  Returning OARMResponse = [" + retValue + "] oarmActionOverride = [" + actionOverride + "]");
        }
        return retValue;
    }
}
