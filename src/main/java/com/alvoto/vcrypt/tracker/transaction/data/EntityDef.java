/*
 * Wraps a VTEntityDef and delegates identity, naming, status and key and name generation settings
 * to it. It holds the entity's DataDef profile definitions in one map and a map from relationship
 * name to entity def id. The profile type names data, key, name, extid and source are read once
 * from AlvotoConfig when the class loads, with those literals as defaults. The typed profile
 * getters look up profiles under those names. compareTo orders definitions by entity def key.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VTEntityDef;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EntityDef implements Comparable {

    public final static Integer STATUS_ACTIVE = new Integer(1);
    public final static Integer STATUS_DISABLED = new Integer(2);
    public final static Integer STATUS_DELETED = new Integer(3);

	private VTEntityDef entityDef;
    /**
     * Keys come from the constructor's map or, for addProfileDef, from each DataDef's data def
     * key, and both kinds of key share this one map.
     */
    private Map profileDefMap;
    /**
     * Remains null until addEntityRelationship or setRelatedEntitiesMap provides a map.
     */
    private Map relatedEntitiesMap;
    /**
     * Each of these is read once when the class loads, and the second argument is used when the
     * setting is absent.
     */
    public static String DATA_DEF_DATA = AlvotoConfig.get("tracker.transaction.datadef.data", "data" );
    public static String DATA_DEF_KEY = AlvotoConfig.get("tracker.transaction.datadef.key", "key" );
    public static String DATA_DEF_NAME = AlvotoConfig.get("tracker.transaction.datadef.name", "name" );
    public static String DATA_DEF_EXTID = AlvotoConfig.get("tracker.transaction.datadef.extid", "extid" );
    public static String DATA_DEF_SOURCE = AlvotoConfig.get("tracker.transaction.datadef.source", "source" );

    /**
     * A null map is replaced with an empty one, so profileDefMap is never null afterwards; a
     * supplied map is kept by reference.
     */
    public EntityDef(VTEntityDef entityDef,  Map profileDefMap) {
        this.entityDef = entityDef;
        if (profileDefMap != null) {
            this.profileDefMap = profileDefMap;
        } else {
            this.profileDefMap = new HashMap();
        }
    }

    public EntityDef(VTEntityDef entityDef) {
        this(entityDef, null);
    }

    public EntityDef() {
        this(new VTEntityDef(), null);
    }

    /**
     * Stores the DataDef under its data def key, so getProfileDefByType finds it only when that
     * key equals the type requested; a def keyed data, for example, is what getDataProfileDef
     * returns.
     */
    public void addProfileDef(DataDef profDef){
        this.profileDefMap.put(profDef.getDataDefKey(), profDef);
    }

    /**
     * Creates the related map on first use unless setRelatedEntitiesMap supplied one; the
     * constructors leave the map null.
     */
    public void addEntityRelationship(String relationshipName, Long entityDefId){
        if (this.relatedEntitiesMap == null) {
            this.relatedEntitiesMap = new HashMap();
        }
        this.relatedEntitiesMap.put(relationshipName, entityDefId);
    }


    /**
     * Installs the caller's map as it is; passing null returns the field to the state where
     * addEntityRelationship creates a map on first use.
     */
    public void setRelatedEntitiesMap(Map<String, Long> relatedEntitiesMap) {
        this.relatedEntitiesMap = relatedEntitiesMap;
    }


	public VTEntityDef getVTEntityDef() {
		return entityDef;
	}

    public Long getEntityDefId() {
        return entityDef.getEntityDefId();
    }

    public String getEntityDefKey() {
        return entityDef.getEntityDefKey();
    }

    public int getStatus() {
        return entityDef.getStatus();
    }

    public String getName() {
        return entityDef.getName();
    }

    public String getNameRBKey() {
        return entityDef.getNameRBKey();
    }

    public String getDescription() {
        return entityDef.getDescription();
    }

    public String getDescriptionRBKey() {
        return entityDef.getDescriptionRBKey();
    }

    public String getNotes() {
        return entityDef.getNotes();
    }

    /**
     * Read-only view over the live map, so later addProfileDef calls show through it.
     */
    public Map getProfileDefMap() {
        return  (profileDefMap == null) ? Collections.EMPTY_MAP : Collections.unmodifiableMap(profileDefMap);
    }

    public Map getRelatedEntitiesMap() {
        // Returns an empty map until a relationship is added or a map is set.
        return (relatedEntitiesMap == null) ? Collections.EMPTY_MAP : Collections.unmodifiableMap(relatedEntitiesMap);
    }

    public int getKeyGenScheme() {
        return entityDef.getKeyGenScheme();
    }

	public String getKeyGenParams() {
		return entityDef.getKeyGenParams();
	}

    public int getNameGenScheme() {
        return entityDef.getNameGenScheme();
    }

	public String getNameGenParams() {
		return entityDef.getNameGenParams();
	}
    /**
     * Returns null for a null type, for an empty map, or for a type that is not present.
     */
    public DataDef getProfileDefByType(String profileType) {
        DataDef result = null;
        if (profileDefMap != null && !profileDefMap.isEmpty() && profileType != null) {
            result = (DataDef) profileDefMap.get(profileType);
        }
        return result;
    }

    /**
     * Scans the values in map iteration order and returns the first DataDef whose data def key
     * equals the argument, or null if none does.
     */
    public DataDef getDataDefByKey(String dataDefKey) {
        Collection profiles = profileDefMap.values();
        for (Iterator pIterator=profiles.iterator(); pIterator.hasNext();) {
            DataDef dataDef = (DataDef)pIterator.next();
            if (dataDef.getDataDefKey().equals(dataDefKey)) {
                return dataDef;
            }
        }
        return null;
    }

    public DataDef getDataProfileDef() {
        return getProfileDefByType(DATA_DEF_DATA);
    }

	public DataDef getKeyProfileDef() {
		return getProfileDefByType(DATA_DEF_KEY);
	}


	public DataDef getNameProfileDef() {
		return getProfileDefByType(DATA_DEF_NAME);
	}

	public DataDef getExtIdProfileDef() {
		return getProfileDefByType(DATA_DEF_EXTID);
	}
    /**
     * Compares entity def keys lexically, and an argument that is not an EntityDef compares as 0.
     */
    public int compareTo(Object pObject) {
        if (pObject instanceof EntityDef) {
            EntityDef lEntityDef = (EntityDef)pObject;
            String lValue = lEntityDef.getEntityDefKey();
            String lThisValue = this.getEntityDefKey();
            return lThisValue.compareTo(lValue);
        }
        return 0;
    }

    /**
     * Narrows the def id to int, so ids beyond int range wrap, and a null id throws
     * NullPointerException.
     */
    public int getEntityType() {
    	return entityDef.getEntityDefId().intValue();
    }
	public void setDescription(String description) {
		entityDef.setDescription(description);
	}
	public void setDescriptionRBKey(String descriptionRBKey) {
		entityDef.setDescriptionRBKey(descriptionRBKey);
	}
	public void setEntityDefKey(String entityDefKey) {
		entityDef.setEntityDefKey(entityDefKey);
	}
	public void setKeyGenParams(String keyGenParams) {
		entityDef.setKeyGenParams(keyGenParams);
	}
	public void setKeyGenScheme(int keyGenScheme) {
		entityDef.setKeyGenScheme(keyGenScheme);
	}
	public void setName(String name) {
		entityDef.setName(name);
	}
	public void setNameGenParams(String nameGenParams) {
		entityDef.setNameGenParams(nameGenParams);
	}
	public void setNameGenScheme(int nameGenScheme) {
		entityDef.setNameGenScheme(nameGenScheme);
	}
	public void setNameRBKey(String nameRBKey) {
		entityDef.setNameRBKey(nameRBKey);
	}
	public void setNotes(String notes) {
		entityDef.setNotes(notes);
	}

}
