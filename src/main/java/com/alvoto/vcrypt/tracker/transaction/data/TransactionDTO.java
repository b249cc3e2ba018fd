/*
 * Carries a payload object tagged with an Integer type; the int constructors and setter box their
 * argument and chain to the Integer forms.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;

public class TransactionDTO {

	static Logger logger = Logger.getLogger(TransactionDTO.class);
	Object obj;
	Integer type;

	public TransactionDTO() {
	}
	public TransactionDTO(Integer aType) {
		this();
		setType(aType);
	}
	public TransactionDTO(Integer aType, Object aObj) {
		this(aType);
		setObj(aObj);
	}
	public TransactionDTO(int aType) {
		this(new Integer(aType));
	}
	public TransactionDTO(int aType, Object aObj) {
		this(new Integer(aType), aObj);
	}
	public Object getObj() {
		return obj;
	}
	public void setObj(Object obj) {
		this.obj = obj;
	}
	public Integer getType() {
		return type;
	}

	/**
	 * When no type was set, falls back to the value of the unknown element in the profile data
	 * type enum read through UserDefEnum.
	 */
	public int getTypeAsInt() {
		if (type != null) {
			return type.intValue();
		}

		UserDefEnum TRX_PROF_DATA_TYPE_ENUM = UserDefEnum .getEnum("tracker.transaction.entity.profile.data.type.enum");
		return TRX_PROF_DATA_TYPE_ENUM.getElementValue("unknown");
	}

	public void setType(Integer type) {
		this.type = type;
	}
	public void setType(int aType) {
		setType(new Integer(aType));
	}
}
