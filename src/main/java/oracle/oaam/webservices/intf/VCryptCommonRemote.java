/*
 * Names a web service contract with no methods of its own; execute comes from the parent
 * interface.
 */
package oracle.oaam.webservices.intf;

import oracle.webservices.annotations.PortableWebService;

@PortableWebService(targetNamespace = "http://jaxws.oracle.com/oaam_ws/services/VCryptCommonWS", name = "VCryptCommonWS", serviceName = "VCryptCommonWS")
public interface VCryptCommonRemote extends VCryptWebServiceRemote {

}
