/*
 * Holds a set of Long group ids, parsed lazily from the elements that Cache supplies and
 * serialized back one id per element string. NULL_CACHE is a shared instance built from the prefix
 * string alone.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.util.StringUtil;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

class GroupCache extends Cache {
	private static final  String PREFIX = "G:";
	static final GroupCache NULL_CACHE = new GroupCache(PREFIX); 
	Set groupIdSet;
	
	protected GroupCache() {
		super(null);
	}
	
	protected GroupCache(String cache) {
		super(cache);
	}
	
	/**
	 * Method getGroupIdSet.
	 * @return Set
	 */
	public Set getGroupIdSet() {
		if(groupIdSet == null) {
			// A TreeSet keeps ids ascending, so getElementStrings writes them sorted; blank
			// elements are skipped, and a non-numeric one throws NumberFormatException.
			groupIdSet = new TreeSet();
			String[] elements = getElements();
			for(int i=0;i<elements.length;i++) { 
				if(!StringUtil.isEmpty(elements[i]))
					groupIdSet.add(new Long(elements[i].trim()));
			}
		}
		return groupIdSet;
	}
	
	@Override
	protected String[] getElementStrings() {
		String[] data = new String[getGroupIdSet().size()];
		int i = 0;
		Iterator itr = getGroupIdSet().iterator();
		while(itr.hasNext()) {
			data[i++] = itr.next().toString();
		}
		
        return data;
	}

	/**
	 * Method removeGroup.
	 * @param groupId Long
	 * @return boolean
	 */
	public boolean removeGroup(Long groupId) {
		return getGroupIdSet().remove(groupId);
	}

	/**
	 * Method addGroup.
	 * @param groupId Long
	 * @return boolean
	 */
	public boolean addGroup(Long groupId) {
		// Returns false when the id is already present, as Set.add does.
		return getGroupIdSet().add(groupId);
	}

	/**
	 * Method isInGroup.
	 * @param groupId Long
	 * @return boolean
	 */
	public boolean isInGroup(Long groupId) {
		return getGroupIdSet().contains(groupId);
	}

	@Override
	protected String getPrefix() {
		return PREFIX;
	}
}
