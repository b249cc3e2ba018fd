package com.alvoto.common.util.cipher;

/**
 * The passwords that open a key store and the key in it.
 */
public interface KeyStorePasswordIntf {

	public String getKeyPassword();

	public String getKeyStorePassword();
}
