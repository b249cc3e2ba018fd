/*
 * Prints a pick set of sign-on questions and checks it for duplicates. The set is either built
 * fresh by the default-locale question cache or is the one assigned to a named user. The
 * constructor registers the command with one optional argument. execute resolves the user if one
 * is named, fetches the two-dimensional question array and prints every entry. It then asks the
 * same cache to find repeats, and that check decides the result.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.auth.impl.VCryptAuthImpl;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.dataaccess.util.VCryptQuestionCache;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

public class GetQuestionsPickSetCmd extends AlvotoCmd {
  public GetQuestionsPickSetCmd(String id) {
	 super(id);
	 
	 AlvotoCmdParamDesc[] params = new AlvotoCmdParamDesc[1];
	 
	 params[0] = new AlvotoCmdParamDesc(
								"userid", //name
								"Userid/UserName", //description 
								2, //data type 
								true, //optional?
								null //default value 
								 );
	 
	 AlvotoCmdDesc desc = new AlvotoCmdDesc("get-questions-pick-set", //command id
								 "Show the questions pick set for the given userid/username; if no userid/username is given displays the next question pick set", //description
								 "[userid]", //usage
								 params);
	 desc.setCmdMode(3);
	 setDesc(desc);
  }
  
  public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) {
	 AlvotoCmdResult ret = new AlvotoCmdResult();
	 
	 String userId = null;
	 VCryptQuestion[][] questions = null;
	 // The same default-locale cache serves both the fresh pick set and the duplicate check at the
	 // end of execute.
	 VCryptQuestionCache cache = VCryptQuestionCache.getInstance(AlvotoLocale.getDefaultLocale());
	 
	 if (args.getArgCount() > 0) {
		userId = args.getArgAt(0);
	 }
	 
	 // With no argument, or an empty one, no user lookup happens and the cache builds the next
	 // set.
	 if (StringUtil.isEmpty(userId)) {
		// get the next question pick set
		questions = cache.buildQuestionSet();
	 } else {
		// get this user's question pick set
		VCryptAuthImpl auth = new VCryptAuthImpl();
		
		VCryptAuthUser user = auth.getUser(userId);
		// The argument is tried first as a user id; a miss, or a record with an empty customer id,
		// falls back to treating it as a login id.
		if (user == null || StringUtil.isEmpty(user.getCustomerId())) {
		  // try username
		  user = auth.getUserByLoginId(userId);
		}
	
		// A user counts as found only with a non-empty customer id, because that id is what
		// getSignOnQuestions is called with.
		if (user == null || StringUtil.isEmpty(user.getCustomerId())) {
		  ret.setError(userId + ": user not found");
		  return ret;
		}
		
		questions = auth.getSignOnQuestions(user.getCustomerId());
	 }
	 
	 if (questions == null) {
		ret.setError("no questions found");
	 } else {
		// Rows and their entries are printed by index; for example, the second entry of the first
		// row prints as question[0][1].
		for (int i=0; i<questions.length; i++) {
		  for (int j=0; j<questions[i].length; j++) {
			 env.getOutStream().println("question[" + i + "][" + j + "]: id=" + questions[i][j].getQuestionId() +
									  "; text=" + questions[i][j].getQuestion());
		  }
		}
		
		VCryptQuestion[] duplicates = cache.findDuplicates(questions);
		// Any non-null array from findDuplicates makes the command fail, listing each repeated id
		// and text, even though the whole set was already printed above.
		if (duplicates != null) {
		  String errMsg = duplicates.length + " duplicate question found in pick-set";
		  for (int i=0; i<duplicates.length; i++) {
			 errMsg += "\n  id=" + duplicates[i].getQuestionId() + "; text=" + duplicates[i].getQuestion();
		  }
		  
		  ret.setError(errMsg);
		  ret.setResult(false);
		} else {
		  ret.setResult(true);
		}
	 }
	 
	 return ret;

 }  
  
}
