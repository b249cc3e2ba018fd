/*
 * Describes how one destination data element is derived. Source element def ids are kept in a map
 * keyed by Integer order, alongside a scheme number, a parameter string, a name, notes and an id.
 * Callers with several sources use addSourceElementDefId, while the single-source getter and
 * setter work only with order 1.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Represents a mapping between a source data element definition and a destination data element definition. 
 * 
 */
public class TransactionDataElementMapping {
	protected Long destElementDefId;
	protected Map srcElementDefIds=new HashMap();
	protected int mappingScheme;
	protected String mappingParams;
	protected String mappingName;
	protected String mappingNotes;
	protected Long mappingId;

	public TransactionDataElementMapping() {
	}

	public Long getDestElementDefId() {
		return destElementDefId;
	}

	public Map getSourceElementDefIds() {
		return srcElementDefIds;
	}

	/**
	 * Reads only the entry at order 1 and gives null when nothing was added under that key.
	 */
	public Long getSourceElementDefId() {
		return (Long) srcElementDefIds.get(new Integer(1));
	}

	public Long getMappingId() {
		return mappingId;
	}

	public int getMappingScheme() {
		return mappingScheme;
	}

	public String getMappingParams() {
		return mappingParams;
	}

	public String getName() {
		return mappingName;
	}

	public String getMappingNotes() {
		return mappingNotes;
	}

	public void setDestElementDefId(Long destElementDefId) {
		this.destElementDefId = destElementDefId;
	}

	public void addSourceElementDefId(Integer order, Long srcElementDefId) {
		srcElementDefIds.put(order, srcElementDefId);
	}

	/**
	 * Clears every earlier source first, so after this call the map holds exactly one entry, at
	 * order 1.
	 */
	public void setSourceElementDefId(Long srcElementDefId) {
		srcElementDefIds.clear();
		srcElementDefIds.put(new Integer(1), srcElementDefId);
	}

	public void setMappingScheme(int mappingScheme) {
		this.mappingScheme = mappingScheme;
	}

	public void setMappingParams(String mappingParams) {
		this.mappingParams = mappingParams;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public void setMappingNotes(String mappingNotes) {
		this.mappingNotes = mappingNotes;
	}

	public void setMappingId(Long mappingId) {
		this.mappingId = mappingId;
	}
}
