/*
 * Describes which fields of VDynamicAction a dynamic action query can filter on, and passes them
 * to the OARMQuery base. Five static attributes each pair a query key with a property and an
 * operation list, and the static block gathers them into one shared list that both constructors
 * pass to super.
 */
package oracle.oaam.server.admin.dynamicactions.request;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

public class DynamicActionQuery extends OARMQuery implements Serializable
{
  static Logger logger = Logger.getLogger(DynamicActionQuery.class);  
  /**
   * ACTION_NAME, ACTION_DESCRIPTION and JAVA_CLASS_NAME use the string operation list;
   * ACTION_STATUS and ACTION_ID use the number list.
   */
  public static OARMQueryAttribute ACTION_NAME= new OARMQueryAttribute("ACTION_NAME","dynamicActionName","VDynamicAction",OARMQueryAttribute.stringOperationList);
  public static OARMQueryAttribute ACTION_STATUS= new OARMQueryAttribute("ACTION_STATUS","status","VDynamicAction",OARMQueryAttribute.numberOperationList);
  public static OARMQueryAttribute ACTION_DESCRIPTION= new OARMQueryAttribute("ACTION_DESCRIPTION","description","VDynamicAction",OARMQueryAttribute.stringOperationList);
  public static OARMQueryAttribute JAVA_CLASS_NAME= new OARMQueryAttribute("JAVA_CLASS_NAME","javaClass","VDynamicAction",OARMQueryAttribute.stringOperationList);
  public static OARMQueryAttribute ACTION_ID= new OARMQueryAttribute("ACTION_ID","actionId","VDynamicAction",OARMQueryAttribute.numberOperationList);
  
  /**
   * Public, static and mutable, so every instance of this class is built from this one list
   * object.
   */
  public static List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();
  
  static {
    // The order of these adds fixes the list order: name, status, description, java class, id.
    myAttributes.add(ACTION_NAME);
    myAttributes.add(ACTION_STATUS);
    myAttributes.add(ACTION_DESCRIPTION);
    myAttributes.add(JAVA_CLASS_NAME);
    myAttributes.add(ACTION_ID);
    }
  
  // The query always uses this class's own attributes; the given list is only logged.
  public DynamicActionQuery(List<OARMQueryAttribute> list)
  {
    super(myAttributes);
    String funcName = "DynamicActionQuery(List<OARMQueryAttribute>";
    // Checking isDebugEnabled first avoids building the message string when debug logging is off.
    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, list=" + list);
    } 
  }
 
  public DynamicActionQuery()
  {
    // Passing null only shows up in the debug log as list=null.
    this(null);
  }


}
