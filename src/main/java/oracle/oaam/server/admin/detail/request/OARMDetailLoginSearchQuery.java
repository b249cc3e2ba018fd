/*
 * Widens the recent logins search with location, fingerprint and user-device criteria. It declares
 * nine query attributes and appends them to the inherited myAttributes list when the class is
 * initialized. The superclass is initialized first, so its attributes come before these nine, and
 * OARMDetailAlertSearchQuery later appends its own entries to the same list.
 */
package oracle.oaam.server.admin.detail.request;

import java.io.Serializable;

import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery;

/**
 * 
 *         Search query for logins, with location, fingerprint and user
 *         device criteria.
 * 
 * 
 */

public class OARMDetailLoginSearchQuery extends RecentLoginsSearchQuery
    implements Serializable {


  public static OARMQueryAttribute LOCATION_TYPE =
    new OARMQueryAttribute("LOCATION_TYPE", "locType", "VIPLocationMap",
                           OARMQueryAttribute.numberOperationList);
  public static OARMQueryAttribute FPRINT_ID =
    new OARMQueryAttribute("FPRINT_ID", "fingerPrintId",
                           "VCryptFingerPrint",
                           OARMQueryAttribute.numberOperationList);
  /**
   * LOCALE, OS, BROWSER, VERSION and FP_DATA all name the property datavalue on VCryptFingerPrint
   * and differ only in their key string. Any code that tells them apart has to go by that key.
   */
  public static OARMQueryAttribute LOCALE =
    new OARMQueryAttribute("LOCALE", "datavalue", "VCryptFingerPrint",
                           OARMQueryAttribute.stringOperationList);
  public static OARMQueryAttribute OS =
    new OARMQueryAttribute("OS", "datavalue", "VCryptFingerPrint",
                           OARMQueryAttribute.stringOperationList);
  public static OARMQueryAttribute BROWSER =
    new OARMQueryAttribute("BROWSER", "datavalue", "VCryptFingerPrint",
                           OARMQueryAttribute.stringOperationList);
  public static OARMQueryAttribute VERSION =
    new OARMQueryAttribute("VERSION", "datavalue", "VCryptFingerPrint",
                           OARMQueryAttribute.stringOperationList);
  public static OARMQueryAttribute FP_DATA =
    new OARMQueryAttribute("FP_DATA", "datavalue", "VCryptFingerPrint",
                           OARMQueryAttribute.stringOperationList);
  /**
   * IS_SECURE is the only attribute here that takes the boolean operation list. FRIENDLY_NAME, on
   * the same VTUserDeviceMap entity, takes string operations.
   */
  public static OARMQueryAttribute IS_SECURE =
    new OARMQueryAttribute("IS_SECURE", "isSecure", "VTUserDeviceMap",
                           OARMQueryAttribute.booleanOperationList);
  public static OARMQueryAttribute FRIENDLY_NAME =
    new OARMQueryAttribute("FRIENDLY_NAME", "friendlyName", "VTUserDeviceMap",
                           OARMQueryAttribute.stringOperationList);

  static {
    myAttributes.add(LOCATION_TYPE);
    myAttributes.add(FPRINT_ID);
    myAttributes.add(LOCALE);
    myAttributes.add(OS);
    myAttributes.add(BROWSER);
    myAttributes.add(VERSION);
    myAttributes.add(FP_DATA);
    myAttributes.add(IS_SECURE);
    myAttributes.add(FRIENDLY_NAME);
  }
}
