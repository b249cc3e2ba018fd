package com.alvoto.vcrypt.tracker.rules;

/**
 * The result of running a rule set model. This might contain score and/or which model to run next
 */
public class ModelResult {

    /**
     * Sentinel meaning "no model to run"; runAnotherModel compares against it with equals, not ==.
     */
    private static final Long NO_MODEL_VALUE = new Long(Long.MIN_VALUE);

    private Long modelToRun;
    private Long overrideRowId;
    private int score;
    // Every RuleSet/Model will include the result set of the parent,
    // except in the case where this is a sequence action and the result
    // says to not include the parent, in which case just return the previous result
    private boolean includeParentResultSet = true;  

    private RuleSetResult ruleSetResult;
    private RuleScoreRow ruleScoreRow;

    /**
     * Used for running another model
     * 
     * @param rsResult
     *            The rule set result that started the execution. This might be a parent result also.
     * @param ruleScoreRow
     *            The information for running the model
     */
    public ModelResult(RuleSetResult rsResult, RuleScoreRow ruleScoreRow) {

        this.ruleSetResult = rsResult;
        this.ruleScoreRow = ruleScoreRow;
        // Only the three-argument constructor names a real model, so this result never chains to
        // another model.
        this.modelToRun = NO_MODEL_VALUE;
    }

    /**
     * Used for completed model execution
     * 
     * @param rsResult
     *            The rule set result that started the execution. This might be a parent result also.
     * @param score
     *            The score for the model
     */
    public ModelResult(RuleSetResult rsResult, int score) {
        this.ruleSetResult = rsResult;
        this.score = score;
        this.modelToRun = NO_MODEL_VALUE;
    }

    /**
     * Used for running another model in response to a specific code to the parent
     *
     * @param rsResult
     *            The parent rule set result that started the execution.
     * @param ruleScoreRow
     *            The information for running the model
     */
    public ModelResult(RuleSetResult rsResult, RuleScoreRow ruleScoreRow, boolean includePreviousResult) {
        this.ruleScoreRow = ruleScoreRow;
        // Throws NullPointerException if ruleScoreRow, or its rule set row, is null.
        this.modelToRun = ruleScoreRow.getModelToRun();
        this.overrideRowId = ruleScoreRow.getRuleSetRow().getRowId();
        // The score is set to zero here, but getScore still reports the row's score because a row
        // is present.
        this.score = 0;
        this.ruleSetResult = rsResult;
        this.includeParentResultSet = includePreviousResult;
    }

    public boolean runAnotherModel() {
        // Both null and the sentinel count as "no further model"; any other id, including negative
        // ones, causes another run.
        return modelToRun != null && !modelToRun.equals(NO_MODEL_VALUE);
    }

    public Long getModelToRun() {
        return modelToRun;
    }

    public Long getOverrideRowId() {
        return overrideRowId;
    }

    public int getScore() {
        // When a row is present its score takes priority, so the score passed to the int
        // constructor is used only when there is no row.
        return ruleScoreRow != null ? ruleScoreRow.getScore() : score;
    }

    /**
     * @return whether the parent result set is included
     */
    public boolean includePreviousResult() {
        return includeParentResultSet;
    }

    /**
     * Get the rule set result. This is for the resource creating a set of results to retrieve the previous result.
     *
     * @return the ruleSetResult
     */
    public RuleSetResult getRuleSetResult() {
        return ruleSetResult;
    }

    /**
     * @return the ruleScoreRow
     */
    public RuleScoreRow getRuleScoreRow() {
        return ruleScoreRow;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "ModelResult modelToRun=" + modelToRun + "; score=" + getScore()
                + "; includeParentResultSet=" + includeParentResultSet
                + "; ruleSetResult=" + ruleSetResult;
    }
}
