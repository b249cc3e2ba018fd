/*
 * Checks that VIPLocationMap addresses are stored as numbers and read back as dotted text. Ranges
 * are created through VCryptLocationDataAccess; raw SQL then reads the stored columns, and
 * lookups, ordering and a count(*) query show that ranges compare as numbers. The data access and
 * database manager are fetched once in setUp and shared by both tests, and each test deletes the
 * ranges it made.
 */
package com.alvoto.common.toplink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The "IP Address" converter on VIPLocationMap: the bean holds dotted text, the column the
 * address number, so ranges compare and sort as numbers, in JPQL and in the SQL fallback alike.
 */
class IPAddressConverterRoundTripTest {

	static AlvotoDBMgr dbMgr;
	static VCryptLocationDataAccess location;

	@BeforeAll
	static void setUp() throws Exception {
		VCryptDataAccessMgr dataAccessMgr = new VCryptDataAccessMgr();
		dbMgr = dataAccessMgr.getDatabaseMgr();
		location = dataAccessMgr.getVCryptLocationDataAccess();
	}

	/** "a.b." of a block in reserved space (240-254), of its own for each call. */
	private static String block() {
		long n = System.nanoTime();
		// n % 15 gives 240 to 254 and (n / 15) % 256 the second octet; for n = 1000 the result is
		// "250.66.".
		return (240 + n % 15) + "." + ((n / 15) % 256) + ".";
	}

	private static VIPLocationMap range(String from, String to, long countryId) throws Exception {
		VIPLocationMap map = new VIPLocationMap();
		map.setFromIPAddr(from);
		map.setToIPAddr(to);
		map.setCountryId(Long.valueOf(countryId));
		// The created map is returned with its range id, which later queries and the deletes use.
		return location.createVIPLocationMap(map);
	}

	@Test
	void addressesAreStoredAsNumbersAndReadBackAsText() throws Exception {
		String net = block() + "7.";
		VIPLocationMap map = range(net + "0", net + "255", 1);

		AlvotoDBQuery raw = new AlvotoDBQuery();
		// Raw SQL skips the converter, so the values are the column contents as stored.
		raw.setQueryString("select FROM_IP_ADDR, TO_IP_ADDR from VCRYPT_IP_LOCATION_MAP where IP_RANGE_ID = :id");
		raw.addAdditionalBinding("id", map.getIpRangeId());
		Object[] row = (Object[]) dbMgr.executeRawSQLQuery(raw).get(0);
		assertEquals(IPUtil.ip2long(net + "0"), ((Number) row[0]).longValue());
		assertEquals(IPUtil.ip2long(net + "255"), ((Number) row[1]).longValue());

		VIPLocationMap read = location.getVIPLocationMap(map.getIpRangeId());
		assertEquals(net + "0", read.getFromIPAddr());
		assertEquals(net + "255", read.getToIPAddr());
		location.deleteVIPLocationMap(map.getIpRangeId());
	}

	@Test
	void rangesCompareAndSortAsNumbers() throws Exception {
		String net = block();
		// as text "x.9.0" sorts after "x.10.0", and "x.50.7" lies outside "x.10.0".."x.100.255"
		VIPLocationMap low = range(net + "9.0", net + "9.255", 2);
		VIPLocationMap high = range(net + "10.0", net + "100.255", 3);
		String inHigh = net + "50.7";

		// Numerically x.50.7 lies inside x.10.0 to x.100.255, so the high range answers.
		assertEquals(Long.valueOf(3), location.getVIPLocationMapByIP(inHigh).getCountryId());
		assertEquals(Long.valueOf(2), location.getVIPLocationMapByIP(net + "9.200").getCountryId());

		AlvotoDBQuery sorted = new AlvotoDBQuery();
		sorted.setQueryString("select obj from VIPLocationMap obj");
		// The IN list limits the query to the two ranges made here, so other rows can't change the
		// order.
		sorted.addInList("obj.ipRangeId", AlvotoConditionExpr.OPER_IN, List.of(low.getIpRangeId(), high.getIpRangeId()));
		// By number x.9.0 comes first; as text x.10.0 would sort before it.
		sorted.addOrderByAsc("obj.fromIPAddr");
		List rows = dbMgr.executeDBQuery(sorted);
		assertEquals(low.getIpRangeId(), ((VIPLocationMap) rows.get(0)).getIpRangeId());

		// the same range test through the SQL fallback (count(*))
		AlvotoDBQuery count = new AlvotoDBQuery();
		count.setQueryString("select count(*) from VIPLocationMap obj");
		// Both bounds are bound as IPAddress values, not strings.
		count.addCompare("obj.fromIPAddr", AlvotoConditionExpr.OPER_LESS_THAN_EQUAL_TO, new IPAddress(inHigh));
		count.addCompare("obj.toIPAddr", AlvotoConditionExpr.OPER_MORE_THAN_EQUAL_TO, new IPAddress(inHigh));
		count.addInList("obj.ipRangeId", AlvotoConditionExpr.OPER_IN, List.of(low.getIpRangeId(), high.getIpRangeId()));
		// Only the high range contains the address, so the count is 1 and not 2.
		assertEquals(1, ((Number) dbMgr.executeDBQuery(count).get(0)).intValue());

		location.deleteVIPLocationMap(low.getIpRangeId());
		location.deleteVIPLocationMap(high.getIpRangeId());
		// After the delete, a read by id returns null.
		assertNull(location.getVIPLocationMap(high.getIpRangeId()));
	}
}
