/*
 * Describes which fields of VDynamicActionInstance a dynamic action instance query can filter on,
 * and passes them to the OARMQuery base. Five static attributes each pair a query key with a
 * property and an operation list, and the static block collects them into one shared list that
 * every constructor hands to super.
 */
package oracle.oaam.server.admin.dynamicactions.request;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

public class DynamicActionInstanceQuery extends OARMQuery implements Serializable
{
  static Logger logger = Logger.getLogger(DynamicActionQuery.class);  
  /**
   * INSTANCE_NAME and KEYWORD use the string operation list; CHECKPOINT, ACTION_TYPE and
   * INSTANCE_ID use the number list.
   */
  public static OARMQueryAttribute INSTANCE_NAME= new OARMQueryAttribute("INSTANCE_NAME","mapName","VDynamicActionInstance",OARMQueryAttribute.stringOperationList);
  public static OARMQueryAttribute CHECKPOINT= new OARMQueryAttribute("CHECKPOINT","runtimeType","VDynamicActionInstance",OARMQueryAttribute.numberOperationList);
  public static OARMQueryAttribute ACTION_TYPE= new OARMQueryAttribute("ACTION_TYPE","execType","VDynamicActionInstance",OARMQueryAttribute.numberOperationList);
  public static OARMQueryAttribute KEYWORD= new OARMQueryAttribute("KEYWORD","description","VDynamicActionInstance",OARMQueryAttribute.stringOperationList);
  public static OARMQueryAttribute INSTANCE_ID= new OARMQueryAttribute("INSTANCE_ID","instanceId","VDynamicActionInstance",OARMQueryAttribute.numberOperationList);


  /**
   * Public, static and mutable, so every instance of this class is built from this one list
   * object.
   */
  public static List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();
  
  static {
    // The order of these adds fixes the list order: name, checkpoint, action type, keyword, id.
    myAttributes.add(INSTANCE_NAME);
    myAttributes.add(CHECKPOINT);
    myAttributes.add(ACTION_TYPE);
    myAttributes.add(KEYWORD);
    myAttributes.add(INSTANCE_ID);
  }
  
  // The query always uses this class's own attributes; the given list is only logged.
  public DynamicActionInstanceQuery(List<OARMQueryAttribute> list)
  {
    super(myAttributes);
    String funcName = "DynamicActionInstanceQuery(List<OARMQueryAttribute>";
    // Checking isDebugEnabled first avoids building the message string when debug logging is off.
    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, list=" + list);
    } 
  }
 
  public DynamicActionInstanceQuery()
  {
    // Passing null only shows up in the debug log as list=null, because the argument is not used
    // otherwise.
    this(null);
  }

}
