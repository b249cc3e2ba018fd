/*
 * Exposes a web service endpoint that routes each inherited execute call to a VCryptRulesEngineXML
 * handler.
 */
package oracle.oaam.webservices.impl;

import com.alvoto.vcrypt.tracker.impl.VCryptRulesEngineXML;

import oracle.oaam.webservices.intf.VCryptRulesEngineRemote;
import oracle.webservices.annotations.PortableWebService;

@PortableWebService(targetNamespace = "http://jaxws.oracle.com/oaam_ws/services/VCryptRulesEngineWS", name = "VCryptRulesEngineWS", serviceName = "VCryptRulesEngineWS", endpointInterface = "oracle.oaam.webservices.intf.VCryptRulesEngineRemote")
public class VCryptRulesEngineRemoteImpl extends VCryptWebServiceImpl implements VCryptRulesEngineRemote{
	/**
	 * Each endpoint instance gets its own handler, and the base class keeps it for every later
	 * call.
	 */
	public VCryptRulesEngineRemoteImpl(){
		super(new VCryptRulesEngineXML());
	}
}
