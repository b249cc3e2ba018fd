package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;
import com.alvoto.vcrypt.utility.cmdline.helpers.Device;
import com.alvoto.vcrypt.utility.cmdline.helpers.Devices;
import com.alvoto.vcrypt.utility.cmdline.helpers.LoginHelper;
import com.alvoto.vcrypt.utility.cmdline.helpers.LoginRequest;
import com.alvoto.vcrypt.utility.cmdline.helpers.LoginResponse;

import java.util.Date;

/**
 * Simulates a login
 */

public class LoginCmd extends AlvotoCmd {
  
  // args
  protected static AlvotoCmdParamDesc[] sParams = {
	 new AlvotoCmdParamDesc(
								"loginId", //name
								"loginid of the user", //description 
								2, //data type 
								false, //optional?
								null //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"device", //name
								"device-id used for the login", //description 
								2, //data type 
								false, //optional?
								null //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"ip", //name
								"ip used for the login", //description 
								2, //data type 
								false, //optional?
								null //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"userId", //name
								"loginid of the user", //description 
								2, //data type 
								true, //optional?
								null //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"requestId", //name
								"requestId for the login", //description 
								2, //data type 
								true, //optional?
								null //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"host", //name
								"hostname of the client machine", //description 
								2, //data type 
								true, //optional?
								null //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"groupId", //name
								"groupId of the user", //description 
								2, //data type 
								true, //optional?
								"alvotoUIOGrp" //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"login-status", //name
								"status of the login", //description 
								2, //data type 
								true, //optional?
								"success" //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"auth-type", //name
								"type of authenticator used", //description 
								2, //data type 
								true, //optional?
								"textpad" //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"login-time", //name
								"time of the login", //description 
								2, //data type 
								true, //optional?
								null //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"client-type", //name
								"client-type", //description 
								1, //data type 
								true, //optional?
								"0" //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"client-version", //name
								"client-version", //description 
								2, //data type 
								true, //optional?
								"1.0" //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"is-secure", //name
								"is-secure", //description 
								1, //data type 
								true, //optional?
								"1" //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"answers-to-register", //name
								"answer to register for questions", //description 
								2, //data type 
								true, //optional?
								"test123" //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"challenge-answers", //name
								"answer to be used in challenge", //description 
								2, //data type 
								true, //optional?
								"test123" //default value 
	 ),
	 new AlvotoCmdParamDesc(
								"challenge-channel", //name
								"channel of the challenge", //description 
								2, //data type 
								true, //optional?
								"online" //default value 
	 )
  };

  /**
   * Each thread keeps its own last login response, so concurrent sessions do not see each other's
   * result.
   */
  protected static ThreadLocal<LoginResponse>  sLastLogin = new ThreadLocal<LoginResponse>();
  
  /**
   * The description is built from sParams, so the parameter list is attached.
   */
  public LoginCmd(String id) {
	 super(id);

	 AlvotoCmdDesc desc = new AlvotoCmdDesc("login", //command id
								 "simulate a user login", //description
								 "", //usage
								 sParams);

	 setDesc(desc);
  }
  
  /**
   * Arguments are read as named options. Only loginId, device and ip are required, and every other
   * option has a default or may be null.
   */
  public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) {
	 AlvotoCmdResult ret = new AlvotoCmdResult();
	  
	 String loginId = args.getOption("loginId");
	 String deviceId = args.getOption("device");
	 String ip = args.getOption("ip");
	 
	 String requestId = args.getOption("requestId");
	 String userId = args.getOption("userId");
	 // When no host is given, the IP address is used as the host name.
	 String host = args.getOption("host", ip);
	 String groupId = args.getOption("groupId", "alvotoUIOGrp");
	 
	 // Text values are turned into numeric codes by LoginHelper before being placed in the
	 // request.
	 int loginStatus = LoginHelper.getAuthStatus(args.getOption("loginStatus", "success"));
	 int authType = LoginHelper.getAuthType(args.getOption("authType", "textpad"));
	 Date loginTime = args.getDateOption("loginTime");
	 
	 int clientType = args.getIntOption("clientType", 0);
	 String clientVer = args.getOption("clientVersion", "1.0");
	 
	 boolean isSecure = args.getBooleanOption("isSecure", true);
	 // Both answer lists default to a single entry when the option is absent.
	 String[] answersToReg = args.getStringArrayOption("answersToRegister", new String[] {"test123"});
	 String[] challengeAnswers = args.getStringArrayOption("challengeAnswers", new String[] {"test123"});
	 int challengeChannel = LoginHelper.getChallengeChannel(args.getOption("challengeChannel", "online"));
	 
	  // check for mandatory elts
	  if (StringUtil.isEmpty(loginId) || StringUtil.isEmpty(deviceId) || StringUtil.isEmpty(ip)) {
		 ret.setError("missing required parameters: -loginId, -device, -ip");
		 return ret;
	  }
	  
	  // time to login, get a local devices cache
	  Devices devCache = Devices.getInstance();
	  LoginHelper helper = LoginHelper.getInstance();
	  
	  // create a new device (if needed) and use it
	  Device dev = devCache.getOrCreateDevice(deviceId);
	  
	  // create a login request
	  LoginRequest req = new LoginRequest(requestId, loginTime, userId, loginId, groupId, ip,
												 host, dev, loginStatus, authType, isSecure, 
												 clientType, clientVer, answersToReg,
												 challengeAnswers, challengeChannel);
	  
	  LoginResponse resp = helper.doLogin(req);
	  
	  env.println(resp.toString());
	  ret.setResult(true);
	  
	  // save login resp for this thread
	  sLastLogin.set(resp);
	  
	  return ret;
  }

  /**
   * Returns null if this thread has not completed a login.
   */
  public static LoginResponse getLastLogin() {
	 return sLastLogin.get();
  }
  
}
