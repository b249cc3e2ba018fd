/*
 * Web service contract adding no operations; clients see only the inherited execute method.
 */
package oracle.oaam.webservices.intf;

import oracle.webservices.annotations.PortableWebService;

@PortableWebService(targetNamespace = "http://jaxws.oracle.com/oaam_ws/services/VCryptAuthWS", name = "VCryptAuthWS")
public interface VCryptAuthRemote extends VCryptWebServiceRemote {

}
