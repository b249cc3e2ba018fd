/*
 * Converts locale records between the VAlvotoLocale bean and the admin OARMLocale, field by field
 * in both directions. Each converter returns null for a null input instead of an empty object, so
 * callers must handle a null result.
 */
package oracle.oaam.server.admin.util.datafactory;

import com.alvoto.vcrypt.bean.VAlvotoLocale;

import oracle.oaam.server.admin.trace.TraceData;
import oracle.oaam.server.admin.util.data.OARMLocale;

public class CommonUtilDataFactory
  implements java.io.Serializable, TraceData
{

  public String getTraceDataXml()
  {
    return null;
  }

  public VAlvotoLocale getDBLocale(OARMLocale oLocale)
  {
    VAlvotoLocale vLocale = null;
    if (oLocale == null)
    {
      return vLocale;
    }
    vLocale = new VAlvotoLocale();
    vLocale.setLocaleId(oLocale.getLocaleId());
    vLocale.setName(oLocale.getName());
    vLocale.setLocaleKey(oLocale.getLocaleKey());
    vLocale.setNameRBKey(oLocale.getNameRBKey());
    vLocale.setCountry(oLocale.getCountry());
    vLocale.setLanguage(oLocale.getLanguage());
    vLocale.setVariant(oLocale.getVariant());
    vLocale.setCreateTime(oLocale.getCreateTime());
    vLocale.setUpdateTime(oLocale.getUpdateTime());
    vLocale.setNotes(oLocale.getNotes());
    return vLocale;
  }

  /**
   * Values reach the OARMLocale constructor by position, so swapping two string getters here would
   * silently mix fields such as language and country.
   */
  public OARMLocale getUILocale(VAlvotoLocale vLocale)
  {
    OARMLocale oLocale = null;
    if (vLocale == null)
    {
      return oLocale;
    }

    oLocale = new OARMLocale(
      vLocale.getLocaleId(),
      vLocale.getName(),
      vLocale.getNameRBKey(),
      vLocale.getLanguage(),
      vLocale.getCountry(),
      vLocale.getVariant(),
      vLocale.getLocaleKey(),
      vLocale.getNotes(),
      vLocale.getCreateTime(),
      vLocale.getUpdateTime()
      );
    return oLocale;
  }

}
