package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the user defined enums from the settings in AlvotoConfig and keeps them by enum id,
 * twice: enumListForUI with every element (for editing), enumList with the enabled elements
 * only (what UserDefEnum.getEnum gives). An enum is a settings key ending in ".enum" (its value
 * is the description); its elements are the keys "&lt;enumId&gt;.&lt;element&gt;" with an int value;
 * "&lt;elementId&gt;.&lt;property&gt;" keys are the elements' properties. The enums are built again
 * after the settings were reloaded or changed.
 */
public class UserDefEnumFactory implements AlvotoConfigReloadListener {

	private static Logger logger = Logger.getLogger(UserDefEnumFactory.class);

	private static final String ENUM_SUFFIX = ".enum";

	private static volatile UserDefEnumFactory instance;

	/** enumId -> UserDefEnum with the enabled elements */
	ConcurrentHashMap enumList = new ConcurrentHashMap();

	/** enumId -> UserDefEnum with all elements */
	ConcurrentHashMap enumListForUI = new ConcurrentHashMap();

	private volatile boolean reloadNeeded = true;

	private volatile boolean loaded = false;

	private UserDefEnumFactory() {
	}

	public static UserDefEnumFactory getInstance() {
		UserDefEnumFactory factory = instance;
		if (factory == null) {
			synchronized (UserDefEnumFactory.class) {
				if (instance == null) {
					UserDefEnumFactory newFactory = new UserDefEnumFactory();
					AlvotoConfig.registerReloadListener(newFactory);
					instance = newFactory;
				}
				factory = instance;
			}
		}
		if (factory.reloadNeeded || !factory.loaded) {
			factory.loadIfNeeded();
		}
		return factory;
	}

	public void configReloaded() {
		reloadNeeded = true;
	}

	UserDefEnum getEnum(String enumId) {
		return enumId == null ? null : (UserDefEnum) enumList.get(enumId);
	}

	private synchronized void loadIfNeeded() {
		if (!reloadNeeded) {
			return;
		}
		reloadNeeded = false;
		Map props = new HashMap();
		Iterator iter = AlvotoConfig.searchProperties4Export("").values().iterator();
		while (iter.hasNext()) {
			AlvotoProperty prop = (AlvotoProperty) iter.next();
			if (prop.getValue() != null) {
				props.put(prop.getName(), prop.getValue());
			}
		}
		Map[] enums = buildEnums(props);
		enumListForUI.keySet().retainAll(enums[0].keySet());
		enumListForUI.putAll(enums[0]);
		enumList.keySet().retainAll(enums[1].keySet());
		enumList.putAll(enums[1]);
		loaded = true;
		logger.info("Loaded " + enumList.size() + " user defined enums");
	}

	/**
	 * Builds the enums from settings (name -> value). Gives two maps enumId -> UserDefEnum:
	 * [0] with all elements, [1] with the enabled ones.
	 */
	static Map[] buildEnums(Map props) {
		Set enumIds = new HashSet();
		Iterator iter = props.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			if (key.endsWith(ENUM_SUFFIX) && key.length() > ENUM_SUFFIX.length()) {
				enumIds.add(key);
			}
		}

		// elements: "<enumId>.<element>" with an int value
		Map elementKeys = new HashMap(); // elementId -> enumId
		iter = props.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			int dot = key.lastIndexOf('.');
			if (dot <= 0) {
				continue;
			}
			String enumId = key.substring(0, dot);
			if (enumIds.contains(enumId) && isInt((String) props.get(key))) {
				elementKeys.put(key, enumId);
			}
		}

		// properties: "<elementId>.<property>"
		Map propertyNames = new HashMap(); // elementId -> List of property names
		iter = props.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			int dot = key.indexOf('.');
			while (dot != -1) {
				String prefix = key.substring(0, dot);
				if (elementKeys.containsKey(prefix)) {
					String property = key.substring(dot + 1);
					if (!property.equals("name") && !property.equals("description")) {
						List names = (List) propertyNames.get(prefix);
						if (names == null) {
							names = new ArrayList();
							propertyNames.put(prefix, names);
						}
						names.add(property);
					}
					break;
				}
				dot = key.indexOf('.', dot + 1);
			}
		}

		Map allEnums = new HashMap();
		Map enabledEnums = new HashMap();
		iter = enumIds.iterator();
		while (iter.hasNext()) {
			String enumId = (String) iter.next();
			String description = (String) props.get(enumId);
			allEnums.put(enumId, new UserDefEnum(enumId, description));
			enabledEnums.put(enumId, new UserDefEnum(enumId, description));
		}

		List sortedElements = new ArrayList(elementKeys.keySet());
		Collections.sort(sortedElements, new Comparator() {
			public int compare(Object o1, Object o2) {
				int result = Integer.compare(Integer.parseInt(((String) props.get(o1)).trim()),
						Integer.parseInt(((String) props.get(o2)).trim()));
				return result != 0 ? result : ((String) o1).compareTo((String) o2);
			}
		});
		iter = sortedElements.iterator();
		while (iter.hasNext()) {
			String elementId = (String) iter.next();
			String enumId = (String) elementKeys.get(elementId);
			String strValue = elementId.substring(enumId.length() + 1);
			int value = Integer.parseInt(((String) props.get(elementId)).trim());
			String name = (String) props.get(elementId + ".name");
			if (name == null) {
				name = strValue;
			}
			List names = (List) propertyNames.get(elementId);
			((UserDefEnum) allEnums.get(enumId)).addElement(elementId, name, value, strValue,
					names == null ? new ArrayList() : new ArrayList(names));
			String enabled = (String) props.get(elementId + ".enabled");
			if (enabled == null || Boolean.valueOf(enabled.trim()).booleanValue()) {
				((UserDefEnum) enabledEnums.get(enumId)).addElement(elementId, name, value, strValue,
						names == null ? new ArrayList() : new ArrayList(names));
			}
		}
		return new Map[]{allEnums, enabledEnums};
	}

	private static boolean isInt(String value) {
		if (value == null) {
			return false;
		}
		try {
			Integer.parseInt(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
