package oracle.oaam.server.admin.detail.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.util.QueryResult;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.ChartQueries;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.DeviceUsageResult;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.oaam.server.admin.common.data.OARMTrackerNode;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMDetailFPrint;
import oracle.oaam.server.admin.detail.data.OARMDetailLogin;
import oracle.oaam.server.admin.detail.request.OARMDetailLoginSearchQuery;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.FingerprintDetailManager;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

/**
 *
 * Encapsulates management of Fingerprint objects
 *
 */
public class FingerprintDetailManagerImpl extends DetailManagerImpl
		implements FingerprintDetailManager {

  private static Logger logger = Logger.getLogger(FingerprintDetailManagerImpl.class);

	@Override
	public AdminRequestProcessor.Module getModuleName() {
		return AdminRequestProcessor.Module.FINGERPRINT_DETAIL_MGR;
	}

  /**
  *
  * This method gets the FingerPrint details
  *
  * @param context context
  * @param fingerPrintId   Finger print whose details are required.
  *
  * @return OARMResponse<OARMDetailFPrint> returns OARMResponse<OARMDetailFPrint> Object
  */
  @Override
  public OARMResponse <OARMDetailFPrint> getFingerPrintDetails(OARMClientContext context, Long fingerPrintId)
  {
    // Unlike the list methods, funcName here carries the invocation id, so a null context or
    // invocation context fails before anything is logged.
    String funcName = "getFingerPrintDetails " + context.getInvocationContext().getInvocationId();
    OARMResponse<OARMDetailFPrint> retValue = null;
    VCryptFingerPrint vFingerPrint = null;
    OARMDetailFPrint oarmDetailFPrint = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, fingerPrintId=" +   fingerPrintId);
    }

    //Check if fingerPrintId is specified
    if (fingerPrintId == null) {
      retValue = new OARMResponse<OARMDetailFPrint>(context, getMessage(OARMConstants.Message.FRPINT_ID_REQUIRED));
    } else {
      try {
        // Get the FingerPrint
        vFingerPrint = systemDataAccess.getVCryptFingerPrint(fingerPrintId);

        //Check if the finger print exist?
        if (vFingerPrint == null) {
          logger.error(funcName + ", Finger print with fingerPrintId = " + fingerPrintId + " does not exist");
          retValue = new OARMResponse<OARMDetailFPrint>(context, getMessage(OARMConstants.Message.FRPINT_NOT_FOUND, new String[]{fingerPrintId.toString()}));
        } else {
          oarmDetailFPrint = FingerprintDetailHelper
            .getInstance()
            .getOARMDetailFPrint(vFingerPrint);
          retValue = new OARMResponse<OARMDetailFPrint>(oarmDetailFPrint, context);
        }
      } catch (AlvotoDBException dbe) {
      	// On a database failure the transaction is rolled back before the error response is built.
      	// The caller then gets DB_ERROR instead of an exception. The list searches below catch the
      	// same exception without a rollback.
      	rollBackTransaction(funcName);
         logger.error(funcName
           + ", Encountered exception while getting Finger Print data. Exception message = ["
           + dbe.getMessage() + "]", dbe);
         retValue = new OARMResponse<OARMDetailFPrint>(context, getMessage(OARMConstants.Message.DB_ERROR));
      }
    }
    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, "+
        " Returning OARMResponse = [" + retValue
        + "], context = [" + context
        + "], oarmDetailFPrint = [" + oarmDetailFPrint
        + "]");
    }
    return retValue;
  }

  /**
  *
  * This API returns details of all the users associated with a finger print leveraging the
  * information gathered for the finger prints
  *
  * @param context OARMClientContext which has populated with the request meta data (e.g. LoginId, SessionId etc)
  * @param query OARMDetailLoginSearchQuery which has three fields
  *  - fromIndex index of the first result record to be returned
  *  - pagesize number of results desired in the result per page
  *  - AttrList search conditions based on which search is performed
  *
  * @return OARMQueryResponse<OARMDetailLogin[]> which contains the combination of metadata as part of the request,
  * the results along with some metadata as part of the result
  */
  @Override
  public OARMQueryResponse <OARMDetailLogin[]> getUserLogins(OARMClientContext context, OARMDetailLoginSearchQuery query)
  {
    String funcName = "getUserLogins(OARMClientContext, OARMDetailLoginSearchQuery) ";
    OARMQueryResponse<OARMDetailLogin[]> retValue = null;
    OARMDetailLogin[] oarmGroups = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, "
        + " context = [" + context
        + "], query = [" + query + "]");
    }

    try {
      //Form query parameter
      HashMapQueryParameters queryParams =  getLoginFilters(query.getAttrList());
      List sortList = getUserLoginSortList(query);
      ChartQueries chartQueries = new ChartQueries();
      // The query is dereferenced before any check, and fromIndex and pageSize are unboxed. A null
      // query, or a null fromIndex or pageSize, throws here and ends up in the generic catch as
      // SYSTEM_ERROR.
      QueryResult queryResult = chartQueries.getUsersForFingerprint(queryParams,query.getFromIndex().intValue(),query.getPageSize().intValue(),sortList);
      List retList = queryResult.getResultList();

      // An empty array is assigned first so that a null result list still produces a response with
      // a non-null, zero-length array rather than a null payload.
      oarmGroups = new OARMDetailLogin[0];
      if (retList != null) {
        oarmGroups = new OARMDetailLogin[retList.size()];
        int i = 0;
        // The index i advances in the for header, so it stays aligned with the array slot filled
        // on each pass. The array was sized from retList.size(), which makes the two lengths
        // match.
        for (Iterator it = retList.iterator(); it.hasNext(); i++ ) {
          // Each row of this query is expected to be a DeviceUsageResult. Any other row type
          // causes a ClassCastException, which is reported as SYSTEM_ERROR.
          DeviceUsageResult deviceUsageResult = (DeviceUsageResult) it.next();
          oarmGroups[i] = UserDetailHelper.getInstance().getOARMDetailLoginUIBean(deviceUsageResult);
        }
        retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
        retValue.setPageSize(query.getPageSize());
        retValue.setFromIndex(query.getFromIndex());
        // The result count is the total number of matching records reported by the query, not the
        // size of this page. With pageSize 10 and 35 matches, a page holds at most 10 rows while
        // the count is 35.
        retValue.setResultCount(new Long(queryResult.getTotalRecords()));
      } else {
      	retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
      }

    } catch (AlvotoDBException dbe) {
      logger.error(funcName + ", Encountered exception while searching Users. Exception message = ["
        + dbe.getMessage() + "]", dbe);
      // Database errors are reported as DB_ERROR. Everything else, including bad paging input and
      // unexpected row types, falls to the broader catch below as SYSTEM_ERROR. Because of that,
      // AlvotoDBException must stay caught before Exception.
      retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      logger.error(funcName + ", Encountered exception while search Users. Exception message = ["
        + e.getMessage() + "]", e);
      retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, "+
        " Returning OARMQueryResponse = [" + retValue
        + "], context = [" + context
        + "], query = [" + query + "]");
    }
    return retValue;
  }

  /**
  *
  * This API returns details of all the locations associated with a finger print leveraging the
  * information gathered for the finger prints
  *
  * @param context OARMClientContext which has populated with the request meta data (e.g. LoginId, SessionId etc)
  * @param query OARMDetailLoginSearchQuery which has three fields
 *  - fromIndex index of the first result record to be returned
 *  - pagesize number of results desired in the result per page
 *  - AttrList search conditions based on which search is performed
  *
  * @return OARMQueryResponse<OARMDetailLogin[]> which contains the combination of metadata as part of the request,
  * the results along with some metadata as part of the result
  */
  @Override
  public OARMQueryResponse <OARMDetailLogin[]> getLocationLogins(OARMClientContext context, OARMDetailLoginSearchQuery query)
  {
    String funcName = "getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) ";
    OARMQueryResponse<OARMDetailLogin[]> retValue = null;
    OARMDetailLogin[] oarmGroups = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, "
        + " context = [" + context
        + "], query = [" + query + "]");
    }


    // Location search passes true as a second argument to getLoginFilters, which the user and
    // device searches do not. It is also the only search that catches ValidationException,
    // reporting it as an IP address validation failure. The message quotes the IP address taken
    // back out of the query.
    try {
      //Form query parameter
      HashMapQueryParameters queryParams =  getLoginFilters(query.getAttrList(),true);
      List sortList = getLocationLoginSortList(query);
      ChartQueries chartQueries = new ChartQueries();
      QueryResult queryResult = chartQueries.getLocationsForFingerprint(queryParams,query.getFromIndex().intValue(),query.getPageSize().intValue(),sortList);
      List retList = queryResult.getResultList();

      oarmGroups = new OARMDetailLogin[0];
      if (retList != null) {
        oarmGroups = new OARMDetailLogin[retList.size()];
        int i = 0;
        for (Iterator it = retList.iterator(); it.hasNext(); i++ ) {
          LocationUsageResult locUsageResult = (LocationUsageResult) it.next();
          OARMDetailLogin detailLogin = UserDetailHelper.getInstance().getOARMDetailLoginUIBean(locUsageResult);
          // LogId is set to the 1-based position within this page, so the first row of every page
          // gets 1 regardless of fromIndex. It is not a key that is unique across pages or across
          // calls.
          detailLogin.setLogId(new Long(i+1));
          oarmGroups[i] = detailLogin;
        }
        retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
        retValue.setPageSize(query.getPageSize());
        retValue.setFromIndex(query.getFromIndex());
        retValue.setResultCount(new Long(queryResult.getTotalRecords()));
      } else {
      	retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
      }

    } catch (ValidationException ve) {
      logger.error(funcName + ", Encountered exception while searching Locations. Exception message = ["
        + ve.getMessage() + "]", ve);
      // The IP address is read from the query so the validation message can name the value that
      // failed.
      String ipAddr = DetailHelper.getInstance().getIPAddressFromQuery(query);
      retValue = new OARMQueryResponse<OARMDetailLogin[]>(context,
	      getMessage(OARMConstants.Message.IP_ADDRESS_VALIDATION_FAILED, new String[] {ipAddr}));

    } catch (AlvotoDBException dbe) {
      logger.error(funcName + ", Encountered exception while searching Locations. Exception message = ["
        + dbe.getMessage() + "]", dbe);
      retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      logger.error(funcName + ", Encountered exception while search Locations. Exception message = ["
        + e.getMessage() + "]", e);
      retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }


    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, "+
        " Returning OARMQueryResponse = [" + retValue
        + "], context = [" + context
        + "], query = [" + query + "]");
    }
    return retValue;
  }

  /**
  *
  * This API returns details of all the devices associated with a finger print leveraging the
  * information gathered for the finger prints
  *
  * @param context OARMClientContext which has populated with the request meta data (e.g. LoginId, SessionId etc)
  * @param query OARMDetailLoginSearchQuery which has three fields
 *  - fromIndex index of the first result record to be returned
 *  - pagesize number of results desired in the result per page
 *  - AttrList search conditions based on which search is performed
  *
  * @return OARMQueryResponse<OARMDetailLogin[]> which contains the combination of metadata as part of the request,
  * the results along with some metadata as part of the result
  */
  @Override
  public OARMQueryResponse <OARMDetailLogin[]>  getDeviceLogins(OARMClientContext context, OARMDetailLoginSearchQuery query)
  {
    String funcName = "getDeviceLogins(OARMClientContext, OARMDetailLoginSearchQuery) ";
    OARMQueryResponse<OARMDetailLogin[]> retValue = null;
    OARMDetailLogin[] oarmGroups = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, "
        + " context = [" + context
        + "], query = [" + query + "]");
    }

    try {
      //Form query parameter
      HashMapQueryParameters queryParams =  getLoginFilters(query.getAttrList());
      List sortList = getDeviceLoginSortList(query);
      ChartQueries chartQueries = new ChartQueries();
      QueryResult queryResult = chartQueries.getDevicesForFingerprint(queryParams,query.getFromIndex().intValue(),query.getPageSize().intValue(),sortList);
      List retList = queryResult.getResultList();

      oarmGroups = new OARMDetailLogin[0];
      if (retList != null) {
        oarmGroups = new OARMDetailLogin[retList.size()];
        int i = 0;
        // Node ids are collected in a set so that each distinct node is looked up only once, even
        // when many devices on the page share a node.
        Set<Long> nodeList = new HashSet<Long>();

        for (Iterator it = retList.iterator(); it.hasNext(); i++ ) {
          DeviceUsageResult deviceUsageResult = (DeviceUsageResult) it.next();
          oarmGroups[i] = UserDetailHelper.getInstance().getOARMDetailLoginUIBean(deviceUsageResult);
          nodeList.add(deviceUsageResult.getNodeId());
        }

        // Node data is fetched in one batch after the loop, not once per row, and then attached to
        // the already built beans. The loop must finish first so that nodeList holds every id on
        // the page.
        Map<Long,OARMTrackerNode> nodeMap = getNodeData(nodeList);
        this.setDeviceNode(nodeMap, oarmGroups);

        retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
        retValue.setPageSize(query.getPageSize());
        retValue.setFromIndex(query.getFromIndex());
        retValue.setResultCount(new Long(queryResult.getTotalRecords()));
      } else {
      	retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
      }

    } catch (AlvotoDBException dbe) {
      logger.error(funcName + ", Encountered exception while searching Devices. Exception message = ["
        + dbe.getMessage() + "]", dbe);
      retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      logger.error(funcName + ", Encountered exception while search Devices. Exception message = ["
        + e.getMessage() + "]", e);
      retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }


    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, "+
        " Returning OARMQueryResponse = [" + retValue
        + "], context = [" + context
        + "], query = [" + query + "]");
    }
    return retValue;
  }

}
