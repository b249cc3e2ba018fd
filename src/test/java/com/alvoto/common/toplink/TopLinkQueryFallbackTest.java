/*
 * Runs AlvotoDBQuery objects through AlvotoDBMgr on VLock rows whose names carry a prefix unique
 * to each test. It compares count(*) with count(obj.lockId) under the same conditions and checks
 * that a grouped count(*) keeps its groups and descending order. It also checks that a count(*)
 * inside an open session keeps the lock made there, and that a query on an unknown bean fails with
 * DB_OBJ_QUERY_ERROR. The manager and the system data access are fetched once in setUp and shared.
 */
package com.alvoto.common.toplink;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VLock;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * TopLink11gBaseDAO runs an AlvotoDBQuery as JPQL first; what the JPQL parser refuses (count(*))
 * is built as SQL by AlvotoDB11gReportQueryAdapter with the same conditions, groups and order.
 */
class TopLinkQueryFallbackTest {

	static VCryptDataAccessMgr dataAccessMgr;
	static AlvotoDBMgr dbMgr;
	static VCryptSystemDataAccess system;

	@BeforeAll
	static void setUp() throws Exception {
		dataAccessMgr = new VCryptDataAccessMgr();
		dbMgr = dataAccessMgr.getDatabaseMgr();
		system = dataAccessMgr.getVCryptSystemDataAccess();
	}

	private static void newLock(String name, String owner) throws Exception {
		VLock lock = new VLock();
		lock.setLockName(name);
		lock.setLockOwner(owner);
		system.createVLock(lock);
	}

	/**
	 * Adds a LIKE on the name prefix and an IN on owners a<prefix> and b<prefix>, so a lock owned
	 * by c<prefix> is never counted.
	 */
	private static List run(String queryString, String prefix) throws Exception {
		AlvotoDBQuery query = new AlvotoDBQuery();
		query.setQueryString(queryString);
		query.addCompare("obj.lockName", AlvotoConditionExpr.OPER_LIKE, prefix + "%");
		query.addInList("obj.lockOwner", AlvotoConditionExpr.OPER_IN, Arrays.asList("a" + prefix, "b" + prefix));
		return dbMgr.executeDBQuery(query);
	}

	@Test
	void countStarIsAnsweredBySqlWithTheSameConditionsAsJpql() throws Exception {
		String prefix = "fb" + System.nanoTime();
		newLock(prefix + "1", "a" + prefix);
		newLock(prefix + "2", "a" + prefix);
		newLock(prefix + "3", "b" + prefix);
		// Locks 1 and 2 (owner a) and 3 (owner b) match; lock 4 (owner c) does not, so both counts
		// are 3.
		newLock(prefix + "4", "c" + prefix);

		List sql = run("select count(*) from VLock obj", prefix);
		List jpql = run("select count(obj.lockId) from VLock obj", prefix);
		// The count(*) result is a single row holding one number.
		assertEquals(1, sql.size());
		assertEquals(3, ((Number) sql.get(0)).intValue());
		assertEquals(3, ((Number) jpql.get(0)).intValue());
	}

	@Test
	void groupedCountStarKeepsGroupsAndOrder() throws Exception {
		String prefix = "fg" + System.nanoTime();
		newLock(prefix + "1", "a" + prefix);
		newLock(prefix + "2", "b" + prefix);
		newLock(prefix + "3", "b" + prefix);

		AlvotoDBQuery query = new AlvotoDBQuery();
		query.setQueryString("select obj.lockOwner, count(*) from VLock obj");
		query.addCompare("obj.lockName", AlvotoConditionExpr.OPER_LIKE, prefix + "%");
		query.addGroupBy("obj.lockOwner");
		// Descending by owner puts b<prefix> before a<prefix>.
		query.addOrderByDesc("obj.lockOwner");
		List rows = dbMgr.executeDBQuery(query);
		assertEquals(2, rows.size());
		assertArrayEquals(new Object[]{"b" + prefix, 2}, normalize((Object[]) rows.get(0)));
		assertArrayEquals(new Object[]{"a" + prefix, 1}, normalize((Object[]) rows.get(1)));
	}

	/**
	 * The count can come back as any Number, so it is turned into an int to match the Integer
	 * literal in assertArrayEquals.
	 */
	private static Object[] normalize(Object[] row) {
		return new Object[]{row[0], ((Number) row[1]).intValue()};
	}

	@Test
	void aFailedJpqlAttemptDoesNotRollBackTheSessionsWork() throws Exception {
		String prefix = "fr" + System.nanoTime();
		// The lock is created and counted inside one session; after endSession a count by the
		// other query form must still find it.
		dbMgr.beginSession();
		try {
			newLock(prefix + "1", "a" + prefix);
			assertEquals(1, ((Number) run("select count(*) from VLock obj", prefix).get(0)).intValue());
		} finally {
			dbMgr.endSession();
		}
		assertEquals(1, ((Number) run("select count(obj.lockId) from VLock obj", prefix).get(0)).intValue());
	}

	@Test
	void aQueryNeitherPathCanRunFailsWithTheQueryError() {
		AlvotoDBQuery query = new AlvotoDBQuery();
		// The bean name is unknown, so neither path can run this query.
		query.setQueryString("select count(*) from NoSuchBean obj");
		AlvotoDBException ex = assertThrows(AlvotoDBException.class, () -> dbMgr.executeDBQuery(query));
		assertEquals("DB_OBJ_QUERY_ERROR", ex.getErrorId());
		// The failed query must leave the manager not dirty.
		assertFalse(dbMgr.isDirty());
	}
}
