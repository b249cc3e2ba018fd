package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.bean.VQuestionCategory;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Data access object interface for kba
 */
public interface VCryptKbaDataAccess extends VCryptUserDataAccess {

    // === compound methods ===

    /**
     * Saves the given question by associating it with the given validations.
     *
     * @param inQuestion      The VCryptUserQuestion object representing the question
     * @param inValidationIds Id's of validations that this question is related to
     * @return The saved question object
     */
    VCryptUserQuestion saveQuestion(VCryptUserQuestion inQuestion, Long[] inValidationIds) throws AlvotoDBException;

    /**
     * Finds all questions matching the given QueryParameters
     *
     * @param inCriteria
     * @return
     * @throws AlvotoDBException
     */
    List getQuestions(QueryParameters inCriteria) throws AlvotoDBException;

    /**
     * Marks the given questions as enabled or disabled.
     *
     * @param inQuestions The VCryptUserQuestion objects to mark as enabled or disabled.
     * @param inEnable    if true then enable else disable the given questions
     * @throws AlvotoDBException
     */
    public void enableQuestions(List inQuestions, boolean inEnable) throws AlvotoDBException;

    /**
     * Exports the given questions to the specified OutputStream.
     *
     * @param inQuestions The questions to export
     * @param inOS        The OutputStream to export the questions to
     */
    public void exportQuestions(List inQuestions, OutputStream inOS) throws AlvotoDBException;

    /**
     * Imports questions from the specified InputStream.
     *
     * @param inIS The InputStream to import the questions from
     * @return List of imported questions
     */
    public List importQuestions(InputStream inIS) throws AlvotoDBException;

    /**
     * Return a list of all vcrypt validations in the given scopes
     *
     * @param inScopeList
     * @return
     * @throws AlvotoDBException
     */
    List getAllVCryptValidationsWithScope(List inScopeList) throws AlvotoDBException;

    /**
     * Get a VCryptValidation by name
     *
     * @param inValidation
     * @return
     * @throws AlvotoDBException
     */
    VCryptValidation getVCryptValidationByName(String inValidation) throws AlvotoDBException;

    /**
     * Looks up a VCryptValidation by a name key, as opposed to getVCryptValidationByName, which
     * takes the validation name. The two lookups are separate methods on the same type and take a
     * different kind of string, so a caller holding a validation name should use
     * getVCryptValidationByName rather than this method. The interface itself does not say which
     * stored value this key is matched against or what it returns when nothing matches; that is
     * left to the implementation. Any failure of the data store surfaces as AlvotoDBException.
     */
    VCryptValidation getVCryptValidationByNameKey(String name) throws AlvotoDBException;

    /**
     * Get a VQuestionCategory by name
     *
     * @param inQuestionCat
     * @return
     * @throws AlvotoDBException
     */
    VQuestionCategory getVQuestionCategoryByName(String inQuestionCat) throws AlvotoDBException;

    /**
     * Get the list of question category names
     *
     * @return
     * @throws AlvotoDBException
     */
    List getAllVQuestionCategoryNameList() throws AlvotoDBException;

    /**
     * Get the VQuestionValidationMap entries for the given question id
     *
     * @param inQuestionId
     * @return
     * @throws AlvotoDBException
     */
    List getValidationMapForQuestion(Long inQuestionId) throws AlvotoDBException;

    /**
     * returns true / false based on if the validation is mapped to at least a question
     *
     * @param inValidationId
     * @return
     */
    boolean isValidationMappedToQuestion(Long inValidationId) throws AlvotoDBException;

    /**
     * Gets a list of all validations passed to this call which are global.
     *
     * @param inValidationIds
     * @return
     * @throws AlvotoDBException
     */
    List<Long> getPresentGlobalValidations(List<Long> inValidationIds) throws AlvotoDBException;

    /**
     * Gets the answer hint map for the given question id
     *
     * @param inQuestionId
     * @return
     */
    List getAnswerHintMapForQuestion(Long inQuestionId) throws AlvotoDBException;

    /**
     * Save the VQuestionCategory
     *
     * @param inQuestionCategory - Object to be saved
     * @return
     * @throws AlvotoDBException
     */
    VQuestionCategory saveCategory(VQuestionCategory inQuestionCategory) throws AlvotoDBException;

    /**
     * Gets the question using the global id
     *
     * @param inGlobalId
     * @return
     * @throws AlvotoDBException
     */
    VCryptUserQuestion getVQuestionsByGlobalId(String inGlobalId) throws AlvotoDBException;

    /**
     * Import a question into this realm from the global realm
     *
     * @param inQuestion  - question to be imported
     * @param inOverWrite - override if there is any local question with the same name
     * @return
     * @throws AlvotoDBException
     */
    VCryptUserQuestion importQuestion(VCryptUserQuestion inQuestion, boolean inOverWrite) throws AlvotoDBException;

    /**
     * Gets the VQuestionValidationMap entries for the given question id.
     *
     * @param inQuestionId
     * @return
     * @throws AlvotoDBException
     */
    List getValidationsForQuestion(Long inQuestionId) throws AlvotoDBException;

    /**
     * Get all the VQuestionValidationMap entries for a given validation.
     *
     * @param inValidationId
     * @return
     * @throws AlvotoDBException
     */
    List getValidationMapCountForValidation(Long inValidationId) throws AlvotoDBException;

    /**
     * Get all global validations.
     *
     * @return
     * @throws AlvotoDBException
     */
    List getGlobalValidations() throws AlvotoDBException;

    /**
     * Get all the validations even if they are not global.
     *
     * @return
     * @throws AlvotoDBException
     */
    List getAllValidations() throws AlvotoDBException;

    /**
     * Gets all the global answer hints which can be used in this realm.
     *
     * @return
     * @throws AlvotoDBException
     */
    List getGlobalAnswerHints() throws AlvotoDBException;

    /**
     * Gets a list of hints for a given question id.
     *
     * @param inQuestionId
     * @return
     * @throws AlvotoDBException
     */
    List getAnswerHintsForQuestion(Long inQuestionId) throws AlvotoDBException;

    /**
     * Gets a list of question hint map for the given hint id.
     *
     * @param inHintId
     * @return
     */
    List getAnswerHintMapCountForAnswerHint(Long inHintId) throws AlvotoDBException;

    /**
     * Deletes list of questions in single string separated by ','
     *
     * @param inQuestionStringIds
     * @return
     * @throws AlvotoDBException
     */
    String deleteQuestions(List inQuestionStringIds) throws AlvotoDBException;

    /**
     * Set the question status disable / enbale
     *
     * @param inQuestionIds
     * @param inSetStatus
     * @return
     */
    boolean setVcryptQuestionStatus(String[] inQuestionIds, Integer inSetStatus) throws AlvotoDBException;

    /**
     * Get a list of questions by Category id
     *
     * @param categoryId
     * @param questionStatus
     * @throws AlvotoDBException
     */
    List getListQuestionByCatIdAndQueStatus(Long categoryId, Integer questionStatus) throws AlvotoDBException;

    /**
     * Get the list of Categories depending upon category status
     * If category status = 1 return active categories , 0 return inactive categories.
     *
     * @param inCatList
     * @throws AlvotoDBException
     */
    List getVQuestionCategorysByStatus(List inCatList) throws AlvotoDBException;

    /**
     * Get the list of Categories depending upon category status
     * If category status = 1 return active categories , 0 return inactive categories.
     *
     * @param inStatus
     * @throws AlvotoDBException
     */
    List getVQuestionCategoriesByStatus(int inStatus) throws AlvotoDBException;

    /**
     * Set the question category status disable / enbale
     *
     * @param inQuestionCatIds
     * @param inSetStatus
     * @return
     */
    boolean setVQuestionCategoryStatus(String[] inQuestionCatIds, Integer inSetStatus) throws AlvotoDBException;

    /**
     * Set the question status disable / enable
     *
     * @param inQuestions
     * @param inSetStatus
     * @return
     */
    boolean setVcryptQuestionStatus(List inQuestions, Integer inSetStatus) throws AlvotoDBException;

    /**
     * Get the list of Categories in order of there done.
     *
     * @throws AlvotoDBException
     */
    List getOrderedVQuestionCategories() throws AlvotoDBException;

    /**
     * Get the list of Vcrypt Answer hint used.
     * If depreicated value is 0 , then it displays the list.
     *
     * @throws AlvotoDBException
     */
    List getOrderedVCryptAnswerHints() throws AlvotoDBException;

}
