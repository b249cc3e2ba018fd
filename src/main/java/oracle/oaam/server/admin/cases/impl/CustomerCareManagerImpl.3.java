package oracle.oaam.server.admin.cases.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityRelDTO;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.cases.data.LinkedSession;
import oracle.oaam.server.admin.cases.request.RelatedSessionsQuery;
import oracle.oaam.server.admin.common.data.OARMTrackerUserNodeLog;
import oracle.oaam.server.admin.common.data.OARMTransactionInfo;
import oracle.oaam.server.admin.common.data.OARMTrxDef;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.usermanager.data.UserSessionData;
import oracle.oaam.server.admin.util.OARMConstants;

/**
 * Admin-side customer care operations. Related sessions are found from a case's linked sessions,
 * with every failure reported through the response object rather than thrown.
 */
public class CustomerCareManagerImpl extends AdminRequestProcessor implements
		CustomerCareManager 
{
	private static Logger logger = Logger
			.getLogger(CustomerCareManagerImpl.class);

	/**
	 * Row cap for queries whose results are reused as IN lists. It can be set through the
	 * customercare.db.maxelementsforin property and defaults to 1000.
	 */
	private static final AlvotoPropertyInt maxElementsForIn = new AlvotoPropertyInt(
			"customercare.db.maxelementsforin", 1000);

	/**
	 * Looks up the sessions related to a case: gathers the case's linked
	 * sessions, matches them against alerts and transactions, applies the
	 * caller's filters and returns a page of user sessions.
	 */
	@Override
	public OARMQueryResponse<UserSessionData[]> getRelatedSessions(
			OARMClientContext context, RelatedSessionsQuery query) 
	{

		OARMQueryResponse<UserSessionData[]> relatedSessionResponse = null;
		String funcName = "getRelatedSessions(OARMClientContext, RelatedSessionsQuery)";
		CaseData caseData = null;

		try 
		{
			if (logger.isDebugEnabled()) 
			{
				logger.debug(funcName + "Entry");
			}

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			AlvotoConditionExpr orConditionExpression = null;
			boolean isQueryEmpty = true;

			Long caseId = query.getCaseId();
			List<OARMQueryExpression> exprList = query.getAttrList();
			List txnIds = null;
			Object[] selectedEntityMapIds = null;

			// A query with no expressions is rejected with QUERY_EXPRESSION_NOT_FOUND before any
			// database work is done.
			if (exprList != null && !exprList.isEmpty()) 
			{
				Iterator<OARMQueryExpression> exprIterator;
				OARMQueryExpression expr;
				for (exprIterator = exprList.iterator(); exprIterator.hasNext();) 
				{
					expr = exprIterator.next();
					if (expr.getAttribute() == OARMQueryAttribute.USER_ID) 
					{
						Object userId = expr.getAttrValue();
						Object[] userIds = { userId };
						// USER_ID always starts a fresh expression. Login, device or IP terms
						// added by entries earlier in the list are dropped, so only the ones that
						// follow USER_ID survive.
						orConditionExpression = new AlvotoConditionExpr(101);

						if (userIds != null) 
						{
							orConditionExpression.addInList(
									"vSession.userId",
									11,
									getUniqueList(userIds));
							isQueryEmpty = false;
						}
					} 
					else if (expr.getAttribute() == RelatedSessionsQuery.TXN_ID) 
					{
						// The TXN_ID value must be a List. It is used as is, not copied, so the
						// ids matched from transaction criteria further down are appended to the
						// caller's own list.
						txnIds = (List) expr.getAttrValue();
					} 
					else if (expr.getAttribute() == OARMQueryAttribute.LOGIN_ID) 
					{
						Object loginId = expr.getAttrValue();
						Object[] loginIds = { loginId };
						if (orConditionExpression == null) 
						{
							orConditionExpression = new AlvotoConditionExpr(101);
						}

						if (loginIds != null && loginIds.length > 0) 
						{
							orConditionExpression.addInList(
									"vSession.loginId",
									11,
									getUniqueList(loginIds));
							isQueryEmpty = false;
						}
					} 
					else if (expr.getAttribute() == OARMQueryAttribute.DEVICE_ID) 
					{
						Object deviceId = expr.getAttrValue();
						Object[] deviceIds = { deviceId };
						if (orConditionExpression == null) 
						{
							orConditionExpression = new AlvotoConditionExpr(101);
						}

						if (deviceIds != null && deviceIds.length > 0) 
						{
							orConditionExpression.addInList(
									"vSession.nodeId", 11,
									getUniqueList(deviceIds));
							isQueryEmpty = false;
						}
					} 
					else if (expr.getAttribute() == OARMQueryAttribute.IP_ADDRESS) 
					{
						Object ipAddress = expr.getAttrValue();
						Object[] ipAddresses = { ipAddress };

						if (orConditionExpression == null) 
						{
							orConditionExpression = new AlvotoConditionExpr(101);
						}

						if (ipAddresses != null && ipAddresses.length > 0) 
						{
							orConditionExpression.addInList(
									"vSession.remoteIPAddr",
									11,
									getUniqueList(ipAddresses));
							isQueryEmpty = false;
						}
					} 
					else if (expr.getAttribute() == RelatedSessionsQuery.TXN_CRITERIA) 
					{
						Object selectedEntityMapId = expr.getAttrValue();
						selectedEntityMapIds = new Object[] { selectedEntityMapId };
						selectedEntityMapIds = (Object[]) expr.getAttrValue();
					}
				}

				ArrayList linkedSessionIds = new ArrayList();
				ArrayList linkedRequestIds = new ArrayList();
				ArrayList transactionCriteria = new ArrayList();
				OARMResponse<LinkedSession[]> linkedSesResponse = getLinkedSessions(
						context, caseId);

				// If the case's linked sessions cannot be loaded, nothing else is queried. The
				// caller gets QUERY_EXPRESSION_NOT_FOUND.
				if (linkedSesResponse.isSuccess()) 
				{

					LinkedSession[] linkedSessions = linkedSesResponse
							.getObject();
					for (int i = 0; i < linkedSessions.length; i++) 
					{
						OARMTrackerUserNodeLog userNodeLog = linkedSessions[i]
								.getUserNodeLog();

						// Linked sessions without a node log add no ids and no transaction
						// criteria.
						if (userNodeLog != null) 
						{
							linkedSessionIds.add(userNodeLog.getExtSessionId());
							linkedRequestIds.add(userNodeLog.getRequestId());

							// Transaction criteria are built only when TXN_CRITERIA supplied
							// entity map ids. Each pairing of a linked transaction definition with
							// a map id that resolves to an entity becomes one criterion.
							if (selectedEntityMapIds != null
									&& selectedEntityMapIds.length > 0) 
							{

								List<OARMTransactionInfo> txnInfoList = linkedSessions[i]
										.getTransactionInfo();

								if (txnInfoList != null
										&& !txnInfoList.isEmpty()) 
								{

									for (int index = 0; index < txnInfoList
											.size(); index++) 
									{

										OARMTransactionInfo transactionInfo = txnInfoList
												.get(index);
										OARMTrxDef trxDef = transactionInfo != null ? transactionInfo
												.getTrxDef() : null;

										if (trxDef != null) 
										{
											Long trxDefId = trxDef
													.getTrxDefId();

											for (int count = 0; count < selectedEntityMapIds.length; count++) 
											{

												// Each selected entity map id must be a numeric
												// String. Any other type or text throws here, and
												// the generic catch turns that into a SYSTEM_ERROR
												// response.
												Long entityMapId = new Long(
														(String) selectedEntityMapIds[count]);

												Long entityId = getEntityByMapId(
														trxDef.getTrxDefId(),
														entityMapId);

												if (entityId != null) 
												{
													TransactionEntityRelDTO queryCriteria = new TransactionEntityRelDTO(
															trxDefId, entityId,
															entityMapId);
													transactionCriteria
															.add(queryCriteria);
												}
											}
										}
									}
								}
							}
						}
					}

					// Collects the alert templates that fired on the linked sessions. These are
					// then used to find other requests that raised the same alerts.
					AlvotoDBQuery alertsQuery = new AlvotoDBQuery();
					alertsQuery
							.setQueryString("select distinct alerts.templateId from VAlert alerts");
					alertsQuery.addInList("alerts.requestId",
							11, linkedRequestIds);

					List alertTemplates = getDataAccessMgr().executeDBQuery(
							alertsQuery);

					// With no alerts on the linked sessions, this path adds no condition at all.
					if (alertTemplates != null && alertTemplates.size() > 0) 
					{
						AlvotoDBQuery matchingSessionsByAlertsQuery = new AlvotoDBQuery();
						matchingSessionsByAlertsQuery
								.setQueryString("select distinct alerts.requestId from VAlert alerts");
						matchingSessionsByAlertsQuery.addInList(
								"alerts.templateId", 11,
								alertTemplates);
						matchingSessionsByAlertsQuery.addInList(
								"alerts.requestId",
								12, linkedRequestIds);
						// Caps the matched request ids at customercare.db.maxelementsforin
						// (default 1000), because this result is passed straight into another
						// addInList below.
						matchingSessionsByAlertsQuery
								.setMaxRows(maxElementsForIn.getValue());

						List matchingSessions = getDataAccessMgr()
								.executeDBQuery(matchingSessionsByAlertsQuery);

						// Created lazily because no earlier expression may have set up the OR
						// group.
						if (orConditionExpression == null) 
						{
							orConditionExpression = new AlvotoConditionExpr(101);
						}

						orConditionExpression.addInList("vSession.requestId",
								11, matchingSessions);
						isQueryEmpty = false;
					}

					List matchingRequestIds = null;
					// Transaction matching runs only when at least one criterion was built.
					// Explicit TXN_ID values alone are not queried.
					if (transactionCriteria.size() > 0) 
					{
						Map matchingTxns = TransactionHandler.getInstance()
								.getMatchingTransactions(transactionCriteria);
						Set keys = matchingTxns.keySet();

						for (Iterator keyIterator = keys.iterator(); keyIterator
								.hasNext();) 
						{
							List txns = (List) matchingTxns.get(keyIterator
									.next());

							for (int i = 0; i < txns.size(); i++) 
							{
								if (txnIds == null) 
								{
									txnIds = new ArrayList();
								}
								// Keeps txnIds free of duplicates. Ids from several map entries
								// are merged, and the same transaction may appear under more than
								// one key.
								if (!txnIds.contains(txns.get(i))) 
								{
									txnIds.add(txns.get(i));
								}
							}
						}

						if (txnIds != null && txnIds.size() > 0) 
						{
							AlvotoDBQuery txnsQuery = new AlvotoDBQuery();
							txnsQuery
									.setQueryString("select distinct txn.requestId from VTransactionLog txn");

							txnsQuery.addInList("txn.logId",
									11, txnIds);
							// Same cap as the alerts query. These request ids also feed an
							// addInList on the session query.
							txnsQuery.setMaxRows(maxElementsForIn.getValue());

							matchingRequestIds = getDataAccessMgr()
									.executeDBQuery(txnsQuery);

							if (matchingRequestIds != null
									&& matchingRequestIds.size() > 0) 
							{

								if (orConditionExpression == null) 
								{
									orConditionExpression = new AlvotoConditionExpr(101);
								}

								orConditionExpression.addInList(
										"vSession.requestId",
										11,
										matchingRequestIds);
								isQueryEmpty = false;
							}
						}
					}

					// An OR group with no terms is not attached, so it cannot add an empty
					// condition to the query.
					if (orConditionExpression != null
							&& !orConditionExpression.isEmpty()) 
					{
						dbQuery.addCondition(orConditionExpression,
								100);
					}

					addInBetweenDate("fromDate", "toDate",
							"vSession.createTime", dbQuery);
					dbQuery.addInList("vSession.userNodeLogId",
							12, linkedSessionIds);

					// A second pass over the same expressions. Case-session filters go directly on
					// dbQuery instead of into the OR group, and only after the linked-session
					// criteria have been built.
					for (Iterator<OARMQueryExpression> iterator = exprList
							.iterator(); iterator.hasNext();) 
					{
						expr = iterator.next();

						if (expr.getAttribute() == RelatedSessionsQuery.CASE_SESSION_FILTER_SESSION_ID) 
						{

							Object[] sessionIds = (Object[]) expr
									.getAttrValue();
							if (sessionIds != null && sessionIds.length > 0) 
							{
								List sessionIdList = Arrays.asList(sessionIds);
								dbQuery.addInList("vSession.userNodeLogId",
										11, sessionIdList);
								isQueryEmpty = false;
							}

						} 
						else if (expr.getAttribute() == RelatedSessionsQuery.CASE_SESSION_FILTER_USER_ID) 
						{

							Object[] userIds = (Object[]) expr.getAttrValue();
							if (userIds != null && userIds.length > 0) 
							{
								List userIdList = Arrays.asList(userIds);
								dbQuery.addInList("vSession.userId",
										11, userIdList);
								isQueryEmpty = false;
							}

						} 
						else if (expr.getAttribute() == RelatedSessionsQuery.CASE_SESSION_FILTER_LOGIN_ID) 
						{

							Object[] loginIds = (Object[]) expr.getAttrValue();
							if (loginIds != null && loginIds.length > 0) 
							{
								List loginIdList = Arrays.asList(loginIds);
								dbQuery.addInList("vSession.loginId",
										11, loginIdList);
								isQueryEmpty = false;
							}

						} 
						else if (expr.getAttribute() == RelatedSessionsQuery.CASE_SESSION_FILTER_DEVICE_ID) 
						{

							Object[] deviceIds = (Object[]) expr.getAttrValue();
							if (deviceIds != null && deviceIds.length > 0) 
							{
								List deviceIdList = Arrays.asList(deviceIds);
								dbQuery.addInList("vSession.nodeId",
										11, deviceIdList);
								isQueryEmpty = false;
							}

						} 
						else if (expr.getAttribute() == RelatedSessionsQuery.CASE_SESSION_FILTER_GROUP_ID) 
						{

							Object[] groupIds = (Object[]) expr.getAttrValue();
							if (groupIds != null && groupIds.length > 0) 
							{
								List groupIdList = Arrays.asList(groupIds);
								dbQuery.addInList("vSession.groupId",
										11, groupIdList);
								isQueryEmpty = false;
							}

						} 
						else if (expr.getAttribute() == RelatedSessionsQuery.CASE_SESSION_FILTER_IP_ADDRESS) 
						{

							Object[] ipAddresses = (Object[]) expr
									.getAttrValue();
							if (ipAddresses != null && ipAddresses.length > 0) 
							{
								List ipAddressList = Arrays.asList(ipAddresses);
								dbQuery.addInList("vSession.remoteIPAddr",
										11, ipAddressList);
								isQueryEmpty = false;
							}

						}
					}

					// Newest sessions come first.
					dbQuery.addOrderByDesc("vSession.createTime");

					// No filter, alert match or transaction match produced a condition. An empty
					// page is returned with zero counts, and the session table is never queried.
					if (isQueryEmpty) 
					{
						relatedSessionResponse = new OARMQueryResponse(
								new UserSessionData[0], context, new Long(0),
								new Long(0), new Long(-1));
					} 
					else 
					{
						dbQuery.setQueryString("select vSession from VCryptTrackerUserNodeLog vSession");

						// Restricts the sessions to the groups permitted for the caller's session
						// context before the query runs.
						addGroupIdFilterForUserNodeLogIfRequired(
								context.getSessionContext(), dbQuery,
								"vSession", "groupId");

						List retList = getDataAccessMgr().executeDBQuery(
								dbQuery);
						if (retList != null && !retList.isEmpty()) 
						{
							VCryptTrackerUserNodeLog userNodeLog;
							int fetchedRows;
							ArrayList relatedSessionList = new ArrayList();
							// The total count is the number of rows actually fetched.
							fetchedRows = retList.size();

							// The update clause runs after the body, so userNodeLog is always
							// assigned by next() before getUserSessionData converts it. One
							// UserSessionData is produced per fetched row.
							for (Iterator it = retList.iterator(); it
									.hasNext(); relatedSessionList
									.add(getUserSessionData(userNodeLog))) 
							{
								userNodeLog = (VCryptTrackerUserNodeLog) it
										.next();
							}

							UserSessionData[] userSessionDataArr = new UserSessionData[relatedSessionList
									.size()];
							relatedSessionList.toArray(userSessionDataArr);

							relatedSessionResponse = new OARMQueryResponse(
									userSessionDataArr, context, new Long(
											fetchedRows),
									query.getFromIndex(),
									query.getPageSize());
						} 
						else 
						{
							relatedSessionResponse = new OARMQueryResponse(
									context,
									getMessage(OARMConstants.Message.EMPTY_RESULT));
						}
					}
				} 
				else 
				{
					logger
							.error(funcName
									+ "No Linked sessions");
					relatedSessionResponse = new OARMQueryResponse(
							context,
							getMessage(OARMConstants.Message.QUERY_EXPRESSION_NOT_FOUND));
				}
			} 
			else 
			{
				logger
						.error(funcName
								+ "Query Expression is empty or null");
				relatedSessionResponse = new OARMQueryResponse(
						context,
						getMessage(OARMConstants.Message.QUERY_EXPRESSION_NOT_FOUND));
			}

		}
		catch (AlvotoDBException dbe) 
		{
			// Any failure rolls back the current transaction before the error response is built.
			// Database errors map to DB_ERROR, and everything else maps to SYSTEM_ERROR.
			rollBackTransaction(funcName);
			logger
					.error(funcName
							+ " Encountered exception while getting related sessions . Exception message = ["
							+ dbe.getMessage() + "]", dbe);
			relatedSessionResponse = new OARMQueryResponse(
					context,
					getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e) 
		{
			rollBackTransaction(funcName);
			logger
					.error(funcName
							+ " Encountered exception while getting related sessions. Exception message = ["
							+ e.getMessage() + "]", e);
			relatedSessionResponse = new OARMQueryResponse(
					context,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if (logger.isDebugEnabled()) 
		{
			logger.debug(funcName + "Exit context=" + context
					+ "OARMQueryResponse=" + relatedSessionResponse
					+ "caseData=" + caseData);
		}
		return (relatedSessionResponse);
	}
}
