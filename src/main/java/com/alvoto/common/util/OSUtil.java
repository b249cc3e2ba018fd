/*
 * Reads the host name, user name and local IP address of the running machine. isWindows checks the
 * os.name system property, and the host and user lookups use its answer to choose which
 * environment variables to read, using the LINUX names for every other OS. Each lookup returns the
 * trimmed value, or null when the value is missing or empty or the lookup fails.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class OSUtil {

	static Logger logger = Logger.getLogger(OSUtil.class);
	
	public static enum OSEnum {
		/**
		 * Each constant pairs the text matched in os.name with the environment variables that hold
		 * the host name and the user name on that platform.
		 */
		WINDOWS("Windows","COMPUTERNAME","USERNAME"),
		LINUX("Linux","HOSTNAME","LOGNAME");
		
		private static final long serialVersionUID = 1L;
		
		private String   id;
		private String   hostName;
		private String   userName;
		
		OSEnum(String pId, String pHostName, String pUserName){
			id          = pId;
			hostName    = pHostName;
			userName    = pUserName;
		}
		
		public String getId() {
			return id;
		}
		
		public String getHostName() { 
			return hostName; 
		}
		
		public String getUserName() {
			return userName;
		}
	}
	
	public static enum JavaSystemEnum {
		OSNAME("os.name");
		
		private static final long serialVersionUID = 1L;
		
		private String   id;
		
		JavaSystemEnum(String pId){
			id  = pId;
		}

		public String getId() {
			return id;
		}
	}
	
	private OSUtil() {
	}
	
	public static boolean isWindows(){
		String  osName = System.getProperty(JavaSystemEnum.OSNAME.getId());
		// This is a substring match, so any os.name containing "Windows" counts; a missing or
		// empty os.name counts as not Windows.
		return StringUtil.isEmpty(osName)?false:(osName.indexOf(OSEnum.WINDOWS.getId()) != -1);
	}
	
	public static String getOSHostName(){
		String hostname = null;
		try {
			if(isWindows())
				hostname = System.getenv(OSEnum.WINDOWS.getHostName());
			else 
				hostname = System.getenv(OSEnum.LINUX.getHostName());
		} catch (Exception e) {
			logger.debug("Exception Occcured while finding hostname from envrionment variable ",e);
			logger.warn("Host unknown,  return null");
		} 
		return  StringUtil.isEmpty(hostname)?null:hostname.trim();
	}
	
	public static String getOSUserName() {
		String userName = null;
		try {
			if(isWindows())
				userName = System.getenv(OSEnum.WINDOWS.getUserName());
			else 
				userName = System.getenv(OSEnum.LINUX.getUserName());
		} catch (Exception e) {
			logger.debug("Exception Occcured while finding Username from envrionment variable ",e);
			logger.warn("User unknown, return null");
		}
		return  StringUtil.isEmpty(userName)?null:userName.trim();
	}

	public static String getIPAddress(){
		String ipAddress = null;
		try {
			// Resolves the local host to an address; if that fails, the exception is logged and
			// null is returned.
			InetAddress inetAddr = InetAddress.getLocalHost();
			if(inetAddr!=null){
				ipAddress = inetAddr.getHostAddress();
			}
		} catch (UnknownHostException e) {
			logger.debug("Exception Occcured while finding IP address from envrionment variable ",e);
			logger.warn("IP unknown,  return null");
		}
		return  StringUtil.isEmpty(ipAddress)?null:ipAddress.trim();
	}
}
