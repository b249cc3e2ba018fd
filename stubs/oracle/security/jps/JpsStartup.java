/*
 * Stand-in for the platform security service's start-up for stand-alone programs
 * (oracle.security.jps), which cannot be had. Starting opens the local credential store file
 * (see CredentialStore), so a store that cannot be read is reported here.
 */
package oracle.security.jps;

import oracle.security.jps.service.credstore.CredentialStore;

public class JpsStartup {

    public void start() throws JpsException {
        try {
            CredentialStore.getInstance().containsCredential("", "");
        } catch (Exception e) {
            throw new JpsException("Cannot open the credential store " + CredentialStore.getStoreFile(), e);
        }
    }
}
