package com.alvoto.vcrypt.common.intf;

/**
 * Handler of the XML form of an API: takes a request name and its XML parameter and returns the
 * XML reply.
 */
public interface VCryptXMLIntf {

    /**
     * Same signature as VCryptSOAP.execute, so a reply can be passed through unchanged.
     */
    String execute(String request, String xmlParameter);
}
