/*
 * Checks an answer for space characters under one of four modes, producing a ValidationResult. The
 * constructor reads the mode once from the VCryptValidation's script. If the script is not a
 * number, it falls back to a configured default, which is itself DONT_ALLOW_ANY when unset.
 * isValid rejects a null answer outright and otherwise applies the chosen mode's rule. On failure
 * it fills the error fields from the validation's error text, passing the question and the answer
 * as parameters.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VCryptValidation;

public class WhiteSpaceValidator extends AbstractValidator {

    /**
     * The isValid switch matches modes by value, so a configured number outside 0 to 3 matches no
     * case and the answer gets no space check at all.
     */
    static public final int DONT_ALLOW_ANY = 0;
    static public final int ALLOW_LEADING_TAILING = 1;
    static public final int ALLOW_IN_BETWEEN = 2;
    static public final int ALLOW_ALL = 3;

    private static Logger logger = Logger.getLogger(WhiteSpaceValidator.class);
    private VCryptValidation mValidation = null;
    private int mAllowWhat = DONT_ALLOW_ANY;

    public WhiteSpaceValidator(VCryptValidation pValidation) {
        mValidation = pValidation;

        try {
            // A null or non-numeric script makes this throw NumberFormatException, which selects
            // the configured default mode instead.
            mAllowWhat = new Integer(mValidation.getValidationScript());
        } catch (NumberFormatException nfe) {
            mAllowWhat = AlvotoConfig.getInt("kba.default.allowed.white.spaces", WhiteSpaceValidator.DONT_ALLOW_ANY);
        }
    }


    public ValidationResult isValid(String pQuestionText, String pAnswer) throws ValidationException {
        if (logger.isDebugEnabled()) {
            logger.debug("isValid : questionId [" + pQuestionText + "] source [" + pAnswer + "]");
        }
        ValidationResult result = new ValidationResult();
        // A null answer fails here before any mode is applied, using a message read from
        // configuration.
        if (pAnswer == null) {
            result.setIsValid(false);
            result.setErrorMessageRBKey("kba.error.nonnull.source.required");
            result.setErrorText(AlvotoConfig.get("kba.error.nonnull.source.required", "Non null source required"));
        } else {
            switch (mAllowWhat) {
                case DONT_ALLOW_ANY:
                    if (logger.isDebugEnabled()) {
                        logger.debug("isValid :  Dont allow Any White Spaces. questionId [" + pQuestionText + "] source [" + pAnswer + "]");
                    }
                    // Only the space character is searched for, so tabs and other whitespace pass
                    // in this mode.
                    if (pAnswer.indexOf(' ') >= 0) {
                        result.setIsValid(false);
                        // The validation's error text serves both as the resource-bundle key and
                        // as the pattern for the formatted message.
                        result.setErrorMessageRBKey(mValidation.getErrorText());
                        result.setErrorMessageParams(new String[]{pQuestionText, pAnswer});
                        result.setErrorText(getFormattedString(mValidation.getErrorText(), new Object[]{pQuestionText, pAnswer}));
                    }
                    break;
                case ALLOW_LEADING_TAILING:
                    if (logger.isDebugEnabled()) {
                        logger.debug("isValid :  Allow Leading and Tailing White Spaces. questionId [" + pQuestionText + "] source [" + pAnswer + "]");
                    }
                    // trim removes leading and trailing characters up to U+0020, so any space left
                    // must be inside: " ab " passes, " a b" fails.
                    if (pAnswer.trim().indexOf(' ') >= 0) {
                        result.setIsValid(false);
                        result.setErrorMessageRBKey(mValidation.getErrorText());
                        result.setErrorMessageParams(new String[]{pQuestionText, pAnswer});
                        result.setErrorText(getFormattedString(mValidation.getErrorText(), new Object[]{pQuestionText, pAnswer}));
                    }
                    break;
                case ALLOW_IN_BETWEEN:
                    if (logger.isDebugEnabled()) {
                        logger.debug("isValid :  Allow white spaces only in between. questionId [" + pQuestionText + "] source [" + pAnswer + "]");
                    }
                    // Only a leading or trailing space fails: "a b" passes, " ab" fails, and an
                    // empty answer passes.
                    if (pAnswer.startsWith(" ") || pAnswer.endsWith(" ")) {
                        result.setIsValid(false);
                        result.setErrorMessageRBKey(mValidation.getErrorText());
                        result.setErrorMessageParams(new String[]{pQuestionText, pAnswer});
                        result.setErrorText(getFormattedString(mValidation.getErrorText(), new Object[]{pQuestionText, pAnswer}));
                    }
                    break;
                case ALLOW_ALL:
                    break;
            }
        }
        return result;
    }
}
