/*
 * Declares the attributes that a search over recent login sessions can filter or sort on, and
 * registers them in one shared list. Most attributes pair a key with a field name, a source type
 * name and either the number or the string operation list. TXN_DATA, ENT_DATA and LINKED_CASES
 * carry only a key and an operation list. The two date bounds reuse shared instances from
 * OARMQueryAttribute. Each new query passes the shared list to OARMQuery and then sets LOGIN_TIME
 * as its default ordering.
 */
package oracle.oaam.server.admin.usermanager.request;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

public class RecentLoginsSearchQuery extends OARMQuery {

    private static final long serialVersionUID = 8855511658394127851L;

    /**
     * The attribute fields are public static but not final, so they can be reassigned.
     * myAttributes still holds the objects that existed when the class was initialised.
     */
    public static OARMQueryAttribute AUTH_STATUS         = 
            new OARMQueryAttribute("AUTH_STATUS", "authStatus", "VCryptTrackerUserNodeLog", OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute CLIENT_TYPE         = 
            new OARMQueryAttribute("CLIENT_TYPE", "authClientType", "VCryptTrackerUserNodeLog", OARMQueryAttribute.numberOperationList);

    /**
     * The alert attributes draw on VAlert for level, id and template id, and on VAlertTemplateHist
     * for the message text, which uses string operations while the others use number operations.
     */
    public static OARMQueryAttribute ALERT_LEVEL        = 
            new OARMQueryAttribute("ALERT_LEVEL", "alertLevel", "VAlert", OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute ALERT_ID        = 
        new OARMQueryAttribute("ALERT_ID", "alertId", "VAlert", OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute ALERT_TEMPLATE_ID        = 
        new OARMQueryAttribute("ALERT_TEMPLATE_ID", "templateId", "VAlert", OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute ALERT_MESSAGE        = 
        new OARMQueryAttribute("ALERT_MESSAGE", "alertMessage", "VAlertTemplateHist", OARMQueryAttribute.stringOperationList);

    /**
     * Several keys differ from their field names: APPLICATION_ID maps to groupId, USER_NAME to
     * loginId and DEVICE_ID to nodeId.
     */
    public static OARMQueryAttribute APPLICATION_ID      = 
            new OARMQueryAttribute("APPLICATION_ID", "groupId", "VCryptTrackerUserNodeLog", OARMQueryAttribute.stringOperationList);
    
    public static OARMQueryAttribute USER_ID             = 
            new OARMQueryAttribute("USER_ID", "userId", "VCryptTrackerUserNodeLog", OARMQueryAttribute.stringOperationList);

    public static OARMQueryAttribute USER_NAME           = 
            new OARMQueryAttribute("USER_NAME", "loginId", "VCryptTrackerUserNodeLog", OARMQueryAttribute.stringOperationList);

    public static OARMQueryAttribute DEVICE_ID           = 
            new OARMQueryAttribute("DEVICE_ID", "nodeId", "VCryptTrackerUserNodeLog", OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute IP_ADDRESS          = 
            new OARMQueryAttribute("IP_ADDRESS", "remoteIPAddr", "VCryptTrackerUserNodeLog", OARMQueryAttribute.stringOperationList);
    
    /**
     * SESSION_ID is the numeric userNodeLogId, while INTERNAL_SESSION_ID below is the string
     * requestId. They are two separate identifiers of the same log row.
     */
    public static OARMQueryAttribute SESSION_ID          = 
            new OARMQueryAttribute("SESSION_ID", "userNodeLogId", "VCryptTrackerUserNodeLog", OARMQueryAttribute.numberOperationList);
    
    public static OARMQueryAttribute INTERNAL_SESSION_ID = 
            new OARMQueryAttribute("INTERNAL_SESSION_ID", "requestId", "VCryptTrackerUserNodeLog", OARMQueryAttribute.stringOperationList);
    
    /**
     * The key here is "POST_PROCESSING_STATUS", not the Java field name, so anything that looks
     * this attribute up by key must use that string.
     */
    public static OARMQueryAttribute PROCESSING_STATUS   = 
            new OARMQueryAttribute("POST_PROCESSING_STATUS", "postProcessStatus", "VCryptTrackerUserNodeLog", OARMQueryAttribute.numberOperationList);
            
    /**
     * These are the same objects as OARMQueryAttribute.COMMON_FROM_DATE and COMMON_TO_DATE, not
     * copies, so this query shares them with any other query that uses them.
     */
    public static OARMQueryAttribute COMMON_FROM_DATE    = OARMQueryAttribute.COMMON_FROM_DATE;

    public static OARMQueryAttribute COMMON_TO_DATE      = OARMQueryAttribute.COMMON_TO_DATE;

    /**
     * Filters createTime with number operations. The constructor also makes it the default sort
     * attribute.
     */
    public static OARMQueryAttribute LOGIN_TIME         = new OARMQueryAttribute("LOGIN_TIME", 
                                                                                "createTime", 
                                                                                "VCryptTrackerUserNodeLog",
                                                                                OARMQueryAttribute.numberOperationList);

    /**
     * These two attributes come from VTransactionLog, so filters can reach transaction rows by
     * definition id or log id.
     */
    public static OARMQueryAttribute TRX_DEF_ID       = new OARMQueryAttribute("TRX_DEF_ID", 
                                                                             "trxDefId", 
                                                                             "VTransactionLog",
                                                                             OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute TRX_LOG_ID       = new OARMQueryAttribute("TRX_LOG_ID", 
                                                                             "logId", 
                                                                             "VTransactionLog",
                                                                             OARMQueryAttribute.numberOperationList);


    /**
     * The city, state and country ids all come from VIPLocationMap and use number operations.
     */
    public static OARMQueryAttribute CITY_ID = 
            new OARMQueryAttribute("CITY_ID", "cityId", "VIPLocationMap", OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute STATE_ID = 
            new OARMQueryAttribute("STATE_ID", "stateId", "VIPLocationMap", OARMQueryAttribute.numberOperationList);
    
    public static OARMQueryAttribute COUNTRY_ID = 
            new OARMQueryAttribute("COUNTRY_ID", "countryId", "VIPLocationMap", OARMQueryAttribute.numberOperationList);

    /**
     * The two fingerprint ids sit on the log row, while FPRINT_TYPE below comes from
     * VCryptFingerPrint.
     */
    public static OARMQueryAttribute BROWSER_FPRINT_ID = 
            new OARMQueryAttribute("BROWSER_FPRINT_ID", "fingerPrintId", "VCryptTrackerUserNodeLog", OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute DIGITAL_FPRINT_ID = 
            new OARMQueryAttribute("DIGITAL_FPRINT_ID", "digitalFingerPrintId", "VCryptTrackerUserNodeLog", OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute FPRINT_TYPE = 
            new OARMQueryAttribute("FPRINT_TYPE", "fingerPrintType", "VCryptFingerPrint", OARMQueryAttribute.numberOperationList);
    
    /**
     * Uses the same field, remoteIPAddr, and the same string operations as IP_ADDRESS, but under
     * its own key, so the two are told apart only by key.
     */
    public static OARMQueryAttribute IP_RANGE = 
            new OARMQueryAttribute("IP_RANGE", "remoteIPAddr", "VCryptTrackerUserNodeLog", OARMQueryAttribute.stringOperationList);

    /**
     * No field or source type name is given here, unlike the attributes above; only the key and
     * the string operation list are set.
     */
    public static OARMQueryAttribute TXN_DATA = 
            new OARMQueryAttribute("TXN_DATA", OARMQueryAttribute.stringOperationList);

    public static OARMQueryAttribute ENT_DATA = 
            new OARMQueryAttribute("ENT_DATA", OARMQueryAttribute.stringOperationList);

    public static OARMQueryAttribute CLIENT_APPLICATION  = 
            new OARMQueryAttribute("CLIENT_APPLICATION", "clientApplication", "VCryptTrackerUserNodeLog", OARMQueryAttribute.stringOperationList);

    /**
     * The device type and external device id come from VCryptTrackerNode rather than the log row.
     */
    public static OARMQueryAttribute DEVICE_TYPE  = 
        new OARMQueryAttribute("DEVICE_TYPE", "deviceType", "VCryptTrackerNode", OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute EXT_DEVICE_ID  = 
        new OARMQueryAttribute("EXT_DEVICE_ID", "externalDeviceId", "VCryptTrackerNode", OARMQueryAttribute.stringOperationList);
    
    /**
     * Like TXN_DATA and ENT_DATA, this attribute has no field or source type name, but it takes
     * number operations.
     */
    public static OARMQueryAttribute LINKED_CASES  = 
        new OARMQueryAttribute("LINKED_CASES", OARMQueryAttribute.numberOperationList);


    /**
     * The reference is final, but the ArrayList can still change. Every query instance receives
     * this same list, so an add made anywhere shows up in all of them.
     */
    public static final List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();

    static {
        // Static initialisers run in textual order, so every field above is already built when it
        // is added here. Each of the 32 declared attributes is added exactly once, and a new
        // attribute must also be added here to be passed to OARMQuery.
        myAttributes.add(AUTH_STATUS);
        myAttributes.add(CLIENT_TYPE);
        myAttributes.add(ALERT_LEVEL);
        myAttributes.add(APPLICATION_ID);
        myAttributes.add(USER_NAME);
        myAttributes.add(USER_ID);
        myAttributes.add(DEVICE_ID);
        myAttributes.add(IP_ADDRESS);
        myAttributes.add(INTERNAL_SESSION_ID);
        myAttributes.add(SESSION_ID);
        myAttributes.add(PROCESSING_STATUS);
        myAttributes.add(COMMON_TO_DATE);
        myAttributes.add(COMMON_FROM_DATE);
        myAttributes.add(LOGIN_TIME);
        myAttributes.add(CITY_ID);
        myAttributes.add(STATE_ID);
        myAttributes.add(COUNTRY_ID);
        myAttributes.add(TRX_DEF_ID);
        myAttributes.add(TRX_LOG_ID);
        myAttributes.add(ALERT_ID);
        myAttributes.add(ALERT_TEMPLATE_ID);
        myAttributes.add(ALERT_MESSAGE);
        myAttributes.add(BROWSER_FPRINT_ID);
        myAttributes.add(DIGITAL_FPRINT_ID);
        myAttributes.add(FPRINT_TYPE);
        myAttributes.add(IP_RANGE);
        myAttributes.add(TXN_DATA);
        myAttributes.add(ENT_DATA);
        myAttributes.add(CLIENT_APPLICATION);
        myAttributes.add(DEVICE_TYPE);
        myAttributes.add(EXT_DEVICE_ID);
        myAttributes.add(LINKED_CASES);
    }



    /**
     * The super call must come first, and it hands over the shared myAttributes list. Only after
     * it can the default order be set.
     */
    public RecentLoginsSearchQuery() {
        super(myAttributes);
        // Sets LOGIN_TIME as the default order, passing false as the second argument.
        super.addDefaultOrderBy(LOGIN_TIME, false);
    }
}
