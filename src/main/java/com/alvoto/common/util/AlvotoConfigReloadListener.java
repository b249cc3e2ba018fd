package com.alvoto.common.util;

/**
 * Told by AlvotoConfig after its settings were loaded again or changed, so holders of values
 * derived from settings can drop them.
 */
public interface AlvotoConfigReloadListener {

	/**
	 * Called on the changing thread; a thrown exception is logged and does not stop other
	 * listeners.
	 */
	void configReloaded();
}
