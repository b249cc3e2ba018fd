/*
 * Supplies the XML filter superclass with a single VCryptCommonXMLImpl that all instances share.
 * The first constructor call builds it under a lock, and getVCryptXML returns that shared object.
 */
package com.alvoto.vcrypt.common.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.common.intf.VCryptXMLIntf;

public class VCryptCommonXML extends VCryptXMLFilterImpl {
    static final Logger logger = Logger.getLogger(VCryptCommonXML.class);

    static final Object lock = new Object();
    static boolean initDone = false;
    static VCryptXMLIntf vcryptCommonXML = null;

    public VCryptCommonXML() {
        if(logger.isDebugEnabled()){
            logger.debug("Creating VCryptCommonXML");
        }

        if((null == vcryptCommonXML) || !initDone){
            synchronized(lock){
                initDone = false;
                if(null == vcryptCommonXML){
                    logger.info("Going to construct VCryptCommonXMLImpl()...");
                    vcryptCommonXML = new VCryptCommonXMLImpl();
                }
                initDone = true;
            }
        }
    }

    /**
     * Returns the static instance, which is null only until a constructor has created it.
     */
    protected VCryptXMLIntf getVCryptXML(){
        return vcryptCommonXML;
    }
}
