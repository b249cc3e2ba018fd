/*
 * Describes one filter condition through three values: an int condition enum, an int value type
 * and a String filter value. It offers string and display forms of them, and is Serializable and
 * TraceData.
 */
package oracle.oaam.server.admin.intf;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

public abstract interface OARMFilterConditionDescriptor extends Serializable, TraceData
{
  public abstract int getConditionEnum();

  public abstract int getValueType();

  public abstract String getFilterValue();

  public abstract String getFilterConditionDescriptorAsString();

  public abstract String getFilterConditionDescriptorAsString(int conditionEnum, int valueType, String filterValue);

  public abstract String getDescriptorStringForDisplay(String descriptor);
}
