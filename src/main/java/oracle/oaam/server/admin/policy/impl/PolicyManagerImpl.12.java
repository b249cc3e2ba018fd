package oracle.oaam.server.admin.policy.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.tracker.rules.RuleScoreRow;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;
import com.alvoto.vcrypt.tracker.rules.filter.Filter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.OARMFilterKeyDescriptor;
import oracle.oaam.server.admin.intf.PolicyManager;
import oracle.oaam.server.admin.policy.data.OARMFilterKeyDescriptorImpl;
import oracle.oaam.server.admin.policy.data.OARMOverRideResult;
import oracle.oaam.server.admin.policy.datafactory.PolicyDataFactory;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

/**
 * The rule data access and rules data manager are static and shared by every instance;
 * saveOverRides dereferences both without a null check.
 */
public class PolicyManagerImpl extends AdminRequestProcessor implements PolicyManager, OARMConstants {
    private static Logger logger = Logger.getLogger(PolicyManagerImpl.class);
    private static VRuleDataAccess ruleDataAccess = null;
    private static RulesDataMgr rulesDataMgr = null;


    /**
     * Looks up the filter key descriptor for the given descriptor string.
     *
     * @param descriptorString the descriptor string to look up
     * @return OARMResponse<OARMFilterKeyDescriptor>
     */
    @Override
    public OARMResponse<OARMFilterKeyDescriptor> getFilterKeyDescriptor(OARMClientContext context, String descriptorString) {
        final String funcName = "getFilterKeyDescriptor(OARMClientContext, String)";
        OARMResponse<OARMFilterKeyDescriptor> retValue = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName +": Entering" +
                    ", context=" + context + ", descriptorString=" + descriptorString);
        }
        // Null and empty descriptor strings both end here with a FILTER_DESCRIPTOR_STRING_ABSENT
        // message, before any lookup.
        if (StringUtil.isEmpty(descriptorString)) {
            retValue = new OARMResponse<OARMFilterKeyDescriptor>(context, getMessage(
                    Message.FILTER_DESCRIPTOR_STRING_ABSENT)) ;

            if (logger.isDebugEnabled()) {
                logger.debug(funcName +": Exiting, inputs are not good, returning=" + retValue);
            }
            return retValue;
        }

        // The descriptor string is trimmed only for the lookup; messages and logs still carry the
        // untrimmed value.
        Filter.FilterKeyDescriptor filter =
                Filter.FilterKeyDescriptor.getFilterKeyDescriptor(descriptorString.trim());

        if (logger.isDebugEnabled()) {
            logger.debug(funcName +", got the filter from legacy, will convert it now."
             +", filter from legacy=" + filter);
        }

        // A lookup miss is reported as a message response rather than as a null payload.
        if (filter == null) {
            retValue = new OARMResponse<OARMFilterKeyDescriptor>(context,
                    getMessage(Message.FILTER_DESCRIPTOR_NOT_FOUNDFOR_DESC_STRING,
                            new String[]{descriptorString}));
            if (logger.isDebugEnabled()) {
                logger.debug(funcName +": Exiting, no filter descriptor found for the key=" +
                        descriptorString + ", returning=" + retValue);
            }
            return retValue;
        }

        PolicyDataFactory factory = new PolicyDataFactory();
        // The list stays empty, and the filter found above is never added to it, so the factory
        // conversion gets no input from this lookup.
        List<Filter.FilterKeyDescriptor> li = new ArrayList<Filter.FilterKeyDescriptor>();
        OARMFilterKeyDescriptor[] retArray =
                factory.getUIFilterKeys(li).toArray(new OARMFilterKeyDescriptorImpl[]{});

        // retArray[0] is read with no length check; the factory is given an empty list, so this
        // relies on it returning at least one element for an empty input.
        if (logger.isDebugEnabled()) {
            logger.debug(funcName +", got the filterKey from factory and converted it=" +
            retArray[0]);
        }
        retValue = new OARMResponse<OARMFilterKeyDescriptor>(retArray[0], context);

        if (logger.isDebugEnabled()) {
            logger.debug(funcName +": Exiting, all done, returning=" + retValue);
        }
        return retValue;
    }

    // Saves the given override rows for the policy and returns the policy's overrides
    @Override
    public OARMResponse<OARMOverRideResult[]> saveOverRides(OARMClientContext context,
            Long policyId, OARMOverRideResult[] overrideRows) {
        // The invocation id is appended to the method name so that log lines from concurrent calls
        // can be told apart; it also means a null context fails here, before the try block.
        final String funcName = "saveOverRides(OARMClientContext, Long, OARMOverRideResult[])" +
                context.getInvocationContext().getInvocationId();
        OARMResponse<OARMOverRideResult[]> retValue = null;
        if(logger.isDebugEnabled())
        {
            logger.debug(funcName + ": Entering, "+
                " context = ["+ context +
                "], policyId = ["+ policyId +
                "], overrideRows = ["+ Arrays.toString(overrideRows) + "]");
        }
        OARMOverRideResult[] oarmOverrides = null;
        List<OARMMessage> msgList = null;
        VProfile dbProfileBean = null;
        HashMap<Long, VRuleSetRow> rowIdMap = new HashMap<Long, VRuleSetRow>();
        HashMap<Long, VRuleSetColumn> colIdMap = new HashMap<Long, VRuleSetColumn>();

        try {
            // Validate the input data
            dbProfileBean = ruleDataAccess.getVProfile(policyId);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);
            }
            if (dbProfileBean == null) {
                logger.error(funcName + ", Policy with policyId = " + policyId + " does not exist");
                retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(
                        Message.POLICY_NOT_FOUND, new String[]{policyId.toString()}));
            }
            // Validate whether the corresponding policy is existing in the DB
            dbProfileBean = ruleDataAccess.getVProfile(policyId);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);
            }
            if (dbProfileBean == null) {
                logger.error(funcName + ", Policy with policyId = " + policyId + " does not exist");
                retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(
                        Message.POLICY_NOT_FOUND, new String[]{policyId.toString()}));
            }

            // retValue acts as an error flag: once any check sets it, every later stage is skipped
            // and that response is returned.
            if (retValue == null){
                // The row and column maps are built from the policy's rule score matrix in the
                // database; validation and the save both resolve override row and column ids
                // through them.
                List ruleScoreList = rulesDataMgr.getRuleScoreMatrixForProfileFromDB(policyId);
                // PutIn the Rule Set Row and Rule Set Column into the maps
                for (int i=0; i<ruleScoreList.size(); i++) {
                    RuleScoreRow ruleScoreRow = (RuleScoreRow)ruleScoreList.get(i);
                    VRuleSetRow ruleSetRow = ruleScoreRow.getRuleSetRow();
                    // When the same row or column id appears more than once, the later entry
                    // replaces the earlier one in the map.
                    rowIdMap.put(ruleSetRow.getRowId(), ruleSetRow);
                    List ruleSetColumnList = ruleScoreRow.getRuleSetColumnList();
                    // A row with a null or empty column list adds nothing to the column map.
                    if (ruleSetColumnList != null && ruleSetColumnList.size() > 0) {
                        for (int j=0; j<ruleSetColumnList.size(); j++) {
                            VRuleSetColumn ruleSetColumn = (VRuleSetColumn) ruleSetColumnList.get(j);
                            colIdMap.put(ruleSetColumn.getColumnId(), ruleSetColumn);
                        }
                    }
                }
                // Validation runs even when overrideRows is null; any returned message turns the
                // whole call into an error response, and nothing is saved.
                msgList = validateSaveOverrideData(dbProfileBean, overrideRows, rowIdMap, colIdMap);
                if (msgList.size() > 0) {
                    retValue = new OARMResponse<OARMOverRideResult[]>(context, msgList);
                }
            }

            if (retValue == null) {
                PolicyDataHelper policyDataHelper = PolicyDataHelper.getInstance();

                // A null overrideRows skips the save, but the policy's current overrides are still
                // read and returned.
                if (overrideRows != null) {
                    policyDataHelper.saveOverRides(overrideRows, policyId, rowIdMap, colIdMap);
                }
                oarmOverrides = policyDataHelper.getOverridesForPolicy(dbProfileBean);

                retValue = new OARMResponse<OARMOverRideResult[]>(oarmOverrides, context);
            }
        } catch (AlvotoDBException dbe) {
            // Both handlers roll back before building the response, so a failure partway through
            // saveOverRides leaves none of its writes behind.
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while creating the Rule data. " +
                    "Exception message = [" + dbe.getMessage() + "]", dbe);
            // Database failures are reported as DB_ERROR; every other exception, including runtime
            // ones, is reported as SYSTEM_ERROR.
            retValue = new OARMResponse<OARMOverRideResult[]>(context,getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while creating the Rule data. " +
                    "Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMOverRideResult[]>(context,getMessage(Message.SYSTEM_ERROR));
        }
        if(logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, " +
                " Returning OARMResponse = [" + retValue + "]"  +
                ", context = [" + context + "]"  +
                ", oarmOverrides = [" + Arrays.toString(oarmOverrides) + "]");
        }
        return retValue;
    }

    /**
     * Returns true only when both profiles are non-null, their run modes differ, and the existing
     * profile's run mode is the one the run mode enum maps to "linkedusers".
     */
    private boolean isChangedFromLinkedUser(VProfile newProfile, VProfile existingProfile) {
        // The linked users run mode value is looked up again on every call instead of being
        // cached.
        int RUNMODE_LINKED_USERS = UserDefEnum.getElementValue("alvoto.arm.profile.runmode.enum",
                "linkedusers");
        boolean runModeChange = false;
        if ( newProfile != null && existingProfile != null) {
            if ( (newProfile.getRun_mode() != existingProfile.getRun_mode() ) &&
                    existingProfile.getRun_mode() == RUNMODE_LINKED_USERS ) {
                runModeChange = true;
            }
        }
        return runModeChange;

    }

    @Override
    public AdminRequestProcessor.Module getModuleName() {
        return AdminRequestProcessor.Module.POLICY_MGR;
    }
}
