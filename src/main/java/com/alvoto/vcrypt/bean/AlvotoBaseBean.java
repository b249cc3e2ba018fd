package com.alvoto.vcrypt.bean;

/**
 * Superclass of the entity beans. It maps no column of its own: each bean maps its own key and
 * reports it through getPKId, so code that handles beans in general (import and export, snapshots)
 * can read the key without knowing the bean class.
 */
public abstract class AlvotoBaseBean {

	/**
	 * Returns the value of the bean's primary key column, or null while the bean is not yet
	 * persisted.
	 */
	public abstract Long getPKId();
}
