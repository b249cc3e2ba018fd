/*
 * Stand-in for the platform credential store's error type (oracle.security.jps.service.credstore),
 * which cannot be had.
 */
package oracle.security.jps.service.credstore;

import oracle.security.jps.JpsException;

public class CredStoreException extends JpsException {

    public CredStoreException(String message) {
        super(message);
    }

    public CredStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
