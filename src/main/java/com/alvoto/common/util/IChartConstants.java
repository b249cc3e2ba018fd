/*
 * Shared string keys, chart display names, integer codes for chart types and encodings, default
 * and minimum pixel sizes, and chart and axis titles for the demo, session, status rate, user and
 * risk-level charts. Every member is an implicit public static final field, so implementing or
 * importing the interface gives access without an instance. All values are compile-time constants
 * except the date-range axis title, which is built from configuration when the interface is
 * initialized.
 */
package com.alvoto.common.util;

public interface IChartConstants   
{   
    /**
     * Keys are matched by exact string, so a change here must be matched wherever the same text is
     * read or written; CHART_ID alone is camel case.
     */
    public static final String QUERY_TYPE = "query_type";
    public static final String CHART_TYPE = "chart_type";
    public static final String CHART_ENCODING_TYPE = "chart_encoding_type";
    public static final String CHART_TITLE = "chart_title";
    public static final String LEGEND_LABELS = "legend_labels";
    public static final String X_AXIS_TITLE = "xaxis_title";   
    public static final String Y_AXIS_TITLE = "yaxis_title";   
    public static final String X_AXIS_LABELS = "xaxis_labels";
    public static final String CHART_DATA = "chart_data"; 
    public static final String CHART_WIDTH_STR = "chart_width";
    public static final String CHART_HEIGHT_STR = "chart_height";
    public static final String CHART_ID = "chartId";
   
    /**
     * Display names for four chart kinds, kept apart from the integer codes below.
     */
    public static final String PIE_CHART_STR = "Pie Chart";
    public static final String BAR_CHART_STR = "Bar Chart";
    public static final String LINE_CHART_STR = "Line Chart";
    public static final String AREA_CHART_STR = "Area Chart";
    
    /**
     * Chart type codes; 4, 5, 14 and 15 are not assigned here, and the bar variants take 9 to 13.
     */
    public static final int    AXIS_CHART = 1;
    public static final int    PIE_CHART = 2;   
    public static final int    HORIZONTAL_AXIS_CHART = 3;
    public static final int    BAR_CHART = 6;   
    public static final int    LINE_CHART = 7; 
    public static final int    AREA_CHART = 8;    
    //Bar Types
    public static final int    STACKED_BAR_CHART = 9;
    public static final int    CLUSTERED_BAR_CHART = 10;
    public static final int    HORIZONTAL_BAR_CHART = 11;
    public static final int    HORIZONTAL_CLUSTERED_BAR_CHART = 12;
    public static final int    HORIZONTAL_STACKED_BAR_CHART = 13;
        
    //  Chart Encoding Types
    public static final int JPEG_CHART_ENCODING = 16;   
    /**
     * Encoding codes 16 (JPEG) and 17 (PNG) sit above every chart type code, so the two sets do
     * not collide.
     */
    public static final int PNG_CHART_ENCODING = 17;        
    
    // Default values
    public static final int    CHART_WIDTH = 980;
    /**
     * CHART_WIDTH_2 of 480 clears the axis minimum width of 450 but not the pie minimum of 550,
     * and CHART_HEIGHT of 410 equals the axis minimum height.
     */
    public static final int    CHART_WIDTH_2 = 480;
    public static final int    CHART_HEIGHT = 410;
    
    // Pie Charts
    public static final int PIE_MIN_CHART_WIDTH = 550;
    public static final int PIE_MIN_CHART_HEIGHT = 350;
    
    // Axis Charts
    public static final int AXIS_MIN_CHART_WIDTH = 450;
    public static final int AXIS_MIN_CHART_HEIGHT = 410;
    
    // Demo Site Specific parameters
    public static final String DEMO_ACCOUNT_STATUS = "Demo Account Status";
    public static final String DEMO_ACCOUNT_TYPE = "Demo Account Type";
    public static final String DEMO_ACCOUNT_STATUS_VS_TYPE = "Demo Account Status V/S Type";
    
    /**
     * Axis titles wrap a label in arrow text, e.g. "<--- Account Types --->".
     */
    public static final String DEMO_ACCOUNT_TYPE_X_AXIS_TTL = "<--- Account Types --->";
    public static final String DEMO_ACCOUNT_STATUS_X_AXIS_TTL = "<--- Account Status --->";
    public static final String DEMO_ACCOUNT_Y_AXIS_TTL = "<--- Number of Accounts --->";
    
    public static final String DEMO_FEEDBACK_ACTION = "Demo Feedback Action";
    
    public static final String DEMO_FEEDBACK_ACTION_X_AXIS_TTL =  "<--- Feedback Actions --->";
    public static final String DEMO_FEEDBACK_ACTION_Y_AXIS_TTL = "<--- Number of Feedbacks --->";
    
    // Site Specific Parameters
    public static final String VCRYPT_USER_STATUS = "VCrypt User Status";
    public static final String VCRYPT_USER_AUTH_MODE = "VCrypt User Authentication Mode";
    public static final String VCRYPT_USER_AUTH_TYPE = "VCrypt User Authentication Type";
    public static final String VCRYPT_USER_STATUS_VS_AUTH_TYPE = "VCrypt User Status V/S Authentication Type";
    public static final String VCRYPT_USER_STATUS_VS_AUTH_MODE = "VCrypt User Status V/S Authentication Mode";
    
    public static final String VCRYPT_USER_Y_AXIS_TTL = "<--- Number of Users --->";
    public static final String VCRYPT_USER_AUTH_MODE_X_AXIS_TTL = "<--- Authentication Mode --->";
    public static final String VCRYPT_USER_AUTH_TYPE_X_AXIS_TTL = "<--- Authentication Type --->";
    public static final String VCRYPT_USER_STATUS_X_AXIS_TTL = "<--- User Status --->"; 
    
    // Demo Session Statistics Page
    public static final String DEMO_SESSION_STATISTICS = "Demo Session Statistics";
    /**
     * Concatenates the configured day count (default "7") once, when the interface is initialized,
     * giving e.g. "<--- Time Period (Last 7 Days) --->"; a later config change is not seen.
     * Because this is not a compile-time constant, reading it loads the interface and calls
     * AlvotoConfig.
     */
    public static final String DEMO_ATTEMPTS_FOR_DATE_RANGE_X_AXIS_TTL = "<--- Time Period (Last "
                        + AlvotoConfig.get("demosTakenForDateRange.num.of.days", "7")
                        + " Days) --->";
    public static final String DEMO_ATTEMPTS_FOR_DATE_RANGE_Y_AXIS_TTL = "<--- Number of Demo Attempts --->";
    
    /**
     * Each of these keys holds its own name as its value.
     */
    public static final String DEMO_SESSION_STATS_QUERY_TYPE = "DEMO_SESSION_STATS_QUERY_TYPE";
    public static final String DEMO_SESSION_STATS_CHART_TYPE = "DEMO_SESSION_STATS_CHART_TYPE";
    public static final String DEMO_SESSION_STATS_CHART_ENCODING_TYPE = "DEMO_SESSION_STATS_CHART_ENCODING_TYPE";
    public static final String DEMO_SESSION_STATS_CHART_ID = "DEMO_SESSION_STATS_CHART_ID";
    public static final String DEMO_SESSION_STATS_CHART_HEIGHT = "DEMO_SESSION_STATS_CHART_HEIGHT";
    public static final String DEMO_SESSION_STATS_CHART_WIDTH = "DEMO_SESSION_STATS_CHART_WIDTH";
    public static final String DEMO_SESSION_STATS_MSG = "DEMO_SESSION_STATS_MSG";
    public static final String DEMO_SESSION_STATS_CHART_TTL = "DEMO_SESSION_STATS_CHART_TTL";

    // Demo Status Rate
    public static final String DEMO_STATUS_RATE_QUERY_TYPE = "DEMO_STATUS_RATE_QUERY_TYPE";
    /**
     * Unlike its neighbours, this holds a display title, not its own name.
     */
    public static final String DEMO_STATUS_RATE = "Demo Status Rate For Date Range";
    public static final String DEMO_STATUS_RATE_MSG = "DEMO_STATUS_RATE_MSG";
    
    public static final String DEMO_STATUS_RATE_CHART_TYPE = "DEMO_STATUS_RATE_CHART_TYPE";
    public static final String DEMO_STATUS_RATE_CHART_ENCODING_TYPE = "DEMO_STATUS_RATE_CHART_ENCODING_TYPE";
    public static final String DEMO_STATUS_RATE_CHART_ID = "DEMO_STATUS_RATE_CHART_ID";
    public static final String DEMO_STATUS_RATE_CHART_HEIGHT = "DEMO_STATUS_RATE_CHART_HEIGHT";
    public static final String DEMO_STATUS_RATE_CHART_WIDTH = "DEMO_STATUS_RATE_CHART_WIDTH";
    public static final String DEMO_STATUS_RATE_CHART_TTL = "DEMO_STATUS_RATE_CHART_TTL";


    // Fraud Analyzer Parameters
    public static final String FRAUD_ANALYZER_USERS_PER_COUNTRY = "All Users Per Risk Level In ";
    /**
     * Same text as VCRYPT_USER_Y_AXIS_TTL.
     */
    public static final String FRAUD_ANALYZER_USERS_PER_COUNTRY_Y_AXIS_TTL = "<--- Number of Users --->";
    public static final String FRAUD_ANALYZER_USERS_PER_COUNTRY_X_AXIS_TTL = "<--- Country --->";
    /**
     * An arrow with no label, for an x axis drawn without title text.
     */
    public static final String FRAUD_ANALYZER_USERS_PER_COUNTRY_X_AXIS_EMPTY_TTL = "--------------->";
    /**
     * Title prefix ends in "In " with a trailing space, so appending a name yields one phrase, as
     * with the users prefix above.
     */
    public static final String FRAUD_ANALYZER_DEVICES_PER_COUNTRY = "All Devices Per Risk Level In ";
    public static final String FRAUD_ANALYZER_DEVICES_PER_COUNTRY_Y_AXIS_TTL = "<--- Number of Devices --->";
}
