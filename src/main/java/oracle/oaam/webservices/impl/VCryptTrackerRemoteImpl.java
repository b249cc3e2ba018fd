/*
 * Exposes a web service endpoint whose inherited execute method sends each request name and XML
 * parameter to the VCryptTrackerXML handler passed up in the constructor.
 */
package oracle.oaam.webservices.impl;

import com.alvoto.vcrypt.tracker.impl.VCryptTrackerXML;

import oracle.oaam.webservices.intf.VCryptTrackerRemote;
import oracle.webservices.annotations.PortableWebService;

@PortableWebService(targetNamespace = "http://jaxws.oracle.com/oaam_ws/services/VCryptTrackerWS", name = "VCryptTrackerWS", serviceName = "VCryptTrackerWS", endpointInterface = "oracle.oaam.webservices.intf.VCryptTrackerRemote")
public class VCryptTrackerRemoteImpl extends VCryptWebServiceImpl implements VCryptTrackerRemote{
	public VCryptTrackerRemoteImpl(){
		super(new VCryptTrackerXML());
	}
}
