package com.alvoto.common.toplink;

import java.sql.Types;
import java.util.Vector;

import org.eclipse.persistence.internal.helper.DatabaseField;
import org.eclipse.persistence.internal.sessions.AbstractSession;

/**
 * Superclass for classes that contain named query definitions.
 */
public abstract class NamedQueries11G {
	/**
	 * Associate all the named queries from this class with the given session.
	 *
	 * @param aSession The session to which the named queries will be added.
	 */
	public abstract void addNamedQueriesToSession(AbstractSession aSession);

	/**
	 * Builds the one-column field list for a "select count(*)" result: a single INTEGER field
	 * named "c", read back as Integer.
	 */
	protected Vector buildFieldVectorForSelectCountStar() {
		// The name "c" must match the column alias the count query's SQL gives its count column.
		DatabaseField countField = new DatabaseField("c");
		countField.setSqlType(Types.INTEGER);
		countField.setType(Integer.class);
		Vector result = new Vector();
		result.add(countField);
        return result;
    }
}
