/*
 * Integration tests of the session rules of AlvotoDBMgr, run against a live database through one
 * shared VCryptDataAccessMgr. Each test writes lock rows whose names end in System.nanoTime(), so
 * counts start at zero. A single-thread executor plays a second thread, and its queries show only
 * what has been committed. Reference counts, the isDirty flag and the native session objects are
 * asserted after each begin, end, commit and rollback. After every test, checkAndCleanConnection
 * clears any session a failed test left open.
 */
package com.alvoto.common.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.GenericCallBack;
import com.alvoto.vcrypt.bean.VLock;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The session rules of AlvotoDBMgr on the TopLink manager: one session per thread with a
 * reference count, commit at the last endSession, parked outer sessions, commit / rollback with
 * a new transaction, and post-commit callbacks only for committed work.
 */
class AlvotoDBMgrSessionRulesTest {

	static VCryptDataAccessMgr dataAccessMgr;
	static AlvotoDBMgr dbMgr;
	static VCryptSystemDataAccess system;
	/**
	 * A single worker thread, so every visibility check runs on one thread other than the test's
	 * own and never shares its session.
	 */
	static ExecutorService otherThread;

	@BeforeAll
	static void setUp() throws Exception {
		dataAccessMgr = new VCryptDataAccessMgr();
		dbMgr = dataAccessMgr.getDatabaseMgr();
		system = dataAccessMgr.getVCryptSystemDataAccess();
		otherThread = Executors.newSingleThreadExecutor();
	}

	@AfterAll
	static void tearDown() {
		otherThread.shutdownNow();
	}

	@AfterEach
	void noSessionLeftBehind() {
		// Clears any session a failed assertion left open. The last test shows this commits
		// pending work instead of discarding it.
		dataAccessMgr.checkAndCleanConnection();
	}

	/**
	 * Writes through the session bound to the calling thread, so the row stays invisible to others
	 * until that session commits.
	 */
	private static VLock newLock(String name) throws Exception {
		VLock lock = new VLock();
		lock.setLockName(name);
		return system.createVLock(lock);
	}

	/** Rows of that name as another thread (its own session) sees them. */
	private static int committedLocks(String name) throws Exception {
		// Runs raw SQL on the other thread and waits up to 30 seconds. The row count tells whether
		// a write has been committed.
		return otherThread.submit(() -> {
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select LOCK_ID from V_LOCK where LOCK_NAME = :lockName");
			query.addAdditionalBinding("lockName", name);
			return dbMgr.executeRawSQLQuery(query).size();
		}).get(30, TimeUnit.SECONDS);
	}

	@Test
	void nestedSessionsShareOneThreadBoundSessionAndCommitAtTheLastEnd() throws Exception {
		String name = "nested" + System.nanoTime();
		Object outer = dbMgr.beginSession();
		Object inner = dbMgr.beginSession();
		// A nested begin returns the very same session and only raises the count, here from 1 to
		// 2.
		assertSame(outer, inner);
		assertEquals(2, dbMgr.getReferenceCount());
		// The manager reports dirty as soon as a session is open, even before any write.
		assertTrue(dbMgr.isDirty());
		newLock(name);
		assertEquals(2, dbMgr.getReferenceCount());
		// Sessions are bound per thread, so the other thread has no current session at all.
		assertTrue(otherThread.submit(() -> dbMgr.getCurrentSession() == null).get());

		// The first end only lowers the count from 2 to 1, so nothing is committed. The second end
		// commits and resets the count to NULL_REFERENCE_COUNT.
		dbMgr.endSession();
		assertEquals(0, committedLocks(name));
		dbMgr.endSession();
		assertEquals(1, committedLocks(name));
		assertFalse(dbMgr.isDirty());
		assertEquals(AlvotoDBMgr.NULL_REFERENCE_COUNT, dbMgr.getReferenceCount());
	}

	@Test
	void rollbackDiscardsAndCommitKeepsWhileTheSessionGoesOn() throws Exception {
		String discarded = "rolledback" + System.nanoTime();
		String kept = "committed" + System.nanoTime();
		Object first = dbMgr.beginSession();
		newLock(discarded);
		// Rollback discards the lock, swaps in a new native session object and keeps the count at
		// 1.
		dbMgr.rollbackAndCreateNewTransaction();
		Object second = dbMgr.getCurrentSession().getNativeSessionObject();
		assertNotSame(first, second);
		assertEquals(1, dbMgr.getReferenceCount());

		newLock(kept);
		// A mid-session commit is visible to the other thread at once, while the session stays
		// open and dirty.
		dbMgr.commitAndCreateNewTransaction();
		assertEquals(1, committedLocks(kept));
		assertTrue(dbMgr.isDirty());
		dbMgr.endSession();
		assertEquals(0, committedLocks(discarded));
		assertEquals(1, committedLocks(kept));
	}

	@Test
	void aNewSessionParksTheOuterOneAndCommitsOnItsOwn() throws Exception {
		String outerName = "outer" + System.nanoTime();
		String innerName = "inner" + System.nanoTime();
		Object outer = dbMgr.beginSession();
		dbMgr.beginSession();
		newLock(outerName);

		// beginNewSession parks the outer session, whose count is 2, and starts a separate one
		// with a count of 1.
		Object inner = dbMgr.beginNewSession();
		assertNotSame(outer, inner);
		assertEquals(1, dbMgr.getReferenceCount());
		newLock(innerName);
		// Ending the inner session commits only the inner row.
		dbMgr.endSession();
		assertEquals(1, committedLocks(innerName));

		// the outer session is current again with its count
		assertSame(outer, dbMgr.getCurrentSession().getNativeSessionObject());
		assertEquals(2, dbMgr.getReferenceCount());
		assertEquals(0, committedLocks(outerName));
		// Rolling back the outer session discards its row. Two ends are then needed because its
		// count is back at 2.
		dbMgr.rollbackAndCreateNewTransaction();
		dbMgr.endSession();
		dbMgr.endSession();
		assertEquals(0, committedLocks(outerName));
		assertEquals(1, committedLocks(innerName));
	}

	@Test
	void postCommitCallbacksRunOnlyForCommittedWork() throws Exception {
		CountDownLatch committed = new CountDownLatch(1);
		CountDownLatch rolledBack = new CountDownLatch(1);
		dbMgr.beginSession();
		newLock("callback" + System.nanoTime());
		// Registered before the rollback, so this callback must never fire. The short wait at the
		// end checks that it did not.
		dataAccessMgr.registerPostTransactionCB(new GenericCallBack() {
			public void processRequest(String eventId, Object obj) {
				rolledBack.countDown();
			}
		});
		dbMgr.rollbackAndCreateNewTransaction();
		newLock("callback" + System.nanoTime());
		dataAccessMgr.registerPostTransactionCB(new GenericCallBack() {
			public void processRequest(String eventId, Object obj) {
				// The callback tied to committed work receives POST_COMMIT_SUCCESS when the last
				// endSession commits.
				assertEquals(AlvotoDBMgr.POST_COMMIT_SUCCESS, eventId);
				committed.countDown();
			}
		});
		dbMgr.endSession();
		// A timed wait, so a callback that never fires fails the test rather than hanging it.
		assertTrue(committed.await(30, TimeUnit.SECONDS));
		assertFalse(rolledBack.await(200, TimeUnit.MILLISECONDS));
	}

	@Test
	void aForgottenSessionIsCleanedAndAnExtraEndIsHarmless() throws Exception {
		String name = "lingering" + System.nanoTime();
		dbMgr.beginSession();
		dbMgr.beginSession();
		newLock(name);
		// Cleanup, with the count still at 2, commits the pending lock and closes the session.
		dataAccessMgr.checkAndCleanConnection();
		assertFalse(dbMgr.isDirty());
		assertEquals(1, committedLocks(name));

		// An end with no session open throws nothing and leaves the manager clean, and reads still
		// work afterwards.
		dbMgr.endSession();
		assertFalse(dbMgr.isDirty());
		List rows = system.getAllVLocks();
		assertFalse(rows.isEmpty());
	}
}
