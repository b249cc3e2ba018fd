/*
 * Builds an aggregate report of rule executions, counted per rule name, runtime, model and action.
 * The from clause walks from rule logs up through policy-set logs to the session's user-node log.
 * Conditions limit the rows by runtime type and rule-log status, and the selected fields are
 * always the four defaults. After the base class sets up links, the rule-name column is swapped
 * for a copy that carries a hyperlink, while the result factory and the header lookup keep using
 * the shared RULE_NAME constant.
 */
package com.alvoto.vcrypt.riskanalyzer.reports;

import com.alvoto.common.logger.Logger;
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

public class RulesReport extends AbstractAggregateSessionReport
{
    public static final ReportField RULE_NAME =
            ReportField.buildReportFieldForProperty ( "ruleName", String.class, 1, "profileRuleMap.map_name" );
    public static final ReportField RUNTIME =
            ReportField.buildReportFieldForProperty ( "runtime", String.class, 1, "policySetLogs.runtime_type" );
    public static final ReportField MODEL_NAME =
            ReportField.buildReportFieldForProperty ( "model", String.class, 1, "vrule.rule_type" );
    public static final ReportField ACTION =
            ReportField.buildReportFieldForProperty ( "action", String.class, 1, "ruleLogs.action_list" );

    /**
     * The order of this list is the column order that RulesReportResult.Factory.create assumes:
     * name, runtime, model, action.
     */
    protected static final List DEFAULT_FIELDS = Arrays.asList ( new Object[] { RULE_NAME, RUNTIME, MODEL_NAME, ACTION } );
    private static final Logger LOGGER = Logger.getLogger(RulesReport.class);
    protected StaticText ruleNameHeader;
    protected StaticText runtimeHeader;
    protected StaticText modelNameHeader;
    protected StaticText actionHeader;
    /**
     * Filled in hook and keyed by the shared field constants.
     */
    protected Map headers;


    public RulesReport ( QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList ) throws Exception
    {
        super ( parameters, fromIndex, totalRecords, sortList );
    }

    protected void hook ( QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList )
    {
        headers = new HashMap ();
        ruleNameHeader = StaticText.buildStaticTextForHeader ( RULE_NAME, AlvotoConfig.getLocalized ( "alvoto.arm.label.ruleName", "Rule" ) );
        runtimeHeader = StaticText.buildStaticTextForHeader ( RUNTIME, AlvotoConfig.getLocalized ( "alvoto.arm.label.runTime", "Runtime" ) );
        modelNameHeader = StaticText.buildStaticTextForHeader ( MODEL_NAME, AlvotoConfig.getLocalized ( "alvoto.arm.label.modelName", "Model" ) );
        actionHeader = StaticText.buildStaticTextForHeader ( ACTION, AlvotoConfig.getLocalized ( "alvoto.arm.label.actionName", "Action" ) );

        headers.put ( RULE_NAME, getRuleNameHeader () );
        headers.put ( RUNTIME, getRuntimeHeader () );
        headers.put ( MODEL_NAME, getModelNameHeader () );
        headers.put ( ACTION, getActionHeader () );

        super.hook ( parameters, fromIndex, totalRecords, sortList );
    }

    protected String getCreateTimeField ()
    {
        // Time filtering uses the rule log's own timestamp, while the device, user and request
        // fields come from the joined user-node log.
        return "ruleLogs.create_time";
    }

    protected String getFromClause ()
    {
        // Each inner join drops a rule log whose chain to map, rule, model log, policy log,
        // policy-set log or user-node log is broken. Only the alert join is outer, so sessions
        // without alerts still count.
        return "VR_RULE_LOGS ruleLogs \n" +
               "\t\tinner join VCRYPT_PROFILE_RULE_MAP profileRuleMap \n" +
               "\t\t\ton ruleLogs.RULE_MAP_ID = profileRuleMap.PROFILE_RULE_MAP_ID \n" +
               "\t\tinner join VCRYPT_RULE vrule \n" +
               "\t\t\ton profileRuleMap.RULE_ID = vrule.RULE_ID \n" +
               "\t\tinner join VR_MODEL_LOGS modelLogs  \n" +
               "\t\t\ton ruleLogs.MODEL_LOG_ID = modelLogs.MODEL_LOG_ID \n" +
               "\t\tinner join VR_POLICY_LOGS policyLogs  \n" +
               "\t\t\ton modelLogs.POLICY_LOG_ID = policyLogs.POLICY_LOG_ID \n" +
               "\t\tinner join VR_POLICYSET_LOGS policySetLogs \n" +
               "\t\t\ton policyLogs.POLICYSET_LOG_ID = policySetLogs.POLICYSET_LOG_ID \n" +
               "\t\tinner join VCRYPT_TRACKER_USERNODE_LOGS userNodeLogs  \n" +
               "\t\t\ton policySetLogs.REQUEST_ID = userNodeLogs.REQUEST_ID \n" +
               "\t\tleft outer join vcrypt_alert alert on userNodeLogs.request_id = alert.request_id ";
    }

    /**
     * Tells the underlying class the field in the database representing the user node id
     */
    protected String getDeviceIdField ()
    {
        return "userNodeLogs.node_id";
    }

    /**
     * Tells the underlying class the field in the database representing the user id
     */
    protected String getUserIdField ()
    {
        return "userNodeLogs.USER_ID";
    }

    protected String getAlertIdField ()
    {
        return "alert.alert_id";
    }

    protected String getRequestIdField ()
    {
        return "userNodeLogs.request_id";
    }

    protected void setUpHttpLinks ( QueryParameters parameters )
    {
        super.setUpHttpLinks ( parameters );

        // Read as an Object because it is only concatenated into the URL.
        Object contextPath = parameters.getParameterAsObject ( "contextPath" );

        if ( contextPath == null )
        {
            // The missing path is only logged; the method goes on and builds the link with
            // whatever the path concatenates to.
            LOGGER.warn ( "No context path" );
        }

        String url = contextPath + "/listReportUserAuthSummary.do";

        // The link goes on this report's own copy of RULE_NAME, in its own field list; the result
        // factory keeps the list that holds the shared field.
        ReportField ruleName = ReportField.buildReportFieldForProperty ( "ruleName", String.class, 1, "profileRuleMap.map_name" );
        // The link reuses the base class's query string and appends a fixed reportType value.
        ruleName.buildHyperlinkExpression ( url, "ruleName", httpQueryString + "&reportType=5" );
        // The list is copied before set, because set on the previous list would change it in
        // place; when that list is the static DEFAULT_FIELDS, every later RulesReport would start
        // with the linked copy.
        selectedFields = new ArrayList ( selectedFields );
        // indexOf returns -1 when RULE_NAME is missing, and set then throws, so RULE_NAME must be
        // among the selected fields.
        selectedFields.set ( selectedFields.indexOf ( RULE_NAME ), ruleName );
    }

    protected String buildConditionString ( QueryParameters parameters )
    {
        // The base conditions come first; the runtime filter and the status restriction are
        // appended to them.
        String conditionString = super.buildConditionString ( parameters );
	conditionString = appendCondition ( conditionString,
                parameters.buildIntegerEqualToString ( "runtimeType", "policySetLogs.runtime_type", dbQuery ) );
        // Only rule-log rows with status 1 are counted.
        conditionString = appendCondition ( conditionString, "ruleLogs.status=1" );
        return conditionString;
    }

    protected AggregateSessionReportResult.Factory createFactory ( List selectedFields )
    {
        RulesReportResult.Factory factory = new RulesReportResult.Factory ( selectedFields );
        return factory;
    }

    protected List selectFields ( QueryParameters params )
    {
        // Request flags are ignored, so every run selects all four fields.
        return getDefaultFieldsToInclude();
    }

    protected List getDefaultFieldsToInclude()
    {
        return DEFAULT_FIELDS;
    }

    protected AbstractField getHeaderForDetailField ( AbstractField aField )
    {
        // Keyed by the shared constants, so the rule-name header is found through RULE_NAME
        // itself; fields never put in hook yield null.
        return ( AbstractField ) headers.get ( aField );
    }

    /**
     * These setters replace only the field; the headers map keeps the object stored in hook.
     */
    public void setRuleNameHeader ( StaticText ruleNameHeader )
    {
        this.ruleNameHeader = ruleNameHeader;
    }

    public StaticText getRuleNameHeader ()
    {
        return this.ruleNameHeader;
    }

    public void setModelNameHeader ( StaticText modelNameHeader )
    {
        this.modelNameHeader = modelNameHeader;
    }

    public StaticText getModelNameHeader ()
    {
        return this.modelNameHeader;
    }

    public void setRuntimeHeader ( StaticText runtimeHeader )
    {
        this.runtimeHeader = runtimeHeader;
    }

    public StaticText getRuntimeHeader ()
    {
        return this.runtimeHeader;
    }

    public void setActionHeader ( StaticText actionHeader )
    {
        this.actionHeader = actionHeader;
    }

    public StaticText getActionHeader ()
    {
        return this.actionHeader;
    }

}
