/*
 * Serves the admin utility requests: it lists value lists filtered by the caller's access
 * permissions, reports where a referencible object is used, creates, updates, deletes and searches
 * configuration properties held in AlvotoConfig, and pages through locales stored in the database.
 * The property-changing methods first validate every input and gather error messages into one
 * response, and they change the configuration only while no error response has been built.
 * Property search sorts with a comparator built from the query's order-by clauses plus default
 * ascending clauses, filters into a TreeSet using that comparator, then cuts out one page. Two
 * pieces of static state are shared: refEnum, loaded by the first constructor and needed by
 * getUsage, and methodMap, which maps query attribute names to OARMProperty getter names for
 * sorting.
 */
package oracle.oaam.server.admin.util;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoProperty;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VDynamicActionInstance;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.xml.UsageTracker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.common.data.OARMReferencible;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionInstance;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionInstanceHeader;
import oracle.oaam.server.admin.helper.DynamicActionHelper;
import oracle.oaam.server.admin.helper.UserHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.OARMProperty;
import oracle.oaam.server.admin.intf.ServerCommonUtil;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.data.OARMLocale;
import oracle.oaam.server.admin.util.data.OARMUsageMap;
import oracle.oaam.server.admin.util.datafactory.CommonUtilDataFactory;
import oracle.oaam.server.admin.util.query.LocaleSearchQuery;
import oracle.oaam.server.admin.util.query.PropertySearchQuery;

/**
 * This is the Service class which exposes all the services for the util package.
 */
public class ServerCommonUtilImpl extends AdminRequestProcessor implements ServerCommonUtil 
{
  /**
   * One class-level logger, used by every instance and also by the inner comparator classes.
   */
  static Logger logger =  Logger.getLogger( ServerCommonUtilImpl.class );
  /**
   * Set to true only after refEnum has been assigned, so later constructors skip the synchronized
   * block.
   */
  private static boolean initDone=false;
  /**
   * Referencible object type enum, searched by its "beanclassname" property in
   * getReferencibleEnumElement; it stays null until the first instance is constructed.
   */
  private static UserDefEnum refEnum;
  /**
   * Pairs an OARMProperty getter name with a sort direction; LoadTypeAndPropertyNameComparator
   * calls the getter by reflection. As an inner class, each instance needs an enclosing
   * ServerCommonUtilImpl.
   */
  class OrderByClauseMethodReflector
  {
    private String function;
    private boolean ascending;
    public OrderByClauseMethodReflector(String methodName, boolean isAscending)
    {
      // A null name becomes "" so getFunction never returns null; an empty or unknown name fails
      // the reflective lookup in myCompare, which logs it and treats the pair as equal.
      this.function = methodName == null ? "" : methodName.trim();
      this.ascending = isAscending;
    }
    public String getFunction(){ return this.function;}
    public boolean getAscending(){ return this.ascending;}
  };
  
  /**
   * Keys are query attribute names and values are OARMProperty getter names. Its size sets the
   * length of the clause array that populateOrderbyClauseProperly returns, and attributes missing
   * from it cannot be sorted on.
   */
  private static HashMap methodMap;
  static
  {
    methodMap = new HashMap();
    // The load type getter returns an integer, but myCompare swaps it for the localized load type
    // name, so load types sort alphabetically by name, not by number.
    methodMap.put(PropertySearchQuery.LOAD_TYPE.getAttributeName(), "getLoadType");
    methodMap.put(PropertySearchQuery.PROPERTY_NAME.getAttributeName(), "getName");
    methodMap.put(PropertySearchQuery.PROPERTY_VALUE.getAttributeName(), "getValue");
  }

  /**
   * Loads the referencible enum once per class using double-checked locking on the class object;
   * every constructor call after that only logs.
   */
  public ServerCommonUtilImpl()
  {
    final String funcName = "ServerCommonUtilImpl";
    if( logger.isDebugEnabled() )
      logger.debug(funcName + ": Entering" );
      
    if(!initDone)
    {
      synchronized (ServerCommonUtilImpl.class)
      {
        if(!initDone)
        {
          // Assigned before initDone is set, so the flag becomes true only after the lookup has
          // returned.
          refEnum = UserDefEnum.getEnum("oaam.referencible.object.type.enum");
          initDone = true;
        }
      }
    }
    if( logger.isDebugEnabled() )
      logger.debug(funcName + ": Exiting" );  
  }

  public AdminRequestProcessor.Module  getModuleName()
  {
    return AdminRequestProcessor.Module.SERVER_UTIL_MGR;
  }

  /**
   * This API will Get the filtered list of primary users, given the context. 
   * 
   * @param context
   * @return List -List of VValueList obects
   */
  public OARMResponse<List> getPrimaryUserVValueLists(OARMClientContext context)
  {
    String funcName = "getPrimaryUserVValueLists(OARMClientContext)";
    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Entering, context=" + context);
    }
    // Loads the complete list and then drops the entries the session may not access; context must
    // be non-null because its session context is read.
    List orgs = ValueListUtil.getInstance().getPrimaryUserVValueLists();
    /* Filter based on context */
    orgs = UserHelper.getInstance().filterListsBasedOnAccessPermissions(orgs, context.getSessionContext());
    /* Done filter based on context*/
    OARMResponse<List> retValue =  new OARMResponse<List>(orgs, context);
    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Exiting, returning=" + retValue);
    }
    return retValue;
  }
  
  /**
   * This API will Get the filtered list of external user groups, given the context. 
   * 
   * @param context
   * @return List -List of VValueList obects
   */
  public OARMResponse<List> getPrimaryExtUserGroupIdList(OARMClientContext context)
  {
    String funcName = "getPrimaryUserVValueLists(OARMClientContext)";
    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Entering, context=" + context);
    }
    // Uses the same load-then-filter steps as getPrimaryUserVValueLists, but the source list is
    // the external user group ids.
    List orgs = ValueListUtil.getInstance().getPrimaryExtUserGroupIdList();
    /* Filter based on context */
    orgs = UserHelper.getInstance().filterListsBasedOnAccessPermissions(orgs, context.getSessionContext());
    /* Done filter based on context*/
    OARMResponse<List> retValue =  new OARMResponse<List>(orgs, context);
    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Exiting, returning=" + retValue);
    }
    return retValue;
  }
  
  /**
   * Gets the set of referenced items for the given object type and its key.
   * Only the references listed for the object type are collected, plus, for a group, the dynamic
   * action instances its actions trigger.
   *
   * @param context - caller Context
   * @param oarmObjectType - referencible object type
   * @param pKey - the primary key of the object for which we want to know the references 
   * @return OARMResponse<OARMUsageMap>
   */
  public OARMResponse<OARMUsageMap> getUsage(OARMClientContext context, Integer oarmObjectType, Long pKey)
  {
    String funcName = "getUsage(OARMClientContext, Integer, Long)";
    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Entering, context=" + context + ", oarmObjectType=" + oarmObjectType +", pKey=" +pKey);
    }
    // retValue stays null until a check fails, and each later stage runs only while it is still
    // null, so the first error found is the one returned.
    OARMResponse<OARMUsageMap> retValue = null;
    if(oarmObjectType == null)
    {
       retValue = new OARMResponse<OARMUsageMap>(context, getMessage(OARMConstants.Message.USAGE_OBJECT_TYPE_REQUIRED));
    }
    
    UsageHelper usageHelper = UsageHelper.getInstance();
    boolean supportedObjectType =  usageHelper.isSupportedReferencibleObjectType(oarmObjectType);
    
    String usageObjectClassName = usageHelper.getClassNameForObjectType(oarmObjectType);
    String[] possibleReferences =  usageHelper.getReferredByForObjectType(oarmObjectType);
    
    if(retValue == null)
    {
      // The type is rejected when the helper does not support it, when no class name is mapped to
      // it, or when it has no referred-by list. A null type never reaches this check, because it
      // already set retValue, so toString here always sees a value.
      if( ! supportedObjectType || StringUtil.isEmpty(usageObjectClassName) || possibleReferences == null || possibleReferences.length <= 0)
      {
        retValue = new OARMResponse<OARMUsageMap>(context, getMessage(OARMConstants.Message.USAGE_OBJECT_TYPE_NOT_SUPPORTED, 
                                                          new String[]{oarmObjectType.toString()}));
      }
    }
    if( logger.isDebugEnabled() ) 
      logger.debug(funcName + ", found the usageObjectClassName=" + usageObjectClassName +
         ", possibleReferences.length=" +  (possibleReferences == null ? 0 : possibleReferences.length));
    
    if(retValue == null)
    {
      // The key is checked after the type, so a caller who sends a bad type and no key sees only
      // the type error.
      if(pKey == null)
      {
         retValue = new OARMResponse<OARMUsageMap>(context, getMessage(OARMConstants.Message.USAGE_OBJECT_PK_REQUIRED));
      }
    }
    
    if(retValue == null)
    {
      try
      {
        // getLinkedObjects returns a map from referring class name to the list of objects that
        // refer to the given key.
        UsageTracker usageTracker = new UsageTracker();
        /* Get the Linked Objects */
        Map linkedObjectsMap = usageTracker.getLinkedObjects(usageObjectClassName, pKey);
        
        /* Got the Objects in linkedObjectsMap, now OARM-ize the objects within */
        OARMUsageMap usageMap = new OARMUsageMap();

        if(linkedObjectsMap.size() > 0) // Did we get anything back ?
        {
          // Only the class names in possibleReferences are read from the map, and other entries
          // are ignored. For example, with references {"A","B"} and a map holding A and C, only
          // A's list is converted.
          for(int refCount = 0; refCount < possibleReferences.length; refCount ++)
          {
            List linkedObjects = (List) linkedObjectsMap.get(possibleReferences[refCount]);

            if(linkedObjects != null)
            {
              // Maps the bean class name to its enum element, whose value becomes the key in
              // usageMap. When no element matches, elem is null and the call below throws, which
              // the generic catch turns into SYSTEM_ERROR.
              UserDefEnumElement elem = getReferencibleEnumElement(possibleReferences[refCount]);
              List<OARMReferencible> refs = usageHelper.getReferencibleList(linkedObjects, elem);
              usageMap.addReferences(elem.getValue(), refs);
            }
          }
        }
        
        /* Get the Dynamic Action Instance (the key is a list id only for a group) */
        List actionInstances = "VValueList".equals(usageObjectClassName) ? getDynActionInstances(pKey) : null;
        if(actionInstances != null && !actionInstances.isEmpty())
        {
          String beanClassName = "VDynamicActionInstance";
          UserDefEnumElement elem = getReferencibleEnumElement(beanClassName);
          Iterator itr = actionInstances.iterator();
          List<OARMReferencible> refs = new ArrayList<OARMReferencible>();
          OARMDynamicActionInstance oarmActionInstance = null;
          while(itr.hasNext())
          {
            VDynamicActionInstance vActionInst = (VDynamicActionInstance) itr.next();
            // The helper may return null for an instance, and those instances are skipped. The
            // list is still added below even when every instance was skipped.
            oarmActionInstance = DynamicActionHelper.getInstance().getOARMDynamicActionInstance(vActionInst);
            if(oarmActionInstance != null)
            {
              /* get the name and id from header */
              OARMDynamicActionInstanceHeader instanceHeader = oarmActionInstance.getHeader();
              String name = instanceHeader.getMapName();
              Long id = instanceHeader.getInstanceId();
              // Each reference carries the converted instance, with its map name and instance id
              // taken from its header, tagged with the dynamic-action enum value.
              OARMReferencible ref = new OARMReferencible(oarmActionInstance, name, id, elem.getValue());
              refs.add(ref);
            }
          }
          usageMap.addReferences(elem.getValue(), refs);
        }
        retValue = new OARMResponse<OARMUsageMap>(usageMap, context);
      }
      catch(AlvotoDBException e)
      {
        // Both catch blocks log the full exception and give the caller only a generic SYSTEM_ERROR
        // message.
        logger.error(funcName + ", Got DB Exception, message=" + e.getMessage(), e);
        retValue = new OARMResponse<OARMUsageMap>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
      }
      catch(Exception ex)
      {
        logger.error(funcName + ", Got DB Exception, message=" + ex.getMessage(), ex);
        retValue = new OARMResponse<OARMUsageMap>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
      }
    }
    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Exiting, all done, returning=" + retValue);
    }
    return retValue;
  }

  /**
   * This API will create a property with the given name and value.
   * 
   * @param context - caller Context
   * @param propertyName - name of the property
   * @param propertyValue - Property Value
   * @return OARMResponse - returns the created OARMProperty
   */
  @AuditInfo(
      event = AuditEvent.CreateProperty, 
           inputMappings = { 
               @AuditAttributeToParameterMapping(attributeName = EventAttribute.PropertyName, parameterValueDescriptor = "propertyName", parameterIndex = 1),
               @AuditAttributeToParameterMapping(attributeName = EventAttribute.PropertyValue, parameterValueDescriptor = "propertyValue", parameterIndex = 2)
           },
           outputMappings = {
            // nothing needs to be audited from output. The name and value properties reflect property name and value
           })
  public OARMResponse<OARMProperty> createProperty(OARMClientContext context, String propertyName, String propertyValue)
  {
    String funcName = "createProperty(OARMClientContext, String, String)";
    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Entering, context=" + context + ", propertyName=" + propertyName +
                      ", propertyValue=" + propertyValue);
    }


    // Validation happens before any change: a blank name or an existing name produces an error
    // response, and the configuration is left untouched.
    OARMResponse<OARMProperty> retValue = null;
    if(StringUtil.isEmpty(propertyName))
    {
      if(retValue == null)
      {
        retValue = new OARMResponse<OARMProperty>(context, getMessage(OARMConstants.Message.PROPERTY_NAME_REQUIRED));
      }
      else
      {
        retValue.addMessage(getMessage(OARMConstants.Message.PROPERTY_NAME_REQUIRED));
      }
    }
    else if(AlvotoConfig.get(propertyName.trim()) != null)
    {
      if(retValue == null)
      {
        retValue = new OARMResponse<OARMProperty>(context, getMessage(OARMConstants.Message.PROPERTY_ALREADY_EXISTS,
                                              new String[]{propertyName}));
      }
      else
      {
        retValue.addMessage(getMessage(OARMConstants.Message.PROPERTY_ALREADY_EXISTS,
                                              new String[]{propertyName}));
      }
    }

    // An empty or null value is allowed and only logged; it does not stop creation.
    if(StringUtil.isEmpty(propertyValue))
    {
      logger.debug(funcName + ", property value is being set to empty string for property name=" + propertyName);
    }

    if(retValue == null)
    {
      // All good till here
      if( logger.isDebugEnabled() )
        logger.debug(funcName + ", retValue is null so far, looks to be no error. " +
             "Creating the property now.");
      // The name is always trimmed; the value is trimmed when present and passed on as null
      // otherwise.
      AlvotoConfig.setProperty(propertyName.trim(), propertyValue != null ? propertyValue.trim() : propertyValue);
      // Reads the property back to build the response; if the factory cannot convert it, the
      // caller gets SYSTEM_ERROR even though the value was already stored.
      AlvotoProperty createdProp = AlvotoConfig.getProperty(propertyName.trim());
      if( logger.isDebugEnabled() )
        logger.debug(funcName + ", createdProp=" + createdProp);
      OARMPropertyFactory factory =  OARMPropertyFactory.getInstance();
      OARMProperty oProp = factory.getOARMProperty(createdProp);
      if( logger.isDebugEnabled() )
        logger.debug(funcName + ", oProp=" + oProp);

      if(oProp == null)
      {
        // we got trouble !!
        retValue = new OARMResponse<OARMProperty>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
      }
      else
      {
        retValue = new OARMResponse<OARMProperty>(oProp, context);
      }
    }
    else
    {
      if( logger.isDebugEnabled() )
        logger.debug(funcName + ", retValue is not null, looks to be some error.");
    }

    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Exiting, returning=" + retValue);
    }
    return retValue;
  }

  /**
   * This API will updated the value for a given property name.
   * 
   * @param context - caller Context
   * @param propertyName - name of the property
   * @param propertyValue - Property Value
   * @return OARMResponse - returns true if the property was updated, an error response otherwise
   */
  @AuditInfo(
      event = AuditEvent.UpdateProperty, 
           inputMappings = { 
               @AuditAttributeToParameterMapping(attributeName = EventAttribute.PropertyName, parameterValueDescriptor = "propertyName", parameterIndex = 1),
               @AuditAttributeToParameterMapping(attributeName = EventAttribute.PropertyValue, parameterValueDescriptor = "propertyValue", parameterIndex = 2)
           },
           outputMappings = {
            // nothing needs to be audited from output. The name and value properties reflect property name and value
           })
  public OARMResponse<Boolean> updateProperty(OARMClientContext context, String propertyName, String propertyValue)
  {
    String funcName = "updateProperty(OARMClientContext, String, String)";
    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Entering, context=" + context + ", propertyName=" + propertyName +
                      ", propertyValue=" + propertyValue);
    }

    OARMResponse<Boolean> retValue = null;

    // Update runs three checks in order: a name is required, the property must already exist, and
    // its load type must allow updates. The first failing check decides the message.
    if(StringUtil.isEmpty(propertyName))
    {
      if(retValue == null)
      {
        retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.PROPERTY_NAME_REQUIRED));
      }
      else
      {
        retValue.addMessage(getMessage(OARMConstants.Message.PROPERTY_NAME_REQUIRED));
      }
    }
    else
    {
      AlvotoProperty prop = AlvotoConfig.getProperty(propertyName.trim());
      if(prop == null)
      {
        
        if(retValue == null)
        {
          retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.PROPERTY_NOT_FOUND,
                                                new String[]{propertyName}));
        }
        else
        {
          retValue.addMessage(getMessage(OARMConstants.Message.PROPERTY_NOT_FOUND,
                                                new String[]{propertyName}));
        }
      }
      else if(! AlvotoConfig.isUpdateAllowed(prop.getLoadType()))
      {
        // The message carries two arguments, the property name as given and the name of its load
        // type's enum element.
        String enumElementName = AlvotoConfig.getLoadTypeEnumElementName(prop.getLoadType());
        String[] strArray = new String[2];
        strArray[0] = propertyName;
        strArray[1] = enumElementName;
        OARMMessage msg = getMessage(OARMConstants.Message.PROPERTY_CANNOT_BE_MODIFIED, strArray);
        if(retValue == null)
        {
          retValue = new OARMResponse<Boolean>(context, msg);
        }
        else
        {
          retValue.addMessage(msg);
        }
      }
    }

    if(StringUtil.isEmpty(propertyValue))
    {
      logger.debug(funcName + ", property value is being set to empty string for property name=" + propertyName);
    }

    if(retValue == null)
    {
      // All good till here
      if( logger.isDebugEnabled() )
        logger.debug(funcName + ", retValue is null so far, looks to be no error. " +
             "Updating the property now.");
      // Replaces the stored value using the same trimming rules as createProperty. A property that
      // cannot be read back gives SYSTEM_ERROR; otherwise the response is TRUE.
      AlvotoConfig.setProperty(propertyName.trim(), propertyValue != null ? propertyValue.trim() : propertyValue);
      AlvotoProperty updatedProp = AlvotoConfig.getProperty(propertyName.trim());
      if( logger.isDebugEnabled() )
        logger.debug(funcName + ", updatedProp=" + updatedProp);

      if(updatedProp == null)
      {
        // we got trouble !!
        retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
      }
      else
      {
        retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
      }
    }
    else
    {
      if( logger.isDebugEnabled() )
        logger.debug(funcName + ", retValue is not null, looks to be some error.");
    }

    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Exiting, returning=" + retValue);
    }
    return retValue;
  }

  /**
   * This API will delete list of properties.
   * 
   * @param context - caller Context
   * @param propertyNames - list of property names
   * @return OARMResponse - returns true if all the properties are deleted; nothing is deleted if any
   *                        name is empty, not found or not deletable.
   */
  @AuditInfo(
      event = AuditEvent.DeleteProperties, 
           inputMappings = { 
               @AuditAttributeToParameterMapping(attributeName = EventAttribute.PropertyNames, parameterValueDescriptor = "propertyNames", parameterIndex = 1),
           },
           outputMappings = {
            // nothing needs to be audited from output. The names properties reflect property names
           })
  public OARMResponse<Boolean> deleteProperties(OARMClientContext context, List<String> propertyNames)
  {
    String funcName = "deleteProperties(OARMClientContext, List<String>)";
    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Entering, context=" + context + ", propertyNames=" + propertyNames);
    }

    OARMResponse<Boolean> retValue = null;

    // A null or empty list counts as success and touches nothing.
    if((propertyNames == null) || (propertyNames.isEmpty()))
    {
      // all done
      retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
      if( logger.isDebugEnabled() )
      {
        logger.debug(funcName + ": Exiting, nothing to do, list is null or empty, returning=" + retValue);
      }
      return retValue;
    }

    // The first pass only validates, adding one message for each blank, missing or non-deletable
    // name. If any message exists nothing is deleted. For example, ["a", " ", "zz"] with "zz"
    // absent yields two messages and no removals.
    Iterator<String> it1 = propertyNames.iterator();
    while(it1.hasNext())
    {
      String propertyName = it1.next();
      if(StringUtil.isEmpty(propertyName))
      {
        if(retValue == null)
        {
          retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.PROPERTY_NAME_REQUIRED));
        }
        else
        {
          retValue.addMessage(getMessage(OARMConstants.Message.PROPERTY_NAME_REQUIRED));
        }
      }
      else
      {
        AlvotoProperty prop = AlvotoConfig.getProperty(propertyName.trim());
        if(prop == null)
        {

          if(retValue == null)
          {
            retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.PROPERTY_NOT_FOUND,
                                                  new String[]{propertyName}));
          }
          else
          {
            retValue.addMessage(getMessage(OARMConstants.Message.PROPERTY_NOT_FOUND,
                                                  new String[]{propertyName}));
          }
        }
        else if(! AlvotoConfig.isDeleteAllowed(prop.getLoadType()))
        {
          String enumElementName = AlvotoConfig.getLoadTypeEnumElementName(prop.getLoadType());
          String[] strArray = new String[2];
          strArray[0] = propertyName;
          strArray[1] = enumElementName;
          OARMMessage msg = getMessage(OARMConstants.Message.PROPERTY_CANNOT_BE_DELETED, strArray);
          if(retValue == null)
          {
            retValue = new OARMResponse<Boolean>(context, msg);
          }
          else
          {
            retValue.addMessage(msg);
          }
        }
      }
    }

    if(retValue == null)
    {
      // All good till here
      if( logger.isDebugEnabled() )
        logger.debug(funcName + ", retValue is null so far, looks to be no error. " +
             "deleting the properties now.");
      // The second pass runs only when every name passed the first pass, so each entry here is
      // non-blank and can be trimmed and removed.
      Iterator<String> it2 = propertyNames.iterator();
      while(it2.hasNext())
      {
        String propToDelete =  it2.next().trim();
        AlvotoConfig.removeProperty(propToDelete);
        if( logger.isDebugEnabled() )
          logger.debug(funcName + ", removed the property=" + propToDelete);
      }
      // All done, looks like
      retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
    }
    else
    {
      if( logger.isDebugEnabled() )
        logger.debug(funcName + ", retValue is not null, looks to be some error.");
    }

    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Exiting, returning=" + retValue);
    }
    return retValue;
  }

  /**
   * This API will Search the Properties.
   * 
   * @param context - caller Context
   * @param query - OARMProperty query
   * @return OARMProperty[] - Array of OARMProperty
   */
  public OARMQueryResponse<OARMProperty[]> searchProperties(OARMClientContext context, PropertySearchQuery query)
  {
    String funcName = "searchProperties(OARMClientContext, PropertySearchQuery)";
    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Entering, context=" + context + ", query=" + query);
    }

    OARMQueryResponse<OARMProperty[]> retValue = null;
    // A null query is rejected at once with PROPERTY_QUERY_REQUIRED.
    if(query == null)
    {
      retValue = new OARMQueryResponse<OARMProperty[]>(context, getMessage(OARMConstants.Message.PROPERTY_QUERY_REQUIRED));
      if( logger.isDebugEnabled() )
        logger.debug(funcName + ": Exiting, query is null, returning=" + retValue);
      return retValue;
    }

    boolean getSingleProperty = false;
    String singlePropertyName = null;
    Integer[] loadTypes = null;
    String propertyValueToSearch = null;

    // Turns the query's criteria into local filters. An EQUAL_TO on the property name stops the
    // scan, so criteria after it in the list are never read and criteria before it are not used by
    // the single-property path.
    List<OARMQueryExpression> expressionList = query.getAttrList();
    Iterator<OARMQueryExpression> it = expressionList.iterator();
    while(it.hasNext())
    {
      OARMQueryExpression expr = it.next();
      if(expr.getAttribute().getAttributeName().equalsIgnoreCase(PropertySearchQuery.PROPERTY_NAME.getAttributeName()))
      {
        // check if this is "EQUAL_TO" operator, if yes, we can try to get a single property
        if(expr.getOper() == OARMQueryExpression.queryOperator.EQUAL_TO)
        {
          getSingleProperty = true;
          singlePropertyName = (String)expr.getAttrValue();
          if( logger.isDebugEnabled() )
            logger.debug(funcName + ", retrieving single property, name=" + singlePropertyName);
          break;
        }
        else
        {
          // For any other operator the name value is trimmed and passed to searchProperties4UI as
          // its search string, with null becoming "". If the name appears more than once, the last
          // such criterion wins.
          singlePropertyName = (String)expr.getAttrValue();
          if(singlePropertyName== null) singlePropertyName = "";
          singlePropertyName = singlePropertyName.trim();
        }
      }
      else if(expr.getAttribute().getAttributeName().equalsIgnoreCase(PropertySearchQuery.LOAD_TYPE.getAttributeName()))
      {
        if(expr.getOper() == OARMQueryExpression.queryOperator.EQUAL_TO)
        {
          // EQUAL_TO carries one Integer, while other operators carry a List of Integers. A null
          // list gives an empty array, which filterPropsOnLoadType treats as no load-type filter.
          loadTypes = new Integer[]{(Integer) expr.getAttrValue()};
        }
        else
        {
          List<Integer> loadTypesList = (List<Integer>) expr.getAttrValue();
          loadTypes =  loadTypesList == null ? new Integer[0] : loadTypesList.toArray(new Integer[0]);
        }
      }
      else if(expr.getAttribute().getAttributeName().equalsIgnoreCase(PropertySearchQuery.PROPERTY_VALUE.getAttributeName()))
      {
        // Any non-blank value is matched later as a case-insensitive substring of the property
        // value in getPropIfMatchingValue.
        propertyValueToSearch = (String) expr.getAttrValue();
      }
      else
      {
        logger.warn(funcName + ", unsupported search criterion (will be ignored) =" + expr);
      }
    }

    // Exact-name lookup: the name is used untrimmed, load type and value filters do not apply, and
    // the result holds zero or one property.
    if(getSingleProperty)
    {
      AlvotoProperty bProp =  AlvotoConfig.getProperty(singlePropertyName);
      OARMProperty[] propArray = null;
      if(bProp == null)
      {
        propArray = new OARMProperty[0];
      }
      else
      {
        OARMPropertyFactory factory = OARMPropertyFactory.getInstance();
        OARMProperty oProp = factory.getOARMProperty(bProp);
        propArray = new OARMProperty[]{oProp};
      }
      retValue = new OARMQueryResponse<OARMProperty[]>(propArray, context);
      retValue.setFromIndex(query.getFromIndex());
      retValue.setPageSize(query.getPageSize());
      retValue.setResultCount(new Long(propArray.length));

      if( logger.isDebugEnabled() )
        logger.debug(funcName + ": Exiting, all done, had to get single property only, returning=" + retValue);
      return retValue;
    }

    // singlePropertyName is still null here when the query had no name criterion.
    HashMap<String,AlvotoProperty> propMap = AlvotoConfig.searchProperties4UI(singlePropertyName);
    if(propMap == null || propMap.isEmpty())
    {
      retValue = new OARMQueryResponse<OARMProperty[]>(new OARMProperty[0], context);
      retValue.setResultCount(0l);
      retValue.setFromIndex(query.getFromIndex());
      retValue.setPageSize(query.getPageSize());
      if( logger.isDebugEnabled() )
        logger.debug(funcName + ": Exiting, all done, no data retrieved, returning=" + retValue);
      return retValue;
    }

    List<OARMQueryOrderByClause> orderBy = query.getOrderByClauses();
    OrderByClauseMethodReflector[] clausesForCompare = null;
    // Clauses whose attribute is missing from methodMap are skipped without advancing i, so valid
    // clauses are packed at the front and the slots left over at the end stay null. For example,
    // [value desc, unknown, name asc] becomes [getValue desc, getName asc, null].
    if(! (orderBy == null || orderBy.isEmpty()))
    {
      Iterator<OARMQueryOrderByClause>  clauseIter = orderBy.iterator();
      clausesForCompare = new OrderByClauseMethodReflector[orderBy.size()];
      int i = 0; // to keep track of index within the array
      while(clauseIter.hasNext())
      {
        OARMQueryOrderByClause clauseItem = clauseIter.next();
        String methodName = (String)methodMap.get(clauseItem.getOARMQueryAttribute().getAttributeName());
        if(StringUtil.isEmpty(methodName))
        {
          logger.error(funcName + ": Property sorting not supported, for query attribute = " +
                        clauseItem.getOARMQueryAttribute().getAttributeName() +
                        ", sort creterion for this atribute will be ignored");
          continue;
        }
        clausesForCompare[i++] = new OrderByClauseMethodReflector(methodName.trim(), clauseItem.isAscending());
      }
    }

    //construct the comparator
    // append ascending ordering for every methodMap entry not already requested
    OrderByClauseMethodReflector[] modifiedClause = populateOrderbyClauseProperly(clausesForCompare);
    Comparator<OARMProperty> comparator = new LoadTypeAndPropertyNameComparator(modifiedClause);

    // The TreeSet keeps only one of any properties the comparator finds equal. With all three
    // getters in the clause list, only a full tie on load type, name and value drops an entry.
    TreeSet<OARMProperty> propTreeSet = filterPropsOnLoadType(comparator, propMap, loadTypes, propertyValueToSearch);

    //get a page full of properties
    OARMProperty[] resultProps = getPageFullOfProperties(propTreeSet, query.getFromIndex().intValue(), query.getPageSize().intValue());
    retValue =  new OARMQueryResponse<OARMProperty[]>(resultProps, context);
    retValue.setFromIndex(query.getFromIndex());
    retValue.setPageSize(query.getPageSize());
    retValue.setResultCount(new Long(propTreeSet.size()));

    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Exiting, returning=" + retValue);
    }
    return retValue;
  }

  /**
   * Copies at most methodMap.size() requested clauses and ignores any extra ones. Every getter not
   * already present is then added as an ascending clause in the first free slot, and dropped if no
   * slot is left. A null input gives all three getters ascending, in the map's iteration order.
   */
  OrderByClauseMethodReflector[] populateOrderbyClauseProperly(OrderByClauseMethodReflector[] clausesForCompare)
  {
    OrderByClauseMethodReflector[] retValue = new OrderByClauseMethodReflector[methodMap.size()];

    // first put all the clauses that we have in our hand
    for(int i=0; i<retValue.length; i ++)
    {
      if(clausesForCompare != null && i < clausesForCompare.length && clausesForCompare[i] != null)
      {
        retValue[i] = clausesForCompare[i];
      }
    }

    //now, go through the map and fill up the remaining with the methodmap objects
    Iterator it = methodMap.keySet().iterator();
    while(it.hasNext())
    {
      String methodName = (String) methodMap.get(it.next());
      // find the method name in the method
      boolean found = false;
      for(int j=0; j<retValue.length; j++)
      {
        if(retValue[j] != null && retValue[j].getFunction() != null && retValue[j].getFunction().equals(methodName))
        {
          found = true;
          break;
        }
      }
      if(! found)
      {
        //find the first null and put the entry in the array
        for(int k=0; k<retValue.length; k++)
        {
          if(retValue[k] == null)
          {
            retValue[k] = new OrderByClauseMethodReflector(methodName, true);
            break;
          }
        }
      }
    }
    return retValue;
  }

  /**
   * Turns each property that passes both filters into an OARMProperty and adds it to a set sorted
   * by c. A null or empty loadTypes array means no load-type filter, whereas isPropLoadTypeInArray
   * would return false for a null array.
   */
  protected TreeSet<OARMProperty> filterPropsOnLoadType(Comparator<OARMProperty> c,
                                                    HashMap<String, AlvotoProperty> propMap,
                                                    Integer[] loadTypes,
                                                    String value)
  {
    String funcName = "filterPropsOnLoadType(Comparator, HashMap, Integer[])";
    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Entering, Comparator=" + c +", propMap=" + propMap + ", loadTypes=" + loadTypes);
    }
    // The set uses the caller's comparator, so both the ordering and the removal of duplicates
    // follow the chosen sort clauses.
    TreeSet<OARMProperty> retValue = new TreeSet<OARMProperty>(c);
    if((propMap == null) || (propMap.isEmpty()))
    {
      if( logger.isDebugEnabled() )
        logger.debug(funcName + ": Exiting, propMap is Empty, returning=" + retValue);
      return retValue;
    }

    Set<String> keys = propMap.keySet();

    OARMPropertyFactory factory = OARMPropertyFactory.getInstance();
    if((loadTypes == null) || (loadTypes.length <=0)) // no filter specified
    {
      if( logger.isDebugEnabled() )
        logger.debug(funcName + ", load types is null or empty will return everything that came in");
      Iterator<String> it1 = keys.iterator();
      while(it1.hasNext())
      {
        String pName = it1.next();
        AlvotoProperty bp = propMap.get(pName);
        OARMProperty oProp = getPropIfMatchingValue(bp, value, factory);
        if( logger.isDebugEnabled() )
          logger.debug(funcName + ", load types is null, oProp=" + oProp);
        if(oProp != null)
        {
          retValue.add(oProp);
        }
      }
    }
    else
    {
      // we need to filter
      Iterator<String> it1 = keys.iterator();
      while(it1.hasNext())
      {
        String pName = it1.next();
        AlvotoProperty prop = propMap.get(pName);
        // A property is kept only if its load type appears in the requested array; the value
        // filter is then applied to it.
        if(isPropLoadTypeInArray(prop, loadTypes))
        {
          OARMProperty oProp = getPropIfMatchingValue(prop, value, factory);
          if( logger.isDebugEnabled() )
            logger.debug(funcName + ", load types is NOT-null, oProp=" + oProp);
          if(oProp != null)
          {
            retValue.add(oProp);
          }
        }
      }
    }

    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Exiting, All done, returning=" + retValue);
    }
    return retValue;
  }

  /**
   * Returns true only when some non-null entry equals the property's load type; a null array or a
   * null property gives false.
   */
  boolean isPropLoadTypeInArray(AlvotoProperty prop, Integer[] loadTypes)
  {
    if(loadTypes == null)
    {
      return false;
    }
    if(prop == null)
    {
      return false;
    }

    for(int i=0; i<loadTypes.length; i ++)
    {
      if(loadTypes[i] != null && loadTypes[i].intValue() == prop.getLoadType())
      {
        return true;
      }
    }
    return false;
  }


  /**
   * Returns null for a null property or a non-matching value. A null or blank search value matches
   * every property. Otherwise both strings are trimmed and lowercased and a substring match is
   * required, so " Tr " matches a stored "TRUE" while a property with a null value never matches.
   */
  OARMProperty getPropIfMatchingValue(AlvotoProperty bp, String value, OARMPropertyFactory factory)
  {
    OARMProperty oProp = null;
    if(bp == null)
    {
      return oProp;
    }

    if(value == null)
    {
      oProp = factory.getOARMProperty(bp);
    }
    else
    {
      if(value.trim().equals(""))
      {
         oProp = factory.getOARMProperty(bp);
      }
      else
      {
        if(bp.getValue() != null &&
                   bp.getValue().trim().toLowerCase().contains(value.trim().toLowerCase()))
               {
                 oProp = factory.getOARMProperty(bp);
               }
      }
    }
    return oProp;
  }

  /**
   * Returns the elements at positions from to from + pageSize - 1 in sorted order. For example,
   * with 25 elements, from 20 and page size 10, the end becomes 30, is capped to 25, and five
   * elements are returned.
   */
  protected OARMProperty[] getPageFullOfProperties(TreeSet<OARMProperty> propSet, int from, int pageSize)
  {
    String funcName = "getPageFullOfProperties(TreeSet, int, int)";
    if( logger.isDebugEnabled() )
    {
      logger.debug(funcName + ": Entering, propSet=" + propSet + ", from=" + from + ", pageSize=" + pageSize);
    }
    OARMProperty[] listObjects = (OARMProperty[]) propSet.toArray(new OARMProperty[0]);
    // The page is collected into a set with the same comparator, so the array returned keeps the
    // sorted order.
    TreeSet<OARMProperty> returnSet = new TreeSet<OARMProperty>(propSet.comparator());
    // A negative start is treated as zero; a start at or beyond the set size makes the loop run
    // zero times and gives an empty array.
    if( from <=0 ) from = 0; // a negative start index is treated as zero
    int to = from + pageSize;

   //incase, we are asked to return all
   if(pageSize <= 0  ) to = propSet.toArray().length;

   if(to >= propSet.size()) to = propSet.size();
   if( logger.isDebugEnabled() )
     logger.debug(funcName + ", calculated values, from=" + from + ", to=" + to);
   for(int i=from; i<to; i++)
   {
     if( logger.isDebugEnabled() )
      logger.debug(funcName + ", i=" + i + ", listObjects[i]=" + listObjects[i]);

     if(listObjects[i] != null)
     {
       returnSet.add(listObjects[i]);
     }
   }
   OARMProperty[] retArray = (OARMProperty[]) returnSet.toArray(new OARMProperty[0]);
   if( logger.isDebugEnabled() )
   {
     logger.debug(funcName + ": Exiting, all done, returning=" + retArray);
   }
   return retArray;
  }

  /**
   * Returns the first enum element whose beanclassname property equals the given class name, or
   * null when none matches. refEnum must already be loaded by the constructor.
   */
  protected UserDefEnumElement getReferencibleEnumElement(String refClassName)
  {
    UserDefEnumElement elem = null;
    int[] elementIds = refEnum.getElementValuesForProperty("beanclassname",refClassName );
    if(elementIds != null && elementIds.length > 0)
    {
      elem = refEnum.getElement(elementIds[0]);
      return elem;
    }
    return elem;
  }

  /**
   * This API will give you a list of locales.
   * @param context
   * @param query
   * @return OARMQueryResponse<OARMLocale[]>
   */
  public OARMQueryResponse<OARMLocale[]> searchLocales(OARMClientContext context, LocaleSearchQuery query)
  {
    String funcName = "searchLocales(OARMClientContext, LocaleSearchQuery)";
    if ( logger.isDebugEnabled() )
        logger.debug(funcName + ": Entering, context=" + context + ", query=" + query);

    OARMQueryResponse<OARMLocale[]> retValue = null;

    try
    {
      if(query == null)
      {
        retValue = new OARMQueryResponse<OARMLocale[]>(context, getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
        if( logger.isDebugEnabled() )
          logger.debug(funcName + ": Exiting, null query, returning retValue=" + retValue);
        return retValue;
      }

      // The list and count queries are built from the bean name and alias that the query supplies,
      // and both share the filters added to dbQuery below.
      String listQuery = "select " + query.getDBAliasName() + " from " + query.getDBBeanName() + " " +
                         query.getDBAliasName();

      String countQuery = "select count(1) from " + query.getDBBeanName() + " " +
                         query.getDBAliasName();
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String dbAlias = query.getDBAliasName();

      List<OARMQueryExpression> searchFilters =  query.getAttrList();
      Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();
      while(searchFiltersIterator.hasNext())
      {
        // Each criterion is turned into a compare condition on the shared dbQuery, so the count
        // and the list apply the same filters.
        OARMQueryConverter.addCompare(dbQuery, dbAlias, searchFiltersIterator.next());
      }

      List tempList = null;
      Long resultCount = null;
      List<OARMLocale> loaclesToReturn = null;

      // The count runs only when the query asks for it; otherwise resultCount stays null in the
      // response.
      if(query.isCountRequired())
      {
        // we need to do the count and return as well
        dbQuery.setQueryString(countQuery);
        if( logger.isDebugEnabled() )
          logger.debug(funcName + ", will execute count query now, qbQuery=" + dbQuery);
        tempList = getDataAccessMgr().executeDBQuery(dbQuery);
        if(tempList == null || tempList.isEmpty())
        {
          if( logger.isDebugEnabled() )
            logger.debug(funcName + ", temoList got for count query was null or empty");
          resultCount = new Long(0L);
        }
        else
        {
          // The count query returns a single Number row, which is read as a long.
          long count = ((Number)tempList.get(0)).longValue();
          resultCount = new Long(count);
          if( logger.isDebugEnabled() )
            logger.debug(funcName + ", done with count query now, resultCount=" + resultCount);
        }
      }

      // Reuses the same dbQuery and its filters, swapping in the list query text and setting the
      // start row and maximum rows for paging.
      if(! query.getCountOnly())
      {
        // we not only need the count, but also the matching elements, re-init the DBQuery object and redo
        dbQuery.setQueryString(listQuery);
        dbQuery.setFromIndex(query.getFromIndex().intValue());
        dbQuery.setMaxRows(query.getPageSize().intValue());

        if( logger.isDebugEnabled() )
          logger.debug(funcName + ", will execute count query now, qbQuery=" + dbQuery);
        tempList = getDataAccessMgr().executeDBQuery(dbQuery);
        if( logger.isDebugEnabled() )
          logger.debug(funcName + ", done with count query now, tempList=" + tempList);

        if(tempList == null || tempList.isEmpty())
        {
          if( logger.isDebugEnabled() )
            logger.debug(funcName + ", temoList got for list query was null or empty");
          loaclesToReturn = new ArrayList<OARMLocale>();
        }
        else
        {
          loaclesToReturn = new ArrayList<OARMLocale>();
          CommonUtilDataFactory factory = new CommonUtilDataFactory();
          Iterator it = tempList.iterator();
          while(it.hasNext())
          {
            // Each row is expected to be a VAlvotoLocale, which the factory converts into its
            // OARMLocale form.
            VAlvotoLocale vLocale = (VAlvotoLocale)it.next();
            loaclesToReturn.add(factory.getUILocale(vLocale));
          }
        }
      }

      // A count-only request leaves the list null, so the response carries an empty array along
      // with the count.
      OARMLocale[] arrayForResult = loaclesToReturn == null ? new OARMLocale[0] : loaclesToReturn.toArray(new OARMLocale[0]);
      retValue = new OARMQueryResponse<OARMLocale[]>(arrayForResult, context, resultCount,
                                                     query.getFromIndex(), query.getPageSize());
    }
    catch(AlvotoDBException dbe)
    {
      logger.error(funcName + ", Encountered exception while searching locales. Exception message = [" +
                   dbe.getMessage() + "]", dbe);
      retValue = new OARMQueryResponse<OARMLocale[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
    }
    catch(Exception e)
    {
      logger.error(funcName + ", Encountered exception while searching locales. Exception message = [" +
                   e.getMessage() + "]", e);
      retValue = new OARMQueryResponse<OARMLocale[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }
    finally
    {
      try
      {
        // The finally block runs for every exit, including the early return on a null query. A
        // null or unsuccessful response triggers a rollback, and a failure during rollback
        // replaces the response with SYSTEM_ERROR.
        if(retValue == null || (! retValue.isSuccess()))
        {
           rollBackTransaction(funcName);
        }
      }
      catch(Exception e)
      {
        String loggerCause = e.getMessage();
        logger.error(funcName + ", Exception while closing the session= " + loggerCause, e);
        retValue = new OARMQueryResponse<OARMLocale[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
      }
    } // finally

    if ( logger.isDebugEnabled() )
        logger.debug(funcName + ": Exiting, all done, returning retValue=" + retValue);

    return retValue;
  }

    // dynamic action instances triggered by the actions of the given value list

   private List getDynActionInstances(Long pKey) throws AlvotoDBException
  {
    // Returns null when pKey is null; otherwise it returns the query result list.
    List retList = null;
    if(pKey != null)
    {
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      // Joins the instances to the value list's integer elements, matching each element's value to
      // the instance's actionToTrigger. Results are limited to the given list id and to lists of
      // the actions type.
      String queryString = "select instance from VDynamicActionInstance instance, VValueList valueList, " +
                           "VIntValueElement intElement";

      dbQuery.addCompareAttributes("valueList.listId", 1, "intElement.listId");
      dbQuery.addCompareAttributes("intElement.value", 1, "instance.actionToTrigger");
      dbQuery.addCompare("valueList.listId", 1, pKey);
      dbQuery.addCompare("valueList.listType", 1, Integer.valueOf(UserDefEnum.getElementValue("value.list.type.enum",
                                            "value.list.type.enum.actions")));

      dbQuery.setQueryString(queryString);
      retList = getDataAccessMgr().executeDBQuery(dbQuery);
    }
    return retList;
  }

  /**
   * Orders properties by name using String.compareTo; it casts each argument to OARMProperty.
   */
  class AscendingNameComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      OARMProperty prop1 = (OARMProperty) o1;
      OARMProperty prop2 = (OARMProperty) o2;
      return prop1.getName().compareTo(prop2.getName());
    }
  }
  /**
   * Same as AscendingNameComparator with the operands swapped, which reverses the order.
   */
  class DescendingNameComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      OARMProperty prop1 = (OARMProperty) o1;
      OARMProperty prop2 = (OARMProperty) o2;
      return prop2.getName().compareTo(prop1.getName());
    }
  }

  /**
   * Compares properties clause by clause: the first clause that finds a difference decides the
   * order, and equal values pass to the next clause. With no clauses every pair compares equal, so
   * a TreeSet using it would keep a single element.
   */
  class LoadTypeAndPropertyNameComparator implements Comparator
  {
    OrderByClauseMethodReflector[] orderClauses = null;
    /**
     * Caches localized load type names by load type for the life of this comparator, so the enum
     * lookup happens once per distinct load type.
     */
    Map<Integer,String> loadTypeNameMap = new HashMap<Integer,String>();

    public LoadTypeAndPropertyNameComparator()
    {
      this(null);
    }

    public LoadTypeAndPropertyNameComparator( OrderByClauseMethodReflector[] clauses )
    {
      if(clauses == null)
      {
        orderClauses = new OrderByClauseMethodReflector[0];
      }
      else
      {
        this.orderClauses = clauses;
      }
    }

    // Compares by the clause at currentIndex and recurses to the next clause on a tie.
    // Stops at the end of the clauses or at a null clause.
    public int myCompare
    ( Object o1, Object o2, OrderByClauseMethodReflector[] clauses, int currentIndex,
      Class propClass)
    {
      // Running past the last clause, or reaching a null slot, ends the chain and the pair counts
      // as equal.
      if(currentIndex >= clauses.length) return 0;
      OrderByClauseMethodReflector clause = clauses[currentIndex];
      if(clause == null) return 0;

      try
      {
        // Passing null parameter types looks up the no-argument getter. The lookup is repeated on
        // every comparison.
        Method method = propClass.getMethod(clause.getFunction(), null);
        Object obj1 = method.invoke(o1, null);
        Object obj2 = method.invoke(o2, null);

        // The load type getter's integers are replaced by localized names, so the string branch
        // below compares them.
        if(clause.getFunction().equals((String) methodMap.get(PropertySearchQuery.LOAD_TYPE.getAttributeName())))
        {
          obj1 = getLocalizedNameForLoadType((Integer)obj1);
          obj2 = getLocalizedNameForLoadType((Integer)obj2);
        }

        // If either value is a String, both are compared as strings with null as "". Any other pair
        // is cast to Number, nulls count as 0, and the values are compared as ints.
        if(obj1 instanceof String || obj2 instanceof String)
        {
          String str1 = (String)obj1;
          if(str1 == null) str1 = "";
          String str2 = (String)obj2;
          if(str2 == null) str2 = "";

          // Equal values move on to the next clause; for example, two properties with the same
          // load type name are then ordered by the next getter, such as getName.
          if(str1.compareTo(str2) == 0)
          {
            //try to find the next comparable item
            return myCompare(o1, o2, clauses, currentIndex+1, propClass);
          }
          else
          {
            // A descending clause swaps the operands rather than negating the result.
            return clause.getAscending() ? str1.compareTo(str2) : str2.compareTo(str1);
          }
        }
        else
        {
          //Use ints
          Number num1 = (Number) obj1;
          Number num2 = (Number) obj2;
          // Both values are narrowed to int, so any fraction is dropped; a null counts as 0.
          Integer int1 = new Integer(num1 == null ? 0 : num1.intValue());
          Integer int2 = new Integer(num2 == null ? 0 : num2.intValue());

          if(int1.compareTo(int2) == 0)
          {
            //try to find the next comparable item
            return myCompare(o1, o2, clauses, currentIndex+1, propClass);
          }
          else
          {
            return clause.getAscending() ? int1.compareTo(int2) : int2.compareTo(int1);
          }
        }
      }
      catch(SecurityException se)
      {
        // Each reflection failure is logged and the method falls through to return 0, so the pair
        // is treated as equal and a TreeSet keeps only the first of the two.
        logger.error("Error during compare: " + se.getMessage(), se);
      }
      catch(NoSuchMethodException nsme)
      {
        logger.error("Error during compare: " + nsme.getMessage(), nsme);
      }
      catch(IllegalAccessException iae)
      {
        logger.error("Error during compare: " + iae.getMessage(), iae);
      }
      catch(InvocationTargetException ite)
      {
        logger.error("Error during compare: " + ite.getMessage(), ite);
      }
      return 0;
    }

    public String getLocalizedNameForLoadType(Integer loadType)
    {
      // The first call for a load type fills the cache, and later calls reuse the stored name.
      String result = loadTypeNameMap.get(loadType);
      if(result == null)
      {
        result = UserDefEnum.getLocalizedElementName("alvoto.config.property.load.type.enum", loadType.intValue());
        loadTypeNameMap.put(loadType, result);
      }
      return result;
    }

    
    public int compare(Object o1, Object o2)
    {
      // With no clauses every pair is equal; otherwise the clause chain starts at index 0 and uses
      // the getters declared on OARMProperty.
      if(orderClauses.length > 0)
      {
        return myCompare(o1, o2, orderClauses, 0, OARMProperty.class);
      }
      else
      {
        return 0;
      }
    }
  }
}
