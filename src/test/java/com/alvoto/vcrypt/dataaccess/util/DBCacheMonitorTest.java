package com.alvoto.vcrypt.dataaccess.util;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.GenericCallBack;

import java.time.Duration;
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
		monitor.monitorCache(9101, (GenericCallBack) (eventId, obj) -> {
			if (armed.get())
				inCallback.countDown();
			synchronized (registrarLock) {
			}
		});
		monitor.checkCacheStatus();
		armed.set(true);

		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			synchronized (registrarLock) {
				monitor.markCacheDirty(9101);
				new Thread(monitor::checkCacheStatus).start();
				assertTrue(inCallback.await(30, TimeUnit.SECONDS));
				monitor.monitorCache(9102, (GenericCallBack) (eventId, obj) -> {
				});
			}
		});
	}
}
