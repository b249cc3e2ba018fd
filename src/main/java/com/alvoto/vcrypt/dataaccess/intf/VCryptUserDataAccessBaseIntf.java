/*
 * Declares the whole persistence contract for seventeen record types, eleven of which also have a
 * Hist counterpart with an identical set of operations. Data goes in as beans, Long ids or paging
 * bounds, and comes back as beans of the same type, int counts or raw Lists, so no operation
 * exposes queries or connections to callers. History for a type can be read two ways: by a Hist
 * record's own id, or by an object id plus an as-of Date. The signatures impose no call order and
 * nothing in them keeps a base record and its Hist records in step. The final method,
 * rebuildAllShadowTables, takes no arguments, like the eleven per-type rebuild methods.
 */
package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VCryptAccount;
import com.alvoto.vcrypt.bean.VCryptAccountHist;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.bean.VCryptAnswerHintHist;
import com.alvoto.vcrypt.bean.VCryptGlobalAnswerHint;
import com.alvoto.vcrypt.bean.VCryptGlobalAnswerHintHist;
import com.alvoto.vcrypt.bean.VCryptPinReset;
import com.alvoto.vcrypt.bean.VCryptPinRetrieval;
import com.alvoto.vcrypt.bean.VCryptQuestionAnswerHintMap;
import com.alvoto.vcrypt.bean.VCryptQuestionAnswerHintMapHist;
import com.alvoto.vcrypt.bean.VCryptQuestionGlobalValidation;
import com.alvoto.vcrypt.bean.VCryptQuestionGlobalValidationHist;
import com.alvoto.vcrypt.bean.VCryptQuestionValidationMap;
import com.alvoto.vcrypt.bean.VCryptQuestionValidationMapHist;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VCryptUserGroup;
import com.alvoto.vcrypt.bean.VCryptUserGroupRoleMap;
import com.alvoto.vcrypt.bean.VCryptUserHist;
import com.alvoto.vcrypt.bean.VCryptUserLog;
import com.alvoto.vcrypt.bean.VCryptUserQA;
import com.alvoto.vcrypt.bean.VCryptUserQAHist;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VCryptUserQuestionHist;
import com.alvoto.vcrypt.bean.VCryptUserRole;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.bean.VCryptValidationHist;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.bean.VQuestionCategoryHist;

import java.util.Date;
import java.util.List;

/**
 * Data-access contract for the user, account, question, validation, category and answer-hint
 * records. Every entity gets the same eight operations: create, delete by bean, delete by id, set,
 * get by id, count, list all, and list a range. Entities that keep history also get a matching
 * Hist entity with the same eight operations, plus a shadow-rebuild method and an as-of-time
 * lookup. Every method declares AlvotoDBException, so callers handle data-layer failures through
 * that one checked type rather than per-entity exceptions.
 */
public interface VCryptUserDataAccessBaseIntf {

    /**
     * Returns a VCryptAccount rather than void, so the caller gets a reference to keep using after
     * the insert; the signature does not say whether it is the object passed in, so a caller that
     * needs values set during creation should read them from the returned bean.
     */
    VCryptAccount createVCryptAccount(VCryptAccount vCryptAccount)
          throws AlvotoDBException;

    /**
     * Overloaded with the Long form below. A bare null literal, as in deleteVCryptAccount(null),
     * does not compile, because neither VCryptAccount nor Long is more specific than the other;
     * cast the null or pass a typed variable to pick an overload.
     */
    void deleteVCryptAccount(VCryptAccount vCryptAccount)
          throws AlvotoDBException;

    /**
     * A primitive long argument boxes to Long and selects this overload, so a caller can delete by
     * id without first loading the bean through getVCryptAccount.
     */
    void deleteVCryptAccount(Long vCryptAccountId)
          throws AlvotoDBException;

    /**
     * Has the same parameter and return types as createVCryptAccount and differs only in name, so
     * the compiler cannot tell the two paths apart; the caller alone decides which one a bean goes
     * through.
     */
    VCryptAccount setVCryptAccount (VCryptAccount vCryptAccount)
          throws AlvotoDBException;

    /**
     * Takes a boxed Long, so a null id compiles. The signature does not fix what an id with no row
     * yields, null or an exception, so a caller that must not fail on an unknown id has to allow
     * for either.
     */
    VCryptAccount getVCryptAccount(Long id)
          throws AlvotoDBException;

    /**
     * Returns int, so a total above Integer.MAX_VALUE cannot be reported. Calling it first lets a
     * caller size a paging loop over getAllVCryptAccountsByRange before reading any rows.
     */
    int getAllVCryptAccountsCount()
          throws AlvotoDBException;

    /**
     * Returns a raw List, so the compiler does not check the element type; each element has to be
     * cast when read, and a wrong cast fails only at run time with ClassCastException.
     */
    List getAllVCryptAccounts()
          throws AlvotoDBException;

    /**
     * Worked paging example, if firstResult is an offset and maxResults a page size: with a count
     * of 120 and pages of 50, a caller passes firstResult 0, 50 and 100, three calls, the last
     * returning at most 20 rows. This declaration does not define what useSecondary changes.
     */
    List getAllVCryptAccountsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;






    /**
     * History rows have their own create, so a VCryptAccountHist can be written directly; nothing
     * in the createVCryptAccount or setVCryptAccount signatures produces one.
     */
    VCryptAccountHist createVCryptAccountHist(VCryptAccountHist vCryptAccountHist)
          throws AlvotoDBException;

    void deleteVCryptAccountHist(VCryptAccountHist vCryptAccountHist)
          throws AlvotoDBException;

    void deleteVCryptAccountHist(Long vCryptAccountHistId)
          throws AlvotoDBException;

    VCryptAccountHist setVCryptAccountHist (VCryptAccountHist vCryptAccountHist)
          throws AlvotoDBException;

    /**
     * Looks up by one Long. getVCryptAccountHistByObjectId also begins with a Long, so a history
     * id and an object id have the same Java type and the compiler cannot catch one passed in
     * place of the other.
     */
    VCryptAccountHist getVCryptAccountHist(Long id)
          throws AlvotoDBException;

    int getAllVCryptAccountHistsCount()
          throws AlvotoDBException;

    List getAllVCryptAccountHists()
          throws AlvotoDBException;

    /**
     * Has the same parameters as getAllVCryptAccountsByRange, so the paging arithmetic there
     * applies unchanged, with getAllVCryptAccountHistsCount as the total.
     */
    List getAllVCryptAccountHistsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Declared with no arguments and no return value, so any progress or failure can only come
     * back through AlvotoDBException. Only entities that have a Hist type declare a rebuildShadow
     * method.
     */
    void rebuildShadowVCryptAccount() throws AlvotoDBException;

    /**
     * Returns a single VCryptAccountHist, not a List, so each pair of object id and time maps to
     * at most one record. java.util.Date is mutable; a caller that reuses one Date and changes it
     * between calls asks about a different moment.
     */
    VCryptAccountHist getVCryptAccountHistByObjectId(Long id, Date asOfTime)
              throws AlvotoDBException;






    VCryptUser createVCryptUser(VCryptUser vCryptUser)
          throws AlvotoDBException;

    /**
     * The null-literal ambiguity noted at deleteVCryptAccount applies to this pair of
     * deleteVCryptUser overloads too.
     */
    void deleteVCryptUser(VCryptUser vCryptUser)
          throws AlvotoDBException;

    void deleteVCryptUser(Long vCryptUserId)
          throws AlvotoDBException;

    VCryptUser setVCryptUser (VCryptUser vCryptUser)
          throws AlvotoDBException;

    VCryptUser getVCryptUser(Long id)
          throws AlvotoDBException;

    int getAllVCryptUsersCount()
          throws AlvotoDBException;

    List getAllVCryptUsers()
          throws AlvotoDBException;

    /**
     * Every ByRange method takes int bounds, so a caller computing firstResult as page times page
     * size must keep the product within int range: 50,000 times 50,000 is 2.5 billion, which
     * exceeds Integer.MAX_VALUE and wraps negative.
     */
    List getAllVCryptUsersByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;






    /**
     * VCryptUserHist has set and both delete overloads as well as create, so the contract lets
     * history entries be changed and removed, not only appended.
     */
    VCryptUserHist createVCryptUserHist(VCryptUserHist vCryptUserHist)
          throws AlvotoDBException;

    void deleteVCryptUserHist(VCryptUserHist vCryptUserHist)
          throws AlvotoDBException;

    void deleteVCryptUserHist(Long vCryptUserHistId)
          throws AlvotoDBException;

    VCryptUserHist setVCryptUserHist (VCryptUserHist vCryptUserHist)
          throws AlvotoDBException;

    VCryptUserHist getVCryptUserHist(Long id)
          throws AlvotoDBException;

    /**
     * Counts history rows, not users; with several history entries per user this total can exceed
     * getAllVCryptUsersCount, so it is the one to use when paging getAllVCryptUserHistsByRange.
     */
    int getAllVCryptUserHistsCount()
          throws AlvotoDBException;

    List getAllVCryptUserHists()
          throws AlvotoDBException;

    List getAllVCryptUserHistsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Has the same no-argument shape as rebuildShadowVCryptAccount; it takes no user id, so the
     * signature offers no way to limit it to a single user.
     */
    void rebuildShadowVCryptUser() throws AlvotoDBException;

    /**
     * Takes a user object id and an as-of Date. A null Date compiles because Date is a reference
     * type, and the signature does not fix how null is treated.
     */
    VCryptUserHist getVCryptUserHistByObjectId(Long id, Date asOfTime)
              throws AlvotoDBException;






    /**
     * VCryptUserLog has no Hist type, no rebuildShadow method and no as-of lookup, so once an
     * entry is changed through setVCryptUserLog or removed through either delete overload, this
     * interface has no method that reads its earlier state.
     */
    VCryptUserLog createVCryptUserLog(VCryptUserLog vCryptUserLog)
          throws AlvotoDBException;

    void deleteVCryptUserLog(VCryptUserLog vCryptUserLog)
          throws AlvotoDBException;

    void deleteVCryptUserLog(Long vCryptUserLogId)
          throws AlvotoDBException;

    VCryptUserLog setVCryptUserLog (VCryptUserLog vCryptUserLog)
          throws AlvotoDBException;

    VCryptUserLog getVCryptUserLog(Long id)
          throws AlvotoDBException;

    int getAllVCryptUserLogsCount()
          throws AlvotoDBException;

    List getAllVCryptUserLogs()
          throws AlvotoDBException;

    /**
     * Paging over logs works like the other ByRange methods, with getAllVCryptUserLogsCount
     * supplying the total.
     */
    List getAllVCryptUserLogsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;









    /**
     * Pin-reset records have only the base operations; as with user logs, no shadow or as-of
     * method exists for them, so their past states cannot be read through this interface.
     */
    VCryptPinReset createVCryptPinReset(VCryptPinReset vCryptPinReset)
          throws AlvotoDBException;

    void deleteVCryptPinReset(VCryptPinReset vCryptPinReset)
          throws AlvotoDBException;

    void deleteVCryptPinReset(Long vCryptPinResetId)
          throws AlvotoDBException;

    VCryptPinReset setVCryptPinReset (VCryptPinReset vCryptPinReset)
          throws AlvotoDBException;

    /**
     * Returns the bean type directly, so a caller gets one record per id, with the same unknown-id
     * caveat as getVCryptAccount.
     */
    VCryptPinReset getVCryptPinReset(Long id)
          throws AlvotoDBException;

    int getAllVCryptPinResetsCount()
          throws AlvotoDBException;

    List getAllVCryptPinResets()
          throws AlvotoDBException;

    List getAllVCryptPinResetsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Declared with the same shapes as VCryptPinReset but as a separate bean type; the two are not
     * interchangeable, and each has its own count and range methods.
     */
    VCryptPinRetrieval createVCryptPinRetrieval(VCryptPinRetrieval vCryptPinRetrieval)
          throws AlvotoDBException;

    void deleteVCryptPinRetrieval(VCryptPinRetrieval vCryptPinRetrieval)
          throws AlvotoDBException;

    void deleteVCryptPinRetrieval(Long vCryptPinRetrievalId)
          throws AlvotoDBException;

    VCryptPinRetrieval setVCryptPinRetrieval (VCryptPinRetrieval vCryptPinRetrieval)
          throws AlvotoDBException;

    VCryptPinRetrieval getVCryptPinRetrieval(Long id)
          throws AlvotoDBException;

    int getAllVCryptPinRetrievalsCount()
          throws AlvotoDBException;

    List getAllVCryptPinRetrievals()
          throws AlvotoDBException;

    List getAllVCryptPinRetrievalsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Groups, roles and their mapping are three independent record types here, each with its own
     * full set of operations and none with history.
     */
    VCryptUserGroup createVCryptUserGroup(VCryptUserGroup vCryptUserGroup)
          throws AlvotoDBException;

    void deleteVCryptUserGroup(VCryptUserGroup vCryptUserGroup)
          throws AlvotoDBException;

    void deleteVCryptUserGroup(Long vCryptUserGroupId)
          throws AlvotoDBException;

    VCryptUserGroup setVCryptUserGroup (VCryptUserGroup vCryptUserGroup)
          throws AlvotoDBException;

    VCryptUserGroup getVCryptUserGroup(Long id)
          throws AlvotoDBException;

    int getAllVCryptUserGroupsCount()
          throws AlvotoDBException;

    List getAllVCryptUserGroups()
          throws AlvotoDBException;

    List getAllVCryptUserGroupsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * No method on VCryptUserRole takes a group, and no group method takes a role; any link
     * between them is held only in VCryptUserGroupRoleMap records.
     */
    VCryptUserRole createVCryptUserRole(VCryptUserRole vCryptUserRole)
          throws AlvotoDBException;

    void deleteVCryptUserRole(VCryptUserRole vCryptUserRole)
          throws AlvotoDBException;

    void deleteVCryptUserRole(Long vCryptUserRoleId)
          throws AlvotoDBException;

    VCryptUserRole setVCryptUserRole (VCryptUserRole vCryptUserRole)
          throws AlvotoDBException;

    VCryptUserRole getVCryptUserRole(Long id)
          throws AlvotoDBException;

    int getAllVCryptUserRolesCount()
          throws AlvotoDBException;

    List getAllVCryptUserRoles()
          throws AlvotoDBException;

    List getAllVCryptUserRolesByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Mapping rows are created and removed only through these methods; deleteVCryptUserGroup and
     * deleteVCryptUserRole take no map argument, so their signatures say nothing about map rows
     * that refer to the deleted record.
     */
    VCryptUserGroupRoleMap createVCryptUserGroupRoleMap(VCryptUserGroupRoleMap vCryptUserGroupRoleMap)
          throws AlvotoDBException;

    void deleteVCryptUserGroupRoleMap(VCryptUserGroupRoleMap vCryptUserGroupRoleMap)
          throws AlvotoDBException;

    void deleteVCryptUserGroupRoleMap(Long vCryptUserGroupRoleMapId)
          throws AlvotoDBException;

    VCryptUserGroupRoleMap setVCryptUserGroupRoleMap (VCryptUserGroupRoleMap vCryptUserGroupRoleMap)
          throws AlvotoDBException;

    VCryptUserGroupRoleMap getVCryptUserGroupRoleMap(Long id)
          throws AlvotoDBException;

    int getAllVCryptUserGroupRoleMapsCount()
          throws AlvotoDBException;

    List getAllVCryptUserGroupRoleMaps()
          throws AlvotoDBException;

    List getAllVCryptUserGroupRoleMapsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;









    /**
     * VCryptUserQuestion is the first of the question-related types with history; its base
     * operations match the account ones.
     */
    VCryptUserQuestion createVCryptUserQuestion(VCryptUserQuestion vCryptUserQuestion)
          throws AlvotoDBException;

    void deleteVCryptUserQuestion(VCryptUserQuestion vCryptUserQuestion)
          throws AlvotoDBException;

    void deleteVCryptUserQuestion(Long vCryptUserQuestionId)
          throws AlvotoDBException;

    VCryptUserQuestion setVCryptUserQuestion (VCryptUserQuestion vCryptUserQuestion)
          throws AlvotoDBException;

    VCryptUserQuestion getVCryptUserQuestion(Long id)
          throws AlvotoDBException;

    int getAllVCryptUserQuestionsCount()
          throws AlvotoDBException;

    List getAllVCryptUserQuestions()
          throws AlvotoDBException;

    List getAllVCryptUserQuestionsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;






    /**
     * History for user questions is a separate bean, VCryptUserQuestionHist, so results from the
     * Hist methods cannot be cast to VCryptUserQuestion.
     */
    VCryptUserQuestionHist createVCryptUserQuestionHist(VCryptUserQuestionHist vCryptUserQuestionHist)
          throws AlvotoDBException;

    void deleteVCryptUserQuestionHist(VCryptUserQuestionHist vCryptUserQuestionHist)
          throws AlvotoDBException;

    void deleteVCryptUserQuestionHist(Long vCryptUserQuestionHistId)
          throws AlvotoDBException;

    VCryptUserQuestionHist setVCryptUserQuestionHist (VCryptUserQuestionHist vCryptUserQuestionHist)
          throws AlvotoDBException;

    VCryptUserQuestionHist getVCryptUserQuestionHist(Long id)
          throws AlvotoDBException;

    int getAllVCryptUserQuestionHistsCount()
          throws AlvotoDBException;

    List getAllVCryptUserQuestionHists()
          throws AlvotoDBException;

    List getAllVCryptUserQuestionHistsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Like the other per-type rebuilds it returns nothing, so a caller learns of success only
     * because no AlvotoDBException was thrown.
     */
    void rebuildShadowVCryptUserQuestion() throws AlvotoDBException;

    /**
     * Reads one user-question history record as of the given Date. It differs from
     * getVCryptUserQuestionHist in taking a time as well, even though both start with a Long.
     */
    VCryptUserQuestionHist getVCryptUserQuestionHistByObjectId(Long id, Date asOfTime)
              throws AlvotoDBException;






    /**
     * Global validations are declared apart from VCryptQuestionValidationMap and VCryptValidation,
     * and no method here takes more than one of these types, so any link between them lies in the
     * bean data, not in the signatures.
     */
    VCryptQuestionGlobalValidation createVCryptQuestionGlobalValidation(VCryptQuestionGlobalValidation vCryptQuestionGlobalValidation)
          throws AlvotoDBException;

    void deleteVCryptQuestionGlobalValidation(VCryptQuestionGlobalValidation vCryptQuestionGlobalValidation)
          throws AlvotoDBException;

    void deleteVCryptQuestionGlobalValidation(Long vCryptQuestionGlobalValidationId)
          throws AlvotoDBException;

    VCryptQuestionGlobalValidation setVCryptQuestionGlobalValidation (VCryptQuestionGlobalValidation vCryptQuestionGlobalValidation)
          throws AlvotoDBException;

    VCryptQuestionGlobalValidation getVCryptQuestionGlobalValidation(Long id)
          throws AlvotoDBException;

    int getAllVCryptQuestionGlobalValidationsCount()
          throws AlvotoDBException;

    List getAllVCryptQuestionGlobalValidations()
          throws AlvotoDBException;

    List getAllVCryptQuestionGlobalValidationsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Mirrors the base global-validation operations for the Hist bean;
     * getAllVCryptQuestionGlobalValidationHistsCount below is the total for paging it.
     */
    VCryptQuestionGlobalValidationHist createVCryptQuestionGlobalValidationHist(VCryptQuestionGlobalValidationHist vCryptQuestionGlobalValidationHist)
          throws AlvotoDBException;

    void deleteVCryptQuestionGlobalValidationHist(VCryptQuestionGlobalValidationHist vCryptQuestionGlobalValidationHist)
          throws AlvotoDBException;

    void deleteVCryptQuestionGlobalValidationHist(Long vCryptQuestionGlobalValidationHistId)
          throws AlvotoDBException;

    VCryptQuestionGlobalValidationHist setVCryptQuestionGlobalValidationHist (VCryptQuestionGlobalValidationHist vCryptQuestionGlobalValidationHist)
          throws AlvotoDBException;

    VCryptQuestionGlobalValidationHist getVCryptQuestionGlobalValidationHist(Long id)
          throws AlvotoDBException;

    int getAllVCryptQuestionGlobalValidationHistsCount()
          throws AlvotoDBException;

    List getAllVCryptQuestionGlobalValidationHists()
          throws AlvotoDBException;

    List getAllVCryptQuestionGlobalValidationHistsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Rebuilds for this type only; rebuildAllShadowTables at the end is the single no-argument
     * call whose name covers every type.
     */
    void rebuildShadowVCryptQuestionGlobalValidation() throws AlvotoDBException;

    /**
     * Returns one VCryptQuestionGlobalValidationHist for the id and Date pair, with the same
     * mutable-Date caveat as the account lookup.
     */
    VCryptQuestionGlobalValidationHist getVCryptQuestionGlobalValidationHistByObjectId(Long id, Date asOfTime)
              throws AlvotoDBException;






    // VCrypt Generic QA methods --- Begin
    VCryptUserQA createVCryptUserQA(VCryptUserQA vCryptUserQA)
          throws AlvotoDBException;

    /**
     * The bean and Long overloads of deleteVCryptUserQA share the null-literal ambiguity of every
     * delete pair in the interface.
     */
    void deleteVCryptUserQA(VCryptUserQA vCryptUserQA)
          throws AlvotoDBException;

    void deleteVCryptUserQA(Long vCryptUserQAId)
          throws AlvotoDBException;

    VCryptUserQA setVCryptUserQA (VCryptUserQA vCryptUserQA)
          throws AlvotoDBException;

    VCryptUserQA getVCryptUserQA(Long id)
          throws AlvotoDBException;

    int getAllVCryptUserQAsCount()
          throws AlvotoDBException;

    List getAllVCryptUserQAs()
          throws AlvotoDBException;

    /**
     * Range reads for VCryptUserQA take the same int bounds, so the overflow limit shown at
     * getAllVCryptUsersByRange applies here too.
     */
    List getAllVCryptUserQAsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;

    /**
     * The Hist operations follow straight on within the same grouping comment, so the QA type, its
     * history, its rebuild and its as-of lookup all sit between the Begin and End markers.
     */
    VCryptUserQAHist createVCryptUserQAHist(VCryptUserQAHist vCryptUserQAHist)
          throws AlvotoDBException;

    void deleteVCryptUserQAHist(VCryptUserQAHist vCryptUserQAHist)
          throws AlvotoDBException;

    void deleteVCryptUserQAHist(Long vCryptUserQAHistId)
          throws AlvotoDBException;

    VCryptUserQAHist setVCryptUserQAHist (VCryptUserQAHist vCryptUserQAHist)
          throws AlvotoDBException;

    VCryptUserQAHist getVCryptUserQAHist(Long id)
          throws AlvotoDBException;

    int getAllVCryptUserQAHistsCount()
          throws AlvotoDBException;

    List getAllVCryptUserQAHists()
          throws AlvotoDBException;

    List getAllVCryptUserQAHistsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;

    /**
     * Same return-nothing shape as the other rebuilds; failure is reported only through
     * AlvotoDBException.
     */
    void rebuildShadowVCryptUserQA() throws AlvotoDBException;

    /**
     * Reads one QA history record for an object id at a point in time; a single bean is returned,
     * never a list.
     */
    VCryptUserQAHist getVCryptUserQAHistByObjectId(Long id, Date asOfTime)
              throws AlvotoDBException;
    // VCrypt Generic QA methods --- End




    VCryptQuestionValidationMap createVCryptQuestionValidationMap(VCryptQuestionValidationMap vCryptQuestionValidationMap)
          throws AlvotoDBException;

    /**
     * Validation maps have the usual pair of deletes; passing a primitive long picks the Long
     * overload by boxing.
     */
    void deleteVCryptQuestionValidationMap(VCryptQuestionValidationMap vCryptQuestionValidationMap)
          throws AlvotoDBException;

    void deleteVCryptQuestionValidationMap(Long vCryptQuestionValidationMapId)
          throws AlvotoDBException;

    VCryptQuestionValidationMap setVCryptQuestionValidationMap (VCryptQuestionValidationMap vCryptQuestionValidationMap)
          throws AlvotoDBException;

    VCryptQuestionValidationMap getVCryptQuestionValidationMap(Long id)
          throws AlvotoDBException;

    int getAllVCryptQuestionValidationMapsCount()
          throws AlvotoDBException;

    List getAllVCryptQuestionValidationMaps()
          throws AlvotoDBException;

    List getAllVCryptQuestionValidationMapsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * History for validation maps has its own bean, VCryptQuestionValidationMapHist, with the full
     * set of operations including set and delete.
     */
    VCryptQuestionValidationMapHist createVCryptQuestionValidationMapHist(VCryptQuestionValidationMapHist vCryptQuestionValidationMapHist)
          throws AlvotoDBException;

    void deleteVCryptQuestionValidationMapHist(VCryptQuestionValidationMapHist vCryptQuestionValidationMapHist)
          throws AlvotoDBException;

    void deleteVCryptQuestionValidationMapHist(Long vCryptQuestionValidationMapHistId)
          throws AlvotoDBException;

    VCryptQuestionValidationMapHist setVCryptQuestionValidationMapHist (VCryptQuestionValidationMapHist vCryptQuestionValidationMapHist)
          throws AlvotoDBException;

    VCryptQuestionValidationMapHist getVCryptQuestionValidationMapHist(Long id)
          throws AlvotoDBException;

    int getAllVCryptQuestionValidationMapHistsCount()
          throws AlvotoDBException;

    List getAllVCryptQuestionValidationMapHists()
          throws AlvotoDBException;

    List getAllVCryptQuestionValidationMapHistsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Takes no map id, so the signature cannot scope it to one mapping.
     */
    void rebuildShadowVCryptQuestionValidationMap() throws AlvotoDBException;

    /**
     * Both arguments are references; a call with null for either compiles, and the signature does
     * not fix the result.
     */
    VCryptQuestionValidationMapHist getVCryptQuestionValidationMapHistByObjectId(Long id, Date asOfTime)
              throws AlvotoDBException;






    /**
     * VCryptValidation records have the standard operations; setVCryptValidation and
     * createVCryptValidation keep identical types, as for accounts.
     */
    VCryptValidation createVCryptValidation(VCryptValidation vCryptValidation)
          throws AlvotoDBException;

    void deleteVCryptValidation(VCryptValidation vCryptValidation)
          throws AlvotoDBException;

    void deleteVCryptValidation(Long vCryptValidationId)
          throws AlvotoDBException;

    VCryptValidation setVCryptValidation (VCryptValidation vCryptValidation)
          throws AlvotoDBException;

    VCryptValidation getVCryptValidation(Long id)
          throws AlvotoDBException;

    int getAllVCryptValidationsCount()
          throws AlvotoDBException;

    List getAllVCryptValidations()
          throws AlvotoDBException;

    List getAllVCryptValidationsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Validation history is written through its own create, separately from
     * createVCryptValidation.
     */
    VCryptValidationHist createVCryptValidationHist(VCryptValidationHist vCryptValidationHist)
          throws AlvotoDBException;

    void deleteVCryptValidationHist(VCryptValidationHist vCryptValidationHist)
          throws AlvotoDBException;

    void deleteVCryptValidationHist(Long vCryptValidationHistId)
          throws AlvotoDBException;

    VCryptValidationHist setVCryptValidationHist (VCryptValidationHist vCryptValidationHist)
          throws AlvotoDBException;

    VCryptValidationHist getVCryptValidationHist(Long id)
          throws AlvotoDBException;

    int getAllVCryptValidationHistsCount()
          throws AlvotoDBException;

    List getAllVCryptValidationHists()
          throws AlvotoDBException;

    List getAllVCryptValidationHistsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Rebuild for validations; like every rebuild here it can only succeed quietly or throw
     * AlvotoDBException.
     */
    void rebuildShadowVCryptValidation() throws AlvotoDBException;

    /**
     * Gives one VCryptValidationHist for an object id at the given time; the as-of and id lookups
     * must not be confused, since both start with a Long.
     */
    VCryptValidationHist getVCryptValidationHistByObjectId(Long id, Date asOfTime)
              throws AlvotoDBException;






    /**
     * VQuestionCategory is named without the VCrypt prefix, and its method names follow that bean
     * name exactly, so searches for VCrypt-prefixed methods miss this block.
     */
    VQuestionCategory createVQuestionCategory(VQuestionCategory vQuestionCategory)
          throws AlvotoDBException;

    void deleteVQuestionCategory(VQuestionCategory vQuestionCategory)
          throws AlvotoDBException;

    void deleteVQuestionCategory(Long vQuestionCategoryId)
          throws AlvotoDBException;

    VQuestionCategory setVQuestionCategory (VQuestionCategory vQuestionCategory)
          throws AlvotoDBException;

    VQuestionCategory getVQuestionCategory(Long id)
          throws AlvotoDBException;

    /**
     * Count for categories; its name is used exactly as declared, so callers must spell it the
     * same way.
     */
    int getAllVQuestionCategorysCount()
          throws AlvotoDBException;

    List getAllVQuestionCategorys()
          throws AlvotoDBException;

    List getAllVQuestionCategorysByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Category history has the full operation set, so earlier category states can be created,
     * changed and removed directly.
     */
    VQuestionCategoryHist createVQuestionCategoryHist(VQuestionCategoryHist vQuestionCategoryHist)
          throws AlvotoDBException;

    void deleteVQuestionCategoryHist(VQuestionCategoryHist vQuestionCategoryHist)
          throws AlvotoDBException;

    void deleteVQuestionCategoryHist(Long vQuestionCategoryHistId)
          throws AlvotoDBException;

    VQuestionCategoryHist setVQuestionCategoryHist (VQuestionCategoryHist vQuestionCategoryHist)
          throws AlvotoDBException;

    VQuestionCategoryHist getVQuestionCategoryHist(Long id)
          throws AlvotoDBException;

    int getAllVQuestionCategoryHistsCount()
          throws AlvotoDBException;

    List getAllVQuestionCategoryHists()
          throws AlvotoDBException;

    List getAllVQuestionCategoryHistsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Rebuild for categories, with no arguments like the others.
     */
    void rebuildShadowVQuestionCategory() throws AlvotoDBException;

    /**
     * Returns one VQuestionCategoryHist for the given id and time.
     */
    VQuestionCategoryHist getVQuestionCategoryHistByObjectId(Long id, Date asOfTime)
              throws AlvotoDBException;






    /**
     * Global answer hints are a different bean from VCryptAnswerHint below, each with its own
     * operations and its own history.
     */
    VCryptGlobalAnswerHint createVCryptGlobalAnswerHint(VCryptGlobalAnswerHint vCryptGlobalAnswerHint)
          throws AlvotoDBException;

    void deleteVCryptGlobalAnswerHint(VCryptGlobalAnswerHint vCryptGlobalAnswerHint)
          throws AlvotoDBException;

    void deleteVCryptGlobalAnswerHint(Long vCryptGlobalAnswerHintId)
          throws AlvotoDBException;

    VCryptGlobalAnswerHint setVCryptGlobalAnswerHint (VCryptGlobalAnswerHint vCryptGlobalAnswerHint)
          throws AlvotoDBException;

    VCryptGlobalAnswerHint getVCryptGlobalAnswerHint(Long id)
          throws AlvotoDBException;

    int getAllVCryptGlobalAnswerHintsCount()
          throws AlvotoDBException;

    List getAllVCryptGlobalAnswerHints()
          throws AlvotoDBException;

    List getAllVCryptGlobalAnswerHintsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Mirrors the base global-hint operations for VCryptGlobalAnswerHintHist.
     */
    VCryptGlobalAnswerHintHist createVCryptGlobalAnswerHintHist(VCryptGlobalAnswerHintHist vCryptGlobalAnswerHintHist)
          throws AlvotoDBException;

    void deleteVCryptGlobalAnswerHintHist(VCryptGlobalAnswerHintHist vCryptGlobalAnswerHintHist)
          throws AlvotoDBException;

    void deleteVCryptGlobalAnswerHintHist(Long vCryptGlobalAnswerHintHistId)
          throws AlvotoDBException;

    VCryptGlobalAnswerHintHist setVCryptGlobalAnswerHintHist (VCryptGlobalAnswerHintHist vCryptGlobalAnswerHintHist)
          throws AlvotoDBException;

    VCryptGlobalAnswerHintHist getVCryptGlobalAnswerHintHist(Long id)
          throws AlvotoDBException;

    int getAllVCryptGlobalAnswerHintHistsCount()
          throws AlvotoDBException;

    List getAllVCryptGlobalAnswerHintHists()
          throws AlvotoDBException;

    List getAllVCryptGlobalAnswerHintHistsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Rebuild for global answer hints; it returns nothing, so callers cannot learn from it how
     * many rows were affected.
     */
    void rebuildShadowVCryptGlobalAnswerHint() throws AlvotoDBException;

    /**
     * Reads one global-hint history record as of the given Date.
     */
    VCryptGlobalAnswerHintHist getVCryptGlobalAnswerHintHistByObjectId(Long id, Date asOfTime)
              throws AlvotoDBException;






    /**
     * VCryptQuestionAnswerHintMap carries its own operations; no question or hint method takes a
     * map argument.
     */
    VCryptQuestionAnswerHintMap createVCryptQuestionAnswerHintMap(VCryptQuestionAnswerHintMap vCryptQuestionAnswerHintMap)
          throws AlvotoDBException;

    void deleteVCryptQuestionAnswerHintMap(VCryptQuestionAnswerHintMap vCryptQuestionAnswerHintMap)
          throws AlvotoDBException;

    void deleteVCryptQuestionAnswerHintMap(Long vCryptQuestionAnswerHintMapId)
          throws AlvotoDBException;

    VCryptQuestionAnswerHintMap setVCryptQuestionAnswerHintMap (VCryptQuestionAnswerHintMap vCryptQuestionAnswerHintMap)
          throws AlvotoDBException;

    VCryptQuestionAnswerHintMap getVCryptQuestionAnswerHintMap(Long id)
          throws AlvotoDBException;

    int getAllVCryptQuestionAnswerHintMapsCount()
          throws AlvotoDBException;

    List getAllVCryptQuestionAnswerHintMaps()
          throws AlvotoDBException;

    List getAllVCryptQuestionAnswerHintMapsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Map history can be written, changed and deleted through these methods, apart from the base
     * map rows.
     */
    VCryptQuestionAnswerHintMapHist createVCryptQuestionAnswerHintMapHist(VCryptQuestionAnswerHintMapHist vCryptQuestionAnswerHintMapHist)
          throws AlvotoDBException;

    void deleteVCryptQuestionAnswerHintMapHist(VCryptQuestionAnswerHintMapHist vCryptQuestionAnswerHintMapHist)
          throws AlvotoDBException;

    void deleteVCryptQuestionAnswerHintMapHist(Long vCryptQuestionAnswerHintMapHistId)
          throws AlvotoDBException;

    VCryptQuestionAnswerHintMapHist setVCryptQuestionAnswerHintMapHist (VCryptQuestionAnswerHintMapHist vCryptQuestionAnswerHintMapHist)
          throws AlvotoDBException;

    VCryptQuestionAnswerHintMapHist getVCryptQuestionAnswerHintMapHist(Long id)
          throws AlvotoDBException;

    int getAllVCryptQuestionAnswerHintMapHistsCount()
          throws AlvotoDBException;

    List getAllVCryptQuestionAnswerHintMapHists()
          throws AlvotoDBException;

    List getAllVCryptQuestionAnswerHintMapHistsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Rebuild for question-to-hint maps, shaped like every other rebuild.
     */
    void rebuildShadowVCryptQuestionAnswerHintMap() throws AlvotoDBException;

    /**
     * Returns a single map history record for the id and time pair.
     */
    VCryptQuestionAnswerHintMapHist getVCryptQuestionAnswerHintMapHistByObjectId(Long id, Date asOfTime)
              throws AlvotoDBException;






    /**
     * Per-question answer hints, separate from VCryptGlobalAnswerHint, with the same eight
     * operations.
     */
    VCryptAnswerHint createVCryptAnswerHint(VCryptAnswerHint vCryptAnswerHint)
          throws AlvotoDBException;

    void deleteVCryptAnswerHint(VCryptAnswerHint vCryptAnswerHint)
          throws AlvotoDBException;

    void deleteVCryptAnswerHint(Long vCryptAnswerHintId)
          throws AlvotoDBException;

    VCryptAnswerHint setVCryptAnswerHint (VCryptAnswerHint vCryptAnswerHint)
          throws AlvotoDBException;

    VCryptAnswerHint getVCryptAnswerHint(Long id)
          throws AlvotoDBException;

    int getAllVCryptAnswerHintsCount()
          throws AlvotoDBException;

    List getAllVCryptAnswerHints()
          throws AlvotoDBException;

    List getAllVCryptAnswerHintsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * VCryptAnswerHintHist operations mirror the base hint ones.
     */
    VCryptAnswerHintHist createVCryptAnswerHintHist(VCryptAnswerHintHist vCryptAnswerHintHist)
          throws AlvotoDBException;

    void deleteVCryptAnswerHintHist(VCryptAnswerHintHist vCryptAnswerHintHist)
          throws AlvotoDBException;

    void deleteVCryptAnswerHintHist(Long vCryptAnswerHintHistId)
          throws AlvotoDBException;

    VCryptAnswerHintHist setVCryptAnswerHintHist (VCryptAnswerHintHist vCryptAnswerHintHist)
          throws AlvotoDBException;

    VCryptAnswerHintHist getVCryptAnswerHintHist(Long id)
          throws AlvotoDBException;

    int getAllVCryptAnswerHintHistsCount()
          throws AlvotoDBException;

    List getAllVCryptAnswerHintHists()
          throws AlvotoDBException;

    List getAllVCryptAnswerHintHistsByRange(int firstResult, int maxResults,boolean useSecondary)
          throws AlvotoDBException;







    /**
     * Rebuild for answer hints; it is the last of the eleven per-type rebuild methods.
     */
    void rebuildShadowVCryptAnswerHint() throws AlvotoDBException;

    /**
     * Reads one answer-hint history record for an object id at a point in time.
     */
    VCryptAnswerHintHist getVCryptAnswerHintHistByObjectId(Long id, Date asOfTime)
              throws AlvotoDBException;






    /**
     * Takes no arguments and returns nothing, like the eleven per-type rebuilds; the declaration
     * does not say whether it calls them or in what order, and a failure surfaces only as
     * AlvotoDBException.
     */
    void rebuildAllShadowTables()   throws AlvotoDBException;

}
