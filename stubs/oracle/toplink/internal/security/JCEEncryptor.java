/*
 * Stand-in for the older persistence library's password encryptor (oracle.toplink), which cannot
 * be had. It hands on to EclipseLink's JCE encryptor, so the output is what EclipseLink reads back
 * as an encrypted connection password.
 */
package oracle.toplink.internal.security;

public class JCEEncryptor {
    private final org.eclipse.persistence.internal.security.JCEEncryptor encryptor;

    public JCEEncryptor() throws Exception {
        encryptor = new org.eclipse.persistence.internal.security.JCEEncryptor();
    }

    public String encryptPassword(String password) {
        return encryptor.encryptPassword(password);
    }
}
