/*
 * Copies four optional session properties onto the EclipseLink session's login: a flag for
 * checking connection health on error, a query retry count, a delay between reconnect attempts,
 * and a ping SQL statement. Each property is handled on its own. An absent property is skipped,
 * and a value that fails to parse or apply is logged through buildErrorMessage without stopping
 * the remaining properties. Because of this, a bad value leaves the login's existing setting in
 * place rather than failing session setup.
 */
package com.alvoto.common.toplink;

import com.alvoto.common.logger.Logger;

import org.eclipse.persistence.config.SessionCustomizer;
import org.eclipse.persistence.sessions.Session;

public class SessionCustomizerForCLIRetryLogic implements SessionCustomizer 
{
	/**
	 * The property keys are looked up on the session. Their values are read through toString, so
	 * strings, numbers or booleans all work.
	 */
	public static final String OAAM_ECLIPSELINK_CONN_HEALTH_VALIDATED_ON_ERROR = "oaam.eclipselink.conn.health.validated.on.error";
	
	public static final String OAAM_ECLIPSELINK_QUERY_RETRY_ATTEMPT_COUNT = "oaam.eclipselink.query.retry.attempt.count"; 
	
	public static final String OAAM_ECLIPSELINK_DELAY_BETWEEN_RECONNECT_ATTEMPTS = "oaam.eclipselink.delay.between.reconnect.attempts";
	
	public static final String OAAM_ECLIPSELINK_PING_SQL = "oaam.eclipselink.ping.sql";
	
	static final Logger LOGGER = Logger.getLogger(SessionCustomizerForCLIRetryLogic.class);


	// Applies the optional connection health and query retry settings found in
	// the session properties to the session login. Values that cannot be applied
	// are logged and skipped.
	
	public void customize(Session pSession) throws Exception 
	{
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Customizing Session");
		}
		
		// One holder is reused for every property, so each catch block reports the value of the
		// property it just read.
		Object lDBParameterValueObject = null;
		
				
		// Read the 'conn.health.validated.on.error' session property.
		lDBParameterValueObject = pSession.getProperty(OAAM_ECLIPSELINK_CONN_HEALTH_VALIDATED_ON_ERROR);
		if (lDBParameterValueObject != null) {
			try {
				// Boolean.parseBoolean never throws. Any text other than "true" in any case, such
				// as "yes", gives false, so this catch only sees failures from the setter.
				boolean lConnectionHealthValidatedOnError = Boolean.parseBoolean(lDBParameterValueObject.toString());
				pSession.getLogin().setConnectionHealthValidatedOnError(lConnectionHealthValidatedOnError);
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("setConnectionHealthValidatedOnError(" + lConnectionHealthValidatedOnError + ")");
				}
			} catch (Exception ex) {
				LOGGER.error(buildErrorMessage("setConnectionHealthValidatedOnError()", OAAM_ECLIPSELINK_CONN_HEALTH_VALIDATED_ON_ERROR, lDBParameterValueObject), ex);
			}
		}
		
				
		// Read the 'query.retry.attempt.count' session property.
		lDBParameterValueObject = pSession.getProperty(OAAM_ECLIPSELINK_QUERY_RETRY_ATTEMPT_COUNT);
		if (lDBParameterValueObject != null) {
			try {
				// Integer.parseInt rejects text such as "3.0" or " 3". The NumberFormatException
				// is caught below, and the login keeps its previous retry count.
				int lQueryRetryAttemptCount = Integer.parseInt(lDBParameterValueObject.toString());
				pSession.getLogin().setQueryRetryAttemptCount(lQueryRetryAttemptCount);
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("setQueryRetryAttemptCount(" + lQueryRetryAttemptCount + ")");
				}
			} catch (Exception ex) {
				LOGGER.error(buildErrorMessage("setQueryRetryAttemptCount()", OAAM_ECLIPSELINK_QUERY_RETRY_ATTEMPT_COUNT, lDBParameterValueObject), ex);
			}
		}
		
				
		// Read the 'delay.between.reconnect.attempts' session property.
		lDBParameterValueObject = pSession.getProperty(OAAM_ECLIPSELINK_DELAY_BETWEEN_RECONNECT_ATTEMPTS);
		if (lDBParameterValueObject != null) {
			try {
				// Parsing follows the same rule as the retry count, so a value like "abc" is
				// logged and skipped.
				int lDelayBetweenReconnectAttempts = Integer.parseInt(lDBParameterValueObject.toString());
				pSession.getLogin().setDelayBetweenConnectionAttempts(lDelayBetweenReconnectAttempts);
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("setDelayBetweenConnectionAttempts(" + lDelayBetweenReconnectAttempts + ")");
				}
			} catch (Exception ex) {
				LOGGER.error(buildErrorMessage("setDelayBetweenConnectionAttempts()", OAAM_ECLIPSELINK_DELAY_BETWEEN_RECONNECT_ATTEMPTS, lDBParameterValueObject), ex);
			}
		}
		
		
		// Read the 'ping.sql' session property.
		lDBParameterValueObject = pSession.getProperty(OAAM_ECLIPSELINK_PING_SQL);
		if (lDBParameterValueObject != null) {
			try {
				// The SQL text is passed on exactly as given, with no trimming or checking.
				String lPingSQLScript = lDBParameterValueObject.toString();
				pSession.getLogin().setPingSQL(lPingSQLScript);
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("setPingSQL(" + lPingSQLScript + ")");
				}
			} catch (Exception ex) {
				LOGGER.error(buildErrorMessage("setConnectionHealthValidatedOnError()", OAAM_ECLIPSELINK_PING_SQL, lDBParameterValueObject), ex);
			}
		}
	}

	String buildErrorMessage(String pMethodName, String pPropName, Object pFailedValue)
	{
		// For example, ("setQueryRetryAttemptCount()", the retry key, "x") yields "Could not
		// setQueryRetryAttemptCount() with x from propety " followed by the key and a period.
		return "Could not " + pMethodName + " with " + pFailedValue + " from propety " + pPropName + ".";
	}

}
