/*
 * Select-list item that writes its SQL and reads its value from result rows.
 */
package com.alvoto.common.toplink;

import java.util.Map;
import java.util.Vector;

public interface SelectField {
	public void addToBuffer(StringBuffer sqlString);
	public String getName();
	public Object getValueFromRecord(Map result);
	public void addDatabaseFieldToVector(Vector fields);
}
