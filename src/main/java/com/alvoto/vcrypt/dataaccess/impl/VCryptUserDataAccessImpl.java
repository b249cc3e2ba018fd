/*
 * Data access for users, groups, roles, accounts, security questions and answers, and for
 * globalId-keyed imports of validations, answer hints, maps and scoring records, built on a base
 * implementation that does the raw create, update and delete work. Write methods first normalize
 * the incoming bean and then hand it to the superclass: login id, external id, email and answer
 * case under configuration flags, plus the default group, account, image and caption. Deletes
 * remove dependent rows before the parent row. Lookups build AlvotoDBQuery objects or call named
 * queries through the inherited databaseMgr, and many wrap this in beginSession and endSession
 * inside try/finally. A static lock, an init flag and a lazily fetched tracker data access are
 * shared by every instance.
 */
package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.VCryptUserQueryBuilder;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.auth.keypad.KeyPadUtil;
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
import com.alvoto.vcrypt.bean.VCryptUserGroupRoleMap;
import com.alvoto.vcrypt.bean.VCryptUserQA;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VCryptUserRole;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Overrides base methods to add normalization and cascading deletes around the super calls.
 * Several of these paths call one another: setVCryptUser is used by renameLoginId, and
 * setVCryptUserQA by resetVCryptUserQuestions. Changing one of them therefore changes the others.
 */
public class VCryptUserDataAccessImpl extends VCryptUserDataAccessBaseImpl implements VCryptUserDataAccess {

    private static Logger logger = Logger.getLogger(VCryptUserDataAccessImpl.class);

    /**
     * Static monitor shared by all instances. It serializes the one-time tracker lookup in init
     * and the create-if-missing steps for the default account and group, so two threads in this
     * JVM do not insert the same default row at once.
     */
    private static final Object lock = new Object();
    /**
     * Static, so once any instance has run init the lookup is skipped for all of them. It is set
     * after the attempt even when the lookup threw, so a failed lookup is not retried and
     * trackerDataAccess stays null.
     */
    static boolean initDone = false;
    /**
     * Filled by init on first use, not by the constructor. Read it through getTrackerDataAccess so
     * that init has run.
     */
    static VCryptTrackerDataAccess trackerDataAccess = null;

    /**
     * Only passes the manager to the base class, which keeps it as the databaseMgr used by every
     * query below. The tracker access is not fetched here.
     */
    public VCryptUserDataAccessImpl(AlvotoDBMgr databaseMgr) {
        super(databaseMgr);
        if (logger.isDebugEnabled()) {
            logger.debug("Constructing with databaseMgr of " + databaseMgr.getDatabaseName());
        }
    }

    /**
     * Fetches the tracker data access once, lazily. The flag is tested before taking the lock, so
     * locking is skipped after setup. It is tested again inside the lock, so a thread that was
     * blocked returns if the flag was set meanwhile.
     */
    void init() {
        if (initDone) {
            return;
        }
        synchronized (lock) {
            if (initDone) {
                return;
            }
            try {
                // A new VCryptDataAccessMgr supplies the tracker access. A database error is
                // logged and swallowed, leaving the field null for callers of
                // getTrackerDataAccess.
                trackerDataAccess = new VCryptDataAccessMgr().getVCryptTrackerDataAccess();
            } catch (AlvotoDBException e) {
                logger.error("Error constructing object.", e);
            }
        }
        // Written after the synchronized block is left, whether or not the lookup succeeded.
        initDone = true;
    }

    /**
     * Runs init before reading the shared field. The result can still be null after a failed
     * lookup, which renameLoginId checks before writing anything.
     */
    protected VCryptTrackerDataAccess getTrackerDataAccess() {
        init();
        return trackerDataAccess;
    }

    /**
     * Prepares a new user bean and inserts it through the base class. The steps run in a fixed
     * order: reject an empty login id, lower it if configured, generate a password if missing,
     * fill the external id, lower it if configured, lower the email, default the group and
     * account, then add personalization. The caller's bean is modified in place, and the bean
     * returned by the base create is what comes back.
     */
    @Override
    public VCryptUser createVCryptUser(VCryptUser bean) throws AlvotoDBException {
        // A null bean is logged and answered with null instead of an exception, so callers must
        // check the result.
        if (bean == null) {
            logger.error("null VCryptUser sent for create");
            return null;
        }

        // An empty login id is rejected with the database null exception for VCryptUser.loginId.
        // It is the one input this method throws on by itself.
        if (StringUtil.isEmpty(bean.getLoginId())) {
            logger.info("loginId is null for user." + bean);
            throw AlvotoDBException.createDBNullException("VCryptUser.loginId");
        }
        // Must run before the external id fallback below, so that an external id copied from the
        // login id takes the already lowered value.
        if (AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false)) {
            // make loginIds in lower case always
            if (!bean.getLoginId().equals(bean.getLoginId().toLowerCase())) {
                logger.debug("Making loginId lower case for loginId=" + bean.getLoginId());
                bean.setLoginId(bean.getLoginId().toLowerCase());
            }
        }

        // A missing password gets a generated value seeded with the bean's hash code, so the row
        // is inserted with some password.
        if (StringUtil.isEmpty(bean.getPassword())) {
            if (logger.isDebugEnabled()) {
                logger.debug("password is null for user, so creating dynamic password." + bean);
            }
            bean.setPassword(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }

        // In the fallback branch the external id becomes the login id checked above, so the case
        // step that follows has a non-empty value to compare.
        if (StringUtil.isEmpty(bean.getExternalUserId())) {
            // externalUserId is not set, so if config file says so, generate a
            // UUID.
            if (AlvotoConfig.getBoolean("vcryptuser.customerid.generateIfNull", false)) {
                bean.setExternalUserId(VCryptCommonUtil.generateUID(""));
                if (logger.isDebugEnabled()) {
                    logger.debug("External userId is null, generated id=" + bean.getExternalUserId());
                }
            } else {
                // externalUserId is not set, so make it same as loginId
                if (logger.isDebugEnabled()) {
                    logger.debug("External userId is null, so making it same as loginId");
                }
                bean.setExternalUserId(bean.getLoginId());

            }
        }
        // Runs after the fallback and independently of the login id flag. Example: with
        // loginid.lowercase off and customerid.lowercase on, login id Bob is stored as Bob while
        // the copied external id becomes bob.
        if (AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false)) {
            // make ExternalUserId in lower case always
            if (!bean.getExternalUserId().equals(bean.getExternalUserId().toLowerCase())) {
                logger.debug("Making ExternalUserId lower case for ExternalUserId=" + bean.getExternalUserId());
                bean.setExternalUserId(bean.getExternalUserId().toLowerCase());
            }
        }

        // Emails are lower-cased with no configuration switch, here and again in setVCryptUser, so
        // create and update store the same case. A null email is left as null.
        if (bean.getUserEmail() != null && !bean.getUserEmail().equals(bean.getUserEmail().toLowerCase())) {
            if (logger.isDebugEnabled())
                logger.debug("Making email address to lower case.email=" + bean.getUserEmail());

            bean.setUserEmail(bean.getUserEmail().toLowerCase());
        }

        // if groupId in the bean is null
        // assign the default group id
        if (bean.getGroupId() == null) {
            // getDefaultGroup may create the group on first use. When it still returns null, the
            // user is inserted with a null group id.
            VCryptUserGroup userGroup = getDefaultGroup();
            if (userGroup != null) {
                logger.debug("Assigning default groupId=" + userGroup.getUserGroupId() + " to loginId=" + bean.getLoginId());
                bean.setGroupId(userGroup.getUserGroupId());
            }
        }

        // if acctId in the bean is null
        // assign the default acctId
        if (bean.getAcctId() == null) {
            // Same for the account: getDefaultAccount may create it, and a null result leaves
            // acctId null.
            VCryptAccount acct = getDefaultAccount();
            if (acct != null) {
                logger.debug("Assigning default accountId=" + acct.getAcctId() + " to loginId=" + bean.getLoginId());
                bean.setAcctId(acct.getAcctId());
            }
        }

        // Personalization is applied last, once every other field is settled. The base create then
        // persists the bean, and its return value replaces the local reference.
        bean = assignPersonlization(bean);
        bean = super.createVCryptUser(bean);
        return bean;
    }

    /**
     * Finds the account named by vcrypt.account.default.name (default "Default") and creates it
     * when absent. The first lookup runs unlocked for the common case. The repeat inside the lock
     * lets a thread that waited behind a creator find the new row instead of inserting a second
     * one. Creation errors are logged and swallowed, and one last lookup then decides the result,
     * which may be null.
     */
    private VCryptAccount getDefaultAccount() throws AlvotoDBException {

        String defaultAccountName = AlvotoConfig.get("vcrypt.account.default.name", "Default");
        VCryptAccount acct = getVCryptAccountByName(defaultAccountName.trim());
        if (acct == null) {
            synchronized (lock) {
                acct = getVCryptAccountByName(defaultAccountName.trim());
                if (acct == null) {
                    // create default account
                    try {
                        // The insert runs in a session begun with beginNewSession. endSession in
                        // the finally block closes it whether the create succeeds or throws.
                        databaseMgr.beginNewSession();
                        logger.info("Auto creating default VCryptAccount. accountName=" + defaultAccountName);
                        acct = new VCryptAccount();
                        acct.setAcctName(defaultAccountName);
                        acct = createVCryptAccount(acct);
                    } catch (Throwable t) {
                        logger.error("Error creating account. account=" + acct);
                        acct = null;
                    } finally {
                        databaseMgr.endSession();
                    }
                }
            }
            // Reached when the create threw or returned null. The re-lookup returns an account
            // that exists by now, if any.
            if (acct == null) {
                acct = getVCryptAccountByName(defaultAccountName.trim());
            }
        }
        return acct;
    }

    /**
     * Differs from getDefaultAccount in two ways. The group type comes from
     * vcrypt.usergroup.default.type (default 1). The final lookup is driven by a flag that is
     * cleared only when the create throws.
     */
    private VCryptUserGroup getDefaultGroup() throws AlvotoDBException {
        /**
         * For a new installation, the VCryptUserGroup doesn't exist. If groupId
         * is null in VCryptUser bean, then by default we should do all user
         * registrations to default user group. The default user group is found
         * by looking for group name of "vcrypt.usergroup.default.name". If that
         * doesn't exist, we create installation specific group with
         * vcrypt.usergroup.default.name.
         */
        String defaultGroupName = AlvotoConfig.get("vcrypt.usergroup.default.name", "Default");
        VCryptUserGroup userGroup = getVCryptUserGroupByName(defaultGroupName.trim());
        if (userGroup == null) {
            // create default group if one already doesn't exist
            boolean userGroupCreated = true;
            // userGroupCreated stays true when the locked re-check finds the group or the create
            // returns normally. So a create that returns null without throwing makes this method
            // return null with no further lookup.
            synchronized (lock) {
                userGroup = getVCryptUserGroupByName(defaultGroupName.trim());
                if (userGroup == null) {
                    // Read only when the group must be created; 1 is used when the key is absent.
                    int defaultGroupType = AlvotoConfig.getInt("vcrypt.usergroup.default.type", 1);
                    logger.info("Auto creating default VCryptUserGroup. groupName=" + defaultGroupName);
                    // create default installation specific group
                    try {
                        databaseMgr.beginNewSession();
                        userGroup = new VCryptUserGroup();
                        userGroup.setGroupName(defaultGroupName);
                        userGroup.setGroupType(defaultGroupType);
                        userGroup = createVCryptUserGroup(userGroup);
                    } catch (Throwable t) {
                        // userGroup still holds the unsaved bean here. Clearing the flag makes the
                        // lookup below replace it.
                        logger.error("Error creating userGroup. userGroup=" + userGroup);
                        userGroupCreated = false;
                    } finally {
                        databaseMgr.endSession();
                    }
                }
            }
            // Runs only after a thrown create. The unsaved bean is dropped in favour of whatever
            // the database holds by now, possibly null.
            if (!userGroupCreated) {
                userGroup = getVCryptUserGroupByName(defaultGroupName.trim());
            }
        }
        return userGroup;
    }


    /**
     * Renames the login id of the user found by external id, then mirrors the rename in the
     * tracker store. It returns null for an empty argument, an unknown external id or a missing
     * tracker, and returns the user unchanged when the id already matches. If another user in the
     * same group holds the new id, that user is first renamed to a unique placeholder.
     */
    @Override
    public VCryptUser renameLoginId(String extUserId, String newLoginId)
            throws AlvotoDBException {
        // Empty arguments are logged with a stack trace from a throwaway Throwable and answered
        // with null, not an exception.
        if (StringUtil.isEmpty(extUserId)) {
            logger.error("extUserId is empty. newLoginId=" + newLoginId,
                    new Throwable().fillInStackTrace());
            return null;
        }
        if (StringUtil.isEmpty(newLoginId)) {
            logger.error("newLoginId is empty. extUserId=" + extUserId,
                    new Throwable().fillInStackTrace());
            return null;
        }
        // The user is looked up by external id, not by login id, so the caller need not know the
        // old login id.
        VCryptUser vcryptUser = getVCryptUserByExtUserId(extUserId);
        if (vcryptUser == null) {
            if (logger.isDebugEnabled())
                logger.debug("renameLoginId(). VCryptUser not found. extUserId=" + extUserId + ", newLoginId=" + newLoginId);
            return null;
        }
        // The new value is trimmed, and lowered under the same setting as createVCryptUser, before
        // it is compared and stored.
        newLoginId = newLoginId.trim();
        if (AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false)) {
            newLoginId = newLoginId.toLowerCase();
        }
        // The comparison is exact and case-sensitive against the stored login id. A match returns
        // before the tracker is fetched or anything is written.
        if (vcryptUser.getLoginId().equals(newLoginId.trim())) {
            // loginId is already same.
            if (logger.isDebugEnabled())
                logger.debug("renameLoginId(). VCryptUser loginId is same. extUserId=" + extUserId + ", newLoginId=" + newLoginId + ", vcryptUser=" + vcryptUser);
            return vcryptUser;
        }

        // Fetched before any write, so a missing tracker returns null with neither the user nor a
        // conflicting user changed.
        VCryptTrackerDataAccess lTrackerDataAccess = getTrackerDataAccess();
        if (lTrackerDataAccess == null) {
            logger.error("renameLoginId(). Tracker data access is not available. extUserId=" + extUserId + ", newLoginId=" + newLoginId);
            return null;
        }

        // check if duplicate loginId exists for the same group.
        VCryptUser dupVCryptUser = getVCryptUserByLoginId(newLoginId, vcryptUser.getGroupId());
        // The duplicate search is limited to the renamed user's group, so the same id held in
        // another group is not touched.
        if (dupVCryptUser != null) {
            // rename the loginId of conflicting user to avoid duplicate loginId
            String tmpLoginId = dupVCryptUser.getUserId() + "_" + newLoginId + "_for_" + vcryptUser.getLoginId() + "_" + vcryptUser.getUserId() + new Date().getTime();
            // The placeholder is built from these parts in order: the holder's userId, an
            // underscore, the new id, _for_, the renamed user's old login id, an underscore, its
            // userId, then the millisecond clock with no separator. Example: if user 7 holds bob
            // and user 9, alice, is renamed to bob, the placeholder is 7_bob_for_alice_9 followed
            // by the clock digits.
            logger.info("Renaming loginId to " + tmpLoginId + ", conflicting VCryptUser=" + dupVCryptUser + ", for VCryptUser=" + vcryptUser);
            dupVCryptUser.setLoginId(tmpLoginId);
            try {
                // Saved through setVCryptUser, so the holder also passes the email and
                // personalization steps. A failure is logged and rethrown before the renamed user
                // is modified.
                setVCryptUser(dupVCryptUser);
            } catch (AlvotoDBException ex) {
                logger.error("Error renaming duplicate VCryptUser. conflicting VCryptUser=" + dupVCryptUser + ", for VCryptUser=" + vcryptUser, ex);
                throw ex;
            }
        }

        vcryptUser.setLoginId(newLoginId);
        // By this point the previous holder of the name, if any, has been moved to its
        // placeholder.
        setVCryptUser(vcryptUser);

        // do tracker loginId rename too only after user's loginId is renamed.
        lTrackerDataAccess.renameLoginId(extUserId, newLoginId);
        return vcryptUser;
    }

    /**
     * Applies the same email lower-casing and personalization defaults as createVCryptUser before
     * the base update. It does none of the login id, password, external id, group or account
     * handling.
     */
    @Override
    public VCryptUser setVCryptUser(VCryptUser bean) throws AlvotoDBException {
        if (bean.getUserEmail() != null && !bean.getUserEmail().equals(bean.getUserEmail().toLowerCase())) {
            if (logger.isDebugEnabled())
                logger.debug("Making email address to lower case.email=" + bean.getUserEmail());

            bean.setUserEmail(bean.getUserEmail().toLowerCase());
        }

        bean = assignPersonlization(bean);
        bean = super.setVCryptUser(bean);
        return bean;
    }

    /**
     * Writes the bean directly through databaseMgr.update. This skips the email and
     * personalization steps and the superclass setVCryptUser.
     */
    @Override
    public VCryptUser setVCryptUserNoShadow(VCryptUser bean) throws AlvotoDBException {
        return (VCryptUser) this.databaseMgr.update(bean);
    }

    /**
     * Delegates by id so that bean-based deletes also get the QA cleanup done in the id overload.
     */
    @Override
    public void deleteVCryptUser(VCryptUser bean) throws AlvotoDBException {
        deleteVCryptUser(bean.getUserId());
    }

    /**
     * The user's QA rows go first, inside their own session in deleteAllVCryptUserQAForUserId, so
     * none are left referring to the removed user id.
     */
    @Override
    public void deleteVCryptUser(Long userId) throws AlvotoDBException {
        // first delete related objects and then delete actual object.

        // delete all userQA for this user
        deleteAllVCryptUserQAForUserId(userId);

        super.deleteVCryptUser(userId);
    }

    /**
     * Delegates by id so that bean-based deletes also remove the group's role mappings.
     */
    @Override
    public void deleteVCryptUserGroup(VCryptUserGroup bean) throws AlvotoDBException {
        deleteVCryptUserGroup(bean.getUserGroupId());
    }

    @Override
    public void deleteVCryptUserGroup(Long userGroupId) throws AlvotoDBException {
        // Delete all roles map of this group, then the group itself.
        deleteAllRolesFromGroup(userGroupId);
        // Runs only after every role map of the group has been deleted.
        super.deleteVCryptUserGroup(userGroupId);
    }

    /**
     * Fills the image path and personal note from KeyPadUtil defaults, but only where the bean has
     * none and the default is non-empty, then limits the note length. Works on the bean passed in
     * and returns that same object.
     */
    private VCryptUser assignPersonlization(VCryptUser bean) {
        if (StringUtil.isEmpty(bean.getImagePath())) {
            // image is empty, so assign a default image
            String defaultImage = KeyPadUtil.getDefaultImage();
            if (!StringUtil.isEmpty(defaultImage)) {
                bean.setImagePath(defaultImage);
                logger.debug("Assigned image " + defaultImage + " to loginId=" + bean.getLoginId());
            }
        }
        if (StringUtil.isEmpty(bean.getPersonalNote())) {
            // personalNote (caption) is empty, so assign a default personalNote
            String defaultCaption = KeyPadUtil.getDefaultCaption();
            if (!StringUtil.isEmpty(defaultCaption)) {
                bean.setPersonalNote(defaultCaption);
                logger.debug("Assigned caption " + defaultCaption + " to loginId=" + bean.getLoginId());
            }
        }
        // Checked after the default caption step, so an over-long default is cut too. The note is
        // logged with a new Exception to capture the call stack, then cut with substring(0, 3999).
        // A 4500-character note is stored as its first 3999 characters.
        if (!StringUtil.isEmpty(bean.getPersonalNote())) {
            if (bean.getPersonalNote().length() > 4000) {
                String note = bean.getPersonalNote();
                Exception e = new Exception("Personal note is too larger to fit in column of size 4000 characters. note size=" + note.length() + ", note=[" + note + "]");
                logger.error("Personal note too long, user=" + bean, e);
                bean.setPersonalNote(note.substring(0, 3999));
            }
        }
        return bean;
    }

    /**
     * Gets the account with the provided accountName.
     *
     * @param accountName
     *            the name of account that you want to search for.
     * @return VCryptAccount corresponding to the accountName accountName or
     *         null if none exists.
     */
    @Override
    public VCryptAccount getVCryptAccountByName(String accountName)
    throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptAccountByName(accountName=" + accountName + ")");

        // Empty names return null without opening a session. Otherwise the name is trimmed before
        // the match.
        if (StringUtil.isEmpty(accountName)) {
            return null;
        }
        accountName = accountName.trim();
        List retList = null;
        try {
            // The query runs inside a session that the finally block closes even if it throws; the
            // result list is inspected only after that.
            databaseMgr.beginSession();
            String queryStr = "select account from VCryptAccount account";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("account.acctName", 1, accountName);
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        if (retList == null || retList.size() == 0) {
            return null;
        }
        // Duplicate names are tolerated: a warning is logged and the first row is returned, in the
        // order the query yields.
        if (retList.size() > 1) {
            logger.warn("getVCryptAccountByName(accountName=" + accountName + ") returned " + retList.size()
                    + " objects. So returning first object in the list");
        }
        return (VCryptAccount)retList.get(0);
    }

    /**
     * Gets the number of accounts for the provided group.
     *
     * @param groupId
     *            the group of accounts that you want to get count of.
     * @return The number of not deleted accounts in this group or 0 if groupId
     *         is null.
     */
    @Override
    public int getVCryptAccountsByGroupIdCount(Long groupId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptAccountsByGroupIdCount(groupId=" + groupId + ")");

        // A null group short-circuits to 0 without a query.
        if (groupId == null) {
            logger.info("getVCryptAccountsByGroupIdCount(groupId=" + groupId + ") so return 0");
            return 0;
        }

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select count(*) from VCryptAccount account";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("account.groupId", 1, groupId);
            // Besides the group, rows are filtered on acctStatus against the constant 3 with
            // compare code 2. The Javadoc describes the result as the accounts that are not
            // deleted.
            dbQuery.addCompare("account.acctStatus", 2, new Integer(3));
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        // An empty result is logged as an error and reported as 0.
        if (retList == null || retList.size() == 0) {
            logger.error("getVCryptAccountsByGroupIdCount(groupId=" + groupId + ") didn't return anything.");
            return 0;
        }
        // count(*) comes back as one row holding a Number, which is narrowed to int.
        return ((Number)retList.get(0)).intValue();
    }

    /**
     * Gets the user with the provided loginId.
     *
     * @param loginId
     *            the user login id that you want to search for.
     * @param groupId
     *            the value for groupId to narrow the search.
     * @return VCryptUser that matches the login id, or null if none exists.
     */
    @Override
    public VCryptUser getVCryptUserByLoginId(String loginId, Long groupId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUserByLoginId loginId=" + loginId + ", groupId=" + groupId);

        // Only null and zero-length ids are rejected. An id of spaces passes this check and is
        // trimmed to empty for the query.
        if (loginId == null || loginId.length() == 0) {
            logger.info("getVCryptUserByLoginId(). loginId is null or empty");
            return null;
        }
        String queryStr = "select vcryptUser from VCryptUser vcryptUser";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryStr);
        String value = loginId.trim();
        // Uses the same flag as createVCryptUser, so with lowering on, a lookup for Bob finds the
        // row stored as bob.
        if (AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false)) {
            // make loginId in lowercase for query
            value = value.toLowerCase();
        }
        dbQuery.addCompare("vcryptUser.loginId", 1, value);

        // A null groupId drops the group condition, so the search spans every group.
        if (groupId != null) {
            dbQuery.addCompare("vcryptUser.groupId", 1, groupId);
        }
        // Unlike the single-argument overload, this query has no beginSession/endSession pair
        // around it.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        // Every duplicate is logged one by one before the first is returned.
        if (retList.size() > 1) {
            logger.warn("getVCryptUserByLoginId loginId=" + loginId + ",groupId=" + groupId + ", returned=" + retList.size()
                    + " objects. So returning first object in the list");
            for (int i = 0; i < retList.size(); i++) {
                VCryptUser vCryptUser = (VCryptUser)retList.get(i);
                logger.warn("getVCryptUserByLoginId loginId=" + loginId + ",groupId=" + groupId + ", returned [" + i
                        + "]=" + vCryptUser);
            }
        }
        VCryptUser vUser = (VCryptUser)retList.get(0);
        if (vUser == null) {
            if (logger.isDebugEnabled())
                logger.debug("No VCryptUser found for loginId=" + loginId + ", groupId=" + groupId);
        } else {
            if (logger.isDebugEnabled())
                logger.debug("Got VCryptUser for loginId=" + loginId + ", groupId=" + groupId);
        }
        return vUser;
    }

    /**
     * Searches all groups through the named query vcrypt.getVCryptUserByLoginId, passing the
     * trimmed, optionally lowered id as its one parameter. It runs inside a session closed in
     * finally, and the user is returned from within the try.
     */
    @Override
    public VCryptUser getVCryptUserByLoginId(String loginId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUserByLoginId(" + loginId + ")");

        if (loginId == null || loginId.length() == 0) {
            logger.info("getVCryptUserByLoginId(). loginId is null or empty");
            return null;
        }
        try {
            databaseMgr.beginSession();
            String value = loginId.trim();
            if (AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false)) {
                // make loginId in lowercase for query
                value = value.toLowerCase();
            }

            VCryptUser vUser = (VCryptUser)databaseMgr.getObjectFromQuery("vcrypt.getVCryptUserByLoginId",
                    new Object[] {value});
            if (vUser == null) {
                if (logger.isDebugEnabled())
                    logger.debug("No VCryptUser found for loginId=" + loginId);
            } else {
                if (logger.isDebugEnabled())
                    logger.debug("Got VCryptUser for loginId=" + loginId);
            }
            return vUser;
        } finally {
            databaseMgr.endSession();
        }

    }

    /**
     * Gets the user with the provided externalUserId.
     *
     * @param extUserId
     *            the customer user id that you want to search for.
     * @return VCryptUser that matches the externalUserId, or null if none
     *         exists.
     */
    @Override
    public VCryptUser getVCryptUserByExtUserId(String extUserId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUserByExtUserId(" + extUserId + ")");

        // Null or zero-length ids return null without a query.
        if (extUserId == null || extUserId.length() == 0) {
            logger.info("getVCryptUserByExtUserId(). extUserId is null or empty");
            return null;
        }
        String queryStr = "select vcryptUser from VCryptUser vcryptUser";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryStr);
        // The condition on the external id is added by VCryptUserQueryBuilder rather than by a
        // direct compare, so the exact matching rule is set there.
        VCryptUserQueryBuilder.addLookupByExtUserId("vcryptUser", dbQuery, extUserId);

        // Like the grouped login lookup, this runs without its own session bracket. renameLoginId
        // starts with this call.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        // When several users share one external id, each is logged and the first is returned.
        if (retList.size() > 1) {
            logger.warn("getVCryptUserByExtUserId(extUserId=" + extUserId + ") returned " + retList.size()
                    + " objects. So returning first object in the list");
            for (int i = 0; i < retList.size(); i++) {
                VCryptUser vCryptUser = (VCryptUser)retList.get(i);
                logger.warn("getVCryptUserByExtUserId(extUserId=" + extUserId + ") returned [" + i + "]=" + vCryptUser);
            }
        }
        VCryptUser vUser = (VCryptUser)retList.get(0);
        if (vUser == null) {
            if (logger.isDebugEnabled())
                logger.debug("No VCryptUser found for extUserId=" + extUserId);
        } else {
            if (logger.isDebugEnabled())
                logger.debug("Got VCryptUser for extUserId=" + extUserId);
        }
        return vUser;
    }

    /**
     * Gets the number of users for the provided group.
     *
     * @param groupId
     *            the group of users that you want to get count of.
     * @return The number of not deleted users in this group or 0 if groupId is
     *         null.
     */
    @Override
    public int getVCryptUsersByGroupIdCount(Long groupId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUsersByGroupIdCount(groupId=" + groupId + ")");

        // A null group returns 0 without querying.
        if (groupId == null) {
            logger.info("getVCryptUsersByGroupIdCount(groupId=" + groupId + ") so return 0");
            return 0;
        }

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select count(*) from VCryptUser user";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("user.groupId", 1, groupId);
            // Users are filtered on status against the constant 4 with compare code 2. The Javadoc
            // describes the count as the users that are not deleted.
            dbQuery.addCompare("user.status", 2, new Integer(4));
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        if (retList == null || retList.size() == 0) {
            logger.error("getVCryptUsersByGroupIdCount(groupId=" + groupId + ") didn't return anything.");
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
     * Gets users for the provided userListId whose authMode differs from
     * notAuthMode.
     *
     * @param listId
     *            The userListId
     * @param notAuthMode
     *            AuthMode which will be ignored
     * @param maxCount
     *            Max no of rows returned by each query
     * @return userList
     */
    @Override
    public List getVCryptUsersForList(Long listId, Integer notAuthMode, int maxCount) throws AlvotoDBException {
        // Collects users tied to a list in two passes. Each pass is capped at maxCount rows and
        // leaves out users whose authMode equals notAuthMode. Pass one matches the external id
        // against string values stored for the list. Pass two matches it against VTUser rows whose
        // group's userListId is the list. A user matched by both passes appears twice.
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUsersForList listId=" + listId + ", notAuthMode=" + notAuthMode + ", maxCount="
                    + maxCount);

        try {
            databaseMgr.beginSession();

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // get userList in VCryptUser table
            dbQuery.setQueryString("select vCryptUser from VCryptUser vCryptUser, VStringValueElement valueElement");
            // valueElement holds the externalUserId as value.
            dbQuery.addCompareAttributes("vCryptUser.externalUserId", 1, "valueElement.value");
            // for specifc listId.
            dbQuery.addCompare("valueElement.listId", 1, listId);
            // where authMode is not notAuthMode.
            dbQuery.addCompare("vCryptUser.authMode", 2, notAuthMode);
            // maximum row returned from this query would be maxCount
            dbQuery.setMaxRows(maxCount);
            // maxCount applies per query, so the total can reach twice maxCount. Example: with
            // maxCount 100 and 40 rows here, up to 140 rows come back.
            List list = databaseMgr.executeDBQuery(dbQuery);

            // A full first pass is returned alone, without running the second query.
            if (list.size() == maxCount)
                return list;

            dbQuery = new AlvotoDBQuery();
            // get userList in VTuser table
            dbQuery.setQueryString("select vCryptUser from VCryptUser vCryptUser, VTUser vtUser, VTUserGroup vtUserGroup");
            // for specific listId.
            dbQuery.addCompare("vtUserGroup.userListId", 1, listId);
            // vcryptUser.externalUserId==vtUser.extUserId.
            dbQuery.addCompareAttributes("vCryptUser.externalUserId", 1, "vtUser.extUserId");
            // vtUser.groupId==vtUserGroup.localUserGroupId
            dbQuery.addCompareAttributes("vtUser.groupId", 1, "vtUserGroup.localUserGroupId");
            // where authMode is not notAuthMode
            dbQuery.addCompare("vCryptUser.authMode", 2, notAuthMode);
            // maximum row returned from this query would be maxCount
            dbQuery.setMaxRows(maxCount);
            // The second result is appended onto the first list. That list is returned, and
            // endSession runs in finally once the return value is computed.
            list.addAll(databaseMgr.executeDBQuery(dbQuery));
            return list;
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Gets the number of users for the provided accountId.
     *
     * @param accountId
     *            the accountId of users that you want to get count of.
     * @return The number of not deleted users in this account.
     */
    @Override
    public int getVCryptUsersByAccountIdCount(Long accountId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUsersByAccountIdCount(accountId=" + accountId + ")");

        // A null account id returns 0 without querying.
        if (accountId == null) {
            logger.info("getVCryptUsersByAccountIdCount(accountId=" + accountId + ") so return 0");
            return 0;
        }

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select count(*) from VCryptUser user";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("user.acctId", 1, accountId);
            // Same status filter as the group count.
            dbQuery.addCompare("user.status", 2, new Integer(4));
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        if (retList == null || retList.size() == 0) {
            logger.error("getVCryptUsersByAccountIdCount(accountId=" + accountId + ") didn't return anything.");
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
     * Gets the number of users for the provided AuthMode.
     *
     * @param authMode
     *            Get count of users who are authenticated with this AuthMode
     */
    public int getVCryptUsersByAuthModeCount(int authMode) throws AlvotoDBException {
        // Passes the mode, boxed, as the named query's only parameter and returns its int result.
        // No session is opened here.
        return databaseMgr.getIntFromQuery("vcrypt.getVCryptUsersByAuthModeCount", new Object[] {new Integer(
                authMode)});
    }

    /**
     * Gets the number of users for the provided AuthType.
     *
     * @param authType
     *            Get count of users who are authenticated with this AuthType
     */
    public int getVCryptUsersByAuthTypeCount(int authType) throws AlvotoDBException {
        // Same as the auth mode count, using the named query for auth type.
        return databaseMgr.getIntFromQuery("vcrypt.getVCryptUsersByAuthTypeCount", new Object[] {new Integer(
                authType)});
    }

    /**
     * Gets the user group with the provided groupName.
     *
     * @param groupName
     *            the userGroup name that you want to search for.
     * @return VCryptUserGroup that matches the groupName groupName or null if
     *         none exists.
     */
    @Override
    public VCryptUserGroup getVCryptUserGroupByName(String groupName) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUserGroupByName(groupName=" + groupName + ")");

        // Empty names return null. getDefaultGroup relies on this null, rather than an exception,
        // to decide that the default group is missing.
        if (StringUtil.isEmpty(groupName)) {
            return null;
        }
        groupName = groupName.trim();
        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select vcryptUserGroup from VCryptUserGroup vcryptUserGroup";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("vcryptUserGroup.groupName", 1, groupName);
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        if (retList == null || retList.size() == 0) {
            return null;
        }
        // Duplicate group names log a warning and yield the first row.
        if (retList.size() > 1) {
            logger.warn("getVCryptUserGroupByName(groupName=" + groupName + ") returned " + retList.size()
                    + " objects. So returning first object in the list");
        }
        return (VCryptUserGroup)retList.get(0);
    }

    /**
     * Gets the role with the provided roleName.
     *
     * @param roleName
     *            the role name that you want to search for.
     * @return VCryptUserRole that matches the roleName or null if
     *         none exists.
     */
    @Override
    public VCryptUserRole getVCryptUserRoleByName(String roleName) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUserRoleByName(roleName=" + roleName + ")");

        // Empty role names return null without a query; otherwise the name is trimmed before
        // matching.
        if (StringUtil.isEmpty(roleName)) {
            return null;
        }
        roleName = roleName.trim();
        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select vcryptUserRole from VCryptUserRole vcryptUserRole";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("vcryptUserRole.roleName", 1, roleName);
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        if (retList == null || retList.size() == 0) {
            return null;
        }
        // Duplicate role names log a warning and yield the first row.
        if (retList.size() > 1) {
            logger.warn("getVCryptUserRoleByName(roleName=" + roleName + ") returned " + retList.size()
                    + " objects. So returning first object in the list");
        }
        return (VCryptUserRole)retList.get(0);
    }

    /**
     * Joins roles to the group-role map on roleId and returns the roles mapped to groupId, as the
     * query returns them. There is no null guard for groupId.
     */
    @Override
    public List getAllVCryptUserRolesByGroupId(Long groupId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptUserRolesByGroupId");

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select userRole from VCryptUserRole userRole, VCryptUserGroupRoleMap groupRoleMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompareAttributes("userRole.roleId", 1, "groupRoleMap.roleId");
            dbQuery.addCompare("groupRoleMap.groupId", 1, groupId);
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        return retList;
    }

    /**
     * Reads the role ids already mapped to the group once, then creates a map row for each listed
     * id not yet present, all within one session. retList is not updated as rows are added, so an
     * id repeated in rolesList is created once per occurrence. Example: [5, 5] on a group without
     * role 5 gives two map rows.
     */
    @Override
    public void addRolesToGroup(Long groupId, List rolesList) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("addRolesToGroup(). groupId=" + groupId);

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select groupRoleMap.roleId from VCryptUserGroupRoleMap groupRoleMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("groupRoleMap.groupId", 1, groupId);
            retList = databaseMgr.executeDBQuery(dbQuery);
            for (Iterator iter = rolesList.iterator(); iter.hasNext();) {
                // Each element is cast to Long, so rolesList must hold Long ids. contains then
                // compares them by equals to the fetched roleIds.
                Long roleId = (Long)iter.next();
                if (retList.contains(roleId)) {
                    // role exists for the group, so don't add it again
                    continue;
                }
                // role doesn't exist yet for the group, so add it.
                VCryptUserGroupRoleMap groupRoleMap = new VCryptUserGroupRoleMap();
                groupRoleMap.setGroupId(groupId);
                groupRoleMap.setRoleId(roleId);
                // The base create for the map row is called inside the session opened above.
                createVCryptUserGroupRoleMap(groupRoleMap);
            }
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Selects the map ids of the group whose roleId is in rolesList and deletes each map row by id
     * within one session. Listed roles that are not mapped are ignored.
     */
    @Override
    public void deleteRolesFromGroup(Long groupId, List rolesList) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("deleteRolesFromGroup(). groupId=" + groupId);

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select groupRoleMap.mapId from VCryptUserGroupRoleMap groupRoleMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("groupRoleMap.groupId", 1, groupId);
            dbQuery.addInList("groupRoleMap.roleId", 11, rolesList);
            retList = databaseMgr.executeDBQuery(dbQuery);
            // Rows are deleted one at a time by mapId through the base delete, not with one bulk
            // statement.
            for (Iterator iter = retList.iterator(); iter.hasNext();) {
                Long roleMapId = (Long)iter.next();
                deleteVCryptUserGroupRoleMap(roleMapId);
            }
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Works like deleteRolesFromGroup without the role filter, deleting every map row of the group
     * one by one. deleteVCryptUserGroup calls it before removing the group.
     */
    public void deleteAllRolesFromGroup(Long groupId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("deleteRolesFromGroup(). groupId=" + groupId);

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select groupRoleMap.mapId from VCryptUserGroupRoleMap groupRoleMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("groupRoleMap.groupId", 1, groupId);
            retList = databaseMgr.executeDBQuery(dbQuery);
            for (Iterator iter = retList.iterator(); iter.hasNext();) {
                Long roleMapId = (Long)iter.next();
                deleteVCryptUserGroupRoleMap(roleMapId);
            }
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Returns every group-role map row for the group, read inside a session, as the query produced
     * it.
     */
    public List getAllVCryptUserGroupRoleMapsByGroupId(Long groupId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptUserGroupRoleMapsByGroupId");

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select groupRoleMap from VCryptUserGroupRoleMap groupRoleMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("groupRoleMap.groupId", 1, groupId);
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        return retList;
    }

    /**
     * Same as the group variant, filtered by roleId instead.
     */
    @Override
    public List getAllVCryptUserGroupRoleMapsByRoleId(Long roleId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptUserGroupRoleMapsByRoleId");

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select groupRoleMap from VCryptUserGroupRoleMap groupRoleMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("groupRoleMap.roleId", 1, roleId);
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        return retList;
    }

    /**
     * @return The number of roles assigned to that group
     */
    @Override
    public int getVCryptUserGroupRoleMapsByGroupIdCount(Long groupId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUserGroupRoleMapsByGroupIdCount(groupId=" + groupId + ")");

        // A null group returns 0 without querying. Otherwise the single count row is narrowed to
        // int.
        if (groupId == null) {
            logger.info("getVCryptUserGroupRoleMapsByGroupIdCount(groupId=" + groupId + ") so returning 0");
            return 0;
        }

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select count(*) from VCryptUserGroupRoleMap userGroupRoleMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("userGroupRoleMap.groupId", 1, groupId);
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        if (retList == null || retList.size() == 0) {
            logger.error("getVCryptUserGroupRoleMapsByGroupIdCount(groupId=" + groupId + ") didn't return anything.");
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
     * @return count of mapping of role to group.
     */
    @Override
    public int getVCryptUserGroupRoleMapsByRoleIdCount(Long roleId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUserGroupRoleMapsByRoleIdCount(roleId=" + roleId + ")");

        // A null role returns 0 without querying.
        if (roleId == null) {
            logger.info("getVCryptUserGroupRoleMapsByRoleIdCount(roleId=" + roleId + ") so return 0");
            return 0;
        }

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select count(*) from VCryptUserGroupRoleMap userGroupRoleMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("userGroupRoleMap.roleId", 1, roleId);
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        if (retList == null || retList.size() == 0) {
            logger.error("getVCryptUserGroupRoleMapsByRoleIdCount(roleId=" + roleId + ") didn't return anything.");
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
     * The match ignores case: the column is wrapped in lower() and the argument is lowered in
     * Java, so What Is Your Pet matches what is your pet. The first match is returned with no
     * duplicate warning. A null question fails in toLowerCase before any session opens.
     */
    @Override
    public VCryptUserQuestion getVCryptUserQuestionByQuestion(String question) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUserQuestionByQuestion");

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select question from VCryptUserQuestion question";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("lower(question.question)", 1, question.toLowerCase());
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        if (retList == null || retList.size() == 0) {
            if (logger.isDebugEnabled())
                logger.debug("question not found. question=" + question);

            return null;
        }
        return (VCryptUserQuestion)retList.get(0);
    }

    /**
     * Same case-insensitive match as getVCryptUserQuestionByQuestion, also restricted to localeId.
     */
    @Override
    public VCryptUserQuestion getVCryptUserQuestionByQuestionAndLocale(String question, Long localeId)
    throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUserQuestionByQuestionAndLocale");

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select question from VCryptUserQuestion question";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("lower(question.question)", 1, question.toLowerCase());
            dbQuery.addCompare("question.localeId", 1, localeId);
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        if (retList == null || retList.size() == 0) {
            if (logger.isDebugEnabled())
                logger.debug("question not found. question=" + question);

            return null;
        }
        return (VCryptUserQuestion)retList.get(0);
    }

    /**
     * Gets user's active questionIds for the provided userId.
     */
    @Override
    public List getVCryptUserQuestionIds(Long userId) throws AlvotoDBException {
        // Delegates to the boolean overload with onlyActive true, not to the list overload.
        return getVCryptUserQuestionIds(userId, true);
    }

    /**
     * Returns the question ids of the user's QA rows, limited to the given statuses when the list
     * is non-empty and unfiltered otherwise. A null userId or no rows yields
     * Collections.EMPTY_LIST, which is immutable, so callers must copy it before adding.
     */
    @Override
    public List getVCryptUserQuestionIds(Long userId, List pStatus) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUserQuestionIds");

        if (userId == null) {
            if (logger.isDebugEnabled())
                logger.debug("getVCryptUserQuestionIds userId is null");

            return Collections.EMPTY_LIST;
        }
        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select userQAMap.questionId from VCryptUserQA userQAMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("userQAMap.userId", 1, userId);
            if (pStatus != null && pStatus.size() != 0) {
                dbQuery.addInList("userQAMap.qaStatus", 11, pStatus);
            }
            // Sorted by questionGroupId and then qaId, both ascending, so the ids of one question
            // group come out together.
            dbQuery.addOrderByAsc("userQAMap.questionGroupId");
            dbQuery.addOrderByAsc("userQAMap.qaId");
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        if (retList == null || retList.size() == 0) {
            if (logger.isDebugEnabled())
                logger.debug("getVCryptUserQuestionIds(userId=" + userId + ") didn't return anything.");

            return Collections.EMPTY_LIST;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Got " + retList.size() + " objects");
        }
        return retList;
    }

    /**
     * Gets user's active and inactive questionIds for the provided userId.
     */
    @Override
    public List getAllVCryptUserQuestionIds(Long userId) throws AlvotoDBException {
        // onlyActive false means no status condition at all, so every QA row of the user is
        // included.
        return getVCryptUserQuestionIds(userId, false);
    }

    /**
     * @param userId
     * @param onlyActive
     *            - if true, gets user's active questionIds for the provided
     *            userId. if false, gets user's active and inactive questionIds
     *            for the provided userId.
     */
    public List getVCryptUserQuestionIds(Long userId, boolean onlyActive) throws AlvotoDBException {
        // Same query as the list overload, except the only possible status condition is qaStatus
        // 1, which the Javadoc calls active; it applies when onlyActive is true.
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUserQuestionIds");

        if (userId == null) {
            if (logger.isDebugEnabled())
                logger.debug("getVCryptUserQuestionIds userId is null");

            return Collections.EMPTY_LIST;
        }
        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select userQAMap.questionId from VCryptUserQA userQAMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("userQAMap.userId", 1, userId);
            if (onlyActive) {
                dbQuery.addCompare("userQAMap.qaStatus", 1, new Integer(1));
            }
            dbQuery.addOrderByAsc("userQAMap.questionGroupId");
            dbQuery.addOrderByAsc("userQAMap.qaId");
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        if (retList == null || retList.size() == 0) {
            if (logger.isDebugEnabled())
                logger.debug("getVCryptUserQuestionIds(userId=" + userId + ") didn't return anything.");

            return Collections.EMPTY_LIST;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Got " + retList.size() + " objects");
        }
        return retList;
    }

    /**
     * Builds a one-element status list holding 1, the same status the onlyActive filter uses, and
     * delegates to the list overload.
     */
    @Override
    public List getVCryptUserQAs(Long userId) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVCryptUserQAs");
        }
        List lvqa = new ArrayList();
        lvqa.add(new Integer(1));
        List retVal = getVCryptUserQAs(userId, lvqa);
        return retVal;
    }

    /**
     * Unlike the question-id getters, a null userId is not short-circuited and reaches the query
     * as is. A null or empty status list means every status; resetVCryptUserQuestions uses this to
     * load all of a user's QA rows. No rows gives the immutable Collections.EMPTY_LIST.
     */
    @Override
    public List getVCryptUserQAs(Long userId, List pStatus) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptUserQAs");

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select userQAMap from VCryptUserQA userQAMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("userQAMap.userId", 1, userId);
            if (pStatus != null && pStatus.size() != 0) {
                dbQuery.addInList("userQAMap.qaStatus", 11, pStatus);
            }

            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        if (retList == null || retList.size() == 0) {
            logger.debug("getAllVCryptUserQAs(userId=" + userId + ") didn't return anything.");
            return Collections.EMPTY_LIST;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Got " + retList.size() + " objects");
        }
        return retList;

    }

    /**
     * Loads the user's QA ids and deletes each one through deleteVCryptUserQA inside one session.
     * A null userId does nothing.
     */
    @Override
    public void deleteAllVCryptUserQAForUserId(Long userId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("deleteAllVCryptUserQAForUserId(). userId=" + userId);

        if (userId == null) {
            if (logger.isDebugEnabled())
                logger.debug("deleteAllVCryptUserQAForUserId(). userId is null");

            return;
        }
        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select userQA.qaId from VCryptUserQA userQA";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("userQA.userId", 1, userId);
            retList = databaseMgr.executeDBQuery(dbQuery);
            for (Iterator iter = retList.iterator(); iter.hasNext();) {
                Long mapId = (Long)iter.next();
                deleteVCryptUserQA(mapId);
            }
        } finally {
            databaseMgr.endSession();
        }
    }

    /**
     * Deletes the user's QAs that have one of the given statuses.
     *
     * @param userId
     *            the user whose QAs we want to delete.
     * @param pStatus
     *            - list of Status which need to be deleted. If null or empty,
     *            all QAs of the user are deleted.
     */
    @Override
    public void deleteVCryptUserQAByUserIdAndStatus(Long userId, List pStatus) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("deleteAllVCryptUserQAForUserId(). userId=" + userId);

        if (userId == null) {
            if (logger.isDebugEnabled())
                logger.debug("deleteAllVCryptUserQAForUserId(). userId is null");

            return;
        }
        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select userQA.qaId from VCryptUserQA userQA";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("userQA.userId", 1, userId);
            // With no statuses given the filter is skipped, making this identical to
            // deleteAllVCryptUserQAForUserId.
            if (pStatus != null && pStatus.size() != 0) {
                dbQuery.addInList("userQA.qaStatus", 11, pStatus);
            }

            retList = databaseMgr.executeDBQuery(dbQuery);
            for (Iterator iter = retList.iterator(); iter.hasNext();) {
                Long mapId = (Long)iter.next();
                deleteVCryptUserQA(mapId);
            }
        } finally {
            databaseMgr.endSession();
        }

    }

    /**
     * Sets all user question and answer records to inactive status. Questions
     * that are no longer active are replaced with another question, taken from
     * the same category or, if that category is inactive, from a category not
     * yet used by the user.
     *
     * @param userId
     *            user's id for which Question/Answer list to be reset
     */
    @Override
    public void resetVCryptUserQuestions(Long userId) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("resetVCryptUserQuestions. userId=" + userId);
        }
        try {
            // Every read and write below shares this session. finally closes it even when a step
            // throws partway, after earlier saves have already been made.
            databaseMgr.beginSession();
            // A null status list loads every QA row of the user, active or not.
            List lQAList = getVCryptUserQAs(userId, null);
            List lAllVCategories = getAllVQuestionCategorys();
            // Index i of these two lists holds the question id and the category id of the i-th QA
            // row. A category id repeats when several of the user's questions share it.
            List lUserCategoryIdList = new ArrayList();
            List lUserQuestionIdList = new ArrayList();
            long[][] lOldCatNewCatPair = null;
            // Get User Category ID and its Questions ID
            for (int i = 0; i < lQAList.size(); i++) {
                if (lQAList.get(i) instanceof VCryptUserQA) {
                    VCryptUserQA lUserQA = (VCryptUserQA)lQAList.get(i);
                    Long lQuesID = lUserQA.getQuestionId();
                    VCryptUserQuestion lvuq = getVCryptUserQuestion(lQuesID);
                    lUserQuestionIdList.add(lQuesID);
                    lUserCategoryIdList.add(lvuq.getCategoryId());
                }
            }
            // Remove Category ID who's already in use for a particular user
            for (int i = 0; i < lUserCategoryIdList.size(); i++) {
                // Removes each category the user already uses from the candidate list, one entry
                // per match, so only unused categories remain as replacements. The size check
                // keeps a non-empty list non-empty, giving the modulo below a non-zero divisor.
                // Example: with categories A, B and C, a user in A and B leaves [C]; a user in A,
                // B and C also leaves [C], because the last entry is kept.
                long lCatId = ((Long)lUserCategoryIdList.get(i)).longValue();
                for (int j = 0; j < lAllVCategories.size(); j++) {
                    if (lAllVCategories.get(j) instanceof VQuestionCategory) {
                        VQuestionCategory lvqc = (VQuestionCategory)lAllVCategories.get(j);
                        long ltempCatId = lvqc.getCategoryId();
                        if (ltempCatId == lCatId) {
                            if (lAllVCategories.size() > 1) { // the last category is never removed
                                lAllVCategories.remove(j);
                            }
                            break;
                        }
                    }
                }
            }
            // initializing reference category array
            lOldCatNewCatPair = new long[lUserCategoryIdList.size()][2];
            // Each row of lOldCatNewCatPair pairs an inactive category id with its chosen
            // replacement. A row is added once per distinct inactive category, so one row per QA
            // is enough. lIdxOldCatNewCatPair is the last filled row (-1 while empty), and
            // lIdxPickFromAllCat walks the candidates in turn.
            int lIdxPickFromAllCat = -1;
            int lIdxOldCatNewCatPair = -1;
            for (int i = 0; i < lQAList.size(); i++) {
                if (lQAList.get(i) instanceof VCryptUserQA) {
                    VCryptUserQA lUserQA = (VCryptUserQA)lQAList.get(i);
                    // Every QA row is set to status 2, which the Javadoc calls inactive, and saved
                    // before its question is examined. setVCryptUserQA re-applies the answer case
                    // rule on this save.
                    lUserQA.setQaStatus(2);
                    setVCryptUserQA(lUserQA);
                    Long lQuesID = lUserQA.getQuestionId();
                    VCryptUserQuestion lvuq = getVCryptUserQuestion(lQuesID);
                    if (lvuq.getQuestionStatus() != 1) { // question is not active, so replace it
                        Long lCatID = lvuq.getCategoryId();
                        VQuestionCategory lvqc = getVQuestionCategory(lCatID);
                        // In an active category the replacement comes from the same category. In
                        // an inactive one the category is swapped, reusing any replacement already
                        // chosen for it, so all of the user's questions from one inactive category
                        // move to the same new category.
                        if (lvqc.getCategoryStatus() != 1) {
                            Long lnewCatId = null;
                            // Searches only the filled rows, from 0 to lIdxOldCatNewCatPair.
                            for (int j = 0; j <= lIdxOldCatNewCatPair; j++) {
                                if (lOldCatNewCatPair[j][0] == lCatID.longValue()) {
                                    lnewCatId = new Long(lOldCatNewCatPair[j][1]);
                                    break;
                                }
                            }
                            if (lnewCatId == null) {
                                // Picks candidates round-robin. With candidates [C, D], inactive X
                                // gets C at index 0, inactive Y gets D at index 1, and a third, Z,
                                // wraps to C because 2 % 2 is 0.
                                lIdxPickFromAllCat++;
                                lIdxPickFromAllCat %= lAllVCategories.size(); // To avoid out of index exception
                                lIdxOldCatNewCatPair++;
                                lOldCatNewCatPair[lIdxOldCatNewCatPair][0] = lCatID.longValue();
                                if (lAllVCategories.get(lIdxPickFromAllCat) instanceof VQuestionCategory) {
                                    VQuestionCategory lvqcNew = (VQuestionCategory)lAllVCategories
                                    .get(lIdxPickFromAllCat);
                                    lOldCatNewCatPair[lIdxOldCatNewCatPair][1] = lvqcNew.getCategoryId();
                                    lnewCatId = lvqcNew.getCategoryId();
                                }
                            }

                            // After a swap, lCatID names the replacement category, and the next
                            // question is sought there.
                            lCatID = lnewCatId;
                        }
                        // Leaves out questions the user holds and questions picked earlier in this
                        // loop, because every pick is appended to lUserQuestionIdList below.
                        VCryptUserQuestion lNewvuq = getNextQuestion(lCatID, lUserQuestionIdList);
                        // When no question comes back, the old row stays, already saved as
                        // inactive, and no replacement is created for it.
                        if (lNewvuq == null) {
                            logger.error("resetVCryptUserQuestions. No active question found for categoryId=" + lCatID + ", userQA=" + lUserQA);
                            continue;
                        }
                        // The new row copies the user and question group but no answer. It is
                        // created with status 2 before the old row is deleted.
                        VCryptUserQA lnewUserQA = new VCryptUserQA();
                        lnewUserQA.setUserId(lUserQA.getUserId());
                        lnewUserQA.setQuestionId(lNewvuq.getQuestionId());
                        lnewUserQA.setQuestionGroupId(lUserQA.getQuestionGroupId());
                        lnewUserQA.setQaStatus(2);
                        lnewUserQA.setUpdateTime(new Date());
                        createVCryptUserQA(lnewUserQA);
                        deleteVCryptUserQA(lUserQA);
                        // Keeps lQAList pointing at the live row; the loop does not revisit index
                        // i.
                        lQAList.set(i, lnewUserQA);
                        lUserQuestionIdList.add(lNewvuq.getQuestionId());
                    }
                }
            }
        } finally {
            databaseMgr.endSession();
        }

    }

    /**
     * Gets the next question for provided category ID excluding questions list
     * mentioned in second parameter
     *
     * @param pCategoryId
     *            Category for which next question will be retrieved
     * @param pIgnoreQuestionIdList
     *            List of question ID to be skipped when retreiving questions
     */
    private VCryptUserQuestion getNextQuestion(Long pCategoryId, List pIgnoreQuestionIdList)
    throws AlvotoDBException {
        // Candidates are the category's questions with questionStatus 1, in the order the query
        // returns them.
        List lvuqList = getAllVCryptUserQuestionsByCategory(pCategoryId, new Integer(1));
        VCryptUserQuestion lRetQue = null;
        // Returns the first candidate whose id is not ignored. When every candidate is ignored,
        // the last candidate is returned anyway, so a question the user already holds can come
        // back; null comes back only when there are no candidates. Example: candidates 10 and 11
        // with 10 ignored give 11, and with both ignored also give 11.
        for (int i = 0; i < lvuqList.size(); i++) {
            if (lvuqList.get(0) instanceof VCryptUserQuestion) {
                lRetQue = (VCryptUserQuestion)lvuqList.get(i);
                long lQuesId = lRetQue.getQuestionId();
                boolean lFound = false;
                for (int j = 0; j < pIgnoreQuestionIdList.size(); j++) {
                    if (pIgnoreQuestionIdList.get(j) instanceof Long) {
                        long ltempQuesId = ((Long)pIgnoreQuestionIdList.get(j)).longValue();
                        if (lQuesId == ltempQuesId) {
                            lFound = true;
                            break;
                        }
                    }
                }
                if (!lFound) {
                    return (lRetQue);
                }
            }
        }
        return (lRetQue);
    }

    /**
     * Returns the query's list as produced, with no empty-list substitution, and getNextQuestion
     * iterates it directly.
     */
    public List getAllVCryptUserQuestionsByCategory(Long pCategoryId, Integer lQuestStatus)
    throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVCryptUserQuestionsByCategory for Category " + pCategoryId);
        }

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select vuq from VCryptUserQuestion vuq";
            AlvotoDBQuery lDBQuery = new AlvotoDBQuery();
            lDBQuery.setQueryString(queryStr);
            lDBQuery.addCompare("vuq.categoryId", 1, pCategoryId);
            lDBQuery.addCompare("vuq.questionStatus", 1, lQuestStatus);

            retList = databaseMgr.executeDBQuery(lDBQuery);
        } finally {
            databaseMgr.endSession();
        }
        return (retList);
    }

    /**
     * Returns the first QA row for the user and question regardless of status, or null when none
     * exists.
     */
    @Override
    public VCryptUserQA getVCryptUserQAForUserAndQuestion(Long userId, Long questionId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUserQAForUserAndQuestion");

        List retList = null;
        try {
            databaseMgr.beginSession();
            String queryStr = "select userQAMap from VCryptUserQA userQAMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("userQAMap.userId", 1, userId);
            dbQuery.addCompare("userQAMap.questionId", 1, questionId);
            retList = databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }
        if (retList == null || retList.size() == 0) {
            if (logger.isDebugEnabled())
                logger.debug("getVCryptUserQAForUserAndQuestion(). no QA for userId=" + userId + ", questionId="
                        + questionId);

            return null;
        }
        return (VCryptUserQA)retList.get(0);
    }

    /**
     * The answer case is applied to the caller's bean in place, and the base create then stores
     * it. A null answer passes through untouched.
     */
    @Override
    public VCryptUserQA createVCryptUserQA(VCryptUserQA bean) throws AlvotoDBException {

        if (logger.isDebugEnabled()) {
            logger.debug("createVCryptUserQA : Answer should be converted to Upper Case ["
                    + AlvotoConfig.getBoolean("alvoto.kba.questions.answers.toUpperCase",
                            false) + "]");
        }

        // Answers are uppercased when "alvoto.kba.questions.answers.toUpperCase" is set.
        // Otherwise they are lowercased when "alvoto.kba.questions.answers.toLowerCase" is set.
        // Upper case wins if both are on. setVCryptUserQA follows the same rule so stored answers
        // keep one case.
        if (bean.getAnswer() != null) {
            if (AlvotoConfig.getBoolean("alvoto.kba.questions.answers.toUpperCase",
                    false)) {
                bean.setAnswer(bean.getAnswer().toUpperCase());
                if (logger.isDebugEnabled()) {
                    logger.debug("createVCryptUserQA : Answer is converted to Upper Case");
                }
            } else if (AlvotoConfig.getBoolean(
                    "alvoto.kba.questions.answers.toLowerCase",false)) {
                bean.setAnswer(bean.getAnswer().toLowerCase());
                if (logger.isDebugEnabled()) {
                    logger.debug("createVCryptUserQA : Answer is converted to Lower Case");
                }
            }
        }
        return super.createVCryptUserQA(bean);
    }

    /**
     * Uses the same case rule as createVCryptUserQA, so updated answers keep the stored case.
     * resetVCryptUserQuestions saves existing rows through here, so their answers are re-cased
     * under the settings in force at that time.
     */
    @Override
    public VCryptUserQA setVCryptUserQA(VCryptUserQA bean) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("setVCryptUserQA : Answer should be converted to Upper Case ["
                    + AlvotoConfig.getBoolean("alvoto.kba.questions.answers.toUpperCase",
                            false) + "]");
        }
        if (bean.getAnswer() != null) {
            if (AlvotoConfig.getBoolean("alvoto.kba.questions.answers.toUpperCase",
                    false)) {
                bean.setAnswer(bean.getAnswer().toUpperCase());

                if (logger.isDebugEnabled()) {
                    logger.debug("setVCryptUserQA : Answer is converted to Upper Case");
                }
            } else if (AlvotoConfig.getBoolean(
                    "alvoto.kba.questions.answers.toLowerCase",false)) {
                bean.setAnswer(bean.getAnswer().toLowerCase());

                if (logger.isDebugEnabled()) {
                    logger.debug("setVCryptUserQA : Answer is converted to Lower Case");
                }
            }
        }
        return super.setVCryptUserQA(bean);
    }

    /**
     * Returns the whole category row for the id, or null, without opening a session. The alias
     * categoryId names the entity in the query.
     */
    @Override
    public VQuestionCategory getQuestionCategoryName(Long categoryId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getQuestionCategoryName() categoryId=" + categoryId);

        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select categoryId from VQuestionCategory categoryId");
        dbQuery.addCompare("categoryId.categoryId", 1, categoryId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        return (VQuestionCategory)retList.get(0);
    }

    /**
     * Checks if a category with the specified name exists. If the category
     * Name exists then return categoryId else return null.
     */
    @Override
    public Long getQuestionCategoryId(String categoryName) throws AlvotoDBException {
        // Looks up the category by exact name and returns only the id of the first match, or null.
        if (logger.isDebugEnabled())
            logger.debug("getQuestionCategoryId() categoryName=" + categoryName);

        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select categoryId from VQuestionCategory categoryId");
        dbQuery.addCompare("categoryId.name", 1, categoryName);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        VQuestionCategory lVQuestionCategory = (VQuestionCategory)retList.get(0);
        Long lCategoryId = lVQuestionCategory.getCategoryId();
        return lCategoryId;
    }

    /** returns question category of specified Global Id
     * @param globalId
     * @return VQuestionCategory, or null if none exists
     * @throws AlvotoDBException
     */
    @Override
    public VQuestionCategory getVCategoryByGlobalId(String globalId) throws AlvotoDBException {
        // No session is opened here; importCategory calls it inside the session it began.
        List retList = null;
        if (logger.isDebugEnabled()) {
            logger.debug("getVCategoryByGlobalId() globalId=" + globalId);
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select category from VQuestionCategory category");
        dbQuery.addCompare("category.globalId", 1, globalId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        return (VQuestionCategory)retList.get(0);
    }

    /** This method receives VQuestionCategory VO and imports in database.
    * If some category with same globalId exists in db then it will not import
    * VO received.
    * @param lVQuestionCategory
    * @return the created category, or null if it was not created
    * @throws AlvotoDBException
    */
    @Override
    public VQuestionCategory importCategory(VQuestionCategory lVQuestionCategory) throws AlvotoDBException {
        // Unlike the other imports, an existing globalId is neither updated nor deleted, and null
        // is returned. Errors during the lookup or create are logged and swallowed, which also
        // gives null.
        if (logger.isDebugEnabled()) {
            logger.debug("importing question category . category=" + lVQuestionCategory);
        }

        VQuestionCategory resultCategory = null;
        try {
            databaseMgr.beginSession();
            VQuestionCategory lDupCategory = getVCategoryByGlobalId(lVQuestionCategory.getGlobalId());
            if (lDupCategory == null) {
                logger.debug("Creating Category : " + lVQuestionCategory.getGlobalId());
                resultCategory = createVQuestionCategory(lVQuestionCategory);
            } else if (logger.isDebugEnabled()) {
                logger.debug("retreived category with category=" + lDupCategory);
            }
        } catch (Exception e) {
            logger.error("Error while importing category with globalId=" + lVQuestionCategory.getGlobalId(), e);
        } finally {
            databaseMgr.endSession();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("retrurning category=" + resultCategory);
        }

        return resultCategory;

    }

    /**
     * Looks up by globalId without a session; importValidation calls it inside its own.
     */
    @Override
    public VCryptValidation getVCryptValidationByGlobalId(String globalId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVCryptValidationByGlobalId() globalId=" + globalId);

        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select validation from VCryptValidation validation");
        dbQuery.addCompare("validation.globalId", 1, globalId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        return (VCryptValidation)retList.get(0);
    }

    /**
     * Imports a validation.
     *
     *@param validation
     *           - VCryptValidation object to be imported in db.
     *
     *@param isCommandDelete
     *            - If true the validation is going to be deleted from the db.
     */
    @Override
    public VCryptValidation importValidation(VCryptValidation validation, boolean isCommandDelete)
    throws AlvotoDBException {

        // Import keyed on globalId: create when no row has it, otherwise delete or update
        // depending on isCommandDelete. The flag is consulted only when a stored row exists.
        // Returns the created or updated row, or null after a delete.
        VCryptValidation resultValidation = null;
        try {
            databaseMgr.beginSession();
            VCryptValidation lDupValidation = getVCryptValidationByGlobalId(validation.getGlobalId());
            if (lDupValidation == null) {
                logger.debug("Creating validation : " + validation.getGlobalId());
                resultValidation = createVCryptValidation(validation);
            } else {
                if (isCommandDelete) {
                    deleteVCryptValidation(lDupValidation);
                } else {
                    // Only the update time and the listed name, description, scope, help, error
                    // text, scheme, script and Java class fields are copied. Anything not listed,
                    // such as the row id, keeps its stored value.
                    lDupValidation.setUpdateTime(new Date());
                    lDupValidation.setName(validation.getName());
                    lDupValidation.setNameRBKey(validation.getNameRBKey());
                    lDupValidation.setDescription(validation.getDescription());
                    lDupValidation.setDescriptionRBKey(validation.getDescriptionRBKey());
                    lDupValidation.setValidationScope(validation.getValidationScope());
                    lDupValidation.setHelp(validation.getHelp());
                    lDupValidation.setErrorText(validation.getErrorText());
                    lDupValidation.setValidationScheme(validation.getValidationScheme());
                    lDupValidation.setValidationScript(validation.getValidationScript());
                    lDupValidation.setJavaClass(validation.getJavaClass());
                    resultValidation = setVCryptValidation(lDupValidation);
                }
            }
        } finally {
            databaseMgr.endSession();
        }
        return resultValidation;
    }

    /**
     * Looks up by globalId without a session; importAnswerHint calls it inside its own.
     */
    @Override
    public VCryptAnswerHint getVCryptAnswerHintByGlobalId(String globalId) throws AlvotoDBException {

        if (logger.isDebugEnabled())
            logger.debug("getVCryptAnswerHintByGlobalId() globalId=" + globalId);

        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select answerHint from VCryptAnswerHint answerHint");
        dbQuery.addCompare("answerHint.globalId", 1, globalId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        return (VCryptAnswerHint)retList.get(0);
    }

    /**
     * Imports an answer hint record.
     *
     * @param answerHint
     *            - VCryptAnswerHint object to be imported in db.
     *
     * @param isCommandDelete
     *            - If true the answer hint is going to be deleted from the db
     */
    @Override
    public VCryptAnswerHint importAnswerHint(VCryptAnswerHint answerHint, boolean isCommandDelete)
    throws AlvotoDBException {

        // Same create, delete or update scheme as importValidation. An update copies the names,
        // descriptions, notes, hint scheme, script and Java class, and a delete returns null.
        VCryptAnswerHint resultAnswerHint = null;
        try {
            databaseMgr.beginSession();
            VCryptAnswerHint lDupAnswerHint = getVCryptAnswerHintByGlobalId(answerHint.getGlobalId());
            if (lDupAnswerHint == null) {
                logger.debug("Creating answerHint : " + answerHint.getGlobalId());
                resultAnswerHint = createVCryptAnswerHint(answerHint);
            } else {
                if (isCommandDelete) {
                    deleteVCryptAnswerHint(lDupAnswerHint);
                } else {
                    lDupAnswerHint.setUpdateTime(new Date());
                    lDupAnswerHint.setName(answerHint.getName());
                    lDupAnswerHint.setNameRBKey(answerHint.getNameRBKey());
                    lDupAnswerHint.setDescription(answerHint.getDescription());
                    lDupAnswerHint.setDescriptionRBKey(answerHint.getDescriptionRBKey());
                    lDupAnswerHint.setNotes(answerHint.getNotes());
                    lDupAnswerHint.setAnswerHintScheme(answerHint.getAnswerHintScheme());
                    lDupAnswerHint.setAnswerHintScript(answerHint.getAnswerHintScript());
                    lDupAnswerHint.setJavaClass(answerHint.getJavaClass());
                    resultAnswerHint = setVCryptAnswerHint(lDupAnswerHint);
                }
            }
        } finally {
            databaseMgr.endSession();
        }
        return resultAnswerHint;
    }

    /**
     * When no maps exist, the immutable Collections.EMPTY_LIST is returned instead of the query's
     * result.
     */
    @Override
    public List getVCryptQuestionAnswerHintMaps(Long questionId) throws AlvotoDBException {

        if (logger.isDebugEnabled())
            logger.debug("getVCryptQuestionAnswerHintMap() questionId=" + questionId);

        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select questionAnswerHintMap from VCryptQuestionAnswerHintMap questionAnswerHintMap");
        dbQuery.addCompare("questionAnswerHintMap.questionId", 1, questionId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return Collections.EMPTY_LIST;
        }
        return (retList);
    }

    /**
     * Reads the first row with no empty check, since count(*) yields one row. No session is opened
     * here.
     */
    @Override
    public int getCountVCryptQuestionAnswerHintMap(Long answerHintId) throws AlvotoDBException {

        if (logger.isDebugEnabled())
            logger.debug("getCountVCryptQuestionAnswerHintMap() answerHintId=" + answerHintId);

        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select count(*) from VCryptQuestionAnswerHintMap questionAnswerHintMap");
        dbQuery.addCompare("questionAnswerHintMap.answerHintId", 1, answerHintId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        return (((Number)retList.get(0)).intValue());
    }

    /**
     * Same as the answer hint maps getter, for validation maps by question.
     */
    @Override
    public List getVCryptQuestionValidationMaps(Long questionId) throws AlvotoDBException {

        if (logger.isDebugEnabled())
            logger.debug("getVCryptQuestionValidationMap() questionId=" + questionId);

        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select questionValidationMap from VCryptQuestionValidationMap questionValidationMap");
        dbQuery.addCompare("questionValidationMap.questionId", 1, questionId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return Collections.EMPTY_LIST;
        }
        return (retList);
    }

    /**
     * Counts validation maps for validationId the same way, with no empty check on the count row.
     */
    @Override
    public int getCountVCryptQuestionValidationMap(Long validationId) throws AlvotoDBException {

        if (logger.isDebugEnabled())
            logger.debug("getCountVCryptQuestionValidationMap() validationId=" + validationId);

        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select count(*) from VCryptQuestionValidationMap questionValidationMap");
        dbQuery.addCompare("questionValidationMap.validationId", 1, validationId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        return (((Number)retList.get(0)).intValue());
    }

    /**
     * Runs the named query with no parameters inside its own session and returns its list.
     */
    @Override
    public List getAllVCryptQuestionGlobalValidations() throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptQuestionGlobalValidations");

        List resultList = null;
        try {
            databaseMgr.beginSession();
            resultList = databaseMgr.getListFromQuery("vcrypt.getAllVCryptQuestionGlobalValidations", new Object[] {});
        } finally {
            databaseMgr.endSession();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Got " + resultList.size() + " objects");
        }
        return resultList;
    }

    /**
     * No session or logging here; importScoreAttributes calls it inside its session.
     */
    @Override
    public VCryptScoreAttributes getVCryptScoreAttributeByGlobalId(String globalId) throws AlvotoDBException {
        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select scoreAttributes from VCryptScoreAttributes scoreAttributes");
        dbQuery.addCompare("scoreAttributes.globalId", 1, globalId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        return (VCryptScoreAttributes)retList.get(0);
    }

    /**
     * Same pattern for scoring policies; importScoringPolicy calls it inside its session.
     */
    @Override
    public VCryptScoringPolicy getVCryptScoringPolicyByGlobalId(String globalId) throws AlvotoDBException {
        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select scoringPolicy from VCryptScoringPolicy scoringPolicy");
        dbQuery.addCompare("scoringPolicy.globalId", 1, globalId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        return (VCryptScoringPolicy)retList.get(0);
    }

    /**
     * Writes go through the system data access from a new VCryptDataAccessMgr, while the globalId
     * check uses this class's query inside the session opened here. An update copies only the
     * update time, minimum final score, runtime type, notes, policy type and version number. A
     * delete returns null.
     */
    @Override
    public VCryptScoringPolicy importScoringPolicy(VCryptScoringPolicy scoringPolicy, boolean isCommandDelete)
    throws AlvotoDBException {
        VCryptScoringPolicy resultScoringPolicy = null;
        try {
            databaseMgr.beginSession();
            VCryptSystemDataAccess vcryptSystemDataAccess = new VCryptDataAccessMgr().getVCryptSystemDataAccess();
            VCryptScoringPolicy lDupScoringPolicy = getVCryptScoringPolicyByGlobalId(scoringPolicy.getGlobalId());
            if (lDupScoringPolicy == null) {
                resultScoringPolicy = vcryptSystemDataAccess.createVCryptScoringPolicy(scoringPolicy);
            } else {
                if (isCommandDelete) {
                    vcryptSystemDataAccess.deleteVCryptScoringPolicy(lDupScoringPolicy);
                } else {
                    lDupScoringPolicy.setUpdateTime(new Date());
                    lDupScoringPolicy.setMinFinalScore(scoringPolicy.getMinFinalScore());
                    lDupScoringPolicy.setRuntimeType(scoringPolicy.getRuntimeType());
                    lDupScoringPolicy.setNotes(scoringPolicy.getNotes());
                    lDupScoringPolicy.setPolicyType(scoringPolicy.getPolicyType());
                    lDupScoringPolicy.setVersionNumber(scoringPolicy.getVersionNumber());
                    resultScoringPolicy = vcryptSystemDataAccess.setVCryptScoringPolicy(lDupScoringPolicy);
                }
            }
        } finally {
            databaseMgr.endSession();
        }
        return resultScoringPolicy;
    }

    /**
     * Same scheme as importScoringPolicy, for score attributes. An update copies the weight,
     * score, policy id and version number.
     */
    @Override
    public VCryptScoreAttributes importScoreAttributes(VCryptScoreAttributes scoreAttributes, boolean isCommandDelete)
    throws AlvotoDBException {
        VCryptScoreAttributes resultScoreAttribute = null;
        try {
            databaseMgr.beginSession();
            VCryptSystemDataAccess vcryptSystemDataAccess = new VCryptDataAccessMgr().getVCryptSystemDataAccess();
            VCryptScoreAttributes lDupScoreAttributes = getVCryptScoreAttributeByGlobalId(scoreAttributes
                    .getGlobalId());
            if (lDupScoreAttributes == null) {
                resultScoreAttribute = vcryptSystemDataAccess.createVCryptScoreAttributes(scoreAttributes);
            } else {
                if (isCommandDelete) {
                    vcryptSystemDataAccess.deleteVCryptScoreAttributes(lDupScoreAttributes);
                } else {
                    lDupScoreAttributes.setUpdateTime(new Date());
                    lDupScoreAttributes.setWeight(scoreAttributes.getWeight());
                    lDupScoreAttributes.setScore(scoreAttributes.getScore());
                    lDupScoreAttributes.setPolicyId(scoreAttributes.getPolicyId());
                    lDupScoreAttributes.setVersionNumber(scoreAttributes.getVersionNumber());
                    resultScoreAttribute = vcryptSystemDataAccess.setVCryptScoreAttributes(lDupScoreAttributes);
                }
            }
        } finally {
            databaseMgr.endSession();
        }
        return resultScoreAttribute;
    }

    /**
     * An update touches only the update time and version number; the mapped ids stay as stored. A
     * delete returns null.
     */
    @Override
    public VCryptQuestionAnswerHintMap importQuestionAnswerHintMap(
            VCryptQuestionAnswerHintMap questionAnswerHintMap, boolean isCommandDelete) throws AlvotoDBException {
        VCryptQuestionAnswerHintMap resultVQuestionAnswerHintMap = null;
        try {
            databaseMgr.beginSession();
            VCryptQuestionAnswerHintMap lDupQuestAnswerHintMap = getQuestAnsHintMapByGlobalId(questionAnswerHintMap
                    .getGlobalId());
            if (lDupQuestAnswerHintMap == null)
                resultVQuestionAnswerHintMap = createVCryptQuestionAnswerHintMap(questionAnswerHintMap);
            else if (isCommandDelete) {
                deleteVCryptQuestionAnswerHintMap(lDupQuestAnswerHintMap);
            } else {
                lDupQuestAnswerHintMap.setUpdateTime(new Date());
                lDupQuestAnswerHintMap.setVersionNumber(questionAnswerHintMap.getVersionNumber());
                resultVQuestionAnswerHintMap = setVCryptQuestionAnswerHintMap(lDupQuestAnswerHintMap);
            }
        } finally {
            databaseMgr.endSession();
        }
        return resultVQuestionAnswerHintMap;
    }


    /**
     * Looks up by globalId without a session; importQuestionAnswerHintMap calls it inside its own.
     */
    @Override
    public VCryptQuestionAnswerHintMap getQuestAnsHintMapByGlobalId(String globalId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getQuestAnsHintMapByGlobalId() globalId=" + globalId);

        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select questionAnsHintMap from VCryptQuestionAnswerHintMap questionAnsHintMap");
        dbQuery.addCompare("questionAnsHintMap.globalId", 1, globalId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        return (VCryptQuestionAnswerHintMap)retList.get(0);
    }

    /**
     * Same scheme as importQuestionAnswerHintMap, for validation maps. An update copies only the
     * update time and version number.
     */
    @Override
    public VCryptQuestionValidationMap importQuestionValidationMap(
            VCryptQuestionValidationMap questionValidationMap, boolean isCommandDelete) throws AlvotoDBException {
        VCryptQuestionValidationMap resultVQuestionValidationMap = null;
        try {
            databaseMgr.beginSession();
            VCryptQuestionValidationMap lDupQuestValMap = getVQuestValMapByGlobalId(questionValidationMap
                    .getGlobalId());

            if (lDupQuestValMap == null)
                resultVQuestionValidationMap = createVCryptQuestionValidationMap(questionValidationMap);
            else if (isCommandDelete) {
                deleteVCryptQuestionValidationMap(lDupQuestValMap);
            } else {
                lDupQuestValMap.setUpdateTime(new Date());
                lDupQuestValMap.setVersionNumber(questionValidationMap.getVersionNumber());
                resultVQuestionValidationMap = setVCryptQuestionValidationMap(lDupQuestValMap);
            }
        } finally {
            databaseMgr.endSession();
        }
        return resultVQuestionValidationMap;
    }


    /**
     * Looks up by globalId without a session; used by importQuestionValidationMap.
     */
    @Override
    public VCryptQuestionValidationMap getVQuestValMapByGlobalId(String globalId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVQuestValMapByGlobalId() globalId=" + globalId);

        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery
        .setQueryString("select questionValidationMap from VCryptQuestionValidationMap questionValidationMap");
        dbQuery.addCompare("questionValidationMap.globalId", 1, globalId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        return (VCryptQuestionValidationMap)retList.get(0);
    }

    /**
     * Same scheme; an update copies the status and version number with a fresh update time.
     */
    @Override
    public VCryptGlobalAnswerHint importGlobalAnswerHint(VCryptGlobalAnswerHint globalAnswerHint,
            boolean isCommandDelete) throws AlvotoDBException {
        VCryptGlobalAnswerHint resultGlobalAnswerHint = null;
        try {
            databaseMgr.beginSession();
            VCryptGlobalAnswerHint lDupGlobalAnswerHint = getVGlobalAnsHintByGlobalId(globalAnswerHint
                    .getGlobalId());
            if (lDupGlobalAnswerHint == null)
                resultGlobalAnswerHint = createVCryptGlobalAnswerHint(globalAnswerHint);
            else if (isCommandDelete) {
                deleteVCryptGlobalAnswerHint(lDupGlobalAnswerHint);
            } else {
                lDupGlobalAnswerHint.setUpdateTime(new Date());
                lDupGlobalAnswerHint.setStatus(globalAnswerHint.getStatus());
                lDupGlobalAnswerHint.setVersionNumber(globalAnswerHint.getVersionNumber());
                resultGlobalAnswerHint = setVCryptGlobalAnswerHint(lDupGlobalAnswerHint);
            }
        } finally {
            databaseMgr.endSession();
        }
        return resultGlobalAnswerHint;
    }

    /**
     * Looks up by globalId without a session; used by importGlobalAnswerHint.
     */
    @Override
    public VCryptGlobalAnswerHint getVGlobalAnsHintByGlobalId(String globalId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVGlobalAnsHintByGlobalId() globalId=" + globalId);

        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select globalAnswerHint from VCryptGlobalAnswerHint globalAnswerHint");
        dbQuery.addCompare("globalAnswerHint.globalId", 1, globalId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        return (VCryptGlobalAnswerHint)retList.get(0);
    }

    /**
     * Same scheme, for question global validations; an update copies the status and version
     * number.
     */
    @Override
    public VCryptQuestionGlobalValidation importQuestionGlobalValidation(
            VCryptQuestionGlobalValidation questGlobalValidation, boolean isCommandDelete) throws AlvotoDBException {
        VCryptQuestionGlobalValidation resultQuestGlobalValidation = null;
        try {
            databaseMgr.beginSession();
            VCryptQuestionGlobalValidation lDupQuestGlobalValidation = getVQuestGlobalValByGlobalId(questGlobalValidation
                    .getGlobalId());
            if (lDupQuestGlobalValidation == null)
                resultQuestGlobalValidation = createVCryptQuestionGlobalValidation(questGlobalValidation);
            else if (isCommandDelete) {
                deleteVCryptQuestionGlobalValidation(lDupQuestGlobalValidation);
            } else {
                lDupQuestGlobalValidation.setUpdateTime(new Date());
                lDupQuestGlobalValidation.setStatus(questGlobalValidation.getStatus());
                lDupQuestGlobalValidation.setVersionNumber(questGlobalValidation.getVersionNumber());
                resultQuestGlobalValidation = setVCryptQuestionGlobalValidation(lDupQuestGlobalValidation);
            }
        } finally {
            databaseMgr.endSession();
        }
        return resultQuestGlobalValidation;
    }

    /**
     * Looks up by globalId without a session; used by importQuestionGlobalValidation.
     */
    @Override
    public VCryptQuestionGlobalValidation getVQuestGlobalValByGlobalId(String globalId)
    throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getVQuestGlobalValByGlobalId() globalId=" + globalId);

        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery
        .setQueryString("select questionGlobalValidation from VCryptQuestionGlobalValidation questionGlobalValidation");
        dbQuery.addCompare("questionGlobalValidation.globalId", 1, globalId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        return (VCryptQuestionGlobalValidation)retList.get(0);
    }

    /**
    * Counts the user QA records for the provided question.
    *
    * @param questionId
    *            the question whose user QAs are counted.
    * @return the number of user QAs using the question, or 0 if none exists.
    */
    @Override
    public int getVCryptUserQACount(Long questionId)
    throws AlvotoDBException {
        // Counts by fetching every matching QA row and returning the list size rather than using
        // count(*), so the rows are loaded only to be counted. No session is opened.
        if (logger.isDebugEnabled())
            logger.debug("getVCryptUserQACount() questionId=" + questionId);

        List retList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery
        .setQueryString("select userQA from VCryptUserQA userQA");

        dbQuery.addCompare("userQA.questionId", 1, questionId);
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return 0;
        }
        return retList.size();
    }

}
