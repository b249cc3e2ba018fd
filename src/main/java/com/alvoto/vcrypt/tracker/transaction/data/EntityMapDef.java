/*
 * Presents one entity-to-entity relation definition by forwarding every getter and setter to a
 * wrapped VTEntityDefEntityDefMap bean, so the wrapper keeps no state of its own. The label
 * accessors read and write the bean's name and nameRBKey fields. TransactionDef.addEntityMapDef
 * files these objects first by getEntityDefId1 and then by getRelationType, so both should be set
 * before the object is added there.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;

public class EntityMapDef {
	private VTEntityDefEntityDefMap entityDefMap;
	
    /**
     * Starts with a fresh, empty bean, so every field stays unset until its setter is called.
     */
    public EntityMapDef(){
    	this(new VTEntityDefEntityDefMap());
    }

	/**
	 * Keeps the given bean itself, so changes made through this wrapper or directly on the bean
	 * are seen by both; a null bean makes every accessor throw NullPointerException.
	 */
	public EntityMapDef(VTEntityDefEntityDefMap entityDefMap){
		this.entityDefMap=entityDefMap;
	}
	
	public Long getEntityDefId1(){
		return entityDefMap.getEntityDefId1();
	}
	
	public void setEntityDefId1(Long value){
		entityDefMap.setEntityDefId1(value);	
	}
	
	public Long getEntityDefId2(){
		return entityDefMap.getEntityDefId2();	
	}
	
	public void setEntityDefId2(Long value){
		entityDefMap.setEntityDefId2(value);		
	}
	
	public String getRelationType(){
		return entityDefMap.getRelationType();	
	}
	
	public void setRelationType(String relationType){
		entityDefMap.setRelationType(relationType);		
	}
	
	public void setLable(String lable){
		entityDefMap.setName(lable);
	}

	public String getLable(){
		return entityDefMap.getName();
	}
	
	public void setLableRBKey(String lableRBKey){
		entityDefMap.setNameRBKey(lableRBKey);
	}
	
	public String getLableRBKey(){
		return entityDefMap.getNameRBKey();
	}

	public void setDescription(String description){
		entityDefMap.setDescription(description);
	}

	public String getDescription(){
		return entityDefMap.getDescription();
	}
	
	public void setDescriptionRBKey(String descriptionRBKey){
		entityDefMap.setDescriptionRBKey(descriptionRBKey);
	}

	public String getDescriptionRBKey(){
		return entityDefMap.getDescriptionRBKey();
	}

	public void setNotes(String notes){
		entityDefMap.setNotes(notes);		
	}
	
	public String getNotes(){
		return entityDefMap.getNotes();		
	}

	public void setDisplayOrder(int displayOrder){
		entityDefMap.setDisplayOrder(displayOrder);		
	}
	
	public int getDisplayOrder(){
		return entityDefMap.getDisplayOrder();
	}


	public void setMapId(Long mapId){
		entityDefMap.setMapId(mapId);
	}
	
	public Long getMapId(){
		return entityDefMap.getMapId();
	}

	/**
	 * Returns the same bean instance that the accessors change, not a copy.
	 */
	public VTEntityDefEntityDefMap getEntityDefMap() {
		return entityDefMap;
	}
	
	public String toString(){
		String text="";
		text +="VTEntityDefEntityDefMap={"+entityDefMap+"}";
		return text;
	}
	
}
