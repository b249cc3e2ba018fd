/*
 * Builds an in-memory transaction definition around a VTTrxDef bean, which keeps the scalar fields
 * such as name, key, status and retention period. This class adds several lookup maps, filled
 * through its add methods. addTransactionEntityMapDef files each entity relation under its entity
 * def id, registers the EntityDef and indexes the relation by relation type. addEntityMapDef files
 * entity-to-entity relations by first entity id and relation type, and addTransactionProfileDef
 * files DataDefs by data def key. The data element lookups all go through the DataDef stored under
 * the configured data key, so that DataDef must be added before they are used.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransactionDef {
	/**
	 * Status codes are kept as Integer while getStatus returns an int, so compare through
	 * intValue.
	 */
	public static final Integer STATUS_ACTIVE = new Integer(1);
	public static final Integer sTATUS_DISABLED = new Integer(2);
	
	private VTTrxDef vtTransactionDef;
	private Map<Long, EntityDef> entityDefMap;
	private Map<Long,Map<String,EntityMapDef>> entityEntityMap;
	private Map<Long,Set<TransactionEntityMapDef>> trxEntityMap;
	private Map<String,DataDef> trxDataDefMap;
	private Map<String,TransactionEntityMapDef> trxEntityMapByRelType;
	private DataElemDef[] sourceElemDefs = null;
	public static String FQKeyName = "txnDefKey";
	/**
	 * Holds the bean's transaction def key as it was when the bean was wrapped, so a later
	 * setTransactionDefKey can be compared with it; the name-based constructor leaves it null.
	 */
	private String oldTxnDefKey;

	public TransactionDef() {
		this(new VTTrxDef());
	}
	public TransactionDef(VTTrxDef vtTrxDef) {
		vtTransactionDef = vtTrxDef;
		entityDefMap = new HashMap();
		entityEntityMap=new HashMap();
		trxEntityMap=new HashMap();
		trxDataDefMap=new HashMap();
		trxEntityMapByRelType = new HashMap();
		oldTxnDefKey=vtTrxDef.getTrxDefKey();
	}

	public TransactionDef(String name, String nameRBKey, String desc, String descRBKey) {
		vtTransactionDef = new VTTrxDef();
		entityDefMap = new HashMap();
		entityEntityMap=new HashMap();
		trxEntityMap=new HashMap();
		trxDataDefMap=new HashMap();
		trxEntityMapByRelType = new HashMap();
		vtTransactionDef.setName(name);
		vtTransactionDef.setNameRBKey(nameRBKey);
		vtTransactionDef.setDescription(desc);
		vtTransactionDef.setDescriptionRBKey(descRBKey);
	}

	public String getName() {
		return vtTransactionDef.getName();
	}

	public String getNameRBKey() {
		return vtTransactionDef.getNameRBKey();
	}

	public String getDescription() {
		return vtTransactionDef.getDescription();
	}

	public String getDescriptionRBKey() {
		return vtTransactionDef.getDescriptionRBKey();
	}

	public Long getTransactionDefId() {
		return vtTransactionDef.getTrxDefId();
	}

	public String getTransactionDefKey() {
		return vtTransactionDef.getTrxDefKey();
	}

	public String getNotes() {
		return vtTransactionDef.getNotes();
	}

	public int getStatus() {
		return vtTransactionDef.getStatus();
	}

	public Integer getRetentionPeriod() {
		return vtTransactionDef.getRetentionPeriod();
	}

	public void setName(String name) {
		vtTransactionDef.setName(name);
	}

	public void setNameRBKey(String nameRBKey) {
		vtTransactionDef.setNameRBKey(nameRBKey);
	}
	
	public void setDescription(String description) {
		vtTransactionDef.setDescription(description);
	}
	
	public void setDescriptionRBKey(String descriptionRBKey) {
		vtTransactionDef.setDescriptionRBKey(descriptionRBKey);
	}
	
	public void setTransactionDefKey(String transactionDefKey) {
		vtTransactionDef.setTrxDefKey(transactionDefKey);
	}	

	public void setNotes(String notes) {
		vtTransactionDef.setNotes(notes);
	}

	public void setStatus(int status) {
		vtTransactionDef.setStatus(status);
	}

	public void setRetentionPeriod(Integer retentionPeriod) {
		vtTransactionDef.setRetentionPeriod(retentionPeriod);
	}

	public void setSourceElemDefs(DataElemDef[] sourceElemDefs) {
		this.sourceElemDefs = sourceElemDefs;
	}
	
	public DataElemDef[] getSourceElemDefs() {
		return sourceElemDefs;
	}
	
	public VTTrxDef getVTrxDef(){
		return vtTransactionDef;
	}
	
	public String getOldTransactionDefKey(){
		return oldTxnDefKey;
	}
	
	/**
	 * Matches the argument against the keys written by addEntityDef, which are entity def ids, and
	 * gives null for a null argument or an empty map.
	 */
	public EntityDef getEntityDefByType(Long entityType) {
		if(entityType==null || entityDefMap==null || entityDefMap.isEmpty()){
			return null;
		}
		return (EntityDef)entityDefMap.get(entityType);
	}
	
	/**
	 * get all transaction data element definitions
	 */
	public List<DataElemDef> getTransactionDataElemDefs(){
		// Gives null when no DataDef was added; otherwise it uses the DataDef under the configured
		// data key, which must be present.
		if(trxDataDefMap==null || trxDataDefMap.isEmpty()){
			return null;
		}
		DataDef profDef=getTransactionDataProfileDef();  
		return profDef.getDataDefElemList();
	}
	public DataElemDef getTransactionDataDefByKey(String dataDefKey) {
		if(trxDataDefMap==null || trxDataDefMap.isEmpty()){
			return null;
		}
		DataDef profDef=getTransactionDataProfileDef();  
		Map profDefDataMap=profDef.getDataDefElemMap();
		return (DataElemDef)profDefDataMap.get(dataDefKey);
	}
	/**
	 * Reads the data profile's grid, a map from row to a HashMap from column to DataDef, and gives
	 * null for a missing row or column.
	 */
	public DataDef getTransactionDataDefByRowCol(Integer row, Integer col) {
		if(trxDataDefMap==null || trxDataDefMap.isEmpty()){
			return null;
		}
		DataDef profDef=getTransactionDataProfileDef();  
		Map profDefDataMap=profDef.getProfileDataDefMap();
		if(profDefDataMap.get(row)!=null){
			return (DataDef)((HashMap)profDefDataMap.get(row)).get(col);
		}else{
			return null;
		}
	}
	
	public List<EntityDef> getEntityList() {
		return new ArrayList<EntityDef>(entityDefMap.values());
	}
	public Map<Long,Map<String,EntityMapDef>> getEntityEntityMap() {
		return entityEntityMap;
	}
	
	public Map<String, DataDef> getTransactionDataDefMap(){
		return trxDataDefMap;
	}
	
	public DataDef getTransactionDataDefByType(String transProfileType) {
		DataDef result=null;
		// The string is matched against data def keys, because addTransactionProfileDef stores
		// each DataDef under getDataDefKey; the result is null for a null key, an empty map or no
		// match.
		if(trxDataDefMap!=null && !trxDataDefMap.isEmpty() && transProfileType!=null){
			return (DataDef)trxDataDefMap.get(transProfileType);
		}
		return result;
	}
	
	/**
	 * get the transaction data definition of type "data";
	 */
	public DataDef getTransactionDataProfileDef() {
		// The key comes from the tracker.transaction.datadef.data setting and defaults to data
		// when that setting is unset.
		return getTransactionDataDefByType(AlvotoConfig.get("tracker.transaction.datadef.data", "data"));
	}
	
	/**
	 * Adds the data definition under its data def key.
	 */
	public void addTransactionProfileDef(DataDef trxDataDef) {
		trxDataDefMap.put(trxDataDef.getDataDefKey(), trxDataDef);
	}
	public Map<Long,Set<TransactionEntityMapDef>> getTrxEntityRelMap() {
		return trxEntityMap;
	}
	public void addEntityMapDef(EntityMapDef entityMapDef) {
		// Self-relations, where both entity def ids are equal, are dropped; the first id must be
		// non-null, or equals throws.
		if(entityMapDef.getEntityDefId1().equals(entityMapDef.getEntityDefId2())){
			return;
		}
		Map<String,EntityMapDef> imp=entityEntityMap.get(entityMapDef.getEntityDefId1());
		if(imp ==null){
		     imp =new HashMap<String,EntityMapDef>();
		}
		//add this entitymap definition to entityEntityMap
		imp.put(entityMapDef.getRelationType(), entityMapDef);
		// The inner map is keyed by relation type, so a second def with the same first id and
		// relation type replaces the earlier one; for example, adding 5-to-7 and then 5-to-9, both
		// of type owner, keeps only 5-to-9.
		entityEntityMap.put(entityMapDef.getEntityDefId1(),imp);
	}
	public Map<String,EntityMapDef> getEntityMapDefMapByEntityDefId(Long pEntityDefId){
		return entityEntityMap.get(pEntityDefId);
	}
	public void addTransactionEntityMapDef(EntityDef entityDef, TransactionEntityMapDef trxEntMapDef) {
		// Silently ignores a null entity def, an entity def without an id, or a null relation.
		if(entityDef == null || entityDef.getEntityDefId() == null || trxEntMapDef == null){
			return;
		}
		// Relations are grouped in a HashSet per entity def id, so adding an equal relation twice
		// keeps only one copy.
		Set<TransactionEntityMapDef> st=trxEntityMap.get(entityDef.getEntityDefId()); 
		if(st==null){
			st=new HashSet<TransactionEntityMapDef>();
			trxEntityMap.put(entityDef.getEntityDefId(),st);
		}
		//add this transactionentitymap definition to trxEntityMap
		st.add(trxEntMapDef);
		// Registers the EntityDef, replacing any earlier one with the same id, and indexes the
		// relation by relation type; for each type, the last relation added wins across all
		// entities.
		addEntityDef(entityDef);
		trxEntityMapByRelType.put(trxEntMapDef.getRelType(), trxEntMapDef);
	}
	public TransactionEntityMapDef getTransactionEntityMapDefByRelType(String relationType) {
		return trxEntityMapByRelType.get(relationType);
	}
	private void addEntityDef(EntityDef entityDef) {
		entityDefMap.put(entityDef.getEntityDefId(), entityDef);
	}
	
	/**
	 * Method returns all the entity map definitions in the transactiondef
	 */
	public List<TransactionEntityMapDef> getTransactionEntityMapDefs(){
    	// Gathers the map defs from every entity set in trxEntityMap. The result is sorted and read-only.
    	Set<TransactionEntityMapDef> all=new HashSet<TransactionEntityMapDef>();
    	// A relation filed under several entity ids appears only once, because the union is
    	// collected in a HashSet.
    	for (Set<TransactionEntityMapDef> st : trxEntityMap.values()) {
    		all.addAll(st);
    	}
    	List<TransactionEntityMapDef> lst=new ArrayList<TransactionEntityMapDef>(all);
    	Collections.sort(lst,TransactionDefUtil.getTrxEntityMapDefComparator(true));
    	return java.util.Collections.unmodifiableList(lst); 
	}
	
	public TransactionEntityMapDef getTransactionEntityMapDef(String relType, String entityDefKey){
		// Scans every relation and returns the first whose relation type and entity def key both
		// match, or null if none does. HashMap and HashSet iteration order is unspecified, so when
		// several relations match, which one is returned is not fixed.
		for (Iterator<Set<TransactionEntityMapDef>> itr = this.trxEntityMap.values().iterator(); itr.hasNext();) {
			Set<TransactionEntityMapDef> st = itr.next();
			for (Iterator<TransactionEntityMapDef> innerItr = st.iterator(); innerItr.hasNext();) {
				TransactionEntityMapDef trxEntMapDef = innerItr.next();
				EntityDef entityDef = trxEntMapDef.getEntityDef();
				if(trxEntMapDef.getRelType().equals(relType) && entityDef.getEntityDefKey().equals(entityDefKey)){
					return trxEntMapDef;
				}
			}
		}
		return null;
		
	}
	
	/**
	 * Orders by transaction def key, so both keys must be non-null; an argument of any other type
	 * counts as equal.
	 */
	public int compareTo(Object pObject){
		if(pObject instanceof TransactionDef){
			TransactionDef tranDef=(TransactionDef)pObject;
			String lValue=tranDef.getTransactionDefKey();
			String lThisValue=this.getTransactionDefKey();
			return lThisValue.compareTo(lValue);
	    }
		return 0;
	}
	
	/**
	 * Joins FQKeyName, the delimiter from StringUtil and this def's key; for the key LOGIN this
	 * gives txnDefKey, then the delimiter, then LOGIN.
	 */
	public String getFQKey(){ 
		StringBuffer fqKey = new StringBuffer();
		fqKey.append(FQKeyName);
		fqKey.append(StringUtil.getDelimiter());
		fqKey.append(this.getTransactionDefKey());
		return fqKey.toString();
	}
}
