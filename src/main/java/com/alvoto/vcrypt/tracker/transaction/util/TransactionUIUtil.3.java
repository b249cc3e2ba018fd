package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import java.util.Date;
import java.util.List;

/**
 * Creates and updates transaction defs and entity data elements. Each public create or update runs
 * in its own data-access session and rolls back on any failure.
 */
public class TransactionUIUtil {
    private static final Logger logger = Logger.getLogger(TransactionUIUtil.class);

    private VCryptTrackerDataAccess mTrackerDataAccess = null;

    private VCryptDataAccessMgr dataAccessMgr = null;

    /**
     * These bounds fix the column layout that validateDataElemDef uses for both range checks and
     * slot assignment, so changing them shifts where new elements land.
     */
    public static int MAX_NON_NUMERIC_COLUMNS = 10;
    public static int MAX_NUMERIC_COLUMNS = 3;

    /**
     * Resolved once at class load from the user-defined enum, and every numeric check compares
     * data types against this value.
     */
    public static int NUMERIC_DATA_TYPE = UserDefEnum.getElement(
            "tracker.transaction.entity.profile.data.type.enum",
            "numeric").getValue();

    private static int OBJECT_TYPE_TXN_INPUT =
            UserDefEnum.getElement("alvoto.object.type.enum",
                    "VTTrxInputDef")
                    .getValue();
    private static int OBJECT_TYPE_TXN_DEF =
            UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef")
                    .getValue();

    /**
     * Checks a data element against the other elements of the data def. When creating, or when an
     * update lands on a cell another element holds, it also assigns the row and column by writing
     * them into the element's VTDataDefElement. Columns 1 to MAX_NON_NUMERIC_COLUMNS hold
     * non-numeric elements, and the next MAX_NUMERIC_COLUMNS columns hold numeric ones, so with
     * the defaults non-numeric uses 1..10 and numeric 11..13. A null pDataDefId means no existing
     * elements are checked. Every failure is thrown as a AlvotoException; otherwise the result is
     * true.
     */
    public boolean validateDataElemDef(Long pDataDefId, DataElemDef pDataElemDef,
            boolean pIsUpdate,
            boolean pIsSrcDataElement)
            throws AlvotoException {
        if (logger.isDebugEnabled()) {
            logger.debug("validateDataElemDef : DataElemDef [" + pDataElemDef + "]"
                    + " Is Update [" + pIsUpdate + "]");
        }

        boolean retValidationStatus = true;
        boolean updateRowCol = false;
        // The data type must be positive; row and column may be zero but not negative.
        if (pDataElemDef.getDataType() <= 0) {
            throw new AlvotoException("VALIDATE_DATA_TYPE_DATA_DEF");
        }
        if (pDataElemDef.getRowId() < 0) {
            throw new AlvotoException("VALIDATE_DATA_DEF_ROW");
        }
        if (pDataElemDef.getIndex() < 0) {
            throw new AlvotoException("VALIDATE_DATA_DEF_COLUMN");
        }
        int maxColVal = 0;
        int maxRowVal = 0;
        boolean isNumericDataType = (pDataElemDef.getDataType() == NUMERIC_DATA_TYPE);
        // Numeric elements cannot be encrypted.
        if (isNumericDataType && pDataElemDef.isEncrypted()) {
            throw new AlvotoException("NUMERIC_ENCRYPTION_NOT_SUPPORTED");
        }
        if (pDataDefId != null) {
            List existingElemDefs = getVTDataDefElements4DataDefId(pDataDefId);
            if (existingElemDefs != null && existingElemDefs.size() > 0) {
                for (int i = 0; i < existingElemDefs.size(); i++) {
                    VTDataDefElement dataElemDef = (VTDataDefElement) existingElemDefs.get(i);
                    if ((!isNumericDataType && dataElemDef.getDataType() != NUMERIC_DATA_TYPE)
                            || (isNumericDataType
                                    && dataElemDef.getDataType() == NUMERIC_DATA_TYPE)) {
                        // Tracks the last occupied cell among elements of the same kind, numeric
                        // or not, as the new one: the highest row, then the highest column within
                        // that row. A higher row resets the column, so columns of lower rows never
                        // count, and the list order does not matter.
                        if (dataElemDef.getDataRow() > maxRowVal) {
                            maxRowVal = dataElemDef.getDataRow();
                            maxColVal = 0;
                        }
                        if (dataElemDef.getDataRow() == maxRowVal
                                && dataElemDef.getDataColumn() > maxColVal) {
                            maxColVal = dataElemDef.getDataColumn();
                        }
                    }
                    // Skip the element being validated, so an update is not compared with its own
                    // stored copy.
                    if (!dataElemDef.getDataDefElementId()
                            .equals(pDataElemDef.getDataDefElemId())) {
                        // Names must be unique within the data def, ignoring case.
                        if (dataElemDef.getName().equalsIgnoreCase(pDataElemDef.getName())) {
                            throw new AlvotoException("UNIQUE_DATA_DEF_NAME");
                        }
                        // Marks that another element already holds the requested cell; only
                        // non-source updates are checked.
                        if (pIsUpdate && !pIsSrcDataElement
                                && dataElemDef.getDataRow() == pDataElemDef.getRowId()
                                && dataElemDef.getDataColumn() == pDataElemDef.getIndex()) {
                            updateRowCol = true;
                        }
                    }
                }
            }
        }
        // An update whose cell is free only has its column range checked. A create, or an update
        // whose cell is taken, falls through and is moved to the next free cell. Source elements
        // are neither range-checked nor moved.
        if (pIsUpdate && !updateRowCol) {
            if (!pIsSrcDataElement) {
                if (pDataElemDef.getDataType() == NUMERIC_DATA_TYPE) {
                    // With the defaults a numeric index must lie in 11..13, and both out-of-range
                    // sides report the same bounds.
                    if (pDataElemDef.getIndex() <= MAX_NON_NUMERIC_COLUMNS) {
                        throw new AlvotoException("VALIDATION_ERROR_DATA_ELE_NUMERIC_INDEX",
                                new Object[] {MAX_NON_NUMERIC_COLUMNS + 1 + "",
                                MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS + ""});
                    } else if (pDataElemDef.getIndex() > MAX_NON_NUMERIC_COLUMNS
                            + MAX_NUMERIC_COLUMNS) {
                        throw new AlvotoException("VALIDATION_ERROR_DATA_ELE_NUMERIC_INDEX",
                                new Object[] {MAX_NON_NUMERIC_COLUMNS + 1 + "",
                                MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS + ""});
                    }
                } else {
                    if (pDataElemDef.getIndex() > MAX_NON_NUMERIC_COLUMNS) {
                        throw new AlvotoException("VALIDATION_ERROR_DATA_ELE_NON_NUMERIC_INDEX",
                                new Object[] {MAX_NON_NUMERIC_COLUMNS + ""});
                    }
                }
            }
        } else {
            // Place the element in the next free cell after the last one of its kind. Numeric
            // example: a last cell at row 2, column 13 gives row 3, column 11, and row 2, column
            // 12 gives row 2, column 13. Non-numeric: row 0, column 10 wraps to row 1, column 1,
            // and with no elements at all the result is row 0, column 1.
            if (pDataElemDef.getDataType() == NUMERIC_DATA_TYPE) {
                if (maxColVal == MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS) {
                    pDataElemDef.getVTDataDefElement()
                    .setDataColumn(MAX_NON_NUMERIC_COLUMNS + 1);
                    pDataElemDef.getVTDataDefElement().setDataRow(maxRowVal + 1);
                } else {
                    // No numeric element yet, so start just past the non-numeric block, at column
                    // 11 with the defaults.
                    if (maxColVal == 0) {
                        maxColVal = MAX_NON_NUMERIC_COLUMNS;
                    }
                    pDataElemDef.getVTDataDefElement().setDataColumn(maxColVal + 1);
                    pDataElemDef.getVTDataDefElement().setDataRow(maxRowVal);
                }
            } else {
                if (maxColVal == MAX_NON_NUMERIC_COLUMNS) {
                    pDataElemDef.getVTDataDefElement().setDataColumn(1);
                    pDataElemDef.getVTDataDefElement().setDataRow(maxRowVal + 1);
                } else {
                    pDataElemDef.getVTDataDefElement().setDataColumn(maxColVal + 1);
                    pDataElemDef.getVTDataDefElement().setDataRow(maxRowVal);
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("validateDataElemDef : DataElemDef [" + pDataElemDef + "]"
                    + " Is Update [" + pIsUpdate + "]"
                    + " Returning Validation Status [" + retValidationStatus + "]");
        }

        return retValidationStatus;
    }

    public DataElemDef createDataElemDef4Entity(Long pEntityDefId,
            DataElemDef pDataElemDef, boolean isExtId)
            throws AlvotoException {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("createDataElemDef4Entity : EntityDefId [" + pEntityDefId + "]"
                        + " DataElemDef [" + pDataElemDef + "]");
            }

            dataAccessMgr.beginSession();

            VTDataDef dataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_DATA);
            Long dataDefId = null;
            if (dataDef != null) {
                dataDefId = dataDef.getDataDefId();
            }
            // Validation runs before any data def is created and also sets the row and column that
            // the insert below stores. With no data def yet, the element gets the first cell of
            // its kind.
            if (!validateDataElemDef(dataDefId, pDataElemDef, false, false)) {
                throw new AlvotoException("Validation failure while creating DataElemDef ["
                        + pDataElemDef + "]"
                        + " For EntityDef [" + pEntityDefId + "]");
            }
            // First element for this entity: create the data def and the map that ties it to the
            // entity as its data profile.
            if (dataDef == null) {
                dataDef = new VTDataDef();
                dataDef.setDataDefKey(EntityDef.DATA_DEF_DATA);
                dataDef.setIsAutoCreated(false);
                dataDef.setName("DataProfileDef of EntityId: " + pEntityDefId);
                dataDef.setIsRequired(true);
                dataDef.setStatus(pDataElemDef.getStatus());
                dataDef = mTrackerDataAccess.createVTDataDef(dataDef);

                if (dataDef == null) {
                    logger.error("Unable to create DataDef for the entityDefId: " + pEntityDefId);
                    throw new AlvotoException("DB_OBJ_INSERT_ERROR", new Object[] {pEntityDefId});
                }

                VTDataDefMap dataDefMap = new VTDataDefMap();
                dataDefMap.setDataDefId(dataDef.getDataDefId());
                dataDefMap.setName("DataDefMap for Data Profile of EntityDefId:" + pEntityDefId);
                dataDefMap.setParentObjectId(pEntityDefId);
                dataDefMap.setParentObjectType(
                        UserDefEnum.getElement("alvoto.object.type.enum",
                                "VTEntityDef").getValue());
                dataDefMap.setRelationType(EntityDef.DATA_DEF_DATA);
                dataDefMap = mTrackerDataAccess.createVTDataDefMap(dataDefMap);
            }
            VTDataDefElement dataElemDef = pDataElemDef.getVTDataDefElement();
            dataElemDef.setDataDefId(dataDef.getDataDefId());
            dataElemDef.setDefKey(pDataElemDef.getDefKey());
            VTDataDefElement retDataElemDef =
                    mTrackerDataAccess.createVTDataDefElement(dataElemDef);

            // Ext-id elements are stored twice: once in the data profile above and once in a
            // separate ext-id data def, which is created on first use.
            if (isExtId) {
                VTDataDef extIdDataDef =
                        getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_EXTID);
                if (extIdDataDef == null) {
                    extIdDataDef = new VTDataDef();
                    extIdDataDef.setDataDefKey(EntityDef.DATA_DEF_EXTID);
                    extIdDataDef.setIsAutoCreated(false);
                    extIdDataDef.setName("ExtId DataDef of EntityDefId: " + pEntityDefId);
                    extIdDataDef.setIsRequired(true);
                    extIdDataDef.setStatus(1);
                    extIdDataDef = mTrackerDataAccess.createVTDataDef(extIdDataDef);

                    if (extIdDataDef == null) {
                        logger.error("Unable to create ExtId DataDef for the EntityDefId: "
                                + pEntityDefId);
                        throw new AlvotoException("DB_OBJ_INSERT_ERROR",
                                new Object[] {pEntityDefId});
                    }

                    VTDataDefMap dataDefMap = new VTDataDefMap();
                    dataDefMap.setDataDefId(extIdDataDef.getDataDefId());
                    dataDefMap.setName("DataDefMap for ExtId Data Profile of TrxDefId:"
                            + pEntityDefId);
                    dataDefMap.setParentObjectId(pEntityDefId);
                    dataDefMap.setParentObjectType(
                            UserDefEnum.getElement("alvoto.object.type.enum",
                                    "VTEntityDef").getValue());
                    dataDefMap.setRelationType(EntityDef.DATA_DEF_EXTID);
                    dataDefMap = mTrackerDataAccess.createVTDataDefMap(dataDefMap);
                }

                // The ext-id copy reuses the same bean. Clearing the id and global id makes the
                // insert add a new element under the ext-id data def, with the same name, row and
                // column.
                VTDataDefElement extIdDataElemDef = pDataElemDef.getVTDataDefElement();
                extIdDataElemDef.setDataDefElementId(null);
                extIdDataElemDef.setGlobalId(null);
                extIdDataElemDef.setDataDefId(extIdDataDef.getDataDefId());
                mTrackerDataAccess.createVTDataDefElement(extIdDataElemDef);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("createDataElemDef4Entity : EntityDefId [" + pEntityDefId + "]"
                        + " DataElemDef [" + pDataElemDef + "]"
                        + " Returning DataElemDef ["
                        + retDataElemDef + "]");
            }
            return new DataElemDef(retDataElemDef);
        } catch (AlvotoDBException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error(
                    "Database Error while creating dataElemDef for entity. EntityDefId ["
                    + pEntityDefId + "], DataElemDef [" + pDataElemDef
                    + "]", be);
            throw new AlvotoException("DB_OBJ_INSERT_ERROR",
                    new Object[] {pDataElemDef.getName()});
        } catch (AlvotoException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error(
                    "Error while creating dataElemDef for entity. EntityDefId ["
                    + pEntityDefId + "], DataElemDef [" + pDataElemDef
                    + "]", be);
            throw be;
        } catch (Exception e) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error(
                    "Error while creating dataElemDef for entity. EntityDefId ["
                    + pEntityDefId + "], DataElemDef [" + pDataElemDef
                    + "]", e);
            throw new AlvotoException("DB_OBJ_INSERT_ERROR",
                    new Object[] {pDataElemDef.getName()});
        } finally {
            // A failure while closing the session is only logged, so it cannot replace the return
            // value or an exception already thrown.
            try {
                dataAccessMgr.endSession();
            } catch (Throwable t) {
                logger.error("Error closing session.", t);
            }
        }
    }

    /**
     * Creates a transaction def and its input def in one session. Returns the stored def, or rolls
     * back and throws.
     */
    public TransactionDef createTransactionDef(TransactionDef pTxnDef)
            throws AlvotoException {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("createTransactionDef :  TransactionDef [" + pTxnDef + "]");
            }
            dataAccessMgr.beginSession();

            if (!validateTransactionDef(pTxnDef, false)) {
                throw new AlvotoException("Validation failure while creating TransactionDef ["
                        + pTxnDef + "]");
            }

            VTTrxDef txnDef = new VTTrxDef();
            txnDef.setName(pTxnDef.getName());
            txnDef.setNameRBKey(pTxnDef.getNameRBKey());
            txnDef.setDescription(pTxnDef.getDescription());
            txnDef.setDescriptionRBKey(pTxnDef.getDescriptionRBKey());
            txnDef.setNotes(pTxnDef.getNotes());
            txnDef.setTrxDefKey(pTxnDef.getTransactionDefKey());
            txnDef.setStatus(pTxnDef.getStatus());
            txnDef.setRetentionPeriod(pTxnDef.getRetentionPeriod());
            // Transaction input is added as a part of transaction definition.
            txnDef = mTrackerDataAccess.createVTTrxDef(txnDef);

            // Runs in the same session as the def insert, so if it fails the catch blocks roll
            // back the def too.
            createVTTrxInputDef(txnDef.getTrxDefId());

            TransactionDef createdTxnDef = new TransactionDef(txnDef);

            if (logger.isDebugEnabled()) {
                logger.debug("createTransactionDef : TransactionDef [" + pTxnDef + "]"
                        + "  Returning TransactionDef ["
                        + createdTxnDef + "]");
            }
            return createdTxnDef;
        } catch (AlvotoDBException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Database Error while creating TransactionDef. TransactionDef ["
                    + pTxnDef + "]", be);
            throw new AlvotoException("DB_OBJ_INSERT_ERROR", new Object[] {pTxnDef.getName()});
        } catch (AlvotoException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Error while creating TransactionDef. TransactionDef ["
                    + pTxnDef + "]", be);
            throw be;
        } catch (Exception e) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Error while creating TransactionDef. TransactionDef ["
                    + pTxnDef + "]", e);
            throw new AlvotoException("DB_OBJ_INSERT_ERROR", new Object[] {pTxnDef.getName()});
        } finally {
            try {
                dataAccessMgr.endSession();
            } catch (Throwable t) {
                logger.error("Error closing session.", t);
            }
        }
    }

    /**
     * Creates the input def for a new transaction def, plus a translation linking it as source to
     * the def as destination, with the def key as relation type. updateTransactionDef finds the
     * input def through this translation's source id and relation type, so both must stay as set
     * here. The def is read back by id, so it must already exist.
     */
    private VTTrxInputDef createVTTrxInputDef(Long pTrxDefId) throws AlvotoDBException {
        VTTrxDef txnDef = mTrackerDataAccess.getVTTrxDef(pTrxDefId);
        VTTrxInputDef txnInputDef = new VTTrxInputDef();
        txnInputDef.setTrxDefKey(txnDef.getTrxDefKey());
        txnInputDef.setDescription("Trx Input Def for the TransactionDef");
        txnInputDef.setName("Trx Input Def for the TransactionDef: " + txnDef.getTrxDefKey());
        txnInputDef.setStatus(1);
        txnInputDef = mTrackerDataAccess.createVTTrxInputDef(txnInputDef);

        VTDataDefTranslation vtTxnDataDef = new VTDataDefTranslation();
        vtTxnDataDef.setName(txnDef.getName());
        vtTxnDataDef.setNameRBKey(txnDef.getNameRBKey());
        vtTxnDataDef.setDescription(txnDef.getDescription());
        vtTxnDataDef.setDescriptionRBKey(txnDef.getDescriptionRBKey());
        vtTxnDataDef.setNotes(txnDef.getNotes());
        vtTxnDataDef.setRelationType(txnDef.getTrxDefKey());
        vtTxnDataDef.setSrcObjectId(txnInputDef.getTrxDefId());
        vtTxnDataDef.setSrcObjectType(OBJECT_TYPE_TXN_INPUT);
        vtTxnDataDef.setDestObjectId(txnDef.getTrxDefId());
        vtTxnDataDef.setDestObjectType(OBJECT_TYPE_TXN_DEF);
        vtTxnDataDef.setStatus(1);
        vtTxnDataDef = mTrackerDataAccess.createVTDataDefTranslation(vtTxnDataDef);

        return txnInputDef;
    }

    /**
     * Updates the name, descriptions, notes, key and retention period of a stored transaction def
     * and renames its input def to match. Returns true or throws, and any failure rolls back.
     */
    public boolean updateTransactionDef(TransactionDef pTxnDef)
            throws AlvotoException {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("updateTransactionDef :  TransactionDef [" + pTxnDef + "]");
            }

            dataAccessMgr.beginSession();

            if (!validateTransactionDef(pTxnDef, true)) {
                throw new AlvotoException("Validation failure while updating TransactionDef ["
                        + pTxnDef + "]");
            }

            VTTrxDef txnDef = mTrackerDataAccess.getVTTrxDef(pTxnDef.getTransactionDefId());
            if (txnDef == null) {
                throw new AlvotoException("TRANSACTION_NOT_FOUND");
            }

            // Updates are not allowed once transactions have been logged for this definition.
            if (mTrackerDataAccess.getTransactionLogCount(txnDef.getTrxDefId()) > 0) {
                throw new AlvotoException("UPDATE_TRX_NOT_ALLOWED");
            }

            String oldTxnDefKey = pTxnDef.getOldTransactionDefKey();

            Date updateTime = new Date();
            txnDef.setName(pTxnDef.getName());
            txnDef.setNameRBKey(pTxnDef.getNameRBKey());
            txnDef.setDescription(pTxnDef.getDescription());
            txnDef.setDescriptionRBKey(pTxnDef.getDescriptionRBKey());
            txnDef.setNotes(pTxnDef.getNotes());
            txnDef.setTrxDefKey(pTxnDef.getTransactionDefKey());
            txnDef.setUpdateTime(updateTime);
            txnDef.setRetentionPeriod(pTxnDef.getRetentionPeriod());
            txnDef = mTrackerDataAccess.setVTTrxDef(txnDef);

            // The translation is found by the key stored before this update, because its relation
            // type still holds the old key until it is rewritten below. If none is found, only the
            // transaction def is changed.
            VTDataDefTranslation vtDataDefTranslation = getVTDataDefTranslation4TrxInputDef(
                    txnDef.getTrxDefId(), oldTxnDefKey);
            if (vtDataDefTranslation != null) {
                VTTrxInputDef txnInputDef = mTrackerDataAccess.getVTTrxInputDef(
                        vtDataDefTranslation
                        .getSrcObjectId());
                txnInputDef.setTrxDefKey(pTxnDef.getTransactionDefKey());
                txnInputDef.setName("Trx Input Def for the TransactionDef: "
                        + txnDef.getTrxDefKey());
                // The def and its input def share one update time.
                txnInputDef.setUpdateTime(updateTime);
                txnInputDef = mTrackerDataAccess.setVTTrxInputDef(txnInputDef);

                // Keep the relation type equal to the new key so the next update can find this
                // translation again.
                vtDataDefTranslation.setRelationType(pTxnDef.getTransactionDefKey());
                mTrackerDataAccess.setVTDataDefTranslation(vtDataDefTranslation);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("updateTransactionDef : TransactionDef [" + pTxnDef + "]"
                        + "  Returning boolean 'True' status");
            }

            return true;
        } catch (AlvotoDBException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Database Error while updating TransactionDef. TransactionDef ["
                    + pTxnDef + "]", be);
            throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[] {pTxnDef.getName()});
        } catch (AlvotoException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Error while updating TransactionDef. TransactionDef ["
                    + pTxnDef + "]", be);
            throw be;
        } catch (Exception e) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Error while updating TransactionDef. TransactionDef ["
                    + pTxnDef + "]", e);
            throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[] {pTxnDef.getName()});
        } finally {
            try {
                dataAccessMgr.endSession();
            } catch (Throwable t) {
                logger.error("Error closing session.", t);
            }
        }

    }

}
