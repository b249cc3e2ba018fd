package com.alvoto.common.newlocation;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Date;

/**
 * Worker callback that processes queued database operations for a location
 * loader. Each call executes the given operation and then keeps fetching
 * further operations from the loader's queue within one database session,
 * until the queue is empty, the loader's commit size is exceeded or the
 * transaction has been open longer than the loader's commit time. The session
 * is then ended. The first database error is recorded in the loader; once an
 * error has been recorded, further calls do nothing.
 */
class DbThreadCallBack implements GenericCallBack
{
    private IPLocationLoader mLoader = null;
    private VCryptDataAccessMgr mDataAccessMgr = null;
    private Logger logger = null;
    
    /**
     * Initializes the callback with a given location loader object, 
     * and a logger object to log the processing state.
     * 
     * @param  loader   Location loader object 
     */
    DbThreadCallBack (IPLocationLoader loader)
    {
        mLoader = loader;
        logger = IPLocationLoader.logger;
        mDataAccessMgr = mLoader.mDataAccessMgr;
    }
    
    /**
     * Processes the given database operation and further queued operations
     * in one session.
     * 
     * @param   eventName   Event name
     * @param   obj         Database operation to process first 
     */
    public void processRequest (String eventName, Object obj)
    {
        DbOperation dbRecord = null;
        int count = 0;
        
        // After the first recorded error all later calls return without touching the database.
        if (mLoader.mDatabaseError != null)
            return;
        
        try
        {
            dbRecord = (DbOperation) obj;
            mDataAccessMgr.beginSession ();
            
            // Transaction age is measured from the start of the session, not from each operation.
            long trxStartTime = new Date().getTime();
            
            while (dbRecord != null)
            {
                ++count;
                dbRecord.execute (mDataAccessMgr);

                long trxOpenTime = new Date().getTime() - trxStartTime;
                
                // The test runs after the operation is executed, so a batch holds mCommitSize + 1
                // operations. For example, with mCommitSize 1000 the loop stops after the 1001st.
                if (count > mLoader.mCommitSize || trxOpenTime > mLoader.mCommitSeconds * 1000)
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug (
                               "Processed " + count + " records in " + trxOpenTime + " ms." +
                                " There are " + mLoader.mDbOperQueue.size() + 
                                " more elements in the queue. Committing all transactions so far");
                    }
                    
                    break;
                }
                
                //..This should be the very last statement inside the while()

                dbRecord = (DbOperation) mLoader.mDbOperQueue.getNextItem();
            }
        }
        catch (Exception excp)
        {
            logger.error (excp.getLocalizedMessage(), excp);
            // Only the first error is kept; later ones are logged only.
            if (mLoader.mDatabaseError == null)
                mLoader.mDatabaseError = excp;
        }
        finally
        {
            try
            {
                // Ending the session also commits the batch after a break or an empty queue; an
                // error here is recorded like one from execute.
                mDataAccessMgr.endSession ();
            }
            catch (AlvotoDBException excp)
            {
                logger.error (excp.getLocalizedMessage(), excp);
                if (mLoader.mDatabaseError == null)
                    mLoader.mDatabaseError = excp;
            }
        }
    }
}
