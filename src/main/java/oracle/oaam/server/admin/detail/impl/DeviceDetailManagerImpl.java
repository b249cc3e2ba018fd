/*
 * Serves the device detail screens: it looks up one device node and builds its display bean, and
 * it pages through the locations a device was used from and the users who used it. Each public
 * method turns its outcomes into a response object instead of throwing. A missing id, an unknown
 * node, a validation failure or a database error becomes a response built from a message key, and
 * the exception is logged. Both login searches follow the same path: build filter parameters from
 * the query's attribute list, get a sort list, run a ChartQueries search with the query's start
 * index and page size, then map each row through UserDetailHelper. The paging values are echoed
 * from the request, while the total count comes from the query result.
 */
package oracle.oaam.server.admin.detail.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.queries.UserNodeLogQueryBuilder;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.ChartQueries;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.DeviceUsageResult;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult;
import com.alvoto.vcrypt.tracker.util.HttpUserAgent;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.common.data.OARMDevice;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMDetailDevice;
import oracle.oaam.server.admin.detail.data.OARMDetailLogin;
import oracle.oaam.server.admin.detail.request.OARMDetailLoginSearchQuery;
import oracle.oaam.server.admin.groups.impl.GroupDataHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.DeviceDetailManager;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

/**
 * Uses trackerDataAccess, getMessage, rollBackTransaction and the Message keys without declaring
 * them, so they must be reachable through DetailManagerImpl or the implemented interfaces.
 */
public class DeviceDetailManagerImpl extends DetailManagerImpl implements DeviceDetailManager, OARMConstants {

    private static Logger logger = Logger.getLogger(DeviceDetailManagerImpl.class);

    private SortObject fingerPrintIdSort = null;

    private int[] statIntAr = null;
    private Long nodeId = null;
    private Date from = null;
    private Date to = null;
    private Integer[] statusList = null;

    private UserNodeLogQueryBuilder qb = null;
    private Map paramAttrMap = null;

    protected String impl = null;

    /**
     * Returns the module name.
     * 
     * @return the module name.
     */
    public AdminRequestProcessor.Module getModuleName() {
        return AdminRequestProcessor.Module.DEVICE_DETAIL_MGR;
    }

    /**
     * getDeviceDetails retrieve Device details from the Tracker tables.
     * 
     * @param context
     *            , context Invocation context
     * @param nodeId
     *            , id of the device node
     * @return OARMResponse <OARMDetailDevice>
     */
    public OARMResponse<OARMDetailDevice> getDeviceDetails(OARMClientContext context, Long nodeId) {
        // Adding the invocation id to the log prefix lets the debug and error lines of one call be
        // matched with each other.
        String funcName = "getDeviceDetails " + context.getInvocationContext().getInvocationId();

        OARMResponse<OARMDetailDevice> retValue = null;
        OARMDetailDevice oarmDetailDevice = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, getDeviceDetails=" + nodeId);
        }

        // A null id is answered with NODE_ID_REQUIRED before any database access takes place.
        if (nodeId == null) {
            retValue = new OARMResponse<OARMDetailDevice>(context, getMessage(Message.NODE_ID_REQUIRED));

        } else {
            try {

                // An unknown id comes back as null rather than as an exception, and the branch
                // below handles it.
                VCryptTrackerNode trackerNode = trackerDataAccess.getVCryptTrackerNode(nodeId);

                if (trackerNode == null) {
                    logger.error(funcName + ", User with userId = " + nodeId + " does not exist");
                    retValue = new OARMResponse<OARMDetailDevice>(context, getMessage(Message.NODE_NOT_FOUND,
                            new String[] { nodeId.toString() }));
                }
                else {

                    // The detail bean wraps the same OARMDevice UI bean that GroupDataHelper
                    // builds from the tracker node.
                    OARMDevice oarmDevice = GroupDataHelper.getInstance().getOARMDeviceUIBean(trackerNode);
                    oarmDetailDevice = new OARMDetailDevice();
                    oarmDetailDevice.setOarmDevice(oarmDevice);
                    
                    // The fingerprint is optional. If none is found, the OS and browser fields
                    // stay unset and the response still succeeds.
                    VCryptFingerPrint fingerPrint = VFingerPrintUtil.getInstance().getFingerPrint(trackerNode.getFingerPrintId());
                    if (fingerPrint != null) {
                        // The user agent is read from the fingerprint's encoded data value. Index
                        // 2 of each parsed array is what gets shown, the same indexes
                        // FingerprintDetailHelper uses.
                        String uas = (String) VFingerPrintUtil.getKeyValues(fingerPrint.getDataValue()).get("userAgent");
                        oarmDetailDevice.setOs(HttpUserAgent.getOS(uas).getOsArray()[2]);
                        oarmDetailDevice.setBrowser(HttpUserAgent.getBrowser(uas)[2]);
                    }
                    
                    retValue = new OARMResponse<OARMDetailDevice>(oarmDetailDevice, context);
                }

            } catch (AlvotoDBException dbe) {
                // The transaction is rolled back before the DB_ERROR response is built. Only
                // AlvotoDBException is caught here, so any other exception propagates to the
                // caller.
                rollBackTransaction(funcName);
                logger.error(funcName + ", Encountered exception while getting Device data. Exception message = ["
                        + dbe.getMessage() + "]", dbe);
                retValue = new OARMResponse<OARMDetailDevice>(context, getMessage(Message.DB_ERROR));
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append(funcName).append(": Exiting, ").append(" Returning OARMResponse = [")
                    .append(retValue).append("], context = [").append(context).append("], oarmDetailDevice = [")
                    .append(oarmDetailDevice).append("]").toString());
        }

        return retValue;
    }

    /**
     * Returns one page of the locations tied to a device, as login beans numbered by their
     * position in the page.
     */
    public OARMQueryResponse<OARMDetailLogin[]> getLocationLogins(OARMClientContext context,
            OARMDetailLoginSearchQuery query) {

        String funcName = "getLocationLogins(OARMClientContext, OARMDetailLoginSearchQuery) ";

        OARMQueryResponse<OARMDetailLogin[]> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering,  context = [" + context + "], query = [" + query + "]");
        }

        try {

            // A ValidationException raised anywhere in this block is reported as an IP address
            // validation failure, quoting the address read back from the query.
            HashMapQueryParameters queryParams = getLoginFilters(query.getAttrList(), true);

            List sortList = getLocationLoginSortList(query);

            ChartQueries chartQueries = new ChartQueries();

            // The start index and page size are unboxed here. A null in either throws
            // NullPointerException, which the generic handler turns into SYSTEM_ERROR.
            QueryResult queryResult = chartQueries.getLocationsForDevice(queryParams,
                    query.getFromIndex().intValue(), query.getPageSize().intValue(), sortList);

            List retList = queryResult.getResultList();

            // A null result list still yields a success response with no rows, but without a page
            // size, start index or count set.
            OARMDetailLogin[] oarmGroups = new OARMDetailLogin[0];

            if (retList != null) {

                oarmGroups = new OARMDetailLogin[retList.size()];

                int i = 0;
                // The raw list is read as typed rows. A row of any other type throws
                // ClassCastException, which ends as SYSTEM_ERROR.
                for (Iterator<LocationUsageResult> it = retList.iterator(); it.hasNext();) {
                    LocationUsageResult locUsageResult = it.next();

                    OARMDetailLogin detailLogin = UserDetailHelper.getInstance().getOARMDetailLoginUIBean(locUsageResult);
                    // logId is the 1-based position within this page, not a stored id. Three rows
                    // get 1, 2 and 3 whatever fromIndex is.
                    detailLogin.setLogId(new Long(i + 1));

                    oarmGroups[i] = detailLogin;
                    i++;
                }

                retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
                retValue.setPageSize(query.getPageSize());
                retValue.setFromIndex(query.getFromIndex());
                // The total counts matches across all pages. With a page size of 10 and a total of
                // 35, a client can tell there are four pages.
                retValue.setResultCount(new Long(queryResult.getTotalRecords()));

            } else {
                retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
            }

        } catch (ValidationException ve) {
            logger.error(funcName + ", Encountered exception while searching Locations. Exception message = ["
                    + ve.getMessage() + "]", ve);
            String ipAddr = DetailHelper.getInstance().getIPAddressFromQuery(query);
            retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(Message.IP_ADDRESS_VALIDATION_FAILED,
                    new String[] { ipAddr }));

        }

        catch (AlvotoDBException dbe) {
            logger.error(funcName + ", Encountered exception while searching Locations. Exception message = ["
                    + dbe.getMessage() + "]", dbe);
            retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(Message.DB_ERROR));
        }

        catch (Exception e) {
            // Catches everything not handled above, including runtime exceptions. It has to come
            // after the specific catches, or the compiler rejects those as unreachable.
            logger.error(funcName + ", Encountered exception while search Locations. Exception message = ["
                    + e.getMessage() + "]", e);
            retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting,  Returning OARMQueryResponse = [" + retValue + "], context = ["
                    + context + "], query = [" + query + "]");
        }

        return retValue;

    }

    /**
     * Returns one page of the users tied to a device. It has no ValidationException branch, so any
     * such exception falls to the generic handler and yields SYSTEM_ERROR.
     */
    public OARMQueryResponse<OARMDetailLogin[]> getUserLogins(OARMClientContext context, OARMDetailLoginSearchQuery query) {

        String funcName = "getUserLogins(OARMClientContext, OARMDetailLoginSearchQuery) ";

        OARMQueryResponse<OARMDetailLogin[]> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering,  context = [" + context + "], query = [" + query + "]");
        }

        try {

            // Uses the one-argument form of getLoginFilters, while the location search passes
            // true.
            HashMapQueryParameters queryParams = getLoginFilters(query.getAttrList());

            List sortList = getUserLoginSortList(query);

            ChartQueries chartQueries = new ChartQueries();

            QueryResult queryResult = chartQueries.getUsersForDevice(queryParams, query.getFromIndex().intValue(),
                    query.getPageSize().intValue(), sortList);

            List retList = queryResult.getResultList();

            OARMDetailLogin[] oarmGroups = new OARMDetailLogin[0];

            if (retList != null) {

                oarmGroups = new OARMDetailLogin[retList.size()];

                int i = 0;
                for (Iterator<DeviceUsageResult> it = retList.iterator(); it.hasNext();) {
                    DeviceUsageResult deviceUsageResult = it.next();

                    // Unlike the location search, no positional logId is assigned here.
                    oarmGroups[i] = UserDetailHelper.getInstance().getOARMDetailLoginUIBean(deviceUsageResult);
                    i++;
                }

                retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
                retValue.setPageSize(query.getPageSize());
                retValue.setFromIndex(query.getFromIndex());
                // As with locations, the count is the total across pages, not the size of this
                // page.
                retValue.setResultCount(new Long(queryResult.getTotalRecords()));

            } else {
                retValue = new OARMQueryResponse<OARMDetailLogin[]>(oarmGroups, context);
            }

        }

        catch (AlvotoDBException dbe) {
            logger.error(funcName + ", Encountered exception while searching Users. Exception message = ["
                    + dbe.getMessage() + "]", dbe);
            retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(Message.DB_ERROR));
        }

        catch (Exception e) {
            logger.error(funcName + ", Encountered exception while search Users. Exception message = ["
                    + e.getMessage() + "]", e);
            retValue = new OARMQueryResponse<OARMDetailLogin[]>(context, getMessage(Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting,  Returning OARMQueryResponse = [" + retValue + "], context = ["
                    + context + "], query = [" + query + "]");
        }

        return retValue;

    }
}
