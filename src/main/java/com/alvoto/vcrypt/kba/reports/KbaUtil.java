/*
 * Static helpers for the KBA reports: one turns an object's hash code into a generated identifier,
 * and three build a boolean selection mask over a list of validations, answer hints or question
 * categories. Each mask method copies its list into an ArrayList so that slot i of the result
 * matches the i-th element in the collection's iteration order. It then compares each element's
 * id, as a string, with the string form of every selected value. The three mask methods differ
 * only in the element type they cast to and the id getter they call.
 */
package com.alvoto.vcrypt.kba.reports;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.ArrayList;
import java.util.Collection;

public class KbaUtil {

    /**
     * Shared by all the static methods; each debug call is guarded by isDebugEnabled, so the
     * message strings are built only when debug logging is on.
     */
    static Logger logger = Logger.getLogger(KbaUtil.class);

    /**
     * @param o - Object by which gId will be generated
     * @return gId
     */
    public static String createGlobalId(Object o)
    {
        // Objects with equal hash codes pass the same string to generateUID; a null argument
        // throws NullPointerException before the call.
        return VCryptCommonUtil.generateUID(String.valueOf(o.hashCode()));
    }
    
    /**
     * For validations with ids 5, 7 and 9 and selections {"7", 9L}, the result is [false, true,
     * true], because 9L.toString() is "9" and comparison is by string.
     */
    public static boolean[] createUserSelectionEnumForValidation(Collection validationList, Collection selectValues) {
        if (logger.isDebugEnabled())
            logger.debug("createUserSelectionEnumForValidation:...enter");
        // A null or empty list yields a zero-length array.
        if ((null == validationList) || (validationList.isEmpty())){
            return new boolean[0];
        }

        // Copying gives indexed access; each element must be a VCryptValidation or the cast below
        // throws ClassCastException.
        ArrayList validation_list = new ArrayList(validationList);
        int listSize = validation_list.size();
        boolean[] enumBool = new boolean[listSize];
        for (int i =0; i<listSize; i++){
            enumBool[i] = false;
        }
        // With no selections the mask still has the full list length, with every entry false,
        // unlike the zero-length result above.
        if (null == selectValues || selectValues.isEmpty()){
            return enumBool;
        }

        ArrayList list = new ArrayList(selectValues);
        for (int i =0; i<listSize; i++){
            int size = list.size();
            for(int k = 0; k < size; k++) {
                // A null selection throws NullPointerException here; duplicate selections are
                // harmless because the inner loop stops at the first match.
                String selectValue = list.get(k).toString();
                if (((VCryptValidation) validation_list.get(i)).getValidationId().toString().equals(selectValue))
                {
                    enumBool[i]=true;
                    if (logger.isDebugEnabled())
                        logger.debug("enumBool["+i+"] is true");
                    break;
                }
            }
        }
        return enumBool;
    }

    /**
     * Same matching as the validation mask, keyed on getAnswerHintId; elements must be
     * VCryptAnswerHint.
     */
    public static boolean[] createUserSelectionEnumForAnswerHint(Collection answerHintList, Collection selectValues) {
        if (logger.isDebugEnabled())
            logger.debug("createUserSelectionEnumForAnswerHint:...enter");
        if ((null == answerHintList) || (answerHintList.isEmpty())){
            return new boolean[0];
        }

        ArrayList answerHint_list = new ArrayList(answerHintList);
        int listSize = answerHint_list.size();
        boolean[] enumBool = new boolean[listSize];
        for (int i =0; i<listSize; i++){
            enumBool[i] = false;
        }
        if (null == selectValues || selectValues.isEmpty()){
            return enumBool;
        }

        ArrayList list = new ArrayList(selectValues);
        for (int i =0; i<listSize; i++){
            int size = list.size();
            for(int k = 0; k < size; k++) {
                String selectValue = list.get(k).toString();
                if (((VCryptAnswerHint) answerHint_list.get(i)).getAnswerHintId().toString().equals(selectValue))
                {
                    enumBool[i]=true;
                    if (logger.isDebugEnabled())
                        logger.debug("enumBool["+i+"] is true");
                    break;
                }
            }
        }
        return enumBool;
    }

    /**
     * Same matching as the validation mask, keyed on getCategoryId; elements must be
     * VQuestionCategory.
     */
    public static boolean[] createUserSelectionEnumForCategory(Collection categoryList, Collection selectValues) {
        if (logger.isDebugEnabled())
            logger.debug("createUserSelectionEnumForCategory:...enter");
        if ((null == categoryList) || (categoryList.isEmpty())){
            return new boolean[0];
        }

        ArrayList category_list = new ArrayList(categoryList);
        int listSize = category_list.size();
        boolean[] enumBool = new boolean[listSize];
        for (int i =0; i<listSize; i++){
            enumBool[i] = false;
        }
        if (null == selectValues || selectValues.isEmpty()){
            return enumBool;
        }

        ArrayList list = new ArrayList(selectValues);
        for (int i =0; i<listSize; i++){
            int size = list.size();
            for(int k = 0; k < size; k++) {
                String selectValue = list.get(k).toString();
                if (((VQuestionCategory) category_list.get(i)).getCategoryId().toString().equals(selectValue))
                {
                    enumBool[i]=true;
                    if (logger.isDebugEnabled())
                        logger.debug("enumBool["+i+"] is true");
                    break;
                }
            }
        }
        return enumBool;
    }

    // This class is not meant to be constructed.
    private KbaUtil(){}

}
