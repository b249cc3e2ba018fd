package oracle.oaam.server.admin.util.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import oracle.oaam.server.admin.common.data.OARMReferencible;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * METASTORE - OARMUsageMap object.
 * Typical Usage
 *
 * // initialize with type and components
 *    OARMUsageMap usageMap = new OARMUsageMap(comp.getType(), comps);
 *
 * // add references
 * usageMap.addReference(action.getType(),action);
 * usageMap.addReference(policy.getType(),policy);
 * usageMap.addReferences(action.getType(),actions);
 * usageMap.addReferences(policy.getType(), policies);
 *
 * // get references
 * List referringActions = usageMap.getReferencesOfType(action.getType());
 * List referringPolicies = usageMap.getReferencesOfType(policy.getType());
 *
 */

public class OARMUsageMap
  implements java.io.Serializable, TraceData
{

  /**
   * Hashmap consisting of the ComponentType and the List of Referencible components.
   * Initialized in Constructor.
   */
  HashMap<Integer, List<OARMReferencible>> usageMap;

  /**
   * Empty Constructor
   */
  public OARMUsageMap()
  {
    usageMap = new HashMap<Integer, List<OARMReferencible>>();
  }

  /**
   * Constructor
   * @param compType
   * @param referringObjects
   */
  public OARMUsageMap(int compType,
      List<OARMReferencible> referringObjects)
  {
    this();
    if (referringObjects != null)
    {
      // A null list leaves the type absent instead of storing null, so later lookups still return
      // an empty list. A non-null list is stored by reference, so later additions for this type
      // also change the caller's list.
      usageMap.put(new Integer(compType), referringObjects);
    }
  } //Constructor


  /**
   * Adds the same component to the usageMap
   * @param compType
   * @param referringObject
   */
  public void addReference(int compType, OARMReferencible referringObject)
  {

    // A missing type starts a new list; an existing list is appended to in place, and the put only
    // matters for the new-list case.
    List<OARMReferencible> comps = usageMap.get(new Integer(compType));
    if (comps == null)
    {
      comps = new ArrayList<OARMReferencible>();
    }
    comps.add(referringObject);
    usageMap.put(new Integer(compType),comps);

  } //addReference

  /**
   * Adds all the components to the usageMap
   * @param compType
   * @param referringObjects
   */
  public void addReferences(int compType, List<OARMReferencible> referringObjects)
  {

    // A null referringObjects throws NullPointerException from addAll. Duplicates are kept, so the
    // same object can be counted twice.
    List<OARMReferencible> comps = usageMap.get(new Integer(compType));
    if (comps == null)
    {
      comps = new ArrayList<OARMReferencible>();
    }
    comps.addAll(referringObjects);
    usageMap.put(new Integer(compType),comps);

  } //addReferences

  /**
   * Returns the References of a specific Type.
   * Returns an empty list if there are none.
   * Does not return a null
   *
   * @param componentType
   * @return List<OARMReferencible>
   */
  public List<OARMReferencible> getReferencesOfType(int componentType)
  {
    Integer cType = new Integer(componentType);
    List<OARMReferencible> retValue = usageMap.get(cType);
    if (retValue == null)
    {
      // The shared immutable empty list; callers must not add to the result when the type is
      // absent.
      return Collections.EMPTY_LIST;
    }
    else
    {
      // The live stored list, so caller changes to it alter this map.
      return retValue;
    }

  } // getReferencesOfType

  /**
   * Get the size of the list of Components for this type
   * @param componentType
   */
  public long getUsageCountOfType(int componentType) {
    // Never null, so an unknown type counts as zero.
    List<OARMReferencible> cList = getReferencesOfType(componentType);
    return (long) cList.size();
  } //getUsageCountOfType

  public String getTraceDataXml()
  {
    return null;
  }

} // class OARMUsageMap
