package com.alvoto.vcrypt.auth.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.auth.intf.VCryptWheel;
import com.alvoto.vcrypt.bean.VCryptAuthAttempt;
import com.alvoto.vcrypt.bean.VCryptAuthSession;
import com.alvoto.vcrypt.bean.VCryptAuthSessionGroup;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAuthDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.StringTokenizer;
import java.util.Vector;

public class VCryptAuthImpl implements VCryptAuth {
	static Logger logger = Logger.getLogger(VCryptAuthImpl.class);
	
	static boolean doPerfLog = false;
	
	static VCryptDataAccessMgr dataAccessMgr = null;
	static VCryptAuthDataAccess authDataAccess = null;
	static VCryptUserDataAccess userDataAccess = null;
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
	
	private static boolean credentialMatches(String stored, String given) {
		Charset utf8 = Charset.forName("UTF-8");
		byte[] storedBytes = stored.getBytes(utf8);
		if (given == null) {
			return false;
		}
		return MessageDigest.isEqual(storedBytes, given.getBytes(utf8));
	}
	
	/**
	 * create a new vcrypt registered user
	 * 
	 */
	@Override
	public VCryptAuthUser createUser(VCryptAuthUser authUser) {
		if (authUser == null) {
			logger.error("createUser: Null authUser passed.");
			return null;
		}
		try {
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(authUser.getCustomerId());
			if (vcryptUser == null) {
				String customerGroupId = authUser.getCustomerGroupId();
				Long lGroupId = null;
				if (customerGroupId != null) {
					lGroupId = getOrCreateVCryptUserGroupId(customerGroupId);
				}
				vcryptUser = userDataAccess.getVCryptUserByLoginId(authUser.getLoginId(), lGroupId);
			}
			if (vcryptUser == null) {
				vcryptUser = fromVCryptAuthUser(null,authUser);
				vcryptUser = userDataAccess.createVCryptUser(vcryptUser);
			} 
			return fromVCryptUser(vcryptUser);
		} catch (Exception ex) {
			logger.error("Caught exception. getUser() loginId=" + authUser.getLoginId(), ex);
			return null;
		}		
	}

	
	/**
	 * Get the VCryptUser for the corresponding given ids. Create one of them if not already exists.
	 * If user already exists, then update the user object if the loginId has changed or the user's group has changed. 
	 * 
	 * @param userId externalUserId
	 * @param loginId login id. if it is null, don't create the user
	 * @param groupId customer group id
	 * @return VCryptUser
	 * @throws AlvotoDBException
	 */
	public VCryptUser handleVCryptUserDuringLogin(String userId, String loginId, String groupId) throws AlvotoDBException {
		
		if (loginId == null) {
			//If there is no login id, there is no point even trying to search or create
			logger.error("Null loginId passed. userId=" + userId + ", groupId=" + groupId);
			return null;
		}		
		
		Long authGroupId = getOrCreateVCryptUserGroupId(groupId);
		
		VCryptUser vcryptUser = null;
		if (!StringUtil.isEmpty(userId)) {
			vcryptUser = userDataAccess.getVCryptUserByExtUserId(userId);
		}
		
		if (vcryptUser == null) {
			vcryptUser = userDataAccess.getVCryptUserByLoginId(loginId, authGroupId);
		}
		
		if (vcryptUser == null) {
			//create new user
			if (logger.isDebugEnabled()) {
				logger.debug("Creating VCryptUser loginId=" + loginId + ", groupId=" + groupId);
			}
			VCryptUser newUser = new VCryptUser();
			newUser.setExternalUserId(userId);
			newUser.setLoginId(loginId);
			newUser.setGroupId(authGroupId);
			newUser.setPassword(AlvotoConfig.get("alvoto.default.password", "__1111__"));
			
			try {
				dataAccessMgr.beginNewSession();
				vcryptUser = userDataAccess.createVCryptUser(newUser);
			} catch (Exception ex) {
				//won't be able to create the vcrypt user. this user won't be able to login
				logger.error("Error creating VCryptUser. vcryptUser=" + newUser, ex);
			} finally {
				try {
					dataAccessMgr.endSession();
				} catch (Exception ex) {
					//could be that the user was created by another thread
					logger.info("Caught exception while closing new session. This could be because the vcrypt user was created in another thread.  userId=" + userId + ", loginId=" + loginId + ", groupId=" + groupId, ex);
				}
			}
		} else if (authGroupId != null && (!authGroupId.equals(vcryptUser.getGroupId()) || !loginId.equals(vcryptUser.getLoginId()))) {
			//update groupId and loginId
			try {
				dataAccessMgr.beginNewSession();
				
				if (!authGroupId.equals(vcryptUser.getGroupId())) {
					if (logger.isDebugEnabled()) {
						logger.debug("GroupId changed for VCryptUser. Updating database. newGroupId=" + groupId + ", dbGroupId=" + authGroupId + ", vcryptUser=" + vcryptUser);
					}
					vcryptUser.setGroupId(authGroupId);
				}
				if (!loginId.equals(vcryptUser.getLoginId())) {
					if (logger.isDebugEnabled()) {
						logger.debug("LoginId changed for VCryptUser. Updating database. newLoginId=" + loginId + ", dbLoginId=" + vcryptUser.getLoginId() + ", vcryptUser=" + vcryptUser);
					}
					vcryptUser.setLoginId(loginId);
				}
				vcryptUser = userDataAccess.setVCryptUser(vcryptUser);
			} catch (Exception ex) {
				//won't be able to update the vcrypt user
				logger.error("Error setting VCryptUser. vcryptUser=" + vcryptUser, ex);
			} finally {
				try {
					dataAccessMgr.endSession();
				} catch (Exception ex) {
					//could be that the user was updated by another thread
					logger.info("Caught exception while closing new session. vcryptUser=" + vcryptUser, ex);
				}
			}
		}
		
		return vcryptUser;
	}
	
	/**
	 * set user information for given customerId.
	 * Returns null if no user exists with the given customerId.
	 * Renames the loginId if the given one does not match the one in database for the given customerId.
	 */
	@Override
	public VCryptAuthUser setUser(VCryptAuthUser authUser) {
		try {
			dataAccessMgr.beginNewSession();
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(authUser.getCustomerId());
			if (vcryptUser != null) {
				if (!authUser.getLoginId().equals(vcryptUser.getLoginId())) {
					//rename login id for one with this customerId
					logger.info("Renaming loginId. newLoginId=" + authUser.getLoginId() + ", vcryptUser=" + vcryptUser);
					userDataAccess.renameLoginId(vcryptUser.getExternalUserId(),authUser.getLoginId());
				}
				vcryptUser = fromVCryptAuthUser(vcryptUser,authUser);
				vcryptUser = userDataAccess.setVCryptUser(vcryptUser);
				return fromVCryptUser(vcryptUser);
			} else {
				logger.error("Given CustomerId does not exist. customerId=" + authUser.getCustomerId());
				return null;
			}
			 
		} catch (Exception ex) {
			logger.error("Caught exception. getUser() loginId=" + authUser.getLoginId(), ex);
			return null;
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Exception ex) {
				logger.info("Caught exception while update user. authUser=" + authUser, ex);
			}
		}		
	}
	
	/**
	 *  Create new set of wheels and store them in the auth session.
	 * 	The auth session is looked up or created from the previous sessionId
	 * for the given authSessionType, clientType and client version.
	 * 
	 * @param length length of the wheel
	 * @param sets number of sets 
	 * @param previousAuthSessionId previous Session Id
	 * @param ipAddress IP address logging in from
	 * 
	 * @return 
	 */
	@Override
	public VCryptWheel genWheel(int length, int sets, Long previousAuthSessionId, int authSessionType, int clientType,String clientVersion, String ipAddress, int fingerPrintType, String fingerPrint) {
		
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("genWheel() length=" + length + ", sets=" + sets + ", previousAuthSessionId=" + previousAuthSessionId + ", authSessionType=" + authSessionType + ", clientType=" + clientType + ", clientVersion=" + clientVersion + ", ipAddress=" + ipAddress);
			}

			if (doPerfLog) logger.info("BEGIN:genWheel()");
			
			VCryptWheel wheel  = genWheel(length,sets);
			
			//create session and session group for the sessionId, if it is null
			AuthObjects authObjects = null;
			VCryptUser vcryptUser = null;
			VCryptAuthResult authResult = new VCryptAuthResult(authStatusEnum.getElementValue("pending"));
			authObjects = updateAuthObjects(authObjects,previousAuthSessionId,vcryptUser,authResult, authSessionType, clientType, clientVersion, ipAddress, fingerPrintType, fingerPrint);
			wheel.setAuthSessionId(authObjects.authSession.getSessionId());
			authObjects.authSession.setSessionData(wheel.getWheel());
			authDataAccess.setVCryptAuthSession(authObjects.authSession);

			if (doPerfLog) logger.info("END:genWheel()");
			
			return wheel;
		} catch (Exception ex) {
			logger.error("Exception genWheelAndCreateSession()", ex);
			if (doPerfLog) logger.info("END:genWheel()");
			return null;
		}		
	}
	
	/**
	 * core logic to generate wheel
	 * 
	 * @param length
	 * @param sets
	 * @return 
	 */
	VCryptWheel  genWheel(int length, int sets) {
		if (logger.isDebugEnabled()) {
			logger.debug("Generating new set of " + sets + " wheels of length "+ length);			
		}
		String wheelstr = "";
		int outerWheel[] = new int[length];  //Given
        for (int i=0;i<length;i++) {
            outerWheel[i] = i;
        }
    	for (int wheelCount= 0; wheelCount <sets; wheelCount++) {
	    	wheelstr +="&wheel" + wheelCount +"=";
	        int arr[] = new int[length];   //For Computation
	        Integer newWheel[] = new Integer[length]; //For Writing Back
	        
	        //Create a random wheel and write to arr
	        for (int i=0;i<length;i++) {
	            arr[i] = 0;
	        }
	        for (int i=0;i<length;i++) {
	            int value = AlvotoUtil.getRandomInt(length);
	            if (arr[value] == 0) {
	                arr[value] = 1;
	                newWheel[i] = new Integer(outerWheel[value]);
	            } else {
	                i--;
	            }
	        }
	        wheelstr += formatIntegerArray(newWheel);
    	}
    	VCryptWheel wheel = new VCryptWheel();
    	wheel.setWheel(wheelstr);
    	return wheel; 
	}

	/**
	 * Utility to format an array to string
	 * 
	 * @param arr
	 * @return 
	 */
	String formatIntegerArray(Integer[] arr) {
		String str = "";
    	for (int i=0;i<arr.length;i++) {
    		if (i!=0) {
    			str += "X";
    		}
    		str += arr[i].toString();		    		
    	}
    	return str;
	}
	
	/**
	 * String wheels is formated as
	 * &wheel0=n0Xn1Xn2...
	 * &wheel1=n0Xn1Xn2...
	 * 
	 * 
	 * @param wheelStr
	 * @return 
	 */
	Vector parseWheelStr(String wheelStr) {
    	try {
    		if (StringUtil.isEmpty(wheelStr)) {
    			return null;
    		}
	    	Vector wheelList = new Vector();
	    	StringTokenizer st = new StringTokenizer(wheelStr,"&=");
	    	boolean odd = true;
			while(st.hasMoreTokens()) {
	    		String lineStr = st.nextToken();
	    		if (odd) {
	    			odd = false;
	    			continue;
	    		} else {
	    			odd = true;
	    		}
	    		StringTokenizer valueStrT = new StringTokenizer(lineStr,"X");
	    		int len = valueStrT.countTokens();
		        Integer[] newWheel = new Integer[len];
			     			
	    		int i=0;
	    		while (valueStrT.hasMoreTokens()) {
	    			newWheel[i] = new Integer(valueStrT.nextToken());
	    			i++;	
	    		}
	    		wheelList.add(newWheel);
			} // end while
	    	return wheelList;
	  	} catch (Exception ex) {
	  		logger.error("Caught exception. parseWheelStr(): wheelStr=" + wheelStr, ex);
	  		return null;
	  	}
    }
	
	/**
	 * 
	 * @param vcryptUser 
	 * @param password
	 * @return 
	 */
	int authenticatePassword(VCryptUser vcryptUser, String password) {
		int rcode = authStatusEnum.getElementValue("invalid_user");
		
		if (vcryptUser != null) {
			if(vcryptUser.getStatus() == 3) {
				logger.info("user is disabled. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("user_disabled");	
			} else if(vcryptUser.getStatus() == 4) {
				logger.info("user is deleted. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("invalid_user");//treat as if the user does not exist
			} else if(!credentialMatches(vcryptUser.getPassword(), password)) {
				if(password == null || "".equals(password)){
					rcode = authStatusEnum.getElementValue("saml_authentication");
					if(rcode == -1)
						rcode = authStatusEnum.getElementValue("system_error");
				} else {					
				logger.info("user had wrong password. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("wrong_password");
				}
			} else if(vcryptUser.getStatus() == 1) {
				logger.info("user is pending activation. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("pending_activation");
			} else {
				rcode = authStatusEnum.getElementValue("success");
			}	
					
		}
		
		return rcode;
	}
	
	
	
	/**
	 * 
	 * @param customerId
	 * @param password
	 * @param authSessionType
	 * @param clientType
	 * @param clientVersion
	 * @param authSessionId
	 * @param ipAddress
	 * @return 
	 */
	VCryptAuthResult masterAuthenticatePassword(String customerId,
									String password, 
									int authSessionType, 
									int clientType,  
									String clientVersion, 
									Long authSessionId, 
									String ipAddress, 
									int fingerPrintType, 
									String fingerPrint) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Authenticating password for customerId=" + customerId 
						+ ", authSessionType=" + authSessionType 
						+ ", clientType=" + clientType 
						+ ", clientVersion=" + clientVersion 
						+ ", authSessionId=" + authSessionId 
						+ ", ipAddress=" + ipAddress
						+ ", fpType=" + fingerPrintType);
			}
	 		//verify session type
			UserDefEnumElement sessionTypeElem = UserDefEnum.getElement("auth.session.type.enum", authSessionType);
			if (sessionTypeElem == null) {
				logger.info("Invalid session type=" + authSessionType);
				return new VCryptAuthResult(authStatusEnum.getElementValue("invalid_user"));
			}
			
	 		//verify clientType
			UserDefEnumElement clientTypeElem = UserDefEnum.getElement("auth.client.type.enum", clientType);
			if (clientTypeElem == null) {
				logger.info("Invalid client type=" + clientType);
				return new VCryptAuthResult(authStatusEnum.getElementValue("invalid_user"));
			}
			if (!StringUtil.isEmpty(customerId) && AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false)) {  
		        customerId = customerId.toLowerCase();
			}

			VCryptAuthResult authResult = new VCryptAuthResult();
			int rcode = -1;
			
			if (StringUtil.isEmpty(customerId)){
				logger.error("masterAuthenticatePassword: customerId is null or empty");
				authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
				return authResult;
			}
			
			//Set customerId to authresult in all cases
			authResult.setCode(authStatusEnum.getElementValue("success"));
			authResult.setCustomerId(customerId);					

			VCryptUser vcryptUser = null;
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("getting object for customerId=" + customerId);
				}
				vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
				if (vcryptUser != null) {					
					authResult.setAlvotoUserId(String.valueOf(vcryptUser.getUserId()));
					authResult.setLoginId(vcryptUser.getLoginId());
					authResult.setCustomerGroupId(getVCryptUserGroupName(vcryptUser));
					authResult.setUserName(vcryptUser.getUserName());
					authResult.setDefaultAuthMode(vcryptUser.getAuthMode());
					authResult.setCode(authenticatePassword(vcryptUser,password));
				} else {
					logger.info("Invalid customerId=" + customerId );
					authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
				}
			} catch (AlvotoDBException bdb) {
				logger.error("DB access failure while attempting to authenticate. customerId=" + customerId, bdb);
				authResult.setCode(authStatusEnum.getElementValue("db_error"));
			} 
			
			if (logger.isDebugEnabled()) {
				rcode = authResult.getCode();
				logger.debug("masterAuthenticatePassword() customerId=" + customerId + ", rcode=" + rcode);
			}
				
			AuthObjects authObjects = new AuthObjects();
			authObjects.authSessionId = authSessionId;
				Long previousAuthSessionId = null;
				authObjects = updateAuthObjects(authObjects,previousAuthSessionId,vcryptUser,authResult, authSessionType, clientType, clientVersion, ipAddress, fingerPrintType, fingerPrint);				
			
			if (logger.isDebugEnabled()) {
				logger.debug("User password authentication result code=" + authObjects.authResult.getCode());
			}
			
			return authObjects.authResult;
		}catch(Exception ex) {
			logger.error("masterAuthenticatePassword(customerId=" + customerId , ex);
			return new VCryptAuthResult(authStatusEnum.getElementValue("system_error"));
		}
	}
	

	/**
	 * 
	 * @param password
	 * @param authSessionType
	 * @param clientType
	 * @param clientVersion
	 * @param ipAddress
	 * @return 
	 */
	@Override
	public VCryptAuthResult authenticatePassword(String customerId, 
			String password, 
			int authSessionType, 
			int clientType, 
			String clientVersion, 
			String ipAddress, 
			int fingerPrintType, 
			String fingerPrint) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Authenticating password for customerId=" + customerId 
						+ ", authSessionType=" + authSessionType 
						+ ", clientType=" + clientType 
						+ ", clientVersion=" + clientVersion 
						+ ", ipAddress=" + ipAddress);
			}

			if (doPerfLog) logger.info("BEGIN:authenticatePassword()");

			Long authSessionId = null;
	        
			VCryptAuthResult result = masterAuthenticatePassword(customerId, password, authSessionType, clientType, clientVersion, authSessionId, ipAddress, fingerPrintType, fingerPrint);
			
			if (doPerfLog) logger.info("END:authenticatePassword()");
			
			return result;
		}catch(Exception ex) {
			logger.error("authenticatePassword(customerId=" + customerId , ex);
			if (doPerfLog) logger.info("END:authenticatePassword()");
			return new VCryptAuthResult(authStatusEnum.getElementValue("system_error"));
		}
	}
	
	/**
	 * 
	 * @param password
	 * @param authSessionType
	 * @param clientType
	 * @param clientVersion
	 * @param authSessionId
	 * @param ipAddress
	 * @return 
	 */
	public VCryptAuthResult authenticatePassword(String customerId, 
			String password, 
			int authSessionType, 
			int clientType, 
			String clientVersion, 
			Long authSessionId, 
			String ipAddress, 
			int fingerPrintType, 
			String fingerPrint) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Authenticating password for customerId=" + customerId 
						+ ", clientType=" + clientType 
						+ ", clientVersion=" + clientVersion 
						+ ", ipAddress=" + ipAddress);
			}

			if (doPerfLog) logger.info("BEGIN:authenticatePassword()");
	        
			VCryptAuthResult result = masterAuthenticatePassword(customerId, password, authSessionType, clientType, clientVersion, authSessionId, ipAddress, fingerPrintType, fingerPrint);
			
			if (doPerfLog) logger.info("END:authenticatePassword()");
			
			return result;
		}catch(Exception ex) {
			logger.error("authenticatePassword(customerId=" + customerId , ex);
			if (doPerfLog) logger.info("END:authenticatePassword()");
			return new VCryptAuthResult(authStatusEnum.getElementValue("system_error"));
		}
	}
	
	/**
	 * 
	 * @param vcryptUser 
	 * @param pin
	 * @return 
	 */
	int authenticatePin(VCryptUser vcryptUser, String pin) {
		int rcode = authStatusEnum.getElementValue("invalid_user");
		
		if (vcryptUser != null) {
			if(vcryptUser.getStatus() == 3) {
				logger.info("user is disabled. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("user_disabled");	
			} else if(vcryptUser.getStatus() == 4) {
				logger.info("user is deleted. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("invalid_user");//treat as if the user does not exist
			} else if(!credentialMatches(vcryptUser.getPin(), pin)) {
				logger.info("user had wrong pin. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("wrong_pin");
			} else if(vcryptUser.getStatus() == 1) {
				logger.info("user is pending activation. userId=" + vcryptUser.getUserId() + ", loginId=" + vcryptUser.getLoginId());
				rcode = authStatusEnum.getElementValue("pending_activation");
			} else {
				rcode = authStatusEnum.getElementValue("success");
			}				
		}
		
		return rcode;
	}
	
	
}
