/*
 * Builds a profile key from the type id and ten data fields.
 */
package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;

class SimpleEntityProfileHash implements EntityProfileHash {

	@Override
	public String getHash(VTEntityOneProfile entityProfile) {
		// A null profile yields a null key.
		if (entityProfile == null) {
			return null;
		}
		// Null fields become empty strings and the others are trimmed and lower-cased before
		// StringUtil.concat joins them, so a data1 of " Foo " and one of "foo" give the same key.
		String[] parts = new String[11];
		parts[0] = entityProfile.getProfileTypeId().toString();
		parts[1] = getValue(entityProfile.getData1());
		parts[2] = getValue(entityProfile.getData2());
		parts[3] = getValue(entityProfile.getData3());
		parts[4] = getValue(entityProfile.getData4());
		parts[5] = getValue(entityProfile.getData5());
		parts[6] = getValue(entityProfile.getData6());
		parts[7] = getValue(entityProfile.getData7());
		parts[8] = getValue(entityProfile.getData8());
		parts[9] = getValue(entityProfile.getData9());
		parts[10] = getValue(entityProfile.getData10());
		return StringUtil.concat(parts);
	}

	private static String getValue(String value) {
		return (value == null) ? "" : value.trim().toLowerCase();
	}

}
