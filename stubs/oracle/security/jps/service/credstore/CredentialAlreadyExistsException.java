/*
 * Stand-in for the platform credential store's "key already set" error
 * (oracle.security.jps.service.credstore), which cannot be had. CredentialStore.setCredential
 * throws it when the map already holds the key.
 */
package oracle.security.jps.service.credstore;

public class CredentialAlreadyExistsException extends CredStoreException {

    public CredentialAlreadyExistsException(String message) {
        super(message);
    }
}
