/*
 * Picks the loader for a login load run from the analyzer's load-and-run property: when it reads
 * as true, an AuthFingerprintLoader and a RunRulesLoader are wrapped together in an
 * OfflineLoadAndRunLoader; otherwise a lone AuthFingerprintLoader is returned.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;

/**
 * Abstract implementation of a risk analyzer run mode where the tracker
 * logins are loaded.
 *  
 */
public abstract class AbstractLoadLoginsMode extends AbstractLoadRunMode
{
    Logger logger = Logger.getLogger(AbstractLoadLoginsMode.class);
    
    public AbstractRiskAnalyzerLoader buildObjectLoader( RiskAnalyzer aRiskAnalyzer )
        throws Exception
    {
        logger.info("buildObjectLoader() entered");
        // Load and Run can be configured
        boolean loadAndRun = false;
        final String ALVOTO_OFFLINE_LOAD_RUN = "alvoto.offline.load_and_run"; 
        String executeLoadAndRun = aRiskAnalyzer.getProperty( 
            ALVOTO_OFFLINE_LOAD_RUN );
        // A missing or empty property leaves loadAndRun false, so the plain fingerprint loader is
        // used.
        if ( !StringUtil.isEmpty( executeLoadAndRun ) )
        {
            try
            {
                // Boolean.valueOf gives true only for "true" in any case; other text such as "yes"
                // yields false rather than an exception.
                loadAndRun = Boolean.valueOf( executeLoadAndRun ).booleanValue();
            }
            catch( Throwable t )
            {
                logger.info( "Property " + executeLoadAndRun + " is not of type boolean" );
            }
        }
        if ( loadAndRun )
        {
            logger.info("Using OfflineLoadAndRunLoader");
            AbstractRiskAnalyzerLoader loadLoader = 
                new AuthFingerprintLoader( aRiskAnalyzer );
            AbstractRiskAnalyzerLoader runLoader = 
                new RunRulesLoader( aRiskAnalyzer );
            // Both inner loaders share the same analyzer passed to the wrapper.
            return new OfflineLoadAndRunLoader(
                aRiskAnalyzer, loadLoader, runLoader );
        }
        else
        {
            return new AuthFingerprintLoader( aRiskAnalyzer );
        }
    }
}
