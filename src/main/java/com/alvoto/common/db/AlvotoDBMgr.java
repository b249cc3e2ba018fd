package com.alvoto.common.db;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.MTQueue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Thread-bound session manager. Each thread holds one current session with a reference count, plus
 * a stack of parked outer sessions used by beginNewSession.
 */
public abstract class AlvotoDBMgr implements GenericCallBack {

	static Logger logger = Logger.getLogger(AlvotoDBMgr.class);

	/** List of all objects */
	final static HashMap dbMgrList = new HashMap();

	/**
	 * Sentinel returned by getReferenceCount when this thread has no session.
	 */
	final static int NULL_REFERENCE_COUNT = -999;

	/** Logical name of the database */
	protected String databaseName = "";

	/** Used to keep a single connection per thread */
	ThreadLocal threadSession = new ThreadLocal();

	/** Used to keep a single connection per thread */
	ThreadLocal threadSessionReferenceCount = new ThreadLocal();

	/*
	 * Used to keep a single connection per thread
	 * This maintains a stack of element. Each element is a two value Object Array
	 * value[0] is of type Session
	 * value[1] is of type Integer
	 */
	ThreadLocal threadSessionStack = new ThreadLocal();

	/**
	 * Used to keep a collection of post processing calls.
	 * Key is the session. value is the list of call back objects.
	 * 
	 */
	ThreadLocal threadPostCommitHooks = new ThreadLocal();

	private MTQueue mtQueue = null;
	public static final String POST_COMMIT_SUCCESS = "postCommitSuccess";

	/** Whether the database supports read committed transactions */
	static boolean readCommitSupported = AlvotoConfig.getBoolean("alvoto.db.read.committed.supported", true);

	public AlvotoDBMgr() {

	}

	/**
	 * Double-checked lazy creation. The worker count is read from configuration on first use and
	 * defaults to 1.
	 */
	private MTQueue getMtQueue() {

		if (mtQueue == null) {
			synchronized (this) {
				if (mtQueue == null) {
					int workerCount = AlvotoConfig.getInt("vcrypt.tracker.dbmgr.postcommit.workerCount", 1);
					mtQueue = new MTQueue(AlvotoDBMgr.class.getName(), this, workerCount);
				}
			}
		}

		return mtQueue;
	}

	public AlvotoDBMgr(String databaseName) {
		this();
		this.databaseName = databaseName;
	}

	/**
	 * Return true, if there is an un cleared session
	 * Recommended to use this in a finally block
	 * @return
	 */
	public boolean isDirty() {
		if (logger.isDebugEnabled())
			logger.debug("isDirty");

		AlvotoDBSession session = getCurrentSession();
		try {
			if (session == null) {
				return false;
			}
			else {
				// The throwable is used only to record where the leaked session was detected. It
				// is never thrown.
				Throwable throwable = new Throwable();
				throwable.fillInStackTrace();
				Integer count = (Integer) threadSessionReferenceCount.get();
				logger.debug("Session not cleaned up for database " + databaseName + ". This is not okay. refCount=" + count,
						throwable);
				return true;
			}
		}
		catch (Exception ex) {
			logger.error("Error while checking for cleanup", ex);
		}
		return false;
	}

	/**
	 * Return the current reference count. If null, return -999
	 * 
	 * @return
	 */
	public int getReferenceCount() {
		AlvotoDBSession session = getCurrentSession();

		// -999 means this thread has no session, so a return value of 0 still means a session is
		// bound.
		int returnCount = NULL_REFERENCE_COUNT;
		try {
			if (session == null) {
			}
			else {
				Integer count = (Integer) threadSessionReferenceCount.get();
				if (count != null) {
					returnCount = (int) count;
				}
			}
		}
		catch (Exception ex) {
			logger.error("Error while checking for cleanup", ex);
		}
		return returnCount;
	}

	/**
	 * Clean all lingering connections and account
	 */
	public void cleanLingeringConnections() {
		logger.warn("cleanLingeringConnections() start ...");

		int maxDepth = AlvotoConfig.getInt("alvoto.db.max.depth.for.clean", 10);
		int depthCount = 0;
		// Each loop ends one reference, so a session with count N needs N passes. maxDepth bounds
		// the loop, so more than maxDepth+1 levels (11 by default) can remain.
		while (getReferenceCount() != -999) {
			if (depthCount > maxDepth)
				break;

			depthCount++;
			try {
				endSession();
			}
			catch (Throwable t) {
				logger.error("Caught exception while closing connection.", t);
			}
		}

		// isDirty is true only if a session is still bound after the loop.
		if (isDirty()) {
			logger.error("Error cleaning connections.");
		}
		else {
			logger
					.warn("Recovered lingering connections. This should have not happened. Check Database connectivity and also source code.");
		}
	}

	/**
	 * Begins a new session
	 * Will not create a new session, if one already exists
	 * Can only work as long as previous changes were not committed.
	 * Recommended to use this in a finally block and call endSession() in finally block
	 * @return
	 * @throws AlvotoDBException
	 */
	public Object beginSession() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("beginSession for database=" + databaseName);

		AlvotoDBSession session = getCurrentSession();
		if (session == null) {
			if (logger.isDebugEnabled())
				logger.debug("creating new session for database " + databaseName + " ...");
			// The transaction starts before the session is stored. If beginTransaction throws, the
			// thread keeps no half-opened session.
			session = new AlvotoDBSession(createSession());
			beginTransaction(session.getNativeSessionObject());
			threadSession.set(session);
			threadSessionReferenceCount.set(new Integer(0));
		}

		// The count goes up on every call, nested or not, so each beginSession needs exactly one
		// endSession. Three begins need three ends before the commit happens.
		int refCount = (Integer) threadSessionReferenceCount.get();
		threadSessionReferenceCount.set(new Integer(++refCount));

		if (logger.isDebugEnabled())
			logger.debug("Begin:New reference count=" + refCount + " for session in database " + databaseName);

		return session.getNativeSessionObject();
	}

	/**
	 * Return current Session, if any
	 * 
	 * @return
	 */
	public AlvotoDBSession getCurrentSession() {
		return (AlvotoDBSession) threadSession.get();
	}

	/**
	 * Creates a new session regardless of whether a pre existing one exists
	 * (only when read committed is supported; otherwise the existing session is reused)
	 *  
	 * @return
	 * @throws AlvotoDBException
	 */
	public Object beginNewSession() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("beginNewSession for database=" + databaseName);

		if (readCommitSupported) {
			AlvotoDBSession session = getCurrentSession();
			if (session != null) {
				if (logger.isDebugEnabled())
					logger.debug("Put existing session in stack");
				// The stack element is {session, refCount}. endSession restores both halves
				// together, so the outer count resumes where it stopped, e.g. 2 stays 2.
				Object element[] = new Object[2];
				element[0] = session;
				element[1] = (Integer) threadSessionReferenceCount.get();
				Stack sessionStack = (Stack) threadSessionStack.get();

				if (sessionStack == null) {
					sessionStack = new Stack();
					threadSessionStack.set(sessionStack);
				}

				sessionStack.push(element);
				// Both slots must be cleared, or beginSession would reuse the parked session
				// instead of creating a new one.
				threadSession.set(null);
				threadSessionReferenceCount.set(null);
			}
		}
		else {
			if (logger.isDebugEnabled())
				logger.debug("Since read committed is not supported by this platfor, reusing existing session.");
		}
		// When read committed is supported, the outer session is parked and beginSession opens a
		// fresh one with a count of 1. Otherwise the existing session's count just goes up by one.
		return beginSession();
	}

	public void endSession() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("endSession for database=" + databaseName);

		AlvotoDBSession session = getCurrentSession();
		// With no current session there is nothing to commit. The stack is still popped, so an
		// extra endSession call brings back a parked outer session rather than leaving the thread
		// without one.
		if (session == null) {
			Throwable throwable = new Throwable();
			throwable.fillInStackTrace();
			Integer count = (Integer) threadSessionReferenceCount.get();
			logger.error("Session not found in endSession for database " + databaseName + ". This is not okay."
					+ " refCount=" + count, throwable);

			Stack sessionStack = (Stack) threadSessionStack.get();
			if (sessionStack == null || sessionStack.isEmpty()) {
			}
			else {
				Object element[] = (Object[]) sessionStack.pop();
				if (element != null) {
					threadSession.set(element[0]);
					threadSessionReferenceCount.set(element[1]);
				}
			}
			return;
		}

		int refCount = (Integer) threadSessionReferenceCount.get();
		threadSessionReferenceCount.set(new Integer(--refCount));

		if (logger.isDebugEnabled())
			logger.debug("End:New reference count=" + refCount + " for session in database " + databaseName);

		// The last matching endSession commits and closes the session. threadSession is cleared
		// before the commit, so a failing commit or close still leaves this thread without a
		// current session.
		if (refCount <= 0) {

			try {
				AlvotoDBException bEx = null;
				try {
					threadSession.set(null);
					commitTransaction(session.getNativeSessionObject());
				}
				catch (AlvotoDBException ex) {
					logger.debug("Error committing transaction for database " + databaseName, ex);
					bEx = ex;
					//TODO: Rollback b4 closing?
				}
				catch (Exception ex) {
					logger.error("Error closing commiting transaction for database " + databaseName, ex);
					bEx = AlvotoDBException.createDBException(ex);
					//TODO: Rollback b4 closing?
				}
				// Close runs even after a failed commit, so the native session is released. A
				// commit error takes precedence over a close error in what is thrown.
				bEx = closeSessionAndCallPostCommit(session, true, bEx);
				if (bEx != null) {
					throw bEx;
				}
			}
			finally {
				Stack sessionStack = (Stack) threadSessionStack.get();
				if (sessionStack == null || sessionStack.empty()) {
				}
				else {
					if (logger.isDebugEnabled())
						logger.debug("There are " + sessionStack.size()
								+ " in the stack. Popping session from stack.");
					Object element[] = (Object[]) sessionStack.pop();
					threadSession.set(element[0]);
					threadSessionReferenceCount.set(element[1]);
				}
			}
		}
	}

	public AlvotoDBException closeSessionAndCallPostCommit(AlvotoDBSession session, boolean success,
			AlvotoDBException bEx) {

		if (session == null) {
			return bEx;
		}

		try {

			if (bEx != null) { //This is just to clean up connection. If we know we are going to close even if commit fails
				logger.info("Error commiting transaction, but trying to close session. ex=" + bEx.toString());
			}
			closeSession(session.getNativeSessionObject());
			if (bEx != null) {
				logger.info("Close session successful");
			}
			else {
				if (logger.isDebugEnabled())
					logger.debug("Close session successful");
			}

		}
		catch (AlvotoDBException ex) {
			logger.error("Error closing database session for database " + databaseName, ex);
			// After a failed commit, a close failure is only logged and the commit error is kept.
			if (bEx != null) {
			}
			else {
				// The commit itself succeeded, so post transaction handling still sees success
				return ex;
			}
		}
		catch (Exception ex) {
			logger.error("Error closing database session for database " + databaseName, ex);
			if (bEx == null)
				bEx = AlvotoDBException.createDBException(ex);
		}
		finally {
			// Callbacks are queued only when the caller reports success and no commit or close
			// error happened. Otherwise they are dropped.
			if (success && bEx == null) {

				handlePostTransaction(session, true);
			}
			else
				handlePostTransaction(session, false);
		}
		return bEx;
	}

	//////////////////////////////////////////////////
	// File : Static Logic
	//////////////////////////////////////////////////

	protected void postInit() {
		if (logger.isDebugEnabled())
			logger.debug("postInit(). class=" + getClass().getName());

		// Registration is keyed by databaseName. A second manager with the same name replaces the
		// first. A blank name is never registered.
		synchronized (dbMgrList) {
			if (databaseName == null || databaseName.trim().equals("")) {
				logger.error("Database Manager has no name. instance=" + getClass().getName());
				return;
			}

			if (dbMgrList.containsKey(databaseName)) {
				logger.error("Database Manager " + databaseName + " already in list. Replacing the object.");
				dbMgrList.remove(databaseName);
			}

			logger.info("postInit(). Adding " + databaseName + " to the list. class=" + getClass().getName());

			dbMgrList.put(databaseName, this);
		}
	}

	/**
	 * Returns null when no manager was registered under this name. The read is not synchronized.
	 */
	public static AlvotoDBMgr getInstance(String databaseName) {
		return (AlvotoDBMgr) dbMgrList.get(databaseName);
	}

	public void setDatabaseName(String databaseName) {

		synchronized (dbMgrList) {
			// A manager that already has a name is moved to the new key. The first naming is left
			// for postInit to register.
			if (this.databaseName != null && !this.databaseName.trim().equals("")) {

				if (dbMgrList.containsKey(this.databaseName)) {
					logger.error("Database Manager " + this.databaseName + " already in list. Replacing the object.");
					dbMgrList.remove(this.databaseName);
				}

				this.databaseName = databaseName;

				logger.info("setDatabaseName(). Adding " + databaseName + " to the list. class=" + getClass().getName());

				dbMgrList.put(databaseName, this);
			}
			else {
				if (logger.isDebugEnabled())
					logger.debug("First time setDatabaseName(" + databaseName
							+ "). postInit() will be called, so lets ignore this to add to the dbMgrList");
				this.databaseName = databaseName;
			}
		}
	}

	public String getDatabaseName() {
		return this.databaseName;
	}

	//////////////////////////////////////////////////
	// Instance : OR Mapping
	//////////////////////////////////////////////////

	/*
	 * Object retrieval
	 */
	public abstract Object get(Class persistentClass, Serializable id) throws AlvotoDBException;

	/*
	 * Object creation
	 */
	public abstract Object insert(Object object) throws AlvotoDBException;

	/*
	 * Object updation
	 */
	public abstract Object update(Object object) throws AlvotoDBException;

	/*
	 * Object removal
	 */
	public abstract void delete(Object object) throws AlvotoDBException;

	public abstract void delete(Class persistentClass, Serializable id) throws AlvotoDBException;

	public abstract int getIntFromQuery(String queryString) throws AlvotoDBException;

	public abstract Object getObjectFromQuery(String queryString, Object[] values) throws AlvotoDBException;

	public abstract List getListFromQuery(String queryString, Object[] values) throws AlvotoDBException;

	public abstract List getListFromQuery(String queryString, Object[] values, int startrow, int rowsTofetch)
			throws AlvotoDBException;

	public abstract int getIntFromQuery(String queryString, Object[] values) throws AlvotoDBException;

	public abstract List getAll(Class pojoClass) throws AlvotoDBException;

	public abstract List getAllInRange(Class pojoClass, int startRow, int numrows) throws AlvotoDBException;

	/**
	 * This call commits all the changes so far, closes the transaction AND
	 * starts a new transaction. 
	 * @throws AlvotoDBException
	 */
	public void commitAndCreateNewTransaction() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("commitAndCreateNewTransaction()");

		AlvotoDBSession session = getCurrentSession();
		if (session == null) {
			Throwable throwable = new Throwable();
			throwable.fillInStackTrace();
			Integer count = (Integer) threadSessionReferenceCount.get();
			logger.error("Session not found in endSession for database " + databaseName + ". This is not okay."
					+ " refCount=" + count, throwable);
			return;
		}

		boolean commitStatus = true;
		try {
			// On success, the old session is committed and closed, and a new native session
			// replaces it. The transaction is opened after the try block.
			commitTransaction(session.getNativeSessionObject());
			closeSessionAndCallPostCommit(session, true, null);
			threadSession.set(null);

			session = new AlvotoDBSession(createSession());
			threadSession.set(session);
		}
		catch (AlvotoDBException ex) {
			commitStatus = false;
			logger
					.info(
							"commitAndCreateNewTransaction(): Caught exception while commiting. Going to create a new transaction.",
							ex);
			// On a commit failure, a transaction is started again on the same session before
			// rethrowing, so the caller can keep using it. A closed session is not reused.
			if (getCurrentSession() == session)
				beginTransaction(session.getNativeSessionObject());

			throw ex;
		}
		finally {
			// This runs again on the new session after success. The old session's hooks were
			// already handled inside closeSessionAndCallPostCommit.
			handlePostTransaction(session, commitStatus);
		}

		beginTransaction(session.getNativeSessionObject());
	}

	/**
	 * This call rolls back all the changes so far, closes the transaction AND starts a new transaction.
	 * @throws AlvotoDBException
	 */
	public void rollbackAndCreateNewTransaction() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("rollbackAndCreateNewTransaction()");

		AlvotoDBSession session = getCurrentSession();
		if (session == null) {
			Throwable throwable = new Throwable();
			throwable.fillInStackTrace();
			Integer count = (Integer) threadSessionReferenceCount.get();
			logger.error("Session not found in endSession for database " + databaseName + ". This is not okay."
					+ " refCount=" + count, throwable);
			return;
		}

		try {
			// Hooks are handled with success=false, so callbacks for the discarded changes are
			// never queued.
			rollbackTransaction(session.getNativeSessionObject());
			closeSessionAndCallPostCommit(session, false, null);
			threadSession.set(null);

			session = new AlvotoDBSession(createSession());
			threadSession.set(session);
		}
		catch (AlvotoDBException ex) {
			logger
					.info(
							"rollbackAndCreateNewTransaction(): Caught exception while rolling back. Going to create a new transaction.",
							ex);
			// On a rollback failure the session stays current with a fresh transaction, and the
			// original error is still thrown. A closed session is not reused.
			if (getCurrentSession() == session)
				beginTransaction(session.getNativeSessionObject());

			throw ex;
		}
		beginTransaction(session.getNativeSessionObject());
	}

	public abstract Object createSession() throws AlvotoDBException;

	public abstract void closeSession(Object nativeSession) throws AlvotoDBException, ClassCastException;

	public abstract void beginTransaction(Object nativeSession) throws AlvotoDBException, ClassCastException;

	public abstract void commitTransaction(Object nativeSession) throws AlvotoDBException, ClassCastException;

	public abstract void rollbackTransaction(Object nativeSession) throws AlvotoDBException,
			ClassCastException;

	public abstract void logout();

	public abstract List executeDBQuery(AlvotoDBQuery dbQuery) throws AlvotoDBException;

	public abstract Integer executeUpdate(AlvotoDBQuery dbQuery) throws AlvotoDBException;

	public abstract List executeRawSQLQuery(AlvotoDBQuery dbQuery) throws AlvotoDBException;

	/**
	 * Register with the database manager to receive a post commit
	 * callback after every single commit (note that multiple changes
	 * in a single commit and the resultant call back will not be
	 * merged by the database manager)
	 * 
	 * @param cb
	 */
	public void registerPostTransactionCB(GenericCallBack cb) {
		if (logger.isDebugEnabled())
			logger.debug("registerPostTransaction.");

		HashMap postCommitHookList = (HashMap) threadPostCommitHooks.get();
		if (postCommitHookList == null) {
			postCommitHookList = new HashMap();
			threadPostCommitHooks.set(postCommitHookList);
		}

		AlvotoDBSession session = getCurrentSession();
		// Hooks are keyed by the current session object. With no session, they go under a null key
		// and run only when a null session is handled.
		List commitList = (List) postCommitHookList.get(session);
		if (commitList == null) {
			commitList = new ArrayList();
			postCommitHookList.put(session, commitList);
		}
		commitList.add(cb);
	}

	private void handlePostTransaction(AlvotoDBSession session, boolean success) {
		if (logger.isDebugEnabled())
			logger.debug("handlePostTransaction.");

		HashMap postCommitHookList = (HashMap) threadPostCommitHooks.get();
		if (postCommitHookList == null) {
			return;
		}

		// The session's list is removed from the map whether or not it succeeded, so each callback
		// runs at most once. A rolled-back session's hooks are discarded.
		List commitList = (List) postCommitHookList.remove(session);
		if (commitList != null) {
			Iterator iter = commitList.iterator();
			while (iter.hasNext()) {
				GenericCallBack cb = (GenericCallBack) iter.next();
				if (success) {
					if (logger.isDebugEnabled())
						logger.debug("adding post transaction cb to list");
					// Callbacks run asynchronously on the queue's worker threads. processRequest
					// is then called with each callback as its item.
					getMtQueue().addItem(cb);
				}
				iter.remove();
			}
		}
	}

	/**
	 * Does the callback for vcrypt postprocessing
	 * @param eventId
	 * @param obj
	 */
	/* (non-Javadoc)
	 * @see com.alvoto.common.util.GenericCallBack#processRequest(java.lang.String, java.lang.Object)
	 */
	public void processRequest(String eventId, Object obj) {
		if (logger.isDebugEnabled())
			logger.debug("processRequest() called");
		try {
			// Any failure in a callback, including a ClassCastException, is logged and swallowed
			// so the queue worker keeps running.
			GenericCallBack cb = (GenericCallBack) obj;
			cb.processRequest(POST_COMMIT_SUCCESS, null);
		}
		catch (Throwable t) {
			logger.error("Caught exception during post processing.", t);
		}
	}

	/**
	 * Get Transaction begin time
	 * @return
	 */
	public java.util.Date getTransactionBeginTime() {
		AlvotoDBSession session = getCurrentSession();
		// With no session, the current time is returned, so the value differs on every call.
		if (session != null && session.getBeginTime() != null) {
			return session.getBeginTime();
		}
		if (logger.isDebugEnabled())
			logger.debug("Session not yet created, so returning current time.");
		return new Date();
	}

	public abstract HashMap getColumnsSize(String tableName);

}
