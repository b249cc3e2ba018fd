/*
 * Serves the admin user-detail requests. It loads one user's basic, registration, profile and
 * group data, pages through that user's device and location login summaries, and finds the
 * policies that apply to a single user. Each public method builds its response from tracker and
 * data-access lookups held by the parent class. Failures are caught and returned as error
 * responses with a localized message instead of being thrown; database failures in getUserDetails
 * and getPolicies also roll back the transaction first. The static logger is the only field
 * declared here, and every debug message is guarded so its string is built only when debug is on.
 */
package oracle.oaam.server.admin.detail.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VRuleOverRide;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.dataaccess.util.VCryptUserUtil;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.ChartQueries;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.DeviceUsageResult;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.oaam.server.admin.common.data.OARMTrackerNode;
import oracle.oaam.server.admin.common.data.OARMVtUser;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMDetailLogin;
import oracle.oaam.server.admin.detail.data.OARMUserProfileData;
import oracle.oaam.server.admin.detail.data.OARMUserRegDetails;
import oracle.oaam.server.admin.detail.data.OARMvtGroup;
import oracle.oaam.server.admin.detail.data.OARMvtUserDetail;
import oracle.oaam.server.admin.detail.request.OARMDetailLoginSearchQuery;
import oracle.oaam.server.admin.detail.request.OARMDetailPolicySearchQuery;
import oracle.oaam.server.admin.groups.impl.GroupDataHelper;
import oracle.oaam.server.admin.helper.UserHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.UserDetailManager;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.impl.PolicyDataHelper;
import oracle.oaam.server.admin.policy.request.SearchPolicyQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMChallengeUtil;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMEnumConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

/**
 * Provides detail manager apis for users.
 */
public class UserDetailManagerImpl extends DetailManagerImpl implements UserDetailManager, OARMConstants {

  /**
   * Shared by all instances; the isDebugEnabled checks around it skip building the concatenated
   * debug strings when debug logging is off.
   */
  private static Logger logger = Logger.getLogger(UserDetailManagerImpl.class);

  /**
   * Tells AdminRequestProcessor which module this manager is, so requests can be routed to it.
   */
  public AdminRequestProcessor.Module getModuleName(){
      return AdminRequestProcessor.Module.USER_DETAIL_MGR;
  }

  /**
   * Get user details.
   * @param context               ClientContext, used for error message localization and client callback
   * @param extUserId             User extUserId.
   * @param fetchAllDetails       Whether to fetch all details.
   * @return OARMResponse&lt;OARMvtUserDetail&gt; details of the user
   */
  public OARMResponse<OARMvtUserDetail> getUserDetails(OARMClientContext context, String extUserId, boolean fetchAllDetails)
  {
    // Tagging the name with the invocation id groups every log line from one call. context is
    // dereferenced here before any check, so a null context throws before the null-id check below.
    String funcName = "getUserDetails " + context.getInvocationContext().getInvocationId();
    OARMResponse<OARMvtUserDetail> retValue = null;
    OARMvtUserDetail oarmvtUserDetail = null;

    if(logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, extUserId=" + extUserId);
    }
    
    // A null id returns EXT_USER_ID_REQUIRED without touching the database. An empty string is not
    // rejected here; it goes to the lookup and normally ends as EXT_USER_NOT_FOUND.
    if(extUserId == null)
    {
      retValue = new OARMResponse<OARMvtUserDetail>(context, getMessage(Message.EXT_USER_ID_REQUIRED));
    }
    else
    {
      try
      {
        VTUser vtUser = trackerDataAccess.getVTUserByExtUserId(extUserId);
        // An unknown id is not an exception: it is logged and reported as EXT_USER_NOT_FOUND, with
        // the id passed as the message argument.
        if(vtUser == null)
        {
          logger.error(funcName + ", User with userId = " + extUserId+ " does not exist");
          retValue = new OARMResponse<OARMvtUserDetail>(context, getMessage(Message.EXT_USER_NOT_FOUND, new String[]{extUserId}));
        }
        else
        {          
          // set basic user details
          OARMVtUser oarmvtUser = GroupDataHelper.getInstance().getOARMVtUserUIBean(vtUser);
          oarmvtUserDetail = new OARMvtUserDetail();
          oarmvtUserDetail.setOarmvtUser(oarmvtUser);
          
          // Registration and profile data are filled in only when fetchAllDetails is true;
          // otherwise those properties stay unset on the detail bean. The group lookup below runs
          // in both cases.
          if(fetchAllDetails){
            
            // User registration details
            OARMUserRegDetails oarmUserRegDetails = getOARMUserRegDetails(vtUser);
            oarmvtUserDetail.setOarmUserRegDetails(oarmUserRegDetails);

            // User Profile details
            OARMUserProfileData oarmUserProfileData = UserHelper.getInstance().getUserProfileData(vtUser);
            oarmvtUserDetail.setOarmUserProfileData(oarmUserProfileData);
          }
          
          
          // get group data for the user
          Long groupId = vtUser.getGroupId();

          // A user with no group id gets no group bean, so callers must allow a missing group.
          if(groupId != null){
            VTUserGroup userGroup = trackerDataAccess.getVTUserGroup(groupId);
            OARMvtGroup oamrvtGroup = UserDetailHelper.getInstance().getOARMVtUserGroupUIBean(userGroup);
            
            oarmvtUserDetail.setOarmvtGroup(oamrvtGroup);
          }
          
          retValue = new OARMResponse<OARMvtUserDetail>(oarmvtUserDetail, context);        
        }        
      }
      catch(AlvotoDBException dbe)
      {
        // Only AlvotoDBException is handled here, so other runtime exceptions, including any that
        // getOARMUserRegDetails lets escape, propagate to the caller.
        rollBackTransaction(funcName);
        logger.error(funcName + ", Encountered exception while getting Policy data. Exception message = [" +
            dbe.getMessage() + "]", dbe);
        retValue = new OARMResponse<OARMvtUserDetail>(context, getMessage(Message.DB_ERROR));
      }
    }
    
    // On the error paths oarmvtUserDetail is still null, so the exit log shows null for it.
    if(logger.isDebugEnabled()) {
        logger.debug(new StringBuilder().append(funcName).append(": Exiting, ")
              .append(" Returning OARMResponse = [").append(retValue).append("], context = [").append(context)
                  .append("], oarmvtUserDetail = [").append(oarmvtUserDetail).append("]")
                      .toString());
    }
    
    return(retValue);
  }

  /**
   * Gets the Device Login details for the user using the query parameters.
   * 
   * @param context               ClientContext, used for error message
   *                              localization and client callback
   * @param query                 Query for finding the values.
   * @return OARMQueryResponse&lt;OARMDetailLogin[]&gt; array of the data.
   *                              it also has count and pagesize apis to 
   *                              determine if more records are available.
   */
  public OARMQueryResponse<OARMDetailLogin[]> getDeviceLogins(OARMClientContext context, OARMDetailLoginSearchQuery query) {
    String funcName = "getDeviceLogins(OARMClientContext, OARMDetailLoginSearchQuery) ";
    OARMQueryResponse<OARMDetailLogin[]> retValue = null;
    
    if(logger.isDebugEnabled()) {
        logger.debug("getDeviceLogins(OARMClientContext, OARMDetailLoginSearchQuery) : Entering, " +
                     " context = [" + context + "], query = [" + query + "]");
    }

    try 
    {
      // get all the filters
      HashMapQueryParameters queryParams = getLoginFilters(query.getAttrList());

      // Filters come from getLoginFilters with one argument, where getLocationLogins passes an
      // extra true. Sorting comes from the device-specific sort list.
      List sortList = getDeviceLoginSortList(query);

      ChartQueries chartQueries = new ChartQueries();
      // fromIndex and pageSize are unboxed with intValue, so a null value throws
      // NullPointerException, which the generic handler reports as SYSTEM_ERROR.
      QueryResult queryResult = chartQueries.getDevicesForUser(queryParams, query.getFromIndex().intValue(),
                                                      query.getPageSize().intValue(), sortList);

      List retList = queryResult.getResultList();

      // The empty array makes a null result list a successful, empty response. That branch sets no
      // page size, from index or result count.
      OARMDetailLogin[] oarmGroups = new OARMDetailLogin[0];
      if (retList != null) 
      {
        oarmGroups = new OARMDetailLogin[retList.size()];
        // The raw result list is read as DeviceUsageResult; any other element type would fail with
        // ClassCastException at next() and be reported as SYSTEM_ERROR.
        Iterator<DeviceUsageResult> it = retList.iterator();
        // Collecting node ids in a set means each node is looked up once. For example, rows on
        // nodes 5, 5 and 7 give the set {5, 7}.
        Set<Long> nodeList = new HashSet<Long>();
        int i = 0;
        
        while (it.hasNext()) 
        {
          DeviceUsageResult deviceUsageResult = it.next();
          oarmGroups[i] = UserDetailHelper.getInstance().getOARMDetailLoginUIBean(deviceUsageResult);
          nodeList.add(deviceUsageResult.getNodeId());
          i++;
        }

        // populate the device node data here.
        Map<Long, OARMTrackerNode> nodeMap = getNodeData(nodeList);
        
        // Node data is fetched only after the loop, once every id is known, and setDeviceNode
        // receives the map together with the login beans in their page order.
        setDeviceNode(nodeMap, oarmGroups);

        retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
        retValue.setPageSize(query.getPageSize());
        retValue.setFromIndex(query.getFromIndex());
        // The count is the query's total record count, not the array length, so callers can tell
        // whether more pages exist. For example, 45 matches with page size 10 from index 0 return
        // 10 beans and a count of 45.
        retValue.setResultCount(new Long(queryResult.getTotalRecords()));
      }
      else
      {
        retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
      }
    } 
    catch (AlvotoDBException dbe) 
    {
      // Unlike getUserDetails and getPolicies, no rollback is done before reporting DB_ERROR.
      logger.error("getDeviceLogins(OARMClientContext, OARMDetailLoginSearchQuery) , Encountered exception while searching Devices. Exception message = [" +
                                                           dbe.getMessage() + "]", dbe);

      retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(Message.DB_ERROR));
    }
    catch (Exception e) {
     logger.error("getDeviceLogins(OARMClientContext, OARMDetailLoginSearchQuery) , Encountered exception while search Devices. Exception message = [" +
             e.getMessage() + "]", e);

      retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(Message.SYSTEM_ERROR));
    }

    if(logger.isDebugEnabled()) {
        logger.debug("getDeviceLogins(OARMClientContext, OARMDetailLoginSearchQuery) : Exiting, " +
                     " Returning OARMQueryResponse = [" + retValue + "], context = [" + context + "]," +
                     " query = [" + query + "]");
    }
    return retValue;

  }

  /**
   * Gets the Location Login details for the user using the query parameters.
   * 
   * @param context               ClientContext, used for error message
   *                              localization and client callback
   * @param query                 Query for finding the values.
   * @return OARMQueryResponse&lt;OARMDetailLogin[]&gt; array of the data.
   *                              it also has count and pagesize apis to 
   *                              determine if more records are available.
   */
  public OARMQueryResponse<OARMDetailLogin[]> getLocationLogins(OARMClientContext context, OARMDetailLoginSearchQuery query) {
    String funcName = "getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) ";
    OARMQueryResponse<OARMDetailLogin[]> retValue = null;
    
    if(logger.isDebugEnabled()) {
        logger.debug("getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) : Entering, " +
                     " context = [" + context + "], query = [" + query + "]");
    }

    try 
    {
      // get all the filters
      HashMapQueryParameters queryParams = getLoginFilters(query.getAttrList(), true);

      // Filters are built with the extra true argument, which differs from the device search. A
      // ValidationException raised while building them is handled by its own catch below.
      List sortList = getLocationLoginSortList(query);

      ChartQueries chartQueries = new ChartQueries();
      QueryResult queryResult = chartQueries.getLocationsForUser(queryParams, query.getFromIndex().intValue(),
                                                      query.getPageSize().intValue(), sortList);

      List retList = queryResult.getResultList();

      OARMDetailLogin oarmLogins[] = new OARMDetailLogin[0];
      if (retList != null) 
      {
        oarmLogins = new OARMDetailLogin[retList.size()];
        Iterator<LocationUsageResult> it = retList.iterator();
        int i = 0;
        
        while (it.hasNext()) 
        {
          LocationUsageResult locUsageResult = it.next();
          OARMDetailLogin detailLogin = UserDetailHelper.getInstance().getOARMDetailLoginUIBean(locUsageResult);
          // Each bean's log id is overwritten with its 1-based position on this page. The first
          // row gets 1 and the second gets 2, and numbering restarts at 1 on every page regardless
          // of fromIndex.
          detailLogin.setLogId(new Long((long)(i+1)));
          oarmLogins[i] = detailLogin;

          i++;
        }

        retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmLogins, context);
        retValue.setPageSize(query.getPageSize());
        retValue.setFromIndex(query.getFromIndex());
        retValue.setResultCount(new Long(queryResult.getTotalRecords()));
      }
      else
      {
        retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmLogins, context);
      }
    }
    catch(ValidationException ve) {
      // The more specific ValidationException handler is listed before the generic one. It is
      // reported as an IP address validation failure, and the address is read back from the query
      // to fill in the message.
      logger.error("getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) , Encountered exception while searching Locations. Exception message = [" +
                                      ve.getMessage() + "]", ve);
      String ipAddr = DetailHelper.getInstance().getIPAddressFromQuery(query);
      retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(Message.IP_ADDRESS_VALIDATION_FAILED, new String[]{ipAddr}));
    }
    catch (AlvotoDBException dbe) 
    {
      logger.error("getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) , Encountered exception while searching Locations. Exception message = [" +
                                      dbe.getMessage() + "]", dbe);

      retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(Message.DB_ERROR));
    }
    catch (Exception e) {
     logger.error("getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) , Encountered exception while search Locations. Exception message = [" +
             e.getMessage() + "]", e);

      retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(Message.SYSTEM_ERROR));
    }

    if(logger.isDebugEnabled()) {
        logger.debug("getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) : Exiting, " +
                     " Returning OARMQueryResponse = [" + retValue + "], context = [" + context + "]," +
                     " query = [" + query + "]");
    }
    return retValue;

  }

  /**
   * Search policies based on the search filters and returns the list of
   * policies. The list of policies can be optionally sorted based on the 
   * sort option attributes and order as specified in the query.
   *
   * @param context               ClientContext, used for error message
   *                              localization and client callback
   * @param query                 OARMDetailPolicySearchQuery for which filters the policies
   *                              are fetched.
   * @return OARMQueryResponse&lt;OARMPolicy[]&gt; OARMPolicy array. If no
   *                              policies were found which matched the filters
   *                              then an empty array is set in OARMQueryResponse.
   */
  public OARMQueryResponse<OARMPolicy[]> getPolicies(OARMClientContext context, OARMDetailPolicySearchQuery query)
  {
     // The log tag uses the name searchPolicies together with the invocation id, so these lines
     // can be told apart from other calls.
     String funcName = "searchPolicies " + context.getInvocationContext().getInvocationId();
     OARMQueryResponse<OARMPolicy[]> retValue = null;
    
     if(logger.isDebugEnabled()) {
       logger.debug(funcName + ": Entering");
     }

     try
     {
       // Set only when an application id filter joins VProfileListMap. Later it controls whether
       // that entity is added to both queries and whether sorting by application id is allowed.
       boolean addListId = false;
       // Both query strings use the alias profile, which must match dbAlias. The list and count
       // queries share the same dbQuery conditions, so they always filter identically.
       String listQuery = "select profile from VProfile profile";
       String countQuery = "select count(1) from VProfile profile";

       AlvotoDBQuery dbQuery = new AlvotoDBQuery();
       String dbAlias = "profile";

       // get all the filters
       List<OARMQueryExpression> searchFilters = query.getAttrList();

       if(logger.isDebugEnabled()) {
         logger.debug(funcName + ", Got " + searchFilters.size() + " search filters");
       }

       // user search bean associated with external userId or loginId
       String userElemValue = null;
       
       // Set all the filter options here 
       Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();
       while(searchFiltersIterator.hasNext())
       {
         OARMQueryExpression filter = searchFiltersIterator.next();
         
         if (logger.isDebugEnabled()) {
           logger.debug(funcName + ", filter = " + filter);
         }
         
         // Each filter goes to the first branch whose test matches. Anything that matches no
         // branch is compared directly against the profile alias.
         OARMQueryAttribute queryAttribute = filter.getAttribute();
         
         // set Policy name search
         if(filter.getAttribute().equals(SearchPolicyQuery.POLICY_NAME)){
           // A policy name filter is applied through a search clause covering both the profileName
           // and profileNameRBKey properties, not a plain column compare.
           OARMQueryConverter.addRBKeySearchClause(dbQuery, filter, dbAlias, "profileName", "profileNameRBKey",  getDataAccessMgr());
         }
         // Application id search
         else if (queryAttribute.equals(SearchPolicyQuery.APPLICATION_ID))
         {
           // Links profile to profileListMap through profileId and applies the filter to the
           // profileListMap alias. This is why that entity must be added to the queries when
           // addListId is set.
           dbQuery.addCompareAttributes("profile.profileId", 1, "profileListMap.profileId");
           OARMQueryConverter.addCompare(dbQuery, "profileListMap", filter);
           addListId = true;
         }
         // user search fields Name / Id
         else if (userElemValue == null && queryAttribute.equals(OARMDetailPolicySearchQuery.USER_NAME)
                  && filter.getAttrValue().getClass().getName().equals(String.class.getName()))
         {
           // Only a value whose exact class is String is handled here. A null value would throw
           // NullPointerException on getClass and end as SYSTEM_ERROR. If no user has this login
           // id, userElemValue stays null, so a later USER_ID filter can still supply it.
           String userName = (String) filter.getAttrValue();
           if(!StringUtil.isEmpty(userName))
           {
             // LoginId search
             VTUser user = trackerDataAccess.getVTUserByLoginId(userName);
             if(user != null)
             {
               userElemValue = user.getExtUserId();
             }
           }
         }          
         // set externaluserId search
         else if (userElemValue == null && queryAttribute.equals(OARMDetailPolicySearchQuery.USER_ID)
                  && filter.getAttrValue().getClass().getName().equals(String.class.getName()))
         {
           // Because both user branches require userElemValue to be null, only the first user
           // filter that yields a value is used. A later user name or id filter falls through to
           // the generic compare.
           userElemValue = (String) filter.getAttrValue();
         }
         // Policy Run Mode Id search
         else if (queryAttribute.equals(SearchPolicyQuery.POLICY_RUNMODE)
                  && filter.getAttrValue().getClass().getName().equals(Integer.class.getName()))
         {
           // run mode is covered by the conditions built below
         }          
         // all others
         else
         {
           // This branch also receives run-mode filters whose value is not an Integer, and user
           // filters whose value is not a String.
           OARMQueryConverter.addCompare(dbQuery, dbAlias, filter);  
         }   
       }
       
       // user name / userId is mandatory as it is needed for formation of query
       if(userElemValue == null)
       {
         // Returning from inside the try skips the exit debug log and does no rollback. Without a
         // user value, the linked-user sub query below could not be built.
         retValue = new OARMQueryResponse<OARMPolicy[]>(context, getMessage(Message.EXT_USER_ID_REQUIRED));
         return retValue;
       }
       
       // Run-mode values are resolved by element name from the enum. The configured default run
       // mode falls back to linkedusers when the setting is absent.
       Integer allUsers = OARMEnumConstants.POLICY_RUNMODE_ENUM.getElementValue("allusers");
       Integer linkedUsers = OARMEnumConstants.POLICY_RUNMODE_ENUM.getElementValue("linkedusers");
       
       Integer defaultRunMode = OARMEnumConstants.POLICY_RUNMODE_ENUM.getElementValue(AlvotoConfig.get("alvoto.arm.profile.runmode.defaultenum", "linkedusers"));
       
       // orList collects three branches: policies marked for all users, the remaining non-system
       // policies, and linked-user policies whose list contains this user.
       AlvotoConditionList orList = new AlvotoConditionList(101);
       AlvotoConditionExpr orCondition = new AlvotoConditionExpr(101);
       orList.add(orCondition);
       // return all the policies marked for all users
       orCondition.addCompare(dbAlias + "." + SearchPolicyQuery.POLICY_RUNMODE.getDBColumnName() , 1, allUsers);

       // Return the remaining non-system policies
       AlvotoConditionList andList = new AlvotoConditionList(100);
       AlvotoConditionExpr andCondition = new AlvotoConditionExpr(100);
       andList.add(andCondition);
       andCondition.addCompare(dbAlias + "." + SearchPolicyQuery.POLICY_RUNMODE.getDBColumnName() , 8, Integer.valueOf(0));
       // If default run mode is to run Policy for all users
       if (defaultRunMode.equals(allUsers)) {
         // Ignore the System Policies only.
         andCondition.addCompare(dbAlias + "." + SearchPolicyQuery.POLICY_RUNMODE.getDBColumnName() , 2, Integer.valueOf(-99));
       } else {
         // Ignore the System Policies only, found by their localized name prefix.
         andCondition.addCompare(dbAlias + "." + SearchPolicyQuery.POLICY_NAME.getDBColumnName() , 3, AlvotoConfig.getLocalized("oaam.generic.system", "System") + "%");
       }
       orList.add(andList);
    
       {
         // return all the policies marked for linked users
         andList = new AlvotoConditionList(100);
         andCondition = new AlvotoConditionExpr(100);
         andList.add(andCondition);
         andCondition.addCompare(dbAlias + "." + SearchPolicyQuery.POLICY_RUNMODE.getDBColumnName() , 1, linkedUsers);

         // add sub query for the userbeans
         AlvotoDBQuery userSubQuery = new AlvotoDBQuery();

         // The sub query selects profile ids whose mapped list holds a string value element equal
         // to userElemValue. This ties linked-user policies to the external user id found above.
         String subQueryStr = "select profileListMap.profileId from VProfileListMap profileListMap, VStringValueElement stringValueElement ";
         userSubQuery.setQueryString(subQueryStr);
         userSubQuery.addCompareAttributes("profileListMap.listId", 1, "stringValueElement.listId");
         userSubQuery.addCompare("stringValueElement.value", 1, userElemValue);
         andCondition.addInSubquery("profile.profileId", 11, userSubQuery);

         orList.add(andList);
       }

       // The condition tree is attached once, before the query string is chosen, so the same
       // conditions serve both the count query and the list query.
       dbQuery.addCondition(orList, 100);
       
       // VProfileListMap is added only when the join comparison exists. Adding it without that
       // comparison would pair every profile with every list map row.
       if(addListId)
       {
         listQuery = listQuery + ", VProfileListMap profileListMap";
         countQuery = countQuery + ", VProfileListMap profileListMap";
       }

       Integer rowCount = null;
       
       if(logger.isDebugEnabled()) {
         logger.debug(funcName + ", query.isCountRequired() = " + query.isCountRequired());
       }       
       // The count query runs only when requested. Its first row is read as a Number, and a null
       // count becomes 0.
       if(query.isCountRequired()) {
         // Execute the DB query to find the count.
         dbQuery.setQueryString(countQuery);
         List retList = getDataAccessMgr().executeDBQuery(dbQuery);
         Number nCount = (Number) retList.get(0);
         rowCount = new Integer(nCount != null ? nCount.intValue() : 0);
         if(logger.isDebugEnabled()) {
           logger.debug(funcName + ", got the total rows =" + rowCount);
         }
       }
            
       if(logger.isDebugEnabled()) {
         logger.debug(funcName + ", query.getCountOnly() = " + query.getCountOnly());
       }
       // With countOnly set, no rows are fetched and the response carries a null array plus the
       // count.
       if(!query.getCountOnly())
       {
         dbQuery.setQueryString(listQuery);
         dbQuery.setFromIndex(query.getFromIndex().intValue());
         dbQuery.setMaxRows(query.getPageSize().intValue());

         List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();

         String beanAlias;
         if(logger.isDebugEnabled()) {
           logger.debug(funcName + ", orderByClauses = " + orderByClauses);
         }
         // Sorting by application id is honoured only when the list map join is present; otherwise
         // that clause is skipped. Every other attribute sorts on its profile column. With no
         // clauses, results are ordered newest createTime first.
         if(!orderByClauses.isEmpty())
         {
           for(OARMQueryOrderByClause orderByClause : orderByClauses)
           {
             beanAlias = dbAlias;
             if(orderByClause.getOARMQueryAttribute().equals(SearchPolicyQuery.APPLICATION_ID))
             {
               if(addListId)
               {
                 beanAlias = "profileListMap";
               }
               else
               {
                 continue;
               }  
             }

             String dbColumnName = beanAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
             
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
           dbQuery.addOrderByDesc("profile.createTime");
         }

         // The raw result list is read as VProfile entities.
         List<VProfile> retList = getDataAccessMgr().executeDBQuery(dbQuery);
         
         if(logger.isDebugEnabled()) {
           logger.debug(funcName + ", retList = " + retList);
         }

         if(retList != null)
         {
           // see if count was null
           if(rowCount == null)
           {
             // Without a count query, the count falls back to the rows on this page. For example,
             // a page of 10 out of 50 matches reports 10.
             rowCount = retList.size();
           }
           
           OARMPolicy[] oarmPolicy = new OARMPolicy[retList.size()];
           Iterator<VProfile> it = retList.iterator();
           int i = 0;

           while (it.hasNext())
           {
             VProfile dbProfileBean = (VProfile) it.next();
             // Each profile is converted and then has its condition details loaded. The detail
             // level is set so callers know which parts of the policy are filled in.
             OARMPolicy policy = PolicyDataHelper.getInstance().loadPolicyData(dbProfileBean, null);
             PolicyDataHelper.getInstance().loadConditionDetails(policy);

             policy.setLevelType(OARMPolicy.DetailLevel.POLICIES_RULE_CONDITIONS_OVERRIDE_GROUPS);
             oarmPolicy[i] = policy;

             i++;
           }

           retValue = new OARMQueryResponse<OARMPolicy[]>(oarmPolicy, context);
           retValue.setPageSize(query.getPageSize());
           retValue.setFromIndex(query.getFromIndex());
           if(rowCount != null)
           {
             retValue.setResultCount(rowCount.longValue());
             logger.debug(funcName + ", Result Count = [" + rowCount + "]");
           }
         }
         else
         {
           retValue = new OARMQueryResponse<OARMPolicy[]>(new OARMPolicy[0], context);
           if(rowCount != null)
           {
             retValue.setResultCount(rowCount.longValue());
           }
         }
       }
       else
       {
         retValue = new OARMQueryResponse<OARMPolicy[]>(null, context);
         if(rowCount != null)
         {
           retValue.setResultCount(rowCount == null ? 0L : rowCount.longValue());
           logger.debug(funcName + ", Result Count = [" + rowCount + "]");
         }
       }
     }
     catch(AlvotoDBException dbe)
     {
       // Both handlers roll back before answering. Non-database failures, such as a null page
       // size, are reported as SYSTEM_ERROR.
       rollBackTransaction(funcName);
       logger.error(funcName + ", Encountered exception while searching Policies. Exception message = [" +
                                      dbe.getMessage() + "]", dbe);

       retValue = new OARMQueryResponse<OARMPolicy[]>(context, getMessage(Message.DB_ERROR));
     }
     catch(Exception e){
       rollBackTransaction(funcName);
       logger.error(funcName + ", Encountered exception while search Policies. Exception message = [" +
                                      e.getMessage() + "]", e);

       retValue = new OARMQueryResponse<OARMPolicy[]>(context, getMessage(Message.SYSTEM_ERROR));
     }
    
     if(logger.isDebugEnabled()) {
         logger.debug(new StringBuilder().append(funcName).append(": Exiting, ")
               .append(" Returning OARMQueryResponse = [").append(retValue).append("], context = [").append(context)
                   .append("], query = [").append(query).append("]")
                       .toString());
    }
     
     return(retValue);
   }

  /**
   * Builds the registration summary from independent lookups: the latest node log, the latest rule
   * override, the VCryptUser record with its device map, and that user's key-value map. The first
   * three lookups each have their own catch, so a failure in one leaves its flags at their
   * defaults while the others still run. A null or empty external id returns a bean with nothing
   * set.
   */
  private OARMUserRegDetails getOARMUserRegDetails(VTUser vtUser){

    AlvotoDBQuery dbQuery = null;
    String queryStr;
    OARMUserRegDetails regDetails = new  OARMUserRegDetails();
    String extuserid = vtUser.getExtUserId();

    Date lastSessionDate = null;
    Date tempAllowExpireDate = null;
    List<Long> deviceIds = new ArrayList<Long>();
    VCryptTrackerUserNodeLog userNodeLog = null;
    VRuleOverRide ruleOverride = null;
    VCryptUser vcryptUser = null;
    boolean isRegistered = false;
    boolean isTempAllowActive = false;
    boolean isOTPActive = false;
    boolean isPersonalizationActive = false;
    boolean isQuestionsStatusSet = false;
    String lastRulesEngineAction = null;
    boolean secure = true;
    boolean isLocked = false;
    Date lockedTime = null;

    if ((  extuserid != null) && !(  extuserid.isEmpty())) {

      // find last online time and last rules engine action
      try
      {
        dbQuery = new AlvotoDBQuery();
        queryStr = "select userNodeLog from VCryptTrackerUserNodeLog userNodeLog";
        dbQuery.addCompare("userNodeLog.userId", 1, extuserid);
        // Only one row is read. The order on userNodeLogId with flag false decides which row that
        // is, and the code below treats it as the latest session.
        dbQuery.addOrderBy("userNodeLog.userNodeLogId", false);
        dbQuery.setQueryString(queryStr);
        dbQuery.setMaxRows(1);
        List returnList = getDataAccessMgr().executeDBQuery(dbQuery);
        if(returnList != null && returnList.size() > 0) {
          userNodeLog = (VCryptTrackerUserNodeLog)returnList.get(0);
          lastSessionDate = userNodeLog.getCreateTime();
          lastRulesEngineAction = userNodeLog.getPostAuthAction();
          // The post-auth action is preferred; the pre-auth action is used only when the post-auth
          // action is null or empty.
          if (StringUtil.isEmpty(lastRulesEngineAction)) {
            lastRulesEngineAction = userNodeLog.getPreAuthAction();
          }
          // a blocked challenge marks the user as locked
          if (userNodeLog.getAuthStatus() == OARMEnumConstants.AUTH_STATUS_ENUM.getElementValue("challenge_block")) {
            // Lock state comes only from the latest node log, and the lock time is taken as that
            // log's update time.
            isLocked = true;
            lockedTime = userNodeLog.getUpdateTime();
          }
        }
      }
      catch(Exception e){
        logger.error("Unable to get user node log.", e);
      }

      // find out over ride rules status
      try {

        dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select ruleOverride from VRuleOverRide ruleOverride");
        // Overrides are matched on the user object type and the external id. Only the first row in
        // createTime order is considered.
        dbQuery.addCompare("ruleOverride.objectType",1,new Integer(CaseConstants.userType));
        dbQuery.addCompare("ruleOverride.objectValue",1,extuserid);
        dbQuery.addOrderBy("ruleOverride.createTime",false);
        dbQuery.setMaxRows(1);
        List retList = getDataAccessMgr().executeDBQuery(dbQuery);


        if (retList == null || retList.size() == 0) {
          ruleOverride = null;
        } else {

           // always use the latest one.
          VRuleOverRide overRide  = (VRuleOverRide)retList.get(0);
          ruleOverride = overRide;

          // For status 1, a type-1 override whose used count has reached its maximum is dropped;
          // for example, maximum 3 with 3 used is dropped. An override whose allowToTime is in the
          // past is also dropped.
          if( overRide.getObjectStatus() == 1) {

            // no of count exceed
            if(overRide.getOverRideType() == 1) {
              if(overRide.getMaxCountAllowed() <= overRide.getUsed_count())
                ruleOverride = null;
            }
            // expire datetime exceeded.
            if( overRide.getAllowToTime() != null)
              if( overRide.getAllowToTime().getTime() < new Date().getTime())
              ruleOverride = null;
          }
          // The expire date comes from the remaining override and is null when it has no end time.
          if(ruleOverride != null) {
            isTempAllowActive = true;
            tempAllowExpireDate = ruleOverride.getAllowToTime();
          }
        }
      } catch (Exception e) {
        logger.error("Unable to get over ride rules.", e);
      }

      // find if user is registered (for now it is from vcryptUser)
      // find if user has registered the devices (device id)
      try {
        vcryptUser = userDataAccess.getVCryptUserByExtUserId(extuserid);

        // If no VCryptUser is found, every flag from this block stays false and deviceIds stays
        // empty.
        if(vcryptUser != null)
        {
          // status 2 marks the user as registered
          if( vcryptUser.getStatus() == 2)
              isRegistered = true;

          // device associated with a user/user registered a device or not
          List retList = trackerDataAccess.getVTUserDeviceMapForUser( vcryptUser.getUserId());

          // Only the first device map row is used, so deviceIds holds at most one id even when the
          // user has several devices.
          if ((retList != null) && (retList.size() > 0))
          {
            VTUserDeviceMap userDeviceMap = (VTUserDeviceMap)retList.get(0);
            if (userDeviceMap != null)
            {
              deviceIds.add(userDeviceMap.getNodeId());
            }
            else
            {
              logger.error("VTUserDeviceMap with the external user id:" + extuserid + " doesn't exist.");
            }
          }
          // Personalization active or not
          if ((vcryptUser.getImageStatus() != CaseConstants.USER_IMAGE_STATUS_NOT_SET) &&
               (vcryptUser.getPhraseStatus() != CaseConstants.USER_PHRASE_STATUS_NOT_SET))
          {
            // Personalization counts as active only when both the image and the phrase are set; if
            // either is NOT_SET, it stays false.
            isPersonalizationActive = true;
          }
          
          if ((vcryptUser.getQuestionStatus() != CaseConstants.USER_QUESTION_STATUS_NOT_SET))
          {
            isQuestionsStatusSet = true;
          }
        }
        else
        {
          logger.error("VCryptUser with the external user id:" + extuserid + " doesn't exist.");
        }
      }
      catch(Exception e){
        logger.error("Unable to get VCryptUser", e);
      }

      //isotp active or not
      Map map = VCryptUserUtil.getKeyValueMap(vcryptUser);
      // This step runs outside any try block. An exception while building or reading the map is
      // not caught here and escapes to getUserDetails, which handles only database exceptions.
      if (!map.isEmpty())
      {

        String key;
        Iterator itr = map.keySet().iterator();
        while (itr.hasNext())
        {
          key = (String) itr.next();
          if(logger.isDebugEnabled()){
          logger.debug("resetOTPProfile key="+key);
           }

          // OTP counts as active as soon as any key starts with user_ followed by the OTP flag
          // prefix; the loop stops at the first match.
          if (key.startsWith("user_" + OARMChallengeUtil.OTP_PROFILE_FLAG_KEY_PREFIX.getValue()))
          {
           isOTPActive = true;
           break;
          }
        }
      }
      // end isotp active.
      
      regDetails.setDateOfLastOnline( lastSessionDate);
      // These setters run only inside the external id guard, so a bean built for a missing id
      // keeps its default values.
      regDetails.setDeviceId(deviceIds);
      regDetails.setIsOTPActive(isOTPActive);
      regDetails.setIsPersonalizationActive(isPersonalizationActive);
      regDetails.setIsQuestionsStatusSet(isQuestionsStatusSet);
      regDetails.setIsRegistered(isRegistered);
      regDetails.setIsTempAllowActive(isTempAllowActive);
      regDetails.setLastOnlineAction(lastRulesEngineAction);
      regDetails.setTempAllowExpireDate(tempAllowExpireDate);
      regDetails.setIsLocked(isLocked);
      regDetails.setLockedTime(lockedTime);
    }

    // The bean is returned even when every lookup failed, so callers cannot tell a failed lookup
    // from a user with nothing set.
    return regDetails;
  }

}
