/*
 * Reads and writes system records (fingerprints, FAQs, value lists and their elements, locales,
 * enums, config entries, scheduler groups and action logs) through the databaseMgr inherited from
 * the base data access class. A value list stores its elements in a per-type element class, chosen
 * from the list's value type, or in a configured subtype class for object lists. For user-group
 * lists, each element is an extUserId string, and the code keeps the group id on the matching
 * VTUser in step through the tracker data access. Changes to elements end in handleListDirty,
 * which invalidates fully cached lists, and changes to actions or alerts lists also mark the
 * rule-instance cache dirty. The tracker and alert accessors are built lazily once and shared
 * statically by all instances. Most single-object lookups return the first matching row or null.
 */
package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VAlvotoConfig;
import com.alvoto.vcrypt.bean.VAlvotoConfigRB;
import com.alvoto.vcrypt.bean.VAlvotoEnum;
import com.alvoto.vcrypt.bean.VAlvotoEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementAttribute;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VDateValueElement;
import com.alvoto.vcrypt.bean.VFAQ;
import com.alvoto.vcrypt.bean.VFAQCategory;
import com.alvoto.vcrypt.bean.VGlobalLookup;
import com.alvoto.vcrypt.bean.VIntValueElement;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VCryptSystemDataAccessImpl extends VCryptSystemDataAccessBaseImpl implements VCryptSystemDataAccess
{

  static Logger logger = Logger.getLogger(VCryptSystemDataAccessImpl.class);
  
  /**
   * Guards the one-time creation of dataAccessMgr and both accessors. Inside the lock, initDone is
   * set false on entry and true on leaving, so a caller that sees it false still goes through the
   * lock.
   */
  static final Object lock = new Object();
  static boolean initDone = false;
  
  /**
   * Enums resolved once at class load. valueType maps a list's value type code to long, string,
   * int, date or object. listType identifies list kinds such as actions and alerts. listCacheType
   * gives the cache strategies.
   */
  static UserDefEnum valueType = UserDefEnum.getEnum("value.type.enum");
  static UserDefEnum listType = UserDefEnum.getEnum("value.list.type.enum");
  static UserDefEnum listCacheType = UserDefEnum.getEnum("value.list.cache.type.enum");

  /**
   * Cache-strategy code compared by handleListDirty; only lists with this cache type are
   * invalidated there.
   */
  static int LIST_FULL_CACHE = listCacheType.getElementValue("full");

  /**
   * When false, which is the default, addDeleteVTUsersToList still updates a user's membership for
   * a primary group but writes no element row for it.
   */
  static boolean addUser = AlvotoConfig.getBoolean("vcrypt.system.add.vtuser", false);
  
  static boolean checkForDuplicate = AlvotoConfig.getBoolean("importExport.check.before.add", false);

  /**
   * When true, each VTUser created by addDeleteVTUsersToList is logged at info level before it is
   * stored.
   */
  static boolean logCreateNewUser = AlvotoConfig.getBoolean("alvoto.tracker.create.vtuser.log", false); 
  
  /**
   * Shared by all instances and created on first use by either accessor getter; both accessor
   * fields below are filled from it at the same moment.
   */
  protected static VCryptDataAccessMgr dataAccessMgr = null;

  protected static VCryptTrackerDataAccess trackerDataAccess = null;

  protected static VCryptAlertDataAccess alertDataAccess = null;
  
  /**
   * The manager is handed to the base class and used as databaseMgr by every query in this class.
   */
  public VCryptSystemDataAccessImpl(AlvotoDBMgr databaseMgr)
  {
    super(databaseMgr);
    if (logger.isDebugEnabled())
      logger.debug("Constructing with databaseMgr of "+databaseMgr.getDatabaseName());
  }

  /**
   * Returns the shared tracker accessor. The fast path returns the cached field without locking.
   * Otherwise, inside the lock, the manager is created only if it is still null, so racing callers
   * build it once. Because both accessors are assigned together, an earlier call to
   * getAlertDataAccess also satisfies this one.
   */
  VCryptTrackerDataAccess getTrackerDataAccess() throws AlvotoDBException
  {
    if (trackerDataAccess != null)
      return trackerDataAccess;
    
    if (dataAccessMgr == null || (initDone == false))
    {
      synchronized(lock)
      {        
        initDone = false;
        if (dataAccessMgr == null)
        {
          if (logger.isDebugEnabled())
            logger.debug("getTrackerDataAccess() constructing trackerDataAccess()");
          dataAccessMgr = new VCryptDataAccessMgr();
          trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();    
          alertDataAccess = dataAccessMgr.getVCryptAlertDataAccess();       
        }
        initDone = true;
      }

    }
    return trackerDataAccess;
  }  

  /**
   * Mirror of getTrackerDataAccess for the alert accessor. Whichever getter runs first fills the
   * manager and both accessor fields, and the other then returns from its fast path.
   */
  VCryptAlertDataAccess getAlertDataAccess() throws AlvotoDBException
  {
    if (alertDataAccess != null)
      return alertDataAccess;
    
    if (dataAccessMgr == null || (initDone == false))    
    {
      synchronized(lock)      
      {               
        initDone = false;
        if (dataAccessMgr == null)          
        {
          if (logger.isDebugEnabled())
            logger.debug("getAlertDataAccess() constructing alertDataAccess()");
          dataAccessMgr = new VCryptDataAccessMgr();
          trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();    
          alertDataAccess = dataAccessMgr.getVCryptAlertDataAccess();                 
        }  
        initDone = true;
      }            
    }
    return alertDataAccess;
  }  

  /**
   * The monitor event is logged only after the base create returns, so a failed create records no
   * NewFingerprint action. The type logged comes from the input bean, not from the returned
   * fingerprint.
   */
  public VCryptFingerPrint createVCryptFingerPrint(VCryptFingerPrint bean) throws AlvotoDBException
  {
    VCryptFingerPrint fp = super.createVCryptFingerPrint(bean);
    MonitorInterceptor.acquireMonitorInterceptor(
        "NewFingerprint")
        .logUntimedActionNoFingerprint(String.valueOf(bean.getFingerPrintType()));
    return fp;
  }
  
  /**
   * A null bean is ignored; otherwise deletion goes by list id through the overload below.
   */
  public void deleteVValueList(VValueList bean) throws AlvotoDBException
  {
    if (bean != null)
      deleteVValueList(bean.getListId());
  }

  public void deleteVValueList(Long listId) throws AlvotoDBException
  {
    // The list is re-read so that an unknown id makes the whole delete a no-op.
    VValueList bean = getVValueList(listId); 
    if (bean != null)
    {
      // Elements must go before the list row. deleteAllElementsFromList looks the list up by id
      // and returns without deleting anything if the list is already gone.
      deleteAllElementsFromList(listId);
      // Uses the bean read above to invalidate a fully cached list before its row disappears.
      handleListDirty(bean);
      super.deleteVValueList(bean);
    }
  }

  /**
   * A blank or null hash returns null without a query, and the value is trimmed before the
   * compare. With several matching rows, the first is returned with no warning, unlike the FAQ and
   * value list lookups.
   */
  public VCryptFingerPrint getVCryptFingerPrintByHashValue(String hashValue) throws AlvotoDBException  
  {
    if (logger.isDebugEnabled())
      logger.debug("getVCryptFingerPrintByHashValue(hashValue="+hashValue+")");    
    if (StringUtil.isEmpty(hashValue))
      return null;
    hashValue = hashValue.trim();
    try
    {
      databaseMgr.beginSession();
      String queryStr = "select fingerPrint from VCryptFingerPrint fingerPrint";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryStr);
      dbQuery.addCompare("fingerPrint.hashValue", 1, hashValue);
      List retList = databaseMgr.executeDBQuery(dbQuery);
      if (retList == null || retList.size() == 0)
        return null;
      return (VCryptFingerPrint)retList.get(0);
    }
    finally
    {
      databaseMgr.endSession();
    }     
 
  }
 
  /**
   * Looks up by the trimmed category name; a null or blank name gives null. If several rows share
   * the name, a warning is logged and the first row in query order is returned.
   */
  public VFAQCategory getVFAQCategoryByName(String name) throws AlvotoDBException
  {
    if (logger.isDebugEnabled())
      logger.debug("getVFAQCategoryByCode(name="+name+")");
    if (StringUtil.isEmpty(name))
      return null;
    name = name.trim();
    try
    {
      databaseMgr.beginSession();
      String queryStr = "select faqCategory from VFAQCategory faqCategory"; 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryStr);
      dbQuery.addCompare("faqCategory.categoryName", 1, name);
      List retList = databaseMgr.executeDBQuery(dbQuery);
      if (retList == null || retList.size() == 0)
        return null;
      if (retList.size() > 1) 
        logger.warn("getVFAQCategoryByName(name="+name+") returned "+retList.size()+" objects. So returning first object in the list"); 
      return (VFAQCategory)retList.get(0);
    }
    finally
    {
      databaseMgr.endSession();
    }    
  }
  
  /**
   * Same blank, trim and first-row rules as the category lookup, compared on the question text.
   */
  public VFAQ getVFAQByQuestion(String question) throws AlvotoDBException
  {
    if (logger.isDebugEnabled())
      logger.debug("getVFAQByCode(question="+question+")");
    if (StringUtil.isEmpty(question))
      return null;
    question = question.trim();
    try
    {
      databaseMgr.beginSession();
      String queryStr = "select faq from VFAQ faq";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryStr);
      dbQuery.addCompare("faq.question", 1, question);
      List retList = databaseMgr.executeDBQuery(dbQuery);
      if (retList == null || retList.size() == 0)
        return null;
      if (retList.size() > 1) 
        logger.warn("getVFAQByQuestion(question="+question+") returned "+retList.size()+" objects. So returning first object in the list"); 
      return (VFAQ)retList.get(0);
    }
    finally
    {
      databaseMgr.endSession();
    }    
  }  

  /**
   * Delegates to the named query vcrypt.getAllVFAQsCountByCategoryId with the category id as its
   * only parameter.
   */
  public int getAllVFAQsCountByCategoryId(Long categoryId) throws AlvotoDBException
  {
    return databaseMgr.getIntFromQuery("vcrypt.getAllVFAQsCountByCategoryId", new Object[]{categoryId});
  }
  
  /**
   * Used by getElementsForListName. It follows the same blank, trim and first-row rules as the FAQ
   * lookups.
   */
  public VValueList getVValueListByName(String name) throws AlvotoDBException
  {
    if (logger.isDebugEnabled())
      logger.debug("getVValueListByName(name="+name+")");
    if (StringUtil.isEmpty(name))
      return null;
    name = name.trim();
    try
    {
      databaseMgr.beginSession();
      String queryStr = "select valueList from VValueList valueList"; 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryStr);
      dbQuery.addCompare("valueList.listName", 1, name);
      List retList = databaseMgr.executeDBQuery(dbQuery);
      if (retList == null || retList.size() == 0)
        return null;
      if (retList.size() > 1) 
        logger.warn("getVValueListByName(name="+name+") returned "+retList.size()+" objects. So returning first object in the list");
      return (VValueList)retList.get(0);
    }
    finally
    {
      databaseMgr.endSession();
    }    
  }

  /**
   * Same pattern, keyed on the trimmed globalId.
   */
  public VValueList getVValueListByGlobalId(String globalId) throws AlvotoDBException
  {
    if (logger.isDebugEnabled())
      logger.debug("getVValueListByGlobalId globalId=["+globalId+"]");    
    if (StringUtil.isEmpty(globalId))
      return null;
    globalId = globalId.trim();
    try
    {
      databaseMgr.beginSession();
      String queryStr = "select valueList from VValueList valueList"; 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryStr);
      dbQuery.addCompare("valueList.globalId", 1, globalId);
      List retList = databaseMgr.executeDBQuery(dbQuery);
      if (retList == null || retList.size() == 0)
        return null;
      if (retList.size() > 1) 
        logger.warn("getVValueListByGlobalId="+globalId+", returned "+retList.size()+" objects. So returning first object in the list");
      return (VValueList)retList.get(0);
    }
    finally
    {
      databaseMgr.endSession();
    }
  }

  /**
   * Selects only the value column for the primitive value types, so getElementsValuesForList gets
   * raw values (Long, String, Integer, Date) rather than element beans. Object lists still select
   * whole elements. Null is returned for an unknown value type or a missing subtype, and callers
   * treat null as an empty result.
   */
  String formatElementValueQueryString(VValueList valueList) throws AlvotoDBException
  {
    String queryString = null;        
  
    if (valueList.getValueType() == valueType.getElementValue("long"))
    {
      queryString = "select valueElement.value from VLongValueElement valueElement";
    }
    else if (valueList.getValueType() == valueType.getElementValue("string"))
    {
      queryString = "select valueElement.value from VStringValueElement valueElement";
    }
    else if (valueList.getValueType() == valueType.getElementValue("int"))
    {
      queryString = "select valueElement.value from VIntValueElement valueElement";
    }
    else if (valueList.getValueType() == valueType.getElementValue("date"))
    {
      queryString = "select valueElement.value from VDateValueElement valueElement";
    }
    else if (valueList.getValueType() == valueType.getElementValue("object"))
    {
      // For object lists, the entity class is the subtype property of the list-type enum element,
      // looked up by the list's list type, not by its value type.
      String objectClassName = UserDefEnum.getElement("value.list.type.enum", valueList.getListType()).getProperty("subtype");    
      if (objectClassName == null)
      {
        logger.error("formatElementQueryString: subtype should be set to user defined enums value.type.enum which are of type object. "+
                     "listType="+valueList.getValueType()+", listId="+valueList.getListId());
        return queryString;
      }      
      // Keeps only the simple class name, because the query names the entity unqualified;
      // pkg.sub.SomeElement becomes SomeElement.
      if ((objectClassName.contains(".")) && (objectClassName.lastIndexOf(".") + 1>0))
      {
        int lastIndex = objectClassName.lastIndexOf(".");
        String tempString = objectClassName.substring(lastIndex + 1);
        objectClassName = tempString;
      }
      queryString = "select valueElement from "+objectClassName+" valueElement";
    }
    else
    {
      // unsupported object... 
      logger.error("formatElementQueryStringUnsupported value type="+valueList.getValueType()+
                   ", typeName="+valueType.getElementName(valueList.getValueType())+
                   " in ValueList. getElementsForId(listId="+valueList.getListId()+")");
    }
    return queryString;
  }
  
  /**
   * Static counterpart that selects whole element beans, so a long list reads VLongValueElement
   * rows. getElementsForList and the delete methods use it because they need entities to delete.
   * It returns null for an unconfigured subtype or an unknown value type.
   */
  public static String formatElementQueryString(VValueList valueList) throws AlvotoDBException
  {
    String queryString = null;        
  
    if (valueList.getValueType() == valueType.getElementValue("long"))
    {
      queryString = "select valueElement from VLongValueElement valueElement";
    }
    else if (valueList.getValueType() == valueType.getElementValue("string"))
    {
      queryString = "select valueElement from VStringValueElement valueElement";
    }
    else if (valueList.getValueType() == valueType.getElementValue("int"))
    {
      queryString = "select valueElement from VIntValueElement valueElement";
    }
    else if (valueList.getValueType() == valueType.getElementValue("date"))
    {
      queryString = "select valueElement from VDateValueElement valueElement";
    }
    else if (valueList.getValueType() == valueType.getElementValue("object"))
    {
      String objectClassName = UserDefEnum.getElement("value.list.type.enum", valueList.getListType()).getProperty("subtype");    
      if (objectClassName == null)
      {
        logger.error("formatElementQueryString: subtype should be set to user defined enums value.type.enum which are of type object. "+
                     "listType="+valueList.getValueType()+", listId="+valueList.getListId());
        return queryString;
      }      
      if ((objectClassName.contains(".")) && (objectClassName.lastIndexOf(".") + 1>0))
      {
        int lastIndex = objectClassName.lastIndexOf(".");
        String tempString = objectClassName.substring(lastIndex + 1);
        objectClassName = tempString;
      }
      queryString = "select valueElement from "+objectClassName+" valueElement";
    }
    else
    {
      // unsupported object... 
      logger.error("formatElementQueryStringUnsupported value type="+valueList.getValueType()+
                   ", typeName="+valueType.getElementName(valueList.getValueType())+
                   " in ValueList. getElementsForId(listId="+valueList.getListId()+")");
    }
    return queryString;
  }
    
  /**
   * Resolves the id to a list and delegates. An unknown id logs a warning with a stack trace and
   * returns the shared immutable empty list, so callers must not add to the result.
   */
  public List getElementsForListId(Long listId) throws AlvotoDBException
  {
    if (logger.isDebugEnabled())
      logger.debug("getElementsForListId(listId="+listId+")");
    VValueList valueList = getVValueList(listId);
    if (valueList == null)
    {
      logger.warn("List Id not not found: addElementsToList(listId="+listId+")", new Throwable().fillInStackTrace());
      return Collections.EMPTY_LIST;
    }                   
    
    return getElementsForList(valueList);

  }
  
  /**
   * Same as the id variant, but the list is resolved by its trimmed name.
   */
  public List getElementsForListName(String listName) throws AlvotoDBException
  {
    if (logger.isDebugEnabled())
      logger.debug("getElementsForListId(listId="+listName+")");
    VValueList valueList = getVValueListByName(listName);
    if (valueList == null)
    {
      logger.warn("List Id not not found: addElementsToList(listId="+listName+")", new Throwable().fillInStackTrace());
      return Collections.EMPTY_LIST;
    }                       
    return getElementsForList(valueList);
  }
  
  /**
   * Opens no session of its own, unlike the single-object lookups, so the caller's session
   * applies. Rows are restricted to this list's id, and the element class is chosen by
   * formatElementQueryString.
   */
  public List getElementsForList(VValueList valueList) throws AlvotoDBException
  {
    String queryString = formatElementQueryString(valueList);
    if (queryString == null)
      return Collections.EMPTY_LIST;
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    dbQuery.addCompare("valueElement.listId", 1, valueList.getListId());
    return databaseMgr.executeDBQuery(dbQuery);
  }

  /**
   * Same list-id restriction, but with the value-only query, so primitive lists yield plain
   * values.
   */
  public List getElementsValuesForList(VValueList valueList) throws AlvotoDBException
  {
    String queryString = formatElementValueQueryString(valueList);
    if (queryString == null)
      return Collections.EMPTY_LIST;
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    dbQuery.addCompare("valueElement.listId", 1, valueList.getListId());
    return databaseMgr.executeDBQuery(dbQuery);
  }
   
  /**
   * Add mode of addDeleteVTUsersToList.
   */
  public List addVTUsersToList(Long listId, List vtUserList, boolean isPrimaryGroup) throws AlvotoDBException
  {
    return addDeleteVTUsersToList(listId, vtUserList, isPrimaryGroup, true);    
  }

  /**
   * Adds or removes users in a user-group list and keeps two records in step: the group id held on
   * each VTUser and a VStringValueElement row holding the user's extUserId. It returns the rows
   * inserted in add mode or deleted in remove mode. A missing list, or a list that is not a user
   * list, logs an error and returns an empty list. vtUserList must be non-null and hold only
   * VTUser objects.
   */
  public List addDeleteVTUsersToList(Long listId, List vtUserList, boolean isPrimaryGroup, boolean forAdd) throws AlvotoDBException
  {
    // Collects the rows changed; this same list is the return value on every early exit.
    ArrayList addedList = new ArrayList();
    VValueList valueList = getVValueList(listId);
    if (valueList == null)
    {
      logger.error("List Id not found: addElementsToList(listId="+listId+")", new Throwable().fillInStackTrace());
      return addedList;
    }                  
    
    if ( !ValueListUtil.isVTUserList(valueList) )
    {
      Throwable t = new Throwable();
      t.fillInStackTrace();
      logger.error("Trying to add VTUsers in wrong group type. list="+valueList, t);
      return addedList;
    }                        
    
    Iterator iter = vtUserList.iterator();
    while (iter.hasNext())
    {
      VTUser vtUser = (VTUser)iter.next();
      String extUserId = vtUser.getExtUserId();
      // Users without an extUserId are skipped, since both the lookup and the element row depend
      // on it.
      if (extUserId == null)
      {
        logger.info("Null extUserId sent to be added to listId="+listId+", listName="+valueList.getListName());
        continue;
      }
      if (logger.isDebugEnabled())
        logger.debug("Adding VTUser "+vtUser+" to list listId="+listId);
      boolean needUpdate = true;
      // A user with no local id is looked up by extUserId. If none exists in add mode, the user is
      // created with this group already attached, which is why needUpdate is cleared afterwards.
      if (vtUser.getLocalUserId() == null)
      {
        VTUser dbVTUser = getTrackerDataAccess().getVTUserByExtUserId(extUserId);
        // In remove mode an unknown user has no membership to drop, so only the element row is
        // considered.
        if (dbVTUser == null && !forAdd)
          needUpdate = false;
        else if (dbVTUser == null)
        {
          if (logger.isDebugEnabled())
            logger.debug("addVTUsersToList() creating new user extUserId="+extUserId);
          // A new user with no login id gets its extUserId as login id.
          if (StringUtil.isEmpty(vtUser.getLoginId()))
            vtUser.setLoginId(vtUser.getExtUserId());
          vtUser = VCryptCacheUtil.getInstance().addGroupToVTUser(vtUser, listId);                    
          if(logCreateNewUser)
          {
        	  logger.info("Creating new vtuser. vtUser=" + vtUser);        	  
          }
          vtUser = getTrackerDataAccess().createVTUser(vtUser);          
          // just created... so it has the groupId list dont add again
          needUpdate = false;
        }   
        else
        {
          vtUser = dbVTUser;
        }
      }      
      // The group membership on the user is updated: the group is added in add mode and removed
      // in remove mode (forAdd false).
      if (needUpdate)
      {
        if (logger.isDebugEnabled())
          logger.debug("addVTUsersToList() adding listId="+listId+" to extUserId="+extUserId);        
        if (forAdd)
          vtUser = VCryptCacheUtil.getInstance().addGroupToVTUser(vtUser, listId);
        else
          vtUser = VCryptCacheUtil.getInstance().removeGroupFromVTUser(vtUser, listId);
        // Persists the changed membership through the tracker accessor.
        getTrackerDataAccess().setVTUser(vtUser);
      }
      // The user's membership was already updated above; only the element row is skipped here.
      if (isPrimaryGroup && (addUser == false))
        // if the list passed is primary group and we dont want to add to that group then ignore
        continue;
      // Looks for an existing row with this list id and extUserId, so adding twice never inserts a
      // second row and removing an absent user deletes nothing.
      String queryString = "select valueElement from VStringValueElement valueElement";          
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      dbQuery.addCompare("valueElement.listId", 1, listId);
      dbQuery.addCompare("valueElement.value", 1, extUserId);
      List retList =  databaseMgr.executeDBQuery(dbQuery);            
      // Example: adding user u1 to list 7 with no row yet inserts a row (7, u1) and returns it.
      // Repeating the call finds that row and falls to the ignore branch, returning an empty list.
      if (forAdd && (retList.size() == 0))
      {      
        VStringValueElement elementValue  = new VStringValueElement();                  
        elementValue.setListId(listId);
        elementValue.setValue(extUserId);                 
        if (logger.isDebugEnabled())
          logger.debug(" Adding to listId="+listId+", listName="+valueList.getListName()+", elementValue="+elementValue);                  
        databaseMgr.insert(elementValue);
        addedList.add(elementValue);
      }
      else if ( (forAdd==false) && (retList.size() > 0))
      {
        // Only the first matching row is deleted.
        VStringValueElement elementValue  = (VStringValueElement)retList.get(0);                  
        if (logger.isDebugEnabled())
          logger.debug("deleting from listId="+listId+", listName="+valueList.getListName()+", elementValue="+elementValue);                  
        databaseMgr.delete(elementValue);
        addedList.add(elementValue);        
      }
      else
        if (logger.isDebugEnabled())
          logger.debug("Ignoring element "+extUserId+" to listId="+listId+", listName="+valueList.getListName());
    }

    // The list cache is invalidated only when a row changed; membership-only updates on users
    // leave it alone.
    if (addedList.size() > 0)
      handleListDirty(valueList);
    
    return addedList;

  }

  /**
   * Adds values to a list and returns the element objects inserted. A null list id, empty input or
   * an unknown list returns an empty list. User lists are routed to addVTUsersToList. Other lists
   * convert each value to the element class of the list's value type, skip duplicates and insert
   * the rest.
   */
  public List addElementsToList(Long listId, List elementList) throws AlvotoDBException
  {
    if (logger.isDebugEnabled())
      logger.debug("addElementsToList(listId="+listId+", elementList.size()="+(elementList == null?"":""+elementList.size()));
    
    ArrayList addedList = new ArrayList();
    
    if (listId == null)
    {
      logger.warn("listId is null in addElementsToList");
      return addedList;
    }
    if (elementList == null || elementList.size() == 0)
      return addedList;

    VValueList valueList = getVValueList(listId);
    if (valueList == null)
    {
      logger.warn("List Id not found: addElementsToList(listId="+listId+")", new Throwable().fillInStackTrace());
      return addedList;
    }                   
    // Actions and alerts lists mark the rule-instance cache dirty before anything is written, even
    // if no element ends up inserted.
    if ((listType.getElementValue("actions") == valueList.getListType()) ||
        (listType.getElementValue("alerts") == valueList.getListType())
       )
      DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

    // Elements of a user list must be extUserId strings, and each becomes a transient VTUser whose
    // login id equals its extUserId. isPrimaryGroup is false, so element rows are written whatever
    // the addUser setting.
    if (ValueListUtil.isVTUserList(valueList))
    {
      if (logger.isDebugEnabled())
        logger.debug("Handling user group addElementsToList. listId="+listId);
      List vtUserList = new ArrayList();
      Iterator iter = elementList.iterator();
      while (iter.hasNext())
      {
        VTUser vtUser = new VTUser();
        String extUserId = (String)iter.next();
        vtUser.setExtUserId(extUserId);
        vtUser.setLoginId(extUserId);
        vtUserList.add(vtUser);
      }      
      boolean isPrimaryGroup = false;
      return addVTUsersToList(listId, vtUserList, isPrimaryGroup);
    }
    
    String queryString = null;          
    Iterator iter = elementList.iterator();
    while (iter.hasNext())
    {
      Object value = iter.next();
      // Null values and values whose toString is blank, such as whitespace-only strings, are
      // skipped with a warning and are not returned.
      if (value == null)
      {
        logger.warn("Null value sent to be added to listId="+listId+", listName="+valueList.getListName());
        continue;
      }
      if (value.toString().trim().length() == 0)
      {
        logger.warn("Empty value sent to be added to listId="+listId+", listName="+valueList.getListName());
        continue;
      }
      Object elementValue = null;
      if (valueList.getValueType() == valueType.getElementValue("long"))
      {
        // Strings are parsed and other values cast, so "42" becomes 42L and a Long is unboxed. A
        // non-numeric string throws NumberFormatException, which ends the loop after any earlier
        // elements of this call were already handed to insert.
        long elemValue = (value instanceof String) ? Long.parseLong((String)value): ((Long)value).longValue();
        queryString = "select count(valueElement.elementId) from VLongValueElement valueElement";            
        VLongValueElement tmpElement = new VLongValueElement();
        tmpElement.setListId(listId);
        tmpElement.setValue(elemValue);
        elementValue = tmpElement;
      }
      else if (valueList.getValueType() == valueType.getElementValue("string"))
      {
        String strValue = (String)value;
        queryString = "select count(valueElement.elementId) from VStringValueElement valueElement";            
        VStringValueElement tmpElement = new VStringValueElement();
        tmpElement.setListId(listId);
        tmpElement.setValue(strValue);
        elementValue = tmpElement;                  
      }
      else if (valueList.getValueType() == valueType.getElementValue("int"))
      {
        // Any Number is narrowed with intValue, so values outside the int range wrap rather than
        // fail.
        int elemValue = (value instanceof String) ? Integer.parseInt((String)value): ((Number)value).intValue();
        queryString = "select count(valueElement.elementId) from VIntValueElement valueElement";            
        VIntValueElement tmpElement = new VIntValueElement();
        tmpElement.setListId(listId);
        tmpElement.setValue(elemValue);
        elementValue = tmpElement;                  
      }
      else if (valueList.getValueType() == valueType.getElementValue("date"))
      {
        // String dates go through DateUtil.getDateFromString; any other value must already be a
        // Date.
        Date elemValue = (value instanceof String) ? DateUtil.getDateFromString((String)value): (Date)value;
        queryString = "select count(valueElement.elementId) from VDateValueElement valueElement";            
        VDateValueElement tmpElement = new VDateValueElement();
        tmpElement.setListId(listId);
        tmpElement.setValue(elemValue);
        elementValue = tmpElement;                  
      }
      else if (valueList.getValueType() == valueType.getElementValue("object"))
      {
        // object type 
        elementValue = value;                  
      }
      else
      {
        // unsupported object... 
        logger.warn("Unsupported value type="+valueList.getValueType()+
                    ", typeName="+valueType.getElementName(valueList.getValueType())+
                    " in ValueList. addElementsToList(listId="+listId+", listName="+valueList.getListName()+")");
        // The value type is the same for every element, so this exit happens on the first
        // non-blank value, before anything is inserted.
        return addedList;
      }
      // Object elements are inserted as given, with no duplicate check. For the other types, a
      // count query runs on the list id and on the incoming value as received, not the converted
      // one, and any count above zero skips the element.
      if (valueList.getValueType() != valueType.getElementValue("object"))
      {
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("valueElement.listId", 1, listId);
        dbQuery.addCompare("valueElement.value", 1, value);
        List retList =  databaseMgr.executeDBQuery(dbQuery);            
        // The count query yields a single row holding a Number.
        if (((Number)retList.get(0)).intValue() > 0)
        {
          // there is another identical object. so ignore this object.
          if (logger.isDebugEnabled())
            logger.debug("Ignoring adding duplicate element "+value+" to listId="+listId+", listName="+valueList.getListName());
          continue;
        }         
      }
      if (logger.isDebugEnabled())
        logger.debug(" Adding to listId="+listId+", listName="+valueList.getListName()+", elementValue="+elementValue);                  
      databaseMgr.insert(elementValue);
      addedList.add(elementValue);
    }    
    if (addedList.size() > 0)
      handleListDirty(valueList);
    return addedList;
  }

  /**
   * Deletes every element of the list inside one session, then invalidates the list cache. Unlike
   * the by-id and by-value deletes, it neither changes user group membership nor marks the
   * rule-instance cache. A null id or an unknown list returns after a warning.
   */
  public void deleteAllElementsFromList(Long listId) throws AlvotoDBException
  {
    if (logger.isDebugEnabled())
      logger.debug("deleteAllElementsFromList() listId="+listId);
    if (listId == null)
    {
      logger.warn("listId is null in deleteAllElementsToList");
      return;
    }
        
    VValueList valueList = getVValueList(listId);
    if (valueList == null)
    {
      logger.warn("List Id not found: deleteAllElementsFromList(listId="+listId+")", new Throwable().fillInStackTrace());
      return;
    }          
    
    try
    {
      databaseMgr.beginSession();
      // Elements are fetched as entities through getElementsForListId, which looks the list up
      // again.
      List elementList = getElementsForListId(listId);      
      Iterator iter = elementList.iterator();    
      while (iter.hasNext() ) {
        databaseMgr.delete(iter.next()); 
      }    
      // Called even when the list had no elements.
      handleListDirty(valueList);      
    }
    finally
    {
      databaseMgr.endSession();
    }
    
  }
    
  /**
   * Deletes elements chosen by id. For alerts lists, the ids are template ids, and each match is
   * removed through the alert data access as a VAlertTemplate. For other lists, the ids are
   * element ids and rows are deleted directly. For user lists, each deleted row's value is taken
   * as an extUserId, and that user loses this group.
   */
  public void deleteElementsFromList(Long listId, List elementIdList) throws AlvotoDBException
  {
    if (logger.isDebugEnabled())
      logger.debug("deleteElementsFromList(listId="+listId+", elementList.size()="+(elementIdList == null?"":""+elementIdList.size()));
    if (listId == null)
    {
      logger.warn("listId is null in deleteElementsToList");
      return;
    }
    if (elementIdList == null || elementIdList.size() == 0)
      return;
    
    VValueList valueList = getVValueList(listId);
    if (valueList == null)
    {
      logger.warn("List Id not not found: addElementsToList(listId="+listId+")", new Throwable().fillInStackTrace());
      return;
    }                       
    if ((listType.getElementValue("actions") == valueList.getListType()) ||
        (listType.getElementValue("alerts") == valueList.getListType()))
      DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    
    boolean isVTUser = ValueListUtil.isVTUserList(valueList);
    
    // An unsupported value type or an unconfigured subtype ends the call without deleting anything
    // or invalidating the list cache.
    String queryString = formatElementQueryString(valueList);
    if (queryString == null)
      return;
    
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    dbQuery.addCompare("valueElement.listId", 1, listId);
    // Alerts lists compare templateId, and all other lists compare elementId, against the supplied
    // ids.
    if(valueList.getListType() == listType.getElementById("alerts").getValue())
    	dbQuery.addInList("valueElement.templateId", 11, elementIdList);
    else
    	dbQuery.addInList("valueElement.elementId", 11, elementIdList);
    
    List retList =  databaseMgr.executeDBQuery(dbQuery);            
    // A null result returns before handleListDirty; an empty result still reaches it.
    if (retList == null)
    {
      if (logger.isDebugEnabled())
        logger.debug("Nothing to delete");
      return;
    }
    if (logger.isDebugEnabled())
      logger.debug("Deleting "+retList.size()+" elements from listId="+listId);
    
    Iterator iter = retList.iterator();
    while (iter.hasNext())
    {
      Object value = iter.next();
      if(valueList.getListType() == listType.getElementById("alerts").getValue())
      {
    	  getAlertDataAccess().deleteVAlertTemplate((VAlertTemplate)value);
      }
      else
      {
    	  databaseMgr.delete(value);
      }
      // Rows of a user list are VStringValueElement, so their value is the extUserId; users not
      // found are skipped.
      if (isVTUser)
      {
        VStringValueElement stringValue = (VStringValueElement)value;
        if (logger.isDebugEnabled())
          logger.debug("Adding listId="+listId+" to VTUser() extUserId="+value);        
        VTUser vtUser = getTrackerDataAccess().getVTUserByExtUserId(stringValue.getValue());
        if (vtUser != null)
        {
          if (logger.isDebugEnabled())
            logger.debug("deleteElementsFromList() deleting groupId="+listId+" to extUserId="+value);                  
          vtUser = VCryptCacheUtil.getInstance().removeGroupFromVTUser(vtUser, listId);
          getTrackerDataAccess().setVTUser(vtUser);
        }        
      }
    }
    handleListDirty(valueList);
    
  }

  /**
   * Removes every element of the list and, for user lists, drops this group from each matching
   * user; nothing is added. Unlike deleteAllElementsFromList, it marks the rule-instance cache for
   * actions and alerts lists and opens no session of its own.
   */
  public void replaceElementsFromList(Long listId) throws AlvotoDBException
  {
    if (logger.isDebugEnabled())
      logger.debug("replaceElementsFromList(listId="+listId);
    if (listId == null)
    {
      logger.warn("listId is null in replaceElementsToList");
      return;
    }
    
    VValueList valueList = getVValueList(listId);
    if (valueList == null)
    {
      logger.warn("List Id not not found: addElementsToList(listId="+listId+")", new Throwable().fillInStackTrace());
      return;
    }                       
    if ((listType.getElementValue("actions") == valueList.getListType()) ||
        (listType.getElementValue("alerts") == valueList.getListType()))
      DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    
    boolean isVTUser = ValueListUtil.isVTUserList(valueList);
    
    String queryString = formatElementQueryString(valueList);
    if (queryString == null)
      return;
    
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    dbQuery.addCompare("valueElement.listId", 1, listId);
   
    // No listId filter beyond this list, and no id or value filter, so every element row of the
    // list is returned for deletion.
    List retList =  databaseMgr.executeDBQuery(dbQuery);            
    if (retList == null)
    {
      if (logger.isDebugEnabled())
        logger.debug("Nothing to delete");
      return;
    }
    if (logger.isDebugEnabled())
      logger.debug("Deleting "+retList.size()+" elements from listId="+listId);
    
    Iterator iter = retList.iterator();
    while (iter.hasNext())
    {
      Object value = iter.next();
      databaseMgr.delete(value);
      
      if (isVTUser)
      {
        VStringValueElement stringValue = (VStringValueElement)value;
        if (logger.isDebugEnabled())
          logger.debug("Adding listId="+listId+" to VTUser() extUserId="+value);        
        VTUser vtUser = getTrackerDataAccess().getVTUserByExtUserId(stringValue.getValue());
        if (vtUser != null)
        {
          if (logger.isDebugEnabled())
            logger.debug("deleteElementsFromList() deleting groupId="+listId+" to extUserId="+value);                  
          vtUser = VCryptCacheUtil.getInstance().removeGroupFromVTUser(vtUser, listId);
          getTrackerDataAccess().setVTUser(vtUser);
        }        
      }
    }
    handleListDirty(valueList);
  }
  
  /**
   * Deletes elements by value. The input is copied first, dropping nulls and unwrapping each
   * VStringValueElement to its string, so callers may pass either values or element beans. The
   * incoming list is iterated before any check, so it must be non-null.
   */
  public void deleteElementsFromListByValue(Long listId, List elementValueList) throws AlvotoDBException
  {
	  List lOldItems = elementValueList;
	  elementValueList = new ArrayList();
	  for(Iterator lItr = lOldItems.iterator(); lItr.hasNext();) {
		  Object lObject = lItr.next();
		  if(lObject != null) {
			  if(lObject instanceof VStringValueElement)
				  elementValueList.add(((VStringValueElement)lObject).getValue());
			  else
				  elementValueList.add(lObject);
		  }
	  }
    if (logger.isDebugEnabled())
      logger.debug("deleteElementsFromListByValue(listId="+listId+", elementList.size()="+(elementValueList == null?"":""+elementValueList.size()));
    if (listId == null)
    {
      logger.warn("listId is null in deleteElementsToList");
      return;
    }
    if (elementValueList == null || elementValueList.size() == 0)
      return;
    
    VValueList valueList = getVValueList(listId);
    if (valueList == null)
    {
      logger.warn("List Id not found: addElementsToList(listId="+listId+")", new Throwable().fillInStackTrace());
      return;
    }                   
    if ((listType.getElementValue("actions") == valueList.getListType()) ||
        (listType.getElementValue("alerts") == valueList.getListType()))
      DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    
    // Entries for an alerts list must be VAlertTemplate objects. Each is deleted by template id
    // through the alert data access, and no element query runs on this path.
    if(listType.getElementValue("alerts") == valueList.getListType())
    {
    	for(Iterator iter = elementValueList.iterator(); iter.hasNext();)
    	{
    		VAlertTemplate alertObj = (VAlertTemplate)iter.next();
    		getAlertDataAccess().deleteVAlertTemplate(alertObj.getTemplateId());
    	}
    }
    else
    {
	    // For user lists, the group is removed from each user before the element rows go, using
	    // the values as extUserId strings; unknown users are skipped.
	    boolean isVTUser = ValueListUtil.isVTUserList(valueList);
	    
	    // for every vtuser remove from the specified list
	    if (isVTUser)
	    {
	      Iterator valueIter = elementValueList.iterator();
	      while (valueIter.hasNext())
	      {
	        String extUserId = (String) valueIter.next();
	        VTUser vtUser = getTrackerDataAccess().getVTUserByExtUserId(extUserId);
	        if (vtUser != null)
	        {
	          if (logger.isDebugEnabled())
	            logger.debug("deleteElementsFromListByValue() deleting groupId=" + listId + " to extUserId=" + extUserId);
	          vtUser = VCryptCacheUtil.getInstance().removeGroupFromVTUser(vtUser, listId);
	          getTrackerDataAccess().setVTUser(vtUser);
	        }
	      }
	    }
    
    // The element query and deletes run only for non-alerts lists; a null query string returns
    // without reaching handleListDirty.
    String queryString = formatElementQueryString(valueList);
    if (queryString == null)
      return;
    
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);    
    dbQuery.addCompare("valueElement.listId", 1, listId);    
    // Every row of this list holding any of the given values is fetched and deleted, not just the
    // first per value.
    dbQuery.addInList("valueElement.value", 11, elementValueList);
    List retList =  databaseMgr.executeDBQuery(dbQuery);            
    if (retList == null)
    {
      if (logger.isDebugEnabled())
        logger.debug("Nothing to delete");
      return;
    }
    if (logger.isDebugEnabled())
      logger.debug("Deleting "+retList.size()+" elements from listId="+listId);
    
    Iterator iter = retList.iterator();
    while (iter.hasNext())
    {                  
      Object value = iter.next();            
      databaseMgr.delete(value);
    }
    }
    // Reached for alerts lists, and for other lists when the query returned a non-null result.
    handleListDirty(valueList);
    
  }
  
  /**
   * Finds a string element of a list by its stored value, with no trimming, unlike the name
   * lookups. It returns the first row or null.
   */
  public VStringValueElement getVStringValueElementByValue(Long listId, String elementValue) throws AlvotoDBException
  {
    String queryStr = "select stringValue from VStringValueElement stringValue";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryStr);
    dbQuery.addCompare("stringValue.listId", 1, listId);
    dbQuery.addCompare("stringValue.value", 1, elementValue);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0)
      return(null);
    return (VStringValueElement)retList.get(0);
  }
  
  /**
   * The long is boxed so the compare receives a Long, matching the element's value field.
   */
  public VLongValueElement getVLongValueElementByValue(Long listId, long elementValue) throws AlvotoDBException
  {
    String queryStr = "select longValue from VLongValueElement longValue";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryStr);
    dbQuery.addCompare("longValue.listId", 1, listId);
    dbQuery.addCompare("longValue.value", 1, new Long(elementValue));
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0)
      return(null);
    return (VLongValueElement)retList.get(0);
  }
  
  /**
   * Same as the long lookup, with the int boxed as an Integer.
   */
  public VIntValueElement getVIntValueElementByValue(Long listId, int elementValue) throws AlvotoDBException
  {
    String queryStr = "select intValue from VIntValueElement intValue";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryStr);
    dbQuery.addCompare("intValue.listId", 1, listId);
    dbQuery.addCompare("intValue.value", 1, new Integer(elementValue));
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0)
      return(null);
    return (VIntValueElement)retList.get(0);
  }    
  
  /**
   * Only lists using the full cache strategy are invalidated, keyed by the list id as a string;
   * other cache types get no notification from here. The list id must be non-null.
   */
  void handleListDirty(VValueList valueList)
  {
    if (valueList.getCacheType() == LIST_FULL_CACHE)
      DBCacheMonitor.getInstance().markCacheDirtyForObject(listValueCacheType, valueList.getListId().toString());
  }

  /**
   * Returns the action log rows of one session in ascending creation time, inside its own session.
   */
  public List getAllVActionLogForSessionId(Long sessionId) throws AlvotoDBException {
    List resultList = null;
    try {
      databaseMgr.beginSession();
      AlvotoDBQuery query = new AlvotoDBQuery();
      String queryString = "select log from VActionLog log";
      query.addCompare("log.sessionId", 1, sessionId);
      query.setQueryString(queryString);
      query.addOrderByAsc("log.createTime");
      resultList = databaseMgr.executeDBQuery(query);
    } finally {
      databaseMgr.endSession();
    }

    return resultList;
  }

  /**
   * Returns the score attributes of one policy, ordered by attribute type.
   */
  public List getAllVCryptScoreAttributesForPolicyId(Long scoringPolicyId) throws AlvotoDBException {
    List resultList = null;
    try {
      databaseMgr.beginSession();
      AlvotoDBQuery query = new AlvotoDBQuery();
      String queryString = "select attr from VCryptScoreAttributes attr";
      query.addCompare("attr.policyId", 1, scoringPolicyId);
      query.setQueryString(queryString);
      query.addOrderByAsc("attr.attrType");
      resultList = databaseMgr.executeDBQuery(query);
    } finally {
      databaseMgr.endSession();
    }

    return resultList;
  }
  
  /**
   * No blank check or trimming; the globalId goes straight into the compare. The first row or null
   * is returned.
   */
  public VGlobalLookup getVGlobalLookupByGlobalId(String globalId)
      throws AlvotoDBException {
    VGlobalLookup lookup = null;
    try {
      databaseMgr.beginSession();
      AlvotoDBQuery query = new AlvotoDBQuery();
      String queryString = "select lookup from VGlobalLookup lookup";
      query.addCompare("lookup.globalId", 1, globalId);
      query.setQueryString(queryString);
      List retList = databaseMgr.executeDBQuery(query);
      if (retList != null && retList.size() > 0)
        lookup = (VGlobalLookup) retList.get(0);
    } finally {
      databaseMgr.endSession();
    }
    return lookup;
  }
  
  /**
   * An empty or null name returns null without touching the database. Rows that are not
   * VAlvotoConfig are ignored.
   */
  public VAlvotoConfig getVAlvotoConfigByName(String pName) throws AlvotoDBException {
    VAlvotoConfig retValue = null;
    if (!StringUtil.isEmpty(pName)) {
      try {
        databaseMgr.beginSession();
        AlvotoDBQuery query = new AlvotoDBQuery();
        String queryString = "select config from VAlvotoConfig config";
        query.addCompare("config.name", 1, pName);
        query.setQueryString(queryString);
        List resultList = databaseMgr.executeDBQuery(query);
        if (resultList != null && resultList.size() > 0) {
          Object lObj = resultList.get(0);
          if (lObj instanceof VAlvotoConfig)
            retValue = (VAlvotoConfig)lObj;
        }
      } finally {
        databaseMgr.endSession();
      }
    }
    return retValue;
  }

  /**
   * Trims the key and returns null for blank input. importAlvotoLocale uses it to find an existing
   * locale by key.
   */
  public VAlvotoLocale getVAlvotoLocaleByLocaleKey(String localeKey)
      throws AlvotoDBException {
    if (logger.isDebugEnabled())
      logger.debug("getVAlvotoLocaleByLocaleKey(localeKey=" + localeKey + ")");
    if (StringUtil.isEmpty(localeKey))
      return null;
    localeKey = localeKey.trim();
    try {
      databaseMgr.beginSession();
      String queryStr = "select alvotoLocale from VAlvotoLocale alvotoLocale";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryStr);
      dbQuery.addCompare("alvotoLocale.localeKey", 1,
          localeKey);
      List retList = databaseMgr.executeDBQuery(dbQuery);
      if (retList == null || retList.size() == 0)
        return null;
      if (retList.size() > 1)
        logger.warn("getVAlvotoLocaleByLocaleKey(localeKey=" + localeKey
            + ") returned " + retList.size()
            + " objects. So returning first object in the list");
      return (VAlvotoLocale) retList.get(0);
    } finally {
      databaseMgr.endSession();
    }
  }
  /**
   * Opens no session and does no trimming, unlike the key lookup; it returns the first row or
   * null.
   */
  public VAlvotoLocale getVAlvotoLocaleByGlobalId(String globalId)
    throws AlvotoDBException {
	AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	dbQuery.setQueryString("select locale from VAlvotoLocale locale");
	dbQuery.addCompare("locale.globalId", 1, globalId);
	List retList = databaseMgr.executeDBQuery(dbQuery);
	if (retList == null || retList.size() == 0)
	  return null;
	return (VAlvotoLocale)retList.get(0);
  }
  
  /**
   * Returns the locale to use for an imported one, creating it only when needed. An existing
   * locale with the same key is returned as is. Failing that, a locale with the same globalId is
   * reused only if its key equals the incoming key; otherwise the incoming locale gets a fresh
   * globalId and is created. With neither match, it is created as given. Each branch assigns the
   * result last, so any exception in the try is logged and null is returned.
   */
  public VAlvotoLocale importAlvotoLocale(VAlvotoLocale pVAlvotoLocale) throws AlvotoDBException {
    VAlvotoLocale resultAlvotoLocale = null;
    if (pVAlvotoLocale != null) {
      try {
        databaseMgr.beginSession();
        VAlvotoLocale lAlvotoLocaleByKey = getVAlvotoLocaleByLocaleKey(pVAlvotoLocale.getLocaleKey());
        VAlvotoLocale lAlvotoLocaleByGlobalId = getVAlvotoLocaleByGlobalId(pVAlvotoLocale.getGlobalId());
        if (lAlvotoLocaleByKey == null)
        {
          if (lAlvotoLocaleByGlobalId == null) {
            resultAlvotoLocale = createVAlvotoLocale(pVAlvotoLocale);
          }
          else {
            // Example: the incoming key is en_US with globalId G. No locale has key en_US, but the
            // locale holding G has key fr_FR, so a UID derived from the bean's hashCode replaces G
            // before creation, keeping the two global ids distinct.
            if (!lAlvotoLocaleByGlobalId.getLocaleKey().equals(pVAlvotoLocale.getLocaleKey())) {
              pVAlvotoLocale.setGlobalId(VCryptCommonUtil.generateUID("" + pVAlvotoLocale.hashCode()));
              resultAlvotoLocale = createVAlvotoLocale(pVAlvotoLocale);
            }
            else {
              resultAlvotoLocale = lAlvotoLocaleByGlobalId;
            }
          }
        }
        else
        {
          resultAlvotoLocale = lAlvotoLocaleByKey;
        }
      }
      catch(Exception e){
        logger.error("Error while importing AlvotoLocale", e);
      }
      finally {
        databaseMgr.endSession();
      }
    }
    return resultAlvotoLocale;
  }
  
  /**
   * Returns the enum with this property name, or null for a blank name, no match, or a first row
   * of another type.
   */
  public VAlvotoEnum getVAlvotoEnumByPropName(String pPropName)
      throws AlvotoDBException {
    VAlvotoEnum retValue = null;
    if (!StringUtil.isEmpty(pPropName)) {
      try {
        databaseMgr.beginSession();
        AlvotoDBQuery query = new AlvotoDBQuery();
        String queryString = "select enum from VAlvotoEnum enum";
        query.addCompare("enum.propertyName", 1, pPropName);
        query.setQueryString(queryString);
        List resultList = databaseMgr.executeDBQuery(query);
        if (resultList != null && resultList.size() > 0) {
          Object lObj = resultList.get(0);
          if (lObj instanceof VAlvotoEnum)
            retValue = (VAlvotoEnum)lObj;
        }
      } finally {
        databaseMgr.endSession();
      }
    }
    return retValue;
  }

  /**
   * Same rules as getVAlvotoEnumByPropName, applied to enum elements.
   */
  public VAlvotoEnumElement getVAlvotoEnumElementByPropName(String pPropName)
      throws AlvotoDBException {
    VAlvotoEnumElement retValue = null;
    if (!StringUtil.isEmpty(pPropName)) {
      try {
        databaseMgr.beginSession();
        AlvotoDBQuery query = new AlvotoDBQuery();
        String queryString = "select enumElement from VAlvotoEnumElement enumElement";
        query.addCompare("enumElement.propertyName", 1,
            pPropName);
        query.setQueryString(queryString);
        List resultList = databaseMgr.executeDBQuery(query);
        if (resultList != null && resultList.size() > 0) {
          Object lObj = resultList.get(0);
          if (lObj instanceof VAlvotoEnumElement)
            retValue = (VAlvotoEnumElement)lObj;
        }
      } finally {
        databaseMgr.endSession();
      }
    }
    return retValue;
  }

  /**
   * Only null is rejected here; an empty string still runs the query, unlike the two sibling
   * lookups that use isEmpty.
   */
  public VAlvotoEnumElementAttribute getVAlvotoEnumElementAttributesByPropName(
      String pPropName) throws AlvotoDBException {
    VAlvotoEnumElementAttribute retValue = null;
    if (pPropName != null) {
      try {
        databaseMgr.beginSession();
        AlvotoDBQuery query = new AlvotoDBQuery();
        String queryString = "select elementAttribute from VAlvotoEnumElementAttribute elementAttribute";
        query.addCompare("elementAttribute.propertyName", 1, pPropName);
        query.setQueryString(queryString);
        List resultList = databaseMgr.executeDBQuery(query);
        if (resultList != null && resultList.size() > 0) {
          Object lObj = resultList.get(0);
          if (lObj instanceof VAlvotoEnumElementAttribute)
            retValue = (VAlvotoEnumElementAttribute)lObj;
        }
      } finally {
        databaseMgr.endSession();
      }
    }
    return retValue;
  }

  /**
   * Builds a map from entry name to resource entry for one locale. A null id returns null rather
   * than an empty map. Null rows are skipped, and when two entries share a name, the later one in
   * query order replaces the earlier.
   */
  public Map getVAlvotoConfigRBsByLocaleId(Long pLocaleId) throws AlvotoDBException {
    if (logger.isDebugEnabled())
      logger.debug("getVAlvotoConfigRBsByLocaleName: LocaleId [" + pLocaleId + "]");
    if (pLocaleId == null)
      return null;
    Map retMap = new HashMap();
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString("select alvotoConfigRb from VAlvotoConfigRB alvotoConfigRb");
    dbQuery.addCompare("alvotoConfigRb.localeId", 1, pLocaleId);
    if (logger.isDebugEnabled())
      logger.debug("getVAlvotoConfigRBsByLocaleName : LocaleId [" + pLocaleId + "]" + " :dbQuery [" + dbQuery + "]");
    List lList = databaseMgr.executeDBQuery(dbQuery);
    for (int i = 0; i < lList.size(); i++) {
      VAlvotoConfigRB lAlvotoConfigRB = (VAlvotoConfigRB)lList.get(i);
      if (lAlvotoConfigRB != null) {
        retMap.put(lAlvotoConfigRB.getName(), lAlvotoConfigRB);
      }
    }
    if (logger.isDebugEnabled())
      logger.debug("getVAlvotoConfigRBsByLocaleName: LocaleId [" + pLocaleId + "]" + " returning Map [" + "Size:" + retMap.size() + "]");
    return retMap;
  }

  /**
   * Returns the first group with this name or null. No session is opened, and the query result is
   * used without a null check.
   */
  public VSchedulerTaskGroup getVSchedulerTaskGroupByName(String groupName)
    throws AlvotoDBException
    {
    AlvotoDBQuery query = new AlvotoDBQuery();
    query.setQueryString("select g from VSchedulerTaskGroup g");
    query.addCompare("g.groupName", 1, groupName);
    List result = databaseMgr.executeDBQuery(query);
    if (result.isEmpty()) {
      return null;
    } else {
      return (VSchedulerTaskGroup) result.get(0);
    }
    }

  /**
   * Same first-row-or-null pattern, keyed on clientSessionId.
   */
  public VActionLogSession getVActionLogSessionByClientSessionId(
          String clientSessionId) throws AlvotoDBException {
    AlvotoDBQuery query = new AlvotoDBQuery();
    query.setQueryString("select vActionLogSession from VActionLogSession vActionLogSession");
    query.addCompare("vActionLogSession.clientSessionId", 1, clientSessionId);
    List result = databaseMgr.executeDBQuery(query);
    if (result.isEmpty()) {
      return null;
    } else {
      return (VActionLogSession)result.get(0);
    }
  }

  
}
