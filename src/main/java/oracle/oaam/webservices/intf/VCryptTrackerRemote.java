/*
 * Tags the parent execute operation with its own service name and namespace, declaring no further
 * methods.
 */
package oracle.oaam.webservices.intf;

import oracle.webservices.annotations.PortableWebService;

@PortableWebService(targetNamespace = "http://jaxws.oracle.com/oaam_ws/services/VCryptTrackerWS", name = "VCryptTrackerWS", serviceName = "VCryptTrackerWS")
public interface VCryptTrackerRemote extends VCryptWebServiceRemote {

}
