/*
 * Serves the location detail screens: it resolves one IP address to its city, state, country and
 * IP-range record, and pages through the user logins or device logins recorded for a location.
 * Each method reads from the data layer and converts the raw beans into UI beans, through
 * SessionDataFactory for the geography parts and UserDetailHelper for login rows. It then wraps
 * the result in an OARMResponse or OARMQueryResponse. Failures are never thrown to the caller.
 * They are logged and returned as a response carrying a DB_ERROR or SYSTEM_ERROR message.
 */
package oracle.oaam.server.admin.detail.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.QueryResult;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.ChartQueries;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.oaam.server.admin.common.data.OARMCity;
import oracle.oaam.server.admin.common.data.OARMCountry;
import oracle.oaam.server.admin.common.data.OARMIPLocationMap;
import oracle.oaam.server.admin.common.data.OARMLocationData;
import oracle.oaam.server.admin.common.data.OARMState;
import oracle.oaam.server.admin.common.data.OARMTrackerNode;
import oracle.oaam.server.admin.common.datafactory.SessionDataFactory;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMDetailLogin;
import oracle.oaam.server.admin.detail.request.OARMDetailLoginSearchQuery;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.LocationDetailManager;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

/**
 * Filter building, sort lists, node lookup, transaction rollback and message lookup all come from
 * DetailManagerImpl, so changes there change the behaviour of every method here.
 */
public class LocationDetailManagerImpl extends DetailManagerImpl implements LocationDetailManager {

    //Logger
    private static Logger logger = Logger.getLogger( LocationDetailManagerImpl.class );

    public LocationDetailManagerImpl() {
        super();
    }

    /**
     * Identifies this manager to AdminRequestProcessor as the location detail module.
     */
    public AdminRequestProcessor.Module getModuleName() {
        return AdminRequestProcessor.Module.LOCATION_DETAIL_MGR;
    }
    /**
     * Get geo-location details for an IP address.
     *@param context OARMClientContext context for the call
     *@param ipAddr IP Address of the location
     *@return OARMResponse holding the OARMLocationData
     */
    public OARMResponse<OARMLocationData> getIPDetails(OARMClientContext context, String ipAddr) {

        // The invocation id is added to the log prefix so the entry, exit and error lines of one
        // call can be matched up.
        String funcName = "getIPDetails " + context.getInvocationContext().getInvocationId();

        OARMResponse<OARMLocationData> retValue = null;
        OARMLocationData oarmLocationData = null; 

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, ipAddr=" + ipAddr);
        }

        // A null address gets an IP_REQUIRED response and skips the lookup and the try block
        // entirely.
        if (ipAddr != null) {
            try {
                
                VCity city = null;
                VState state = null;
                VCountry country = null;
                VIPLocationMap ipLocMap = null;

                // Malformed addresses are rejected before any database access; this early return
                // also skips the exit debug log below.
                if (!IPUtil.isValidIP(ipAddr)) {
                    retValue = new OARMResponse<OARMLocationData>(context, getMessage(OARMConstants.Message.IP_ADDRESS_VALIDATION_FAILED));
                    return retValue;

                }

                // get the map of IP, Cities, States and Country
                Object[] obj = getDataAccessMgr().getVCryptLocationDataAccess().getLocationByIPAddress(ipAddr);

                // UI Beans
                OARMCity oarmCity = null;
                OARMState oarmState = null;
                OARMCountry oarmCountry = null;
                OARMIPLocationMap oarmIpLocMap = null;

                // The lookup returns an untyped array, so each part is found by its class rather
                // than by position; any part the array lacks stays null.
                SessionDataFactory factory = SessionDataFactory.INSTANCE;

                if (obj != null) {
                    country = (VCountry) ArrayUtil.findObject(obj, VCountry.class);
                    state = (VState) ArrayUtil.findObject(obj, VState.class);
                    city = (VCity) ArrayUtil.findObject(obj, VCity.class);
                    ipLocMap = (VIPLocationMap) ArrayUtil.findObject(obj, VIPLocationMap.class);

                }      

                // Each geography part is converted only when present, so an IP with a country but
                // no city still yields location data with just the city left null.
                if (city != null) {
                    oarmCity = factory.getCityUIBean(city);
                }
                if (state != null) {
                    oarmState = factory.getStateUIBean(state);
                }
                if (country != null) {
                    oarmCountry = factory.getCountryUIBean(country);
                }

                if (ipLocMap != null) {
                    oarmIpLocMap = factory.getOARMIPLocationMapUIBean(ipLocMap);
                }
                // Built even when the lookup returned null, so a valid but unknown IP gets a
                // success response whose four parts are all null, not an error.
                oarmLocationData = new OARMLocationData(oarmCity, oarmState, oarmCountry, oarmIpLocMap);
                
                retValue = new OARMResponse<OARMLocationData>(oarmLocationData, context);

            } catch (AlvotoDBException dbe) {
                // Database and any other failure are treated the same way: roll back, log, and
                // report DB_ERROR.
                rollBackTransaction(funcName);
                logger.error(funcName + ", Encountered exception while getting Location data. Exception message = [" + dbe.getMessage() + "]", dbe);
                retValue = new OARMResponse<OARMLocationData>(context, getMessage(OARMConstants.Message.DB_ERROR));
            } catch (Exception ve) {
                rollBackTransaction(funcName);
                logger.error(funcName + ", Encountered exception while getting Location data. Exception message = [" + ve.getMessage() + "]", ve);
                retValue = new OARMResponse<OARMLocationData>(context, getMessage(OARMConstants.Message.DB_ERROR));
            } 
        } else {
            // Reached only when ipAddr is null; validation failures returned earlier from inside
            // the try.
            retValue = new OARMResponse<OARMLocationData>(context, getMessage(OARMConstants.Message.IP_REQUIRED));
        }

        if (logger.isDebugEnabled()) {
            logger.debug( funcName + ": Exiting, " +
                          " Returning OARMResponse = [" + retValue + "], context = [" + context +
                          "], oarmvtUserDetail = [" + oarmLocationData + "]");
        }

        return retValue;
    }
    
    /**
     *@param context OARMClientContext context for the call
     *@param query search query with the login filters and paging
     *@return OARMQueryResponse holding the user logins for the location
     */
    public OARMQueryResponse<OARMDetailLogin[]> getUserLogins(OARMClientContext context,OARMDetailLoginSearchQuery query) {

        // Unlike getIPDetails, this name carries no invocation id, so concurrent calls share the
        // same log prefix.
        String funcName = "getUserLogins(OARMClientContext, OARMDetailLoginSearchQuery) ";
        OARMQueryResponse<OARMDetailLogin[]> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, " + " context = [" + context + "], query = [" + query +"]");
        }

        try 
        {                 
            
            // The query's attribute list becomes the filter parameters and the sort list; both are
            // passed straight through to the chart query.
            HashMapQueryParameters queryParams = getLoginFilters(query.getAttrList());
            List sortList = getUserLoginSortList(query);

            //Get the users for the location from database
            ChartQueries chartQueries = new ChartQueries();
            // fromIndex and pageSize are unboxed here, so a null in either throws
            // NullPointerException, which the generic catch turns into SYSTEM_ERROR.
            QueryResult queryResult = chartQueries.getUsersForLocation(queryParams,query.getFromIndex().intValue(),query.getPageSize().intValue(), sortList);
            List retList = (queryResult != null) ? queryResult.getResultList() : null;            
            
            // Starts as an empty array so that a null result list still produces a successful
            // response with zero rows rather than a null payload.
            OARMDetailLogin[] oarmGroups = new OARMDetailLogin[0];
            if (retList != null) {

                // The array is sized from the list, and each row is cast to LocationUsageResult; a
                // row of another type raises ClassCastException and ends in SYSTEM_ERROR.
                oarmGroups = new OARMDetailLogin[retList.size()];
                Iterator<LocationUsageResult> it = retList.iterator();
                int i = 0;
                while (it.hasNext()) {
                    LocationUsageResult locUsageResult = (LocationUsageResult) it.next();
                    oarmGroups[i] = UserDetailHelper.getInstance().getOARMDetailLoginUIBean(locUsageResult);
                    i++;
                }
                // Paging fields are set only on this branch; the empty-result response below
                // leaves page size, start index and result count unset.
                retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
                retValue.setPageSize(query.getPageSize());
                retValue.setFromIndex(query.getFromIndex());
                // The result count is the total number of matching records across all pages, not
                // the length of this page.
                retValue.setResultCount(new Long(queryResult.getTotalRecords()));
            } else
                retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);

        } catch (AlvotoDBException dbe) {
            // Query failures are reported as DB_ERROR; anything else, including bad paging values,
            // becomes SYSTEM_ERROR.
            logger.error(funcName + ", Encountered exception while searching Locations. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            logger.error(funcName + ", Encountered exception while search Locations. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }        
        

        if (logger.isDebugEnabled()) {
            logger.debug( funcName + ": Exiting, " +
                          " Returning OARMQueryResponse = [" + retValue + "], context = [" + context +
                          "], query = [" + query + "]");
        }

        return retValue;
    }
    
    /**
     *@param context OARMClientContext context for the call
     *@param query search query with the login filters and paging
     *@return OARMQueryResponse holding the device logins for the location
     */
    public OARMQueryResponse<OARMDetailLogin[]> getDeviceLogins(OARMClientContext context,OARMDetailLoginSearchQuery query) {

        String funcName = "getDeviceLogins(OARMClientContext, OARMDetailLoginSearchQuery) ";
        OARMQueryResponse<OARMDetailLogin[]> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, " + " context = [" + context + "], query = [" + query +"]");
        }

        try 
        {  
            HashMapQueryParameters queryParams = getLoginFilters(query.getAttrList());
            List sortList = getDeviceLoginSortList(query);
            
            //Get the devices for the location from database
            ChartQueries chartQueries = new ChartQueries();
            // Same filter and paging path as getUserLogins, but against the device query with its
            // own sort list.
            QueryResult queryResult = chartQueries.getDevicesForLocation(queryParams,Integer.valueOf(query.getFromIndex().intValue()), Integer.valueOf(query.getPageSize().intValue()),sortList);
            OARMDetailLogin[] oarmGroups = new OARMDetailLogin[0];
            List retList = (queryResult != null) ? queryResult.getResultList() : null;
            if (retList != null) {

                oarmGroups = new OARMDetailLogin[retList.size()];
                Iterator<LocationUsageResult> it = retList.iterator();
                int i = 0;
                // Node ids are collected into a set so each distinct node is looked up once; for
                // rows with node ids 7, 7 and 9 the set holds {7, 9}.
                Set<Long> nodeList = new HashSet<Long>();
                while (it.hasNext()) {
                    LocationUsageResult locUsageResult = (LocationUsageResult) it.next();
                    oarmGroups[i] = UserDetailHelper.getInstance().getOARMDetailLoginUIBean(locUsageResult);                    
                    nodeList.add(locUsageResult.getNodeId());
                    i++;
                }
                // Node data is fetched in one call for the whole page after the loop, then
                // attached to the matching login beans.
                Map<Long,OARMTrackerNode> nodeMap =getNodeData(nodeList);
                setDeviceNode(nodeMap,oarmGroups);
                retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
                retValue.setPageSize(query.getPageSize());
                retValue.setFromIndex(query.getFromIndex());
                // As in getUserLogins, this is the total match count, used by the caller for
                // paging.
                retValue.setResultCount(new Long(queryResult.getTotalRecords()));
            } else
                retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);

        } catch (AlvotoDBException dbe) {
            logger.error(funcName + ", Encountered exception while searching Locations. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            logger.error(funcName + ", Encountered exception while search Locations. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }        
        

        if (logger.isDebugEnabled()) {
            logger.debug( funcName + ": Exiting, " +
                          " Returning OARMQueryResponse = [" + retValue + "], context = [" + context +
                          "], query = [" + query + "]");
        }

        return retValue;
    }    
    
   
}
