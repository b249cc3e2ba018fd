/*
 * Serves the administrator's user-manager requests: it looks up a session's login record,
 * checkpoints, transactions and the policy, model and rule logs behind a checkpoint. It converts
 * the stored beans into response beans for the client. The first construction fills the static
 * data-access handles and enums, and every later instance and call reads those shared handles.
 * Each public method checks its input, queries through a data-access handle or a helper singleton
 * (UserHelper, RulesLogUtil, TransactionHandler, SessionDataFactory) and wraps the result in an
 * OARMResponse. It turns an AlvotoDBException into a SYSTEM_ERROR response. The private utilities
 * at the end build the nested policy, model, rule and alert beans that the checkpoint methods
 * return.
 */
package oracle.oaam.server.admin.usermanager.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoCipher;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VDynamicActionExecLog;
import com.alvoto.vcrypt.bean.VDynamicActionInstanceHist;
import com.alvoto.vcrypt.bean.VModelLog;
import com.alvoto.vcrypt.bean.VPolicy;
import com.alvoto.vcrypt.bean.VPolicyHist;
import com.alvoto.vcrypt.bean.VPolicyLog;
import com.alvoto.vcrypt.bean.VProfileHist;
import com.alvoto.vcrypt.bean.VProfileRuleMapHist;
import com.alvoto.vcrypt.bean.VRuleHist;
import com.alvoto.vcrypt.bean.VRuleLog;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.bean.VTEntityTrxMap;
import com.alvoto.vcrypt.bean.VTSessionActionMap;
import com.alvoto.vcrypt.bean.VTTrxData;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.tracker.rules.logs.ModelLog;
import com.alvoto.vcrypt.tracker.rules.logs.PolicyLog;
import com.alvoto.vcrypt.tracker.rules.logs.PolicySetLog;
import com.alvoto.vcrypt.tracker.rules.logs.RuleLog;
import com.alvoto.vcrypt.tracker.rules.logs.RulesLogUtil;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.Profile;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.data.TrasactionBaseDetailsDTO;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.common.data.OARMAlert;
import oracle.oaam.server.admin.common.data.OARMAlertTemplate;
import oracle.oaam.server.admin.common.data.OARMLocationData;
import oracle.oaam.server.admin.common.data.OARMSessionLocation;
import oracle.oaam.server.admin.common.data.OARMTrackerNode;
import oracle.oaam.server.admin.common.data.OARMTrackerUserNodeLog;
import oracle.oaam.server.admin.common.datafactory.SessionDataFactory;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.helper.UserHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.UserManager;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.usermanager.data.OARMDataElement;
import oracle.oaam.server.admin.usermanager.data.OARMEntityData;
import oracle.oaam.server.admin.usermanager.data.OARMPolicyLog;
import oracle.oaam.server.admin.usermanager.data.OARMRuleLog;
import oracle.oaam.server.admin.usermanager.data.OARMUserCheckpoint;
import oracle.oaam.server.admin.usermanager.data.OARMUserCheckpointHeader;
import oracle.oaam.server.admin.usermanager.data.OARMUserConfigAction;
import oracle.oaam.server.admin.usermanager.data.OARMUserTransaction;
import oracle.oaam.server.admin.usermanager.data.OARMUserTransactionDetails;
import oracle.oaam.server.admin.usermanager.data.UserSessionData;
import oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery;
import oracle.oaam.server.admin.util.OARMConstants;

/**
 * Every instance shares the static handles and enums below, so only the first successful
 * constructor does lookups and later instances reuse its results.
 */
public class UserManagerImpl extends AdminRequestProcessor implements UserManager{
	
	private static Logger 		logger = Logger.getLogger(UserManagerImpl.class);
	
    /**
     * Set to true only after every handle and enum below has been fetched. If any lookup throws,
     * the flag stays false and the next constructor runs all the lookups again.
     */
    static boolean initDone = false;
    /**
     * Static handles filled once by the constructor. The session, checkpoint and transaction
     * methods below read trackerDataAccess, so they need a constructor that has reached that
     * assignment.
     */
    static VCryptSystemDataAccess systemDataAccess = null; 	
    static VCryptUserDataAccess userDataAccess = null;
    static VCryptLocationDataAccess locationDataAccess = null;
    static VCryptAlertDataAccess alertDataAccess = null;
    static VCryptTrackerDataAccess trackerDataAccess = null;
	/**
	 * Protected so subclasses can reach it. In this class it serves the VPolicy fallback in
	 * getUserCheckpointDetails when a policy log has no history snapshot.
	 */
	protected static VRuleDataAccess ruleDataAccess = null;
         
    /**
     * Filled from user-defined enums looked up by name on the first successful construction, and
     * shared by all instances.
     */
    static UserDefEnum severityEnum = null;
    static UserDefEnum statusEnum = null;
    static UserDefEnum caseTypeEnum = null;
    static UserDefEnum actionEnum = null;
    static UserDefEnum actionLogSessionTypeEnum = null;

	/**
	 * Row cap for the policy-set log queries in getUserCheckPoint, getUserCheckpointDetails and
	 * getCheckpointPolicyList. It defaults to 50 when the property is not configured.
	 */
	private final static AlvotoPropertyInt sessionCheckPonitsMaxRowCount = new AlvotoPropertyInt("session.details.checkpoints.maxrow.display",50);
	/**
	 * Row cap for the per-session transaction list, default 50. getUserTransactionDetails finds
	 * its trxId only inside this capped list, so a transaction past the cap is reported as
	 * SYSTEM_ERROR.
	 */
	private final static AlvotoPropertyInt sessionTransactionsMaxRowDisplay = 	new AlvotoPropertyInt("session.details.transactions.maxrow.display",50);

    	
	/**
	 * Callers may create many instances. The lookups run only until one construction completes
	 * them.
	 */
	public UserManagerImpl() {
		try {
		       // The outer check skips the lock once setup is done. The inner check, made while
		       // holding the class lock, stops two threads that both passed the outer check from
		       // repeating the lookups.
		       if(!initDone) {
		            synchronized(UserManagerImpl.class) {
		                if(!initDone) {        
		                	// Each handle comes from the data access manager that
		                	// AdminRequestProcessor supplies through getDataAccessMgr().
		                	systemDataAccess = getDataAccessMgr().getVCryptSystemDataAccess();
		                	userDataAccess = getDataAccessMgr().getVCryptUserDataAccess();
		                    locationDataAccess = getDataAccessMgr().getVCryptLocationDataAccess();
		                    alertDataAccess = getDataAccessMgr().getVCryptAlertDataAccess();
		                    trackerDataAccess = getDataAccessMgr().getVCryptTrackerDataAccess();
		            		ruleDataAccess = getDataAccessMgr().getVRuleDataAccess();
		                    
		                    actionEnum = UserDefEnum.getEnum("customercare.case.actiontype.enum");
		                    severityEnum = UserDefEnum.getEnum("customercare.case.severity.enum");
		                    statusEnum = UserDefEnum.getEnum("customercare.case.status.enum");
		                    caseTypeEnum = UserDefEnum.getEnum("customercare.case.type.enum");
		                    actionLogSessionTypeEnum = UserDefEnum.getEnum("alvoto.action.log.session.type.enum");
		                    
		                    // Assigned last so that other threads skip setup only after every
		                    // field above has been set.
		                    initDone = true;
		                }
		            }
		       }
		} catch (Exception e) {
		       logger.error("UserManagerImpl:(static), Unable to create CaseManager instance", e);    	
		}	
	}
	
	/**
	 * Names the admin module that this processor belongs to.
	 */
	@Override
	public Module getModuleName() {
		return Module.USER_MGR;
	}


	/**Gets the recent logins of an user as determined by search criteria. 
	 * 
	 * 
	 * @param context (OARMClientContext) - Context object
	 * @param query (RecentLoginsSearchQuery) - Represents the query options passed in by client
	 * @return UserSessionData[]
	 */	
	@AuditInfo(event=AuditEvent.GetUserRecentLogins, 
	inputMappings = {
		@AuditAttributeToParameterMapping (parameterIndex=1, 
		parameterValueDescriptor="query",
		attributeName=EventAttribute.RecentLoginsSearchQuery)} 
	, outputMappings ={})
	public OARMQueryResponse<UserSessionData[]> getUserRecentLogins(OARMClientContext context, RecentLoginsSearchQuery query) {
		// The invocation id is added to the log label so that debug lines from concurrent calls
		// can be told apart. Both context and its invocation context must be non-null.
		String funcName = "getUserRecentLogins " + context.getInvocationContext().getInvocationId();
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context+", query="+query);
		}
		
		OARMQueryResponse<UserSessionData[]> retVal = null;
		
        // Delegates everything, including validation and error handling, to UserHelper. No
        // exception handling is added here.
        retVal = UserHelper.getInstance().getUserRecentLogins(context, query);                    
		
		return retVal;
	}
	
	/**Gets the recent logins of an user as determined by search criteria. 
	 * 
	 * 
	 * @param context (OARMClientContext) - Context object
	 * @param query (RecentLoginsSearchQuery) - Represents the query options passed in by client
	 * @param allowedAlertTypes (List) - alert types to include
	 * @return UserSessionData[]
	 */	
	@AuditInfo(event=AuditEvent.GetUserRecentLogins, 
	inputMappings = {
		@AuditAttributeToParameterMapping (parameterIndex=1, 
		parameterValueDescriptor="query",
		attributeName=EventAttribute.RecentLoginsSearchQuery)} 
	, outputMappings ={})
	public OARMQueryResponse<UserSessionData[]> getUserRecentLogins(OARMClientContext context, RecentLoginsSearchQuery query,List<Integer> allowedAlertTypes) {
		String funcName = "getUserRecentLogins " + context.getInvocationContext().getInvocationId();
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context+", query="+query);
		}
		
		OARMQueryResponse<UserSessionData[]> retVal = null;
		
        // Differs from getUserRecentLoginsWithTrxInfoOnly only in the fourth argument (false here,
        // true there) and in passing the caller's alert-type filter instead of null.
        retVal = UserHelper.getInstance().getUserRecentLogins(context, query, false, false, allowedAlertTypes);     
		
		return retVal;
	}
	
	/**Gets the recent logins of an user as determined by search criteria. 
	 * 
	 * 
	 * @param context (OARMClientContext) - Context object
	 * @param query (RecentLoginsSearchQuery) - Represents the query options passed in by client
	 * @return UserSessionData[]
	 */	
	public OARMQueryResponse<UserSessionData[]> getUserRecentLoginsWithTrxInfoOnly(OARMClientContext context, RecentLoginsSearchQuery query) {
		String funcName = "getUserRecentLogins " + context.getInvocationContext().getInvocationId();
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context+", query="+query);
		}
		
		OARMQueryResponse<UserSessionData[]> retVal = null;
		
        // Passes true in the fourth position and null for the alert types. Only these arguments
        // separate this call from the filtered overload above.
        retVal = UserHelper.getInstance().getUserRecentLogins(context, query, false, true, null); 
		
		return retVal;
	}
		
	/**Gets user session data.
     * returns null if requestId not found
     * @param requestId
     * @return OARMSessionLocation
     */
	@AuditInfo(event=AuditEvent.GetSessionData, 
	inputMappings = {
		@AuditAttributeToParameterMapping (parameterIndex=1, 
		parameterValueDescriptor="requestId",
		attributeName=EventAttribute.RequestId)} 
	, outputMappings ={})
	public OARMResponse<OARMSessionLocation> getSessionData(OARMClientContext context, String requestId) {
	
		// The label holds no invocation id, unlike the recent-login methods.
		String funcName = "getSessionData(context, String[requestId]";
		OARMResponse<OARMSessionLocation> response = null;
		VCryptTrackerUserNodeLog trackerUserNodeLog = null;
		
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context+", requestId="+requestId);
		}
		
        // A null or empty requestId is answered with a SYSTEM_ERROR response before any query
        // runs, so the caller never gets null for bad input.
        if(StringUtil.isEmpty(requestId)) {
    		response = new OARMResponse<OARMSessionLocation>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		if(logger.isDebugEnabled()) {
    			logger.debug(funcName+": Exiting" +", Empty request Id, returning="+response);
    		}
    		return response;        	
        }
        try {
			
			if (logger.isDebugEnabled()) {
				logger.debug("Getting userNodeLog object by requestId....");
			}		
		
			//Execute a DB Query
			String queryString = "select nodeLog from  VCryptTrackerUserNodeLog nodeLog";
			
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();                
			dbQuery.setQueryString(queryString);                        
			// The numeric argument is passed to AlvotoDBQuery unchanged together with the field
			// path and value.
			dbQuery.addCompare("nodeLog.requestId", 1, requestId);                    
			
			List retList = getDataAccessMgr().executeDBQuery(dbQuery);
			
			// When no row matches, response stays null and the method returns null, as the Javadoc
			// states. If several rows share the requestId, only the first returned row is used.
			if (retList != null && !retList.isEmpty()) {
	
				SessionDataFactory factory = SessionDataFactory.INSTANCE;
	
				// The raw bean is kept because its node id is needed below, after the UI bean has
				// been built.
				trackerUserNodeLog = (VCryptTrackerUserNodeLog)retList.get(0);
				OARMTrackerUserNodeLog aLog = factory.getTrackerUserNodeLogUIBean(trackerUserNodeLog);
				// Location data is resolved from the remote IP address held in the converted log
				// bean.
				OARMLocationData locData = UserHelper.getInstance().getLocationData(aLog.getRemoteIPAddr());
				// Reads the static trackerDataAccess, so a constructor must have completed that
				// part of setup. The node is fetched by the raw log's node id.
				VCryptTrackerNode trackerNode = trackerDataAccess.getVCryptTrackerNode(trackerUserNodeLog.getNodeId());
				OARMTrackerNode tNode = factory.getTrackerNodeUIBean(trackerNode);
				// The success response puts the data first and the context second, while the error
				// responses put the context first and the message second.
				response = new OARMQueryResponse<OARMSessionLocation>(new OARMSessionLocation(aLog, locData, tNode), context);
			}
			
        } catch (AlvotoDBException e) {
        	logger.error(funcName+"Error ", e);
    		response = new OARMResponse<OARMSessionLocation>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		return response;
        }		
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting"+", All done, returning="+response);
		}
        return response;
	}

	/**Gets user session data list.
     * @param sessionIds
     * @return OARMSessionLocation[]
     */
	public OARMResponse<OARMSessionLocation[]> getSessionList(OARMClientContext context, List sessionIds) {
		
		// Builds one location entry for each stored session whose id is in the list. It does not
		// fetch tracker nodes, unlike getSessionData.
		String funcName = "getSessionList(context, Long[] sessionIds";
		OARMResponse<OARMSessionLocation[]> response = null;
		
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context+", sessionIds="+sessionIds);
		}
		
        // A null or empty id list is rejected as SYSTEM_ERROR rather than answered with an empty
        // array.
        if(sessionIds == null || sessionIds.isEmpty()) {
    		response = new OARMResponse<OARMSessionLocation[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		if(logger.isDebugEnabled()) {
    			logger.debug(funcName+": Exiting" +", Empty sessionIds, returning="+response);
    		}
    		return response;        	
        }
		        
        try {
			
			if (logger.isDebugEnabled()) {
				logger.debug("Getting userNodeLog object by sessionId....");
			}		
		
			//Execute a DB Query
			String queryString = "select nodeLog from  VCryptTrackerUserNodeLog nodeLog";
			
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();                
			dbQuery.setQueryString(queryString);                        
			// Filters by membership of userNodeLogId in the given list. The numeric argument is
			// passed through to AlvotoDBQuery unchanged.
			dbQuery.addInList("nodeLog.userNodeLogId", 11, sessionIds);                    
			
			List retList = getDataAccessMgr().executeDBQuery(dbQuery);
			// Starts as an empty array so that a null result list still gives a success response
			// with no entries.
			OARMSessionLocation[] sessionData = new OARMSessionLocation[0];
			
			if (retList != null) {
				// The array is sized to the rows found, not to the ids asked for. Ids with no row
				// are absent, and the order is the order the query returns. For example, asking
				// for ids 5, 9 and 12 when only 5 and 12 exist gives a two-element array.
				sessionData = new OARMSessionLocation[retList.size()];
				VCryptTrackerUserNodeLog nodeLog = null;
				Iterator<VCryptTrackerUserNodeLog> it =  retList.iterator();
				int i = 0;
				SessionDataFactory factory = SessionDataFactory.INSTANCE;
				while(it.hasNext()){
					nodeLog = it.next();
					OARMTrackerUserNodeLog aLog = factory.getTrackerUserNodeLogUIBean(nodeLog);
					OARMLocationData locData = UserHelper.getInstance().getLocationData(nodeLog.getRemoteIPAddr());
					// The two-argument constructor is used here, so these entries carry no tracker
					// node.
					sessionData[i] = new OARMSessionLocation(aLog, locData);
					i++;
				}
			}
			
        	response = new OARMResponse<OARMSessionLocation[]>(sessionData, context);
			
        } catch (AlvotoDBException e) {
        	logger.error(funcName+"Error ", e);
    		response = new OARMResponse<OARMSessionLocation[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		return response;
        }		
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting"+", All done, returning="+response);
		}
        return response;
	}
	
	/**Gets  session ids, based upon for list of requestIds
     * returns null if requestId not found
     * @param requestIds
     * @return Long[] sessionIds
     */
	public OARMResponse<Long[]> getSessionIds(OARMClientContext context, List<String> requestIds) {
		
		// Maps request ids to the primary keys of their user node log rows.
		String funcName = "getSessionIds(context, List<String>[requestId]";
		OARMResponse<Long[]> response = null;
		
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context);
		}
		
        // A null or empty list gives SYSTEM_ERROR before any query runs.
        if(requestIds == null || requestIds.isEmpty()) {
    		response = new OARMResponse<Long[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		if(logger.isDebugEnabled()) {
    			logger.debug(funcName+": Exiting" +", Empty requestId, returning="+response);
    		}
    		return response;        	
        }
        
        try {
			
			if (logger.isDebugEnabled()) {
				logger.debug("Getting sessionId by requestId....");
			}		
		
			//Execute a DB Query
			String queryString = "select nodeLog.userNodeLogId from VCryptTrackerUserNodeLog nodeLog";
			
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();                
			dbQuery.setQueryString(queryString);                        
			dbQuery.addInList("nodeLog.requestId", 11, requestIds );                    
			
			List retList = getDataAccessMgr().executeDBQuery(dbQuery);
	
			// When nothing matches, response stays null and the method returns null instead of an
			// empty array.
			if (retList != null && !retList.isEmpty()) {
				List<Long> sessionIdList =  new ArrayList<Long>(); 
				Long sessionId = null;
				// Every returned id is kept, so a request id that matches two rows adds two ids.
				// For example, ["a","b"] with two rows for "a" and one for "b" gives three ids.
				for(int i = 0; i<retList.size();i++){
					sessionId = (Long)retList.get(i);
					sessionIdList.add(sessionId);
				}
				Long[] sessionIds = sessionIdList.toArray(new Long[0]);
				// OARMQueryResponse is assigned to the OARMResponse variable, as in
				// getSessionData.
				response = new OARMQueryResponse<Long[]>(sessionIds, context);
			}
			
        } catch (AlvotoDBException e) {
        	logger.error(funcName+"Error ", e);
    		response = new OARMResponse<Long[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		return response;
        }		
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting"+", All done, returning="+response);
		}
        return response;
	}
	
	
	
	/**Gets the user session data in terms of logs.
	 * 
	 * 
	 * @param context (OARMClientContext) - Context object
     * @param requestId (String) - Request Id of the Session to be returned
	 * @return oarmTrackerUserNodeLog (OARMTrackerUserNodeLog)
	 */	
	public OARMResponse<OARMTrackerUserNodeLog> getUserLogData(OARMClientContext context, String requestId) {
		// Same lookup as getSessionData, but it returns only the converted log bean and skips the
		// location and tracker node lookups.
		String funcName = "getUserLogData(context, String[requestId]";
		OARMResponse<OARMTrackerUserNodeLog> response = null;
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context+", requestId="+requestId);
		}
		
        if(StringUtil.isEmpty(requestId)) {
    		response = new OARMResponse<OARMTrackerUserNodeLog>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		if(logger.isDebugEnabled()) {
    			logger.debug(funcName+": Exiting" +", Empty requestId, returning="+response);
    		}
    		return response;        	
        }
        try {
			
			if (logger.isDebugEnabled()) {
				logger.debug("Getting userNodeLog object by requestId....");
			}		
		
			//Execute a DB Query
			String queryString = "select nodeLog from  VCryptTrackerUserNodeLog nodeLog";
			
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();                
			dbQuery.setQueryString(queryString);                        
			dbQuery.addCompare("nodeLog.requestId", 1, requestId);                    
			
			List retList = getDataAccessMgr().executeDBQuery(dbQuery);
			
			// A miss leaves response null, so the caller gets null, while an empty requestId gets
			// SYSTEM_ERROR.
			if (retList != null && !retList.isEmpty()) {
	
				SessionDataFactory factory = SessionDataFactory.INSTANCE;
				// Only the first matching row is converted.
				OARMTrackerUserNodeLog aLog = factory.getTrackerUserNodeLogUIBean((VCryptTrackerUserNodeLog)retList.get(0));
	
				response = new OARMQueryResponse<OARMTrackerUserNodeLog>(aLog, context);
				
			}
			
        } catch (AlvotoDBException e) {
        	logger.error(funcName+"Error ", e);
    		response = new OARMResponse<OARMTrackerUserNodeLog>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		return response;
        }		
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting"+", All done, returning="+response);
		}
        return response;
	}
	
	
	/**Gets the checkpoint information for the request requestId.
	 * 
	 * 
	 * @param context (OARMClientContext) - Context object
     * @param requestId (String)- Request Id of the Session which the checkpoint Id a part of	  
     * @param trxLogId (Long)- Transaction Id under consideration (can be passed in null)
	 * @return OARMUserCheckpointHeader[] 
	 */	
	public OARMResponse<OARMUserCheckpointHeader[]> getUserCheckPoint(OARMClientContext context, String requestId, Long trxLogId) {
		// Lists one checkpoint header for each policy-set log of the session, optionally narrowed
		// by trxLogId.
		String funcName = "getUserCheckPoint(context, String[requestId]";
		OARMResponse<OARMUserCheckpointHeader[]> response = null;
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context+", requestId="+requestId);
		}
		
        if(StringUtil.isEmpty(requestId)) {
    		response = new OARMResponse<OARMUserCheckpointHeader[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		if(logger.isDebugEnabled()) {
    			logger.debug(funcName+": Exiting" +", Empty requestId, returning="+response);
    		}
    		return response;        	
        }
        try {
        	
			// The -1 runtime value is the same value getUserCheckpointDetails uses when
			// runtimeType is null. No policy-set log id or action map id is passed, and the row
			// count is capped by sessionCheckPonitsMaxRowCount.
			List policySetLogList = RulesLogUtil.getInstance().getPolicySetLogs(requestId, -1, false, null, sessionCheckPonitsMaxRowCount.getValue(), trxLogId, null);
			
			OARMUserCheckpointHeader[] userCheckpointHeaderArr = null;
			// Headers keep the order of the returned list. A null or empty list gives a successful
			// empty array, not an error.
			if (policySetLogList != null && !policySetLogList.isEmpty()) {
				Iterator itr = policySetLogList.iterator();
				userCheckpointHeaderArr = new OARMUserCheckpointHeader[policySetLogList.size()];
				int count = 0;
				while (itr.hasNext()) {
					PolicySetLog policySetLog = (PolicySetLog)itr.next();
					userCheckpointHeaderArr[count] = UserHelper.getInstance().getUserCheckpointHeader(policySetLog);
					count++;
				}
			} else {
				userCheckpointHeaderArr = new OARMUserCheckpointHeader[0];
			}
			response = new OARMResponse<OARMUserCheckpointHeader[]>(userCheckpointHeaderArr, context);
        } catch (AlvotoDBException e) {
        	logger.error(funcName+"Error ", e);
    		response = new OARMResponse<OARMUserCheckpointHeader[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		return response;
        }		
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting"+", All done, returning="+response);
		}
        return response;
	}	
	
	
	/**Gets the Checkpoint List for the entire session.
	 * 
	 * 
	 * @param context (OARMClientContext) - Context object
     * @param requestId (String)- Request Id of the Session which the checkpoint Id a part of
	 * @return OARMUserCheckpointHeader[] 
	 */	
	public OARMResponse<OARMUserCheckpointHeader[]> getUserCheckPointList(OARMClientContext context, String requestId) {
		// Builds headers from the session's action map rows rather than from policy-set logs, and
		// applies no row cap.
		String funcName = "getUserCheckPointList(context, String[requestId]";
		OARMResponse<OARMUserCheckpointHeader[]> response = null;
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context+", requestId="+requestId);
		}
		
        if(StringUtil.isEmpty(requestId)) {
    		response = new OARMResponse<OARMUserCheckpointHeader[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		if(logger.isDebugEnabled()) {
    			logger.debug(funcName+": Exiting" +", Empty requestId, returning="+response);
    		}
    		return response;        	
        }
        try {
        	        	
    		// Uses the static trackerDataAccess, which the constructor must have set.
    		List sessionActionMapList = trackerDataAccess.getAllVTSessionActionMapByRequestId(requestId);
    		OARMUserCheckpointHeader[] userCheckpointHeaderArr = null;

    		// Each action map becomes one header in list order. If there are none, the result is a
    		// successful empty array.
    		if (sessionActionMapList != null && !sessionActionMapList.isEmpty()) {
    			Iterator itr = sessionActionMapList.iterator();
    			userCheckpointHeaderArr = new OARMUserCheckpointHeader[sessionActionMapList.size()];
    			int count = 0;
    			while (itr.hasNext()) {
    				VTSessionActionMap sessionActionMap = (VTSessionActionMap)itr.next();
    				OARMUserCheckpointHeader userCheckpointHeader = UserHelper.getInstance().getUserCheckpointHeader(sessionActionMap);
    				userCheckpointHeaderArr[count] = userCheckpointHeader;
    				count++;
    			}
    		} else {
    			userCheckpointHeaderArr = new OARMUserCheckpointHeader[0];
    		}          	
        	
			response = new OARMResponse<OARMUserCheckpointHeader[]>(userCheckpointHeaderArr, context);
        } catch (AlvotoDBException e) {
        	logger.error(funcName+"Error ", e);
    		response = new OARMResponse<OARMUserCheckpointHeader[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		return response;
        }		
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting"+", All done, returning="+response);
		}
        return response;
	}

	
    
	/**Gets the transactions for the entire session.
	 * 
	 * 
	 * @param context (OARMClientContext) - Context object
     * @param requestId (String)- Request Id of the Session
	 * @return OARMUserTransaction[] 
	 */	
	@AuditInfo(event=AuditEvent.GetUserTransaction, 
	inputMappings = {
		@AuditAttributeToParameterMapping (parameterIndex=1, 
		parameterValueDescriptor="requestId",
		attributeName=EventAttribute.RequestId)} 
	, outputMappings ={})
	public OARMResponse<OARMUserTransaction[]> getUserTransaction(OARMClientContext context, String requestId) {
		// Lists the session's transactions, capped by sessionTransactionsMaxRowDisplay, without
		// their alerts.
		String funcName = "getUserTransaction(context, String[requestId]";
		OARMResponse<OARMUserTransaction[]> response = null;
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context+", requestId="+requestId);
		}
		
        if(StringUtil.isEmpty(requestId)) {
    		response = new OARMResponse<OARMUserTransaction[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		if(logger.isDebugEnabled()) {
    			logger.debug(funcName+": Exiting" +", Empty requestId, returning="+response);
    		}
    		return response;        	
        }
        try {

        	TransactionHandler transactionHandler = TransactionHandler.getInstance();
			// Returns lightweight DTOs with id and definition. Full log data is loaded per
			// transaction inside getOARMUserTransaction, which makes one extra load per row.
			List trxLogList = transactionHandler.getAllVTransactionLogIdAndTypeByRequestId(requestId,sessionTransactionsMaxRowDisplay.getValue());
			OARMUserTransaction[] userTransactionArr = null;
			
			// A null or empty list gives a successful empty array.
			if (trxLogList != null && !trxLogList.isEmpty()) {
				Iterator transactionLogListIterator = trxLogList.iterator();
				userTransactionArr = new OARMUserTransaction[trxLogList.size()];

				int count = 0;
				while (transactionLogListIterator.hasNext()) {
					TrasactionBaseDetailsDTO trxDto = (TrasactionBaseDetailsDTO)transactionLogListIterator.next();
					userTransactionArr[count] = getOARMUserTransaction(requestId, trxDto);
					count++;
				}
			} else {
				userTransactionArr = new OARMUserTransaction[0];
			}
			response = new OARMResponse<OARMUserTransaction[]>(userTransactionArr, context);
			

        } catch (AlvotoDBException e) {
        	logger.error(funcName+"Error ", e);
    		response = new OARMResponse<OARMUserTransaction[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		return response;
        }		
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting"+", All done, returning="+response);
		}
        return response;
	}
	
	 
	/**Gets the transactions with their alerts for the entire session.
	 *
	 *
	 * @param context (OARMClientContext) - Context object
     * @param requestId (String)- Request Id of the Session
	 * @return OARMUserTransaction[]
	 */	
	public OARMResponse<OARMUserTransaction[]> getUserTransactionList(OARMClientContext context, String requestId) {
		// Same as getUserTransaction, except that each transaction also gets its alerts.
		String funcName = "getUserTransactionList(context, String[requestId]";
		OARMResponse<OARMUserTransaction[]> response = null;
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context+", requestId="+requestId);
		}
		
        if(StringUtil.isEmpty(requestId)) {
    		response = new OARMResponse<OARMUserTransaction[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		if(logger.isDebugEnabled()) {
    			logger.debug(funcName+": Exiting" +", Empty requestId, returning="+response);
    		}
    		return response;        	
        }
        try {

        	TransactionHandler transactionHandler = TransactionHandler.getInstance();
			List trxLogList = transactionHandler.getAllVTransactionLogIdAndTypeByRequestId(requestId,sessionTransactionsMaxRowDisplay.getValue());
			OARMUserTransaction[] userTransactionArr = null;
			
			if (trxLogList != null && !trxLogList.isEmpty()) {
				Iterator transactionLogListIterator = trxLogList.iterator();
				userTransactionArr = new OARMUserTransaction[trxLogList.size()];

				int count = 0;
				while (transactionLogListIterator.hasNext()) {
					TrasactionBaseDetailsDTO trxDto = (TrasactionBaseDetailsDTO)transactionLogListIterator.next();
					OARMUserTransaction userTransaction = getOARMUserTransaction(requestId, trxDto);
					// Alerts are looked up by the DTO's transaction id, one helper call per
					// transaction, after the bean is built.
					userTransaction.setAlertList(UserHelper.getInstance().getOARMAlertsForTxn(trxDto.getTrxId()));
					userTransactionArr[count] = userTransaction;
					count++;
				}
			} else {
				userTransactionArr = new OARMUserTransaction[0];
			}
			response = new OARMResponse<OARMUserTransaction[]>(userTransactionArr, context);


        } catch (AlvotoDBException e) {
        	logger.error(funcName+"Error ", e);
    		response = new OARMResponse<OARMUserTransaction[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		return response;
        }
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting"+", All done, returning="+response);
		}
        return response;
	}

	/**Gets the Transaction details for the trxId
	 * 
	 * 
	 * @param context (OARMClientContext) - Context object
     * @param requestId (String)- Request Id of the Session which the transaction is a part of
     * @param trxId (Long)- Transaction Id for which details are to be returned
	 * @return OARMUserTransactionDetails
	 */
	@AuditInfo(event=AuditEvent.GetUserTransactionDetails, 
	inputMappings = {
		@AuditAttributeToParameterMapping (parameterIndex=1, 
		parameterValueDescriptor="requestId",
		attributeName=EventAttribute.RequestId),
		@AuditAttributeToParameterMapping (parameterIndex=2,
		parameterValueDescriptor="trxId",
		attributeName=EventAttribute.TrxLogId)} 
	, outputMappings ={})
	public OARMResponse<OARMUserTransactionDetails> getUserTransactionDetails(OARMClientContext context, String requestId, Long trxId) {
		// The shallow variant never loads the transaction's alerts.
		return getUserTransactionDetails(context, requestId, trxId, false);
	}
	/**Gets the Transaction details for the trxId w\an option for getting the detailed version.
	 * 
	 * 
	 * @param context (OARMClientContext) - Context object
     * @param requestId (String)- Request Id of the Session which the transaction is a part of
     * @param trxId (Long)- Transaction Id for which details are to be returned
     * @param isDeep (boolean)- also load the alerts of the transaction
	 * @return OARMUserTransactionDetails
	 */
	public OARMResponse<OARMUserTransactionDetails> getUserTransactionDetails(OARMClientContext context, String requestId, Long trxId, boolean isDeep) {
		// Builds the summary, the decoded data elements and the entity data for one transaction of
		// a session.
		String funcName = "getUserTransactionDetails(context, String[requestId], Long[trxId]";
		OARMResponse<OARMUserTransactionDetails> response = null;
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context+", requestId="+requestId);
		}
		
        if(StringUtil.isEmpty(requestId)) {
    		response = new OARMResponse<OARMUserTransactionDetails>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		if(logger.isDebugEnabled()) {
    			logger.debug(funcName+": Exiting" +", Empty requestId, returning="+response);
    		}
    		return response;        	
        }
        try {

        	TransactionHandler transactionHandler = TransactionHandler.getInstance();
			// The session's capped transaction list is loaded again and scanned for trxId. The
			// result list is iterated without a null check.
			List trxLogList = transactionHandler.getAllVTransactionLogIdAndTypeByRequestId(requestId,sessionTransactionsMaxRowDisplay.getValue());
			Iterator itr = trxLogList.iterator();
			TrasactionBaseDetailsDTO matchingTrxDTO = null;
			
			while(itr.hasNext()){
				TrasactionBaseDetailsDTO trxDto = (TrasactionBaseDetailsDTO)itr.next();
				// The call is made on trxId, so it must be non-null. The first match ends the
				// scan.
				if(trxId.equals(trxDto.getTrxId())){
					matchingTrxDTO = trxDto;
					break;
				}
			}
			
			// No match, for example a trxId beyond the row cap or from another session, gives
			// SYSTEM_ERROR.
			if (matchingTrxDTO != null) {
			
				// getOARMUserTransaction loads the transaction's log data once, and the load just
				// below fetches the same data again for the detail fields.
				OARMUserTransaction userTransaction = getOARMUserTransaction(requestId, matchingTrxDTO);
				
				OARMUserTransactionDetails userTransactionDetails = new OARMUserTransactionDetails(userTransaction);

				TransactionLogData trxData = transactionHandler.getTransactionLogData(matchingTrxDTO.getTrxId());
				VTransactionLog vTrxLog = trxData.getVTransactionLog();

				// Without a transaction log row, no data elements are set, but entity data is
				// still built below.
				if (vTrxLog != null) {
					
					
					if(isDeep){
						// With isDeep, alerts are fetched by the log id and set on the summary
						// bean that was wrapped above.
						userTransaction.setAlertList(UserHelper.getInstance().getOARMAlertsForTxn(vTrxLog.getLogId()));
					}
					
					List<OARMDataElement> dataElementList = new ArrayList<OARMDataElement>();

					List list = trxData.getVTTrxDataList();

					if (list != null) {
						Iterator trxDataItr = list.iterator();

						while (trxDataItr.hasNext()) {
							VTTrxData trxDataValue = (VTTrxData)trxDataItr.next();
							OARMDataElement dataElem = null;
							// Every data row is decoded against the profile definition by its row
							// order.
							Integer row = new Integer(trxDataValue.getRowOrder());

							// Each stored row holds value slots 1 through 13. A slot yields an
							// element only when the profile defines that (row, column) pair and
							// the stored value is non-null. For example, row 2 column 4 with a
							// definition gives one element named by that definition.
							for (int column = 1; column < 14; column++) {
								Object obj = TransactionLogData.getDataValue(trxDataValue, column);
								
								DataElemDef deDef = trxData.getTransactionDef().getTransactionDataProfileDef().getProfileDataDefByRowCol(row,new Integer(column));
								
								if (deDef != null && obj != null ) {
				            		// For encrypted definitions the stored value is decrypted from
				            		// its string form, and the plain value is what goes into the
				            		// element.
				            		if(deDef.isEncrypted()){
				            			obj = AlvotoCipher.getCipher().decrypt(obj.toString());
				            		}
									dataElem = new OARMDataElement(deDef.getName());
									dataElem.setNameRBKey(deDef.getNameRBKey());
									dataElem.setRowOrder(row);
									dataElem.setDataElementValue(obj);
									dataElem.setDataElementId(deDef.getDataDefElemId());
									dataElem.setIsEncrypted(deDef.getIsEncrypted());
									dataElementList.add(dataElem);
								}
							}

						}
					}

					userTransactionDetails.setTrxDataElementList(dataElementList);
				}
									
				// get Entity Data
				Map trxEntityDefMapList = trxData.getTrxEntityDefMapList();
				Map entityOneMap = trxData.getEntityOneMap();
				List<VTEntityTrxMap> trxEntMapList = trxData.getTrxEntityMapList();
				
				// entityOneMap must be non-null. If it is empty, no entity list is set on the
				// details.
				if (!entityOneMap.isEmpty()) {
					List<OARMEntityData> entityDataList = new ArrayList<OARMEntityData>();

					Set keySet = entityOneMap.keySet();
					Iterator entityItr = keySet.iterator();

					while (entityItr.hasNext()) {
						Long index = (Long)entityItr.next();

						Entity entity = (Entity)entityOneMap.get(index);
						TransactionEntityMapDef trxEntityDefMap = (TransactionEntityMapDef)trxEntityDefMapList.get(index);

						String entityLabel = null;
						String entityNameRBKey = null;

						// The stored map row supplies the map id for the entity bean. The id stays
						// null when no row has this definition map id.
						VTEntityTrxMap trxEntMap = getVTEntityTrxMap(trxEntMapList, index);
						Long mapId = null;
						if(trxEntMap != null){
							mapId = trxEntMap.getMapId();
						}

						// First choice for the label and resource key is the transaction's entity
						// map definition.
						if (trxEntityDefMap != null) {
							entityNameRBKey = trxEntityDefMap.getNameRBKey();
							entityLabel = trxEntityDefMap.getName();
						}

						// Second choice is the entity's own name, with the resource key cleared to
						// "" so a key from the map definition is not shown with a different label.
						// For example, a blank map name and an entity named "Payee 1" give the
						// label "Payee 1" and key "".
						if (StringUtil.isEmpty(entityLabel)) {
				            entityNameRBKey = "";
				            entityLabel = entity.getEntity().getEntityName();
				        }
						
						// Last choice is the entity definition's name and key, used when the
						// entity itself has a blank name.
						if (StringUtil.isEmpty(entityLabel)) {
							entityNameRBKey = entity.getEntityDef().getNameRBKey();
							entityLabel = entity.getEntityDef().getName();
						}


						OARMEntityData oarmEntityData = new OARMEntityData (mapId, entityLabel);
						// The definition map id comes from the matched map row, or is null when
						// there is none.
						Long entTrxDefMapId = (trxEntMap != null) ? trxEntMap.getDefMapId() : null;
						oarmEntityData.setEntTrxDefMapId(entTrxDefMapId);
						oarmEntityData.setEntityNameRBKey(entityNameRBKey);
						Profile profile = entity.getDataProfile();

						List<OARMDataElement> entityElementList = new ArrayList<OARMDataElement>();

						// Entity profile rows are decoded like the transaction rows above, but
						// against the entity definition's data profile.
						Iterator iter = profile.getProfileOneList().iterator();

						while (iter.hasNext()) {
							VTEntityOneProfile e1Profile = (VTEntityOneProfile)iter.next();

							OARMDataElement dataElem = null;
							Integer row = new Integer(e1Profile.getRowOrder());

							// Same 13-slot layout as transaction rows. Slots with no definition or
							// a null value are skipped, and encrypted values are decrypted.
							for (int column = 1; column < 14; column++) {
								Object obj = Entity.getDataValue(e1Profile, column);
								
								DataElemDef deDef = entity.getEntityDef().getDataProfileDef().getProfileDataDefByRowCol(row,new Integer(column));
								
								if (deDef != null && obj != null) {
				            		if(deDef.isEncrypted()){
				            			obj = AlvotoCipher.getCipher().decrypt(obj.toString());
				            		}
									dataElem = new OARMDataElement(deDef.getName());
									dataElem.setNameRBKey(deDef.getNameRBKey());
									dataElem.setRowOrder(row);
									dataElem.setDataElementValue(obj);
									dataElem.setDataElementId(deDef.getDataDefElemId());
									dataElem.setIsEncrypted(deDef.getIsEncrypted());
									entityElementList.add(dataElem);
								}

							}

						}


						oarmEntityData.setEntityDataElementList(entityElementList);
						entityDataList.add(oarmEntityData);

					}
					// Entities appear in the key iteration order of entityOneMap.
					userTransactionDetails.setEntityDataList(entityDataList);
				}

				
				response = new OARMResponse<OARMUserTransactionDetails>(userTransactionDetails, context);
				
			}else{
				response = new OARMResponse<OARMUserTransactionDetails>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
			}
			
			  
	    } catch (AlvotoDBException e) {
	    	logger.error(funcName+"Error ", e);
	    	response = new OARMResponse<OARMUserTransactionDetails>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
			return response;
	    }		
	    if(logger.isDebugEnabled()) {
	    	logger.debug(funcName+": Exiting"+", All done, returning="+response);
	    }	    
	    return response;        	
	}

	/**
	 * Linear search for the first map row whose definition map id equals index. Rows with a null
	 * id are skipped, and null is returned when nothing matches. The ids are compared with
	 * longValue, so two different Long objects holding the same number still match. Both the list
	 * and index must be non-null.
	 */
	private VTEntityTrxMap getVTEntityTrxMap(List<VTEntityTrxMap> trxEntMapList,Long index) {
		for (VTEntityTrxMap vtEntityTrxMap : trxEntMapList) {
			if (vtEntityTrxMap.getDefMapId() != null && vtEntityTrxMap.getDefMapId().longValue() == index.longValue()) {
				return vtEntityTrxMap;
			}
		}
		return null;
	}

	/**Gets the checkpoint details for selected checkpoint 
	 * 
	 * 
	 * @param context (OARMClientContext) - Context object
     * @param requestId (String)- Request Id of the Session which the checkpoint Id a part of
     * @param runtimeType (Integer)- mode the checkpoint is started with 
     * @param policySetLogId (Long)- checkpoint log id
	 * @return userCheckpoint OARMUserCheckpoint
	 */	
	@AuditInfo(event=AuditEvent.GetUserCheckpointDetails, 
	inputMappings = {
		@AuditAttributeToParameterMapping (parameterIndex=1, 
		parameterValueDescriptor="requestId",
		attributeName=EventAttribute.RequestId),
		@AuditAttributeToParameterMapping (parameterIndex=2, 
		parameterValueDescriptor="runtimeType",
		attributeName=EventAttribute.RuntimeType),
		@AuditAttributeToParameterMapping (parameterIndex=3, 
		parameterValueDescriptor="policySetLogId",
		attributeName=EventAttribute.PolicySetLogId)}
	, outputMappings ={})	
	public OARMResponse <OARMUserCheckpoint> getUserCheckpointDetails(OARMClientContext context, String requestId, Integer runtimeType, Long policySetLogId) {
		// Checkpoint lookup with no session action map id and no transaction log id, both passed
		// on as null.
		Long mapId = null;
		Long trxLogId = null;
		return getUserCheckpointDetails( context, requestId, mapId, runtimeType, policySetLogId, trxLogId);
	}
	
	/**Gets the checkpoint details for selected checkpoint 
	 * 
	 * 
	 * @param context (OARMClientContext) - Context object
     * @param requestId (String)- Request Id of the Session which the checkpoint Id a part of
     * @param runtimeType (Integer)- mode the checkpoint is started with 
     * @param policySetLogId (Long)- checkpoint log id
     * @param trxLogId (Long)- transaction log id
	 * @return userCheckpoint OARMUserCheckpoint
	 */	
	@AuditInfo(event=AuditEvent.GetUserCheckpointDetails, 
	inputMappings = {
		@AuditAttributeToParameterMapping (parameterIndex=1, 
		parameterValueDescriptor="requestId",
		attributeName=EventAttribute.RequestId),
		@AuditAttributeToParameterMapping (parameterIndex=2, 
		parameterValueDescriptor="runtimeType",
		attributeName=EventAttribute.RuntimeType),
		@AuditAttributeToParameterMapping (parameterIndex=3, 
		parameterValueDescriptor="policySetLogId",
		attributeName=EventAttribute.PolicySetLogId),
		@AuditAttributeToParameterMapping (parameterIndex=4,
		parameterValueDescriptor="trxLogId",
		attributeName=EventAttribute.TrxLogId)}		
	, outputMappings ={})	
	public OARMResponse <OARMUserCheckpoint> getUserCheckpointDetails(OARMClientContext context, String requestId, Integer runtimeType, Long policySetLogId, Long trxLogId) {
		// Passes a null session action map id to the full overload.
		Long mapId = null;
		return getUserCheckpointDetails( context, requestId, mapId, runtimeType, policySetLogId, trxLogId);
	}	
	
	/**Gets the checkpoint details for selected checkpoint 
	 * 
	 * 
	 * @param context (OARMClientContext) - Context object
     * @param requestId (String)- Request Id of the Session which the checkpoint Id a part of
     * @param sessionActionMapId (Long)- session action map id
     * @param runtimeType (Integer)- mode the checkpoint is started with 
     * @param policySetLogId (Long)- checkpoint log id
     * @param trxLogId (Long)- transaction log id
	 * @return userCheckpoint OARMUserCheckpoint
	 */
	@AuditInfo(event=AuditEvent.GetUserCheckpointDetails, 
	inputMappings = {
		@AuditAttributeToParameterMapping (parameterIndex=1, 
		parameterValueDescriptor="requestId",
		attributeName=EventAttribute.RequestId),
		@AuditAttributeToParameterMapping (parameterIndex=2, 
		parameterValueDescriptor="sessionActionMapId",
		attributeName=EventAttribute.SessionActionMapId),
		@AuditAttributeToParameterMapping (parameterIndex=3,
		parameterValueDescriptor="runtimeType",
		attributeName=EventAttribute.RuntimeType),
		@AuditAttributeToParameterMapping (parameterIndex=4,
		parameterValueDescriptor="policySetLogId",
		attributeName=EventAttribute.PolicySetLogId),
		@AuditAttributeToParameterMapping (parameterIndex=5,
		parameterValueDescriptor="trxLogId",
		attributeName=EventAttribute.TrxLogId)}
	, outputMappings ={})
	
	public OARMResponse <OARMUserCheckpoint> getUserCheckpointDetails(OARMClientContext context, String requestId, Long sessionActionMapId, Integer runtimeType, Long policySetLogId,Long trxLogId) {
		// Builds one checkpoint's details: header, alerts and actions, its transaction, the
		// configurable actions that ran, and the policy and model log tree.
		String funcName = "getUserCheckpointDetails(context, String[requestId], Integer runtimeType";
		OARMResponse<OARMUserCheckpoint> response = null;
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context+", requestId="+requestId+", runtimeType="+runtimeType+", trxLogId= "+trxLogId);
		}
		
        try {
			// A null runtimeType becomes -1, the same value getUserCheckPoint passes.
			int runtime = (runtimeType == null)? -1 : runtimeType.intValue();
			// The trxLogId argument appears only in the debug line. The query gets null in that
			// position and is narrowed by policySetLogId and sessionActionMapId instead.
			List policySetLogList = RulesLogUtil.getInstance().getPolicySetLogs(requestId, runtime, true, policySetLogId, sessionCheckPonitsMaxRowCount.getValue(), null, sessionActionMapId);
			
			if (policySetLogList != null && !policySetLogList.isEmpty()) {
				// Defaults to the first log. The loop replaces it with any entry whose id equals
				// policySetLogId and has no break, so the last match wins. For example, logs with
				// ids 7 and 9 and policySetLogId 9 select the second. A null id matches nothing
				// and keeps the first.
				PolicySetLog policySetLog = (PolicySetLog)policySetLogList.get(0);
				for(int w = 0; w < policySetLogList.size(); w++){
					PolicySetLog pLog = (PolicySetLog)policySetLogList.get(w);
					if((pLog != null) && (pLog.getVPolicySetLog() != null) && (pLog.getVPolicySetLog().getPolicySetLogId() != null) && (pLog.getVPolicySetLog().getPolicySetLogId().equals(policySetLogId))){
						policySetLog = pLog;
					}					
				}
				OARMUserCheckpointHeader header = UserHelper.getInstance().getUserCheckpointHeader(policySetLog);

				OARMUserCheckpoint userCheckpoint = new 
					OARMUserCheckpoint (header);
				// The alert and action lists are taken from the header that
				// getUserCheckpointHeader built.
				userCheckpoint.setAlertList(header.getAlertList());
				userCheckpoint.setActionList(header.getActionList());

				// Without a session action map, the checkpoint carries no transaction and no
				// configurable actions.
				VTSessionActionMap sessionActionMap = policySetLog.getSessionActionMap();
				if (sessionActionMap != null) {
					Long currentSessionTrxLogId = sessionActionMap.getTrxId();	
					if (currentSessionTrxLogId != null) {
						// The transaction comes from the action map's trxId, not from the method's
						// trxLogId argument.
						VTransactionLog trxLog = trackerDataAccess.getVTransactionLog(currentSessionTrxLogId);
						if (trxLog != null) {
				        	// Fills the same fields as getOARMUserTransaction except the
				        	// definition id, straight from the log row and its definition.
				        	OARMUserTransaction userTrans = new OARMUserTransaction(requestId, trxLog.getLogId());
				            TransactionDef trxDef = TransactionDefUtil.getInstance().getTransactionDef(trxLog.getTrxDefId());
				            if (trxDef != null) {
				            	userTrans.setNameRBKey(trxDef.getNameRBKey());
				            	userTrans.setName(trxDef.getName());
				            	userTrans.setDescriptionRBKey(trxDef.getDescriptionRBKey());
				            	userTrans.setDescription(trxDef.getDescription());
				            }
				            if (trxLog != null) {
				            	userTrans.setCreateTime(trxLog.getCreateTime());
				            	userTrans.setExtTransactionId(trxLog.getExtTransactionId());
				            	userTrans.setScore(trxLog.getScore());
				            	userTrans.setStatus(trxLog.getStatus());
				            	userTrans.setTransactionType(trxLog.getTransactionType());
				            }
							userCheckpoint.setUserTransaction(userTrans);				
						}
					}					
					
					// A handle fetched from the manager here. The VPolicy fallback below uses the
					// static ruleDataAccess instead.
					VRuleDataAccess ruleDataAccessMgr = getDataAccessMgr().getVRuleDataAccess();
					// Fetches the dynamic action executions recorded for this request and this
					// action map.
					List dynamicExecLogsList = ruleDataAccessMgr.getVDynamicActionExecLogsByRequestIdActionMapId(requestId, sessionActionMap.getMapId());
					if (dynamicExecLogsList != null && !dynamicExecLogsList.isEmpty()) {
						Iterator itr = dynamicExecLogsList.iterator();
						List<OARMUserConfigAction> userConfigActionList = new ArrayList<OARMUserConfigAction>(dynamicExecLogsList.size());
						while (itr.hasNext()) {
							VDynamicActionExecLog dynActionExecLog = (VDynamicActionExecLog)itr.next();
							Long actionInstanceId = dynActionExecLog.getActionInstanceId();
		            		// The history row is looked up by instance id and the execution's
		            		// start time, and it is dereferenced without a null check.
		            		VDynamicActionInstanceHist dynActionInstHist = ruleDataAccessMgr.getVDynamicActionInstanceHistByObjectId(actionInstanceId, dynActionExecLog.getStartTime());									
							OARMUserConfigAction configAction = new OARMUserConfigAction();
							configAction.setLogId(dynActionExecLog.getLogId());
							configAction.setExecStatus(dynActionExecLog.getExecStatus());
							configAction.setInstanceId(dynActionExecLog.getActionInstanceId());
							configAction.setCreateTime(dynActionExecLog.getCreateTime());
							configAction.setUpdateTime(dynActionExecLog.getUpdateTime());
							configAction.setMapName(dynActionInstHist.getMapName());
							configAction.setMapNameRBKey(dynActionInstHist.getMapNameRBKey());
							configAction.setMapDescription(dynActionInstHist.getDescription());
							configAction.setMapDescriptionRBKey(dynActionInstHist.getDescriptionRBKey());
							configAction.setExecutionType(dynActionInstHist.getExecType());
							// Each execution becomes one config action that combines log fields
							// (ids, status, times) with history fields (map name, description,
							// execution type).
							userConfigActionList.add(configAction);
						}
						userCheckpoint.setConfigActionList(userConfigActionList);
					}				
				}
				
				// Each model log becomes one policy row, so a policy with no model logs adds
				// nothing. For example, a policy with two model logs adds two rows that share its
				// policyLogId.
				List policyLogList = policySetLog.getPolicyLogList();
				if (policyLogList != null && !policyLogList.isEmpty()) {
					List<OARMPolicyLog> oarmPolicyLogList = new ArrayList<OARMPolicyLog>(policyLogList.size());
					Iterator policyLogItr = policyLogList.iterator();
					while (policyLogItr.hasNext()) {
						PolicyLog policyLogObj = (PolicyLog)policyLogItr.next();
						VPolicyLog vPolicyLog = policyLogObj.getVPolicyLog(); 
						Long policyLogId = vPolicyLog.getPolicyLogId();
						// These defaults stay when there is neither a history snapshot nor a
						// policy id.
						String policyType = "";
						String policyTypeDescr = "";
						String policyWeight = "";
						int policyStatus = -1;
						int policyScoringType = -1;
						VPolicyHist policyHist = policyLogObj.getPolicyHist();
						// The history snapshot is preferred. Without it, the current VPolicy is
						// read by id and a warning is logged.
						if(policyHist != null){
							UserDefEnumElement policyElem = UserDefEnum.getElement("policy.type.enum", policyHist.getPolicyType());
							policyType = policyElem.getLocalizedName();
							policyTypeDescr = policyElem.getDescription();
							policyWeight = String.valueOf(policyHist.getWeight());
							policyStatus = policyHist.getStatus();
							policyScoringType = policyHist.getScoringType();		
						}else{
							if (policyLogObj.getVPolicyLog().getPolicyId() != null){
								logger.warn("UserManager.getUserCheckpointDetails(): VPolicyHist is null for PolicyLog, so using VPolicy: "+ policyLogObj.getVPolicyLog());
								VPolicy policy = ruleDataAccess.getVPolicy(policyLogObj.getVPolicyLog().getPolicyId());
								UserDefEnumElement policyElem = UserDefEnum.getElement("policy.type.enum", policy.getPolicyType());
								policyType = policyElem.getLocalizedName();
								policyTypeDescr = policyElem.getDescription();
								policyWeight = String.valueOf(policy.getWeight());
								policyStatus = policy.getStatus();
								policyScoringType = policy.getScoringType();
							} else{
								logger.warn("UserManager.getUserCheckpointDetails(): VPolicy is null for PolicyLog: "+ policyLogObj.getVPolicyLog());
							}
						}
						
						List modelLogList = policyLogObj.getModelLogList();
						if (modelLogList != null && !modelLogList.isEmpty()) {
							Iterator modelLogIter = modelLogList.iterator();
							ModelLog modelLog = null;
							while(modelLogIter.hasNext()){
								modelLog = (ModelLog)modelLogIter.next();
								OARMPolicyLog policyLog = new OARMPolicyLog(policyLogId, policyType);
								policyLog.setPolicyTypeDescr(policyTypeDescr);
								policyLog.setPolicyWeight(policyWeight);
								policyLog.setPolicyStatus(policyStatus);
								policyLog.setPolicyScoreType(policyScoringType);
								// The policy-level score from VPolicyLog is repeated on every
								// model row of that policy.
								policyLog.setPolicyScore(String.valueOf(vPolicyLog.getScore()));
								oarmPolicyLogList.add(getOARMModelLog(policyLog, modelLog));
							}
						}
					}
					// Set only when the policy-set log has policy logs.
					userCheckpoint.setPolicyList(oarmPolicyLogList);
				}
				
				response = new OARMResponse<OARMUserCheckpoint>(userCheckpoint, context);
			}
        } catch (AlvotoDBException e) {
        	logger.error(funcName+"Error ", e);
    		response = new OARMResponse<OARMUserCheckpoint>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		return response;
        }		
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting"+", All done, returning="+response);
		}
        return response;
	}
	
	/**Gets the policy list for the checkpoint 
	 * 
	 * 
	 * @param context (OARMClientContext) - Context object
     * @param requestId (String)- Request Id of the Session
     * @param runtimeType (Integer)- mode the checkpoint is started with 
     * @param policySetLogId (Long)- checkpoint id the policy is a part of
	 * @return policyList OARMPolicyLog[]
	 */	
	public OARMResponse <OARMPolicyLog[]> getCheckpointPolicyList(OARMClientContext context, String requestId, Integer runtimeType, Long policySetLogId) {
		// Returns the flattened policy and model rows of a checkpoint, using the five-argument
		// getPolicySetLogs overload.
		String funcName = "getCheckpointPolicyList(context, String[requestId], Integer runtimeType";
		OARMResponse<OARMPolicyLog[]> response = null;
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering" +", context="+context+", requestId="+requestId+", runtimeType="+runtimeType);
		}
		
		// Created before validation. An empty result gives an empty array, but response stays null
		// when no policy-set log is found.
		List<OARMPolicyLog> oarmPolicyLogList = new ArrayList<OARMPolicyLog>();
		
        if(StringUtil.isEmpty(requestId)) {
    		response = new OARMResponse<OARMPolicyLog[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		if(logger.isDebugEnabled()) {
    			logger.debug(funcName+": Exiting" +", Empty requestId, returning="+response);
    		}
    		return response;        	
        }
        
        try {
			int runtime = (runtimeType == null)? -1 : runtimeType.intValue();
			List policySetLogList = RulesLogUtil.getInstance().getPolicySetLogs(requestId, runtime, true, policySetLogId, sessionCheckPonitsMaxRowCount.getValue());
			
			if (policySetLogList != null && !policySetLogList.isEmpty()) {
				// Always uses the first returned log. This method does not search the list for
				// policySetLogId.
				PolicySetLog policySetLog = (PolicySetLog)policySetLogList.get(0);
				List policyLogList = policySetLog.getPolicyLogList();
				if (policyLogList != null && !policyLogList.isEmpty()) {
					Iterator policyLogItr = policyLogList.iterator();
					while (policyLogItr.hasNext()) {
						PolicyLog policyLogObj = (PolicyLog)policyLogItr.next();
						VPolicyLog vPolicyLog = policyLogObj.getVPolicyLog(); 
						Long policyLogId = vPolicyLog.getPolicyLogId();
						VPolicyHist policyHist = policyLogObj.getPolicyHist();
						// Type, weight, status and scoring type are read only from the policy
						// history snapshot, with no VPolicy fallback.
						UserDefEnumElement policyElem = UserDefEnum.getElement("policy.type.enum", policyHist.getPolicyType());
						String policyType = policyElem.getLocalizedName();
						String policyTypeDescr = policyElem.getDescription();						
						// The empty-string concatenation gives the same text as
						// String.valueOf(weight) in getUserCheckpointDetails.
						String policyWeight = policyHist.getWeight() + "";
						
						List modelLogList = policyLogObj.getModelLogList();
						if (modelLogList != null && !modelLogList.isEmpty()) {
							Iterator modelLogIter = modelLogList.iterator();
							ModelLog modelLog = null;
							while(modelLogIter.hasNext()){
								modelLog = (ModelLog)modelLogIter.next();
								OARMPolicyLog policyLog = new OARMPolicyLog(policyLogId, policyType);
								policyLog.setPolicyTypeDescr(policyTypeDescr);
								policyLog.setPolicyWeight(policyWeight);
								policyLog.setPolicyStatus(policyHist.getStatus());
								policyLog.setPolicyScoreType(policyHist.getScoringType());
								policyLog.setPolicyScore(vPolicyLog.getScore()+"");
								oarmPolicyLogList.add(getOARMModelLog(policyLog, modelLog));
							}
						}		
					}	
				}   
				response = new OARMResponse<OARMPolicyLog[]>(oarmPolicyLogList.toArray(new OARMPolicyLog[0]), context);
			}
        } catch (AlvotoDBException e) {
        	logger.error(funcName+"Error ", e);
    		response = new OARMResponse<OARMPolicyLog[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    		return response;
        }		
		if(logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting"+", All done, returning="+response);
		}
        return response;	
	}

/*************************Utility Methods************************************/
	
	private OARMPolicyLog getOARMModelLog(OARMPolicyLog oarmPolicyLog, ModelLog modelLog) {  	
		VModelLog vModelLog = modelLog.getVModelLog();
		// Model data comes from the profile history snapshot. Timing, score and run status come
		// from the model log itself.
		VProfileHist profileHist = modelLog.getModel();

		String modelName = profileHist.getProfileName();
		oarmPolicyLog.setProfileId(vModelLog.getProfileId());
		oarmPolicyLog.setProfileType(profileHist.getProfileType());
		oarmPolicyLog.setWeight(profileHist.getWeight() + "");
		oarmPolicyLog.setScore(vModelLog.getScore() + "");
		oarmPolicyLog.setStatus(profileHist.getProfileStatus());
		oarmPolicyLog.setScoreEngine(profileHist.getScoringType());
		oarmPolicyLog.setName(modelName);
		oarmPolicyLog.setNameRBKey(profileHist.getProfileNameRBKey());
		oarmPolicyLog.setDescription(profileHist.getDescription());
		oarmPolicyLog.setDescriptionRBKey(profileHist.getDescriptionRBKey());
		oarmPolicyLog.setTotalTime(vModelLog.getTotalTime());
		oarmPolicyLog.setRunStatus(vModelLog.getStatus());

		// process rule logs
		List ruleLogList = modelLog.getRuleLogList();
		// The rule log list is iterated without a null check, so every model log must carry one,
		// even if empty.
		Iterator ruleLogIter = ruleLogList.iterator();
		List<OARMRuleLog> oarmRuleLogList = new ArrayList<OARMRuleLog>(ruleLogList.size());
		while (ruleLogIter.hasNext()) {
			RuleLog ruleLog = (RuleLog) ruleLogIter.next();
			oarmRuleLogList.add(getOARMRuleLog(ruleLog));
		}
		oarmPolicyLog.setRuleLogList(oarmRuleLogList);
		
		// process the child model logs recursively as child policies
		ArrayList childModelLogList = modelLog.getChildModelLogList();
		// Each child model gets a new bean that copies the parent's policy-level fields and is
		// filled by a recursive call, so the bean tree follows the model tree. For example, model
		// A with children B and C, where C has child D, gives A with [B, C] and C with [D].
		if(childModelLogList != null && !childModelLogList.isEmpty()){
			Iterator childModelLogItr = childModelLogList.iterator();
			while(childModelLogItr.hasNext()){
				ModelLog childModelLog = (ModelLog)childModelLogItr.next();
				OARMPolicyLog childpolicyLog = new OARMPolicyLog(oarmPolicyLog.getPolicyLogId(), oarmPolicyLog.getPolicyType());
				childpolicyLog.setPolicyTypeDescr(oarmPolicyLog.getPolicyTypeDescr());
				childpolicyLog.setPolicyWeight(oarmPolicyLog.getPolicyWeight());
				childpolicyLog.setPolicyStatus(oarmPolicyLog.getPolicyStatus());
				childpolicyLog.setPolicyScoreType(oarmPolicyLog.getPolicyScoreType());
				childpolicyLog.setPolicyScore(oarmPolicyLog.getPolicyScore());
				// The existing child list is reused when present. The setter runs on every pass so
				// a newly created list is attached.
				List<OARMPolicyLog> childPolicyList = oarmPolicyLog.getChildPolicyList();
				if(childPolicyList == null){
					childPolicyList = new ArrayList<OARMPolicyLog>();
				}
				childPolicyList.add(getOARMModelLog(childpolicyLog, childModelLog));
				oarmPolicyLog.setChildPolicyList(childPolicyList);
			}
		}				
		return oarmPolicyLog;
	}
	
	//	 create a rule log bean
	private OARMRuleLog getOARMRuleLog(RuleLog ruleLog) {
		VRuleLog ruleLogObj = ruleLog.getVRuleLog();
		String ruleLogScore = ruleLogObj.getScore() + "";
		int rRunStatus = ruleLogObj.getStatus();
		VRuleHist rule = ruleLog.getRule(); 
		VProfileRuleMapHist ruleMap = ruleLog.getRuleMap();
		Long ruleMapId = ruleMap.getProfileRuleMapId();
		// Uses the resource-bundle key when it resolves and falls back to the stored map name
		// otherwise.
		String mapName = AlvotoConfig.getLocalized(ruleMap.getMapNameRBKey(), ruleMap.getMapName());
		String ruleWeight = ruleMap.getWeight() + "";
		// The localized run-status name goes into the description, and the raw status number is
		// kept separately by setRunStatus.
		String strRuleRunStatus = UserDefEnum.getLocalizedElementName("vcrypt.rule.run.status.enum",rRunStatus);
		OARMRuleLog oarmRuleLog = new OARMRuleLog(ruleLogObj.getRuleLogId(), mapName, rule.getRuleType());
		oarmRuleLog.setScore(ruleLogScore);
		oarmRuleLog.setStatus(rule.getRuleStatus());
		oarmRuleLog.setDescription(strRuleRunStatus);
		oarmRuleLog.setTotalTime(ruleLogObj.getTotalTime());
		oarmRuleLog.setWeight(ruleWeight);
		oarmRuleLog.setActionList(ruleLog.getActionList());
		oarmRuleLog.setAlertList(getOARMAlertList(ruleLog.getAlertList()));
		oarmRuleLog.setAlertTemplateList(getOARMAlertList(ruleLog.getAlertTemplateList()));
		oarmRuleLog.setRuleMapId(ruleMapId);		
		oarmRuleLog.setRunStatus(rRunStatus);
		return oarmRuleLog;
	}
	
	// Util method for VAlert->OARMAlert
	private OARMAlert[] getOARMAlertList(VAlert[] alertList){
		OARMAlert[] alist = null;
		if(alertList != null){
			alist = new OARMAlert[alertList.length];
			for(int i=0; i < alertList.length; i++){
				VAlert alert = alertList[i];
				OARMAlert oarmAlert = new OARMAlert(alert.getAlertId(), alert.getGlobalId(), alert.getTemplateId(), alert.getSessActionMapId(),
								   alert.getAlertLevel(), alert.getAlertType(), alert.getAlertStatus(), alert.getRequestId(),
						           alert.getAlertMessage(), alert.getCreateTime(), alert.getTransactionLogId());
				alist[i] = oarmAlert;
			}
		}
		return alist;
	}
	
	// Util method for VAlertTemplateHist->OARMAlertTemplate
	private OARMAlertTemplate[] getOARMAlertList(VAlertTemplateHist[] alertList){
		OARMAlertTemplate[] alist = null;
		if(alertList != null){
			alist = new OARMAlertTemplate[alertList.length];
			for(int i=0; i < alertList.length; i++){
				VAlertTemplateHist alert = alertList[i];
				OARMAlertTemplate oarmAlert = new OARMAlertTemplate(alert.getTemplateId(), null, alert.getAlertType(), alert.getAlertLevel(), alert.getAlertMessage());
				alist[i] = oarmAlert;
			}
		}
		return alist;
	}
	
	/**
	 * Builds a transaction summary from the DTO's definition and a freshly loaded log. The load
	 * needs trxId and may throw AlvotoDBException.
	 */
	private OARMUserTransaction getOARMUserTransaction (String requestId, TrasactionBaseDetailsDTO trxDto) throws AlvotoDBException{
		TransactionHandler transactionHandler = TransactionHandler.getInstance();

		Long trxId = trxDto.getTrxId();
		TransactionDef trxDef = trxDto.getTransactionDef();
		
		OARMUserTransaction userTransaction = new OARMUserTransaction(requestId, trxId);

		TransactionLogData trxData = transactionHandler.getTransactionLogData(trxId);

		// With no definition, the name and description stay unset.
		if (trxDef != null) {
			userTransaction.setNameRBKey(trxDef.getNameRBKey());
			userTransaction.setName(trxDef.getName());
			userTransaction.setDescriptionRBKey(trxDef.getDescriptionRBKey());
			userTransaction.setDescription(trxDef.getDescription());
			userTransaction.setTrxDefId(trxDef.getTransactionDefId());
		}

		// getTransactionLogData must return non-null, since its log row is read without a check.
		VTransactionLog vTrxLog = trxData.getVTransactionLog();

		if (vTrxLog != null) {
			userTransaction.setCreateTime(vTrxLog.getCreateTime());
			userTransaction.setExtTransactionId(vTrxLog.getExtTransactionId());
			userTransaction.setScore(vTrxLog.getScore());
			userTransaction.setStatus(vTrxLog.getStatus());
			userTransaction.setTransactionType(vTrxLog.getTransactionType());
			// When a log row exists its definition id replaces the one set from the DTO's
			// definition. For example, 3 from the definition and 4 from the log leave 4.
			userTransaction.setTrxDefId(vTrxLog.getTrxDefId());
		}
		
		return userTransaction;
	}

		
}
