package oracle.oaam.server.admin.cases.impl;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCaseMap;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.cases.data.CaseActionLog;
import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.cases.request.ActionLogsQuery;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

public class CustomerCareManagerImpl extends AdminRequestProcessor
	implements CustomerCareManager
{
	private static Logger logger =
		Logger.getLogger(CustomerCareManagerImpl.class);


    private static VCryptCSRDataAccess caseDataAccess = null;
    private static UserDefEnum actionEnum = null;

	/**
     * 
     * This function unlinks all the passed session from the caseid
     * 
     */
    @Override
    public OARMResponse<CaseData> unlinkSessionsFromAgentCase( OARMClientContext context, Long caseId, Long[] sessionIdsToUnLink, String notes)
    {
            OARMResponse<CaseData> unlinkSessionsResponse = null;
            String funcName = "unlinkSessionsFromAgentCase(OARMClientContext, Long, Long[],String)";
            CaseData caseData = null;
            try
            {
                    if (logger.isDebugEnabled())
                    {
                            logger.debug(funcName+"Entering");
                    }
                    // Null checks run in order case id, then sessions and notes; a missing note is
                    // reported before an empty session list.
                    if(caseId != null)
                    {
                            if(sessionIdsToUnLink != null && sessionIdsToUnLink.length > 0 && notes != null)
                            {
                                    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                                    dbQuery.setQueryString("select vCaseMap from VCaseMap vCaseMap");
                                    // Only active session links are picked up, so links already
                                    // disabled are not touched again and their notes are not
                                    // overwritten.
                                    dbQuery.addCompare("vCaseMap.relationType", 1, new Integer(CaseConstants.OBJECT_TYPE_SESSION));
                                    dbQuery.addCompare("vCaseMap.mapStatus", 1, new Integer(CaseConstants.LINKING_STATUS_ACTIVE));
                                    // The query matches on session id alone, not on caseId, so an
                                    // active session link with one of these ids is disabled
                                    // whichever case it belongs to.
                                    dbQuery.addInList("vCaseMap.objectId", 11, Arrays.asList(sessionIdsToUnLink));
                                    List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                                    // No matching links is not an error; the case is still
                                    // reloaded and the unlink action is logged.
                                    if( retList != null && !retList.isEmpty() )
                                    {
                                            if(logger.isDebugEnabled())
                                            {
                                                    logger.debug(funcName+"retList.size()"+retList.size());
                                            }
                                            for(int count =0; count<retList.size(); count++ )
                                            {
                                                    VCaseMap linkObj = (VCaseMap) retList.get(count);
                                                    linkObj.setMapStatus(CaseConstants.LINKING_STATUS_DISABLED);
                                                    linkObj.setNotes(notes);
                                                    caseDataAccess.setVCaseMap( linkObj );
                                            }
                                    }
                                    VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);

                                    if(caseBean != null)
                                    {
                                            if(logger.isDebugEnabled())
                                            {
                                                    logger.debug(funcName+"caseBean.getCaseId()"+caseBean.getCaseId());
                                            }
                                            // The case is loaded after the links are disabled, so
                                            // the returned data already reflects the unlinked
                                            // sessions.
                                            caseData = loadCaseData( context, caseBean,null);
                                            createSession(context, caseBean);
                                            int action = actionEnum.getElementValue("unlinksessions");
                                            UserDefEnumElement actionElem = actionEnum.getElement(action);
                                            String caseCreateDesc = actionElem.getStrValue();
                                            // The log entry joins the case's current action log
                                            // session, and the id returned is written back so the
                                            // caller sees the session the entry went into.
                                            Long actionLogSessionId = addActionLog(context, caseId, caseData.getActionLogSessionId(), action, caseCreateDesc, notes);
                                            if (logger.isDebugEnabled())
                                            {
                                                    logger.debug(funcName+"actionLogSessionId"+actionLogSessionId);
                                            }
                                            caseData.setActionLogSessionId(actionLogSessionId);
                                            unlinkSessionsResponse = new OARMResponse<CaseData>( caseData, context );
                                    }
                                    else
                                    {
                                            logger.error("Case not found");
                                            unlinkSessionsResponse = new OARMResponse<CaseData>(context,getMessage(OARMConstants.Message.CASE_NOT_FOUND));
                                    }
                            }
                            else
                            {
                                    if(notes == null)
                                    {
                                            logger.error(  "Notes cannot be null" );
                                            unlinkSessionsResponse = new OARMResponse<CaseData>(context,getMessage(OARMConstants.Message.NOTE_REQUIRED));
                                    }
                                    else
                                    {
                                            logger.error(  "No sessions to Unlink" );
                                            unlinkSessionsResponse = new OARMResponse<CaseData>(context,getMessage(OARMConstants.Message.NO_SESSION_TO_LINK));
                                    }
                            }
                    }
                    else
                    {
                            logger.error(  "CaseId cannot be null" );
                            unlinkSessionsResponse = new OARMResponse<CaseData>(context,getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
                    }
            }
            catch ( AlvotoDBException dbe )
            {
                    // Every failure rolls back, undoing any links disabled before the error.
                    rollBackTransaction(funcName);
                    logger.error(
                            funcName+ " Encountered exception while getting related sessions " +
                                    ". Exception message = [" + dbe.getMessage() + "]", dbe );
                    unlinkSessionsResponse = new OARMResponse<CaseData>(context,getMessage(OARMConstants.Message.DB_ERROR));
            }
            catch ( Exception e )
            {
                    rollBackTransaction(funcName);
                    logger.error(
                            funcName+" Encountered exception while getting related sessions. " +
                            "Exception message = [" + e.getMessage() + "]", e );
                    unlinkSessionsResponse = new OARMResponse<CaseData>(context,getMessage(OARMConstants.Message.SYSTEM_ERROR));
            }
            if(logger.isDebugEnabled())
            {
                    logger.debug(funcName+"Exit context="+context+
                            "OARMResponse="+unlinkSessionsResponse+"caseData="+caseData);
            }
            return unlinkSessionsResponse;
    }
	
	

	/**
     * This will update status/severity of multiple cases.
     * 
     * Whenever a case is closed without a valid disposition, the default
     * disposition for the case type is used.
     *
     * @param context OARMClientContext context, for extracting admin db info.
     * @param caseIds Case Id list
     * @param newSeverity New severity for the case.
     * @param newStatus New status for the case.
     * @param newDisposition disposition for the cases on being closed.
     * @param expirationExtensionInHrs expiration duration in hours.
     * @param notes note for the action update cases. 
     */
	@Override
	@AuditInfo(
	         event = AuditEvent.UpdateCases,
	         inputMappings = {
	        		@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "caseIds", attributeName = EventAttribute.CaseIds),
	                   @AuditAttributeToParameterMapping(parameterIndex = 2, parameterValueDescriptor = "newSeverity", attributeName = EventAttribute.CaseSeverity),
	                   @AuditAttributeToParameterMapping(parameterIndex = 3, parameterValueDescriptor = "newStatus", attributeName = EventAttribute.CaseStatus),
	                   @AuditAttributeToParameterMapping(parameterIndex = 4, parameterValueDescriptor = "newDisposition", attributeName = EventAttribute.CaseDisposition),
	                   @AuditAttributeToParameterMapping(parameterIndex = 5, parameterValueDescriptor = "expirationExtensionInHrs", attributeName = EventAttribute.CaseExpirationDurationInHrs),
	                   @AuditAttributeToParameterMapping(parameterIndex = 6, parameterValueDescriptor = "notes", attributeName = EventAttribute.ActionNotes)
	        		   },
	            outputMappings = {@AuditAttributeToOutputMapping(attributeName = EventAttribute.CaseActionResult, valueDescriptor = "output.object")}
	    )
	public OARMResponse<Boolean> updateCases(OARMClientContext context,
			Long[] caseIds, int newSeverity, int newStatus, int newDisposition,
			int expirationExtensionInHrs, String notes)
	{
		OARMResponse<Boolean> updateCasesResponse = null;
		String funcName = "updateCases(OARMClientContext, Long[], int, int, int, int, String)";
		
		if ( logger.isDebugEnabled() )
		{
			logger.debug( funcName + ": Entering, context=" + context + ", caseIds[]=" + caseIds + ", newseverity=" + newSeverity + ", newDisposition=" + newDisposition + ", expirationExtentionInHours=" + expirationExtensionInHrs + ", notes=" + notes);
		}

		boolean rollbackRequired = false;			
		try
		{
			
			// Notes are checked before case ids, so a call missing both reports NOTE_REQUIRED.
			if( StringUtil.isEmpty( notes ) )
			{
				updateCasesResponse = new OARMResponse<Boolean>(context, getMessage( OARMConstants.Message.NOTE_REQUIRED ));
				logger.error( funcName +", Notes cannot be null or empty" );
				return updateCasesResponse;
			}
			
			
			if( caseIds == null || caseIds.length == 0 )
			{
				logger.error( funcName +", case ids cannot be null or empty" );
				updateCasesResponse = new OARMResponse<Boolean>(context, getMessage( OARMConstants.Message.CASE_ID_REQUIRED ));
				return updateCasesResponse;
			}
			
			// Cases are processed in the order given and the loop stops at the first failure; the
			// transaction is rolled back then, so earlier updates in the same batch do not persist
			// either.
			for(int count = 0; count < caseIds.length; count++ )
			{
				Long caseId = caseIds[count];
				
				VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);
				if( caseBean == null )
				{
					logger.error( funcName +", Case not found for caseId = [" + caseId +"]" );
					updateCasesResponse = new OARMResponse<Boolean>(context, getMessage( OARMConstants.Message.CASE_NOT_FOUND, new String[]{ caseId.toString()} ) );
					logger.warn( funcName +", setting rollbackRequired to true, caseId=" + caseId);
					rollBackTransaction(funcName);
					break;
				}
				
				if( (newStatus != 0) && (newStatus == CaseConstants.closedStatus) )
				{
				    // A status equal to closed with a disposition that is zero, negative or not in
				    // the disposition enum falls back to the default for the case type, so a
				    // closed case always carries a disposition the enum knows.
				    if( ( newDisposition <= 0 )||
				            (UserDefEnum.getElement("customercare.case.disposition.enum", newDisposition ) == null ) )
				    {
				        //Set the default disposition.
				        if( caseBean.getCaseType() == CaseConstants.CASE_CSR_TYPE ) 
				        {
				            newDisposition = CaseConstants.DEFAULT_CSR_DISPOSITION;
				        }
				        else
				        {
				            newDisposition = CaseConstants.DEFAULT_AGENT_DISPOSITION;
				        }
				    }
					caseBean.setDisposition( newDisposition );
				}
				
				// Reopening is the only move allowed on a closed case: a non-zero status other
				// than closed reopens it, while asking to close it again fails the whole batch
				// with CASE_CLOSED.
				if( caseBean.getCaseStatus() == CaseConstants.closedStatus )
				{
					if( (newStatus != CaseConstants.closedStatus) &&
					    (newStatus != 0 ))
					{
						// A reopened case always gets a fresh expiration; a zero or negative
						// extension uses the configured hours, defaulting to 24, so a call with 0
						// still reopens with a set expiry.
						if( expirationExtensionInHrs <= 0 )
						{
							expirationExtensionInHrs = AlvotoConfig.getInt(
									"customercare.case.expire.duration.in.hours",
									24 );
						}
						
						caseBean.setExpirationTime(getExpirationTime(expirationExtensionInHrs));

						// Clearing the disposition to -1 on reopen keeps an open case from showing
						// the outcome of its earlier closing.
						caseBean.setDisposition( -1 );

						if( newStatus != 0 )
						{
							caseBean.setCaseStatus(newStatus);
						}
						if( newSeverity != 0 )
						{
						    caseBean.setSeverityLevel(newSeverity);
						}
					}
					else
					{	
						if( newStatus != 0 )
						{
						    updateCasesResponse = new OARMResponse<Boolean>(context, getMessage( OARMConstants.Message.CASE_CLOSED, new String[]{ caseId.toString()} ) );
							logger.warn( funcName +", new status is closed setting rollbackRequired to true, caseId=" + caseId);
							rollBackTransaction(funcName);
							break;
						}
						// Status 0 means leave the status alone, so a closed case may still have
						// its severity changed without being reopened.
						if( newSeverity != 0 )
						{
						    caseBean.setSeverityLevel(newSeverity);
						}
					}
				}
				else
				{
					// Closing an open case clears its expiration; otherwise a non-zero extension
					// resets it from now, and 0 leaves it as it was.
					if( newStatus == CaseConstants.closedStatus )
					{
						caseBean.setExpirationTime(null);
					}
					else if( expirationExtensionInHrs != 0 )
					{
						caseBean.setExpirationTime(getExpirationTime(expirationExtensionInHrs));
					}
					
					if( newStatus != 0 )
					{
						caseBean.setCaseStatus(newStatus);
					}
					if( newSeverity != 0 )
					{
					    caseBean.setSeverityLevel(newSeverity);
					}
				}
				
				// The updated bean replaces the local one so the action log below records the case
				// id as stored.
				caseBean = updateCase(caseBean);
				if( caseBean == null)
				{
					logger.error( funcName +", caseDataAccess.updateCase() returned null" );
					updateCasesResponse = new OARMResponse<Boolean>(context, getMessage( OARMConstants.Message.CASE_NOT_FOUND, new String[] {caseId.toString() }) );
					rollBackTransaction(funcName);
					break;
				}
				
				int action = actionEnum.getElementValue("updatecase");
				UserDefEnumElement actionElem = actionEnum.getElement(action);
				String data = actionElem.getStrValue();
				Long actionLogSessionId = addActionLog(context, caseBean.getCaseId(), null, action, data, notes);
				if( logger.isDebugEnabled() )
				{
					logger.debug( funcName +", addActionLog:actionLogSessionId= "+ actionLogSessionId );
				}
				
			}
			// The response stays null only when every case passed, so success is returned only for
			// a batch with no break.
			if(updateCasesResponse == null)
			{
                updateCasesResponse = new OARMResponse<Boolean>(Boolean.TRUE, context);
			}
		}
		catch ( AlvotoDBException dbe )
		{
			rollBackTransaction(funcName);
			logger.error(
				funcName + ", Encountered exception while adding note " + 
					". Exception message = [" + dbe.getMessage() + "]", dbe );
			updateCasesResponse = new OARMResponse<Boolean>(context,
					getMessage( OARMConstants.Message.DB_ERROR ));
        	// The catch blocks have already rolled back, so the flag is cleared to keep the
        	// finally block from rolling back a second time.
        	rollbackRequired = false;
		}
		catch ( Exception e )
		{
			rollBackTransaction(funcName);
			logger.error(
				funcName + ", Encountered exception while adding note. " +
					"Exception message = [" + e.getMessage() + "]", e );
			updateCasesResponse = new OARMResponse<Boolean>(context,
					getMessage( OARMConstants.Message.SYSTEM_ERROR ));
        	rollbackRequired = false;
		}
        finally
        {
        	if( logger.isDebugEnabled() )
        	{
        		logger.debug( funcName + ", finally block, rollbackRequired=" + rollbackRequired);
        	}
        	if( rollbackRequired )
        	{
        		rollBackTransaction(funcName);
        	}
        }
		
		if ( logger.isDebugEnabled() )
		{
			logger.debug( funcName + ": Exiting: context=" + context +
                          ", returning OARMResponse=" + updateCasesResponse );
		}

		return updateCasesResponse;
	}

	/** 
     * Retrieves the CaseActionLog objects for the specified case Id.
     * 
     * Returns a list of CaseActionLog objects which match the given query.  
     * 
     * @param   context	 OARMClientContext object.
     * 
     * @param   caseId 	 Case Id for retrieving the CaseActionLog.
     * 
     * @param   query 	 ActionLogsQuery object for filtering.
     * 
     * @param   allowedActions 	HashMap of allowedActions for this context.
     * 
     * @return	OARMQueryResponse<CaseActionLog[]>. This object contains the
     * 			CaseActionLog objects, or an empty array if there are none.
     */
    @Override
    public OARMQueryResponse<CaseActionLog[]> getActionLogs(OARMClientContext context, Long caseId,
    	ActionLogsQuery query, HashMap<String, List<String>> allowedActions)
    {
    	OARMQueryResponse<CaseActionLog[]> retValue = null;
    	if( logger.isDebugEnabled() )
        {
            logger.debug( "Enter: getActionLogs()  " +
                "context = [" + context + "], query = [" +  query + 
                "], allowedActions =[" + allowedActions + "]" );  
        }
        
        try
        {
            if( caseId == null )
            {
                logger.error( "getActionLogs(): caseId cannot be null");
            	retValue = new OARMQueryResponse<CaseActionLog[]>(context, getMessage( OARMConstants.Message.CASE_ID_REQUIRED )); 
            }
            else
            {
            	VCSRCase dbCaseBean = caseDataAccess.getVCSRCase( caseId );
	        	if(dbCaseBean == null)
	        	{
	            	logger.error( "getActionLogs(): Case not found for caseId = [" + 
	                	caseId +"]" );                
                    retValue = new OARMQueryResponse<CaseActionLog[]>(context, getMessage( OARMConstants.Message.CASE_NOT_FOUND, new String[]{ caseId.toString()} ) );
	        	}
	        	else
	        	{
                	CaseActionLog[] actionLogs = null;
                	
	        		// Maps the bean names carried by query attributes to the aliases used in the
	        		// query strings; a bean other than these two yields a null alias.
	        		HashMap<String, String> dbAliasMap = new HashMap<>();
                    dbAliasMap.put("VActionLog","actionLog");
                    dbAliasMap.put("VActionLogSession", "logSession");
                    
                    String listQueryString = "select actionLog, logSession from VActionLog actionLog, VActionLogSession logSession, " +
                                             "VCaseActionLogSessionMap sessMap";
                                             
                    String countQueryString = "select count(1) from VActionLog actionLog, VActionLogSession logSession, " +
                                              "VCaseActionLogSessionMap sessMap";
                                             
                    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                    // Joins log entries to their sessions and sessions to the case map, so only
                    // logs of sessions mapped to this case are returned.
                    dbQuery.addCompareAttributes("actionLog.sessionId", 1, "logSession.sessionId");
                    dbQuery.addCompareAttributes("logSession.sessionId", 1, "sessMap.sessionId");
                    dbQuery.addCompare("sessMap.caseId", 1, caseId);
                    
                    List<OARMQueryExpression> conditions = query.getAttrList();                
                    if( conditions != null && conditions.size() > 0 )
                    {
                        for( int i = 0; i < conditions.size(); i++ )
                        {
                            OARMQueryExpression condition = conditions.get(i);
                            String dbAlias = dbAliasMap.get(condition.getAttribute().getDBBeanName());                        
                            OARMQueryConverter.addCompare( dbQuery, dbAlias, condition );
                        }
                    }
                    
                    Integer rowCount = null;
                    // The count runs on the same query object before paging and ordering are set,
                    // so it counts all matching rows, not just one page.
                    if( query.isCountRequired() )
                    {
                        dbQuery.setQueryString(countQueryString);
                        List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                        rowCount = getIntegerObjectCount(retList);
                    }
                    
                    // With count-only set, no list is fetched and the response stays null unless
                    // an error response was set.
                    if( !query.getCountOnly() )
                    {
                        dbQuery.setQueryString(listQueryString);
                        dbQuery.setFromIndex( query.getFromIndex().intValue() );
                        dbQuery.setMaxRows( query.getPageSize().intValue() );
                    
                        List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                        if (!orderByClauses.isEmpty() ) 
                        {
                            for (OARMQueryOrderByClause orderByClause : orderByClauses) 
                            {
                                // Derived attributes have no database column, so ordering by them
                                // is skipped rather than sent to the query.
                                if( orderByClause.getOARMQueryAttribute().isDerived() )
                                {
                                    //This block checks if the OrderBy clause contains any derived attributes
                                    //. If the attribute is derived, it skips that orderBy clause.
                                    logger.warn("getActionLogs(): OrderBy not supported for derived columns, skipping the orderByClause [" + orderByClause + "]");
                                    continue;  
                                }
                                String dbAlias = dbAliasMap.get(orderByClause.getOARMQueryAttribute().getDBBeanName());
                                String dbColumnName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
                                if(orderByClause.isAscending()) 
                                {
                                    dbQuery.addOrderByAsc(dbColumnName);
                                } 
                                else 
                                {
                                    dbQuery.addOrderByDesc(dbColumnName);
                                }
                            }
                        }
                        else
                        {
                            dbQuery.addOrderByDesc("actionLog.createTime");
                        }
                    
                        List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                        // An empty or null result gives an empty array, never null, matching the
                        // contract in the method comment.
                        if( retList != null && retList.size() > 0 )
                        {                   
                            actionLogs = new CaseActionLog[ retList.size() ];
                            for( int i = 0; i < retList.size(); i++ )
                            {
                                Object[] result = (Object[])retList.get(i);
                                // A row with fewer than two elements leaves a null slot in the
                                // array rather than shrinking it.
                                if( result != null && result.length > 1 )
                                {
                                    VActionLog actionLog = (VActionLog)result[0];
                                    VActionLogSession actionLogSession = (VActionLogSession)result[1];
                                    actionLogs[i] = getCaseActionLog(actionLog, actionLogSession);
                                }
                            }
                        }
                        else
                        {
                            actionLogs = new CaseActionLog[0];
                        }
                    
                        retValue = new OARMQueryResponse<CaseActionLog[]>(actionLogs, context);
                        // The result count is set only when a count was asked for.
                        if( rowCount != null)
                        {
                            retValue.setResultCount(rowCount.longValue());
                            logger.info("getActionLogs(): Result Count = [" + rowCount + "]");
                        }
                    }
                }
            }
        }
        catch( AlvotoDBException dbe )
        {
        	logger.error( "getActionLogs(): " +
                "Encountered database exception while querying case action logs. " +
                "Exception message = [" + dbe.getMessage() + "]", dbe );
        	retValue = new OARMQueryResponse<CaseActionLog[]>(context, getMessage( OARMConstants.Message.DB_ERROR ));
        }
        catch( Exception e )
        {
        	logger.error( "getActionLogs(): " +
                "Encountered exception while querying case action logs. " +
                "Exception message = [" + e.getMessage() + "]", e );    
                   
            retValue = new OARMQueryResponse<CaseActionLog[]>(context, getMessage( OARMConstants.Message.SYSTEM_ERROR ));
        }
    	
    	if( logger.isDebugEnabled() )
        {
            logger.debug( "Exit: getActionLogs() Returning [" + retValue + "], " +
                    "context = [" + context + "], query = [" +  query + "], allowedActions = [" + 
                    allowedActions + "]" );                                             
        } 
    	
    	return retValue;
    }
}
