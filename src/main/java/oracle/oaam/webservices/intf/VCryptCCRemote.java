/*
 * Web service contract declaring nothing itself; its only operation is the inherited execute.
 */
package oracle.oaam.webservices.intf;

import oracle.webservices.annotations.PortableWebService;

@PortableWebService(targetNamespace = "http://jaxws.oracle.com/oaam_ws/services/VCryptCCWS", name = "VCryptCCWS", serviceName = "VCryptCCWS")
public interface VCryptCCRemote extends VCryptWebServiceRemote {

}
