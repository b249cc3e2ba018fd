package com.alvoto.vcrypt.kba.reports;

/**
 * Constants specific to KBA Reporting.
 * 
 */
public interface KbaConstants
{
    /**
     * Total Challenges
     */
    public final static String TOTAL_CHALLENGES="report.kba.challengestats.totalChallenges.label";

    /**
     * Average Challenge Per user
     */
    public final static String AVG_CHALLENGES_PER_USER="report.kba.challengestats.avgChallengesPerUser.label";

    /**
     * Users Challenged
     */
    public final static String USERS_CHALLENGED="report.kba.challengestats.usersChallenged.label";

    /**
     * Percentage of users challenged
     */
    public final static String PERCENT_USERS_CHALLENGED="report.kba.challengestats.percentChallenged.label";

    /**
     * Total Successes
     */
    public final static String TOTAL_SUCCESSES="report.kba.challengestats.totalSuccesses.label";

    /**
     * Users with Successes
     */
    public final static String USERS_WITH_SUCCESSES="report.kba.challengestats.usersWithSuccesses.label";

    /**
     * Number Of Failures
     */
    public final static String TOTAL_FAILURES="report.kba.challengestats.totalFailures.label";

    /**
     * Users with Failures
     */
    public final static String USERS_WITH_FAILURES="report.kba.challengestats.usersWithFailures.label";

    /**
     * Total Lockouts
     */
    public final static String TOTAL_LOCKOUTS="report.kba.challengestats.totalLockouts.label";

    /**
     * Users with Lockouts
     */
    public final static String USERS_WITH_LOCKOUTS="report.kba.challengestats.usersWithLockouts.label";

    
    /**
     * Users with multiple failures
     */
    public final static String USERS_WITH_MULTIPLE_FAILURES="report.kba.challengestats.usersWithMultipleFailues.label";

    /**
     * Users with a failure at least once
     */
    public final static String USWES_WITH_FAILURES_ATLEAST_ONCE="report.kba.challengestats.userWitFailureAtleastOnce.label";
    /**
     * Average number of times all customers were challenged
     */
    public final static String AVG_NUMBER_OF_TIMES_ALL_CUSTOMER_CHALLENGED="report.kba.challengestats.avgNumberOfTimesAllCustomerChallenged.label";

    /**
     * Question Stats - Question Id
     */
    public final static String QUESTION_STATS_ID="report.kba.questionstats.id.label";

    /**
     * Question Stats -Question Category
     */
    public final static String QUESTION_STATS_CATEGORY="report.kba.questionstats.category.label";

    /**
     * Question Stats - Question
     */
    public final static String QUESTION_STATS_QUESTION="report.kba.questionstats.question.label";

    /**
     * Question Stats - Number of Pick Sets with Question
     */
    public final static String QUESTION_STATS_PSETS_WITH_QUESTIONS="report.kba.questionstats.pSetsWithQuestions.label";

    /**
     * Question Stats - Users that selected
     */
    public final static String QUESTION_STATS_USERS_REG="report.kba.questionstats.usersRegistered.label";


    /**
     * Question Stats - % User in reporting period selected
     */
    public final static String QUESTION_STATS_PERCENT_USERS_REG="report.kba.questionstats.percentUserReg.label";

    /**
     * Question Stats - % Successful offers
     */
    public final static String QUESTION_STATS_PERCENT_SUCCESS_CHALLENGES="report.kba.questionstats.percentSuccessChallenges.label";

    /**
     * Question Stats -  % Unsuccessful offers
     */
    public final static String QUESTION_STATS_PERCENT_UNSUCCESS_CHALLENGES="report.kba.questionstats.percentUnsuccessChallenges.label";

    /**
     * Question Stats - % multiple attempt answer
     */
    public final static String QUESTION_STATS_PERCENT_MULTIATTEMPT_CHALLENGES="report.kba.questionstats.percentMultiattemptChallenges.label";

    /**
     * registrations
     */
    public final static String REGISTRATIONS_COUNT="report.kba.registration.registrationsCount.label";

    /**
     * opt out count
     */
    public final static String OPT_OUTS="report.kba.registration.optOuts.label";

    /**
     * users with opt outs
     */
    public final static String USERS_WITH_OPTOUTS="report.kba.registration.userswith.optOuts.label";

    /**
     * Question Resets
     */
    public final static String QUESTION_RESETS="report.kba.registration.questionResets.label";

    /**
     * Users with Question Reset
     */
    public final static String USERS_WITH_QRESETS="report.kba.registration.usersWithQResets.label";

    /**
     * PickSet Resets
     */
    public final static String PICKSET_RESETS="report.kba.registration.pickSetResets.label";

    /**
     * Question Reset Per User
     */
    public final static String AVG_QRESETS_PER_USER="report.kba.registration.avgQuestionResetsPerUser.label";

    /**
     * Users with PickSet Resets
     */
    public final static String USERS_WITH_PICKSET_RESETS="report.kba.registration.usersWithPickSetResets.label";

    /**
     * Average Pick Set Resets
     */
    public final static String AVG_PICKSET_RESETS="report.kba.registration.avgPickSetResets.label";

    /**
     * Registration Header Item
     */
    public final static String ITEM_HEADER="report.kba.registration.item.header";

    /**
     * Registration Header Count
     */
    public final static String COUNT_HEADER="report.kba.registration.count.header";

    /**
     * Registration Header Percent
     */
    public final static String PERCENTAGES_HEADER="report.kba.registration.percentages.header";

    /**
     * Registration header
     */
    public final static String HEADER="report.kba.registration.label";

    /**
     * Count
     */
    public final static String COUNT="report.kba.registration.count";

    /**
     * Registration Percent
     */
    public final static String PERCENTAGES="report.kba.registration.percentages";

    /**
     * QUESTION_STATUS_ENUM
     */
    public final static String QUESTION_STATUS_ENUM="alvoto.challenge.question.status.enum";
    
    /**
     * KBA_SCORER_DEFAULT_THRESHOLD_ENUM
     */
    public final static String KBA_SCORER_DEFAULT_THRESHOLD_ENUM="alvoto.scoring.scorer.default.threshold.enum";

    /**
     * KBA_CONFIG_TYPE_ENUM
     */
    public final static String KBA_CONFIG_TYPE_ENUM="alvoto.config.type.kba_config.enum";    
    
    /**
     * SCORING_POLICY_TYPE_ENUM
     */
    public final static String SCORING_POLICY_TYPE_ENUM="vcrypt.scoring.engine.policyset.enum";
}
