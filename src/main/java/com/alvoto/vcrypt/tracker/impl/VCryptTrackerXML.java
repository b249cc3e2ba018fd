/*
 * XML filter that gives its base class one shared VCryptTrackerXMLImpl through getVCryptXML. The
 * first constructor builds it under a static lock; later ones find it non-null with initDone set
 * and skip the lock. The volatile fields make the built instance visible to other threads.
 */
package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.common.impl.VCryptXMLFilterImpl;
import com.alvoto.vcrypt.common.intf.VCryptXMLIntf;

public class VCryptTrackerXML extends VCryptXMLFilterImpl {

	final static Logger logger = Logger.getLogger(VCryptTrackerXML.class);
	
	static final Object lock = new Object();
	static volatile boolean initDone = false;
	static volatile VCryptXMLIntf vcryptTrackerXML = null;

	public VCryptTrackerXML() {

		if (logger.isDebugEnabled()) {
			logger.debug("Creating VCryptTrackerXML");
		}
		
        if (vcryptTrackerXML == null || !initDone) {
			synchronized (lock) {
				initDone = false;
				if (vcryptTrackerXML == null) {
					logger.info("Going to construct VCryptTrackerXMLImpl()...");
					vcryptTrackerXML = new VCryptTrackerXMLImpl();
				}

				initDone = true;
			}
		}
	}

	protected VCryptXMLIntf getVCryptXML() {
		return vcryptTrackerXML;
	}
	
}
