/*
 * Keeps one shared map from string keys to OAAMAttributesResolver objects, capped at the
 * oracle.oaam.common.attribute_resolver.cache.size setting (1000 when unset); once a put takes it
 * past the cap, the earliest-inserted entry is dropped.
 */
package oracle.oaam.integration.datamining.rules;

import com.alvoto.common.util.AlvotoConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributesResolverCache extends LinkedHashMap<String, OAAMAttributesResolver>{
	
	private static AttributesResolverCache _instance = null;
	private static Object lock = new Object();
	private int cacheSize =0;
	
	/**
	 * The implicit super() keeps insertion order, so the eldest entry is the first one put, not
	 * the least recently read.
	 */
	private AttributesResolverCache(int cacheSize){
		this.cacheSize = cacheSize;
	}
	
	public static AttributesResolverCache getInstance(){
		if(_instance == null){
			synchronized(lock){
				int cacheSize = AlvotoConfig.getInt("oracle.oaam.common.attribute_resolver.cache.size", 1000);
				_instance = new AttributesResolverCache(cacheSize);
			}
		}
		
		return _instance;
	}
	
	// Evicts the oldest entry once the configured size is exceeded
	public boolean removeEldestEntry(Map.Entry<String, OAAMAttributesResolver> eldest) {
        return size() > this.cacheSize;
    }
	
}
