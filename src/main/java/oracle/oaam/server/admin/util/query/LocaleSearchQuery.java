/*
 * Defines which locale fields an admin search may filter on and the default result ordering. Six
 * static attributes each map a label to a VAlvotoLocale property with its allowed operators:
 * numeric operators for the id and string operators for the rest. The static block gathers these
 * attributes into myAttributes, which the constructor hands to OARMQuery. getDBBeanName and
 * getDBAliasName return the bean name and its alias.
 */
package oracle.oaam.server.admin.util.query;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.trace.TraceData;

public class LocaleSearchQuery
  extends OARMQuery
  implements java.io.Serializable, TraceData
{

  /**
   * Every attribute below names this bean, and the alias differs from it only in the case of the
   * first letter.
   */
  final static String dbBeanName = "VAlvotoLocale";
  final static String dbAliasName = "vAlvotoLocale";

  public static OARMQueryAttribute LOCALE_ID =
    new OARMQueryAttribute("LOACLE_ID","localeId", dbBeanName,
        OARMQueryAttribute.numberOperationList);

  public static OARMQueryAttribute LOCALE_NAME =
    new OARMQueryAttribute("LOACLE_NAME","name", dbBeanName,
        OARMQueryAttribute.stringOperationList);

  public static OARMQueryAttribute LANGUAGE =
    new OARMQueryAttribute("LANGUAGE","language", dbBeanName,
        OARMQueryAttribute.stringOperationList);

  public static OARMQueryAttribute COUNTRY =
    new OARMQueryAttribute("COUNTRY","country", dbBeanName,
        OARMQueryAttribute.stringOperationList);

  public static OARMQueryAttribute VARIANT =
    new OARMQueryAttribute("VARIANT","variant", dbBeanName,
        OARMQueryAttribute.stringOperationList);

  public static OARMQueryAttribute LOCALE_KEY =
    new OARMQueryAttribute("LOCALE_KEY","localeKey", dbBeanName,
        OARMQueryAttribute.stringOperationList);

  /**
   * A single static list is shared by all instances and filled once at class initialisation,
   * before any constructor can run.
   */
  public static List<OARMQueryAttribute> myAttributes =
    new ArrayList<OARMQueryAttribute>();

  static
  {
    myAttributes.add(LOCALE_ID);
    myAttributes.add(LOCALE_NAME);
    myAttributes.add(LANGUAGE);
    myAttributes.add(COUNTRY);
    myAttributes.add(VARIANT);
    myAttributes.add(LOCALE_KEY);
  }

  public LocaleSearchQuery()
  {
    super(myAttributes);
    // Name is registered first and locale key second as default orderings, both with the flag
    // true.
    super.addDefaultOrderBy(LOCALE_NAME, true);
    super.addDefaultOrderBy(LOCALE_KEY, true);
  }

  public String getDBBeanName()
  {
    return dbBeanName;
  }

  public String getDBAliasName()
  {
    return dbAliasName;
  }

}
