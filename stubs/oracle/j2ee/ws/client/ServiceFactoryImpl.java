/*
 * Stand-in for the application server's JAX-RPC service factory (oracle.j2ee.ws.client), which
 * cannot be had. VCryptSOAPOracleImpl names it in the system property javax.xml.rpc.ServiceFactory;
 * it is Axis 1.4's client ServiceFactory, so javax.xml.rpc.ServiceFactory.newInstance() gives
 * Axis services and calls.
 */
package oracle.j2ee.ws.client;

public class ServiceFactoryImpl extends org.apache.axis.client.ServiceFactory {
}
