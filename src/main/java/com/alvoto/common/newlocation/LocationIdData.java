/*
 * Holds one parsed location-id row as nine trimmed strings taken by position from a split line,
 * plus mutable country and state names to fill in later.
 */
package com.alvoto.common.newlocation;

class LocationIdData
{
  public final String LocationId;
  public final String CountryCode;
  public final String StateCode;
  public final String City;
  public final String PostalCode;
  public final String Latitude;
  public final String  Longitude;
  public final String  DmaCode;
  public final String  AreaCode;

  public LocationIdData(String[] line)
  {
    int idx = 0;
    LocationId = getAt(line, idx++);
    CountryCode = getAt(line, idx++);
    StateCode = getAt(line, idx++);
    City = getAt(line, idx++);
    PostalCode = getAt(line, idx++);
    Latitude = getAt(line, idx++);
    Longitude = getAt(line, idx++);
    DmaCode = getAt(line, idx++);
    AreaCode = getAt(line, idx++);
  }
  private String getAt(String[] line, int idx)
  {
    // A null line or a missing column yields null. For example, a seven-element array leaves
    // DmaCode and AreaCode null.
    return (line != null && line.length > idx) ? line[idx].trim() : null;
  }

  public String CountryName;
  public String StateName;
}
