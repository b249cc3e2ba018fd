package com.alvoto.vcrypt.tracker.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.common.util.OSData;

import java.util.Iterator;

/**
 * Classifies a user agent into three-level label arrays (general, sub, detailed) using
 * user-defined parsing enums. Elements are tried in value order and the first match wins, so enum
 * ordering decides precedence.
 */
public class HttpUserAgent {
	static Logger logger = Logger.getLogger(HttpUserAgent.class);

	/**
	 * This method returns the version string from a given user agent starting
	 * from the given position.
	 * 
	 * @param a_userAgent :
	 *            The user agent string.
	 * @param a_position :
	 *            The position for the version id string.
	 * @return A string with the version id.
	 */
	public static String getVersionNumber( String a_userAgent, int a_position ) {

		// A negative position is the "no version" result of versionPosition and yields an empty
		// string.
		if( a_position < 0 ) {
			return "";
		}

		char c;
		StringBuffer res = new StringBuffer();
		// Status 0 skips leading spaces and slashes, 1 collects characters, and 2 follows a space.
		// For example, " NT 6.1;" gives "NT 6.1", and "/3.6 (x)" gives "3.6".
		int status = 0;

		for( ; a_position < a_userAgent.length(); a_position++ ) {
			c = a_userAgent.charAt( a_position );

			switch( status ) {
				case 0:
					if( c == ' ' || c == '/' ) {
						continue;
					}
					else if( c == ';' || c == ')' ) {
						return "";
					}
					else {
						status = 1;
					}
					// the first version character is handled like the following ones
				case 1:
					if( c == ';' || c == '/' || c == ')' || c == '(' || c == '[' ) {
						return res.toString().trim();
					}
					else if( c == ' ' ) {
						status = 2;
					}
					res.append( c );
					break;
				case 2:
					// After a space only a lowercase letter or a digit continues the version;
					// anything else ends it.
					if( Character.isLetter( c ) && Character.isLowerCase( c )
							|| Character.isDigit( c ) ) {
						res.append( c );
						status = 1;
					}
					else {
						return res.toString().trim();
					}
			}
		}
		return res.toString().trim();
	}

	/**
	 * Returns the operating system given the user agent
	 * 
	 * @param userAgent
	 *            the full user agent passed by the browser
	 * @return an OSData object with a String array of three which has the
	 *         operating system in general, a sub classification and more
	 *         detailed version. Also, has the associated UserDefEnumElement for
	 *         the operating system detected, if any
	 */
	public static OSData getOS(String userAgent) {
		// osEnum stays null, so unknown and bot results carry no enum element.
		UserDefEnumElement osEnum = null;
		if(logger.isDebugEnabled()) {
			logger.debug("getOS("+userAgent+")");
		}
		if (userAgent == null) {
			if(logger.isDebugEnabled()) {
				logger.debug("geOS(): userAgent is null");
			}
			return new OSData(getArray("Unknown", "Unknown", "Unknown"), osEnum);
		}
		String[] res;
		
		// Bots are checked first; any bot match reports "Bot" at all three OS levels.
		res = getBotName(userAgent);
		if(res != null) {
			return new OSData(getArray("Bot", "Bot", "Bot"), osEnum);
		}
		
		res = getArray("Unknown", "Unknown", "Unknown");
		OSData retValue = new OSData(res, osEnum);
		int pos = -1;
		String searchString;

		UserDefEnum osParserEnum = UserDefEnum.getEnum("vcrypt.fingerprint.parsing.os.enum");

		Iterator elements = osParserEnum.getEnumElementsSortedByValue().iterator();

		while( elements.hasNext() ) {
	        UserDefEnumElement eachOs = (UserDefEnumElement)(elements.next());
	        searchString = eachOs.getProperty("string");
	        if (logger.isDebugEnabled()) {
	        	logger.debug("Testing: "+eachOs.getValue()+"-"+eachOs.getElementId()+" with "+searchString);
	        }
	        // Matching here is case-sensitive on the original agent, unlike bot matching.
	        if( ( pos = userAgent.indexOf(searchString) ) > -1 ) {
	        	if(!matchesException(userAgent, eachOs)){
	        		res[0] = eachOs.getProperty("label1");
	        		// label2 is followed by the optional first-version prefix. label3 is followed
	        		// by the full version read at the element's version position.
	        		res[1] = eachOs.getProperty("label2") + firstVersionString(userAgent, searchString, pos, eachOs);
	        		res[2] = eachOs.getProperty("label3") + getVersionNumber( userAgent, versionPosition(searchString, pos, eachOs));
	        		
	        		return new OSData(res, eachOs);
	        	}
	        	
	        }
        }
		
		return retValue;
	}

	/*
	 * This method is similar to getOS, but returns only a String which is the name of the operating system detected for mobile devices.
	 */
	public static String getMobileOS(String userAgent) {
		
		if(logger.isDebugEnabled()) {
			logger.debug("getOS("+userAgent+")");
		}
		if (userAgent == null) {
			if(logger.isDebugEnabled()) {
				logger.debug("geOS(): userAgent is null");
			}
			return null;
		}
		
		String res = null;
		
		if(getBotName(userAgent) != null) {
			return null;
		}
		
		int pos = -1;
		
	
		UserDefEnum osParserEnum = UserDefEnum.getEnum("vcrypt.fingerprint.parsing.os.enum");

		Iterator elements = osParserEnum.getEnumElementsSortedByValue().iterator();

		while( elements.hasNext() ) {
	        UserDefEnumElement eachOs = (UserDefEnumElement)(elements.next());
	        // Only elements whose "mobile" property is "true" (any case) are considered. A null
	        // agent, a bot, or no match gives null.
	        if( StringUtil.equalsIgnoreCase( eachOs.getProperty("mobile"), "true" ) ) {
		        String searchString = eachOs.getProperty("string");
		        if (logger.isDebugEnabled()) {
		        	logger.debug("Testing: "+eachOs.getValue()+"-"+eachOs.getElementId()+" with "+searchString);
		        }
		        if( ( pos = userAgent.indexOf(searchString) ) > -1 ) {
		        	if(!matchesException(userAgent, eachOs)){
		        		return eachOs.getStrValue();
		        	}
	        	}
	        }
        }
		return res;

	}

	public static String[] getBrowser(String userAgent) {
		if(logger.isDebugEnabled()) {
			logger.debug("getBrowser("+userAgent+")");
		}
		String[] botName = getArray("Unknown", "Unknown", "Unknown");
		if (userAgent == null) {
			if(logger.isDebugEnabled()) {
				logger.debug("getBrowser(): userAgent is null");
			}
			return botName;
		}

		// A bot match returns the bot's own label array in place of browser labels.
		botName = getBotName(userAgent);
		if(botName != null) {
			return botName;
		}

		String[] res = getArray("Unknown", "Unknown", "Unknown");
		int pos = -1;
		
		String searchString;

		UserDefEnum browserParserEnum = UserDefEnum.getEnum("vcrypt.fingerprint.parsing.browser.enum");

		Iterator elements = browserParserEnum.getEnumElementsSortedByValue().iterator();

		while( elements.hasNext() ) {
			UserDefEnumElement eachBrowser = (UserDefEnumElement)(elements.next());
			searchString = eachBrowser.getProperty("string");
	        if (logger.isDebugEnabled()) {
	        	logger.debug("Testing: "+eachBrowser.getValue()+"-"+eachBrowser.getElementId()+" with "+searchString);
	        }
	        
	        pos = userAgent.indexOf(searchString);
	        
	        // With atStart, the search string must begin the agent; pos != 0 also rejects a miss
	        // (-1).
	        boolean lookAtStart = Boolean.parseBoolean(eachBrowser.getProperty("atStart", "false"));
	        
	        if(lookAtStart && pos != 0){
	        	continue;
	        }
	        
	        if(pos != -1){
	        	if(!matchesException(userAgent, eachBrowser)){
		        	// Both strings must be present. If the secondary one is missing, the next
		        	// element is tried instead of falling back to a primary-only result.
		        	if(Boolean.parseBoolean(eachBrowser.getProperty("hasSecondaryString", "false"))){
		        		String secondaryString = eachBrowser.getProperty("secondaryString");
		        		int pos2 = userAgent.indexOf(secondaryString);
		        		
		        		if(pos2 == -1){
		        			continue;
		        		}
		        		else{
		        			res[0] = eachBrowser.getProperty("label1");
		        			res[1] = eachBrowser.getProperty("label1")+"(" + eachBrowser.getProperty("label2") + ")";
		        			// The first version comes from the primary match and the bracketed
		        			// version from the secondary match, e.g. label1 + first + "(" + label3
		        			// + version + ")".
		        			res[2] = eachBrowser.getProperty("label1")+firstVersionString(userAgent, searchString, pos, eachBrowser)+"(" + eachBrowser.getProperty("label3") + getVersionNumber( userAgent, versionPosition(secondaryString, pos2, eachBrowser)) + ")";
		        			
		        			return res;
		        		}
		        	}
		        	else{
						res[0] = eachBrowser.getProperty("label1");
						res[1] = eachBrowser.getProperty("label2") + firstVersionString(userAgent, searchString, pos, eachBrowser);
						res[2] = eachBrowser.getProperty("label3") + getVersionNumber( userAgent, versionPosition(searchString, pos, eachBrowser));
		
						return res;
		        	}
					
	        	}
	        }
		}
		return res;
	}

	private static String[] getArray(String first, String second, String third) {
		String[] res = new String[3];
		res[0] = first;
		res[1] = second;
		res[2] = third;
		return res;
	}

	private static String getFirstVersionNumber( String a_userAgent, int a_position, int numDigits ) {
		String ver = getVersionNumber( a_userAgent, a_position );
		if( ver == null ) {
			return "";
		}

		String res = "";
		// Keeps at most numDigits characters of the version, e.g. "6.1" with 1 gives "6".
		for( int i = 0; i < ver.length() && i < numDigits; i++ ) {
			res = res + String.valueOf( ver.charAt( i ) );
		}
		return res;
	}
	
	
	private static String[] getBotName(String userAgent) {
		if(userAgent == null) {
			if(logger.isDebugEnabled()) {
				logger.debug("getBotName(): userAgent is null");
			}
			return null;
		}
		// Matching, versions and exceptions all use the lowercased agent, so bot "string" and
		// "exceptions" values only match when written in lowercase.
		userAgent = userAgent.toLowerCase();
		
		int pos = -1;
	
		UserDefEnum botParserEnum = UserDefEnum.getEnum("vcrypt.fingerprint.parsing.bot.enum");

		Iterator elements = botParserEnum.getEnumElementsSortedByValue().iterator();

		while( elements.hasNext() ) {
			UserDefEnumElement eachBot = (UserDefEnumElement)(elements.next());
			String searchString = eachBot.getProperty("string");
	        if (logger.isDebugEnabled()) {
	        	logger.debug("Testing: "+eachBot.getValue()+"-"+eachBot.getElementId()+" with "+searchString);
	        }
	        if( ( pos = userAgent.indexOf(searchString) ) > -1 ) {
	        	if(!matchesException(userAgent, eachBot)){
	        		String label = eachBot.getProperty("label");
	        		// Same three-level shape as the other parsers: label, label plus first
	        		// version, label plus full version.
	        		return new String[]{label, label + firstVersionString(userAgent, searchString, pos, eachBot), label + getVersionNumber( userAgent, versionPosition(searchString, pos, eachBot) ) };
	        	}
			}
		}
		return null;
	}
	
	
	/**
	 * This method returns true if the user agent string contains any of the exceptions defined by the UserDefEnumElement element.
	 * 
	 * @param userAgent	: The user agent string
	 * @param ude		: The UserDefEnumElement element.
	 * @return			: Whether an exception was matched
	 */
	static boolean matchesException(String userAgent, UserDefEnumElement ude){
		boolean exception = false;
		// The property is a comma-separated list. Any listed substring found in the agent vetoes
		// the element, and the loop stops at the first hit.
		String[] exceptions = StringUtil.split(ude.getProperty("exceptions"), ",");
		for(int i = 0; !exception && i < exceptions.length; i++){
			if (logger.isDebugEnabled()) {
				logger.debug("Looking for exception: "+exceptions[i]);
			}
			exception = exception || userAgent.contains(exceptions[i]);
			if(exception && logger.isDebugEnabled()) {
				logger.debug("Exception found.");
			}
		}
		return exception;
	
	}
	
	
	/**
	 * This method checks if the version is defined in the UserDefEnumElement element, and if so, returns the actual version position. 
	 * @param searchString	: The String being searched for in the user agent
	 * @param pos			: The position of the matched search string
	 * @param ude			: The UserDefEnumElement object containing the necessary parsing information
	 * @return				: Returns the version position or -1 if the element has no version.
	 */
	static int versionPosition(String searchString, int pos, UserDefEnumElement ude){
		
		// hasVersion defaults to true. The offset is counted from the match start and defaults to
		// the search string length, i.e. just after the match. For example, "Windows" found at 20
		// gives 27.
		if(Boolean.parseBoolean(ude.getProperty("hasVersion", "true"))){
			return pos+Integer.parseInt(ude.getProperty("versionPosition", String.valueOf(searchString.length())));
		}
		return -1;
	}
	
	/**
	 * This method, if the UserDefEnumElement has the attribute to capture the "first version string", 
	 * obtains it from the user agent, and returns it.
	 * @param userAgent		: The user agent String
	 * @param searchString	: The searched String in the user agent String
	 * @param pos			: The position of the matched searchString
	 * @param ude			: The UserDefEnumElement object containing the parsing information.
	 * @return				: The first version String if defined for the parsing or empty String
	 */
	static String firstVersionString(String userAgent, String searchString, int pos, UserDefEnumElement ude){
		// Off by default. The position defaults to just after the match and the length to one
		// character, so "Windows NT 6.1" matched on "Windows NT" with position 11 gives "6".
		if(Boolean.parseBoolean(ude.getProperty("usesFirstVersion", "false"))){
			int firstVersionPosition = Integer.parseInt(ude.getProperty("firstVersionPosition", String.valueOf(searchString.length())));
			int firstVersionLength = Integer.parseInt(ude.getProperty("firstVersionLength", "1"));
			return getFirstVersionNumber(userAgent, pos + firstVersionPosition, firstVersionLength);
		}
		return "";
	}
	

}
