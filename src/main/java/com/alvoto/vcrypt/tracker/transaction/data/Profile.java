/*
 * Holds one data profile attached through a VTDataDefMap bean, which supplies the name,
 * description and relation type. Cell values sit in a nested map from row number to a map from
 * column number to ValueData. setProfileDataMap stores that grid and counts its non-null cells,
 * and getData and getValueData read single cells from it. The DataDef describing the layout is
 * loaded on first use and then cached, and the raw VTEntityOneProfile rows can be flattened to
 * text.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Profile {
	private Map profileDataMap=new HashMap();
	private Map profileKeyMap=new HashMap();
	private Map profileNameMap=new HashMap();
	private Map profileExtIdMap=new HashMap();
	private VTDataDefMap dataDefMap;
	private DataDef dataDef;
	private List profileOneList;
	
	private int nonNullValueCount=0;
	
	public Profile(VTDataDefMap dataDefMap){
		this.dataDefMap=dataDefMap;
	}

	public void setCreateTime(Date createTime){
		dataDefMap.setCreateTime(createTime);
	}
	public String getName(){
		return dataDefMap.getName();
	}
	public String getNameRBKey(){
		return dataDefMap.getNameRBKey();
	}
	public String getDescription(){
		return dataDefMap.getDescription();
	}
	
	public String getDescriptionRBKey(){
		return dataDefMap.getDescriptionRBKey();
	}	
	public String getRelationType(){
		return dataDefMap.getRelationType();
	}
	public Object getData(Integer row, Integer col){ 
		Object data=null;
		ValueData valueData=getValueData(row,col);
		if (valueData!=null){
			data=valueData.getValue();
		}			

		return data;
	}
	/**
	 * Returns null when the grid is empty, the row is absent, or the column is absent in that row;
	 * each row's inner map must be a HashMap for the cast to succeed.
	 */
	public ValueData getValueData(Integer row, Integer col){ 
		if(profileDataMap==null || profileDataMap.isEmpty()){
			return null;
		}
		if(profileDataMap.get(row)!=null){
		    ValueData val= (ValueData)((HashMap)profileDataMap.get(row)).get(col);
			return val;
		}else{
			return null;
		}
		
	}
	
	public Map getProfileDataMap() {
		return profileDataMap;
	}
	/**
	 * Walks every row map and every cell, adding one to nonNullValueCount for each ValueData whose
	 * value is non-null; for example, rows holding {a, null} and {b} add 2. The counter is added
	 * to on each call, never reset, and a null map is stored without being counted.
	 */
	public void setProfileDataMap(Map profileDataMap) {
		this.profileDataMap = profileDataMap;
		if (profileDataMap != null) {
			Collection valuesMap = profileDataMap.values();
			Iterator valuesIterator = valuesMap.iterator();
			while (valuesIterator.hasNext()) {
				Map valueMap = (Map) valuesIterator.next();
				Collection valueCollection = valueMap.values();
				if (valueCollection != null) {
					Iterator valueDataIterator = valueCollection.iterator();
					while (valueDataIterator.hasNext()) {
						ValueData valueData = (ValueData) valueDataIterator.next();
						if (valueData.getValue() != null) {
							nonNullValueCount++;
						}
					}
				}
			}
		}
	}
	
	public int getNonNullValueCount() {
		return nonNullValueCount;
	}

	/**
	 * Loads through TransactionDefUtil, using the bean's data def id, only while no DataDef is
	 * set, so a value given to setDataDef takes precedence and later calls reuse it.
	 */
	public DataDef getDataDef() {
		if(dataDef == null){
			dataDef=TransactionDefUtil.getInstance().getDataDef(dataDefMap.getDataDefId());
		}
		
		return dataDef;
	}
	public void setDataDef(DataDef dataDef) {
		this.dataDef = dataDef;
	}
	public List getProfileOneList() {
		return profileOneList==null? Collections.EMPTY_LIST: profileOneList;
	}

	public void setProfileOneList(List profileOneList) {
		this.profileOneList = profileOneList;
	}
	/**
	 * For each row in list order, appends the non-null values of columns 1 to 13 read by
	 * Entity.getDataValue, with a pipe after each one except column 13. Rows are joined with no
	 * separator, so non-null values in columns 1 and 3 of a single row give a|c|.
	 */
	public String getValueAsString(){
		Iterator iter=getProfileOneList().iterator();
		StringBuffer buff= new StringBuffer("");
		while(iter.hasNext()){
			VTEntityOneProfile entOneProfile=(VTEntityOneProfile)iter.next();
			Integer row=new Integer(entOneProfile.getRowOrder());
			for(int column=1;column<14;column++){
				Object obj=Entity.getDataValue(entOneProfile,column);
				if(obj!=null){
					buff.append(obj.toString());
					if(column<13){
						buff.append("|");	
					}
				}
			}
		}
		return buff.toString();		
	}
	public Map getProfileKeyMap() {
		return profileKeyMap;
	}
	public void setProfileKeyMap(Map profileKeyMap) {
		this.profileKeyMap = profileKeyMap;
	}
	public Map getProfileNameMap() {
		return profileNameMap;
	}
	public void setProfileNameMap(Map profileNameMap) {
		this.profileNameMap = profileNameMap;
	}
	public Map getProfileExtIdMap() {
		return profileExtIdMap;
	}
	public void setProfileExtIdMap(Map profileExtIdMap) {
		this.profileExtIdMap = profileExtIdMap;
	}
}
