/*
 * One-method contract: request name and XML parameter in, string out.
 */
package oracle.oaam.webservices.intf;

import java.rmi.RemoteException;

public interface VCryptWebServiceRemote {
	public String execute(String request, String xmlParameter) throws RemoteException;

}
