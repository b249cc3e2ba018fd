/*
 * Serves admin requests for transaction definitions and what hangs off them: listing, searching,
 * creating, updating, changing status and deleting definitions, plus their entity maps, attribute
 * and source data elements, and data mappings. Each public method checks its arguments, hands
 * reads and writes to the TransactionUIUtil or TransactionDefUtil singletons or to the shared
 * static trackerDataAccess, and converts results into OARM beans through TransactionHelper,
 * EntityDataHelper or SessionDataFactory. Writers that hit a known validation error id call
 * rollBackTransaction before returning a message response, and many writers also roll back in
 * their outer catch. The first constructed instance sets trackerDataAccess once, and every
 * instance then shares it.
 */
package oracle.oaam.server.admin.transaction.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslation;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDataElementMapping;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionUIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.common.data.OARMTrxDef;
import oracle.oaam.server.admin.common.datafactory.SessionDataFactory;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.entity.data.OARMEntityDef;
import oracle.oaam.server.admin.entity.impl.EntityDataHelper;
import oracle.oaam.server.admin.helper.AdminHelper;
import oracle.oaam.server.admin.helper.TransactionHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.TransactionManager;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.transaction.data.OARMDataElemDef;
import oracle.oaam.server.admin.transaction.data.OARMTransactionDataMapping;
import oracle.oaam.server.admin.transaction.data.OARMTransactionEntityDefMap;
import oracle.oaam.server.admin.transaction.data.OARMTrxDefDetails;
import oracle.oaam.server.admin.transaction.request.SearchTransactionQuery;
import oracle.oaam.server.admin.util.OARMConstants.Message;
import oracle.oaam.server.admin.util.OARMQueryConverter;

/**
 * Admin service for transaction definitions and the things hung off them: entity maps, attribute
 * and source data elements, and data mappings. Every public method returns a response object
 * rather than throwing. Known error ids become user messages, and other AlvotoExceptions become a
 * DB error message.
 */
public class TransactionManagerImpl extends AdminRequestProcessor 
    implements TransactionManager
{
    /**
     * Shared by all instances. Debug text is built only after an isDebugEnabled check, so string
     * concatenation costs nothing when debug is off.
     */
    static Logger logger = Logger.getLogger(TransactionManagerImpl.class);
    /**
     * Guards the one-time lookup of trackerDataAccess. It is read once outside the class lock and
     * again inside it, so concurrent first constructions fetch the accessor only once. It becomes
     * true only after a successful lookup.
     */
    private static boolean initDone = false;
    /**
     * Shared accessor that the entity-map and data-element methods use directly. It stays null if
     * the constructor's lookup throws, because the exception is only logged and initDone stays
     * false, so the next construction tries again.
     */
    private static VCryptTrackerDataAccess trackerDataAccess = null;
    
    /**
     * Fetches trackerDataAccess from the data access manager on first construction, using
     * double-checked locking on the class object. Any exception is logged and swallowed, so
     * construction itself never fails.
     */
    public TransactionManagerImpl() {
        try {
                if (!initDone){
                    synchronized(TransactionManagerImpl.class){
                        if (!initDone){
                            trackerDataAccess = getDataAccessMgr().getVCryptTrackerDataAccess();
                            initDone = true;
                        }
                    }
                }            
        } catch (Exception e) {
            logger.error("Unable to create PolicyManager instance", e);
        }        
    }
    
    /**
     * Reports TRANSACTION_MGR as the module this processor belongs to.
     */
    public Module getModuleName() {
        return Module.TRANSACTION_MGR; 
    }

    /**
     * Returns every transaction definition known to TransactionDefUtil, ordered by name, as UI
     * beans. A null or empty source list is answered with a response that wraps a zero-length
     * array, not an error message. Nothing is written, so there is no rollback and no exception
     * handling here.
     */
    public OARMQueryResponse<OARMTrxDef[]> getTransactionDefList(OARMClientContext context) 
    {
        final String funcName = "getTransactionDefList(OARMClientContext)";
        OARMQueryResponse<OARMTrxDef[]> retValue = new OARMQueryResponse<OARMTrxDef[]>(
                                                    new OARMTrxDef[0], context);

        if (logger.isDebugEnabled())
            logger.debug("getTransactionDefList(OARMClientContext): " +
                         "Entering, context=" + context);
        
        // TransactionDefUtil returns a raw List, so its elements are cast to TransactionDef when
        // they are read back from the set below.
        List tempList = TransactionDefUtil.getInstance().getTransactionDefList();
        // Null and empty both return the zero-length-array response built at entry.
        if (tempList == null || tempList.isEmpty()) {
            if (logger.isDebugEnabled())
                logger.debug("getTransactionDefList(OARMClientContext): " +
                             "Exiting, transaction list is null or empty, returning=" + retValue);
            return retValue;
        }
               
        if (logger.isDebugEnabled())
            logger.debug("getTransactionDefList(OARMClientContext): " +
                         "transaction list size=" + tempList.size());
        
        // The TreeSet orders definitions by TransactionDefNameComparator, so the output array
        // follows ascending, case-sensitive name order and not the source list's order.
        TreeSet<TransactionDef> s = new TreeSet<TransactionDef>(new TransactionDefNameComparator());
        s.addAll(tempList);
        TransactionDef transactionDef;
       
        // Filled in set order. For example, names "b", "a", "c" land as a, b, c at indexes 0, 1,
        // 2.
        OARMTrxDef[] tempArray = new OARMTrxDef[tempList.size()];
        Iterator it = s.iterator();
        int i = 0;
        while (it.hasNext()){
            transactionDef = (TransactionDef)it.next();
            VTTrxDef vDef = transactionDef.getVTrxDef();
            // SessionDataFactory builds the UI bean from the underlying VTTrxDef, not from the
            // TransactionDef wrapper, unlike the other methods here, which use TransactionHelper.
            OARMTrxDef oDef = SessionDataFactory.INSTANCE.getTrxDefUIBean(vDef);
            
            if (logger.isDebugEnabled())
                logger.debug("getTransactionDefList(OARMClientContext)" +
                             "i=[" + i +
                             "], processed transaction def=" + oDef);
            tempArray[i] = oDef;
            i++;
        }  
        if (logger.isDebugEnabled()) {
            logger.debug("getTransactionDefList(OARMClientContext), " +
                        "tempArray.size()=" + tempArray.length + ".");
        }
        // Replaces the empty-array response made at entry with the filled array.
        retValue = new OARMQueryResponse<OARMTrxDef[]>(tempArray, context);

        if (logger.isDebugEnabled())
            logger.debug("getTransactionDefList(OARMClientContext): " +
                         "Exiting, returning=" + retValue);

        return retValue;
    }

    /**
     * Looks up one definition by fqKey. A null or empty key and an unknown key each return a
     * message response. Only a found definition returns a data response, built through
     * SessionDataFactory like getTransactionDefList.
     */
    public final OARMResponse<OARMTrxDef> getTransactionDefByFQKey(OARMClientContext context, String fqKey) 
    {
        final String funcName = "getTransactionDefByFQKey(OARMClientContext, String)";
        
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering, context=" + context +
                         ", fqKey=" + fqKey);
    
        OARMResponse<OARMTrxDef> retValue = null;
        
        // Rejected before any lookup, with TRANSACTION_INCORRECT_FQKEY.
        if (StringUtil.isEmpty(fqKey)) {
            
            retValue = new OARMResponse<OARMTrxDef>(context,
                getMessage(Message.TRANSACTION_INCORRECT_FQKEY));
        
            if (logger.isDebugEnabled())
                logger.debug(funcName + ": Exiting, null or empty fqKey. " +
                             "Returning retValue=" + retValue);
        
            return retValue;
        }

        // The key is trimmed before the lookup, so " key " and "key" find the same definition.
        TransactionDef trxDef = TransactionDefUtil.getInstance().
                                getTransactionDefByFQKey(fqKey.trim());
        
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": transaction def=" + trxDef);

        if (trxDef == null) {
            // The not-found message echoes the key as the caller passed it, before trimming.
            retValue = new OARMResponse<OARMTrxDef>(context, 
                        getMessage(Message.TRANSACTION_FQKEY_NO_TRX_FOUND,
                            new String[]{fqKey}
                            ));
            
            if (logger.isDebugEnabled())
                logger.debug(funcName + ": Exiting, " +
                    "transaction definition not found for the key="+fqKey+", Returning retValue=" + retValue);
            
            return retValue;
        }
        OARMTrxDef tempDef =  SessionDataFactory.INSTANCE.getTrxDefUIBean(trxDef.getVTrxDef());

        if (logger.isDebugEnabled())
            logger.debug(funcName + ", tempDef=" + tempDef);
        
        retValue = new OARMResponse<OARMTrxDef>(tempDef, context);

        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Exiting, returning=" + retValue);

        return retValue;
    }

    /**
     * Runs a paged, filtered query over VTTrxDef rows. Each search filter becomes a compare on one
     * AlvotoDBQuery, which is reused first for the optional count query and then for the page
     * query, so both see the same filters. isCountRequired decides whether the count runs, and
     * getCountOnly decides whether the page query runs. AlvotoDBException maps to the DB message
     * and any other exception, including a runtime one, to SYSTEM_ERROR.
     */
    public OARMQueryResponse<OARMTrxDef[]> searchTransactionDef(OARMClientContext context,
                                                                SearchTransactionQuery query){
        
        String funcName = "searchTransactionDef(OARMClientContext, SearchTransactionQuery) ";
        OARMQueryResponse<OARMTrxDef[]> retValue = null;
        
        if (logger.isDebugEnabled()){
            logger.debug(funcName + ":Entering, context = ["+context + 
                            "], searchQuery = ["+query+"]," +
                            "]");
        }
        
        try {
            // Both query strings name the alias "transaction", which dbAlias must match for the
            // compares and order-by columns built below.
            String countQueryString = "select count(*) from VTTrxDef transaction";
            String queryString = "select transaction from VTTrxDef transaction";
            String dbAlias = "transaction";
            // One query object carries the filters for both the count and the page query. Only its
            // query string, range and ordering change between the two runs.
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            
            // query and its attribute list must be non-null. A null here raises a runtime
            // exception that the final catch turns into SYSTEM_ERROR.
            List<OARMQueryExpression> searchFilters = query.getAttrList();
            
            if (logger.isDebugEnabled())
                logger.debug(funcName + ", Got " + searchFilters.size() + " search filters");
            
            for (OARMQueryExpression queryExpr: searchFilters) {
                // OARMQueryConverter appends each filter's condition to dbQuery, prefixed by
                // dbAlias.
                OARMQueryConverter.addCompare(dbQuery, dbAlias, queryExpr);
            }
            
            Integer rowCount = null;
            
            // The count runs with the same filters but no range or ordering, because those are set
            // only later for the page query.
            if (query.isCountRequired()) {
                dbQuery.setQueryString(countQueryString);
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                // The first row of the count result is cast to Integer. A null count is then
                // treated as zero.
                rowCount = (Integer) retList.get(0);
                
                if (rowCount == null) {
                    rowCount = 0;
                }
            }
            
            if (!query.getCountOnly()) {
                // Switches the same dbQuery to the select string. fromIndex and pageSize bound the
                // page of rows returned.
                dbQuery.setQueryString(queryString);
                dbQuery.setFromIndex(query.getFromIndex());
                dbQuery.setMaxRows(query.getPageSize());
                
                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                
                // Caller clauses are applied in list order. Only when the caller gives none does
                // the default ordering apply.
                if (!orderByClauses.isEmpty()) {
                    String dbColumnName = null;
                    
                    for (OARMQueryOrderByClause orderByClause: orderByClauses) {
                        
                        // Derived attributes are skipped with a warning rather than sorted on, and
                        // the remaining clauses keep their order.
                        if (orderByClause.getOARMQueryAttribute().isDerived()) {
                            logger.warn(funcName +
                                ": OrderBy not supported for derived columns, skipping the orderByClause ["+orderByClause+"]");
                            continue;
                        }
                        
                        // Prefixes the attribute's DB column name with the alias. For example, a
                        // column name X gives "transaction.X".
                        dbColumnName = dbAlias +
                            "." +
                            orderByClause.getOARMQueryAttribute().getDBColumnName();
                        
                        if (orderByClause.isAscending()) {
                            dbQuery.addOrderByAsc(dbColumnName);
                        } else {
                            dbQuery.addOrderByDesc(dbColumnName);
                        }
                    }
                } else {
                    // With no order-by clauses, the newest definitions come first by createTime.
                    dbQuery.addOrderByDesc("transaction.createTime");
                }
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);

                // A non-null list is converted row by row. A null list is answered with an empty
                // array.
                if (retList != null) {   // Search has been done
                    OARMTrxDef[] oTrxDefArr=new OARMTrxDef[retList.size()];
                    Iterator it = retList.iterator();
                    VTTrxDef trxDef;
                    int count = 0;

                    while (it.hasNext()) {
                        trxDef= (VTTrxDef)it.next();
                        // Each row is cast to VTTrxDef and converted by TransactionHelper. The
                        // output array has exactly as many slots as rows.
                        oTrxDefArr[count++] = TransactionHelper.getInstance().getOARMTrxDef(trxDef);
                    }

                    retValue = new OARMQueryResponse<OARMTrxDef[]>(oTrxDefArr, context);

                    // The result count is set only when the count query ran, so callers that skip
                    // it get no total.
                    if (rowCount != null){
                        retValue.setResultCount(rowCount.longValue());

                        if (logger.isDebugEnabled())
                            logger.debug(funcName + "result count=" + rowCount);
                    }
                } else { // no match found
                    retValue = new OARMQueryResponse<OARMTrxDef[]>(
                                new OARMTrxDef[0], context);
                }
            }
        } catch (AlvotoDBException dbe) {
            // Database failures return AdminHelper's DB exception text inside
            // DB_ERROR_WITH_MESSAGE. Nothing is written here, so there is no rollback.
            retValue = new OARMQueryResponse<OARMTrxDef[]>(context,
                           getMessage(Message.DB_ERROR_WITH_MESSAGE,
                           new String[]{AdminHelper.getDBExceptionMessage(dbe)}));
            
            logger.error(funcName + ", Encountered exception while searching cases. Exception message = [" +
                dbe.getMessage() + "]", dbe);
        } catch (Exception e) {
            // Any non-database exception, such as a null query, yields SYSTEM_ERROR without
            // exception text.
            retValue = new OARMQueryResponse<OARMTrxDef[]>(context, getMessage(Message.SYSTEM_ERROR));
            logger.error(funcName + ", Encountered exception while searching cases. Exception message = [" +
                e.getMessage() + "]", e);
        }    

        if (logger.isDebugEnabled()){
            logger.debug(funcName + "Exit: Returning OARMQueryResponse = ["+ retValue +
                        "], context = ["+context + 
                        "], searchQuery = ["+query+"]");
        } 

        return retValue;
    }

    /**
     * Creates a definition from the UI bean and is audited as CreateTransactionDef, with trxDef as
     * input and "output.object" as output. The bean is converted to a TransactionDef and created
     * through TransactionUIUtil. Four known error ids (empty name, empty key, empty description,
     * duplicate) roll back and return their message. Any other AlvotoException goes to the outer
     * catch, which also rolls back and returns DB_ERROR_WITH_MESSAGE. On success, the object
     * returned by the create call is converted back for the response.
     */
    @AuditInfo(event=AuditEvent.CreateTransactionDef,
               inputMappings = {@AuditAttributeToParameterMapping(
                                    parameterValueDescriptor="trxDef", 
                                    parameterIndex=1, 
                                    attributeName=EventAttribute.TransactionDef )
                               },
               outputMappings = {@AuditAttributeToOutputMapping(
                                    valueDescriptor = "output.object", 
                                    attributeName = EventAttribute.TransactionDef )}
    )
    public OARMResponse<OARMTrxDef> createTransactionDef(OARMClientContext context, OARMTrxDef trxDef)
    {
    	String funcName = "createTransactionDef(context,OARMTrxDef )";
        OARMResponse<OARMTrxDef> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context +
                         ", trxDef="+trxDef);
        
        try{
            // A null bean is refused before anything else is read.
            if (trxDef == null){
            	response = new OARMResponse<OARMTrxDef>(context,
                        getMessage(Message.TRANSACTION_DEF_CANNOT_BE_NULL));
            }else{
            	String trxName = trxDef.getName();
            	boolean isSuccess = false;
	            // The name must contain non-whitespace text. For example, "  " fails here before
	            // any conversion or storage call.
	            if ( trxName == null || trxName.trim().length() == 0){
	            	response = new OARMResponse<OARMTrxDef>(context,
	                        getMessage(Message.TRANSACTION_NAME_NULL_OR_INVALID));
	            }else{
	                // Converts the UI bean into the tracker-side TransactionDef that the create
	                // call expects.
	                TransactionDef transactionDef = TransactionHelper.getInstance().getTransactionDef(trxDef);
	                try{
	                    // The returned definition replaces the converted one, and it is what gets
	                    // converted back on success.
	                    transactionDef = TransactionUIUtil.getInstance().createTransactionDef(transactionDef);
	                    isSuccess = true;
	                }catch(AlvotoException be){
	                    Message errorMsg = null;
	                    if (be.getErrorId().equals("EMPTY_TRANSACTION_NAME")){
	                        errorMsg = Message.EMPTY_TRANSACTION_NAME; 
	                    }else if (be.getErrorId().equals("EMPTY_TRANSACTION_KEY")){
	                        errorMsg = Message.EMPTY_TRANSACTION_KEY;
	                    }else if (be.getErrorId().equals("EMPTY_TRANSACTION_DESCRIPTION")){
	                        errorMsg = Message.EMPTY_TRANSACTION_DESCRIPTION;
	                    }else if (be.getErrorId().equals("DUPLICATE_TRANSACTION")){
	                        errorMsg = Message.DUPLICATE_TRANSACTION;
	                    }else 
	                        throw be;
	                    // errorMsg is set whenever this point is reached, because every unknown id
	                    // was rethrown just above.
	                    if (errorMsg!=null ){
	                        response = new OARMResponse<OARMTrxDef>(context,
	                                getMessage(errorMsg));
	                        // Rolled back here because this path returns a message instead of
	                        // letting the exception reach the outer handler, which does its own
	                        // rollback.
	                        rollBackTransaction(funcName);
	                        isSuccess = false;
	                    }
	                }
	                // Success and the mapped-error path are the two ways out of the try.
	                // TRANSACTION_NOT_UPDATED is the fallback when neither of them set a response.
	                if (isSuccess){
	                	trxDef = TransactionHelper.getInstance().getOARMTrxDef(transactionDef);
	                    response = new OARMResponse<OARMTrxDef>(trxDef, context);                
	                }else if (response == null){
	                    response = new OARMResponse<OARMTrxDef>(context,
	                            getMessage(Message.TRANSACTION_NOT_UPDATED));
	                }
         	    }
            
            }
        } catch (AlvotoException be) {
            // Covers the unknown ids rethrown above and any other AlvotoException from the try. It
            // rolls back and returns the exception text from AdminHelper.getExceptionMessage.
            logger.error(funcName+"Error ", be);
            rollBackTransaction(funcName);
        	response = new OARMResponse<OARMTrxDef>(context,
                    getMessage(Message.DB_ERROR_WITH_MESSAGE,
                    new String[]{AdminHelper.getExceptionMessage(be)}));
            return response;
        } 
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }

    /**
     * Updates an existing definition, audited as UpdateTransactionDef. The stored definition is
     * loaded by trxDefId, the bean is merged onto it, and it is saved through
     * updateTransactionDef, whose boolean result decides success. Checks run in order: null bean,
     * blank name, null id, unknown id, and each has its own message. The mapped error ids are the
     * create set plus UPDATE_TRX_NOT_ALLOWED, each rolled back and returned as a message.
     */
    @AuditInfo(event=AuditEvent.UpdateTransactionDef,
               inputMappings = {@AuditAttributeToParameterMapping(
                                    parameterValueDescriptor="trxDef", 
                                    parameterIndex=1, 
                                    attributeName=EventAttribute.TransactionDef )
                               },
               outputMappings = @AuditAttributeToOutputMapping(
                                    valueDescriptor = "output.object", 
                                    attributeName = EventAttribute.TransactionDef )
    )
    public OARMResponse<OARMTrxDef> updateTransactionDef(OARMClientContext context, OARMTrxDef trxDef)
    {
    	String funcName = "updateTransactionDef(context,OARMTrxDef )";
        OARMResponse<OARMTrxDef> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context +
                         ", trxDef="+trxDef);
        
        try{
            if (trxDef == null){
            	response = new OARMResponse<OARMTrxDef>(context,
                        getMessage(Message.TRANSACTION_DEF_CANNOT_BE_NULL));
            }else{
            	String trxName = trxDef.getName();
            	  
	            // Same name rule as create. A blank or whitespace-only name is refused before the
	            // id is looked at.
	            if ( trxName == null || trxName.trim().length() == 0){
	            	response = new OARMResponse<OARMTrxDef>(context,
	                        getMessage(Message.TRANSACTION_NAME_NULL_OR_INVALID));
	            }else{
	                // The id picks the stored row. Without it nothing can be loaded, so
	                // TRANSACTION_DEF_ID_NULL is returned.
	                Long trxId = trxDef.getTrxDefId();
	                if (trxId != null){
	                    boolean isSuccess = false;
        	            // Loaded first so that an unknown id is reported as invalid instead of
        	            // reaching the update call.
        	            TransactionDef xTransactionDef = TransactionUIUtil.getInstance().getTransactionDefById(trxId);
        	            if (xTransactionDef != null){
        	                // TransactionHelper merges the incoming bean into the loaded
        	                // definition. That merged object is what gets saved and later
        	                // converted back.
        	                xTransactionDef = TransactionHelper.getInstance().getTransactionDef(trxDef, xTransactionDef);
        	                try{
        	                    // A false return is not an exception. It falls through to
        	                    // TRANSACTION_NOT_UPDATED below without a rollback.
        	                    isSuccess = TransactionUIUtil.getInstance().updateTransactionDef(xTransactionDef);
        	                }catch(AlvotoException be){
        	                    Message errorMsg = null;
        	                    if (be.getErrorId().equals("EMPTY_TRANSACTION_NAME")){
        	                        errorMsg = Message.EMPTY_TRANSACTION_NAME; 
        	                    }else if (be.getErrorId().equals("EMPTY_TRANSACTION_KEY")){
        	                        errorMsg = Message.EMPTY_TRANSACTION_KEY;
        	                    }else if (be.getErrorId().equals("EMPTY_TRANSACTION_DESCRIPTION")){
        	                        errorMsg = Message.EMPTY_TRANSACTION_DESCRIPTION;
        	                    }else if (be.getErrorId().equals("DUPLICATE_TRANSACTION")){
        	                        errorMsg = Message.DUPLICATE_TRANSACTION;
        	                    }else if (be.getErrorId().equals("UPDATE_TRX_NOT_ALLOWED")){
        	                        errorMsg = Message.UPDATE_TRX_NOT_ALLOWED;
        	                    }else 
        	                        throw be;
        	                    // Only known ids reach here. The message is set and the
        	                    // transaction rolled back before the response is built below.
        	                    if (errorMsg!=null ){
        	                        response = new OARMResponse<OARMTrxDef>(context,
        	                                getMessage(errorMsg));
        	                        rollBackTransaction(funcName);
        	                        isSuccess = false;
        	                    }
        	                }
        	                // On success, the merged definition, not the caller's bean, is
        	                // converted back for the response.
        	                if (isSuccess){
        	                	trxDef = TransactionHelper.getInstance().getOARMTrxDef(xTransactionDef);
        	                    response = new OARMResponse<OARMTrxDef>(trxDef, context);                
        	                }else if (response == null){
        	                    response = new OARMResponse<OARMTrxDef>(context,
        	                            getMessage(Message.TRANSACTION_NOT_UPDATED));
        	                }
                        }else{
                            // The message quotes the id that matched no stored definition.
                            response = new OARMResponse<OARMTrxDef>(context,
                                    getMessage(Message.TRANSACTION_DEF_ID_INVALID, new String[]{trxId.toString()}));
                        }
	                }else{
                        response = new OARMResponse<OARMTrxDef>(context,
                                getMessage(Message.TRANSACTION_DEF_ID_NULL));
	                }
	            }
            }
        } catch (AlvotoException be) {
            logger.error(funcName+"Error ", be);
            // Rolls back for any AlvotoException that escapes the inner handling, including
            // unknown error ids rethrown from the update.
            rollBackTransaction(funcName);
        	response = new OARMResponse<OARMTrxDef>(context,
                    getMessage(Message.DB_ERROR_WITH_MESSAGE,
                    new String[]{AdminHelper.getExceptionMessage(be)}));
            return response;
        } 
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * Sets each listed definition to disabled when status is 2 and activates it for any other
     * value, so status 1 and status 0 both activate. Ids are processed in list order. The first
     * invalid id or mapped error rolls back and stops, so later ids are not touched. Boolean.TRUE
     * is returned only when every id was processed without such a stop.
     */
    @AuditInfo(event=AuditEvent.UpdateTransactionDefStatus,
               inputMappings = { @AuditAttributeToParameterMapping(
                                    parameterValueDescriptor="trxDefIds", 
                                    parameterIndex=1, 
                                    attributeName=EventAttribute.TransactionDefIds ),
                                 @AuditAttributeToParameterMapping(
                                     parameterValueDescriptor="status", 
                                     parameterIndex=2, 
                                     attributeName=EventAttribute.TransactionDefStatus )
                               },
               outputMappings = {}
    )
    public OARMResponse<Boolean> updateTransactionDefStatus(OARMClientContext context, List<Long> trxDefIds, int status)
    {
    	String funcName = "updateTransactionDefStatus(context,List<Long> trxDefIds, int status )";
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context +
                         ", trxDefIds="+trxDefIds + ", status=" + status);
        
        try{
            // A null list and an empty list are both refused before any lookup.
            if (trxDefIds == null || trxDefIds.size() <= 0){
            	response = new OARMResponse<Boolean>(context,
                        getMessage(Message.TRANSACTION_DEF_ID_LIST_NULL_OR_EMPTY));
            }else{
            	boolean isValid;
            	boolean isSuccess = true;
            	TransactionDef transactionDef = null;
                boolean done = false;
                for (Long trxDefId : trxDefIds){
                    // Loaded by id. The result may be null for an unknown id and is passed as is
                    // to validateTransactionDef.
                    transactionDef = TransactionUIUtil.getInstance().getTransactionDefById(trxDefId);
                    // A false validation is reported as TRANSACTION_DEF_ID_INVALID with that id,
                    // then rolled back.
                    isValid = TransactionUIUtil.getInstance().validateTransactionDef(transactionDef, true);
                    if ( !isValid){
                        response = new OARMResponse<Boolean>(context,
                                getMessage(Message.TRANSACTION_DEF_ID_INVALID, new String[]{trxDefId.toString()}));
                        // Rolled back because earlier ids in the list may already have been
                        // changed in this call.
                        rollBackTransaction(funcName);
                        isSuccess = false;
                        break;
                    }else{
                        try{
                            // Status 2 disables. Every other value goes to activation, which can
                            // fail with the mapping-related error ids below.
                            if (status == 2){
                                done = TransactionUIUtil.getInstance().disableTransactionDef(transactionDef);
                            }else{
                                done = TransactionUIUtil.getInstance().activateTransactionDef(transactionDef);
                            }
                        }catch(AlvotoException be){
                            Message errorMsg = null;
                            // Each known id from activation or disabling maps to a message that
                            // takes the definition's key, or its id, as its single argument.
                            if (be.getErrorId().equals("TRANSACTION_DEF_NOT_FOUND_ACTIVE")){
                                errorMsg = Message.TRANSACTION_DEF_NOT_FOUND_ACTIVE;
                            }else if (be.getErrorId().equals("TRANSACTION_INPUT_DEF_NOT_MAPPED")){
                                errorMsg = Message.TRANSACTION_INPUT_DEF_NOT_MAPPED;
                            }else if (be.getErrorId().equals("TRANSACTION_NOT_FOUND")){
                                errorMsg = Message.TRANSACTION_DEF_NOT_FOUND;
                            }else if (be.getErrorId().equals("TRX_INPUT_MAPPING_NOT_FOUND")){
                                errorMsg = Message.TRX_INPUT_MAPPING_NOT_FOUND;
                            }else if (be.getErrorId().equals("SOURCE_DATA_NOT_FOUND_ACTIVE ")){
                                errorMsg = Message.SOURCE_DATA_NOT_FOUND_ACTIVE;
                            }else if (be.getErrorId().equals("MAPPING_NOT_FOUND_ACTIVE")){
                                errorMsg = Message.MAPPING_NOT_FOUND_ACTIVE;
                            }else if (be.getErrorId().equals("TXN_DATA_MAPPING_REQUIRED_TO_ACTIVATE")){
                                errorMsg = Message.TXN_DATA_MAPPING_REQUIRED_TO_ACTIVATE;
                            }else if (be.getErrorId().equals("MAPPING_NOT_FOUND_ENTITY_ACTIVE")){
                                errorMsg = Message.MAPPING_NOT_FOUND_ENTITY_ACTIVE;
                            }else if (be.getErrorId().equals("TXN_ENTITY_MAPPING_REQUIRED_TO_ACTIVATE")){
                                errorMsg = Message.TXN_ENTITY_MAPPING_REQUIRED_TO_ACTIVATE;
                            }else
                                throw be;
                            if (errorMsg==null)
                                continue;
                            // Names the definition by its key when the loaded definition has one,
                            // and otherwise by the numeric id. For example, id 42 with a null key
                            // gives "42".
                            String key = null;
                            if (transactionDef != null && transactionDef.getTransactionDefKey() != null)
                                key = transactionDef.getTransactionDefKey();
                            else
                                key = trxDefId.toString();
                            response = new OARMResponse<Boolean>(context,
                                    getMessage(errorMsg, new String[]{key}));
                            // Rolls back the status changes made so far in this call before
                            // returning the message.
                            rollBackTransaction(funcName);
                            isSuccess = false;
                            break;
                        }
                    }
                }
                // isSuccess turns false only on a stop, and every stop sets response first, so
                // response is never null on return.
                if (isSuccess){
                    response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                }
            }
        } catch (AlvotoException be) {
            logger.error(funcName+"Error ", be);
            // Unknown error ids rethrown from the loop land here, get rolled back and are reported
            // with the exception text.
            rollBackTransaction(funcName);
        	response = new OARMResponse<Boolean>(context,
                    getMessage(Message.DB_ERROR_WITH_MESSAGE,
                    new String[]{AdminHelper.getExceptionMessage(be)}));
            return response;
        } 
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * Deletes each listed definition in order through TransactionUIUtil, validating each one
     * first. The first invalid id, TRANSACTION_NOT_FOUND or DELETE_TRX_NOT_ALLOWED rolls back and
     * ends the loop with a message naming that id. Other AlvotoExceptions go to the outer catch,
     * which rolls back too. A run with no stop returns Boolean.TRUE.
     */
    @AuditInfo(event=AuditEvent.DeleteTransactionDef,
               inputMappings = { @AuditAttributeToParameterMapping(
                                    parameterValueDescriptor="trxDefIds", 
                                    parameterIndex=1, 
                                    attributeName=EventAttribute.TransactionDefIds )
                               },
               outputMappings = {} )
    public OARMResponse<Boolean> deleteTransactionDefs(OARMClientContext context, List<Long> trxDefIds)
    {
    	String funcName = "deleteTransactionDefs(context,List<Long> trxDefIds)";
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context +
                         ", trxDefIds="+trxDefIds );
        
        try{
            // A null or empty id list is refused with TRANSACTION_DEF_ID_LIST_NULL_OR_EMPTY.
            if (trxDefIds == null || trxDefIds.size() <= 0){
            	response = new OARMResponse<Boolean>(context,
                    getMessage(Message.TRANSACTION_DEF_ID_LIST_NULL_OR_EMPTY));
            }else{
            	
            	boolean isValid;
            	boolean isSuccess = true;
            	TransactionDef transactionDef = null;
                for (Long trxDefId : trxDefIds){
                    // Each id is loaded and validated separately, so one bad id stops the loop at
                    // that point.
                    transactionDef = TransactionUIUtil.getInstance().getTransactionDefById(trxDefId);
                    isValid = TransactionUIUtil.getInstance().validateTransactionDef(transactionDef, true);
                    if ( !isValid){
                        response = new OARMResponse<Boolean>(context,
                                getMessage(Message.TRANSACTION_DEF_ID_INVALID, new String[]{trxDefId.toString()}));
                        rollBackTransaction(funcName);
                        isSuccess = false;
                        break;
                    }else{
                        try{
                            TransactionUIUtil.getInstance().deleteTransactionDef(transactionDef);
                            // Set true after each delete. Because any failure breaks out of the
                            // loop, isSuccess is true at the end only when all ids were deleted.
                            isSuccess = true;
                        }catch(AlvotoException be){
                            Message errorMsg = null;
                            // Only these two ids are turned into messages. Both quote the numeric
                            // id, not the key as the status method does.
                            if (be.getErrorId().equals("TRANSACTION_NOT_FOUND")){
                                errorMsg = Message.TRANSACTION_NOT_FOUND;
                            }else if (be.getErrorId().equals("DELETE_TRX_NOT_ALLOWED")){
                                errorMsg = Message.DELETE_TRX_NOT_ALLOWED;
                            }else 
                                throw be;
                            if (errorMsg==null)
                                continue;
                            response = new OARMResponse<Boolean>(context,
                                    getMessage(errorMsg, new String[]{trxDefId.toString()}));
                            // Rolls back deletions of earlier ids in this call before the message
                            // is returned.
                            rollBackTransaction(funcName);
                            isSuccess = false;
                            break;
                        }
                    }
                }
                if (isSuccess){
                    response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                }
            }
        } catch (AlvotoException be) {
            logger.error(funcName+"Error ", be);
            // The outer handler rolls back for unknown error ids and any other AlvotoException
            // from the loop.
            rollBackTransaction(funcName);
        	response = new OARMResponse<Boolean>(context,
                    getMessage(Message.DB_ERROR_WITH_MESSAGE,
                    new String[]{AdminHelper.getExceptionMessage(be)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    

    /**
     * Loads one definition by id and pairs its UI bean with the size of its entity list in an
     * OARMTrxDefDetails. A null id gives TRX_DEF_ID_CANNOT_BE_NULL and an unknown id gives
     * TRX_DEF_ID_INVALID. Nothing is written, so neither catch rolls back.
     */
    public OARMResponse<OARMTrxDefDetails> getTransactionDefDetails(OARMClientContext context, Long trxDefId)
    {
    	final String funcName = "getTransactionDefDetails(context,trxDefId )";
        OARMResponse<OARMTrxDefDetails> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context +
                         ", trxDefId="+trxDefId );
        try{
            
            
            if (trxDefId != null){
                TransactionDef transDef = TransactionUIUtil.getInstance().getTransactionDefById(trxDefId);
                if (transDef != null){
                    OARMTrxDef oTrxDef = TransactionHelper.getInstance().getOARMTrxDef(transDef);
                    
                    // The count is the size of the loaded definition's entity list. An empty list
                    // gives 0.
                    int entityCount = transDef.getEntityList().size();
                    
                    OARMTrxDefDetails trxDefDetails = new OARMTrxDefDetails();
                    trxDefDetails.setTrxDef(oTrxDef);
                    trxDefDetails.setEntityCount(entityCount);
                    
                    response = new OARMResponse<OARMTrxDefDetails>(trxDefDetails, context); 
                }else{
                    response = new OARMResponse<OARMTrxDefDetails>(context,
                            getMessage(Message.TRX_DEF_ID_INVALID));
                }
            }else{
                response = new OARMResponse<OARMTrxDefDetails>(context,
                            getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }
                
            
        } catch (AlvotoDBException bdbex) {
            // Database failures return the DB-specific text.
            logger.error(funcName+"Error ", bdbex);
        	response = new OARMResponse<OARMTrxDefDetails>(context,
                    getMessage(Message.DB_ERROR_WITH_MESSAGE,
                    new String[]{AdminHelper.getDBExceptionMessage(bdbex)}));
            return response;
        } catch (AlvotoException bex) {
            logger.error(funcName+"Error ", bex);
        	// Other AlvotoExceptions map to SYSTEM_ERROR with the exception text as its argument,
        	// not to the DB message the other readers use.
        	response = new OARMResponse<OARMTrxDefDetails>(context,
                    getMessage(Message.SYSTEM_ERROR,
                    new String[]{AdminHelper.getExceptionMessage(bex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * Returns the entity maps of one definition, taken from the related-entities lookup when
     * withRelatedEntities is true. Each map is converted by TransactionHelper, and a missing
     * entity or transaction bean is filled in by id through trackerDataAccess. A null id gives
     * TRX_DEF_ID_CANNOT_BE_NULL, and any AlvotoException gives the DB message.
     */
    public OARMResponse<OARMTransactionEntityDefMap[]> getTransactionEntityDefMap(OARMClientContext context, 
                                                                                  Long trxDefId, 
                                                                                  boolean withRelatedEntities)
    {
    	final String funcName = "getTransactionEntityDefMap(context,trxDefId )";
        OARMResponse<OARMTransactionEntityDefMap[]> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxDefId="+trxDefId);
        
        try{
            
            
            if (trxDefId != null){
                // The flag picks which of two TransactionUIUtil lookups runs. Everything after
                // that treats both results the same way.
                TransactionEntityMapDef[] trxEntityMapDefArr = (withRelatedEntities) ? 
                        TransactionUIUtil.getInstance().getEntityInstanceDefsWithRelatedEntities4TrxDef(trxDefId) :
                        TransactionUIUtil.getInstance().getEntityInstanceDefs4TrxDef(trxDefId);
                
                OARMTransactionEntityDefMap[] oTrxEntityDefMapArr = null;
                
                // The output array matches the source array index for index.
                if (trxEntityMapDefArr != null){
                    oTrxEntityDefMapArr = new OARMTransactionEntityDefMap[trxEntityMapDefArr.length];
                    TransactionEntityMapDef trxEntityMapDef;
                    
                    for (int count = 0; count < trxEntityMapDefArr.length; count++){
                        trxEntityMapDef = trxEntityMapDefArr[count];
                        oTrxEntityDefMapArr[count] = 
                                TransactionHelper.getInstance().getOARMTransactionEntityMapDef(trxEntityMapDef);
                        
                        // When the converted map lacks its entity bean, the bean is loaded by
                        // entityDefId and converted through EntityDataHelper. A null entityDefId
                        // leaves it unset.
                        if (oTrxEntityDefMapArr[count].getEntityDef() == null){
                            Long entityDefId = trxEntityMapDef.getEntityDefId();
                            if (entityDefId != null){
                                // Read directly from the static trackerDataAccess, so the
                                // constructor's lookup must have succeeded.
                                VTEntityDef vEntityDef = trackerDataAccess.getVTEntityDef(entityDefId);
                                OARMEntityDef oEntityDef = EntityDataHelper.getInstance().getOARMEntityDefUIBean(vEntityDef);
                                oTrxEntityDefMapArr[count].setEntityDef(oEntityDef);
                            }
                        }
                        
                        // Likewise, a missing transaction bean is loaded through trackerDataAccess
                        // using the map's own trxDefId.
                        if (oTrxEntityDefMapArr[count].getTrxDef() == null){
                            Long transactionDefId = trxEntityMapDef.getTrxDefId();
                            if (trxDefId != null){
                                VTTrxDef vTrxDef = trackerDataAccess.getVTTrxDef(transactionDefId);
                                OARMTrxDef oTrxDef = TransactionHelper.getInstance().getOARMTrxDef(vTrxDef);
                                oTrxEntityDefMapArr[count].setTrxDef(oTrxDef);
                            }
                        }
                    }
                    // The response wraps the converted and filled array.
                    response = new OARMResponse<OARMTransactionEntityDefMap[]>(oTrxEntityDefMapArr, context); 
                }
            }else{
                response = new OARMResponse<OARMTransactionEntityDefMap[]>(context,
                            getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }
                
            
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
        	response = new OARMResponse<OARMTransactionEntityDefMap[]>(context,
                    getMessage(Message.DB_ERROR_WITH_MESSAGE,
                    new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * Adds a new entity map to a definition, placed after the existing maps, audited as
     * AddTransactionEntityDefMap. The display order is the current map count plus one. If an
     * existing map already holds that order, the add is refused with
     * VALIDATE_UNIQUE_DISPLAY_ORDER. Known validation ids from the create call roll back and
     * return their message. Other ids reach the outer catch, which also rolls back.
     */
    @AuditInfo(event=AuditEvent.AddTransactionEntityDefMap,
               inputMappings = { @AuditAttributeToParameterMapping(
                                    parameterValueDescriptor="trxEntityDefMap", 
                                    parameterIndex=1, 
                                    attributeName=EventAttribute.TransactionEntityDefMap )
                               },
               outputMappings = @AuditAttributeToOutputMapping(
                                    valueDescriptor = "output.object", 
                                    attributeName = EventAttribute.TransactionEntityDefMap ))
    public OARMResponse<OARMTransactionEntityDefMap> addTransactionEntityDefMap(OARMClientContext context, 
                                                                                OARMTransactionEntityDefMap trxEntityDefMap)
    {
    	final String funcName = "addTransactionEntityDefMap(context,trxEntityDefMap )";
        OARMResponse<OARMTransactionEntityDefMap> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxEntityDefMap="+trxEntityDefMap);
        
        try{
            
            
            if (trxEntityDefMap != null){
                // No stored row is passed here. The update path passes the loaded
                // VTTrxDefEntityDefMap in this slot.
                TransactionEntityMapDef trxEntityMapDef = TransactionHelper.getInstance().getTransactionEntityMapDef(trxEntityDefMap,null);
                
                try {
                    // Loads the definition's existing maps, without related entities, in order to
                    // count them.
                    TransactionEntityMapDef[] trxEntMapDefArr = TransactionUIUtil.getInstance().getEntityInstanceDefs4TrxDef(trxEntityMapDef.getTrxDefId());
                    int newDisplayOrder = 1; //Start with 1 if it is first element in list.
                    if (trxEntMapDefArr != null && trxEntMapDefArr.length > 0){
                        // Counts from the existing maps. For example, two maps give a new order of
                        // 3.
                        newDisplayOrder = trxEntMapDefArr.length + 1;
                    }
                    
                    trxEntityMapDef.setDisplayOrder(newDisplayOrder);

                    // The count-based order can collide when existing orders are not exactly 1..n.
                    // For example, maps with orders 1 and 3 give a new order of 3, which matches
                    // and is refused.
                    boolean disOrderExist = false;
                    for (TransactionEntityMapDef trxEntMapDef : trxEntMapDefArr){
                        if (trxEntMapDef.getDisplayOrder() == newDisplayOrder){
                            disOrderExist = true;
                            break;
                        }
                    }
                    
                    
                    
                    if (!disOrderExist){
                        
                        // Kept before the create call so the response can still carry the
                        // transaction bean if the created map comes back without one.
                        TransactionDef tempTrxDef = trxEntityMapDef.getTransactionDef();
                        
                        
                        // The created map replaces the local one and is what gets converted for
                        // the response.
                        trxEntityMapDef = TransactionUIUtil.getInstance().createEntityInstanceDef4TrxDef(trxEntityMapDef);
                        
                        trxEntityDefMap = TransactionHelper.getInstance().getOARMTransactionEntityMapDef(trxEntityMapDef);
                        
                        
                        if (trxEntityDefMap.getTrxDef() == null){
                            // Fills the missing transaction bean from the definition captured
                            // before the create call.
                            trxEntityDefMap.setTrxDef(TransactionHelper.getInstance().getOARMTrxDef(tempTrxDef));

                        }
                        
                        response = new OARMResponse<OARMTransactionEntityDefMap>(trxEntityDefMap, context); 
                    }else{
                        // Refused without a rollback, since nothing has been written yet.
                        response = new OARMResponse<OARMTransactionEntityDefMap>(context,
                                           getMessage(Message.VALIDATE_UNIQUE_DISPLAY_ORDER));
                    }
                } catch (AlvotoException be) {
                    Message errorMsg = null;
                    // These ids cover missing transaction or entity ids and the name, relation and
                    // display-order checks. Each maps one to one to a message with no arguments.
                    if (be.getErrorId().equals("TRX_ID_NOT_FOUND_TO_CREATE_ENTITY")){
                        errorMsg = Message.TRX_ID_NOT_FOUND_TO_CREATE_ENTITY; 
                    }else if (be.getErrorId().equals("ENTITY_ID_NOT_FOUND_TO_CREATE_ENTITY")){
                        errorMsg = Message.ENTITY_ID_NOT_FOUND_TO_CREATE_ENTITY;
                    }else if (be.getErrorId().equals("ENTITY_VALIDATION_FAILED")){
                        errorMsg = Message.ENTITY_VALIDATION_FAILED;
                    }else if (be.getErrorId().equals("VALIDATE_ENTITY_NAME")){
                        errorMsg = Message.VALIDATE_ENTITY_NAME;
                    }else if (be.getErrorId().equals("VALIDATE_ENTITY_RELATION")){
                        errorMsg = Message.VALIDATE_ENTITY_RELATION;
                    }else if (be.getErrorId().equals("VALIDATE_DISPLAY_ORDER")){
                        errorMsg = Message.VALIDATE_DISPLAY_ORDER;
                    }else if (be.getErrorId().equals("VALIDATE_UNIQUE_ENTITY_NAME")){
                        errorMsg = Message.VALIDATE_UNIQUE_ENTITY_NAME;
                    }else if (be.getErrorId().equals("VALIDATE_UNIQUE_ENTITY_RELATION")){
                        errorMsg = Message.VALIDATE_UNIQUE_ENTITY_RELATION;
                    }else if(be.getErrorId().equals("VALIDATE_UNIQUE_DISPLAY_ORDER")){
                        errorMsg = Message.VALIDATE_UNIQUE_DISPLAY_ORDER;
                    }else
                        throw be;
                    if (errorMsg != null){                        
                        response = new OARMResponse<OARMTransactionEntityDefMap>(context,
                                           getMessage(errorMsg));
                        // Rolls back the failed create before the message is returned.
                        rollBackTransaction(funcName);
                    }                    
                }

                
            }else{
                response = new OARMResponse<OARMTransactionEntityDefMap>(context,
                            getMessage(Message.TRX_ENTITY_DEF_MAP_CANNOT_BE_NULL));
            }
                
            
        } catch (AlvotoException bex) {
            // The outer handler rolls back first and then logs. It also catches unknown ids
            // rethrown from the inner handler.
            rollBackTransaction(funcName);
            logger.error(funcName+"Error ", bex);
        	response = new OARMResponse<OARMTransactionEntityDefMap>(context,
                    getMessage(Message.DB_ERROR_WITH_MESSAGE,
                    new String[]{AdminHelper.getExceptionMessage(bex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }    
    
    /**
     * Updates an existing entity map, audited as UpdateTransactionEntityDefMap. The stored map is
     * loaded by trxEntityDefMapId, the bean is merged into it, and it is saved through
     * updateEntityInstanceDef4TrxDef. A null bean, a null id and an id with no stored row each
     * return their own message without touching storage. Unlike the add path, the display order is
     * not recomputed here. The same validation ids as the add path roll back and return a message.
     */
    @AuditInfo(event=AuditEvent.UpdateTransactionEntityDefMap,
               inputMappings = { @AuditAttributeToParameterMapping(
                                    parameterValueDescriptor="trxEntityDefMap", 
                                    parameterIndex=1, 
                                    attributeName=EventAttribute.TransactionEntityDefMap )
                               },
               outputMappings = @AuditAttributeToOutputMapping(
                                    valueDescriptor = "output.object", 
                                    attributeName = EventAttribute.TransactionEntityDefMap ))
    public OARMResponse<OARMTransactionEntityDefMap> updateTransactionEntityDefMap(OARMClientContext context, 
                                                                                   OARMTransactionEntityDefMap trxEntityDefMap)
    {
    	final String funcName = "updateTransactionEntityDefMap(context,trxEntityDefMap )";
        OARMResponse<OARMTransactionEntityDefMap> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxEntityDefMap="+trxEntityDefMap);
        
        try{
            
            
            if (trxEntityDefMap != null){
                // The map id selects the stored row. A null id is refused with
                // TRX_ENTITY_DEF_MAP_ID_CANNOT_BE_NULL.
                Long trxEntDefMapId = trxEntityDefMap.getTrxEntityDefMapId();
                if (trxEntDefMapId != null){
                    VTTrxDefEntityDefMap vtTrxDefEntityDefMap = trackerDataAccess.getVTTrxDefEntityDefMap(trxEntDefMapId);
                    if (vtTrxDefEntityDefMap != null){
                        // Merges the bean onto the loaded row, so fields the bean does not carry
                        // come from storage.
                        TransactionEntityMapDef trxEntityMapDef = TransactionHelper.getInstance().getTransactionEntityMapDef(trxEntityDefMap,vtTrxDefEntityDefMap);
                        try {
                            // Captured before the save for the same reason as in the add path: the
                            // returned map may lack its transaction bean.
                            TransactionDef tempTrxDef = null;
                            if (trxEntityMapDef != null){
                                tempTrxDef = trxEntityMapDef.getTransactionDef();
                            }
                            // The updated map returned here is what gets converted for the
                            // response.
                            trxEntityMapDef = TransactionUIUtil.getInstance().updateEntityInstanceDef4TrxDef(trxEntityMapDef);
                            
                            trxEntityDefMap = TransactionHelper.getInstance().getOARMTransactionEntityMapDef(trxEntityMapDef);
                            if (trxEntityDefMap.getTrxDef() == null)
                                trxEntityDefMap.setTrxDef(TransactionHelper.getInstance().getOARMTrxDef(tempTrxDef));
                            response = new OARMResponse<OARMTransactionEntityDefMap>(trxEntityDefMap, context); 
                    
                        } catch (AlvotoException be) {
                            Message errorMsg = null;
                            if (be.getErrorId().equals("TRX_ID_NOT_FOUND_TO_UPDATE_ENTITY")){
                                errorMsg = Message.TRX_ID_NOT_FOUND_TO_UPDATE_ENTITY; 
                            }else if (be.getErrorId().equals("ENTITY_ID_NOT_FOUND_TO_UPDATE_ENTITY")){
                                errorMsg = Message.ENTITY_ID_NOT_FOUND_TO_UPDATE_ENTITY;
                            }else if (be.getErrorId().equals("ENTITY_VALIDATION_FAILED")){
                                errorMsg = Message.ENTITY_VALIDATION_FAILED;
                            }else if (be.getErrorId().equals("VALIDATE_ENTITY_NAME")){
                                errorMsg = Message.VALIDATE_ENTITY_NAME;
                            }else if (be.getErrorId().equals("VALIDATE_ENTITY_RELATION")){
                                errorMsg = Message.VALIDATE_ENTITY_RELATION;
                            }else if (be.getErrorId().equals("VALIDATE_DISPLAY_ORDER")){
                                errorMsg = Message.VALIDATE_DISPLAY_ORDER;
                            }else if (be.getErrorId().equals("VALIDATE_UNIQUE_ENTITY_NAME")){
                                errorMsg = Message.VALIDATE_UNIQUE_ENTITY_NAME;
                            }else if (be.getErrorId().equals("VALIDATE_UNIQUE_ENTITY_RELATION")){
                                errorMsg = Message.VALIDATE_UNIQUE_ENTITY_RELATION;
                            }else if(be.getErrorId().equals("VALIDATE_UNIQUE_DISPLAY_ORDER")){
                                errorMsg = Message.VALIDATE_UNIQUE_DISPLAY_ORDER;
                            }else
                                throw be;
                            if (errorMsg != null){                        
                                response = new OARMResponse<OARMTransactionEntityDefMap>(context,
                                                   getMessage(errorMsg));
                                // Rolls back the failed update before the message is returned.
                                rollBackTransaction(funcName);
                            }                    
                        }
                    }else{
                        // The message quotes the map id that found no stored row.
                        response = new OARMResponse<OARMTransactionEntityDefMap>(context,
                                    getMessage(Message.TRX_ENTITY_DEF_MAP_NOT_FOUND, new String[]{trxEntDefMapId.toString()}));
                    }
                }else{
                    response = new OARMResponse<OARMTransactionEntityDefMap>(context,
                            getMessage(Message.TRX_ENTITY_DEF_MAP_ID_CANNOT_BE_NULL));
                }
            }else{
                response = new OARMResponse<OARMTransactionEntityDefMap>(context,
                            getMessage(Message.TRX_ENTITY_DEF_MAP_CANNOT_BE_NULL));
            }
                
            
        } catch (AlvotoException bex) {
            rollBackTransaction(funcName);
            logger.error(funcName+"Error ", bex);
        	response = new OARMResponse<OARMTransactionEntityDefMap>(context,
                    getMessage(Message.DB_ERROR_WITH_MESSAGE,
                    new String[]{AdminHelper.getExceptionMessage(bex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }    
    
    /**
     * Deletes each listed entity map in two steps: first deleteEntInstanceDefRecursively, and only
     * when that reports true, the map row itself, reloaded through trackerDataAccess. DB
     * exceptions and unknown error ids return at once with the DB message and no
     * rollBackTransaction call. TRANSACTION_NOT_FOUND and DELETE_TRX_NOT_ALLOWED roll back and
     * stop the loop. A null or empty list returns TRX_ENTITY_DEF_MAP_CANNOT_BE_NULL.
     */
    @AuditInfo(event=AuditEvent.DeleteTransactionEntityDefMaps,
               inputMappings = { @AuditAttributeToParameterMapping(
                                    parameterValueDescriptor="trxEntityDefMapIds", 
                                    parameterIndex=1, 
                                    attributeName=EventAttribute.TransactionEntityDefMapIds )
                               },
               outputMappings = {}
    )
    public OARMResponse<Boolean> deleteTransactionEntityDefMaps(OARMClientContext context, 
                                                                List<Long> trxEntityDefMapIds)
    {
    	final String funcName = "deleteTransactionEntityDefMaps(context,trxEntityDefMapIds )";
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxEntityDefMapIds="+trxEntityDefMapIds);
        
        if (trxEntityDefMapIds != null && !trxEntityDefMapIds.isEmpty()){
        	boolean isSuccess = true;
        	for (Long trxEntityDefMapId : trxEntityDefMapIds){
                try {
                    // The recursive delete runs first. Its result gates the delete of the map row.
                    boolean isDeleted = TransactionUIUtil.getInstance().deleteEntInstanceDefRecursively(trxEntityDefMapId);
                    if (isDeleted){
                        VTTrxDefEntityDefMap vtTxnEntityInstanceDef = trackerDataAccess.getVTTrxDefEntityDefMap(trxEntityDefMapId);
                        // Wraps the reloaded row, passing null for the other two constructor
                        // arguments, because deleteEntityInstanceDef4TrxDef takes a
                        // TransactionEntityMapDef.
                        TransactionEntityMapDef txnEntityInstance = new TransactionEntityMapDef(vtTxnEntityInstanceDef, null, null);
                        isDeleted = TransactionUIUtil.getInstance().deleteEntityInstanceDef4TrxDef(txnEntityInstance);
                    }
                    // A false result from any id clears isSuccess for the whole list.
                    isSuccess = isDeleted && isSuccess;
                } catch (AlvotoDBException bdbex) {
                    // Returns at once on a database error. No rollBackTransaction call is made on
                    // this path.
                    logger.error(funcName+"Error ", bdbex);
                    response = new OARMResponse<Boolean>(context,
                            getMessage(Message.DB_ERROR_WITH_MESSAGE,
                            new String[]{AdminHelper.getDBExceptionMessage(bdbex)}));
                    return response;
                } catch (AlvotoException be) {
                    Message errorMsg = null;
                    if (be.getErrorId().equals("TRANSACTION_NOT_FOUND")){
                        errorMsg = Message.TRANSACTION_NOT_FOUND;
                    }else if (be.getErrorId().equals("DELETE_TRX_NOT_ALLOWED")){
                        errorMsg = Message.DELETE_TRX_NOT_ALLOWED;
                    }else{
                        // Unknown ids are logged and returned with the DB message straight away,
                        // without a rollback.
                        logger.error(funcName+"Error ", be);
                        response = new OARMResponse<Boolean>(context,
                                getMessage(Message.DB_ERROR_WITH_MESSAGE,
                                new String[]{AdminHelper.getExceptionMessage(be)}));
                        return response;
                    }
                    if (errorMsg==null)
                        continue;
                    response = new OARMResponse<Boolean>(context,
                            getMessage(errorMsg, new String[]{trxEntityDefMapId.toString()}));
                    // Rolls back before the message that quotes the failing map id.
                    rollBackTransaction(funcName);
                    isSuccess = false;
                    break;
                } 
        	}
        	if (isSuccess){
        		response = new OARMResponse<Boolean>(Boolean.TRUE, context);
        	} else if (response == null) {
        		response = new OARMResponse<Boolean>(Boolean.FALSE, context);
        	}
        }else{
        	response = new OARMResponse<Boolean>(context,
                    getMessage(Message.TRX_ENTITY_DEF_MAP_CANNOT_BE_NULL));
        }
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * Returns the attribute data elements of a definition as UI beans, each converted with the
     * definition id. A null id gives TRX_DEF_ID_CANNOT_BE_NULL, and any AlvotoException gives the
     * DB message. Nothing is written, so there is no rollback.
     */
    public OARMResponse<OARMDataElemDef[]> getTransactionDataElemDefs(OARMClientContext context, Long trxDefId)
    {
    	final String funcName = "getTransactionDataElemDefs(context,trxDefId )";
        OARMResponse<OARMDataElemDef[]> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxDefId="+trxDefId);
        
        try{
            
            
            
            if (trxDefId != null){
                DataElemDef[] attDataElemDefArr = TransactionUIUtil.getInstance().getAttributeDataElemDefs4TrxDef(trxDefId);
                
                OARMDataElemDef[] oarmDataElemDefArr = null;
                
                if (attDataElemDefArr != null){
                    oarmDataElemDefArr = new OARMDataElemDef[attDataElemDefArr.length];
                    DataElemDef attDataElemDef;
                    
                    for (int count = 0; count < attDataElemDefArr.length; count++){
                        attDataElemDef = attDataElemDefArr[count];
                        // Converted in the order TransactionUIUtil returns them, index for index.
                        oarmDataElemDefArr[count] = TransactionHelper.getInstance().getOARMDataElemDef(attDataElemDef, trxDefId);
                    }
                    response = new OARMResponse<OARMDataElemDef[]>(oarmDataElemDefArr, context); 
                }
            }else{
                response = new OARMResponse<OARMDataElemDef[]>(context,
                            getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }
                
            
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
        	response = new OARMResponse<OARMDataElemDef[]>(context,
                    getMessage(Message.DB_ERROR_WITH_MESSAGE,
                    new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }    

    /**
     * Creates or updates each attribute data element in array order, audited as
     * SaveTransactionDataElemDefs. An element whose dataDefElementId is -1 is created. Any other
     * id is loaded, merged with the bean and updated. The first null element or mapped validation
     * error rolls back and stops the loop. Unknown ids are rethrown by
     * getErrorMessageForSaveDataElemDef to the outer catch, which also rolls back.
     */
    @AuditInfo(event=AuditEvent.SaveTransactionDataElemDefs,
               inputMappings = { 
                       @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="trxDefId", 
                                parameterIndex=1, 
                                attributeName=EventAttribute.TransactionDefId ),
                       @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="dataElemDefArr", 
                                parameterIndex=2, 
                                attributeName=EventAttribute.DataElementDefArray )
                   },
               outputMappings = {} )
    public OARMResponse<Boolean> saveTransactionDataElemDefs(OARMClientContext context, 
                                                             Long trxDefId, 
                                                             OARMDataElemDef[] dataElemDefArr)
    {
        final String funcName = "saveTransactionDataElemDefs(context,trxDefId, OARMDataElemDef[] )";
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxDefId="+trxDefId);
        
        try{
            if (trxDefId != null){
                // A null or empty array is refused before any element is read.
                if (dataElemDefArr != null && dataElemDefArr.length > 0){
                    boolean isSuccess = true;
                    
                    OARMDataElemDef oarmDataElemDef;
                    DataElemDef dataElemDef;
                    
                    for(int count = 0; count < dataElemDefArr.length; count++){
                        oarmDataElemDef = dataElemDefArr[count];
                        if (logger.isDebugEnabled())
                            logger.debug(funcName+": DataElemDef =dataElemDefArr["+count+"]"+ oarmDataElemDef);
                        
                        if (oarmDataElemDef != null){
                            // -1 marks a new element, so nothing is loaded for it. An id with no
                            // stored row also leaves dataElemDef null before the merge.
                            Long dataDefElemId = oarmDataElemDef.getDataDefElementId();
                            dataElemDef = null;
                            if (dataDefElemId != null && dataDefElemId.longValue() != -1){
                                VTDataDefElement vDataDefElement = trackerDataAccess.
                                                      getVTDataDefElement(dataDefElemId);
                                if (vDataDefElement != null)
                                    dataElemDef = new DataElemDef(vDataDefElement);
                            }
                            
                            // TransactionHelper combines the bean with the loaded element, or with
                            // null when there is none.
                            dataElemDef = TransactionHelper.getInstance().getDataElemDef(oarmDataElemDef,dataElemDef);
                            
                            DataElemDef attributeDataDefElement = null;
                            
                            try{
                                // The same -1 test decides create versus update. For example, ids
                                // -1 and 17 give one create and then an update of 17.
                                if (dataDefElemId.longValue() == -1){
                                    attributeDataDefElement = 
                                        TransactionUIUtil.getInstance().createAttributeDataDefElement4TrxDef(trxDefId, dataElemDef);
                                }else {
                                    attributeDataDefElement = 
                                        TransactionUIUtil.getInstance().updateAttributeDataDefElement4TrxDef(trxDefId, dataElemDef);
                                }
                                
                                
                            }catch(AlvotoException be){
                                Message errorMsg = null;
                                // Either returns a message or rethrows, so every error caught here
                                // that returns also clears isSuccess.
                                errorMsg = getErrorMessageForSaveDataElemDef(be);
                                if (errorMsg!=null ){
                                    isSuccess = false;
                                    response = new OARMResponse<Boolean>(context,
                                            getMessage(errorMsg));
                                }
                            }
                            
                        }else{
                            // A null slot in the array stops the whole save with
                            // DATA_ELEM_DEF_CANNOT_BE_NULL.
                            response = new OARMResponse<Boolean>(context,
                                    getMessage(Message.DATA_ELEM_DEF_CANNOT_BE_NULL));
                            isSuccess = false;
                        }
                        // On a stop, the work is rolled back, and SYSTEM_ERROR is used only when
                        // no message was set.
                        if (!isSuccess){
                            rollBackTransaction(funcName);
                            if (response == null){
                                response = new OARMResponse<Boolean>(context,
                                        getMessage(Message.SYSTEM_ERROR));
                            }
                            break;
                        }
                    }
                    // TRUE only when every element was created or updated without a stop.
                    if (isSuccess){
                        response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                    }
                    
                }else{
                    response = new OARMResponse<Boolean>(context,
                            getMessage(Message.DATA_ELEM_DEF_ARR_CANNOT_BE_NULL_EMPTY));
                }
            }else{
                response = new OARMResponse<Boolean>(context,
                            getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
            // Rolls back all elements saved earlier in this call when an unknown id or other
            // AlvotoException escapes.
            rollBackTransaction(funcName);
            response = new OARMResponse<Boolean>(context,
                            getMessage(Message.DB_ERROR_WITH_MESSAGE,
                            new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * Deletes the listed attribute data elements of a definition, audited as
     * DeleteTransactionDataElemDefs. Each id is matched against the definition's current
     * attributes, indexed by id. An id not found there gives NO_MATCHING_DATA_ELEM_DEF_FOUND, and
     * any stop rolls back and ends the loop. A null or empty id list is answered with
     * TRX_ENTITY_DEF_MAP_CANNOT_BE_NULL.
     */
    @AuditInfo(event=AuditEvent.DeleteTransactionDataElemDefs,
               inputMappings = { 
                       @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="trxDefId", 
                                parameterIndex=1, 
                                attributeName=EventAttribute.TransactionDefId ),
                       @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="dataElemDefIds", 
                                parameterIndex=2, 
                                attributeName=EventAttribute.DataElementDefIds )
                   },
               outputMappings = {} )
    public OARMResponse<Boolean> deleteTransactionDataElemDefs(OARMClientContext context, 
                                                               Long trxDefId, 
                                                               List<Long> dataElemDefIds)
    {
        final String funcName = "deleteTransactionDataElemDefs(context,trxDefId, List<dataElemDefIds> )";
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + 
                                  ", trxDefId="+trxDefId + 
                                  ", trxEntityDefMapIds=" + dataElemDefIds );
        
        try {
            // A null definition id is checked before the id list.
            if (trxDefId == null ){
                response = new OARMResponse<Boolean>(context,
                                getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }else{
                if (dataElemDefIds == null || dataElemDefIds.isEmpty() ){
                    response = new OARMResponse<Boolean>(context,
                        getMessage(Message.TRX_ENTITY_DEF_MAP_CANNOT_BE_NULL));
                }else{
                    boolean isSuccess = true;
                    
                    // Existing attributes are loaded once, so each requested id is checked against
                    // this definition's own elements only.
                    DataElemDef[] existingDataElemDefArr = TransactionUIUtil.getInstance().
                        getAttributeDataElemDefs4TrxDef(trxDefId);
                    
                    Map<Long,DataElemDef> dataElemDefMap = null;
                    DataElemDef dataElemDef;
                    
                    if (existingDataElemDefArr != null){
                        // Keyed by each element's id. A definition with no attributes gives
                        // NO_ATTR_FOUND_TO_DELETE.
                        dataElemDefMap = new HashMap<Long,DataElemDef>(existingDataElemDefArr.length);
                        for (DataElemDef existingDataElemDef:existingDataElemDefArr){
                            dataElemDefMap.put(existingDataElemDef.getDataDefElemId(),existingDataElemDef);
                        }
                    }
                    
                    if (dataElemDefMap == null || dataElemDefMap.isEmpty()){
                        response = new OARMResponse<Boolean>(context,
                                getMessage(Message.NO_ATTR_FOUND_TO_DELETE));
                    }else{
                        
                        for (Long dataElemDefId:dataElemDefIds){
                            // The lookup uses Long equality through the map. For example, id 5
                            // matches key 5L, and an id from another definition finds nothing.
                            dataElemDef = dataElemDefMap.get(dataElemDefId);
                            if (dataElemDef != null){
                                // The boolean result of the delete decides whether the loop goes
                                // on.
                                isSuccess = TransactionUIUtil.getInstance().
                                                    deleteAttributeDataDefElement4TrxDef(trxDefId,dataElemDef);
                            }else{
                                isSuccess = false;
                                response = new OARMResponse<Boolean>(context,
                                        getMessage(Message.NO_MATCHING_DATA_ELEM_DEF_FOUND, new String[]{dataElemDefId.toString()}));
                            }
                            // Rolls back the deletes made earlier in this call before leaving the
                            // loop.
                            if (!isSuccess){
                                rollBackTransaction(funcName);
                                break;
                            }
                        }
                        if (isSuccess){
                            response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                        }
                    }
                }
            }
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
            rollBackTransaction(funcName);
            response = new OARMResponse<Boolean>(context,
                            getMessage(Message.DB_ERROR_WITH_MESSAGE,
                            new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    
    /**
     * Returns the source data elements of a definition as UI beans, in the same way as
     * getTransactionDataElemDefs but from the source lookup. A null id gives
     * TRX_DEF_ID_CANNOT_BE_NULL, and errors give the DB message without a rollback.
     */
    public OARMResponse<OARMDataElemDef[]> getTransactionSourceDataElemDefs(OARMClientContext context, Long trxDefId)
    {
        final String funcName = "getTransactionSourceDataElemDefs(context,trxDefId )";
        OARMResponse<OARMDataElemDef[]> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxDefId="+trxDefId);
        
        try{
            
            
            
            if (trxDefId != null){
                DataElemDef[] srcDataElemDefArr = TransactionUIUtil.getInstance().getSourceDataElemDefs4TrxDef(trxDefId);
                
                OARMDataElemDef[] oarmDataElemDefArr = null;
                
                if (srcDataElemDefArr != null){
                    oarmDataElemDefArr = new OARMDataElemDef[srcDataElemDefArr.length];
                    DataElemDef srcDataElemDef;
                    
                    for (int count = 0; count < srcDataElemDefArr.length; count++){
                        srcDataElemDef = srcDataElemDefArr[count];
                        // Converted with the definition id, index for index with the source array.
                        oarmDataElemDefArr[count] = TransactionHelper.getInstance().getOARMDataElemDef(srcDataElemDef,trxDefId);
                    }
                    response = new OARMResponse<OARMDataElemDef[]>(oarmDataElemDefArr, context); 
                }
            }else{
                response = new OARMResponse<OARMDataElemDef[]>(context,
                            getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }
                
            
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
            response = new OARMResponse<OARMDataElemDef[]>(context,
                    getMessage(Message.DB_ERROR_WITH_MESSAGE,
                    new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }

    /**
     * Performs the same create-or-update walk as saveTransactionDataElemDefs, but against the
     * definition's source data elements, through TransactionUIUtil's source create and update
     * calls. -1 again marks a new element. Error ids go through the same
     * getErrorMessageForSaveDataElemDef mapping, and any stop rolls back.
     */
    @AuditInfo(event=AuditEvent.SaveTransactionSourceDataElemDefs,
               inputMappings = { 
                       @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="trxDefId", 
                                parameterIndex=1, 
                                attributeName=EventAttribute.TransactionDefId ),
                       @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="dataElemDefArr", 
                                parameterIndex=2, 
                                attributeName=EventAttribute.DataElementDefArray )
                   },
               outputMappings = {} )
    public OARMResponse<Boolean> saveTransactionSourceDataElemDefs(OARMClientContext context,
                                                                   Long trxDefId,
                                                                   OARMDataElemDef[] dataElemDefArr)
    {
        final String funcName = "saveTransactionSourceDataElemDefs(context,trxDefId, OARMDataElemDef[] )";
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxDefId="+trxDefId);
        
        try{
            if (trxDefId != null){
                if (dataElemDefArr != null && dataElemDefArr.length > 0){
                    boolean isSuccess = true;
                    
                    OARMDataElemDef oarmDataElemDef;
                    DataElemDef dataElemDef;
                    
                    for(int count = 0; count < dataElemDefArr.length; count++){
                        oarmDataElemDef = dataElemDefArr[count];
                        if (logger.isDebugEnabled())
                            logger.debug(funcName+": DataElemDef =dataElemDefArr["+count+"]"+ oarmDataElemDef);
                        
                        if (oarmDataElemDef != null){
                            Long dataDefElemId = oarmDataElemDef.getDataDefElementId();
                            dataElemDef = null;
                            // Existing source elements are loaded through the same
                            // VTDataDefElement accessor as attribute elements.
                            if (dataDefElemId != null && dataDefElemId.longValue() != -1){
                                VTDataDefElement vDataDefElement = trackerDataAccess.
                                                      getVTDataDefElement(dataDefElemId);
                                if (vDataDefElement != null)
                                    dataElemDef = new DataElemDef(vDataDefElement);
                            }
                            dataElemDef = TransactionHelper.getInstance().getDataElemDef(oarmDataElemDef,dataElemDef);
                            
                            DataElemDef attributeDataDefElement = null;
                            
                            try{
                                // -1 picks createSourceDataElemDef4TrxDef, and any other id picks
                                // the source update call.
                                if (dataDefElemId.longValue() == -1){
                                    attributeDataDefElement = 
                                        TransactionUIUtil.getInstance().createSourceDataElemDef4TrxDef(trxDefId, dataElemDef);
                                }else {
                                    attributeDataDefElement = 
                                        TransactionUIUtil.getInstance().updateSourceDataElemDef4TrxDef(trxDefId, dataElemDef);
                                }
                                
                                
                            }catch(AlvotoException be){
                                Message errorMsg = null;
                                errorMsg = getErrorMessageForSaveDataElemDef(be);
                                if (errorMsg!=null ){
                                    isSuccess = false;
                                    response = new OARMResponse<Boolean>(context,
                                            getMessage(errorMsg));
                                }
                            }
                            
                        }else{
                            response = new OARMResponse<Boolean>(context,
                                    getMessage(Message.DATA_ELEM_DEF_CANNOT_BE_NULL));
                            isSuccess = false;
                        }
                        // Same stop rule as the attribute save: roll back, fall back to
                        // SYSTEM_ERROR when no message was set, then leave the loop.
                        if (!isSuccess){
                            rollBackTransaction(funcName);
                            if (response == null){
                                response = new OARMResponse<Boolean>(context,
                                        getMessage(Message.SYSTEM_ERROR));
                            }
                            break;
                        }
                    }
                    if (isSuccess){
                        response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                    }
                    
                }else{
                    response = new OARMResponse<Boolean>(context,
                            getMessage(Message.DATA_ELEM_DEF_ARR_CANNOT_BE_NULL_EMPTY));
                }
            }else{
                response = new OARMResponse<Boolean>(context,
                            getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
            rollBackTransaction(funcName);
            response = new OARMResponse<Boolean>(context,
                            getMessage(Message.DB_ERROR_WITH_MESSAGE,
                            new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * Maps a data-element validation error id to its message and rethrows any id it does not know.
     * Callers therefore get either a non-null Message or the original exception, which their outer
     * catch handles.
     */
    private Message getErrorMessageForSaveDataElemDef(AlvotoException be) throws AlvotoException {
        Message errorMsg = null;
        if (be.getErrorId().equals("VALIDATE_INT_ID_DATA_DEF")){
            errorMsg = Message.VALIDATE_INT_ID_DATA_DEF; 
        }else if (be.getErrorId().equals("VALIDATE_DATA_TYPE_DATA_DEF")){
            errorMsg = Message.VALIDATE_DATA_TYPE_DATA_DEF;
        }else if (be.getErrorId().equals("VALIDATE_DATA_DEF_ROW")){
            errorMsg = Message.VALIDATE_DATA_DEF_ROW;
        }else if (be.getErrorId().equals("VALIDATE_DATA_DEF_COLUMN")){
            errorMsg = Message.VALIDATE_DATA_DEF_COLUMN;
        }else if (be.getErrorId().equals("UNIQUE_INT_ID_DATA_DEF")){
            errorMsg = Message.UNIQUE_INT_ID_DATA_DEF;
        }else if (be.getErrorId().equals("UNIQUE_DATA_DEF_NAME")){
            errorMsg = Message.UNIQUE_DATA_DEF_NAME;
        }else if(be.getErrorId().equals("UNIQUE_DATA_DEF_ROW_COLUMN")){
            errorMsg =  Message.UNIQUE_DATA_DEF_ROW_COLUMN;
        }else if(be.getErrorId().equals("VALIDATE_ERROR_DATA_DEF_ID")){
            errorMsg =  Message.VALIDATE_ERROR_DATA_DEF_ID;
        }else if(be.getErrorId().equals("VALIDATION_ERROR_DATA_ELE_NUMERIC_INDEX")){
            errorMsg =  Message.VALIDATION_ERROR_DATA_ELE_NUMERIC_INDEX;
        }else if(be.getErrorId().equals("VALIDATION_ERROR_DATA_ELE_NUMERIC_INDEX")){
            errorMsg =  Message.VALIDATION_ERROR_DATA_ELE_NUMERIC_INDEX;
        }else if(be.getErrorId().equals("VALIDATION_ERROR_DATA_ELE_NON_NUMERIC_INDEX")){
            errorMsg =  Message.VALIDATION_ERROR_DATA_ELE_NON_NUMERIC_INDEX;
        }else if(be.getErrorId().equals("VALIDATION_FAILED_SOURCE")){
            errorMsg =  Message.VALIDATION_FAILED_SOURCE;
        }else if(be.getErrorId().equals("CREATE_ATTRIBUTE_FAILED")){
            errorMsg =  Message.CREATE_ATTRIBUTE_FAILED;
        }else if(be.getErrorId().equals("VALIDATION_FAILED_ATTRIBUTE")){
            errorMsg =  Message.VALIDATION_FAILED_ATTRIBUTE;
        }else if(be.getErrorId().equals("ATTRIBUTE_NOT_FOUND")){
            errorMsg =  Message.ATTRIBUTE_NOT_FOUND;
        }else if(be.getErrorId().equals("NUMERIC_ENCRYPTION_NOT_SUPPORTED")){
            errorMsg =  Message.NUMERIC_ENCRYPTION_NOT_SUPPORTED;
        }else
            throw be;
        return errorMsg;
    }
    
    /**
     * Deletes the listed source data elements of a definition, with the same id checks, lookup map
     * and rollback-on-stop rule as deleteTransactionDataElemDefs, but against the source elements
     * and the source delete call.
     */
    @AuditInfo(event=AuditEvent.DeleteTransactionSourceDataElemDefs,
               inputMappings = { 
                       @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="trxDefId", 
                                parameterIndex=1, 
                                attributeName=EventAttribute.TransactionDefId ),
                       @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="dataElemDefIds", 
                                parameterIndex=2, 
                                attributeName=EventAttribute.DataElementDefIds )
                   },
               outputMappings = {} )
    public OARMResponse<Boolean> deleteTransactionSourceDataElemDefs(OARMClientContext context,
                                                                     Long trxDefId,
                                                                     List<Long> dataElemDefIds)
    {
        final String funcName = "deleteTransactionSourceDataElemDefs(context,trxDefId, List<dataElemDefIds> )";
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + 
                                  ", trxDefId="+trxDefId + 
                                  ", trxEntityDefMapIds=" + dataElemDefIds );
        
        try {
            if (trxDefId == null ){
                response = new OARMResponse<Boolean>(context,
                                getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }else{
                if (dataElemDefIds == null || dataElemDefIds.isEmpty() ){
                    response = new OARMResponse<Boolean>(context,
                        getMessage(Message.TRX_ENTITY_DEF_MAP_CANNOT_BE_NULL));
                }else{
                    boolean isSuccess = true;
                    // Loaded once and indexed by id, so only this definition's source elements can
                    // match.
                    DataElemDef[] existingDataElemDefArr = TransactionUIUtil.getInstance().
                        getSourceDataElemDefs4TrxDef(trxDefId);
                    
                    Map<Long,DataElemDef> dataElemDefMap = null;
                    DataElemDef dataElemDef;
                    
                    if (existingDataElemDefArr != null){
                        dataElemDefMap = new HashMap<Long,DataElemDef>(existingDataElemDefArr.length);
                        for (DataElemDef existingDataElemDef:existingDataElemDefArr){
                            dataElemDefMap.put(existingDataElemDef.getDataDefElemId(),existingDataElemDef);
                        }
                    }
                    
                    if (dataElemDefMap == null || dataElemDefMap.isEmpty()){
                        response = new OARMResponse<Boolean>(context,
                                getMessage(Message.NO_ATTR_FOUND_TO_DELETE));
                    }else{
                        
                        for (Long dataElemDefId:dataElemDefIds){
                            dataElemDef = dataElemDefMap.get(dataElemDefId);
                            if (dataElemDef != null){
                                // A false result from the source delete rolls back and stops the
                                // loop.
                                isSuccess = TransactionUIUtil.getInstance().
                                                    deleteSourceDataElemDef4TrxDef(trxDefId,dataElemDef);
                            }else{
                                isSuccess = false;
                                response = new OARMResponse<Boolean>(context,
                                        getMessage(Message.NO_MATCHING_DATA_ELEM_DEF_FOUND, new String[]{dataElemDefId.toString()}));
                            }
                            if (!isSuccess){
                                rollBackTransaction(funcName);
                                break;
                            }
                        }
                        if (isSuccess){
                            response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                        }
                    }
                }
            }
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
            rollBackTransaction(funcName);
            response = new OARMResponse<Boolean>(context,
                            getMessage(Message.DB_ERROR_WITH_MESSAGE,
                            new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * Returns a definition's data mappings, each converted and then enriched with its destination
     * attribute bean and its source element beans. A null array from TransactionUIUtil gives a
     * data response that wraps null, not an empty array. Each enrichment call reloads the
     * definition's attribute or source elements, so those loads repeat once per mapping.
     */
    public OARMResponse<OARMTransactionDataMapping[]> getTransactionDataMappings(OARMClientContext context, Long trxDefId)
    {
        final String funcName = "getTransactionDataMappings(context,trxDefId )";
        OARMResponse<OARMTransactionDataMapping[]> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxDefId="+trxDefId);
        
        try{
            
            
            
            if (trxDefId != null){
                TransactionDataElementMapping[] trxDataElementMappingArr = 
                                TransactionUIUtil.getInstance().getTrxDataElemDefMappings4TrxDef(trxDefId);
                
                OARMTransactionDataMapping[] oarmTrxDataMappingArr = null;
                
                if (trxDataElementMappingArr != null){
                    oarmTrxDataMappingArr = new OARMTransactionDataMapping[trxDataElementMappingArr.length];
                    TransactionDataElementMapping trxDataElementMapping;
                    
                    for (int count = 0; count < trxDataElementMappingArr.length; count++){
                        trxDataElementMapping = trxDataElementMappingArr[count];
                        oarmTrxDataMappingArr[count] = TransactionHelper.getInstance(). 
                                                       getOARMTransactionDataMapping(trxDataElementMapping,trxDefId);
                        // Fills the destination element from the attribute elements.
                        // populateSourceDataElement then fills the source elements keyed by
                        // display order.
                        populateTrxDataElement(oarmTrxDataMappingArr[count]);
                        populateSourceDataElement(oarmTrxDataMappingArr[count]);
                    }
                    response = new OARMResponse<OARMTransactionDataMapping[]>(oarmTrxDataMappingArr, context); 
                }else{
                    response = new OARMResponse<OARMTransactionDataMapping[]> (null, context);
                }
            }else{
                response = new OARMResponse<OARMTransactionDataMapping[]>(context,
                            getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }
                
            
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
            response = new OARMResponse<OARMTransactionDataMapping[]>(context,
                            getMessage(Message.DB_ERROR_WITH_MESSAGE,
                            new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * Converts the bean to a TransactionDataElementMapping, saves it for the definition through
     * setTxnDataElemDefMapping, and returns the saved mapping converted back. There is no rollback
     * on error, and the exception text goes into the DB message. Unlike
     * getTransactionDataMappings, the returned bean is not enriched with element beans.
     */
    @AuditInfo(event=AuditEvent.SetTransactionDataMapping,
               inputMappings = { 
                       @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="trxDefId", 
                                parameterIndex=1, 
                                attributeName=EventAttribute.TransactionDefId ),
                       @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="transactionDataMapping", 
                                parameterIndex=2, 
                                attributeName=EventAttribute.TransactionDataMapping )
                   },
               outputMappings = @AuditAttributeToOutputMapping(
                                    valueDescriptor = "output.object",
                                    attributeName = EventAttribute.TransactionDataMapping )
    )
    public OARMResponse<OARMTransactionDataMapping> setTransactionDataMapping(OARMClientContext context,
                                                                              Long trxDefId,
                                                                              OARMTransactionDataMapping transactionDataMapping)
    {
    	final String funcName = "setTransactionDataMapping(context,trxDefId,transactionDataMapping )";
        OARMResponse<OARMTransactionDataMapping> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxDefId="+trxDefId + 
                                ", transactionDataMapping="+transactionDataMapping);
        
        try{
            
            
            
            if (trxDefId != null){
            	TransactionDataElementMapping trxDataMapping = TransactionHelper.getInstance().
                                                               getTransactionDataMapping(transactionDataMapping);
                
            	// The saved mapping returned here replaces the converted input and is what the
            	// response is built from.
            	trxDataMapping = TransactionUIUtil.getInstance().setTxnDataElemDefMapping(trxDefId,trxDataMapping); 
                transactionDataMapping = TransactionHelper.getInstance().
                                               getOARMTransactionDataMapping(trxDataMapping,trxDefId);
                response = new OARMResponse<OARMTransactionDataMapping>(transactionDataMapping, context); 
            
            }else{
                response = new OARMResponse<OARMTransactionDataMapping>(context,
                            getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
        	response = new OARMResponse<OARMTransactionDataMapping>(context,
                    getMessage(Message.DB_ERROR_WITH_MESSAGE,
                    new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * Delegates entirely to deleteTransactionEntityDataMappings, so transaction-level and
     * entity-level mapping ids are deleted the same way and get the same messages.
     */
    @AuditInfo(event=AuditEvent.DeleteTransactionDataMappings,
               inputMappings = { 
                       @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="trxDataMappingIds", 
                                parameterIndex=1, 
                                attributeName=EventAttribute.TransactionDataMappingIds )
                   },
               outputMappings = {} )
    public OARMResponse<Boolean> deleteTransactionDataMappings(OARMClientContext context, List<Long> trxDataMappingIds)
    {
    	final String funcName = "deleteTransactionDataMappings(context,List<Long> trxDataMappingIds )";
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxDataMappingIds="+trxDataMappingIds);
        
        response = deleteTransactionEntityDataMappings(context, trxDataMappingIds);
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * Collects the data mappings for the listed entity maps of a definition, or for all of its
     * entity maps when the list is null or empty. Each mapping is converted with its entity map id
     * and enriched with its destination entity element and source elements. When no entity map
     * yields mappings, the result is an empty array, never null.
     */
    public OARMResponse<OARMTransactionDataMapping[]> getTransactionEntityDataMappings(OARMClientContext context,
                                                                                       Long trxDefId,
                                                                                       List<Long> trxEntMapIds)
    {
        final String funcName = "getTransactionEntityDataMappings(context,trxDefId,List<Long> trxEntMapIds )";
        OARMResponse<OARMTransactionDataMapping[]> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxDefId="+trxDefId +
                                  ", trxEntMapIds=" + trxEntMapIds);
        
        try{
            if (trxDefId != null){
            	if (trxEntMapIds == null || trxEntMapIds.isEmpty()){
            		// Status values 1 and 2 select which maps are loaded, and the third argument
            		// true is passed through to trackerDataAccess.
            		List statusList = new ArrayList();
            		statusList.add(new Integer(1));
            		statusList.add(new Integer(2));
            		List retList = trackerDataAccess.getVTTrxDefEntityDefMapByTrxDefId(trxDefId, statusList, true);
            		// Replaces the caller's null or empty list with the map ids found, which may
            		// stay empty.
            		trxEntMapIds = new ArrayList();
            		if (retList!=null && retList.isEmpty() == false){
            		    VTTrxDefEntityDefMap vtTxnEntityDef = null;
            		    for(int i=0;i<retList.size();i++){
            				vtTxnEntityDef = (VTTrxDefEntityDefMap)retList.get(i);
            				trxEntMapIds.add(vtTxnEntityDef.getMapId());
            			}
            		}
            	}
            	List<OARMTransactionDataMapping> oarmTrxDataElementMappingList = null;
                for (int count = 0; count < trxEntMapIds.size(); count++){
                	// Mappings are read per entity map id, in list order, so the output groups
                	// mappings by map.
                	TransactionDataElementMapping[] trxDataElementMappingArr = TransactionUIUtil.getInstance().getTxnEntityDataElemDefMappings4TrxDef(trxDefId,trxEntMapIds.get(count));
                	if (trxDataElementMappingArr!=null){
                		if (oarmTrxDataElementMappingList == null){
                			// Created on the first non-null array. Its initial capacity is that
                			// array's size, and it grows for later maps.
                			oarmTrxDataElementMappingList = new ArrayList<OARMTransactionDataMapping>(trxDataElementMappingArr.length);
                		}
                		OARMTransactionDataMapping oarmTrxDataElemMapping = null;
                		for (TransactionDataElementMapping trxDataElementMapping:trxDataElementMappingArr){
                			oarmTrxDataElemMapping = TransactionHelper.getInstance().getOARMTransactionDataMapping(trxDataElementMapping,trxDefId,trxEntMapIds.get(count));
                			// Looks up the destination among the data elements of the entity
                			// behind this map, not among the transaction attributes.
                			populateEntityDataElement(oarmTrxDataElemMapping,trxEntMapIds.get(count));
                			populateSourceDataElement(oarmTrxDataElemMapping);
                			oarmTrxDataElementMappingList.add(oarmTrxDataElemMapping);
                		}
                	}
                }
                if (oarmTrxDataElementMappingList != null){
                	OARMTransactionDataMapping[] oarmTrxDataMappingArr = 
                		oarmTrxDataElementMappingList.toArray(new OARMTransactionDataMapping[oarmTrxDataElementMappingList.size()]); 
                	response = new OARMResponse<OARMTransactionDataMapping[]>(oarmTrxDataMappingArr, context);
                }else{
                	// An empty array, so callers can iterate without a null check.
                	response = new OARMResponse<OARMTransactionDataMapping[]>(new OARMTransactionDataMapping[0], context);
                }
            }else{
                response = new OARMResponse<OARMTransactionDataMapping[]>(context,
                            getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }
                
            
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
            response = new OARMResponse<OARMTransactionDataMapping[]>(context,
                            getMessage(Message.DB_ERROR_WITH_MESSAGE,
                            new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * Saves one data mapping for a definition's entity map through setTxnEntityDataElemDefMapping
     * and returns the saved mapping, audited as SetTransactionEntityDataMapping. Both ids are
     * required: a null trxDefId gives TRX_DEF_ID_CANNOT_BE_NULL and a null trxEntMapId gives
     * TRX_ENTITY_DEF_MAP_CANNOT_BE_NULL. Errors give the DB message without a rollback.
     */
    @AuditInfo(event=AuditEvent.SetTransactionEntityDataMapping,
               inputMappings = { 
                       @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="trxDefId", 
                                parameterIndex=1, 
                                attributeName=EventAttribute.TransactionDefId ),
                        @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="trxEntMapId", 
                                parameterIndex=2, 
                                attributeName=EventAttribute.TransactionEntityMapId ),
                       @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="transactionDataMapping", 
                                parameterIndex=3, 
                                attributeName=EventAttribute.TransactionDataMapping )
                   },
               outputMappings = @AuditAttributeToOutputMapping(
                                    valueDescriptor = "output.object",
                                    attributeName = EventAttribute.TransactionDataMapping )
    )
    public OARMResponse<OARMTransactionDataMapping> setTransactionEntityDataMapping(OARMClientContext context, 
                                                                                    Long trxDefId,
                                                                                    Long trxEntMapId,
                                                                                    OARMTransactionDataMapping transactionDataMapping)
    {
        final String funcName = "setTransactionEntityDataMapping(context,trxDefId,trxEntMapId, transactionDataMapping )";
        OARMResponse<OARMTransactionDataMapping> response = null;
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxDefId="+trxDefId +
                                   ", trxEntMapId=" + trxEntMapId +
                                  ", transactionDataMapping="+transactionDataMapping);
        
        try{
            if (trxDefId != null){
                if(trxEntMapId!=null){
                    TransactionDataElementMapping trxDataMapping = TransactionHelper.getInstance().
                                                                   getTransactionDataMapping(transactionDataMapping);
                                                                   
                    trxDataMapping = TransactionUIUtil.getInstance().
                                             setTxnEntityDataElemDefMapping(trxDefId,trxEntMapId,trxDataMapping); 
                    transactionDataMapping = TransactionHelper.getInstance().
                                                   getOARMTransactionDataMapping(trxDataMapping,trxDefId,trxEntMapId);
                    // After conversion, the entity map id is set on the returned bean from the
                    // argument.
                    transactionDataMapping.setTrxEntityDefMapId(trxEntMapId);
                    
                    response = new OARMResponse<OARMTransactionDataMapping>(transactionDataMapping, context);
                }else{
                	response = new OARMResponse<OARMTransactionDataMapping>(context,
                            getMessage(Message.TRX_ENTITY_DEF_MAP_CANNOT_BE_NULL));
                }
            }else{
                response = new OARMResponse<OARMTransactionDataMapping>(context,
                            getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
        	response = new OARMResponse<OARMTransactionDataMapping>(context,
                    getMessage(Message.DB_ERROR_WITH_MESSAGE,
                    new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * For each id, loads the VTDataDefElementTranslation, deletes the mapping it points to through
     * its destMapId, and then deletes its VTDataDefTranslation when one exists. The loop never
     * breaks, so every id is processed after a failure, and no rollBackTransaction call is made.
     * Each unknown id sets NO_MATCHING_TRX_DATA_MAPPING_ID, and a later unknown id overwrites the
     * message.
     */
    @AuditInfo(event=AuditEvent.DeleteTransactionEntityDataMappings,
               inputMappings = {
                    @AuditAttributeToParameterMapping(
                                parameterValueDescriptor="trxDataMappingIds", 
                                parameterIndex=1, 
                                attributeName=EventAttribute.TransactionDataMappingIds )
            },
            outputMappings = {} )
    public OARMResponse<Boolean> deleteTransactionEntityDataMappings(OARMClientContext context,
                                                                     List<Long> trxDataMappingIds)
    {
        final String funcName = "deleteTransactionEntityDataMappings(context,List<Long> trxDataMappingIds )";
        OARMResponse<Boolean> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxDataMappingIds="+trxDataMappingIds);
        
        try {
            boolean isSuccess = true;
            if (trxDataMappingIds != null && !trxDataMappingIds.isEmpty() ){
                VTDataDefElementTranslation elementMapping;
                for(Long trxDataMapId : trxDataMappingIds){
                    // The id passed in is the translation element row's id. The mapping itself is
                    // reached through that row's destMapId.
                    elementMapping = trackerDataAccess.getVTDataDefElementTranslation(trxDataMapId);
                    if (elementMapping!=null){
                        TransactionDataElementMapping trxDataElemMapping = new TransactionDataElementMapping();
                        trxDataElemMapping.setMappingId(elementMapping.getDestMapId());                        
                        // The call sits left of the &&, so the delete runs for every id even after
                        // an earlier false.
                        isSuccess = TransactionUIUtil.getInstance().deleteTransactionDataElementMapping(trxDataElemMapping) && isSuccess;
                        
                        // The translation row is removed only when the element row names one and
                        // it still loads.
                        if (elementMapping.getTranslationId() != null){
                            VTDataDefTranslation dataMapping = trackerDataAccess.getVTDataDefTranslation(elementMapping.getTranslationId());
                            if (dataMapping != null){
                                trackerDataAccess.deleteVTDataDefTranslation(dataMapping);
                                
                            }
                        }
                    }else{
                        isSuccess = false;
                        response = new OARMResponse<Boolean>(context,
                                getMessage(Message.NO_MATCHING_TRX_DATA_MAPPING_ID));
                    }
                }
                // A false result or an unknown id for any id means the list is not a success.
                if (isSuccess){
                    response = new OARMResponse<Boolean>(Boolean.TRUE, context);
                } else if (response == null) {
                    response = new OARMResponse<Boolean>(Boolean.FALSE, context);
                }
            }else{
                // A null or empty id list is refused before any lookup.
                response = new OARMResponse<Boolean>(context,
                        getMessage(Message.TRX_DATA_MAPPIING_IDS_IS_NULL_OR_EMPTY));
            }
        }catch (AlvotoDBException bdbex) {
            // Database failures return straight away with the DB text. Deletes already done for
            // earlier ids are not rolled back here.
            logger.error(funcName+"Error ", bdbex);
            response = new OARMResponse<Boolean>(context,
                            getMessage(Message.DB_ERROR_WITH_MESSAGE,
                            new String[]{AdminHelper.getDBExceptionMessage(bdbex)}));
            return response;
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
            response = new OARMResponse<Boolean>(context,
                            getMessage(Message.DB_ERROR_WITH_MESSAGE,
                            new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        }  
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }

    
    /**
     * Returns the definition's attribute elements that no transaction data mapping uses as its
     * destination. For example, attributes 4, 5 and 6 with mappings to 5 leave 4 and 6. With no
     * attributes the result is an empty array. With no mappings every attribute is returned, in
     * TransactionUIUtil's order.
     */
    public OARMResponse<OARMDataElemDef[]> getUnMappedTrxDataElems(OARMClientContext context, Long trxDefId){
        final String funcName = "getUnMappedTrxDataElems(context,trxDefId )";
        OARMResponse<OARMDataElemDef[]> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxDefId="+trxDefId);
        
        try {
            if (trxDefId != null){
                
                DataElemDef[] attDataElemDefArr = TransactionUIUtil.getInstance().getAttributeDataElemDefs4TrxDef(trxDefId);
                if (attDataElemDefArr != null){
                    // Copied into a list so mapped elements can be removed while the rest keep
                    // their order.
                    List<DataElemDef> attDataElemDefList = new ArrayList<DataElemDef>(attDataElemDefArr.length);
                    for(DataElemDef dataElemDef:attDataElemDefArr){
                        attDataElemDefList.add(dataElemDef);
                    }
                    
                    TransactionDataElementMapping[] trxDataElementMappingArr = TransactionUIUtil.getInstance().getTrxDataElemDefMappings4TrxDef(trxDefId);
                    if (trxDataElementMappingArr != null && trxDataElementMappingArr.length > 0){
                        // Removal goes through the iterator, so the list can shrink while it is
                        // walked.
                        Iterator<DataElemDef> attDataElemDefItr = attDataElemDefList.iterator();
                        while(attDataElemDefItr.hasNext()){
                            DataElemDef currElemDef = attDataElemDefItr.next();
                            for (TransactionDataElementMapping trxDataElemMapping:trxDataElementMappingArr){
                                    // Compared as long values, so equal ids held in distinct Long
                                    // objects match. Both ids must be non-null.
                                    if (trxDataElemMapping.getDestElementDefId().longValue() == 
                                        currElemDef.getDataDefElemId().longValue()){
                                        attDataElemDefItr.remove();
                                        break;
                                    }
                            }
                        }
                        
                        if (logger.isDebugEnabled()){
                            logger.debug("After filtering the mapped element it has " + 
                                attDataElemDefList.size() + " elements");
                        }
                        
                        
                    }
                    
                    
                    DataElemDef[] unMappedDataElemDefArr = attDataElemDefList.toArray(new DataElemDef[attDataElemDefList.size()]);
                    
                    OARMDataElemDef[] unMappedOARMDataElemDefArr = new OARMDataElemDef[unMappedDataElemDefArr.length];
                       
                    DataElemDef unMappedDataElem; 

                    for (int count = 0; count < unMappedDataElemDefArr.length; count++){
                        unMappedDataElem = unMappedDataElemDefArr[count];
                        // Each remaining element is converted with the definition id.
                        unMappedOARMDataElemDefArr[count] = TransactionHelper.getInstance().getOARMDataElemDef(unMappedDataElem, trxDefId);
                    }
                    
                    response = new OARMResponse<OARMDataElemDef[]>(unMappedOARMDataElemDefArr, context);
                }else{
                    response =  new OARMResponse<OARMDataElemDef[]>(new OARMDataElemDef[0], context);                    
                }
            }else{
                response = new OARMResponse<OARMDataElemDef[]>(context,
                            getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
            response = new OARMResponse<OARMDataElemDef[]>(context,
                            getMessage(Message.DB_ERROR_WITH_MESSAGE,
                            new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        } 
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response; 
    }

    /**
     * Returns the data elements of the entity behind trxEntMapId that no mapping of that entity
     * map uses as its destination, sorted by name. The entity map is searched among the
     * definition's maps with related entities, so an id missing from that array gives an empty
     * result. A null trxDefId gives TRX_DEF_ID_CANNOT_BE_NULL.
     */
    public OARMResponse<OARMDataElemDef[]> getUnMappedEntityDataElems(OARMClientContext context, 
                                                                      Long trxDefId,
                                                                      Long trxEntMapId){
        final String funcName = "getUnMappedEntityDataElems(context,trxDefId,trxEntMapId )";
        OARMResponse<OARMDataElemDef[]> response = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Entering, context="+context + ", trxDefId="+trxDefId + ",trxEntMapId" + trxEntMapId );
        
        try {
            if (trxDefId != null){
                
                TransactionEntityMapDef[] lMappedEntityArr = TransactionUIUtil.getInstance().
                                                             getEntityInstanceDefsWithRelatedEntities4TrxDef(trxDefId);
                if (lMappedEntityArr != null && lMappedEntityArr.length > 0){
                    List<DataElemDef> existingEntityDataElemList = new ArrayList<DataElemDef>(); 
                    TransactionEntityMapDef trxEntityMapDef;
                    for(int count = 0; count < lMappedEntityArr.length; count++){
                        trxEntityMapDef = lMappedEntityArr[count];
                        // Long equals is used here, so a null trxEntMapId never matches and leads
                        // to an empty array.
                        if (trxEntityMapDef.getTrxEntDefMapId().equals(trxEntMapId)){
                            // Elements come from the entity definition behind the map, looked up
                            // by its entityDefId.
                            List entityDataElemList =  TransactionUIUtil.getInstance().getDataElemDefList4Entity(trxEntityMapDef.getEntityDefId());
                            if (entityDataElemList != null && !entityDataElemList.isEmpty()){
                                existingEntityDataElemList.addAll(entityDataElemList);
                            }
                        }
                    }
                    
                    if (!existingEntityDataElemList.isEmpty()){
                        TransactionEntityMapDef trxEntityMap;
                        TransactionDataElementMapping[] entityDataElementMappingArr;
                        for(int count = 0; count < lMappedEntityArr.length; count++){
                            trxEntityMap = lMappedEntityArr[count];
                            if (trxEntityMap.getTrxEntDefMapId().equals(trxEntMapId)){
                                // Only the mappings of this entity map are used to filter, so
                                // elements mapped through other maps still count as unmapped.
                                entityDataElementMappingArr = TransactionUIUtil.getInstance().getTxnEntityDataElemDefMappings4TrxDef(trxDefId,trxEntityMap.getTrxEntDefMapId());
                                if (entityDataElementMappingArr != null && entityDataElementMappingArr.length > 0){
                                    Iterator<DataElemDef> entityDataElemDefItr = existingEntityDataElemList.iterator();
                                    while(entityDataElemDefItr.hasNext()){
                                        DataElemDef currElemDef = entityDataElemDefItr.next();
                                        for (TransactionDataElementMapping trxDataElemMapping:entityDataElementMappingArr){
                                                if (trxDataElemMapping.getDestElementDefId().longValue() == 
                                                    currElemDef.getDataDefElemId().longValue()){
                                                    entityDataElemDefItr.remove();
                                                    break;
                                                }
                                        }
                                    }
                                    
                                    if (logger.isDebugEnabled()){
                                        logger.debug("After filtering the mapped element it has " + 
                                            existingEntityDataElemList.size() + " elements");
                                    }
                                }
                            }
                        }
                        
                        // Sorted by name through DataElemDefComparator, unlike
                        // getUnMappedTrxDataElems, which keeps TransactionUIUtil's order.
                        Collections.sort(existingEntityDataElemList, new DataElemDefComparator());
                        
                        DataElemDef[] unMappedDataElemDefArr = existingEntityDataElemList.toArray(new DataElemDef[existingEntityDataElemList.size()]);
                        
                        OARMDataElemDef[] unMappedOARMDataElemDefArr = new OARMDataElemDef[unMappedDataElemDefArr.length];
                           
                        DataElemDef unMappedDataElem; 

                        for (int count = 0; count < unMappedDataElemDefArr.length; count++){
                            unMappedDataElem = unMappedDataElemDefArr[count];
                            unMappedOARMDataElemDefArr[count] = TransactionHelper.getInstance().getOARMDataElemDef(unMappedDataElem, trxDefId);
                        }
                        
                        response = new OARMResponse<OARMDataElemDef[]>(unMappedOARMDataElemDefArr, context);
                    }else{
                        // The entity has no data elements, so the result is empty.
                        response =  new OARMResponse<OARMDataElemDef[]>(new OARMDataElemDef[0], context);
                    }
                }else{
                    response =  new OARMResponse<OARMDataElemDef[]>(new OARMDataElemDef[0], context);
                }
            }else{
                response = new OARMResponse<OARMDataElemDef[]>(context,
                        getMessage(Message.TRX_DEF_ID_CANNOT_BE_NULL));
            }
        } catch (AlvotoException bdbex) {
            logger.error(funcName+"Error ", bdbex);
            response = new OARMResponse<OARMDataElemDef[]>(context,
                    getMessage(Message.DB_ERROR_WITH_MESSAGE,
                    new String[]{AdminHelper.getExceptionMessage(bdbex)}));
            return response;
        } 
        
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, All done, returning="+response);
        return response;
    }
    
    /**
     * Sets the mapping's destination element bean by finding, among the definition's attribute
     * elements, the one whose id equals destElementDefId. It is left unset when the mapping, its
     * trxDefId or the attribute array is null, or when no id matches. destElementDefId must be
     * non-null once the array has elements.
     */
    private void populateTrxDataElement(OARMTransactionDataMapping oarmTrxDataMapping) throws AlvotoException{
        if (oarmTrxDataMapping != null){
            Long trxDefId = oarmTrxDataMapping.getTrxDefId();
            if (trxDefId != null){
                DataElemDef[] attDataElemDefArr = TransactionUIUtil.getInstance().getAttributeDataElemDefs4TrxDef(trxDefId);
                if (attDataElemDefArr != null){
                    Long destDataElemDefId = oarmTrxDataMapping.getDestElementDefId();
                    OARMDataElemDef oarmDataElemDef;
                    for(DataElemDef dataElemDef:attDataElemDefArr){
                        // The first match wins and ends the search.
                        if (dataElemDef.getDataDefElemId().longValue() == destDataElemDefId.longValue()){
                            oarmDataElemDef = TransactionHelper.getInstance().getOARMDataElemDef(dataElemDef, trxDefId);
                            oarmTrxDataMapping.setDestElemenDef(oarmDataElemDef);
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Finds the entity map with trxEntMapId among the definition's maps with related entities,
     * then searches that entity's data elements for destElementDefId and sets the match as the
     * destination element bean. The array from TransactionUIUtil, trxEntMapId and destElementDefId
     * must be non-null. No match leaves the bean unset.
     */
    private void populateEntityDataElement(OARMTransactionDataMapping oarmEntityDataMapping,Long trxEntMapId) throws AlvotoException{
        if (oarmEntityDataMapping != null){
            Long trxDefId = oarmEntityDataMapping.getTrxDefId();
            if (trxDefId != null){
                TransactionEntityMapDef[] lMappedEntityArr = TransactionUIUtil.getInstance().getEntityInstanceDefsWithRelatedEntities4TrxDef(trxDefId);
                TransactionEntityMapDef matchingTrxEntityMapDef = null;
                for(TransactionEntityMapDef trxEntMapDef : lMappedEntityArr){
                    if (trxEntMapDef.getTrxEntDefMapId().longValue() == trxEntMapId.longValue()){
                        matchingTrxEntityMapDef = trxEntMapDef;
                        break;
                    }
                }
                if (matchingTrxEntityMapDef != null){
                    // The entity's data elements come as a raw List and are cast to DataElemDef
                    // one by one.
                    List entityDataElemList = TransactionUIUtil.getInstance().getDataElemDefList4Entity(matchingTrxEntityMapDef.getEntityDefId());
                    if (entityDataElemList != null && !entityDataElemList.isEmpty()){
                        Long destDataElemDefId = oarmEntityDataMapping.getDestElementDefId();
                        OARMDataElemDef oarmDataElemDef;
                        DataElemDef dataElemDef;
                        for(int count = 0; count < entityDataElemList.size(); count++){
                            dataElemDef = (DataElemDef)entityDataElemList.get(count);
                            if (dataElemDef.getDataDefElemId().longValue() == destDataElemDefId.longValue()){
                                oarmDataElemDef = TransactionHelper.getInstance().getOARMDataElemDef(dataElemDef, trxDefId);
                                oarmEntityDataMapping.setDestElemenDef(oarmDataElemDef);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Builds a display-order-to-bean map for the mapping's source elements. srcElementDefIds maps
     * display order to element id. For each source element of the definition, the first entry with
     * that element's id puts the converted bean under that entry's order. For example, {1=8, 2=9}
     * with elements 8 and 9 gives {1=bean8, 2=bean9}.
     */
    private void populateSourceDataElement(OARMTransactionDataMapping oarmTrxDataMapping) throws AlvotoException{
        if (oarmTrxDataMapping != null){
            Long trxDefId = oarmTrxDataMapping.getTrxDefId();
            if (trxDefId != null){
                DataElemDef[] srcDataElemDefArr = TransactionUIUtil.getInstance().getSourceDataElemDefs4TrxDef(trxDefId);
                if (srcDataElemDefArr != null){
                    Map srcDataElemDefIdMap = oarmTrxDataMapping.getSrcElementDefIds();
                    if (srcDataElemDefIdMap != null && !srcDataElemDefIdMap.isEmpty()){
                        Map<Integer,OARMDataElemDef> oarmSrcDataElemDefMap = new HashMap<Integer,OARMDataElemDef>(srcDataElemDefIdMap.size());
                        OARMDataElemDef currDataElemDef;
                        // The map is attached before it is filled, so the mapping holds an empty
                        // map when no element matches.
                        oarmTrxDataMapping.setSrcElementDefs(oarmSrcDataElemDefMap);
                        for(DataElemDef srcDataElemDef:srcDataElemDefArr){
                            Iterator dataElemDefItr = srcDataElemDefIdMap.entrySet().iterator();
                            while(dataElemDefItr.hasNext()){
                                Map.Entry mapEntry = (Map.Entry)dataElemDefItr.next();
                                // Entries with a null order or a null id are skipped instead of
                                // being cast.
                                if (mapEntry.getKey() == null || mapEntry.getValue() == null)
                                    continue;
                                Long srcdataElemDefId = (Long)mapEntry.getValue();
                                // Keys and values are cast to Integer and Long, so
                                // srcElementDefIds must hold those types.
                                if (srcdataElemDefId.longValue() == srcDataElemDef.getDataDefElemId().longValue()){
                                    Integer displayOrder = (Integer)mapEntry.getKey();
                                    currDataElemDef = TransactionHelper.getInstance().getOARMDataElemDef(srcDataElemDef, trxDefId);
                                    oarmSrcDataElemDefMap.put(displayOrder,currDataElemDef);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Orders data elements by name with String.compareTo, so uppercase letters sort before
     * lowercase. Names must be non-null.
     */
    public class DataElemDefComparator implements Comparator{
        public int compare(Object o1, Object o2) {
            DataElemDef t1 = (DataElemDef)o1;
            DataElemDef t2 = (DataElemDef)o2;
            return t1.getName().compareTo( t2.getName() );
        }
        
    }
    
    /**
     * Orders definitions for the TreeSet in getTransactionDefList by case-sensitive name, so
     * "Zeta" sorts before "alpha". Names must be non-null.
     */
    public class TransactionDefNameComparator implements Comparator{
        public int compare(Object o1, Object o2) {
            TransactionDef t1 = (TransactionDef)o1;
            TransactionDef t2 = (TransactionDef)o2;
            return t1.getName().compareTo( t2.getName() );
        }
        
    }
}
