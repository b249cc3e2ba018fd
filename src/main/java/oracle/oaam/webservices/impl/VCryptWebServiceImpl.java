/*
 * Forwards each call's request name and XML parameter to the XML handler a subclass supplies,
 * unless configuration disables web services, in which case a localized message becomes the
 * result. Either way it then logs at debug level and releases request-level rule caches.
 */
package oracle.oaam.webservices.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.common.intf.VCryptXMLIntf;
import com.alvoto.vcrypt.tracker.rules.RuleCache;

import java.rmi.RemoteException;

import oracle.oaam.webservices.intf.VCryptWebServiceRemote;

public class VCryptWebServiceImpl implements VCryptWebServiceRemote {

	private VCryptXMLIntf xmlImpl = null;
	private static Logger logger = Logger.getLogger(VCryptWebServiceImpl.class);
	public VCryptWebServiceImpl(VCryptXMLIntf xmlImplementation){
		xmlImpl = xmlImplementation;
	}
	public String execute(String request, String xmlParameter) throws RemoteException{
		String result = null;
		// Read on each call; the default of true leaves the service enabled when the setting is
		// absent.
		boolean webservicesEnabled = AlvotoConfig.getBoolean("vcrypt.tracker.webservices.enabled", true);
		if (webservicesEnabled) {
			result = xmlImpl.execute(request, xmlParameter);
		} else {
			// Returned as an ordinary string result.
			result = AlvotoConfig.getLocalized(
					"vcrypt.tracker.webservices.disabledmessage",
					"Web Services are temporarily disabled. Please contact OAAM administrator");
		}
		if (logger.isDebugEnabled())
			logger.debug("Returning result = [" + result
					+ "], requestName = [" + request
					+ "], xmlParameter = [" + xmlParameter + "]");
		// releases the request level caches from rule object
		RuleCache.getInstance().releaseRequestLevelCache();
		return result;
	}
}
