/*
 * Builds an aggregate report that groups sessions into buckets of device, pre-auth and post-auth
 * risk score. hook prepares the localized column headers and the bucket width. The base SQL
 * fragments are then extended: each chosen score becomes a floor(score/range) bucket index in the
 * group-by and select lists, and setUpFields appends a constant range column. selectFields picks
 * scores from request flags in a fixed order, and RiskScoreReportResult.Factory reads the result
 * columns back in that order, followed by the range column.
 */
package com.alvoto.vcrypt.riskanalyzer.reports;

import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.AbstractField;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiskScoreReport extends AbstractAggregateSessionReport
{
    public static final ReportField DEVICE_RISK =
            ReportField.buildReportFieldForProperty ( "deviceRange", String.class, 1, "userNodeLog.device_score" );
    public static final ReportField PREAUTH_RISK =
            ReportField.buildReportFieldForProperty ( "preAuthRange", String.class, 1, "userNodeLog.preauth_score" );
    public static final ReportField POSTAUTH_RISK =
            ReportField.buildReportFieldForProperty ( "postAuthRange", String.class, 1, "userNodeLog.post_score" );

    /**
     * Holds just the post-auth field, so the default layout shows a single risk column.
     */
    protected static final List DEFAULT_FIELDS = Arrays.asList ( new Object[]{ POSTAUTH_RISK } );
    protected StaticText deviceRiskHeader;
    protected StaticText preauthRiskHeader;
    protected StaticText postAuthRiskHeader;
    /**
     * Maps each ReportField constant to its header text; it is filled in hook and read by
     * getHeaderForDetailField.
     */
    protected Map headers;

    /**
     * Bucket width used as the divisor in the score expressions; it stays zero until hook sets it.
     */
    private int range;

    public RiskScoreReport ( QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList )
            throws Exception
    {
        super ( parameters, fromIndex, totalRecords, sortList );
    }

    protected ReportField getDefaultFieldToInclude()
    {
        return POSTAUTH_RISK;
    }

    protected void hook ( QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList )
    {
        headers = new HashMap ();
        deviceRiskHeader = StaticText.buildStaticTextForHeader ( DEVICE_RISK, AlvotoConfig.getLocalized ( "alvoto.arm.label.deviceRisk", "Device Risk" ) );
        preauthRiskHeader = StaticText.buildStaticTextForHeader ( PREAUTH_RISK, AlvotoConfig.getLocalized ( "alvoto.arm.label.preAuthRisk", "Pre-Auth Risk" ) );
        postAuthRiskHeader = StaticText.buildStaticTextForHeader ( POSTAUTH_RISK, AlvotoConfig.getLocalized ( "alvoto.arm.label.postAuthRisk", "Post-Auth Risk" ) );
        headers.put ( DEVICE_RISK, getDeviceRiskHeader () );
        headers.put ( PREAUTH_RISK, getPreauthRiskHeader () );
        headers.put ( POSTAUTH_RISK, getPostAuthRiskHeader () );
        // This must be assigned before setUpFields or addSelectedField build SQL, since both
        // splice it into the query; left at zero, every bucket expression would divide by zero.
        range = 251;
        super.hook ( parameters, fromIndex, totalRecords, sortList );
    }

    protected void setUpFields ( QueryParameters parameters )
    {
        // The base fields are set up first and the constant column is appended after them. It
        // carries range - 1, so with range 251 the query returns 250 in a column aliased range,
        // which the result factory reads right after the score buckets.
        super.setUpFields ( parameters );
        //calculate the range to segment into.
        outerSelectFields += ", " + ( range - 1 ) + " range";
    }

    protected List selectFields ( QueryParameters params )
    {
        List list = new ArrayList ();
        // Keep this order in step with RiskScoreReportResult.Factory.create, which reads the
        // device, pre-auth and post-auth columns in that sequence.
        addFieldIfSelectedIntoList ( DEVICE_RISK, params.getParameterAsBoolean ( "REP_SHOW_DEVICE" ), list );
        addFieldIfSelectedIntoList ( PREAUTH_RISK, params.getParameterAsBoolean ( "REP_SHOW_PREAUTH" ), list );
        addFieldIfSelectedIntoList ( POSTAUTH_RISK, params.getParameterAsBoolean ( "REP_SHOW_POSTAUTH" ), list );
        return list;
    }

    protected boolean addSelectedField ( ReportField field, boolean atLeastOne )
    {

        // Sorting is keyed by the alias, so a sort by field name refers to the bucket column
        // rather than the raw score.
        fieldsForSorting.put ( field.getName (), field.getName () );
        // atLeastOne tells whether a field was already added, so only later fields get a leading
        // comma.
        String commaIfNeeded = ( ( atLeastOne ) ? ", " : "" );
        // Groups by bucket index rather than raw score: with range 251, scores 0 to 250 fall in
        // bucket 0 and a score of 600 falls in bucket 2.
        groupByFields += commaIfNeeded + "floor(" + field.getDatabaseField () + "/" + range + ")";
        innerSelectFields += commaIfNeeded + "floor(" + field.getDatabaseField () + "/" + range
                             + ") " + field.getName ();
        // The outer query refers only to the inner alias, so the bucket expression is written
        // once.
        outerSelectFields += commaIfNeeded + field.getName ();
        // Always reports success, so every field passed in counts as added.
        return true;
    }

    protected String getFromClause ()
    {

        // The left outer join keeps sessions that raised no alert, with null alert columns for
        // them; the userNodeLog alias matches the column names returned by the getters below.
        return "vcrypt_tracker_usernode_logs userNodeLog \n\tleft outer join vcrypt_alert alert on userNodeLog.request_id = alert.request_id ";

    }

    protected String getDeviceIdField ()
    {

        return "userNodeLog.node_id";
    }

    protected String getUserIdField ()
    {
        return "userNodeLog.user_id";
    }

    protected String getCreateTimeField ()
    {
        return "userNodeLog.create_time";
    }

    protected String getAlertIdField ()
    {

        return "alert.alert_id";
    }

    protected String getRequestIdField ()
    {
        return	"userNodeLog.request_id";
    }

    protected AggregateSessionReportResult.Factory createFactory ( List selectedFields )
    {
        RiskScoreReportResult.Factory factory = new RiskScoreReportResult.Factory ( selectedFields );
        return factory;
    }

    protected List getDefaultFieldsToInclude()
    {
        return DEFAULT_FIELDS;
    }

    protected AbstractField getHeaderForDetailField ( AbstractField aField )
    {
        // The lookup is keyed by the ReportField constants; a field not put into headers in hook
        // yields null.
        return ( AbstractField ) headers.get ( aField );
    }

    /**
     * These setters change only the field; headers still holds the object stored in hook, so a
     * header set here after hook is not what getHeaderForDetailField returns.
     */
    public void setDeviceRiskHeader ( StaticText deviceRiskHeader )
    {
        this.deviceRiskHeader = deviceRiskHeader;
    }

    public StaticText getDeviceRiskHeader ()
    {
        return this.deviceRiskHeader;
    }

    public void setPreauthRiskHeader ( StaticText preauthRiskHeader )
    {
        this.preauthRiskHeader = preauthRiskHeader;
    }

    public StaticText getPreauthRiskHeader ()
    {
        return this.preauthRiskHeader;
    }

    public void setPostAuthRiskHeader ( StaticText postAuthRiskHeader )
    {
        this.postAuthRiskHeader = postAuthRiskHeader;
    }

    public StaticText getPostAuthRiskHeader ()
    {
        return this.postAuthRiskHeader;
    }
}
