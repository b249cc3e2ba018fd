/*
 * Stand-in for the platform security service's error type (oracle.security.jps), which cannot be
 * had.
 */
package oracle.security.jps;

public class JpsException extends Exception {

    public JpsException(String message) {
        super(message);
    }

    public JpsException(String message, Throwable cause) {
        super(message, cause);
    }
}
