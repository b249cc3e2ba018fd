/*
 * Describes a filter key as an int key type plus a String key. It has calls to rebuild a
 * descriptor from a string, render one as a string, map an enum id to a key type and give display
 * text, and is Serializable.
 */
package oracle.oaam.server.admin.intf;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

public abstract interface OARMFilterKeyDescriptor extends Serializable, TraceData
{
  public abstract OARMFilterKeyDescriptor getFilterKeyDescriptor(String descriptor);

  public abstract int getFilterKeyByEnumId(String enumId);

  public abstract String getFilterKeyDescriptorAsString(int filterKeyType, String key);

  public abstract String getFilterKeyDescriptorAsString();

  public abstract String getDisplayString();

  public abstract int getFilterKeyType();

  public abstract String getKey();

  public abstract String getDisplayStringFromFilterKeyDescriptor(String descriptor);
}
