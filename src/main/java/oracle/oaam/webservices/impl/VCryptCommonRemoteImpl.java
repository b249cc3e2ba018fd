/*
 * Exposes a web service endpoint whose inherited execute method hands each request name and XML
 * parameter to a VCryptCommonXML handler created in the constructor.
 */
package oracle.oaam.webservices.impl;

import com.alvoto.vcrypt.common.impl.VCryptCommonXML;

import oracle.oaam.webservices.intf.VCryptCommonRemote;
import oracle.webservices.annotations.PortableWebService;

@PortableWebService(targetNamespace = "http://jaxws.oracle.com/oaam_ws/services/VCryptCommonWS", name = "VCryptCommonWS", serviceName = "VCryptCommonWS", endpointInterface = "oracle.oaam.webservices.intf.VCryptCommonRemote")
public class VCryptCommonRemoteImpl extends VCryptWebServiceImpl implements VCryptCommonRemote{
	public VCryptCommonRemoteImpl(){
		super(new VCryptCommonXML());
	}
}
