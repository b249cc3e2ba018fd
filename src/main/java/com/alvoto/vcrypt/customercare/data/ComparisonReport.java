/*
 * Bundles the transaction data of two sessions with the set of entities they have in common. All
 * fields are final and set once in the constructor, and the getters return the very Map and Set
 * references that were passed in, so a caller's later changes to them show through.
 */
package com.alvoto.vcrypt.customercare.data;

import java.util.Map;
import java.util.Set;

/**
 * Holds the transaction information of two sessions together with the set of
 * entities they have in common.
 */
public final class ComparisonReport {

	private final Map referenceData;
	private final Map data;
	private final Set matchingEntities;
	private final String session1Id;
	private final String session2Id;
	
	/**
	 * The first session pairs with referenceData and the second with data, so swapping the maps
	 * without swapping the ids mismatches the report.
	 */
	public ComparisonReport(
			String sessionId1 , String sessionId2 ,
			Map referenceData, Map data, Set mappedEntries ) {
		this.referenceData = referenceData;
		this.data = data;
		matchingEntities = mappedEntries;
		session1Id = sessionId1;
		session2Id = sessionId2;
	}

	public Map getSession1TransactionInfo() {
		return referenceData;
	}

	public Map getSession2TransactionInfo() {
		return data;
	}
	
	public Set getMatchingEntities() {
		return matchingEntities;
	}

	public String getSession1Id() {
		return session1Id;
	}

	public String getSession2Id() {
		return session2Id;
	}

	
}
