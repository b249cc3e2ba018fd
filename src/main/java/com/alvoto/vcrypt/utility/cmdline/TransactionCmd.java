/*
 * Simulates a user transaction: it builds a TransactionRequest from command options, sends it
 * through the LoginHelper singleton and prints the response. If LoginCmd has recorded a last
 * login, that login's request supplies the default request id and transaction time, which is why a
 * login usually runs first. Options that start with two configurable prefixes become entries in
 * the transaction context, either as strings or as BigInteger numbers. The transaction key and the
 * request id are required, and every other option falls back to a default.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;
import com.alvoto.vcrypt.utility.cmdline.helpers.LoginHelper;
import com.alvoto.vcrypt.utility.cmdline.helpers.LoginRequest;
import com.alvoto.vcrypt.utility.cmdline.helpers.LoginResponse;
import com.alvoto.vcrypt.utility.cmdline.helpers.TransactionRequest;
import com.alvoto.vcrypt.utility.cmdline.helpers.TransactionResponse;

import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TransactionCmd extends AlvotoCmd {
    
    /**
     * These are the parameter descriptors shown in this command's description. execute reads its
     * values through named options rather than positional arguments.
     */
    protected static AlvotoCmdParamDesc sParams[] = 
    { new AlvotoCmdParamDesc("requestId", 
            "requestId for the login", 2, 
            false, null),
      new AlvotoCmdParamDesc("trx-key", 
              "transaction key", 2, 
              false, null),
      new AlvotoCmdParamDesc("trx-status", 
              "transaction status", 2, 
              true, "success"),
      new AlvotoCmdParamDesc("trx-ext-id", 
              "transaction external id", 2, 
              true, null),
      new AlvotoCmdParamDesc("trx-checkpoint", 
              "checkpoint to evaluate the transaction", 2, 
              true, null),
      new AlvotoCmdParamDesc("trx-time", 
              "time of the transaction", 2, 
              true, null),
      new AlvotoCmdParamDesc("trx-param-prefix", 
              "prefix for options that have context params", 2, 
              true, "trx-param."),
      new AlvotoCmdParamDesc("challenge-answers", 
              "answer to be used in challenge", 2, 
              true, "test123"),
      new AlvotoCmdParamDesc("challenge-channel", 
              "channel of the challenge", 2, 
              true, "online"),
      new AlvotoCmdParamDesc("analyze-patterns", 
              "analyze patterns for autolearning (true/false)", 2, 
              true, "false"),
    };
    
    public TransactionCmd(String id) {
        
        super(id);
        
        // prepare the cmd desc
        AlvotoCmdDesc desc = new AlvotoCmdDesc("transaction", 
                "simulate a user transaction", 
                "", sParams);
        setDesc(desc);
        
    }


    public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) {

        AlvotoCmdResult ret = new AlvotoCmdResult();
        
        // get the last login response
        LoginResponse lastLoginResp = LoginCmd.getLastLogin();
        // This is null when no login has been recorded, and in that case the time and request id
        // defaults below are null too.
        LoginRequest lastLoginReq = (lastLoginResp == null ? null : lastLoginResp.getRequest());
        
        // get the options
        String trxKey = args.getOption("trxKey");
        // LoginHelper turns the status text into a numeric code; when no option is given the text
        // is "success".
        int trxStatus = LoginHelper.getAuthStatus(args.getOption("trxStatus", "success"));
        // The transaction time defaults to the login time of the last login.
        Date trxTime = args.getDateOption("trxTime", (lastLoginReq == null ? null : lastLoginReq.getLoginTime()));
        String trxExtId = args.getOption("trxExtId");
        // Options whose names start with these prefixes are collected into two maps, and the
        // prefixes themselves can be changed through options.
        String trxStrParamPrefix = args.getOption("trxStrParamPrefix", "strParam-");
        String trxNumParamPrefix = args.getOption("trxNumParamPrefix", "numParam-");
        String requestId = args.getOption("requestId", (lastLoginReq == null ? null : lastLoginReq.getRequestId()));
        boolean analyzePatterns = Boolean.parseBoolean(args.getOption("analyze-patterns", "false"));
        String trxCheckpoint = args.getOption("trxCheckpoint", "in-session");
        // When no answers are given, a single answer is used.
        String[] challengeAnswers = args.getStringArrayOption("challengeAnswers", new String[]{ "test123" });
        int challengeChannel = LoginHelper.getChallengeChannel(args.getOption("challengeChannel", "online"));
        Map<String, String> trxStrParams = args.getOptionsWithPrefix(trxStrParamPrefix);
        Map<String, String> trxNumParams = args.getOptionsWithPrefix(trxNumParamPrefix);

        // setup context map for this transaction
        Map<String, Object> trxContext = new HashMap<String, Object>();
        // String parameters are copied into the context unchanged.
        if (!trxStrParams.isEmpty()) {
        	Iterator<String> iter = trxStrParams.keySet().iterator();
        	while(iter.hasNext()) {
        		String key = iter.next();
        		String val = trxStrParams.get(key);
        		trxContext.put(key, val);
        	}
        }
        // Numeric parameters are parsed with BigInteger, so a value such as "1.5" throws
        // NumberFormatException here, before the checks below. Numeric entries are added after
        // string entries, so a key found in both maps ends up with the numeric value.
        if (!trxNumParams.isEmpty()) {
        	Iterator<String> iter = trxNumParams.keySet().iterator();
        	while(iter.hasNext()) {
        		String key = iter.next();
        		BigInteger val = new BigInteger(trxNumParams.get(key));
        		trxContext.put(key, val);
        	}
        }

        // ensure the options are valid
        if (StringUtil.isEmpty(trxKey)) {
            ret.setError("missing required parameter: -trxKey");
            return ret;
        }
        // The request id comes either from the -requestId option or from the last login, so this
        // error also means no login has been run.
        if (StringUtil.isEmpty(requestId)) {
            ret.setError("missing requestId: either specifiy option -requestId or execute login command before transaction command");
            return ret;
        }

        LoginHelper helper = LoginHelper.getInstance();
        TransactionRequest req = new TransactionRequest(requestId, trxTime, trxKey, trxStatus, trxCheckpoint, 
        		trxExtId, trxContext, challengeAnswers, challengeChannel, analyzePatterns);
        TransactionResponse resp = helper.doTransaction(req);
        env.println(resp.toString());
        // The result is true whenever a response comes back; the outcome of the transaction is
        // only printed, not checked.
        ret.setResult(true);
        
        return ret;
        
    }
    
}
