/*
 * Backs the admin alert detail views: it loads one alert template, the value list group linked to
 * a template, and paged lists of user, location and device logins tied to alerts. Every method
 * here logs on entry and exit, builds an OARMResponse or OARMQueryResponse, and turns the
 * exceptions it catches into an error response with a message key rather than throwing. The three
 * login searches share one flow: build filters and a sort list with helpers from
 * DetailManagerImpl, run a ChartQueries page query, map each row to an OARMDetailLogin, then copy
 * paging figures onto the response. Data access, getMessage and rollBackTransaction come from
 * DetailManagerImpl.
 */
package oracle.oaam.server.admin.detail.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.util.QueryResult;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.AlertUsageResult;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.ChartQueries;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.common.data.OARMTrackerNode;
import oracle.oaam.server.admin.common.datafactory.SessionDataFactory;
import oracle.oaam.server.admin.common.datafactory.ValueListFactory;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMDetailAlert;
import oracle.oaam.server.admin.detail.data.OARMDetailLogin;
import oracle.oaam.server.admin.detail.request.OARMDetailLoginSearchQuery;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.AlertDetailManager;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

public class AlertDetailManagerImpl extends DetailManagerImpl implements AlertDetailManager
{
	private static Logger logger = Logger.getLogger( UserDetailManagerImpl.class);

	/**
	 * Identifies this manager to AdminRequestProcessor as the alert detail module.
	 */
	@Override
	public AdminRequestProcessor.Module getModuleName() {
		return AdminRequestProcessor.Module.ALERT_DETAIL_MGR;
	}
	/**
	 * Resolves an alert id to a template UI bean: the live template first, then its history
	 * record. A null id returns ALERT_ID_REQUIRED without touching the database. If neither record
	 * exists, it returns ALERT_NOT_FOUND with the id as the message argument.
	 */
	@Override
	public OARMResponse<OARMDetailAlert> getAlertDetails(
			OARMClientContext context, Long alertId) {

		// The invocation id is part of the log prefix so log lines from separate calls can be told
		// apart; context must be non-null because it is dereferenced here before any check.
		String funcName = "getAlertDetails " + context.getInvocationContext().getInvocationId();
		OARMResponse<OARMDetailAlert> retValue = null;
		OARMDetailAlert oarmDetailAlert = null;

		if ( logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, alertId=" + alertId);
		}

		//
		// Check if the alertId is specified. If not return error.
		//
		if ( alertId == null ) {
			retValue = new OARMResponse<OARMDetailAlert>(context, getMessage(OARMConstants.Message.ALERT_ID_REQUIRED));
			
		}
		else {
			try {
				VAlertTemplate alert = alertDataAccess.getVAlertTemplate(alertId);
				
				VAlertTemplateHist alertTemplateHist = null;
				// History is consulted only when no live template exists, so a current template
				// always takes precedence over a history row with the same id.
				if ( alert == null ) {
					alertTemplateHist = alertDataAccess.getVAlertTemplateHistByTemplateId(alertId, null);
				}

			
				if ( alert == null && alertTemplateHist == null ) {
					logger.error(funcName + ", Alert with alertId = " + alertId + " does not exist");
					retValue = new OARMResponse<OARMDetailAlert>(context, getMessage(OARMConstants.Message.ALERT_NOT_FOUND, 
																	 	new String[] {alertId.toString()}));
				}
				else {
					oarmDetailAlert = new OARMDetailAlert();
					SessionDataFactory sessionFactory = SessionDataFactory.INSTANCE;
					// The UI bean is built from whichever of the two records was found.
					if ( alert != null ) {
						oarmDetailAlert.setOarmAlertTemplate(sessionFactory.getAlertTemplateUIBean(alert));
					}
					else {
						oarmDetailAlert.setOarmAlertTemplate(sessionFactory.getAlertTemplateUIBean(alertTemplateHist));
					}
					retValue = new OARMResponse<OARMDetailAlert>(oarmDetailAlert, context);
				}
			}
			catch(AlvotoDBException dbe) {
				//
				// Rollback transaction in case of error.
				//
				rollBackTransaction(funcName);
				// Only AlvotoDBException is caught here; any other exception from the lookup
				// reaches the caller, whereas the other methods in this class also map Exception
				// to SYSTEM_ERROR.
				logger.error(funcName + ", Encountered exception while getting Alert data. Exception message = [" + dbe.getMessage() + "]", dbe);
				retValue = new OARMResponse<OARMDetailAlert>(context, getMessage(OARMConstants.Message.DB_ERROR));
			}
		}
		
		if ( logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue +
							"], context = [" + context + "], oarmDetailFPrint = [" + oarmDetailAlert + "]");
		}

		return retValue;
	}
	
	/**
	 * Finds the value list attached to an alert template through a join query. A null id gives
	 * ALERT_ID_REQUIRED. A query with no match still returns a successful OARMQueryResponse whose
	 * group is null.
	 */
	@Override
	public OARMResponse<OARMGroup> getAlertGroup(OARMClientContext context, Long alertTemplateId)
	{
		String funcName = "getAlertGroup(OARMClientContext, alertTemplateId) ";
		OARMResponse<OARMGroup> retValue = null;
		OARMGroup oarmGroup = null;

		if ( logger.isDebugEnabled()) {
			logger.debug("getAlertGroup(OARMClientContext, alertTemplateId) : Entering, " + 
								" context = [" + context + "], alertTemplateId = [" + alertTemplateId + "]");
		}

		try {
			if(alertTemplateId==null){
				logger.error("getAlertGroup(OARMClientContext, alertTemplateId) , The alertTemplateId cannot be null");
				retValue = new OARMResponse<OARMGroup>(context, getMessage(OARMConstants.Message.ALERT_ID_REQUIRED));
			}
			// A still-null retValue means the id check passed, so the query runs only for a
			// non-null id.
			if(retValue==null)
			{
			
				AlvotoDBQuery query = new AlvotoDBQuery();
				
				query.setQueryString("select valueList from VValueList valueList, VAlertTemplateHist valerttemplate");
				// Joins the value list to the template history row on listId; the addCompare below
				// limits the rows to the requested template id.
				query.addCompareAttributes("valueList.listId", 1,"valerttemplate.listId");
				query.addCompare("valerttemplate.templateId", 1, alertTemplateId);
			
				List retList = getDataAccessMgr().executeDBQuery(query);
				if ( logger.isDebugEnabled()) {
					logger.debug("getAlertGroup(OARMClientContext, alertTemplateId) , retList = " + retList);
				}
				if ( retList != null ) {
					ValueListFactory valueListFactory = new ValueListFactory();
					Iterator iter = retList.iterator();
					// Only the first value list is used
					if(iter.hasNext()) {
						VValueList valueList = (VValueList)iter.next();
						oarmGroup = valueListFactory.getValueListUIBean(valueList);
					}
				}
				// Reached with oarmGroup still null when the list is null or empty, so callers
				// must handle a null payload.
				retValue = new OARMQueryResponse<OARMGroup>(oarmGroup, context);
			}
		}
		catch(AlvotoDBException dbe) {
			logger.error("getAlertGroup(OARMClientContext, alertTemplateId) , Encountered exception while getting alertGroup. Exception message = [" +
							dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<OARMGroup>(context, getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch(Exception e) {
			logger.error("getAlertGroup(OARMClientContext, alertTemplateId) , Encountered exception while getting alertGroup. Exception message = [" +
							e.getMessage() + "]", e);
			retValue = new OARMResponse<OARMGroup>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if ( logger.isDebugEnabled()) {
			logger.debug("getAlertGroup(OARMClientContext, alertTemplateId) : Exiting, "  + " Returning OARMResponse = ["
							     + retValue + "], context = [" + context + "], retOarmGroup = [" + oarmGroup + "]");
		}

		return retValue;
	}

	
    /**
     * Returns one page of users linked to alerts. The query, its fromIndex and its pageSize must
     * be non-null. Otherwise intValue or getAttrList throws a NullPointerException, which the
     * generic catch turns into SYSTEM_ERROR.
     */
    @Override
    public OARMQueryResponse<OARMDetailLogin[]> getUserLogins(OARMClientContext context,
																OARMDetailLoginSearchQuery query) 
	{
		String funcName =  "getUserLogins(OARMClientContext, OARMDetailLoginSearchQuery) ";
		OARMQueryResponse<OARMDetailLogin[]> retValue = null;

		if ( logger.isDebugEnabled()) {
			logger.debug("getUserLogins(OARMClientContext, OARMDetailLoginSearchQuery) : Entering, " + 
							" context = [" + context + "], query = [" + query + "]");
		}

		try {
			
			// The one-argument getLoginFilters is used here and for devices; the location search
			// uses the overload with an extra flag.
			HashMapQueryParameters queryParams = getLoginFilters(query.getAttrList());
			List sortList =  getUserLoginSortList(query);
			
			ChartQueries chartQueries = new ChartQueries();
			QueryResult queryResult = chartQueries.getUsersForAlert(queryParams, query.getFromIndex().intValue(), 
																		query.getPageSize().intValue(), sortList);
			
			List retList = queryResult.getResultList();
			// Starting from an empty array means a null result list still yields an empty array
			// rather than a null payload.
			OARMDetailLogin[] oarmGroups = new OARMDetailLogin[0];
			if ( retList != null ) {
				// The array holds only this page while resultCount carries the full total: a page
				// of 20 rows with getTotalRecords 120 gives an array of length 20 and resultCount
				// 120.
				oarmGroups = new OARMDetailLogin[retList.size()];
				// The raw list is read as AlertUsageResult rows; a row of any other type fails the
				// cast and is reported as SYSTEM_ERROR.
				Iterator<AlertUsageResult> it = retList.iterator();
				int i = 0;
				while(it.hasNext()) {
					AlertUsageResult alertUsageResult = it.next();
					oarmGroups[i] = UserDetailHelper.getInstance().getOARMDetailLoginUIBean(alertUsageResult);
					i++;
				}
				retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
				retValue.setPageSize(query.getPageSize());
				retValue.setFromIndex(query.getFromIndex());
				retValue.setResultCount(new Long(queryResult.getTotalRecords()));
			}
			else {
				// On a null list the response carries no page size, fromIndex or result count.
				retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
			}
		}
		catch(AlvotoDBException dbe) {
			logger.error("getUserLogins(OARMClientContext, OARMDetailLoginSearchQuery) , Encountered exception while searching Users. Exception message = [" +
							dbe.getMessage() + "]", dbe);
			retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch(Exception e) {
			logger.error("getUserLogins(OARMClientContext, OARMDetailLoginSearchQuery) , Encountered exception while search Users. Exception message = [" +
							e.getMessage() + "]", e);
			retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if ( logger.isDebugEnabled()) {
			logger.debug("getUserLogins(OARMClientContext, OARMDetailLoginSearchQuery) : Exiting, "  + " Returning OARMQueryResponse = ["
							     + retValue + "], context = [" + context + "], query = [" + query + "]");
		}

		return retValue;
		 
	}

    /**
     * Returns one page of locations linked to alerts, built the same way as the user search. It
     * also catches ValidationException and reports it as an IP address validation failure.
     */
    @Override
    public OARMQueryResponse<OARMDetailLogin[]> getLocationLogins(OARMClientContext context, 
																		OARMDetailLoginSearchQuery query) 
	{
		String funcName =  "getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) ";
		OARMQueryResponse<OARMDetailLogin[]> retValue = null;

		if ( logger.isDebugEnabled()) {
			logger.debug("getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) : Entering, " + 
							" context = [" + context + "], query = [" + query + "]");
		}

		try {
			
			HashMapQueryParameters queryParams = getLoginFilters(query.getAttrList(), true);
			List sortList =  getLocationLoginSortList(query);
			
			ChartQueries chartQueries = new ChartQueries();
			QueryResult queryResult = chartQueries.getLocationsForAlert(queryParams, query.getFromIndex().intValue(), 
																		query.getPageSize().intValue(), sortList);
			List retList = queryResult.getResultList();

			OARMDetailLogin[] oarmGroups = new OARMDetailLogin[0];
			if ( retList != null ) {
				oarmGroups = new OARMDetailLogin[retList.size()];
				Iterator<LocationUsageResult> it = retList.iterator();
				int i = 0;
				while(it.hasNext()) {
					LocationUsageResult locUsageResult = it.next();
					OARMDetailLogin detailLogin = UserDetailHelper.getInstance().getOARMDetailLoginUIBean(locUsageResult);
					// logId is set to the row's 1-based position within this page, for example 1
					// for the first row and 20 for the twentieth, so numbering restarts at 1 on
					// every page whatever fromIndex is.
					detailLogin.setLogId(new Long(i+1));
					oarmGroups[i] = detailLogin;
					i++;
				}
				retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
				retValue.setPageSize(query.getPageSize());
				retValue.setFromIndex(query.getFromIndex());
				retValue.setResultCount(new Long(queryResult.getTotalRecords()));
			}
			else {
				retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
			}
		}
		catch(ValidationException ve) {
			logger.error("getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) , Encountered exception while searching Locations. Exception message = [" +
							ve.getMessage() + "]", ve);
			// The error message names the IP address value found among the query attributes, or an
			// empty string if the query has none.
			String ipAddr = DetailHelper.getInstance().getIPAddressFromQuery(query);
			retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.IP_ADDRESS_VALIDATION_FAILED, new String[] {ipAddr}));
		}
		catch(AlvotoDBException dbe) {
			logger.error("getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) , Encountered exception while searching Locations. Exception message = [" +
							dbe.getMessage() + "]", dbe);
			retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch(Exception e) {
			logger.error("getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) , Encountered exception while search Locations. Exception message = [" +
							e.getMessage() + "]", e);
			retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if ( logger.isDebugEnabled()) {
			logger.debug("getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) : Exiting, "  + " Returning OARMQueryResponse = ["
							     + retValue + "], context = [" + context + "], query = [" + query + "]");
		}

		return retValue;
	}

    /**
     * Returns one page of devices linked to alerts. Each row also gets node data, which is looked
     * up once for the whole page after all rows are mapped.
     */
    @Override
    public OARMQueryResponse<OARMDetailLogin[]> getDeviceLogins(OARMClientContext context, 
																OARMDetailLoginSearchQuery query) 
	{
		String funcName =  "getDeviceLogins(OARMClientContext, OARMDetailLoginSearchQuery) ";
		OARMQueryResponse<OARMDetailLogin[]> retValue = null;

		if ( logger.isDebugEnabled()) {
			logger.debug("getDeviceLogins(OARMClientContext, OARMDetailLoginSearchQuery) : Entering, " + 
							" context = [" + context + "], query = [" + query + "]");
		}

		try {
			
			HashMapQueryParameters queryParams = getLoginFilters(query.getAttrList());
			List sortList =  getDeviceLoginSortList(query);
			
			ChartQueries chartQueries = new ChartQueries();
			QueryResult queryResult = chartQueries.getDevicesForAlert(queryParams, query.getFromIndex().intValue(), 
																		query.getPageSize().intValue(), sortList);
			List retList = queryResult.getResultList();

			OARMDetailLogin[] oarmGroups = new OARMDetailLogin[0];
			if ( retList != null ) {
				oarmGroups = new OARMDetailLogin[retList.size()];
				Iterator<AlertUsageResult> it = retList.iterator();
				int i = 0;
				// A set keeps each node id once, so five rows spread over two nodes pass just two
				// ids to getNodeData.
				Set<Long> nodeList =  new HashSet<Long>();
				while(it.hasNext()) {
					AlertUsageResult alertUsageResult = it.next();
					oarmGroups[i] = UserDetailHelper.getInstance().getOARMDetailLoginUIBean(alertUsageResult);
					nodeList.add(alertUsageResult.getNodeId());
					i++;
				}
				// Node data is fetched in a single call after the loop rather than once per row,
				// and setDeviceNode then receives the complete array.
				Map<Long, OARMTrackerNode> nodeMap = getNodeData(nodeList);
				setDeviceNode(nodeMap, oarmGroups);
				retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
				retValue.setPageSize(query.getPageSize());
				retValue.setFromIndex(query.getFromIndex());
				retValue.setResultCount(new Long(queryResult.getTotalRecords()));
			}
			else {
				retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
			}
		}
		catch(AlvotoDBException dbe) {
			logger.error("getDeviceLogins(OARMClientContext, OARMDetailLoginSearchQuery) , Encountered exception while searching Devices. Exception message = [" +
							dbe.getMessage() + "]", dbe);
			retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch(Exception e) {
			logger.error("getDeviceLogins(OARMClientContext, OARMDetailLoginSearchQuery) , Encountered exception while search Devices. Exception message = [" +
							e.getMessage() + "]", e);
			retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if ( logger.isDebugEnabled()) {
			logger.debug("getDeviceLogins(OARMClientContext, OARMDetailLoginSearchQuery) : Exiting, "  + " Returning OARMQueryResponse = ["
							     + retValue + "], context = [" + context + "], query = [" + query + "]");
		}

		return retValue;
	}

}
