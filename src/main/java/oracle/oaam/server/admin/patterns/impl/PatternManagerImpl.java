/*
 * Handles the admin operations on patterns and their parameters: create, update, delete, status
 * change, search and detail reads, plus adding, updating, deleting and reordering parameters. It
 * also offers two pre-checks, one for a duplicate member set and one for whether a pattern may
 * still be changed. Handlers that write validate first and collect OARMMessage errors, writing
 * only when that list is empty, so callers get errors inside the OARMResponse rather than as
 * exceptions. Writes go through the static tracker data access object, and ad hoc lookups build
 * AlvotoDBQuery objects that the inherited data access manager runs. In the request handlers a
 * caught exception triggers the inherited rollBackTransaction and a DB_ERROR or SYSTEM_ERROR
 * response.
 */
package oracle.oaam.server.admin.patterns.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.tracker.autolearning.Pattern;
import com.alvoto.vcrypt.tracker.autolearning.PatternEntity;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternConstants;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternManager;
import com.alvoto.vcrypt.tracker.transaction.data.DataDef;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.helper.TransactionHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.PatternManager;
import oracle.oaam.server.admin.patterns.data.OARMPattern;
import oracle.oaam.server.admin.patterns.data.OARMPatternDetail;
import oracle.oaam.server.admin.patterns.data.OARMPatternEntityElems;
import oracle.oaam.server.admin.patterns.data.OARMPatternMember;
import oracle.oaam.server.admin.patterns.data.OARMPatternParam;
import oracle.oaam.server.admin.patterns.request.SearchPatternQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.transaction.data.OARMDataElemDef;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

/**
 * Has no instance fields. Everything it needs lives in the static fields filled by the first
 * construction that succeeds, so all instances share one tracker data access object.
 */
public class PatternManagerImpl extends AdminRequestProcessor implements PatternManager {
    //-------------- Private Variables ------------------

    private static Logger logger = Logger.getLogger(PatternManagerImpl.class);
    private static VCryptPatternManager pManager = null;
    /**
     * Shared by every method that reads or writes patterns, parameters and entities. It is set by
     * the first constructor that completes its lookups and is null before that.
     */
    private static VCryptTrackerDataAccess trackerDataAccess = null;
    /**
     * Guard for the one-time setup. It becomes true only after both static lookups have returned,
     * so a construction that throws leaves it false and the next construction tries again.
     */
    private static boolean initDone = false;

    /**
     * Default Constuctor
     */
    public PatternManagerImpl() {
        super();

        // Double-checked setup. The outer test skips the lock once setup is done, and the inner
        // test inside the lock stops two threads that both saw false from each running the
        // lookups.
        try {
            if (!initDone) {
                synchronized (PatternManagerImpl.class) {
                    if (!initDone) {
                    // Order matters here: initDone is set last, after both lookups return. If
                    // either lookup throws, the flag stays false while any value already assigned
                    // stays in place.
                    trackerDataAccess = getDataAccessMgr().getVCryptTrackerDataAccess();
                    pManager = VCryptPatternManager.getInstance();
                    initDone = true;
                    }
                }
            }
        } catch (Exception e) {
            // The failure is only logged and the object is still built. The methods below then
            // depend on whatever static values were set before the throw.
            logger.error("Unable to create PatternManagerImpl instance",e);
        }
    }

    /**
     * Tells the AdminRequestProcessor base that this processor serves the pattern module.
     */
    @Override
    public AdminRequestProcessor.Module getModuleName() {
        return AdminRequestProcessor.Module.PATTERN_MGR;
    }


    /**
     * Adds a parameter by delegating to saveParam, which reads the pattern id from the parameter
     * object and chooses insert or update from the parameter's own paramId. Validation failures
     * come back as messages inside the returned response. Database or runtime exceptions thrown by
     * saveParam are caught here, rolled back and mapped to DB_ERROR or SYSTEM_ERROR.
     */
    @Override
    @AuditInfo(
    event = AuditEvent.AddParam,
    inputMappings =
        {@AuditAttributeToParameterMapping(  // First parameter of the annotated method.
                                    parameterIndex = 1,
                                    parameterValueDescriptor = "patternId",
                                    attributeName = EventAttribute.PatternId ),
         @AuditAttributeToParameterMapping(  // Second parameter of the annotated method.
                                    parameterIndex = 2,
                                    parameterValueDescriptor = "oarmPatternParam",
                                    attributeName = EventAttribute.PatternParam )},
    outputMappings =
        {})
    public OARMResponse<Boolean> addParam( OARMClientContext context, Long patternId, OARMPatternParam oarmPatternParam ) {
        String funcName = "addParam(OARMClientContext, OARMPatternParam)";

        OARMResponse<Boolean> retValue = null;
        Boolean result = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");

        try {
            // saveParam does not catch anything itself, so this try is where a failed lookup or
            // write inside it gets rolled back.
            retValue = saveParam( context, oarmPatternParam );
        } catch (AlvotoDBException dbe) {
            // AlvotoDBException is caught before Exception so database failures report DB_ERROR
            // rather than SYSTEM_ERROR. The rollback runs before the error response is built.
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while adding Pattern parameter. Exception message = [" + dbe.getMessage() + "]",
                    dbe);
            retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while adding Pattern parameter. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "] result = [").append(result).append("]").toString());
        }

        return retValue;
    }

    /**
     * Creates a pattern with its member entities and returns it as stored. It rejects a duplicate
     * name, converts the UI bean to a VPattern, assigns its global id and inserts it. It then
     * builds entities whose resource-bundle keys come from that global id and saves the whole
     * Pattern with an empty parameter list. Finally it refreshes the pattern cache and re-reads
     * the pattern and its members, so the response carries the ids the database assigned.
     */
    @Override
    @AuditInfo(
    event = AuditEvent.CreatePattern,
    inputMappings =
        {@AuditAttributeToParameterMapping(  // First parameter of the annotated method.
                                    parameterIndex = 1,
                                    parameterValueDescriptor = "oarmPatternDetail",
                                    attributeName = EventAttribute.PatternDetails ) },
    outputMappings =
        {@AuditAttributeToOutputMapping(
                        valueDescriptor = "output.object",
                        attributeName = EventAttribute.PatternDetails )})
    public OARMResponse<OARMPatternDetail> createPattern( OARMClientContext context, OARMPatternDetail oarmPatternDetail ) {
        String funcName = "createPattern(OARMClientContext, OARMPatternDetail)";

        OARMResponse<OARMPatternDetail> retValue = null;
        OARMPatternDetail retPatternDetail = null;
        OARMPattern oarmPattern = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");
        List<OARMMessage> msgList = new ArrayList<OARMMessage>();

        try {
            oarmPattern = oarmPatternDetail.getOarmPattern();
            // The name check ignores case. If the incoming bean has no pattern id, only the name
            // condition applies. A non-empty list becomes the response, and none of the writes
            // below run.
            msgList = validateDuplicatePatternName( oarmPattern );

            if (msgList.size() > 0) {
                retValue = new OARMResponse<OARMPatternDetail>( context, msgList );
            }

            // retValue doubles as the error flag: it is still null only when the duplicate-name
            // check produced no messages.
            if (retValue == null) {
                VPattern createPattern = PatternDataHelper.getInstance().getOARMPatternDBBean( oarmPattern );
                // The global id must be set before createVPattern and before the entity loop,
                // because the stored row and every entity's name and description keys both use it.
                setPatternGlobalId( createPattern, PatternDataHelper.getInstance().isAutoFlag(oarmPattern) );

                // The returned bean is used from here on. The later steps read getGlobalId and
                // getPatternId from it.
                createPattern = trackerDataAccess.createVPattern( createPattern );

                // Create pattern entities
                List<OARMPatternMember> memberList = oarmPatternDetail.getOarmPatternMemberList();
                List patternEntities = new ArrayList();

                if (memberList != null) {
                    // Each member becomes a VPatternEntity that copies its entity id, label and
                    // transaction entity map id. All entities of one pattern get the same name and
                    // description keys, because those keys come only from the pattern's global id.
                    for (int i = 0; i < memberList.size(); i++) {
                        OARMPatternMember patternMember = (OARMPatternMember) memberList.get( i );
                        VPatternEntity vPatternEntity = new VPatternEntity();
                        vPatternEntity.setPatternEntityId( patternMember.getPatternEntityId() );
                        vPatternEntity.setName( patternMember.getLabel() );
                        vPatternEntity.setTrxEntityDefMapId( patternMember.getTrxEntityDefMapId() );
                        vPatternEntity.setNameRBKey( VCryptPatternManager.getRBKEY( "Patternentity", createPattern.getGlobalId(), "name" ) );
                        vPatternEntity.setDescriptionRBKey( VCryptPatternManager.getRBKEY( "Patternentity", createPattern.getGlobalId(), "description" ) );

                        PatternEntity patternEntity = new PatternEntity( vPatternEntity, null );
                        // Gives the entity one default operation when its operation list is null
                        // or empty, so every saved entity carries at least one operation.
                        addDefaultPatternEntityOperation( patternEntity );
                        patternEntities.add( patternEntity );
                    } // end for
                }

                // Collections.EMPTY_LIST means the stored pattern starts with no parameters.
                Pattern pattern = new Pattern( createPattern, Collections.EMPTY_LIST, patternEntities );
                trackerDataAccess.setPattern( pattern );

                // The cache refresh runs after setPattern, so the pattern manager is told to
                // reload only once the pattern and its entities have been saved.
                updatePatternManagerCache();

                // Re-reading replaces the in-memory bean with the stored row, so the UI bean
                // reflects what the database actually holds.
                createPattern = trackerDataAccess.getVPattern( createPattern.getPatternId() );
                oarmPattern = PatternDataHelper.getInstance().getOARMPatternUIBean( createPattern );

                // The members are rebuilt from the database with their generated pattern entity
                // ids, so the response carries stored ids rather than the ones sent in.
                List members = trackerDataAccess.getAllPatternEntitiesForPattern( 1, createPattern.getPatternId().longValue() );
                List<OARMPatternMember> updateMmemberList = new ArrayList<OARMPatternMember>();

                if (members != null) {
                    for (int i = 0; i < members.size(); i++) {
                        VPatternEntity member = (VPatternEntity) members.get( i );
                        updateMmemberList.add( new OARMPatternMember( member.getName(), member.getPatternEntityId(), member.getTrxEntityDefMapId() ) );
                    }
                }

                retPatternDetail = new OARMPatternDetail( oarmPattern, updateMmemberList );
                retValue = new OARMResponse<OARMPatternDetail>( retPatternDetail, context );
            }
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating Pattern dettails. Exception message = [" + dbe.getMessage() +
                "]", dbe);
            retValue = new OARMResponse<OARMPatternDetail>( context, getMessage(OARMConstants.Message.DB_ERROR) );
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating Pattern dettails. Exception message = [" + e.getMessage() + "]",
                e);
            retValue = new OARMResponse<OARMPatternDetail>( context, getMessage(OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "] retPatternDetail = [").append(retPatternDetail).append("]").toString());
        }

        return retValue;
    }

    /**
     * Deletes parameters of one pattern in two phases. First every id is looked up; if any is
     * missing, one PARAM_NOT_FOUND message per missing id is returned and nothing is deleted.
     * Otherwise the distinct ids are deleted and the pattern's remaining parameters are renumbered
     * from 1, closing the gaps the removal left.
     */
    @Override
    @AuditInfo(
    event = AuditEvent.DeleteParams,
    inputMappings =
        {@AuditAttributeToParameterMapping(  // First parameter of the annotated method.
                                    parameterIndex = 1,
                                    parameterValueDescriptor = "patternId",
                                    attributeName = EventAttribute.PatternIds ),
         @AuditAttributeToParameterMapping(  // Second parameter of the annotated method.
                                    parameterIndex = 2,
                                    parameterValueDescriptor = "paramIds",
                                    attributeName = EventAttribute.PatternParamIds )},
    outputMappings =
        {})
    public OARMResponse<Boolean> deleteParams( OARMClientContext context, Long patternId, List<Long> paramIds ) {
        String funcName = "deleteParams(OARMClientContext, Long, List<Long>)";

        OARMResponse<Boolean> retValue = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");

        List<OARMMessage> msgList = new ArrayList<OARMMessage>();
        // The HashSet collapses repeated ids so each parameter is deleted only once. For example,
        // the input [4, 4, 9] causes two deletes.
        HashSet<Long> paramIdSet = new HashSet<Long>();

        try {
            for (int i = 0; i < paramIds.size(); i++) {
                Long paramId = (Long) paramIds.get( i );

                VPatternParam patternParam = trackerDataAccess.getVPatternParam( paramId );

                if (patternParam == null) {
                    logger.error(funcName + ", Parameter with paramId = " + paramId + " does not exist");
                    msgList.add( getMessage(OARMConstants.Message.PARAM_NOT_FOUND, new String[]{paramId.toString()}) );
                } else {
                    paramIdSet.add( paramId );
                }
            }

            if (msgList.size() > 0) {
                retValue = new OARMResponse<Boolean>( context, msgList );
            } else {
                Iterator<Long> iter = paramIdSet.iterator();

                while (iter.hasNext()) {
                    Long paramId = (Long) iter.next();

                    trackerDataAccess.deleteVPatternParam( paramId );
                } // end while

                //Update the order number
                int order = 1;
                // Null bounds fetch every remaining parameter of the pattern, and they are
                // renumbered in the order this call returns them. Example: after deleting the
                // parameter at order 2 from orders 1, 2, 3, 4, the three left become 1, 2, 3,
                // provided the call returns them sorted by order number.
                List patternParamList = trackerDataAccess.getVPatternParamByOrderNumberInRange( patternId, null, null );
                Iterator it = patternParamList.iterator();

                while (it.hasNext()) {
                    VPatternParam patternParam = (VPatternParam) it.next();
                    // Post-increment gives the first parameter order 1. Each renumbered row is
                    // written back one at a time.
                    patternParam.setOrderNumber( order++ );
                    trackerDataAccess.setVPatternParam( patternParam );
                }

                //Prepare the return object
                retValue = new OARMResponse<Boolean>( Boolean.TRUE, context );
            }
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while deleting Patterns parameters. Exception message = [" + dbe.getMessage() +
                "]", dbe);
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.DB_ERROR) );
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while deleting Pattern parameters. Exception message = [" + e.getMessage() +
                "]", e);
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "]").toString());
        }

        return retValue;
    }

    /**
     * Uses the same validate-all-then-write scheme as deleteParams. Each id must resolve to a
     * stored pattern; otherwise nothing is removed and one PATTERN_NOT_FOUND message per missing
     * id is returned.
     */
    @Override
    @AuditInfo(
        event = AuditEvent.DeletePattern,
        inputMappings =
            {@AuditAttributeToParameterMapping(  // First parameter of the annotated method.
                                        parameterIndex = 1,
                                        parameterValueDescriptor = "patternIds",
                                        attributeName = EventAttribute.PatternIds ) },
        outputMappings =
            {})
    public OARMResponse<Boolean> deletePatterns( OARMClientContext context, List<Long> patternIds ) {
        String funcName = "deletePatterns(OARMClientContext, List<Long>)";

        OARMResponse<Boolean> retValue = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");

        List<OARMMessage> msgList = new ArrayList<OARMMessage>();
        // The set drops repeated ids, so a pattern listed twice is removed only once.
        HashSet<Long> patternIdSet = new HashSet<Long>();

        try {
            for (int i = 0; i < patternIds.size(); i++) {
                Long patternId = (Long) patternIds.get( i );

                VPattern pattern = trackerDataAccess.getVPattern( patternId );

                if (pattern == null) {
                    logger.error(funcName + ", Pattern with patternId = " + patternId + " does not exist");
                    msgList.add( getMessage(OARMConstants.Message.PATTERN_NOT_FOUND, new String[]{patternId.toString()}) );
                } else {
                    patternIdSet.add( patternId );
                }
            }

            if (msgList.size() > 0) {
                retValue = new OARMResponse<Boolean>( context, msgList );
            } else {
                Iterator<Long> iter = patternIdSet.iterator();

                while (iter.hasNext()) {
                    Long patternId = (Long) iter.next();
                    // removePattern takes the full Pattern, loaded here with getPattern, not the
                    // VPattern checked during validation, so each pattern is read a second time.
                    Pattern pattern = trackerDataAccess.getPattern( patternId );

                    trackerDataAccess.removePattern( pattern );
                } // end while

                //Prepare the return object
                retValue = new OARMResponse<Boolean>( Boolean.TRUE, context );
            }
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while deleting Patterns. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.DB_ERROR) );
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while deleting Patterns. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "]").toString());
        }

        return retValue;
    }

    /**
     * Returns the pattern's parameters as UI beans. A null id gives PATTERN_ID_REQUIRED and an
     * unknown id gives PATTERN_NOT_FOUND. The pattern lookup comes before the parameter fetch, so
     * a missing pattern is reported as an error and not as an empty result.
     */
    @Override
    public OARMResponse<OARMPatternParam[]> getPatternParams( OARMClientContext context, Long patternId ) {
        String funcName = "getPatternParams(OARMClientContext, Long)";

        OARMResponse<OARMPatternParam[]> retValue = null;
        OARMPatternParam[] oarmPatternParams = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");

        try {
            if (patternId == null) {
                retValue = new OARMResponse<OARMPatternParam[]>( context,
                        getMessage(OARMConstants.Message.PATTERN_ID_REQUIRED) );
            } else {
                VPattern vPattern = trackerDataAccess.getVPattern( patternId );

                if (logger.isDebugEnabled()) logger.debug(funcName + ", vPattern = " + vPattern);

                if (vPattern == null) {
                    logger.error(funcName + ", Pattern with patternId = " + patternId + " does not exist");
                    retValue = new OARMResponse<OARMPatternParam[]>( context, getMessage(OARMConstants.Message.PATTERN_NOT_FOUND,
                                new String[]{patternId.toString()}) );
                } else {
                    // This is the same null-bounds call that deleteParams uses when renumbering,
                    // so the array follows the same ordering.
                    List patternParams = trackerDataAccess.getVPatternParamByOrderNumberInRange( patternId, null, null );

                    // If the data access returns null, the array stays null and the success
                    // response carries null instead of an empty array.
                    if (null != patternParams) {
                        PatternDataHelper patternHelper = PatternDataHelper.getInstance();
                        oarmPatternParams = new OARMPatternParam[patternParams.size()];

                        for (int i = 0; i < patternParams.size(); i++) {
                            VPatternParam patternParam = (VPatternParam) patternParams.get( i );
                            oarmPatternParams[i] = patternHelper.getOARMPatternParamUIBean( patternParam );
                        }
                    }

                    retValue = new OARMResponse<OARMPatternParam[]>( oarmPatternParams, context );
                }
            } // end else
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while getting Pattern parameters. Exception message = [" + dbe.getMessage() + "]",
                dbe);
            retValue = new OARMResponse<OARMPatternParam[]>( context, getMessage(OARMConstants.Message.DB_ERROR) );
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while getting Pattern parameters. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMPatternParam[]>( context, getMessage(OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "] oarmPatternParams = [").append(oarmPatternParams).append("]").toString());
        }

        return retValue;
    }

    /**
     * Lists the data elements that a pattern on the given transaction definition can use. It takes
     * the transaction's own data elements first, then the data profile elements of each entity
     * mapped to the transaction. Each element is wrapped with its fully qualified key, the same
     * key validateExplicitParam uses to look up a parameter's key.
     */
    @Override
    public OARMResponse<List<OARMPatternEntityElems>> getTrxEntityElements( OARMClientContext context, Long trxDefId ) {
        String funcName = "getTrxEntityElements(OARMClientContext, Long)";

        OARMResponse<List<OARMPatternEntityElems>> retValue = null;
        List<OARMPatternEntityElems> patternEntityElems = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering");
        } // end if

        TransactionDef trxDef = null;

        try {
            //Validate the transaction def id
            if (trxDefId == null) {
                retValue = new OARMResponse<List<OARMPatternEntityElems>>( context,
                        getMessage(OARMConstants.Message.TRX_DEF_ID_CANNOT_BE_NULL) );
            } else {
                // A non-null id that does not resolve gives TRX_DEF_ID_INVALID. In that case
                // retValue is set and the collection step below is skipped.
                trxDef = TransactionDefUtil.getInstance().getTransactionDef( trxDefId );

                if (trxDef == null) {
                    logger.error(funcName + ", Transaction with trxDefId = " + trxDefId + " does not exist");
                    retValue = new OARMResponse<List<OARMPatternEntityElems>>( context,
                            getMessage(OARMConstants.Message.TRX_DEF_ID_INVALID) );
                }
            }

            // trxDef is non-null here, because both failure paths above set retValue.
            if (retValue == null) {
                patternEntityElems = new ArrayList<OARMPatternEntityElems>();

                //Collect the entity data profiles
                List<DataElemDef> trxData = trxDef.getTransactionDataElemDefs();

                for (DataElemDef eachTrxData : trxData) {
                    OARMDataElemDef eachUITrxData = TransactionHelper.getInstance().getOARMDataElemDef( eachTrxData, trxDefId );
                    patternEntityElems.add( new OARMPatternEntityElems( eachUITrxData, eachTrxData.getFQKey() ) );
                } // end for

                // Each step of the chain from entity to data profile, element map and values is
                // null-guarded. An entity with no data profile or no element map therefore adds
                // nothing instead of throwing.
                for (TransactionEntityMapDef transactionEntityMapDef : trxDef.getTransactionEntityMapDefs()) {
                    EntityDef lEntityDef = transactionEntityMapDef.getEntityDef();
                    DataDef lDataDef = lEntityDef.getDataProfileDef();
                    Map lDataDefElemMap = (lDataDef != null) ? lDataDef.getDataDefElemMap() : null;
                    Collection lDataElementDefList = (lDataDefElemMap != null) ? lDataDefElemMap.values() : null;
                    Iterator lDataElementDefIter = (lDataElementDefList != null) ? lDataElementDefList.iterator() : null;

                    while ((lDataElementDefIter != null) && lDataElementDefIter.hasNext()) {
                        DataElemDef lDataElemDef = (DataElemDef) lDataElementDefIter.next();
                        OARMDataElemDef oarmDataElemDef = TransactionHelper.getInstance().getOARMDataElemDef( lDataElemDef, trxDefId );
                        patternEntityElems.add( new OARMPatternEntityElems( oarmDataElemDef, lDataElemDef.getFQKey() ) );
                    }
                }

                //Prepare the return value
                retValue = new OARMResponse<List<OARMPatternEntityElems>>( patternEntityElems, context );
            } // end if retValue null
        } catch (Exception e) {
            // Only Exception is caught here, so a database failure in this method reports
            // SYSTEM_ERROR rather than DB_ERROR.
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while getting Transaction Entity elements. Exception message = [" + e.getMessage() +
                "]", e);
            retValue = new OARMResponse<List<OARMPatternEntityElems>>( context, getMessage(OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "] patternEntityElems = [").append(patternEntityElems).append("]").toString());
        }

        return retValue;
    }

    /**
     * Builds one AlvotoDBQuery from the filters and runs it up to twice. The first run is a count,
     * when isCountRequired is set. The second is a paged, ordered list, unless getCountOnly is
     * set. Both runs share the same conditions, because only the query string is swapped between
     * them.
     */
    @Override
    public OARMQueryResponse<OARMPattern[]> searchPatterns( OARMClientContext context, SearchPatternQuery query ) {
        // funcName includes the invocation id, so every log line of this call carries it.
        String funcName = "searchPatterns " + context.getInvocationContext().getInvocationId();

        OARMQueryResponse<OARMPattern[]> retValue = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");

        try {
            // Both query strings use the alias pattern, which matches dbAlias. Conditions added
            // with that alias therefore apply to whichever string is set at run time.
            String listQuery = "select pattern from VPattern pattern";
            String countQuery = "select count(1) from VPattern pattern";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            final String dbAlias = "pattern";

            List<OARMQueryExpression> searchFilters = query.getAttrList();

            if (logger.isDebugEnabled()) logger.debug(funcName + ", Got " + searchFilters.size() + " search filters");

            Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();

            // Each filter is routed by attribute. Pattern name goes through the resource-bundle
            // search, transaction type gets special handling, and any other attribute goes through
            // the generic compare.
            while (searchFiltersIterator.hasNext()) {
                OARMQueryExpression filter = (OARMQueryExpression) searchFiltersIterator.next();
                if (logger.isDebugEnabled()) logger.debug(funcName + ", filter = " + filter);

                OARMQueryAttribute queryAttribute = filter.getAttribute();

                if (queryAttribute.equals(SearchPatternQuery.PATTERN_NAME)) {
                    // Name search passes both the name column and the nameRBKey column to
                    // addRBKeySearchClause, so it is not a plain single-column comparison.
                    OARMQueryConverter.addRBKeySearchClause( dbQuery, filter, dbAlias, "name", "nameRBKey", getDataAccessMgr() );
                } else if (queryAttribute.equals(SearchPatternQuery.TRANSACTION_TYPE)) {
                    Object attValue = filter.getAttrValue();

                    // A list value carries several transaction types. They are matched through a
                    // subquery on pattern ids, which lets the in-list test and the optional
                    // null-trxDefId comparison sit in one combined condition.
                    if (attValue instanceof List) {
                        List attrList = (List) filter.getAttrValue();
                        boolean trxAuthType = false;

                        // "-1" stands for authentication patterns, which have no transaction definition
                        if (attrList.contains("-1")) {
                            trxAuthType = true;
                            // remove works on the filter's own list, so after this call the
                            // request's filter value no longer holds the marker. Example: ["-1",
                            // "12"] becomes ["12"], and the condition combines trxDefId in ["12"]
                            // with the null comparison.
                            attrList.remove("-1");
                        }

                        AlvotoDBQuery subQueryEx = new AlvotoDBQuery();
                        subQueryEx.setQueryString("select subPattern.patternId from VPattern subPattern");

                        // The numbers passed to the condition and compare builders are operator
                        // codes of AlvotoDBQuery and AlvotoConditionExpr.
                        AlvotoConditionExpr orCondition = new AlvotoConditionExpr(101);
                        orCondition.addInList("subPattern.trxDefId", 11, attrList);

                        if (trxAuthType) {
                            orCondition.addCompare("subPattern.trxDefId", 5, null);
                        }

                        subQueryEx.addCondition(orCondition, 100);
                        dbQuery.addInSubquery("pattern.patternId", 11, subQueryEx);
                    } else {
                        // A single value is compared with equals against the String "-1", so the
                        // marker only triggers the null comparison when it arrives as a String.
                        // Any other value goes to the generic compare.
                        if (attValue.equals("-1")) {
                            dbQuery.addCompare("pattern.trxDefId", 5, null);
                        } else {
                            OARMQueryConverter.addCompare( dbQuery, dbAlias, filter );
                        }
                    }
                } else {
                    OARMQueryConverter.addCompare( dbQuery, dbAlias, filter );
                }
            } // end while

            // Calculate the number of patterns
            Integer rowCount = null;

            if (logger.isDebugEnabled()) logger.debug(funcName + ", query.isCountRequired() = " + query.isCountRequired());

            // The count runs before paging and ordering are set, so it counts every matching
            // pattern and not just one page.
            if (query.isCountRequired()) {
                dbQuery.setQueryString( countQuery );

                List retList = getDataAccessMgr().executeDBQuery( dbQuery );
                rowCount = getIntegerObjectCount( retList );
            }

            if (logger.isDebugEnabled()) logger.debug(funcName + ", query.getCountOnly() = " + query.getCountOnly());

            // Paging and ordering are applied only when a list is wanted. getFromIndex and
            // getPageSize must then be non-null, since intValue is called on both.
            if (!query.getCountOnly()) {
                // Build the final query!
                dbQuery.setQueryString( listQuery );
                dbQuery.setFromIndex( query.getFromIndex().intValue() );
                dbQuery.setMaxRows( query.getPageSize().intValue() );

                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                if (logger.isDebugEnabled()) logger.debug(funcName + ", orderByClauses = " + orderByClauses);

                if (!orderByClauses.isEmpty()) {
                    for (OARMQueryOrderByClause orderByClause : orderByClauses) {
                        // The sort column is the alias plus the attribute's DB column name; for
                        // example, pattern.name if getDBColumnName returns name. Clauses are added
                        // in list order, so the first clause is the primary sort.
                        String dbColumnName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();

                        if (orderByClause.isAscending()) {
                            dbQuery.addOrderByAsc( dbColumnName );
                        } else {
                            dbQuery.addOrderByDesc( dbColumnName );
                        }
                    }
                }

                List<VPattern> retList = getDataAccessMgr().executeDBQuery( dbQuery );

                if (logger.isDebugEnabled()) logger.debug(funcName + ", retList = " + retList);

                // A null list gives a response with an empty array and no page size, index or
                // count set.
                if (retList != null) {
                    OARMPattern[] oarmPatterns = new OARMPattern[retList.size()];
                    Iterator<VPattern> it = retList.iterator();

                    int i = 0;
                    PatternDataHelper patternHelper = PatternDataHelper.getInstance();

                    while (it.hasNext()) {
                        VPattern vPattern = (VPattern) it.next();

                        oarmPatterns[i] = patternHelper.getOARMPatternUIBean( vPattern );
                        i++;
                    }

                    retValue = new OARMQueryResponse<OARMPattern[]>( oarmPatterns, context );

                    retValue.setPageSize( query.getPageSize() );
                    retValue.setFromIndex( query.getFromIndex() );

                    // The total count is attached only when it was computed, so a caller that did
                    // not ask for it gets none.
                    if (null != rowCount) {
                        retValue.setResultCount( rowCount.longValue() );
                        logger.debug(funcName + ", Result Count = [" + rowCount + "]");
                    }
                } else {
                    // No patternes found
                    retValue = new OARMQueryResponse<OARMPattern[]>( new OARMPattern[0], context );
                }
            } else {
                // No list required, only count
                retValue = new OARMQueryResponse<OARMPattern[]>( null, context );

                if (null != rowCount) {
                    retValue.setResultCount( rowCount.longValue() );
                    logger.debug(funcName + ", Result Count = [" + rowCount + "]");
                }
            }
        } catch (AlvotoDBException dbe) {
            // Searches only read, but the rollback is still called so the shared transaction is
            // not left open after a failure.
            rollBackTransaction( funcName );

            logger.error(funcName + ", Encountered exception while searching Patterns. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMQueryResponse<OARMPattern[]>( context, getMessage(OARMConstants.Message.DB_ERROR) );
        } catch (Exception e) {
            rollBackTransaction( funcName );

            logger.error(funcName + ", Encountered exception while searching Patterns. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMQueryResponse<OARMPattern[]>( context, getMessage(OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMQueryResponse = [").append(retValue).append(
                "]").append(", context = [").append(context).append("], query = [").append(query).append("]").toString());
        }

        return retValue;
    } // END: searchPatterns

    /**
     * Follows the same path as addParam. saveParam chooses update when the converted bean carries
     * a paramId and insert otherwise, so a parameter without an id sent here is created.
     */
    @Override
    @AuditInfo(
    event = AuditEvent.UpdateParam,
    inputMappings =
        {@AuditAttributeToParameterMapping(  // First parameter of the annotated method.
                                    parameterIndex = 1,
                                    parameterValueDescriptor = "oarmPatternParam",
                                    attributeName = EventAttribute.PatternParam )},
    outputMappings =
        {})
    public OARMResponse<Boolean> updateParam( OARMClientContext context, OARMPatternParam oarmPatternParam ) {
        String funcName = "updateParam(OARMClientContext, OARMPatternParam)";

        OARMResponse<Boolean> retValue = null;
        Boolean result = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");

        try {
            retValue = saveParam( context, oarmPatternParam );
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating Pattern parameter. Exception message = [" + dbe.getMessage() +
                "]", dbe);
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.DB_ERROR) );
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating Pattern parameter. Exception message = [" + e.getMessage() +
                "]", e);
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "] result = [").append(result).append("]").toString());
        }

        return retValue;
    }

    /**
     * Reads one parameter. A null id returns PARAM_ID_REQUIRED before any database access, and an
     * unknown id returns PARAM_NOT_FOUND naming that id.
     */
    @Override
    public OARMResponse<OARMPatternParam> getParamDetails( OARMClientContext context, Long paramId ) {
        String funcName = "getParamDetails(OARMClientContext, Long)";

        OARMResponse<OARMPatternParam> retValue = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");

        OARMPatternParam oarmParam = null;

        try {
            if (paramId == null) {
                retValue = new OARMResponse<OARMPatternParam>( context, getMessage(OARMConstants.Message.PARAM_ID_REQUIRED) );
            } else {
                VPatternParam dbPatternParam = trackerDataAccess.getVPatternParam( paramId );

                if (logger.isDebugEnabled()) logger.debug(funcName + ", dbPatternParam = " + dbPatternParam);

                if (dbPatternParam == null) {
                    logger.error(funcName + ", Param with paramId = " + paramId + " does not exist");
                    retValue = new OARMResponse<OARMPatternParam>( context, getMessage(OARMConstants.Message.PARAM_NOT_FOUND, new String[]{paramId.toString()}) );
                } else {
                    oarmParam = PatternDataHelper.getInstance().getOARMPatternParamUIBean( dbPatternParam );
                    retValue = new OARMResponse<OARMPatternParam>( oarmParam, context );
                }
            }
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while getting Param dettails. Exception message = [" + dbe.getMessage() + "]",
                dbe);
            retValue = new OARMResponse<OARMPatternParam>( context, getMessage( OARMConstants.Message.DB_ERROR) );
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while getting Param dettails. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMPatternParam>( context, getMessage( OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "] oarmPatternParam = [").append(oarmParam).append("]").toString());
        }

        return retValue;
    }

    /**
     * Shared by addParam and updateParam. It checks that the owning pattern exists, validates the
     * parameter, then inserts or updates it. Validation problems return a message response and
     * nothing is written. Exceptions are not caught here; the callers roll back and map them to
     * error responses.
     */
    public OARMResponse<Boolean> saveParam( OARMClientContext context, OARMPatternParam oarmPatternParam ) throws AlvotoDBException {
        String funcName = "saveParam(OARMClientContext, OARMPatternParam)";
        OARMResponse<Boolean> retValue = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");

        List<OARMMessage> msgList = new ArrayList<OARMMessage>();

        // The owning pattern comes from the parameter object. Its trxDefId later decides how the
        // parameter's name key is built.
        Long patternId = oarmPatternParam.getPatternId();
        VPattern vPattern = trackerDataAccess.getVPattern( patternId );
        if (logger.isDebugEnabled()) logger.debug(funcName + ", vPattern = " + vPattern);

        if (vPattern == null) {
            logger.error(funcName + ", Pattern with patternId = " + patternId + " does not exist");
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.PATTERN_NOT_FOUND, new String[]{patternId.toString()}) );
        }

        // Validate the pattern parameter
        if (retValue == null) {
            // validatePatternParam checks the value format for the operator and data type, then
            // checks that the param key does not clash with existing parameters.
            msgList = validatePatternParam( patternId, oarmPatternParam );

            if (msgList.size() > 0) {
                retValue = new OARMResponse<Boolean>( context, msgList );
            }
        } // end if

        if (retValue == null) {
            boolean create = false;

            VPatternParam vPatternParam = PatternDataHelper.getInstance().getOARMPatternParamDBBean( oarmPatternParam );

            // A non-null paramId means an update. The stored row's global id is copied over so the
            // resource-bundle keys computed below stay the same as before.
            if (vPatternParam.getParamId() != null) {
                VPatternParam dbPatternParam = trackerDataAccess.getVPatternParam( vPatternParam.getParamId() );
                vPatternParam.setGlobalId( dbPatternParam.getGlobalId() );
            } else {
                create = true;
            }

            //Set the global id to generate the name and description rb keys
            String lGlobalId = vPatternParam.getGlobalId();

            // A new parameter, or a stored one without a global id, gets a UID generated from the
            // bean's hash code.
            if (StringUtil.isEmpty( lGlobalId )) {
                lGlobalId = VCryptCommonUtil.generateUID( "" + vPatternParam.hashCode() );
                vPatternParam.setGlobalId( lGlobalId );
            } // end if
            // Patterns without a trxDefId name the parameter through the fixed authentication enum
            // key. For example, param key IP gives
            // alvoto.autoLearning.pattern.params.attribute.authentication.enum.IP.name. Patterns
            // with a trxDefId get a key derived from the parameter's global id.
            if (vPattern.getTrxDefId() == null) {
                String paramNameRBKey = "alvoto.autoLearning.pattern.params.attribute.authentication.enum." + vPatternParam.getParamKey() + ".name";
                vPatternParam.setNameRBKey( paramNameRBKey );
            } else {
                vPatternParam.setNameRBKey( VCryptPatternManager.getRBKEY( "PatternParam", lGlobalId, "name" ) );
            }

            // The description key is always derived from the global id, whatever kind of pattern
            // owns the parameter.
            vPatternParam.setDescriptionRBKey( VCryptPatternManager.getRBKEY( "PatternParam", lGlobalId, "description" ) );

            // Save the parameter now!
            if (create) {
                trackerDataAccess.createVPatternParam( vPatternParam );
            } else {
                trackerDataAccess.setVPatternParam( vPatternParam );
            }

            //Prepare the return object
            retValue = new OARMResponse<Boolean>( Boolean.TRUE, context );
        } // end if
        return retValue;
    } // END: saveParam

    /**
     * Sets order numbers to match the array positions. All ids are checked first: a null entry
     * adds ELEMENT_ID_REQUIRED, an unknown one adds PARAM_NOT_FOUND, and any message stops every
     * write. Example: [7, 3, 9] gives parameter 7 order 1, parameter 3 order 2 and parameter 9
     * order 3.
     */
    @Override
    @AuditInfo(
    event = AuditEvent.UpdateParamsOrder,
    inputMappings =
        {@AuditAttributeToParameterMapping(  // First parameter of the annotated method.
                                    parameterIndex = 1,
                                    parameterValueDescriptor = "patternId",
                                    attributeName = EventAttribute.PatternId ),
         @AuditAttributeToParameterMapping(  // Second parameter of the annotated method.
                                    parameterIndex = 2,
                                    parameterValueDescriptor = "paramIds",
                                    attributeName = EventAttribute.PatternParamIds )},
    outputMappings =
        {})
    public OARMResponse<Boolean> updateParamsOrder( OARMClientContext context, Long patternId, Long[] paramIds ) {
        String funcName = "updateParamsOrder(OARMClientContext, Long, Long[])";

        OARMResponse<Boolean> retValue = null;

        VPattern vPattern = null;

        Boolean result = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");

        List<OARMMessage> msgList = new ArrayList<OARMMessage>();

        try {
            vPattern = trackerDataAccess.getVPattern( patternId );
            if (logger.isDebugEnabled()) logger.debug(funcName + ", vPattern = " + vPattern);

            if (vPattern == null) {
                logger.error(funcName + ", Pattern with patternId = " + patternId + " does not exist");
                retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.PATTERN_NOT_FOUND, new String[]{patternId.toString()}) );
            }

            // A null array skips both validation and reordering, and the method still returns TRUE
            // once the pattern exists.
            if ((retValue == null) && (paramIds != null)) {
                for (int i = 0; i < paramIds.length; i++) {
                    if (paramIds[i] == null) {
                        msgList.add( getMessage( OARMConstants.Message.ELEMENT_ID_REQUIRED) );
                    } else {
                        VPatternParam vPatternParam = trackerDataAccess.getVPatternParam( paramIds[i] );
                        if (logger.isDebugEnabled()) logger.debug(funcName + ", vPatternParam = " + vPatternParam);

                        if (vPatternParam == null) {
                            logger.error(funcName + ", Parameter with paramId = " + paramIds[i] + " does not exist");
                            msgList.add( getMessage(OARMConstants.Message.PARAM_NOT_FOUND, new String[]{paramIds[i].toString()}) );
                        }
                    }
                } // end for

                if (msgList.size() > 0) {
                    retValue = new OARMResponse<Boolean>( context, msgList );
                }
            } // end if

            if (retValue == null) {
                if (paramIds != null) {
                    for (int i = 0; i < paramIds.length; i++) {
                        // Each parameter is fetched again here, separately from the validation
                        // pass, and written back with its new order.
                        VPatternParam vPatternParam = trackerDataAccess.getVPatternParam( paramIds[i] );
                        vPatternParam.setOrderNumber( i + 1 ); // starts at 1. Not 0.
                        trackerDataAccess.setVPatternParam( vPatternParam );
                    }
                }

                result = Boolean.TRUE;
                retValue = new OARMResponse<Boolean>( result, context );
            } // end if
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating parameters order. Exception message = [" +
                dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.DB_ERROR) );
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating parameters order. Exception message = [" +
                e.getMessage() + "]", e);
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "] result = [").append(result).append("]").toString());
        }

        return retValue;
    } // END: updateParamsOrder

    /**
     * Replaces a pattern's fields and member entities. The pattern must exist and its name must
     * not clash. The request bean is then converted, but the global id and trxDefId are copied
     * from the stored row, so a request cannot change either. Members are rebuilt as in
     * createPattern, with keys from the stored global id, and saved through setPattern.
     */
    @Override
    @AuditInfo(
        event = AuditEvent.UpdatePattern,
        inputMappings =
            {@AuditAttributeToParameterMapping(  // First parameter of the annotated method.
                                        parameterIndex = 1,
                                        parameterValueDescriptor = "oarmPatternDetail",
                                        attributeName = EventAttribute.PatternDetails ) },
        outputMappings =
            {@AuditAttributeToOutputMapping(
                            valueDescriptor = "output.object",
                            attributeName = EventAttribute.PatternDetails )})
    public OARMResponse<OARMPatternDetail> updatePattern( OARMClientContext context, OARMPatternDetail oarmPatternDetail ) {
        String funcName = "updatePattern(OARMClientContext, OARMPatternDetail)";

        OARMResponse<OARMPatternDetail> retValue = null;
        OARMPatternDetail retPatternDetail = null;
        OARMPattern oarmPattern = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");
        List<OARMMessage> msgList = new ArrayList<OARMMessage>();

        try {
            oarmPattern = oarmPatternDetail.getOarmPattern();

            VPattern vPattern = trackerDataAccess.getVPattern( oarmPattern.getPatternId() );
            if (logger.isDebugEnabled()) logger.debug(funcName + ", vPattern = " + vPattern);

            if (vPattern == null) {
                logger.error(funcName + ", Pattern with patternId = " + oarmPattern.getPatternId() + " does not exist");
                retValue = new OARMResponse<OARMPatternDetail>( context, getMessage(OARMConstants.Message.PATTERN_NOT_FOUND,
                            new String[]{oarmPattern.getPatternId().toString()}) );
            }

            if (retValue == null) {
                // The duplicate-name check runs only after the pattern is known to exist. Because
                // the bean carries an id here, the id condition is part of the query.
                msgList = validateDuplicatePatternName( oarmPattern );

                if (msgList.size() > 0) {
                    retValue = new OARMResponse<OARMPatternDetail>( context, msgList );
                }
            }

            if (retValue == null) {
                VPattern updatePattern = PatternDataHelper.getInstance().getOARMPatternDBBean( oarmPattern );
                updatePattern.setGlobalId( vPattern.getGlobalId() );
                updatePattern.setTrxDefId( vPattern.getTrxDefId() );

                // Prepare pattern entities
                List<OARMPatternMember> memberList = oarmPatternDetail.getOarmPatternMemberList();
                List patternEntities = new ArrayList();

                if (memberList != null) {
                    for (int i = 0; i < memberList.size(); i++) {
                        OARMPatternMember patternMember = (OARMPatternMember) memberList.get( i );
                        VPatternEntity vPatternEntity = new VPatternEntity();
                        vPatternEntity.setPatternEntityId( patternMember.getPatternEntityId() );
                        vPatternEntity.setName( patternMember.getLabel() );
                        vPatternEntity.setTrxEntityDefMapId( patternMember.getTrxEntityDefMapId() );
                        // The keys use the stored pattern's global id, so entity keys stay the
                        // same across updates of one pattern.
                        vPatternEntity.setNameRBKey( VCryptPatternManager.getRBKEY( "Patternentity", vPattern.getGlobalId(), "name" ) );
                        vPatternEntity.setDescriptionRBKey( VCryptPatternManager.getRBKEY( "Patternentity", vPattern.getGlobalId(), "description" ) );

                        PatternEntity patternEntity = new PatternEntity( vPatternEntity, null );
                        addDefaultPatternEntityOperation( patternEntity );
                        patternEntities.add( patternEntity );
                    } // end for
                }

                // The Pattern is built with a null parameter list. The two checks below swap any
                // null list for Collections.EMPTY_LIST, so setPattern always receives lists and
                // never null.
                Pattern pattern = new Pattern( updatePattern, null, patternEntities );

                List paramList = pattern.getVPatternParams();

                if (paramList == null) {
                    pattern.setVPatternParams( Collections.EMPTY_LIST );
                } // end if

                List entityList = pattern.getPatternEntities();

                if (entityList == null) {
                    pattern.setPatternEntities( Collections.EMPTY_LIST );
                } // end if

                trackerDataAccess.setPattern( pattern );

                vPattern = trackerDataAccess.getVPattern( oarmPattern.getPatternId() );
                PatternDataHelper.getInstance().getOARMPatternUIBean( vPattern );

                // Members are re-read from the database after the save, so the response lists the
                // entities that were stored.
                List members = trackerDataAccess.getAllPatternEntitiesForPattern( 1, vPattern.getPatternId().longValue() );
                List<OARMPatternMember> updateMmemberList = new ArrayList<OARMPatternMember>();

                if (members != null) {
                    for (int i = 0; i < members.size(); i++) {
                        VPatternEntity member = (VPatternEntity) members.get( i );
                        updateMmemberList.add( new OARMPatternMember( member.getName(), member.getTrxEntityDefMapId() ) );
                    }
                }

                retPatternDetail = new OARMPatternDetail( oarmPattern, updateMmemberList );
                retValue = new OARMResponse<OARMPatternDetail>( retPatternDetail, context );
            } // end if
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating Pattern dettails. Exception message = [" + dbe.getMessage() +
                "]", dbe);
            retValue = new OARMResponse<OARMPatternDetail>( context, getMessage(OARMConstants.Message.DB_ERROR) );
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating Pattern dettails. Exception message = [" + e.getMessage() + "]",
                e);
            retValue = new OARMResponse<OARMPatternDetail>( context, getMessage(OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "] retPatternDetail = [").append(retPatternDetail).append("]").toString());
        }

        return retValue;
    }


    /**
     * Sets the same status on every listed pattern. Existence is checked for all ids before any
     * write; if any is missing, no status changes and one PATTERN_NOT_FOUND message per missing id
     * is returned.
     */
    @Override
    @AuditInfo(
    event = AuditEvent.UpdatePatternStatus,
    inputMappings =
        {@AuditAttributeToParameterMapping(  // First parameter of the annotated method.
                                    parameterIndex = 1,
                                    parameterValueDescriptor = "patternIds",
                                    attributeName = EventAttribute.PatternIds ),
         @AuditAttributeToParameterMapping(  // Second parameter of the annotated method.
                                    parameterIndex = 2,
                                    parameterValueDescriptor = "status",
                                    attributeName = EventAttribute.PatternStatus )},
    outputMappings =
        {})
    public OARMResponse<Boolean> updatePatternsStatus( OARMClientContext context, List<Long> patternIds, int status ) {
        String funcName = "updatePatternsStatus(OARMClientContext, List<Long>, int)";

        OARMResponse<Boolean> retValue = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");

        List<OARMMessage> msgList = new ArrayList<OARMMessage>();
        // Unlike the delete methods, the found patterns are kept in a list, so a repeated id is
        // written twice with the same status.
        List<VPattern> patternList = new ArrayList<VPattern>();

        try {
            for (int i = 0; i < patternIds.size(); i++) {
                Long patternId = (Long) patternIds.get( i );
                VPattern pattern = trackerDataAccess.getVPattern( patternId );

                if (pattern == null) {
                    logger.error(funcName + ", Pattern with patternId = " + patternId + " does not exist");
                    msgList.add( getMessage(OARMConstants.Message.PATTERN_NOT_FOUND, new String[]{patternId.toString()}) );
                } else {
                    patternList.add( pattern );
                }
            }

            if (msgList.size() > 0) {
                retValue = new OARMResponse<Boolean>( context, msgList );
            } else {
                VPattern pattern;

                for (int i = 0; i < patternList.size(); i++) {
                    pattern = (VPattern) patternList.get( i );
                    pattern.setStatus( status );
                    trackerDataAccess.setVPattern( pattern );
                    retValue = new OARMResponse<Boolean>( Boolean.TRUE, context );
                } // end for
            } // end else
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating the status for Patterns. Exception message = [" +
                dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.DB_ERROR) );
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating the status for Patterns. Exception message = [" +
                e.getMessage() + "]", e);
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "]").toString());
        }

        return retValue;
    }

    /**
     * Returns the pattern's UI bean plus its members, read fresh from the database. Each member
     * carries its name, pattern entity id and transaction entity map id.
     */
    @Override
    public OARMResponse<OARMPatternDetail> getPatternDetails( OARMClientContext context, Long patternId ) {
        String funcName = "getPatternDetails(OARMClientContext, Long)";

        OARMResponse<OARMPatternDetail> retValue = null;
        OARMPatternDetail oarmPatternDetail = null;
        OARMPattern oarmPattern = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");

        try {
            if (patternId == null) {
                retValue = new OARMResponse<OARMPatternDetail>( context, getMessage(OARMConstants.Message.PATTERN_ID_REQUIRED) );
            } else {
                VPattern vPattern = trackerDataAccess.getVPattern( patternId );

                if (logger.isDebugEnabled()) logger.debug(funcName + ", vPattern = " + vPattern);

                if (vPattern == null) {
                    logger.error(funcName + ", Pattern with patternId = " + patternId + " does not exist");
                    retValue = new OARMResponse<OARMPatternDetail>( context,
                            getMessage(OARMConstants.Message.PATTERN_NOT_FOUND, new String[]{patternId.toString()}) );
                } else {
                    oarmPattern = PatternDataHelper.getInstance().getOARMPatternUIBean( vPattern );

                    List members = trackerDataAccess.getAllPatternEntitiesForPattern( 1, vPattern.getPatternId().longValue() );
                    List<OARMPatternMember> memberList = new ArrayList<OARMPatternMember>();

                    if (members != null) {
                        for (int i = 0; i < members.size(); i++) {
                            VPatternEntity member = (VPatternEntity) members.get( i );
                            memberList.add( new OARMPatternMember( member.getName(), member.getPatternEntityId(), member
                                    .getTrxEntityDefMapId() ) );
                        }
                    }

                    oarmPatternDetail = new OARMPatternDetail( oarmPattern, memberList );
                    retValue = new OARMResponse<OARMPatternDetail>( oarmPatternDetail, context );
                }
            }
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while getting Pattern dettails. Exception message = [" + dbe.getMessage() +
                "]", dbe);
            retValue = new OARMResponse<OARMPatternDetail>( context, getMessage(OARMConstants.Message.DB_ERROR) );
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while getting Pattern dettails. Exception message = [" + e.getMessage() + "]",
                e);
            retValue = new OARMResponse<OARMPatternDetail>( context, getMessage(OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "] oarmPatternDetail = [").append(oarmPatternDetail).append("]").toString());
        }

        return retValue;
    }

    /**
     * Makes sure an entity has at least one operation. When its list is null or empty, a single
     * operation with type 1 and status 1 is created and set on the entity; a non-empty list is
     * left untouched. Example: an entity named Amount with no global id, a null description and
     * null notes gets the name Amount_1_ followed by a UID seeded with pat_entity, the description
     * _1 and the notes _1.
     */
    private void addDefaultPatternEntityOperation( PatternEntity pPatternEntity ) {
        if (pPatternEntity != null) {
            VPatternEntity lVPatternEntity = pPatternEntity.getVPatternEntity();
            List lOperationList = pPatternEntity.getVPatternEntityOperations();
            VPatternEntityOperation lVPatternEntityOperation = null;

            if ((lOperationList == null) || (lOperationList.size() == 0)) {
                int lDefaultOperType = 1;
                // The name joins the entity name, the operation type and either the entity's
                // global id or a freshly generated UID.
                String lDefaultName = lVPatternEntity.getName() + "_" + lDefaultOperType + "_" +
                        (StringUtil.isEmpty( lVPatternEntity.getGlobalId() ) ? VCryptCommonUtil.generateUID( "pat_entity" ) : lVPatternEntity
                            .getGlobalId());
                String lDefaultDesc = ((lVPatternEntity.getDescription() != null) ? lVPatternEntity.getDescription() : "") + "_" +
                    lDefaultOperType;
                String lDefaultNotes = ((lVPatternEntity.getNotes() != null) ? lVPatternEntity.getNotes() : "") + "_" + lDefaultOperType;
                int lDefaultStatus = 1;

                lVPatternEntityOperation = new VPatternEntityOperation();
                // Copies the entity id, which stays null for members that arrive without one.
                lVPatternEntityOperation.setPatternEntityId( lVPatternEntity.getPatternEntityId() );
                lVPatternEntityOperation.setName( lDefaultName );
                lVPatternEntityOperation.setDescription( lDefaultDesc );
                lVPatternEntityOperation.setNotes( lDefaultNotes );
                lVPatternEntityOperation.setStatus( lDefaultStatus );
                lVPatternEntityOperation.setOperationType( lDefaultOperType );
                lVPatternEntityOperation.setUpdateTime( new Date() );

                String lGlobalId = lVPatternEntityOperation.getGlobalId();

                // When the fresh bean has no global id, a UID generated from its hash code is set.
                // The name and description keys below are derived from it.
                if (StringUtil.isEmpty( lGlobalId )) {
                    lGlobalId = VCryptCommonUtil.generateUID( "" + lVPatternEntityOperation.hashCode() );
                    lVPatternEntityOperation.setGlobalId( lGlobalId );
                }

                String lDefaultNameRBKey = VCryptPatternManager.getRBKEY( "PatternEntityOperation", lGlobalId, "name" );
                String lDefaultDescRBKey = VCryptPatternManager.getRBKEY( "PatternEntityOperation", lGlobalId, "description" );

                lVPatternEntityOperation.setNameRBKey( lDefaultNameRBKey );
                lVPatternEntityOperation.setDescriptionRBKey( lDefaultDescRBKey );

                lOperationList = new ArrayList();
                lOperationList.add( lVPatternEntityOperation );
                pPatternEntity.setVPatternEntityOperations( lOperationList );
            } // end if
        }
    }

    /**
     * This method validates whether given attribute configuration is valid.
     *
     * @param patternId      The Pattern id.
     * @param oarmPatternParam      The pattern parameter which needs to be validated.
     * @return List of validation messages; empty if the configuration is valid.
     */
    public List<OARMMessage> validatePatternParam( Long patternId, OARMPatternParam oarmPatternParam ) throws AlvotoDBException {
        String funcName = "validatePatternParam(Long, OARMPatternParam)";

        List<OARMMessage> msgList = new ArrayList<OARMMessage>();
        // The operator drives every check below. Range parameters are checked only for overlap,
        // COMPARE_EQUALS_NONE parameters skip value checks entirely, and every other operator gets
        // a value check chosen by whether the pattern has a transaction definition.
        int compareOperator = oarmPatternParam.getCompareOperator();
        String lCompareValue = oarmPatternParam.getParamValue();

        if (compareOperator == VCryptPatternConstants.COMPARE_RANGE) {
            msgList.addAll( validateRangeAttribute( patternId, oarmPatternParam ) );
        } else if (compareOperator != VCryptPatternConstants.COMPARE_EQUALS_NONE) {
            // The whole Pattern is loaded only to reach its VPattern and test trxDefId.
            Pattern lPattern = trackerDataAccess.getPattern( patternId );
            VPattern lVPattern = lPattern.getVPattern();

            if (lVPattern.getTrxDefId() == null) { // implicit transaction
                validateImplicitParam( oarmPatternParam, msgList, compareOperator, lCompareValue );
            } else {
                validateExplicitParam( oarmPatternParam, msgList, compareOperator, lCompareValue, lVPattern );
            }
        } // end else if.

        // Duplicate-key checks run only when the value checks added no messages, so a caller sees
        // format errors before clash errors.
        if (msgList.size() == 0) {
            Long lParamId = oarmPatternParam.getParamId();
            String lParamKey = oarmPatternParam.getParamKey();

            // A new non-range parameter clashes with any existing parameter that has the same key,
            // whatever that parameter's operator is.
            if (lParamId == null) {
                if (compareOperator != VCryptPatternConstants.COMPARE_RANGE) {
                    List lParamList = trackerDataAccess.getVPatternParamByPatternIdAndParamKey( patternId, lParamKey );

                    if (lParamList.size() > 0) {
                        logger.error(funcName + ", The attribute already exists");
                        msgList.add( getMessage(OARMConstants.Message.ATTRIBUTE_EXISTS) );
                    }
                } else {
                    // A new range parameter may share its key with other range parameters, since
                    // their overlap was checked earlier, but not with a non-range one. One
                    // ATTRIBUTE_EXISTS is added per clashing row, so two such rows give two
                    // identical messages.
                    List lParamList = trackerDataAccess.getVPatternParamByPatternIdAndParamKey( patternId, lParamKey );
                    Iterator lIterator = lParamList.iterator();

                    while (lIterator.hasNext()) {
                        VPatternParam lVPatternParam = (VPatternParam) lIterator.next();

                        if (lVPatternParam.getCompareOperator() != VCryptPatternConstants.COMPARE_RANGE) {
                            logger.error(funcName + ", The attribute already exists");
                            msgList.add( getMessage(OARMConstants.Message.ATTRIBUTE_EXISTS) );
                        }
                    }
                }
            } else {
                // For an edit, a clash is checked only when the operator changes. More than one
                // row with the key means a parameter other than this one uses it. Example:
                // switching from range to equals while a second range row shares the key gives
                // size 2 and ATTRIBUTE_EXISTS.
                VPatternParam lVPatternParam = trackerDataAccess.getVPatternParam( lParamId );

                if (lVPatternParam.getCompareOperator() != compareOperator) {
                    List lParamList = trackerDataAccess.getVPatternParamByPatternIdAndParamKey( patternId, lParamKey );

                    if (lParamList.size() > 1) {
                        logger.error(funcName + ", The attribute already exists");
                        msgList.add( getMessage(OARMConstants.Message.ATTRIBUTE_EXISTS) );
                    } // end if.
                }
            }
        } // end if

        return msgList;
    }

    /**
     * Value check for patterns that have a transaction definition. The param key is looked up as a
     * data element of that transaction by fully qualified key, and its data type picks the parser:
     * numeric as Long, date as Date and boolean as Boolean. Other data types pass without a check.
     * A key not found among the transaction's elements falls back to validateImplicitParam.
     */
    private void validateExplicitParam( OARMPatternParam oarmPatternParam, List<OARMMessage> msgList, int compareOperator, String lCompareValue,
            VPattern lVPattern ) throws AlvotoDBException {
        TransactionDefUtil lTransactionDefUtil = new TransactionDefUtil();
        DataElemDef lDataElemDef = lTransactionDefUtil.getDataElemDefByTrxDefIdAndFQKey( lVPattern.getTrxDefId(), oarmPatternParam.getParamKey() );

        if (lDataElemDef != null) {
            int lDataType = lDataElemDef.getDataType();

            if (lDataType == TransactionHandler.TRX_PROF_DATA_TYPE_ENUM.getElementValue( "numeric" )) {
                msgList.addAll( validateIntLongFloatDateDoubleAndBoolean( lCompareValue, compareOperator, "Long" ) );
            } else if (lDataType == TransactionHandler.TRX_PROF_DATA_TYPE_ENUM.getElementValue( "date" )) {
                msgList.addAll( validateIntLongFloatDateDoubleAndBoolean( lCompareValue, compareOperator, "Date" ) );
            } else if (lDataType == TransactionHandler.TRX_PROF_DATA_TYPE_ENUM.getElementValue( "boolean" )) {
                msgList.addAll( validateIntLongFloatDateDoubleAndBoolean( lCompareValue, compareOperator, "Boolean" ) );
            }
        } else {
            validateImplicitParam( oarmPatternParam, msgList, compareOperator, lCompareValue );
        }
    }

    /**
     * Value check driven by the authentication attribute enum. IP, remoteIP and baseIP, in any
     * case, get IP address parsing, and time gets no check here. Other keys read the dataType
     * property of their enum element: 1 checks as Integer, 2 as Long, 3 as Float, 0 and 7 as
     * Boolean, and 5 and 6 as Date. Any other code passes unchecked.
     */
    private void validateImplicitParam( OARMPatternParam oarmPatternParam, List<OARMMessage> msgList, int compareOperator, String lCompareValue )
            throws AlvotoDBException {
        UserDefEnum patternAttrTypeEnum = UserDefEnum.getEnum( "alvoto.autoLearning.pattern.params.attribute.authentication.enum" );
        UserDefEnumElement attrTypeEnumElem = patternAttrTypeEnum.getElementById( oarmPatternParam.getParamKey() );
        String lParamKey = oarmPatternParam.getParamKey();

        if (lParamKey.equalsIgnoreCase( "IP" ) || lParamKey.equalsIgnoreCase( "remoteIP" ) || lParamKey.equalsIgnoreCase( "baseIP" )) {
            msgList.addAll( validateIPAddress( oarmPatternParam ) );
        } else if (!lParamKey.equalsIgnoreCase( "time" )) {
            // parseInt needs the enum element to exist and its dataType property to be numeric
            // text. Otherwise it throws, and the calling handler reports SYSTEM_ERROR.
            int lDataType = Integer.parseInt( attrTypeEnumElem.getProperty( "dataType" ) );

            if (lDataType == 1) {
                msgList.addAll( validateIntLongFloatDateDoubleAndBoolean( lCompareValue, compareOperator, "Integer" ) );
            } else if (lDataType == 3) {
                msgList.addAll( validateIntLongFloatDateDoubleAndBoolean( lCompareValue, compareOperator, "Float" ) );
            } else if (lDataType == 2) {
                msgList.addAll( validateIntLongFloatDateDoubleAndBoolean( lCompareValue, compareOperator, "Long" ) );
            } else if ((lDataType == 0) || (lDataType == 7)) {
                msgList.addAll( validateIntLongFloatDateDoubleAndBoolean( lCompareValue, compareOperator, "Boolean" ) );
            } else if ((lDataType == 5) || (lDataType == 6)) {
                msgList.addAll( validateIntLongFloatDateDoubleAndBoolean( lCompareValue, compareOperator, "Date" ) );
            }
        }
    }

    /**
     * This method validates if the configured comparison value contains
     * valid IP Addresses.
     *
     * @param oarmPatternParam   The pattern parameter whose IP Address comparison
     *                  value needs to be validated.
     * @return List of validation messages; empty if the IP Address format is valid.
     * @throws AlvotoDBException
     */
    private List<OARMMessage> validateIPAddress( OARMPatternParam oarmPatternParam ) throws AlvotoDBException {
        String funcName = "validateIPAddress(OARMPatternParam)";

        List<OARMMessage> msgList = new ArrayList<OARMMessage>();

        if (!StringUtil.isEmpty( oarmPatternParam.getParamValue() )) {
            String[] lIPAddress = null;

            // With COMPARE_IN the value is split as CSV into several addresses. Any other operator
            // treats the whole trimmed value as one address.
            if (oarmPatternParam.getCompareOperator() == VCryptPatternConstants.COMPARE_IN) {
                lIPAddress = StringUtil.getStringsFromCSV( oarmPatternParam.getParamValue() );
            } else {
                lIPAddress = new String[1];
                lIPAddress[0] = oarmPatternParam.getParamValue().trim();
            }

            int i = 0;

            while ((lIPAddress != null) && (i < lIPAddress.length)) {
                String lTempValue = lIPAddress[i];

                try {
                    // The constructor is called only for its parse. A successful parse moves on to
                    // the next address.
                    new IPAddress( lTempValue );
                    i++;
                } catch (Exception ex) {
                    logger.error(funcName + ", The IP Address " + lTempValue + " is invalid");
                    msgList.add( getMessage(OARMConstants.Message.GROUPS_IPCLUSTER_INVALID_IPADDRESS, new String[]{lTempValue}) );

                    return msgList;
                } // END: try.. catch
            } // end while..
        } else {
            logger.error(funcName + ", Comparision value is required");
            msgList.add( getMessage( OARMConstants.Message.COMPARE_VALUE_REQUIRED) );
        } // end if

        return msgList;
    }

    /**
     *   This method validates if there exists a pattern with same name.
     *
     * @param oarmPattern The pattern whose name is checked.
     * @return List of validation messages; empty if no other pattern with given name exists.
     * @throws AlvotoDBException
     */
    private List<OARMMessage> validateDuplicatePatternName( OARMPattern oarmPattern ) throws AlvotoDBException {
        String funcName = "validateDuplicatePatternName(OARMPattern)";
        List<OARMMessage> msgList = new ArrayList<OARMMessage>();

        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString( "select vPattern from VPattern vPattern" );
        // The name comparison lower-cases both the column and the input, so Login and LOGIN clash.
        // getName must be non-null, because toLowerCase is called on it.
        query.addCompare( "lower(vPattern.name)", 1, oarmPattern.getName().toLowerCase() );

        // A pattern that already has an id adds a second condition on vPattern.patternId, built
        // with operator code 2 rather than the code 1 used for the name.
        if (oarmPattern.getPatternId() != null) {
            query.addCompare( "vPattern.patternId", 2, oarmPattern.getPatternId() );
        }

        List result = getDataAccessMgr().executeDBQuery( query );

        // Any returned row gives one DUPLICATE_PATTERN message that names the requested name, not
        // the stored one.
        if (result.size() > 0) {
            logger.error(funcName + ", A pattern with name" + oarmPattern.getName() + "already exists");
            msgList.add( getMessage( OARMConstants.Message.DUPLICATE_PATTERN, new String[]{oarmPattern.getName()}) );
        }

        return msgList;
    }

    /**
     *   This method validates the comparision value for given data type.
     *
     * @param pValue             The comparision value.
     * @param pCompareOperator   The compare operator.
     * @param pDataTypeStr       String representing the data type.
     * @throws AlvotoDBException
     * @return List of validation messages; empty if comparision value is valid.
     */
    private List<OARMMessage> validateIntLongFloatDateDoubleAndBoolean( String pValue, int pCompareOperator, String pDataTypeStr )
            throws AlvotoDBException {
        String funcName = "validateIntLongFloatDateDoubleAndBoolean(String, int, String)";

        List<OARMMessage> msgList = new ArrayList<OARMMessage>();

        if (StringUtil.isEmpty( pValue )) {
            logger.error(funcName + ", Comparision value is required");
            msgList.add( getMessage( OARMConstants.Message.COMPARE_VALUE_REQUIRED) );
        } else {
            String[] lValues = null;

            // COMPARE_IN values are split as CSV and each part is checked. Any other operator
            // checks the whole trimmed value as a single entry.
            if (pCompareOperator == VCryptPatternConstants.COMPARE_IN) {
                lValues = StringUtil.getStringsFromCSV( pValue );
            } else {
                lValues = new String[1];
                lValues[0] = pValue.trim();
            }

            for (int i = 0; (lValues != null) && (i < lValues.length); i++) {
                String lTempValue = lValues[i];

                try {
                    // Integer, Long and Double reject negative values with COMPARE_VALUE_INVALID
                    // but keep checking the next entry. Boolean and Float are only constructed.
                    // new Boolean never throws and yields false for any text other than true, so
                    // Boolean values always pass.
                    if (pDataTypeStr.equalsIgnoreCase( "Integer" )) {
                        Integer lValue = new Integer( lTempValue );

                        if (lValue.intValue() < 0) {
                            logger.error(funcName + ", The value " + lTempValue + " is invalid");
                            msgList
                                    .add( getMessage(OARMConstants.Message.COMPARE_VALUE_INVALID, new String[]{lTempValue}) );
                        }
                    } else if (pDataTypeStr.equalsIgnoreCase( "Long" )) {
                        Long lValue = new Long( lTempValue );

                        if (lValue.longValue() < 0) {
                            logger.error(funcName + ", The value " + lTempValue + " is invalid");
                            msgList
                                    .add( getMessage(OARMConstants.Message.COMPARE_VALUE_INVALID, new String[]{lTempValue}) );
                        }
                    } else if (pDataTypeStr.equalsIgnoreCase( "Boolean" )) {
                        Boolean lValue = new Boolean( lTempValue );
                    } else if (pDataTypeStr.equalsIgnoreCase( "Float" )) {
                        Float lValue = new Float( lTempValue );
                    } else if (pDataTypeStr.equalsIgnoreCase( "Date" )) {
                        // DateFormat.getDateInstance uses the default style and the server's
                        // default locale, so the date text that parses depends on that locale.
                        DateFormat lDateFormat = DateFormat.getDateInstance();
                        Date lValue = lDateFormat.parse( lTempValue );
                    } else if (pDataTypeStr.equalsIgnoreCase( "Double" )) {
                        Double lValue = new Double( lTempValue );

                        if (lValue.doubleValue() < 0) {
                            logger.error(funcName + ", The value " + lTempValue + " is invalid");
                            msgList
                                    .add( getMessage(OARMConstants.Message.COMPARE_VALUE_INVALID, new String[]{lTempValue}) );
                        }
                    }
                } catch (Exception ex) {
                    // A parse failure adds one type-specific message and returns at once, so
                    // entries after it are never checked. Example: with COMPARE_IN and Long, if
                    // the split gives 5, -2 and x, the result holds COMPARE_VALUE_INVALID for -2
                    // followed by COMPARE_VALUE_INVALID_LONG for x.
                    if (pDataTypeStr.equalsIgnoreCase( "Integer" )) {
                        logger.error(funcName + ", The value " + lTempValue + " is not a valid Integer value");
                        msgList
                                .add( getMessage(OARMConstants.Message.COMPARE_VALUE_INVALID_INTEGER, new String[]{lTempValue}) );
                    } else if (pDataTypeStr.equalsIgnoreCase( "Long" )) {
                        logger.error(funcName + ", The value " + lTempValue + " is not a valid Long value");
                        msgList.add( getMessage(OARMConstants.Message.COMPARE_VALUE_INVALID_LONG, new String[]{lTempValue}) );
                    } else if (pDataTypeStr.equalsIgnoreCase( "Boolean" )) {
                        logger.error(funcName + ", The value " + lTempValue + " is not a valid Boolean value");
                        msgList.add( getMessage(OARMConstants.Message.COMPARE_VALUE_INVALID_BOOLEAN, new String[]{lTempValue}) );
                    } else if (pDataTypeStr.equalsIgnoreCase( "Float" )) {
                        logger.error(funcName + ", The value " + lTempValue + " is not a valid Float value");
                        msgList.add( getMessage(OARMConstants.Message.COMPARE_VALUE_INVALID_FLOAT, new String[]{lTempValue}) );
                    } else if (pDataTypeStr.equalsIgnoreCase( "Date" )) {
                        logger.error(funcName + ", The value " + lTempValue + " is not a valid Date");
                        msgList.add( getMessage(OARMConstants.Message.COMPARE_VALUE_INVALID_DATE, new String[]{lTempValue}) );
                    } else if (pDataTypeStr.equalsIgnoreCase( "Double" )) {
                        logger.error(funcName + ", The value " + lTempValue + " is not a valid Double value");
                        msgList.add( getMessage(OARMConstants.Message.COMPARE_VALUE_INVALID_DOUBLE, new String[]{lTempValue}) );
                    }

                    return msgList;
                } // END: try .. catch
            } // end for
        }

        return msgList;
    }

    /**
     * This method validates a range ( begin and end values )
     *
     * @param patternId      The pattern id.
     * @param oarmPatternParam  The pattern parameter which needs to be validated.
     * @return List of validation messages; empty if range is valid.
     * @throws AlvotoDBException
     */
    private List<OARMMessage> validateRangeAttribute( Long patternId, OARMPatternParam oarmPatternParam ) throws AlvotoDBException {
        String funcName = "validateIntLongFloatDateDoubleAndBoolean(OARMPatternParam)";

        List<OARMMessage> msgList = new ArrayList<OARMMessage>();
        int lCompareOperator = oarmPatternParam.getCompareOperator();

        // The operator is tested again, so a non-range parameter passed in gets an empty list.
        if (lCompareOperator == VCryptPatternConstants.COMPARE_RANGE) {
            // Comparision operator is range. We have a beginning and ending ranges.
            String lParamKey = oarmPatternParam.getParamKey();
            Integer lBRange = oarmPatternParam.getBeginRange();
            Integer lERange = oarmPatternParam.getEndRange();

            // Special treatment for time!!
            UserDefEnum patternAttrTypeEnum = UserDefEnum.getEnum( "alvoto.autoLearning.pattern.params.attribute.authentication.enum" );
            UserDefEnumElement attrTypeEnumElem = patternAttrTypeEnum.getElementById( lParamKey );

            // The time adjustment needs the key to be a known enum element whose string value is
            // time, and both bounds to be present.
            if ((attrTypeEnumElem != null) && attrTypeEnumElem.getStrValue().equalsIgnoreCase( "time" ) && (lBRange != null) && (lERange != null)) {
                // A time range whose end is before its begin, such as 22 to 6, is widened to 0 to
                // 24 before the overlap query, so the search spans the whole day. Only the local
                // copies change; the parameter keeps its own bounds.
                if (lERange.intValue() < lBRange.intValue()) {
                    lBRange = new Integer( 0 ); // 12:00 AM.
                    lERange = new Integer( 24 ); // 12:00 AM.
                }
            }

            // Overlaps are looked up by pattern, key and the possibly adjusted bounds.
            List lOverLappingRange = trackerDataAccess.getVPatternParamsByPatternIdParamKeyAndRange( patternId, lParamKey, lBRange, lERange );
            Long lParamId = oarmPatternParam.getParamId();

            // For an edit, only the first overlapping row is compared with the edited id. If it is
            // the same parameter, it is dropped so a range does not overlap itself. Example:
            // editing id 42 when the query returns only 42 leaves an empty list and no message.
            if ((lParamId != null) && (lOverLappingRange.size() > 0)) {
                //Check if the returned former range is the range being edited.
                VPatternParam lVPatternParam = (VPatternParam) lOverLappingRange.get( 0 );

                if (lVPatternParam.getParamId().longValue() == lParamId.longValue()) {
                    lOverLappingRange.remove( 0 );
                }
            }

            // Only the first remaining overlap is reported. Its bounds fill the two message
            // arguments, with an empty string for a null bound. Example: an overlap with 5 to 12
            // gives the arguments 5 and 12.
            if (lOverLappingRange.size() > 0) {
                String[] lArr = new String[2];
                VPatternParam lVPatternParam = (VPatternParam) lOverLappingRange.get( 0 );
                lArr[0] = (lVPatternParam.getBeginRange() != null) ? (lVPatternParam.getBeginRange().intValue() + "") : "";
                lArr[1] = (lVPatternParam.getEndRange() != null) ? (lVPatternParam.getEndRange().intValue() + "") : "";
                logger.error(funcName + ", Entered Values overlaps with " + lArr[0] + "-" + lArr[1] + " range");
                msgList.add( getMessage(OARMConstants.Message.COMPARE_VALUE_RANGE_OVERLAP, lArr) );
            }
        }

        return msgList;
    }

    /**
     * Assigns the global id based on whether trxDefId is null and whether a pattern id already
     * exists. A new authentication pattern gets the configured prefix, a UID and the auto suffix,
     * and a new transaction pattern gets a UID and the suffix. An existing transaction pattern
     * keeps its id unless it starts with the prefix, in which case a fresh UID plus suffix
     * replaces it. An existing authentication pattern falls through both branches and gets null.
     */
    private void setPatternGlobalId( VPattern pattern, boolean isAuto ) {
        String funcName = "setPatternGlobalId(VPattern, boolean)";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, pattern=" + pattern + ", isAuto=" + isAuto);
        }

        String globalId = null;
        String autoSuffix = PatternDataHelper.getInstance().getAutoPatternSuffix();

        // autoSuffix is emptied when the current global id already ends with it, or when isAuto is
        // false. Only a non-empty value is appended below.
        if (!StringUtil.isEmpty( pattern.getGlobalId() ) && pattern.getGlobalId().endsWith( autoSuffix )) {
            autoSuffix = "";
        }

        if (!isAuto) {
            autoSuffix = "";
        }

        // The prefix comes from configuration and defaults to auth. The same value also decides
        // whether an existing transaction pattern's id is replaced.
        String authPrefix = AlvotoConfig.get( "alvoto.arm.autolearning.pattern.authentication.globalId.prefix", "auth" );

        if (pattern.getTrxDefId() == null) { // authentication pattern
            if (pattern.getPatternId() == null) { // new pattern
                globalId = authPrefix + VCryptCommonUtil.generateUID("" + pattern.hashCode()) + autoSuffix;
            }
        } else {
            if (pattern.getPatternId() != null) { // existing pattern
                globalId = pattern.getGlobalId();

                if (globalId.startsWith( authPrefix )) {
                    // Example: a pattern with id 9 and trxDefId 5 whose global id is authXYZ gets
                    // a new UID, while one whose global id is ABC keeps ABC without any suffix.
                    globalId = VCryptCommonUtil.generateUID("" + pattern.hashCode()) + autoSuffix;
                }
            } else {
                globalId = VCryptCommonUtil.generateUID("" + pattern.hashCode()) + autoSuffix;
            }
        }

        pattern.setGlobalId( globalId );

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, globalId=" + globalId);
        }
    }

    /**
     * Checks, without writing anything, whether another pattern already has the same member
     * configuration. It builds the in-memory Pattern that createPattern would save, including the
     * global id, entity keys and default operations. It then calls anyDuplicatePatterns with all
     * its entities, an empty second list and the request's trxDefId. Any match gives TRUE, and no
     * match gives FALSE.
     */
    @Override
    public OARMResponse<Boolean> doesMemberConfigExists( OARMClientContext context, OARMPatternDetail oarmPatternDetail ) {
        String funcName = "doesMemberConfigExists(OARMClientContext, OARMPatternDetail)";
        OARMResponse<Boolean> retValue = null;
        Boolean result = null;
        OARMPattern oarmPattern = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");

        try {
            // First of all set the global id for pattern
            oarmPattern = oarmPatternDetail.getOarmPattern();
            VPattern createPattern = PatternDataHelper.getInstance().getOARMPatternDBBean( oarmPattern );
            // The global id is set first, because the entity keys built in the loop below are
            // derived from it.
            setPatternGlobalId( createPattern, PatternDataHelper.getInstance().isAutoFlag(oarmPattern) );

            // Now check if pattern with same members exists
            List<OARMPatternMember> memberList = oarmPatternDetail.getOarmPatternMemberList();
            List patternEntities = new ArrayList();

            if (memberList != null) {
                for (int i = 0; i < memberList.size(); i++) {
                    OARMPatternMember patternMember = (OARMPatternMember) memberList.get( i );
                    VPatternEntity vPatternEntity = new VPatternEntity();
                    vPatternEntity.setPatternEntityId( patternMember.getPatternEntityId() );
                    vPatternEntity.setName( patternMember.getLabel() );
                    vPatternEntity.setTrxEntityDefMapId( patternMember.getTrxEntityDefMapId() );
                    vPatternEntity.setNameRBKey( VCryptPatternManager.getRBKEY( "Patternentity", createPattern.getGlobalId(), "name" ) );
                    vPatternEntity.setDescriptionRBKey( VCryptPatternManager.getRBKEY( "Patternentity", createPattern.getGlobalId(), "description" ) );

                    PatternEntity patternEntity = new PatternEntity( vPatternEntity, null );
                    addDefaultPatternEntityOperation( patternEntity );
                    patternEntities.add( patternEntity );
                }
            }

            Pattern pattern = new Pattern( createPattern, null, patternEntities );

            List existingPatterns = VCryptPatternManager.getInstance().anyDuplicatePatterns( pattern.getAllVPatternEntities(), Collections.EMPTY_LIST,
                    oarmPattern.getTrxDefId() );

            if (!existingPatterns.isEmpty()) {
                result = Boolean.TRUE;
            } else {
                result = Boolean.FALSE;
            }

            retValue = new OARMResponse<Boolean>( result, context );
        } catch (Exception e) {
            // Only Exception is caught, so a database failure here is also reported as
            // SYSTEM_ERROR.
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while searching for similar pattern member configuration. Exception message = [" +
                e.getMessage() + "]", e);
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "] result = [").append(result).append("]").toString());
        }

        return retValue;
    } // END: doesMemberConfigExists


    /**
     * Reports whether a pattern may still be changed. Two independent checks run: one for stored
     * fingerprint rows with this pattern id, and one for profiles with status 1 whose rule
     * parameters hold the pattern's global id as a PatternGlobalId value. Either check sets FALSE
     * and adds a message, and both can apply. The messages are attached to a success response
     * rather than returned as an error.
     */
    @Override
    public OARMResponse<Boolean> isOkayToUpdatePattern( OARMClientContext context, Long patternId ) {
        String funcName = "isOkayToUpdatePattern(OARMClientContext, Long)";

        OARMResponse<Boolean> retValue = null;
        Boolean result = null;

        if (logger.isDebugEnabled()) logger.debug(funcName + ": Entering");

        List<OARMMessage> msgList = new ArrayList<OARMMessage>();

        try {
            VPattern vPattern = trackerDataAccess.getVPattern( patternId );
            if (logger.isDebugEnabled()) logger.debug(funcName + ", vPattern = " + vPattern);

            if (vPattern == null) {
                logger.error(funcName + ", Pattern with patternId = " + patternId + " does not exist");
                retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.PATTERN_NOT_FOUND, new String[]{patternId.toString()}) );
            }

            if (retValue == null) {
                result = Boolean.TRUE;

                // Find out if data has already been collected for this pattern
                AlvotoDBQuery query = new AlvotoDBQuery();
                query.setQueryString( "select count(*) from VCryptFingerPrint fprint " );
                query.addCompare( "fprint.patternId", 1, patternId );

                List countResult = getDataAccessMgr().executeDBQuery( query );
                // getIntCount reads the count row. Any non-zero count means data was already
                // collected under this pattern.
                int fprintCount = getIntCount( countResult );

                if (fprintCount != 0) {
                    result = Boolean.FALSE;
                    msgList.add( getMessage(OARMConstants.Message.PATTERN_DATA_COLLECTED) );
                }

                // Check if the pattern is being used in any policies
                UserDefEnum valueType = UserDefEnum.getEnum( "value.type.enum" );
                // The value type number comes from the PatternGlobalId element of value.type.enum,
                // so only rule parameter values of that type are matched.
                Integer patternGlobalIdType = new Integer( valueType.getElementValue( "PatternGlobalId" ) );

                AlvotoDBQuery ruleQuery = new AlvotoDBQuery();
                // The joins run from parameter value through profile rule map to profile via
                // addCompareAttributes. distinct keeps a profile that uses the pattern in several
                // rules from appearing more than once.
                ruleQuery.setQueryString( "select distinct profile.profileName from VRuleParamValue paramValue, VProfileRuleMap profileRuleMap, VProfile profile " );
                ruleQuery.addCompareAttributes( "paramValue.profileRuleMapId", 1, "profileRuleMap.profileRuleMapId" );
                ruleQuery.addCompareAttributes( "profileRuleMap.profileId", 1, "profile.profileId" );
                ruleQuery.addCompare( "paramValue.valueType", 1, patternGlobalIdType );
                ruleQuery.addCompare( "paramValue.stringValue", 1, vPattern.getGlobalId() );
                ruleQuery.addCompare( "profile.profileStatus", 1, Integer.valueOf( 1 ) );

                List<String> profileNameList = getDataAccessMgr().executeDBQuery( ruleQuery );

                if ((profileNameList != null) && (profileNameList.size() > 0)) {
                    String profileNames = "";

                    // Names are joined with commas and the trailing comma is trimmed; for example,
                    // [Login, Payment] becomes Login,Payment. The joined text is passed as the
                    // single message argument. The loop runs only for a non-empty list, so the
                    // substring always has a comma to remove.
                    for (String name : profileNameList) {
                        profileNames = profileNames + name + ",";
                    }

                    profileNames = profileNames.substring( 0, profileNames.length() - 1 );
                    result = Boolean.FALSE;
                    msgList.add( getMessage(OARMConstants.Message.PATTERN_USED_BY_POLICY, new String[]{profileNames}) );
                }

                //Prepare the return
                retValue = new OARMResponse<Boolean>( result, context );

                // Messages are attached only when a check failed, so a TRUE result carries no
                // messages.
                if (msgList.size() > 0) {
                    retValue.addMessageList( msgList );
                }
            } // end if
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while checking for Pattern update. Exception message = [" + dbe.getMessage() +
                "]", dbe);
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.DB_ERROR) );
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while checking for Pattern update. Exception message = [" + e.getMessage() +
                "]", e);
            retValue = new OARMResponse<Boolean>( context, getMessage(OARMConstants.Message.SYSTEM_ERROR) );
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [").append(retValue).append(
                "] result = [").append(result).append("]").toString());
        }

        return retValue;
    } // END: isOkayToUpdatePattern


    /**
     *  Updates the pattern manager cache
     */
    private void updatePatternManagerCache() {
        VCacheStatus cacheStatus = new VCacheStatus();

        // The cache type number comes from the pattern element of vcrypt.cache.type.enum, so the
        // status names the pattern cache. It is passed to the pattern manager's processRequest
        // with the key id.
        Integer patternCacheType = new Integer( UserDefEnum.getElementValue( "vcrypt.cache.type.enum", "pattern" ) );
        cacheStatus.setCacheType( patternCacheType );

        VCryptPatternManager.getInstance().processRequest( "id", cacheStatus );
    }
}
