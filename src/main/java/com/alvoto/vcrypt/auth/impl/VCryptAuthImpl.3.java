package com.alvoto.vcrypt.auth.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.bean.VCryptAuthAttempt;
import com.alvoto.vcrypt.bean.VCryptAuthSession;
import com.alvoto.vcrypt.bean.VCryptAuthSessionGroup;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAuthDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class VCryptAuthImpl implements VCryptAuth {

	static Logger logger = Logger.getLogger(VCryptAuthImpl.class);
	
	static boolean doPerfLog = false; 
	
	private String outer =  "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"; //length=36
	
	static VCryptAuthDataAccess authDataAccess  = null;
	static VCryptUserDataAccess userDataAccess  = null;
	
	static UserDefEnum authStatusEnum = UserDefEnum.getEnum("auth.status.enum");
	class AuthObjects {
		Long authSessionGroupId = null;
		Long authSessionId = null;
		Long authAttemptId = null;
		VCryptAuthSessionGroup authSessionGroup = null;
		VCryptAuthSession authSession = null;
		VCryptAuthAttempt authAttempt = null;
		VCryptAuthResult authResult = null;
		
	}

	/**
	 * Authenticate a combination of user id and PIN
	 * <p>This method returns a result object which indicates whether the authentication
	 * of the supplied combination of identity and pin is acceptable.</p>
	 * @param customerId	user's login id
	 * @param pin		PIN text from the user
	 * @param authSessionType	type of the authentication session
	 * @param clientType		type of the client
	 * @param authSessionId		session for tracking this authentication attempt, or null to skip updating the database
	 * @return	populated VCryptAuthResult object containing authentication success or failure and other details
	 */
	VCryptAuthResult masterAuthenticatePin(String customerId, String pin, int authSessionType, int clientType, String clientVersion, Long authSessionId, String ipAddress, int fingerPrintType, String fingerPrint){
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Authenticating pin for customerId=" + customerId + ", authSessionType=" + authSessionType + ", clientType="+clientType+ ", clientVersion=" + clientVersion + ", authSessionId=" + authSessionId + ", ipAddress=" + ipAddress );
			}
			VCryptAuthResult authResult = new VCryptAuthResult();
			if (StringUtil.isEmpty(customerId)) {
				logger.error("masterAuthenticatePin: customerId is null or empty");
				authResult.setCode(authStatusEnum.getElementValue("invalid_user"));	
				return authResult;
			}
			authResult.setCode(authStatusEnum.getElementValue("success"));	
			authResult.setCustomerId(customerId);
			
			VCryptUser vcryptUser = null;
			// get the user object from the database
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("getting object for customerId="+customerId);
				}
			
				vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
				// initialize user result fields
				if (vcryptUser != null) {
					authResult.setAlvotoUserId(String.valueOf(vcryptUser.getUserId()));
					authResult.setLoginId(vcryptUser.getLoginId());
					authResult.setCustomerGroupId(getVCryptUserGroupName(vcryptUser));
					authResult.setUserName(vcryptUser.getUserName());
					authResult.setDefaultAuthMode(vcryptUser.getAuthMode());
					authResult.setCode(authenticatePin(vcryptUser, pin));
				}else{
					// invalid user
					logger.info("Invalid customerId="+customerId);	
					authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
				}
				
			}catch(AlvotoDBException bdb) {
				// indicate failure to access the database
				logger.error("DB access failure while attempting to authenticate. customerId=" + customerId,bdb);
				authResult.setCode(authStatusEnum.getElementValue("db_error"));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("masterAuthenticatePin() customerId=" + customerId + ", rcode=" + authResult.getCode());
			}
			if (authSessionId == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("authSessionId is null, so just returning the result without updating the database");
				}
				return authResult;
			}
			AuthObjects authObjects = new AuthObjects();
			authObjects.authSessionId = authSessionId;
			Long previousAuthSessionId = null;
			authObjects = updateAuthObjects(authObjects, previousAuthSessionId, vcryptUser, authResult, authSessionType, clientType, clientVersion,  ipAddress, fingerPrintType, fingerPrint);
			if (logger.isDebugEnabled()) {
				logger.debug("User pin authentication result code=" + authObjects.authResult.getCode());
			}
			return authObjects.authResult;
		}catch(Exception ex) {
			logger.error("masterAuthenticatePin(customerId="+customerId, ex);		
			return new VCryptAuthResult(authStatusEnum.getElementValue("system_error"));		
		}
	}

	@Override
	public VCryptAuthResult authenticatePin(String customerId, String pin, Long authSessionId, int authSessionType, int clientType, String clientVersion, String ipAddress, int fingerPrintType, String fingerPrint){
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Authenticating pin for customerId=" + customerId + ", clientType="+clientType + ", clientVersion="+clientVersion + ", ipAddress=" + ipAddress );
			}
			return masterAuthenticatePin(customerId, pin, authSessionType, clientType, clientVersion, authSessionId, ipAddress, fingerPrintType, fingerPrint);
		}catch(Exception ex) {
			logger.error("authenticatePin(customerId="+customerId, ex);		
			return new VCryptAuthResult(authStatusEnum.getElementValue("system_error"));		
		}
	}
	
	/**
	 * Authentication function that validates a pin against the supplied vector of displacements.
	 * <p>this method validates that the sequence of moves represented by the displacement values is equivalent to the pin.
	 * This method does not determine whether the combination of identity and pin are an acceptable combination, it 
	 * only indicates whether the user's interaction with the slider ui matches the supplied pin or not.</p>
	 * @param PIN			pin text
	 * @param wheelList		permutation vectors for sliders
	 * @param displacements	user response array
	 * @param authResult	result object to fill in, or null to create a new one
	 * @return	result object carrying the status code of the authentication attempt
	 */
	VCryptAuthResult authenticateSlider(String PIN, Vector wheelList, Vector displacements, VCryptAuthResult authResult) {
		if (logger.isDebugEnabled()) {
			logger.debug("authenticateSlider() displacements="+displacements);
		}
		if (authResult == null) {
			authResult = new VCryptAuthResult();
		}
		try {

			// Checks all displacements for a given user is consistent or not.
			// If not consistent, then reject this user immediately.
			int rcode = authStatusEnum.getElementValue("success");
			if (displacements == null) {
				logger.info("No displacements values for authenticateSlider");	
				rcode = authStatusEnum.getElementValue("wrong_pin");
			} else if (PIN == null) {
				logger.warn("authenticateSlider(): Pin is null")	;
				rcode = authStatusEnum.getElementValue("wrong_pin");
			} else if (displacements.size() != PIN.length()) {
				logger.info("Pin length and displacemnts don't match. PIN.size()=" + PIN.length() + ", displacements=" + displacements.size());	
				rcode = authStatusEnum.getElementValue("wrong_pin");
			}

			if (rcode == authStatusEnum.getElementValue("success")) {
				Integer marker=null;
				//Step through the letters of the PIN that is passed in and make sure that the displacement value for each is correct
				int x=0;
				for ( int i=0;((rcode == 0) && (i < PIN.length()));i++ ){
					Integer[] of = (Integer[])wheelList.elementAt(x);
					int offset = ((Integer)displacements.elementAt(x)).intValue();
					String currchar = String.valueOf(PIN.charAt(i));
					int index=outer.indexOf(currchar);
					int bignum = 100000 * outer.length();
					int m;
					if (offset < 0){
						m = ((offset)*(-1))%outer.length();
						m = (bignum+index-offset) % outer.length();
					} else if (offset > 0) {
						m = (offset)%outer.length();
						m = (bignum+index-offset) % outer.length();
					} else {
						m = index; 
					}
					if (marker==null){
						//This is just for the first letter in the loop.  nothing to compare it to.
						//Find the digit closest to the current character
						marker = of[(m/3)];
						//first slider value 
					}else{
						//For each subsequent letter, we need to compare the digit it is closest to with the marker variable set above
						//because the first wheel value should apply to all remaining sliders
						int a = of[(m/3)];
						int b = marker.intValue();
						if (a != b){
							logger.info("PIN mismatch at position " + x);
							//DEBUG hash map values
							String debugWheelList = "";
							for (int di=0; di<PIN.length(); di++) {
								Integer[] dof = (Integer[])wheelList.elementAt(di);
								debugWheelList = debugWheelList + "wheel"+di+"=" + "{";
								for (int dofi=0; dofi<dof.length; dofi++) {
									debugWheelList = debugWheelList + "," + dofi + "=" + dof[dofi];
								}
								debugWheelList = debugWheelList + "}";
							}
							logger.debug("DELETE ME: wheelList=" + debugWheelList + ", displacements=" + displacements.toString() + ", marker=" + b + ", used=" + a);
							
							// DEBUG END
							rcode=authStatusEnum.getElementValue("wrong_pin");
							break;
						}
					}
					x++;
				}
			}
			authResult.setCode(rcode);
			return authResult;
			      
		} catch (Exception ex) {
			logger.error("authenticateSlider() displacements="+displacements,ex);
			authResult.setCode(authStatusEnum.getElementValue("system_error"));
			return authResult;
		}
	}
	
	// authenticate Slider with pin
	VCryptAuthResult masterAuthenticateSlider(String customerId, String PIN, Vector displacements, Map authStats, Long authSessionId, String ipAddress, int fingerPrintType, String fingerPrint){
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("masterAuthenticateSlider for customerId=" + customerId + ", authSessionId=" + authSessionId + ", ipAddress=" + ipAddress );
			}
			VCryptAuthResult authResult = new VCryptAuthResult();
			if (StringUtil.isEmpty(customerId)) {
				logger.error("masterAuthenticateSlider: customerId is null or empty");
				authResult.setCode(authStatusEnum.getElementValue("invalid_user"));	
				return authResult;
			}
			authResult.setCode(authStatusEnum.getElementValue("success"));	
			authResult.setCustomerId(customerId);
			
			VCryptUser vcryptUser = null;
			// get the user object from the database
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("getting object for customerId="+customerId);
				}
			
				vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

				// initialize user result fields
				if (vcryptUser != null) {
					authResult.setAlvotoUserId(String.valueOf(vcryptUser.getUserId()));
					authResult.setLoginId(vcryptUser.getLoginId());
					authResult.setCustomerGroupId(getVCryptUserGroupName(vcryptUser));
					authResult.setUserName(vcryptUser.getUserName());
					authResult.setDefaultAuthMode(vcryptUser.getAuthMode());
				}else{
					// invalid user
					logger.info("Invalid customerId="+customerId);	
					authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
				}
				
			}catch(AlvotoDBException bdb) {
				// indicate failure to access the database
				logger.error("DB access failure while attempting to authenticate. customerId=" + customerId,bdb);
				authResult.setCode(authStatusEnum.getElementValue("db_error"));
			}
			AuthObjects authObjects = new AuthObjects();
			if (authSessionId == null) {
				// no auth session, so report the session as expired
				authResult.setCode(authStatusEnum.getElementValue("session_expired"));
			} else {
				authObjects.authSessionId = authSessionId;
				authObjects.authSession = authDataAccess.getVCryptAuthSession(authSessionId);

				if (authObjects.authSession == null) {
					throw new Exception("authSession not found for authSessionId="+authSessionId);
				}
				// session data will carry generated wheels from a previous call.
				String wheelStr = authObjects.authSession.getSessionData();
				Vector wheelList = parseWheelStr(wheelStr);

				if (wheelList == null || wheelList.size() == 0) {
					throw new Exception("authSession doesn't have wheel data. authSessionId="+authSessionId);
				}
				String usePin = PIN;
				if (StringUtil.isEmpty(usePin) && vcryptUser != null) {
					usePin = vcryptUser.getPin();
					if (authResult.getCode() == authStatusEnum.getElementValue("success")) {
						// start from wrong_pin; the slider check below sets the final code
						authResult.setCode(authStatusEnum.getElementValue("wrong_pin"));	
					}
				}
				if (!StringUtil.isEmpty(usePin)) {
					authResult = authenticateSlider(usePin, wheelList, displacements, authResult);					
				} else {
					logger.info("pin is null for customerId=" + customerId + ", so authentication required");	
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("masterAuthenticateSlider() customerId=" + customerId + ", rcode=" + authResult.getCode());
			}

			Long previousAuthSessionId = null;
			
			int authSessionType = -1;
			int clientType = -1;
			String clientVersion = null;
			
			authObjects = updateAuthObjects(authObjects, previousAuthSessionId, vcryptUser, authResult, authSessionType, clientType, clientVersion, ipAddress, fingerPrintType, fingerPrint);
			if (logger.isDebugEnabled()) {
				logger.debug("User pin authentication result code=" + authObjects.authResult.getCode());
			}
			
			// collect statistics
			collectAuthStats(authStats, authObjects.authAttempt, displacements );

			return authObjects.authResult;
		}catch(Exception ex) {
			logger.error("masterAuthenticateSlider(customerId="+customerId, ex);		
			return new VCryptAuthResult(authStatusEnum.getElementValue("system_error"));		
		}
	}
	
	@Override
	public VCryptAuthResult authenticateSlider(String customerId, Vector displacements, Map authStats, Long authSessionId, String ipAddress, int fingerPrintType, String fingerPrint){
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("authenticateSlider for customerId=" + customerId + ", displacements=" + displacements + ", authSessionId=" + authSessionId + ", ipAddress=" + ipAddress );
			}
			if (doPerfLog) logger.info("BEGIN:authenticateSlider()");
			String pin = null;
			VCryptAuthResult result = masterAuthenticateSlider(customerId, pin, displacements, authStats, authSessionId, ipAddress, fingerPrintType, fingerPrint);
			if (doPerfLog) logger.info("END:authenticateSlider()");
			return result;
		}catch(Exception ex) {
			logger.error("Error while authenticating user authenticateSliderbyUser for customerId=" + customerId + ", displacements=" + displacements, ex);
			if (doPerfLog) logger.info("END:authenticateSlider()");
			return new VCryptAuthResult(authStatusEnum.getElementValue("db_error"));
		}
	}
	// overload taking the pin
	@Override
	public VCryptAuthResult authenticateSlider(String customerId, String pin, Vector displacements, Map authStats, Long authSessionId, String ipAddress, int fingerPrintType, String fingerPrint){
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("authenticateSlider using pin for customerId=" + customerId + ", displacements=" + displacements + ", authSessionId=" + authSessionId + ", ipAddress=" + ipAddress );
			}
			if (doPerfLog) logger.info("BEGIN:authenticateSlider()");
			VCryptAuthResult result = masterAuthenticateSlider(customerId, pin, displacements, authStats, authSessionId, ipAddress, fingerPrintType, fingerPrint);
			if (doPerfLog) logger.info("END:authenticateSlider()");
			return result;
		}catch(Exception ex) {
			logger.error("Error while authenticating user authenticateSlider byUser for customerId=" + customerId + ", displacements=" + displacements, ex);		
			if (doPerfLog) logger.info("END:authenticateSlider()");
			return new VCryptAuthResult(authStatusEnum.getElementValue("db_error"));
		}
	}

	// collect authentication statistics
	void collectAuthStats(String authStatString, String pairDelimiter, String valueDelimiter, VCryptAuthAttempt authAttempt, Vector displacements) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Splitting statistics string: authStatString=" + authStatString + ", pairDelimiter=" + pairDelimiter + ", valueDelimiter=" + valueDelimiter);
			}
			HashMap values = new HashMap();
			String[] pairs = authStatString.split(pairDelimiter);
			for (int i=0; i<pairs.length; i++) {
				String[] temp = pairs[i].split(valueDelimiter);
				if (temp.length == 2) {
					String param = temp[0];
					String vals = temp[1];
					if (logger.isDebugEnabled()) {
						logger.debug("Adding pair " + param + " = " + vals);
					}
					values.put(param, vals);
				}
			}
			collectAuthStats(values, authAttempt, displacements);
		} catch (Exception ex) {
			logger.error("Error while collecting stats: authStatString=" + authStatString + ", pairDelimiter=" + pairDelimiter + ", valueDelimiter=" + valueDelimiter, ex);	
		}
	}

	// collect authentication statistics
	void collectAuthStats(Map authStats, VCryptAuthAttempt authAttempt, Vector displacements) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("collectAuthStats()");
			}
			if (authAttempt == null) {
				logger.error("authAttempt not found for this collectAuthStat call.");	
				return;
			}
			if (authStats == null) {
				logger.info("collectAuthStat() authStats is null, so no metrics collected");
				return;
			}

			String timer1Str; 
			String timer2Str; 
			String timer3Str; 
			String timer4Str; 
			String timer5Str; 
			timer1Str = (String)authStats.get("timer1");
			timer2Str = (String)authStats.get("timer2");
			timer3Str = (String)authStats.get("timer3");
			timer4Str = (String)authStats.get("timer4");
			timer5Str = (String)authStats.get("timer5");
			long timer1 = parseLongVal(timer1Str);
			long timer2 = parseLongVal(timer2Str);
			long timer3 = parseLongVal(timer3Str);
			long timer4 = parseLongVal(timer4Str);
			long timer5 = parseLongVal(timer5Str);
			long total = (timer1 >= 0 ? timer1 : 0) + (timer2 >= 0 ? timer2 : 0) + (timer3 >= 0 ? timer3 : 0) + (timer4 >= 0 ? timer4 : 0) + (timer5 >= 0 ? timer5 : 0);
			authAttempt.setTimer1(timer1);
			authAttempt.setTimer2(timer2);
			authAttempt.setTimer3(timer3);
			authAttempt.setTimer4(timer4);
			authAttempt.setTimer5(timer5);
			authAttempt.setTotal(total);
			
			// if displacements are passed in, store them as comma separated request data.
			if (displacements != null) {
				String tmpStr = "";
				Enumeration e = displacements.elements();
				int i=0;
				while (e.hasMoreElements()) {
					if (i != 0) 
						tmpStr += ",";
					tmpStr += e.nextElement().toString();
					i++;
				}
				authAttempt.setRequestData(tmpStr);
			}
	
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("Saving PIN statistics to database.");
				}
				authDataAccess.setVCryptAuthAttempt(authAttempt);
			}catch(AlvotoDBException bdb) {
				logger.error("DB access failure while saving statistics",bdb);
			} catch (Exception e) {
				logger.error("General failure while attempting to save statistics", e);			
			}
					
		} catch (Exception ex) {
			logger.error("Error while collecting stats:authStats="+authStats, ex);
		}
	}
	
	@Override
	public boolean setPIN(String customerId,String PIN, int pinStatus){
		try {
			if (doPerfLog) logger.info("BEGIN:setPIN()");	
			if (StringUtil.isEmpty(customerId)) {
				logger.error("setPin() got null or empty customerId");
				if (doPerfLog) logger.info("END:setPIN()");	
				return false;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("setPIN customerId="+ customerId + ", pinStatus="+pinStatus);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("searching for user "+ customerId);
			}
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			if (vcryptUser == null) {
				boolean createUser = AlvotoConfig.getBoolean("vcrypt.user.create.auto" ,true);
				if (createUser) {
					logger.info("Auto provisioning user with customerId=" + customerId );
					vcryptUser = new VCryptUser();
					vcryptUser.setLoginId(customerId);
					vcryptUser.setPassword("__nologin__");
					vcryptUser = userDataAccess.createVCryptUser(vcryptUser);				
				}
			}
			if (vcryptUser != null){
				vcryptUser.setPin(PIN);
				vcryptUser.setPinStatus(pinStatus);
				vcryptUser.setPinUpdateTime(new Date());
				if (PIN == null) {
					// a null PIN disables PIN authentication for the user
					logger.debug("Disabling PIN for user, because PIN is null. customerId=" + customerId);
					vcryptUser.setIsPinEnabled(false);
				} else {
					vcryptUser.setIsPinEnabled(true);
				}
				userDataAccess.setVCryptUser(vcryptUser);	
				if (doPerfLog) logger.info("END:setPIN()");	
				return true;
			}else{
				logger.info("Set PIN called on invalid user customerId="+customerId);
				if (doPerfLog) logger.info("END:setPIN()");	
				return false;
			}	
		}catch (Exception e) {	
 			logger.error("Unable to save pin for login id: "+customerId, e);
 			if (doPerfLog) logger.info("END:setPIN()");	
 			return false;
		} 	
	}
	
	@Override
	public boolean setPassword(String customerId, String password, int passwordStatus){
		if (StringUtil.isEmpty(customerId)) {
			logger.error("setPassword() got null or empty customerId");
			return false;
		}
		if (StringUtil.isEmpty(password)) {
			logger.error("Empty password.");
			return false;
		}
		
		try {
			if (doPerfLog) logger.info("BEGIN:setPassword()");
			if (logger.isDebugEnabled()) {
				logger.debug("setPassword customerId="+customerId +", passwordStatus=" + passwordStatus);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("searching for user "+customerId);
			}
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			if (vcryptUser != null){
				vcryptUser.setPassword(password);
				vcryptUser.setPasswordStatus(passwordStatus);
				vcryptUser.setPasswordUpdateTime(new Date());
				userDataAccess.setVCryptUser(vcryptUser);				
				if (doPerfLog) logger.info("END:setPassword()");
				return true;
			}else{
				logger.error("Invalid Customer Id.");	
				return false;
			}	
		}catch (Exception e) {	
 			logger.error("Unable to save password for login id: "+customerId, e);
			if (doPerfLog) logger.info("END:setPassword()");
 			return false;
		} 
	}
}
