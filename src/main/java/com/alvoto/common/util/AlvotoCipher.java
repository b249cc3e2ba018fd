package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.cipher.CSFKeyRetrieval;
import com.alvoto.common.util.cipher.KeyRetrievalIntf;
import com.alvoto.common.util.cipher.KeyStorePasswordIntf;
import com.alvoto.common.util.cipher.SystemKSPassRetrImpl;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of strings (encrypted transaction data, OTP codes).
 * <p>
 * The algorithm is an element of alvoto.cipher.encryption.algorithm.enum; its properties:
 * <ul>
 * <li>alias: name of the key. The key algorithm is the alias up to its first '_' ("AES_key" is
 * an AES key), as CSFKeyRetrieval generates it.</li>
 * <li>keystore (optional): a JCEKS key store file holding the key under the alias, opened with
 * keystorePassword and aliasPassword (SystemKSPassRetrImpl). Without it the key comes from the
 * credential store through CSFKeyRetrieval.</li>
 * <li>transformation (optional): the javax.crypto transformation, by default
 * "&lt;key algorithm&gt;/CBC/PKCS5Padding".</li>
 * </ul>
 * The element used by getCipher is named by the setting alvoto.cipher.encryption.algorithm, the one
 * of getSystemCipher by alvoto.cipher.system.encryption.algorithm (default: the same). An
 * encrypted value is Base64 of a random IV followed by the cipher text.
 */
public class AlvotoCipher {

	static Logger logger = Logger.getLogger(AlvotoCipher.class);

	static final String ALGORITHM_ENUM = "alvoto.cipher.encryption.algorithm.enum";
	static final String DEFAULT_ALGORITHM = "aes";

	/**
	 * Both ciphers are built lazily under the class lock by getCipher and getSystemCipher.
	 */
	private static AlvotoCipher dataCipher = null;
	private static AlvotoCipher systemCipher = null;
	/**
	 * One generator, shared by all instances, makes every IV.
	 */
	private static final SecureRandom random = new SecureRandom();

	private final int algorithmId;
	private final String transformation;
	private final Key key;

	/**
	 * The cipher of the algorithm element with this value; its key is read now.
	 * @throws IllegalStateException if the algorithm is not defined or its key cannot be had
	 */
	public AlvotoCipher(int pAlgorithmId) {
		algorithmId = pAlgorithmId;
		UserDefEnumElement element = UserDefEnum.getElement(ALGORITHM_ENUM, pAlgorithmId);
		if (element == null) {
			throw new IllegalStateException("No encryption algorithm " + pAlgorithmId + " in " + ALGORITHM_ENUM);
		}
		String alias = element.getProperty("alias");
		if (StringUtil.isEmpty(alias)) {
			throw new IllegalStateException("No alias for encryption algorithm " + pAlgorithmId);
		}
		int pos = alias.indexOf('_');
		// Example: alias "AES_key" gives the key algorithm AES. An alias without '_', or one
		// starting with '_', is used whole.
		String keyAlgorithm = pos > 0 ? alias.substring(0, pos) : alias;
		String configured = element.getProperty("transformation");
		// Example: an AES key with no transformation set gives "AES/CBC/PKCS5Padding".
		transformation = StringUtil.isEmpty(configured) ? keyAlgorithm + "/CBC/PKCS5Padding" : configured;

		String keyStoreFile = element.getProperty("keystore");
		byte[] keyBytes;
		if (StringUtil.isEmpty(keyStoreFile)) {
			KeyRetrievalIntf retrieval = new CSFKeyRetrieval(Integer.valueOf(pAlgorithmId));
			keyBytes = retrieval.getKeyBytes();
		} else {
			keyBytes = readKeyStore(keyStoreFile, alias, new SystemKSPassRetrImpl(Integer.valueOf(pAlgorithmId)));
		}
		if (keyBytes == null) {
			throw new IllegalStateException("No key for encryption algorithm " + pAlgorithmId + ", alias " + alias);
		}
		key = new SecretKeySpec(keyBytes, keyAlgorithm);
		// fail now, not at the first value, if key and transformation do not fit
		encrypt("");
	}

	private static byte[] readKeyStore(String fileName, String alias, KeyStorePasswordIntf passwords) {
		InputStream in = FileUtil.getInputStream(fileName);
		if (in == null) {
			logger.error("Key store not found: " + fileName);
			return null;
		}
		try {
			KeyStore keyStore = KeyStore.getInstance("JCEKS");
			String storePassword = passwords.getKeyStorePassword();
			// With a null store password the store is loaded without an integrity check.
			keyStore.load(in, storePassword == null ? null : storePassword.toCharArray());
			String keyPassword = passwords.getKeyPassword();
			// A key with no password is asked for with an empty password, not null.
			Key storedKey = keyStore.getKey(alias, keyPassword == null ? new char[0] : keyPassword.toCharArray());
			// A missing entry gives null, as do the error paths; the constructor turns null into
			// IllegalStateException.
			return storedKey == null ? null : storedKey.getEncoded();
		} catch (Exception e) {
			logger.error("Error reading key " + alias + " from key store " + fileName, e);
			return null;
		} finally {
			// The stream is closed on every path, whether or not the key was read.
			FileUtil.closeStream(in);
		}
	}

	/**
	 * The cipher for data the application stores encrypted.
	 */
	public static synchronized AlvotoCipher getCipher() {
		// Built once and then reused. If the constructor throws, the field stays null and the next
		// call tries again.
		if (dataCipher == null) {
			dataCipher = new AlvotoCipher(getAlgorithmValue("alvoto.cipher.encryption.algorithm", DEFAULT_ALGORITHM));
		}
		return dataCipher;
	}

	/**
	 * The cipher for the server's own secrets, such as OTP codes.
	 */
	public static synchronized AlvotoCipher getSystemCipher() {
		if (systemCipher == null) {
			// Unless set otherwise, the system cipher uses the same algorithm element, and so the
			// same key, as the data cipher.
			String dataAlgorithm = AlvotoConfig.get("alvoto.cipher.encryption.algorithm", DEFAULT_ALGORITHM);
			systemCipher = new AlvotoCipher(getAlgorithmValue("alvoto.cipher.system.encryption.algorithm", dataAlgorithm));
		}
		return systemCipher;
	}

	/**
	 * Whether both ciphers can be made, i.e. their keys are available. Checked at server start.
	 */
	public static boolean isCipherInitialized() {
		try {
			// Both ciphers are built here, so a missing key shows at server start rather than at
			// the first encryption.
			getCipher();
			getSystemCipher();
			return true;
		} catch (Exception e) {
			logger.error("Encryption is not initialized: " + e.getMessage(), e);
			return false;
		}
	}

	private static int getAlgorithmValue(String settingName, String defaultElementId) {
		String elementId = AlvotoConfig.get(settingName, defaultElementId);
		return UserDefEnum.getElementValue(ALGORITHM_ENUM, elementId);
	}

	public int getAlgorithmId() {
		return algorithmId;
	}

	/**
	 * Whether the transformation chains blocks (CBC and the like) and so takes an IV; a bare
	 * algorithm name or ECB does not.
	 */
	private boolean usesIv(Cipher cipher) {
		// Example: "AES/CBC/PKCS5Padding" takes an IV; "AES/ECB/PKCS5Padding" and a bare "AES" do
		// not.
		return transformation.indexOf('/') > 0 && transformation.toUpperCase().indexOf("/ECB") < 0
			&& cipher.getBlockSize() > 0;
	}

	/**
	 * The value encrypted, as Base64 text; null for null.
	 */
	public String encrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			// Each call gets a new Cipher, since Cipher objects are not thread-safe and this
			// instance is shared.
			Cipher cipher = Cipher.getInstance(transformation);
			byte[] iv = null;
			if (usesIv(cipher)) {
				// The IV is one block long (16 bytes for AES) and fresh on every call, so equal
				// values encrypt to different texts.
				iv = new byte[cipher.getBlockSize()];
				random.nextBytes(iv);
				cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, key);
			}
			// UTF-8 is used on both sides, so non-ASCII text decrypts to the same string.
			byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			byte[] result = encrypted;
			if (iv != null) {
				// The IV comes first, then the cipher text. Example: AES/CBC of "abc" is 16 + 16 =
				// 32 bytes, which is 44 Base64 characters.
				result = new byte[iv.length + encrypted.length];
				System.arraycopy(iv, 0, result, 0, iv.length);
				System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
			}
			return new String(Base64.encodeBase64(result), StandardCharsets.US_ASCII);
		} catch (Exception e) {
			// Every failure, including a key that does not fit the transformation, becomes
			// IllegalStateException with the cause kept.
			throw new IllegalStateException("Encryption failed with " + transformation + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The plain value of a text made by encrypt; null for null.
	 * @throws IllegalStateException if the text was not encrypted with this cipher's key
	 */
	public String decrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			// US-ASCII is enough because Base64 text holds only ASCII characters.
			byte[] data = Base64.decodeBase64(value.getBytes(StandardCharsets.US_ASCII));
			Cipher cipher = Cipher.getInstance(transformation);
			byte[] decrypted;
			if (usesIv(cipher)) {
				int ivLength = cipher.getBlockSize();
				// Input shorter than one block cannot hold the IV that encrypt put in front.
				if (data.length < ivLength) {
					throw new IllegalArgumentException("value too short");
				}
				// The first block is the IV; the rest is the cipher text.
				cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(data, ivLength)));
				decrypted = cipher.doFinal(data, ivLength, data.length - ivLength);
			} else {
				cipher.init(Cipher.DECRYPT_MODE, key);
				decrypted = cipher.doFinal(data);
			}
			return new String(decrypted, StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Base64, key, IV and padding errors all become IllegalStateException with the cause
			// kept.
			throw new IllegalStateException("Decryption failed with " + transformation + ": " + e.getMessage(), e);
		}
	}
}
