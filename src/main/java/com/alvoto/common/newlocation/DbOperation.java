/*
 * Declares one unit of database work, run against a given data access manager.
 */
package com.alvoto.common.newlocation;

import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

/**
 * Generic database operation. 
 */
public interface DbOperation
{
    /**
     * Thrown exceptions propagate to the caller; DbThreadCallBack records the first one in the
     * loader.
     */
    public void execute (VCryptDataAccessMgr dataAccessMgr) throws Exception;
}
