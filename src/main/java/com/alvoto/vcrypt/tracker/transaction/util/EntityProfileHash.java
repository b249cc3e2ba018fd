/*
 * Contract for turning an entity profile into a string key.
 */
package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.vcrypt.bean.VTEntityOneProfile;

interface EntityProfileHash {
	
	String getHash(VTEntityOneProfile entityProfile);

}
