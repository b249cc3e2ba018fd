package oracle.oaam.server.admin.cases.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCaseMap;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.cases.data.LinkedSession;
import oracle.oaam.server.admin.cases.request.SearchCasesQuery;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

/**
 * Handles case administration requests: linking sessions to cases and building the dynamic case
 * search query. The data access object and action enum are static and must be set before any
 * method runs, or the calls on them fail with a null pointer.
 */
public class CustomerCareManagerImpl extends AdminRequestProcessor implements CustomerCareManager
{

	private static Logger logger = Logger.getLogger(CustomerCareManagerImpl.class);

	private static VCryptCSRDataAccess caseDataAccess = null;
	private static UserDefEnum actionEnum = null;

	/**
	 * Links the given sessions to a case and logs the action.
	 *
	 * @param context
	 *            OARMClientContext.
	 * @param caseId
	 *            {@link Long} case identifier.
	 * @param sessionIdsToLink
	 *            {@link Long} array of session identifiers.
	 * @param notes
	 *            {@link String} notes to link session.
	 * @return OARMResponse holding the {@link CaseData} of the case.
	 */
	@Override
	public OARMResponse<CaseData> linkSessionsToAgentCase(OARMClientContext context, Long caseId, Long[] sessionIdsToLink, String notes)
	{
		// Every early return below sends an error response built from a message key; only a found
		// case yields a response carrying case data.
		OARMResponse<CaseData> linkSessionsResponse = null;
		String funcName = "linkSessionsToAgentCase(context, caseId, sessionIdsToLink, linkedNotes)";
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(funcName + "Entering");
			}

			if (caseId == null)
			{
				logger.error("Case Id cannot be null");
				linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
				return linkSessionsResponse;
			}

			if (notes == null)
			{
				logger.error("Linking notes cannot be null");
				linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.NOTE_REQUIRED));
				return linkSessionsResponse;
			}

			// An empty array is rejected the same way as null, so callers get an error rather than
			// a no-op success.
			if (sessionIdsToLink == null || sessionIdsToLink.length == 0)
			{
				logger.error("No Sessions to Link");
				linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.NO_SESSION_TO_LINK));
				return linkSessionsResponse;
			}

			// Validate Role
			VCryptTrackerUserNodeLog[] invalidLinkings = validateLinkSessionsForRole(context.getSessionContext(), sessionIdsToLink);

			// Check Accessibility of session
			if (invalidLinkings != null && invalidLinkings.length > 0)
			{
				// If any one session fails the role check, none are linked.
				linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_LINK_SESSIONS_ACCESS_ERROR));
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + "Exit" + " context=" + context + "OARMResponse=" + linkSessionsResponse);
				}
				return linkSessionsResponse;
			}

			// A failed lookup is not an error here: the existing list stays empty and every
			// requested session is treated as new.
			OARMResponse<LinkedSession[]> response = getLinkedSessions(context, caseId);
			List<Long> existingLinkedSessionList = new ArrayList<Long>();

			if (response.isSuccess())
			{
				LinkedSession existingLinkedSession[] = response.getObject();
				for (int i = 0; i < existingLinkedSession.length; i++)
				{
					LinkedSession linkedSession = existingLinkedSession[i];

					if (linkedSession.getUserNodeLog() != null)
					{
						existingLinkedSessionList.add(linkedSession.getUserNodeLog().getUserNodeLogId());
					}
				}
			}

			boolean isSessionLinkedToCase = false;

			// A missing case is only detected after the role check and the linked-session lookup
			// have run, so those calls must tolerate an id with no case behind it.
			VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);

			if (caseBean != null)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + "caseBean != null: caseBean.id" + caseBean.getCaseId());
				}

				for (int count = 0; count < sessionIdsToLink.length; count++)
				{
					// The list is never null here; the check only matters if it is later built
					// elsewhere. Skipping ids already present keeps one map row per session, so
					// relinking a session already on the case adds nothing.
					if (existingLinkedSessionList == null || !existingLinkedSessionList.contains(sessionIdsToLink[count]))
					{
						if (logger.isDebugEnabled())
						{
							logger.debug(funcName + "existingLinkedSessionList.size()" + existingLinkedSessionList.size());
						}

						// Trimming inside the loop is repeated per new link but yields the same
						// value; when every id is already linked the notes reach the action log
						// untrimmed.
						notes = notes.trim();

						VCaseMap linkObj = new VCaseMap();
						linkObj.setCaseId(caseId);
						linkObj.setObjectId(sessionIdsToLink[count]);
						linkObj.setRelationType(CaseConstants.OBJECT_TYPE_SESSION);
						linkObj.setNotes(notes);
						linkObj.setMapStatus(CaseConstants.LINKING_STATUS_ACTIVE);

						linkObj = caseDataAccess.createVCaseMap(linkObj);

						isSessionLinkedToCase = true;

					}
				}

				// The case data is loaded after the new map rows are written so that the response
				// reflects the links just created.
				CaseData caseData = loadCaseData(context, caseBean, null);

				// An action log session and entry are written even when no new session was linked,
				// so a duplicate-only request still leaves an audit record.
				VActionLogSession actionLogSession = createSession(context, caseBean);

				caseData.setActionLogSessionId(actionLogSession.getSessionId());

				// Add action to log
				int action = actionEnum.getElementValue("linksessions");
				UserDefEnumElement actionElem = actionEnum.getElement(action);

				String caseCreateDesc = actionElem.getStrValue();

				addActionLog(context, caseId, caseData.getActionLogSessionId(), action, caseCreateDesc, notes);

				linkSessionsResponse = new OARMResponse<CaseData>(caseData, context);

			}
			else
			{
				logger.error("Case not found");
				linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_NOT_FOUND));

			}

			// Reaching here with the flag false means either the case was missing or every id was
			// already linked; the response itself does not distinguish the second case from
			// success.
			if (!isSessionLinkedToCase)
			{
				logger.info("No Sessions to Link");
			}

		}
		catch (AlvotoDBException dbe)
		{
			// Both failure paths roll back so map rows created before the error are not left
			// behind without their action log entry.
			rollBackTransaction(funcName);
			logger.error(funcName + " Encountered exception while getting related sessions . Exception message = [" + dbe.getMessage() + "]", dbe);
			linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + " Encountered exception while getting related sessions. Exception message = [" + e.getMessage() + "]", e);
			linkSessionsResponse = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + "Exit" + " context=" + context + "OARMResponse=" + linkSessionsResponse);
		}

		return linkSessionsResponse;
	}

	/**
	 * This method send the search conditions to database.
	 *
	 * @param context
	 *            OARMClientContext.
	 * @param searchQuery
	 *            {@link SearchCasesQuery}
	 * @param allowedActions
	 *            allowed actions map used when loading the case data
	 * @return OARMQueryResponse
	 */
	@Override
	public OARMQueryResponse<CaseData[]> searchCases(OARMClientContext context, SearchCasesQuery searchQuery, HashMap<String, List<String>> allowedActions)
	{
		// Stays null when the request asks for a count only, so a count-only search returns null
		// rather than a response holding the count.
		OARMQueryResponse<CaseData[]> retValue = null;
		String funcName = "searchCases(OARMClientContext, SearchCasesQuery, HashMap<String, List<String>>) ";

		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entering: context = [" + context + "], searchQuery = [" + searchQuery + "], allowedActions = [" + allowedActions + "]");
		}

		try
		{
			String listQuery = "select vCase from VCSRCase vCase";
			String countQuery = "select count(1) from VCSRCase vCase";

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			String dbAlias = "vCase";
			String dbAliasForVCryptUser = "vcryptUser";
			String loginIdColumnForVCryptUser = "loginId";
			String extUserIdIdColumnForVCryptUser = "externalUserId";
			boolean orgIdAdded = false;

			// Build the dynamic query based on the Query Expressions
			List<OARMQueryExpression> searchFilters = searchQuery.getAttrList();
			Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();
			while (searchFiltersIterator.hasNext())
			{
				OARMQueryExpression filter = searchFiltersIterator.next();
				OARMQueryAttribute queryAttribute = filter.getAttribute();
				// Fetched once per filter and shared by every LIKE comparison built for that
				// filter, so escaping and the escape clause agree.
				String escapeChar = AlvotoDBQuery.getEscapeChar(null);

				if (!queryAttribute.isDerived())
				{
					// simple filter: add to the query directly
					OARMQueryConverter.addCompare(dbQuery, dbAlias, filter);
				}
				else
				{
					// derived attribute: handle special cases
					if (queryAttribute == SearchCasesQuery.CREATE_TIME)
					{
						// Maps the derived create time attribute to the createTime column, passing
						// the end value so range operators work.
						OARMQueryConverter.addCompare(dbQuery, dbAlias, "createTime", filter.getOper(), filter.getAttrValue(), filter.getEndValue(), filter.isIgnoreCase());
					}
					else if (queryAttribute == SearchCasesQuery.CASE_LOGIN_ID)
					{
						// Join the case with the user on the external user id
						dbQuery.addCompareAttributes(dbAlias + "." + "extUserId", 1, dbAliasForVCryptUser + "." + extUserIdIdColumnForVCryptUser);
						// For LIKE queries wrap the value in wildcards
						Object loginFilterValue = filter.getAttrValue();
						String filterToUse = null;
						if (filter.getOper() == OARMQueryExpression.queryOperator.LIKE && (loginFilterValue != null) && loginFilterValue instanceof String)
						{
							filterToUse = (String) loginFilterValue;
							if (StringUtil.isEmpty(filterToUse))
								filterToUse = null;
							else
							{
								filterToUse = filterToUse.trim();
								// Wraps the value so LIKE matches anywhere, e.g. "bob" becomes
								// "%bob%"; existing wildcards are not doubled. Blank values fall
								// back to the raw filter value.
								if (!filterToUse.startsWith("%"))
									filterToUse = "%" + filterToUse;
								if (!filterToUse.endsWith("%"))
									filterToUse = filterToUse + "%";
							}
						}

						dbQuery.addCompare(dbAliasForVCryptUser + "." + loginIdColumnForVCryptUser, OARMQueryConverter.operatorConverter(filter.getOper()),
								(null != filterToUse) ? filterToUse : filter.getAttrValue());
						// Both the list and count queries need the extra table, or the count would
						// differ from the rows returned.
						listQuery = listQuery + ", VCryptUser " + dbAliasForVCryptUser;
						countQuery = countQuery + ", VCryptUser " + dbAliasForVCryptUser;
					}
					else if (queryAttribute == SearchCasesQuery.CASE_EXPIRED_OR_OVERDUE)
					{
						// The value is a sub-enum of the expiry status display enum.
						if (filter.getAttrValue() != null && filter.getAttrValue() instanceof Integer)
						{
							int enumValue = (Integer) filter.getAttrValue();
							UserDefEnum expEnum = UserDefEnum.getEnum("customercare.case.expirystatusdisplay.enum");

							if (expEnum != null)
							{
								UserDefEnumElement subEnum = expEnum.getElement(enumValue);

								if (subEnum != null)
								{
									Date currentTime = new Date();

									// Values other than onlyExpired and hideExpired add no
									// condition, so that filter then matches every case.
									if ("onlyExpired".equalsIgnoreCase(subEnum.getStrValue()))
									{
										// Only the expired cases.
										dbQuery.addCompare("vCase.expirationTime", 8, currentTime);
									}
									else if ("hideExpired".equalsIgnoreCase(subEnum.getStrValue()))
									{
										// Hide the expired cases.
										dbQuery.addCompare("vCase.expirationTime", 9, currentTime);
									}
								}
								else
								{
									// Log the incorrect value condition for the sub-enum type passed and do nothing.
									logger.warn(funcName + ": Incorrect sub-enum value sent with expression involving Case Expired/Overdue enum. "
											+ "Not adding it to database query, please provide a sub-enum integer of enum customercare.case.expirystatusdisplay.enum");
								}
							}
						}
						// This may arise if a non integer value is passed already in the search request.
						// Value is supposed to be integer for sub-enum.
						else
						{
							// Log the incorrect value condition for the sub-enum type passed and do nothing.
							logger.warn(funcName + ": Non Integer value sent with expression involving Case Expired/Overdue enum. "
									+ "Not adding it to database query, please provide a sub-enum integer of enum customercare.case.expirystatusdisplay.enum");
						}
					}
					else if (queryAttribute == SearchCasesQuery.CASE_APPLICATION_ID || queryAttribute == SearchCasesQuery.CASE_APPLICATION_NAME)
					{
						// Set but not read again in this method.
						orgIdAdded = true;
						Object attributeValue = null;

						if (queryAttribute == SearchCasesQuery.CASE_APPLICATION_NAME)
						{
							if (filter.getAttrValue() instanceof List)
							{
								// A list of names becomes a list of group ids; a single name uses
								// only the first id found, and if none is found the IS_NULL branch
								// below is taken.
								attributeValue = getUserGroupIds((List) filter.getAttrValue());
							}
							else
							{
								// Wrap the single name in a list to look up its user group id.
								List userGroupIdsList = getUserGroupIds(Collections.singletonList(filter.getAttrValue()));
								if (userGroupIdsList != null && userGroupIdsList.size() > 0)
								{
									attributeValue = userGroupIdsList.get(0);
								}
							}
						}
						else
						{
							attributeValue = filter.getAttrValue();
						}

						if (attributeValue != null)
						{
							AlvotoDBQuery subQuery = new AlvotoDBQuery();
							subQuery.setQueryString("select distinct(vCase2.caseId) from VCSRCase vCase2, VTUser vtUser2, VTUserGroup vtUserGroup2");
							// Compare the extUserId.
							subQuery.addCompareAttributes("vCase2.extUserId", 1, "vtUser2.extUserId");
							// Compare the group id.
							subQuery.addCompareAttributes("vtUser2.groupId", 1, "vtUserGroup2.localUserGroupId");
							// Add the user app id condition.
							OARMQueryConverter.addCompare(subQuery, "vtUserGroup2", "userListId", filter.getOper(), attributeValue, false);

							// The inner group combines with the outer subquery conditions so a
							// case matches either through its user's group or through its own
							// owner group.
							AlvotoConditionExpr condExpr = new AlvotoConditionExpr(100);
							// Also match cases on the owner group id.
							condExpr.addCompare("vCase2.extUserId", 5, null);
							OARMQueryConverter.addCompare(condExpr, "vCase2", "ownerGroupId", filter.getOper(), attributeValue, false);
							subQuery.addCondition(condExpr, 101);
							dbQuery.addInSubquery("vCase.caseId", 11, subQuery);
						}
						else
						{
							// With no resolvable id, the search finds cases whose user group and
							// owner group id are both missing.
							AlvotoDBQuery subQuery = new AlvotoDBQuery();
							subQuery.setQueryString("select distinct(vCase2.caseId) from VCSRCase vCase2, VTUser vtUser2, VTUserGroup vtUserGroup2");
							// Compare the extUserId.
							subQuery.addCompareAttributes("vCase2.extUserId", 1, "vtUser2.extUserId");
							// Compare the group id.
							subQuery.addCompareAttributes("vtUser2.groupId", 1, "vtUserGroup2.localUserGroupId");
							// No app id: match a missing user app id.
							OARMQueryConverter.addCompare(subQuery, "vtUserGroup2", "userListId", OARMQueryExpression.queryOperator.IS_NULL, attributeValue, false);

							AlvotoConditionExpr condExpr = new AlvotoConditionExpr(100);
							// Also match cases without an owner group id.
							condExpr.addCompare("vCase2.extUserId", 5, null);
							OARMQueryConverter.addCompare(condExpr, "vCase2", "ownerGroupId", OARMQueryExpression.queryOperator.IS_NULL, attributeValue, false);
							subQuery.addCondition(condExpr, 101);
							dbQuery.addInSubquery("vCase.caseId", 11, subQuery);

						}
					}
					else if (queryAttribute == SearchCasesQuery.ACTION_LOG_TEXT)
					{
						if (filter.getAttrValue() != null && filter.getAttrValue() instanceof String)
						{
							String actionLogText = (String) filter.getAttrValue();
							// Lowercased to match the lower() applied to both notes columns,
							// making the search case-insensitive; special LIKE characters are
							// escaped so the user text matches literally.
							String trimActionLogText = actionLogText.trim().toLowerCase();
							
							//Sub query starts here
							AlvotoDBQuery subQuery = new AlvotoDBQuery();
							String subQueryStr = "select distinct logMap.caseId from VActionLog actionLog, VCaseActionLogSessionMap logMap, VActionLogSession sessionLog";
							subQuery.setQueryString(subQueryStr);
							// Add necessary conditions to the query.
							subQuery.addCompareAttributes("actionLog.sessionId", 1, "logMap.sessionId");
							subQuery.addCompareAttributes("logMap.sessionId", 1, "sessionLog.sessionId");
							//add OR (actionLog.notes like :actionlogText or sessionLog.notes like :actionlogText)
							AlvotoConditionList orList = new AlvotoConditionList(101);
							AlvotoConditionExpr orCondition = new AlvotoConditionExpr(101);
							orCondition.addCompare("lower(actionLog.notes)", 3, "%" + AlvotoDBQuery.escapeStringForLikeComparision(trimActionLogText, escapeChar) + "%", escapeChar);
							orCondition.addCompare("lower(sessionLog.notes)", 3, "%" + AlvotoDBQuery.escapeStringForLikeComparision(trimActionLogText, escapeChar) + "%", escapeChar);
							orList.add(orCondition);
							subQuery.addCondition(orList, 100);
							
							//final select query to fetch vcsr case
							dbQuery.addInSubquery("vCase.caseId", 11, subQuery);
						}
					}
					else if (queryAttribute == SearchCasesQuery.CREATED_BY || queryAttribute == SearchCasesQuery.CURRENT_OWNER)
					{
						if (filter.getAttrValue() != null && filter.getAttrValue() instanceof String)
						{
							boolean isCreatedBy = (queryAttribute == SearchCasesQuery.CREATED_BY);

							String filterVal = (String) filter.getAttrValue();
							String filterValText = filterVal.trim().toLowerCase();

							// Sub Query Starts here
							AlvotoDBQuery subQuery = new AlvotoDBQuery();
							String subQueryStr = "select 1 from VActionLogSession sessionLog";
							subQuery.setQueryString(subQueryStr);
							// Add necessary conditions to the query.
							subQuery.addCompare("lower(sessionLog.adminLoginId)", 3,
									"%" + AlvotoDBQuery.escapeStringForLikeComparision(filterValText, escapeChar) + "%", escapeChar);

							// Inner Sub Query starts here
							AlvotoDBQuery innerSubQuery = new AlvotoDBQuery();
							// Created-by uses the case's earliest action log session and current
							// owner its latest, compared by session id order.
							String innerSubQueryStr = isCreatedBy ? "select min(sessionLog.sessionId) from VCaseActionLogSessionMap logMap, VActionLogSession sessionLog"
									: "select max(sessionLog.sessionId) from VCaseActionLogSessionMap logMap, VActionLogSession sessionLog";
							innerSubQuery.setQueryString(innerSubQueryStr);
							// Add necessary conditions to the inner sub-query.
							innerSubQuery.addCompareAttributes("logMap.sessionId", 1, "sessionLog.sessionId");
							innerSubQuery.addCompareAttributes("logMap.caseId", 1, "vCase.caseId");

							subQuery.addInSubquery("sessionLog.sessionId", 1, innerSubQuery);

							// keep the cases for which the sub query returns a row
							dbQuery.addInSubquery("", 13, subQuery);
						}
					}
					// no other attribute supported at this time
					else
					{
						logger.warn("searchCases(): Unsupported attribute [" + queryAttribute + "] in the query " + "Non Boolean "
								+ "value sent with expression involving Case Expired/Overdue flag. Not adding it to database query");
					}
				}
			}

			// add the condition on group id and user name.
			addDualCompareForGroupIdAndUserName(context.getSessionContext(), dbQuery);

			dbQuery.setQueryString(listQuery);
			Integer rowCount = null;

			if (searchQuery.isCountRequired())
			{
				// The count runs without paging or ordering; the list query string is set again
				// afterwards before paging is applied.
				dbQuery.setQueryString(countQuery);
				List retList = getDataAccessMgr().executeDBQuery(dbQuery);
				rowCount = getIntegerObjectCount(retList);
			}

			// countonly is not set so let's try to fetch the data!
			if (searchQuery.getCountOnly() == false)
			{
				dbQuery.setQueryString(listQuery);
				dbQuery.setFromIndex(searchQuery.getFromIndex());
				dbQuery.setMaxRows(searchQuery.getPageSize());

				// process the sort clause
				List<OARMQueryOrderByClause> orderByClauses = searchQuery.getOrderByClauses();
				if (!orderByClauses.isEmpty())
				{
					for (OARMQueryOrderByClause orderByClause : orderByClauses)
					{
						// Derived attributes have no single column on the case table, so they
						// cannot be sorted on.
						if (orderByClause.getOARMQueryAttribute().isDerived())
						{
							logger.warn("searchCases(): OrderBy not supported for derived columns, skipping the orderByClause [" + orderByClause + "]");
							continue;
						}

						String dbColumnName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();

						if (orderByClause.isAscending())
						{
							dbQuery.addOrderByAsc(dbColumnName);
						}
						else
						{
							dbQuery.addOrderByDesc(dbColumnName);
						}
					}
				}
				// send the default sort criteria: create time in descending order.
				else
				{
					// Applied only when no clauses are given; if every clause is skipped as
					// derived, the result has no ordering.
					dbQuery.addOrderByDesc("vCase.createTime");
				}

				List<VCSRCase> retList = (List<VCSRCase>) getDataAccessMgr().executeDBQuery(dbQuery);
				if (retList != null)
				{
					CaseData[] caseData = loadCasesData(context, retList, allowedActions);
					retValue = new OARMQueryResponse<CaseData[]>(caseData, context);
					if(rowCount!=null)
					{
						retValue.setResultCount(rowCount.longValue());
						logger.info("searchCases(): Result Count = [" + rowCount + "]");
					}
				}
				else
				{
					// A null result list still gives a success response, but with no case array
					// and no count.
					retValue = new OARMQueryResponse<CaseData[]>((CaseData[]) null, context);
				}
			}
		}
		catch (AlvotoDBException dbe)
		{
			logger.error("searchCases(): Encountered exception while searching cases. Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
		}
		catch (Exception e)
		{
			logger.error("searchCases(): Encountered exception while searching cases. Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("Exit: searchCases()  Returning OARMQueryResponse = [" + retValue + "], context = [" + context + "], searchQuery = [" + searchQuery
					+ "]");
		}

		return retValue;
	}

}
