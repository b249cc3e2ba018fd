package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.common.impl.VCryptXMLFilterImpl;
import com.alvoto.vcrypt.common.intf.VCryptXMLIntf;

/**
 * This is the Main Object for calling the rules engine via XML
 */
public class VCryptRulesEngineXML extends VCryptXMLFilterImpl {
	final static Logger logger = Logger.getLogger(VCryptRulesEngineXML.class);
	
	final static Object lock = new Object();
	static boolean initDone = false;
	static VCryptXMLIntf vcryptRulesEngineXML = null;
	
	/** 
	 * Constructs the shared VCryptRulesEngineXMLImpl instance if not done yet.
	 * The initDone flag marks whether the shared instance has been set up.
	 */
	public VCryptRulesEngineXML() {
		super();
		if (logger.isDebugEnabled()) {
			logger.debug("Creating VCryptRulesEngineXML");
		}
		// Same double-checked pattern as VCryptRulesEngineImpl: the lock block re-checks the field
		// so only one shared VCryptRulesEngineXMLImpl is created for all instances.
		if (vcryptRulesEngineXML == null || initDone == false) {
			synchronized (lock) {
				initDone = false;
				if (vcryptRulesEngineXML == null) {
					logger.info("Going to construct VCryptRulesEngineXMLImpl()...");
					vcryptRulesEngineXML = new VCryptRulesEngineXMLImpl();
				}
				initDone = true;
			}
		}
	}
	
	/**
	 * @return VCryptXMLIntf
	 */
	protected VCryptXMLIntf getVCryptXML() {
		// Returns the static shared instance, not one owned by this object.
		return vcryptRulesEngineXML;
	}
}
