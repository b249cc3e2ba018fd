/*
 * Resolves and caches entity identification scheme objects by their enum element id through a
 * lazily created single instance. getEntityIdScheme first checks the instance's cache map; on a
 * miss it looks up the element in the "tracker.transaction.entity.identification.scheme.enum"
 * enum, reads its "classname" property, instantiates that class by reflection with its no-argument
 * constructor, and caches it only when it implements EntityIdentificationScheme. Lookup failures
 * are logged and yield null.
 */
package com.alvoto.vcrypt.tracker.transaction.entityIdentification;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.HashMap;
import java.util.Map;

public class EntityIdentificationSchemeUtil {
    private static final Logger logger = Logger.getLogger(EntityIdentificationSchemeUtil.class);

    private static EntityIdentificationSchemeUtil eisInstance = null;

    /**
     * Keyed by the Integer enum element id; holds only successfully created scheme instances, so
     * each id is instantiated once and then reused.
     */
    private Map mEntityIdSchemeMap = null;

    private EntityIdentificationSchemeUtil() {
        mEntityIdSchemeMap = new HashMap();
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids locking once the instance
     * exists, and the second check inside the lock keeps two racing callers from each creating
     * one.
     */
    public static EntityIdentificationSchemeUtil getInstance() {
        if(eisInstance == null) {
            synchronized(EntityIdentificationSchemeUtil.class) {
                if(eisInstance == null) {
                    eisInstance = new EntityIdentificationSchemeUtil();
                }
            }
        }
        return eisInstance;
    }

    public EntityIdentificationScheme getEntityIdScheme(Integer entityIdSchemeEnumElemId) {
        if(logger.isDebugEnabled()) {
            logger.debug("getEntityIdScheme : EntityIdSchemeEnumElemId [" + entityIdSchemeEnumElemId + "]");
        }
        EntityIdentificationScheme entityIdentificationScheme = null;
        // A null id skips all lookups and returns null.
        if(entityIdSchemeEnumElemId != null) {
            Object lEntityIdSchemeObj = mEntityIdSchemeMap.get(entityIdSchemeEnumElemId);
            // A cached entry is returned directly; instanceof is also false for a missing entry,
            // which sends control to the creation path.
            if(lEntityIdSchemeObj instanceof EntityIdentificationScheme) {
                entityIdentificationScheme = (EntityIdentificationScheme)lEntityIdSchemeObj;
            } else {
                UserDefEnumElement lElem = UserDefEnum.getElement(
                    "tracker.transaction.entity.identification.scheme.enum", entityIdSchemeEnumElemId.intValue());
                if(lElem != null) {
                    String lClassname = lElem.getProperty("classname");
                    if(!StringUtil.isEmpty(lClassname)) {
                        try {
                            // Any reflective failure, such as an unknown class or missing
                            // no-argument constructor, is caught below; nothing is cached, so the
                            // next call for the same id tries again.
                            lEntityIdSchemeObj = Class.forName(lClassname).newInstance();
                            // A class that loads but does not implement the interface is neither
                            // returned nor cached, so the method returns null.
                            if(lEntityIdSchemeObj instanceof EntityIdentificationScheme) {
                                entityIdentificationScheme = (EntityIdentificationScheme)lEntityIdSchemeObj;
                                mEntityIdSchemeMap.put(entityIdSchemeEnumElemId, entityIdentificationScheme);
                            }
                        } catch(Exception e) {
                            logger.error("Exception while initializing class [" + lClassname + "]", e);
                        }
                    } else {
                        logger.warn("Not able to initialize EntityIdScheme for EnumElemId ["
                                        + entityIdSchemeEnumElemId + "]"
                                        + " as classname property is not set."
                                    );
                    }
                } else {
                    logger.warn("Not able to initialize EntityIdScheme for EnumElemId ["
                            + entityIdSchemeEnumElemId + "]"
                            + " as Enum Element is not available."
                        );
                }
            }
        }

        if(logger.isDebugEnabled()) {
            logger.debug("getEntityIdScheme : EntityIdSchemeEnumId ["
                    + entityIdSchemeEnumElemId + "]"
                    + " Returning EntityIdScheme [" + entityIdentificationScheme + "]");
        }
        return entityIdentificationScheme;
    }

}
