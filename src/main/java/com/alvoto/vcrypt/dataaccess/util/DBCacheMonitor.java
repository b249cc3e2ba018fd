package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoTimer;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/**
 * This class is responsible for monitoring the DB cache.
 * This can be called by caches to register for callbacks to check
 * for cache staleness in the VCacheStatus table. When this happens
 * the callback is called.
 */
public class DBCacheMonitor extends TimerTask {

	static Logger logger = Logger.getLogger(DBCacheMonitor.class);

	static DBCacheMonitor instance = null;
	static final Object lock = new Object();
	static boolean timerActivated = false;

	Hashtable<String, CacheData> cacheList = new Hashtable<String, CacheData>();
	Hashtable cbList = new Hashtable();

	VCryptDataAccessMgr dataAccessMgr = null;
	VCryptSystemDataAccess systemDataAccess = null;

	/**
	 * If the data access manager fails to initialize, the error is only logged and both fields
	 * stay null, so later DB calls in this class will throw and be caught by their callers'
	 * handlers.
	 */
	private DBCacheMonitor() {
		try {
			dataAccessMgr = new VCryptDataAccessMgr();
			systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
		} catch (AlvotoDBException e) {
			logger.error("Error initializing VCryptDataAccessMgr...", e);
		}
	}

	/**
	 * Lazily creates the single monitor; the second null check under the lock keeps two threads
	 * from each constructing one.
	 */
	public static DBCacheMonitor getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DBCacheMonitor();
				}
			}
		}
		return instance;
	}

	/*
	 * To register for a new callback
	 */
	public void monitorCache(int cacheType, GenericCallBack cb) {
		logger.info("monitorCache cacheType=" + cacheType);
		// Registration locks only the callback list: checkCacheStatus holds this monitor while it
		// runs callbacks, which may wait for a lock that the registering thread holds.
		synchronized (cbList) {

			// first add this to the list of callbacks
			ArrayList cbListForCache = (ArrayList) cbList.get(new Integer(
					cacheType));
			if (cbListForCache == null) {
				cbListForCache = new ArrayList();
				cbList.put(new Integer(cacheType), cbListForCache);
			}
			// The same callback registered twice for one cache type is stored once, so it fires once
			// per change.
			if (!cbListForCache.contains(cb)) {
				cbListForCache.add(cb);
			}

			// activate the timer for checking cache status
			if (!timerActivated) {
				// The configured period is in seconds and defaults to 30, so the timer fires every
				// 30000 ms unless overridden.
				int monitorDuration = AlvotoConfig.getInt("alvoto.cache.db.monitor.seconds",
						30) * 1000;
				logger.info("Activating timer. Every " + monitorDuration + " ms");
				// The first registration schedules this task once with no initial delay; later
				// registrations only add callbacks. A TimerTask can be scheduled only once, which is
				// why timerActivated guards this call.
				AlvotoTimer.getInstance().schedule(this, 0, monitorDuration);
				timerActivated = true;
			}
		}
	}

	/**
	 * Checks cache status.
	 */
	public synchronized void checkCacheStatus() {
		String method = "checkCacheStatus()";

		// fetch the latest data from the DB
		try {
			String queryString = "select cacheStatus from VCacheStatus cacheStatus";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			if (retList == null) {
				logger.error("No object returned from database. queryString="
						+ queryString);
				return;
			}

			boolean callBackCalled = false;

			// iterate over the list to get the cacheStatus
			for (Iterator iter = retList.iterator(); iter.hasNext();) {
				VCacheStatus cacheStatus = (VCacheStatus) iter.next();
				if (logger.isDebugEnabled()) {
					String cacheStatusStr = "null";
					if (cacheStatus != null)
						cacheStatusStr = cacheStatus.toString()
								+ " updateTimeLong={"
								+ cacheStatus.getUpdateTime().getTime() + "}";
					logger.debug("checkCacheStatus() - Iteration on cache status: "
									+ cacheStatusStr);
				}
				try {
					Integer cacheType = new Integer(cacheStatus.getCacheType());
					String cacheKey = cacheType.toString();
					if (cacheStatus.getObjectValue() != null)
						cacheKey += "_" + cacheStatus.getObjectValue();
					Long newDate = new Long(cacheStatus.getUpdateTime()
							.getTime());
					Integer newVersion = cacheStatus.getVersion();
					// Keys are the cache type alone, or type plus "_" plus object value for
					// per-object rows, so cache type 7 with object "42" is tracked as "7_42",
					// separately from "7".
					CacheData cacheData = cacheList.get(cacheKey); // old data
					Long oldDate = (cacheData != null ? cacheData.getDate()
							: null);
					Integer oldVersion = (cacheData != null ? cacheData.getVersion()
							: null);

					boolean cacheDirty = false;
					// first check if it exists
					if (cacheData == null) {
						if (logger.isDebugEnabled()) {
							logger.debug("checkCacheStatus() - Adding to local cache: cacheType="
											+ cacheType
											+ ", cacheKey="
											+ cacheKey
											+ ", date="
											+ newDate
											+ ", version="
											+ newVersion);
						}
						cacheList.put(cacheKey, 
								new CacheData(newDate, newVersion));
						cacheDirty = true;
					} else {
						// check if date and version is null
						if (oldDate == null || oldVersion == null) {
							logger.warn("checkCacheStatus() - The date or the version is null for cachekey "
											+ cacheKey);
						} else if (newDate > oldDate
								|| (newDate <= oldDate && newVersion > oldVersion)) {
							// log the reason for the update
							if (newDate > oldDate) {
								logger.info("checkCacheStatus() - Updating local cache because newer date: cacheKey="
												+ cacheKey
												+ ", new date="
												+ newDate
												+ ", old date="
												+ oldDate
												+ ", new version="
												+ newVersion
												+ ", old version=" + oldVersion);
							} else {
								logger.info("checkCacheStatus() - Updating local cache because newer version: cacheKey="
												+ cacheKey
												+ ", new version="
												+ newVersion
												+ ", old version="
												+ oldVersion
												+ ", new date="
												+ newDate
												+ ", old date=" + oldDate);
							}
							cacheList.put(cacheKey, 
									new CacheData(newDate, newVersion));
							cacheDirty = true;
						}
					}

					// call this if dirty
					if (cacheDirty) {

						// fire callback if registered
						ArrayList cbListForCache = null;
						synchronized (cbList) {
							if (cbList.get(cacheType) != null)
								cbListForCache = new ArrayList((ArrayList) cbList.get(cacheType));
						}
						if (cbListForCache != null) {
							for (Iterator cbIter = cbListForCache.iterator(); cbIter
									.hasNext();) {
								GenericCallBack cb = (GenericCallBack) cbIter.next();
								try {
									callBackCalled = true;
									cb.processRequest("DBCacheMonitor", cacheStatus);
								} catch (Throwable ex) {
									logger.error("Error calling callback for cacheType="
													+ cacheType, ex);
								}
							}
							logger.info("Done calling "
									+ cbListForCache.size()
									+ " callbacks for cacheType=" + cacheType
									+ ", cacheKey=" + cacheKey + " is dirty");
						} else {
							logger.info("No callbacks registered for cacheType="
									+ cacheType + " is dirty");
						}
					}
				} catch (Throwable t) {
					logger.error("Error process cache update." + cacheStatus);
				}
			}

			// delete the cache updates which are older than config time
			if (!callBackCalled) {
				int relaxPeriod = AlvotoConfig.getInt("alvoto.cache.element.relax.min",
						5);
				long currTime = new Date().getTime();
				for (Iterator iter = retList.iterator(); iter.hasNext();) {
					VCacheStatus cacheStatus = (VCacheStatus) iter.next();
					try {
						// Rows without an object value are the shared per-type markers and are
						// never deleted here.
						if (cacheStatus.getObjectValue() != null) {
							try {
								// With the default relax period of 5 minutes, a row older than
								// 300000 ms is deleted.
								if (currTime - cacheStatus.getUpdateTime()
										.getTime() > 60 * 1000 * relaxPeriod) {
									logger.info("Deleting older cacheStatus="
													+ cacheStatus);
									systemDataAccess.deleteVCacheStatus(cacheStatus);
									// Dropping the local entry as well means that if the row is
									// recreated later it is treated as new and fires callbacks.
									removeFromCacheList(cacheStatus);
								}
							} catch (Exception ex) {
								logger.error("Error while deleting cachestatus."
												+ cacheStatus);
							}
						}
					} catch (Throwable t) {
						logger.error("Error process cache update." + cacheStatus);
					}
				}
			}
		} catch (Exception ex) {
			logger.error("Error checking cache status in DB.", ex);
		}
	}

	/**
	 * Builds the key the same way checkCacheStatus does; the two must stay in step or entries are
	 * never removed.
	 */
	private void removeFromCacheList(VCacheStatus cacheStatus) {
		Integer cacheType = new Integer(cacheStatus.getCacheType());
		String cacheKey = cacheType.toString();
		if (cacheStatus.getObjectValue() != null)
			cacheKey += "_" + cacheStatus.getObjectValue();
		cacheList.remove(cacheKey);
	}

	/**
	 * This marks the cache as dirty in DB by updating the timestamp.
	 * @param cacheType
	 */
	public void markCacheDirty(int cacheType) {
		if (logger.isDebugEnabled()) {
			logger.debug("markCacheDirty. cacheType=" + cacheType);
		}

		// first check in the DB if it exists

		// fetch the latest data from the DB
		try {
			String queryString = "select cacheStatus from VCacheStatus cacheStatus";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.addCompare("cacheStatus.cacheType",
					1, 
					new Integer(cacheType));
			dbQuery.setQueryString(queryString);
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			// keep only the type-wide row, the one without an object value
			List typeRows = new ArrayList();
			if (retList != null) {
				for (Iterator iter = retList.iterator(); iter.hasNext();) {
					VCacheStatus row = (VCacheStatus) iter.next();
					if (row != null && row.getObjectValue() == null) {
						typeRows.add(row);
					}
				}
			}
			retList = typeRows;
			Date currTime = new Date();
			if (retList == null || retList.size() == 0) {
				logger.info("Inserting new cache for monitoring. cacheType="
						+ cacheType);

				// insert it into the DB
				VCacheStatus cacheStatus = new VCacheStatus();
				cacheStatus.setCacheType(cacheType);
				cacheStatus.setVersion(1);
				cacheStatus.setUpdateTime(currTime);

				try {
					// try to create the status row
					dataAccessMgr.beginNewSession();
					systemDataAccess.createVCacheStatus(cacheStatus);
				} catch (Exception ex) {
					logger.warn("Caught exception while create cache object. This could be because it might have been already created."
									+ cacheStatus, ex);
				} finally {
					try {
						dataAccessMgr.endSession();
					} catch (Throwable t) {
						logger.error("Error closing db session.", t);
					}
				}
			} else {
				VCacheStatus cacheStatus = (VCacheStatus) retList.get(0);
				cacheStatus.setVersion(cacheStatus.getVersion() + 1);
				cacheStatus.setUpdateTime(currTime);
				// update DB
				systemDataAccess.setVCacheStatus(cacheStatus);
			}
		} catch (Exception ex) {
			logger.error("Error making cache dirty in db. cacheType="
					+ cacheType);
		}
	}

	/**
	 * This marks the cache for one object as dirty in DB by updating the timestamp.
	 * @param cacheType
	 * @param objectValue
	 */
	public void markCacheDirtyForObject(int cacheType, String objectValue) {
		if (logger.isDebugEnabled()) {
			logger.debug("markCacheDirty. cacheType=" + cacheType
					+ ", objectValue=" + objectValue);
		}

		// first check in the DB if it exists

		// fetch the latest data from the DB
		try {
			String queryString = "select cacheStatus from VCacheStatus cacheStatus";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.addCompare("cacheStatus.cacheType",
					1, 
					new Integer(cacheType));
			dbQuery.addCompare("cacheStatus.objectValue",
					1, 
					objectValue);
			dbQuery.setQueryString(queryString);
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			Date currTime = new Date();
			if (retList == null || retList.size() == 0) {
				logger.info("Inserting new cache for monitoring. cacheType="
						+ cacheType);

				// insert it into the DB
				VCacheStatus cacheStatus = new VCacheStatus();
				cacheStatus.setCacheType(cacheType);
				cacheStatus.setObjectValue(objectValue);
				cacheStatus.setVersion(1);
				cacheStatus.setUpdateTime(currTime);

				try {
					// try to create the status row
					dataAccessMgr.beginNewSession();
					systemDataAccess.createVCacheStatus(cacheStatus);
				} catch (Exception ex) {
					logger.warn("Caught exception while create cache object. This could be because it might have been already created."
									+ cacheStatus, ex);
				} finally {
					try {
						dataAccessMgr.endSession();
					} catch (Throwable t) {
						logger.error("Error closing db session.", t);
					}
				}
			} else {
				VCacheStatus cacheStatus = (VCacheStatus) retList.get(0);
				cacheStatus.setVersion(cacheStatus.getVersion() + 1);
				cacheStatus.setUpdateTime(currTime);
				// update DB
				systemDataAccess.setVCacheStatus(cacheStatus);
			}
		} catch (Exception ex) {
			logger.error("Error making cache dirty in db. cacheType="
					+ cacheType);
		}
	}

	/**
	 * This is called from the Alvoto Timer object. It will only be
	 * scheduled when some caches are to be monitored.
	 *
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		try {

			// check db connection and clean if needed
			if (dataAccessMgr != null) dataAccessMgr.checkAndCleanConnection();

			// now check and process
			checkCacheStatus();
			
			// check db connection and clean if needed
			if (dataAccessMgr != null) dataAccessMgr.checkAndCleanConnection();
		} catch (Throwable t) {
			logger.error(" Error checking cache status.", t);
		}
	}

	/**
	 * Last seen timestamp in milliseconds and version for one cache key.
	 */
	private class CacheData {

		private Long date = null;
		private Integer version = null;

		public CacheData(Long date, Integer version) {
			this.date = date;
			this.version = version;
		}

		public Long getDate() {
			return date;
		}

		public Integer getVersion() {
			return version;
		}
	}
}
