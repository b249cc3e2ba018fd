package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.intf.NameValueProfile;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is the internal storage behind a {@link NameValueProfile}.
 * It provides data access for a set of 7 columns (4 varchar and 3 number columns) per record.
 * The data in these columns is organized as name value pairs. The names, values and
 * actual columns used in the table are tracked via this class.
 */
class EntityOneProfileBucketMap {
	static final Logger LOGGER=Logger.getLogger(EntityOneProfileBucketMap.class);

	/**
	 * Every record this map reads or creates carries this data type, so it never touches profile
	 * rows of other types.
	 */
	static final int DATA_TYPE=UserDefEnum.getElementValue("tracker.transaction.entity.profile.data.type.enum","namevalue");


	/**
	 * This is an internal map that provides access to slots (aka "buckets") containing string values.
	 */
	Map<String,EntityOneProfileBucket> stringMap = new LinkedHashMap<String,EntityOneProfileBucket>();

	/**
	 * This is an internal map that provides access to slots (aka "buckets") containing BigInteger values.
	 */
	Map<String,EntityOneProfileBucket> bigIntegerMap = new LinkedHashMap<String,EntityOneProfileBucket>();

	/**
	 * This list contains all available untyped (aka "empty") string slots.
	 */
	List<EntityOneProfileBucket> emptyStringSlots=new ArrayList<EntityOneProfileBucket>();

	/**
	 * This list contains all available untyped (aka "empty") BigInteger slots.
	 */
	List<EntityOneProfileBucket> emptyBigIntegerSlots=new ArrayList<EntityOneProfileBucket>();


	/** The entity def for the entity being tracked */
	String entityDefKey;
	/** The entity id for the entity being tracked */
	Long extEntityId;
	/** This is the unique id for this entity in the database */
	Long entityId;
	/** This is the request id that links together all entity and transaction data saved for this request */
	String requestId;

	/**
	 * This contains all the buckets that hold the actual data.
	 * Refer to {@link EntityOneProfileBucket} for more information.
	 */
	List<VTEntityOneProfile> profiles;


	private VCryptTrackerDataAccess trackerDataAccess=null;
	private VCryptDataAccessMgr dataAccessMgr=null;


	/**
	 * Generates the bucket map from a NameValue profile, applies its changes and saves them.
	 * @param nvProfile
	 * @throws AlvotoException
	 * @throws ConcurrentModificationException
	 */
	public EntityOneProfileBucketMap(NameValueProfile nvProfile)
		throws AlvotoException, ConcurrentModificationException {
		// Loads existing rows, applies the profile's changes, then saves everything at once. Any
		// ConcurrentModificationException is thrown before anything is written.
		this(nvProfile.getEntityType(), nvProfile.getEntityId(), nvProfile.getRequestId());
		update(nvProfile);
		save();
	}


	/**
	 * @param anEntityDefKey The entity def for the entity being tracked
	 * @param anEntityId The entity id for the entity being tracked
	 * @param aRequestId This is the request id that links together all entity and transaction data saved for this request
	 */
	public EntityOneProfileBucketMap(String anEntityDefKey, Long anEntityId, String aRequestId) throws AlvotoException {
		dataAccessMgr=new VCryptDataAccessMgr();
		trackerDataAccess=dataAccessMgr.getVCryptTrackerDataAccess();

		entityDefKey=anEntityDefKey;
		extEntityId=anEntityId;
		requestId=aRequestId;

		// getEntity creates the entity when it is missing, so entityId is normally set before
		// profiles are queried and new rows are linked to it.
		VTEntityOne anEntity=getEntity(anEntityDefKey, anEntityId);
		if(anEntity!=null)
		        this.entityId=anEntity.getEntityId();
		// Rows come back ordered by rowOrder, so slots are filled in a stable order across loads.
		profiles=getProfiles();

		Iterator<VTEntityOneProfile> iter=profiles.iterator();
		while (iter.hasNext()) {
			parseProfile(iter.next());
		}

	}

	void parseProfile(VTEntityOneProfile profile) {
		int index=0;

		// Build the maps and the lists of empty slots from the existing entity profile
		// Length is designed to allow 4 string and 3 BigInteger values per VTEntityOneProfile record.
		while (index<4) {
			buildStringProfileBucket(profile, index++);
		}
		while (index<7) {
			buildBigIntegerProfileBucket(profile, index++);
		}
	}

	private void buildStringProfileBucket(VTEntityOneProfile profile, int index) {
		EntityOneProfileBucket eachBucket=new EntityOneProfileBucket(profile, index);
		// A slot whose key is null or empty is free for reuse. A non-empty key claims the slot in
		// its map. If a key appears twice, the later bucket replaces the earlier one in the map.
		if (StringUtil.isEmpty(eachBucket.getKey())) {
			emptyStringSlots.add(eachBucket);
		} else {
			stringMap.put(eachBucket.getKey(), eachBucket);
		}
	}

	private void buildBigIntegerProfileBucket(VTEntityOneProfile profile, int index) {
		EntityOneProfileBucket eachBucket=new EntityOneProfileBucket(profile, index);
		if (StringUtil.isEmpty(eachBucket.getKey())) {
			emptyBigIntegerSlots.add(eachBucket);
		} else {
			bigIntegerMap.put(eachBucket.getKey(), eachBucket);
		}
	}

	/**
	 * This method converts this bucket map into a name value profile
	 * @return an instance of NameValueProfile ready for save or restore operations
	 */
	public NameValueProfile buildNameValueProfile() {

		// Add the string values to a map
		Map<String,String> originalStrings = new LinkedHashMap<String,String>(stringMap.size()*2);
		Iterator<Map.Entry<String,EntityOneProfileBucket>> iter=stringMap.entrySet().iterator();
		Map.Entry<String, EntityOneProfileBucket> each;
		while (iter.hasNext()) {
			each=iter.next();
			originalStrings.put(each.getKey(), each.getValue().getStringValue());
		}

		// Add the BigInteger values to another map
		Map<String,BigInteger> originalBigIntegers= new LinkedHashMap<String,BigInteger>(bigIntegerMap.size()*2);
		Iterator<Map.Entry<String,EntityOneProfileBucket>> iter1=bigIntegerMap.entrySet().iterator();
		Map.Entry<String, EntityOneProfileBucket> each1;
		while (iter1.hasNext()) {
			each1=iter1.next();
			originalBigIntegers.put(each1.getKey(), each1.getValue().getBigIntegerValue());
		}

		// Build a NameValueProfile from both maps
		NameValueProfile nameValueProfile=new NameValueProfile(entityDefKey, extEntityId, requestId, originalStrings, originalBigIntegers);
		nameValueProfile.setResponse(new VCryptResponse(requestId));

		return nameValueProfile;
	}


	/**
	 * This updates the values in this bucket map based on the data in the {@link NameValueProfile}.
	 * <p>
	 * If a new key is specified in the NameValueProfile, this method assigns a slot (bucket).
	 * <p>
	 * This method only updates the data objects that were modified. We assume that all unmodified key-values
	 * match the existing key-values. This means that the number of updates in the database
	 * is minimized.
	 *
	 * @param nvProfile
	 * @throws ConcurrentModificationException if a stored value no longer matches the profile's original value
	 */
	public void update(NameValueProfile nvProfile) throws ConcurrentModificationException {

		// We only update the changed keys
		Iterator<Map.Entry<String,String>> iter=nvProfile.getAlteredStringValues().entrySet().iterator();
		Map.Entry<String,String> each;
		while (iter.hasNext()) {
			each=iter.next();
			// Skips keys whose altered value equals the original value, so unchanged data causes
			// no database write.
			if (nvProfile.getOriginalStringValues().containsKey(each.getKey()) &&
				StringUtil.compareStrings(each.getValue(), nvProfile.getOriginalStringValues().get(each.getKey()))) {
				continue;
			}
			// Optimistic check: if the stored value differs from the value the caller originally
			// read, someone else changed it in the meantime. Keys absent from the map are new and
			// are added without this check.
			if (stringMap.containsKey(each.getKey()) &&
				!StringUtil.compareStrings(stringMap.get(each.getKey()).getStringValue(), nvProfile.getOriginalStringValues().get(each.getKey()))) {
				throw new ConcurrentModificationException(each.getKey());
			}
			setString(each.getKey(),each.getValue());
		}
		Iterator<Map.Entry<String,BigInteger>> iter1=nvProfile.getAlteredBigIntegerValues().entrySet().iterator();
		Map.Entry<String,BigInteger> each1;
		while (iter1.hasNext()) {
			each1=iter1.next();
			// Skips a BigInteger entry only when it is unchanged from its original value. Null
			// compared with null counts as equal.
			if (nvProfile.getOriginalBigIntegerValues().containsKey(each1.getKey()) &&
				areBigIntegersEqual(each1.getValue(), nvProfile.getOriginalBigIntegerValues().get(each1.getKey()))) {
				continue;
			}
			if (bigIntegerMap.containsKey(each1.getKey()) &&
				!areBigIntegersEqual(bigIntegerMap.get(each1.getKey()).getBigIntegerValue(),
					nvProfile.getOriginalBigIntegerValues().get(each1.getKey()))) {
				throw new ConcurrentModificationException(each1.getKey());
			}
			setBigInteger(each1.getKey(),each1.getValue());
		}

	}

	boolean areBigIntegersEqual(BigInteger valueOne, BigInteger valueTwo) {
		// Null-safe equality: two nulls are equal, and a null compared with a non-null value is
		// not.
		return (valueOne==valueTwo) || ((valueOne!=null) && (valueOne.equals(valueTwo)));
	}

	/**
	 * This method sets a key value pair. If the key is new and there are not enough empty slots,
	 * additional slots are created.
	 *
	 * @param key The key
	 * @param value The value
	 * @return the old String value associated with this key, or null if no such value was found
	 */
	String setString(String key, String value) {

		EntityOneProfileBucket bucket=stringMap.get(key);
		if (bucket==null) {
			// A new key takes a free slot, and a new record is created if none is free.
			return addString(key, value);
		}
		return bucket.setStringValue(value);
	}


	/**
	 * This method sets a key value pair. If the key is new and there are not enough empty slots,
	 * additional slots are created.
	 *
	 * @param key The key
	 * @param value The BigInteger value
	 * @return the old value associated with this key, or null if no such value was found
	 */
	BigInteger setBigInteger(String key, BigInteger value) {

		EntityOneProfileBucket bucket=bigIntegerMap.get(key);
		if (bucket==null) {
			return addBigInteger(key, value);
		}
		return bucket.setBigIntegerValue(value);
	}

	/**
	 * Add a key->string value pair, adding slots if necessary
	 * @param key
	 * @param value
	 * @return null
	 */
	String addString(String key, String value) {

		// When slots run out, a whole new record is added, giving 4 string and 3 BigInteger slots.
		// This branch uses only one string slot.
		if (emptyStringSlots.isEmpty()) {
			addMoreBuckets();
		}
		EntityOneProfileBucket bucket=emptyStringSlots.remove(0);
		// Writing the value and then the key both mark the record dirty, so the new record is
		// inserted on save.
		bucket.setStringValue(value);
		bucket.setKey(key);
		stringMap.put(key, bucket);
		return null;
	}

	/**
	 * Add a key->BigInteger value pair, adding slots if necessary
	 * @param key
	 * @param value
	 * @return null
	 */
	BigInteger addBigInteger(String key, BigInteger value) {

		if (emptyBigIntegerSlots.isEmpty()) {
			addMoreBuckets();
		}
		EntityOneProfileBucket bucket=emptyBigIntegerSlots.remove(0);
		bucket.setBigIntegerValue(value);
		bucket.setKey(key);
		bigIntegerMap.put(key, bucket);
		return null;
	}


	/**
	 * This method creates a new row entry for the NV profile
	 */
	private void addMoreBuckets() {

		VTEntityOneProfile vtProfile=new VTEntityOneProfile();
		// The new record's rowOrder equals its position in the list. For example, with 2 existing
		// rows it gets rowOrder 2, which keeps getProfiles ordering consistent.
		vtProfile.setRowOrder(profiles.size());
		vtProfile.setEntityId(entityId);
		vtProfile.setRequestId(requestId);
		// Starts clean. Only the setKey and set-value calls that follow mark it for saving.
		vtProfile.setTotalCount(0);
		vtProfile.setDataType(DATA_TYPE);

		profiles.add(vtProfile);
		// Registers the new record's 7 slots as empty, so the caller's remove(0) succeeds.
		parseProfile(vtProfile);
	}



	/**
	 * This method saves only the modified profile records.
	 *
	 * @throws AlvotoDBException
	 */
	@SuppressWarnings("deprecation")
	public void save() throws AlvotoDBException {
		Object session=null;
		boolean trxProgress=false;
		try {
			session=dataAccessMgr.getDatabaseMgr().beginSession();
			dataAccessMgr.getDatabaseMgr().beginTransaction(session);
			trxProgress=true;

			for (int i=0;i<profiles.size();i++) {
				VTEntityOneProfile each=profiles.get(i);
				// Writes only the records marked dirty, and clears the mark first so the saved
				// copy starts clean.
				if (each.getTotalCount()!=0) {
					each.setTotalCount(0);
					VTEntityOneProfile saved;
					// A record with no profileId has never been stored, so it is created.
					// Otherwise the existing row is updated.
					if (each.getProfileId()==null) {
						saved=trackerDataAccess.createVTEntityOneProfile(each);
					} else {
						saved=trackerDataAccess.setVTEntityOneProfile(each);
					}
					// Replaces the entry with the object the data access layer returned, so a new
					// record's profileId is kept and later saves update it instead of inserting
					// again. The buckets still reference the old object.
					profiles.set(i, saved);
				}
			}
			// Commits only after the whole loop succeeds. A commit failure is rolled back and thrown.
			dataAccessMgr.getDatabaseMgr().commitTransaction(session);
			trxProgress=false;
		}
		catch(AlvotoDBException ex) {
			if(session!=null) {
				try {
					if (trxProgress) {
						dataAccessMgr.getDatabaseMgr().rollbackTransaction(session);
					}
					dataAccessMgr.getDatabaseMgr().endSession();
				}
				catch(AlvotoDBException ex2) {
					LOGGER.error("Exception rolling back transaction.", ex2);
				}
			}
			// Clearing these stops the finally block from committing or ending the session a
			// second time after the rollback.
			trxProgress=false;
			session=null;
			throw ex;
		}
		finally {
			if(session!=null) {
				try {
					if (trxProgress) {
						// A transaction still in progress here means the loop did not finish, so
						// it is rolled back.
						dataAccessMgr.getDatabaseMgr().rollbackTransaction(session);
					}
					trxProgress=false;
					dataAccessMgr.getDatabaseMgr().endSession();
				}
				catch(AlvotoDBException ex2) {
					LOGGER.error("Exception ending transaction.", ex2);
				}
			}
		}
	}


	/**
	 * Retrieves the existing entity profile from the database
	 *
	 * @throws AlvotoDBException
	 */
	List<VTEntityOneProfile> getProfiles() throws AlvotoDBException {
		AlvotoDBQuery query= new AlvotoDBQuery();
		query.setQueryString("select obj from VTEntityOneProfile obj");
		query.addCompare("obj.entityId", 1, entityId);
		query.addCompare("obj.requestId", 1, requestId);
		query.addCompare("obj.dataType", 1, new Integer(DATA_TYPE));
		query.addOrderBy("obj.rowOrder", true);
		return dataAccessMgr.executeDBQuery(query);
	}


	/**
	 * Retrieves the existing entity from database, creating it if it does not exist
	 * @param anEntityDefKey
	 * @param anExtEntityId
	 * @return VTEntityOne
	 * @throws AlvotoException
	 */
	VTEntityOne getEntity(String anEntityDefKey, Long anExtEntityId) throws AlvotoException {

	        AlvotoDBQuery query= new AlvotoDBQuery();
		query.setQueryString("select obj from VTEntityOne obj, VTEntityDef def");
		query.addCompareAttributes("obj.entityDefId", 1, "def.entityDefId");
		query.addCompare("def.entityDefKey", 1,anEntityDefKey);
		// extEntityId is stored as a string, so a null id is compared as the text "null".
		query.addCompare("obj.extEntityId", 1,String.valueOf(anExtEntityId));

		List result = dataAccessMgr.executeDBQuery(query);

		if(result!=null && !result.isEmpty())
		{
		    return (VTEntityOne) result.get(0);
		}

		// The entity is created right away so that profile rows always have an entityId to link
		// to.
		return createEntity(anEntityDefKey,anExtEntityId);

	}

	VTEntityOne createEntity(String anEntityDefKey, Long anExtEntityId) throws AlvotoException
	{
		VTEntityDef vtEntityDef =  getEntityDef(anEntityDefKey);
		VTEntityOne	entity = new VTEntityOne();
		entity.setEntityDefId(vtEntityDef.getEntityDefId());
		entity.setEntityKey(VCryptCommonUtil.generateUID(String.valueOf(anExtEntityId)));
		entity.setExtEntityId(String.valueOf(anExtEntityId));

		return trackerDataAccess.createVTEntityOne(entity);
	}

	VTEntityDef getEntityDef(String anEntityDefKey) throws AlvotoException {

	    AlvotoDBQuery query= new AlvotoDBQuery();
	    query.setQueryString("select obj from VTEntityDef obj");
	    query.addCompare("obj.entityDefKey", 1,anEntityDefKey);
	    List result = dataAccessMgr.executeDBQuery(query);
	    if(result!=null && !result.isEmpty())
	    {
	        return (VTEntityDef) result.get(0) ;
	    }
	    else
	    {
	        // An unknown entity def key stops the lookup, so no entity is created for a missing
	        // definition.
	        throw new AlvotoException("INVALID_ENTITY_DEF_KEY",new Object[] {anEntityDefKey});
	    }
	}

}
