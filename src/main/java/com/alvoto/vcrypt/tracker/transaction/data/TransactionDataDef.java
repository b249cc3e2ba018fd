package com.alvoto.vcrypt.tracker.transaction.data;

import java.util.List;

/**
 * 
 * Represents a data def structure for a transaction instance.
 * 
 */
public class TransactionDataDef {
	/**
	 * Null until setDataDefList is called. The list is stored as given.
	 */
	private List dataDefList;
	
	public List getDataDefList() {
		return dataDefList;
	}
	
	public void setDataDefList(List dataDefList) {
		this.dataDefList = dataDefList;
	}
}
