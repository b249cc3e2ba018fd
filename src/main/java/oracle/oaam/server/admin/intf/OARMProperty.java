/*
 * A named property exposed through getters only: name, load type, description, encrypted flag,
 * notes and value. The interface itself offers no way to change a value.
 */
package oracle.oaam.server.admin.intf;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

public abstract interface OARMProperty extends Serializable, TraceData
{
  public abstract String getName();

  public abstract int getLoadType();

  public abstract String getDescription();

  public abstract boolean isEncrypted();

  public abstract String getNotes();

  public abstract String getValue();
}
