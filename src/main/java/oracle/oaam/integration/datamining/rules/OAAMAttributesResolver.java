/*
 * Resolves named rule attributes for a single request id. The constructor loads the request's user
 * node log from RuleCache, parses its browser and digital fingerprints through VFingerPrintUtil,
 * and copies selected values into valueMap under "browser." and "flash_fingerprint." names.
 * getValue lowercases and trims a name and dispatches on its prefix: browser and flash names read
 * valueMap, request names read node log fields, and location and device names are fetched from
 * RuleCache on each call. Exceptions in construction and lookup are swallowed, so missing or
 * failed data shows up as null values.
 */
package oracle.oaam.integration.datamining.rules;

import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.util.HttpUserAgent;

import java.util.HashMap;
import java.util.Map;

public class OAAMAttributesResolver { 
	/**
	 * Key for every RuleCache lookup: the node log in the constructor, and the location map and
	 * device on each location or device lookup.
	 */
	private String requestId;
	/**
	 * Stays null when the RuleCache lookup throws; the constructor's next call on it then throws
	 * inside the outer try, leaving valueMap empty, and request lookups through getValue return
	 * null.
	 */
	private VCryptTrackerUserNodeLog userNodeLog = null;

    /**
     * Every name and prefix here is lowercase because getValue lowercases the requested name
     * before comparing with startsWith and equals.
     */
    private static String REQUEST_ATTRIBUTES_STARTS_WITH = "request.";
    private static String REQUEST_MINUTE = "request.minute"; 
    private static String REQUEST_HOUR = "request.hour";        
    private static String REQUEST_DAY_OF_WEEK = "request.day_of_week";        
    private static String REQUEST_DAY_OF_MONTH = "request.day_of_month";        
    private static String REQUEST_WEEK_OF_MONTH = "request.week_of_month";  
    private static String REQUEST_WEEK_OF_YEAR = "request.week_of_year";        
    private static String REQUEST_MONTH = "request.month";  
    private static String REQUEST_QUARTER = "request.quarter";  
    private static String REQUEST_AUTH_STATUS = "request.auth_status";          
    private static String REQUEST_USER_IDENTIFIER = "request.user_identifier";           
    private static String REQUEST_LOGIN_ID = "request.login_id"; 
    private static String REQUEST_USER_GROUP = "request.user_group"; 
    private static String REQUEST_IP_ADDRESS = "request.ip_address";  
    private static String REQUEST_BASE_IP_ADDRESS = "request.base_ip_address";  
    private static String REQUEST_IS_REGISTERED = "request.is_registered"; 
    private static String REQUEST_AUTH_CLIENT_TYPE = "request.auth_client_type";
    private static String REQUEST_SECURE_CLIENT_TYPE = "request.secure_client_type";
    private static String REQUEST_PRE_AUTH_ACTION = "request.pre_auth_action";
    private static String REQUEST_POST_AUTH_ACTION = "request.post_auth_action";
    
    private static String DEVICE_ATTRIBUTES_START_WITH = "device.";
    private static String DEVICE_IS_COOKIE_DISABLED = "device.is_cookie_disabled";
    private static String DEVICE_IS_DIGITAL_COOKIE_DISABLED = "device.is_digital_cookie_disabled"; 
    
    /**
     * Values for these names come from the digital fingerprint's short keys, copied in the
     * constructor.
     */
    private static String FLASH_ATTRIBUTES_START_WITH = "flash_fingerprint.";
    private static String FLASH_FINGERPRINT_AUDIO_VIDEO_DISABLED = "flash_fingerprint.audio_video_disabled";                     		
    private static String FLASH_FINGERPRINT_HAS_ACCESSIBILITY = "flash_fingerprint.has_accessibility";
    private static String FLASH_FINGERPRINT_HAS_AUDIO = "flash_fingerprint.has_audio";                
    private static String FLASH_FINGERPRINT_HAS_AUDIO_ENCODER = "flash_fingerprint.has_audio_encoder";               
    private static String FLASH_FINGERPRINT_EMBEDDED_VIDEO = "flash_fingerprint.embedded_video";             
    private static String FLASH_FINGERPRINT_HAS_IME_INSTALLED = "flash_fingerprint.has_ime_installed";             
    private static String FLASH_FINGERPRINT_HAS_MP3 = "flash_fingerprint.has_mp3";              
    private static String FLASH_FINGERPRINT_SUPPORTS_PRINT_R = "flash_fingerprint.supports_printer";              
    private static String FLASH_FINGERPRINT_SUPPORTS_SCREEN_BROADCAST = "flash_fingerprint.supports_screen_broadcast";
    private static String FLASH_FINGERPRINT_SUPPORTS_PLAYBACK_SCREEN_BROADCAST = "flash_fingerprint.supports_playback_screen_broadcast";            
    private static String FLASH_FINGERPRINT_SUPPORTS_STREAMING_AUDIO = "flash_fingerprint.supports_streaming_audio";            
    private static String FLASH_FINGERPRINT_SUPPORTS_STREAMING_VIDEO = "flash_fingerprint.supports_streaming_video";            
    private static String FLASH_FINGERPRINT_SUPPORTS_NATIVE_SSL = "flash_fingerprint.supports_native_ssl";               
    private static String FLASH_FINGERPRINT_CONTAINS_VIDEO_ENCODER = "flash_fingerprint.contains_video_encoder";               
    private static String FLASH_FINGERPRINT_IS_DEBUG_VERSION = "flash_fingerprint.is_debug_version";              
    private static String FLASH_FINGERPRINT_FLASH_LANGUAGE = "flash_fingerprint.flash_language";             
    private static String FLASH_FINGERPRINT_IS_LOCAL_FILE_READ_DISABLED = "flash_fingerprint.is_local_file_read_disabled";              
    private static String FLASH_FINGERPRINT_MANUFACTURER = "flash_fingerprint.manufacturer";             
    private static String FLASH_FINGERPRINT_OPERATING_SYSTEM = "flash_fingerprint.operating_system";             
    private static String FLASH_FINGERPRINT_ASPECT_RATIO = "flash_fingerprint.aspect_ratio";                
    private static String FLASH_FINGERPRINT_PLAYER_TYPE = "flash_fingerprint.player_type";              
    private static String FLASH_FINGERPRINT_IS_COLOR_SCREEN = "flash_fingerprint.is_color_screen";           
    private static String FLASH_FINGERPRINT_DPI = "flash_fingerprint.dpi"; 
    private static String FLASH_FINGERPRINT_SCREEN_RESOLUTION = "flash_fingerprint.screen_resolution";       
    private static String FLASH_FINGERPRINT_FLASH_VERSION = "flash_fingerprint.flash_version";         
    
    private static String BROWSER_ATTRIBUTES_STARTS_WITH = "browser.";
    private static String BROWSER_COUNTRY = "browser.country";     
    private static String BROWSER_LANGUAGE = "browser.language";       
    private static String BROWSER_LANGUAGE_VARIANT = "browser.language_variant";        
    private static String BROWSER_NAME = "browser.browser_name";         
    private static String BROWSER_OS = "browser.os";         
    private static String BROWSER_USER_AGENT_STRING = "browser.user_agent_string"; 
              
    /**
     * Values for these names are read from the VIPLocationMap that RuleCache returns for the
     * request id.
     */
    private static String LOCATION_ATTRIBUTES_STARTS_WITH = "location.";
    private static String LOCATION_COUNTRY_ID = "location.country_id";    
    private static String LOCATION_STATE_ID = "location.state_id";    
    private static String LOCATION_CITY_ID = "location.city_id";    
    private static String LOCATION_METRO_ID = "location.metro_id";    
    private static String LOCATION_ISP_ID = "location.isp_id";    
    private static String LOCATION_REGION_ID = "location.region_id";    
    private static String LOCATION_ROUTING_TYPE = "location.routing_type";    
    private static String LOCATION_CONNECTION_TYPE = "location.connection_type";    
    private static String LOCATION_CONNECTION_SPEED = "location.connection_speed";    
    private static String LOCATION_TOP_LEVEL_DOMAIN = "location.top_level_domain";    
    private static String LOCATION_SECONDARY_LEVEL_DOMAIN = "location.secondary_level_domain";    
    private static String LOCATION_ASN = "location.asn";    
    private static String LOCATION_CARRIER = "location.carrier";   
    private static String LOCATION_ZIPCODE = "location.zipcode";
    private static String LOCATION_PHONE_AREA = "location.phone_area";
    
    /**
     * Filled once by the constructor and read by the browser and flash lookups; a key absent from
     * a fingerprint is stored with a null value, which reads the same as a missing entry.
     */
    Map valueMap = new HashMap();
	public OAAMAttributesResolver(String requestId){
		try{
			this.requestId = requestId;
			// A failure here is ignored on its own, so userNodeLog stays null and the fingerprint
			// steps below fail next.
			try{
				userNodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(requestId);
			}catch(Exception e){
				
			}
			
		    // The fingerprint's data value is split by getKeyValues into a string map; only the
		    // named keys are copied out.
		    VCryptFingerPrint fingerprint = VFingerPrintUtil.getInstance().
                    getFingerPrint(getVCryptTrackerUserNodeLog().getFingerPrintId());
		    Map<String, String> fingerprintMap = VFingerPrintUtil.getKeyValues(fingerprint.getDataValue());
		    String userAgentString = fingerprintMap.get("userAgent");
		    
		    valueMap.put(BROWSER_USER_AGENT_STRING, userAgentString);
		    valueMap.put(BROWSER_COUNTRY, fingerprintMap.get("localcountry"));
		    valueMap.put(BROWSER_LANGUAGE, fingerprintMap.get("locallang"));
		    valueMap.put(BROWSER_LANGUAGE_VARIANT, fingerprintMap.get("localvariant"));
		    // OS and browser name are taken from element 2 of the arrays HttpUserAgent derives
		    // from the user agent string.
		    valueMap.put(BROWSER_OS, HttpUserAgent.getOS(userAgentString).getOsArray()[2]);
		    valueMap.put(BROWSER_NAME,  HttpUserAgent.getBrowser(userAgentString)[2]);
			
		    // The digital fingerprint is looked up by its own id and parsed into a fresh map;
		    // because it runs after the browser steps, an exception there also leaves every flash
		    // entry unset.
		    VCryptFingerPrint digitalFingerprint = VFingerPrintUtil.getInstance().
                    getFingerPrint(getVCryptTrackerUserNodeLog().getDigitalFingerPrintId());
		    fingerprintMap = VFingerPrintUtil.getKeyValues(digitalFingerprint.getDataValue());	
		    
		    // Each short key is copied unchanged under its flash_fingerprint name, so these values
		    // stay as the strings the fingerprint held.
		    valueMap.put(FLASH_FINGERPRINT_AUDIO_VIDEO_DISABLED, fingerprintMap.get("avd"));    
		    valueMap.put(FLASH_FINGERPRINT_HAS_ACCESSIBILITY, fingerprintMap.get("acc"));
		    valueMap.put(FLASH_FINGERPRINT_HAS_AUDIO, fingerprintMap.get("a"));
		    valueMap.put(FLASH_FINGERPRINT_HAS_AUDIO_ENCODER, fingerprintMap.get("ae"));              
		    valueMap.put(FLASH_FINGERPRINT_EMBEDDED_VIDEO, fingerprintMap.get("ev"));          
		    valueMap.put(FLASH_FINGERPRINT_HAS_IME_INSTALLED, fingerprintMap.get("ime"));           
		    valueMap.put(FLASH_FINGERPRINT_HAS_MP3, fingerprintMap.get("mp3"));              
		    valueMap.put(FLASH_FINGERPRINT_SUPPORTS_PRINT_R, fingerprintMap.get("pr"));           
		    valueMap.put(FLASH_FINGERPRINT_SUPPORTS_SCREEN_BROADCAST, fingerprintMap.get("sb"));
		    valueMap.put(FLASH_FINGERPRINT_SUPPORTS_PLAYBACK_SCREEN_BROADCAST, fingerprintMap.get("sp"));            
		    valueMap.put(FLASH_FINGERPRINT_SUPPORTS_STREAMING_AUDIO, fingerprintMap.get("sa"));            
		    valueMap.put(FLASH_FINGERPRINT_SUPPORTS_STREAMING_VIDEO, fingerprintMap.get("sv"));            
		    valueMap.put(FLASH_FINGERPRINT_SUPPORTS_NATIVE_SSL, fingerprintMap.get("tls"));                 
		    valueMap.put(FLASH_FINGERPRINT_CONTAINS_VIDEO_ENCODER, fingerprintMap.get("ve"));           
		    valueMap.put(FLASH_FINGERPRINT_IS_DEBUG_VERSION, fingerprintMap.get("deb"));           
		    valueMap.put(FLASH_FINGERPRINT_FLASH_LANGUAGE, fingerprintMap.get("l"));                 
		    valueMap.put(FLASH_FINGERPRINT_IS_LOCAL_FILE_READ_DISABLED, fingerprintMap.get("lfd"));           
		    valueMap.put(FLASH_FINGERPRINT_MANUFACTURER, fingerprintMap.get("m"));               
		    valueMap.put(FLASH_FINGERPRINT_OPERATING_SYSTEM, fingerprintMap.get("os"));              
		    valueMap.put(FLASH_FINGERPRINT_ASPECT_RATIO, fingerprintMap.get("ar"));                         
		    valueMap.put(FLASH_FINGERPRINT_PLAYER_TYPE, fingerprintMap.get("pt"));             
		    valueMap.put(FLASH_FINGERPRINT_IS_COLOR_SCREEN, fingerprintMap.get("col"));        
		    valueMap.put(FLASH_FINGERPRINT_DPI, fingerprintMap.get("dp"));          
		    valueMap.put(FLASH_FINGERPRINT_SCREEN_RESOLUTION, fingerprintMap.get("r"));  
		    valueMap.put(FLASH_FINGERPRINT_FLASH_VERSION, fingerprintMap.get("v"));                         
		
				
		}catch(Exception e){
			
		}
       
	}
	
	public String getRequestId(){
		return requestId;
	}
	
	public VCryptTrackerUserNodeLog getVCryptTrackerUserNodeLog(){
		return userNodeLog;
	}
	
	/**
	 * Returns null for a null or empty name, an unknown prefix, an unknown name within a prefix,
	 * or any exception thrown below. For example " Request.Hour " becomes "request.hour" and
	 * yields the hour of the node log's create time.
	 */
	public Object getValue(String attributeName){		
		Object value = null;
		try{
			if(!StringUtil.isEmpty(attributeName)){
				// Matching is case-insensitive and ignores surrounding spaces; the dispatch tests
				// prefixes in order, so the first match wins.
				attributeName = attributeName.toLowerCase().trim();
				if(attributeName.startsWith(REQUEST_ATTRIBUTES_STARTS_WITH)){				
					value = getRequestAttributeValue(attributeName);
				}else if(attributeName.startsWith(BROWSER_ATTRIBUTES_STARTS_WITH)){				
					value = getBrowserAttributeValue(attributeName);
				}else if(attributeName.startsWith(FLASH_ATTRIBUTES_START_WITH)){	
					value = getFlashAttributeValue(attributeName);
				}else if(attributeName.startsWith(LOCATION_ATTRIBUTES_STARTS_WITH)){
					// Names with the "device." prefix are handled by the next branch through
					// getDeviceAttributeValue.
					value = getLocationAttributeValue(attributeName);
				}else if(attributeName.startsWith(DEVICE_ATTRIBUTES_START_WITH)){
					value = getDeviceAttributeValue(attributeName);
				}
			}
		}catch(Exception e){
			
		}
		
		return value;
	}
	
	/**
	 * Reads only what the constructor stored; a browser name not put there returns null.
	 */
	protected Object getBrowserAttributeValue(String attributeName) {
	    Object value = null;
	    value = valueMap.get(attributeName);
            return value;
        }
	
	/**
	 * Each branch reads userNodeLog directly, so it must be non-null; otherwise the exception
	 * reaches getValue and becomes null. A request name matching no branch returns null.
	 */
	protected Object getRequestAttributeValue(String attributeName) {
		Object value = null;
		if(attributeName.equals(REQUEST_MINUTE)){
			// Calendar fields are computed by DateUtil from the log's create time, in whatever
			// ranges DateUtil returns.
			value = DateUtil.getMinute(userNodeLog.getCreateTime());
		}else if(attributeName.equals(REQUEST_HOUR)){        
			value = DateUtil.getHourOfDay(userNodeLog.getCreateTime());
		}else if(attributeName.equals(REQUEST_DAY_OF_WEEK)){        
			value = DateUtil.getDayOfWeek(userNodeLog.getCreateTime());
		}else if(attributeName.equals(REQUEST_DAY_OF_MONTH)){        
			value = DateUtil.getDayOfMonth(userNodeLog.getCreateTime());
		}else if(attributeName.equals(REQUEST_WEEK_OF_MONTH)){  
			value = DateUtil.getWeekOfMonth(userNodeLog.getCreateTime());
		}else if(attributeName.equals(REQUEST_WEEK_OF_YEAR)){        
			value = DateUtil.getWeekOfYear(userNodeLog.getCreateTime());
		}else if(attributeName.equals(REQUEST_MONTH)){  
			value = DateUtil.getMonth(userNodeLog.getCreateTime());
		}else if(attributeName.equals(REQUEST_QUARTER)){  
			// months are zero-based, so 0-2 is the first quarter
			int month = DateUtil.getMonth(userNodeLog.getCreateTime());
			// Groups the month into a quarter by range: a month of 7 fails the first two tests and
			// meets 6 to 8, giving 3. A month outside 0 to 11 leaves the value null.
			if(month >= 0 && month <= 2){
				value = 1;
			}else if(month >= 3 && month <= 5){
				value = 2;
			}else if(month >= 6 && month <= 8){
				value = 3;
			}else if(month >= 9 && month <= 11){
				value = 4;
			}
		}else if(attributeName.equals(REQUEST_AUTH_STATUS)){          
			value = userNodeLog.getAuthStatus();
		}else if(attributeName.equals(REQUEST_USER_IDENTIFIER)){           
			value = userNodeLog.getUserId();
		}else if(attributeName.equals(REQUEST_LOGIN_ID)){ 
			value = userNodeLog.getLoginId();
		}else if(attributeName.equals(REQUEST_USER_GROUP)){ 
			value = userNodeLog.getGroupId();
		}else if(attributeName.equals(REQUEST_IP_ADDRESS)){    
		    // The address is converted to a long by IPUtil.ip2long; any exception from the
		    // conversion gives null for this attribute alone rather than reaching getValue.
		    try{
		        value = IPUtil.ip2long(userNodeLog.getRemoteIPAddr());
		    }catch(Exception e){
		        value = null;
		    }
		}else if(attributeName.equals(REQUEST_BASE_IP_ADDRESS)){   
		    try{
		        // Same conversion as the remote address, applied to the base address.
		        value = IPUtil.ip2long(userNodeLog.getBaseIPAddr());
		    }catch(Exception e){
		        value = null;
		    }
		}else if(attributeName.equals(REQUEST_IS_REGISTERED)){ 
			value = userNodeLog.getIsRegistered();
		}else if(attributeName.equals(REQUEST_AUTH_CLIENT_TYPE)){
			value = userNodeLog.getAuthClientType();
		}else if(attributeName.equals(REQUEST_SECURE_CLIENT_TYPE)){
			value = userNodeLog.getSecureClientType();
		}else if(attributeName.equals(REQUEST_PRE_AUTH_ACTION)){
			value = userNodeLog.getPreAuthAction();
		}else if(attributeName.equals(REQUEST_POST_AUTH_ACTION)){
			value = userNodeLog.getPostAuthAction();
		}
		
		return value;
	}
	
	/**
	 * Same lookup as the browser names; a flash name not stored by the constructor returns null.
	 */
	protected Object getFlashAttributeValue(String attributeName){

	    Object value = null;
	    value = valueMap.get(attributeName);
		
		return value;
	}
	
	/**
	 * The location map is fetched from RuleCache on each call, not stored in valueMap; if it comes
	 * back null, the first getter throws and getValue returns null.
	 */
	protected Object getLocationAttributeValue(String attributeName) throws Exception{
		Object value = null;
		VIPLocationMap locationMap = RuleCache.getInstance().getVIPLocationMap(requestId);
		if(attributeName.equals(LOCATION_COUNTRY_ID)){    
			value = locationMap.getCountryId();
		}else if(attributeName.equals(LOCATION_STATE_ID)){    
			value = locationMap.getStateId();
		}else if(attributeName.equals(LOCATION_CITY_ID)){    
			value = locationMap.getCityId();
		}else if(attributeName.equals(LOCATION_METRO_ID)){    
			value = locationMap.getMetroId();
		}else if(attributeName.equals(LOCATION_ISP_ID)){    
			value = locationMap.getIspId();
		}else if(attributeName.equals(LOCATION_REGION_ID)){    
			value = locationMap.getRegionId();
		}else if(attributeName.equals(LOCATION_ROUTING_TYPE)){    
			value = locationMap.getIpRoutingType();
		}else if(attributeName.equals(LOCATION_CONNECTION_TYPE)){    
			value = locationMap.getConnectionType();
		}else if(attributeName.equals(LOCATION_CONNECTION_SPEED)){    
			value = locationMap.getConnectionSpeed();
		}else if(attributeName.equals(LOCATION_TOP_LEVEL_DOMAIN)){    
			value = locationMap.getTopLevelDomain();
		}else if(attributeName.equals(LOCATION_SECONDARY_LEVEL_DOMAIN)){    
			value = locationMap.getSecondLevelDomain();
		}else if(attributeName.equals(LOCATION_ASN)){    
			value = locationMap.getAsn();
		}else if(attributeName.equals(LOCATION_CARRIER)){    
			value = locationMap.getCarrier();
		}else if(attributeName.equals(LOCATION_ZIPCODE)){
			value = locationMap.getZipCode();
		}else if(attributeName.equals(LOCATION_PHONE_AREA)){
			value = locationMap.getPhoneAreaCode();
		}
		return value;
	}
	
	/**
	 * The device node is fetched from RuleCache on each call; the two device names map to its
	 * flash cookie state and secure cookie state, and any other device name returns null.
	 */
	protected Object getDeviceAttributeValue(String attributeName) throws Exception {
		Object value = null;
		VCryptTrackerNode device = RuleCache.getInstance().getVCryptTrackerNode(requestId);
		if (attributeName.equals(DEVICE_IS_DIGITAL_COOKIE_DISABLED)) {
			value = device.getFlashCookieState();
		} else if (attributeName.equals(DEVICE_IS_COOKIE_DISABLED)) {
			value = device.getSecureCookieState();
		}
		
		return value;
	}
}
