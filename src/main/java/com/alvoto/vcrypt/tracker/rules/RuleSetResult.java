package com.alvoto.vcrypt.tracker.rules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**  * This class stores the entire information of execution. It returns<br>  * (a) Rules Fired along with the return instance of each rule instance.<br>  * (b) Rules which were executed but had exceptions.  */
public class RuleSetResult {
    private final List<RuleInstance> firedRuleInstanceList;
    private final List<RuleInstance> excludedList;
    private final List<RuleInstance> errorList;
    private final List<RuleInstance> deviceExclusionList;
    private final List<RuleInstance> groupExclusionList;
    private final List<RuleInstance> cityExclusionList;
    private final List<RuleInstance> stateExclusionList;
    private final List<RuleInstance> countryExclusionList;
    private final List<RuleSetResult> previousResultList;
    private final List<RuleSetResult> childResultList;
    private int runTime;
    private boolean allowRuleExceptions;

    /**
     * All lists start empty and stay the same objects for the life of the result, so views handed
     * out earlier stay valid.
     */
    public RuleSetResult(int runTime) {
        this.firedRuleInstanceList = new ArrayList<RuleInstance>();
        this.excludedList = new ArrayList<RuleInstance>();
        this.errorList = new ArrayList<RuleInstance>();
        this.deviceExclusionList = new ArrayList<RuleInstance>();
        this.groupExclusionList = new ArrayList<RuleInstance>();
        this.cityExclusionList = new ArrayList<RuleInstance>();
        this.stateExclusionList = new ArrayList<RuleInstance>();
        this.countryExclusionList = new ArrayList<RuleInstance>();
        this.previousResultList = new ArrayList<RuleSetResult>();
        this.childResultList = new ArrayList<RuleSetResult>();
        this.runTime = runTime;
    }

    /**      * This method is used to set rules which were fired.      *      * @param ri      */
    public void fired(RuleInstance ri) {
        firedRuleInstanceList.add(ri);
    }

    /**      * This method returns the list of rules Fired.      *      * @return      */
    public List<RuleInstance> getFiredRules() {
        // The list is final and set in the constructor, so the null branch is never taken. Callers
        // get a read-only view that still reflects later fired() calls.
        return firedRuleInstanceList != null ? Collections.unmodifiableList(firedRuleInstanceList) : Collections.<RuleInstance>emptyList();
    }

    /**      * This method is used to set rules which were excluded.      *      * @param ri      */
    public void excluded(RuleInstance ri) {
        excludedList.add(ri);
    }

    /**      * This method returns the list of excluded rules.      *      * @return      */
    public List<RuleInstance> getExcludedRules() {
        return excludedList != null ? Collections.unmodifiableList(excludedList) : Collections.<RuleInstance>emptyList();
    }

    public void deviceExcluded(RuleInstance ri){
        deviceExclusionList.add(ri);
    }

    public List<RuleInstance> getDeviceExclusionList() {
        // Unlike the fired, excluded and error getters, this returns the live list, so callers can
        // add to or clear it directly. The same holds for the group, city, state and country
        // exclusion getters.
        return deviceExclusionList;
    }

    public void groupExcluded(RuleInstance ri) {
        groupExclusionList.add(ri);
    }

    public List<RuleInstance> getGroupExclusionList() {
        return groupExclusionList;
    }

    public void cityExcluded(RuleInstance ri){
        cityExclusionList.add(ri);
    }

    public List<RuleInstance> getCityExclusionList() {
        return cityExclusionList;
    }

    public void stateExcluded(RuleInstance ri){
        stateExclusionList.add(ri);
    }

    public List<RuleInstance> getStateExclusionList() {
        return stateExclusionList;
    }

    public void countryExcluded(RuleInstance ri){
        countryExclusionList.add(ri);
    }

    public List<RuleInstance> getCountryExclusionList() {
        return countryExclusionList;
    }

    public void addErrorList(List<RuleInstance> errorRulesList){
        // A null argument throws NullPointerException, because addAll needs a collection. Entries
        // already in the error list are kept, and duplicates are not removed.
        errorList.addAll(errorRulesList);
    }

    /**      * This method is used to set rules which were executed but had exceptions.      *      * @param ri      */
    public void error(RuleInstance ri) {
        errorList.add(ri);
    }

    /**      * This method returns the list of rules which had exceptions.      *      * @return      */
    public List<RuleInstance> getErrorRules() {
        return errorList != null ? Collections.unmodifiableList(errorList) : Collections.<RuleInstance>emptyList();
    }

    /**      * This method returns the runTime of the execution.      *      * @return Returns the runTime.      */
    public int getRunTime() {
        return runTime;
    }

    /**      * This method returns the string representation of the RuleSetResult.      *      * @return      */
    @Override
    public String toString() {
        // Only the fired, excluded and error lists and runTime are printed. The exclusion lists,
        // linked results and allowRuleExceptions flag are left out.
        return "RuleSetResult. firedRuleInstanceList=" + firedRuleInstanceList + "; excludedList=" + excludedList + "; errorList=" + errorList + "; runTime=" + runTime;
    }

    public void addPreviousResultSet(RuleSetResult ruleSetResult) {
        this.previousResultList.add(ruleSetResult);
    }

    /**
     * Results are kept in the order they were added. The returned view is read-only but tracks
     * later additions.
     */
    public List<RuleSetResult> getPreviosResultSet() {
        return Collections.unmodifiableList(previousResultList);
    }

    public void addChildResultSet(RuleSetResult ruleSetResult) {
        this.childResultList.add(ruleSetResult);
    }

    public List<RuleSetResult> getChildResultSet() {
        return Collections.unmodifiableList(childResultList);
    }

    /**
     * This flag is only stored here. Nothing in this class reads it when recording errors.
     */
    public void setAllowRuleExceptions(boolean allowRuleExceptions) {
        this.allowRuleExceptions = allowRuleExceptions;
    }

    public boolean isAllowRuleExceptions() {
        return allowRuleExceptions;
    }
}
