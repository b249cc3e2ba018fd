package com.alvoto.vcrypt.riskanalyzer;

/**
 * Outcome of a risk analyzer request (schedule, pause, resume, stop): success, or a failure with
 * its message.
 */
@Deprecated
public class RAResult
{
    /** The shared result of every request that went through. */
    public static final RAResult SUCCESS = new RAResult(true, null);

    boolean success = false;
    String message = null;

    /**
     * Package-private, so outside this package a result comes only from SUCCESS or failure().
     */
    RAResult(boolean success, String message)
    {
        this.success = success;
        this.message = message;
    }

    /**
     *  A failed result carrying the given message (may be null).
     */
    public static RAResult failure(String message)
    {
        return new RAResult(false, message);
    }

    public boolean isSuccess()
    {
        return success;
    }

    public String getMessage()
    {
        return message;
    }

    public String toString()
    {
        // A failure with a null message prints as "RAResult[failure: null]".
        return success ? "RAResult[success]" : "RAResult[failure: " + message + "]";
    }
}
