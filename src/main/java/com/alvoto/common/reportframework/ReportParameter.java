package com.alvoto.common.reportframework;

/**
 * A named input of a report, with the class of its value. A field bound to it shows the value the report processor holds under
 * that name.
 */
public class ReportParameter {

	String name;
	Class type;

	public ReportParameter(String aName, Class aType) {
		name = aName;
		type = aType;
	}

	public String getName() {
		return name;
	}

	public Class getType() {
		return type;
	}

	public String toString() {
		// Prints as P{name}, for example P{startDate}; the type is not shown.
		return "P{" + name + "}";
	}
}
