package oracle.oaam.server.admin.util;

/**
 * OARM version information
 */
public class OARMVersion {

    /**
     * OARM Server version
     */
    public static final String SERVER_VERSION = "11.1.1.2.0";
    /**
     * OARM Client version
     */
    public static final String CLIENT_VERSION = "11.1.1.2.0"; 

    /**
     * Returns OARM Server version
     */
    public static String getServerVersion() {
        // The server and client versions are separate constants and may change independently.
        return SERVER_VERSION;
    }

    /**
     * Returns OARM Client version
     */
    public static String getClientVersion() {
        return CLIENT_VERSION;
    }
}
