package com.alvoto.vcrypt.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;

/**
 * Reads keys from a Java key store.
 */
public class KeyStoreUtil {

    private KeyStoreUtil() {
    }

    /**
     * Loads the key store from the stream (closed afterwards) and returns the key under the
     * alias, or null when the store has no key of that alias.
     */
    public static Key getKeyAsKeyObject(InputStream keyStoreStream, String keyStorePassword, String keyStoreType,
            String keyAlias, String keyPassword) throws GeneralSecurityException, IOException {
        try {
            // A blank type falls back to KeyStore.getDefaultType().
            KeyStore keyStore = KeyStore.getInstance(keyStoreType == null || keyStoreType.trim().length() == 0
                    ? KeyStore.getDefaultType() : keyStoreType);
            // A null store password loads the store without checking its integrity.
            keyStore.load(keyStoreStream, keyStorePassword == null ? null : keyStorePassword.toCharArray());
            return keyStore.getKey(keyAlias, keyPassword == null ? null : keyPassword.toCharArray());
        } finally {
            if (keyStoreStream != null) {
                keyStoreStream.close();
            }
        }
    }
}
