/*
 * Stand-in for the platform generic credential (oracle.security.jps.service.credstore), which
 * cannot be had: a string value such as an encoded key.
 */
package oracle.security.jps.service.credstore;

public class GenericCredential implements Credential {
    private final String credential;

    GenericCredential(String credential) {
        this.credential = credential;
    }

    public Object getCredential() {
        return credential;
    }
}
