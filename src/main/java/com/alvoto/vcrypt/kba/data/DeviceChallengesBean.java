package com.alvoto.vcrypt.kba.data;

/**
 * Challenge counts of one device (node) for the KBA device challenge report: the number of
 * successful and failed challenges. The report's queries make it through
 * "select new ...DeviceChallengesBean(nodeId, count(...), 0)" for the successes and
 * "(nodeId, 0, count(...))" for the failures, so a constructor exists for each order of the
 * count (Long) and the literal (Integer).
 */
public class DeviceChallengesBean
{
    /**
     * Null until set, unlike the two counts, which start at 0.
     */
    Long deviceId;
    /**
     * Both counts start at 0, so a bean made by the no-arg constructor reports zero until a setter
     * runs.
     */
    Integer successCount = new Integer(0);
    Integer failureCount = new Integer(0);

    public DeviceChallengesBean()
    {
    }

    /**
     * Success pass: count of successes, literal 0 failures.
     */
    public DeviceChallengesBean(Long pDeviceId, Long pSuccessCount, Integer pFailureCount)
    {
        this.deviceId = pDeviceId;
        this.successCount = toInteger(pSuccessCount);
        this.failureCount = toInteger(pFailureCount);
    }

    /**
     * Failure pass: literal 0 successes, count of failures.
     */
    public DeviceChallengesBean(Long pDeviceId, Integer pSuccessCount, Long pFailureCount)
    {
        this.deviceId = pDeviceId;
        this.successCount = toInteger(pSuccessCount);
        this.failureCount = toInteger(pFailureCount);
    }

    /**
     * A null count becomes 0. intValue keeps only the low 32 bits, so a count above
     * Integer.MAX_VALUE would come out wrong.
     */
    private static Integer toInteger(Number pNumber)
    {
        return (pNumber == null) ? new Integer(0) : new Integer(pNumber.intValue());
    }

    public Long getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(Long newDeviceId)
    {
        deviceId = newDeviceId;
    }

    public Integer getSuccessCount()
    {
        return successCount;
    }

    public void setSuccessCount(Integer newSuccessCount)
    {
        successCount = newSuccessCount;
    }

    public Integer getFailureCount()
    {
        return failureCount;
    }

    public void setFailureCount(Integer newFailureCount)
    {
        failureCount = newFailureCount;
    }
}
