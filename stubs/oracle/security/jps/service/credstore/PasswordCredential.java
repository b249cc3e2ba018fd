/*
 * Stand-in for the platform password credential (oracle.security.jps.service.credstore), which
 * cannot be had: a user name and a password.
 */
package oracle.security.jps.service.credstore;

public class PasswordCredential implements Credential {
    private final String name;
    private final char[] password;

    PasswordCredential(String name, char[] password) {
        this.name = name;
        this.password = password.clone();
    }

    public String getName() {
        return name;
    }

    /**
     * A copy, so callers cannot change the kept password.
     */
    public char[] getPassword() {
        return password.clone();
    }
}
