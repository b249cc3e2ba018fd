package com.alvoto.vcrypt.auth.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.auth.qa.AnswerHintUtil;
import com.alvoto.vcrypt.auth.qa.MatchPolicyScorer;
import com.alvoto.vcrypt.auth.qa.ValidationResult;
import com.alvoto.vcrypt.bean.VCryptAuthAttempt;
import com.alvoto.vcrypt.bean.VCryptAuthSession;
import com.alvoto.vcrypt.bean.VCryptAuthSessionGroup;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VCryptUserQA;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAuthDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.rules.RuleCache;

public class VCryptAuthImpl implements VCryptAuth {

  static Logger logger                        = Logger.getLogger(VCryptAuthImpl.class);
  static boolean doPerfLog                    = false;
  static VCryptAuthDataAccess authDataAccess  = null;
  static VCryptUserDataAccess userDataAccess  = null;
  static UserDefEnum authStatusEnum           = UserDefEnum.getEnum("auth.status.enum");

  @Override
  public VCryptAuthResult authenticateQuestion(String customerId, String answer) {
    // Delegates with a null request id and channel 0, which also means failure counters are never
    // updated on this path.
    return ( authenticateQuestion(null, new Integer(0), customerId, answer) );
  }

  @Override
  public VCryptAuthResult authenticateQuestionForCSR(String customerId, String answer) {
    return ( authenticateQuestionForCSR(null, new Integer(0), customerId, answer) );
  }

  @Override
  public VCryptAuthResult authenticateQuestion(final String requestId, final Integer challengeChannel, final String customerId, final String answer) {
    if ( StringUtil.isEmpty(customerId) ) {
      if ( logger.isDebugEnabled() ) {
        logger.debug("authenticateQuestion: customerId is null or empty");
      }
      VCryptAuthResult authResult = new VCryptAuthResult();
      authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
      return authResult;
    }
    // A blank answer is rejected before any user lookup, so no failure is counted for it.
    if ( answer == null || answer.trim().length() == 0 ) {
      if ( logger.isDebugEnabled() ) {
        logger.debug("authenticateQuestion: answer is null or empty");
      }
      VCryptAuthResult authResult = new VCryptAuthResult();
      authResult.setCode(authStatusEnum.getElementValue("wrong_answer"));
      return authResult;
    }
    // The online path leaves failure counters alone and allows non-sequential question rotation.
    // The CSR overload below uses the phone policy with both of those enabled.
    int policyTypeId = UserDefEnum.getElementValue("alvoto.scoring.policy.type.enum", "online");
    boolean updateChallengeCounter = false;
    boolean forceSequential = false;
    return ( authenticateQuestion(requestId, challengeChannel, policyTypeId, customerId, answer, updateChallengeCounter, forceSequential) );
  }

  @Override
  public VCryptAuthResult authenticateQuestionForCSR(String requestId, Integer challengeChannel, String customerId, String answer) {
    if ( StringUtil.isEmpty(customerId) ) {
      if ( logger.isDebugEnabled() ) {
        logger.debug("authenticateQuestionForCSR: customerId is null or empty");
      }
      VCryptAuthResult authResult = new VCryptAuthResult();
      authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
      return authResult;
    }
    if ( answer == null || "".equals(answer.trim()) ) {
      if ( logger.isDebugEnabled() ) {
        logger.debug("authenticateQuestionForCSR: answer is null or empty");
      }
      VCryptAuthResult authResult = new VCryptAuthResult();
      authResult.setCode(authStatusEnum.getElementValue("wrong_answer"));
      return authResult;
    }
    int policyTypeId = UserDefEnum.getElementValue("alvoto.scoring.policy.type.enum", "phone");
    boolean updateChallengeCounter = true;
    boolean forceSequential = true;  //CSR should use sequential questions
    return ( authenticateQuestion(requestId, challengeChannel, policyTypeId, customerId, answer, updateChallengeCounter, forceSequential) );
  }

  /**
   * Shared matcher for online and CSR checks. The result starts as wrong_answer and is raised to
   * success only by a match.
   */
  private VCryptAuthResult authenticateQuestion(final String requestId, final Integer challengeChannel, final int pPolicyType,
                                                final String customerId, final String answer, final boolean updateChallengeCounter,
                                                final boolean forceSequential)
  {
    if ( logger.isDebugEnabled() ) {
      logger.debug("authenticateQuestion customerId=" + customerId + ", requestId=" + requestId + ", policyType=" + pPolicyType);
    }

    if ( doPerfLog ) {
      logger.info("BEGIN:authenticateQuestion()");
    }

    if ( StringUtil.isEmpty(customerId) ) {
      logger.error("authenticateQuestion: customerId is null or empty");
      VCryptAuthResult authResult = new VCryptAuthResult();
      authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
      if ( doPerfLog ) {
        logger.info("END:authenticateQuestion()");
      }
      return authResult;
    }

    //Assume no success
    final VCryptAuthResult authResult = new VCryptAuthResult();
    authResult.setCode(authStatusEnum.getElementValue("wrong_answer"));
    Long questionId = null;

    try {
      final VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

      if ( vcryptUser != null ) {
        questionId = vcryptUser.getCurrentQAId();
        if ( questionId != null ) {
          final VCryptUserQA userQA = userDataAccess.getVCryptUserQAForUserAndQuestion(vcryptUser.getUserId(), questionId);
          if ( !StringUtil.isEmpty(answer) && userQA != null ) {
            if ( logger.isDebugEnabled() ) {
              logger.debug("authenticateQuestion : answer in DB [***length=" +
                  (userQA.getAnswer() == null ? 0 : userQA.getAnswer().length()) +
                  "*** ] value of answer user has entered [***length=" + (answer == null ? 0 : answer.length()) + "*** ]");
            }
            String lSource = userQA.getAnswer();
            String lTarget = answer;
            // Trimming applies to both the stored and entered answers, so " Rex " matches "Rex" by
            // default.
            if ( AlvotoConfig.getBoolean("alvoto.kba.questions.trim.answers.for.matching", true) ) {
              lSource = lSource.trim();
              lTarget = lTarget.trim();
            }
            // Any one of the three case flags makes the comparison case-insensitive. With all
            // three false, matching is exact.
            if ( AlvotoConfig.getBoolean("alvoto.kba.questions.answers.ignore.case.for.matching", true) ||
                 AlvotoConfig.getBoolean("alvoto.kba.questions.answers.toUpperCase", false) ||
                 AlvotoConfig.getBoolean("alvoto.kba.questions.answers.toLowerCase", false) ) {
              //Now just ignore case
              if ( lSource.equalsIgnoreCase(lTarget) ) {
                authResult.setCode(authStatusEnum.getElementValue("success"));
              }
            } else {
              if ( lSource.equals(lTarget) ) {
                authResult.setCode(authStatusEnum.getElementValue("success"));
              }
            }

            // The plain comparison runs first and the policy scorer runs only when it fails. The
            // answer-hint check runs only when both have failed, and the first success ends
            // further matching.
            if ( authResult.getCode() != authStatusEnum.getElementValue("success") ) {
              if ( logger.isDebugEnabled() ) {
                logger.debug("authenticateQuestion: Found useDBImpl = [true]. Calling the MatchPolicyScorer class");
              }
              // The scorer gets the untrimmed stored and entered answers, whatever the trim
              // setting.
              if ( MatchPolicyScorer.getInstance().isMatching(userQA.getAnswer(), answer, pPolicyType, questionId).getResult() ) {
                authResult.setCode(authStatusEnum.getElementValue("success"));
              }
            }
            if ( authResult.getCode() != authStatusEnum.getElementValue("success") ) {
              /*
                * User's input does not match VCrypt Policy Score
                * Call AnswerHint class to check if user's input matches UserQA AnswerHint
                */
              if ( logger.isDebugEnabled() ) {
                logger.debug("authenticateQuestion: Calling AnswerHint.isValid for user with [" + userQA + "] " +
                             "and answer [***length=" + (answer == null ? 0 : answer.length()) + "*** ]");
              }
              final AnswerHintUtil ansHint = AnswerHintUtil.getInstance();
              final ValidationResult valResult = ansHint.isValid(userQA, answer);
              if ( valResult.isValid() ) {
                if ( logger.isDebugEnabled() ) {
                  logger.debug("authenticateQuestion: AnswerHint validation passed for user with [" +
                               userQA.getUserId() + "]" +
                               " with answer [***length=" + (answer == null ? 0 : answer.length()) + "*** ]");
                }
                authResult.setCode(authStatusEnum.getElementValue("success"));
              } else {
                if ( logger.isDebugEnabled() ) {
                  logger.debug("authenticateQuestion: AnswerHint validation failed for user [" +
                               userQA.getUserId() + "]" +
                               " with answer [***length=" + (answer == null ? 0 : answer.length()) + "*** ]");
                }
              }
            }
            if ( logger.isDebugEnabled() ) {
              logger.debug("MatchPolicyScoring and AnswerHint complete. AuthResult = [" + authResult.getCode() + "]");
            }

            if ( authResult.getCode() == authStatusEnum.getElementValue("success") ) {
              if ( logger.isDebugEnabled() ) {
                logger.debug("Auth status is success, moving to next question. sequential=" + forceSequential);
              }
              // The current question advances only after a correct answer, so a wrong answer
              // leaves the same question to be asked again.
              moveToNextSecretQuestion(vcryptUser, forceSequential);
            } else {
              if ( logger.isDebugEnabled() ) {
                logger.debug("Auth status is NOT success, so no need to move to next question");
              }
              // Any non-success outcome is normalised to wrong_answer, so the failure counter
              // below sees a single code.
              authResult.setCode(authStatusEnum.getElementValue("wrong_answer"));
            }
          }
        } else {
          // A user with no current question keeps the default wrong_answer code.
          logger.error("authenticateQuestion(): no questions found in database for customerId=" + customerId);
        }
      } else {
        logger.error("authenticateQuestion(): LoginId not found in database. customerId=" + customerId);
        authResult.setCode(authStatusEnum.getElementValue("invalid_user"));
      }
    } catch (Exception ex) {
      logger.error("Got exception in authenticateQuestion()customerId=" + customerId, ex);
      // Any exception during lookup or matching is reported as db_error, which the counter logic
      // below neither increments nor resets.
      authResult.setCode(authStatusEnum.getElementValue("db_error"));
    }

    if ( doPerfLog ) {
      logger.info("END:authenticateQuestion()");
    }

    // Counters change only for the CSR path, and only when a request id and channel are present.
    // The overloads without those arguments pass a null request id and so never touch counters.
    if ( updateChallengeCounter && requestId != null && challengeChannel != null ) {
      if ( authResult.getCode() == authStatusEnum.getElementValue("wrong_answer") ) {
        try {
          final ChallengeQuestionFailureCounter failureCounter = RuleCache.getInstance().getChallengeQuestionFailureCounter(requestId);
          // questionId may still be null here when the user has no current question.
          failureCounter.incrementCounter(questionId, challengeChannel);
        } catch ( AlvotoDBException e ) {
          logger.error("authenticateQuestion, error setting failure counters " + requestId, e);
        }
      } else if ( authResult.getCode() == authStatusEnum.getElementValue("success") ) {
        try {
          final ChallengeQuestionFailureCounter failureCounter = RuleCache.getInstance().getChallengeQuestionFailureCounter(requestId);
          failureCounter.resetAll();
        } catch ( AlvotoDBException e ) {
          logger.error("authenticateQuestion, error resetting failure counters " + requestId, e);
        }
      }
    }

    // Monitoring is logged for every outcome except the empty-id early return. The question id is
    // included only when one was found.
    MonitorInterceptor.acquireMonitorInterceptor("ChallengeMonitorNoFingerprint")
        .logUntimedActionNoFingerprint(String.valueOf(authResult.getCode()));
    if ( questionId == null ) {
      MonitorInterceptor.acquireMonitorInterceptor("ChallengeMonitor").logUntimedAction(String.valueOf(authResult.getCode()), requestId);
    } else {
      MonitorInterceptor.acquireMonitorInterceptor("ChallengeMonitor").logUntimedAction(String.valueOf(authResult.getCode()), requestId, questionId);
    }

    return authResult;
  }

  /**
   * Returns -1 for null or unparsable input, so -1 cannot be told apart from a real value of -1.
   */
  private long parseLongVal ( String str ) {
    // -1 as a default
    long result = -1;

    if ( str == null ) {
      return result;
    }

    try {
      final Long temp = new Long (str);
      result = temp.longValue();
    } catch ( NumberFormatException nf ) {
      logger.error("Exception while trying to parse Long. str=" + str);

    } catch ( Exception e ) {
      logger.error("General failure while attempting to parseLongVal str=" + str, e);
    }
    return result;
  }

  /**
   * Resolves or creates the session group, session and attempt for one result, loading ids from
   * storage before creating anything. It throws when a supplied id does not exist, and returns the
   * input unchanged when authResult is null.
   */
  AuthObjects updateAuthObjects(AuthObjects authObjects, Long prevAuthSessionId, VCryptUser vcryptUser,
                                VCryptAuthResult authResult, int authSessionType, int clientType, String clientVersion,
                                String ipAddress, int fingerPrintType, String fingerPrint) throws Exception {
    if ( logger.isDebugEnabled() ) {
      logger.debug("updateAuthObjects()");
    }
    if ( authResult == null ) {
      logger.error("updateAuthObjects(): authResult could not be null");
      return authObjects;
    }
    if ( authObjects == null ) {
      logger.info("updateAuthObjects(): authObjects parameter is null, so creating one");
      authObjects = new AuthObjects();
    }
    authObjects.authResult = authResult;

    if ( prevAuthSessionId != null ) {
      final VCryptAuthSession prevAuthSession = authDataAccess.getVCryptAuthSession(prevAuthSessionId);
      if ( prevAuthSession == null ) {
        throw new Exception("prevAuthSession not found for prevAuthSessionId=" + prevAuthSessionId);
      }
      // The group is inherited from the previous session only if the caller supplied no group of
      // its own.
      if ( authObjects.authSessionGroupId == null && authObjects.authSessionGroup == null ) {
        authObjects.authSessionGroupId = prevAuthSession.getSessionGroupId();
      }
      // Same client type on a previous session without a current one is treated as a reset
      if ( authObjects.authSession == null && authObjects.authSessionId == null
           && clientType == prevAuthSession.getClientType() ) {
        logger.info("updateAuthObjects(): This is assumed to be a reset");
        authObjects.authSessionId = prevAuthSessionId;
        authObjects.authSession = prevAuthSession;
      }
    }

    // When only a session is known, its group id is used so that the session and group stay
    // consistent.
    if ( authObjects.authSessionGroup == null && authObjects.authSessionGroupId == null
         && authObjects.authSession != null && authObjects.authSession.getSessionGroupId() != null ) {
      authObjects.authSessionGroupId = authObjects.authSession.getSessionGroupId();
    }
    if ( authObjects.authSessionGroup == null && authObjects.authSessionGroupId != null ) {
      authObjects.authSessionGroup = authDataAccess.getVCryptAuthSessionGroup(authObjects.authSessionGroupId);
      if ( authObjects.authSessionGroup == null ) {
        throw new Exception("authSessionGroup not found for authSessionGroupId=" + authObjects.authSessionGroupId);
      }
    }
    if ( authObjects.authSession == null && authObjects.authSessionId != null ) {
      authObjects.authSession = authDataAccess.getVCryptAuthSession(authObjects.authSessionId);
      if ( authObjects.authSession == null ) {
        throw new Exception("authSession not found for authSessionId=" + authObjects.authSessionId);
      }
    }

    // A new group takes its status from the result code. An existing group is written back only
    // when its status actually changes.
    if ( authObjects.authSessionGroup == null ) {
      final VCryptAuthSessionGroup authSessionGroup = new VCryptAuthSessionGroup();
      authSessionGroup.setSessionType(authSessionType);
      authSessionGroup.setAuthStatus(getAuthStatus(authResult.getCode()));
      authObjects.authSessionGroup = authDataAccess.createVCryptAuthSessionGroup(authSessionGroup);
    } else if ( authObjects.authSessionGroup.getAuthStatus() != getAuthStatus(authResult.getCode()) ) {
      authObjects.authSessionGroup.setAuthStatus(getAuthStatus(authResult.getCode()));
      authDataAccess.setVCryptAuthSessionGroup(authObjects.authSessionGroup);
    }

    if ( authObjects.authSession == null ) {
      VCryptAuthSession authSession = new VCryptAuthSession();
      if ( vcryptUser != null ) {
        authSession.setUserId(vcryptUser.getUserId());
      }
      authSession.setSessionGroupId(authObjects.authSessionGroup.getSessionGroupId());
      authSession.setClientType(clientType);
      authSession.setClientVersion(clientVersion);
      authSession.setAuthCount(0);
      authSession.setFingerPrintId(VFingerPrintUtil.getInstance().getFingerPrintId(fingerPrintType, fingerPrint));
      authSession = authDataAccess.createVCryptAuthSession(authSession);
      authObjects.authSession = authSession;
      // The first attempt of a new session is created with count 0, since the session was just
      // saved with auth count 0. This can be null if the insert fails (see createAuthAttempt).
      authObjects.authAttempt = createAuthAttempt(authSession, authResult.getLoginId(),
                                                  authObjects.authSessionGroup.getAuthStatus(), authResult.getCode(),
                                                  ipAddress, fingerPrintType, fingerPrint);
    } else {
      if ( authObjects.authAttempt == null && authObjects.authAttemptId != null ) {
        authObjects.authAttempt = authDataAccess.getVCryptAuthAttempt(authObjects.authAttemptId);
        if ( authObjects.authAttempt == null ) {
          throw new Exception("authAttempt not found for authAttemptId=" + authObjects.authAttemptId);
        }
      }
      if ( authObjects.authAttempt == null ) {
        // With no attempt id, the attempt is looked up by the session's current count, so a
        // session whose latest attempt matches is updated in place below.
        authObjects.authAttempt = authDataAccess.getVCryptAuthAttemptBySessionAndCount(authObjects.authSession.getSessionId(),
                                                                                      authObjects.authSession.getAuthCount());
      }
      boolean needToSaveAuthSession = false;
      if ( vcryptUser != null && authObjects.authSession.getUserId() == null ) {
        authObjects.authSession.setUserId(vcryptUser.getUserId());
        needToSaveAuthSession = true;
      }
      // Update the current attempt in place, otherwise start a new one
      if ( authObjects.authAttempt != null
           && authObjects.authAttempt.getAuthAttemptCount() == authObjects.authSession.getAuthCount() ) {
        authObjects.authAttempt.setUserId(authObjects.authSession.getUserId());
        authObjects.authAttempt.setAuthStatus(getAuthStatus(authResult.getCode()));
        authObjects.authAttempt.setAuthReason(authResult.getCode());
        authDataAccess.setVCryptAuthAttempt(authObjects.authAttempt);
      } else {
        authObjects.authSession.setAuthCount(authObjects.authSession.getAuthCount() + 1);
        authObjects.authAttempt = createAuthAttempt(authObjects.authSession, authResult.getLoginId(),
                                                    authObjects.authSessionGroup.getAuthStatus(), authResult.getCode(),
                                                    ipAddress, fingerPrintType, fingerPrint);
        needToSaveAuthSession = true;
      }
      if ( needToSaveAuthSession ) {
        authDataAccess.setVCryptAuthSession(authObjects.authSession);
      }
    }

    authResult.setAuthSessionId(authObjects.authSession.getSessionId());
    // Status 1 (pending) is the only group status that skips reuse handling. Any settled group
    // status (2 success, 3 failure) is checked for reuse.
    if ( authObjects.authSessionGroup.getAuthStatus() != 1 ) {
      handleSessionReuse(authObjects);
    }
    return authObjects;
  }

  void handleSessionReuse(AuthObjects authObjects) {
    if ( logger.isDebugEnabled() ) {
      logger.debug("handleSessionReuse()");
    }
    try {
      final VCryptAuthResult authResult = authObjects.authResult;
      // A count above zero means at least one later attempt was started on this session. For
      // example, a session created at count 0 and then moved to 1 is reported as reused.
      if ( authObjects.authSession.getAuthCount() > 0 ) {
        logger.info("AuthSession sessionId=" + authObjects.authSession.getSessionId()
                    + " has been reused. loginId=" + authObjects.authAttempt.getLoginId() + ", authCode="
                    + authResult.getCode());
        // The result code is overwritten here, so a caller that saw success from the match logic
        // gets session_reused instead.
        authResult.setCode(authStatusEnum.getElementValue("session_reused"));
        authObjects.authAttempt.setAuthReason(authResult.getCode());
        // Both status writes are skipped when the value is already 3, which avoids redundant
        // database updates.
        if ( authObjects.authSessionGroup.getAuthStatus() != 3 ) {
          authObjects.authSessionGroup.setAuthStatus(3);
          authDataAccess.setVCryptAuthSessionGroup(authObjects.authSessionGroup);
        }
        if ( authObjects.authAttempt.getAuthStatus() != 3 ) {
          authObjects.authAttempt.setAuthStatus(3);
          authDataAccess.setVCryptAuthAttempt(authObjects.authAttempt);
        }
      }
    } catch (Exception ex) {
      logger.error("Error updating status for session reuse. Error is ignored.", ex);
    }
  }

  // Maps an auth status reason to 2 (success), 1 (pending) or 3 (failure)
  int getAuthStatus(int authStatusReason) {
    int returnValue;
    if ( authStatusEnum.getElementValue("success") == authStatusReason ) {
      returnValue = 2;
    } else if ( authStatusEnum.getElementValue("pending") == authStatusReason ) {
      returnValue = 1;
    } else {
      returnValue = 3;
    }
    return returnValue;
  }

  /**
   * Returns null when the insert fails. Callers store that null in AuthObjects, and the reuse
   * check then catches the resulting null access.
   */
  private VCryptAuthAttempt createAuthAttempt(final VCryptAuthSession authSession, final String loginId, final int authStatus, final int authReason, final String ipAddress, final int fingerPrintType, final String fingerPrint) {
    if ( logger.isDebugEnabled() ) {
      logger.debug("Creating new authAttempt. authSessionId=" + authSession.getSessionId()
                   + ", loginId=" + loginId + ", attemptCount=" + authSession.getAuthCount());
    }

    final Long fingerPrintId = VFingerPrintUtil.getInstance().getFingerPrintId(fingerPrintType, fingerPrint);
    VCryptAuthAttempt authAttempt = new VCryptAuthAttempt();
    try {
      authAttempt.setUserId                                                (authSession.getUserId());
      authAttempt.setAuthStatus                                                  (authStatus);
      authAttempt.setAuthReason                                                (authReason);
      authAttempt.setAuthSessionId                                       (authSession.getSessionId());
      authAttempt.setAuthAttemptCount                                     (authSession.getAuthCount());
      authAttempt.setRemoteIPAddr                                   (ipAddress);
      authAttempt.setFingerPrintId                                         (fingerPrintId);

      authAttempt = authDataAccess.createVCryptAuthAttempt(authAttempt);

      return authAttempt;
    } catch (Exception ex) {
      logger.error("Failed while creating VCryptAuthAttempt in database. authAttempt=" + authAttempt.toString(), ex);
      return null;
    }
  }

  String validateLoginId(String loginId) {
    // Trims first and then cuts to the configured length, 64 by default. For example, a
    // 70-character id keeps its first 64 characters. Null is returned unchanged.
    int truncateLoginIdLength = AlvotoConfig.getInt("vcrypt.login.id.truncate.length", 64);
    if ( loginId != null ) {
      loginId = loginId.trim();
      if ( loginId.length() > truncateLoginIdLength ) {
        logger.info("LoginId=" + loginId + " is greater than " + truncateLoginIdLength + ", so truncating it");
        loginId = loginId.substring(0, truncateLoginIdLength);
      }
    }
    return loginId;
  }


  /**
   * Mutable holder passed between steps. For each object either the id or the loaded bean may be
   * set, and a set bean takes precedence over its id.
   */
  class AuthObjects {

    Long authSessionGroupId = null;
    Long authSessionId = null;
    Long authAttemptId = null;
    VCryptAuthSessionGroup authSessionGroup = null;
    VCryptAuthSession authSession = null;
    VCryptAuthAttempt authAttempt = null;
    VCryptAuthResult authResult = null;

  }

}
