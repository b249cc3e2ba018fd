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
 * A bean that holds one long value element of a value list (for example an IP address, or the id
 * of a city, state, country or IP cluster). The list global id, the value global id and the list
 * type are transient and only used by import and export.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_LONG_VALUE_ELEMENT")
public class VLongValueElement extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 draws one value from V_LONG_VALUE_ELEM_SEQ per insert and must match the
	 * database sequence increment.
	 */
	@SequenceGenerator(name="V_LONG_VALUE_ELEM_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_LONG_VALUE_ELEM_SEQ")
	@Column(name="ELEMENT_ID")
	protected Long elementId;

	@Column(name="LIST_ID")
	protected Long listId;

	/**
	 * The transient fields are never written to VCRYPT_LONG_VALUE_ELEMENT. After a load they are
	 * null or 0 until import or export code sets them.
	 */
	@Transient
	protected String _listId_globalId = null;

	/**
	 * This is a primitive long, so a new element holds 0 until set. That 0 cannot be told apart
	 * from a stored zero.
	 */
	@Column(name="ELEMENT_VALUE")
	protected long value;

	@Transient
	protected String _value_globalId = null;

	/**
	 * Defaults to 0 and is not persisted.
	 */
	@Transient
	protected int _listType;

	public VLongValueElement() {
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

	public void set_listId_globalId(String _listId_globalId) {
		this._listId_globalId = _listId_globalId;
	}

	public String get_listId_globalId() {
		return _listId_globalId;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	public void set_value_globalId(String _value_globalId) {
		this._value_globalId = _value_globalId;
	}

	public String get_value_globalId() {
		return _value_globalId;
	}

	public void set_listType(int _listType) {
		this._listType = _listType;
	}

	public int get_listType() {
		return _listType;
	}

	/**
	 * The transient global ids and list type are printed too, so the output shows import and
	 * export state.
	 */
	public String toString() {
		String str = "";
		str += "elementId={" + elementId + "} ";
		str += "listId={" + listId + "} ";
		str += "_listId_globalId={" + _listId_globalId + "} ";
		str += "value={" + value + "} ";
		str += "_value_globalId={" + _value_globalId + "} ";
		str += "_listType={" + _listType + "} ";
		return str;
	}
}
