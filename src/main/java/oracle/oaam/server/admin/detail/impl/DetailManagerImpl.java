/*
 * Serves the admin console's detail views: alert searches grouped by alert template, searches and
 * membership changes for value-list groups, fingerprint and recent-login lookups, and the latest
 * user node log time for an attribute value. The searches turn the request's filter expressions
 * into an AlvotoDBQuery, through getAlertFilters, getLoginFilters or the inline loops of the group
 * methods. They run it through the data access manager and convert the rows into UI beans wrapped
 * in an OARMQueryResponse or OARMResponse. Data access objects and enums live in static fields
 * that the first successful construction fills, shared by every instance. Group changes check the
 * groups, translate user values per group type, then hand the writes to GroupDataHelper and merge
 * its failure messages into one response.
 */
package oracle.oaam.server.admin.detail.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.util.IAlvotoConstants;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VEntityValueElement;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMapHist;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.impl.VCryptSystemDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.ChartQueries;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.DeviceUsageResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.common.data.OARMGroupElement;
import oracle.oaam.server.admin.common.data.OARMTrackerNode;
import oracle.oaam.server.admin.common.data.OARMVtUser;
import oracle.oaam.server.admin.common.datafactory.SessionDataFactory;
import oracle.oaam.server.admin.common.datafactory.ValueListFactory;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMDetailAlert;
import oracle.oaam.server.admin.detail.data.OARMDetailLogin;
import oracle.oaam.server.admin.detail.data.OARMPolicyRuleMapHist;
import oracle.oaam.server.admin.detail.request.OARMDetailAlertSearchQuery;
import oracle.oaam.server.admin.detail.request.OARMDetailGroupSearchQuery;
import oracle.oaam.server.admin.detail.request.OARMDetailLoginSearchQuery;
import oracle.oaam.server.admin.groups.impl.GroupDataHelper;
import oracle.oaam.server.admin.helper.UserHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.DetailManager;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.impl.PolicyDataHelper;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.usermanager.data.UserSessionData;
import oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMMessageFactory;
import oracle.oaam.server.admin.util.OARMQueryConverter;

/**
 * Implements DetailManager on top of AdminRequestProcessor, whose getDataAccessMgr supplies the
 * data access objects and runs the AlvotoDBQuery objects built here; error responses use the
 * inherited getMessage.
 */
public class DetailManagerImpl extends AdminRequestProcessor implements
		DetailManager {

	private static Logger logger = Logger
			.getLogger(DetailManagerImpl.class);

	/**
	 * Guards the one-time static setup in the constructor; it becomes true only after every data
	 * access object and enum below has been fetched without an exception.
	 */
	protected static boolean initDone = false;
	/**
	 * Data access objects shared by all instances; they are null until the constructor's setup
	 * assigns them, and methods here call ruleDataAccess and systemDataAccess directly.
	 */
	protected static VRuleDataAccess ruleDataAccess = null;
	protected static VCryptTrackerDataAccess trackerDataAccess = null;
	protected static VCryptSystemDataAccess systemDataAccess = null;
	protected static VCryptAlertDataAccess alertDataAccess = null;
	protected static VCryptUserDataAccess userDataAccess = null;
	protected static VCryptLocationDataAccess locationDataAccess = null;

	/**
	 * User-defined enums looked up by name during the same one-time setup and shared like the data
	 * access fields.
	 */
	protected static UserDefEnum severityEnum = null;
	protected static UserDefEnum statusEnum = null;
	protected static UserDefEnum caseTypeEnum = null;
	protected static UserDefEnum actionEnum = null;
	protected static UserDefEnum actionLogSessionTypeEnum = null;

	/**
	 * Fills the static fields on first use. An exception is logged rather than thrown, so the
	 * instance is still created; initDone then stays false and the next construction repeats the
	 * setup, while fields assigned before the failure keep their values.
	 */
	public DetailManagerImpl() {

		try {
			// Checked once without the lock to skip setup cheaply, then again inside it so two
			// threads that both saw false do not both run the setup.
			if (!initDone) {
				synchronized (UserDetailManagerImpl.class) {

					if (!initDone) {
						ruleDataAccess = getDataAccessMgr()
								.getVRuleDataAccess();
						trackerDataAccess = getDataAccessMgr()
								.getVCryptTrackerDataAccess();
						systemDataAccess = getDataAccessMgr()
								.getVCryptSystemDataAccess();
						alertDataAccess = getDataAccessMgr()
								.getVCryptAlertDataAccess();
						userDataAccess = getDataAccessMgr()
								.getVCryptUserDataAccess();
						locationDataAccess = getDataAccessMgr()
								.getVCryptLocationDataAccess();

						actionEnum = UserDefEnum
								.getEnum("customercare.case.actiontype.enum");
						severityEnum = UserDefEnum
								.getEnum("customercare.case.severity.enum");
						statusEnum = UserDefEnum
								.getEnum("customercare.case.status.enum");
						caseTypeEnum = UserDefEnum
								.getEnum("customercare.case.type.enum");
						actionLogSessionTypeEnum = UserDefEnum
								.getEnum("alvoto.action.log.session.type.enum");
						// Set last, so a failure in any lookup above leaves the flag false.
						initDone = true;
					}
				}
			}
		} catch (Exception e) {

			logger.error("Unable to create UserDetailManager instance", e);
		}
	}

	/**
	 * The protected getFingerPrints reads this value through reflection; DETAIL_MGR matches none
	 * of the four modules it checks, so on an instance of this class its detailModule stays null,
	 * and a subclass that overrides this method changes that choice.
	 */
	@Override
	public AdminRequestProcessor.Module getModuleName() {

		return AdminRequestProcessor.Module.DETAIL_MGR;
	}

	@Override
	public OARMQueryResponse<OARMDetailLogin[]> getUserLogins(
			OARMClientContext context, OARMDetailLoginSearchQuery query) {

		return null;
	}

	@Override
	public OARMQueryResponse<OARMDetailLogin[]> getDeviceLogins(
			OARMClientContext context, OARMDetailLoginSearchQuery query) {

		return null;
	}

	@Override
	public OARMQueryResponse<OARMDetailLogin[]> getLocationLogins(
			OARMClientContext context, OARMDetailLoginSearchQuery query) {

		return null;
	}

	/**
	 * Runs the alert search with the create-time filter applied, passing true for
	 * isDateQueryRequired.
	 */
	@Override
	public OARMQueryResponse<OARMDetailAlert[]> getAlerts(
			OARMClientContext context, OARMDetailAlertSearchQuery query) {

		return getAlerts(context, query, true);
	}

	/**
	 * Returns alerts grouped by alert template. It builds a correlated subquery for each
	 * template's newest createTime, runs a paged query for the matching VAlert beans, an unpaged
	 * query for the sessions and request ids of each template, and a paged row query tied to the
	 * subquery, then folds consecutive rows of one template into one OARMDetailAlert. DB failures
	 * give a DB_ERROR response, other exceptions SYSTEM_ERROR.
	 */
	@Override
	public OARMQueryResponse<OARMDetailAlert[]> getAlerts(
			OARMClientContext context, OARMDetailAlertSearchQuery query, boolean isDateQueryRequired) {

		String funcName = "getAlerts(OARMClientContext, OARMDetailAlertSearchQuery) ";
		OARMQueryResponse<OARMDetailAlert[]> retValue = null;
		if (logger.isDebugEnabled()) {
			logger
					.debug("getAlerts(OARMClientContext, OARMDetailAlertSearchQuery) : Entering, "
							+ " context = [" + context + "], query = [" + query
							+ "]");
		}

		try {
			String fromClause = " from VAlert alert, VAlertTemplateHist alertTemplate, VCryptTrackerUserNodeLog userNode";

			String listQuery = "select alert.alertId, alert.alertType, alert.alertLevel, alert.templateId,"
					+ " alertTemplate.alertMessage, userNode.userNodeLogId, userNode.requestId, alert.createTime";
			String alertQuery = "select alert";
			String countQuery = "select count(1) ";

			// Subquery for the third pass; its conditions come from the login-style filters below,
			// since getAlertFilters is not applied to it, and its query string is set only after
			// all of them are added.
			String maxCreateTimeQueryStr = "select max(valert.createTime)";
			String maxFromClause = " from VAlert valert";
			AlvotoDBQuery maxCreateTimeQuery = new AlvotoDBQuery();

			// Correlates the subquery with the outer query's alert alias, so the max is taken per
			// template of each outer row.
			maxCreateTimeQuery.addCompareAttributes("valert.templateId",
					1, "alert.templateId");

			// Reuses the login filter parser to pull node, user, IP, fingerprint, session and
			// transaction log ids out of the request; an absent filter reads back as null and adds
			// no condition. An exception from the parser ends in the SYSTEM_ERROR branch.
			HashMapQueryParameters queryParams = getLoginFilters(query
					.getAttrList());
			Long nodeId = queryParams.getParameterAsLong("nodeId");
			if (nodeId != null) {

				maxCreateTimeQuery.addCompare("valert.nodeId",
						1, nodeId);
			}

			String userId = queryParams.getParameter("userId");
			if (userId != null) {

				maxCreateTimeQuery.addCompare("valert.userId",
						1, userId);
			}

			String ipAddr = queryParams.getParameter("remoteIPAddr");
			if (ipAddr != null) {

				maxCreateTimeQuery.addCompare("valert.remoteIPAddr",
						1, ipAddr);
			}

			Long fpId = queryParams.getParameterAsLong("fingerPrintId");
			if (fpId != null) {

				// Fingerprint, digital fingerprint and session filters sit on the user node log,
				// so each adds the valert-to-userNode requestId link before its compare; the
				// userNode alias is declared in the outer query's from clause, not in
				// maxFromClause.
				maxCreateTimeQuery.addCompareAttributes("valert.requestId",
						1, "userNode.requestId");
				maxCreateTimeQuery.addCompare("userNode.fingerPrintId",
						1, fpId);
			}

			Long digFpId = queryParams.getParameterAsLong("digitalFPrintId");
			if (digFpId != null) {

				maxCreateTimeQuery.addCompareAttributes("valert.requestId",
						1, "userNode.requestId");
				maxCreateTimeQuery.addCompare(
						"userNode.digitalFingerPrintId",
						1, digFpId);
			}

			Long sessId = queryParams.getParameterAsLong("userNodeLogId");
			if (sessId != null) {

				maxCreateTimeQuery.addCompareAttributes("valert.requestId",
						1, "userNode.requestId");
				maxCreateTimeQuery.addCompare("userNode.userNodeLogId",
						1, sessId);
			}

			// support for transaction log id in request
			Long trxLogId = queryParams.getParameterAsLong("logId");
			if (trxLogId != null) {

				maxCreateTimeQuery.addCompare("valert.transactionLogId",
						1, trxLogId);
			}

			maxCreateTimeQueryStr = maxCreateTimeQueryStr + maxFromClause;
			maxCreateTimeQuery.setQueryString(maxCreateTimeQueryStr);

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			// getAlertFilters adds join and filter conditions to the query it is given, so every
			// query built from the filters starts with a new AlvotoDBQuery.
			String alertFromClause = getAlertFilters(dbQuery, query, fromClause, false, isDateQueryRequired);
			alertQuery = alertQuery + alertFromClause;
			countQuery = countQuery + alertFromClause;
			// Stays 0 when no count is requested; a later branch replaces it with the number of
			// template groups.
			Integer rowCount = new Integer(0);

			// The count query shares dbQuery's conditions. It runs first because the list query
			// below reuses the same object with a different query string. The count is taken
			// without the list's order by (an aggregate takes none) and without its paging; the
			// order by is put back for the list.
			if (query.isCountRequired()) {
				// Executing the countQuery
				List orderByList = new ArrayList(dbQuery.getOrderByList());
				dbQuery.getOrderByList().clear();
				dbQuery.setQueryString(countQuery);
				List retList = AdminRequestProcessor.getDataAccessMgr()
						.executeDBQuery(dbQuery);
				rowCount = getIntegerObjectCount(retList);
				dbQuery.getOrderByList().addAll(orderByList);
			}
			if (logger.isDebugEnabled()) {
				logger
						.debug("getAlerts(OARMClientContext, OARMDetailAlertSearchQuery) , query.getCountOnly()"
								+ " = " + query.getCountOnly());
			}

			{

				// First pass: the same conditions select VAlert beans for the requested page. An
				// empty page ends the search with an empty array and the count from above;
				// otherwise the beans feed alertMap for the rule lookups.
				dbQuery.setQueryString(alertQuery);
				dbQuery.setFromIndex(query.getFromIndex().intValue());
				dbQuery.setMaxRows(query.getPageSize().intValue());

				List alertResultList = AdminRequestProcessor.getDataAccessMgr()
						.executeDBQuery(dbQuery);

				if ((alertResultList != null) && (!alertResultList.isEmpty()))

				{
					if (logger.isInfoEnabled()) {

						logger
								.info("getAlerts(OARMClientContext, OARMDetailAlertSearchQuery) - got alert size= "
										+ alertResultList.size());
					}

					// A count-only request skips the two follow-up queries and returns an empty
					// array carrying rowCount.
					if (query.getCountOnly() == false) {

						// Second pass on a new query with the same filters but no paging, so each
						// template is mapped to all its matching sessions, not just those on the
						// page.
						dbQuery = new AlvotoDBQuery();

						String sessionFromClause = " from VAlert alert, VAlertTemplateHist alertTemplate, VCryptTrackerUserNodeLog userNode";

						String sessionListQuery = "select alert.alertId, alert.alertType, alert.alertLevel, alert.templateId,"
								+ " alertTemplate.alertMessage, userNode.userNodeLogId, userNode.requestId, alert.createTime";

						sessionFromClause = getAlertFilters(dbQuery, query,
								sessionFromClause, false, isDateQueryRequired);
						sessionListQuery = sessionListQuery + sessionFromClause;

						dbQuery.setQueryString(sessionListQuery);
						List returnList = AdminRequestProcessor
								.getDataAccessMgr().executeDBQuery(dbQuery);

						// templateId to a map of userNodeLogId to requestId; a session seen twice
						// for one template keeps the request id of its last row. Example: rows
						// (template 7, session 40, req a), (7, 41, b), (9, 40, a) give {7: {40: a,
						// 41: b}, 9: {40: a}}.
						HashMap<Long, Map> templateIdMap = new HashMap<Long, Map>();

						Iterator itr = returnList.iterator();
						while (itr.hasNext()) {

							Object[] arr = (Object[]) itr.next();

							Long templateId = (Long) arr[3];
							Long sessionId = (Long) arr[5];
							String requestId = (String) arr[6];
							Map seessionMap = new HashMap();

							if (templateIdMap.get(templateId) != null) {

								Map sml = (Map) templateIdMap.get(templateId);
								sml.put(sessionId, requestId);
							} else {

								seessionMap.put(sessionId, requestId);

								templateIdMap.put(templateId, seessionMap);
							}
						}

						// Third pass: its rows are the ones grouped below, with alert.createTime
						// tied to the per-template max from maxCreateTimeQuery, and the filters
						// and paging applied again.
						dbQuery = new AlvotoDBQuery();
						dbQuery.addInSubquery("alert.createTime", 11,
								maxCreateTimeQuery);
						fromClause = getAlertFilters(dbQuery, query, fromClause, false, isDateQueryRequired);

						listQuery = listQuery + fromClause;

						dbQuery.setQueryString(listQuery);
						dbQuery.setFromIndex(query.getFromIndex().intValue());
						dbQuery.setMaxRows(query.getPageSize().intValue());

						List retList = AdminRequestProcessor
								.getDataAccessMgr().executeDBQuery(dbQuery);

						if (logger.isDebugEnabled()) {

							logger
									.debug("getAlerts(OARMClientContext, OARMDetailAlertSearchQuery) , retList"
											+ " = " + retList);
						}
						OARMDetailAlert[] oarmDetailAlerts = new OARMDetailAlert[0];

						if (retList != null) {

							if (logger.isInfoEnabled()) {

								logger
										.info("getAlerts(OARMClientContext, OARMDetailAlertSearchQuery) - got final alert list size= "
												+ retList.size());
							}

							oarmDetailAlerts = new OARMDetailAlert[retList
									.size()];

							Iterator it = retList.iterator();

							int i = 0;
							// Caches rule map history beans by alert sourceId across the loop, so
							// getProfileRuleMap loads each found rule once.
							HashMap ruleMaps = new HashMap();
							OARMDetailAlert alertDetail = null;
							ArrayList<OARMDetailAlert> resultList = new ArrayList<OARMDetailAlert>();

							// Only alerts from the first pass's page are indexed; an alertId
							// missing here yields a null alert, and that row adds no rule.
							HashMap<Long, VAlert> alertMap = getAlertMap(alertResultList);

							while (it.hasNext()) {

								Object[] arr = (Object[]) it.next();
								// Column positions follow listQuery's select list: id, type,
								// level, template, message, session, request, createTime.
								int ci = 0;
								Long alertId = (Long) arr[ci++];
								Integer alertType = (Integer) arr[ci++];
								Integer alertLevel = (Integer) arr[ci++];
								Long templateId = (Long) arr[ci++];
								String alertMessage = (String) arr[ci++];
								Long sessionId = (Long) arr[ci++];
								String requestId = (String) arr[ci++];
								Date maxDate = (Date) arr[ci++];

								// Rows fold into one group while the templateId stays the same, so
								// rows of one template must be adjacent; getAlertFilters orders by
								// level and message ahead of alert id. Example: templates 7, 7, 9
								// give a group for 7 holding two alert ids, added to resultList
								// when 9 arrives, and a group for 9 added after the loop.
								if (alertDetail != null
										&& !templateId.equals(alertDetail.getAlertTemplateId())) {

									resultList.add(alertDetail);
									alertDetail = new OARMDetailAlert();

								} else if (alertDetail == null) {

									alertDetail = new OARMDetailAlert();
								}
								
								alertDetail.setAlertTemplateId(templateId);
								alertDetail.setAlertMessage(alertMessage);
								alertDetail.setAlertLevel(alertLevel);
								alertDetail.setAlertType(alertType);

								VAlert alert = null;
								alert = (VAlert) alertMap.get(alertId);

								alertDetail.addAlert(alertId);
								// The first row of a group sets lastUsedOn; later rows of that
								// group leave it.
								if (alertDetail.getLastUsedOn() == null) {

									alertDetail.setLastUsedOn(maxDate);
								}

								// Sessions come from the unpaged map, so a group lists every
								// matching session of its template, and setSession runs for each
								// entry on every row of the group.
								Map idsMap = (Map) templateIdMap.get(templateId);

								Set sessionIds = idsMap.keySet();

								Iterator sessItr = sessionIds.iterator();
								while (sessItr.hasNext()) {

									Long sId = (Long) sessItr.next();
									String rId = (String) idsMap.get(sId);

									alertDetail.setSession(sId, rId);
								}

								OARMPolicyRuleMapHist oarmRuleMapHist = null;

								// Only alerts raised by a rule instance with a known history entry
								// add a rule, keyed by the alert's sourceId.
								oarmRuleMapHist = getProfileRuleMap(ruleMaps,
										alert);

								if (oarmRuleMapHist != null) {
									alertDetail.addRule(alert.getSourceId(),
											oarmRuleMapHist);
								}

							}

							// The loop adds a group only when the next template starts, so the
							// last open group is added here.
							if (alertDetail != null) {
								resultList.add(alertDetail);
							}

							oarmDetailAlerts = (OARMDetailAlert[]) resultList
									.toArray(new OARMDetailAlert[0]);

							retValue = new OARMQueryResponse<OARMDetailAlert[]>(
									oarmDetailAlerts, context);
							retValue.setPageSize(query.getPageSize());
							retValue.setFromIndex(query.getFromIndex());
							// The result count becomes the number of template groups on this page,
							// replacing any value from the count query.
							rowCount = new Integer(resultList.size());

							retValue.setResultCount(rowCount.longValue());

							logger
									.debug("getAlerts(OARMClientContext, OARMDetailAlertSearchQuery)"
											+ " , Result Count = [" + rowCount + "]");
						} else {
							retValue = new OARMQueryResponse<OARMDetailAlert[]>(
									oarmDetailAlerts, context);
						}
					} else {

						retValue = new OARMQueryResponse<OARMDetailAlert[]>(
								new OARMDetailAlert[0], context);

						if (rowCount != null) {
							retValue.setResultCount(rowCount.longValue());

							logger
									.debug("getAlerts(OARMClientContext, OARMDetailAlertSearchQuery)"
											+ " , Result Count = [" + rowCount + "]");
						}
					}
				} else {

					retValue = new OARMQueryResponse<OARMDetailAlert[]>(
							new OARMDetailAlert[0], context);

					if (rowCount != null) {
						retValue.setResultCount(rowCount.longValue());

						logger.debug("getAlerts(OARMClientContext, OARMDetailAlertSearchQuery)"
										+ " , Result Count = [" + rowCount + "]");
					}
				}
			}
		} catch (AlvotoDBException dbe) {

			logger
					.error(
							"getAlerts(OARMClientContext, OARMDetailAlertSearchQuery)"
									+ " , Encountered exception while searching Alerts. Exception message = ["
									+ dbe.getMessage() + "]", dbe);
			// DB errors replace the response with a DB_ERROR message and no data.
			retValue = new OARMQueryResponse<OARMDetailAlert[]>(context,
					getMessage(OARMConstants.Message.DB_ERROR));
		} catch (Exception e) {

			logger
					.error(
							"getAlerts(OARMClientContext, OARMDetailAlertSearchQuery)"
									+ " , Encountered exception while search Alerts. Exception message ="
									+ " [" + e.getMessage() + "]", e);
			retValue = new OARMQueryResponse<OARMDetailAlert[]>(context,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled()) {

			logger
					.debug("getAlerts(OARMClientContext, OARMDetailAlertSearchQuery) : Exiting, "
							+ " Returning OARMQueryResponse = [" + retValue
							+ "], context = [" + context + "], query = ["
							+ query + "]");
		}
		return retValue;
	}

	/**
	 * Adds the alert filters, the sort order and optionally the group by
	 * clauses to the db query object
	 * 
	 * @param dbQuery
	 * @param query
	 * @return the from clause extended with the joined tables
	 */
	private String getAlertFilters(AlvotoDBQuery dbQuery,
			OARMDetailAlertSearchQuery query, String fromClause,
			boolean addGroupBy, boolean isDateQueryRequired) {

		String funcName = "DetailManagerImpl:getAlertFiltersAndSortList:: ";

		String dbAlert = "alert";
		String dbUserNode = "userNode";
		String dbRuleMap = "ruleMap";
		String dbLocation = "vLocation";

		String dbAlertTemplate = "alertTemplate";
		// Maps the bean names that query attributes report to the aliases used in the from clause;
		// a filter or sort attribute on a bean absent from this map gets a null alias.
		HashMap beanAliasMap = new HashMap();
		beanAliasMap.put("VAlert", dbAlert);
		beanAliasMap.put("VAlertTemplateHist", dbAlertTemplate);
		beanAliasMap.put("VCryptTrackerUserNodeLog", dbUserNode);
		beanAliasMap.put("VProfileRuleMapHist", dbRuleMap);
		beanAliasMap.put("VIPLocationMap", dbLocation);

		// Base joins added on every call: alert to user node log by requestId, and alert to
		// template history by templateId plus comparisons of alert.createTime with the history
		// row's fromTime and toTime.
		dbQuery.addCompareAttributes("alert.requestId",
				1, "userNode.requestId");

		dbQuery.addCompareAttributes("alert.templateId",
				1, "alertTemplate.templateId");
		dbQuery.addCompareAttributes("alert.createTime",
				10, "alertTemplate.fromTime");

		// Nested condition that combines a test of alertTemplate.toTime against null with a
		// comparison of alert.createTime and toTime; the codes given to AlvotoConditionExpr and
		// addCondition decide how its parts and the outer query combine.
		AlvotoConditionExpr toTimeCondition = new AlvotoConditionExpr(
				101);
		toTimeCondition.addCompare("alertTemplate.toTime",
				5, null);
		toTimeCondition.addCompareAttributes("alert.createTime",
				8, "alertTemplate.toTime");
		dbQuery.addCondition(toTimeCondition, 100);

		List<OARMQueryExpression> searchFilters = query.getAttrList();

		if (logger.isDebugEnabled()) {

			logger.debug(funcName + ", Got " + searchFilters.size()
					+ " search filters");
		}
		Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters
				.iterator();

		// Holds only the create-time range; it is applied after the loop through addInBetweenDate.
		HashMapQueryParameters queryParams = new HashMapQueryParameters(
				new HashMap());

		// Keep each extra table from being appended to the from clause more than once when several
		// filters need it.
		boolean addRuleMap = false;
		boolean locationAdded = false;
		while (searchFiltersIterator.hasNext()) {

			OARMQueryExpression filter = searchFiltersIterator.next();
			if (logger.isDebugEnabled()) {

				logger.debug(funcName + ", filter = " + filter);
			}
			OARMQueryAttribute queryAttribute = filter.getAttribute();

			// Rule name and policy id filters need the rule map history joined through
			// alert.sourceId; after the join the filter still reaches addCompare below.
			if (queryAttribute.equals(OARMDetailAlertSearchQuery.RULE_NAME)
					|| queryAttribute
							.equals(OARMDetailAlertSearchQuery.POLICY_ID)) {

				if (addRuleMap == false) {

					dbQuery.addCompareAttributes(dbAlert + ".sourceId",
							1, dbRuleMap
									+ ".profileRuleMapId");
					fromClause = fromClause + ", VProfileRuleMapHist "
							+ dbRuleMap;
					addRuleMap = true;
				}
			}

			else if (queryAttribute
					.equals(OARMDetailLoginSearchQuery.COUNTRY_ID)
					|| queryAttribute.equals(OARMDetailLoginSearchQuery.STATE_ID)
					|| queryAttribute.equals(OARMDetailLoginSearchQuery.CITY_ID)) {

				// Country, state and city filters join the IP location map on the user node's base
				// IP; the filter itself is then added by addCompare.
				if (locationAdded == false) {

					fromClause = fromClause + ", VIPLocationMap "
							+ dbLocation;

					// add location properties
					dbQuery.addCompareAttributes(dbUserNode + ".baseIPAddr",
							1, dbLocation
									+ ".fromIPAddr");

					locationAdded = true;
				}

			} else if (queryAttribute
					.equals(OARMDetailAlertSearchQuery.CREATE_TIME)) {

				// Create time is a range held in the filter's value and end value; continue keeps
				// it out of addCompare, and it applies only when isDateQueryRequired is true.
				queryParams.setParameter("fromDate", filter.getAttrValue());
				queryParams.setParameter("toDate", filter.getEndValue());
				continue;
			}

			// Turns the filter into a condition on its bean's alias.
			OARMQueryConverter.addCompare(dbQuery, (String) beanAliasMap
					.get(queryAttribute.getDBBeanName()), filter);

		}

		//Date query handling
		if (isDateQueryRequired) {
			queryParams.addInBetweenDate("fromDate", "toDate", "alert.createTime", dbQuery);
		}

		// Add the order by clauses
		List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();

		if (logger.isDebugEnabled()) {

			logger.debug(funcName + ", orderByClauses = " + orderByClauses);
		}
		// An alert message sort is held back and added after the other requested sorts; login time
		// sorts are dropped.
		OARMQueryOrderByClause alertMessageOrderByClause = null;
		if (!orderByClauses.isEmpty()) {

			String beanAlias = null;

			for (OARMQueryOrderByClause orderByClause : orderByClauses) {

				beanAlias = (String) beanAliasMap.get(orderByClause
						.getOARMQueryAttribute().getDBBeanName());

				String dbColumnName = beanAlias
						+ "."
						+ orderByClause.getOARMQueryAttribute()
								.getDBColumnName();

				if (orderByClause.getOARMQueryAttribute().getAttributeName()
						.equals("ALERT_MESSAGE")) {
					alertMessageOrderByClause = orderByClause;
					continue;
				} else if (orderByClause.getOARMQueryAttribute()
						.getAttributeName().equals("LOGIN_TIME")) {
					continue;
				}

				if (orderByClause.isAscending()) {
					dbQuery.addOrderByAsc(dbColumnName);
				} else {
					dbQuery.addOrderByDesc(dbColumnName);
				}
			}
		}

		// Without an alert message sort the rows order by level, then message, both descending;
		// rows of one template share both values, which keeps them together for the grouping in
		// getAlerts.
		if (alertMessageOrderByClause != null) {

			String beanAlias = (String) beanAliasMap
					.get(alertMessageOrderByClause.getOARMQueryAttribute()
							.getDBBeanName());

			String dbColumnName = beanAlias
					+ "."
					+ alertMessageOrderByClause.getOARMQueryAttribute()
							.getDBColumnName();
			dbQuery
					.addOrderBy(dbColumnName, alertMessageOrderByClause
							.isAscending());
		} else {

			dbQuery.addOrderByDesc("alertTemplate.alertLevel");
			dbQuery.addOrderByDesc("alertTemplate.alertMessage");

		}

		// Alert id and session id, both descending, are appended on every call as the final
		// tie-breakers.
		dbQuery.addOrderByDesc("alert.alertId");
		dbQuery.addOrderByDesc("userNode.userNodeLogId");
		// Each call in this file passes false, so no group by is added.
		if (addGroupBy) {

			dbQuery.addGroupBy("alert.alertId");
			dbQuery.addGroupBy("alert.alertType");
			dbQuery.addGroupBy("alert.alertLevel");
			dbQuery.addGroupBy("alert.createTime");
			dbQuery.addGroupBy("alertTemplate.templateId");
			dbQuery.addGroupBy("alertTemplate.alertMessage");
			dbQuery.addGroupBy("userNode.userNodeLogId");
			dbQuery.addGroupBy("userNode.requestId");

		}

		// Callers must build their query strings from the returned clause, since rule map and
		// location joins are appended to it.
		return fromClause;
	}

	/**
	 * Searches value-list groups. Name and description filters go through addRBKeySearchClause on
	 * the list's name and resource key columns; long and string value filters compare element
	 * columns and join the element table on listId. A count runs first when requested, then the
	 * paged list with the requested or default name order, each VValueList turned into an
	 * OARMGroup by ValueListFactory.
	 */
	@Override
	public OARMQueryResponse<OARMGroup[]> getGroups(OARMClientContext context,
			OARMDetailGroupSearchQuery query) {

		String funcName = "getGroups(OARMClientContext, OARMDetailGroupSearchQuery) ";
		OARMQueryResponse<OARMGroup[]> retValue = null;
		if (logger.isDebugEnabled()) {
			logger
					.debug("getGroups(OARMClientContext, OARMDetailGroupSearchQuery) : Entering, "
							+ " context = [" + context + "], query = ["
							+ query + "]");
		}
		// A null query returns QUERY_NOT_FOUND before any DB work.
		if (query == null) {

			retValue = new OARMQueryResponse<OARMGroup[]>(context,
					getMessage(OARMConstants.Message.QUERY_NOT_FOUND));

			if (logger.isDebugEnabled()) {
				logger
						.debug("getGroups(OARMClientContext, OARMDetailGroupSearchQuery) : Exiting, null"
								+ " query, returning retValue=" + retValue);
			}
			return retValue;
		}
		try {

			// Add mapping for value list,elements

			String dbAliasValueList = "valueList";
			String dbAliasStringElement = "stringElement";
			String dbAliasLongElement = "longElement";
			HashMap beanAliasMap = new HashMap();
			beanAliasMap.put("VValueList", dbAliasValueList);
			beanAliasMap.put("VStringValueElement", dbAliasStringElement);
			beanAliasMap.put("VLongValueElement", dbAliasLongElement);

			String fromClause = " from VValueList " + dbAliasValueList;

			String listQuery = "select valueList ";
			String countQuery = "select count(1) ";

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			List<OARMQueryExpression> searchFilters = query.getAttrList();
			if (logger.isDebugEnabled()) {

				logger
						.debug("getGroups(OARMClientContext, OARMDetailGroupSearchQuery) , Got "
								+ searchFilters.size() + " search filters");
			}
			Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters
					.iterator();

			boolean addLong = false;
			boolean addString = false;

			while (searchFiltersIterator.hasNext()) {

				OARMQueryExpression filter = searchFiltersIterator.next();
				if (logger.isDebugEnabled()) {

					logger
							.debug("getGroups(OARMClientContext, OARMDetailGroupSearchQuery) , filter = "
									+ filter);
				}
				OARMQueryAttribute queryAttribute = filter.getAttribute();

				// to verify if any of these are entered as parameters.
				if (queryAttribute
						.equals(OARMDetailGroupSearchQuery.LONG_VALUE)) {
					// These flags only note that an element table is needed; the filter itself is
					// still added by the final else of the chain below, using the element alias.
					addLong = true;
				} else if (queryAttribute
						.equals(OARMDetailGroupSearchQuery.STRING_VALUE)) {
					addString = true;
				}

				if (queryAttribute
						.equals(OARMDetailGroupSearchQuery.GROUP_NAME)) {

					OARMQueryConverter.addRBKeySearchClause(dbQuery, filter,
							dbAliasValueList, "listName", "listNameRBKey",
							getDataAccessMgr());

				} else if (queryAttribute
						.equals(OARMDetailGroupSearchQuery.GROUP_DESC)) {

					OARMQueryConverter.addRBKeySearchClause(dbQuery, filter,
							dbAliasValueList, "description",
							"descriptionRBKey", getDataAccessMgr());
				} else {

					OARMQueryConverter.addCompare(dbQuery,
							(String) beanAliasMap.get(queryAttribute
									.getDBBeanName()), filter);
				}
			}

			// Since these two are filtered using elements, need to adjust the
			// query respectively
			if (addLong) {
				// Element tables are joined after the loop, so each is added once however many
				// value filters refer to it.
				dbQuery.addCompareAttributes(dbAliasValueList + ".listId",
						1, dbAliasLongElement
								+ ".listId");
				fromClause = fromClause + ", VLongValueElement "
						+ dbAliasLongElement;
			}
			if (addString) {
				dbQuery.addCompareAttributes(dbAliasValueList + ".listId",
						1, dbAliasStringElement
								+ ".listId");
				fromClause = fromClause + ", VStringValueElement "
						+ dbAliasStringElement;
			}

			listQuery = listQuery + fromClause;
			countQuery = countQuery + fromClause;
			Integer rowCount = new Integer(0);

			// The count runs before any order by is added, since sorting is attached only for the
			// list query below.
			if (query.isCountRequired()) {

				// Executing the countQuery
				dbQuery.setQueryString(countQuery);
				List retList = AdminRequestProcessor.getDataAccessMgr()
						.executeDBQuery(dbQuery);
				rowCount = getIntegerObjectCount(retList);
				// A missing count is reported as 0.
				if (rowCount == null) {
					rowCount = 0;
				}
			}
			if (logger.isDebugEnabled()) {

				logger
						.debug("getGroups(OARMClientContext, OARMDetailGroupSearchQuery) , query.getCountOnly()"
								+ " = " + query.getCountOnly());
			}

			// Count-only requests return a null array with the count.
			if (query.getCountOnly() == false) {

				dbQuery.setQueryString(listQuery);
				dbQuery.setFromIndex(query.getFromIndex().intValue());
				dbQuery.setMaxRows(query.getPageSize().intValue());

				List<OARMQueryOrderByClause> orderByClauses = query
						.getOrderByClauses();
				if (logger.isDebugEnabled()) {

					logger.debug("getGroups(OARMClientContext,"
							+ " OARMDetailGroupSearchQuery) , orderByClauses = "
							+ orderByClauses);
				}

				// Requested sort clauses map to alias.column; with none, groups sort by list name
				// ascending.
				if (!orderByClauses.isEmpty()) {

					String beanAlias = null;

					for (OARMQueryOrderByClause orderByClause : orderByClauses) {

						beanAlias = (String) beanAliasMap.get(orderByClause
								.getOARMQueryAttribute().getDBBeanName());
						String dbColumnName = beanAlias
								+ "."
								+ orderByClause.getOARMQueryAttribute()
										.getDBColumnName();

						if (orderByClause.isAscending()) {
							dbQuery.addOrderByAsc(dbColumnName);
						} else {
							dbQuery.addOrderByDesc(dbColumnName);
						}
					}
				} else {
					dbQuery.addOrderByAsc(dbAliasValueList + ".listName");
				}

				List retList = AdminRequestProcessor.getDataAccessMgr()
						.executeDBQuery(dbQuery);
				if (logger.isDebugEnabled()) {
					logger
							.debug("getGroups(OARMClientContext, OARMDetailGroupSearchQuery) , retList"
									+ " = " + retList);
				}
				OARMGroup[] oarmGroups = new OARMGroup[0];
				if (retList != null) {

					oarmGroups = new OARMGroup[retList.size()];

					Iterator<VValueList> it = retList.iterator();

					int i = 0;
					ValueListFactory valueListFactory = new ValueListFactory();
					while (it.hasNext()) {
						VValueList valueList = it.next();
						oarmGroups[i] = valueListFactory
								.getValueListUIBean(valueList);
						i++;
					}

					retValue = new OARMQueryResponse<OARMGroup[]>(oarmGroups,
							context);
					retValue.setPageSize(query.getPageSize());
					retValue.setFromIndex(query.getFromIndex());
					if (rowCount != null) {
						retValue.setResultCount(rowCount.longValue());

						logger.debug("getGroups(OARMClientContext,"
								+ " OARMDetailGroupSearchQuery)"
								+ " , Result Count = [" + rowCount + "]");
					}

				} else {
					retValue = new OARMQueryResponse<OARMGroup[]>(oarmGroups,
							context);
				}

			} else {

				retValue = new OARMQueryResponse<OARMGroup[]>(null, context);
				if (rowCount != null) {
					retValue.setResultCount(rowCount.longValue());

					logger.debug("getGroups(OARMClientContext, OARMDetailGroupSearchQuery)"
									+ " , Result Count = [" + rowCount + "]");
				}
			}
		} catch (AlvotoDBException dbe) {
			logger
					.error(
							"getGroups(OARMClientContext, OARMDetailGroupSearchQuery)"
									+ " , Encountered exception while searching Groups. Exception message = ["
									+ dbe.getMessage() + "]", dbe);
			retValue = new OARMQueryResponse<OARMGroup[]>(context,
					getMessage(OARMConstants.Message.DB_ERROR));
		} catch (Exception e) {
			logger
					.error(
							"getGroups(OARMClientContext, OARMDetailGroupSearchQuery)"
									+ " , Encountered exception while search Groups. Exception message ="
									+ " [" + e.getMessage() + "]", e);
			retValue = new OARMQueryResponse<OARMGroup[]>(context,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled()) {
			logger
					.debug("getGroups(OARMClientContext, OARMDetailGroupSearchQuery)"
							+ " : Exiting, " + " Returning OARMQueryResponse = ["
							+ retValue + "], context = [" + context
							+ "], query = [" + query + "]");
		}
		return retValue;
	}

	/**
	 * Filters become query parameters, fingerprint sorting defaults to ascending id, and the
	 * protected getFingerPrints picks its scoping key by module. The result count is the size of
	 * the returned page.
	 */
	@Override
	public OARMQueryResponse<OARMDetailLogin[]> getFingerPrints(
			OARMClientContext context, OARMDetailLoginSearchQuery query) {
		String funcName = "getFingerPrints" + context.getInvocationContext().getInvocationId();
		if (logger.isDebugEnabled()) {
			logger.debug(funcName
					+ ": Entering" + ", context=" + context + ", query=" + query);
		}

		OARMQueryResponse<OARMDetailLogin[]> retValue = null;
		try {

			HashMapQueryParameters queryParams = getLoginFilters(query.getAttrList());
			List sortList = getFingerprintLoginSortList(query);
			List<OARMDetailLogin> retList = null;
			retList = getFingerPrints(queryParams, Integer.valueOf(query.getFromIndex().intValue()),
					Integer.valueOf(query.getPageSize().intValue()), sortList);

			OARMDetailLogin[] oarmLogins = new OARMDetailLogin[0];
			// A null list, returned when the module's key filter is missing, gives an empty array
			// with no paging data.
			if (retList != null) {

				oarmLogins = new OARMDetailLogin[retList.size()];

				Iterator<OARMDetailLogin> it = retList.iterator();

				int i = 0;
				while (it.hasNext()) {

					OARMDetailLogin detailLogin = it.next();
					oarmLogins[i] = detailLogin;

					i++;
				}
				
				retValue = new OARMQueryResponse<OARMDetailLogin[]>(
						oarmLogins, context);
				retValue.setPageSize(query.getPageSize());
				retValue.setFromIndex(query.getFromIndex());
				retValue.setResultCount(new Long(retList.size()));
				

			} else {
				retValue = new OARMQueryResponse<OARMDetailLogin[]>(
						oarmLogins, context);
			}
		} catch (AlvotoDBException dbe) {

			logger.error(
							funcName
									+ ", Encountered exception while searching for Finger prints. Exception message = ["
									+ dbe.getMessage() + "]", dbe);
			retValue = new OARMQueryResponse<OARMDetailLogin[]>(context,
					getMessage(OARMConstants.Message.DB_ERROR));
		} catch (Exception e) {

			logger.error(
							funcName
									+ ", Encountered exception while searching for Finger prints. Exception message ="
									+ " [" + e.getMessage() + "]", e);
			retValue = new OARMQueryResponse<OARMDetailLogin[]>(context,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled()) {

			logger
					.debug(funcName
							+ ": Exiting, " + " Returning OARMQueryResponse = ["
							+ retValue + "], context = [" + context
							+ "], query = [" + query + "]");
		}
		return retValue;
	}

	/* (non-Javadoc)
	 * @see oracle.oaam.server.admin.intf.DetailManager#getUserRecentLogins(oracle.oaam.server.admin.context.OARMClientContext, oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery)
	 */
	@Override
	@AuditInfo(event = AuditEvent.GetUserRecentLogins, inputMappings = @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "query", attributeName = EventAttribute.RecentLoginsSearchQuery), outputMappings = {})
	public OARMQueryResponse<UserSessionData[]> getUserRecentLogins(
			OARMClientContext context, RecentLoginsSearchQuery query) {
		String funcName = "getUserRecentLogins " + 
						context.getInvocationContext().getInvocationId();
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering"
							+ ", context=" + context
							+ ", query=" + query);
			
		}
		
		OARMQueryResponse<UserSessionData[]> retVal = null;
		
		// Delegates to UserHelper with the flag set to true; the audit annotation records the
		// query, parameter index 1, as the RecentLoginsSearchQuery attribute.
		retVal = UserHelper.getInstance().getUserRecentLogins(
						context, query, true);
		
		return retVal;
	}

	/**
	 * Removes one element from several groups. A null group list or a null element goes straight
	 * to GroupDataHelper; otherwise every group must exist and none may be a primary external user
	 * group, then the element's ids are looked up per group and deleted. Failure messages from
	 * every step are merged into one response.
	 */
	@Override
	public OARMResponse<Boolean> removeElementFromGroups(
			OARMClientContext context, List<Long> groupIds,
			OARMGroupElement elementToRemove) {

		String funcName = "removeElementFromGroups(OARMClientContext, List<Long>, OARMGroupElement)";

		if (logger.isDebugEnabled()) {
			logger
					.debug("removeElementFromGroups(OARMClientContext, List<Long>, OARMGroupElement): Entering"
							+ ", context=" + context + "listIds=" + groupIds);
		}

		OARMResponse<Boolean> retValue = null;
		List<OARMGroupElement> groupElementList = new ArrayList<OARMGroupElement>();

		// With no groups, GroupDataHelper decides what a null group and null elements mean.
		if (groupIds == null) {

			retValue = GroupDataHelper.getInstance().deleteGroupElements(
					context, null, null);

		} else if (groupIds != null && elementToRemove == null) {

			// No element given: each group is sent with a null element list, and only failures add
			// messages.
			for (Long groupId : groupIds) {

				OARMResponse<Boolean> result = GroupDataHelper.getInstance()
						.deleteGroupElements(context, groupId, null);
				if (result.isSuccess() == false) {

					if (retValue == null) {

						retValue = new OARMResponse<Boolean>(context, result
								.getOARMMessages());
					} else {

						retValue.addMessageList(result.getOARMMessages());
					}
				}
			}

		} else {

			// Turns false when a group id has no list; a DB error during the lookup is only logged
			// and leaves it true.
			boolean groupIdsValid = true;

			for (Long gId : groupIds) {

				try {

					// check if the group exists
					VValueList vList = systemDataAccess.getVValueList(gId);
					// Each missing group adds a GROUPS_NON_EXISTANT message and the loop goes on,
					// so every missing id is reported.
					if (vList == null) {
						groupIdsValid = false;
						if (retValue == null) {
							retValue = new OARMResponse<Boolean>(context,
									OARMMessageFactory
											.getMessage(
													OARMConstants.Message.GROUPS_NON_EXISTANT,
													new String[] { String
															.valueOf(gId) }));
						} else {
							retValue
									.addMessage(OARMMessageFactory
											.getMessage(
													OARMConstants.Message.GROUPS_NON_EXISTANT,
													new String[] { String
															.valueOf(gId) }));
						}
					}
				} catch (AlvotoDBException e) {

					logger.error("Error occured while searching for groups.", e);
				}
			}

			if (groupIdsValid) {
				try {
					// Primary external user groups stop the whole removal: the response lists
					// their names and nothing is deleted.
					List primaryGroups = containsPrimaryGroup(groupIds);
					if (primaryGroups.isEmpty() == false) {
						if (retValue == null) {
							retValue = new OARMResponse<Boolean>(
									context,
									OARMMessageFactory
											.getMessage(
													OARMConstants.Message.GROUPS_ARE_PRIMARY,
													new String[] { String
															.valueOf(primaryGroups) }));
							return retValue;
						} else {
							retValue
									.addMessage(OARMMessageFactory
											.getMessage(
													OARMConstants.Message.GROUPS_ARE_PRIMARY,
													new String[] { String
															.valueOf(primaryGroups) }));
							return retValue;
						}
					}

					// Maps each group id to the ids of its elements that match the value; null
					// means the value did not fit a user group's type.
					Map<Long, List<Long>> groupElemMap = getGroupElementMapToDelete(
							elementToRemove.getValue(), groupIds);

					// Each group is handled even after an earlier one failed; the response is TRUE
					// only when no delete reported a failure.
					if (groupElemMap != null) {

						for (Long groupId : groupIds) {

							List<Long> valueElements = groupElemMap
									.get(groupId);
							OARMResponse<Boolean> createResult = GroupDataHelper
									.getInstance().deleteGroupElements(context,
											groupId, valueElements);

							if (createResult.isSuccess() == false) {

								if (retValue == null) {

									retValue = new OARMResponse<Boolean>(
											context, createResult
													.getOARMMessages());

								} else {

									retValue.addMessageList(createResult
											.getOARMMessages());

								}
							}
						}
						if (retValue == null) {
							retValue = new OARMResponse<Boolean>(Boolean.TRUE,
									context);
						}
					} else {

						// A null map gives FALSE unless a message response already exists.
						if (retValue == null) {
							retValue = new OARMResponse<Boolean>(Boolean.FALSE,
									context);
						}
					}
				} catch (AlvotoDBException e) {
					logger
							.error(
									"An occured while retrieving String Value entries for the group element",
									e);
					// A DB error while resolving elements adds SYSTEM_ERROR to the response.
					if (retValue == null) {
						retValue = new OARMResponse<Boolean>(context,
								OARMMessageFactory
										.getMessage(OARMConstants.Message.SYSTEM_ERROR));
					} else {
						retValue
								.addMessage(OARMMessageFactory
										.getMessage(OARMConstants.Message.SYSTEM_ERROR));
					}
				}
			}
		}

		if (logger.isDebugEnabled()) {
			logger
					.debug("removeElementFromGroups(OARMClientContext, List<Long>, OARMGroupElement): Exiting, returning="
							+ retValue);
		}

		return retValue;

	}

	/**
	 * Finds, per group, the ids of elements equal to the given value. Each group list is loaded;
	 * user groups have the OARMVtUser value replaced by its external user id or login id; the
	 * element query from formatElementQueryString is filtered by listId and by entityId for entity
	 * lists or value otherwise. Returns null if either argument is null or a user group gets a
	 * non-user value.
	 */
	private Map<Long, List<Long>> getGroupElementMapToDelete(Object elemValue,
			List<Long> groupIds) throws AlvotoDBException {

		Map<Long, List<Long>> groupIdToElementIdsMap = null;
		VValueList vList;
		UserDefEnum listTypeEnum = null;
		Long groupId = null;
		List<Long> elementIds = null;

		if ((elemValue != null) && (groupIds != null)) {

			// elementValue is passed
			groupIdToElementIdsMap = new HashMap<Long, List<Long>>();
			for (Iterator iterator = groupIds.iterator(); iterator.hasNext();) {

				groupId = (Long) iterator.next();

				// Reset from elemValue for each group, so a user translated for one group is still
				// a user for the next.
				Object elementValue = elemValue;
				elementIds = new ArrayList<Long>();

				vList = systemDataAccess.getVValueList(groupId);

				listTypeEnum = UserDefEnum.getEnum("value.list.type.enum");
				int groupType = vList.getListType();

				// user groups are matched on the external user id or the login id
				if (groupType == listTypeEnum.getElementValue("vtusers")) {

					// A user group needs an OARMVtUser; any other value ends the lookup for all
					// groups with null.
					if (!(elementValue instanceof OARMVtUser)) {
						return null;
					}

					OARMVtUser user = (OARMVtUser) elementValue;

					elementValue = user.getExtUserId();

				}
				;
				if (groupType == listTypeEnum.getElementValue("userLogin")) {
					if (!(elementValue instanceof OARMVtUser)) {
						return null;
					}

					OARMVtUser user = (OARMVtUser) elementValue;

					elementValue = user.getLoginId();
				}
				;

				String queryString = VCryptSystemDataAccessImpl
						.formatElementQueryString(vList);

				AlvotoDBQuery query = new AlvotoDBQuery();

				query.setQueryString(queryString);
				query.addCompare("valueElement.listId",
						1, groupId);
				
				if (groupType == listTypeEnum.getElementValue("entities")) {

					query.addCompare("valueElement.entityId",
							1, elementValue);
				} else {
					query.addCompare("valueElement.value",
							1, elementValue);
				}
				// Matching rows may be string, long or entity element beans, depending on the list
				// type.
				List result = this.getDataAccessMgr().executeDBQuery(query);

				Iterator itr = result.iterator();
				while (itr.hasNext()) {

					Object obj = itr.next();
					// getElementId is called by reflection, so the three bean types need no common
					// type; a row whose id cannot be read is logged and skipped.
					try {

						// obj may be of type VStringValueElement or
						// VLongValueElement or
						// VEntityValueElement
						Long elementId = (Long) (obj.getClass().getMethod(
								"getElementId").invoke(obj));

						elementIds.add(elementId);
					} catch (NoSuchMethodException e) {

						logger.error("Not able to access the element id", e);
					} catch (IllegalAccessException e) {

						logger.error("cannot access the element id", e);
					} catch (InvocationTargetException e) {

						logger.error("Not able to invoke the element object",
								e);
					}
				}
				// A group with no matching element maps to an empty list.
				groupIdToElementIdsMap.put(groupId, elementIds);
			}
		}

		return groupIdToElementIdsMap;
	}

	/**
	 * Builds, for each loaded group, fresh OARMGroupElement objects holding the value in the form
	 * that group stores: external user id for vtusers lists, login id for userLogin lists, the
	 * value unchanged otherwise. Returns null when either argument is null.
	 */
	private Map<Long, List<OARMGroupElement>> getGroupElementMapToAdd(
			List<OARMGroupElement> elementsToAdd, List<VValueList> groupIds)
			throws AlvotoDBException {

		Map<Long, List<OARMGroupElement>> groupIdToElementMap = null;
		VValueList vList;
		UserDefEnum listTypeEnum = null;
		OARMGroupElement elem = null;
		Long groupId = null;
		List<OARMGroupElement> elements = null;

		if ((elementsToAdd != null) && (groupIds != null)) {

			// elementValue is passed
			OARMGroupElement[] elementIds = elementsToAdd
					.toArray(new OARMGroupElement[0]);

			groupIdToElementMap = new HashMap<Long, List<OARMGroupElement>>();
			for (Iterator iterator = groupIds.iterator(); iterator.hasNext();) {

				vList = (VValueList) iterator.next();
				groupId = vList.getListId();

				listTypeEnum = UserDefEnum.getEnum("value.list.type.enum");
				int groupType = vList.getListType();

				elements = new ArrayList<OARMGroupElement>();

				for (int i = 0; i < elementIds.length; i++) {

					elem = elementIds[i];

					Object elementValue = elem.getValue();
					
					if (groupType == listTypeEnum.getElementValue("vtusers")) {

						OARMVtUser user = (OARMVtUser) elementValue;

						elementValue = user.getExtUserId();

					} else if (groupType == listTypeEnum
							.getElementValue("userLogin")) {

						OARMVtUser user = (OARMVtUser) elementValue;

						elementValue = user.getLoginId();
					}

					// New elements are made per group, so the caller's elements keep their
					// original values.
					OARMGroupElement groupElement = new OARMGroupElement();
					groupElement.setValue(elementValue);
					elements.add(groupElement);

				}
				groupIdToElementMap.put(groupId, elements);
			}
		}

		return groupIdToElementMap;
	}

	/**
	 * Wraps one element; a null element leaves the list empty, which addElementsToGroups treats as
	 * the no-elements case. Passes false for ignoreDuplicates.
	 */
	@Override
	public OARMResponse<Boolean> addElementToGroups(OARMClientContext context,
			List<Long> groupIds, OARMGroupElement elementToAdd) {

		List<OARMGroupElement> elementsToAdd = new ArrayList<OARMGroupElement>();
		if (elementToAdd != null) {
			elementsToAdd.add(elementToAdd);
		}

		return addElementsToGroups(context, groupIds, elementsToAdd, false);

	}

	/**
	 * Adds elements to several groups: a null group list or an empty element list goes straight to
	 * GroupDataHelper; otherwise every group is loaded, element values are translated per group,
	 * and each group gets its list through addGroupElements with ignoreDuplicates. Messages from
	 * all failures are merged.
	 */
	@Override
	public OARMResponse<Boolean> addElementsToGroups(
			OARMClientContext context, List<Long> groupIds,
			List<OARMGroupElement> elementsToAdd, boolean ignoreDuplicates) {

		String funcName = "addElementToGroups(OARMClientContext, List<Long>, OARMGroupElement)";

		if (logger.isDebugEnabled()) {
			logger
					.debug("addElementToGroups(OARMClientContext, List<Long>, OARMGroupElement): Entering"
							+ ", context=" + context + "listIds=" + groupIds);
		}

		OARMResponse<Boolean> retValue = null;

		if (groupIds == null) {

			retValue = GroupDataHelper.getInstance().addGroupElements(context,
					null, null);

		} else if (groupIds != null
				&& (elementsToAdd == null || elementsToAdd.isEmpty())) {

			for (Long groupId : groupIds) {

				OARMResponse<Boolean> result = GroupDataHelper.getInstance()
						.addGroupElements(context, groupId, null);
				if (result.isSuccess() == false) {

					if (retValue == null) {

						retValue = new OARMResponse<Boolean>(context, result
								.getOARMMessages());
					} else {

						retValue.addMessageList(result.getOARMMessages());
					}
				}
			}

		} else {

			// As in removal, a missing group adds GROUPS_NON_EXISTANT and blocks every add, while
			// a lookup DB error is only logged.
			boolean groupIdsValid = true;

			// Loaded groups are kept so the element map is built without reading them again.
			List<VValueList> groupList = new ArrayList<VValueList>();
			for (Long gId : groupIds) {

				try {

					// check if the group exists
					VValueList vList = systemDataAccess.getVValueList(gId);
					if (vList == null) {
						groupIdsValid = false;
						if (retValue == null) {
							retValue = new OARMResponse<Boolean>(
									context,
									OARMMessageFactory
											.getMessage(
													OARMConstants.Message.GROUPS_NON_EXISTANT,
													new String[] { String
															.valueOf(gId) }));
						} else {
							retValue
									.addMessage(OARMMessageFactory
											.getMessage(
													OARMConstants.Message.GROUPS_NON_EXISTANT,
													new String[] { String
															.valueOf(gId) }));
						}

					} else {

						groupList.add(vList);
					}
				} catch (AlvotoDBException e) {

					logger.error("Error occured while searching for groups.", e);
				}
			}

			if (groupIdsValid) {

				try {

					Map<Long, List<OARMGroupElement>> groupElemMap = getGroupElementMapToAdd(
							elementsToAdd, groupList);

					for (Long groupId : groupIds) {

						List<OARMGroupElement> valueElements = groupElemMap
								.get(groupId);
						// The four-argument addGroupElements receives ignoreDuplicates as given.
						OARMResponse<Boolean> createResult = GroupDataHelper
								.getInstance().addGroupElements(context,
										groupId, valueElements,
										ignoreDuplicates);

						if (createResult.isSuccess() == false) {

							if (retValue == null) {

								retValue = new OARMResponse<Boolean>(context,
										createResult.getOARMMessages());

							} else {

								retValue.addMessageList(createResult
										.getOARMMessages());

							}
						}
					}
					// TRUE only when no group reported a failure.
					if (retValue == null) {
						retValue = new OARMResponse<Boolean>(Boolean.TRUE,
								context);
					}
				} catch (AlvotoDBException e) {
					logger
							.error(
									"An occured while retrieving String Value entries for the group element",
									e);
					if (retValue == null) {
						retValue = new OARMResponse<Boolean>(context,
								OARMMessageFactory
										.getMessage(OARMConstants.Message.SYSTEM_ERROR));
					} else {
						retValue
								.addMessage(OARMMessageFactory
										.getMessage(OARMConstants.Message.SYSTEM_ERROR));
					}
				}

			}

		}

		if (logger.isDebugEnabled()) {
			logger
					.debug("addElementToGroups(OARMClientContext, List<Long>, OARMGroupElement): Exiting, returning="
							+ retValue);
		}

		return retValue;
	}

	/**
	 * Finds value-list groups with name and description filters on the list itself, while long,
	 * string and entity filters run as separate queries over their element tables. The list ids
	 * those element queries return become an in-list condition on valueList.listId; an optional
	 * count and the paged list follow. The response carries only the array, without count or
	 * paging data.
	 */
	@Override
	public OARMResponse<OARMGroup[]> getAvailableGroups(
			OARMClientContext context, OARMDetailGroupSearchQuery query) {

		String funcName = "getAvailableGroups(OARMClientContext, OARMDetailGroupSearchQuery) ";
		OARMResponse<OARMGroup[]> retValue = null;
		if (logger.isDebugEnabled()) {
			logger
					.debug("getAvailableGroups(OARMClientContext, OARMDetailGroupSearchQuery) : Entering, "
							+ " context = [" + context + "], query = ["
							+ query + "]");
		}
		if (query == null) {

			retValue = new OARMResponse<OARMGroup[]>(context,
					getMessage(OARMConstants.Message.QUERY_NOT_FOUND));

			if (logger.isDebugEnabled()) {
				logger
						.debug("getAvailableGroups(OARMClientContext, OARMDetailGroupSearchQuery) : Exiting, null"
								+ " query, returning retValue=" + retValue);
			}
			return retValue;
		}
		try {

			// Add mapping for value list,elements

			String dbAliasValueList = "valueList";
			String dbAliasStringElement = "stringElement";
			String dbAliasLongElement = "longElement";
			String dbAliasEntityElement = "entElement";
			HashMap beanAliasMap = new HashMap();
			beanAliasMap.put("VValueList", dbAliasValueList);
			beanAliasMap.put("VStringValueElement", dbAliasStringElement);
			beanAliasMap.put("VLongValueElement", dbAliasLongElement);
			beanAliasMap.put("VEntityValueElement", dbAliasEntityElement);

			String fromClause = " from VValueList " + dbAliasValueList;
			String fromClauseString = " from VStringValueElement "
					+ dbAliasStringElement;
			String fromClauseLong = " from VLongValueElement "
					+ dbAliasLongElement;
			String fromClauseEnt = " from VEntityValueElement "
					+ dbAliasEntityElement;

			String listQuery = "select valueList ";
			String countQuery = "select count(1) ";

			String longValueQuerySel = "select longElement ";
			String stringValueQuerySel = "select stringElement ";
			String entValueQuerySel = "select entElement ";

			// Each element table gets its own query, so its filters need no join with the list
			// table.
			AlvotoDBQuery longValueQuery = new AlvotoDBQuery();
			AlvotoDBQuery stringValueQuery = new AlvotoDBQuery();
			AlvotoDBQuery entValueQuery = new AlvotoDBQuery();

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();

			List<OARMQueryExpression> searchFilters = query.getAttrList();
			if (logger.isDebugEnabled()) {

				logger
						.debug("getAvailableGroups(OARMClientContext, OARMDetailGroupSearchQuery) , Got "
								+ searchFilters.size() + " search filters");
			}
			Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters
					.iterator();

			boolean addLong = false;
			boolean addString = false;
			boolean addEnt = false;

			while (searchFiltersIterator.hasNext()) {

				OARMQueryExpression filter = searchFiltersIterator.next();
				if (logger.isDebugEnabled()) {

					logger
							.debug("getAvailableGroups(OARMClientContext, OARMDetailGroupSearchQuery) , filter"
									+ " = " + filter);
				}
				OARMQueryAttribute queryAttribute = filter.getAttribute();

				// to verify if any of these are entered as parameters.
				if (queryAttribute
						.equals(OARMDetailGroupSearchQuery.LONG_VALUE)) {

					OARMQueryConverter.addCompare(longValueQuery,
							(String) beanAliasMap.get(queryAttribute
									.getDBBeanName()), filter);
					addLong = true;

				} else if (queryAttribute
						.equals(OARMDetailGroupSearchQuery.STRING_VALUE)) {

					OARMQueryConverter.addCompare(stringValueQuery,
							(String) beanAliasMap.get(queryAttribute
									.getDBBeanName()), filter);
					addString = true;

				} else if (queryAttribute
						.equals(OARMDetailGroupSearchQuery.ENTITY_ID)) {

					OARMQueryConverter.addCompare(entValueQuery,
							(String) beanAliasMap.get(queryAttribute
									.getDBBeanName()), filter);
					addEnt = true;

				}

				else if (queryAttribute
						.equals(OARMDetailGroupSearchQuery.GROUP_NAME)) {

					OARMQueryConverter.addRBKeySearchClause(dbQuery, filter,
							dbAliasValueList, "listName", "listNameRBKey",
							getDataAccessMgr());

				} else if (queryAttribute
						.equals(OARMDetailGroupSearchQuery.GROUP_DESC)) {

					OARMQueryConverter.addRBKeySearchClause(dbQuery, filter,
							dbAliasValueList, "description",
							"descriptionRBKey", getDataAccessMgr());
				} else {

					OARMQueryConverter.addCompare(dbQuery,
							(String) beanAliasMap.get(queryAttribute
									.getDBBeanName()), filter);
				}
			}

			// A set, so a list reached through several elements or tables appears once; with no
			// value filters it stays empty and the in-list gets an empty list.
			Set<Long> exclusionGroupIds = new HashSet<Long>();

			if (addLong) {

				longValueQuerySel = longValueQuerySel + fromClauseLong;
				longValueQuery.setQueryString(longValueQuerySel);
				List longRetList = AdminRequestProcessor.getDataAccessMgr()
						.executeDBQuery(longValueQuery);

				Iterator it = longRetList.iterator();

				while (it.hasNext()) {

					VLongValueElement elem = (VLongValueElement) it.next();
					exclusionGroupIds.add(elem.getListId());
				}

			}

			if (addString) {

				stringValueQuerySel = stringValueQuerySel + fromClauseString;
				stringValueQuery.setQueryString(stringValueQuerySel);
				List strRetList = AdminRequestProcessor.getDataAccessMgr()
						.executeDBQuery(stringValueQuery);

				Iterator it = strRetList.iterator();

				while (it.hasNext()) {

					VStringValueElement elem = (VStringValueElement) it.next();
					exclusionGroupIds.add(elem.getListId());
				}
			}

			if (addEnt) {

				entValueQuerySel = entValueQuerySel + fromClauseEnt;
				entValueQuery.setQueryString(entValueQuerySel);
				List entRetList = AdminRequestProcessor.getDataAccessMgr()
						.executeDBQuery(entValueQuery);

				Iterator it = entRetList.iterator();

				while (it.hasNext()) {

					VEntityValueElement elem = (VEntityValueElement) it.next();
					exclusionGroupIds.add(elem.getListId());
				}

			}

			dbQuery.addInList(dbAliasValueList + ".listId",
					12, new ArrayList<Long>(
							exclusionGroupIds));

			listQuery = listQuery + fromClause;
			countQuery = countQuery + fromClause;
			Integer rowCount = new Integer(0);

			if (query.isCountRequired()) {

				// Executing the countQuery
				dbQuery.setQueryString(countQuery);
				List retList = AdminRequestProcessor.getDataAccessMgr()
						.executeDBQuery(dbQuery);
				rowCount = getIntegerObjectCount(retList);
				if (rowCount == null) {
					rowCount = 0;
				}
			}
			if (logger.isDebugEnabled()) {

				logger
						.debug("getAvailableGroups(OARMClientContext, OARMDetailGroupSearchQuery) , query.getCountOnly()"
								+ " = " + query.getCountOnly());
			}

			if (query.getCountOnly() == false) {

				dbQuery.setQueryString(listQuery);
				dbQuery.setFromIndex(query.getFromIndex().intValue());
				dbQuery.setMaxRows(query.getPageSize().intValue());

				List<OARMQueryOrderByClause> orderByClauses = query
						.getOrderByClauses();
				if (logger.isDebugEnabled()) {

					logger
							.debug("getAvailableGroups(OARMClientContext, OARMDetailGroupSearchQuery) , orderByClauses"
									+ " = " + orderByClauses);
				}

				if (!orderByClauses.isEmpty()) {

					String beanAlias = null;

					for (OARMQueryOrderByClause orderByClause : orderByClauses) {

						beanAlias = (String) beanAliasMap.get(orderByClause
								.getOARMQueryAttribute().getDBBeanName());
						String dbColumnName = beanAlias
								+ "."
								+ orderByClause.getOARMQueryAttribute()
										.getDBColumnName();

						if (orderByClause.isAscending()) {
							dbQuery.addOrderByAsc(dbColumnName);
						} else {
							dbQuery.addOrderByDesc(dbColumnName);
						}
					}
				} else {
					// Default order is newest groups first by createTime.
					dbQuery.addOrderByDesc(dbAliasValueList + ".createTime");
				}

				List retList = AdminRequestProcessor.getDataAccessMgr()
						.executeDBQuery(dbQuery);
				if (logger.isDebugEnabled()) {
					logger
							.debug("getAvailableGroups(OARMClientContext, OARMDetailGroupSearchQuery) , retList"
									+ " = " + retList);
				}
				OARMGroup[] oarmGroups = new OARMGroup[0];
				if (retList != null) {

					oarmGroups = new OARMGroup[retList.size()];

					Iterator<VValueList> it = retList.iterator();

					int i = 0;
					ValueListFactory valueListFactory = new ValueListFactory();
					while (it.hasNext()) {
						VValueList valueList = it.next();
						oarmGroups[i] = valueListFactory
								.getValueListUIBean(valueList);
						i++;
					}

					retValue = new OARMResponse<OARMGroup[]>(oarmGroups,
							context);

				} else {
					retValue = new OARMResponse<OARMGroup[]>(oarmGroups,
							context);
				}

			} else {

				retValue = new OARMResponse<OARMGroup[]>(null, context);
			}

		} catch (AlvotoDBException dbe) {
			logger
					.error(
							"getAvailableGroups(OARMClientContext, OARMDetailGroupSearchQuery)"
									+ " , Encountered exception while searching Groups. Exception message = ["
									+ dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<OARMGroup[]>(context,
					getMessage(OARMConstants.Message.DB_ERROR));
		} catch (Exception e) {
			logger
					.error(
							"getAvailableGroups(OARMClientContext, OARMDetailGroupSearchQuery)"
									+ " , Encountered exception while search Groups. Exception message ="
									+ " [" + e.getMessage() + "]", e);
			retValue = new OARMResponse<OARMGroup[]>(context,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled()) {
			logger
					.debug("getAvailableGroups(OARMClientContext, OARMDetailGroupSearchQuery) : Exiting, "
							+ " Returning OARMResponse = ["
							+ retValue
							+ "], context = ["
							+ context
							+ "], query = [" + query + "]");
		}
		return retValue;
	}

	/**
	 * Wraps one element in a list; a null element becomes a one-entry list holding null.
	 */
	@Override
	public OARMResponse<OARMGroup> createGroupAndAddElement(
			OARMClientContext context, OARMGroup group,
			OARMGroupElement elementToAdd) {

		List<OARMGroupElement> elementsToAdd = new ArrayList<OARMGroupElement>();
		elementsToAdd.add(elementToAdd);

		return createGroupAndAddElements(context, group, elementsToAdd);

	}

	/**
	 * Creates the group through GroupDataHelper, passing false, then adds the elements under the
	 * new group's id. A failed creation returns GroupDataHelper's response; a failed add returns
	 * the creation response with the add messages and ERROR status; a null response becomes
	 * SYSTEM_ERROR.
	 */
	@Override
	public OARMResponse<OARMGroup> createGroupAndAddElements(
			OARMClientContext context, OARMGroup group,
			List<OARMGroupElement> elementsToAdd) {

		String funcName = "createGroupAndAddElement(OARMClientContext, OARMGroup, Boolean)";
		if (logger.isDebugEnabled()) {
			logger
					.debug("createGroupAndAddElement(OARMClientContext, OARMGroup, Boolean): Entering"
							+ ", context="
							+ context
							+ ", newGroup="
							+ group);
		}
		OARMResponse<OARMGroup> retValue = null;
		OARMResponse<Boolean> elemResult = null;
		try {

			retValue = GroupDataHelper.getInstance().createGroup(context,
					group, Boolean.FALSE);
			// Throwing jumps to the catch, which only logs, so the failed response is returned as
			// it is.
			if (retValue == null || retValue.isSuccess() == false) {
				throw new Exception();
			}
			OARMGroup createdGroup = retValue.getObject();

			elemResult = GroupDataHelper.getInstance().addGroupElements(
					context, createdGroup.getGroupId(), elementsToAdd);

			if (elemResult.isSuccess() == false) {

				retValue.addMessageList(elemResult.getOARMMessages());
				retValue.setResponseStatus(OARMResponse.Status.ERROR);
				throw new Exception();

			}

		} catch (Exception dbe) {

			logger
					.error(
							"createGroupAndAddElement(OARMClientContext, OARMGroup, Boolean), Encountered"
									+ " exception while creating Group and adding Element. Exception message = ["
									+ dbe.getMessage() + "]", dbe);

		} finally {
			// Runs on every path; a null response means creation gave nothing back, so a
			// SYSTEM_ERROR response with no group is built.
			if (retValue == null) {

				// The group could not be created.
				retValue = new OARMResponse<OARMGroup>(null, context);
				retValue.addMessage(OARMMessageFactory
						.getMessage(OARMConstants.Message.SYSTEM_ERROR));
			}
		}
		if (logger.isDebugEnabled()) {

			logger
					.debug("createGroupAndAddElement(OARMClientContext, OARMGroup, Boolean): Exiting, returning="
							+ retValue);
		}

		return retValue;
	}

	/**
	 * Resolves the rule behind an alert. A null alert, an alert not raised by a rule instance, or
	 * one without a sourceId gives null; otherwise the ruleMaps cache is tried, then the history
	 * entry for the sourceId at the alert's update time is converted by UserDetailHelper and
	 * cached.
	 */
	private OARMPolicyRuleMapHist getProfileRuleMap(HashMap ruleMaps,
			VAlert alert) throws AlvotoDBException {

		if (alert == null) {
			return null;
		}
		if (alert.getSourceType() != UserDefEnum.getElementValue(
				"alert.source.enum", "ruleinstance")) {
			return null;
		}

		Long sourceId = alert.getSourceId();
		if (sourceId == null) {
			return null;
		}

		OARMPolicyRuleMapHist oarmRuleMapHist = (OARMPolicyRuleMapHist) ruleMaps
				.get(sourceId);
		if (oarmRuleMapHist == null) {
			VProfileRuleMapHist ruleMapHist = ruleDataAccess
					.getVProfileRuleMapHistByObjectId(sourceId,
							alert.getUpdateTime());
			// A missing history entry is not cached, so the next alert with that sourceId queries
			// again.
			if (ruleMapHist != null) {

				oarmRuleMapHist = UserDetailHelper.getInstance()
						.getOARMPolicyRuleMapHistUIBean(ruleMapHist);
				ruleMaps.put(sourceId, oarmRuleMapHist);
			}
		}
		return oarmRuleMapHist;
	}

	/**
	 * Indexes VAlert beans by alert id; a null list gives an empty map, and a repeated id keeps
	 * the later bean.
	 */
	private HashMap<Long, VAlert> getAlertMap(List alertList)
			throws AlvotoDBException {

		HashMap<Long, VAlert> alertMap = new HashMap<Long, VAlert>();
		if (alertList == null) {
			return alertMap;
		}
		Iterator iter = alertList.iterator();
		while (iter.hasNext()) {

			VAlert alert = (VAlert) iter.next();
			alertMap.put(alert.getAlertId(), alert);
		}
		return alertMap;
	}

	/**
	 * Looks up a policy by id with policyMap as cache, converting the VProfile through
	 * PolicyDataHelper; a null id or missing profile gives null and caches nothing.
	 */
	private OARMPolicy getPolicy(HashMap policyMap, Long policyId)
			throws AlvotoDBException {

		if (policyId == null) {
			return null;
		}
		OARMPolicy oarmPolicy = (OARMPolicy) policyMap.get(policyId);
		if (oarmPolicy == null) {

			VProfile policy = ruleDataAccess.getVProfile(policyId);
			if (policy != null) {

				oarmPolicy = PolicyDataHelper.getInstance()
						.getOARMPolicyUIBean(policy);
				policyMap.put(policyId, oarmPolicy);
			}
		}
		return oarmPolicy;
	}

	/**
	 * Fetches one page of fingerprint usage through ChartQueries. The runtime module decides which
	 * parameter scopes the query, nodeId, alertId, userId or locationType, and a missing one
	 * returns null. Each DeviceUsageResult becomes an OARMDetailLogin through DetailHelper.
	 */
	protected List<OARMDetailLogin> getFingerPrints(
			HashMapQueryParameters parameters, Integer fromIndex,
			Integer totalRecords, List sortList) throws AlvotoDBException {

		List<OARMDetailLogin> resultList = new ArrayList<OARMDetailLogin>();
		String detailModule = null;

		Class detailManagerClass = this.getClass();
		Method getModule;
		try {
			// Called through reflection on the runtime class, so an override of getModuleName is
			// what is read; a reflection failure is logged and the query runs with detailModule
			// null.
			getModule = detailManagerClass.getMethod("getModuleName", null);
		
			Object returnValue = getModule.invoke(this, null);
			
			if(returnValue.equals(AdminRequestProcessor.Module.DEVICE_DETAIL_MGR)){
				
				Long nodeId = parameters.getParameterAsLong("nodeId");
				detailModule = "nodeId";
				if (nodeId == null) {
					logger.warn("getFingerPrintsForDevice() nodeId is empty");
					return null;
				}
				
			}else if(returnValue.equals(AdminRequestProcessor.Module.ALERT_DETAIL_MGR)){
				
				Long alertId = parameters.getParameterAsLong("alertId");
				detailModule = "alertId";
				if (alertId == null) {
					logger.warn("getFingerPrintsForUser() alertId is empty");
					return null;
				}
			}else if(returnValue.equals(AdminRequestProcessor.Module.USER_DETAIL_MGR)){
				
				String userId = parameters.getParameter("userId");
				detailModule = "userId";
				if (StringUtil.isEmpty(userId)) {
					logger.warn("getFingerPrintsForUser() userId is empty");
					return null;
				}
				
			}else if(returnValue.equals(AdminRequestProcessor.Module.LOCATION_DETAIL_MGR)){
				
				// Parameters built by getLoginFilters hold a locationType in every case, since its
				// last step sets one on each branch.
				String locationType = parameters.getParameter("locationType");
				detailModule = "locationType";
				if (locationType == null) {
					logger.warn("getFingerPrintsForDevice() remoteIPAddr is empty");
					return null;
				}
			}
		} catch (NoSuchMethodException e) {
			logger.error("No such method exists: ", e );
		} catch (IllegalAccessException e) {
			logger.error("Illegal Access: ", e );
		} catch (InvocationTargetException e) {
			logger.error("Error occured while invocating the target: ", e );
		}
		// detailModule names the parameter ChartQueries scopes by; it is null for modules other
		// than the four above.
		ChartQueries chartQueries = new ChartQueries();
		QueryResult fingerPrintResult = chartQueries.getFingerPrints(parameters,
				fromIndex, totalRecords, sortList,detailModule);

		List<DeviceUsageResult> retList = fingerPrintResult.getResultList();
		if (retList != null) {

			Iterator<DeviceUsageResult> it = retList.iterator();
			int i = 0;
			while (it.hasNext()) {
				DeviceUsageResult usageResult = it.next();
				resultList.add(DetailHelper.getInstance()
						.getOARMDetailLoginUIBean(usageResult));
				i++;
			}
		
		}
		return resultList;
	}

	/**
	 * Maps a fingerprint id sort to the fingerPrintId key; other clauses are ignored, and with no
	 * match the list sorts by fingerPrintId ascending.
	 */
	protected List getFingerprintLoginSortList(OARMDetailLoginSearchQuery query) {

		String funcName = "DetailManagerImpl::getFingerprintLoginSortList:: ";

		List sortList = new ArrayList();
		List<OARMQueryOrderByClause> orderByClauses = query
				.getOrderByClauses();
		if (logger.isDebugEnabled()) {

			logger.debug(funcName + ", orderByClauses = " + orderByClauses);
		}
		if (!orderByClauses.isEmpty()) {

			for (OARMQueryOrderByClause orderByClause : orderByClauses) {

				if (orderByClause.getOARMQueryAttribute().equals(
						OARMDetailLoginSearchQuery.FPRINT_ID)) {

					SortObject sortObject = new SortObject("fingerPrintId",
							orderByClause.isAscending());
					sortList.add(sortObject);
				}
			}
		}
		if (sortList.isEmpty()) {

			SortObject sortObject = new SortObject("fingerPrintId", true);
			sortList.add(sortObject);

		}
		return sortList;
	}

	/**
	 * Maps a device id sort to the nodeId key; other clauses are ignored, and with no match the
	 * list sorts by nodeId ascending.
	 */
	protected List getDeviceLoginSortList(OARMDetailLoginSearchQuery query) {

		String funcName = "DetailManagerImpl::getDeviceLoginSortList:: ";

		List sortList = new ArrayList();
		List<OARMQueryOrderByClause> orderByClauses = query
				.getOrderByClauses();
		if (logger.isDebugEnabled()) {

			logger.debug(funcName + ", orderByClauses = " + orderByClauses);
		}
		if (!orderByClauses.isEmpty()) {

			for (OARMQueryOrderByClause orderByClause : orderByClauses) {

				if (orderByClause.getOARMQueryAttribute().equals(
						OARMDetailLoginSearchQuery.DEVICE_ID)) {

					SortObject sortObject = new SortObject("nodeId",
							orderByClause.isAscending());
					sortList.add(sortObject);
				}
			}
		}
		if (sortList.isEmpty()) {

			SortObject sortObject = new SortObject("nodeId", true);
			sortList.add(sortObject);

		}
		return sortList;
	}

	/**
	 * Maps an IP address sort to the remoteIPAddr key; with no match the list sorts by fromDate
	 * descending.
	 */
	protected List getLocationLoginSortList(OARMDetailLoginSearchQuery query) {

		String funcName = "DetailManagerImpl::getLocationLoginSortList:: ";

		List sortList = new ArrayList();
		List<OARMQueryOrderByClause> orderByClauses = query
				.getOrderByClauses();
		if (logger.isDebugEnabled()) {

			logger.debug(funcName + ", orderByClauses = " + orderByClauses);
		}
		if (!orderByClauses.isEmpty()) {

			for (OARMQueryOrderByClause orderByClause : orderByClauses) {

				if (orderByClause.getOARMQueryAttribute().equals(
						OARMDetailLoginSearchQuery.IP_ADDRESS)) {

					SortObject sortObject = new SortObject("remoteIPAddr",
							orderByClause.isAscending());
					sortList.add(sortObject);
				}
			}
		}
		if (sortList.isEmpty()) {

			SortObject sortObject = new SortObject("fromDate", false);
			sortList.add(sortObject);

		}
		return sortList;
	}

	/**
	 * Maps user id, user name, application id and login time sorts to their keys in request order;
	 * with no match the list sorts by loginId ascending.
	 */
	protected List getUserLoginSortList(OARMDetailLoginSearchQuery query) {

		String funcName = "DetailManagerImpl::getUserLoginSortList:: ";

		List sortList = new ArrayList();
		List<OARMQueryOrderByClause> orderByClauses = query
				.getOrderByClauses();
		if (logger.isDebugEnabled()) {

			logger.debug(funcName + ", orderByClauses = " + orderByClauses);
		}
		if (!orderByClauses.isEmpty()) {

			for (OARMQueryOrderByClause orderByClause : orderByClauses) {

				if (orderByClause.getOARMQueryAttribute().equals(
						OARMDetailLoginSearchQuery.USER_ID)) {

					SortObject sortObject = new SortObject("userId",
							orderByClause.isAscending());
					sortList.add(sortObject);

				} else if (orderByClause.getOARMQueryAttribute().equals(
						OARMDetailLoginSearchQuery.USER_NAME)) {

					SortObject sortObject = new SortObject("loginId",
							orderByClause.isAscending());
					sortList.add(sortObject);

				} else if (orderByClause.getOARMQueryAttribute().equals(
						OARMDetailLoginSearchQuery.APPLICATION_ID)) {

					SortObject sortObject = new SortObject("adminGroupId",
							orderByClause.isAscending());
					sortList.add(sortObject);

				} else if (orderByClause.getOARMQueryAttribute().equals(
						OARMDetailLoginSearchQuery.LOGIN_TIME)) {

					SortObject sortObject = new SortObject("fromDate",
							orderByClause.isAscending());
					sortList.add(sortObject);

				}
			}
		}
		if (sortList.isEmpty()) {

			SortObject sortObject = new SortObject("loginId", true);
			sortList.add(sortObject);

		}
		return sortList;
	}

	/***
	 * Parses Query Filter objects to get their corresponding
	 * HashMapQueryParameters value
	 * 
	 * @param searchFilters
	 * @return queryParams
	 * @throws Exception
	 */
	protected HashMapQueryParameters getLoginFilters(
			List<OARMQueryExpression> searchFilters) throws Exception {

		String funcName = "DetailManagerImpl::getLoginFilters:: ";
		if (logger.isDebugEnabled()) {

			logger.debug(funcName + ", Got " + searchFilters.size()
					+ " search filters");
		}
		// Passes false for isFetchLocations, so only the final location step of the other overload
		// sets locationType.
		return getLoginFilters(searchFilters, false);
	}

	/***
	 * Parses Query Filter objects to get their corresponding
	 * HashMapQueryParameters value
	 * 
	 * @param searchFilters
	 * @return queryParams
	 * @throws Exception
	 */
	protected HashMapQueryParameters getLoginFilters(
			List<OARMQueryExpression> searchFilters, boolean isFetchLocations)
			throws ValidationException, Exception {

		String funcName = "DetailManagerImpl::getLoginFilters:: ";
		if (logger.isDebugEnabled()) {

			logger.debug(funcName + ", Got " + searchFilters.size()
					+ " search filters");
		}

		// Holds each filter under a parameter name, such as nodeId or userId, that getAlerts and
		// getFingerPrints read back; a filter repeated for one name keeps its last value.
		HashMapQueryParameters queryParams = new HashMapQueryParameters(
				new HashMap());

		Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters
				.iterator();

		while (searchFiltersIterator.hasNext()) {

			OARMQueryExpression filter = searchFiltersIterator.next();
			if (logger.isDebugEnabled()) {

				logger.debug(funcName + ", filter = " + filter);
			}
			OARMQueryAttribute queryAttribute = filter.getAttribute();

			// transaction log id support
			if (queryAttribute
					.equals(OARMDetailAlertSearchQuery.ALERT_TRX_LOG_ID)) {

				// The transaction log id and session id checks have no continue, so those filters
				// go on through the checks below.
				queryParams.setParameter("logId", filter.getAttrValue());
			}
			
			if (queryAttribute
					.equals(OARMDetailLoginSearchQuery.SESSION_ID)) {

				queryParams.setParameter("userNodeLogId", filter.getAttrValue());
			}

			if (queryAttribute.equals(OARMDetailLoginSearchQuery.USER_ID)) {
				queryParams.setParameter("userId", filter.getAttrValue());
				continue;
			}

			if (queryAttribute.equals(OARMDetailLoginSearchQuery.USER_NAME)) {
				queryParams.setParameter("loginId", filter.getAttrValue());
				continue;
			}

			if (queryAttribute
					.equals(OARMDetailLoginSearchQuery.APPLICATION_ID)) {
				queryParams.setParameter("adminGroupId", filter.getAttrValue());
				continue;
			}

			if (queryAttribute.equals(OARMDetailLoginSearchQuery.DEVICE_ID)) {
				queryParams.setParameter("nodeId", filter.getAttrValue());
				continue;
			}

			if (queryAttribute.equals(OARMDetailLoginSearchQuery.IP_ADDRESS)) {

				// The IPAddress object is discarded; an exception from its constructor propagates
				// out of this method before the address is stored.
				String ipVal = (String) filter.getAttrValue();
				new IPAddress(ipVal);
				
				queryParams.setParameter("remoteIPAddr", filter.getAttrValue());
				continue;
			}

			if (queryAttribute.equals(OARMDetailLoginSearchQuery.COUNTRY_ID)) {

				queryParams.setParameter("countryId", filter.getAttrValue());
				continue;
			}

			if (queryAttribute.equals(OARMDetailLoginSearchQuery.STATE_ID)) {

				queryParams.setParameter("stateId", filter.getAttrValue());
				continue;
			}

			if (queryAttribute.equals(OARMDetailLoginSearchQuery.CITY_ID)) {

				queryParams.setParameter("cityId", filter.getAttrValue());
				continue;
			}

			if (queryAttribute
					.equals(OARMDetailLoginSearchQuery.LOCATION_TYPE)) {

				queryParams.setParameter("locationType", filter.getAttrValue());
				continue;
			}

			if (queryAttribute.equals(OARMDetailLoginSearchQuery.ALERT_ID)) {

				queryParams.setParameter("alertId", filter.getAttrValue());
				continue;
			}

			if (queryAttribute
					.equals(OARMDetailLoginSearchQuery.BROWSER_FPRINT_ID)) {

				queryParams.setParameter("browserFPrintId", filter
						.getAttrValue());
				continue;
			} else if (queryAttribute
					.equals(OARMDetailLoginSearchQuery.DIGITAL_FPRINT_ID)) {

				queryParams.setParameter("digitalFPrintId", filter
						.getAttrValue());
				continue;

			} else if (queryAttribute
					.equals(OARMDetailLoginSearchQuery.FPRINT_TYPE)) {

				// fingerPrintType
				queryParams
						.setParameter("fingerPrintType", filter.getAttrValue());
				continue;
			} else if (queryAttribute
					.equals(OARMDetailLoginSearchQuery.LOCALE)) {

				queryParams.setParameter("locale", filter.getAttrValue());
				continue;
			} else if (queryAttribute.equals(OARMDetailLoginSearchQuery.OS)) {

				queryParams.setParameter("os", filter.getAttrValue());
				continue;
			} else if (queryAttribute
					.equals(OARMDetailLoginSearchQuery.BROWSER)) {

				queryParams.setParameter("browser", filter.getAttrValue());
				continue;
			} else if (queryAttribute
					.equals(OARMDetailLoginSearchQuery.VERSION)) {

				queryParams.setParameter("flashVersion", filter.getAttrValue());
				continue;
			} else if (queryAttribute
					.equals(OARMDetailLoginSearchQuery.FPRINT_ID)) {

				queryParams.setParameter("fingerPrintId", filter
						.getAttrValue());
				continue;
			} else if (queryAttribute
					.equals(OARMDetailLoginSearchQuery.LOGIN_TIME)) {

				queryParams.setParameter("fromDate", filter.getAttrValue());
				queryParams.setParameter("toDate", filter.getEndValue());
				continue;
			} else if (queryAttribute
					.equals(OARMDetailLoginSearchQuery.AUTH_STATUS)) {

				queryParams.setParameter("authStatus", filter.getAttrValue());
				continue;
			} else if (queryAttribute.equals(OARMDetailLoginSearchQuery.FP_DATA)) {

				queryParams.setParameter("fpdata", filter.getAttrValue());
				continue;
			} else if (queryAttribute.equals(OARMDetailLoginSearchQuery.DEVICE_TYPE)) {

				// The device type enum's any value adds no device filter; the value is parsed with
				// toString and Integer.parseInt, so a non-numeric value throws
				// NumberFormatException.
				int anyValue = UserDefEnum.getElementValue(
						"device.type.enum", "any");
				if (Integer.parseInt(filter.getAttrValue().toString()) == anyValue) {
					if (logger.isDebugEnabled()) {

						logger
								.debug(funcName
										+ ": For Any Device Type we don't add any filters");
					}
				} else {
					queryParams.setParameter("device", filter.getAttrValue());
				}
				continue;
			}else if (queryAttribute.equals(OARMDetailLoginSearchQuery.EXT_DEVICE_ID)) {
				queryParams.setParameter("extDeviceId", filter.getAttrValue());
				continue;
			}
			else if (queryAttribute.equals(OARMDetailLoginSearchQuery.IS_SECURE)) {
				queryParams.setParameter("isSecure", filter.getAttrValue());
				continue;
			}
			else if (queryAttribute.equals(OARMDetailLoginSearchQuery.FRIENDLY_NAME)) {
				queryParams.setParameter("friendlyName", filter.getAttrValue());
			}

		}

		// Location ids read back after the loop; they decide locationType and locationId below.
		String countryId = queryParams.getParameter("countryId");
		String stateId = queryParams.getParameter("stateId");
		String cityId = queryParams.getParameter("cityId");
		String ipAddress = queryParams.getParameter("remoteIPAddr");

		// Runs only when isFetchLocations is true, no locationType filter was given and an IP
		// address was; the block below then sets locationType again.
		if ((queryParams.getParameter("locationType") == null)
				&& (!StringUtil.isEmpty(ipAddress)) && isFetchLocations) {

			if (cityId != null) {

				queryParams.setParameter("locationType",
						IAlvotoConstants.LOCATION_TYPE_CITY);
			} else if (stateId != null) {

				queryParams.setParameter("locationType",
						IAlvotoConstants.LOCATION_TYPE_STATE);
			} else if (countryId != null) {

				queryParams.setParameter("locationType",
						IAlvotoConstants.LOCATION_TYPE_COUNTRY);
			} else {

				queryParams.setParameter("locationType",
						IAlvotoConstants.LOCATION_TYPE_IP);
			}
		}

		// Final location step, run in every case: the most specific of city, state and country
		// becomes locationId with the matching type, and with none the type is IP. Example:
		// stateId 12 and countryId 3 give locationId 12 with the state type. It overwrites any
		// locationType set earlier, including one from a LOCATION_TYPE filter.
		if (cityId != null) {

			queryParams.setParameter("locationId", cityId);
			queryParams.setParameter("locationType",
					IAlvotoConstants.LOCATION_TYPE_CITY);

		} else if (stateId != null) {

			queryParams.setParameter("locationId", stateId);
			queryParams.setParameter("locationType",
					IAlvotoConstants.LOCATION_TYPE_STATE);
		} else if (countryId != null) {

			queryParams.setParameter("locationId", countryId);

			queryParams.setParameter("locationType",
					IAlvotoConstants.LOCATION_TYPE_COUNTRY);

		} else {

			queryParams.setParameter("locationType",
					IAlvotoConstants.LOCATION_TYPE_IP);
		}

		return queryParams;
	}

	/**
	 * Returns the names of primary external user groups, listed by ValueListUtil, whose list id
	 * appears in groupIds; each name is resolved to its list through getVValueListByName.
	 */
	private List containsPrimaryGroup(List groupIds) throws AlvotoDBException {

		List primaryGroupList = new ArrayList();

		ValueListUtil valueListUtil = ValueListUtil.getInstance();
		List primaryExtUserGroupIdList = valueListUtil
				.getPrimaryExtUserGroupIdList();
		Iterator iter = primaryExtUserGroupIdList.iterator();
		while (iter.hasNext()) {

			String listName = (String) iter.next();
			if (groupIds
					.contains((systemDataAccess.getVValueListByName(listName))
							.getListId())) {
				primaryGroupList.add(listName);
			}
		}
		return primaryGroupList;
	}

	/**
	 * Returns the latest createTime among user node logs whose column for attributeName equals
	 * value; that column must exist on VCryptTrackerUserNodeLog. A null value returns
	 * COMPARE_VALUE_REQUIRED, and any exception SYSTEM_ERROR.
	 */
	@Override
	public OARMResponse<Date> getLastTimeUsed(OARMClientContext context,
			OARMQueryAttribute attributeName, Object value) {

		String funcName = "getLastTimeUsed(OARMClientContext,OARMQueryAttribute, Object)";
		if (logger.isDebugEnabled()) {
			logger
					.debug("getLastTimeUsed(OARMClientContext,OARMQueryAttribute, Object): Entering"
							+ ", context="
							+ context
							+ ", attributeName="
							+ attributeName + ", value=" + value);
		}
		Date loginTime = null;
		OARMResponse<Date> retValue = null;
		if (value == null) {

			logger.error("value cannot be null");
			retValue = new OARMResponse<Date>(context,
					getMessage(OARMConstants.Message.COMPARE_VALUE_REQUIRED));
			return retValue;
		}
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			String dbalias = "userNodeLog.";

			String queryStr = "Select max(userNodeLog.createTime) from VCryptTrackerUserNodeLog userNodeLog";
			dbQuery.setQueryString(queryStr);
			dbQuery.addCompare(dbalias + attributeName.getDBColumnName(),
					1, value);

			List retList = AdminRequestProcessor.getDataAccessMgr()
					.executeDBQuery(dbQuery);
			if (retList != null) {

				// The aggregate yields one row whose single value is the max date, null when no
				// log matches; a null list gives SYSTEM_ERROR.
				loginTime = (Date) retList.get(0);
				retValue = new OARMResponse<Date>(loginTime, context);
			} else {
				retValue = new OARMResponse<Date>(context,
						getMessage(OARMConstants.Message.SYSTEM_ERROR));
			}

		} catch (Exception dbe) {

			logger
					.error(
							"getLastTimeUsed(OARMClientContext,OARMQueryAttribute, Object), Encountered"
									+ " exception while retrieving Last Time used. Exception message = ["
									+ dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<Date>(context,
					getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		return retValue;
	}

	/**
	 * Attaches tracker nodes from nodeMap to each login by node id; a login whose id is absent
	 * from the map gets a null node, logins without a node id are left alone, and null or empty
	 * inputs do nothing.
	 */
	protected void setDeviceNode(Map<Long, OARMTrackerNode> nodeMap,
			OARMDetailLogin[] oarmGroups) {

		if (oarmGroups != null && nodeMap != null && oarmGroups.length > 0) {

			for (OARMDetailLogin oarmGroup : oarmGroups) {

				if (oarmGroup.getNodeId() != null) {

					OARMTrackerNode node = (OARMTrackerNode) nodeMap
							.get(oarmGroup.getNodeId());
					oarmGroup.setNode(node);
				}
			}
		}
	}

	/**
	 * Loads the tracker nodes whose ids are in nodeList with one in-list query and returns them as
	 * UI beans keyed by node id, the form setDeviceNode reads. A null or empty set, or no rows,
	 * gives an empty map; DB errors are logged and rethrown.
	 */
	protected Map<Long, OARMTrackerNode> getNodeData(Set<Long> nodeList)
			throws AlvotoDBException {

		String funcName = "getNodeData(Set<Long>)";
		if (logger.isDebugEnabled()) {
			logger.debug("getNodeData(Set<Long>): Entering");
		}


		SessionDataFactory factory = SessionDataFactory.INSTANCE;
		Map<Long, OARMTrackerNode> nodeMap = new HashMap<Long, OARMTrackerNode>();
		if (nodeList != null && (!nodeList.isEmpty())) {
			try {
				String nodeQueryStr = "select node from VCryptTrackerNode node";
				AlvotoDBQuery dbNodeQuery = new AlvotoDBQuery();

				dbNodeQuery.setQueryString(nodeQueryStr);
				dbNodeQuery.addInList("node.nodeId", 11,
						new ArrayList<Long>(nodeList));

				List retNodeList = AdminRequestProcessor.getDataAccessMgr()
						.executeDBQuery(dbNodeQuery);
				if (retNodeList == null || retNodeList.size() == 0) {

					logger.debug("getNodeData(Set<Long>): Fingerprint query"
							+ " for the user node logs list returned no data");
					return nodeMap;
				}

				Iterator nodeIter = retNodeList.iterator();
				while (nodeIter.hasNext()) {

					VCryptTrackerNode node = (VCryptTrackerNode) nodeIter.next();
					OARMTrackerNode oarmNode = (OARMTrackerNode) factory
							.getTrackerNodeUIBean(node);

					nodeMap.put(node.getNodeId(), oarmNode);
				}
			} catch (AlvotoDBException dbe) {

				logger
						.error(
								"getNodeData(Set<Long>), Encountered exception while getting"
										+ " Node data. Exception message = ["
										+ dbe.getMessage() + "]", dbe);
				throw dbe;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("getNodeData(Set<Long>): Exiting");
			}
			return nodeMap;
		}
		logger.debug("getNodeData(Set<Long>): Exiting, nodeList is empty");
		return nodeMap;
	}
}
