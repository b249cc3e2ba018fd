package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.tracker.rules.scoringengine.ScoringAlgorithm;

import java.util.Collections;
import java.util.List;

/**
 * Ties a profile to its rule instances and score rows; the profile supplies the weight and scoring
 * type.
 */
public class Model implements Weight {
    private List<RuleInstance> ruleInstanceList;
    private VProfile profile;
    private List<RuleScoreRow> ruleScoreRowList;

    /**
     * @return Returns the ruleInstanceList.
     */
    public List<RuleInstance> getRuleInstanceList() {
        // Callers get a read-only view, never null, so they can loop without a null check but
        // cannot change the list.
        return ruleInstanceList != null ? Collections
                .<RuleInstance> unmodifiableList(ruleInstanceList)
                : Collections.<RuleInstance> emptyList();
    }

    /**
     * @param ruleInstanceList
     *            The ruleInstanceList to set.
     */
    public void setRuleInstanceList(List<RuleInstance> ruleInstanceList) {
        // The list is kept as passed in, so later changes the caller makes to it show through the
        // read-only view.
        this.ruleInstanceList = ruleInstanceList;
    }

    /**
     * @return Returns the profile.
     */
    public VProfile getProfile() {
        return profile;
    }

    /**
     * @param profile
     *            The profile to set.
     */
    public void setProfile(VProfile profile) {
        this.profile = profile;
    }

    /**
     * Weight interface implementation.
     *
     * @see com.alvoto.vcrypt.tracker.rules.Weight#getWeight()
     */
    public int getWeight() {
        // Throws NullPointerException if no profile has been set.
        return getProfile().getWeight();
    }

    /**
     * gets the algorithm associated with this type.
     */
    public ScoringAlgorithm getScoringAlgorithm() {
        // Needs a profile as well, and picks the algorithm from that profile's scoring type.
        return ScoringAlgorithm.getScoringAlgorithm(profile.getScoringType());
    }

    /**
     * @return the ruleScoreRowList
     */
    public List<RuleScoreRow> getRuleScoreRowList() {
        // Unlike the rule instance list, this getter can return null.
        return ruleScoreRowList;
    }

    /**
     * @param ruleScoreRowList
     *            the ruleScoreRowList to set
     */
    public void setRuleScoreRowList(List<RuleScoreRow> ruleScoreRowList) {
        this.ruleScoreRowList = ruleScoreRowList;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Uses the profile directly, so it throws if the profile is null.
        return "Model/profile=" + profile.getProfileId() + ", Name="
                + profile.getProfileName() + ", ruleInstanceList="
                + ruleInstanceList + ", profile=" + profile;
    }

}
