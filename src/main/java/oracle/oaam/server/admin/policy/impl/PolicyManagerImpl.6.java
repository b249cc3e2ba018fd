package oracle.oaam.server.admin.policy.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.PolicyManager;
import oracle.oaam.server.admin.policy.data.OARMCondition;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.request.SearchConditionQuery;
import oracle.oaam.server.admin.policy.request.SearchPolicyQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMEnumConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

/**
 * PolicyManagerImpl implements PolicyManager Interface.
 * 
 */
public class PolicyManagerImpl extends AdminRequestProcessor implements PolicyManager, OARMConstants {

	private static Logger logger = Logger.getLogger(PolicyManagerImpl.class);
	private static VRuleDataAccess ruleDataAccess = null;


	/* (non-Javadoc)
	 * 
	 * @see oracle.oaam.server.admin.intf.PolicyManager#linkPolicyToGroup(
	 *      OARMClientContext, java.lang.Long, java.lang.Long, java.lang.String)
	 *      This API links a given GroupId to a PolicyId. If already linked,
	 *      returns true with a warning.
	 */
	@Override
	@AuditInfo(event = AuditEvent.LinkPolicyToGroup, inputMappings = {
			@AuditAttributeToParameterMapping(attributeName = EventAttribute.PolicyId, parameterValueDescriptor = "policyId", parameterIndex = 1),
			@AuditAttributeToParameterMapping(attributeName = EventAttribute.GroupId, parameterValueDescriptor = "groupId", parameterIndex = 2),
			@AuditAttributeToParameterMapping(attributeName = EventAttribute.ActionNotes, parameterValueDescriptor = "notes", parameterIndex = 3)}, outputMappings = {})
	public OARMResponse<Boolean> linkPolicyToGroup(OARMClientContext context, Long policyId, Long groupId, String notes) {

		String funcName = "linkPolicyToGroup(OARMClientContext, policyId<Long>, groupId<Long>) ";
		OARMResponse<Boolean> linkPolicyToGroupResponse = null;

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, policyId=" + policyId + "groupId=" + groupId);
		}
		try {
			// When both ids are null, only the missing-policy-id message is returned.
			if (policyId == null || groupId == null) {
				if (policyId == null) {
					logger.error(funcName + "PolicyId cannot be null");
					linkPolicyToGroupResponse = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.POLICY_ID_REQUIRED));
				} else {
					logger.error(funcName + "GroupId cannot be null");
					linkPolicyToGroupResponse = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.GROUP_ID_REQUIRED));
				}
			} else {
				boolean linkAlreadyExists = false;

				// check for mapping exists or not. If mapping exists with inactive status, then 
				// set the mapping to active status and return.
				String queryStr = "select profileListMap from VProfileListMap profileListMap";
				AlvotoDBQuery dbQuery = new AlvotoDBQuery();
				dbQuery.setQueryString(queryStr);
				dbQuery.addCompare("profileListMap.profileId", 1, policyId);
				dbQuery.addCompare("profileListMap.listId", 1, groupId);
				// Looks up an existing policy-to-group mapping in any status. Only the first row
				// is examined, so an active mapping is kept, and an inactive one is reactivated
				// instead of a duplicate row being inserted.
				List retList = getDataAccessMgr().executeDBQuery(dbQuery);
				if (retList != null && retList.size() > 0) {
					VProfileListMap profileListMap = (VProfileListMap) retList.get(0);
					// Status 1 is treated as active, and it is the value written when
					// reactivating. An active link is reported as success with a WARNING status
					// and no write. When reactivating, the existing notes are kept if the new
					// notes are null.
					if (1 == profileListMap.getStatus()) {
						// Mapping exists between group and policy with active status.
						linkAlreadyExists = true;
					} else {
						// Check for not null notes. If group and policy mapping exist with inactive status.
						// set the mapping status to 'Active' .
						if (notes != null)
							profileListMap.setNotes(notes);
						profileListMap.setStatus(1);
						// ruleDataAccess is a static field that nothing in this class assigns. It
						// must be set before a link reaches this point or the one below. Otherwise
						// the resulting NullPointerException is returned as SYSTEM_ERROR after a
						// rollback.
						profileListMap = ruleDataAccess.setVProfileListMap(profileListMap);
					}
				} else {
					/*
					 * Link a group to a policy
					 */
					List<Long> linkGroupList = new ArrayList<Long>();
					linkGroupList.add(groupId);

					ruleDataAccess.addListsToProfileList(policyId, linkGroupList, notes);
				}

				linkPolicyToGroupResponse = new OARMResponse<Boolean>(Boolean.TRUE, context);
				// If group and policy were already mapped with 'Active' status,
				// return true with a warning.
				if (linkAlreadyExists) {
					linkPolicyToGroupResponse.setResponseStatus(OARMResponse.Status.WARNING);
					linkPolicyToGroupResponse.setMessage(getMessage(OARMConstants.Message.GROUP_LINK_EXISTS_ALREADY));
				}				
			}

		} catch (AlvotoDBException dbe) {
			// Any failure rolls back the open transaction, so a partly applied link is not left
			// behind. The caller gets DB_ERROR for database exceptions and SYSTEM_ERROR for all
			// others.
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while unlinking group to a policy"
					+ " Exception message = [" + dbe.getMessage() + "]", dbe);
			linkPolicyToGroupResponse = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR));
		} catch (Exception e) {
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while unlinking group to a policy"
					+ " Exception message = [" + e.getMessage() + "]", e);
			linkPolicyToGroupResponse = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}	

		return linkPolicyToGroupResponse;
	}

	/* (non-Javadoc)
	 * 
	 * @see oracle.oaam.server.admin.intf.PolicyManager#
	 * searchConditions(OARMClientContext, SearchConditionQuery) Returns an
	 * array of OARMCondition matching the SearchConditionQuery. If an error
	 * occurs, returns an error response.
	 */
	@Override
	public OARMQueryResponse<OARMCondition[]> searchConditions(OARMClientContext context, SearchConditionQuery query) {

		OARMQueryResponse<OARMCondition[]> queryResponse = null;
		String funcName = "searchCondition(context,SearchConditionQuery)";
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + "Entering query=" + query);
			}

			String countQueryStr;
			String listQueryStr;
			AlvotoDBQuery dbQuery;
			String dbAlias;
			String rbKeyTableAlias = null;
			dbQuery = new AlvotoDBQuery();

			if (query.hasGlobalizationAttrs()) {
				// Finds out the Table Alias for RB Table using any globalizable attribute from the Query Object
				rbKeyTableAlias = ((OARMQueryExpression)query.getGlobalizableAttrList().get(0)).getAttribute().getVbConfigRBTableAlias();
			}			
			countQueryStr = "select count(vCondition) from VRuleCondition " + "vCondition";
			listQueryStr = "select vCondition from VRuleCondition " + "vCondition";
			dbAlias = "vCondition";

			/* Build the Query Conditions and add it to the DBQuery */
			buildSearchConditionsQuery(dbQuery, query, dbAlias, context.getInvocationContext().getLocale());

			Integer rowCount = null;
			if (query.isCountRequired()) {
				dbQuery.setQueryString(countQueryStr);

				List countList = getDataAccessMgr().executeDBQuery(dbQuery);
				if (countList != null && (!countList.isEmpty())) {
					// The count query returns a single numeric row. An empty result counts as 0.
					rowCount = new Integer(((Number) countList.get(0)).intValue());
				} else {
					rowCount = 0;
				}
			}
			
			boolean conditionIdSort = false;

			if (!query.getCountOnly()) {
				
				dbQuery.setQueryString(listQueryStr);
				
				if (!query.hasGlobalizationAttrs()) {
				}
				
				List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();

				if (orderByClauses != null && !orderByClauses.isEmpty()) {					
					for (OARMQueryOrderByClause orderByClause : orderByClauses) {
						
						// Cannot sort on derived column
						if (orderByClause.getOARMQueryAttribute().isDerived()) {
							logger.warn(funcName + "Order by not supported for derived columns, hence skipping the orderByClause [ " + orderByClause + "]");
							continue;
						}

						if (orderByClause.getOARMQueryAttribute().equals(SearchConditionQuery.CONDITION_ID)){
							conditionIdSort = true;
						}												
						
						String dbColName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();

						if (logger.isDebugEnabled())
							logger.debug(funcName + "order by column name" + dbColName);

						if (orderByClause.isAscending())
							dbQuery.addOrderByAsc(dbColName);
						else
							dbQuery.addOrderByDesc(dbColName);
					}
					
				} else {
					dbQuery.addOrderByAsc("vCondition.conditionType");
				}
				
				// Condition id is always appended as a final sort key unless the caller already
				// sorts on it, so ties sort the same way every time and pages don't overlap or
				// skip rows.
				if (!conditionIdSort){
					dbQuery.addOrderByAsc(dbAlias + "." + SearchConditionQuery.CONDITION_ID.getDBColumnName());						
				}

				List<VRuleCondition> retList = getDataAccessMgr().executeDBQuery(dbQuery);

				// Name and description filters on resource-bundle keys run after the query, on the
				// full result. For that reason this search pages in memory and never sets database
				// paging.
				retList = filterOnNameRBKey(retList, query, SearchConditionQuery.CONDITION_NAME, "getConditionNameRBKey", "getConditionName", context.getInvocationContext().getLocale());

				retList = filterOnNameRBKey(retList, query, SearchConditionQuery.CONDITION_DESC, "getDescriptionRBKey", "getDescription", context.getInvocationContext().getLocale());

				// Ordering on globalized attributes is redone in memory, after filtering and
				// before paging, so pages follow the localized order.
				if (query.hasG11AttrInOrderBy()) {
					retList = PolicyDataHelper.getInstance().sortOnAttributes(query, context.getInvocationContext().getLocale(), retList, "getPKId");
				}

				// When globalization attributes are present, rows are filtered in memory on
				// resource-bundle text, so the database count no longer matches. The total is then
				// the size of the filtered list. Otherwise rowCount is used, which is null unless
				// isCountRequired was set, so a list-only query without a count fails here.
				long responseSize = query.hasGlobalizationAttrs() ? (retList == null ? 0 : retList.size()) : rowCount.longValue();
				if (retList != null && !retList.isEmpty()) {
					
					// Page the filtered list in memory
					int from = (query.getFromIndex() == null) ? 0 : ((query.getFromIndex() <= 0) ? 0 : query.getFromIndex().intValue());
					int to = from + ((query.getPageSize() == null) ? 0 : ((query.getPageSize().intValue() <= 0) ? 0: query.getPageSize().intValue()));
					if (to < from) { 
						to = from;	
					}
					if (to > retList.size()) {
						to = retList.size();
					}
					if (from > to) {
						from = to;
					}
					
					retList = retList.subList(from, to);
					OARMCondition[] ruleConditionArr = loadARMRuleCondition(retList);

					queryResponse = new OARMQueryResponse<OARMCondition[]>(ruleConditionArr, context, responseSize, query.getFromIndex(), query.getPageSize());
				} else {
					queryResponse = new OARMQueryResponse<OARMCondition[]>(new OARMCondition[0], context);
					queryResponse.setResultCount(new Long(0));
					queryResponse.setFromIndex(query.getFromIndex());
					queryResponse.setPageSize(query.getPageSize());
				}

			} else {
				queryResponse = new OARMQueryResponse<OARMCondition[]>(null, context);
				queryResponse.setResultCount(new Long(rowCount.intValue()));
				logger.debug("Result Count = [" + rowCount + "]");				
			}

		} catch (AlvotoDBException dbe) {
			logger.error(funcName + "Encountered db exception", dbe);
			queryResponse = new OARMQueryResponse<OARMCondition[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
			queryResponse.setResultCount(new Long(0));
		} catch (Exception ex) {
			logger.error(funcName + "Encountered exception", ex);
			queryResponse = new OARMQueryResponse<OARMCondition[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
			queryResponse.setResultCount(new Long(0));
		}

		return queryResponse;
	}

	/*
	 * (non-Javadoc) @see
	 * oracle.oaam.server.admin.intf.PolicyManager#searchPolicies(
	 * OARMClientContext, SearchPolicyQuery) Returns an OARMPolicy[]
	 * matching the SearchPolicyQuery. If an error occurs, returns an error
	 * response.
	 */
	@Override
	public OARMQueryResponse<OARMPolicy[]> searchPolicies(OARMClientContext context, SearchPolicyQuery query) {
		String funcName = "searchPolicies" + " " + context.getInvocationContext().getInvocationId();
		OARMQueryResponse<OARMPolicy[]> retValue = null;

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering");
		}

		try {
			boolean addListId = false;

			String listQuery = "select distinct profile from VProfile profile";
			// The count uses distinct profileId because the VProfileListMap join can return one
			// profile several times.
			String countQuery = "select count(distinct profile.profileId) from VProfile profile";
			
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			String dbAlias = "profile";

			List<OARMQueryExpression> searchFilters = query.getAttrList();

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", Got " + searchFilters.size() + " search filters");
			}

			Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();
			while (searchFiltersIterator.hasNext()) {
				OARMQueryExpression filter = searchFiltersIterator.next();
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", filter = " + filter);
				}
				OARMQueryAttribute queryAttribute = filter.getAttribute();
				if (filter.getAttribute().equals(SearchPolicyQuery.POLICY_NAME)) {
					// Add RBKey search clause
					OARMQueryConverter.addRBKeySearchClause(dbQuery, filter, dbAlias, "profileName", "profileNameRBKey", getDataAccessMgr());
				} else if (queryAttribute.equals(SearchPolicyQuery.APPLICATION_ID)) {
					// Filtering by application id joins VProfileListMap on profileId. addListId
					// adds that table to the FROM clause below, and it lets an application-id sort
					// use the map alias. Without this filter, such a sort is skipped.
					dbQuery.addCompareAttributes("profile.profileId", 1, "profileListMap.profileId");
					OARMQueryConverter.addCompare(dbQuery, "profileListMap", filter);
					addListId = true;
				} else if (queryAttribute.equals(SearchPolicyQuery.POLICY_RUNMODE)
						&& filter.getAttrValue().getClass().getName().equals(Integer.class.getName())) {
					Integer allUsers = OARMEnumConstants.POLICY_RUNMODE_ENUM.getElementValue("allusers");
					Integer linkedUsers = OARMEnumConstants.POLICY_RUNMODE_ENUM.getElementValue("linkedusers");
					Integer defaultRunMode = OARMEnumConstants.POLICY_RUNMODE_ENUM.getElementValue(AlvotoConfig.get(
							"alvoto.arm.profile.runmode.defaultenum", "linkedusers"));

					Integer queryRunMode = (Integer) filter.getAttrValue();

					// The run-mode filter is an OR list. A row matches when its run mode equals
					// the requested value, or when the extra AND branch added below applies. That
					// branch is built only when the request is for all users, or when the
					// configured default run mode is linked users.
					AlvotoConditionList orList = new AlvotoConditionList(101);
					AlvotoConditionExpr orCondition = new AlvotoConditionExpr(101);
					orList.add(orCondition);
					orCondition.addCompare(dbAlias + "." + queryAttribute.getDBColumnName(), 1, filter.getAttrValue());
					if (queryRunMode.equals(allUsers)) {
						AlvotoConditionList andList = new AlvotoConditionList(100);

						AlvotoConditionExpr andCondition = new AlvotoConditionExpr(100);
						andList.add(andCondition);
						// add the clause list with AND
						andCondition.addCompare(dbAlias + "." + queryAttribute.getDBColumnName(), 8, Integer.valueOf(0));
						if (defaultRunMode.equals(allUsers)) {
							andCondition.addCompare(dbAlias + "." + queryAttribute.getDBColumnName(), 2,
									Integer.valueOf(-99));
						} else {
							// When the default is linked users, the all-users branch matches
							// policies whose name starts with the localized "System" prefix. The
							// linked-users branch below matches the opposite of that prefix.
							andCondition.addCompare(dbAlias + "." + SearchPolicyQuery.POLICY_NAME.getDBColumnName(),
									3, AlvotoConfig.getLocalized("oaam.generic.system", "System")
											+ "%");
						}
						// add AND list
						orList.add(andList);
					} else if (defaultRunMode.equals(linkedUsers)) {

						AlvotoConditionList andList = new AlvotoConditionList(100);

						AlvotoConditionExpr andCondition = new AlvotoConditionExpr(100);
						andList.add(andCondition);
						// add the clause list with AND
						andCondition.addCompare(dbAlias + "." + queryAttribute.getDBColumnName(), 8, Integer.valueOf(0));
						andCondition.addCompare(dbAlias + "." + queryAttribute.getDBColumnName(), 2,
								Integer.valueOf(-99));
						andCondition.addCompare(dbAlias + "." + SearchPolicyQuery.POLICY_NAME.getDBColumnName(),
								4, AlvotoConfig.getLocalized("oaam.generic.system", "System") + "%");
						// add AND list
						orList.add(andList);
					}
					dbQuery.addCondition(orList, 100);
				} else {
					OARMQueryConverter.addCompare(dbQuery, dbAlias, filter);
				}
			}

			if (addListId) {
				listQuery += ", VProfileListMap profileListMap";
				countQuery += ", VProfileListMap profileListMap";
			}
			Integer rowCount = null;
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", query.isCountRequired() = " + query.isCountRequired());
			}

			if (query.isCountRequired()) {
				dbQuery.setQueryString(countQuery);

				List retList = getDataAccessMgr().executeDBQuery(dbQuery);
				rowCount = this.getIntegerObjectCount(retList);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", got the total rows =" + rowCount);
				}
			}

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", query.getCountOnly() = " + query.getCountOnly());
			}

			boolean isGlobalSortPolicy = false;

			if (!query.getCountOnly()) {
				dbQuery.setQueryString(listQuery);

				List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();

				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", orderByClauses = " + orderByClauses);
				}

				// getOrderByClauses must not return null here, unlike searchConditions, which
				// guards against null. With no clauses, results default to newest first by create
				// time.
				if (!orderByClauses.isEmpty()) {
					for (OARMQueryOrderByClause orderByClause : orderByClauses) {
						String beanAlias = dbAlias;

						if (orderByClause.getOARMQueryAttribute().equals(SearchPolicyQuery.APPLICATION_ID)) {
							if (addListId) {
								beanAlias = "profileListMap";
							} else {
								continue;
							}
						} else if (orderByClause.getOARMQueryAttribute().equals(SearchPolicyQuery.POLICY_NAME)
								|| orderByClause.getOARMQueryAttribute().equals(SearchPolicyQuery.POLICY_DESCRIPTION)) {
							// Name and description are sorted in memory after the query
							isGlobalSortPolicy = true;
							continue;
						}
						String dbColumnName = beanAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
						if (orderByClause.isAscending()) {
							dbQuery.addOrderByAsc(dbColumnName);
						} else {
							dbQuery.addOrderByDesc(dbColumnName);
						}

					}
				} else {
					dbQuery.addOrderByDesc("profile.createTime");
				}

				// Database paging is applied only when no name or description sort is requested.
				// Those sorts happen in memory after the query, so the database must return every
				// matching row for the in-memory page to come from the sorted order. fromIndex and
				// pageSize are unboxed here and must not be null.
				if (!isGlobalSortPolicy) {
					dbQuery.setFromIndex(query.getFromIndex().intValue());
					dbQuery.setMaxRows(query.getPageSize().intValue());
				}
				List<VProfile> retList = getDataAccessMgr().executeDBQuery(dbQuery);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", retList = " + retList);
				}

				if (isGlobalSortPolicy) {
					retList = PolicyDataHelper.getInstance().sortOnPolicyAttributes(query, context.getInvocationContext().getLocale(),
							retList, "getPKId");
				   
					// The in-memory page is inclusive on both ends. With fromIndex 10 and pageSize
					// 5, toIndex is 14, and subList(10, 15) returns rows 10 to 14. When fewer rows
					// remain, toIndex is clamped to the last row and the page size written back to
					// the query shrinks to match, so the response reports the real page length.
					int toIndex = query.getPageSize().intValue() + query.getFromIndex().intValue() - 1;
					// Paging is skipped when fromIndex is not below toIndex, which happens with a
					// page size of 0 or 1, or with an empty list. In that case the whole sorted
					// list is returned. A fromIndex beyond the list size after clamping makes
					// toIndex + 1 smaller than fromIndex, and subList then throws, which surfaces
					// as SYSTEM_ERROR.
					if (query.getFromIndex() < toIndex && retList.size() > 0) {
						if (toIndex > retList.size() - 1) {
							toIndex = retList.size() - 1;
							query.setPageSize((long) (toIndex - query.getFromIndex() + 1));
						}
					    retList = retList.subList(query.getFromIndex().intValue(), toIndex + 1);
					}
					
				} 

				if (retList != null) {

					// Without a requested count, the result count falls back to the number of rows
					// returned. With database paging that is only the page size, not the total
					// number of matches.
					if (rowCount == null) {
						rowCount = retList.size();
					}

					OARMPolicy[] oarmPolicy = new OARMPolicy[retList.size()];
					Iterator<VProfile> it = retList.iterator();
					VProfile dbProfileBean = null;
					OARMPolicy data = null;
					int i = 0;
					while (it.hasNext()) {
						dbProfileBean = it.next();

						data = PolicyDataHelper.getInstance().loadPolicyData(dbProfileBean, null);

						oarmPolicy[i] = data;
						i++;
					}
					retValue = new OARMQueryResponse<OARMPolicy[]>(oarmPolicy, context);
					retValue.setPageSize(query.getPageSize());
					retValue.setFromIndex(query.getFromIndex());

					if (rowCount != null) {

						retValue.setResultCount(rowCount.longValue());
						logger.debug(funcName + ", Result Count = [" + rowCount + "]");
					}
				} else {
					retValue = new OARMQueryResponse<OARMPolicy[]>(new OARMPolicy[0], context);
					if (rowCount != null) {
						retValue.setResultCount(rowCount.longValue());
					}
				}
			} else {
				retValue = new OARMQueryResponse<OARMPolicy[]>(null, context);
				if (rowCount != null) {
					// This response carries no array and only a count. The count stays unset when
					// isCountRequired was false.
					retValue.setResultCount(rowCount == null ? 0 : rowCount.longValue());
					logger.debug(funcName + ", Result Count = [" + rowCount + "]");
				}
			}
		}

		catch (AlvotoDBException dbe) {
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while searching Policies." + " Exception message = ["
					+ dbe.getMessage() + "]", dbe);
			retValue = new OARMQueryResponse<OARMPolicy[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
		} catch (Exception e) {
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while search Policies." + " Exception message = ["
					+ e.getMessage() + "]", e);
			retValue = new OARMQueryResponse<OARMPolicy[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, " + " Returning OARMQueryResponse = [" + retValue + "], context = ["
					+ context + "], query = [" + query + "]");
		}
        
		return retValue;
	}

}
