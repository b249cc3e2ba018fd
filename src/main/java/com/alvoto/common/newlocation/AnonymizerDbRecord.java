package com.alvoto.common.newlocation;

import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

/**
 * Inserts, updates or deletes an anonymizer IP address element in the database.
 */
public class AnonymizerDbRecord implements DbOperation
{
    /**
     * Operation: INSERT
     */
    public static final int DB_OPER_INSERT = 1;

    /**
     * Operation: UPDATE
     */
    public static final int DB_OPER_UPDATE = 2;
    
    /**
     * Operation: DELETE
     */
    public static final int DB_OPER_DELETE = 3;

    /**
     * Set once by the constructor; execute only reads it, so one record always performs the same
     * operation on the same element.
     */
    private VLongValueElement mElement = null;
    private int mDbOper = 0;

    /**
     * Creates a database operation on the given VLongValueElement.
     *  
     * @param   elem        Anonymizer address element
     * @param   dbOper      DB operation
     */
    public AnonymizerDbRecord (VLongValueElement elem, int dbOper)
    {
        mElement = elem;
        mDbOper = dbOper;
    }

    /**
     * Executes the relevant database operation with the given data access manager.
     *
     * @param   dataAccessMgr   Database connection
     * @throws Exception
     */
    public void execute (VCryptDataAccessMgr dataAccessMgr) throws Exception
    {
        try
        {
            VCryptSystemDataAccess sysDataAccess = dataAccessMgr.getVCryptSystemDataAccess ();
    
            // The session is begun after the data access object is fetched; endSession in the
            // finally block still runs if beginSession or the operation throws.
            dataAccessMgr.beginSession ();

            // Any value other than the three DB_OPER constants matches no case, so the session is
            // opened and closed with no change made.
            switch (mDbOper)
            {
                case DB_OPER_INSERT:
                    sysDataAccess.createVLongValueElement(mElement);
                    break;
                case DB_OPER_UPDATE:
                    sysDataAccess.setVLongValueElement (mElement);
                    break;
                case DB_OPER_DELETE:
                    sysDataAccess.deleteVLongValueElement (mElement);
                    break;
            }
        }
        finally
        {
            dataAccessMgr.endSession ();
        }
    }
}
