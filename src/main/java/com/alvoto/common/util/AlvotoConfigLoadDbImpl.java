/*
 * Keeps the inherited property map, propMap, in step with configuration rows in the database. init
 * sets the cache type and dataAccess, runs the inherited init and then registers with
 * DBCacheMonitor, whose callback processRequest calls reload when the configs cache changes. A
 * reload merges system properties and trimmed database rows into propMap, fires the reload
 * listeners and then decrypts, all under a lock on the class object. The setters and
 * removeProperty change propMap first, write through to the database and then fire the listeners,
 * calling init first when initDone is false.
 */
package com.alvoto.common.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VAlvotoConfig;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlvotoConfigLoadDbImpl extends AlvotoConfigLoadCommonImpl implements AlvotoConfigLoadIntf, GenericCallBack  {

	private Logger logger = Logger.getLogger( AlvotoConfigLoadDbImpl.class );

	/**
	 * Assigned in init; the database read, persist and delete methods all call it, so init has to
	 * have run first.
	 */
	protected VCryptSystemDataAccess dataAccess = null;

	/**
	 * Id of the configs cache type, parsed from vcrypt.cache.type.enum in init; processRequest
	 * reloads only for events carrying this type.
	 */
	protected Integer alvotoConfigCacheType = null;

	public AlvotoConfigLoadDbImpl() throws Exception {
		super();

		logger.info( "Constructing AlvotoConfigLoadDbImpl..." );
	}

	/**
	 * Monitor registration comes last, so a processRequest callback finds both fields set; an
	 * AlvotoDBException from any step is logged as fatal and the later steps are skipped.
	 */
	public synchronized void init()  {

		if (logger.isDebugEnabled()) {
			logger.debug( "Initializing AlvotoConfigLoadDbImpl..." );
		}

		try {

			alvotoConfigCacheType = new Integer( UserDefEnum.getElementValue( "vcrypt.cache.type.enum", "configs" ) );
			dataAccess = new VCryptDataAccessMgr().getVCryptSystemDataAccess();

			if (logger.isDebugEnabled()) {
				logger.debug( "Initializing AlvotoConfigLoadDbImpl... Lets invoke init() on super object." );
			}
			super.init();

			DBCacheMonitor.getInstance().monitorCache(alvotoConfigCacheType, this);

		} catch ( AlvotoDBException e ) {
			logger.fatal( e.getMessage(), e );
		}
	}


	/**
	 * Reloads the properties from the database and notifies the reload listeners
	 */
	protected void reload_nolock()
	{
		logger.info( "Reloading AlvotoConfig properties from database" );


		Map tmpProp = new HashMap();

		// load the system overrides
		loadSystemProperties( System.getProperties() );

		// Never null: a failed read or empty table gives an empty map, so the reload goes on with
		// nothing new from the database.
		Map dbProps = loadPropertiesFromDb() ;


		load( dbProps, tmpProp );
		// The merge only adds or updates; a key whose row was deleted stays in propMap with its
		// last value.
		updateGlobalMap( tmpProp );

		logger.info( "Done reloading AlvotoConfig properties from database." );
		fireReloadListeners();

		// Now check to override the values in System Properties
		updateSystemProps();
	}


	/**
	 * A String value is returned as is and a VAlvotoConfig yields getValue; a missing key or other
	 * type yields pDefValue, e.g. key retries absent with default 3 returns 3. The debug log masks
	 * the result.
	 */
	private String getPropertyValue( Map pMap, String pPropertyName, String pDefValue ) {
		if (logger.isDebugEnabled()) {
			logger.debug( "getPropertyValue : " + "Map ["
					+ (pMap == null ? "" + pMap : "Size:" + pMap.size() ) + "]"
					+ " PropertyName [" + pPropertyName + "]"
					+ " DefaultValue [" + pDefValue + "]" );
		}


		String retValue = pDefValue;

		// pMap must not be null; the null check above only affects the log text. Any value that is
		// neither a String nor a VAlvotoConfig leaves the default.
		Object lValueObj = pMap.get( pPropertyName );

		if (lValueObj instanceof String) {
			retValue = (String) lValueObj;
		} else if (lValueObj instanceof VAlvotoConfig) {
			retValue = ((VAlvotoConfig) lValueObj).getValue();
		}

		if (logger.isDebugEnabled()) {
			logger.debug( "getPropertyValue : " + "PropertyName [" + pPropertyName + "]"
					+ " DefaultValue [" + pDefValue + "]" + " Returning [" +
					AlvotoProperty.getMaskedValue( pPropertyName, retValue )
					 + "]" );
		}

		return retValue;
	}

	/**
	 * reloads properties from resource and executes listeners
	 */
	void reload() {
		// Locking the class object rather than the instance makes reloads from every instance,
		// cache-monitor ones included, run one at a time; listeners fire before decryptProperties.
		synchronized (AlvotoConfigLoadDbImpl.class) {
			reload_nolock();
			decryptProperties();
		}
	}

	/**
	 * Maps each row's trimmed name to its row, so names differing only in surrounding spaces
	 * collapse to the later one. Only AlvotoDBException is caught; a null name throws past this
	 * method.
	 */
	private Map loadPropertiesFromDb() {
		logger.info( "Loading properties from database..." );

		Map retMap = new HashMap();

		try {
			List dbPropsList = dataAccess.getAllVAlvotoConfigs();

			if (logger.isDebugEnabled()) {
				logger.debug( "loadPropertiesFromDb : Retrieved list of VAlvotoConfig from DB. VAlvotoConfig List ["
						+ (dbPropsList == null ? "" + dbPropsList : "Size:" + dbPropsList.size() ) + "]" );
			}
			if ((dbPropsList != null) && (dbPropsList.size() > 0)) {

				synchronized (propMap) {
					Iterator iter = dbPropsList.iterator();

					while (iter.hasNext()) {
						VAlvotoConfig lVCfg = (VAlvotoConfig) iter.next();
						retMap.put( lVCfg.getName().trim(), lVCfg );
					}
				} // synchronized
			}
		} catch ( AlvotoDBException e ) {
			logger.error( "Could not retrieve the list of VAlvotoConfig.", e );
		}

		if (logger.isDebugEnabled()) {
			logger.debug( "loadPropertiesFromDb : Returnig Map containing Properties from DB. Map Size["
					+ retMap.size()
					+ "]" );
		}

		return retMap;

	}

	/**
	 * updateProperties by existing loaded dynamic properties, necessary in case we are "updating"
	 * any loaded properties from another process
	 */
	protected void updateGlobalMap( Map map ) {

		logger.info( "updateGlobalMap(): Updating global  Map ["
				+ (map == null ? "" + map : "Size:" + map.size() ) + "]" );
		// The whole batch is applied under the propMap lock, so code also locking propMap never
		// sees it half done.
		synchronized (propMap) {
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				Object value = map.get( key );
				updateProperty( key, value );
			}
		}// synchronized
	}

	/**
	 * Creates the property when the key is new, else edits it in place, stamping load type 2
	 * either way, as getLoadType returns. A non-VAlvotoConfig value becomes text, so null is
	 * stored as the string null.
	 */
	protected void updateProperty( String key, Object value ) {
		if (logger.isDebugEnabled()) {
			logger.debug("updateProperty : "
					+ "key ["	+ key + "]"
					+ " value ["	+ value + "]" );
		}

		AlvotoProperty prop = (AlvotoProperty) propMap.get( key );

		if (prop == null) {
			if (value instanceof VAlvotoConfig) {
				VAlvotoConfig lVCfg = (VAlvotoConfig) value;

				prop = new AlvotoProperty( key, lVCfg.getValue(),
						lVCfg.getConfigType(), lVCfg.getIsEncrypted(),
						lVCfg.getDescription(), lVCfg.getNotes(), 2);

			} else {
				prop = new AlvotoProperty( key, "" + value,
											2 );
			}
			propMap.put( key, prop );
		} else {
			if (value instanceof VAlvotoConfig) {
				VAlvotoConfig lVCfg = (VAlvotoConfig) value;


				prop.setValue( lVCfg.getValue() );
				prop.setConfigType( lVCfg.getConfigType() );
				prop.setEncrypted( lVCfg.getIsEncrypted() );
				prop.setDescription( lVCfg.getDescription() );
				prop.setNotes( lVCfg.getNotes() );
				prop.setLoadType( 2 );

			} else {
				prop.setLoadType( 2 );
				prop.setValue( "" + value );

			}
		}


	}

	/**
	 * Copies with trimmed keys and values, e.g. key " host " with value " db1 " becomes host to
	 * db1; keys colliding after trimming keep whichever HashMap iteration reaches last.
	 */
	protected void load( Map src, Map dest ) {
		if (logger.isDebugEnabled()) {
			logger.debug( "load called... Source Map ["
					+ (src == null ? "" + src : "Size:" + src.size() ) + "]"
					+ " Destination Map ["
					+ (dest == null ? "" + dest : "Size:" + dest.size() ) + "]" );
		}

		Iterator iter = src.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Object valueObj = src.get( key );
			if (valueObj instanceof String) {
				String value = (String) valueObj;
				// Entries that are neither String nor VAlvotoConfig are dropped. A null key or
				// value String would throw here.
				dest.put( key.trim(), value.trim() );
			}else if (valueObj instanceof VAlvotoConfig) {
				VAlvotoConfig lVCfg = (VAlvotoConfig) valueObj;
				String value = "";
				// A null database value becomes the empty string. The VAlvotoConfig object in the
				// source map is changed in place.
				if(lVCfg.getValue() != null)
					value = lVCfg.getValue().trim();

				lVCfg.setValue(value);
				dest.put( key.trim(), lVCfg );
			}
		}
	}


	/**
	 * persistProperty skips keys or values StringUtil.isEmpty treats as empty, so such a value
	 * changes propMap only.
	 */
	public void setProperty( String propertyName, String value ) {

		if (! initDone) {
			init();
		}

		logger.info( "setProperty( name=" + propertyName
				+ ", value=" + AlvotoProperty.getMaskedValue( propertyName, value ) + ")" );

		// propMap gets the value untrimmed while persistProperty trims it, so memory and database
		// can differ in spaces until a reload.
		updateProperty( propertyName, value );
		//persist the property
		persistProperty( propertyName, value );

		fireReloadListeners();
	}

	/**
	 * A null argument is ignored without firing listeners; otherwise every field is written
	 * through, blank values included.
	 */
	public void setProperty( AlvotoProperty pAlvotoProperty ) {

		if (! initDone) {
			init();
		}

		logger.info( "setProperty( AlvotoProperty=" + pAlvotoProperty );

		if (pAlvotoProperty != null) {
			updateProperty( pAlvotoProperty );
			//persist the property
			persistProperty( pAlvotoProperty );
			fireReloadListeners();
		}

	}

	/**
	 * A database failure is only logged, so listeners still fire and the row reappears in memory
	 * on the next reload.
	 */
	public void removeProperty( String propertyName ) {

		if (! initDone) {
			init();
		}

		if (logger.isDebugEnabled()) {
			logger.debug( "removeProperty( name=" + propertyName + " )" );
		}

		propMap.remove( propertyName );
		//remove the property
		deleteProperty( propertyName );
		fireReloadListeners();
	}


	/**
	 * obj must be a VCacheStatus or the cast throws; a matching cache type triggers a full reload,
	 * any other is logged as fatal.
	 */
	public void processRequest(String eventId, Object obj) {
		logger.info("Cache update for eventId=" + eventId + ", obj=" + obj );
		Integer cacheType = new Integer( ((VCacheStatus)obj).getCacheType());

		if(cacheType.equals(alvotoConfigCacheType)) {
			reload();
		} else {
			logger.fatal( "Invalid processRequest.eventId=" + eventId + ", obj=" + obj );
		}
	}


	public boolean isPropertyOverrideSupported() {
		return true;
	}


	/**
	 * Updates only the value of an existing row, or creates a row holding just name and value.
	 * Exceptions are logged and swallowed, so the caller fires listeners as if the write
	 * succeeded.
	 */
	protected void persistProperty( String key, String value ) {
		if (logger.isDebugEnabled()) {
			logger.debug( "persistProperty : "
					+ "key [" + key + "]"
					+ " value [" + value + "]" );
		}

		if ( StringUtil.isEmpty( key ) || StringUtil.isEmpty( value )) { //bail!
			return;
		}

		key = key.trim();
		value = value.trim();

		//look for the configs if exists store
		try {
			VAlvotoConfig dbConfig = dataAccess.getVAlvotoConfigByName( key );
			if (dbConfig != null) {
				dbConfig.setValue( value );
				dataAccess.setVAlvotoConfig( dbConfig );
			} else { //create
				VAlvotoConfig newConfig = new VAlvotoConfig();
				newConfig.setName( key );
				newConfig.setValue( value );

				dataAccess.createVAlvotoConfig( newConfig );
			}
		} catch (Exception e) {
			logger.error( "Error while storing Property (VAlvotoConfig) in DB", e );
		}

	}

	/**
	 * Unlike the String overload, name and value are used untrimmed and type, description,
	 * encryption flag and notes are copied too.
	 */
	protected void persistProperty( AlvotoProperty pAlvotoProperty ) {


		if (logger.isDebugEnabled()) {
			logger.debug( "persistProperty : AlvotoProperty [" + pAlvotoProperty + "]" );
		}

		// blank values are allowed to be stored
		if ( (pAlvotoProperty == null)
				|| (StringUtil.isEmpty( pAlvotoProperty.getName() ))
				) { //bail!
			return;
		}


		//look for the configs if exists store
		try {
			VAlvotoConfig dbConfig = dataAccess.getVAlvotoConfigByName( pAlvotoProperty.getName() );
			if (dbConfig != null) {
				dbConfig.setValue( pAlvotoProperty.getValue() );
				dbConfig.setConfigType( pAlvotoProperty.getConfigType() );
				dbConfig.setDescription( pAlvotoProperty.getDescription() );
				dbConfig.setIsEncrypted( pAlvotoProperty.isEncrypted() );
				dbConfig.setNotes( pAlvotoProperty.getNotes() );

				dataAccess.setVAlvotoConfig( dbConfig );
			} else { //create
				dbConfig = new VAlvotoConfig();

				dbConfig.setName( pAlvotoProperty.getName() );
				dbConfig.setValue( pAlvotoProperty.getValue() );
				dbConfig.setConfigType( pAlvotoProperty.getConfigType() );
				dbConfig.setDescription( pAlvotoProperty.getDescription() );
				dbConfig.setIsEncrypted( pAlvotoProperty.isEncrypted() );
				dbConfig.setNotes( pAlvotoProperty.getNotes() );

				dataAccess.createVAlvotoConfig( dbConfig );
			}
		} catch (Exception e) {
			logger.error( "Error while storing Property (VAlvotoConfig) in DB", e );
		}

	}

	/**
	 * An absent row is a silent no-op; errors are logged, not thrown.
	 */
	protected void deleteProperty( String key ) {
		if (logger.isDebugEnabled()) {
			logger.debug( "deleteProperty : "
					+ "key [" + key + "]" );
		}

		if (StringUtil.isEmpty( key )) { //bail!
			return;
		}

		key  = key.trim();

		//look for the configs if exists delete
		try {
			VAlvotoConfig dbConfig = dataAccess.getVAlvotoConfigByName( key );
			if (dbConfig != null) {
				dataAccess.deleteVAlvotoConfig( dbConfig );
			}
		} catch (Exception e) {
			logger.error( "Error while deleting Property (VAlvotoConfig) from DB", e );
		}

	}


	public int getLoadType() {
		return 2;
	}
}
