/*
 * Defines the serializable base for response messages: subclasses supply a message key,
 * parameters, category, type and level, while toString renders the key and each parameter in
 * brackets.
 */
package oracle.oaam.server.admin.response;

import java.io.Serializable;

public abstract class OARMMessage implements Serializable {

  public abstract String getMsgKey();

  public abstract String[] getMsgParams();

  public abstract String geCategory();

  public abstract String getType();

  public abstract int getLevel();

  protected static final String[] EMPTY_PARAMS = new String[0];

  public String toString() {
    StringBuffer buf = new StringBuffer("OARMMessage{");
    buf.append("msgKey=").append(getMsgKey());
    buf.append(", msgParams={");
    String[] msgParams = getMsgParams();
    // A null parameter array prints as empty braces, and an empty one gives the same output.
    if (msgParams != null) {
      for (String msgParam : msgParams) {
        buf.append("[").append(msgParam).append("]");
     }
    }
    buf.append("}");
    return buf.toString();
  }

  private static final long serialVersionUID = -2957098081333398450L;
}
