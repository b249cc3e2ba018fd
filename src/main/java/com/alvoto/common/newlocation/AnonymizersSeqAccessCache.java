package com.alvoto.common.newlocation;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.List;

/**
 * Iterator class over anonymizer IP addresses in the database. 
 */
class AnonymizersSeqAccessCache
{
    static Logger logger = Logger.getLogger (AnonymizersSeqAccessCache.class);

    VCryptDataAccessMgr mDataAccessMgr = null;
    int mInitialCount = 0;
    /**
     * Current block of elements ordered by value; index 0 is the iterator position, and moveToNext
     * removes it.
     */
    List mAnonymizers = null;
    int mMaxCacheCount = 100000;
    boolean mAllAnonymizersLoaded = false;
    int mTotalRecordsLoaded = 0;
    /**
     * Value of the last element of the newest block; the next query starts from it, so blocks
     * follow each other in value order.
     */
    long mLastLoadedIpAddress = 0;

    /**
     * Constructor. Initializes the object with the database access object.
     * 
     * @param  dataAccessMgr    Database connection
     */
    public AnonymizersSeqAccessCache (VCryptDataAccessMgr dataAccessMgr)
    {
        mDataAccessMgr = dataAccessMgr;
    }

    /**
     * Returns the initial count of anonymizer ranges.
     * 
     * @return  Initial count
     */
    public int getInitialCount ()
    {
        return mInitialCount;
    }
    
    /**
     * Initializes the object (reads configuration parameters).
     * 
     * @throws Exception
     */
    public void initialize () throws Exception
    {
        mMaxCacheCount = AlvotoConfig.getInt (
                "location.loader.cache.anonymizer.maxcount",
                100000);
        
        // A zero or negative limit is replaced by 100, not by the 100000 default.
        if (mMaxCacheCount <= 0)
        {
            logger.warn ("Invalid AnonymizerCacheSize " + mMaxCacheCount + "; defaulting to 100");
            mMaxCacheCount = 100;
        }
     
        logger.info ("AnonymizerCacheSize=" + mMaxCacheCount);
        
        //..(1) How many anonymizer IPs are there in VLongValueElements?
        
        AlvotoDBQuery query = new AlvotoDBQuery ();

        // The count uses the same join and list name pattern as loadAnonymizers, so it matches the
        // number of elements the iterator can return.
        query.setQueryString ("select count(*) from VLongValueElement e, VValueList l");
        query.addCompareAttributes ("l.listId", 1, "e.listId");
        query.addCompare ("l.listName", 3, "anonymizer%");
        
        List result = mDataAccessMgr.executeDBQuery (query);

        // An empty result or a null first column leaves the count at 0.
        if ((!result.isEmpty()) && (result.get(0) != null))
            mInitialCount = ((Number)result.get(0)).intValue();
        else
            mInitialCount = 0;

        logger.info (mInitialCount + " anonymizers found");
    }

    /**
     * Returns the anonymizer at the current iterator position.
     * Note that this function does not move the iterator ahead; use moveToNext() 
     * to do so.
     * 
     * @return  An anonymizer element from the database 
     * @throws Exception
     */
    VLongValueElement getCurrentAnonymizer () throws Exception
    {
        //..If the current block still has entries, return its first one;
        //      otherwise load the next block from the database
        
        if (mAnonymizers != null && mAnonymizers.size() > 0)
            return (VLongValueElement) mAnonymizers.get (0);
        
        // Once a load returns no rows the flag stays set and no later call queries again, so null
        // from here means the end.
        if (!mAllAnonymizersLoaded)
        {
            loadAnonymizers ();
            
            if (mAnonymizers != null && mAnonymizers.size() > 0)
                return (VLongValueElement) mAnonymizers.get (0);
        }
        
        return null;
    }
    
    /**
     * Moves the iterator ahead by one position.
     * 
     * @throws Exception
     */
    void moveToNext () throws Exception
    {
        if (mAnonymizers != null && mAnonymizers.size() > 0)
        {
            mAnonymizers.remove (0);
        }
        else if (!mAllAnonymizersLoaded)
        {
            loadAnonymizers ();

            if (mAnonymizers != null && mAnonymizers.size() > 0)
                mAnonymizers.remove (0);
        }
    }

    /**
     * Loads the next block of anonymizer addresses from the database.
     * 
     * @throws Exception
     */
    private void loadAnonymizers () throws Exception
    {
        // Cleared first so that an exhausted cache leaves a null list rather than the previous
        // block.
        mAnonymizers = null;
        
        if (mAllAnonymizersLoaded)
            return;
        
        AlvotoDBQuery query = new AlvotoDBQuery ();

        query.setQueryString ("select elem from VLongValueElement elem, VValueList list");
        query.addCompareAttributes ("elem.listId", 1, "list.listId");
        query.addCompare ("list.listName", 3, "anonymizer%");
        // Lower bound on value taken from the previous block's last element, so each block begins
        // where the last one stopped.
        query.addCompare ("elem.value", 9, new Long(mLastLoadedIpAddress));
        query.addOrderBy ("elem.value", true);
        // At most mMaxCacheCount rows are held in memory at once.
        query.setMaxRows (mMaxCacheCount);

        mAnonymizers = mDataAccessMgr.executeDBQuery (query);

        if (mAnonymizers == null || mAnonymizers.size() == 0)
        {
            logger.info ("All anonymizers have been loaded from database...");
            mAllAnonymizersLoaded = true;
        }
        else
        {
            mTotalRecordsLoaded += mAnonymizers.size();
            long startAddr = ((VLongValueElement) mAnonymizers.get(0)).getValue();
            long endAddr = ((VLongValueElement) mAnonymizers.get(mAnonymizers.size() - 1)).getValue();
            mLastLoadedIpAddress = endAddr;
            
            logger.info ("Loaded " + mAnonymizers.size() + " anonymizers " +
                         "(total so far=" + mTotalRecordsLoaded + ") " +
                         "from database (start=" + IPUtil.long2ip(startAddr) + "; " +
                         "endAddr=" + IPUtil.long2ip(endAddr) + ")...");
        }
    }
}
