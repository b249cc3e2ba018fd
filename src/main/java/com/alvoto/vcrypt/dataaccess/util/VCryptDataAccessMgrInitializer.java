/*
 * Builds one static VCryptDataAccessMgr the first time any instance is constructed. A static lock
 * and flag keep later or concurrent constructions from building another, so getDataManager returns
 * the same manager.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.exception.AlvotoDBException;

public class VCryptDataAccessMgrInitializer {
    static Object lock =new Object();
    static boolean initDone = false;

    protected static VCryptDataAccessMgr dataAccessMgr = null;

    public VCryptDataAccessMgrInitializer() throws AlvotoDBException {

        // If initialize throws, initDone stays false and the exception leaves the constructor, so
        // a later construction tries again.
        while(!initDone){
            synchronized(lock){
                if(!initDone){
                    initDone=false;
                    if(dataAccessMgr==null) {
                        initialize();
                    }
                    initDone = true;
                    continue;
                }
            }
            break;
        }
    }

	protected void initialize() throws AlvotoDBException {
        dataAccessMgr = new VCryptDataAccessMgr();
	}

    public VCryptDataAccessMgr getDataManager(){
        return dataAccessMgr;
    }

}
