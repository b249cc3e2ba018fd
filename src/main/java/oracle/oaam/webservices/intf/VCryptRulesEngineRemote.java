/*
 * Empty web service contract whose annotation sets the published names; its single operation,
 * execute, comes from the parent.
 */
package oracle.oaam.webservices.intf;

import oracle.webservices.annotations.PortableWebService;

@PortableWebService(targetNamespace = "http://jaxws.oracle.com/oaam_ws/services/VCryptRulesEngineWS", name = "VCryptRulesEngineWS", serviceName = "VCryptRulesEngineWS")
public interface VCryptRulesEngineRemote extends VCryptWebServiceRemote {

}
