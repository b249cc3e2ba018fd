/*
 * Configuration errors raised while setting up the risk analyzer. They are built only through
 * static factories, each pairing a fixed message id with the offending class name where one
 * applies; all constructors are private.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.exception.AlvotoException;

public class RiskAnalyzerConfigException extends AlvotoException {
    private static final long serialVersionUID = -2102593355034359499L;

    
    /*
     * Factory methods
     */
    public static RiskAnalyzerConfigException invalidRunModeNoDefaultConstructor(String className) {
        // The class name is the only message argument, for a run-mode class that has no default
        // constructor.
        return new RiskAnalyzerConfigException("RA_INVALID_RUNMODE_CONSTRUCTOR", new Object[] {className});
    }
    
    public static RiskAnalyzerConfigException invalidRunModeClassNotFound(String className) {
        return new RiskAnalyzerConfigException("RA_INVALID_RUNMODE_CLASS_NOT_FOUND", new Object[] {className});        
    }
    
    public static RiskAnalyzerConfigException invalidRunModeClassCast(String className) {
        return new RiskAnalyzerConfigException("RA_INVALID_RUNMODE_CLASS_CAST", new Object[] {className});        
    }
    
    /**
     * Takes no message arguments, unlike the run-mode factories.
     */
    public static RiskAnalyzerConfigException missingSessionSet() {
        return new RiskAnalyzerConfigException("RA_TASK_MISSING_SESSIONSET");
    }
    
    public static RiskAnalyzerConfigException missingDBConfig() {
        return new RiskAnalyzerConfigException("RA_TASK_MISSING_DB_CONFIG");
    }
    
    
    /*
     * Constructors
     */
    private RiskAnalyzerConfigException(String errorId, Object[] varArray, Exception cause) {
        // The cause is passed to the superclass with the message id and arguments.
        super(errorId, varArray, cause);
    }

    private RiskAnalyzerConfigException(String errorId, Object[] varArray, Throwable cause) {
        super(errorId, varArray, cause);
    }
    
    private RiskAnalyzerConfigException(String errorId, Object[] varArray) {
        super(errorId, varArray);
    }

    private RiskAnalyzerConfigException(String errorId) {
        super(errorId);
    }
    
}
