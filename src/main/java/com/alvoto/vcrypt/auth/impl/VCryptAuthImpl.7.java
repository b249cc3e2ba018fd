package com.alvoto.vcrypt.auth.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptLocale;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.qa.KBAMultiQuestionValidator;
import com.alvoto.vcrypt.auth.qa.ValidationResult;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VCryptUserQA;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptQuestionCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class VCryptAuthImpl implements VCryptAuth {

    static Logger logger = Logger.getLogger(VCryptAuthImpl.class);
    static boolean doPerfLog = false;

    // Data access layer
    static VCryptDataAccessMgr dataAccessMgr = null;
    static VCryptUserDataAccess userDataAccess = null;



    @Override
    public VCryptResponse addQuestions(String requestId, String customerId, VCryptQuestion questions[]) {

        // Input parms must be present
        if (StringUtil.isEmpty(customerId) || questions == null) {
            logger.error("addQuestions Required params not present requestId=" + requestId + ", customerId="
                    + customerId + ", questions=" + questions);
            VCryptResponse errorResponse = new VCryptResponse("1", "Input data not present");
            errorResponse.setErrorMessageRBKey("kba.question.validation.missingData.error");
            return errorResponse;
        }

        // Check if customer id exists
        try{
            VCryptUser  vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

            if (vcryptUser == null) {           
                logger.error("Customer Id is invalid. requestId=" + requestId + ", customerId=" + customerId
                        + ", questions=" + questions);
                return new VCryptResponse("1", "Customer Id is invalid ");

            }
        } catch (AlvotoDBException e){
            logger.error("Unexpected error occured. requestId=" + requestId + ", customerId=" + customerId
                    + ", questions=" + questions, e);
            return VCryptResponse.getUnexpectedErrorResponse();
        }
        

        // Check if Questions and Answers are valid
        for(int i=0; i<questions.length; i++) {
            List answerList = questions[i].getAnswerList();
            if( (questions[i].getQuestionId() == null) || (answerList==null) || (answerList.isEmpty())) {
                logger.error("Empty Questions or Answer List found for requestId=" + requestId + ", customerId="
                        + customerId + ", question=" + questions[i].getQuestionId());
                VCryptResponse errorResponse = 
                    new VCryptResponse("1", "Empty Questions or Answer List are not allowed.");
                errorResponse.setErrorMessageRBKey("kba.question.validation.missingData.error");
                return errorResponse;
            }
            
            Iterator answersIterator = answerList.iterator();
            String answer = null;
            while (answersIterator.hasNext()) {
                // The answer list is assumed to hold Strings; any other element type throws
                // ClassCastException.
                answer = (String)answersIterator.next();
                // An answer made only of whitespace counts as empty.
                if (answer == null || answer.trim().length() == 0) {
                    logger.error("Null or empty answers are present for requestId=" + requestId + ", customerId="
                            + customerId + ", question=" + questions[i].getQuestionId());
                    VCryptResponse errorResponse = 
                        new VCryptResponse("1", "Null or Empty Answers are not allowed.");
                    errorResponse.setErrorMessageRBKey("kba.question.validation.missingData.error");
                    return errorResponse;
                }
            }
        }

        // Check if enough questions have been supplied
        int questionsRequired = AlvotoConfig.getInt("challenge.question.registration.groups.count", 3);

        // The count must match exactly; either too many or too few questions is rejected.
        if (questions.length != questionsRequired) {  

            logger.error("addQuestions required num of questions not supplied. requestId=" + requestId
                    + ", customerId=" + customerId + ", questions=" + Arrays.asList(questions) + ", questionsRequired="
                    + questionsRequired);

            VCryptResponse errorResponse = new VCryptResponse("1", questionsRequired + " questions required");
            String[] errorMessageParams = { questionsRequired + "" };
            errorResponse.setErrorMessageParams(errorMessageParams);
            errorResponse.setErrorMessageRBKey("kba.question.validation.missingQuestions.error");
            return errorResponse;
        }

        VCryptResponse vResponse = null;

        // Validate the questions and answers
        if (AlvotoConfig.getBoolean("kba.validation.enable", false)) {            
            try {
                ValidationResult vResult = KBAMultiQuestionValidator.getInstance().areAnswersValid(questions);
                if (!vResult.isValid()) {
                    vResponse = new VCryptResponse(
                        "52",
                        vResult.getErrorText());
                    vResponse.setErrorMessageRBKey(vResult.getErrorMessageRBKey());
                    vResponse.setErrorMessageParams(vResult.getErrorMessageParams());
                }
            } catch (ValidationException e) {
                logger.error("addQuestions Validation Error requestId=" + requestId + ", customerId=" + customerId
                        + ", questions=" + Arrays.asList(questions), e);
                vResponse = VCryptResponse.getUnexpectedErrorResponse();
            }
        } else {
            if (logger.isDebugEnabled())
	        logger.debug("addQuestions validation disabled requestId=" + requestId + ", customerId="
	                + customerId);
        }

        // ensure all questions are distinct
        if (vResponse == null) {
            if (AlvotoConfig.getBoolean("kba.registration.block_duplicates", true)) {
                for (int i = 0; i < questions.length; i++) {
                    Long questionId = questions[i].getQuestionId();
                    for (int j = i + 1; j < questions.length; j++) {
                        // This comparison is on the long values because comparing Long objects
                        // with == would test identity. Null ids were already rejected by the
                        // earlier loop.
                        if (questionId.longValue() == questions[j].getQuestionId().longValue()) {

                            logger.error("addQuestions(): question (id=" + questionId + ") is present more than once");
                            vResponse = new VCryptResponse("52", "Question (id="
                                    + questionId + ") is present more than once");
                            String[] errorMessageParams = { questionId.toString() };
                            vResponse.setErrorMessageParams(errorMessageParams);
                            vResponse.setErrorMessageRBKey("kba.question.validation.duplicateQuestions.error");
                            // Only the first duplicate found is reported; the outer break below
                            // stops the scan as well.
                            break;
                        }
                    }
                    if (vResponse != null) {
                        break;
                    }
                }
            }
        }




        // ensure all questions belong to the pick set saved in the database
        Long[] EMPTY_SET = new Long[0];
        Long[] oldPickSet = EMPTY_SET;

        if (vResponse == null) {

            if (AlvotoConfig.getBoolean("kba.registration.block_out_of_pickset", true)) {

                Locale locale = null;
                try{
                    // All questions are assumed to share the locale of the first one, and its
                    // cache is used to look up the pick set. The array cannot be empty here,
                    // because its length has to match a configured count.
                    locale = getLocaleForQuestion(questions[0].getQuestionId());
                } catch (AlvotoDBException ex){
                    logger.error(ex, ex);
                    return new VCryptResponse("1", "AlvotoDBException: " + ex.getMessage());
                } catch (Exception ex){
                    logger.error(ex, ex);
                    return VCryptResponse.getUnexpectedErrorResponse();
                }
                VCryptQuestionCache qCache = VCryptQuestionCache.getInstance(locale);

                // The saved pick set is read for statuses 1 and 2 together.
                List status = new ArrayList();
                status.add(Integer.valueOf(1));
                status.add(Integer.valueOf(2));
                Long[] pickSet = qCache.getSavedPickSetQuestionIdsByStatus(customerId, status);


                // An empty pick set sets the error but does not return; the size check below is
                // guarded, and the group check is skipped because vResponse is no longer null.
                if ((pickSet == null) || (pickSet.length == 0)) {
                    logger.error("addQuestions(): empty pick set for user (customerId=" + customerId + ")");
                    vResponse = new VCryptResponse("52", "Empty pick set");
                    vResponse.setErrorMessageRBKey("kba.question.validation.emptyPickset.error");
                } 

                int nQuestionsPerGroup = AlvotoConfig.getInt(
                        "challenge.question.registration.groups.questions.count", 5);
                int nGroups = AlvotoConfig.getInt("challenge.question.registration.groups.count", 3);
                // With the defaults, 5 per group times 3 groups gives 15 expected pick-set
                // questions.
                int expectedQuestionCount = nQuestionsPerGroup * nGroups;



                // A pick set whose size does not match groups times questions-per-group is treated
                // as outdated: it is kept in oldPickSet for deletion, and the questions are
                // checked against the pick set with status 4 instead.
                if( ((pickSet != null) && (pickSet.length != 0)) && (pickSet.length != expectedQuestionCount) ) {
                    oldPickSet = pickSet;
                    List waitStatus = new ArrayList();
                    waitStatus.add(Integer.valueOf(4));
                    // This replacement is not checked for null or empty, so the loop over
                    // pickSet.length below depends on the cache returning a usable array for
                    // status 4.
                    pickSet = qCache.getSavedPickSetQuestionIdsByStatus(customerId, waitStatus);    
                }

                if (vResponse == null) {

                    int nMaxQuestionsFromEachGroup = AlvotoConfig.getInt(
                        "challenge.question.registration.maxcount.from.each.groups", 1);

                    // This array is sized from the same groups count used for the
                    // required-question check, so groupIdx stays within it after the clamp.
                    int[] countPerGroup = new int[nGroups];


                    for (int i = 0; i < questions.length; i++) {

                        Long questionId = questions[i].getQuestionId();
                        boolean bFoundInPickSet = false;
                        for (int j = 0; j < pickSet.length; j++) {

                            if (questionId.longValue() == pickSet[j].longValue()) {

                                // Pick-set position j maps to a group by integer division, so with
                                // 5 questions per group, positions 0-4 are group 0, 5-9 group 1
                                // and 10-14 group 2; position 12 gives group 2.
                                int groupIdx = j / nQuestionsPerGroup;
                                // A pick set longer than nGroups * nQuestionsPerGroup would index
                                // past countPerGroup, so every overflow position is folded into
                                // the last group.
                                if (groupIdx >= nGroups) {
                                    groupIdx = nGroups - 1;
                                }

                                countPerGroup[groupIdx]++;
                                // With the default maximum of 1, a second answer whose question
                                // falls in an already-used group is rejected.
                                if (countPerGroup[groupIdx] > nMaxQuestionsFromEachGroup) {

                                    vResponse = new VCryptResponse("52",
                                            "Multiple questions from group " + (groupIdx + 1));
                                    String[] errorMessageParams = { groupIdx + 1 + "" };
                                    vResponse.setErrorMessageParams(errorMessageParams);
                                    vResponse
                                            .setErrorMessageRBKey("kba.question.validation.multipleQuestionsFromGroup.error");
                                } else {
                                    bFoundInPickSet = true;
                                }
                                break;
                            }
                        }

                        if (vResponse != null) {
                            break;
                        }
                        // This is reached only when no pick-set entry matched, since a match
                        // either sets bFoundInPickSet or sets an error and breaks.
                        if (!bFoundInPickSet) {
                            vResponse = new VCryptResponse("52", "Question (id="
                                    + questionId + ") is not present in the pick set");
                            String[] errorMessageParams = { questionId.toString() };
                            vResponse.setErrorMessageParams(errorMessageParams);
                            vResponse.setErrorMessageRBKey("kba.question.validation.questionNotInPickset.error");
                            break;
                        }
                    }
                }
            }
        }



        // Write questions to db
        if (vResponse == null) {

            boolean result = true;
            try {

                dataAccessMgr.beginSession();

                // Delete the old Pick Set which was chosen by customer
                if( !( EMPTY_SET.equals(oldPickSet) ) ){
                    deleteOldPickSet(customerId);    
                }

                VCryptQuestion[] allQuestions = getAllMappedSignOnQuestions(customerId);

                //Delete the old Questions
                if(allQuestions!=null &&  allQuestions.length>0){          
                    deleteAllSignOnQuestions(customerId);
                }



                // The loop stops at the first failed addQuestion; vResponse then holds that
                // failure and result stays false, so the finally block rolls back.
                for (int i = 0; result && i < questions.length; i++) {
                    vResponse = addQuestion(requestId, customerId, questions[i]);
                    // Questions are written one at a time, in array order.
                    result = result && vResponse.isSuccess();
                }

                if (result) {
                    vResponse = VCryptResponse.getSuccess();
                }

            } catch (AlvotoDBException e) {
                logger.error("addQuestions DB Error requestId=" + requestId + ", customerId=" + customerId
                        + ", questions=" + Arrays.asList(questions), e);
                result = false;
                vResponse = VCryptResponse.getUnexpectedErrorResponse();

            } finally {
                try {

                    // Rollback happens only on failure; on success the work is left for endSession
                    // to complete.
                    if (!result) {
                        logger.info("Rolling back transaction for requestId=" + requestId + ", customerId="
                                + customerId);
                        dataAccessMgr.rollbackAndCreateNewTransaction();
                    }

                } catch (Throwable t) {
                    logger.error("Error rolling back transaction. requestId=" + requestId + ", customerId="
                            + customerId, t);
                    vResponse = VCryptResponse.getUnexpectedErrorResponse();
                }
                try {

                    dataAccessMgr.endSession();

                } catch (Exception ex) {
                    logger.error("Error closing. requestId=" + requestId + ", customerId=" + customerId, ex);
                    vResponse = VCryptResponse.getUnexpectedErrorResponse();
                }
            }
        }

        if (logger.isDebugEnabled())
            logger.debug("addQuestions retvalue. requestId=" + requestId + ", customerId=" + customerId
                    + ", questions=" + Arrays.asList(questions) + ", result=" + vResponse);

        return vResponse;

    }

    @Override
    public boolean deleteQuestion( String customerId, VCryptQuestion question )
    {
        if (logger.isDebugEnabled())
            logger.debug("deleteQuestion customerId=" + customerId);
        if (doPerfLog)
            logger.info("BEGIN:deleteQuestion()");

        if (StringUtil.isEmpty(customerId)) {
            logger.error("Customer Id is null or empty");
            if (doPerfLog)
                logger.info("END:deleteQuestion()");
            return false;
        }

        boolean bRet = false;
        try {
//Check whether the user is available
            VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

            if( null != vcryptUser )
            {
//Check whether the question exists
                Long          questionId = question.getQuestionId();
                String        questionText = question.getQuestion();
                VCryptUserQuestion  userQuestion;
            
                // The lookup uses the id when it is present, otherwise the question text.
                if( questionId != null)
                {             
                    userQuestion = userDataAccess.getVCryptUserQuestion(questionId);
                }
                else
                {
                    userQuestion = userDataAccess.getVCryptUserQuestionByQuestion(questionText);                    
                }        
                
                if( userQuestion !=  null )
                {
//Check whether the user and question have a relation
                    VCryptUserQA userQA = 
                       userDataAccess.getVCryptUserQAForUserAndQuestion(vcryptUser.getUserId(), userQuestion.getQuestionId());  
              
                    if( userQA != null )
                    {               
//Delete the question               
                        userDataAccess.deleteVCryptUserQA(userQA);
                        bRet = true;
                    }            
                    else
                    {
                        logger.warn("User doesn't have such question");                
                    }
                }
                else
                {
                    logger.warn("Question to be deleted doesn't exist");                
                }
            }
        } catch (Exception e) {
            logger.error("Unable to delete question for login id: " + customerId, e );
        }

        if (doPerfLog)
            logger.info("END:deleteQuestion()");

        return bRet;
    }

    /**
     * return the current secret question
     */
    @Override
    public VCryptQuestion getSecretQuestion(String customerId){

        // The online and CSR variants differ only in the policy type they pass, which is resolved
        // from the enum by name.
        int policyTypeId = UserDefEnum.getElementValue(
                "alvoto.scoring.policy.type.enum", "online");
        return getSecretQuestion(policyTypeId, customerId);
    }

    /**
     * return the current secret question
     */
    @Override
    public VCryptQuestion getSecretQuestionForCSR(String customerId){
        int policyTypeId = UserDefEnum.getElementValue(
                "alvoto.scoring.policy.type.enum", "phone");
        return getSecretQuestion(policyTypeId, customerId);
    }

    /**
     * Returns the user's current secret question, choosing a random one
     * if none is set or the current one is no longer mapped.
     */
    private VCryptQuestion getSecretQuestion(int policyTypeId, String customerId){

        if (logger.isDebugEnabled())
            logger.debug("getSecretQuestion() customerId=" + customerId);
        if (doPerfLog)
            logger.info("BEGIN:getSecretQuestion()");

        VCryptQuestion question = null;
        if( StringUtil.isEmpty( customerId ) ) {
            logger.error("Customer Id is null or empty");
            if (doPerfLog)
                logger.info("END:getSecretQuestion()");
            return question;
        }

        try{
            //Get the user associated with customer id
            VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

            if( vcryptUser != null) {
                List questionsList = userDataAccess.getVCryptUserQuestionIds(vcryptUser.getUserId());

                if( null == questionsList || 0 == questionsList.size() ) {
                    logger.info("getSecretQuestion(): No question found for customerId="
                            + customerId);
                    return question;
                }

                Long questionId = vcryptUser.getCurrentQAId();

                // A stored current question that is no longer mapped to the user is replaced by a
                // random mapped one, and the user record is saved.
                if( questionId == null || !questionsList.contains(questionId)){
                    // no valid current question, set to a random question
                    int randomIndex = AlvotoUtil.getRandomInt( questionsList.size() );
                    questionId = (Long) questionsList.get(randomIndex);
                    vcryptUser.setCurrentQAId(questionId);
                    userDataAccess.setVCryptUser(vcryptUser);
                }

                if( questionId != null ) {
                    // This assumes the mapped id resolves to a question; a null result throws, and
                    // the catch below returns null.
                    VCryptUserQuestion questionObj = userDataAccess.getVCryptUserQuestion(questionId);

                    question = new VCryptQuestion(); 
                    question.setQuestionId( questionObj.getQuestionId() );
                    question.setQuestion( questionObj.getQuestion() );

                    question.setAnswerList( new Vector() );

                    question.setLocale( new VCryptLocale(getLocaleForQuestion(questionId)));
                    if (logger.isDebugEnabled())
                        logger.debug("getSecretQuestion() customerId=" + customerId
                                        + ", questionId=" + questionId + ", question=" + question.getQuestion());
                }else{                              
                    logger.error("getSecretQuestion(): no questions found in database for customerId="
                            + customerId );
                }
            }else{
                logger.error("getSecretQuestion(): LoginId not found in database. customerId="
                        + customerId);
            }
        }
         catch(Exception  ex)
        {
            logger.error("getSecretQuestion() Caught exception. customerId=" + customerId, ex );
        }

        if (doPerfLog)
            logger.info("END:getSecretQuestion()");

        return question;
    }


    @Override
    public VCryptQuestion moveToNextSecretQuestion(String customerId){
        return moveToNextSecretQuestion(customerId, false);
    }

    public VCryptQuestion moveToNextSecretQuestion(String customerId, boolean forceSequential){

        if (logger.isDebugEnabled())
            logger.debug("moveToNextSecretQuestion() customerId=" + customerId);
        if (doPerfLog)
            logger.info("BEGIN:moveToNextSecretQuestion()");

        VCryptQuestion question = null;
        if( StringUtil.isEmpty( customerId ) ) {
            logger.error("Customer Id is null or empty");
            if (doPerfLog)
                logger.info("END:moveToNextSecretQuestion()");
            return question;
        }

        try{
            VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

            if( vcryptUser != null) {
                question = moveToNextSecretQuestion(vcryptUser, forceSequential);
            }else{
                logger.error("moveToNextSecretQuestion(): LoginId not found in database. customerId="
                        + customerId);
            }
        }
        catch(Exception  ex)
        {
            logger.error("moveToNextSecretQuestion() Caught exception. customerId=" + customerId, ex );
        }

        if (doPerfLog)
            logger.info("END:moveToNextSecretQuestion()");

        return question;
    }


    /**
     * Picks the next secret question for the user, stores it as the
     * current one and returns it.
     */
    public VCryptQuestion moveToNextSecretQuestion(VCryptUser vcryptUser){
        return moveToNextSecretQuestion(vcryptUser, false);
    }
    
    /**
     * Chooses the next current question: a random one if none is set, otherwise a different one
     * picked at random, or the next one in list order when forceSequential is set or random order
     * is turned off.
     */
    public VCryptQuestion moveToNextSecretQuestion(VCryptUser vcryptUser, boolean forceSequential){
        

        if (logger.isDebugEnabled())
            logger.debug("moveToNextSecretQuestion(VCryptUser)");
        if (doPerfLog)
            logger.info("BEGIN:moveToNextSecretQuestion()");

        VCryptQuestion question = null;

        try{                        
            if( vcryptUser != null) {

                // get all mapped questions
                List questionsList = userDataAccess.getVCryptUserQuestionIds(vcryptUser.getUserId());
                Long questionId = null;
                // size() is called before the null check below, so a null list throws here and the
                // catch returns null.
                int questionListSize = questionsList.size();

                if( null == questionsList || 0 == questionListSize ) {
                    logger.error("moveToNextSecretQuestion(): No question found for loginId="
                            + vcryptUser.getLoginId());
                }else{
                    if (logger.isDebugEnabled())
                        logger.debug("moveToNextSecretQuestion(): " 
                                +questionListSize+" questions found for loginId="
                                + vcryptUser.getLoginId());
                    questionId = vcryptUser.getCurrentQAId(); 

                    if (questionId == null){
                        // first time, set to a random question
                        int randomIndex = AlvotoUtil.getRandomInt( questionListSize );
                        questionId = (Long) questionsList.get(randomIndex);
                    } else {
                        // find index of this question and get the next one
                        int idx = questionsList.indexOf(questionId);

                        int randomIndex = 1; // default is to move through sequentially
                        if (!forceSequential && AlvotoConfig.getBoolean("oaam.kba.questions.randomorder", true)) {
                            // ensure question is different than current one
                            randomIndex = AlvotoUtil.getRandomInt( questionListSize-1 ) + 1;
                        }

                        // If the current id is no longer mapped, indexOf returns -1, so the step
                        // is taken from before the start of the list; a step of 1 then picks index
                        // 0.
                        idx += randomIndex;
                        // wrap at the end of the list of questions
                        if (idx >= questionListSize && questionListSize != 0) {
                            // With 4 questions, current index 3 and a step of 2 give idx 5, which
                            // wraps to 5 % 4 = 1.
                            idx = idx%questionListSize;
                        }
                        
                        // Pick up the questionId as the next one
                        questionId = (Long) questionsList.get(idx);
                    }

                    vcryptUser.setCurrentQAId(questionId);
                    // Unlike getSecretQuestion, the new current id is saved with the no-shadow
                    // variant of setVCryptUser.
                    userDataAccess.setVCryptUserNoShadow(vcryptUser);
                }

                if( questionId != null ) {
                    VCryptUserQuestion questionObj = userDataAccess.getVCryptUserQuestion(questionId);

                    question = new VCryptQuestion(); 
                    question.setQuestionId( questionObj.getQuestionId() );
                    question.setQuestion( questionObj.getQuestion() );

                    question.setAnswerList( new Vector() );

                    question.setLocale( new VCryptLocale(getLocaleForQuestion(questionId)));
                    if (logger.isDebugEnabled())
                        logger.debug("moveToNextSecretQuestion() loginId=" + vcryptUser.getLoginId()
                                + ", questionId=" + questionId + ", question=" + question.getQuestion());
                }
                else{
                    logger.error("moveToNextSecretQuestion(): no questions found in database for loginId="
                            + vcryptUser.getLoginId());
                }
            }else{
                logger.error("moveToNextSecretQuestion(): LoginId not found in database. loginId="
                    + null);
            }
        }
        catch(Exception  ex)
        {
            logger.error("moveToNextSecretQuestion() Caught exception. loginId=" 
                + (vcryptUser != null ? vcryptUser.getLoginId() : null), ex );
        }

        if (doPerfLog)
            logger.info("END:moveToNextSecretQuestion()");

        return question;
    }

}
