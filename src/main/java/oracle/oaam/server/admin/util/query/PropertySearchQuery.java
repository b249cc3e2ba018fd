/*
 * Defines the property fields an admin search may filter on: name, value and load type, each
 * paired with its allowed operators. Static initialisation runs in source order. The operator
 * lists are filled first, then the three attributes are built from them, and then myAttributes
 * gathers those attributes for the constructor to pass to OARMQuery. These attributes give an
 * empty bean-name string.
 */
package oracle.oaam.server.admin.util.query;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Represents a Property search and specifies criteria to the
 * Property search method to get the desired Property data.
 */
public class PropertySearchQuery
  extends OARMQuery
        implements java.io.Serializable, TraceData
{

  static Logger logger = Logger.getLogger(PropertySearchQuery.class);

  /**
   * This list is created at its declaration, while the static block below creates the other two.
   * All three must exist before the attribute fields further down are initialised.
   */
  public static List<OARMQueryExpression.queryOperator> propertyStringOperationList =
    new ArrayList<OARMQueryExpression.queryOperator>();

  public static List<OARMQueryExpression.queryOperator> propertyNumberOperationList;

  public static List<OARMQueryExpression.queryOperator> propertyStringLikeOperationList;
  static
  {
    // Name search allows LIKE and EQUAL_TO.
    propertyStringOperationList.add(OARMQueryExpression.queryOperator.LIKE);
    propertyStringOperationList.add(OARMQueryExpression.queryOperator.
        EQUAL_TO);

    // Value search allows only LIKE, so EQUAL_TO is not offered for property values.
    propertyStringLikeOperationList = new ArrayList<OARMQueryExpression.
      queryOperator>();
    propertyStringLikeOperationList.add(OARMQueryExpression.queryOperator.
                                        LIKE);

    // Load type is numeric and allows IN and EQUAL_TO, so IN can match several load types at once.
    propertyNumberOperationList = new ArrayList<OARMQueryExpression.
      queryOperator>();
    propertyNumberOperationList.add(OARMQueryExpression.queryOperator.IN);
    propertyNumberOperationList.add(OARMQueryExpression.queryOperator.
                                    EQUAL_TO);

  }


  /**
   * Static fields initialise in textual order, so this must stay below the static block, or it
   * would receive an unfilled or null operator list.
   */
  public static OARMQueryAttribute PROPERTY_NAME =
    new OARMQueryAttribute("PROPERTY_NAME", "propertyName", "",
                           propertyStringOperationList);

  public static OARMQueryAttribute PROPERTY_VALUE =
    new OARMQueryAttribute("PROPERTY_VALUE", "propertyValue", "",
                           propertyStringLikeOperationList);

  public static OARMQueryAttribute LOAD_TYPE =
    new OARMQueryAttribute("LOAD_TYPE", "loadType", "",
                           propertyNumberOperationList);

  public static List<OARMQueryAttribute> myAttributes;
  static
  {
    myAttributes = new ArrayList<OARMQueryAttribute>();
    myAttributes.add(PROPERTY_NAME);
    myAttributes.add(PROPERTY_VALUE);
    myAttributes.add(LOAD_TYPE);
  }

  public PropertySearchQuery()
  {
    super(myAttributes);

    // Load type is registered as the first default ordering and property name as the second, both
    // with the flag true.
    super.addDefaultOrderBy(LOAD_TYPE, true);
    super.addDefaultOrderBy(PROPERTY_NAME, true);

  } //Constructor

} //PropertySearchQuery
