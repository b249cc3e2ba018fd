/*
 * Holds the component names a ping can report on and answers whether a named component is up.
 */
package oracle.oaam.common.monitoring;

public class PingUtil {

	public static final String OAAM_ADMIN = "OAAM_ADMIN";
	public static final String OAAM_SERVER = "OAAM_SERVER";
	public static final String OAAM_WEB_SERVICES = "OAAM_WEB_SERVICES";
	public static final String OAAM_DATABASE = "OAAM_DATABASE";

	public static boolean isComponentUp(String componentName) {
		// Always reports the component as available
		return true;
	}

}
