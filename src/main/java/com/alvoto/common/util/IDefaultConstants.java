/*
 * Default chart settings: encoding 16 and type 2 equal JPEG_CHART_ENCODING and PIE_CHART in
 * IChartConstants, and the query types match its demo and VCrypt titles.
 */
package com.alvoto.common.util;

public interface IDefaultConstants {
    public static final int DEF_CHART_ENCODING_TYPE = 16;
    public static final int DEF_CHART_TYPE = 2;
    public static final String DEF_DEMO_ACCOUNT_QUERY_TYPE = "Demo Account Status";
    public static final String DEF_DEMO_FEEDBACK_QUERY_TYPE = "Demo Feedback Action";
    // VCrypt User related
    public static final String DEF_VCRYPT_USER_QUERY_TYPE = "VCrypt User Status";
}
