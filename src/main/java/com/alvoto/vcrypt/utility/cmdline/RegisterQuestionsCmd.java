/*
 * Registers answers to security questions for a user. The constructor describes a user argument
 * and three optional id/answer pairs. execute resolves the user by id or login name and turns the
 * remaining arguments into question objects, each carrying one answer. It passes them all in one
 * call to addQuestions, and that response becomes the command result.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.auth.impl.VCryptAuthImpl;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

import java.util.Vector;

public class RegisterQuestionsCmd extends AlvotoCmd {
  public RegisterQuestionsCmd(String id) {
	 super(id);
	 
	 AlvotoCmdParamDesc[] params = new AlvotoCmdParamDesc[7];
	 
	 params[0] = new AlvotoCmdParamDesc(
								"userid", //name
								"Userid/UserName", //description 
								2, //data type 
								false, //optional?
								null //default value 
								 );
	 
	 params[1] = new AlvotoCmdParamDesc(
								"questionId1", //name
								"QuestionId-1", //description 
								1, //data type 
								true, //optional?
								null //default value 
								 );
	 
	 params[2] = new AlvotoCmdParamDesc(
								"answer1", //name
								"Answer-1", //description 
								2, //data type 
								true, //optional?
								null //default value 
								 );
	 
	 params[3] = new AlvotoCmdParamDesc(
								"questionId2", //name
								"QuestionId-2", //description 
								1, //data type 
								true, //optional?
								null //default value 
								 );
	 
	 params[4] = new AlvotoCmdParamDesc(
								"answer2", //name
								"Answer-2", //description 
								2, //data type 
								true, //optional?
								null //default value 
								 );
	 
	 params[5] = new AlvotoCmdParamDesc(
								"questionId3", //name
								"QuestionId-3", //description 
								1, //data type 
								true, //optional?
								null //default value 
								 );
	 
	 params[6] = new AlvotoCmdParamDesc(
								"answer3", //name
								"Answer-3", //description 
								2, //data type 
								true, //optional?
								null //default value 
								 );
	 
	 AlvotoCmdDesc desc = new AlvotoCmdDesc("register-questions", //command id
								 "Register given questions for the user", //description
								 "<userid> [questionId-1 answer-1] [questionId-2 answer-2] [questionId-3 answer-3] ...", //usage
								 params);
	 desc.setCmdMode(3);
	 setDesc(desc);
  }
  
  public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) {
	 AlvotoCmdResult ret = new AlvotoCmdResult();
	 
	 // Only the user argument is required; with it alone, an empty question array is still sent to
	 // addQuestions.
	 if (args.getArgCount() < 1) {
		ret.setError("in sufficient arguments");
		return ret;
	 }

	 String userId = args.getArgAt(0);
     VCryptAuthImpl auth = new VCryptAuthImpl();
		
	 VCryptAuthUser user = auth.getUser(userId);
	 // Same lookup order as get-user: user id first, then login id, and a non-empty customer id is
	 // required either way.
	 if (user == null || StringUtil.isEmpty(user.getCustomerId())) {
		  // try username
		  user = auth.getUserByLoginId(userId);
	 }

	 if (user == null || StringUtil.isEmpty(user.getCustomerId())) {
		  ret.setError(userId + ": user not found");
		  return ret;
	 }
	 	
	 Vector questions = new Vector();
	 // Arguments after the user are read in id/answer pairs from index 1, and a trailing id
	 // without an answer is ignored. For example, with five arguments u 5 a 7 b, i takes 1 and 3,
	 // giving questions 5 and 7, and the loop stops at i = 5 since 6 is not below 5. The loop has
	 // no limit of three, so every complete pair is added.
	 for (int i=1; (i+1)<args.getArgCount(); i+=2) {
		// The id is read with getIntArgAt and boxed as a Long, the type setQuestionId is given
		// here.
		Long questionId = new Long(args.getIntArgAt(i));
		String answer = args.getArgAt(i+1);
		VCryptQuestion question = new VCryptQuestion();
		// Each question carries a one-element answer list holding only the answer from its pair.
		Vector answerList = new Vector();
		answerList.add(answer);
		
		question.setQuestionId(questionId);
		question.setAnswerList(answerList);
		
		questions.add(question);
	 }
	 
	 VCryptResponse result = 
		auth.addQuestions(user.getCustomerId(), (VCryptQuestion[])questions.toArray(new VCryptQuestion[questions.size()]));
	 
	 // A null response and an unsuccessful one both fail the command; only the unsuccessful one
	 // supplies the service's own error message.
	 if (result == null) {
		ret.setError("addQuestions() failed - unknown error");
	 } else if (!result.isSuccess()) {
		ret.setError(result.getErrorMessage());
	 } else {
		ret.setResult(true);
	 }

	 return ret;
  }
}
