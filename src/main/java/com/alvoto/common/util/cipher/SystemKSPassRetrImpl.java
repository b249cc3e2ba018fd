/*
 * Supplies the keystore and key passwords for one algorithm id by reading that element's
 * keystorePassword and aliasPassword properties from the cipher algorithm enum.
 */
package com.alvoto.common.util.cipher;

import com.alvoto.common.util.UserDefEnum;

public class SystemKSPassRetrImpl implements KeyStorePasswordIntf {

	private int algorithmId;
	
	public SystemKSPassRetrImpl(Integer pAlgorithmId ) {
		algorithmId = pAlgorithmId.intValue();
	}
	
	public String getKeyPassword() {
		return UserDefEnum.getPropertyByElementValue("alvoto.cipher.encryption.algorithm.enum",algorithmId,"aliasPassword");
	}

	public String getKeyStorePassword() {
		return UserDefEnum.getPropertyByElementValue("alvoto.cipher.encryption.algorithm.enum",algorithmId,"keystorePassword");
	}
}
