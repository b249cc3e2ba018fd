/*
 * Stand-in for the platform credential type (oracle.security.jps.service.credstore), which cannot
 * be had. The kinds are PasswordCredential and GenericCredential.
 */
package oracle.security.jps.service.credstore;

import java.io.Serializable;

public interface Credential extends Serializable {
}
