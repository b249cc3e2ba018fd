/*
 * Looks up a user by id or login name and prints the account's identifiers, status fields, roles
 * and security preferences to the environment's output stream. execute does the lookup and the
 * printing. The private helpers turn numeric status codes into labels: one maps fixed codes, and
 * the other three compare against the "set" element of a user-defined enum.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.impl.VCryptAuthImpl;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetUserCmd extends AlvotoCmd {
  public GetUserCmd(String id) {
	 super(id);
	 
	 AlvotoCmdParamDesc[] params = new AlvotoCmdParamDesc[1];
	 
	 params[0] = new AlvotoCmdParamDesc(
								"userid", //name
								"Userid/UserName", //description 
								2, //data type 
								false, //optional?
								null //default value 
	 );
	 
	 AlvotoCmdDesc desc = new AlvotoCmdDesc("get-user", //command id
								 "Show the details of the given user", //description
								 "<userid>", //usage
								 params);
	 desc.setCmdMode(3);
	 setDesc(desc);
  }
  
  public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) {
	 AlvotoCmdResult ret = new AlvotoCmdResult();
	 
	 // The argument is required here, so zero arguments end with an error before any lookup.
	 if (args.getArgCount() < 1) {
		ret.setError("in sufficient arguments");
		return ret;
	 }

	 String userId = args.getArgAt(0);
     VCryptAuthImpl auth = new VCryptAuthImpl();
		
	 VCryptAuthUser user = auth.getUser(userId);
	 // Tries the argument as a user id first, then as a login id when nothing usable comes back; a
	 // user counts as found only with a non-empty customer id.
	 if (user == null || StringUtil.isEmpty(user.getCustomerId())) {
		  // try username
		  user = auth.getUserByLoginId(userId);
	 }

	 if (user == null || StringUtil.isEmpty(user.getCustomerId())) {
		  ret.setError(userId + ": user not found");
		  return ret;
	 }
	 	
	 PrintStream out = env.getOutStream();
	 out.println("LoginId: " + user.getLoginId());
	 out.println("AlvotoUserId: " + user.getAlvotoUserId());
	 out.println("CustomerId: " + user.getCustomerId());
	 out.println("CustomerGroupId: " + user.getCustomerGroupId());
	 out.println("FullName: "+  user.getFullName());
	 out.println("UserStatus: "+  getUserStatusString(user.getStatus()));
	 out.println("QuestionStatus: "+  getQuestionStatusString(user.getQuestionStatus()));
	 out.println("ImageStatus: "+  getImageStatusString(user.getImageStatus()));
	 out.println("PhraseStatus: "+  getPhraseStatusString(user.getPhraseStatus()));
	 List roles = user.getRoles();
	 // Roles are numbered from zero in list order; a null or empty list prints nothing.
	 if (roles != null && roles.size() > 0) {
		for (int i=0; i<roles.size(); i++) {
		  out.println("Role[" + i + "]: " + roles.get(i));
		}
	 }
	 
	 // Each preference prints as "key: value" in the order the map's key set iterates, so that
	 // order depends on the map implementation.
	 Map securityPreferences = user.getSecurityPreferences();
	 if (securityPreferences != null && securityPreferences.size() > 0) {
		Set keys = securityPreferences.keySet();
		if (keys != null && keys.size() > 0) {
		  Iterator iter = keys.iterator();
		  while (iter.hasNext()) {
			 Object key = iter.next();
			 Object value = securityPreferences.get(key);
			 
			 out.println(key + ": " + value);
		  }
		}
	 }
	 
	 ret.setResult(true);
	 return ret;

 }  

 /**
  * Maps the four known account status codes to labels; any other value, including 0 or a negative,
  * prints as "unknown".
  */
 private String getUserStatusString(int status) {
	 switch (status) {
	   case 1:
		  return "pending_activation";
	   case 2:
		  return "active";
	   case 3:
		  return "disabled";
	   case 4:
		  return "deleted";
	 }	
	 
	 return "unknown";
 }

/**
 * Looks up the numeric code of the "set" element of the question-status enum on every call and
 * reports any status not equal to it as not_set. The phrase and image helpers below work the same
 * way with their own enums.
 */
private String getQuestionStatusString(int status) {
	int statusCode = UserDefEnum.getElementValue("vcrypt.user.question.status.enum", "set");
  
	return (status == statusCode) ? "set" : "not_set";
}
  
private String getPhraseStatusString(int status) {
	int statusCode = UserDefEnum.getElementValue("vcrypt.user.phrase.status.enum", "set");
  
	return (status == statusCode) ? "set" : "not_set";
}
  
private String getImageStatusString(int status) {
	int statusCode = UserDefEnum.getElementValue("vcrypt.user.image.status.enum", "set");
  
	return (status == statusCode) ? "set" : "not_set";
}
  
}
