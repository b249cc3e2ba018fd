/*
 * Implements the XML interface with an execute method that logs entry at debug level and returns
 * null for any id and parameter.
 */
package com.alvoto.vcrypt.common.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.common.intf.VCryptXMLIntf;

public class VCryptBaseSOAPXML implements VCryptXMLIntf {
    static Logger logger = Logger.getLogger(VCryptBaseSOAPXML.class);

    public VCryptBaseSOAPXML() {
    }

     public String execute(String id, String xmlParameter) {
        if(logger.isDebugEnabled()){
            logger.debug("VCryptBaseSOAPXML entered()");
        }

        return null;
    }
}
