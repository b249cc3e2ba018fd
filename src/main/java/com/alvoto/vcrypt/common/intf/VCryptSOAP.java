package com.alvoto.vcrypt.common.intf;

/**
 * Client transport to one of the server's SOAP services: sends a request name and its XML
 * parameter to the service's execute operation and returns the XML reply.
 */
public interface VCryptSOAP {

    /**
     * VCryptSOAPGenericImpl returns null here when the call fails instead of throwing.
     */
    String execute(String request, String xmlParameter);
}
