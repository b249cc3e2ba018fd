/*
 * Gives VCryptXMLFilterImpl one VCryptCCXMLImpl shared across all instances: the first constructor
 * to run builds it under a static lock, and getVCryptXML hands that object to the superclass.
 */
package com.alvoto.vcrypt.customercare.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.common.impl.VCryptXMLFilterImpl;
import com.alvoto.vcrypt.common.intf.VCryptXMLIntf;

public class VCryptCCXML extends VCryptXMLFilterImpl
{
	final static Logger logger = Logger.getLogger(VCryptCCXML.class);

	final static Object lock = new Object();
	static boolean initDone = false;
	static VCryptXMLIntf vcryptCCXML = null;

	public VCryptCCXML()
	{
		if(logger.isDebugEnabled())
        {
			logger.debug("Creating VCryptAuthXML");
		}
		if (vcryptCCXML == null || !initDone) {
			// The null re-check inside the lock means racing constructors still build only one
			// VCryptCCXMLImpl.
			synchronized (lock) {
				initDone = false;
				if (vcryptCCXML == null) {
					logger.info("Going to construct VCryptCCXMLImpl()...");
					vcryptCCXML = new VCryptCCXMLImpl();
				}
				initDone = true;
			}
		}
	}

	protected VCryptXMLIntf getVCryptXML()
	{
		return vcryptCCXML;
	}
}
