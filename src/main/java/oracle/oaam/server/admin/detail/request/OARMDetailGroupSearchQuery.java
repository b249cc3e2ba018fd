/*
 * Adds three value-element criteria to the group search. String and long values both use the
 * property name value on two different entities, and an entity id is the third. They are appended
 * to the myAttributes list inherited through OARMGroupSearchQuery when this class is initialized,
 * after the superclass's own entries.
 */
package oracle.oaam.server.admin.detail.request;

import java.io.Serializable;

import oracle.oaam.server.admin.groups.request.OARMGroupSearchQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

/**
 * 
 *         Search query for the groups that is associated with entities
 * 
 * 
 */

public class OARMDetailGroupSearchQuery extends OARMGroupSearchQuery
    implements Serializable {

  public static final OARMQueryAttribute STRING_VALUE =
    new OARMQueryAttribute("STRING_VALUE", "value", "VStringValueElement",
                           OARMQueryAttribute.stringOperationList);

  public static final OARMQueryAttribute LONG_VALUE =
    new OARMQueryAttribute("LONG_VALUE", "value", "VLongValueElement",
                           OARMQueryAttribute.numberOperationList);

  public static final OARMQueryAttribute ENTITY_ID =
    new OARMQueryAttribute("ENTITY_ID", "entityId", "VEntityValueElement",
                           OARMQueryAttribute.numberOperationList);

  static {
    myAttributes.add(STRING_VALUE);
    myAttributes.add(LONG_VALUE);
    myAttributes.add(ENTITY_ID);
  }
}
