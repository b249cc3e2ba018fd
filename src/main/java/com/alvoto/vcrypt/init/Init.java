package com.alvoto.vcrypt.init;

import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

/**
 * interface for all intialization classes.
 *
 */
public interface Init {

	/**
	 * checks environment and returns true if requested tasks can be run
	 */
	public boolean canInit();
		
    /**
     * Initialize with a data access manager.
     */
	public void init(VCryptDataAccessMgr pDataAccessMgr);	
		
}
