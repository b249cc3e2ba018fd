package oracle.oaam.common.util;

import com.alvoto.common.util.AlvotoConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This Utility class contains the logic to break up context data into its respective context type children.  
 */
public class ContextDataUtil {

	//Regular expression logic to breakup context data into parent, parent id, child, child id, multi-child, multi-child id
	private static final String parentAttrRegEx = AlvotoConfig.get("tracker.transaction.entity.contextdata.regex.parentAttrRegEx", "[^\\.\\$\\[\\]]+");
	/**
	 * Example: with the default, "$ORDER$" is a parent id key; "ORDER" alone is a parent
	 * attribute.
	 */
	private static final String parentIdRegEx = AlvotoConfig.get("tracker.transaction.entity.contextdata.regex.parentIdRegEx", "\\$[^\\.\\$\\[\\]]+\\$");
	private static final String childAttrRegEx = AlvotoConfig.get("tracker.transaction.entity.contextdata.regex.childAttrRegEx", "([^\\$\\[\\]]+)\\.([^\\$\\[\\]]+)");
	/**
	 * Example: "address.$id$" matches with group 1 being "address".
	 */
	private static final String childIdRegEx = AlvotoConfig.get("tracker.transaction.entity.contextdata.regex.childIdRegEx", "([^\\$\\[\\]]+)\\.\\$[^\\.\\$\\[\\]]+\\$");
	/**
	 * The index is one or more digits, so "item[12].qty" matches with index "12".
	 */
	private static final String multiChildAttrRegEx = AlvotoConfig.get("tracker.transaction.entity.contextdata.regex.multiChildAttrRegEx", "([^\\$\\.\\[\\]]+)\\[([0-9]+)\\]\\.([^\\$\\[\\]]+)");
	private static final String multiChildIdRegEx = AlvotoConfig.get("tracker.transaction.entity.contextdata.regex.multiChildIdRegEx", "([^\\$\\.\\[\\]]+)\\[([0-9]+)\\]\\.\\$[^\\.\\$\\[\\]]+\\$");
	

	/**Will return a map of pair <attribute_name,attribute_value> for parent transaction entity 
	 *
	 * @param contextMap
	 * @return
	 */
	public static Map <String,String> getParentContextMap(Map<String,String> contextMap) {
		
		// Keys must match the whole pattern through String.matches, so "a.b" and "$x$" are never
		// parent attributes.
		Map <String,String> parentContextMap = new HashMap<String,String>();
		Set<String> keys = contextMap.keySet();
		for (String key:keys) {
			if (key.matches(parentAttrRegEx)) {
				parentContextMap.put(key, contextMap.get(key));
			}
		}
		return parentContextMap;
	}
	
	/**Will return a map of pair <parent_id_name,parent_id_value> for parent transaction entity.
	 *
	 * @param contextMap
	 * @return
	 */
	public static Map <String,String> getParentIdContextMap(Map<String,String> contextMap) {
		
		Map <String,String> parentIdContextMap = new HashMap<String,String>();
		Set<String> keys = contextMap.keySet();
		for (String key:keys) {
			if (key.matches(parentIdRegEx)) {
				parentIdContextMap.put(key, contextMap.get(key));
			}
		}
		return parentIdContextMap;
	}
	
	/**Will return a map of pair <attribute_name,attribute_value> for child entity with the define relation type for either child entity list,
	 * or child entity.
	 *
	 * @param contextMap
	 * @param relationType
	 * @return
	 */
	public static Map <String,String> childAttrContextMap(Map<String,String> contextMap, String relationType) {
        
        Map <String,String> childContextMap = new HashMap<String,String>();
        // A null relation type yields an empty map; a null contextMap throws.
        if (relationType == null) return childContextMap;
        Set<String> keys = contextMap.keySet();
        for (String key:keys) {
        	// The pattern is compiled again for every key, since the regex comes from config read
        	// once at class load.
        	Pattern pattern = Pattern.compile(childAttrRegEx);
			Matcher matcher = pattern.matcher(key);
            // find() is used, not matches(), so the pattern may match only part of the key. The
            // greedy first group takes up to the last dot: "a.b.c" gives relation "a.b" and
            // attribute "c".
            if (matcher.find() && relationType.equals(matcher.group(1))) {
            	childContextMap.put(matcher.group(2), contextMap.get(key));
            }
        }
        return childContextMap;
    }
	
		public static Map <String,String> childIdContextMap(Map<String,String> contextMap, String relationType) {
        
        Map <String,String> childContextMap = new HashMap<String,String>();
        if (relationType == null) return childContextMap;
        Set<String> keys = contextMap.keySet();
        for (String key:keys) {
        	Pattern pattern = Pattern.compile(childIdRegEx);
			Matcher matcher = pattern.matcher(key);
            if (matcher.find() && relationType.equals(matcher.group(1))) {
            	// The key stored is the relation type itself, so every matching id key writes to
            	// the same entry and only the last one visited, in HashMap order, remains.
            	childContextMap.put(matcher.group(1), contextMap.get(key));
            }
        }
        return childContextMap;
    }
	
	
	/**Will return a map of pair <constant_relation_type,map_of_<attribute_name,attribute_value>> of collection childlist for child entities of the same
	 * with define relation type, and the constant between the $ for relation type and the . for attribute name should match the loop index when adding 
	 * to Vdata field. This is for child entity list types.
	 *
	 * @param contextMap
	 * @param relationType
	 * @return
	 */
	public static Map <String,Map <String,String>> childListOfAttrContextMap(Map<String,String> contextMap, String relationType) {
        
        Map <String,Map <String,String>> childAttrContextMap = new HashMap<String,Map <String,String>>();
        if (relationType == null) return childAttrContextMap;
        Set<String> keys = contextMap.keySet();
        for (String key:keys) {
        	Pattern pattern = Pattern.compile(multiChildAttrRegEx);
			Matcher matcher = pattern.matcher(key);
            if (matcher.find() && relationType.equals(matcher.group(1))) {
            	// Grouped by the index. Example: "item[0].qty" and "item[0].sku" both land
            	// under "0" as qty and sku.
            	Map <String,String> childAttrMap = childAttrContextMap.get(matcher.group(2));
            	if (childAttrMap == null) {
            		childAttrMap = new HashMap<String,String>();
            		childAttrContextMap.put(matcher.group(2), childAttrMap);
            	}
            	childAttrMap.put(matcher.group(3), contextMap.get(key));
            }
        }
        return childAttrContextMap;
    }
	
	
	/**Will return a map of pair <constant_relation_type,map_of_<id_name,id_value>> of collection childlist for child entities of the same
	 * with define relation type, and the constant between the $ for relation type and the . for id name should match the loop index when adding 
	 * to Vdata field, this is for child entity list id's.
	 *
	 * @param contextMap
	 * @param relationType
	 * @return
	 */
	public static Map <String,Map <String,String>> childListOfIdContextMap(Map<String,String> contextMap, String relationType) {
        
        Map <String,Map <String,String>> childAttrContextMap = new HashMap<String,Map <String,String>>();
        if (relationType == null) return childAttrContextMap;
        Set<String> keys = contextMap.keySet();
        for (String key:keys) {
        	Pattern pattern = Pattern.compile(multiChildIdRegEx);
			Matcher matcher = pattern.matcher(key);
            if (matcher.find() && relationType.equals(matcher.group(1))) {
            	Map <String,String> childAttrMap = childAttrContextMap.get(matcher.group(2));
            	if (childAttrMap == null) {
            		childAttrMap = new HashMap<String,String>();
            		childAttrContextMap.put(matcher.group(2), childAttrMap);
            	}
            	// Each index keeps one entry keyed by the relation type, so a second id at the
            	// same index overwrites the first.
            	childAttrMap.put(matcher.group(1), contextMap.get(key));
            }
        }
        return childAttrContextMap;
    }

}
