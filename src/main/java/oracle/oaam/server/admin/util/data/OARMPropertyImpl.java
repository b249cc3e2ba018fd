/*
 * Carries one property as seen by the admin layer. The constructor stores name, load type,
 * description, encryption flag, notes and value, and the getters return them unchanged because
 * there are no setters. getTraceDataXml returns null, so no trace XML is supplied.
 */
package oracle.oaam.server.admin.util.data;

import oracle.oaam.server.admin.intf.OARMProperty;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * OARM view of a property.
 */
public class OARMPropertyImpl
  implements OARMProperty, java.io.Serializable,
    TraceData
{
  protected String name;
  protected int loadType;
  protected String description;
  /**
   * This flag is only reported through isEncrypted, and value is kept exactly as passed whatever
   * the flag says.
   */
  protected boolean isEncrypted;
  protected String notes;
  protected String value;

  public OARMPropertyImpl(
    String pName,
    int pLoadType,
    String pDesc,
    boolean pEncrypted,
    String pNotes,
    String pValue)
  {
    name = pName;
    loadType = pLoadType;
    description = pDesc;
    isEncrypted = pEncrypted;
    notes = pNotes;
    value = pValue;
  }

  public String getName()
  {
    return name;
  } //getName

  public int getLoadType()
  {
    return loadType;
  } //getLoadType

  public String getDescription()
  {
    return description;
  } //getDescription

  public boolean isEncrypted()
  {
    return isEncrypted;
  } //isEncrypted

  public String getNotes()
  {
    return notes;
  } //getNotes

  public String getValue()
  {
    return value;
  } //getValue

  public String getTraceDataXml()
  {
    return null;
  } //getTraceDataXml

} // class OARMPropertyImpl
