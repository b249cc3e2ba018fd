/*
 * Checks two behaviours of the singleton cache monitor. The first builds a lock cycle: a callback
 * run by a status check waits on a lock the test thread holds while that thread registers another
 * callback, and assertTimeoutPreemptively fails the test instead of hanging if the registration
 * waits for the check. The second checks that marking a cache type dirty writes a type-wide status
 * row apart from the object's row, each at version 1.
 */
package com.alvoto.vcrypt.dataaccess.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.vcrypt.bean.VCacheStatus;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/**
 * The cache monitor runs callbacks while it checks the cache status; a class that registers
 * while it holds a lock its own callback needs (VCryptPatternManager.getInstance does) must not
 * wait for the check to end, or neither ends.
 */
class DBCacheMonitorTest {

	@Test
	void registeringWhileACallbackWaitsForTheRegistrarsLockDoesNotHang() throws Exception {
		DBCacheMonitor monitor = DBCacheMonitor.getInstance();
		Object registrarLock = new Object();
		CountDownLatch inCallback = new CountDownLatch(1);
		AtomicBoolean armed = new AtomicBoolean();
		// Type 9101 gets a callback that, once armed, signals it has started and then waits for
		// registrarLock.
		monitor.monitorCache(9101, (eventId, obj) -> {
			if (armed.get())
				inCallback.countDown();
			synchronized (registrarLock) {
			}
		});
		// A check before arming lets the callback run once without signalling the latch.
		monitor.checkCacheStatus();
		armed.set(true);

		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			// Holding registrarLock, the test marks 9101 dirty and starts a check on another
			// thread whose callback blocks on that lock; registering 9102 must still return.
			synchronized (registrarLock) {
				monitor.markCacheDirty(9101);
				new Thread(monitor::checkCacheStatus).start();
				assertTrue(inCallback.await(30, TimeUnit.SECONDS));
				monitor.monitorCache(9102, (eventId, obj) -> {
				});
			}
		});
	}

	@Test
	void markingATypeDirtyBumpsItsTypeWideRowNotAnObjectsRow() throws Exception {
		DBCacheMonitor monitor = DBCacheMonitor.getInstance();
		// A type from 100000 to 899999 keeps its status rows apart from those of earlier runs.
		int cacheType = 100000 + (int) (System.nanoTime() % 800000);
		monitor.markCacheDirtyForObject(cacheType, "one");

		monitor.markCacheDirty(cacheType);

		AlvotoDBQuery query = new AlvotoDBQuery();
		query.setQueryString("select cacheStatus from VCacheStatus cacheStatus");
		query.addCompare("cacheStatus.cacheType", AlvotoConditionExpr.OPER_EQUAL_TO, Integer.valueOf(cacheType));
		List rows = new VCryptDataAccessMgr().executeDBQuery(query);
		// Two rows, the object row and the type row, each at version 1: marking the type must not
		// bump the object's row.
		assertEquals(2, rows.size());
		for (Object row : rows) {
			VCacheStatus status = (VCacheStatus) row;
			assertEquals(1, status.getVersion(), "" + status);
		}
	}
}
