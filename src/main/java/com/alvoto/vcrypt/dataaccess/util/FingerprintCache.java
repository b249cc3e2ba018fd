/*
 * Keeps a small map from fingerprint ids to device ids, parsed lazily from the elements that Cache
 * supplies and written back as name-value strings through getElementStrings. Ids are stored as
 * strings, and values are converted back to Long on lookup. NULL_CACHE is a shared instance built
 * from the prefix string alone.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.collections.FixedSizeLinkedHashMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

class FingerprintCache extends Cache {
	private static final  String PREFIX = "F:";
	static final FingerprintCache NULL_CACHE = new FingerprintCache(PREFIX); 
	Map fingerprintMap;

	/**
	 * Read once when the class loads, defaulting to 5, and passed as the map's size.
	 */
	private static final int MaxCacheEntries = AlvotoConfig.getInt("vcrypt.tracker.usercache.fingerprint.size", 5);
    
	protected FingerprintCache() {
		super(null);
	}
	
	protected FingerprintCache(String cache) {
		super(cache);
	}
	
	/**
	 * Method getFingerprintMap.
	 * @return Map
	 */
	public Map getFingerprintMap() {
		if(fingerprintMap == null) {
			String[] elements = getElements();
			// Built only on first access; later calls return this same synchronized map, so
			// changes persist until serialized.
			fingerprintMap = Collections.synchronizedMap(new FixedSizeLinkedHashMap(MaxCacheEntries, true));
			for(int i=0;i<elements.length;i++) {
				elements[i] = elements[i].trim();
				String[] nv = elements[i].split(NAME_VALUE_SEPERATOR);
				// Elements that do not split into exactly one name and one value are skipped.
				if(nv.length == 2)
					fingerprintMap.put(nv[0].trim(),nv[1].trim());
			}
		}
		return fingerprintMap;	}

	/**
	 * Method getFingerPrint.
	 * @param fpId Long
	 * @return Long
	 */
	public Long getFingerPrint(Long fpId) {
		if(fpId == null) return null;
		Map map = getFingerprintMap(); 
		Object value = map.get(String.valueOf(fpId));
		// A missing id gives null; a stored value such as "42" comes back as 42L.
		return value == null ? (Long) value : new Long(value.toString());
	}

	public boolean removeFingerPrint(Long fpId) {
		if(fpId == null) return false;
		Map map = getFingerprintMap(); 
		return map.remove(String.valueOf(fpId)) != null;
	}

	public boolean addFingerPrint(Long fpId, Long deviceId) {
		if(fpId == null || deviceId == null) throw new AlvotoRuntimeException(
				"FPID_DEVICEID_NOT_NULL",
				new String[] { String.valueOf(fpId), String.valueOf(deviceId)});
		Map map = getFingerprintMap(); 
		// True only when an existing device id for this fingerprint was replaced.
		return map.put(String.valueOf(fpId),String.valueOf(deviceId)) != null;
	}
	
	@Override
	protected String[] getElementStrings() {
		String[] data = new String[getFingerprintMap().size()];
		int i = 0;
		Iterator itr = getFingerprintMap().entrySet().iterator();
		while(itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			data[i++] = key + NAME_VALUE_SEPERATOR + value;
		}
		
        return data;
	}

	@Override
	protected String getPrefix() {
		return PREFIX;
	}
}
