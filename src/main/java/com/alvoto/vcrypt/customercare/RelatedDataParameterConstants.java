/*
 * Names the request parameters of the customer care related-data search: base values a search
 * starts from, flag parameters named after those values, filters for a case's session list, and
 * attribute names for the related users, logins, devices, addresses, transactions and alerts
 * found. Holds no logic, only string constants that are inlined wherever they are read.
 */
package com.alvoto.vcrypt.customercare;

public interface RelatedDataParameterConstants {

    //search form parameters
    //base search parameters
    public static final String USER_ID = "baseUserId";
    public static final String LOGIN_ID = "baseLoginId";
    public static final String DEVICE_ID = "baseClientDeviceId";
    public static final String IP_ADDRESS = "baseRemoteIPAddr";
    public static final String RUNTIME = "baseRuntime";
    public static final String TRANSACTION_TYPE = "baseTransactionType";
    public static final String APPLICATION_ID = "baseApplicationId";
    public static final String SESSION_ID = "baseSessionId";
    /**
     * CustomerCareConstants also declares CASE_ID, with the value caseId; a class implementing
     * both interfaces cannot use CASE_ID by its simple name, since the reference is ambiguous and
     * will not compile.
     */
    public static final String CASE_ID = "baseCaseId";
    public static final String ALERT_LEVEL = "baseAlertLevel";
    public static final String TRANSACTION_CRITERIA = "transactionCriteria";

    //flags
    public static final String USER_ID_FLAG = "baseUserIdFlag";
    public static final String LOGIN_ID_FLAG = "baseLoginIdFlag";
    public static final String DEVICE_ID_FLAG = "baseClientDeviceIdFlag";
    public static final String IP_ADDRESS_FLAG = "baseRemoteIPAddrFlag";
    public static final String RUNTIME_FLAG = "baseRuntimeFlag";
    public static final String TRANSACTIONS_FLAG = "baseTransactionsFlag";
    public static final String ALERTS_FLAG = "baseAlertFlag";

    //case session list filtering parameters
    public static final String CASE_SESSION_FILTER_LOGIN_ID = "sessionFilterLoginId";
    /**
     * Session list filter keys carry their own sessionFilter prefix, so they stay distinct from
     * the base search keys for the same field.
     */
    public static final String CASE_SESSION_FILTER_USER_ID = "sessionFilterUserId";
    public static final String CASE_SESSION_FILTER_DEVICE_ID = "sessionFilterDeviceId";
    public static final String CASE_SESSION_FILTER_IP_ADDRESS = "sessionFilterIpAddress";
    public static final String CASE_SESSION_FILTER_GROUP_ID = "sessionFilterGroupId";
    public static final String CASE_SESSION_FILTER_SESSION_ID = "sessionFilterSessionId";
    public static final String CASE_SESSION_FILTER_CASE_ID = "sessionFilterCaseId";


    //result parameters
    public static final String RELATED_USER_ID = "relatedUserId";
    public static final String RELATED_LOGIN_ID = "relatedLoginId";
    public static final String RELATED_DEVICE_ID = "relatedClientDeviceId";
    public static final String RELATED_IP_ADDRESS = "relatedRemoteIPAddr";
    /**
     * Unlike its neighbours, this value is upper case and equals its constant name.
     */
    public static final String UNIQUE_LINKED_TRANSACTIONS = "UNIQUE_LINKED_TRANSACTIONS";
    public static final String RELATED_TRANSACTIONS = "relatedTransactions";
    public static final String RELATED_ALERTS = "relatedAlerts";

}
