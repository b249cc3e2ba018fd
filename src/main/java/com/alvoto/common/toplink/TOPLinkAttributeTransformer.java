package com.alvoto.common.toplink;

import java.io.Serializable;

import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.mappings.converters.Converter;
import org.eclipse.persistence.mappings.foundation.AbstractDirectMapping;
import org.eclipse.persistence.sessions.Session;

/**
 * Base of the attribute converters that the entity beans name in their @Converter annotations.
 * A subclass says how a column value becomes the attribute value (buildObjectValue) and back
 * (buildDatabaseValue); both are called for non-null and null values alike.
 */
public abstract class TOPLinkAttributeTransformer implements Converter, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The attribute value for a value read from the column.
	 */
	protected abstract Object buildObjectValue(Object dataValue);

	/**
	 * The column value for an attribute value.
	 */
	protected abstract Object buildDatabaseValue(Object objectValue);

	/**
	 * The class of the column values, or null to keep the attribute's class. Sets the column type
	 * of generated tables and the class values are read as.
	 */
	protected Class getDataClass() {
		return null;
	}

	/**
	 * The text of a value that is not a String (e.g. a char array); null stays null.
	 */
	protected Object getValueFromObject(Object objectValue) {
		if (objectValue == null) {
			return null;
		}
		if (objectValue instanceof char[]) {
			// Uses new String(char[]) rather than toString, which would give the array's identity
			// text, not its characters.
			return new String((char[]) objectValue);
		}
		return objectValue.toString();
	}

	public Object convertObjectValueToDataValue(Object objectValue, Session session) {
		// The session is not passed on; the conversion depends on the value alone.
		return buildDatabaseValue(objectValue);
	}

	public Object convertDataValueToObjectValue(Object dataValue, Session session) {
		return buildObjectValue(dataValue);
	}

	public boolean isMutable() {
		// Converted values are reported as immutable, so a subclass must return a new value and
		// never change a held one in place.
		return false;
	}

	public void initialize(DatabaseMapping mapping, Session session) {
		Class dataClass = getDataClass();
		// Only direct mappings have a field class to set. Other mappings, or a null data class,
		// keep their own.
		if (dataClass != null && mapping instanceof AbstractDirectMapping) {
			((AbstractDirectMapping) mapping).setFieldClassification(dataClass);
		}
	}
}
