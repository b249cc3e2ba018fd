package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of a user defined enum. Its element id is its settings key
 * "&lt;enumId&gt;.&lt;element&gt;" (whose value is the element's int value), its string value
 * (short id) is "&lt;element&gt;". Its properties are the settings
 * "&lt;elementId&gt;.&lt;property&gt;" and are read from AlvotoConfig when asked for, so changed
 * settings show at once; name and description are the properties "name" and "description".
 */
public class UserDefEnumElement {

	private static Logger logger = Logger.getLogger(UserDefEnumElement.class);

	String enumId;

	String elementId;

	String strValue;

	String name;

	int value;

	/** Names of the element's properties other than name and description. */
	List propertyNameList;

	UserDefEnumElement(String enumId, String elementId, String name, int value, String strValue, List propertyNameList) {
		this.enumId = enumId;
		this.elementId = elementId;
		this.name = name;
		this.value = value;
		this.strValue = strValue;
		// Never null, so callers may iterate without a check.
		this.propertyNameList = propertyNameList != null ? propertyNameList : new ArrayList();
	}

	public String getEnumId() {
		return enumId;
	}

	public String getElementId() {
		return elementId;
	}

	public String getStrValue() {
		return strValue;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		// This changes equals, but not the key under which the enum's value map holds the element,
		// so getElement(int) still finds it under the old value.
		this.value = value;
	}

	public String getDescription() {
		return AlvotoConfig.get(elementId + ".description", name);
	}

	public List getPropertyNameList() {
		return propertyNameList;
	}

	/** The property's value, or null. */
	public String getProperty(String propertyName) {
		if ("name".equals(propertyName)) {
			// The name field is returned, not read from settings; getLocalizedName does look up
			// "<elementId>.name".
			return name;
		}
		if ("description".equals(propertyName)) {
			return getDescription();
		}
		return AlvotoConfig.get(elementId + "." + propertyName);
	}

	public String getProperty(String propertyName, String defaultValue) {
		String value = getProperty(propertyName);
		return value == null ? defaultValue : value;
	}

	/** The property as int; the default when it is missing or not a number. */
	public int getProperty(String propertyName, int defaultValue) {
		String value = getProperty(propertyName);
		if (value == null) {
			return defaultValue;
		}
		try {
			// Trimmed because parseInt rejects blanks; a bad value is logged, not thrown.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			logger.warn("Property " + elementId + "." + propertyName + "=" + value + " is not a number");
			return defaultValue;
		}
	}

	/** Localized text "&lt;elementId&gt;.name", else the name. */
	public String getLocalizedName() {
		return AlvotoConfig.getLocalized(elementId + ".name", name);
	}

	/** Localized text "&lt;elementId&gt;.&lt;property&gt;", else the property's value. */
	public String getLocalizedProperty(String propertyName) {
		return AlvotoConfig.getLocalized(elementId + "." + propertyName, getProperty(propertyName));
	}

	public String getLocalizedProperty(String propertyName, String defaultValue) {
		// The default is passed into the lookup in place of a missing property.
		return AlvotoConfig.getLocalized(elementId + "." + propertyName, getProperty(propertyName, defaultValue));
	}

	/**
	 * A new instance of the class named by the property (which must be of the given type), or
	 * the default when the property is missing or the class cannot be made.
	 */
	public Object getInstanceOfClassProperty(String propertyName, Class type, Object defaultValue) {
		String className = getProperty(propertyName);
		if (StringUtil.isEmpty(className)) {
			return defaultValue;
		}
		try {
			// forName runs the class's static initializer, even when the type check below then
			// rejects the class.
			Class clazz = Class.forName(className.trim());
			// The type is checked before construction, so no instance of a wrong class is made. A
			// null type skips the check.
			if (type != null && !type.isAssignableFrom(clazz)) {
				logger.error("Class " + className + " of " + elementId + "." + propertyName + " is not a " + type.getName());
				return defaultValue;
			}
			return clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			logger.error("Could not create instance of " + className + " named by " + elementId + "." + propertyName, e);
			return defaultValue;
		}
	}

	/**
	 * The property names an element of another enum (by id); its value there, or -1 when it
	 * does not resolve.
	 */
	public int transformPropertyUsingOtherEnum(String otherEnumId, String propertyName) {
		String id = getProperty(propertyName);
		// getEnum logs a warning when the other enum is missing.
		UserDefEnum otherEnum = UserDefEnum.getEnum(otherEnumId);
		if (id == null || otherEnum == null) {
			return -1;
		}
		UserDefEnumElement other = otherEnum.getElementById(id.trim());
		return other == null ? -1 : other.getValue();
	}

	/**
	 * The property is a comma separated list of element ids of another enum; their values there
	 * (Integer), leaving out ids that do not resolve.
	 */
	public List transformPropertyListUsingOtherEnum(String otherEnumId, String propertyName) {
		List retList = new ArrayList();
		String ids = getProperty(propertyName);
		UserDefEnum otherEnum = UserDefEnum.getEnum(otherEnumId);
		if (ids == null || otherEnum == null) {
			return retList;
		}
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String id = parts[i].trim();
			// Empty entries, e.g. from "a,,b" or a trailing comma, are skipped without a warning.
			if (id.length() == 0) {
				continue;
			}
			UserDefEnumElement other = otherEnum.getElementById(id);
			if (other != null) {
				retList.add(Integer.valueOf(other.getValue()));
			} else {
				logger.warn("Element " + id + " of " + elementId + "." + propertyName + " not found in " + otherEnumId);
			}
		}
		return retList;
	}

	public boolean equals(Object o) {
		if (!(o instanceof UserDefEnumElement)) {
			return false;
		}
		UserDefEnumElement other = (UserDefEnumElement) o;
		// hashCode uses only elementId when it is set, which agrees with this, since equal
		// elements share an id.
		return value == other.value && elementId != null && elementId.equals(other.elementId);
	}

	public int hashCode() {
		return elementId == null ? value : elementId.hashCode();
	}

	public String toString() {
		return "UserDefEnumElement[id=" + elementId + ", value=" + value + ", name=" + name + "]";
	}
}
