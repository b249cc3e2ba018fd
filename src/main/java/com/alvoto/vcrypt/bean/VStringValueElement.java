/*
 * Stores one string value as a row of VCRYPT_STRING_VALUE_ELEMENT, tied to a list through listId.
 * It carries two extras that live in memory only: the list's global id and a list type.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_STRING_VALUE_ELEMENT")
public class VStringValueElement extends AlvotoBaseBean implements Serializable {
	
	/**
	 * One sequence value per insert from V_STRING_VALUE_ELEM_SEQ; null until persisted.
	 */
	@SequenceGenerator(name="V_STRING_VALUE_ELEM_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_STRING_VALUE_ELEM_SEQ")
	@Column(name="ELEMENT_ID")
	protected Long elementId;
	
	@Column(name="LIST_ID")
	protected Long listId;
	
	/**
	 * Not persisted, and null until set_listId_globalId is called.
	 */
	@Transient
	protected String _listId_globalId = null;
	
	@Column(name="ELEMENT_VALUE")
	protected String value;
	
	/**
	 * Not persisted, so a loaded element holds 0 here until a caller sets it.
	 */
	@Transient
	protected int _listType;

	/**
	 * Sets nothing: elementId, listId and value stay null until assigned.
	 */
	public VStringValueElement() { // NO_UCD
	}

	public void setElementId(Long elementId) {
		this.elementId = elementId;
	}

	public Long getElementId() {
		return elementId;
	}

	public Long getPKId() {
		return getElementId();
	}
	
	public void setListId(Long listId) {
		this.listId = listId;
	}

	public Long getListId() {
		return listId;
	}
	
	public void set_listId_globalId(String globalId){
		_listId_globalId = globalId;
	}
	
	public String get_listId_globalId(){
		return _listId_globalId;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	public void set_listType(int _listType){
		this._listType = _listType;
	}
	
	public int get_listType(){
		return _listType;
	}

	/**
	 * Prints the id, list id, value and _listType, but leaves out _listId_globalId.
	 */
	public String toString(){
		String str = "";
		str += "elementId={" + elementId + "} ";
		str += "listId={" + listId + "} ";
		str += "value={" + value + "} ";
		str += "_listType={" + _listType + "} ";
		return str;
	}

}
