/*
 * Exposes a web service whose only operation, execute, is inherited and forwards each call to the
 * VCryptAuthXML handler given to the base class.
 */
package oracle.oaam.webservices.impl;

import com.alvoto.vcrypt.auth.impl.VCryptAuthXML;

import oracle.oaam.webservices.intf.VCryptAuthRemote;
import oracle.webservices.annotations.PortableWebService;

@PortableWebService(targetNamespace = "http://jaxws.oracle.com/oaam_ws/services/VCryptAuthWS", name = "VCryptAuthWS", serviceName = "VCryptAuthWS", endpointInterface = "oracle.oaam.webservices.intf.VCryptAuthRemote")

public class VCryptAuthRemoteImpl extends VCryptWebServiceImpl implements VCryptAuthRemote{
	
	public VCryptAuthRemoteImpl() {
		super(new VCryptAuthXML());
	}
}
