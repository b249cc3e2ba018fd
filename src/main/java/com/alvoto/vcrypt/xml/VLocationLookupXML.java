/*
 * Both static conversions for VLocationLookup return null for any input.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.vcrypt.bean.VLocationLookup;

public class VLocationLookupXML {

	public static String toXMl(VLocationLookup object) {
		return null;
	}

	public static VLocationLookup fromXMl(String xmlStr) {
		return null;
	}

}
