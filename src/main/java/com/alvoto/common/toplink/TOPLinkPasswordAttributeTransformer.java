/*
 * Maps a password attribute both ways through a VCryptPassword instance. Database values are
 * passed to decrypt when read, and object values are passed to encrypt when written. Null or empty
 * values become null in both directions.
 */
package com.alvoto.common.toplink;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.Password;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.auth.util.VCryptPassword;

public class TOPLinkPasswordAttributeTransformer
    extends TOPLinkAttributeTransformer {
  private static final long serialVersionUID = -8107088351428352541L;
  private static Logger LOGGER = Logger.getLogger(
      TOPLinkPasswordAttributeTransformer.class);

  Password passwordUtility = null;

  public TOPLinkPasswordAttributeTransformer() {
    passwordUtility = new VCryptPassword();
  }


  @Override
  protected Object buildObjectValue(Object dataValue) {
    // Null and empty column values read back as null instead of being passed to decrypt.
    if (dataValue != null && !StringUtil.isEmpty(dataValue.toString())) {
      String decryptedValue = passwordUtility.decrypt(String.valueOf(dataValue));
      return decryptedValue;
    }
    else {
      return null;
    }
  }


  @Override
  protected Object buildDatabaseValue(Object objectValue) {
    Object parameter = null;
    if (objectValue instanceof String) {
      parameter = (String) objectValue;
    }
    else {
      // Values that are not strings are first resolved through the inherited getValueFromObject
      // before the emptiness check.
      parameter = getValueFromObject(objectValue);
    }

    if (parameter != null && !StringUtil.isEmpty(parameter.toString())) {
      // Trimming happens only on this write path. For example, " pw " is stored as the encryption
      // of "pw", so surrounding spaces do not survive a round trip.
      String encryptedValue = passwordUtility.encrypt(String.valueOf(parameter).trim());
      return encryptedValue;
    }
    else {
      return null;
    }
  }

}
