/*
 * Maps one VCRYPT_INT_VALUE_ELEMENT row: a single int value tied to the list id in LIST_ID, with
 * its own key from V_INT_VALUE_ELEM_SEQ. The list link is a bare id column, so nothing here checks
 * that the list exists.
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

/**
 * A bean that holds one integer value element of a value list.
 *
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_INT_VALUE_ELEMENT")
public class VIntValueElement extends AlvotoBaseBean implements Serializable {

	@SequenceGenerator(name="V_INT_VALUE_ELEM_SEQ",allocationSize=1)
    @Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_INT_VALUE_ELEM_SEQ")
	@Column(name="ELEMENT_ID")
    protected Long elementId;

	@Column(name="LIST_ID")
    protected Long listId;

    @Transient
    protected String _listId_globalId=null;

	/**
	 * A primitive int, so a new element holds 0 until setValue is called and the value can never
	 * be null in memory.
	 */
	@Column(name="ELEMENT_VALUE")
    protected int value;
    
    public void setElementId(Long elementId) {
    	this.elementId = elementId; 
    }

    public Long getElementId() {
    	return elementId;
    }

    /**
     * Returns the element id, not the list id, as the generic key.
     */
    public Long getPKId() {
    	return getElementId();
    }

    public void setListId(Long listId) {
    	this.listId = listId; 
    }

    public Long getListId() {
    	return listId;
    }

    public void set_listId_globalId(String globalId) {
    	_listId_globalId = globalId; 
    }

    public String get_listId_globalId() {
    	return _listId_globalId;
    }

    public void setValue(int value) {
    	this.value = value; 
    }

    public int getValue() {
    	return value;
    }

	public String toString() {
		String str = "";
		str += "elementId={" + elementId + "} ";
		str += "listId={" + listId + "} ";
		str += "value={" + value + "} ";
		return str;
	}
}
