package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import oracle.oaam.common.init.AppInitIntf;

import java.util.ArrayList;

/**
 * Initializer (an element of oracle.oaam.init.enum, run once the database is up) that lays the
 * V_B_CONFIG rows over the settings: AlvotoConfig from then on reads through
 * AlvotoConfigDbImpl / AlvotoConfigLoadDbImpl, and the reload listeners are told.
 */
public class AlvotoConfigDbInit implements AppInitIntf {

	private static Logger logger = Logger.getLogger(AlvotoConfigDbInit.class);

	private boolean initSuccess = false;

	private ArrayList<String> initErrors = new ArrayList<String>();

	public boolean init() {
		try {
			AlvotoConfigLoadDbImpl loader = new AlvotoConfigLoadDbImpl();
			// The new implementation is set before the listeners are told, so a listener that
			// reads settings again already sees the database values.
			AlvotoConfig.setConfigImpl(new AlvotoConfigDbImpl(loader));
			loader.fireReloadListeners();
			logger.info("AlvotoConfig now reads the database overlay (V_B_CONFIG)");
			initSuccess = true;
		} catch (Throwable t) {
			// Any failure, errors included, only marks the init as failed; the message is kept for
			// getInitErrors.
			String message = "Error while loading properties from database. Error Message = [" + t.getMessage() + "]";
			logger.error(message, t);
			initErrors.add(message);
			initSuccess = false;
		}
		return initSuccess;
	}

	public boolean isInitSuccess() {
		return initSuccess;
	}

	public ArrayList<String> getInitErrors() {
		return initErrors;
	}

	public boolean shutdown() {
		return true;
	}
}
