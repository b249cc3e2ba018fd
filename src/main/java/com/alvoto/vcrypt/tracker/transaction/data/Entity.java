/*
 * Pairs a stored VTEntityOne with the id of its transaction-entity map definition, a map of
 * Profile objects keyed by profile type, and an optional list of linked entity rows. getEntityDef
 * resolves the definition through the TransactionDefUtil singleton, first through that map def id
 * and otherwise through the entity's own def id. Static helpers read a VTEntityOneProfile by
 * column number: columns 1 to 10 are string slots, and 11 to 13 are numeric slots scaled by
 * TrackerEntityFactory.NUMERIC_DATA_DECIMALS. Equality depends only on the entity id.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTEntityOneMap;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Entity {
	private VTEntityOne entityOne;
	private Long trxEntDefMapId;
	/**
	 * Profiles keyed by type string, with the data profile stored under EntityDef.DATA_DEF_DATA; a
	 * later add under the same type replaces the earlier one.
	 */
	private Map<String, Profile> profileMap;
	private List<VTEntityOneMap> linkedEntities;
	private static Logger logger = Logger.getLogger(Entity.class);

	public Entity(VTEntityOne entityOne, Long aTrxEntDefMapId) {
		this(entityOne, aTrxEntDefMapId, null);
	}

	public Entity(VTEntityOne aEntityOne, Long aTrxEntDefMapId, Map<String, Profile> aProfileMap) {
		entityOne = aEntityOne;
		trxEntDefMapId = aTrxEntDefMapId;
		// A supplied map is kept by reference, so profiles added later also show up in the
		// caller's map.
		profileMap = aProfileMap == null ? new HashMap<String, Profile>() : aProfileMap;
	}
	
	/**
	 * @param linkedEntities The linkedEntities to set.
	 */
	public void setLinkedEntities(List<VTEntityOneMap> linkedEntities) {
		this.linkedEntities = linkedEntities;
	}
	
	/**
	 * @return Returns the linkedEntities.
	 */
	public List<VTEntityOneMap> getLinkedEntities() {
		return linkedEntities;
	}

	public Long getEntityId() {
		return entityOne.getEntityId();
	}
	
	/**
	 * When no map def is registered for trxEntDefMapId, this logs a warning and falls back to
	 * looking up the entity's own def id, which may also return nothing.
	 */
	public EntityDef getEntityDef() {
		TransactionEntityMapDef transactionEntityMapDef = TransactionDefUtil.getInstance().getTransactionEntityMapDef(trxEntDefMapId);
		if(transactionEntityMapDef != null) {
			return transactionEntityMapDef.getEntityDef();
		}

		if (logger.isWarnEnabled()) {
		    logger.warn("TransactionEntityMapDef for id " + trxEntDefMapId + " not found for " + this);
		}
		return TransactionDefUtil.getInstance().getEntityDef(entityOne.getEntityDefId());
	}

	public VTEntityOne getEntityOne() {
		return entityOne;
	}

	public void addProfile(String profileType, Profile profile) {
		profileMap.put(profileType, profile);
	}

    public void addDataProfile(Profile profile) {
        profileMap.put(EntityDef.DATA_DEF_DATA, profile);
    }

	public VTEntityOne getEntity() {
		return entityOne;
	}

	public Profile getProfile(String pProfileType) {
		return (Profile) profileMap.get(pProfileType);
	}

	public Profile getDataProfile() {
		return getProfile(EntityDef.DATA_DEF_DATA);
	}

	
    
	/**
	 * Column n from 1 to 10 maps to getDataN(), and any other column returns null.
	 */
	public static String getDataStringValue(VTEntityOneProfile e1Profile, int column) {
		 switch (column) {
	           case 1:
	               return e1Profile.getData1();
	           case 2:
	               return e1Profile.getData2();
	           case 3:
	               return e1Profile.getData3();
	           case 4:
	               return e1Profile.getData4();
	           case 5:
	                return e1Profile.getData5();
	           case 6:
	                return e1Profile.getData6();
	           case 7:
	               return e1Profile.getData7();
	           case 8:
	               return e1Profile.getData8();
	           case 9:
	                return e1Profile.getData9();
	           case 10:
	               return e1Profile.getData10();
	           default:
	               break;
	        }

	        return null;
	}
	
	
	/**
	 * Columns 11, 12 and 13 map to getNumData0, 1 and 2. The stored integer is taken as unscaled
	 * with NUMERIC_DATA_DECIMALS digits after the point, so with a scale of 2 a stored 12345
	 * becomes 123.45. Any other column, or an empty slot, returns null.
	 */
	public static BigDecimal getDataNumberValue(VTEntityOneProfile e1Profile, int column) {
		BigInteger longValue = null;
	     switch (column) {
	           case 11:
	               longValue = e1Profile.getNumData0();
	               break;
	           case 12:
	               longValue =  e1Profile.getNumData1();
	               break;
	           case 13:
	               longValue =  e1Profile.getNumData2();
	               break;
	          default:
	               break;
	        }
	     if (longValue == null) {
	    	 return null;
	     } else {
	    	 return new BigDecimal(longValue, TrackerEntityFactory.NUMERIC_DATA_DECIMALS);
	     }
	}
	

	/**
	 * Dispatches on the column range: column 5 returns a String, column 12 a BigDecimal, and
	 * column 0 or 14 null.
	 */
	public static Object getDataValue(VTEntityOneProfile e1Profile, int column) {
    	if (column >= 1 && column <= 10) {
    		return getDataStringValue(e1Profile, column);
    	} else if (column >= 11 && column <= 13) {
    		return getDataNumberValue(e1Profile, column);
    	}
        return null;
    }


	/**
	 * Two entities are equal only when the other one's id is non-null and matches this one's, so
	 * two entities that both have null ids are never equal.
	 */
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof Entity) {
			Entity otherEntity = (Entity) obj;
			Long otherEntityId = otherEntity.getEntityId();
			if (otherEntityId != null && otherEntityId.equals(getEntityId())) {
				return true;
			}
		}
		return false;
	}
	
	public String toString() {
	    return "Entity[id=" + entityOne.getEntityId() + "," + "entityDefId=" + entityOne.getEntityDefId() + "]";
	}
}
