/*
 * Inserts, updates, loads, counts, lists and deletes three bean types (auth session groups, auth
 * sessions and auth attempts) by delegating each call to the databaseMgr that the constructor
 * passes to DataAccessBaseImpl. Each bean type gets the same set of operations: insert, delete by
 * bean or by id, update, get by id, count, list all and list a range. Create methods set
 * createTime from the manager's transaction begin time, so rows inserted in one transaction share
 * a timestamp. Of the three types, only auth attempts also have updateTime set by these methods.
 * None of these methods opens or ends a database session itself.
 */
package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VCryptAuthAttempt;
import com.alvoto.vcrypt.bean.VCryptAuthSession;
import com.alvoto.vcrypt.bean.VCryptAuthSessionGroup;

import java.util.List;

public class VCryptAuthDataAccessBaseImpl extends DataAccessBaseImpl {
	/**
	 * This field is static and is hidden by the subclass's own logger field, so methods declared
	 * here log under this class's name even when they are called on a subclass instance.
	 */
	static Logger logger = Logger.getLogger(VCryptAuthDataAccessBaseImpl.class);

	/**
	 * When debug logging is on, databaseMgr is dereferenced for its database name right after the
	 * superclass stores it.
	 */
	public VCryptAuthDataAccessBaseImpl(AlvotoDBMgr databaseMgr) {
		super(databaseMgr);
		if (logger.isDebugEnabled()) {
			logger.debug("Constructing with databaseMgr of " + databaseMgr
					.getDatabaseName());
		}
	}

	
	
	// VCryptAuthSessionGroup CRUD methods

	public VCryptAuthSessionGroup createVCryptAuthSessionGroup(VCryptAuthSessionGroup bean) throws AlvotoDBException {
		// The timestamp is the transaction's begin time rather than the wall clock, and it has to
		// be set before insert for the new row to carry it.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		VCryptAuthSessionGroup obj = (VCryptAuthSessionGroup) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptAuthSessionGroup(VCryptAuthSessionGroup bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	/**
	 * Deletes by class and primary key, so the caller does not need to load the bean first.
	 */
	public void deleteVCryptAuthSessionGroup(Long sessionGroupId) throws AlvotoDBException {
		databaseMgr.delete(VCryptAuthSessionGroup.class, sessionGroupId);
	}

	public VCryptAuthSessionGroup setVCryptAuthSessionGroup(VCryptAuthSessionGroup bean) throws AlvotoDBException {
		VCryptAuthSessionGroup obj = (VCryptAuthSessionGroup) databaseMgr.update(bean);
		return obj;
	}

	public VCryptAuthSessionGroup getVCryptAuthSessionGroup(Long sessionGroupId) throws AlvotoDBException {
		return (VCryptAuthSessionGroup) databaseMgr.get(VCryptAuthSessionGroup.class, sessionGroupId);
	}

	public int getAllVCryptAuthSessionGroupsCount() throws AlvotoDBException {
		// The query names the bean class and has no filter, so it counts every session group.
		String queryString = "select count(*) from VCryptAuthSessionGroup obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		// A null or empty result is logged as a warning and reported as zero rather than failing
		// on get(0).
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptAuthSessionGroupsCount( ) now rows returned. queryString="
					+ queryString);
			return 0;
		}

		// The single row holds the count as some Number subtype, so it is read through Number and
		// narrowed to int with intValue().
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptAuthSessionGroups() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAuthSessionGroups");
		}

		return databaseMgr.getAll(VCryptAuthSessionGroup.class);
	}

	public List getAllVCryptAuthSessionGroupsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAuthSessionGroupsByRange");
		}

		// Returns up to numberOfObjects groups starting at fromIndex; for example, fromIndex 20
		// and numberOfObjects 10 asks for ten groups beginning at index 20.
		return databaseMgr.getAllInRange(VCryptAuthSessionGroup.class, fromIndex, numberOfObjects);
	}
	
	
	
	// VCryptAuthSession CRUD methods

	public VCryptAuthSession createVCryptAuthSession(VCryptAuthSession bean) throws AlvotoDBException {
		// Sessions follow the same create rule as groups: only createTime is stamped, from the
		// transaction begin time.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		VCryptAuthSession obj = (VCryptAuthSession) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptAuthSession(VCryptAuthSession bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptAuthSession(Long sessionId) throws AlvotoDBException {
		databaseMgr.delete(VCryptAuthSession.class, sessionId);
	}

	public VCryptAuthSession setVCryptAuthSession(VCryptAuthSession bean) throws AlvotoDBException {
		VCryptAuthSession obj = (VCryptAuthSession) databaseMgr.update(bean);
		return obj;
	}

	public VCryptAuthSession getVCryptAuthSession(Long sessionId) throws AlvotoDBException {
		return (VCryptAuthSession) databaseMgr.get(VCryptAuthSession.class, sessionId);
	}

	public int getAllVCryptAuthSessionsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptAuthSession obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptAuthSessionsCount( ) now rows returned. queryString="
					+ queryString);
			return 0;
		}

		// Reads the count the same way as for groups: the first row through Number, narrowed to
		// int.
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptAuthSessions() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAuthSessions");
		}

		return databaseMgr.getAll(VCryptAuthSession.class);
	}

	public List getAllVCryptAuthSessionsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAuthSessionsByRange");
		}

		return databaseMgr.getAllInRange(VCryptAuthSession.class, fromIndex, numberOfObjects);
	}
	
	
	
	// VCryptAuthAttempt CRUD methods

	public VCryptAuthAttempt createVCryptAuthAttempt(VCryptAuthAttempt bean) throws AlvotoDBException {
		// Attempts carry two timestamps, and both come from the transaction begin time.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		// Copying createTime into updateTime makes a freshly inserted attempt show equal create
		// and update times.
		bean.setUpdateTime(bean.getCreateTime());
		VCryptAuthAttempt obj = (VCryptAuthAttempt) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVCryptAuthAttempt(VCryptAuthAttempt bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVCryptAuthAttempt(Long attemptId) throws AlvotoDBException {
		databaseMgr.delete(VCryptAuthAttempt.class, attemptId);
	}

	public VCryptAuthAttempt setVCryptAuthAttempt(VCryptAuthAttempt bean) throws AlvotoDBException {
		// Every update restamps updateTime with the current transaction's begin time before
		// writing, and leaves createTime as it was on the bean.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VCryptAuthAttempt obj = (VCryptAuthAttempt) databaseMgr.update(bean);
		return obj;
	}

	public VCryptAuthAttempt getVCryptAuthAttempt(Long attemptId) throws AlvotoDBException {
		return (VCryptAuthAttempt) databaseMgr.get(VCryptAuthAttempt.class, attemptId);
	}

	public int getAllVCryptAuthAttemptsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VCryptAuthAttempt obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVCryptAuthAttemptsCount( ) now rows returned. queryString="
					+ queryString);
			return 0;
		}

		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVCryptAuthAttempts() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAuthAttempts");
		}

		return databaseMgr.getAll(VCryptAuthAttempt.class);
	}

	public List getAllVCryptAuthAttemptsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVCryptAuthAttemptsByRange");
		}

		// Paging works the same as for groups and sessions: fromIndex and numberOfObjects go
		// straight to getAllInRange.
		return databaseMgr.getAllInRange(VCryptAuthAttempt.class, fromIndex, numberOfObjects);
	}
	
	
	public void rebuildAllShadowTables() throws AlvotoDBException {
		logger.info("rebuildAllShadowTables()");
	}

}
