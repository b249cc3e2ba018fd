/*
 * Exposes a web service endpoint that forwards every execute call, through the inherited base
 * method, to a VCryptCCXML handler built when the endpoint is constructed.
 */
package oracle.oaam.webservices.impl;

import com.alvoto.vcrypt.customercare.impl.VCryptCCXML;

import oracle.oaam.webservices.intf.VCryptCCRemote;
import oracle.webservices.annotations.PortableWebService;

@PortableWebService(targetNamespace = "http://jaxws.oracle.com/oaam_ws/services/VCryptCCWS", name = "VCryptCCWS", serviceName = "VCryptCCWS", endpointInterface = "oracle.oaam.webservices.intf.VCryptCCRemote")
public class VCryptCCRemoteImpl extends VCryptWebServiceImpl implements VCryptCCRemote{
	public VCryptCCRemoteImpl(){
		super(new VCryptCCXML());
	}
}
