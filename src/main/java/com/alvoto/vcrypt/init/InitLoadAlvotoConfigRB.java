/*
 * Loads the keys of the configured resource bundle property files and writes each key's localized
 * value into the database for every available locale, inserting missing rows and updating changed
 * ones. A single shared instance is used: init stores the data access, then runs the load in a
 * daemon thread or in the caller's thread, and stop ends it between locales. The load holds a
 * lease from LockingInit, rebuilds filePropsMap under filePropsLock, processes each locale and
 * clears the map. processRequest runs the same per-locale step for one locale element under the
 * same lock. A per-file, per-locale timestamp kept in AlvotoConfig skips files not modified since
 * their last load unless forced.
 */
package com.alvoto.vcrypt.init;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoConfigRB;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Class to load AlvotoConfig AppProps to database.
 * 
 */
public class InitLoadAlvotoConfigRB extends LockingInit implements
		GenericCallBack<UserDefEnumElement> {

	/**
	 * Instance of Logger
	 */
	private static final Logger logger = Logger
			.getLogger(InitLoadAlvotoConfigRB.class);

	/**
	 * Prefix of the key under which the time of a file's last write to the database for one locale
	 * is stored; it is compared with the file's lastModified.
	 */
	private static final String RB_KEYS_PROPS_FILE_UPDATE_TIME_PROPERTY = "rbkeys.file.last.load.time.millis";
	/**
	 * When this property is true, every file is written again for every locale regardless of
	 * stored timestamps.
	 */
	private static final String RB_KEYS_PROPS_FILE_UPDATE_FORCE_EVERYTIME = "rbkeys.file.load.force.every.time";

	/**
	 * Created eagerly; the private constructor makes this the only instance.
	 */
	private static InitLoadAlvotoConfigRB INSTANCE = new InitLoadAlvotoConfigRB();

	/**
	 * VCryptDataAccessMgr object
	 */
	private VCryptDataAccessMgr mDataAccessMgr = null;

	/**
	 * Instance of VCryptSystemDataAccess class
	 */
	private VCryptSystemDataAccess mSystemDataAccess = null;

	/**
	 * Maps each resource file to its parsed properties; it is replaced at the start of a load and
	 * cleared at the end, so it is only populated during a load.
	 */
	private Map<File, Properties> filePropsMap = new HashMap<File, Properties>();

	/** Guards filePropsMap between its rebuild, use and clear. */
	private final Object filePropsLock = new Object();

	/**
	 * Set only when init chooses the background mode; stop joins it.
	 */
	private Thread loadingThread = null;

	/** Setting it to true allows the threads to keep running */
	private volatile boolean shouldKeepRunning = true;

	public static InitLoadAlvotoConfigRB getInstance() {
		return INSTANCE;
	}

	private InitLoadAlvotoConfigRB() {
		if (logger.isDebugEnabled())
			logger.debug("Constructing InitLoadAlvotoConfigRB..");
	}

	/**
	 * Returns false once stop has been called, so a stopped instance is not initialized again.
	 */
	@Override
	public boolean canInit() {
		if (!shouldKeepRunning)
			return false;

		boolean retValue = AlvotoConfig.getBoolean(
				"alvoto.load.alvoto.config.rb.on.startup", true);
		return retValue;
	}

	/**
	 * Signals the loading thread to stop and waits for it to finish.
	 * 
	 */
	public void stop() {
		// signal thread(s) to stop working
		shouldKeepRunning = false;
		// wait for threads to die
		if (loadingThread != null && loadingThread.isAlive()) {
			try {
				// Waits with no timeout; if interrupted, stop returns without the thread having
				// finished.
				loadingThread.join();
			} catch (InterruptedException iex) {
			}
		}
	}

	/**
	 * Initializes the data access and loads the resource bundle keys into
	 * the database, either in a background thread or directly.
	 * 
	 * @param dataAccessMgr
	 *            VCryptDataAccessMgr object.
	 */
	public void init(VCryptDataAccessMgr dataAccessMgr) {
		try {
			mDataAccessMgr = dataAccessMgr;
			// With no manager passed in, a new one is created here.
			if (mDataAccessMgr == null)
				mDataAccessMgr = new VCryptDataAccessMgr();

			mSystemDataAccess = mDataAccessMgr.getVCryptSystemDataAccess();

			// load the resource bundle keys of all available locales:
			if (AlvotoConfig
					.getBoolean(
							"alvoto.load.alvoto.config.rb.on.startup.threads.for.locales",
							true)) {
				// load in a single background thread
				logger.info("Loading RB keys in DB in background thread");

				// The thread is named after the class, and as a daemon it does not keep the JVM
				// alive at shutdown.
				this.loadingThread = new Thread(getClass().getName()) {
					public void run() {
						loadAlvotoConfigRB();
					}
				};
				this.loadingThread.setDaemon(true);
				this.loadingThread.start();
			} else {
				// Synchronous mode: init returns only after every locale has been processed.
				loadAlvotoConfigRB();
			}
		} catch (AlvotoDBException e) {
			// Failures are only logged; init does not rethrow, so callers cannot tell that no load
			// took place.
			logger.fatal("Could not initialize InitLoadAlvotoConfigRB", e);
		}
	}

	private void loadAlvotoConfigRB() {
		acquireLock();
		// A null lease means the lock was not obtained; the method returns before the try block,
		// so releaseLock is not called.
		if (this.lease == null) {
			logger.info("Could not obtain lock.  Aborting.");
			return;
		}
		try {
			List lLocaleEnumList = AlvotoLocale.getAvailableLocales();
			logger
					.info("loadAlvotoConfigRB : List of Locale Enum Elements ["
							+ lLocaleEnumList + "]");

			long startTime = System.currentTimeMillis();
			// Holding filePropsLock for the whole loop makes a concurrent processRequest wait
			// until this load has finished with the map.
			synchronized (filePropsLock) {
			filePropsMap = getGlobalizableProperties();

			for (int i = 0; i < lLocaleEnumList.size(); i++) {

				// The stop flag is checked before each locale, so stop takes effect between
				// locales; the finally block still releases the lock.
				if (!shouldKeepRunning) {
					logger
							.info("Aborting load AlvotoConfig properties to database because app is shut down.");
					return;
				}

				UserDefEnumElement lLocaleElem = (UserDefEnumElement) lLocaleEnumList
						.get(i);
				loadAlvotoConfigRBs4Locale(lLocaleElem);
			}
			// we do not need the map any more. GC will free the memory later..
			filePropsMap.clear();
			}

			logger.info("Done loading AlvotoConfig properties in DB. Total time taken ="
					+ ((long) (System.currentTimeMillis() - startTime))
					+ " ms");
		} finally {
			releaseLock();
		}
	}

	/**
	 * Skips the locale silently when the element is null, its name is empty, no Locale can be
	 * derived, or the database has no locale row for it; any exception is logged and swallowed, so
	 * one failing locale does not stop the others.
	 */
	private void loadAlvotoConfigRBs4Locale(UserDefEnumElement pLocaleEnumElem) {

		final String funcName = "loadAlvotoConfigRBs4Locale(UserDefEnumElement)";
		long startTime = System.currentTimeMillis();
		long endTime = startTime;
		VAlvotoLocale lAlvotoLocale = null;
		int insertCount = 0;
		int updateCount = 0;

		if (logger.isDebugEnabled())
			logger.debug("loadAlvotoConfigRBs4Locale(UserDefEnumElement) : UserDefEnumElement ["
					+ pLocaleEnumElem + "]");

		if (pLocaleEnumElem == null) {
			logger.info("loadAlvotoConfigRBs4Locale(UserDefEnumElement) : UserDefEnumElement ["
					+ pLocaleEnumElem
					+ "]"
					+ " RB Keys will not be loaded as UserDefEnumElement is null");
			return;
		}
		String lLocaleName = pLocaleEnumElem.getName();
		if (StringUtil.isEmpty(lLocaleName)) {
			logger.info("loadAlvotoConfigRBs4Locale(UserDefEnumElement) : UserDefEnumElement ["
					+ pLocaleEnumElem
					+ "]"
					+ " RB Keys will not be loaded as LocaleName is null");
			return;
		}

		// Get the Locale given UserDefEnumElement
		Locale lLocale = null;
		lLocale = AlvotoLocale.userDefEnumElementToLocale(pLocaleEnumElem);

		if (logger.isDebugEnabled())
			logger.debug("loadAlvotoConfigRBs4Locale(UserDefEnumElement) : UserDefEnumElement ["
					+ pLocaleEnumElem + "]" + " Locale [" + lLocale + "]");

		if (lLocale == null) {
			logger.info("loadAlvotoConfigRBs4Locale(UserDefEnumElement) : UserDefEnumElement ["
					+ pLocaleEnumElem
					+ "]"
					+ " Locale ["
					+ lLocale
					+ "]"
					+ " RB Keys will not be loaded as Locale is null");
			return;
		}

		// Get the VAlvotoLocale for given Locale
		try {
			// The lookup key is Locale.toString(), e.g. "fr_FR" for French in France.
			lAlvotoLocale = mSystemDataAccess.getVAlvotoLocaleByLocaleKey(lLocale.toString());

			if (lAlvotoLocale == null) {
				logger.info("loadAlvotoConfigRBs4Locale(UserDefEnumElement) : UserDefEnumElement ["
						+ pLocaleEnumElem
						+ "]"
						+ " Locale ["
						+ lLocale
						+ "]"
						+ " VAlvotoLocale ["
						+ lAlvotoLocale
						+ "]"
						+ " RB Keys will not be loaded as Locale is null");
				return;
			}

			Long lLocaleId = lAlvotoLocale.getLocaleId();
			// Existing rows for this locale, keyed by property name; the same map is passed to
			// savePropertiesToDB for every file and updated there.
			Map lRBsInDBMap = mSystemDataAccess.getVAlvotoConfigRBsByLocaleId(lLocaleId);

			if (lRBsInDBMap == null) {
				lRBsInDBMap = new HashMap();
			}
			
			// The map must already have been built by the caller, either loadAlvotoConfigRB or
			// processRequest.
			if (filePropsMap==null || filePropsMap.isEmpty())
				return;

			Iterator<File> fIter = filePropsMap.keySet().iterator();
			while (fIter.hasNext()) {
				File propsFile = fIter.next();
				if (propsFile==null)
					continue;
				
				Properties p = filePropsMap.get(propsFile);
				if (p == null || p.isEmpty())
					continue;

				// The load-time key is per file name and per locale, e.g.
				// "rbkeys.file.last.load.time.millis_alvoto_resources.properties_fr_FR"; a locale
				// with no country yields a trailing "_".
				String last_updateProperty = RB_KEYS_PROPS_FILE_UPDATE_TIME_PROPERTY
						+ "_" + propsFile.getName() + "_"
						+ lLocale.getLanguage() + "_" + lLocale.getCountry();

				// -1 means never loaded; because lastModified() is never negative, such a file is
				// always written.
				long lastPropUpdateDate = AlvotoConfig.getLong(
						last_updateProperty, -1L);

				AlvotoPropertyBoolean forceUpdateEveryTime = new AlvotoPropertyBoolean(
						RB_KEYS_PROPS_FILE_UPDATE_FORCE_EVERYTIME, false);

				if (logger.isDebugEnabled())
					logger.debug("loadAlvotoConfigRBs4Locale(UserDefEnumElement)"
							+ ", file="
							+ propsFile.getName()
							+ ", locale="
							+ lLocale
							+ ", last_updateProperty= "
							+ last_updateProperty
							+ ", lastPropUpdateDate="
							+ lastPropUpdateDate
							+ ", forceUpdateEveryTime= "
							+ forceUpdateEveryTime);

				// The file is skipped only if the stored time is at or after its lastModified and
				// forcing is off. For example, stored 1000 and modified 900 skips, while modified
				// 1200 reloads. A File that does not exist on disk reports 0, so after its first
				// load it is skipped unless forced.
				if (!((lastPropUpdateDate >= propsFile.lastModified()) && !forceUpdateEveryTime
						.getValue())) {
					// Does not match, so update the DB for this locale
					if (logger.isDebugEnabled())
						logger.debug("loadAlvotoConfigRBs4Locale(UserDefEnumElement)"
								+ ", file="
								+ propsFile.getName()
								+ ", locale="
								+ lLocale
								+ ", last_updateProperty= "
								+ last_updateProperty
								+ ", lastPropUpdateDate="
								+ lastPropUpdateDate
								+ ", forceUpdateEveryTime= "
								+ forceUpdateEveryTime);
					
					savePropertiesToDB(p, lRBsInDBMap, lLocaleId, lLocale,
							lAlvotoLocale, pLocaleEnumElem);

					// The current time is stored after saving, so the next run compares the file
					// against this moment.
					AlvotoConfig.setProperty(last_updateProperty, ""
							+ System.currentTimeMillis());
				}
			}

		} catch (Exception e) {
			logger
					.error(
							"loadAlvotoConfigRBs4Locale(UserDefEnumElement)"
									+ "Error while loading VAlvotoConfigRB",
							e);
		}
		endTime = System.currentTimeMillis();
		long timeTaken = endTime - startTime;
		if (logger.isDebugEnabled())
			logger
					.debug("loadAlvotoConfigRBs4Locale(UserDefEnumElement)"
							+ "e : UserDefEnumElement ["
							+ pLocaleEnumElem
							+ "]"
							+

							" Finished loading in [" + timeTaken
							+ "] Milliseconds. ");

	}

	/**
	 * Callback entry for a single locale element; eventId is only logged. Each call reads the
	 * resource files again.
	 */
	public void processRequest(String eventId, UserDefEnumElement obj) {
		if (logger.isDebugEnabled())
			logger.debug("processRequest : eventId [" + eventId + "]"
					+ " Object [" + obj + "]");

		if (obj == null)
			return;

		if (obj instanceof UserDefEnumElement) {
			// Rebuilds filePropsMap for this call and clears it afterwards; this waits for a
			// running background load to finish with the field first.
			synchronized (filePropsLock) {
				filePropsMap = getGlobalizableProperties();
				loadAlvotoConfigRBs4Locale(obj);
				filePropsMap.clear();
			}
		}
	}

	/**
	 * The file supplies only the key names: the value written is AlvotoConfig's localized value
	 * for the key and locale, and the file's own value appears only in debug logs. The map is
	 * changed in place; the returned reference is the same map.
	 */
	private Map savePropertiesToDB(Properties p, Map lRBsInDBMap,
			Long lLocaleId, Locale lLocale, VAlvotoLocale lAlvotoLocale,
			UserDefEnumElement pLocaleEnumElem) throws AlvotoDBException {

		final String funcName = "savePropertiesToDB(Properties, Map, Long, Locale, VCharosaLoacle, UserDefEnumElement)";

		if (logger.isDebugEnabled())
			logger.debug(funcName + ": Entering, lLocale = " + lLocale);

		VAlvotoConfigRB lAlvotoConfigRB;
		int insertCount = 0;
		int updateCount = 0;
		if (p != null && !p.isEmpty()) {
			// get the list of properties...
			Iterator lIter = p.keySet().iterator();
			while (lIter.hasNext()) {
				String lPropName = (String) lIter.next();
				String lValue = (String) p.getProperty(lPropName);

				String lLocalizedValue = AlvotoConfig.getLocalizedFromLocale(lPropName, lLocale);
				// Keys with no localized value for this locale are neither inserted nor updated.
				if (StringUtil.isEmpty(lLocalizedValue)) {
					if (logger.isDebugEnabled())
						logger.debug(funcName + " :UserDefEnumElement ["
								+ pLocaleEnumElem + "]" + " Locale [" + lLocale
								+ "]" + " VAlvotoLocale [" + lAlvotoLocale
								+ "]" + " PropertyName [" + lPropName + "]"
								+ " Value [" + lValue + "]"
								+ " Localized Value [" + lLocalizedValue + "]"
								+ " This RB will not be loaded to DB"
								+ " as Localized Value is not valid");
					continue;
				}

				lAlvotoConfigRB = (VAlvotoConfigRB) lRBsInDBMap.get(lPropName);

				if (lAlvotoConfigRB == null) {

					lAlvotoConfigRB = new VAlvotoConfigRB();
					lAlvotoConfigRB.setLocaleId(lLocaleId);
					lAlvotoConfigRB.setName(lPropName);
					lAlvotoConfigRB.setValue(lLocalizedValue);
					lAlvotoConfigRB.setCreateTime(new Date());

					// The inserted row is stored from the data-access result, and continue skips
					// the map update below.
					lAlvotoConfigRB = mSystemDataAccess.createVAlvotoConfigRB(lAlvotoConfigRB);

					insertCount++;
					continue;
				} 
				else if (StringUtil.isEmpty(lAlvotoConfigRB.getValue()) 
						|| !lAlvotoConfigRB.getValue().equals(lLocalizedValue)) {

					if (logger.isDebugEnabled())
						logger.debug(funcName + " :UserDefEnumElement ["
								+ pLocaleEnumElem + "]" + " Locale [" + lLocale
								+ "]" + " VAlvotoLocale [" + lAlvotoLocale
								+ "]" + " PropertyName ["
								+ lAlvotoConfigRB.getName() + "]"
								+ " DB Value ["
								+ lAlvotoConfigRB.getValue() + "]"
								+ " English Value[" 
								+ lValue + "]"
								+ " Localized Value [" + lLocalizedValue + "]"
								+ " Localized value has changed, " + "so updating database with new value");
					lAlvotoConfigRB.setValue(lLocalizedValue);
					lAlvotoConfigRB = mSystemDataAccess.setVAlvotoConfigRB(lAlvotoConfigRB);
					updateCount++;
				}
				// Puts the current row back so the map reflects the last value seen for this key.
				lRBsInDBMap.put(lAlvotoConfigRB.getName(), lAlvotoConfigRB);
			} // end of while ....
			
			if (logger.isInfoEnabled())
				logger.info(funcName + "All done, e : UserDefEnumElement ["
						+ pLocaleEnumElem + "]" + " Updated [" + updateCount
						+ "]" + " Inserted [" + insertCount + "]");

			return lRBsInDBMap;
		} else {
			return lRBsInDBMap;
		}
	}

	/**
	 * Turns each opened stream into Properties and keys the result by a File, taken from
	 * FileUtil.getFile or else built from the bare name; the File supplies the name and
	 * lastModified used in the per-locale checks.
	 */
	private Map<File, Properties> getGlobalizableProperties() {
		final String funcName = "getGlobalizableProperties";
		if (logger.isDebugEnabled())
			logger.debug(funcName + ", Entering");

		Map<File, Properties> retValue = new HashMap<File, Properties>();

		// first make a map of all files involved:
		Map<String, InputStream> fileMap = getResourceFileList();
		// now load the properties of each file...
		if (fileMap != null && !fileMap.isEmpty()) {
			Iterator<String> it = fileMap.keySet().iterator();
			while (it.hasNext()) {
				String fileName = (String) it.next();
				InputStream f = (InputStream) fileMap.get(fileName);
				Properties props = getPropsFromFile(f);
				if (logger.isDebugEnabled())
					logger.debug(funcName
							+ ", processed file f=" + f
							+ ", got number of properties from file = "
							+ (props == null ? "0" : "" + props.size()));
				// getPropsFromFile never returns null, so every opened stream adds an entry, even
				// an empty one; empty entries are skipped during the per-locale loop.
				if (props != null) {
					File ff = FileUtil.getFile(fileName);
					if (ff==null)
						ff = new File(fileName);
					
					if (logger.isDebugEnabled())
					logger.debug(funcName + ", file added to map=" + ff);
					
					retValue.put(ff, props);
				}
			}
			if (logger.isDebugEnabled())
				logger.debug(funcName + ", Exiting, retValue.size()= "
						+ retValue.size());
			return retValue;
		} else {
			logger.warn(funcName
							+ ", no properties to globalize. Make sure alvoto.config.resourcebundle.list is setup correct");
			return retValue;
		}
	}

	/**
	 * Splits the configured list on runs of non-word characters, e.g. "alvoto_resources, extra"
	 * gives "alvoto_resources" and "extra". A leading separator gives an empty first element,
	 * which is skipped. Since "." is also a separator, "x.properties" splits into "x" and
	 * "properties". Each name is looked up as a plain path relative to the working directory, then
	 * through FileUtil.getFile, then as a URL through FileUtil.getURL. The streams opened here are
	 * closed later by getPropsFromFile.
	 */
	private Map<String, InputStream> getResourceFileList() {
		final String funcName = "getResourceFileList()";
		String bundleList[] = AlvotoConfig.get(
				"alvoto.config.resourcebundle.list", "alvoto_resources").split(
				"[\\W]+");

		// map of file name -> opened stream for each resource file found
		HashMap<String, InputStream> fileMap = new HashMap<String, InputStream>();
		if (bundleList == null) {
			return fileMap;
		}
		// first get list of all resource files...
		for (int i = 0; i < bundleList.length; i++) {
			if (StringUtil.isEmpty(bundleList[i])
					|| bundleList[i].endsWith(".properties")) {
				// empty name or already has the extension; skip it
				continue;
			}
			// The extension is appended, so "alvoto_resources" is looked up as
			// "alvoto_resources.properties".
			bundleList[i] = bundleList[i] + ".properties";
			File newFile = new File(bundleList[i]);
			if (logger.isDebugEnabled())
				logger.debug(funcName+", DOING the FILE="+bundleList[i]);
			if (newFile != null && newFile.exists() && newFile.canRead()) {
				try {
					InputStream is = new FileInputStream(newFile);
					fileMap.put(bundleList[i], is);
					if (logger.isDebugEnabled())
						logger.debug(funcName+", DONE the FILE="+bundleList[i]);
				} catch (FileNotFoundException fnfe) {
					logger.error(funcName+"Got Error opening file= " + newFile, fnfe);
				    fnfe.printStackTrace();
				}
			} else {
				// try another way to get file...
				newFile = FileUtil.getFile(bundleList[i]);
				if (logger.isDebugEnabled())
					logger.debug(funcName+", DOING the FILEUTIL="+bundleList[i]);
				if (newFile != null && newFile.exists() && newFile.canRead()) {
					try {
						InputStream is = new FileInputStream(newFile);
						fileMap.put(bundleList[i], is);
						if (logger.isDebugEnabled())
							logger.debug(funcName+", DONE the FILE="+bundleList[i]);
					} catch (FileNotFoundException fnfe) {
						logger.error(funcName+", Got Error opening file= " + newFile, fnfe);					
					}
				} 				
				else{
					// try another way to get file...
					URL u = FileUtil.getURL(bundleList[i]);
					
					if (logger.isDebugEnabled())
						logger.debug(funcName+", DOING the URL="+u);
					
					if (u!=null){
						InputStream is;
						try {
							is = u.openStream();
							fileMap.put(bundleList[i], is);
							if (logger.isDebugEnabled())
								logger.debug(funcName+", DONE the URL="+u);
							
						} catch (IOException e) {
							logger.error(funcName+"Got Error opening URL= " + u, e);	
						}						
					}							
				}				
			}
		}		
		return fileMap;
	}

	/**
	 * Always returns a Properties object, empty when the stream is null, reports no bytes or
	 * cannot be read, and always closes a non-null stream.
	 */
	private Properties getPropsFromFile(InputStream f) {
		final String funcName = "getPropsFromFile";

		if (logger.isDebugEnabled())
			logger.debug(funcName + ", Entering: f= " + f);
		
		Properties p = new Properties();
		
		if (f!=null){
			try {
				// available() is only an estimate of the bytes readable without blocking; a stream
				// reporting 0 is treated as empty and not read.
				if (f.available() > 0) {
					p.load(f);
				}
			} catch (IOException ioe) {
				logger.error(funcName
								+ ", Error reading the properties(ioe): "
								+ ioe.getMessage(), ioe);
			} finally {
				try {
					if (f != null)
						f.close();
				} catch (IOException ioex) {
					logger.error(funcName
							+ ", Error closing the stream: " + ioex.getMessage(), ioex);
				}
			}
		}else{
			if (logger.isDebugEnabled())
				logger.debug(funcName
						+ ", Not a valid stream= " + f);
		}
		if (logger.isDebugEnabled())
			logger.debug(funcName + ", Exiting: p.size()= " + p.size());

		return p;
	}
}
