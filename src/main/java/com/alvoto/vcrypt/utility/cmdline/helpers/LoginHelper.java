/*
 * Runs a command-line login or transaction check against the tracker, auth service and rules
 * engine, and records each step's result on a response object. doLogin writes a pending log entry
 * and swaps the device cookies, then runs pre-auth rules and records the caller's login status.
 * Only for a successful status does it go on to run post-auth rules, followed by registration or a
 * challenge loop chosen by the post-auth action. doTransaction creates a tracker transaction and
 * runs the rules for its checkpoint. Each step sets an error message and returns false on failure,
 * so the first failing step ends the flow; the numeric status and runtime codes are looked up by
 * name once, at class initialization.
 */
package com.alvoto.vcrypt.utility.cmdline.helpers;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.tracker.data.TransactionCreateRequestData;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesEngine;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.intf.VCryptTracker;
import com.alvoto.vcrypt.tracker.util.CookieSet;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Singleton helper that runs the login and transaction flows against the
 * tracker, auth and rules engine.
 */
public class LoginHelper {
    // status values
    static int AUTH_STATUS_SUCCESS = 0;

    /**
     * Each of these initial values is replaced in the static block below, which runs after the
     * field initializers, so the codes actually used are the ones looked up by name.
     */
    static int AUTH_STATUS_INVALID_USER = 1;

    static int AUTH_STATUS_WRONG_PASSWORD = 2;

    static int AUTH_STATUS_WRONG_PIN = 3;

    static int AUTH_STATUS_USER_DISABLED = 6;

    static int AUTH_STATUS_WRONG_ANSWER = 8;

    static int AUTH_STATUS_BLOCKED = 11;

    static int AUTH_STATUS_PENDING = 999;

    // status for transactions
    static int TRANSACTION_STATUS_SUCCESS = 1;

    static int TRANSACTION_STATUS_BLOCKED = 2;

    static int TRANSACTION_STATUS_REJECTED = 3;

    static int TRANSACTION_STATUS_PENDING = 99;

    // runtime values
    static int RUNTIME_PREAUTH = 1;

    static int RUNTIME_POSTAUTH = 2;

    static int RUNTIME_CHALLENGE = 3;

    static int RUNTIME_AUTHENTIPAD = 10;

    /**
     * Not replaced in the static block; it caps the challenge loop, so a user gets at most 10
     * answer attempts per login.
     */
    static int MAX_CHALLENGE_ATTEMPTS = 10;

    // single instance
    private static LoginHelper sInstance = null;

    /**
     * Fetched once in the constructor; initLogin uses this handle, while handleRegistration and
     * handleChallenge ask VCryptAuthUtil for the instance again.
     */
    private VCryptAuth mAuth = null;

    private VCryptTracker mTracker = null;

    private VCryptRulesEngine mRulesEngine = null;

    static {
        // Use status values defined by admin tool to get appropriate code
        AUTH_STATUS_SUCCESS = getAuthStatus("success");
        AUTH_STATUS_INVALID_USER = getAuthStatus("invalid_user");
        AUTH_STATUS_WRONG_PASSWORD = getAuthStatus("wrong_password");
        AUTH_STATUS_WRONG_PIN = getAuthStatus("wrong_pin");
        AUTH_STATUS_USER_DISABLED = getAuthStatus("user_disabled");
        AUTH_STATUS_WRONG_ANSWER = getAuthStatus("wrong_answer");
        AUTH_STATUS_BLOCKED = getAuthStatus("block");
        AUTH_STATUS_PENDING = getAuthStatus("pending");

        // statuses for transactions
        TRANSACTION_STATUS_SUCCESS = getTransactionStatus("success");
        TRANSACTION_STATUS_BLOCKED = getTransactionStatus("block");
        TRANSACTION_STATUS_REJECTED = getTransactionStatus("reject");
        TRANSACTION_STATUS_PENDING = getTransactionStatus("pending");

        // runtime values
        RUNTIME_PREAUTH = getRuntime("preauth");
        RUNTIME_POSTAUTH = getRuntime("postauth");
        RUNTIME_CHALLENGE = getRuntime("ChallengeUser");
        RUNTIME_AUTHENTIPAD = getRuntime("authentipad");

        // Built last in class initialization, which the JVM runs once, so every getInstance call
        // returns this same object and shares its three service handles.
        sInstance = new LoginHelper();
    }

    private LoginHelper() {
        // use singleton for auth and tracker
        mAuth = VCryptAuthUtil.getVCryptAuthInstance();
        mTracker = VCryptTrackerUtil.getVCryptTrackerInstance();
        mRulesEngine = VCryptTrackerUtil.getVCryptRulesEngineInstance();
    }

    public static LoginHelper getInstance() {
        return sInstance;
    }

    /**
     * Steps run strictly in order, and each returns false after writing an error message, which
     * ends the flow; the response is returned in every case with whatever results were gathered up
     * to that point.
     */
    public LoginResponse doLogin(LoginRequest request) {
        LoginResponse response = new LoginResponse(request);

        if (!initLogin(request, response)) {
            return response;
        }

        if (!runPreAuthRules(request, response)) {
            return response;
        }

        // Records the outcome the caller supplied, after the pending status that initLogin logged;
        // a request built with the wrong_password code stops right after this, so post-auth rules
        // run only when the status equals the success code.
        if (!updateAuthStatus(request, response, request.getLoginStatus())) {
            return response;
        }

        if (request.getLoginStatus() != AUTH_STATUS_SUCCESS) {
            return response;
        }

        if (!runPostAuthRules(request, response)) {
            return response;
        }

        // The action is the result string of the last post-auth rules result; null or empty means
        // no follow-up step.
        String postAuthAction = response.getPostAuthAction();
        if (StringUtil.isEmpty(postAuthAction)) {
            return response;
        }

        // for registration and challenge, action should start from the passed
        // value
        postAuthAction = postAuthAction.toLowerCase();
        // Matching is by lower-cased prefix, so an action such as "Register_User" becomes
        // "register_user" and selects registration, while any other action is ignored. The boolean
        // from either handler is not checked, so a failure shows only through the error message.
        if (postAuthAction.startsWith("register")) {
            handleRegistration(request, response);
        } else if (postAuthAction.startsWith("challenge")) {
            handleChallenge(request, response);
        }

        return response;
    }

    /**
     * A AlvotoException from building the request data is turned into the error message and
     * false, so callers only check the boolean.
     */
    public boolean createTransaction(TransactionRequest request,
            TransactionResponse response) {
        TransactionCreateRequestData trxReqData = null;
        try {
            trxReqData = new TransactionCreateRequestData(request
                    .getRequestId(), request.getTrxTime(), request.getTrxKey(),
                    request.getTrxExtId(), request.getTrxStatus(), request
                            .getTrxContext(), request.shouldAnalyzePatterns());
        } catch (AlvotoException excp) {
            response.setErrorMsg(excp.getMessage());
            return false;
        }

        // A null response from the tracker is the only failure checked here; any non-null response
        // is stored as the create result.
        VCryptResponse res = mTracker.createTransaction(trxReqData);

        if (res == null) {
            response.setErrorMsg("createTransaction() failed");
            return false;
        }

        response.setCreateResult(res);
        return true;
    }

    /**
     * Runs creation and then the checkpoint rules; when either fails, the error message is already
     * on the response.
     */
    public TransactionResponse doTransaction(TransactionRequest request) {
        TransactionResponse response = new TransactionResponse(request);

        if (!createTransaction(request, response)) {
            return response;
        }

        if (!runTransactionRules(request, response)) {
            return response;
        }

        // The rules action is lower-cased for prefix matching, and the response is returned the
        // same way whatever the action is.
        String rulesAction = response.getRulesAction();
        if (StringUtil.isEmpty(rulesAction)) {
            return response;
        }

        // for challenge, action should start from the passed value
        rulesAction = rulesAction.toLowerCase();
        if (rulesAction.startsWith("challenge")) {
            // TODO do we repeat max attempts?
        }

        return response;
    }

    /**
     * Fills in the user id, logs the attempt with the device's current cookies and a pending
     * status, and stores the cookies the tracker returns back on the device. A non-null Device is
     * required, because synchronizing on a null reference throws NullPointerException.
     */
    private boolean initLogin(LoginRequest request, LoginResponse response) {
        Device dev = request.getDevice();

        // if user id is not present, look it up by login id
        if (StringUtil.isEmpty(request.getUserId())) {
            // If no user matches the login id, the user id stays empty and the log entry is
            // written without one.
            VCryptAuthUser user = mAuth.getUserByLoginId(request.getLoginId());
            if (user != null) {
                // set user id or it won't get populated in the log
                request.setUserId(user.getCustomerId());
            }
        }

        // Holding the device lock turns reading the old cookies, logging and writing the new
        // cookies into one step, so two logins sharing a Device cannot both send the same old
        // cookies.
        synchronized (dev) {
            // The request keeps the cookies as sent; LoginResponse later prints these as the IN
            // values beside the returned OUT values.
            request.setSecureCookie(dev.getSecureCookie());
            request.setDigitalCookie(dev.getDigitalCookie());

            // The status is always pending here; the real outcome is written afterwards through
            // updateAuthStatus under the same request id.
            CookieSet cookies = mTracker.updateLog(request.getRequestId(),
                    request.getLoginTime(), request.getIpAddress(), request
                            .getHost(), request.getSecureCookie(), request
                            .getDigitalCookie(), request.getGroupId(), request
                            .getUserId(), request.getLoginId(), request
                            .getIsSecure(),
                    AUTH_STATUS_PENDING, request.getClientType(), request
                            .getClientVersion(), dev.getFingerPrintType(), dev
                            .getFingerPrint(), dev.getFingerPrint2Type(), dev
                            .getFingerPrint2());

            if (cookies == null) {
                response.setErrorMsg("updateLog() failed");
                return false;
            }

            response.setUpdateLogResult(cookies);
            // The device carries the new cookies into its next login, so repeated logins on one
            // Device chain their cookies.
            dev.setSecureCookie(cookies.getSecureCookie());
            dev.setDigitalCookie(cookies.getDigitalCookie());
        }

        return true;
    }

    /**
     * Each successful call appends one result, so the list grows over a login. For a challenge
     * that succeeds on the first answer it holds three entries: the caller's status, pending, then
     * the answer's code.
     */
    private boolean updateAuthStatus(LoginRequest request,
            LoginResponse response, int status) {
        VCryptResponse res = mTracker.updateAuthStatus(request.getRequestId(),
                status, request.getClientType(), request.getClientVersion());

        if (res == null) {
            response.setErrorMsg("updateAuthStatus() failed");
            return false;
        }

        response.addUpdateAuthStatusResult(res);
        return true;
    }

    /**
     * Pre-auth and post-auth rules pass no context map; only transaction rules pass one.
     */
    private boolean runPreAuthRules(LoginRequest request, LoginResponse response) {
        VCryptRulesResult res = runRules(RUNTIME_PREAUTH, request
                .getRequestId(), null);

        if (res == null) {
            response.setErrorMsg("processRules(preauth) failed");
            return false;
        }

        response.addPreAuthResult(res);
        return true;
    }

    private boolean runPostAuthRules(LoginRequest request,
            LoginResponse response) {
        VCryptRulesResult res = runRules(RUNTIME_POSTAUTH, request
                .getRequestId(), null);

        if (res == null) {
            response.setErrorMsg("processRules(postauth) failed");
            return false;
        }

        response.addPostAuthResult(res);
        return true;
    }

    /**
     * Runs once per challenge attempt, and because results are appended, getChallengeAction sees
     * the latest attempt's result.
     */
    private boolean runChallengeRules(LoginRequest request,
            LoginResponse response) {
        VCryptRulesResult res = runRules(RUNTIME_CHALLENGE,
                request.getRequestId(), null);

        if (res == null) {
            response.setErrorMsg("processRules(challenge) failed");
            return false;
        }

        response.addChallengeResult(res);
        return true;
    }

    /**
     * The runtime code comes from the checkpoint name carried by the request, so any profile type
     * known to the enum can be used; the transaction context map is handed to the rules engine.
     */
    private boolean runTransactionRules(TransactionRequest request,
            TransactionResponse response) {
        int runTime = getRuntime(request.getTrxCheckpoint());
        VCryptRulesResult res = runRules(runTime, request.getRequestId(),
                request.getTrxContext());

        if (res == null) {
            response
                    .setErrorMsg("processRules("
                            + request.getTrxCheckpoint() + ") failed");
            return false;
        }

        response.addRulesResult(res);
        return true;
    }

    /**
     * Stores one answer per question set by pairing the first question of each set with the answer
     * at the same index from the request, wrapping around. With three sets and answers {"a","b"},
     * the questions get "a", "b" and "a".
     */
    private boolean handleRegistration(LoginRequest request,
            LoginResponse response) {
        VCryptAuth auth = VCryptAuthUtil.getVCryptAuthInstance();

        String imagePath = null;
        String caption = null;
        if (!auth.setImageAndCaption(request.getUserId(), imagePath, caption)) {
            response.setErrorMsg("setImageAndCaption() failed");
            return false;
        }

        VCryptQuestion[][] pickSet = auth
                .getSignOnQuestions(request.getUserId());
        if (pickSet == null) {
            response.setErrorMsg("getSignOnQuestions() failed");
            return false;
        }

        // update client supplied answers. Assume that one question that
        // should be answered in each set.
        VCryptQuestion[] questions = new VCryptQuestion[pickSet.length];
        for (int i = 0; i < questions.length; i++) {
            // verify that one question that should be answered in each set.
            if (pickSet[i] == null || pickSet[i].length < 1) {
                response.setErrorMsg("getSignOnQuestions(): too few questions");
                return false;
            }

            Vector<String> answers = new Vector<String>();
            answers.add(request.getAnswerToRegister(i));
            questions[i] = new VCryptQuestion();
            questions[i].setQuestionId(pickSet[i][0].getQuestionId());
            questions[i].setAnswerList(answers);
        }

        // Add question answers in VCryptDB
        VCryptResponse res = auth.addQuestions(request.getRequestId(), request
                .getUserId(), questions);
        // A null response and an unsuccessful one are reported separately, the latter with the
        // service's own error message.
        if (res == null) {
            response.setErrorMsg("addQuestions() failed");
            return false;
        }
        if (!res.isSuccess()) {
            response.setErrorMsg("addQuestions() failed: "
                    + res.getErrorMessage());
            return false;
        }

        return true;
    }

    /**
     * Each attempt resets the status to pending, runs the challenge rules and stops on a block
     * action; otherwise it checks answer i from the request, whose answers cycle. It returns true
     * on the success code and retries on the wrong-answer code. It returns false on any other
     * code, on a null result, or after 10 wrong answers; with answers {"x","y"} all wrong, it
     * tries x, y, x, y and so on ten times.
     */
    private boolean handleChallenge(LoginRequest request,
            LoginResponse response) {
        for (int i = 0; i < MAX_CHALLENGE_ATTEMPTS; i++) {
            // update auth status to pending
            if (!updateAuthStatus(request, response, AUTH_STATUS_PENDING)) {
                return false;
            }

            // run challenge rules
            if (!runChallengeRules(request, response)) {
                return false;
            }

            String challengeAction = response.getChallengeAction()
                    .toLowerCase();
            // On a block action the blocked status is written without checking its outcome, and
            // the method returns false regardless.
            if (challengeAction.startsWith("block")) {
                // write auth status to block and return
                updateAuthStatus(request, response, AUTH_STATUS_BLOCKED);
                response.setErrorMsg("processRules(challenge) returned block");
                return false;
            }

            VCryptAuth auth = VCryptAuthUtil.getVCryptAuthInstance();

            // get secret question
            auth.getSecretQuestion(request.getUserId());

            // challenge user by asking the question
            VCryptAuthResult authRes = auth.authenticateQuestion(request
                    .getRequestId(), request.getChallengeChannel(), request
                    .getUserId(), request.getChallengeAnswer(i));
            if (authRes != null) {
                // The returned code is recorded before deciding, so every attempt's outcome
                // reaches the tracker log.
                updateAuthStatus(request, response, authRes.getCode());
                if (authRes.getCode() == AUTH_STATUS_SUCCESS) {
                    return true;
                }
                if (authRes.getCode() == AUTH_STATUS_WRONG_ANSWER) {
                    response.setErrorMsg("incorrect answer");
                    continue;
                }
                return false;
            }

            response.setErrorMsg("authenticateQuestion() failed");
            return false;
        }

        return false;
    }

    /**
     * Wraps the single runtime code in a list, since processRules takes a list of runtimes; login
     * checkpoints pass a null context map. The engine's result is returned unchanged, so null
     * still signals failure to the callers.
     */
    private VCryptRulesResult runRules(int runTime, String requestId,
            Map contextMap) {
        // create runtime list
        List<Integer> runTimes = new Vector<Integer>();
        runTimes.add(runTime);

        VCryptRulesResult ret = mRulesEngine.processRules(requestId, runTimes,
                contextMap);

        return ret;
    }

    /**
     * Each lookup maps a name to its integer code within one named enum. getAuthStatus,
     * getTransactionStatus and getRuntime feed the static block, and getRuntime also resolves
     * transaction checkpoint names at run time.
     */
    public static int getAuthStatus(String val) {
        return UserDefEnum.getElementValue("auth.status.enum", val);
    }

    public static int getAuthType(String val) {
        return UserDefEnum.getElementValue("auth.client.type.enum", val);
    }

    public static int getTransactionStatus(String val) {
        return UserDefEnum.getElementValue("tracker.transaction.status.enum",
                val);
    }

    public static int getRuntime(String val) {
        return UserDefEnum.getElementValue("profile.type.enum", val);
    }

    public static int getChallengeChannel(String val) {
        return UserDefEnum.getElementValue("tracker.challenge.channel.enum",
                val);
    }
}
