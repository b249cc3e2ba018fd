package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

/**
 * To implement config from Database.
 */

public class AlvotoConfigDbImpl   extends AlvotoConfigCommonImpl
                                implements AlvotoConfigIntf
{
	private Logger logger = Logger.getLogger(AlvotoConfigDbImpl.class);
	
	/**
	 * To initialize alvoto config load through an interface.
	 * @param pAlvotoConfigLoad
	 */
	public AlvotoConfigDbImpl(AlvotoConfigLoadIntf pAlvotoConfigLoad){
		// All behavior comes from AlvotoConfigCommonImpl, with values supplied by the given
		// loader.
		super(pAlvotoConfigLoad);
	}

	
}
