/*
 * Stand-in for the platform credential factory (oracle.security.jps.service.credstore), which
 * cannot be had.
 */
package oracle.security.jps.service.credstore;

public class CredentialFactory {

    public static PasswordCredential newPasswordCredential(String name, char[] password) {
        return new PasswordCredential(name, password);
    }

    public static GenericCredential newGenericCredential(String credential) {
        return new GenericCredential(credential);
    }
}
