/*
 * Stand-in for the platform credential store's "unusable credential" error
 * (oracle.security.jps.service.credstore), which cannot be had. CredentialStore throws it for a
 * null credential or one of a kind it cannot keep.
 */
package oracle.security.jps.service.credstore;

public class CredentialInvalidException extends CredStoreException {

    public CredentialInvalidException(String message) {
        super(message);
    }
}
