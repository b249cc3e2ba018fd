package com.alvoto.vcrypt.tracker.util;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.reportframework.ReportParameter;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.tracker.data.ModelDocumentData;
import com.alvoto.vcrypt.tracker.data.RuleDocumentData;
import com.alvoto.vcrypt.tracker.importExport.ModelDocumentUtil;
import com.alvoto.vcrypt.tracker.rules.RuleAction;
import com.alvoto.vcrypt.tracker.rules.RuleInstance;
import com.alvoto.vcrypt.utility.importExport.ImportExportBase;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for generating documentation.
 * 
 */
public class ModelDocumentHelper {

    /**
     * Logger.
     */
    private static Logger logger = Logger.getLogger(ModelDocumentHelper.class);

    /**
     * The ReportParameter for the ProgramNameParameter.
     */
    private ReportParameter programNameParameter;

    /**
     * The ReportParameter for the VersionNumberParameter.
     */
    private ReportParameter versionNumberParameter;

    /**
     * The models of the last built report.
     */
    private List dataSource;

    /**
     * The ReportParameter for the DataSourceParameter.
     */
    private ReportParameter dataSourceParameter;
    
    /**
     * Creates a ModelDocumentHelper. No parameters are needed.
     */
    public ModelDocumentHelper() {
        // NOOP
    }

    /**
     * Builds and returns an alert.
     * 
     * @param alertMessage
     *            The message of the alert
     * @return A newly created VAlertTemplate
     */
    private static String escapeHtml(final Object value) {
        // Turns any value into HTML-safe text: String.valueOf renders null as "null" instead of
        // throwing, and only the five characters special in HTML text or attributes are replaced.
        // Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Each character is handled once,
        // so an input of &lt; comes out as &amp;lt;.
        final String text = String.valueOf(value);
        // The input length is only a starting capacity, since escaping can only lengthen the text.
        final StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Only the message is set on the new alert; every other field keeps the template's default.
     */
    private VAlertTemplate buildAlert(final String alertMessage) {
        VAlertTemplate alert = new VAlertTemplate();
        alert.setAlertMessage(alertMessage);
        return alert;
    }

    /**
     * Builds and returns a rule.
     * 
     * @param name
     *            The name of the rule
     * @param description
     *            The description of the rule
     * @param condition
     *            The condition for the rule
     * @param alerts
     *            The alert messages associated with the rule
     * @param actions
     *            The actions of the rule
     * @return The new RuleInstance
     */
    private RuleInstance buildRule(final String name, final String description,
            final String condition, final String[] alerts,
            final String[] actions) 
    {
        // Build list of alerts
        List alertList = new ArrayList();
        // alerts and actions must be non-null arrays; an empty array gives an empty list, and
        // input order is kept.
        for (int i = 0; i < alerts.length; i++) {
            alertList.add(this.buildAlert(alerts[i]));
        }

        // Build list of actions
        List actionList = new ArrayList();
        for (int i = 0; i < actions.length; i++) {
            actionList.add(new RuleAction(actions[i]));
        }

        // Build the rule now
        RuleInstance rule = new RuleInstance();
        rule.setRuleName(name);
        rule.setNotes(description);
        // The condition text is stored as the rule's file data, not in a separate condition field.
        rule.setRuleFileData(condition);
        rule.setActionList(actionList);
        rule.setAlertList(alertList);

        

        // All done!
        return rule;
    }

    /**
     * Builds the model to be documented.
     * 
     * @return A List of ModelDocumentData objects.
     * @throws AlvotoException
     */
    List buildModelList(Long[] modelIds)
            throws AlvotoException 
    {
        List models = null;
        models = ModelDocumentUtil.createDocumentDataList(modelIds);
        return models;
    }

    /**
     * Generate a model report in Html format and write it to an output stream.
     *
     * Format is:
     *
     * Model Name
     * table - model description and rules.
     *
     * @param  modelIds An array of model id longs indicating which models
     *                  to report on.
     *
     * @param os            The output stream that the content will be saved to.
     */
    public void generateHtmlToStream(Long[] modelIds,OutputStream os)
            throws AlvotoException 
    {
        // The whole report is built in memory before anything is written, so a failure while
        // building it leaves os untouched. An IOException from writing is rethrown unchecked so
        // the method only declares AlvotoException.
        try {

        final String output = this.getHtmlReport(modelIds);
        ImportExportBase.writeString(os, output);

        } catch(IOException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Build an HTML report, returned as a String.
     *
     * @param  modelIds An array of model id longs indicating which models
     *                  to report on.
     *
     * @return The HTML report in a String.
     */
    public String getHtmlReport(Long[] modelIds) throws AlvotoException
    {
        // The meta tag below declares UTF-8, so the bytes written to the stream must use that
        // encoding.
        StringBuffer sb = new StringBuffer();
        
        sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 ");
        sb.append("Transitional//EN\" \"http://www.w3.org/TR/xhtml1");
        sb.append("/DTD/xhtml1-transitional.dtd\">\n");
        sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\" ");
        sb.append("xml:lang=\"en\" lang=\"en\" dir=\"ltr\">\n");
        sb.append("<head>\n<title>");
        sb.append("Base Rules");
        sb.append("</title>\n<meta http-equiv=\"content-type\" content=\"text/html;");
        sb.append("charset=UTF-8\" /></head>\n<body>\n");

        // Each call replaces this field, so it only ever holds the models of the most recent
        // report.
        this.dataSource = this.buildModelList(modelIds);

        //Build the HTML report
        Iterator iter = this.dataSource.iterator();
        while (iter.hasNext()) {
            final ModelDocumentData eachModel = (ModelDocumentData) iter.next();

            //Header
            sb.append("<h3>")
                .append(escapeHtml(eachModel.getModelName()))
                .append("</h3>\n");

            //Description
            sb.append("<p>")
                .append(escapeHtml(eachModel.getModelDescription()))
                .append("</p>\n");

            // A model with no rules gets a localized notice and no table, and continue also skips
            // the <hr /> after it.
            if(eachModel.getRules().isEmpty()) {
                sb.append("<p>" +
                    AlvotoConfig.
                        getLocalized("alvoto.arm.message.info.modelHasNoRules") +
                    "</p>\n");
                continue;
            }

            //Rules table of content
            sb.append("<table style=\"width: 100%\" cellpadding=\"0\" " +
                      "cellspacing=\"0\" border=\"1\" class=\"contenttable\">\n");

            //Table heading
            sb.append("<tr><th>" +
                AlvotoConfig.getLocalized("oaam.generic.rule") + "</th>");
            sb.append("<th>" +
                AlvotoConfig.getLocalized("oaam.generic.description") + "</th>");
            sb.append("<th>" +
                AlvotoConfig.getLocalized("alvoto.arm.label.conditions") + "</th>");
            sb.append("<th>" +
                AlvotoConfig.getLocalized("alvoto.arm.label.action") + "</th>");
            sb.append("<th>" +
                AlvotoConfig.getLocalized("alvoto.arm.label.alert") + "</th></tr>\n");
            //One row per rule
            Iterator ruleIter = eachModel.getRules().iterator();
            while (ruleIter.hasNext()) {
                final RuleDocumentData eachRule = (RuleDocumentData) ruleIter.next();
                sb.append("<tr>\n");
                    sb.append("\t<td>")
                        .append(escapeHtml(eachRule.getRuleName()))
                        .append("</td>\n");
                    sb.append("\t<td>")
                        .append(escapeHtml(eachRule.getNotes()))
                        .append("</td>\n");
                    sb.append("\t<td>")
                        .append(escapeHtml(eachRule.getRuleCondition()))
                        .append("</td>\n");
                    //Actions
                    if (eachRule.getActionList().isEmpty()) {
                        sb.append("\t<td>&nbsp;</td>\n");
                    } else {
                        sb.append("\t<td>\n");
                        final Iterator actionIter = eachRule.getActionList().iterator();
                        while (actionIter.hasNext()) {
                            final RuleAction eachAction = (RuleAction) actionIter.next();
                            sb.append("\t\t").append(
                                    escapeHtml(eachAction.getActionValue()));
                            // Breaks go only between entries: three actions give two <br /> tags.
                            if (actionIter.hasNext()) {
                                sb.append("<br />");
                            }
                            sb.append("\n");
                        }
                        sb.append("\t</td>\n");
                    }
                    //Alerts
                    if (eachRule.getAlertList().isEmpty()) {
                        sb.append("\t<td>&nbsp;</td>\n");
                    } else {
                        sb.append("\t<td>");
                        final Iterator alertIter = eachRule.getAlertList().iterator();
                        while (alertIter.hasNext()) {
                            final VAlertTemplate eachAlert = (VAlertTemplate) alertIter
                                    .next();
                            sb.append("\n\t\t").append(
                                    escapeHtml(eachAlert.getAlertMessage()));
                            if (alertIter.hasNext()) {
                                sb.append("<br>");
                            }
                            sb.append("\n");
                        }
                        sb.append("\t</td>\n");
                    }
                sb.append("</tr>\n");
            }

            
            //Close out the table for this model
            sb.append("</table>\n");
            // The separator goes between models only, never after the last one.
            if(iter.hasNext()) {
                sb.append("<hr />\n");
            }
        }
        
        //Finish up document
        sb.append("</body>\n</html>");
        return sb.toString();
    }

}
