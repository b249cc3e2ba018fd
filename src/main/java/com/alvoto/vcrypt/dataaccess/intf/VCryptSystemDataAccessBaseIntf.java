/*
 * Declares the persistence calls for the system tables, one group of methods per bean type. Each
 * group pairs create, update and two delete forms with a get by boxed Long id, a count, an
 * unbounded list and a ranged list. Groups whose type has a Hist twin add a shadow rebuild and a
 * lookup of one history record by object id and point in time, and a final argument-free
 * rebuildAllShadowTables call stands apart from them. The interface holds no state: an
 * implementing class supplies all behaviour and must define every method here, so adding a
 * signature breaks each implementing class until it does.
 */
package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VAlvotoConfig;
import com.alvoto.vcrypt.bean.VAlvotoConfigHist;
import com.alvoto.vcrypt.bean.VAlvotoConfigRB;
import com.alvoto.vcrypt.bean.VAlvotoEnum;
import com.alvoto.vcrypt.bean.VAlvotoEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementAttribute;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementAttributeHist;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementHist;
import com.alvoto.vcrypt.bean.VAlvotoEnumHist;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VAlvotoLocaleHist;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VCryptDBPatch;
import com.alvoto.vcrypt.bean.VCryptFPMap;
import com.alvoto.vcrypt.bean.VCryptFPNameValue;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoreAttributesHist;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.bean.VCryptScoringPolicyHist;
import com.alvoto.vcrypt.bean.VCryptSystemMessage;
import com.alvoto.vcrypt.bean.VDateValueElement;
import com.alvoto.vcrypt.bean.VEntityValueElement;
import com.alvoto.vcrypt.bean.VGlobalLookup;
import com.alvoto.vcrypt.bean.VGlobalLookupHist;
import com.alvoto.vcrypt.bean.VIntValueElement;
import com.alvoto.vcrypt.bean.VJavaBinaryClass;
import com.alvoto.vcrypt.bean.VJavaBinaryClassHist;
import com.alvoto.vcrypt.bean.VLock;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.bean.VMonitorData;
import com.alvoto.vcrypt.bean.VReportQuery;
import com.alvoto.vcrypt.bean.VReportQueryHist;
import com.alvoto.vcrypt.bean.VReportSaved;
import com.alvoto.vcrypt.bean.VReportSavedHist;
import com.alvoto.vcrypt.bean.VReportSchedule;
import com.alvoto.vcrypt.bean.VReportScheduleHist;
import com.alvoto.vcrypt.bean.VRunStatus;
import com.alvoto.vcrypt.bean.VRunStatusHist;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecLog;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroupExecLog;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroupExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroupHist;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroupQueued;
import com.alvoto.vcrypt.bean.VSchedulerTaskHist;
import com.alvoto.vcrypt.bean.VSchedulerTaskProperty;
import com.alvoto.vcrypt.bean.VSchedulerTaskPropertyHist;
import com.alvoto.vcrypt.bean.VSessionTraceLog;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VSystemLogs;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.bean.VValueListHist;

import java.util.Date;
import java.util.List;

/**
 * Data access contract for the system tables. Every method declares the checked
 * AlvotoDBException, so each caller must catch it or declare it. The list methods return a raw
 * List, so the element type is not checked at compile time and callers cast each element to the
 * matching bean.
 */
public interface VCryptSystemDataAccessBaseIntf {

  /**
   * VCryptFingerPrint methods
   * to add and remove VCryptFingerPrint
   */
  public VCryptFingerPrint createVCryptFingerPrint (VCryptFingerPrint newRecord)
    throws AlvotoDBException;

  /**
   * Overloaded with the Long form that follows. A bare deleteVCryptFingerPrint(null) does not
   * compile, because null fits both parameter types and neither type is more specific than the
   * other. A caller must cast, as (Long) null or (VCryptFingerPrint) null, and that static type,
   * not the runtime value, fixes the choice at compile time.
   */
  public void deleteVCryptFingerPrint (VCryptFingerPrint vCryptFingerPrint)
    throws AlvotoDBException;

  /**
   * The parameter is a boxed Long, and Java never widens an int and then boxes it. So
   * deleteVCryptFingerPrint(5) does not compile, while deleteVCryptFingerPrint(5L), or any long
   * variable, autoboxes and binds here. Every Long id parameter in this interface follows the same
   * rule.
   */
  public void deleteVCryptFingerPrint (Long recordId)
    throws AlvotoDBException;

  /**
   * Returns the record type rather than void, so callers should continue with the returned
   * reference. The signature does not promise that it is the same object that was passed in, nor
   * that the argument is left as it was.
   */
  public VCryptFingerPrint setVCryptFingerPrint (VCryptFingerPrint updatedRecord)
    throws AlvotoDBException;

  /**
   * A typed lookup by id, so unlike the list methods its result needs no cast. The signature does
   * not say whether an id with no row gives null or an AlvotoDBException, so callers should be
   * ready for either.
   */
  public VCryptFingerPrint getVCryptFingerPrint (Long recordId)
    throws AlvotoDBException;

  /**
   * Returns a primitive int, which cannot be null, through a call separate from the list methods.
   * Nothing here ties the two calls to one snapshot, so rows written in between can make a later
   * list longer or shorter than this count.
   */
  public int getAllVCryptFingerPrintsCount() throws AlvotoDBException;

  /**
   * Elements come back as Object through the raw List, so a loop such as for (Object o : list)
   * casts each one to VCryptFingerPrint. An element of another class throws ClassCastException at
   * that cast in the caller, not inside this call.
   */
  public List getAllVCryptFingerPrints()
    throws AlvotoDBException;

  /**
   * All three parameters are primitives, so none can be null. A caller paging from the count above
   * works in int: a total of 103 in pages of 25 gives (103 + 24) / 25 = 5 pages. If startIndex is
   * computed as page * count, the product wraps past Integer.MAX_VALUE; for example, 100000 *
   * 30000 becomes negative.
   */
  public List getAllVCryptFingerPrintsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VCryptFPNameValue methods
   * to add and remove VCryptFPNameValue
   */
  public VCryptFPNameValue createVCryptFPNameValue (VCryptFPNameValue newRecord)
    throws AlvotoDBException;

  /**
   * As with the fingerprint pair, the static type of the argument picks the delete overload at
   * compile time. A VCryptFPNameValue variable that happens to hold null still binds to this
   * method, not to the Long one.
   */
  public void deleteVCryptFPNameValue (VCryptFPNameValue vCryptFPNameValue)
    throws AlvotoDBException;

  public void deleteVCryptFPNameValue (Long recordId)
    throws AlvotoDBException;

  public VCryptFPNameValue setVCryptFPNameValue (VCryptFPNameValue updatedRecord)
    throws AlvotoDBException;

  /**
   * Every getter here takes the same Long type. Passing an id taken from another table, such as a
   * fingerprint id, therefore compiles without complaint, and the types alone cannot show that it
   * belongs elsewhere.
   */
  public VCryptFPNameValue getVCryptFPNameValue (Long recordId)
    throws AlvotoDBException;

  public int getAllVCryptFPNameValuesCount() throws AlvotoDBException;

  /**
   * The signature does not say whether a table with no rows comes back as an empty list or as
   * null. Callers that iterate the result directly rely on the first.
   */
  public List getAllVCryptFPNameValues()
    throws AlvotoDBException;

  public List getAllVCryptFPNameValuesByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VCryptFPMap methods
   * to add and remove VCryptFPMap
   */
  public VCryptFPMap createVCryptFPMap (VCryptFPMap newRecord)
    throws AlvotoDBException;

  public void deleteVCryptFPMap (VCryptFPMap vCryptFPMap)
    throws AlvotoDBException;

  public void deleteVCryptFPMap (Long recordId)
    throws AlvotoDBException;

  public VCryptFPMap setVCryptFPMap (VCryptFPMap updatedRecord)
    throws AlvotoDBException;

  /**
   * The declared return type lets callers use the result without a cast. Covariant returns allow
   * an implementing class to declare a subclass of VCryptFPMap here, but callers holding this
   * interface still see VCryptFPMap.
   */
  public VCryptFPMap getVCryptFPMap (Long recordId)
    throws AlvotoDBException;

  /**
   * Method names append a plain s to the type name, which gives forms such as
   * getAllVCacheStatussCount and getAllVCryptDBPatchsCount below. Implementors must match each
   * name and signature exactly: a differently spelt method in an implementing class is a new
   * method and leaves this one unimplemented.
   */
  public int getAllVCryptFPMapsCount() throws AlvotoDBException;

  public List getAllVCryptFPMaps()
    throws AlvotoDBException;

  public List getAllVCryptFPMapsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VCacheStatus methods
   * to add and remove VCacheStatus
   */
  public VCacheStatus createVCacheStatus (VCacheStatus newRecord)
    throws AlvotoDBException;

  public void deleteVCacheStatus (VCacheStatus vCacheStatus)
    throws AlvotoDBException;

  public void deleteVCacheStatus (Long recordId)
    throws AlvotoDBException;

  public VCacheStatus setVCacheStatus (VCacheStatus updatedRecord)
    throws AlvotoDBException;

  public VCacheStatus getVCacheStatus (Long recordId)
    throws AlvotoDBException;

  public int getAllVCacheStatussCount() throws AlvotoDBException;

  /**
   * Assigning this raw List to a List<VCacheStatus> compiles with only an unchecked warning, since
   * a raw type converts to any parameterised List. The element check is then deferred to the first
   * read that uses an element as VCacheStatus.
   */
  public List getAllVCacheStatuss()
    throws AlvotoDBException;

  public List getAllVCacheStatussByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VRunStatus methods
   * to add and remove VRunStatus
   */
  public VRunStatus createVRunStatus (VRunStatus newRecord)
    throws AlvotoDBException;

  public void deleteVRunStatus (VRunStatus vRunStatus)
    throws AlvotoDBException;

  public void deleteVRunStatus (Long recordId)
    throws AlvotoDBException;

  public VRunStatus setVRunStatus (VRunStatus updatedRecord)
    throws AlvotoDBException;

  /**
   * Ids are boxed Long values, so callers comparing two ids should use equals. The == operator
   * compares references: Long.valueOf caches -128 to 127, so two boxed 100s compare equal, but two
   * boxed 128s need not.
   */
  public VRunStatus getVRunStatus (Long recordId)
    throws AlvotoDBException;

  /**
   * An int count reaches at most 2147483647, so a table larger than that cannot be reported
   * exactly through this return type.
   */
  public int getAllVRunStatussCount() throws AlvotoDBException;

  public List getAllVRunStatuss()
    throws AlvotoDBException;

  public List getAllVRunStatussByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VRunStatusHist methods
   * to add and remove VRunStatusHist
   */
  public VRunStatusHist createVRunStatusHist (VRunStatusHist newRecord)
    throws AlvotoDBException;

  /**
   * History records carry the same full set of writes as live ones, including both delete
   * overloads and setVRunStatusHist. This interface therefore does not by itself make history rows
   * read-only.
   */
  public void deleteVRunStatusHist (VRunStatusHist vRunStatusHist)
    throws AlvotoDBException;

  public void deleteVRunStatusHist (Long recordId)
    throws AlvotoDBException;

  public VRunStatusHist setVRunStatusHist (VRunStatusHist updatedRecord)
    throws AlvotoDBException;

  public VRunStatusHist getVRunStatusHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVRunStatusHistsCount() throws AlvotoDBException;

  public List getAllVRunStatusHists()
    throws AlvotoDBException;

  public List getAllVRunStatusHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * Per-type rebuild paired with the VRunStatus and VRunStatusHist groups. It takes nothing and
   * returns nothing, so success is known only by the absence of AlvotoDBException, and the caller
   * gets no count of rows affected.
   */
  public void rebuildShadowVRunStatus() throws AlvotoDBException;
  /**
   * Selects by an object id plus a java.util.Date, rather than by the record id that
   * getVRunStatusHist takes. Both ids are Long, so a record id passed in here by mistake still
   * compiles. Date holds milliseconds since the epoch with no time zone, so a snapshot built from
   * a local calendar date must first be turned into an instant.
   */
  public VRunStatusHist getVRunStatusHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VCryptSystemMessage methods
   * to add and remove VCryptSystemMessage
   */
  public VCryptSystemMessage createVCryptSystemMessage (VCryptSystemMessage newRecord)
    throws AlvotoDBException;

  public void deleteVCryptSystemMessage (VCryptSystemMessage vCryptSystemMessage)
    throws AlvotoDBException;

  public void deleteVCryptSystemMessage (Long recordId)
    throws AlvotoDBException;

  public VCryptSystemMessage setVCryptSystemMessage (VCryptSystemMessage updatedRecord)
    throws AlvotoDBException;

  public VCryptSystemMessage getVCryptSystemMessage (Long recordId)
    throws AlvotoDBException;

  /**
   * Counts and range parameters are int, although ids are Long. A caller holding a long offset
   * must narrow it with a cast, which keeps only the low 32 bits: (int) 4294967296L is 0, and
   * (int) 2147483648L is -2147483648.
   */
  public int getAllVCryptSystemMessagesCount() throws AlvotoDBException;

  public List getAllVCryptSystemMessages()
    throws AlvotoDBException;

  public List getAllVCryptSystemMessagesByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VSystemLogs methods
   * to add and remove VSystemLogs
   */
  public VSystemLogs createVSystemLogs (VSystemLogs newRecord)
    throws AlvotoDBException;

  public void deleteVSystemLogs (VSystemLogs vSystemLogs)
    throws AlvotoDBException;

  public void deleteVSystemLogs (Long recordId)
    throws AlvotoDBException;

  public VSystemLogs setVSystemLogs (VSystemLogs updatedRecord)
    throws AlvotoDBException;

  public VSystemLogs getVSystemLogs (Long recordId)
    throws AlvotoDBException;

  public int getAllVSystemLogssCount() throws AlvotoDBException;

  /**
   * Takes no limit, unlike the ranged call below, so a caller that needs a bounded result for
   * VSystemLogs must use that one. This signature sets no upper size on what comes back.
   */
  public List getAllVSystemLogss()
    throws AlvotoDBException;

  public List getAllVSystemLogssByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VValueList methods
   * to add and remove VValueList
   */
  public VValueList createVValueList (VValueList newRecord)
    throws AlvotoDBException;

  public void deleteVValueList (VValueList vValueList)
    throws AlvotoDBException;

  public void deleteVValueList (Long recordId)
    throws AlvotoDBException;

  public VValueList setVValueList (VValueList updatedRecord)
    throws AlvotoDBException;

  public VValueList getVValueList (Long recordId)
    throws AlvotoDBException;

  public int getAllVValueListsCount() throws AlvotoDBException;

  public List getAllVValueLists()
    throws AlvotoDBException;

  public List getAllVValueListsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VValueListHist methods
   * to add and remove VValueListHist
   */
  public VValueListHist createVValueListHist (VValueListHist newRecord)
    throws AlvotoDBException;

  public void deleteVValueListHist (VValueListHist vValueListHist)
    throws AlvotoDBException;

  public void deleteVValueListHist (Long recordId)
    throws AlvotoDBException;

  public VValueListHist setVValueListHist (VValueListHist updatedRecord)
    throws AlvotoDBException;

  public VValueListHist getVValueListHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVValueListHistsCount() throws AlvotoDBException;

  /**
   * Returns history rows for every object in one raw List. The time-based lookup below returns
   * only one record, so no call here lists the history of a single object; a caller wanting that
   * filters this list itself.
   */
  public List getAllVValueListHists()
    throws AlvotoDBException;

  public List getAllVValueListHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * Rebuild for the VValueList shadow data. Nothing in this interface orders it against writes to
   * VValueList or VValueListHist, so a caller that needs a rebuild after a given write must make
   * those calls in that order itself.
   */
  public void rebuildShadowVValueList() throws AlvotoDBException;
  /**
   * Returns one VValueListHist reference, not a list, so at most one history record comes back for
   * a given object id and instant.
   */
  public VValueListHist getVValueListHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VStringValueElement methods
   * to add and remove VStringValueElement
   */
  public VStringValueElement createVStringValueElement (VStringValueElement newRecord)
    throws AlvotoDBException;

  public void deleteVStringValueElement (VStringValueElement vStringValueElement)
    throws AlvotoDBException;

  public void deleteVStringValueElement (Long recordId)
    throws AlvotoDBException;

  /**
   * Each element kind has its own group: string, long, int, date and entity elements. Changing an
   * element from one kind to another therefore takes a delete in one group and a create in
   * another, and the interface does not join the two into one step.
   */
  public VStringValueElement setVStringValueElement (VStringValueElement updatedRecord)
    throws AlvotoDBException;

  public VStringValueElement getVStringValueElement (Long recordId)
    throws AlvotoDBException;

  public int getAllVStringValueElementsCount() throws AlvotoDBException;

  public List getAllVStringValueElements()
    throws AlvotoDBException;

  public List getAllVStringValueElementsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VLongValueElement methods
   * to add and remove VLongValueElement
   */
  public VLongValueElement createVLongValueElement (VLongValueElement newRecord)
    throws AlvotoDBException;

  public void deleteVLongValueElement (VLongValueElement vLongValueElement)
    throws AlvotoDBException;

  public void deleteVLongValueElement (Long recordId)
    throws AlvotoDBException;

  public VLongValueElement setVLongValueElement (VLongValueElement updatedRecord)
    throws AlvotoDBException;

  public VLongValueElement getVLongValueElement (Long recordId)
    throws AlvotoDBException;

  public int getAllVLongValueElementsCount() throws AlvotoDBException;

  public List getAllVLongValueElements()
    throws AlvotoDBException;

  public List getAllVLongValueElementsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VIntValueElement methods
   * to add and remove VIntValueElement
   */
  public VIntValueElement createVIntValueElement (VIntValueElement newRecord)
    throws AlvotoDBException;

  public void deleteVIntValueElement (VIntValueElement vIntValueElement)
    throws AlvotoDBException;

  /**
   * A primitive long argument autoboxes to this overload, but an Integer variable does not, since
   * Integer and Long are unrelated boxed types. An Integer id must be converted first, for example
   * with longValue(), which then autoboxes to Long.
   */
  public void deleteVIntValueElement (Long recordId)
    throws AlvotoDBException;

  public VIntValueElement setVIntValueElement (VIntValueElement updatedRecord)
    throws AlvotoDBException;

  public VIntValueElement getVIntValueElement (Long recordId)
    throws AlvotoDBException;

  public int getAllVIntValueElementsCount() throws AlvotoDBException;

  public List getAllVIntValueElements()
    throws AlvotoDBException;

  public List getAllVIntValueElementsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VDateValueElement methods
   * to add and remove VDateValueElement
   */
  public VDateValueElement createVDateValueElement (VDateValueElement newRecord)
    throws AlvotoDBException;

  public void deleteVDateValueElement (VDateValueElement vDateValueElement)
    throws AlvotoDBException;

  public void deleteVDateValueElement (Long recordId)
    throws AlvotoDBException;

  public VDateValueElement setVDateValueElement (VDateValueElement updatedRecord)
    throws AlvotoDBException;

  /**
   * Takes a Long id like every other getter. Only the Hist lookups accept a java.util.Date, so
   * this is not a query by date.
   */
  public VDateValueElement getVDateValueElement (Long recordId)
    throws AlvotoDBException;

  public int getAllVDateValueElementsCount() throws AlvotoDBException;

  public List getAllVDateValueElements()
    throws AlvotoDBException;

  public List getAllVDateValueElementsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VEntityValueElement methods
   * to add and remove VEntityValueElement
   */
  public VEntityValueElement createVEntityValueElement (VEntityValueElement newRecord)
    throws AlvotoDBException;

  public void deleteVEntityValueElement (VEntityValueElement vEntityValueElement)
    throws AlvotoDBException;

  public void deleteVEntityValueElement (Long recordId)
    throws AlvotoDBException;

  public VEntityValueElement setVEntityValueElement (VEntityValueElement updatedRecord)
    throws AlvotoDBException;

  public VEntityValueElement getVEntityValueElement (Long recordId)
    throws AlvotoDBException;

  public int getAllVEntityValueElementsCount() throws AlvotoDBException;

  public List getAllVEntityValueElements()
    throws AlvotoDBException;

  public List getAllVEntityValueElementsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

 /**
  * The one list call in a group that filters by a key. It still returns a raw List, so each
  * element is cast to VEntityValueElement, and the Long listId needs a long literal such as 12L.
  * The ranged call above takes no list id, so there is no paged read of a single list. Use the
  * name exactly as spelt: it has Element in the singular, unlike getAllVEntityValueElements.
  */
 public List getAllVEntityValueElementByListId(Long listId)
    throws AlvotoDBException;

  /**
   * VCryptDBPatch methods
   * to add and remove VCryptDBPatch
   */
  public VCryptDBPatch createVCryptDBPatch (VCryptDBPatch newRecord)
    throws AlvotoDBException;

  public void deleteVCryptDBPatch (VCryptDBPatch vCryptDBPatch)
    throws AlvotoDBException;

  public void deleteVCryptDBPatch (Long recordId)
    throws AlvotoDBException;

  public VCryptDBPatch setVCryptDBPatch (VCryptDBPatch updatedRecord)
    throws AlvotoDBException;

  public VCryptDBPatch getVCryptDBPatch (Long recordId)
    throws AlvotoDBException;

  public int getAllVCryptDBPatchsCount() throws AlvotoDBException;

  public List getAllVCryptDBPatchs()
    throws AlvotoDBException;

  /**
   * Negative startIndex or count values compile, since these are plain int parameters, and the
   * signature puts no range on them.
   */
  public List getAllVCryptDBPatchsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VReportQuery methods
   * to add and remove VReportQuery
   */
  public VReportQuery createVReportQuery (VReportQuery newRecord)
    throws AlvotoDBException;

  public void deleteVReportQuery (VReportQuery vReportQuery)
    throws AlvotoDBException;

  /**
   * Nothing in these signatures says whether deleting a live VReportQuery also removes its
   * VReportQueryHist rows. The history group has its own delete calls.
   */
  public void deleteVReportQuery (Long recordId)
    throws AlvotoDBException;

  public VReportQuery setVReportQuery (VReportQuery updatedRecord)
    throws AlvotoDBException;

  public VReportQuery getVReportQuery (Long recordId)
    throws AlvotoDBException;

  public int getAllVReportQuerysCount() throws AlvotoDBException;

  public List getAllVReportQuerys()
    throws AlvotoDBException;

  public List getAllVReportQuerysByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VReportQueryHist methods
   * to add and remove VReportQueryHist
   */
  public VReportQueryHist createVReportQueryHist (VReportQueryHist newRecord)
    throws AlvotoDBException;

  public void deleteVReportQueryHist (VReportQueryHist vReportQueryHist)
    throws AlvotoDBException;

  public void deleteVReportQueryHist (Long recordId)
    throws AlvotoDBException;

  public VReportQueryHist setVReportQueryHist (VReportQueryHist updatedRecord)
    throws AlvotoDBException;

  public VReportQueryHist getVReportQueryHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVReportQueryHistsCount() throws AlvotoDBException;

  public List getAllVReportQueryHists()
    throws AlvotoDBException;

  public List getAllVReportQueryHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * Rebuild for report queries alone; the schedule and saved-report groups below declare their
   * own. None of these per-type calls takes an id, so a rebuild cannot be narrowed to one object
   * through this interface.
   */
  public void rebuildShadowVReportQuery() throws AlvotoDBException;
  /**
   * Returns a single VReportQueryHist for one object id and instant, whereas the Hist getter above
   * is keyed by the history record's own id. Both take Long, so the compiler cannot catch the two
   * being swapped.
   */
  public VReportQueryHist getVReportQueryHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VReportSchedule methods
   * to add and remove VReportSchedule
   */
  public VReportSchedule createVReportSchedule (VReportSchedule newRecord)
    throws AlvotoDBException;

  public void deleteVReportSchedule (VReportSchedule vReportSchedule)
    throws AlvotoDBException;

  public void deleteVReportSchedule (Long recordId)
    throws AlvotoDBException;

  public VReportSchedule setVReportSchedule (VReportSchedule updatedRecord)
    throws AlvotoDBException;

  public VReportSchedule getVReportSchedule (Long recordId)
    throws AlvotoDBException;

  public int getAllVReportSchedulesCount() throws AlvotoDBException;

  /**
   * Takes no ordering flag, so the caller does not choose the order of the returned rows. Only the
   * ranged call below lets the caller pick ascending or descending.
   */
  public List getAllVReportSchedules()
    throws AlvotoDBException;

  public List getAllVReportSchedulesByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VReportScheduleHist methods
   * to add and remove VReportScheduleHist
   */
  public VReportScheduleHist createVReportScheduleHist (VReportScheduleHist newRecord)
    throws AlvotoDBException;

  public void deleteVReportScheduleHist (VReportScheduleHist vReportScheduleHist)
    throws AlvotoDBException;

  public void deleteVReportScheduleHist (Long recordId)
    throws AlvotoDBException;

  public VReportScheduleHist setVReportScheduleHist (VReportScheduleHist updatedRecord)
    throws AlvotoDBException;

  public VReportScheduleHist getVReportScheduleHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVReportScheduleHistsCount() throws AlvotoDBException;

  public List getAllVReportScheduleHists()
    throws AlvotoDBException;

  public List getAllVReportScheduleHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * Sits in the VReportScheduleHist group but names the live type VReportSchedule. Each per-type
   * rebuild follows this pattern, naming the live type rather than the Hist one.
   */
  public void rebuildShadowVReportSchedule() throws AlvotoDBException;
  public VReportScheduleHist getVReportScheduleHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VReportSaved methods
   * to add and remove VReportSaved
   */
  public VReportSaved createVReportSaved (VReportSaved newRecord)
    throws AlvotoDBException;

  public void deleteVReportSaved (VReportSaved vReportSaved)
    throws AlvotoDBException;

  public void deleteVReportSaved (Long recordId)
    throws AlvotoDBException;

  /**
   * Takes the whole VReportSaved bean. No call in this interface updates a single field, so any
   * partial change starts from a full record, for example one read with getVReportSaved.
   */
  public VReportSaved setVReportSaved (VReportSaved updatedRecord)
    throws AlvotoDBException;

  public VReportSaved getVReportSaved (Long recordId)
    throws AlvotoDBException;

  public int getAllVReportSavedsCount() throws AlvotoDBException;

  public List getAllVReportSaveds()
    throws AlvotoDBException;

  public List getAllVReportSavedsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VReportSavedHist methods
   * to add and remove VReportSavedHist
   */
  public VReportSavedHist createVReportSavedHist (VReportSavedHist newRecord)
    throws AlvotoDBException;

  public void deleteVReportSavedHist (VReportSavedHist vReportSavedHist)
    throws AlvotoDBException;

  public void deleteVReportSavedHist (Long recordId)
    throws AlvotoDBException;

  public VReportSavedHist setVReportSavedHist (VReportSavedHist updatedRecord)
    throws AlvotoDBException;

  public VReportSavedHist getVReportSavedHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVReportSavedHistsCount() throws AlvotoDBException;

  public List getAllVReportSavedHists()
    throws AlvotoDBException;

  public List getAllVReportSavedHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  public void rebuildShadowVReportSaved() throws AlvotoDBException;
  public VReportSavedHist getVReportSavedHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VActionLogSession methods
   * to add and remove VActionLogSession
   */
  public VActionLogSession createVActionLogSession (VActionLogSession newRecord)
    throws AlvotoDBException;

  public void deleteVActionLogSession (VActionLogSession vActionLogSession)
    throws AlvotoDBException;

  public void deleteVActionLogSession (Long recordId)
    throws AlvotoDBException;

  public VActionLogSession setVActionLogSession (VActionLogSession updatedRecord)
    throws AlvotoDBException;

  public VActionLogSession getVActionLogSession (Long recordId)
    throws AlvotoDBException;

  public int getAllVActionLogSessionsCount() throws AlvotoDBException;

  /**
   * Action log sessions, action logs and session trace logs have no Hist group and no rebuild call
   * in this interface. Their reads are limited to the id lookup, the count and the two list forms.
   */
  public List getAllVActionLogSessions()
    throws AlvotoDBException;

  public List getAllVActionLogSessionsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VActionLog methods
   * to add and remove VActionLog
   */
  public VActionLog createVActionLog (VActionLog newRecord)
    throws AlvotoDBException;

  public void deleteVActionLog (VActionLog vActionLog)
    throws AlvotoDBException;

  public void deleteVActionLog (Long recordId)
    throws AlvotoDBException;

  public VActionLog setVActionLog (VActionLog updatedRecord)
    throws AlvotoDBException;

  /**
   * Reads one action log by its own id. No method here looks up action logs by session, so
   * relating a VActionLog to a VActionLogSession cannot be done through a single call of this
   * interface.
   */
  public VActionLog getVActionLog (Long recordId)
    throws AlvotoDBException;

  public int getAllVActionLogsCount() throws AlvotoDBException;

  public List getAllVActionLogs()
    throws AlvotoDBException;

  public List getAllVActionLogsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VSessionTraceLog methods
   * to add and remove VSessionTraceLog
   */
  public VSessionTraceLog createVSessionTraceLog (VSessionTraceLog newRecord)
    throws AlvotoDBException;

  public void deleteVSessionTraceLog (VSessionTraceLog vSessionTraceLog)
    throws AlvotoDBException;

  public void deleteVSessionTraceLog (Long recordId)
    throws AlvotoDBException;

  public VSessionTraceLog setVSessionTraceLog (VSessionTraceLog updatedRecord)
    throws AlvotoDBException;

  public VSessionTraceLog getVSessionTraceLog (Long recordId)
    throws AlvotoDBException;

  public int getAllVSessionTraceLogsCount() throws AlvotoDBException;

  public List getAllVSessionTraceLogs()
    throws AlvotoDBException;

  public List getAllVSessionTraceLogsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VCryptScoringPolicy methods
   * to add and remove VCryptScoringPolicy
   */
  public VCryptScoringPolicy createVCryptScoringPolicy (VCryptScoringPolicy newRecord)
    throws AlvotoDBException;

  public void deleteVCryptScoringPolicy (VCryptScoringPolicy vCryptScoringPolicy)
    throws AlvotoDBException;

  public void deleteVCryptScoringPolicy (Long recordId)
    throws AlvotoDBException;

  public VCryptScoringPolicy setVCryptScoringPolicy (VCryptScoringPolicy updatedRecord)
    throws AlvotoDBException;

  public VCryptScoringPolicy getVCryptScoringPolicy (Long recordId)
    throws AlvotoDBException;

  public int getAllVCryptScoringPolicysCount() throws AlvotoDBException;

  public List getAllVCryptScoringPolicys()
    throws AlvotoDBException;

  public List getAllVCryptScoringPolicysByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VCryptScoringPolicyHist methods
   * to add and remove VCryptScoringPolicyHist
   */
  public VCryptScoringPolicyHist createVCryptScoringPolicyHist (VCryptScoringPolicyHist newRecord)
    throws AlvotoDBException;

  public void deleteVCryptScoringPolicyHist (VCryptScoringPolicyHist vCryptScoringPolicyHist)
    throws AlvotoDBException;

  public void deleteVCryptScoringPolicyHist (Long recordId)
    throws AlvotoDBException;

  public VCryptScoringPolicyHist setVCryptScoringPolicyHist (VCryptScoringPolicyHist updatedRecord)
    throws AlvotoDBException;

  public VCryptScoringPolicyHist getVCryptScoringPolicyHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVCryptScoringPolicyHistsCount() throws AlvotoDBException;

  public List getAllVCryptScoringPolicyHists()
    throws AlvotoDBException;

  public List getAllVCryptScoringPolicyHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * Rebuild for scoring policy shadow data, declared apart from rebuildShadowVCryptScoreAttributes
   * below. A caller refreshing both therefore issues two calls.
   */
  public void rebuildShadowVCryptScoringPolicy() throws AlvotoDBException;
  /**
   * java.sql.Timestamp and java.sql.Date both extend java.util.Date, so either can be passed as
   * snapshotTime without conversion.
   */
  public VCryptScoringPolicyHist getVCryptScoringPolicyHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VCryptScoreAttributes methods
   * to add and remove VCryptScoreAttributes
   */
  public VCryptScoreAttributes createVCryptScoreAttributes (VCryptScoreAttributes newRecord)
    throws AlvotoDBException;

  public void deleteVCryptScoreAttributes (VCryptScoreAttributes vCryptScoreAttributes)
    throws AlvotoDBException;

  public void deleteVCryptScoreAttributes (Long recordId)
    throws AlvotoDBException;

  public VCryptScoreAttributes setVCryptScoreAttributes (VCryptScoreAttributes updatedRecord)
    throws AlvotoDBException;

  public VCryptScoreAttributes getVCryptScoreAttributes (Long recordId)
    throws AlvotoDBException;

  public int getAllVCryptScoreAttributessCount() throws AlvotoDBException;

  public List getAllVCryptScoreAttributess()
    throws AlvotoDBException;

  public List getAllVCryptScoreAttributessByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VCryptScoreAttributesHist methods
   * to add and remove VCryptScoreAttributesHist
   */
  public VCryptScoreAttributesHist createVCryptScoreAttributesHist (VCryptScoreAttributesHist newRecord)
    throws AlvotoDBException;

  public void deleteVCryptScoreAttributesHist (VCryptScoreAttributesHist vCryptScoreAttributesHist)
    throws AlvotoDBException;

  public void deleteVCryptScoreAttributesHist (Long recordId)
    throws AlvotoDBException;

  public VCryptScoreAttributesHist setVCryptScoreAttributesHist (VCryptScoreAttributesHist updatedRecord)
    throws AlvotoDBException;

  public VCryptScoreAttributesHist getVCryptScoreAttributesHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVCryptScoreAttributesHistsCount() throws AlvotoDBException;

  public List getAllVCryptScoreAttributesHists()
    throws AlvotoDBException;

  public List getAllVCryptScoreAttributesHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  public void rebuildShadowVCryptScoreAttributes() throws AlvotoDBException;
  /**
   * As with every Hist lookup, the result type names the history bean, VCryptScoreAttributesHist,
   * not the live one. Assigning it to a VCryptScoreAttributes variable does not compile unless the
   * types are related.
   */
  public VCryptScoreAttributesHist getVCryptScoreAttributesHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VMonitorData methods
   * to add and remove VMonitorData
   */
  public VMonitorData createVMonitorData (VMonitorData newRecord)
    throws AlvotoDBException;

  public void deleteVMonitorData (VMonitorData vMonitorData)
    throws AlvotoDBException;

  public void deleteVMonitorData (Long recordId)
    throws AlvotoDBException;

  public VMonitorData setVMonitorData (VMonitorData updatedRecord)
    throws AlvotoDBException;

  public VMonitorData getVMonitorData (Long recordId)
    throws AlvotoDBException;

  public int getAllVMonitorDatasCount() throws AlvotoDBException;

  public List getAllVMonitorDatas()
    throws AlvotoDBException;

  /**
   * Every ranged call has the same primitive parameters, so a caller reading monitor data in
   * slices controls the slice only through startIndex, count and the direction flag. No filter
   * argument is declared.
   */
  public List getAllVMonitorDatasByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VAlvotoConfig methods
   * to add and remove VAlvotoConfig
   */
  public VAlvotoConfig createVAlvotoConfig (VAlvotoConfig newRecord)
    throws AlvotoDBException;

  public void deleteVAlvotoConfig (VAlvotoConfig vAlvotoConfig)
    throws AlvotoDBException;

  public void deleteVAlvotoConfig (Long recordId)
    throws AlvotoDBException;

  public VAlvotoConfig setVAlvotoConfig (VAlvotoConfig updatedRecord)
    throws AlvotoDBException;

  /**
   * Configuration can be read here only by Long id or as whole lists. No method takes any other
   * key, so finding a VAlvotoConfig by another attribute means scanning getAllVAlvotoConfigs or
   * its ranged form.
   */
  public VAlvotoConfig getVAlvotoConfig (Long recordId)
    throws AlvotoDBException;

  public int getAllVAlvotoConfigsCount() throws AlvotoDBException;

  public List getAllVAlvotoConfigs()
    throws AlvotoDBException;

  public List getAllVAlvotoConfigsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VAlvotoConfigHist methods
   * to add and remove VAlvotoConfigHist
   */
  public VAlvotoConfigHist createVAlvotoConfigHist (VAlvotoConfigHist newRecord)
    throws AlvotoDBException;

  public void deleteVAlvotoConfigHist (VAlvotoConfigHist vAlvotoConfigHist)
    throws AlvotoDBException;

  public void deleteVAlvotoConfigHist (Long recordId)
    throws AlvotoDBException;

  public VAlvotoConfigHist setVAlvotoConfigHist (VAlvotoConfigHist updatedRecord)
    throws AlvotoDBException;

  public VAlvotoConfigHist getVAlvotoConfigHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVAlvotoConfigHistsCount() throws AlvotoDBException;

  public List getAllVAlvotoConfigHists()
    throws AlvotoDBException;

  public List getAllVAlvotoConfigHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * Shadow rebuild for VAlvotoConfig.
   */
  public void rebuildShadowVAlvotoConfig() throws AlvotoDBException;
  public VAlvotoConfigHist getVAlvotoConfigHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VAlvotoEnum methods
   * to add and remove VAlvotoEnum
   */
  public VAlvotoEnum createVAlvotoEnum (VAlvotoEnum newRecord)
    throws AlvotoDBException;

  public void deleteVAlvotoEnum (VAlvotoEnum vAlvotoEnum)
    throws AlvotoDBException;

  /**
   * Enums, their elements and element attributes sit in three separate groups, and nothing here
   * links them. Deleting a VAlvotoEnum by id is one call whose signature says nothing about
   * related element or attribute rows.
   */
  public void deleteVAlvotoEnum (Long recordId)
    throws AlvotoDBException;

  public VAlvotoEnum setVAlvotoEnum (VAlvotoEnum updatedRecord)
    throws AlvotoDBException;

  public VAlvotoEnum getVAlvotoEnum (Long recordId)
    throws AlvotoDBException;

  public int getAllVAlvotoEnumsCount() throws AlvotoDBException;

  public List getAllVAlvotoEnums()
    throws AlvotoDBException;

  public List getAllVAlvotoEnumsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VAlvotoEnumHist methods
   * to add and remove VAlvotoEnumHist
   */
  public VAlvotoEnumHist createVAlvotoEnumHist (VAlvotoEnumHist newRecord)
    throws AlvotoDBException;

  public void deleteVAlvotoEnumHist (VAlvotoEnumHist vAlvotoEnumHist)
    throws AlvotoDBException;

  public void deleteVAlvotoEnumHist (Long recordId)
    throws AlvotoDBException;

  public VAlvotoEnumHist setVAlvotoEnumHist (VAlvotoEnumHist updatedRecord)
    throws AlvotoDBException;

  public VAlvotoEnumHist getVAlvotoEnumHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVAlvotoEnumHistsCount() throws AlvotoDBException;

  public List getAllVAlvotoEnumHists()
    throws AlvotoDBException;

  public List getAllVAlvotoEnumHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * Shadow rebuild for VAlvotoEnum. The element and attribute types below each have their own
   * rebuild method, so this one is declared for the enum type alone.
   */
  public void rebuildShadowVAlvotoEnum() throws AlvotoDBException;
  public VAlvotoEnumHist getVAlvotoEnumHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VAlvotoEnumElement methods
   * to add and remove VAlvotoEnumElement
   */
  public VAlvotoEnumElement createVAlvotoEnumElement (VAlvotoEnumElement newRecord)
    throws AlvotoDBException;

  public void deleteVAlvotoEnumElement (VAlvotoEnumElement vAlvotoEnumElement)
    throws AlvotoDBException;

  public void deleteVAlvotoEnumElement (Long recordId)
    throws AlvotoDBException;

  /**
   * Takes and returns the element bean alone. The interface offers no call that writes an enum and
   * its elements together, so changes to several of them are separate calls.
   */
  public VAlvotoEnumElement setVAlvotoEnumElement (VAlvotoEnumElement updatedRecord)
    throws AlvotoDBException;

  public VAlvotoEnumElement getVAlvotoEnumElement (Long recordId)
    throws AlvotoDBException;

  public int getAllVAlvotoEnumElementsCount() throws AlvotoDBException;

  public List getAllVAlvotoEnumElements()
    throws AlvotoDBException;

  public List getAllVAlvotoEnumElementsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VAlvotoEnumElementHist methods
   * to add and remove VAlvotoEnumElementHist
   */
  public VAlvotoEnumElementHist createVAlvotoEnumElementHist (VAlvotoEnumElementHist newRecord)
    throws AlvotoDBException;

  public void deleteVAlvotoEnumElementHist (VAlvotoEnumElementHist vAlvotoEnumElementHist)
    throws AlvotoDBException;

  public void deleteVAlvotoEnumElementHist (Long recordId)
    throws AlvotoDBException;

  public VAlvotoEnumElementHist setVAlvotoEnumElementHist (VAlvotoEnumElementHist updatedRecord)
    throws AlvotoDBException;

  public VAlvotoEnumElementHist getVAlvotoEnumElementHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVAlvotoEnumElementHistsCount() throws AlvotoDBException;

  public List getAllVAlvotoEnumElementHists()
    throws AlvotoDBException;

  public List getAllVAlvotoEnumElementHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * Shadow rebuild for VAlvotoEnumElement, declared separately from the enum and attribute
   * rebuilds.
   */
  public void rebuildShadowVAlvotoEnumElement() throws AlvotoDBException;
  /**
   * Has the same two-key form as the other Hist lookups but returns the element history type. The
   * result type alone therefore shows which of the three enum-related history tables was read.
   */
  public VAlvotoEnumElementHist getVAlvotoEnumElementHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VAlvotoEnumElementAttribute methods
   * to add and remove VAlvotoEnumElementAttribute
   */
  public VAlvotoEnumElementAttribute createVAlvotoEnumElementAttribute (VAlvotoEnumElementAttribute newRecord)
    throws AlvotoDBException;

  public void deleteVAlvotoEnumElementAttribute (VAlvotoEnumElementAttribute vAlvotoEnumElementAttribute)
    throws AlvotoDBException;

  public void deleteVAlvotoEnumElementAttribute (Long recordId)
    throws AlvotoDBException;

  public VAlvotoEnumElementAttribute setVAlvotoEnumElementAttribute (VAlvotoEnumElementAttribute updatedRecord)
    throws AlvotoDBException;

  public VAlvotoEnumElementAttribute getVAlvotoEnumElementAttribute (Long recordId)
    throws AlvotoDBException;

  public int getAllVAlvotoEnumElementAttributesCount() throws AlvotoDBException;

  /**
   * A caller wanting a typed array can use list.toArray(new VAlvotoEnumElementAttribute[0]). An
   * element of another class would then throw ArrayStoreException during the copy rather than
   * ClassCastException later.
   */
  public List getAllVAlvotoEnumElementAttributes()
    throws AlvotoDBException;

  public List getAllVAlvotoEnumElementAttributesByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VAlvotoEnumElementAttributeHist methods
   * to add and remove VAlvotoEnumElementAttributeHist
   */
  public VAlvotoEnumElementAttributeHist createVAlvotoEnumElementAttributeHist (VAlvotoEnumElementAttributeHist newRecord)
    throws AlvotoDBException;

  public void deleteVAlvotoEnumElementAttributeHist (VAlvotoEnumElementAttributeHist vAlvotoEnumElementAttributeHist)
    throws AlvotoDBException;

  public void deleteVAlvotoEnumElementAttributeHist (Long recordId)
    throws AlvotoDBException;

  public VAlvotoEnumElementAttributeHist setVAlvotoEnumElementAttributeHist (VAlvotoEnumElementAttributeHist updatedRecord)
    throws AlvotoDBException;

  public VAlvotoEnumElementAttributeHist getVAlvotoEnumElementAttributeHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVAlvotoEnumElementAttributeHistsCount() throws AlvotoDBException;

  public List getAllVAlvotoEnumElementAttributeHists()
    throws AlvotoDBException;

  public List getAllVAlvotoEnumElementAttributeHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * Shadow rebuild for VAlvotoEnumElementAttribute.
   */
  public void rebuildShadowVAlvotoEnumElementAttribute() throws AlvotoDBException;
  public VAlvotoEnumElementAttributeHist getVAlvotoEnumElementAttributeHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VAlvotoLocale methods
   * to add and remove VAlvotoLocale
   */
  public VAlvotoLocale createVAlvotoLocale (VAlvotoLocale newRecord)
    throws AlvotoDBException;

  public void deleteVAlvotoLocale (VAlvotoLocale vAlvotoLocale)
    throws AlvotoDBException;

  public void deleteVAlvotoLocale (Long recordId)
    throws AlvotoDBException;

  public VAlvotoLocale setVAlvotoLocale (VAlvotoLocale updatedRecord)
    throws AlvotoDBException;

  public VAlvotoLocale getVAlvotoLocale (Long recordId)
    throws AlvotoDBException;

  public int getAllVAlvotoLocalesCount() throws AlvotoDBException;

  public List getAllVAlvotoLocales()
    throws AlvotoDBException;

  public List getAllVAlvotoLocalesByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VAlvotoLocaleHist methods
   * to add and remove VAlvotoLocaleHist
   */
  public VAlvotoLocaleHist createVAlvotoLocaleHist (VAlvotoLocaleHist newRecord)
    throws AlvotoDBException;

  public void deleteVAlvotoLocaleHist (VAlvotoLocaleHist vAlvotoLocaleHist)
    throws AlvotoDBException;

  public void deleteVAlvotoLocaleHist (Long recordId)
    throws AlvotoDBException;

  public VAlvotoLocaleHist setVAlvotoLocaleHist (VAlvotoLocaleHist updatedRecord)
    throws AlvotoDBException;

  public VAlvotoLocaleHist getVAlvotoLocaleHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVAlvotoLocaleHistsCount() throws AlvotoDBException;

  public List getAllVAlvotoLocaleHists()
    throws AlvotoDBException;

  public List getAllVAlvotoLocaleHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * Shadow rebuild for VAlvotoLocale.
   */
  public void rebuildShadowVAlvotoLocale() throws AlvotoDBException;
  public VAlvotoLocaleHist getVAlvotoLocaleHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VAlvotoConfigRB methods
   * to add and remove VAlvotoConfigRB
   */
  public VAlvotoConfigRB createVAlvotoConfigRB (VAlvotoConfigRB newRecord)
    throws AlvotoDBException;

  public void deleteVAlvotoConfigRB (VAlvotoConfigRB vAlvotoConfigRB)
    throws AlvotoDBException;

  public void deleteVAlvotoConfigRB (Long recordId)
    throws AlvotoDBException;

  public VAlvotoConfigRB setVAlvotoConfigRB (VAlvotoConfigRB updatedRecord)
    throws AlvotoDBException;

  public VAlvotoConfigRB getVAlvotoConfigRB (Long recordId)
    throws AlvotoDBException;

  /**
   * VAlvotoConfigRB has no Hist group in this interface, unlike VAlvotoConfig, so it has neither a
   * shadow rebuild nor a lookup by time.
   */
  public int getAllVAlvotoConfigRBsCount() throws AlvotoDBException;

  public List getAllVAlvotoConfigRBs()
    throws AlvotoDBException;

  public List getAllVAlvotoConfigRBsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VGlobalLookup methods
   * to add and remove VGlobalLookup
   */
  public VGlobalLookup createVGlobalLookup (VGlobalLookup newRecord)
    throws AlvotoDBException;

  public void deleteVGlobalLookup (VGlobalLookup vGlobalLookup)
    throws AlvotoDBException;

  public void deleteVGlobalLookup (Long recordId)
    throws AlvotoDBException;

  public VGlobalLookup setVGlobalLookup (VGlobalLookup updatedRecord)
    throws AlvotoDBException;

  public VGlobalLookup getVGlobalLookup (Long recordId)
    throws AlvotoDBException;

  public int getAllVGlobalLookupsCount() throws AlvotoDBException;

  public List getAllVGlobalLookups()
    throws AlvotoDBException;

  public List getAllVGlobalLookupsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VGlobalLookupHist methods
   * to add and remove VGlobalLookupHist
   */
  public VGlobalLookupHist createVGlobalLookupHist (VGlobalLookupHist newRecord)
    throws AlvotoDBException;

  public void deleteVGlobalLookupHist (VGlobalLookupHist vGlobalLookupHist)
    throws AlvotoDBException;

  public void deleteVGlobalLookupHist (Long recordId)
    throws AlvotoDBException;

  public VGlobalLookupHist setVGlobalLookupHist (VGlobalLookupHist updatedRecord)
    throws AlvotoDBException;

  public VGlobalLookupHist getVGlobalLookupHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVGlobalLookupHistsCount() throws AlvotoDBException;

  public List getAllVGlobalLookupHists()
    throws AlvotoDBException;

  public List getAllVGlobalLookupHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * An implementing method may narrow this throws clause to a subclass of AlvotoDBException or
   * drop it. It may not add another checked exception, so any other checked failure inside a
   * rebuild must be wrapped.
   */
  public void rebuildShadowVGlobalLookup() throws AlvotoDBException;
  public VGlobalLookupHist getVGlobalLookupHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VJavaBinaryClass methods
   * to add and remove VJavaBinaryClass
   */
  public VJavaBinaryClass createVJavaBinaryClass (VJavaBinaryClass newRecord)
    throws AlvotoDBException;

  public void deleteVJavaBinaryClass (VJavaBinaryClass vJavaBinaryClass)
    throws AlvotoDBException;

  public void deleteVJavaBinaryClass (Long recordId)
    throws AlvotoDBException;

  public VJavaBinaryClass setVJavaBinaryClass (VJavaBinaryClass updatedRecord)
    throws AlvotoDBException;

  /**
   * The public modifier on interface methods is implied, and leaving it off would have no effect.
   * An implementing class, by contrast, must declare each of these methods public, or it does not
   * compile.
   */
  public VJavaBinaryClass getVJavaBinaryClass (Long recordId)
    throws AlvotoDBException;

  public int getAllVJavaBinaryClasssCount() throws AlvotoDBException;

  public List getAllVJavaBinaryClasss()
    throws AlvotoDBException;

  public List getAllVJavaBinaryClasssByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VJavaBinaryClassHist methods
   * to add and remove VJavaBinaryClassHist
   */
  public VJavaBinaryClassHist createVJavaBinaryClassHist (VJavaBinaryClassHist newRecord)
    throws AlvotoDBException;

  public void deleteVJavaBinaryClassHist (VJavaBinaryClassHist vJavaBinaryClassHist)
    throws AlvotoDBException;

  public void deleteVJavaBinaryClassHist (Long recordId)
    throws AlvotoDBException;

  public VJavaBinaryClassHist setVJavaBinaryClassHist (VJavaBinaryClassHist updatedRecord)
    throws AlvotoDBException;

  public VJavaBinaryClassHist getVJavaBinaryClassHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVJavaBinaryClassHistsCount() throws AlvotoDBException;

  public List getAllVJavaBinaryClassHists()
    throws AlvotoDBException;

  public List getAllVJavaBinaryClassHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  public void rebuildShadowVJavaBinaryClass() throws AlvotoDBException;
  public VJavaBinaryClassHist getVJavaBinaryClassHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VLock methods
   * to add and remove VLock
   */
  public VLock createVLock (VLock newRecord)
    throws AlvotoDBException;

  /**
   * Locks have the same eight calls as the data tables and nothing more. No method reads and
   * writes in one step, so checking for an existing VLock and then calling createVLock are two
   * calls, and nothing in this interface keeps other calls from running between them.
   */
  public void deleteVLock (VLock vLock)
    throws AlvotoDBException;

  public void deleteVLock (Long recordId)
    throws AlvotoDBException;

  public VLock setVLock (VLock updatedRecord)
    throws AlvotoDBException;

  public VLock getVLock (Long recordId)
    throws AlvotoDBException;

  public int getAllVLocksCount() throws AlvotoDBException;

  public List getAllVLocks()
    throws AlvotoDBException;

  public List getAllVLocksByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VSchedulerTaskGroup methods
   * to add and remove VSchedulerTaskGroup
   */
  public VSchedulerTaskGroup createVSchedulerTaskGroup (VSchedulerTaskGroup newRecord)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskGroup (VSchedulerTaskGroup vSchedulerTaskGroup)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskGroup (Long recordId)
    throws AlvotoDBException;

  public VSchedulerTaskGroup setVSchedulerTaskGroup (VSchedulerTaskGroup updatedRecord)
    throws AlvotoDBException;

  public VSchedulerTaskGroup getVSchedulerTaskGroup (Long recordId)
    throws AlvotoDBException;

  public int getAllVSchedulerTaskGroupsCount() throws AlvotoDBException;

  public List getAllVSchedulerTaskGroups()
    throws AlvotoDBException;

  public List getAllVSchedulerTaskGroupsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VSchedulerTaskGroupHist methods
   * to add and remove VSchedulerTaskGroupHist
   */
  public VSchedulerTaskGroupHist createVSchedulerTaskGroupHist (VSchedulerTaskGroupHist newRecord)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskGroupHist (VSchedulerTaskGroupHist vSchedulerTaskGroupHist)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskGroupHist (Long recordId)
    throws AlvotoDBException;

  public VSchedulerTaskGroupHist setVSchedulerTaskGroupHist (VSchedulerTaskGroupHist updatedRecord)
    throws AlvotoDBException;

  public VSchedulerTaskGroupHist getVSchedulerTaskGroupHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVSchedulerTaskGroupHistsCount() throws AlvotoDBException;

  public List getAllVSchedulerTaskGroupHists()
    throws AlvotoDBException;

  public List getAllVSchedulerTaskGroupHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * Rebuild for scheduler task groups. The task and task property groups below each declare a
   * separate rebuild, so refreshing all three through per-type calls takes three calls.
   */
  public void rebuildShadowVSchedulerTaskGroup() throws AlvotoDBException;
  public VSchedulerTaskGroupHist getVSchedulerTaskGroupHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VSchedulerTask methods
   * to add and remove VSchedulerTask
   */
  public VSchedulerTask createVSchedulerTask (VSchedulerTask newRecord)
    throws AlvotoDBException;

  public void deleteVSchedulerTask (VSchedulerTask vSchedulerTask)
    throws AlvotoDBException;

  public void deleteVSchedulerTask (Long recordId)
    throws AlvotoDBException;

  public VSchedulerTask setVSchedulerTask (VSchedulerTask updatedRecord)
    throws AlvotoDBException;

  public VSchedulerTask getVSchedulerTask (Long recordId)
    throws AlvotoDBException;

  public int getAllVSchedulerTasksCount() throws AlvotoDBException;

  public List getAllVSchedulerTasks()
    throws AlvotoDBException;

  public List getAllVSchedulerTasksByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VSchedulerTaskHist methods
   * to add and remove VSchedulerTaskHist
   */
  public VSchedulerTaskHist createVSchedulerTaskHist (VSchedulerTaskHist newRecord)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskHist (VSchedulerTaskHist vSchedulerTaskHist)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskHist (Long recordId)
    throws AlvotoDBException;

  public VSchedulerTaskHist setVSchedulerTaskHist (VSchedulerTaskHist updatedRecord)
    throws AlvotoDBException;

  public VSchedulerTaskHist getVSchedulerTaskHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVSchedulerTaskHistsCount() throws AlvotoDBException;

  public List getAllVSchedulerTaskHists()
    throws AlvotoDBException;

  public List getAllVSchedulerTaskHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  public void rebuildShadowVSchedulerTask() throws AlvotoDBException;
  /**
   * The throws clause names only AlvotoDBException. A caller that wants to react differently to
   * distinct failures of this lookup must inspect the caught exception, since the catch clause
   * alone cannot tell them apart.
   */
  public VSchedulerTaskHist getVSchedulerTaskHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VSchedulerTaskProperty methods
   * to add and remove VSchedulerTaskProperty
   */
  public VSchedulerTaskProperty createVSchedulerTaskProperty (VSchedulerTaskProperty newRecord)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskProperty (VSchedulerTaskProperty vSchedulerTaskProperty)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskProperty (Long recordId)
    throws AlvotoDBException;

  public VSchedulerTaskProperty setVSchedulerTaskProperty (VSchedulerTaskProperty updatedRecord)
    throws AlvotoDBException;

  public VSchedulerTaskProperty getVSchedulerTaskProperty (Long recordId)
    throws AlvotoDBException;

  public int getAllVSchedulerTaskPropertysCount() throws AlvotoDBException;

  public List getAllVSchedulerTaskPropertys()
    throws AlvotoDBException;

  public List getAllVSchedulerTaskPropertysByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VSchedulerTaskPropertyHist methods
   * to add and remove VSchedulerTaskPropertyHist
   */
  public VSchedulerTaskPropertyHist createVSchedulerTaskPropertyHist (VSchedulerTaskPropertyHist newRecord)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskPropertyHist (VSchedulerTaskPropertyHist vSchedulerTaskPropertyHist)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskPropertyHist (Long recordId)
    throws AlvotoDBException;

  public VSchedulerTaskPropertyHist setVSchedulerTaskPropertyHist (VSchedulerTaskPropertyHist updatedRecord)
    throws AlvotoDBException;

  public VSchedulerTaskPropertyHist getVSchedulerTaskPropertyHist (Long recordId)
    throws AlvotoDBException;

  public int getAllVSchedulerTaskPropertyHistsCount() throws AlvotoDBException;

  public List getAllVSchedulerTaskPropertyHists()
    throws AlvotoDBException;

  public List getAllVSchedulerTaskPropertyHistsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * The last per-type rebuild. The queued, execution record and execution log groups that follow
   * have no Hist group and so no rebuild of their own.
   */
  public void rebuildShadowVSchedulerTaskProperty() throws AlvotoDBException;
  public VSchedulerTaskPropertyHist getVSchedulerTaskPropertyHistByObjectId (Long id, Date snapshotTime)
    throws AlvotoDBException;


  /**
   * VSchedulerTaskGroupQueued methods
   * to add and remove VSchedulerTaskGroupQueued
   */
  public VSchedulerTaskGroupQueued createVSchedulerTaskGroupQueued (VSchedulerTaskGroupQueued newRecord)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskGroupQueued (VSchedulerTaskGroupQueued vSchedulerTaskGroupQueued)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskGroupQueued (Long recordId)
    throws AlvotoDBException;

  public VSchedulerTaskGroupQueued setVSchedulerTaskGroupQueued (VSchedulerTaskGroupQueued updatedRecord)
    throws AlvotoDBException;

  /**
   * Reads one queued entry by id. Reading an entry and removing it are two separate calls here,
   * getVSchedulerTaskGroupQueued and then a deleteVSchedulerTaskGroupQueued overload.
   */
  public VSchedulerTaskGroupQueued getVSchedulerTaskGroupQueued (Long recordId)
    throws AlvotoDBException;

  public int getAllVSchedulerTaskGroupQueuedsCount() throws AlvotoDBException;

  public List getAllVSchedulerTaskGroupQueueds()
    throws AlvotoDBException;

  public List getAllVSchedulerTaskGroupQueuedsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VSchedulerTaskGroupExecRecord methods
   * to add and remove VSchedulerTaskGroupExecRecord
   */
  public VSchedulerTaskGroupExecRecord createVSchedulerTaskGroupExecRecord (VSchedulerTaskGroupExecRecord newRecord)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskGroupExecRecord (VSchedulerTaskGroupExecRecord vSchedulerTaskGroupExecRecord)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskGroupExecRecord (Long recordId)
    throws AlvotoDBException;

  public VSchedulerTaskGroupExecRecord setVSchedulerTaskGroupExecRecord (VSchedulerTaskGroupExecRecord updatedRecord)
    throws AlvotoDBException;

  public VSchedulerTaskGroupExecRecord getVSchedulerTaskGroupExecRecord (Long recordId)
    throws AlvotoDBException;

  /**
   * Execution records for task groups and for single tasks are separate types with separate
   * groups, as are their execution logs. No call reads a record together with its log entries.
   */
  public int getAllVSchedulerTaskGroupExecRecordsCount() throws AlvotoDBException;

  public List getAllVSchedulerTaskGroupExecRecords()
    throws AlvotoDBException;

  public List getAllVSchedulerTaskGroupExecRecordsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VSchedulerTaskGroupExecLog methods
   * to add and remove VSchedulerTaskGroupExecLog
   */
  public VSchedulerTaskGroupExecLog createVSchedulerTaskGroupExecLog (VSchedulerTaskGroupExecLog newRecord)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskGroupExecLog (VSchedulerTaskGroupExecLog vSchedulerTaskGroupExecLog)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskGroupExecLog (Long recordId)
    throws AlvotoDBException;

  public VSchedulerTaskGroupExecLog setVSchedulerTaskGroupExecLog (VSchedulerTaskGroupExecLog updatedRecord)
    throws AlvotoDBException;

  public VSchedulerTaskGroupExecLog getVSchedulerTaskGroupExecLog (Long recordId)
    throws AlvotoDBException;

  public int getAllVSchedulerTaskGroupExecLogsCount() throws AlvotoDBException;

  public List getAllVSchedulerTaskGroupExecLogs()
    throws AlvotoDBException;

  public List getAllVSchedulerTaskGroupExecLogsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VSchedulerTaskExecRecord methods
   * to add and remove VSchedulerTaskExecRecord
   */
  public VSchedulerTaskExecRecord createVSchedulerTaskExecRecord (VSchedulerTaskExecRecord newRecord)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskExecRecord (VSchedulerTaskExecRecord vSchedulerTaskExecRecord)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskExecRecord (Long recordId)
    throws AlvotoDBException;

  public VSchedulerTaskExecRecord setVSchedulerTaskExecRecord (VSchedulerTaskExecRecord updatedRecord)
    throws AlvotoDBException;

  public VSchedulerTaskExecRecord getVSchedulerTaskExecRecord (Long recordId)
    throws AlvotoDBException;

  public int getAllVSchedulerTaskExecRecordsCount() throws AlvotoDBException;

  public List getAllVSchedulerTaskExecRecords()
    throws AlvotoDBException;

  public List getAllVSchedulerTaskExecRecordsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * VSchedulerTaskExecLog methods
   * to add and remove VSchedulerTaskExecLog
   */
  public VSchedulerTaskExecLog createVSchedulerTaskExecLog (VSchedulerTaskExecLog newRecord)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskExecLog (VSchedulerTaskExecLog vSchedulerTaskExecLog)
    throws AlvotoDBException;

  public void deleteVSchedulerTaskExecLog (Long recordId)
    throws AlvotoDBException;

  public VSchedulerTaskExecLog setVSchedulerTaskExecLog (VSchedulerTaskExecLog updatedRecord)
    throws AlvotoDBException;

  public VSchedulerTaskExecLog getVSchedulerTaskExecLog (Long recordId)
    throws AlvotoDBException;

  public int getAllVSchedulerTaskExecLogsCount() throws AlvotoDBException;

  public List getAllVSchedulerTaskExecLogs()
    throws AlvotoDBException;

  /**
   * The last ranged call. Every ranged method shares the parameter shape (int startIndex, int
   * count, boolean isAscending), so one paging routine in a caller can serve several tables by
   * changing only the method it invokes.
   */
  public List getAllVSchedulerTaskExecLogsByRange(int startIndex, int count, boolean isAscending)
    throws AlvotoDBException;

  /**
   * This takes no arguments and is declared apart from the per-type rebuildShadow methods above. A
   * failure surfaces as one AlvotoDBException, so its signature alone does not tell the caller
   * which shadow data was rebuilt before the failure.
   */
  public void rebuildAllShadowTables() throws AlvotoDBException;
}
