/*
 * Gives the vcrypt layer one shared set of data access objects per database name, plus a few
 * generic persistence helpers. Construction fixes the name to "default", gets or creates the
 * AlvotoDBMgr for that name, then builds the ten DAOs once into the static dbList table. Later
 * instances reuse that same array, so every DAO was built with the manager passed on the first
 * build. The typed getters find DAOs in that array by interface. The query and CRUD helpers go
 * straight to the instance's dbMgr field, which initializeDAOs sets, so they work only on a fully
 * constructed instance.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.dataaccess.DataAccessMgr;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.toplink.TopLink11gDBMgr;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.dataaccess.impl.VCryptAlertDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.impl.VCryptAuthDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.impl.VCryptCSRDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.impl.VCryptKbaDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.impl.VCryptLocationDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.impl.VCryptSystemDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.impl.VCryptTrackerDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.impl.VCryptUserDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.impl.VRADataAccessImpl;
import com.alvoto.vcrypt.dataaccess.impl.VRuleDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAuthDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptKbaDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRADataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;

/**
 * Class to manage all data access classes required.
 *
 */
public class VCryptDataAccessMgr extends DataAccessMgr {

	static Logger logger = Logger.getLogger(VCryptDataAccessMgr.class);
	
	/**
	 * One monitor shared by all instances; it guards the first creation of the database manager
	 * and of the DAO array.
	 */
	static final Object lockObj = new Object();

	/**
	 * Maps a database name to its Object[] of DAOs. It is static, so all instances share one array
	 * per name, and nothing here ever removes an entry.
	 */
	static Hashtable dbList = new Hashtable();
	
	/**
	 * Per-instance manager used by the query and CRUD helpers below. Only initializeDAOs assigns
	 * it.
	 */
	AlvotoDBMgr dbMgr = null;

	public VCryptDataAccessMgr() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("Initializing VCryptDataAccessMgr...");
		}
		setDatabaseName("default"); // this is set so that the dbList hashtable is used for initialization, below.
		// This must run before initializeDAOs because it registers the manager through
		// setDatabaseMgr and supplies the manager the DAOs are built with. The local variable
		// shadows the field of the same name, so the field is set later by initializeDAOs.
		AlvotoDBMgr dbMgr = initializeDBMgr();
		initializeDAOs(dbMgr);
	}

	protected void initializeDAOs(AlvotoDBMgr dbMgr) {
		// Keeps an already set manager. A null argument leaves the field unchanged.
		if (this.dbMgr==null && dbMgr!=null) {
			this.dbMgr = dbMgr;
		}
		// Hashtable reads and writes are synchronized, and the array is stored only after all
		// slots are filled. A reader that finds an entry therefore sees a complete array, and only
		// the first builder per name takes the lock.
		Object dataAccessArr[] = (Object[])dbList.get(getDatabaseName());
		if (dataAccessArr==null) {
			synchronized(lockObj) {
				dataAccessArr = (Object[])dbList.get(getDatabaseName());
				if (dataAccessArr==null) { // make sure again that its still null
					logger.info("Creating DataAccess objects for database="+getDatabaseName() );
					// The size must match the number of assignments below: ten slots for ten DAOs.
					// Adding a DAO without enlarging the array throws
					// ArrayIndexOutOfBoundsException at the eleventh count++.
					dataAccessArr = new Object[10]; // here is where you build the number of DAOs
					int count = 0;
					logger.info("loading com.alvoto.vcrypt.dataaccess.impl.VCryptUserDataAccessImpl");
					dataAccessArr[count++] = new VCryptUserDataAccessImpl(dbMgr);
					logger.info("loading com.alvoto.vcrypt.dataaccess.impl.VCryptAuthDataAccessImpl");
					dataAccessArr[count++] = new VCryptAuthDataAccessImpl(dbMgr);
					logger.info("loading com.alvoto.vcrypt.dataaccess.impl.VCryptTrackerDataAccessImpl");
					dataAccessArr[count++] = new VCryptTrackerDataAccessImpl(dbMgr);
					logger.info("loading com.alvoto.vcrypt.dataaccess.impl.VRADataAccessImpl");
					dataAccessArr[count++] = new VRADataAccessImpl(dbMgr);
					logger.info("loading com.alvoto.vcrypt.dataaccess.impl.VCryptAlertDataAccessImpl");
					dataAccessArr[count++] = new VCryptAlertDataAccessImpl(dbMgr);
					logger.info("loading com.alvoto.vcrypt.dataaccess.impl.VCryptLocationDataAccessImpl");
					dataAccessArr[count++] = new VCryptLocationDataAccessImpl(dbMgr);
					logger.info("loading com.alvoto.vcrypt.dataaccess.impl.VRuleDataAccessImpl");
					dataAccessArr[count++] = new VRuleDataAccessImpl(dbMgr);				
					logger.info("loading com.alvoto.vcrypt.dataaccess.impl.VCryptSystemDataAccessImpl");
					dataAccessArr[count++] = new VCryptSystemDataAccessImpl(dbMgr);	
					// load CSR impl data objects
					logger.info("loading com.alvoto.vcrypt.dataaccess.impl.VCryptCSRDataAccessImpl");
					dataAccessArr[count++] = new VCryptCSRDataAccessImpl(dbMgr);					

					logger.info("loading com.alvoto.vcrypt.dataaccess.impl.VCryptKbaDataAccessImpl");
					dataAccessArr[count++] = new VCryptKbaDataAccessImpl(dbMgr);					

					dbList.put(getDatabaseName(), dataAccessArr);
				}
				// This is logged by every thread that reached the lock, including one that found
				// the array already built by another thread.
				logger.info("Done initializing VCryptDataAccessMgr.");
			}
		}
	}

	protected AlvotoDBMgr initializeDBMgr() throws AlvotoDBException {
		// setup the database manager for access to the persistence layer
		String databaseName = getDatabaseName();
		// The first lookup runs without the lock, so a manager that already exists costs no
		// synchronization. The repeat inside the lock stops two threads from both creating one.
		AlvotoDBMgr dbMgr = AlvotoDBMgr.getInstance(databaseName);
		if (dbMgr == null) {
			synchronized (lockObj) {
				dbMgr = AlvotoDBMgr.getInstance(databaseName);
				if (dbMgr == null) {
					logger.info("Initializing AlvotoDBMgr for the first time for the database = ["
									+ databaseName + "]");
					// The manager class comes from configuration and defaults to TopLink11gDBMgr
					// when the key is absent.
					String dbMgrClassName = AlvotoConfig.get("alvoto.dbmgr.class", TopLink11gDBMgr.class.getName());
					try {
						Class dbMgrClass = Class.forName(dbMgrClassName);
						dbMgr = (AlvotoDBMgr) dbMgrClass.newInstance();
					} catch (Exception ex) {
						logger.error("Could not use " + dbMgrClassName + " as AlvotoDBMgr.  Using TopLink",ex);
						dbMgr = new TopLink11gDBMgr();
					}
				}
			}
		}
		// This runs whether the manager was found or newly created, so each instance records the
		// manager it uses.
		setDatabaseMgr(dbMgr);
		return dbMgr;
	}

	/**
	 * Returns null when no DAO array exists yet for the current database name. Otherwise
	 * ArrayUtil.findObject searches the shared array for the requested type.
	 */
	public Object getDataAccess(Class dataAccessClass) {
		Object dataAccessArr[] = (Object[])dbList.get(getDatabaseName());
		if (dataAccessArr!=null) {
			return ArrayUtil.findObject(dataAccessArr, dataAccessClass);
		}
		return null;
	}

	/**
	 * rebuilt shadow tables.
	 * 
	 * @throws AlvotoDBException
	 */
	public void rebuildShadowTables () throws AlvotoDBException {
		// The calls run one after another in this order, so an exception from one DAO stops the
		// rebuild for all DAOs after it.
		getVCryptUserDataAccess().rebuildAllShadowTables();
		getVCryptAuthDataAccess().rebuildAllShadowTables();
		getVCryptAlertDataAccess().rebuildAllShadowTables();
		getVCryptCSRDataAccess().rebuildAllShadowTables();
		getVCryptLocationDataAccess().rebuildAllShadowTables();
		getVCryptSystemDataAccess().rebuildAllShadowTables();
		getVCryptTrackerDataAccess().rebuildAllShadowTables();
		getVRADataAccess().rebuildAllShadowTables();
		getVRuleDataAccess().rebuildAllShadowTables();
	}
	
	/**
	 * Returns an instance of the data access object
	 * @return
	 */
	public VCryptUserDataAccess getVCryptUserDataAccess() {
		return (VCryptUserDataAccess) getDataAccess(VCryptUserDataAccess.class);
	}
	
	/**
	 * Returns an instance of the data access object
	 * @return
	 */
	public VCryptAuthDataAccess getVCryptAuthDataAccess() {
		return (VCryptAuthDataAccess) getDataAccess(VCryptAuthDataAccess.class);
	}

	/**
	 * Returns an instance of the data access object
	 * @return
	 */
	public VCryptAlertDataAccess getVCryptAlertDataAccess() {
		return (VCryptAlertDataAccess) getDataAccess(VCryptAlertDataAccess.class);
	}
	
	/**
	 * Returns an instance of the data access object
	 * @return
	 */
	public VCryptLocationDataAccess getVCryptLocationDataAccess() {
		return (VCryptLocationDataAccess) getDataAccess(VCryptLocationDataAccess.class);
	}	

	/**
	 * Returns an instance of the data access object
	 * @return
	 */
	public VCryptTrackerDataAccess getVCryptTrackerDataAccess() {
		return (VCryptTrackerDataAccess) getDataAccess(VCryptTrackerDataAccess.class);
	}	

	/**
	 * Returns an instance of the data access object
	 * @return
	 */
	public VRADataAccess getVRADataAccess() {
		return (VRADataAccess) getDataAccess(VRADataAccess.class);
	}	

	/**
	 * Returns an instance of the data access object
	 * @return
	 */
	public VRuleDataAccess getVRuleDataAccess() {
		return (VRuleDataAccess) getDataAccess(VRuleDataAccess.class);
	}	
	
	/**
	 * Returns an instance of the data access object
	 * @return
	 */
	public VCryptSystemDataAccess getVCryptSystemDataAccess() {
		return (VCryptSystemDataAccess) getDataAccess(VCryptSystemDataAccess.class);
	}	
		
	/**
	 * Returns an instance of the data access object
	 * @return
	 */
	public VCryptCSRDataAccess getVCryptCSRDataAccess() {
		return (VCryptCSRDataAccess) getDataAccess(VCryptCSRDataAccess.class);
	}	

	/**
	 * Returns an instance of the data access object
	 * @return
	 */
	public VCryptKbaDataAccess getVCryptKbaDataAccess() {
		return (VCryptKbaDataAccess) getDataAccess(VCryptKbaDataAccess.class);
	}	


	public Object getObjectByGlobalId(Class objectClass, String globalId)
			throws AlvotoDBException {
		// An empty or null id returns null without running a query.
		if (StringUtil.isEmpty(globalId))
			return null;
		String className = StringUtil.getSimpleClassName(objectClass);
		String queryString = "select obj from " + className + " obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// Only the compared value is passed to the query as a separate argument. The entity name
		// is built into the query text from objectClass.
		dbQuery.addCompare("obj.globalId", 1, globalId);
		List retList = dbMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() <= 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Object not found for globalId=" + globalId
								+ ", class=" + objectClass.getName());
			}
			return null;
		}
		// When several rows match, the first in the returned order is used.
		return retList.get(0);
	}
	
	/**
	 * Returns one attribute of the first matching row, not the whole object. attributeName and
	 * compareAttribute are inserted straight into the query text, so each must be an attribute
	 * name the mapped entity actually has.
	 */
	public Object getAttributeValue(Class objectClass, String attributeName, String compareAttribute, String compareAttributeValue)
	throws AlvotoDBException {
		if (StringUtil.isEmpty(compareAttributeValue))
			return null;
		String className = StringUtil.getSimpleClassName(objectClass);
		String queryString = "select obj." + attributeName + " from " + className + " obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj." + compareAttribute, 1, compareAttributeValue);
		List retList = dbMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() > 0) {
			return retList.get(0);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Object not found for " + compareAttribute + "=" + compareAttributeValue
					+ ", class=" + objectClass.getName());
		}
		return null;
	}

	

	/**
	 * get globalId
	 * 
	 * @param objectClass
	 * @param objectId
	 * @return
	 * @throws AlvotoDBException
	 */
	public String getGlobalIdForObject(Class objectClass, Long objectId)
			throws AlvotoDBException {
		// An id with no row returns null before any reflection is attempted.
		Object object = dbMgr.get(objectClass, objectId);
		if (object == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("getGlobalIdForObject() class="
								+ objectClass + ", id=" + objectId);
			}
			return null;
		}

		String globalId = null;
		try {
			// getDeclaredMethod searches only methods declared on objectClass itself, so a
			// getGlobalId inherited from a superclass is not found here.
			Method globalIdMethod = objectClass
					.getDeclaredMethod("getGlobalId");
			if (globalIdMethod == null) {
				logger.error("getGlobalId method not found in class. class="
								+ objectClass + ", keyId=" + objectId);
				return null;
			}
			globalId = (String) globalIdMethod.invoke(object);
			if (logger.isDebugEnabled()) {
				logger.debug("class=" + objectClass + ", id=" + objectId
								+ ", globalId=" + globalId);
			}
		} catch (Throwable t) {
			logger.error(
					"Error getting getGlobalId() method. class="
							+ objectClass + ", id=" + objectId, t);
			return null;
		}
		return globalId;
	}
	
	
	/**
	 * The four helpers below pass straight through to the instance's dbMgr, with no session
	 * handling or exception wrapping of their own.
	 */
	public void deleteObject(Object obj) throws Exception {
		dbMgr.delete(obj);
	}

	public Object updateObject(Object obj) throws Exception {
		return dbMgr.update(obj);
	}

	public Object createObject(Object obj) throws Exception {
		return dbMgr.insert(obj);
	}
	
	public Object getObjectForClass(Class objClass, Long objId) throws Exception {
		return dbMgr.get(objClass, objId);
	}
	
}
