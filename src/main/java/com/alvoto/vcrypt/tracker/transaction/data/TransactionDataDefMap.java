/*
 * Gives a read-only view of a VTDataDefMap bean by forwarding each getter to it; getDefMapId reads
 * the bean's map id and getRelType reads its relation type.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.vcrypt.bean.VTDataDefMap;

public class TransactionDataDefMap {
	private VTDataDefMap vtDataDefMap;
	
	public TransactionDataDefMap(VTDataDefMap vtDataDefMap){
		this.vtDataDefMap=vtDataDefMap;
	}
	
	public Long getDefMapId(){
		return vtDataDefMap.getMapId();
	}
	public Long getDataDefId(){
		return vtDataDefMap.getDataDefId();
	}
	public String getRelType(){
		return vtDataDefMap.getRelationType();
	}
	public int getParentObjectType(){
		return vtDataDefMap.getParentObjectType();
	}
	public Long getParentObjectId(){
		return vtDataDefMap.getParentObjectId();
	}
	public String getName(){
		return vtDataDefMap.getName();
	}
	public String getNameRBKey(){
		return vtDataDefMap.getNameRBKey();
	}
	public String getDescription(){
		return vtDataDefMap.getDescription();
	}
	public String getDescriptionRBKey(){
		return vtDataDefMap.getDescriptionRBKey();
	}
}
