/*
 * Declares yes/no queries over pattern hit data, each keyed by a pattern name or pattern type, an
 * entity id and an entity definition id. Every method returns boolean, even those named get..., so
 * thresholds such as lessthanavg, percentage or lessthancount go in as arguments and only the
 * outcome comes back. Auth variants name the event by an Integer id, transaction variants by a
 * String type id. All parameters are wrapper types, so callers can pass null; how null is treated
 * is left to the implementation.
 */
package com.alvoto.vcrypt.tracker.rules.intf;

public interface VCryptTrackerAutoLearning {

    public boolean isFirstTimeBucketForAuth(String patternName, Long entityId, Integer entityDefId, Integer eventTypeId, Integer binsize,
                                            Boolean includeUnmodeledPattern);

    public boolean isFirstTimeBucketForTrans(String patternName, Long entityId, Integer entityDefId, String txtTypeId, Integer binsize,
                                             Boolean includeUnmodeledPattern);

    public boolean getPatternHitAvgForEntityForTrans(String patternName, Long entyityId, Integer entityDefId, String transTypeId, Boolean includeUnmodeledPattern, Double lessthanavg);

    public boolean getPatternHitAvgForEntityForTransAgainstAllEntities(String patternName, Long entyityId, Integer entityDefId, String transTypeId, Boolean includeUnmodeledPattern, Double lessthanavg);

    public boolean getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(String patternName, Long entyityId, Integer entityDefId, Integer eventTypeId, Double percentage, Boolean includeUnmodeledPattern);

    public boolean getPatternHitCountForTransAsPercentAgainstAllEntitiesAsBoolean(String patternName, Long entyityId, Integer entityDefId, String txtTypeId, Double percentage, Boolean includeUnmodeledPattern);

    /**
     * Takes checkRemote in the place where the AgainstAllEntities variants take
     * includeUnmodeledPattern; the transaction form below has the same shape.
     */
    public boolean getPatternHitCountForAuthAsPercentAsBoolean(String patternName, Long entyityId, Integer entityDefId, Integer eventTypeId, Double percentage, Boolean checkRemote);

    public boolean getPatternHitCountForEntityForTrans(String patternName, Long entyityId, Integer entityDefId, String transTypeId, Boolean includeUnmodeledPattern, Long lessthancount);

    public boolean getPatternHitCountForTransAsPercentAsBoolean(String patternName, Long entyityId, Integer entityDefId, String txtTypeId, Double percentage, Boolean checkRemote);

    public boolean checkFingerPrintCount(String patternType, Long entityId, Integer entityDefId, Integer bucketTypeId, Long currentBucketVal, Integer checkInterval, Boolean usePercentage,
                                         Boolean includeUnmodeledPattern);

    public boolean checkFingerPrintCountForTrans(String patternType, Long entityId, Integer entityDefId, String txnTypeId, Long currentBucketVal, Integer checkInterval, Boolean usePercentage,
                                                 Boolean includeUnmodeledPattern);

    /**
     * Unlike the other methods, these two take no entity id, and the AnyPattern form also drops
     * the pattern name.
     */
    public boolean checkEnoughPatternDataForPattern(String patternName, Integer entityDefId, Boolean enoughDataFoundCondition, Boolean matchFilters);

    public boolean checkEnoughPatternDataAnyPattern(Integer entityDefId, Boolean enoughDataFoundCondition, Boolean matchFilters);
}
