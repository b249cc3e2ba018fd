/*
 * Copies the enums defined in code (UserDefEnum) into database rows, creating any missing row and
 * updating stored rows whose fields differ. There is one enum row per enum id, one element row per
 * element and one attribute row per element property. init either runs loadEnumsToDatabase on a
 * daemon thread or inline, depending on configuration. The load holds a lease from LockingInit and
 * checks shouldKeepRunning between enums, so stop can end it and wait for the thread. The work
 * cascades from enum to elements to attributes, and each level logs its own failures so one bad
 * entry does not stop its siblings.
 */
package com.alvoto.vcrypt.init;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.EnumHandlerUtil;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoEnum;
import com.alvoto.vcrypt.bean.VAlvotoEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementAttribute;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * InitLoadEnumsToDB Loads all the enums that are statically defined in code to
 * database
 */
public class InitLoadEnumsToDB extends LockingInit implements GenericCallBack<InitLoadEnumsToDB.EnumWrapper> {
	
	private static final Logger logger = Logger.getLogger(InitLoadEnumsToDB.class);	
	
	/**
	 * Upper bound on a stored attribute value's length, read from configuration with a default of
	 * 4000; trimmed values longer than this are cut to this length before saving.
	 */
	private static AlvotoPropertyInt MAX_ATTRIBUTE_LENGTH = new AlvotoPropertyInt("alvoto.db.VAlvotoEnumElementAttribute.attributeValue", 4000);
	
	/**
	 * Created eagerly, and the constructor is private, so getInstance always returns this object;
	 * InitStartupServlet uses it both to start and to stop the load.
	 */
	private static InitLoadEnumsToDB INSTANCE = new InitLoadEnumsToDB();
	
	private VCryptDataAccessMgr mDataAccessMgr = null;

	private VCryptSystemDataAccess mSystemDataAccess = null;

	/**
	 * Set only when init chooses background mode; stop joins on it.
	 */
	private Thread loadingThread = null;
	
	/**
	 * Volatile because stop writes it from one thread while the loader thread reads it between
	 * enums; nothing sets it back to true, so after stop both canInit and the load loop refuse to
	 * run.
	 */
	private volatile boolean shouldKeepRunning = true;
	
	public static InitLoadEnumsToDB getInstance() {
		return INSTANCE;
	}
	
	private InitLoadEnumsToDB() {
		if (logger.isDebugEnabled()) {
			logger.debug("Constructing InitLoadEnumsToDb....");
		}
	}

	/**
	 * Returns false once stop has been called; otherwise follows the startup flag, which defaults
	 * to true.
	 */
	@Override
	public boolean canInit() {
		
		if (!shouldKeepRunning) {
			return false;
		}
		
		boolean retValue = AlvotoConfig.getBoolean("alvoto.load.enums.on.startup", true);

		return retValue;
	}
	
	/**
	 * Clears the flag first so the loader exits at its next enum boundary, then waits for the
	 * thread; an interrupt during join is swallowed, so stop may return before the thread has
	 * ended.
	 */
	public void stop() {
		shouldKeepRunning = false;
		if((loadingThread != null) && (loadingThread.isAlive())) {
			try {
				loadingThread.join();
			} catch (InterruptedException ex) {
				// do nothing
			}
		}
	}
	
	/**
	 * Overrides LockingInit.init, so locking happens inside loadEnumsToDatabase rather than here.
	 * A null manager is replaced by a new one. Exceptions thrown on this thread are logged as
	 * fatal and not rethrown, so startup carries on; exceptions raised on the background thread
	 * are not caught here.
	 */
	@Override
	public void init(VCryptDataAccessMgr pDataAccessMgr) {

		try {
			this.mDataAccessMgr = pDataAccessMgr;
			if (this.mDataAccessMgr == null) {
				this.mDataAccessMgr = new VCryptDataAccessMgr();
			}
			this.mSystemDataAccess = mDataAccessMgr.getVCryptSystemDataAccess();

			if (AlvotoConfig.getBoolean("alvoto.load.enums.on.startup.threads.for.enums",true)) {
				logger.info("Loading Enums in DB from background thread");
				// The thread takes this class's name.
				loadingThread = new Thread(this.getClass().getName()) {
					@Override
					public void run() {
						loadEnumsToDatabase();
					}
				};

				// Daemon, so a load still in progress does not keep the JVM alive at shutdown.
				loadingThread.setDaemon(true);
				loadingThread.start();

			} else {
				loadEnumsToDatabase();
			}
		} catch (Exception e) {
			logger.fatal("Could not initialize InitLoadEnumsToDB", e);
		}
	}

	private void loadEnumsToDatabase() {
		
		// acquireLock sets lease to null when the lock is not available, and in that case nothing
		// is loaded.
		acquireLock();
		if(lease == null) {
			logger.info("Could not obtain lock.  Aborting.");
			return;
		}
		
		try {
			
			logger.info("loadEnumsToDatabase....");
			long startTime = System.currentTimeMillis();
			List lEnums = EnumHandlerUtil.getAllEnumIds();
			if (lEnums != null && lEnums.size() > 0) {
				Iterator lEnumIter = lEnums.iterator();
				while (lEnumIter.hasNext()) {
					
					// Checked before each enum, so a stop takes effect between enums; the return
					// still passes through finally and releases the lock.
					if(!shouldKeepRunning) {
						logger.info("Aborting load enums to database because app is shut down.");
						return;
					}
					
					String lEnumPropName = lEnumIter.next().toString();
					UserDefEnum lUserDefEnum = UserDefEnum.getEnum(lEnumPropName);
					// Each enum has its own try, so a failure logs and the loop moves on to the
					// next id.
					try {
						VAlvotoEnum lAlvotoEnum = mSystemDataAccess.getVAlvotoEnumByPropName(lEnumPropName);
						loadEnumToDatabase(lUserDefEnum, lAlvotoEnum);
					} catch (Exception e) {
						logger.error("Exception while loading enum" + lEnumPropName + " to database ", e);
					}					
				}
			}
			
			logger.info("Done loading all Enums to database. Total time taken =" + (System.currentTimeMillis() - startTime) + " ms");
			
		} finally {
			releaseLock();
		}
	}

	/**
	 * Creates the enum row if pVAlvotoEnum is null; otherwise it brings the stored row in line
	 * with the code and writes it only if something changed. It then loads the elements. A null
	 * pUserDefEnum does nothing except the timing log.
	 */
	private void loadEnumToDatabase(UserDefEnum pUserDefEnum, VAlvotoEnum pVAlvotoEnum) {

		long startTime = System.currentTimeMillis();
		long endTime = startTime;
		
		if (logger.isDebugEnabled()) {
			logger.debug("loadEnumToDatabase UserDefEnum [" + pUserDefEnum + "] VAlvotoEnum [" + pVAlvotoEnum
					+ "]");
		}

		if (pUserDefEnum != null) {
			String lEnumPropName = pUserDefEnum.getEnumId();
			VAlvotoEnum lVAlvotoEnum = null;
			if (pVAlvotoEnum == null) {
				lVAlvotoEnum = new VAlvotoEnum();
				lVAlvotoEnum.setPropertyName(lEnumPropName);
				// The name falls back to the property name when the enum has no description.
				if (StringUtil.isEmpty(pUserDefEnum.getDescription())) {
					lVAlvotoEnum.setName(lEnumPropName);
				} else {
					lVAlvotoEnum.setName(pUserDefEnum.getDescription());
				}
				
				lVAlvotoEnum.setDescription(pUserDefEnum.getDescription());
				lVAlvotoEnum.setNameRBKey(lEnumPropName);
				lVAlvotoEnum.setDescriptionRBKey(lEnumPropName);
				lVAlvotoEnum.setCreateTime(new Date());

				//create entry first time
				try {
					// The returned instance is kept because loadEnumElementsToDatabase reads its
					// getEnumId for each new element row.
					lVAlvotoEnum = mSystemDataAccess.createVAlvotoEnum(lVAlvotoEnum);
				} catch (Exception e) {
					logger.error("Error while creating VAlvotoEnum " + lVAlvotoEnum.getPropertyName(), e);
					//it is useless to proceed further if Enum creation failed..
					return;
				}
				
			} else {
				lVAlvotoEnum = pVAlvotoEnum;

				// Update only if any of the attribute has changed.
				boolean lUpdate = false;
				// The name is filled only when the stored name is empty, so a non-empty stored
				// name is never overwritten from code.
				if (StringUtil.isEmpty(lVAlvotoEnum.getName()) && !StringUtil.isEmpty(pUserDefEnum.getDescription())) {
					lVAlvotoEnum.setName(pUserDefEnum.getDescription());
					lUpdate = true;
				}

				// An empty stored value always counts as changed, so an empty description is
				// written again on each run even when the code's description is empty too.
				if (StringUtil.isEmpty(lVAlvotoEnum.getDescription())
						|| (!lVAlvotoEnum.getDescription().equals(pUserDefEnum.getDescription()))) {
					lVAlvotoEnum.setDescription(pUserDefEnum.getDescription());
					lUpdate = true;
				}

				// Both resource-bundle keys of an enum are the enum's property name itself.
				if (StringUtil.isEmpty(lVAlvotoEnum.getNameRBKey())
						|| (!lVAlvotoEnum.getNameRBKey().equals(lEnumPropName))) {
					lVAlvotoEnum.setNameRBKey(lEnumPropName);
					lUpdate = true;
				}

				if (StringUtil.isEmpty(lVAlvotoEnum.getDescriptionRBKey())
						|| (!lVAlvotoEnum.getDescriptionRBKey().equals(lEnumPropName))) {
					lVAlvotoEnum.setDescriptionRBKey(lEnumPropName);
					lUpdate = true;
				}

				if (lUpdate) {
					lVAlvotoEnum.setUpdateTime(new Date());
					// A failed update is only logged; lVAlvotoEnum is still non-null, so the
					// elements are loaded anyway.
					try {
						lVAlvotoEnum = mSystemDataAccess.setVAlvotoEnum(lVAlvotoEnum);
					} catch (Exception e) {
						logger.error("Error while updating VAlvotoEnum " + lVAlvotoEnum.getPropertyName(), e);
					}
				}
			}

			// Guards against a null returned by the create or update call.
			if (lVAlvotoEnum != null) {
				loadEnumElementsToDatabase(pUserDefEnum, lVAlvotoEnum);
			}
		}
		
		endTime = System.currentTimeMillis();
		long millisTaken = (endTime - startTime);
		if (logger.isDebugEnabled()) {
			logger.debug("loadEnumToDatabase UserDefEnum [" + pUserDefEnum + "] VAlvotoEnum [" + pVAlvotoEnum + "]"
					+ " Finished loading in [" + millisTaken + "] Milliseconds.");
		}
	}

	/**
	 * Looks up each element's row by element id alone, not scoped to the enum. It creates the row
	 * or updates the fields that differ, then loads the element's properties. Each element has its
	 * own try, so one failure skips only that element.
	 */
	private void loadEnumElementsToDatabase(UserDefEnum pEnum, VAlvotoEnum pAlvotoEnum) {

		if (logger.isDebugEnabled()) {
			logger.debug("loadEnumElementsToDatabase UserDefEnum [" + pEnum + "] VAlvotoEnum [" + pAlvotoEnum + "]");
		}

		if (pEnum != null) {
			Enumeration lElements = pEnum.getEnumElements();
			while (lElements.hasMoreElements()) {
				UserDefEnumElement lEnumElement = (UserDefEnumElement) lElements.nextElement();
				try {
					if (lEnumElement != null) {

						VAlvotoEnumElement lAlvotoElement = mSystemDataAccess.getVAlvotoEnumElementByPropName(lEnumElement
										.getElementId());

						// For an element id "e1" the keys are "e1.name" and "e1.description".
						String lElemNameKey = lEnumElement.getElementId() + "." + "name";
						String lElemDescKey = lEnumElement.getElementId() + "." + "description";
						if (logger.isDebugEnabled()) {
							logger.debug("loadEnumElementsToDatabase UserDefEnum [" + pEnum + "] VAlvotoEnum ["
									+ pAlvotoEnum + "]" + " UserDefEnumElement [" + lEnumElement
									+ "] VAlvotoEnumElement [" + lAlvotoElement + "]");
						}

						if (lAlvotoElement == null) { //create entry for first time
							lAlvotoElement = new VAlvotoEnumElement();
							lAlvotoElement.setPropertyName(lEnumElement.getElementId());
							lAlvotoElement.setNumericValue(lEnumElement.getValue());
							lAlvotoElement.setStringValue(lEnumElement.getStrValue());
							lAlvotoElement.setName(lEnumElement.getName());
							lAlvotoElement.setDescription(lEnumElement.getDescription());
							lAlvotoElement.setNameRBKey(lElemNameKey);
							lAlvotoElement.setDescriptionRBKey(lElemDescKey);
							// Links the new element to the parent enum row's id, which is why the
							// enum must be saved first.
							lAlvotoElement.setEnumId(pAlvotoEnum.getEnumId());
							lAlvotoElement.setCreateTime(new Date());
							// The returned instance is used afterwards, because its element id
							// becomes the attribute rows' elementId.
							lAlvotoElement = mSystemDataAccess.createVAlvotoEnumElement(lAlvotoElement);
						} else { //modify / update
							// updated only if the enum element values have changed.
							boolean lUpdate = false;
							// The numeric value is compared directly; the string fields below also
							// treat an empty stored value as a change.
							if (lAlvotoElement.getNumericValue() != lEnumElement.getValue()) {
								lAlvotoElement.setNumericValue(lEnumElement.getValue());
								lUpdate = true;
							}
							if (StringUtil.isEmpty(lAlvotoElement.getStringValue())
									|| (!lAlvotoElement.getStringValue().equals(lEnumElement.getStrValue()))) {
								lAlvotoElement.setStringValue(lEnumElement.getStrValue());
								lUpdate = true;
							}
							if (StringUtil.isEmpty(lAlvotoElement.getName())
									|| (!lAlvotoElement.getName().equals(lEnumElement.getName()))) {
								lAlvotoElement.setName(lEnumElement.getName());
								lUpdate = true;
							}
							if (StringUtil.isEmpty(lAlvotoElement.getDescription())
									|| (!lAlvotoElement.getDescription().equals(lEnumElement.getDescription()))) {
								lAlvotoElement.setDescription(lEnumElement.getDescription());
								lUpdate = true;
							}
							if (StringUtil.isEmpty(lAlvotoElement.getNameRBKey())
									|| (!lAlvotoElement.getNameRBKey().equals(lElemNameKey))) {
								lAlvotoElement.setNameRBKey(lElemNameKey);
								lUpdate = true;
							}
							if (StringUtil.isEmpty(lAlvotoElement.getDescriptionRBKey())
									|| (!lAlvotoElement.getDescriptionRBKey().equals(lElemDescKey))) {
								lAlvotoElement.setDescriptionRBKey(lElemDescKey);
								lUpdate = true;
							}

							if (lUpdate) {
								lAlvotoElement.setUpdateTime(new Date());
								// The return value is not reassigned here; the local instance is
								// passed on to the attribute load.
								mSystemDataAccess.setVAlvotoEnumElement(lAlvotoElement);
							}
						}

						// Guards against a null returned by createVAlvotoEnumElement.
						if (lAlvotoElement != null) {
							loadElementPropertiesToDatabase(lEnumElement, lAlvotoElement);
						}
					} //if element!=null ends
				} catch (Exception e) {
					logger.error("Exception while loading enum elements to database ", e);
				}
			} //while ends
		}
	}

	/**
	 * Stores each named property of an element as an attribute row keyed by elementId + "." +
	 * name, with the value trimmed and capped at MAX_ATTRIBUTE_LENGTH. A single try wraps the
	 * whole loop, so the first failure skips all of this element's remaining properties.
	 */
	private void loadElementPropertiesToDatabase(UserDefEnumElement pEnumElement, VAlvotoEnumElement pAlvotoEnumElement) {

		if (logger.isDebugEnabled()) {
			logger.debug("loadElementPropertiesToDatabase : UserDefEnumElement [" + pEnumElement + "]"
					+ " VAlvotoEnumElement [" + pAlvotoEnumElement + "]");
		}

		if (pEnumElement != null) {

			List lProperties = pEnumElement.getPropertyNameList();
			if (lProperties == null || lProperties.size() == 0) {
				return;
			}

			try {

				for (int i = 0; i < lProperties.size(); i++) {

					// String concatenation turns a null property name into "null" instead of
					// throwing.
					String lAttrName = "" + lProperties.get(i);
					// Element "e1" with property "color" gives "e1.color".
					String lAttrPropName = pEnumElement.getElementId() + "." + lAttrName;
					String lAttrPropValue = pEnumElement.getProperty(lAttrName);

					VAlvotoEnumElementAttribute lAlvotoEnumElementAttribute = mSystemDataAccess.getVAlvotoEnumElementAttributesByPropName(lAttrPropName);

					if (logger.isDebugEnabled()) {
						logger.debug("loadElementPropertiesToDatabase : UserDefEnumElement [" + pEnumElement + "]"
								+ " VAlvotoEnumElement [" + pAlvotoEnumElement + "]"
								+ " VAlvotoEnTOPLinkAttributeTransformerumElementAttribute ["
								+ lAlvotoEnumElementAttribute + "]");
					}

					// A null property value stays null and is stored as null.
					String attributeValue = null;
					if(lAttrPropValue != null) {
						attributeValue = lAttrPropValue.trim();
						// With the limit at 4000, a trimmed value of 4100 characters keeps its
						// first 4000; the full original value is logged as an error.
						if (attributeValue.length() > MAX_ATTRIBUTE_LENGTH.getValue()) {
							logger.error("loadElementPropertiesToDatabase Value is more than DB can store trimming. attributeName="+lAttrName+", attrPropName="+lAttrPropName+", attrPropValue="+lAttrPropValue);
							attributeValue = attributeValue.substring(0, MAX_ATTRIBUTE_LENGTH.getValue());
						}
					}
					

					if (lAlvotoEnumElementAttribute == null) { //insert for the first time
						lAlvotoEnumElementAttribute = new VAlvotoEnumElementAttribute();
						lAlvotoEnumElementAttribute.setPropertyName(lAttrPropName);
						lAlvotoEnumElementAttribute.setAttributeName(lAttrName);
						lAlvotoEnumElementAttribute.setAttributeValue(attributeValue);
						lAlvotoEnumElementAttribute.setElementId(pAlvotoEnumElement.getElementId());
						lAlvotoEnumElementAttribute.setCreateTime(new Date());
						mSystemDataAccess.createVAlvotoEnumElementAttribute(lAlvotoEnumElementAttribute);
					} else if (StringUtil.isEmpty(lAlvotoEnumElementAttribute.getAttributeValue())
							|| (!lAlvotoEnumElementAttribute.getAttributeValue().equals(attributeValue))) {
						lAlvotoEnumElementAttribute.setAttributeValue(attributeValue);
						lAlvotoEnumElementAttribute.setUpdateTime(new Date());
						mSystemDataAccess.setVAlvotoEnumElementAttribute(lAlvotoEnumElementAttribute);
					}
				}
			} catch (Exception e) {
				logger.error("Exception while loading element properties to database ", e);
			}
		}
	}

	/**
	 * Callback entry that runs the same per-enum path for a wrapped pair, without taking the lock
	 * that loadEnumsToDatabase holds. eventId is used only in logging, and a null wrapper is
	 * ignored.
	 */
	@Override
	public void processRequest(String eventId, EnumWrapper obj) {

		if (logger.isDebugEnabled()) {
			logger.debug("processRequest : eventId [" + eventId + "] Object [" + obj + "]");
		}

		if (obj == null) {
			return;
		}

		loadEnumToDatabase(obj.getUserDefEnum(), obj.getVAlvotoEnum());
	}
	
	/**
	 * Inner class pairing an enum from code with its stored row; a null stored row sends
	 * loadEnumToDatabase down the create path.
	 */
	class EnumWrapper {
		private UserDefEnum mUserDefEnum;
		
		private VAlvotoEnum mAlvotoEnum;

		public EnumWrapper(UserDefEnum pUserDefEnum, VAlvotoEnum pAlvotoEnum) {
			super();
			this.mUserDefEnum = pUserDefEnum;
			this.mAlvotoEnum = pAlvotoEnum;
		}

		public UserDefEnum getUserDefEnum() {
			return mUserDefEnum;
		}

		public VAlvotoEnum getVAlvotoEnum() {
			return mAlvotoEnum;
		}
	}
}
