package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the settings from properties files on the classpath, in this order, a later file
 * overriding an earlier one: oaam_core.properties, the files named in
 * alvoto.config.properties.list (comma separated), oaam_cli.properties, and the file named by
 * vcrypt.tracker.rules.properties.file. Files that are not there are left out. System
 * properties are laid over the file values. Changes made through setProperty live in memory
 * only (AlvotoConfigLoadDbImpl stores them).
 */
public class AlvotoConfigLoadCommonImpl implements AlvotoConfigLoadIntf {

	private static Logger logger = Logger.getLogger(AlvotoConfigLoadCommonImpl.class);

	/** Load types, the values of alvoto.config.property.load.type.enum. */
	public static final int LOAD_TYPE_PROPERTIES = 1;
	/**
	 * Value 2 is the database load type.
	 */
	public static final int LOAD_TYPE_SYSTEM = 3;

	public static final String CORE_PROPERTIES_FILE = "oaam_core.properties";
	public static final String CLI_PROPERTIES_FILE = "oaam_cli.properties";
	public static final String PROPERTIES_LIST_PROPERTY = "alvoto.config.properties.list";
	public static final String RULES_PROPERTIES_FILE_PROPERTY = "vcrypt.tracker.rules.properties.file";

	/** Listeners are shared by all loaders, so they stay registered when AlvotoConfig changes its loader. */
	private static final List reloadListeners = new CopyOnWriteArrayList();

	/** name -> AlvotoProperty */
	protected Map propMap = new ConcurrentHashMap();

	/**
	 * volatile, so the unlocked checks in the getters see a finished init from another thread;
	 * init itself checks again under the lock.
	 */
	protected volatile boolean initDone = false;

	public AlvotoConfigLoadCommonImpl() {
	}

	public synchronized void init() {
		if (initDone) {
			return;
		}
		loadPropertiesFiles();
		// Set before reload, because reload tells the listeners and a listener reading a setting
		// would otherwise enter init again and load the files a second time.
		initDone = true;
		reload();
	}

	/**
	 * Lays system properties over the loaded values and decrypts encrypted values.
	 */
	void reload() {
		// Locks the class, not the instance: system properties and the listeners are shared by
		// every loader.
		synchronized (AlvotoConfigLoadCommonImpl.class) {
			reload_nolock();
			decryptProperties();
		}
	}

	protected void reload_nolock() {
		loadSystemProperties(System.getProperties());
		fireReloadListeners();
	}

	protected void loadPropertiesFiles() {
		Properties fileProps = new Properties();
		loadPropertiesFile(CORE_PROPERTIES_FILE, fileProps);
		// A system property of this name wins over the value from oaam_core.properties.
		String list = System.getProperty(PROPERTIES_LIST_PROPERTY, fileProps.getProperty(PROPERTIES_LIST_PROPERTY));
		if (list != null) {
			// Names are split at commas, semicolons or whitespace; ",a.properties" gives "" and
			// "a.properties", and the empty name is skipped.
			String[] names = list.split("[,;\\s]+");
			for (int i = 0; i < names.length; i++) {
				if (names[i].length() > 0) {
					loadPropertiesFile(names[i], fileProps);
				}
			}
		}
		loadPropertiesFile(CLI_PROPERTIES_FILE, fileProps);
		// Read after the listed and CLI files, so any of them can name the rules file; a system
		// property wins.
		String rulesFile = System.getProperty(RULES_PROPERTIES_FILE_PROPERTY, fileProps.getProperty(RULES_PROPERTIES_FILE_PROPERTY));
		if (rulesFile != null && rulesFile.trim().length() > 0) {
			loadPropertiesFile(rulesFile.trim(), fileProps);
		}
		Iterator iter = fileProps.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = fileProps.getProperty(key);
			// Keys and values are trimmed, and all get load type 1; size counts each key once,
			// however many files set it.
			propMap.put(key.trim(), new AlvotoProperty(key.trim(), value == null ? null : value.trim(), LOAD_TYPE_PROPERTIES));
		}
		logger.info("Loaded " + fileProps.size() + " properties from properties files");
	}

	/**
	 * Reads one properties file from the classpath into pProps; a missing file is only logged.
	 */
	protected boolean loadPropertiesFile(String fileName, Properties pProps) {
		// The context class loader is tried first, then this class's loader, as a resource may be
		// visible to only one of them.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = AlvotoConfigLoadCommonImpl.class.getClassLoader();
		}
		InputStream in = loader.getResourceAsStream(fileName);
		if (in == null) {
			in = AlvotoConfigLoadCommonImpl.class.getClassLoader().getResourceAsStream(fileName);
		}
		if (in == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Properties file " + fileName + " not found in classpath");
			}
			return false;
		}
		try {
			// Properties.load reads ISO-8859-1 text; a key already loaded from an earlier file is
			// overwritten.
			pProps.load(in);
			logger.info("Loaded properties file " + fileName);
			return true;
		} catch (Exception e) {
			logger.error("Error reading properties file " + fileName, e);
			return false;
		} finally {
			// The stream is closed even after a read error; a failing close is ignored.
			try {
				in.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
	}

	/**
	 * Lays the given system properties over the current values, marking them with the system
	 * load type.
	 */
	protected void loadSystemProperties(Properties pSysProps) {
		// stringPropertyNames gives only entries whose key and value are both Strings.
		Iterator iter = pSysProps.stringPropertyNames().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = pSysProps.getProperty(key);
			AlvotoProperty prop = (AlvotoProperty) propMap.get(key);
			if (prop == null) {
				propMap.put(key, new AlvotoProperty(key, value, LOAD_TYPE_SYSTEM));
			} else {
				// The existing object is updated in place, keeping its encryption flag, so holders
				// of it see the system value.
				prop.setValue(value);
				prop.setLoadType(LOAD_TYPE_SYSTEM);
			}
		}
	}

	/**
	 * Hands changed values on to the system properties of the same name, so that code reading
	 * System.getProperty sees what the settings say.
	 */
	protected void updateSystemProps() {
		// Only names that already exist as system properties are updated; no new system property
		// is created.
		Iterator iter = System.getProperties().stringPropertyNames().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			AlvotoProperty prop = (AlvotoProperty) propMap.get(key);
			// Null values are never written, as System.setProperty rejects null.
			if (prop != null && prop.getValue() != null && !prop.getValue().equals(System.getProperty(key))) {
				logger.info("Setting system property " + key + "=" + AlvotoProperty.getMaskedValue(key, prop.getValue()));
				System.setProperty(key, prop.getValue());
			}
		}
	}

	/**
	 * Replaces the values of settings marked encrypted by their plain text. A value that cannot
	 * be decrypted is kept as it is.
	 */
	protected void decryptProperties() {
		Iterator iter = propMap.values().iterator();
		while (iter.hasNext()) {
			AlvotoProperty prop = (AlvotoProperty) iter.next();
			if (prop.isEncrypted() && !StringUtil.isEmpty(prop.getValue())) {
				try {
					prop.setValue(AlvotoCipher.getCipher().decrypt(prop.getValue()));
				} catch (Exception e) {
					logger.error("Could not decrypt property " + prop.getName(), e);
				}
			}
		}
	}

	protected void updateProperty(AlvotoProperty pAlvotoProperty) {
		propMap.put(pAlvotoProperty.getName().trim(), pAlvotoProperty);
	}

	protected void fireReloadListeners() {
		// The copy-on-write list iterates a snapshot: a listener registered while firing is told
		// next time, and one failing listener does not stop the rest.
		Iterator iter = reloadListeners.iterator();
		while (iter.hasNext()) {
			AlvotoConfigReloadListener listener = (AlvotoConfigReloadListener) iter.next();
			try {
				listener.configReloaded();
			} catch (Throwable t) {
				logger.error("Error in config reload listener " + listener, t);
			}
		}
	}

	public void registerReloadListener(AlvotoConfigReloadListener listener) {
		if (listener != null && !reloadListeners.contains(listener)) {
			reloadListeners.add(listener);
		}
	}

	public AlvotoProperty getProperty(String propertyName) {
		if (!initDone) {
			init();
		}
		// ConcurrentHashMap.get rejects null, so a null name gives null here.
		if (propertyName == null) {
			return null;
		}
		return (AlvotoProperty) propMap.get(propertyName);
	}

	public Map getPropertyMap() {
		if (!initDone) {
			init();
		}
		return propMap;
	}

	public void setProperty(String propertyName, String value) {
		if (!initDone) {
			init();
		}
		logger.info("setProperty( name=" + propertyName + ", value=" + AlvotoProperty.getMaskedValue(propertyName, value) + ")");
		AlvotoProperty prop = (AlvotoProperty) propMap.get(propertyName);
		// A new setting gets this loader's load type; an existing one keeps its type and object
		// and takes only the new value.
		if (prop == null) {
			propMap.put(propertyName, new AlvotoProperty(propertyName, value, getLoadType()));
		} else {
			prop.setValue(value);
		}
		fireReloadListeners();
	}

	public void setProperty(AlvotoProperty pAlvotoProperty) {
		if (!initDone) {
			init();
		}
		if (pAlvotoProperty != null) {
			updateProperty(pAlvotoProperty);
			fireReloadListeners();
		}
	}

	public void removeProperty(String propertyName) {
		if (!initDone) {
			init();
		}
		// The name must not be null; ConcurrentHashMap.remove rejects it.
		propMap.remove(propertyName);
		fireReloadListeners();
	}

	public boolean isPropertyOverrideSupported() {
		// Changes made here are memory only.
		return false;
	}

	public int getLoadType() {
		return LOAD_TYPE_PROPERTIES;
	}
}
