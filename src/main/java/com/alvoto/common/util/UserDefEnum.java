/*
 * Keeps one enum's elements in three synchronized maps, keyed by full element id, by name and by
 * boxed int value; addElement fills all three and each instance lookup reads one of them. The
 * static methods fetch the enum from UserDefEnumFactory's instance, mostly through getEnum, which
 * logs when it is missing, and then delegate to the instance methods. When the enum or element is
 * missing they answer null, -1 or an empty array, list or enumeration. Property-based filtering
 * and ordering read each element's properties anew on every call. Every list handed out is a fresh
 * copy in the order elements were added, so callers may sort or keep it without holding any lock.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user defined enum: a set of named int values with properties, defined by settings keys
 * <pre>
 *   &lt;enumId&gt;=&lt;description&gt;
 *   &lt;enumId&gt;.&lt;element&gt;=&lt;int value&gt;
 *   &lt;enumId&gt;.&lt;element&gt;.name=...   .description=...   .&lt;any property&gt;=...
 * </pre>
 * Elements whose property "enabled" is not "true" (when given) are left out. The enums are
 * built by UserDefEnumFactory. Elements are looked up by element id ("&lt;enumId&gt;.&lt;element&gt;"
 * or just "&lt;element&gt;"), by name or by value.
 */
public class UserDefEnum {

	/**
	 * Shared by the static and instance lookups; each warning names the enum id and the id, name
	 * or value that was not found.
	 */
	private static Logger logger = Logger.getLogger(UserDefEnum.class);

	String enumId;

	String description;

	/** element id (full key) -> element, in the order of the values */
	Map elementsById = Collections.synchronizedMap(new LinkedHashMap());

	/**
	 * Name to element; addElement skips null names, and a later element with the same name
	 * replaces the earlier one here while both stay in elementsById.
	 */
	Map elementsByName = Collections.synchronizedMap(new LinkedHashMap());

	/** Integer value -> element */
	Map elementsByValue = Collections.synchronizedMap(new LinkedHashMap());

	/**
	 * All three maps start empty; description may be null, as for the stand-alone enum that
	 * getEnumOrEmptyEnumIfUndefined makes.
	 */
	public UserDefEnum(String enumId, String description) {
		this.enumId = enumId;
		this.description = description;
	}

	// ---------------------------------------------------------------- static lookups

	/** The enum, or null (logged) when it is not defined. */
	public static UserDefEnum getEnum(String enumId) {
		// A null answer from the factory is passed back to the caller, after a warning.
		UserDefEnum retEnum = UserDefEnumFactory.getInstance().getEnum(enumId);
		if (retEnum == null) {
			logger.warn("UserDefEnum not found. enumId=" + enumId);
		}
		return retEnum;
	}

	/** The enum, or an enum without elements when it is not defined. */
	public static UserDefEnum getEnumOrEmptyEnumIfUndefined(String enumId) {
		UserDefEnum retEnum = UserDefEnumFactory.getInstance().getEnum(enumId);
		// The empty enum is made anew on each call and is not stored by this code, so elements
		// added to it are not seen by later calls.
		return retEnum != null ? retEnum : new UserDefEnum(enumId, null);
	}

	public static int getElementValue(String enumId, String elementId) {
		UserDefEnum userDefEnum = getEnum(enumId);
		// -1 comes back both for a missing enum (logged by getEnum) and for a missing element
		// (logged by the instance method), as well as for an element whose value is -1.
		return userDefEnum == null ? -1 : userDefEnum.getElementValue(elementId);
	}

	public static UserDefEnumElement getElement(String enumId, String elementId) {
		UserDefEnum userDefEnum = getEnum(enumId);
		return userDefEnum == null ? null : userDefEnum.getElementById(elementId);
	}

	public static UserDefEnumElement getElement(String enumId, int value) {
		UserDefEnum userDefEnum = getEnum(enumId);
		return userDefEnum == null ? null : userDefEnum.getElement(value);
	}

	public static String getElementName(String enumId, int value) {
		UserDefEnum userDefEnum = getEnum(enumId);
		return userDefEnum == null ? null : userDefEnum.getElementName(value);
	}

	public static String getElementName(String enumId, String elementId) {
		// Goes through the id lookup, so both "<enumId>.<element>" and "<element>" resolve.
		UserDefEnumElement element = getElement(enumId, elementId);
		return element == null ? null : element.getName();
	}

	public static String getElementStrValue(String enumId, int value) {
		UserDefEnum userDefEnum = getEnum(enumId);
		return userDefEnum == null ? null : userDefEnum.getElementStrValue(value);
	}

	public static String getLocalizedElementName(String enumId, int value) {
		UserDefEnum userDefEnum = getEnum(enumId);
		return userDefEnum == null ? null : userDefEnum.getLocalizedElementName(value);
	}

	public static String getLocalizedElementName(String enumId, String elementId) {
		UserDefEnum userDefEnum = getEnum(enumId);
		return userDefEnum == null ? null : userDefEnum.getLocalizedElementName(elementId);
	}

	public static String getPropertyByElementValue(String enumId, int value, String propertyName) {
		// This overload always logs a missing enum or element.
		return getPropertyByElementValue(enumId, value, propertyName, true);
	}

	/**
	 * The property of the element with that value; null when the enum or element is missing,
	 * which is logged when logIfNotFound.
	 */
	public static String getPropertyByElementValue(String enumId, int value, String propertyName, boolean logIfNotFound) {
		// Calls the factory directly instead of getEnum, so a missing enum is only logged when
		// logIfNotFound is true, and then as a missing element.
		UserDefEnum userDefEnum = UserDefEnumFactory.getInstance().getEnum(enumId);
		UserDefEnumElement element = userDefEnum == null ? null : userDefEnum.getElement(value);
		if (element == null) {
			if (logIfNotFound) {
				logger.warn("UserDefEnum element not found. enumId=" + enumId + ", value=" + value);
			}
			return null;
		}
		return element.getProperty(propertyName);
	}

	public static String getPropertyByElementId(String enumId, String elementId, String propertyName) {
		UserDefEnum userDefEnum = getEnum(enumId);
		return userDefEnum == null ? null : userDefEnum.getPropertyByElementId(elementId, propertyName);
	}

	public static String getLocalizedPropertyByElementValue(String enumId, int value, String propertyName) {
		UserDefEnum userDefEnum = getEnum(enumId);
		return userDefEnum == null ? null : userDefEnum.getLocalizedPropertyByElementValue(value, propertyName);
	}

	public static String getLocalizedPropertyByElementId(String enumId, String elementId, String propertyName) {
		UserDefEnum userDefEnum = getEnum(enumId);
		return userDefEnum == null ? null : userDefEnum.getLocalizedPropertyByElementId(elementId, propertyName);
	}

	public static int[] getElementValuesForProperty(String enumId, String propertyName, String propertyValue) {
		UserDefEnum userDefEnum = getEnum(enumId);
		return userDefEnum == null ? new int[0] : userDefEnum.getElementValuesForProperty(propertyName, propertyValue);
	}

	public static Enumeration getEnumElements(String enumId) {
		UserDefEnum userDefEnum = getEnum(enumId);
		// An empty enumeration, not null, so callers can iterate without a null check.
		return userDefEnum == null ? Collections.enumeration(Collections.EMPTY_LIST) : userDefEnum.getEnumElements();
	}

	public static int[] getAllElementValues(String enumId) {
		UserDefEnum userDefEnum = getEnum(enumId);
		return userDefEnum == null ? new int[0] : userDefEnum.getAllElementValues();
	}

	public static String[] getAllElementIds(String enumId) {
		UserDefEnum userDefEnum = getEnum(enumId);
		return userDefEnum == null ? new String[0] : userDefEnum.getAllElementIds();
	}

	/** Values (Integer) of the elements with the given ids; ids that are not elements are left out. */
	public static List getEnumElementValues(String enumId, String[] elementIds) {
		List retList = new ArrayList();
		UserDefEnum userDefEnum = getEnum(enumId);
		if (userDefEnum == null || elementIds == null) {
			return retList;
		}
		for (int i = 0; i < elementIds.length; i++) {
			// Ids are trimmed and null entries skipped. For enum "os" with element "os.win"=1, the
			// ids {" win ", "os.win", null} give [1, 1]: "win" misses the direct lookup and hits
			// "os.win".
			UserDefEnumElement element = elementIds[i] == null ? null : userDefEnum.getElementById(elementIds[i].trim());
			if (element != null) {
				retList.add(Integer.valueOf(element.getValue()));
			}
		}
		return retList;
	}

	public static Object getInstanceOfClassPropertyByValue(String enumId, int value, String propertyName, Class type, Object defaultValue) {
		UserDefEnumElement element = getElement(enumId, value);
		// The default covers a missing enum or element; otherwise the element decides between a
		// new instance and the default.
		if (element == null) {
			return defaultValue;
		}
		return element.getInstanceOfClassProperty(propertyName, type, defaultValue);
	}

	public static Object[] getOrderedEnumElements(String enumId, String propertyName, boolean ascending) {
		UserDefEnum userDefEnum = getEnum(enumId);
		return userDefEnum == null ? new Object[0] : userDefEnum.getOrderedEnumElements(propertyName, ascending);
	}

	/**
	 * The property of the element with that value is a comma separated list of element ids of
	 * another enum; their values there (Integer).
	 */
	public static List getReferencedElementValuesForProperty(String enumId, int value, String propertyName, String referencedEnumId) {
		// A missing enum or element gives an empty list, never null.
		UserDefEnumElement element = getElement(enumId, value);
		if (element == null) {
			return new ArrayList();
		}
		return element.transformPropertyListUsingOtherEnum(referencedEnumId, propertyName);
	}

	// ---------------------------------------------------------------- instance

	public String getEnumId() {
		return enumId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Element by its id, given as "&lt;enumId&gt;.&lt;element&gt;" or "&lt;element&gt;"; null when none. */
	public UserDefEnumElement getElementById(String elementId) {
		if (elementId == null) {
			return null;
		}
		// The exact key is tried first, then the prefixed one. For enumId "os", "win" tries "win"
		// and then "os.win", while "os.win" hits at once.
		UserDefEnumElement element = (UserDefEnumElement) elementsById.get(elementId);
		if (element == null) {
			element = (UserDefEnumElement) elementsById.get(enumId + "." + elementId);
		}
		return element;
	}

	/** Element by id, or an element of value -1 with that id when there is none. */
	public UserDefEnumElement getElementByIdOrEmptyElementIfUndefined(String elementId) {
		UserDefEnumElement element = getElementById(elementId);
		if (element == null) {
			// The full id is prefixed only when needed, and the string value is the part after
			// "<enumId>.". For "os", "win" gives full id "os.win" and string value "win"; "os.win"
			// is kept as it is; a null id becomes "os.null". The element is not added to any map.
			String fullId = elementId != null && elementId.startsWith(enumId + ".") ? elementId : enumId + "." + elementId;
			element = new UserDefEnumElement(enumId, fullId, elementId, -1, fullId.substring(enumId.length() + 1), null);
		}
		return element;
	}

	public UserDefEnumElement getElementByName(String name) {
		// Exact, case-sensitive match on the name given to addElement.
		return name == null ? null : (UserDefEnumElement) elementsByName.get(name);
	}

	public UserDefEnumElement getElement(int value) {
		// The key is boxed the same way as in addElement, so equal ints match. When two elements
		// share a value, the one added last is found.
		return (UserDefEnumElement) elementsByValue.get(Integer.valueOf(value));
	}

	/** Value of the element with that id; -1 (logged) when there is none. */
	public int getElementValue(String elementId) {
		UserDefEnumElement element = getElementById(elementId);
		if (element == null) {
			// Logged on every miss; getElementValueSuppressingLogMessageIfNotFound is the silent
			// variant.
			logger.warn("UserDefEnum element not found. enumId=" + enumId + ", elementId=" + elementId);
			return -1;
		}
		return element.getValue();
	}

	public int getElementValueSuppressingLogMessageIfNotFound(String elementId) {
		UserDefEnumElement element = getElementById(elementId);
		return element == null ? -1 : element.getValue();
	}

	/** Value of the element with that name; -1 when there is none. */
	public int getElementValueByName(String name) {
		UserDefEnumElement element = getElementByName(name);
		if (element == null) {
			logger.warn("UserDefEnum element not found. enumId=" + enumId + ", name=" + name);
			return -1;
		}
		return element.getValue();
	}

	public String getElementStrValue(int value) {
		UserDefEnumElement element = getElement(value);
		return element == null ? null : element.getStrValue();
	}

	public String getElementName(int value) {
		UserDefEnumElement element = getElement(value);
		return element == null ? null : element.getName();
	}

	public String getElementId(int value) {
		UserDefEnumElement element = getElement(value);
		return element == null ? null : element.getElementId();
	}

	public String getLocalizedElementName(int value) {
		UserDefEnumElement element = getElement(value);
		return element == null ? null : element.getLocalizedName();
	}

	public String getLocalizedElementName(String elementId) {
		UserDefEnumElement element = getElementById(elementId);
		return element == null ? null : element.getLocalizedName();
	}

	public String getPropertyByElementValue(int value, String propertyName) {
		UserDefEnumElement element = getElement(value);
		return element == null ? null : element.getProperty(propertyName);
	}

	public String getPropertyByElementId(String elementId, String propertyName) {
		UserDefEnumElement element = getElementById(elementId);
		return element == null ? null : element.getProperty(propertyName);
	}

	public String getLocalizedPropertyByElementValue(int value, String propertyName) {
		UserDefEnumElement element = getElement(value);
		return element == null ? null : element.getLocalizedProperty(propertyName);
	}

	public String getLocalizedPropertyByElementId(String elementId, String propertyName) {
		UserDefEnumElement element = getElementById(elementId);
		return element == null ? null : element.getLocalizedProperty(propertyName);
	}

	/** Values of the elements whose property equals the given value. */
	public int[] getElementValuesForProperty(String propertyName, String propertyValue) {
		List values = new ArrayList();
		Iterator iter = getEnumElementsAsList().iterator();
		while (iter.hasNext()) {
			UserDefEnumElement element = (UserDefEnumElement) iter.next();
			String value = element.getProperty(propertyName);
			// Null-safe equality, so a null propertyValue selects the elements that lack the
			// property. Results follow the order of getEnumElementsAsList.
			if (value == null ? propertyValue == null : value.equals(propertyValue)) {
				values.add(Integer.valueOf(element.getValue()));
			}
		}
		// Unboxes the collected Integers into a primitive array of the same length and order.
		int[] retArray = new int[values.size()];
		for (int i = 0; i < retArray.length; i++) {
			retArray[i] = ((Integer) values.get(i)).intValue();
		}
		return retArray;
	}

	public int[] getAllElementValues() {
		List elements = getEnumElementsAsList();
		int[] retArray = new int[elements.size()];
		for (int i = 0; i < retArray.length; i++) {
			retArray[i] = ((UserDefEnumElement) elements.get(i)).getValue();
		}
		return retArray;
	}

	public String[] getAllElementNames() {
		List elements = getEnumElementsAsList();
		String[] retArray = new String[elements.size()];
		for (int i = 0; i < retArray.length; i++) {
			retArray[i] = ((UserDefEnumElement) elements.get(i)).getName();
		}
		return retArray;
	}

	/** Element ids ("&lt;enumId&gt;.&lt;element&gt;"). */
	public String[] getAllElementIds() {
		List elements = getEnumElementsAsList();
		String[] retArray = new String[elements.size()];
		for (int i = 0; i < retArray.length; i++) {
			retArray[i] = ((UserDefEnumElement) elements.get(i)).getElementId();
		}
		return retArray;
	}

	/** The elements, in the order of their values. */
	public List getEnumElementsAsList() {
		// The copy is made under the map's own lock, the one its synchronized wrapper uses, so a
		// concurrent addElement cannot change the map while its values are copied.
		synchronized (elementsById) {
			return new ArrayList(elementsById.values());
		}
	}

	public Enumeration getEnumElements() {
		return Collections.enumeration(getEnumElementsAsList());
	}

	public List getEnumElementsSortedByValue() {
		List elements = getEnumElementsAsList();
		// Sorts the private copy, so the maps and other callers' lists keep their order.
		Collections.sort(elements, new Comparator() {
			public int compare(Object o1, Object o2) {
				return Integer.compare(((UserDefEnumElement) o1).getValue(), ((UserDefEnumElement) o2).getValue());
			}
		});
		return elements;
	}

	/**
	 * Elements ordered by a property: as numbers when both values are numbers, else as text;
	 * elements without the property go last; equal ones stay in value order.
	 */
	public List getOrderedEnumElementsAsList(String propertyName, boolean ascending) {
		return order(propertyName, ascending, false);
	}

	/** As getOrderedEnumElementsAsList, comparing the properties' localized text. */
	public List getLocalizedOrderedEnumElementsAsList(String propertyName, boolean ascending) {
		return order(propertyName, ascending, true);
	}

	public Object[] getOrderedEnumElements(String propertyName, boolean ascending) {
		return getOrderedEnumElementsAsList(propertyName, ascending).toArray();
	}

	public Enumeration getOrderedEnumElementsAsEnum(String propertyName, boolean ascending) {
		return Collections.enumeration(getOrderedEnumElementsAsList(propertyName, ascending));
	}

	private List order(final String propertyName, final boolean ascending, final boolean localized) {
		// Pre-sorting by value matters because Collections.sort is stable: elements whose keys
		// compare equal keep this value order.
		List elements = getEnumElementsSortedByValue();
		Collections.sort(elements, new Comparator() {
			public int compare(Object o1, Object o2) {
				String v1 = key((UserDefEnumElement) o1);
				String v2 = key((UserDefEnumElement) o2);
				// Elements without the property go last whatever the direction, because this
				// return skips the negation below. Two missing values count as equal.
				if (v1 == null || v2 == null) {
					return v1 == v2 ? 0 : (v1 == null ? 1 : -1);
				}
				int result;
				try {
					// Numeric comparison first: "10" and "9" order as 9 before 10, where text
					// would put "10" first. If either value does not parse, e.g. "10" and "abc",
					// both are compared as untrimmed, case-sensitive text.
					result = Double.compare(Double.parseDouble(v1.trim()), Double.parseDouble(v2.trim()));
				} catch (NumberFormatException e) {
					result = v1.compareTo(v2);
				}
				// Descending order only flips the result of a comparison between two present
				// values.
				return ascending ? result : -result;
			}

			private String key(UserDefEnumElement element) {
				// The localized variant reads localized text on every comparison, so the order
				// follows the current locale's settings.
				return localized ? element.getLocalizedProperty(propertyName) : element.getProperty(propertyName);
			}
		});
		return elements;
	}

	/**
	 * Adds an element (also under its name and value) and gives it back.
	 */
	public UserDefEnumElement addElement(String elementId, String name, int value, String strValue, List propertyNameList) {
		// Replaces any element under the same id, value or name in the matching map. Re-adding an
		// existing id keeps that id's original position in elementsById, since LinkedHashMap keeps
		// insertion order on re-put.
		UserDefEnumElement element = new UserDefEnumElement(enumId, elementId, name, value, strValue, propertyNameList);
		elementsById.put(elementId, element);
		if (name != null) {
			elementsByName.put(name, element);
		}
		elementsByValue.put(Integer.valueOf(value), element);
		return element;
	}

	public String toString() {
		// The count is taken from elementsById, so elements that share a name or value are still
		// each counted.
		return "UserDefEnum[id=" + enumId + ", description=" + description + ", elements=" + elementsById.size() + "]";
	}
}
