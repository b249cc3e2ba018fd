/*
 * Holds the text fields and rule list describing one model, for use in a report document. The
 * five-argument constructor fills name, description, run time, notes and rules; action text,
 * policy type and the rule data source are set separately.
 */
package com.alvoto.vcrypt.tracker.data;

import com.alvoto.common.reportframework.ReportDataSource;

import java.util.List;

public class ModelDocumentData {
    private String modelName;
    private String modelDescription;
    private String modelRunTime;
    private String modelNotes;
    private String modelActionText;
    private String modelPolicyType;
    /**
     * Raw List of rules; the constructor and setter store the given list itself.
     */
    private List rules;
    /**
     * A public field with no accessor, set directly by callers; neither constructor sets it.
     */
    public ReportDataSource ruleDocumentDataSource;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public ModelDocumentData() {
    }

    public ModelDocumentData(String mName, String mDesc, String mRunTime, String mNotes, List mRules) {
        modelName = mName;
        modelDescription = mDesc;
        modelRunTime = mRunTime;
        modelNotes = mNotes;
        rules = mRules;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String newModelName) {
        modelName = newModelName;
    }

    public String getModelDescription() {
        return modelDescription;
    }

    public void setModelDescription(String newModelDescription) {
        modelDescription = newModelDescription;
    }

    public String getModelRunTime() {
        return modelRunTime;
    }

    public void setModelRunTime(String newModelRunTime) {
        modelRunTime = newModelRunTime;
    }

    public String getModelNotes() {
        return modelNotes;
    }

    public void setModelNotes(String newModelNotes) {
        modelNotes = newModelNotes;
    }

    public String getModelActionText() {
        return modelActionText;
    }

    public void setModelActionText(String newModelActionText) {
        modelActionText = newModelActionText;
    }

    public String getModelPolicyType() {
        return modelPolicyType;
    }

    public void setModelPolicyType(String newModelPolicyType) {
        modelPolicyType = newModelPolicyType;
    }

    public List getRules() {
        return rules;
    }

    public void setRules(List newRules) {
        rules = newRules;
    }

    /**
     * Prints name, description, run time and rules one per line; notes, action text and policy
     * type are left out.
     */
    public String toString() {
        return "Model Name = " + modelName + "\nModel Description = " + modelDescription + "\nModel Runtime " +
            modelRunTime + "\nModel Rules " + rules + "\n";
    }
}
