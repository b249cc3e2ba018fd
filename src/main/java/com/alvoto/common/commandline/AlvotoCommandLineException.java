/*
 * Checked exception for command-line parse and validation failures; the second constructor fills
 * MessageFormat placeholders from params.
 */
package com.alvoto.common.commandline;

import java.text.MessageFormat;

public class AlvotoCommandLineException extends Exception {

  public AlvotoCommandLineException(String message) {
    super(message);
  }

  public AlvotoCommandLineException(String message, Object[] params) {
    super(MessageFormat.format(message, params));
  }

}
