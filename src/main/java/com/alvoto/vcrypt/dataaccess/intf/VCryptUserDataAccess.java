package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VCryptAccount;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.bean.VCryptGlobalAnswerHint;
import com.alvoto.vcrypt.bean.VCryptQuestionAnswerHintMap;
import com.alvoto.vcrypt.bean.VCryptQuestionGlobalValidation;
import com.alvoto.vcrypt.bean.VCryptQuestionValidationMap;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VCryptUserGroup;
import com.alvoto.vcrypt.bean.VCryptUserQA;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VCryptUserRole;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.bean.VQuestionCategory;

import java.util.List;

/**
 * This is the interface for data access of VCrypt User tables.
 * It contains the additional methods that are not automatically generated
 *
 */
public interface VCryptUserDataAccess extends VCryptUserDataAccessBaseIntf {

    /**
     * Renames a VCryptUser.
     * @param loginId
     * @param newLoginId
     * @return VCryptUser
     * @throws AlvotoDBException
     */
    VCryptUser renameLoginId(String loginId, String newLoginId) throws AlvotoDBException ;

    /**
     * Saves a VCryptUser. This method doesn't replace this record in the shadow table.
     * @param user VCryptUser to be set.
     * @return VCryptUser
     * @throws AlvotoDBException
     */
    VCryptUser setVCryptUserNoShadow(VCryptUser user) throws AlvotoDBException ;

    /**
     * Get VCryptAccount object.
     * @param name
     * @return VCryptAccount
     * @throws AlvotoDBException
     */
    VCryptAccount getVCryptAccountByName(String name) throws AlvotoDBException ;

    /**
     * Gets the count for user accounts under the group.
     * @param userGroupId
     * @return count
     * @throws AlvotoDBException
     */
    int getVCryptAccountsByGroupIdCount(Long userGroupId) throws AlvotoDBException ;

    /**
     * Gets the VCryptUserId object.
     * @param loginId
     * @return VCryptUser
     * @throws AlvotoDBException
     */
    VCryptUser getVCryptUserByLoginId(String loginId) throws AlvotoDBException ;

    /**
     * Gets the VCryptUserId object.
     * @param extUserId
     * @return VCryptUser
     * @throws AlvotoDBException
     */
    VCryptUser getVCryptUserByExtUserId(String extUserId) throws AlvotoDBException ;

    /**
     * Gets the VCryptUserId object.
     * @param loginId
     * @param groupId
     * @return VCryptUser
     * @throws AlvotoDBException
     */
    VCryptUser getVCryptUserByLoginId(String loginId, Long groupId) throws AlvotoDBException ;

    /**
     * Gets the count for VCrypt users under the group.
     * @param userGroupId
     * @return count
     * @throws AlvotoDBException
     */
    int getVCryptUsersByGroupIdCount(Long userGroupId) throws AlvotoDBException ;

    /**
     * Gets VCrypt users for use in parameter lists.
     * @param groupId
     * @param status
     * @param maxUsers
     * @return List Of User
     * @throws AlvotoDBException
     */
    List getVCryptUsersForList(Long groupId, Integer status, int maxUsers)
            throws AlvotoDBException ;

    /**
     * Gets the count for VCrypt users under the account.
     * @param accountId
     * @return count
     * @throws AlvotoDBException
     */
    int getVCryptUsersByAccountIdCount(Long accountId) throws AlvotoDBException ;

    /**
     * Gets a VCryptUserGroup by Name.
     * @param name
     * @return VCryptUserGroup
     * @throws AlvotoDBException
     */
    VCryptUserGroup getVCryptUserGroupByName(String name) throws AlvotoDBException ;

    /**
     * Gets a VCryptUserRole by Name.
     * @param name
     * @return VCryptUserRole
     * @throws AlvotoDBException
     */
    VCryptUserRole getVCryptUserRoleByName(String name) throws AlvotoDBException ;

    /**
     * Gets all VCryptUserRoles by GroupId.
     * @param vCryptUserGroupId
     * @return List of VCryptUserRole
     * @throws AlvotoDBException
     */
    List getAllVCryptUserRolesByGroupId(Long vCryptUserGroupId) throws AlvotoDBException ;

    /**
     * Adds the roles specified in roleIds list to the group.
     * @param vCryptUserGroupId
     * @param roleIds
     * @throws AlvotoDBException
     */
    void addRolesToGroup(Long vCryptUserGroupId, List roleIds) throws AlvotoDBException ;

    /**
     * Delete specified roles from group.
     * @param vCryptUserGroupId
     * @param roleIds
     * @throws AlvotoDBException
     */
    void deleteRolesFromGroup(Long vCryptUserGroupId, List roleIds) throws AlvotoDBException ;

    /**
     * Gets all GroupRoleMaps by RoleId.
     * @param vCryptUserRoleId
     * @return List of VCryptUserGroupRoleMap
     * @throws AlvotoDBException
     */
    List getAllVCryptUserGroupRoleMapsByRoleId(Long vCryptUserRoleId) throws AlvotoDBException ;

    /**
     * Gets a count of VCryptUserGroupRoleMap objects by GroupId.
     * @param vCryptUserGroupId
     * @return count
     * @throws AlvotoDBException
     */
    int getVCryptUserGroupRoleMapsByGroupIdCount(Long vCryptUserGroupId) throws AlvotoDBException ;

    /**
     * Gets a count of VCryptUserGroupRoleMap objects by RoleId.
     * @param vCryptUserRoleId
     * @return count
     * @throws AlvotoDBException
     */
    int getVCryptUserGroupRoleMapsByRoleIdCount(Long vCryptUserRoleId) throws AlvotoDBException ;

    /**
     * Gets VCryptUserQuestion by question.
     * @param question VCryptUserQuestion to be got.
     * @return VCryptUserQuestion found.
     * @throws AlvotoDBException
     */
    VCryptUserQuestion getVCryptUserQuestionByQuestion(String question)
            throws AlvotoDBException ;

    /**
     * Gets VCryptUserQuestion by question and locale.
     * @param question
     * @param locale
     * @return VCryptUserQuestion
     * @throws AlvotoDBException
     */
    VCryptUserQuestion getVCryptUserQuestionByQuestionAndLocale(
            String question, Long locale) throws AlvotoDBException ;

    /**
     * Gets VCryptUserQuestion Ids for the user.
     * @param userId
     * @return question ids found.
     * @throws AlvotoDBException
     */
    List getVCryptUserQuestionIds(Long userId)
            throws AlvotoDBException ;

    /**
     * Gets VCryptUserQuestion Ids for the user.
     * @param userId
     * @param statuses
     * @return question ids found.
     * @throws AlvotoDBException
     */
    List getVCryptUserQuestionIds(Long userId, List statuses)
            throws AlvotoDBException ;

    /**
     * Gets VCryptUserQuestion Ids for the user.
     * @param userId
     * @return question ids found.
     * @throws AlvotoDBException
     */
    List getAllVCryptUserQuestionIds(Long userId)
            throws AlvotoDBException ;

    /**
     * Gets QA records by questionIds.
     * @param userId
     * @param questionIds
     * @return List of VCryptUserQA
     * @throws AlvotoDBException
     */
    List getVCryptUserQAs(Long userId, List questionIds)
            throws AlvotoDBException ;

    /**
     * Deletes all question/answer records for the user.
     * @param userId
     * @throws AlvotoDBException
     */
    void deleteAllVCryptUserQAForUserId(Long userId) throws AlvotoDBException ;

    /**
     * Deletes the question/answer records for the user with the given statuses.
     * @param userId
     * @param statuses
     * @throws AlvotoDBException
     */
    void deleteVCryptUserQAByUserIdAndStatus(Long userId, List statuses) throws AlvotoDBException ;

    /**
     * Resets the questions for the user.
     * @param userId
     * @throws AlvotoDBException
     */
    void resetVCryptUserQuestions(Long userId) throws AlvotoDBException ;

    /**
     * Gets the VCryptUserQA object for user and question.
     * @param userId
     * @param questionId
     * @return VCryptUserQA
     * @throws AlvotoDBException
     */
    VCryptUserQA getVCryptUserQAForUserAndQuestion(Long userId, Long questionId)
            throws AlvotoDBException ;

    /**
     * The name says "Name", but the return value is the whole VQuestionCategory for the given
     * category id.
     */
    VQuestionCategory getQuestionCategoryName(Long categoryId)
    throws AlvotoDBException ;

    /**
     * Reverse of the lookup above: maps a category name to its id. It returns a boxed Long, not a
     * primitive, so a caller may receive null.
     */
    Long getQuestionCategoryId(String categoryName)
    throws AlvotoDBException ;

    /**
     * Imports a question category and returns the stored VQuestionCategory. Unlike the other
     * import methods in this interface, it takes no overwriteExisting flag.
     */
    VQuestionCategory importCategory(VQuestionCategory category) throws AlvotoDBException;

    /**
     * Finds a question category by its global id. Import code can use this to check whether a
     * category already exists.
     */
    VQuestionCategory getVCategoryByGlobalId(String globalId) throws AlvotoDBException;

    /**
     * Gets VCryptValidation by global id.
     * @param validationId
     * @return VCryptValidation
     * @throws AlvotoDBException
     */
    VCryptValidation getVCryptValidationByGlobalId(String validationId) throws AlvotoDBException ;

    /**
     * Imports VCryptValidation.
     * @param validation
     * @param overwriteExisting
     * @return VCryptValidation
     * @throws AlvotoDBException
     */
    VCryptValidation importValidation(VCryptValidation validation, boolean overwriteExisting)
            throws AlvotoDBException ;

    /**
     * Gets VCryptAnswerHint by global id.
     * @param hintId
     * @return VCryptAnswerHint
     * @throws AlvotoDBException
     */
    VCryptAnswerHint getVCryptAnswerHintByGlobalId(String hintId) throws AlvotoDBException ;

    /**
     * Imports VCryptAnswerHint.
     * @param hint
     * @param overwriteExisting
     * @return VCryptAnswerHint
     * @throws AlvotoDBException
     */
    VCryptAnswerHint importAnswerHint(VCryptAnswerHint hint, boolean overwriteExisting)
            throws AlvotoDBException ;

    /**
     * Gets QuestionValidationMaps by parent q id.
     * @param questionId
     * @return List Of QuestionValidationMap
     * @throws AlvotoDBException
     */
    List getVCryptQuestionValidationMaps(Long questionId) throws AlvotoDBException ;

    /**
     * Gets QuestionAnswerHintMaps by parent q id.
     * @param questionId
     * @return List Of QuestionAnswerHintMap
     * @throws AlvotoDBException
     */
    List getVCryptQuestionAnswerHintMaps(Long questionId) throws AlvotoDBException ;

    /**
     * Get all question global validations.
     *
     * @return List of VCryptQuestionGlobalValidation
     * @throws AlvotoDBException
     */
    @Override
    List getAllVCryptQuestionGlobalValidations()
            throws AlvotoDBException ;

    /**
     * Import VCryptScoreAttributes.
     * @param attributes
     * @param overwriteExisting
     * @return VCryptScoreAttributes
     * @throws AlvotoDBException
     */
    VCryptScoreAttributes importScoreAttributes(VCryptScoreAttributes attributes,
                                                            boolean overwriteExisting)
            throws AlvotoDBException ;

    /**
     * Import VCryptScoringPolicy.
     *
     * @param scoringPolicy
     * @param overwriteExisting
     * @return VCryptScoringPolicy
     * @throws AlvotoDBException
     */
    VCryptScoringPolicy importScoringPolicy(VCryptScoringPolicy scoringPolicy,
                                                        boolean overwriteExisting)
            throws AlvotoDBException ;

    /**
     * Get VCryptScoringPolicy by Global Id
     *
     * @param scoringPolicyId
     * @return VCryptScoringPolicy
     * @throws AlvotoDBException
     */
    VCryptScoringPolicy getVCryptScoringPolicyByGlobalId(String scoringPolicyId)
            throws AlvotoDBException ;

    /**
     * Get ScoringAttribute by global Id
     *
     * @param scoregAttrId
     * @return VCryptScoreAttributes
     * @throws AlvotoDBException
     */
    VCryptScoreAttributes getVCryptScoreAttributeByGlobalId(
            String scoregAttrId) throws AlvotoDBException ;

    /**
     * Import VCryptQuestionGlobalValidation.
     *
     * @param fromValidation
     * @param overwriteExisting
     * @return VCryptQuestionGlobalValidation
     * @throws AlvotoDBException
     */
    VCryptQuestionGlobalValidation importQuestionGlobalValidation(
            VCryptQuestionGlobalValidation fromValidation, boolean overwriteExisting)
            throws AlvotoDBException ;

    /**
     * Import VCryptGlobalAnswerHint.
     *
     * @param fromAnsHint
     * @param overwriteExisting
     * @return VCryptGlobalAnswerHint
     * @throws AlvotoDBException
     */
    VCryptGlobalAnswerHint importGlobalAnswerHint(
            VCryptGlobalAnswerHint fromAnsHint, boolean overwriteExisting)
            throws AlvotoDBException;

    /**
     * Import VCryptQuestionValidationMap.
     *
     * @param fromQuestValidationMap
     * @param overwriteExisting
     * @return VCryptQuestionValidationMap
     * @throws AlvotoDBException
     */
    VCryptQuestionValidationMap importQuestionValidationMap(
            VCryptQuestionValidationMap fromQuestValidationMap, boolean overwriteExisting)
            throws AlvotoDBException;

    /**
     * Import VCryptQuestionAnswerHintMap.
     *
     * @param fromQuestAnswerHintMap
     * @param overwriteExisting
     * @return VCryptQuestionAnswerHintMap
     * @throws AlvotoDBException
     */
    VCryptQuestionAnswerHintMap importQuestionAnswerHintMap(
            VCryptQuestionAnswerHintMap fromQuestAnswerHintMap, boolean overwriteExisting)
            throws AlvotoDBException ;

    /**
     * Get CountQuestionValidationMap, whn QuestionId is Specified.
     *
     * @param questionId
     * @return integer
     * @throws AlvotoDBException
     */
    int getCountVCryptQuestionValidationMap(Long questionId) throws AlvotoDBException ;

    /**
     * Get CountQuestionAnswerHintMap, when QuestionId is Specified.
     *
     * @param questionId
     * @return integer
     * @throws AlvotoDBException
     */
    int getCountVCryptQuestionAnswerHintMap(Long questionId) throws AlvotoDBException ;

    /**
     * Get AnswerHintByGlobal Id.
     *
     * @param ansHintId
     * @return VCryptQuestionAnswerHintMap
     * @throws AlvotoDBException
     */
    VCryptQuestionAnswerHintMap getQuestAnsHintMapByGlobalId(
            String ansHintId) throws AlvotoDBException ;

    /**
     * Get VCryptQuestionValidationMapByGlobalId
     *
     * @param vquestId
     * @return VCryptQuestionValidationMap
     * @throws AlvotoDBException
     */
    VCryptQuestionValidationMap getVQuestValMapByGlobalId(String vquestId)
            throws AlvotoDBException ;

    /**
     * Get VCryptGlobalAnswerHintByGlobalId
     *
     * @param ansHintId
     * @return VCryptGlobalAnswerHint
     * @throws AlvotoDBException
     */
    VCryptGlobalAnswerHint getVGlobalAnsHintByGlobalId(String ansHintId)
            throws AlvotoDBException ;

    /**
     * Get VCryptQuestionGloablValidation by GloablId.
     *
     * @param vquestGlobId
     * @return VCryptQuestionGlobalValidation
     * @throws AlvotoDBException
     */
    VCryptQuestionGlobalValidation getVQuestGlobalValByGlobalId(String vquestGlobId)
            throws AlvotoDBException ;

    /**
     * Get VCryptUserQA Count for VCryptUserId.
     *
     * @param userId
     * @return integer
     * @throws AlvotoDBException
     */
    int getVCryptUserQACount(Long userId) throws AlvotoDBException ;

    /**
     * Get VCryptUserQA.
     *
     * @param userId
     * @return List Of VCryptUserQAs
     * @throws AlvotoDBException
     */
    List getVCryptUserQAs(Long userId) throws AlvotoDBException ;

}
