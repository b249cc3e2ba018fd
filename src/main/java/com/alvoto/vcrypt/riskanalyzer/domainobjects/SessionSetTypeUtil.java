package com.alvoto.vcrypt.riskanalyzer.domainobjects;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VRASessionSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides static utility methods for the SessionSetType interface.
 */
public class SessionSetTypeUtil {
	static Map alreadyLoaded = new HashMap();
	static final Logger LOGGER = Logger.getLogger( SessionSetTypeUtil.class);
	
	/**
	 * Return a concrete instance of the SessionSetType interface for a 
	 * given numeric type.  
	 * 
	 * Concrete implementation classes must be listed in the property 
	 * "sessionSetTypeImplementorClass" of the element with the given 
	 * value in the enum named "alvoto.ra.sessionset.type.enum".
	 * Falls back to DateRangeSessionSetType if that fails.
	 * 
	 * @param aType a session set type value of that enum.
	 * @return an instance of a SessionSetType.
	 */
	public static SessionSetType getSessionSetType( int aType ) {		
		Integer typeAsObject = new Integer( aType );
		// Unsynchronized first lookup on a plain HashMap; the lookup is repeated inside the lock
		// so only one instance per type is built and stored.
		SessionSetType result = (SessionSetType) alreadyLoaded.get( typeAsObject);
		if( result != null ){
			return result;
		} 
		synchronized( alreadyLoaded ){
			result = (SessionSetType) alreadyLoaded.get( typeAsObject);
			if( result != null ){
				return result;				
			}
			String className = null;
			try{
				UserDefEnumElement sessionSetTypeEnumElement = 
					UserDefEnum.getElement( 
							"alvoto.ra.sessionset.type.enum", 
							aType);
				className = sessionSetTypeEnumElement.getProperty( "sessionSetTypeImplementorClass");
				Class sessionSetTypeImplementorClass = Class.forName( className);
				result = (SessionSetType) sessionSetTypeImplementorClass.newInstance();
			} catch( Exception e ){
				handleException( e, className, aType);
				result = new DateRangeSessionSetType();
			}
			alreadyLoaded.put( typeAsObject, result );
			return result;
		}	
    }
	
	
	private static void handleException( Exception ex, String className, int aType){
		try{
			// Rethrowing only lets each exception type get its own log message; nothing escapes
			// this method.
			throw ex;
		} catch( NullPointerException e){
				LOGGER.error( "No element of value "+ aType + " for enum " + 
											"alvoto.ra.sessionset.type.enum" + 
											".  Using DateRangeSessionSetType.", e);			
		} catch( ClassNotFoundException e ){
			LOGGER.error( "Class " + className + " could not be found on the classpath.  Using DateRangeSessionSetType.", e);			
		} catch( InstantiationException e ){
			LOGGER.error( "Class " + className + " is not a concrete class.  Using DateRangeSessionSetType.", e);			
		} catch( IllegalAccessException e ){
			LOGGER.error( "Class " + className + " does not define a default public constructor.  Using DateRangeSessionSetType.", e);			
		} catch( ClassCastException e ){
			LOGGER.error( "Class " + className + " does not implement SessionSetType.  Using DateRangeSessionSetType.", e);			
		} catch( Exception e){
			LOGGER.error( "Unexpected error.  Type=" + aType + ", className=" + className + ".  Using DateRangeSessionSetType.", e);			
		}
	}
		

	/**
	 * Sets the trimmed notes and name from the parameters in the session set.
	 */
	public void setCommonSessionSetFields( VRASessionSet aSessionSet, QueryParameters parameters) {
		// Missing notes and name default to empty strings so trim never meets null.
		parameters.setParameterIfUnset( "notes", "");
		parameters.setParameterIfUnset( "raSessionSetName", "");
		aSessionSet.setNotes( parameters.getParameter( "notes").trim() );
		aSessionSet.setName( parameters.getParameter( "raSessionSetName").trim());
	}
	
}
