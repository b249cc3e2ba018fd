/*
 * Stand-in for the platform credential store (oracle.security.jps.service.credstore), which cannot
 * be had. Credentials are kept in a local properties file: the file named by the system property
 * oaam.csf.file, by default oaam-csf.properties in the working folder. One line per credential,
 * key "<map>/<key>", value "password:<user>:<password>" or "generic:<value>", each part Base64
 * (UTF-8). The file is read on every call and rewritten whole on every change, so programs that
 * share it see each other's changes; it is made readable by its owner only where the file system
 * allows. Base64 is not encryption: protect the file.
 */
package oracle.security.jps.service.credstore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Base64;
import java.util.Properties;

public class CredentialStore {
    public static final String FILE_PROPERTY = "oaam.csf.file";
    public static final String DEFAULT_FILE = "oaam-csf.properties";

    private static final CredentialStore INSTANCE = new CredentialStore();

    private CredentialStore() {
    }

    public static CredentialStore getInstance() {
        return INSTANCE;
    }

    public static File getStoreFile() {
        String name = System.getProperty(FILE_PROPERTY);
        if (name == null || name.trim().length() == 0) {
            return new File(System.getProperty("user.dir"), DEFAULT_FILE);
        }
        return new File(name.trim());
    }

    /**
     * Null when the map holds no such key.
     */
    public synchronized Credential getCredential(String mapName, String keyName) throws CredStoreException {
        String value = load().getProperty(entryName(mapName, keyName));
        return value == null ? null : decode(value, mapName, keyName);
    }

    public synchronized boolean containsCredential(String mapName, String keyName) throws CredStoreException {
        return load().containsKey(entryName(mapName, keyName));
    }

    /**
     * Adds a new credential; a key that is already set is left as it is and
     * CredentialAlreadyExistsException is thrown.
     */
    public synchronized void setCredential(String mapName, String keyName, Credential credential)
            throws CredStoreException {
        Properties entries = load();
        String entry = entryName(mapName, keyName);
        if (entries.containsKey(entry)) {
            throw new CredentialAlreadyExistsException("Credential already exists: map [" + mapName + "], key ["
                    + keyName + "]");
        }
        entries.setProperty(entry, encode(credential));
        save(entries);
    }

    /**
     * Sets the credential whether or not the key was set before.
     */
    public synchronized void resetCredential(String mapName, String keyName, Credential credential)
            throws CredStoreException {
        Properties entries = load();
        entries.setProperty(entryName(mapName, keyName), encode(credential));
        save(entries);
    }

    private static String entryName(String mapName, String keyName) {
        return mapName + "/" + keyName;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String unb64(String s) {
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }

    private static String encode(Credential credential) throws CredentialInvalidException {
        if (credential instanceof PasswordCredential) {
            PasswordCredential pc = (PasswordCredential) credential;
            if (pc.getName() == null) {
                throw new CredentialInvalidException("Password credential without a user name");
            }
            return "password:" + b64(pc.getName()) + ":" + b64(new String(pc.getPassword()));
        }
        if (credential instanceof GenericCredential) {
            Object value = ((GenericCredential) credential).getCredential();
            if (value == null) {
                throw new CredentialInvalidException("Generic credential without a value");
            }
            return "generic:" + b64((String) value);
        }
        throw new CredentialInvalidException("Credential kind not kept by this store: "
                + (credential == null ? "null" : credential.getClass().getName()));
    }

    private static Credential decode(String value, String mapName, String keyName) throws CredStoreException {
        try {
            String[] parts = value.split(":", -1);
            if (parts[0].equals("password") && parts.length == 3) {
                return new PasswordCredential(unb64(parts[1]), unb64(parts[2]).toCharArray());
            }
            if (parts[0].equals("generic") && parts.length == 2) {
                return new GenericCredential(unb64(parts[1]));
            }
        } catch (IllegalArgumentException e) {
            throw new CredStoreException("Unreadable credential for map [" + mapName + "], key [" + keyName
                    + "] in " + getStoreFile(), e);
        }
        throw new CredStoreException("Unreadable credential for map [" + mapName + "], key [" + keyName + "] in "
                + getStoreFile());
    }

    private static Properties load() throws CredStoreException {
        Properties entries = new Properties();
        File file = getStoreFile();
        if (!file.exists()) {
            return entries;
        }
        try (InputStream in = Files.newInputStream(file.toPath())) {
            entries.load(in);
        } catch (IOException e) {
            throw new CredStoreException("Cannot read the credential store " + file, e);
        }
        return entries;
    }

    private static void save(Properties entries) throws CredStoreException {
        File file = getStoreFile().getAbsoluteFile();
        try {
            File dir = file.getParentFile();
            if (dir != null) {
                Files.createDirectories(dir.toPath());
            }
            Path tmp = Files.createTempFile(dir == null ? null : dir.toPath(), file.getName(), ".tmp");
            try {
                try {
                    Files.setPosixFilePermissions(tmp, PosixFilePermissions.fromString("rw-------"));
                } catch (UnsupportedOperationException e) {
                    // not a POSIX file system: the file keeps the default permissions
                }
                try (OutputStream out = Files.newOutputStream(tmp)) {
                    entries.store(out, "credential store");
                }
                Files.move(tmp, file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } finally {
                Files.deleteIfExists(tmp);
            }
        } catch (IOException e) {
            throw new CredStoreException("Cannot write the credential store " + file, e);
        }
    }
}
