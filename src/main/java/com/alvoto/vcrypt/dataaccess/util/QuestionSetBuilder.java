package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.vcrypt.auth.intf.VCryptQuestion;

import java.util.List;

/**
 * Interface QuestionSetBuilder.
 *
 */
public interface QuestionSetBuilder {
    /**
     * Method init.
     *
     * @param questions questions
     * @param questionsToSelect questionsToSelect
     * @param classGroupsToQuestionsToSelect 
     *        classGroupsToQuestionsToSelect
     */
    void init(VCryptQuestion questions[][], int questionsToSelect, int[] classGroupsToQuestionsToSelect);

    /**
     * Method getQuestionSet.
     *
     * @return VCryptQuestion[][]
     */
    VCryptQuestion[][] getQuestionSet();

    /**
     * Method getParameters.
     *
     * @return List
     */
    List getParameters();
}
