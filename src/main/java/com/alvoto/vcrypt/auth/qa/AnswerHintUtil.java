package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.bean.VCryptUserQA;
import com.alvoto.vcrypt.dataaccess.util.VCryptAnswerHintCache;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.List;

public class AnswerHintUtil
{
	private static Logger logger = Logger.getLogger(AnswerHintUtil.class);

	private AnswerHintUtil()
	{
	}

	private static class AnswerHintUtilHolder
	{
		private static AnswerHintUtil instance = new AnswerHintUtil();
	}

	public static AnswerHintUtil getInstance()
	{
		return AnswerHintUtilHolder.instance;
	}

	public Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}

	/**
	 * Returns if UserQA and the input Target Answer is valid.
	 * 
	 * @param pUserQA
	 * @param pTarget
	 * @return
	 */
	public ValidationResult isValid(VCryptUserQA pUserQA, String pTarget)  throws ValidationException
	{
		if (logger.isDebugEnabled())
		{
			// Only the answer's length is logged, never its text.
			logger.debug(new StringBuilder().append("isValid : UserQA [").append(pUserQA).append("]").append(" Target Answer [").append("***length=").append(pTarget == null ? 0 : pTarget.length()).append("*** ").append("]").toString());
		}

		VCryptAnswerHint answerHint;

		ValidationResult result = null;

        try
        {
            VCryptAnswerHintCache lAnswerHintCache = VCryptAnswerHintCache.getInstance();

            // Read all global AnswerHints from CACHE
            List globalAnsHints = lAnswerHintCache.getGlobalAnswerHints();

            logger.info("isValid : List of Global AnswerHints : Size [" + globalAnsHints.size() + "]");

            for (Iterator iter = globalAnsHints.iterator(); iter.hasNext();)
            {
                // From this global list, get the AnswerHints to be applied
                answerHint = (VCryptAnswerHint) iter.next();

                result = applyAnswerHint(answerHint, pUserQA.getAnswer(), pTarget);

                // If a hint returns a null result, this line throws, and the error is turned into
                // a ValidationException.
                if (result.isValid())
                {
                    break;
                }
            }

            // If there are no global hints, result is still null, which also leads to the
            // question-specific check.
            if (result == null || !result.isValid())
            {
                List questionAnswerHints = lAnswerHintCache.getAnswerHintsForQuestion(pUserQA.getQuestionId());

                logger.info("isValid : List of AnswerHints : Size [" + questionAnswerHints.size() + "]" + " For Question [" + pUserQA + "]");

                for (Iterator iter = questionAnswerHints.iterator(); iter.hasNext();)
                {
                    // From this list, get the AnswerHints to be applied
                    answerHint = (VCryptAnswerHint) iter.next();

                    result = applyAnswerHint(answerHint, pUserQA.getAnswer(), pTarget);

                    if (result.isValid())
                    {
                        break;
                    }

                }
            }
        } catch (Exception e)
        {
            logger.error(e, e);
            throw new ValidationException(e.getMessage());
        }

		// A null result happens only when neither list had any hints.
		if (result == null)
		{
		    // No answer hint was applied, so return a result with status flag = false
		    
			logger.info("Could not get validation result from Answerhint execution, so creating a validation result with status = false");
			result = new ValidationResult();
			result.setIsValid(false);
		}

		return result;
	}

	/**
	 * Uses Java Reflection API to load the Answer Hint class specified in the
	 * VCryptAnswerHint object and calls its constructor that accepts
	 * VCryptAnswerHint as parameter. Returns a ValidationResult object after
	 * calling hints "isValid" method
	 * 
	 * @param answerHint
	 * @param source
	 * @param target
	 * @return
	 * @throws Exception
	 */
	private ValidationResult applyAnswerHint(VCryptAnswerHint answerHint, String source, String target) throws Exception
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(new StringBuilder().append("applyAnswerHint : VCryptAnswerHint [").append(answerHint).append("]").append(" Source [").append("***length=").append(source == null ? 0 : source.length()).append("*** ").append("]").append(" Target [").append("***length=").append(target == null ? 0 : target.length()).append("*** ").append("]").toString());
		}

		// Load the AnswerHint class using java reflection
		Constructor constructor = Class.forName(answerHint.getJavaClass()).getConstructor(new Class[] { answerHint.getClass() });

		// Create a new AnswerHint object by passing in the VCryptAnswerHint
		// instance to the constructor
		AnswerHint ansHint = (AnswerHint) constructor.newInstance(new Object[] { answerHint });

		// Apply the Answer Hint and store result
		ValidationResult retResult = ansHint.isValid(source, target);

		if (logger.isDebugEnabled())
		{
			logger.debug(new StringBuilder().append("applyAnswerHint : VCryptAnswerHint [").append(answerHint).append("]")
					.append(" Source [").append("***length=").append(source == null ? 0 : source.length()).append("*** ").append("]").append(" Target [").append("***length=").append(target == null ? 0 : target.length()).append("*** ").append("]").append(" Returning Validation Result [").append(retResult).append("]").toString());
		}

		return retResult;
	}
}
