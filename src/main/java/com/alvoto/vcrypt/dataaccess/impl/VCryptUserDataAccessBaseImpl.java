/*
 * Stores and reads the beans of an account, user, question, answer and validation model through
 * the inherited databaseMgr. Each bean type gets create, delete, set, get, count, list-all and
 * list-by-range methods. Eleven of these types also keep a history table: every create, set and
 * delete calls a package-private shadow method. That method closes the history rows it treats as
 * active and, except on delete, inserts a new row copied from the entity. getXxxHistByObjectId
 * later reads a row back by id and time. Writes to question, validation, answer-hint and
 * user-group data then mark a DBCacheMonitor cache type dirty, and rebuildAllShadowTables runs the
 * eleven rebuild methods in separate sessions.
 */
package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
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
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no state of its own beyond the static logger; every method works through the databaseMgr
 * it inherits, so all calls share whatever session and transaction that manager has open. The
 * create, set, delete, hist, shadow and rebuild methods for one entity type touch only that type
 * and its history type, so the eleven shadowed types do not depend on each other's rows here.
 */
public class VCryptUserDataAccessBaseImpl extends DataAccessBaseImpl {

	/**
	 * Static and package-visible, so one logger serves every instance; the debug calls below are
	 * guarded by isDebugEnabled so their messages are only built when debug output is on.
	 */
	static Logger logger = Logger.getLogger(VCryptUserDataAccessBaseImpl.class);

	/**
	 * Hands the manager to the superclass, which is where the databaseMgr field used by every
	 * method comes from; the debug line reads its database name only when debug is enabled.
	 */
	public VCryptUserDataAccessBaseImpl(AlvotoDBMgr databaseMgr) {
		super(databaseMgr);
		if (logger.isDebugEnabled()) {
			logger.debug("Constructing with databaseMgr of " + databaseMgr.getDatabaseName());
		}
	}

	/**
	 * Stamps both times with the manager's transaction begin time, so every row written in one
	 * transaction carries the same instant and a new account starts with createTime equal to
	 * updateTime. The history row is opened only after insert returns; if insert throws, no
	 * history is written, and if the shadow step throws, the exception reaches the caller after
	 * the insert call has already been made.
	 */
	public VCryptAccount createVCryptAccount(VCryptAccount bean) throws AlvotoDBException {
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VCryptAccount obj = (VCryptAccount) databaseMgr.insert(bean);
		// Action 1 makes the shadow method take fromTime from the createTime set above rather than
		// the wall clock, so the first history row starts exactly at the transaction begin time.
		shadowVCryptAccount(obj, null, 1);
		return obj;
	}

	/**
	 * Deletes first, then shadows with action 3, which only closes the active history rows for the
	 * bean's acctId and writes no new one; the history rows themselves are not removed, so earlier
	 * states stay in the history table.
	 */
	public void deleteVCryptAccount(VCryptAccount bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		shadowVCryptAccount(bean, null, 3);
	}

	/**
	 * Passes a null bean together with the id; this works only because action 3 never reads the
	 * bean once an id is supplied, so a change that makes the delete path touch obj must also
	 * cover this overload.
	 */
	public void deleteVCryptAccount(Long acctId) throws AlvotoDBException {
		databaseMgr.delete(VCryptAccount.class, acctId);
		shadowVCryptAccount(null, acctId, 3);
	}

	/**
	 * updateTime takes the transaction begin time, but the shadow step closes the old history row
	 * and opens the new one with the JVM clock read inside shadowVCryptAccount, so the history
	 * boundary can differ slightly from updateTime. If no active history row exists, the shadow
	 * step logs a warning and writes a fresh row instead of failing.
	 */
	public VCryptAccount setVCryptAccount(VCryptAccount bean) throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VCryptAccount obj = (VCryptAccount) databaseMgr.update(bean);
		shadowVCryptAccount(obj, null, 2);
		return obj;
	}

	/**
	 * Reads the live row straight from the manager; no history table is consulted, so this
	 * reflects the current state only.
	 */
	public VCryptAccount getVCryptAccount(Long acctId) throws AlvotoDBException {
		return (VCryptAccount) databaseMgr.get(VCryptAccount.class, acctId);
	}

	/**
	 * Counts through a query instead of loading rows; a null or empty result is logged as a
	 * warning and reported as 0 rather than thrown.
	 */
	public int getAllVCryptAccountsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptAccount obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptAccountsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		// The count arrives as some Number subtype; intValue narrows it, so a count above
		// Integer.MAX_VALUE would not come back intact.
		return ((Number) retList.get(0)).intValue();
	}

	/**
	 * Loads every account in one call with no paging; the ByRange variant below asks for a slice
	 * instead.
	 */
	public List getAllVCryptAccounts() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAccounts");
		}
		return databaseMgr.getAll(VCryptAccount.class);
	} //public List getAllVCryptAccounts

	/**
	 * Hands fromIndex and numberOfObjects straight to getAllInRange; for example 20 and 10 ask the
	 * manager for ten accounts starting at index 20, in whatever order the manager uses.
	 */
	public List getAllVCryptAccountsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAccountsByRange");
		}
		return databaseMgr.getAllInRange(VCryptAccount.class,fromIndex,numberOfObjects);
	}

	/**
	 * Inserts a history row exactly as given, with no timestamps or ids filled in; the shadow
	 * method sets fromTime and toTime before calling this, and any direct caller must do the same.
	 */
	public VCryptAccountHist createVCryptAccountHist(VCryptAccountHist bean) throws AlvotoDBException {
		VCryptAccountHist obj = (VCryptAccountHist) databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * Removes a history row directly without touching the live account or any other history row,
	 * so the account's timeline simply loses that row.
	 */
	public void deleteVCryptAccountHist(VCryptAccountHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	/**
	 * Same as the bean overload but keyed by the history row's own logId, not by the account's
	 * acctId.
	 */
	public void deleteVCryptAccountHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VCryptAccountHist.class, logId);
	}

	/**
	 * Saves a history row unchanged; shadowVCryptAccount calls it to persist the toTime it sets
	 * when closing an active row.
	 */
	public VCryptAccountHist setVCryptAccountHist(VCryptAccountHist bean) throws AlvotoDBException {
		VCryptAccountHist obj = (VCryptAccountHist) databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Fetches one history row by its logId; finding the row for an account at a given moment goes
	 * through getVCryptAccountHistByObjectId instead.
	 */
	public VCryptAccountHist getVCryptAccountHist(Long logId) throws AlvotoDBException {
		return (VCryptAccountHist) databaseMgr.get(VCryptAccountHist.class, logId);
	}

	/**
	 * Counts all history rows of all accounts, active and closed, so the number grows with every
	 * create and update, not with the number of accounts.
	 */
	public int getAllVCryptAccountHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptAccountHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptAccountHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	/**
	 * Loads the whole history table, which gains a row on each create, update or rebuild of an
	 * account, so it can be far larger than the live table.
	 */
	public List getAllVCryptAccountHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAccountHists");
		}
		return databaseMgr.getAll(VCryptAccountHist.class);
	} //public List getAllVCryptAccountHists

	/**
	 * Pages the history table the same way getAllVCryptAccountsByRange pages the live one.
	 */
	public List getAllVCryptAccountHistsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAccountHistsByRange");
		}
		return databaseMgr.getAllInRange(VCryptAccountHist.class,fromIndex,numberOfObjects);
	}

	/**
	 * Inserts a new history row for each account the query below selects, using action 4 so no
	 * existing row is looked up or closed first. It runs in whatever session the caller has open;
	 * rebuildAllShadowTables opens a fresh one for it.
	 */
	public void rebuildShadowVCryptAccount() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVCryptAccount");
		}
		// The outer query starts from every account and is narrowed only by the subquery condition
		// added below.
		String queryString = "select obj from VCryptAccount obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// The subquery pairs each account with history rows; the two conditions below join them on
		// acctId and apply the same toTime filter the shadow method uses when it looks for active
		// rows.
		String subQueryString = "select subobj.acctId from VCryptAccount subobj, VCryptAccountHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		// Joins on acctId so an account is paired only with its own history rows.
		subQuery.addCompareAttributes("subobj.acctId", 1, "hist.acctId");
		subQuery.addCompare("hist.toTime", 5, null);

		// Links the outer acctId to the subquery's list of acctIds through comparison code 12,
		// which decides which accounts are selected for rebuilding.
		dbQuery.addInSubquery("obj.acctId", 12, subQuery);

		// Every selected account is then shadowed in the order the query returns them, each with
		// its own history insert inside the same session.
		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			// Each account goes to the shadow method with a null id so acctId is read from the
			// bean, and action 4 dates the new row from the account's createTime, not from now.
			VCryptAccount obj = (VCryptAccount) iter.next();
			shadowVCryptAccount(obj, null, 4); //REBUILD
		}

	}

	// action: 1 = insert, 2 = update, 3 = delete, 4 = rebuild
	VCryptAccountHist shadowVCryptAccount(VCryptAccount obj, Long acctId, int action) throws AlvotoDBException {

		// Keeps the history table in step with one account. Actions 1 and 4 open a row starting at
		// createTime; actions 2 and 3 first close every active row for the id at the current
		// wall-clock time; every action except 3 then inserts a copy of obj as the new active row.
		// Example: an update at 10:05 of account 7, whose active row began at 10:00, sets that
		// row's toTime to 10:05 and inserts a row with fromTime 10:05. obj may be null only for a
		// delete that passes an id.
		if (acctId == null) {
			acctId = obj.getAcctId();
		}
		// Wall-clock time that actions 2 and 3 use to close rows and that action 2 uses as the new
		// row's fromTime; actions 1 and 4 replace it with createTime below. Being read here rather
		// than from the transaction, it can differ slightly from the updateTime that
		// setVCryptAccount stamped.
		Date currTime = new Date();
		VCryptAccountHist objHist = null;
		
		// find old shadow row
		if (action==1 || action==4) {
			// For a new or rebuilt row the timeline starts when the account was created, so a
			// rebuild run long after creation still dates the row from creation, not from the
			// rebuild.
			currTime = obj.getCreateTime();
			// A missing createTime is filled in on the passed bean itself with the current time,
			// so the caller's object is changed as a side effect and the bean and its history row
			// agree on the start.
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else {
			// Finds the history rows for this id that the warnings below call active, filtered on
			// toTime the same way as the rebuild subquery.
			String queryString = "select obj from VCryptAccountHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.acctId", 1, acctId);
			dbQuery.addCompare("obj.toTime", 5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// No active row means history is out of step with the live table. An update then
			// becomes a rebuild (action 4) so a new row is still written, but its fromTime stays
			// the wall-clock value because the createTime branch was already skipped; a delete
			// stays 3, writes nothing and makes the method return null.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVCryptAccount: No shadow row found for acctId=" + acctId);
				if (action!=3) action = 4;  
			}
			else {
				// Duplicate active rows are only logged, not treated as an error; the loop below
				// closes all of them with the same time.
				if (retList.size() > 1) {
					logger.warn("shadowVCryptAccount: Got more then one active shadow rows for acctId=" + acctId + ". Got " + retList.size() + " objects.");
				}
				
				// Sets toTime to currTime on each matching row and saves it; objHist is left
				// holding the last row closed, which is what a delete returns.
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VCryptAccountHist) iter.next();
					objHist.setToTime(currTime);
					setVCryptAccountHist(objHist);
				}
			}
			
		}

		// Actions 1, 2 and 4 write a new row; a delete stops after closing, so a deleted account
		// keeps no row that this lookup would find again.
		if (action != 3) {
			// Builds the history row from the entity's current field values through the history
			// type's constructor, which is why obj must be present for every action except 3.
			objHist = new VCryptAccountHist(obj);
			objHist.setFromTime(currTime);
			
			if (action == 4) {
				logger.info("Rebuilding shadow row for VCryptAccount:" + obj.toString());
			}
			
			// Leaves toTime null, the state of every row this method inserts, while closed rows
			// carry the time they were closed; the next update's lookup filters on this field to
			// find the row to close.
			objHist.setToTime(null);
			createVCryptAccountHist(objHist);
		}

		// Returns the new row for actions 1, 2 and 4, the last closed row for a delete that found
		// rows, and null for a delete that found none; every caller in this class ignores the
		// value.
		return objHist;
	}

    /**
     * Returns one history row for acctId chosen by the time conditions below against atTime, so a
     * caller can see the account as that row recorded it. A null acctId is rejected with a warning
     * and null; no match also gives null, and when several rows match, the first one
     * executeDBQuery returns wins.
     */
    public VCryptAccountHist getVCryptAccountHistByObjectId(Long acctId, Date atTime) throws AlvotoDBException {
        if (acctId == null) {
            logger.warn("getVCryptAccountHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VCryptAccountHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.acctId", 1, acctId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        // Groups the two toTime tests into one condition expression of type 101, attached to the
        // query with code 100, so they are combined with each other before joining the id and
        // fromTime conditions.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Logs both the id and the time before returning null, so a missing history entry can be
        // traced from the log.
        if (retList == null || retList.size() == 0) {
            logger.warn("getVCryptAccountHistByObjectId: No shadow row found for acctId=" + acctId + ", atTime=" + atTime);
            return null;
        }
        // Only the first match is returned; extra matches, which the shadow method's duplicate
        // warning shows can exist, are dropped silently here.
        return (VCryptAccountHist)retList.get(0);
    }

	/**
	 * Same flow as createVCryptAccount: the transaction begin time goes into both timestamps, then
	 * the insert, then an action-1 history row starting at that createTime.
	 */
	public VCryptUser createVCryptUser(VCryptUser bean) throws AlvotoDBException {
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VCryptUser obj = (VCryptUser) databaseMgr.insert(bean);
		shadowVCryptUser(obj, null, 1);
		return obj;
	}

	/**
	 * Deletes the user and closes its active history rows through action 3; no new history row is
	 * written, so history for the user ends here.
	 */
	public void deleteVCryptUser(VCryptUser bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		shadowVCryptUser(bean, null, 3);
	}

	/**
	 * Id-only delete that passes a null bean, relying on action 3 never reading obj when userId is
	 * supplied.
	 */
	public void deleteVCryptUser(Long userId) throws AlvotoDBException {
		databaseMgr.delete(VCryptUser.class, userId);
		shadowVCryptUser(null, userId, 3);
	}

	/**
	 * Stamps updateTime from the transaction, then shadows with action 2, which closes the old
	 * user history rows at the wall-clock time and opens a new row from that same instant.
	 */
	public VCryptUser setVCryptUser(VCryptUser bean) throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VCryptUser obj = (VCryptUser) databaseMgr.update(bean);
		shadowVCryptUser(obj, null, 2);
		return obj;
	}

	public VCryptUser getVCryptUser(Long userId) throws AlvotoDBException {
		return (VCryptUser) databaseMgr.get(VCryptUser.class, userId);
	}

	/**
	 * Query-based count; a null or empty result becomes 0 with a warning, and the result is
	 * narrowed with intValue like the account count.
	 */
	public int getAllVCryptUsersCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptUser obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptUsersCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptUsers() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUsers");
		}
		return databaseMgr.getAll(VCryptUser.class);
	} //public List getAllVCryptUsers

	/**
	 * Passes the two index arguments straight to getAllInRange, as the account version does.
	 */
	public List getAllVCryptUsersByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUsersByRange");
		}
		return databaseMgr.getAllInRange(VCryptUser.class,fromIndex,numberOfObjects);
	}

	/**
	 * Inserts a user history row with no stamping of its own; fromTime and toTime must already be
	 * set, as the shadow method does.
	 */
	public VCryptUserHist createVCryptUserHist(VCryptUserHist bean) throws AlvotoDBException {
		VCryptUserHist obj = (VCryptUserHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptUserHist(VCryptUserHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptUserHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VCryptUserHist.class, logId);
	}

	/**
	 * Used by shadowVCryptUser to save the toTime it writes when closing a row.
	 */
	public VCryptUserHist setVCryptUserHist(VCryptUserHist bean) throws AlvotoDBException {
		VCryptUserHist obj = (VCryptUserHist) databaseMgr.update(bean);
		return obj;
	}

	public VCryptUserHist getVCryptUserHist(Long logId) throws AlvotoDBException {
		return (VCryptUserHist) databaseMgr.get(VCryptUserHist.class, logId);
	}

	public int getAllVCryptUserHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptUserHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptUserHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptUserHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserHists");
		}
		return databaseMgr.getAll(VCryptUserHist.class);
	} //public List getAllVCryptUserHists

	public List getAllVCryptUserHistsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserHistsByRange");
		}
		return databaseMgr.getAllInRange(VCryptUserHist.class,fromIndex,numberOfObjects);
	}

	/**
	 * Rebuilds user history the same way as rebuildShadowVCryptAccount, selecting users through a
	 * subquery joined on userId and writing an action-4 row for each one selected.
	 */
	public void rebuildShadowVCryptUser() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVCryptUser");
		}
		String queryString = "select obj from VCryptUser obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		String subQueryString = "select subobj.userId from VCryptUser subobj, VCryptUserHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.userId", 1, "hist.userId");
		subQuery.addCompare("hist.toTime", 5, null);

		// Comparison code 12 between the outer userId and the subquery result decides which users
		// get a new history row.
		dbQuery.addInSubquery("obj.userId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VCryptUser obj = (VCryptUser) iter.next();
			shadowVCryptUser(obj, null, 4); //REBUILD
		}

	}

	VCryptUserHist shadowVCryptUser(VCryptUser obj, Long userId, int action) throws AlvotoDBException {

		// Same action handling as shadowVCryptAccount, keyed on userId. Example: setVCryptUser on
		// user 3 with one active row closes that row at the current time and inserts a copy of the
		// updated user starting at that same time.
		if (userId == null) {
			userId = obj.getUserId();
		}
		Date currTime = new Date();
		VCryptUserHist objHist = null;
		
		// find old shadow row
		if (action==1 || action==4) {
			// Actions 1 and 4 date the row from createTime, filling it from the clock on the bean
			// itself if it is null.
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else {
			String queryString = "select obj from VCryptUserHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.userId", 1, userId);
			dbQuery.addCompare("obj.toTime", 5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// An update with no active row is turned into a rebuild so history is recreated; a
			// delete with no active row writes nothing and returns null.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVCryptUser: No shadow row found for userId=" + userId);
				if (action!=3) action = 4;  
			}
			else {
				if (retList.size() > 1) {
					logger.warn("shadowVCryptUser: Got more then one active shadow rows for userId=" + userId + ". Got " + retList.size() + " objects.");
				}
				
				// Closes every active row found, not just one, so duplicates left by earlier runs
				// are all ended at the same time.
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VCryptUserHist) iter.next();
					objHist.setToTime(currTime);
					setVCryptUserHist(objHist);
				}
			}
			
		}

		// A new active row is written for every action except delete, including an update that was
		// turned into action 4 above.
		if (action != 3) {
			objHist = new VCryptUserHist(obj);
			objHist.setFromTime(currTime);
			
			if (action == 4) {
				logger.info("Rebuilding shadow row for VCryptUser:" + obj.toString());
			}
			
			objHist.setToTime(null);
			createVCryptUserHist(objHist);
		}

		// Returns the new row, the last closed row on delete, or null; callers here ignore it.
		return objHist;
	}

    /**
     * Point-in-time lookup for a user with the same conditions as the account version; a null
     * userId or no match returns null after a warning.
     */
    public VCryptUserHist getVCryptUserHistByObjectId(Long userId, Date atTime) throws AlvotoDBException {
        if (userId == null) {
            logger.warn("getVCryptUserHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VCryptUserHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.userId", 1, userId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        // The grouped toTime condition is attached to the query with code 100, as in the account
        // lookup.
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVCryptUserHistByObjectId: No shadow row found for userId=" + userId + ", atTime=" + atTime);
            return null;
        }
        return (VCryptUserHist)retList.get(0);
    }

	/**
	 * Only createTime is set here, from the transaction begin time; this method sets no updateTime
	 * and writes no history row or cache notice.
	 */
	public VCryptUserLog createVCryptUserLog(VCryptUserLog bean) throws AlvotoDBException {
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		VCryptUserLog obj = (VCryptUserLog) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptUserLog(VCryptUserLog bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptUserLog(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VCryptUserLog.class, logId);
	}

	/**
	 * Saves the log row as given, leaving createTime and every other field as the caller set them.
	 */
	public VCryptUserLog setVCryptUserLog(VCryptUserLog bean) throws AlvotoDBException {
		VCryptUserLog obj = (VCryptUserLog) databaseMgr.update(bean);
		return obj;
	}

	public VCryptUserLog getVCryptUserLog(Long logId) throws AlvotoDBException {
		return (VCryptUserLog) databaseMgr.get(VCryptUserLog.class, logId);
	}

	/**
	 * Query count of log rows, reported as 0 with a warning when the result is null or empty.
	 */
	public int getAllVCryptUserLogsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptUserLog obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptUserLogsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptUserLogs() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserLogs");
		}
		return databaseMgr.getAll(VCryptUserLog.class);
	} //public List getAllVCryptUserLogs

	public List getAllVCryptUserLogsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserLogsByRange");
		}
		return databaseMgr.getAllInRange(VCryptUserLog.class,fromIndex,numberOfObjects);
	}

	/**
	 * Pin-reset rows are stored exactly as passed: no timestamps, globalId, history row or cache
	 * notice is added here.
	 */
	public VCryptPinReset createVCryptPinReset(VCryptPinReset bean) throws AlvotoDBException {
		VCryptPinReset obj = (VCryptPinReset) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptPinReset(VCryptPinReset bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptPinReset(Long resetId) throws AlvotoDBException {
		databaseMgr.delete(VCryptPinReset.class, resetId);
	}

	/**
	 * A plain pass-through update, so any time fields on the bean must be set by the caller.
	 */
	public VCryptPinReset setVCryptPinReset(VCryptPinReset bean) throws AlvotoDBException {
		VCryptPinReset obj = (VCryptPinReset) databaseMgr.update(bean);
		return obj;
	}

	public VCryptPinReset getVCryptPinReset(Long resetId) throws AlvotoDBException {
		return (VCryptPinReset) databaseMgr.get(VCryptPinReset.class, resetId);
	}

	public int getAllVCryptPinResetsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptPinReset obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptPinResetsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptPinResets() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptPinResets");
		}
		return databaseMgr.getAll(VCryptPinReset.class);
	} //public List getAllVCryptPinResets

	public List getAllVCryptPinResetsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptPinResetsByRange");
		}
		return databaseMgr.getAllInRange(VCryptPinReset.class,fromIndex,numberOfObjects);
	}

	/**
	 * Same plain pattern as the pin-reset methods: the bean is inserted as given, with nothing
	 * stamped or shadowed.
	 */
	public VCryptPinRetrieval createVCryptPinRetrieval(VCryptPinRetrieval bean) throws AlvotoDBException {
		VCryptPinRetrieval obj = (VCryptPinRetrieval) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptPinRetrieval(VCryptPinRetrieval bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptPinRetrieval(Long retrievalId) throws AlvotoDBException {
		databaseMgr.delete(VCryptPinRetrieval.class, retrievalId);
	}

	/**
	 * Update is passed straight to the manager; nothing else is changed on the bean.
	 */
	public VCryptPinRetrieval setVCryptPinRetrieval(VCryptPinRetrieval bean) throws AlvotoDBException {
		VCryptPinRetrieval obj = (VCryptPinRetrieval) databaseMgr.update(bean);
		return obj;
	}

	public VCryptPinRetrieval getVCryptPinRetrieval(Long retrievalId) throws AlvotoDBException {
		return (VCryptPinRetrieval) databaseMgr.get(VCryptPinRetrieval.class, retrievalId);
	}

	public int getAllVCryptPinRetrievalsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptPinRetrieval obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptPinRetrievalsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptPinRetrievals() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptPinRetrievals");
		}
		return databaseMgr.getAll(VCryptPinRetrieval.class);
	} //public List getAllVCryptPinRetrievals

	public List getAllVCryptPinRetrievalsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptPinRetrievalsByRange");
		}
		return databaseMgr.getAllInRange(VCryptPinRetrieval.class,fromIndex,numberOfObjects);
	}

	/**
	 * Stamps both times from the transaction, inserts, then marks the user-group cache type dirty
	 * through the DBCacheMonitor singleton; groups keep no history rows. The dirty mark runs only
	 * after the insert returns, so an exception from insert leaves the cache flag unchanged.
	 */
	public VCryptUserGroup createVCryptUserGroup(VCryptUserGroup bean) throws AlvotoDBException {
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VCryptUserGroup obj = (VCryptUserGroup) databaseMgr.insert(bean);
        DBCacheMonitor.getInstance().markCacheDirty(vcryptUserGroupCacheType);
		return obj;
	}

	/**
	 * Marks the user-group cache dirty after the delete so the cache monitor learns of the
	 * removal; no history is involved.
	 */
	public void deleteVCryptUserGroup(VCryptUserGroup bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
        DBCacheMonitor.getInstance().markCacheDirty(vcryptUserGroupCacheType);
	}

	/**
	 * Id-only delete with the same cache mark as the bean overload.
	 */
	public void deleteVCryptUserGroup(Long userGroupId) throws AlvotoDBException {
		databaseMgr.delete(VCryptUserGroup.class, userGroupId);
        DBCacheMonitor.getInstance().markCacheDirty(vcryptUserGroupCacheType);
	}

	/**
	 * Refreshes updateTime from the transaction and marks the user-group cache dirty after the
	 * update; createTime is left as the bean carries it.
	 */
	public VCryptUserGroup setVCryptUserGroup(VCryptUserGroup bean) throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VCryptUserGroup obj = (VCryptUserGroup) databaseMgr.update(bean);
        DBCacheMonitor.getInstance().markCacheDirty(vcryptUserGroupCacheType);
		return obj;
	}

	public VCryptUserGroup getVCryptUserGroup(Long userGroupId) throws AlvotoDBException {
		return (VCryptUserGroup) databaseMgr.get(VCryptUserGroup.class, userGroupId);
	}

	public int getAllVCryptUserGroupsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptUserGroup obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptUserGroupsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptUserGroups() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserGroups");
		}
		return databaseMgr.getAll(VCryptUserGroup.class);
	} //public List getAllVCryptUserGroups

	public List getAllVCryptUserGroupsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserGroupsByRange");
		}
		return databaseMgr.getAllInRange(VCryptUserGroup.class,fromIndex,numberOfObjects);
	}

	/**
	 * Roles get both timestamps like groups but no history row and no cache notice.
	 */
	public VCryptUserRole createVCryptUserRole(VCryptUserRole bean) throws AlvotoDBException {
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VCryptUserRole obj = (VCryptUserRole) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptUserRole(VCryptUserRole bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptUserRole(Long roleId) throws AlvotoDBException {
		databaseMgr.delete(VCryptUserRole.class, roleId);
	}

	/**
	 * Only updateTime is refreshed, from the transaction begin time.
	 */
	public VCryptUserRole setVCryptUserRole(VCryptUserRole bean) throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VCryptUserRole obj = (VCryptUserRole) databaseMgr.update(bean);
		return obj;
	}

	public VCryptUserRole getVCryptUserRole(Long roleId) throws AlvotoDBException {
		return (VCryptUserRole) databaseMgr.get(VCryptUserRole.class, roleId);
	}

	public int getAllVCryptUserRolesCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptUserRole obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptUserRolesCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptUserRoles() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserRoles");
		}
		return databaseMgr.getAll(VCryptUserRole.class);
	} //public List getAllVCryptUserRoles

	public List getAllVCryptUserRolesByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserRolesByRange");
		}
		return databaseMgr.getAllInRange(VCryptUserRole.class,fromIndex,numberOfObjects);
	}

	/**
	 * Group-role map rows are stored as given; unlike group writes, changing them does not mark
	 * the user-group cache dirty here.
	 */
	public VCryptUserGroupRoleMap createVCryptUserGroupRoleMap(VCryptUserGroupRoleMap bean) throws AlvotoDBException {
		VCryptUserGroupRoleMap obj = (VCryptUserGroupRoleMap) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptUserGroupRoleMap(VCryptUserGroupRoleMap bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptUserGroupRoleMap(Long mapId) throws AlvotoDBException {
		databaseMgr.delete(VCryptUserGroupRoleMap.class, mapId);
	}

	/**
	 * Plain update with no timestamp, history or cache step.
	 */
	public VCryptUserGroupRoleMap setVCryptUserGroupRoleMap(VCryptUserGroupRoleMap bean) throws AlvotoDBException {
		VCryptUserGroupRoleMap obj = (VCryptUserGroupRoleMap) databaseMgr.update(bean);
		return obj;
	}

	public VCryptUserGroupRoleMap getVCryptUserGroupRoleMap(Long mapId) throws AlvotoDBException {
		return (VCryptUserGroupRoleMap) databaseMgr.get(VCryptUserGroupRoleMap.class, mapId);
	}

	public int getAllVCryptUserGroupRoleMapsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptUserGroupRoleMap obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptUserGroupRoleMapsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptUserGroupRoleMaps() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserGroupRoleMaps");
		}
		return databaseMgr.getAll(VCryptUserGroupRoleMap.class);
	} //public List getAllVCryptUserGroupRoleMaps

	public List getAllVCryptUserGroupRoleMapsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserGroupRoleMapsByRange");
		}
		return databaseMgr.getAllInRange(VCryptUserGroupRoleMap.class,fromIndex,numberOfObjects);
	}

	/**
	 * A globalId that StringUtil.isEmpty reports empty is generated before anything else, seeded
	 * with the bean's hashCode as a decimal string; hashCode 48213, for example, gives the seed
	 * "48213", and an existing globalId is kept. Then come the timestamps, the insert, an action-1
	 * history row and finally the question cache dirty mark.
	 */
	public VCryptUserQuestion createVCryptUserQuestion(VCryptUserQuestion bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VCryptUserQuestion obj = (VCryptUserQuestion) databaseMgr.insert(bean);
		shadowVCryptUserQuestion(obj, null, 1);
        DBCacheMonitor.getInstance().markCacheDirty(questionCacheType);
		return obj;
	}

	/**
	 * Deletes, closes the question's active history rows with action 3, then marks the question
	 * cache dirty; the mark runs only if both earlier steps return.
	 */
	public void deleteVCryptUserQuestion(VCryptUserQuestion bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		shadowVCryptUserQuestion(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(questionCacheType);
	}

	/**
	 * Id-only delete with a null bean; action 3 reads only questionId, so obj is never used.
	 */
	public void deleteVCryptUserQuestion(Long questionId) throws AlvotoDBException {
		databaseMgr.delete(VCryptUserQuestion.class, questionId);
		shadowVCryptUserQuestion(null, questionId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(questionCacheType);
	}

	/**
	 * Fills an empty globalId on update too, so a question saved without one gets one on this
	 * save; then come the update, the action-2 shadow and the question-cache mark.
	 */
	public VCryptUserQuestion setVCryptUserQuestion(VCryptUserQuestion bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VCryptUserQuestion obj = (VCryptUserQuestion) databaseMgr.update(bean);
		shadowVCryptUserQuestion(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(questionCacheType);
		return obj;
	}

	public VCryptUserQuestion getVCryptUserQuestion(Long questionId) throws AlvotoDBException {
		return (VCryptUserQuestion) databaseMgr.get(VCryptUserQuestion.class, questionId);
	}

	public int getAllVCryptUserQuestionsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptUserQuestion obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptUserQuestionsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptUserQuestions() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserQuestions");
		}
		return databaseMgr.getAll(VCryptUserQuestion.class);
	} //public List getAllVCryptUserQuestions

	public List getAllVCryptUserQuestionsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserQuestionsByRange");
		}
		return databaseMgr.getAllInRange(VCryptUserQuestion.class,fromIndex,numberOfObjects);
	}

	/**
	 * History rows get their own globalId check; an empty one is generated from the history row's
	 * own hashCode, independent of the question's value.
	 */
	public VCryptUserQuestionHist createVCryptUserQuestionHist(VCryptUserQuestionHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptUserQuestionHist obj = (VCryptUserQuestionHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptUserQuestionHist(VCryptUserQuestionHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptUserQuestionHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VCryptUserQuestionHist.class, logId);
	}

	/**
	 * Also runs when the shadow method closes a row, so closing an old row that had an empty
	 * globalId gives it one.
	 */
	public VCryptUserQuestionHist setVCryptUserQuestionHist(VCryptUserQuestionHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptUserQuestionHist obj = (VCryptUserQuestionHist) databaseMgr.update(bean);
		return obj;
	}

	public VCryptUserQuestionHist getVCryptUserQuestionHist(Long logId) throws AlvotoDBException {
		return (VCryptUserQuestionHist) databaseMgr.get(VCryptUserQuestionHist.class, logId);
	}

	/**
	 * Counts every question history row, open and closed, across all questions.
	 */
	public int getAllVCryptUserQuestionHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptUserQuestionHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptUserQuestionHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptUserQuestionHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserQuestionHists");
		}
		return databaseMgr.getAll(VCryptUserQuestionHist.class);
	} //public List getAllVCryptUserQuestionHists

	public List getAllVCryptUserQuestionHistsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserQuestionHistsByRange");
		}
		return databaseMgr.getAllInRange(VCryptUserQuestionHist.class,fromIndex,numberOfObjects);
	}

	/**
	 * Same selection as the account rebuild, keyed on questionId; this method writes history rows
	 * only and does not mark the question cache dirty.
	 */
	public void rebuildShadowVCryptUserQuestion() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVCryptUserQuestion");
		}
		String queryString = "select obj from VCryptUserQuestion obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		String subQueryString = "select subobj.questionId from VCryptUserQuestion subobj, VCryptUserQuestionHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.questionId", 1, "hist.questionId");
		subQuery.addCompare("hist.toTime", 5, null);

		// The outer questionId is compared with the subquery result through code 12 to pick the
		// questions that are rebuilt.
		dbQuery.addInSubquery("obj.questionId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VCryptUserQuestion obj = (VCryptUserQuestion) iter.next();
			shadowVCryptUserQuestion(obj, null, 4); //REBUILD
		}

	}

	VCryptUserQuestionHist shadowVCryptUserQuestion(VCryptUserQuestion obj, Long questionId, int action) throws AlvotoDBException {

		// Same action handling as shadowVCryptAccount, keyed on questionId. Example:
		// deleteVCryptUserQuestion(42L) passes a null bean and id 42, closes the active rows for
		// question 42 at the current time, writes nothing new and returns the last row it closed.
		if (questionId == null) {
			questionId = obj.getQuestionId();
		}
		Date currTime = new Date();
		VCryptUserQuestionHist objHist = null;
		
		// find old shadow row
		if (action==1 || action==4) {
			// New and rebuilt rows start at the question's createTime; a null one is set from the
			// clock on the bean itself.
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else {
			String queryString = "select obj from VCryptUserQuestionHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.questionId", 1, questionId);
			dbQuery.addCompare("obj.toTime", 5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// An update with no active row is logged and handled as a rebuild (action 4); a delete
			// with none just returns null.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVCryptUserQuestion: No shadow row found for questionId=" + questionId);
				if (action!=3) action = 4;  
			}
			else {
				if (retList.size() > 1) {
					logger.warn("shadowVCryptUserQuestion: Got more then one active shadow rows for questionId=" + questionId + ". Got " + retList.size() + " objects.");
				}
				
				// Every active row found is closed at the same time and saved through
				// setVCryptUserQuestionHist, which also runs that method's globalId check.
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VCryptUserQuestionHist) iter.next();
					objHist.setToTime(currTime);
					setVCryptUserQuestionHist(objHist);
				}
			}
			
		}

		// Actions 1, 2 and 4 end with a new active row copied from the question.
		if (action != 3) {
			objHist = new VCryptUserQuestionHist(obj);
			objHist.setFromTime(currTime);
			
			if (action == 4) {
				logger.info("Rebuilding shadow row for VCryptUserQuestion:" + obj.toString());
			}
			
			objHist.setToTime(null);
			// The new row passes through createVCryptUserQuestionHist, so its globalId is
			// generated there if empty.
			createVCryptUserQuestionHist(objHist);
		}

		return objHist;
	}

    /**
     * Point-in-time lookup for a question, built like the account version; a null questionId or no
     * match returns null with a warning.
     */
    public VCryptUserQuestionHist getVCryptUserQuestionHistByObjectId(Long questionId, Date atTime) throws AlvotoDBException {
        if (questionId == null) {
            logger.warn("getVCryptUserQuestionHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VCryptUserQuestionHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.questionId", 1, questionId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        // Attaches the grouped toTime condition, built the same way as in every other ByObjectId
        // lookup in this class.
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVCryptUserQuestionHistByObjectId: No shadow row found for questionId=" + questionId + ", atTime=" + atTime);
            return null;
        }
        return (VCryptUserQuestionHist)retList.get(0);
    }

	/**
	 * Same create flow as a question, with globalId generation, both timestamps and an action-1
	 * history row, but the write marks the validation cache type dirty.
	 */
	public VCryptQuestionGlobalValidation createVCryptQuestionGlobalValidation(VCryptQuestionGlobalValidation bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VCryptQuestionGlobalValidation obj = (VCryptQuestionGlobalValidation) databaseMgr.insert(bean);
		shadowVCryptQuestionGlobalValidation(obj, null, 1);
        DBCacheMonitor.getInstance().markCacheDirty(validationCacheType);
		return obj;
	}

	/**
	 * Deletes, closes history with action 3, then marks the validation cache dirty.
	 */
	public void deleteVCryptQuestionGlobalValidation(VCryptQuestionGlobalValidation bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		shadowVCryptQuestionGlobalValidation(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(validationCacheType);
	}

	/**
	 * mapId is the global validation's own key, used both for the delete and for finding its
	 * history rows; the bean is null here.
	 */
	public void deleteVCryptQuestionGlobalValidation(Long mapId) throws AlvotoDBException {
		databaseMgr.delete(VCryptQuestionGlobalValidation.class, mapId);
		shadowVCryptQuestionGlobalValidation(null, mapId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(validationCacheType);
	}

	/**
	 * Update path: empty globalId is filled, updateTime set from the transaction, then the
	 * action-2 shadow and the validation cache mark.
	 */
	public VCryptQuestionGlobalValidation setVCryptQuestionGlobalValidation(VCryptQuestionGlobalValidation bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VCryptQuestionGlobalValidation obj = (VCryptQuestionGlobalValidation) databaseMgr.update(bean);
		shadowVCryptQuestionGlobalValidation(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(validationCacheType);
		return obj;
	}

	public VCryptQuestionGlobalValidation getVCryptQuestionGlobalValidation(Long mapId) throws AlvotoDBException {
		return (VCryptQuestionGlobalValidation) databaseMgr.get(VCryptQuestionGlobalValidation.class, mapId);
	}

	/**
	 * Query count returning 0 with a warning when nothing comes back.
	 */
	public int getAllVCryptQuestionGlobalValidationsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptQuestionGlobalValidation obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptQuestionGlobalValidationsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptQuestionGlobalValidations() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptQuestionGlobalValidations");
		}
		return databaseMgr.getAll(VCryptQuestionGlobalValidation.class);
	} //public List getAllVCryptQuestionGlobalValidations

	public List getAllVCryptQuestionGlobalValidationsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptQuestionGlobalValidationsByRange");
		}
		return databaseMgr.getAllInRange(VCryptQuestionGlobalValidation.class,fromIndex,numberOfObjects);
	}

	/**
	 * Inserts a history row after filling an empty globalId; fromTime and toTime are whatever the
	 * caller set.
	 */
	public VCryptQuestionGlobalValidationHist createVCryptQuestionGlobalValidationHist(VCryptQuestionGlobalValidationHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptQuestionGlobalValidationHist obj = (VCryptQuestionGlobalValidationHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptQuestionGlobalValidationHist(VCryptQuestionGlobalValidationHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptQuestionGlobalValidationHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VCryptQuestionGlobalValidationHist.class, logId);
	}

	/**
	 * Called by the shadow method when closing rows; an empty globalId is filled before the
	 * update.
	 */
	public VCryptQuestionGlobalValidationHist setVCryptQuestionGlobalValidationHist(VCryptQuestionGlobalValidationHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptQuestionGlobalValidationHist obj = (VCryptQuestionGlobalValidationHist) databaseMgr.update(bean);
		return obj;
	}

	public VCryptQuestionGlobalValidationHist getVCryptQuestionGlobalValidationHist(Long logId) throws AlvotoDBException {
		return (VCryptQuestionGlobalValidationHist) databaseMgr.get(VCryptQuestionGlobalValidationHist.class, logId);
	}

	public int getAllVCryptQuestionGlobalValidationHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptQuestionGlobalValidationHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptQuestionGlobalValidationHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptQuestionGlobalValidationHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptQuestionGlobalValidationHists");
		}
		return databaseMgr.getAll(VCryptQuestionGlobalValidationHist.class);
	} //public List getAllVCryptQuestionGlobalValidationHists

	public List getAllVCryptQuestionGlobalValidationHistsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptQuestionGlobalValidationHistsByRange");
		}
		return databaseMgr.getAllInRange(VCryptQuestionGlobalValidationHist.class,fromIndex,numberOfObjects);
	}

	/**
	 * Rebuilds global validation history: selects rows through a subquery joined on mapId and
	 * writes an action-4 row for each.
	 */
	public void rebuildShadowVCryptQuestionGlobalValidation() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVCryptQuestionGlobalValidation");
		}
		String queryString = "select obj from VCryptQuestionGlobalValidation obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		String subQueryString = "select subobj.mapId from VCryptQuestionGlobalValidation subobj, VCryptQuestionGlobalValidationHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.mapId", 1, "hist.mapId");
		subQuery.addCompare("hist.toTime", 5, null);

		// Code 12 between the outer mapId and the subquery list decides which global validations
		// are rebuilt.
		dbQuery.addInSubquery("obj.mapId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VCryptQuestionGlobalValidation obj = (VCryptQuestionGlobalValidation) iter.next();
			shadowVCryptQuestionGlobalValidation(obj, null, 4); //REBUILD
		}

	}

	VCryptQuestionGlobalValidationHist shadowVCryptQuestionGlobalValidation(VCryptQuestionGlobalValidation obj, Long mapId, int action) throws AlvotoDBException {

		// Same action handling as shadowVCryptAccount, keyed on mapId; obj may be null only for
		// the id-only delete.
		if (mapId == null) {
			mapId = obj.getMapId();
		}
		Date currTime = new Date();
		VCryptQuestionGlobalValidationHist objHist = null;
		
		// find old shadow row
		if (action==1 || action==4) {
			// New and rebuilt rows start at createTime, filled from the clock on the bean when
			// null.
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else {
			String queryString = "select obj from VCryptQuestionGlobalValidationHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.mapId", 1, mapId);
			dbQuery.addCompare("obj.toTime", 5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// No active row: an update is logged and turned into a rebuild, while a delete writes
			// nothing and returns null.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVCryptQuestionGlobalValidation: No shadow row found for mapId=" + mapId);
				if (action!=3) action = 4;  
			}
			else {
				if (retList.size() > 1) {
					logger.warn("shadowVCryptQuestionGlobalValidation: Got more then one active shadow rows for mapId=" + mapId + ". Got " + retList.size() + " objects.");
				}
				
				// Closes each active row at currTime; with two active rows, both get the same
				// toTime and the second becomes the returned value on delete.
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VCryptQuestionGlobalValidationHist) iter.next();
					objHist.setToTime(currTime);
					setVCryptQuestionGlobalValidationHist(objHist);
				}
			}
			
		}

		// Writes the new active row for every action except delete.
		if (action != 3) {
			objHist = new VCryptQuestionGlobalValidationHist(obj);
			objHist.setFromTime(currTime);
			
			if (action == 4) {
				logger.info("Rebuilding shadow row for VCryptQuestionGlobalValidation:" + obj.toString());
			}
			
			objHist.setToTime(null);
			createVCryptQuestionGlobalValidationHist(objHist);
		}

		return objHist;
	}

    /**
     * Point-in-time lookup keyed on mapId; a null mapId or no match returns null with a warning.
     */
    public VCryptQuestionGlobalValidationHist getVCryptQuestionGlobalValidationHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException {
        if (mapId == null) {
            logger.warn("getVCryptQuestionGlobalValidationHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VCryptQuestionGlobalValidationHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.mapId", 1, mapId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVCryptQuestionGlobalValidationHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime);
            return null;
        }
        return (VCryptQuestionGlobalValidationHist)retList.get(0);
    }

	/**
	 * Answers follow the account pattern: both timestamps from the transaction, insert and an
	 * action-1 history row, with no globalId generation and no cache notice.
	 */
	public VCryptUserQA createVCryptUserQA(VCryptUserQA bean) throws AlvotoDBException {
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VCryptUserQA obj = (VCryptUserQA) databaseMgr.insert(bean);
		shadowVCryptUserQA(obj, null, 1);
		return obj;
	}

	/**
	 * Deletes the answer and closes its active history rows with action 3.
	 */
	public void deleteVCryptUserQA(VCryptUserQA bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		shadowVCryptUserQA(bean, null, 3);
	}

	/**
	 * Id-only delete; the null bean is never read because action 3 uses the qaId given.
	 */
	public void deleteVCryptUserQA(Long qaId) throws AlvotoDBException {
		databaseMgr.delete(VCryptUserQA.class, qaId);
		shadowVCryptUserQA(null, qaId, 3);
	}

	/**
	 * updateTime from the transaction, then an action-2 shadow that closes the old answer history
	 * at the wall-clock time and opens a new row.
	 */
	public VCryptUserQA setVCryptUserQA(VCryptUserQA bean) throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VCryptUserQA obj = (VCryptUserQA) databaseMgr.update(bean);
		shadowVCryptUserQA(obj, null, 2);
		return obj;
	}

	public VCryptUserQA getVCryptUserQA(Long qaId) throws AlvotoDBException {
		return (VCryptUserQA) databaseMgr.get(VCryptUserQA.class, qaId);
	}

	public int getAllVCryptUserQAsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptUserQA obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptUserQAsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptUserQAs() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserQAs");
		}
		return databaseMgr.getAll(VCryptUserQA.class);
	} //public List getAllVCryptUserQAs

	public List getAllVCryptUserQAsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserQAsByRange");
		}
		return databaseMgr.getAllInRange(VCryptUserQA.class,fromIndex,numberOfObjects);
	}

	/**
	 * Plain insert of an answer history row; no globalId or timestamps are filled here.
	 */
	public VCryptUserQAHist createVCryptUserQAHist(VCryptUserQAHist bean) throws AlvotoDBException {
		VCryptUserQAHist obj = (VCryptUserQAHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptUserQAHist(VCryptUserQAHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptUserQAHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VCryptUserQAHist.class, logId);
	}

	/**
	 * Used by shadowVCryptUserQA to save closed rows.
	 */
	public VCryptUserQAHist setVCryptUserQAHist(VCryptUserQAHist bean) throws AlvotoDBException {
		VCryptUserQAHist obj = (VCryptUserQAHist) databaseMgr.update(bean);
		return obj;
	}

	public VCryptUserQAHist getVCryptUserQAHist(Long logId) throws AlvotoDBException {
		return (VCryptUserQAHist) databaseMgr.get(VCryptUserQAHist.class, logId);
	}

	public int getAllVCryptUserQAHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptUserQAHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptUserQAHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptUserQAHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserQAHists");
		}
		return databaseMgr.getAll(VCryptUserQAHist.class);
	} //public List getAllVCryptUserQAHists

	public List getAllVCryptUserQAHistsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptUserQAHistsByRange");
		}
		return databaseMgr.getAllInRange(VCryptUserQAHist.class,fromIndex,numberOfObjects);
	}

	/**
	 * Rebuilds answer history by selecting answers through a subquery joined on qaId and writing
	 * an action-4 row for each.
	 */
	public void rebuildShadowVCryptUserQA() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVCryptUserQA");
		}
		String queryString = "select obj from VCryptUserQA obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		String subQueryString = "select subobj.qaId from VCryptUserQA subobj, VCryptUserQAHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.qaId", 1, "hist.qaId");
		subQuery.addCompare("hist.toTime", 5, null);

		// The qaId comparison with code 12 against the subquery picks the answers to rebuild.
		dbQuery.addInSubquery("obj.qaId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VCryptUserQA obj = (VCryptUserQA) iter.next();
			shadowVCryptUserQA(obj, null, 4); //REBUILD
		}

	}

	VCryptUserQAHist shadowVCryptUserQA(VCryptUserQA obj, Long qaId, int action) throws AlvotoDBException {

		// Same action handling as shadowVCryptAccount, keyed on qaId. Example: creating answer 9
		// with createTime 09:00 writes one row with fromTime 09:00; updating it at 09:30 closes
		// that row at 09:30 and opens a new one from 09:30.
		if (qaId == null) {
			qaId = obj.getQaId();
		}
		Date currTime = new Date();
		VCryptUserQAHist objHist = null;
		
		// find old shadow row
		if (action==1 || action==4) {
			// Actions 1 and 4 use createTime, set from the clock on the bean if null.
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else {
			String queryString = "select obj from VCryptUserQAHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.qaId", 1, qaId);
			dbQuery.addCompare("obj.toTime", 5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// With no active row an update becomes a rebuild; a delete returns null without
			// writing.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVCryptUserQA: No shadow row found for qaId=" + qaId);
				if (action!=3) action = 4;  
			}
			else {
				if (retList.size() > 1) {
					logger.warn("shadowVCryptUserQA: Got more then one active shadow rows for qaId=" + qaId + ". Got " + retList.size() + " objects.");
				}
				
				// All active rows found are closed, duplicates included, each with the same time.
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VCryptUserQAHist) iter.next();
					objHist.setToTime(currTime);
					setVCryptUserQAHist(objHist);
				}
			}
			
		}

		// A new active answer row follows for every action except delete.
		if (action != 3) {
			objHist = new VCryptUserQAHist(obj);
			objHist.setFromTime(currTime);
			
			if (action == 4) {
				logger.info("Rebuilding shadow row for VCryptUserQA:" + obj.toString());
			}
			
			objHist.setToTime(null);
			createVCryptUserQAHist(objHist);
		}

		return objHist;
	}

    /**
     * Point-in-time answer lookup; a null qaId or no match returns null after a warning.
     */
    public VCryptUserQAHist getVCryptUserQAHistByObjectId(Long qaId, Date atTime) throws AlvotoDBException {
        if (qaId == null) {
            logger.warn("getVCryptUserQAHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VCryptUserQAHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.qaId", 1, qaId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVCryptUserQAHistByObjectId: No shadow row found for qaId=" + qaId + ", atTime=" + atTime);
            return null;
        }
        return (VCryptUserQAHist)retList.get(0);
    }

	/**
	 * Question-validation maps get a generated globalId when empty, both timestamps, an action-1
	 * history row, and then mark the validation cache dirty, the same cache type the global
	 * validations use.
	 */
	public VCryptQuestionValidationMap createVCryptQuestionValidationMap(VCryptQuestionValidationMap bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VCryptQuestionValidationMap obj = (VCryptQuestionValidationMap) databaseMgr.insert(bean);
		shadowVCryptQuestionValidationMap(obj, null, 1);
        DBCacheMonitor.getInstance().markCacheDirty(validationCacheType);
		return obj;
	}

	/**
	 * Deletes, closes history with action 3 and marks the validation cache dirty.
	 */
	public void deleteVCryptQuestionValidationMap(VCryptQuestionValidationMap bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		shadowVCryptQuestionValidationMap(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(validationCacheType);
	}

	/**
	 * Id-only delete by mapId with a null bean.
	 */
	public void deleteVCryptQuestionValidationMap(Long mapId) throws AlvotoDBException {
		databaseMgr.delete(VCryptQuestionValidationMap.class, mapId);
		shadowVCryptQuestionValidationMap(null, mapId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(validationCacheType);
	}

	/**
	 * Update path with globalId fill, transaction updateTime, action-2 shadow and validation cache
	 * mark, in that order.
	 */
	public VCryptQuestionValidationMap setVCryptQuestionValidationMap(VCryptQuestionValidationMap bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VCryptQuestionValidationMap obj = (VCryptQuestionValidationMap) databaseMgr.update(bean);
		shadowVCryptQuestionValidationMap(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(validationCacheType);
		return obj;
	}

	public VCryptQuestionValidationMap getVCryptQuestionValidationMap(Long mapId) throws AlvotoDBException {
		return (VCryptQuestionValidationMap) databaseMgr.get(VCryptQuestionValidationMap.class, mapId);
	}

	public int getAllVCryptQuestionValidationMapsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptQuestionValidationMap obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptQuestionValidationMapsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptQuestionValidationMaps() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptQuestionValidationMaps");
		}
		return databaseMgr.getAll(VCryptQuestionValidationMap.class);
	} //public List getAllVCryptQuestionValidationMaps

	public List getAllVCryptQuestionValidationMapsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptQuestionValidationMapsByRange");
		}
		return databaseMgr.getAllInRange(VCryptQuestionValidationMap.class,fromIndex,numberOfObjects);
	}

	/**
	 * Fills an empty globalId on the history row before inserting it.
	 */
	public VCryptQuestionValidationMapHist createVCryptQuestionValidationMapHist(VCryptQuestionValidationMapHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptQuestionValidationMapHist obj = (VCryptQuestionValidationMapHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptQuestionValidationMapHist(VCryptQuestionValidationMapHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptQuestionValidationMapHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VCryptQuestionValidationMapHist.class, logId);
	}

	/**
	 * Fills an empty globalId before saving; the shadow method calls this when closing rows.
	 */
	public VCryptQuestionValidationMapHist setVCryptQuestionValidationMapHist(VCryptQuestionValidationMapHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptQuestionValidationMapHist obj = (VCryptQuestionValidationMapHist) databaseMgr.update(bean);
		return obj;
	}

	public VCryptQuestionValidationMapHist getVCryptQuestionValidationMapHist(Long logId) throws AlvotoDBException {
		return (VCryptQuestionValidationMapHist) databaseMgr.get(VCryptQuestionValidationMapHist.class, logId);
	}

	public int getAllVCryptQuestionValidationMapHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptQuestionValidationMapHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptQuestionValidationMapHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptQuestionValidationMapHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptQuestionValidationMapHists");
		}
		return databaseMgr.getAll(VCryptQuestionValidationMapHist.class);
	} //public List getAllVCryptQuestionValidationMapHists

	public List getAllVCryptQuestionValidationMapHistsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptQuestionValidationMapHistsByRange");
		}
		return databaseMgr.getAllInRange(VCryptQuestionValidationMapHist.class,fromIndex,numberOfObjects);
	}

	/**
	 * Rebuilds question-validation map history through a subquery joined on mapId, writing an
	 * action-4 row for each selected map.
	 */
	public void rebuildShadowVCryptQuestionValidationMap() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVCryptQuestionValidationMap");
		}
		String queryString = "select obj from VCryptQuestionValidationMap obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		String subQueryString = "select subobj.mapId from VCryptQuestionValidationMap subobj, VCryptQuestionValidationMapHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.mapId", 1, "hist.mapId");
		subQuery.addCompare("hist.toTime", 5, null);

		// Code 12 between the outer mapId and the subquery result selects the maps to rebuild.
		dbQuery.addInSubquery("obj.mapId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VCryptQuestionValidationMap obj = (VCryptQuestionValidationMap) iter.next();
			shadowVCryptQuestionValidationMap(obj, null, 4); //REBUILD
		}

	}

	VCryptQuestionValidationMapHist shadowVCryptQuestionValidationMap(VCryptQuestionValidationMap obj, Long mapId, int action) throws AlvotoDBException {

		// Same action handling as shadowVCryptAccount, keyed on mapId.
		if (mapId == null) {
			mapId = obj.getMapId();
		}
		Date currTime = new Date();
		VCryptQuestionValidationMapHist objHist = null;
		
		// find old shadow row
		if (action==1 || action==4) {
			// The row start is the map's createTime; null is replaced on the bean itself by the
			// current time.
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else {
			String queryString = "select obj from VCryptQuestionValidationMapHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.mapId", 1, mapId);
			dbQuery.addCompare("obj.toTime", 5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// No active row: an update is handled as a rebuild, a delete returns null.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVCryptQuestionValidationMap: No shadow row found for mapId=" + mapId);
				if (action!=3) action = 4;  
			}
			else {
				if (retList.size() > 1) {
					logger.warn("shadowVCryptQuestionValidationMap: Got more then one active shadow rows for mapId=" + mapId + ". Got " + retList.size() + " objects.");
				}
				
				// Each active row is closed at currTime and saved.
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VCryptQuestionValidationMapHist) iter.next();
					objHist.setToTime(currTime);
					setVCryptQuestionValidationMapHist(objHist);
				}
			}
			
		}

		// Writes the new active row unless this is a delete.
		if (action != 3) {
			objHist = new VCryptQuestionValidationMapHist(obj);
			objHist.setFromTime(currTime);
			
			if (action == 4) {
				logger.info("Rebuilding shadow row for VCryptQuestionValidationMap:" + obj.toString());
			}
			
			objHist.setToTime(null);
			createVCryptQuestionValidationMapHist(objHist);
		}

		return objHist;
	}

    /**
     * Point-in-time lookup for a question-validation map; a null mapId or no match returns null.
     */
    public VCryptQuestionValidationMapHist getVCryptQuestionValidationMapHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException {
        if (mapId == null) {
            logger.warn("getVCryptQuestionValidationMapHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VCryptQuestionValidationMapHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.mapId", 1, mapId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVCryptQuestionValidationMapHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime);
            return null;
        }
        return (VCryptQuestionValidationMapHist)retList.get(0);
    }

	/**
	 * Validations get a generated globalId when empty, both timestamps, an action-1 history row,
	 * then the validation cache dirty mark.
	 */
	public VCryptValidation createVCryptValidation(VCryptValidation bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VCryptValidation obj = (VCryptValidation) databaseMgr.insert(bean);
		shadowVCryptValidation(obj, null, 1);
        DBCacheMonitor.getInstance().markCacheDirty(validationCacheType);
		return obj;
	}

	/**
	 * Deletes, closes history with action 3, marks the validation cache dirty.
	 */
	public void deleteVCryptValidation(VCryptValidation bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		shadowVCryptValidation(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(validationCacheType);
	}

	/**
	 * Id-only delete keyed on validationId with a null bean.
	 */
	public void deleteVCryptValidation(Long validationId) throws AlvotoDBException {
		databaseMgr.delete(VCryptValidation.class, validationId);
		shadowVCryptValidation(null, validationId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(validationCacheType);
	}

	/**
	 * Update path: globalId fill, transaction updateTime, action-2 shadow, validation cache mark.
	 */
	public VCryptValidation setVCryptValidation(VCryptValidation bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VCryptValidation obj = (VCryptValidation) databaseMgr.update(bean);
		shadowVCryptValidation(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(validationCacheType);
		return obj;
	}

	public VCryptValidation getVCryptValidation(Long validationId) throws AlvotoDBException {
		return (VCryptValidation) databaseMgr.get(VCryptValidation.class, validationId);
	}

	public int getAllVCryptValidationsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptValidation obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptValidationsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptValidations() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptValidations");
		}
		return databaseMgr.getAll(VCryptValidation.class);
	} //public List getAllVCryptValidations

	public List getAllVCryptValidationsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptValidationsByRange");
		}
		return databaseMgr.getAllInRange(VCryptValidation.class,fromIndex,numberOfObjects);
	}

	/**
	 * Inserts a validation history row after filling an empty globalId.
	 */
	public VCryptValidationHist createVCryptValidationHist(VCryptValidationHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptValidationHist obj = (VCryptValidationHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptValidationHist(VCryptValidationHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptValidationHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VCryptValidationHist.class, logId);
	}

	/**
	 * Saves a validation history row after filling an empty globalId; the shadow method uses it to
	 * close rows.
	 */
	public VCryptValidationHist setVCryptValidationHist(VCryptValidationHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptValidationHist obj = (VCryptValidationHist) databaseMgr.update(bean);
		return obj;
	}

	public VCryptValidationHist getVCryptValidationHist(Long logId) throws AlvotoDBException {
		return (VCryptValidationHist) databaseMgr.get(VCryptValidationHist.class, logId);
	}

	public int getAllVCryptValidationHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptValidationHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptValidationHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptValidationHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptValidationHists");
		}
		return databaseMgr.getAll(VCryptValidationHist.class);
	} //public List getAllVCryptValidationHists

	public List getAllVCryptValidationHistsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptValidationHistsByRange");
		}
		return databaseMgr.getAllInRange(VCryptValidationHist.class,fromIndex,numberOfObjects);
	}

	/**
	 * Rebuilds validation history by selecting validations through a subquery joined on
	 * validationId.
	 */
	public void rebuildShadowVCryptValidation() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVCryptValidation");
		}
		String queryString = "select obj from VCryptValidation obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		String subQueryString = "select subobj.validationId from VCryptValidation subobj, VCryptValidationHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.validationId", 1, "hist.validationId");
		subQuery.addCompare("hist.toTime", 5, null);

		// Code 12 between the outer validationId and the subquery picks the validations to
		// rebuild.
		dbQuery.addInSubquery("obj.validationId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VCryptValidation obj = (VCryptValidation) iter.next();
			shadowVCryptValidation(obj, null, 4); //REBUILD
		}

	}

	VCryptValidationHist shadowVCryptValidation(VCryptValidation obj, Long validationId, int action) throws AlvotoDBException {

		// Same action handling as shadowVCryptAccount, keyed on validationId.
		if (validationId == null) {
			validationId = obj.getValidationId();
		}
		Date currTime = new Date();
		VCryptValidationHist objHist = null;
		
		// find old shadow row
		if (action==1 || action==4) {
			// Row start is createTime, set from the clock on the bean when null.
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else {
			String queryString = "select obj from VCryptValidationHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.validationId", 1, validationId);
			dbQuery.addCompare("obj.toTime", 5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// No active row: an update becomes a rebuild, a delete returns null.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVCryptValidation: No shadow row found for validationId=" + validationId);
				if (action!=3) action = 4;  
			}
			else {
				if (retList.size() > 1) {
					logger.warn("shadowVCryptValidation: Got more then one active shadow rows for validationId=" + validationId + ". Got " + retList.size() + " objects.");
				}
				
				// Closes every active row at currTime.
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VCryptValidationHist) iter.next();
					objHist.setToTime(currTime);
					setVCryptValidationHist(objHist);
				}
			}
			
		}

		// New active row for every action except delete.
		if (action != 3) {
			objHist = new VCryptValidationHist(obj);
			objHist.setFromTime(currTime);
			
			if (action == 4) {
				logger.info("Rebuilding shadow row for VCryptValidation:" + obj.toString());
			}
			
			objHist.setToTime(null);
			createVCryptValidationHist(objHist);
		}

		return objHist;
	}

    /**
     * Point-in-time validation lookup; a null validationId or no match returns null with a
     * warning.
     */
    public VCryptValidationHist getVCryptValidationHistByObjectId(Long validationId, Date atTime) throws AlvotoDBException {
        if (validationId == null) {
            logger.warn("getVCryptValidationHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VCryptValidationHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.validationId", 1, validationId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVCryptValidationHistByObjectId: No shadow row found for validationId=" + validationId + ", atTime=" + atTime);
            return null;
        }
        return (VCryptValidationHist)retList.get(0);
    }

	/**
	 * Categories get a generated globalId when empty, both timestamps and an action-1 history row,
	 * and then mark the question cache dirty, the same cache type question writes use.
	 */
	public VQuestionCategory createVQuestionCategory(VQuestionCategory bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VQuestionCategory obj = (VQuestionCategory) databaseMgr.insert(bean);
		shadowVQuestionCategory(obj, null, 1);
        DBCacheMonitor.getInstance().markCacheDirty(questionCacheType);
		return obj;
	}

	/**
	 * Deletes, closes history with action 3 and marks the question cache dirty.
	 */
	public void deleteVQuestionCategory(VQuestionCategory bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		shadowVQuestionCategory(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(questionCacheType);
	}

	/**
	 * Id-only delete keyed on categoryId with a null bean.
	 */
	public void deleteVQuestionCategory(Long categoryId) throws AlvotoDBException {
		databaseMgr.delete(VQuestionCategory.class, categoryId);
		shadowVQuestionCategory(null, categoryId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(questionCacheType);
	}

	/**
	 * Update path: globalId fill, transaction updateTime, action-2 shadow and question cache mark.
	 */
	public VQuestionCategory setVQuestionCategory(VQuestionCategory bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VQuestionCategory obj = (VQuestionCategory) databaseMgr.update(bean);
		shadowVQuestionCategory(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(questionCacheType);
		return obj;
	}

	public VQuestionCategory getVQuestionCategory(Long categoryId) throws AlvotoDBException {
		return (VQuestionCategory) databaseMgr.get(VQuestionCategory.class, categoryId);
	}

	/**
	 * Query count of categories; 0 with a warning when the result is null or empty.
	 */
	public int getAllVQuestionCategorysCount() throws AlvotoDBException {
		String queryString = "select count(*) from VQuestionCategory obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVQuestionCategorysCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVQuestionCategorys() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVQuestionCategorys");
		}
		return databaseMgr.getAll(VQuestionCategory.class);
	} //public List getAllVQuestionCategorys

	public List getAllVQuestionCategorysByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVQuestionCategorysByRange");
		}
		return databaseMgr.getAllInRange(VQuestionCategory.class,fromIndex,numberOfObjects);
	}

	/**
	 * Inserts a category history row after filling an empty globalId.
	 */
	public VQuestionCategoryHist createVQuestionCategoryHist(VQuestionCategoryHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VQuestionCategoryHist obj = (VQuestionCategoryHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVQuestionCategoryHist(VQuestionCategoryHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVQuestionCategoryHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VQuestionCategoryHist.class, logId);
	}

	/**
	 * Saves a category history row after filling an empty globalId; used when closing rows.
	 */
	public VQuestionCategoryHist setVQuestionCategoryHist(VQuestionCategoryHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VQuestionCategoryHist obj = (VQuestionCategoryHist) databaseMgr.update(bean);
		return obj;
	}

	public VQuestionCategoryHist getVQuestionCategoryHist(Long logId) throws AlvotoDBException {
		return (VQuestionCategoryHist) databaseMgr.get(VQuestionCategoryHist.class, logId);
	}

	public int getAllVQuestionCategoryHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VQuestionCategoryHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVQuestionCategoryHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVQuestionCategoryHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVQuestionCategoryHists");
		}
		return databaseMgr.getAll(VQuestionCategoryHist.class);
	} //public List getAllVQuestionCategoryHists

	public List getAllVQuestionCategoryHistsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVQuestionCategoryHistsByRange");
		}
		return databaseMgr.getAllInRange(VQuestionCategoryHist.class,fromIndex,numberOfObjects);
	}

	/**
	 * Rebuilds category history through a subquery joined on categoryId, writing an action-4 row
	 * for each selected category.
	 */
	public void rebuildShadowVQuestionCategory() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVQuestionCategory");
		}
		String queryString = "select obj from VQuestionCategory obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		String subQueryString = "select subobj.categoryId from VQuestionCategory subobj, VQuestionCategoryHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.categoryId", 1, "hist.categoryId");
		subQuery.addCompare("hist.toTime", 5, null);

		// Code 12 between the outer categoryId and the subquery picks the categories to rebuild.
		dbQuery.addInSubquery("obj.categoryId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VQuestionCategory obj = (VQuestionCategory) iter.next();
			shadowVQuestionCategory(obj, null, 4); //REBUILD
		}

	}

	VQuestionCategoryHist shadowVQuestionCategory(VQuestionCategory obj, Long categoryId, int action) throws AlvotoDBException {

		// Same action handling as shadowVCryptAccount, keyed on categoryId.
		if (categoryId == null) {
			categoryId = obj.getCategoryId();
		}
		Date currTime = new Date();
		VQuestionCategoryHist objHist = null;
		
		// find old shadow row
		if (action==1 || action==4) {
			// Row start is createTime, filled from the clock on the bean when null.
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else {
			String queryString = "select obj from VQuestionCategoryHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.categoryId", 1, categoryId);
			dbQuery.addCompare("obj.toTime", 5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// No active row: an update becomes a rebuild, a delete returns null.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVQuestionCategory: No shadow row found for categoryId=" + categoryId);
				if (action!=3) action = 4;  
			}
			else {
				if (retList.size() > 1) {
					logger.warn("shadowVQuestionCategory: Got more then one active shadow rows for categoryId=" + categoryId + ". Got " + retList.size() + " objects.");
				}
				
				// Each active row is closed at currTime and saved.
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VQuestionCategoryHist) iter.next();
					objHist.setToTime(currTime);
					setVQuestionCategoryHist(objHist);
				}
			}
			
		}

		// New active row unless this is a delete.
		if (action != 3) {
			objHist = new VQuestionCategoryHist(obj);
			objHist.setFromTime(currTime);
			
			if (action == 4) {
				logger.info("Rebuilding shadow row for VQuestionCategory:" + obj.toString());
			}
			
			objHist.setToTime(null);
			createVQuestionCategoryHist(objHist);
		}

		return objHist;
	}

    /**
     * Point-in-time category lookup; a null categoryId or no match returns null with a warning.
     */
    public VQuestionCategoryHist getVQuestionCategoryHistByObjectId(Long categoryId, Date atTime) throws AlvotoDBException {
        if (categoryId == null) {
            logger.warn("getVQuestionCategoryHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VQuestionCategoryHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.categoryId", 1, categoryId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVQuestionCategoryHistByObjectId: No shadow row found for categoryId=" + categoryId + ", atTime=" + atTime);
            return null;
        }
        return (VQuestionCategoryHist)retList.get(0);
    }

	/**
	 * Global answer hints get a generated globalId when empty, both timestamps and an action-1
	 * history row, then mark the answer-hint cache dirty.
	 */
	public VCryptGlobalAnswerHint createVCryptGlobalAnswerHint(VCryptGlobalAnswerHint bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VCryptGlobalAnswerHint obj = (VCryptGlobalAnswerHint) databaseMgr.insert(bean);
		shadowVCryptGlobalAnswerHint(obj, null, 1);
        DBCacheMonitor.getInstance().markCacheDirty(answerHintCacheType);
		return obj;
	}

	/**
	 * Deletes, closes history with action 3, marks the answer-hint cache dirty.
	 */
	public void deleteVCryptGlobalAnswerHint(VCryptGlobalAnswerHint bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		shadowVCryptGlobalAnswerHint(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(answerHintCacheType);
	}

	/**
	 * Id-only delete keyed on mapId with a null bean.
	 */
	public void deleteVCryptGlobalAnswerHint(Long mapId) throws AlvotoDBException {
		databaseMgr.delete(VCryptGlobalAnswerHint.class, mapId);
		shadowVCryptGlobalAnswerHint(null, mapId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(answerHintCacheType);
	}

	/**
	 * Update path: globalId fill, transaction updateTime, action-2 shadow and answer-hint cache
	 * mark.
	 */
	public VCryptGlobalAnswerHint setVCryptGlobalAnswerHint(VCryptGlobalAnswerHint bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VCryptGlobalAnswerHint obj = (VCryptGlobalAnswerHint) databaseMgr.update(bean);
		shadowVCryptGlobalAnswerHint(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(answerHintCacheType);
		return obj;
	}

	public VCryptGlobalAnswerHint getVCryptGlobalAnswerHint(Long mapId) throws AlvotoDBException {
		return (VCryptGlobalAnswerHint) databaseMgr.get(VCryptGlobalAnswerHint.class, mapId);
	}

	public int getAllVCryptGlobalAnswerHintsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptGlobalAnswerHint obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptGlobalAnswerHintsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptGlobalAnswerHints() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptGlobalAnswerHints");
		}
		return databaseMgr.getAll(VCryptGlobalAnswerHint.class);
	} //public List getAllVCryptGlobalAnswerHints

	public List getAllVCryptGlobalAnswerHintsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptGlobalAnswerHintsByRange");
		}
		return databaseMgr.getAllInRange(VCryptGlobalAnswerHint.class,fromIndex,numberOfObjects);
	}

	/**
	 * Inserts a global answer hint history row after filling an empty globalId.
	 */
	public VCryptGlobalAnswerHintHist createVCryptGlobalAnswerHintHist(VCryptGlobalAnswerHintHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptGlobalAnswerHintHist obj = (VCryptGlobalAnswerHintHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptGlobalAnswerHintHist(VCryptGlobalAnswerHintHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptGlobalAnswerHintHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VCryptGlobalAnswerHintHist.class, logId);
	}

	/**
	 * Saves a history row after filling an empty globalId; used when closing rows.
	 */
	public VCryptGlobalAnswerHintHist setVCryptGlobalAnswerHintHist(VCryptGlobalAnswerHintHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptGlobalAnswerHintHist obj = (VCryptGlobalAnswerHintHist) databaseMgr.update(bean);
		return obj;
	}

	public VCryptGlobalAnswerHintHist getVCryptGlobalAnswerHintHist(Long logId) throws AlvotoDBException {
		return (VCryptGlobalAnswerHintHist) databaseMgr.get(VCryptGlobalAnswerHintHist.class, logId);
	}

	public int getAllVCryptGlobalAnswerHintHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptGlobalAnswerHintHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptGlobalAnswerHintHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptGlobalAnswerHintHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptGlobalAnswerHintHists");
		}
		return databaseMgr.getAll(VCryptGlobalAnswerHintHist.class);
	} //public List getAllVCryptGlobalAnswerHintHists

	public List getAllVCryptGlobalAnswerHintHistsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptGlobalAnswerHintHistsByRange");
		}
		return databaseMgr.getAllInRange(VCryptGlobalAnswerHintHist.class,fromIndex,numberOfObjects);
	}

	/**
	 * Rebuilds global answer hint history through a subquery joined on mapId.
	 */
	public void rebuildShadowVCryptGlobalAnswerHint() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVCryptGlobalAnswerHint");
		}
		String queryString = "select obj from VCryptGlobalAnswerHint obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		String subQueryString = "select subobj.mapId from VCryptGlobalAnswerHint subobj, VCryptGlobalAnswerHintHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.mapId", 1, "hist.mapId");
		subQuery.addCompare("hist.toTime", 5, null);

		// Code 12 between the outer mapId and the subquery picks the hints to rebuild.
		dbQuery.addInSubquery("obj.mapId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VCryptGlobalAnswerHint obj = (VCryptGlobalAnswerHint) iter.next();
			shadowVCryptGlobalAnswerHint(obj, null, 4); //REBUILD
		}

	}

	VCryptGlobalAnswerHintHist shadowVCryptGlobalAnswerHint(VCryptGlobalAnswerHint obj, Long mapId, int action) throws AlvotoDBException {

		// Same action handling as shadowVCryptAccount, keyed on mapId.
		if (mapId == null) {
			mapId = obj.getMapId();
		}
		Date currTime = new Date();
		VCryptGlobalAnswerHintHist objHist = null;
		
		// find old shadow row
		if (action==1 || action==4) {
			// Row start is createTime, filled from the clock on the bean when null.
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else {
			String queryString = "select obj from VCryptGlobalAnswerHintHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.mapId", 1, mapId);
			dbQuery.addCompare("obj.toTime", 5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// No active row: an update becomes a rebuild, a delete returns null.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVCryptGlobalAnswerHint: No shadow row found for mapId=" + mapId);
				if (action!=3) action = 4;  
			}
			else {
				if (retList.size() > 1) {
					logger.warn("shadowVCryptGlobalAnswerHint: Got more then one active shadow rows for mapId=" + mapId + ". Got " + retList.size() + " objects.");
				}
				
				// Closes each active row at currTime.
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VCryptGlobalAnswerHintHist) iter.next();
					objHist.setToTime(currTime);
					setVCryptGlobalAnswerHintHist(objHist);
				}
			}
			
		}

		// New active row unless this is a delete.
		if (action != 3) {
			objHist = new VCryptGlobalAnswerHintHist(obj);
			objHist.setFromTime(currTime);
			
			if (action == 4) {
				logger.info("Rebuilding shadow row for VCryptGlobalAnswerHint:" + obj.toString());
			}
			
			objHist.setToTime(null);
			createVCryptGlobalAnswerHintHist(objHist);
		}

		return objHist;
	}

    /**
     * Point-in-time lookup for a global answer hint; a null mapId or no match returns null.
     */
    public VCryptGlobalAnswerHintHist getVCryptGlobalAnswerHintHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException {
        if (mapId == null) {
            logger.warn("getVCryptGlobalAnswerHintHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VCryptGlobalAnswerHintHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.mapId", 1, mapId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVCryptGlobalAnswerHintHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime);
            return null;
        }
        return (VCryptGlobalAnswerHintHist)retList.get(0);
    }

	/**
	 * Question-answer-hint maps get a generated globalId when empty, both timestamps and an
	 * action-1 history row, then mark the answer-hint cache dirty.
	 */
	public VCryptQuestionAnswerHintMap createVCryptQuestionAnswerHintMap(VCryptQuestionAnswerHintMap bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VCryptQuestionAnswerHintMap obj = (VCryptQuestionAnswerHintMap) databaseMgr.insert(bean);
		shadowVCryptQuestionAnswerHintMap(obj, null, 1);
        DBCacheMonitor.getInstance().markCacheDirty(answerHintCacheType);
		return obj;
	}

	/**
	 * Deletes, closes history with action 3, marks the answer-hint cache dirty.
	 */
	public void deleteVCryptQuestionAnswerHintMap(VCryptQuestionAnswerHintMap bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		shadowVCryptQuestionAnswerHintMap(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(answerHintCacheType);
	}

	/**
	 * Id-only delete keyed on mapId with a null bean.
	 */
	public void deleteVCryptQuestionAnswerHintMap(Long mapId) throws AlvotoDBException {
		databaseMgr.delete(VCryptQuestionAnswerHintMap.class, mapId);
		shadowVCryptQuestionAnswerHintMap(null, mapId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(answerHintCacheType);
	}

	/**
	 * Update path: globalId fill, transaction updateTime, action-2 shadow and answer-hint cache
	 * mark.
	 */
	public VCryptQuestionAnswerHintMap setVCryptQuestionAnswerHintMap(VCryptQuestionAnswerHintMap bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VCryptQuestionAnswerHintMap obj = (VCryptQuestionAnswerHintMap) databaseMgr.update(bean);
		shadowVCryptQuestionAnswerHintMap(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(answerHintCacheType);
		return obj;
	}

	public VCryptQuestionAnswerHintMap getVCryptQuestionAnswerHintMap(Long mapId) throws AlvotoDBException {
		return (VCryptQuestionAnswerHintMap) databaseMgr.get(VCryptQuestionAnswerHintMap.class, mapId);
	}

	public int getAllVCryptQuestionAnswerHintMapsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptQuestionAnswerHintMap obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptQuestionAnswerHintMapsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptQuestionAnswerHintMaps() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptQuestionAnswerHintMaps");
		}
		return databaseMgr.getAll(VCryptQuestionAnswerHintMap.class);
	} //public List getAllVCryptQuestionAnswerHintMaps

	public List getAllVCryptQuestionAnswerHintMapsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptQuestionAnswerHintMapsByRange");
		}
		return databaseMgr.getAllInRange(VCryptQuestionAnswerHintMap.class,fromIndex,numberOfObjects);
	}

	/**
	 * Inserts a map history row after filling an empty globalId.
	 */
	public VCryptQuestionAnswerHintMapHist createVCryptQuestionAnswerHintMapHist(VCryptQuestionAnswerHintMapHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptQuestionAnswerHintMapHist obj = (VCryptQuestionAnswerHintMapHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptQuestionAnswerHintMapHist(VCryptQuestionAnswerHintMapHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptQuestionAnswerHintMapHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VCryptQuestionAnswerHintMapHist.class, logId);
	}

	/**
	 * Saves a map history row after filling an empty globalId; used when closing rows.
	 */
	public VCryptQuestionAnswerHintMapHist setVCryptQuestionAnswerHintMapHist(VCryptQuestionAnswerHintMapHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptQuestionAnswerHintMapHist obj = (VCryptQuestionAnswerHintMapHist) databaseMgr.update(bean);
		return obj;
	}

	public VCryptQuestionAnswerHintMapHist getVCryptQuestionAnswerHintMapHist(Long logId) throws AlvotoDBException {
		return (VCryptQuestionAnswerHintMapHist) databaseMgr.get(VCryptQuestionAnswerHintMapHist.class, logId);
	}

	public int getAllVCryptQuestionAnswerHintMapHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptQuestionAnswerHintMapHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptQuestionAnswerHintMapHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptQuestionAnswerHintMapHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptQuestionAnswerHintMapHists");
		}
		return databaseMgr.getAll(VCryptQuestionAnswerHintMapHist.class);
	} //public List getAllVCryptQuestionAnswerHintMapHists

	public List getAllVCryptQuestionAnswerHintMapHistsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptQuestionAnswerHintMapHistsByRange");
		}
		return databaseMgr.getAllInRange(VCryptQuestionAnswerHintMapHist.class,fromIndex,numberOfObjects);
	}

	/**
	 * Rebuilds question-answer-hint map history through a subquery joined on mapId.
	 */
	public void rebuildShadowVCryptQuestionAnswerHintMap() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVCryptQuestionAnswerHintMap");
		}
		String queryString = "select obj from VCryptQuestionAnswerHintMap obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		String subQueryString = "select subobj.mapId from VCryptQuestionAnswerHintMap subobj, VCryptQuestionAnswerHintMapHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.mapId", 1, "hist.mapId");
		subQuery.addCompare("hist.toTime", 5, null);

		// Code 12 between the outer mapId and the subquery picks the maps to rebuild.
		dbQuery.addInSubquery("obj.mapId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VCryptQuestionAnswerHintMap obj = (VCryptQuestionAnswerHintMap) iter.next();
			shadowVCryptQuestionAnswerHintMap(obj, null, 4); //REBUILD
		}

	}

	VCryptQuestionAnswerHintMapHist shadowVCryptQuestionAnswerHintMap(VCryptQuestionAnswerHintMap obj, Long mapId, int action) throws AlvotoDBException {

		// Same action handling as shadowVCryptAccount, keyed on mapId.
		if (mapId == null) {
			mapId = obj.getMapId();
		}
		Date currTime = new Date();
		VCryptQuestionAnswerHintMapHist objHist = null;
		
		// find old shadow row
		if (action==1 || action==4) {
			// Row start is createTime, set from the clock on the bean when null.
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else {
			String queryString = "select obj from VCryptQuestionAnswerHintMapHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.mapId", 1, mapId);
			dbQuery.addCompare("obj.toTime", 5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// No active row: an update becomes a rebuild, a delete returns null.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVCryptQuestionAnswerHintMap: No shadow row found for mapId=" + mapId);
				if (action!=3) action = 4;  
			}
			else {
				if (retList.size() > 1) {
					logger.warn("shadowVCryptQuestionAnswerHintMap: Got more then one active shadow rows for mapId=" + mapId + ". Got " + retList.size() + " objects.");
				}
				
				// Closes each active row at currTime.
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VCryptQuestionAnswerHintMapHist) iter.next();
					objHist.setToTime(currTime);
					setVCryptQuestionAnswerHintMapHist(objHist);
				}
			}
			
		}

		// New active row unless this is a delete.
		if (action != 3) {
			objHist = new VCryptQuestionAnswerHintMapHist(obj);
			objHist.setFromTime(currTime);
			
			if (action == 4) {
				logger.info("Rebuilding shadow row for VCryptQuestionAnswerHintMap:" + obj.toString());
			}
			
			objHist.setToTime(null);
			createVCryptQuestionAnswerHintMapHist(objHist);
		}

		return objHist;
	}

    /**
     * Point-in-time lookup for a question-answer-hint map; a null mapId or no match returns null.
     */
    public VCryptQuestionAnswerHintMapHist getVCryptQuestionAnswerHintMapHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException {
        if (mapId == null) {
            logger.warn("getVCryptQuestionAnswerHintMapHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VCryptQuestionAnswerHintMapHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.mapId", 1, mapId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVCryptQuestionAnswerHintMapHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime);
            return null;
        }
        return (VCryptQuestionAnswerHintMapHist)retList.get(0);
    }

	/**
	 * Answer hints get a generated globalId when empty, both timestamps and an action-1 history
	 * row, then mark the answer-hint cache dirty.
	 */
	public VCryptAnswerHint createVCryptAnswerHint(VCryptAnswerHint bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VCryptAnswerHint obj = (VCryptAnswerHint) databaseMgr.insert(bean);
		shadowVCryptAnswerHint(obj, null, 1);
        DBCacheMonitor.getInstance().markCacheDirty(answerHintCacheType);
		return obj;
	}

	/**
	 * Deletes, closes history with action 3, marks the answer-hint cache dirty.
	 */
	public void deleteVCryptAnswerHint(VCryptAnswerHint bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		shadowVCryptAnswerHint(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(answerHintCacheType);
	}

	/**
	 * Id-only delete keyed on answerHintId with a null bean.
	 */
	public void deleteVCryptAnswerHint(Long answerHintId) throws AlvotoDBException {
		databaseMgr.delete(VCryptAnswerHint.class, answerHintId);
		shadowVCryptAnswerHint(null, answerHintId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(answerHintCacheType);
	}

	/**
	 * Update path: globalId fill, transaction updateTime, action-2 shadow and answer-hint cache
	 * mark.
	 */
	public VCryptAnswerHint setVCryptAnswerHint(VCryptAnswerHint bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VCryptAnswerHint obj = (VCryptAnswerHint) databaseMgr.update(bean);
		shadowVCryptAnswerHint(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(answerHintCacheType);
		return obj;
	}

	public VCryptAnswerHint getVCryptAnswerHint(Long answerHintId) throws AlvotoDBException {
		return (VCryptAnswerHint) databaseMgr.get(VCryptAnswerHint.class, answerHintId);
	}

	public int getAllVCryptAnswerHintsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptAnswerHint obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptAnswerHintsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptAnswerHints() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAnswerHints");
		}
		return databaseMgr.getAll(VCryptAnswerHint.class);
	} //public List getAllVCryptAnswerHints

	public List getAllVCryptAnswerHintsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAnswerHintsByRange");
		}
		return databaseMgr.getAllInRange(VCryptAnswerHint.class,fromIndex,numberOfObjects);
	}

	/**
	 * Inserts an answer hint history row after filling an empty globalId.
	 */
	public VCryptAnswerHintHist createVCryptAnswerHintHist(VCryptAnswerHintHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptAnswerHintHist obj = (VCryptAnswerHintHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptAnswerHintHist(VCryptAnswerHintHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptAnswerHintHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VCryptAnswerHintHist.class, logId);
	}

	/**
	 * Saves an answer hint history row after filling an empty globalId; used when closing rows.
	 */
	public VCryptAnswerHintHist setVCryptAnswerHintHist(VCryptAnswerHintHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VCryptAnswerHintHist obj = (VCryptAnswerHintHist) databaseMgr.update(bean);
		return obj;
	}

	public VCryptAnswerHintHist getVCryptAnswerHintHist(Long logId) throws AlvotoDBException {
		return (VCryptAnswerHintHist) databaseMgr.get(VCryptAnswerHintHist.class, logId);
	}

	public int getAllVCryptAnswerHintHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptAnswerHintHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptAnswerHintHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptAnswerHintHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAnswerHintHists");
		}
		return databaseMgr.getAll(VCryptAnswerHintHist.class);
	} //public List getAllVCryptAnswerHintHists

	public List getAllVCryptAnswerHintHistsByRange(int fromIndex,int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAnswerHintHistsByRange");
		}
		return databaseMgr.getAllInRange(VCryptAnswerHintHist.class,fromIndex,numberOfObjects);
	}

	/**
	 * Rebuilds answer hint history through a subquery joined on answerHintId.
	 */
	public void rebuildShadowVCryptAnswerHint() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVCryptAnswerHint");
		}
		String queryString = "select obj from VCryptAnswerHint obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		String subQueryString = "select subobj.answerHintId from VCryptAnswerHint subobj, VCryptAnswerHintHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.answerHintId", 1, "hist.answerHintId");
		subQuery.addCompare("hist.toTime", 5, null);

		// Code 12 between the outer answerHintId and the subquery picks the hints to rebuild.
		dbQuery.addInSubquery("obj.answerHintId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VCryptAnswerHint obj = (VCryptAnswerHint) iter.next();
			shadowVCryptAnswerHint(obj, null, 4); //REBUILD
		}

	}

	VCryptAnswerHintHist shadowVCryptAnswerHint(VCryptAnswerHint obj, Long answerHintId, int action) throws AlvotoDBException {

		// Same action handling as shadowVCryptAccount, keyed on answerHintId.
		if (answerHintId == null) {
			answerHintId = obj.getAnswerHintId();
		}
		Date currTime = new Date();
		VCryptAnswerHintHist objHist = null;
		
		// find old shadow row
		if (action==1 || action==4) {
			// Row start is createTime, filled from the clock on the bean when null.
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else {
			String queryString = "select obj from VCryptAnswerHintHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.answerHintId", 1, answerHintId);
			dbQuery.addCompare("obj.toTime", 5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// No active row: an update becomes a rebuild, a delete returns null.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVCryptAnswerHint: No shadow row found for answerHintId=" + answerHintId);
				if (action!=3) action = 4;  
			}
			else {
				if (retList.size() > 1) {
					logger.warn("shadowVCryptAnswerHint: Got more then one active shadow rows for answerHintId=" + answerHintId + ". Got " + retList.size() + " objects.");
				}
				
				// Closes each active row at currTime.
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VCryptAnswerHintHist) iter.next();
					objHist.setToTime(currTime);
					setVCryptAnswerHintHist(objHist);
				}
			}
			
		}

		// New active row unless this is a delete.
		if (action != 3) {
			objHist = new VCryptAnswerHintHist(obj);
			objHist.setFromTime(currTime);
			
			if (action == 4) {
				logger.info("Rebuilding shadow row for VCryptAnswerHint:" + obj.toString());
			}
			
			objHist.setToTime(null);
			createVCryptAnswerHintHist(objHist);
		}

		return objHist;
	}

    /**
     * Point-in-time answer hint lookup; a null answerHintId or no match returns null with a
     * warning.
     */
    public VCryptAnswerHintHist getVCryptAnswerHintHistByObjectId(Long answerHintId, Date atTime) throws AlvotoDBException {
        if (answerHintId == null) {
            logger.warn("getVCryptAnswerHintHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VCryptAnswerHintHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.answerHintId", 1, answerHintId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVCryptAnswerHintHistByObjectId: No shadow row found for answerHintId=" + answerHintId + ", atTime=" + atTime);
            return null;
        }
        return (VCryptAnswerHintHist)retList.get(0);
    }


    /**
     * Runs the eleven rebuild methods one after another, each wrapped in its own beginNewSession
     * and endSession pair, in a fixed order from accounts to answer hints. Any Exception from one
     * block, including one thrown while opening its session, is logged and the next block still
     * runs, so one failing table does not stop the others. An exception thrown by endSession
     * inside a finally block is not caught and would end the method.
     */
    public void rebuildAllShadowTables() throws AlvotoDBException {
        logger.info("rebuildAllShadowTables()");

	        try {                           
	            // Each table gets its own session, so the work for one table is opened and ended
	            // separately from the others.
	            databaseMgr.beginNewSession();
	        	rebuildShadowVCryptAccount();
	        } catch (Exception ex) {
	            // The message does not name the table; the stack trace in ex shows which rebuild
	            // method failed.
	            logger.error("Error rebuilding shadow table", ex); 
	        }
	        finally { 
	        	// Ends the session whether the rebuild succeeded or threw.
	        	databaseMgr.endSession();
	        }
	        try {                           
	            databaseMgr.beginNewSession();
	        	rebuildShadowVCryptUser();
	        } catch (Exception ex) {
	            logger.error("Error rebuilding shadow table", ex); 
	        }
	        finally { 
	        	databaseMgr.endSession();
	        }
	        try {                           
	            databaseMgr.beginNewSession();
	        	rebuildShadowVCryptUserQuestion();
	        } catch (Exception ex) {
	            logger.error("Error rebuilding shadow table", ex); 
	        }
	        finally { 
	        	databaseMgr.endSession();
	        }
	        try {                           
	            databaseMgr.beginNewSession();
	        	rebuildShadowVCryptQuestionGlobalValidation();
	        } catch (Exception ex) {
	            logger.error("Error rebuilding shadow table", ex); 
	        }
	        finally { 
	        	databaseMgr.endSession();
	        }
	        try {                           
	            databaseMgr.beginNewSession();
	        	// Answers are rebuilt in their own session like the others; a failure here is
	        	// logged and does not stop the validation rebuilds that follow.
	        	rebuildShadowVCryptUserQA();
	        } catch (Exception ex) {
	            logger.error("Error rebuilding shadow table", ex); 
	        }
	        finally { 
	        	databaseMgr.endSession();
	        }
	        try {                           
	            databaseMgr.beginNewSession();
	        	rebuildShadowVCryptQuestionValidationMap();
	        } catch (Exception ex) {
	            logger.error("Error rebuilding shadow table", ex); 
	        }
	        finally { 
	        	databaseMgr.endSession();
	        }
	        try {                           
	            databaseMgr.beginNewSession();
	        	rebuildShadowVCryptValidation();
	        } catch (Exception ex) {
	            logger.error("Error rebuilding shadow table", ex); 
	        }
	        finally { 
	        	databaseMgr.endSession();
	        }
	        try {                           
	            databaseMgr.beginNewSession();
	        	rebuildShadowVQuestionCategory();
	        } catch (Exception ex) {
	            logger.error("Error rebuilding shadow table", ex); 
	        }
	        finally { 
	        	databaseMgr.endSession();
	        }
	        try {                           
	            databaseMgr.beginNewSession();
	        	rebuildShadowVCryptGlobalAnswerHint();
	        } catch (Exception ex) {
	            logger.error("Error rebuilding shadow table", ex); 
	        }
	        finally { 
	        	databaseMgr.endSession();
	        }
	        try {                           
	            databaseMgr.beginNewSession();
	        	rebuildShadowVCryptQuestionAnswerHintMap();
	        } catch (Exception ex) {
	            logger.error("Error rebuilding shadow table", ex); 
	        }
	        finally { 
	        	databaseMgr.endSession();
	        }
	        try {                           
	            databaseMgr.beginNewSession();
	        	// Last block; once its finally runs, the method returns normally even if every
	        	// rebuild failed.
	        	rebuildShadowVCryptAnswerHint();
	        } catch (Exception ex) {
	            logger.error("Error rebuilding shadow table", ex); 
	        }
	        finally { 
	        	databaseMgr.endSession();
	        }
    }

}
