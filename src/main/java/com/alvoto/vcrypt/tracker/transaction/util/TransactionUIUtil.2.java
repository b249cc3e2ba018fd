package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Entity definition lifecycle for the tracker UI: activating, disabling and deleting an EntityDef,
 * and listing its data elements. Each change runs inside a data access session that is ended in
 * finally and rolled back on any failure.
 */
public class TransactionUIUtil {

    private static final Logger logger = Logger.getLogger(TransactionUIUtil.class);

    private VCryptTrackerDataAccess mTrackerDataAccess = null;
    private VCryptDataAccessMgr dataAccessMgr = null;

    /**
     * Column layout rule for data elements: non-numeric elements use columns 1 to
     * MAX_NON_NUMERIC_COLUMNS, and numeric elements use the next MAX_NUMERIC_COLUMNS. With 10 and
     * 3 that gives 1..10 and 11..13. These fields are public and not final, so the ranges and the
     * error message arguments follow any change made at runtime.
     */
    public static int MAX_NON_NUMERIC_COLUMNS = 10;
    public static int MAX_NUMERIC_COLUMNS     = 3;

    /**
     * Resolved once, when the class is initialized, so a change to the enum after load is not seen
     * here.
     */
    public static int NUMERIC_DATA_TYPE       = UserDefEnum.getElement("tracker.transaction.entity.profile.data.type.enum", "numeric").getValue();

    /**
     * Activates the specified EntityDef.
     *    1. Validation failure
     *    2. Display name not selected
     *    3. ID scheme not selected
     *    4. DataDef has no data elements
     *    5. Duplicate data elements
     *    6. ROW/Col not unique
     *    7. Numeric index not in specified range
     *    8. Non-Numeric index not in specified range
     *    9. Display DataDef has no data elements
     *    10. Duplicate display data elements
     *    11. Duplicate display order values for the above data elements
     *    12. ID DataDef has no data elements
     *    13. Duplicate ID data elements
     *    14. Duplicate ID order values for the above data elements
     * If any of the above are true, raise a AlvotoException.
     *
     * @param pEntityDef The EntityDef to be activated.
     *
     * @return The activated EntityDef.
     *
     * @throws AlvotoException
     */
    public EntityDef activateEntityDef ( EntityDef pEntityDef ) throws AlvotoException {

        try {

            if ( logger.isDebugEnabled() ) {

                logger.debug("activateEntityDef : EntityDef [" + pEntityDef + "]");

            }

            // Opened inside the try, so the finally block ends the session on every path,
            // including a failed validation.
            dataAccessMgr.beginSession();

            if ( !validateEntityDef(pEntityDef, true) ) {

                throw new AlvotoException("Validation failure while activating EntityDef [" + pEntityDef + "]");

            }

            VTEntityDef vtEntityDef = mTrackerDataAccess.getVTEntityDef(pEntityDef.getEntityDefId());

            // Zero and negative values both count as "not set".
            if ( vtEntityDef.getNameGenScheme() <= 0 ) {

                throw new AlvotoException("DISPLAY_NAME_SCHEME_NOT_SET");
            }

            if ( vtEntityDef.getKeyGenScheme() <= 0 ) {

                throw new AlvotoException("ID_SCHEME_NOT_SET");
            }

            // Only the DATA data def is checked for row/column layout. Display and ID defs are
            // checked further down for key and order uniqueness only.
            VTDataDef dataDef = getVTDataDef4EntityDef(pEntityDef.getEntityDefId(), EntityDef.DATA_DEF_DATA);

            if ( dataDef == null ) {

                throw new AlvotoException("NO_DATA_ELEMENTS_ACTIVATE");
            }

            List dataElemDefs = getVTDataDefElements4DataDefId(dataDef.getDataDefId());

            if ( dataElemDefs == null || dataElemDefs.size() == 0 ) {

                throw new AlvotoException("NO_DATA_ELEMENTS_ACTIVATE");
            }

            HashMap dataElemDefsMap = new HashMap();
            HashMap rowColsMap = new HashMap();

            VTDataDefElement dataElemDef;

            for ( int i = 0; i < dataElemDefs.size(); i++ ) {

                dataElemDef = (VTDataDefElement)dataElemDefs.get(i);

                // Keys are compared case-insensitively, so "Amount" and "amount" count as
                // duplicates. This check runs before the row/column check, so a repeated key is
                // reported first.
                if ( dataElemDefsMap.get(dataElemDef.getDefKey().toLowerCase()) != null ) {

                    throw new AlvotoException("DUPLICATE_DATA_DEF_ELEMENT_ACTIVATE", new Object[]{dataElemDef.getDefKey()});
                }

                dataElemDefsMap.put(dataElemDef.getDefKey().toLowerCase(), dataElemDef);

                // rowColsMap maps row to (column to element). It enforces that each (row, column)
                // pair is used once across all data elements.
                HashMap rowMap = (HashMap)rowColsMap.get(new Integer(dataElemDef.getDataRow()));

                if ( rowMap != null ) {

                    Object value = rowMap.get(new Integer(dataElemDef.getDataColumn()));

                    if ( value != null ) {

                        throw new AlvotoException("ROW_COL_NOT_UNIQUE_ACTIVATE", new Object[]{dataElemDef.getName()});
                    } else {

                        rowMap.put(new Integer(dataElemDef.getDataColumn()), dataElemDef);
                    }

                } else {

                    rowMap = new HashMap();
                    rowMap.put(new Integer(dataElemDef.getDataColumn()), dataElemDef);
                    rowColsMap.put(new Integer(dataElemDef.getDataRow()), rowMap);
                }

                // The range check runs after the uniqueness checks. A bad index that also repeats
                // a (row, column) pair is reported as ROW_COL_NOT_UNIQUE. With the defaults, a
                // numeric element in column 5 fails here with arguments "11" and "13".
                if ( dataElemDef.getDataType() == NUMERIC_DATA_TYPE ) {

                    if ( dataElemDef.getDataColumn() <= 0 ) {

                        // All three numeric failures pass the same allowed range, first numeric
                        // column to last, as strings.
                        throw new AlvotoException("INVALID_NUMERIC_INDEX_ACTIVATE", new Object[]{(MAX_NON_NUMERIC_COLUMNS + 1) + "", (MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS) + ""});
                    } else if ( dataElemDef.getDataColumn() <= MAX_NON_NUMERIC_COLUMNS ) {

                        throw new AlvotoException("INVALID_NUMERIC_INDEX_ACTIVATE", new Object[]{(MAX_NON_NUMERIC_COLUMNS + 1) + "", (MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS)+ "" });
                    } else if ( dataElemDef.getDataColumn() > MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS ) {

                        throw new AlvotoException("INVALID_NUMERIC_INDEX_ACTIVATE", new Object[]{(MAX_NON_NUMERIC_COLUMNS + 1) + "", (MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS)+ "" });
                    }

                } else {

                    // A non-numeric element may not sit in a numeric column. With the defaults,
                    // column 11 fails with argument "10".
                    if ( dataElemDef.getDataColumn() <= 0 ) {

                        throw new AlvotoException("INVALID_NON_NUMERIC_INDEX_ACTIVATE", new Object[]{MAX_NON_NUMERIC_COLUMNS + ""});
                    } else if ( dataElemDef.getDataColumn() > MAX_NON_NUMERIC_COLUMNS ) {

                        throw new AlvotoException("INVALID_NON_NUMERIC_INDEX_ACTIVATE", new Object[]{MAX_NON_NUMERIC_COLUMNS + ""});
                    }
                }
            }


            // check data def for display
            //
            VTDataDef displayDataDef = getVTDataDef4EntityDef(pEntityDef.getEntityDefId(), EntityDef.DATA_DEF_NAME);

            if ( displayDataDef == null ) {

                throw new AlvotoException("NO_DISPLAY_ELEMENTS_ACTIVATE");
            }

            List displayDataElemDefs = getVTDataDefElements4DataDefId(displayDataDef.getDataDefId());

            if ( displayDataElemDefs == null || displayDataElemDefs.size() == 0 ) {

                throw new AlvotoException("NO_DISPLAY_ELEMENTS_ACTIVATE");
            }

            HashMap displayDataElemDefsMap = new HashMap();
            // For display elements the column value acts as display order, so two elements may not
            // share it.
            HashMap colsMap = new HashMap();

            for ( int i = 0; i < displayDataElemDefs.size(); i++ ) {

                dataElemDef = (VTDataDefElement)displayDataElemDefs.get(i);

                if ( displayDataElemDefsMap.get(dataElemDef.getDefKey().toLowerCase()) != null ) {

                    // Unlike the DATA check, this message and the ones below name the element by
                    // getName, not by its key.
                    throw new AlvotoException("DUPLICATE_DISPLAY_DATA_ELEMENTS_ACTIVATE", new Object[]{dataElemDef.getName()});
                }

                displayDataElemDefsMap.put(dataElemDef.getDefKey().toLowerCase(), dataElemDef);

                if ( colsMap.get(new Integer(dataElemDef.getDataColumn())) != null ) {

                    throw new AlvotoException("DUP_DISPLAY_ORDER_ACTIVATE", new Object[]{dataElemDef.getName()});
                }

                colsMap.put(new Integer(dataElemDef.getDataColumn()), dataElemDef);
            }

            // check data def for id
            //
            VTDataDef idSchemeDataDef = getVTDataDef4EntityDef(pEntityDef.getEntityDefId(), EntityDef.DATA_DEF_KEY);

            if ( idSchemeDataDef == null ) {

                throw new AlvotoException("NO_ID_ELEMENTS_ACTIVATE");
            }

            List idSchemeDataElemDefs = getVTDataDefElements4DataDefId(idSchemeDataDef.getDataDefId());

            if ( idSchemeDataElemDefs == null || idSchemeDataElemDefs.size() == 0 ) {

                throw new AlvotoException("NO_ID_ELEMENTS_ACTIVATE");
            }

            HashMap idSchemeDataElemDefsMap = new HashMap();
            // Reset so that ID order values are checked only against each other, not against
            // display order values.
            colsMap = new HashMap();

            for ( int i = 0; i < idSchemeDataElemDefs.size(); i++ ) {

                dataElemDef = (VTDataDefElement)idSchemeDataElemDefs.get(i);

                if ( idSchemeDataElemDefsMap.get(dataElemDef.getDefKey().toLowerCase()) != null ) {

                    throw new AlvotoException("DUP_ID_DATA_ELEMENTS_ACTIVATE", new Object[]{dataElemDef.getName()});
                }

                idSchemeDataElemDefsMap.put(dataElemDef.getDefKey().toLowerCase(), dataElemDef);

                if ( colsMap.get(new Integer(dataElemDef.getDataColumn())) != null ) {

                    throw new AlvotoException("DUP_ID_ORDER_ACTIVATE", new Object[]{dataElemDef.getName()});
                }

                colsMap.put(new Integer(dataElemDef.getDataColumn()), dataElemDef);
            }


            // status 1: active
            vtEntityDef.setStatus(1);
            // The status is only written after every check has passed. Any earlier throw leaves
            // the stored entity unchanged and goes through the rollback below.
            VTEntityDef retEntityDef = mTrackerDataAccess.setVTEntityDef(vtEntityDef);

            if ( logger.isDebugEnabled() ) {

                logger.debug("activateEntityDef : EntityDef [" + pEntityDef + "]" + " Returning EntityDef [" + retEntityDef + "]");
            }

            return new EntityDef(retEntityDef);

        } catch ( AlvotoDBException be ) {

            // Database failures are rolled back and reported with the entity name, without the
            // underlying detail.
            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Database Error while activating EntityDef. EntityDef [" + pEntityDef + "]", be);

            throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[]{pEntityDef.getName()});

        } catch ( AlvotoException e ) {

            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Error while activating EntityDef. EntityDef [" + pEntityDef + "]", e);

            // Rethrown as is, so callers get the specific message key, such as
            // NO_DATA_ELEMENTS_ACTIVATE.
            throw e;

        } catch ( Exception e ) {

            // Any other failure, including runtime errors from missing objects, is rolled back and
            // reported as DB_OBJ_UPDATE_ERROR.
            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Error while activating EntityDef. EntityDef [" + pEntityDef + "]", e);

            throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[]{pEntityDef.getName()});
        } finally {

            try {

                // A failure to end the session is only logged. It does not replace the result or
                // the exception already in flight.
                dataAccessMgr.endSession();

            } catch ( Throwable t ) {

                logger.error("Error closing session.", t );

            }
        }
    }


    /**
     * Disables the EntityDef identified by the specified EntityDefId.
     *
     * An EntityDef cannot be disabled if the EntityDef is used in any transaction of status 1 or 2.
     *
     * @param pEntityDefId
     *
     * @return The status of the operation.
     *
     * @throws AlvotoException
     */
    public boolean disableEntityDef ( Long pEntityDefId ) throws AlvotoException {

        try {

            if ( logger.isDebugEnabled() ) {

                logger.debug("disableEntityDef : EntityDefId [" + pEntityDefId + "]");
            }
            dataAccessMgr.beginSession();

            boolean retStatus = true;

            // check for transactions using this entity
            //
            List statusList = new ArrayList();
            // Only references from transactions with status 1 or 2 block disabling. References
            // from transactions with any other status are ignored.
            statusList.add(new Integer(1));
            statusList.add(new Integer(2));

            List existingInstancesInTxns = mTrackerDataAccess.getVTTrxDefEntityDefMapByEntityDefId(pEntityDefId, statusList);

            if ( existingInstancesInTxns != null && existingInstancesInTxns.size() > 0 ) {

                throw new AlvotoException("ERROR_DISABLE_ENTITY");
            }


            // no errors, update entitydef to disabled status
            //
            VTEntityDef vtEntityDef = mTrackerDataAccess.getVTEntityDef(pEntityDefId);
            // Status 2 is the disabled state, paired with status 1 for active in
            // activateEntityDef.
            vtEntityDef.setStatus(2);
            mTrackerDataAccess.setVTEntityDef(vtEntityDef);

            if ( logger.isDebugEnabled() ) {

                logger.debug("disableEntityDef : EntityDefId [" + pEntityDefId + "]" + " Returning status [" + retStatus + "]");

            }

            return retStatus;

        } catch ( AlvotoDBException be ) {

            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Database Error while disabling entity definition. EntityDefId [" + pEntityDefId + "]", be);

            throw new AlvotoException("ERROR_DISABLE_ENTITY");

        } catch ( AlvotoException be ) {

            // Unlike the other paths, this one is rolled back without logging.
            dataAccessMgr.rollbackAndCreateNewTransaction();
            
            throw be;
            
        } catch ( Exception e ) {

            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Error while disabling entity definition. EntityDefId [" + pEntityDefId + "]", e);

            throw new AlvotoException("ERROR_DISABLE_ENTITY");
            
        } finally {

            try {
            
                dataAccessMgr.endSession();
                
            } catch ( Throwable t ) {
                
                logger.error("Error closing session.", t);
                
            }
        }
    }


    /**
     * Delete the EntityDef identified by pEntityDefId
     *
     * An EntityDef cannot be deleted if it is used in any transaction of status 1 or 2.
     *
     *   - Delete Datadef and its elements
     *
     * @param pEntityDefId
     *
     * @return Status
     *
     * @throws AlvotoException
     */
    public boolean deleteEntityDef ( Long pEntityDefId ) throws AlvotoException {

        try {

            if ( logger.isDebugEnabled() ) {

                logger.debug("deleteEntityDef : EntityDefId [" + pEntityDefId + "]");
            }

            dataAccessMgr.beginSession();

            boolean retStatus = true;

            // check for transactions using this entity
            //
            List statusList = new ArrayList();
            statusList.add(new Integer(1));
            statusList.add(new Integer(2));

            // The same status 1 and 2 rule as disableEntityDef is applied before anything is
            // removed.
            List existingInstancesInTxns = mTrackerDataAccess.getVTTrxDefEntityDefMapByEntityDefId(pEntityDefId, statusList);

            if ( existingInstancesInTxns != null && existingInstancesInTxns.size() > 0 ) {

                throw new AlvotoException("ERROR_DELETE_ENTITY");
            }


            // Passed to each data def deletion as the parent object type of the elements being
            // removed.
            int parentObjectType = UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue();

            VTEntityDef vtEntityDef = mTrackerDataAccess.getVTEntityDef(pEntityDefId);

            // delete datadef with its elements (data element, ext id element, id element, display element)
            //
            VTDataDef dataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_DATA);
            // Each of the four data defs is optional. Only those that exist are deleted, so a
            // partially configured entity can still be removed.
            if ( dataDef != null ) {

                deleteDataDefAndItsElements(dataDef.getDataDefId(), pEntityDefId, parentObjectType);
            }

            VTDataDef extIdDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_EXTID);
            if ( extIdDataDef != null ) {

                deleteDataDefAndItsElements(extIdDataDef.getDataDefId(), pEntityDefId, parentObjectType);
            }

            VTDataDef keyDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_KEY);
            if ( keyDataDef != null ) {

                deleteDataDefAndItsElements(keyDataDef.getDataDefId(), pEntityDefId, parentObjectType);
            }

            VTDataDef nameDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_NAME);
            if ( nameDataDef != null ) {

                deleteDataDefAndItsElements(nameDataDef.getDataDefId(), pEntityDefId, parentObjectType);
            }


            // delete related entities
            List pEntityDefIds = new ArrayList();
            pEntityDefIds.add(pEntityDefId);
            // Removes the map rows where this entity is on the first side of the relation.
            List relatedEntitiesMapId = mTrackerDataAccess.getVTEntityDefEntityDefMapByEntityDefId1(pEntityDefIds);
            if ( relatedEntitiesMapId != null && relatedEntitiesMapId.size() > 0 ) {

                for ( int i = 0; i < relatedEntitiesMapId.size(); i++ ) {

                    mTrackerDataAccess.deleteVTEntityDefEntityDefMap((VTEntityDefEntityDefMap)relatedEntitiesMapId.get(i));
                }
            }


            // delete entity definition
            mTrackerDataAccess.deleteVTEntityDef(vtEntityDef);

            if ( logger.isDebugEnabled() ) {

                logger.debug("deleteEntityDef : EntityDefId [" + pEntityDefId + "]" + " Returning status [" + retStatus + "]");
            }

            return retStatus;

        } catch ( AlvotoDBException be ) {

            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Database Error while deleting entity definition. EntityDefId [" + pEntityDefId + "]", be);

            throw new AlvotoException("ERROR_DELETE_ENTITY");

        } catch ( AlvotoException be ) {

            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Error while deleting entity definition. EntityDefId [" + pEntityDefId + "]", be);

            throw be;

        } catch ( Exception e ) {

            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Error while deleting entity definition. EntityDefId [" + pEntityDefId + "]", e);

            throw new AlvotoException("ERROR_DELETE_ENTITY");
            
        } finally {

            try {
            
                dataAccessMgr.endSession();
                
            } catch ( Throwable t ) {
                
                logger.error("Error closing session.", t);
                
            }
        }
    }


    /**
     * Returns a List of DataElemDef objects represented by pEntityDef
     *
     * @param pEntityDef
     *
     * @return A List of DataElemDef objects if any found, null otherwise.
     *
     * @throws AlvotoException
     */
    public List getDataElemDefList ( EntityDef pEntityDef ) throws AlvotoException {

        // pEntityDef must not be null, because its id is read directly.
        return getDataElemDefList4Entity(pEntityDef.getEntityDefId());
    }


    /**
     * Returns a List of DataElemDef objects represented by pEntityDefId
     *
     * @param pEntityDefId
     *
     * @return A List of DataElemDef objects if any found, null otherwise.
     *
     * @throws AlvotoException
     */
    public List getDataElemDefList4Entity ( Long pEntityDefId ) throws AlvotoException {

        if ( logger.isDebugEnabled() ) {

            logger.debug("getDataElemDefList4Entity : EntityDefId [" + pEntityDefId + "]");
        }

        DataElemDef[] dataElemDefs = getDataElemDefs4EntityDef(pEntityDefId, EntityDef.DATA_DEF_DATA);

        if ( logger.isDebugEnabled() ) {

            logger.debug("getDataElemDefList4Entity : EntityDefId [" + pEntityDefId + "] Returning DataElemDef[] [" + dataElemDefs + "]");
        }

        // A null array gives null, not an empty list. Callers must check for null. A non-null
        // array is copied into a new list in its original order.
        if ( dataElemDefs != null ) {

            List dataElemDefsList = new ArrayList();

            for ( int i = 0; i < dataElemDefs.length; i++ ) {

                dataElemDefsList.add(dataElemDefs[i]);
            }

            return dataElemDefsList;

        } else {

            return null;
        }
    }


    /**
     * Create a new DataElemDef object
     *
     * @return The newly instantiated DataElemDef object
     *
     * @throws AlvotoException
     */
    public DataElemDef instanceDataElemDef () throws AlvotoException {
        
        if ( logger.isDebugEnabled() ) {

            logger.debug("instanceDataElemDef...");
        }
        
        // The instance is not stored or linked to any entity definition.
        DataElemDef retDataElemDef = new DataElemDef();
        
        if ( logger.isDebugEnabled() ) {

            logger.debug("instanceDataElemDef : Returning [" + retDataElemDef + "]");
        }

        return retDataElemDef;
    }
}
